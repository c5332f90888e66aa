/*
 * Activity that shows SystemInfoFragment in its frame and answers the fragment's InfoProvider
 * calls: the version text comes from AppSettings and push is always reported as enabled.
 * initFragments places the fragment in frameLayout and passes along the launching intent's extras,
 * and onDataRefresh sets the toolbar title. The other BaseActivity hooks are empty or defer to the
 * base class.
 */
package garvario.activity.Main.Settings;

import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.layout.ScreenScaler;

import garvario.activity.BaseActivity;

import com.garvario.securities.mBroker.R;

import app.account.AppSettings;

import melreRen.fragment.SystemInfo.SystemInfoFragment;

public class SystemInfoActivity extends BaseActivity
        implements SystemInfoFragment.InfoProvider {

    private SystemInfoFragment systemInfoFragment = null;

    @Override
    public String getVersionText() {
        return AppSettings.getInstance(this).getAppVersion();
    }

    @Override
    protected boolean handleCustomMessage(Message msg) {
        // Returns false for every message, so this activity handles none itself.
        return false;
    }

    @Override
    protected void onDataRefresh() {
        setToolbarTitle(getString(R.string.mbkapp_string_view_main_menu_SystemInfo));
    }

    @Override
    protected void onQuoteRefresh() {

    }

    @Override
    protected void clearSessionState() {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override
    protected void onReleaseView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkapp_layout_activity_system_info;
    }

    @Override
    protected void initFragments(FragmentManager mFragmentManager) {
        systemInfoFragment = new SystemInfoFragment();

        // Intent extras go to the fragment only when present. With no extras, setArguments is never
        // called on it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            systemInfoFragment.setArguments(bundle);

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // The fragment's own toString() is the third argument to replace.
        ft.replace(R.id.frameLayout, systemInfoFragment, systemInfoFragment.toString());
        // The transaction is committed in the same call that builds it.
        ft.commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupDisplay(ScreenScaler scaler) {
        super.setupDisplay(scaler);
    }

    @Override
    public void onLoginSucceeded() {
    }
    @Override
    public boolean isPushEnabled() {
        return true;
    }
}
