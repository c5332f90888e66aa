/*
 * Shows the price, change, change percentage, total volume and name rows of one global stock
 * quote. Its buy and sell buttons start an order check through the host, and a TA button notifies
 * a listener. setCallbacks must supply the host first; onRefresh2 then reads the symbol from the
 * host, subscribes through quoteManager, caches the SymbolQuote and draws it. List and range
 * updates that match the cached ids redraw through refreshView, which relies on the sizer and
 * weightSum that bindPresenter stores. onDataUnloaded unsubscribes and resets the cached state.
 */
package app.quote.data;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import jaltaNo.OrderServiceBinder;
import torbeVex.object.BaseOrderChecker;

import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.tools.PriceDirectionStyler;
import melreRen.tools.ViewSizer;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;
import com.garvario.securities.mBroker.R;
import app.layout.ScreenScaler;
import util.log.Logger;

public class GlobalStockOverviewFragment extends BaseOrderFragment {

    /**
     * Set only through setCallbacks. onRefresh2 does nothing while it is null, but
     * createOrderService and placeOrder use it directly, so it must be set before either is
     * reached.
     */
    private GlobalStockHost host;

    /**
     * Stored by bindPresenter and used by refreshView and updateSymbolNames, so both of those must
     * run after bindPresenter.
     */
    private ScreenScaler sizer;

    //basic info
    private TextView priceView = null; //最新成交價
    private TextView fluctuationView = null; //升跌
    private TextView changePercentView = null; //升跌百分比
    private TextView totalVolView = null;
    private TextView totalVolTitleView =null;
    private TextView totalVolUnitView = null;
    /**
     * The two name rows; updateSymbolNames decides which one gets the label and which the symbol
     * id.
     */
    private TextView topRowView = null;
    private TextView secondRowView = null;
    /**
     * Captions come from items 12 and 14 in refreshView, and placeOrder checks an order for the
     * same items.
     */
    protected Button buyButton;//現價單
    protected Button sellButton = null;
    private Button  taButton = null;
    /**
     * Read from an integer resource in bindPresenter and -1 before that. refreshView divides the
     * screen height by it to size the change text.
     */
    private int weightSum = -1;

    /**
     * May be null, in which case the TA button does nothing.
     */
    private TaListener taListener;

    public interface GlobalStockHost  {
        BaseOrderChecker getOrderChecker();
        SymbolObj getSymbol();
        OrderServiceBinder getOrderService();
    }

    public interface TaListener  {
        void onTaClick();
    }

    /**
     * onRefresh2 sets these, and onDataUnloaded resets them to 0, an empty id and null.
     */
    private byte serviceId = 0;
    private String symbolId = null;
    private SymbolQuote symbol = null;

    /**
     * Redraws only when both ids match the current subscription. symbolId must be non-null here,
     * because equals is called on it.
     */
    private void onSymbolEvent(byte serviceId, String symbolId) {
        if (serviceId != this.serviceId) return;
        if (!this.symbolId.equals(symbolId)) return;
        refreshView();
    }

    public void refreshView() {
        // Needs a cached quote, views bound by bindViews, and the sizer and weightSum that
        // bindPresenter stores.
        String tempName = symbol.getItemText(47);
        // label takes item 47 and the name rows are redrawn only when that text is non-empty;
        // otherwise label and the rows keep their old text.
        if(tempName!=null&&!tempName.equals("")) {
            label = tempName;
            updateSymbolNames(serviceId);
        }

        PriceTextView.showPrice(priceView,symbol,0);
        // A new styler is built from the current quote on every redraw and applied to the price
        // view only.
        PriceDirectionStyler priceDirectionStyler = new PriceDirectionStyler(symbol);
        priceDirectionStyler.apply(priceView);

        // Text size scales with screen height. For example, 13 * 1920 px / weightSum 480 = 52.
        PriceTextView.showChange(
                fluctuationView,
                symbol,
                6,
                getActivity(),
                (int)(13d * sizer.getMetrics2().heightPixels / weightSum)
        );

        // Uses the same size formula as the fluctuation view, applied to item 7.
        PriceTextView.showChange(
                changePercentView,
                symbol,
                7,
                getActivity(),
                (int)(13d * sizer.getMetrics2().heightPixels / weightSum)
        );

        buyButton.setText(symbol.formatItem(12));
        sellButton.setText(symbol.formatItem(14));

        //let textview in fixed scaling size
        ViewSizer.fitTextSize(sizer, priceView, sizer.scaleWidth(125), 30, 20);
        ViewSizer.fitTextSize(sizer, changePercentView, sizer.scaleWidth(47), 13, 12);
        ViewSizer.fitTextSize(sizer, fluctuationView, fluctuationView.getWidth(), 13, 12);
        // Buttons get 90% of their current width for the caption; a 200 px button, for example,
        // leaves 180 px.
        ViewSizer.fitTextSize(sizer, buyButton, (int)(0.9 * buyButton.getWidth()), 13, 8);
        ViewSizer.fitTextSize(sizer, sellButton, (int)(0.9 * sellButton.getWidth()), 13, 8);

        // The cast drops any fraction, so 1234.7 becomes 1234, and the count is then passed on as
        // decimal text.
        int iTotalVol = (int) symbol.getValue(1); //股票總成交量
        VolumeTextFormatter.showVolume(totalVolView ,String.valueOf(iTotalVol));
    }

    /**
     * Either reference may be replaced at any time. Only the listener may be left null.
     */
    public void setCallbacks(GlobalStockHost host, TaListener listener){
        this.host=host;
        taListener = listener;
    }

    @Override
    protected void onRefresh2(){
        // Without a host, nothing is subscribed or drawn.
        if(host==null)
            return;

        serviceId = host.getSymbol().getServiceId();
        symbolId  = host.getSymbol().getSymbolId();
        // label starts as the host's symbol name; refreshView may later replace it with the
        // quote's item 47.
        label     = host.getSymbol().getSymbolName();
        updateSymbolNames(serviceId);

        quoteManager.subscribe(serviceId, symbolId);
        symbol = quoteManager.getQuote(serviceId, symbolId);

        // The ids passed here are the ones just set, so both checks in onSymbolEvent pass and
        // refreshView runs at once.
        onSymbolEvent(serviceId, symbolId);
    }

    @Override
    protected void onDataUnloaded() {
        // Unsubscribes while the ids still name the subscription, then drops the cached quote and
        // resets the ids.
        if(symbolId!=null){
            quoteManager.unsubscribe(serviceId,symbolId);
        }
        symbol = null;
        serviceId = 0;
        symbolId = "";
    }

    @Override
    public void onListUpdated(byte serviceId, String instrumentID, ArrayList<Integer> list) {
        // onSymbolEvent does the id filtering; the list is unused.
        onSymbolEvent(serviceId, instrumentID);
    }

    @Override
    protected OrderServiceBinder createOrderService() {
        return host.getOrderService();
    }

    @Override
    public void onRangeUpdated(byte serviceId, String instrumentID, ArrayList<Integer> list) {
        if(serviceId == this.serviceId && symbolId.equals(instrumentID)){
            refreshView();
        }
    }

    /**
     * Services 15 and 22 put the label on top and the id plus "(HK)" below. Services 31 and 21
     * swap the order, so id ABC shows "ABC(US)" above the label. Any other service shows the label
     * above the plain id.
     */
    private void updateSymbolNames(byte serviceId) {
        if(serviceId == 15) {
            setSymbolNameTexts(label, String.format("%s%s", symbolId, "(HK)"));
        }
        else if(serviceId == 22) {
            setSymbolNameTexts(label, String.format("%s%s", symbolId, "(HK)"));
        }
        else if(serviceId == 31 || serviceId == 21) {
            setSymbolNameTexts(String.format("%s%s", symbolId, "(US)"), label);
        }
        else {
            setSymbolNameTexts(label, symbolId);
        }
        // Each time the names change, the second row is fitted into a scaled width of 250 and the
        // top row gets a fixed size of 18.
        ViewSizer.fitTextSize(sizer, secondRowView, sizer.scaleWidth(250), 14, 11);
        sizer.setTextViewSize(18, topRowView);
    }

    /**
     * The arguments are in order top row, then second row.
     */
    private void setSymbolNameTexts(String topName, String bottomName) {
        secondRowView.setText(bottomName);
        topRowView.setText(topName);
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The buttons are told apart by view id, so the layout must give the buy, sell and TA
            // buttons distinct ids.
            if(view.getId() == buyButton.getId() || view.getId() == sellButton.getId()) {
                boolean isSell = view.getId() == sellButton.getId();
                placeOrder(isSell);
            }
            else if(view.getId() == taButton.getId()) {
                if(taListener!=null)
                    taListener.onTaClick();
            }
        }

        private void placeOrder(boolean isSell) {
            // Logs and stops when the host has no order checker to hand.
            BaseOrderChecker orderChecker = host.getOrderChecker();
            if(orderChecker == null) {
                Logger.log("RDLOG","[SIF][onClick_Order]orderChecker NULL!");
                return;
            }
            byte checkSerivceID;
            String checkSymbolID,checkLabel;
            int checkRef;
            T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType checkType;
            // Both branches pass the current ids and label. Only the item (14 for sell, 12 for
            // buy) and the side differ, matching the captions refreshView sets on the two buttons.
            if(true == isSell) {
                checkSerivceID=serviceId; checkSymbolID=symbolId;checkLabel=label;checkRef=14;checkType=T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            }
            else {
                checkSerivceID=serviceId; checkSymbolID=symbolId;checkLabel=label;checkRef=12;checkType=T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
            }
            orderChecker.checkOrderWithFlag(checkSerivceID, checkSymbolID, checkLabel, checkRef, checkType, true);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_stock_overview_info_globalstock;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        topRowView = rootView.findViewById(R.id.tv_globalinfo_symbolname_toprow);
        secondRowView = rootView.findViewById(R.id.tv_globalinfo_symbolname_secondrow);

        priceView = rootView.findViewById(R.id.tv_globalinfo_price);

        buyButton = rootView.findViewById(R.id.btn_globalinfo_order_buy);
        sellButton = rootView.findViewById(R.id.btn_globalinfo_order_sell);
        taButton = rootView.findViewById(R.id.button_TA);

        fluctuationView = rootView.findViewById(R.id.tv_globalinfo_etc_price_fluctuation);
        changePercentView = rootView.findViewById(R.id.tv_globalinfo_etc_change_percent);
        totalVolView = rootView.findViewById(R.id.tv_globalinfo_etc_total_vol);
        totalVolTitleView = rootView.findViewById(R.id.tv_globalinfo_title_etc_total_vol);
        totalVolUnitView = rootView.findViewById(R.id.tv_globalinfo_etc_total_vol_unit);
    }

    @Override
    protected void setupFragments(androidx.fragment.app.FragmentManager fragmentManager, View rootView) {

    }

    @Override
    protected void setupListeners(View rootView) {
        // A single shared listener handles all three buttons.
        buyButton.setOnClickListener(buttonClickListener);
        sellButton.setOnClickListener(buttonClickListener);
        taButton.setOnClickListener(buttonClickListener);
    }

    @Override
    protected void bindPresenter(View rootView, ScreenScaler sizer) {
        // Storing the sizer and reading weightSum here is what makes refreshView and
        // updateSymbolNames usable.
        this.sizer = sizer;
        weightSum = getActivity().getResources().getInteger(R.integer.mbkui_integer_activity_weight_sum_vertical);

        sizer.scaleTextView(priceView);
        sizer.scaleTextView(fluctuationView);
        sizer.scaleTextView(totalVolView);
        sizer.scaleTextView(totalVolTitleView);
        sizer.scaleTextView(totalVolUnitView);
        sizer.scaleTextView(topRowView);
        sizer.scaleTextView(secondRowView);
        sizer.scaleButton(buyButton);
        sizer.scaleButton(sellButton);

        // The buy and sell caption views are scaled through a lookup here and are not kept in
        // fields.
        sizer.scaleTextView((TextView) rootView.findViewById(R.id.tv_globalinfo_buytext));
        sizer.scaleTextView((TextView) rootView.findViewById(R.id.tv_globalinfo_selltext));

        sizer.scaleView(rootView.findViewById(R.id.rl_globalinfo_etc_change));
        sizer.scaleView(rootView.findViewById(R.id.rl_Globalinfo_price_with_orderbtn));
        sizer.scaleView(rootView.findViewById(R.id.rl_globalinfo_symbolname_toprow));
        sizer.scaleView(rootView.findViewById(R.id.rl_globalinfo_symbolname_secondrow));

        sizer.scaleButton(taButton);
    }

}
