/*
 * Extends a notification item with type codes and an optional stock symbol read from the item's
 * extension string. The copying constructor takes content, type, title, extension and page
 * position from a base item. It then splits a non-empty extension on commas, using the first field
 * as the service id and the second as the symbol id. isSymbolVaild later checks that this parsed
 * symbol is complete enough to use.
 */
package garvario.ui.component;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;
import java.util.Arrays;

import util.log.Logger;
import melreRen.ui.component.NotifyItem;

public class NotifyItem_Garvario extends NotifyItem {
    public static final int NOTIFY_TYPE_StockCategory = 28;    //判定為大盤分群
    public static final int NOTIFY_TYPE_INDEX = 27;            //判定為指數
    public static final int NOTIFY_TYPE_GLOBAL = 26;           //判定為國際指數
    public static final int NOTIFY_TYPE_DECLARATION = 23;       //判定為宣告
    public static final int NOTIFY_TYPE_AFTERMARKET = 24;       //判定為盤後
    public static final int NOTIFY_TYPE_PORTFOLIO = 25;         //判定為投資組合
    public static final int NOTIFY_TYPE_DEFAULT = 21;           //默認告示
    public static final int NOTIFY_TYPE_CALENDAR = 20;           //判定為經濟日曆

    public SymbolObj m_SymbolObj = null;

    public NotifyItem_Garvario() {
        super();
    }

    /**
     * base.m_strExt must be non-null, because isEmpty is called on it directly. An empty extension
     * leaves m_SymbolObj null.
     */
    public NotifyItem_Garvario(NotifyItem base) {
        super();
        m_strContent = base.m_strContent;
        m_nNotifyType = base.m_nNotifyType;
        m_strTitle = base.m_strTitle;
        m_strExt = base.m_strExt;
        m_iPagePosition = base.m_iPagePosition;
        if (!m_strExt.isEmpty()) {
            String[] ext = m_strExt.split(",");
            ArrayList<String> strSet = new ArrayList<>(Arrays.asList(ext));
            // For example, extension "3,XYZ" gives service id 3 with symbol id and name "XYZ". An
            // extension of just "3" gives symbol id "", which isSymbolVaild rejects.
            m_SymbolObj = getSymbol(sGetValueByIndex(0, strSet), sGetValueByIndex(1, strSet));
        }
    }


    /**
     * Holds only when a symbol was parsed, its id is non-null and non-empty, and its service id is
     * non-zero.
     */
    public boolean isSymbolVaild() {
        return (m_SymbolObj != null && m_SymbolObj.getSymbolId() != null && !m_SymbolObj.getSymbolId().isEmpty() && m_SymbolObj.getServiceId() != 0);
    }

    /**
     * The service id is parsed as a byte, so text outside -128..127 or non-numeric text throws.
     * That exception is logged and the service id is left unset, while the symbol id is still
     * stored as both id and name.
     */
    private SymbolObj getSymbol(String serviceId, String symbolId) {
        SymbolObj so = new SymbolObj();
        try {
            so.setServiceId(Byte.parseByte(serviceId));
        } catch (Exception e) {
            Logger.d("RDLog:", e);
        }
        so.setSymbolId(symbolId);
        so.setSymbolName(symbolId);
        return so;
    }

    /**
     * Falls back to "" when the list is too short, so an extension with fewer than two fields
     * never throws here.
     */
    private String sGetValueByIndex(int index, ArrayList<String> _strSets) {
        if (_strSets.size() > index) {
            return _strSets.get(index);
        }
        return "";
    }


    //==================================================================================================================
    //START Key define ----------------------------------------------------------------------

    public static final String BUNDLE_Int_ShowFragmentFlag = "KEY_TargetFragment";
    public static final String BUNDLE_Int_ShowPager = "推播目標頁籤";
    public static final int NOTIFY_TYPE_MESSAGE = 22;   //判定為訊息
    public static final int NOTIFY_TYPE_SORDERRES = 37;
    public static final int NOTIFY_TYPE_TA = 31;          //判定為技術線型
    public static final int NOTIFY_TYPE_NEWS = 29;         //判定為新聞
    public static final int NOTIFY_TYPE_OVERVIEW = 30;    //判定為總覽
    public static final int NOTIFY_TYPE_STOCKORDER = 32;    //判定為股票委託
    public static final int NOTIFY_TYPE_FORDERRES = 38;//期權成交回報
    public static final int NOTIFY_TYPE_SBORDERRES = 39;

    //期權委託 -----------------------------------------------------------------------
    public static final int NOTIFY_TYPE_FORDER_FSINGLE = 33;
    public static final int NOTIFY_TYPE_FORDER_OSINGLE = 34;
    public static final int NOTIFY_TYPE_FORDER_SPREAD = 35;
    public static final int NOTIFY_TYPE_FORDER_ODOUBLE = 36;
    //期權委託 -------------------------------------------------------------------------

    public static final int NOTIFY_TYPE_SubScribe = 41; /*申購*/
    public static final int NOTIFY_TYPE_VACATION = 40; /*遇休市/盤日提醒*/
}
