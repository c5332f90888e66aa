/*
 * Hosts the certificate detail page. It sets the toolbar title, copies the user name and account
 * from the launching intent's extras into a new CertInfoFragment, and places that fragment in the
 * frame layout. It also acts as the fragment's CertInfoHost by handing out the order service from
 * createOrderService. The remaining lifecycle and refresh hooks are empty.
 */
package garvario.activity.Main.Settings.CertInfo;

import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import garvario.activity.BaseActivity;

import com.garvario.securities.mBroker.R;

import jaltaNo.OrderServiceBinder;

public class CertInfoActivity extends BaseActivity implements CertInfoFragment.CertInfoHost
{
    private CertInfoFragment certInfoFragment = null;

    @Override
    protected boolean handleCustomMessage(Message msg) {
        return false;
    }

    @Override
    protected void onQuoteRefresh() {

    }

    @Override
    protected void onDataRefresh() {

    }

    @Override
    protected void onInitView()
    {
        super.onInitView();
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.garvario_layout_activity_cert_info;
    }

    @Override
    protected void initFragments(FragmentManager fragmentManager)
    {
        this.toolbarTitle.setText(this.getString(R.string.mbkapp_string_toolbar_title_cert_info));

        Bundle  bundle = getIntent().getExtras();
        String  userName = null;
        String  account = null;

        // Without extras, both values stay null. With extras, a missing key yields an empty string
        // instead.
        if (bundle != null)
        {
            userName = bundle.getString(CertInfoFragment.BUNDLE_KEY_USER_NAME, "");
            account = bundle.getString(CertInfoFragment.BUNDLE_KEY_ACCOUNT, "");
        }

        // The values go into the fragment's arguments. They are read back in the fragment's
        // onOrderBound.
        certInfoFragment = CertInfoFragment.newInstance(account,userName);
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the frame before adding this one.
        fragmentTransaction.replace(R.id.frameLayout_cert_status, certInfoFragment);
        fragmentTransaction.commit();
    }

    protected void initListeners()
    {

    }

    @Override
    public OrderServiceBinder getOrderService()
    {
        // Returns whatever createOrderService yields each time it is called. The fragment reaches
        // this method through its createPresenter.
        return createOrderService();
    }

    @Override
    protected void onLoginSucceeded() {
    }

    @Override
    protected void clearSessionState()
    {

    }

    public void refreshContent()
    {
    }
}
