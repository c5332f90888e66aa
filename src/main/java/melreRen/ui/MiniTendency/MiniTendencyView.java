/*
 * Draws a small intraday price chart onto a SurfaceView from a background thread that repeats
 * every 100 ms. setData hands over the quote, the per-minute records and the session ranges. On
 * each pass, run rebuilds the minute slots and the tick labels, maps prices to y positions, and
 * renders layers into an offscreen bitmap, which draw then copies to the surface. The surface
 * callbacks resize that bitmap and start or stop the thread. mLock guards the bitmap, the slot
 * list and the scaling fields that the loop and updateSize share.
 */
package melreRen.ui.MiniTendency;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import melreRen.fragment.chart3.ChartItem;
import melreRen.fragment.chart3.QuoteSource;
import melreRen.fragment.chart3.TickItem;

import app.layout.ScreenScaler;

import util.log.Logger;

public class MiniTendencyView extends SurfaceView implements
        SurfaceHolder.Callback, Runnable
{
    /**
     * Gradient stops that fade from opaque to faint. Index 0 strokes the curve above the base
     * line, and the whole array shades the fill above it in drawFilter.
     */
    int[] redColors = new int[]{
            Color.argb(255, 220, 0, 0),
            Color.argb(150, 220, 0, 0),
            Color.argb(50, 235, 0, 0)
    };
    /**
     * Same scheme as redColors, used for the part of the curve and the fill below the base line.
     */
    int[] greenColors = new int[]{
            Color.argb(255, 0, 220, 0),
            Color.argb(180, 0, 220, 0),
            Color.argb(30, 0, 235, 0)
    };
    int[] yellowColors = new int[]{
            Color.argb(255, 255, 255, 0)
    };
    private SurfaceHolder mHolder = null;
    private Thread mThread = null;
    /**
     * Session ranges in minutes of the day. Only the first count entries of starts and ends are
     * read, and an end smaller than its start means the session runs past midnight.
     */
    private QuoteData m_sessionRanges = new QuoteData();
    private Paint mPaint = new Paint();
    /**
     * 250x150 is only the starting size; updateSize replaces the bitmap with one matching the view
     * once the view has a non-zero size.
     */
    private int mBitmapWidth = 250;
    private int mBitmapHeight = 150;
    private Bitmap mBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);
    /**
     * Held by the render loop around the rebuild and drawing, and by updateSize while it swaps the
     * bitmap, so the loop never draws into a bitmap that is being replaced.
     */
    private final Object mLock = new Object();
    private int m_startTick = 0;//起始點
    private int m_endTick = 0;//結束點
    private int m_tickCount = 0;//總數
    /**
     * getTickStep turns this into a sampling step, so 0.5 means every second slot is joined after
     * the first visible one.
     */
    private double m_tickRatio = 1.00;//最大顯示為1(總tick乘以m_tickRatio)，預設為1
    private Context context;
    private SymbolQuote quoteInfo;
    private MinData symbolData;
    /**
     * Erased into the bitmap before each frame, set through setBackgroundColor.
     */
    private int Background_Color = 0;
    /**
     * left and top stay 0, while right and bottom follow the view size in updateSize, so the chart
     * fills the whole view.
     */
    private float left = 0;
    private float top = 0;
    private float right = 0;
    private float bottom = 0;
    /**
     * Pixels per price unit, recomputed in updatePriceRect; it keeps its last value when high
     * equals low.
     */
    private float rDotSpan = 1.0f;
    /**
     * Pixels per minute slot, set as a side effect of getTickCount.
     */
    private float rTickSpan = 1.0f;
    private double basePrice = 0;
    private double highPrice = 0;
    private double lowPrice = 0;
    /**
     * One ChartItem per minute slot, where list position equals slot index; updatePriceRect fills
     * prices and updatePointValue fills y.
     */
    private final ArrayList<ChartItem> arrayList = new ArrayList<>();
    private QuoteSource quoteSource = new QuoteSource();
    /**
     * Loop flag for run, cleared by stopThread.
     */
    private boolean bRun = true;
    /**
     * Forces the first pass to draw even before any data exists, so the waiting message appears.
     */
    private boolean dirty = true;

    /**
     * Constructor
     *
     * @param context
     *      Interface to application's global information
     * @param attrs
     *      Specify an explicit set of attributes for this class
     */
    public MiniTendencyView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void updatePriceRect()
    {
        if (quoteSource == null || quoteInfo == null || symbolData == null)
        {
            return;
        }
        ChartItem tickItem;
        // Field 3 of the quote is the base price, falling back to field 9 when it is below 0.001.
        // High and low start from it so the base line always lies inside the vertical range.
        basePrice = quoteInfo.getValue(3);
        if (basePrice < 0.001)
        {
            basePrice = quoteInfo.getValue(9);
        }
        double close = basePrice;
        highPrice = close;
        lowPrice = close;
        for (int i = 0; i < symbolData.size(); i++)
        {
            // time value laid out as HHMMSS
            int time = (int) symbolData.getValue(i, 32);
            // For example 93015 gives hour 9, minuteSecond 3015, minute 30, so minuteOfDay is 570.
            int hour = time / 10000;
            int minuteSecond = time % 10000;
            int minute = minuteSecond / 100;
            int minuteOfDay = hour * 60 + minute;

            int index = minuteToIndex(minuteOfDay);
            // minuteToIndex returns the total slot count for a minute outside every session, which
            // this check skips.
            if (index >= arrayList.size())
                continue;
            tickItem = arrayList.get(index);
            tickItem.xIndex = index;
            tickItem.price = symbolData.getValue(i, 3);

            if (lowPrice > tickItem.price)
                lowPrice = tickItem.price;

            if (highPrice < tickItem.price)
                highPrice = tickItem.price;
        }
        if (highPrice > lowPrice)
            rDotSpan = (float) (mBitmapHeight / (highPrice - lowPrice));
    }

    private void updateTickRect()
    {
        if (quoteSource == null)
        {
            return;
        }
        // Reads the visible slot range that createTickRect set up with quoteSource.init.
        m_endTick = quoteSource.getEnd();
        m_startTick = quoteSource.getStart();
    }

    private void updatePointValue()
    {
        if (quoteSource == null)
        {
            return;
        }
        if (arrayList.isEmpty())
        {
            return;
        }
        for (int i = 0; i < arrayList.size(); i++)
        {
            ChartItem item = arrayList.get(i);
            int xIndex = item.xIndex;
            // Only slots inside the visible range get a y position; the others keep the value from
            // earlier passes.
            if (xIndex >= m_startTick && xIndex <= m_endTick)
            {
                item.y = priceToY(item.price);
            }
        }
    }

    private void draw()
    {
        // A shared lock is held so that drawing never overlaps with the run loop's work on the same
        // bitmap.
        synchronized (mLock)
        {
            Canvas canvas = null;
            try
            {
                canvas = mHolder.lockCanvas(null);
                if (canvas != null)
                {
                    // Clears the surface first, then paints the background into the bitmap, so
                    // each frame starts empty and no old curve remains.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    mBitmap.eraseColor(Background_Color);
                    drawToBitmap();
                    mPaint.reset();
                    canvas.drawBitmap(mBitmap, 0, 0, mPaint);
                }
            }
            catch (Exception e)
            {
                Logger.d("RDLog", e);
            }
            finally
            {
                if (canvas != null)
                {
                    // Posting only when lockCanvas returned a canvas keeps the unlock paired with
                    // a successful lock.
                    mHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    private void drawNoData(Canvas canvas)
    {
        // Shows the waiting message only while no minute records exist.
        if (symbolData == null || symbolData.size() == 0)
        {
            float width = right - left;
            float height = bottom - top;

            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(toPixels(11));
            mPaint.setColor(Color.WHITE);
            float textWidth = mPaint.measureText("資料處理中，請稍候。");
            // Centres the text horizontally, and moves the baseline down by half the text size so
            // the line sits near the vertical middle.
            canvas.drawText("資料處理中，請稍候。", left + width / 2 - textWidth / 2,
                    top + height / 2 + toPixels(11) / 2, mPaint);
        }
    }

    private void drawDivide(Canvas canvas)
    {
        // A divider needs at least two sessions.
        if (m_sessionRanges.count < 2)
            return;
        canvas.save();
        mPaint.reset();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setShader(null);
        mPaint.setColor(Color.WHITE);
        mPaint.setPathEffect(new DashPathEffect(new float[]
                {1, 2}, 0));
        // The dashed line is placed at the slot of the absolute value of the second session's end.
        float x = indexToX(minuteToIndex(Math.abs(m_sessionRanges.ends[1])));
        Path path = new Path();
        path.moveTo(x, 0);
        path.lineTo(x, mBitmapHeight);
        canvas.restore();
        canvas.drawPath(path, mPaint);
    }

    /**
     * @return step between drawn ticks, derived from the display tick ratio
     */
    private int getTickStep()
    {
        // setMaxDisplayTickRatio keeps the ratio in (0, 1], so the step is at least 1. For
        // example, 0.25 gives 4 and 0.3 gives 3 after truncation.
        return (int) (1 / m_tickRatio);
    }

    private void drawCurve(Canvas canvas)
    {
        if (quoteSource == null)
        {
            return;
        }
        if (arrayList.isEmpty())
        {
            return;
        }
        double center = highPrice - basePrice;
        // This equals priceToY(basePrice), the y of the base line.
        float baseRectline = (float) (center * rDotSpan);
        float endpoint = 0;
        Path path = new Path();
        // minStep works as a first-point flag: 1 until the first visible slot, then 0.
        int minStep = 1;
        int tStep = 1;
        for (int i = 0; i < arrayList.size(); i += tStep)
        {
            int xIndex = arrayList.get(i).xIndex;
            if (xIndex >= m_startTick && xIndex <= m_endTick)
            {
                endpoint = indexToX(xIndex);
                if (1 == minStep)
                {
                    minStep = 0;
                    // The path starts at the left edge on the base line. After the first point the
                    // loop advances by getTickStep instead of 1.
                    path.moveTo(left, baseRectline);
                    path.lineTo(endpoint, arrayList.get(i).y);
                    tStep = getTickStep();
                }
                else
                {
                    path.lineTo(endpoint, arrayList.get(i).y);
                }
            }
        }
        if (0 == minStep)
        {
            int clipBottom = mBitmapHeight;
            canvas.save();
            // The same path is stroked twice, once clipped to the area above the base line in red
            // and once below it in green, so each segment takes its colour from its side of the
            // base price.
            canvas.clipRect(left, 0, mBitmapWidth, baseRectline);
            mPaint.reset();
            int color = redColors[0];
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(3);
            canvas.drawPath(path, mPaint);
            canvas.restore();

            canvas.save();
            canvas.clipRect(left, baseRectline, mBitmapWidth, clipBottom);
            mPaint.reset();
            color = greenColors[0];
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(3);
            canvas.drawPath(path, mPaint);
            canvas.restore();

            canvas.save();
            canvas.clipRect(left, baseRectline, mBitmapWidth, baseRectline);
            mPaint.reset();
            color = yellowColors[0];
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(3);
            canvas.drawPath(path, mPaint);
            canvas.restore();
        }
    }

    private synchronized void drawToBitmap()
    {
        // Layers are painted in this order, and each one covers the layers before it, so the fill
        // goes over the curve stroke and the divider goes over everything.
        Canvas canvas = new Canvas(mBitmap);

        drawNoData(canvas);
        drawRef(canvas);
        drawCurve(canvas);
        drawFilter(canvas);
        drawDivide(canvas);
    }

    private void drawRef(Canvas canvas)
    {
        mPaint.reset();
        mPaint.setStrokeWidth(5.0f);
        mPaint.setColor(Color.rgb(200, 200, 200));
        mPaint.setAlpha(125);
        // Uses the same base line y as drawCurve and drawFilter, so the grey line, the curve's
        // colour split and the fill all meet at one height.
        double center = highPrice - basePrice;
        float y = (float) (center * rDotSpan);//取得基準線
        canvas.drawLine(left, y, right, y, mPaint);
    }

    /**
     * @param price
     *      price
     *
     * @return y position
     *
     * @brief Convert price to y position
     */
    private float priceToY(double price)
    {
        // highPrice maps to y 0 and lowPrice to the bitmap height. For example, high 102, price
        // 100 and 50 pixels per unit give y 100.
        double span = highPrice - price;
        return (float) (span * rDotSpan);
    }

    /**
     * @param tickIndex
     *      the index of tick
     *
     * @return x position
     *
     * @brief Convert tick index to x position
     */
    private float indexToX(int tickIndex)
    {
        // For example, slot 10 with a span of 0.83 gives x 8.3 past left.
        return tickIndex * rTickSpan + left;
    }

    /**
     * @return total ticks for all sessions, each session counting its start and end
     *
     * @brief get total ticks for one day
     */
    private int getTickCount()
    {
        // Sums end minus start for every session and adds one per session (at least one). For one
        // session 525..825, the total is 301.
        int tickTotal = 0;
        for (int i = 0; i < m_sessionRanges.count; ++i)
        {
            int secondRange = m_sessionRanges.ends[i] - m_sessionRanges.starts[i];
            //if secondRange is negative value, we must add one day(1440 minutes).
            if (secondRange < 0)
                secondRange = secondRange + 1440;
            tickTotal = tickTotal + secondRange;
        }
        tickTotal = tickTotal + Math.max(1, m_sessionRanges.count);
        // With the default width 250 and 301 slots, each slot is about 0.83 pixels wide.
        rTickSpan = (mBitmapWidth / (float) tickTotal);
        return tickTotal;
    }

    /**
     * @brief get tick index for specify minute
     *
     * @param minutePeriod minutes
     *
     * @return tick index
     */
    private int minuteToIndex(int minutePeriod)
    {
        // Counts one slot per minute through each session in order, start and end included, and
        // returns the count when it reaches the minute. A minute that matches nothing returns the
        // total, which equals the size of arrayList.
        int tickCount = 0;
        for (int i = 0; i < m_sessionRanges.count; ++i)
        {
            int startTime = m_sessionRanges.starts[i];
            int endTime = m_sessionRanges.ends[i];
            if (minutePeriod <= endTime)
            {
                // In a session that wraps past midnight, an early-morning minute is moved to the
                // next day. For session 1320..60, minute 30 becomes 1470, and the end becomes
                // 1500, so the slot is 150 past that session's start.
                if (minutePeriod < startTime)
                {
                    minutePeriod = minutePeriod + 1440;
                }
            }
            if (endTime < startTime)
            {
                endTime = endTime + 1440;
            }
            else if (minutePeriod >= 1440)
            {
                minutePeriod = minutePeriod - 1440;
            }
            for (int t = startTime; t <= endTime; ++t)
            {
                if (t == minutePeriod)
                {
                    return tickCount;
                }
                ++tickCount;
            }
        }
        return tickCount;
    }

    /**
     * @brief update tendency size
     */
    private void updateSize()
    {
        int imgWidth = MiniTendencyView.this.getWidth();
        int imgHeight = MiniTendencyView.this.getHeight();
        // The view has no size before layout, so the earlier bitmap is kept.
        if (imgWidth == 0 || imgHeight == 0)
        {
            return;
        }
        // A new bitmap is allocated only when the size really changed.
        if (mBitmapWidth != imgWidth || mBitmapHeight != imgHeight)
        {
            synchronized (mLock)
            {
                mBitmapWidth = imgWidth;
                mBitmapHeight = imgHeight;

                mBitmap = Bitmap.createBitmap(mBitmapWidth,
                        mBitmapHeight, Bitmap.Config.ARGB_8888);
            }
        }
        right = imgWidth;
        bottom = imgHeight;
    }

    private void initView()
    {
        mHolder = getHolder();
        mHolder.addCallback(this);
        setFocusable(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // The bitmap is sized before the thread starts, so the first frame uses the view's size.
        updateSize();
        startThread();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        updateSize();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Dropping the slots before stopping leaves no old points for the next surface.
        arrayList.clear();
        stopThread();
    }

    private boolean hasData()
    {
        // run draws on a pass only when this holds or dirty is still set.
        return (!arrayList.isEmpty()) && symbolData.size() != 0;
    }

    private void startThread()
    {
        // Any old loop is stopped and joined first, so only one render thread runs.
        stopThread();
        if (mThread == null)
        {
            bRun = true;
            mThread = new Thread(this);
            mThread.start();
        }
    }

    private void stopThread()
    {
        if (mThread != null)
        {
            Thread thread = mThread;
            bRun = false;
            // The interrupt wakes run from its sleep; the resulting exception ends the loop, and
            // join waits for it.
            thread.interrupt();
            try
            {
                thread.join();
            }
            catch (InterruptedException e)
            {
                // Sets the caller's interrupt status again after an interrupted join.
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
    }

    private void resetPointValue()
    {
        if (symbolData == null)
        {
            return;
        }
        // The list is cleared only when sessions exist before m_tickCount fresh items are added in
        // slot order.
        if (m_sessionRanges.count > 0)
        {
            arrayList.clear();
        }
        for (int i = 0; i < m_tickCount; ++i)
        {
            ChartItem tickItem = new ChartItem();
            tickItem.tickIndex = i;
            arrayList.add(tickItem);
        }
    }

    private void setNewData()
    {
        // The order matters. createTickRect sets m_tickCount and rTickSpan, and resetPointValue
        // sizes the list from that count. updatePriceRect then fills prices and sets rDotSpan,
        // which updatePointValue needs to turn prices into y positions.
        createTickRect();
        updateTickRect();
        resetPointValue();
        updatePriceRect();
        updatePointValue();
    }

    private void createTickRect()
    {
        if (m_sessionRanges == null)
        {
            return;
        }
        quoteSource.clear();
        // getTickCount also refreshes rTickSpan here.
        m_tickCount = getTickCount();
        quoteSource.init(0, m_tickCount);
        int tickNumber = 0;
        for (int ri = 0; ri < m_sessionRanges.count; ++ri)
        {
            int startTime = m_sessionRanges.starts[ri];
            int endTime = m_sessionRanges.ends[ri];
            if (endTime < startTime)
                endTime = endTime + 1440;
            // Walks every minute of the session and counts slots exactly as minuteToIndex does, so
            // TickItem indexes line up with slot positions.
            for (int ti = startTime; ti <= endTime; ++ti)
            {
                // Labels fall on full hours and at session edges. For a session from 525 to 825
                // that gives indexes 0 (525), 15 (540), 75 (600) and so on up to 300 (825).
                if (ti % 60 == 0 || ti == startTime || ti == endTime)
                {
                    startTime = m_sessionRanges.starts[ri];
                    TickItem taTick = new TickItem();
                    taTick.index = tickNumber;
                    quoteSource.add(taTick);
                    // For quote types 1 and 109 with at least two sessions, an extra divider tick
                    // is added at the first session's end and at the second session's start.
                    if (quoteInfo.getType() == 1 || quoteInfo.getType() == 109)
                    {
                        if (m_sessionRanges.count >= 2 && (
                                (1 == ri && ti == m_sessionRanges.starts[ri]) || (ri == 0 && ti == m_sessionRanges.ends[ri])
                        ))
                        {
                            TickItem divTick = new TickItem();
                            divTick.index = tickNumber;
                            divTick.isDivide = true;
                            quoteSource.add(divTick);
                        }
                    }
                }
                ++tickNumber;
            }
        }
    }

    public int toPixels(double dipValue)
    {
        // Without a context this returns 0.
        return (context == null) ?
                0 : ScreenScaler.getInstance(context).scale(dipValue);
    }

    public void drawFilter(Canvas canvas)
    {
        if (quoteSource == null)
        {
            return;
        }
        if (arrayList.isEmpty())
        {
            return;
        }
        double center = highPrice - basePrice;
        // Like drawCurve, the fill starts from the base line at the left edge and samples slots
        // with the same step.
        float baseRectline = (float) (center * rDotSpan);
        float endpoint = 0;
        Path path = new Path();
        boolean isTickBegin = true;
        float maxY = baseRectline;
        float minY = baseRectline;
        int step = 1;
        for (int i = 0; i < arrayList.size(); i += step)
        {
            int xIndex = arrayList.get(i).xIndex;
            if (xIndex >= m_startTick && xIndex <= m_endTick)
            {
                endpoint = indexToX(xIndex);
                if (isTickBegin)
                {
                    isTickBegin = false;
                    path.moveTo(left, baseRectline);
                    path.lineTo(endpoint, arrayList.get(i).y);
                    step = getTickStep();
                }
                else
                {
                    path.lineTo(endpoint, arrayList.get(i).y);
                }
            }
            // minY and maxY are tracked over every sampled item, not only visible ones, and they
            // start at the base line so each fill band touches it.
            if (minY > arrayList.get(i).y)
            {
                minY = arrayList.get(i).y;
            }

            if (maxY < arrayList.get(i).y)
            {
                maxY = arrayList.get(i).y;
            }
        }
        if (!isTickBegin)
        {
            // Dropping back to the base line under the last point and closing the path gives the
            // area between curve and base line, which becomes the clip.
            path.lineTo(endpoint, baseRectline);
            path.close();
            canvas.save();
            canvas.clipPath(path);
            int clipBottom = mBitmapHeight;
            mPaint.reset();
            int[] colors = greenColors;
            // The green gradient runs from opaque at the bottom edge to faint at the base line. It
            // fills the band between the base line and maxY, the lowest point on screen.
            Shader sha = new LinearGradient(0, clipBottom, 0, baseRectline, colors, null, Shader.TileMode.CLAMP);
            int color = colors[0];
            mPaint.setColor(color);
            mPaint.setShader(sha);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, maxY, mBitmapWidth, baseRectline, mPaint);
            mPaint.reset();
            colors = redColors;
            // The red gradient runs from opaque at the top edge to faint at the base line. It
            // fills the band from minY down to the base line.
            sha = new LinearGradient(0, 0, 0, baseRectline, colors, null, Shader.TileMode.CLAMP);
            color = colors[0];
            mPaint.setColor(color);
            mPaint.setShader(sha);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, minY, mBitmapWidth, baseRectline, mPaint);
            canvas.restore();
        }
    }

    @Override
    public void run()
    {
        while (bRun)
        {
            try
            {
                synchronized (mLock)
                {
                    if (mBitmap != null)
                    {
                        // All data is rebuilt on every pass, so changes from setData show on the
                        // next pass, within about 100 ms.
                        setNewData();
                        if (dirty || hasData())
                        {
                            draw();
                            dirty = false;
                        }
                    }
                }
                Thread.sleep(100);
            }
            catch (Exception e)
            {
                Logger.d("RDLog:", e);
                break;
            }
        }
        mThread.interrupt();
        // Clearing the reference lets a later startThread create a new thread.
        mThread = null;
    }

    /**
     * @param quoteInfo
     *      Quote information of symbol
     * @param data
     *      Intraday tick data
     * @param sessionRanges
     *      Start and end minutes of each trading session
     *
     * @brief set symbol data to mini-tendency view
     */
    public void setData(SymbolQuote quoteInfo, MinData data, QuoteData sessionRanges)
    {
        this.quoteInfo = quoteInfo;
        symbolData = data;
        // A null sessionRanges keeps the sessions already stored; otherwise they are copied into
        // this view's own QuoteData.
        if (sessionRanges != null)
            m_sessionRanges.copyFrom(sessionRanges);
    }

    /**
     * @param color
     *      ARGB color
     *
     * @brief set background color to mini-tendency view
     */
    @Override
    public void setBackgroundColor(int color)
    {
        // super is not called, so this color reaches only the bitmap erase in draw.
        Background_Color = color;
    }

    /**
     * @param ratio
     *      Max tick ratio for display
     *
     * @brief Set the ratio of ticks shown on the chart; values outside (0, 1] fall back to 1.
     */
    public void setMaxDisplayTickRatio(double ratio)
    {
        // For example, 1.5 and -0.2 both become 1, while 0.5 is kept.
        if (ratio > 1.00)
        {
            ratio = 1.00;
        }
        else if (ratio <= 0)
        {
            ratio = 1.00;
        }
        m_tickRatio = ratio;
    }
}
