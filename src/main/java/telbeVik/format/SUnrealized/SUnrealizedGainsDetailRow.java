/*
 * Holds one unrealized gains detail row as raw strings and turns them into display cells. A parser
 * fills the row one field at a time through setCellValue, using
 * SUnSolmeFenResDetailDataEnumType_Garvario keys. Readers such as
 * SUnrealizedGainsResult.getDetailValue call getCellValue with the same keys to get cells, mostly
 * grey DefaultColorTheme values. Gain/loss, trade type, stock name and date cells are built by
 * GarvarioDefineHelper. StocknmWithID and TodayQtyNumber have no field of their own and are
 * derived at read time from the stored fields.
 */
package telbeVik.format.SUnrealized;

import format.NumberFormatter;
import telbeVik.status.ColorTheme;
import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

/****
 * 未實現損益明細row內容
 * 存取明細內容
 *
 */
public class SUnrealizedGainsDetailRow {
    /**
     * Every field starts as an empty string, so a cell read before its setter runs formats ""
     * rather than null.
     */
    private String stockCode = "";
    private String stockName = "";
    private String marketType = "";
    private String tradeType = "";
    private String tradePrice = "";
    private String yesTodayQty = "";
    private String todayQty = "";
    private String lastPrice = "";
    private String marketValue = "";
    private String cost = "";
    private String ordNo = "";
    private String profit = "";
    private String plRatio = "";
    private String tradeDate = "";
    private String basket = "";
    private String currency = "";
    private String seqNo = "";

    // add key to enum and you MUST "add switch for the enum value" or you will get null into the result.
    public Object getCellValue(SUnSolmeFenResDetailDataEnumType_Garvario type) {

        // Each case wraps the stored text in a new cell object on every call, so the caller gets a
        // fresh object each time and nothing is cached.
        switch (type) {

            case TradePrice:
                return new DefaultColorTheme(tradePrice, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case YesTodayQty:
                return new DefaultColorTheme(NumberFormatter.formatSmart(yesTodayQty), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            // Strips the currency prefix from the price. "USD 12.5" splits on whitespace into two
            // tokens and returns "12.5". "U12.5" has no space, so it drops the first character and
            // gives "12.5". A value of one character or an empty value is returned as it is. Three
            // or more tokens also fall through to the first-character drop.
            case LastPrice: {
                String[] splitString = lastPrice.split("[\\s]+");
                if(splitString.length==2) {
                    return  new DefaultColorTheme(splitString[1], UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                }
                if (lastPrice != null && lastPrice.length() > 1) {
                    return new DefaultColorTheme(lastPrice.substring(1), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                } else {
                    return new DefaultColorTheme(lastPrice, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                }
            }
            case Marketvalue:
                return new DefaultColorTheme(NumberFormatter.formatSmart(marketValue), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Cost:
                return new DefaultColorTheme(NumberFormatter.formatSmart(cost), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case OrdNo:
                return new DefaultColorTheme(ordNo, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Profit:
                // Profit and ratio are colored by sign through GarvarioDefineHelper rather than
                // the fixed grey used for plain amounts.
                return GarvarioDefineHelper.getGainLossCell(profit);
            case pl_ratio: {
                return GarvarioDefineHelper.getGainLossCell(plRatio);
            }

            case Stock: {
                return new DefaultColorTheme(stockCode, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            }
            // If the helper finds no name for this market and name, the cell shows the stock code
            // instead, keeping the helper's color code.
            case Stocknm: {
                ColorTheme result = GarvarioDefineHelper.getStockNameCell(marketType, stockName);
                //名稱沒有 用代碼查
                if(result.getText()==null||result.getText().isEmpty()){
                    return new DefaultColorTheme(stockCode, result.getColorCode());
                }
                return result;

            }
            case StocknmWithID: {
                return GarvarioDefineHelper.getStockNameWithIdCell(marketType, stockCode, stockName);
            }
            case TradeType:
                return GarvarioDefineHelper.getTradeTypeCell(tradeType);
            case TodayQty:
                return new DefaultColorTheme(NumberFormatter.formatSmart(todayQty), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            // TodayQty and TodayQtyNumber read the same field: the first is formatted through
            // NumberFormatter and this one is the raw string, for callers that need the plain
            // number.
            case TodayQtyNumber:
                return new DefaultColorTheme(todayQty, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case mType:
                return new DefaultColorTheme(marketType, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case tdate:
                return GarvarioDefineHelper.getTradeDateCell(tradeDate);
            // Returns the row itself, so a table cell can reach every field of the row.
            case Detail_Data:
                return this;
            case Basket:
                return new DefaultColorTheme(basket, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Currency:
                return new DefaultColorTheme(GarvarioDefineHelper.formatText(currency), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case SeqNo:
                return new DefaultColorTheme(GarvarioDefineHelper.formatText(seqNo), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

        }
        return null;

    }

    /**
     * Maps the stored raw trade type string to the TTypes constant through GarvarioDefineHelper,
     * for logic that branches on trade type instead of showing it.
     */
    public UserDefine_Garvario.TTypes getTradeTypeCode() {
        return GarvarioDefineHelper.getTradeType(tradeType);
    }

    /**
     * StocknmWithID, TodayQtyNumber and Detail_Data have no case here, because getCellValue
     * derives them. Setting one of those keys is silently ignored. Setting TodayQty feeds both
     * quantity cells.
     */
    public void setCellValue(SUnSolmeFenResDetailDataEnumType_Garvario elementType, String d) {

        switch (elementType) {


            case TradePrice:
                tradePrice = d;
                break;
            case YesTodayQty:
                yesTodayQty = d;
                break;

            case LastPrice:
                lastPrice = d;
                break;

            case Marketvalue:
                marketValue = d;
                break;

            case Cost:
                cost = d;
                break;

            case OrdNo:
                ordNo = d;
                break;

            case Profit:
                profit = d;
                break;

            case pl_ratio:
                plRatio = d;
                break;


            case Stock:
                stockCode = d;
                break;
            case Stocknm:
                stockName = d;
                break;

            case TradeType:
                tradeType = d;
                break;

            case TodayQty:
                todayQty = d;
                break;

            case mType:
                marketType = d;
                break;

            case tdate:
                tradeDate = d;
                break;
            case Basket:
                basket = d;
                break;
            case Currency:
                currency = d;
                break;
            case SeqNo:
                seqNo = d;
                break;

        }
    }
}
