/*
 * Alert notification that takes its symbol and alert count from a base item's m_strExt. The copy
 * constructor copies content, type, title and extra, then reads a UD entry holding JSON text with
 * ServiceId, SymbolId and count. bIsSymbolObjVaild reports whether enough of that was found.
 */
package melreRen.ui.component;

import com.midero.aBkManager.dataobj.SymbolObj;

import org.json.JSONException;
import org.json.JSONObject;

import util.log.Logger;

public class NotifyItemAlert extends NotifyItem {
    // JSON tag names
    private static final String TagName_UD = "UD";
    private static final String TagName_ServiceId = "ServiceId";
    private static final String TagName_SymbolId = "SymbolId";
    private static final String TagName_count = "count";

    // Bundle
    public static final String BUNDLE_Int_AlertCount = "價量警示次數";

    public SymbolObj m_SymbolObj = null;
    /**
     * Stays 0 when count is absent, null or unparsed.
     */
    public int m_iAlertCount = 0;

    public boolean bIsSymbolObjVaild() {
        // Invalid when the symbol object is missing, its id is null or empty, or its service id is
        // 0.
        if ((m_SymbolObj == null) || (m_SymbolObj.getSymbolId() == null) || (true == m_SymbolObj.getSymbolId().isEmpty()) || (m_SymbolObj.getServiceId() == 0)) {
            return false;
        } else {
            return true;
        }
    }

    public NotifyItemAlert() {
        // Init member variables...
        m_SymbolObj = new SymbolObj();
        m_iAlertCount = 0;
    }

    /**
     * Subtitle, status and page position are not copied and keep the base defaults.
     */
    public NotifyItemAlert(NotifyItem item) {
        // First : copy base member
        m_strContent = item.m_strContent;
        m_nNotifyType = item.m_nNotifyType;
        m_strTitle = item.m_strTitle;
        m_strExt = item.m_strExt;

        m_SymbolObj = new SymbolObj();

        JSONObject rootObj;
        try {
            // For an extra such as {"UD":"{\"ServiceId\":1,\"SymbolId\":\"X1\",\"count\":3}"}, UD
            // is parsed a second time, giving service id 1, symbol id "X1" and count 3.
            rootObj = new JSONObject(this.m_strExt);
            if (rootObj.has(TagName_UD)) {
                if (false == rootObj.isNull(TagName_UD)) {
                    String strUD = rootObj.getString(TagName_UD);
                    if (strUD != null && strUD.length() > 0) {
                        JSONObject tempUD = new JSONObject(strUD);
                        if (tempUD.has(TagName_ServiceId)) {
                            if (false == tempUD.isNull(TagName_ServiceId)) {
                                // Cast to byte, so values above 127 wrap: 200 becomes -56.
                                m_SymbolObj.setServiceId((byte) tempUD.getInt(TagName_ServiceId));
                            }
                        }
                        if (tempUD.has(TagName_SymbolId)) {
                            if (false == tempUD.isNull(TagName_SymbolId)) {
                                m_SymbolObj.setSymbolId(tempUD.getString(TagName_SymbolId));
                            }
                        }
                        if (tempUD.has(TagName_count)) {
                            if (false == tempUD.isNull(TagName_count)) {
                                m_iAlertCount = tempUD.getInt(TagName_count);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException stops parsing; fields read before it keep their values, and the rest
            // keep their defaults.
            Logger.printException("RDLog:", e);
        }
    }
}
