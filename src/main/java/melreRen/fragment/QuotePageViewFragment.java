/*
 * Hosts a quote chart page: a tab strip and a section button above a container where chart
 * fragments are swapped in as tabs are chosen. onAttach looks for a QuotePageSource and
 * QuoteActions first on the parent fragment, then on the activity. The base class then binds the
 * two views, sizes the tab strip from the source's page style, hooks up the button and reads the
 * page id list. Child chart fragments query this fragment through the host interfaces it
 * implements, and nearly every answer is passed straight through to the data source. Chart and
 * user events go back out through QuoteActions, and selectPage maps a tab position to a page id
 * whose fragment createPageFragment builds or reuses.
 */
package melreRen.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import app.layout.ScreenScaler;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.symbol.ChartSeries;

import java.io.Serializable;
import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.ta.IdctLayout;
import melreRen.fragment.ta.TAFragment;
import melreRen.fragment.ta.TechnicalAnalysisView;
import melreRen.fragment.chart2.ChartRenderer;
import melreRen.fragment.chart2.TendencyFragment;
import melreRen.tools.ShareImageHelper;
import melreRen.ui.component.viewPager.BarTabBlockShowInfo;

/**
 * Quote page with a tab block and a section button, hosting the chart pages.
 */
public class QuotePageViewFragment extends BaseLayoutFragment implements
        View.OnClickListener,
        BarTabBlockShowInfo.OnTabSelectedListener,
        TendencyFragment.TendencyHost,
        TendencyFragment.TendencyCallback,
        TAFragment.TaHost,
        TAFragment.ChartEventListener,
        melreRen.fragment.chart.TendencyFragment.TendencyDataProvider,
        melreRen.fragment.chart.TendencyFragment.TendencyCallback

         {

    /**
     * Data provider interface
     */
    public interface  QuotePageSource {
        int getPageCount();

        ShareImageHelper getTickTable();

        String getMarket();

        int getMode();

        byte getSymbolType();

        String getSymbolCode();

        String getTitle(int index);

        /**
         * Read through isAvailable by the hosted chart fragments.
         */
        boolean isPageVisible();

        /**
         * Read once in setupListeners; tab positions index this list to get page ids.
         */
        public ArrayList<Integer> getPageIds();

        /**
         * Gates onDataReady and getPageData, and is also returned as isOverlay.
         */
        boolean isLoading();

        boolean isHighlighted();

        /**
         * Consulted only when the shared TAFragment is first built, to decide whether it shows a
         * second indicator.
         */
        boolean isFullScreen();

        boolean isRealtime();

         boolean isTradable();


        boolean isStocked();

         boolean isSorted();

        public boolean isDarkMode();

        public boolean isExtendedMode();

        public boolean isSelected();


        public boolean isLocked();

        public IdctLayout getFirstIndicatorConfig();

        public IdctLayout getSecondIndicatorConfig();

           public boolean isCompact();

        /**
         * Only tabHeight is read from this style, in applyViewStyle.
         */
        PageStyle getPageStyle();

        public int[] getColors();

        public int[] getMargins();

        public int[] getSizes();

        public int[] getPadding();

        public TendencyFragment.TextSizes getTimeRange();

         public ChartRenderer.MarkerConfig getChartConfig();

        public boolean isAutoRefresh();

        SharedPreferences getPreferences();

    }

    /**
     * Action callback interface
     */
    public interface QuoteActions {
        /**
         * Reached both from a click on the section button and from onRefresh.
         */
        void onSectionClick();

        /**
         * Called from onTabSelected before the page fragment is swapped.
         */
        void onPageSelected(int position);

        /**
         * Called from onRebind.
         */
        void onRefreshRequested();

        /**
         * Fed by onLoadingChanged and onVisibilityChanged, which forward the chart fragment's flag
         * unchanged.
         */
        void setRefreshing(boolean isRefreshing);

        void setTickVisible(boolean bShow);
    }

    /**
     * The constructor takes open, close, high, low, vol, which is not the order the fields are
     * declared in, so the close view must be passed second.
     */
    public static class TaTrackDetailTextViewHolder implements Serializable {

        public TextView m_tvOpen;
        public TextView m_tvHigh;
        public TextView m_tvLow;
        public TextView m_tvClose;
        public TextView m_tvVol;

        public TaTrackDetailTextViewHolder(TextView openView, TextView closeView, TextView highView, TextView lowView, TextView volView) {
            m_tvOpen = openView;
            m_tvClose = closeView;
            m_tvHigh = highView;
            m_tvLow = lowView;
            m_tvVol = volView;
        }
    }

    /**
     * Same parameter order as the other holder: open, close, high, low, vol.
     */
    public static class OhlcTextViewHolder {
        public TextView openText;
        public TextView highText;
        public TextView lowText;
        public TextView closeText;
        public TextView volText;

        public OhlcTextViewHolder(TextView openText, TextView closeText, TextView highText, TextView lowText, TextView volText) {
            this.openText = openText;
            this.closeText = closeText;
            this.highText = highText;
            this.lowText = lowText;
            this.volText = volText;
        }
    }

    /**
     * Page style configuration (inner class)
     */
    public static class PageStyle {
        /**
         * tabHeight is written straight into the layout params height in applyViewStyle before the
         * scaler runs, so the defaults apply whenever a source returns a fresh PageStyle.
         */
        public int tabWidth;
        public int tabHeight;
        public int textColor;
        public int selectedIndex;
        public int leftInset;
        public int rightInset;
        public double textSize;

        public PageStyle() {
            // Initialize with default values
            this.selectedIndex = 0;
            this.tabWidth = 40;
            this.tabHeight = 20;
            this.textColor = 0xFFDC9322;
            this.leftInset = 0;
            this.rightInset = 0;
            this.textSize = 12;
        }
    }

    /**
     * Set in onAttach only if the parent fragment or the context implements QuotePageSource. Every
     * delegating getter below dereferences it without a null check.
     */
    public QuotePageSource dataSource;
    /**
     * Stays null if neither the parent fragment nor the activity implements QuoteActions; onClick,
     * onRebind, onTabSelected, onRefresh and the loading and visibility callbacks all dereference
     * it.
     */
    public QuotePageViewFragment.QuoteActions callback;
    public BarTabBlockShowInfo tabBlock;
    public Button sectionButton;

    /**
     * Starts as VISIBLE and is overwritten with whatever int onIndexSelected2 receives;
     * onDataReady applies the stored value again, so a value set while loading takes effect once
     * loading ends.
     */
    private int visibility=  View.VISIBLE;
    /**
     * Maps tab position to page id; 0 is the tendency page, 1 to 8 are indicator pages of the
     * shared TAFragment, 9 and 10 are chart pages.
     */
    public ArrayList<Integer> pageIds;
    /**
     * Created lazily on the first createPageFragment call and reused for every id from 1 to 8, so
     * those tabs share one instance.
     */
    private TAFragment pagerFragment;
    /**
     * True when the page last selected had an id from 1 to 8; selectPage then switches the
     * indicator on the fragment already shown instead of replacing it.
     */
    private boolean hasSectionPage = false;




    @Override
    protected int getLayoutId() {
        throw new AbstractMethodError();
    }


    /**
     * The activity is checked after the parent fragment, so when both implement an interface, the
     * activity's implementation is the one kept.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // 方法1：从父 Fragment 获取
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof  QuotePageSource) {
            dataSource = (QuotePageSource) parentFragment;
        }
        if (parentFragment instanceof QuotePageViewFragment.QuoteActions) {
            callback = (QuotePageViewFragment.QuoteActions) parentFragment;
        }

        // 方法2：从 Activity 获取
        if (context instanceof  QuotePageSource) {
            dataSource = ( QuotePageSource) context;
        }
        if (context instanceof QuotePageViewFragment.QuoteActions) {
            callback = (QuotePageViewFragment.QuoteActions) context;
        }
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View root) {
        // These two views are used by applyViewStyle, setupListeners and the selection code, so
        // bindViews must run before all of them.
        tabBlock = root.findViewById(ViewIds.pagerSlidingTabBlock);
        sectionButton = root.findViewById(ViewIds.sectionBlock);
    }

    @Override
    protected void initChildFragments(FragmentManager fragmentManager, View view) {

    }

    @Override
    protected void applyViewStyle(View view, ScreenScaler scaler) {
        // Size pager sliding tabs according to configuration
        ViewGroup.LayoutParams layoutParam = tabBlock.getLayoutParams();
        // The style is read from dataSource here, so onAttach must already have found a source or
        // this throws.
        layoutParam.height = dataSource.getPageStyle().tabHeight;
        // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so the tab strip spans its parent's width
        // while its height comes from the style.
        layoutParam.width = -1;
        scaler.scaleView(tabBlock);
        scaler.scaleView(sectionButton);
    }

    @Override
    protected void setupListeners(View root) {
        sectionButton.setOnClickListener(this);
        // Reads the list once per view creation; selectPage uses this reference from then on.
        pageIds =dataSource.getPageIds();

    }

    /**
     * The host getters below forward to QuotePageSource, often under different names. For example,
     * isTickVisible returns isStocked(), isReady returns isRealtime(), and isOpen returns
     * isDarkMode().
     */
    @Override
    public int getTendencyMode() {
        return this.dataSource.getPageCount();
    }

    @Override
    public boolean isOverlay() {
        return this.dataSource.isLoading();
    }

    @Override
    public boolean isTickVisible() {
        return this.dataSource.isStocked();
    }

    @Override
    public boolean isFilled() {
        return this.dataSource.isSorted();
    }

    @Override
    public TendencyFragment.TextSizes getTextSizes() {
        return this.dataSource.getTimeRange();
    }

    @Override
    public ChartRenderer.MarkerConfig getPriceLimit() {
        return this.dataSource.getChartConfig();
    }

    @Override
    public boolean isLoaded() {
        return  this.dataSource.isAutoRefresh();
    }

    @Override
    public boolean isExtendedMode() {
        return this.dataSource.isExtendedMode();
    }

    @Override
    public boolean isDraggable() {
        return this.dataSource.isCompact();
    }

    /**
     * Note the colour getters do not map to colour data by name: volume returns getSizes, line
     * returns getMargins, MA returns getPadding, and only K returns getColors.
     */
    @Override
    public int[] getColorsVolume()
    {
        return this.dataSource.getSizes();
    }
    @Override
    public int[] getColorsLine()
    {
        return this.dataSource.getMargins();
    }
    @Override
    public int[] getColorsMa()
    {
        return this.dataSource.getPadding();
    }
    @Override
    public int[] getColorsK()
    {
        return this.dataSource.getColors();
    }

    @Override
    public String getSymbolCode() {
        return this.dataSource.getSymbolCode();
    }

    @Override
    public byte getMarketType() {
        return this.dataSource.getSymbolType();
    }

    @Override
    public String getCompanyName() {
        return this.dataSource.getMarket();
    }

    @Override
    public boolean isReady() {
        return this.dataSource.isRealtime();
    }

    @Override
    public boolean isCriticalMode(){ return this.dataSource.isHighlighted();}

    @Override
    public void onChartReady() {

    }

    /**
     * Always true, whatever the data source holds.
     */
    @Override
    public boolean isSubscribed() {
        return true;
    }

    @Override
    public ShareImageHelper getQuoteInfo() {
        return this.dataSource.getTickTable();
    }

    @Override
    public boolean isOpen() {
        return this.dataSource.isDarkMode();
    }

    @Override
    public boolean isMarketOpen() {
        return this.dataSource.isLocked();
    }

    @Override
    public boolean isEnabled() {
        return this.dataSource.isSelected();
    }

    @Override
    public boolean isSupported() {
        return this.dataSource.isTradable();
    }

    @Override
    public IdctLayout getFirstIndicatorConfig() {
        return this.dataSource.getFirstIndicatorConfig();
    }

    @Override
    public IdctLayout getSecondIndicatorConfig() {
        return this.dataSource.getSecondIndicatorConfig();
    }

    @Override
    public SharedPreferences getPreferences() {
        return this.dataSource.getPreferences();
    }

    /**
     * Builds a new object on every call, with both sizes fixed at 12 and no input from the data
     * source.
     */
    @Override
    public melreRen.fragment.chart.TendencyFragment.ChartSizes getSizes() {
        melreRen.fragment.chart.TendencyFragment.ChartSizes sizes = new melreRen.fragment.chart.TendencyFragment.ChartSizes();
        sizes.baseSize = 12d;
        sizes.minSize = 12d;
        return sizes;
    }

    /**
     * Forwards a chart rebind to the action callback as a refresh request.
     */
    @Override
    public void onRebind() {
        callback.onRefreshRequested();

    }

    @Override
    public boolean isAvailable() {
        return this.dataSource.isPageVisible();
    }


    /**
     * While the source reports loading, neither the button nor the tabs change; the next call
     * after loading ends shows them, with the button using the stored visibility.
     */
    @Override
    public void onDataReady(){
        if(!this.dataSource.isLoading()) {
            this.sectionButton.setVisibility(visibility);
            this.tabBlock.showTabs();
        }
    }

    @Override
    public void onDataTypeChanged(int dataType) {

    }

    /**
     * Passes the chart's flag unchanged to the host's refreshing indicator.
     */
    @Override
    public void onLoadingChanged(boolean isChangePeriod){
        this.callback.setRefreshing(isChangePeriod);
    }

    /**
     * Passes the chart's flag unchanged to the host's tick visibility.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        this.callback.setTickVisible(visible);
    }

    @Override
    public void onSymbolChanged(ChartSeries series) {

    }

    @Override
    public void onPeriodChanged(int id) {

    }

    @Override
    public void onCrosshairTouch(int index,String ohlc ,Rect position) {

    }

    @Override
    protected void onDataUnloaded() {

    }

    @Override
    protected void onDataLoaded() {

    }

    /**
     * Treated the same as a section button click.
     */
    @Override
    public void onRefresh() {
        callback.onSectionClick();
    }

    @Override
    protected void onRefresh2(){
        refreshTabs();
    }

    /**
     * Always reports period 1 to the chart fragments.
     */
    @Override
    public int getPeriod(){
        return 1;
    }

    @Override
    public void onClick(View view) {
        // Matches by id, so any view sharing the section button's id would also trigger the
        // section action.
        if (view.getId()==sectionButton.getId()){
            callback.onSectionClick();
        }
    }

    /**
     * Called when tab is selected.
     * Notifies the callback and shows the page for the position.
     */
    @Override
    public void onTabSelected(int position) {
        // Notify callback first
        callback.onPageSelected(position);

        // Handle fragment transaction
        selectPage(position);
    }

    /**
     * Shows the chosen symbol as the section button's label.
     */
    @Override
    public void onSymbolSelected(String symbol) {
        sectionButton.setText(symbol);
    }


    /**
     * Create fragment for the specified page id.
     * Pages 1 to 8 share one technical analysis fragment, switched by indicator index.
     *
     * @param index Page id
     * @return Fragment for the id, or null if not supported
     */
    protected Fragment createPageFragment(int index) {
        // Read on every call, but it only takes effect when the shared fragment is first created.
        boolean fullScreen= dataSource.isFullScreen();

        // The flags below are set only at creation; later calls just change the selected index on
        // the same instance.
        if(pagerFragment==null) {
            pagerFragment = new TAFragment() ;
            pagerFragment.setShowSecondIndicator(fullScreen == true);
            pagerFragment.setReadOnly(true);
            pagerFragment.setLoading(true);
        }

        // Ids 1 to 8 select indicator index id minus 1 on the shared fragment, for example id 3
        // selects index 2 and returns the same instance as id 1. Ids 0, 9 and 10 return a new
        // fragment each call.
        switch (index) {
            case 0:
                return new TendencyFragment();
            case 1:
                pagerFragment.setSelectedIndex(0);
                return pagerFragment;
            case 2:
               pagerFragment.setSelectedIndex(1);
                return pagerFragment;
            case 3:
                pagerFragment.setSelectedIndex(2);
                return pagerFragment;
            case 4:
                pagerFragment.setSelectedIndex(3);
                return pagerFragment;
            case 5:
                pagerFragment.setSelectedIndex(4);
                return pagerFragment;
            case 6:
                pagerFragment.setSelectedIndex(5);
                return pagerFragment;
            case 7:
                pagerFragment.setSelectedIndex(6);
                return pagerFragment;
            case 8:
                pagerFragment.setSelectedIndex(7);
                return pagerFragment;
            case 9:
               // The first argument evaluates to 6 here and to 0 for id 10; each call builds a new
               // instance.
               return new melreRen.fragment.chart.TendencyFragment(3 * 2, new int[]{5, 1});
            case 10:
               return new melreRen.fragment.chart.TendencyFragment(0 * 2, new int[]{1, 220});
            // Any id below 0 or above 10 yields null.
            default:
                return null;
        }
    }


     /**
      * Resolves the tab position to a page id and either switches the indicator on the shown
      * TAFragment or puts a fragment for that id into the container. It then records the page kind
      * and sets the section button state.
      */
     public void selectPage(int position ) {
         // A negative position returns at once, so no fragment, flag or button changes.
         if ( position < 0 || position  > pageIds.size()) {
             return ;
         }
         int pageId = pageIds.get(position);
         FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
         // Example: with page id 2 showing, selecting a tab with id 5 calls selectIndicator(4) and
         // commits no transaction. Coming from id 0, the same tab goes through the replace path.
         if( pageId >0 && pageId<9  && true ==hasSectionPage) {
             pagerFragment.selectIndicator(pageId-1);

         }else {
             // Fragments are tagged by tab position, not page id, so two tabs with the same id
             // still get separate tags.
             Fragment fragment =getChildFragmentManager().findFragmentByTag(String.valueOf(position));
             if(fragment==null) {
                 fragment = createPageFragment(pageId);
             }
             else {
                 // An existing fragment that has moved past INITIALIZED stops the method here, so
                 // hasSectionPage and the button keep their previous state. Only a fragment still
                 // in INITIALIZED is removed and added again below.
                 if(Lifecycle.State.INITIALIZED != fragment.getLifecycle().getCurrentState()) {
                     return;
                 }else {
                     getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                 }
             }
             transaction.replace( ViewIds.fragmentLayout, fragment,String.valueOf(position));
             transaction.setTransition(4099);
             transaction.commit();
         }
         // Set after the swap so the next call knows whether an indicator page is already shown.
         hasSectionPage = (pageId >0 && pageId<9);
         // The button is enabled and fully opaque only on page id 0; every other id disables it
         // and sets alpha to 0.5.
         if(pageIds.get(position) != 0) {
             sectionButton.setEnabled(false);
             sectionButton.setAlpha(0.5f); // 半透明
         } else {
             sectionButton.setEnabled(true);
             sectionButton.setAlpha(1.0f); // 原样
         }
    }


    /**
     * Writes a static field, so every TechnicalAnalysisView instance sees the new thickness of 20.
     */
    public void resetBlockSize(){
        TechnicalAnalysisView.tickThickness =20;
    }

    /**
     * Applies the value at once and stores it so onDataReady can apply it again later.
     */
    @Override
    public void onIndexSelected2(int index) {
        visibility = index;
        sectionButton.setVisibility(visibility);
    }

    @Override
    public OhlcTextViewHolder getPageData(boolean isRealTime) {
        // Returns the tab strip's tick holder only when not loading and realtime is requested; in
        // that case the section button is hidden as a side effect, otherwise it is left as is and
        // null is returned.
        if(!this.dataSource.isLoading() && true ==isRealTime) {
            sectionButton.setVisibility(View.GONE);
            return this.tabBlock.getTickInfoTextView();
        }
        return null;
    }

    /**
     * Always hides the section button before returning the tab strip's detail holder.
     */
    @Override
    public TaTrackDetailTextViewHolder getTrackDetailHolder() {
        sectionButton.setVisibility(View.GONE);
        return this.tabBlock.getTaDetailTextView();
    }

    /**
     * Same as getPageData except that the loading state is not checked.
     */
    @Override
    public OhlcTextViewHolder getPageView(boolean isRealTime) {
        if(isRealTime) {
            sectionButton.setVisibility(View.GONE);
            return this.tabBlock.getTickInfoTextView();
        }
        return null;
    }

    public void refreshTabs() {
        throw null;
    }
}
