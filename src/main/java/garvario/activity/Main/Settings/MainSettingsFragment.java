/*
 * Settings screen that reads and writes app-wide preferences through AppSettings: two broker-site
 * spinners, a quote-layout spinner, debug-log and skip-connect checkboxes, an instructions reset,
 * a system-info dialog, password actions and a push-host logout. BaseFragment drives it through
 * its hooks. bindViews looks up the views and hides the push-logout row, setupListeners attaches
 * three shared listener objects, and bindPresenter scales each section. onRefresh2 builds the
 * PasswordManager, fills spinners and labels from stored settings and registers with
 * BrokerManager, and onDataUnloaded removes that registration. Each listener branches on view id
 * or spinner identity, so one object serves several widgets.
 */
package garvario.activity.Main.Settings;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.layout.ScreenScaler;

import com.garvario.securities.mBroker.BrokerManager;
import com.garvario.securities.mBroker.R;

import garvario.activity.Settings.PasswordManager;
import garvario.ui.dialog.AboutDialog;

import common.web.ServiceUrls;
import app.account.AppSettings;

import jaltaNo.OrderServiceBinder;
import melriVio.OrderServiceConnection;
import torbeVex.base.BaseFragment;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.tools.net.response.chat.ChatList;
import melreRen.ui.component.LabeledValue;
import melreRen.ui.component.TitleSpinner;

import java.util.ArrayList;

/**
 * Implements BrokerListener only to show the push logout outcome; onServerError and onReset3 are
 * the only callbacks with a body, the rest ignore their events.
 */
public class MainSettingsFragment extends BaseFragment implements
        BrokerManager.BrokerListener {

    private TextView showInstructionsText;
    private Button showInstructionsButton;
    private Button systemInfoButton;
    private CheckBox debugLogCheckBox;
    private RelativeLayout pushLogoutLayout;
    private TextView pushLogoutText;
    private Button pushLogoutButton;
    private TitleSpinner connectSiteSpinner;
    private TitleSpinner connectSiteSpinner2;
    private TitleSpinner quoteModeSpinner;
    private TextView pushSiteText;

    private Button mobSettingButton;
    private Button mobResetButton;
    private TextView mobPortValue;
    private TextView mobIpValue;
    private CheckBox skipConnectQsCheckBox;

    /**
     * Built in onRefresh2 together with settingsCallback; the two password buttons call straight
     * into it, so it has to exist before they can be clicked.
     */
    private PasswordManager settingsController = null;
    
    /**
     * Writes a checkbox's new state directly into AppSettings; shared by the debug-log and
     * skip-connect boxes, and any other id falls through the switch and is ignored.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.checkBox_DebugLog:
                    AppSettings.getInstance(getActivity()).setLogCat(isChecked);
                    break;
                case R.id.checkBox_Skip_ConnectQS:
                    AppSettings.getInstance(getActivity()).setSkipConnectQs(isChecked);
                    break;
            }
        }
    };


    /**
     * One listener shared by five buttons; onClick picks the action by view id, and the private
     * helpers hand the password actions to settingsController.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        private void resetPassword() {
            settingsController.resetPassword();
        }

        private void changePassword() {
            settingsController.changePassword();
        }

        private void showSystemInfoDialog() {
            // The service text ends with a line break; the version and the build follow on their own lines.
            AppSettings appInfo = AppSettings.getInstance(getActivity());
            String _text = orderApi.getLoginId()
                    + appInfo.getVersion() + "\n"
                    + appInfo.getBuildVersion();

            AboutDialog aboutDialog = new AboutDialog(getActivity());
            // The width and height go through ScreenScaler, so the dialog size follows the
            // device's scaling instead of being raw pixels.
            aboutDialog.setSize(ScreenScaler.getInstance(getActivity()).scaleWidth(243.0), ScreenScaler.getInstance(getActivity()).scaleHeight(384.0));
            aboutDialog.setTitle("系統資訊");
            aboutDialog.setContent(_text);
            aboutDialog.show();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_PushLogout:
                    // TextUtils.isEmpty treats both null and "" as no push session and shows a
                    // toast; otherwise BrokerManager.onResume is called, and the result comes back
                    // through the listener callbacks registered in onRefresh2.
                    if(TextUtils.isEmpty(AppSettings.getInstance(getContext()).getPushSessionId()))
                    {
                        Toast.makeText(getContext(),"您現在尚未登入推播主機",Toast.LENGTH_SHORT).show();
                    }
                    else
                        BrokerManager.getInstance(getContext()).onResume(getContext());
                    break;
                case R.id.button_ShowInstructionsOnce:
                    // Resets the stored state first, then reads it back, so the label shows what
                    // AppSettings now holds rather than an assumed value.
                    AppSettings.getInstance(getActivity()).resetInstructions();
                    showInstructionsText.setText(AppSettings.getInstance(getActivity()).getInstructionsShown());
                    break;
                case R.id.button_SystemInfo:
                    showSystemInfoDialog();
                    break;
                case R.id.button_MOB_Reset:
                    resetPassword();
                    break;
                case R.id.button_MOB_Setting:
                    changePassword();
                    break;
            }
        }
    };

    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Spinners are told apart by instance, not id. The item id is cast to int and stored
            // as the broker choice; for quote mode, id 0 means Grid and any other id means Metro,
            // so an item with id 1 stores Metro.
            if (parent == connectSiteSpinner)
                AppSettings.getInstance(getActivity()).setBrokerRes1(getActivity(), (int) id);
            else if (parent == connectSiteSpinner2)
                AppSettings.getInstance(getActivity()).setBrokerRes2(getActivity(), (int) id);
            else if (parent == quoteModeSpinner)
                AppSettings.getInstance(getActivity()).setQuoteMode((0 == id ?
                        ModeQuoteFragment.E_QuoteMode.Grid : ModeQuoteFragment.E_QuoteMode.Metro));
        }

    };

    /**
     * onFinished stores the negation of bSkip (true stores false), then calls
     * refreshConnectionInfo so the checkbox and address labels show the saved values; cancelling
     * changes nothing.
     */
    private PasswordManager.Callback2 settingsCallback = new PasswordManager.Callback2() {
        @Override
        public void onFinished(boolean bSkip) {
            AppSettings.getInstance(getActivity()).setSkipConnectQs(!bSkip);
            refreshConnectionInfo();
        }

        @Override
        public void onCancelled() {

        }
    };

    private void refreshConnectionInfo()
    {
        // address comes as "IP：Port"
        String mob = orderApi.getSessionToken();
        // The separator is the full-width colon "：", not ASCII ':'. A token "A：B" shows A as the
        // IP and B as the port; parts after a second colon are dropped, and a token without the
        // colon leaves both labels unchanged.
        if(!mob.isEmpty() && mob.contains("："))
        {
            mobIpValue.setText(mob.split("：")[0]);
            mobPortValue.setText(mob.split("：")[1]);
        }
        // The checkbox is reset from stored settings on every refresh, including after a password
        // dialog finishes.
        skipConnectQsCheckBox.setChecked(AppSettings.getInstance(getActivity()).isSkipConnectQs());

    }
    /**
     * Empty hook, still called first in onRefresh2.
     */
    private void initSettings() {

    }

    private void refreshDebugState()
    {
        AppSettings settings = AppSettings.getInstance(getActivity());
        debugLogCheckBox.setChecked(settings.isLogCat());
        // The push site label is the site name that ServiceUrls maps from the stored connect-site
        // string.
        pushSiteText.setText(ServiceUrls.getSiteName(AppSettings.getInstance(getContext()).getStringConnectSite()));
    }

    private void initSpinners() {

        // init spinner
        ArrayList<LabeledValue> brokerLabeledValues = new ArrayList<>();
        brokerLabeledValues.add(new LabeledValue(24, "QA(10)"));
        brokerLabeledValues.add(new LabeledValue(23, "QA(243)"));
        brokerLabeledValues.add(new LabeledValue(2, "QA(193)"));
        brokerLabeledValues.add(new LabeledValue(1, "QA(172)"));
        brokerLabeledValues.add(new LabeledValue(25, "QA(149)"));
        brokerLabeledValues.add(new LabeledValue(9, "Acme"));
        brokerLabeledValues.add(new LabeledValue(106, "Acme備援"));
        connectSiteSpinner.setAdapterData(brokerLabeledValues);
        int res = AppSettings.getInstance(getActivity()).getBrokerRes1(getActivity());
        // Finds the index whose value matches the stored setting; a stored 2 matches the third
        // entry, so index 2 is selected. If nothing matches, setSelection is never called and the
        // spinner keeps its default.
        for (int i = 0; i < brokerLabeledValues.size(); i++) {
            if (res == brokerLabeledValues.get(i).value) {
                connectSiteSpinner.setSelection(i);
                break;
            }
        }

        // The same list and the same lookup are used for the second broker setting.
        connectSiteSpinner2.setAdapterData(brokerLabeledValues);
        res = AppSettings.getInstance(getActivity()).getBrokerRes2(getActivity());
        for (int i = 0; i < brokerLabeledValues.size(); i++) {
            if (res == brokerLabeledValues.get(i).value) {
                connectSiteSpinner2.setSelection(i);
                break;
            }
        }

        ArrayList<LabeledValue> quoteModeLabeledValues = new ArrayList<>();
        quoteModeLabeledValues.add(new LabeledValue(0, "條列式報價"));
        quoteModeLabeledValues.add(new LabeledValue(1, "方塊磚報價"));
        quoteModeSpinner.setAdapterData(quoteModeLabeledValues);
        ModeQuoteFragment.E_QuoteMode mode = AppSettings.getInstance(getActivity()).getQuoteMode();
        // Mirrors onItemSelected: Grid selects index 0, and any other mode selects index 1.
        if(ModeQuoteFragment.E_QuoteMode.Grid == mode) {
            quoteModeSpinner.setSelection(0);
        }else{
            quoteModeSpinner.setSelection(1);
        }
    }

    private void refreshInstructionsText() {
        showInstructionsText.setText(AppSettings.getInstance(getActivity()).getInstructionsShown());
    }

    /**
     * The bind*Views helpers use fields assigned in bindViews and only scale views; they attach no
     * listeners and load no data.
     */
    private void bindConnectionViews(View v, ScreenScaler scaler) {
        scaler.scaleView(v.findViewById(R.id.relativeLayout_Connection));
        scaler.scaleTextView((TextView) v.findViewById(R.id.textView_Connection));
        scaler.scaleView(v.findViewById(R.id.relativeLayout_MOB_Port));
        scaler.scaleTextView((TextView) v.findViewById(R.id.textView_MOB_Port_title));
        scaler.scaleTextView(mobPortValue);
        scaler.scaleButton(mobSettingButton);
        scaler.scaleButton(mobResetButton);
        scaler.scaleView(v.findViewById(R.id.relativeLayout_MOB_IP));
        scaler.scaleTextView((TextView) v.findViewById(R.id.textView_MOB_IP_title));
        scaler.scaleTextView(mobIpValue);
        scaler.scaleView(v.findViewById(R.id.relativeLayout_Skip_ConnectQS));
        scaler.scaleTextView((TextView) v.findViewById(R.id.textView_Skip_ConnectQS_title));
        scaler.scaleButton(skipConnectQsCheckBox);
    }

    private void bindOrderViews(View v, ScreenScaler scaler) {
        scaler.scaleView(v.findViewById(R.id.relativeLayout_Order));
        scaler.scaleTextView((TextView) v.findViewById(R.id.textView_Order));
    }

    private void bindOtherViews(View v, ScreenScaler scaler) {
        scaler.scaleView(v.findViewById(R.id.relativeLayout_Other));
        scaler.scaleTextView((TextView) v.findViewById(R.id.textView_Other));
        scaler.scaleButton(systemInfoButton);

        scaler.scaleView(v.findViewById(R.id.relativeLayout_DebugLog));
        scaler.scaleTextView((TextView) v.findViewById(R.id.textView_DebugLog));
        scaler.scaleView(debugLogCheckBox);

        scaler.scaleView(v.findViewById(R.id.relativeLayout_PushLogout));
        scaler.scaleTextView(pushSiteText);
        scaler.scaleButton(pushLogoutButton);
        scaler.scaleTextView(pushLogoutText);
    }

    private void bindQuoteViews(View v, ScreenScaler scaler) {
        scaler.scaleView(v.findViewById(R.id.relativeLayout_Quote));
        scaler.scaleTextView((TextView) v.findViewById(R.id.textView_Quote));

        scaler.scaleView(v.findViewById(R.id.relativeLayout_ConnectSite));
        scaler.scaleTextView((TextView) v.findViewById(R.id.textView_ConnectSite));
        scaler.scaleLayoutParams(connectSiteSpinner);

        scaler.scaleView(v.findViewById(R.id.relativeLayout_ConnectSite2));
        scaler.scaleTextView((TextView) v.findViewById(R.id.textView_ConnectSite2));
        scaler.scaleLayoutParams(connectSiteSpinner2);

        scaler.scaleView(v.findViewById(R.id.relativeLayout_QuoteMode));
        scaler.scaleTextView((TextView) v.findViewById(R.id.textView_QuoteMode));
        scaler.scaleLayoutParams(quoteModeSpinner);
    }

    private void bindStartViews(View v, ScreenScaler scaler) {
        scaler.scaleView(v.findViewById(R.id.relativeLayout_StartActivity));
        scaler.scaleTextView((TextView) v.findViewById(R.id.textView_StartActivity));

        scaler.scaleView(v.findViewById(R.id.relativeLayout_ShowInstructionsOnce));
        scaler.scaleTextView((TextView) v.findViewById(R.id.textView_ShowInstructionsOnce_Title));
        scaler.scaleTextView(showInstructionsText);
        scaler.scaleButton(showInstructionsButton);
    }

    // ===== BrokerListener =====
    @Override
    public void onMessage(String id, String content) {
    }

    @Override
    public void onNotifyReceived(int notifyType, String target, String content) {
    }

    @Override
    public void onQuote(ChatList info) {
    }

    @Override
    public void onErrorMessage(String err) {
    }

    /**
     * Failure toast for the push logout, with the action name in brackets before the server's
     * message.
     */
    @Override
    public void onServerError(String act, String s) {
        Toast.makeText(getContext(), "[" + act + "] 推播站台登出失敗：" + s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataUpdated() {
    }

    @Override
    public void onLoginStateChanged() {
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    public void onActionChanged(int action) {
    }

    /**
     * Success toast for the push logout.
     */
    @Override
    public void onReset3() {
        Toast.makeText(getContext(), "推播站台登出成功", Toast.LENGTH_SHORT).show();
    }



    @Override
    protected void onRefresh2() {
        // Order matters: settingsController is created before anything that can reach the password
        // buttons, the spinners and labels are filled from AppSettings, and the broker listener is
        // registered last.
        settingsController = new PasswordManager(getContext(), settingsCallback);
        initSettings();
        initSpinners();
        refreshInstructionsText();
        refreshDebugState();
        refreshConnectionInfo();

        BrokerManager.getInstance(getContext()).addListener(this);
    }

    @Override
    protected void onDataUnloaded() {
        // Balances addListener in onRefresh2, so BrokerManager stops calling this fragment after
        // unload.
        BrokerManager.getInstance(getContext()).removeListener(this);
    }

    @Override
    protected void onInitView() {
    }

    @Override
    protected void onReleaseView() {
    }

    @Override
    public OrderServiceBinder createOrderService(){
        // Each call returns a new OrderServiceConnection.
        return new OrderServiceConnection();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_main_settings_rd;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        connectSiteSpinner = (TitleSpinner) view.findViewById(R.id.titleSpinner_ConnectSite);
        connectSiteSpinner2 = (TitleSpinner) view.findViewById(R.id.titleSpinner_ConnectSite2);
        quoteModeSpinner = (TitleSpinner) view.findViewById(R.id.titleSpinner_QuoteMode);
        showInstructionsText = (TextView) view.findViewById(R.id.textView_ShowInstructionsOnce);
        showInstructionsButton = (Button) view.findViewById(R.id.button_ShowInstructionsOnce);
        systemInfoButton = (Button) view.findViewById(R.id.button_SystemInfo);
        debugLogCheckBox = (CheckBox) view.findViewById(R.id.checkBox_DebugLog);
        pushLogoutLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_PushLogout);
        pushLogoutText = (TextView) view.findViewById(R.id.textView_PushLogout);
        pushLogoutButton = (Button) view.findViewById(R.id.button_PushLogout);
        pushSiteText = (TextView) view.findViewById(R.id.textView_PushSite);

        mobPortValue = (TextView) view.findViewById(R.id.textView_MOB_Port_value);
        mobIpValue = (TextView) view.findViewById(R.id.textView_MOB_IP_value);
        mobSettingButton = (Button) view.findViewById(R.id.button_MOB_Setting);
        mobResetButton = (Button) view.findViewById(R.id.button_MOB_Reset);
        skipConnectQsCheckBox = (CheckBox) view.findViewById(R.id.checkBox_Skip_ConnectQS);

        // The push logout row starts hidden, but setupListeners still wires its button.
        pushLogoutLayout.setVisibility(View.GONE);
    }

    @Override
    protected void setupFragments(FragmentManager mChildFragmentManager, View view) {
    }

    @Override
    protected void setupListeners(View view) {
        connectSiteSpinner.setOnItemSelectedListener(itemSelectedListener);
        connectSiteSpinner2.setOnItemSelectedListener(itemSelectedListener);
        quoteModeSpinner.setOnItemSelectedListener(itemSelectedListener);
        showInstructionsButton.setOnClickListener(clickListener);
        systemInfoButton.setOnClickListener(clickListener);
        debugLogCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        pushLogoutButton.setOnClickListener(clickListener);
        mobSettingButton.setOnClickListener(clickListener);
        mobResetButton.setOnClickListener(clickListener);
        skipConnectQsCheckBox.setOnCheckedChangeListener(checkedChangeListener);

    }

    @Override
    protected void bindPresenter(View v, ScreenScaler scaler) {
        // Scales each section's container, titles and controls; it relies on the fields assigned
        // in bindViews.
        bindOrderViews(v, scaler);
        bindQuoteViews(v, scaler);
        bindStartViews(v, scaler);
        bindOtherViews(v, scaler);
        bindConnectionViews(v, scaler);
    }
}
