/*
 * Computes two BIAS lines from the close column, one for each of two periods read from
 * preferences. IndicatorBase then scales, draws and labels them. loadSettings rereads the periods,
 * rebuilds the legend names and recomputes the lines.
 */
package melreRen.fragment.ta;

import android.content.Context;
import android.content.SharedPreferences;

/** BIAS of two periods: (close - MA) / MA * 100. */
public class BiasChart extends IndicatorBase {
    private final SharedPreferences preferences;
    private final int[] periods = {6, 12};

    public BiasChart(Context context, SharedPreferences preferences) {
        super(context, "TA_IDCT_BIAS_CHART", "BIAS");
        this.preferences = preferences;
        idctColors = new int[]{TaColors.yellowColor, TaColors.orangeColor};
        loadSettings();
    }

    /**
     * Keeps a running sum of the last period closes. Example, period 3, closes 10, 11, 12: at i=2
     * the sum is 33 and ma is 11, giving (12-11)/11*100 ≈ 9.09. Earlier bars get NaN, and an
     * average of zero gives NaN instead of a division by zero.
     */
    static DoubleSeries bias(double[] close, int period) {
        DoubleSeries series = new DoubleSeries();
        double sum = 0;
        for (int i = 0; i < close.length; i++) {
            sum += close[i];
            if (i >= period) {
                sum -= close[i - period];
            }
            double ma = sum / period;
            series.add(i < period - 1 || ma == 0 ? Double.NaN : (close[i] - ma) / ma * 100);
        }
        return series;
    }

    @Override
    public void loadSettings() {
        if (preferences != null) {
            // Math.max keeps each period at 1 or more, so the average never divides by zero.
            periods[0] = Math.max(1, preferences.getInt("TA_IDCT_BIAS_CHART_1", periods[0]));
            periods[1] = Math.max(1, preferences.getInt("TA_IDCT_BIAS_CHART_2", periods[1]));
        }
        idctNames = new String[]{"BIAS" + periods[0], "BIAS" + periods[1]};
        recalculate();
    }

    @Override
    protected void recalculate() {
        if (data == null || data.getBarCount() == 0) {
            return;
        }
        double[] close = column(3);
        idctLines = new DoubleSeries[]{bias(close, periods[0]), bias(close, periods[1])};
        computeLineRange();
    }
}
