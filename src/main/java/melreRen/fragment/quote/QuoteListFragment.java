/*
 * Shows the quote rows of one page and keeps their feed subscriptions in step with that list.
 * onDataLoaded builds the list from the provider by the page index in the arguments, or from the
 * host's DataSource when there is one, then subscribes each row and the selected symbol and
 * redraws. onDataUnloaded unsubscribes the same rows, so quotes must not be replaced between the
 * two calls. Feed callbacks redraw only for symbols on the list or the selection. bindRow fills
 * both list rows and the header row from quoteManager's current quote.
 */
package melreRen.fragment.quote;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.layout.ScreenScaler;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.ui.component.PriceTextView;

/**
 * One page of the global quote screen: the quotes its provider lists for the page (indexes,
 * currencies, commodities or US stocks), subscribed on the quote feed while shown, one row each
 * with name, last price (item 0), change (item 6) and, in mode bit 4, change percent (item 7).
 * A host activity may instead be its DataSource (the list), ActionListener (row taps) and feed
 * the selected symbol, shown as a header row, through getSelectionCallback().
 */
public class QuoteListFragment extends BaseLayoutFragment {

    /**
     * Found in onAttach on the parent fragment or on the context; the context wins when both
     * implement it.
     */
    public interface QuoteProvider {
        ArrayList<QuoteItem> getQuotes(int pageIndex);
    }

    public interface TabSelectionListener {
        void onTabChanged(int tabIndex);
    }

    /**
     * When present, its symbols replace the provider's list in onDataLoaded.
     */
    public interface DataSource {
        ArrayList<QuoteItem2> getSymbols(QuoteListFragment quoteFragment);
    }

    /**
     * Called only for taps on list rows: the header row is added as not selectable and carries no
     * data.
     */
    public interface ActionListener {
        void openStockOverview(QuoteListFragment quoteFragment, byte serviceId, String symbolId);
    }

    public interface SelectionCallback {
        void onSymbolSelected(SymbolObj symbolObj);
    }

    /** Column bits: 1 price, 2 change, 4 change percent. */
    private int mode = 3;
    /**
     * Set in onAttach from whichever of the parent and the context implement each interface, and
     * cleared in onDetach.
     */
    private QuoteProvider provider = null;
    private TabSelectionListener tabListener = null;
    private DataSource dataSource = null;
    private ActionListener actionListener = null;
    /** The selected symbol, or null; shown in headerRow above the list. */
    private QuoteItem selected = null;
    /**
     * The header view currently added to listView, or null; showSelection rebinds it in place
     * rather than adding another.
     */
    private View headerRow = null;
    private final SelectionCallback selectionCallback = new SelectionCallback() {
        @Override
        public void onSymbolSelected(SymbolObj symbolObj) {
            // The feed subscription moves from the old selection to the new one. A null symbolObj
            // clears the selection and removes the header.
            if (quoteManager != null && selected != null) {
                quoteManager.unsubscribe(selected.serviceId, selected.symbolId);
            }
            selected = (symbolObj == null) ? null
                    : new QuoteItem(symbolObj.getServiceId(), symbolObj.getSymbolId(), symbolObj.getSymbolName(), 0);
            if (quoteManager != null && selected != null) {
                quoteManager.subscribe(selected.serviceId, selected.symbolId);
            }
            showSelection();
        }
    };
    /**
     * Both the rows the adapter shows and the set subscribed in onDataLoaded, so onDataUnloaded
     * must see the same list.
     */
    private ArrayList<QuoteItem> quotes = new ArrayList<>();
    private ListView listView = null;
    private final QuoteAdapter adapter = new QuoteAdapter();

    /**
     * The page index is read back by getPageIndex, which defaults to 0 when there are no
     * arguments.
     */
    public static QuoteListFragment newInstance(int pageIndex) {
        QuoteListFragment fragment = new QuoteListFragment();
        Bundle args = new Bundle();
        args.putInt("PageIndex", pageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bit 0 shows the price (item 0), bit 1 the change (item 6) and bit 2 the change percent (item
     * 7). For example, 5 shows price and percent and hides change; the default, 3, hides the
     * percent.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public SelectionCallback getSelectionCallback() {
        return selectionCallback;
    }

    /** Takes the list again from its source and resubscribes it. */
    public void refresh() {
        // Unloading first unsubscribes the old rows while quotes still holds them; loading then
        // replaces the list.
        onDataUnloaded();
        onDataLoaded();
    }

    private void showSelection() {
        // Does nothing before bindViews has set listView.
        if (listView == null) return;
        if (selected == null) {
            if (headerRow != null) listView.removeHeaderView(headerRow);
            headerRow = null;
            return;
        }
        boolean added = headerRow != null;
        headerRow = bindRow(headerRow, listView, selected);
        // addHeaderView runs only the first time; after that bindRow has updated the existing
        // header.
        if (!added) listView.addHeaderView(headerRow, null, false);
    }

    private int getPageIndex() {
        Bundle args = getArguments();
        return args == null ? 0 : args.getInt("PageIndex", 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent is checked first, so a context that implements the same interface overrides
        // it.
        Fragment parent = getParentFragment();
        if (parent instanceof QuoteProvider) {
            provider = (QuoteProvider) parent;
        }
        if (parent instanceof TabSelectionListener) {
            tabListener = (TabSelectionListener) parent;
        }
        if (context instanceof QuoteProvider) {
            provider = (QuoteProvider) context;
        }
        if (context instanceof TabSelectionListener) {
            tabListener = (TabSelectionListener) context;
        }
        if (context instanceof DataSource) {
            dataSource = (DataSource) context;
        }
        if (context instanceof ActionListener) {
            actionListener = (ActionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        provider = null;
        tabListener = null;
        dataSource = null;
        actionListener = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_quote_list;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        listView = (ListView) view.findViewById(R.id.listView_quote_list);
        listView.setAdapter(adapter);
        // A new ListView does not hold the previous header, so the reference is dropped and
        // showSelection adds the header again.
        headerRow = null;
        showSelection();
    }

    @Override
    protected void initChildFragments(FragmentManager fragmentManager, View view) {
    }

    @Override
    protected void setupListeners(View view) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // getItemAtPosition accounts for the header, which yields null, so only list rows
                // pass the QuoteItem check.
                Object item = parent.getItemAtPosition(position);
                if (actionListener != null && item instanceof QuoteItem) {
                    actionListener.openStockOverview(QuoteListFragment.this, ((QuoteItem) item).serviceId, ((QuoteItem) item).symbolId);
                }
            }
        });
    }

    @Override
    protected void applyViewStyle(View view, ScreenScaler scaler) {
    }

    /** Takes the page's list from the provider and subscribes every row. */
    @Override
    protected void onDataLoaded() {
        // A null list from the provider becomes an empty list; a DataSource, if set, then replaces
        // the list outright, with icon 0 for each row.
        if (provider != null) {
            ArrayList<QuoteItem> list = provider.getQuotes(getPageIndex());
            quotes = (list == null) ? new ArrayList<QuoteItem>() : list;
        }
        if (dataSource != null) {
            ArrayList<QuoteItem2> symbols = dataSource.getSymbols(this);
            quotes = new ArrayList<QuoteItem>();
            if (symbols != null) {
                for (QuoteItem2 symbol : symbols) {
                    quotes.add(new QuoteItem(symbol.serviceId, symbol.symbolId, symbol.symbolName, 0));
                }
            }
        }
        // Without quoteManager nothing is subscribed; onDataUnloaded skips the same way, so the
        // two stay matched.
        if (quoteManager != null) {
            for (QuoteItem item : quotes) {
                quoteManager.subscribe(item.serviceId, item.symbolId);
            }
            if (selected != null) {
                quoteManager.subscribe(selected.serviceId, selected.symbolId);
            }
        }
        // The tab listener is told the page index on every load, including each refresh.
        if (tabListener != null) {
            tabListener.onTabChanged(getPageIndex());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDataUnloaded() {
        if (quoteManager != null) {
            for (QuoteItem item : quotes) {
                quoteManager.unsubscribe(item.serviceId, item.symbolId);
            }
            if (selected != null) {
                quoteManager.unsubscribe(selected.serviceId, selected.symbolId);
            }
        }
    }

    @Override
    protected void onRefresh2() {
        // Rebinds the visible rows and the header with the latest quotes.
        adapter.notifyDataSetChanged();
        showSelection();
    }

    @Override
    public void onListUpdated(byte serviceCode, String code, ArrayList<Integer> fieldList) {
        // The header is refreshed when the update is for the selection; the list is redrawn once
        // on the first matching row, and other symbols are ignored.
        if (selected != null && selected.serviceId == serviceCode && selected.symbolId.equals(code)) {
            showSelection();
        }
        for (QuoteItem item : quotes) {
            if (item.serviceId == serviceCode && item.symbolId.equals(code)) {
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    // A subscribed symbol's first snapshot comes here; later pushes come through onListUpdated.
    @Override
    public void onRangeUpdated(byte serviceCode, String code, ArrayList<Integer> fieldList) {
        // Handled the same way as a list update.
        onListUpdated(serviceCode, code, fieldList);
    }

    private class QuoteAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return quotes.size();
        }

        @Override
        public Object getItem(int position) {
            return quotes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return bindRow(convertView, parent, quotes.get(position));
        }
    }

    /**
     * A recycled convertView must be a row built here, with a name cell followed by three value
     * cells of equal weight.
     */
    private View bindRow(View convertView, ViewGroup parent, QuoteItem item) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < 4; i++) {
                TextView cell = new TextView(parent.getContext());
                cell.setGravity(i == 0 ? Gravity.START : Gravity.END);
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        ((TextView) row.getChildAt(0)).setText(item.name);
        // When no quote is available yet, the shown value cells display "-".
        SymbolQuote quote = (quoteManager == null) ? null : quoteManager.getSymbolQuote(item.serviceId, item.symbolId);
        int[] items = {0, 6, 7};
        for (int i = 0; i < 3; i++) {
            TextView cell = (TextView) row.getChildAt(i + 1);
            // Cell i + 1 follows mode bit i; hidden cells are GONE, so the remaining cells share
            // the row width.
            boolean shown = (mode & (1 << i)) != 0;
            cell.setVisibility(shown ? View.VISIBLE : View.GONE);
            if (shown && quote != null) {
                PriceTextView.setQuoteText(cell, quote, items[i]);
            } else {
                cell.setText("-");
            }
        }
        return row;
    }
}
