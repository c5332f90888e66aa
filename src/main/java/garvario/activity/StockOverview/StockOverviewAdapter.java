/*
 * Supplies the tabbed pages of a quote screen to a ViewPager and its PagerSlidingTabStrip, and
 * chooses which pages exist from the current symbol. classifySymbol turns a service id, symbol id
 * and flag into a category. rebuildPages turns that category into an ordered list of page type
 * numbers. getItem and getPageTitle then build each page's fragment and title on demand through
 * createEntry, caching them by type. updateSymbol is the entry point for a new symbol: it rebuilds
 * the list only when the service id or category changes, then notifies the pager.
 */
package garvario.activity.StockOverview;

import android.annotation.SuppressLint;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.midero.aBkManager.AbkFacade;
import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.model.SymbolInfo;

import garvario.ui.component.QuotePage.MultiQuoteFragment;

import melreRen.fragment.QuotePageViewFragment;
import melreRen.fragment.chart3.TextureTendencyFragment;
import melreRen.fragment.bidask.DividendFragment;
import melreRen.fragment.bidask.IndexTableFragment;
import melreRen.fragment.bidask.OddLotsFragment;
import melreRen.fragment.bidask.OptionTableFragment;
import melreRen.fragment.bidask.SpecialInfoFragment;
import melreRen.fragment.overview.tab.StockIndexFragment;
import melreRen.fragment.bidask.StockWarrantFragment;
import melreRen.fragment.bidask.TickPriceVolumeFragment;
import melreRen.fragment.bidask.BidAskFragment;
import melreRen.fragment.overview.tab.main.ChartTabFragment;
import melreRen.fragment.detail.list.LastTickFragment;
import melreRen.fragment.stockAnalysis.BrokerActivityFragment;
import melreRen.fragment.stockAnalysis.BrokerOverBsFragment;
import melreRen.fragment.stockAnalysis.BulletinInfoFragment;
import melreRen.fragment.stockAnalysis.DiagnosisFragment;
import melreRen.fragment.stockAnalysis.DividendDetailFragment;
import melreRen.fragment.stockAnalysis.FinanceFragment;
import melreRen.fragment.stockAnalysis.FinancialRatioFragment;
import melreRen.fragment.stockAnalysis.IntroFragment;
import melreRen.fragment.stockAnalysis.LegalPersonStateFragment;
import melreRen.fragment.stockAnalysis.StockAnalysisRelationFragment;
import melreRen.fragment.stockAnalysis.StockAnalysisSbFragment;
import melreRen.fragment.stockAnalysis.StockNewsFragment;
import melreRen.fragment.stockAnalysis.StockNewsFragment2;
import melreRen.fragment.stockAnalysis.StockRelatedWarrantFragment;
import melreRen.fragment.stockAnalysis.SummaryFragment;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

import renvaTra.style.QuoteColors;

import app.quote.oddlot.OddLotSpreadFragment;

import app.quote.data.BidAskFragment2;
import app.quote.data.FuturesOverviewFragment;
import app.quote.data.StockOverviewTableFragment;
import app.quote.data.StockTickFragment;

public class StockOverviewAdapter extends FragmentPagerAdapter {

    /**
     * Pairs a page's tab title with its fragment; the page type that produced it is the key in
     * pageCache, not a field here.
     */
    public class PageEntry {
        public final String title;
        public final Fragment fragment;

        public PageEntry(int elementType, String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }

    /**
     * Symbol the current page list was built for; updateSymbol replaces it only after comparing it
     * against the incoming one.
     */
    private SymbolObj symbol = new SymbolObj();
    /**
     * Flag passed along with the symbol; classifySymbol uses it to split symbols of services 16,
     * 15/22 and 31/21, and a value of 0 selects the shorter page sets.
     */
    private int flag = 0;

    /**
     * Ordered page type numbers: pager position i shows the page of type pageTypes.get(i), so
     * every position-based method indexes this list.
     */
    private final ArrayList<Integer> pageTypes = new ArrayList<>();

    /**
     * Keyed by page type, not position, so a type keeps its fragment across notifyDataSetChanged
     * until rebuildPages clears it; the lint suppression allows a HashMap with Integer keys
     * instead of a SparseArray.
     */
    @SuppressLint("UseSparseArrays")
    private final HashMap<Integer, PageEntry> pageCache = new HashMap<>();
    private final FragmentManager fragmentManager;
    private final ViewPager viewPager;
    private final PagerSlidingTabStrip tabStrip;

    /**
     * Set when createEntry builds a type-39 page, so refreshTrendPages can reach that fragment
     * directly.
     */
    private TextureTendencyFragment trendFragment = null;
    /**
     * Set when createEntry builds a type-0 page, so refreshTrendPages and updateSymbol can call it
     * directly.
     */
    private QuotePageViewFragment quotePage = null;

    /**
     * rebuildPages runs before setAdapter, so getCount already reports the default symbol's pages
     * when the pager first queries the adapter. The tab strip is attached last, after the pager
     * already holds this adapter. The pager and strip are used at once, so neither may be null.
     */
    public StockOverviewAdapter(FragmentManager fm, ViewPager viewPager, PagerSlidingTabStrip tabStrip) {
        super(fm);

        fragmentManager = fm;
        this.viewPager = viewPager;
        this.tabStrip = tabStrip;
        rebuildPages();
        this.viewPager.setAdapter(this);
        this.tabStrip.setViewPager(this.viewPager);
    }

    /**
     * True on a different service id; otherwise true only when the old and new symbols fall into
     * different categories. Example: under service 16, "#001" gives category 1 and "#026" gives 2,
     * so switching between them returns true.
     */
    private boolean isSymbolChanged(SymbolInfo newSymbol, int newFlag) {
        if (symbol.getServiceId() != newSymbol.getServiceId()) {
            return true;
        }

        int oldCategory = classifySymbol(symbol.getServiceId(), symbol.getSymbolId(), flag);
        // The new service id is narrowed to byte to match classifySymbol's parameter type.
        int newCategory = classifySymbol((byte) newSymbol.getServiceId(), newSymbol.getSymbolId(), newFlag);

        return (oldCategory != newCategory);
    }

    // drops the cached fragments and rebuilds the page list for the current symbol
    private void rebuildPages() {
        // The transaction is committed only when there is something to remove.
        // executePendingTransactions finishes the removal now: FragmentPagerAdapter finds existing
        // fragments by a tag built from the position, so an old fragment still attached would be
        // reused at that position instead of getItem being asked for the new page.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!pageCache.isEmpty()) {
            for (PageEntry e : pageCache.values()) {
                transaction.remove(e.fragment);
            }
            transaction.commit();
            fragmentManager.executePendingTransactions();
        }
        // Clearing the cache after the removal forces createEntry to build fresh fragments for the
        // new list.
        pageCache.clear();

        pageTypes.clear();

        // Each category lists its page types in tab order, and position 0 is the page shown after
        // updateSymbol. Every branch adds at least two types, so pageTypes is never empty after a
        // rebuild, which the position lookups rely on.
        switch (classifySymbol(symbol.getServiceId(), symbol.getSymbolId(), flag)) {
            case 1:
                pageTypes.add(0);
                pageTypes.add(4);
                pageTypes.add(22);
                pageTypes.add(23);
                pageTypes.add(10);
                pageTypes.add(29);
                break;

            case 2:
                pageTypes.add(0);
                pageTypes.add(5);
                pageTypes.add(22);
                pageTypes.add(10);
                pageTypes.add(29);
                break;

            case 3:
                pageTypes.add(0);
                pageTypes.add(3);
                pageTypes.add(10);
                pageTypes.add(29);
                break;

            case 4:
                pageTypes.add(0);
                pageTypes.add(28);
                pageTypes.add(6);
                pageTypes.add(1);
                pageTypes.add(30);
                pageTypes.add(9);
                pageTypes.add(31);
                break;
            case 5:
                pageTypes.add(0);
                pageTypes.add(6);
                pageTypes.add(1);
                pageTypes.add(30);
                pageTypes.add(9);
                pageTypes.add(29);
                pageTypes.add(32);
                pageTypes.add(13);
                pageTypes.add(8);
                pageTypes.add(17);
                pageTypes.add(18);
                pageTypes.add(19);
                pageTypes.add(20);
                pageTypes.add(21);
                pageTypes.add(26);
                pageTypes.add(27);
                pageTypes.add(11);
                pageTypes.add(33);
                break;
            case 6:
                pageTypes.add(0);
                pageTypes.add(6);
                pageTypes.add(1);
                pageTypes.add(30);
                pageTypes.add(9);
                pageTypes.add(29);
                pageTypes.add(12);
                pageTypes.add(13);
                pageTypes.add(8);
                pageTypes.add(17);
                pageTypes.add(18);
                pageTypes.add(19);
                pageTypes.add(20);
                pageTypes.add(21);
                pageTypes.add(26);
                pageTypes.add(27);
                pageTypes.add(11);
                pageTypes.add(16);
                pageTypes.add(14);
                pageTypes.add(15);
                pageTypes.add(25);
                pageTypes.add(31);
                break;
            // Special service 122 codes get no type-0 chart page; the quote table comes first.
            case 7:
                pageTypes.add(3);
                pageTypes.add(10);
                break;
            case 8:
                pageTypes.add(0);
                pageTypes.add(6);
                pageTypes.add(1);
                pageTypes.add(30);
                pageTypes.add(9);
                pageTypes.add(11);
                pageTypes.add(13);
                pageTypes.add(15);
                pageTypes.add(25);
                pageTypes.add(31);
                break;
            case 9:
                pageTypes.add(0);
                pageTypes.add(7);
                pageTypes.add(2);
                pageTypes.add(30);
                pageTypes.add(24);
                pageTypes.add(9);
                break;
            case 10:
                pageTypes.add(0);
                pageTypes.add(7);
                pageTypes.add(2);
                pageTypes.add(24);
                pageTypes.add(9);
                break;
            case 11:
                pageTypes.add(0);
                pageTypes.add(7);
                pageTypes.add(2);
                pageTypes.add(30);
                pageTypes.add(9);
                break;
            case 12:
                pageTypes.add(0);
                pageTypes.add(7);
                pageTypes.add(2);
                pageTypes.add(9);
                break;
            // Categories 13 and 15 share one page set.
            case 13:
            case 15:
                pageTypes.add(0);
                pageTypes.add(3);
                pageTypes.add(10);
                break;

            case 14:
                pageTypes.add(0);
                pageTypes.add(1);
                pageTypes.add(9);
                pageTypes.add(34);
                pageTypes.add(36);
                pageTypes.add(35);
                pageTypes.add(37);
                break;

            case 16:
                pageTypes.add(0);
                pageTypes.add(1);
                pageTypes.add(9);
                pageTypes.add(34);
                pageTypes.add(36);
                pageTypes.add(35);
                break;
            // Service 17 uses types 38 to 41 only, with the type-39 trend page first.
            case 17:
                pageTypes.add(39);
                pageTypes.add(38);
                pageTypes.add(40);
                pageTypes.add(41);
                break;
            // Category 18, returned for any service not tested in classifySymbol, has no case of
            // its own and lands here with only the two detail-list pages, types 9 and 10.
            default:
                pageTypes.add(9);
                pageTypes.add(10);
                break;
        }
    }

    /**
     * Builds the entry on the first request for a type and returns the cached one afterwards. If
     * createEntry returns null for an unknown type, the null is stored and the lookup misses
     * again, so creation is retried on each call; every type rebuildPages adds (0 to 41) has a
     * case.
     */
    private PageEntry getOrCreateEntry(int elementType) {
        if (pageCache.get(elementType) == null) {
            pageCache.put(elementType, createEntry(elementType));
        }
        return pageCache.get(elementType);
    }

    // maps a symbol to the category that decides which pages are shown
    private int classifySymbol(byte serviceId, String symbolId, int nFlag) {
        // The checks run in order. Within service 16, the exact ids "#001" and "#026" win over the
        // special-code and flag tests, and a special code or flag 0 wins over isSpecialFlag and
        // the 81/86 test. Example: a service 16 id that is neither exact match nor special, with
        // flag 81 and isSpecialFlag false, gives 5.
        if (16 == serviceId) {
            if (symbolId.equals("#001")) {
                return 1;
            }

            if (symbolId.equals("#026")) {
                return 2;
            }

            if (true == AbkFacade.isSpecialCode(serviceId, symbolId) || nFlag == 0) {
                return 3;
            }

            if (QuoteColors.isSpecialFlag(nFlag)) {
                return 4;
            }

            if (81 == nFlag || 86 == nFlag) {
                return 5;
            }

            return 6;
        }

        if (17 == serviceId) {
            return 17;
        }

        if (122 == serviceId) {
            if (true == AbkFacade.isSpecialCode(serviceId, symbolId)) {
                return 7;
            }

            return 8;
        }

        if (109 == serviceId) {
            // Only the part before the first ';' is tested, so a service 109 id must contain ';':
            // without one, indexOf gives -1 and substring throws. Example: "AB00;C" tests "AB00",
            // which ends in "00", giving 10.
            String subSymbolId = symbolId.substring(0, symbolId.indexOf(";"));

            if (true == subSymbolId.endsWith("00")) {
                return 10;
            }
            return 9;
        }

        // Service 1 tests the whole id: an id ending in "00" gives 12, any other gives 11.
        if (1 == serviceId) {
            if (true == symbolId.endsWith("00")) {
                return 12;
            }

            return 11;
        }

        // An id starting with "#", or flag 0, gives the shorter set (category 13 here, 15 for
        // services 31 and 21); other symbols get the longer set.
        if (15 == serviceId || 22 == serviceId) {
            if (true == symbolId.startsWith("#") || nFlag == 0) {
                return 13;
            }

            return 14;
        }

        if (31 == serviceId || 21 == serviceId) {
            if (true == symbolId.startsWith("#") || nFlag == 0) {
                return 15;
            }

            return 16;
        }

        // Service 99 shares category 15 with the "#" and flag-0 cases of services 31 and 21.
        if (99 == serviceId) {
            return 15;
        }

        // rebuildPages has no case for 18, so it falls to its default page set.
        return 18;
    }

    /**
     * Maps a page type to its fragment and tab title. Some types share one fragment class and
     * differ only in the argument: types 17 to 21 pass 0 to 4 to LegalPersonStateFragment, and 26
     * and 27 pass 0 and 1 to BrokerOverBsFragment. Titles repeat across types, so only the type
     * identifies a page.
     */
    private PageEntry createEntry(int elementType) {
        Fragment f;
        switch (elementType) {
            case 0:
                // Type 0 also stores the fragment in quotePage so the refresh and block-size reset
                // calls reach it; building another one replaces the earlier reference.
                quotePage = new MultiQuoteFragment();
                return new PageEntry(elementType, "走勢", quotePage);

            case 1:
                f = StockOverviewTableFragment.newInstance(elementType);
                return new PageEntry(elementType, "行情", f);

            case 2:
                f = FuturesOverviewFragment.newInstance(elementType);
                return new PageEntry(elementType, "行情", f);

            case 3:
                f = StockOverviewTableFragment.newInstance(elementType);
                return new PageEntry(elementType, "行情", f);

            case 4:
                f = new ChartTabFragment();
                return new PageEntry(elementType, "行情", f);

            case 5:
                f = new BidAskFragment();
                return new PageEntry(elementType, "行情", f);

            case 6:
                f = BidAskFragment2.newInstance(elementType);
                return new PageEntry(elementType, "五檔", f);

            case 7:
                // Fully qualified because a different BidAskFragment class, imported above, serves
                // type 5.
                f = app.quote.data.BidAskFragment.newInstance(elementType);
                return new PageEntry(elementType, "五檔", f);

            case 8:
                f = new OddLotsFragment();
                return new PageEntry(elementType, "盤後零股", f);

            case 9:
                f = new StockTickFragment();
                return new PageEntry(elementType, "明細", f);

            case 10:
                f = new LastTickFragment();
                return new PageEntry(elementType, "明細", f);

            case 11:
                f = new BrokerActivityFragment();
                return new PageEntry(elementType, "行事曆", f);

            case 12:
                f = StockAnalysisRelationFragment.newInstance(elementType);
                return new PageEntry(elementType, "上下游", f);

            case 13:
                f = new StockNewsFragment();
                return new PageEntry(elementType, "新聞", f);

            case 14:
                f = new DiagnosisFragment();
                return new PageEntry(elementType, "診斷", f);

            case 15:
                f = new IntroFragment();
                return new PageEntry(elementType, "簡介", f);

            case 16:
                f = new FinanceFragment();
                return new PageEntry(elementType, "財務", f);

            case 17:
                f = LegalPersonStateFragment.newInstance(0);
                return new PageEntry(elementType, "外資", f);

            case 18:
                f = LegalPersonStateFragment.newInstance(1);
                return new PageEntry(elementType, "投信", f);

            case 19:
                f = LegalPersonStateFragment.newInstance(2);
                return new PageEntry(elementType, "自營", f);

            case 20:
                f = LegalPersonStateFragment.newInstance(3);
                return new PageEntry(elementType, "融資", f);

            case 21:
                f = LegalPersonStateFragment.newInstance(4);
                return new PageEntry(elementType, "融券", f);

            case 22:
                f = new StockIndexFragment();
                return new PageEntry(elementType, "委買賣", f);

            case 23:
                f = new IndexTableFragment();
                return new PageEntry(elementType, "台指期", f);

            case 24:
                f = new OptionTableFragment();
                return new PageEntry(elementType, "波動率", f);

            case 25:
                f = new DividendFragment();
                return new PageEntry(elementType, "股利", f);

            case 26:
                f = BrokerOverBsFragment.newInstance(0);
                return new PageEntry(elementType, "券商(買)", f);

            case 27:
                f = BrokerOverBsFragment.newInstance(1);
                return new PageEntry(elementType, "券商(賣)", f);

            case 28:
                f = new StockWarrantFragment();
                return new PageEntry(elementType, "簡介", f);

            case 29:
                f = StockRelatedWarrantFragment.newInstance(elementType);
                return new PageEntry(elementType, "權證", f);

            case 30:
                f = new TickPriceVolumeFragment();
                return new PageEntry(elementType, "價量", f);

            case 31:
                f = new BulletinInfoFragment();
                return new PageEntry(elementType, "公告", f);

            case 32:
                f = new SummaryFragment();
                return new PageEntry(elementType, "簡介", f);

            case 33:
                f = new DividendDetailFragment();
                return new PageEntry(elementType, "配息", f);

            case 34:
                f = new StockNewsFragment2();
                return new PageEntry(elementType, "新聞", f);

            case 35:
                f = new StockAnalysisSbFragment();
                return new PageEntry(elementType, "簡介", f);

            case 36:
                f = new FinancialRatioFragment();
                return new PageEntry(elementType, "財務", f);

            case 37:
                f = new SpecialInfoFragment();
                return new PageEntry(elementType, "資訊", f);

            case 38:
                f = new OddLotSpreadFragment();
                // Types 38 to 41 pad their titles with spaces; they appear only in the service 17
                // set.
                return new PageEntry(elementType, "  價差  ", f);

            case 39:
                // Stored in trendFragment so refreshTrendPages can reach it.
                trendFragment = new TextureTendencyFragment();
                return new PageEntry(elementType, "  走勢  ", trendFragment);

            case 40:
                f = BidAskFragment2.newInstance(elementType);
                return new PageEntry(elementType, "  五檔  ", f);

            case 41:
                f = new StockTickFragment();
                return new PageEntry(elementType, "  明細  ", f);
        }

        // Reached for any type outside 0 to 41; getPageTitle then shows "?" and getItem returns
        // null.
        return null;
    }

    /**
     * True when the current pager position holds the type-29 related-warrant page; the current
     * item must be a valid index into pageTypes.
     */
    public boolean isWarrantSelected() {
        return pageTypes.get(viewPager.getCurrentItem()) == 29;
    }

    //重整走勢
    public void refreshTrendPages() {
        // Acts only while a type-0 or type-39 page is the current page, and refreshes only that
        // page's fragment. Any other current page leaves both fragments untouched.
        int currentType = pageTypes.get(viewPager.getCurrentItem());
        if (39 == currentType && trendFragment != null) {
            trendFragment.refreshPage();
        }
        if (0 == currentType && quotePage != null) {
            quotePage.refreshPage();
        }
    }

    // chart indicator tag of the current page, or null
    public String getChartTag() {
        // Only types 17 to 21, the LegalPersonStateFragment pages, have a tag: type 17 (argument
        // 0) maps to the foreign tag, through type 21 (argument 4) to the finance-bill tag.
        switch (pageTypes.get(viewPager.getCurrentItem())) {
            case 17:
                return "TA_IDCT_FOREIGN_BUY_SELL_CHART";
            case 18:
                return "TA_IDCT_INVESTMENT_BUY_SELL_CHART";
            case 19:
                return "TA_IDCT_DEALER_BUY_SELL_CHART";
            case 20:
                return "TA_IDCT_FINANCE_BUY_SELL_CHART";
            case 21:
                return "TA_IDCT_FINANCEBILL_BUY_SELL_CHART";
        }
        return null;
    }

    /**
     * The comparison runs before symbol and flag are overwritten, since isSymbolChanged reads the
     * old values. When the page set changes, the list is rebuilt, the tab strip is re-attached so
     * its tabs follow the new titles, and the type-0 page's block size is reset.
     * notifyDataSetChanged runs either way, so pages are refreshed even for a symbol of the same
     * category.
     */
    public void updateSymbol(SymbolInfo newInfo, int newFlag) {
        boolean symbolChanged = isSymbolChanged(newInfo, newFlag);
        // The new service id is narrowed to byte for SymbolObj.
        symbol = new SymbolObj(newInfo.getSymbolId(), newInfo.getSymbolName(), (byte) newInfo.getServiceId());
        flag = newFlag;

        if (symbolChanged) {
            rebuildPages();
            tabStrip.setViewPager(viewPager);
            if (quotePage != null) {
                quotePage.resetBlockSize();
            }
        }

        notifyDataSetChanged();
        // reset scroll to first page
        if (symbolChanged) {
            // Runs after notifyDataSetChanged so position 0 refers to the new list; the pager's
            // old position may not exist in a shorter one.
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Moves to the first position showing the given type; a type absent from the current list
     * leaves the pager where it is. Example: in category 3 (types 0, 3, 10, 29),
     * selectPageOfType(29) moves to position 3.
     */
    public void selectPageOfType(int pageType) {
        int pos = pageTypes.indexOf(pageType);
        if (-1 != pos) {
            viewPager.setCurrentItem(pos);
        }
    }

    @Override
    public int getCount() {
        return pageTypes.size();
    }

    // pages are recreated on every notifyDataSetChanged()
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-instantiate each page after
        // notifyDataSetChanged, which is how it picks up a changed pageTypes list; types still in
        // the cache come back with the same fragment.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Builds the entry here if needed, so the tab strip can ask for titles before the pager
        // asks for fragments; the fragment is created at the same time.
        PageEntry e = getOrCreateEntry(pageTypes.get(position));

        if (e == null) {
            return "?";
        }

        return e.title;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the cached fragment for the type, so a type reused after notifyDataSetChanged
        // yields the same instance until rebuildPages clears the cache.
        PageEntry e = getOrCreateEntry(pageTypes.get(position));

        if (e == null) {
            return null;
        }

        return e.fragment;
    }

    /**
     * Returns the live map, not a copy; changes a caller makes affect the adapter's own lookups.
     */
    public HashMap<Integer, PageEntry> getPageCache() {
        return pageCache;
    }

    /**
     * The live list behind getCount and every position lookup; a caller that changes it must
     * follow with notifyDataSetChanged, as ViewPager requires when the count changes.
     */
    public ArrayList<Integer> getPageTypes() {
        return pageTypes;
    }
}
