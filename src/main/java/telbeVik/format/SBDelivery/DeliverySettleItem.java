/*
 * Stores one pending-payment row as raw strings and turns each field into a display cell with a
 * grey text color. setDetailValue fills the fields while the reply is parsed. toDisplayCell reads
 * them later and formats amounts and dates on the way out.
 */
package telbeVik.format.SBDelivery;

import format.NumberFormatter;
import telbeVik.kernel.Garvario.define.TradeTextFormatter;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.status.DefaultColorTheme;

public class DeliverySettleItem {
	/**
	 * Every field starts as an empty string, so a tag absent from the reply shows as empty text
	 * rather than null.
	 */
	private String payDate = "";		        //應交款日期
	private String payAmount = "";				//應交款金額
	private String currency = "";				//幣別代碼
	private String currencyText = "";			//幣別
	private String payAmountNtd = "";		//換算台幣金額

	public DefaultColorTheme toDisplayCell(SDeliveryMoneyResDetailDataEnumType_GarvarioG ID) {
		switch (ID) {

		case PayDate:
			return new DefaultColorTheme(payDate, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case PayAmt:
			// Only the three zero spellings "0", "-0" and "+0" show as "-"; any other text,
			// including "0.00", goes through NumberFormatter.formatSmart.
			if(payAmount.equals("0")||payAmount.equals("-0")||payAmount.equals("+0")){
			return new DefaultColorTheme("-", UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			}else
			return new DefaultColorTheme(NumberFormatter.formatSmart(payAmount), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Curr:
			return new DefaultColorTheme(currency, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case CurrTXT:
			return new DefaultColorTheme(currencyText, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case PayAmtNtd:
			if(payAmountNtd.equals("0")||payAmountNtd.equals("-0")||payAmountNtd.equals("+0")){
				return new DefaultColorTheme("-", UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				}else
			return new DefaultColorTheme(NumberFormatter.formatSmart(payAmountNtd), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			// PayDateTEXT has no field of its own; it is derived from payDate on each call.
			case PayDateTEXT://交割日期顯示
				return TradeTextFormatter.formatShortDate(payDate);
		}
		// Reached only for a constant not handled above.
		return null;
	}

	/**
	 * PayDateTEXT has no case here, so setting it changes nothing; values are stored exactly as
	 * given, with no trimming at this step.
	 */
	public void setDetailValue(SDeliveryMoneyResDetailDataEnumType_GarvarioG ID, String value) {
		switch (ID) {
		case PayDate:
			payDate = value;
			break;
		case PayAmt:
			payAmount = value;
			break;
		case Curr:
			currency = value;
			break;
		case CurrTXT:
			currencyText = value;
			break;
		case PayAmtNtd:
			payAmountNtd = value;
			break;
		}
	}

}
