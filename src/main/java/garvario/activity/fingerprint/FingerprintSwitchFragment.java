/*
 * Shows the fingerprint-login settings screen: a toggle mirrors a preference flag that AppSettings
 * stores under the key orderApi.getServerMessage(). When the user flips the toggle, the change
 * listener first checks that a fingerprint is enrolled. If none is, it reverts the toggle and
 * shows an error; otherwise it stores the new flag, swaps the illustration and shows a success
 * message. Whenever code sets the toggle (syncToggleState, onRefresh2 or the revert), the listener
 * is detached first, so no flag write or dialog follows. bindViews builds a FingerprintHelper with
 * the one-argument constructor, which regenerates the key on API 23 and above.
 */
package garvario.activity.fingerprint;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;
import garvario.activity.Main.MainActivity;
import garvario.ui.dialog.WarnDialog;
import jaltaNo.OrderServiceBinder;
import melriVio.OrderServiceConnection;
import torbeVex.base.BaseFragment;
import app.account.AppSettings;

/**
 * 指紋設定頁面
 *
 */
public class FingerprintSwitchFragment extends BaseFragment {
    private ToggleButton switchToggle = null;
    private WarnDialog dialog = null;
    private ImageView illustrationView = null;
    /**
     * Only its enrollment check is used here, but building it also sets up the key store key.
     */
    private FingerprintHelper fingerprintHelper = null;
    private boolean settingsPromptShown = false;
    private boolean ignoreNextToggle = false;

    /** 依據開關狀態修改說明圖示 */
    private void updateIllustration(boolean isOn){
        // replace by image
        if (true == isOn){
            // The checked picture is used only for true. Any other state shows the unchecked
            // picture.
            illustrationView.setImageResource(R.drawable.garvario_fingerprint_dialog_illustration_check);
        }else{
            illustrationView.setImageResource(R.drawable.garvario_fingerprint_dialog_illustration_uncheck);
        }
    }

    /** 根據AppSettings內的flag更新開關狀態 */
    private void syncToggleState(){
        // Detaching the listener keeps setChecked from counting as a user change, which would
        // write the flag back and show a dialog.
        switchToggle.setOnCheckedChangeListener(null);
        // The stored flag is looked up by the order service's server message, so the toggle shows
        // the value saved for that key.
        switchToggle.setChecked( AppSettings.getInstance2(getActivity()).getPreferenceFlag(orderApi.getServerMessage()) );
        switchToggle.setOnCheckedChangeListener(checkedChangeListener);
        updateIllustration(switchToggle.isChecked());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_fragment_fingerprint_switch;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View contentView) {
        switchToggle = (ToggleButton) contentView.findViewById(R.id.toggleButton_fingerprint_switch_fragment);
        illustrationView = contentView.findViewById(R.id.ivfingerprint_fragment_switch_illustration);
        fingerprintHelper = new FingerprintHelper(getActivity());

        // The toggle still holds its layout default here, so the picture matches that default
        // until the stored flag is synced.
        updateIllustration(switchToggle.isChecked());
    }

    @Override
    protected void bindPresenter(View contentView, ScreenScaler scaler) {
        scaler.scaleView(contentView);
        scaler.scaleView(illustrationView);
        scaler.scaleView(contentView.findViewById(R.id.rlfingerprint_fragment_switchlayout));
        scaler.scaleView(switchToggle);
        scaler.scaleTextView((TextView)contentView.findViewById(R.id.tvfingerprint_fragment_switch_title));
        scaler.scaleTextView((TextView)contentView.findViewById(R.id.tvfingerprint_fragment_switch_content));
    }

    @Override
    protected void setupFragments(FragmentManager fragmentManager, View contentView) {

    }

    @Override
    protected void setupListeners(View contentView) {
        // The same listener instance is put back after every programmatic sync, so removing it and
        // re-adding it stays symmetric.
        switchToggle.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    protected OrderServiceBinder createOrderService() {
        return new OrderServiceConnection();
    }

    @Override
    protected void onInitView() {}

    @Override
    protected void onReleaseView() {}

    @Override
    protected void onRefresh2() {
        // 停用下一次開關訊號
        if (true == ignoreNextToggle){
            ignoreNextToggle = false;
            return;
        }

        // 再次從AppSettings取得指紋辨識開關狀態
        switchToggle.setOnCheckedChangeListener(null);
        switchToggle.setChecked( AppSettings.getInstance2(getActivity()).getPreferenceFlag(orderApi.getServerMessage()) );
        switchToggle.setOnCheckedChangeListener(checkedChangeListener);
        updateIllustration(switchToggle.isChecked());

    }

    @Override
    protected void onDataUnloaded() {}

    /** 使用者切換開關 */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // validation
            if (!fingerprintHelper.isFingerprintEnrolled()  /* 驗證用指紋是否設定 */){
                showErrorDialog(getString(R.string.mbkapp_string_dialog_fingerprint_set_error_content));
                buttonView.setOnCheckedChangeListener(null);
                // Setting !isChecked restores the previous state. The listener is removed around
                // the call so the revert does not re-enter this method.
                buttonView.setChecked(!isChecked);
                buttonView.setOnCheckedChangeListener(this);
                return;
            }

            // set flag
            AppSettings.getInstance2(getActivity()).setPreferenceFlag(orderApi.getServerMessage(), isChecked);
            updateIllustration(isChecked);
            showErrorDialog(
                    (true == AppSettings.getInstance2(getActivity()).getPreferenceFlag(orderApi.getServerMessage()))? getString(R.string.mbkapp_string_dialog_fingerprint_set_success) : getString(R.string.mbkapp_string_dialog_fingerprint_close_set_success)
            );
        }
    };

    /** 顯示提示訊息對話框 */
    private void showErrorDialog(String msg){
        // Error and success messages both use this dialog. Its Yes action opens MainActivity
        // unless the fragment has no activity.
        dialog = new WarnDialog(getActivity(), new WarnDialog.WarnDialogListener() {
            @Override
            public void onYesClicked() {
                if (getActivity() == null)
                    return;
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // The current activity's extras are carried forward, or an empty bundle if there
                // are none. Two entries are then added before MainActivity is started with them.
                Bundle extras = getActivity().getIntent().getExtras();
                if (extras == null) {
                    extras = new Bundle();
                }
                extras.putBoolean("\u662f\u5426\u8981\u6aa2\u67e5\u522e\u522e\u6a02", true);
                extras.putInt("BUNDLE_Direct", 257);
                intent.putExtras(extras);

                startActivity(intent);
            }

            @Override
            public void onNoClicked() {}
        });
        dialog.setDialogTitle(getString(R.string.mbroker_app_name));
        dialog.setContent(msg);
        dialog.setYesButtonText(getString(R.string.mbkui_string_confirm));
        dialog.show();
    }

    /** for 指紋權限不足提示 */
    public void showPermissionDialog(String msg) {
        final Activity hostActivity = getActivity();
        // Yes opens this app's details page in the system Settings.
        WarnDialog    dialog        = new WarnDialog(hostActivity, new WarnDialog.WarnDialogListener() {
            @Override
            public void onYesClicked() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // With no host activity the uri is null, so the settings intent names no package.
                Uri    uri    = (hostActivity != null) ? Uri.fromParts("package", hostActivity.getApplicationContext().getPackageName(), null) : null;
                intent.setData(uri);

                startActivity(intent);
            }

            @Override
            public void onNoClicked() {}
        });
        dialog.setDialogTitle(getString(R.string.mbroker_app_name));
        dialog.setContent(msg);
        dialog.setYesButtonText(getString(R.string.mbkui_string_continue));
        dialog.setNoButtonText(getString(R.string.mbkui_string_cancel));
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void reload() {}

    /**
     * 提醒使用者打開指紋權限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){
            // Only this request code is handled. Any other code falls to default and does nothing.
            case 100:
                // Looks for a denied permission. When the system says no rationale should be shown
                // for it, the user is offered a way to Settings instead.
                for (int i = 0; i < grantResults.length; i++) {
                    // denied
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED){
                        // show dialog go to settings
                        if (getActivity() != null && false == ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]) && settingsPromptShown == false)
                            showPermissionDialog(getString(R.string.mbkapp_string_dialog_permission_setting_fingerprint));

                        // Stops at the first denial, so one result shows at most one prompt.
                        break;
                    }
                }
                // This runs whether or not the permission was granted. The listener is detached
                // while the switch is synced, so no flag write or dialog follows.
                syncToggleState();
            break;

            default:
            break;
        }
    }
}
