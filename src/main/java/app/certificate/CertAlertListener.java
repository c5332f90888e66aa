/*
 * Handles the yes/no answer of the certificate-status warning dialog, using flags and a task fixed
 * by the status handler at construction. When the account may run the task, yes starts it at once
 * if a birth date is already held, and otherwise asks for one. When it may not, yes opens the
 * account-verification dialog, whose callback later makes the same choice. No cancels the task and
 * notifies the task listener.
 */
package app.certificate;

import android.os.Bundle;

import garvario.ui.dialog.AccountAuthDialog;
import garvario.ui.dialog.WarnDialog;

import telbeVik.format.UserCert.UserCertRes_Garvario;

class CertAlertListener implements WarnDialog.WarnDialogListener {
    final boolean canExecute;
    final boolean ready;
    final UserCertRes_Garvario.E_CertTask task;
    final CertificateTask certificateTask;

    CertAlertListener(CertificateTask ctx, boolean canExecuteTask, boolean isBirthdayReady, UserCertRes_Garvario.E_CertTask newTask) {
        certificateTask = ctx;
        canExecute = canExecuteTask;
        ready = isBirthdayReady;
        task = newTask;
    }

    @Override
    public void onYesClicked() {
        if (true == canExecute) {
            if (ready)
                certificateTask.startCertTask(task, certificateTask.birthDate);
            else
                certificateTask.promptBirthDate(task);

        } else {
            // A fragment dialog is not shown on a finishing activity, so yes does nothing and the
            // pending state is left as it is.
            if (true == certificateTask.activity.isFinishing()) {
                return;
            }
            //目前帳戶不能執行憑證任務時，顯示帳號驗證視窗
            if (null == certificateTask.fragmentManager.findFragmentByTag("FRAGMENT_TAG_AUTHDIALOG")) {
                // An existing dialog found under the same tag is reused, so a second verification
                // dialog is never stacked on the first.
                certificateTask.authDialog = new AccountAuthDialog();
            } else {
                certificateTask.authDialog = (AccountAuthDialog) certificateTask.fragmentManager.findFragmentByTag("FRAGMENT_TAG_AUTHDIALOG");
            }

            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_ACCOUNT", certificateTask.accountId);
            certificateTask.authDialog.setArguments(bundle);
            certificateTask.authDialog.setListener(new AuthDialogCallback(this));

            certificateTask.authDialog.showAccountAuth(certificateTask.fragmentManager, "FRAGMENT_TAG_AUTHDIALOG");

        }


    }

    @Override
    public void onNoClicked() {
        certificateTask.cancelCertTask(false);
    }
}
