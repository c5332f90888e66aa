/*
 * Shows a watch list: a tab bar with one tab per portfolio group, above a list of the chosen
 * group's symbols and their live quotes. groupIndex picks the group. loadGroup reads that group's
 * symbols from the provider kept in AppSettings, relabels and colours the tabs, subscribes each
 * symbol's quote, and redraws. Every quote callback goes through refreshRows, which redraws only
 * when the symbol belongs to the group on screen. Subscriptions are released before each reload,
 * on pause and when data unloads. unsubscribeAll walks the symbols field, so that field must still
 * hold the previous group when it runs.
 */
package garvario.activity.Main.Quote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import app.account.AppSettings;
import app.account.PortfolioGroupProvider;
import garvario.activity.PortfolioAdd.PortfolioAddActivity;
import garvario.activity.PortfolioEdit.PortfolioEditActivity;
import garvario.activity.StockOverview.StockOverviewActivity;
import melreRen.base.BaseQuoteFragment2;
import renvaTra.style.QuoteColors;

/**
 * The watch list (menu and bottom-bar 257): one tab per portfolio group of PortfolioGroupProvider
 * and the chosen group's symbols with their live quotes. The menu adds symbols
 * (PortfolioAddActivity) or edits the group (PortfolioEditActivity); a tap opens the stock
 * overview over this group, whose menu adds its symbol to groups (AddStockDialog).
 */
public class PortfolioQuoteFragment extends BaseQuoteFragment2 {

    /**
     * The watch-list pages. The value is the group index and is what AppSettings keeps as the
     * portfolio page.
     */
    public enum E_QuoteItem {
        /**
         * Each value also serves as the index into tabs and into the provider's groups, so there
         * are five tabs, numbered 0 to 4.
         */
        Portfolio_1(0),
        Portfolio_2(1),
        Portfolio_3(2),
        Portfolio_4(3),
        Portfolio_5(4);

        private final int value;

        E_QuoteItem(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Stays at group 0 until onResume reads the saved page.
     */
    private int groupIndex = E_QuoteItem.Portfolio_1.getValue();
    /**
     * Replaced as a whole on each load. It is both the adapter's data and the set that
     * unsubscribeAll releases.
     */
    private ArrayList<SymbolObj> symbols = new ArrayList<>();
    /**
     * Filled in enum order, so tab i shows group i.
     */
    private final ArrayList<TextView> tabs = new ArrayList<>();
    private SymbolAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout tabBar = new LinearLayout(context);
        // onCreateView can run again on the same fragment. Without the clear, old tabs would pile
        // up and index i would no longer match group i.
        tabs.clear();
        for (final E_QuoteItem item : E_QuoteItem.values()) {
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectGroup(item.getValue());
                }
            });
            tabs.add(tab);
            // A zero width with weight 1 splits the bar into five equal tabs.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(context);
        adapter = new SymbolAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes symbols directly, because the adapter's count is
                // symbols.size().
                openOverview(symbols.get(position));
            }
        });
        // A zero height with weight 1 lets the list fill the space below the tab bar.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The group shown last, so the page comes back where the user left it; the add and edit
        // screens may have changed it meanwhile.
        groupIndex = AppSettings.getInstance(getActivity()).getPortfolioPage();
        loadGroup();
    }

    @Override
    public void onPause() {
        // Stops live updates while the page is hidden. onResume subscribes again through
        // loadGroup.
        unsubscribeAll();
        super.onPause();
    }

    @Override
    protected void onDataLoaded() {
    }

    @Override
    protected void onDataUnloaded() {
        unsubscribeAll();
    }

    @Override
    protected void onRefresh2() {
        // Rebuilds the subscriptions against the current quote manager.
        loadGroup();
    }

    /** A symbol's quote moved (a trade). */
    @Override
    public void onClear(byte market, String symbol) {
        // This and the two update callbacks ignore their values and just redraw the matching rows.
        refreshRows(market, symbol);
    }

    @Override
    public void onListUpdated(byte market, String symbol, ArrayList<Integer> value) {
        refreshRows(market, symbol);
    }

    @Override
    public void onRangeUpdated(byte market, String symbol, ArrayList<Integer> value) {
        refreshRows(market, symbol);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // These ids are the ones onOptionsItemSelected checks.
        menu.add(Menu.NONE, R.id.menu_Add_PortfolioQuote, 0, "新增").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, R.id.menu_Edit, 1, "編輯").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.menu_Add_PortfolioQuote == item.getItemId()) {
            // Entry point 1 makes the add screen start from the group this page shows.
            Intent intent = new Intent(getActivity(), PortfolioAddActivity.class);
            intent.putExtra("啟始進入點", 1);
            startActivity(intent);
            return true;
        } else if (R.id.menu_Edit == item.getItemId()) {
            Intent intent = new Intent(getActivity(), PortfolioEditActivity.class);
            // Passes the group on screen so the edit screen works on that group.
            intent.putExtra("自選群組別", groupIndex);
            startActivity(intent);
            return true;
        }
        // Any other id goes to the base class.
        return super.onOptionsItemSelected(item);
    }

    private void selectGroup(int index) {
        groupIndex = index;
        // Saved so onResume restores the page. Tapping the third tab, for example, saves 2.
        AppSettings.getInstance(getActivity()).setPortfolioPage(index);
        loadGroup();
    }

    /**
     * Reads the group again from the provider, marks its tab and watches its symbols. The quotes
     * of the group shown before are released first.
     */
    private void loadGroup() {
        // Before onCreateView the adapter is null, and after detach there is no activity. In both
        // cases nothing is loaded.
        if (getActivity() == null || adapter == null) {
            return;
        }
        // Runs while symbols still holds the old group. Otherwise that group's quotes would stay
        // subscribed.
        unsubscribeAll();
        PortfolioGroupProvider provider = (PortfolioGroupProvider) AppSettings.getInstance(getActivity()).getMainConfig();
        symbols = provider.getGroupSymbols(groupIndex);
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            tab.setText(provider.getGroupName(i));
            // Only the shown group's tab is highlighted. With groupIndex 2, tab 2 is highlighted
            // and the other four use the default colour.
            tab.setTextColor(i == groupIndex ? QuoteColors.highlightColor : QuoteColors.defaultTextColor);
        }
        // Quotes can be watched only once the quote service is bound; onRefresh2 comes back here
        // then.
        if (quoteManager != null) {
            for (SymbolObj symbol : symbols) {
                quoteManager.subscribe(symbol.getServiceId(), symbol.getSymbolId());
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void unsubscribeAll() {
        // With no quote manager there is nothing to release.
        if (quoteManager == null) {
            return;
        }
        for (SymbolObj symbol : symbols) {
            quoteManager.unsubscribe(symbol.getServiceId(), symbol.getSymbolId());
        }
    }

    private void refreshRows(byte market, String symbolId) {
        if (adapter == null) {
            return;
        }
        for (SymbolObj symbol : symbols) {
            // Matches on both market and id. The first match triggers a single redraw, and updates
            // for symbols outside this group cause none.
            if (symbol.getServiceId() == market && symbol.getSymbolId().equals(symbolId)) {
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Opens the stock overview over this group, at the tapped symbol (entry point 1).
     */
    private void openOverview(SymbolObj symbol) {
        Intent intent = new Intent(getActivity(), StockOverviewActivity.class);
        intent.putExtra("啟始進入點", 1);
        intent.putExtra("自選群組別", groupIndex);
        intent.putExtra("當前商品SymbolID", symbol.getSymbolId());
        // The service id is widened to int and put as an int extra.
        intent.putExtra("當前商品ServiceID", (int) symbol.getServiceId());
        startActivity(intent);
    }

    /**
     * One row per symbol: name, price (item 0), change (6) and change percent (7), coloured by the
     * direction of the change.
     */
    private class SymbolAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return symbols.size();
        }

        @Override
        public Object getItem(int position) {
            return symbols.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused row already has its four text views, so they are only built for a new row.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setPadding(16, 24, 16, 24);
                // The name column has weight 2 and the others 1 each, so the name takes 2/5 of the
                // width.
                for (int i = 0; i < 4; i++) {
                    TextView text = new TextView(parent.getContext());
                    text.setGravity(i == 0 ? Gravity.START : Gravity.END);
                    row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? 2 : 1));
                }
            }
            SymbolObj symbol = symbols.get(position);
            // Without a quote manager, or before the quote loads, the row shows the stored name
            // and "--" in flat colour.
            SymbolQuote quote = quoteManager == null ? null : quoteManager.getSymbolQuote(symbol.getServiceId(), symbol.getSymbolId());

            String name = symbol.getSymbolName();
            String price = "--", change = "--", percent = "--";
            int color = QuoteColors.flatColor;
            if (quote != null && quote.isLoaded()) {
                // The text of item 47 replaces the stored name only when it is not empty.
                String quoteName = quote.getItemText(47);
                if (quoteName != null && !quoteName.isEmpty()) {
                    name = quoteName;
                }
                price = quote.formatItem(0);
                change = quote.formatItem(6);
                percent = quote.formatItem(7);
                // A trend flag of 0 gives the up colour, 1 the down colour, and anything else the
                // flat colour. The one colour is used for price, change and percent.
                int trend = quote.getTrendFlag(6);
                color = trend == 0 ? QuoteColors.upColor : trend == 1 ? QuoteColors.downColor : QuoteColors.flatColor;
            }
            ((TextView) row.getChildAt(0)).setText(name);
            ((TextView) row.getChildAt(0)).setTextColor(QuoteColors.defaultTextColor);
            // values[i] goes into child i + 1, since child 0 holds the name.
            String[] values = {price, change, percent};
            for (int i = 0; i < values.length; i++) {
                TextView text = (TextView) row.getChildAt(i + 1);
                text.setText(values[i]);
                text.setTextColor(color);
            }
            return row;
        }
    }
}
