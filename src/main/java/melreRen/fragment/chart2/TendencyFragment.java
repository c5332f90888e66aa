/*
 * Shows a tendency chart for one symbol. In onAttach it finds a host and a callback among the
 * parent fragment and the context, reads the market type and symbol code from the host, and
 * subscribes through quoteManager. It then posts a poller that waits until the root view has a
 * size and quote data has entries before it builds a TendencyView inside the container. The view
 * reads its settings through dataProvider, which falls back to fixed defaults without a host, and
 * reports events through eventRelay to the callback. Updates for the bound symbol are forwarded to
 * the view, or become a rebind message when item 102 of the symbol quote has changed since
 * binding.
 */
package melreRen.fragment.chart2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.symbol.SymbolQuote;

import util.log.Logger;

import app.layout.ScreenScaler;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.stockAnalysis.DividendManager;
import melreRen.fragment.QuotePageViewFragment;

public class TendencyFragment extends BaseLayoutFragment {
    /**
     * Palettes of three colors, public for use elsewhere; nothing in this class reads them.
     */
    public static final int[] blueShades = {
        Color.rgb(0x00, 0x82, 0xff),
        Color.rgb(0x00, 0x3c, 0x64),
        Color.rgb(0x00, 0x1e, 0x32)
    };
    public static final int[] blueShadesAlt = {
        Color.rgb(0x00, 0x82, 0xff),
        Color.rgb(0x00, 0x3c, 0x64),
        Color.rgb(0x00, 0x1e, 0x32)
    };
    public static final int[] tealShades = {
        Color.rgb(0x41, 0xc1, 0xca),
        Color.rgb(0x2e, 0x72, 0x77),
        Color.rgb(0x19, 0x19, 0x19)
    };
    public static final int[] blueShadesDark = {
        Color.rgb(0x00, 0x82, 0xff),
        Color.rgb(0x00, 0x3c, 0x64),
        Color.rgb(0x00, 0x1e, 0x32)
    };
    /**
     * One shared instance; dataProvider.getEmptyQuoteData returns this same object on every call.
     */
    private QuoteData emptyQuoteData = new QuoteData();
    protected String symbolCode = "";
    protected byte marketType;
    protected QuoteData quoteData;
    private SymbolQuote symbolDetail;
    protected int viewMode;
    /**
     * Text of item 102 saved when the symbol is bound; rebindChild compares the current text
     * against it to decide between a rebind message and a plain view rebind.
     */
    private String boundValue = "";
    protected Handler uiHandler = new Handler();
    protected LinearLayout tendencyContainer = null;
    protected TendencyView tendencyView = null;
    protected View rootView = null;
    protected TendencyHost host = null;
    private TendencyCallback listener = null;
    /**
     * Re-posts itself every 5 ms until the view is laid out and data exists, then builds the chart
     * view once for that round.
     */
    protected Runnable layoutPoller = new Runnable() {
        int pollDelay = 5;

        @Override
        public void run() {
            // Wait until the root view is laid out and quote data has arrived
            if (rootView == null || rootView.getWidth() <= 0 || rootView.getHeight() <= 0
                || quoteData == null || quoteData.count == 0) {
                // Polling continues without limit; it ends only when the conditions hold or when
                // onDataUnloaded or reloadSymbol removes this runnable.
                uiHandler.postDelayed(this, pollDelay);
                return;
            }
            // Drops any other queued copy of this runnable, so a second post from onRefresh2 does
            // not build the view a second time right after.
            uiHandler.removeCallbacks(this);
            createTendencyView();
        }

        private void createTendencyView() {
            // Mode 2 is the default; only market types 1 and 109 with at least two quote entries
            // take the host's mode, so marketType 16 with count 5 stays at 2.
            viewMode = 2;
            if (marketType == 1 || marketType == 109) {
                if (quoteData.count >= 2) {
                    viewMode = host.getTendencyMode();
                }
            }
            // The previous view is released before its replacement is created, so the container
            // never holds two chart views.
            if (tendencyView != null) {
                tendencyView.release();
                tendencyView = null;
            }
            tendencyContainer.removeAllViews();
            android.widget.LinearLayout.LayoutParams layoutParams =
                new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                );
            tendencyView = new TendencyView(
                getActivity(), quoteManager
            );
            // Binding happens before addView and start, so the view already has its provider and
            // listener when it begins drawing.
            tendencyView.bind(dataProvider, eventRelay);
            tendencyContainer.addView(tendencyView, layoutParams);
            tendencyView.start();
        }
    };

    /**
     * Maps message 7000 to listener.onRefresh and 6005 to listener.onRebind on the handler's
     * thread; other codes get default handling.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7000:
                    if (listener != null) {
                        listener.onRefresh();
                    }
                    break;
                case 6005:
                    if (listener != null) {
                        listener.onRebind();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * Context checks run after the parent checks, so a context that implements an interface
     * replaces the parent fragment as host or callback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = this.getParentFragment();
        if (parent instanceof TendencyHost) {
            this.host = (TendencyHost) parent;
        }

        if (parent instanceof TendencyCallback) {
            this.listener = (TendencyCallback) parent;
        }

        if (context instanceof TendencyHost) {
            this.host = (TendencyHost) context;
        }

        if (context instanceof TendencyCallback) {
            this.listener = (TendencyCallback) context;
        }

    }

    /**
     * Rebinds from the host's current symbol through reloadSymbol, which also tears down the old
     * subscription.
     */
    @Override
    public void onFailed() {
        Logger.info("RDLog", "AA onF1NetServerIsConnect");
        reloadSymbol();
    }

    /**
     * With host null, dataProvider returns its fixed defaults and onRefresh2 and reloadSymbol
     * return at once.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.host = null;
        this.listener = null;
    }

    /**
     * Only events for the bound type and code reach the view; events for other symbols are
     * ignored.
     */
    @Override
    public void onChangeRequested(byte type, String code) {
        if (this.marketType == type && this.symbolCode.equals(code)) {
            TendencyView testView = this.tendencyView;
            if (testView != null) {
                testView.onChangeRequested(type, code);
            }
        }
    }

    @Override
    public void onClear(byte type, String code) {
        if (this.marketType == type && this.symbolCode.equals(code)) {
            TendencyView testView = this.tendencyView;
            if (testView != null) {
                testView.onClear(type, code);
            }
        }
    }

    /**
     * marketType is taken from the host before the code check, so an empty code still updates the
     * market type while keeping the old symbol code.
     */
    @Override
    protected void onRefresh2() {
        if (this.host == null) {
            return;
        }
        marketType = this.host.getMarketType();
        String newSymbolCode = this.host.getSymbolCode();
        // A null or empty code stops before subscribing and keeps the bound symbol code.
        if (newSymbolCode == null || (newSymbolCode != null && newSymbolCode.length() <= 0)) {
            return;
        }
        symbolCode = newSymbolCode;
        // Subscribing comes before reading the symbol quote and quote data snapshots.
        quoteManager.subscribe(this.marketType, this.symbolCode);
        this.symbolDetail = quoteManager.getSymbolQuote(this.marketType, this.symbolCode);
        this.quoteData = quoteManager.getQuoteData(this.marketType, this.symbolCode);
        // With no symbol quote, boundValue keeps whatever it held before.
        if (this.symbolDetail != null) {
            boundValue = this.symbolDetail.getItemText(102);
        }
        int marketType2 = marketType;
        // Dividends are loaded only for market types 16 and 122.
        if (16 == marketType2 || 122 == marketType2) {
            DividendManager.loadDividends(getActivity(), this.symbolCode);
        }
        // Posted rather than built directly, so building waits for layout and data via the poller.
        this.uiHandler.post(layoutPoller);
    }

    /**
     * Undoes onRefresh2 using the current type and code; queued rebind and refresh messages are
     * removed so none reach the listener after unloading.
     */
    @Override
    protected void onDataUnloaded() {
        if (this.tendencyView != null) {
            this.tendencyView.release();
        }
        quoteManager.unsubscribe(this.marketType, this.symbolCode);
        messageHandler.removeMessages(6005);
        messageHandler.removeMessages(7000);
        uiHandler.removeCallbacks(layoutPoller);
    }

    /**
     * Unlike onRangeUpdated, this also passes the update to the base class.
     */
    @Override
    public void onListUpdated(byte type, String code, ArrayList<Integer> indices) {
        this.rebindChild(type, code);
        super.onListUpdated(type, code, indices);
    }

    @Override
    public void onRangeUpdated(byte type, String code, ArrayList<Integer> indices) {
        this.rebindChild(type, code);
    }

    /**
     * With no symbol quote, curValue equals boundValue and the view is rebound directly. Example:
     * boundValue "A" and item 102 now "B" sends 6005 and skips the view rebind; boundValue is not
     * updated here, so each later update for this symbol sends 6005 again until the symbol is
     * bound afresh.
     */
    private void rebindChild(byte type, String code) {
        if (this.marketType == type && this.symbolCode.equals(code)) {
            String curValue = this.symbolDetail != null ? this.symbolDetail.getItemText(102) : boundValue;
            if (!TextUtils.equals(curValue, boundValue)) {
                Message m = new Message();
                m.what = 6005;
                this.messageHandler.sendMessage(m);
                Logger.debug("RDLog", "MSG_RebindChildFragment");
                return;
            }

            if (this.tendencyView != null) {
                this.tendencyView.rebind(type, code);
            }
        }
    }

    @Override
    protected void applyViewStyle(View view, ScreenScaler sc) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_quote_tendency_view;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View root) {
        // Kept so the poller can check that the layout has a non-zero width and height.
        this.rootView = root;
        this.tendencyContainer = root.findViewById(ViewIds.tendencyParent);
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager fm, View root) {
    }

    @Override
    protected void setupListeners(View root) {
    }

    @Override
    protected void onDataLoaded() {
    }

    /**
     * An empty code returns before any teardown, leaving the old binding active. Unlike
     * onRefresh2, it unsubscribes the old symbol first and does not load dividends.
     */
    protected void reloadSymbol() {
        if (this.host == null) {
            return;
        }
        byte newMarketType = this.host.getMarketType();
        String newSymbolCode = this.host.getSymbolCode();
        if (newSymbolCode == null || (newSymbolCode != null && newSymbolCode.length() <= 0)) {
            return;
        }


        if (this.tendencyView != null) {
            this.tendencyView.release();
        }
        // The fields still hold the old type and code here; assigning the new values first would
        // unsubscribe the new symbol instead.
        quoteManager.unsubscribe(this.marketType, this.symbolCode);
        messageHandler.removeMessages(6005);
        messageHandler.removeMessages(7000);
        uiHandler.removeCallbacks(layoutPoller);
        marketType = newMarketType;
        symbolCode = newSymbolCode;
        quoteManager.subscribe(this.marketType, this.symbolCode);
        this.symbolDetail = quoteManager.getSymbolQuote(this.marketType, this.symbolCode);
        this.quoteData = quoteManager.getQuoteData(this.marketType, this.symbolCode);
        if (this.symbolDetail != null) {
            boundValue = this.symbolDetail.getItemText(102);
        }
        this.uiHandler.post(layoutPoller);

    }

    /**
     * Supplies the symbol and display settings read by onRefresh2, reloadSymbol,
     * createTendencyView and dataProvider.
     */
    public interface TendencyHost {
        boolean isReady();

        boolean isFilled();

        ChartRenderer.MarkerConfig getPriceLimit();

        boolean isOpen();

        boolean isAvailable();

        int getTendencyMode();

        boolean isEnabled();

        boolean isExtendedMode();

        boolean isDraggable();

        boolean isOverlay();

        byte getMarketType();

        String getSymbolCode();

        boolean isTickVisible();

        boolean isSupported();

        boolean isLoaded();

        TendencyFragment.TextSizes getTextSizes();

        QuotePageViewFragment.OhlcTextViewHolder getPageData(boolean latest);

        boolean isSubscribed();
    }

    /**
     * Receives view events through eventRelay and the refresh and rebind messages from
     * messageHandler.
     */
    public interface TendencyCallback {
        void onLoadingChanged(boolean isLoading);

        void onRefresh();

        void onVisibilityChanged(boolean visible);

        void onDataReady();

        void onSymbolSelected(String symbolCode);

        void onRebind();

        void onIndexSelected2(int data);
    }

    /**
     * Defaults of 8 and 12; dataProvider uses its own values (9 and 12) when there is no host at
     * all.
     */
    public static class TextSizes {
        public Double minTextSize = 8.0D;
        public Double maxTextSize = 12.0D;
    }

    /**
     * Each method asks the host when one is attached and otherwise returns a fixed default;
     * marketType comes from this fragment's bound value, not from the host.
     */
    protected TendencyView.TendencyViewDataProvider dataProvider = new TendencyView.TendencyViewDataProvider() {
        public ChartRenderer.MarkerConfig getPriceLimit() {
            ChartRenderer.MarkerConfig spec;
            if (host != null) {
                spec = host.getPriceLimit();
                return spec;
            } else {
                spec = new ChartRenderer.MarkerConfig();
                return spec;
            }
        }

        public boolean isReady() {
            return host != null ? host.isReady() : true;
        }

        public byte getMarketType() {
            return marketType;
        }

        public String getSymbolCode() {
            return host.getSymbolCode();
        }

        public int getTendencyMode() {
            return host != null ? host.getTendencyMode() : 2;
        }

        public QuoteData getEmptyQuoteData() {
            return emptyQuoteData;
        }

        public boolean isTickVisible() {
            return host != null ? host.isTickVisible() : false;
        }

        public boolean isExtendedMode() {
            return host != null ? host.isExtendedMode() : false;
        }

        public boolean isDraggable() {
            return host != null ? host.isDraggable() : true;
        }

        public boolean isOverlay() {
            return host != null ? host.isOverlay() : false;
        }

        public boolean isSupported() {
            return host != null ? host.isSupported() : false;
        }

        public boolean isOpen() {
            return host != null ? host.isOpen() : false;
        }

        public boolean isAvailable() {
            return host != null ? host.isAvailable() : true;
        }

        public boolean isEnabled() {
            return host != null ? host.isEnabled() : true;
        }

        public boolean isEnabledState() {
            return false;
        }

        public boolean isLoaded() {
            return host != null ? host.isLoaded() : false;
        }

        public boolean isFilled() {
            return host != null ? host.isFilled() : false;
        }

        public boolean isSubscribed() {
            return host != null ? host.isSubscribed() : false;
        }

        public double getMinTextSize() {
            return host == null ? 9.0D : host.getTextSizes().minTextSize;
        }

        // Header size is the host's minimum plus 6, so a minimum of 8 gives 14; with no host it is
        // 22.
        public double getHeaderTextSize() {
            return host == null ? 22.0D : 6.0D + host.getTextSizes().minTextSize;
        }

        public double getMaxTextSize() {
            return host == null ? 12.0D : host.getTextSizes().maxTextSize;
        }

        public QuotePageViewFragment.OhlcTextViewHolder getPageData(boolean latest) {
            return host != null ? host.getPageData(latest) : null;
        }
    };

    /**
     * Forwards each view event to the callback when one is attached; events are dropped while none
     * is set.
     */
    protected TendencyView.TendencyViewListener eventRelay = new TendencyView.TendencyViewListener() {
        public void onRefresh() {
            if (listener != null) {
                listener.onRefresh();
            }
        }

        public void onLoadingChanged(boolean isLoading) {
            if (listener != null) {
                listener.onLoadingChanged(isLoading);
            }
        }

        public void onVisibilityChanged(boolean visible) {
            if (listener != null) {
                listener.onVisibilityChanged(visible);
            }
        }

        public void onDataReady() {
            if (listener != null) {
                listener.onDataReady();
            }
        }

        public void onSymbolSelected(String symbolCode) {
            if (listener != null) {
                listener.onSymbolSelected(symbolCode);
            }
        }

        public void onIndexSelected2(int selectedIndex) {
            if (listener != null) {
                listener.onIndexSelected2(selectedIndex);
            }
        }

        public void onRebind() {
            if (listener != null) {
                listener.onRebind();
            }
        }
    };
}
