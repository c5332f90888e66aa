/*
 * Holds one withdrawal record as strings and turns each field into a grey display cell. The
 * response parser fills fields through setValue, and views read them back through getCell, which
 * builds a new DefaultColorTheme per call. The two Format keys have no field of their own: getCell
 * derives them from the stored amount and date.
 */
package telbeVik.format.SBWithdrawal;

import format.NumberFormatter;
import telbeVik.kernel.Garvario.define.TradeTextFormatter;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.status.DefaultColorTheme;

public class WithdrawalItem {
	/**
	 * Every field starts as an empty string, so getCell on a field the response omitted shows
	 * blank text rather than passing null.
	 */
	private String 	tSeq = "";
	private String 	wdType = "";
	private String 	wdAmt = "";
	private String 	wdDate = "";
	private String 	webId = "";
	private String	curr = "";
	private String 	currTxt = "";
	private String 	cancelFlag = "";
	private String 	status = "";
	private String 	statusMsg = "";
	
	public DefaultColorTheme getCell(SBWithdrawalResDataEnumType_GarvarioG cellType) {
		DefaultColorTheme cellItem = null;
		switch (cellType) {
		case TSeq:
			cellItem = new DefaultColorTheme(tSeq, 
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			break;
		case WdType:
			cellItem = new DefaultColorTheme(wdType, 
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			break;
		case WdAmt:
			cellItem = new DefaultColorTheme(wdAmt,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			break;
		case WdDate:
			cellItem = new DefaultColorTheme(wdDate,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			break;
		case WebId:
			cellItem = new DefaultColorTheme(webId, 
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			break;
		case Curr:
			cellItem = new DefaultColorTheme(curr, 
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			break;
		case CurrTXT:
			cellItem = new DefaultColorTheme(currTxt,
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			break;
		case CancelFlag:
			cellItem = new DefaultColorTheme(cancelFlag, 
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			break;
		case Status:
			cellItem = new DefaultColorTheme(status, 
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			break;
		case StatusMsg:
			cellItem = new DefaultColorTheme(statusMsg, 
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			break;
		// Formatting reads the raw amount each time, so a later setValue of WdAmt changes this
		// cell too.
		case WdAmtFormat:
			cellItem = new DefaultColorTheme(
					NumberFormatter.formatSmart(wdAmt), 
					Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			break;
		case WdDateFormat:
			// The date cell comes whole from TradeTextFormatter, colour included, rather than
			// being wrapped here like the others.
			cellItem = TradeTextFormatter.formatShortDate(wdDate);
			break;
		// Every current key has a case, so null is returned only for a constant added to the enum
		// without one here.
		default:
			break;
		}
		
		return cellItem;
	}
	
	/**
	 * WdAmtFormat and WdDateFormat fall to the default branch and are not stored; getCell computes
	 * them instead.
	 */
	public void setValue(SBWithdrawalResDataEnumType_GarvarioG cellType, String value) {
		switch (cellType) {
		case TSeq:
			tSeq = value;
			break;
		case WdType:
			wdType = value;
			break;
		case WdAmt:
			wdAmt = value;
			break;
		case WdDate:
			wdDate = value;
			break;
		case WebId:
			webId = value;
			break;
		case Curr:
			curr = value;
			break;
		case CurrTXT:
			currTxt = value;
			break;
		case CancelFlag:
			cancelFlag = value;
			break;
		case Status:
			status = value;
			break;
		case StatusMsg:
			statusMsg = value;
			break;
		default:
			break;
		}
	}	
}
