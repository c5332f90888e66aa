/*
 * Drives the certificate lifecycle for one account: query, apply, renew, register and revoke, each
 * sent through the order API under a shared, non-cancelable progress dialog. A start method binds
 * the API, permission checker and listener, and may auto-query. handleQueryResult is public and
 * processes each reply. It either prompts the user for the reported status, chains apply or renew
 * into register, chains revoke into an apply prompt, or finishes. pendingAction, birthDate,
 * renewing and accountId are shared state read by the dialog listeners, and cancelCertTask or
 * finishCertTask reset them.
 */
package app.certificate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import garvario.ui.dialog.AccountAuthDialog;
import garvario.ui.dialog.InputDialog;
import garvario.ui.dialog.WarnDialog;

import com.garvario.securities.mBroker.R;

import app.account.AppSettings;

import app.crypto.CryptoUtil;

import util.log.Logger;

import java.io.File;
import java.util.ArrayList;

import jaltaNo.AccountSettings;
import jaltaNo.OrderApi;

import melreRen.tools.ToastHelper;

import telbeVik.MOBTelbeVik;
import telbeVik.format.UserCert.UserCertRes_Garvario;
import telbeVik.format.UserCert.CertRequest;
import telbeVik.format.UserLogin.AccountData;

/**
 * 用於查詢、申請、更新、註冊和註銷憑證
 * 責任：透過憑證任務取到憑證狀態、憑證序號、憑證到期日等
 */
public class CertificateTask {

    /**
     * Account whose certificate path is loaded and whose ID goes into each request; replaced by
     * tryAutoQuery and by queryCertStatusWithMessage, and also read by CertAlertListener.
     */
    String accountId = "";

    /**
     * Written by CertAlertListener, which creates the verification dialog or reuses one found by
     * fragment tag.
     */
    AccountAuthDialog authDialog = null;

    /**
     * Callbacks to the owner: relogin after a disconnect dialog, cancellation with whether a valid
     * certificate remains plus the aborted action code, and success with the completed action code
     * (codes as listed for pendingAction).
     */
    public interface TaskListener {
        void onReloginRequested();
        void onCertTaskCancelled(boolean hasCert, int action);
        void onCertTaskSucceeded(int action);
    }

    /**
     * Consulted only when a denied permission can no longer be requested; when it returns false
     * this class shows its own settings dialog.
     */
    public interface PermissionChecker {
        boolean canShowPermissionHint();
    }

    // 目前進行中的憑證任務代號 {無任務0, 查詢1, 申請2, 更新3, 註冊4, 註銷5}
    private int pendingAction = 0;

    // 權限要求的 request code
    private int queryRequestCode = 0x000000A;
    /**
     * The five codes must stay distinct: onPermissionsResult ignores any other code, and
     * toCertTask maps each one back to its task.
     */
    private int applyRequestCode = 0x000000B;
    private int renewRequestCode = 0x000000C;
    private int registerRequestCode = 0x000000D;
    private int revokeRequestCode = 0x000000E;

    /**
     * Eight-character birth date typed by the user; null means none collected yet, which makes
     * handleCertStatus ask again. Cancel and finish clear it, so a date is not carried into a
     * later task.
     */
    String birthDate = null;

    Activity activity;
    FragmentManager fragmentManager = null;

    /**
     * Created lazily by the first showProgress and reused after that; only dismissProgress, via
     * release, drops the instance.
     */
    private ProgressDialog progressDialog = null;

    /**
     * When true, startWithAccount returns false before binding anything.
     */
    private boolean taskDisabled = false;

    private OrderApi orderApi;
    private PermissionChecker permissionChecker;
    private TaskListener listener;

    private boolean permissionsGranted = false;  // 此次憑證任務是否有跳出權限詢問、而使用者已授權

    /**
     * Set when a renew request is built; finishCertTask then updates the session key from the cert
     * path, and both finish and cancel clear it.
     */
    private boolean renewing = false;

    private String progressMessage = "";  // 憑證任務進行中的progress dialog訊息

    public CertificateTask(Activity act, FragmentManager fm) {
        activity = act;
        fragmentManager = fm;
    }

    /**
     * Hides the dialog but keeps the instance for reuse, unlike dismissProgress, which also drops
     * it.
     */
    private void dismissProgressIfShowing() {
        if(progressDialog != null) {
            if (true == progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * 取得目前載入的憑證
     * @return 目前載入的憑證
     */
    private UserCertRes_Garvario getCert() {
        // Returns whatever certificate the order API currently holds, so the result depends on
        // which account's path was last passed to the API.
        return (UserCertRes_Garvario)orderApi.getUserCert();
    }

    /**
     * Codes outside the five task codes are ignored. On any denial the task is cancelled, and a
     * settings dialog may be offered. When every permission was granted, the task for the request
     * code is retried.
     */
    public void onPermissionsResult(int requestCode, String[] permissionsArray, int[] grantResultsArray) {
        if (requestCode != queryRequestCode && requestCode != applyRequestCode
                && requestCode != renewRequestCode && requestCode != registerRequestCode
                && requestCode != revokeRequestCode)
            return;

        permissionsGranted = false;

        boolean hasNeverAskAgain = false; // 是否有任何權限勾選永不再詢問(而且權限被拒絕)

        // An empty result array leaves permissionsGranted false, so nothing is retried.
        if (grantResultsArray != null && grantResultsArray.length > 0) {
            permissionsGranted = true;
        }

        for (int i = 0 ; i < grantResultsArray.length ; i++) {
            if (grantResultsArray[i] == PackageManager.PERMISSION_DENIED) {
                permissionsGranted = false;
                // 判定使用者是否拒絕過該權限，false表示使用者有點過「永不再詢問..」(而且是拒絕系統的授權詢問)
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        permissionsArray[i])) {
                    hasNeverAskAgain = false;
                } else {
                    hasNeverAskAgain = true;
                }

                // Once the rationale is unavailable the system will not ask again, so only the app
                // settings page can grant the permission.
                if(hasNeverAskAgain && permissionChecker != null) {
                    if(!permissionChecker.canShowPermissionHint())
                        showPermissionSettingDialog(activity.getString(R.string.mbkapp_string_dialog_permission_setting_certificate));
                }

                // 停止憑證相關任務
                cancelCertTask(false);
                // Stops at the first denial; later entries are not inspected.
                break;
            }
        }

        // Example: all granted for the renew code retries startCertTask(Renew, birthDate); for the
        // query code it re-runs queryCertStatus, which needs no birth date.
        if(true == permissionsGranted) {
            if(requestCode == queryRequestCode)
                queryCertStatus(accountId);
            else
                startCertTask(toCertTask(requestCode), birthDate);
        }

    }

    /**
     * 取得目前帳號已載入且有效的憑證
     * @return 有效的憑證，沒有則為 null
     */
    private UserCertRes_Garvario findValidCert() {
        // Reloads the current account's certificate into the API as a side effect and returns it
        // only when uiIsCertValid holds; a missing API, a failed load or an invalid certificate
        // each yield null.
        if(orderApi == null) {
            return null;
        }

        UserCertRes_Garvario cert = getCertForAccount(accountId);

        if(cert == null) {
            return null;
        }

        if(true == cert.uiIsCertValid()) {
            return cert;
        }
        else
            return null;
    }

    /**
     * 載入指定帳號的憑證，必要時自動查詢憑證
     * @return 是否已開始自動查詢憑證
     */
    public boolean tryAutoQuery(String certId, boolean autoQuery) {
        // Switches to the account and loads its certificate even when no query follows; a failed
        // load is only logged.
        accountId = certId;
        boolean bLoadCA = loadCert(accountId);
        if (!bLoadCA) {
            Logger.error("RDLOG", "[CertificateTask][uiOnMBkServiceConnected]Load CA FAIL!!");
        }

        boolean login = orderApi != null && orderApi.isValidPassword(accountId);

        // Example: connected, autoQuery true, isValidPassword false for the account and no
        // permission grant yet in this object, so queryCert runs and true is returned. Any one of
        // these conditions failing returns false without a request.
        if (orderApi != null && true == orderApi.isConnected() && true == autoQuery && !login && !permissionsGranted) {
            Logger.info("RDLOG", certId + "該ID首次自動查詢憑證!!");
            queryCert(certId);
            return true;
        }

        return false;
    }


    /**
     * 以目前帳號啟動憑證任務
     */
    public void start(OrderApi api, PermissionChecker checker, TaskListener l) {
        // Uses the app's stored current account, and the boolean result is discarded.
        startWithAutoQuery(AppSettings.getInstance2(activity).getCurrentAccount(), api, checker, l);
    }

    /**
     * 以指定帳號啟動憑證任務，已登入且未停用自動查詢時自動查詢憑證
     */
    public boolean startWithAutoQuery(String certId, OrderApi api, PermissionChecker checker, TaskListener l) {

        // Auto-query is requested only when the app is logged in and auto-query is not disabled in
        // the app settings.
        return startWithAccount(certId, api, checker, l,
                (true == AppSettings.getInstance2(activity).isLoggedIn() && !AppSettings.getInstance2(activity).isAutoQueryDisabled())
        );
    }

    public boolean startWithAccount(String certId, OrderApi api, PermissionChecker checker, TaskListener l, boolean autoQuery) {

        // A disabled task returns before binding, so earlier bindings stay; the bindings below
        // happen before the null-ID check, so a null ID still replaces them.
        if (true == taskDisabled)
            return false;

        orderApi = api;
        permissionChecker = checker;

        listener = l;

        if(certId == null) {
            Logger.error("RDLOG", "The ID is null! ");
            return false;
        }

       return tryAutoQuery(certId, autoQuery);

    }


    /**
     * 以目前帳號啟動憑證任務
     */
    public boolean startWithCurrentAccount(OrderApi api, PermissionChecker checker, TaskListener l, boolean autoQuery) {
        return startWithAccount(AppSettings.getInstance2(activity).getCurrentAccount(), api, checker, l, autoQuery);
    }

    /**
     * 關閉進行中的提示，並停止進行中的憑證任務
     */
    public void resumeTask() {
        dismissProgressIfShowing();
        // A task still pending is aborted with needToast true, which resets state but skips the
        // listener callback.
        if(pendingAction != 0) {
            cancelCertTask(true);
        }
    }

    /**
     * 執行憑證任務 {申請,註銷,更新}
     */
    final void startCertTask(UserCertRes_Garvario.E_CertTask task, String birthDate) {
        // Maps apply, revoke and renew to progress text and action codes 2, 5 and 3; any other
        // task resets pendingAction to 0 and sends nothing. The birthDate parameter shadows the
        // field of the same name.
        String message;

        int newpendingAction;

        if (UserCertRes_Garvario.E_CertTask.Apply == task) {
            message = "憑證申請中...";
            newpendingAction = 2;
        } else if (UserCertRes_Garvario.E_CertTask.Revoke == task) {
            message = "憑證註銷中...";
            newpendingAction = 5;
        } else if (UserCertRes_Garvario.E_CertTask.Renew == task) {
            message = "憑證更新中...";
            newpendingAction = 3;
            // Marks the renewal so that finishCertTask also updates the session key.
            renewing = true;
        } else {
            pendingAction = 0;
            return;
        }
        CertRequest req = new CertRequest();
        req.value = accountId;
        req.task = task;
        req.birthDate = birthDate;

        // Progress and the new action code are set only after a successful send; on failure
        // sendCertRequest has already shown the error dialog.
        if (true == sendCertRequest(req)) {
            showProgress(message, newpendingAction);
        }
    }

    private boolean sendCertRequest(CertRequest certRequest) {
        // Non-query requests need a non-empty common name on the loaded certificate, so a status
        // query can still go out without one. Because the condition uses ||, sendUserCert is not
        // called when the common-name check already fails. Either failure hides progress and shows
        // the re-query dialog. On success, receiveUserCert is called at once, and for apply or
        // renew isOrderAllowed is also called with the account's cert path.
        String cNCheck = getCert().uiGetCertCN();

        if ((UserCertRes_Garvario.E_CertTask.Query != certRequest.task && (cNCheck == null || cNCheck.isEmpty())) || MOBTelbeVik.E_SendRequest.OK != orderApi.sendUserCert(certRequest)) {
            dismissProgressIfShowing();
            showCertErrorDialog();
            return false;
        } else {
            orderApi.receiveUserCert(certRequest);

            if ((UserCertRes_Garvario.E_CertTask.Apply == certRequest.task
                    || UserCertRes_Garvario.E_CertTask.Renew == certRequest.task) && null != orderApi)
                orderApi.isOrderAllowed(getCertPath(accountId));

            return true;
        }
    }

    private String getCertPath(String accountId) {
        // The file name is built from the account ID with CryptoUtil.encryptAesHex and the stored
        // secret key, and is placed under the app's certificate directory.
        String certFileName = CryptoUtil.encryptAesHex(accountId,
                AccountSettings.getInstance(activity).getSecretKey());
        return AppSettings.getInstance2(activity).getCertDirectory() + File.separator + certFileName;
    }

    /**
     * Inverse of the permission request codes; an unknown code falls back to Query.
     */
    private UserCertRes_Garvario.E_CertTask toCertTask(int actionCode) {
        if(actionCode == queryRequestCode) {
            return UserCertRes_Garvario.E_CertTask.Query;
        }
        else if(actionCode == applyRequestCode) {
            return UserCertRes_Garvario.E_CertTask.Apply;
        }
        else if(actionCode == renewRequestCode) {
            return UserCertRes_Garvario.E_CertTask.Renew;
        }
        else if(actionCode == registerRequestCode) {
            return UserCertRes_Garvario.E_CertTask.Register;
        }
        else if(actionCode == revokeRequestCode) {
            return UserCertRes_Garvario.E_CertTask.Revoke;
        }
        else {
            return UserCertRes_Garvario.E_CertTask.Query;
        }
    }

    /**
     * 查詢憑證狀態
     */
    private void queryCertStatus(String accId) {
        queryCertStatusWithMessage(accId, "憑證狀態查詢中...");
    }

    private void queryCertStatusWithMessage(String accId, String message) {

        // Without a listener nothing is sent and accountId is not replaced.
        if (listener == null)
            return;

        progressMessage = message;
        accountId = accId;

        // A query carries an empty birth date and is marked as action 1 only after a successful
        // send.
        CertRequest req = new CertRequest();
        req.value = accountId;
        req.task = UserCertRes_Garvario.E_CertTask.Query;
        req.birthDate = "";

        if (true == sendCertRequest(req)) {
            showProgress(message, 1);
        }
    }

    /**
     * 註冊憑證
     */
    private void registerCert() {
        // Called by handleQueryResult after an apply or renew reply; marks action 4 so that the
        // next reply finishes with the success dialog.
        CertRequest req = new CertRequest();
        req.value = accountId;
        req.task = UserCertRes_Garvario.E_CertTask.Register;
        req.birthDate = "";

        if (true == sendCertRequest(req)) {
            showProgress("憑證註冊中...", 4);
        }
    }

    /**
     * 依據任務顯示輸入西元生日的dialog，並將使用者輸入值(birthDate)記錄下來
     * @param newTask 不同任務，dialog的標題會有差異
     */
    final void promptBirthDate(UserCertRes_Garvario.E_CertTask newTask) {
        // Only apply, revoke and renew get a dialog; any other task returns without prompting or
        // cancelling, leaving pending state unchanged.
        String title = "";
        if (UserCertRes_Garvario.E_CertTask.Apply == newTask) {
            title = "憑證申請";
        } else if (UserCertRes_Garvario.E_CertTask.Revoke == newTask ) {
            title = "憑證註銷及申請";
        } else if (UserCertRes_Garvario.E_CertTask.Renew == newTask) {
            title = "憑證更新";
        } else {
            return;
        }

        final UserCertRes_Garvario.E_CertTask task = newTask;

        InputDialog inputDialog = new InputDialog(
                activity,
                new InputDialog.InputConfig() {
                    @Override
                    public int getMaxLength() {
                        return 8;
                    }

                    @Override
                    public String getHint() {
                        return "19700101";
                    }

                    @Override
                    public int getInputType() {
                        return 3;
                    }
                },
                new InputDialog.InputListener() {
                    @Override
                    public void onConfirm(String inputText) {
                        // Input shorter than 8 characters shows a toast and reopens the dialog:
                        // "197001" is rejected, while "19700101" is stored. No other format check
                        // is done here.
                        if(inputText.length() < 8){
                            ToastHelper.makeText(activity, activity.getString(R.string.mbkapp_string_error_msg_cert_birth_input_length), 0).show();
                            promptBirthDate(task);
                        } else {
                            birthDate = inputText;
                            // After release the listener is null, so the date is stored but no
                            // task starts.
                            if(listener != null) {
                                startCertTask(task, birthDate);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        cancelCertTask(false);
                    }
                }
        );
        inputDialog.setTitle(title);
        inputDialog.setContent("請輸入西元出生年月日共8碼(例：19700101)");
        inputDialog.setConfirmText(activity.getString(R.string.mbkui_string_confirm));
        inputDialog.setCancelText(activity.getString(R.string.mbkui_string_cancel));
        inputDialog.show();
    }

    /**
     * 憑證狀態異常，詢問使用者是否重新查詢
     */
    private void showCertErrorDialog() {
        // Yes passes the cert path to setUserName and then re-queries; no cancels the task with a
        // listener callback.
        WarnDialog warnDlg = new WarnDialog(this.activity, new WarnDialog.WarnDialogListener() {
            @Override
            public void onYesClicked() {
                orderApi.setUserName(getCertPath(accountId));
                queryCertStatus(accountId);
            }

            @Override
            public void onNoClicked() {
                cancelCertTask(false);
            }
        });

        warnDlg.setDialogTitle("憑證訊息");
        warnDlg.setContent("您好，提醒您目前手機端憑證出現異常！請點選\"重新查詢\"重新查詢憑證狀態。");
        warnDlg.setYesButtonText("重新查詢");
        warnDlg.setNoButtonText(activity.getString(R.string.mbkui_string_cancel));

        warnDlg.show();
    }

    /**
     * 連線異常，提示使用者重新登入
     * @param errMessage 錯誤訊息，空值時顯示預設訊息
     */
    private void showDisconnectDialog(String errMessage) {
        // Offers only relogin: confirming calls the listener, and nothing here cancels the pending
        // task or resets its state.
        if(errMessage == null || errMessage.isEmpty()) {
            errMessage = "系統異常，請重新登入！";
        }

        WarnDialog warnDlg = new WarnDialog(this.activity, new WarnDialog.WarnDialogListener() {
            @Override
            public void onYesClicked() {
                listener.onReloginRequested();
            }

            @Override
            public void onNoClicked() {
            }
        });

        warnDlg.setDialogTitle("憑證訊息");
        warnDlg.setContent(errMessage);
        warnDlg.setYesButtonText(activity.getString(R.string.mbkui_string_confirm));

        warnDlg.show();
    }

    /**
     * 顯示憑證作業失敗訊息
     */
    final void showOperationFailed(String certInfo) {
        // The task is cancelled only when the user confirms the failure message.
        final Activity act = activity;

        WarnDialog warnDlg = new WarnDialog(act, new WarnDialog.WarnDialogListener() {
            @Override
            public void onYesClicked() {
                cancelCertTask(false);
            }

            @Override
            public void onNoClicked() {}
        });

        warnDlg.setDialogTitle("憑證訊息");
        warnDlg.setContent("憑證作業失敗！\n" + certInfo);
        warnDlg.setYesButtonText(act.getString(R.string.mbkui_string_confirm));

        warnDlg.show();
    }

    /**
     * 顯示憑證任務執行中，並記錄任務代號
     */
    private void showProgress(String msg, int newpendingAction) {
        // Records the action code that handleQueryResult matches the next reply against. The
        // dialog cannot be cancelled, so the user cannot dismiss it while a request is
        // outstanding.
        pendingAction = newpendingAction;
        if (null == progressDialog) {
            progressDialog = ProgressDialog.show(activity, "憑證作業", msg, false, false);
        } else {
            progressDialog.setCancelable(false);
            progressDialog.setMessage(msg);
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
    }

    /**
     * 依據憑證狀態提示使用者，再觸發對應的憑證任務
     * @param status 憑證狀態
     * @param errMessage 錯誤訊息
     */
    private void handleCertStatus(UserCertRes_Garvario.E_CertStatus status, String errMessage) {
        // Maps a status to a prompt and a follow-up task: Reinstall leads to revoke, NoCert and
        // StatusError to apply, and SoonExpire to renew. OtherError and Disconnect show their own
        // dialogs, and any other status does nothing.
        String message = "";
        String yesButtonText = "";
        UserCertRes_Garvario.E_CertTask newTask = UserCertRes_Garvario.E_CertTask.Query;

        switch (status) {
            case Reinstall:
                message = "您好，由於您已換版，原有下單憑證已不存在！是否同意由系統自動為您註銷，若同意，請點選下方按鈕，註銷您的原憑證並申請新憑證。";
                yesButtonText = "註銷並重新申請";
                newTask = UserCertRes_Garvario.E_CertTask.Revoke;
                break;
            case NoCert:
                message = "您好，提醒您目前手機端尚未持有有效憑證！若您欲下單，請點選\"立即申請\"，以便直接下載憑證。";
                yesButtonText = "立即申請";
                newTask = UserCertRes_Garvario.E_CertTask.Apply;
                break;
            case SoonExpire:
                message = "您好，提醒您，您的憑證即將到期！請點選\"立即展期\"進行憑證更新。";
                yesButtonText = "立即展期";
                newTask = UserCertRes_Garvario.E_CertTask.Renew;
                break;
            case StatusError:
                message = "您好，提醒您目前手機端憑證狀態出現異常！請點選\"重新申請\"重新下載憑證。";
                yesButtonText = "重新申請";
                newTask = UserCertRes_Garvario.E_CertTask.Apply;
                break;
            case OtherError:
                showOperationFailed(errMessage);
                return;
            case Disconnect:
                showDisconnectDialog(errMessage);
                return;
            default:
                return;
        }

        boolean canExecuteTask = canExecuteTask(newTask);
        // Also requires a listener, matching promptBirthDate, which starts a task only when one is
        // bound.
        boolean isBirthdayReady = (birthDate != null && listener != null);

        // Example: an apply prompt for a registered account with a date already held starts at
        // once; otherwise the warning dialog hands the choice to CertAlertListener.
        if (true == canExecuteTask && isBirthdayReady) {
            startCertTask(newTask, birthDate);
        } else {

            WarnDialog warnDlg = new WarnDialog(activity,
                    new CertAlertListener(this, canExecuteTask, isBirthdayReady, newTask));

            warnDlg.setDialogTitle("憑證訊息");
            warnDlg.setContent(message);
            warnDlg.setYesButtonText(yesButtonText);
            warnDlg.setNoButtonText(activity.getString(R.string.mbkui_string_cancel));

            warnDlg.show();
        }
    }

    /**
     * Success is whatever isPinValid reports for the account's certificate path; without an API
     * the result is false.
     */
    private boolean loadCert(String ID) {
        boolean bRet;
        String strPath = getCertPath(ID);
        if (orderApi != null) {
            bRet = orderApi.isPinValid(strPath);
        }
        else {
            Logger.info("RDLog", "interface is null");
            bRet = false;
        }
        return bRet;
    }

    /**
     * 取消憑證任務：pendingAction設0、birthDate設null、清除更新狀態(renewing)並重新載入憑證
     * @param needToast 為 true 時不通知 listener
     */
    final void cancelCertTask(boolean needToast) {
        // Returns without touching state once the API is gone. The old code is captured before the
        // reset so the listener learns which action was aborted, for example 3 for a renew;
        // hasValidCert reloads the certificate again before the callback.
        if (null == orderApi)
            return;

        birthDate = null;
        int oldpendingAction = pendingAction;
        pendingAction = 0;
        renewing = false;

        if (false == orderApi.isPinValid(getCertPath(accountId)))
            Logger.error("RDLOG", "[CertificateTask][cancelCertTask]Load CA FAIL!!");

        dismissProgressIfShowing();
        if (true == needToast)
            return;
        if(listener != null) {
            listener.onCertTaskCancelled(this.hasValidCert(), oldpendingAction);
        }
    }

    /**
     * 憑證任務成功後重置任務狀態並通知 listener
     * @param wantToast 是否先顯示作業成功的對話框
     */
    private void finishCertTask(boolean wantToast) {
        // Captures the action code before the reset so the listener learns what completed, for
        // example 4 after registration. There is no null check on orderApi here; both callers
        // check it first. With wantToast, the listener is told only after the user confirms the
        // success dialog.
        birthDate = null;
        int oldPendingAction = pendingAction;
        pendingAction = 0;

        if (true == renewing) {
            String certFilePath = getCertPath(accountId);
            orderApi.setSessionKey(certFilePath);
            renewing = false;
        }
        orderApi.isOrderAllowed(getCertPath(accountId));

        if (!wantToast) {
            if(listener != null) {
                listener.onCertTaskSucceeded(oldPendingAction);
            }
        }
        else {
            WarnDialog warnDlg = new WarnDialog(activity, new WarnDialog.WarnDialogListener() {
                @Override
                public void onYesClicked() {

                    if(listener != null) {
                        listener.onCertTaskSucceeded(oldPendingAction);
                    }
                }

                @Override
                public void onNoClicked() {}
            });

            warnDlg.setDialogTitle("憑證訊息");
            warnDlg.setContent("憑證作業成功！");
            warnDlg.setYesButtonText(activity.getString(R.string.mbkui_string_confirm));
            warnDlg.show();
        }
    }

    /**
     * Apply, renew and revoke require isRegistered for the account; other tasks count as
     * executable, and so does everything when there is no API.
     */
    private boolean canExecuteTask(UserCertRes_Garvario.E_CertTask task) {

        if(orderApi == null) {
            return true;
        }

        if (UserCertRes_Garvario.E_CertTask.Revoke == task || UserCertRes_Garvario.E_CertTask.Apply == task
                || UserCertRes_Garvario.E_CertTask.Renew == task) {
            return orderApi.isRegistered(accountId);
        }

        return true;
    }

    /**
     * Also drops the instance, so the next showProgress builds a fresh dialog.
     */
    private void dismissProgress() {
        if(progressDialog != null) {
            if (true == progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * After this, queryCert, cancelCertTask and handleQueryResult return early on the null API
     * until a start method binds a new one.
     */
    public void release() {
        dismissProgress();
        orderApi = null;
        listener = null;
    }

    /**
     * 直接查詢指定ID的憑證狀態
     * @param id 用戶ID
     */
    public void queryCert(String id) {
        // An empty message makes queryCertForAccount use the default query progress text.
        queryCertForAccount(id, "");
    }

    /**
     * Loads the given account's certificate first, logging a failed load only, then queries its
     * status. A non-empty certInfo replaces the progress text, and with a listener bound the query
     * also makes id the current accountId.
     */
    public void queryCertForAccount(String id, String certInfo) {

        if (null == orderApi)
            return;

        boolean bLoadCA = loadCert(id);
        if (!bLoadCA) {
            Logger.error("RDLOG", "Load CA FAIL!!");
        }

        if (certInfo != null && !certInfo.isEmpty()) {
            this.queryCertStatusWithMessage(id, certInfo);
        }
        else {
            this.queryCertStatus(id);
        }
    }

    /**
     * 直接查詢指定ID的憑證狀態(但是不用登入)
     * @param id 用戶ID
     */
    public void queryCertWithoutLogin(String id) {

        // Sends no request: it stores id as the app's current account and checks the local cert
        // file. Failure cancels and success finishes as if a query had returned. accountId is not
        // updated here, so both of those use the previously set account's path.
        if (null == orderApi)
            return;

        AppSettings.getInstance2(activity).setAccount(activity, id);

        if (false == orderApi.isPinValid(getCertPath(id))) {
            Logger.error("RDLOG", "[CertificateTask][uiStartQueryCertificateNoLogin]Load CA FAIL!!");
            cancelCertTask(false);
        } else {
            finishCertTask(false);
        }
    }

    /**
     * Reloads the current account's certificate as a side effect.
     */
    public boolean hasValidCert() {
        return null != findValidCert();
    }

    public void handleQueryResult() {
        // Progress is hidden even when nothing else happens; replies with no pending action are
        // ignored, so a reply arriving after a cancel changes nothing.
        dismissProgressIfShowing();
        if(orderApi == null) {
            return;
        }

        if(pendingAction == 0) {
            return;
        }
        UserCertRes_Garvario fRawCert = getCert();
        orderApi.setSessionFlag(accountId, true);

    /* 如果憑證不可用 */
        if(UserCertRes_Garvario.E_CertStatus.OK != fRawCert.uiGetCertStatus()) {
            // A soon-to-expire certificate gets isOrderAllowed on its path, while other failures
            // call isValidCode; both then prompt the user through handleCertStatus.
            if (UserCertRes_Garvario.E_CertStatus.SoonExpire == fRawCert.uiGetCertStatus()) {
                orderApi.isOrderAllowed(getCertPath(accountId));
            } else {
                orderApi.isValidCode(getCertPath(accountId));
            }
            handleCertStatus(fRawCert.uiGetCertStatus(), fRawCert.uiGetErrorMessage());
        } else if (UserCertRes_Garvario.E_CertTask.Query != fRawCert.uiGetCertTask()) {
            //申請或更新成功後，馬上註冊
            if ((2 == pendingAction && UserCertRes_Garvario.E_CertTask.Apply == fRawCert.uiGetCertTask())
                    || (3 == pendingAction && UserCertRes_Garvario.E_CertTask.Renew == fRawCert.uiGetCertTask())) {
                registerCert();
            } else if (5 == pendingAction && UserCertRes_Garvario.E_CertTask.Revoke == fRawCert.uiGetCertTask()) {
                handleCertStatus(UserCertRes_Garvario.E_CertStatus.NoCert, "");
            } else if (4 == pendingAction && UserCertRes_Garvario.E_CertTask.Register == fRawCert.uiGetCertTask()) {
                finishCertTask(true);
            }
        } else {
            // A successful plain query finishes without a dialog.
            finishCertTask(false);
        }
    }

    /**
     * 顯示登入逾時訊息
     */
    public void showLoginTimeout() {
        // The task is cancelled only when the user confirms the timeout message.
        WarnDialog warnDlg = new WarnDialog(this.activity, new WarnDialog.WarnDialogListener() {
            @Override
            public void onYesClicked() {
                cancelCertTask(false);
            }

            @Override
            public void onNoClicked() {}
        });

        warnDlg.setDialogTitle("憑證訊息");
        warnDlg.setContent(activity.getString(R.string.mbkapp_string_error_msg_login_timeout));
        warnDlg.setYesButtonText(activity.getString(R.string.mbkui_string_confirm));

        warnDlg.show();
    }

    /**
     * 檢查憑證狀態，不可用時提示使用者
     * @return 憑證有效且狀態正常
     */
    public boolean checkCertReady() {
        // A null result (no API, failed load or invalid certificate) shows the re-query dialog
        // rather than a status prompt.
        UserCertRes_Garvario cert = findValidCert();
        if(cert == null) {
            showCertErrorDialog();
            return false;
        } else {
            // OK and SoonExpire count as ready, the four error statuses prompt through
            // handleCertStatus, and any other status, such as Disconnect, returns false silently.
            switch(cert.uiGetCertStatus()) {
                case OK:
                case SoonExpire:
                    return true;
                case NoCert:
                case Reinstall:
                case StatusError:
                case OtherError:
                    handleCertStatus(cert.uiGetCertStatus(), cert.uiGetErrorMessage());
                    return false;
                default:
                    return false;
            }
        }
    }

    /**
     * 取得憑證序號。
     * @return 憑證序號，沒有有效憑證時為「無憑證」
     */
    public String getCertSerialNumber() {
        // This getter and the three below reload the current account's certificate through
        // findValidCert and return a placeholder when none is valid.
        UserCertRes_Garvario cert = findValidCert();
        if(cert == null) {
            return "無憑證";
        } else {
            return cert.uiGetCertSerialNumber();
        }
    }

    /**
     * 取得憑證啟始日期。
     * @return 憑證啟始日期，沒有有效憑證時為「-」
     */
    public String getCertStartDate() {
        UserCertRes_Garvario cert = findValidCert();
        if(cert == null) {
            return "-";
        } else {
            return cert.uiGetCertStartDate();
        }
    }

    /**
     * 取得憑證到期日期。
     * @return 憑證到期日期，沒有有效憑證時為「-」
     */
    public String getCertEndDate() {
        UserCertRes_Garvario cert = findValidCert();
        if(cert == null) {
            return "-";
        } else {
            return cert.uiGetCertEndDate();
        }
    }

    /**
     * 取得憑證的Common Name。
     * @return 憑證的Common Name，沒有有效憑證時為空字串
     */
    public String getCertCommonName() {
        UserCertRes_Garvario cert = findValidCert();
        if(cert == null) {
            return "";
        } else {
            return cert.uiGetCertCN();
        }
    }



    /**
     * 設定是否停用憑證模組
     * @param disabled 停用
     */
    public void setTaskDisabled(boolean disabled) {
        // Affects only later startWithAccount calls; a task already in progress carries on.
        taskDisabled = disabled;
    }

    //顯示前往App設定頁開啟權限的對話框
    public void showPermissionSettingDialog(String message){

        // Yes opens the app's system settings page without cancelling the task; no cancels it.
        WarnDialog warnDialog = new WarnDialog(activity, new WarnDialog.WarnDialogListener() {
            @Override
            public void onYesClicked() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                Uri uri = Uri.fromParts("package",
                        activity.getApplicationContext().getPackageName(), null);
                intent.setData(uri);

                activity.startActivity(intent);
            }

            @Override
            public void onNoClicked() {
                cancelCertTask(false);
            }
        });
        warnDialog.setDialogTitle(activity.getString(R.string.mbroker_app_name));
        warnDialog.setContent(message);
        warnDialog.setYesButtonText(activity.getString(R.string.mbkui_string_continue));
        warnDialog.setNoButtonText(activity.getString(R.string.mbkui_string_cancel));
        warnDialog.show();
    }

    /**
     * 檢查所有帳號的憑證是否皆有效
     *
     * @return 全部有效時為 true
     */
    public boolean allAccountsHaveValidCert() {
        // Without an API the check returns false.
        if (null == orderApi) {
            Logger.error("RDLog", "interface is null , pass the check");
            return false;
        }

        ArrayList<AccountData> accounts = orderApi.getFuturesAccountList();
        ArrayList<String> checkedAccounts = new ArrayList<>();

        // Each distinct, non-empty ID from the futures account list is loaded in turn, and the
        // first one that fails to load, or has no certificate, an invalid status or an invalid
        // certificate, returns false. An empty list returns true, and the last checked account's
        // certificate stays loaded in the API.
        for (AccountData account : accounts) {
            String id = account.uiGetIdno();

            // 不去檢查重複或空值的身份證號
            if (TextUtils.isEmpty(id) || checkedAccounts.contains(id)) {
                continue;
            }
            checkedAccounts.add(id);

            if (true == loadCert(id)) {
                UserCertRes_Garvario userCert = getCert();

                if (userCert == null)
                    return false;

                if (!userCert.uiIsCertStatusValid())
                    return false;
                else {
                    if (!userCert.uiIsCertValid())
                        return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    public UserCertRes_Garvario getCertForAccount(String accId) {
        // Null when the load fails; otherwise the API's current certificate, which now belongs to
        // accId.
        UserCertRes_Garvario result = null;
        if (true == loadCert(accId))
            result = getCert();

        return result;
    }

    public String getDebugInfo() {
        StringBuilder info = new StringBuilder();
        info.append("\n【憑證帳號】\n");
        info.append(accountId);
        info.append("\n\n【憑證檔路徑】\n");
        info.append(getCertPath(accountId));
        info.append("\n");
        // Reports the API's currently held certificate, which belongs to whichever account was
        // loaded last and not necessarily to accountId.
        info.append(getCert().uiGetDebugString());
        return info.toString();
    }
}
