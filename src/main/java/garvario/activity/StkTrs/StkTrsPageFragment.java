/*
 * Shows one page of a paged quote list, identified by an index stored in the fragment arguments.
 * On attach it looks up a PageDataProvider and an OrderListener from the parent fragment and then
 * the host activity, and drops both on detach. Each onRefresh2 asks the provider for the page's
 * items; the progress bar stays visible while they are null, and the first refresh that finds
 * items while the bar is visible puts a StockGridQuoteFragment2 into the frame. That grid reads
 * rows and columns through listCallbacks and sends overview and order requests through
 * orderCallbacks, each tagged with this page's index.
 */
package garvario.activity.StkTrs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.account.QuoteItem;
import app.layout.ScreenScaler;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.quote.ColumnConfig;
import melreRen.fragment.quote.T_StockGridQuoteColumn;

public class StkTrsPageFragment extends BaseLayoutFragment {
    private ProgressBar progressBar;

    private int pageIndex = 0;

    private PageDataProvider pageDataProvider;
    private OrderListener orderListener;

    /**
     * The index goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment, and onAttach reads it back.
     */
    public static StkTrsPageFragment newInstance(int index) {
        StkTrsPageFragment fragment = new StkTrsPageFragment();

        Bundle args = new Bundle();
        args.putInt("PageIndex", index);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        pageIndex = getPageIndex();

        Fragment parent = getParentFragment();
        if (parent instanceof PageDataProvider)
            pageDataProvider = (PageDataProvider) parent;
        if (parent instanceof OrderListener)
            orderListener = (OrderListener) parent;

        // The host is checked after the parent, so when both implement an interface the host
        // activity wins.
        if (context instanceof PageDataProvider)
            pageDataProvider = (PageDataProvider) context;
        if (context instanceof OrderListener)
            orderListener = (OrderListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that row and column requests from the grid after detach fall back to an empty
        // list and a null config instead of reaching the old owner.
        pageDataProvider = null;
        orderListener = null;
    }

    private int getPageIndex() {
        // A missing key reads as page 0.
        return getArguments().getInt("PageIndex", 0);
    }

    @Override
    protected void onRefresh2() {
        if (pageDataProvider == null)
            return;

        ArrayList<QuoteItem> items = pageDataProvider.getItems(pageIndex);

        // Null items mean the data is not ready, so the bar is shown again; e.g. items null on one
        // refresh and a list on the next shows the bar and then loads the grid.
        if (items == null) {
            progressBar.setVisibility(View.VISIBLE);
            return;
        }
        // The visible bar marks that no grid has been loaded since it was last shown, so a later
        // refresh with items but a hidden bar changes nothing.
        if (progressBar.getVisibility() == View.VISIBLE) {
            loadContentFragment();
        }
    }

    @Override
    protected void onDataUnloaded() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.cathayg_layout_fragment_stktrs_child;
    }

    @Override
    public void refreshPage() {

    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        progressBar = view.findViewById(R.id.progressBar);
        // Starts visible so the first refresh that finds items loads the grid.
        progressBar.setVisibility(View.VISIBLE);
    }

    public void loadContentFragment() {
        final FragmentTransaction t = getChildFragmentManager().beginTransaction();

        final StockGridQuoteFragment2 stockFragment = new StockGridQuoteFragment2();
        stockFragment.setDataSource(listCallbacks, orderCallbacks);
        // commitAllowingStateLoss lets the replace go through even after the state is saved, at
        // the cost of the change being lost if the fragment is restored from that state.
        t.replace(R.id.frameLayout, stockFragment, stockFragment.toString());
        t.commitAllowingStateLoss();

        // It must be hidden here, or the next onRefresh2 would load the content fragment again.
        progressBar.setVisibility(View.INVISIBLE);

        onDataLoaded();
    }

    @Override
    protected void onDataLoaded() {

    }


    @Override
    protected void initChildFragments(FragmentManager fragmentManager, View view) {

    }

    @Override
    protected void setupListeners(View view) {

    }

    @Override
    protected void applyViewStyle(View view, ScreenScaler screenScaler) {

    }

    //---------------------------------------------------------------------

    private StockGridQuoteFragment2.QuoteDataProvider listCallbacks
            = new StockGridQuoteFragment2.QuoteDataProvider() {
        @Override
        public boolean isAnimationEnabled() {
            return false;
        }

        @Override
        public ArrayList<QuoteItem> loadRows(StockGridQuoteFragment2 frag) {
            if (pageDataProvider == null)
                return new ArrayList<>();
            return pageDataProvider.getItems(pageIndex);
        }

        @Override
        public ColumnConfig getColumnConfig() {
            if (pageDataProvider != null)
                return pageDataProvider.getColumnConfig();
            return null;
        }
    };

    private StockGridQuoteFragment2.QuoteActionListener orderCallbacks
            = new StockGridQuoteFragment2.QuoteActionListener() {
        @Override
        public void onRowSelected(int columnIndex) {

        }

        @Override
        public void onOverviewRequested(StockGridQuoteFragment2 f, byte serviceID, String symbol, String symbolID) {
            // Forwards the grid's overview request to onOrderSubmit with this page's index, using
            // the listener found at attach.
            orderListener.onOrderSubmit(pageIndex, serviceID, symbol, symbolID);
        }

        @Override
        public void onOrderRequested(StockGridQuoteFragment2 f, byte serviceID, String symbol, String symbolID, String orderType, int qty, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType orderBS) {
            orderListener.onBuySellOrder(pageIndex, serviceID, symbol, symbolID, orderType, qty, orderBS);
        }
    };

    //region Event Callback
    public interface PageDataProvider {
        /**
         * Returns null while the page's items are not ready. onRefresh2 keeps the progress bar up
         * until then.
         */
        ArrayList<QuoteItem> getItems(int index);

        /**
         * Column layout handed through to the grid on each of its getColumnConfig calls.
         */
        ColumnConfig getColumnConfig();
    }

    /**
     * Receives the grid's requests for one symbol, each tagged with the index of the page it came
     * from.
     */
    public interface OrderListener {
        void onOrderSubmit(int index, byte serviceID, String symbol, String symbolID);

        void onBuySellOrder(int index, byte serviceID, String symbol, String symbolID, String orderType, int qty, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType orderBS);
    }
    //endregion
}
