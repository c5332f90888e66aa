package httpRequester.FDC.item;

/**
 * Company profile page of a Hong Kong or US stock as read by StockAnalysisParser: the label row
 * (labelV..) and the value row (valueV..) of an FDC table.
 */
public class StockAnalysisSBInfo {
    public boolean isHongKong;
    public String labelV1;
    public String labelV2;
    public String labelV3;
    public String labelV4;
    public String labelV5On;
    public String labelV6;
    public String labelV7;
    public String labelV8;
    public String labelV9;
    public String labelV10;
    public String labelV11;
    public String labelV12;
    public String labelV13;
    public String labelV14;
    public String labelV15;
    public String labelV16;
    public String valueV1;
    public String valueV2;
    public String valueV3;
    public String valueV4;
    public String valueV5On;
    public String valueV6;
    public String valueV7;
    public String valueV8;
    public String valueV9;
    public String valueV10;
    public String valueV11;
    public String valueV12;
    public String valueV13;
    public String valueV14;
    public String valueV15;
    public String valueV16;
}
