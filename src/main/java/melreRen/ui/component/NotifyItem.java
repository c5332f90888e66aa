/*
 * Serializable notification record holding a type code, a status code, text fields, an extra
 * string and a page position. The subclasses shown parse the extra string m_strExt as JSON.
 */
package melreRen.ui.component;

import java.io.Serializable;

public class NotifyItem implements Serializable {
    /**
     * Type codes stored in m_nNotifyType; NOTIFY_TYPE_UNKNOW is the default.
     */
    public static final int NOTIFY_TYPE_GCM_AFTERMARKET = 0;
    public static final int NOTIFY_TYPE_GCM_DEBIT_NOTE = 1;
    public static final int NOTIFY_TYPE_ORDER_REPORT = 2;
    public static final int NOTIFY_TYPE_TRANSACTION_REPORT = 3;
    public static final int NOTIFY_TYPE_ORDER_REPORT_FUTURES = 4;
    public static final int NOTIFY_TYPE_TRANSACTION_REPORT_FUTURES = 5;
    public static final int NOTIFY_TYPE_ALERT_TASK = 6;
    public static final int NOTIFY_TYPE_PRICE_VOLUME_ALERT_TASK = 7;
    public static final int NOTIFY_TYPE_ALERT_NEWS = 8;
    public static final int NOTIFY_TYPE_ALERT_Bulletin = 9;

    public static final int NOTIFY_TYPE_UNKNOW = -1;
    /**
     * Bundle key names for passing an item and a flag.
     */
    public static final String BUNDLE_PARA_ITEM = "NotifyItem";
    public static final String BUNDLE_PARA_APP_RUUNING = "AppRunning";

    /**
     * Status codes for m_nStatus; blue is the default.
     */
    public static final int STATUS_GREEN = 0;
    public static final int STATUS_BLUE = 1;
    public static final int STATUS_RED = 2;

    public int m_nNotifyType = NOTIFY_TYPE_UNKNOW;
    public int m_nStatus = STATUS_BLUE;
    public String m_strTitle = "";
    public String m_strSubTitle = "";
    public String m_strContent = "";
    public String m_strExt = "";

    public int m_iPagePosition = 0;

    /**
     * Resets the same defaults as the field initializers; m_iPagePosition keeps its initializer
     * value of 0.
     */
    public NotifyItem() {
        m_nNotifyType = NOTIFY_TYPE_UNKNOW;
        m_nStatus = STATUS_BLUE;
        m_strTitle = "";
        m_strSubTitle = "";
        m_strContent = "";
        m_strExt = "";
    }

    //-- end of class NotifyItem --
}
