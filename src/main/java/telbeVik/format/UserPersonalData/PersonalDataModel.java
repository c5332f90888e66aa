/*
 * Holds one user's personal and account data as strings and exposes it through two switches keyed
 * by UserPersonalDataResEnumType_GarvarioG. setValue stores a String into the field chosen by a
 * key, and getDisplay reads the field for a key back, mostly wrapped in a DefaultColorTheme with
 * the grey bill-data colour. Some display keys derive their value instead: date keys pass through
 * TradeTextFormatter.formatDate, account keys join bank number, branch and sequence, and code keys
 * map to fixed labels. The two overridden hooks read the inherited code field and answer which
 * result codes mean disconnect and which mean success.
 */
package telbeVik.format.UserPersonalData;

import telbeVik.request.typeh.TypeHErrorBase;
import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.TradeTextFormatter;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

/**
 * Extends TypeHErrorBase, which supplies the code and name fields used here for the error code and
 * error message; setValue writes them under the ErrCode and Errormsg keys and getDisplay reads
 * them back.
 */
public class PersonalDataModel extends TypeHErrorBase {
    private String account = "";             //交易帳號
    private String bhno = "";                //分行別
    private String riskCode = "";                //投資屬性代碼
    private String idNo = "";                //身分證字號
    private String customerName = "";         //投資人姓名
    private String email = "";               //電子郵件
    private String settleKind = "";          //劃撥方式
    private String tradeMark = "";           //買賣註記
    /**
     * Foreign trade mark code; EtradeMarkTEXT maps it to a label with the same code table that
     * TradeMarkTEXT uses for tradeMark.
     */
    private String foreignTradeMark = "";
    /**
     * Raw date strings (eoDate, eeDate, epDate, and pDate, cDate below) are stored unformatted;
     * the matching TEXT/TXT display keys format them, and an empty string stands for no date.
     */
    private String eoDate = "";
    private String eeDate = "";
    private String epDate = "";
    private String bhnoName = "";            //分行別名稱
    private String aenoName = "";
    /**
     * The bank fields and the settleBank fields form two parallel groups of number, name, branch
     * and sequence; getDisplay joins each group's number, branch and sequence into one account
     * string.
     */
    private String bankNo = "";              //交割帳號銀行代碼
    private String bankName = "";            //交割帳號銀行名稱
    private String bankBhno = "";            //交割帳號分行代碼
    private String bankCseq = "";            //交割帳號
    /**
     * Settlement bank group, read by the SettleBk keys and combined by SettleBkCseqTXT.
     */
    private String settleBankNo = "";
    private String settleBankName = "";
    private String settleBankBhno = "";
    private String settleBankCseq = "";
    private String pDate = "";
    private String cDate = "";
    /**
     * The three text fields are filled only through setValue; nothing here derives them from
     * settleKind, riskCode or foreignTradeMark, unlike the TEXT keys in getDisplay.
     */
    private String settleKindText = "";         //劃撥方式
    private String riskText = "";               //投資屬性內容
    private String foreignTradeMarkText = "";

    /**
     * Sets every field declared here to an empty string, so none starts as null; the equals calls
     * and String switches in getDisplay depend on non-null values.
     */
    public PersonalDataModel() {
        this.settleKindText = "";
        this.riskText = "";
        this.foreignTradeMarkText = "";
        account = "";
        bhno = "";
        riskCode = "";
        idNo = "";
        customerName = "";
        email = "";
        settleKind = "";
        tradeMark = "";
        foreignTradeMark = "";
        eoDate = "";
        eeDate = "";
        epDate = "";
        bhnoName = "";
        aenoName = "";
        bankNo = "";
        bankName = "";
        bankBhno = "";
        bankCseq = "";
        settleBankNo = "";
        settleBankName = "";
        settleBankBhno = "";
        settleBankCseq = "";
        pDate = "";
        cDate = "";
    }

    @Override
    protected String getDisconnectErrorCode() {
        // Returns null when the code is anything other than disconnectNewGw, so a null result
        // means no disconnect; code must be non-null because equals is called on it.
        String rtnVal = null;
        if( this.code.equals(UserDefine_Garvario.QueryResult.disconnectNewGw.toString()) ){
            rtnVal = UserDefine_Garvario.QueryResult.disconnectNewGw.toString();
        }
        return rtnVal;
    }

    @Override
    protected String getSuccessCode() {
        // A code of nodata is returned unchanged, so when the current code is nodata this returns
        // nodata; any other code, errors included, gets the plain success value.
        if(this.code.equals(UserDefine_Garvario.QueryResult.nodata.toString()))
        {
            return UserDefine_Garvario.QueryResult.nodata.toString();
        }
        return UserDefine_Garvario.QueryResult.success.toString();
    }

    /**
     * Reads the value for one key and returns null for keys with no case. Plain keys wrap the raw
     * field with the grey colour, while TEXT/TXT keys may derive a new string. The return type is
     * Object because date keys return whatever TradeTextFormatter.formatDate returns rather than a
     * DefaultColorTheme.
     */
    public Object getDisplay(UserPersonalDataResEnumType_GarvarioG type) {
        switch(type) {
            // ErrCode and Errormsg read the inherited code and name fields rather than fields
            // declared in this class.
            case ErrCode:
                return new DefaultColorTheme(this.code,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case CRisk:
                return new DefaultColorTheme(this.riskCode,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Errormsg:
                return new DefaultColorTheme(this.name,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Account:
                return new DefaultColorTheme(this.account,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Bhno:
                return new DefaultColorTheme(this.bhno,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Idno:
                return new DefaultColorTheme(this.idNo,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case CNm:
                return new DefaultColorTheme(this.customerName,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Email:
                return new DefaultColorTheme(this.email,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case SettleKind:
                return new DefaultColorTheme(this.settleKind,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case TradeMark:
                return new DefaultColorTheme(this.tradeMark,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case EtradeMark:
                return new DefaultColorTheme(this.foreignTradeMark,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            // Unlike the other date text keys, this one has no '-' fallback, so an empty eoDate
            // goes straight to formatDate.
            case EODateTEXT:
                return TradeTextFormatter.formatDate(this.eoDate);
            case EODate:
                return new DefaultColorTheme(this.eoDate,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case EEDate:
                return new DefaultColorTheme(this.eeDate,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case EPDate:
                return new DefaultColorTheme(this.epDate,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case EEDateTEXT:
                // An empty date shows as '-' instead of being formatted; the same pattern repeats
                // for EPDateTEXT, PDateTXT and CDateTXT.
                if(this.eeDate.equals(""))
                    return new DefaultColorTheme("-",UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                else
                    return TradeTextFormatter.formatDate(this.eeDate);
            case EPDateTEXT:
                if(this.epDate.equals(""))
                    return new DefaultColorTheme("-",UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                else
                    return TradeTextFormatter.formatDate(this.epDate);
            case BhnoNm:
                return new DefaultColorTheme(this.bhnoName,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case AenoNm:
                return new DefaultColorTheme(this.aenoName,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case PDate:
                return new DefaultColorTheme(this.pDate,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case PDateTXT:
                if(this.pDate.equals(""))
                    return new DefaultColorTheme("-",UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                else
                    return TradeTextFormatter.formatDate(this.pDate);
            case CDate:
                return new DefaultColorTheme(this.cDate,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case CDateTXT:
                if(this.cDate.equals(""))
                    return new DefaultColorTheme("-",UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                else
                    return TradeTextFormatter.formatDate(this.cDate);
            // SettleKindTXT, CRiskTXT and EtradeMarkTXT return the stored text set through
            // setValue, whereas SettleKindTEXT and EtradeMarkTEXT further down compute a label
            // from the code.
            case SettleKindTXT:
                return new DefaultColorTheme(this.settleKindText,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case CRiskTXT:
                return new DefaultColorTheme(this.riskText,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case EtradeMarkTXT:
                return new DefaultColorTheme(this.foreignTradeMarkText,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case BkNo:
                return new DefaultColorTheme(this.bankNo,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case BkNm:
                return new DefaultColorTheme(this.bankName,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case BkBhno:
                return new DefaultColorTheme(this.bankBhno,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case BkCseq:
                return new DefaultColorTheme(this.bankCseq,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case SettleBkNo:
                return new DefaultColorTheme(this.settleBankNo,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case SettleBkNm:
                return new DefaultColorTheme(this.settleBankName,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case SettleBkBhno:
                return new DefaultColorTheme(this.settleBankBhno,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case SettleBkCseq:
                return new DefaultColorTheme(this.settleBankCseq,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case SettleBkCseqTXT:
                // The account string is built only when the sequence is present; for example
                // number "812", branch "0001" and sequence "123456" give "(812)0001-123456". An
                // empty sequence yields an empty string even if number and branch are set.
                if(!this.settleBankCseq.equals(""))
                    return new DefaultColorTheme("("+this.settleBankNo+")"+this.settleBankBhno+"-"+this.settleBankCseq,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                else
                    return new DefaultColorTheme("", UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case BkCseqTXT:
                // Same format and same empty-sequence rule as the settlement account, but built
                // from the bank group.
                if(!this.bankCseq.equals(""))
                    return new DefaultColorTheme("("+this.bankNo+")"+this.bankBhno+"-"+this.bankCseq,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                else
                    return new DefaultColorTheme("", UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            // Maps settleKind codes "1" to "4" to fixed labels; any other value, including the
            // empty default, falls to 未知. The String switch cannot meet a null because the
            // constructor sets an empty default and setValue never stores null.
            case SettleKindTEXT:
                String SettleKindData = "";
                switch (this.settleKind) {
                    case "1":
                        SettleKindData = "外幣交割";
                        break;
                    case "2":
                        SettleKindData = "外幣自有";
                        break;
                    case "3":
                        SettleKindData = "台幣交割";
                        break;
                    case "4":
                        SettleKindData = "台幣自有";
                        break;
                    default:
                        SettleKindData = "未知";
                        break;
                }
                return new DefaultColorTheme(SettleKindData,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            // Codes "0", "1", "2" and "9" map to labels; anything else, for example an empty
            // tradeMark, shows 未知.
            case TradeMarkTEXT:
                String TradeMarkData = "";
                switch (this.tradeMark) {
                    case "0":
                        TradeMarkData = "可買賣";
                        break;
                    case "1":
                        TradeMarkData = "可買";
                        break;
                    case "2":
                        TradeMarkData = "可賣";
                        break;
                    case "9":
                        TradeMarkData = "不可買賣";
                        break;
                    default:
                        TradeMarkData = "未知";
                        break;
                }
                return new DefaultColorTheme(TradeMarkData,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            // Uses the same code table as TradeMarkTEXT, applied to foreignTradeMark, so both
            // marks read alike for the same code.
            case EtradeMarkTEXT:
                String FgTradeMarkData = "";
                switch(this.foreignTradeMark) {
                    case "0":
                        FgTradeMarkData = "可買賣";
                        break;
                    case "1":
                        FgTradeMarkData = "可買";
                        break;
                    case "2":
                        FgTradeMarkData = "可賣";
                        break;
                    case "9":
                        FgTradeMarkData = "不可買賣";
                        break;
                    default:
                        FgTradeMarkData = "未知";
                        break;
                }
                return new DefaultColorTheme(FgTradeMarkData,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            // Keys with no case above return null, so callers must handle a null result instead of
            // a DefaultColorTheme.
            default:
                return null;
        }
    }

    /**
     * Stores value into the field for type only when its runtime class is exactly String; any
     * other type is ignored without error. A null value throws NullPointerException at getClass.
     * Derived keys such as EODateTEXT or SettleBkCseqTXT have no case here.
     */
    public void setValue(UserPersonalDataResEnumType_GarvarioG type, Object value) {
        switch(type) {
            case ErrCode:
                // Comparing class names matches only String itself; since String is final this
                // accepts the same values as an instanceof String check, except that null fails
                // earlier at getClass.
                if (value.getClass().getName().equals(String.class.getName()))
                    this.code = (String) value;
                break;
            case CRisk:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.riskCode = (String) value;
                break;
            case Errormsg:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.name = (String) value;
                break;
            case Account:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.account = (String) value;
                break;
            case Bhno:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.bhno = (String) value;
                break;
            case Idno:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.idNo = (String) value;
                break;
            case CNm:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.customerName = (String) value;
                break;
            case Email:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.email = (String) value;
                break;
            case SettleKind:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.settleKind = (String) value;
                break;
            case TradeMark:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.tradeMark = (String) value;
                break;
            case EtradeMark:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.foreignTradeMark = (String) value;
                break;
            // Date keys store the raw string; formatting happens only when the matching TEXT/TXT
            // key is read in getDisplay.
            case EODate:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.eoDate = (String) value;
                break;
            case EEDate:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.eeDate = (String) value;
                break;
            case EPDate:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.epDate = (String) value;
                break;
            case BhnoNm:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.bhnoName = (String) value;
                break;
            case AenoNm:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.aenoName = (String) value;
                break;
            case PDate:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.pDate = (String) value;
                break;
            case CDate:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.cDate = (String) value;
                break;
            // These text fields are set independently of the codes they describe, so nothing here
            // keeps them in step with settleKind, riskCode or foreignTradeMark.
            case SettleKindTXT:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.settleKindText = (String) value;
                break;
            case CRiskTXT:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.riskText = (String) value;
                break;
            case EtradeMarkTXT:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.foreignTradeMarkText = (String) value;
                break;
            case BkNo:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.bankNo = (String) value;
                break;
            case BkNm:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.bankName = (String) value;
                break;
            case BkBhno:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.bankBhno = (String) value;
                break;
            case BkCseq:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.bankCseq = (String) value;
                break;
            case SettleBkNo:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.settleBankNo = (String) value;
                break;
            case SettleBkNm:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.settleBankName = (String) value;
                break;
            case SettleBkBhno:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.settleBankBhno = (String) value;
                break;
            case SettleBkCseq:
                if (value.getClass().getName().equals(String.class.getName()))
                    this.settleBankCseq = (String) value;
                break;
            // Unlisted keys, including every computed display key, leave the model unchanged.
            default:
                break;
        }
    }
}
