/*
 * Shows an intraday tendency chart for one symbol, with tick summary and price text views around
 * it. setDataSource supplies the TendencySource, which decides the symbol, session mode and
 * sizing, and the TendencyListener, which receives toggle, reset and refresh events. loadQuote
 * then pulls quote, series, detail and session data from the QuoteService. It builds a fresh
 * ChartView, groups the visible bars by time unit and starts a background thread that redraws the
 * chart. Quote and level updates for the matching symbol refresh the cached values or regroup the
 * bars, sharing the view's monitor with that drawing thread until stopRefreshLoop ends it.
 */
package melreRen.fragment.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import util.log.Logger;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.symbol.ChartSeries;
import com.midero.aBkManager.symbol.SymbolQuote;

import melreRen.base.MBkUIView;
import melreRen.base.QuoteService;
import melreRen.fragment.QuotePageViewFragment;

public class QuoteTendencyView extends MBkUIView {

    private TendencyListener listener = null;
    private RelativeLayout rl_tick_info_column = null;
    private TextView tv_tick_time = null;
    private TextView tv_tick_price = null;
    private TextView tv_tick_fluctuation = null;
    private TextView tv_tick_vol = null;
    private ConstraintLayout cl_price_area = null;
    private TextView tv_high_price = null;

    private TextView tv_close_price = null;
    private TextView tv_low_price = null;
    private LinearLayout ll_tendency_parent = null;
    private ChartView tendencyChart = null;
    private ChartRenderer tickViewUpdater = null;
    private Context context = null;
    private QuoteService quoteProvider = null;
    private SymbolQuote quote = null;
    private ChartSeries tickData = null;
    private SymbolDetail marketInfo = null;
    private QuoteData sessionTimes;
    private QuoteData pageSessions = null;

    private double referencePrice = 0;
    private double lastPrice;
    private String stockName = "";
    private int sequence = 0;

    /**
     * Volatile so that the drawing thread sees stopRefreshLoop clear it and leaves its loop.
     */
    private volatile boolean running = false;
    /**
     * Only 0 and 1 pick a single session in updateSessionRanges; this value of 2 keeps all
     * sessions.
     */
    private int tendencyMode = 2;

    /**
     * rebuildTickGroups refills this instance in place, and loadQuote hands this same instance to
     * the chart.
     */
    private TendencyList tendencyData = new TendencyList();
    private Bitmap cachedBitmap = null;

    /**
     * Messages whose what is 6005 go to listener.onRefresh on the handler's thread; any other
     * message gets the default handling.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6005:
                    if (listener != null)
                        listener.onRefresh();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * The renderer is built here but gets its config only in setDataSource.
     */
    public QuoteTendencyView(Context context, QuoteService quotePageFragment) {
        super(context);
        this.context = context;
        this.quoteProvider = quotePageFragment;
        this.tickViewUpdater = new ChartRenderer(context);
        inflateLayout();
    }

    /**
     * getSessionRanges must hold at least two values, because getVisibleTickCount multiplies the
     * first two; getTimeMode selects the grouping, and only modes 0 and 6 produce nonzero units or
     * counts.
     */
    public interface TendencySource {
        byte getMarketType();

        String getSymbolCode();

        int[] getSessionRanges();

        double getBottomPadding();

        boolean isShowEmptyChart();

        boolean isDetailMode();

        boolean isTouchEnabled();

        double getTextSize();

        boolean isCompactMode();

        int getTimeMode();

        QuoteData getSessionData();

        QuotePageViewFragment.OhlcTextViewHolder getOhlcTextViews(boolean firstVisibleMode);
    }

    private TendencySource source = null;

    /**
     * Call this before loadQuote: the chart settings and renderer config below read source, and
     * eventListener calls listener without a null check.
     */
    public void setDataSource(TendencySource source, TendencyListener listener) {
        this.source = source;
        this.listener = listener;
        this.tickViewUpdater.setConfig(this.scaleProvider);
    }

    /**
     * Receives the toggle and reset events relayed by eventListener, and the refresh requests from
     * uiHandler.
     */
    public interface TendencyListener {
        void onToggle(boolean isFirstVisibleMode);
        void onReset();
        void onRefresh();
    }

    /**
     * Each call recycles the bitmap returned by the previous call, so a caller must not keep using
     * it after calling again. The size is the view's current size. When no bitmap can be made,
     * null is returned.
     */
    public Bitmap getBitmap() {
        if (cachedBitmap != null)
            cachedBitmap.recycle();

        try {
            int width = getWidth();
            int height = getHeight();
            cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            Logger.debug("RDLOG", "e=" + e.toString());
            cachedBitmap = null;
        }

        tendencyChart.draw(true, cachedBitmap);

        return cachedBitmap;
    }

    /**
     * Each query reads source live, so source must not be null once the chart asks.
     */
    ChartView.ChartSettings statusProvider = new ChartView.ChartSettings() {

        @Override
        public boolean isTouchEnabled() {
            return source.isTouchEnabled();
        }

        @Override
        public double getBottomPadding() {
            return source.getBottomPadding();
        }

        @Override
        public boolean isDetailMode() {
            return source.isDetailMode();
        }

        @Override
        public boolean isCompactMode() {
            return source.isCompactMode();
        }
    };

    /**
     * Toggle and reset go straight to listener; tick selection and the no-data case go through the
     * renderer into this view's text views.
     */
    ChartView.ChartListener eventListener = new ChartView.ChartListener() {
        @Override
        public void onToggle(boolean isFirstVisibleMode) {
            listener.onToggle(isFirstVisibleMode);
        }

        // The tick summary views are always updated. The OHLC item views are filled only when isLast is
        // true.
        @Override
        public void onTickSelected(int index, boolean isLast) {
            if (tickViewUpdater != null)
                tickViewUpdater.bindSummaryViews(index, tv_tick_time, tv_tick_price, tv_tick_fluctuation, tv_tick_vol, isLast);
            if (!isLast)
                return;

            // tvHolder may be null, and then only the summary views above are updated.
            QuotePageViewFragment.OhlcTextViewHolder tvHolder = source.getOhlcTextViews(isLast);
            if (tickViewUpdater != null && tvHolder != null)
                tickViewUpdater.bindItemViews(index,tvHolder.closeText, tvHolder.openText, tvHolder.highText, tvHolder.lowText, tvHolder.volText);
        }

        @Override
        public void onReset() {
            listener.onReset();
        }

        @Override
        public void onNoData() {
            if (tickViewUpdater != null)
                tickViewUpdater.showNoData(tv_close_price,tv_high_price,tv_low_price);
        }


    };


    ChartRenderer.ChartConfig scaleProvider = new ChartRenderer.ChartConfig() {
        @Override
        public double getTextScale() {
            // Falls back to a text scale of 12 until a source is set.
            if (source == null)
                return 12;
            return source.getTextSize();
        }

        @Override
        public boolean hasData() {
            // An empty series still counts as data when the source asks for an empty chart; a null
            // series never does.
            return tickData != null && (tickData.getBarCount() > 0 || source.isShowEmptyChart());
        }

        @Override
        public int getCount() {
            return getVisibleTickCount();
        }
    };

    /**
     * Sums the length in minutes of every session in pageSessions, which loadQuote sets first. A
     * session from 1320 to 120 becomes 1320 to 1560 and adds 240.
     */
    private int getTotalSessionMinutes() {
        int total = 0;
        for (int i = 0; i < pageSessions.count; i++) {

            int s = pageSessions.starts[i];
            int e = pageSessions.ends[i];
            // session runs past midnight
            if (e < s)
                e += 1440;
            total += (e - s);
        }
        return total;
    }

    /**
     * Applies the session mode, then replaces any earlier chart in ll_tendency_parent with a new
     * ChartView that fills the parent's width and wraps its height, and wires it to statusProvider
     * and eventListener.
     */
    private void rebuildTendencyView() {
        updateSessionRanges(tendencyMode);
        ll_tendency_parent.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        tendencyChart = new ChartView(context, tickViewUpdater, quoteProvider);
        tendencyChart.setListeners(statusProvider, eventListener);
        ll_tendency_parent.addView(tendencyChart, params);
    }

    /**
     * In mode 0 or 1 with at least two sessions, pageSessions keeps only the session at that
     * index; otherwise it becomes a copy of all of sessionTimes. Nothing changes when sessionTimes
     * is null.
     */
    private void updateSessionRanges(int tendencyMode) {
        if (this.sessionTimes != null) {
            int[] m = new int[1];
            int[] n = new int[1];
            if (tendencyMode == 0) {
                if (sessionTimes.count >= 2) {
                    m[0] = this.sessionTimes.starts[tendencyMode];
                    n[0] = this.sessionTimes.ends[tendencyMode];
                    pageSessions.setSessions(1, m, n);
                    return;
                }
            } else if (tendencyMode == 1) {
                if (sessionTimes.count >= 2) {
                    m[0] = this.sessionTimes.starts[tendencyMode];
                    n[0] = this.sessionTimes.ends[tendencyMode];
                    pageSessions.setSessions(1, m, n);
                    return;
                }
            }
            pageSessions.copyFrom(this.sessionTimes);
        }
    }

    /**
     * Runs under the view's monitor, so regrouping never interleaves with a draw or a quote
     * update.
     */
    private void rebuildTickGroups() {

        synchronized (this) {
            if (source == null)
                return;
            if (tickData == null)
                return;


            int visibleCount = this.getVisibleTickCount();
            int totalCount = this.tickData.getBarCount();
            // The visible window is the last visibleCount bars: with 300 bars and 240 visible, it
            // spans indices 60 to 299.
            int startIndex = totalCount - visibleCount;
            int lastIndex = totalCount - 1;

            tendencyData.clear();

            tendencyData.setRange(startIndex, lastIndex);
            // start a new group wherever the time unit changes
            for (int i = startIndex; i < lastIndex; i++) {
                ChartSeries series = this.tickData;
                int nextIndex = i + 1;
                // The loop stops one short of lastIndex because each step reads bar i+1.
                int currentUnit = this.getTimeUnit((long) series.getValue(nextIndex, 32));
                int prevUnit = this.getTimeUnit((long) this.tickData.getValue(i, 32));
                // An item marks bar i where bar i+1 has a different unit and takes the new unit as
                // its label; the first bar always starts a group. With units 9, 9, 10, 10 at
                // indices 10 to 13, items go at 10 labelled 9 and at 11 labelled 10.
                if (currentUnit != prevUnit || i == startIndex) {
                    TendencyItem item = new TendencyItem();
                    item.index = i;
                    item.timeText = String.valueOf(currentUnit);
                    tendencyData.addItem(item);
                }
            }
        }
    }

    /**
     * Time mode 0 divides by 10000; mode 6 divides by 1000000 and keeps the last two digits; any
     * other mode gives 0. For 1423059, mode 0 gives 142 and mode 6 gives 1.
     */
    private int getTimeUnit(long time) {
        int unit = source.getTimeMode();
        switch (unit) {
            case 0:
                return (int) (time / 10000L);
            case 6:
                return (int) (time / 1000000L % 100L);
        }
        return 0;
    }

    /**
     * Ticks per unit is the product of the first two session range values. Mode 0 shows that many
     * ticks, mode 6 multiplies it by the whole hours of session time, and every other mode gives
     * 0. With ranges 2 and 30 and 270 session minutes, mode 6 gives 60 times 4, which is 240.
     */
    private int getVisibleTickCount() {

        int ticksPerUnit = source.getSessionRanges()[0] * source.getSessionRanges()[1];
        int timeUnit = source.getTimeMode();
        int totalMinutes = this.getTotalSessionMinutes();
        int visibleCount;
        switch (timeUnit) {
            case 0:
                visibleCount = ticksPerUnit;
                return visibleCount;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            default:
                return 0;
            case 6:
                visibleCount = ticksPerUnit * (totalMinutes / 60);
                break;
        }

        return visibleCount;
    }

    /**
     * Acts only on a push for the current symbol. Under the view's monitor it copies reference
     * price, name and last price from the quote, and chart state and sequence from the symbol
     * detail. It then asks the chart to prepare a frame, marked as resized only when the sequence
     * changed. It expects loadQuote to have created the chart already.
     */
    public void onQuoteUpdate(byte marketType, String symbolCode) {
        if (source == null)
            return;

        if (marketType == source.getMarketType() && symbolCode.equals(source.getSymbolCode())) {
            synchronized (this) {
                boolean resized = false;

                if (quote != null) {
                    double ref = quote.getValue(43);
                    if (referencePrice != ref) {
                        referencePrice = ref;
                    }

                    String info = quote.getWarningText();
                    if (!stockName.equals(info)) {
                        stockName = info;
                    }

                    // A value below 0.001 counts as missing, and the value read with index 9 takes
                    // its place.
                    double last = quote.getValue(3);
                    if (last < .001) {
                        last = quote.getValue(9);
                    }

                    if (lastPrice != last) {
                        lastPrice = last;
                    }
                }

                if (marketInfo != null) {

                    if (tendencyChart.state != marketInfo.state) {
                        tendencyChart.state = marketInfo.state;
                    }

                    if (sequence != marketInfo.sequence) {
                        resized = true;
                        sequence = marketInfo.sequence;
                    }
                }

                tendencyChart.prepareFrame( resized);
            }
        }
    }

    /**
     * The order matters: pageSessions must be set before rebuildTendencyView uses it, the chart
     * must exist before its state is set, and the groups are built from the fetched series and
     * sessions before setData hands them over. Each call builds a new chart and starts a refresh
     * thread.
     */
    public void loadQuote() {
        if (source == null && tendencyChart == null)
            return;

        // The bottom padding is the source's padding scaled to screen height, plus 10.
        cl_price_area.setPadding(0, 0, 0, ScreenScaler.getInstance(context).scaleHeight(source.getBottomPadding()) + 10);


        quote = quoteProvider.getSymbolQuote(source.getMarketType(), source.getSymbolCode());
        tickData = quoteProvider.getChartSeries(source.getMarketType(), source.getSymbolCode(), source.getTimeMode());
        marketInfo = quoteProvider.getSymbolDetail(source.getMarketType(), source.getSymbolCode());
        sessionTimes = quoteProvider.getQuoteData(source.getMarketType(), source.getSymbolCode());
        pageSessions = source.getSessionData();

        rebuildTendencyView();

        if (quote != null) {
            referencePrice = quote.getValue(43);
            lastPrice = quote.getValue(3);
            stockName = quote.getWarningText();
        }

        // Seeding sequence here means the first quote update marks the chart as resized only if
        // the detail's sequence has changed since the load.
        if (marketInfo != null) {
            sequence = marketInfo.sequence;
            tendencyChart.state = marketInfo.state;
        }

        rebuildTickGroups();
        tendencyChart.setData(quote, tickData, marketInfo, pageSessions, tendencyData);

        startRefreshLoop();
    }

    /**
     * Resizes the chart buffers, then starts a thread that keeps drawing while running is true.
     * After a frame is drawn it sleeps 50 ms; otherwise it sleeps 500 ms for market type 1 and 200
     * ms for any other type. Exceptions, interruption included, are logged and the loop goes on.
     */
    public void startRefreshLoop() {
        running = true;
        this.tendencyChart.resizeBuffers();
        new Thread() {
            public void run() {
                while (running) {
                    try {
                        boolean drawn;
                        // The draw holds the view's monitor, so it never overlaps onQuoteUpdate or
                        // rebuildTickGroups.
                        synchronized (QuoteTendencyView.this) {
                            drawn = tendencyChart.drawIfReady();
                        }
                        if (drawn) {
                            Thread.sleep(50);
                        } else if (source != null && source.getMarketType() == 1) {
                            Thread.sleep(500);
                        } else {
                            Thread.sleep(200);
                        }
                    } catch (Exception e) {
                        Logger.error("RDLog:", e);
                    }
                }
            }
        }.start();
    }

    /**
     * The thread checks running only at the top of each pass, so it may still draw once after this
     * returns.
     */
    public void stopRefreshLoop() {
        running = false;
        tendencyChart.stop();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onRefreshData() {

    }

    @Override
    protected void onDataLoaded() {

    }

    @Override
    public void onLevelUpdated(byte marketType, String symbolCode, int level) {
        if (source == null)
            return;

        if (marketType == source.getMarketType() && symbolCode.equals(source.getSymbolCode())) {
            rebuildTickGroups();
            tendencyChart.refresh();
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.mbkui_layout_quote_tendency_view;
    }

    /**
     * Binds the tick summary views, the price area and the chart container by id.
     */
    @Override
    protected void initViews(LayoutInflater inflater) {
        rl_tick_info_column = (RelativeLayout) findViewById(ViewIds.rl_tick_info_column);
        tv_tick_time = (TextView) findViewById(ViewIds.tv_tick_time);
        tv_tick_price = (TextView) findViewById(ViewIds.tv_tick_price);
        tv_tick_fluctuation = (TextView) findViewById(ViewIds.tv_tick_fluctuation);
        tv_tick_vol = (TextView) findViewById(ViewIds.tv_tick_vol);

        cl_price_area = (ConstraintLayout) findViewById(ViewIds.cl_price_area);
        tv_high_price = (TextView) findViewById(ViewIds.tv_high_price);
        tv_close_price = (TextView) findViewById(ViewIds.tv_close_price);
        tv_low_price = (TextView) findViewById(ViewIds.tv_low_price);
        ll_tendency_parent = (LinearLayout) findViewById(ViewIds.ll_tendency_parent);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setTextSizeAndLayoutParams(ScreenScaler scaler) {
        scaler.scaleView(rl_tick_info_column);
        scaler.scaleTextView((TextView) findViewById(ViewIds.tv_tick_price_title));
        scaler.scaleTextView((TextView) findViewById(ViewIds.tv_tick_vol_title));

        // The tick info column is scaled first and then hidden.
        rl_tick_info_column.setVisibility(GONE);
        scaler.scaleTextView(tv_tick_time);
        scaler.scaleTextView(tv_tick_price);
        scaler.scaleTextView(tv_tick_fluctuation);
        scaler.scaleTextView(tv_tick_vol);
        scaler.scaleTextView(tv_high_price);
        scaler.scaleTextView(tv_close_price);
        scaler.scaleTextView(tv_low_price);
    }
}
