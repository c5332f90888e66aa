package melreRen.ui.component;

/**
 * 顯示文字與匹配值的資料類別
 */
public class LabeledValue {

	public int value =0;
	public String label = "";

	public LabeledValue(int v, String s){

		value = v;
		// s is stored as given, so label is null if null is passed.
		label = s;
	}
}
