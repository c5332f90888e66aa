/*
 * Draws an intraday price-and-volume chart on an Android Canvas and fills quote text views from
 * the same data. bind supplies the quote, the minute rows, the session detail and the session
 * table. setSize or setMargins fix the plot edges. setData then turns rows into ChartPoint objects
 * keyed by minute index, derives the price bounds and pixel scales around a reference price, and
 * converts each visible point to pixel coordinates. The draw and bind methods read those
 * coordinates, bounds and the points list, and share one Paint that each resets before use. bind
 * and setSettings must run before setData, setSettings before setMarkerConfig, and setMarkerConfig
 * before drawCurrentMarker.
 */
package melreRen.fragment.chart2;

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
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.SymbolQuote;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

import melreRen.tools.MarketStatusChecker;
import melreRen.tools.PriceDirectionStyler;
import melreRen.tools.TradeStatusHelper;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;
import renvaTra.style.QuoteColors;

public class ChartRenderer
{
    /**
     * Supplies the display switches and sizes read at scale and draw time. recalcScale, drawCurve,
     * drawFill, drawCrosshair, drawSideLabels and bindNoDataLabels return early while it is unset;
     * the text-drawing methods read it without a check.
     */
    public static interface ChartSettings
    {
        boolean isShowReference();
        boolean showMidLabels();
        boolean showAuctionPrice();
        boolean isLabelFixed();
        double getLabelFontSize();
        boolean isDetailEnabled();
        double getTextSize();
        /**
         * In recalcScale this decides whether the bounds may come from the quote's limit fields
         * instead of from the visible data.
         */
        boolean isMarketOpen();
        boolean isLineOnly();
        boolean isPenny();
        /**
         * Becomes stepCount in setMarkerConfig, where it divides both maxHeight and the pulse
         * duration, so it must be nonzero.
         */
        int getBarsPerUnit();
        /**
         * When true, recalcScale lets the mirrored lower bound fall below quote field 5 instead of
         * clamping to it.
         */
        boolean isLimitUnbounded();
    }

    /**
     * Marker look read by drawCurrentMarker and advanceMarker: type 1 draws a solid dot, type 2 a
     * dot with a pulsing halo, and any other value a dot with a fixed halo at outerRadius.
     */
    public static class MarkerConfig
    {
        private int type = 0;
        private int radius = 12;
        /**
         * Radius the pulsing halo grows toward while it fades, and the size it holds until the
         * pulse restarts.
         */
        private int outerRadius = 24;
        private int alpha = 114;
        /**
         * Neither constructor sets durationMs or maxHeight, so they keep 1500 and 400; durationMs
         * / stepCount is the frame count of one fade and maxHeight / stepCount the number of hold
         * frames after it.
         */
        private int durationMs = 1500;
        private int maxHeight = 400;

        public MarkerConfig() {}

        public MarkerConfig(int type, int radius, int outerRadius, int alpha) {
            this.type = type;
            this.radius = radius;
            this.outerRadius = outerRadius;
            this.alpha = alpha;
        }
    }

    // Colours evaluated at class load but not kept.
    static
    {
        Color.argb(170, 100, 100, 120);
        Color.argb(170, 60, 60, 70);
        Color.argb(170, 20, 20, 30);
    }

    /**
     * Pixels per price unit above and below the reference, set by recalcScale so that upperLimit
     * lands on top and lowerLimit on top + 2 * bandHeight; both are 0 when the two bounds are
     * equal.
     */
    private double upperScale;
    private double lowerScale;

    /**
     * Loaded from resources in bind; used as the background behind highlighted limit labels in
     * drawSideLabels and bindNoDataLabels.
     */
    protected int upColor;
    protected int downColor;

    /**
     * Only index 0 of each array is read: the stroke colours draw the curve above, below and on
     * the center line, and the fill colours shade the area between the curve and the center line.
     */
    int[] upStrokeColors = new int[] { Color.argb(150, 235, 0, 0) };
    int[] upFillColors = new int[] { Color.argb(80, 235, 0, 0)};
    int[] downStrokeColors = new int[] { Color.argb(150, 0, 235, 0) };
    int[] downFillColors = new int[] { Color.argb(80, 0, 235, 0) };
    int[] neutralStrokeColors = new int[] { Color.argb(150, 255, 255, 255) };

    /**
     * View size from setSize; recomputeLayout subtracts the margins from it, and the curve clips
     * and fills in drawCurve and drawFill reach across the full width.
     */
    private int width = 0;
    private int height = 0;
    private float leftMargin = 0;
    private float topMargin = 0;
    private float rightMargin = 0;
    private float bottomMargin = 0;

    /**
     * Plot edges in pixels, set by recomputeLayout or layoutChart, whichever ran last; bandHeight
     * is the height of each of the two price bands and tickHeight the height of the volume strip
     * under them.
     */
    protected float left = 0;
    protected float top = 0;
    protected float right = 0;
    protected float bottom = 0;
    protected float bandHeight = 0;
    protected float tickHeight = 0;

    protected Context context = null;
    protected ChartSettings settings = null;
    private ChartData data = null;

    /**
     * Points sorted by minute index, replaced as a whole by rebuildPoints; each point's row keeps
     * the priceData row it came from, and its pixel fields are valid only for points that were
     * inside the visible range at the last updatePointCoords.
     */
    private ArrayList<ChartPoint> points = new ArrayList<ChartPoint>();

    protected SymbolQuote quote = null;
    private MinData priceData = null;
    private SymbolDetail sessionInfo = null;
    private QuoteData tradingSession = null;

    /**
     * Created in bind only when both quote and session detail are present; bindLabels dereferences
     * it without a check.
     */
    protected TradeStatusHelper labelBuilder = null;

    /**
     * Inclusive range of visible minute indexes; points outside it are skipped for scaling,
     * coordinates and drawing, and indexToX measures from firstIndex.
     */
    private int firstIndex = 0;
    private int lastIndex = 0;
    protected float barSpacing = 0;

    /**
     * Price at the center line and the prices mapped to the top and bottom of the price area, all
     * set by recalcScale; limitLocked records whether the bounds came from quote fields 4 and 5
     * rather than from the data.
     */
    protected double referencePrice = 0;
    protected double upperLimit = 0;
    protected double lowerLimit = 0;
    protected double maxVolume = 0;
    protected boolean limitLocked = false;

    /**
     * Shared by all drawing code; each draw method resets it before configuring it, so settings
     * never carry over between calls.
     */
    protected Paint paint = new Paint();
    private Path path = new Path();
    /**
     * Dash pattern of 2 on, 3 off, applied by drawDashedLine; savedEffect holds the caller's
     * effect so it can be put back afterwards.
     */
    private PathEffect dashEffect = new DashPathEffect(new float[]{2, 3, 2, 3}, 1);
    private PathEffect savedEffect = null;

    public ChartRenderer(Context context)
    {
        this.context = context;
    }

    /**
     * Marker animation state: stepCount comes from settings, markerRadius and markerAlpha are the
     * halo's current size and opacity, and pulseStep counts the hold frames left before the pulse
     * restarts.
     */
    private int stepCount = 50;
    private MarkerConfig markerConfig = null;
    private float markerRadius = 12;
    private int markerAlpha = 114;
    private int pulseStep = 0;

    /**
     * Maps a price into the two bands. With top 0, bandHeight 150, reference 100, upperLimit 110
     * and lowerLimit 90, both scales are 15, so 105 maps to 75, 100 to 150 and 95 to 300 - 5 * 15
     * = 225. Higher prices give smaller y because canvas y grows downward.
     */
    private float priceToY(double price)
    {
        if (price > this.referencePrice) {
            return (float)(this.top + (this.upperLimit - price) * this.upperScale);
        }
        else if (price == this.referencePrice || this.upperLimit - this.lowerLimit == 0) {
            return this.top + this.bandHeight;
        }
        else {
            return (float)(this.top + this.bandHeight * 2 - (price - this.lowerLimit) * this.lowerScale);
        }
    }

    /**
     * Volume is scaled by its square root so small bars stay visible. With bottom 400, tickHeight
     * 100 and maxVolume 100, a volume of 25 gives 400 - 100 * 5 / 10 = 350.
     */
    private float volumeToY(double volume)
    {
        return (float)(this.bottom - this.tickHeight * Math.pow(volume, 0.5d) / Math.pow(this.maxVolume, 0.5d));
    }

    /**
     * Counts minutes across the sessions in order and returns the position of the given minute of
     * day. Sessions 540–690 and 780–900 give 690 and 780 the same index 150, since the end minute
     * does not advance the count; a minute found in no session returns the total count.
     */
    private int minuteToIndex(int minute)
    {
        int index = 0;
        for (int session = 0; session < this.tradingSession.count; session++)
        {
            int start = this.tradingSession.starts[session];
            int end = this.tradingSession.ends[session];
            // For a session crossing midnight, an early minute is moved to the next day. With
            // start 1020 and end 300, minute 120 becomes 1560, end becomes 1740, and the scan
            // returns 1560 - 1020 = 540. The shifted minute is kept for later sessions.
            if (minute <= end && minute < start) {
                minute += 24 * 60;
            }
            if (end < start) {
                end += 24 * 60;
            }
            else if (minute >= 24 * 60) {
                minute -= 24 * 60;
            }
            for (int value = start; value <= end; value++)
            {
                if (value == minute)
                {
                    return index;
                }
                if (value != end)
                {
                    index += 1;
                }
            }
        }
        return index;
    }

    /**
     * Derives the plot edges from view size and margins, giving three quarters of the height to
     * two equal price bands and one quarter to volume. Height 420 with top and bottom margins of
     * 10 gives a span of 400, tickHeight 100 and bandHeight 150.
     */
    private void recomputeLayout()
    {
        this.left = this.leftMargin;
        this.right = this.width - this.rightMargin;
        this.top = this.topMargin;
        this.bottom = this.height - this.bottomMargin;
        this.bandHeight = ((this.bottom - this.top) / 4 * 3) / 2;
        this.tickHeight = (this.bottom - this.top) / 4;
    }

    /**
     * Sets referencePrice, the upper and lower bounds, maxVolume and both scales. It must run
     * before updatePointCoords or drawOverlay's priceToY calls, since those read the scales it
     * leaves behind.
     */
    private void recalcScale()
    {
        if (this.settings == null) {
            return;
        }
        if (this.data == null) {
            return;
        }

        // Quote fields 10 and 11 seed the range, but the first visible point replaces them, so
        // they only remain when no point is in view; maxVol then stays 0.
        double high = quoteValue(10);
        double low = quoteValue(11);
        this.referencePrice = quoteValue(3);
        // A reference below 0.001 is treated as absent and quote field 9 is used instead.
        if (this.referencePrice < 0.001) {
            this.referencePrice = quoteValue(9);
        }
        double limitUp = quoteValue(4);
        double limitDown = quoteValue(5);
        this.limitLocked = this.settings.isMarketOpen();

        boolean first = true;
        double maxVol = 0;
        for (ChartPoint curve : this.points)
        {
            int indx = curve.index;
            if (indx < firstIndex || indx > lastIndex) {
                continue;
            }
            double currentHigh = curve.maxPrice();
            double currentLow = curve.minPrice();
            double vol = curve.volume;

            if (true == first)
            {
                first = false;
                high = currentHigh;
                low = currentLow;
                maxVol = vol;
                continue;
            }

            if (currentHigh > high) {
                high = currentHigh;
            }
            if (currentLow < low) {
                low = currentLow;
            }
            if (vol > maxVol) {
                maxVol = vol;
            }
        }

        this.maxVolume = maxVol;

        // The quote's limits are used only when the market-open flag is set and at least one limit
        // is nonzero; otherwise limitLocked is cleared and the bounds come from the data.
        if (true == this.limitLocked && (limitUp != 0 || limitDown != 0))
        {
            this.upperLimit = limitUp;
            this.lowerLimit = limitDown;
        }
        else
        {
            this.limitLocked = false;
            // The larger distance from the reference is mirrored to the other side so the center
            // line stays at the reference. Reference 100, high 106, low 97 gives bounds 106 and
            // 94; high 102, low 95 gives 105 and 95.
            float upperDistance = (float)(high - this.referencePrice);
            float lowerDistance = (float)(this.referencePrice - low);
            if ((upperDistance == 0 && lowerDistance == 0) || high - low == 0) {
                this.upperLimit = this.lowerLimit = this.referencePrice;
            }
            else if (upperDistance > lowerDistance)
            {
                this.upperLimit = high;
                this.lowerLimit = this.referencePrice - upperDistance;
                // Only the mirrored lower bound is clamped: to quote field 5 unless unbounded, and
                // for penny settings to at least 0.01. With a lower limit of 95 the first
                // example's 94 becomes 95.
                if (this.lowerLimit < limitDown && !this.settings.isLimitUnbounded()) {
                    this.lowerLimit = limitDown;
                }
                if (this.settings.isPenny() && this.lowerLimit < 0.01) {
                    this.lowerLimit = 0.01;
                }
            }
            else
            {
                this.upperLimit = this.referencePrice + lowerDistance;
                this.lowerLimit = low;
            }
        }

        // Each scale spreads its side's price distance over one bandHeight, so the two bands can
        // have different pixels per price unit when the bounds are clamped or taken from limits.
        if (this.upperLimit != this.lowerLimit) {
            this.upperScale = this.bandHeight / (this.upperLimit - this.referencePrice);
            this.lowerScale = this.bandHeight / (this.referencePrice - this.lowerLimit);
        }
        else {
            this.upperScale = this.lowerScale = 0;
        }
    }

    /**
     * Rebuilds the points list from priceData, one point per row whose time falls inside any
     * session. Requires bind to have supplied a session table, as its count is read without a null
     * check.
     */
    private void rebuildPoints()
    {
        if (this.priceData == null) {
            return;
        }

        int dataSz = this.priceData.size();
        TreeMap<Integer, ChartPoint> timelinePoints = new TreeMap<>();

        if (this.tradingSession.count > 0) {
            points.clear();
        }

        for (int session = 0; session < this.tradingSession.count; session++)
        {
            for (int row = 0; row < dataSz; row++)
            {
                // Column 32 holds time as HHMMSS, so 93000 gives 9 * 60 + 30 = 570 and 133000
                // gives 810 minutes of day.
                int hhmm = (int)priceData.getValue(row, 32);
                int minute = (hhmm / 10000) * 60 + (hhmm % 10000) / 100;

                int start = this.tradingSession.starts[session];
                int end = this.tradingSession.ends[session];

                // Applies the same midnight shift as minuteToIndex to test membership; rows
                // outside this session are skipped here but may match another session.
                int shifted = minute;
                if (minute <= end && minute < start) {
                    shifted = minute + 24 * 60;
                }
                if (end < start) {
                    end += 24 * 60;
                }
                else if (shifted >= 24 * 60) {
                    shifted -= 24 * 60;
                }
                if (shifted < start || shifted > end) {
                    continue;
                }

                ChartPoint curve = new ChartPoint();
                curve.row = row;
                // The unshifted minute is passed because minuteToIndex applies its own shift per
                // session.
                curve.index = minuteToIndex(minute);
                curve.open = priceData.getValue(row, 9);
                curve.high = priceData.getValue(row, 10);
                curve.low = priceData.getValue(row, 11);
                curve.close = priceData.getValue(row, 3);
                curve.volume = priceData.getValue(row, 2);
                // Keying by index sorts the points by time and keeps only the last row seen for
                // each index, so rows sharing a minute, or a session end and the next session
                // start, collapse into one point.
                timelinePoints.put(curve.index, curve);
            }
        }

        this.points = new ArrayList<>(timelinePoints.values());
    }

    /**
     * Converts every visible point's prices and volume to pixel positions using the current
     * scales; points outside the visible range keep whatever coordinates they had before.
     */
    private void updatePointCoords()
    {
        if(this.data == null){
            return;
        }
        // Holds this object's monitor while writing point coordinates, so other code synchronized
        // on the renderer sees a complete pass.
        synchronized(this){
            if(!points.isEmpty()){
                for (int row = 0; row < this.points.size(); row++)
                {
                    ChartPoint point = this.points.get(row);
                    int index = point.index;

                    if (index < firstIndex || index > lastIndex){
                        continue;
                    }

                    point.openY = priceToY(point.open);
                    point.highY = priceToY(point.high);
                    point.lowY = priceToY(point.low);
                    point.closeY = priceToY(point.close);
                    point.volumeY = volumeToY(point.volume);
                }
            }

        }
    }

    /**
     * Draws a vertical dashed white line at a minute index from the bottom of the volume strip to
     * the top of the plot.
     */
    private void drawGridLine(Canvas canvas, int index)
    {
        float xCoord = indexToX(index);
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(255, 255, 255));
        drawDashedLine(xCoord, bottom, xCoord, top, canvas, paint);
    }
    /**
     * Formats a row's column 3 minus the reference using the row format; "-" when data is not
     * ready or the row is out of range. bindQuoteLabels parses the result as a number, so the
     * format must produce plain numeric text.
     */
    protected String formatChangeAt(int index)
    {
        if (this.priceData != null && this.priceData.isReady())
        {
            if(index<0 || index >= this.priceData.size()){
                return "-";
            }
            double curDatum = valueAt(index, 3);
            double diff = curDatum - this.referencePrice;
            return formatPrice(diff);
        }
        return "-";
    }

    /**
     * Same difference for a given price, used to feed formatSignedPercent for the limit and
     * midpoint labels.
     */
    protected String formatChange(double d)
    {
        double diff = d - this.referencePrice;
        return formatPrice(diff);
    }
    /**
     * Returns the midpoint of datum and reference rounded half away from zero to the given
     * decimals: 11 and 10 with 0 decimals give 10.5, rounded to 11, and -10.5 rounds to -11.
     */
    protected Double roundPrice(Double datum, Double reference, byte decimals)
    {
        Double diff = (datum + reference) / 2;
        Double diff1 = diff * Math.pow(10, decimals);
        diff1 = diff1 > 0 ? Math.floor(diff1 + 0.5) : Math.ceil(diff1 - 0.5);
        diff1 = diff1 / Math.pow(10, decimals);
        return diff1;
    }

    /**
     * Reads a numeric priceData column by row, returning 0 when data is not ready or the row is
     * out of range.
     */
    protected double valueAt(int index, int itemId)
    {
        if (this.priceData != null && this.priceData.isReady())
        {
            if(index<0 || index>= this.priceData.size()){
                return 0d;
            }
            return this.priceData.getValue(index, itemId);
        }
        return 0d;
    }


    /**
     * Maps a minute index to x: left 10, firstIndex 5, barSpacing 2 and index 20 give 40. Results
     * at or beyond right + rightMargin are pulled back to one pixel inside it.
     */
    public float indexToX(int row)
    {
        float x = this.left + (row - this.firstIndex) * this.barSpacing;
        if (x >= this.right + rightMargin) {
            x = this.right + rightMargin - 1;
        }
        return x;
    }

    /**
     * Stores the data sources and loads the up and down colours from resources; context must be
     * non-null here.
     */
    public void bind(SymbolQuote quote, MinData min, SymbolDetail info, QuoteData session)
    {
        this.quote = quote;
        this.priceData = min;
        this.sessionInfo = info;
        this.tradingSession = session;
        upColor = context.getResources().getColor(R.color.mbkui_color_PriceUpBKRed );
        downColor = context.getResources().getColor(R.color.mbkui_color_PriceDownBKGreen );
        if (this.quote != null && this.sessionInfo != null)
        {
            this.labelBuilder = new TradeStatusHelper(this.quote, this.sessionInfo);
        }
    }

    /**
     * Updates the visible range, rebuilds points only when dataChanged is true, then recalculates
     * bounds and pixel coordinates in that order, since coordinates depend on the new scales.
     */
    public void setData(ChartData data, int firstIndex, int lastIndex, float barSpacing,boolean dataChanged)
    {
        this.data = data;
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
        this.barSpacing = barSpacing;
        if ( true == dataChanged )
        {
            this.rebuildPoints();
        }
        this.recalcScale();
        this.updatePointCoords();
    }



    /**
     * Reads settings, so setSettings must come first. With the default maxHeight 400 and 50 bars
     * per unit, pulseStep starts at 8.
     */
    public void setMarkerConfig(MarkerConfig markerConfig) {
        stepCount = this.settings.getBarsPerUnit();
        this.markerConfig = markerConfig;
        markerRadius = markerConfig.radius;
        markerAlpha = this.markerConfig.alpha;
        pulseStep = this.markerConfig.maxHeight / stepCount;
    }


    /**
     * Each call recomputes all plot edges, replacing any values given to layoutChart.
     */
    public void setMargins(float left, float top, float right, float bottom)
    {
        this.leftMargin = left;
        this.topMargin = top;
        this.rightMargin = right;
        this.bottomMargin = bottom;
        recomputeLayout();
    }

    /** Places the plot at the given edges with a volume strip of tickHeight under two price bands. */
    public void layoutChart(float left, float right, float bottom, float top, float tickHeight)
    {
        // These edges last only until the next setSize or setMargins call, which recompute them
        // from the margins.
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
        this.tickHeight = tickHeight;
        this.bandHeight = (bottom - top - tickHeight) / 2;
    }

    /** Fills the open/high/low/close/volume labels from the point of priceData row index. */
    public void bindOhlcLabels(int index, TextView highLbl, TextView openLbl, TextView lowLbl,
                               TextView closeLbl, TextView volLbl)
    {
        // Nothing changes if any label is missing or no point came from that row; index is a
        // priceData row matched against ChartPoint.row, so a row merged away by rebuildPoints
        // leaves the labels as they were.
        if (highLbl == null || openLbl == null || lowLbl == null || closeLbl == null || volLbl == null) {
            return;
        }
        for (ChartPoint point : this.points)
        {
            if (point.row == index)
            {
                highLbl.setText(formatPrice(point.high));
                openLbl.setText(formatPrice(point.open));
                lowLbl.setText(formatPrice(point.low));
                closeLbl.setText(formatPrice(point.close));
                // Volume is cut to a whole number before display.
                VolumeTextFormatter.showVolume(volLbl, String.valueOf((long) point.volume));
                return;
            }
        }
    }

    /**
     * Fills labels for one priceData row, used for a selected point: time, price, change against
     * the reference with its percent, and volume. Colours follow the sign of the change.
     */
    public void bindQuoteLabels(
                            int index,
                            TextView timeLbl,
                            TextView currentLbl,
                            TextView changeLbl,
                            TextView percentLbl,
                            TextView volLbl )
    {
        if (timeLbl == null || currentLbl == null || changeLbl == null || percentLbl == null || volLbl == null) {
            return;
        }

        // Quote type 17 reads volume from column 148; every other type reads column 2.
        int itemId = (this.quote.getType() == 17) ? 148 : 2;

        String timeText = this.textAt(index, 32);
        String volText = this.textAt(index, itemId);
        String priceText = this.textAt(index, 3);

        currentLbl.setBackgroundColor(0);
        currentLbl.setText(priceText);
        volLbl.setTextColor(QuoteColors.forFlags((int)this.quote.getValue(40)));

        String changePct = this.formatChangeAt(index);

        if (!changePct.equals("-"))
        {
            // Change and percent labels are only updated when a change exists; otherwise they keep
            // their previous text and visibility.
            Double change = Double.parseDouble(changePct);
            PriceTextView.setChangeValue(changeLbl, change, changePct, context, (int)(12d * ScreenScaler.getInstance(context).getMetrics().heightPixels / 480d ), 0);
            changeLbl.setVisibility(View.VISIBLE);

            percentLbl.setText(" " + this.formatPercent(changePct));
            percentLbl.setVisibility(View.VISIBLE);

            // Positive change uses the up colour, negative the down colour and zero the flat
            // colour, for both price and percent.
            int cpccolor = QuoteColors.upColor;
            if (change > 0){
                currentLbl.setTextColor(QuoteColors.upColor);
                cpccolor = QuoteColors.upColor;
            }
            else if (change < 0){
                currentLbl.setTextColor(QuoteColors.downColor);
                cpccolor = QuoteColors.downColor;
            }
            else {
                currentLbl.setTextColor(QuoteColors.flatColor);
                cpccolor = QuoteColors.flatColor;
            }
            percentLbl.setTextColor(cpccolor);

        }

        // Extended quotes show the volume text with any fraction dropped, so "1234.5" shows as
        // "1234".
        if (!this.quote.isExtended()) {
            VolumeTextFormatter.showVolume(volLbl, volText);
        }
        else {
            if (volText.contains(".")) {
                volText = volText.substring(0, volText.indexOf('.'));
            }
            volLbl.setText(volText);
        }

        timeLbl.setText(timeText);
    }

    /**
     * Fills the live quote labels, or with forcePlain the values of one priceData row in white.
     * changeLbl receives the volume text; percentLbl receives the change.
     */
    public void bindLabels(int index,    TextView timeLbl,  TextView currentLbl,
                           TextView percentLbl, TextView changeLbl, boolean forcePlain)
    {
        if (timeLbl == null || currentLbl == null || changeLbl == null || percentLbl == null) {
            return;
        }

        // Item 84 replaces the volume item only when the status helper shows its tag and item 84
        // is nonzero; this also switches the label to the auction colour.
        boolean usePreAuction = this.labelBuilder.shouldShowTag() && 0d != this.quote.getValue(84);
        int itemId;
        if (usePreAuction && !forcePlain)
        {
            itemId = 84;
            changeLbl.setTextColor(QuoteColors.auctionColor);
        }
        else
        {
            itemId = (this.quote.getType() == 17) ? 148 : 2;
            changeLbl.setTextColor(QuoteColors.forFlags((int)this.quote.getValue(40)));
        }

        String timeText = this.textAt(index, 32);
        String volText = this.textAt(index, itemId);

        // Plain mode takes time and price from the row, hides the percent label and leaves volText
        // as read from the row.
        if (forcePlain)
        {
            String priceText = this.textAt(index, 3);
            currentLbl.setTextColor(Color.WHITE);
            currentLbl.setBackgroundColor(0);
            currentLbl.setText(priceText);
            percentLbl.setVisibility(View.INVISIBLE);
            changeLbl.setTextColor(Color.WHITE);
        }
        else
        {

            // Tagged display prefers items 83 and 116 when they are nonzero, falling back to items
            // 0 and 6.
            if(this.labelBuilder.shouldShowTag() && 0d != this.quote.getValue(83)){
                PriceTextView.setPriceItem(currentLbl, this.quote, 83);

            }else{
                PriceTextView.setPriceItem(currentLbl, this.quote, 0);
            }
            percentLbl.setVisibility(View.VISIBLE);

            if(this.labelBuilder.shouldShowTag() && 0d != this.quote.getValue(116)){
                PriceTextView.setChangeItem(percentLbl, this.quote, 116, context,
                        (int)(12d * ScreenScaler.getInstance(context).getMetrics().heightPixels / 480d ), 1);
            }else{
                PriceTextView.setChangeItem(percentLbl, this.quote, 6, context,
                        (int)(12d * ScreenScaler.getInstance(context).getMetrics().heightPixels / 480d ), 1);
            }

            // In live mode the row's volume text is replaced by the quote's own item, so only the
            // time label still comes from the row.
            volText = this.quote.formatItem(itemId);
        }

        if (!this.quote.isExtended()) {
            VolumeTextFormatter.showVolume(changeLbl, volText);
        } else {
            if (volText.contains(".")) {
                volText = volText.substring(0, volText.indexOf('.'));
            }
            changeLbl.setText(volText);
        }

        // A "#" prefix marks a tagged auction volume, turning "1200" into "#1200"; a "-"
        // placeholder and plain mode are left unmarked.
        if(this.labelBuilder.shouldShowTag() && (false == changeLbl.getText().toString().equals("-")) && 0d != this.quote.getValue(84) && false == forcePlain)
        {
            changeLbl.setText("#" + changeLbl.getText().toString());

        }
        timeLbl.setText(timeText);
    }

    /**
     * Stores the view size and recomputes the plot edges from it and the current margins.
     */
    public void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
        recomputeLayout();
    }

    /**
     * Shows dash placeholders, then the last price or its fallback, and, when details are enabled,
     * the upper bound in percentLbl and the lower bound in volLbl, each with its signed percent in
     * percentLbl2 or changeLbl.
     */
    public void bindNoDataLabels(TextView priceLbl, TextView percentLbl, TextView percentLbl2, TextView volLbl, TextView changeLbl)
    {
        if (priceLbl == null || percentLbl == null || percentLbl2 == null || volLbl == null || changeLbl == null || this.settings == null) {
            return;
        }

        priceLbl.setText(this.context.getText(R.string.mbkui_string_nodata_dash));
        priceLbl.setBackgroundColor(0);
        priceLbl.setTextColor(QuoteColors.flatColor);

        percentLbl.setText(this.context.getText(R.string.mbkui_string_nodata_dash));
        percentLbl.setBackgroundColor(0);
        percentLbl.setTextColor(QuoteColors.flatColor);

        volLbl.setText(this.context.getText(R.string.mbkui_string_nodata_dash));
        volLbl.setBackgroundColor(0);
        volLbl.setTextColor(QuoteColors.flatColor);

        String last = this.quoteText(3);

        // A "-" last price means none is available, so quote field 9 is shown instead.
        priceLbl.setText(last.equals("-") ? this.quoteText(9) : last);

        if (!this.settings.isDetailEnabled()) {
            return;
        }

        String upperText = null;
        // The upper bound is shown only when it lies above the reference; when locked it gets the
        // up colour as background, otherwise it is drawn in the up direction colour on no
        // background.
        if (this.upperLimit > this.referencePrice)
        {
            upperText = this.formatPrice(this.upperLimit);
            int currentTextColor;
            int currentBackgroundColor;
            if (this.limitLocked)
            {
                currentBackgroundColor = this.upColor;
                currentTextColor =  QuoteColors.forDirection(2);
            }
            else
            {
                currentTextColor = QuoteColors.forDirection(0);
                currentBackgroundColor = 0;
            }
            percentLbl.setBackgroundColor(currentBackgroundColor);
            percentLbl.setTextColor(currentTextColor);
            percentLbl.setText(upperText);

            String limit = this.formatPrice(this.quoteValue(4));

            // The percent appears when reference display is on or the bound equals the formatted
            // field 4; otherwise the percent label is hidden and stays hidden until something
            // outside this method shows it again.
            if (this.settings.isShowReference() == true || upperText.equals(limit))
            {
                String changedBy = this.formatSignedPercent(this.formatChange(this.upperLimit));
                percentLbl2.setTextColor(QuoteColors.forDirection(0));
                percentLbl2.setText(changedBy);
            }
            else
            {
                percentLbl2.setVisibility(View.GONE);
            }
        }
        String lowerText = null;
        // Mirrors the upper case with the down colours, field 5 and the volume and change labels.
        if (this.lowerLimit < this.referencePrice)
        {
            lowerText = this.formatPrice(this.lowerLimit);
            int currentTextColor;
            int currentBackgroundColor;
            if (this.limitLocked)
            {
                currentBackgroundColor = this.downColor;
                currentTextColor = QuoteColors.forDirection(2);
            }
            else
            {
                currentTextColor = QuoteColors.forDirection(1);
                currentBackgroundColor = 0;
            }
            volLbl.setBackgroundColor(currentBackgroundColor);
            volLbl.setTextColor(currentTextColor);
            volLbl.setText(lowerText);

            String limit = this.formatPrice(this.quoteValue(5));  //跌停
            if (this.settings.isShowReference() == true || lowerText.equals(limit))
            {
                String changedBy = this.formatSignedPercent(this.formatChange(this.lowerLimit));
                changeLbl.setTextColor(QuoteColors.forDirection(1));
                changeLbl.setText(changedBy);
            }
            else
            {
                changeLbl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the live list, not a copy; rebuildPoints replaces the list, so a reference kept
     * across a data change goes stale.
     */
    public ArrayList<ChartPoint> getPoints() { return this.points; }
    public void setSettings(ChartSettings settings) { this.settings = settings; }


    /**
     * Advances one animation frame. With the defaults and 50 bars per unit, the radius grows 0.4
     * and alpha drops about 4 per frame, so alpha reaches zero on the 29th call; the halo then
     * holds at outerRadius while pulseStep counts 8 down to 0, and the 37th call restarts the
     * pulse.
     */
    protected void advanceMarker()
    {
        double stepSize = markerConfig.durationMs / (double)stepCount;
        double radiusStep = (double)(markerConfig.outerRadius - markerConfig.radius) / stepSize;
        markerRadius = (float)(markerRadius + radiusStep);
        double alphaStep = (double)markerConfig.alpha / stepSize;
        markerAlpha = (int)(markerAlpha - alphaStep);
        if (markerAlpha <= 0)
        {
            markerRadius = markerConfig.outerRadius;
            markerAlpha = 0;
            if (pulseStep > 0) {
                pulseStep--;
            }
            else
            {
                markerRadius = markerConfig.radius;
                markerAlpha = markerConfig.alpha;
                pulseStep = markerConfig.maxHeight / stepCount;
            }
        }
    }

    public int dpToPx(double dp)
    {
        if (this.context == null) {
            return 0;
        }
        return ScreenScaler.getInstance(this.context).scale(dp);
    }

    /**
     * True when the two low bits of marketFlags equal 2: flags 6 qualify, flags 3 do not; false
     * without session detail.
     */
    protected boolean hasSpecialType()
    {
        if (this.sessionInfo != null) {
            return (this.sessionInfo.marketFlags & 0x3) == 2;
        }
        return false;
    }

    /**
     * Empty text while no minute data is bound; otherwise the data's own price format.
     */
    protected String formatPrice(double priceVal)
    {

            if (this.priceData != null) {
                return this.priceData.format(priceVal);
            }

        return "";
    }
    /**
     * Draws centered text only while setData has not yet supplied chart data.
     */
    public void drawLoading(Canvas canvas)
    {
        if (this.data != null) {
            return;
        }
        float chartWidth = this.right - this.left;
        float chartHeight = this.bottom - this.top;
        this.paint.reset();
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(dpToPx(11));
        this.paint.setColor(Color.WHITE);
        String title = "資料處理中，請稍候。";
        float titleWidth = this.paint.measureText(title);
        float titleX = this.left + chartWidth / 2 - titleWidth / 2;
        float titleY = this.top + chartHeight / 2 + dpToPx(11) / 2;
        canvas.drawText(title, titleX, titleY, this.paint);
    }

    /**
     * The closing-auction text is drawn at the middle of the volume strip, the same spot used by
     * drawTitle, drawSymbolName and drawOverlay.
     */
    public void drawClosingAuction(Canvas canvas)
    {
        MarketStatusChecker checker = new MarketStatusChecker(this.quote, this.sessionInfo);
        if (true == checker.isEligible())
        {
            this.paint.reset();
            this.paint.setStrokeWidth(1);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setTextSize(dpToPx(this.settings.getTextSize()));
            this.paint.setShader(null);
            this.paint.setAntiAlias(true);
            this.paint.setColor(Color.WHITE);
            String text = "收市競價";
            float text_width = this.paint.measureText(text);
            float x = this.left + (this.right - this.left) / 2 - text_width / 2;
            float y = this.bottom - this.tickHeight / 2.0F;
            canvas.drawText(text, x, y, this.paint);
        }
    }

    /**
     * Builds one path through all visible points and draws it three times under different clips.
     * Without line-only mode each point adds a vertical run through open, low and high after its
     * close.
     */
    public void drawCurve(Canvas canvas)
    {
        if(this.settings == null){
            return;
        }
        if (this.data == null) {
            return;
        }
        if(this.points.isEmpty()){
            return;
        }
        Path canvasPath = new Path();
        boolean firstPt = true;
        ChartPoint rightmost = this.points.get(0);
        ChartPoint leftmost = this.points.get(0);
        Set<ChartPoint> extremePts = new HashSet<>();

        for (ChartPoint curve : this.points)
        {
            int indx = curve.index;
            if (indx < this.firstIndex || indx > this.lastIndex) {
                continue;
            }
            float x = indexToX(indx);
            if (true == firstPt)
            {
                firstPt = false;
                rightmost = curve;
                leftmost = curve;
                // The path starts at the left edge at the first point's open price, so the curve
                // begins flush with the plot edge.
                canvasPath.moveTo(this.left, curve.openY);
                canvasPath.lineTo(x, curve.closeY);
                if (false == this.settings.isLineOnly())
                {
                    canvasPath.lineTo(x, curve.openY);
                    canvasPath.lineTo(x, curve.lowY);
                    canvasPath.lineTo(x, curve.highY);
                }
            }
            else{
                canvasPath.lineTo(x, curve.closeY);
                if (false == this.settings.isLineOnly())
                {
                    canvasPath.lineTo(x, curve.openY);
                    canvasPath.lineTo(x, curve.lowY);
                    canvasPath.lineTo(x, curve.highY);
                }
            }

            // rightmost tracks the highest close and leftmost the lowest. Both start from the
            // first visible point.
            if (curve.close > rightmost.close) {
                rightmost = curve;
            }
            if (curve.close < leftmost.close) {
                leftmost = curve;
            }
        }

        if (firstPt)
        {
            return;
        }

        canvas.save();
        // The first clip covers everything above half a pixel over the center line, so those
        // segments use the up colour; the second covers below in the down colour; the third is the
        // one-pixel strip on the line itself in the neutral colour.
        canvas.clipRect(this.left, 0, this.width, this.top + this.bandHeight - 0.5F);
        this.paint.reset();
        this.paint.setColor(this.upStrokeColors[0]);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(3);
        canvas.drawPath(canvasPath, this.paint); //畫折線圖
        canvas.restore();

        canvas.save();
        canvas.clipRect(this.left, this.top + this.bandHeight + 0.5F, this.width, this.height);
        this.paint.reset();
        this.paint.setColor(this.downStrokeColors[0]);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(3);
        canvas.drawPath(canvasPath, this.paint); //畫折線圖
        canvas.restore();

        canvas.save();
        canvas.clipRect(this.left, this.top + this.bandHeight - 0.5F, this.width, this.top + this.bandHeight + 0.5F);
        this.paint.reset();
        this.paint.setColor(this.neutralStrokeColors[0]);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(3);
        canvas.drawPath(canvasPath, this.paint); //畫折線圖
        canvas.restore();



        if (false == this.settings.showAuctionPrice())
        {
            return;
        }
        // A set avoids drawing the same label twice when one point holds both the highest and the
        // lowest close.
        extremePts.add(rightmost);
        extremePts.add(leftmost);
        int fontSize = ScreenScaler.getInstance(this.context).scale(this.settings.getTextSize());
        for (ChartPoint marker : extremePts)
        {
            String labelText = this.formatPrice(marker.close);
            Rect bbox = new Rect();
            this.paint.reset();
            this.paint.setColor(QuoteColors.flatColor);
            this.paint.setTextSize(fontSize);
            this.paint.getTextBounds(labelText, 0, labelText.length(), bbox);
            // Labels are centered on their point and pushed inside the plot: a label that would
            // start left of left is moved to 3 pixels past left, one that would pass right ends 6
            // pixels before it.
            float labelX = this.indexToX(marker.index) - bbox.width() / 2.0F;
            if (labelX < this.left) {
                labelX = this.left + 3;
            }
            else if (labelX + bbox.width() > this.right) {
                labelX = this.right - bbox.width() - 6;
            }
            float labelY = marker.closeY;
            // The baseline is kept at least one font size below the top and no lower than the top
            // of the volume strip.
            if (labelY < this.top + fontSize) {
                labelY = this.top + fontSize;
            }
            else if (labelY - bbox.height() > this.bottom - this.tickHeight) {
                labelY = this.bottom - this.tickHeight;
            }
            // Unless labels are fixed, the high label is lifted above the center line and the low
            // label pushed below it so neither crosses to the other band.
            if (false == this.settings.isLabelFixed())
            {
                if (marker == rightmost && labelY > this.top + this.bandHeight)
                {
                    labelY = this.top + this.bandHeight - bbox.height();
                }
                else if (marker == leftmost && labelY - bbox.height() < this.top + this.bandHeight)
                {
                    labelY = this.top + this.bandHeight + bbox.height();
                }
            }
            canvas.drawText(labelText, labelX, labelY, this.paint);
            canvas.save();
            canvas.restore();
        }
    }

    /**
     * Draws a straight dashed line at alpha 125 and puts the caller's path effect back. The shared
     * path is reset afterwards so the next call starts empty.
     */
    protected void drawDashedLine(float x1, float y1, float x2, float y2, Canvas canvas, Paint paint)
    {
        this.path.moveTo(x1, y1);
        this.path.lineTo(x2, y2);
        this.savedEffect = paint.getPathEffect();
        paint.setPathEffect(this.dashEffect);
        paint.setAlpha(125);
        canvas.drawPath(this.path, paint);
        paint.setPathEffect(this.savedEffect);
        this.path.reset();
    }

    /**
     * Shades the area between the close curve and the center line: up fill above the line, down
     * fill below. Returns early without settings, data or visible points.
     */
    public void drawFill(Canvas canvas)
    {
        if(settings == null){
            return;
        }
        if (this.data == null) {
            return;
        }
        if (this.points.isEmpty()) {
            return;
        }
        Path points = new Path();
        boolean isFirst = true;
        float lineStart = this.top + this.bandHeight;
        float lastX = 0;
        float minY = lineStart;
        float maxY = lineStart;
        for (ChartPoint pnt : this.points)
        {
            int indx = pnt.index;
            if (indx < this.firstIndex || indx > this.lastIndex) {
                continue;
            }
            lastX = indexToX(indx);
            if (true == isFirst)
            {
                isFirst = false;
                // The polygon starts on the center line at the left edge, climbs to the first
                // open, runs to the first point and then follows the closes; minY and maxY track
                // the highest and lowest closes on screen.
                points.moveTo(this.left, lineStart);
                points.lineTo(this.left, pnt.openY);
                points.lineTo(lastX, pnt.openY);
                points.lineTo(lastX, pnt.closeY);
            }
            else {
                points.lineTo(lastX, pnt.closeY);
            }
            if (minY > pnt.closeY) {
                minY = pnt.closeY;
            }
            if (maxY < pnt.closeY) {
                maxY = pnt.closeY;
            }
        }
        if (true == isFirst) {
            return;
        }
        // Dropping back to the center line at the last x closes the shape so the clip holds only
        // the area between curve and line.
        points.lineTo(lastX, lineStart);
        points.close();

        canvas.save();
        // Both rectangles span the full width between an extreme close and the center line; the
        // clip keeps only the part inside the polygon.
        canvas.clipPath(points);
        this.paint.reset();
        this.paint.setColor(this.downFillColors[0]);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, maxY, this.width, lineStart, this.paint);
        this.paint.reset();
        this.paint.setColor(this.upFillColors[0]);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, minY, this.width, lineStart, this.paint);
        canvas.restore();
    }

    /**
     * Draws a dot at the last point's close, only for session detail whose flags pass
     * hasSpecialType. The last point has the highest index, whether or not it is in view.
     */
    public void drawCurrentMarker(Canvas canvas)
    {
       if(!hasSpecialType()){
            return;
       }
       if( this.points.isEmpty() ){
            return;
       }
        this.paint.reset();
        this.paint.setShader(null);
        ChartPoint last = this.points.get(this.points.size() - 1);
        int indx = last.index;

        if (this.markerConfig.type == 1)
        {
            this.paint.setColor(Color.rgb(255,255,255));
            canvas.drawCircle(indexToX(indx), last.closeY, this.markerConfig.radius, this.paint);
        }
        else if (this.markerConfig.type == 2)
        {
            float lineY = this.top + this.bandHeight;
            int coreColor = Color.rgb(255,255,255);
            // A close below the center line on screen means a price under the reference and takes
            // the down colour; above takes the up colour; exactly on it stays white.
            if (last.closeY > lineY)
            {
                coreColor = this.downStrokeColors[0];
            }
            else if (last.closeY < lineY)
            {
                coreColor = this.upStrokeColors[0];
            }
            else
            {
                coreColor = Color.rgb(255,255,255);
            }
            this.paint.setColor(coreColor);
            this.paint.setAlpha(255);
            canvas.drawCircle(indexToX(indx), last.closeY, this.markerConfig.radius, this.paint);

            // The halo reuses the core colour at the current animated alpha and radius; each draw
            // of this type advances the animation one frame.
            this.paint.setAlpha(this.markerAlpha);
            canvas.drawCircle(indexToX(indx), last.closeY, this.markerRadius, this.paint);

            advanceMarker();
            return;
        }
        else // 一般顯示模式
        {
            // Static style: a white dot with a halo at outerRadius, using whatever markerAlpha was
            // last set.
            this.paint.setColor(Color.rgb(255,255,255));
            canvas.drawCircle(indexToX(indx), last.closeY, this.markerConfig.radius, this.paint);
            this.paint.setAlpha(this.markerAlpha);
            canvas.drawCircle(indexToX(indx), last.closeY, this.markerConfig.outerRadius, this.paint);
        }
    }

    /**
     * Draws the status helper's text, if any, centered in the volume strip; settings must be set.
     */
    public void drawTitle(Canvas canvas)
    {
        TradeStatusHelper helper = new TradeStatusHelper(this.quote, this.sessionInfo);
        String text = helper.getStatusText();
        if (text != null)
        {
            this.paint.reset();
            this.paint.setStrokeWidth(1);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setTextSize(dpToPx(this.settings.getTextSize()));
            this.paint.setShader(null);
            this.paint.setAntiAlias(true);
            this.paint.setColor(Color.WHITE);
            float textWidth = this.paint.measureText(text);
            float x = this.left + (this.right - this.left) / 2 - textWidth / 2;
            float y = this.bottom - this.tickHeight / 2.0F;
            canvas.drawText(text, x, y, this.paint);

        }
    }

    /**
     * Returns true only when the quote's warning text was non-empty and drawn; false without a
     * quote.
     */
    public boolean drawSymbolName(Canvas canvas)
    {
        boolean isChinese = false;
        if (this.quote != null)
        {
            String warning = this.quote.getWarningText();
            if (!warning.isEmpty())
            {
                this.paint.reset();
                this.paint.setStrokeWidth(1);
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setTextSize(dpToPx(this.settings.getTextSize()));
                this.paint.setShader(null);
                this.paint.setAntiAlias(true);
                this.paint.setColor(Color.WHITE);
                float textWidth = this.paint.measureText(warning);
                float x = this.left + (this.right - this.left) / 2 - textWidth / 2;
                float y = this.bottom - this.tickHeight / 2.0F;
                canvas.drawText(warning, x, y, this.paint);
                isChinese = true;
            }
        }
        return isChinese;
    }

    /**
     * index selects the point in the points list for the dot; row selects the priceData row for
     * the text. Out-of-range indexes draw nothing.
     */
    public void drawCrosshair(Canvas canvas, int index, int row, float x)
    {
        if(this.settings == null){
            return;
        }
        if (index < 0 || index >= this.points.size() )
        {
            return;
        }

        this.paint.reset();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextSize(dpToPx(9));
        String volume = this.textAt(row, 32); // 時間
        String last = this.textAt(row, 3); // 現價
        String percent = this.textAt(row, 2);
        // Label widths are measured but not used to move the crosshair.
        float volumeWidth = this.paint.measureText(volume);
        float lastWidth = this.paint.measureText(last);
        float percentWidth = this.paint.measureText(percent);
        float textWidth = 0f;
        textWidth = volumeWidth >= lastWidth ? volumeWidth : lastWidth;
        textWidth = textWidth >= percentWidth ? textWidth : percentWidth;

        this.paint.setStrokeWidth(1);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.rgb(0,255,255));
        // The vertical line spans the whole plot at the given x, which is not tied to the point's
        // own x.
        canvas.drawLine(x, bottom, x, top, this.paint);//draw cross hair.

        this.paint.setColor(Color.rgb(255,215,0));
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(5);
        canvas.drawPoint(x,this.points.get(index).closeY,this.paint);
    }

    /**
     * Refreshes bounds and scales from the current quote before placing its lines; point
     * coordinates are not recomputed here.
     */
    public void drawOverlay(Canvas canvas)
    {
        recalcScale();

        if(quote != null){
            PriceDirectionStyler styler = new PriceDirectionStyler(quote);
            String text = styler.getNoticeText();
            if (text != null)
            {
                this.paint.reset();
                this.paint.setStrokeWidth(1);
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setTextSize(dpToPx(this.settings.getTextSize()));
                this.paint.setShader(null);
                this.paint.setAntiAlias(true);
                this.paint.setColor(Color.WHITE);
                float textWidth = this.paint.measureText(text);
                float x = this.left + (this.right - this.left) / 2 - textWidth / 2;
                float y = this.bottom - this.tickHeight / 2.0F;
                canvas.drawText(text, x, y, this.paint);

                // Items 114 and 115 are drawn as yellow horizontal lines across the plot at their
                // mapped price, each labelled 5 pixels above.
                float y_line1 = priceToY(quote.getValue(114));
                float y_line2 = priceToY(quote.getValue(115));
                paint.setColor(Color.YELLOW);
                canvas.drawText(quote.formatItem(114), left,y_line1-5, this.paint);
                canvas.drawLine(left,y_line1,right,y_line1,this.paint);
                canvas.drawText(quote.formatItem(115), left,y_line2-5, this.paint);
                canvas.drawLine(left,y_line2,right,y_line2,this.paint);
            }
        }

    }

    /**
     * Draws the frame and horizontal dividers. With top 0, bandHeight 150, tickHeight 100 and
     * bottom 400, lines fall at 0, 75, 150 (center), 225, 300 (top of volume strip) and 400.
     */
    public void drawGrid(Canvas canvas)
    {
        float _bottom =  this.bottom - this.tickHeight;
        this.paint.reset();
        this.paint.setColor( Color.rgb(43, 43, 43) ); //圖形間的格線
        this.paint.setStrokeWidth(3);
        // 底部水平方向
        canvas.drawLine( left - 3, this.bottom, this.right + 3, this.bottom, this.paint);
        // 左邊垂直方向
        canvas.drawLine( this.left - 3, this.bottom, this.left - 3, top, this.paint);
        // 頂部水平方向
        canvas.drawLine( this.left - 3, top, this.right + 1, top, this.paint);
        canvas.drawLine(this.right + 3, this.bottom, this.right + 3, top, this.paint);
        this.paint.setColor( Color.rgb(43, 43, 43) ); //圖形間的格線
        this.paint.setStrokeWidth(3);
        canvas.drawLine(this.left - 3, top + this.bandHeight, this.right + 1, top + this.bandHeight, this.paint);

        this.paint.setColor( Color.rgb(43, 43, 43) ); //圖形間的格線
        this.paint.setStrokeWidth(3);
        canvas.drawLine(this.left - 3, top, this.right + 1, top, this.paint);
        //底部水平方向
        canvas.drawLine(this.left - 3, _bottom, this.right + 1, _bottom, this.paint);
        // 底部再次分割
        canvas.drawLine(this.left - 3, _bottom - this.bandHeight / 2.0F, this.right + 1, _bottom - this.bandHeight / 2.0F, this.paint);
        // 頂部再次分割
        canvas.drawLine(
                this.left - 3,
                top + this.bandHeight / 2.0F,
                this.right + 1,
                top + this.bandHeight / 2.0F,
                this.paint);
    }

    /**
     * Draws one yellow volume bar per visible point, from the bottom up to its volumeY.
     */
    public void drawOrderLines(Canvas canvas)
    {
        if (this.data == null) {
            return;
        }
        if (this.points.isEmpty()) {
            return;
        }
        this.paint.reset();
        this.paint.setShader(null);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(4);
        this.paint.setShadowLayer(4, 2, 3, Color.BLACK);
        this.paint.setColor(Color.rgb(255, 255, 85));

        for (ChartPoint ordLn : this.points)
        {
            int indx = ordLn.index;
            float x = 0;
            if (indx < this.firstIndex || indx > this.lastIndex) {
                continue;
            }
            // A bar is drawn only when its top lies within the volume strip, which holds when the
            // point's volume does not exceed maxVolume.
            if (ordLn.volumeY >= this.bottom - this.tickHeight)
            {
                x = indexToX(indx);
                canvas.drawLine(x, this.bottom, x, ordLn.volumeY, this.paint);
            }
        }
    }

    /**
     * Draws time labels and grid lines for markers inside the visible range, walking from the
     * rightmost marker leftward so overlaps are judged against the label already drawn to the
     * right.
     */
    public void drawTimeAxis(Canvas canvas)
    {
        if (this.data == null) {
            return;
        }
        ArrayList<TimeMarker> timeLabels = this.data.getTimeMarkers();
        if (timeLabels.isEmpty()) {
            return;
        }
        ArrayList<Float> markerPositions = new ArrayList<>();
        boolean hasFirstLabel = false;
        boolean hasLastLabel = false;

        for (int i = timeLabels.size() - 1; i >= 0; i--)
        {
            float lastMarkerX = 0;

            TimeMarker timeLbl = timeLabels.get(i);
            int indx = timeLbl.index;

            if (indx < this.firstIndex) {
                continue;
            }
            if (indx > this.lastIndex) {
                continue;
            }

            if (indx == this.firstIndex)
            {
                hasFirstLabel = true;
            }
            if (indx == this.lastIndex)
            {
                hasLastLabel = true;
            }
            this.paint.reset();
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(Color.WHITE);
            this.paint.setTextSize(dpToPx(this.settings.getLabelFontSize()));
            float x = indexToX(indx);
            float textWidth = this.paint.measureText(timeLbl.label);

            float textX;
            // The first visible label is left-aligned at its line, others are centered, and any
            // that would pass the view width are right-aligned.
            if (indx == this.firstIndex) {
                textX = x;
            } else {
                textX = x - textWidth / 2;
            }
            if (textX + textWidth >= this.width) {
                textX = x - textWidth;
            }

            // A label is skipped when it would overlap the last drawn one: previous x 200, this x
            // 170 and width 40 give 30, less than 40, so it is hidden. Its grid line is still
            // drawn.
            boolean displaytxt = true;
            if (markerPositions.size() > 0)
            {
                float lastMarkerX2 = markerPositions.get(markerPositions.size() - 1);
                lastMarkerX = lastMarkerX2;
                if (lastMarkerX - textX < textWidth) {
                    displaytxt = false;
                }
            }
            Paint.FontMetrics metrics = this.paint.getFontMetrics();
            // Offsetting the baseline by half the font height minus its descent centers the text
            // vertically in the bottom margin.
            float heightAdjust = (metrics.bottom - metrics.top) / 2 - metrics.bottom;
            float txtposy = this.bottomMargin / 2.0F + this.bottom; // 底部時間 X 軸
            if (true == displaytxt) {
                canvas.drawText(timeLbl.label, textX, txtposy + heightAdjust, paint);
                markerPositions.add(textX);
            }
            drawGridLine(canvas, indx);

            // Major markers add a solid line; after drawGridLine the paint is still white stroke
            // at alpha 125 with no dash effect.
            if (true == timeLbl.major)
            {
                float unit = ScreenScaler.getInstance(this.context).scaleWidth(1);
                this.paint.setStrokeWidth(unit);
                canvas.drawLine(x, this.bottom, x, this.top, this.paint);

            }

        }
        // Grid lines at both edges of the visible range are added when no marker fell exactly on
        // them.
        if (false == hasFirstLabel)
        {
            drawGridLine(canvas, this.firstIndex);
        }
        if (false == hasLastLabel)
        {
            drawGridLine(canvas, this.lastIndex);
        }
    }

    /**
     * Draws price labels down the left edge (reference, bounds, optional midpoints) and, with
     * reference display on, matching signed percents at the right edge.
     */
    public void drawSideLabels(Canvas canvas)
    {
        if (this.settings == null) {
            return;
        }

        this.paint.reset();
        this.paint.setStrokeWidth(1);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextSize(dpToPx(this.settings.getTextSize()));
        this.paint.setColor(Color.rgb(192, 192, 192));
        this.paint.setShader(null);
        this.paint.setAntiAlias(true);

        String text = this.quoteText(3);
        if (text.equals("-"))
        {
            text = this.quoteText(9);
        }
        ScreenScaler scaler = ScreenScaler.getInstance(this.context);
        float fontHeight = scaler.limitHeight(this.settings.getTextSize(), 1);
        float x  = this.left;
        // The reference price sits on the center line, its baseline a third of a line height below
        // it.
        float y = this.top + this.bandHeight + fontHeight / 3;
        canvas.drawText( text, x, y , this.paint);

        if (!this.settings.isDetailEnabled()) {
            return;
        }
        Rect textBounds;
        paint.setColor(Color.rgb(192, 192, 192));
        String limitPriceText = null;
        if (this.upperLimit > this.referencePrice)
        {
            limitPriceText = this.formatPrice(this.upperLimit);
            String referenceText = this.formatPrice(this.quoteValue(4));
            // A bound gets a coloured background when the bounds are locked or it equals the
            // formatted limit field, then is redrawn in white over it.
            if (this.limitLocked || limitPriceText.equals(referenceText))
            {
                this.paint.setColor(this.upColor);
                textBounds = new Rect();
                this.paint.getTextBounds(limitPriceText, 0, limitPriceText.length(), textBounds);
                int textWidth = textBounds.right;
                canvas.drawRect(this.left, this.top, textWidth + 8, this.top + fontHeight, this.paint);
                this.paint.setColor(Color.WHITE);
            }
            canvas.drawText(limitPriceText, this.left, this.top + fontHeight, this.paint);
        }
        String lowerText = null;
        if (this.lowerLimit < this.referencePrice)
        {
            lowerText = this.formatPrice(this.lowerLimit);
            String limitReference = this.formatPrice(this.quoteValue(5));
            if (this.limitLocked || lowerText.equals(limitReference))
            {
                this.paint.setColor(this.downColor);
                textBounds = new Rect();
                this.paint.getTextBounds(lowerText, 0, lowerText.length(), textBounds);
                // textWidth here holds the text's height; the background spans from that height
                // plus 8 above the top of the volume strip down to it.
                int textWidth = textBounds.bottom - textBounds.top;
                canvas.drawRect(this.left, this.bottom - this.tickHeight - textWidth - 8, textBounds.right + 8, this.bottom - this.tickHeight, this.paint);
                this.paint.setColor(Color.WHITE);
            }
            canvas.drawText(lowerText, this.left, this.bottom - this.tickHeight, this.paint);
        }
        float plularTreshold = this.bottom - this.tickHeight;

        byte priceDigits = this.quote.getItem(10).decimals; // 目前最高價
        byte lowDigits = this.quote.getItem(11).decimals; //目前最低價

        this.paint.setColor(Color.rgb(192, 192, 192));
        Double midLow = null;
        Double midHigh = null;
        if ( true == this.settings.showMidLabels())
        {
            if (limitPriceText != null){
                // The midpoint between a bound and the reference maps to exactly half a band, so
                // these labels line up with the quarter grid lines drawn by drawGrid.
                midHigh = roundPrice(Double.parseDouble(limitPriceText), referencePrice, priceDigits);
                float midY = this.top + this.bandHeight/2 + fontHeight / 3;
                canvas.drawText(this.formatPrice(midHigh), this.left, midY , this.paint);
            }
            if (lowerText != null){
                midLow = roundPrice(Double.parseDouble(lowerText), referencePrice, lowDigits);
                float midY = plularTreshold - this.bandHeight/2 + fontHeight / 3;
                canvas.drawText(this.formatPrice(midLow), this.left, midY , this.paint);
            }
        }
        if ( true == this.settings.isShowReference() )
        {
            if (this.upperLimit > this.referencePrice)
            {
                String upperDelta = this.formatSignedPercent(this.formatChange(this.upperLimit));
                float labelWidth = this.paint.measureText(upperDelta);
                // Right-edge labels are right-aligned and inset by two bar spacings.
                float labelX = this.right - labelWidth - this.barSpacing * 2;
                float topY = this.top + fontHeight;

                canvas.drawText(upperDelta, labelX, topY, this.paint);
            }
            if (this.lowerLimit < this.referencePrice)
            {
                String lowerDelta = this.formatSignedPercent(this.formatChange(this.lowerLimit));
                float labelWidth = this.paint.measureText(lowerDelta);
                float labelX = this.right - labelWidth - this.barSpacing * 2;
                float bottomY = this.bottom - this.tickHeight;
                canvas.drawText(lowerDelta, labelX, bottomY, this.paint);
            }
            if (true == this.settings.showMidLabels())
            {
                // The center line's change is always zero, so a literal "0" is drawn there.
                float centerLabel = this.paint.measureText("0");
                float labelX = this.right - centerLabel - this.barSpacing * 2;
                float centerY = this.top + this.bandHeight + fontHeight / 3;
                canvas.drawText("0", labelX, centerY, this.paint);

                if(midHigh != null){
                    String upperMidChange = this.formatSignedPercent(this.formatChange(midHigh));
                    float changeWidth = this.paint.measureText(upperMidChange);
                    float changeX = this.right - changeWidth - this.barSpacing * 2;
                    float topY = this.top + this.bandHeight/2 + fontHeight / 3;
                    canvas.drawText(upperMidChange, changeX, topY, this.paint);
                }
                if(midLow != null){
                    String lowerMidChange = this.formatSignedPercent(this.formatChange(midLow));
                    float changeWidth = this.paint.measureText(lowerMidChange);
                    float changeX = this.right - changeWidth - this.barSpacing * 2;
                    float topY = plularTreshold - this.bandHeight/2 + fontHeight / 3;
                    canvas.drawText(lowerMidChange, changeX, topY, this.paint);
                }
            }
        }
    }

    /**
     * Returns a row's formatted column, or empty text while data is not ready or the row is out of
     * range.
     */
    protected String textAt(int rowIndex, int columnIndex)
    {
        if (this.priceData != null && this.priceData.isReady())
        {
            if(rowIndex<0 || rowIndex>= this.priceData.size()){
                return "";
            }
            return this.priceData.getText(rowIndex, columnIndex);
        }
        return "";
    }

    /**
     * Formatted quote field, or empty text without a quote; quoteValue returns 0 in that case.
     */
    protected String quoteText(int fieldId)
    {
        return this.quote != null ? this.quote.formatItem(fieldId) : "";
    }

    protected double quoteValue(int fieldId)
    {
        return this.quote != null ? this.quote.getValue(fieldId) : 0d;
    }

    /**
     * Divides a change by the reference and shows its absolute value as a percent with up to two
     * decimals: "-1.5" with reference 50 gives "3%".
     */
    protected String formatPercent(String input)
    {
        if (!input.equals("-"))
        {
            Double value = Double.valueOf(Double.parseDouble(input));
            value = value / this.referencePrice;
            String pattern = "##.##%";
            DecimalFormat formatter = new DecimalFormat(pattern);
            return formatter.format(Math.abs(value));
        }
        return "-";
    }

    /**
     * Divides a change by the reference and shows a signed percent with exactly one decimal:
     * "10.00" with reference 100 gives "+10.0%".
     */
    protected String formatSignedPercent(String input)
    {
        if (!input.equals("-"))
        {
            Double ratio = Double.valueOf(Double.parseDouble(input));
            ratio = ratio / this.referencePrice;
            DecimalFormat formatter = new DecimalFormat("+##.#%;-##.#%");
            formatter.setMaximumFractionDigits(1);
            formatter.setMinimumFractionDigits(1);
            return formatter.format(ratio);
        }
        return "-";
    }

}
