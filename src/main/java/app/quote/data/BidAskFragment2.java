/*
 * Shows a five-level bid/ask ladder for one symbol: five buy and five sell prices with their
 * volumes, the bid and ask volume totals, a ratio bar, and an underline on the first buy or sell
 * row when its price equals a reference value. The symbol comes from a SymbolProvider, which is
 * the parent fragment or the hosting context. onDataLoaded or onRefresh2 registers that symbol's
 * serviceId/symbolId pair with quoteManager and keeps the returned SymbolQuote in quoteData.
 * Update callbacks for that pair call refreshQuote, which redraws the ladder from quoteData.
 * Tapping a row reads that row's price from the same quote and passes it, with a buy or sell side,
 * to an OrderListener.
 */
package app.quote.data;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import util.log.Logger;
import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import jaltaNo.OrderApi;
import jaltaNo.OrderServiceBinder;
import torbeVex.base.BaseFragment;
import melreRen.base.QuoteService;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.tools.TradeStatusHelper;
import melreRen.tools.ViewSizer;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.ThreeBarViewReverse;
import melreRen.ui.component.viewPager.VolumeTextFormatter;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import app.layout.ScreenScaler;

/**
 * Lifecycle order matters here: bindViews fills the view fields, and setupListeners, bindPresenter
 * and refreshQuote then dereference them without null checks.
 */
public class BidAskFragment2 extends BaseFragment
{
    public static BidAskFragment2 newInstance(int functionIndex)
    {
        // Create instances through this factory so the function index survives recreation, since
        // getFunctionIndex reads it back from the arguments Bundle.
        BidAskFragment2 fragment = new BidAskFragment2();

        // Pass parameters to fragment using arguments.
        // When your fragment was destroyed and recreated
        // (because of memory reclamation or screen rotation)
        // the arguments will be saved.
        // So to initialize the fragment parameters,
        // always use setArguments(Bundle);
        Bundle bundle = new Bundle();
        // The key must match the one read in getFunctionIndex, or every order falls back to index
        // 0.
        bundle.putInt("FunctionIndex", functionIndex);
        fragment.setArguments(bundle);

        return fragment;
    }

    private int getFunctionIndex()
    {
        // Returns 0 both when the fragment has no arguments and when the key is absent. For
        // example, a fragment built with the plain constructor reports index 0.
        Bundle bundle = getArguments();
        if (bundle == null)
        {
            return 0;
        }
        return bundle.getInt("FunctionIndex", 0);
    }

    // parent page should implement this interface.
    public interface SymbolProvider
    {
        /**
         * Called on each (re)load and on taps for service 0x11. A null result leaves the fragment
         * with no registered symbol, or makes the tap do nothing.
         */
        SymbolObj getSymbol2();

        /**
         * Handed back unchanged by createOrderService; this fragment does not build its own
         * binder.
         */
        OrderServiceBinder getOrderService();
    }

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever neither the parent fragment
     * nor the context implements SymbolProvider.
     */
    private SymbolProvider symbolProvider;

    /**
     * Together with symbolId this identifies the registered quote. serviceId 0 with symbolId null
     * means nothing is registered, and update callbacks then never match.
     */
    private byte serviceId = 0;
    private String symbolId = null;
    /**
     * Shared live quote from quoteManager. Prices and volumes are read from it by column number,
     * for example column 12 for buyPrice1 and 13 for buyVolume1.
     */
    private SymbolQuote quoteData = null;
    /**
     * Rebuilt whenever quoteData is replaced, and used by updateRowVisibility to choose the
     * reference column.
     */
    private TradeStatusHelper quoteHelper = null;

    private TextView buyPrice1 = null;
    private TextView buyVolume1 = null;
    private View buyUnderline1 = null;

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
    private View sellUnderline1 = null;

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
    private TextView buySumTitle = null;
    private TextView totalBidVolume = null;
    private TextView totalAskVolume = null;
    private TextView sellSumTitle = null;
    private View divider1 = null;
    private View divider2 = null;
    private View divider3 = null;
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

    /**
     * Receives the bid and ask share of the summed volumes in refreshQuote.
     */
    private ThreeBarViewReverse threeBarView;

    // OrderListener is implemented by the parent fragment or activity that contains this fragment.
    public interface OrderListener
    {
        /**
         * onClick always calls this just before placeOrder or placeOrderForSymbol, so an
         * implementation can rely on the price being set first.
         */
        void setOrderPrice(double orderPrice);

        /**
         * gridRowType is the quote column of the tapped price (12 to 30), or 999 when the price
         * fell outside ±9999999.
         */
        void placeOrder(int functionIndex, int gridRowType, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType, QuoteService service, OrderApi orderService);

        /**
         * Used only when serviceId is 0x11; onClick passes the provider's current symbol and the
         * literal "1" for defaultRpri.
         */
        void placeOrderForSymbol(SymbolObj symbolObj, int gridRowType, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType, QuoteService service, OrderApi orderService, String defaultRpri);
    }

    /**
     * Resolved in onAttach like symbolProvider. While it is null, row taps are ignored.
     */
    private OrderListener orderListener;

    private RelativeLayout bidAskLayout = null;

    // Sums the volumes ("-" entries are skipped) and keeps the total for the bid or ask side.
    private String sumVolumes(String type, ArrayList<String> volumes)
    {
        // Integer.parseInt requires each non-dash entry to be plain integer text. For example,
        // "100","-","50","-","-" gives 150.
        int totalVol = 0;
        for(String vol: volumes)
        {
            if(vol.equals("-"))
                continue;

            totalVol += Integer.parseInt(vol);
        }

        // Besides returning the text, this stores the total in bidSum or askSum; refreshQuote
        // reads those fields right afterwards for the ratio bar. Any other type string changes
        // neither field.
        if(type.equals("BID"))
            bidSum = totalVol;
        else if(type.equals("ASK"))
            askSum = totalVol;
        return String.valueOf(totalVol);
    }

    // give the touch pad a click handler.
    private View.OnClickListener itemClickListener = new View.OnClickListener()
    {
        // One listener serves all ten rows and tells them apart by view id. Each row's column
        // matches the one refreshQuote shows in that row's price view, so the order price equals
        // the displayed price.
        @Override
        public void onClick(View v)
        {
            if (orderListener == null)
            {
                return;
            }

            // If the id matches no row, the side stays SELL and the column stays 0.
            T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
            // which overview grid row
            int gridRowType = 0;
            int id = v.getId();
            if (R.id.linearLayout_buy1 == id)
            {
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                // Buy rows use even columns 12, 16, 20, 24 and 28; sell rows use 14, 18, 22, 26
                // and 30. For example, tapping linearLayout_buy3 gives BUY with column 20.
                gridRowType = 12;
            }
            else if (R.id.linearLayout_buy2 == id)
            {
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                gridRowType = 16;
            }
            else if (R.id.linearLayout_buy3 == id)
            {
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                gridRowType = 20;
            }
            else if (R.id.linearLayout_buy4 == id)
            {
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                gridRowType = 24;
            }
            else if (R.id.linearLayout_buy5 == id)
            {
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;
                gridRowType = 28;
            }
            else if (R.id.linearLayout_sell1 == id)
            {
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                gridRowType = 14;
            }
            else if (R.id.linearLayout_sell2 == id)
            {
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                gridRowType = 18;
            }
            else if (R.id.linearLayout_sell3 == id)
            {
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                gridRowType = 22;
            }
            else if (R.id.linearLayout_sell4 == id)
            {
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                gridRowType = 26;
            }
            else if (R.id.linearLayout_sell5 == id)
            {
                bsType = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                gridRowType = 30;
            }

            try
            {
                // price
                double price = 0.0;
                if (quoteData != null)
                {
                    // With no quote loaded the price stays 0.0, so the check below ends the tap.
                    price = quoteData.getValue(gridRowType);
                }

                // if price is 0, do nothing.
                if (price == 0.0)
                {
                    return;
                }

                // A nonzero price implies quoteData was non-null above, so reading column 0 here
                // is guarded. For example, a stored 12345678.0 triggers this branch and orders at
                // column 0's value with row type 999.
                if (price > 9999999.0 || price < -9999999.0)
                {
                    // out-of-range price: use the default price and row type 999.
                    Double p = quoteData.getValue(0);
                    orderListener.setOrderPrice(p);
                    orderListener.placeOrder(getFunctionIndex(), 999, bsType, quoteManager, orderApi);
                }
                else
                {
                    // For service 0x11 the order is placed against the provider's SymbolObj rather
                    // than by function index. If the provider returns null, nothing is set or
                    // placed.
                    if (serviceId == 0x11)
                    {
                        SymbolObj symbolObj = symbolProvider.getSymbol2();
                        if (symbolObj == null)
                        {
                            return;
                        }
                        orderListener.setOrderPrice(price);
                        orderListener.placeOrderForSymbol(symbolObj, gridRowType, bsType, quoteManager, orderApi, "1");
                    }
                    else
                    {
                        orderListener.setOrderPrice(price);
                        orderListener.placeOrder(getFunctionIndex(), gridRowType, bsType, quoteManager, orderApi);
                    }
                }
            }
            catch (NumberFormatException e)
            {
                // A NumberFormatException from the listener calls is only logged, so the tap ends
                // without an order.
                Logger.d("RDLog:", e);
            }
        }
    };

    @Override
    public void onAttach(Context context)
    {
        // The parent fragment is checked first and the host context second. If both implement an
        // interface, the context wins because its assignment comes later.
        super.onAttach(context);

        Fragment f = getParentFragment();
        if (f instanceof SymbolProvider)
        {
            symbolProvider = (SymbolProvider)f;
        }
        if (f instanceof OrderListener)
        {
            orderListener = (OrderListener)f;
        }

        if (context instanceof SymbolProvider)
        {
            symbolProvider = (SymbolProvider)context;
        }
        if (context instanceof OrderListener)
        {
            orderListener = (OrderListener)context;
        }
    }

    /**
     * Written only by sumVolumes. They hold the last bid and ask totals that refreshQuote turns
     * into bar ratios.
     */
    private double bidSum;
    private double askSum;

    private void limitHeight(View view){
        // Views that are missing or not yet laid out are left unchanged.
        if(view==null)
            return;
        if(view.getLayoutParams()==null)
            return;

        ScreenScaler scaler = ScreenScaler.getInstance(getContext());
        // The cap is whatever scaler.scaleHeight(0.5) yields. Only a larger explicit height is
        // lowered, and setLayoutParams is called only in that case.
        int maxHeight = scaler.scaleHeight(0.5);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if(lp.height>maxHeight)
        {
            lp.height = maxHeight;
            view.setLayoutParams(lp);
        }
    }

    private void updateRowVisibility(int buy_u_col, View buy_u_view, int sell_u_col, View sell_u_view)
    {

        // buy_u_col and sell_u_col are the price columns of the rows that own the underlines.
        // refreshQuote passes 12 and 14, the first buy and sell rows.
        double buy_u = quoteData.getValue(buy_u_col);
        double sell_u = quoteData.getValue(sell_u_col);

        double u_col_value = 0.0f;

        // The reference value comes from column 83 when quoteHelper.shouldShowTag() is true, and
        // from column 0 otherwise.
        if(quoteHelper.shouldShowTag())
            u_col_value = quoteData.getValue(83);
        else
            u_col_value = quoteData.getValue(0);


        // A zero reference returns before any change, so both underlines keep their previous
        // visibility and height.
        if(u_col_value==0)
            return;

        // Limit the height of the underline views
        limitHeight(buy_u_view);
        limitHeight(sell_u_view);

        // The comparison is exact double equality. For example, a first-buy price of 25.5 and a
        // reference of 25.5 show the buy underline, and any other value hides it.
        if(buy_u==u_col_value){
            buy_u_view.setVisibility(View.VISIBLE);
        } else{
            buy_u_view.setVisibility(View.GONE);
        }

        if(sell_u==u_col_value)
        {
            sell_u_view.setVisibility(View.VISIBLE);
        } else{
            sell_u_view.setVisibility(View.GONE);
        }
    }

    public void refreshQuote()
    {
        // Update callbacks can arrive before a symbol is loaded or after it is cleared. This guard
        // makes them no-ops.
        if (quoteData == null)
        {
            return;
        }

        // PriceTextView receives the whole quote and a column, while volumes are passed as the
        // already formatted string from formatItem.
        PriceTextView.setPriceText(buyPrice1, quoteData, 12);
        VolumeTextFormatter.showVolume(buyVolume1, quoteData.formatItem(13));
        PriceTextView.setPriceText(buyPrice2, quoteData, 16);
        VolumeTextFormatter.showVolume(buyVolume2, quoteData.formatItem(17));
        PriceTextView.setPriceText(buyPrice3, quoteData, 20);
        VolumeTextFormatter.showVolume(buyVolume3, quoteData.formatItem(21));
        PriceTextView.setPriceText(buyPrice4, quoteData, 24);
        VolumeTextFormatter.showVolume(buyVolume4, quoteData.formatItem(25));
        PriceTextView.setPriceText(buyPrice5, quoteData, 28);
        VolumeTextFormatter.showVolume(buyVolume5, quoteData.formatItem(29));
        PriceTextView.setPriceText(sellPrice1, quoteData, 14);
        VolumeTextFormatter.showVolume(sellVolume1, quoteData.formatItem(15));
        PriceTextView.setPriceText(sellPrice2, quoteData, 18);
        VolumeTextFormatter.showVolume(sellVolume2, quoteData.formatItem(19));
        PriceTextView.setPriceText(sellPrice3, quoteData, 22);
        VolumeTextFormatter.showVolume(sellVolume3, quoteData.formatItem(23));
        PriceTextView.setPriceText(sellPrice4, quoteData, 26);
        VolumeTextFormatter.showVolume(sellVolume4, quoteData.formatItem(27));
        PriceTextView.setPriceText(sellPrice5, quoteData, 30);
        VolumeTextFormatter.showVolume(sellVolume5, quoteData.formatItem(31));


        ScreenScaler scaler = ScreenScaler.getInstance(getContext());
        // The target box for the price text comes from two dimension resources scaled for this
        // screen. Each price view is then fitted into it with 14.0 and 8.0 as the size limits.
        int LatestWidth = scaler.scaleWidth(getResources().getDimension(R.dimen.mbkui_dimen_layout_61u));
        int LatestHeight = scaler.scaleWidth(getResources().getDimension(R.dimen.mbkui_dimen_layout_25u));

        ViewSizer.fitTextSize(scaler, buyPrice1, LatestWidth, LatestHeight, 14.0, 8.0);
        ViewSizer.fitTextSize(scaler, buyPrice2, LatestWidth, LatestHeight, 14.0, 8.0);
        ViewSizer.fitTextSize(scaler, buyPrice3, LatestWidth, LatestHeight, 14.0, 8.0);
        ViewSizer.fitTextSize(scaler, buyPrice4, LatestWidth, LatestHeight, 14.0, 8.0);
        ViewSizer.fitTextSize(scaler, buyPrice5, LatestWidth, LatestHeight, 14.0, 8.0);
        ViewSizer.fitTextSize(scaler, sellPrice1, LatestWidth, LatestHeight, 14.0, 8.0);
        ViewSizer.fitTextSize(scaler, sellPrice2, LatestWidth, LatestHeight, 14.0, 8.0);
        ViewSizer.fitTextSize(scaler, sellPrice3, LatestWidth, LatestHeight, 14.0, 8.0);
        ViewSizer.fitTextSize(scaler, sellPrice4, LatestWidth, LatestHeight, 14.0, 8.0);
        ViewSizer.fitTextSize(scaler, sellPrice5, LatestWidth, LatestHeight, 14.0, 8.0);


        //	計算重新繪製出三隻柱狀圖
        ArrayList<String> buyVolumes = new ArrayList<String>(5);
        // The same five buy volume columns (13, 17, 21, 25, 29) shown above are collected again
        // for summing.
        String vol = quoteData.formatItem(13);
        buyVolumes.add(vol);
        vol = quoteData.formatItem(17);
        buyVolumes.add(vol);
        vol = quoteData.formatItem(21);
        buyVolumes.add(vol);
        vol = quoteData.formatItem(25);
        buyVolumes.add(vol);
        vol = quoteData.formatItem(29);
        buyVolumes.add(vol);

        ArrayList<String> sellVolumes = new ArrayList<String>(5);
        // Sell volume columns 15, 19, 23, 27 and 31, matching the sell rows.
        vol = quoteData.formatItem(15);
        sellVolumes.add(vol);
        vol = quoteData.formatItem(19);
        sellVolumes.add(vol);
        vol = quoteData.formatItem(23);
        sellVolumes.add(vol);
        vol = quoteData.formatItem(27);
        sellVolumes.add(vol);
        vol = quoteData.formatItem(31);
        sellVolumes.add(vol);

        // These two calls must run before setRatios below, because sumVolumes is what updates
        // bidSum and askSum.
        VolumeTextFormatter.showVolume(totalBidVolume, sumVolumes("BID", buyVolumes));
        VolumeTextFormatter.showVolume(totalAskVolume, sumVolumes("ASK", sellVolumes));


        // Only the first buy and sell rows have underline views, so only columns 12 and 14 are
        // checked.
        updateRowVisibility(12, buyUnderline1, 14, sellUnderline1);


        // Each side's share of the combined total. For example, bidSum 300 and askSum 100 give
        // ratios 0.75 and 0.25.
        threeBarView.setRatios((float) (bidSum / (bidSum+askSum)), (float) (askSum / (bidSum+askSum)));
        // invalidate asks the bar to redraw with the new ratios.
        threeBarView.invalidate();
    }

    @Override
    public void onDetach()
    {
        // Dropping both references means taps and createOrderService see null while the fragment
        // is detached.
        super.onDetach();

        symbolProvider = null;
        orderListener = null;
    }

    @Override
    public void onDataLoaded()
    {
        // The previous pair is unregistered before a new one is taken, so at most one pair is
        // registered by this fragment.
        if (symbolId != null)
        {
            quoteManager.unregisterSymbol(serviceId, symbolId);
        }

        serviceId = 0;
        symbolId = null;
        // This path does not call refreshQuote.
        quoteData = null;

        // Without a provider or symbol the fragment stays cleared: serviceId 0, symbolId null,
        // quoteData null.
        if (symbolProvider == null)
        {
            return;
        }
        SymbolObj symbolObj = symbolProvider.getSymbol2();
        if (symbolObj == null)
        {
            return;
        }

        serviceId = symbolObj.getServiceId();
        symbolId = symbolObj.getSymbolId();

        // Registration comes before getSymbolQuote, so the quote fetched is the one that update
        // callbacks will refresh.
        quoteManager.registerSymbol(serviceId, symbolId);
        quoteData = quoteManager.getSymbolQuote(serviceId, symbolId);
        // The helper combines the quote with the symbol's detail from quoteManager and is replaced
        // on every load.
        quoteHelper = new TradeStatusHelper(quoteData, quoteManager.getSymbolDetail(serviceId, symbolId));
    }

    @Override
    protected void onRefresh2()
    {
        // The old pair is unregistered before it is cleared.
        if (symbolId != null)
        {
            quoteManager.unregisterSymbol(serviceId, symbolId);
        }
        // Clearing before asking the provider means a null provider or symbol leaves nothing
        // registered.
        serviceId = 0;
        symbolId = null;
        quoteData = null;

        if (symbolProvider == null)
            return;

        SymbolObj symbolObj = symbolProvider.getSymbol2();
        if (symbolObj == null)
            return;

        serviceId = symbolObj.getServiceId();
        symbolId = symbolObj.getSymbolId();

        quoteManager.registerSymbol(serviceId, symbolId);
        quoteData = quoteManager.getSymbolQuote(serviceId, symbolId);

        SymbolDetail m = quoteManager.getSymbolDetail(serviceId, symbolId);
        quoteHelper = new TradeStatusHelper(quoteData, m);

        // Unlike onDataLoaded, this redraws immediately from the newly fetched quote.
        refreshQuote();
    }

    @Override
    protected void onDataUnloaded()
    {
        // Unregisters the current pair but keeps serviceId, symbolId and quoteData as they are.
        if (symbolId != null)
        {
            quoteManager.unregisterSymbol(serviceId, symbolId);
        }
    }

    @Override
    protected void onInitView()
    {
    }

    @Override
    protected void onReleaseView()
    {
    }

    @Override
    protected OrderServiceBinder createOrderService()
    {
        // Returns null until a SymbolProvider has been found in onAttach, and after onDetach.
        if (symbolProvider == null)
        {
            return null;
        }
        return symbolProvider.getOrderService();
    }

    @Override
    public void onListUpdated(byte serviceId, String symbolId, ArrayList<Integer> updatedItems)
    {
        // Only updates for the registered pair trigger a redraw. When this.symbolId is null,
        // equals returns false, so nothing refreshes.
        if ((serviceId == this.serviceId) && (symbolId.equals(this.symbolId)))
        {
            refreshQuote();
        }
    }

    @Override
    public void onRangeUpdated(byte serviceId, String symbolId, ArrayList<Integer> updatedItems)
    {
        // Same pair filter as onListUpdated, and the same full redraw.
        if ((serviceId == this.serviceId) && (symbolId.equals(this.symbolId)))
        {
            refreshQuote();
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.mbkui_layout_fragment_stock_overview_bid_ask;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View fragmentView)
    {
        // Every view field is looked up here from the inflated layout; later methods assume these
        // lookups succeeded.
        buyVolumeTitle = (TextView) fragmentView.findViewById(R.id.textView_title_volume_of_buy);
        buyPriceTitle = (TextView) fragmentView.findViewById(R.id.textView_title_price_of_buy);
        sellPriceTitle = (TextView) fragmentView.findViewById(R.id.textView_title_price_of_sell);
        sellVolumeTitle = (TextView) fragmentView.findViewById(R.id.textView_title_volume_of_sell);
        buySumTitle = (TextView) fragmentView.findViewById(R.id.textView_title_buysum);
        sellSumTitle = (TextView) fragmentView.findViewById(R.id.textView_title_sellsum);

        buyPrice1 = (TextView) fragmentView.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_buy1);
        buyVolume1 = (TextView) fragmentView.findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_buy1);
        // The underline ids come from ViewIds rather than R.id. updateRowVisibility toggles these
        // two views.
        buyUnderline1 = (View) fragmentView.findViewById(ViewIds.view_lastprice_underline_buy1);
        buyPrice2 = (TextView) fragmentView.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_buy2);
        buyVolume2 = (TextView) fragmentView.findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_buy2);
        buyPrice3 = (TextView) fragmentView.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_buy3);
        buyVolume3 = (TextView) fragmentView.findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_buy3);
        buyPrice4 = (TextView) fragmentView.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_buy4);
        buyVolume4 = (TextView) fragmentView.findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_buy4);
        buyPrice5 = (TextView) fragmentView.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_buy5);
        buyVolume5 = (TextView) fragmentView.findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_buy5);
        sellPrice1 = (TextView) fragmentView.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_sell1);
        sellVolume1 = (TextView) fragmentView.findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_sell1);
        sellUnderline1 = (View) fragmentView.findViewById(ViewIds.view_lastprice_underline_sell1);
        sellPrice2 = (TextView) fragmentView.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_sell2);
        sellVolume2 = (TextView) fragmentView.findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_sell2);
        sellPrice3 = (TextView) fragmentView.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_sell3);
        sellVolume3 = (TextView) fragmentView.findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_sell3);
        sellPrice4 = (TextView) fragmentView.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_sell4);
        sellVolume4 = (TextView) fragmentView.findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_sell4);
        sellPrice5 = (TextView) fragmentView.findViewById(R.id.text_view_stock_overview_buy_and_sell_price_of_sell5);
        sellVolume5 = (TextView) fragmentView.findViewById(R.id.text_view_stock_overview_buy_and_sell_volume_of_sell5);

        totalBidVolume = (TextView) fragmentView.findViewById(R.id.textView_bidaskfull_tbidvol);
        totalAskVolume = (TextView) fragmentView.findViewById(R.id.textView_bidaskfull_taskvol);
        threeBarView = (ThreeBarViewReverse) fragmentView.findViewById(R.id.threeBarView_bidaskfull_tbidask);
        divider1 = (View) fragmentView.findViewById(R.id.verticalDiv1);
        divider2 = (View) fragmentView.findViewById(R.id.verticalDiv2);
        divider3 = (View) fragmentView.findViewById(R.id.verticalDiv3);

        // These ten row ids are the ones onClick compares against to choose side and column.
        buyRow1 = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_buy1);
        sellRow1 = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_sell1);
        buyRow2 = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_buy2);
        sellRow2 = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_sell2);
        buyRow3 = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_buy3);
        sellRow3 = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_sell3);
        buyRow4 = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_buy4);
        sellRow4 = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_sell4);
        buyRow5 = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_buy5);
        sellRow5 = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_sell5);
        bidAskLayout = (RelativeLayout) fragmentView.findViewById(R.id.relativeLayout);

    }

    @Override
    protected void setupFragments(androidx.fragment.app.FragmentManager fragmentManager, View fragmentView)
    {
    }

    @Override
    protected void setupListeners(View fragmentView)
    {
        // Relies on bindViews having set every row; all rows share the single itemClickListener.
        buyRow1.setOnClickListener(itemClickListener);
        buyRow2.setOnClickListener(itemClickListener);
        buyRow3.setOnClickListener(itemClickListener);
        buyRow4.setOnClickListener(itemClickListener);
        buyRow5.setOnClickListener(itemClickListener);
        sellRow1.setOnClickListener(itemClickListener);
        sellRow2.setOnClickListener(itemClickListener);
        sellRow3.setOnClickListener(itemClickListener);
        sellRow4.setOnClickListener(itemClickListener);
        sellRow5.setOnClickListener(itemClickListener);
    }

    @Override
    protected void bindPresenter(View fragmentView, ScreenScaler scaler)
    {
        // 設定title的font size
        scaler.scaleTextView(buyVolumeTitle);
        scaler.scaleTextView(buyPriceTitle);
        scaler.scaleTextView(sellPriceTitle);
        scaler.scaleTextView(sellVolumeTitle);
        scaler.scaleTextView(buySumTitle);
        scaler.scaleTextView(sellSumTitle);
        scaler.scaleTextView(buyPrice1);
        scaler.scaleTextView(buyVolume1);
        scaler.scaleView(buyUnderline1);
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
        scaler.scaleView(sellUnderline1);
        scaler.scaleTextView(sellPrice2);
        scaler.scaleTextView(sellVolume2);
        scaler.scaleTextView(sellPrice3);
        scaler.scaleTextView(sellVolume3);
        scaler.scaleTextView(sellPrice4);
        scaler.scaleTextView(sellVolume4);
        scaler.scaleTextView(sellPrice5);
        scaler.scaleTextView(sellVolume5);
        scaler.scaleTextView(totalBidVolume);
        scaler.scaleTextView(totalAskVolume);
        // Divider heights are rescaled by writing into each divider's existing layout params
        // object.
        divider1.getLayoutParams().height = scaler.scaleHeight(divider1.getLayoutParams().height);
        divider2.getLayoutParams().height = scaler.scaleHeight(divider2.getLayoutParams().height);
        divider3.getLayoutParams().height = scaler.scaleHeight(divider3.getLayoutParams().height);


        // Row layout params are scaled separately from their text views so both the row size and
        // its text follow the screen scale.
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


        // The ratio bar and the enclosing layout are scaled last, after their contents.
        scaler.scaleLayoutParams(threeBarView);
        scaler.scaleLayoutParams(bidAskLayout);
    }

}
