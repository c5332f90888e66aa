/*
 * Holds one price bar's open, high, low and close prices, its volume figures and its ratios as
 * public fields, all starting at zero. The max and min getters compare all four prices instead of
 * trusting highPrice and lowPrice, so a high of 10 with a close of 11 gives a max of 11.
 */
package melreRen.fragment.chart;

public class PriceRange {


    public int count = 0;
    public double openPrice = 0;
    public double highPrice = 0;
    public double lowPrice = 0;
    public double closePrice = 0;
    public float volumeRatio= 0;
    public double totalVolume = 0;
    public float volumeRatioAverage = 0;
    public float openRatio;
    public float highRatio;
    public float lowRatio;

    public double getMaxPrice() {
        double max = highPrice;
        if (openPrice > max)
            max = openPrice;
        if (lowPrice > max)
            max = lowPrice;
        if (closePrice > max)
            max = closePrice;
        return max;
    }

    public double getMinPrice() {
        double min = lowPrice;
        if (openPrice < min)
            min = openPrice;
        if (highPrice < min)
            min = highPrice;
        if (closePrice < min)
            min = closePrice;
        return min;
    }
}
