/*
 * Marks the bar index where a time group starts, with its label.
 */
package melreRen.fragment.chart;

public class TendencyItem {

    public int index = 0;
    public String timeText = "";
    public boolean marked = false;
}
