/*
 * Holds one bill query result as text fields plus a list of detail rows, and turns each field into
 * a coloured display cell. setValue stores a value under an enum key, and toCell reads it back
 * under the same key, rounding some amounts on the way. getDetailValue does the same for a detail
 * row chosen by index. The error code and message live in the base class fields code and name,
 * which setValue also writes. Every text field starts as "", so a key never set reads back as an
 * empty cell rather than null.
 */
package telbeVik.format.SBillTable;

import java.util.ArrayList;

import format.NumberFormatter;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.status.DefaultColorTheme;

public class BillTable extends SBillTableErrorBase {
	private String bhno = "";
	private String account = "";
	private String tax = "";
	private String income = "";
	private String cost = "";
	private String fee = "";
	private String netAmount = "";
	private String crmvSum = "";
	private String dbmvSum = "";
	private String dnantSum = "";
	private String dbLimit = "";
	private String crLimit = "";
	private String gtamtSum = "";
	private String cramtSum = "";
	private String dbamtSum = "";
	private String accmRate = "";
	private String settlementT = "";
	private String settlementYes = "";
	private String settlementNet = "";

	/**
	 * Detail rows, in the order add_data values were passed to setValue; the row index in
	 * getDetailValue counts into this list.
	 */
	private ArrayList<SBillTableResDetailData> details = new ArrayList<SBillTableResDetailData>();

	@Override
	protected String getSuccessCode() {
		// The code reported for a successful query, taken from the text of the QueryResult enum.
		return UserDefine_Garvario.QueryResult.success.toString();
	}

	@Override
	protected String getDisconnectErrorCode() {

		// Only the disconnectOldGw result counts as a disconnect. When code holds that text the
		// same text is returned, and any other code, including success, gives null.
		if (this.code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString())) {
			return UserDefine_Garvario.QueryResult.disconnectOldGw.toString();
		} else {
			return null;
		}
	}

	public Object getDetailValue(SBillTableResDetailDataEnumType_Garvario type, int row) {

		// A missing list or a row past the end gives null instead of an IndexOutOfBoundsException.
		// With two rows stored, row 2 returns null and row 1 reads the second row.
		if (null == this.details || this.details.size() <= row)
			return null;

		// The row itself picks the value for the column key.
		return this.details.get(row).toCell(type);
	}

	/**
	 * tax, Netamt, fee, Cost and Income are parsed as doubles and rounded to whole numbers, e.g.
	 * "12.5" gives 13 and "-12.5" gives -12. An unset field is "", and that gives an empty
	 * cell. The summary fields are passed through as text without rounding.
	 * Keys not listed, such as add_data, give null.
	 */
	public DefaultColorTheme toCell(final SBillTableResEnumType_Garvario type) {

		switch (type) {
		case Bhno:
			return new DefaultColorTheme(this.bhno, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
		case Account:
			return new DefaultColorTheme(account, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
		case tax:
			return new DefaultColorTheme(NumberFormatter.formatSmart(roundText(this.tax)),
					UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Netamt:
			// Netamt goes through GarvarioDefineHelper instead of a fixed colour, unlike the other
			// rounded fields.
			return GarvarioDefineHelper.toValueCell(roundText(this.netAmount));
		case fee:
			return new DefaultColorTheme(NumberFormatter.formatSmart(roundText(this.fee)),
					UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case Cost:
			return new DefaultColorTheme(NumberFormatter.formatSmart(roundText(this.cost)),
					UserDefine_Garvario.Colors.HEX_BILL_GREEN_COLOR.toString());
		case Income:
			return new DefaultColorTheme(NumberFormatter.formatSmart(roundText(this.income)),
					UserDefine_Garvario.Colors.HEX_BILL_RED_COLOR.toString());
		case crmv_sum:
			return new DefaultColorTheme(NumberFormatter.formatSmart(this.crmvSum),
					UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case settlement_yes:
			return new DefaultColorTheme(NumberFormatter.formatSmart(this.settlementYes),
					UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case settlement_net:
			return new DefaultColorTheme(NumberFormatter.formatSmart(this.settlementNet),
					UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case settlement_t:
			return new DefaultColorTheme(NumberFormatter.formatSmart(this.settlementT),
					UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case accmrate:
			// accmrate is passed as stored, without rounding, to the same helper that Netamt uses.
			return GarvarioDefineHelper.toValueCell(this.accmRate);
		case dbamt_sum:
			return new DefaultColorTheme(NumberFormatter.formatSmart(this.dbamtSum),
					UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case cramt_sum:
			return new DefaultColorTheme(NumberFormatter.formatSmart(this.cramtSum),
					UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case gtamt_sum:
			return new DefaultColorTheme(NumberFormatter.formatSmart(this.gtamtSum),
					UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case crlimit:
			return new DefaultColorTheme(NumberFormatter.formatSmart(this.crLimit),
					UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case dblimit:
			return new DefaultColorTheme(NumberFormatter.formatSmart(this.dbLimit),
					UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case dnant_sum:
			return new DefaultColorTheme(NumberFormatter.formatSmart(this.dnantSum),
					UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case dbmv_sum:
			return new DefaultColorTheme(NumberFormatter.formatSmart(this.dbmvSum),
					UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case errorcode:
			// code and name come from the base class and are shown as stored.
			return new DefaultColorTheme(this.code, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		case errormsg:
			return new DefaultColorTheme(this.name, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
		default:
			return null;
		}

	}

	/**
	 * Returns the list itself, so rows added through it also show up in getDetailValue.
	 */
	public ArrayList<SBillTableResDetailData> getDetails() {
		return this.details;
	}

	/**
	 * value must be a String for every key except add_data, where it must be an
	 * SBillTableResDetailData; any other type makes the cast throw ClassCastException. A later
	 * call with the same key overwrites the earlier text, while add_data always appends. Keys
	 * without a case are ignored.
	 */
	public void setValue(final SBillTableResEnumType_Garvario type, Object value) {

		switch (type) {
		case Bhno:
			this.bhno = (String) value;
			break;
		case Account:
			this.account = (String) value;
			break;
		case tax:
			this.tax = (String) value;
			break;
		case Netamt:
			this.netAmount = (String) value;
			break;
		case fee:
			this.fee = (String) value;
			break;
		case Cost:
			this.cost = (String) value;
			break;
		case Income:
			this.income = (String) value;
			break;
		case crmv_sum:
			this.crmvSum = (String) value;
			break;
		case settlement_yes:
			this.settlementYes = (String) value;
			break;
		case settlement_net:
			this.settlementNet = (String) value;
			break;
		case settlement_t:
			this.settlementT = (String) value;
			break;
		case accmrate:
			this.accmRate = (String) value;
			break;
		case dbamt_sum:
			this.dbamtSum = (String) value;
			break;
		case cramt_sum:
			this.cramtSum = (String) value;
			break;
		case gtamt_sum:
			this.gtamtSum = (String) value;
			break;
		case crlimit:
			this.crLimit = (String) value;
			break;
		case dblimit:
			this.dbLimit = (String) value;
			break;
		case dnant_sum:
			this.dnantSum = (String) value;
			break;
		case dbmv_sum:
			this.dbmvSum = (String) value;
			break;
		case errorcode:
			this.code = (String) value;
			break;
		case errormsg:
			this.name = (String) value;
			break;
		case add_data:

			// The list is created at construction; this check turns a null list into a fresh empty
			// one before appending.
			if (null == this.details) {
				this.details = new ArrayList<SBillTableResDetailData>();
			}
			this.details.add((SBillTableResDetailData) value);
			break;
		default:
			break;
		}
	}

	/**
	 * Empty text stays empty, so unset fields give blank cells. Otherwise the text is parsed as a
	 * double and rounded with Math.round, e.g. "1234.49" gives "1234" and "7" gives "7". Text that
	 * is not a number makes parseDouble throw NumberFormatException, which this method does not
	 * catch.
	 */
	private static String roundText(String value) {
		if (value.isEmpty())
			return "";
		return String.valueOf(Math.round(Double.parseDouble(value)));
	}
}
