/*
 * Holds the parsed reply of an unrealized gains query: per-currency totals for ALL, USD and CNY,
 * the branch and account, and a list of SUnrealizedGainsDetailRow. A parser writes it through
 * setSummaryValue, using AddData to append each detail row. The UI reads it through
 * getSummaryValue for the summary, and through getDetailValue or getDetailRow for rows. The error
 * code and message live in the code and name fields inherited from LinkStatus, which
 * getDisconnectErrorCode checks.
 */
package telbeVik.format.SUnrealized;

import android.text.TextUtils;

import java.util.ArrayList;

import format.NumberFormatter;
import telbeVik.status.DefaultColorTheme;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class SUnrealizedGainsResult extends SUnrealizedResponseBase {
    private String bhno = null;
    private String account = null;
    private String costAll = null;
    private String costUsd = null;
    private String costCny = null;
    private String financeAll = null;
    private String financeUsd = null;
    private String financeCny = null;
    private String marketValueAll = null;
    private String marketValueUsd = null;
    private String marketValueCny = null;
    private String profitAll = null;
    private String profitUsd = null;
    private String profitCny = null;
    private String interestAll = null;
    private String interestUsd = null;
    private String interestCny = null;
    private String ratioAll = null;
    private String ratioUsd = null;
    private String ratioCny = null;
    /**
     * The constructor always creates this list. AddData re-creates it if it is found null.
     */
    private ArrayList<SUnrealizedGainsDetailRow> detailRows = null;// default = null

    /**
     * Every summary string is set to "" so that the formatters and gain/loss cells never receive a
     * null from a field that the reply did not fill.
     */
    public SUnrealizedGainsResult() {
        bhno = "";
        account = "";
        financeAll = "";
        financeUsd = "";
        financeCny = "";
        marketValueAll = "";
        marketValueUsd = "";
        marketValueCny = "";
        costAll = "";
        costUsd = "";
        costCny = "";
        interestAll = "";
        interestUsd = "";
        interestCny = "";
        profitAll = "";
        profitUsd = "";
        profitCny = "";
        ratioAll = "";
        ratioUsd = "";
        ratioCny = "";

        detailRows = new ArrayList<>();
        detailRows.clear();
    }

    /**
     * Reports a disconnect only when the stored code equals the disconnectOldGw code, and returns
     * null otherwise. Because equals is called on code, code must already be set.
     */
    @Override
    protected String getDisconnectErrorCode() {
        if (this.code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString())) {
            return UserDefine_Garvario.QueryResult.disconnectOldGw.toString();
        } else {
            return null;
        }
    }

    @Override
    protected String getSuccessCode() {
        return (UserDefine_Garvario.QueryResult.success.toString());
    }

    /**
     * Guards only the upper bound. With three rows, iRow 3 or higher returns null. A negative iRow
     * reaches ArrayList.get and throws.
     */
    public Object getDetailValue(SUnSolmeFenResDetailDataEnumType_Garvario type, int iRow) {

        if (detailRows != null && detailRows.size() > iRow) {
            return detailRows.get(iRow).getCellValue(type);
        }

        return null;
    }

    /**
     * Bhno, Account and the error fields are white and plain amounts are grey. Profit, ratio and
     * interest get gain/loss coloring from GarvarioDefineHelper. Basket and AddData have no case and
     * return null.
     */
    public Object getSummaryValue(SUnSolmeFenResEnumType_Garvario type) {

        // Finance totals use formatOrDefault with "-" as the fallback, while market value and cost
        // go through formatSmart, so the two groups can show empty input differently.
        switch (type) {
            case Bhno:
                return new DefaultColorTheme(bhno, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case Account:
                return new DefaultColorTheme(account, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());

            case FinanceALL:
                return new DefaultColorTheme(NumberFormatter.formatOrDefault(financeAll, "-"), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case FinanceUSD:
                return new DefaultColorTheme(NumberFormatter.formatOrDefault(financeUsd, "-"), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case FinanceCNY:
                return new DefaultColorTheme(NumberFormatter.formatOrDefault(financeCny, "-"), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case MarketvalueALL:
                return new DefaultColorTheme(NumberFormatter.formatSmart(marketValueAll), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case MarketvalueUSD:
                return new DefaultColorTheme(NumberFormatter.formatSmart(marketValueUsd), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case MarketvalueCNY:
                return new DefaultColorTheme(NumberFormatter.formatSmart(marketValueCny), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            case ProfitALL:
                return GarvarioDefineHelper.getGainLossCell(profitAll);
            case ProfitUSD:
                return GarvarioDefineHelper.getGainLossCell(profitUsd);
            case ProfitCNY:
                return GarvarioDefineHelper.getGainLossCell(profitCny);

            case CostALL:
                return new DefaultColorTheme(NumberFormatter.formatSmart(costAll), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case CostUSD:
                return new DefaultColorTheme(NumberFormatter.formatSmart(costUsd), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
            case CostCNY:
                return new DefaultColorTheme(NumberFormatter.formatSmart(costCny), UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());

            // TextUtils.isEmpty is true for null or "", so an interest total the reply left out
            // shows "-" in grey. Only a non-empty value gets gain/loss coloring.
            case InterestALL: {
                if (true == TextUtils.isEmpty(interestAll)) {
                    return new DefaultColorTheme("-", UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                } else {
                    return GarvarioDefineHelper.getGainLossCell(interestAll);
                }
            }
            case InterestUSD: {
                if (true == TextUtils.isEmpty(interestUsd)) {
                    return new DefaultColorTheme("-", UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                } else {
                    return GarvarioDefineHelper.getGainLossCell(interestUsd);
                }
            }
            case InterestCNY:
                if (true == TextUtils.isEmpty(interestCny)) {
                    return new DefaultColorTheme("-", UserDefine_Garvario.Colors.HEX_BILL_DATA_GREY_COLOR.toString());
                } else {
                    return GarvarioDefineHelper.getGainLossCell(interestCny);
                }

            // Error code and message come from the inherited code and name fields, which
            // setSummaryValue fills for ErrorCode and ErrorMsg.
            case ErrorCode:
                return new DefaultColorTheme(code, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case ErrorMsg:
                return new DefaultColorTheme(name, UserDefine_Garvario.Colors.HEX_WHITE_COLOR.toString());
            case RatioALL:
                return GarvarioDefineHelper.getGainLossCell(ratioAll);
            case RatioUSD:
                return GarvarioDefineHelper.getGainLossCell(ratioUsd);
            case RatioCNY:
                return GarvarioDefineHelper.getGainLossCell(ratioCny);

            // Returns the stored list itself, so changes made by the caller change this result's
            // rows.
            case DetailData:
                return detailRows;
        }
        return null;
    }

    public ArrayList<SUnrealizedGainsDetailRow> getDetailRows() {
        return detailRows;
    }

    /**
     * Unlike getDetailValue, there is no index check here: an index outside 0 to size-1 makes
     * ArrayList.get throw.
     */
    public SUnrealizedGainsDetailRow getDetailRow(int iRow) {
        if (detailRows != null) {
            return detailRows.get(iRow);
        } else {
            return null;
        }
    }

    /**
     * A string field is assigned only when d's runtime class is exactly String, so any other type
     * leaves the field unchanged. For example, an Integer passed for CostALL keeps the earlier
     * costAll. d must be non-null because getClass is called on it. DetailData is ignored, and
     * Basket has no case.
     */
    public void setSummaryValue(SUnSolmeFenResEnumType_Garvario elementType, Object d) {

        switch (elementType) {


            case Account:
                if (d.getClass().getName().equals(String.class.getName())) {
                    account = (String) d;
                }
                break;


            case MarketvalueALL:
                if (d.getClass().getName().equals(String.class.getName())) {
                    marketValueAll = (String) d;
                }
                break;

            case MarketvalueUSD:
                if (d.getClass().getName().equals(String.class.getName())) {
                    marketValueUsd = (String) d;
                }
                break;

            case MarketvalueCNY:
                if (d.getClass().getName().equals(String.class.getName())) {
                    marketValueCny = (String) d;
                }
                break;

            case FinanceALL:
                if (d.getClass().getName().equals(String.class.getName())) {
                    financeAll = (String) d;
                }
                break;
            case FinanceUSD:
                if (d.getClass().getName().equals(String.class.getName())) {
                    financeUsd = (String) d;
                }
                break;
            case FinanceCNY:
                if (d.getClass().getName().equals(String.class.getName())) {
                    financeCny = (String) d;
                }
                break;


            case ProfitALL:
                if (d.getClass().getName().equals(String.class.getName())) {
                    profitAll = (String) d;
                }
                break;
            case ProfitUSD:
                if (d.getClass().getName().equals(String.class.getName())) {
                    profitUsd = (String) d;
                }
                break;
            case ProfitCNY:
                if (d.getClass().getName().equals(String.class.getName())) {
                    profitCny = (String) d;
                }
                break;


            case CostALL:
                if (d.getClass().getName().equals(String.class.getName())) {
                    costAll = (String) d;
                }
                break;
            case CostUSD:
                if (d.getClass().getName().equals(String.class.getName())) {
                    costUsd = (String) d;
                }
                break;
            case CostCNY:
                if (d.getClass().getName().equals(String.class.getName())) {
                    costCny = (String) d;
                }
                break;

            case InterestALL:
                if (d.getClass().getName().equals(String.class.getName())) {
                    interestAll = (String) d;
                }
                break;
            case InterestUSD:
                if (d.getClass().getName().equals(String.class.getName())) {
                    interestUsd = (String) d;
                }
                break;
            case InterestCNY:
                if (d.getClass().getName().equals(String.class.getName())) {
                    interestCny = (String) d;
                }
                break;

            // Writes the inherited code field that getDisconnectErrorCode compares against.
            case ErrorCode:
                if (d.getClass().getName().equals(String.class.getName())) {
                    code = (String) d;
                }
                break;
            case ErrorMsg:
                if (d.getClass().getName().equals(String.class.getName())) {
                    name = (String) d;
                }
                break;
            case RatioALL:
                if (d.getClass().getName().equals(String.class.getName())) {
                    ratioAll = (String) d;
                }
                break;
            case RatioUSD:
                if (d.getClass().getName().equals(String.class.getName())) {
                    ratioUsd = (String) d;
                }
                break;
            case RatioCNY:
                if (d.getClass().getName().equals(String.class.getName())) {
                    ratioCny = (String) d;
                }
                break;

            case DetailData:
                break;
            case Bhno:
                if (d.getClass().getName().equals(String.class.getName())) {
                    bhno = (String) d;
                }
                break;
            // Rows are appended in call order, so the index used by getDetailValue is the order of
            // the AddData calls. Only an object whose class is exactly SUnrealizedGainsDetailRow
            // is added.
            case AddData:
                if (detailRows == null) {
                    detailRows = new ArrayList<SUnrealizedGainsDetailRow>();
                }
                if (d.getClass().getName().equals(SUnrealizedGainsDetailRow.class.getName())) {
                    detailRows.add((SUnrealizedGainsDetailRow) d);
                }
                break;
        }
    }
}
