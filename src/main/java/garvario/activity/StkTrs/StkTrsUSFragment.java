/*
 * Pages one US stock-list reply across seven tabs. onInitView sends a single request through the
 * order service that createOrderService takes from the parent fragment or the host activity.
 * onStkTrs stores the reply in result and tells each attached page to refresh, and each page reads
 * its rows through getItems with its own position as the group index. Row taps come back through
 * onOrderSubmit, which opens the stock overview, and onBuySellOrder, which hands the order to
 * OrderChecker. result is the only state the pages share, and it lives as long as this fragment.
 */
package garvario.activity.StkTrs;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.account.AppSettings;
import app.account.OrderChecker;
import app.account.PortfolioGroupProvider;
import app.account.QuoteColumnManager;
import app.account.QuoteItem;
import app.common.model.SymbolInfo;
import app.layout.ScreenScaler;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import garvario.activity.StockOverview.StockOverviewActivity;
import jaltaNo.OrderServiceBinder;
import melreRen.fragment.quote.ColumnConfig;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.ui.component.CustomViewPager;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;
import telbeVik.format.StkTrs.E_StkTrsResEnumType_GarvarioG;
import telbeVik.format.StkTrs.OrderDataBase;
import telbeVik.format.StkTrs.ResponseRecord;
import telbeVik.format.StkTrs.ResultBase;
import telbeVik.format.StkTrs.StkTrsResult;
import torbeVex.base.BaseFragment;

/**
 * The US symbol list in pages: all symbols, then A-E, F-J, K-O, P-T, U-Z and the rest, the groups
 * StkTrsResult sorts the records into. Once the order service is bound it asks for the whole US
 * list, and each StkTrsPageFragment shows its group as quote rows. The host gives the order
 * service.
 */
public class StkTrsUSFragment extends BaseFragment
        implements StkTrsPageFragment.PageDataProvider, StkTrsPageFragment.OrderListener {

    /**
     * Implemented by the parent fragment or by the host activity; onAttach picks whichever of the
     * two implements it.
     */
    public interface OrderServiceProvider {
        OrderServiceBinder getOrderService();
    }

    // One title per StkTrsResult group, group 0 holding every symbol.
    private static final String[] PAGE_TITLES = {"全部", "A-E", "F-J", "K-O", "P-T", "U-Z", "其他"};

    /**
     * Set in onAttach and read by createOrderService; stays null if neither the parent fragment
     * nor the host implements OrderServiceProvider.
     */
    private OrderServiceProvider serviceProvider = null;

    private PagerSlidingTabStrip tabStrip;
    private CustomViewPager viewPager;

    // Null until the list arrives; the pages show their progress bar meanwhile.
    private StkTrsResult result = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity is checked after the parent fragment, so when both implement the
        // interface the activity's service is the one kept.
        Fragment parent = getParentFragment();
        if (parent instanceof OrderServiceProvider)
            serviceProvider = (OrderServiceProvider) parent;
        if (context instanceof OrderServiceProvider)
            serviceProvider = (OrderServiceProvider) context;
    }

    @Override
    protected OrderServiceBinder createOrderService() {
        return serviceProvider.getOrderService();
    }

    @Override
    protected void onInitView() {
        // A reply already held is kept, so re-creating the view does not ask for the list again;
        // only the first onInitView of this instance sends the request.
        if (result != null)
            return;
        // "*" under the US market asks for every symbol.
        OrderDataBase request = new OrderDataBase();
        request.marketType = "U";
        request.stockSource = "*";
        orderApi.receiveStkTrs(request);
    }

    @Override
    protected void onReleaseView() {
    }

    @Override
    public void onStkTrs(ResultBase res) {
        // The reply is stored before the pages are told to refresh, so anything they read through
        // getItems during the refresh sees the new list.
        result = (StkTrsResult) res;
        // Only pages the child fragment manager holds at this moment are refreshed, and only those
        // that are StkTrsPageFragment instances.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof StkTrsPageFragment)
                ((StkTrsPageFragment) child).onRefresh2();
        }
    }

    @Override
    public ArrayList<QuoteItem> getItems(int index) {
        // Null, not an empty list, marks the list as not yet arrived.
        if (result == null)
            return null;

        ArrayList<QuoteItem> items = new ArrayList<>();
        // A group index past the reply's groups gives an empty list: with three groups, index 5
        // yields no rows.
        if (index >= result.getSymbolGroups().size())
            return items;

        // Every row carries the platform code as its service id.
        byte serviceId = AppSettings.getInstance2(getActivity()).getPlatformCode();
        for (ResponseRecord record : result.getSymbolGroups().get(index)) {
            // Each record supplies symbol id, order symbol id and name, in the order the QuoteItem
            // constructor takes them.
            items.add(new QuoteItem(serviceId,
                    record.getField(E_StkTrsResEnumType_GarvarioG.SymbolID),
                    record.getField(E_StkTrsResEnumType_GarvarioG.OrderSymbolID),
                    record.getField(E_StkTrsResEnumType_GarvarioG.SymbolName)));
        }
        return items;
    }

    @Override
    public ColumnConfig getColumnConfig() {
        return QuoteColumnManager.getInstance(getActivity()).getQuoteColumns();
    }

    @Override
    public void onOrderSubmit(int index, byte serviceID, String symbol, String symbolID) {
        // the overview opened as from search pages through the search record, so the row goes in
        // it first, as a searched symbol does
        for (QuoteItem item : getItems(index)) {
            // Every row on that page whose symbol id equals the tapped symbol is added to the
            // portfolio, so a symbol listed twice on one page is added twice.
            if (item.symbolId.equals(symbol))
                ((PortfolioGroupProvider) AppSettings.getInstance(getActivity()).getMainConfig()).addStockItem(new SymbolInfo(serviceID, symbol, item.name));
        }
        Intent intent = new Intent(getActivity(), StockOverviewActivity.class);
        // The extras tell the overview where it was entered from and which symbol to show; the
        // service id goes in as an int.
        intent.putExtra("啟始進入點", 3);
        intent.putExtra("當前商品ServiceID", (int) serviceID);
        intent.putExtra("當前商品SymbolID", symbol);
        startActivity(intent);
    }

    @Override
    public void onBuySellOrder(int index, byte serviceID, String symbol, String symbolID, String orderType, int qty,
                               T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType orderBS) {
        // A fresh checker is built for each tap from this fragment's quote manager and order API.
        OrderChecker orderChecker = new OrderChecker(getActivity(), quoteManager, orderApi);
        orderChecker.placeOrderWithSymbolId(serviceID, symbol, symbolID, orderType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_focus_market;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        tabStrip = view.findViewById(R.id.pagerSlidingTabStrip);
        viewPager = view.findViewById(R.id.viewPager_Root);
    }

    @Override
    protected void setupFragments(FragmentManager fragmentManager, View view) {
        // The position handed to newInstance is the same index getItems uses for the groups, so
        // the tab order has to match PAGE_TITLES.
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public int getCount() {
                return PAGE_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return PAGE_TITLES[position];
            }

            @Override
            public Fragment getItem(int position) {
                return StkTrsPageFragment.newInstance(position);
            }
        });
        // The tab strip builds its tabs from the pager's adapter titles, so it is bound after
        // setAdapter.
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void setupListeners(View view) {
    }

    @Override
    protected void bindPresenter(View view, ScreenScaler screenScaler) {
        // Only the tab strip is scaled; the pager keeps its layout size.
        screenScaler.scaleLayoutParams(tabStrip);
    }

    @Override
    protected void onDataLoaded() {
    }

    @Override
    protected void onDataUnloaded() {
    }
}
