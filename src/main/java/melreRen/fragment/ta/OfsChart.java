package melreRen.fragment.ta;

import android.content.Context;

/**
 * The OFS (or OFS ratio) chart: one daily series of the symbol's series cache as a line, matched
 * to the bars by date the way RemainChart does; the caller sets the series id.
 */
public class OfsChart extends RemainChart {
    public OfsChart(Context context, String name) {
        super(context, name);
        idctNames = new String[]{"OFS"};
    }
}
