/*
 * Shows a set of index quotes split across view pager pages, each a ModeQuoteFragment, and acts as
 * those pages' quote listener and mode host. The index items and page count are fixed when the
 * adapter is built on the first onRefresh2. The quote settings, mode and several flags are passed
 * through to an IndexHost. When an item is tapped, service id 99 shows a toast. Any other service
 * id sends the whole index list to the SymbolListener.
 */
package melreRen.fragment.Category.FocusMarket;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.layout.ScreenScaler;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.quote.ColumnConfig;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.QuoteItem2;
import melreRen.fragment.quote.StockGridQuoteFragment;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.tools.ToastHelper;
import melreRen.ui.component.CustomViewPager;
import com.garvario.securities.mBroker.R;

public class IndexMarketFragment extends BaseLayoutFragment implements ModeQuoteFragment.QuoteListener, ModeQuoteFragment.ModeHost {
    /**
     * Called with the full index list and the tapped symbolId.
     */
    public interface SymbolListener {
        void onSymbolsSelected(byte serviceId, String symbolId, String categoryKeyword, String categoryName, ArrayList<SymbolObj> symbols, boolean isBulletin);
    }

    /**
     * Found in onAttach by checking getParentFragment() first and the activity last, so the activity wins when
     * both implement it.
     */
    public interface IndexHost {
        ModeQuoteFragment.E_QuoteMode getQuoteMode2();

        boolean hasPageData();

        boolean canScrollNext();

        ColumnConfig getQuotePage();

        boolean canSwitchMode(IndexMarketFragment fragment);

        boolean isGridShown();

        ArrayList<QuoteItem2> getIndexItems(IndexMarketFragment fragment);
    }

    /**
     * One holder per pager page. Its fragment is created lazily in getItem.
     */
    private class FragmentHolder {
        private BaseLayoutFragment fragment;
    }

    /**
     * Filled by the adapter constructor from host.getIndexItems. It stays null if no host was
     * attached then, and in that case no pages are made.
     */
    private ArrayList<QuoteItem2> indexItems;
    /**
     * Only read, in getPageSize. At its default of 0, each page holds 2 items.
     */
    private int pageSize;

    private IndexHost host;
    private SymbolListener symbolListener;

    // -----------------------------
    // Events
    // -----------------------------
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // If neither getParentFragment() nor the activity implements an interface, the field stays null and the
        // callbacks below return defaults.
        Fragment CallFrag = getParentFragment();
        if (CallFrag instanceof IndexHost) {
            host = (IndexHost) CallFrag;
        }

        if (CallFrag instanceof SymbolListener) {
            symbolListener = (SymbolListener) CallFrag;
        }

        if (activity instanceof IndexHost) {
            host = (IndexHost) activity;
        }

        if (activity instanceof SymbolListener) {
            symbolListener = (SymbolListener) activity;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_focus_market_indexquote;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View root) {
        // Only the pager is found here. Its adapter is attached in onRefresh2.
        viewPager = root.findViewById(R.id.viewPager_Index);
    }

    @Override
    protected void initChildFragments(FragmentManager fragmentManager, View root) {
        //nothing to do
    }

    @Override
    protected void setupListeners(View root) {
        //nothing to do
    }

    @Override
    protected void applyViewStyle(View root, ScreenScaler scaler) {
        //nothing to do
    }

    @Override
    public void onDataLoaded() {
        // Nothing to do.
    }

    @Override
    protected void onDataUnloaded() {
        //nothing to do
    }

    @Override
    protected void onRefresh2() {
        //重建時先把殘留的 fragment 都清空
        if (pagerAdapter == null) {
            if (getChildFragmentManager().getFragments() != null) {
                for (Fragment frag : getChildFragmentManager().getFragments()
                ) {
                    if (frag == null) continue;
                    FragmentTransaction trans = getChildFragmentManager().beginTransaction();
                    trans.remove(frag);
                    trans.commit();
                }
            }

            // Built on the first refresh only. Index items and page count are read once here, so
            // later refreshes leave the pager unchanged.
            pagerAdapter = new IndexPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            viewPager.setPagingEnabled(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        this.host = null;
        this.symbolListener = null;
    }

    // ----------------------------
    // QuoteListener Implementation
    // ----------------------------
    private IndexPagerAdapter pagerAdapter;
    private CustomViewPager viewPager;

    @Override
    public boolean isDelegated() { return true; }

    @Override
    public int getCurrentPosition() {
        // Always -1 here, whatever the pager shows.
        return -1;
    }

    @Override
    public ColumnConfig getQuoteSettings() {
        if(this.host == null) {
            return null;
        }
        return host.getQuotePage();
    }

    /**
     * False while detached, otherwise true only for service id 99.
     */
    @Override public boolean isSelectedType(byte serviceId) {
        if(this.host == null) {
            return false;
        }
        return serviceId == 99;
    }

    @Override
    public boolean isRealtimeEnabled(int position) {
        return false;
    }

    @Override public void onPageSelected(int position) {
        //nothing to do
    }

    /**
     * position is not used. The host decides for every page at once.
     */
    @Override public boolean canSelectPage(int position) {
        if(this.host == null) {
            return false;
        }
        return host.canSwitchMode(this);
    }

    @Override
    public boolean isTabVisible(int index) {
        return false;
    }

    @Override
    public void setQuoteList(ArrayList<QuoteItem2> quoteList) {
        //nothing to do
    }

    @Override
    public void onSymbolChanged(String symbolId, String symbolName) {
        //nothing to do
    }

    @Override
    public void onTitleClick(int position) {
        //nothing to do
    }

    @Override
    public void onStatusUpdate(int position, byte serviceId, String symbolId, boolean isBulletin){
        // pagerAdapter is read here, so this relies on onRefresh2 having built it. A position past
        // the holder count is ignored.
        if(symbolListener == null) {
            return;
        }
        FragmentHolder holder = pagerAdapter.getHolder(position);
        if(holder == null) {
            return;
        }
        //此類指數不支援個股檢視
        if(serviceId == 99) {
            // Example: tapping "A" in items [A:x, B:y] gives Name "x".
            String Name = "";
            // No break, so the name comes from the last item with the tapped symbolId. It
            // stays empty if none matches.
            for (int i = 0; i < indexItems.size(); i++) {
                if (indexItems.get(i).symbolId.equals(symbolId)) {
                    Name =  indexItems.get(i).symbolName;
                }
            }
            ToastHelper.makeText(getActivity(), "此商品["+ symbolId +","+Name+"]不支援個股檢視！", 0).show();
        }
        else {
            // The whole index list is sent, not just the tapped item, and categoryKeyword goes as null.
            ArrayList<SymbolObj> indexSymbols = new ArrayList<>();
            for (int i = 0; i < indexItems.size(); i++) {
                SymbolObj item = new SymbolObj();
                QuoteItem2 qItem = indexItems.get(i);
                item.setServiceId(qItem.serviceId);
                item.setSymbolId(qItem.symbolId);
                item.setSymbolName(qItem.symbolName);
                indexSymbols.add(item);
            }
            symbolListener.onSymbolsSelected(serviceId, symbolId, null, getString(R.string.mbkapp_string_view_main_menu_marketfocus), indexSymbols, isBulletin);
        }
    }

    @Override
    public void onRefreshPage(int position) {
       //不需實作
    }
    @Override
    public void onQuoteSubscribed(int position, byte serviceId, String symbolId, String symbolName, int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType columnBSType, String source) {
       //touch subscribe quote
    }

    @Override
    public void onQuoteListLoaded(int position, ArrayList<QuoteItem2> quoteList) {
        //nothing to do
    }

    @Override
    public void onQuoteDetail(int position, byte serviceId, String symbolId, String symbolName, boolean isBulletin, int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType columnBSType) {
        // Follows the same flow as onStatusUpdate: a toast for service id 99, otherwise the full
        // index list goes to the listener.
        if(symbolListener == null) {
            return;
        }
        FragmentHolder holder = pagerAdapter.getHolder(position);
        if(holder == null) {
            return;
        }
        //此類指數不支援個股檢視
        if(serviceId == 99) {
            String Name = "";
            for (int i = 0; i < indexItems.size(); i++) {
                if (indexItems.get(i).symbolId.equals(symbolId)) {
                    Name =  indexItems.get(i).symbolName;
                }
            }
            ToastHelper.makeText(getActivity(), "此商品["+ symbolId +","+Name+"]不支援個股檢視！", 0).show();
        }
        else {
            ArrayList<SymbolObj> indexSymbols = new ArrayList<>();
            for (int i = 0; i < indexItems.size(); i++) {
                SymbolObj item = new SymbolObj();
                QuoteItem2 qItem = indexItems.get(i);
                item.setServiceId(qItem.serviceId);
                item.setSymbolId(qItem.symbolId);
                item.setSymbolName(qItem.symbolName);
                indexSymbols.add(item);
            }
            symbolListener.onSymbolsSelected(serviceId, symbolId, null, getString(R.string.mbkapp_string_view_main_menu_marketfocus), indexSymbols, isBulletin);
        }
    }

    @Override
    public ArrayList<QuoteItem2> getQuoteListForPage(int position) {
        // Empty while detached, otherwise the slice of indexItems that belongs to this page.
        if(host == null) {
            return new ArrayList<>();
        }
        return pagerAdapter.buildPageSymbols(position);
    }

    @Override
    public ModeQuoteFragment.E_QuoteMode getQuoteMode() {
        if(this.host == null) {
            // Metro is the default while detached. FocusMarketFragment uses Grid as its default
            // instead.
            return ModeQuoteFragment.E_QuoteMode.Metro;
        }
        return host.getQuoteMode2();
    }

    @Override
    public void setQuoteCallback(StockGridQuoteFragment.SortState callback) {
        //nothing to do
    }

    @Override
    public StockGridQuoteFragment.SortState getQuoteCallback() {
        return null;
    }

    @Override
    public boolean canGoBack() {
        // canGoBack, isLoading and isSortable map to host methods with other names: hasPageData,
        // canScrollNext and isGridShown.
        if(host == null) {
            return false;
        }
        return host.hasPageData();
    }

    @Override
    public boolean isLoading() {
        if(host == null) {
            return false;
        }
        return host.canScrollNext();
    }

    @Override
    public boolean isSortable() {
        if(host == null) {
            return false;
        }
        return host.isGridShown();
    }

    @Override
    public void refreshQuotes() {
        //nothing to do
    }

    @Override public void onQuoteTick(
            int controllerIndex, byte serviceId, String symbolId, String symbolName,
            int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType columnBSType) {
        //TODO 要產生每支股票說明,再考慮是否真的要做
    }

    // ---------------------------------
    class IndexPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        /**
         * One holder per page. The count is fixed in the constructor.
         */
        private ArrayList<FragmentHolder> holders = new ArrayList<>();

        public IndexPagerAdapter(FragmentManager fm) {
            super(fm);
            if (host != null) {
                // Writes the outer indexItems field, which onStatusUpdate and onQuoteDetail also
                // read.
                indexItems = host.getIndexItems(IndexMarketFragment.this);
            }
            // Prepare page-holder here.
            if (indexItems != null) {
                for (int i = 0; i < countPages(indexItems.size()); i++) {
                    holders.add(new FragmentHolder());
                }
            }

        }

        /**
         * Rounds up, so with a page size of 2, four items make 2 pages and three items also make 2
         * pages.
         */
        private int countPages(int itemCount) {
            return (int) Math.ceil(itemCount / (double) getPageSize());
        }

        private int getPageSize() {
            // pageSize counts item pairs, so a page holds twice pageSize items.
            if(pageSize != 0){
                return pageSize * 2;
            }
            return 2;
        }

        /**
         * The slice runs from readFrom up to readTo. With four items and page size 2, page 1 reads
         * from 2 to 4 and returns items 2 and 3. With three items, page 1 has readTo clamped to 2,
         * which equals readFrom, so it returns item 2 alone.
         */
        private ArrayList<QuoteItem2> buildPageSymbols(int pageNumber) {
            ArrayList<QuoteItem2> pageItems = new ArrayList<>();
            if (indexItems.size() == 0) {
                return pageItems;
            }
            int readFrom = getPageSize() * pageNumber;
            int readTo = (pageNumber + 1) * getPageSize();
            if (readTo > indexItems.size()) {
                readTo = indexItems.size() - 1;
            }

            if (readFrom != readTo) {
                for (int i = readFrom; i < readTo; i++) {
                    pageItems.add(indexItems.get(i));
                }
            } else {
                pageItems.add(indexItems.get(readFrom));
            }

            return pageItems;
        }

        @Override
        public Fragment getItem(int position) {
            // position must be below getCount(). The ModeQuoteFragment is created once per holder
            // and returned again after that.
            FragmentHolder holder = holders.get(position);

            if (holder.fragment == null) {
                ModeQuoteFragment fragment = ModeQuoteFragment.newInstanceAt(position);
                holders.get(position).fragment= fragment;
            }
            return holders.get(position).fragment;
        }

        @Override
        public int getCount() {
            return holders.size();
        }

        public FragmentHolder getHolder(int index) {
            // An index at or past the end gives null, which the tap handlers treat as "ignore".
            return holders != null && index < holders.size() ? holders.get(index) : null;
        }
    }
}
