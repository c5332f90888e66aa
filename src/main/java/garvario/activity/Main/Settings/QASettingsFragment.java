/*
 * A QA settings screen that shows certificate start date, end date and serial number from a
 * CertificateTask, persists test-URL, auto-login and remember-password toggles through
 * AppSettings, and resets the trial-account counter. bindViews looks up the widgets, disables the
 * certificate-task button and creates certPresenter; setupListeners attaches one shared click
 * listener and one shared checked-change listener; bindPresenter only scales the layout.
 * onRefresh2 may enable the certificate-task button, starts the presenter, and copies stored
 * settings into the widgets. The presenter's success and cancel callbacks redraw the certificate
 * fields, and the presenter is resumed in onPause and released in onDetach.
 */
package garvario.activity.Main.Settings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.account.AppSettings;
import app.certificate.CertificateTask;
import garvario.ui.dialog.AboutDialog;
import com.garvario.securities.mBroker.R;
import app.layout.ScreenScaler;
import jaltaNo.OrderServiceBinder;
import melriVio.OrderServiceConnection;
import torbeVex.base.BaseFragment;

public class QASettingsFragment extends BaseFragment {
	
	private Button certTaskButton;
	private Button certInfoButton;
	private TextView certStartDateText;
	private TextView certEndDateText;
	private TextView certSerialNumberText;
	private CheckBox orderConnectSiteCheckBox;
	private CheckBox rememberPasswordCheckBox;
	private TextView trialAccountText;
	private Button trialAccountButton;
	private CheckBox testUrlCheckBox;

	/**
	 * Created in bindViews, so it stays null until views are bound. onDetach and onPause check for
	 * null; every other use assumes bindViews has already run.
	 */
	private CertificateTask certPresenter;

	/**
	 * Read only by stateProvider as its canShowPermissionHint answer; nothing in this class
	 * assigns it after initialisation, so that answer is false here.
	 */
	private boolean sessionFlag = false;
	
	/**
	 * Shared by the three checkboxes and dispatched on view id. Each case writes the new checked
	 * state into AppSettings. Once attached, it also fires for setChecked calls in the refresh
	 * methods that change a box's state, so refreshOrderSettings can pass the isLoggedIn value
	 * back through setAutoLogin.
	 */
	private CheckBox.OnCheckedChangeListener checkedChangeListener = new CheckBox.OnCheckedChangeListener() {		

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.checkBox_MainActivity_GarvarioTestUrl:
				AppSettings.getInstance2(getActivity()).setTestUrl(isChecked);
				break;
				
			case R.id.checkBox_OrderConnectSite:
				AppSettings.getInstance2(getActivity()).setAutoLogin(getActivity(), isChecked);
				break;
				
			case R.id.checkBox_RememberPassword:
				AppSettings.getInstance2(getActivity()).setRememberPassword(isChecked);
				break;
			}
		}

	};

	/**
	 * Success and cancellation both just re-read the certificate fields from the presenter,
	 * whatever code or login result arrives; onReloginRequested does nothing here.
	 */
	private CertificateTask.TaskListener presenterCallback = new CertificateTask.TaskListener() {
		@Override
		public void onCertTaskSucceeded(int code) {
			refreshCertInfo();
		}

		@Override
		public void onCertTaskCancelled(final boolean isLogin, final int loginResult) {
			refreshCertInfo();
		}

		@Override
		public void onReloginRequested() { }
	};

	private CertificateTask.PermissionChecker stateProvider = new CertificateTask.PermissionChecker() {
		@Override
		public boolean canShowPermissionHint() {
			return sessionFlag;
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		// The dialog is sized from a 243 by 384 base scaled by ScreenScaler, and its body is the
		// presenter's debug text, so certPresenter must exist.
		private void showCertInfoDialog() {
			AboutDialog dialog = new AboutDialog(getActivity());
			dialog.setSize(ScreenScaler.getInstance(getActivity()).scaleWidth(243.0), ScreenScaler.getInstance(getActivity()).scaleHeight(384.0));
			dialog.setTitle("憑證資訊");
			dialog.setContent(certPresenter.getDebugInfo());
			dialog.show();
		}
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.button_CertTask:
				// Both branches query the same stored cert-query account. Only the presenter call
				// differs, depending on whether orderApi is logged in.
				if (true == orderApi.isLoggedIn()) {
					certPresenter.queryCert(AppSettings.getInstance2(getContext()).getCertIdno());
					
				} else {
					certPresenter.queryCertWithoutLogin(AppSettings.getInstance2(getActivity().getApplicationContext()).getCertIdno());
				}
				break;
				
			case R.id.button_CertInfo:
				showCertInfoDialog();
				break;
				
			// Both the count and the limit are reset before the label is rebuilt as count/limit; a
			// count of 2 with a limit of 5 would read 2/5.
			case R.id.button_TrialAccount:
				AppSettings.getInstance2(getActivity()).resetTrialAccountCount();
				AppSettings.getInstance2(getActivity()).resetTrialAccountLimit();
				trialAccountText.setText(AppSettings.getInstance2(getActivity()).getTrialAccountCount() + "/" + AppSettings.getInstance2(getActivity()).getTrialAccountLimit());
				break;
			}			
		}
		
	};

	/**
	 * Needs certPresenter to be set. The presenter callbacks also call this after a certificate task
	 * succeeds or is cancelled.
	 */
	private void refreshCertInfo() {
		certStartDateText.setText(certPresenter.getCertStartDate());
		certEndDateText.setText(certPresenter.getCertEndDate());
		certSerialNumberText.setText(certPresenter.getCertSerialNumber());
	}

	/**
	 * Moves the stored test-URL flag into the checkbox; with the listener attached, a change
	 * writes the same value straight back.
	 */
	private void refreshTestUrlState() {
		testUrlCheckBox.setChecked(AppSettings.getInstance2(getActivity()).isTestUrl());
	}
	
	/**
	 * The auto-login box shows AppSettings.isLoggedIn, while ticking it calls setAutoLogin, so the
	 * box reflects login state rather than a stored auto-login flag.
	 */
	private void refreshOrderSettings() {
		orderConnectSiteCheckBox.setChecked(AppSettings.getInstance2(getActivity()).isLoggedIn(getActivity()));
		rememberPasswordCheckBox.setChecked(AppSettings.getInstance2(getActivity()).isRememberPassword());
		trialAccountText.setText(AppSettings.getInstance2(getActivity()).getTrialAccountCount() + "/" + AppSettings.getInstance2(getActivity()).getTrialAccountLimit());
	}
	
	/**
	 * Only scales views. certTaskButton, certInfoButton and the three certificate text fields must
	 * already be assigned in bindViews, or null is passed to the scaler.
	 */
	private void bindCertViews(View view, ScreenScaler scaler) {
		// 憑證
		scaler.scaleView(view.findViewById(R.id.relativeLayout_CertInfo));
		scaler.scaleTextView((TextView)view.findViewById(R.id.textView_CertInfo));
		scaler.scaleButton(certTaskButton);
		scaler.scaleButton(certInfoButton);
		scaler.scaleView(view.findViewById(R.id.relativeLayout_CertStartDate));
		scaler.scaleTextView((TextView)view.findViewById(R.id.textView_CertStartDate_Title));
		scaler.scaleTextView(certStartDateText);
		scaler.scaleView(view.findViewById(R.id.relativeLayout_CertEndDate));
		scaler.scaleTextView((TextView)view.findViewById(R.id.textView_CertEndDate_Title));
		scaler.scaleTextView(certEndDateText);
		scaler.scaleView(view.findViewById(R.id.relativeLayout_CertSerialNumber));
		scaler.scaleTextView((TextView)view.findViewById(R.id.textView_CertSerialNumber_Title));
		scaler.scaleTextView(certSerialNumberText);
	}
	
	private void bindOrderViews(View view, ScreenScaler scaler) {
		// 下單
		scaler.scaleView(view.findViewById(R.id.relativeLayout_Order));
		scaler.scaleTextView((TextView)view.findViewById(R.id.textView_Order));
		scaler.scaleView(view.findViewById(R.id.relativeLayout_OrderConnectSite));
		scaler.scaleTextView((TextView)view.findViewById(R.id.textView_OrderConnectSite));
		scaler.scaleView(orderConnectSiteCheckBox);
		scaler.scaleView(view.findViewById(R.id.relativeLayout_RememberPassword));
		scaler.scaleTextView((TextView)view.findViewById(R.id.textView_RememberPassword));
		scaler.scaleView(rememberPasswordCheckBox);
		scaler.scaleView(view.findViewById(R.id.relativeLayout_TrialAccount));
		scaler.scaleTextView((TextView)view.findViewById(R.id.textView_TrialAccount_Title));
		scaler.scaleTextView(trialAccountText);
		scaler.scaleButton(trialAccountButton);
	}
	
	private void bindMainViews(View view, ScreenScaler scaler) {
		// 主程式
		scaler.scaleView(view.findViewById(R.id.relativeLayout_MainActivity));
		scaler.scaleTextView((TextView)view.findViewById(R.id.textView_MainActivity));
		scaler.scaleView(view.findViewById(R.id.relativeLayout_MainActivity_GarvarioTestUrl));
		scaler.scaleTextView((TextView)view.findViewById(R.id.textView_MainActivity_GarvarioTestUrl));
		scaler.scaleView(testUrlCheckBox);
	}

	/**
	 * Unlike onDetach and onPause, these two hooks call certPresenter without a null check.
	 */
	@Override
	public void onUnlock() {
		certPresenter.showLoginTimeout();
	}
	
	@Override
	public void onPasswordChanged() {
		certPresenter.handleQueryResult();
	}

	@Override
	public void onDetach() {
		// super runs before the presenter is released. onPause does the reverse and resumes the
		// presenter before calling super.
		super.onDetach();

		if (null != certPresenter) {
			certPresenter.release();
		}
	}

	@Override
	public void onPause() {
		if (null != certPresenter) {
			certPresenter.resumeTask();
		}

		super.onPause();
	}

	/**
	 * Each call builds a new OrderServiceConnection.
	 */
	@Override
	public OrderServiceBinder createOrderService() {
		return new OrderServiceConnection();
	}

	@Override
	protected void onInitView() {

	}

	@Override
	protected void onReleaseView() {

	}

	@Override
	public void onDataLoaded() {

	}

	/**
	 * This is the only place that enables the certificate-task button, and it never disables it.
	 * If the task later becomes disabled or locked, the button stays enabled until bindViews runs
	 * again and disables it.
	 */
	@Override
	protected void onRefresh2() {
		if (true == AppSettings.getInstance2(getActivity()).isCertTaskEnabled()
				&& false == AppSettings.getInstance2(getActivity()).isCertTaskLocked()) {
			certTaskButton.setEnabled(true);
		}

		// The presenter is started before refreshCertInfo, which reads the certificate dates and
		// serial from certPresenter.
		certPresenter.startWithCurrentAccount(orderApi, stateProvider, presenterCallback, false);

		refreshCertInfo();
		refreshOrderSettings();
		refreshTestUrlState();
	}

	@Override
	protected void onDataUnloaded() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.garvario_layout_activity_main_settings_qa;
	}

	@Override
	protected void bindViews(LayoutInflater inflater, View view) {
		certTaskButton = (Button)view.findViewById(R.id.button_CertTask);
		// Disabled by default; onRefresh2 enables it only when the task is enabled and not locked.
		certTaskButton.setEnabled(false);
		certInfoButton = (Button)view.findViewById(R.id.button_CertInfo);
		certStartDateText = (TextView)view.findViewById(R.id.textView_CertStartDate);
		certEndDateText = (TextView)view.findViewById(R.id.textView_CertEndDate);
		certSerialNumberText = (TextView)view.findViewById(R.id.textView_CertSerialNumber);
		orderConnectSiteCheckBox = (CheckBox)view.findViewById(R.id.checkBox_OrderConnectSite);
		rememberPasswordCheckBox = (CheckBox)view.findViewById(R.id.checkBox_RememberPassword);
		trialAccountText = (TextView)view.findViewById(R.id.textView_TrialAccount);
		trialAccountButton = (Button)view.findViewById(R.id.button_TrialAccount);
		testUrlCheckBox = (CheckBox)view.findViewById(R.id.checkBox_MainActivity_GarvarioTestUrl);

		// This is the only place certPresenter is assigned.
		certPresenter = new CertificateTask(getActivity(), getParentFragmentManager());
	}

	@Override
	protected void setupFragments(FragmentManager fragmentManager, View view) {

	}

	/**
	 * The two certificate buttons and the trial button share clickListener, and the three
	 * checkboxes share checkedChangeListener; both dispatch on view id.
	 */
	@Override
	protected void setupListeners(View view) {
		certTaskButton.setOnClickListener(clickListener);
		certInfoButton.setOnClickListener(clickListener);
		orderConnectSiteCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		rememberPasswordCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		trialAccountButton.setOnClickListener(clickListener);
		testUrlCheckBox.setOnCheckedChangeListener(checkedChangeListener);
	}

	/**
	 * Only scales the three sections. Every field it passes to the scaler must already be set by
	 * bindViews.
	 */
	@Override
	protected void bindPresenter(View view, ScreenScaler scaler) {
		bindCertViews(view, scaler);
		bindOrderViews(view, scaler);
		bindMainViews(view, scaler);
	}
	
}
