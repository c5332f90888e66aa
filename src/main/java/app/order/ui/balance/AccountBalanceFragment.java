/*
 * Shows an account's three balance limits and a hint line that opens a web page. The base class
 * drives the flow: bindViews caches the value views, and requestData sends the single reused
 * request through orderApi. The reply arrives in onSAccountBalance, which stores it in the shared
 * response field, reports success or failure through onQueryResult and fills the views.
 * onResultChanged reads that same field later, so it does nothing until a reply has been stored.
 */
package app.order.ui.balance;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.account.AppSettings;
import common.web.ServiceUrls;
import app.base.BaseOrderFragment;
import garvario.ui.component.TextBinder;
import app.layout.ScreenScaler;
import telbeVik.format.SAccountBalance.AccountBalanceData;
import telbeVik.format.SAccountBalance.AccountBalanceInputImpl;
import telbeVik.format.SAccountBalance.AccountBalanceResult;
import telbeVik.format.SAccountBalance.AccountBalanceResultBase;
import telbeVik.format.SAccountBalance.SAccountBalanceResDataEnumType_Garvario;

public class AccountBalanceFragment extends BaseOrderFragment {
	private TextView invValueView = null;
	private TextView crValueView = null;
	private TextView dbValueView = null;
	private TextView hintView = null;
    private AccountBalanceResult response = null;
    private AccountBalanceInputImpl request = new AccountBalanceInputImpl();

	/**
	 * Stores the pager flag under the "PagerFlag" argument key, so the value is kept with the
	 * fragment's arguments.
	 */
	public static AccountBalanceFragment newInstance(int pagerFlag) {
		AccountBalanceFragment fragment = new AccountBalanceFragment();
		Bundle args = new Bundle();
		args.putInt("PagerFlag", pagerFlag);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getTitleResId() {
		return R.string.mbkapp_string_view_main_menu_SAccountBalanceRes;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.garvario_layout_fragment_order_request_stock_account_balance_res;
	}

	@Override
	protected void bindViews(LayoutInflater inflater, View view) {
		super.bindViews(inflater, view);
		invValueView = (TextView) view.findViewById(R.id.InvValue);
		crValueView = (TextView) view.findViewById(R.id.CrValue);
		dbValueView = (TextView) view.findViewById(R.id.DbValue);
		hintView = (TextView) view.findViewById(R.id.tvHintOne);
		// Underlines the hint so it reads as a link. The click handler opens the address that
		// ServiceUrls resolves from the key held in AppSettings, in a new task with CLEAR_TOP set.
		hintView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		ScreenScaler.getInstance(getActivity()).scaleTextView(hintView);
		hintView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceUrls.resolveUrl(AppSettings.getInstance2(getContext()).getUrlKey())));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void requestData() {
		orderApi.sendAccountBalance(request);
	}

	@Override
	protected void onDataReady() {

	}

    @Override
    protected void onDataError() {

    }

	@Override
	protected boolean hasFilterRemaining() {
		// This screen offers no filtering, so both filter checks answer false and the filter hooks
		// do nothing.
		return false;
	}

	@Override
	protected boolean hasFilter() {
		return false;
	}

	@Override
	protected void prepareFilter() {
	}

	@Override
	protected void clearFilter() {

	}

	@Override
	protected void onResultChanged() {
		// Nothing is shown until a stored reply reports itself ready. When generateOrderNo is
		// true, a warning dialog carries the status message; otherwise a confirm dialog pairs the
		// fixed warning text resource with it.
		if (response != null && response.isReady()) {
			Dialog dialog;
			if(response.generateOrderNo())
				dialog = createOrderWarningDialog(response.getStatusMessage());
			else {

				String dateStr = String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text));
				dialog = createConfirmDialog(dateStr, response.getStatusMessage());
			}
			dialog.show();
		}
	}

	@Override
	public void onSAccountBalance(AccountBalanceResultBase result) {
		response = (AccountBalanceResult)result;

        // A missing reply or an empty data list counts as a failed query and leaves the value
        // views as they were.
        if (response == null || response.getDataList() == null ||
				response.getDataList().size() == 0) {
			onQueryResult(false);
			return;
		}

		onQueryResult(true);

		// Only the first record of the list is read.
		TextBinder.bindText(invValueView, ((AccountBalanceData) response.getDataList().get(0)).toCell(SAccountBalanceResDataEnumType_Garvario.InvLimit));
		TextBinder.bindText(crValueView, ((AccountBalanceData) response.getDataList().get(0)).toCell(SAccountBalanceResDataEnumType_Garvario.CrLimit));
		TextBinder.bindText(dbValueView, ((AccountBalanceData) response.getDataList().get(0)).toCell(SAccountBalanceResDataEnumType_Garvario.DbLimit));
		
		// A limit that binds to empty text is replaced with "0".
		if (invValueView.getText().equals("")) {
			invValueView.setText("0");
		}
		if (crValueView.getText().equals("")) {
			crValueView.setText("0");
		}
		if (dbValueView.getText().equals("")) {
			dbValueView.setText("0");
			return;
		}
	}
}
