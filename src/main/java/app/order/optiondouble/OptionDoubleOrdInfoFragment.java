/*
 * Shows a two-leg option order: each leg's commodity text and its buy, sell and last quote prices,
 * plus a hint line of the form "left op right = result", computed from live quotes according to
 * the strategy that OptionDoubleToolAnalyzer assigns to the two legs. Symbols, side flags and
 * order fields come from a DataSource, found on the parent fragment or host context in onAttach.
 * onDataLoaded and onRefresh2 rebuild everything through refreshOrderInfo, which resets the views,
 * resubscribes both symbols and classifies the strategy before drawing. Realtime quote callbacks
 * then redraw only the leg they touch and the hint line. The OrderInfoListener is told once per
 * cycle that a result exists, and the cycle restarts only through HintCallback.onReset.
 */
package app.order.optiondouble;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import app.layout.ScreenScaler;

import util.log.Logger;

import com.midero.aBkManager.AbkFacade;
import com.midero.aBkManager.symbol.SymbolQuote;

import com.garvario.securities.mBroker.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import jaltaNo.OrderServiceBinder;
import torbeVex.base.BaseFragment;
import melreRen.tools.mBkOptionDoubleTool.MBkOptionDoubleToolBuySellEnum;
import melreRen.tools.mBkOptionDoubleTool.MBkOptionDoubleToolTypeEnum;
import melreRen.tools.mBkOptionDoubleTool.OptionDoubleToolAnalyzer;
import melreRen.ui.component.PriceTextView;

public class OptionDoubleOrdInfoFragment extends BaseFragment {

    private TextView leg1CommodityText = null;
    private TextView leg1BuyPriceText = null;
    private TextView leg1SellPriceText = null;
    private TextView leg1LastPriceText = null;

    private TextView leg2CommodityText = null;
    private TextView leg2BuyPriceText = null;
    private TextView leg2SellPriceText = null;
    private TextView leg2LastPriceText = null;

    private TextView invalidHintText = null;
    private TextView leftPriceHintText = null;
    private TextView rightPriceHintText = null;

    private TextView resultHintText = null;
    private TextView operationHintText = null;
    private Group hintGroup = null;

    /**
     * Drawable resource that resetPriceTextView puts on every price cell, which clears any
     * highlight set earlier from operateBackgroundShape.
     */
    private int neutralBackgroundColor = R.drawable.mbkui_color_Transparent;
    /**
     * Highlight drawable that bindLegPrices puts on the cell opposite a leg's side: the sell cell
     * for a buy leg, the buy cell for a sell leg.
     */
    private int operateBackgroundShape = R.drawable.mbkapp_shape_order_operate_future_option_double_ord_info_textview;

    /**
     * Both are set in onAttach and cleared in onDetach. Every use checks for null, so work done
     * while detached falls back to defaults.
     */
    private DataSource dataSource = null;
    private OrderInfoListener orderInfoListener = null;

    /**
     * Symbols are set only by subscribeQuotes and cleared by unsubscribeQuotes, and they decide
     * which realtime updates onQuoteUpdate accepts. The NotAllAbove default adds no highlight, and
     * updateResultHints reads the sell-price item for it.
     */
    private String leg1Symbol = null;
    private MBkOptionDoubleToolBuySellEnum leg1BuySell = MBkOptionDoubleToolBuySellEnum.MBkOptionDoubleToolBuySellEnum_NotAllAbove;
    private String leg2Symbol = null;
    private MBkOptionDoubleToolBuySellEnum leg2BuySell = MBkOptionDoubleToolBuySellEnum.MBkOptionDoubleToolBuySellEnum_NotAllAbove;
    /**
     * Taken from quoteManager.getQuote right after subscribing. A quote is null when its leg has
     * no symbol, and then formatQuoteValue yields "-".
     */
    private SymbolQuote leg1Quote = null;
    private SymbolQuote leg2Quote = null;
    /**
     * Null when either symbol is empty; updateResultHints then shows the invalid hint instead of
     * the calculation.
     */
    private MBkOptionDoubleToolTypeEnum strategyType = null;

    // 追蹤結果是否已通知
    private boolean resultNotified = false;

    /**
     * Gates only the listener notification on the normal path. A null quote counts as not loaded,
     * so both legs must be subscribed and loaded.
     */
    private boolean areBothQuotesReady()
    {
        boolean leg1Ready = (leg1Quote != null) ? leg1Quote.isLoaded() : false;
        boolean leg2Ready = (leg2Quote != null) ? leg2Quote.isLoaded() : false;
        return leg1Ready && leg2Ready;
    }

    /** 取得報價欄位值，若無報價則回傳 "-" */
    private String formatQuoteValue(SymbolQuote quote, int idxItem)
    {
        return (quote != null) ? quote.formatItem(idxItem) : "-";
    }

    /**
     * Implemented by the parent fragment or host context. Side strings are matched as "B" or "S".
     * getLeg1Price and getLeg2SellPrice feed the commodity cells, while getLeg1BuyPrice and
     * getLeg2Price are compared as integers only to order the spread hint.
     */
    public interface DataSource {
        String getLeg1Symbol();
        String getLeg2Symbol();
        OrderServiceBinder getOrderService();
        String getLeg1BuyPrice();
        String getLeg1Price();
        String getLeg1BuySell();
        String getLeg2BuySell();
        String getLeg2Price();
        String getLeg2SellPrice();
    }

    /**
     * Fired at most once between HintCallback.onReset calls, when a result line first becomes
     * available.
     */
    public interface OrderInfoListener {
        void onResultChanged();
    }

    // ==================== Base override ====================

    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_fragment_order_operate_future_option_double_ord_info;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onReleaseView() {

    }

    @Override
    protected void bindViews(LayoutInflater inflater, View root) {
        leg1CommodityText = root.findViewById(R.id.tv_Value_Leg1_Commym);
        leg1BuyPriceText = root.findViewById(R.id.tv_Value_Leg1_Buy_Price);
        leg1SellPriceText = root.findViewById(R.id.tv_Value_Leg1_Sell_Price);
        leg1LastPriceText = root.findViewById(R.id.tv_Value_Leg1_Last_Price);

        leg2CommodityText = root.findViewById(R.id.tv_Value_Leg2_Commym);
        leg2BuyPriceText = root.findViewById(R.id.tv_Value_Leg2_Buy_Price);
        leg2SellPriceText = root.findViewById(R.id.tv_Value_Leg2_Sell_Price);
        leg2LastPriceText = root.findViewById(R.id.tv_Value_Leg2_Last_Price);

        invalidHintText = root.findViewById(R.id.tv_Hint_InValid);
        leftPriceHintText = root.findViewById(R.id.tv_Hint_Left_Price);
        rightPriceHintText = root.findViewById(R.id.tv_Hint_Right_Price);

        resultHintText = root.findViewById(R.id.tv_Hint_Result);
        operationHintText = root.findViewById(R.id.tv_Hint_Operation);
        hintGroup = root.findViewById(R.id.hint_group);
    }

    @Override
    protected void setupFragments(androidx.fragment.app.FragmentManager fm, View root) {

    }

    @Override
    protected void setupListeners(View root) {

    }

    @Override
    protected void bindPresenter(View root, ScreenScaler scaler) {
        // Title and label views are scaled by id here because bindViews keeps no fields for them.
        scaler.scaleTextView(root.findViewById(R.id.tv_title_Commym));
        scaler.scaleTextView(root.findViewById(R.id.tv_title_Buy_Price));
        scaler.scaleTextView(root.findViewById(R.id.tv_title_Sell_Price));
        scaler.scaleTextView(root.findViewById(R.id.tv_title_LastPrice));
        scaler.scaleTextView(root.findViewById(R.id.tv_Hint_Text_Price));
        scaler.scaleTextView(root.findViewById(R.id.tv_Hint_Left_Equal));
        scaler.scaleTextView(root.findViewById(R.id.tv_Hint_Right_Equal));

        scaler.scaleTextView(leg1CommodityText);
        scaler.scaleTextView(leg1BuyPriceText);
        scaler.scaleTextView(leg1SellPriceText);
        scaler.scaleTextView(leg1LastPriceText);

        scaler.scaleTextView(leg2CommodityText);
        scaler.scaleTextView(leg2BuyPriceText);
        scaler.scaleTextView(leg2SellPriceText);
        scaler.scaleTextView(leg2LastPriceText);

        scaler.scaleTextView(leftPriceHintText);
        scaler.scaleTextView(rightPriceHintText);

        scaler.scaleTextView(resultHintText);
        scaler.scaleTextView(operationHintText);
        scaler.scaleTextView(invalidHintText);
    }

    // ==================== Related to fragment & OrderService ====================

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked first and the context second, so when both implement an
        // interface, the host context's implementation wins.
        Fragment parent = getParentFragment();

        if (parent instanceof DataSource) {
            dataSource = (DataSource) parent;
        }
        if (parent instanceof OrderInfoListener) {
            orderInfoListener = (OrderInfoListener) parent;
        }

        if (context instanceof DataSource) {
            dataSource = (DataSource) context;
        }
        if (context instanceof OrderInfoListener) {
            orderInfoListener = (OrderInfoListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that later refreshes skip the data source and no callback reaches a detached
        // host.
        dataSource = null;
        orderInfoListener = null;
    }

    @Override
    protected OrderServiceBinder createOrderService() {
        // The order service comes from the data source, so it is null when neither the parent nor
        // the context implements DataSource.
        if (null != dataSource)
            return dataSource.getOrderService();
        return null;
    }

    @Override
    public void onDataLoaded() {
        // Any load triggers a full rebuild, not a partial update.
        refreshOrderInfo();
    }

    @Override
    protected void onRefresh2() {
        refreshOrderInfo();
    }

    @Override
    protected void onDataUnloaded() {
        // Drops both subscriptions and clears the symbols, so realtime updates match no leg until
        // the next refresh.
        unsubscribeQuotes();
    }

    //---------------------------------------------------------------------------------------------- MAIN function ------------------------------------------------------------------------------------------------------------------------

    private void refreshOrderInfo() {
        // Reset must come first: it clears the highlights and side flags that bindLegPrices only
        // ever adds. subscribeQuotes then sets the symbols and quote objects that classification
        // and drawing read.
        resetAllViews();
        subscribeQuotes();

        String leg1Price = null;
        String leg2Price = null;

        if (dataSource != null) {
            leg1BuySell = parseBuySellEnum(dataSource.getLeg1BuySell());
            leg2BuySell = parseBuySellEnum(dataSource.getLeg2BuySell());
            leg1Price = dataSource.getLeg1Price();
            // Leg 1's cell text comes from getLeg1Price and leg 2's from getLeg2SellPrice; both
            // are shown in the commodity cells, not in the price cells.
            leg2Price = dataSource.getLeg2SellPrice();
        }

        // Classification needs both symbols; with either one missing, the hint line stays invalid.
        if (!TextUtils.isEmpty(leg1Symbol) && !TextUtils.isEmpty(leg2Symbol)) {
            strategyType = OptionDoubleToolAnalyzer.getInstance().classifyStrategy(
                    leg1Symbol, leg1BuySell, leg2Symbol, leg2BuySell
            );
        } else {
            strategyType = null;
        }

        updateAllLegs(leg1Price, leg2Price);
    }

    // ==================== UI update ====================

    private void resetAllViews()
    {
        // Side flags go back to NotAllAbove, so a failed or absent data source leaves no stale
        // highlight or item choice.
        leg1BuySell = MBkOptionDoubleToolBuySellEnum.MBkOptionDoubleToolBuySellEnum_NotAllAbove;
        leg2BuySell = MBkOptionDoubleToolBuySellEnum.MBkOptionDoubleToolBuySellEnum_NotAllAbove;
        resetAllPriceViews();
        showNoDataHints();
    }

    private void showNoDataHints()
    {
        // All four hint parts get the dash text and the calculation group is hidden until
        // updateResultHints succeeds.
        operationHintText.setText(R.string.mbkapp_string_activity_order_request_nodata_fill_dash);
        leftPriceHintText.setText(R.string.mbkapp_string_activity_order_request_nodata_fill_dash);
        resultHintText.setText(R.string.mbkapp_string_activity_order_request_nodata_fill_dash);
        rightPriceHintText.setText(R.string.mbkapp_string_activity_order_request_nodata_fill_dash);

        hintGroup.setVisibility(View.INVISIBLE);
        invalidHintText.setVisibility(View.VISIBLE);
    }

    private void resetPriceTextView(TextView textView) {
        // Restores the neutral background, dash text and white text colour, so the next
        // bindLegPrices starts from a plain cell.
        textView.setBackground(getResources().getDrawable(neutralBackgroundColor));
        textView.setText(R.string.mbkapp_string_activity_order_request_nodata_fill_dash);
        textView.setTextColor(getResources().getColor(R.color.mbkui_color_White));
    }

    private void resetAllPriceViews() {
        resetPriceTextView(leg1BuyPriceText);
        resetPriceTextView(leg2BuyPriceText);
        resetPriceTextView(leg1SellPriceText);
        resetPriceTextView(leg2SellPriceText);
        resetPriceTextView(leg1LastPriceText);
        resetPriceTextView(leg2LastPriceText);
    }

    private void setLegCommodityText(String symbol, String price, TextView target)
    {
        // The passed text wins. When it is empty, the symbol key from AbkFacade for symbol type
        // 109 is shown, and when both are empty, the dash.
        String finalText = price;
        if (true == TextUtils.isEmpty(finalText))
        {
            // fallback
            if (!TextUtils.isEmpty(symbol))
                finalText = AbkFacade.getSymbolKey((byte) 109, symbol);
        }

        if (!TextUtils.isEmpty(finalText))
            target.setText(finalText);
        else
            target.setText(R.string.mbkapp_string_activity_order_request_nodata_fill_dash);
    }

    private void bindLegPrices(
            SymbolQuote quote,
            MBkOptionDoubleToolBuySellEnum buySell,
            TextView buyPriceView, TextView sellPriceView, TextView lastPriceView
    ) {
        // item 0: last price, 12: buy price, 14: sell price
        if (quote != null) {
            // Cells are filled only when a quote exists; otherwise they keep the dash from the
            // reset.
            PriceTextView.showQuoteItem(lastPriceView, quote, 0);
            PriceTextView.showQuoteItem(buyPriceView, quote, 12);
            PriceTextView.showQuoteItem(sellPriceView, quote, 14);
        }

        // A NotAllAbove leg leaves both cells with whatever background they already had.
        if (buySell == MBkOptionDoubleToolBuySellEnum.MBkOptionDoubleToolBuySellEnum_Buy) {
            sellPriceView.setBackground(getResources().getDrawable(operateBackgroundShape));
        } else if (buySell == MBkOptionDoubleToolBuySellEnum.MBkOptionDoubleToolBuySellEnum_Sell) {
            buyPriceView.setBackground(getResources().getDrawable(operateBackgroundShape));
        }
    }

    private void updateResultHints()
    {
        // 雙合約結果更新
        if (strategyType != null)
        {
            // 賣出用買價 (12)，否則用賣價 (14)
            int leg1ItemIndex = (leg1BuySell == MBkOptionDoubleToolBuySellEnum.MBkOptionDoubleToolBuySellEnum_Sell) ? 12 : 14;
            // As for leg 1, a NotAllAbove leg also uses item 14.
            int leg2ItemIndex = (leg2BuySell == MBkOptionDoubleToolBuySellEnum.MBkOptionDoubleToolBuySellEnum_Sell) ? 12 : 14;

            // These data source values only choose which leg is written first. The numbers in the
            // hint always come from the live quotes.
            String leg1BuyPrice = "";
            String leg2Price = "";
            if (dataSource != null)
            {
                leg1BuyPrice = dataSource.getLeg1BuyPrice();
                leg2Price = dataSource.getLeg2Price();
            }

            // operation keeps "-" in every case except straddles and strangles, so those other
            // hints read as a subtraction.
            String leftValue = "-";
            String rightValue = "-";
            String result = "-";
            String operation = "-";

            switch (strategyType) {

                case MBkOptionDoubleToolTypeEnum_PriceDiff_Long_Call:
                case MBkOptionDoubleToolTypeEnum_PriceDiff_Short_Call:
                {
                    // A higher integer leg1BuyPrice puts leg 2 first. Example: "18100" against
                    // "18000" gives leg 2's quote minus leg 1's. "18000" against "18100", or two
                    // unparsable values that both become 0, give leg 1 minus leg 2.
                    int inputLeg1 = parseIntSafe(leg1BuyPrice);
                    int inputLeg2 = parseIntSafe(leg2Price);
                    if (inputLeg1 > inputLeg2) {
                        String one = formatQuoteValue(leg2Quote, leg2ItemIndex);
                        String two = formatQuoteValue(leg1Quote, leg1ItemIndex);
                        leftValue = one;
                        rightValue = two;
                        // toBigDecimalSafe turns "-" into zero, so a missing quote still gives a
                        // number; "-" minus "35" yields "-35".
                        result = toBigDecimalSafe(one).subtract(toBigDecimalSafe(two)).toString();
                    } else {
                        String one = formatQuoteValue(leg1Quote, leg1ItemIndex);
                        String two = formatQuoteValue(leg2Quote, leg2ItemIndex);
                        leftValue = one;
                        rightValue = two;
                        result = toBigDecimalSafe(one).subtract(toBigDecimalSafe(two)).toString();
                    }
                    break;
                }

                case MBkOptionDoubleToolTypeEnum_PriceDiff_Long_Put:
                case MBkOptionDoubleToolTypeEnum_PriceDiff_Short_Put: {
                    // The comparison is reversed for puts: leg 2 goes first only when leg1BuyPrice
                    // is lower, for example "18000" against "18100".
                    int inputLeg1 = parseIntSafe(leg1BuyPrice);
                    int inputLeg2 = parseIntSafe(leg2Price);
                    if (inputLeg1 < inputLeg2) {
                        String one = formatQuoteValue(leg2Quote, leg2ItemIndex);
                        String two = formatQuoteValue(leg1Quote, leg1ItemIndex);
                        leftValue = one;
                        rightValue = two;
                        result = toBigDecimalSafe(one).subtract(toBigDecimalSafe(two)).toString();
                    } else {
                        String one = formatQuoteValue(leg1Quote, leg1ItemIndex);
                        String two = formatQuoteValue(leg2Quote, leg2ItemIndex);
                        leftValue = one;
                        rightValue = two;
                        result = toBigDecimalSafe(one).subtract(toBigDecimalSafe(two)).toString();
                    }
                    break;
                }

                case MBkOptionDoubleToolTypeEnum_MonthDiff_Buy_Call:
                case MBkOptionDoubleToolTypeEnum_MonthDiff_Buy_Put: {
                    // Month spreads compare the legs' symbol keys as integers and put leg 2 first
                    // when leg 1's key is smaller. Keys that are not plain integers both parse to
                    // 0, tie, and fall to leg 1 minus leg 2.
                    String leg1Key = AbkFacade.getSymbolKey((byte) 109, leg1Symbol);
                    String leg2Key = AbkFacade.getSymbolKey((byte) 109, leg2Symbol);
                    int inputLeg1 = parseIntSafe(leg1Key);
                    int inputLeg2 = parseIntSafe(leg2Key);
                    if (inputLeg1 < inputLeg2)
                    {
                        String one = formatQuoteValue(leg2Quote, leg2ItemIndex);
                        String two = formatQuoteValue(leg1Quote, leg1ItemIndex);
                        leftValue = one;
                        rightValue = two;
                        result = toBigDecimalSafe(one).subtract(toBigDecimalSafe(two)).toString();
                    }
                    else
                    {
                        String one = formatQuoteValue(leg1Quote, leg1ItemIndex);
                        String two = formatQuoteValue(leg2Quote, leg2ItemIndex);
                        leftValue = one;
                        rightValue = two;
                        result = toBigDecimalSafe(one).subtract(toBigDecimalSafe(two)).toString();
                    }
                    break;
                }

                case MBkOptionDoubleToolTypeEnum_Straddle_Buy:
                case MBkOptionDoubleToolTypeEnum_Straddle_Sell:
                case MBkOptionDoubleToolTypeEnum_Strangle_Buy:
                case MBkOptionDoubleToolTypeEnum_Strangle_Sell: {
                    // Straddles and strangles add the two quotes; for example, leg 2 "120" plus
                    // leg 1 "95.5" gives "215.5".
                    String one = formatQuoteValue(leg2Quote, leg2ItemIndex);
                    String two = formatQuoteValue(leg1Quote, leg1ItemIndex);
                    leftValue = one;
                    rightValue = two;
                    result = toBigDecimalSafe(one).add(toBigDecimalSafe(two)).toString();
                    operation = "+";
                    break;
                }

                case MBkOptionDoubleToolTypeEnum_Conversions_Short:
                case MBkOptionDoubleToolTypeEnum_Reversals_Long:
                {
                    // The order depends only on whether leg 1's symbol ends in "P": then it is leg
                    // 1 minus leg 2, otherwise leg 2 minus leg 1.
                    if (leg1Symbol.endsWith("P")) {
                        String one = formatQuoteValue(leg1Quote, leg1ItemIndex);
                        String two = formatQuoteValue(leg2Quote, leg2ItemIndex);
                        leftValue = one;
                        rightValue = two;
                        result = toBigDecimalSafe(one).subtract(toBigDecimalSafe(two)).toString();
                    } else {
                        String one = formatQuoteValue(leg2Quote, leg2ItemIndex);
                        String two = formatQuoteValue(leg1Quote, leg1ItemIndex);
                        leftValue = one;
                        rightValue = two;
                        result = toBigDecimalSafe(one).subtract(toBigDecimalSafe(two)).toString();
                    }
                    break;
                }

                default: {
                    // For any other strategy type, the listener is notified once right away
                    // without waiting for quotes, and the return skips the hint text updates
                    // below.
                    if (!resultNotified) {
                        resultNotified = true;
                        resultHintText.setText("-");
                        if (null != orderInfoListener)
                            orderInfoListener.onResultChanged();
                    }
                    hintGroup.setVisibility(View.INVISIBLE);
                    invalidHintText.setVisibility(View.VISIBLE);
                    return;
                }
            }

            // Every handled strategy reaches here and shows its full line, even when a quote is
            // still missing and reads as zero.
            leftPriceHintText.setText(leftValue);
            rightPriceHintText.setText(rightValue);
            operationHintText.setText(operation);
            resultHintText.setText(result);

            hintGroup.setVisibility(View.VISIBLE);
            invalidHintText.setVisibility(View.INVISIBLE);

            // The notification waits until both quotes are loaded, so an early draw from missing
            // quotes does not count, and later redraws never notify again before a reset.
            if (!resultNotified && areBothQuotesReady()) {
                resultNotified = true;
                if (null != orderInfoListener)
                    orderInfoListener.onResultChanged();
            }
        } else {
            hintGroup.setVisibility(View.INVISIBLE);
            invalidHintText.setVisibility(View.VISIBLE);
        }
    }

    private void updateAllLegs(String leg1Price, String leg2Price)
    {
        // Highlights are added here on top of the neutral cells left by resetAllViews.
        bindLegPrices(leg1Quote, leg1BuySell, leg1BuyPriceText, leg1SellPriceText, leg1LastPriceText);
        bindLegPrices(leg2Quote, leg2BuySell, leg2BuyPriceText, leg2SellPriceText, leg2LastPriceText);

        setLegCommodityText(leg1Symbol, leg1Price, leg1CommodityText);
        setLegCommodityText(leg2Symbol, leg2Price, leg2CommodityText);

        updateResultHints();
    }

    // ==================== Parsing ====================

    private BigDecimal toBigDecimalSafe(String value) {
        // Any non-numeric string, such as "-", gives zero. BigDecimal keeps scale, so "12.50"
        // minus "2.5" prints "10.00".
        try {
            return new BigDecimal(value);
        } catch (NumberFormatException e) {
            return new BigDecimal(0);
        }
    }

    private int parseIntSafe(String value) {
        try {
            // Null, empty, decimal such as "18000.5", or out-of-range strings all give 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private MBkOptionDoubleToolBuySellEnum parseBuySellEnum(String bsString) {
        // Matching is exact and case-sensitive: only "B" and "S" map to sides. Empty or any other
        // value is logged and treated as NotAllAbove.
        if (true == TextUtils.isEmpty(bsString)) {
            Logger.log("RDLog", "空的bsString:" + bsString);
            return MBkOptionDoubleToolBuySellEnum.MBkOptionDoubleToolBuySellEnum_NotAllAbove;
        } else if (true == bsString.equals("B")) {
            return MBkOptionDoubleToolBuySellEnum.MBkOptionDoubleToolBuySellEnum_Buy;
        } else if (true == bsString.equals("S")) {
            return MBkOptionDoubleToolBuySellEnum.MBkOptionDoubleToolBuySellEnum_Sell;
        } else {
            Logger.log("RDLog", "未預期的bsString:" + bsString);
            return MBkOptionDoubleToolBuySellEnum.MBkOptionDoubleToolBuySellEnum_NotAllAbove;
        }
    }

    // ==================== realtime trigger ====================

    /** 雙合約報價更新 handler */
    @Override
    public void onRangeUpdated(byte SymbolType, String SymbolKey, ArrayList<Integer> idxItemIDArray)
    {
        // Range and list updates share one handler.
        onQuoteUpdate(SymbolType, SymbolKey, idxItemIDArray);
    }

    @Override
    public void onListUpdated(byte SymbolType, String SymbolKey, ArrayList<Integer> idxItemIDArray)
    {
        onQuoteUpdate(SymbolType, SymbolKey, idxItemIDArray);
    }

    private void onQuoteUpdate(byte SymbolType, String SymbolKey, ArrayList<Integer> idxItemIDArray)
    {
        // Only symbol type 109 updates count, and only when the key equals a current leg symbol. A
        // symbol used on both legs updates both.
        if (SymbolType == 109)
        {
            // 更新腿1
            if (SymbolKey.equals(leg1Symbol))
            {
                // A last-price change redraws only that cell, because the hint does not read item
                // 0.
                if (true == idxItemIDArray.contains(0))
                    PriceTextView.showQuoteItem(leg1LastPriceText, leg1Quote, 0);

                if (true == idxItemIDArray.contains(12)
                        || true == idxItemIDArray.contains(14))
                {
                    // Buy or sell price changes rebind the leg and recompute the hint, since the
                    // hint reads items 12 and 14.
                    bindLegPrices(leg1Quote, leg1BuySell, leg1BuyPriceText, leg1SellPriceText, leg1LastPriceText);
                    updateResultHints();
                }
            }
            // 更新腿2
            if (SymbolKey.equals(leg2Symbol))
            {
                if (true == idxItemIDArray.contains(0))
                    PriceTextView.showQuoteItem(leg2LastPriceText, leg2Quote, 0);

                if (true == idxItemIDArray.contains(12)
                        || true == idxItemIDArray.contains(14))
                {
                    bindLegPrices(leg2Quote, leg2BuySell, leg2BuyPriceText, leg2SellPriceText, leg2LastPriceText);
                    updateResultHints();
                }
            }
        }
    }

    // ==================== Quote subscription ====================

    private void subscribeQuotes() {
        // Without a data source or quote manager nothing changes, and the previous symbols and
        // quotes stay in place.
        if (dataSource == null) return;
        if (quoteManager == null) return;

        // Unsubscribing first releases the previous symbols before they are overwritten, so
        // changing a leg leaves no old subscription behind.
        unsubscribeQuotes();
        leg1Symbol = dataSource.getLeg1Symbol();
        leg1Quote = null;
        if (!TextUtils.isEmpty(leg1Symbol)) {
            quoteManager.subscribe((byte) 109, leg1Symbol);
            // The quote object is fetched after subscribing and kept, so realtime handlers read it
            // directly.
            leg1Quote = quoteManager.getQuote((byte) 109, leg1Symbol);
        }

        leg2Symbol = dataSource.getLeg2Symbol();
        leg2Quote = null;
        if (!TextUtils.isEmpty(leg2Symbol)) {
            quoteManager.subscribe((byte) 109, leg2Symbol);
            leg2Quote = quoteManager.getQuote((byte) 109, leg2Symbol);
        }
    }

    /**
     * The symbols are cleared even without a quote manager, which stops onQuoteUpdate from
     * matching. The quote objects themselves are kept.
     */
    private void unsubscribeQuotes() {
        if (quoteManager != null) {
            if (!TextUtils.isEmpty(leg1Symbol))
                quoteManager.unsubscribe((byte) 109, leg1Symbol);
            if (!TextUtils.isEmpty(leg2Symbol))
                quoteManager.unsubscribe((byte) 109, leg2Symbol);
        }
        leg1Symbol = null;
        leg2Symbol = null;
    }

    // ==================== Hint Callback ====================

    public interface HintCallback {
        void onReset();
        String getHintText();
    }

    /**
     * onReset re-arms the one-time notification and rebuilds the whole view. getHintText returns
     * whatever the result hint currently shows.
     */
    private HintCallback hintCallback = new HintCallback() {
        @Override
        public void onReset() {
            resultNotified = false;
            refreshOrderInfo();
        }
        @Override
        public String getHintText() {
            return resultHintText.getText().toString();
        }
    };

    /**
     * Returns the same instance on every call.
     */
    public HintCallback getHintCallback() {
        return hintCallback;
    }
}
