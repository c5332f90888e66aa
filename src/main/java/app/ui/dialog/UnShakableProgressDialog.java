package app.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.info.BaseTheAppInfo;

import util.log.Logger;

/**
 * Works like UnShakableDialog for progress dialogs: a static count of open instances, and a flag
 * on the app info that stays true while either dialog kind is open. The factory methods set the
 * title, message, indeterminate mode, cancelable flag and optional cancel listener, then show the
 * dialog before returning it.
 */
public class UnShakableProgressDialog extends ProgressDialog {
    private BaseTheAppInfo appInfo = null;
    private boolean busy = false;
    private boolean counted = false;
    private static int openCount = 0;

    public static synchronized int getOpenCount() {
        return openCount;
    }

    public UnShakableProgressDialog(Context context, BaseTheAppInfo theAppInfo) {
        super(context);
        this.appInfo = theAppInfo;
    }

    /**
     * Same as newInstanceWithListener with no cancel listener.
     */
    public static UnShakableProgressDialog newInstance(Context context, BaseTheAppInfo theAppInfo, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable)
    {
        return newInstanceWithListener(context, theAppInfo, title, message, indeterminate, cancelable, null);
    }

    public static UnShakableProgressDialog newInstanceWithListener(Context context, BaseTheAppInfo theAppInfo, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        UnShakableProgressDialog proDialog = new UnShakableProgressDialog(context, theAppInfo);
        proDialog.setTitle(title);
        proDialog.setMessage(message);
        proDialog.setIndeterminate(indeterminate);
        proDialog.setCancelable(cancelable);
        proDialog.setOnCancelListener(cancelListener);
        // The dialog is shown inside the factory, so the count has already gone up when the caller
        // receives it, and the caller must dismiss it to bring the count back down.
        proDialog.show();

        return proDialog;
    }

    public void dismiss() {
        // The counted flag keeps a second dismiss from lowering the count again.
        if (counted) {
            openCount--;
            counted = false;
        }
        if (openCount < 0) {
            openCount = 0;
        }
        if (appInfo != null) {
            // Checks the other dialog kind too, so closing the last progress dialog clears the
            // flag only when no UnShakableDialog is open.
            if (openCount != 0 || UnShakableDialog.getOpenCount() != 0) {
                this.busy = true;
            } else {
                this.busy = false;
            }
            this.appInfo.setUnShakeUiShow(this.busy);
        } else {
            Logger.error("RDLOG", "[UnShakableProgressDialog][dismiss]m_theAppInfo NULL");
        }
        super.dismiss();
    }

    public void show() {
        // Increments before super.show, and the flag is set to true even if appInfo was just set
        // through the constructor with a null value, in which case only an error is logged.
        openCount++;
        counted = true;
        if (appInfo != null) {
            this.appInfo.setUnShakeUiShow(true);
        } else {
            Logger.error("RDLOG", "[UnShakableProgressDialog][show]m_theAppInfo NULL");
        }
        super.show();
    }
}
