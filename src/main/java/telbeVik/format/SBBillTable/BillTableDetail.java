/*
 * Holds one row of a bill table as strings and turns any of its columns into a display cell with a
 * text colour. The response parser fills a row by calling setField once for each element it
 * recognises, and the table view later calls toCell for each column. In toCell, numeric columns go
 * through NumberFormatter.formatSmart, and profit and ratio columns go through
 * TradeTextFormatter.formatAmountColored. Every field starts as an empty string, so a column the
 * response left out shows as empty text. StkSrcOrStkID and RatioTEXT are worked out only in toCell
 * and have no case in setField.
 */
package telbeVik.format.SBBillTable;

import telbeVik.kernel.Garvario.define.TradeTextFormatter;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.status.DefaultColorTheme;
import format.NumberFormatter;

public class BillTableDetail {
    /**
     * Each field holds the text exactly as stored by setField, which the parser trims first;
     * formatting happens only when toCell reads the field.
     */
    private String brokerNo = "";
    private String seqNo = "";
    private String stockSource = "";
    private String stockNo = "";
    private String stockName = "";
    private String marketType = "";
    private String marketTypeText = "";
    private String stockType = "";
    private String marketPrice = "";
    private String startDate = "";
    private String contractQty = "";
    private String brokerName = "";
    private String marketValue = "";
    private String cost = "";
    private String profit = "";
    private String ratio = "";
    private String currency = "";
    private String currencyText = "";
    private String rate = "";
    private String rateDate = "";
    private String realCost = "";
    private String realProfit = "";
    private String realRatio = "";
    private String custodian = "";

    /**
     * Plain text and numeric columns get the grey bill-data colour, while Profit, Ratio,
     * RatioTEXT, RealProfit and RealRatio get the colour chosen by formatAmountColored. Every
     * current enum constant has a case here; a constant added without one makes this return null,
     * and a null field throws NullPointerException at the switch.
     */
    public DefaultColorTheme toCell(SBBillTableResDetailDataEnumType_GarvarioG field) {
        switch (field) {
            // Shows the stock source when there is one and falls back to the stock number
            // otherwise; e.g. stockSource "" and stockNo "ABC" gives the cell "ABC".
            case StkSrcOrStkID:
                if (!stockSource.equals("")) {
                    return new DefaultColorTheme(stockSource, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                } else {
                    return new DefaultColorTheme(stockNo, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                }
            case StkSrc:
                return new DefaultColorTheme(stockSource, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Bhno:
                return new DefaultColorTheme(brokerNo, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Cseq:
                return new DefaultColorTheme(seqNo, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Stk:
                return new DefaultColorTheme(stockNo, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case StkNm:
                return new DefaultColorTheme(stockName, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case MType:
                return new DefaultColorTheme(marketType, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case MTypeTXT:
                return new DefaultColorTheme(marketTypeText, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case StkType:
                return new DefaultColorTheme(stockType, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case MPrice:
                // Numeric columns pass the raw string through formatSmart before display, while
                // text columns are shown as received.
                return new DefaultColorTheme(NumberFormatter.formatSmart(marketPrice), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case StDate:
                return new DefaultColorTheme(startDate, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case CnSqty:
                return new DefaultColorTheme(NumberFormatter.formatSmart(contractQty), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case BhnoNm:
                return new DefaultColorTheme(brokerName, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case MV:
                return new DefaultColorTheme(NumberFormatter.formatSmart(marketValue), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Cost:
                return new DefaultColorTheme(NumberFormatter.formatSmart(cost), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Profit:
                // Profit and Ratio reach formatAmountColored unformatted, unlike RealProfit below,
                // which goes through formatSmart first.
                return TradeTextFormatter.formatAmountColored(profit);
            case Ratio:
                return TradeTextFormatter.formatAmountColored(ratio);
            case RatioTEXT:
                // appends a percent sign, and shows a zero ratio as "-"
                String ratioText = !ratio.contains("%") ? String.format("%s%s", ratio, "%") : ratio;
                // Only the exact text "0.00%" becomes "-". For example, "0.00" becomes "0.00%" and
                // then "-", and "12.5" becomes "12.5%". A ratio of "0" ends up as "0%" and stays,
                // and an empty ratio ends up as "%".
                ratioText = ratioText.equals("0.00%") ? "-" : ratioText;
                return TradeTextFormatter.formatAmountColored(ratioText);

            case Curr:
                return new DefaultColorTheme(currency, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case CurrTXT:
                return new DefaultColorTheme(currencyText, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case Rate:
                return new DefaultColorTheme(NumberFormatter.formatSmart(rate), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case RateDate:
                return new DefaultColorTheme(rateDate, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case RealCost:
                return new DefaultColorTheme(NumberFormatter.formatSmart(realCost), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case RealProfit:
                // RealProfit is formatted and then coloured; RealRatio is coloured as received.
                return TradeTextFormatter.formatAmountColored(NumberFormatter.formatSmart(realProfit));
            case RealRatio:
                return TradeTextFormatter.formatAmountColored(realRatio);
            case CustoDian:
                return new DefaultColorTheme(custodian, UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
        }
        return null;
    }

    /**
     * A constant with no case, such as StkSrcOrStkID or RatioTEXT, is ignored. A second call for
     * the same field overwrites the first, so when an element repeats in the response, its last
     * value is the one kept.
     */
    public void setField(SBBillTableResDetailDataEnumType_GarvarioG field, String value) {
        switch (field) {
            case StkSrc:
                stockSource = value;
                break;
            case Bhno:
                brokerNo = value;
                break;
            case Cseq:
                seqNo = value;
                break;
            case Stk:
                stockNo = value;
                break;
            case StkNm:
                stockName = value;
                break;
            case MType:
                marketType = value;
                break;
            case MTypeTXT:
                marketTypeText = value;
                break;
            case StkType:
                stockType = value;
                break;
            case MPrice:
                marketPrice = value;
                break;
            case StDate:
                startDate = value;
                break;
            case CnSqty:
                contractQty = value;
                break;
            case BhnoNm:
                brokerName = value;
                break;
            case MV:
                marketValue = value;
                break;
            case Cost:
                cost = value;
                break;
            case Profit:
                profit = value;
                break;
            case Ratio:
                ratio = value;
                break;
            case Curr:
                currency = value;
                break;
            case CurrTXT:
                currencyText = value;
                break;
            case Rate:
                rate = value;
                break;
            case RateDate:
                rateDate = value;
                break;
            case RealCost:
                realCost = value;
                break;
            case RealProfit:
                realProfit = value;
                break;
            case RealRatio:
                realRatio = value;
                break;
            case CustoDian:
                custodian = value;
                break;
        }
    }
}
