/*
 * Wraps an androidx SearchView in a view that suggests stock-trade symbols and reports the user's
 * choices. Some query text changes call applyQuery: non-ASCII text, three or more characters, or
 * an empty box. applyQuery asks the bound SymbolProvider for the current records and keeps those
 * whose symbol ID, name or order symbol ID contains the text, ignoring case. The matches go into a
 * MatrixCursor behind a new CursorAdapter, whose rows are built by newSuggestionView and filled by
 * bindSuggestion. Row buttons and suggestion clicks call the SearchListener, then collapse the
 * menu item given to setMenuItem.
 */
package garvario.activity.StkTrs.Search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.CollapsibleActionView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;

import app.account.AppSettings;
import app.account.PortfolioGroupProvider;
import app.common.model.SymbolInfo;
import app.layout.ScreenScaler;

import util.log.Logger;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import melreRen.base.MBkUIView;
import melreRen.ui.searchView.symbol.SymbolItem;

import renvaTra.style.QuoteColors;

import telbeVik.format.StkTrs.E_StkTrsResEnumType_GarvarioG;
import telbeVik.format.StkTrs.ResponseRecord;

/**
 * 股票交易下單的搜尋商品控制項
 * 透過 bindProvider(symbolProvider, listener) 設定商品來源與 listener；
 * 使用者選擇了商品、要下單、要加入自選股時，會呼叫 listener 對應的方法
 */
abstract public class StkTrsSymbolSearchView extends MBkUIView implements CollapsibleActionView {

	private Activity activity = null;
	private SearchableInfo searchableInfo = null;

	private SymbolProvider symbolProvider;
	private SearchListener searchListener;
	private ArrayList<ResponseRecord> symbols = null;
	private ArrayList<SearchSuggestion> suggestions = null;  //存放從 symbols 篩出，顯示給使用者看的結果

	/**
	 * Handed to the host by bindProvider so search intents can be forwarded. It saves the keyword
	 * in the portfolio config, then puts it into the search box without submitting.
	 */
	private IntentHandler intentHandler = new StkTrsSymbolSearchView.IntentHandler() {
		@Override
		public boolean handleIntent(Intent intent) {
			if (!Intent.ACTION_SEARCH.equals(intent.getAction()))
				return false;

			String keyword = intent.getStringExtra(SearchManager.QUERY);
			
			PortfolioGroupProvider provider = (PortfolioGroupProvider) AppSettings.getInstance2(getContext()).getMainConfig();
			provider.addSearchKeyword(keyword);
			return StkTrsSymbolSearchView.this.handleSearchIntent(intent);
		}
	};

	public interface IntentHandler {
		public boolean handleIntent(Intent intent);
	}

	public interface SymbolProvider {
		ArrayList<ResponseRecord> getSymbols();
	}

	public interface SearchListener {
		void onSymbolSelected(int serviceId, String symbolId, String symbolName);
		void onPlaceOrder(int serviceId, String symbolId, String orderSymbolId, String symbolName);
		void onAddToWatchlist(byte serviceId, String symbolId, String symbolName);
	}

	public StkTrsSymbolSearchView(Context context) {
		super(context);
		this.inflateLayout();
	}

	public StkTrsSymbolSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.inflateLayout();
	}

	private MenuItem m_MenuItem;

	public void setMenuItem(MenuItem menuItem) {
		m_MenuItem = menuItem;
	}


	/**
	 * Must be called before any query arrives, since buildSuggestions calls symbolProvider without
	 * a null check. Every call returns the same handler instance.
	 */
	public IntentHandler bindProvider(SymbolProvider symbolProvider, SearchListener listener) {
		this.symbolProvider = symbolProvider;
		this.searchListener = listener;
		return intentHandler;
	}
	
	/**
	 * Each update builds a fresh cursor and adapter instead of changing the old ones. The list
	 * index becomes the _id, so three matches get ids 0, 1 and 2.
	 */
	private void updateSuggestions(ArrayList<SearchSuggestion> suggestions) {
		MatrixCursor cursor = new MatrixCursor(SearchSuggestion.COLUMNS);

		//for列舉後塞給 cursor 陣列中
		for (int i=0;i<suggestions.size();i++)
			cursor.addRow(suggestions.get(i).toRowValues(i));
		this.suggestionAdapter = new SuggestionAdapter(cursor);

		searchView.setSuggestionsAdapter(suggestionAdapter);
		suggestionAdapter.notifyDataSetChanged();
	}

	@SuppressLint("DefaultLocale")
	private boolean matchesQuery(String field, String q) {
		/*忽略大小寫的比對*/
		if (field == null || q.isEmpty())
			return false;
		// This is a substring test, not a prefix test: query "ab" matches the field "xAbc".
		return field.toUpperCase().contains(q.toUpperCase());
	}

	private ArrayList<SearchSuggestion> buildSuggestions(String q) {
		/*
		搜尋框的推薦商品群
		 */
		ArrayList<SearchSuggestion> suggestions = new ArrayList<SearchSuggestion>();

		//將最新的商品群更新到 symbols
		symbols = symbolProvider.getSymbols();
		// symbols is replaced from the provider on every call, so provider changes show on the
		// next qualifying keystroke.
		for (int i = 0; i < symbols.size(); ++i) {
			ResponseRecord rec = symbols.get(i);

			String symbolId = rec.getField(E_StkTrsResEnumType_GarvarioG.SymbolID);
			String symbolName = rec.getField(E_StkTrsResEnumType_GarvarioG.SymbolName);
			String orderSymbolId = rec.getField(E_StkTrsResEnumType_GarvarioG.OrderSymbolID);
			if (true == matchesQuery(symbolId, q) || true == matchesQuery(symbolName, q) || true == matchesQuery(orderSymbolId, q)) {  //允許使用者輸入 orderSymbolId 也能找到
				// Passing false makes isRecord false, so these rows always get the search icon.
				// The service ID is the platform code, not a value from the record.
				SearchSuggestion s = new SearchSuggestion(false, AppSettings.getInstance2(getContext()).getPlatformCode(), symbolId, orderSymbolId, symbolName);
				suggestions.add(s);
			}
		}
		return suggestions;
	}


	private void bindSuggestion(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// The row is rebuilt from the cursor on every bind, and this final copy is what the button
		// listeners capture.
		final SearchSuggestion suggestion = new SearchSuggestion(cursor);

		holder.nameText.setText(suggestion.symbolName);
		holder.idText.setText(suggestion.symbolId);

		// An ID starting with "#" hides the ID line and lets the name fill the row height. The
		// order button is hidden for such rows further down.
		if (suggestion.symbolId.startsWith("#")) {
			holder.idText.setVisibility(View.GONE);
			holder.nameText.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			holder.idText.setVisibility(View.VISIBLE);
			holder.nameText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		// 服務代碼 15 的商品名稱使用另一種顏色
		if (suggestion.serviceId == 15) {
			holder.nameText.setTextColor(QuoteColors.highlightText);
		} else {
			holder.nameText.setTextColor(QuoteColors.defaultText);
		}

		holder.orderButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (searchListener != null) {
					searchListener.onPlaceOrder(suggestion.serviceId, suggestion.symbolId, suggestion.orderSymbolId, suggestion.symbolName);
					collapseMenuItem();
				}
			}
		});

		holder.addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (searchListener != null) {
					// serviceId is narrowed to a byte, so values above 127 wrap; for example, 200
					// becomes -56.
					searchListener.onAddToWatchlist((byte) suggestion.serviceId, suggestion.symbolId, suggestion.symbolName);
					collapseMenuItem();
				}
			}
		});
		
		// Icon rules: a record that is a symbol gets ic_menu_view, any other record gets the
		// history icon, and anything else gets the search icon.
		if ( suggestion.isRecord ){
			holder.icon.setImageResource(suggestion.isSymbol ? android.R.drawable.ic_menu_view : android.R.drawable.ic_menu_recent_history);
		}
		else{
			holder.icon.setImageResource(R.drawable.mbkui_icon_action_bar_search);
		}
		
		if (suggestion.isSymbol && !suggestion.symbolId.startsWith("#")) {
			holder.orderButton.setVisibility(View.VISIBLE);
		} else {
			holder.orderButton.setVisibility(View.GONE);
		}
		
		// The add button shows for every symbol, including "#" IDs, unlike the order button.
		holder.addButton.setVisibility(suggestion.isSymbol ? View.VISIBLE : View.GONE);
	}

	private View newSuggestionView(Context context, Cursor cursor, ViewGroup parent, LayoutInflater inflater) {
		// Child views are looked up once per inflated row and stored in the tag for bindSuggestion
		// to reuse.
		View view = inflater.inflate(R.layout.cathayg_layout_activity_quote_stksrc_search, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.icon = (ImageView) view.findViewById(R.id.imageView);
		holder.nameText = (TextView) view.findViewById(R.id.textView_Name);
		holder.idText = (TextView) view.findViewById(R.id.textView_ID);
		holder.orderButton = (ImageButton) view.findViewById(R.id.imageButton_Order);
		holder.addButton = (ImageButton) view.findViewById(R.id.imageButton_Add);

		// 依螢幕縮放元件與字體
		ScreenScaler scaler = ScreenScaler.getInstance(getContext());
		scaler.scaleView(view.findViewById(R.id.relativeLayout_Root));
		scaler.scaleView(holder.icon);
		scaler.scaleView(holder.addButton);
		scaler.scaleView(holder.orderButton);
		scaler.scaleTextView(holder.nameText);
		scaler.scaleTextView(holder.idText);

		view.setTag(holder);
		return view;
	}
	
	private void applyQuery(String query) {
		// An empty query clears the list in place, or creates it on first use. updateSuggestions
		// then gets an empty cursor and the dropdown empties.
		if (true == query.isEmpty()) {
			if (suggestions != null)
				suggestions.clear();
			else
				suggestions = new ArrayList<SearchSuggestion>();
		} else {
			suggestions = buildSuggestions(query);
		}

		updateSuggestions(suggestions);
	}

	private boolean selectSuggestion(Cursor cursor) {
		// Returns false for non-symbol rows or when no listener is bound, which leaves the
		// SearchView's default handling in place. Otherwise it saves the symbol to the portfolio
		// config, notifies the listener and collapses the menu item.
		SymbolItem symbol = new SymbolItem(cursor);
		if (!symbol.isSymbol) {
			return false;
		}
		if (searchListener == null) {
			return false;
		}
		
		PortfolioGroupProvider provider = (PortfolioGroupProvider) AppSettings.getInstance2(getContext()).getMainConfig();
		provider.addStockItem(new SymbolInfo(symbol.serviceId, symbol.symbolId, symbol.symbolName));
		
		searchListener.onSymbolSelected(symbol.serviceId, symbol.symbolId, symbol.symbolName);
		collapseMenuItem();
		return true;
	}

	private final void collapseMenuItem() {
		// This is a no-op when setMenuItem was never called.
		if (m_MenuItem == null)
			return;
		m_MenuItem.collapseActionView();
	}

	public SearchView searchView;
	private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextChange(String newText) {
			Logger.debug("RDLOG", "onQueryTextChange " + newText);
			// 有中文、滿3個字以上或清空時才查詢
			if ( newText.getBytes().length != newText.length() || 3 <= newText.length() || newText.isEmpty() ) {
				applyQuery(newText);
			}
			return true;
		}
		@Override
		public boolean onQueryTextSubmit(String query) {
			applyQuery(query);
			// Returning false lets the SearchView go on with its default submit handling after the
			// list is rebuilt.
			return false;
		}
	};

	private SearchView.OnSuggestionListener suggestionListener = new SearchView.OnSuggestionListener() {
		// 當有選擇了自動提示的欄位後，所要做的事
		@Override
		public boolean onSuggestionClick(int position) {
			// The item is the current adapter's cursor, already moved to the clicked row.
			Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(position);
			return selectSuggestion(cursor);
		}
		@Override
		public boolean onSuggestionSelect(int position) {
			// A keyboard highlight does nothing extra, and false keeps the default behaviour.
			return false;
		}
	};

	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	};

	/**
	 * Expands the box with focus and empties both the EditText and the SearchView query; initViews
	 * calls it to start clean.
	 */
	public void resetQuery() {
		searchView.setFocusable(true);
		searchView.setIconified(false);
		searchView.requestFocusFromTouch();
		searchText.setText("");
		searchView.setQuery("", false);
	}

	/**
	 * setQuery changes the text, which reaches onQueryTextChange, so the usual filtering rules
	 * apply. Passing false means no submit happens.
	 */
	private final boolean handleSearchIntent(Intent intent) {
		if (!Intent.ACTION_SEARCH.equals(intent.getAction()))
			return false;
		String query = intent.getStringExtra(SearchManager.QUERY);
		searchView.setQuery(query, false);
		return true;
	}

	private ImageView closeButton;
	/**
	 * Replaces the close button's default action: it only clears the text and does not iconify the
	 * view.
	 */
	private View.OnClickListener clearListener = new View.OnClickListener() {
		public void onClick(View v) {
			searchText.setText("");
			searchView.setQuery("", false);
		}
	};

	private class SuggestionAdapter extends CursorAdapter {
		public SuggestionAdapter(Cursor cursor) {
			//鍵盤輸入提示的清單
			super(activity, cursor, false);
		}
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			if (null != view && null != cursor)
				bindSuggestion(view, context, cursor);
		}
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			return newSuggestionView(context, cursor, parent, inflater);
		}
	}

	public SuggestionAdapter suggestionAdapter = null;
	private EditText searchText;

	@Override
	public final void onActionViewCollapsed() {
		searchView.onActionViewCollapsed();
	}

	@Override
	public final void onActionViewExpanded() {
		searchView.onActionViewExpanded();
	}

	class ViewHolder {
		ImageView icon;
		TextView nameText;
		TextView idText;
		ImageButton orderButton;
		ImageButton addButton;
	}

	@Override
	public void onRefreshData() {
	}

	@Override
	protected final int getLayoutResourceId() {
		return R.layout.mbkui_layout_view_search_symbol;
	}

	@Override
	protected final void initViews(LayoutInflater inflater) {
		// The hosting context must be an Activity, and the searchable configuration comes from
		// that activity's component.
		activity = (Activity) this.getContext();
		SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
		searchableInfo = searchManager.getSearchableInfo(activity.getComponentName());
		searchView = (SearchView) this.findViewById(R.id.searchView);
		searchView.setSearchableInfo(searchableInfo);
		// The close button and text field are the appcompat SearchView's own child ids, reached so
		// clearing and text sizing can be changed.
		closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
		closeButton.setOnClickListener(clearListener);
		searchText = (EditText) searchView.findViewById(R.id.search_src_text);
		resetQuery();
	}


	@Override
	protected final void initViews() {

	}

	@Override
	protected final void initListeners() {

	}

	@Override
	protected final void initData() {
		// These listeners need the searchView already found in initViews.
		searchView.setOnQueryTextListener(queryListener);
		searchView.setOnSuggestionListener(suggestionListener);
		searchView.setOnQueryTextFocusChangeListener(focusListener);
	}

	@Override
	protected final void onDataLoaded() {

	}

	@Override
	protected final void setTextSizeAndLayoutParams(final ScreenScaler scaler) {
		((AutoCompleteTextView)searchView.findViewById(R.id.search_src_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scale(12.0D));
		scaler.scaleView(searchView);
	}
}
