/*
 * Runs the login flow for one activity. A host calls attach with an order API and a listener, and
 * gets back a LoginView whose callbacks check input, show a shared progress dialog and send login
 * requests. The host then passes server replies to onLoginResponse, onRequestFailed,
 * onLoginTimeout and onTimeoutError. A separate trial path, tryLogin, walks through dialogs for
 * applying for an account, setting a first password and logging in with stored trial credentials.
 * On success it stores the account and user settings, registers the push token, and either shows a
 * trial dialog or reports to the listener. attach must come before any LoginView callback, since
 * those use the order API and listener it sets.
 */
package app.login;

import android.app.ProgressDialog;

import androidx.fragment.app.FragmentActivity;

import util.log.Logger;

import app.account.AppSettings;
import app.account.UserSettingCache;
import app.push.PushManager;

import garvario.ui.dialog.WarnDialogFragment;

import com.garvario.securities.mBroker.R;
import com.garvario.securities.mBroker.TokenRegistrar;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import jaltaNo.AccountSettings;

import telbeVik.d.login.LoginParams;
import telbeVik.d.login.LoginParamsBase;
import telbeVik.d.login.LoginResponseBase;
import telbeVik.format.UserLogin.LoginRequest;
import telbeVik.format.UserLogin.LoginResponse;
import telbeVik.format.UserLogin.LoginResult;

public class LoginPresenter
{
    private final FragmentActivity activity;
    private jaltaNo.OrderApi orderApi;
    private LoginListener listener;
    /**
     * The id last submitted in the apply dialog, or the old trial id after a reset; the apply
     * dialog is prefilled with it, or with an empty string while it is null.
     */
    private String account = null;
    /**
     * Holds the password typed in the first-trial dialog until the next successful login. Non-null
     * at that point marks a first trial login, which picks the notice dialog over the expiry
     * dialog.
     */
    private String trialAccount = null;
    /**
     * One dialog reused across all steps. showProgress creates it lazily, hideProgress only
     * dismisses it, and releaseProgress also drops the reference so the next showProgress builds a
     * new one.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Callbacks the login screen calls into; the only instance is the one handed out by attach.
     */
    public interface LoginView
    {
        void onRequestError(String strMessage);
        void onLogin();
        void onLoginRequested(String idno, String password, String message);
    }
    /**
     * Outcomes reported to the host: onConfirm when a trial dialog's booking button is used,
     * onDismiss when a trial dialog is closed or skipped, and onSuccess or onFirstLogin after a
     * regular login.
     */
    public interface LoginListener
    {
        void onConfirm();
        void onSuccess();
        void onFirstLogin();
        void onDismiss();
    }
    public LoginPresenter(FragmentActivity activity) {
        this.activity = activity;
    }
    /**
     * Checks the id before the password, so when both are empty only the id message is shown. Both
     * strings must be non-null. On failure it shows the alert itself and returns false.
     */
    private boolean validateCredentials(String idno, String password)
    {
        String alertMessage = null;
        if (true == idno.isEmpty()) {
            alertMessage = "身分證字號不得為空！";
        }
        else if (true == password.isEmpty()) {
            alertMessage = "登入密碼不得為空！";
        }
        else {
            return true;
        }
        showAlert(alertMessage);
        return false;
    }
    /**
     * The order of checks decides the step. An account not yet applied always gets the apply
     * dialog first, then a missing trial password gets the first-trial dialog, and only then does
     * the stored trial login go out. It is run again after an id reset and when the user confirms
     * a timeout retry.
     */
    private void tryLogin() {
        if (!AppSettings.getInstance2(this.activity).isAccountApplied()) {
            showAccountApplyDialog();
        } else if (!AppSettings.getInstance2(this.activity).isTrialInfoSet()) {
            showFirstTrialDialog();
        } else {
            showProgress("試用登入中...");
            sendLogin(AppSettings.getInstance2(this.activity).getTrialId(), AppSettings.getInstance2(this.activity).getTrialPassword());
        }
    }
    /**
     * Unlike hideProgress, this also forgets the dialog, so it is used when the dialog is replaced
     * or the presenter is detached.
     */
    private void releaseProgress() {
        if (this.progressDialog != null) {
            if (true == this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            this.progressDialog = null;
        }
    }
    private void hideProgress() {
        if (this.progressDialog != null && true == this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }
    private final LoginView viewCallbacks = new LoginView()
    {
        @Override
        public void onLogin() {
            tryLogin();
        }
        @Override
        public void onLoginRequested(String idno, String password, String message) {
            // Stops before any progress dialog or request when a field is empty;
            // validateCredentials has already shown the alert.
            if (!validateCredentials(idno, password)) {
                return;
            }
            // A null or empty message falls back to the default text, so the progress dialog never
            // shows blank.
            if (message == null || true == message.isEmpty()) {
                message = "登入中...";
            }
            showProgress(message);
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.idno = idno;
            loginRequest.password = password;
            // Regular logins go out with isTradeLogin false, while sendLogin sends trial logins
            // with true.
            loginRequest.isTradeLogin = false;
            loginRequest.appVersion = activity.getString(R.string.mbroker_app_version_name);
            // Query server info takes priority. The error info is attached only when no info is
            // stored, so a request carries at most one of the two.
            if (AppSettings.getInstance2(activity).getQueryServerInfo() != null) {
                loginRequest.queryParam = AppSettings.getInstance2(activity).getQueryServerInfo();
            }
            else if (AppSettings.getInstance2(activity).getQueryServerErrorInfo() != null) {
                loginRequest.queryExtParam = AppSettings.getInstance2(activity).getQueryServerErrorInfo();
            }
            orderApi.receiveUserLogin(loginRequest);
            // The credentials and the trial flag are saved right after the request is sent, not
            // after it succeeds. onLoginResponse therefore reads isTrialAccount as false for this
            // path.
            AppSettings.getInstance2(activity).setLoginIdno(idno);
            AppSettings.getInstance2(activity).setLoginPassword(password);
            AppSettings.getInstance2(activity).setTrialAccount(activity, false);
        }
        @Override
        public void onRequestError(String strMessage) {
            hideProgress();
            showAlert(strMessage);
        }
    };
    /**
     * Dismisses and drops any current dialog before adopting the caller's, so two dialogs are
     * never tracked at once.
     */
    public void setProgressDialog(ProgressDialog progressDialog) {
        releaseProgress();
        this.progressDialog = progressDialog;
    }
    private void sendLogin(String idno, String password) {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.idno = idno;
        loginRequest.password = password;
        loginRequest.isTradeLogin = true;
        orderApi.receiveUserLogin(loginRequest);
        // Sets the trial flag that onLoginResponse reads to pick the trial branch.
        AppSettings.getInstance2(activity).setTrialAccount(activity, true);
    }
    private void showAlert(String message) {
        WarnDialogFragment dialog = WarnDialogFragment.newInstance(null);
        dialog.setDialogTitle(activity.getString(R.string.mbroker_app_name));
        dialog.setContent(message);
        dialog.setYesButtonText(activity.getString(R.string.mbkui_string_confirm));
        dialog.showNow(activity.getSupportFragmentManager(), dialog.toString());
    }
    /**
     * Same alert as showAlert, but confirming it reruns tryLogin; the no button does nothing.
     */
    private void showAlertThenRetry(String message) {
        WarnDialogFragment dialog = WarnDialogFragment.newInstance(new WarnDialogFragment.WarnFragmentListener() {
            @Override
            public void onYesClicked() {
                tryLogin();
            }
            @Override
            public void onNoClicked() {
            }
        });
        dialog.setDialogTitle(activity.getString(R.string.mbroker_app_name));
        dialog.setContent(message);
        dialog.setYesButtonText(activity.getString(R.string.mbkui_string_confirm));
        dialog.showNow(activity.getSupportFragmentManager(), dialog.toString());
    }
    /**
     * The expiry dialog appears only when the id expires soon and an expiry date is present.
     * Otherwise the listener is told onDismiss at once. Here the listener is used without a null
     * check, unlike in the dialog callbacks.
     */
    private void showPasswordDialog(LoginResult result) {
        if (!result.isIdExpiringSoon()) {
            this.listener.onDismiss();
            return;
        }
        final String expiryDate = result.getIdExpiryDate();
        if (expiryDate.isEmpty()) {
            listener.onDismiss();
            return;
        }
        TrialExpiryDialog dialog = new TrialExpiryDialog(activity, new TrialExpiryDialog.ExpiryDateProvider() {
            @Override
            public String getExpiryDate() {
                return expiryDate;
            }
        }, new TrialExpiryDialog.ExpiryListener() {
            @Override
            public void onBookingOpen() {
                if (listener == null) {
                    return;
                }
                listener.onConfirm();
            }
            @Override
            public void onContinue() {
                if (listener == null) {
                    return;
                }
                listener.onDismiss();
            }
        });
        dialog.show();
    }
    /**
     * Shown after a first trial login. An empty end date skips the dialog and goes straight to
     * onDismiss.
     */
    private void showNoticeDialog(LoginResult result) {
        final String trialEndDate = result.getIdExpiryDate();
        if (trialEndDate.isEmpty()) {
            listener.onDismiss();
            return;
        }
        TrialVerificationDialog dialog = new TrialVerificationDialog(activity, new TrialVerificationDialog.TrialEndDateProvider() {
            @Override
            public String getTrialEndDate() {
                return trialEndDate;
            }
        }, new TrialVerificationDialog.VerificationListener() {
            @Override
            public void onBookingOpen() {
                if (listener == null) {
                    return;
                }
                listener.onConfirm();
            }
            @Override
            public void onStartTrial() {
                if (listener == null) {
                    return;
                }
                listener.onDismiss();
            }
        });
        dialog.show();
    }
    private void showAccountApplyDialog()
    {
        TrialIdDialog dialog = new TrialIdDialog(activity, new TrialIdDialog.TrialIdProvider()
        {
            @Override
            public String getAccountId() {
                if (null == account) {
                    return "";
                }
                return account;
            }
        }, new TrialIdDialog.TrialIdListener()
        {
            @Override
            public void onIdSubmitted(String accountId) {
                account = accountId;
                showProgress("體驗帳號申請中...");
                LoginParamsBase params = new LoginParams();
                params.idNo = account;
                // The apply request goes out here; its reply is not handled in this class.
                orderApi.receiveSData(params);
            }
        });
        dialog.show();
    }
    private void showFirstTrialDialog() {
        // Cleared so that a password from an earlier, unfinished attempt is not treated as a first
        // login.
        trialAccount = null;
        TrialPasswordDialog dialog = new TrialPasswordDialog(activity, new TrialPasswordDialog.PasswordListener() {
            @Override
            public void onResetId() {
                // Keeps the old trial id so the apply dialog can prefill it, clears the stored id,
                // then reruns tryLogin so its checks pick the next dialog.
                account = AppSettings.getInstance2(activity).getTrialId();
                AppSettings.getInstance2(activity).clearTrialId();
                tryLogin();
            }
            @Override
            public void onPasswordSubmitted(String password) {
                trialAccount = password;
                showProgress("首次試用登入中...");
                sendLogin(AppSettings.getInstance2(activity).getTrialId(), trialAccount);
            }
        });
        dialog.show();
    }
    /**
     * Reuses the existing dialog when there is one: it only updates the message and shows it again
     * if hidden, so steps like apply followed by login share one dialog.
     */
    private void showProgress(String message)
    {
        if (this.progressDialog == null) {
            this.progressDialog = ProgressDialog.show(this.activity, this.activity.getString(R.string.mbroker_app_name), message, false, false);
        }
        else {
            this.progressDialog.setMessage(message);
            if (true != this.progressDialog.isShowing()) {
                this.progressDialog.show();
            }
        }
    }
    /**
     * Only hides the progress dialog; the failure is not shown to the user here.
     */
    public void onRequestFailed(LoginResponseBase response) {
        hideProgress();
    }
    public void onLoginResponse(LoginResponse responseBase)
    {
        // Replies that arrive after detach are ignored, because the listener is null then.
        if (this.listener == null) {
            return;
        }
        LoginResult loginResult = (LoginResult)responseBase;
        if (!loginResult.isSuccess()) {
            String error;
            // Error codes 000217 and 5211 share a fixed message. Any other code puts the server's
            // error text into the generic failure format.
            if (true == loginResult.getErrorCode().equals("000217") || true == loginResult.getErrorCode().equals("5211")) {
                error = this.activity.getString(R.string.mbkapp_string_fragment_login_fail_000217_or_5211);
            }
            else {
                error = String.format(activity.getString(R.string.mbkapp_string_order_login_fail), loginResult.getErrorMessage());
            }
            showAlert(error);
            // A failed login clears the stored fingerprint password.
            AccountSettings.getInstance(activity).setUserFingerPrintPassword("");
            hideProgress();
        }
        else {
            // When quote, auto-login and trade are all enabled, the login is treated as having no
            // usable account: it shows an alert, clears the fingerprint password and stops before
            // any account is stored.
            if (true == AppSettings.getInstance2(activity).isQuoteEnabled(activity) &&
                true == AppSettings.getInstance2(activity).isAutoLogin(activity) &&
                true == AppSettings.getInstance2(activity).isTradeEnabled(activity))
            {
                showAlert("無可用帳戶");
                AccountSettings.getInstance(activity).setUserFingerPrintPassword("");
                hideProgress();
                return;
            }
            // The account stored here comes from the order API's server message, not from the
            // login result.
            String account = this.orderApi.getServerMessage();
            AppSettings.getInstance2(activity).setAccount(activity, account);
            AppSettings.getInstance2(activity).setFirstGoStock(true);
            AppSettings.getInstance2(activity).setFirstGoFuture(true);
            AppSettings.getInstance2(activity).setFirstGoSb(true);
            AppSettings.getInstance2(activity).setSubscribeRealFromGw(loginResult.subscribed);
            // The frequency, open type and URL from the result are copied into the current user
            // settings, which are then saved back as JSON.
            UserSettingCache settingCache = AppSettings.getInstance2(activity).getUserSettingInfo();
            settingCache.getCurrent().setFrequency(loginResult.getFrequency());
            settingCache.getCurrent().setOpenType(loginResult.getOpenType());
            settingCache.getCurrent().setUrl(loginResult.getUrl());
            AppSettings.getInstance2(activity).setUserSetting(settingCache.toJson());
            boolean isTrial = AppSettings.getInstance2(activity).isTrialAccount();
            // The push token is uploaded for both trial and regular logins, before either branch
            // runs.
            uploadPushToken(account);
            if (true == isTrial) {
                AppSettings.getInstance2(activity).setLoggedIn(true);
                // trialAccount is non-null only after a first-trial password was submitted. That
                // password is saved and cleared, then the notice dialog is shown; later trial
                // logins get the expiry check instead.
                if (trialAccount != null) {
                    AppSettings.getInstance2(activity).setUserTrialPassword(trialAccount);
                    trialAccount = null;
                    showNoticeDialog(loginResult);
                }
                else {
                    showPasswordDialog(loginResult);
                }
            }
            else {
                AppSettings.getInstance2(activity).setLoggedIn(true);
                // Only regular logins set the order API's login flag and reach onFirstLogin or
                // onSuccess.
                orderApi.setLoginFlag(account, true);
                if (true == loginResult.isFirstLogin()) {
                    listener.onFirstLogin();
                }
                else {
                    listener.onSuccess();
                }
            }
        }
    }
    /**
     * Fetches the instance token asynchronously. The success listener is bound to the activity's
     * lifecycle. The PushManager singleton is reset and sent the token first, and then the token
     * is registered for the account.
     */
    private void uploadPushToken(final String account)
    {
        FirebaseInstanceId.getInstance().getInstanceId()
            .addOnSuccessListener(this.activity, new OnSuccessListener<InstanceIdResult>()
            {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult)
                {
                    String token = instanceIdResult.getToken();
                    Logger.info("RDLog", "onSuccess Token received");
                    PushManager.getInstance(activity).unregisterPush(token);
                    TokenRegistrar.registerToken(activity, token, account);
                }
            });
    }
    /**
     * A login timeout clears the session and offers a retry, which reruns tryLogin; onTimeoutError
     * only alerts.
     */
    public void onLoginTimeout() {
        hideProgress();
        showAlertThenRetry(activity.getString(R.string.mbkapp_string_error_msg_login_timeout));
        AppSettings.getInstance2(this.activity).clearSession();
    }
    public void onTimeoutError() {
        hideProgress();
        showAlert(activity.getString(R.string.mbkapp_string_error_msg_login_timeout));
    }
    public LoginView attach(jaltaNo.OrderApi orderApi, LoginListener listener) {
        this.orderApi = orderApi;
        this.listener = listener;
        return viewCallbacks;
    }
    /**
     * Releases the progress dialog and drops the API and listener; it always returns null, so a
     * host can clear its LoginView reference with the result.
     */
    public LoginView detach() {
        releaseProgress();
        orderApi = null;
        listener = null;
        return null;
    }
}
