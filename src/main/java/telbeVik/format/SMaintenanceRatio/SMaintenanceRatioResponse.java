/*
 * Holds a parsed maintenance-ratio reply: scalar summary fields plus a list of data rows. The
 * parser writes everything through setField, using add_data once per row. Display code reads the
 * values back as colored cells through getFieldValue and getRowValue. The error code and message
 * live in the inherited code and name fields, and getDisconnectErrorCode inspects code.
 */
package telbeVik.format.SMaintenanceRatio;

import java.util.ArrayList;

import format.NumberFormatter;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.status.DefaultColorTheme;

public class SMaintenanceRatioResponse extends SMaintenanceRatioResponseBase {

	private String compCode = "";
	private String company = "";
	private String account = "";
	private String stmRatio = "";
	private String totalAmount = "";
	private String totalDebitAmount = "";
	private String creditQty = "";
	private String debitQty = "";
	private String creditLimit = "";
	private String debitLimit = "";

	/**
	 * Stays null until the first add_data call, so a reply with no rows leaves it null rather than
	 * empty.
	 */
	private ArrayList<MaintenanceRatioRow> rows = null;

	/**
	 * Returns the disconnect error code when the error code reports one.
	 */
	@Override
	protected String getDisconnectErrorCode(){

		if(code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString())){
			return UserDefine_Garvario.QueryResult.disconnectOldGw.toString();
		}
		
		return null;
	}

	/**
	 * Returns the success code.
	 */
	@Override
	protected String getSuccessCode(){
		return UserDefine_Garvario.QueryResult.success.toString();
	}
	
	/**
	 * Returns the row's cell for the field, or null when there are no rows or index is not below
	 * the row count. With two rows, index 2 gives null.
	 */
	public Object getRowValue(SMaintenanceRatioResDataEnumType_Garvario field, int index){

		if(rows != null && rows.size() > index){
			return rows.get(index).toCell(field);
		}
		
		return null;
	}

	/**
	 * Mirrors setField for display: stmRatio is orange, comp, bhno and cseq are white, and the
	 * rest are grey. The two totals and two quantities go through formatSmart. add_data has no
	 * case, so it returns null.
	 */
	public DefaultColorTheme getFieldValue(SMaintenanceRatioResEnumType_Garvario field) {
		DefaultColorTheme ret = null;

		switch (field) {
			case errorcode:
				ret = new DefaultColorTheme(code, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				break;
			case errormsg:
				ret = new DefaultColorTheme(name, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				break;
			case comp:
				ret = new DefaultColorTheme(compCode, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
				break;
			case bhno:
				ret = new DefaultColorTheme(company, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
				break;
			case cseq:
				ret = new DefaultColorTheme(account, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
				break;
			case stmratio:
                ret = new DefaultColorTheme(stmRatio, UserDefine_Garvario.Colors.HEX_ORANGE_COLOR.toString());
				break;
			case total_amt:
				ret = new DefaultColorTheme(NumberFormatter.formatSmart(totalAmount), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				break;
			case total_dbamt:
				ret = new DefaultColorTheme(NumberFormatter.formatSmart(totalDebitAmount), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				break;
			case crqty:
				ret = new DefaultColorTheme(NumberFormatter.formatSmart(creditQty), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				break;
			case dbqty:
				ret = new DefaultColorTheme(NumberFormatter.formatSmart(debitQty), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				break;
			case crcredit:
				ret = new DefaultColorTheme(creditLimit, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				break;
			case dbcredit:
				ret = new DefaultColorTheme(debitLimit, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
				break;
		}
		
		return ret;
	}

	/**
	 * Returns the list held by this response, or null when no row was added.
	 */
	public ArrayList<MaintenanceRatioRow> getRows() {
		return rows;
	}

	/**
	 * Each scalar case casts o to String and replaces the old value. add_data casts o to
	 * MaintenanceRatioRow and appends it, creating the list on first use, so rows keep the order
	 * of the calls.
	 */
	public void setField(SMaintenanceRatioResEnumType_Garvario field, Object o) {	
		switch (field) {
		case errorcode:
			code = (String) o;
			break;
		case errormsg:
			name = (String) o;
			break;
		case comp:
			compCode = (String) o;
			break;
		case bhno:
			company = (String)o;
			break;
		case cseq:
			account = (String) o;
			break;
		case stmratio:
			stmRatio = (String)o;
			break;
		case total_amt:
			totalAmount = (String)o;
			break;
		case total_dbamt:
			totalDebitAmount = (String)o;
			break;
		case crqty:
			creditQty = (String)o;
			break;
		case dbqty:
			debitQty = (String)o;
			break;
		case crcredit:
			creditLimit = (String)o;
			break;
		case dbcredit:
			debitLimit = (String)o;
			break;
		case add_data:
			if(rows == null)
				rows = new ArrayList<MaintenanceRatioRow>();
			rows.add((MaintenanceRatioRow)o);
			break;
		}
	}
}
