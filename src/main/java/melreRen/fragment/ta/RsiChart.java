/*
 * Computes two RSI lines from the close, with periods read from two fixed preference keys
 * (defaults 6 and 12), each clamped to at least 1. loadSettings renames the lines from the periods
 * and recalculates. recalculate runs rsi once per period on column 3 and stores the results
 * without computing a line range; fixedRange is set in the constructor.
 */
package melreRen.fragment.ta;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * RSI of two periods with Wilder's smoothing: the first average gain/loss is the plain mean of the
 * first period's changes, then avg = (avg' * (n - 1) + change) / n; RSI = 100 * gain / (gain + loss).
 */
public class RsiChart extends IndicatorBase {
    private final SharedPreferences preferences;
    private final int[] periods = {6, 12};

    public RsiChart(Context context, SharedPreferences preferences) {
        super(context, "TA_IDCT_RSI_CHART", "RSI");
        this.preferences = preferences;
        fixedRange = true;
        idctColors = new int[]{TaColors.yellowColor, TaColors.orangeColor};
        loadSettings();
    }

    static DoubleSeries rsi(double[] close, int period) {
        DoubleSeries series = new DoubleSeries();
        // gain and loss hold the running average gain and loss across bars.
        double gain = 0, loss = 0;
        for (int i = 0; i < close.length; i++) {
            double change = i == 0 ? 0 : close[i] - close[i - 1];
            double up = Math.max(change, 0), down = Math.max(-change, 0);
            if (i == 0) {
                series.add(Double.NaN);
                continue;
            }
            // Bars 1 to period each add their change divided by period, so at bar period the sums
            // equal the plain mean. Later bars switch to smoothing.
            if (i <= period) {
                gain += up / period;
                loss += down / period;
            } else {
                gain = (gain * (period - 1) + up) / period;
                loss = (loss * (period - 1) + down) / period;
            }
            if (i < period) {
                series.add(Double.NaN);
            } else {
                // A window with no change at all gives 50. Example with period 2 and closes 10,
                // 12, 11: gain is 1 and loss 0.5, so RSI is 66.67.
                series.add(gain + loss == 0 ? 50 : 100 * gain / (gain + loss));
            }
        }
        return series;
    }

    @Override
    public void loadSettings() {
        if (preferences != null) {
            periods[0] = Math.max(1, preferences.getInt("TA_IDCT_RSI_CHART_1", periods[0]));
            periods[1] = Math.max(1, preferences.getInt("TA_IDCT_RSI_CHART_2", periods[1]));
        }
        idctNames = new String[]{"RSI" + periods[0], "RSI" + periods[1]};
        recalculate();
    }

    @Override
    protected void recalculate() {
        if (data == null || data.getBarCount() == 0) {
            return;
        }
        double[] close = column(3);
        idctLines = new DoubleSeries[]{rsi(close, periods[0]), rsi(close, periods[1])};
    }
}
