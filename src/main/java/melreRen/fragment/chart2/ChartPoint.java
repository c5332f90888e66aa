package melreRen.fragment.chart2;

/**
 * One bar of the intraday chart: its row in the price series, its time slot, its prices and volume,
 * and the y coordinates ChartRenderer caches for the visible bars.
 */
public class ChartPoint {
    public int row;
    public int index;
    public double open;
    public double high;
    public double low;
    public double close;
    public double volume;
    public float openY;
    public float highY;
    public float lowY;
    public float closeY;
    public float volumeY;

    public double maxPrice() {
        return Math.max(high, Math.max(open, close));
    }

    public double minPrice() {
        return Math.min(low, Math.min(open, close));
    }
}
