/*
 * Queries bank balances through orderApi and shows the answer in an expandable list built by
 * BankBalanceAdapter. bindViews sets up the list, requestData sends a new request, and
 * onSBBankBalance stores the response and tells onQueryResult whether one arrived. Both
 * onDataReady and onDataError rebuild the adapter from the stored result and expand every group. A
 * collapse listener re-expands any group the user closes, so the groups stay open.
 */
package app.bankbalance.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import app.base.BaseOrderFragment;

import com.garvario.securities.mBroker.R;

import telbeVik.format.SBBankBalance.BankBalanceRequest;
import telbeVik.format.SBBankBalance.BankBalanceResponseBase;
import telbeVik.format.SBBankBalance.BankBalanceResult;

public class BankBalanceFragment extends BaseOrderFragment {
	private BankBalanceAdapter adapter = null;
	private ExpandableListView listView = null;		// main listview
	/**
	 * Starts as a new empty result instead of null, so code that reads it has an object before the
	 * first response arrives.
	 */
	private BankBalanceResult bankBalanceResult = new BankBalanceResult();	// create a empty object/variable
	
	// cannot collapse to contents 
	private final ExpandableListView.OnGroupCollapseListener collapseListener = new ExpandableListView.OnGroupCollapseListener() {
		
		@Override
		public void onGroupCollapse(int position) {
			// Re-expanding on collapse keeps every child row shown. listView is already assigned
			// when this runs, because bindViews sets it before attaching the listener.
			listView.expandGroup(position);
		}
	};
	
	/*
	 * Function - newInstance
	 * <br> @Description : 新增
	 * <br> @param pageFlag    	
	 * <br> @return : BankBalanceFragment
	 */
	public static BankBalanceFragment newInstance(int pageFlag) {
		BankBalanceFragment fragment = new BankBalanceFragment();
		Bundle args = new Bundle();
		// The page flag is stored in the fragment arguments under the key PagerFlag.
		args.putInt("PagerFlag", pageFlag);
		fragment.setArguments(args);
		
		return fragment;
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
	protected void onDataLoaded() {
		
	}
	
	@Override
	protected void onDataReady() {

		// The adapter is rebuilt on each load so it reflects the latest stored result. Every group
		// is then expanded, because groups start collapsed.
		adapter = new BankBalanceAdapter(getContext(), bankBalanceResult.getBalances(), listView);
		listView.setAdapter(adapter);

		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	@Override
	protected void onDataError() {
		// The error path builds the same list as a successful load, from whatever result is
		// currently stored.
		adapter = new BankBalanceAdapter(getContext(), bankBalanceResult.getBalances(), listView);
		listView.setAdapter(adapter);

		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}	
	}

	@Override
	public void onSyncStart() {
		// Starting a sync reports no result to the inherited onQueryResult.
		onQueryResult(false);
	}

	@Override
	protected void onResultChanged() {

		// Dialogs appear only once the result is ready. generateOrderNo selects the warning
		// dialog; otherwise a confirm dialog with the standard warning message is shown. Both
		// dialogs take getName2 as their text, and the %s format returns the message string
		// unchanged.
		if (bankBalanceResult != null && bankBalanceResult.isReady() == true) {
			if (bankBalanceResult.generateOrderNo()) {
				createOrderWarningDialog(bankBalanceResult.getName2()).show();
			} else {
				createConfirmDialog(String.format("%s",
						getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)),
						bankBalanceResult.getName2()).show();
			}
		}
	}
	
	@Override
	public void showFilterDialog() {
		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.cathayg_layout_fragment_order_request_stock_bank_balance_res;
	}
	
	@Override
	protected int getTitleResId() {
		return R.string.mbkapp_string_view_main_menu_SBankBalance;
	}
	
	@Override
	protected void bindViews(LayoutInflater inflater, View view) {
		super.bindViews(inflater, view);

		listView = (ExpandableListView) view.findViewById(R.id.expandableListView);
		
		listView.setEmptyView(view.findViewById(R.id.textView_NoData));	//無資料時顯示的文字
		listView.setGroupIndicator(null);	//設定Groupview右邊的圖，null則無圖
		listView.setSelector(R.drawable.mbkui_color_Transparent);	//設定點擊時的效果，Transparent為透明
		
		listView.setOnGroupCollapseListener(collapseListener);
	}
	
	@Override
	protected void requestData() {
		BankBalanceRequest request = new BankBalanceRequest();
		
		orderApi.receiveSBBankBalance(request);
	}	
	
	// protocol handlers
	@Override
	public void onSBBankBalance(BankBalanceResponseBase data) {
		// A null response is passed on as no result, and the field then holds null.
		bankBalanceResult = (BankBalanceResult) data;
		onQueryResult(bankBalanceResult != null);
	}
}
