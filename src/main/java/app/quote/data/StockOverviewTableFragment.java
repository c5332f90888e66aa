/*
 * Shows a table of one stock's quote items: open, change, high, low, bid and ask prices and
 * volumes, two deal fields, amount, previous close, and upper and lower limits. Taps on the bid or
 * ask row become order requests. The symbol comes from a StockInfoProvider found in onAttach.
 * onRefresh2 reads the provider's service and symbol ids, sets which rows are visible, subscribes
 * through QuoteManager, builds the two styling helpers and draws once; after that, matching pushes
 * reach refresh through onRangeUpdated and onListUpdated. onDataLoaded and onDataUnloaded add and
 * remove the subscription, and an OrderListener found the same way as the provider receives the
 * order requests.
 */
package app.quote.data;

import melreRen.fragment.stockAnalysis.QuoteManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import jaltaNo.OrderApi;
import jaltaNo.OrderServiceBinder;
import torbeVex.base.BaseFragment;
import melreRen.base.QuoteService;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.tools.PriceDirectionStyler;
import melreRen.tools.TradeStatusHelper;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;
import renvaTra.style.QuoteColors;

public class StockOverviewTableFragment extends BaseFragment {

    // [Start] UI styler
    private TradeStatusHelper textFormatter = null;
    /**
     * Built in onRefresh2 together with textFormatter from the current quote; refresh applies both
     * to the bid and ask price cells.
     */
    private PriceDirectionStyler quoteHighlighter = null;
    // [End] UI styler

    // [Start] Layout
    private TextView tableOpen = null;
    private TextView tableFluctuation = null;
    private TextView tableHigh = null;
    private TextView tableLow = null;

    private TextView tableBuyPrice = null;
    private TextView tableSellPrice = null;
    private TextView tableBuyVol = null;
    private TextView tableSellVol = null;

    private TextView tableBuyDealPrice = null;
    private TextView tableAskDealPrice = null;
    private TextView tableAmount = null;
    private TextView tableYesterdayClose = null;

    private TextView titleOpen = null;
    private TextView titleFluctuation = null;
    private TextView titleHigh = null;
    private TextView titleLow = null;

    private TextView titleBuyPrice = null;
    private TextView titleSellPrice = null;
    private TextView titleBuyVol = null;
    private TextView titleSellVol = null;

    private TextView titleBuyDealPrice = null;
    private TextView titleAskDealPrice = null;
    private TextView titleAmount = null;
    private TextView titleYesterdayClose = null;

    private TextView titleUpperLimit = null;
    private TextView tableUpperLimit = null;
    private TextView titleLowerLimit = null;
    private TextView tableLowerLimit = null;

    // 報價內容
    private LinearLayout gridRow1A = null;
    private LinearLayout gridRow1B = null;
    private LinearLayout gridRow2A = null;
    private LinearLayout gridRow2B = null;

    /**
     * Clickable bid and ask rows; clickListener tells them apart by their layout ids
     * linearLayout3_1 and linearLayout3_2.
     */
    private LinearLayout buyLayout = null;
    private LinearLayout sellLayout = null;
    private LinearLayout gridRow4A = null;
    private LinearLayout gridRow4B = null;

    private LinearLayout gridRow5A = null;
    private LinearLayout gridRow5B = null;
    private LinearLayout gridRow6A = null;
    private LinearLayout gridRow6B = null;

    private LinearLayout gridRow7A = null;
    private LinearLayout gridRow7B = null;
    // [End] Layout


    // [Start] Global members
    private byte serviceId = 0;
    /**
     * Stays null until onDataLoaded or onRefresh2 reads the provider, and while it is null
     * onDataLoaded and onDataUnloaded skip removing a subscription.
     */
    private String symbolId = null;
    /**
     * Quote object taken from QuoteManager; refresh and clickListener both return early while it
     * is null.
     */
    private SymbolQuote symbol = null;
    private SymbolDetail symbolDetail = null;
    // [End] Global members

    // [Start] member functions

    private int getFunctionIndex() {
        // Falls back to 0 when the fragment has no arguments or no FunctionIndex key; newInstance
        // is what stores the key.
        Bundle args = getArguments();
        if (args == null) {
            return 0;
        }
        return args.getInt("FunctionIndex", 0);
    }

    /**
     * get callback refresh,
     */
    public void refresh(byte serviceId, String symbolId) {
        // The parameters are not read; every cell is redrawn from the stored quote, and the bid
        // and ask cells also need the textFormatter and quoteHighlighter that onRefresh2 creates.
        // A null quote leaves the table as it is.
        if (symbol == null) {
            return;
        }
        PriceTextView.showQuote(tableOpen, symbol, 9);
        tableFluctuation.setText(symbol.formatItem(8));
        PriceTextView.showQuote(tableHigh, symbol, 10);
        PriceTextView.showQuote(tableLow, symbol, 11);

        PriceTextView.showQuote(tableBuyPrice, symbol, 12);
        // Order matters here: showQuote fills the cell first, then both helpers are applied to
        // that same view.
        textFormatter.prefixStar(tableBuyPrice);
        quoteHighlighter.applyStyle(tableBuyPrice);
        PriceTextView.showQuote(tableSellPrice, symbol, 14);
        textFormatter.prefixStar(tableSellPrice);
        quoteHighlighter.applyStyle(tableSellPrice);

        // Volumes take the already formatted item text, items 13 and 15 pairing with the price
        // items 12 and 14 above.
        VolumeTextFormatter.showVolume(tableBuyVol, symbol.formatItem(13));
        VolumeTextFormatter.showVolume(tableSellVol, symbol.formatItem(15));

        VolumeTextFormatter.showVolume(tableBuyDealPrice, symbol.formatItem(37));
        VolumeTextFormatter.showVolume(tableAskDealPrice, symbol.formatItem(38));

        // Service 122 passes a divisor of 1000 with a K suffix to formatAverage; every other
        // service passes 1 with M.
        if (this.serviceId == 122) {
            // 成交額改為 "千元" 單位
            tableAmount.setText(symbol.formatAverage(1000, "K"));
        } else {
            tableAmount.setText(symbol.formatAverage(1, "M"));
        }

        // The previous close gets its colour from its trend flag rather than through
        // PriceTextView, then shows the plain formatted item.
        int trendFlag = symbol.getTrendFlag(3);
        tableYesterdayClose.setTextColor(QuoteColors.colorOf(trendFlag));
        tableYesterdayClose.setText(symbol.formatItem(3));
        PriceTextView.showQuote(tableUpperLimit, symbol, 4);
        PriceTextView.showQuote(tableLowerLimit, symbol, 5);
    }

    // [End] member functions

    // [Start] Call backs, fragment events

    @Override
    public void onAttach(Context context) {
        // The parent fragment is checked first and the host context second, so when both implement
        // an interface the context's implementation is the one kept.
        super.onAttach(context);
        // callback to parent - lifecycle.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof StockInfoProvider) {
            infoProvider = (StockInfoProvider) parentFragment;
        }
        if (parentFragment instanceof OrderListener) {
            orderListener = (OrderListener) parentFragment;
        }

        if (context instanceof StockInfoProvider) {
            infoProvider = (StockInfoProvider) context;
        }

        if (context instanceof OrderListener) {
            orderListener = (OrderListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once these are cleared, later clicks and refreshes find no listener or provider and
        // return early, and createOrderService returns null.
        infoProvider = null;
        orderListener = null;
    }

    // [End] Call backs, fragment events

    public static StockOverviewTableFragment newInstance(int functionIndex) {
        // Stores the function index in the arguments bundle, so getFunctionIndex can read it later
        // at click time.
        StockOverviewTableFragment fragment = new StockOverviewTableFragment();
        Bundle args = new Bundle();
        args.putInt("FunctionIndex", functionIndex);
        fragment.setArguments(args);
        return fragment;
    }

    // [Start] Stock info owner

    private StockInfoProvider infoProvider;

    /**
     * Implemented by the parent fragment or the host. It supplies the symbol whose service and
     * symbol ids drive the subscription, and the binder returned by createOrderService.
     */
    public interface StockInfoProvider {
        SymbolObj getSymbol();
        OrderServiceBinder getOrderService();
    }

    // [End] Stock info owner

    // [Start] lifecycle

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_stock_overveiw_table_stock;
    }

    /**
     * Row 3 is kept as buyLayout and sellLayout instead of grid rows because setupListeners also
     * makes those two rows clickable.
     */
    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        titleOpen =  (TextView) view.findViewById(R.id.textView_title_stock_open);
        titleFluctuation =  (TextView) view.findViewById(R.id.textView_title_stock_fluctuation);
        titleHigh =  (TextView) view.findViewById(R.id.textView_title_stock_high);
        titleLow =  (TextView) view.findViewById(R.id.textView_title_stock_low);

        titleBuyPrice =  (TextView) view.findViewById(R.id.textView_title_stock_buyprice);
        titleSellPrice =  (TextView) view.findViewById(R.id.textView_title_stock_sellprice);
        titleBuyVol =  (TextView) view.findViewById(R.id.textView_title_stock_buyvol);
        titleSellVol =  (TextView) view.findViewById(R.id.textView_title_stock_sellvol);

        titleBuyDealPrice =  (TextView) view.findViewById(R.id.textView_title_stock_buydealprice);
        titleAskDealPrice =  (TextView) view.findViewById(R.id.textView_title_stock_askdealprice);
        titleAmount =  (TextView) view.findViewById(R.id.textView_title_stock_amount);
        titleYesterdayClose =  (TextView) view.findViewById(R.id.textView_title_stock_yesterdayclose);

        titleUpperLimit = (TextView) view.findViewById(R.id.textView_title_stock_ulimit);
        titleLowerLimit = (TextView) view.findViewById(R.id.textView_title_stock_flimit);
        // Table value
        tableOpen =  (TextView) view.findViewById(R.id.textView_tableview_stock_open);
        tableFluctuation =  (TextView) view.findViewById(R.id.textView_tableview_stock_fluctuation);
        tableHigh =  (TextView) view.findViewById(R.id.textView_tableview_stock_high);
        tableLow =  (TextView) view.findViewById(R.id.textView_tableview_stock_low);

        tableBuyPrice =  (TextView) view.findViewById(R.id.textView_tableview_stock_buyprice);
        tableSellPrice =  (TextView) view.findViewById(R.id.textView_tableview_stock_sellprice);
        tableBuyVol =  (TextView) view.findViewById(R.id.textView_tableview_stock_buyvol);
        tableSellVol =  (TextView) view.findViewById(R.id.textView_tableview_stock_sellvol);

        tableBuyDealPrice =  (TextView) view.findViewById(R.id.textView_tableview_stock_buydealprice);
        tableAskDealPrice =  (TextView) view.findViewById(R.id.textView_tableview_stock_askdealprice);
        tableAmount =  (TextView) view.findViewById(R.id.textView_tableview_stock_amount);
        tableYesterdayClose =  (TextView) view.findViewById(R.id.textView_tableview_stock_yesterdayclose);

        tableUpperLimit =  (TextView) view.findViewById(R.id.textView_tableview_stock_ulimit);
        tableLowerLimit =  (TextView) view.findViewById(R.id.textView_tableview_stock_flimit);

        // rows
        gridRow1A =  (LinearLayout) view.findViewById(R.id.linearLayout1_1);
        gridRow2A =  (LinearLayout) view.findViewById(R.id.linearLayout2_1);
        buyLayout =  (LinearLayout) view.findViewById(R.id.linearLayout3_1);
        gridRow4A =  (LinearLayout) view.findViewById(R.id.linearLayout4_1);
        gridRow5A =  (LinearLayout) view.findViewById(R.id.linearLayout5_1);
        gridRow6A =  (LinearLayout) view.findViewById(R.id.linearLayout6_1);
        gridRow7A =  (LinearLayout) view.findViewById(R.id.linearLayout7_1);

        gridRow1B =  (LinearLayout) view.findViewById(R.id.linearLayout1_2);
        gridRow2B =  (LinearLayout) view.findViewById(R.id.linearLayout2_2);
        sellLayout =  (LinearLayout) view.findViewById(R.id.linearLayout3_2);
        gridRow4B =  (LinearLayout) view.findViewById(R.id.linearLayout4_2);
        gridRow5B =  (LinearLayout) view.findViewById(R.id.linearLayout5_2);
        gridRow6B =  (LinearLayout) view.findViewById(R.id.linearLayout6_2);
        gridRow7B =  (LinearLayout) view.findViewById(R.id.linearLayout7_2);
    }

    @Override
    protected void setupFragments(androidx.fragment.app.FragmentManager ft, View view) {
    }

    @Override
    protected void onInitView() {
    }

    @Override
    protected void onReleaseView() {
    }

    @Override
    protected void setupListeners(View view) {
        // Only the bid and ask rows take clicks, and both share one listener that tells them apart
        // by view id.
        buyLayout.setOnClickListener(clickListener);
        sellLayout.setOnClickListener(clickListener);
    }

    @Override
    protected void bindPresenter(View view, ScreenScaler scaler) {
        // Every title, value and row view found in bindViews is scaled here, so a view added there
        // needs a matching line here.
        scaler.scaleTextView(titleOpen);
        scaler.scaleTextView(titleFluctuation);
        scaler.scaleTextView(titleHigh);
        scaler.scaleTextView(titleLow);

        scaler.scaleTextView(titleBuyPrice);
        scaler.scaleTextView(titleSellPrice);
        scaler.scaleTextView(titleBuyVol);
        scaler.scaleTextView(titleSellVol);
        scaler.scaleTextView(titleBuyDealPrice);
        scaler.scaleTextView(titleAskDealPrice);
        scaler.scaleTextView(titleAmount);
        scaler.scaleTextView(titleYesterdayClose);
        scaler.scaleTextView(titleUpperLimit);
        scaler.scaleTextView(titleLowerLimit);
        // Table value
        scaler.scaleTextView(tableOpen);
        scaler.scaleTextView(tableFluctuation);
        scaler.scaleTextView(tableHigh);
        scaler.scaleTextView(tableLow);

        scaler.scaleTextView(tableBuyPrice);
        scaler.scaleTextView(tableSellPrice);
        scaler.scaleTextView(tableBuyVol);
        scaler.scaleTextView(tableSellVol);

        scaler.scaleTextView(tableBuyDealPrice);
         scaler.scaleTextView(tableAskDealPrice);
        scaler.scaleTextView(tableAmount);
        scaler.scaleTextView(tableYesterdayClose);
        scaler.scaleTextView(tableUpperLimit);
        scaler.scaleTextView(tableLowerLimit);

        scaler.scaleView(gridRow1A);
        scaler.scaleView(gridRow2A);
        scaler.scaleView(buyLayout);
        scaler.scaleView(gridRow4A);
        scaler.scaleView(gridRow5A);
        scaler.scaleView(gridRow6A);
        scaler.scaleView(gridRow7A);

        scaler.scaleView(gridRow1B);
        scaler.scaleView(gridRow2B);
        scaler.scaleView(sellLayout);
        scaler.scaleView(gridRow4B);
        scaler.scaleView(gridRow5B);
        scaler.scaleView(gridRow6B);
        scaler.scaleView(gridRow7B);
    }

    @Override
    public void onDataLoaded() {
        // reset current listen
        if (symbolId != null) {
            // The previous subscription is dropped before the provider is read again, so switching
            // to another symbol does not leave the old one subscribed.
            QuoteManager.removeSymbol(serviceId, symbolId);
        }

        // validate
        final StockInfoProvider infoProvider = this.infoProvider;
        // With no provider the old subscription has already been removed and nothing new is added.
        if (infoProvider == null) {
            return;
        }

        // Both ids are stored so that later pushes can be matched against them and onDataUnloaded
        // can remove this subscription.
        this.serviceId = infoProvider.getSymbol().getServiceId();
        this.symbolId = infoProvider.getSymbol().getSymbolId();

        // start listen
        QuoteManager.addSymbol(serviceId, symbolId);
        // Unlike onRefresh2, this neither creates the two styling helpers nor redraws the table.
        symbol = QuoteManager.getSymbolQuote(serviceId, symbolId);
        symbolDetail = QuoteManager.getSymbolDetail(serviceId, symbolId);
    }


    @Override
    protected void onDataUnloaded() {
        // serviceId and symbolId hold the ids last read from the provider, so this removes the
        // most recent subscription.
        if (symbolId != null) {
            QuoteManager.removeSymbol(serviceId, symbolId);
        }
    }

    @Override
    protected void onRefresh2() {
        // validate
        final StockInfoProvider infoProvider = this.infoProvider;
        if (infoProvider == null) {
            return;
        }

        this.serviceId = infoProvider.getSymbol().getServiceId();
        this.symbolId = infoProvider.getSymbol().getSymbolId();

        // Row 7 is shown only for service 16 and hidden for every other service.
        if (16 != serviceId) {
            this.gridRow7A.setVisibility(View.GONE);
            this.gridRow7B.setVisibility(View.GONE);
        }
        else {
            this.gridRow7A.setVisibility(View.VISIBLE);
            this.gridRow7B.setVisibility(View.VISIBLE);
        }

        // row 5 is hidden for services 21, 31, 22 and 15
        if ((21 != serviceId && 31 != serviceId && 22 != serviceId && 15 != serviceId)
                ){
            gridRow5A.setVisibility(View.VISIBLE);
            gridRow5B.setVisibility(View.VISIBLE);
        } else {
            gridRow5A.setVisibility(View.GONE);
            gridRow5B.setVisibility(View.GONE);
        }

        // start listen
        QuoteManager.addSymbol(serviceId, symbolId);
        // The quote and detail are fetched again on each refresh, and both helpers are rebuilt
        // from them before the first redraw, which refresh depends on.
        symbol = QuoteManager.getSymbolQuote(serviceId, symbolId);
        symbolDetail = QuoteManager.getSymbolDetail(serviceId, symbolId);

        textFormatter = new TradeStatusHelper(symbol, symbolDetail);
        quoteHighlighter = new PriceDirectionStyler(symbol);

        // update
        refresh(serviceId, symbolId);
    }

    @Override
    public void onRangeUpdated(byte serviceId, String symbolId, ArrayList<Integer> iList) {
        // Only pushes matching both the stored service and the stored symbol redraw; the
        // changed-item list is not read.
        if (serviceId == this.serviceId && symbolId.equals(this.symbolId)) {
            // todo check changed items?
            refresh(serviceId, symbolId);
        }
    }

    @Override
    public void onListUpdated(byte serviceId, String symbolId, ArrayList<Integer> iList) {
        // Same filter as onRangeUpdated: a match on both ids redraws every cell.
        if (serviceId == this.serviceId && symbolId.equals(this.symbolId)) {
            // todo check changed items?
            refresh(serviceId, symbolId);
        }
    }

    @Override
    protected OrderServiceBinder createOrderService() {
        // validate
        final StockInfoProvider infoProvider = this.infoProvider;
        // Returns null when no provider is attached, e.g. after onDetach has cleared it.
        if (infoProvider != null) {
            return infoProvider.getOrderService();
        }
        return null;
    }

    // [End] lifecycle

    // [Start] OnClick Event

    /**
     * Callback event from buy/sell item click.
     */
    private OrderListener orderListener;
    /**
     * Receives an order request carrying the function index, the quote item number of the chosen
     * price (12 for the bid row, 14 for the ask row), the side, and the fragment's quoteManager
     * and orderApi.
     */
    public interface OrderListener {
        void placeOrder(int nFunction,
                        int nPriceNumber,
                        T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType transType,
                        QuoteService quoteService,
                        OrderApi orderApi);
    }

    /**
     * Callback click event.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored until a listener is attached and a quote has been loaded.
            if (orderListener == null || symbol == null) {
                return;
            }

            int nPriceNumber = 0;
            // Starts as the sell side with item 0; only the two row ids below change these values.
            T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType transType =  T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            int viewId = v.getId();
            if(R.id.linearLayout3_1 == viewId){
                transType =  T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                nPriceNumber = 12;
            } else if (R.id.linearLayout3_2 == viewId){
                transType =  T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                nPriceNumber = 14;
            }
            // A zero value for the chosen item blocks the order, e.g. when item 12 reads 0,
            // tapping the bid row does nothing.
            double buysellPrice = symbol.getValue(nPriceNumber);
            if (buysellPrice != 0) {
                // The function index is read from the fragment arguments at click time rather than
                // cached.
                orderListener.placeOrder(getFunctionIndex(), nPriceNumber, transType, quoteManager, orderApi);
            }
        }
    };

    // [End] OnClick Event

}
