/*
 * Holds one order row as text and serves it for display. Every field starts as "" and is filled
 * item by item through setData. getDisplayData reads the same enum back, either wrapping a raw
 * value in the grey bill color or passing it to TradeTextFormatter or NumberFormatter for the
 * formatted variants. Several display items have no setter of their own and are computed from
 * stored fields, such as the stock code fallback and DateAndTime. isModifiable and isCdFlagSet
 * answer from mType and cdflag.
 */
package telbeVik.format.SBOrder;

import format.NumberFormatter;
import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.TradeTextFormatter;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.Colors;

public class SBOrderDataRecord {
    public SBOrderDataRecord() {

    }

    /**
     * Returns false whenever mType is "J", the same code as Mtype.Japan in
     * SBOrderResFilterCond_GarvarioG, before cdflag is looked at; otherwise it returns true only
     * when cdflag is exactly "Y". Examples: mType "H" with cdflag "Y" gives true; mType "J" with
     * cdflag "Y" gives false; mType "H" with cdflag "y" gives false because equals is
     * case-sensitive. Both fields must be non-null, since a null stored through setData makes
     * equals throw NullPointerException.
     */
    public boolean isModifiable() {
        if (mType.equals("J")) {
            return false;
        }
        if (cdflag.equals("Y")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same exact, case-sensitive "Y" test as isModifiable but without the mType
     * exclusion, so it is true for a "J" order with cdflag "Y".
     */
    public boolean isCdFlagSet() {
        if (cdflag.equals("Y")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * All fields start as "" rather than null, so the isEmpty and equals checks in this class work
     * on a record that setData has only partly filled. Values are kept exactly as received;
     * numbers are parsed or formatted only when read.
     */
    private String bhno                     = "";
    private String mType                    = "";
    private String mTypeText                = "";
    private String account                  = "";
    private String chkNo                    = "";
    private String status                   = "";
    private String qerRMsg                  = "";
    private String dSeq                     = "";
    private String oNo                      = "";
    private String tSeq                     = "";
    private String stock                    = "";
    private String stkSrc                   = "";
    private String stocknm                  = "";
    private String tType                    = "";
    private String eType                    = "";
    private String bsType                   = "";
    private String tQty                     = "";
    private String price                    = "";
    private String cQty                     = "";
    private String mQty                     = "";
    private String mPrice                   = "";
    private String oDate                    = "";
    private String oTime                    = "";
    private String tDate                    = "";
    private String tTime                    = "";
    private String pCond                    = "";
    private String statusTxt                = "";
    private String wkqty                    = "";
    private String isPre                    = "";
    private String origin                   = "";
    private String cdflag                   = "";
    private String curr                     = "";
    private String currTxt                  = "";
    private String stAvgPrice               = "";

    /**
     * Returns a new DefaultColorTheme on each call. Items named after a stored field return that
     * text in the grey bill color. DisPlay, Name and combined items format the text instead:
     * quantities and prices through NumberFormatter.formatSmart, and codes, dates and times
     * through TradeTextFormatter. Every stock-based case passes mType along with the code.
     */
    public DefaultColorTheme getDisplayData(SBOrderResDataEnumType_GarvarioG displayItem) {
        switch (displayItem) {
            case Bhno:
                return new DefaultColorTheme(bhno, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Account:
                return new DefaultColorTheme(account, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case MType:
                return new DefaultColorTheme(mType, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case MTypeTEXT:
                return new DefaultColorTheme(mTypeText, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Stock:
                return TradeTextFormatter.styleStockName(mType, stock);
            case StkSrc:
                return TradeTextFormatter.styleStockName(mType, stkSrc);
            // stkSrc wins when it is non-empty, otherwise stock is used. With stkSrc "" and stock
            // "0700", the label is built from "0700". StocknmWithID, StocknmWithOutNewLine and
            // Unit apply the same choice.
            case StkSrcOrStk:
                if (!stkSrc.equals(""))
                    return TradeTextFormatter.styleStockName(mType, stkSrc);
                else
                    return TradeTextFormatter.styleStockName(mType, stock);
            case Stocknm:
                return TradeTextFormatter.styleStockName(mType, stocknm);
            case StocknmWithID:
                if (!stkSrc.equals(""))
                    return TradeTextFormatter.formatStockNameMultiline(mType, stkSrc, stocknm);
                else
                    return TradeTextFormatter.formatStockNameMultiline(mType, stock, stocknm);
            case StocknmWithOutNewLine:
                if (!stkSrc.equals(""))
                    return TradeTextFormatter.formatNameWithCode(mType, stkSrc, stocknm);
                else
                    return TradeTextFormatter.formatNameWithCode(mType, stock, stocknm);
            // Unit has no stored field; its value comes from TradeTextFormatter.formatLotSize,
            // given mType and the chosen code.
            case Unit:
                if (!stkSrc.equals(""))
                    return TradeTextFormatter.formatLotSize(mType, stkSrc);
                else
                    return TradeTextFormatter.formatLotSize(mType, stock);
            case EType:
                return new DefaultColorTheme(eType, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case ETypeDisPlay:
                return TradeTextFormatter.describeTradeKind(eType);
            case TTime:
                return new DefaultColorTheme(tTime, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case TTimeName:
                return TradeTextFormatter.formatTime(tTime);
            case TDate:
                return new DefaultColorTheme(tDate, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case TDateDisPlay:
                return TradeTextFormatter.formatDate(tDate);
            // Joins oDate and oTime with no separator and passes the result to formatTime, not
            // formatDate, so that method receives the date text directly ahead of the time text.
            case DateAndTime:
                return TradeTextFormatter.formatTime(oDate + oTime);
            case OTime:
                return new DefaultColorTheme(oTime, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case OTimeDisPlay:
                return TradeTextFormatter.formatTime(oTime);
            case ODate:
                return new DefaultColorTheme(oDate, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case ODateDisPlay:
                return TradeTextFormatter.formatDate(oDate);
            case TType:
                return new DefaultColorTheme(tType, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case BSType:
                return new DefaultColorTheme(bsType, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            // BSTypeDisPlay reads both bsType and tType, so both should be set before it is
            // requested.
            case BSTypeDisPlay:
                return TradeTextFormatter.describeBsType(bsType, tType);
           case ChkNo:
                return new DefaultColorTheme(chkNo, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Status:
                // tQty, mQty and cQty hold plain integers. The default "" is read as 0; a decimal
                // makes Integer.parseInt throw NumberFormatException.
                return TradeTextFormatter.describeOrderStatus(status, statusTxt, qerRMsg, parseQty(tQty), parseQty(mQty), parseQty(cQty));
            case StatusTxt:
                return new DefaultColorTheme(statusTxt, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case QerRMsg:
                return new DefaultColorTheme(qerRMsg, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Curr:
                return new DefaultColorTheme(curr, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case CurrTXT:
                return new DefaultColorTheme(currTxt, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case PCond:
                return new DefaultColorTheme(pCond, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            // StAvgPrice uses the same item for setting and reading, but unlike Price it is
            // returned formatted rather than raw.
            case StAvgPrice:
                return new DefaultColorTheme(NumberFormatter.formatSmart(stAvgPrice), Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            // This and the other DisPlay quantity and price cases format the stored text with
            // NumberFormatter.formatSmart; the matching Data cases and Price return it unchanged.
            case TQtyDisPlay:
                return new DefaultColorTheme(NumberFormatter.formatSmart(tQty), Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case TQtyData:
                return new DefaultColorTheme(tQty, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Price:
                return new DefaultColorTheme(price, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case PriceDisPlay:
                return new DefaultColorTheme(NumberFormatter.formatSmart(price), Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case CQtyDisPlay:
                return new DefaultColorTheme(NumberFormatter.formatSmart(cQty), Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case CQtyData:
                return new DefaultColorTheme(cQty, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case MQtyDisPlay:
                return new DefaultColorTheme(NumberFormatter.formatSmart(mQty), Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case MQtyData:
                return new DefaultColorTheme(mQty, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case MPrice:
                return new DefaultColorTheme(mPrice, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case wkqtyDisPlay:
                return new DefaultColorTheme(NumberFormatter.formatSmart(wkqty), Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case wkqtyData:
                return new DefaultColorTheme(wkqty, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case ispre:
                return new DefaultColorTheme(isPre, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case DSeq:
                return new DefaultColorTheme(dSeq, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case ONo:
                return new DefaultColorTheme(oNo, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case TSeq:
                return new DefaultColorTheme(tSeq, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case origin:
                return new DefaultColorTheme(origin, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case cdflag:
                return new DefaultColorTheme(cdflag, Colors.HEX_BILL_DATA_GREY_COLOR.toString());
        }
        // Reached for any item that has no case above; the caller then gets null instead of a
        // DefaultColorTheme.
        return null;
    }

    /**
     * Converts a quantity for describeOrderStatus. Only "" is special-cased, to 0. "150" gives
     * 150, while " 3" with a space, "1,000" or a value beyond 2147483647 throws
     * NumberFormatException, and null throws NullPointerException from isEmpty.
     */
    private static int parseQty(String qty) {
        return qty.isEmpty() ? 0 : Integer.parseInt(qty);
    }

    /**
     * Stores newValue verbatim in the field for resItem, replacing any earlier value. Nothing is
     * trimmed, parsed or checked here, so bad numbers only surface when getDisplayData reads them.
     * Items that exist only for display, such as StkSrcOrStk, DateAndTime, Unit or any DisPlay
     * variant, have no case and fall through to default, leaving the record unchanged.
     */
    public void setData(SBOrderResDataEnumType_GarvarioG resItem, String newValue) {
        switch (resItem) {
            case Bhno:
                bhno = newValue;
                break;
            case Account:
                account = newValue;
                break;
            case MType:
                mType = newValue;
                break;
            case MTypeTEXT:
                mTypeText = newValue;
                break;
            case Stock:
                stock = newValue;
                break;
            case StkSrc:
                stkSrc = newValue;
                break;
            case Stocknm:
                stocknm = newValue;
                break;
            case EType:
                eType = newValue;
                break;
            case TTime:
                tTime = newValue;
                break;
            case TDate:
                tDate = newValue;
                break;
            case OTime:
                oTime = newValue;
                break;
            case ODate:
                oDate = newValue;
                break;
            case TType:
                tType = newValue;
                break;
            case BSType:
                bsType = newValue;
                break;
            case Price:
                price = newValue;
                break;
            case TQtyData:
                tQty = newValue;
                break;
            case CQtyData:
                cQty = newValue;
                break;
            case MQtyData:
                mQty = newValue;
                break;
            case ChkNo:
                chkNo = newValue;
                break;
            case Status:
                status = newValue;
                break;
            case QerRMsg:
                qerRMsg = newValue;
                break;
            case MPrice:
                mPrice = newValue;
                break;
            case StatusTxt:
                statusTxt = newValue;
                break;
            case Curr:
                curr = newValue;
                break;
            case CurrTXT:
                currTxt = newValue;
                break;
            case PCond:
                pCond = newValue;
                break;
            case StAvgPrice:
                stAvgPrice = newValue;
                break;
            case wkqtyData:
                wkqty = newValue;
                break;
            case ispre:
                isPre = newValue;
                break;
            case DSeq:
                dSeq = newValue;
                break;
            case ONo:
                oNo = newValue;
                break;
            case TSeq:
                tSeq = newValue;
                break;
            case origin:
                origin = newValue;
                break;
            case cdflag:
                cdflag = newValue;
                break;
            default:
                break;
        }
    }
}
