/*
 * Forwards the account-verification dialog's outcome to the certificate task held by the warning
 * listener: cancel aborts that task, failure shows the message, and success runs the chosen task
 * or first prompts for a birth date.
 */
package app.certificate;

import garvario.ui.dialog.AccountAuthDialog;

class AuthDialogCallback implements AccountAuthDialog.AccountAuthListener {
    final CertAlertListener alert;

    AuthDialogCallback(CertAlertListener a) {
        alert = a;
    }

    @Override
    public void onCancel() {
        alert.certificateTask.cancelCertTask(false);
    }

    @Override
    public void onFailure(String msg) {
        alert.certificateTask.showOperationFailed(msg);
    }

    @Override
    public void onSuccess() {

        if (alert.ready)
            alert.certificateTask.startCertTask(alert.task, alert.certificateTask.birthDate);
        else
            alert.certificateTask.promptBirthDate(alert.task);
    }
}
