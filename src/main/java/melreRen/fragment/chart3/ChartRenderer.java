/*
 * Draws an intraday price-and-volume chart onto an Android Canvas from a per-minute table, quote
 * values and trading-session windows. setViewSize and setOffsets set the plot rectangle, which is
 * split into three equal bands: the price range sits in the top two, with the base price on the
 * line between them, and volume in the bottom one. setData stores the tables, and configure builds
 * ChartItem objects from table rows, computes the price range and caches every visible item's y
 * positions. The draw methods then paint from those cached positions and the shared range fields.
 * All draw methods share one Paint and one Path, so each draw resets or restores the paint state
 * it uses.
 */
package melreRen.fragment.chart3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import melreRen.tools.MarketStatusChecker;
import melreRen.tools.PriceDirectionStyler;
import melreRen.tools.TradeStatusHelper;
import renvaTra.style.QuoteColors;

public class ChartRenderer {
    /**
     * Three translucent colours for the tooltip box background; drawTooltip spreads them
     * diagonally across the box with a clamped LinearGradient.
     */
    public static final int[] GRADIENT_COLORS =
    {
        Color.argb(170, 100, 100, 120),
        Color.argb(170, 60, 60, 70),
        Color.argb(170, 20, 20, 30)
    };

    /**
     * View size in pixels; together with the four offsets it defines the plot rectangle in
     * updateLayout.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Margins around the plot; offsetBottom also holds the time-axis labels, which drawTimeAxis
     * centres vertically inside it.
     */
    private float offsetLeft = 0f;
    private float offsetTop = 0f;
    private float offsetRight = 0f;
    private float offsetBottom = 0f;
    
    /**
     * Plot rectangle derived by updateLayout; every draw method positions against these, not
     * against the view size.
     */
    private float left = 0f;
    private float top = 0f;
    private float right = 0f;
    private float bottom = 0f;
    /**
     * A third of the plot height; both price bands and the volume band are this tall, so top +
     * volumeHeight is the base-price line and bottom - volumeHeight is the lowest price line.
     */
    private float volumeHeight = 0f;

    private Context context = null;
    private ChartDataSource dataSource = null;
    private QuoteSource quoteSource = null;
    /**
     * Chart points built by buildItems, in session order then row order; drawing reads it
     * directly, and getItems exposes the same list.
     */
    private ArrayList<ChartItem> items = new ArrayList<ChartItem>();

    private SymbolQuote quoteData = null;
    private MinData kLineTable = null;
    private SymbolDetail tradeSettings = null;
    private QuoteData sessionTimes = null;

    /**
     * Inclusive window of chart indices to draw; every loop skips items and ticks outside it, and
     * indexToX measures x from startIndex.
     */
    private int startIndex = 0;
    private int endIndex = 0;
    /**
     * Pixels between neighbouring chart indices.
     */
    private float indexSpacing = 0f;

    /**
     * Pixels per price unit below the base price, set to volumeHeight / (basePrice - minPrice), or
     * to 0 when the range is flat.
     */
    private double yRatio;
    /**
     * Pixels per price unit above the base price, set to volumeHeight / (maxPrice - basePrice).
     */
    private double upPriceScale = 0d;
    private double basePrice = 0d;
    private double maxPrice = 0d;
    private double minPrice = 0d;
    private double maxVolume = 0d;

    /**
     * True only when the data source reports it and quote columns 4 or 5 are non-zero; it then
     * selects the fixed range and boxed labels in drawLatestPrices.
     */
    private boolean hasPrevClose = false;
    private Paint paint = new Paint();

    /**
     * Scratch path for drawDashedLine, reset after each use so dashes do not pile up across calls.
     */
    private Path path = new Path();
    /**
     * Dash pattern of 2 px on, 3 px off, starting 1 px into the pattern.
     */
    private PathEffect dashEffect = new DashPathEffect(
        new float[] {2, 3, 2, 3}, 1);
    private PathEffect savedEffect = null;

    public ChartRenderer(Context context) {
        this.context = context;
    }

    /**
     * Recomputes the plot rectangle; with viewHeight 330 and offsets top 10 and bottom 20, bottom
     * is 310 and volumeHeight is 100.
     */
    private void updateLayout() {
        left = offsetLeft;
        right = viewWidth - offsetRight;
        top = offsetTop;
        bottom = viewHeight - offsetBottom;
        volumeHeight = (bottom - top) / 3f;
    }

    /**
     * Sets maxPrice, minPrice, basePrice, maxVolume and both scales; it must run before
     * updateItemPositions or priceToY uses stale scales. It returns early, leaving the old range,
     * when either source is missing.
     */
    private void computePriceRange() {
        if (null == dataSource) {
            return;
        }

        if (null == quoteSource) {
            return;
        }

        // Quote columns 10 and 11 only seed the local extremes; the first visible item overwrites
        // both.
        double maxPrice = getQuoteValue(10);
        double minPrice = getQuoteValue(11);
        // Column 9 replaces column 3 as the base when column 3 is below 0.001, for example when it
        // is zero.
        basePrice = getQuoteValue(3);
        if (basePrice < 0.001) {
            basePrice = getQuoteValue(9);
        }

        // Candidate fixed limits; downPrice also clamps the lower end of the symmetric range
        // below.
        double upPrice = getQuoteValue(4);
        double downPrice = getQuoteValue(5);
        double maxVolume = 0;
        int count = 0;

        hasPrevClose = dataSource.hasPrevClose();

        // Only items inside [startIndex, endIndex] affect the range and volume scale; if none are
        // visible, maxVolume stays 0.
        for (ChartItem item : items) {
            if (item.chartIndex < startIndex ||
                item.chartIndex > endIndex
            ) {
                continue;
            }

            // count reaches 1 on the first visible item, which replaces the seeds so that extremes
            // outside the window are ignored.
            if (1 == ++count) {
                maxPrice = item.getHigh();
                minPrice = item.getLow();
                maxVolume = item.volume;
            } else {
                if (item.getHigh() > maxPrice) {
                    maxPrice = item.getHigh();
                }

                if (item.getLow() < minPrice) {
                    minPrice = item.getLow();
                }

                if (item.volume > maxVolume) {
                    maxVolume = item.volume;
                }
            }
        }

        this.maxVolume = maxVolume;
        // A fixed range needs at least one non-zero limit; if both are zero, the code falls back
        // to the symmetric range and the boxed labels are turned off.
        if (true == hasPrevClose) {
            if (upPrice != 0 || downPrice != 0) {
                this.maxPrice = upPrice;
                this.minPrice = downPrice;
            } else {
                hasPrevClose = false;
            }
        }

        if (false == hasPrevClose) {
            // Keep the range symmetric around the base price
            float upper = (float)(maxPrice - basePrice);
            float lower = (float)(basePrice - minPrice);

            // Example: base 100, high 106, low 97 gives upper 6 and lower 3, so the range becomes
            // 106 to 94 unless downPrice is above 94.
            if (0 == upper && 0 == lower) {
                this.maxPrice = basePrice;
                this.minPrice = basePrice;
            } else if (upper > lower) {
                this.maxPrice = maxPrice;
                this.minPrice = basePrice - upper;
                if (this.minPrice < downPrice) {
                    this.minPrice = downPrice;
                }

                // The 0.01 floor is applied only in this branch, and only when log scale is on.
                if (dataSource.isLogScale() == true && this.minPrice < 0.01){
                    this.minPrice = 0.01;
                }
            } else {
                this.maxPrice = basePrice + lower;
                this.minPrice = minPrice;
            }
        }

        // A flat range would divide by zero, so both scales become 0; priceToY then puts any price
        // above the base at top and any price below it at top + 2 * volumeHeight.
        if (this.maxPrice == this.minPrice) {
            yRatio = 0f;
            upPriceScale = 0f;
        } else {
            // Example: volumeHeight 100, range 110 to 90 around base 100 gives 10 pixels per unit
            // on each side, even when the two sides differ in width.
            this.upPriceScale = volumeHeight /
                (this.maxPrice - basePrice);

            this.yRatio = volumeHeight /
                (basePrice - this.minPrice);
        }
    }

    /**
     * Rebuilds items from the minute table for each session window; sessionTimes must already be
     * set through setData. The list is cleared only when at least one session exists.
     */
    private void buildItems() {
        if (null == kLineTable) {
            return ;
        }

        int rows = kLineTable.size();
        int rowIndex = 0;

        if (sessionTimes.count > 0) {
            items.clear();
        }

        // Rows are scanned once per session, so a row whose time falls inside two windows is added
        // once for each.
        for (int sessionIndex = 0;
             sessionIndex < sessionTimes.count;
             sessionIndex++
        ) {
            for (rowIndex = 0; rowIndex < rows; rowIndex++) {
                // Divides by 10000 and then by 100, so a value of 93000 gives 9 * 60 + 30 = 570
                // minutes.
                int time = (int)kLineTable.getValue(rowIndex, 32);
                // HHMM time to minutes of the day
                int minute = time / 10000 * 60 + time % 10000 / 100;
                int index = minute;

                int startTime = sessionTimes.starts[sessionIndex];
                int endTime = sessionTimes.ends[sessionIndex];

                // Sessions may run past midnight
                if (index <= endTime && index < startTime) {
                    index += 24 * 60;
                }

                // For a window that wraps midnight, such as 1260 to 120, the end moves to 1560 so
                // that the range test below works; otherwise a shifted index is folded back into
                // one day.
                if (endTime < startTime) {
                    endTime += 24 * 60;
                } else {
                    if (index >= 24 * 60) {
                        index -= 24 * 60;
                    }
                }

                if (index >= startTime && index <= endTime) {
                    ChartItem item = new ChartItem();
                    item.dataIndex = rowIndex;
                    // chartIndex uses the raw minute, not the shifted one; minuteToIndex does its
                    // own midnight handling.
                    item.chartIndex = minuteToIndex(minute);
                    // Columns 9, 10, 11 and 3 fill the four price fields, and column 2 fills the
                    // volume.
                    item.first = kLineTable.getValue(rowIndex, 9);
                    item.second = kLineTable.getValue(rowIndex, 10);
                    item.third = kLineTable.getValue(rowIndex, 11);
                    item.fourth = kLineTable.getValue(rowIndex, 3);
                    item.volume = kLineTable.getValue(rowIndex, 2);
                    items.add(item);
                }
            }
        }
    }

    /**
     * Caches screen y values for each visible item so the draw methods need no further arithmetic;
     * it uses the range from computePriceRange.
     */
    private void updateItemPositions() {
        if (null == quoteSource) {
            return;
        }

        // Locks on this renderer while items are read and updated.
        synchronized (this) {
            if (items.isEmpty()) {
                return;
            }

            for (int i = 0; i < items.size(); i++) {
                ChartItem item = items.get(i);
                if (item.chartIndex < startIndex ||
                    item.chartIndex > endIndex
                ) {
                    continue;
                }

                item.firstY = priceToY(item.first);
                item.secondY = priceToY(item.second);
                item.thirdY = priceToY(item.third);
                item.fourthY = priceToY(item.fourth);
                item.volumeY = volumeToY(item.volume);
            }
        }
    }

    /**
     * Formats a price through the minute table, returning an empty string when no table is set.
     */
    private String formatPrice(double value) {
        String text = "";

        if (null != kLineTable) {
            text = kLineTable.format(value);
        }

        return text;
    }

    /**
     * Draws one dashed segment and then restores the caller's path effect. The alpha of 125 stays
     * on the paint afterwards.
     */
    private void drawDashedLine(
        float startX, float startY,
        float stopX, float stopY,
        Canvas canvas, Paint paint
    ) {
        path.moveTo(startX, startY);
        path.lineTo(stopX, stopY);

        savedEffect = paint.getPathEffect();
        paint.setPathEffect(dashEffect);
        paint.setAlpha(125);
        canvas.drawPath(path, paint);
        paint.setPathEffect(savedEffect);
        path.reset();
    }

    /**
     * A dashed white vertical line at the index's x, spanning the whole plot height; it resets the
     * shared paint.
     */
    private void drawVerticalGuide(Canvas canvas, int i) {
        float x = indexToX(i);

        paint.reset();
        paint.setStyle(Style.STROKE);
        paint.setColor(Color.rgb(255, 255, 255));
        drawDashedLine(x, bottom, x, top, canvas, paint);
    }

    /**
     * Returns an empty string unless the table exists, reports ready and index is a valid row, so
     * drawTooltip can pass any data index.
     */
    private String getCellText(int index, int column) {
        if (null != this.kLineTable &&
            this.kLineTable.isReady() &&
            index >= 0 &&
            index < kLineTable.size()
        ) {
            return kLineTable.getText(index, column);
        } else {
            return "";
        }
    }

    private String getQuoteText(int column) {
        if (null != quoteData) {
            return quoteData.formatItem(column);
        } else {
            return "";
        }
    }

    /**
     * Returns 0 without a quote, which in computePriceRange sends the base to the column 9
     * fallback.
     */
    private double getQuoteValue(int column) {
        if (null != quoteData) {
            return quoteData.getValue(column);
        } else {
            return 0d;
        }
    }

    /**
     * Maps a price into the two upper bands. With top 0, volumeHeight 100 and a range of 110 to 90
     * around 100: 110 maps to 0, 105 to 50, 100 to 100, 95 to 150 and 90 to 200.
     */
    private float priceToY(double price) {
        float y = 0f;

        if (price > basePrice) {
            y = (float)(top + ((maxPrice - price) * upPriceScale));
        } else if (price == basePrice) {
            y = top + volumeHeight;
        } else {
            y = (float)(top + volumeHeight * 2 + -((price - minPrice) * yRatio));
        }

        return y;
    }

    /**
     * Square-root scaling keeps small volumes visible. With volumeHeight 100, maxVolume 100 and
     * volume 25, the ratio is 100 * 5 / 10 = 50, so y is bottom - 50, and the largest volume
     * reaches bottom - volumeHeight.
     */
    private float volumeToY(double volume) {
        double volumeRoot = Math.pow(volume, 0.5);
        double maxVolumeRoot = Math.pow(this.maxVolume, 0.5);
        double ratio = (volumeHeight * volumeRoot) / maxVolumeRoot;
        return (float)(bottom - ratio);
    }

    /**
     * Turns a minute of the day into a position counted across all sessions, inclusive of both
     * ends. With windows 540–690 and 780–900, minute 545 gives 5 and minute 790 gives 151 + 10 =
     * 161.
     */
    private int minuteToIndex(int minute) {
        int idx = 0;

        for (int sessionIndex = 0;
             sessionIndex < this.sessionTimes.count;
             sessionIndex++
        ) {
            int start = this.sessionTimes.starts[sessionIndex];
            int end = this.sessionTimes.ends[sessionIndex];

            // The minute is changed in place, so a shift made while testing one session carries
            // into the tests for later sessions.
            if (minute <= end && minute < start) {
                minute += 24 * 60;
            }

            if (end < start) {
                end += 24 * 60;
            } else {
                if (minute >= 24 * 60) {
                    minute -= 24 * 60;
                }
            }

            // Steps one minute at a time, so the cost grows with the total session length.
            while (start <= end) {
                if (start == minute) {
                    return idx;
                }

                start++;
                idx++;
            }
        }

        // A minute found in no session returns the total number of minutes in all sessions, one
        // past the last valid index.
        return idx;
    }

    /**
     * Only stores references; items and positions do not change until configure runs.
     */
    public void setData(
        SymbolQuote quoteData,
        MinData kLineTable,
        SymbolDetail tradeSettings,
        QuoteData sessionTimes
    ) {
        this.quoteData = quoteData;
        this.kLineTable = kLineTable;
        this.tradeSettings = tradeSettings;
        this.sessionTimes = sessionTimes;
    }

    /**
     * Call this after setData and setDataSource. When rebuild is false the existing items are
     * kept, and only the range and y positions are recomputed for the new window.
     */
    public void configure(
        QuoteSource quoteSource,
        int startIndex, int endIndex,
        float indexSpacing, boolean rebuild
    ) {
        this.quoteSource = quoteSource;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.indexSpacing = indexSpacing;

        if (true == rebuild) {
            buildItems();
        }

        computePriceRange();
        updateItemPositions();
    }

    /**
     * Both setters recompute the layout at once; configure must run again afterwards so the cached
     * item y values match the new rectangle.
     */
    public void setOffsets(
        float left, float top,
        float right, float bottom
    ) {
        this.offsetLeft = left;
        this.offsetTop = top;
        this.offsetRight = right;
        this.offsetBottom = bottom;
        updateLayout();
    }

    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        updateLayout();
    }

    public ArrayList<ChartItem> getItems() {
        return items;
    }

    public void setDataSource(ChartDataSource source) {
        dataSource = source;
    }

    /**
     * Scales a dp value through ScreenScaler, returning 0 when there is no context.
     */
    public int scaleDp(double value) {
        int result = 0;

        if (context == null) {
            return result;
        }

        ScreenScaler scaler = ScreenScaler.getInstance(context);
        result = scaler.scale(value);
        return result;
    }

    /**
     * Draws only while no quote source has been configured, centred in the plot; the y offset of
     * half the text size roughly centres the baseline.
     */
    public void drawLoadingText(Canvas canvas) {
        if (quoteSource != null) {
            return;
        }

        float width = right - left;
        float height = bottom - top;

        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(scaleDp(11));
        paint.setColor(Color.WHITE);

        String text = "\u8cc7\u6599\u8655\u7406\u4e2d\uff0c\u8acb\u7a0d\u5019\u3002";
        float wid = paint.measureText(text);
        float x = (left + (width / 2)) - (wid / 2);
        float y = (top + (height / 2)) + (scaleDp(11) / 2);
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Draws a fixed label centred in the volume band when MarketStatusChecker accepts the quote
     * and settings.
     */
    public void drawClosePrice(Canvas canvas) {
        MarketStatusChecker checker =
            new MarketStatusChecker(quoteData, tradeSettings);

        if (false == checker.isEligible()) {
            return ;
        }

        paint.reset();
        paint.setStrokeWidth(1f);
        paint.setStyle(Style.FILL);
        paint.setTextSize(scaleDp(dataSource.getTextScale()));
        paint.setShader(null);
        paint.setAntiAlias(true);

        String text = "\u6536\u5e02\u7af6\u50f9";
        paint.setColor(Color.WHITE);
        float wid = paint.measureText(text);
        float x = (left + ((right - left) / 2)) - (wid / 2);
        float y = bottom - (volumeHeight / 2);
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Builds one polyline. It starts at the left edge at the first visible item's firstY, then at
     * each item's x passes through firstY, thirdY, secondY and fourthY, so each minute shows as a
     * vertical stroke.
     */
    public void drawPriceBars(Canvas canvas) {
        if (null == dataSource) {
            return ;
        }

        if (null == quoteSource) {
            return ;
        }

        if (items.isEmpty()) {
            return ;
        }

        float x;
        boolean first = true;
        Path path = new Path();

        for (ChartItem item : items) {
            if (item.chartIndex < startIndex ||
                item.chartIndex > endIndex
            ) {
                continue;
            }

            x = indexToX(item.chartIndex);
            if (first) {
                path.moveTo(left, item.firstY);
                path.lineTo(x, item.firstY);
                path.lineTo(x, item.thirdY);
                path.lineTo(x, item.secondY);
                path.lineTo(x, item.fourthY);
                first = false;
                continue;
            }

            path.lineTo(x, item.firstY);
            path.lineTo(x, item.thirdY);
            path.lineTo(x, item.secondY);
            path.lineTo(x, item.fourthY);
        }

        // first is still true when no item was visible, and then nothing is drawn.
        if (false == first) {
            paint.reset();
            int color = dataSource.getColors()[0];
            paint.setColor(color);
            paint.setStyle(Style.STROKE);
            paint.setStrokeWidth(1f);
            paint.setShader(null);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Fills the area from the line through each item's firstY and fourthY down to the lowest price
     * line, using a vertical gradient of all data-source colours.
     */
    public void drawPriceArea(Canvas canvas) {
        if (null == dataSource) {
            return ;
        }

        if (null == quoteSource) {
            return ;
        }

        if (items.isEmpty()) {
            return ;
        }

        boolean first = true;
        float height = 0f;
        // Both start at the lowest price line; fill_top moves up to the smallest secondY of the
        // visible items, so the gradient spans only the drawn shape.
        float fill_bottom = bottom - volumeHeight;
        float fill_top = bottom - volumeHeight;
        float x = 0f;
        Path path = new Path();

        for (ChartItem item : items) {
            if (item.chartIndex < startIndex ||
                item.chartIndex > endIndex
            ) {
                continue;
            }

            height = fill_bottom;
            x = indexToX(item.chartIndex);
            if (item.secondY < fill_top) {
                fill_top = item.secondY;
            }

            if (first) {
                path.moveTo(left, item.firstY);
                path.lineTo(x, item.firstY);
                path.lineTo(x, item.fourthY);
                first = false;
                continue;
            }

            path.lineTo(x, item.firstY);
            path.lineTo(x, item.fourthY);
        }

        // Closes the shape: it goes down at the last x, across to the left edge, then up to the
        // fourthY of the list's first item.
        if (false == first) {
            path.lineTo(x, height);
            path.lineTo(left, height);

            ChartItem tail = items.get(0);
            path.lineTo(left, tail.fourthY);

            paint.reset();

            int[] colors = dataSource.getColors();
            Shader shader = new LinearGradient(
                0, fill_top, 0,
                height, colors, null,
                TileMode.CLAMP);

            int color = colors[0];
            paint.setColor(color);
            paint.setShader(shader);
            paint.setStyle(Style.FILL);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Draws the TradeStatusHelper text centred in the volume band; nothing is drawn when that text
     * is null.
     */
    public void drawTitle(Canvas canvas) {
        TradeStatusHelper helper =
            new TradeStatusHelper(quoteData, tradeSettings);

        String text = helper.getStatusText();
        if (text != null) {
            paint.reset();
            paint.setStrokeWidth(1f);
            paint.setStyle(Style.FILL);
            paint.setTextSize(scaleDp(dataSource.getTextScale()));
            paint.setShader(null);
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            float wid = paint.measureText(text);
            float x = (left + ((right - left) / 2)) - (wid / 2);
            float y = bottom - (volumeHeight / 2);
            canvas.drawText(text, x, y, paint);
        }
    }

    /**
     * Returns true only when a non-empty warning text was drawn, centred in the volume band.
     */
    public boolean drawQuoteName(Canvas canvas) {
        if (null == quoteData) {
            return false;
        }

        String text = quoteData.getWarningText();
        if (text.isEmpty()) {
            return false;
        }

        paint.reset();
        paint.setStrokeWidth(1f);
        paint.setStyle(Style.FILL);
        paint.setTextSize(scaleDp(dataSource.getTextScale()));
        paint.setShader(null);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        float wid = paint.measureText(text);
        float x = (left + ((right - left) / 2)) - (wid / 2);
        float y = bottom - (volumeHeight / 2);
        canvas.drawText(text, x, y, paint);

        return true;
    }

    /**
     * itemIndex selects the marker's item and dataIndex selects the table row for the text. The
     * local left, mid, right and bottom shadow the fields, which are read through this.
     */
    public void drawTooltip(
        Canvas canvas, int itemIndex,
        int dataIndex, float x
    ) {
        if (null == dataSource) {
            return ;
        }

        if (itemIndex < 0 || itemIndex >= items.size()) {
            return;
        }

        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        paint.setTextSize(scaleDp(9));

        // Time, price and volume come from table columns 32, 3 and 2, and render empty for an
        // invalid row.
        String time = getCellText(dataIndex, 32);
        String price = getCellText(dataIndex, 3);
        String vol = getCellText(dataIndex, 2);

        float left = paint.measureText(time);
        float mid = paint.measureText(price);
        float right = paint.measureText(vol);
        float width = left;

        if (left < mid) {
            width = mid;
        }

        if (width < right) {
            width = right;
        }

        // The box is three text lines tall plus 10 px, anchored at y 0.
        float height = paint.getTextSize() * 3;
        float bottom = height + 10;
        // Half the widest text plus 6 px padding; with x 50 and width 60 the box spans 26 to 74,
        // and if left is 40 it is moved to 40–112.
        float head = (width / 2) + 6;
        float tail = x + head;

        // Keep the box inside the chart area
        if (tail > this.right) {
            tail = this.right;
            head = tail - width - 12;
        } else {
            head = x - head;
            if (head < this.left) {
                head = this.left;
                tail = head + width + 12;
            }
        }

        Shader shader = new LinearGradient(
            head, 0, tail, bottom,
            ChartRenderer.GRADIENT_COLORS, null,
            TileMode.CLAMP);

        paint.setColor(Color.BLACK);
        paint.setStyle(Style.FILL);
        paint.setShader(shader);
        canvas.drawRect(head, 0, tail, bottom, paint);
        paint.setShader(null);

        paint.setColor(Color.rgb(255, 255, 255));
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(1f);
        canvas.drawRect(head, 0, tail, bottom, paint);

        paint.setShader(null);
        paint.setStrokeWidth(1f);
        paint.setStyle(Style.FILL);
        paint.setColor(Color.YELLOW);
        paint.setTextAlign(Paint.Align.RIGHT);
        // Text is right-aligned 5 px inside the box's right edge, stacked at one, two and three
        // text heights.
        float textX = tail - 5;
        canvas.drawText(time, textX, paint.getTextSize() + 2, paint);

        paint.setColor(Color.WHITE);
        canvas.drawText(price, textX, paint.getTextSize() * 2 + 4, paint);

        paint.setColor(Color.rgb(0, 255, 255));
        canvas.drawText(vol, textX, height + 6, paint);

        // Connects the plot's bottom edge to the box's bottom at the cursor x.
        canvas.drawLine(x, this.bottom, x, bottom, paint);

        ChartItem item = items.get(itemIndex);

        paint.setColor(Color.rgb(255, 215, 0));
        paint.setStrokeWidth(5f);
        // A 5 px point marks the item's fourthY on the price line.
        canvas.drawPoint(x, item.fourthY, paint);
    }

    /**
     * Recomputes the range first, so the lines match the current quote even if configure has not
     * run since the quote changed.
     */
    public void drawPriceLines(Canvas canvas) {
        computePriceRange();

        if (null == quoteData) {
            return ;
        }

        String text = new PriceDirectionStyler(
            quoteData).getDirectionText();

        if (text == null) {
            return ;
        }

        paint.reset();
        paint.setStrokeWidth(1f);
        paint.setStyle(Style.FILL);
        paint.setTextSize(scaleDp(dataSource.getTextScale()));
        paint.setShader(null);
        paint.setAntiAlias(true);

        paint.setColor(Color.WHITE);
        float wid = paint.measureText(text);
        float x = (left + ((right - left) / 2)) - (wid / 2);
        float y = bottom - (volumeHeight / 2);
        canvas.drawText(text, x, y, paint);

        // Quote columns 114 and 115 are each drawn as a yellow horizontal line across the plot,
        // with their formatted value 5 px above.
        int id = 114;
        float top_top = priceToY(quoteData.getValue(id));
        paint.setColor(Color.YELLOW);
        canvas.drawText(quoteData.formatItem(id), left, top_top - 5, paint);
        canvas.drawLine(left, top_top, this.right, top_top, paint);

        id = 115;
        float top_bottom = priceToY(quoteData.getValue(id));
        canvas.drawText(quoteData.formatItem(id), left, top_bottom - 5, paint);
        canvas.drawLine(left, top_bottom, this.right, top_bottom, paint);
    }

    /**
     * Draws the thick bottom and left frame, a translucent line at the base price, and dashed
     * lines at the highest and lowest price positions.
     */
    public void drawCrosshair(Canvas canvas) {
        paint.reset();
        paint.setColor(Color.rgb(185, 245, 255));
        paint.setStrokeWidth(3f);
        canvas.drawLine(left - 3, bottom,
            right + 1, bottom, paint);
        canvas.drawLine(left - 3, bottom,
            left - 3, top, paint);

        paint.setStrokeWidth(2f);
        paint.setColor(Color.rgb(0, 163, 163));
        paint.setAlpha(125);
        canvas.drawLine(left - 3, top + volumeHeight,
            right + 1, top + volumeHeight, paint);

        paint.setStyle(Style.STROKE);
        paint.setColor(Color.rgb(255, 255, 255));
        paint.setStrokeWidth(1f);

        drawDashedLine(left - 3, top,
            right + 1, top, canvas, paint);
        drawDashedLine(left - 3, bottom - volumeHeight,
            right + 1, bottom - volumeHeight, canvas, paint);
    }

    /**
     * Draws a shadowed vertical bar from the bottom edge to each visible item's volumeY.
     */
    public void drawHighlights(Canvas canvas) {
        if (null == quoteSource) {
            return ;
        }

        if (items.isEmpty()) {
            return ;
        }

        paint.reset();
        paint.setShader(null);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setShadowLayer(4f, 2f, 3f, Color.BLACK);
        paint.setColor(Color.rgb(255, 255, 85));
        // Only bars whose top stays inside the volume band are drawn.
        float top_top = bottom - volumeHeight;

        for (ChartItem item : items) {
            if (item.chartIndex < startIndex ||
                item.chartIndex > endIndex
            ) {
                continue;
            }

            if (item.volumeY >= top_top) {
                float x = indexToX(item.chartIndex);
                canvas.drawLine(x, bottom, x, item.volumeY, paint);
            }
        }
    }

    /**
     * Labels and guides each visible tick, then adds guides at startIndex and endIndex if no tick
     * landed there.
     */
    public void drawTimeAxis(Canvas canvas) {
        if (null == quoteSource) {
            return ;
        }

        ArrayList<TickItem> ticks = quoteSource.getTicks();

        if (ticks.isEmpty()) {
            return ;
        }

        boolean left = false;
        boolean right = false;

        ArrayList<Float> points = new ArrayList<Float>();

        // Walks ticks from last to first, so the most recently drawn label lies to the right of
        // the current one.
        for (int i = ticks.size() - 1; i >= 0; i--) {
            TickItem tick = ticks.get(i);

            if (tick.index < startIndex ||
                tick.index > endIndex
            ) {
                continue;
            }

            if (tick.index == startIndex) {
                left = true;
            }

            if (tick.index == endIndex) {
                right = true;
            }

            paint.reset();
            paint.setStyle(Style.FILL);
            paint.setColor(Color.rgb(99, 99, 99));
            paint.setTextSize(scaleDp(dataSource.getMaxScale()));

            float x = indexToX(tick.index);
            float wid = paint.measureText(tick.label);
            // The label at startIndex is left-aligned at its x, others are centred; a label that
            // would pass viewWidth is right-aligned instead.
            float adj = (tick.index == startIndex) ? x : x - wid / 2;

            if (adj + wid >= viewWidth) {
                adj = x - wid;
            }

            // Skip labels that would overlap the previously drawn one
            boolean draw = true;

            if (points.size() > 0) {
                // Skips a label when the gap to the previous label's start is less than this
                // label's width. The guide line is still drawn.
                if (points.get(points.size() - 1) - adj < wid) {
                    draw = false;
                }
            }

            Paint.FontMetrics metrics = paint.getFontMetrics();
            float height = metrics.bottom - metrics.top;
            float y_adj = (height / 2 - metrics.bottom);
            // Centres the text in the bottom margin: half the font height minus its descent moves
            // the baseline to the middle.
            float y = bottom + (offsetBottom / 2);
            if (draw != false) {
                canvas.drawText(tick.label, adj, y + y_adj, paint);
                points.add(adj);
            }

            drawVerticalGuide(canvas, tick.index);
            // Highlighted ticks get an extra solid white line drawn over the dashed guide.
            if (tick.highlight) {
                float strokeWidth = ScreenScaler.getInstance(context).scaleWidth(1);
                paint.setColor(Color.rgb(255, 255, 255));
                paint.setStrokeWidth(strokeWidth);
                canvas.drawLine(x, bottom, x, top, paint);
            }
        }

        if (left == false) {
            drawVerticalGuide(canvas, startIndex);
        }

        if (right == false) {
            drawVerticalGuide(canvas, endIndex);
        }
    }

    /**
     * The base text is drawn right-aligned just above the base line; column 9 is used when column
     * 3 formats as "-".
     */
    public void drawLatestPrices(Canvas canvas) {
        String text;

        if (null == dataSource) {
            return;
        }

        paint.reset();
        paint.setStrokeWidth(1f);
        paint.setStyle(Style.FILL);
        paint.setTextSize(scaleDp(dataSource.getTextScale()));
        paint.setColor(Color.rgb(192, 192, 192));
        paint.setShader(null);
        paint.setAntiAlias(true);

        text = getQuoteText(3);
        if (text.equals("-")) {
            text = getQuoteText(9);
        }

        float width = paint.measureText(text);
        float x = right - width;
        float y = (top + volumeHeight) - 5;
        canvas.drawText(text, x, y, paint);

        // The highest and lowest price labels below are drawn only when the data source is
        // enabled.
        if (dataSource.isEnabled() == false) {
            return;
        }

        if (maxPrice > basePrice) {
            text = formatPrice(maxPrice);
            width = paint.measureText(text);
            x = right - width;

            // With a fixed range, the label sits in a filled colour box 6 px wider than the text
            // on each side, with white text; otherwise it is drawn in QuoteColors colour 0, or
            // colour 1 for the low label.
            if (hasPrevClose) {
                int color = context.getResources()
                    .getColor(R.color.mbkui_color_PriceUpBKRed);
                paint.setColor(color);

                Rect bounds = new Rect();
                paint.getTextBounds(text, 0, text.length(), bounds);
                int bounds_height = bounds.bottom - bounds.top;
                canvas.drawRect(x - 6, top - bounds_height - 8,
                    right + 6, top, paint);
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(QuoteColors.getColor(0));
            }

            canvas.drawText(text, x, top - 5, paint);
        }

        // bottom - volumeHeight is the lowest price line, so the lower label sits 5 px above it.
        if (minPrice < basePrice) {
            text = formatPrice(minPrice);
            width = paint.measureText(text);
            x = right - width;

            if (hasPrevClose) {
                int color = context.getResources()
                    .getColor(R.color.mbkui_color_PriceDownBKGreen);
                paint.setColor(color);

                Rect bounds = new Rect();
                paint.getTextBounds(text, 0, text.length(), bounds);
                int bounds_height = bounds.bottom - bounds.top;
                canvas.drawRect(x - 6, (bottom - volumeHeight) - bounds_height - 8,
                    right + 6, bottom - volumeHeight, paint);
                    paint.setColor(Color.WHITE);
            } else {
                paint.setColor(QuoteColors.getColor(1));
            }

            canvas.drawText(text, x, (bottom - volumeHeight) - 5, paint);
        }
    }

    /**
     * Example: left 10, startIndex 0, spacing 2 and index 30 give x 70. The result is capped at
     * one pixel inside the right edge of the view.
     */
    public float indexToX(int index) {
        float padding = index - startIndex;
        float x = left + padding * indexSpacing;

        if (x >= right + offsetRight) {
            x = right + offsetRight - 1;
        }

        return x;
    }

    /**
     * Settings the renderer reads: isEnabled gates the range labels, getColors supplies the stroke
     * colour and the fill gradient, getTextScale and getMaxScale give the text sizes, and
     * hasPrevClose and isLogScale steer computePriceRange.
     */
    public interface ChartDataSource {
        boolean isEnabled();
        int[] getColors();
        double getTextScale();
        double getMaxScale();
        boolean hasPrevClose();
        boolean isLogScale();
    }
}
