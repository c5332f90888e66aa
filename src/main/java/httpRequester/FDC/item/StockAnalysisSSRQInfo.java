/*
 * A plain data holder with no methods: every field is a public string or int that the reader sets
 * directly. Nothing here parses or converts, so each amount stays in the page's text form and any
 * field left unset is null (marketType is 0). The fields come in three sets of fourteen,
 * columnLabel, currentValue and lastYearValue, which share the same index numbers.
 */
package httpRequester.FDC.item;

/**
 * Financial report page of a Hong Kong or US stock as read by StockAnalysisParser: column labels,
 * the current period's values and those of the period one year earlier.
 */
public class StockAnalysisSSRQInfo {
    /** 0 Hong Kong, 1 other markets. */
    public int marketType;
    /**
     * Date of the period that the currentValue fields belong to; kept as the page's text.
     */
    public String currentPeriodDate;
    /**
     * Date of the period that the lastYearValue fields belong to.
     */
    public String lastYearPeriodDate;
    public String columnLabel1;
    public String columnLabel2;
    public String columnLabel3;
    public String columnLabel4;
    public String columnLabel5;
    public String columnLabel6;
    public String columnLabel7;
    public String columnLabel8;
    public String columnLabel9;
    public String columnLabel10;
    public String columnLabel11;
    public String columnLabel12;
    public String columnLabel13;
    public String columnLabel14;
    public String currentValue1;
    public String currentValue2;
    public String currentValue3;
    public String currentValue4;
    public String currentValue5;
    public String currentValue6;
    public String currentValue7;
    public String currentValue8;
    public String currentValue9;
    public String currentValue10;
    public String currentValue11;
    public String currentValue12;
    public String currentValue13;
    public String currentValue14;
    public String lastYearValue1;
    public String lastYearValue2;
    public String lastYearValue3;
    public String lastYearValue4;
    public String lastYearValue5;
    public String lastYearValue6;
    public String lastYearValue7;
    public String lastYearValue8;
    public String lastYearValue9;
    public String lastYearValue10;
    public String lastYearValue11;
    public String lastYearValue12;
    public String lastYearValue13;
    public String lastYearValue14;
}
