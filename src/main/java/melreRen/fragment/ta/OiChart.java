/*
 * Plots column 51 of the bars as a line next to its simple moving average from
 * KChart.movingAverage. The average's period is the preference under the code, clamped to at least
 * 1. loadSettings renames the second line to match before recalculating.
 */
package melreRen.fragment.ta;

import android.content.Context;
import android.content.SharedPreferences;

/** Open interest of a futures/options series (column 51) with its moving average. */
public class OiChart extends IndicatorBase {
    private final SharedPreferences preferences;
    private int maPeriod = 5;

    public OiChart(Context context, SharedPreferences preferences) {
        super(context, "TA_IDCT_OI_CHART", "OI");
        this.preferences = preferences;
        idctColors = new int[]{TaColors.yellowColor, TaColors.orangeColor};
        loadSettings();
    }

    @Override
    public void loadSettings() {
        if (preferences != null) {
            maPeriod = Math.max(1, preferences.getInt(code, maPeriod));
        }
        idctNames = new String[]{"OI", "MA" + maPeriod};
        recalculate();
    }

    @Override
    protected void recalculate() {
        if (data == null || data.getBarCount() == 0) {
            return;
        }
        double[] oi = column(51);
        DoubleSeries line = new DoubleSeries();
        // The values are copied into a series so that the raw line and its average share the same
        // bar indexes.
        for (double v : oi) {
            line.add(v);
        }
        idctLines = new DoubleSeries[]{line, KChart.movingAverage(oi, maPeriod)};
        computeLineRange();
    }
}
