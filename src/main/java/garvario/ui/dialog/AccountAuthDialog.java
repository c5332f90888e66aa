/*
 * Asks the user to re-enter an ID number and password for a preset account and checks them through
 * the order service. The account to verify and an optional title arrive in the fragment arguments.
 * Typed input is checked locally first, then sent as LoginParams through currentOrder, with a
 * progress dialog shown until onSData or onAccountLocked answers. Those callbacks report to the
 * optional AccountAuthListener and close the dialog, and a successful, matching reply also sets
 * the login flag for the account.
 */
package garvario.ui.dialog;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.garvario.securities.mBroker.R;

import jaltaNo.OrderServiceBinder;
import melriVio.OrderServiceConnection;
import torbeVex.base.order.LayoutOrderFragment;
import telbeVik.d.login.LoginParams;
import telbeVik.d.login.LoginResponse;
import telbeVik.d.login.LoginResponseBase;
import app.layout.ScreenScaler;

/**
 * 功能：帳號驗證Dialog
 */
public class AccountAuthDialog extends LayoutOrderFragment{
	
	/**
	 * The account being verified. It stays empty when no arguments are set, and both validateInput
	 * and onSData compare against it with an exact, case-sensitive equals.
	 */
	private String savedAccount = "";
	/**
	 * Stays empty when the fragment has no arguments, in which case onOrderBound writes an empty
	 * title.
	 */
	private String title = "";
	
	private EditText accountInput = null;
	private EditText passwordInput = null;
	private Button confirmButton = null;
	private Button cancelButton = null;
	
	private TextView titleView = null;
	
	private ProgressDialog progressDialog = null;
	
	private AccountAuthListener listener = null;
	
	/** 帳號驗證結果監聽器 */
	public interface AccountAuthListener{
		/** 帳號驗證成功 */
		void onSuccess();
		/** 帳號驗證失敗 */
		void onFailure(String message);
		/** 取消帳號驗證 */
		void onCancel();
	}

	@Override
	protected int getLayoutId(){
		return R.layout.garvario_layout_dialog_account_auth;
	}

	@Override
	protected void setupViews(LayoutInflater inflater, View root){
		// With back press and outside touches disabled, the dialog only closes through the cancel
		// button, onSData or onAccountLocked, and each of them calls dismiss.
		this.setCancelable(false);
		//去背景
		this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		accountInput = (EditText)root.findViewById(R.id.etAccount);
		passwordInput = (EditText)root.findViewById(R.id.etPassword);
		//一定要手动添加小写转为大写、和最大长度限制的效果
		InputFilter[] fs = new InputFilter[2];
		fs[0] = new InputFilter.AllCaps();
		// setFilters replaces any filters the layout gave the field. With these two, typing
		// "a123456789x" leaves "A123456789": lower case is raised and the eleventh character is
		// dropped.
		fs[1] = new InputFilter.LengthFilter(10);
		accountInput.setFilters(fs);
		confirmButton = (Button)root.findViewById(R.id.button_Confirm);
		cancelButton = (Button)root.findViewById(R.id.button_Cancel);
		titleView = (TextView)root.findViewById(R.id.textView_Title);
		Bundle bundle = this.getArguments();
		if(bundle != null){
			savedAccount = bundle.getString("BUNDLE_KEY_ACCOUNT", "");
			if(!TextUtils.isEmpty(savedAccount)){
				accountInput.setText(savedAccount);
			}
			
			// The default title is used only when the key is missing from a bundle that exists.
			title = bundle.getString("BUNDLE_KEY_TITLE", this.getString(R.string.mbkapp_string_title_account_auth));
		}
	}

	@Override
	protected void setupListeners(View root){
		//Listener
		confirmButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
	}
	
	@Override
	protected void bindData(View root, ScreenScaler scaler){

		scaler.scaleView(root.findViewById(R.id.linearLayout_Root));
		scaler.scaleText(titleView);
		scaler.scaleView(root.findViewById(R.id.imageView_Line));

		TextView tv = (TextView)root.findViewById(R.id.textView_Content);

		scaler.scaleText(tv);
		scaler.scaleView(root.findViewById(R.id.ll_account));
		//account password

		scaler.scaleView(root.findViewById(R.id.ll_password));
		//account password title

		scaler.scaleText((TextView)root.findViewById(R.id.tvTitle_Account));
		scaler.scaleText((TextView)root.findViewById(R.id.tvTitle_Password));

		scaler.scaleView(root.findViewById(R.id.relativeLayout_Button));
		scaler.scaleEditText(accountInput);
		scaler.scaleEditText(passwordInput);
		scaler.scaleButton(confirmButton);
		scaler.scaleButton(cancelButton);
	}
	
	private void dismissProgress(){
		// Guards against dismissing a progress dialog that was never created or is already hidden.
		if(progressDialog != null && true == progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	private void showToast(String message){
		Toast.makeText(this.getActivity(), message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Checks run in order and only the first failure is shown. For example, an empty account
	 * reports the ID-number message even if the password is also empty. A non-empty account that
	 * differs from savedAccount, such as "A124" typed for saved "A123", fails before any request
	 * is sent.
	 */
	private boolean validateInput(String account, String password){
		String message = null;
		if(true == TextUtils.isEmpty(account)){
			message = "身分證字號不得為空！";
		}else if(true == TextUtils.isEmpty(password)){
			message = "登入密碼不得為空！";
		}else if(!savedAccount.equals(account)){
			message = "輸入帳號與欲登入帳號不同";
		}else{
			return true;
		}
		//以 Toast 顯示錯誤訊息
		showToast(message);
		return false;
	}
	
	private void requestAuth(String account, String password){
		// The progress dialog stays up until onSData or onAccountLocked calls dismissProgress.
		showProgress("帳號驗證中...");
		LoginParams loginParams = new LoginParams();
		loginParams.idNo = account;
		loginParams.password = password;
		currentOrder.receiveSData(loginParams);
	}

	
	private View.OnClickListener clickListener = new View.OnClickListener(){
		
		@Override
		public void onClick(View v){

			if(v.getId() == confirmButton.getId()){
				// A null from a missing field counts as empty in validateInput, so no request is
				// made.
				String account = accountInput != null ? accountInput.getText().toString() : null;
				String password = passwordInput != null ? passwordInput.getText().toString() : null;
				//本機有先驗證事件
				if(true == validateInput(account, password)){

					// Focus is cleared before the request so no field keeps editing focus while
					// the progress dialog covers it.
					accountInput.clearFocus();
					passwordInput.clearFocus();

					requestAuth(account, password);
				}
				
			}else if(v.getId() == cancelButton.getId()){
				// The listener hears about the cancel before dismiss() runs.
				if(listener != null){
					listener.onCancel();
				}
				
				dismiss();
			}
		}
	};
	
	private void showProgress(String message){
		if(progressDialog == null){
			// The dialog is created once, is not indeterminate-cancelable, and cannot be
			// cancelled. Later calls reuse it, only updating the message and re-showing it if
			// hidden.
			progressDialog = ProgressDialog.show(this.getActivity(), this.getString(R.string.mbroker_app_name), message, false, false);
		}else{
			progressDialog.setMessage(message);
			if(!progressDialog.isShowing()){
				progressDialog.show();
			}
		}
	}
	
	@Override
	protected OrderServiceBinder createPresenter(){
		return new OrderServiceConnection();
	}
	
	@Override
	protected void onOrderBound(){
		// The title is applied when the order service binds rather than in setupViews.
		if(titleView != null && title != null){
			titleView.setText(title);
		}


	}
	
	@Override
	protected void onOrderUnbound(){
		
	}
	
	@Override
	public void onSData(LoginResponseBase loginRes){
		dismissProgress();

		// The cast assumes every reply here is a LoginResponse; any other subclass throws
		// ClassCastException.
		LoginResponse loginResp = (LoginResponse)loginRes;
		// Without a listener, a successful reply whose value equals savedAccount still sets the
		// login flag. With a listener, the same condition sets the flag and calls onSuccess. A
		// success for a different account is reported as a mismatch instead.
		if(listener == null && true == loginResp.isSuccess() && true == savedAccount.equals(loginResp.getValue())){
			currentOrder.setLoginFlag(savedAccount, true);
		}
		if(listener != null){
			if(true == loginResp.isSuccess()){
		    if(true == savedAccount.equals(loginResp.getValue())){
		    	currentOrder.setLoginFlag(savedAccount, true);
		      listener.onSuccess();
		    }else{
		      listener.onFailure("輸入帳號與欲登入帳號不同");
		    }
		  }else{
		    listener.onFailure(loginResp.getErrorMessage());
		  }
		}
		
		// dismiss() runs on every path, even when no listener is set.
		dismiss();
	}

	/**
	 * The title argument is passed to show as the fragment tag; the displayed title comes from the
	 * arguments bundle.
	 */
	public void showAccountAuth(FragmentManager manager, String title){
		if(true == isAdded()){
			// Already added; adding it again would throw.
			return;
		}else{
			show(manager, title);
		}
	}
	
	/**
	 * May be left null; every callback site checks for null, and the dialog still dismisses.
	 */
	public void setListener(AccountAuthListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onAccountLocked(){
		dismissProgress();

		if(listener != null){
			listener.onFailure(this.getString(R.string.mbkapp_string_error_msg_login_timeout));
		}
		
		dismiss();
	}
}
