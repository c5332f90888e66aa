/*
 * Shows one odd-lot symbol: an order fragment fills the info area at the top, and a
 * StockOverviewAdapter drives the tabbed function pager below it. The symbol comes from intent
 * extras, which onDataRefresh reads again on every call; the first call also creates the adapter,
 * and each call pushes the symbol and the result of queryQuoteValue into it. The order fragment
 * asks for a refresh by posting message 1001 to messageHandler. handleCustomMessage then rebuilds
 * the symbol from the loaded quote and updates the adapter, while clearSessionState drops any such
 * message still queued. Many chart, tick and bid/ask callbacks answer with fixed values or with
 * settings kept in AppSettings.
 */
package garvario.activity.OddLots;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.account.OrderChecker;
import app.account.AppSettings;
import app.quote.oddlot.OddLotInfoFragment;
import app.quote.oddlot.OddLotSpreadFragment;

import garvario.activity.BaseActivity;
import garvario.activity.StockOverview.StockOverviewAdapter;
import garvario.ui.component.BottomMenu.SelectQuotePopupView;
import garvario.ui.component.BottomMenu.SquareMenu;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import app.common.model.SymbolInfo;
import app.layout.ScreenScaler;

import app.quote.data.BidAskFragment2;
import app.quote.data.StockTickFragment;

import jaltaNo.OrderApi;
import jaltaNo.OrderServiceBinder;

import torbeVex.object.BaseOrderChecker;

import melreRen.base.QuoteService;
import melreRen.fragment.chart2.TendencyFragment;
import melreRen.fragment.chart3.TextureTendencyFragment;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.tools.ShareImageHelper;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

/**
 * 零股分頁
 */
public class OddLotOverviewActivity extends BaseActivity implements TextureTendencyFragment.TendencyDataSource, TextureTendencyFragment.TendencyListener, BidAskFragment2.SymbolProvider, BidAskFragment2.OrderListener, StockTickFragment.TickHost, StockTickFragment.OrderCallback, OddLotSpreadFragment.SymbolProvider {
    //<editor-fold desc="Fields">
    private FrameLayout stockInfoContainer = null;//商品資訊區
    private PagerSlidingTabStrip pagerTabStrip = null;
    private ViewPager functionPager = null;//功能區
    /**
     * Holds the last position reported by pageChangeListener.onPageSelected.
     */
    private int currentPage;
    /**
     * Null until the first onDataRefresh creates it; onSectionChanged and onRefresh3 skip their
     * work while it is null, and handleCustomMessage expects it to exist.
     */
    private StockOverviewAdapter stockOverviewAdapter = null;

    //<editor-fold desc="passing parameters">
    private byte serviceId = (byte) 16;
    private String symbolId = "";
    private String symbolName = "";
    //</editor-fold>

    private OddLotInfoFragment orderFragment = null;
    //</editor-fold>

    //<editor-fold desc="Querying quote data">
    private int queryQuoteValue(SymbolInfo symbolInfo) {
        // Returns -2 when the symbol or the quote manager is missing, and also when the quote is
        // absent or not yet loaded. A loaded quote without field 50 gives -1, and one with it
        // gives that value cast to int.
        int perValue = -2;
        if (symbolInfo == null || quoteManager == null) {
            return perValue;
        }

        SymbolQuote quote = quoteManager.getSymbolQuote((byte) symbolInfo.getServiceId(), symbolInfo.getSymbolId());
        if (quote != null && quote.isLoaded()) {
            perValue = quote.hasValue(50) ? (int) quote.getValue(50) : -1;
        }
        return perValue;
    }


    //</editor-fold>

    //<editor-fold desc="passing parameters">
    private void readIntentExtras() {
        // With no extras the three fields keep their current values. With extras, each missing key
        // falls back to 16 for the service id and to an empty string for id and name, overwriting
        // any earlier value.
        Bundle localBundle = getIntent().getExtras();
        if (localBundle == null) {
            return;
        }
        serviceId = localBundle.getByte("ServiceID", (byte) 16);
        symbolId = localBundle.getString("SymbolID", "");
        symbolName = localBundle.getString("SymbolName", "");
    }
    //</editor-fold>

    //create OrderFragment
    private OddLotInfoFragment createOrderFragment(final byte mServiceId) {
        // The callbacks read symbolId and symbolName each time they are called, not when the
        // fragment is built, so a later readIntentExtras shows through. The service id is fixed to
        // the argument, which is 17 from initFragments.
        final OddLotInfoFragment fragment = new OddLotInfoFragment();
        fragment.setCallbacks(new OddLotInfoFragment.OrderContext() {
            @Override
            public SymbolObj getSymbol() {
                return new SymbolObj(symbolId, symbolName, mServiceId);
            }

            @Override
            public OrderServiceBinder getOrderService() {
                return createOrderService();
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public BaseOrderChecker getOrderChecker() {
                // Every call builds a new OrderChecker bound to this activity's current
                // quoteManager and orderApi.
                return new OrderChecker(OddLotOverviewActivity.this,
                        OddLotOverviewActivity.this.quoteManager,
                        OddLotOverviewActivity.this.orderApi);
            }
        }, new OddLotInfoFragment.RefreshCallback() {
            @Override
            public void refresh() {
                // The refresh goes through messageHandler instead of running inline, so
                // handleCustomMessage performs it from the handler and clearSessionState can still
                // cancel it while it waits in the queue.
                Message msg = new Message();
                msg.what = 1001;
                messageHandler.sendMessage(msg);
            }
        });
        return fragment;
    }

    //<editor-fold desc="Quote">

    @Override
    public void setZoomEnabled(boolean enabled) {

    }
    //</editor-fold>

    //<editor-fold desc="Order">
    @Override
    public int[] getDefaultColors() {
        // Returns the static array itself, not a copy, so a caller writing into it changes the
        // colours for every user of TendencyFragment.blueShades; getPriceColors hands out the same
        // array.
        return TendencyFragment.blueShades;
    }

    @Override
    public void placeOrder(int index, int type,
                           T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType orderType,
                           QuoteService quoteManager, OrderApi orderService) {

    }
    //</editor-fold>

    @Override
    public TextureTendencyFragment.FontSizeRange getPriceRange() {
        TextureTendencyFragment.FontSizeRange sizeRange = new TextureTendencyFragment.FontSizeRange();
        // Equal minimum and maximum pin the price labels to a single size of 12.
        sizeRange.maxSize = 12d;
        sizeRange.minSize = 12d;
        return sizeRange;
    }

    //<editor-fold desc="Overriding">
    @Override
    protected boolean handleCustomMessage(Message msg) {
        switch (msg.what) {
            // refresh request sent by the order fragment
            case 1001: {
                // The quote is looked up under service 17, the value getMarketType reports, and
                // the name is taken from item 47 of that quote. With no quote yet, nothing is
                // updated, but the message still counts as handled. stockOverviewAdapter must
                // already exist here, having been created in onDataRefresh.
                SymbolQuote quote = quoteManager.getSymbolQuote((byte) 17, symbolId);
                if (quote != null) {
                    SymbolInfo symbolInfo = new SymbolInfo(quote.getType(), quote.getSymbolId(), quote.getItemText(47));
                    stockOverviewAdapter.updateSymbol(symbolInfo, queryQuoteValue(symbolInfo));
                }
            }
            break;
            default:
                // Other codes return false, so this override reports them as not handled.
                return false;
        }
        return true;
    }

    @Override
    protected SymbolObj getCurrentSymbol() {
        // Uses the serviceId field, so it carries the intent's ServiceID or the default 16, not
        // the 17 used for quotes.
        return new SymbolObj(symbolId, symbolName, serviceId);
    }

    @Override
    public void onSectionChanged() {
        if (stockOverviewAdapter != null) {
            // The section mode is switched before the pages refresh, so they redraw with the new
            // section.
            AppSettings.getInstance2(this).toggleSectionMode();
            stockOverviewAdapter.refreshTrendPages();
        }
    }

    @Override
    public void onFailed() {

    }

    @Override
    public int getSectionCount() {
        // The stored section mode is handed back directly as the section count.
        return AppSettings.getInstance2(this).getSectionMode();
    }

    @Override
    protected void onLoginSucceeded() {

    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    protected void onDataRefresh() {
        if (stockOverviewAdapter == null) {
            // Created once and reused on later refreshes. It binds the fragment manager, pager and
            // tab strip found in initViews, so initViews must have run first.
            stockOverviewAdapter = new StockOverviewAdapter(getSupportFragmentManager(), functionPager, pagerTabStrip);
        }

        // The extras are read again before each update. Whatever ServiceID arrives, the symbol
        // pushed to the adapter is always built with service 17.
        readIntentExtras();
        SymbolInfo symbolInfo = new SymbolInfo(17, symbolId, symbolName);
        stockOverviewAdapter.updateSymbol(symbolInfo, queryQuoteValue(symbolInfo));
        // super runs last, after the adapter already holds the new symbol.
        super.onDataRefresh();
    }

    @Override
    protected void onQuoteRefresh() {

    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        // The flag is kept in AppSettings rather than in this activity, so other readers of that
        // setting see it too.
        AppSettings.getInstance2(this).setTrendScrollEnabled(enabled);
    }

    @Override
    public int getMaxTicks() {
        return 0;
    }

    @Override
    protected void clearSessionState() {
        // Drops queued 1001 refreshes so none reaches the adapter after the session state is
        // cleared.
        messageHandler.removeMessages(1001);
    }

    @Override
    public void shareBitmap(Bitmap bitmap) {

    }

    //</editor-fold>

    //<editor-fold desc="Quote symbol change">
    @Override
    public SymbolObj getSymbol2() {
        // Reports service 17, unlike getSymbol and getCurrentSymbol, which use serviceId from the
        // intent.
        return new SymbolObj(symbolId, symbolName, (byte) 17);
    }
    //</editor-fold>

    //<editor-fold desc="Order symbol change">
    @Override
    public void placeOrderForSymbol(SymbolObj param1SymbolObj, int param1Int, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType param1E_StockGridQuoteColumnBSType, QuoteService param1QuoteService, OrderApi param1OrderService, String param1String) {
        (new OrderChecker(this, param1QuoteService, param1OrderService))
                .checkOrder(param1SymbolObj.getServiceId(), param1SymbolObj.getSymbolId(), param1SymbolObj
                        .getSymbolName(), param1Int, param1E_StockGridQuoteColumnBSType);
    }
    //</editor-fold>

    @Override
    public OrderServiceBinder getOrderService() {
        return createOrderService();
    }

    //<editor-fold desc="Overriding">
    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override
    protected void onReleaseView() {

    }

    @Override
    public byte getMarketType() {
        return 17;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_activity_odd_lot_overview;
    }
    //</editor-fold>

    @Override
    public String getSymbolCode() {
        return symbolId;
    }

    @Override
    public void setOrderPrice(double price) {

    }

    @Override
    public SymbolObj getSymbol() {
        return new SymbolObj(this.symbolId, this.symbolName, this.serviceId);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setToolbarTitle("零股");
        // These lookups assign the views that setupDisplay scales and initData wires, so both rely
        // on this method having run before them.
        stockInfoContainer = (FrameLayout) findViewById(R.id.frameLayout_stock_info);
        functionPager = (ViewPager) findViewById(R.id.viewPager_function);
        pagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        quotePopupView = (SelectQuotePopupView) findViewById(R.id.spvSelectQuote);
        bottomMenu = (SquareMenu) findViewById(R.id.squareMenu);
        setupBottomMenu(bottomMenu);
    }

    @Override
    protected void initFragments(FragmentManager fragmentManager) {
        // The fragment replaces whatever the stock info frame holds and is tagged with its own
        // toString value.
        orderFragment = createOrderFragment((byte) 17);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout_stock_info, orderFragment, orderFragment.toString());
        fragmentTransaction.commit();
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only the selected position is recorded; the scroll callbacks do nothing.
            currentPage = position;
        }
    };

    @Override
    protected void initData() {
        // Attaches listeners to views assigned in initViews; running this before initViews would
        // reach null fields.
        pagerTabStrip.setOnPageChangeListener(pageChangeListener);
        bottomMenu.setOnSquareMenuClickListener(bottomMenuListener);
        quotePopupView.setListener(quotePopupListener);
    }

    @Override
    public boolean isLoaded() {
        return AppSettings.getInstance2(this).isTrendDataLoaded();
    }

    @Override
    public ShareImageHelper getShareItem() {
        // Builds a new helper on each call with the watermark drawable and the save path read from
        // AppSettings at that moment.
        return new ShareImageHelper(
                false,
                R.drawable.mbkapp_icon_watermark,
                0.5,
                AppSettings.getInstance2(this).getSavePath());
    }

    @Override
    protected void setupDisplay(ScreenScaler scaler) {
        super.setupDisplay(scaler);
        scaler.scaleLayout(stockInfoContainer);
        scaler.scaleLayout(pagerTabStrip);
        scaler.scaleLayout(bottomMenu);
        scaler.scaleLayout(quotePopupView);
    }

    @Override
    public boolean isSubscribed() {
        return false;
    }

    @Override
    public String getSymbolName() {
        return symbolName;
    }

    @Override
    public void onPriceSelected(int price, String priceStr, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType, QuoteService quoteService, OrderApi orderService) {

    }

    @Override
    public int[] getPriceColors() {
        return TendencyFragment.blueShades;
    }

    @Override
    public int[] getIndexColors() {
        return TendencyFragment.tealShades;
    }

    @Override
    public void onRefresh3() {
        // Refreshes the trend pages without toggling the section mode, unlike onSectionChanged.
        if (stockOverviewAdapter != null) {
            stockOverviewAdapter.refreshTrendPages();
        }
    }

    @Override
    public int[] getLimitColors() {
        return TendencyFragment.blueShadesDark;
    }

    @Override
    public int[] getHashColors() {
        return TendencyFragment.blueShadesAlt;
    }

    @Override
    public boolean isShareable() {
        return true;
    }
}
