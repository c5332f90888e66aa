/*
 * Holds one settlement amount record parsed from a NetPayments element and turns each field into a
 * grey display item. The parser fills the fields through setValue, keyed by the detail enum.
 * toDisplayItem later reads them by the same keys, formatting the amounts but not the date.
 */
package telbeVik.format.SDelivery;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.status.DefaultColorTheme;
import format.NumberFormatter;

public class DeliveryMoneyDetail {
	/** 應交割日期 */
	private String paydate = "";
	/** 總金額 */
	private String payAmt = "";
	/** 扣除大戶稅後總金額 */
	private String preAmt = "";
	/** 交割款 */
	private String netAmt = "";
	/** 還款 */
	private String retAmt = "";
	
	/**
	 * Every case uses the same grey color and only the text differs: amounts go through
	 * NumberFormatter.formatSmart, and the date is shown as stored.
	 */
	public DefaultColorTheme toDisplayItem(SDeliveryMoneyResDetailDataEnumType_Garvario type) {
		StringBuilder value = new StringBuilder();
		switch (type) {
		case paydate:
			value.append(paydate);
			return new DefaultColorTheme(value.toString(), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case payamt:
			value.append(NumberFormatter.formatSmart(payAmt));
			return new DefaultColorTheme(value.toString(), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case preamt:
			value.append(NumberFormatter.formatSmart(preAmt));
			return new DefaultColorTheme(value.toString(), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case netamt:
			value.append(NumberFormatter.formatSmart(netAmt));
			return new DefaultColorTheme(value.toString(), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case retamt:
			value.append(NumberFormatter.formatSmart(retAmt));
			return new DefaultColorTheme(value.toString(), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		}
		// Reached only if type matches no case; each current enum constant returns above.
		return null;
	}
	
	/**
	 * 設定交割金額資訊
	 */
	public void setValue(SDeliveryMoneyResDetailDataEnumType_Garvario enumType,String value){
		switch (enumType) {
		case paydate:
			paydate = value;
			break;
		case payamt:
			payAmt = value;
			break;
		case preamt:
			preAmt = value;
			break;
		case netamt:
			netAmt = value;
			break;
		case retamt:
			retAmt = value;
			break;
		}
	}
}
