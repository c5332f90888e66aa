/*
 * Computes Williams %R from the bars' high, low and close as one line. The period is read from the
 * preference under the code, clamped to at least 1, and used in the line name. recalculate stores
 * the series without a range step; fixedRange is set in the constructor.
 */
package melreRen.fragment.ta;

import android.content.Context;
import android.content.SharedPreferences;

/** Williams %R: (highest high - close) / (highest high - lowest low) * 100 over the period. */
public class WmsrChart extends IndicatorBase {
    private final SharedPreferences preferences;
    private int period = 14;

    public WmsrChart(Context context, SharedPreferences preferences) {
        super(context, "TA_IDCT_WMSR_CHART", "WMSR");
        this.preferences = preferences;
        fixedRange = true;
        idctColors = new int[]{TaColors.yellowColor};
        loadSettings();
    }

    static DoubleSeries wmsr(double[] high, double[] low, double[] close, int period) {
        DoubleSeries series = new DoubleSeries();
        for (int i = 0; i < close.length; i++) {
            if (i < period - 1) {
                series.add(Double.NaN);
                continue;
            }
            double highest = high[i], lowest = low[i];
            // Covers the window of period bars ending at i, seeded with bar i.
            for (int n = i - period + 1; n < i; n++) {
                highest = Math.max(highest, high[n]);
                lowest = Math.min(lowest, low[n]);
            }
            // A flat window gives 0. Example: high 20, low 10 and close 15 give 50, and a close at
            // the high gives 0.
            series.add(highest == lowest ? 0 : (highest - close[i]) / (highest - lowest) * 100);
        }
        return series;
    }

    @Override
    public void loadSettings() {
        if (preferences != null) {
            period = Math.max(1, preferences.getInt(code, period));
        }
        idctNames = new String[]{"WMSR" + period};
        recalculate();
    }

    @Override
    protected void recalculate() {
        if (data == null || data.getBarCount() == 0) {
            return;
        }
        idctLines = new DoubleSeries[]{wmsr(column(10), column(11), column(3), period)};
    }
}
