/*
 * Shows one swipeable tab per symbol supplied by a CategoryHost, each backed by a
 * SymbolCategoryChildFragment, and relays the children's quote events to a CategoryListener tagged
 * with that page's symbol id and name. A refresh copies the host's symbol list and selected id
 * into fields and, while no pages exist, posts a message whose handler builds the PageEntry list,
 * updates the adapter and selects the matching page. The pages list is shared by the adapter, the
 * handler, the data source and the child callbacks, and each entry's index equals its position in
 * that list. Paging is switched off whenever the host reports Grid mode.
 */
package melreRen.fragment.category;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.quote.ColumnConfig;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.QuoteItem2;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.ui.component.CustomViewPager;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

public class SymbolCategoryPagerFragment extends BaseLayoutFragment
        implements SymbolCategoryChildFragment.QuoteDataSource, SymbolCategoryChildFragment.QuoteListener {
    /**
     * Set in onAttach from the parent fragment or activity and cleared in onDetach; every
     * host-backed getter falls back to a default (null or false) while it is null.
     */
    private CategoryHost host = null;
    private CategoryListener listener = null;
    /**
     * Copied from the host in onRefresh2; applySymbolList selects the first page whose symbol id
     * equals it.
     */
    private String selectedSymbolId = "";
    /**
     * One entry per tab, in tab order; an entry's index matches its position here because entries
     * are only appended at the end and only removed from the end.
     */
    private ArrayList<PageEntry> pages = new ArrayList<>();
    /**
     * Latest list read from the host; it stays null until onRefresh2 runs with a host attached,
     * and applySymbolList does nothing while it is null.
     */
    private ArrayList<SymbolObj> symbols = null;
    /**
     * Created with the fragment, so it delivers messages on the thread that constructed the
     * fragment.
     */
    private SymbolLoadHandler handler = new SymbolLoadHandler();
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Reports the newly selected page's symbol to the listener, then rechecks paging; with no
        // listener even the paging check is skipped.
        @Override
        public void onPageSelected(int position) {
            if (listener == null) {
                return;
            }
            PageEntry page = pages.get(position);
            listener.onPageChanged(page.symbolId, page.symbolName);
            updatePagingEnabled();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Handed out through getDataSource so outside code can push quotes into the pages and read the
     * current page's symbols and name, both resolved against the pager's current item.
     */
    private SymbolListSource dataSource = new SymbolListSource() {
        // Delivers items to the cache of every page whose symbol id matches, so duplicate ids each
        // receive them; a null id is ignored, and an id with no page only triggers the paging
        // check.
        @Override
        public void setSymbolQuotes(String symbolId, ArrayList<QuoteItem2> items) {
            if (symbolId == null) {
                return;
            }
            for (PageEntry page : pages) {
                if (!page.symbolId.equals(symbolId)) {
                    continue;
                }
                page.getPageCache().onSymbolsLoaded(symbolId, items);
            }
            updatePagingEnabled();
        }

        // Null while no pages exist; otherwise the symbol list held by the current page's cache,
        // which may first be looked up through the adapter.
        @Override
        public ArrayList<SymbolObj> getSymbols() {
            if (pages.isEmpty()) {
                return null;
            }
            PageEntry page = pages.get(viewPager.getCurrentItem());
            return page.getPageCache().getSymbolList();
        }

        @Override
        public String getSelectedSymbolName() {
            // An empty string rather than null when there are no pages.
            if (pages.isEmpty()) {
                return "";
            }
            PageEntry page = pages.get(viewPager.getCurrentItem());
            return page.symbolName;
        }
    };
    private CustomViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private SymbolPagerAdapter pagerAdapter;

    public interface SymbolListSource {
        void setSymbolQuotes(String symbolId, ArrayList<QuoteItem2> items);

        ArrayList<SymbolObj> getSymbols();

        String getSelectedSymbolName();
    }

    /**
     * Each quote event carries the symbol id and name of the PageEntry whose index matches the
     * child's instanceId.
     */
    public interface CategoryListener {

        void onPageChanged(String symbolId, String symbolName);

        void onQuoteDataChanged(byte bFunctionType, String stockno, String symbolId, String stkname,
                                ArrayList<SymbolObj> arrSymbosObjl, boolean bIsBulletin);

        void onQuoteDetailChanged(byte bFunctionType, String stockno, String exchange,
                                  String symbolId, String stkname, ArrayList<SymbolObj> arrSymbosObjl, boolean bIsBulletin,
                                  int iTick, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType iBSType);

        void onQuoteTickChanged(byte bFunctionType, String stockno, String stkname,
                                int iTick, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType iBSType);
    }

    /**
     * Supplies the symbol list and selected id read in onRefresh2, plus the mode and flags that
     * this fragment passes through to its children.
     */
    public interface CategoryHost {
        String getSelectedSymbolId();

        ModeQuoteFragment.E_QuoteMode getQuoteMode();

        boolean isLoading();

        boolean canGoBack();

        ArrayList<SymbolObj> getSymbolList();

        ColumnConfig getQuoteSettings();

        boolean isSortable();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_symbol_category_pager;
    }

    /**
     * Scales the tab strip height from its layout value, so tabStrip must already be bound by
     * bindViews before this runs.
     */
    @Override
    protected void applyViewStyle(View view, ScreenScaler s) {
        int h = s.scaleHeight(tabStrip.getLayoutParams().height);
        tabStrip.getLayoutParams().height = h;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        viewPager = (CustomViewPager) view.findViewById(ViewIds.viewPager);
        // The adapter uses the child fragment manager, so the page fragments belong to this
        // fragment and applySymbolList removes them through the same manager.
        pagerAdapter = new SymbolPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(ViewIds.pagerSlidingTabStrip);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void initChildFragments(FragmentManager fm, View view) {
    }

    @Override
    protected void setupListeners(View view) {
        tabStrip.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * The rebuild runs after the posting call returns; message 6005 is the only one handled here,
     * and any other goes to the base Handler.
     */
    @SuppressLint("HandlerLeak")
    private class SymbolLoadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // posted to rebuild the pages from the symbol list
                case 6005:
                    applySymbolList();
                    return;
            }
            super.handleMessage(msg);
        }

        /**
         * Reuses existing entries by position and only renames them, appends entries when the list
         * grew, and drops trailing entries when it shrank. For example, three pages and a
         * two-symbol list leave iSymbol at 2, so the removal loop runs once and removes the page
         * at position 2; five symbols with three pages append entries with index 3 and 4.
         */
        private void applySymbolList() {
            if (symbols == null) {
                return;
            }
            int iSelectedIndex = -1;
            int iSymbol = 0;
            for (iSymbol = 0; iSymbol < symbols.size(); iSymbol++) {
                SymbolObj symbol = symbols.get(iSymbol);
                // pages is trimmed only after this loop, so it never outgrows iSymbol here, and
                // equality means no entry exists yet for this position.
                if (pages.size() == iSymbol) {
                    pages.add(new PageEntry(symbol.getSymbolId(), symbol.getSymbolName(), pages.size()));
                }
                PageEntry page = pages.get(iSymbol);
                page.symbolId = symbol.getSymbolId();
                page.symbolName = symbol.getSymbolName();
                // Only the first match is kept; iSelectedIndex stays -1 when no symbol id matches.
                if (-1 == iSelectedIndex && page.symbolId.equals(selectedSymbolId)) {
                    iSelectedIndex = iSymbol;
                }
            }

            // Walks from the end so each removal does not shift the positions still to visit; each
            // removed entry's fragment is also removed from the child fragment manager.
            for (int iRemove = pages.size() - 1; iSymbol <= iRemove; iRemove--) {
                PageEntry page = pages.get(iRemove);
                FragmentTransaction trans = getChildFragmentManager().beginTransaction();
                trans.remove(page.fragment);
                trans.commit();
                pages.remove(iRemove);
            }

            tabStrip.setViewPager(viewPager);
            // notifyDataSetChanged consults getItemPosition, which tells the pager to drop
            // fragments that are no longer in pages.
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(iSelectedIndex);
        }

        /**
         * Called from onDataUnloaded so a queued rebuild does not run after the data is unloaded.
         */
        public void cancelPendingLoad() {
            removeMessages(6005);
        }
    }

    /**
     * Links a tab's symbol to its child fragment and that fragment's cache callback; index is
     * fixed at construction, given to the child through newInstance, and matched against
     * instanceId in the child callbacks.
     */
    private class PageEntry {
        public int index = 0;
        public String symbolId;
        public String symbolName;
        public SymbolCategoryChildFragment fragment;
        public SymbolCategoryChildFragment.CacheCallback cache;

        public PageEntry(String symbolId, String symbolName, int index) {
            this.index = index;
            this.symbolId = symbolId;
            this.symbolName = symbolName;
            fragment = SymbolCategoryChildFragment.newInstance(index);
            cache = fragment.getCacheCallback();
        }

        /**
         * When the cache is null, re-fetches the fragment through the adapter so the entry picks
         * up the instance the adapter resolves for its index; returns null if the adapter or pager
         * is not bound yet.
         */
        public SymbolCategoryChildFragment.CacheCallback getPageCache() {
            if (cache == null && pagerAdapter != null && viewPager != null) {
                fragment = (SymbolCategoryChildFragment) pagerAdapter.getPageFragment(viewPager, index);
                cache = fragment.getCacheCallback();
            }
            return cache;
        }
    }

    private class SymbolPagerAdapter extends FragmentPagerAdapter {
        public SymbolPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            PageEntry entry = pages.get(position);
            return entry.symbolName;
        }

        @Override
        public int getCount() {
            if (pages == null) {
                return 0;
            }
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            PageEntry entry = pages.get(position);
            return entry.fragment;
        }

        /**
         * Exposes instantiateItem so PageEntry can get the fragment the adapter resolves for a
         * position.
         */
        public Fragment getPageFragment(ViewPager viewPager, int position) {
            return (Fragment) super.instantiateItem(viewPager, position);
        }

        /**
         * Keeps fragments that still belong to an entry and drops the rest when
         * notifyDataSetChanged runs after applySymbolList.
         */
        @Override
        public int getItemPosition(Object object) {
            SymbolCategoryChildFragment fragment = (SymbolCategoryChildFragment) object;
            for (PageEntry page : pages) {
                if (fragment != page.fragment) {
                    continue;
                }
                // position unchanged
                return -1;
            }
            // position none
            return -2;
        }
    }

    /**
     * The parent fragment is checked first and the activity second, so an activity implementing
     * either interface takes precedence over the parent.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Fragment parent = getParentFragment();
        if (parent instanceof CategoryHost) {
            host = (CategoryHost) parent;
        }
        if (parent instanceof CategoryListener) {
            listener = (CategoryListener) parent;
        }
        if (activity instanceof CategoryHost) {
            host = (CategoryHost) activity;
        }
        if (activity instanceof CategoryListener) {
            listener = (CategoryListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
        listener = null;
    }

    @Override
    public ColumnConfig getQuoteSettings() {
        if (host == null) {
            return null;
        }
        return host.getQuoteSettings();
    }

    @Override
    public void loadCategory(int instanceId, String symbolId) {
    }

    @Override
    public boolean isLoading() {
        if (host == null) {
            return false;
        }
        return host.isLoading();
    }

    @Override
    public boolean canGoBack() {
        if (host == null) {
            return false;
        }
        return host.canGoBack();
    }

    @Override
    public void onDataLoaded() {
    }

    /**
     * Finds the page whose index equals instanceId and adds its symbol id and name; events with an
     * unknown instanceId are dropped.
     */
    @Override
    public void onQuoteSelected(int instanceId, byte bFunctionType, String stockno, ArrayList<SymbolObj> arrSymbosObjl, boolean bIsBulletin) {
        if (listener == null) {
            return;
        }
        for (PageEntry page : pages) {
            if (instanceId != page.index) {
                continue;
            }
            listener.onQuoteDataChanged(bFunctionType, stockno, page.symbolId, page.symbolName, arrSymbosObjl, bIsBulletin);
            return;
        }
    }

    @Override
    public void onQuoteDetailSelected(int instanceId, byte bFunctionType, String stockno,
                                      String exchange, ArrayList<SymbolObj> arrSymbosObjl, boolean bIsBulletin,
                                      int iTick, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType iBSType) {
        if (listener == null) {
            return;
        }
        for (PageEntry page : pages) {
            if (instanceId != page.index) {
                continue;
            }
            listener.onQuoteDetailChanged(bFunctionType, stockno, exchange, page.symbolId, page.symbolName, arrSymbosObjl, bIsBulletin, iTick, iBSType);
            return;
        }
    }

    @Override
    public void onBuy(int instanceId, byte bFunctionType, String stockno, String exchange,
                      int iTick, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType iBSType) {
        if (listener == null) {
            return;
        }
        for (PageEntry page : pages) {
            if (instanceId != page.index) {
                continue;
            }
            listener.onQuoteTickChanged(bFunctionType, stockno, exchange, iTick, iBSType);
            return;
        }
    }

    /**
     * The symbol id of the page with this index, or null when none matches.
     */
    @Override
    public String getCategoryKey(int instanceId) {
        for (PageEntry page : pages) {
            if (instanceId != page.index) {
                continue;
            }
            return page.symbolId;
        }
        return null;
    }

    @Override
    public boolean isSortable() {
        if (host == null) {
            return false;
        }
        return host.isSortable();
    }

    public SymbolListSource getDataSource() {
        return dataSource;
    }

    @Override
    public ModeQuoteFragment.E_QuoteMode getQuoteMode() {
        if (host == null) {
            return null;
        }
        return host.getQuoteMode();
    }

    /**
     * Swiping is disabled only in Grid mode; without a host the mode is null, so paging stays
     * enabled. viewPager must already be bound.
     */
    private void updatePagingEnabled() {
        CustomViewPager pager = viewPager;
        boolean bPagingEnabled = true;
        if (ModeQuoteFragment.E_QuoteMode.Grid == getQuoteMode()) {
            bPagingEnabled = false;
        }
        pager.setPagingEnabled(bPagingEnabled);
    }

    @Override
    protected void onDataUnloaded() {
        handler.cancelPendingLoad();
    }

    /**
     * Only a refresh made while pages is empty posts the rebuild; later refreshes just update the
     * fields a pending rebuild will read.
     */
    @Override
    protected void onRefresh2() {
        if (host == null) {
            return;
        }
        symbols = host.getSymbolList();
        selectedSymbolId = host.getSelectedSymbolId();
        if (pages.size() == 0) {
            handler.obtainMessage(6005).sendToTarget();
        }
    }

    @Override
    public void refreshPage() {
        super.refreshPage();
        updatePagingEnabled();
    }

    /**
     * Shows the menu item for the mode not currently active: in Grid mode the grid item is hidden
     * and the metro item shown, in any other mode the reverse.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (ModeQuoteFragment.E_QuoteMode.Grid == getQuoteMode()) {
            menu.findItem(ViewIds.menu_GridQuote).setVisible(false);
            menu.findItem(ViewIds.menu_MetroQuote).setVisible(true);
        } else {
            menu.findItem(ViewIds.menu_GridQuote).setVisible(true);
            menu.findItem(ViewIds.menu_MetroQuote).setVisible(false);
        }
    }
}
