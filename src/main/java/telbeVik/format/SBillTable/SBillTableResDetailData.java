/*
 * Holds one row of a bill table detail reply as raw strings and turns each field into a coloured
 * display cell. Parsing code fills the row through setValue, and display code reads it through
 * toCell; both are keyed by SBillTableResDetailDataEnumType_Garvario. A field that was never set
 * shows its empty-string default. Some constants only read a stored field in another form:
 * stocknmWidthID, mdateOnlyMontyAndDay, ttypename, bstypename, taxTxt and feeTxt.
 */
package telbeVik.format.SBillTable;

import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.status.DefaultColorTheme;
import format.NumberFormatter;

public class SBillTableResDetailData
{
	/**
	 * Every field starts as an empty string, so toCell formats "" rather than null unless setValue
	 * stored a null.
	 */
	private String stock = "";
	private String stockName = "";
	private String mdate = "";
	private String dseq = "";
	private String ttype = "";
	private String bstype = "";
	private String mtype = "";
	private String mprice = "";
	private String mqty = "";
	private String mamt = "";
	private String tax = "";
	private String fee = "";
	private String interest = "";
	private String rvint = "";
	private String cramt = "";

	private String dbamt = "";
	private String dnamt = "";
	private String gtamt = "";

	private String dbfee = "";
	private String income = "";
	private String cost = "";
	private String dlfee = "";

	private String netamt = "";
	private String pamt = "";
	private String intax = "";
	private String memo = "";
	private String currency = "";

	/**
	 * Returns the display text and hex colour for one column. Most columns pair their text with
	 * the fixed grey bill colour, while names, dates, type names and three amounts are built by
	 * GarvarioDefineHelper, which chooses the cell itself. A null enumType throws
	 * NullPointerException at the switch.
	 */
	public DefaultColorTheme toCell(SBillTableResDetailDataEnumType_Garvario enumType) {
		switch (enumType) {
			case stock:
				return new DefaultColorTheme(this.stock, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case stocknm:
				// mtype is passed to the helper together with the name, and the colour the helper
				// returns is reused by the fallback below.
				DefaultColorTheme dct = GarvarioDefineHelper.getStockNameCell(mtype, stockName);

				// without a stock name the stock code is shown instead
				if(dct.getName() == null || dct.getName().isEmpty()) {
					// The fallback replaces only the text and keeps the helper's colour.
					return new DefaultColorTheme(stock, dct.getColorCode());
				} else {
					return dct;
				}

			case stocknmWidthID:
				return GarvarioDefineHelper.getStockNameWithIdCell(mtype, stock, stockName);

			case mdate:
				return GarvarioDefineHelper.getDateCell(mdate);

			case mdateOnlyMontyAndDay:
				// Only the text of the month-day cell is kept and its colour is swapped for grey;
				// mdate, by contrast, returns the helper's cell unchanged.
				return  new DefaultColorTheme(GarvarioDefineHelper.getMonthDayCell(mdate).getName(), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case dseq:
				return  new DefaultColorTheme(dseq, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case ttype:
				return  new DefaultColorTheme(ttype, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case ttypename:
				return GarvarioDefineHelper.getTradeTypeNameCell(ttype);

			case bstype:
				return  new DefaultColorTheme(bstype, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case bstypename:
				return GarvarioDefineHelper.getBsTypeNameCell(bstype, ttype);

			// Quantity and money columns go through NumberFormatter.formatSmart, while mprice,
			// memo, dseq, ttype, bstype and mtype show the raw string.
			case mqty:
				return  new DefaultColorTheme(NumberFormatter.formatSmart(mqty), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case mprice:
				return  new DefaultColorTheme(mprice, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case mamt:
				return  new DefaultColorTheme(NumberFormatter.formatSmart(mamt), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case tax:
				return  new DefaultColorTheme(NumberFormatter.formatSmart(tax), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case taxTxt:
				// taxTxt reads the same tax field as tax but skips number formatting; feeTxt does
				// the same for fee.
				return  new DefaultColorTheme(tax, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case fee:
				return  new DefaultColorTheme(NumberFormatter.formatSmart(fee), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case feeTxt:
				return  new DefaultColorTheme(fee, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case memo:
				return  new DefaultColorTheme(memo, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case intax:
				return  new DefaultColorTheme(NumberFormatter.formatSmart(intax), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case pamt:
				return  new DefaultColorTheme(NumberFormatter.formatSmart(pamt), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case netamt:
				// netamt, cost and income use getAmountCell, so their colour comes from the helper
				// instead of the fixed grey.
				return GarvarioDefineHelper.getAmountCell(netamt);

			case dlfee:
				return  new DefaultColorTheme(NumberFormatter.formatSmart(dlfee), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case cost:
				return GarvarioDefineHelper.getAmountCell(cost);
				
			case income:
				return GarvarioDefineHelper.getAmountCell(income);

			case dbfee:
				return  new DefaultColorTheme(NumberFormatter.formatSmart(dbfee), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case gtamt:
				return  new DefaultColorTheme(NumberFormatter.formatSmart(gtamt), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case dnamt_d:
				// The dnamt_d key reads the dnamt field; setValue uses the same key for that
				// field.
				return  new DefaultColorTheme(NumberFormatter.formatSmart(dnamt), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case cramt:
				return  new DefaultColorTheme(NumberFormatter.formatSmart(cramt), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case dbamt:
				return  new DefaultColorTheme(NumberFormatter.formatSmart(dbamt), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case rvint:
				return  new DefaultColorTheme(NumberFormatter.formatSmart(rvint), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case interest:
				return  new DefaultColorTheme(NumberFormatter.formatSmart(interest), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case mtype:
				return  new DefaultColorTheme(mtype, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

			case currency:
				// The stored currency code, such as "TWD", is shown as the name the helper returns
				// for it.
				return  new DefaultColorTheme(GarvarioDefineHelper.getCurrencyName(currency), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		}

		// Reached only for etype, the single constant without a case, so callers of toCell must
		// handle null.
		return null;
	}

	/**
	 * Stores one raw string per key and overwrites any earlier value for that key. stocknmWidthID,
	 * mdateOnlyMontyAndDay, ttypename, bstypename, taxTxt, feeTxt and etype have no case here, so
	 * values passed with them are silently dropped.
	 */
	public void setValue(SBillTableResDetailDataEnumType_Garvario enumType, String sValue) {
		switch (enumType) {
			case stock:
				stock = sValue;
				break;

			case stocknm:
				// The stocknm key fills stockName, which toCell reads for both stocknm and
				// stocknmWidthID.
				stockName = sValue;
				break;

			case mdate:
				mdate = sValue;
				break;

			case dseq:
				dseq = sValue;
				break;

			case ttype:
				ttype = sValue;
				break;

			case bstype:
				bstype = sValue;
				break;

			case mqty:
				mqty = sValue;
				break;

			case mprice:
				mprice = sValue;
				break;

			case mamt:
				mamt = sValue;
				break;

			case tax:
				tax = sValue;
				break;

			case fee:
				fee = sValue;
				break;

			case memo:
				memo = sValue;
				break;

			case intax:
				intax = sValue;
				break;

			case pamt:
				pamt = sValue;
				break;

			case netamt:
				netamt = sValue;
				break;

			case dlfee:
				dlfee = sValue;
				break;

			case cost:
				cost = sValue;
				break;

			case income:
				income = sValue;
				break;

			case dbfee:
				dbfee = sValue;
				break;

			case gtamt:
				gtamt = sValue;
				break;

			case dnamt_d:
				dnamt = sValue;
				break;

			case cramt:
				cramt = sValue;
				break;

			case dbamt:
				dbamt = sValue;
				break;

			case rvint:
				rvint = sValue;
				break;

			case interest:
				interest = sValue;
				break;

			case mtype:
				mtype = sValue;
				break;

			case currency:
				currency = sValue;
				break;
		}
	}
}
