/*
 * Wraps an AppCompat SearchView whose suggestions come from subclasses. initViews(inflater) gives
 * the SearchView the hosting activity's searchable configuration, and initData attaches the query,
 * suggestion and focus listeners. Short ASCII input is filtered locally; other input goes to
 * forceAttach. Replies arriving through onOrderUpdated reach onSymbolDataLoaded only when their
 * tableName equals the current queryText. Subclasses pass SymbolItem lists to swapSuggestions,
 * which packs them into a MatrixCursor served by SuggestionsAdapter, whose rows the subclass
 * creates and binds.
 */
package melreRen.ui.searchView.symbol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.request.OrderInfo;
import com.midero.aBkManager.request.SymbolTableReply;

import androidx.appcompat.view.CollapsibleActionView;

import java.util.ArrayList;

import melreRen.base.MBkUIView;

@SuppressLint("NewApi")
public abstract class SymbolSearchView extends MBkUIView implements CollapsibleActionView {

    /**
     * The view's context cast to Activity, so this view must be placed in an Activity.
     */
    private Activity activity;
    private SearchableInfo searchableInfo;
    private SearchView searchView;
    private SuggestionsAdapter suggestionsAdapter;
    /**
     * Latest query text. Subclasses read it, and onOrderUpdated compares replies against it.
     */
    protected String queryText;
    /**
     * Set by setSearchMenuItem; until then collapseSearch does nothing.
     */
    private MenuItem searchMenuItem;

    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        public boolean onQueryTextChange(String text) {
            queryText = text;

            // Calls forceAttach when the text's byte length in the default charset differs from
            // its character count, as with non-ASCII text, or when it has 3 or more characters.
            // Otherwise it filters locally: "ab" is filtered, "abc" calls forceAttach.
            if (text.getBytes().length != queryText.length() || 3 <= queryText.length())
                forceAttach();
            else
                filterSuggestions(queryText);

            return true;
        }

        public boolean onQueryTextSubmit(String query) {
            // Goes to an overridable hook whose default returns false, which leaves the submit to
            // SearchView.
            return SymbolSearchView.this.onQueryTextSubmit2(query);
        }
    };


    private SearchView.OnSuggestionListener suggestionListener = new SearchView.OnSuggestionListener() {
        public boolean onSuggestionSelect(int index) {
            // Returning false leaves selection to SearchView's default handling.
            return false;
        }

        public boolean onSuggestionClick(int index) {
            // CursorAdapter.getItem returns the adapter's cursor moved to the clicked row.
            Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(index);
            return onSuggestionClicked(cursor);
        }
    };


    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View view, boolean state) {
            // Only losing focus collapses the search.
            if (true == state)
                return;

            collapseSearch();
        }
    };

    protected boolean onQueryTextSubmit2(String query) {

        return false;
    }

    @Override
    public final void onOrderUpdated(OrderInfo info) {
        // Drops anything that is not a symbol table reply, and any reply for text other than the
        // current queryText, such as one for an earlier keystroke.
        if (!(info instanceof SymbolTableReply)) return;
        SymbolTableReply data = (SymbolTableReply) info;
        if (!data.tableName.equals(SymbolSearchView.this.queryText))
            return;

        onSymbolDataLoaded(data);
    }

    @Override
    public void onRefreshData() {
    }

    @Override
    protected final void onDataLoaded() {
    }

    @Override
    public final void onActionViewCollapsed() {
        searchView.onActionViewCollapsed();
    }

    @Override
    public final void onActionViewExpanded() {
        searchView.onActionViewExpanded();
    }

    public SymbolSearchView(Context context) {
        super(context);
        inflateLayout();
    }

    public SymbolSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    protected abstract boolean onSuggestionClicked(Cursor suggestCursor);

    protected abstract void filterSuggestions(String query);

    protected abstract void onSymbolDataLoaded(SymbolTableReply data);

    @Override
    protected final int getLayoutResourceId() {
        return R.layout.mbkui_layout_view_search_symbol;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected final void initViews(LayoutInflater inflater) {
        activity = ((Activity) getContext());
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        // Looks up the searchable configuration for the hosting activity's component, which the
        // SearchView then uses.
        searchableInfo = searchManager.getSearchableInfo(activity.getComponentName());

        searchView = (SearchView) findViewById(ViewIds.searchView);
        searchView.setSearchableInfo(searchableInfo);
    }

    @Override
    protected final void initListeners() {

    }

    @Override
    protected final void initData() {
        // The listeners are attached only after initViews(inflater) has found searchView.
        searchView.setOnQueryTextListener(queryListener);
        searchView.setOnSuggestionListener(suggestionListener);
        searchView.setOnQueryTextFocusChangeListener(focusListener);
    }

    protected void configureSearchView(ScreenScaler screenScaler, SearchView searchView) {
    }

    @Override
    protected final void setTextSizeAndLayoutParams(ScreenScaler screenScaler) {
        // AppCompat's text field inside the SearchView. Unit 0 is TypedValue.COMPLEX_UNIT_PX, so
        // the scaled value is used as pixels.
        int id = androidx.appcompat.R.id.search_src_text;
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(id);
        searchTextView.setTextSize(0, screenScaler.scale(12.0));

        screenScaler.scaleView(searchView);
        // Subclass hook, run after the base scaling.
        configureSearchView(screenScaler, searchView);
    }

    protected abstract void bindSuggestion(View itemView, Context context, Cursor data);

    protected abstract View createSuggestionView(Context context, Cursor cursor, ViewGroup parent, LayoutInflater layoutInflater);

    private class SuggestionsAdapter extends androidx.cursoradapter.widget.CursorAdapter {

        public SuggestionsAdapter(Cursor cursor) {
            // autoRequery false: the cursor is a fixed MatrixCursor that swapSuggestions replaces.
            super(activity, cursor, false);
        }

        @Override
        public void bindView(View itemView, Context context, Cursor cursor) {
            // Skips binding when either the view or the cursor is missing.
            if (itemView == null)
                return;

            if (cursor == null)
                return;

            bindSuggestion(itemView, context, cursor);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return createSuggestionView(context, cursor, parent, layoutInflater);
        }
    }

    protected final void swapSuggestions(ArrayList<SymbolItem> items) {
        // The list index becomes "_id", so ids are 0..n-1 in list order.
        MatrixCursor cursor = new MatrixCursor(SymbolItem.COLUMNS);

        for (int i = 0; i < items.size(); i++) {
            Object[] row = items.get(i).toRow(i);
            cursor.addRow(row);
        }

        // A new adapter is made for every list rather than swapping the cursor on the old one.
        suggestionsAdapter = new SuggestionsAdapter(cursor);
        searchView.setSuggestionsAdapter(suggestionsAdapter);
        suggestionsAdapter.notifyDataSetChanged();
    }

    protected final void collapseSearch() {
        if (searchMenuItem == null)
            return;

        searchMenuItem.collapseActionView();
    }

    protected final String formatSuggestionText(SymbolItem symbol) {
        if (!symbol.isSymbol)
            return symbol.symbolName;

        // A name of "-" shows only the id.
        if (symbol.symbolName.equals("-"))
            return symbol.symbolId;

        String symbolText = "";

        // For services 16 and 122, ids starting with "#" show only the name; other ids show the
        // name and then the id on a second line.
        if (16 == symbol.serviceId || 122 == symbol.serviceId) {
            if (symbol.symbolId.startsWith("#"))
                symbolText = symbol.symbolName;
            else
                symbolText = symbol.symbolName + "\n" + symbol.symbolId;
        } else if (1 == symbol.serviceId) {
            //ids ending in "&", "@" or "00" move only the last two characters of the name to the second line
            int splitIndex = symbol.symbolName.length() - 4;
            if (true == symbol.symbolId.endsWith("&")) {
                splitIndex = symbol.symbolName.length() - 2;
            } else if (true == symbol.symbolId.endsWith("@") || true == symbol.symbolId.endsWith("00")) {
                splitIndex = symbol.symbolName.length() - 2;
            }
            // Example: name "ABCDEFGH" (8 chars) gives 4, so "ABCD" and "EFGH"; with an id ending
            // "&" it gives 6, so "ABCDEF" and "GH". If the index falls outside the name, for
            // example a 4-char name giving 0, the name stays on one line.
            if ((0 < splitIndex) && (splitIndex < symbol.symbolName.length())) {
                String upperPart = symbol.symbolName.substring(0, splitIndex);
                String lowwerPart = symbol.symbolName.substring(splitIndex);
                symbolText = upperPart + "\n" + lowwerPart;
            } else {
                symbolText = symbol.symbolName;
            }
        } else if (109 == symbol.serviceId) {
            String space = ";";
            // Splits at the first ";" and keeps the semicolon at the start of the second line, so
            // "AB;CD" becomes "AB" and ";CD".
            int splitIndex = symbol.symbolName.indexOf(space);
            String upperPart = symbol.symbolName.substring(0, splitIndex);
            String lowwerPart = symbol.symbolName.substring(splitIndex);
            symbolText = upperPart + "\n" + lowwerPart;
        } else if (15 == symbol.serviceId || 31 == symbol.serviceId || 21 == symbol.serviceId || 22 == symbol.serviceId) {
            if (symbol.symbolId.startsWith("#")) {
                symbolText = symbol.symbolName;
            } else {
                symbolText = symbol.symbolName + "\n" + symbol.symbolId;
            }
        } else {
            // Other services show only the name.
            symbolText = symbol.symbolName;
        }

        return symbolText;
    }

    /**
     * Uses the same per-service rules as formatSuggestionText, but returns the two lines
     * separately instead of joined with a newline.
     */
    protected String[] splitSuggestionText(SymbolItem symbol) {
        // The second entry stays "" when the text fits on one line.
        String[] lines = new String[]{"", ""};

        if (!symbol.isSymbol) {
            lines[0] = symbol.symbolName;
            return lines;
        }

        if (16 == symbol.serviceId || 122 == symbol.serviceId) {
            if (symbol.symbolId.startsWith("#")) {
                lines[0] = symbol.symbolName;
            } else {
                lines[0] = symbol.symbolName;
                lines[1] = symbol.symbolId;
            }
        } else if (1 == symbol.serviceId) {
            //ids ending in "&", "@" or "00" move only the last two characters of the name to the second line
            int splitIndex = symbol.symbolName.length() - 4;
            if (true == symbol.symbolId.endsWith("&")) {
                splitIndex = symbol.symbolName.length() - 2;
            } else if (true == symbol.symbolId.endsWith("@") || true == symbol.symbolId.endsWith("00")) {
                splitIndex = symbol.symbolName.length() - 2;
            }
            if ((0 < splitIndex) && (splitIndex < symbol.symbolName.length())) {
                lines[0] = symbol.symbolName.substring(0, splitIndex);
                lines[1] = symbol.symbolName.substring(splitIndex);
            } else {
                lines[0] = symbol.symbolName;
            }
        } else if (109 == symbol.serviceId) {
            String space = ";";
            int splitIndex = symbol.symbolName.indexOf(space);
            lines[0] = symbol.symbolName.substring(0, splitIndex);
            lines[1] = symbol.symbolName.substring(splitIndex);
        } else if (15 == symbol.serviceId || 31 == symbol.serviceId || 21 == symbol.serviceId || 22 == symbol.serviceId) {
            if (symbol.symbolId.startsWith("#")) {
                lines[0] = symbol.symbolName;
            } else {
                lines[0] = symbol.symbolName;
                lines[1] = symbol.symbolId;
            }
        } else {
            lines[0] = symbol.symbolName;
        }

        return lines;
    }

    public void setSearchMenuItem(MenuItem menuItem) {
        searchMenuItem = menuItem;
    }

    /**
     * For ACTION_SEARCH, puts the query into the SearchView without submitting it and into
     * queryText, then returns true. Any other action returns false so the caller can handle it.
     */
    protected final boolean handleSearchIntent(Intent intent) {
        String action = intent.getAction();

        if (!Intent.ACTION_SEARCH.equals(action))
            return false;

        String query = intent.getStringExtra(SearchManager.QUERY);
        searchView.setQuery(query, false);
        queryText = query;

        return true;
    }
}
