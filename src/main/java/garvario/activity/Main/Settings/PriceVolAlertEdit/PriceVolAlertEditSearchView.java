/*
 * Symbol search box that lists only symbols of services 16 and 122 whose id or name contains the
 * typed text, ignoring case. initViews asks the service session for symbol data, which arrives in
 * onSymbolDataLoaded; each filter pass rebuilds the result list and hands it to swapSuggestions.
 * Choosing a row or its add button passes the symbol to the listener set by attachSelectListener
 * and collapses the box. Search intents reach the base class through the handler that
 * attachSelectListener returns.
 */
package garvario.activity.Main.Settings.PriceVolAlertEdit;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.layout.ScreenScaler;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.SymbolTableReply;

import java.util.ArrayList;

import melreRen.ui.searchView.symbol.SymbolItem;
import melreRen.ui.searchView.symbol.SymbolSearchView;
import renvaTra.style.QuoteColors;

public class PriceVolAlertEditSearchView extends SymbolSearchView {
    /**
     * Receives the service, id and name of the chosen symbol.
     */
    public interface SymbolSelectListener {
        void onSymbolSelected(int serviceId, String symbolId, String symbolName);
    }

    public interface SearchIntentHandler {
        boolean handleIntent(Intent intent);
    }

    public interface SearchStateListener {

    }

    private ArrayList<SymbolItem> results;
    private SymbolSelectListener selectListener;
    private SymbolTableReply symbolData;
    /**
     * Returned by attachSelectListener so the activity can forward search intents to
     * handleSearchIntent.
     */
    private SearchIntentHandler intentHandler = new SearchIntentHandler() {
        @Override
        public boolean handleIntent(Intent intent) {
            return handleSearchIntent(intent);
        }
    };

    public PriceVolAlertEditSearchView(Context context) {
        super(context);
    }

    public PriceVolAlertEditSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    class SearchResultHolder {
        ImageView  icon;
        TextView   nameText;
        ImageButton  addButton;
    }

    //////////       SymbolDB data conditional implementation      //////////
    private boolean matchesQuery(final byte serviceID, final String symbolID, final String symbolName, final String query) {
        // Case-insensitive substring test on id or name: query "ab" matches id "XAB1" or name "Abc
        // Co"; an empty query matches every symbol.
        if (!symbolID.toLowerCase().contains(query.toLowerCase()) && !symbolName.toLowerCase().contains(query.toLowerCase())) {
            return false;
        } else {
            return true;
        }
    }

    private ArrayList<SymbolItem> searchSymbols(final String query) {
        ArrayList<SymbolItem> list = new ArrayList<SymbolItem>();
        ArrayList<SymbolObj> sourceData = null;

        // Until symbol data has loaded, or after an empty query cleared it, the result is an empty
        // list.
        if (null == symbolData) {
            return list;
        }

        sourceData = symbolData.symbolList;

        for (final SymbolObj obj : sourceData) {
            if (!matchesQuery(obj.getServiceId(), obj.getSymbolId(), obj.getSymbolName(), query)) {
                continue;
            }

            // The same service filter the activity applies when a symbol is selected.
            if (16 == obj.getServiceId() ||
                122 == obj.getServiceId()) {
                SymbolItem data = new SymbolItem(false, (int)obj.getServiceId(), obj.getSymbolId(), obj.getSymbolName());
                list.add(data);
            }
        }

        return list;
    }

    private ArrayList<String> getSortTerms() {
        ArrayList<String> terms = new ArrayList<String>();
        terms.add("CATEGORY_SIW");
        return terms;
    }

    public SearchIntentHandler attachSelectListener(SearchStateListener stateListener, SymbolSelectListener listener) {
        // stateListener is not stored; only the select listener is kept.
        selectListener = listener;
        return intentHandler;
    }

    @Override
    protected final void initViews() {
        // Without query text nothing is searched; otherwise the local filter runs at once and a
        // server query sorted by CATEGORY_SIW is sent, whose reply comes back in
        // onSymbolDataLoaded.
        if (null == queryText) {
            return;
        }

        filterSuggestions(queryText);
        serviceSession.querySymbols(queryText, null, getSortTerms());
    }

    @Override
    protected void bindSuggestion(View view, Context context, Cursor cursor) {
        SearchResultHolder holder = (SearchResultHolder)view.getTag();
        final SymbolItem item = new SymbolItem(cursor);

        holder.nameText.setText(formatSuggestionText(item));
        // Service 122 rows use the warrant text color; all others use the stock color.
        if (122 == item.serviceId) {
            holder.nameText.setTextColor(QuoteColors.warrantTextColor);
        } else {
            holder.nameText.setTextColor(QuoteColors.stockTextColor);
        }

        // The add button fires for any row, while onSuggestionClicked also requires isSymbol.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != selectListener) {
                    selectListener.onSymbolSelected(item.serviceId, item.symbolId, item.symbolName);
                    collapseSearch();
                }
            }
        });
        // Record rows show the view icon; others show the search icon.
        holder.icon.setImageResource(item.isRecord ? android.R.drawable.ic_menu_view : R.drawable.mbkui_icon_action_bar_search);
    }

    @Override
    protected View createSuggestionView(Context context, Cursor cursor, ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.garvario_layout_activity_push_price_vol_alert_edit_search, parent, false);
        SearchResultHolder holder = new SearchResultHolder();
        holder.icon = (ImageView)view.findViewById(R.id.imageView);
        holder.nameText = (TextView)view.findViewById(R.id.textView_Name);
        holder.addButton = (ImageButton)view.findViewById(R.id.imageButton_Add);

        ScreenScaler screenScaler = ScreenScaler.getInstance(getContext());
        screenScaler.scaleView(view.findViewById(R.id.relativeLayout_Root));
        screenScaler.scaleView(holder.icon);
        screenScaler.scaleView(holder.addButton);
        screenScaler.scaleTextView(holder.nameText);
        // The holder is kept as the view's tag so bindSuggestion can reuse the looked-up child
        // views.
        view.setTag(holder);
        return view;
    }

    @Override
    protected void filterSuggestions(final String constraint) {
        // An empty constraint drops the loaded data, so the result list comes back empty rather
        // than listing every symbol.
        if (true == constraint.isEmpty()) {
            symbolData = null;
        }

        results = searchSymbols(constraint);
        swapSuggestions(results);
    }

    @Override
    protected void onSymbolDataLoaded(SymbolTableReply data) {
        symbolData = data;
        // Filters the new data using the reply's tableName as the query text.
        results = searchSymbols(data.tableName);
        swapSuggestions(results);
    }

    @Override
    protected boolean onSuggestionClicked(final Cursor cursor) {
        SymbolItem item = new SymbolItem(cursor);
        // Non-symbol rows, or a missing listener, leave the click unhandled by returning false.
        if (false == item.isSymbol) {
            return false;
        }

        if (null == selectListener) {
            return false;
        }

        selectListener.onSymbolSelected(item.serviceId, item.symbolId, item.symbolName);
        collapseSearch();
        return true;
    }
}
