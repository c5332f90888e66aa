/*
 * Holds one row of an unrealized gains listing as raw strings and turns each field into a display
 * object on request. Fields are written through setValue and read through getValue, both keyed by
 * the same enum, so the two switch statements must be kept in step when a key is added. Most reads
 * wrap the text in a DefaultColorTheme with the grey bill colour, with quantities, market value
 * and cost first run through NumberFormatter.formatSmart. Profit, ratio, stock name, trade type,
 * trade date and currency go through GarvarioDefineHelper instead.
 */
package telbeVik.format.SUnrealized;

import format.NumberFormatter;

import telbeVik.status.ColorTheme;
import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class UnrealizedGainsDetail {

    /**
     * Every field starts as an empty string, so a key that was never set reads back as empty text
     * rather than null.
     */
    private String stockNo = "";
    private String stockName="";
    private String marketType = "";
    private String tradeDate = "";
    private String tradeType = "";
    private String tradePrice = "";
    private String yesTodayQty = "";
    private String todayQty = "";
    private String availableQty = "";
    private String lastPrice = "";
    private String marketValue = "";
    private String cost = "";
    private String orderNo = "";
    private String profit = "";
    private String profitRatio = "";
    private String currency = "";

    /**
     * Returns a display object for one field: mostly a DefaultColorTheme, the row itself for
     * Detail_Data, or null for any key without a case.
     */
    public Object getValue(SUnSolmeFenSumResDetailDataEnumType_Garvario dataType) {
        switch (dataType) {
            case TradePrice:
                return new DefaultColorTheme(tradePrice,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case YesTodayQty:
                return new DefaultColorTheme(NumberFormatter.formatSmart(yesTodayQty),UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case LastPrice:
                // Splits on runs of whitespace; with exactly two tokens the second is shown, so "U
                // 105.5" shows 105.5.
                String[] lastPriceArr=lastPrice.split("[\\s]+");
                if(lastPriceArr.length==2){
                    return new DefaultColorTheme(lastPriceArr[1],UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                }else if(lastPrice!=null && lastPrice.length()>1){
                    return new DefaultColorTheme(lastPrice.substring(1),UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                }else {
                    // A value of zero or one character is shown as it is.
                    return new DefaultColorTheme(lastPrice,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                }
            case Marketvalue:
                return new DefaultColorTheme(NumberFormatter.formatSmart(marketValue),UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Cost:
                return new DefaultColorTheme(NumberFormatter.formatSmart(cost),UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case OrdNo:
                return new DefaultColorTheme(orderNo,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Profit:
                // Profit and ratio take their colour from the helper, which receives the raw text
                // unformatted.
                return GarvarioDefineHelper.profitColor(profit);
            case pl_ratio:
                return GarvarioDefineHelper.profitColor(profitRatio);
            case Stock:
                return new DefaultColorTheme(stockNo,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Stocknm:
                // The helper picks the colour from market type and name; when it yields no name,
                // the stock number is shown instead in that same colour.
                ColorTheme colorTheme= GarvarioDefineHelper.stockNameColor(marketType,stockName);
                if(colorTheme.getName()==null || colorTheme.getName().isEmpty()){
                    return new DefaultColorTheme(stockNo,colorTheme.getColorCode());
                }
                return colorTheme;
            case StocknmWithID:
                return GarvarioDefineHelper.stockNameWithId(marketType,stockNo,stockName);
            case TradeType:
                return GarvarioDefineHelper.tradeTypeText(tradeType);
            case TodayQty:
                return new DefaultColorTheme(NumberFormatter.formatSmart(todayQty),UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case AQty:
                return new DefaultColorTheme(NumberFormatter.formatSmart(availableQty),UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case TradeDate:
                return GarvarioDefineHelper.tradeDateText(tradeDate);
            case mType:
                return new DefaultColorTheme(marketType,UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Detail_Data:
                // Returns the row itself, so callers can reach the raw object through the same key
                // lookup.
                return this;
            case Currency:
                return new DefaultColorTheme(GarvarioDefineHelper.currencyText(currency),UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            default:
                return null;
        }
    }

    /**
     * Maps the stored raw trade type text to the enum through the helper.
     */
    public UserDefine_Garvario.TTypes getTradeTypeEnum(){
        return GarvarioDefineHelper.tradeTypeEnum(tradeType);
    }

    /**
     * Stores the raw value as given, without trimming or checks. Keys with no case here, such as
     * StocknmWithID and Detail_Data, fall to default and change nothing.
     */
    public void setValue(SUnSolmeFenSumResDetailDataEnumType_Garvario dataType, String value) {
        switch (dataType) {
            case TradePrice:
                tradePrice = value;
                break;
            case YesTodayQty:
                yesTodayQty = value;
                break;
            case LastPrice:
                lastPrice = value;
                break;
            case Marketvalue:
                marketValue = value;
                break;
            case Cost:
                cost = value;
                break;
            case OrdNo:
                orderNo = value;
                break;
            case Profit:
                profit = value;
                break;
            case pl_ratio:
                profitRatio = value;
                break;
            case Stock:
                stockNo = value;
                break;
            case Stocknm:
                stockName=value;
                break;
            case TradeType:
                tradeType = value;
                break;
            case TodayQty:
                todayQty = value;
                break;
            case AQty:
                availableQty = value;
                break;
            case TradeDate:
                tradeDate = value;
                break;
            case mType:
                marketType = value;
                break;
            // Currency runs on into default, which only breaks, so nothing else is changed.
            case Currency:
                currency=value;
            default:
                break;
        }
    }
}
