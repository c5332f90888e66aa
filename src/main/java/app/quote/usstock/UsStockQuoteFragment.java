/*
 * Hosts the US stock quote screen: it places five region child fragments, each tagged with its
 * category id, and acts as their data source and "more" click handler. A child asks for quotes
 * through requestQuote; the rank category reuses symbol lists already held by quoteManager, the
 * others are queued and sent through serviceSession one at a time. Replies are routed back to
 * their category through typeByKey, stored on the matching item, and the child with the same tag
 * is told to refresh. initChildFragments must run before any reply arrives, since refreshPage
 * looks children up through the stored fragmentManager.
 */
package app.quote.usstock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.account.AppSettings;
import app.layout.HorizontalScreenScaler;
import app.layout.ScreenScaler;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.SymbolListResult;

import httpRequester.FDC.item.FdcQuoteResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import melreRen.base.BaseLayoutFragment;
import melreRen.base.BaseQuoteFragment2;
import melreRen.fragment.quote.QuoteItem2;

/**
 * 美股報價頁面，包含美股焦點、成分股、ETF、熱門商品、排行等區塊。
 */
public class UsStockQuoteFragment extends BaseLayoutFragment implements UsStockRegionFragment.RegionDataSource, UsStockRegionFragment.MoreClickListener {

    /**
     * Receives the category id, the category name and the title passed to onMoreClick when the
     * user asks for more of a region.
     */
    public interface QuoteListener {
        void onQuoteEvent(int categoryId, String name, String title);
    }

    private QuoteListener listener = null;
    /**
     * Kept from initChildFragments so refreshPage can find child regions by tag; it stays null
     * until then.
     */
    private FragmentManager fragmentManager = null;
    private TextView warningView = null;

    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_fragment_us_stock_region;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        warningView = view.findViewById(R.id.tv_warning);
    }

    @Override
    protected void initChildFragments(FragmentManager fragmentManager, View view) {
        this.fragmentManager = fragmentManager;

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Each tag is the category id as text, for example 4098 becomes "4098", which is what
        // refreshPage looks up.
        transaction.replace(R.id.frameLayout_us_stock_focus, UsStockRegionFragment.newInstance(4098), String.valueOf(4098));
        transaction.replace(R.id.frameLayout_us_stock_ingredient, UsStockRegionFragment.newInstance(4097), String.valueOf(4097));
        transaction.replace(R.id.frameLayout_us_stock_ETF, UsStockRegionFragment.newInstance(4104), String.valueOf(4104));
        transaction.replace(R.id.frameLayout_us_stock_hot_merchandise, UsStockRegionFragment.newInstance(4105), String.valueOf(4105));
        transaction.replace(R.id.frameLayout_us_stock_rank, UsStockRegionFragment.newInstance(4100), String.valueOf(4100));

        transaction.commit();
    }

    @Override
    protected void onDataLoaded() {
    }

    @Override
    protected void setupListeners(View view) {
    }

    @Override
    protected void applyViewStyle(View view, ScreenScaler scaler) {
        // Scales with the horizontal scaler instance for the activity rather than the scaler
        // passed in.
        HorizontalScreenScaler scalerInstance = HorizontalScreenScaler.getInstance3(getActivity());
        scalerInstance.scaleTextView(warningView);
        scalerInstance.scaleView(view.findViewById(R.id.cl_function_root));
        scalerInstance.scaleView(view.findViewById(R.id.frameLayout_us_stock_focus));
        scalerInstance.scaleView(view.findViewById(R.id.frameLayout_us_stock_ingredient));
        scalerInstance.scaleView(view.findViewById(R.id.frameLayout_us_stock_ETF));
        scalerInstance.scaleView(view.findViewById(R.id.frameLayout_us_stock_hot_merchandise));
        scalerInstance.scaleView(view.findViewById(R.id.frameLayout_us_stock_rank));
    }

    @Override
    protected void onRefresh2() {
        // Replaces the field's initial value with the platform code from settings on every
        // refresh, so later QuoteItem2 entries and stock lists use it.
        serviceId = AppSettings.getInstance2(getContext()).getPlatformCode();

        //Create data handlers
        if (handlers == null) {
            handlers = QuoteCategories.getCategories();
        }
        updateWarning();
    }

    @Override
    protected void onDataUnloaded() {
    }

    @Override
    public int getReloadDelay() {
        return 10000;
    }

    /**
     * Static, so every instance shares one category map; it is built once on the first refresh and
     * kept after onDestroy, which only clears the items.
     */
    private static HashMap<Integer, QuoteCategories.Category> handlers = null;

    private byte serviceId = (byte) 0x15;
    /**
     * FIFO of item codes waiting to be requested; sendNextRequest takes them from index 0.
     */
    private final ArrayList<String> pendingKeys = new ArrayList<>();
    /**
     * Maps an item code to the category id that asked for it, so a reply carrying only a code
     * finds its category; a code added again by a second category keeps the latest id.
     */
    private final HashMap<String, Integer> typeByKey = new HashMap<>();
    /**
     * True while one request is out; replies and onReset clear it so the next queued code can go.
     */
    private boolean requestPending = false;

    @Override
    public QuoteCategories.Category getRegionData(int categoryId) {
        // Returns null before the first refresh has built the map.
        return (null == handlers) ? null : handlers.get(categoryId);
    }

    @Override
    public int getTabCount(int categoryId) {
        return 1;
    }

    @Override
    public int getSelectedTab(int categoryId) {
        return 3;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment fragment = getParentFragment();
        if (fragment instanceof QuoteListener) {
            listener = (QuoteListener) fragment;
        }
        // Checked after the parent, so when both implement QuoteListener the host context wins.
        if (context instanceof QuoteListener) {
            listener = (QuoteListener) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handlers == null)
            return;
        // Clears the items of every shared category, which also empties them for any other
        // instance using the same map.
        for (Map.Entry<Integer, QuoteCategories.Category> entry : handlers.entrySet())
            entry.getValue().clearItems();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onMoreClick(int categoryId, String title) {
        QuoteCategories.Category item = handlers.get(categoryId);
        switch (categoryId) {
            case 4098:
            case 4097:
            case 4100:
            case 4104:
            case 4105:
                // The listener is null after onDetach or when neither parent nor context implements
                // QuoteListener, and then the click is dropped.
                if (null != listener) {
                    listener.onQuoteEvent(categoryId, item.getName(), title);
                }
                break;
        }
    }

    @Override
    public void onReset() {
        // Drops the in-flight flag, then resumes the queue; when nothing is left to send, sync is
        // reported complete.
        requestPending = false;
        if (sendNextRequest() == false) {
            onSyncComplete();
        }
    }

    @Override
    public void onTradeUpdated(SymbolListResult trade) {
        applyQuoteData(trade);
    }

    @Override
    public void requestQuote(int categoryId, String title) {
        QuoteCategories.Category item = handlers.get(categoryId);
        if (null == item)
            return;
        // ETF (4104) and hot merchandise (4105) take a local stock list for the service and
        // refresh right away, with no server request.
        if (categoryId == 4104 || categoryId == 4105) {
            QuoteCategories.Category.Item q = item.findItem(title);

            q.setStocks(QuoteCategories.getStockList(serviceId, categoryId));
            refreshPage(categoryId);
        } else {
            QuoteCategories.Category.Item q = item.findItem(title);
            dispatchEvent(categoryId, q);
        }
    }

    @Override
    public void onStatusChanged(FdcQuoteResponse quote) {
        // Replies for codes never registered in typeByKey are ignored and leave the queue
        // untouched.
        if (null == typeByKey.get(quote.code))
            return;
        QuoteCategories.Category item = handlers.get(typeByKey.get(quote.code));
        if (null == item)
            return;
        QuoteCategories.Category.Item q = item.findItem(quote.code);
        if (null != q) {
            ArrayList<QuoteItem2> list = new ArrayList<>();
            for (FdcQuoteResponse.FdcQuoteEntry stock : quote.getEntries()) {
                // Every entry is tagged with this fragment's serviceId, unlike applyQuoteData,
                // which keeps each symbol's own service id.
                list.add(new QuoteItem2(serviceId, stock.symbolId, stock.symbolName));



            }
            q.setStocks(list);
        }
        // Example: codes A and B are queued; A is sent and B waits. A's reply lands here, clears
        // the flag, and B is sent.
        requestPending = false;
        sendNextRequest();
        refreshPage(item.getId());
    }

    private void dispatchEvent(int categoryId, QuoteCategories.Category.Item q) {
        if (null == q)
            return;
        // 4100 reuses trade data already held in quoteManager. 4097 and 4098 are queued for a server
        // request. Any other id is ignored.
        switch (categoryId) {
            case 4100:
                handleRankUpdate(categoryId, q);
                break;
            case 4097:
            case 4098:
                queueSubscription(categoryId, q);
                break;
        }
    }

    private void queueSubscription(int type, QuoteCategories.Category.Item item) {
        // Without a session nothing is registered or queued, so the request is dropped rather than
        // kept for later.
        if (serviceSession == null) {
            return;
        }
        if (type == 4097 || type == 4098) {
            typeByKey.put(item.getCode(), type);
            pendingKeys.add(item.getCode());
            sendNextRequest();
        }
    }

    /**
     * 一次只送出一筆排隊中的請求，回應到達後再送下一筆
     *
     * @return 是否送出了請求
     */
    private boolean sendNextRequest() {
        // Sends only when nothing is in flight and the queue is non-empty; the return value lets
        // onReset tell whether a reply is still expected.
        if (!requestPending && pendingKeys.size() != 0) {
            requestPending = true;
            serviceSession.sendRequest(pendingKeys.remove(0));
            return true;
        }
        return false;
    }

    private void handleRankUpdate(int type, QuoteCategories.Category.Item q) {
        if (quoteManager == null)
            return;
        if (type == 4100) {
            // Registered before the lookup so a later onTradeUpdated for this code is also routed
            // to the rank category.
            typeByKey.put(q.getCode(), type);
            //check existing trade info
            SymbolListResult res = quoteManager.findSymbolList(serviceId, q.getCode());
            // When quoteManager has no list yet, nothing is shown until onTradeUpdated delivers
            // one.
            if (null != res)
                applyQuoteData(res);
        }
    }


    private void applyQuoteData(SymbolListResult trade) {
        if (null == typeByKey.get(trade.code))
            return;
        QuoteCategories.Category item = handlers.get(typeByKey.get(trade.code));
        if (null == item)
            return;
        QuoteCategories.Category.Item q = item.findItem(trade.code);
        // The list is rebuilt from scratch, so an empty symbol array leaves the item with an empty
        // list.
        if (null != q) {
            ArrayList<QuoteItem2> list = new ArrayList<>();
            for (SymbolObj symbol : trade.symbols) {
                list.add(new QuoteItem2(symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName()));
            }
            q.setStocks(list);
        }
        // Runs even when the code has no item in the category, so the page is refreshed either
        // way.
        refreshPage(item.getId());
    }

    /**
     * get page with categoryId and ask to refresh
     *
     * @param categoryId
     */
    private void refreshPage(int categoryId) {
        // A tag with no child, or a child that is not a BaseQuoteFragment2, makes the refresh a
        // no-op.
        Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(categoryId));
        if (fragment instanceof BaseQuoteFragment2)
            ((BaseQuoteFragment2) fragment).refreshPage();
    }

    private void updateWarning() {
        // The US-specific warning text is used only when the new flow flag is on in settings.
        if (AppSettings.getInstance2(getActivity()).isNewFlowEnabled()) {
            warningView.setText(getString(R.string.mbkapp_string_activity_quote_warning_US));
        } else {
            warningView.setText(getString(R.string.mbkapp_string_activity_quote_warning));
        }
    }

}
