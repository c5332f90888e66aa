/*
 * Holds shared constant colors, indicator ids and titles for the technical-analysis charts, plus a
 * helper for text size. The id and title arrays are parallel by index. scaledSize turns a design
 * size into screen pixels through ScreenScaler and falls back to a fixed default.
 */
package melreRen.fragment.ta;

import android.app.Activity;
import android.graphics.Color;

import app.layout.ScreenScaler;

public class TaColors
{
    /**
     * Each two-entry array repeats the same shade, so index 0 and index 1 give the same color.
     */
    public static final int[] redColors = {Color.rgb(255, 0, 0),
            Color.rgb(255, 0, 0)};
    public static final int[] greenColors = {Color.rgb(0, 239, 0),
            Color.rgb(0, 239, 0)};
    public static final int[] noColors = {Color.WHITE,
            Color.WHITE};
    /**
     * Evaluates to a grey of 90 in each channel.
     */
    public static final int gridColor = Color.rgb(110 - 20, 110 - 20, 110 - 20);
    public static final int axisColor = Color.rgb(171, 174, 183);

    public final static int yellowColor = Color.rgb(255, 255, 0);
    public final static int orangeColor = Color.rgb(242, 103, 0);
    public final static int cyanColor = Color.rgb(0, 255, 255);
    public static final int lightBlueColor = Color.rgb(128, 128, 255);

    /**
     * Three shades from lightest to darkest; kLineColors and bollingerColors hold identical
     * values.
     */
    public static final int[] kLineColors = {Color.rgb(0, 100, 150), Color.rgb(0, 60, 100),Color.rgb(0,30,50)};
    public static final int[] bollingerColors = {Color.rgb(0,100,150), Color.rgb(0,60,100),Color.rgb(0,30,50)};

    public static final int[] tealColors = {Color.rgb(65, 193, 202), Color.rgb(46, 114, 119),Color.rgb(25,25,25)};
    public static final int[] blueGradientColors = {Color.rgb(0, 120, 150), Color.rgb(0, 80, 100),Color.rgb(0,0,0)};

    public static final int[] redWhiteColors = {Color.rgb(255, 0, 0), Color.rgb(255, 255, 255)};
    public static final int[] greenWhiteColors = {Color.rgb(0, 255, 0), Color.rgb(255, 255, 255)};

    public final static int textColor = Color.rgb(25, 25, 25);
    public final static int borderColor = Color.rgb(25, 25, 25);

    public final static int[] blueColors = {Color.argb(255,0,82,225), Color.argb(255,0,82,225), Color.argb(255,0,82,225)};

    /**
     * Each id matches the title at the same index in overlayTitles, with three entries in each
     * array, so reordering one array requires reordering the other.
     */
    public static final String[] overlayChartIds = {"TA_IDCT_K_CHART","TA_IDCT_BBAND_CHART","TA_IDCT_SAR_CHART"};
    public static final String[] overlayTitles = {"K線圖", "布林通道","SAR"};

    /**
     * Twenty ids, parallel by index with the twenty entries of subChartTitles; the trailing comma
     * adds no element. The first id is the one VolumeChart passes to its base class.
     */
    public static final String[] subChartIds = {"TA_IDCT_VOL_CHART",
            "TA_IDCT_KD_CHART",
            "TA_IDCT_MACD_CHART",
            "TA_IDCT_RSI_CHART",
            "TA_IDCT_BIAS_CHART",
            "TA_IDCT_WMSR_CHART", "TA_IDCT_MTM_CHART",

            "TA_IDCT_PSY_CHART",
            "TA_IDCT_FOREIGN_BUY_SELL_CHART",
            "TA_IDCT_INVESTMENT_BUY_SELL_CHART",
            "TA_IDCT_DEALER_BUY_SELL_CHART",
            "TA_IDCT_FINANCE_BUY_SELL_CHART",
            "TA_IDCT_FINANCEBILL_BUY_SELL_CHART",
            "TA_IDCT_FINANCE_REMAIN_CHART",
            "TA_IDCT_FINANCEBILL_REMAIN_CHART",
            "TA_IDCT_TRUST_RATIO_CHART",
            "TA_IDCT_OFS_CHART",
            "TA_IDCT_OFS_RATIO_CHART", "TA_IDCT_INDEX_MARGIN_REMAIN_CHART",
            "TA_IDCT_OI_CHART",};

    public static final String[] subChartTitles = {"VOL",
            "KD,J",
            "MACD",
            "RSI", "BIAS", "WMSR","MTM",
            "PSY", 
            "外資買賣", "投信買賣", "自營商買賣", "融資買賣", "融券買賣", "融資餘額",
            "融券餘額", "券資比", "當沖張數", "當沖比", "大盤融資餘額", "OI"};

    /**
     * Private and never reassigned in this class, so it serves as the fixed fallback pixel size.
     */
    private static int defaultSize = 24;

    /**
     * Returns the scaled pixel size of value, or 24 when ScreenScaler.getInstance yields null. In
     * that fallback value is ignored, so scaledSize(a, 11) and scaledSize(a, 40) both give 24.
     */
    public static int scaledSize(Activity activity, double value)
    {
        int size = defaultSize;
        ScreenScaler sc = ScreenScaler.getInstance(activity);
        if (sc != null)
            size = sc.scale(value);
        return size;
    }

    public static int getDefaultSize()
    {
        return defaultSize;
    }
}
