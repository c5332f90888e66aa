package melreRen.fragment.ta;

import android.content.Context;

/**
 * Day-trade lots (當沖張數) or day-trade ratio (當沖比), as TaColors titles these charts: one
 * daily series of the symbol's series cache as a line, matched to the bars by date the way
 * RemainChart does, which gives them this project's series ids (no others are known).
 */
public class OfsChart extends RemainChart {
    public OfsChart(Context context, String name) {
        super(context, name);
        idctNames = new String[]{name.equalsIgnoreCase("TA_IDCT_OFS_RATIO_CHART") ? "當沖比" : "當沖張數"};
    }
}
