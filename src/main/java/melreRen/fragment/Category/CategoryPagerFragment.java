/*
 * Builds a category screen on a SymbolCategoryPagerFragment and serves as that pager's host and
 * listener. onAttach reads the view flag from the arguments and looks for a PagerDataCallback and
 * a QuoteEventListener on the parent fragment and the activity. Pager queries about page data,
 * grid display and column config are answered through the data callback, using the flag.
 * Symbol-list, order and selection events from the pager are forwarded to the event listener with
 * the flag added in front, and are dropped when no listener is attached. The pager is created in
 * bindViews and placed in the frame by initChildFragments; subclasses supply the group type and
 * title.
 */
package melreRen.fragment.Category;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.quote.ColumnConfig;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.fragment.symbolcategory.SymbolCategoryPagerFragment;

public abstract class CategoryPagerFragment extends BaseLayoutFragment implements SymbolCategoryPagerFragment.CategoryHost, SymbolCategoryPagerFragment.CategoryListener {

    /**
     * Queried by the pager-facing methods below with this screen's viewFlag.
     */
    public interface PagerDataCallback {
        boolean handleBackPress(int viewFlag);
        boolean hasQuotes(int viewFlag);
        ColumnConfig getQuoteFragment(int viewFlag);
    }

    /**
     * Receives the pager's events; every method takes the sending screen's viewFlag as its first
     * argument.
     */
    public interface QuoteEventListener {
        void onSymbolListUpdated(int sourceViewFlag, byte serviceId, String categoryKeyword, String categoryName, String symbolId, String symbolName, ArrayList<SymbolObj> symbols);
        void onSymbolListAdded(int viewFlag, byte serviceId, String categoryKeyword, String categoryName, String symbolId, String symbolName, ArrayList<SymbolObj> symbols);
        void onQuoteBsUpdated(int viewFlag, byte serviceId, String symbolId, String symbolName, int priceIndex, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType);
        void onQuoteBsChanged(int viewFlag, byte serviceId, String symbolId, String symbolName, int priceIndex, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType, String source);
        void onSymbolsSelected(int viewFlag, byte serviceId, String symbolId, String categoryKeyword, String categoryName, ArrayList<SymbolObj> symbols, boolean replace);
    }

    /**
     * Both stay null until onAttach finds an implementer, and onDetach resets them to null.
     */
    private PagerDataCallback pagerCallback = null;
    private QuoteEventListener eventListener = null;

    private SymbolCategoryPagerFragment pagerFragment;
    /**
     * Comes from the MainMenuViewFlag argument, 0 when absent.
     */
    protected int viewFlag;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        viewFlag = getViewFlag();

        // Checked on getParentFragment() first, then on the activity; the activity's implementation wins when
        // both match.
        Fragment parent = getParentFragment();
        if (parent instanceof PagerDataCallback) {
            pagerCallback = (PagerDataCallback) parent;
        }

        if (parent instanceof QuoteEventListener) {
            eventListener = (QuoteEventListener) parent;
        }

        if (activity instanceof PagerDataCallback) {
            pagerCallback = (PagerDataCallback) activity;
        }

        if (activity instanceof QuoteEventListener) {
            eventListener = (QuoteEventListener) activity;
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_main_category_pager;
    }

    @Override
    public ModeQuoteFragment.E_QuoteMode getQuoteMode() {
        // Fixed to Metro on every call; no host is asked.
        return ModeQuoteFragment.E_QuoteMode.Metro;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View v) {
        // Created here so initChildFragments has an instance to insert.
        pagerFragment = new SymbolCategoryPagerFragment();
    }

    @Override
    protected void initChildFragments(FragmentManager mgr, View v) {
        FragmentTransaction transaction = mgr.beginTransaction();
        // replace clears any fragment already in ViewIds.frameLayout; the tag is the pager's
        // toString().
        transaction.replace(ViewIds.frameLayout, pagerFragment, pagerFragment.toString());
        transaction.commit();
    }

    @Override
    protected void onRefresh2() {

    }

    @Override
    protected void onDataUnloaded() {

    }

    @Override
    public boolean isGridShown() {
        // True only when a data callback is attached and reports quotes for this viewFlag.
        if (pagerCallback == null) {
            return false;
        }

        return pagerCallback.hasQuotes(viewFlag);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Every relay below checks eventListener for null, so events after onDetach() are dropped.
        pagerCallback = null;
        eventListener = null;
    }

    @Override
    protected void setupListeners(View v) {

    }

    /**
     * This and openSymbolList take the same arguments and differ only in the host method: this one
     * calls onSymbolListUpdated, while openSymbolList calls onSymbolListAdded.
     */
    @Override
    public void openSymbolListDetached(byte serviceId, String categoryKeyword, String categoryName, String symbolId, String symbolName, ArrayList<SymbolObj> symbols) {
        if(eventListener == null){
            return;
        }

        eventListener.onSymbolListUpdated(viewFlag, serviceId, categoryKeyword, categoryName, symbolId, symbolName, symbols);
    }

    @Override
    public void openSymbolList(byte serviceId, String categoryKeyword, String categoryName, String symbolId, String symbolName, ArrayList<SymbolObj> symbols) {
        if(eventListener == null){
            return;
        }

        eventListener.onSymbolListAdded(viewFlag, serviceId, categoryKeyword, categoryName, symbolId, symbolName, symbols);
    }

    /**
     * Grid column taps go to onQuoteBsUpdated; order requests go to onQuoteBsChanged below, which
     * also carries a source string.
     */
    @Override
    public void onGridColumnClick(byte serviceId, String symbolId, String symbolName, int priceIndex, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {
        if(eventListener == null){
            return;
        }

        eventListener.onQuoteBsUpdated(viewFlag, serviceId, symbolId, symbolName, priceIndex, bsType);
    }

    @Override
    public void onStockOrderRequest(int index, byte serviceId, String symbolId, String symbolName, int priceIndex, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType, String source) {
        // The pager's index argument is not forwarded, so only viewFlag identifies the sender.
        if(eventListener == null){
            return;
        }

        eventListener.onQuoteBsChanged(viewFlag, serviceId, symbolId, symbolName, priceIndex, bsType, source);
    }

    /**
     * Page and category changes are accepted and ignored at this level.
     */
    @Override
    public void onCategoryPageSelected(String categoryKeyword, String categoryName) {

    }

    @Override
    public void onCategoryChanged(String categoryKeyword, String categoryName) {

    }

    @Override
    public void onSymbolsSelected(byte serviceId, String symbolId, String categoryKeyword, String categoryName, ArrayList<SymbolObj> symbols, boolean replace) {
        if(eventListener == null){
            return;
        }

        // The replace flag passes through unchanged.
        eventListener.onSymbolsSelected(viewFlag, serviceId, symbolId, categoryKeyword, categoryName, symbols, replace);
    }

    @Override
    public String getGroupId() {
        // The group id is the subclass's category title.
        return getCategoryTitle();
    }

    /**
     * Both keyword queries return an empty string, so this class supplies no selected or default
     * keyword.
     */
    @Override
    public String getSelectedKeyword() {
        return "";
    }

    @Override
    public String getDefaultKeyword() {
        return "";
    }

    /**
     * Backed by the host's handleBackPress for this viewFlag; false while no data callback is
     * attached.
     */
    @Override
    public boolean hasPageData() {
        if (pagerCallback == null) {
            return false;
        }

        return pagerCallback.handleBackPress(viewFlag);
    }

    @Override
    public boolean canScrollNext() {
        // Always false, so scrolling to a next page is never allowed.
        return false;
    }

    @Override
    public byte getServiceType() {
        // The service type is the subclass's group type.
        return getGroupType();
    }

    @Override
    public ColumnConfig getQuotePage() {
        // The column config comes from the host's getQuoteFragment; the result is null while
        // detached.
        if (pagerCallback == null) {
            return null;
        }

        return pagerCallback.getQuoteFragment(viewFlag);
    }

    @Override
    protected void applyViewStyle(View v, ScreenScaler scaler) {

    }

    /**
     * Returns the MainMenuViewFlag argument, or 0 when the arguments are missing or lack the key.
     */
    protected int getViewFlag() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return 0;
        }

        return bundle.getInt("MainMenuViewFlag", 0);
    }

    protected abstract byte getGroupType();

    protected abstract String getCategoryTitle();
}
