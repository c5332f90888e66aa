package melreRen.fragment.chart3;

/** A time-axis tick at a slot; isDivide marks the break between two trading sessions. */
public class TickItem {
    public int index;
    public boolean isDivide;
}
