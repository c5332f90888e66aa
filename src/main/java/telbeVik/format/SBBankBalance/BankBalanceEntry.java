/*
 * Holds one bank balance row as raw strings and turns each field into a grey display cell.
 * BankBalanceParser fills an entry through setField, and the display side reads it back through
 * toCell, both keyed by SBBankBalanceDataResEnumType_GarvarioG. Amounts are formatted with
 * NumberFormatter.formatSmart only when a cell is built. Two cells are derived rather than stored:
 * CurrTXT falls back to curr, and BankAcc joins three fields.
 */
package telbeVik.format.SBBankBalance;

import format.NumberFormatter;
import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class BankBalanceEntry {
    /**
     * Values arrive already trimmed by the parser and stay unformatted here.
     */
    private String idNo = ""; // 身分證字號
    private String bkNo = ""; // 銀行代碼
    private String bkBhno = ""; // 分行代碼
    private String cNm = ""; // 戶名
    private String cseq = ""; // 帳號
    private String bal = ""; // 餘額
    private String curr = ""; // 幣別代號
    private String currTxt = ""; // 幣別
    private String buyAmt = ""; // 買進金額
    private String sellAmt = ""; // 賣出金額
    private String canUseAmt = ""; // 可用餘額
    private String bkNm = ""; // 銀行名
    private String t1Amt = ""; // T+1交割金額
    private String outAmt = ""; // 出金餘額




    /**
     * This constructor is package-private, so entries are made inside this package, as
     * BankBalanceParser does. Every field starts as the empty string, so a tag the reply never
     * sent shows as empty text rather than null.
     */
    BankBalanceEntry() {
        idNo = "";
        bkNo = "";
        bkBhno = "";
        cNm = "";
        cseq = "";
        bal = "";
        curr = "";
        currTxt = "";
        buyAmt = "";
        sellAmt = "";
        canUseAmt = "";
        bkNm = "";
        t1Amt = "";
        outAmt = "";
    }

    /**
     * 回傳相對應欄位的顯示內容
     */
    public DefaultColorTheme toCell(SBBankBalanceDataResEnumType_GarvarioG enumType) {
        // Every branch uses the same grey colour and only the text differs. A null enumType makes
        // the switch throw NullPointerException.
        switch (enumType) {
            case BIdNo:
                return new DefaultColorTheme(idNo,
                        UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case BkNo:
                return new DefaultColorTheme(bkNo,
                        UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case BkBhno:
                return new DefaultColorTheme(bkBhno,
                        UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case CNm:
                return new DefaultColorTheme(cNm,
                        UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case Cseq:
                return new DefaultColorTheme(cseq,
                        UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            // Bal, BuyAmt, SellAmt, CanUseAmt, T1Amt and OutAmt are the cells formatted as
            // numbers. The others show their text unchanged.
            case Bal:
                return new DefaultColorTheme(NumberFormatter.formatSmart(bal),
                        UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case Curr:
                return new DefaultColorTheme(curr,
                        UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case CurrTXT:
                // An empty currTxt falls back to the currency code, so a row without curr_txt
                // still shows its currency. For example, curr "TWD" with currTxt "" gives "TWD".
                return currTxt.equals("") ?
                        new DefaultColorTheme(curr,
                                UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString()) :
                        new DefaultColorTheme(currTxt,
                                UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case BkNm:
                return new DefaultColorTheme(bkNm,
                        UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case BuyAmt:
                return new DefaultColorTheme(NumberFormatter.formatSmart(buyAmt),
                        UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case SellAmt:
                return new DefaultColorTheme(NumberFormatter.formatSmart(sellAmt),
                        UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case CanUseAmt:
                return new DefaultColorTheme(NumberFormatter.formatSmart(canUseAmt),
                        UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case T1Amt:
                return new DefaultColorTheme(NumberFormatter.formatSmart(t1Amt),
                        UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case OutAmt:
                return new DefaultColorTheme(NumberFormatter.formatSmart(outAmt),
                        UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            // BankAcc has no field of its own and is built as (bkNo)bkBhno-cseq. For example, bkNo
            // "012", bkBhno "0345" and cseq "1234567" give "(012)0345-1234567". If all three are
            // empty, the text is "()-".
            case BankAcc:
                return new DefaultColorTheme("(" +
                        bkNo + ")" +
                        bkBhno + "-" +
                        cseq,
                        UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
        }
        // The switch has a case for every constant of the enum, so this line is reached only if a
        // constant is added without a case.
        return null;
    }

    /**
     * 設定相對應的欄位值
     */
    public void setField(SBBankBalanceDataResEnumType_GarvarioG enumType, String value) {
        // BankAcc has no case because toCell derives it, so setting it has no effect. Every other
        // value is stored as given, with no trimming or number check.
        switch (enumType) {
            case BIdNo:
                idNo = value;
                break;

            case BkNo:
                bkNo = value;
                break;

            case BkBhno:
                bkBhno = value;
                break;

            case CNm:
                cNm = value;
                break;

            case Cseq:
                cseq = value;
                break;

            case Bal:
                bal = value;
                break;

            case Curr:
                curr = value;
                break;

            case CurrTXT:
                currTxt = value;
                break;

            case BkNm:
                bkNm = value;
                break;

            case BuyAmt:
                buyAmt = value;
                break;

            case SellAmt:
                sellAmt = value;
                break;

            case CanUseAmt:
                canUseAmt = value;
                break;

            case T1Amt:
                t1Amt = value;
                break;

            case OutAmt:
                outAmt = value;
                break;
        }
    }
}
