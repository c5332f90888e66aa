/*
 * Shows the warrants related to the symbol supplied by the host as a list of price, change and
 * change-percent rows, which the user can sort by tapping a column header. On load or refresh it
 * asks the quote manager for four warrant lists keyed on the underlying symbol id.
 * processWarrantList collects each answer, subscribes to each warrant's quotes and shows the list
 * once pendingRequests reaches zero. Quote pushes arrive through onRangeUpdated and onListUpdated
 * and repaint the on-screen row of the matching warrant. items keeps arrival order, sortedItems
 * holds the sorted copy, and symbols mirrors the order shown, so a tapped row is reported to
 * WarrantSelectListener along with the list in that order.
 */
package melreRen.fragment.stockAnalysis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.SymbolListResult;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import melreRen.base.BaseLayoutFragment;
import melreRen.tools.ViewSizer;
import melreRen.ui.component.PriceTextView;
import app.layout.ScreenScaler;
import util.log.Logger;

public class StockRelatedWarrantFragment extends BaseLayoutFragment implements AdapterView.OnItemClickListener {
    private TextView nameView;
    private TextView priceView;
    private TextView changePercentView;
    private TextView changeView;
    private View divider1 = null;
    private View divider2 = null;
    private View divider3 = null;
    private ListView listView;
    private WarrantAdapter adapter;
    private SymbolProvider symbolProvider;
    private ScreenScaler scaler;
    // Number of the four warrant list responses still expected
    private int pendingRequests = 4;
    /**
     * Service id of the underlying symbol, replaced from SymbolProvider on each request and used
     * to subscribe and later unsubscribe it.
     */
    private byte serviceId = 16;
    /**
     * Underlying symbol id; processWarrantList accepts a response only when its request key ends
     * with this value, which drops lists asked for an earlier symbol.
     */
    private String symbolId = "";
    private ArrayList<WarrantEntry> items = new ArrayList();
    private ArrayList<SymbolObj> symbols = new ArrayList();
    /**
     * Copy of items that refreshList sorts and hands to a new adapter, leaving items in arrival
     * order.
     */
    private ArrayList<WarrantEntry> sortedItems = new ArrayList();
    /**
     * Id of the header clicked last; a click on a different header restarts the sort cycle from
     * default.
     */
    private int selectedViewId = -1;
    // Quote field used for sorting: 0 price, 6 change, 7 change percent
    private int sortColumn = -1;
    private E_SortType sortType = E_SortType.SORTTYPE_DEFAULT;
    private TextView emptyView = null;
    private LinearLayout contentLayout = null;
    /**
     * Set in onAttach from the parent fragment or the activity and cleared in onDetach, so row
     * clicks are ignored while it is null.
     */
    private WarrantSelectListener selectListener;
    /**
     * Tracing two clicks on the price header: the first finds a different selectedViewId, resets
     * sortType to default and cycles it to descending, appending the down arrow to the label and
     * setting sortColumn 0; the second keeps descending and cycles to ascending. A third click
     * returns to default and the list goes back to arrival order.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Restores all three header labels first, so only the clicked header ends up carrying
            // an arrow.
            StockRelatedWarrantFragment.this.resetHeaderText();
            if (StockRelatedWarrantFragment.this.selectedViewId != v.getId()) {
                StockRelatedWarrantFragment.this.sortType = E_SortType.SORTTYPE_DEFAULT;
            }
            StockRelatedWarrantFragment.this.cycleSortType();
            StockRelatedWarrantFragment.this.selectedViewId = v.getId();
            TextView tv = (TextView) v;
            tv.setText(tv.getText() + StockRelatedWarrantFragment.this.sortType.toString());
            // The price header maps to quote field 0, the change-percent header view to 6 and the
            // change header view to 7.
            if (StockRelatedWarrantFragment.this.priceView.getId() == v.getId()) {
                StockRelatedWarrantFragment.this.sortColumn = 0;
            } else if (StockRelatedWarrantFragment.this.changePercentView.getId() == v.getId()) {
                StockRelatedWarrantFragment.this.sortColumn = 6;
            } else if (StockRelatedWarrantFragment.this.changeView.getId() == v.getId()) {
                StockRelatedWarrantFragment.this.sortColumn = 7;
            } else if (StockRelatedWarrantFragment.this.nameView.getId() == v.getId()) {
                StockRelatedWarrantFragment.this.sortColumn = -1;
            }
            StockRelatedWarrantFragment.this.refreshList();
        }
    };
    /**
     * Reads sortColumn and sortType from the fragment at each call, so one comparator serves every
     * header; leftValue and rightValue are only scratch fields reused between calls.
     */
    private Comparator<WarrantEntry> priceComparator = new Comparator<WarrantEntry>() {
        Double leftValue = null;
        Double rightValue = null;

        @Override
        public int compare(WarrantEntry left, WarrantEntry right) {
            this.leftValue = left.quote.getValue(StockRelatedWarrantFragment.this.sortColumn);
            this.rightValue = right.quote.getValue(StockRelatedWarrantFragment.this.sortColumn);
            switch (StockRelatedWarrantFragment.this.sortType) {
                case SORTTYPE_ASCENDING:
                    return Double.compare(this.leftValue.doubleValue(), this.rightValue.doubleValue());
                case SORTTYPE_DESCENDING:
                    return Double.compare(this.rightValue.doubleValue(), this.leftValue.doubleValue());
                // Default order compares everything as equal, but buildSortedItems does not sort
                // at all in that case.
                default:
                    return 0;
            }
        }
    };

    /**
     * Binds one row per WarrantEntry from the list it is given, which is items after the initial
     * load and sortedItems after any header click.
     */
    public class WarrantAdapter extends BaseAdapter {
        private ArrayList<WarrantEntry> items;

        public class ViewHolder {
            LinearLayout itemLayout;
            LinearLayout priceLayout;
            TextView changePercentText;
            TextView changeText;
            TextView nameText;
            TextView priceText;
        }

        public WarrantAdapter(ArrayList<WarrantEntry> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // With no list the adapter reports zero rows instead of failing.
            if (this.items == null) {
                return 0;
            }
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint({"InflateParams"})
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A new row is inflated only when ListView has none to recycle; its child views are
            // cached in a ViewHolder tag so a recycled row skips the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                view = StockRelatedWarrantFragment.this.inflater.inflate(R.layout.mbkui_layout_fragment_stock_analysis_relation_child, null);
                holder.itemLayout = (LinearLayout) view.findViewById(ViewIds.linearLayout_item);
                holder.priceLayout = (LinearLayout) view.findViewById(ViewIds.linearLayout_price);
                holder.nameText = (TextView) view.findViewById(ViewIds.textView_stockanalysis_relation_name);
                holder.priceText = (TextView) view.findViewById(ViewIds.textView_stockanalysis_relation_price);
                holder.changeText = (TextView) view.findViewById(ViewIds.textView_stockanalysis_relation_change);
                holder.changePercentText = (TextView) view.findViewById(ViewIds.textView_stockanalysis_relation_percent);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            // A transparent drawable with zero bounds replaces the left compound drawable on both
            // change columns, so a recycled row does not keep a drawable set while it showed
            // another warrant.
            Drawable drawable = StockRelatedWarrantFragment.this.getActivity().getResources().getDrawable(R.color.mbkui_color_Transparent);
            drawable.setBounds(0, 0, 0, 0);
            holder.changeText.setCompoundDrawables(drawable, null, null, null);
            holder.changePercentText.setCompoundDrawables(drawable, null, null, null);
            ScreenScaler aScaler = ScreenScaler.getInstance(StockRelatedWarrantFragment.this.getActivity());
            // A position past the end returns the row unfilled instead of throwing.
            if (this.items == null || position >= this.items.size()) {
                return view;
            }
            WarrantEntry item = this.items.get(position);
            holder.nameText.setText(this.items.get(position).symbolName);
            aScaler.setTextViewSize(14.0d, holder.nameText);
            holder.nameText.setTextColor(-1);
            // Each column, like the name, is given the scaled width of 67 units, and the row is 33
            // scaled units high.
            holder.nameText.getLayoutParams().width = aScaler.scaleWidth(67.0d);
            PriceTextView.setPriceValue(holder.priceText, item.quote, 0, 0, R.color.mbkui_color_Transparent);
            PriceTextView.setChangeValue(holder.changePercentText, item.quote, 7, StockRelatedWarrantFragment.this.getActivity(), StockRelatedWarrantFragment.this.scaler.scaleHeight(14.0d));
            PriceTextView.setChangeValue(holder.changeText, item.quote, 6, StockRelatedWarrantFragment.this.getActivity(), StockRelatedWarrantFragment.this.scaler.scaleHeight(14.0d));
            holder.itemLayout.getLayoutParams().height = aScaler.scaleHeight(33.0d);
            layoutItemViews(holder);
            return view;
        }

        /**
         * Applies the shared row geometry: 14-unit text on all four columns, 67-unit widths and a
         * 7-unit inner padding on the outer edges.
         */
        private void layoutItemViews(ViewHolder holder) {
            ScreenScaler aScaler = ScreenScaler.getInstance(StockRelatedWarrantFragment.this.getActivity());
            aScaler.setTextViewSize(14.0d, holder.changeText);
            aScaler.setTextViewSize(14.0d, holder.nameText);
            aScaler.setTextViewSize(14.0d, holder.changePercentText);
            aScaler.setTextViewSize(14.0d, holder.priceText);
            holder.changeText.getLayoutParams().width = aScaler.scaleWidth(67.0d);
            holder.changePercentText.getLayoutParams().width = aScaler.scaleWidth(67.0d);
            holder.priceLayout.getLayoutParams().width = aScaler.scaleWidth(67.0d);
            holder.nameText.setPadding(aScaler.scaleWidth(7.0d), 0, 0, 0);
            holder.changePercentText.setPadding(0, 0, aScaler.scaleWidth(7.0d), 0);
            holder.priceLayout.setPadding(0, 0, aScaler.scaleWidth(7.0d), 0);
            // Shrinks the name text from 14 down to no less than 8 so it fits the 60 units left
            // after padding.
            ViewSizer.fitTextSize(StockRelatedWarrantFragment.this.scaler, holder.nameText, aScaler.scaleWidth(67.0d) - aScaler.scaleWidth(7.0d), 14.0d, 8.0d);
        }
    }

    /**
     * Implemented by the parent fragment or activity; supplies the underlying symbol and says
     * whether the one-time sort tip may be shown.
     */
    public interface SymbolProvider {
        SymbolObj getSymbol();

        boolean isSortTipEnabled();
    }

    /**
     * toString gives the arrow appended to the clicked header label; the default state adds
     * nothing.
     */
    private enum E_SortType {
        SORTTYPE_ASCENDING("▲"),
        SORTTYPE_DESCENDING("▼"),
        SORTTYPE_DEFAULT("");
        
        private final String value;

        private E_SortType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * One warrant row: its ids and name from the symbol list plus the quote object fetched at
     * subscribe time, which refreshItemPrices rereads on each push.
     */
    private class WarrantEntry {
        SymbolQuote quote;
        byte serviceId;
        String symbolId;
        String symbolName;
    }

    public interface WarrantSelectListener {
        void onWarrantSelected(int functionIndex, int serviceId, String symbolId, String symbolName, ArrayList<SymbolObj> symbols);
    }

    /**
     * The page index is kept in the arguments so it survives re-creation; getFunctionIndex reads
     * it back and passes it on row clicks.
     */
    public static StockRelatedWarrantFragment newInstance(int pageIndex) {
        StockRelatedWarrantFragment fragment = new StockRelatedWarrantFragment();
        Bundle args = new Bundle();
        args.putInt("FunctionIndex", pageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_stock_analysis_relation;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View contentView) {
        this.nameView = (TextView) contentView.findViewById(ViewIds.relation_name);
        this.priceView = (TextView) contentView.findViewById(ViewIds.relation_price);
        this.changePercentView = (TextView) contentView.findViewById(ViewIds.relation_changepercent);
        this.changeView = (TextView) contentView.findViewById(ViewIds.relation_change);
        this.divider1 = contentView.findViewById(ViewIds.verticalDiv1);
        this.divider2 = contentView.findViewById(ViewIds.verticalDiv2);
        this.divider3 = contentView.findViewById(ViewIds.verticalDiv3);
        this.emptyView = (TextView) contentView.findViewById(ViewIds.textview_rerelation);
        this.contentLayout = (LinearLayout) contentView.findViewById(ViewIds.linearLayout1);
        this.listView = (ListView) contentView.findViewById(ViewIds.ListView_industry_chain);
        // A transparent selector removes the list's press highlight.
        this.listView.setSelector(R.color.mbkui_color_Transparent);
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager childFragmentManager, View contentView) {
    }

    @Override
    protected void setupListeners(View contentView) {
        this.listView.setOnItemClickListener(this);
        this.priceView.setOnClickListener(this.headerClickListener);
        this.changePercentView.setOnClickListener(this.headerClickListener);
        this.changeView.setOnClickListener(this.headerClickListener);
        // The sortable headers stay disabled until processWarrantList has a non-empty list to
        // show.
        this.priceView.setEnabled(false);
        this.changePercentView.setEnabled(false);
        this.changeView.setEnabled(false);
    }

    @Override
    protected void applyViewStyle(View contentView, ScreenScaler scaler) {
        // The scaler is kept for row binding and price refreshes, which both use it later, so this
        // must run before any row is drawn.
        this.scaler = scaler;
        scaler.scaleTextView(this.nameView);
        scaler.scaleTextView(this.priceView);
        scaler.scaleTextView(this.changePercentView);
        scaler.scaleTextView(this.changeView);
        this.divider1.getLayoutParams().height = scaler.scaleHeight(this.divider1.getLayoutParams().height);
        this.divider2.getLayoutParams().height = scaler.scaleHeight(this.divider2.getLayoutParams().height);
        this.divider3.getLayoutParams().height = scaler.scaleHeight(this.divider3.getLayoutParams().height);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof SymbolProvider) {
            this.symbolProvider = (SymbolProvider) parent;
        }
        if (parent instanceof WarrantSelectListener) {
            this.selectListener = (WarrantSelectListener) parent;
        }
        // The activity is checked after the parent fragment, so when both implement an interface
        // the activity wins.
        if (context instanceof SymbolProvider) {
            this.symbolProvider = (SymbolProvider) context;
        }
        if (context instanceof WarrantSelectListener) {
            this.selectListener = (WarrantSelectListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.symbolProvider = null;
        this.selectListener = null;
    }

    /**
     * Warrant lists that were not returned synchronously by requestSymbolList come in here.
     */
    @Override
    public void onTradeUpdated(SymbolListResult result) {
        processWarrantList(result);
    }

    @Override
    public void onDataLoaded() {
        requestWarrants();
    }

    /**
     * Unlike requestWarrants, this first unsubscribes and drops the old warrants so a refresh does
     * not add duplicate rows.
     */
    @Override
    protected void onRefresh2() {
        if (this.symbolProvider != null) {
            for (WarrantEntry entry : this.items) {
                quoteManager.unsubscribe(entry.serviceId, entry.symbolId);
            }
            this.items.clear();
            this.symbols.clear();
            this.serviceId = this.symbolProvider.getSymbol().getServiceId();
            String symbolId = this.symbolProvider.getSymbol().getSymbolId();
            this.symbolId = symbolId;
            // Resets the countdown before any response is handled, whether responses are processed
            // right here or later through onTradeUpdated.
            this.pendingRequests = 4;
            SymbolListResult responce1 = quoteManager.requestSymbolList((byte) 16, String.format("%s%s", new Object[]{"10_W1_", symbolId}));
            SymbolListResult responce2 = quoteManager.requestSymbolList((byte) 16, String.format("%s%s", new Object[]{"10_W2_", symbolId}));
            SymbolListResult responce3 = quoteManager.requestSymbolList((byte) 16, String.format("%s%s", new Object[]{"10_W3_", symbolId}));
            SymbolListResult responce4 = quoteManager.requestSymbolList((byte) 16, String.format("%s%s", new Object[]{"10_W4_", symbolId}));
            // The four lists are processed here only when all four came back at once; if any is
            // null, none is processed here and each list is taken from onTradeUpdated instead.
            if (responce1 != null && responce2 != null && responce3 != null && responce4 != null) {
                processWarrantList(responce1);
                processWarrantList(responce2);
                processWarrantList(responce3);
                processWarrantList(responce4);
            }
        }
    }

    /**
     * Drops every warrant subscription and the underlying symbol's subscription, and empties all
     * three lists so a later load starts clean.
     */
    @Override
    protected void onDataUnloaded() {
        for (int i = 0; i < this.items.size(); i++) {
            WarrantEntry entry = this.items.get(i);
            quoteManager.unsubscribe(entry.serviceId, entry.symbolId);
        }
        this.symbols.clear();
        this.items.clear();
        this.sortedItems.clear();
        quoteManager.unsubscribe(this.serviceId, this.symbolId);
    }

    /**
     * The adapter's position indexes whatever list is shown, so a sorted view reports the warrant
     * the user actually tapped.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.selectListener != null) {
            WarrantEntry entry = (WarrantEntry) this.adapter.getItem(position);
            this.selectListener.onWarrantSelected(getFunctionIndex(), entry.serviceId, entry.symbolId, entry.symbolName, this.symbols);
        }
    }

    @Override
    public void onRangeUpdated(byte serviceId, String symbolId, ArrayList<Integer> updatedKeys) {
        try {
            // Before the first list is shown the adapter is null; the resulting
            // NullPointerException is caught and only logged.
            int count = this.adapter.getCount();
            for (int i = 0; i < count; i++) {
                // Rows with an empty name are skipped; otherwise every row whose id equals the
                // pushed symbol id is repainted.
                if (!((WarrantEntry) this.adapter.getItem(i)).symbolName.equals("")) {
                    if (((WarrantEntry) this.adapter.getItem(i)).symbolId.equals(symbolId)) {
                        refreshItemPrices(i);
                    }
                }
            }
        } catch (NullPointerException e) {
            Logger.log("RDLOG", "nullpointer exception!");
        }
    }

    @Override
    public void onListUpdated(byte serviceId, String symbolId, ArrayList<Integer> updatedKeys) {
        // Handles list pushes exactly as range pushes are handled above.
        try {
            int count = this.adapter.getCount();
            for (int i = 0; i < count; i++) {
                if (!((WarrantEntry) this.adapter.getItem(i)).symbolName.equals("")) {
                    if (((WarrantEntry) this.adapter.getItem(i)).symbolId.equals(symbolId)) {
                        refreshItemPrices(i);
                    }
                }
            }
        } catch (NullPointerException e) {
            Logger.log("RDLOG", "nullpointer exception!");
        }
    }

    /**
     * Called from onDataLoaded; reads the current symbol from SymbolProvider and issues the four
     * list requests, one per index 1 to 4 in the key prefix, all under service 16.
     */
    private void requestWarrants() {
        if (this.symbolProvider != null) {
            this.serviceId = this.symbolProvider.getSymbol().getServiceId();
            String symbolId = this.symbolProvider.getSymbol().getSymbolId();
            this.symbolId = symbolId;
            this.pendingRequests = 4;
            SymbolListResult responce1 = quoteManager.requestSymbolList((byte) 16, String.format("%s%s", new Object[]{"10_W1_", symbolId}));
            SymbolListResult responce2 = quoteManager.requestSymbolList((byte) 16, String.format("%s%s", new Object[]{"10_W2_", symbolId}));
            SymbolListResult responce3 = quoteManager.requestSymbolList((byte) 16, String.format("%s%s", new Object[]{"10_W3_", symbolId}));
            SymbolListResult responce4 = quoteManager.requestSymbolList((byte) 16, String.format("%s%s", new Object[]{"10_W4_", symbolId}));
            if (responce1 != null && responce2 != null && responce3 != null && responce4 != null) {
                processWarrantList(responce1);
                processWarrantList(responce2);
                processWarrantList(responce3);
                processWarrantList(responce4);
            }
        }
    }

    /**
     * These labels must match the text the header click appends its arrow to, or the arrows would
     * accumulate.
     */
    private void resetHeaderText() {
        this.priceView.setText("成交價");
        this.changeView.setText("漲幅");
        this.changePercentView.setText("漲跌");
    }

    /**
     * Falls back to 0 when the fragment was built without newInstance or the key is missing.
     */
    private int getFunctionIndex() {
        Bundle args = getArguments();
        if (args == null) {
            return 0;
        }
        return args.getInt("FunctionIndex", 0);
    }

    /**
     * Returns false for a response that belongs to another symbol, leaving the countdown
     * untouched.
     */
    private boolean processWarrantList(SymbolListResult response) {
        if (!response.requestKey.endsWith(this.symbolId)) {
            return false;
        }
        if (!(response == null || response.symbols == null)) {
            // Subscribes to the underlying symbol as well as to each warrant kept below.
            quoteManager.subscribe(this.serviceId, this.symbolId);
            for (SymbolObj symbol : response.symbols) {
                // Only entries under service 16 become rows; others in the list are ignored.
                if (symbol.getServiceId() == 16) {
                    WarrantEntry entry = new WarrantEntry();
                    entry.serviceId = symbol.getServiceId();
                    entry.symbolId = symbol.getSymbolId();
                    entry.symbolName = symbol.getSymbolName();
                    quoteManager.subscribe(entry.serviceId, entry.symbolId);
                    entry.quote = quoteManager.getQuote(entry.serviceId, entry.symbolId);
                    this.items.add(entry);
                    this.symbols.add(symbol);
                }
            }
        }
        // The countdown drops for every matching response, even one with no symbols, so four
        // matches always complete the load.
        this.pendingRequests--;
        // The list is shown once all four responses have arrived
        if (this.pendingRequests == 0) {
            // With no warrants only the empty message text is set, and the headers stay disabled.
            if (this.items.size() == 0) {
                this.emptyView.setText("無相關權證！");
            } else {
                // 8 and 0 are View.GONE and View.VISIBLE: the empty message is hidden and the
                // content shown.
                this.emptyView.setVisibility(8);
                this.contentLayout.setVisibility(0);
                this.adapter = new WarrantAdapter(this.items);
                this.listView.setAdapter(this.adapter);
                showSortTipIfNeeded();
                this.priceView.setEnabled(true);
                this.changePercentView.setEnabled(true);
                this.changeView.setEnabled(true);
            }
        }
        return true;
    }

    /**
     * Cycles default, then descending, then ascending, then back to default.
     */
    private void cycleSortType() {
        if (this.sortType == E_SortType.SORTTYPE_DEFAULT) {
            this.sortType = E_SortType.SORTTYPE_DESCENDING;
        } else if (this.sortType == E_SortType.SORTTYPE_DESCENDING) {
            this.sortType = E_SortType.SORTTYPE_ASCENDING;
        } else if (this.sortType == E_SortType.SORTTYPE_ASCENDING) {
            this.sortType = E_SortType.SORTTYPE_DEFAULT;
        }
    }

    /**
     * Returns true when the named popup was already recorded; otherwise it records it and returns
     * false, so a caller shows the popup at most once per preference store.
     */
    private boolean checkAndMarkPopupShown(String popupName) {
        SharedPreferences shPf = getActivity().getSharedPreferences("POPUP", 0);
        if (shPf == null) {
            return false;
        }
        boolean bShown = shPf.getBoolean(popupName, false);
        if (bShown) {
            return true;
        }
        // commit writes synchronously before returning, so the mark is stored before the tip
        // appears.
        SharedPreferences.Editor ed = shPf.edit();
        ed.putBoolean(popupName, true);
        ed.commit();
        return bShown;
    }

    /**
     * Shown after the first non-empty load only if the host allows it and it has never been shown
     * before; duration 1 is Toast.LENGTH_LONG.
     */
    private void showSortTipIfNeeded() {
        if (this.symbolProvider.isSortTipEnabled() && !checkAndMarkPopupShown("StockRelatedWarrant")) {
            Toast.makeText(getActivity(), "點擊欄位可排序商品列表", 1).show();
        }
    }

    private void buildSortedItems() {
        this.sortedItems.clear();
        this.sortedItems.addAll(this.items);
        // Collections.sort is stable, so warrants with equal values keep their arrival order.
        if (this.sortType != E_SortType.SORTTYPE_DEFAULT) {
            Collections.sort(this.sortedItems, this.priceComparator);
        }
    }

    /**
     * position is an adapter index; subtracting the first visible position gives the child index
     * within ListView, and off-screen rows return null and are skipped because getView fills them
     * when they scroll in.
     */
    void refreshItemPrices(int position) {
        int itemVisiblePosition = this.listView.getFirstVisiblePosition();
        View convertView = this.listView.getChildAt(position - itemVisiblePosition);
        if (convertView != null) {
            WarrantEntry entry = (WarrantEntry) this.adapter.getItem(position);
            TextView priceText = (TextView) convertView.findViewById(ViewIds.textView_stockanalysis_relation_price);
            TextView changeText = (TextView) convertView.findViewById(ViewIds.textView_stockanalysis_relation_change);
            TextView changePercentText = (TextView) convertView.findViewById(ViewIds.textView_stockanalysis_relation_percent);
            Drawable drawable = getActivity().getResources().getDrawable(R.color.mbkui_color_Transparent);
            drawable.setBounds(0, 0, 0, 0);
            changeText.setCompoundDrawables(drawable, null, null, null);
            changePercentText.setCompoundDrawables(drawable, null, null, null);
            PriceTextView.setPriceValue(priceText, entry.quote, 0, 0, R.color.mbkui_color_Transparent);
            PriceTextView.setChangeValue(changeText, entry.quote, 6, getActivity(), this.scaler.scaleHeight(14.0d));
            PriceTextView.setChangeValue(changePercentText, entry.quote, 7, getActivity(), this.scaler.scaleHeight(14.0d));
            // This also makes ListView rebind every visible row from the adapter.
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the sorted copy and swaps in a new adapter over it, so later pushes and clicks
     * index the sorted order.
     */
    private void refreshList() {
        buildSortedItems();
        this.adapter = new WarrantAdapter(this.sortedItems);
        this.listView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        // symbols is rebuilt from the sorted entries so the list sent with a row click follows the
        // displayed order.
        this.symbols.clear();
        for (WarrantEntry entry : this.sortedItems) {
            this.symbols.add(new SymbolObj(entry.symbolId, entry.symbolName, entry.serviceId));
        }
    }
}
