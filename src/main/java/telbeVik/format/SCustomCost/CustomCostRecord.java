/*
 * Holds one detail row of a custom cost reply as plain strings and presents each field as a
 * display cell. The parser fills a record through setValue, keyed by the row data enum. Readers
 * such as CustomCostResponse.findBySeqNo pull values back through getCell, which pairs the text
 * with a color code. Every field starts as an empty string, so a tag the reply omits shows as
 * blank text rather than null.
 */
package telbeVik.format.SCustomCost;

import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.status.DefaultColorTheme;

public class CustomCostRecord {
    private String mType = null;
    private String stock = null;
    private String stockNm = null;
    private String tDate = null;
    private String eType = null;
    private String seqNo = null;
    private String price = null;
    private String adjPrice = null;
    private String qty = null;
    private String amt = null;
    private String adjAmt = null;

    /**
     * Empty strings replace the null initializers, so getCell and its callers can compare text
     * without a null check for fields that were never set.
     */
    public CustomCostRecord() {
        mType = "";
        stock = "";
        stockNm = "";
        tDate = "";
        eType = "";
        seqNo = "";
        price = "";
        adjPrice = "";
        qty = "";
        amt = "";
        adjAmt = "";
    }

    /**
     * Most fields come back in the grey bill color and the stock code in orange. The name cell is
     * built by GarvarioDefineHelper from both the market type and the name. A type with no case
     * here, StocknmWithID for one, reaches the final return and yields null.
     */
    public DefaultColorTheme getCell(SCustomCostResDataEnumType_Garvario dataType) {
        switch (dataType) {
            case MType:
                return new DefaultColorTheme(mType, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Stock:
                return new DefaultColorTheme(stock, (UserDefine_Garvario.Colors.HEX_ORANGE_COLOR.toString()));
            case StockNm:
                // mType is read at this moment, so the order in which setValue filled mType and
                // stockNm does not matter.
                DefaultColorTheme theme = GarvarioDefineHelper.getStockNameCell(mType, stockNm);
                // without a name text the stock code is shown in the name's color
                if (theme.getText() == null || theme.getText().isEmpty()) {
                    return new DefaultColorTheme(stock, theme.getColorCode());
                } else {
                    return theme;
                }
            case TDate:
                return new DefaultColorTheme(tDate, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case EType:
                return new DefaultColorTheme(eType, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case SeqNo:
                return new DefaultColorTheme(seqNo, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Price:
                return new DefaultColorTheme(price, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case AdjPrice:
                return new DefaultColorTheme(adjPrice, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Qty:
                return new DefaultColorTheme(qty, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Amt:
                return new DefaultColorTheme(amt, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case AdjAmt:
                return new DefaultColorTheme(adjAmt, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
        }
        return null;
    }

    /**
     * value is cast to String, so a non-String argument throws ClassCastException; a type with no
     * case leaves the record unchanged.
     */
    public void setValue(SCustomCostResDataEnumType_Garvario dataType, Object value) {
        switch (dataType) {
            case MType:
                mType = (String) value;
                break;
            case Stock:
                stock = (String) value;
                break;
            case StockNm:
                stockNm = (String) value;
                break;
            case TDate:
                tDate = (String) value;
                break;
            case EType:
                eType = (String) value;
                break;
            case SeqNo:
                seqNo = (String) value;
                break;
            case Price:
                price = (String) value;
                break;
            case AdjPrice:
                adjPrice = (String) value;
                break;
            case Qty:
                qty = (String) value;
                break;
            case Amt:
                amt = (String) value;
                break;
            case AdjAmt:
                adjAmt = (String) value;
                break;
        }
    }

}
