/*
 * Static drawing routines that the indicator charts call: lines, volume bars, a histogram built
 * from the zero line, and candles. Each routine loops from start to end but stops at the last x
 * position or the last available value, so a shorter series simply ends the drawing early. Each
 * resets the paint it is given first, so settings from the caller do not carry over.
 */
package melreRen.fragment.ta;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.midero.aBkManager.symbol.ChartSeries;

import java.util.Vector;

/**
 * Draws indicator data into a chart rectangle; bar startIndex + i sits at xPositions[i] and values
 * map linearly from max (rect top) to min (rect bottom). NaN entries are gaps.
 */
public class IndicatorRenderer {

    public static void drawLine(Canvas c, Paint paint, int color, Rect rect, Vector<Float> xPositions,
                                int start, int end, double max, double min, DoubleSeries series, float width) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        // A segment is drawn only between two consecutive non-NaN values. A NaN clears hasLast, so
        // the values 5, NaN, 7 draw no segment at all.
        float lastX = 0, lastY = 0;
        boolean hasLast = false;
        for (int i = start; i <= end && i - start < xPositions.size() && i < series.size(); i++) {
            double value = series.get(i);
            if (Double.isNaN(value)) {
                hasLast = false;
                continue;
            }
            float x = xPositions.elementAt(i - start);
            float y = TaMath.interpolateInt(rect.top, rect.bottom, max, min, value);
            if (hasLast) {
                c.drawLine(lastX, lastY, x, y, paint);
            }
            lastX = x;
            lastY = y;
            hasLast = true;
        }
    }

    /** Volume bars of column field, red when the close rose against the bar before, else green. */
    public static void drawBars(Canvas c, Paint paint, Vector<Float> xPositions, int start, int end, Rect rect,
                                double max, double min, int field, ChartSeries data) {
        paint.reset();
        float half = barHalfWidth(xPositions);
        for (int i = start; i <= end && i - start < xPositions.size() && i < data.getBarCount(); i++) {
            // The first bar has no previous close, so it counts as rising. An unchanged close also
            // draws red.
            boolean up = i == 0 || data.getValue(i, 3) >= data.getValue(i - 1, 3);
            paint.setColor(up ? TaColors.redColors[0] : TaColors.greenColors[0]);
            float x = xPositions.elementAt(i - start);
            float y = TaMath.interpolateInt(rect.top, rect.bottom, max, min, data.getValue(i, field));
            // Each bar runs from the value's y down to the bottom of the rectangle.
            c.drawRect(x - half, y, x + half, rect.bottom, paint);
        }
    }

    /** Bars from the zero line: upColor above it, downColor below. */
    public static void drawHistogram(Canvas c, Paint paint, Vector<Float> xPositions, int start, int end, Rect rect,
                                     double max, double min, DoubleSeries series, int upColor, int downColor) {
        paint.reset();
        float half = barHalfWidth(xPositions);
        // The zero line's y is computed once. Taking the min and max against it orders the
        // rectangle's top and bottom, so negative values hang below the zero line.
        float zero = TaMath.interpolateInt(rect.top, rect.bottom, max, min, 0);
        for (int i = start; i <= end && i - start < xPositions.size() && i < series.size(); i++) {
            double value = series.get(i);
            if (Double.isNaN(value)) {
                continue;
            }
            paint.setColor(value >= 0 ? upColor : downColor);
            float x = xPositions.elementAt(i - start);
            float y = TaMath.interpolateInt(rect.top, rect.bottom, max, min, value);
            c.drawRect(x - half, Math.min(y, zero), x + half, Math.max(y, zero), paint);
        }
    }

    /** Candles of open (9), high (10), low (11) and close (3): red when close >= open, else green. */
    public static void drawCandles(Canvas c, Paint paint, Vector<Float> xPositions, int start, int end, Rect rect,
                                   double max, double min, ChartSeries data) {
        paint.reset();
        float half = barHalfWidth(xPositions);
        for (int i = start; i <= end && i - start < xPositions.size() && i < data.getBarCount(); i++) {
            double open = data.getValue(i, 9), close = data.getValue(i, 3);
            paint.setColor(close >= open ? TaColors.redColors[0] : TaColors.greenColors[0]);
            float x = xPositions.elementAt(i - start);
            // The wick runs from the high down to the low.
            c.drawLine(x, TaMath.interpolateInt(rect.top, rect.bottom, max, min, data.getValue(i, 10)),
                    x, TaMath.interpolateInt(rect.top, rect.bottom, max, min, data.getValue(i, 11)), paint);
            float yOpen = TaMath.interpolateInt(rect.top, rect.bottom, max, min, open);
            float yClose = TaMath.interpolateInt(rect.top, rect.bottom, max, min, close);
            // The +1 keeps a candle whose open equals its close visible as a one-pixel body.
            c.drawRect(x - half, Math.min(yOpen, yClose), x + half, Math.max(yOpen, yClose) + 1, paint);
        }
    }

    /**
     * The half width is 35% of the gap between the first two x positions, with a floor of 1 px. A
     * 10 px gap gives 3.5 px. With fewer than two positions the half width is 2 px.
     */
    static float barHalfWidth(Vector<Float> xPositions) {
        if (xPositions.size() < 2) {
            return 2;
        }
        return Math.max(1, (xPositions.elementAt(1) - xPositions.elementAt(0)) * 0.35f);
    }
}
