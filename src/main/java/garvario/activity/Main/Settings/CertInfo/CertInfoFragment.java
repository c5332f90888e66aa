/*
 * Shows one account's certificate details: the formatted account, the user name, the start and end
 * dates and the serial number. A button lets the user start a certificate query for that account.
 * All certificate work goes to a CertificateTask created in initViews. onOrderBound reads the
 * account and name from the arguments, starts that task with the order service, and draws the
 * fields. The task reports back through the TaskListener callbacks, and each callback redraws the
 * fields from the presenter's getters. The order service comes from a CertInfoHost found in
 * onAttach, which is either the parent fragment or the activity.
 */
package garvario.activity.Main.Settings.CertInfo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.certificate.CertificateTask;
import app.layout.ScreenScaler;

import com.garvario.securities.mBroker.R;

import jaltaNo.OrderServiceBinder;
import torbeVex.base.order.BaseOrderFragment2;

import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;

public class CertInfoFragment extends BaseOrderFragment2 implements CertificateTask.PermissionChecker, CertificateTask.TaskListener
{
    public static final String BUNDLE_KEY_ACCOUNT = "BUNDLE_KEY_ACCOUNT";
    public static final String BUNDLE_KEY_USER_NAME = "BUNDLE_KEY_USER_NAME";

    private TextView userIdText = null;
    private TextView userNameText = null;
    private Button certTaskButton = null;
    private TextView certStartDateText = null;
    private TextView certEndDateText = null;
    private TextView certSerialNumberText = null;
    /**
     * Created in initViews and released in onDetach.
     */
    private CertificateTask certPresenter = null;
    private String account = null;
    private String userName = null;
    /**
     * This is the answer given to the presenter's permission-hint check, and it is false at
     * construction.
     */
    private boolean certTaskEnabled = false;

    /**
     * 宿主，提供委託服務。
     */
    public interface CertInfoHost
    {
        OrderServiceBinder getOrderService();
    }
    private CertInfoHost host = null;

    private View.OnClickListener taskClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // A null or empty account makes the button do nothing, so no query is started without
            // an account.
            if(!TextUtils.isEmpty(account))
            {
                certPresenter.queryCert(account);
            }
        }
    };


    /**
     * Redraws every field. The certificate values are read from the presenter only when an account
     * is set, so this needs certPresenter to exist first. The name is handled on its own, so a
     * name can appear next to dashed certificate fields.
     */
    private void refreshCertInfo()
    {
        if(true == TextUtils.isEmpty(this.account))
        {
            userIdText.setText("-");
            certStartDateText.setText("-");
            certEndDateText.setText("-");
            certSerialNumberText.setText("-");
        }
        else
        {
            // Formats the account with the same helper that CertInfo.uiGetAccount uses.
            userIdText.setText(GarvarioDefineHelper.formatAccount(account));
            certStartDateText.setText(certPresenter.getCertStartDate());
            certEndDateText.setText(certPresenter.getCertEndDate());
            certSerialNumberText.setText(certPresenter.getCertSerialNumber());
        }

        if(true == TextUtils.isEmpty(this.userName))
        {
            userNameText.setText("-");
        }
        else
        {
            userNameText.setText(userName);
        }
    }



    /**
     * A null account or name is stored as null. Bundle.getString with a default in onOrderBound turns
     * it into "".
     */
    public static CertInfoFragment newInstance(String account, String name)
    {
        CertInfoFragment fragment = new CertInfoFragment();

        Bundle mBundle = new Bundle();
        mBundle.putString(CertInfoFragment.BUNDLE_KEY_ACCOUNT, account);
        mBundle.putString(CertInfoFragment.BUNDLE_KEY_USER_NAME, name);

        fragment.setArguments(mBundle);

        return fragment;
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The parent fragment is checked first and the context second, so when both implement
        // CertInfoHost the activity is the one kept. If neither implements it, host stays null.
        Fragment parentFragment = getParentFragment();
        if(parentFragment instanceof CertInfoFragment.CertInfoHost)
        {
            host = (CertInfoFragment.CertInfoHost) parentFragment;
        }
        if (context instanceof CertInfoFragment.CertInfoHost)
        {
            host = (CertInfoFragment.CertInfoHost) context;
        }
    }


    @Override
    public void onUnlock()
    {
        // Only forwards to the presenter's showLoginTimeout.
        certPresenter.showLoginTimeout();
    }

    @Override
    public void onPasswordChanged()
    {
        // Only forwards to the presenter's handleQueryResult.
        certPresenter.handleQueryResult();
    }


    @Override
    public void onDetach()
    {
        super.onDetach();

        // certPresenter is still null if initViews never ran, so release is called only when the
        // presenter exists.
        if (certPresenter != null)
        {
            certPresenter.release();
        }

        host = null;
    }

    @Override
    public void onReloginRequested()
    {

    }


    @Override
    public void onPause()
    {
        // Forwards to the presenter's resumeTask before the base pause, with the same null guard
        // as onDetach.
        if (certPresenter!= null)
        {
            certPresenter.resumeTask();
        }
        super.onPause();
    }

    @Override
    public boolean canShowPermissionHint()
    {
        return certTaskEnabled;
    }


    ////////////////////////////////////////////
    /////////////   TaskListener   /////////////
    ////////////////////////////////////////////


    @Override
    public void onCertTaskCancelled(boolean bCertImportCancelled, int iTaskId)
    {
        // The cancel flag and the task id are ignored. A cancelled task and a successful one both
        // redraw from the presenter's current values.
        refreshCertInfo();
    }


    @Override
    public void onCertTaskSucceeded(int iTaskId)
    {
        refreshCertInfo();
    }


    //////////////////////////////////////////////////////////
    ///////////    BaseOrderFragment2 Override   ///////////
    //////////////////////////////////////////////////////////
    @Override
    protected int getLayoutId() { return R.layout.garvario_layout_fragment_main_settings_certinfo_detail;
    }


    @Override
    protected void initViews(LayoutInflater inflater, View rootView)
    {
        userIdText = (TextView) rootView.findViewById(R.id.tv_UserID);
        userNameText = (TextView) rootView.findViewById(R.id.tv_UserName);
        certTaskButton = (Button) rootView.findViewById(R.id.btn_CertTask);
        certStartDateText = (TextView) rootView.findViewById(R.id.tv_CertStartDate);
        certEndDateText = (TextView) rootView.findViewById(R.id.textView_CertEndDate);
        certSerialNumberText = (TextView) rootView.findViewById(R.id.textView_CertSerialNumber);

        // Built with the host activity and the fragment manager this fragment belongs to. It must
        // exist before onOrderBound and refreshCertInfo use it.
        certPresenter = new CertificateTask(getActivity(), getParentFragmentManager());
    }


    @Override
    protected void initListeners(View rootView)
    {
        certTaskButton.setOnClickListener(taskClickListener);
    }


    @Override
    protected void adjustTextSize(View rootView, ScreenScaler screenScaler)
    {
        // Each row container is scaled, then its title and value views. The title views are looked
        // up here only for scaling and are not kept as fields.
        screenScaler.scaleView(rootView.findViewById(R.id.rl_UserInfo));
        screenScaler.scaleTextView(userIdText);
        screenScaler.scaleTextView(userNameText);
        screenScaler.scaleButton(certTaskButton);
        screenScaler.scaleView(rootView.findViewById(R.id.rl_CertStartDate));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.tv_CertStartDate_Title));
        screenScaler.scaleTextView(certStartDateText);
        screenScaler.scaleView(rootView.findViewById(R.id.rl_CertEndDate));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.tv_CertEndDate_Title));
        screenScaler.scaleTextView(certEndDateText);
        screenScaler.scaleView(rootView.findViewById(R.id.rl_CertSerialNumber));
        screenScaler.scaleTextView((TextView) rootView.findViewById(R.id.tv_CertSerialNumber_Title));
        screenScaler.scaleTextView(certSerialNumberText);
    }


    @Override
    protected void initChildFragments(FragmentManager fragmentManager, View rootView) { }


    @Override
    protected void onOrderBound()
    {
        Bundle argBundle = getArguments();

        // If there are no arguments, account and userName keep their previous values, which are
        // null on a new fragment. refreshCertInfo then shows dashes, because
        // TextUtils.isEmpty(null) is true.
        if(argBundle != null)
        {
            // Example: newInstance("A1", null) gives account "A1" and userName "", so the name
            // field shows "-" while the certificate fields are filled from the presenter.
            account = getArguments().getString(BUNDLE_KEY_ACCOUNT, "");
            userName = getArguments().getString(BUNDLE_KEY_USER_NAME, "");
        }

        // The two this arguments register the fragment as the permission checker and the task
        // listener. Starting the task before refreshCertInfo means the first draw reads the
        // presenter's values for this account.
        certPresenter.startWithAccount(account, orderService, this, this, true);

        refreshCertInfo();
    }


    protected void onPageShow() { }

    @Override
    protected void onOrderUnbound() { }


    /**
     * Throws if no host was found in onAttach or after onDetach cleared it.
     */
    @Override
    protected OrderServiceBinder createPresenter() { return host.getOrderService(); }
}
