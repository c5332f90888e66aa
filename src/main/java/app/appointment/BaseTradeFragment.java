/*
 * Base fragment for order screens. onAttach takes the host callbacks from the parent fragment or
 * the activity. bindViews builds a new CertificateTask, onInitView starts it with the provider's
 * account number, and onDetach releases it. Between those points, account changes, unlock,
 * password-change and permission callbacks are passed on to that task. It also offers order
 * validation through OrderChecker, an alert builder, and a single progress dialog whose delayed
 * auto-dismiss goes through a private Handler. orderHelper stays null until bindViews has run.
 */
package app.appointment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.account.AppSettings;
import app.account.OrderChecker;
import app.certificate.CertificateTask;

import garvario.activity.Login.LoginActivity;

import com.midero.aBkManager.dataobj.SymbolObj;

import jaltaNo.OrderServiceBinder;
import torbeVex.base.BaseFragment;
import torbeVex.object.BaseOrderChecker;
import melreRen.fragment.quote.QuoteItem2;
import app.layout.ScreenScaler;

public abstract class BaseTradeFragment extends BaseFragment implements
        View.OnClickListener
{
    /**
     * Static, so it is shared by every instance: onActivityCreated clears it and onSaveInstanceState sets it, whichever instance
     * runs last.
     */
    protected static boolean active;

    /**
     * Set in onAttach and cleared in onDetach. onInitView skips its work while this is null, but
     * createOrderService dereferences it directly, so a provider must be attached before the order
     * service is created.
     */
    protected OrderDataProvider dataProvider;
    protected OrderPanelListener panelListener;
    protected String stockCode = null;
    protected QuoteItem2 quoteInfo = null;

    /**
     * Replaced on each bindViews and released in onDetach. The account listener, onUnlock,
     * onPasswordChanged, onRequestPermissionsResult and onInitView call it without a null check,
     * so they rely on bindViews having run first.
     */
    protected CertificateTask orderHelper = null;

    /**
     * Returned by checkStatusListener as the answer to whether a permission hint may be shown. It
     * starts false and the shown code does not reassign it.
     */
    private boolean locked = false;

    private AccountChangeListener accountChangeListener = new AccountChangeListener()
    {
        @Override
        public void onAccountChanged()
        {
            // On each account switch, the automatic query runs again with the id number from the
            // order API's current account data.
            orderHelper.tryAutoQuery(orderApi.getAccountData().uiGetIdno(), true);
        }
    };

    private CertificateTask.PermissionChecker checkStatusListener = new CertificateTask.PermissionChecker()
    {
        @Override
        public boolean canShowPermissionHint()
        {
            return locked;
        }
    };

    private CertificateTask.TaskListener loginListener = new CertificateTask.TaskListener()
    {
        @Override
        public void onCertTaskSucceeded(int taskId)
        {
        }

        @Override
        public void onCertTaskCancelled(boolean autoLogin, int taskId)
        {
        }

        @Override
        public void onReloginRequested()
        {
            // Relogin clears the stored logged-in flag and resets the order connection before
            // leaving. NEW_TASK together with CLEAR_TASK removes the current task, this screen
            // included, so the login screen becomes the new root.
            AppSettings settings = AppSettings.getInstance2(getActivity());
            settings.setLoggedIn(false);

            orderApi.resetConnection();

            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    };

    protected ProgressDialog progressDialog = null;
    private Handler handler = new Handler();
    /**
     * Posted by showProgressDelayed and removed by dismissProgress, so only the most recently
     * scheduled auto-dismiss can fire.
     */
    private Runnable dismissTask = new Runnable()
    {
        @Override
        public void run()
        {
            dismissProgress();
        }
    };

    protected boolean refreshEnabled = true;
    protected boolean orderEnabled = false;

    public BaseOrderChecker.E_OrderCheckStatus checkOrder(
            byte serviceId, String symbolId, String symbolName)
    {
        // A fresh checker is built on every call from the activity, the inherited quote manager
        // and the order API. Its status is returned unchanged.
        OrderChecker checker = new OrderChecker(getActivity(), quoteManager, orderApi);
        return checker.validateOrder(serviceId, symbolId, symbolName);
    }

    protected void dismissProgress()
    {
        // The pending auto-dismiss is removed before the null check, so a later timer cannot close
        // a dialog opened afterwards. The method can be called repeatedly, and does nothing once
        // the dialog is gone.
        handler.removeCallbacks(dismissTask);
        if (progressDialog == null)
        {
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
    }

    protected AlertDialog buildAlertDialog(String title, String message)
    {
        // The positive button has no listener, so pressing it only closes the dialog. The dialog
        // is created but not shown; the caller shows it.
        return new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("確定", null)
                .create();
    }

    protected void showProgress(String message)
    {
        // Any earlier dialog and its timer are dropped first, so at most one dialog is referenced.
        // The new one is indeterminate and not cancelable, with an empty cancel listener.
        dismissProgress();
        progressDialog = ProgressDialog.show(getActivity(), "", message, true, false,
            new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog) {}
            }
        );
    }

    protected void showProgressDelayed(String message, int millis)
    {
        showProgress(message);
        // Example: showProgressDelayed(msg, 3000) shows the dialog and closes it 3000 ms later. If
        // showProgress or dismissProgress runs first, the callback is removed and that timer never
        // fires.
        handler.postDelayed(dismissTask, millis);
    }

    public AccountChangeListener getAccountChangeListener()
    {
        return accountChangeListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        active = false;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The parent fragment is checked before the host context. When both implement the same
        // interface, the activity replaces the parent. When neither does, the field stays null.
        Fragment parent = getParentFragment();
        if (parent instanceof OrderDataProvider)
        {
            dataProvider = (OrderDataProvider) parent;
        }
        if (parent instanceof OrderPanelListener)
        {
            panelListener = (OrderPanelListener) parent;
        }
        if (context instanceof OrderDataProvider)
        {
            dataProvider = (OrderDataProvider) context;
        }
        if (context instanceof OrderPanelListener)
        {
            panelListener = (OrderPanelListener) context;
        }
    }

    @Override
    public void onUnlock()
    {
        orderHelper.showLoginTimeout();
    }

    @Override
    public void onPasswordChanged()
    {
        orderHelper.handleQueryResult();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // The host references are dropped on detach. The helper is released but the reference is
        // kept, so the next bindViews releases it again before replacing it.
        dataProvider = null;
        panelListener = null;
        if (orderHelper != null)
        {
            orderHelper.release();
        }
    }

    @Override
    public void onPause()
    {
        if (orderHelper != null)
        {
            // The helper is resumed before super.onPause runs.
            orderHelper.resumeTask();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        orderHelper.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        active = true;
    }

    @Override
    protected void onInitView()
    {
        // Without a provider there is no account number, so the helper is not started.
        if (dataProvider == null)
        {
            return;
        }

        String accountNo = dataProvider.getAccountNo();
        // The account number, the order API, both listeners and a true flag are passed. The two
        // listeners route permission-hint checks and relogin requests back into this fragment.
        orderHelper.startWithAccount(accountNo, orderApi, checkStatusListener, loginListener, true);
    }

    @Override
    protected void onReleaseView()
    {
        // do nothing...
    }

    @Override
    protected OrderServiceBinder createOrderService()
    {
        return dataProvider.getOrderService();
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView)
    {
        // A new CertificateTask is made on every view bind; the previous one is released first.
        if (orderHelper != null)
        {
            orderHelper.release();
        }
        orderHelper = new CertificateTask(getActivity(), getParentFragmentManager());
    }

    @Override
    protected void onRefresh2()
    {
        // do nothing...
    }

    @Override
    protected void setupListeners(View rootView)
    {
        // do nothing...
    }

    @Override
    protected void bindPresenter(View rootView, ScreenScaler sc)
    {
        // do nothing...
    }

    @Override
    protected void onDataUnloaded()
    {
        // The quote subscription is dropped only when quoteInfo was set. Its service id and symbol
        // id are used as the key.
        if (quoteInfo != null)
        {
            quoteManager.unsubscribe(quoteInfo.serviceId, quoteInfo.symbolId);
        }
    }

    protected void refreshOrderPanel()
    {
        // Does nothing when no host listener is attached; otherwise the host is asked to refresh.
        if (panelListener == null)
        {
            return;
        }
        panelListener.onRefresh4();
    }

    /**
     * Implemented by the parent fragment or the activity; onAttach picks it up.
     */
    public interface OrderDataProvider
    {
        boolean isLoggedIn();

        String getAccountNo();

        String getAccountName();

        OrderServiceBinder getOrderService();

        int getMarketType();

        void setOrderType(int orderType);

        int getOrderType();

        String getSymbolCode();

        SymbolObj getSymbol();
    }

    public interface OrderPanelListener
    {
        void onOrderResult(int code, String orderNo, String message);

        void onRefresh4();
    }

    public interface AccountChangeListener
    {
        void onAccountChanged();
    }
}
