/*
 * Holds the bar index range and the group-start items for the tendency chart; QuoteTendencyView
 * clears it, sets the range and then appends items in bar order. getItems returns the live list
 * rather than a copy, so a holder of that list sees later rebuilds. Null items are ignored.
 */
package melreRen.fragment.chart;

import java.util.ArrayList;

public class TendencyList {

    private int startIndex = 0;
    private int endIndex = 0;
    private ArrayList<TendencyItem> items = new ArrayList<>();

    public TendencyList() {
        this.clear();
    }

    public int getEndIndex() {
        return this.endIndex;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public ArrayList<TendencyItem> getItems() {
        return this.items;
    }

    public void addItem(TendencyItem item) {
        if (item != null) {
            this.items.add(item);
        }
    }

    public void clear() {
        synchronized (this) {
            this.startIndex = 0;
            this.endIndex = 0;
            this.items.clear();
        }
    }

    public void setRange(int start, int end) {
        this.startIndex = start;
        this.endIndex = end;
    }
}
