/*
 * Turns a windowed slice of a price/volume series into canvas drawing and text for an intraday
 * line chart. The expected order is setData and setConfig, then setSize and setPadding to fix the
 * plot rectangle, then setViewport to pick the visible index range. setViewport rebuilds the
 * PriceRange list when forced, recomputes the price and volume scales, and maps every visible
 * point to y coordinates. The draw methods and the TextView binders only read that cached state,
 * along with the shared Paint and Path. The plot is split into a price area of two equal bands
 * around the midpoint and a volume strip below it.
 */
package melreRen.fragment.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.decoder.PacketDecoder;
import com.midero.aBkManager.symbol.ChartSeries;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import melreRen.fragment.ta.TaColors;
import melreRen.fragment.ta.TaMath;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;
import renvaTra.style.QuoteColors;

/**
 * The draw methods share one Paint; each resets or reconfigures it before drawing, so no styling
 * carries from one method to the next except where noted.
 */
public class ChartRenderer
{
    // Interface
    public interface ChartConfig
    {
        /**
         * Gates showNoData: when false, the labels keep their no-data dashes.
         */
        public boolean         hasData();

        /**
         * Used by rebuildPoints as the last loop value, so count + 1 points are built.
         */
        public int             getCount();

        /**
         * Base size for marker labels, converted to pixels through toPixels in drawMarkers.
         */
        public double          getTextScale();
    }

    /**
     * Translucent fill colour (alpha 80 of 255) used by both drawAreaFill and drawPriceLine.
     */
    int                        highlightColor       = Color.argb(80, 0, 245, 255);
    // Properties
    private int                width                = 0;
    private int                height               = 0;
    /**
     * Paddings are insets from the view edges; updateLayout turns them into the chart rectangle.
     */
    private float              paddingLeft          = 0;
    private float              paddingTop           = 0;
    private float              paddingRight         = 0;
    private float              paddingBottom        = 0;
    /**
     * Plot rectangle in view pixels, recomputed by updateLayout whenever size or padding changes.
     */
    private float              chartLeft            = 0;
    private float              chartTop             = 0;
    private float              chartRight           = 0;
    private float              chartBottom          = 0;
    /**
     * Height of one price band: half of the upper three quarters of the plot. Price can occupy two
     * bands, above and below midPrice.
     */
    private float              bandHeight           = 0;
    /**
     * Height of the bottom quarter of the plot, which holds volume bars; its top edge is also the
     * baseline for drawAreaFill.
     */
    private float              sectionHeight        = 0;
    private Context            context              = null;
    private ChartConfig        config               = null;
    /**
     * Supplies the first series row for rebuildPoints and the time markers; while null, most
     * drawing is skipped and drawLoadingText shows its message.
     */
    private TendencyList       markerSource         = null;
    /**
     * One entry per slot from rebuildPoints; count holds the series row, or -1 for slots before
     * the first row.
     */
    private ArrayList<PriceRange> points          = new ArrayList<PriceRange>();
    private SymbolQuote        quoteData            = null;
    private ChartSeries        stockData            = null;
    private SymbolDetail       settings             = null;
    private QuoteData          sessionInfo          = null;

    /**
     * Inclusive visible row range; every draw and map loop filters points by it.
     */
    private int                startIndex           = 0;
    private int                endIndex             = 0;
    /**
     * Horizontal pixels per row, used by indexToX.
     */
    private float              pointSpacing         = 0f;

    /**
     * Pixels per price unit for prices above and below midPrice, set by updateScale; both are zero
     * when max equals min.
     */
    private double             scaleAbove           = 0.0f;
    private double             midPrice             = 0.0f;
    private double             maxPrice             = 0.0f;
    private byte               priceDecimals        = 0;
    private double             scaleBelow           = 0.0f;
    private double             minPrice             = 0.0f;
    private byte               volumeDecimals       = 0;
    private double             maxVolume            = 0.0f;
    /**
     * Only when true, and the quote supplies a non-zero range, does updateScale keep the quote's
     * bounds instead of the window's.
     */
    private boolean            lockRange            = false;

    private Paint              paint                = new Paint();
    private Path               path                 = new Path();
    /**
     * Dash pattern of 2 on, 3 off, with a phase of 1, used for the index lines.
     */
    private PathEffect         dashEffect           = new DashPathEffect(new float[] { 2, 3, 2, 3 }, 1);
    /**
     * Holds the caller's path effect during drawDashedLine so it can be put back afterwards.
     */
    private PathEffect         savedEffect          = null;

    public ChartRenderer(Context context)
    {
        this.context = context;
    }

    /**
     * Computes the vertical scale for the current window. The price range comes either from quote
     * fields 4 and 5 (locked) or from series columns 10 and 11 over [max(startIndex,0), endIndex].
     * Example: max 110 and min 90 give mid 100; with a bandHeight of 135, scaleAbove is 135 / 10 =
     * 13.5 pixels per unit.
     */
    private void updateScale()
    {
        if (config == null)
            return;
        if (markerSource == null)
            return;

        double candleHigh = .0;
        double candleLow = .0;
        double chartMax = 0.0;
        double chartMin = 0.0;
        double peakVolume = 0.0;
        boolean first = true;

        candleHigh = getQuoteValue(10);
        candleLow = getQuoteValue(11);
        priceDecimals = getDecimals(36);
        volumeDecimals = getDecimals(36);

        chartMax = getQuoteValue(4);
        chartMin = getQuoteValue(5);

        // Scans only points inside the window to find the peak volume, which volumeToY divides by.
        for (PriceRange point : points)
        {
            if (point.count < startIndex || point.count > endIndex)
                continue;

            double high = point.getMaxPrice();
            double low = point.getMinPrice();
            double volume = point.totalVolume;

            if (true == first) {
                peakVolume = volume;
                candleHigh = high;
                candleLow = low;
                first = false;
            }
            else {
                candleHigh = ((high > candleHigh) ? high : candleHigh);
                candleLow = ((low < candleLow) ? low : candleLow);
                peakVolume = ((volume > peakVolume) ? volume : peakVolume);
            }
        }

        this.maxVolume = peakVolume;

        // If both quote bounds are zero the lock is dropped, so a later call computes from the
        // series even if the lock is set again.
        if (true == this.lockRange &&
            (chartMax != 0.0 || chartMin != 0.0) )
        {
            this.maxPrice = chartMax;
            this.minPrice = chartMin;
        }
        else
        {
            this.lockRange = false;
            this.maxPrice = TaMath.maxColumn(10, this.stockData, Math.max(startIndex, 0), endIndex);
            this.minPrice = TaMath.minColumn(11, this.stockData, Math.max(startIndex, 0), endIndex);
        }

        // A flat window would divide by zero, so both scales become zero. priceToY then puts
        // prices above mid at chartTop, prices equal to mid on the middle line, and prices below
        // mid at the band bottom.
        if (this.maxPrice != this.minPrice)
        {
            midPrice = (this.maxPrice + this.minPrice) / 2.0;
            scaleAbove = ((double) bandHeight) / (this.maxPrice - midPrice);
            scaleBelow = ((double) bandHeight) / (midPrice - this.minPrice);
        }
        else
        {
            scaleBelow = scaleAbove = 0.0;
        }
    }

    /**
     * Rebuilds the point list starting at markerSource's start row. Config, markerSource and
     * sessionInfo must be non-null here, since all three are dereferenced. Example: start -2 with
     * a count of 3 gives slots -2, -1, 0, 1. The first two become placeholders with count -1 and
     * no prices; the last two load columns 9, 10, 11, 3 and 2 as open, high, low, close and
     * volume.
     */
    private void rebuildPoints()
    {
        if (this.stockData == null)
            return;

        int count = 0;
        int index = markerSource.getStartIndex();

        count = config.getCount();

        // The list is cleared only when sessionInfo.count is positive; otherwise new points are
        // added after the existing ones.
        if (this.sessionInfo.count > 0)
            this.points.clear();

        for (int i = 0; i <= count; i++)
        {
            PriceRange point = new PriceRange();

            if (index < 0)
            {
                point.count = -1;
            }
            else
            {
                point.count = index;
                point.openPrice    = this.stockData.getValue(index, 9);
                point.highPrice    = this.stockData.getValue(index, 10);
                point.lowPrice     = this.stockData.getValue(index, 11);
                point.closePrice   = this.stockData.getValue(index, 3);
                point.totalVolume  = this.stockData.getValue(index, 2);

            }

            index++;
            this.points.add(point);
        }
    }

    /**
     * Converts the cached prices of visible points into y pixels; it relies on updateScale having
     * just set the scales. Points outside the window keep whatever ratios they had before. Close
     * maps into volumeRatio, and volume into volumeRatioAverage.
     */
    private void mapPoints()
    {
        if (markerSource == null)
            return;

        synchronized(this)
        {
            if (points.isEmpty())
                return;
            for (int i = 0; i < points.size(); i++)
            {
                PriceRange point = points.get(i);
                if (point.count < startIndex || point.count > endIndex)
                    continue;
                point.openRatio         = priceToY(point.openPrice);
                point.highRatio         = priceToY(point.highPrice);
                point.lowRatio          = priceToY(point.lowPrice);
                point.volumeRatio       = priceToY(point.closePrice);
                point.volumeRatioAverage = volumeToY(point.totalVolume);
            }
        }
    }

    /**
     * Returns comparePrevious for valid rows and 0 for out-of-range ones. Note that 0 is also the
     * value bindItemViews colours as up.
     */
    private int getCellFlag(int row, int column) {
        if (this.stockData != null && row >= 0 && row < this.stockData.getBarCount()) {
            return this.stockData.comparePrevious(row, column);
        }

        return 0;
    }

    /**
     * Takes the decimal places from PacketDecoder.categoryOf and falls back to 2 when it is
     * negative. For example, 3 places turn 12.3456 into "12.346", with the default locale's
     * decimal mark.
     */
    private String formatPrice(double value, byte decimals) {
        byte dp = PacketDecoder.categoryOf(decimals);
        if (dp < 0) {
            dp = 2;
        }
        return String.format(Locale.getDefault(), "%." + dp + "f", value);
    }

    /**
     * Returns 0.0 when no quote has been set, which updateScale treats as "no locked bounds".
     */
    private double getQuoteValue(int index) {
        if (this.quoteData != null) {
            return this.quoteData.getValue(index);
        }

        return 0.0;
    }

    /**
     * The bounds check lets callers pass row -1 or rows past the series and get "" instead of an
     * exception.
     */
    private String getCellText(int row, int index) {
        if (this.stockData != null && row >= 0 && row < this.stockData.getBarCount()) {
            return this.stockData.formatValue(row, index);
        }

        return "";
    }

    /**
     * Out-of-range rows give 0.0.
     */
    private double getCellValue(int row, int index) {
        if (this.stockData != null && row >= 0 && row < this.stockData.getBarCount()) {
            return this.stockData.getValue(row, index);
        }

        return 0.0;
    }

    private byte getDecimals(int index) {
        if (this.quoteData != null) {
            return (byte) this.quoteData.getValue(36);
        }

        return 0;
    }

    /**
     * Draws a dashed vertical line over the full plot height at a row. paint is reset to a white
     * stroke first, so callers must reconfigure paint after calling it.
     */
    private void drawIndexLine(Canvas canvas, int index) {
        float x = indexToX(index);
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(255, 255, 255));
        drawDashedLine(x, this.chartBottom, x, this.chartTop, canvas, paint);
    }

    /**
     * Maps price to y in two halves around midPrice. Prices above mid are measured down from
     * chartTop; prices below mid are measured up from the bottom of the second band. Example:
     * chartTop 10, band 135, range 90 to 110: price 105 gives 10 + 5 × 13.5 = 77.5, and 95 gives
     * 280 − 5 × 13.5 = 212.5.
     */
    private float priceToY(double price) {
        float y = chartTop;

        if (price > midPrice) {
            y += (maxPrice - price) * scaleAbove;
        }
        else if (price == midPrice) {
            y = (chartTop + bandHeight);
        }
        else {
            y = chartTop + bandHeight * 2;
            y -= (price - minPrice) * scaleBelow;
        }

        return y;
    }

    /**
     * Uses a square-root scale so small volumes stay visible. Example: maxVolume 10000, volume
     * 2500, sectionHeight 90 gives sqrt ratio 50 / 100 = 0.5, so y = chartBottom − 45.
     */
    private float volumeToY(double volume) {
        float y = chartBottom;

        double sqrtValue = Math.pow(volume, .5); // square root of the volume
        double sqrtTotal = Math.pow(maxVolume, .5); // square root of the maximum volume
        y -= sectionHeight * sqrtValue / sqrtTotal;

        return y;
    }

    /**
     * Reuses the shared path, resetting it afterwards so later moveTo calls start fresh. The alpha
     * of 125 is left on the caller's paint.
     */
    private void drawDashedLine(float startX, float startY, float endX, float endY, Canvas canvas, Paint paint) {
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);

        savedEffect = paint.getPathEffect();
        paint.setPathEffect(dashEffect);
        paint.setAlpha(125);

        canvas.drawPath(path, paint);
        paint.setPathEffect(savedEffect);

        path.reset();
    }

    /**
     * Example: height 400 with top padding 10 and bottom padding 30 gives a plot from 10 to 370
     * (360 px). bandHeight is 360 / 4 × 3 / 2 = 135 and sectionHeight is 90, so the two price
     * bands end at 280 and volume fills 280 to 370.
     */
    private void updateLayout()
    {
        this.chartLeft = this.paddingLeft;
        this.chartRight = this.width - this.paddingRight;
        this.chartTop = this.paddingTop;
        this.chartBottom = this.height - this.paddingBottom;
        this.bandHeight = ((((this.chartBottom - this.chartTop) / 4.0f * 3.0f) / 2.0f));
        this.sectionHeight = (((this.chartBottom - this.chartTop) / 4.0f));
    }

    /**
     * First writes dashes in the reference colour to all three views. If config reports data, it
     * then overwrites them with the highest close (column 3), the lowest close and midPrice. This
     * reflects the scale from the last setViewport, so call it after setViewport.
     */
    public void showNoData(TextView time, TextView top, TextView bottom)
    {
        if (time == null)
            return;
        if (top == null)
            return;
        if (bottom == null)
            return;
        if (this.config == null)
            return;

        time.setText(context.getText(R.string.mbkui_string_nodata_dash));
        time.setBackgroundColor(Color.TRANSPARENT);
        time.setTextColor(QuoteColors.NORMAL_REF);

        top.setText(context.getText(R.string.mbkui_string_nodata_dash));
        top.setBackgroundColor(Color.TRANSPARENT);
        top.setTextColor(QuoteColors.NORMAL_REF);

        bottom.setText(context.getText(R.string.mbkui_string_nodata_dash));
        bottom.setBackgroundColor(Color.TRANSPARENT);
        bottom.setTextColor(QuoteColors.NORMAL_REF);

        if (this.config.hasData() == false)
            return;

        // These are read from the series but only shown when the scale has a spread on that side
        // of mid.
        Double highest = TaMath.maxColumn(3, this.stockData, Math.max(startIndex, 0), endIndex);
        Double lowest = TaMath.minColumn(3, this.stockData, Math.max(startIndex, 0), endIndex);

        if (this.maxPrice > this.midPrice)
        {
            top.setText(formatPrice(highest.doubleValue(), this.priceDecimals));
        }

        if (this.minPrice < this.midPrice)
        {
            bottom.setText(formatPrice(lowest.doubleValue(), this.volumeDecimals));
        }

        time.setText(formatPrice(this.midPrice, this.priceDecimals));
    }

    /**
     * Fills one row's labels. Row index ≤ max(startIndex,0), or past endIndex, shows only the
     * column 3 text in the reference colour and hides the change views. Other rows show column 6
     * and its ratio to the previous row's column 3. quoteData must be set, because field 40 is
     * read without a null check.
     */
    public void bindItemViews(int index, TextView time, TextView top, TextView bottom, TextView percent, TextView trade)
    {
        if (time == null)
            return;
        if (top == null)
            return;
        if (bottom == null)
            return;
        if (trade == null)
            return;

        String txtTime = getCellText(index, 32);
        String txtTrade = getCellText(index, 2);

        String txtTop = getCellText(index, 3);
        top.setBackgroundColor(Color.TRANSPARENT);
        top.setText(txtTop);

        int priceChangeDirection = (int)this.quoteData.getValue(40);
        trade.setTextColor(QuoteColors.getChangeColor(priceChangeDirection));

        // Excluding the first visible row guarantees that index − 1 below is a real row (index − 1
        // ≥ 0).
        if (index <= Math.max(startIndex, 0) || index > endIndex)
        {
            top.setTextColor(QuoteColors.NORMAL_REF);
            bottom.setVisibility(View.INVISIBLE);
            percent.setVisibility(View.INVISIBLE);
        }
        else
        {
            Double itemValue = getCellValue(index, 6);
            String itemText = getCellText(index, 6);

            double price = itemValue.doubleValue();
            // Scales a 12-unit font by screen height over 480; for example, 960 px tall gives 24.
            double fontSize = 12.0 * ScreenScaler.getInstance(context).getMetrics2().heightPixels / 480;
            PriceTextView.setPriceText(bottom, price, itemText, context, (int)(fontSize), 0);
            bottom.setVisibility(View.VISIBLE);

            // Example: a column 6 value of 1.56 against a previous column 3 value of 50 gives
            // 0.0312, shown as " 3.12%". The sign is dropped and colour carries the direction.
            price = itemValue.doubleValue() / getCellValue(index - 1, 3);
            DecimalFormat rateFormat = new DecimalFormat("##.##%");
            percent.setText(" " + rateFormat.format(Math.abs(price)));
            percent.setVisibility(View.VISIBLE);

            // Flag 0 takes the up colour, 1 the down colour, and anything else the reference
            // colour.
            int flag = getCellFlag(index, 6);
            if (flag == 0)
            {
                top.setTextColor(QuoteColors.NORMAL_UP);
                percent.setTextColor(QuoteColors.NORMAL_UP);
            }
            else if (flag == 1)
            {
                top.setTextColor(QuoteColors.NORMAL_DOWN);
                percent.setTextColor(QuoteColors.NORMAL_DOWN);
            }
            else
            {
                top.setTextColor(QuoteColors.NORMAL_REF);
                percent.setTextColor(QuoteColors.NORMAL_REF);
            }
        }

        VolumeTextFormatter.showVolume(trade, txtTrade);

        time.setText(txtTime);
    }

    /**
     * Non-last rows show live quote values: price, field 6, and volume from formatItem(2),
     * coloured by quote field 40. The last row instead shows the series' column 3 text in white
     * and hides trade. quoteData must be set for the non-last branch.
     */
    public void bindSummaryViews(int index, TextView time, TextView percent, TextView trade, TextView volume, boolean lastItem)
    {
        if (time == null)
            return;
        if (percent == null)
            return;
        if (trade == null)
            return;
        if (volume == null)
            return;

        String txtTime = getCellText(index, 32);
        String txtVolume = getCellText(index, 2);

        if (lastItem == false)
        {
            PriceTextView.setQuotePrice(percent, this.quoteData, 0);
            trade.setVisibility(View.VISIBLE);
            // Unlike bindItemViews, this size uses integer arithmetic: 850 px gives 12 × 850 / 480
            // = 21 rather than 21.25.
            PriceTextView.setQuoteField(trade, this.quoteData, 6, this.context, (int)(12 * ScreenScaler.getInstance(context).getMetrics2().heightPixels / 480));
            txtVolume = this.quoteData.formatItem(2);
            volume.setTextColor(QuoteColors.getChangeColor((int)this.quoteData.getValue(40)));
        }
        else
        {
            String txtName = getCellText(index, 3);

            percent.setTextColor(Color.WHITE);
            percent.setBackgroundColor(Color.TRANSPARENT);
            percent.setText(txtName);
            trade.setVisibility(View.INVISIBLE);
            volume.setTextColor(Color.WHITE);
        }

        VolumeTextFormatter.showVolume(volume, txtVolume);

        time.setText(txtTime);
    }

    /**
     * Only the layout is updated; scales and mapped points still use the old bandHeight until
     * setViewport runs again.
     */
    public void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
        this.updateLayout();
    }

    /**
     * Returns the live list itself, so callers see later rebuilds and remappings.
     */
    public ArrayList<PriceRange> getPoints()
    {
        return points;
    }

    /**
     * Returns 0 when there is no context, which makes the text sizes that use it zero.
     */
    public int toPixels(double base)
    {
        if (this.context == null)
            return 0;
        return ScreenScaler.getInstance(this.context).scale(base);
    }

    /**
     * Only stores references. Nothing is recomputed until setViewport.
     */
    public void setData(SymbolQuote quoteData, ChartSeries stockData, SymbolDetail settings, QuoteData sessionInfo)
    {
        this.quoteData = quoteData;
        this.stockData = stockData;
        this.settings = settings;
        this.sessionInfo = sessionInfo;
    }

    public void setConfig(ChartConfig config)
    {
        this.config = config;
    }

    /**
     * Order matters here. rebuildPoints fills points, updateScale derives ranges from them, and
     * mapPoints needs those scales. When force is false, the existing points are only rescaled and
     * remapped for the new window.
     */
    public void setViewport(TendencyList source, int startIndex, int endIndex, float pointSpacing, boolean force)
    {
        this.markerSource = source;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.pointSpacing = pointSpacing;

        if (true == force)
            this.rebuildPoints();
        this.updateScale();
        this.mapPoints();
    }

    public void setPadding(float left, float top, float right, float bottom)
    {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        this.updateLayout();
    }

    /**
     * debugIndex selects the dot's point in the list, and index selects the series row. Nothing is
     * drawn unless debugIndex is a valid list position. Draws a cyan vertical line at x and a gold
     * dot at that point's close y; the stroke width of 5 sets the dot size.
     */
    public void drawCrosshair(Canvas canvas, int debugIndex, int index, float x)
    {
        if (this.config == null)
            return;
        if (debugIndex < 0 || debugIndex >= points.size())
            return;

        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(toPixels(9.0));

        String timeText = getCellText(index, 32);
        String topValue = getCellText(index, 3);
        String bottomValue = getCellText(index, 2);

        int result = 0;
        float timeTextWidth = paint.measureText(timeText);
        float topValueWidth = paint.measureText(topValue);
        float maxWidth = ((timeTextWidth < topValueWidth) ? topValueWidth : timeTextWidth);
        float bottomValueWidth = paint.measureText(bottomValue);
        result = ((maxWidth < bottomValueWidth) ? -1 : ((maxWidth == bottomValueWidth) ? 0 : 1));

        float timeHeight = paint.getTextSize();

        // draw cross line
        paint.setStrokeWidth(1.0f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0x00, 0xff, 0xff));
        canvas.drawLine(x, this.chartBottom, x, this.chartTop, paint);

        paint.setColor(Color.rgb(0xff, 0xd7, 0x00));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(5f);
        canvas.drawPoint(x, this.points.get(debugIndex).volumeRatio, paint);
    }

    /**
     * Draws the frame 3 px outside the plot sides and horizontal guides. With the layout example,
     * guides sit at 10, 77.5, 145, 212.5, 280 and 370: quarters of the price area, the volume top
     * and the bottom.
     */
    public void drawAxes(Canvas canvas)
    {
        final float cellHeight = sectionHeight;

        float minDivideY = this.chartBottom - cellHeight;
        paint.reset();
        paint.setColor(Color.rgb(0x2b, 0x2b, 0x2b));
        paint.setStrokeWidth(3.0f);
        canvas.drawLine(this.chartLeft - 3, this.chartBottom, this.chartRight + 3, this.chartBottom, paint);
        canvas.drawLine(this.chartLeft - 3, this.chartBottom, this.chartLeft - 3, this.chartTop, paint);
        canvas.drawLine(this.chartLeft - 3, this.chartTop, this.chartRight + 1, this.chartTop, paint);
        canvas.drawLine(this.chartRight + 3, this.chartBottom, this.chartRight + 3, this.chartTop, paint);

        paint.setColor(Color.rgb(0x2b, 0x2b, 0x2b));
        paint.setStrokeWidth(3.0f);
        canvas.drawLine(this.chartLeft - 3, this.chartTop + this.bandHeight, this.chartRight + 1,
                this.chartTop + this.bandHeight, paint);

        paint.setColor(Color.rgb(0x2b, 0x2b, 0x2b));
        paint.setStrokeWidth(3.0f);
        canvas.drawLine(this.chartLeft - 3, this.chartTop, this.chartRight + 1, this.chartTop, paint);
        canvas.drawLine(this.chartLeft - 3, minDivideY, this.chartRight + 1, minDivideY, paint);
        canvas.drawLine(this.chartLeft - 3, minDivideY - (bandHeight / 2), this.chartRight + 1, minDivideY
                - (bandHeight / 2), paint);
        canvas.drawLine(this.chartLeft - 3, chartTop + (bandHeight / 2), this.chartRight + 1, chartTop
                + (bandHeight / 2), paint);
    }

    /**
     * Draws one vertical bar per visible point, from chartBottom up to its square-root volume y. A
     * bar is drawn only when its top lies within the volume strip, that is, at or below
     * minDivideY.
     */
    public void drawVolumeBars(Canvas canvas)
    {
        if (markerSource == null)
            return;
        if (points.isEmpty())
            return;
        final float minDivideY = this.chartBottom - this.sectionHeight;
        paint.reset();
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f);
        paint.setShadowLayer(4f, 2f, 3f, Color.BLACK);
        paint.setColor(Color.rgb(0xff, 0xff, 0x55));
        for (PriceRange point : points)
        {
            int index = point.count;
            if (index < this.startIndex || index > this.endIndex)
                continue;
            if (point.volumeRatioAverage >= minDivideY)
            {
                float x = indexToX(index);
                canvas.drawLine(x, this.chartBottom, x, point.volumeRatioAverage, paint);
            }
        }
    }

    /**
     * Walks the markers from last to first, so labels are placed right to left. Each label is
     * centred under its x, left-aligned at startIndex, and moved to end at x when it would cross
     * the view's right edge. A dashed line is drawn at every visible marker, with dashed edges
     * added at startIndex and endIndex when no marker sits there.
     */
    public void drawMarkers(Canvas canvas)
    {
        if (markerSource == null)
            return;
        ArrayList<TendencyItem> items = markerSource.getItems();
        if (items.isEmpty())
            return;
        ArrayList<Float> drawPoints = new ArrayList<Float>();
        boolean atStart = false;
        boolean atEnd = false;
        for (int i = items.size() - 1; i >= 0; i--)
        {
            TendencyItem item = items.get(i);
            int index = item.index;
            if (index < this.startIndex || index > this.endIndex)
                continue;
            if (index == this.startIndex)
                atStart = true;
            if (index == this.endIndex)
                atEnd = true;
            paint.reset();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0x63, 0x63, 0x63));
            paint.setTextSize(toPixels(config.getTextScale()));
            float x = indexToX(index);
            String text = item.timeText;
            float width = paint.measureText(text);
            float textX = ((index == this.startIndex) ? x : (x - width / 2.0f));
            textX = ((textX + width >= this.width) ? (x - width) : textX);
            boolean hold = true;
            int total = drawPoints.size();
            // Skips a label that would overlap the one drawn to its right. Example: width 40,
            // previous x 200, this x 170 gives a gap of 30, which is less than 40, so the label is
            // skipped.
            if (total > 0)
            {
                float prevX = drawPoints.get(drawPoints.size() - 1);
                if (prevX - textX < width)
                    hold = false;
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Centres the text vertically on outline, a line halfway into the bottom padding.
            float offset = (fm.bottom - fm.top) / 2.0f - fm.bottom;
            float outHeight = (this.paddingBottom / 2.0f);
            float outline = outHeight + chartBottom;
            if (hold == true)
            {
                canvas.drawText(text, textX, outline + offset, paint);
                drawPoints.add(textX);
            }

            drawIndexLine(canvas, index);

            if (item.marked == true)
            {
                // This solid line uses the paint left by drawIndexLine: white, with the alpha of
                // 125, and a screen-scaled width.
                float strokeWidth = ScreenScaler.getInstance(context).scaleWidth(1.0);
                paint.setStrokeWidth(strokeWidth);
                canvas.drawLine(x, this.chartBottom, x, this.chartTop, paint);
            }
        }

        if (atStart == false)
            drawIndexLine(canvas, this.startIndex);
        if (atEnd == false)
            drawIndexLine(canvas, this.endIndex);
    }

    /**
     * Builds a polygon that rises from the volume strip's top edge (xOrigin) to each visible close
     * y and drops back. It then clips to that polygon and fills a rectangle between the smallest
     * and largest y. Placeholder rows are excluded because the range starts at max(startIndex, 0).
     */
    public void drawAreaFill(Canvas canvas)
    {
        if (config == null)
            return;
        if (markerSource == null)
            return;
        if (points.isEmpty())
            return;
        Path path = new Path();
        boolean first = true;
        float x = 0f;
        float xOrigin = this.chartBottom - this.sectionHeight;
        // minX and maxX hold y values; starting both at the baseline keeps the filled rectangle
        // reaching down to it.
        float minX = xOrigin;
        float maxX = minX;
        for (PriceRange point : points)
        {
            int index = point.count;
            if (index < Math.max(this.startIndex, 0) || index > this.endIndex)
                continue;
            x = indexToX(index);
            if (true == first)
            {
                path.moveTo(x, xOrigin);
                path.lineTo(x, point.volumeRatio);
                first = false;
            }
            else
            {
                path.lineTo(x, point.volumeRatio);
            }
            if (minX > point.volumeRatio)
                minX = point.volumeRatio;
            if (maxX < point.volumeRatio)
                maxX = point.volumeRatio;
        }
        if (first == false)
        {
            path.lineTo(x, xOrigin);
            path.close();
            canvas.save();
            canvas.clipPath(path);
            int col = highlightColor;
            paint.reset();
            paint.setColor(col);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, minX, width, maxX, paint);
            canvas.restore();
        }
    }

    /**
     * Draws the close line through visible points, then labels the highest and lowest close. The
     * set removes the duplicate when both are the same point (one point, or a flat line), so only
     * one label is drawn. context must be an Activity because of the cast used for the text size.
     */
    public void drawPriceLine(Canvas canvas)
    {
        if (config == null)
            return;
        if (markerSource == null)
            return;
        if (points.isEmpty())
            return;
        Path path = new Path();
        boolean first = true;
        float pathMinX = chartTop;
        float pathMaxX = pathMinX + bandHeight;
        PriceRange minPoint = points.get(0);
        PriceRange maxPoint = points.get(0);
        for (PriceRange point : points)
        {
            int index = point.count;
            if (index < Math.max(this.startIndex, 0) || index > this.endIndex)
                continue;
            float x = indexToX(index);
            if (true == first)
            {
                // moveTo followed by lineTo to the same spot gives a lone first point a
                // zero-length segment.
                path.moveTo(x, point.volumeRatio);
                path.lineTo(x, point.volumeRatio);
                minPoint = point;
                maxPoint = point;
                first = false;
            }
            else
            {
                path.lineTo(x, point.volumeRatio);
            }
            if (point.closePrice > maxPoint.closePrice)
                maxPoint = point;
            if (point.closePrice < minPoint.closePrice)
                minPoint = point;
        }
        if (first == false)
        {
            int col = highlightColor;
            canvas.save();
            canvas.clipRect(chartLeft, 0, width, height);
            paint.reset();
            paint.setColor(col);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3f);
            canvas.drawPath(path, paint);
            canvas.restore();
            canvas.save();
            canvas.clipRect(chartLeft, pathMaxX, width, pathMaxX);
            paint.reset();
            col = highlightColor;
            paint.setColor(col);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3f);
            canvas.drawPath(path, paint);
            canvas.restore();

            Set<PriceRange> outlinedPoints = new HashSet<PriceRange>();
            outlinedPoints.add(maxPoint);
            outlinedPoints.add(minPoint);
            int textSize = TaColors.scaledSize((Activity) context, 8.0);
            for (PriceRange outlinedPoint : outlinedPoints)
            {
                String text = formatPrice(outlinedPoint.closePrice, priceDecimals);
                Rect boxRect = new Rect();
                paint.reset();
                paint.setColor(QuoteColors.NORMAL_REF);
                paint.setTextSize(textSize);
                paint.getTextBounds(text, 0, text.length(), boxRect);
                // The label starts half a text width left of the point and half a text height
                // above it, then is clamped inside the plot: 3 px from the left, 6 px from the
                // right, below chartTop + textSize, and above the volume strip.
                float textX = indexToX(outlinedPoint.count) - boxRect.width() / 2f;
                float textY = outlinedPoint.volumeRatio - boxRect.height() / 2f;

                if (textX < chartLeft)
                    textX = chartLeft + 3f;
                else if (textX + boxRect.width() > this.chartRight)
                    textX = this.chartRight - boxRect.width() - 6f;

                if (textY < this.chartTop + textSize)
                    textY = this.chartTop + textSize;
                else if (textY - boxRect.height() > this.chartBottom - this.sectionHeight)
                    textY = this.chartBottom - this.sectionHeight - textSize;

                // Keeps the high label above the middle line and the low label below it, so the
                // two do not cross over.
                if (outlinedPoint == maxPoint && textY > this.chartTop + this.bandHeight)
                    textY = this.chartTop + this.bandHeight - boxRect.height();
                else if (outlinedPoint == minPoint && textY - boxRect.height() < this.chartTop + this.bandHeight)
                    textY = this.chartTop + this.bandHeight + boxRect.height();

                canvas.drawText(text, textX, textY, paint);
                canvas.save();
                canvas.restore();
            }
        }
    }

    /**
     * Shows a centred message only while no markerSource has been given. The baseline is lowered
     * by half the text size so the text sits roughly centred.
     */
    public void drawLoadingText(Canvas canvas) {
        if (markerSource == null) {
            float width = chartRight - chartLeft;
            float height = chartBottom - chartTop;

            paint.reset();
            paint.setAntiAlias(true);
            paint.setTextSize(toPixels(11));
            paint.setColor(Color.WHITE);
            String text = "資料處理中，請稍候。";
            float textWidth = paint.measureText(text);
            canvas.drawText(text,
                    this.chartLeft + (width / 2) - (textWidth / 2),
                    this.chartTop + (height / 2) + toPixels(11) / 2,
                    paint);
        }
    }

    /**
     * Example: chartLeft 10, startIndex 20, spacing 4, index 25 gives 10 + 5 × 4 = 30. Anything at
     * or past the view's right edge is pinned to width − 1.
     */
    public float indexToX(int index)
    {
        float x = this.chartLeft + ((index - startIndex) * pointSpacing);

        if (x >= this.chartRight + this.paddingRight)
            x = this.chartRight + this.paddingRight - 1;

        return x;
    }
}
