package melreRen.fragment.chart3;

/**
 * One minute slot of an intraday line. The mini line (MiniTendencyView) uses the slot number, the
 * price and its y; the texture chart (ChartRenderer) uses the row, the slot, the four prices of the
 * minute, its volume and their y values.
 */
public class ChartItem {
    public int tickIndex;
    public int xIndex;
    public double price;
    public float y;

    public int dataIndex;
    public int chartIndex;
    public double first;
    public double second;
    public double third;
    public double fourth;
    public double volume;
    public float firstY;
    public float secondY;
    public float thirdY;
    public float fourthY;
    public float volumeY;

    public double getHigh() {
        return Math.max(Math.max(first, second), Math.max(third, fourth));
    }

    public double getLow() {
        return Math.min(Math.min(first, second), Math.min(third, fourth));
    }
}
