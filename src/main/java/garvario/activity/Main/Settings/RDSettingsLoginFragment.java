/*
 * An R&D settings screen for choosing the primary and secondary quote sites and the quote display
 * mode, resetting the instructions flag, toggling the debug log and the skip-connect-QS flag,
 * showing the login ID, and logging out of the push server. onCreateView keeps the inflater and
 * inflates the layout; onViewCreated looks up the widgets, hides connection rows that are present,
 * scales the rows and attaches listeners. onOrderBound fills the spinners and checkboxes from
 * AppSettings and registers the fragment with BrokerManager. onOrderUnbound unregisters it. Of the
 * BrokerListener callbacks, only onServerError and onReset3 act, each by showing a toast.
 */
package garvario.activity.Main.Settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import app.account.AppSettings;
import common.web.ServiceUrls;
import garvario.ui.dialog.AboutDialog;
import com.garvario.securities.mBroker.BrokerManager;
import com.garvario.securities.mBroker.R;
import app.layout.ScreenScaler;
import jaltaNo.OrderServiceBinder;
import melriVio.OrderServiceConnection;
import torbeVex.base.order.OrderFragment;
import melreRen.fragment.quote.ModeQuoteFragment.E_QuoteMode;
import melreRen.tools.net.response.chat.ChatList;
import melreRen.ui.component.LabeledValue;
import melreRen.ui.component.TitleSpinner;

import java.util.ArrayList;

public class RDSettingsLoginFragment extends OrderFragment implements BrokerManager.BrokerListener {

	/**
	 * Kept from onCreateView so onViewCreated can pass it to initViews, which reads only the root
	 * view.
	 */
	private LayoutInflater layoutInflater;
	
	private TitleSpinner quoteSiteSpinner;
	private TitleSpinner quoteSite2Spinner;
	private TitleSpinner quoteModeSpinner;
	private TextView instructionsText;
	private Button showInstructionsButton;
	private Button systemInfoButton;
	private CheckBox debugLogCheckBox;
	private TextView pushLogoutText;
	private Button pushLogoutButton;
	private TextView pushSiteText;
	private CheckBox skipConnectQSCheckBox;

	/**
	 * Dispatched on view id, writing each new state into AppSettings. When attached, it also fires
	 * for setChecked calls in refreshCheckStates that change a box's state.
	 */
	private CheckBox.OnCheckedChangeListener checkedChangeListener = new CheckBox.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.checkBox_DebugLog:
				AppSettings.getInstance2(getActivity()).setDebugLog(isChecked);
				break;
				
			case R.id.checkBox_Skip_ConnectQS:
				AppSettings.getInstance2(getActivity()).setSkipConnectQS(isChecked);
				break;
			}
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		// Reads the login ID from orderService, so it needs the order service to be bound. The
		// dialog uses the same 243 by 384 scaled base as the other settings dialogs.
		private void showSystemInfoDialog() {
			String info = orderService.getLoginId();
			AboutDialog dialog = new AboutDialog(getActivity());
			dialog.setSize(ScreenScaler.getInstance(getActivity()).scaleWidth(243.0), ScreenScaler.getInstance(getActivity()).scaleHeight(384.0));
			dialog.setTitle("系統資訊");
			dialog.setContent(info);
			dialog.show();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_ShowInstructionsOnce:
				AppSettings.getInstance2(getActivity()).resetInstructionsShown();
				// The label is refreshed from AppSettings straight after the reset, so it shows
				// the stored state rather than a local value.
				instructionsText.setText(AppSettings.getInstance2(getActivity()).getInstructionsShownState());
				break;
				
			case R.id.button_SystemInfo:
				showSystemInfoDialog();
				break;
				
			// An empty or null push session ID only shows a toast. Otherwise
			// BrokerManager.onResume is called. The success and failure toasts come from onReset3
			// and onServerError, and only while the fragment is registered between onOrderBound
			// and onOrderUnbound.
			case R.id.button_PushLogout:
				if (true == TextUtils.isEmpty(AppSettings.getInstance2(getContext()).getPushSessionId())) {
					Toast.makeText(getContext(), "您現在尚未登入推播主機", Toast.LENGTH_SHORT).show();
					
				} else { 
					BrokerManager.getInstance(getContext()).onResume(getContext());
				}
				break;
			}
		}
	};
	
	/**
	 * The three spinners share this listener and are told apart by identity. The site spinners
	 * save the adapter item id cast to int, not the position.
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (parent == quoteSiteSpinner) {
				AppSettings.getInstance2(getActivity()).setQuoteConnectSite(getActivity(), (int)id);
				
			} else if (parent == quoteSite2Spinner) {
				AppSettings.getInstance2(getActivity()).setQuoteConnectSite2(getActivity(), (int)id);
				
			} else if (parent == quoteModeSpinner) {
				// Any id other than 0 maps to Metro, so id 1 stores Metro and id 0 stores Grid.
				E_QuoteMode mode = 0 == id ? E_QuoteMode.Grid : E_QuoteMode.Metro;
				AppSettings.getInstance2(getActivity()).setQuoteMode(mode);
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) { }
	};

	private void bindOrderRows(View view, ScreenScaler scaler) {
		scaler.scaleView(view.findViewById(R.id.relativeLayout_Order));
		scaler.scaleTextView((TextView)view.findViewById(R.id.textView_Order));
		scaler.scaleView(view.findViewById(R.id.relativeLayout_Skip_ConnectQS));
		scaler.scaleTextView((TextView)view.findViewById(R.id.textView_Skip_ConnectQS_title));
		scaler.scaleButton(skipConnectQSCheckBox);
	}
	
	private void bindOtherRows(View view, ScreenScaler scaler) {
		scaler.scaleView(view.findViewById(R.id.relativeLayout_Other));
		scaler.scaleTextView((TextView)view.findViewById(R.id.textView_Other));
		scaler.scaleButton(systemInfoButton);
		scaler.scaleView(view.findViewById(R.id.relativeLayout_DebugLog));
		scaler.scaleTextView((TextView)view.findViewById(R.id.textView_DebugLog));
		scaler.scaleView(debugLogCheckBox);
		scaler.scaleView(view.findViewById(R.id.relativeLayout_PushLogout));
		scaler.scaleTextView(pushSiteText);
		scaler.scaleButton(pushLogoutButton);
		scaler.scaleTextView(pushLogoutText);
	}
	
	private void bindQuoteRows(View view, ScreenScaler scaler) {
		scaler.scaleView(view.findViewById(R.id.relativeLayout_Quote));
		scaler.scaleTextView((TextView)view.findViewById(R.id.textView_Quote));
		scaler.scaleView(view.findViewById(R.id.relativeLayout_ConnectSite));
		scaler.scaleTextView((TextView)view.findViewById(R.id.textView_ConnectSite));
		scaler.scaleLayoutParams(quoteSiteSpinner);
		scaler.scaleView(view.findViewById(R.id.relativeLayout_ConnectSite2));
		scaler.scaleTextView((TextView)view.findViewById(R.id.textView_ConnectSite2));
		scaler.scaleLayoutParams(quoteSite2Spinner);
		scaler.scaleView(view.findViewById(R.id.relativeLayout_QuoteMode));
		scaler.scaleTextView((TextView)view.findViewById(R.id.textView_QuoteMode));
		scaler.scaleLayoutParams(quoteModeSpinner);
	}
	
	private void bindStartRows(View view, ScreenScaler scaler) {
		scaler.scaleView(view.findViewById(R.id.relativeLayout_StartActivity));
		scaler.scaleTextView((TextView)view.findViewById(R.id.textView_StartActivity));
		scaler.scaleView(view.findViewById(R.id.relativeLayout_ShowInstructionsOnce));
		scaler.scaleTextView((TextView)view.findViewById(R.id.textView_ShowInstructionsOnce_Title));
		scaler.scaleTextView(instructionsText);
		scaler.scaleButton(showInstructionsButton);
	}
	
	private void resetState() { 
		
	}
	
	private void refreshCheckStates() {
		debugLogCheckBox.setChecked(AppSettings.getInstance2(getActivity()).isDebugLog());
		// The push site is shown as a name from ServiceUrls, not as the raw stored value.
		pushSiteText.setText(ServiceUrls.getSiteName(AppSettings.getInstance2(getContext()).getPushSite()));
		skipConnectQSCheckBox.setChecked(AppSettings.getInstance2(getActivity()).isSkipConnectQS());
	}

	/**
	 * Both site spinners use the same list. Each selects the first entry whose value equals the
	 * stored site; a stored value of 2 selects index 2, "QA(193)". A stored value not in the list
	 * leaves the selection unchanged. If listeners are already attached, these setSelection calls
	 * can also reach itemSelectedListener.
	 */
	private void populateSpinners() {
		ArrayList<LabeledValue> siteList = new ArrayList<LabeledValue>();
		siteList.add(new LabeledValue(24, "QA(10)"));
		siteList.add(new LabeledValue(23, "QA(243)"));
		siteList.add(new LabeledValue(2, "QA(193)"));
		siteList.add(new LabeledValue(1, "QA(172)"));
		siteList.add(new LabeledValue(25, "QA(149)"));
		siteList.add(new LabeledValue(9, "Contoso"));
		siteList.add(new LabeledValue(106, "Contoso備援"));

		quoteSiteSpinner.setAdapterData(siteList);
		int connectSite = AppSettings.getInstance2(getActivity()).getQuoteConnectSite(getActivity());
		for (int i = 0; i < siteList.size(); ++i) {
			if (connectSite == siteList.get(i).value) {
				quoteSiteSpinner.setSelection(i);
				break;
			}
		}

		quoteSite2Spinner.setAdapterData(siteList);
		int connectSite2 = AppSettings.getInstance2(getActivity()).getQuoteConnectSite2(getActivity());
		for (int i = 0; i < siteList.size(); ++i) {
			if (connectSite2 == siteList.get(i).value) {
				quoteSite2Spinner.setSelection(i);
				break;
			}
		}
		
		ArrayList<LabeledValue> quoteModeList = new ArrayList<LabeledValue>();
		quoteModeList.add(new LabeledValue(0, "條列式報價"));
		quoteModeList.add(new LabeledValue(1, "方塊磚報價"));
		quoteModeSpinner.setAdapterData(quoteModeList);
		E_QuoteMode quoteMode = AppSettings.getInstance2(getActivity()).getQuoteMode();
		// Only Grid maps to index 0; every other mode selects index 1.
		if (E_QuoteMode.Grid == quoteMode) {
			quoteModeSpinner.setSelection(0);
			
		} else {
			quoteModeSpinner.setSelection(1);
		}
	}
	
	private void refreshInstructionsText() {
		instructionsText.setText(AppSettings.getInstance2(getActivity()).getInstructionsShownState());
	}
	
	/**
	 * Scales the order, quote, start and other sections. The widget fields must already be set by
	 * initViews.
	 */
	protected void bindRows(View view, ScreenScaler scaler) {
		bindOrderRows(view, scaler);
		bindQuoteRows(view, scaler);
		bindStartRows(view, scaler);
		bindOtherRows(view, scaler);
	}
	
	@Override
	public void onActionChanged(int actionId) {

	}
	
	@Override
	public void onErrorMessage(String message) {

	}
	
	@Override
	public void onMessage(String type, String message) {

	}
	
	@Override
	public void onLoginStateChanged() {

	}
	
	@Override
	public void onNotifyReceived(int id, String title, String content) {

	}
	
	@Override
	public void onQuote(ChatList list) {

	}
	
	@Override
	public void onServerError(String serverName, String error) {
		Toast.makeText(getContext(), "[" + serverName + "] 推播站台登出失敗：" + error, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onReset3() {
		Toast.makeText(getContext(), "推播站台登出成功", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onDataUpdated() {

	}
	
	/**
	 * The widgets are filled before the fragment registers as a BrokerListener, so broker toasts
	 * start only after the screen is populated.
	 */
	@Override
	protected void onOrderBound() {
		resetState();
		populateSpinners();
		refreshInstructionsText();
		refreshCheckStates();
		BrokerManager.getInstance(getContext()).addListener(this);
	}
	
	@Override
	protected void onOrderUnbound() {
		// Pairs with addListener in onOrderBound, so no toast callback reaches a paused or detached fragment.
		BrokerManager.getInstance(getContext()).removeListener(this);
	}
	
	protected int getLayoutResId() {
		return R.layout.mbkui_layout_fragment_main_settings_rd;
	}
	
	/**
	 * The connection, port and IP rows are hidden only if the inflated layout contains them. The
	 * null checks let layouts without those rows work.
	 */
	protected void initViews(LayoutInflater inflater, View root) {
		quoteSiteSpinner = (TitleSpinner)root.findViewById(R.id.titleSpinner_ConnectSite);
		quoteSite2Spinner = (TitleSpinner)root.findViewById(R.id.titleSpinner_ConnectSite2);
		quoteModeSpinner = (TitleSpinner)root.findViewById(R.id.titleSpinner_QuoteMode);
		instructionsText = (TextView)root.findViewById(R.id.textView_ShowInstructionsOnce);
		showInstructionsButton = (Button)root.findViewById(R.id.button_ShowInstructionsOnce);
		systemInfoButton = (Button)root.findViewById(R.id.button_SystemInfo);
		debugLogCheckBox = (CheckBox)root.findViewById(R.id.checkBox_DebugLog);
		pushLogoutText = (TextView)root.findViewById(R.id.textView_PushLogout);
		pushLogoutButton = (Button)root.findViewById(R.id.button_PushLogout);
		pushSiteText = (TextView)root.findViewById(R.id.textView_PushSite);
		skipConnectQSCheckBox = (CheckBox)root.findViewById(R.id.checkBox_Skip_ConnectQS);
		// 直接隱藏視窗
		if (null != root.findViewById(R.id.relativeLayout_Connection)) {
			root.findViewById(R.id.relativeLayout_Connection).setVisibility(View.GONE);
		}
		if (null != root.findViewById(R.id.relativeLayout_MOB_Port)) {
			root.findViewById(R.id.relativeLayout_MOB_Port).setVisibility(View.GONE);
		}
		if (null != root.findViewById(R.id.relativeLayout_MOB_IP)) {
			root.findViewById(R.id.relativeLayout_MOB_IP).setVisibility(View.GONE);
		}
	}
	
	protected void bindListeners(View root) {
		quoteSiteSpinner.setOnItemSelectedListener(itemSelectedListener);
		quoteSite2Spinner.setOnItemSelectedListener(itemSelectedListener);
		quoteModeSpinner.setOnItemSelectedListener(itemSelectedListener);
		showInstructionsButton.setOnClickListener(clickListener);
		systemInfoButton.setOnClickListener(clickListener);
		debugLogCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		pushLogoutButton.setOnClickListener(clickListener);
		skipConnectQSCheckBox.setOnCheckedChangeListener(checkedChangeListener);
	}
	
	/**
	 * The inflater is saved for onViewCreated; the view is inflated without being attached to the
	 * container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutInflater = inflater;
		return inflater.inflate(getLayoutResId(), container, false);
	}
	
	/**
	 * Lookup must come first, because scaling and listener binding both read the fields that
	 * initViews assigns.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(layoutInflater, view);
		bindRows(view, ScreenScaler.getInstance(getActivity()));
		bindListeners(view);
	}
	
	/**
	 * Each call builds a new OrderServiceConnection.
	 */
	@Override
	protected OrderServiceBinder createPresenter() {
		return new OrderServiceConnection();
	}
	
}
