package httpRequester.FDC.item;

import java.util.ArrayList;
import java.util.Arrays;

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

    /** Labels of the Hong Kong layout, v1 to v16. */
    public ArrayList<String> getPrimaryTitles() {
        return new ArrayList<String>(Arrays.asList(labelV1, labelV2, labelV3, labelV4, labelV5On, labelV6, labelV7, labelV8,
                labelV9, labelV10, labelV11, labelV12, labelV13, labelV14, labelV15, labelV16));
    }

    public ArrayList<String> getPrimaryValues() {
        return new ArrayList<String>(Arrays.asList(valueV1, valueV2, valueV3, valueV4, valueV5On, valueV6, valueV7, valueV8,
                valueV9, valueV10, valueV11, valueV12, valueV13, valueV14, valueV15, valueV16));
    }

    /** Labels of the other markets' layout, v1 to v11. */
    public ArrayList<String> getSecondaryTitles() {
        return new ArrayList<String>(getPrimaryTitles().subList(0, 11));
    }

    public ArrayList<String> getSecondaryValues() {
        return new ArrayList<String>(getPrimaryValues().subList(0, 11));
    }
}
