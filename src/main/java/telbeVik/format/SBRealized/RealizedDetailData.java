/*
 * Holds one detail row as sixteen text fields keyed by SBSolmeFenResDetailDataEnumType_Garvario.
 * Callers fill it through setValue and read it back through getCell, which wraps each field in a
 * new DefaultColorTheme. Every field is shown in the fixed white bill color except profit and
 * ratio, which are handed to GarvarioDefineHelper.toProfitCell to build their cell.
 */
package telbeVik.format.SBRealized;

import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class RealizedDetailData {
    /**
     * Each field starts as an empty string, so getCell for a field that was never set shows empty
     * text rather than passing null.
     */
    private String stDate = "";
    private String oNo = "";
    private String stock = "";
    private String stockSource = "";
    private String stockName = "";
    private String stQty = "";
    private String stPrice = "";
    private String cost = "";
    private String income = "";
    private String mType = "";
    private String profit = "";
    private String ratio = "";
    private String bs = "";
    private String currency = "";
    private String settleCurrency = "";
    private String rate = "";


    /**
     * Values are passed through as stored, with no number formatting, unlike the cost and income
     * totals in RealizedProfitData; each call builds a new cell object.
     */
    public DefaultColorTheme getCell(SBSolmeFenResDetailDataEnumType_Garvario type) {
        switch (type) {
            case StDate:
                return new DefaultColorTheme(stDate, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
            case ONo:
                return new DefaultColorTheme(oNo, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
            case Stk:
                return new DefaultColorTheme(stock, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
            case StkSrc:
                return new DefaultColorTheme(stockSource, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
            case StkNm:
                return new DefaultColorTheme(stockName, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
            case StQty:
                return new DefaultColorTheme(stQty, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
            case StPrice:
                return new DefaultColorTheme(stPrice, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
            case Cost:
                return new DefaultColorTheme(cost, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
            case Income:
                return new DefaultColorTheme(income, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
            case MType:
                return new DefaultColorTheme(mType, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
            // Profit and ratio are the only fields whose cell comes from toProfitCell instead of
            // the fixed white color.
            case Profit:
                return GarvarioDefineHelper.toProfitCell(profit);
            case Ratio:
                return GarvarioDefineHelper.toProfitCell(ratio);
            case Bs:
                return new DefaultColorTheme(bs, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
            case Curr:
                return new DefaultColorTheme(currency, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
            case SettleCurr:
                return new DefaultColorTheme(settleCurrency, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
            case Rate:
                return new DefaultColorTheme(rate, UserDefine_Garvario.Colors.HEX_BILL_WHITE_COLOR.toString());
        }
        // Every enum constant has a case above, so this is reached only if a constant is added to
        // the enum without a matching case.
        return null;
    }

    /**
     * Stores the value unchanged, with no trimming or parsing; setting the same type twice keeps
     * the later value.
     */
    public void setValue(SBSolmeFenResDetailDataEnumType_Garvario type, String value) {
        switch (type) {
            case StDate:
                stDate = value;
                break;
            case ONo:
                oNo = value;
                break;
            case Stk:
                stock = value;
                break;
            case StkSrc:
                stockSource = value;
                break;
            case StkNm:
                stockName = value;
                break;
            case StQty:
                stQty = value;
                break;
            case StPrice:
                stPrice = value;
                break;
            case Cost:
                cost = value;
                break;
            case Income:
                income = value;
                break;
            case MType:
                mType = value;
                break;
            case Profit:
                profit = value;
                break;
            case Ratio:
                ratio = value;
                break;
            case Bs:
                bs = value;
                break;
            case Curr:
                currency = value;
                break;
            case SettleCurr:
                settleCurrency = value;
                break;
            case Rate:
                rate = value;
                break;
        }
    }
}
