/*
 * Fills a symbol search box with suggestions by filtering the server's symbol table reply against
 * the typed text. initViews filters what is already loaded and then asks serviceSession for
 * symbols that match the query. When a reply for the current query arrives, onSymbolDataLoaded
 * stores it and rebuilds the list. Each rebuild replaces symbolItems and passes the list to
 * swapSuggestions. The cursor rows that result are drawn by createSuggestionView and
 * bindSuggestion and read back by onSuggestionClicked.
 */
package melreRen.ui.searchView.symbol;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.SymbolTableReply;

import java.util.ArrayList;

public class SampleSymbolSearchView extends SymbolSearchView {

    /**
     * Receives the service id, symbol id and name of a clicked symbol suggestion.
     */
    public interface OnSymbolSelectedListener {
        public void onSymbolSelected(int serviceId, String symbolId, String symbolName);
    }

    /**
     * Last symbol table reply. It is null until a reply arrives or after the query is cleared, and
     * buildSymbolItems returns an empty list while it is null.
     */
    private SymbolTableReply symbolSource;
    private ArrayList<SymbolItem> symbolItems;
    private OnSymbolSelectedListener symbolListener;

    public SampleSymbolSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Case-insensitive. Returns true when neither id nor name contains the query, and the caller
     * keeps only the items for which it returns false. Example: for query "ab", id "XAB1" contains
     * it, so the result is false and the item is kept.
     */
    private boolean matchesQuery(String id, String name, String query) {
        String filter = query.toLowerCase();
        return !id.toLowerCase().contains(filter) && !name.toLowerCase().contains(filter);
    }

    private ArrayList<SymbolItem> buildSymbolItems(String query) {
        ArrayList<SymbolItem> items = new ArrayList<SymbolItem>();

        if (symbolSource != null) {

            // Every item built here uses the symbol constructor with isRecord false, so
            // bindSuggestion gives it the search icon.
            for (SymbolObj symbolItem : symbolSource.symbolList) {
                boolean match = matchesQuery(symbolItem.getSymbolId(), symbolItem.getSymbolName(), query);

                if (!match)
                    items.add(new SymbolItem(false, symbolItem.getServiceId(), symbolItem.getSymbolId(), symbolItem.getSymbolName()));
            }
        }

        return items;
    }

    protected void filterSuggestions(String query) {
        // An empty query discards the stored reply, so the suggestion list becomes empty.
        if (query.isEmpty()) {
            symbolSource = null;
        }

        ArrayList<SymbolItem> items = buildSymbolItems(query);
        symbolItems = items;
        swapSuggestions(items);
    }

    @Override
    protected void onSymbolDataLoaded(SymbolTableReply data) {
        symbolSource = data;
        // Filters by the reply's tableName, which onOrderUpdated has already required to equal
        // queryText.
        ArrayList<SymbolItem> items = buildSymbolItems(symbolSource.tableName);
        symbolItems = items;
        swapSuggestions(items);
    }

    private ArrayList<String> getSortTerms()
    {
        ArrayList<String> terms = new ArrayList<>();
        // Sort term passed to searchSymbols in initViews.
        terms.add("CATEGORY_SIW");
        return terms;
    }

    /**
     * Holds a row's child views in the row's tag, so bindSuggestion does not look them up again on
     * every bind.
     */
    class ViewHolder {
        LinearLayout container;
        ImageView icon;
        TextView nameText;
        TextView idText;
    }

    protected View createSuggestionView(Context context, Cursor cursor, ViewGroup parent, LayoutInflater layoutInflater) {
        View itemView = layoutInflater.inflate(R.layout.mbkui_layout_view_search_symbol_sample, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.container = (LinearLayout) itemView.findViewById(ViewIds.linearLayout);
        viewHolder.icon = (ImageView) itemView.findViewById(ViewIds.imageView);
        viewHolder.nameText = (TextView) itemView.findViewById(ViewIds.textView_Name);
        viewHolder.idText = (TextView) itemView.findViewById(ViewIds.textView_ID);

        itemView.setTag(viewHolder);
        return itemView;
    }

    protected void bindSuggestion(View itemView, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) itemView.getTag();
        ScreenScaler screenScaler = ScreenScaler.getInstance(getContext());

        // Height and text sizes are scaled on every bind, including for recycled rows.
        viewHolder.container.getLayoutParams().height = screenScaler.scaleHeight(30.0);

        screenScaler.setTextViewSize(12.0, viewHolder.nameText);
        screenScaler.setTextViewSize(11.0, viewHolder.idText);

        // Reads the row back by the column order of SymbolItem.COLUMNS.
        SymbolItem suggestion = new SymbolItem(cursor);
        viewHolder.nameText.setText(suggestion.symbolName);
        viewHolder.idText.setText(suggestion.symbolId);

        // Record rows get the view icon, all others the search icon.
        int iconId = android.R.drawable.ic_menu_search;
        if (suggestion.isRecord)
            iconId = android.R.drawable.ic_menu_view;

        viewHolder.icon.setImageResource(iconId);
    }

    protected boolean onSuggestionClicked(Cursor suggestCursor) {
        SymbolItem symbolData = new SymbolItem(suggestCursor);

        // Rows made from plain search text are not reported. Returning false leaves the click to
        // SearchView's default handling.
        if (!symbolData.isSymbol)
            return false;

        if (symbolListener == null)
            return false;

        symbolListener.onSymbolSelected(symbolData.serviceId, symbolData.symbolId, symbolData.symbolName);
        return true;
    }

    @Override
    protected final void initViews() {
        // Nothing to filter or request before any text has been typed.
        if (queryText == null)
            return;

        filterSuggestions(queryText);

        // The reply comes back through onOrderUpdated, which passes it to onSymbolDataLoaded only
        // while the query is unchanged.
        serviceSession.searchSymbols(queryText, null, getSortTerms());
    }
}
