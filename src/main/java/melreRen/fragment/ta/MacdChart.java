/*
 * Computes MACD from the close: DIF, its signal line and the difference between them. The
 * difference is drawn as a two-colour histogram with the first two as lines over it. The three
 * periods start from the constructor values. loadSettings replaces each one from its own
 * preference key, clamped to at least 1, before recalculating. recalculate stores the series in
 * idctLines in the order DIF, MACD, OSC, and drawContent relies on that order by index.
 */
package melreRen.fragment.ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;

/**
 * MACD: DIF = EMA(short) - EMA(long) of the close, MACD = EMA(signal) of DIF, OSC = DIF - MACD
 * (drawn as bars). An EMA starts at the first value and goes on with alpha = 2 / (n + 1).
 */
public class MacdChart extends IndicatorBase {
    private final SharedPreferences preferences;
    private int shortPeriod;
    private int longPeriod;
    private int signalPeriod;

    public MacdChart(Context context, SharedPreferences preferences) {
        this(context, preferences, "TA_IDCT_MACD_CHART", "MACD", 12, 26, 9);
    }

    protected MacdChart(Context context, SharedPreferences preferences, String code, String title,
                        int shortPeriod, int longPeriod, int signalPeriod) {
        super(context, code, title);
        this.preferences = preferences;
        this.shortPeriod = shortPeriod;
        this.longPeriod = longPeriod;
        this.signalPeriod = signalPeriod;
        idctNames = new String[]{"DIF", "MACD", "OSC"};
        idctColors = new int[]{TaColors.yellowColor, TaColors.cyanColor, TaColors.orangeColor};
        loadSettings();
    }

    static double[] ema(double[] values, int period) {
        double[] ema = new double[values.length];
        // Seeded with the first value, so there is no NaN lead-in and every bar has a value.
        // Example with period 3: alpha is 0.5, and values 10, 12 give 10, 11.
        double alpha = 2.0 / (period + 1);
        for (int i = 0; i < values.length; i++) {
            ema[i] = i == 0 ? values[0] : ema[i - 1] + alpha * (values[i] - ema[i - 1]);
        }
        return ema;
    }

    static DoubleSeries[] macd(double[] close, int shortPeriod, int longPeriod, int signalPeriod) {
        double[] fast = ema(close, shortPeriod), slow = ema(close, longPeriod);
        double[] dif = new double[close.length];
        for (int i = 0; i < close.length; i++) {
            dif[i] = fast[i] - slow[i];
        }
        // The signal is an EMA of DIF, so it can only run after the whole DIF array exists.
        double[] signal = ema(dif, signalPeriod);
        DoubleSeries difSeries = new DoubleSeries(), macdSeries = new DoubleSeries(), oscSeries = new DoubleSeries();
        for (int i = 0; i < close.length; i++) {
            difSeries.add(dif[i]);
            macdSeries.add(signal[i]);
            // OSC is the gap between DIF and its signal, and it is the series drawn as bars.
            oscSeries.add(dif[i] - signal[i]);
        }
        return new DoubleSeries[]{difSeries, macdSeries, oscSeries};
    }

    @Override
    public void loadSettings() {
        if (preferences != null) {
            shortPeriod = Math.max(1, preferences.getInt(code + "_SHORT", shortPeriod));
            longPeriod = Math.max(1, preferences.getInt(code + "_LONG", longPeriod));
            signalPeriod = Math.max(1, preferences.getInt(code + "_SIGNAL", signalPeriod));
        }
        recalculate();
    }

    @Override
    protected void recalculate() {
        if (data == null || data.getBarCount() == 0) {
            return;
        }
        idctLines = macd(column(3), shortPeriod, longPeriod, signalPeriod);
        computeLineRange();
    }

    @Override
    public void drawContent(Canvas c) {
        if (idctLines == null || xPositions == null || xPositions.size() == 0) {
            return;
        }
        // The bars are drawn first and then DIF and MACD, so the lines sit over the histogram.
        // Index 2 is OSC, and indexes 0 and 1 pair with idctColors.
        IndicatorRenderer.drawHistogram(c, paint, xPositions, startIndex, endIndex, getBounds(), valueMax, valueMin,
                idctLines[2], TaColors.redColors[0], TaColors.greenColors[0]);
        for (int i = 0; i < 2; i++) {
            IndicatorRenderer.drawLine(c, paint, idctColors[i], getBounds(), xPositions, startIndex, endIndex,
                    valueMax, valueMin, idctLines[i], 1.6f);
        }
    }
}
