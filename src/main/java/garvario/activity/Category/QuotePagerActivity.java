/*
 * Reads the root category code, name and market byte and the preselected category from the intent,
 * puts a SymbolCategoryPagerFragment into the frame, and answers that fragment's host queries from
 * those values. Every symbol callback from the pager ends in openStockOverview, whatever its other
 * arguments. The two category callbacks keep categoryCode on the page being shown. The toolbar
 * search view is created in initData and attached to the menu item in onPrepareOptionsMenu, so it
 * has to exist before the menu is prepared.
 */
package garvario.activity.Category;

import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.account.QuoteColumnManager;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

import garvario.activity.QuoteScreenActivity;
import melreRen.fragment.quote.ColumnConfig;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.fragment.symbolcategory.SymbolCategoryPagerFragment;

/**
 * Paged quote lists of one root category (e.g. the HK or US rankings), given by the extras
 * 類股根分類代碼 / 類股根分類名稱 / 類股根分類盤別 and the preselected 類股分類代碼. A tapped symbol opens
 * the stock overview. The toolbar's 搜尋 is CategorySearchView, its picks handed on as the main
 * screen hands on MainSearchView's.
 */
public class QuotePagerActivity extends QuoteScreenActivity
        implements SymbolCategoryPagerFragment.CategoryHost, SymbolCategoryPagerFragment.CategoryListener {

    /**
     * Stays "" when the intent has no extras; getGroupId returns it as the pager's group.
     */
    private String rootCode = "";
    /**
     * 16 is used when the extra is missing or the intent has no extras at all; getServiceType
     * hands it to the pager.
     */
    private byte rootMarket = 16;
    /**
     * Starts as the preselected category and then follows the page the user moves to, so
     * getSelectedKeyword and getDefaultKeyword report the current page.
     */
    private String categoryCode = "";
    /**
     * Null until initData runs; onPrepareOptionsMenu uses it without a check.
     */
    private CategorySearchView searchView = null;

    /**
     * The search callbacks reuse the base screen's helpers. A suggestion opens its overview with 3
     * as the first argument, an order request goes through placeOrder, and an add request goes
     * through addToPortfolio.
     */
    private final CategorySearchView.SearchListener searchListener = new CategorySearchView.SearchListener() {
        @Override
        public void onSuggestionSelected(int serviceId, String symbolId, String symbolName) {
            openStockOverview(3, serviceId, symbolId);
        }

        @Override
        public void onOrderSymbol(int serviceId, String symbolId, String symbolName) {
            placeOrder(serviceId, symbolId, symbolName);
        }

        @Override
        public void onAddSymbol(byte serviceCode, String symbolId, String symbolName) {
            addToPortfolio(serviceCode, symbolId, symbolName);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_category_quote_pager;
    }

    @Override
    protected void initFragments(FragmentManager fragmentManager) {
        // With no extras the method returns before any fragment is added, so the frame stays empty
        // and the fields keep their defaults.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        rootCode = extras.getString("類股根分類代碼", "");
        // The market is read as a byte, so an extra stored under another type falls back to 16.
        rootMarket = extras.getByte("類股根分類盤別", (byte) 16);
        categoryCode = extras.getString("類股分類代碼", "");
        setToolbarTitle(extras.getString("類股根分類名稱", ""));

        // Created without arguments; it takes its category data from this activity through the
        // CategoryHost methods below.
        SymbolCategoryPagerFragment pagerFragment = new SymbolCategoryPagerFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment's toString serves as the tag, and replace drops whatever the frame held
        // before.
        transaction.replace(R.id.frameLayout_quote_pager, pagerFragment, pagerFragment.toString());
        transaction.commit();
    }

    @Override
    protected void initData() {
        // Created here so that the view is bound and given its listener before the options menu is
        // prepared.
        searchView = new CategorySearchView(this);
        bindView2(searchView);
        searchView.setListener(searchListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.garvario_menu_activity_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Sets the search view as the menu item's action view and hands that item back to the
        // view. This runs on every menu preparation, so it re-attaches each time.
        searchView.setSearchMenuItem(menu.findItem(R.id.menu_Search).setActionView(searchView));
        return true;
    }

    // CategoryHost

    @Override
    public String getDefaultKeyword() {
        return categoryCode;
    }

    @Override
    public boolean hasPageData() {
        // Always true, so the pager treats its page data as present.
        return true;
    }

    @Override
    public byte getServiceType() {
        return rootMarket;
    }

    @Override
    public boolean canScrollNext() {
        // Always false: the pager is told it cannot move on to a next set.
        return false;
    }

    @Override
    public String getGroupId() {
        return rootCode;
    }

    @Override
    public String getSelectedKeyword() {
        return categoryCode;
    }

    @Override
    public ColumnConfig getQuotePage() {
        // The columns are the user's saved quote columns, the same for every category page.
        return QuoteColumnManager.getInstance(this).getQuoteColumns();
    }

    @Override
    public boolean isGridShown() {
        // The pager always shows the grid, in Metro quote mode.
        return true;
    }

    @Override
    public ModeQuoteFragment.E_QuoteMode getQuoteMode() {
        return ModeQuoteFragment.E_QuoteMode.Metro;
    }

    // CategoryListener

    @Override
    public void onStockOrderRequest(int index, byte serviceType, String symbolCode, String symbolName, int column,
                                    T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType, String source) {
        // Only serviceType and symbolCode are used. The row index, column, buy/sell type and
        // source are ignored, so an order request also just opens the overview.
        openStockOverview(serviceType, symbolCode);
    }

    @Override
    public void openSymbolListDetached(byte serviceType, String categoryKeyword, String categoryName, String symbolCode,
                                       String symbolName, ArrayList<SymbolObj> symbols) {
        // The symbol list is ignored; only the tapped symbol's overview opens.
        openStockOverview(serviceType, symbolCode);
    }

    @Override
    public void onSymbolsSelected(byte serviceType, String categoryKeyword, String center, String value,
                                  ArrayList<SymbolObj> symbols, boolean replace) {
        // the tapped row's symbol comes under categoryKeyword (SymbolCategoryChildFragment.onQuoteDetail)
        openStockOverview(serviceType, categoryKeyword);
    }

    @Override
    public void onCategoryPageSelected(String categoryKeyword, String categoryName) {
        // Both page selection and category change record the new keyword, so either path keeps
        // categoryCode current.
        categoryCode = categoryKeyword;
    }

    @Override
    public void onCategoryChanged(String categoryKeyword, String categoryName) {
        categoryCode = categoryKeyword;
    }

    @Override
    public void onGridColumnClick(byte serviceType, String symbolCode, String symbolName, int priceIndex,
                                  T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {
        // A grid cell tap opens the overview no matter which price column was tapped.
        openStockOverview(serviceType, symbolCode);
    }

    @Override
    public void openSymbolList(byte serviceType, String categoryKeyword, String categoryName, String symbolCode,
                               String symbolName, ArrayList<SymbolObj> symbols) {
        // Behaves the same as openSymbolListDetached: only the tapped symbol is used.
        openStockOverview(serviceType, symbolCode);
    }

    // BaseActivity

    @Override
    protected void onReleaseView() {
    }
}
