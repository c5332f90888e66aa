/*
 * Builds a category screen around one SymbolCategoryChildFragment and acts as both its data
 * provider and its callback, passing traffic between that child and listeners on the host.
 * onAttach reads the view flag from the arguments and finds a CategoryDataCallback and a
 * QuoteActionListener. Provider queries go to the data callback with that flag. Quote requests and
 * menu actions go to the action listener, together with the subclass's group name. The child is
 * created in bindViews and inserted in initChildFragments, and setupListeners then reads its
 * symbol source, so bindViews must run before setupListeners. Subclasses supply the group type,
 * category title and group name.
 */
package melreRen.fragment.Category;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

import app.info.MenuIconTinter;
import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.quote.ColumnConfig;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.fragment.symbolcategory.SymbolCategoryChildFragment;

public abstract class AbstractCategoryFragment extends BaseLayoutFragment implements SymbolCategoryChildFragment.CategoryDataProvider, SymbolCategoryChildFragment.CategoryCallback {

    /**
     * Host-side receiver for quote list requests, view-mode toggles and add-to-portfolio actions;
     * each call carries this fragment's viewFlag so the host can tell which screen sent it.
     */
    public interface QuoteActionListener {
        void onQuoteListRequested(int viewFlag, String groupId, int flag, byte serviceId, String symbolId, ArrayList<SymbolObj> list, boolean flag2);
        void onViewModeChanged(int target);
        void onAddToPortfolio(int viewFlag, String groupName, ArrayList<SymbolObj> list);
    }

    private QuoteActionListener actionListener;

    /**
     * Host-side source that the provider methods below forward to, each call keyed by viewFlag.
     */
    public interface CategoryDataCallback {
        boolean handleBackPress(int viewFlag);
        boolean hasQuotes(int viewFlag);
        ColumnConfig getQuoteFragment(int viewFlag);
        ModeQuoteFragment.E_QuoteMode getQuoteMode(int viewFlag);
        void onQuoteBsChanged(int viewFlag, byte serviceId, String symbolId, String symbolName, int suggestion, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType fieldType);
    }

    private CategoryDataCallback categoryCallback;

    /**
     * Set in onAttach from the MainMenuViewFlag argument, 0 when absent, and passed with every
     * host call.
     */
    protected int viewFlag;

    /**
     * Created in bindViews and placed into ViewIds.frameLayout by initChildFragments.
     */
    private SymbolCategoryChildFragment quoteFragment;
    /**
     * Taken from the child in setupListeners and read when Add to portfolio is chosen; it is null
     * until then.
     */
    private SymbolCategoryChildFragment.SymbolListProvider selectionSource;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Recomputed on every attach; getViewFlag is protected, so a subclass can supply the flag
        // another way.
        viewFlag = getViewFlag();

        // Looked up on getParentFragment() first and then on the activity; the activity wins when both implement
        // an interface.
        Fragment parentFrag = AbstractCategoryFragment.this.getParentFragment();
        if(parentFrag instanceof CategoryDataCallback) {
            categoryCallback = (CategoryDataCallback)parentFrag;
        }

        if(parentFrag instanceof QuoteActionListener) {
            actionListener = (QuoteActionListener)parentFrag;
        }

        if (activity instanceof CategoryDataCallback) {
            categoryCallback = (CategoryDataCallback) activity;
        }

        if(activity instanceof QuoteActionListener) {
            actionListener = (QuoteActionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Several methods below call these without a null check, so they must not run after onDetach().
        categoryCallback = null;
        actionListener = null;
    }

    /**
     * Returns the int stored under MainMenuViewFlag, or 0 when there are no arguments or the key
     * is missing.
     */
    protected int getViewFlag() {
        Bundle arg = AbstractCategoryFragment.this.getArguments();

        if(arg == null){
            return 0;
        }

        return arg.getInt("MainMenuViewFlag", 0);
    }

    protected abstract byte getGroupType();

    protected abstract String getCategoryTitle();

    protected abstract String getGroupName();

    /**
     * No refresh or unload work is done at this level.
     */
    @Override
    protected void onRefresh2() {

    }

    @Override
    protected void onDataUnloaded() {

    }

    /**
     * These child callbacks are accepted and ignored here; subclasses may override them.
     */
    @Override
    public void onCategoryReady(int page) {

    }

    @Override
    public void onPlaceOrder(int page, byte serviceId, String symbolId, String symbolName, int suggestion, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType fieldType, String source) {

    }

    @Override
    public void onRecordsFetched(int page, boolean success, String key, String title, ArrayList<SymbolObj> list) {

    }

    /**
     * Answered by the host's handleBackPress for this viewFlag; false while no data callback is
     * attached.
     */
    @Override
    public boolean isFirstPage() {
        if(categoryCallback == null){
            return false;
        }

        return categoryCallback.handleBackPress(viewFlag);
    }

    /**
     * Always false, so this screen never reports a last page.
     */
    @Override
    public boolean isLastPage() {
        return false;
    }

    /**
     * Forwarded to the host's hasQuotes; false while no data callback is attached.
     */
    @Override
    public boolean hasSelection() {
        if(categoryCallback == null){
            return false;
        }

        return categoryCallback.hasQuotes(viewFlag);
    }

    /**
     * Asks the host for the current mode; onPrepareOptionsMenu uses the same call to pick which
     * toggle item to show.
     */
    @Override
    public ModeQuoteFragment.E_QuoteMode getQuoteMode() {
        return categoryCallback.getQuoteMode(viewFlag);
    }

    /**
     * The column config comes from the host's getQuoteFragment; the result is null while detached.
     */
    @Override
    public ColumnConfig getConfig() {
        if(categoryCallback == null){
            return null;
        }

        return categoryCallback.getQuoteFragment(viewFlag);
    }

    /**
     * The raw key is empty; the per-page key is the category title instead.
     */
    @Override
    public String getRawKey() {
        return "";
    }

    /**
     * Returns the same title for every page; the page index is not used.
     */
    @Override
    public String getKey(int page) {
        return getCategoryTitle();
    }

    /**
     * The market code for every page is the subclass's group type.
     */
    @Override
    public byte getMarket(int page) {
        return getGroupType();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.mbkui_layout_fragment_main_quote_category;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View v)
    {
        // Opts into the options menu so onCreateOptionsMenu and onPrepareOptionsMenu run for this
        // fragment.
        setHasOptionsMenu(true);
        // Created here so the instance exists before initChildFragments inserts it and before
        // setupListeners asks it for its symbol source.
        quoteFragment = SymbolCategoryChildFragment.newInstance();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Only the toggle for the other mode is shown: in Grid mode the Metro item is visible, and
        // in any other mode the Grid item is.
        if(ModeQuoteFragment.E_QuoteMode.Grid == categoryCallback.getQuoteMode(viewFlag))
        {
            menu.findItem(ViewIds.menu_GridQuote).setVisible(false);
            menu.findItem(ViewIds.menu_MetroQuote).setVisible(true);
        }
        else
        {
            menu.findItem(ViewIds.menu_GridQuote).setVisible(true);
            menu.findItem(ViewIds.menu_MetroQuote).setVisible(false);
        }
    }

    @Override
    protected void initChildFragments(FragmentManager childFragMgr, View v)
    {
        FragmentTransaction childTransaction = childFragMgr.beginTransaction();
        // replace drops any fragment already in the frame; the tag is the child's toString().
        childTransaction.replace(ViewIds.frameLayout, quoteFragment, quoteFragment.toString());
        childTransaction.commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.mbkui_menu_fragment_quote_category,  menu);

        // Tinting needs a Context; without one, the inflated icons keep their default colour.
        if (getContext() != null) {
            int tintColor = ContextCompat.getColor(getContext(), R.color.mbkui_color_action_bar_icon_tint);
            MenuIconTinter.tintMenu(menu, tintColor);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        // Add to portfolio returns false, leaving the event unhandled, when the symbol source or
        // its list is missing; otherwise the list goes to the host with the group name.
        if(itemId == ViewIds.menu_AddPortfolio)
        {
            if (selectionSource == null) {
                return false;
            }

            ArrayList<SymbolObj> list = selectionSource.getSymbols();
            if (list == null) {
                return false;
            }

            actionListener.onAddToPortfolio(viewFlag, getGroupName(), list);
            return true;
        }
        // Both toggle items make the same call: the host is told about a mode change for this
        // viewFlag, then the menu is invalidated so onPrepareOptionsMenu re-reads the mode and
        // swaps the visible item, and finally the child page is refreshed.
        if(itemId == ViewIds.menu_GridQuote || itemId == ViewIds.menu_MetroQuote)
        {
            actionListener.onViewModeChanged(viewFlag);

            getActivity().invalidateOptionsMenu();

            quoteFragment.refreshPage();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSwitchRequested(int serviceId, byte symbolType, String symbolId, String symbolName, int suggestion, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType fieldType) {
        // The symbolType argument fills the host's serviceId slot; the incoming serviceId is not
        // passed on.
        categoryCallback.onQuoteBsChanged(viewFlag, symbolType, symbolId, symbolName, suggestion, fieldType);
    }

    @Override
    public void onQuotesRequested(int viewMode, byte channelType, String symbolId, ArrayList<SymbolObj> list, boolean animated) {
        // Puts viewFlag and the group name before the child's arguments, passing viewMode as the
        // host's flag and channelType as its serviceId.
        actionListener.onQuoteListRequested(viewFlag, getGroupName(), viewMode, channelType, symbolId, list, animated);
    }

    @Override
    protected void applyViewStyle(View v, ScreenScaler scaler)
    {
    }

    @Override
    protected void setupListeners(View v)
    {
        // Relies on quoteFragment having been created in bindViews.
        selectionSource = quoteFragment.getSymbolSource();
    }
}
