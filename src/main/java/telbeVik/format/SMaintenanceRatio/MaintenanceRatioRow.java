/*
 * Holds one data row of the maintenance-ratio reply as strings and turns each column into a
 * display cell. The parser fills a row through setValue, one field per child element. The table
 * side reads it back through toCell, keyed by the same enum. Every field starts as an empty
 * string, so a column that was never sent renders as empty text rather than null.
 */
package telbeVik.format.SMaintenanceRatio;

import format.NumberFormatter;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.status.DefaultColorTheme;

/**
 * Columns map one-to-one to the data enum except ttypename, which has no stored field and is
 * derived from tradeType.
 */
public class MaintenanceRatioRow {

    private String company = "";
    private String account = "";
    private String maintType = "";
    private String stockCode = "";
    private String stockName = "";
    private String tradeType = "";
    private String quantity = "";
    private String maintPrice = "";
    private String selfAmount = "";
    private String creditAmount = "";
    private String debitAmount = "";
    private String guaranteeAmount = "";
    private String ratio = "";

    /**
     * Builds the cell for one column: company and account are white, and the other stored columns
     * are grey. Quantity and the four amounts go through formatSmart, while maintPrice and ratio
     * are shown as received. Every enum constant has a case, so the switch leaves ret null for no
     * constant.
     */
    public DefaultColorTheme toCell(SMaintenanceRatioResDataEnumType_Garvario field) {
        DefaultColorTheme ret = null;
        switch (field) {
            case bhno:
                ret = new DefaultColorTheme(company, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
                break;
            case cseq:
                ret = new DefaultColorTheme(account, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
                break;
            case mtype:
                ret = new DefaultColorTheme(maintType, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                break;
            case stock:
                ret = new DefaultColorTheme(stockCode, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                break;
            case stocknm:
                // Name and color come from the helper, which also receives maintType.
                ret = GarvarioDefineHelper.getStockNameCell(maintType, stockName);
                // no name available: show the stock code in the same color
                if(ret.getText() == null || ret.getText().isEmpty()) {
                    // Keeps the helper's color but swaps in the code: with stockName empty and
                    // stockCode 2330, the cell reads 2330.
                    ret = new DefaultColorTheme(stockCode, ret.getColorCode());
                }
                break;
            case ttype:
                ret = new DefaultColorTheme(tradeType, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                break;
            case ttypename:
                // Only the trade type code feeds this cell; nothing is stored under ttypename.
                ret = GarvarioDefineHelper.getTradeTypeNameCell(tradeType);
                break;
            case qty:
                ret = new DefaultColorTheme(NumberFormatter.formatSmart(quantity), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                break;
            case mprice:
                ret = new DefaultColorTheme(maintPrice, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                break;
            case selfamt:
                ret = new DefaultColorTheme(NumberFormatter.formatSmart(selfAmount), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                break;
            case cramt:
                ret = new DefaultColorTheme(NumberFormatter.formatSmart(creditAmount), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                break;
            case dnamt:
                ret = new DefaultColorTheme(NumberFormatter.formatSmart(debitAmount), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                break;
            case gramt:
                ret = new DefaultColorTheme(NumberFormatter.formatSmart(guaranteeAmount), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                break;
            case ratio:
                ret = new DefaultColorTheme(ratio, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                break;
        }
        return ret;
    }

    /**
     * Stores a raw value for one column, overwriting any earlier value, so repeated calls for the
     * same field keep only the last one. ttypename has no case, so a value passed for it is
     * dropped.
     */
    public void setValue(SMaintenanceRatioResDataEnumType_Garvario field, String value) {
        switch (field) {
            case bhno:
                company = value;
                break;
            case cseq:
                account = value;
                break;
            case mtype:
                maintType = value;
                break;
            case stock:
                stockCode = value;
                break;
            case stocknm:
                stockName = value;
                break;
            case ttype:
                tradeType = value;
                break;
            case qty:
                quantity = value;
                break;
            case mprice:
                maintPrice = value;
                break;
            case selfamt:
                selfAmount = value;
                break;
            case cramt:
                creditAmount = value;
                break;
            case dnamt:
                debitAmount = value;
                break;
            case gramt:
                guaranteeAmount = value;
                break;
            case ratio:
                ratio = value;
                break;
        }

    }

}
