/*
 * Shows a quote summary for one symbol: price, change and percent, buy and sell volume, a single
 * volume and the total volume. The provider passed to setDataSource supplies the market type and
 * symbol code. Each load or refresh unsubscribes the previous symbol through quoteManager,
 * subscribes the new one, fetches its quote and detail, and redraws the views. Update callbacks
 * act only when their market type and code match the current ones. updateViews relies on
 * layoutHelper and weightSum, which applyViewStyle stores, and on quote and stats, which loadState
 * sets.
 */
package melreRen.fragment.alert2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.symbol.SymbolQuote;

import melreRen.base.BaseLayoutFragment;
import melreRen.tools.TradeStatusHelper;
import melreRen.tools.ViewSizer;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;

import renvaTra.style.QuoteColors;

import java.util.ArrayList;

public class InfoFragment extends BaseLayoutFragment

{
    private InfoProvider host;
    private ScreenScaler layoutHelper;
    private int weightSum;
    private TextView priceView;
    private TextView changeView;
    private TextView percentView;
    private TextView buyVolView;
    private TextView sellVolView;
    private TextView singleVolView;
    private TextView totalVolView;


    private byte  marketType = 0x00;
    /**
     * Null only before the first load; clearState sets it to an empty string, so later calls to
     * equals on it do not meet null.
     */
    private String symbolCode = null;

    private SymbolQuote quote = null;
    private SymbolDetail quoteDetail = null;

    private TradeStatusHelper stats = null;


    /**
     * Drops the subscription for the current symbol before a new one is loaded. It then resets the
     * market type and code, so update callbacks for the old symbol no longer match.
     */
    private void clearState() {

        String symbolCode = this.symbolCode;
        if (null != symbolCode) {

            byte productType = this.marketType;
            quoteManager.unsubscribe(productType, symbolCode);

        }

        this.quote = null;

        this.marketType = 0;
        this.symbolCode = "";
    }

    /**
     * Subscribes first, then reads the quote and detail and builds stats from them for
     * updateViews. The two calls at the end pass the fields themselves, so both checks match: one
     * redraws every view, and the other colors the single-volume view from item 40.
     */
    private void loadState() {
        this.marketType = host.getMarketType();
        this.symbolCode = host.getSymbolCode();
        host.getSymbolName();


        quoteManager.subscribe(this.marketType, this.symbolCode);


        quote = quoteManager.getQuote(this.marketType, this.symbolCode);

        quoteDetail = quoteManager.getQuoteDetail(this.marketType, this.symbolCode);


        stats = new TradeStatusHelper(quote, quoteDetail);

        this.refreshIfSame(marketType, symbolCode);
        this.onDeleted(marketType, symbolCode);
    }

    /**
     * Redraws only when the update is for the symbol currently shown; the market type is compared
     * first, then the code.
     */
    private void refreshIfSame(byte marketType, String symbolCode) {

        if (this.marketType != marketType) {
            return;
        }

        if (!this.symbolCode.equals(symbolCode)) {
            return;
        }

        updateViews();

    }


    @Override

    public void onDeleted(byte marketType, String symbolCode) {

        if (this.marketType != marketType) {
            return;
        }

        if (!this.symbolCode.equals(symbolCode)) {
            return;
        }

        // Uses the color that QuoteColors maps from quote item 40, applied only for the current
        // symbol.
        singleVolView.setTextColor(QuoteColors.getColor((int) quote.getValue(40)));
    }

    @Override
    public void onDataLoaded() {
        // Rebinds to the provider's current symbol, the same way onRefresh2 does, but without
        // checking for a missing provider.
        this.clearState();
        this.loadState();
    }


    @Override
    protected void onRefresh2()

    {
        // Without a provider this returns early, so the previous subscription and views stay as
        // they were.
        if (null == this.host) {
            return;
        }
        this.clearState();
        this.loadState();


    }

    @Override
    protected void onDataUnloaded() {
        // Unsubscribes and resets the symbol, so later update callbacks no longer match and do not
        // redraw.
        this.clearState();
    }


    @Override

    public void onListUpdated(byte marketType, String symbolCode, ArrayList<Integer> itemIds) {

        this.refreshIfSame(marketType, symbolCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_alert_memory;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {

        priceView = (TextView) rootView.findViewById(ViewIds.textView_infoview_etc_price);

        changeView = (TextView) rootView.findViewById(ViewIds.textView_infoview_etc_change);
        percentView = (TextView) rootView.findViewById(ViewIds.textView_infoview_etc_percent);

        buyVolView = (TextView) rootView.findViewById(ViewIds.textView_infoview_etc_buy_vol);
        sellVolView = (TextView) rootView.findViewById(ViewIds.textView_infoview_etc_sell_vol);
        singleVolView = (TextView) rootView.findViewById(ViewIds.textView_infoview_etc_single_vol);
        totalVolView = (TextView) rootView.findViewById(ViewIds.textView_infoview_etc_total_vol);
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager fm, View rootView) {

    }


    @Override

    public void onRangeUpdated(byte marketType, String symbolCode, ArrayList<Integer> itemIds) {

        if (this.marketType != marketType) {
            return;
        }

        if (!this.symbolCode.equals(symbolCode)) {
            return;
        }

        updateViews();
    }

    @Override

    protected void setupListeners(View rootView) {

    }

    @Override

    protected void applyViewStyle(View rootView, ScreenScaler layoutHelper) {


        // Kept for updateViews, which sets text sizes each time the quote changes.
        this.layoutHelper = layoutHelper;

        // Divisor in the size formula used by updateViews.
        this.weightSum = this.getActivity().getResources().
                getInteger(R.integer.mbkui_integer_activity_weight_sum_vertical);


        layoutHelper.scaleView(rootView.findViewById(ViewIds.relativeLayout_top));

        layoutHelper.scaleTextView(priceView);



        layoutHelper.scaleTextView((TextView) rootView.findViewById(ViewIds.textView_title_etc_buy_vol));


        layoutHelper.scaleTextView(buyVolView);


        layoutHelper.scaleTextView((TextView) rootView.findViewById(ViewIds.textView_title_etc_sell_vol));
        layoutHelper.scaleTextView(sellVolView);

        layoutHelper.scaleView(rootView.findViewById(ViewIds.relativeLayout_buttom));
        layoutHelper.scaleView(rootView.findViewById(ViewIds.linearLayout_etc_change));

        layoutHelper.scaleTextView(changeView);
        layoutHelper.scaleTextView(percentView);

        layoutHelper.scaleTextView((TextView) rootView.findViewById(ViewIds.textView_title_etc_single_vol));
        layoutHelper.scaleTextView(singleVolView);
        layoutHelper.scaleTextView((TextView) rootView.findViewById(ViewIds.textView_title_etc_total_vol));
        layoutHelper.scaleTextView(totalVolView);

    }


    public void setDataSource(InfoProvider host, Marker listener) {

        // Sets the provider that loadState reads; onRefresh2 loads nothing until it is set.
        this.host = host;

    }

    public void updateViews() {



        // Chooses between two sets of quote items. When stats.shouldShowTag is true and item 83 is
        // non-zero, price, change and percent come from items 83, 116 and 117; otherwise they come
        // from items 0, 6 and 7.
        if (true == stats.shouldShowTag() && 0 != quote.getValue(83)) {

            PriceTextView.setValue(priceView, quote, 83);

            // The size argument is heightPixels * 13 / weightSum. For example, 1920 px with a
            // weightSum of 480 gives 52.
            PriceTextView.setValueSized(changeView, quote, 116, getActivity(),
                    (int) (layoutHelper.getMetrics2().heightPixels * 13.0 / weightSum));

            PriceTextView.setValueSized(percentView, quote, 117, getActivity(),
                    (int) (layoutHelper.getMetrics2().heightPixels * 13.0 / weightSum));


        } else {
            PriceTextView.setValue(priceView, quote, 0);


            PriceTextView.setValueSized(changeView, quote, 6, getActivity(),
                    (int) (layoutHelper.getMetrics2().heightPixels * 13.0 / weightSum));

            PriceTextView.setValueSized(percentView, quote, 7, getActivity(),
                    (int) (layoutHelper.getMetrics2().heightPixels * 13.0 / weightSum));


        }







        // A change text of six or more characters sets both change and percent to size 12; shorter
        // text gets 13. fitText is then applied to the percent view with a width scaled from 47.
        if (changeView.length() >= 6) {
            layoutHelper.setTextViewSize(12D, changeView);
            layoutHelper.setTextViewSize(12D, percentView);
        } else {

            layoutHelper.setTextViewSize(13D, changeView);
            layoutHelper.setTextViewSize(13D, percentView);

        }



        ViewSizer.fitText(layoutHelper, percentView, layoutHelper.scaleWidth(47.0), 13.0, 10.0);


        // Prices of eight or more characters get 25.5 instead of 30, set through the activity's
        // ScreenScaler instance rather than the stored helper.
        if (priceView.length() >= 8) {
            ScreenScaler.getInstance(getActivity()).setTextViewSize(25.5D, priceView);
        } else {
            layoutHelper.setTextViewSize(30D, priceView);

        }




        if (true == stats.shouldShowTag() && 0 != quote.getValue(84)) {


            String singleVol = null;
            int PreMatSVol =(int)quote.getValue(84);
            // Values of 10000 or more are shown in whole thousands: 25400 / 1000 gives "25K",
            // which is shown as "#25K". Smaller values use formatItem, and "#" is added unless the
            // formatted text is "-".
            if (PreMatSVol/10000>=1) {
                singleVol = String.valueOf(PreMatSVol / 1000);
                singleVol = singleVol.concat("K");
                singleVol = "#" + singleVol;
            } else {
                singleVol = quote.formatItem(84);

                if (!singleVol.equals("-")) {
                    singleVol = "#" + singleVol;
                }
            }


            singleVolView.setText(singleVol);
            singleVolView.setTextColor(QuoteColors.defaultColor);
        } else {
            // Without the tag, item 2 follows the same thousands rule but gets no "#", and its
            // color comes from item 40.
            String singleVol = null;
            int svol = (int)quote.getValue(2);
            if (svol/10000>=1) {
                singleVol = String.valueOf(svol / 1000);
                singleVol = singleVol.concat("K");
                singleVolView.setText(singleVol);
            } else {
                singleVolView.setText(quote.formatItem(2));
            }
            singleVolView.setTextColor(QuoteColors.getColor((int) quote.getValue(40)));

        }



        ViewSizer.fitText(layoutHelper, singleVolView, singleVolView.getLayoutParams().width, 13.0, 10.0);



        int Vol = (int)quote.getValue(1);

        // The total volume is passed to VolumeTextFormatter as a plain integer string; no K rule
        // is applied here.
        VolumeTextFormatter.showVolume(totalVolView, String.valueOf(Vol));


        int Buy = (int)quote.getValue(13);
        // Items 13 and 15 follow the same rule: 9999 is shown through formatItem, 10000 as "10K",
        // and 15999 as "15K", because integer division drops the remainder.
        if (Buy/10000>=1) {
            String buy = String.valueOf(Buy / 1000);
            buy = buy.concat("K");
            buyVolView.setText(buy);
        } else {
            buyVolView.setText(quote.formatItem(13));
        }


        ViewSizer.fitText(layoutHelper, buyVolView, buyVolView.getLayoutParams().width, 13.0, 10.0);

        int Sell = (int)quote.getValue(15);
        if (Sell/10000>=1) {
            String sell = String.valueOf(Sell / 1000);
            sell = sell.concat("K");
            sellVolView.setText(sell);
        } else {
            sellVolView.setText(quote.formatItem(15));
        }

        ViewSizer.fitText(layoutHelper, sellVolView, sellVolView.getLayoutParams().width, 13.0, 10.0);


    }


    public interface Marker {
    }

    /**
     * Supplies the market type and symbol code that loadState reads on every load or refresh.
     */
    public interface InfoProvider {
        byte getMarketType();

        String getSymbolCode();

        String getSymbolName();
    }

}
