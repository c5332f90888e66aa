/*
 * Holds the summary of an unrealized gains query together with its list of detail rows, and turns
 * each summary field into a display object. Values arrive through setValue keyed by
 * SUnSolmeFenSumResEnumType_Garvario: String values fill the summary fields, ErrorCode and
 * ErrorMsg fill the inherited code and name, and AddData appends UnrealizedGainsDetail rows.
 * getSummaryValue reads the same keys back, and getDetailValue reaches a row by index and
 * delegates to that row's getValue. The base class learns which code means success and which means
 * a disconnect through two overridden methods.
 */
package telbeVik.format.SUnrealized;

import android.text.TextUtils;

import java.util.ArrayList;

import format.NumberFormatter;

import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class UnrealizedGainsSumResult extends SUnrealizedByteResponseBase {

    /**
     * Summary fields hold raw text and start empty; the ALL, USD and CNY groups each keep one
     * string per measure.
     */
    private String bhno = "";
    private String account="";
    private String costAll = "";
    private String costUsd = "";
    private String costCny = "";
    private String financeAll = "";
    private String financeUsd = "";
    private String financeCny = "";
    private String marketValueAll = "";
    private String marketValueUsd = "";
    private String marketValueCny = "";
    private String profitAll = "";
    private String profitUsd = "";
    private String profitCny = "";
    private String interestAll = "";
    private String interestUsd = "";
    private String interestCny = "";
    private String ratioAll="";
    private String ratioUsd="";
    private String ratioCny="";
    /**
     * Detail rows in the order AddData received them; created empty by the constructor and
     * re-created by setValue if found null.
     */
    private ArrayList<UnrealizedGainsDetail> details = null;

    public UnrealizedGainsSumResult() {
        details = new ArrayList<UnrealizedGainsDetail>();
        details.clear();
    }

    /**
     * Reports a disconnect only when code equals the disconnectOldGw marker, and returns null
     * otherwise. code must be non-null here, since equals is called on it.
     */
    @Override
    protected String getDisconnectErrorCode() {
        if(this.code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString())){
            return UserDefine_Garvario.QueryResult.disconnectOldGw.toString();
        }
        return null;
    }

    @Override
    protected String getSuccessCode() {
        return UserDefine_Garvario.QueryResult.success.toString();
    }



    /**
     * Returns the display object of one field of the row at index, or null when index is at or
     * past the end; with three rows, index 3 yields null. index must be zero or more, since only
     * the upper bound is checked here.
     */
    public Object getDetailValue(SUnSolmeFenSumResDetailDataEnumType_Garvario dataType, int index)
    {
        if ((details != null) && (details.size() > index))
        {
            return details.get(index).getValue(dataType);
        }
        else
        {
            return null;
        }
    }

    /**
     * Wraps each summary field for display. Branch, account, error code and message are shown as
     * plain text in white, the figures in grey or in the helper's colour.
     */
    public Object getSummaryValue(SUnSolmeFenSumResEnumType_Garvario dataType) {
        switch (dataType) {
            case Bhno:
                return new DefaultColorTheme(bhno, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case Account:
                return new DefaultColorTheme(account,UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case FinanceALL:
                // formatOrDefault is given "-" as its fallback text for the finance figures.
                return new DefaultColorTheme(NumberFormatter.formatOrDefault(financeAll, "-"), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case FinanceUSD:
                return new DefaultColorTheme(NumberFormatter.formatOrDefault(financeUsd, "-"), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case FinanceCNY:
                return new DefaultColorTheme(NumberFormatter.formatOrDefault(financeCny, "-"), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case MarketvalueALL:
                // Market value and cost go through formatSmart, with no fallback text.
                return new DefaultColorTheme(NumberFormatter.formatSmart(marketValueAll),UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case MarketvalueUSD:
                return new DefaultColorTheme(NumberFormatter.formatSmart(marketValueUsd),UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case MarketvalueCNY:
                return new DefaultColorTheme(NumberFormatter.formatSmart(marketValueCny),UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case ProfitALL:
                // Profit, ratio and interest are coloured by the helper from their raw text.
                return GarvarioDefineHelper.profitColor(profitAll);
            case ProfitUSD:
                return GarvarioDefineHelper.profitColor(profitUsd);
            case ProfitCNY:
                return GarvarioDefineHelper.profitColor(profitCny);
            case CostALL:
                return new DefaultColorTheme(NumberFormatter.formatSmart(costAll), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case CostUSD:
                return new DefaultColorTheme(NumberFormatter.formatSmart(costUsd), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case CostCNY:
                return new DefaultColorTheme(NumberFormatter.formatSmart(costCny), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case InterestALL:
                // An empty interest value shows as a grey dash instead of being passed to
                // profitColor.
                if(true==TextUtils.isEmpty(interestAll)){
                    return new DefaultColorTheme("-",UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                }
                return GarvarioDefineHelper.profitColor(interestAll);
            case InterestUSD:
                if(true==TextUtils.isEmpty(interestUsd)){
                    return new DefaultColorTheme("-",UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                }
                return GarvarioDefineHelper.profitColor(interestUsd);
            case InterestCNY:
                if(true==TextUtils.isEmpty(interestCny)){
                    return new DefaultColorTheme("-",UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                }
                return GarvarioDefineHelper.profitColor(interestCny);
            // Error code and message come from the inherited code and name fields, which setValue
            // fills under ErrorCode and ErrorMsg.
            case ErrorCode:
                return new DefaultColorTheme(code, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case ErrorMsg:
                return new DefaultColorTheme(name, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case RatioALL:
                return GarvarioDefineHelper.profitColor(ratioAll);
            case RatioUSD:
                return GarvarioDefineHelper.profitColor(ratioUsd);
            case RatioCNY:
                return GarvarioDefineHelper.profitColor(ratioCny);
            // Returns the list this object holds, not a copy, so rows a caller adds or removes
            // show up here too.
            case DetailData:
                return details;
            default:
                return null;
        }
    }

    /**
     * Same lookup as getSummaryValue under a second name.
     */
    public Object getValue(SUnSolmeFenSumResEnumType_Garvario dataType) {
        return getSummaryValue(dataType);
    }

    /**
     * Returns the same list that getSummaryValue gives for DetailData.
     */
    public ArrayList<UnrealizedGainsDetail> getDetails(){
        return details;
    }

    /**
     * Stores a value under one key. value must be non-null, since getClass is called on it. A
     * value is taken only when its runtime class name equals that of String; anything else is
     * dropped without notice and the field keeps its old text.
     */
    public void setValue(SUnSolmeFenSumResEnumType_Garvario attr, Object value) {
        switch (attr) {
            case Bhno:
                if (value.getClass().getName().equals(String.class.getName())) {
                    bhno = (String) value;
                }
                break;
            case Account:
                if (value.getClass().getName().equals(String.class.getName())) {
                    account = (String) value;
                }
                break;
            case FinanceALL:
                if (value.getClass().getName().equals(String.class.getName())) {
                    financeAll = (String) value;
                }
                break;
            case FinanceUSD:
                if (value.getClass().getName().equals(String.class.getName())) {
                    financeUsd = (String) value;
                }
                break;
            case FinanceCNY:
                if (value.getClass().getName().equals(String.class.getName())) {
                    financeCny = (String) value;
                }
                break;
            case MarketvalueALL:
                if (value.getClass().getName().equals(String.class.getName())) {
                    marketValueAll = (String) value;
                }
                break;
            case MarketvalueUSD:
                if (value.getClass().getName().equals(String.class.getName())) {
                    marketValueUsd = (String) value;
                }
                break;
            case MarketvalueCNY:
                if (value.getClass().getName().equals(String.class.getName())) {
                    marketValueCny = (String) value;
                }
                break;
            case ProfitALL:
                if (value.getClass().getName().equals(String.class.getName())) {
                    profitAll = (String) value;
                }
                break;
            case ProfitUSD:
                if (value.getClass().getName().equals(String.class.getName())) {
                    profitUsd = (String) value;
                }
                break;
            case ProfitCNY:
                if (value.getClass().getName().equals(String.class.getName())) {
                    profitCny = (String) value;
                }
                break;
            case CostALL:
                if (value.getClass().getName().equals(String.class.getName())) {
                    costAll = (String) value;
                }
                break;
            case CostUSD:
                if (value.getClass().getName().equals(String.class.getName())) {
                    costUsd = (String) value;
                }
                break;
            case CostCNY:
                if (value.getClass().getName().equals(String.class.getName())) {
                    costCny = (String) value;
                }
                break;
            case InterestALL:
                if (value.getClass().getName().equals(String.class.getName())) {
                    interestAll = (String) value;
                }
                break;
            case InterestUSD:
                if (value.getClass().getName().equals(String.class.getName())) {
                    interestUsd = (String) value;
                }
                break;
            case InterestCNY:
                if (value.getClass().getName().equals(String.class.getName())) {
                    interestCny = (String) value;
                }
                break;
            // ErrorCode writes the inherited code, which getDisconnectErrorCode compares against
            // the disconnect marker.
            case ErrorCode:
                if (value.getClass().getName().equals(String.class.getName())) {
                    code = (String) value;
                }
                break;
            case ErrorMsg:
                if (value.getClass().getName().equals(String.class.getName())) {
                    name = (String) value;
                }
                break;
            case RatioALL:
                if (value.getClass().getName().equals(String.class.getName())){
                    ratioAll =(String)value;
                }
                break;
            case RatioUSD:
                if (value.getClass().getName().equals(String.class.getName())){
                    ratioUsd =(String)value;
                }
                break;
            case RatioCNY:
                if (value.getClass().getName().equals(String.class.getName())){
                    ratioCny =(String)value;
                }
                break;
            // The list is re-created if null, then the value is appended only when its class is
            // exactly UnrealizedGainsDetail, because the class names are compared; a subclass
            // instance is dropped. Adding the same row twice stores it twice.
            case AddData:
                if (details == null) {
                    details = new ArrayList<UnrealizedGainsDetail>();
                }
                if (value.getClass().getName().equals(UnrealizedGainsDetail.class.getName())) {
                    details.add((UnrealizedGainsDetail) value);
                }
                break;
            // Keys with no case, such as DetailData, change nothing.
            default:
                break;
        }
    }
}
