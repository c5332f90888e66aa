/*
 * Holds one deal's response fields as text and turns them into display values with colors.
 * ResponseParser fills an instance through setField, one enum constant per element, and callers
 * read it back through getValue. Plain fields come back unchanged in grey. Status, prices, dates,
 * times, exchange type, buy/sell and stock name are built by GarvarioDefineHelper at read time
 * from the current field values, so the order of setField calls does not matter.
 */
package telbeVik.format.STransaction;

import format.NumberFormatter;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.status.DefaultColorTheme;

public class DealInfo {
	/**
	 * Every field starts as "", so a field the response never sets reads back as empty text rather
	 * than null.
	 */
	private String bhno = "", mtype = "", account = "", chkNo = "", status = "", qerrMsg = "", dseq = "", 
			netSeq = "", netNo = "", stock = "", stockName = "", tType = "", eType = "",
			bsType = "", rifType = "", tQty = "", price = "", cQty = "", mQty = "", mPrice = "", tseNo = "",
			iDate = "", iTime = "", tDate = "", tTime = "", pCond = "",
			statusTxt = "", mDate = "", mTime = "", origin = "", basket = "";

	public DealInfo() {
	}
	
	/**
	 * Plain fields come back grey. Fields that depend on other fields, such as price with pcond
	 * and etype, are formatted by GarvarioDefineHelper.
	 */
	public DefaultColorTheme getValue(STransactionResDataEnumType_Garvario fieldType) {
		switch (fieldType) {
			case Bhno:
				return new DefaultColorTheme(bhno, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case MType:
				return new DefaultColorTheme(mtype, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case Account:
				return new DefaultColorTheme(account, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case ChkNo:
				return new DefaultColorTheme(chkNo, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case Status:
				// tQty, mQty and cQty are integer text here. A deal without one of those
				// elements keeps "", which is read as a quantity of 0.
				return GarvarioDefineHelper.getStatus(status, statusTxt, qerrMsg, parseQty(tQty), parseQty(mQty), parseQty(cQty), "", "", false);
			case QerRMsg:
				return new DefaultColorTheme(qerrMsg, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case DSeq:
				return new DefaultColorTheme(dseq, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case RifType:
				return new DefaultColorTheme(rifType, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case NetSeq:
				return new DefaultColorTheme(netSeq, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case NetNo:
				return new DefaultColorTheme(netNo, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case Stock:
				return new DefaultColorTheme(stock, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case Stocknm:
				// The helper picks the name text and its color from mtype and the stored name.
				// When it yields no name, the stock code is shown instead but keeps the helper's
				// color; for example an empty stocknm with stock "1234" shows "1234".
				DefaultColorTheme stockName = GarvarioDefineHelper.getStockName(mtype, this.stockName);
				if (stockName.getName() == null || stockName.getName().isEmpty()) {
					return new DefaultColorTheme(stock, stockName.getColorCode());
				}
				else {
					return stockName;
				}
			case TType:
				return new DefaultColorTheme(tType, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case EType:
				return GarvarioDefineHelper.getExchangeType(eType, mtype);
			case BSType:
				return GarvarioDefineHelper.getBuySell(bsType, tType);
			case TQty:
				return new DefaultColorTheme(tQty, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case Price:
				// Both price columns also read pCond and eType, so the same raw price can come out
				// differently for deals with another condition or exchange type.
				return GarvarioDefineHelper.formatPrice(price, pCond, eType);
			case CQty:
				return new DefaultColorTheme(cQty, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case MQty:
				// Only MQty goes through NumberFormatter.formatSmart; TQty and CQty are shown as
				// the raw text.
				return new DefaultColorTheme(NumberFormatter.formatSmart(mQty), Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case MPrice:
				return GarvarioDefineHelper.formatPrice(mPrice, pCond, eType);
			case TseNo:
				return new DefaultColorTheme(tseNo, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case IDate:
				return GarvarioDefineHelper.formatDate(iDate);
			case ITime:
				return GarvarioDefineHelper.formatTime(iTime);
			case TDate:
				return GarvarioDefineHelper.formatDate(tDate);
			case TTime:
				return GarvarioDefineHelper.formatTime(tTime);
			case PCond:
				return new DefaultColorTheme(pCond, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case StatusTxt:
				return new DefaultColorTheme(statusTxt, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case mtime:
				return GarvarioDefineHelper.formatTime(mTime);
			case mdate:
				return GarvarioDefineHelper.formatDate(mDate);
			case origin:
				return new DefaultColorTheme(origin, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case basket:
				return new DefaultColorTheme(basket, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
			case StocknmWithID:
				// Both stock-name variants are derived from mtype, stock and stockName; they have
				// no field of their own, and setField ignores them.
				return GarvarioDefineHelper.getStockNameWithId(mtype, stock, this.stockName);
			case StocknmWithOutNewLine:
				return GarvarioDefineHelper.getStockNameWithoutNewLine(mtype, stock, this.stockName);
			// Every current enum constant has a case above, so this null only comes back for a
			// constant added without one.
			default:
				return null;
		}
	}
	
	/**
	 * Empty text gives 0; any other text goes to Integer.parseInt, so "12" gives 12 while "1,000"
	 * throws NumberFormatException.
	 */
	private static int parseQty(String qty) {
		return qty.isEmpty() ? 0 : Integer.parseInt(qty);
	}

	/**
	 * Stores the raw text in the constant's field, overwriting any earlier value, so a repeated
	 * element keeps its last occurrence. StocknmWithID and StocknmWithOutNewLine have no case here
	 * and are dropped.
	 */
	public void setField(STransactionResDataEnumType_Garvario fieldType, String fieldValue) {
		switch (fieldType) {
			case Bhno :
				bhno = fieldValue;
				break;
			case MType :
				mtype = fieldValue;
				break;
			case Account:
				account = fieldValue;
				break;
			case ChkNo:
				chkNo = fieldValue;
				break;
			case Status :
				status = fieldValue;
				break;
			case QerRMsg :
				qerrMsg = fieldValue;
				break;
			case DSeq:
				dseq = fieldValue;
				break;
			case RifType:
				rifType = fieldValue;
				break;
			case NetSeq:
				netSeq = fieldValue;
				break;
			case NetNo:
				netNo = fieldValue;
				break;
			case Stock :
				stock = fieldValue;
				break;
			case Stocknm :
				stockName = fieldValue;
				break;
			case TType :
				tType = fieldValue;
				break;
			case EType:
				eType = fieldValue;
				break;
			case BSType:
				bsType = fieldValue;
				break;
			case TQty :
				tQty = fieldValue;
				break;
			case Price :
				price = fieldValue;
				break;
			case CQty :
				cQty = fieldValue;
				break;
			case MQty:
				mQty = fieldValue;
				break;
			case MPrice :
				mPrice = fieldValue;
				break;
			case TseNo :
				tseNo = fieldValue;
				break;
			case IDate :
				iDate = fieldValue;
				break;
			case ITime :
				iTime = fieldValue;
				break;
			case TDate :
				tDate = fieldValue;
				break;
			case TTime :
				tTime = fieldValue;
				break;
			case PCond :
				pCond = fieldValue;
				break;
			case StatusTxt :
				statusTxt = fieldValue;
				break;
			case mtime :
				mTime = fieldValue;
				break;
			case mdate :
				mDate = fieldValue;
				break;
			case origin:
				origin = fieldValue;
				break;
			case basket:
				basket = fieldValue;
				break;
		}
	}
}
