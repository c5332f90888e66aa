/*
 * Shows a live odd-lot quote for one symbol: its name, price, change, percent, single and total
 * volume, plus buy and sell buttons that show a price and send an order check when tapped. Tapping
 * the root view opens a tendency popup. After the views are bound and scaled, onRefresh2 reads the
 * symbol from the OrderContext, subscribes to its quote and draws it. The quote-manager callbacks
 * then redraw only when their service and symbol match the stored ones. onDataUnloaded undoes
 * every subscription and clears that state.
 */
package app.quote.oddlot;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import util.log.Logger;

import app.quote.data.BaseOrderFragment;

import app.layout.ScreenScaler;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import jaltaNo.OrderServiceBinder;
import torbeVex.object.BaseOrderChecker;

import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.fragment.tendencyview.TendencyPopup;
import melreRen.tools.TradeStatusHelper;
import melreRen.tools.ViewSizer;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;

import renvaTra.catalog.ServiceCategory;
import renvaTra.style.QuoteColors;

public class OddLotInfoFragment extends BaseOrderFragment {

    private TextView priceText;
    private TextView changeText;
    private TextView singleVolText;
    private TextView totalVolText;
    private TextView percentText;
    private TextView singleVolTitle;
    private TextView totalVolTitle = null;
    private TextView nameText = null;
    private RelativeLayout nameLayout = null;
    private RelativeLayout midLayout = null;
    private RelativeLayout bottomLayout = null;
    private LinearLayout changeLayout = null;
    private Button orderBuyButton;
    private Button orderSellButton = null;

    /**
     * Kept from bindPresenter so later redraws and the popup can scale sizes and fit text with the
     * same scaler.
     */
    private ScreenScaler sizeHelper;
    /**
     * Read from an integer resource in bindPresenter and used as the divisor when updateDisplay
     * derives the change and percent pixel sizes.
     */
    private int weightSum;

    /**
     * serviceId and symbolId are set from the OrderContext in onRefresh2 and reset in
     * onDataUnloaded; every callback compares against them before redrawing.
     */
    private byte serviceId = 0;
    private String symbolId = null;
    /**
     * relatedSymbolId and marketCode are filled only by loadCategory for service 16 and are
     * subscribed under service 16, so onDataUnloaded unsubscribes them under 16.
     */
    private String relatedSymbolId = null;
    private String marketCode = null;
    private SymbolQuote symbol = null;
    private SymbolDetail symbolDetail = null;
    private TradeStatusHelper priceHelper = null;
    private TendencyPopup tendencyPopup = null;

    /**
     * Must be set through setCallbacks before onRefresh2 does anything, and before
     * createOrderService, which calls it without a null check.
     */
    private OrderContext orderContext;
    private RefreshCallback refreshCallback;

    public interface OrderContext {
        boolean isReady();

        OrderServiceBinder getOrderService();

        BaseOrderChecker getOrderChecker();

        SymbolObj getSymbol();
    }

    public interface RefreshCallback {
        void refresh();
    }

    public void setCallbacks(OrderContext orderContext, RefreshCallback refreshCallback) {
        this.orderContext = orderContext;
        this.refreshCallback = refreshCallback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_fragment_odd_lot_info;
    }

    @Override
    protected void bindViews(LayoutInflater layoutInflater, View rootView) {
        priceText = (TextView) rootView.findViewById(R.id.textView_infoview_etc_price);
        changeText = (TextView) rootView.findViewById(R.id.textView_infoview_etc_change);
        singleVolText = (TextView) rootView.findViewById(R.id.textView_infoview_etc_single_vol);
        totalVolText = (TextView) rootView.findViewById(R.id.textView_infoview_etc_total_vol);
        percentText = (TextView) rootView.findViewById(R.id.textView_infoview_etc_percent);
        singleVolTitle = (TextView) rootView.findViewById(R.id.textView_title_etc_single_vol);
        totalVolTitle = (TextView) rootView.findViewById(R.id.textView_title_etc_total_vol);
        nameText = (TextView) rootView.findViewById(R.id.textView_name);
        orderBuyButton = (Button) rootView.findViewById(R.id.button_order);
        orderSellButton = (Button) rootView.findViewById(R.id.button_order_sell);
        nameLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_name);
        midLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_mid);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_Buttom);
        changeLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_etc_change);
    }

    @Override
    protected void bindPresenter(View rootView, ScreenScaler scaler) {

        sizeHelper = scaler;
        weightSum = getActivity().getResources().getInteger(R.integer.mbkui_integer_activity_weight_sum_vertical);

        scaler.scaleText(priceText);
        scaler.scaleText(changeText);
        scaler.scaleText(singleVolText);
        scaler.scaleText(totalVolText);
        scaler.scaleText(percentText);
        scaler.scaleText(singleVolTitle);
        scaler.scaleText(totalVolTitle);
        scaler.scaleText(nameText);
        scaler.scaleButton(orderBuyButton);
        scaler.scaleButton(orderSellButton);
        scaler.scaleLayout(nameLayout);
        scaler.scaleLayout(midLayout);
        scaler.scaleLayout(bottomLayout);
        scaler.scaleLayout(changeLayout);

    }

    /**
     * A code update only re-colours the single-volume text through onDeleted, which also forwards
     * the symbol to an open popup.
     */
    @Override
    public void onCodeUpdated(byte serviceId, String symbolId) {
        onDeleted(serviceId, symbolId);
    }

    @Override
    protected void setupFragments(FragmentManager fm, View rootView) {
    }

    @Override
    protected void setupListeners(View rootView) {

        rootView.setOnClickListener(clickListener);
        orderBuyButton.setOnClickListener(clickListener);
        orderSellButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The order type comes from the button's current text as set by setZeroLotButton. For
            // buy: text containing "市價" gives isMarket, and placeOrder passes 999. Text containing
            // "-" gives 0. Any other text gives 12, the same field id the buy button displays.
            if (v.getId() == R.id.button_order) {
                if (orderBuyButton.getText().toString().contains("市價")) {
                    placeOrder(false, true, true);
                } else if (orderBuyButton.getText().toString().contains("-")) {
                    placeOrder(false, false, false);
                } else {
                    placeOrder(false, false, true);
                }
            } else if (v.getId() == R.id.button_order_sell) {
                // Same choice for sell, except that the non-market, non-dash case passes 14, the
                // field id shown on the sell button.
                if (orderSellButton.getText().toString().contains("市價")) {
                    placeOrder(true, true, true);
                } else if (orderSellButton.getText().toString().contains("-")) {
                    placeOrder(true, false, false);
                } else {
                    placeOrder(true, false, true);
                }
            } else if (v == getView()) {
                showTendencyPopup();
            }
        }

        // Sends serviceId, symbolId and the inherited label to the order checker with a price
        // type. It is 999 for market, otherwise 0 when not a reference, otherwise 12 for buy or 14
        // for sell. A null checker is logged and the tap is dropped.
        private void placeOrder(boolean isSell, boolean isMarket, boolean isReference) {
            BaseOrderChecker oc = orderContext.getOrderChecker();
            if (oc == null) {
                Logger.error("RDLOG", "[SIF][onClick_Order]orderChecker NULL!");
                return;
            }
            if (true == isSell) {
                oc.checkOrder(serviceId, symbolId, label, isMarket ? 999 : (!isReference ? 0 : 14), T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL);
            } else {
                oc.checkOrder(serviceId, symbolId, label, isMarket ? 999 : (!isReference ? 0 : 12), T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY);
            }
        }

        private void showTendencyPopup() {
            // Both codes are set only by loadCategory for service 16 with a known category, so for
            // other services the tap does nothing.
            if (marketCode == null && relatedSymbolId == null)
                return;

            // The popup is built once with the codes known at that moment and reused on later taps
            // until onDataUnloaded releases it.
            if (tendencyPopup == null) {
                tendencyPopup = new TendencyPopup(getActivity(), serviceId, symbolId, marketCode, relatedSymbolId, quoteManager);
            }

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            tendencyPopup.setWidth(sizeHelper.scaleWidth(180d));
            // The popup is taller (270 against 180 before scaling) when a related symbol exists,
            // leaving room for its extra content.
            if (relatedSymbolId == null) {
                tendencyPopup.setHeight(sizeHelper.scaleHeight(180d));
            } else {
                tendencyPopup.setHeight(sizeHelper.scaleHeight(270d));
            }
            tendencyPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        }
    };

    @Override
    public void onListUpdated(byte serviceId, String symbolId, ArrayList<Integer> fields) {
        // A list update re-runs the whole load, including the category lookup, but only if it is
        // for the stored service and symbol.
        loadCategory(serviceId, symbolId);
    }

    @Override
    public void onRangeUpdated(byte serviceId, String symbolId, ArrayList<Integer> fields) {
        // Compares with this.symbolId, which is null until onRefresh2 runs and "" after
        // onDataUnloaded.
        if (this.serviceId == serviceId && this.symbolId.equals(symbolId)) {
            updateDisplay();
        }
    }

    @Override
    public void onDeleted(byte serviceId, String symbolId) {
        // The popup is told about every deletion before the service filter, so it sees symbols
        // other than this one too.
        if (tendencyPopup != null) {
            tendencyPopup.updateSymbol(serviceId, symbolId);
        }

        if (this.serviceId != serviceId) {
            return;
        }

        // Applies the same single-volume colour rule as updateDisplay. Accent colour is used while
        // the trade status is active and field 84 is non-zero. Otherwise the colour comes from
        // field 40.
        if (this.symbolId.equals(symbolId)) {
            if (priceHelper.isActive() && 0 != symbol.getValue(84)) {
                singleVolText.setTextColor(QuoteColors.accentColor);
            } else {
                singleVolText.setTextColor(QuoteColors.colorOf((int) symbol.getValue(40)));
            }
        }
    }

    @Override
    protected void onRefresh2() {

        // Without callbacks there is no symbol to show, so the refresh is skipped and every stored
        // field keeps its value.
        if (orderContext == null) {
            return;
        }

        serviceId = orderContext.getSymbol().getServiceId();
        symbolId = orderContext.getSymbol().getSymbolId();
        label = orderContext.getSymbol().getSymbolName();
        // Services 16 and 122 show the name followed by the code, and 122 is also accented.
        // updateDisplay later rewrites the text as name plus code for every service.
        if (16 == serviceId || 122 == serviceId) {
            nameText.setText(label + " " + symbolId);
            if (122 == serviceId) {
                nameText.setTextColor(QuoteColors.accentColor);
            }
        } else {
            nameText.setText(label);
        }

        // Subscribe first so the quote and detail read next come from a live subscription. A new
        // TradeStatusHelper is built each refresh around those two objects.
        quoteManager.subscribe(serviceId, symbolId);
        symbol = quoteManager.getQuote(serviceId, symbolId);
        symbolDetail = quoteManager.getDetail(serviceId, symbolId);
        priceHelper = new TradeStatusHelper(symbol, symbolDetail);

        loadCategory(serviceId, symbolId);

        // Called last so the single-volume colour matches the quote just loaded.
        onDeleted(serviceId, symbolId);
    }

    @Override
    protected void onDataUnloaded() {
        if (symbolId != null) {
            quoteManager.unsubscribe(serviceId, symbolId);
        }
        if (relatedSymbolId != null) {
            // Both extra codes were subscribed under service 16 in loadCategory, so they are
            // released under 16 and nulled to stop showTendencyPopup from using them.
            quoteManager.unsubscribe((byte) 16, relatedSymbolId);
            relatedSymbolId = null;
        }
        if (marketCode != null) {
            quoteManager.unsubscribe((byte) 16, marketCode);
            marketCode = null;
        }

        symbol = null;
        serviceId = 0;
        symbolId = "";

        // The popup holds the old symbol, so it is released, dismissed and dropped, and the next
        // tap builds a new one.
        if (tendencyPopup != null) {
            tendencyPopup.release();
            tendencyPopup.dismiss();
            tendencyPopup = null;
        }
    }

    @Override
    protected OrderServiceBinder createOrderService() {
        return orderContext.getOrderService();
    }

    //--  Logic  --//
    private void loadCategory(byte serviceId, String symbolId) {
        // Requests for another service or symbol are ignored, so a callback for some other quote
        // does not redraw this one.
        if (this.serviceId != serviceId) {
            return;
        }

        if (this.symbolId.equals(symbolId)) {
            updateDisplay();
            if (16 == this.serviceId) {

                // For service 16 the category id is read from quote field 50. The matching
                // category gives the linked symbol and the market code: "#001" when market is 1,
                // else "#026". Each is subscribed under service 16.
                int iCategoryID = (int) symbol.getValue(50);
                Logger.debug("RDTest", this.symbolId + " iCategoryID=" + iCategoryID);
                ServiceCategory category = quoteManager.getCategory(iCategoryID);
                if (category != null) {
                    relatedSymbolId = category.linkedSymbolId;
                    if (relatedSymbolId != null) {
                        quoteManager.subscribe((byte) 16, relatedSymbolId);
                    }

                    marketCode = (1 == category.market) ? "#001" : "#026";
                    quoteManager.subscribe((byte) 16, marketCode);
                }
            }
        }
    }

    private void updateDisplay() {
        // The owner is notified before any view changes, on every redraw.
        if (null != refreshCallback) refreshCallback.refresh();

        // Name
        String bestLimitName = symbol.getItemText(47);
        // A non-empty text in field 47 replaces the inherited label for this and later redraws.
        if (bestLimitName != null && !bestLimitName.isEmpty()) {
            label = bestLimitName;
        }
        if (symbol.hasWarning()) {
            // The warning highlight is applied only once the OrderContext reports ready.
            if (null != orderContext && true == orderContext.isReady()) {
                nameText.setTextColor(QuoteColors.highlightColor);
            }

        }
        nameText.setText(label + " " + symbolId);

        int currentFontSize = 18;
        int minFontSize = 16;

        // Shrinks the name from 18 toward 16 so it fits the layout width; applyStatus runs after
        // the text is final.
        ViewSizer.fitTextSize(sizeHelper, nameText, nameText.getLayoutParams().width, currentFontSize, minFontSize);
        // Trade status
        priceHelper.applyStatus(nameText);

        // Price and change
        if (priceHelper.isActive() && symbol.getValue(83) != 0) {
            PriceTextView.showPrice(priceText, symbol, 83);
            PriceTextView.showValue(changeText, symbol, 116, getActivity(), (int) (sizeHelper.getDisplayMetrics().heightPixels * 13.0 / weightSum));
            PriceTextView.showValue(percentText, symbol, 117, getActivity(), (int) (sizeHelper.getDisplayMetrics().heightPixels * 13.0 / weightSum));
        } else {
            PriceTextView.showPrice(priceText, symbol, 0);
            PriceTextView.showValue(changeText, symbol, 6, getActivity(), (int) (sizeHelper.getDisplayMetrics().heightPixels * 13.0 / weightSum));
            PriceTextView.showValue(percentText, symbol, 7, getActivity(), (int) (sizeHelper.getDisplayMetrics().heightPixels * 13.0 / weightSum));
        }

        float defaultChangeSize = 13f;
        float subDefaultChangeSize = 12f;
        float fixChangeSize = 10f;
        // The percent text uses the same size as the change text
        float changeSize = defaultChangeSize;
        // A change text of six or more characters, such as "+12.50", drops both change and percent
        // from 13 to 12. Percent is then refitted into a width of 47 scaled, down to 10.
        if (changeText.length() >= 6) {
            changeSize = subDefaultChangeSize;
        }
        sizeHelper.setTextSize(changeSize, changeText);
        sizeHelper.setTextSize(changeSize, percentText);

        int contentWidth = sizeHelper.scaleWidth(47);
        ViewSizer.fitTextSize(sizeHelper, percentText, contentWidth, defaultChangeSize, fixChangeSize);

        // Price
        float defaultPriceSize = 30f;
        float subDefaultPriceSize = 25.5f;
        // A price text of eight or more characters, such as "1,234.50", uses 25.5 instead of 30.
        if (priceText.length() >= 8) {
            ScreenScaler.from(getActivity()).setTextSize(subDefaultPriceSize, priceText);
        } else {
            sizeHelper.setTextSize(defaultPriceSize, priceText);
        }

        // Single vol
        if (priceHelper.isActive() && 0 != symbol.getValue(84)) {
            singleVolText.setTextColor(QuoteColors.accentColor);
            int singleVolume = (int) symbol.getValue(84);
            VolumeTextFormatter.showVolume(singleVolText, String.valueOf(singleVolume));
        } else {
            singleVolText.setTextColor(QuoteColors.colorOf((int) symbol.getValue(40)));
            int singleVolume = (int) symbol.getValue(148);
            VolumeTextFormatter.showVolume(singleVolText, String.valueOf(singleVolume));
        }
        ViewSizer.fitTextSize(sizeHelper, singleVolText, singleVolText.getLayoutParams().width, 13f, 10d);
        // Total vol
        int totalVolume = (int) symbol.getValue(147);
        VolumeTextFormatter.showVolume(totalVolText, String.valueOf(totalVolume));

        // Order buy button
        setZeroLotButton(orderBuyButton, 12, "零股買進\n");

        // Order sell button
        setZeroLotButton(orderSellButton, 14, "零股賣出\n");
    }

    /**
     * Builds a two-line button label: the title, then the formatted field. With "零股買進\n" (5 chars)
     * and "25.50", iTextStart is 5. A "市價" value is coloured by its trend flag. Any other value is
     * first set alone so fitTextSize picks a size for it within 90% of the button width, and the
     * title gets a fixed scaled size of 13.
     */
    private void setZeroLotButton(Button button, int iTypeId, String strTitle) {
        String strContent = symbol.getFormattedValue(iTypeId);
        String strText = String.format("%s%s", strTitle, strContent);
        Spannable spannable = new SpannableString(strText);
        // indexOf finds the first match; for an empty value it returns 0, so the title span covers
        // nothing.
        int iTextStart = strText.indexOf(strContent);
        int iFontSize = 13;
        if (strContent.equals("市價")) {
            int iColor = QuoteColors.typeColor(symbol.getTrendFlag(iTypeId));
            spannable.setSpan(new ForegroundColorSpan(iColor), iTextStart, iTextStart + strContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            int iMinFontSize = 8;
            button.setText(strContent);
            ViewSizer.fitTextSize(sizeHelper, button, (int) (0.9 * button.getWidth()), iFontSize, iMinFontSize);
            spannable.setSpan(new AbsoluteSizeSpan(sizeHelper.scaleTextSize(iFontSize), false), 0, iTextStart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        button.setText(spannable);
    }

}
