/*
 * Shows one quote region as a title, a tab strip and a pager of MetroQuoteFragment2 pages, one
 * page per category item. The region comes from a RegionDataSource and the "more" clicks go to a
 * MoreClickListener; onAttach picks both up from the parent fragment or host context. After
 * onAttach, onDataLoaded fetches the category and builds the pager. Selecting a tab whose stocks
 * are not loaded requests a quote and arms a one-shot timer, which swaps the pager for a reload
 * view via ReloadHandler if it is not cancelled first. The fragment also serves as data source and
 * action listener for its pages, giving them the stocks for their index and opening the stock
 * overview on clicks.
 */
package app.quote.usstock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.account.AppSettings;
import app.layout.HorizontalScreenScaler;
import app.layout.ScreenScaler;

import garvario.activity.StockOverview.StockOverviewActivity;

import com.garvario.securities.mBroker.R;
import com.google.android.material.tabs.TabLayout;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jaltaNo.OrderServiceBinder;
import melriVio.OrderServiceConnection;
import torbeVex.base.BaseFragment;
import melreRen.fragment.quote.MetroQuoteFragment2;
import melreRen.fragment.quote.QuoteItem2;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.tools.ToastHelper;
import melreRen.ui.component.CustomViewPager;

public class UsStockRegionFragment extends BaseFragment implements MetroQuoteFragment2.QuoteDataSource, MetroQuoteFragment2.QuoteActionListener {
    /**
     * Obtained in bindPresenter; getHorizontalSpacing and setupViewPager both read it, so they
     * need bindPresenter to have run first.
     */
    private HorizontalScreenScaler autoSizeHelper = null;

    /**
     * Set in onAttach and cleared in onDetach, so code reached after detach sees null here.
     */
    private RegionDataSource regionDataSource = null;
    private MoreClickListener moreListener = null;

    /**
     * Holds at most one pending timeout, because startReloadTimer cancels any earlier timer before
     * storing a new one.
     */
    private Timer reloadTimer = null;
    /**
     * Receives what code 1 from the timer thread and shows the reload view on the thread that runs
     * this handler's looper.
     */
    private ReloadHandler reloadHandler = new ReloadHandler(this);

    private TextView titleView = null;
    private ConstraintLayout moreView = null;
    private TabLayout tabLayout = null;
    private CustomViewPager viewPager = null;
    private ConstraintLayout reloadView = null;

    /**
     * Built once on the first setupViewPager call; later calls reuse it and only refresh it.
     */
    private RegionPagerAdapter pagerAdapter = null;
    /**
     * Null until onDataLoaded gets a category; the selected index stored in it drives which page
     * is shown and which code the click handlers use.
     */
    private QuoteCategories.Category regionData = null;

    /**
     * Receives the function flag and the selected item's code when the "more" view is tapped.
     */
    public interface MoreClickListener {
        void onMoreClick(int funcFlag, String tab);
    }

    /**
     * Supplies the region's category, the reload timeout and the grid sizes, all keyed by the
     * function flag from the fragment arguments.
     */
    public interface RegionDataSource {
        void requestQuote(int funcFlag, String tab);
        QuoteCategories.Category getRegionData(int funcFlag);
        int getReloadDelay();
        int getTabCount(int funcFlag);
        int getSelectedTab(int funcFlag);
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // Records the selection first, so the more and reload clicks that read the selected
            // item use this page.
            regionData.setSelectedIndex(position);
            // Stocks not yet present means a request is needed, with the timer guarding against no
            // reply; with stocks already present, any pending timeout is dropped and the pager
            // shown.
            if(!hasTabContent(position)) {
                QuoteCategories.Category.Item item = regionData.getItems().get(position);
                regionDataSource.requestQuote(getFunctionFlag(), item.getCode());
                startReloadTimer();
            } else {
                cancelReloadTimer();
                setReloadVisible(false);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {}
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The views are told apart by id, because one listener is shared by the more view and
            // the reload view.
            int id = v.getId();

            if(id == moreView.getId()) {
                if (moreListener != null) {
                    QuoteCategories.Category.Item item = regionData.getItems().get(regionData.getSelectedIndex());
                    moreListener.onMoreClick(getFunctionFlag(), item.getCode());
                }
            } else if(id == reloadView.getId()) {
                // Re-requests the selected item and re-arms the timer, which also hides the reload
                // view again.
                if(regionDataSource != null) {
                    regionDataSource.requestQuote(getFunctionFlag(), regionData.getSelectedItem().getCode());
                    startReloadTimer();
                }
            }
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_fragment_us_stock_region_child;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View root) {
        titleView = root.findViewById(R.id.tv_title);
        moreView = root.findViewById(R.id.cl_more);
        tabLayout = root.findViewById(R.id.tabLayout);
        viewPager = root.findViewById(R.id.viewPager_quote);
        reloadView = root.findViewById(R.id.cl_reload);
        // Paging is turned off on the custom pager, so pages change only through code or the tab
        // strip.
        viewPager.setPagingEnabled(false);
    }

    @Override
    protected void setupFragments(FragmentManager fragmentManager, View root) {

    }

    @Override
    protected void setupListeners(View root) {
        viewPager.addOnPageChangeListener(pageChangeListener);
        moreView.setOnClickListener(clickListener);
        reloadView.setOnClickListener(clickListener);
    }

    /**
     * Scales the root, the title, the more and reload parts, the tabs and the pager with the
     * horizontal scaler fetched here, ignoring the scaler passed in.
     */
    @Override
    protected void bindPresenter(View root, ScreenScaler scaler){
        autoSizeHelper = HorizontalScreenScaler.getInstance3(requireActivity());

        autoSizeHelper.scaleView(root.findViewById(R.id.cl_child_root));
        autoSizeHelper.scaleTextView(titleView);
        autoSizeHelper.scaleView(moreView);
        autoSizeHelper.scaleTextView(root.findViewById(R.id.tv_more));
        autoSizeHelper.scaleView(root.findViewById(R.id.iv_more));
        autoSizeHelper.scaleView(tabLayout);
        autoSizeHelper.scaleView(viewPager);
        autoSizeHelper.scaleTextView(root.findViewById(R.id.tv_reload));
    }

    /**
     * A single item hides the tab strip, since one tab has nothing to choose. With no data source
     * or no category, regionData stays as it was and the pager is built only when it is set.
     */
    @Override
    protected void onDataLoaded(){
        if(regionDataSource != null) {
            regionData = regionDataSource.getRegionData(getFunctionFlag());
            if(regionData != null) {
                titleView.setText(regionData.getName());
                if(regionData.getItems().size() <= 1) {
                    tabLayout.setVisibility(View.GONE);
                }
            }
        }
        if(regionData != null) {
            setupViewPager();
        }
    }

    /**
     * Besides the timer, a timeout message already queued is removed, so it cannot show the reload
     * view after unloading.
     */
    @Override
    protected void onDataUnloaded() {
        cancelReloadTimer();
        reloadHandler.removeMessages(1);
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onReleaseView() {

    }

    @Override
    public void onDataRequested() {

    }

    @Override
    public void onRefresh2() {

    }

    /**
     * Returns the stocks of item i, or a new empty list when no region is loaded or that item has
     * none yet.
     */
    @Override
    public ArrayList<QuoteItem2> getPageItems(int i) {
        if(regionData != null) {
            QuoteCategories.Category.Item item = regionData.getItems().get(i);
            if (item.getStocks() != null) {
                return item.getStocks();
            }
        }
        return new ArrayList<QuoteItem2>();
    }

    @Override
    public void onQuoteItemClicked(byte nCFServiceID, String strSymbolID, String strSymbolName, boolean switchToTrade, int quoteType, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType quoteBsType) {
        // Service IDs 99, 107 and -1 cannot open the stock overview
        if( nCFServiceID != 99
                && nCFServiceID != 107
                && -1 != nCFServiceID
        ) {
            openStockOverview(nCFServiceID, strSymbolID, switchToTrade);
        } else {
            // The displayed name prefers field 47 of the live quote when present and otherwise
            // keeps the name passed in.
            SymbolQuote mSymbolQuoteInfo = quoteManager.getSymbolQuote(nCFServiceID, strSymbolID);
            String mstrSymbolName = strSymbolName;
            if( null != mSymbolQuoteInfo && mSymbolQuoteInfo.hasValue(47) ) {
                mstrSymbolName = mSymbolQuoteInfo.getItemText(47);
            }
            ToastHelper.makeText(requireActivity(), "此商品["+strSymbolID+","+mstrSymbolName+"]不支援個股檢視！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemsChanged(MetroQuoteFragment2 metroQuoteFragment2, ArrayList<QuoteItem2> arrayList) {

    }

    @Override
    public void onEditClicked(MetroQuoteFragment2 metroQuoteFragment2) {

    }

    @Override
    public void onAddClicked(MetroQuoteFragment2 metroQuoteFragment2) {

    }

    @Override
    public Rect getPadding() {
        return null;
    }

    /**
     * Both sizes come from the data source for this fragment's function flag; without a source the
     * fallback grid is 1 by 3.
     */
    @Override
    public int getRowCount() {
        if(regionDataSource != null) {
            return regionDataSource.getTabCount(getFunctionFlag());
        } else {
            return 1;
        }
    }

    @Override
    public int getColumnCount() {
        if(regionDataSource != null) {
            return regionDataSource.getSelectedTab(getFunctionFlag());
        } else {
            return 3;
        }
    }

    @Override
    public boolean shouldShowEmpty() {
        return false;
    }

    @Override
    public int getEmptyImageRes() {
        return 0;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean isAutoRefresh() {
        return false;
    }

    @Override
    public boolean isCustomNameDisabled(byte b) {
        return false;
    }

    @Override
    public boolean isAnimationEnabled() {
        return false;
    }

    @Override
    public boolean isColorEnabled() {
        return false;
    }

    /**
     * Two scaled width units between columns; vertical spacing is zero.
     */
    @Override
    public int getHorizontalSpacing() {
        return autoSizeHelper.scaleWidth(2.0);
    }

    @Override
    public int getVerticalSpacing() {
        return 0;
    }

    /**
     * A height of 0 is ignored, so the pager keeps its current layout height.
     */
    @Override
    public void setContentHeight(int height) {
        if(height != 0) {
            viewPager.getLayoutParams().height = height;
        }
    }

    /**
     * With no arguments or no "FunctionFlag" key the flag is 0.
     */
    private int getFunctionFlag() {
        Bundle args = getArguments();
        if(args == null) {
            return 0;
        } else {
            return args.getInt("FunctionFlag", 0);
        }
    }

    /**
     * Stores the flag in the arguments, so it is available to getFunctionFlag again when the
     * fragment is rebuilt from its arguments.
     */
    public static UsStockRegionFragment newInstance(int funcFlag) {
        Bundle bundle = new Bundle();
        bundle.putInt("FunctionFlag", funcFlag);
        UsStockRegionFragment fragment = new UsStockRegionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * False also when no region is loaded, which makes onPageSelected request a quote.
     */
    private boolean hasTabContent(int position) {
        if(regionData != null) {
            QuoteCategories.Category.Item item = regionData.getItems().get(position);
            return item != null && item.getStocks() != null;
        } else {
            return false;
        }
    }

    private void setupViewPager() {
        if(pagerAdapter == null) {
            pagerAdapter = new RegionPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
        // When the pager already sits on the stored index, setting that same index would not fire
        // the listener, so the selection handler is called directly to request data or hide the
        // reload view.
        if(viewPager.getCurrentItem() == regionData.getSelectedIndex()) {
            pageChangeListener.onPageSelected(regionData.getSelectedIndex());
        } else {
            viewPager.setCurrentItem(regionData.getSelectedIndex());
        }
        // Refreshes the pages after the data may have changed.
        pagerAdapter.notifyDataSetChanged();

        int margin = autoSizeHelper.scaleWidth(1.0);
        for (int i = 0; i < this.tabLayout.getTabCount(); ++i) {
            // Treats the first child of the tab layout as the strip holding the tab views, child i
            // matching tab i, and gives each a scaled left and right margin.
            View tabView = ((ViewGroup) this.tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
            p.setMargins(margin, 0, margin, 0);
            tabView.requestLayout();
        }
    }

    /**
     * Reads regionData directly, so it must only be built once that is set, which setupViewPager
     * ensures.
     */
    class RegionPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<MetroQuoteFragment2> fragments = new ArrayList<>();

        public RegionPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // With no items the cache stays empty and getCount reports 0.
            if(regionData.getItems() == null) {
                return;
            }
            for(int i = 0; i < regionData.getItems().size(); i++) {
                fragments.add(null);
            }
        }

        @Override
        public int getCount() {
            if(regionData.getItems() == null) {
                return 0;
            } else {
                return regionData.getItems().size();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return regionData.getItems().get(position).getLabel();
        }

        /**
         * getItem fills missing slots with nulls before creating page i.
         */
        @Override
        public Fragment getItem(int i) {
            // Pages are created lazily and cached per index, so repeated calls return the same
            // instance. The list grows when the item count has grown since construction.
            while(fragments.size() <= i) {
                fragments.add(null);
            }
            if(fragments.get(i) == null) {
                fragments.set(i, MetroQuoteFragment2.newInstance(i));
            }
            return fragments.get(i);
        }
    }

    /**
     * The starting-point extra is always 15; the tab extra 31 is added only when
     * switchToActionTime is set.
     */
    private void openStockOverview(byte serviceID, String symbolID, boolean switchToActionTime) {
        Intent i = new Intent(requireActivity(), StockOverviewActivity.class);

        i.putExtra("啟始進入點", 15);
        if(switchToActionTime) {
            i.putExtra("移動到指定頁籤", 31);
        }
        i.putExtra("當前商品ServiceID", (int) serviceID);
        i.putExtra("當前商品SymbolID", symbolID);

        ArrayList<QuoteItem2> currentItemList = null;
        // getItem creates the current page if it is not cached yet, so the cast and null check
        // work on that instance.
        MetroQuoteFragment2 activeFragment = (MetroQuoteFragment2) pagerAdapter.getItem(viewPager.getCurrentItem());
        if(activeFragment != null) {
            currentItemList = activeFragment.getQuoteItems();
        }

        // Stores the current page's quote list under the region tab title, or clears the stored
        // list, before the activity starts, replacing whatever was stored before.
        if(currentItemList != null) {
            String strTabTitle = getString(R.string.mbkapp_string_view_main_menu_us_stock_region);
            AppSettings.getInstance2(requireActivity()).getMainConfig().saveStockViewSymbols(currentItemList, strTabTitle);
        } else {
            AppSettings.getInstance2(requireActivity()).getMainConfig().clearStockViewSymbols();
        }
        startActivity(i);
    }

    /**
     * The pager is made INVISIBLE rather than GONE, so it keeps its layout space while the reload
     * view is shown.
     */
    private void setReloadVisible(boolean visible) {
        int viewPagerVisibilty = View.VISIBLE;
        int reloadVisibility = View.GONE;
        if(visible) {
            viewPagerVisibilty = View.INVISIBLE;
            reloadVisibility = View.VISIBLE;
        }
        viewPager.setVisibility(viewPagerVisibilty);
        reloadView.setVisibility(reloadVisibility);
    }

    // Shows the reload view if the delay passes before the timer is cancelled
    private void startReloadTimer() {
        // Cancelling first keeps a single timer alive; restarting during a pending wait restarts
        // the countdown.
        cancelReloadTimer();
        final Timer timer = new Timer();
        reloadTimer = timer;
        // The delay is the source's value in milliseconds, or 10000 when that value is 0 or less;
        // for example 3000 waits three seconds and -5 waits ten.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This is a one-shot timeout. The task cancels its own timer so the Timer thread
                // ends. The reloadTimer field is only touched on the main thread.
                reloadHandler.sendEmptyMessage(1);
                timer.cancel();
            }
        }, regionDataSource.getReloadDelay() <= 0 ? 10000 : regionDataSource.getReloadDelay());
        // Hides the reload view at once, so a retry shows the pager while waiting.
        setReloadVisible(false);
    }

    private void cancelReloadTimer() {
        if(reloadTimer == null) {
            return;
        }
        reloadTimer.cancel();
        // Purging after cancel drops the cancelled task from the timer's queue; the field is then
        // nulled so the next call returns early.
        reloadTimer.purge();
        reloadTimer = null;
    }

    /**
     * Parent fragment is checked first, then the context; when both implement an interface, the
     * context wins.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if(parent instanceof RegionDataSource) {
            regionDataSource = (RegionDataSource) parent;
        }
        if(parent instanceof MoreClickListener) {
            moreListener = (MoreClickListener) parent;
        }
        if(context instanceof RegionDataSource) {
            regionDataSource = (RegionDataSource) context;
        }
        if(context instanceof MoreClickListener) {
            moreListener = (MoreClickListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        regionDataSource = null;
        moreListener = null;
    }

    @Override
    protected OrderServiceBinder createOrderService() {
        return new OrderServiceConnection();
    }

    /**
     * Holds the fragment strongly and only reacts to what code 1; other codes are ignored.
     */
    private static class ReloadHandler extends Handler {
        private UsStockRegionFragment fragment;

        public ReloadHandler(UsStockRegionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                fragment.setReloadVisible(true);
            }
        }
    }
}
