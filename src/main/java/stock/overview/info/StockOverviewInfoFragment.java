/*
 * Shows a quote summary for the host's current symbol (name, price, change, percent, single and
 * total volume, a warning label and buy/sell buttons) and turns taps into order checks or host
 * callbacks. onRefresh2 reads the symbol from the StockOrderHost, subscribes it through
 * quoteManager, builds a TradeStatusHelper over the quote and detail, and then fills the views.
 * Later quote callbacks redraw only when both the service id and the symbol id match the stored
 * ones. For service 16 it also subscribes a linked symbol and a market code, and onDataUnloaded
 * releases these along with the main symbol. setCallbacks must come before onRefresh2 does any
 * work, and bindPresenter must set autoSizer and weightSum before the views are refreshed.
 */
package stock.overview.info;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import app.common.model.SymbolInfo;
import app.layout.ScreenScaler;
import app.quote.data.BaseOrderFragment;

import util.log.Logger;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import torbeVex.object.BaseOrderChecker;

import melreRen.tools.TradeStatusHelper;
import melreRen.tools.ViewSizer;
import melreRen.ui.component.PriceTextView;

public class StockOverviewInfoFragment
        extends BaseOrderFragment {
    /**
     * Callbacks for the TA and odd-lot buttons. The click listener calls them without a null
     * check, so setCallbacks must supply a listener before those buttons are tapped.
     */
    public interface OrderActionListener {
        void onTaClicked();
        void onOddLotClicked();
    }
    /**
     * Supplies the symbol to show, the order checker and order service, and whether a warned
     * symbol's name gets the warning colour.
     */
    public interface StockOrderHost {
        BaseOrderChecker getOrderChecker();
        jaltaNo.OrderServiceBinder getOrderService();
        SymbolObj getSymbol();
        boolean isHighlighted();
    }
    private TextView priceView;
    private TextView changeView;
    private TextView singleVolView;
    private TextView totalVolView;
    private TextView percentView;
    private TextView nameView = null;
    private Button orderBuyButton;
    private TextView singleVolTitleView;
    private ConstraintLayout nameLayout = null;
    private RelativeLayout midLayout = null;
    private RelativeLayout bottomLayout = null;
    private LinearLayout etcChangeLayout = null;

    private Button orderSellButton = null;
    private TextView totalVolTitleView = null;
    private TextView warningView = null;

    private Button taButton = null;
    private Button oddLotButton = null;

    /**
     * Read from resources in bindPresenter and used as the divisor when sizing change text, so it
     * must be set and nonzero before refreshQuoteViews runs.
     */
    private int weightSum;

    private StockOrderHost orderHost;
    private OrderActionListener actionListener;

    /**
     * Identity of the displayed symbol, set in onRefresh2 and reset by onDataUnloaded. Every quote
     * callback compares against these values.
     */
    private byte serviceId = 0;
    private String symbolId = null;
    /**
     * Extra subscriptions made for service 16 in handleSymbolLoaded. They are kept so
     * onDataUnloaded can unsubscribe them, and each is null when nothing is held.
     */
    private String alternateSymbolId = null;
    private String marketCode = null;

    private SymbolQuote symbolData = null;
    private SymbolDetail symbolDataObj = null;
    private TradeStatusHelper quoteHelper = null;
    private ScreenScaler autoSizer;

    public void setCallbacks(StockOrderHost orderHost, OrderActionListener actionListener){
        this.orderHost = orderHost;
        this.actionListener = actionListener;
    }

    /**
     * Any code update only recolours the single-volume text, by delegating to onDeleted.
     */
    @Override
    public void onCodeUpdated(byte iServiceID, String strCode)
    {
        onDeleted(iServiceID, strCode);
    }
    /**
     * Ignores callbacks for another service or symbol. When a tag should show and item 84 is
     * nonzero, the single-volume text takes the tag colour; otherwise its colour follows the
     * change flag in item 40. This matches the colouring done in refreshQuoteViews.
     */
    @Override
    public void onDeleted(byte iServiceID, String strCode) {
        if (this.serviceId != iServiceID)
            return;

        if(this.symbolId.equals(strCode)) {
            if (true == quoteHelper.shouldShowTag() && 0. != symbolData.getValue(84))
                singleVolView.setTextColor(renvaTra.style.QuoteColors.TAG_COLOR);
            else
                singleVolView.setTextColor(renvaTra.style.QuoteColors.colorForChangeFlag((int) symbolData.getValue(40)));
        }
    }

    /**
     * Does nothing until setCallbacks has supplied a host. The helper is rebuilt over the newly
     * fetched quote objects before any view code uses it. handleSymbolLoaded and onDeleted are
     * called with the stored ids, so their id checks pass here.
     */
    @Override
    protected void onRefresh2()
    {
        if (null  == orderHost) {
            return;
        }
        this.serviceId = this.orderHost.getSymbol().getServiceId();
        this.symbolId = this.orderHost.getSymbol().getSymbolId();
        this.label = this.orderHost.getSymbol().getSymbolName();

        // Services 16 and 122 show the symbol id after the name, and 122 also uses the tag colour.
        if(16 == serviceId || 122 == serviceId) {
            nameView.setText(label + " " + symbolId);
            if(122 == serviceId)
                nameView.setTextColor(renvaTra.style.QuoteColors.TAG_COLOR);
        } else
            nameView.setText(label);

        quoteManager.subscribe(serviceId, symbolId);
        // The quote and detail fetched here are held for every later redraw until onDataUnloaded
        // clears symbolData.
        symbolData = quoteManager.getQuote(serviceId, symbolId);
        symbolDataObj = quoteManager.getDetail(serviceId, symbolId);
        quoteHelper = new TradeStatusHelper(symbolData, symbolDataObj);

        updateOddLotVisibility();
        handleSymbolLoaded(serviceId, symbolId);
        onDeleted(serviceId, symbolId);
    }

    /**
     * The odd-lot button is visible only for service 16 when the code is not special and the
     * resolved category is neither restricted nor specially flagged. Otherwise it becomes
     * INVISIBLE, which keeps its layout space.
     */
    private boolean updateOddLotVisibility() {
        SymbolInfo symbol = new SymbolInfo(serviceId, symbolId, label);
        int categoryId = resolveCategoryId(symbol);

        boolean visible = 16 == serviceId
                && false == com.midero.aBkManager.AbkFacade.isSpecialCode(serviceId, symbolId)
                && false == renvaTra.style.QuoteColors.isRestricted(categoryId)
                && false == renvaTra.style.QuoteColors.isSpecialFlag(categoryId);
        if (true == visible) {
            oddLotButton.setVisibility(View.VISIBLE);
        }
        else {
            oddLotButton.setVisibility(View.INVISIBLE);
        }
        return visible;
    }

    // -2: no quote source, -1: category not available
    private int resolveCategoryId(SymbolInfo symbol) {
        // Stays -2 when the symbol or quoteManager is null, or when the quote is missing or not
        // yet loaded. A loaded quote without item 50 gives -1; with it, the value is truncated to
        // int, so 23.0 gives 23.
        int categoryId = -2;
        if (null != symbol && null != quoteManager) {
            SymbolQuote quote = quoteManager.getQuote((byte)symbol.getServiceId(), symbol.getSymbolId());
            if (null != quote && quote.isLoaded()) {
                categoryId = quote.hasValue(50) ? (int)quote.getValue(50) : -1;
            }
        }
        return categoryId;
    }

    /**
     * Redraws the views. For service 16 it then looks up the category from item 50 and subscribes
     * the category's linked symbol, if any, and a market code: '#001' when the category's market
     * is 1, '#026' otherwise. This also runs on every list update, and the fields keep only the
     * latest ids.
     */
    private void handleSymbolLoaded(byte iServiceID, String strCode) {
        if (this.serviceId != iServiceID)
            return;
        if(symbolId.equals(strCode)) {
            refreshQuoteViews();
            if (16 == serviceId ) {
                int iCategoryID = (int)symbolData.getValue(50);
                Logger.debug("RDTest", symbolId + " iCategoryID=" + iCategoryID);
                renvaTra.catalog.ServiceCategory serviceCategory = quoteManager.getCategory(iCategoryID);
                if (null != serviceCategory) {
                    alternateSymbolId = serviceCategory.linkedSymbolId;
                    if (null != alternateSymbolId) {
                        quoteManager.subscribe((byte) 16, alternateSymbolId);
                    }
                    marketCode = (1 == serviceCategory.market) ? "#001" : "#026";
                    quoteManager.subscribe((byte) 16, marketCode);
                }
            }
        }
    }

    /**
     * Writes every quote field into the views. A tag state with a nonzero item 83 shows items 83,
     * 116 and 117 for price, change and percent; otherwise it shows items 0, 6 and 7.
     */
    private void refreshQuoteViews() {
        // A nonempty item 47 replaces the label taken from the host, so the shown name can differ
        // from the symbol's own name.
        String strName = symbolData.getItemText(47);
        if (null != strName && false == strName.isEmpty())
            label = strName;

        if (16 == serviceId || 122 == serviceId) {
            // The warning colour is set only when the quote has a warning and the host asks for
            // highlighting. applyStatusColor is then applied to the same view.
            if (true == symbolData.hasWarning() && null != orderHost && true == orderHost.isHighlighted())
                nameView.setTextColor(renvaTra.style.QuoteColors.WARNING_COLOR);
            nameView.setText(label + " " + symbolId);
        } else
            nameView.setText(label);
        // Shrinks the name to fit a scaled width of 148, with the text size kept between 18 and
        // 12.
        ViewSizer.fitTextSize(autoSizer, nameView, autoSizer.scaleWidth(148.0), 18.0, 12.0);
        this.quoteHelper.applyStatusColor(this.nameView);
        if (true == quoteHelper.shouldShowTag() && 0. != symbolData.getValue(83))//PrevClose
        {
            PriceTextView.showPrice(this.priceView, symbolData, 83);
            // The last argument is 13/weightSum of the screen height. For example, 1920 px with a
            // weightSum of 480 gives 52.
            PriceTextView.showChange(this.changeView, symbolData, 116, getActivity(), (int)((double) autoSizer.getDisplayMetrics().heightPixels*13/weightSum));
            PriceTextView.showChange(this.percentView, symbolData, 117, getActivity(), (int)((double) autoSizer.getDisplayMetrics().heightPixels*13/weightSum));
        }
        else
        {
            PriceTextView.showPrice(this.priceView, symbolData, 0);
            PriceTextView.showChange(this.changeView, symbolData, 6, getActivity(), (int)((double) autoSizer.getDisplayMetrics().heightPixels*13/weightSum));
            PriceTextView.showChange(this.percentView, symbolData, 7, getActivity(), (int)((double) autoSizer.getDisplayMetrics().heightPixels*13/weightSum));
        }
        // A change string of six or more characters, such as '+12.50', sets both change and
        // percent to size 12 instead of 13. Percent is then refit to a scaled width of 47.
        if(changeView.length() >= 6){
            autoSizer.setTextViewSize(12.0, changeView);
            autoSizer.setTextViewSize(12.0, percentView);
        } else {
            autoSizer.setTextViewSize(13.0, changeView);
            autoSizer.setTextViewSize(13.0, percentView);
        }
        ViewSizer.fitTextSize(autoSizer, percentView, autoSizer.scaleWidth(47.0), 13.0, 10.0);
        // A price of eight or more characters, such as '1,234.50', uses size 25.5 instead of 30.
        if(priceView.length() >= 8){
            ScreenScaler.getInstance(getActivity()).setTextViewSize(25.5, priceView);
        } else {
            autoSizer.setTextViewSize(30.0, priceView);
        }
        // In tag state the single volume comes from item 84 and is prefixed with '#'. Values of
        // 10000 or more are shown in thousands using integer division, so 23456 becomes '#23K'. A
        // formatted value of '-' is shown without the prefix.
        if (true == quoteHelper.shouldShowTag() && 0. != symbolData.getValue(84)) {
            if ((int)symbolData.getValue(84)/10000 >= 1)
            {
                singleVolView.setText("#"+String.valueOf((int)symbolData.getValue(84)/1000)+"K");
            }else if (!"-".equals(symbolData.formatItem(84))) {
                singleVolView.setText("#"+symbolData.formatItem(84));
            } else {
                singleVolView.setText(symbolData.formatItem(84));
            }
            singleVolView.setTextColor(renvaTra.style.QuoteColors.TAG_COLOR);
        }else{
            // Outside tag state, item 2 is shown the same way without '#', so 15000 gives '15K'.
            if ((int)symbolData.getValue(2)/10000 >= 1)
            {
                singleVolView.setText(String.valueOf((int)symbolData.getValue(2)/1000)+"K");
            }else{
                singleVolView.setText(symbolData.formatItem(2));
            }
            singleVolView.setTextColor(renvaTra.style.QuoteColors.colorForChangeFlag((int)symbolData.getValue(40)));
        }
        // Fits the single volume to its layout width, with the size kept between 13 and 10.
        ViewSizer.fitTextSize(autoSizer, singleVolView, singleVolView.getLayoutParams().width, 13.0, 10.0);
        // The total volume from item 1 is truncated to int before formatting.
        melreRen.ui.component.viewPager.VolumeTextFormatter.showVolume(totalVolView, String.valueOf((int)symbolData.getValue(1)));
        // Buy uses item 12 and sell uses item 14. onClick later reads the resulting button text to
        // choose the order type.
        setOrderButtonText(orderBuyButton, 12, "買進\n");
        setOrderButtonText(orderSellButton, 14, "賣出\n");

        // A nonempty item 43 shows the warning label; GONE removes it from the layout entirely.
        if (false == symbolData.getItemText(43).isEmpty()) {
            warningView.setVisibility(View.VISIBLE);
        }
        else {
            warningView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the button text as the prefix followed by the formatted item. indexOf finds where the
     * value starts, so '買進\n25.30' gives index 3. When the value reads '市價', only that part is
     * coloured by the item's trend flag. Otherwise the plain value is set first so fitTextSize can
     * measure it against 90% of the button width, and the prefix gets a fixed scaled size of 13.
     * The spannable then replaces the temporary text.
     */
    private void setOrderButtonText(Button targetButton, int iRefID, String prefix) {
        String dataString = symbolData.formatItem(iRefID);
        String stringToDisplay = String.format("%s%s", prefix, dataString);
        Spannable spannable = new SpannableString(stringToDisplay);
        int dataStartIndex = stringToDisplay.indexOf(dataString);
        if (dataString.equals("市價")) {
            int trendFlag = symbolData.getTrendFlag(iRefID);
            spannable.setSpan(new ForegroundColorSpan(renvaTra.style.QuoteColors.colorForTrend(trendFlag)), dataStartIndex, dataStartIndex + dataString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            targetButton.setText(dataString);
            ViewSizer.fitTextSize(autoSizer, targetButton, (int) (((double)targetButton.getWidth()) * 0.9), 13.0, 8.0);
            spannable.setSpan(new AbsoluteSizeSpan(autoSizer.scale(13.0), false), 0, dataStartIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        targetButton.setText(spannable);
    }

    /**
     * Releases each subscription this fragment made. The linked symbol and market code are set to
     * null after unsubscribing, so a second unload skips them. The reset ids mean later callbacks
     * compare against service 0 and an empty symbol id.
     */
    @Override
    protected void onDataUnloaded() {
        if(null != symbolId) {
            quoteManager.unsubscribe(serviceId, symbolId);
        }

        if(null != alternateSymbolId) {
            quoteManager.unsubscribe((byte) 16, alternateSymbolId);
            alternateSymbolId = null;
        }

        if(null != marketCode) {
            quoteManager.unsubscribe((byte) 16, marketCode);
            marketCode = null;
        }

        symbolData = null;
        serviceId = 0;
        symbolId = "";
    }

    /**
     * A list update runs the full load path, including the service-16 subscriptions.
     */
    @Override
    public void onListUpdated(byte iServiceID, String strCode, ArrayList<Integer> arrRefData) {
        handleSymbolLoaded(iServiceID, strCode);
    }

    @Override
    protected jaltaNo.OrderServiceBinder createOrderService() {
        return orderHost.getOrderService();
    }

    /**
     * A range update only redraws the views for the matching symbol.
     */
    @Override
    public void onRangeUpdated(byte iServiceID, String strCode, ArrayList<Integer> arrRefData) {
        if(this.serviceId != iServiceID) return;
        if(this.symbolId.equals(strCode)) refreshQuoteViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_fragment_stock_overview_info_stock;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        priceView = (TextView)view.findViewById(R.id.textView_infoview_etc_price);
        changeView = (TextView)view.findViewById(R.id.textView_infoview_etc_change);
        singleVolView = (TextView)view.findViewById(R.id.textView_infoview_etc_single_vol);
        totalVolView = (TextView)view.findViewById(R.id.textView_infoview_etc_total_vol);
        percentView = (TextView)view.findViewById(R.id.textView_infoview_etc_percent);
        singleVolTitleView = (TextView)view.findViewById(R.id.textView_title_etc_single_vol);
        totalVolTitleView = (TextView)view.findViewById(R.id.textView_title_etc_total_vol);

        nameView = (TextView) view.findViewById(R.id.textView_name);
        orderBuyButton = (Button) view.findViewById(R.id.button_order);
        orderSellButton = (Button) view.findViewById(R.id.button_order_sell);
        warningView = (TextView) view.findViewById(R.id.textView_warning);

        nameLayout = (ConstraintLayout) view.findViewById(R.id.cl_name);
        midLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_mid);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_Buttom);
        etcChangeLayout = (LinearLayout) view.findViewById(R.id.linearLayout_etc_change);

        taButton = (Button) view.findViewById(R.id.button_TA);
        oddLotButton = (Button) view.findViewById(R.id.button_OddLot);
    }

    @Override
    protected void setupFragments(FragmentManager fragmentHelper, View view) {

    }

    @Override
    protected void setupListeners(View view) {
        // One listener serves the whole view and all four buttons. onClick dispatches by view id,
        // so a tap on the background matches no branch.
        view.setOnClickListener(this.clickListener);
        orderBuyButton.setOnClickListener(this.clickListener);
        orderSellButton.setOnClickListener(this.clickListener);
        {
            taButton.setOnClickListener(this.clickListener);
            oddLotButton.setOnClickListener(this.clickListener);
        }
    }

    @Override
    protected void bindPresenter(View view, ScreenScaler screenScaler) {
        // Stores the scaler and weight sum that refreshQuoteViews relies on, then scales every
        // text view, button and the four layouts.
        autoSizer = screenScaler;
        int weightSum = this.getActivity().getResources().getInteger(R.integer.mbkui_integer_activity_weight_sum_vertical);
        this.weightSum = weightSum;

        screenScaler.scaleTextView(priceView);
        screenScaler.scaleTextView(changeView);
        screenScaler.scaleTextView(singleVolView);
        screenScaler.scaleTextView(totalVolView);
        screenScaler.scaleTextView(percentView);
        screenScaler.scaleTextView(singleVolTitleView);
        screenScaler.scaleTextView(totalVolTitleView);
        screenScaler.scaleTextView(nameView);
        screenScaler.scaleTextView(warningView);

        screenScaler.scaleButton(orderBuyButton);
        screenScaler.scaleButton(orderSellButton);
        {
            screenScaler.scaleButton(taButton);
            screenScaler.scaleButton(oddLotButton);
        }

        screenScaler.scaleView(nameLayout);
        screenScaler.scaleView(midLayout);
        screenScaler.scaleView(bottomLayout);
        screenScaler.scaleView(etcChangeLayout);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Builds a request from the current ids and label and passes it to the host's order
        // checker; when the checker is null, it logs and returns. The price type is 999 for a
        // market order. Otherwise it is 12 for buy or 14 for sell when immediatePress is set, and
        // 0 when it is not, so a sell with a numeric price gives 14.
        private void sendOrder(boolean isSell, boolean isPriceMarket, boolean immediatePress) {
            torbeVex.object.BaseOrderChecker orderChecker = orderHost.getOrderChecker();
            if(orderChecker == null) {Logger.error("RDLOG", "[SIF][onClick_Order]orderChecker NULL!");return;}

            byte iServiceID;
            String strCode;
            String strLabel;
            int iPriceType;
            melreRen.fragment.quote.T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType;
            if(true == isSell) {
                iServiceID = serviceId;
                strCode = symbolId;
                iPriceType = isPriceMarket ? 999:(immediatePress ? 14:0);//999市價單
                strLabel = (iPriceType == 999) ? label:((iPriceType == 14) ? label:label);
                bsType = melreRen.fragment.quote.T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            } else {
                iServiceID = serviceId;
                strCode = symbolId;
                iPriceType = isPriceMarket ? 999:(immediatePress ? 12:0);//999市價單
                strLabel = (iPriceType == 999) ? label:((iPriceType == 12) ? label:label);
                bsType = melreRen.fragment.quote.T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
            }

            orderChecker.checkOrder(iServiceID, strCode, strLabel, iPriceType, bsType);
        }

        @Override
        public void onClick(View v) {
            if(R.id.button_order == v.getId()) {
                if(orderBuyButton.getText().toString().contains("市價"))
                {
                    sendOrder(false, true, true);
                }else if(orderBuyButton.getText().toString().contains("-")){
                    sendOrder(false, false, false);
                }else{
                    sendOrder(false, false, true);
                }
            } else if(R.id.button_order_sell == v.getId()) {
                if(orderSellButton.getText().toString().contains("市價"))
                {
                    sendOrder(true, true, true);
                }else if(orderSellButton.getText().toString().contains("-")){
                    sendOrder(true, false, false);
                }else{
                    sendOrder(true, false, true);
                }
            } else if(R.id.button_TA == v.getId()) {
                actionListener.onTaClicked();
            } else if(R.id.button_OddLot == v.getId()){
                actionListener.onOddLotClicked();
            }
        }
    };
}
