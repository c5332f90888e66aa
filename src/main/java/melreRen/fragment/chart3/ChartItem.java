package melreRen.fragment.chart3;

/** One minute slot of the mini intraday line: slot number, the price filled in, and its y. */
public class ChartItem {
    public int tickIndex;
    public int xIndex;
    public double price;
    public float y;
}
