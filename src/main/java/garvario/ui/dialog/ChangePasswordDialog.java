/*
 * Collects old and new passwords, checks them locally, then sends a change request through
 * OrderApi and reports the outcome in a warning dialog. The caller must pass the service and
 * listener to setListeners before confirm is tapped. It must also deliver the server's answer to
 * handleResponse, or report a timeout through showTimeout; both ignore calls once the dialog is no
 * longer showing. One ProgressDialog is tracked in progressDialog and closed when a result, an
 * error or a dismissal arrives. When hasOldPassword is false, the old password field is hidden and
 * the stored broker password is sent in its place.
 */
package garvario.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.account.AppSettings;
import app.layout.ScreenScaler;
import jaltaNo.AccountSettings;
import jaltaNo.OrderApi;
import telbeVik.d.passwordchange.PasswordChangeParams;
import telbeVik.d.passwordchange.PasswordChangeResponse;
import telbeVik.d.passwordchange.PasswordChangeResponseBase;

public class ChangePasswordDialog extends Dialog {

	/**
	 * Fixed at construction; it decides whether the old password field is shown, validated and
	 * sent.
	 */
	private boolean hasOldPassword;

	private EditText oldPassword;
	private EditText newPassword;
	private EditText confirmPassword;
	private RelativeLayout confirmButton;
	private RelativeLayout cancelButton;
	private OrderApi service;
	private PasswordChangeListener listener;
	/**
	 * Null while no progress is shown; dismissProgress resets it, so each showProgress replaces
	 * any earlier one.
	 */
	private ProgressDialog progressDialog = null;

	public ChangePasswordDialog(Context context, boolean hasOldPassword) {
		super(context);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.hasOldPassword = hasOldPassword;
	}

	private void dismissProgress() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void initViews() {
		setContentView(R.layout.garvario_layout_dialog_change_password);

		oldPassword = (EditText)findViewById(R.id.editText_Old);
		newPassword = (EditText)findViewById(R.id.editText_New);
		confirmPassword = (EditText)findViewById(R.id.editText_Check);
		confirmButton = (RelativeLayout)findViewById(R.id.relativeLayout_Confirm);
		confirmButton.setOnClickListener(clickListener);
		cancelButton = (RelativeLayout)findViewById(R.id.relativeLayout_Cancel);
		cancelButton.setOnClickListener(clickListener);

		oldPassword.setVisibility(hasOldPassword ? View.VISIBLE : View.GONE);
	}

	private void applyLayout() {
		ScreenScaler scaler = ScreenScaler.getInstance(getContext());
		scaler.scaleView(findViewById(R.id.linearLayout_Root));
		scaler.scaleTextView((TextView)findViewById(R.id.textView_Title));

		scaler.scaleEditText(oldPassword);
		scaler.scaleEditText(newPassword);
		scaler.scaleEditText(confirmPassword);
		scaler.scaleTextView((TextView)findViewById(R.id.textView_warning));

		scaler.scaleView(findViewById(R.id.linearLayout_Bottom));
		scaler.scaleView(findViewById(R.id.imageView_Confirm));
		scaler.scaleTextView((TextView)findViewById(R.id.textView_Confirm));
		scaler.scaleView(findViewById(R.id.imageView_Cancel));
		scaler.scaleTextView((TextView)findViewById(R.id.textView_Cancel));
	}

	private void showError(String message) {
		dismissProgress();

		WarnDialog dialog = new WarnDialog(getContext(), new WarnDialog.WarnDialogListener() {

			@Override
			public void onYesClicked() {
			}

			@Override
			public void onNoClicked() {

			}

		});
		dialog.setDialogTitle("登入密碼變更作業");
		dialog.setContent(message);
		dialog.setYesButtonText(getContext().getString(R.string.mbkui_string_confirm));
		dialog.show();
	}

	private void showConnectionError(String message) {
		// A null or empty server message is replaced by a default connection-error text.
		message = (null == message || message.isEmpty()) ? "連線異常，請重新連線" : message;

		dismissProgress();

		WarnDialog dialog = new WarnDialog(getContext(), new WarnDialog.WarnDialogListener() {

			// On OK this only closes the warning, as showError does.
			@Override
			public void onYesClicked() {
			}

			@Override
			public void onNoClicked() {

			}

		});
		dialog.setDialogTitle("登入密碼變更作業");
		dialog.setContent(message);
		dialog.setYesButtonText(getContext().getString(R.string.mbkui_string_confirm));
		dialog.show();
	}

	private void showSuccess() {
		dismissProgress();

		WarnDialog dialog = new WarnDialog(getContext(), new WarnDialog.WarnDialogListener() {

			@Override
			public void onYesClicked() {
				if (null != listener) {
					// The new password is stored for fingerprint login, and the listener is
					// notified, only when a listener is set; the dialog closes either way.
					AccountSettings.getInstance(getContext()).setUserFingerPrintPassword(newPassword.getText().toString());
					listener.onSuccess();
				}
				dismiss();
			}

			@Override
			public void onNoClicked() {

			}

		});
		dialog.setDialogTitle("登入密碼變更作業");
		dialog.setContent("登入密碼變更作業成功，請利用新密碼進行登入。");
		dialog.setYesButtonText(getContext().getString(R.string.mbkui_string_confirm));
		dialog.show();

	}

	private void showProgress(String message) {
		dismissProgress();

		// The progress dialog cannot be cancelled by the user, so it stays until a result, an
		// error or dismiss closes it.
		progressDialog = android.app.ProgressDialog.show(getContext(), "登入密碼變更作業", message, false, false);
	}

	/*-----------------------------*
	|	Override do Anything	   |
	*-----------------------------*/
	@Override
	public void dismiss() {
		// Closing the progress first keeps it from outliving this dialog.
		dismissProgress();
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
		applyLayout();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The fields are cleared on every start, so reopening the same instance shows empty
		// inputs.
		oldPassword.setText("");
		newPassword.setText("");
		confirmPassword.setText("");
	}

	public void setListeners(OrderApi service, PasswordChangeListener listener) {
		this.service = service;
		this.listener = listener;
	}

	public void clearListeners() {
		service = null;
		listener = null;
	}

	public void handleResponse(PasswordChangeResponseBase response) {
		// A reply that arrives after the dialog was closed is dropped.
		if (!isShowing()) return;

		// The cast expects a PasswordChangeResponse; any other subtype would throw
		// ClassCastException.
		PasswordChangeResponse r = (PasswordChangeResponse)response;
		if (!r.isSuccess()) {
			// Disconnected failures take the connection path, which supplies a default text when
			// the server gave none.
			boolean isConnectionError = r.isDisconnected();
			String errorMessage = r.getErrorMessage();

			if (isConnectionError) {
				showConnectionError(errorMessage);
			} else {
				showError(errorMessage);
			}

			return;
		}

		//登入密碼變更成功
		showSuccess();
	}

	public void showTimeout() {
		if (!isShowing()) return;

		showError(getContext().getString(R.string.mbkapp_string_error_msg_login_timeout));
	}

	/**
	 * Checks run in order and stop at the first failure, so only one error is shown. For example,
	 * an empty old field together with an empty new field reports only the empty-old error.
	 */
	private boolean validate() {
		String oldPwd = oldPassword.getText().toString();
		String newPwd = newPassword.getText().toString();
		String checkPwd = confirmPassword.getText().toString();

		if (hasOldPassword && oldPwd.isEmpty()) {
			showError("原始密碼不得為空！");
			return false;
		}

		if (newPwd.isEmpty()) {
			showError("新密碼不得為空！");
			return false;
		}

		if (hasOldPassword && oldPwd.equals(newPwd)) {
			showError("新密碼不得與原始密碼相同！");
			return false;
		}

		// The confirmation must be non-empty and must equal the new password.
		if (checkPwd.isEmpty() || !checkPwd.equals(newPwd)) {
			showError("新密碼兩次輸入不相符！");
			return false;
		}

		if (hasOldPassword) {
			String userName = AppSettings.getInstance(getContext()).getUserName(getContext());
			if (!userName.equals(oldPwd)) {
				showError("原始密碼錯誤！");
				return false;
			}
		}

		return true;
	}

	/*-----------------------------*
	|	Interface Listener		   |
	*-----------------------------*/
	private final View.OnClickListener clickListener = new View.OnClickListener() {

		private void cancel() {
			if (null != listener) {
				listener.onCancel();
			}

			dismiss();
		}

		private void confirm() {
			// When validation fails nothing is sent; the error dialog has already been shown.
			if (!validate()) return;

			showProgress("正在進行登入密碼變更作業...");

			PasswordChangeParams params = new PasswordChangeParams();
			params.newPassword = newPassword.getText().toString();
			// service must have been set through setListeners; after clearListeners it is null and
			// this call throws NullPointerException.
			params.password = hasOldPassword ? oldPassword.getText().toString() : AppSettings.getInstance(getContext()).getUserBrokerPassword();
			service.receiveTData(params);
		}

		@Override
		public void onClick(View view) {
			// Clicks from any other view are ignored.
			if (ChangePasswordDialog.this.confirmButton.getId() == view.getId()) {
				confirm();
			} else if (ChangePasswordDialog.this.cancelButton.getId() == view.getId()) {
				cancel();
			}
		}

	};

	/*-----------------------------*
	|	Interface Definition	   |
	*-----------------------------*/
	public interface PasswordChangeListener {
		void onCancel();
		void onSuccess();
	}

}
