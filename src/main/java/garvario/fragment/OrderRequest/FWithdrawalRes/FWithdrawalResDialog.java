/*
 * Shows a confirmation dialog for a withdrawal request that either applies or deletes it, with the
 * currency and the amount already formatted for display. onCreate looks up and scales the views
 * and picks the title, status text and hint by ApplyType; loadData then fills currency and amount
 * into those views. Confirm hands the amount back with grouping commas removed, together with the
 * ApplyType, and cancel notifies the listener; both then dismiss the dialog.
 */
package garvario.fragment.OrderRequest.FWithdrawalRes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.base.OrderDialogBase;

import format.NumberFormatter;

public class FWithdrawalResDialog extends OrderDialogBase {

	public enum ApplyType {
		/** 申請 */
		Apply,
		/** 刪除 */
		Delete
	}
	
	public interface WithdrawalListener {
		void onConfirm(String withDrawalMoney, ApplyType type);

		void onCancel();
	}

	// View
	private TextView statusView = null;
	private TextView currencyView = null; 
	private TextView amountView = null; 
	// Data
	private String currencyCode = "";
	private String formattedAmount = "";
	// Event - Listener
	private WithdrawalListener listener = null;
	
	private ApplyType applyType = ApplyType.Apply;
	
	
	public FWithdrawalResDialog(Activity activity, String currencyCode, 
			String withdrawalAmount,
			WithdrawalListener listener, ApplyType applyType) {
		super(activity);
		
		this.currencyCode = currencyCode;
		// Formatted once at construction; confirm strips the commas again, so a shown "1,234" is
		// returned as "1234".
		this.formattedAmount = NumberFormatter.formatSmart(withdrawalAmount);
		this.listener = listener;
		this.applyType = applyType;
	}

	@Override
	public void bindData(Object data) {
	}

	@Override
	protected void updateView() {
	}

	@Override
	protected void loadData() {
		
		// Writes into views that are assigned only in onCreate, so this must run after onCreate.
		this.currencyView.setText(currencyCode);
		this.amountView.setText(formattedAmount);
		
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.garvario_layout_fragment_order_request_future_withdrawal_res_dialog;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onClick(View view) {
		
		// The listener is told before dismiss; any other view id falls through to the base class
		// handler.
		if (view.getId() == R.id.button_Confirm) {
			listener.onConfirm(formattedAmount.replace(",", "").trim(), applyType);
			dismiss();
		} else if (view.getId() == R.id.button_Cancel){
			listener.onCancel();
			dismiss();
		} else {
			super.onClick(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		scaler.scaleView(findViewById(R.id.ll_Status));
		scaler.scaleView(findViewById(R.id.ll_Comtype));
		scaler.scaleView(findViewById(R.id.ll_Wora));
		
		currencyView = (TextView)findViewById(R.id.tv_Curtype);
		amountView = (TextView)findViewById(R.id.tv_Cur_amt); 
		statusView = (TextView)findViewById(R.id.tv_Status);
		
		scaler.scaleTextView((TextView)findViewById(R.id.tv_Comtype));
		scaler.scaleTextView((TextView)findViewById(R.id.tv_Wora));
		scaler.scaleTextView(currencyView);
		scaler.scaleTextView(amountView);
		scaler.scaleTextView(statusView);

		// Only an apply request makes the hint block visible and scales it; a delete leaves
		// ll_hint as the layout defines it.
		if (applyType == ApplyType.Apply) {
			
			// 顯示提示訊息
			LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ll_hint);
			linearLayout.setVisibility(View.VISIBLE);
			scaler.scaleView(linearLayout);
			
			TextView textView = (TextView)findViewById(R.id.tv_hint);
			scaler.scaleTextView(textView);
			
			// 確認提示 - title
			titleView.setText(context2.getString(R.string.mbkapp_string_view_forderactivity_dialog_withdrawal_apply));
			
			// 確認提示 - 確認 TextView
			statusView.setText(context2.getString(R.string.mbkapp_string_view_forderactivity_dialog_withdrawal_confirm_tv));
		} else {
			// 確認提示 - title
			titleView.setText(context2.getString(R.string.mbkapp_string_view_forderactivity_dialog_withdrawal_delete));
			// 確認提示 - 確認 TextView
			statusView.setText(context2.getString(R.string.mbkapp_string_view_forderactivity_dialog_withdrawal_confirm_delete_tv));
		}
	}
	
}
