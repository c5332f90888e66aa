/*
 * Holds one account's details from a login reply: idno, branch, account number, type flags, settle
 * kind and a list of authorization codes, each tagged with an mtype. Fields are package-private,
 * so the response parser in this package fills them directly, and callers read them through the ui
 * getters. uiClone makes an independent copy that keeps the AccountData_Garvario subclass and its
 * account kind. LoginResponse uses uiClone when it copies a whole reply.
 */
package telbeVik.format.UserLogin;

import util.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class AccountData implements Serializable{
	/**
	 * As a non-static inner class, each entry also holds a reference to its enclosing AccountData.
	 */
	private class AuthorizeEntry implements Serializable {
		private String mtype = "";
		private String code = "";

		AuthorizeEntry() {
		}

		String getCode() {
			return this.code;
		}

		public String getMtype() {
			return this.mtype;
		}

		void setCode(String code) {
			this.code = code;
		}

		public void setMtype(String mtype) {
			this.mtype = mtype;
		}

		public AuthorizeEntry copy() {
			AuthorizeEntry cloned = new AuthorizeEntry();
			cloned.setMtype(this.mtype);
			cloned.setCode(this.code);
			return cloned;
		}
	}

	/**
	 * Kept in insertion order; setAuthorizeIntoArray always appends, so the same mtype and code
	 * pair can appear more than once.
	 */
	ArrayList<AuthorizeEntry> m_alAuthorizes = new ArrayList();
	boolean m_bAllowCreditTrade = true;
	boolean m_bAllowDT = true;
	boolean m_bCusdtrade = false;
	boolean m_bIsMaturityIn30Days = true;
	boolean m_bIsStockAccount = true;
	boolean m_bNeedToCheckCA = true;
	String m_strActKind = "";
	String m_strActType = "";
	String m_strActname = "";
	String m_strActno = "";
	String m_strAeno = "";
	String m_strCompany = "";
	String m_strCompanyName = "";
	String m_strElecDate = "";
	String m_strErrorTimes = "";
	String m_strETradeCode = "";
	String m_strIdno = "";
	String m_strSettleKind = "";
	/**
	 * Unlike the other strings this has no initializer, so it stays null until set and
	 * uiGetbirthday can return null.
	 */
	String m_strbirthday;
	String m_strEmail = "";

	/**
	 * Scans every entry and returns, in insertion order, the codes whose mtype equals the
	 * argument, skipping null or empty codes; for example entries (A,x), (B,y), (A,"") give [x]
	 * for A. A null argument matches nothing, and the result is a new list that is empty when
	 * nothing matches.
	 */
	public ArrayList<String> getAuthorizebyMtype(String mtype) {
		ArrayList<String> codes = new ArrayList();
		for (AuthorizeEntry ae : this.m_alAuthorizes) {
			if (!(ae.getMtype() == null || !ae.getMtype().equals(mtype))) {
				String chgdcode = ae.getCode();
				if (!(chgdcode == null || chgdcode.isEmpty())) {
					codes.add(ae.getCode());
				}
			}
		}
		return codes;
	}

	public String getUniqueActNo() {
		// For example company "01" and account "123" give "01-123"; empty fields still produce the
		// dash.
		return this.m_strCompany + "-" + this.m_strActno;
	}

	public void setAuthorizeIntoArray(String mtype, String code) {
		AuthorizeEntry entry = new AuthorizeEntry();
		entry.setMtype(mtype);
		entry.setCode(code);
		this.m_alAuthorizes.add(entry);
	}

	public boolean uiAllowCreditTrade() {
		return this.m_bAllowCreditTrade;
	}

	public boolean uiAllowDT() {
		return this.m_bAllowDT;
	}

	public boolean uiCanCusdtrade() {
		return this.m_bCusdtrade;
	}

	/**
	 * Authorize entries are copied one by one, so editing the clone's list leaves this object's
	 * list untouched. An AccountData_Garvario is cloned as one, with its account kind.
	 */
	public AccountData uiClone() {
		// The copy's class is chosen by instanceof, so any subclass of AccountData_Garvario is
		// cloned as a plain AccountData_Garvario.
		AccountData one = this instanceof AccountData_Garvario ? new AccountData_Garvario() : new AccountData();
		one.m_strActKind = this.m_strActKind;
		one.m_strActname = this.m_strActname;
		one.m_strActno = this.m_strActno;
		one.m_strActType = this.m_strActType;
		one.m_strAeno = this.m_strAeno;
		one.m_strCompany = this.m_strCompany;
		one.m_strCompanyName = this.m_strCompanyName;
		one.m_strElecDate = this.m_strElecDate;
		one.m_strErrorTimes = this.m_strErrorTimes;
		one.m_strETradeCode = this.m_strETradeCode;
		one.m_strIdno = this.m_strIdno;
		one.m_bAllowCreditTrade = this.m_bAllowCreditTrade;
		one.m_bAllowDT = this.m_bAllowDT;
		one.m_bCusdtrade = this.m_bCusdtrade;
		one.m_bIsMaturityIn30Days = this.m_bIsMaturityIn30Days;
		one.m_bIsStockAccount = this.m_bIsStockAccount;
		one.m_bNeedToCheckCA = this.m_bNeedToCheckCA;
		one.m_strSettleKind = this.m_strSettleKind;
		one.m_strEmail = this.m_strEmail;
		one.m_strbirthday = this.m_strbirthday;
		Iterator it$iterator = this.m_alAuthorizes.iterator();
		while (it$iterator.hasNext()) {
			one.m_alAuthorizes.add(((AuthorizeEntry) it$iterator.next()).copy());
		}
		// Casting this is valid because one is an AccountData_Garvario only when this is one.
		if (one instanceof AccountData_Garvario)
			((AccountData_Garvario) one).m_AccountKind = ((AccountData_Garvario) this).m_AccountKind;
		return one;
	}

	public String uiGetActKind() {
		return this.m_strActKind;
	}

	public String uiGetActType() {
		return this.m_strActType;
	}

	public String uiGetActname() {
		return this.m_strActname;
	}

	public String uiGetActno() {
		return this.m_strActno;
	}

	public String uiGetAeno() {
		return this.m_strAeno;
	}

	/**
	 * Throws IndexOutOfBoundsException when index is outside the authorize list.
	 */
	public String uiGetAuthorizeMtype(int index) {
		return this.m_alAuthorizes.get(index).getMtype();
	}

	public String uiGetCompany() {
		return this.m_strCompany;
	}

	public String uiGetCompanyName() {
		return this.m_strCompanyName;
	}

	public String uiGetETradeCode() {
		return this.m_strETradeCode;
	}

	public String uiGetElecDate() {
		return this.m_strElecDate;
	}

	public String uiGetEmail() {
		return this.m_strEmail;
	}

	public String uiGetErrorTimes() {
		return this.m_strErrorTimes;
	}

	public String uiGetIdno() {
		return this.m_strIdno;
	}

	public String uiGetSettleKind() {
		return this.m_strSettleKind;
	}

	/**
	 * Maps settle kind 3 or 4 to one suffix and 1 or 2 to another. Any other value gives an empty
	 * string, including text that fails to parse, which is logged and leaves settleKind at 0. For
	 * example "4" gives the first suffix and "x" gives "".
	 */
	public String uiGetSettleKindTxt() {
		int settleKind = 0;
		String txt = "";
		try {
			settleKind = Integer.parseInt(this.m_strSettleKind);
		} catch (NumberFormatException e) {
			Logger.logMessage("RDLOG", "[AccountData][uiGetSettleKindTxt]E=" + e.toString());
		}
		if (4 == settleKind || 3 == settleKind) {
			txt = "(台)";
		} else if (2 == settleKind || 1 == settleKind) {
			txt = "(外)";
		}
		return txt;
	}

	public String uiGetbirthday() {
		return this.m_strbirthday;
	}

	public boolean uiIsMaturityIn30Days() {
		return this.m_bIsMaturityIn30Days;
	}

	public boolean uiIsStockAccount() {
		return this.m_bIsStockAccount;
	}

	public boolean uiNeedToCheckCA() {
		return this.m_bNeedToCheckCA;
	}
}
