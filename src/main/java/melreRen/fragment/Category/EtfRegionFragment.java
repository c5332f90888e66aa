/*
 * Runs a two-step region browser in one child frame: first a region list, then, after a pick, a
 * grid fragment placed over it that reads its data back from this fragment. onSymbolChosen stores
 * the pick as a one-item category in region and puts the grid in the frame under a tag equal to
 * the view flag. The grid then pulls the region, the reload delay and its layout counts through
 * the RegionDataSource calls, and requestQuote sends the tab through serviceSession. Replies
 * arrive in onStatusChanged, which fills the matching item's stocks and asks the tagged grid to
 * refresh. Nothing is requested until a region has been picked.
 */
package melreRen.fragment.Category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

import app.layout.ScreenScaler;
import app.quote.usstock.QuoteCategories;
import app.quote.usstock.UsStockRegionFragment;
import app.ui.ids.ViewIds;
import httpRequester.FDC.item.FdcQuoteResponse;
import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.quote.QuoteItem2;

/**
 * The ETF region page (menu 1025): the FDC region list (FdcRegionFragment); a picked region's
 * ETFs are asked of the quote service by the region id and shown with their prices in a region
 * grid, which the back key leaves for the list again.
 */
public class EtfRegionFragment extends BaseLayoutFragment
        implements FdcRegionFragment.SymbolSelectionListener, UsStockRegionFragment.RegionDataSource {

    /**
     * Null until the first pick, and requestQuote and onStatusChanged do nothing while it is null;
     * each new pick replaces it.
     */
    private RegionCategory region = null;

    /**
     * The view flag is kept in the arguments so it survives re-creation; getViewFlag falls back to
     * 0 when they are missing.
     */
    public static EtfRegionFragment newInstance(int viewFlag) {
        EtfRegionFragment fragment = new EtfRegionFragment();
        Bundle args = new Bundle();
        args.putInt("MainMenuViewFlag", viewFlag);
        fragment.setArguments(args);
        return fragment;
    }

    private int getViewFlag() {
        return getArguments() == null ? 0 : getArguments().getInt("MainMenuViewFlag", 0);
    }

    @Override
    public void onSymbolChosen(int viewFlag, SymbolObj selected, ArrayList<SymbolObj> symbols) {
        // The category is built with the view flag as its id, and the grid is tagged with the same
        // flag; onStatusChanged finds the grid again by region.getId().
        region = new RegionCategory(viewFlag, selected);
        // Replace leaves a single child in the frame, and the back stack entry brings the list
        // back when the grid is popped.
        getChildFragmentManager().beginTransaction()
                .replace(ViewIds.frameLayout, UsStockRegionFragment.newInstance(viewFlag), String.valueOf(viewFlag))
                .addToBackStack(null).commit();
    }

    @Override
    public void requestQuote(int funcFlag, String tab) {
        // Both the session and a picked region are needed; a grid that asks before either exists
        // gets no request and no error.
        if (serviceSession != null && region != null) {
            serviceSession.sendRequest(tab);
        }
    }

    @Override
    public void onStatusChanged(FdcQuoteResponse response) {
        // A reply is used only when its code equals the picked region's symbol id; replies for any
        // other code, or replies that arrive before a pick, are dropped.
        QuoteCategories.Category.Item item = region == null ? null : region.findItem(response.code);
        if (item == null) {
            return;
        }
        // A fresh list is built for every reply from its entries, in order, and each entry is
        // tagged with the region's service id.
        ArrayList<QuoteItem2> etfs = new ArrayList<>();
        for (FdcQuoteResponse.FdcQuoteEntry entry : response.getEntries()) {
            etfs.add(new QuoteItem2(region.serviceId, entry.symbolId, entry.symbolName));
        }
        item.setStocks(etfs);
        // If the grid is gone, for example after the back stack was popped, the data still goes
        // into the item but nothing is redrawn.
        BaseLayoutFragment grid = (BaseLayoutFragment) getChildFragmentManager().findFragmentByTag(String.valueOf(region.getId()));
        if (grid != null) {
            grid.refreshPage();
        }
    }

    @Override
    public QuoteCategories.Category getRegionData(int funcFlag) {
        return region;
    }

    @Override
    public int getReloadDelay() {
        return 10000;
    }

    /** Rows of ETFs. */
    @Override
    public int getTabCount(int funcFlag) {
        return 6;
    }

    /** ETFs per row. */
    @Override
    public int getSelectedTab(int funcFlag) {
        return 2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_fdc_region;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
    }

    @Override
    protected void initChildFragments(FragmentManager fragmentManager, View view) {
        // The list is added only when the frame is empty, so a re-created fragment whose child
        // manager has already restored a list or grid keeps it.
        if (fragmentManager.findFragmentById(ViewIds.frameLayout) == null) {
            fragmentManager.beginTransaction().replace(ViewIds.frameLayout, FdcRegionFragment.newInstance(getViewFlag())).commit();
        }
    }

    @Override
    protected void setupListeners(View view) {
    }

    @Override
    protected void applyViewStyle(View view, ScreenScaler scaler) {
    }

    @Override
    protected void onDataLoaded() {
    }

    @Override
    protected void onRefresh2() {
    }

    @Override
    protected void onDataUnloaded() {
    }

    /** A picked region as a one-tab category: its code is the region id, its name the title. */
    private static class RegionCategory extends QuoteCategories.Category {
        private final ArrayList<Item> items = new ArrayList<>();
        private final byte serviceId;

        RegionCategory(int id, SymbolObj region) {
            super(id, region.getSymbolName());
            serviceId = region.getServiceId();
            items.add(new Item(region.getSymbolId(), region.getSymbolName()));
        }

        @Override
        public Item findItem(String code) {
            // There is only one item, so a lookup compares against that item alone.
            return items.get(0).getCode().equals(code) ? items.get(0) : null;
        }

        @Override
        public ArrayList<Item> getItems() {
            return items;
        }

        @Override
        public Item getSelectedItem() {
            // getSelectedIndex comes from the base category; any index other than 0 is out of
            // range for this one-item list.
            return items.get(getSelectedIndex());
        }
    }
}
