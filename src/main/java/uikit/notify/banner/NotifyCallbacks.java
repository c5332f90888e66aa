package uikit.notify.banner;

import melreRen.ui.component.NotifyItem;

/**
 * Callbacks of the in-app notify banner.
 */
public interface NotifyCallbacks {

    /** Told first when the banner is tapped. */
    interface NotifyClickListener {
        void onNotifyClick(NotifyItem item);
    }
}
