/*
 * Holds a parsed bank balance response and serves each field as a colored display item.
 * BankBalanceXmlParser fills the fields through setItem, and readers fetch them through getItem
 * with the same key. Values are kept as received; only the balance is reformatted, and only on
 * read.
 */
package telbeVik.format.SBankBalance;

import format.NumberFormatter;
import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class BankBalanceResult extends BankBalanceResultBase {

    /**
     * All fields start as empty strings, so keys never set still read as empty text.
     */
    private String bhno = "";
    private String account = "";
    private String idNo = "";
    private String bankName = "";
    private String bankCseq = "";
    private String cName = "";
    private String balance = "";
    private String currency = "";

    @Override
    protected String getSuccessCode() {
        // The success code is fixed, whatever code holds.
        return UserDefine_Garvario.QueryResult.success.toString();
    }
    @Override
    protected String getDisconnectErrorCode() {
        // Reports a disconnect only when code equals disconnectOldGw; any other code gives null.
        if (code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString())) {
            return UserDefine_Garvario.QueryResult.disconnectOldGw.toString();
        }
        return null;
    }


    /**
     * Every enum key has a case, so any non-null key yields a new item; a null key makes the
     * switch throw NullPointerException.
     */
    public DefaultColorTheme getItem(SBankBalanceResEnumType_Garvario key)
    {
        DefaultColorTheme ret = null;

        switch (key)
        {
            case Bhno:
                ret = new DefaultColorTheme(this.bhno, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
                break;

            case Account:
                ret = new DefaultColorTheme(this.account, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
                break;

            case idno:
                ret = new DefaultColorTheme(this.idNo, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
                break;

            case bkname:
                ret = new DefaultColorTheme(this.bankName, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
                break;

            case cname:
                ret = new DefaultColorTheme(this.cName, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
                break;

            case bal:
                // The raw balance is stored and formatted here with NumberFormatter.formatSmart on
                // each read.
                ret = new DefaultColorTheme(NumberFormatter.formatSmart(this.balance), UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
                break;

            case curr:
                ret = new DefaultColorTheme(this.currency, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
                break;

            // Error code and message use the grey color; all other fields use white.
            case ErrorCode:
                ret = new DefaultColorTheme(this.code, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                break;

            case ErrorMsg:
                ret = new DefaultColorTheme(this.name, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                break;

            case bkcseq:
                ret = new DefaultColorTheme(this.bankCseq, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
                break;
        }
        return ret;
    }

    /**
     * Each key writes one field; ErrorCode and ErrorMsg go to the inherited code and name.
     */
    public void setItem(SBankBalanceResEnumType_Garvario key, String value)
    {
        switch (key)
        {
            case Bhno:
                this.bhno = value;
                break;

            case Account:
                this.account = value;
                break;

            case idno:
                this.idNo = value;
                break;

            case bkname:
                this.bankName = value;
                break;

            // bkcseq is the cseq from inside the bal element, kept apart from Account.
            case bkcseq:
                this.bankCseq = value;
                break;

            case cname:
                this.cName = value;
                break;

            case bal:
                this.balance = value;
                break;

            case curr:
                this.currency = value;
                break;

            case ErrorCode:
                this.code = value;
                break;

            case ErrorMsg:
                this.name = value;
                break;
        }
    }
}
