/*
 * Shows a category's symbols as a tappable list and resolves each tap into that symbol's own
 * symbol list. On refresh it reads the market and key from its CategoryMenuHost and loads the
 * cached category into the adapter, or shows a progress dialog while it waits. A tap records
 * selectedArchive and looks up the category keyed by the tapped symbol. If that category is
 * cached, it goes straight to the SymbolSelectListener. Otherwise the result arrives through
 * onTradeUpdated, which first tries it as this menu's own category and then as the tapped symbol's
 * category.
 */
package melreRen.fragment.symbolcategory;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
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

public class SymbolCategoryMenuFragment extends BaseLayoutFragment {
	private CategoryMenuHost host;
	private SymbolSelectListener listener;

	private byte marketType = 0;
	private String categoryKey;

	/**
	 * The tapped symbol whose category is still pending. It is cleared once delivered, or when the
	 * progress dialog is cancelled.
	 */
	private SymbolObj selectedArchive;
	private ArrayList<SymbolObj> symbols;

	private ListView listView;
	private SymbolAdapter adapter;

	private ProgressDialog progressDlg;

	/**
	 * 掛載[IN]
	 */
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    Fragment p = getParentFragment();
	    // The parent is checked before the activity, so an activity implementing the same
	    // interface overrides the parent.
	    if(p instanceof CategoryMenuHost)
		host = (CategoryMenuHost)p;
	    if(p instanceof SymbolSelectListener)
		listener = (SymbolSelectListener)p;
	    if(activity instanceof CategoryMenuHost)
		host = (CategoryMenuHost)activity;
	    if(activity instanceof SymbolSelectListener)
		listener = (SymbolSelectListener)activity;
	}
	/**
	 * 取消掛載[IN]
	 */
	@Override
	public void onDetach() {
	    super.onDetach();
	    host = null;
	    listener = null;
	}

	/**
	 * 交易回應更新資料[IN]
	 */
	@Override
	public void onTradeUpdated(SymbolListResult response) {
	    // A response whose key matches this menu's category fills the list. Any other response is
	    // tested against the pending tap.
	    if (true == applyCategoryData(response))
		return;
	    applySymbolData(response);
	}

	@Override
	public void onDataLoaded() {
	}
	@Override
        protected void onRefresh2() {
	    if(host == null)
		return;

	    // Keys are read from the host again on every refresh, so a host change takes effect here.
	    marketType = host.getMarketType();
	    categoryKey = host.getCategoryKey();

            SymbolListResult category = quoteManager.findCategory(marketType, categoryKey);
	    if (null == category)
		showProgress();
	    else
		applyCategoryData(category);
	}

	@Override
	protected void onDataUnloaded() {
	    dismissProgress();
	}

	@Override
	protected int getLayoutId() {
	    return R.layout.mbkui_layout_fragment_symbol_category_child_menu;
	}

	@Override
	protected void bindViews(LayoutInflater inflater, View devRoot) {
	    listView = (ListView)devRoot.findViewById(ViewIds.listView);
	    adapter = new SymbolAdapter();
	    listView.setAdapter(adapter);
	}

	@Override
	protected void initChildFragments(FragmentManager fm, View tr) {
	}

	@Override
	protected void setupListeners(View tr) {
	    listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void applyViewStyle(View tr, ScreenScaler scaler) {
	}

	/**
	 * 請求更新[IN]
	 */
        private boolean applyCategoryData(SymbolListResult response) {
	    // Before the first refresh, categoryKey is null, so every response is ignored without
	    // throwing.
	    if (false == response.key.equals(categoryKey))
		return false;

	    // The adapter reads symbols directly, so assigning the field and notifying is enough to
	    // redraw the list.
	    symbols = response.symbols;
            adapter.notifyDataSetChanged();
	    dismissProgress();
	    return true;
	}
	private boolean applySymbolData(SymbolListResult response) {
	    // Nothing happens unless there is both a listener and a pending tap, and the response key
	    // equals the tapped symbol's id.
	    if(listener == null || selectedArchive == null)
		return false;
	    if (false == response.key.equals(selectedArchive.getSymbolId()))
		return false;

	    // A list mode of 0 is reported as a category. Clearing selectedArchive afterwards stops a
	    // repeated response from being delivered twice.
	    listener.onSymbolSelected(response.listMode == 0,
		selectedArchive.getSymbolId(), selectedArchive.getSymbolName(), response.symbols);
	    selectedArchive = null;
	    dismissProgress();
	    return true;
	}

	public static interface CategoryMenuHost {
		/**
		 * 取得市場別
		 */
		public byte getMarketType();

		/**
		 * 取得特徵值
		 */
		public String getCategoryKey();
	}
	public static interface SymbolSelectListener {
		/**
		 * 選定項目的回應
		 */
		public void onSymbolSelected(boolean isCategory, String SCode, String name, ArrayList<SymbolObj> items);
	}

	private class SymbolAdapter extends BaseAdapter {
		@Override
		public int getCount() {
		    // Reports 0 rows until a category has been applied.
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
		    ViewHolder holder;
		    if (convertView == null) {
			// Rows are inflated without a parent and reuse their holder through the view tag. Text
			// scaling is applied once, when the row is created.
			convertView = inflater.inflate(R.layout.mbkui_layout_fragment_symbol_category_child_menu_child, null);

			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(ViewIds.textView);
			applyTextStyle(holder);
			convertView.setTag(holder);
		    } else
			holder = (ViewHolder) convertView.getTag();

		    SymbolObj currObj = (SymbolObj) getItem(position);
		    if(currObj == null)
			return convertView;

			holder.textView.setText(currObj.getSymbolName());
		    return convertView;
		}

		/**
		 * 套用標題風格
		 */
		private void applyTextStyle(ViewHolder holder) {
		    // The scaler is fetched from the activity for each new row, which needs the fragment
		    // to be attached.
		    ScreenScaler scaler = ScreenScaler.getInstance(getActivity());
		    scaler.scaleTextView(holder.textView);
		}

		private class ViewHolder {
		    TextView textView;
		}
	}

	/**
	 * 隱藏進度
	 */
	private void dismissProgress() {
	    // This is safe to call when no dialog is showing, so every completion path can call it.
	    if (progressDlg == null)
		return;

	    progressDlg.dismiss();
	    progressDlg = null;
	}

	/**
	 * 顯示進度
	 */
	private void showProgress() {
	    // Any earlier dialog is closed first, so at most one dialog is referenced.
	    dismissProgress();
	    progressDlg = ProgressDialog.show(getActivity(), "", "回補資料中......", true, true, new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dlg) {
		    // Cancelling drops the pending tap, so a response that arrives later no longer
		    // triggers onSymbolSelected.
		    selectedArchive = null;
		}
	    });
	}

	/**
	 * 取選定項目
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    // Without a quote manager the tap is ignored and nothing is recorded.
		    if(quoteManager == null)
			return;

		    selectedArchive = ((SymbolObj) adapter.getItem(position));
                      // The tapped symbol's service id is used as the market and its symbol id as
                      // the category key. This matches the key applySymbolData checks.
                      SymbolListResult category = quoteManager.findCategory(selectedArchive.getServiceId(), selectedArchive.getSymbolId());
		    // If nothing is cached, the tap stays pending while the dialog shows, until
		    // onTradeUpdated brings a matching response.
		    if(category == null) {
			showProgress();
			return;
		    }

		    applySymbolData(category);
		}
	};

}
