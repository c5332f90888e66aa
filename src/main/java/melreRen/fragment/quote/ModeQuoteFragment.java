/*
 * Hosts one quote view at a time, a grid, metro, wind grid or wind metro child fragment, chosen on
 * each refresh from the ModeHost's mode, with Grid used when no host is attached. It serves as
 * data source and callback for all four kinds of child: layout and flag queries are answered from
 * the host using this fragment's page index, and user actions are forwarded to the QuoteListener
 * tagged with that index. Sorted lists and sort state live on the host when it reports delegation
 * and in local fields otherwise, so children see the same list across calls until clearPendingData
 * runs. The page index comes from the arguments bundle set by newInstanceAt.
 */
package melreRen.fragment.quote;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;

public class ModeQuoteFragment extends BaseLayoutFragment implements MetroQuoteFragment.QuoteDataSource,
        MetroQuoteFragment.QuoteCallback, StockGridQuoteFragment.GridHost, StockGridQuoteFragment.GridActionListener,
        WindGridQuoteFragment.WindGridListener, WindGridQuoteFragment.WindGridCallback,
        WindMetroQuoteFragment.WindMetroListener, WindMetroQuoteFragment.WindMetroCallback {
    /**
     * Both listener and host are set in onAttach and cleared in onDetach; while they are null,
     * forwarding methods do nothing and host queries return their defaults.
     */
    private QuoteListener listener = null;
    private ModeHost host = null;
    private StockGridQuoteFragment gridFragment;
    private MetroQuoteFragment metroFragment;
    private WindGridQuoteFragment windGridFragment;
    private WindMetroQuoteFragment windMetroFragment;
    /**
     * Sort state kept here only when the host is not delegating; it is cleared whenever a fresh
     * list is fetched from the host.
     */
    private StockGridQuoteFragment.SortState pendingCallback = null;
    /**
     * Sorted list set through setSortedItems; when present it is returned ahead of both
     * cachedQuotes and the host's list.
     */
    private ArrayList<QuoteItem2> pendingQuotes = null;
    /**
     * Last list fetched from the host by getItems or getQuoteList, reused while no sorted list is
     * pending.
     */
    private ArrayList<QuoteItem2> cachedQuotes = null;
    /**
     * Set in applyViewStyle; the padding and spacing getters depend on it.
     */
    private ScreenScaler sizer = null;

    public enum E_QuoteMode {
        Grid,
        Metro,
        WindGrid,
        WindMetro,
    }

    public static ModeQuoteFragment newInstance() {
        return newInstanceAt(0);
    }

    /**
     * Stores instanceId under "PageIndex", which getPageIndex reads back for every host query and
     * listener call.
     */
    public static ModeQuoteFragment newInstanceAt(int instanceId) {
        ModeQuoteFragment f = new ModeQuoteFragment();
        Bundle b = new Bundle();
        b.putInt("PageIndex", instanceId);
        f.setArguments(b);
        return f;
    }

    /**
     * Falls back to 0 when no arguments were set, the same value newInstance uses.
     */
    private int getPageIndex() {
        if (getArguments() == null) {
            return 0;
        }
        return getArguments().getInt("PageIndex", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_quote_mode;
    }

    @Override
    protected void applyViewStyle(View rootView, ScreenScaler s) {
        sizer = s;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
    }

    @Override
    protected void initChildFragments(FragmentManager fm, View view) {
    }

    @Override
    protected void setupListeners(View view) {
    }

    /**
     * Creates the child for the current mode only when its field is null and puts it into the
     * frame with replace, then clears the other modes' fields so a later switch back builds a new
     * child. In Grid mode windMetroFragment is cleared only in the pass that creates the grid
     * child; for example, going from Metro to Grid creates the grid child and clears metro, wind
     * grid and wind metro, while a second Grid refresh replaces nothing.
     */
    @Override
    protected void onRefresh2() {
        E_QuoteMode mode;
        if (host != null) {
            mode = host.getQuoteMode();
        } else {
            mode = E_QuoteMode.Grid;
        }
        if (E_QuoteMode.Metro == mode) {
            if (metroFragment == null) {
                metroFragment = new MetroQuoteFragment();
                FragmentTransaction trans = getChildFragmentManager().beginTransaction();
                trans.replace(ViewIds.frameLayout, metroFragment, metroFragment.toString());
                trans.commit();
            }
            gridFragment = null;
            windGridFragment = null;
            windMetroFragment = null;
        } else if (E_QuoteMode.WindGrid == mode) {
            if (windGridFragment == null) {
                windGridFragment = new WindGridQuoteFragment();
                FragmentTransaction trans = getChildFragmentManager().beginTransaction();
                trans.replace(ViewIds.frameLayout, windGridFragment, windGridFragment.toString());
                trans.commit();
            }
            gridFragment = null;
            metroFragment = null;
            windMetroFragment = null;
        } else {
            if (E_QuoteMode.WindMetro == mode) {
                if (windMetroFragment == null) {
                    windMetroFragment = new WindMetroQuoteFragment();
                    FragmentTransaction trans = getChildFragmentManager().beginTransaction();
                    trans.replace(ViewIds.frameLayout, windMetroFragment, windMetroFragment.toString());
                    trans.commit();
                }
                gridFragment = null;
                windGridFragment = null;
            } else if (gridFragment == null) {
                gridFragment = new StockGridQuoteFragment();
                FragmentTransaction trans = getChildFragmentManager().beginTransaction();
                trans.replace(ViewIds.frameLayout, gridFragment, gridFragment.toString());
                trans.commit();
                windMetroFragment = null;
            }
            metroFragment = null;
            windGridFragment = null;
        }
    }

    @Override
    protected void onDataUnloaded() {
    }

    /**
     * The activity is checked after the parent fragment, so it takes precedence when both
     * implement an interface.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        Fragment parent = getParentFragment();
        if (parent instanceof ModeHost) {
            host = (ModeHost) parent;
        }
        if (parent instanceof QuoteListener) {
            listener = (QuoteListener) parent;
        }
        if (activity instanceof ModeHost) {
            host = (ModeHost) activity;
        }
        if (activity instanceof QuoteListener) {
            listener = (QuoteListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
        listener = null;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public ColumnConfig getColumns() {
        if (host == null) {
            return null;
        }
        return host.getQuoteSettings();
    }

    /**
     * -1 without a host, otherwise the host's getCurrentPosition value.
     */
    @Override
    public int getEmptyImageRes() {
        if (host == null) {
            return -1;
        }
        return host.getCurrentPosition();
    }

    @Override
    public boolean isWarningEnabled() {
        return true;
    }

    @Override
    public boolean isSortEnabled() {
        if (host == null) {
            return false;
        }
        return host.isSortable();
    }

    @Override
    public boolean isTypeHidden(byte bFunctionType) {
        if (host == null) {
            return false;
        }
        return host.isSelectedType(bFunctionType);
    }

    /**
     * Uses 7.0 scaled per axis on every side; sizer must already be set by applyViewStyle, or this
     * throws NullPointerException, as do the two spacing getters.
     */
    @Override
    public Rect getPadding() {
        return new Rect(sizer.scaleWidth(7.0), sizer.scaleHeight(7.0), sizer.scaleWidth(7.0), sizer.scaleHeight(7.0));
    }

    @Override
    public int getHorizontalSpacing() {
        return sizer.scaleWidth(7.0);
    }

    @Override
    public int getVerticalSpacing() {
        return sizer.scaleHeight(7.0);
    }

    @Override
    public boolean isHighlightEnabled() {
        if (host == null) {
            return false;
        }
        return host.canGoBack();
    }

    /**
     * Answers from the host for this page's index; isEditBarVisible and isEmptyState work the same
     * way.
     */
    @Override
    public boolean isRefreshing() {
        if (host == null) {
            return false;
        }
        return host.isRealtimeEnabled(getPageIndex());
    }

    /**
     * The only flag getter here that answers true when no host is attached.
     */
    @Override
    public boolean isAnimationEnabled() {
        if (host == null) {
            return true;
        }
        return host.isLoading();
    }

    @Override
    public boolean isEditBarVisible() {
        if (host == null) {
            return false;
        }
        return host.canSelectPage(getPageIndex());
    }

    @Override
    public boolean isEmptyState() {
        if (host == null) {
            return false;
        }
        return host.isTabVisible(getPageIndex());
    }

    @Override
    public ArrayList<QuoteItem2> getItems(int index) {
        return getQuoteListOrDefault();
    }

    /**
     * Prefers the pending sorted list; otherwise fetches this page's list from the host and clears
     * the local sort state without filling cachedQuotes, so each such call fetches again. Returns
     * null when neither source exists.
     */
    @Override
    public ArrayList<QuoteItem2> getQuoteListOrDefault() {
        ArrayList<QuoteItem2> items = pendingQuotes;
        if (items == null && host != null) {
            pendingCallback = null;
            items = host.getQuoteListForPage(getPageIndex());
        }
        return items;
    }

    /**
     * A delegating host always supplies the list directly. Otherwise the order is the cached list
     * when nothing is pending, then the pending sorted list, then a fresh host fetch that is
     * stored in cachedQuotes and clears the local sort state. Example: the first call fetches list
     * A and caches it; after setSortedItems(B) calls return B; after clearPendingData the next
     * call fetches again.
     */
    @Override
    public ArrayList<QuoteItem2> getItems() {
        if (host == null) {
            return null;
        }
        if (host.isDelegated()) {
            return host.getQuoteListForPage(getPageIndex());
        }
        if (cachedQuotes != null && pendingQuotes == null) {
            return cachedQuotes;
        }
        ArrayList<QuoteItem2> items = pendingQuotes;
        if (items == null) {
            pendingCallback = null;
            items = host.getQuoteListForPage(getPageIndex());
            cachedQuotes = items;
        }
        return items;
    }

    /**
     * Same lookup order as getItems.
     */
    @Override
    public ArrayList<QuoteItem2> getQuoteList() {
        if (host == null) {
            return null;
        }
        if (host.isDelegated()) {
            return host.getQuoteListForPage(getPageIndex());
        }
        if (cachedQuotes != null && pendingQuotes == null) {
            return cachedQuotes;
        }
        ArrayList<QuoteItem2> items = pendingQuotes;
        if (items == null) {
            pendingCallback = null;
            items = host.getQuoteListForPage(getPageIndex());
            cachedQuotes = items;
        }
        return items;
    }

    /**
     * Routed to the host when it delegates, else kept locally until the next host fetch clears it.
     */
    @Override
    public void setSortState(StockGridQuoteFragment.SortState state) {
        if (host != null && host.isDelegated()) {
            host.setQuoteCallback(state);
        } else {
            pendingCallback = state;
        }
    }

    @Override
    public StockGridQuoteFragment.SortState getSortState() {
        if (host != null && host.isDelegated()) {
            return host.getQuoteCallback();
        }
        return pendingCallback;
    }

    /**
     * With a delegating host the list goes to the host; otherwise it becomes pendingQuotes and
     * takes priority over cachedQuotes in the getters.
     */
    @Override
    public void setSortedItems(ArrayList<QuoteItem2> items) {
        if (host != null && host.isDelegated()) {
            host.setQuoteList(items);
        } else {
            pendingQuotes = items;
        }
    }

    @Override
    public void refresh() {
        if (listener == null) {
            return;
        }
        listener.refreshQuotes();
    }

    /**
     * onEditClick and onEditClicked both report a title click for this page.
     */
    @Override
    public void onEditClick(MetroQuoteFragment f) {
        if (listener == null) {
            return;
        }
        listener.onTitleClick(getPageIndex());
    }

    @Override
    public void onEditClicked() {
        if (listener == null) {
            return;
        }
        listener.onTitleClick(getPageIndex());
    }

    /**
     * Reported as a page refresh, as onPageRefresh also is.
     */
    @Override
    public void onAddClick(MetroQuoteFragment f) {
        if (listener == null) {
            return;
        }
        listener.onRefreshPage(getPageIndex());
    }

    @Override
    public void onQuoteClick(byte serviceId, String symbolId,
                             String symbolName, boolean isBulletin, int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {
        if (listener == null) {
            return;
        }
        // Always reports isBulletin as false, whatever the caller passes.
        listener.onQuoteDetail(getPageIndex(), serviceId, symbolId, symbolName, false, column, bsType);
    }

    /**
     * Forwards the child's items as this page's loaded list; onQuoteListUpdated and showItems do
     * the same.
     */
    @Override
    public void onItemsUpdated(MetroQuoteFragment f, ArrayList<QuoteItem2> items) {
        if (listener == null) {
            return;
        }
        listener.onQuoteListLoaded(getPageIndex(), items);
    }

    @Override
    public void onPageRefresh(WindMetroQuoteFragment f) {
        if (listener == null) {
            return;
        }
        listener.onRefreshPage(getPageIndex());
    }

    @Override
    public void onDetailRefresh(WindMetroQuoteFragment f) {
        if (listener == null) {
            return;
        }
        listener.onTitleClick(getPageIndex());
    }

    @Override
    public void onQuoteListUpdated(WindMetroQuoteFragment f, ArrayList<QuoteItem2> items) {
        if (listener == null) {
            return;
        }
        listener.onQuoteListLoaded(getPageIndex(), items);
    }

    /**
     * Like onQuoteClick, sends false for isBulletin.
     */
    @Override
    public void onQuoteDetailReceived(WindMetroQuoteFragment f, byte serviceId,
                                      String symbolId, String symbolName, boolean isBulletin, int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {
        if (listener == null) {
            return;
        }
        listener.onQuoteDetail(getPageIndex(), serviceId, symbolId, symbolName, false, column, bsType);
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    public void showItems(ArrayList<QuoteItem2> items) {
        if (listener == null) {
            return;
        }
        listener.onQuoteListLoaded(getPageIndex(), items);
    }

    /**
     * The only forwarded action that carries no page index.
     */
    @Override
    public void openStockOrder(String symbolId, String symbolName) {
        if (listener == null) {
            return;
        }
        listener.onSymbolChanged(symbolId, symbolName);
    }

    /**
     * Returns the stored reference, null when no sorted list is pending.
     */
    public ArrayList<QuoteItem2> getPendingQuotes() {
        return pendingQuotes;
    }

    @Override
    public void openDetail(byte serviceId, String symbolId, boolean isBulletin) {
        if (listener == null) {
            return;
        }
        listener.onStatusUpdate(getPageIndex(), serviceId, symbolId, isBulletin);
    }

    /**
     * Forwards the request with this page's index; placeOrderWithSource adds the source string and
     * goes to onQuoteSubscribed instead.
     */
    @Override
    public void placeOrder(byte serviceId, String symbolId, String symbolName,
                           int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {
        if (listener == null) {
            return;
        }
        listener.onQuoteTick(getPageIndex(), serviceId, symbolId, symbolName, column, bsType);
    }

    @Override
    public void placeOrderWithSource(byte serviceId, String symbolId,
                                     String symbolName, int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType, String source) {
        if (listener == null) {
            return;
        }
        listener.onQuoteSubscribed(getPageIndex(), serviceId, symbolId, symbolName, column, bsType, source);
    }

    /**
     * Passes the given index on to the listener; it does not change this fragment's own page
     * index.
     */
    @Override
    public void setPageIndex(int index) {
        if (listener == null) {
            return;
        }
        listener.onPageSelected(index);
    }

    /**
     * Resets the local list and sort caches, so the next getter call fetches from the host again.
     */
    public void clearPendingData() {
        pendingQuotes = null;
        pendingCallback = null;
        cachedQuotes = null;
    }

    /**
     * Every index argument receives this fragment's page index, and isDelegated decides whether
     * the sorted list and sort state live on the host.
     */
    public interface ModeHost {
        ColumnConfig getQuoteSettings();

        boolean isSortable();

        boolean isLoading();

        boolean canGoBack();

        boolean isTabVisible(int index);

        boolean isSelectedType(byte bFunctionType);

        boolean isDelegated();

        ArrayList<QuoteItem2> getQuoteListForPage(int index);

        void setQuoteList(ArrayList<QuoteItem2> quoteList);

        StockGridQuoteFragment.SortState getQuoteCallback();

        void setQuoteCallback(StockGridQuoteFragment.SortState sortState);

        E_QuoteMode getQuoteMode();

        boolean canSelectPage(int index);

        boolean isRealtimeEnabled(int index);

        int getCurrentPosition();
    }

    /**
     * Every pageIndex is this fragment's page index, except in onPageSelected, which gets whatever
     * setPageIndex received.
     */
    public interface QuoteListener {
        void onTitleClick(int pageIndex);

        void onQuoteListLoaded(int pageIndex, ArrayList<QuoteItem2> items);

        void onRefreshPage(int pageIndex);

        void onQuoteDetail(int pageIndex, byte serviceId, String symbolId,
                           String symbolName, boolean isBulletin, int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType);

        void onStatusUpdate(int pageIndex, byte serviceId, String symbolId, boolean isBulletin);

        void onQuoteTick(int pageIndex, byte serviceId, String symbolId,
                         String symbolName, int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType);

        void onQuoteSubscribed(int pageIndex, byte serviceId, String symbolId,
                               String symbolName, int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType, String source);

        void onPageSelected(int position);

        void onSymbolChanged(String symbolId, String symbolName);

        void refreshQuotes();
    }
}
