/*
 * Shows a symbol search box whose suggestions come from filtering a locally held symbol table by
 * substring. initViews filters the current query at once and then asks the service session for new
 * suggestions. When a SymbolTableReply arrives, onSymbolDataLoaded stores it and filters again,
 * and swapSuggestions hands each resulting SymbolItem list to the suggestion list. Rows are built
 * once in createSuggestionView with a SearchRowHolder tag, then rebound in bindSuggestion, which
 * wires the order and add buttons to the SearchListener. Tapping a symbol saves it to the
 * portfolio group, notifies the listener and collapses the search; symbolData is the state these
 * steps share.
 */
package garvario.activity.Category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.AppSettings;
import app.account.PortfolioGroupProvider;
import app.common.model.SymbolInfo;
import app.layout.ScreenScaler;

import util.log.Logger;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.SymbolTableReply;

import java.util.ArrayList;

import melreRen.ui.searchView.symbol.SymbolItem;
import melreRen.ui.searchView.symbol.SymbolSearchView;

import renvaTra.style.QuoteColors;

class CategorySearchView extends SymbolSearchView {

    /*
    取資料			initViews()

    資料下來		onSymbolDataLoaded()
    切換交易標的	onSuggestionClicked()
    關閉搜尋窗	collapseSearch()

     */

    public interface SearchListener {
        /**
         * Called from onSuggestionClicked, after the tapped symbol has been added to the portfolio
         * group.
         */
        void onSuggestionSelected(int serviceId, String symbolId, String symbolName);
        /**
         * Called by a row's order button, just before the search collapses.
         */
        void onOrderSymbol(int serviceId, String symbolId, String symbolName);
        /**
         * Called by a row's add button; the caller casts the item's int service id down to a byte
         * for this parameter.
         */
        void onAddSymbol(byte serviceCode, String symbolId, String symbolName);
    }

    /**
     * Caches a row's child views so rebinding skips lookups; createSuggestionView stores it as the
     * row's tag and bindSuggestion casts the tag back.
     */
    class SearchRowHolder {
        ImageView icon;
        TextView nameView;
        TextView idView;
        ImageButton orderButton;
        ImageButton addButton;
    }

    /**
     * Table that filterSymbols scans; while it is null every filter returns an empty list.
     */
    private SymbolTableReply symbolData = null;

    private SearchListener listener = null;
    /**
     * Last list passed to swapSuggestions.
     */
    private ArrayList<SymbolItem> filteredItems = null;

    public CategorySearchView(Context context) {
        super(context);
    }

    public CategorySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lowercases both sides and returns true only when the query appears in neither the id nor the
     * name; for example, query "tx" matches id "WTXO". An empty query is contained in every
     * string, so it matches all symbols.
     */
    @SuppressLint("DefaultLocale")
    private boolean doesNotMatch(String symbolId, String symbolName, String query) {
        return !symbolId.toLowerCase().contains(query.toLowerCase()) &&
                !symbolName.toLowerCase().contains(query.toLowerCase());
    }

    /**
     * Returns a new list, never null, so swapSuggestions always gets a list; matching symbols keep
     * their table order and each becomes a SymbolItem whose first constructor argument is false.
     */
    private ArrayList<SymbolItem> filterSymbols(String filterKeywords) {
        ArrayList<SymbolItem> result = new ArrayList<>();

        if (null == symbolData)
            return result;

        for (SymbolObj symbolObj : symbolData.symbolList) {
            String symbolId = symbolObj.getSymbolId();
            String symbolName = symbolObj.getSymbolName();
            if (true == doesNotMatch(symbolId, symbolName, filterKeywords))
                continue;

            SymbolItem symbolItem = new SymbolItem(false, symbolObj.getServiceId(), symbolObj.getSymbolId(), symbolObj.getSymbolName());
            result.add(symbolItem);
        }

        return result;
    }

    private void updateRowAlignment(SearchRowHolder rowHolder) {
        // When a symbol id is displayed, the symbol name is no longer centered vertically;
        // otherwise it is centered vertically.
        RelativeLayout.LayoutParams params;
        // An id that is non-empty and does not start with "#" moves the name off center; an empty
        // or "#"-prefixed id keeps it centered. addRule with 0 removes the CENTER_VERTICAL rule.
        final String idFormat = "#";
        if (false == rowHolder.idView.getText().toString().isEmpty() &&
                false == rowHolder.idView.getText().toString().startsWith(idFormat)) {
            //-- VERTICAL_TOP
            params = (RelativeLayout.LayoutParams) rowHolder.nameView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        } else {
            //-- VERTICAL_CENTER
            params = (RelativeLayout.LayoutParams) rowHolder.nameView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        // Reassigning the params is what makes the changed rule take effect in the next layout.
        rowHolder.nameView.setLayoutParams(params);
    }

    private ArrayList<String> getSortTerms() {
        ArrayList<String> sortTerms = new ArrayList<>();
        // This single sort term is what requestSuggestions receives from initViews.
        sortTerms.add("CATEGORY_SIW");
        return  sortTerms;
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void initViews() {
        // Without a query there is nothing to filter or request.
        if (null == queryText)
            return;

        //-- To display any suggestions immediately
        filterSuggestions(queryText);

        //-- To get new search suggestions
        serviceSession.requestSuggestions(queryText, getSearchTarget(), getSortTerms());
    }

    /**
     * The last target byte is the platform code from AppSettings; the other values are passed
     * through as they stand.
     */
    protected byte[] getSearchTarget() {
        return new byte[]{16, 1, 109, 122, 15, AppSettings.getInstance(this.getContext()).getPlatformCode()};
    }

    @Override
    protected boolean onQueryTextSubmit2(String query) {
        // Submitting only closes the search; returning true reports the submit as handled.
        collapseSearch();
        return true;
    }

    @Override
    protected void bindSuggestion(View itemView, Context context, Cursor cursor) {
        // The tag must be the SearchRowHolder set in createSuggestionView, or this cast fails.
        SearchRowHolder rowHolder = (SearchRowHolder) itemView.getTag();
        final SymbolItem item = new SymbolItem(cursor);
        // Index 0 holds the name text and index 1 the id text.
        String[] suggestionTexts = splitSuggestionText(item);
        String nameText = suggestionTexts[0];
        String idText = suggestionTexts[1];
        rowHolder.nameView.setText(nameText);
        rowHolder.idView.setText(idText);
        // Runs after idView gets its text, because updateRowAlignment decides from that text.
        updateRowAlignment(rowHolder);

        // Service id 15 highlights the name only, 122 gives both texts the accent color, and any
        // other id uses default colors; each branch sets both views because rows are reused.
        if (15 == item.serviceId) {
            rowHolder.nameView.setTextColor(QuoteColors.highlightText);
            rowHolder.idView.setTextColor(QuoteColors.defaultText);
        } else if (122 == item.serviceId) {
            rowHolder.nameView.setTextColor(QuoteColors.accentText);
            rowHolder.idView.setTextColor(QuoteColors.accentText);
        } else {
            rowHolder.nameView.setTextColor(QuoteColors.defaultText);
            rowHolder.idView.setTextColor(QuoteColors.defaultText);
        }

        // Listeners are reassigned on every bind because a recycled row must act on its current
        // item; with no listener set, the tap does nothing and the search stays open.
        rowHolder.orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == listener)
                    return;

                listener.onOrderSymbol(item.serviceId, item.symbolId, item.symbolName);
                collapseSearch();
            }
        });

        rowHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == listener)
                    return;

                listener.onAddSymbol((byte) item.serviceId, item.symbolId, item.symbolName);
                collapseSearch();
            }
        });

        // Set Icon
        if (item.isRecord) {
            if (item.isSymbol) {
                rowHolder.icon.setImageResource(android.R.drawable.ic_menu_view);
            } else {
                rowHolder.icon.setImageResource(android.R.drawable.ic_menu_recent_history);
            }
        } else {
            rowHolder.icon.setImageResource(R.drawable.mbkui_icon_action_bar_search);
        }

        // The order button is hidden for non-symbols and "#"-prefixed ids, while the add button is
        // hidden only for non-symbols.
        if ((false == item.isSymbol) || (true == item.symbolId.startsWith("#"))) {
            rowHolder.orderButton.setVisibility(View.GONE);
        } else {
            rowHolder.orderButton.setVisibility(View.VISIBLE);
        }

        if (false == item.isSymbol) {
            rowHolder.addButton.setVisibility(View.GONE);
        } else {
            rowHolder.addButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View createSuggestionView(Context context, Cursor cursor, ViewGroup parent, LayoutInflater inflater) {
        int layoutId = R.layout.garvario_layout_activity_main_search;
        // attachToRoot is false because the list adapter attaches the row itself; scaling happens
        // once per created row, not on every bind.
        View itemView = inflater.inflate(layoutId, parent, false);
        SearchRowHolder rowHolder = new SearchRowHolder();
        rowHolder.icon = (ImageView) itemView.findViewById(R.id.imageView);
        rowHolder.nameView = (TextView) itemView.findViewById(R.id.textView_Name);
        rowHolder.idView = (TextView) itemView.findViewById(R.id.textView_Id);
        rowHolder.orderButton = (ImageButton) itemView.findViewById(R.id.imageButton_Order);
        rowHolder.addButton = (ImageButton) itemView.findViewById(R.id.imageButton_Add);
        ScreenScaler scaler = ScreenScaler.getInstance(getContext());
        scaler.scaleView(itemView.findViewById(R.id.relativeLayout_Root));
        scaler.scaleView(rowHolder.icon);
        scaler.scaleView(rowHolder.addButton);
        scaler.scaleView(rowHolder.orderButton);
        scaler.scaleTextView(rowHolder.nameView);
        scaler.scaleTextView(rowHolder.idView);
        itemView.setTag(rowHolder);

        return itemView;
    }

    @Override
    protected void filterSuggestions(String filterKeywords) {
        // An empty query drops the stored table, so filterSymbols returns an empty list until new
        // data arrives.
        if (true == filterKeywords.isEmpty())
            symbolData = null;

        //-- Swap new suggestions to view.
        filteredItems = filterSymbols(filterKeywords);
        swapSuggestions(filteredItems);
    }

    @Override
    protected void onSymbolDataLoaded(SymbolTableReply symbolData) {
        // Stored first because filterSymbols reads the field; filtering then uses the reply's
        // tableName, not the typed query.
        this.symbolData = symbolData;

        //-- Swap new suggestions to view.
        filteredItems = filterSymbols(symbolData.tableName);
        swapSuggestions(filteredItems);
    }

    @Override
    protected boolean onSuggestionClicked(Cursor cursor) {
        // Returning false for a non-symbol or a missing listener leaves the click to the base
        // class, without saving anything or collapsing.
        final SymbolItem item = new SymbolItem(cursor);

        if (false == item.isSymbol)
            return false;

        if (null == listener)
            return false;

        // The main config is cast to PortfolioGroupProvider to store the chosen symbol.
        PortfolioGroupProvider portfolioGroup = (PortfolioGroupProvider) AppSettings.getInstance(this.getContext()).getMainConfig();
        portfolioGroup.addStockItem(new SymbolInfo(item.serviceId, item.symbolId, item.symbolName));

        listener.onSuggestionSelected(item.serviceId, item.symbolId, item.symbolName);

        Logger.debug("RDLog", "AA onSuggestionClick");
        collapseSearch();
        return true;
    }

}
