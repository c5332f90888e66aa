/*
 * Holds one withdrawal record as raw strings and hands each one out as display text paired with a
 * colour. The parser fills a record through setValue, one element at a time. Screens read it back
 * through getValue. The Format keys do not store anything; they produce text derived from the raw
 * dates and amount.
 */
package telbeVik.format.CysaLia;

import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.TradeTextFormatter;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import format.NumberFormatter;

public class WithdrawalData {
    private String aplyDate = "";
    private String type = "";
    private String amt = "";
    private String date = "";
    private String source = "";
    private String curr = "";
    private String currTxt = "";
    private String status = "";
    private String statusMsg = "";

    /**
     * Every raw field comes back in the same grey bill colour; the two date Format keys return
     * whatever TradeTextFormatter.formatShortDate builds from the raw date.
     */
    public DefaultColorTheme getValue(CysaLiaResDataEnumType_GarvarioG type) {
        switch (type) {
            case WdAplyDate:
                return new DefaultColorTheme(aplyDate, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case WdAplyDateFormat:
                return TradeTextFormatter.formatShortDate(aplyDate);
            case WdType:
                return new DefaultColorTheme(this.type, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case WdAmt:
                return new DefaultColorTheme(amt, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case WdAmtFormat:
                // The raw amount string goes through NumberFormatter.formatSmart, and the result
                // is wrapped in the grey colour.
                return new DefaultColorTheme(NumberFormatter.formatSmart(amt), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case WdDate:
                return new DefaultColorTheme(date, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case WdDateFormat:
                return TradeTextFormatter.formatShortDate(date);
            case WdSource:
                return new DefaultColorTheme(source, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Curr:
                return new DefaultColorTheme(curr, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case CurrTXT:
                return new DefaultColorTheme(currTxt, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Status:
                return new DefaultColorTheme(status, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case StatusMsg:
                return new DefaultColorTheme(statusMsg, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
        }
        // Each enum constant has a case above, so a non-null key returns before reaching this
        // line.
        return null;
    }

    /**
     * The three Format keys have no case here and are silently ignored, because their text is
     * always derived from the raw fields. Setting the same key twice keeps the last value.
     */
    public void setValue(CysaLiaResDataEnumType_GarvarioG type, String value) {
        switch (type) {
            case WdAplyDate:
                aplyDate = value;
                break;
            case WdType:
                this.type = value;
                break;
            case WdAmt:
                amt = value;
                break;
            case WdDate:
                date = value;
                break;
            case WdSource:
                source = value;
                break;
            case Curr:
                curr = value;
                break;
            case CurrTXT:
                currTxt = value;
                break;
            case Status:
                status = value;
                break;
            case StatusMsg:
                statusMsg = value;
                break;
        }
    }
}
