/*
 * Shows the entries of a category list in a grid and turns a tap on one of them into a symbol list
 * for the listener. onRefresh2 reads the market type and category key from the host and fills the
 * grid from the quote manager's cache. When the cache has nothing yet, onTradeUpdated fills the
 * grid later. A tap stores the chosen entry in selectedArchive and looks up its list; the listener
 * gets that list at once from the cache, or later when a matching response reaches onTradeUpdated.
 * The host also supplies the padding, column count and spacing that applyViewStyle sets on the
 * grid.
 */
package melreRen.fragment.symbolcategory;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.SymbolListResult;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;

/**
 * Shows the categories of a category index (a type 0 list) as a grid laid out by the host.
 * Choosing a category fetches its symbol list and passes it to the CategoryListListener.
 */
public class SymbolCategoryListFragment extends BaseLayoutFragment {
	/**
	 * The host supplies the key and the grid layout, and the listener receives selections. Both
	 * are null after onDetach, and every use checks for that.
	 */
	private CategoryListHost host;
	private CategoryListListener listener;

	private byte marketType = 0;
	private String categoryKey;

	/** Category waiting for its symbol list; cleared when the list arrives. */
	private SymbolObj selectedArchive;
	private ArrayList<SymbolObj> symbols;

	private GridView gridView;
	private CategoryAdapter adapter;

	/**
	 * The activity is checked after the parent fragment, so when both implement an interface the
	 * activity is the one kept.
	 */
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    Fragment p = getParentFragment();
	    if (p instanceof CategoryListHost)
		host = (CategoryListHost) p;
	    if (p instanceof CategoryListListener)
		listener = (CategoryListListener) p;
	    if (activity instanceof CategoryListHost)
		host = (CategoryListHost) activity;
	    if (activity instanceof CategoryListListener)
		listener = (CategoryListListener) activity;
	}

	@Override
	public void onDetach() {
	    super.onDetach();
	    host = null;
	    listener = null;
	}

	/**
	 * A response whose key matches the shown category refreshes the grid. Any other response is
	 * tried as the list of the tapped entry.
	 */
	@Override
	public void onTradeUpdated(SymbolListResult response) {
	    if (true == applyCategoryData(response))
		return;
	    applySymbolData(response);
	}

	@Override
	public void onDataLoaded() {
	}

	/**
	 * With no host attached this returns early, and categoryKey keeps its earlier value, which
	 * starts out null.
	 */
	@Override
	protected void onRefresh2() {
	    if (host == null)
		return;

	    marketType = host.getMarketType();
	    categoryKey = host.getCategoryKey();

	    // Without a cached result the grid stays empty until onTradeUpdated brings the list.
	    SymbolListResult category = quoteManager.findCategory(marketType, categoryKey);
	    if (null != category)
		applyCategoryData(category);
	}

	@Override
	protected void onDataUnloaded() {
	}

	@Override
	protected int getLayoutId() {
	    return R.layout.mbkui_layout_fragment_symbol_category_child_list;
	}

	@Override
	protected void bindViews(LayoutInflater inflater, View devRoot) {
	    gridView = (GridView) devRoot.findViewById(ViewIds.gridView);
	    adapter = new CategoryAdapter();
	    gridView.setAdapter(adapter);
	}

	@Override
	protected void initChildFragments(FragmentManager fm, View tr) {
	}

	@Override
	protected void setupListeners(View tr) {
	    gridView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Skipped without a host, so the grid keeps the padding and columns from its layout.
	 */
	@Override
	protected void applyViewStyle(View tr, ScreenScaler scaler) {
	    if (host == null)
		return;
	    Rect padding = host.getPadding();
	    gridView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
	    gridView.setNumColumns(host.getColumnCount());
	    gridView.setHorizontalSpacing(host.getMarginDp());
	    gridView.setVerticalSpacing(host.getItemSpacing());
	}

	/**
	 * Only a response keyed to the current categoryKey replaces symbols. The adapter reads that
	 * field directly, so notifying it redraws the grid.
	 */
	private boolean applyCategoryData(SymbolListResult response) {
	    if (false == response.key.equals(categoryKey))
		return false;

	    symbols = response.symbols;
	    adapter.notifyDataSetChanged();
	    return true;
	}

	/**
	 * Delivers a list only while a tap is pending and the response key equals the tapped entry's
	 * symbol id. Clearing selectedArchive afterwards means a later response with the same key is
	 * not passed on again.
	 */
	private boolean applySymbolData(SymbolListResult response) {
	    if (listener == null || selectedArchive == null)
		return false;
	    if (false == response.key.equals(selectedArchive.getSymbolId()))
		return false;

	    // A type 0 response is reported as a category.
	    listener.onSymbolSelected(response.listMode == 0,
		selectedArchive.getSymbolId(), selectedArchive.getSymbolName(), response.symbols);
	    selectedArchive = null;
	    return true;
	}

	public static interface CategoryListHost extends SymbolCategoryMenuFragment.CategoryMenuHost {
		public int getColumnCount();

		/** Horizontal spacing between cells. */
		public int getMarginDp();

		/** Vertical spacing between cells. */
		public int getItemSpacing();

		public Rect getPadding();
	}

	public static interface CategoryListListener extends SymbolCategoryMenuFragment.SymbolSelectListener {
	}

	/**
	 * Shows zero cells while symbols is null; each cell shows the entry's name.
	 */
	private class CategoryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
		    if (symbols == null)
			return 0;
		    return symbols.size();
		}

		@Override
		public Object getItem(int position) {
		    if (symbols == null)
			return null;
		    return symbols.get(position);
		}

		@Override
		public long getItemId(int position) {
		    return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    // Inflation and text scaling happen only for a new cell; a recycled cell already has
		    // its text scaled.
		    if (convertView == null) {
			convertView = inflater.inflate(R.layout.mbkui_layout_fragment_symbol_category_child_menu_child, null);
			ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) convertView.findViewById(ViewIds.textView));
		    }
		    SymbolObj currObj = (SymbolObj) getItem(position);
		    if (currObj != null)
			((TextView) convertView.findViewById(ViewIds.textView)).setText(currObj.getSymbolName());
		    return convertView;
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    if (quoteManager == null)
			return;

		    // The selection is stored before the lookup, so a response that arrives later in
		    // onTradeUpdated can still be matched to it. The lookup uses the entry's service id as
		    // the market type.
		    selectedArchive = (SymbolObj) adapter.getItem(position);
		    // Waits for onTradeUpdated when the category's list is not cached yet.
		    SymbolListResult category = quoteManager.findCategory(selectedArchive.getServiceId(), selectedArchive.getSymbolId());
		    if (category != null)
			applySymbolData(category);
		}
	};
}
