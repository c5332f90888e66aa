/*
 * Drives the broker login screen: it checks the typed ID and password, passes them to
 * loginController (the view that LoginPresenter.attach returns for the bound order service), and
 * takes the server replies through the callback methods it overrides. A good login then runs the
 * cloud portfolio steps. A commit comes first when the user's settings flag the first cloud
 * portfolio, then a query. The flow ends in doLoginFlow, which may show a fingerprint guide before
 * calling the LoginListener. An SSO path runs a polling thread that posts numbered messages to a
 * Handler, which feeds the SSO ID and session back into onResult.
 */
package garvario.activity.Login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.account.AppSettings;
import app.account.PortfolioGroupProvider;
import app.account.UserSettingCache;
import app.certificate.CertificateTask;
import app.login.LoginPresenter;
import app.statement.StatementSignatureLoader;
import app.layout.ScreenScaler;

import util.log.Logger;

import garvario.activity.Settings.QASettingsActivity;
import garvario.activity.Settings.RDSettingsActivity;
import garvario.activity.fingerprint.FingerprintGuideDialog;
import garvario.activity.fingerprint.FingerprintHelper;
import garvario.ui.component.PhoneLinkSpan;
import garvario.ui.dialog.AboutDialog;
import garvario.ui.dialog.ChangePasswordDialog;
import garvario.ui.dialog.WarnDialogFragment;

import com.garvario.securities.mBroker.GlobalApplication;
import com.garvario.securities.mBroker.R;
import com.mivenix.sso.SSOManager;
import com.mivenix.sso.callback.SSOCallback;
import com.mivenix.sso.exception.SSOException;

import jaltaNo.OrderServiceBinder;

import torbeVex.base.order.BaseOrderFragment2;

import melreRen.tools.ErrorFormat.E_ErrorType;
import melreRen.tools.ErrorFormat.ErrorMessageFormatter;
import melreRen.tools.ToastHelper;

import telbeVik.d.login.LoginResponseBase;
import telbeVik.d.passwordchange.PasswordChangeResponseBase;
import telbeVik.format.UserCloudPortfolio.CloudPortfolioQueryResBase;
import telbeVik.format.UserCloudPortfolio.CloudPortfolioUpdateResBase;
import telbeVik.format.UserCloudPortfolio.CommitResponse;
import telbeVik.format.UserCloudPortfolio.QueryRequestPayload;
import telbeVik.format.UserCloudPortfolio.QueryResponse;
import telbeVik.format.UserCloudPortfolio.UpdateRequestPayload;
import telbeVik.format.UserLogin.LoginResponse;
import telbeVik.format.UserLogin.LoginResult;

/**
 * Login form fragment. As an SSOCallback it gets SSO results in onResult, and as a touch listener
 * on its own root view it resets the hidden title click counter.
 */
public class LoginFragment extends BaseOrderFragment2 implements SSOCallback, View.OnTouchListener {
    /**
     * createPresenter calls provider with no null check, so setCallbacks has to run before the
     * base class asks for the order service.
     */
    public interface LoginProvider {
        OrderServiceBinder getOrderService();
    }

    /**
     * Host callbacks. onLoginSuccess comes from the presenter's onDismiss and onLoginFailed from
     * the forget-password link. onRetry comes from confirming the fingerprint guide,
     * onOpenSettings from the multi-account dialog, and onLoginCanceled from the end of
     * doLoginFlow.
     */
    public interface LoginListener {
        void onLoginSuccess();

        void onLoginFailed();

        void onRetry();

        void onOpenSettings(Bundle args);

        void onLoginCanceled();
    }

    /**
     * Set by attach in onOrderBound and replaced by detach's result in onOrderUnbound;
     * sendLoginRequest and loginWithCredentials skip the request while it is null.
     */
    private LoginPresenter.LoginView loginController;
    private LoginProvider provider;
    private LoginListener listener;

    private ImageButton rdSettingsButton;
    private ImageButton qaSettingsButton;
    private TextView titleTextView;
    private EditText idEditText;
    private EditText passwordEditText;
    private Button loginButton;
    private ImageButton trialLoginButton;
    private TextView newAccountTextView;
    private ImageButton showPasswordButton;
    private TextView rememberIdTextView;
    private ImageButton rememberIdButton;
    private TextView versionTextView;
    private TextView bottomLine1TextView;
    private TextView bottomLine2TextView;
    private TextView forgetPwdTextView;
    private TextView idErrorTextView;
    private TextView passwordErrorTextView;

    /**
     * The ID that is actually sent, which is not always the field text: the field may show a
     * masked account while this holds the remembered ID.
     */
    private String userId = "";
    /**
     * LoginPresenter built in initViews; it gets login responses, request failures and timeout
     * events from the callbacks below.
     */
    private LoginPresenter portfolioHelper = null;

    /**
     * Started with the current account after each login response; handleCloudPortfolioRes later
     * asks it whether every account has a valid certificate.
     */
    private CertificateTask userLoginHelper = null;
    /**
     * Receives every login response through onLogin in onUserLogin.
     */
    private StatementSignatureLoader loginLogHelper = null;

    private ToastHelper toast;

    /**
     * Single step dialog reused for the whole login. initViews creates it, onOrderBound gives it
     * to the presenter, and showLoginProgress changes its message at each step.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Password change dialog; onTData forwards its replies, onNewVersion shows its timeout, and
     * its listeners are set on bind and cleared on unbind.
     */
    private ChangePasswordDialog securityDialog = null;
    private GlobalApplication app = null;
    /**
     * Created lazily by createHandler when an SSO wait starts, so it stays null otherwise;
     * removePendingMessages checks for that.
     */
    private Handler handler = null;
    private LoginWaitThread waitThread = null;

    /**
     * Progress dialog shown during the SSO wait; null whenever none is on screen, which
     * onOrderBound checks before showing another.
     */
    private ProgressDialog autoLoginDialog = null;
    private FingerprintHelper checkHelper = null;
    /**
     * Set once by autoLogin, so the fingerprint auto-login is tried at most once per fragment
     * instance even when onOrderBound runs again.
     */
    private volatile boolean autoLoginStarted = false;
    /**
     * Taken from hasOtherAccountHolder in onUserLogin; handleCloudPortfolioRes reads it to decide
     * whether to offer multi-account setup.
     */
    private boolean needSymbolCheck = false;

    /**
     * Counts title clicks for the system information dialog; onTouch and onOrderUnbound reset it
     * to zero.
     */
    private int titleClickCount = 0;

    /**
     * The stored flag is the inverse of the checkbox, so ticking "don't ask again" stops
     * doLoginFlow showing the guide. Confirm asks the host to retry, and cancel ends the flow
     * through onLoginCanceled.
     */
    private final FingerprintGuideDialog.FingerprintGuideListener fingerprintGuideListener =
            new FingerprintGuideDialog.FingerprintGuideListener() {
                @Override
                public void onConfirmClicked(boolean dontAskAgain) {
                    AppSettings.getInstance2(getActivity()).setShowFingerPrintGuide(!dontAskAgain);
                    if (listener != null) {
                        listener.onRetry();
                    }
                }

                @Override
                public void onCancelClicked(boolean dontAskAgain) {
                    AppSettings.getInstance2(getActivity()).setShowFingerPrintGuide(!dontAskAgain);
                    notifyListenerLoginDone();
                }
            };

    /**
     * On a matched fingerprint, logs in with the saved ID and password from AppSettings; a failed
     * scan does nothing and leaves the form as it is.
     */
    private final FingerprintHelper.ResultListener fingerprintResultListener = new FingerprintHelper.ResultListener() {
        @Override
        public void onResult(boolean success) {
            if (true == success) {
                loginWithCredentials(
                        AppSettings.getInstance2(getActivity()).getSavedId(),
                        AppSettings.getInstance2(getActivity()).getSavedPassword(getActivity())
                );
            }
        }
    };

    private final TextWatcher idTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String newValue = editable.toString();
            // A value with '*' is the masked account, so it is cleared instead of stored; clearing
            // fires this watcher again with empty text, which sets userId to "". Editing a masked
            // ID therefore starts the field over.
            if (true == newValue.contains("*")) {
                editable.clear();
            } else {
                userId = newValue;
            }
        }
    };

    private final TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any change hides the password error until the next validateInput.
            passwordErrorTextView.setVisibility(View.INVISIBLE);

            int maxLength = 16;
            // Drops the last character and moves the cursor to the end, since setText resets the
            // selection. setText calls this watcher again, so pasting 20 characters trims 20 to
            // 19, then 18, 17 and 16, where the check stops.
            if (editable.toString().length() > maxLength) {
                passwordEditText.setText(editable.toString().substring(0, editable.toString().length() - 1));
                passwordEditText.setSelection(passwordEditText.getText().toString().length());
            }
        }
    };

    /**
     * Used for every cloud portfolio warning. Yes carries on to doLoginFlow, so these warnings
     * report a problem but do not stop the login; No leaves the screen as it is.
     */
    private final WarnDialogFragment.WarnFragmentListener warnFragmentListener =
            new WarnDialogFragment.WarnFragmentListener() {
                @Override
                public void onYesClicked() {
                    doLoginFlow();
                }

                @Override
                public void onNoClicked() {
                }
            };

    /**
     * The keyboard's Go action validates and sends like the login button; returning false still
     * lets the default editor handling run.
     */
    private final TextView.OnEditorActionListener passwordEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_GO && validateInput()) {
                sendLoginRequest();
            }
            return false;
        }
    };

    /**
     * One listener for every clickable view, picking the action by comparing the clicked view's
     * id.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (rdSettingsButton.getId() == v.getId()) {
                openRdSettings();
            } else if (qaSettingsButton.getId() == v.getId()) {
                openQaSettings();
            } else if (loginButton.getId() == v.getId()) {
                validateAndLogin();
            } else if (trialLoginButton.getId() == v.getId()) {
                trialLogin();
            } else if (R.id.textView_NewAccount == v.getId()) {
                openNewAccountPage();
            } else if (R.id.textView_ForgetPwd == v.getId()) {
                forgetPassword();
            } else if (R.id.ivbtn_show_pwd == v.getId()) {
                // Toggles from the stored setting, not from what the view shows, so AppSettings
                // stays the source of truth for visibility.
                setPasswordVisible(!AppSettings.getInstance2(getActivity()).isShowPassword());
            } else if (R.id.button_RememberID == v.getId() || R.id.textView_RememberID == v.getId()) {
                setRememberIdChecked(!AppSettings.getInstance2(getActivity()).isRememberMe());
            } else if (titleTextView.getId() == v.getId()) {
                // 連點標題十次後顯示系統資訊
                if (titleClickCount >= 10) {
                    // The count is checked before it is raised. The first ten clicks take it from
                    // 0 to 10, and the eleventh resets it and opens the dialog, which shows the
                    // order service's login ID only while a service is bound.
                    titleClickCount = 0;
                    if (orderService != null) {
                        AboutDialog aboutDialog = new AboutDialog(getActivity());
                        aboutDialog.setSize(
                                ScreenScaler.getInstance(getActivity()).scaleWidth(243.0),
                                ScreenScaler.getInstance(getActivity()).scaleHeight(240.0)
                        );
                        aboutDialog.setTitle("系統資訊");
                        aboutDialog.setContent(orderService.getLoginId());
                        aboutDialog.show();
                    }
                } else {
                    titleClickCount++;
                }
            }
        }

        private void openRdSettings() {
            Intent intent = new Intent(getActivity(), RDSettingsActivity.class);
            startActivity(intent);
        }

        private void openQaSettings() {
            Intent intent = new Intent(getActivity(), QASettingsActivity.class);
            startActivity(intent);
        }

        private void validateAndLogin() {
            if (validateInput()) {
                sendLoginRequest();
            }
        }

        private void trialLogin() {
            // Trial login is handed entirely to the presenter view, with no local validation.
            loginController.onLogin();
        }

        private void forgetPassword() {
            // Forgetting the password is reported to the host as onLoginFailed.
            if (listener != null) {
                listener.onLoginFailed();
            }
        }
    };

    /**
     * Events from the presenter: dismissal ends in onLoginSuccess, a good login moves on to the
     * cloud portfolio steps, and a first login asks for a password change.
     */
    private final LoginPresenter.LoginListener presenterListener = new LoginPresenter.LoginListener() {
        @Override
        public void onDismiss() {
            if (listener == null) {
                return;
            }
            listener.onLoginSuccess();
        }

        @Override
        public void onSuccess() {
            // With SSO enabled, the ID and typed password are saved as the token; a failed save is
            // only logged and the login continues.
            if (AppSettings.getInstance2(getActivity()).isEnabled()) {
                try {
                    SSOManager.saveToken(userId, passwordEditText.getText().toString());
                } catch (SSOException e) {
                    e.printStackTrace();
                    Logger.error("RDLOG", "SSO.store e=" + e.getMessage());
                }
            }

            UserSettingCache userSettingInfo = AppSettings.getInstance2(getActivity()).getUserSettingInfo();
            // The first cloud portfolio flag picks step 2 (commit the local portfolio, then query)
            // over going straight to step 3 (query only).
            if (true == userSettingInfo.getCurrent().isFirstCloudPortfolio()) {
                loginWithCloudPortfolio();
            } else {
                requestCloudPortfolio();
            }
        }

        @Override
        public void onFirstLogin() {
            showFirstLoginDialog();
        }

        @Override
        public void onConfirm() {
            doLoginFlow();
        }
    };

    /**
     * After a successful change the password field is cleared and focused, so the user logs in
     * again with the new password.
     */
    private final ChangePasswordDialog.PasswordChangeListener passwordChangeListener = new ChangePasswordDialog.PasswordChangeListener() {
        @Override
        public void onCancel() {
            dismissProgress();
        }

        @Override
        public void onSuccess() {
            dismissProgress();
            passwordEditText.setText("");
            passwordEditText.requestFocus();
        }
    };

    @Override
    public void onResult(String userId, String password, SSOException e) {
        Logger.debug("RDTest", "");
        String logMessage = "";
        if (e == null) {
            Logger.debug("RDTest", "response id=" + userId);
            if (userId == null || userId.isEmpty()) {
                return;
            }
            this.userId = userId;
            idEditText.setText(userId);
            idEditText.clearFocus();
            passwordEditText.setText(password);
            sendLoginRequest();
            try {
                Logger.debug("RDTest", "[LF][onSSOResponse]In OnSSOResponse store start");
                SSOManager.saveToken(userId, password);
                Logger.debug("RDTest", "[LF][onSSOResponse]In OnSSOResponse store end");
            } catch (Exception err) {
                err.printStackTrace();
                logMessage = "[LF][onSSOResponse]SSO.storeLoginInfo e=" + err.getMessage();
            }
        } else {
            logMessage = "[LF][onSSOResponse]response result e=" + e.getMessage();
        }
        if (false == logMessage.isEmpty()) {
            Logger.error("RDLOG", logMessage);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener sits only on the root view, so any touch that reaches it, rather than the
        // title, clears the click count.
        if (v.getId() != titleTextView.getId()) {
            titleClickCount = 0;
        }
        return false;
    }

    @Override
    public void onCloudPortfolioQueryFailed() {
        // null takes the timeout branch of handleCloudPortfolioRes.
        handleCloudPortfolioRes(null);
    }

    @Override
    public void onSData(LoginResponseBase response) {
        // A login response received here goes to the presenter's failure handling.
        portfolioHelper.onRequestFailed(response);
    }

    @Override
    public void onCloudPortfolio(CloudPortfolioQueryResBase payload) {
        // Cast to QueryResponse, the type handleCloudPortfolioRes reads.
        handleCloudPortfolioRes((QueryResponse) payload);
    }

    @Override
    public void onCloudPortfolioItem(CloudPortfolioUpdateResBase payload) {
        // Cast to CommitResponse for handleCloudPortfolioResult; a null payload there counts as a
        // commit timeout.
        handleCloudPortfolioResult((CommitResponse) payload);
    }

    @Override
    public void onCloudPortfolioUpdateFailed() {
        handleCloudPortfolioResult(null);
    }

    @Override
    public void onUserLoginFailed() {
        // Reported to the presenter as a login timeout.
        portfolioHelper.onLoginTimeout();
    }

    @Override
    public void onNewVersion() {
        // Shows the password change dialog's timeout state.
        securityDialog.showTimeout();
    }

    @Override
    public void onPing() {
        // Reported to the presenter as a timeout error.
        portfolioHelper.onTimeoutError();
    }

    @Override
    public void onTData(PasswordChangeResponseBase response) {
        securityDialog.handleResponse(response);
    }

    @Override
    public void onUserLogin(LoginResponse baseUserLoginRes) {
        if (baseUserLoginRes == null) {
            Logger.error("RDLOG", "baseUserLoginRes NULL");
            return;
        }

        LoginResult result = (LoginResult) baseUserLoginRes;
        if (result.isSuccess()) {
            if (false == result.getIdExpiryDate().isEmpty()) {
                String correctId = AppSettings.getInstance2(getActivity()).getLoggedInId();
                if (false == correctId.equals(baseUserLoginRes.getIdno())) {
                    Logger.error("RDLOG", String.format("試用送錯啦！收到的=%s, 正確的=%s", baseUserLoginRes.getIdno(), correctId));
                    loginController.onRequestError(
                            ErrorMessageFormatter.formatErrorMessage(
                                    getContext(),
                                    E_ErrorType.WARN_APPCHECK_LoginReceiveOthersAcc
                            )
                    );
                    return;
                }
            } else if (false == baseUserLoginRes.getIdno().equals(userId)) {
                Logger.error("RDLOG", String.format("正式送錯啦！收到的=%s, 正確的=%s", baseUserLoginRes.getIdno(), userId));
                loginController.onRequestError(
                        ErrorMessageFormatter.formatErrorMessage(
                                getContext(),
                                E_ErrorType.WARN_APPCHECK_LoginReceiveOthersAcc
                        )
                );
                return;
            }
        }

        // The multi-account flag is recorded first; then the certificate task, the presenter and
        // the log loader each get the same reply, in that order.
        needSymbolCheck = result.hasOtherAccountHolder();
        userLoginHelper.startWithCurrentAccount(orderService, null, null, false);
        portfolioHelper.onLoginResponse(baseUserLoginRes);
        loginLogHelper.onLogin(baseUserLoginRes);
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissProgress();
        removePendingMessages();
    }

    @Override
    protected void onOrderBound() {
        loginController = portfolioHelper.attach(orderService, presenterListener);
        if (progressDialog != null) {
            portfolioHelper.setProgressDialog(progressDialog);
        }
        securityDialog.setListeners(orderService, passwordChangeListener);
        setPasswordVisible(AppSettings.getInstance2(getActivity()).isShowPassword());

        if (getActivity() != null && AppSettings.getInstance2(getActivity()).isEnabled()) {
            // app is assigned only on this path; the wait thread, the handler and
            // hideLoginProgress all read it.
            app = (GlobalApplication) getActivity().getApplicationContext();
            Bundle bundle = getActivity().getIntent().getExtras();
            if (null != bundle && true == app.isSsoNotification(bundle)) {
                // An SSO notification in the launch intent starts the auto-login wait. Otherwise
                // an earlier valid SSO state restarts only the wait thread. createHandler runs
                // before the thread starts, because the thread posts to handler.
                // A dialog still shown by an earlier wait is kept, so none is left behind.
                if (null == autoLoginDialog) {
                    showAutoLoginProgress();
                }
                app.setSsoValid(true);
                createHandler();
                stopWaitThread();
                waitThread = new LoginWaitThread();
                waitThread.start();
                getActivity().getIntent().replaceExtras(bundle);
            } else {
                if (true == app.isSsoValid()) {
                    createHandler();
                    stopWaitThread();
                    waitThread = new LoginWaitThread();
                    waitThread.start();
                }
            }
        }
        autoLogin();
    }

    @Override
    protected void onOrderUnbound() {
        loginController = portfolioHelper.detach();
        securityDialog.clearListeners();
        titleClickCount = 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_fragment_login;
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager childFragmentManager, View contentView) {
    }

    @Override
    protected void adjustTextSize(View view, ScreenScaler scaler) {
        scaler.scaleView(view.findViewById(R.id.relativeLayout_Title));
        scaler.scaleView(view.findViewById(R.id.relativeLayout_RememberID));
        scaler.scaleView(view.findViewById(R.id.relativeLayout_Login_bottom_forgetPwd));
        scaler.scaleTextView(titleTextView);
        scaler.scaleView(view.findViewById(R.id.imageview_login_fragment_top_tree_white_icon));
        scaler.scaleView(rdSettingsButton);
        scaler.scaleView(qaSettingsButton);
        scaler.scaleView(view.findViewById(R.id.relativeLayout_ID));
        scaler.scaleView(view.findViewById(R.id.div_fragment_login_id_input));
        scaler.scaleView(view.findViewById(R.id.imageview_login_fragment_input_id_icon));
        scaler.scaleEditText(idEditText);
        scaler.scaleView(view.findViewById(R.id.relativeLayout_Password));
        scaler.scaleView(view.findViewById(R.id.imageview_login_fragment_input_password_icon));
        scaler.scaleView(view.findViewById(R.id.div_fragment_login_password_input));
        scaler.scaleEditText(passwordEditText);
        scaler.scaleView(view.findViewById(R.id.relativeLayout_RememberMe));
        scaler.scaleTextView((TextView) view.findViewById(R.id.textView_RememberMe));
        scaler.scaleView(view.findViewById(R.id.relativeLayout_Login));
        scaler.scaleView(trialLoginButton);
        scaler.scaleView(rememberIdButton);
        scaler.scaleView(showPasswordButton);
        scaler.scaleView(view.findViewById(R.id.relativeLayout_Login_bottom_field));
        scaler.scaleTextView(rememberIdTextView);
        scaler.scaleButton(loginButton);
        scaler.scaleTextView(versionTextView);
        scaler.scaleTextView(forgetPwdTextView);
        scaler.scaleTextView(newAccountTextView);
        scaler.scaleTextView(idErrorTextView);
        scaler.scaleTextView(passwordErrorTextView);
        scaler.scaleTextView(bottomLine1TextView);
        scaler.scaleTextView(bottomLine2TextView);
        scaler.scaleView(view.findViewById(R.id.anwow_forgetPwd_view_sep));
    }

    @Override
    public OrderServiceBinder createPresenter() {
        return provider.getOrderService();
    }

    @Override
    protected void initViews(LayoutInflater layoutInflater, View view) {
        rdSettingsButton = (ImageButton) view.findViewById(R.id.imageButton_RDSettings);
        if (!AppSettings.getInstance2(getActivity()).isRdSettingsEnabled()) {
            rdSettingsButton.setVisibility(View.GONE);
        }

        qaSettingsButton = (ImageButton) view.findViewById(R.id.imageButton_QASettings);
        if (!AppSettings.getInstance2(getActivity()).isQaSettingsEnabled()) {
            qaSettingsButton.setVisibility(View.GONE);
        }

        titleTextView = (TextView) view.findViewById(R.id.textView_login_fragment_top_title);

        idEditText = (EditText) view.findViewById(R.id.editText_ID);
        // Input is turned to upper case before the 10-character limit is applied; with the
        // 8-character minimum in isIdValid, a valid ID has 8 to 10 characters.
        InputFilter[] filterArray = new InputFilter[]{
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(10)
        };
        idEditText.setFilters(filterArray);

        passwordEditText = (EditText) view.findViewById(R.id.editText_Password);
        loginButton = (Button) view.findViewById(R.id.button_Login);
        trialLoginButton = (ImageButton) view.findViewById(R.id.button_TrialLogin);
        showPasswordButton = (ImageButton) view.findViewById(R.id.ivbtn_show_pwd);
        rememberIdButton = (ImageButton) view.findViewById(R.id.button_RememberID);

        // Recolors and rounds the login button's existing background, which has to be a
        // GradientDrawable or the cast fails.
        GradientDrawable gradientDrawable = (GradientDrawable) loginButton.getBackground();
        gradientDrawable.setColor(Color.parseColor("#00A94F"));
        gradientDrawable.setCornerRadius(12.0f);
        loginButton.setBackgroundDrawable(gradientDrawable);

        versionTextView = (TextView) view.findViewById(R.id.textView_VersionName);
        String versionText = getResources().getString(R.string.mbkapp_string_fragment_login_version)
                + " " + AppSettings.getInstance2(getActivity()).getAppVersion();
        versionTextView.setText(versionText);
        // The version text turns red whenever getBrokerRes1 returns anything other than 9.
        if (9 != AppSettings.getInstance2(getActivity()).getBrokerRes1(getActivity())) {
            versionTextView.setTextColor(Color.RED);
        }

        bottomLine1TextView = (TextView) view.findViewById(R.id.textView_login_fragment_bottom_line_1_msg);
        setupBottomLine1();

        bottomLine2TextView = (TextView) view.findViewById(R.id.textView_login_fragment_bottom_line_2_msg);
        setupBottomLine2();

        forgetPwdTextView = (TextView) view.findViewById(R.id.textView_ForgetPwd);
        newAccountTextView = (TextView) view.findViewById(R.id.textView_NewAccount);
        idErrorTextView = (TextView) view.findViewById(R.id.textView_illegalFormat);
        passwordErrorTextView = (TextView) view.findViewById(R.id.textView_illegalPwd);
        rememberIdTextView = (TextView) view.findViewById(R.id.textView_RememberID);

        // Helpers are created here, after the views are found and before restoreRememberedId and
        // the progress dialog.
        portfolioHelper = new LoginPresenter(getActivity());
        userLoginHelper = new CertificateTask(getActivity(), getParentFragmentManager());
        loginLogHelper = new StatementSignatureLoader(getActivity());
        userLoginHelper.setTaskDisabled(false);
        securityDialog = new ChangePasswordDialog(getActivity(), false);

        // Needs the ID and password fields, the ID error view and the remember button, so it runs
        // after all of them are found.
        restoreRememberedId();
        createProgressDialog();

        checkHelper = new FingerprintHelper(getActivity(), getParentFragmentManager(), fingerprintResultListener);
    }

    @Override
    protected void initListeners(View view) {
        versionTextView.setOnClickListener(clickListener);
        forgetPwdTextView.setOnClickListener(clickListener);
        rdSettingsButton.setOnClickListener(clickListener);
        qaSettingsButton.setOnClickListener(clickListener);
        idEditText.addTextChangedListener(idTextWatcher);
        passwordEditText.setOnEditorActionListener(passwordEditorActionListener);
        passwordEditText.addTextChangedListener(passwordTextWatcher);
        loginButton.setOnClickListener(clickListener);
        trialLoginButton.setOnClickListener(clickListener);
        newAccountTextView.setOnClickListener(clickListener);
        rememberIdTextView.setOnClickListener(clickListener);
        showPasswordButton.setOnClickListener(clickListener);
        rememberIdButton.setOnClickListener(clickListener);
        titleTextView.setOnClickListener(clickListener);
        view.setOnTouchListener(this);
    }

    public void setCallbacks(LoginListener listener, LoginProvider provider) {
        // Has to be called before createPresenter runs, since that method reads provider directly.
        this.listener = listener;
        this.provider = provider;
    }

    private void requestCloudPortfolio() {
        // Step 3 of 3. The reply arrives in onCloudPortfolio or, on failure,
        // onCloudPortfolioQueryFailed; both lead to handleCloudPortfolioRes.
        showLoginProgress(String.format("登入中...(%s/%s)", 3, 3));
        QueryRequestPayload payload = new QueryRequestPayload();
        orderService.receiveCloudPortfolioItem(payload);
    }

    /**
     * Polls the application once a second for the SSO callback. When it has arrived, each pass
     * posts 5566 and sleeps twice, about 2 s. When it has not, from the 15th pass (about 15 s)
     * each pass posts 5567 until the loop ends.
     */
    private class LoginWaitThread extends Thread {
        /**
         * Counts every pass, including passes where the callback had arrived.
         */
        private int retryCount = 0;

        @Override
        public void run() {
            // The loop ends when isSsoValid() turns false, which hideLoginProgress does, or when
            // stopWaitThread interrupts it; sleepOneSecond restores the interrupt flag for this check.
            while (!isInterrupted() && true == LoginFragment.this.app.isSsoValid()) {
                boolean loggedIn = isLoggedIn();
                retryCount++;
                if (true == loggedIn) {
                    handler.sendEmptyMessage(5566);
                    sleepOneSecond();
                } else if (retryCount >= 15) {
                    handler.sendEmptyMessage(5567);
                }

                sleepOneSecond();
            }
        }

        private boolean isLoggedIn() {
            return LoginFragment.this.app.isSsoCallbackReceived();
        }

        /**
         * If the first sleep of a logged-in pass is interrupted, the flag is set again, so the
         * second sleep throws at once and the loop ends without another second's wait.
         */
        private void sleepOneSecond() {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Any dismissal of the auto-login dialog, including the one inside hideLoginProgress, posts
     * 5568. The repeat call to hideLoginProgress then finds waitThread and autoLoginDialog already
     * null.
     */
    private final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            handler.sendEmptyMessage(5568);
        }
    };

    private void dismissProgress() {
        // Safe to call with no dialog, or one already hidden.
        if (null != progressDialog && true == progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showLoginProgress(String message) {
        // initViews normally creates the dialog, so the usual path reuses it. Each step changes
        // only the message, for example from step 1 of 3 to step 2 of 3, and shows it again if
        // hidden. Neither branch lets the user cancel it.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(
                    getActivity(),
                    getString(R.string.mbroker_app_name),
                    message,
                    false,
                    false
            );
        } else {
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage(message);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    private void createProgressDialog() {
        // Closes and discards any earlier dialog, so only one step dialog exists.
        if (progressDialog != null) {
            dismissProgress();
            progressDialog = null;
        }

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.mbroker_app_name);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
    }

    @SuppressLint("HandlerLeak")
    private void createHandler() {
        // Built once and reused. The no-argument Handler binds to the Looper of the calling
        // thread, so the wait thread's messages run on the thread that ran onOrderBound.
        if (handler == null) {
            handler = new Handler() {
                // 5566: 已收到 SSO 登入資訊；5567: 等待逾時；5568: 自動登入對話框已關閉
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 5566:
                            // The wait is stopped before onResult starts a login, so no further
                            // 5566 can start a second one; the SSO session ID goes in as the
                            // password.
                            hideLoginProgress();
                            onResult(app.getSsoUserId(), app.getSsoSessionId(), app.getSsoException());
                            break;
                        case 5567:
                        case 5568:
                            hideLoginProgress();
                            break;
                        default:
                            super.handleMessage(msg);
                            break;
                    }
                }
            };
        }
    }

    private void removePendingMessages() {
        // Messages are only removed here; the wait thread is not stopped and may post again.
        if (handler == null) {
            return;
        }
        handler.removeMessages(5567);
        handler.removeMessages(5566);
        handler.removeMessages(5568);
    }

    private void stopWaitThread() {
        // interrupt wakes a sleeping thread, and clearing the reference lets onOrderBound start a
        // fresh one.
        if (null != waitThread) {
            waitThread.interrupt();
            waitThread = null;
        }
    }

    private void restoreRememberedId() {
        // Runs only when "remember me" is set. A remembered ID such as "A123456789" passes, so the
        // masked account is shown and focus goes to the password. One with '-' fails: the error
        // shows, the ID is emptied and focus goes to the ID field. An empty remembered ID also
        // passes the pattern but keeps focus on the ID field.
        if (AppSettings.getInstance2(getActivity()).isRememberMe()) {
            userId = AppSettings.getInstance2(getActivity()).getRememberedId();
            if (true == userId.matches("[a-zA-Z0-9]*")) {
                idEditText.setText(AppSettings.getInstance2(getActivity()).getMaskedAccount());
            } else {
                idErrorTextView.setVisibility(View.VISIBLE);
                userId = "";
                idEditText.setText(userId);
            }
            (userId.length() > 0 ? passwordEditText : idEditText).requestFocus();
            setRememberIdChecked(true);
        }
    }

    private void notifyListenerLoginDone() {
        // Ends the login flow by reporting onLoginCanceled, if a host listener is set.
        if (listener == null) {
            return;
        }
        listener.onLoginCanceled();
    }

    private void openNewAccountPage() {
        // The first address is used whenever the fragment has an activity; the second is used only
        // when getActivity() returns null.
        Intent openIntent = null;
        if (getActivity() != null) {
            openIntent = new Intent(
                    "android.intent.action.VIEW",
                    android.net.Uri.parse(
                            "https://www.bank.example/promo/event/securitiestommb/index.html"
                    )
            );
        }
        if (openIntent == null) {
            openIntent = new Intent(
                    "android.intent.action.VIEW",
                    android.net.Uri.parse(
                            "https://stockapp.example/WebOAM/index.aspx?para=qPUuEgv90zkmWO9zSuBE4g=="
                    )
            );
        }
        startActivity(openIntent);
    }

    private void handleCloudPortfolioRes(QueryResponse baseCloudPortfolioRes) {
        // Warnings come from a missing reply, from isReady() being true (the server's status
        // message is shown), or from loadPortfolioFromCloud returning 2. The load runs only when
        // the reply is not ready. Any other result goes on to the multi-account prompt or
        // doLoginFlow.
        String dialogMsg = "";
        dismissProgress();
        // A null response is treated as a gateway timeout. onCloudPortfolioQueryFailed passes null on purpose to take
        // this path.
        if (baseCloudPortfolioRes == null) {
            dialogMsg = ErrorMessageFormatter.combineMessage(
                    E_ErrorType.WARN_GWTimeOut_CloudPortfolioRes.toString(),
                    getString(R.string.mbkapp_string_dialog_cloud_message_res_timeout)
            );
        } else if (baseCloudPortfolioRes.isReady()) {
            dialogMsg = baseCloudPortfolioRes.getStatusMessage();
        } else if (((PortfolioGroupProvider) AppSettings.getInstance2(getActivity()).getMainConfig())
                .loadPortfolioFromCloud(baseCloudPortfolioRes) == 2) {
            dialogMsg = ErrorMessageFormatter.combineMessage(
                    E_ErrorType.WARN_APPCHECK_CloudPortfolioRes_SymbolError.toString(),
                    getString(R.string.mbkapp_string_dialog_cloud_message_res_SymbolError)
            );
        } else {
            // The prompt appears only when the reply reported other account holders and at least
            // one account lacks a valid certificate.
            if (true == needSymbolCheck && false == userLoginHelper.allAccountsHaveValidCert()) {
                showMultiAccountDialog();
            } else {
                doLoginFlow();
            }
            return;
        }

        showConfirmDialog(dialogMsg, warnFragmentListener);
    }

    private void handleCloudPortfolioResult(CommitResponse baseCloudPortfolioItemRes) {
        // A null reply or a ready reply shows a warning. Otherwise the first-cloud flag is cleared
        // and saved as JSON, so later logins skip the commit, and the step 3 query follows.
        String dialogMsg = "";
        // null is reported as a commit timeout; onCloudPortfolioUpdateFailed passes null to reach this.
        if (baseCloudPortfolioItemRes == null) {
            dialogMsg = ErrorMessageFormatter.combineMessage(
                    E_ErrorType.WARN_GWTimeOut_CloudPortfolioCommit_Login.toString(),
                    getString(R.string.mbkapp_string_dialog_cloud_message_CanNotUse)
            );
        } else if (baseCloudPortfolioItemRes.isReady()) {
            dialogMsg = baseCloudPortfolioItemRes.getStatusMessage();
        } else {
            UserSettingCache userSettingInfo = AppSettings.getInstance2(getActivity()).getUserSettingInfo();
            userSettingInfo.getCurrent().setFirstCloudPortfolio(false);
            AppSettings.getInstance2(getActivity()).setUserSetting(userSettingInfo.toJson());
            requestCloudPortfolio();
            return;
        }

        showConfirmDialog(dialogMsg, warnFragmentListener);
    }

    private void loginWithCloudPortfolio() {
        // Step 2 of 3. When the payload is sent, the reply arrives in onCloudPortfolioItem or
        // onCloudPortfolioUpdateFailed.
        showLoginProgress(String.format("登入中...(%s/%s)", 2, 3));
        UpdateRequestPayload payload = new UpdateRequestPayload();
        int result = ((PortfolioGroupProvider) AppSettings.getInstance2(getActivity()).getMainConfig())
                .fillCloudPortfolio(payload, true);
        // On 1 nothing is sent and the progress dialog is closed. On 2 the payload is still sent
        // and the symbol warning is shown on top. Values other than 0, 1 and 2 send nothing.
        if (result == 1) {
            Logger.info("RDTest", "失敗");
            dismissProgress();
            return;
        }
        if (result == 0) {
            orderService.receiveCloudPortfolio(payload);
            return;
        }
        if (result == 2) {
            orderService.receiveCloudPortfolio(payload);
            showConfirmDialog(
                    ErrorMessageFormatter.combineMessage(
                            E_ErrorType.WARN_APPCHECK_CloudPortfolioCommitRes_SymbolError.toString(),
                            getString(
                                    R.string.mbkapp_string_dialog_cloud_message_commit_SymbolError
                            )
                    ),
                    warnFragmentListener
            );
        }
    }

    private void sendLoginRequest() {
        // Resets the service connection before each attempt. The request uses the userId field
        // rather than the field text, which may be the masked account, with the step 1 of 3
        // progress message.
        if (null != orderService) {
            orderService.resetConnection();
        }

        if (loginController != null) {
            loginController.onLoginRequested(
                    userId,
                    passwordEditText.getText().toString(),
                    String.format("登入中...(%s/%s)", 1, 3)
            );
        }
    }

    private void loginWithCredentials(String userId, String password) {
        // The password goes into the field so onSuccess can save it for SSO. The userId parameter
        // shadows the field, so this.userId keeps its value while the request uses the saved ID.
        passwordEditText.setText(password);
        if (null != orderService) {
            orderService.resetConnection();
        }

        if (loginController != null) {
            loginController.onLoginRequested(userId, password, String.format("登入中...(%s/%s)", 1, 3));
        }
    }

    private void showIdEmptyError() {
        // Puts the "enter ID" hint in the ID error line and shows it.
        idErrorTextView.setText(
                getString(R.string.mbkapp_string_fragment_login_id_input_hint)
        );
        idErrorTextView.setVisibility(View.VISIBLE);
    }

    private void showIdIllegalError() {
        // Shows the format error for an ID that fails isIdValid.
        idErrorTextView.setText(getString(R.string.mbkapp_string_fragment_login_illegalformat));
        idErrorTextView.setVisibility(View.VISIBLE);
    }

    private void showPasswordEmptyError() {
        // Shows the "enter password" hint when the password is empty.
        passwordErrorTextView.setText(R.string.mbkapp_string_fragment_login_password_input_hint);
        passwordErrorTextView.setVisibility(View.VISIBLE);
    }

    private void showPasswordTooShortError() {
        // Shows the too-short message, which is also used for any password with characters other
        // than letters and digits.
        passwordErrorTextView.setText(R.string.mbkapp_string_fragment_login_password_too_less_warn);
        passwordErrorTextView.setVisibility(View.VISIBLE);
    }

    private boolean validateInput() {
        // Both fields are always checked, so both errors can show together. isIdValid and
        // isPasswordValid accept empty input, so an empty field gets past the format check and
        // reaches the empty message; for example, an empty ID with password "ab" shows the
        // empty-ID and too-short errors.
        boolean isIdValid = true;
        boolean isPasswordValid = true;

        if (!isIdValid()) {
            showIdIllegalError();
            isIdValid = false;
        } else if (userId.isEmpty()) {
            showIdEmptyError();
            isIdValid = false;
        } else {
            idErrorTextView.setVisibility(View.INVISIBLE);
        }

        if (!isPasswordValid()) {
            showPasswordTooShortError();
            isPasswordValid = false;
        } else if (passwordEditText.getText().toString().isEmpty()) {
            showPasswordEmptyError();
            isPasswordValid = false;
        } else {
            passwordErrorTextView.setVisibility(View.INVISIBLE);
        }

        return isIdValid && isPasswordValid;
    }

    private boolean isIdValid() {
        // Accepts letters and digits only, at least 8 long, with at least one digit; replacing
        // each digit with 0 and looking for "0" tests for a digit. "A1234567" passes, "ABCDEFGH"
        // fails, "ABC" fails and "" passes.
        if (true == userId.matches("[a-zA-Z0-9]*") && true == (userId.length() >= 8)) {
            return userId.replaceAll("[0-9]", "0").contains("0");
        }
        return userId.isEmpty();
    }

    private boolean isPasswordValid() {
        // Letters and digits, at least 4 long, or empty: "ab12" passes, while "ab1" and "ab-12"
        // both fail.
        String password = passwordEditText.getText().toString();
        return (true == password.matches("[a-zA-Z0-9]*") && true == (password.length() >= 4)) ||
                password.isEmpty();
    }

    private void doLoginFlow() {
        // Stores whether the device has fingerprint hardware. The guide is shown only with
        // hardware, no preference flag for this user and the guide setting on; the guide's
        // listener then finishes the flow. Otherwise the flow ends at once.
        boolean hardwareAvailable = checkHelper.isHardwareAvailable();
        AppSettings.getInstance2(getActivity()).setHardwareFingerprint(hardwareAvailable);

        if (hardwareAvailable &&
                !AppSettings.getInstance2(getActivity()).getPreferenceFlag(userId) &&
                true == AppSettings.getInstance2(getActivity()).isShowFingerPrintGuide()) {
            FingerprintGuideDialog dialog = FingerprintGuideDialog.newInstance(fingerprintGuideListener);
            dialog.showNow(getActivity().getSupportFragmentManager(), dialog.toString());
            return;
        }

        notifyListenerLoginDone();
    }

    private void autoLogin() {
        // The flag is set before the saved-credential check, so a fragment with nothing saved also
        // never tries again.
        if (autoLoginStarted) {
            return;
        }
        autoLoginStarted = true;
        if (AppSettings.getInstance2(getActivity()).getSavedId().isEmpty() ||
                AppSettings.getInstance2(getActivity()).getSavedPassword(getActivity()).isEmpty()) {
            return;
        }

        // Scans only when the scan setting or this user's flag is set, hardware exists and a
        // remembered userId is present. It then sets the user's flag and clears the scan setting,
        // so later auto-logins depend on the user's flag alone.
        if ((true == AppSettings.getInstance2(getActivity()).isShowFingerPrintScan() ||
                true == AppSettings.getInstance2(getActivity()).getPreferenceFlag(userId)) &&
                true == checkHelper.isHardwareAvailable() &&
                false == AppSettings.getInstance2(getActivity()).getSavedPassword(getActivity()).isEmpty() &&
                false == userId.isEmpty()) {
            AppSettings.getInstance2(getActivity()).setPreferenceFlag(userId, true);
            checkHelper.showScanDialog();
            AppSettings.getInstance2(getActivity()).setShowFingerPrintScan(false);
        }
    }

    private void setupBottomLine1() {
        // The phone number is added after the prefix and its span runs from total length minus
        // number length to the end; a 10-character prefix and 12-character number give a span from
        // 10 to 22. LinkMovementMethod makes the span clickable.
        SpannableStringBuilder bottomLineText = new SpannableStringBuilder();
        String prefix = getString(R.string.mbkapp_string_fragment_login_bottom_line_1_msg);
        String phoneNumber = getString(R.string.mbkapp_string_fragment_login_bottom_line_1_phone_number);
        bottomLineText.append(prefix);
        bottomLineText.append(phoneNumber);
        bottomLineText.setSpan(
                new PhoneLinkSpan(getActivity(), phoneNumber),
                bottomLineText.length() - phoneNumber.length(),
                bottomLineText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        bottomLine1TextView.setText(bottomLineText);
        bottomLine1TextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setupBottomLine2() {
        // Same layout as the first bottom line, with its own prefix and phone number strings.
        SpannableStringBuilder bottomLineText = new SpannableStringBuilder();
        String prefix = getString(R.string.mbkapp_string_fragment_login_bottom_line_2_5_msg);
        String phoneNumber = getString(R.string.mbkapp_string_fragment_login_bottom_line_2_phone_number);
        bottomLineText.append(prefix);
        bottomLineText.append(phoneNumber);
        bottomLineText.setSpan(
                new PhoneLinkSpan(getActivity(), phoneNumber),
                bottomLineText.length() - phoneNumber.length(),
                bottomLineText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        bottomLine2TextView.setText(bottomLineText);
        bottomLine2TextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setRememberIdChecked(boolean checked) {
        // Changes the checkbox image and saves the setting at once, so restoreRememberedId reads
        // it on the next start.
        rememberIdButton.setImageDrawable(
                getResources().getDrawable(checked ? R.drawable.checked : R.drawable.checkbox)
        );
        AppSettings.getInstance2(getActivity()).setRememberMe(checked);
    }

    private void setPasswordVisible(boolean visible) {
        // Plain text uses HideReturnsTransformationMethod and hidden text uses
        // PasswordTransformationMethod; the choice is saved so onOrderBound restores it.
        showPasswordButton.setImageDrawable(
                getResources().getDrawable(visible ? R.drawable.open : R.drawable.close)
        );
        passwordEditText.setTransformationMethod(
                visible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance()
        );
        AppSettings.getInstance2(getActivity()).setShowPassword(visible);
    }

    private void showConfirmDialog(String message, WarnDialogFragment.WarnFragmentListener fragListener) {
        // With no activity, the message is only logged. Only a Yes button is labelled, and showNow
        // adds the dialog at once.
        if (getActivity() == null) {
            Logger.error("RDLOG", "act null");
            return;
        }

        WarnDialogFragment dialog = WarnDialogFragment.newInstance(fragListener);
        dialog.setDialogTitle(getString(R.string.mbroker_app_name));
        dialog.setContent(message);
        dialog.setYesButtonText(getString(R.string.mbkui_string_confirm));
        dialog.showNow(getActivity().getSupportFragmentManager(), dialog.toString());
    }

    private void showFirstLoginDialog() {
        // Yes opens the password change dialog, whose listener later closes the step dialog. No,
        // or a missing activity, closes the step dialog directly so it is not left on screen.
        if (getActivity() == null) {
            Logger.error("RDLOG", "act null");
            dismissProgress();
            return;
        }

        WarnDialogFragment dialog = WarnDialogFragment.newInstance(new WarnDialogFragment.WarnFragmentListener() {
            @Override
            public void onYesClicked() {
                securityDialog.show();
            }

            @Override
            public void onNoClicked() {
                dismissProgress();
            }
        });

        dialog.setDialogTitle(getString(R.string.mbroker_app_name));
        dialog.setContent("您好，由於您為首次登入，請先點選\"" + getString(R.string.mbkui_string_confirm) + "\"進行密碼變更。");
        dialog.setYesButtonText(getString(R.string.mbkui_string_confirm));
        dialog.setNoButtonText(getString(R.string.mbkui_string_cancel));
        dialog.showNow(getActivity().getSupportFragmentManager(), dialog.toString());
    }

    private void showAutoLoginProgress() {
        // The user cannot cancel it; the dismiss listener makes any dismissal end the wait through
        // message 5568.
        autoLoginDialog = new ProgressDialog(getActivity());
        autoLoginDialog.setOnDismissListener(dismissListener);
        autoLoginDialog.setMessage("嘗試自動登入中...");
        autoLoginDialog.setTitle(getString(R.string.mbroker_app_name));
        autoLoginDialog.setCancelable(false);
        autoLoginDialog.setIndeterminate(false);
        autoLoginDialog.show();
    }

    private void hideLoginProgress() {
        // The flag and the interrupt each end the wait thread at its next check, so it posts no
        // further 5566 (each 5566 starts another login).
        app.setSsoValid(false);
        stopWaitThread();

        // The dialog is dismissed if still shown and then dropped, so onOrderBound will show a new
        // one next time.
        if (autoLoginDialog != null) {
            if (true == autoLoginDialog.isShowing()) {
                autoLoginDialog.dismiss();
            }
            autoLoginDialog = null;
        }
    }

    private void showMultiAccountDialog() {
        // With no activity the question is skipped and the login continues. Yes asks the host to
        // open settings with the given bundle values; with no host, a toast is shown and the login
        // continues. No continues the login.
        if (getActivity() == null) {
            Logger.error("RDLOG", "act null");
            doLoginFlow();
            return;
        }

        WarnDialogFragment dialog = WarnDialogFragment.newInstance(new WarnDialogFragment.WarnFragmentListener() {
            @Override
            public void onYesClicked() {
                if (listener != null) {
                    Bundle openBundle = new Bundle();
                    openBundle.putInt("BUNDLE_Direct", 5380);
                    openBundle.putInt("啟始顯示頁", 3);
                    listener.onOpenSettings(openBundle);
                } else {
                    showToast("前往多帳號設定失敗，請稍後再試！");
                    doLoginFlow();
                }
            }

            @Override
            public void onNoClicked() {
                doLoginFlow();
            }
        });
        dialog.setDialogTitle(getString(R.string.mbroker_app_name));
        dialog.setContent("您是否要立即設定多帳號功能");
        dialog.setYesButtonText("是");
        dialog.setNoButtonText("下次再設定");
        dialog.showNow(getActivity().getSupportFragmentManager(), dialog.toString());
    }

    private void showToast(String message) {
        // The previous toast is cancelled first, so quick messages replace each other instead of
        // queueing.
        if (toast != null) {
            toast.cancel();
        }

        toast = (ToastHelper) ToastHelper.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
