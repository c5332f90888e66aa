/*
 * Computes the momentum of the close against the close period bars earlier, plus a simple average
 * of it, shown as two lines. The momentum period is read from the preference under the code and
 * the average's period from a fixed key, both clamped to at least 1. The line names are rebuilt
 * from the periods before recalculating.
 */
package melreRen.fragment.ta;

import android.content.Context;
import android.content.SharedPreferences;

/** Momentum: close - close of period bars before, with its moving average. */
public class MtmChart extends IndicatorBase {
    private final SharedPreferences preferences;
    private int period = 10;
    private int maPeriod = 10;

    public MtmChart(Context context, SharedPreferences preferences) {
        super(context, "TA_IDCT_MTM_CHART", "MTM");
        this.preferences = preferences;
        idctColors = new int[]{TaColors.yellowColor, TaColors.orangeColor};
        loadSettings();
    }

    static DoubleSeries[] mtm(double[] close, int period, int maPeriod) {
        DoubleSeries mtm = new DoubleSeries(), ma = new DoubleSeries();
        for (int i = 0; i < close.length; i++) {
            // The first period bars have no earlier close and stay NaN. Example with period 10:
            // bar 10 is close[10] - close[0].
            mtm.add(i < period ? Double.NaN : close[i] - close[i - period]);
            // The average waits until maPeriod momentum values exist, so its first value is at bar
            // period + maPeriod - 1 and its window never holds a NaN.
            if (i < period + maPeriod - 1) {
                ma.add(Double.NaN);
            } else {
                ma.add(TaMath.average(mtm, i - maPeriod + 1, i));
            }
        }
        return new DoubleSeries[]{mtm, ma};
    }

    @Override
    public void loadSettings() {
        if (preferences != null) {
            period = Math.max(1, preferences.getInt(code, period));
            maPeriod = Math.max(1, preferences.getInt("TA_IDCT_MTM_CHART_MA", maPeriod));
        }
        idctNames = new String[]{"MTM" + period, "MA" + maPeriod};
        recalculate();
    }

    @Override
    protected void recalculate() {
        if (data == null || data.getBarCount() == 0) {
            return;
        }
        idctLines = mtm(column(3), period, maPeriod);
        computeLineRange();
    }
}
