/*
 * Search view for the news alert screen that filters a loaded symbol table, while initViews also
 * sends the query to the server with the CATEGORY_SIW sort term. Loaded tables are kept in
 * symbolData, filtered by searchSymbols and swapped into the suggestion list. Choosing a row or
 * its add button passes service, id and name to the SearchListener from setSearchListener and
 * collapses the search. The IntentHandler returned there routes intents to handleSearchIntent.
 */
package garvario.activity.Main.Settings.NewsAlertEdit;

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

import renvaTra.style.QuoteColors;

import melreRen.ui.searchView.symbol.SymbolItem;
import melreRen.ui.searchView.symbol.SymbolSearchView;

class NewsAlertEditSearchView extends SymbolSearchView {

    public NewsAlertEditSearchView(Context context) {
        super(context);
    }

    public NewsAlertEditSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface SearchListener {
        void onSymbolSelected(int serviceType, String symbolId, String symbolName);
    }

    public interface SearchOptions {}
    public interface IntentHandler {
        boolean handleIntent(Intent intent);
    }

    /**
     * Null means no table is loaded, so searchSymbols returns an empty list.
     */
    private SymbolTableReply symbolData;
    private ArrayList<SymbolItem> results;
    private NewsAlertEditSearchView.SearchListener listener;
    private NewsAlertEditSearchView.IntentHandler intentHandler = new NewsAlertEditSearchView.IntentHandler() {
        @Override
        public boolean handleIntent(Intent intent) {
            return handleSearchIntent(intent);
        }
    };

    /**
     * Created and stored in the view tag by createSuggestionView, so bindSuggestion reuses the
     * looked-up views.
     */
    class ViewHolder {
        TextView nameText;
        ImageView icon;
        ImageButton addButton;
    }

    @Override
    protected final void initViews() {
        // With no pending query text there is nothing to filter or send.
        if (null == queryText)
            return;

        // start query
        filterSuggestions(queryText);

        // do server-side query
        serviceSession.requestSearch(queryText, null, getSortTerms());
    }

    @Override
    protected void bindSuggestion(View v, Context context, Cursor cursor) {
        final ViewHolder holder = (ViewHolder) v.getTag();

        final SymbolItem item = new SymbolItem(cursor);

        // copy data
        holder.nameText.setText(formatSuggestionText(item));

        // Service 122 rows use the alternate colour, every other row the default.
        if (122 == item.serviceId)
            holder.nameText.setTextColor(QuoteColors.alternateColor);
        else
            holder.nameText.setTextColor(QuoteColors.defaultColor);

        // With no listener registered the add button does nothing and the search stays open.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onSymbolSelected(item.serviceId, item.symbolId, item.symbolName);
                    collapseSearch();
                }
            }
        });

        boolean isRecord = item.isRecord;

        // Record rows get the platform view icon; others get the search icon.
        holder.icon.setImageResource(isRecord ? android.R.drawable.ic_menu_view : R.drawable.mbkui_icon_action_bar_search);
    }

    @Override
    protected View createSuggestionView(Context context, Cursor cursor, ViewGroup parent, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.garvario_layout_activity_portfolio_edit_search, parent, false);

        ViewHolder holder = new ViewHolder();
        v.setTag(holder);

        // find layout members
        holder.icon = (ImageView) v.findViewById(R.id.imageView);
        holder.nameText = (TextView) v.findViewById(R.id.textView_Name);
        holder.addButton = (ImageButton) v.findViewById(R.id.imageButton_Add);

        ScreenScaler scaler = ScreenScaler.getInstance(getContext());
        scaler.scaleView(v.findViewById(R.id.relativeLayout_Root));
        scaler.scaleView(holder.icon);
        scaler.scaleView(holder.addButton);
        scaler.scaleTextView(holder.nameText);

        return v;
    }

    @Override
    protected void filterSuggestions(String text) {
        // An empty query drops the loaded table, so the result list is empty even though "" is
        // contained in every string.
        if (true == text.isEmpty()) {
            symbolData = null;
        }
        results = searchSymbols(text);
        swapSuggestions(results);
    }

    @Override
    protected void onSymbolDataLoaded(SymbolTableReply data) {
        symbolData = data;
        // The table's tableName is used as the query for its own results.
        results = searchSymbols(data.tableName);
        swapSuggestions(results);
    }

    @Override
    protected boolean onSuggestionClicked(Cursor cursor) {
        SymbolItem item = new SymbolItem(cursor);

        // Rows that are not symbols return false so the base class handles the click.
        if (false == item.isSymbol) {
            return false;
        }

        // With no listener the click is reported as not handled.
        if (null == listener)
            return false;

        listener.onSymbolSelected(item.serviceId, item.symbolId, item.symbolName);
        collapseSearch();

        return true;
    }

    private ArrayList<String> getSortTerms() {
        ArrayList<String> sortTerms = new ArrayList<String>();
        sortTerms.add("CATEGORY_SIW");
        return sortTerms;
    }

    // keeps only symbols of service 16 or 122 whose id or name contains the query
    private ArrayList<SymbolItem> searchSymbols(String query) {
        ArrayList<SymbolItem> symbols = new ArrayList<>();
        if (null == symbolData) {
            return symbols;
        }
        // Name matching comes before the service check; for query "ab", a service 16 "AB12" is
        // kept while a service 5 "AB12" and a service 16 "CD34" are dropped.
        ArrayList<SymbolObj> data = symbolData.symbolList;
        for (SymbolObj s : data) {
            if (matchesQuery(s.getServiceId(), s.getSymbolId(), s.getSymbolName(), query)) {
                continue;
            }

            if (s.getServiceId() != 16 && s.getServiceId() != 122)
                continue;
            symbols.add(new SymbolItem(false, s.getServiceId(), s.getSymbolId(), s.getSymbolName()));
        }
        return symbols;
    }

    // true when neither the id nor the name contains the text
    private boolean matchesQuery(byte serviceType, String symbolId, String symbolName, final String text) {
        // Both sides are lowercased, so the match ignores case.
        return !(symbolId.toLowerCase().contains(text.toLowerCase()) || symbolName.toLowerCase().contains(text.toLowerCase()));
    }

    /**
     * options is not used; only the listener is stored.
     */
    public IntentHandler setSearchListener(NewsAlertEditSearchView.SearchOptions options, NewsAlertEditSearchView.SearchListener listener) {
        this.listener = listener;
        return intentHandler;
    }
}
