/*
 * Holds one order row from an order query reply as strings and turns each field into a display
 * cell. Callers fill it field by field through setField, keyed by SOrderResDataEnumType_Garvario,
 * and a view later asks toCell with the same enum for text plus a colour code. Plain fields come
 * back as grey cells, while derived keys such as status, stock name, dates, price and quantity
 * displays combine one or more fields through GarvarioDefineHelper or NumberFormatter. Every field
 * starts as an empty string, so toCell can run before all fields are set.
 */
package telbeVik.format.SOrder;

import format.NumberFormatter;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.status.DefaultColorTheme;

public class OrderResultData {
    /**
     * Each field keeps the text exactly as given to setField; nothing is parsed on storage, so
     * numeric checks happen only when toCell reads the quantity fields.
     */
    private String bhno = "";
    private String mType = "";
    private String account = "";
    private String chkNo = "";
    private String status = "";
    private String qerRMsg = "";
    private String dSeq = "";
    private String netSeq = "";
    private String netNo = "";
    private String stock = "";
    private String stocknm = "";
    private String tType = "";
    private String eType = "";
    private String bsType = "";
    private String tQtyData = "";//Total
    private String price = "";
    private String cQtyData = "";//Cancel
    private String mQtyData = "";//Matched
    private String mPrice = "";
    private String iDate = "";
    private String iTime = "";
    private String tDate = "";
    private String tTime = "";
    private String pCond = "";
    private String statusTxt = "";
    private String wkqtyData = "";
    private String isPre = "";
    private String origin = "";
    private String otype = "";
    private String cdflag = "";
    private String basket = "";
    private String rifType = "";

    /**
     * True only for the exact string "Y"; "y", " Y" and the empty default all give false, and a
     * null stored through setField makes the equals call throw NullPointerException.
     */
    public boolean isCdFlag(){
        boolean ret = false;
        if(cdflag.equals("Y")){
            ret = true;
        }
        return ret;
    }

    /**
     * Every key that names a stored field yields that raw text with the grey bill colour, unless
     * its case calls a helper; the extra keys below the RifType case build their text from several
     * fields and have no matching field.
     */
    public DefaultColorTheme toCell(SOrderResDataEnumType_Garvario e){
        switch(e){
            case Bhno:
                return new DefaultColorTheme(bhno, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case MType:
                return new DefaultColorTheme(mType, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Account:
                return new DefaultColorTheme(account, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case ChkNo:
                return new DefaultColorTheme(chkNo, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Status:
                // TQtyData, MQtyData and CQtyData hold integer strings. The default "" is read as a
                // quantity of 0; a decimal value throws NumberFormatException.
                return GarvarioDefineHelper.formatStatus( status, statusTxt, qerRMsg, parseQty(tQtyData), parseQty(mQtyData), parseQty(cQtyData), otype, rifType, false);
            case QerRMsg:
                return new DefaultColorTheme(qerRMsg, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case DSeq:
                return new DefaultColorTheme(dSeq, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case NetSeq:
                return new DefaultColorTheme(netSeq, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case NetNo:
                return new DefaultColorTheme(netNo, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Stock:
                return new DefaultColorTheme(stock, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Stocknm:
                // The helper picks the colour from the market type; when it yields no name, the
                // cell shows the stock code instead but keeps the helper's colour. Example:
                // stocknm "" and stock "2330" gives a cell reading "2330".
                DefaultColorTheme stocknm_theme = GarvarioDefineHelper.formatStockName( mType, stocknm);
                if(stocknm_theme.getName()==null || stocknm_theme.getName().isEmpty()){
                    stocknm_theme = new DefaultColorTheme(stock, stocknm_theme.getColorCode());
                }
                return stocknm_theme;
            case TType:
                return new DefaultColorTheme(tType, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case EType:
                return new DefaultColorTheme(eType, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case BSType:
                return new DefaultColorTheme(bsType, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            // TQtyData returns the raw quantity text, whereas TQtyDisPlay further down passes the
            // same field through NumberFormatter.formatSmart.
            case TQtyData:
                return new DefaultColorTheme(tQtyData, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Price:
                return new DefaultColorTheme(price, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case CQtyData:
                return new DefaultColorTheme(cQtyData, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case MQtyData:
                return new DefaultColorTheme(mQtyData, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case MPrice:
                return new DefaultColorTheme(mPrice, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            // The entry date and time go through the helper formatters here, but TDate and TTime
            // return the raw text; their formatted forms come from TDateName and TTimeName.
            case IDate:
                return GarvarioDefineHelper.formatDate( iDate);
            case ITime:
                return GarvarioDefineHelper.formatTime( iTime);
            case TDate:
                return new DefaultColorTheme(tDate, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case TTime:
                return new DefaultColorTheme(tTime, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case PCond:
                return new DefaultColorTheme(pCond, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case StatusTxt:
                return new DefaultColorTheme(statusTxt, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case wkqtyData:
                return new DefaultColorTheme(wkqtyData, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case ispre:
                return new DefaultColorTheme(isPre, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case origin:
                return new DefaultColorTheme(origin, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case otype:
                return new DefaultColorTheme(otype, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case cdflag:
                return new DefaultColorTheme(cdflag, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case basket:
                return new DefaultColorTheme(basket, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case RifType:
                return new DefaultColorTheme(rifType, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case StatusInChildView:
                // Same helper as the Status case with the last flag set to true; here the
                // quantities go straight to Integer.parseInt, so each of tQtyData, mQtyData and
                // cQtyData must already hold an integer string.
                return GarvarioDefineHelper.formatStatus( status, statusTxt, qerRMsg, Integer.parseInt(tQtyData), Integer.parseInt(mQtyData), Integer.parseInt(cQtyData), otype, rifType, true);
            // Both stock-name variants combine market type, code and name; the second asks the
            // helper for a single-line form.
            case StocknmWithID:
                return GarvarioDefineHelper.formatStockNameWithId( mType, stock, stocknm );
            case StocknmWithOutNewLine:
                return GarvarioDefineHelper.formatStockNameSingleLine( mType, stock, stocknm);
            case ETypeName:
                // The trade-type label depends on both the trade type and the market type, so both
                // fields should be set before this key is read.
                return GarvarioDefineHelper.formatETypeName( eType, mType );
            case BSTypeName:
                // The buy/sell label is built from bsType together with tType.
                return GarvarioDefineHelper.formatBsTypeName(bsType, tType);
            case TQtyDisPlay:
                return new DefaultColorTheme(NumberFormatter.formatSmart(tQtyData), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case PriceName:
                // The price label uses the price condition and trade type besides the raw price.
                return GarvarioDefineHelper.formatPriceName( price, pCond, eType);
            case CQtyDisPlay:
                return new DefaultColorTheme(NumberFormatter.formatSmart(cQtyData), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case MQtyDisPlay:
                return new DefaultColorTheme(NumberFormatter.formatSmart(mQtyData), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case TDateName:
                return GarvarioDefineHelper.formatDate( tDate);
            case TTimeName:
                return GarvarioDefineHelper.formatTime( tTime);
            case wkqtyDisPlay:
                return new DefaultColorTheme(NumberFormatter.formatSmart(wkqtyData), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            // Any enum constant without a case above falls through here, and the method then
            // returns null, so callers must handle a null cell.
            default:
                break;
        }
        return null;
    }

    /**
     * Example: "" gives 0 and "1000" gives 1000, while "10.5" or " 1" throws
     * NumberFormatException.
     */
    private static int parseQty(String qty) {
        return qty.isEmpty() ? 0 : Integer.parseInt(qty);
    }

    /**
     * Each row key that names a stored field overwrites that one field; calling it again with the
     * same key replaces the earlier value.
     */
    public void setField(SOrderResDataEnumType_Garvario e, String data){
        switch(e){
            case MType:
                mType = data;
                break;
            case Bhno:
                bhno = data;
                break;
            case Account:
                account = data;
                break;
            case ChkNo:
                chkNo = data;
                break;
            case Status:
                status = data;
                break;
            case QerRMsg:
                qerRMsg = data;
                break;
            case DSeq:
                dSeq = data;
                break;
            case NetSeq:
                netSeq = data;
                break;
            case NetNo:
                netNo = data;
                break;
            case Stock:
                stock = data;
                break;
            case Stocknm:
                stocknm = data;
                break;
            case TType:
                tType = data;
                break;
            case EType:
                eType = data;
                break;
            case BSType:
                bsType = data;
                break;
            case TQtyData:
                tQtyData = data;
                break;
            case Price:
                price = data;
                break;
            case CQtyData:
                cQtyData = data;
                break;
            case MQtyData:
                mQtyData = data;
                break;
            case MPrice:
                mPrice = data;
                break;
            case IDate:
                iDate = data;
                break;
            case ITime:
                iTime = data;
                break;
            case TDate:
                tDate = data;
                break;
            case TTime:
                tTime = data;
                break;
            case PCond:
                pCond = data;
                break;
            case StatusTxt:
                statusTxt = data;
                break;
            case wkqtyData:
                wkqtyData = data;
                break;
            case ispre:
                isPre = data;
                break;
            case origin:
                origin = data;
                break;
            case otype:
                otype = data;
                break;
            case cdflag:
                cdflag = data;
                break;
            case basket:
                basket = data;
                break;
            case RifType:
                rifType = data;
                break;
            // Display-only keys such as StatusInChildView or TQtyDisPlay land here and change
            // nothing.
            default:
                break;
        }
    }
}
