/*
 * Shows one page of a category quote list. It resolves a category key from its data source and
 * asks that source to load the category while a progress bar is shown. When the load reports back
 * through its CacheCallback for the same category, a Handler message swaps a ModeQuoteFragment
 * into its frame. Acting as ModeHost and QuoteListener for that child, it forwards settings,
 * loading state and quote mode from the QuoteDataSource, and passes buy, select and detail events
 * up to its QuoteListener tagged with its page index. The list it serves comes from setQuoteList
 * when set, otherwise from the cached load.
 */
package melreRen.fragment.category;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.midero.aBkManager.dataobj.SymbolObj;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.quote.ColumnConfig;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.QuoteItem2;
import melreRen.fragment.quote.StockGridQuoteFragment;
import melreRen.fragment.quote.T_StockGridQuoteColumn;

import java.util.ArrayList;

public class SymbolCategoryChildFragment extends BaseLayoutFragment
        implements ModeQuoteFragment.QuoteListener, ModeQuoteFragment.ModeHost {
    private QuoteDataSource dataSource;
    private QuoteListener listener;
    private ProgressBar progressBar;
    /**
     * Copied from the "PageIndex" argument in onAttach; it tags every event sent to the listener
     * and selects the category key in onRefresh2.
     */
    private int pageIndex = 0;
    /**
     * Key of the category last requested in onRefresh2; load results for any other key are
     * dropped.
     */
    private String category;
    /**
     * Created with the fragment using the no-argument Handler constructor, so it posts to the
     * looper of the thread that constructs the fragment.
     */
    private RefreshHandler handler = new RefreshHandler();

    /**
     * Stores the page index in the arguments bundle so it survives fragment re-creation;
     * getPageIndex reads it back and yields 0 if it is absent.
     */
    public static SymbolCategoryChildFragment newInstance(int pageIndex) {
        SymbolCategoryChildFragment fragment = new SymbolCategoryChildFragment();
        Bundle args = new Bundle();
        args.putInt("PageIndex", pageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    private int getPageIndex() {
        return getArguments().getInt("PageIndex", 0);
    }

    /**
     * The ModeHost page hooks below report no current position (-1), no selected type, no
     * realtime, no visible tab and no selectable page, and the event hooks among them do nothing.
     */
    @Override
    public int getCurrentPosition() {
        return -1;
    }

    @Override
    public boolean isSelectedType(byte type) {
        return false;
    }

    @Override
    public boolean isRealtimeEnabled(int position) {
        return false;
    }

    @Override
    public void onQuoteSubscribed(int position, byte type, String symbol, String name, int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType, String source) {
    }

    @Override
    public boolean isTabVisible(int position) {
        return false;
    }

    @Override
    public boolean canSelectPage(int position) {
        return false;
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onRefreshPage(int position) {
    }

    @Override
    public void onTitleClick(int position) {
    }

    @Override
    public void onSymbolChanged(String symbol, String name) {
    }

    /**
     * Looks up collaborators on the parent fragment first, then on the activity; when both
     * implement an interface, the activity's assignment runs last and wins.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.pageIndex = getPageIndex();

        Fragment parent = getParentFragment();

        // 取得 data source
        if (parent instanceof QuoteDataSource) {
            this.dataSource = (QuoteDataSource) parent;
        }
        // 取得 caller listener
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


    /**
     * Drops both references so the delegating getters fall back to their defaults and events are
     * no longer forwarded.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.dataSource = null;
        this.listener = null;
    }

    @Override
    public boolean canGoBack() {
        QuoteDataSource quoteDataSource = this.dataSource;
        if (quoteDataSource == null) {
            return false;
        }
        return quoteDataSource.canGoBack();
    }

    @Override
    public boolean isDelegated() {
        return true;
    }

    /**
     * Reports loading while no data source is attached, so a detached host reads as still loading
     * rather than ready.
     */
    @Override
    public boolean isLoading() {
        QuoteDataSource quoteDataSource = this.dataSource;
        if (quoteDataSource == null) {
            return true;
        }
        return quoteDataSource.isLoading();
    }

    @Override
    public ColumnConfig getQuoteSettings() {
        QuoteDataSource quoteDataSource = this.dataSource;
        if (quoteDataSource == null) {
            return null;
        }
        return quoteDataSource.getQuoteSettings();
    }

    @Override
    public boolean isSortable() {
        QuoteDataSource quoteDataSource = this.dataSource;
        if (quoteDataSource == null) {
            return false;
        }
        return quoteDataSource.isSortable();
    }

    @Override
    public void onQuoteListLoaded(int position, ArrayList<QuoteItem2> quoteList) {
    }

    /**
     * Builds a SymbolObj list from the shown quotes so the listener gets the chosen symbol along
     * with the whole list. For example, with stockList null and three cached items, three
     * SymbolObj entries are sent.
     */
    @Override
    public void onStatusUpdate(int position, byte type, String symbol, boolean isBulletin) {
        ArrayList<SymbolObj> symbols = new ArrayList<SymbolObj>();
        ArrayList<QuoteItem2> items = new ArrayList<QuoteItem2>();
        ArrayList<QuoteItem2> source = this.stockList;
        // The assignment in the second operand runs only when stockList is null, so source ends as
        // stockList, else cachedList; if both are null, items stays the empty list.
        if (source != null || (source = this.cachedList) != null) {
            items = source;
        }
        for (int i = 0; i < items.size(); i++) {
            symbols.add(new SymbolObj(items.get(i).serviceId, items.get(i).symbolId, items.get(i).symbolName));
        }
        QuoteListener quoteListener = this.listener;
        if (quoteListener != null) {
            quoteListener.onQuoteSelected(this.pageIndex, type, symbol, symbols, isBulletin);
        }
    }

    /**
     * Forwards a tick on a grid cell to the listener's onBuy, replacing the child's position with
     * this page's index.
     */
    @Override
    public void onQuoteTick(int position, byte type, String symbol, String name, int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {
        QuoteListener quoteListener = this.listener;
        if (quoteListener != null) {
            quoteListener.onBuy(this.pageIndex, type, symbol, name, column, bsType);
        }
    }

    /**
     * Uses the same list building as onStatusUpdate, then passes the column and buy/sell type
     * through with the detail request.
     */
    @Override
    public void onQuoteDetail(int position, byte type, String symbol, String name, boolean isBulletin, int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {
        ArrayList<SymbolObj> symbols = new ArrayList<SymbolObj>();
        ArrayList<QuoteItem2> items = new ArrayList<QuoteItem2>();
        ArrayList<QuoteItem2> source = this.stockList;
        if (source != null || (source = this.cachedList) != null) {
            items = source;
        }
        for (int i = 0; i < items.size(); i++) {
            symbols.add(new SymbolObj(items.get(i).serviceId, items.get(i).symbolId, items.get(i).symbolName));
        }
        QuoteListener quoteListener = this.listener;
        if (quoteListener != null) {
            quoteListener.onQuoteDetailSelected(this.pageIndex, type, symbol, name, symbols, isBulletin, column, bsType);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_symbol_category_child;
    }

    @Override
    protected void bindViews(LayoutInflater layoutInflater, View view) {
        this.progressBar = (ProgressBar) view.findViewById(ViewIds.progressBar);
    }

    @Override
    protected void setupListeners(View view) {
    }

    @Override
    protected void applyViewStyle(View view, ScreenScaler screenScaler) {
    }

    /**
     * Delegates with no null check, so callers must only reach it while a data source is attached.
     */
    @Override
    public ModeQuoteFragment.E_QuoteMode getQuoteMode() {
        return this.dataSource.getQuoteMode();
    }

    @Override
    public void setQuoteList(ArrayList<QuoteItem2> quoteList) {
        this.stockList = quoteList;
    }

    /**
     * Returns a fresh empty list rather than null when neither list exists, for example before the
     * first load completes.
     */
    @Override
    public ArrayList<QuoteItem2> getQuoteListForPage(int position) {
        ArrayList<QuoteItem2> quoteList;
        // the cached list is only used while no list has been set
        if (this.cachedList == null || this.stockList != null) {
            quoteList = this.stockList;
            if (quoteList == null) {
                return new ArrayList<QuoteItem2>();
            }
        } else {
            quoteList = this.cachedList;
        }
        return quoteList;
    }

    /**
     * Re-reads the category key on every refresh but starts a load only while no cached list
     * exists. A visibility of 0 is View.VISIBLE, and the bar stays up until showFragment hides it.
     */
    @Override
    protected void onRefresh2() {
        if (this.dataSource == null) {
            return;
        }
        this.category = this.dataSource.getCategoryKey(this.pageIndex);
        if (this.cachedList == null) {
            this.progressBar.setVisibility(0);
            this.dataSource.loadCategory(this.pageIndex, this.category);
        }
    }

    /**
     * Removes queued show messages so no fragment transaction runs after data is unloaded.
     */
    @Override
    protected void onDataUnloaded() {
        this.handler.cancelPending();
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager manager, View view) {
    }

    /**
     * Handed out by getCacheCallback to whoever performs the load.
     */
    private CacheCallback cacheCallback = new CacheCallback() {
        @Override
        public void onSymbolsLoaded(String category, ArrayList<QuoteItem2> quoteList) {
            // Compares against the key from the latest onRefresh2, so a late result for an earlier
            // category is ignored.
            if (category.equals(SymbolCategoryChildFragment.this.category)) {
                SymbolCategoryChildFragment.this.cachedList = quoteList;
                // shows the quote fragment on the main thread
                SymbolCategoryChildFragment.this.handler.obtainMessage(6005).sendToTarget();
            }
        }

        // Exposes the current symbols, using the same stockList-then-cachedList order as the event
        // handlers.
        @Override
        public ArrayList<SymbolObj> getSymbolList() {
            ArrayList<SymbolObj> symbols = new ArrayList<SymbolObj>();
            ArrayList<QuoteItem2> items;
            if (SymbolCategoryChildFragment.this.stockList == null) {
                items = SymbolCategoryChildFragment.this.cachedList != null ? SymbolCategoryChildFragment.this.cachedList : new ArrayList<QuoteItem2>();
            } else {
                items = SymbolCategoryChildFragment.this.stockList;
            }
            for (int i = 0; i < items.size(); i++) {
                symbols.add(new SymbolObj(items.get(i).serviceId, items.get(i).symbolId, items.get(i).symbolName));
            }
            return symbols;
        }
    };
    /**
     * Set through setQuoteList; takes priority over cachedList in every lookup.
     */
    ArrayList<QuoteItem2> stockList = null;
    /**
     * Filled by cacheCallback; once it is non-null, onRefresh2 stops requesting loads.
     */
    ArrayList<QuoteItem2> cachedList = null;
    /**
     * Stored by setQuoteCallback and returned unchanged by getQuoteCallback.
     */
    StockGridQuoteFragment.SortState gridListener = null;

    public interface CacheCallback {
        void onSymbolsLoaded(String category, ArrayList<QuoteItem2> quoteList);

        ArrayList<SymbolObj> getSymbolList();
    }

    /**
     * Supplies category keys, triggers loads and answers the settings queries this fragment
     * delegates.
     */
    public interface QuoteDataSource {
        String getCategoryKey(int pageIndex);

        void loadCategory(int pageIndex, String category);

        boolean canGoBack();

        boolean isLoading();

        ColumnConfig getQuoteSettings();

        boolean isSortable();

        ModeQuoteFragment.E_QuoteMode getQuoteMode();
    }

    /**
     * Receives user actions from the quote list, each tagged with this fragment's page index.
     */
    public interface QuoteListener {
        void onBuy(int pageIndex, byte type, String symbol, String name, int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType);

        void onQuoteDetailSelected(int pageIndex, byte type, String symbol, String name, ArrayList<SymbolObj> symbols, boolean isBulletin, int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType);

        void onQuoteSelected(int pageIndex, byte type, String symbol, ArrayList<SymbolObj> symbols, boolean isBulletin);
    }

    @Override
    public void setQuoteCallback(StockGridQuoteFragment.SortState sortState) {
        this.gridListener = sortState;
    }

    @Override
    public void refreshQuotes() {
    }

    @Override
    public StockGridQuoteFragment.SortState getQuoteCallback() {
        return this.gridListener;
    }

    @SuppressLint("HandlerLeak")
    private class RefreshHandler extends Handler {
        public void cancelPending() {
            removeMessages(6005);
        }

        /**
         * Replaces whatever sits in the frame layout with a new ModeQuoteFragment tagged by its
         * toString. It then sets the progress bar to 4, View.INVISIBLE, which hides the bar but
         * keeps its space.
         */
        private void showFragment() {
            FragmentTransaction transaction = SymbolCategoryChildFragment.this.getChildFragmentManager().beginTransaction();
            Fragment newInstance = ModeQuoteFragment.newInstance();
            transaction.replace(ViewIds.frameLayout, newInstance, newInstance.toString());
            transaction.commit();
            SymbolCategoryChildFragment.this.progressBar.setVisibility(4);
        }

        /**
         * Only message code 6005 is handled here; any other code goes to the default Handler
         * behaviour.
         */
        @Override
        public void handleMessage(Message message) {
            if (message.what != 6005) {
                super.handleMessage(message);
            } else {
                showFragment();
            }
        }
    }

    public CacheCallback getCacheCallback() {
        return this.cacheCallback;
    }
}
