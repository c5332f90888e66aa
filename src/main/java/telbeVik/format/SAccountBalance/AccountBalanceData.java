/*
 * Turns one amtinfo block of the account balance reply into display cells. AccountBalanceParser
 * fills the fields through setValue while it reads the XML. Table code then asks toCell for each
 * key and gets the amount formatted and paired with the white bill color.
 */
package telbeVik.format.SAccountBalance;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import format.NumberFormatter;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;
import telbeVik.status.DefaultColorTheme;

public class AccountBalanceData {
	/**
	 * Fields start as empty strings, so a tag missing from the reply leaves "" here, and toCell
	 * still passes that to NumberFormatter.formatSmart. Values stay as the raw trimmed text until
	 * they are formatted.
	 */
	String invLimit = "";
	String invUsed = "";
	String invRem = "";
	String crLimit = "";
	String crUsed = "";
	String crRem = "";
	String dbLimit = "";
	String dbUsed = "";
	String dbRem = "";

	/**
	 * Each of the nine keys reads its own field, formats it with NumberFormatter.formatSmart and
	 * pairs it with the white bill color; the branches differ only in the field they read. A null
	 * key makes the switch throw NullPointerException.
	 */
	public DefaultColorTheme toCell(SAccountBalanceResDataEnumType_Garvario key) {
		DefaultColorTheme view = null;
		switch (key) {
			case InvLimit:
				view = new DefaultColorTheme(NumberFormatter.formatSmart(this.invLimit), UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
				break;
			case InvUsed:
				view = new DefaultColorTheme(NumberFormatter.formatSmart(this.invUsed), UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
				break;
			case InvRem:
				view = new DefaultColorTheme(NumberFormatter.formatSmart(this.invRem), UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
				break;
			case CrLimit:
				view = new DefaultColorTheme(NumberFormatter.formatSmart(this.crLimit), UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
				break;
			case CrUsed:
				view = new DefaultColorTheme(NumberFormatter.formatSmart(this.crUsed), UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
				break;
			case CrRem:
				view = new DefaultColorTheme(NumberFormatter.formatSmart(this.crRem), UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
				break;
			case DbLimit:
				view = new DefaultColorTheme(NumberFormatter.formatSmart(this.dbLimit), UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
				break;
			case DbUsed:
				view = new DefaultColorTheme(NumberFormatter.formatSmart(this.dbUsed), UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
				break;
			case DbRem:
				view = new DefaultColorTheme(NumberFormatter.formatSmart(this.dbRem), UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
				break;
			default:break;
		}
		return view;
	}

	/**
	 * No check is made on the value, so a second call for the same key overwrites the first; a
	 * null key throws NullPointerException from the switch.
	 */
	public void setValue(SAccountBalanceResDataEnumType_Garvario key, String value) {
		switch (key) {
			case InvLimit:
				this.invLimit = value;
				break;
			case InvUsed:
				this.invUsed = value;
				break;
			case InvRem:
				this.invRem = value;
				break;
			case CrLimit:
				this.crLimit = value;
				break;
			case CrUsed:
				this.crUsed = value;
				break;
			case CrRem:
				this.crRem = value;
				break;
			case DbLimit:
				this.dbLimit = value;
				break;
			case DbUsed:
				this.dbUsed = value;
				break;
			case DbRem:
				this.dbRem = value;
				break;
			default:break;
		}
	}

}
