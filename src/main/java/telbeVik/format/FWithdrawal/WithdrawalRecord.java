/*
 * Holds one row of a withdrawal query result as tag-to-text pairs and turns a column into display
 * form. The parser fills the row through setValue. WithdrawalRes.getRecordValue calls
 * formatForDisplay, which returns a DefaultColorTheme pairing text with a color for every column
 * except the order date.
 */
package telbeVik.format.FWithdrawal;

import java.util.HashMap;

import format.NumberFormatter;
import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class WithdrawalRecord {
	private HashMap<FWithdrawalResEnumType_Garvario, String> values = null;

	public WithdrawalRecord()
	{
		values = new HashMap<FWithdrawalResEnumType_Garvario, String>();
	}

	/**
	 * A missing key reads as an empty string, never null, so formatForDisplay can call isEmpty on
	 * the result directly.
	 */
	public String getValue(FWithdrawalResEnumType_Garvario type)
	{
		String value = values.get(type);
		if (value == null) {
			return "";
		}		
		return value;
	}
	
	/**
	 * White text is the default; only Ordtm and the bank column switch to grey.
	 */
	public Object formatForDisplay(FWithdrawalResEnumType_Garvario type)
	{
		String result = getValue(type);
		String resultColor = UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString();           
		switch(type){
		case Currency:
			// Any other currency code, including an empty one, shows as "-".
			if(result.equals("TWD")){
				result = "台幣";
			}else if(result.equals("USD")){
				result = "美金";
			}else if(result.equals("CNY")){
				result = "人民幣";
			}else{
				result = "-";					
			}
			break;			

		// Only the color changes here; an empty time stays empty rather than becoming "-".
		case Ordtm:
			resultColor = UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString();					
			break;			

		case Amt:
		case Orignamt:
			result = NumberFormatter.formatSmart(result);
			break;

		// Returns the helper's result directly, without a color wrapper.
		case Orddt:
			return GarvarioDefineHelper.formatDate(result);
			
		case BankTypeAndAccount:
			// This column is built from two stored fields, because no XML tag fills it.
			if(getValue(FWithdrawalResEnumType_Garvario.BankType).isEmpty() && getValue(FWithdrawalResEnumType_Garvario.BankAccount).isEmpty()){
				result = "-";
				resultColor = UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString();					
			}else{
				// For BankType "012" and BankAccount "3456" this gives "012-3456"; with only the
				// account set it gives "-3456".
				result = (getValue(FWithdrawalResEnumType_Garvario.BankType)+"-"+getValue(FWithdrawalResEnumType_Garvario.BankAccount));
				resultColor = UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString();					
			}
			break;	
			
		default:
			//若值未定義，顯示為 "-"
			if(result.isEmpty()){
				result = "-";	
			}
		}		
		return new DefaultColorTheme(result, resultColor);
	}

	public void setValue(FWithdrawalResEnumType_Garvario type, String value)
	{
		values.put(type, value);
	}
}
