package melreRen.fragment.chart3;

/**
 * A time-axis tick at a slot; isDivide marks the break between two trading sessions. The texture
 * chart draws the label under the tick and a white guide where highlight is set.
 */
public class TickItem {
    public int index;
    public boolean isDivide;
    public String label = "";
    public boolean highlight;
}
