/*
 * Keeps a table of index figures in step with a live quote subscription. The host picks which of
 * two index ids is shown: when IndexHost.isAlternateIndex() returns false the id is "#026", and
 * when it returns true or no host is attached it is "#001". resubscribe and onRefresh2 move the
 * subscription on quoteManager and cache the matching SymbolQuote. onRefresh2, onListUpdated and
 * onRangeUpdated then feed into updateValues, which ignores anything not for the cached type and
 * id. Most figures are raw values divided by 10000 and rounded to two places; the rest use the
 * quote's own formatting.
 */
package melreRen.fragment.bidask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import melreRen.base.BaseLayoutFragment;

import com.midero.aBkManager.symbol.SymbolQuote;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Shows the buy/sell volume and count table of an index ("#001" or "#026").
 */
public class IndexTableFragment extends BaseLayoutFragment {

    /**
     * Lets the parent fragment or the activity pick the index: a true result selects "#001" and a
     * false result selects "#026".
     */
    public interface IndexHost { boolean isAlternateIndex(); }

    /**
     * Set in onAttach and cleared in onDetach; while it is null, both resubscribe and onRefresh2
     * fall back to "#001".
     */
    private IndexHost host;

    /**
     * Value cells that updateValues fills with two-decimal figures; each is paired with the title
     * field of the same suffix for its minimum height.
     */
    private TextView pageTotalBuyVolume;
    private TextView pageTotalSellVolume;
    private TextView pageTotalCrossVolume;
    private TextView pageTotalBuyCount;
    private TextView pageTotalSellCount;
    private TextView pageTotalCrossCount;
    private TextView allBuyVolumeCount;
    private TextView allSellVolumeCount;
    private TextView allCrossVolumeCount;
    private TextView buySellDiffVolumeCount;
    private TextView buySellDiffCountCount;
    private TextView buySellDiffAverageCount;

    // column labels
    private TextView titleTotalBuyVolume;
    private TextView titleTotalSellVolume;
    private TextView titleTotalCrossVolume;
    private TextView titleTotalBuyCount;
    private TextView titleTotalSellCount;
    private TextView titleTotalCrossCount;
    private TextView titleAllBuyVolume;
    private TextView titleAllSellVolume;
    private TextView titleAllCrossVolume;
    private TextView titleBuySellDiffVolume;
    private TextView titleBuySellDiffCount;
    private TextView titleBuySellDiffAverage;

    private TextView totalBuyVolume;
    private TextView totalSellVolume;
    private TextView totalCrossVolume;
    private TextView totalBuyCount;
    private TextView totalSellCount;
    private TextView totalCrossCount;
    private TextView allBuyVolume;
    private TextView allSellVolume;
    private TextView allCrossVolume;
    private TextView buySellDiffVolume;
    private TextView buySellDiffCount;
    private TextView buySellDiffAverage;

    /**
     * Shown only while "#001" is the active id; onRefresh2 hides it for "#026".
     */
    private TextView annotationView;

    /**
     * Quote type passed with every subscribe, unsubscribe and getSymbol call; updateValues also
     * drops updates whose type differs from it.
     */
    private byte quoteType = 16;
    /**
     * Starts as "#001" rather than null, so the first resubscribe unsubscribes that id before this
     * fragment has subscribed to anything, and onDataUnloaded never receives a null id.
     */
    private String symbolId = "#001";
    /**
     * Stays null until the first resubscribe or onRefresh2; until then updateValues returns
     * without touching any view.
     */
    private SymbolQuote symbolQuote = null;
    /**
     * Scratch holder reused by updateValues for each rounded figure; after a redraw it holds only
     * the last one written.
     */
    private BigDecimal roundedValue = null;

    // drops the current subscription and subscribes to the index chosen by the host
    private void resubscribe() {
        // symbolId is always one of the two literals here, so this test passes every time, but it
        // keeps null away from the unsubscribe call.
        if (this.symbolId != null)
            quoteManager.unsubscribe(this.quoteType, this.symbolId);

        // True only when a host exists and reports false, so a fragment with no host subscribes to
        // "#001".
        boolean alt = host != null && !host.isAlternateIndex();
        this.symbolId = alt ? "#026" : "#001";

        // The quote is fetched after subscribing and cached for updateValues. Nothing is drawn
        // here, so the views keep their previous text until onRefresh2 or an update callback
        // arrives.
        quoteManager.subscribe(this.quoteType, this.symbolId);
        this.symbolQuote = quoteManager.getSymbol(this.quoteType, this.symbolId);
    }

    /**
     * The context is checked after the parent from getParentFragment(). If both implement IndexHost, the context
     * becomes the host.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof IndexHost) host = (IndexHost) parent;
        if (context instanceof IndexHost) host = (IndexHost) context;
    }

    @Override public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a host it has left; later refreshes then
        // use "#001".
        host = null;
    }

    /**
     * Starts the subscription for the host's current choice; drawing waits for onRefresh2 or an
     * update callback.
     */
    @Override
    public void onDataLoaded() { resubscribe(); }

    @Override
    protected void onRefresh2() {
        // Same choice as in resubscribe: a host answering false gives "#026", anything else gives
        // "#001".
        String nextSymId = (host != null && !host.isAlternateIndex()) ? "#026" : "#001";
        // The old id is dropped only when it changes; if it stays the same, the existing
        // subscription is kept and subscribe below is called again for the same id.
        if (!nextSymId.equals(this.symbolId))
            quoteManager.unsubscribe(this.quoteType, this.symbolId);
        this.symbolId = nextSymId;
        // the annotation only applies to "#001"
        annotationView.setVisibility(this.symbolId.equals("#001") ? View.VISIBLE : View.GONE);

        // Runs on every refresh. The quote is fetched again before updateValues so that its id
        // check and its reads both use the id just chosen.
        quoteManager.subscribe(this.quoteType, this.symbolId);
        this.symbolQuote = quoteManager.getSymbol(this.quoteType, this.symbolId);

        // Passes the fragment's own type and id, so updateValues' filter lets this call through
        // once a quote is cached.
        updateValues(this.quoteType, this.symbolId);
    }

    /**
     * Unsubscribes whichever id is current; symbolQuote stays cached.
     */
    @Override
    protected void onDataUnloaded() { quoteManager.unsubscribe(this.quoteType, this.symbolId); }
    @Override
    public void onListUpdated(byte quoteType, String symbolId, ArrayList<Integer> updatedKeys) {
        // updateValues does the filtering, so callbacks for other types or ids return without
        // changing any view; updatedKeys is not used and every cell is redrawn.
        updateValues(quoteType, symbolId);
    }

    @Override protected int getLayoutId() { return R.layout.mbkui_layout_fragment_stock_overview_table_index; }

    @Override
    protected void bindViews(LayoutInflater inflater, View root) {
        // Binds the value cells, then their labels, then the _mpage and _count cells, and the
        // annotation last; every field must be bound before applyViewStyle, onRefresh2 or
        // updateValues reads it.
        this.pageTotalBuyVolume = (TextView) root.findViewById(ViewIds.textView_tableindexview_tbvol);
        this.pageTotalSellVolume = (TextView) root.findViewById(ViewIds.textView_tableindexview_tsvol);
        this.pageTotalCrossVolume = (TextView) root.findViewById(ViewIds.textView_tableindexview_tcvol);
        this.pageTotalBuyCount = (TextView) root.findViewById(ViewIds.textView_tableindexview_tbcount);
        this.pageTotalSellCount = (TextView) root.findViewById(ViewIds.textView_tableindexview_tscount);
        this.pageTotalCrossCount = (TextView) root.findViewById(ViewIds.textView_tableindexview_tccount);
        this.allBuyVolume = (TextView) root.findViewById(ViewIds.textView_tableindexview_abvol);
        this.allSellVolume = (TextView) root.findViewById(ViewIds.textView_tableindexview_asvol);
        this.allCrossVolume = (TextView) root.findViewById(ViewIds.textView_tableindexview_acvol);
        this.buySellDiffVolume = (TextView) root.findViewById(ViewIds.textView_tableindexview_bsdiffvol);
        this.buySellDiffCount = (TextView) root.findViewById(ViewIds.textView_tableindexview_bsdiffcount);
        this.buySellDiffAverage = (TextView) root.findViewById(ViewIds.textView_tableindexview_bsdiffaverage);
        // column labels (title_*)
        this.titleTotalBuyVolume = (TextView) root.findViewById(ViewIds.textView_title_tbvol);
        this.titleTotalSellVolume = (TextView) root.findViewById(ViewIds.textView_title_tsvol);
        this.titleTotalCrossVolume = (TextView) root.findViewById(ViewIds.textView_title_tcvol);
        this.titleTotalBuyCount = (TextView) root.findViewById(ViewIds.textView_title_tbcount);
        this.titleTotalSellCount = (TextView) root.findViewById(ViewIds.textView_title_tscount);
        this.titleTotalCrossCount = (TextView) root.findViewById(ViewIds.textView_title_tccount);
        this.titleAllBuyVolume = (TextView) root.findViewById(ViewIds.textView_title_abvol);
        this.titleAllSellVolume = (TextView) root.findViewById(ViewIds.textView_title_asvol);
        this.titleAllCrossVolume = (TextView) root.findViewById(ViewIds.textView_title_acvol);
        this.titleBuySellDiffVolume = (TextView) root.findViewById(ViewIds.textView_title_bsdiffvol);
        this.titleBuySellDiffCount = (TextView) root.findViewById(ViewIds.textView_title_bsdiffcount);
        this.titleBuySellDiffAverage = (TextView) root.findViewById(ViewIds.textView_title_bsdiffaverage);
        this.totalBuyVolume = (TextView) root.findViewById(ViewIds.textView_tbvol_mpage);
        this.totalSellVolume = (TextView) root.findViewById(ViewIds.textView_tsvol_mpage);
        this.totalCrossVolume = (TextView) root.findViewById(ViewIds.textView_tcvol_mpage);
        this.totalBuyCount = (TextView) root.findViewById(ViewIds.textView_tbcount_mpage);
        this.totalSellCount = (TextView) root.findViewById(ViewIds.textView_tscount_mpage);
        this.totalCrossCount = (TextView) root.findViewById(ViewIds.textView_tccount_mpage);
        this.allBuyVolumeCount = (TextView) root.findViewById(ViewIds.textView_abvol_count);
        this.allSellVolumeCount = (TextView) root.findViewById(ViewIds.textView_asvol_count);
        this.allCrossVolumeCount = (TextView) root.findViewById(ViewIds.textView_acvol_count);
        this.buySellDiffVolumeCount = (TextView) root.findViewById(ViewIds.textView_bsdiffvol_count);
        this.buySellDiffCountCount = (TextView) root.findViewById(ViewIds.textView_bsdiffcount_count);
        this.buySellDiffAverageCount = (TextView) root.findViewById(ViewIds.textView_bsdiffaverage_count);
        this.totalBuyVolume = (TextView) root.findViewById(ViewIds.textView_tbvol_mpage);
        this.totalSellVolume = (TextView) root.findViewById(ViewIds.textView_tsvol_mpage);
        this.totalCrossVolume = (TextView) root.findViewById(ViewIds.textView_tcvol_mpage);
        this.totalBuyCount = (TextView) root.findViewById(ViewIds.textView_tbcount_mpage);
        this.totalSellCount = (TextView) root.findViewById(ViewIds.textView_tscount_mpage);
        this.totalCrossCount = (TextView) root.findViewById(ViewIds.textView_tccount_mpage);
        this.allBuyVolumeCount = (TextView) root.findViewById(ViewIds.textView_abvol_count);
        this.allSellVolumeCount = (TextView) root.findViewById(ViewIds.textView_asvol_count);
        this.allCrossVolumeCount = (TextView) root.findViewById(ViewIds.textView_acvol_count);
        this.buySellDiffVolumeCount = (TextView) root.findViewById(ViewIds.textView_bsdiffvol_count);
        this.buySellDiffCountCount = (TextView) root.findViewById(ViewIds.textView_bsdiffcount_count);
        this.buySellDiffAverageCount = (TextView) root.findViewById(ViewIds.textView_bsdiffaverage_count);

        this.annotationView = (TextView) root.findViewById(ViewIds.tv_annotation);
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager childFragmentManager, View root) { }

    @Override
    public void onRangeUpdated(byte quoteType, String symbolId, ArrayList<Integer> updatedKeys) {
        // Handled like a list update: updatedKeys is not used and the whole table is redrawn
        // through updateValues.
        updateValues(quoteType, symbolId);
    }

    @Override protected void setupListeners(View root) { }

    @Override
    protected void applyViewStyle(View root, ScreenScaler scaler) {
        // Scales every bound text view, labels and annotation included, through the given
        // ScreenScaler.
        scaler.scaleTextView(this.pageTotalBuyVolume);
        scaler.scaleTextView(this.pageTotalSellVolume);
        scaler.scaleTextView(this.pageTotalCrossVolume);
        scaler.scaleTextView(this.pageTotalBuyCount);
        scaler.scaleTextView(this.pageTotalSellCount);
        scaler.scaleTextView(this.pageTotalCrossCount);

        scaler.scaleTextView(this.allBuyVolume);
        scaler.scaleTextView(this.allSellVolume);
        scaler.scaleTextView(this.allCrossVolume);
        scaler.scaleTextView(this.buySellDiffVolume);
        scaler.scaleTextView(this.buySellDiffCount);
        scaler.scaleTextView(this.buySellDiffAverage);

        scaler.scaleTextView(this.totalBuyVolume);
        scaler.scaleTextView(this.totalSellVolume);
        scaler.scaleTextView(this.totalCrossVolume);
        scaler.scaleTextView(this.totalBuyCount);
        scaler.scaleTextView(this.totalSellCount);
        scaler.scaleTextView(this.totalCrossCount);

        scaler.scaleTextView(this.allBuyVolumeCount);
        scaler.scaleTextView(this.allSellVolumeCount);
        scaler.scaleTextView(this.allCrossVolumeCount);
        scaler.scaleTextView(this.buySellDiffVolumeCount);
        scaler.scaleTextView(this.buySellDiffCountCount);
        scaler.scaleTextView(this.buySellDiffAverageCount);

        scaler.scaleTextView(this.titleTotalBuyVolume);
        scaler.scaleTextView(this.titleTotalSellVolume);
        scaler.scaleTextView(this.titleTotalCrossVolume);
        scaler.scaleTextView(this.titleTotalBuyCount);
        scaler.scaleTextView(this.titleTotalSellCount);
        scaler.scaleTextView(this.titleTotalCrossCount);

        scaler.scaleTextView(this.titleAllBuyVolume);
        scaler.scaleTextView(this.titleAllSellVolume);
        scaler.scaleTextView(this.titleAllCrossVolume);
        scaler.scaleTextView(this.titleBuySellDiffVolume);
        scaler.scaleTextView(this.titleBuySellDiffCount);
        scaler.scaleTextView(this.titleBuySellDiffAverage);

        scaler.scaleTextView(this.annotationView);

        // Gives each value cell a minimum height equal to the layout height of the label it pairs
        // with, so a value cell is never shorter than its label; this reads the labels' layout
        // params after they are scaled.
        pageTotalBuyVolume.setMinHeight(titleTotalBuyVolume.getLayoutParams().height);
        pageTotalSellVolume.setMinHeight(titleTotalSellVolume.getLayoutParams().height);
        pageTotalCrossVolume.setMinHeight(titleTotalCrossVolume.getLayoutParams().height);
        pageTotalBuyCount.setMinHeight(titleTotalBuyCount.getLayoutParams().height);
        pageTotalSellCount.setMinHeight(titleTotalSellCount.getLayoutParams().height);
        pageTotalCrossCount.setMinHeight(titleTotalCrossCount.getLayoutParams().height);

        allBuyVolume.setMinHeight(titleAllBuyVolume.getLayoutParams().height);
        allSellVolume.setMinHeight(titleAllSellVolume.getLayoutParams().height);
        allCrossVolume.setMinHeight(titleAllCrossVolume.getLayoutParams().height);
        buySellDiffVolume.setMinHeight(titleBuySellDiffVolume.getLayoutParams().height);
        buySellDiffCount.setMinHeight(titleBuySellDiffCount.getLayoutParams().height);
        buySellDiffAverage.setMinHeight(titleBuySellDiffAverage.getLayoutParams().height);
    }

    /**
     * Redraws the table from the cached quote. symbolId must be non-null, because equals is called
     * on it.
     */
    public void updateValues(byte quoteType, String symbolId) {
        // Before any subscription there is no quote to read, so nothing is drawn.
        if (this.symbolQuote == null)
        {
            return;
        }

        // Drops updates for another type or id, including late ones for an id that onRefresh2 has
        // just unsubscribed.
        if (quoteType != this.quoteType || !symbolId.equals(this.symbolId))
            return;

        // raw values are scaled by 10000
        this.roundedValue = BigDecimal.valueOf(this.symbolQuote.getValue(161)/10000.0).setScale(2, RoundingMode.HALF_UP);
        this.pageTotalBuyVolume.setText(this.roundedValue.toString());
        // Each figure is divided by 10000.0 and rounded half-up to two places: a raw 1234567
        // becomes 123.4567 and shows "123.46", and a raw 50 becomes 0.005 and rounds up to "0.01".
        this.roundedValue = BigDecimal.valueOf(this.symbolQuote.getValue(162)/10000.0).setScale(2, RoundingMode.HALF_UP);
        this.pageTotalSellVolume.setText(this.roundedValue.toString());
        this.roundedValue = BigDecimal.valueOf(this.symbolQuote.getValue(1)/10000.0).setScale(2, RoundingMode.HALF_UP);
        this.pageTotalCrossVolume.setText(this.roundedValue.toString());
        this.roundedValue = BigDecimal.valueOf(this.symbolQuote.getValue(163)/10000.0).setScale(2, RoundingMode.HALF_UP);
        this.pageTotalBuyCount.setText(this.roundedValue.toString());
        this.roundedValue = BigDecimal.valueOf(this.symbolQuote.getValue(164)/10000.0).setScale(2, RoundingMode.HALF_UP);
        this.pageTotalSellCount.setText(this.roundedValue.toString());
        this.roundedValue = BigDecimal.valueOf(this.symbolQuote.getValue(165)/10000.0).setScale(2, RoundingMode.HALF_UP);
        this.pageTotalCrossCount.setText(this.roundedValue.toString());

        // These three cells, and buySellDiffAverage below, take the quote's own formatting instead
        // of the divide-and-round step.
        this.allBuyVolume.setText(symbolQuote.formatItem(166));
        this.allSellVolume.setText(symbolQuote.formatItem(167));
        this.allCrossVolume.setText(symbolQuote.formatItem(168));

        // The two difference figures go back to the divide-and-round step.
        this.roundedValue = BigDecimal.valueOf(this.symbolQuote.getValue(169)/10000.0).setScale(2, RoundingMode.HALF_UP);
        this.buySellDiffVolume.setText(this.roundedValue.toString());
        this.roundedValue = BigDecimal.valueOf(this.symbolQuote.getValue(170)/10000.0).setScale(2, RoundingMode.HALF_UP);
        this.buySellDiffCount.setText(this.roundedValue.toString());
        this.buySellDiffAverage.setText(symbolQuote.formatItem(171));
    }

}
