/*
 * Holds one stock alert record, keyed by response tag. toCell turns a value into a grey cell,
 * falls back to the stock code when the name is missing, and formats dates separately.
 */
package telbeVik.format.SAlertStock;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import java.util.HashMap;

import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.status.DefaultColorTheme;

public class AlertStockData {
	private HashMap<SAlertStockResEnumType_Garvario, String> valueMap;

	public AlertStockData()
	{
		this.valueMap = new HashMap<>();
	}

	/**
	 * Missing keys and stored nulls both read as "-", and toCell uses "-" as its test for no
	 * value.
	 */
	public String getValue(SAlertStockResEnumType_Garvario key)
	{
		return valueMap.get(key) == null ? "-" : valueMap.get(key);
	}

	public void setValue(SAlertStockResEnumType_Garvario key, String value)
	{
		valueMap.put(key, value);
	}

	public Object toCell(SAlertStockResEnumType_Garvario key) {
		String value = this.getValue(key);
		String white_color = UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString();
		switch (key)
		{
			// If the stock code is missing as well, the cell still shows "-".
			case StockNm:
				// fall back to the stock code when no name was sent
				if(value.equals("-"))
					value = getValue(SAlertStockResEnumType_Garvario.Stock);
				break;
			// Dates skip the grey cell and return whatever GarvarioDefineHelper.formatDateCell
			// builds, so the method is typed to return Object.
			case Udate:
				return GarvarioDefineHelper.formatDateCell(value);
		}
		return new DefaultColorTheme(value, white_color);
	}
}
