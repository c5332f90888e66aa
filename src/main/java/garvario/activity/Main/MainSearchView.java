/*
 * Symbol search box that filters a cached symbol-table reply into suggestion rows and passes row
 * actions to a SearchListener. Typed text goes through filterSuggestions, which matches against
 * the cached reply locally. initViews also asks serviceSession for symbols, and when a reply
 * arrives onSymbolDataLoaded replaces the cache and filters again. createSuggestionView builds
 * each row and stores a ViewHolder in its tag, which bindSuggestion reads back to fill text, icons
 * and buttons. Callers install a listener with setListener and must feed search intents to the
 * IntentHandler it returns.
 */
package garvario.activity.Main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.SymbolTableReply;

import app.account.AppSettings;
import app.account.PortfolioGroupProvider;
import app.common.model.SymbolInfo;
import app.layout.ScreenScaler;

import java.util.ArrayList;

import melreRen.ui.searchView.symbol.SymbolItem;
import melreRen.ui.searchView.symbol.SymbolSearchView;

public class MainSearchView extends SymbolSearchView {
	public interface IntentHandler {
		boolean onSearchIntent(Intent intent);
	}
    public interface SearchListener {
        void onItemSelected(int serviceId, String symbolId, String symbolName);
        void onOrderClicked(int serviceId, String symbolId, String symbolName);
        void onAddClicked(byte symbolType, String symbolId, String symbolName);
    }

    public MainSearchView(Activity activity) {
        super(activity);
        this.activity = activity;
    }
    /**
     * When inflated with a non-Activity context, activity stays null and onQueryTextSubmit2 then
     * skips hiding the keyboard.
     */
    public MainSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Activity) this.activity = (Activity) context;
    }
    
    /**
     * Records the query as a search keyword in the main config before handing the intent to
     * handleSearchIntent.
     */
    private IntentHandler intentHandler = new IntentHandler() {
		@Override
		public boolean onSearchIntent(Intent intent) {
			// Any intent other than ACTION_SEARCH returns false without touching the config.
			if (!Intent.ACTION_SEARCH.equals(intent.getAction())) return false;
			String query = intent.getStringExtra(SearchManager.QUERY);

			PortfolioGroupProvider config = (PortfolioGroupProvider) AppSettings.getInstance2(getContext()).getMainConfig();
			config.addSearchKeyword(query);
			
			return MainSearchView.this.handleSearchIntent(intent);
		}  	
    };
    /**
     * Case-insensitive substring test on both id and name; a row is kept if either contains the
     * query, so an empty query keeps every row.
     */
    private boolean doesNotMatch(String symbolId, String symbolName, String query) {
        @SuppressLint("DefaultLocale")
        String lowerCaseQuery = query.toLowerCase();
        return !symbolId.toLowerCase().contains(lowerCaseQuery)
            && !symbolName.toLowerCase().contains(lowerCaseQuery);
    }

    public static void hideKeyboard(Activity activity) {  
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);  
        View view = activity.getCurrentFocus();
        // With nothing focused, a throwaway View gives a non-null object to read a window token
        // from, so the next call cannot hit a null reference.
        if (view == null) view = new View(activity);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);  
    }


    /**
     * Last symbol-table reply received; cleared when the query becomes empty, which makes
     * buildResults return an empty list.
     */
    private SymbolTableReply quote;
    /**
     * Builds a fresh list each call from the cached reply, e.g. query "ab" keeps a symbol with id
     * "XAB" or name "Abc". Rows are built with a false first argument.
     */
    private ArrayList<SymbolItem> buildResults(String query) {
        ArrayList<SymbolItem> result = new ArrayList<>();
        if (null != quote) {
			ArrayList<SymbolObj> items = quote.symbolList;
        	for (SymbolObj item : items) {
        		if (doesNotMatch(item.getSymbolId(), item.getSymbolName(), query)) continue;
                result.add(new SymbolItem(
                        false,
                        item.getServiceId(),
                        item.getSymbolId(),
                        item.getSymbolName()));
			}
        }
        return result;
    }

    private void updateNameLayout(ViewHolder lines) {
		RelativeLayout.LayoutParams lp;
        // An empty id line leaves the name alone in the row, so it is centred vertically;
        // otherwise the centring rule is removed by passing 0.
        if (lines.idText.getText().toString().isEmpty()) {
        	lp = (RelativeLayout.LayoutParams) lines.nameText.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            lp = (RelativeLayout.LayoutParams) lines.nameText.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);        	
        }
        // Setting the params back is what applies the changed rule to the view.
        lines.nameText.setLayoutParams(lp);
    }

    private ArrayList<String> getSortTerms() {
        ArrayList<String> sortTerms = new ArrayList<>();
        sortTerms.add("CATEGORY_SIW");
        return sortTerms;
    }

    
	private Activity activity;
    private SearchListener listener;
    /**
     * Holds the list last passed to swapSuggestions.
     */
    private ArrayList<SymbolItem> results;

    /**
     * The listener is stored for the row buttons and clicks; the returned handler must receive the
     * activity's search intents for keywords to be recorded.
     */
    public IntentHandler setListener(SearchListener listener) {
        this.listener = listener;
        return intentHandler;
    }


    /**
     * Created once per row view in createSuggestionView and kept in the view's tag so
     * bindSuggestion avoids repeated findViewById lookups.
     */
    class ViewHolder {
        ImageView icon;
        TextView idText;
        TextView nameText;
        ImageButton orderButton;
        ImageButton addButton;
    }

	@Override
	protected final void initViews() {
		// queryText comes from the superclass; without it there is nothing to filter or search.
		if (null == queryText) return;

		// Shows local matches first; the remote search below answers later through
		// onSymbolDataLoaded.
		filterSuggestions(queryText);
        byte[] targetService = getSearchTarget();
        ArrayList<String> targetType = getSortTerms();
        serviceSession.searchSymbols(queryText, targetService, targetType);
	}

	protected byte[] getSearchTarget() {
        // A new six-byte array per call: five fixed bytes, then the platform code cast to byte,
        // which keeps only its low 8 bits.
        byte[] serviceType = new byte[6];
        serviceType[0] = (byte) 0x10;
        serviceType[1] = (byte) 0x01;
        serviceType[2] = (byte) 'm';
        serviceType[3] = (byte) 'z';
        serviceType[4] = (byte) 0x0F;
        serviceType[5] = (byte) AppSettings.getInstance2(getContext()).getPlatformCode();
        return serviceType;
    }
    
	@Override
	protected boolean onQueryTextSubmit2(String query) {
        if (null != activity) hideKeyboard(activity);
		// Consumes the submit after hiding the keyboard, so the superclass submit handling does
		// not run.
		forceAttach();
		return true;
	}

    @Override
    protected void bindSuggestion(View view, Context context, final Cursor cursor) {
        ViewHolder lines = (ViewHolder) view.getTag();
        final SymbolItem item = new SymbolItem(cursor);

        // Index 0 holds the name and index 1 the id text.
        String[] suggestionText = splitSuggestionText(item);
        lines.nameText.setText(suggestionText[0]);
        lines.idText.setText(suggestionText[1]);
        updateNameLayout(lines);
        // Rows with service id 122 use the special text colour, all others the normal one.
        if (122 == item.serviceId) {
            lines.nameText.setTextColor(renvaTra.style.QuoteColors.specialTextColor);
            lines.idText.setTextColor(renvaTra.style.QuoteColors.specialTextColor);
        } else {
            lines.nameText.setTextColor(renvaTra.style.QuoteColors.normalTextColor);
            lines.idText.setTextColor(renvaTra.style.QuoteColors.normalTextColor);
        }

        // Listeners are set again on every bind because row views are reused, so each click must
        // act on the item captured here.
        lines.orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == listener) return;

                listener.onOrderClicked(item.serviceId, item.symbolId, item.symbolName);
                collapseSearch();
            }
        });
        lines.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == listener) return;

                // The service id is narrowed to a byte to fit the listener's signature.
                listener.onAddClicked((byte)item.serviceId, item.symbolId, item.symbolName);
                collapseSearch();
            }
        });
        
        // Saved records show the view icon when they are symbols and the history icon otherwise;
        // rows that are not records show the search icon.
        if (item.isRecord) {
            if (item.isSymbol) {
                lines.icon.setImageResource(android.R.drawable.ic_menu_view);
            } else {
                lines.icon.setImageResource(android.R.drawable.ic_menu_recent_history);
            }
        } else {
            lines.icon.setImageResource(R.drawable.mbkui_icon_action_bar_search);
        }
        
        // The order button appears only for symbols whose id does not start with "#"; INVISIBLE
        // keeps its space so row layout does not shift.
        if (item.isSymbol && !item.symbolId.startsWith("#")) {
        	lines.orderButton.setVisibility(View.VISIBLE);
        } else {
        	lines.orderButton.setVisibility(View.INVISIBLE);
        }
        if (item.isSymbol) {
        	lines.addButton.setVisibility(View.VISIBLE);
        } else {
        	lines.addButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected View createSuggestionView(Context context, Cursor cursor, ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.garvario_layout_activity_main_search, parent, false);

        final ViewHolder lines = new ViewHolder();
        lines.icon = (ImageView) view.findViewById(R.id.imageView);
        lines.nameText = (TextView) view.findViewById(R.id.textView_Name);
        lines.idText = (TextView) view.findViewById(R.id.textView_Id);
        lines.orderButton = (ImageButton) view.findViewById(R.id.imageButton_Order);
        lines.addButton = (ImageButton) view.findViewById(R.id.imageButton_Add);

        ScreenScaler scaler = ScreenScaler.getInstance(getContext());
        // Scales the root, icon, buttons and text sizes of the new row.
        scaler.scaleView(view.findViewById(R.id.relativeLayout_Root));
        scaler.scaleView(lines.icon);
        scaler.scaleView(lines.addButton);
        scaler.scaleView(lines.orderButton);
        scaler.scaleTextView(lines.nameText);
        scaler.scaleTextView(lines.idText);

        view.setTag(lines);
        return view;
    }

    @Override
    protected void filterSuggestions(String query) {
    	if (query.isEmpty()) quote = null;
    	// An empty query first drops the cached reply, so the list shown becomes empty.
    	swapSuggestions(results = buildResults(query));
    }

    @Override
    protected void onSymbolDataLoaded(SymbolTableReply data) {
    	quote = data;
    	// The reply's tableName is used as the filter text, not the current contents of the box.
    	swapSuggestions(results = buildResults(data.tableName));
    }
    
	@Override
	protected boolean onSuggestionClicked(final Cursor cursor) {
        final SymbolItem item = new SymbolItem(cursor);
        // Non-symbol rows and a missing listener return false, leaving the click unhandled and the
        // config unchanged.
        if (!item.isSymbol) return false;

        if (null == listener) return false;
        
        PortfolioGroupProvider config = (PortfolioGroupProvider) AppSettings.getInstance2(getContext()).getMainConfig();
        // The symbol is saved to the config before the listener is told, so the listener already
        // sees it stored.
        config.addStockItem(new SymbolInfo(item.serviceId, item.symbolId, item.symbolName));
        
        listener.onItemSelected(item.serviceId, item.symbolId, item.symbolName);
        collapseSearch();
        return true;
	}

}
