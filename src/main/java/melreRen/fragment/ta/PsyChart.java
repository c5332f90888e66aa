/*
 * Computes the psychological line from the close: the percentage of rising bars among the last
 * period bars. The period comes from the preference under the code, clamped to at least 1, and
 * also sets the line name. fixedRange is set in the constructor, and recalculate stores the series
 * without computing a line range.
 */
package melreRen.fragment.ta;

import android.content.Context;
import android.content.SharedPreferences;

/** Psychological line: share of the last period bars that closed above the bar before, in %. */
public class PsyChart extends IndicatorBase {
    private final SharedPreferences preferences;
    private int period = 12;

    public PsyChart(Context context, SharedPreferences preferences) {
        super(context, "TA_IDCT_PSY_CHART", "PSY");
        this.preferences = preferences;
        fixedRange = true;
        idctColors = new int[]{TaColors.yellowColor};
        loadSettings();
    }

    static DoubleSeries psy(double[] close, int period) {
        DoubleSeries series = new DoubleSeries();
        for (int i = 0; i < close.length; i++) {
            // Each rise compares a bar with the one before it, so a full window needs period + 1
            // closes. Bars before index period stay NaN.
            if (i < period) {
                series.add(Double.NaN);
                continue;
            }
            int rises = 0;
            for (int n = i - period + 1; n <= i; n++) {
                if (close[n] > close[n - 1]) {
                    rises++;
                }
            }
            // Example with period 4: 3 rising bars give 75.
            series.add(rises * 100.0 / period);
        }
        return series;
    }

    @Override
    public void loadSettings() {
        if (preferences != null) {
            period = Math.max(1, preferences.getInt(code, period));
        }
        idctNames = new String[]{"PSY" + period};
        recalculate();
    }

    @Override
    protected void recalculate() {
        if (data == null || data.getBarCount() == 0) {
            return;
        }
        idctLines = new DoubleSeries[]{psy(column(3), period)};
    }
}
