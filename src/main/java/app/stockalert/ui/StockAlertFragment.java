/*
 * Requests stock alerts through orderApi and shows them in an expandable list built by
 * StockAlertAdapter. bindViews configures the list and scales the column headers, and requestData
 * sends the query. onAlertStock stores the response and reports success only when its data list
 * has at least one row. onDataReady builds the adapter from that stored result, and onDataError
 * first empties or drops it, then rebuilds. onResultChanged shows a dialog once the result is
 * ready.
 */
package app.stockalert.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseOrderFragment;
import app.layout.ScreenScaler;

import com.garvario.securities.mBroker.R;

import telbeVik.format.SAlertStock.AlertStockInputImpl;
import telbeVik.format.SAlertStock.AlertStockResult;
import telbeVik.format.SAlertStock.AlertStockResultBase;

public class StockAlertFragment extends BaseOrderFragment{

	/**
	 * Latest response. onAlertStock sets it, and onDataError may empty its list or set it to null.
	 */
	private AlertStockResult alertResult = null;
	private ExpandableListView listView = null;	// main listview
	private StockAlertAdapter adapter = null;

	/*
	 * Function - newInstance
	 * <br> @Description : 新增
	 * <br> @param pageFlag    	
	 * <br> @return : StockAlertFragment
	 */
	public static StockAlertFragment newInstance(int pageFlag) {
		StockAlertFragment fragment = new StockAlertFragment();
		Bundle args = new Bundle();
		// The page flag goes into the fragment arguments under the key PagerFlag.
		args.putInt("PagerFlag", pageFlag);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	protected void onDataError() {
		// hasResult is true whenever a result object existed on entry, even if it is set to null
		// just below.
		boolean hasResult = false;
		if (alertResult != null) {
			// A ready result keeps its object but loses its rows, so the list shows empty. A
			// result that is not yet ready is dropped, which makes the new adapter report zero
			// groups. With no result object at all, the current adapter is left untouched.
			if (alertResult.isReady() == true) {
				alertResult.getDataList().clear();
			} else {
				alertResult = null;
			}
			hasResult = true;
		}
		
		// rebuild the list even when the result was dropped
		if (hasResult == true) {
			adapter = new StockAlertAdapter(getContext(), listView, alertResult);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected boolean hasFilter() {
		return false;
	}

	@Override
	protected boolean hasFilterRemaining() {
		return false;
	}

	@Override
	protected void prepareFilter() {
	}

	@Override
	protected void clearFilter() {
	}

	@Override
	protected void onDataReady() {
		// Rebuilt on each load so the list reads the currently stored result.
		adapter = new StockAlertAdapter(getContext(), listView, alertResult);
		listView.setAdapter(adapter);
	}

	/**
	 * show result analysis
	 */
	@Override
	protected void onResultChanged() {
		// Shown only when the result is ready. generateOrderNo chooses the warning dialog;
		// otherwise a confirm dialog with the standard warning message appears. Both dialogs show
		// getStatusMessage.
		if (alertResult != null && alertResult.isReady()) {
			if (alertResult.generateOrderNo()) {
				createOrderWarningDialog(alertResult.getStatusMessage()).show();
			} else {
				createConfirmDialog(
						String.format("%s",
								getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)),
						alertResult.getStatusMessage()).show();
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.garvario_layout_fragment_order_request_stock_alert_stock_res;
	}
	
	@Override
	protected int getTitleResId() {
		return R.string.mbkapp_string_view_main_menu_SAlertStockRes;
	}	
	
	@Override
	protected void bindViews(LayoutInflater inflater, View view) {
		super.bindViews(inflater, view);

		listView = (ExpandableListView) view.findViewById(R.id.expandableListView);

		listView.setEmptyView(view.findViewById(R.id.textView_NoData));	//無資料時顯示的文字
		listView.setGroupIndicator(null);	//設定Groupview右邊的圖，null則無圖
		listView.setSelector(R.drawable.mbkui_color_Transparent);	//設定點擊時的效果，Transparent為透明
		listView.addFooterView(new View(getContext()), null, true);	//最後一列留白
		
		//title scale
		ScreenScaler.getInstance(getContext()).scaleView((LinearLayout)view.findViewById(R.id.linearLayout_stocknm));
		// These header text views use the same IDs as the adapter's row text views and get the
		// same scaleTextView call. The header separators are scaled as plain views.
		ScreenScaler.getInstance(getContext()).scaleView((LinearLayout)view.findViewById(R.id.linearLayout_single_vol));
		ScreenScaler.getInstance(getContext()).scaleView((LinearLayout)view.findViewById(R.id.linearLayout_multi_vol));
		ScreenScaler.getInstance(getContext()).scaleTextView((TextView)view.findViewById(R.id.sAlertStock_res_activity_stocknm_textView));
		ScreenScaler.getInstance(getContext()).scaleTextView((TextView)view.findViewById(R.id.sAlertStock_res_activity_singleVol_textView));
		ScreenScaler.getInstance(getContext()).scaleTextView((TextView)view.findViewById(R.id.sAlertStock_res_activity_multiVol_textView));
		ScreenScaler.getInstance(getContext()).scaleTextView((TextView)view.findViewById(R.id.sAlertStock_res_activity_date_textView));
		ScreenScaler.getInstance(getContext()).scaleView(view.findViewById(R.id.anwow_sAlertStock_stocknm_view_sep));
		ScreenScaler.getInstance(getContext()).scaleView(view.findViewById(R.id.anwow_sAlertStock_singleVol_view_sep));
		ScreenScaler.getInstance(getContext()).scaleView(view.findViewById(R.id.anwow_sAlertStock_multiVol_view_sep));
	}
	
	@Override
	protected void requestData() {
		// The input is sent as newly built, and the reply arrives in onAlertStock.
		AlertStockInputImpl input = new AlertStockInputImpl();
		
		orderApi.receiveSAlertStock(input);
	}
	
	// protocol handlers
	@Override
	public void onAlertStock(AlertStockResultBase data) {		
		alertResult = (AlertStockResult) data;
		// A null result, a null list and an empty list are all passed to onQueryResult as false.
		// For example, a response with zero rows counts as no result even though alertResult now
		// holds it.
		onQueryResult(alertResult != null && alertResult.getDataList() != null && alertResult.getDataList().size() != 0);
	}
}
