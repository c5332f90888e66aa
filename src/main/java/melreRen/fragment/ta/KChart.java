/*
 * Draws price candles and overlays up to three simple moving averages of the close on them.
 * Construction ends in loadSettings, which reads the on/off switch digits and the periods from the
 * preferences and then calls recalculate. recalculate builds only the enabled lines, keeps
 * idctNames, idctColors and idctLines parallel, and then asks the base to compute the value range.
 * drawContent paints the candles first and then lets the base draw the lines over them.
 */
package melreRen.fragment.ta;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Candles with up to three moving averages of the close. Settings as the volume chart: code_MA1..3
 * periods (5, 10, 20) and code_SWITCH, one digit per line (default 111).
 */
public class KChart extends IndicatorBase {
    protected final SharedPreferences preferences;
    /**
     * Slot i belongs to line MA(i+1), as in enabled and colors; loadSettings overwrites these
     * defaults with values clamped to at least 1.
     */
    protected final int[] periods = {5, 10, 20};
    private final boolean[] enabled = {true, true, true};
    private final int[] colors = {TaColors.yellowColor, TaColors.orangeColor, TaColors.cyanColor};

    public KChart(Context context, SharedPreferences preferences) {
        this(context, preferences, "TA_IDCT_K_CHART", "K線圖");
    }

    protected KChart(Context context, SharedPreferences preferences, String code, String title) {
        super(context, code, title);
        this.preferences = preferences;
        includePrices = true;
        loadSettings();
    }

    /** Simple moving average; NaN until period bars exist. */
    static DoubleSeries movingAverage(double[] values, int period) {
        DoubleSeries series = new DoubleSeries();
        // Keeps a running sum: each step adds the new value and drops the one that left the
        // window. Example with period 3 and values 1, 2, 3, 4: the output is NaN, NaN, 2, 3.
        double sum = 0;
        for (int i = 0; i < values.length; i++) {
            sum += values[i];
            if (i >= period) {
                sum -= values[i - period];
            }
            series.add(i < period - 1 ? Double.NaN : sum / period);
        }
        return series;
    }

    @Override
    public void loadSettings() {
        if (preferences != null) {
            // The switch is read as a decimal number with one digit per line, from hundreds down.
            // For example, 101 turns MA1 and MA3 on and MA2 off. Any nonzero digit counts as on.
            int switches = preferences.getInt(code + "_SWITCH", 111);
            enabled[0] = (switches / 100) != 0;
            enabled[1] = ((switches / 10) % 10) != 0;
            enabled[2] = (switches % 10) != 0;
            for (int i = 0; i < 3; i++) {
                // Periods below 1 are raised to 1, so movingAverage never divides by zero.
                periods[i] = Math.max(1, preferences.getInt(code + "_MA" + (i + 1), periods[i]));
            }
        }
        recalculate();
    }

    @Override
    protected void recalculate() {
        // Without bars there is nothing to compute, and the previous lines are left as they were.
        if (data == null || data.getBarCount() == 0) {
            return;
        }
        double[] close = column(3);
        ArrayList<DoubleSeries> lines = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Integer> lineColors = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            if (enabled[i]) {
                lines.add(movingAverage(close, periods[i]));
                names.add("MA" + periods[i]);
                lineColors.add(colors[i]);
            }
        }
        // The three lists grow together, so a disabled line drops out of names, colours and lines
        // at the same index; with all lines off the arrays are empty.
        idctNames = names.toArray(new String[0]);
        idctColors = new int[lineColors.size()];
        for (int i = 0; i < idctColors.length; i++) {
            idctColors[i] = lineColors.get(i);
        }
        idctLines = lines.toArray(new DoubleSeries[0]);
        computeLineRange();
    }

    @Override
    public void drawContent(Canvas c) {
        if (data == null || xPositions == null || xPositions.size() == 0) {
            return;
        }
        // The candles are painted before the base's lines so that the moving averages land on top
        // of them.
        IndicatorRenderer.drawCandles(c, paint, xPositions, startIndex, endIndex, getBounds(), valueMax, valueMin, data);
        super.drawContent(c);
    }

    /** Tag of the close at the cursor bar. */
    @Override
    public void drawValueAt(Canvas c, int pos, float mouseX) {
        // pos counts from the start of the visible window, so the bar index is startIndex + pos;
        // both the pixel list and the bar count must bound it.
        if (data == null || xPositions == null || pos < 0 || pos >= xPositions.size()
                || startIndex + pos >= data.getBarCount()) {
            return;
        }
        Rect rect = getBounds();
        double close = data.getValue(startIndex + pos, 3);
        // Passes top with valueMax and bottom with valueMin, the same scale the candles are drawn
        // with, so the tag sits level with that bar's close.
        drawValueTag(c, xPositions.elementAt(pos), TaMath.interpolateInt(rect.top, rect.bottom, valueMax, valueMin, close),
                data.formatValue(startIndex + pos, 3));
    }
}
