/*
 * Hosts UsStockRegionFragment for the category chosen by FunctionID and acts as its data source.
 * initFragments reads the category table, sets the title and adds the fragment under a tag equal
 * to the function id, and refreshRegion later finds the fragment by that tag. requestQuote fills a
 * tab's stocks from the fixed lists and refreshes the page. Subclasses such as UsFocusActivity
 * override requestQuote and reuse functionId, serviceId and categories.
 */
package garvario.activity.USStockRegion;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.account.AppSettings;
import app.quote.usstock.QuoteCategories;
import app.quote.usstock.UsStockRegionFragment;

import com.garvario.securities.mBroker.R;

import java.util.HashMap;

import garvario.activity.QuoteScreenActivity;
import melreRen.base.BaseQuoteFragment2;

/**
 * Full page of one US-stock category from the US region page, given by the FunctionID extra:
 * hot ETFs (4104) or regular-investment picks (4105), whose stocks are the fixed lists of
 * QuoteCategories for the platform. Several rows of quotes per tab.
 */
public class UsStockRegionActivity extends QuoteScreenActivity implements UsStockRegionFragment.RegionDataSource {

    protected int functionId = 4104;
    protected byte serviceId = 0x15;
    protected HashMap<Integer, QuoteCategories.Category> categories = null;

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_us_stock_region;
    }

    @Override
    protected void initFragments(FragmentManager fragmentManager) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extra keeps the default of 4104.
            functionId = extras.getInt("FunctionID", functionId);
        }
        serviceId = AppSettings.getInstance2(this).getPlatformCode();
        categories = QuoteCategories.getCategories();
        // An id absent from the table leaves the toolbar title unset, but the fragment is still
        // added.
        QuoteCategories.Category category = categories.get(functionId);
        if (category != null) {
            setToolbarTitle(category.getName());
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frameLayout_us_stock_region, UsStockRegionFragment.newInstance(functionId),
                String.valueOf(functionId));
        transaction.commit();
    }

    protected void refreshRegion() {
        // Finds the fragment by the tag given in initFragments; anything that is not a
        // BaseQuoteFragment2 is not refreshed.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(functionId));
        if (fragment instanceof BaseQuoteFragment2) {
            ((BaseQuoteFragment2) fragment).refreshPage();
        }
    }

    @Override
    public void requestQuote(int funcFlag, String tab) {
        // An unknown category or tab leaves the page as it is.
        QuoteCategories.Category category = (categories == null) ? null : categories.get(funcFlag);
        if (category == null) {
            return;
        }
        QuoteCategories.Category.Item item = category.findItem(tab);
        if (item == null) {
            return;
        }
        // The list depends only on platform and category, not on the tab, so every tab of a
        // category gets the same stocks.
        item.setStocks(QuoteCategories.getStockList(serviceId, funcFlag));
        refreshRegion();
    }

    @Override
    public QuoteCategories.Category getRegionData(int funcFlag) {
        return (categories == null) ? null : categories.get(funcFlag);
    }

    @Override
    public int getReloadDelay() {
        return 10000;
    }

    /** Rows of quotes on one tab of the full page. */
    @Override
    public int getTabCount(int funcFlag) {
        return 4;
    }

    /** Quotes per row. */
    @Override
    public int getSelectedTab(int funcFlag) {
        return 3;
    }
}
