/*
 * Stacks a row of four tick labels above a plain View whose onDraw hands off to drawChart, where
 * ChartRenderer paints. bind must run before the view is first drawn or touched: it supplies the
 * provider and outer listener, sets tendencyListener, and configures the renderer. start, rebind
 * and onChangeRequested each reload the symbol's quote, minute data, detail and sessions from the
 * quote service and rebuild the time markers. dataChanged tells the renderer to rebuild its points
 * on the next draw, which clears it again. release drops the provider and listener, so later loads
 * do nothing until start is called.
 */
package melreRen.fragment.chart2;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.symbol.MinData;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import melreRen.base.QuoteService;
import melreRen.fragment.QuotePageViewFragment;
import melreRen.fragment.chart2.event.TendencyListener;

/**
 * Intraday chart of one symbol: reads the minute series of the symbol the provider names from the
 * quote service and has ChartRenderer draw it. Touching shows the row under the finger in the
 * tick-info labels above the chart; lifting hides them.
 */
public class TendencyView extends LinearLayout {
    public interface TendencyViewDataProvider {
        ChartRenderer.MarkerConfig getPriceLimit();

        byte getMarketType();

        String getSymbolCode();

        boolean isOpen();

        double getMinTextSize();

        boolean isReady();

        boolean isTickVisible();

        boolean isExtendedMode();

        QuotePageViewFragment.OhlcTextViewHolder getPageData(boolean latest);
    }

    public interface TendencyViewListener {
        void onLoadingChanged(boolean isLoading);

        void onVisibilityChanged(boolean visible);

        void onDataReady();

        void onRebind();
    }

    private final QuoteService quoteService;
    protected ChartRenderer renderer;
    /**
     * Holds the provider given to bind; it is null before bind and after release.
     */
    protected TendencyViewDataProvider fragment = null;
    protected TendencyViewListener outerListener = null;
    protected TendencyListener tendencyListener = null;

    protected float chartLeft = 0;
    protected float chartRight = 0;
    protected float chartBottom = 0;
    protected float chartTop = 0;
    protected float chartTickHeight = 0;

    protected TextView headerView;
    protected TextView priceView;
    protected TextView price2View;
    protected TextView tradeQuantView;
    private final LinearLayout tickInfoRow;
    private final View chartView;

    private ChartData chartData = null;
    /**
     * The total minutes across all sessions, set by buildTimeMarkers; drawChart shows the loading
     * state while it is 0 or less.
     */
    private int slotCount = 0;
    /**
     * Starts true so that the first data drawn builds its points.
     */
    private boolean dataChanged = true;
    private boolean released = false;
    private int selected = -1;
    private float touchX = 0;

    public TendencyView(Context context, QuoteService quoteService) {
        super(context);
        this.quoteService = quoteService;
        this.renderer = new ChartRenderer(context);
        setOrientation(VERTICAL);

        tickInfoRow = new LinearLayout(context);
        headerView = new TextView(context);
        priceView = new TextView(context);
        price2View = new TextView(context);
        tradeQuantView = new TextView(context);
        TextView[] labels = {headerView, priceView, price2View, tradeQuantView};
        for (TextView label : labels) {
            // A weight of 1 with zero width gives the four labels equal shares of the row.
            tickInfoRow.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // INVISIBLE rather than GONE keeps the row's height, so the chart does not shift when the
        // labels appear.
        tickInfoRow.setVisibility(View.INVISIBLE);
        addView(tickInfoRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        chartView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawChart(canvas, getWidth(), getHeight());
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return onChartTouch(event);
            }
        };
        // The chart's height is fixed at construction to a third of the screen height.
        int height = context.getResources().getDisplayMetrics().heightPixels / 3;
        addView(chartView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void bind(TendencyViewDataProvider provider, TendencyViewListener listener) {
        this.fragment = provider;
        this.outerListener = listener;
        initListeners();
        // The provider's names that match the renderer's settings are passed on; the others keep
        // the renderer's defaults.
        renderer.setSettings(new ChartRenderer.ChartSettings() {
            public boolean isShowReference() { return false; }
            public boolean showMidLabels() { return false; }
            public boolean showAuctionPrice() { return false; }
            public boolean isLabelFixed() { return false; }
            public double getLabelFontSize() { return getTextSize(); }
            public boolean isDetailEnabled() { return false; }
            // These read fragment at call time, so after release they fall back to 9.0 and a
            // closed market.
            public double getTextSize() { return fragment == null ? 9.0D : fragment.getMinTextSize(); }
            public boolean isMarketOpen() { return fragment != null && fragment.isOpen(); }
            public boolean isLineOnly() { return false; }
            public boolean isPenny() { return false; }
            public int getBarsPerUnit() { return 50; }
            public boolean isLimitUnbounded() { return false; }
        });
        // The provider is used directly here, so bind needs a non-null provider.
        renderer.setMarkerConfig(provider.getPriceLimit());
    }

    /** Sets the default chart listener unless a subclass has set its own. */
    protected void initListeners() {
        if (tendencyListener != null) {
            return;
        }
        tendencyListener = new TendencyListener() {
            public void onPrimaryStateChanged(boolean unchanged) {}

            public void onSecondaryStateChanged(boolean unchanged) {}

            public void onRedraw() {}

            public void onIndexSelected(int index, boolean unchanged) {
                setTickRawInfoVisible(View.VISIBLE);
                // unchanged is true for every bar before the last, as selectAt passes it.
                renderer.bindLabels(index, headerView, priceView, price2View, tradeQuantView, unchanged);
            }

            public void onSelectionCleared() {
                setTickRawInfoVisible(View.INVISIBLE);
            }
        };
    }

    protected void setTickRawInfoVisible(int visibility) {
        tickInfoRow.setVisibility(visibility);
    }

    public void start() {
        // Clearing released lets a view that was released earlier load again.
        released = false;
        loadData();
    }

    public void release() {
        released = true;
        fragment = null;
        outerListener = null;
    }

    /**
     * type and code are not used; the provider is asked again for the symbol.
     */
    public void rebind(byte type, String code) {
        loadData();
    }

    public void onChangeRequested(byte type, String code) {
        loadData();
    }

    /** A trade moved the symbol's minute data: the curve is rebuilt on the next draw. */
    public void onClear(byte type, String code) {
        dataChanged = true;
        // Nothing is reloaded from the quote service; the next draw rebuilds its points from what
        // renderer.bind was given.
        chartView.invalidate();
    }

    private void loadData() {
        if (released || fragment == null) {
            return;
        }
        byte type = fragment.getMarketType();
        String code = fragment.getSymbolCode();
        SymbolQuote quote = quoteService.getSymbolQuote(type, code);
        MinData minData = quoteService.getMinData(type, code);
        SymbolDetail detail = quoteService.getSymbolDetail(type, code);
        QuoteData sessions = quoteService.getQuoteData(type, code);
        // Any missing piece, or sessions with a count of 0, counts as loading; the listener hears
        // the state on every load, even when it has not changed.
        boolean loading = quote == null || minData == null || detail == null || sessions == null || sessions.count == 0;
        if (outerListener != null) {
            outerListener.onLoadingChanged(loading);
        }
        if (loading) {
            // Clearing chartData makes the next draw show the loading text instead of old data.
            chartData = null;
        } else {
            renderer.bind(quote, minData, detail, sessions);
            chartData = buildTimeMarkers(sessions);
            dataChanged = true;
            if (outerListener != null) {
                outerListener.onDataReady();
            }
        }
        chartView.invalidate();
    }

    /** One label at the start of each session and one at the end of the last; slots run on. */
    private ChartData buildTimeMarkers(QuoteData sessions) {
        ArrayList<TimeMarker> markers = new ArrayList<>();
        int slot = 0;
        for (int i = 0; i < sessions.count; i++) {
            int start = sessions.starts[i];
            int end = sessions.ends[i];
            // Each session's label sits at the running slot count, so sessions are placed back to
            // back and the breaks between them are left out.
            markers.add(new TimeMarker(slot, formatMinute(start), true));
            // A session that ends at or after its start adds end minus start; one that crosses
            // midnight adds the minutes to midnight plus end. For 21:00 to 05:00, start 1260 and
            // end 300, it adds 300 + 1440 - 1260 = 480.
            slot += end >= start ? end - start : end + 24 * 60 - start;
            if (i == sessions.count - 1) {
                // The last label's slot equals slotCount, the right edge of the chart.
                markers.add(new TimeMarker(slot, formatMinute(end), true));
            }
        }
        slotCount = slot;
        return new ChartData(markers);
    }

    private static String formatMinute(int minute) {
        // The hour wraps at 24, so minute 1500 prints as 01:00.
        return String.format("%02d:%02d", (minute / 60) % 24, minute % 60);
    }

    private void drawChart(Canvas canvas, int width, int height) {
        float margin = renderer.dpToPx(4);
        renderer.setSize(width, height);
        renderer.setMargins(margin, margin, margin, margin);
        chartLeft = margin;
        chartRight = width - margin;
        chartTop = margin;
        chartBottom = height - margin;
        chartTickHeight = (chartBottom - chartTop) / 4;
        // onRedraw runs even on loading frames, so tendencyListener must already be set by bind.
        tendencyListener.onRedraw();
        if (chartData == null || slotCount <= 0) {
            renderer.drawLoading(canvas);
            return;
        }
        // The spacing is the chart width per minute slot; for example, 400 px across 270 slots
        // gives about 1.48 px.
        renderer.setData(chartData, 0, slotCount, (chartRight - chartLeft) / slotCount, dataChanged);
        dataChanged = false;
        renderer.drawGrid(canvas);
        renderer.drawFill(canvas);
        renderer.drawCurve(canvas);
        renderer.drawTimeAxis(canvas);
        renderer.drawSideLabels(canvas);
        if (selected >= 0 && selected < renderer.getPoints().size()) {
            // The crosshair gets both the selected position in the points list and that bar's
            // series row.
            renderer.drawCrosshair(canvas, selected, renderer.getPoints().get(selected).row, touchX);
        }
    }

    private boolean onChartTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            // Down and move both select, so the crosshair follows the finger from the first
            // contact.
            case MotionEvent.ACTION_MOVE:
                selectAt(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                tendencyListener.onSelectionCleared();
                chartView.invalidate();
                return true;
            default:
                // Other actions are not consumed.
                return false;
        }
    }

    private void selectAt(float x) {
        ArrayList<ChartPoint> points = renderer.getPoints();
        int best = -1;
        float bestGap = Float.MAX_VALUE;
        for (int i = 0; i < points.size(); i++) {
            // The distance uses each point's time slot, not its list position, so gaps in the
            // minute data do not shift the match.
            float gap = Math.abs(renderer.indexToX(points.get(i).index) - x);
            if (gap < bestGap) {
                bestGap = gap;
                best = i;
            }
        }
        touchX = x;
        selected = best;
        // With no points nothing is reported and the labels keep their state, but the view is
        // still redrawn.
        if (best >= 0) {
            // A bar before the last shows its own values; the last one shows the live quote.
            tendencyListener.onIndexSelected(points.get(best).row, best != points.size() - 1);
        }
        chartView.invalidate();
    }
}
