/*
 * Shows a tendency chart for one market and symbol pair, reading the symbol and display settings
 * from a host found at attach time. bindSymbol or onRefresh2 subscribe to quotes through
 * quoteManager, cache the symbol and quote objects, and post bindTask. bindTask retries every 5 ms
 * until the root view has a size and the quote has a nonzero count, then replaces the chart view.
 * Update callbacks for the bound symbol either pass to the chart or, when the item 102 text has
 * changed, send REFRESH_CHILD so the host rebinds. onDataUnloaded stops the chart loop,
 * unsubscribes and cancels pending messages and tasks.
 */
package melreRen.fragment.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import util.log.Logger;
import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.QuotePageViewFragment;
import melreRen.fragment.stockAnalysis.DividendManager;

public class TendencyFragment extends BaseLayoutFragment {

    /**
     * Message code for a rebind request; removeMessages uses it to drop queued rebinds on unload
     * and on a symbol switch.
     */
    private static final int REFRESH_CHILD = 6005;
    private Handler handler = new Handler();
    /**
     * A fresh QuoteData that getSessionData returns on every call; nothing here fills it.
     */
    private QuoteData emptyQuote = new QuoteData();
    private byte marketType;
    /**
     * Starts empty so the equals checks in the update handlers and the first unsubscribe in
     * bindSymbol get a non-null string.
     */
    private String symbolCode = "";
    private SymbolQuote symbolInfo;
    private QuoteData quoteData;
    /**
     * Item 102 text as of the last bind, compared in refreshIfSameSymbol to choose between a
     * rebind and a plain chart update.
     */
    private String lastRefreshKey = "";
    private int pageIndex;
    private int[] extraIds;
    private LinearLayout tendencyParent = null;
    private QuoteTendencyView tendencyView = null;
    private View rootView = null;
    private TendencyDataProvider dataProvider = null;
    private TendencyCallback callback = null;

    // Polls until the root view has been laid out and quote data is available, then builds the chart view.
    private Runnable bindTask = new Runnable() {
        // Retry delay; the task reposts itself with it until its checks pass.
        int delayMillis = 5;

        @Override
        public void run() {
            boolean result;
            // An unmeasured view reports width or height 0, and quote data with count 0 is not
            // ready, so either case reposts the task until unload or a new bind removes it.
            if (TendencyFragment.this.rootView != null &&
                    rootView.getWidth() > 0 &&
                    rootView.getHeight() > 0 &&
                    quoteData != null &&
                    quoteData.count != 0) {
                result = true;
            } else {
                result = false;
            }

            if (result) {
                // Drops any other queued post of this task, since both onRefresh2 and bindSymbol
                // post it, so one run builds the view.
                handler.removeCallbacks(this);
                createView();
            } else {
                handler.postDelayed(this, delayMillis);
            }
        }

        private void createView() {
            // Stops the old chart's refresh loop before it is dropped, so the replaced view does
            // not keep refreshing.
            if (tendencyView != null){
                tendencyView.stopRefreshLoop();
                tendencyView = null;
            }

            tendencyParent.removeAllViews();

            LinearLayout.LayoutParams childParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // The view reads its settings through viewConfig and reports events through
            // viewListener; loading starts only once both are set and the view is in the layout.
            tendencyView = new QuoteTendencyView(getActivity(), quoteManager);
            tendencyView.setDataSource(viewConfig, viewListener);
            tendencyParent.addView(tendencyView, childParam);

            tendencyView.loadQuote();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_CHILD:
                    // Dropped silently when no callback is attached, as after onDetach.
                    if (null != callback) callback.onRebind();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    public TendencyFragment(int pageIndex, int[] extraIds) {
        this.pageIndex = pageIndex;
        this.extraIds = extraIds;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The parent fragment is checked first and the context second, so when both implement an
        // interface the context's implementation wins.
        Fragment level2Provider = getParentFragment();
        if (level2Provider instanceof TendencyDataProvider) {
            dataProvider = (TendencyDataProvider) level2Provider;
        }
        if (level2Provider instanceof TendencyCallback) {
            callback = (TendencyCallback) level2Provider;
        }

        if (context instanceof TendencyDataProvider) {
            dataProvider = (TendencyDataProvider) context;
        }
        if (context instanceof TendencyCallback) {
            callback = (TendencyCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        dataProvider = null;
        callback = null;
    }

    @Override
    public void onLevelUpdated(byte mkt_id, String stock_no, int count) {
        // Only updates for the bound symbol reach the chart.
        if (marketType == mkt_id && symbolCode.equals(stock_no))
            if (tendencyView != null) tendencyView.onLevelUpdated(mkt_id, stock_no, count);
    }

    @Override
    protected void onDataLoaded() {
        Logger.info("RDLog", "AA onF1NetServerIsConnect");
        bindSymbol();
    }

    @Override
    protected void onRefresh2() {
        // With no provider, or with a null or empty symbol code, nothing changes and the previous
        // binding stays.
        if (dataProvider == null) return;

        marketType = dataProvider.getMarketType();
        String newSymbolCode = dataProvider.getSymbolCode();
        if (newSymbolCode == null || newSymbolCode != null && newSymbolCode.length() <= 0)
            return;
        symbolCode = newSymbolCode;

        quoteManager.subscribe(marketType, symbolCode);
        symbolInfo = quoteManager.getSymbol(marketType, symbolCode);
        // These cached objects feed the refresh key below and the readiness check in bindTask.
        quoteData = quoteManager.getQuoteData(marketType, symbolCode);

        // Without symbol info the previous refresh key is kept.
        if (symbolInfo != null)
            lastRefreshKey = symbolInfo.getItemText(102);

        // Dividends are loaded only for these two market type values.
        if (16 == marketType || 122 == marketType)
            DividendManager.loadDividends(getActivity(), symbolCode);

        // The chart is built later, once bindTask's checks pass.
        handler.post(bindTask);
    }

    @Override
    protected void onDataUnloaded() {
        // Same teardown as the first half of bindSymbol, using the currently bound pair.
        if (tendencyView != null) tendencyView.stopRefreshLoop();
        quoteManager.unsubscribe(marketType, symbolCode);
        messageHandler.removeMessages(REFRESH_CHILD);
        handler.removeCallbacks(bindTask);
    }

    @Override
    public void onRangeUpdated(byte mkt_id, String stock_no, ArrayList<Integer> offsetIdxs) {
        refreshIfSameSymbol(mkt_id, stock_no);
    }

    @Override
    public void onListUpdated(byte mkt_id, String stock_no, ArrayList<Integer> offsetIdxs) {
        refreshIfSameSymbol(mkt_id, stock_no);
        // Unlike range updates, list updates also reach the base class handler after the local
        // refresh.
        super.onListUpdated(mkt_id, stock_no, offsetIdxs);
    }

    private void refreshIfSameSymbol(byte marketId, String stockNo) {
        if (marketType == marketId && symbolCode.equals(stockNo)) {
            // Without symbol info the key falls back to lastRefreshKey, which always takes the
            // plain update branch. If lastRefreshKey is "A" and item 102 now reads "B", a rebind
            // message is sent; lastRefreshKey changes only in bindSymbol and onRefresh2, so each
            // later update sends another until one of those runs.
            String marketRefreshKey = symbolInfo != null ? symbolInfo.getItemText(102) : lastRefreshKey;
            if (!TextUtils.equals(marketRefreshKey, lastRefreshKey)) {
                // Refresh key changed: ask the host to rebind the child view.
                Message msg = new Message();
                msg.what = REFRESH_CHILD;
                messageHandler.sendMessage(msg);
                Logger.debug("RDLog", "MSG_RebindChildFragment");
            } else if (null != tendencyView) {
                tendencyView.onQuoteUpdate(marketId, stockNo);
            }
        }
    }

    private void bindSymbol() {
        if (dataProvider == null) return;

        byte newMarketType = dataProvider.getMarketType();
        String newSymbolCode = dataProvider.getSymbolCode();
        if (newSymbolCode == null || newSymbolCode != null && newSymbolCode.length() <= 0)
            return;


        // Teardown must run before the fields are overwritten, because unsubscribe needs the old
        // marketType and symbolCode.
        if (tendencyView != null) tendencyView.stopRefreshLoop();
        quoteManager.unsubscribe(marketType, symbolCode);
        messageHandler.removeMessages(REFRESH_CHILD);
        handler.removeCallbacks(bindTask);

        marketType = newMarketType;
        symbolCode = newSymbolCode;
        quoteManager.subscribe(marketType, symbolCode);
        symbolInfo = quoteManager.getSymbol(marketType, symbolCode);
        quoteData = quoteManager.getQuoteData(marketType, symbolCode);
        if (symbolInfo != null) {
            lastRefreshKey = symbolInfo.getItemText(102);
        }
        handler.post(bindTask);
    }

    private QuoteTendencyView.TendencySource viewConfig = new QuoteTendencyView.TendencySource() {

        @Override
        public double getTextSize() {
            // The defaults of 12 and 22 apply only while no provider is attached.
            if (null == dataProvider) return 12;

            return dataProvider.getSizes().minSize;
        }

        @Override
        public boolean isShowEmptyChart() {
            return false;
        }

        @Override
        public double getBottomPadding() {
            if (null == dataProvider) return 22;

            // With the default ChartSizes, baseSize 8 gives a padding of 14.
            return dataProvider.getSizes().baseSize + 6;
        }

        @Override
        public byte getMarketType() {
            // Returns the bound market type, while getSymbolCode asks the provider each time, so
            // the two can differ until the next bind.
            return marketType;
        }

        @Override
        public String getSymbolCode() {
            return dataProvider.getSymbolCode();
        }

        @Override
        public QuoteData getSessionData() {
            return emptyQuote;
        }

        @Override
        public int[] getSessionRanges() {
            return extraIds;
        }

        @Override
        public boolean isDetailMode() {
            return dataProvider.isTickVisible();
        }

        @Override
        public boolean isTouchEnabled() {
            return dataProvider.isSupported();
        }

        @Override
        public int getTimeMode() {
            return pageIndex;
        }

        @Override
        public boolean isCompactMode() {
            return dataProvider.isLoaded();
        }

        @Override
        public QuotePageViewFragment.OhlcTextViewHolder getOhlcTextViews(boolean isFutures) {
            return dataProvider.getPageView(isFutures);
        }
    };

    private QuoteTendencyView.TendencyListener viewListener = new QuoteTendencyView.TendencyListener() {

        @Override
        public void onToggle(boolean isStarted) {
            // Each chart event goes to the host callback when one is attached; onRefresh calls
            // onRebind directly instead of going through messageHandler.
            if (null != callback) callback.onLoadingChanged(isStarted);
        }

        @Override
        public void onReset() {
            if (null != callback) callback.onDataReady();
        }

        @Override
        public void onRefresh() {
            if (null != callback) callback.onRebind();
        }


    };

    private static final int BidSize = Color.rgb(0, 30, 50);
    private static final int BuyGone = Color.rgb(0, 60, 100);
    private static final int BuyFrom = Color.rgb(0, 130, 255);

    private static final int AskDown = Color.rgb(0, 30, 50);
    private static final int AskGone = Color.rgb(0, 60, 100);
    private static final int AskFrom = Color.rgb(0, 130, 255);

    private static final int DarkBlue = Color.rgb(46, 114, 119);
    private static final int SkyBlue = Color.rgb(65, 193, 202);
    private static final int DarkBrown = Color.rgb(25, 25, 25);

    private static final int MainUp = Color.rgb(0, 30, 50);
    private static final int MainDown = Color.rgb(0, 60, 100);
    private static final int MainEven = Color.rgb(0, 130, 255);


    @Override
    protected int getLayoutId() {
        // The layout must contain ViewIds.tendencyParent, which bindViews looks up.
        return R.layout.mbkui_layout_fragment_quote_tendency_view;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        // rootView's size gates bindTask, and tendencyParent receives the chart view.
        rootView = view;
        tendencyParent = view.findViewById(ViewIds.tendencyParent);
    }

    /**
     * Left empty, since bindTask builds the chart view in code.
     */
    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager f, View v){
    }
    @Override
    protected void setupListeners(View v){
    }

    @Override
    protected  void applyViewStyle(View view, ScreenScaler s) {}


    /**
     * minSize becomes the chart text size, and baseSize plus 6 becomes the bottom padding.
     */
    public static class ChartSizes {
        public Double baseSize = 8d;
        public Double minSize = 12d;
    }


    /**
     * Read when a symbol is bound and, through viewConfig, whenever the chart asks for a setting.
     */
    public interface TendencyDataProvider {
        TendencyFragment.ChartSizes getSizes();

        byte getMarketType();

        String getSymbolCode();

        boolean isTickVisible();

        boolean isSupported();

        boolean isLoaded();

        QuotePageViewFragment.OhlcTextViewHolder getPageView(boolean isFuture);
    }

    /**
     * onDataReady follows a chart reset, onLoadingChanged follows a toggle, and onRebind follows a
     * chart refresh or a refresh key change.
     */
    public interface TendencyCallback {
        void onDataReady();

        void onLoadingChanged(boolean isStart);

        void onRebind();
    }
}
