/*
 * Draws candles and marks a parabolic SAR value for each bar as a dot. Settings are whole
 * hundredths: loadSettings clamps the step to at least 1 and the maximum to at least the step.
 * recalculate then divides both by 100 and runs sar on columns 10, 11 and 3. sar carries
 * direction, stop, extreme and acceleration from bar to bar, so each value depends on all the bars
 * before it.
 */
package melreRen.fragment.ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Parabolic SAR over the candles. The acceleration factor starts at step, grows by step at each
 * new extreme up to max, and the stop flips to the extreme when price crosses it. Settings are in
 * hundredths: code_AF (2 = 0.02) and code_MAX (20 = 0.2).
 */
public class SarChart extends IndicatorBase {
    private final SharedPreferences preferences;
    private int step = 2;
    private int max = 20;

    public SarChart(Context context, SharedPreferences preferences) {
        super(context, "TA_IDCT_SAR_CHART", "SAR");
        this.preferences = preferences;
        includePrices = true;
        idctNames = new String[]{"SAR"};
        idctColors = new int[]{TaColors.cyanColor};
        loadSettings();
    }

    static DoubleSeries sar(double[] high, double[] low, double[] close, double step, double max) {
        DoubleSeries series = new DoubleSeries();
        if (close.length == 0) {
            return series;
        }
        // Bar 0 only seeds the state and has no stop of its own.
        series.add(Double.NaN);
        // The starting direction follows the first two closes, and a single bar counts as rising.
        boolean up = close.length < 2 || close[1] >= close[0];
        double stop = up ? low[0] : high[0];
        double extreme = up ? high[0] : low[0];
        double af = step;
        for (int i = 1; i < close.length; i++) {
            // Moves the stop toward the extreme by af of the gap. Example: stop 10, extreme 12 and
            // af 0.02 give 10.04.
            stop = stop + af * (extreme - stop);
            if (up) {
                // In a rise the stop may not pass above the previous two lows. On bar 1 only bar 0
                // exists, so its low is used twice.
                stop = Math.min(stop, Math.min(low[i - 1], i > 1 ? low[i - 2] : low[i - 1]));
                if (low[i] < stop) {
                    up = false;
                    // A flip puts the stop at the old extreme and restarts both the extreme and af
                    // from this bar.
                    stop = extreme;
                    extreme = low[i];
                    af = step;
                } else if (high[i] > extreme) {
                    extreme = high[i];
                    // af grows only on a new extreme and is capped at max.
                    af = Math.min(af + step, max);
                }
            } else {
                // Mirrors the rising case using highs.
                stop = Math.max(stop, Math.max(high[i - 1], i > 1 ? high[i - 2] : high[i - 1]));
                if (high[i] > stop) {
                    up = true;
                    stop = extreme;
                    extreme = high[i];
                    af = step;
                } else if (low[i] < extreme) {
                    extreme = low[i];
                    af = Math.min(af + step, max);
                }
            }
            series.add(stop);
        }
        return series;
    }

    @Override
    public void loadSettings() {
        if (preferences != null) {
            step = Math.max(1, preferences.getInt(code + "_AF", step));
            max = Math.max(step, preferences.getInt(code + "_MAX", max));
        }
        recalculate();
    }

    @Override
    protected void recalculate() {
        if (data == null || data.getBarCount() == 0) {
            return;
        }
        idctLines = new DoubleSeries[]{sar(column(10), column(11), column(3), step / 100.0, max / 100.0)};
        computeLineRange();
    }

    @Override
    public void drawContent(Canvas c) {
        if (data == null || idctLines == null || xPositions == null || xPositions.size() == 0) {
            return;
        }
        Rect rect = getBounds();
        IndicatorRenderer.drawCandles(c, paint, xPositions, startIndex, endIndex, rect, valueMax, valueMin, data);
        // The paint is shared with the candle drawing, so it is reset before the dot style is set.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(idctColors[0]);
        float radius = scaleSize(1.5);
        // The loop stops at whichever ends first: the visible range, the pixel positions or the
        // SAR series. NaN values, such as bar 0, get no dot.
        for (int i = startIndex; i <= endIndex && i - startIndex < xPositions.size() && i < idctLines[0].size(); i++) {
            double v = idctLines[0].get(i);
            if (!Double.isNaN(v)) {
                c.drawCircle(xPositions.elementAt(i - startIndex),
                        TaMath.interpolateInt(rect.top, rect.bottom, valueMax, valueMin, v), radius, paint);
            }
        }
    }
}
