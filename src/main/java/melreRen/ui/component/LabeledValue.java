package melreRen.ui.component;

/**
 * 顯示文字與匹配值的資料類別
 */
public class LabeledValue {

	public int value =0;
	public String label = "";

	public LabeledValue(int value, String label){

		this.value = value;
		// label is stored as given, so it is null if null is passed.
		this.label = label;
	}
}
