/*
 * Hosts two child panes for one page of a focus-market screen: an index quote list and a category
 * pager of ranking lists, both placed into the layout during bindViews. The page position comes
 * from the "PageIndex" argument, and the index-dependent queries pass that position to the data
 * source, while events from the children are relayed to the listener. The source and listener are
 * found in onAttach, from the parent fragment or the activity, and cleared in onDetach, so the
 * forwarding methods fall back to empty or default values while detached. A refresh of the ranking
 * pager is deferred: onDataUnloaded marks it pending and the next onRefresh2 that finds the source
 * idle carries it out.
 */
package melreRen.fragment.Category.FocusMarket;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.Category.FocusMarket.IndexMarketFragment;
import melreRen.fragment.quote.ColumnConfig;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.QuoteItem2;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.fragment.symbolcategory.SymbolCategoryPagerFragment;

public class FocusMarketFragment2 extends BaseLayoutFragment
        implements IndexMarketFragment.IndexHost, IndexMarketFragment.SymbolListener,
        SymbolCategoryPagerFragment.CategoryHost, SymbolCategoryPagerFragment.CategoryListener {

    /**
     * Supplies quote data for a page; methods that take an index receive the page position from
     * getPageIndex.
     */
    public interface QuoteDataSource {
        ModeQuoteFragment.E_QuoteMode getQuoteMode(int index);

        String getGroupId(int index);

        ColumnConfig getConfig(int index);

        boolean isGridShown();

        boolean hasPageData();

        ArrayList<QuoteItem2> getQuoteItems(int index);

        boolean isBusy();
    }

    /**
     * Receives the symbol and grid events that this fragment relays from its child panes.
     */
    public interface QuoteListener {
        void openSymbolList(byte serviceId, String categoryKeyword, String categoryName, String symbolId,
                            String symbolName, ArrayList<SymbolObj> symbols);

        void openSymbolListDetached(byte serviceId, String categoryKeyword, String categoryName, String symbolId,
                                    String symbolName, ArrayList<SymbolObj> symbols);

        void onSymbolsSelected(byte serviceId, String symbolId, String categoryKeyword, String categoryName,
                               ArrayList<SymbolObj> symbols);

        void onGridColumnClick(byte serviceId, String symbolId, String symbolName, int priceIndex,
                               T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType);
    }

    /**
     * Child pane placed into the index list container; a new instance is created on each
     * bindViews.
     */
    private IndexMarketFragment indexListFragment;
    /**
     * Ranking pager in the top-rank container; refreshed in setupListeners and again by onRefresh2
     * after an unload.
     */
    private SymbolCategoryPagerFragment topRankFragment;
    private QuoteDataSource dataSource;
    private QuoteListener listener;
    private TextView warningText;
    /**
     * Set by onDataUnloaded and cleared once onRefresh2 has refreshed the ranking pager; bindViews
     * resets it to false.
     */
    private boolean pendingRefresh;
    private LinearLayout warningLayoutA;
    private LinearLayout topRankLayout;

    /**
     * Needs arguments set through newInstance; a missing "PageIndex" key reads as page 0.
     */
    private int getPageIndex() {
        return getArguments().getInt("PageIndex", 0);
    }

    public FocusMarketFragment2() {
    }

    private void updateWarning() {

        // The default text is set first, so a group not matched below keeps the generic warning
        // and whatever visibility the view already had.
        warningText.setText(getString(R.string.mbkapp_string_activity_quote_warning));
        String groupId = dataSource.getGroupId(getPageIndex());

        // Example: "Systex_USStockRank" shows the US-specific warning, while "Systex_TWStockRank"
        // hides the line altogether.
        switch (groupId) {
            case "Systex_TWStockRank":
                warningText.setVisibility(View.GONE);
                break;
            case "Systex_USStockRank":
                warningText.setText(getString(R.string.mbkapp_string_activity_quote_warning_US));
                warningText.setVisibility(View.VISIBLE);
                break;
            case "Systex_HKStockRank":
            case "Systex_USStockRank_1F":
                warningText.setText(getString(R.string.mbkapp_string_activity_quote_warning));
                warningText.setVisibility(View.VISIBLE);
                break;
        }

        // The warning's text size is set to 8.0 through the shared scaler on every call, whichever
        // group matched.
        ScreenScaler.getInstance(getContext())
                .setTextViewSize(8.0d, warningText);
    }

    public static FocusMarketFragment2 newInstance(int pageIndex) {
        FocusMarketFragment2 fragment = new FocusMarketFragment2();
        Bundle args = new Bundle();
        args.putInt("PageIndex", pageIndex);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public ModeQuoteFragment.E_QuoteMode getQuoteMode2() {
        return ModeQuoteFragment.E_QuoteMode.Metro;
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is checked after the parent, so when both implement an interface, the
        // activity's implementation wins.
        super.onAttach(activity);
        Fragment parent = getParentFragment();
        if (parent instanceof QuoteDataSource) {
            this.dataSource = (QuoteDataSource) parent;
        }
        if (parent instanceof QuoteListener) {
            this.listener = (QuoteListener) parent;
        }
        if (activity instanceof QuoteDataSource) {
            this.dataSource = (QuoteDataSource) activity;
        }
        if (activity instanceof QuoteListener) {
            this.listener = (QuoteListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing both references makes the forwarding methods below return defaults instead of
        // reaching a detached host.
        this.dataSource = null;
        this.listener = null;
    }

    @Override
    public boolean isGridShown() {
        QuoteDataSource quoteDataSource = this.dataSource;
        if (quoteDataSource == null) {
            return false;
        }
        return quoteDataSource.isGridShown();
    }

    @Override
    public boolean hasPageData() {
        QuoteDataSource quoteDataSource = this.dataSource;
        if (quoteDataSource == null) {
            return false;
        }
        return quoteDataSource.hasPageData();
    }

    @Override
    public ArrayList<QuoteItem2> getIndexItems(IndexMarketFragment sender) {
        QuoteDataSource quoteDataSource = this.dataSource;
        if (quoteDataSource == null) {
            return new ArrayList<>();
        }
        return quoteDataSource.getQuoteItems(getPageIndex());
    }

    @Override
    public boolean canSwitchMode(IndexMarketFragment sender) {
        return false;
    }

    @Override
    public ModeQuoteFragment.E_QuoteMode getQuoteMode() {
        QuoteDataSource quoteDataSource = this.dataSource;
        if (quoteDataSource == null) {
            // Grid is the fallback mode while detached.
            return ModeQuoteFragment.E_QuoteMode.Grid;
        }
        return quoteDataSource.getQuoteMode(getPageIndex());
    }

    @Override
    public String getGroupId() {
        QuoteDataSource quoteDataSource = this.dataSource;
        if (quoteDataSource == null) {
            return "";
        }
        return quoteDataSource.getGroupId(getPageIndex());
    }

    @Override
    public ColumnConfig getQuotePage() {
        QuoteDataSource quoteDataSource = this.dataSource;
        if (quoteDataSource == null) {
            return null;
        }
        return quoteDataSource.getConfig(getPageIndex());
    }

    @Override
    public void onSymbolsSelected(byte serviceId, String symbolId, String categoryKeyword, String categoryName,
                                     ArrayList<SymbolObj> symbols, boolean flag) {
        QuoteListener quoteListener = this.listener;
        if (quoteListener != null) {
            quoteListener.onSymbolsSelected(serviceId, symbolId, categoryKeyword, categoryName, symbols);
        }
    }

    @Override
    public void onGridColumnClick(byte serviceId, String symbolId, String symbolName, int priceIndex,
                                  T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {
        QuoteListener quoteListener = this.listener;
        if (quoteListener != null) {
            quoteListener.onGridColumnClick(serviceId, symbolId, symbolName, priceIndex, bsType);
        }
    }

    /**
     * Order requests from the children stop here and are not passed to the listener.
     */
    @Override
    public void onStockOrderRequest(int index, byte serviceId, String symbolId, String symbolName, int priceIndex,
                                      T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType, String source) {
    }

    /**
     * Arguments are passed on position by position.
     */
    @Override
    public void openSymbolList(byte serviceId, String categoryKeyword, String categoryName, String symbolId,
                               String symbolName, ArrayList<SymbolObj> symbols) {
        QuoteListener quoteListener = this.listener;
        if (quoteListener != null) {
            quoteListener.openSymbolList(serviceId, categoryKeyword, categoryName, symbolId, symbolName, symbols);
        }
    }

    @Override
    public void openSymbolListDetached(byte serviceId, String categoryKeyword, String categoryName, String symbolId,
                                       String symbolName, ArrayList<SymbolObj> symbols) {
        QuoteListener quoteListener = this.listener;
        if (quoteListener != null) {
            quoteListener.openSymbolListDetached(serviceId, categoryKeyword, categoryName, symbolId, symbolName, symbols);
        }
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    public void onCategoryChanged(String category, String subCategory) {
    }

    @Override
    public void onCategoryPageSelected(String category, String subCategory) {
    }

    /**
     * The ranking pager gets fixed answers: no scrolling to the next page, empty keywords and
     * service type 0.
     */
    @Override
    public boolean canScrollNext() {
        return false;
    }

    @Override
    public String getSelectedKeyword() {
        return "";
    }

    @Override
    public String getDefaultKeyword() {
        return "";
    }

    @Override
    public byte getServiceType() {
        return (byte) 0;
    }

    // region Implementation - Lifecycle
    @Override
    protected void onRefresh2() {
        // A busy source skips the refresh and leaves pendingRefresh set, so the next call tries
        // again.
        if (dataSource.isBusy()) {
            return;
        }
        // Only a prior onDataUnloaded makes this true, so ordinary refreshes leave the ranking
        // pager alone.
        if (true == pendingRefresh) {
            topRankFragment.refreshPage();
            pendingRefresh = false;
        }
    }

    @Override
    protected void onDataUnloaded() {
        pendingRefresh = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_focus_market_baseunit;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {

        // A fresh view starts with no pending refresh; setupListeners performs the initial ranking
        // refresh itself.
        pendingRefresh = false;
        warningText = view.findViewById(ViewIds.tv_warning);

        warningLayoutA = view.findViewById(ViewIds.LinearLayout_IndexListQuote);
        topRankLayout = view.findViewById(ViewIds.LinearLayout_TOPRank);
        // The children go through the child manager, so they follow this fragment's lifecycle.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // New instances are made each time the view is bound; replace swaps out any child left in
        // the same container.
        this.indexListFragment = new IndexMarketFragment();
        this.topRankFragment = new SymbolCategoryPagerFragment();

        transaction.replace(
                ViewIds.LinearLayout_IndexListQuote,
                this.indexListFragment);

        transaction.replace(
                ViewIds.LinearLayout_TOPRank,
                this.topRankFragment);

        // Both replacements are committed in one transaction, so the two panes are added together.
        transaction.commit();

    }

    @Override
    protected void initChildFragments(FragmentManager fragmentManager, View view) {
    }

    @Override
    protected void setupListeners(View view) {

        // Initial load of the ranking pager; onRefresh2 only refreshes it again after an unload.
        this.topRankFragment.refreshPage();

        // Reads the group id straight from the data source, so a source must be attached by this
        // point.
        updateWarning();

    }

    @Override
    protected void applyViewStyle(View view, ScreenScaler scaler) {

        scaler.scaleView(warningLayoutA);
        scaler.scaleView(topRankLayout);
        scaler.scaleTextView(warningText);
    }
    // endregion


}
