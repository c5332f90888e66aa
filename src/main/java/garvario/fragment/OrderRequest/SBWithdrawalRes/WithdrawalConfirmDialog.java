/*
 * A borderless dialog that asks the user to confirm a withdrawal amount or a cancellation. The
 * constructor fixes the title and texts, and onCreate builds the frame, wires the clicks, then
 * inflates the content, binds its views and fills them, in that order. Tapping a button's
 * surrounding layout forwards to the button. Confirm dismisses the dialog and then passes the same
 * order object back to the listener, while cancel only dismisses.
 */
package garvario.fragment.OrderRequest.SBWithdrawalRes;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import melreRen.tools.ButtonWithImage;
import melreRen.tools.ViewSizer;

import app.layout.ScreenScaler;

import telbeVik.format.SBWithdrawalApply.SBUnrealizedGainsRequestParam;

/**
 * Implements the click listener itself, so a single onClick handles both buttons and their
 * surrounding layouts.
 */
class WithdrawalConfirmDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * Receives the order object given to the constructor, unchanged, after the dialog is
	 * dismissed.
	 */
	public interface ConfirmListener {
		public void onConfirm(SBUnrealizedGainsRequestParam order);
	}

	/**
	 * Kept for ScreenScaler and for inflating the content view in onCreate.
	 */
	private Context context = null;
	private ConfirmListener listener = null;
	private SBUnrealizedGainsRequestParam order = null;
	
	private LinearLayout contentLayout = null;
	private View contentView = null;
	
	/**
	 * These three strings are fixed in the constructor and copied into the views by populate.
	 */
	private String title = null;
	private String detail = null;
	private String message = null;
	
	private TextView symbolView = null;
	private TextView currencyView = null;
	private TextView priceView = null;

	private ButtonWithImage confirmButton = null;
	private ButtonWithImage cancelButton = null;
	
	/**
	 * A null message produces the cancel prompt, which shows order.wdAmt. Otherwise the amount
	 * prompt shows the given message. order must be non-null in both cases, because order.currency
	 * is read.
	 */
	WithdrawalConfirmDialog(Context context, ConfirmListener listener, SBUnrealizedGainsRequestParam order, String message) {
		super(context);

		// Removing the title bar here, before onCreate calls setContentView, is required, because
		// window features cannot be requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(this.getWindow() != null) {
			// Colour 0 is fully transparent, so only the layout's own background is visible around
			// the content.
			this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}

		this.context = context;
		this.listener = listener;
		this.order = order;
		
		if(message == null) {
			this.title = "請確認是否取消";
			this.detail = order.currency;
			this.message = order.wdAmt;
		}
		else {
			this.title = "請再次確認金額";
			this.detail = order.currency;
			this.message = message;
		}
	}
	
	/**
	 * Needs contentLayout from onCreate and the views from bindViews. It clears contentLayout
	 * first so that it holds only contentView.
	 */
	private void populate() {
		contentLayout.removeAllViews();
		contentLayout.addView(contentView);
		
		symbolView.setText(title);
		currencyView.setText(detail);
		priceView.setText(message);
  	
    		// Runs after the price text is set, so the sizing works on the text that will actually
    		// be shown.
    		ViewSizer.sizeView(
    				ScreenScaler.getInstance(context),
    				priceView, 
    				ScreenScaler.getInstance(context).scaleWidth(100.0),
    				14.0,
    				8.0);
	}
	
	/**
	 * contentView must already be inflated, because every lookup here runs against it rather than
	 * the dialog's root.
	 */
	private void bindViews() {
		symbolView = (TextView) contentView.findViewById(R.id.tvSymbol);
		priceView = (TextView) contentView.findViewById(R.id.tvPrice);
		currencyView = (TextView) contentView.findViewById(R.id.tvCurr);
		
		ScreenScaler.getInstance(context).scaleTextView(symbolView);
		ScreenScaler.getInstance(context).scaleTextView((TextView) contentView.findViewById(R.id.tvPriceLabel));
		ScreenScaler.getInstance(context).scaleTextView(priceView);
		ScreenScaler.getInstance(context).scaleTextView((TextView) contentView.findViewById(R.id.tvCurrLabel));
		ScreenScaler.getInstance(context).scaleTextView(currencyView);
		
		ScreenScaler.getInstance(context).scaleView(contentView.findViewById(R.id.llPrice));
		ScreenScaler.getInstance(context).scaleView(contentView.findViewById(R.id.llCurr));
		
	}

	@Override
	public void onClick(View view) {
		// Layout taps go through performClick so they take the same path as a direct button press.
		switch(view.getId()) {
		case R.id.llConfirm:
			confirmButton.performClick();
			break;
		case R.id.btConfirm:
			// The dialog is dismissed before the listener runs, so anything the listener opens is
			// not left under this dialog.
			dismiss();
			listener.onConfirm(order);
			break;
		case R.id.llCancel:
			cancelButton.performClick();
			break;
		case R.id.btCancel:
			dismiss();
			break;
		}
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the content here, after the constructor has requested no title, keeps the
		// required order of those window calls.
		setContentView(R.layout.cathayg_layout_fragment_order_request_sbwithdrawal_res_dialog_modify);
		
		TextView titleView = (TextView) findViewById(R.id.tvTitle);
		contentLayout = (LinearLayout) findViewById(R.id.llContent);
		LinearLayout confirmLayout = (LinearLayout) findViewById(R.id.llConfirm);
		confirmButton = (ButtonWithImage) findViewById(R.id.btConfirm);
		LinearLayout cancellLayout = (LinearLayout) findViewById(R.id.llCancel);
		cancelButton = (ButtonWithImage) findViewById(R.id.btCancel);
		
		ScreenScaler.getInstance(context).scaleView(findViewById(R.id.llRoot));
		ScreenScaler.getInstance(context).scaleTextView(titleView);
		ScreenScaler.getInstance(context).scaleView(contentLayout);
		ScreenScaler.getInstance(context).scaleView(findViewById(R.id.llButtons));
		ScreenScaler.getInstance(context).scaleView(confirmLayout);
		ScreenScaler.getInstance(context).scaleButton(confirmButton);
		ScreenScaler.getInstance(context).scaleView(cancellLayout);
		ScreenScaler.getInstance(context).scaleButton(cancelButton);
		
		ScreenScaler.getInstance(context).scaleView(findViewById(R.id.tv_Vlin));
		ScreenScaler.getInstance(context).scaleView(findViewById(R.id.tv_Hlin));
		ScreenScaler.getInstance(context).scaleView(findViewById(R.id.tv_Hlin_content));
		
		// Both the buttons and their layouts are registered, so a tap anywhere in a button's area
		// is handled.
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		cancellLayout.setOnClickListener(this);
		confirmLayout.setOnClickListener(this);
		
		// Inflated without a parent because populate adds it to contentLayout itself.
		contentView = LayoutInflater.from(context).inflate(R.layout.cathayg_layout_fragment_order_request_sbwithdrawal_res_dialog_modify_delete, null);
		// bindViews must come before populate, which writes text into the views it finds.
		bindViews();
		populate();
	}
    
}
