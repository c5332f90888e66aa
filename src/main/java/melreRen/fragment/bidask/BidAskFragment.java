/*
 * Shows a five-level bid/ask ladder for one symbol, fills it from a SymbolQuote, and forwards row
 * taps as order prices. onAttach finds a SymbolProvider and an OrderListener on the parent
 * fragment or the host context. onDataLoaded and onRefresh2 register the provided symbol with
 * quoteManager and draw the ladder. After that, onListUpdated and onRangeUpdated redraw it
 * whenever an update names the same serviceId and symbolId. Each redraw also sums both sides'
 * volumes into bidTotal and askTotal, sets the three-bar ratios, and shows the level-1 underline
 * when that price equals the reference price.
 */
package melreRen.fragment.bidask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import melreRen.base.BaseLayoutFragment;
import melreRen.base.QuoteService;
import melreRen.fragment.quote.T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType;
import melreRen.tools.TradeStatusHelper;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.ThreeBarViewReverse;
import melreRen.ui.component.viewPager.VolumeTextFormatter;

import util.log.Logger;

import java.util.ArrayList;

public class BidAskFragment extends BaseLayoutFragment {

    /**
     * Both collaborators are assigned in onAttach and cleared in onDetach. Every user null-checks
     * them, so the fragment does nothing while detached.
     */
    private SymbolProvider symbolProvider;
    private OrderListener orderListener;

    /**
     * serviceId and symbolId identify the symbol currently registered with quoteManager. A null
     * symbolId means nothing is registered, and the pair filters incoming update callbacks.
     */
    private byte serviceId = 0;
    private String symbolId = null;
    /**
     * Shared by refreshQuote, updateLastPriceLines and the click listener. When it is null,
     * refreshQuote draws nothing and row taps send no price.
     */
    private SymbolQuote symbolQuote = null;
    private TradeStatusHelper bidAskCalculator = null;

    private TextView buyPrice1 = null;
    private TextView buyVolume1 = null;
    private View buyLastPriceLine1 = null;
    private TextView buyPrice2 = null;
    private TextView buyVolume2 = null;
    private TextView buyPrice3 = null;
    private TextView buyVolume3 = null;
    private TextView buyPrice4 = null;
    private TextView buyVolume4 = null;
    private TextView buyPrice5 = null;
    private TextView buyVolume5 = null;

    private TextView sellPrice1 = null;
    private TextView sellVolume1 = null;
    private View sellLastPriceLine1 = null;
    private TextView sellPrice2 = null;
    private TextView sellVolume2 = null;
    private TextView sellPrice3 = null;
    private TextView sellVolume3 = null;
    private TextView sellPrice4 = null;
    private TextView sellVolume4 = null;
    private TextView sellPrice5 = null;
    private TextView sellVolume5 = null;

    private TextView buyVolumeTitle = null;
    private TextView buyPriceTitle = null;
    private TextView sellPriceTitle = null;
    private TextView sellVolumeTitle = null;
    private TextView buyTotalTitle = null;

    private TextView bidTotalVolumeView = null;
    private TextView askTotalVolumeView = null;
    private ThreeBarViewReverse threeBarView;
    private TextView sellTotalTitle = null;

    private View verticalDivider1 = null;
    private View verticalDivider2 = null;
    private View verticalDivider3 = null;

    private LinearLayout buyRow1 = null;
    private LinearLayout sellRow1 = null;
    private LinearLayout buyRow2 = null;
    private LinearLayout sellRow2 = null;
    private LinearLayout buyRow3 = null;
    private LinearLayout sellRow3 = null;
    private LinearLayout buyRow4 = null;
    private LinearLayout sellRow4 = null;
    private LinearLayout buyRow5 = null;
    private LinearLayout sellRow5 = null;
    private RelativeLayout barContainer = null;

    /**
     * Written by sumVolumes as a side effect and read right after in refreshQuote for the bar
     * ratios, so the sums must run first.
     */
    private double bidTotal;
    private double askTotal;

    /**
     * One listener serves all ten rows and tells them apart by view id. Each row maps to the same
     * price field index that refreshQuote draws into that row.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (null == orderListener) {
                return;
            }

            // An id matching no row keeps colId 0 and the SELL type, so the price is read from
            // field 0.
            E_StockGridQuoteColumnBSType eBSType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            int colId = 0;
            int viewId = v.getId();

            // Buy rows use fields 12, 16, 20, 24 and 28, stepping by 4 from level 1 to 5. Sell
            // rows use 14 through 30 the same way.
            if (ViewIds.linearLayout_buy1 == viewId) {
                colId = 12;
                eBSType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
            } else if (ViewIds.linearLayout_buy2 == viewId) {
                colId = 16;
                eBSType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
            } else if (ViewIds.linearLayout_buy3 == viewId) {
                colId = 20;
                eBSType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
            } else if (ViewIds.linearLayout_buy4 == viewId) {
                colId = 24;
                eBSType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
            } else if (ViewIds.linearLayout_buy5 == viewId) {
                colId = 28;
                eBSType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
            } else if (ViewIds.linearLayout_sell1 == viewId) {
                colId = 14;
                eBSType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            } else if (ViewIds.linearLayout_sell2 == viewId) {
                colId = 18;
                eBSType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            } else if (ViewIds.linearLayout_sell3 == viewId) {
                colId = 22;
                eBSType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            } else if (ViewIds.linearLayout_sell4 == viewId) {
                colId = 26;
                eBSType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            } else if (ViewIds.linearLayout_sell5 == viewId) {
                colId = 30;
                eBSType = E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            }

            // Only NumberFormatException is caught and logged; any other exception from the quote
            // or the listener propagates.
            try {

                double price = 0;
                // With no quote the price stays 0, so the check below sends nothing to the
                // listener.
                if (symbolQuote != null) {
                    price = symbolQuote.getValue(colId);
                }

                // A price of exactly 0 sends no order price and no click.
                if (price != 0) {
                    // Outside ±9999999 the row's value is not used as a price. For example,
                    // 12345678 sends field 0 and column id 999 instead. symbolQuote is non-null
                    // here because a nonzero price could only come from it.
                    if (price > 9999999 || price < -9999999) {
                        Double lastPrice = symbolQuote.getValue(0);
                        // In both branches setOrderPrice runs before onPriceClicked, so the
                        // listener already holds the new price when it handles the click.
                        orderListener.setOrderPrice(lastPrice);
                        orderListener.onPriceClicked(999, eBSType, quoteManager);
                    } else {
                        orderListener.setOrderPrice(price);
                        orderListener.onPriceClicked(colId, eBSType, quoteManager);
                    }
                }

            } catch (NumberFormatException ex) {
                Logger.d("RDLog:", ex);
            }
        }
    };

    /**
     * Adds the integer volume strings, skipping "-" entries. For example, "10","-","5","-","-"
     * gives 15, and with "BID" bidTotal becomes 15. Any other non-integer text makes
     * Integer.parseInt throw, and refreshQuote does not catch it. A label other than BID or ASK
     * still returns the sum but updates neither total. The int sum wraps past Integer.MAX_VALUE.
     */
    private String sumVolumes(String bidOrAsk, ArrayList<String> volumes) {
        int total = 0;
        for (String v : volumes) {
            if (v.equals("-")) {
                continue;
            }
            int vol = Integer.parseInt(v);
            total += vol;
        }
        if (bidOrAsk.equals("BID")) {
            bidTotal = total;
        } else if (bidOrAsk.equals("ASK")) {
            askTotal = total;
        }

        return String.valueOf(total);
    }

    /**
     * The previous symbol is unregistered before the new one is registered. On an early return,
     * symbolQuote still holds the previous quote, so refreshQuote keeps drawing it. This path also
     * builds bidAskCalculator for the bound symbol.
     */
    private void bindSymbol() {
        // Uses the ids from the previous bind, so the old subscription is dropped even if no new
        // symbol follows.
        if (symbolId != null) {
            quoteManager.unregisterSymbol(serviceId, symbolId);
        }

        if (symbolProvider == null) {
            return;
        }

        SymbolObj symbol = symbolProvider.getSymbol();
        if (symbol == null) {
            return;
        }

        // The ids are stored before registering so that update callbacks for this symbol pass the
        // filter in onListUpdated and onRangeUpdated.
        serviceId = symbol.getServiceId();
        symbolId = symbol.getSymbolId();
        quoteManager.registerSymbol(serviceId, symbolId);
        symbolQuote = quoteManager.getSymbolQuote(serviceId, symbolId);
        SymbolDetail symbolDetail = quoteManager.getSymbolDetail(serviceId, symbolId);
        bidAskCalculator = new TradeStatusHelper(symbolQuote, symbolDetail);
        refreshQuote();
    }

    /**
     * Only ever shrinks the view's height to the scaled 0.5 limit. If the limit is 2 and the line
     * is 6 tall, it becomes 2, while a 1-tall line stays 1. A null view or null layout params
     * leaves everything unchanged.
     */
    private void capLineHeight(View lineText) {

        if (lineText == null) {
            return;
        }

        if (lineText.getLayoutParams() == null) {
            return;
        }

        int contentHeight = ScreenScaler.getInstance(getContext()).scaleHeight(0.5d);
        ViewGroup.LayoutParams dimen = lineText.getLayoutParams();

        if (dimen.height > contentHeight) {
            dimen.height = contentHeight;
            lineText.setLayoutParams(dimen);
        }

    }

    /**
     * This requires a non-null symbolQuote and bidAskCalculator. bindSymbol and onRefresh2 assign
     * bidAskCalculator. Only level 1 is compared, using exact double equality.
     */
    private void updateLastPriceLines(int buyCol, View buyUnderline, int sellCol, View sellUnderline) {

        double priceBuy = symbolQuote.getValue(buyCol);
        double priceSell = symbolQuote.getValue(sellCol);
        double lastPrice;

        // When the helper asks for it, field 83 is the reference instead of field 0
        if (bidAskCalculator.shouldShowTag()) {
            lastPrice = symbolQuote.getValue(83);
        } else {
            lastPrice = symbolQuote.getValue(0);
        }

        // With a zero reference, the underlines keep their current visibility and their heights
        // are not capped.
        if (lastPrice == 0) {
            return;
        }

        // Runs on every redraw that has a nonzero reference, and it changes nothing once a height
        // is already within the limit.
        capLineHeight(buyUnderline);
        capLineHeight(sellUnderline);

        // For example, bid 10.5 with reference 10.5 shows the buy underline. When bid and ask both
        // equal the reference, both underlines show.
        if (priceBuy == lastPrice) {
            buyUnderline.setVisibility(View.VISIBLE);
        } else {
            buyUnderline.setVisibility(View.GONE);
        }

        if (priceSell == lastPrice) {
            sellUnderline.setVisibility(View.VISIBLE);
        } else {
            sellUnderline.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws from the current symbolQuote and does nothing while it is null. Each level pairs a
     * price field with the next index as its volume: buy 12/13 through 28/29, sell 14/15 through
     * 30/31. It requires bindViews to have set every view, and updateLastPriceLines needs
     * bidAskCalculator.
     */
    public void refreshQuote() {
        if (symbolQuote == null) {
            return;
        }

        {
            PriceTextView.showPrice(buyPrice1, symbolQuote, 12);
            VolumeTextFormatter.showVolume(buyVolume1, symbolQuote.formatItem(13));
        }

        {
            PriceTextView.showPrice(buyPrice2, symbolQuote, 16);
            VolumeTextFormatter.showVolume(buyVolume2, symbolQuote.formatItem(17));
        }

        {
            PriceTextView.showPrice(buyPrice3, symbolQuote, 20);
            VolumeTextFormatter.showVolume(buyVolume3, symbolQuote.formatItem(21));
        }

        {
            PriceTextView.showPrice(buyPrice4, symbolQuote, 24);
            VolumeTextFormatter.showVolume(buyVolume4, symbolQuote.formatItem(25));
        }

        {
            PriceTextView.showPrice(buyPrice5, symbolQuote, 28);
            VolumeTextFormatter.showVolume(buyVolume5, symbolQuote.formatItem(29));
        }

        {
            PriceTextView.showPrice(sellPrice1, symbolQuote, 14);
            VolumeTextFormatter.showVolume(sellVolume1, symbolQuote.formatItem(15));
        }

        {
            PriceTextView.showPrice(sellPrice2, symbolQuote, 18);
            VolumeTextFormatter.showVolume(sellVolume2, symbolQuote.formatItem(19));
        }

        {
            PriceTextView.showPrice(sellPrice3, symbolQuote, 22);
            VolumeTextFormatter.showVolume(sellVolume3, symbolQuote.formatItem(23));
        }

        {
            PriceTextView.showPrice(sellPrice4, symbolQuote, 26);
            VolumeTextFormatter.showVolume(sellVolume4, symbolQuote.formatItem(27));
        }

        {
            PriceTextView.showPrice(sellPrice5, symbolQuote, 30);
            VolumeTextFormatter.showVolume(sellVolume5, symbolQuote.formatItem(31));
        }

        // The same volume strings are read again for summing, in level order from 1 to 5 on each
        // side.
        ArrayList<String> buyVol = new ArrayList<>();
        buyVol.add(symbolQuote.formatItem(13));
        buyVol.add(symbolQuote.formatItem(17));
        buyVol.add(symbolQuote.formatItem(21));
        buyVol.add(symbolQuote.formatItem(25));
        buyVol.add(symbolQuote.formatItem(29));

        ArrayList<String> sellVol = new ArrayList<>();
        sellVol.add(symbolQuote.formatItem(15));
        sellVol.add(symbolQuote.formatItem(19));
        sellVol.add(symbolQuote.formatItem(23));
        sellVol.add(symbolQuote.formatItem(27));
        sellVol.add(symbolQuote.formatItem(31));

        // These calls set bidTotal and askTotal, which the ratio line below depends on.
        VolumeTextFormatter.showVolume(bidTotalVolumeView, sumVolumes("BID", buyVol));
        VolumeTextFormatter.showVolume(askTotalVolumeView, sumVolumes("ASK", sellVol));

        updateLastPriceLines(12, buyLastPriceLine1, 14, sellLastPriceLine1);
        // Each side's share of the combined volume. For example, bid 300 and ask 100 give 0.75 and
        // 0.25. invalidate asks the bar to redraw with the new ratios.
        threeBarView.setRatios((float) (bidTotal / (bidTotal+askTotal)), (float) (askTotal / (bidTotal+askTotal)));
        threeBarView.invalidate();
    }

    /**
     * The parent fragment is checked first and the context second. When both implement an
     * interface, the context's implementation replaces the parent's.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment parent = getParentFragment();
        if (parent instanceof BidAskFragment.SymbolProvider) {
            symbolProvider = (SymbolProvider) parent;
        }

        if (parent instanceof BidAskFragment.OrderListener) {
            orderListener = (OrderListener) parent;
        }

        if (context instanceof BidAskFragment.SymbolProvider) {
            symbolProvider = (BidAskFragment.SymbolProvider) context;
        }

        if (context instanceof BidAskFragment.OrderListener) {
            orderListener = (BidAskFragment.OrderListener) context;
        }
    }

    /**
     * Clearing both collaborators makes later clicks return early and keeps bindSymbol and
     * onRefresh2 from binding.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        symbolProvider = null;
        orderListener = null;
    }

    /**
     * Binding happens when data loads, so the first draw comes from bindSymbol.
     */
    @Override
    public void onDataLoaded() {
        bindSymbol();
    }

    /**
     * Unlike bindSymbol, this clears the ids and the quote before the provider checks. On an early
     * return, refreshQuote then draws nothing and update callbacks no longer match.
     * bidAskCalculator keeps its previous value.
     */
    @Override
    protected void onRefresh2() {
        if (symbolId != null) {
            quoteManager.unregisterSymbol(serviceId, symbolId);
        }
        serviceId = 0;
        symbolId = null;
        symbolQuote = null;

        if (symbolProvider == null) {
            return;
        }

        SymbolObj symbol = symbolProvider.getSymbol();
        if (symbol == null) {
            return;
        }

        serviceId = symbol.getServiceId();
        symbolId = symbol.getSymbolId();
        quoteManager.registerSymbol(serviceId, symbolId);
        symbolQuote = quoteManager.getSymbolQuote(serviceId, symbolId);
        SymbolDetail symbolDetail = quoteManager.getSymbolDetail(serviceId, symbolId);
        bidAskCalculator = new TradeStatusHelper(symbolQuote, symbolDetail);
        refreshQuote();
    }

    /**
     * Unregisters the current symbol but leaves serviceId, symbolId and symbolQuote set as they
     * are.
     */
    @Override
    protected void onDataUnloaded() {
        if (symbolId != null) {
            quoteManager.unregisterSymbol(serviceId, symbolId);
        }
    }

    /**
     * Redraws only for the bound symbol. The incoming symbolId must be non-null because equals is
     * called on it, and while this.symbolId is null nothing matches.
     */
    @Override
    public void onListUpdated(byte serviceId, String symbolId, ArrayList<Integer> fields) {
        if ((serviceId == this.serviceId) && symbolId.equals(this.symbolId)) {
            refreshQuote();
        }
    }

    /**
     * Supplies the layout whose ids bindViews looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_stock_overview_bid_ask;
    }

    /**
     * Fills every view field from the inflated root. refreshQuote, setupListeners and
     * applyViewStyle use these fields without null checks.
     */
    @Override
    protected void bindViews(LayoutInflater inflater, View root) {
        buyVolumeTitle = root.findViewById(ViewIds.textView_title_volume_of_buy);
        buyPriceTitle = root.findViewById(ViewIds.textView_title_price_of_buy);
        sellPriceTitle = root.findViewById(ViewIds.textView_title_price_of_sell);
        sellVolumeTitle = root.findViewById(ViewIds.textView_title_volume_of_sell);
        buyTotalTitle = root.findViewById(ViewIds.textView_title_buysum);
        sellTotalTitle = root.findViewById(ViewIds.textView_title_sellsum);

        buyPrice1 = root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_price_of_buy1);
        buyVolume1 = root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_volume_of_buy1);
        buyLastPriceLine1 = root.findViewById(ViewIds.view_lastprice_underline_buy1);
        buyPrice2 = root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_price_of_buy2);
        buyVolume2 = root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_volume_of_buy2);
        buyPrice3 = root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_price_of_buy3);
        buyVolume3 = root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_volume_of_buy3);
        buyPrice4 = root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_price_of_buy4);
        buyVolume4 = root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_volume_of_buy4);
        buyPrice5 = root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_price_of_buy5);
        buyVolume5 = root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_volume_of_buy5);

        sellPrice1 = root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_price_of_sell1);
        sellVolume1 = root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_volume_of_sell1);
        sellLastPriceLine1 = root.findViewById(ViewIds.view_lastprice_underline_sell1);
        sellPrice2 = root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_price_of_sell2);
        sellVolume2 = root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_volume_of_sell2);
        sellPrice3 = root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_price_of_sell3);
        sellVolume3 = root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_volume_of_sell3);
        sellPrice4 = root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_price_of_sell4);
        sellVolume4 = root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_volume_of_sell4);
        sellPrice5 = root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_price_of_sell5);
        sellVolume5 = root.findViewById(ViewIds.text_view_stock_overview_buy_and_sell_volume_of_sell5);

        bidTotalVolumeView = root.findViewById(ViewIds.textView_bidaskfull_tbidvol);
        askTotalVolumeView = root.findViewById(ViewIds.textView_bidaskfull_taskvol);
        threeBarView = root.findViewById(ViewIds.threeBarView_bidaskfull_tbidask);

        verticalDivider1 = root.findViewById(ViewIds.verticalDiv1);
        verticalDivider2 = root.findViewById(ViewIds.verticalDiv2);
        verticalDivider3 = root.findViewById(ViewIds.verticalDiv3);

        buyRow1 = root.findViewById(ViewIds.linearLayout_buy1);
        sellRow1 = root.findViewById(ViewIds.linearLayout_sell1);
        buyRow2 = root.findViewById(ViewIds.linearLayout_buy2);
        sellRow2 = root.findViewById(ViewIds.linearLayout_sell2);
        buyRow3 = root.findViewById(ViewIds.linearLayout_buy3);
        sellRow3 = root.findViewById(ViewIds.linearLayout_sell3);
        buyRow4 = root.findViewById(ViewIds.linearLayout_buy4);
        sellRow4 = root.findViewById(ViewIds.linearLayout_sell4);
        buyRow5 = root.findViewById(ViewIds.linearLayout_buy5);
        sellRow5 = root.findViewById(ViewIds.linearLayout_sell5);

        barContainer = root.findViewById(ViewIds.relativeLayout);
    }

    /**
     * This fragment adds no child fragments.
     */
    @Override
    protected void initChildFragments(FragmentManager childFragmentManager, View root) {
    }

    /**
     * Uses the same symbol filter as onListUpdated and redraws the whole ladder, whatever the
     * indexList says.
     */
    @Override
    public void onRangeUpdated(byte serviceId, String symbolId, ArrayList<Integer> indexList) {
        if ((serviceId == this.serviceId) && symbolId.equals(this.symbolId)) {
            refreshQuote();
        }
    }

    /**
     * Attaches the one shared listener to all ten rows. This needs the row fields set by bindViews
     * first.
     */
    @Override
    protected void setupListeners(View root) {
        buyRow1.setOnClickListener(clickListener);
        buyRow2.setOnClickListener(clickListener);
        buyRow3.setOnClickListener(clickListener);
        buyRow4.setOnClickListener(clickListener);
        buyRow5.setOnClickListener(clickListener);

        sellRow1.setOnClickListener(clickListener);
        sellRow2.setOnClickListener(clickListener);
        sellRow3.setOnClickListener(clickListener);
        sellRow4.setOnClickListener(clickListener);
        sellRow5.setOnClickListener(clickListener);
    }

    /**
     * Scales the text, underlines, rows, bar and bar container through the given scaler.
     */
    @Override
    protected void applyViewStyle(View root, ScreenScaler scaler) {
        scaler.scaleTextView(buyVolumeTitle);
        scaler.scaleTextView(buyPriceTitle);
        scaler.scaleTextView(sellPriceTitle);
        scaler.scaleTextView(sellVolumeTitle);
        scaler.scaleTextView(buyTotalTitle);
        scaler.scaleTextView(sellTotalTitle);

        scaler.scaleTextView(buyPrice1);
        scaler.scaleTextView(buyVolume1);
        scaler.scaleView(buyLastPriceLine1);
        scaler.scaleTextView(buyPrice2);
        scaler.scaleTextView(buyVolume2);
        scaler.scaleTextView(buyPrice3);
        scaler.scaleTextView(buyVolume3);
        scaler.scaleTextView(buyPrice4);
        scaler.scaleTextView(buyVolume4);
        scaler.scaleTextView(buyPrice5);
        scaler.scaleTextView(buyVolume5);

        scaler.scaleTextView(sellPrice1);
        scaler.scaleTextView(sellVolume1);
        scaler.scaleView(sellLastPriceLine1);
        scaler.scaleTextView(sellPrice2);
        scaler.scaleTextView(sellVolume2);
        scaler.scaleTextView(sellPrice3);
        scaler.scaleTextView(sellVolume3);
        scaler.scaleTextView(sellPrice4);
        scaler.scaleTextView(sellVolume4);
        scaler.scaleTextView(sellPrice5);
        scaler.scaleTextView(sellVolume5);

        scaler.scaleTextView(bidTotalVolumeView);
        scaler.scaleTextView(askTotalVolumeView);

        // Each divider's current height is read and the scaled value written back, so running this
        // again would scale the height again.
        verticalDivider1.getLayoutParams().height = scaler.scaleHeight(verticalDivider1.getLayoutParams().height);
        verticalDivider2.getLayoutParams().height = scaler.scaleHeight(verticalDivider2.getLayoutParams().height);
        verticalDivider3.getLayoutParams().height = scaler.scaleHeight(verticalDivider3.getLayoutParams().height);

        scaler.scaleLayoutParams(buyRow1);
        scaler.scaleLayoutParams(buyRow2);
        scaler.scaleLayoutParams(buyRow3);
        scaler.scaleLayoutParams(buyRow4);
        scaler.scaleLayoutParams(buyRow5);

        scaler.scaleLayoutParams(sellRow1);
        scaler.scaleLayoutParams(sellRow2);
        scaler.scaleLayoutParams(sellRow3);
        scaler.scaleLayoutParams(sellRow4);
        scaler.scaleLayoutParams(sellRow5);
        scaler.scaleLayoutParams(threeBarView);
        scaler.scaleLayoutParams(barContainer);

    }

    /**
     * Supplies the symbol to bind. A null result leaves the fragment unbound.
     */
    public interface SymbolProvider {
        SymbolObj getSymbol();
    }

    /**
     * The click listener calls setOrderPrice before onPriceClicked. colId is the tapped row's
     * price field or 999, and service is quoteManager.
     */
    public interface OrderListener {
        void onPriceClicked(int colId, E_StockGridQuoteColumnBSType eBSType, QuoteService service);
        void setOrderPrice(double price);
    }
}
