/*
 * Draws the configured symbol's intraday chart into an off-screen bitmap on each invalidate, then
 * copies that bitmap to the screen. show() starts a one-second repaint loop on the main looper,
 * and release() stops it and frees the bitmap. initialize() must run first, because onDraw returns
 * early while config is null. Each frame, onDraw reads the quote, minute data and sessions again,
 * rebuilds the time ticks from the sessions, hands the layout to ChartRenderer and runs its draw
 * steps in order. A touch stores a slot and an x position, which the next frame turns into a
 * tooltip.
 */
package melreRen.fragment.chart3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.SymbolQuote;

import melreRen.base.QuoteService;

/**
 * The intraday texture chart: reads the symbol's quote, minute table, detail and the sessions the
 * fragment chose from the quote service, lays out one slot per session minute with a time tick on
 * every hour and session edge, and has ChartRenderer draw it into a bitmap (also used for sharing).
 * A touch shows the tooltip of the slot under the finger.
 */
public class TendencyView extends View {
    /**
     * Read on every frame: isLoaded enables the renderer, and the font sizes feed the text scale
     * and two of the margins passed to setOffsets.
     */
    public interface TendencyViewConfig {
        byte getMarketType();
        String getSymbolCode();
        QuoteData getQuoteData();
        double getMinFontSize();
        double getMaxFontSize();
        boolean isCompactMode();
        double getLargeFontSize();
        int[] getColors();
        boolean isLoaded();
        boolean isSubscribed();
    }

    /**
     * onUpdate is called from applyChange for the shown symbol; scrolling is turned off from
     * touch-down until release or cancel.
     */
    public interface TendencyViewListener {
        void onUpdate();
        void setZoomEnabled(boolean set);
        void setScrollEnabled(boolean set);
    }

    /**
     * Delay between two repaints of the refresh loop.
     */
    private static final long REFRESH_MILLIS = 1000;

    private final QuoteService quoteService;
    private final ChartRenderer renderer;
    private final QuoteSource quoteSource = new QuoteSource();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TendencyViewConfig config = null;
    private TendencyViewListener listener = null;
    private Bitmap bitmap = null;
    private SymbolQuote quote = null;
    /**
     * True between show() and release(); refreshTask stops rescheduling itself once this is false.
     */
    private boolean running = false;
    /**
     * Slot under the finger, or -1 when there is no touch; onDraw draws a tooltip only for values
     * of 0 or more.
     */
    private int touchIndex = -1;
    private float touchX = 0;

    /**
     * Reposts itself every REFRESH_MILLIS while running, so the chart redraws once a second even
     * when no new data arrives.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            invalidate();
            handler.postDelayed(this, REFRESH_MILLIS);
        }
    };

    /**
     * The renderer is built here, but it gets its data source only in initialize.
     */
    public TendencyView(Context context, QuoteService quoteService) {
        super(context);
        this.quoteService = quoteService;
        this.renderer = new ChartRenderer(context);
    }

    public void initialize(TendencyViewConfig config, TendencyViewListener listener) {
        this.config = config;
        this.listener = listener;
        // The callbacks read config and quote when called, so hasPrevClose reflects the quote read
        // by the latest onDraw.
        renderer.setDataSource(new ChartRenderer.ChartDataSource() {
            public boolean isEnabled() {
                return TendencyView.this.config.isLoaded();
            }

            public int[] getColors() {
                return TendencyView.this.config.getColors();
            }

            public double getTextScale() {
                return TendencyView.this.config.getMinFontSize();
            }

            public double getMaxScale() {
                return TendencyView.this.config.getMaxFontSize();
            }

            public boolean hasPrevClose() {
                return quote != null && quote.hasValue(3);
            }

            public boolean isLogScale() {
                return false;
            }
        });
    }

    public void show() {
        running = true;
        // Removing before posting keeps a single loop when show() is called twice, instead of
        // stacking a second one.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    public void release() {
        running = false;
        handler.removeCallbacks(refreshTask);
        // Once bitmap is null, the next onDraw allocates a new one, so a view shown again after
        // release still draws.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * The last frame drawn, returned as is: null until onDraw has run with a config and a non-zero
     * size, and null again after release.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The symbol's data was dropped: draw it again from what is left. */
    public void applyClear(byte marketType, String symbolCode) {
        if (isShowing(marketType, symbolCode)) {
            invalidate();
        }
    }

    /** New data arrived for the symbol. */
    public void applyChange(byte marketType, String symbolCode) {
        if (isShowing(marketType, symbolCode)) {
            invalidate();
            if (listener != null) {
                listener.onUpdate();
            }
        }
    }

    public void updateSymbol(byte marketType, String symbolCode) {
        // The arguments are not used: the symbol is read from config in onDraw, and only the touch
        // state is reset here.
        touchIndex = -1;
        invalidate();
    }

    private boolean isShowing(byte marketType, String symbolCode) {
        // False before initialize and for a null code, so data for other symbols causes no redraw.
        return config != null && config.getMarketType() == marketType
                && symbolCode != null && symbolCode.equals(config.getSymbolCode());
    }

    /** One tick per hour and per session edge; the break between two sessions is highlighted. */
    private int buildTicks(QuoteData sessions) {
        quoteSource.clear();
        // Each session minute, ends included, takes one slot, numbered across sessions. With
        // sessions 540-545 and 780-785, slots 0-5 and 6-11 are laid out, with ticks at slots 0, 5,
        // 6 and 11; only slot 6 is highlighted, being the start of the second session. The method
        // returns 12.
        int slot = 0;
        for (int s = 0; s < sessions.count; s++) {
            int start = sessions.starts[s];
            int end = sessions.ends[s];
            // A session ending before it starts crosses midnight. With 1380 to 60, the end becomes
            // 1500, and the label's modulo shows minute 1440 as 00:00.
            if (end < start) {
                end += 24 * 60;
            }
            for (int minute = start; minute <= end; minute++, slot++) {
                if (minute % 60 == 0 || minute == start || minute == end) {
                    TickItem tick = new TickItem();
                    tick.index = slot;
                    tick.label = String.format("%02d:%02d", (minute / 60) % 24, minute % 60);
                    tick.highlight = s > 0 && minute == start;
                    quoteSource.add(tick);
                }
            }
        }
        // The max keeps the range at 0..0 instead of 0..-1 when there are no slots.
        quoteSource.init(0, Math.max(slot - 1, 0));
        return slot;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (config == null || width <= 0 || height <= 0) {
            return;
        }
        // A new bitmap is allocated only when the view size changes; the old one is recycled
        // first.
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas target = new Canvas(bitmap);
        // The bitmap is reused across frames, so it is cleared to transparent before drawing.
        target.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);

        byte marketType = config.getMarketType();
        String symbolCode = config.getSymbolCode();
        renderer.setViewSize(width, height);
        renderer.setOffsets(renderer.scaleDp(4), renderer.scaleDp(config.getLargeFontSize()),
                renderer.scaleDp(4), renderer.scaleDp(config.getMaxFontSize() + 4));

        // Kept in the field so the data source's hasPrevClose uses this frame's quote.
        quote = quoteService.getSymbolQuote(marketType, symbolCode);
        MinData minutes = quoteService.getMinData(marketType, symbolCode);
        QuoteData sessions = config.getQuoteData();
        // If any input is missing, only the loading text is drawn, and it is still copied to the
        // screen so the view is not left stale.
        if (quote == null || minutes == null || sessions == null || sessions.count == 0) {
            renderer.drawLoadingText(target);
            canvas.drawBitmap(bitmap, 0, 0, null);
            return;
        }

        renderer.setData(quote, minutes, quoteService.getSymbolDetail(marketType, symbolCode), sessions);
        int slots = buildTicks(sessions);
        // The width less 8 dp is spread over slots - 1 gaps. For example, a width of 736 px, a
        // scaleDp(8) of 16 and 12 slots give 720 / 11 ≈ 65.45 px. A single slot gives 0.
        float spacing = slots > 1 ? (width - renderer.scaleDp(8)) / (float) (slots - 1) : 0;
        renderer.configure(quoteSource, 0, Math.max(slots - 1, 0), spacing, true);

        // Draw order sets the layering: each later step paints over the earlier ones.
        renderer.drawCrosshair(target);
        renderer.drawTimeAxis(target);
        renderer.drawPriceArea(target);
        renderer.drawPriceBars(target);
        renderer.drawHighlights(target);
        renderer.drawPriceLines(target);
        renderer.drawLatestPrices(target);
        renderer.drawClosePrice(target);
        renderer.drawTitle(target);
        if (touchIndex >= 0) {
            // A touched slot may have no item of its own, so the last item at or before it
            // supplies the tooltip.
            ChartItem item = nearestItem(touchIndex);
            if (item != null) {
                renderer.drawTooltip(target, renderer.getItems().indexOf(item), item.dataIndex, touchX);
            }
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    /**
     * Linear scan for the largest chartIndex not above slot. With items at 3, 5 and 9 and slot 7,
     * the item at 5 is returned. The result is null when every item lies after the slot or when
     * there are no items.
     */
    private ChartItem nearestItem(int slot) {
        ChartItem best = null;
        for (ChartItem item : renderer.getItems()) {
            if (item.chartIndex <= slot && (best == null || item.chartIndex > best.chartIndex)) {
                best = item;
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.setScrollEnabled(false);
                }
                touchX = event.getX();
                // Takes the slot whose x is nearest the finger, not the slot that contains it.
                touchIndex = slotAt(touchX);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.setScrollEnabled(true);
                }
                touchIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int slotAt(float x) {
        int best = -1;
        float bestGap = Float.MAX_VALUE;
        // Checks every slot in the tick range. Because the comparison is strict, a tie keeps the
        // lower slot. Before the first layout, the range is 0..0, so the result is 0.
        for (int i = quoteSource.getStart(); i <= quoteSource.getEnd(); i++) {
            float gap = Math.abs(renderer.indexToX(i) - x);
            if (gap < bestGap) {
                bestGap = gap;
                best = i;
            }
        }
        return best;
    }
}
