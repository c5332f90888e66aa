/*
 * Provides a symbol search box for the stock overview. Typing first filters the last loaded symbol
 * table locally, then asks the service session for a remote search, and the reply comes back
 * through onSymbolDataLoaded. Matches are shown as suggestion rows. Clicking a symbol adds it to
 * the portfolio config, notifies the selection listener and collapses the search. The shared state
 * is symbolData and filteredItems, and the listener must be set before clicks can take effect.
 */
package garvario.activity.StockOverview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.model.SymbolInfo;
import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.SymbolTableReply;
import app.account.AppSettings;
import app.account.PortfolioGroupProvider;
import melreRen.ui.searchView.symbol.SymbolItem;
import melreRen.ui.searchView.symbol.SymbolSearchView;
import renvaTra.style.QuoteColors;

import java.util.ArrayList;

public class StockOverviewSearchView extends SymbolSearchView
{
    /**
     * Caches a row's three views so that bindSuggestion can skip view lookups;
     * createSuggestionView stores it as the view's tag.
     */
    class ResultViewHolder
    {
        ImageView icon;
        TextView nameView;
        TextView idView;
    }

    public interface OnSymbolSelectedListener
    {
        public void onSymbolSelected(int serviceId, String symbolId, String symbolName);
    }

    /**
     * Holds the latest list handed to swapSuggestions, rebuilt on each query change and each data
     * load.
     */
    private ArrayList<SymbolItem> filteredItems;
    /**
     * Holds the symbol table from the last reply; while it is null, filterSymbols returns an empty
     * list.
     */
    private SymbolTableReply symbolData;
    /**
     * While this is null, clicks on symbols are not handled and nothing is added to the portfolio.
     */
    private OnSymbolSelectedListener selectionListener;

    public StockOverviewSearchView(Context context) {
        super(context);
    }
    public StockOverviewSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectionListener(OnSymbolSelectedListener listener)
    {
        selectionListener = listener;
    }

    // -----------------------------------------------
    // Override
    // -----------------------------------------------
    @Override
    protected final void initViews()
    {
        // A null query returns before anything reaches serviceSession.
        if (queryText == null)
            return;
        // Local filtering runs first so matches from earlier data show at once, before the remote
        // reply arrives.
        filterSuggestions(queryText);
        serviceSession.searchSymbols(queryText, getSearchTarget(), getSortTerms());
    }
    /**
     * Six bytes, of which only the last depends on settings, taken from the platform code.
     */
    protected  byte[] getSearchTarget()
    {
        return new byte[] { (byte) 0x10, 0x01, 109, 122, 0x0f, AppSettings.getInstance2(getContext()).getPlatformCode() };
    }
    @Override
    protected boolean onQueryTextSubmit2(String query)
    {
        // Submitting the text selects no symbol; returning true marks the submit as handled.
        collapseSearch();
        return true;
    }
    @Override
    protected void bindSuggestion(View view, Context context, Cursor cursor)
    {
        ResultViewHolder holder = (ResultViewHolder)view.getTag();
        SymbolItem symbolItem = new SymbolItem(cursor);
        // words[0] fills the name view and words[1] the id view; an empty id changes the name
        // layout below.
        String[] words = splitSuggestionText(symbolItem);
        holder.nameView.setText(words[0]);
        holder.idView.setText(words[1]);
        updateNameLayout(holder);

        // Both branches set colours because row views are reused across bindings.
        if (122 == symbolItem.serviceId)
        {
            holder.nameView.setTextColor(QuoteColors.accentText);
            holder.idView.setTextColor(QuoteColors.accentText);
        }
        else
        {
            holder.nameView.setTextColor(QuoteColors.normalText);
            holder.idView.setTextColor(QuoteColors.normalText);
        }
        // Items not flagged as records get the search icon.
        if (symbolItem.isRecord)
        {
            boolean isSymbol = symbolItem.isSymbol;
            holder.icon.setImageResource(isSymbol? android.R.drawable.ic_menu_view : android.R.drawable.ic_menu_recent_history);
        }
        else
            holder.icon.setImageResource(R.drawable.mbkui_icon_action_bar_search);
    }
    @Override
    protected View createSuggestionView(Context context, Cursor cursor, ViewGroup parent, LayoutInflater inflater)
    {
        // Inflated with attachToRoot false because the caller attaches the row itself.
        View view = inflater.inflate(R.layout.garvario_layout_activity_stock_overview_search, parent, false);
        ResultViewHolder holder = new ResultViewHolder();
        holder.icon = (ImageView)view.findViewById(R.id.imageView);
        holder.nameView = (TextView)view.findViewById(R.id.textView_Name);
        holder.idView = (TextView)view.findViewById(R.id.textView_Id);
        // Scaling once at creation carries over when the row is reused.
        ScreenScaler scaler = ScreenScaler.getInstance(getContext());
        scaler.scaleLayout(view.findViewById(R.id.relativeLayout_Root));
        scaler.scaleLayout(holder.icon);
        scaler.scaleText(holder.nameView);
        scaler.scaleText(holder.idView);
        view.setTag(holder);
        return view;
    }

    @Override
    protected void filterSuggestions(String query)
    {
        // An empty query drops the cached table, so the filter yields an empty list and the
        // suggestions clear.
        if (query.isEmpty())
            symbolData = null;
        filteredItems = filterSymbols(query);
        swapSuggestions(filteredItems);
    }
    @Override
    protected void onSymbolDataLoaded(SymbolTableReply data)
    {
        symbolData = data;
        // Filters the new table using the reply's tableName as the query text.
        filteredItems = filterSymbols(data.tableName);
        swapSuggestions(filteredItems);
    }
    @Override
    protected boolean onSuggestionClicked(Cursor selectedCursor)
    {
        SymbolItem symbol = new SymbolItem(selectedCursor);
        // Rows that are not symbols, and clicks with no listener set, return false with no side
        // effects.
        if (!symbol.isSymbol)
            return false;
        if (null == selectionListener)
            return false;
        AppSettings settings = AppSettings.getInstance2(getContext());
        // The cast requires the main config to be a PortfolioGroupProvider; any other type throws
        // ClassCastException.
        PortfolioGroupProvider provider = (PortfolioGroupProvider) settings.getMainConfig();
        // The symbol is stored before the listener runs, so the listener already sees it in the
        // portfolio.
        provider.addStockItem(new SymbolInfo(symbol.serviceId, symbol.symbolId, symbol.symbolName));
        selectionListener.onSymbolSelected(symbol.serviceId, symbol.symbolId, symbol.symbolName);
        collapseSearch();
        return true;
    }

    // -----------------------------------------------
    // Private Method
    // -----------------------------------------------
    private ArrayList<SymbolItem> filterSymbols(String query)
    {
        ArrayList<SymbolItem> result = new ArrayList<>();
        if (symbolData != null)
        {
            // Keeps the reply's order and wraps each match in a new SymbolItem.
            for (SymbolObj symbol : symbolData.symbolList)
            {
                if (!isUnmatched(symbol.getSymbolId(), symbol.getSymbolName(), query))
                    result.add(new SymbolItem(false, symbol.getServiceId(), symbol.getSymbolId(), symbol.getSymbolName()));
            }
        }
        return result;
    }
    private void updateNameLayout(ResultViewHolder holder)
    {
        RelativeLayout.LayoutParams params;
        String idString = holder.idView.getText().toString();
        // A row with no id centres its name vertically; passing 0 below removes that rule again,
        // which reused rows need.
        if (idString.isEmpty())
        {
            params = (RelativeLayout.LayoutParams)holder.nameView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        else
        {
            params = (RelativeLayout.LayoutParams)holder.nameView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        }
        holder.nameView.setLayoutParams(params);
    }
    private ArrayList<String> getSortTerms()
    {
        ArrayList<String> terms = new ArrayList<String>();
        // The only sort term sent with each remote search.
        terms.add("CATEGORY_SIW");
        return terms;
    }
    private @SuppressLint("DefaultLocale")
    boolean isUnmatched(String symbolId, String symbolName, String constraint)
    {
        String lowerSymbolId = symbolId.toLowerCase();
        String lowerSymbolName = symbolName.toLowerCase();
        String lowerConstraint = constraint.toLowerCase();
        // Case-insensitive substring test on id or name, using the default locale. For example,
        // query "ab" matches id "XAB1". An empty constraint matches every symbol, because
        // contains("") is true.
        return (!lowerSymbolId.contains(lowerConstraint) && !lowerSymbolName.contains(lowerConstraint));
    }
}
