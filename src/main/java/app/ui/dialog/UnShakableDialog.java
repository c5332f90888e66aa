package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import app.info.BaseTheAppInfo;

import util.log.Logger;

/**
 * Counts open dialogs of this kind in a static counter shared by all instances. After each change
 * it tells the app info whether any such dialog, or any UnShakableProgressDialog, is still open.
 */
public class UnShakableDialog extends Dialog {
    private BaseTheAppInfo appInfo = null;
    private boolean busy = false;
    private static int openCount = 0;
    /**
     * Set by show and cleared by dismiss, so one show is taken off the count at most once, even if
     * dismiss is called twice.
     */
    private boolean counted = false;

    public static synchronized int getOpenCount() {
        return openCount;
    }

    public UnShakableDialog(Context context, BaseTheAppInfo mTheAppInfo) {
        super(context);
        this.appInfo = mTheAppInfo;
    }

    public void dismiss() {
        if (counted) {
            openCount--;
            counted = false;
        }
        // Keeps the count from going below zero.
        if (openCount < 0) {
            openCount = 0;
        }
        if (appInfo != null) {
            // The flag stays true while either dialog kind still has an open instance.
            if (openCount != 0 || UnShakableProgressDialog.getOpenCount() != 0) {
                this.busy = true;
            } else {
                this.busy = false;
            }
            this.appInfo.setUnShakeUiShow(this.busy);
        } else {
            Logger.error("RDLOG", "[UnShakableDialog][dismiss]m_theAppInfo NULL");
        }
        super.dismiss();
    }

    public void show() {
        openCount++;
        counted = true;
        if (appInfo != null) {
            this.appInfo.setUnShakeUiShow(true);
        } else {
            Logger.error("RDLOG", "[UnShakableDialog][show]m_theAppInfo NULL");
        }
        super.show();
    }
}
