/*
 * Shows a tab strip over a view pager with one FocusMarketFragment2 per market page, and serves as
 * those pages' data source and event listener. The page list, quote mode and column settings come
 * from a FocusMarketHost found in onAttach. Page events are passed to a MarketListener with this
 * fragment's viewFlag added in front. The pager adapter is built once in bindViews from
 * host.getPageInfos(), so a host must be attached by then. The grid/metro menu items report a
 * toggle to the listener and set switchPending, which isBusy returns until onDataUnloaded clears
 * it.
 */
package melreRen.fragment.Category.FocusMarket;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.layout.ScreenScaler;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.quote.ColumnConfig;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.QuoteItem2;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.ui.component.CustomViewPager;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;
import com.garvario.securities.mBroker.R;

/**
 * Shows the focus-market tabs. While host or marketListener is null, calls to them are skipped or
 * answered with defaults. That is the case before onAttach finds them and after onDetach clears them.
 */
public class FocusMarketFragment extends BaseLayoutFragment implements FocusMarketFragment2.QuoteListener, FocusMarketFragment2.QuoteDataSource {
    /**
     * Each callback carries the viewFlag from this fragment's arguments, so one listener can tell
     * several instances apart.
     */
    public interface MarketListener {
        void onStockListUpdated(int viewFlag, byte serviceId, String categoryKeyword, String categoryName, String symbolId, String symbolName, ArrayList<SymbolObj> symbols);

        void onQuoteColumnChanged(int viewFlag, byte serviceId, String symbolId, String symbolName, int priceIndex, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType);

        /**
         * The parameter order differs from onStockListUpdated: symbolId comes before
         * categoryKeyword here, and there is no symbolName.
         */
        void onSymbolListUpdated(int viewFlag, byte serviceId, String symbolId, String categoryKeyword, String categoryName, ArrayList<SymbolObj> symbols);

        void onSymbolsAppended(int viewFlag, byte serviceId, String categoryKeyword, String categoryName, String symbolId, String symbolName, ArrayList<SymbolObj> symbols);

        void onModeToggled(int viewFlag);

        void onPageLoaded(int position);
    }

    //跟目前fragment 連線的主程式邏輯
    public interface FocusMarketHost {
        /**
         * The adapter keeps this list itself and fills in each PageInfo.fragment, so the host and
         * the adapter share the same PageInfo objects.
         */
        ArrayList<PageInfo> getPageInfos();

        /**
         * This class calls isPageEnabled and isPageLoaded with viewFlag, not with a pager
         * position.
         */
        boolean isPageEnabled(int i);

        boolean isPageLoaded(int i);

        /**
         * This class passes viewFlag here, not a page index, so every page gets the same mode.
         */
        ModeQuoteFragment.E_QuoteMode getQuoteMode(int i);

        /**
         * getConfig passes only 272, 273 or 274 here.
         */
        ColumnConfig getQuotePage(int focusMarketPageId);

        /**
         * The result is compared with E_QuotePageItem.getValue() in indexOfPageItem, so it is a
         * page-item value, not a pager position.
         */
        int getCurrentPageItem();

    }

    public interface PageSelectListener {
        void onSelected();
    }

    /**
     * getValue runs 0 to 3 in declaration order and is matched against host.getCurrentPageItem().
     */
    public enum E_QuotePageItem {
        QuoteItem_US(0),    //美股
        QuoteItem_US_1F(1),    //美股一盤
        QuoteItem_HK(2),    //港股
        QuoteItem_TW(3);

        private final int m_iQuotePageItem;

		E_QuotePageItem(int aQuotePageItem) {
			m_iQuotePageItem = aQuotePageItem;
		}

        public int getValue() { return this.m_iQuotePageItem; }
    }

    /**
     * fragment stays null until the adapter's getItem creates it and is reused after that.
     * QuoteItem_US and QuoteItem_US_1F get the same title.
     */
    public static class PageInfo {
        public FocusMarketFragment2 fragment;
        public E_QuotePageItem pageItem;
        public String title;
        public PageInfo(E_QuotePageItem aPageItem) {
            pageItem = aPageItem;
            title = "";
            switch (pageItem){
                case QuoteItem_US:
                case QuoteItem_US_1F:
                    title = "　美　股　";
                    break;
                case QuoteItem_HK:
                    title = "　港　股　";
                    break;
                case QuoteItem_TW:
                    title = "　台　股　";
                    break;
            }
        }
    }

    /**
     * Set in onAttach from the "MainMenuViewFlag" argument, or 0 when it is missing.
     */
    private int viewFlag;
    private PagerSlidingTabStrip tabStrip;
    private Menu menu;

    private FocusMarketHost host;
    private MarketListener marketListener;
    /**
     * Only onPageSelected sets this, and nothing here sets it back to false, so page 2 is reported
     * through onSelected at most until the first swipe report.
     */
    private boolean indexRequested = false;
    /**
     * Handed out by getPageSelectListener and also run at the end of bindViews. It reads
     * pagerAdapter and viewPager, so it only works once bindViews has set them. An item the
     * adapter cannot find maps to position 0.
     */
    private PageSelectListener pageSelectListener = new PageSelectListener() {
        @Override
        public void onSelected() {
            if(host != null) {
                int pageIndex = pagerAdapter.indexOfPageItem(host.getCurrentPageItem());

                viewPager.setCurrentItem(pageIndex);

                if(pageIndex == 2 && !indexRequested && marketListener != null){
                    marketListener.onPageLoaded(pageIndex);
                }
            }
        }
    };
    //---------page變化listener---------//
    private CustomViewPager viewPager;
    private FocusMarketPagerAdapter pagerAdapter;
    /**
     * Registered on the tab strip in setupListeners rather than on the pager directly. Only
     * onPageSelected does any work.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }


        @Override
        public void onPageScrollStateChanged(int state) {

        }

        //檢查可否切換至index page
        @Override
        public void onPageSelected(int position) {
            // Page 2 is reported only while getUserVisibleHint() holds. The flag then stops onSelected from
            // reporting it again.
            if(position == 2 && getUserVisibleHint() && marketListener != null) {
                marketListener.onPageLoaded(position);
                indexRequested = true;
            }
        }
    };
    // -----------------------------
    // Events
    // -----------------------------
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read here because newInstance stores the arguments before the fragment is attached.
        viewFlag = readViewFlag();
        Fragment CallFrag = getParentFragment();
        // getParentFragment() is checked first and the activity last, so when both implement an interface the
        // activity wins. If neither does, the field stays null.
        if (CallFrag instanceof FocusMarketHost) {
            host = (FocusMarketHost) CallFrag;
        }
        if (CallFrag instanceof MarketListener) {
            marketListener = (MarketListener) CallFrag;
        }
        if (activity instanceof FocusMarketHost) {
            host = (FocusMarketHost) activity;
        }
        if (activity instanceof MarketListener) {
            marketListener = (MarketListener) activity;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_focus_market;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View root) {
        setHasOptionsMenu(true);
        tabStrip = root.findViewById(R.id.pagerSlidingTabStrip);
        viewPager = root.findViewById(R.id.viewPager_Root);

        // pagerAdapter is a field, so it survives view re-creation. Stale child fragments are
        // removed only the first time, before any page exists.
        if(pagerAdapter == null) {
            //重建時先把殘留的 fragment 都清空
            if (getChildFragmentManager().getFragments() != null) {
                for (Fragment frag : getChildFragmentManager().getFragments()
                ) {
                    if (frag == null) continue;
                    // Each leftover fragment gets its own transaction, and commit() runs it later,
                    // not right away.
                    FragmentTransaction trans = getChildFragmentManager().beginTransaction();
                    trans.remove(frag);
                    trans.commit();
                }
            }

            // The adapter constructor calls host.getPageInfos() without a null check, so host must
            // be set at this point.
            pagerAdapter = new FocusMarketPagerAdapter(getChildFragmentManager());
        }
        viewPager.setAdapter(pagerAdapter);
        //必須先綁定adapter 再綁定tab
        tabStrip.setViewPager(viewPager);
        //防呆
        pageSelectListener.onSelected();

        // Keeps up to two pages on each side of the current one created, so nearby tabs are not
        // rebuilt when they are reached.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPagingEnabled(true);

        updateMenuVisibility();
    }

    @Override
    protected void initChildFragments(FragmentManager fragmentManager, View root) {
        //nothing to do
    }

    @Override
    protected void setupListeners(View root) {
        tabStrip.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void applyViewStyle(View root, ScreenScaler scaler) {
        // Replaces the layout's own height with the scaled value. A second call would scale the
        // already scaled height again.
        int paddingTopAndBottom = scaler.scaleHeight(tabStrip.getLayoutParams().height);
        tabStrip.getLayoutParams().height = paddingTopAndBottom;
    }

    @Override
    protected void onDataLoaded() {
        // Nothing to do.
    }

    /**
     * Ends the busy state started when a mode menu item was chosen.
     */
    @Override
    protected void onDataUnloaded() {
        // Set in onOptionsItemSelected and reported through isBusy.
        switchPending = false;
    }

    @Override
    protected void onRefresh2() {
        //nothing to do
    }

    @Override
    public void onDestroyOptionsMenu() {
        // With menu null, updateMenuVisibility does nothing until onCreateOptionsMenu supplies a
        // new one.
        this.menu = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        this.host = null;
        this.marketListener = null;
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    // -----------------------------
    // QuoteDataSource
    // -----------------------------
    @Override
    public ArrayList<QuoteItem2> getQuoteItems(int pageIndex) {
        // An index at or past the end of the page list gives an empty list. Otherwise the fixed
        // index list for that market is built, such as four items for the HK page.
        PageInfo pageInfo = pagerAdapter.getPageInfo(pageIndex);
        if (pageInfo == null) {
            return new ArrayList<>();
        }
        return buildIndexItems(pageInfo.pageItem);
    }

    @Override
    public String getGroupId(int pageIndex) {
        PageInfo pageInfo = pagerAdapter.getPageInfo(pageIndex);
        // Returns null for an unknown index, otherwise a fixed group name per market, with a
        // separate name for each of the two US items.
        return pageInfo == null ? null : rankName(pageInfo.pageItem);
    }

    @Override
    public ModeQuoteFragment.E_QuoteMode getQuoteMode(int pageIndex) {
        // Grid is the default both when detached and when pageIndex is past the end. Otherwise the
        // mode is looked up by viewFlag.
        if(host == null) {
            return ModeQuoteFragment.E_QuoteMode.Grid;
        }
        PageInfo pageinfo=pagerAdapter.getPageInfo(pageIndex);
        if (pageinfo == null) {
            return ModeQuoteFragment.E_QuoteMode.Grid;
        }
        return host.getQuoteMode(viewFlag);
    }

    @Override
    public ColumnConfig getConfig(int pageIndex) {
        if(host == null) {
            return null;
        }
        // Uses the host's page list directly rather than the adapter's, so pageIndex must be valid
        // for host.getPageInfos(). TW gives 272, HK gives 273, and both US items give 274.
        E_QuotePageItem pageItem = host.getPageInfos().get(pageIndex).pageItem;
        return pageItem == E_QuotePageItem.QuoteItem_TW ?
                host.getQuotePage(272) :
                pageItem == E_QuotePageItem.QuoteItem_HK ?
                        host.getQuotePage(273) :
                        host.getQuotePage(274);
    }

    @Override
    public boolean isGridShown() {
        if(host == null) {
           return false;
        }
        return host.isPageEnabled(viewFlag);
    }

    @Override
    public boolean hasPageData() {
        if(host == null) {
            return false;
        }
        return host.isPageLoaded(viewFlag);
    }

    // -----------------------------
    // FocusMarketFragment2.QuoteListener event
    // -----------------------------
    @Override
    public void openSymbolList(byte serviceId, String categoryKeyword, String categoryName, String symbolId, String symbolName, ArrayList<SymbolObj> symbols) {
        // Events from pages are dropped while no listener is attached. Otherwise they are
        // forwarded with viewFlag added as the first argument.
        if(marketListener == null) {
            return;
        }
        marketListener.onStockListUpdated(viewFlag, serviceId, categoryKeyword, categoryName, symbolId, symbolName, symbols);
    }

    /**
     * The incoming symbolId/categoryKeyword order is kept when this is passed on to
     * onSymbolListUpdated.
     */
    @Override public void onSymbolsSelected(byte serviceId, String symbolId, String categoryKeyword, String categoryName, ArrayList<SymbolObj> symbols) {
        if(marketListener == null) {
            return;
        }
        marketListener.onSymbolListUpdated(viewFlag, serviceId, symbolId, categoryKeyword, categoryName, symbols);
    }

    /**
     * Forwarded to onSymbolsAppended with the same arguments in the same order.
     */
    @Override
    public void openSymbolListDetached(byte serviceId, String categoryKeyword, String categoryName, String symbolId, String symbolName, ArrayList<SymbolObj> symbols) {
        if(marketListener == null) {
            return;
        }
        marketListener.onSymbolsAppended(viewFlag, serviceId, categoryKeyword, categoryName, symbolId, symbolName, symbols);
    }

    /**
     * Forwarded to onQuoteColumnChanged, adding only viewFlag.
     */
    @Override
    public void onGridColumnClick(byte serviceId, String symbolId, String symbolName, int priceIndex, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {
        if(marketListener == null) {
            return;
        }
        marketListener.onQuoteColumnChanged(viewFlag, serviceId, symbolId, symbolName, priceIndex, bsType);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is kept so that later mode changes can switch which item is visible.
        inflater.inflate(R.menu.mbkui_menu_fragment_focus_market, menu);
        this.menu = menu;
        updateMenuVisibility();
    }

    /**
     * Set to true by a mode menu item, cleared in onDataUnloaded, and read through isBusy.
     */
    private boolean switchPending;

    @Override
    public boolean isBusy() {
        return switchPending;
    }

    /**
     * Both mode items are handled the same way. The listener is told first, so
     * updateMenuVisibility then reads whatever mode the host holds after the toggle. refreshPage
     * runs before switchPending is set.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (R.id.menu_GridQuote == item.getItemId() || R.id.menu_MetroQuote == item.getItemId()){
            // 介面切換交給主程式
            if (this.marketListener != null) {
                this.marketListener.onModeToggled(viewFlag);
            }
            updateMenuVisibility();
            refreshPage();
            switchPending = true;
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Only the item for the other mode is shown. Grid mode hides the grid item and shows the metro
     * item, and any other mode does the reverse.
     */
    private void updateMenuVisibility() {
        if(menu == null || host == null) {
            return;
        }
        if(ModeQuoteFragment.E_QuoteMode.Grid == host.getQuoteMode(viewFlag)) {
            menu.findItem(R.id.menu_GridQuote).setVisible(false);
            menu.findItem(R.id.menu_MetroQuote).setVisible(true);
        }
        else {
            menu.findItem(R.id.menu_GridQuote).setVisible(true);
            menu.findItem(R.id.menu_MetroQuote).setVisible(false);
        }
    }

    /**
     * Without arguments, or without the key, this gives 0. The key must match the one newInstance
     * writes.
     */
    private int readViewFlag() {
        Bundle args = getArguments();
        if (args == null) {
            return 0;
        }
        return args.getInt("MainMenuViewFlag", 0);
    }

    private String rankName(E_QuotePageItem pageItem) {
        switch (pageItem) {
            case QuoteItem_US:
                return "Systex_USStockRank";
            case QuoteItem_US_1F:
                return "Systex_USStockRank_1F";
            case QuoteItem_HK:
                return "Systex_HKStockRank";
            case QuoteItem_TW:
                return "Systex_TWStockRank";
            default:
                return "";
        }
    }

    /**
     * A new list is built on each call. The two US items give identical lists.
     */
    private ArrayList<QuoteItem2> buildIndexItems(E_QuotePageItem pageItem) {
        ArrayList<QuoteItem2> indexItems = new ArrayList<>();
        switch (pageItem) {
            case QuoteItem_US: {
                indexItems.add(new QuoteItem2((byte) 99, "DJI", "道瓊指數 (昨收)"));
                indexItems.add(new QuoteItem2((byte) 99, "SP5", "S&P500 (昨收)"));
                break;
            }
            case QuoteItem_US_1F:{
                indexItems.add(new QuoteItem2((byte) 99, "DJI", "道瓊指數 (昨收)"));
                indexItems.add(new QuoteItem2((byte) 99, "SP5", "S&P500 (昨收)"));
                break;
            }
            case QuoteItem_HK: {
                indexItems.add(new QuoteItem2((byte) 15, "HSI_X", "恆生指數"));
                indexItems.add(new QuoteItem2((byte) 15, "HSCEI", "國企指數"));
                indexItems.add(new QuoteItem2((byte) 15, "HSCCI", "紅籌指數"));
                indexItems.add(new QuoteItem2((byte) 15, "GEINX", "創業指數"));
                break;
            }
            case QuoteItem_TW: {
                indexItems.add(new QuoteItem2((byte) 16, "#001", "加權指數"));
                indexItems.add(new QuoteItem2((byte) 16, "#026", "櫃檯指數"));
                break;
            }
        }
        return indexItems;
    }

    /**
     * Store viewFlag through the arguments Bundle so that readViewFlag can get it back in
     * onAttach.
     */
    public static FocusMarketFragment newInstance(int viewFlag) {
        FocusMarketFragment fragment = new FocusMarketFragment();

        Bundle args = new Bundle();
        args.putInt("MainMenuViewFlag", viewFlag);
        fragment.setArguments(args);
        return fragment;
    }

    public PageSelectListener getPageSelectListener() {
        return pageSelectListener;
    }

    /**
     * An inner class, so it reads the outer host in its constructor. The PageInfo list it holds is
     * the host's own list.
     */
    class FocusMarketPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<PageInfo> pageInfos = new ArrayList<>();

        public FocusMarketPagerAdapter(FragmentManager aFM) {
            super(aFM);
            pageInfos = host.getPageInfos();
        }

        @Override
        public Fragment getItem(int position) {
            if (pageInfos == null) return null;

            // Each page's fragment is created once, stored on its PageInfo, and returned again on
            // later calls.
            if (pageInfos.get(position).fragment ==  null) {
                FocusMarketFragment2 fragment = FocusMarketFragment2.newInstance(position);
                pageInfos.get(position).fragment = fragment;
            }
            return pageInfos.get(position).fragment;
        }

        @Override
        public int getCount() {
            return pageInfos == null ? 0 : pageInfos.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return pageInfos.get(position).title;
        }

        public PageInfo getPageInfo(int index) {
            // Only the upper bound is checked, so index must not be negative.
            return pageInfos != null && index < pageInfos.size() ? pageInfos.get(index) : null;
        }

        /**
         * A linear search by page-item value, where no match or a null list gives position 0. For
         * pages [US, HK, TW] and a host value of 3 (TW), it returns 2.
         */
        public int indexOfPageItem(int aPageItem) {
            if (pageInfos == null) return 0; // return fist item

            for(int i=0;i<pageInfos.size();i++){
                if (aPageItem == pageInfos.get(i).pageItem.getValue())
                   return i;
            }
            return 0;
        }
    }
}
