/*
 * Shows a two-column table of quote values for one futures contract and turns a tap on either
 * third-row cell into an order request for an enclosing fragment or context. onAttach finds a
 * FuturesHost and an OrderCallback on the parent fragment or the context. onDataLoaded and
 * onRefresh2 read the contract's service and symbol ids from the host, subscribe through
 * quoteManager and cache the SymbolQuote. Update callbacks that match both ids call updateQuote,
 * which copies formatted items from that cached quote into the value views found by bindViews.
 * serviceId and symbolId record the current subscription so it can be released before a new one
 * and on unload.
 */
package app.quote.data;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import jaltaNo.OrderApi;
import jaltaNo.OrderServiceBinder;
import torbeVex.base.BaseFragment;
import melreRen.base.QuoteService;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.ui.component.PriceTextView;
import renvaTra.style.QuoteColors;
import com.garvario.securities.mBroker.R;
import app.layout.ScreenScaler;

/**
 *@Description 期货市场 交易 -- 概览
 */


public class FuturesOverviewFragment extends BaseFragment {

    /**
     * The table* views are filled by updateQuote; the title* views are only looked up in bindViews
     * and scaled in bindPresenter, and this class never writes their text.
     */
    private TextView tableOpenView = null, //開盤
            tableFluctuationView = null, //波動範圍
            tableHighView = null, //最高
            tableLowView = null, //最低
            tableBuyPriceView = null, //買價
            tableSellPriceView = null, //賣價
            tableBuyVolView = null, //買量
            tableSellVolView = null, //賣量
            tableBuyDealPriceView = null, //成交價
            tableAskDealPriceView = null, //成交量
            tableOiView = null, //未平倉量
            tableYesterdayCloseView = null, //昨日結算
            tableOiDateView = null, //合約月份
            titleOpenView = null, //開盤
            titleFluctuationView = null, //波動範圍
            titleHighView = null, //最高
            titleLowView = null, //最低
            titleBuyPriceView = null, //買價
            titleSellPriceView = null, //賣價
            titleBuyVolView = null, //買量
            titleSellVolView = null, //賣量
            titleBuyDealPriceView = null, //成交價
            titleAskDealPriceView = null, //成交量
            titleOiView = null, //未平倉量
            titleYesterdayCloseView = null, //昨日結算
            titleOiDateView = null, //合約月份
            tableSettlementPriceView = null, //今日結算
            titleSettlementPriceView = null; //今日結算
    /**
     * Seven rows of two cells each. bindPresenter scales all fourteen, but only the two row-3
     * cells get a click listener.
     */
    private LinearLayout row1Col1Layout = null,
            row1Col2Layout = null,
            row2Col1Layout = null,
            row2Col2Layout = null,
            row3Col1Layout = null,
            row3Col2Layout = null,
            row4Col1Layout = null,
            row4Col2Layout = null,
            row5Col1Layout = null,
            row5Col2Layout = null,
            row6Col1Layout = null,
            row6Col2Layout = null,
            row7Col1Layout = null,
            row7Col2Layout = null;
    /**
     * Together these name the current subscription. They are set in onDataLoaded and onRefresh2
     * and used both to unsubscribe and to filter update callbacks. symbolId stays null until the
     * first subscription.
     */
    private byte serviceId = 0;
    private String symbolId = null;
    /**
     * Quote fetched from quoteManager for the current ids. It is null until the first
     * subscription, and while it is null both updateQuote and the click listener return without
     * doing anything.
     */
    private SymbolQuote symbol = null;
    /**
     * Set in onAttach and cleared in onDetach. While it is null, onDataLoaded and onRefresh2
     * subscribe nothing and createOrderService returns null.
     */
    private FuturesHost host;
    /**
     * Receives the order requests made by bsClickListener. It is set and cleared at the same
     * points as host.
     */
    private OrderCallback orderCallback;

    /**
     * Supplies the contract to show and the order service binder. It is found on the parent
     * fragment or the attached context.
     */
    public interface FuturesHost {
        SymbolObj getSymbol();

        OrderServiceBinder getOrderService();
    }

    /**
     * The click listener calls placeOrder with the function index, the tapped item number (12 or
     * 14) as the second argument, the buy or sell type, quoteManager and orderApi.
     */
    public interface  OrderCallback {
        void placeOrder(int functionIndex, int side, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType, QuoteService quoteService, OrderApi orderApi);
    }

    /**
     * 取得索引值
     * @return 索引值
     */
    private int getFunctionIndex(){
        // Reads the value that newInstance stored under "FunctionIndex". A fragment with no
        // arguments bundle, or with no such key in it, gets 0.
        Bundle bundle = getArguments();
        if (bundle == null){
            return 0;
        }
        return bundle.getInt("FunctionIndex",0);
    }

    /**
     * The fragment framework recreates fragments through a public no-argument constructor. For
     * that reason the function index travels in the arguments bundle rather than through a
     * constructor parameter.
     */
    public FuturesOverviewFragment(){

    }

    /**
     * Preferred way to create the fragment. The index is kept in arguments, so it is restored
     * along with the fragment and read later by getFunctionIndex.
     */
    public static FuturesOverviewFragment newInstance(int functionIndex) {
        FuturesOverviewFragment fragment = new FuturesOverviewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("FunctionIndex",functionIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     *  報價資料異動
     *
     *  @param changedServiceId     異動註冊上的ServiceID
     *  @param changedInstrumentID  異動註冊上的InstrumentID
     */
    public void updateQuote(byte changedServiceId, String changedInstrumentID) {
        // Neither parameter is read. Every value comes from the cached symbol, so the callers must
        // do the id filtering. The method returns early until a quote has been cached; after that
        // point every table view must already be bound by bindViews.
        if (symbol == null) {
            return;
        }

        //開盤、波動範圍、最高、最低
        PriceTextView.showPrice(tableOpenView, symbol, 9);
        // The range cell takes the quote's own formatted text instead of going through
        // PriceTextView like the price cells around it.
        tableFluctuationView.setText(symbol.formatItem(8));
        PriceTextView.showPrice(tableHighView, symbol, 10);
        PriceTextView.showPrice(tableLowView, symbol, 11);

        //買價、賣價
        PriceTextView.showPrice(tableBuyPriceView, symbol, 12);
        PriceTextView.showPrice(tableSellPriceView, symbol, 14);

        //買量、賣量
        tableBuyVolView.setText(symbol.formatItem(13));
        tableSellVolView.setText(symbol.formatItem(15));

        //成交買價、賣價
        tableBuyDealPriceView.setText(symbol.formatItem(37));
        tableAskDealPriceView.setText(symbol.formatItem(38));

        //未平倉量
        tableOiView.setText(symbol.formatItem(51));

        //昨日結算
        int nTrend = symbol.getTrendFlag(3);
        // This is the only cell coloured from a trend flag, and the flag comes from item 3, the
        // same item it displays. The cells filled with plain setText get no colour from this
        // method.
        tableYesterdayCloseView.setTextColor(QuoteColors.getTrendColor(nTrend));
        tableYesterdayCloseView.setText(symbol.formatItem(3));

        //合約月份
        tableOiDateView.setText(symbol.formatItem(91));

        //今日結算價
        tableSettlementPriceView.setText(symbol.formatItem(78));
    }

    /**
     * Called when the fragment is first attached to its context.
     * {@link #onCreate(Bundle)} will be called after this.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment returned by getParentFragment() is checked first and the context second. When both
        // implement an interface, the context wins because it is assigned last.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof FuturesHost) {
            host = (FuturesHost)parentFragment;
        }

        if (parentFragment instanceof OrderCallback) {
            this.orderCallback = (OrderCallback)parentFragment;
        }

        if (context instanceof FuturesHost) {
            host = (FuturesHost)context;
        }

        if (context instanceof OrderCallback) {
            this.orderCallback = (OrderCallback)context;
        }

    }

    /**
     * Called when the fragment is no longer attached to its activity.  This
     * is called after {@link #onDestroy()}.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping both references keeps the click listener, the subscription methods and
        // createOrderService from reaching a detached parent. The next onAttach sets them again.
        this.host = null;
        this.orderCallback = null;

    }

    /**
     * 訂閱資料更新
     */
    @Override
    public void onDataLoaded() {
        // The old subscription is released before the host check. With no host, the fragment
        // therefore ends up unsubscribed while symbolId and symbol still hold the old values.
        if (symbolId != null) {
            quoteManager.unsubscribe(serviceId, symbolId);
        }
        if (host == null) {
            return;
        }
        // Unlike onRefresh2, this path draws nothing. The table keeps its old text until a
        // matching update callback or onRefresh2 calls updateQuote.
        serviceId = host.getSymbol().getServiceId();
        symbolId = host.getSymbol().getSymbolId();
        quoteManager.subscribe(serviceId, symbolId);
        symbol = quoteManager.getQuote(serviceId, symbolId);
    }

    /**
     * 重複訂閱資料更新
     */
    @Override
    protected void onRefresh2() {
        // The host is checked before unsubscribing, so without a host the current subscription is
        // kept as it is.
        if (host == null) {
            return;
        }
        // Releasing first leaves a single live subscription when the host's symbol has changed.
        // When the symbol is unchanged, it is unsubscribed and then subscribed again.
        if (symbolId != null) {
            quoteManager.unsubscribe(serviceId, symbolId);
        }
        serviceId = host.getSymbol().getServiceId();
        symbolId = host.getSymbol().getSymbolId();
        quoteManager.subscribe(serviceId, symbolId);
        symbol = quoteManager.getQuote(serviceId, symbolId);
        // Draws at once from the quote just fetched instead of waiting for the first update
        // callback.
        updateQuote(serviceId,symbolId);
    }

    /**
     * 取消訂閱
     */
    @Override
    protected void onDataUnloaded() {
        // Only the subscription is released; serviceId, symbolId and symbol keep their values.
        if (symbolId != null) {
            quoteManager.unsubscribe(serviceId, symbolId);
        }
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onReleaseView() {

    }

    /**
     * Bond Service 的建立
     *
     * @return 建立的Bond Service
     */
    @Override
    protected OrderServiceBinder createOrderService() {
        // Delegates to the host. Returns null when no FuturesHost was found in onAttach, and also
        // after onDetach.
        return host != null ? host.getOrderService() : null;
    }

    @Override
    public void onListUpdated(byte serviceId, String instrumentID, ArrayList<Integer> list) {
        // Redraws only for the subscribed contract. The list of changed items is ignored and the
        // whole table is redrawn.
        if (serviceId == this.serviceId && instrumentID.equals(symbolId)) {
            updateQuote(serviceId, instrumentID);
        }

    }

    @Override
    public void onRangeUpdated(byte serviceId, String instrumentID, ArrayList<Integer> list) {
        // Same filter as onListUpdated, split into two checks; the list is again unused.
        if (serviceId != this.serviceId) return;
        if (instrumentID.equals(symbolId)) {
            updateQuote(serviceId, instrumentID);
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id looked up in bindViews, because updateQuote,
        // setupListeners and bindPresenter use the found views without null checks.
        return R.layout.mbkui_layout_fragment_stock_overveiw_table_futures;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        //左欄 標題
        titleOpenView = view.findViewById(R.id.textView_title_feature_open);
        titleFluctuationView = view.findViewById(R.id.textView_title_feature_fluctuation);
        titleHighView = view.findViewById(R.id.textView_title_feature_high);
        titleLowView = view.findViewById(R.id.textView_title_feature_low);
        titleBuyPriceView = view.findViewById(R.id.textView_title_feature_buyprice);
        titleSellPriceView = view.findViewById(R.id.textView_title_feature_sellprice);
        titleBuyVolView = view.findViewById(R.id.textView_title_feature_buyvol);
        titleSellVolView = view.findViewById(R.id.textView_title_feature_sellvol);
        titleBuyDealPriceView = view.findViewById(R.id.textView_title_feature_buydealprice);
        titleAskDealPriceView = view.findViewById(R.id.textView_title_feature_askdealprice);
        titleOiView = view.findViewById(R.id.textView_title_feature_oi);
        titleYesterdayCloseView = view.findViewById(R.id.textView_title_feature_yesterdayclose);
        titleOiDateView = view.findViewById(R.id.textView_title_feature_oi_date);
        titleSettlementPriceView = view.findViewById(R.id.textView_title_feature_settlementPrice);

        //右欄 數值
        tableOpenView = view.findViewById(R.id.textView_tableview_feature_open);
        tableFluctuationView = view.findViewById(R.id.textView_tableview_feature_fluctuation);
        tableHighView = view.findViewById(R.id.textView_tableview_feature_high);
        tableLowView = view.findViewById(R.id.textView_tableview_feature_low);
        tableBuyPriceView = view.findViewById(R.id.textView_tableview_feature_buyprice);
        tableSellPriceView = view.findViewById(R.id.textView_tableview_feature_sellprice);
        tableBuyVolView = view.findViewById(R.id.textView_tableview_feature_buyvol);
        tableSellVolView = view.findViewById(R.id.textView_tableview_feature_sellvol);
        tableBuyDealPriceView = view.findViewById(R.id.textView_tableview_feature_buydealprice);
        tableAskDealPriceView = view.findViewById(R.id.textView_tableview_feature_askdealprice);
        tableOiView = view.findViewById(R.id.textView_tableview_feature_oi);
        tableYesterdayCloseView = view.findViewById(R.id.textView_tableview_feature_yesterdayclose);
        tableOiDateView = view.findViewById(R.id.textView_tableview_feature_oi_date);
        tableSettlementPriceView = view.findViewById(R.id.textView_tableview_feature_settlementPrice);
        // Row 3's two cells double as buy and sell targets, and bsClickListener tells them apart
        // by these ids.
        row1Col1Layout = view.findViewById(R.id.linearLayout1_1);
        row2Col1Layout = view.findViewById(R.id.linearLayout2_1);
        row3Col1Layout = view.findViewById(R.id.linearLayout3_1);
        row4Col1Layout = view.findViewById(R.id.linearLayout4_1);
        row5Col1Layout = view.findViewById(R.id.linearLayout5_1);
        row6Col1Layout = view.findViewById(R.id.linearLayout6_1);
        row7Col1Layout = view.findViewById(R.id.linearLayout7_1);
        row1Col2Layout = view.findViewById(R.id.linearLayout1_2);
        row2Col2Layout = view.findViewById(R.id.linearLayout2_2);
        row3Col2Layout = view.findViewById(R.id.linearLayout3_2);
        row4Col2Layout = view.findViewById(R.id.linearLayout4_2);
        row5Col2Layout = view.findViewById(R.id.linearLayout5_2);
        row6Col2Layout = view.findViewById(R.id.linearLayout6_2);
        row7Col2Layout = view.findViewById(R.id.linearLayout7_2);

    }

    @Override
    protected void setupFragments(androidx.fragment.app.FragmentManager fragmentManager, View rootView) {

    }

    @Override
    protected void setupListeners(View rootView) {
        // Runs after bindViews, which sets these layouts. bsClickListener maps linearLayout3_1 to
        // the buy side and linearLayout3_2 to the sell side.
        row3Col1Layout.setOnClickListener(bsClickListener);
        row3Col2Layout.setOnClickListener(bsClickListener);

    }

    @Override
    protected void bindPresenter(View rootView, ScreenScaler sizer) {
        // Every title and value view is scaled as text, and every row cell as a view, once per
        // view creation.
        sizer.scaleTextView(titleOpenView);
        sizer.scaleTextView(titleFluctuationView);
        sizer.scaleTextView(titleHighView);
        sizer.scaleTextView(titleLowView);
        sizer.scaleTextView(titleBuyPriceView);
        sizer.scaleTextView(titleSellPriceView);
        sizer.scaleTextView(titleBuyVolView);
        sizer.scaleTextView(titleSellVolView);
        sizer.scaleTextView(titleBuyDealPriceView);
        sizer.scaleTextView(titleAskDealPriceView);
        sizer.scaleTextView(titleOiView);
        sizer.scaleTextView(titleYesterdayCloseView);
        sizer.scaleTextView(titleOiDateView);
        sizer.scaleTextView(titleSettlementPriceView);

        sizer.scaleTextView(tableOpenView);
        sizer.scaleTextView(tableFluctuationView);
        sizer.scaleTextView(tableHighView);
        sizer.scaleTextView(tableLowView);
        sizer.scaleTextView(tableBuyPriceView);
        sizer.scaleTextView(tableSellPriceView);
        sizer.scaleTextView(tableBuyVolView);
        sizer.scaleTextView(tableSellVolView);
        sizer.scaleTextView(tableBuyDealPriceView);
        sizer.scaleTextView(tableAskDealPriceView);
        sizer.scaleTextView(tableOiView);
        sizer.scaleTextView(tableYesterdayCloseView);
        sizer.scaleTextView(tableOiDateView);
        sizer.scaleTextView(tableSettlementPriceView);

        sizer.scaleView(row1Col1Layout);
        sizer.scaleView(row2Col1Layout);
        sizer.scaleView(row3Col1Layout);
        sizer.scaleView(row4Col1Layout);
        sizer.scaleView(row5Col1Layout);
        sizer.scaleView(row6Col1Layout);
        sizer.scaleView(row1Col2Layout);
        sizer.scaleView(row2Col2Layout);
        sizer.scaleView(row3Col2Layout);
        sizer.scaleView(row4Col2Layout);
        sizer.scaleView(row5Col2Layout);
        sizer.scaleView(row6Col2Layout);
        sizer.scaleView(row7Col1Layout);
        sizer.scaleView(row7Col2Layout);
    }

    /**
     * A tap on the left row-3 cell uses item 12, the item updateQuote shows in tableBuyPriceView,
     * with the buy type. A tap on the right cell uses item 14 from tableSellPriceView with the
     * sell type.
     */
    private View.OnClickListener bsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // These defaults, item 0 with the sell type, remain when the view id matches neither
            // row-3 cell.
            int nFieldID = 0;
            T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            int nId = v.getId();

            if (R.id.linearLayout3_1 == nId) {
                nFieldID = 12;
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
            } else if (R.id.linearLayout3_2 == nId) {
                nFieldID = 14;
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            }

            // A zero price, or no quote yet, opens no order screen.
            if (symbol == null) {
                return;
            }
            double dPrice = symbol.getValue(nFieldID);
            if (dPrice != 0D) {
                // The function index is read from the arguments bundle on each tap. quoteManager
                // and orderApi are inherited fields passed straight through.
                orderCallback.placeOrder(getFunctionIndex(), nFieldID, bsType, quoteManager, orderApi);
            }
        }
    };

}
