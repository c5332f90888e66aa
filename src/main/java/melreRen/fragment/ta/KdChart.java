/*
 * Computes the KD stochastic and its J line from high, low and close, and shows the three as
 * lines. The period is read from the preference stored under the code itself, falls back to the
 * constructor's default and is clamped to at least 1. loadSettings stores the period and
 * recomputes. recalculate feeds columns 10, 11 and 3 into kd and then asks the base for the value
 * range.
 */
package melreRen.fragment.ta;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * KD stochastic with J: RSV = (C - lowest low) / (highest high - lowest low) * 100 over the
 * period, K = 2/3 K' + 1/3 RSV, D = 2/3 D' + 1/3 K (both starting at 50), J = 3K - 2D.
 */
public class KdChart extends IndicatorBase {
    private final SharedPreferences preferences;
    private final int defaultPeriod;
    private int period;

    public KdChart(Context context, SharedPreferences preferences) {
        this(context, preferences, "TA_IDCT_KD_CHART", "KD,J", 9);
    }

    protected KdChart(Context context, SharedPreferences preferences, String code, String title, int defaultPeriod) {
        super(context, code, title);
        this.preferences = preferences;
        this.defaultPeriod = defaultPeriod;
        period = defaultPeriod;
        idctNames = new String[]{"K", "D", "J"};
        idctColors = new int[]{TaColors.yellowColor, TaColors.orangeColor, TaColors.cyanColor};
        loadSettings();
    }

    static DoubleSeries[] kd(double[] high, double[] low, double[] close, int period) {
        DoubleSeries k = new DoubleSeries(), d = new DoubleSeries(), j = new DoubleSeries();
        // K and D carry over from bar to bar, both seeded at 50. Bars before the first full window
        // add NaN and leave them untouched.
        double kValue = 50, dValue = 50;
        for (int i = 0; i < close.length; i++) {
            if (i < period - 1) {
                k.add(Double.NaN);
                d.add(Double.NaN);
                j.add(Double.NaN);
                continue;
            }
            double highest = high[i], lowest = low[i];
            // Covers the window of period bars ending at i. Seeding with bar i itself means a
            // period of 1 skips the loop.
            for (int n = i - period + 1; n < i; n++) {
                highest = Math.max(highest, high[n]);
                lowest = Math.min(lowest, low[n]);
            }
            // A flat window would divide by zero, so RSV is taken as 50 there. Example: high 12,
            // low 8 and close 11 give RSV 75, then K = 50*2/3 + 75/3 = 58.33, D = 52.78 and J =
            // 69.44.
            double rsv = (highest == lowest) ? 50 : (close[i] - lowest) / (highest - lowest) * 100;
            kValue = kValue * 2 / 3 + rsv / 3;
            dValue = dValue * 2 / 3 + kValue / 3;
            k.add(kValue);
            d.add(dValue);
            j.add(3 * kValue - 2 * dValue);
        }
        return new DoubleSeries[]{k, d, j};
    }

    @Override
    public void loadSettings() {
        if (preferences != null) {
            period = Math.max(1, preferences.getInt(code, defaultPeriod));
        }
        recalculate();
    }

    @Override
    protected void recalculate() {
        if (data == null || data.getBarCount() == 0) {
            return;
        }
        idctLines = kd(column(10), column(11), column(3), period);
        computeLineRange();
    }
}
