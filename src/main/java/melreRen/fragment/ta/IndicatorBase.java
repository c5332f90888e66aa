package melreRen.fragment.ta;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import com.midero.aBkManager.symbol.ChartSeries;
import com.midero.aBkManager.symbol.ItemSubscription;
import com.midero.aBkManager.symbol.SeriesCache;

import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * One chart of TechnicalAnalysisView: its bounds inside the view, the visible bar range, the bar
 * x positions and the series it is computed from. Subclasses compute their lines in recalculate()
 * and draw them; entry i of xPositions belongs to bar startIndex + i. A line indicator only fills
 * idctLines (NaN before its window is full); drawing, legend and scale then come from here.
 */
public abstract class IndicatorBase {

    /** Colours and state the view hands to its charts. */
    public interface DataSource {
        boolean isLoaded();
        int getSelectedIndex();
        int[] getPriceColors();
        int[] getVolumeColors();
        int[] getBackgroundColors();
        int[] getLineColors();
    }

    protected final Context context;
    protected final String code;
    protected final String title;
    protected final Paint paint = new Paint();

    protected ChartSeries data = null;
    protected SeriesCache auxData = null;
    protected ItemSubscription extraData = null;
    protected Vector<Float> xPositions = null;
    protected HashMap<String, String> labels = null;

    protected int startIndex = 0;
    protected int endIndex = 0;
    protected int maxIndex = 0;
    protected int left, top, right, bottom;
    /** Set for the index codes, whose volume column carries turnover (column 34). */
    protected boolean showTurnover = false;
    protected DataSource dataSource = null;

    /** Lines of a line indicator, with their legend names and colours; null for other charts. */
    protected DoubleSeries[] idctLines = null;
    protected String[] idctNames = null;
    protected int[] idctColors = null;
    protected double valueMax = 100;
    protected double valueMin = 0;
    /** Oscillators on a fixed 0..100 scale keep valueMax and valueMin. */
    protected boolean fixedRange = false;
    /** Charts drawn over the candles also fit the bars' highs and lows into the scale. */
    protected boolean includePrices = false;

    private boolean collapsed = false;
    private int chartType = 0;

    public IndicatorBase(Context context, String code, String title) {
        this.context = context;
        this.code = code;
        this.title = title;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /** A collapsed chart draws only its frame as grid, without the inner lines. */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    /** 0: a volume-type chart, whose column follows the symbol (turnover for index codes). */
    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    public void setBounds(float left, float top, float right, float bottom) {
        this.left = (int) left;
        this.top = (int) top;
        this.right = (int) right;
        this.bottom = (int) bottom;
    }

    protected Rect getBounds() {
        return new Rect(left, top, right, bottom);
    }

    public int getTopY() {
        return top;
    }

    public int getBottomY() {
        return bottom;
    }

    public boolean containsPoint(float x, float y) {
        return x >= left && x < right && y >= top && y < bottom;
    }

    public void updateLabels(Vector<Float> positions, HashMap<String, String> labels) {
        this.xPositions = positions;
        this.labels = labels;
    }

    /** Moves the visible window; a new bar count rebuilds, a shift only rescales. */
    public void setRange(int first, int last, int max) {
        int oldRange = endIndex - startIndex;
        startIndex = first;
        endIndex = last;
        maxIndex = max;
        if (oldRange != last - first) {
            onRangeChanged(oldRange);
        } else {
            updateRange();
        }
    }

    /** dataChanged: bars were added or replaced, so every line is computed again. */
    public void refreshData(int first, int last, int max, boolean rangeChanged, boolean dataChanged) {
        int oldRange = endIndex - startIndex;
        startIndex = first;
        endIndex = last;
        maxIndex = max;
        if (dataChanged) {
            recalculate();
        } else if (rangeChanged) {
            onRangeChanged(oldRange);
        } else {
            updateRange();
        }
    }

    public void onDataChanged(ChartSeries chartSeries, SeriesCache seriesCache, ItemSubscription itemSubscription) {
        data = chartSeries;
        auxData = seriesCache;
        extraData = itemSubscription;
        showTurnover = chartType == 0 && chartSeries != null && chartSeries.isSpecial();
        recalculate();
    }

    public abstract void loadSettings();

    protected abstract void recalculate();

    protected void onRangeChanged(int oldRange) {
        recalculate();
    }

    protected void updateRange() {
        computeLineRange();
    }

    /** Values of one column for every bar, oldest first. */
    protected double[] column(int field) {
        double[] values = new double[data.getBarCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = data.getValue(i, field);
        }
        return values;
    }

    private boolean hasLines() {
        return data != null && data.getBarCount() > 0 && xPositions != null && xPositions.size() > 0
                && idctLines != null;
    }

    /** Scale of the visible part of the lines; a fixed range (e.g. 0..100) is kept. */
    protected void computeLineRange() {
        if (fixedRange || !hasLines() || startIndex < 0 || endIndex >= data.getBarCount()) {
            return;
        }
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        for (DoubleSeries line : idctLines) {
            for (int i = startIndex; i <= endIndex && i < line.size(); i++) {
                double v = line.get(i);
                if (!Double.isNaN(v)) {
                    max = Math.max(max, v);
                    min = Math.min(min, v);
                }
            }
        }
        if (includePrices) {
            max = Math.max(max, TaMath.maxColumn(10, data, startIndex, endIndex));
            min = Math.min(min, TaMath.minColumn(11, data, startIndex, endIndex));
        }
        if (max < min) {
            return;
        }
        if (max == min) {
            max += 1;
            min -= 1;
        }
        valueMax = max;
        valueMin = min;
    }

    public void drawContent(Canvas c) {
        if (!hasLines()) {
            return;
        }
        for (int i = 0; i < idctLines.length; i++) {
            IndicatorRenderer.drawLine(c, paint, idctColors[i], getBounds(), xPositions, startIndex, endIndex,
                    valueMax, valueMin, idctLines[i], 1.6f);
        }
    }

    /** name:value of every line at the cursor bar, in the line's colour. */
    public void drawLegend(Canvas c, int cursorPos) {
        if (!hasLines()) {
            return;
        }
        float x = getLegendX() + 10;
        float y = getLegendY() - 2 + scaleSize(11);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(scaleSize(11));
        for (int i = 0; i < idctLines.length; i++) {
            int index = startIndex + cursorPos;
            double v = index < idctLines[i].size() ? idctLines[i].get(index) : Double.NaN;
            String name = idctNames[i] + ":";
            String value = Double.isNaN(v) ? "-" : String.format(Locale.US, "%.2f", v);
            paint.setColor(idctColors[i]);
            c.drawText(name, x, y, paint);
            x += paint.measureText(name);
            paint.setColor(Color.WHITE);
            c.drawText(value, x, y, paint);
            x += paint.measureText(value) + 10;
        }
    }

    /** Value tag of the first line at the cursor bar. */
    public void drawValueAt(Canvas c, int pos, float mouseX) {
        if (!hasLines() || pos < 0 || pos >= xPositions.size() || startIndex + pos >= idctLines[0].size()) {
            return;
        }
        double v = idctLines[0].get(startIndex + pos);
        if (Double.isNaN(v)) {
            return;
        }
        Rect rect = getBounds();
        drawValueTag(c, xPositions.elementAt(pos), TaMath.interpolateInt(rect.top, rect.bottom, valueMax, valueMin, v),
                String.format(Locale.US, "%.2f", v));
    }

    public void drawAxis(Canvas c) {
        if (!hasLines()) {
            return;
        }
        Rect rect = getBounds();
        drawScale(c, true, valueMax, valueMin, 2, rect.top, rect.bottom, rect.left, rect.right);
    }

    public void drawOverlay(Canvas c) {
    }

    public void drawPreview(Canvas c) {
    }

    /** Fills the chart with the background gradient from the data source. */
    public void drawBackdrop(Canvas c) {
        if (dataSource == null || bottom <= top) {
            return;
        }
        int[] colors = dataSource.getBackgroundColors();
        paint.reset();
        paint.setShader(new LinearGradient(0, top, 0, bottom, colors, null, Shader.TileMode.CLAMP));
        c.drawRect(left, top, right, bottom, paint);
        paint.setShader(null);
    }

    /** Frame; unless collapsed, also the quarter lines and a vertical line at each date label. */
    public void drawGrid(Canvas c) {
        paint.reset();
        paint.setColor(TaColors.gridColor);
        paint.setStyle(Paint.Style.STROKE);
        c.drawRect(left, top, right - 1, bottom - 1, paint);
        if (collapsed) {
            return;
        }
        float h = (bottom - top) / 4.0f;
        for (int i = 1; i < 4; i++) {
            c.drawLine(left, top + h * i, right, top + h * i, paint);
        }
        if (labels != null && xPositions != null) {
            for (String key : labels.keySet()) {
                int pos = Integer.parseInt(key);
                if (pos >= 0 && pos < xPositions.size()) {
                    float x = xPositions.elementAt(pos);
                    c.drawLine(x, top, x, bottom, paint);
                }
            }
        }
    }

    /** Vertical cursor line at the touched bar. */
    public void drawMarker(Canvas c, int pos) {
        if (xPositions == null || pos < 0 || pos >= xPositions.size()) {
            return;
        }
        paint.reset();
        paint.setColor(TaColors.axisColor);
        float x = xPositions.elementAt(pos);
        c.drawLine(x, top, x, bottom, paint);
    }

    protected float scaleSize(double value) {
        return (float) value * context.getResources().getDisplayMetrics().density;
    }

    protected int getLegendX() {
        return left;
    }

    protected int getLegendY() {
        return top;
    }

    protected double getPlotTop() {
        return top;
    }

    protected double getPlotBottom() {
        return bottom;
    }

    protected double getPlotLeft() {
        return left;
    }

    protected double getPlotRight() {
        return right;
    }

    /** A horizontal line at y with the value in a box at the right edge. */
    protected void drawValueTag(Canvas c, float x, float y, String text) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(scaleSize(10));
        paint.setColor(TaColors.axisColor);
        c.drawLine(left, y, right, y, paint);
        float w = paint.measureText(text) + 6;
        float h = scaleSize(12);
        c.drawRect(right - w, y - h / 2, right, y + h / 2, paint);
        paint.setColor(TaColors.textColor);
        c.drawText(text, right - w + 3, y + h / 2 - 3, paint);
    }

    /** Max and min labels at the right edge of the plot, and the middle value when withMid. */
    protected void drawScale(Canvas c, boolean withMid, double max, double min, int decimals,
                             int plotTop, int plotBottom, int plotLeft, int plotRight) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(TaColors.axisColor);
        float size = scaleSize(10);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.RIGHT);
        String format = "%." + decimals + "f";
        c.drawText(String.format(Locale.US, format, max), plotRight - 2, plotTop + size, paint);
        if (withMid) {
            c.drawText(String.format(Locale.US, format, (max + min) / 2), plotRight - 2,
                    (plotTop + plotBottom) / 2.0f + size / 2, paint);
        }
        c.drawText(String.format(Locale.US, format, min), plotRight - 2, plotBottom - 2, paint);
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
