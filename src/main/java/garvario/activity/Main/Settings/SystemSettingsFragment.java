/*
 * Shows the other-settings page. It has a spinner for how many seconds order push results are
 * shown, three check boxes for staying logged in, screenshot mode and keeping the screen awake,
 * and a row that opens OrderSettingsActivity. Each control writes straight to the AppSettings
 * singleton when it changes. onRefresh2 copies the stored values back into the controls once
 * getUserVisibleHint is true; otherwise it polls through readyCheckRunnable on the handler.
 * bindViews fills the view fields that setupListeners and bindPresenter then use. The order
 * service and the push-setting listener are taken from the parent fragment or the activity in
 * onAttach.
 */
package garvario.activity.Main.Settings;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.account.AppSettings;
import app.account.ScreenAwake;
import app.layout.ScreenScaler;

import garvario.activity.Settings.OrderSettingsActivity;

import com.garvario.securities.mBroker.R;

import jaltaNo.OrderServiceBinder;
import torbeVex.base.BaseFragment;
import melreRen.ui.component.LabeledValue;
import melreRen.ui.component.TitleSpinner;

import java.util.ArrayList;

/**
 *
 * 其他設定 Fragment。
 *
 */
public class SystemSettingsFragment extends BaseFragment
{
    /** Host，提供委託服務。 */
    public interface OrderServiceProvider
    {
        /**
         * Supplies the order service that createOrderService passes on.
         */
        OrderServiceBinder getOrderService();
    }

    // 截圖模式設定變更Listener
    public interface PushSettingListener{
        /**
         * Called from the check box listener right after the screenshot flag has been saved.
         */
        void onPushSettingChanged();
    }
    /**
     * Set in onAttach and cleared in onDetach. createOrderService reads it without a null check,
     * so it is only usable while attached.
     */
    private OrderServiceProvider serviceProvider = null;
    /**
     * Taken in onAttach from the parent fragment or the context, and the context wins when both
     * qualify. Only the screenshot branch of the check box listener uses it.
     */
    private PushSettingListener pushListener = null;
    private TitleSpinner pushResSpinner;               // 委託回報

    // 開啟不登出
    private CheckBox logoutCheckBox;

    // 開啟截圖模式
    private CheckBox screenShotCheckBox;

    // 防止鎖屏
    private CheckBox wakeLockCheckBox;
    /**
     * Created in bindViews with the host activity. The wake-lock branch uses it to apply the
     * setting to the screen.
     */
    private ScreenAwake wakeLockHelper = null;

    /** 交易紀錄 */
    private RelativeLayout orderTransactionLayout;
    private TextView orderTransactionText;
    private ImageView orderTransactionEnter;

    /**
     * Created on the thread that constructs the fragment and bound to that thread's looper, so
     * readyCheckRunnable runs there.
     */
    private final Handler handler = new Handler();

    /**
     * One listener serves all three check boxes and tells them apart by view id. setChecked in
     * onRefresh2 re-enters here whenever the stored value differs from the box's current state. It
     * then writes the same value back and repeats the side effect.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            if (buttonView.getId() == logoutCheckBox.getId())
            {
                // Saves the new logout setting. onRefresh2 later sets this box from
                // isLoginRequired.
                AppSettings.getInstance2(getActivity()).setLoginOutWork(isChecked);
            }
            else if (buttonView.getId() == screenShotCheckBox.getId()){
                AppSettings.getInstance2(getActivity()).setScreenShot(isChecked);
                // The listener is told only after the new value is stored in AppSettings.
                pushListener.onPushSettingChanged();
            }
            else if (buttonView.getId() == wakeLockCheckBox.getId()){
                AppSettings.getInstance2(getActivity()).setWakeLock(isChecked);
                // Besides saving the setting, the screen behaviour is applied at once.
                if (isChecked)
                    wakeLockHelper.keepScreenOn();
                else
                    wakeLockHelper.allowScreenSleep();
            }
        }
    };

    /**
     * 呼叫時間間隔，選單變更。
     */
    private final AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            // Selections from any view other than the push-result spinner are ignored.
            if (parent == pushResSpinner)
            {
                // Stores the selected item's id, not its position, cast to int.
                AppSettings.getInstance2(getActivity()).setPushOrderResSeconds((int)id);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) { }
    };

    /**
     * 開啟委託設定頁面。
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row, its text and its arrow all open the order settings page, and each tap
            // starts a new activity.
            if (v.getId() == orderTransactionLayout.getId() || v.getId() == orderTransactionEnter.getId() || v.getId() == orderTransactionText.getId()){
                Intent intent = new Intent(getActivity(),OrderSettingsActivity.class );
                startActivity(intent);
            }
        }
    };

    /**
     * 初次進入此頁面時，需要在init view確定之後才更新ui讓使用者看到畫面
     */
    private final Runnable readyCheckRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // This re-checks readiness each time it runs. It stops by calling onRefresh2, which
            // removes any pending copy.
            if (true == getUserVisibleHint())
            {
                onRefresh2();
            }
            else
            {
                // Polls every 100 ms until ready. onDataUnloaded cancels it, so a hidden page stops
                // polling.
                handler.postDelayed(readyCheckRunnable, 100);
            }
        }
    };




    /**
     * 載入時間間隔的內容。
     */
    private void loadDelayOptions()
    {
        // Options run from the longest interval to the shortest, and the last option, 0, means
        // never show. loadDelayOptions matches the stored number against these values, not against
        // list positions.
        ArrayList<LabeledValue> list = new ArrayList<LabeledValue>();
        list.add(new LabeledValue(10, "10秒"));
        list.add(new LabeledValue(8, "8秒"));
        list.add(new LabeledValue(5, "5秒"));
        list.add(new LabeledValue(3, "3秒"));
        list.add(new LabeledValue(1, "1秒"));
        list.add(new LabeledValue(0, "永不顯示"));

        // 設定資料。
        pushResSpinner.setAdapterData(list);

        // 取目前設定值，並選到該項目。
        int previousValue = AppSettings.getInstance2(getActivity()).getPushOrderResSeconds();
        // Example: a stored 5 matches index 2, which is then selected. A stored 7 matches nothing,
        // so no selection is made here.
        for (int i = 0; i < list.size(); ++i)
        {
            if (previousValue == list.get(i).value)
            {
                pushResSpinner.setSelection(i);
                break;
            }
        }
    }


    /**
     * 初始化，orderView相關元件
     * @param rootView rootView
     * @param screenScaler 調整元件尺寸
     */
    private void bindOrderViews(View rootView, ScreenScaler screenScaler)
    {
        // Scales the order section: its header, the push-result row with its spinner, and the
        // transaction row with its arrow. Views are looked up again here only for scaling.
        screenScaler.scaleView(rootView.findViewById(R.id.relativeLayout_Order));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.textView_Order));
        screenScaler.scaleView(rootView.findViewById(R.id.relativeLayout_PushOrderRes));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.textView_PushOrderRes));
        screenScaler.scaleLayoutParams(pushResSpinner);

        screenScaler.scaleView(rootView.findViewById(R.id.relativeLayout_OrderTransactionRes));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.textView_OrderTransActionRes));
        screenScaler.scaleLayoutParams(rootView.findViewById(R.id.imbtn_field_orderTransaction_enter));
    }


    /**
     * 初始化，other元件
     * @param rootView rootView
     * @param screenScaler 調整元件尺寸
     */
    private void bindOtherViews(View rootView, ScreenScaler screenScaler)
    {
        // Scales the other-settings header and the three check box rows. It depends on bindViews
        // having filled the check box fields.
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.textView_Other));
        screenScaler.scaleView(rootView.findViewById(R.id.relativeLayout_Logout));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.textView_Logout));
        screenScaler.scaleView(logoutCheckBox);
        screenScaler.scaleView(rootView.findViewById(R.id.relativeLayout_ScreenShot));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.textView_ScreenShot));
        screenScaler.scaleView(screenShotCheckBox);
        screenScaler.scaleView(rootView.findViewById(R.id.relativeLayout_Wake_Lock));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.textView_Wake_Lock));
        screenScaler.scaleView(wakeLockCheckBox);
    }

    //////////////////////////////////////////////////////////
    /////////////       Fragment Life Cycle      /////////////
    //////////////////////////////////////////////////////////
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // For both interfaces, the parent fragment is checked before the context, so an activity
        // that implements one replaces the parent fragment for it. An interface that neither
        // implements leaves its field null.
        if(parentFragment instanceof OrderServiceProvider)
        {
            serviceProvider = (OrderServiceProvider) parentFragment;
        }
        if (context instanceof SystemSettingsFragment.OrderServiceProvider)
        {
            serviceProvider = (SystemSettingsFragment.OrderServiceProvider) context;
        }
        if(parentFragment instanceof PushSettingListener){
            pushListener = (PushSettingListener) parentFragment;
        }
        if (context instanceof PushSettingListener){
            pushListener = (PushSettingListener)context;
        }

    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // createOrderService must not be called after this point.
        serviceProvider = null;
    }

    //////////////////////////////////////////////////////////
    /////////////////  BaseFragment override  /////////////////
    //////////////////////////////////////////////////////////

    @Override
    protected int getLayoutId() { return R.layout.garvario_layout_activity_main_settings_system; }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView)
    {
        // setupListeners and bindPresenter read these fields, so this method must run first. It
        // also creates wakeLockHelper, which the wake-lock branch of the check box listener needs.
        pushResSpinner = (TitleSpinner) rootView.findViewById(R.id.titleSpinner_PushOrderRes);
        orderTransactionLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_OrderTransactionRes);
        orderTransactionText = (TextView) rootView.findViewById(R.id.textView_OrderTransActionRes);
        orderTransactionEnter = (ImageView) rootView.findViewById(R.id.imbtn_field_orderTransaction_enter);
        logoutCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox_Logout);
        screenShotCheckBox = (CheckBox)rootView.findViewById(R.id.checkBox_ScreenShot);
        wakeLockCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox_Wake_Lock);
        wakeLockHelper = new ScreenAwake(getActivity());
    }

    @Override
    protected void setupListeners(View rootView)
    {
        // The check boxes get their listener here, before onRefresh2 sets them from AppSettings,
        // so restoring a value passes through the listener.
        pushResSpinner.setOnItemSelectedListener(itemSelectedListener);
        orderTransactionLayout.setOnClickListener(clickListener);
        orderTransactionEnter.setOnClickListener(clickListener);
        orderTransactionText.setOnClickListener(clickListener);
        logoutCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        screenShotCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        wakeLockCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    protected void bindPresenter(View rootView, ScreenScaler screenScaler)
    {
        this.bindOrderViews(rootView,screenScaler);
        this.bindOtherViews(rootView,screenScaler);
    }

    @Override
    protected void setupFragments(FragmentManager fragmentManager, View rootView) { }

    @Override
    public void reload() {

    }

    @Override
    protected void onRefresh2()
    {
        // When visible, pending readiness checks are removed first, then the spinner is loaded and
        // each box is set from its stored value. When not visible, post runs the first check on
        // the next pass of the message loop, and later checks wait 100 ms each. Example: if the
        // page becomes visible after 250 ms, checks run at about 0, 100, 200 and 300 ms, and the
        // last one loads the controls.
        if (true == getUserVisibleHint())
        {
            handler.removeCallbacks(readyCheckRunnable);
            this.loadDelayOptions();
            logoutCheckBox.setChecked(AppSettings.getInstance2(getActivity()).isLoginRequired());
            screenShotCheckBox.setChecked(AppSettings.getInstance2(getActivity()).isScreenShot());
            wakeLockCheckBox.setChecked(AppSettings.getInstance2(getActivity()).isWakeLock());
        }
        else
        {
            // 畫面尚未就緒，稍後再更新
            handler.post(readyCheckRunnable);
        }
    }

    @Override
    protected void onDataUnloaded() {
        // Without this, a hidden page would keep polling and later run onRefresh2.
        handler.removeCallbacks(readyCheckRunnable);
    }

    @Override
    protected void onInitView() { }

    @Override
    protected void onReleaseView() { }

    @Override
    protected OrderServiceBinder createOrderService() { return serviceProvider.getOrderService(); }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only passes the result on to the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
