/*
 * Holds one push SB order reply as 48 string fields, all starting empty, and turns them into
 * display values. Fields are written one at a time through setValue, keyed by
 * PushSBOrderRes_EnumType_GarvarioG, and read back as white display cells through getCell.
 * getReplyTitle derives a title from fcode, getResultMessage picks ordStatusTxt or errMsg by
 * errCode, and isDisconnected compares errCode with two gateway constants. copy gives an
 * independent snapshot of every field.
 */
package telbeVik.format.PushSBOrder;

import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class PushSBOrderRes_GarvarioG extends PushSBOrderResBase {
    /**
     * Every field defaults to "", so getCell and the equals calls below do not meet null unless
     * setValue is given null.
     */
    private String aftQty = "";
    private String bfcQty = "";
    private String bhno = "";
    private String bs = "";
    private String bsTxt = "";
    private String cdFlag = "";
    private String comKind = "";
    private String comp = "";
    private String cseq = "";
    private String delQty = "";
    private String eType = "";
    private String errCode = "";
    private String errMsg = "";
    private String fcode = "";
    private String forceFlag = "";
    private String idno = "";
    private String ipodrFlag = "";
    private String mtSeq = "";
    private String mType = "";
    private String mTypeTxt = "";
    private String ordDate = "";
    private String ordNo = "";
    private String ordOrign = "";
    private String ordPrice = "";
    private String ordQty = "";
    private String ordStatus = "";
    private String ordStatusTxt = "";
    private String ordTime = "";
    private String ordType = "";
    private String operators = "";
    private String pcond = "";
    private String recmdBroker = "";
    private String respTime = "";
    private String sales = "";
    private String settleType = "";
    private String share = "";
    private String sno = "";
    private String stPrice = "";
    private String stQty = "";
    private String stkName = "";
    private String stkId = "";
    private String subaccount = "";
    private String tDate = "";
    private String tSeq = "";
    private String tTime = "";
    private String tType = "";
    private String totalStQty = "";
    private String stkSrc = "";

    /**
     * One constant per field plus StkSrcOrStkID, a derived choice handled only by getCell;
     * setValue has no case for it, so setValue(StkSrcOrStkID, v) changes nothing. Constants follow
     * the field names except that MTSeq, Recmdbroker and StkID are spelled differently from mtSeq,
     * recmdBroker and stkId.
     */
    public enum PushSBOrderRes_EnumType_GarvarioG {
        StkSrcOrStkID,
        StkSrc,
        AftQty,
        BfcQty,
        Bhno,
        Bs,
        BsTxt,
        CdFlag,
        ComKind,
        Comp,
        Cseq,
        DelQty,
        EType,
        ErrCode,
        ErrMsg,
        Fcode,
        ForceFlag,
        Idno,
        IpodrFlag,
        MTSeq,
        MType,
        MTypeTxt,
        OrdDate,
        OrdNo,
        OrdOrign,
        OrdPrice,
        OrdQty,
        OrdStatus,
        OrdStatusTxt,
        OrdTime,
        OrdType,
        Operators,
        Pcond,
        Recmdbroker,
        RespTime,
        Sales,
        SettleType,
        Share,
        Sno,
        StPrice,
        StQty,
        StkName,
        StkID,
        Subaccount,
        TDate,
        TSeq,
        TTime,
        TType,
        TotalStQty,
    }

    public PushSBOrderRes_GarvarioG() {
    }

    /**
     * Copies each of the 48 fields, stkSrc last; String is immutable, so later setValue calls on
     * either object do not affect the other. A new field must be added here too, or copies keep it
     * empty.
     */
    public PushSBOrderRes_GarvarioG copy() {
        var other = new PushSBOrderRes_GarvarioG();
        other.aftQty = this.aftQty;
        other.bfcQty = this.bfcQty;
        other.bhno = this.bhno;
        other.bs = this.bs;
        other.bsTxt = this.bsTxt;
        other.cdFlag = this.cdFlag;
        other.comKind = this.comKind;
        other.comp = this.comp;
        other.cseq = this.cseq;
        other.delQty = this.delQty;
        other.eType = this.eType;
        other.errCode = this.errCode;
        other.errMsg = this.errMsg;
        other.fcode = this.fcode;
        other.forceFlag = this.forceFlag;
        other.idno = this.idno;
        other.ipodrFlag = this.ipodrFlag;
        other.mtSeq = this.mtSeq;
        other.mType = this.mType;
        other.mTypeTxt = this.mTypeTxt;
        other.ordDate = this.ordDate;
        other.ordNo = this.ordNo;
        other.ordOrign = this.ordOrign;
        other.ordPrice = this.ordPrice;
        other.ordQty = this.ordQty;
        other.ordStatus = this.ordStatus;
        other.ordStatusTxt = this.ordStatusTxt;
        other.ordTime = this.ordTime;
        other.ordType = this.ordType;
        other.operators = this.operators;
        other.pcond = this.pcond;
        other.recmdBroker = this.recmdBroker;
        other.respTime = this.respTime;
        other.sales = this.sales;
        other.settleType = this.settleType;
        other.share = this.share;
        other.sno = this.sno;
        other.stPrice = this.stPrice;
        other.stQty = this.stQty;
        other.stkName = this.stkName;
        other.stkId = this.stkId;
        other.subaccount = this.subaccount;
        other.tDate = this.tDate;
        other.tSeq = this.tSeq;
        other.tTime = this.tTime;
        other.tType = this.tType;
        other.totalStQty = this.totalStQty;
        other.stkSrc = this.stkSrc;
        return other;
    }

    /**
     * Stores value verbatim with no trimming or checks, so a later call for the same constant
     * overwrites the earlier one; StkSrcOrStkID matches no case and is ignored. A null enumType
     * throws NullPointerException from the switch.
     */
    public void setValue(PushSBOrderRes_EnumType_GarvarioG enumType, String value) {


        switch (enumType) {
            // Case order differs from the enum order but does not matter, since each constant
            // jumps straight to its own case.
            case StkSrc:
                stkSrc = value;
                break;
            case AftQty:
                aftQty = value;
                break;
            case BfcQty:
                bfcQty = value;
                break;
            case Bhno:
                bhno = value;
                break;
            case Bs:
                bs = value;
                break;
            case BsTxt:
                bsTxt = value;
                break;
            case CdFlag:
                cdFlag = value;
                break;
            case ComKind:
                comKind = value;
                break;
            case Comp:
                comp = value;
                break;
            case Cseq:
                cseq = value;
                break;
            case DelQty:
                delQty = value;
                break;
            case EType:
                eType = value;
                break;
            case ErrCode:
                errCode = value;
                break;
            case ErrMsg:
                errMsg = value;
                break;
            case Fcode:
                fcode = value;
                break;
            case ForceFlag:
                forceFlag = value;
                break;
            case Idno:
                idno = value;
                break;
            case IpodrFlag:
                ipodrFlag = value;
                break;
            case MTSeq:
                mtSeq = value;
                break;
            case MType:
                mType = value;
                break;
            case MTypeTxt:
                mTypeTxt = value;
                break;
            case OrdDate:
                ordDate = value;
                break;
            case OrdNo:
                ordNo = value;
                break;
            case OrdOrign:
                ordOrign = value;
                break;
            case OrdPrice:
                ordPrice = value;
                break;
            case OrdQty:
                ordQty = value;
                break;
            case OrdStatus:
                ordStatus = value;
                break;
            case OrdStatusTxt:
                ordStatusTxt = value;
                break;
            case OrdTime:
                ordTime = value;
                break;
            case OrdType:
                ordType = value;
                break;
            case Operators:
                operators = value;
                break;
            case Pcond:
                pcond = value;
                break;
            case Recmdbroker:
                recmdBroker = value;
                break;
            case RespTime:
                respTime = value;
                break;
            case Sales:
                sales = value;
                break;
            case SettleType:
                settleType = value;
                break;
            case Share:
                share = value;
                break;
            case Sno:
                sno = value;
                break;
            case StPrice:
                stPrice = value;
                break;
            case StQty:
                stQty = value;
                break;
            case StkName:
                stkName = value;
                break;
            case StkID:
                stkId = value;
                break;
            case Subaccount:
                subaccount = value;
                break;
            case TDate:
                tDate = value;
                break;
            case TSeq:
                tSeq = value;
                break;
            case TTime:
                tTime = value;
                break;
            case TType:
                tType = value;
                break;
            case TotalStQty:
                totalStQty = value;
                break;
        }
    }

    /**
     * Picks the raw string for enumType and wraps it in a DefaultColorTheme. Because the wrapper
     * is built after the switch, the result is never null, and a constant without a case would
     * give an empty-string cell rather than null.
     */
    public DefaultColorTheme getCell(PushSBOrderRes_EnumType_GarvarioG enumType) {
        DefaultColorTheme formatCell = null;
        String value = "";


        // Every cell gets the same white colour; nothing in this reply changes it.
        String color = UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString();

        switch (enumType) {
            // Example: stkSrc "" and stkId "2330" give "2330"; stkSrc "X" gives "X" whatever stkId
            // holds. Only the exact empty string falls back, so a stkSrc of " " is shown as is.
            case StkSrcOrStkID:
                // Prefer the stock source when set, otherwise fall back to the stock id
                value = this.stkSrc.equals("") ? this.stkId : this.stkSrc;
                break;
            case StkSrc:
                value = this.stkSrc;
                break;
            case AftQty:
                value = this.aftQty;
                break;
            case BfcQty:
                value = this.bfcQty;
                break;
            case Bhno:
                value = this.bhno;
                break;
            case Bs:
                value = this.bs;
                break;
            case BsTxt:
                value = this.bsTxt;
                break;
            case CdFlag:
                value = this.cdFlag;
                break;
            case ComKind:
                value = this.comKind;
                break;
            case Comp:
                value = this.comp;
                break;
            case Cseq:
                value = this.cseq;
                break;
            case DelQty:
                value = this.delQty;
                break;
            case EType:
                value = this.eType;
                break;
            case ErrCode:
                value = this.errCode;
                break;
            case ErrMsg:
                value = this.errMsg;
                break;
            case Fcode:
                value = this.fcode;
                break;
            case ForceFlag:
                value = this.forceFlag;
                break;
            case Idno:
                value = this.idno;
                break;
            case IpodrFlag:
                value = this.ipodrFlag;
                break;
            case MTSeq:
                value = this.mtSeq;
                break;
            case MType:
                value = this.mType;
                break;
            case MTypeTxt:
                value = this.mTypeTxt;
                break;
            case OrdDate:
                value = this.ordDate;
                break;
            case OrdNo:
                value = this.ordNo;
                break;
            case OrdOrign:
                value = this.ordOrign;
                break;
            case OrdPrice:
                value = this.ordPrice;
                break;
            case OrdQty:
                value = this.ordQty;
                break;
            case OrdStatus:
                value = this.ordStatus;
                break;
            case OrdStatusTxt:
                value = this.ordStatusTxt;
                break;
            case OrdTime:
                value = this.ordTime;
                break;
            case OrdType:
                value = this.ordType;
                break;
            case Operators:
                value = this.operators;
                break;
            case Pcond:
                value = this.pcond;
                break;
            case Recmdbroker:
                value = this.recmdBroker;
                break;
            case RespTime:
                value = this.respTime;
                break;
            case Sales:
                value = this.sales;
                break;
            case SettleType:
                value = this.settleType;
                break;
            case Share:
                value = this.share;
                break;
            case Sno:
                value = this.sno;
                break;
            case StPrice:
                value = this.stPrice;
                break;
            case StQty:
                value = this.stQty;
                break;
            case StkName:
                value = this.stkName;
                break;
            case StkID:
                value = this.stkId;
                break;
            case Subaccount:
                value = this.subaccount;
                break;
            case TDate:
                value = this.tDate;
                break;
            case TSeq:
                value = this.tSeq;
                break;
            case TTime:
                value = this.tTime;
                break;
            case TType:
                value = this.tType;
                break;
            // The braces around this case only scope a block; the break after them still ends the
            // switch.
            case TotalStQty: {
                value = this.totalStQty;
            }
            break;
        }
        formatCell = new DefaultColorTheme(value, color);
        return formatCell;
    }

    /**
     * 301 and 308 share one title and 302 has another; any other fcode, including "", is put
     * before the generic suffix, e.g. "399" gives "399回報".
     */
    public String getReplyTitle() {
        String replyTitle = "";

        if (fcode.equals("308") || fcode.equals("301")) {
            replyTitle = "委託回報";
        } else if (fcode.equals("302")) {
            replyTitle = "成交回報";
        } else {
            replyTitle = fcode + "回報";
        }

        return replyTitle;
    }

    public String getResultMessage() {
        String resultMesage = "";

        // errCode "0000" means the reply is shown with its status text; any other errCode,
        // including the empty default, goes to the errMsg branch.
        if (errCode.equals("0000")) {
            resultMesage = this.ordStatusTxt;
            // Only fill replies (fcode 302) get a default success text when ordStatusTxt is empty;
            // e.g. errCode "0000", fcode "301" and empty ordStatusTxt return "".
            if (fcode.equals("302")) {
                if (ordStatusTxt.length() == 0) {
                    resultMesage = "交易成功";
                }
            }
        } else {
            // errMsg is returned even when empty, unlike PushFOrderRes_Garvario, which falls back
            // to a generic failure message.
            resultMesage = errMsg;
        }


        return resultMesage;
    }

    /**
     * Same disconnect test as PushFOrderRes_Garvario, but checked against errCode.
     */
    public boolean isDisconnected() {
        // Compares errCode with the toString() text of both constants, so the match is exact and
        // case-sensitive.
        return this.errCode.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString())
                || this.errCode.equals(UserDefine_Garvario.QueryResult.disconnectNewGw.toString());
    }
}
