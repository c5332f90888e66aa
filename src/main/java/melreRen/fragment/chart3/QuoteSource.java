package melreRen.fragment.chart3;

import java.util.ArrayList;

/** The time axis of the mini intraday line: its slot range and the ticks on it. */
public class QuoteSource {
    private final ArrayList<TickItem> ticks = new ArrayList<>();
    private int start = 0;
    private int end = 0;

    public void init(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public void clear() {
        ticks.clear();
        start = 0;
        end = 0;
    }

    public void add(TickItem tick) {
        ticks.add(tick);
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public ArrayList<TickItem> getTicks() {
        return ticks;
    }
}
