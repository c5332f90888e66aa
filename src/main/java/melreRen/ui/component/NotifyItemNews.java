/*
 * News notification that copies and decodes in two separate steps. cloneFromNotifyItem copies
 * content, type, title and extra from a base item, and vdecodeData then parses m_strExt, so it
 * must run after the extra is set. The UD entry holds JSON text carrying symbol, news service,
 * date and sequence values. getDate turns the stored yyyyMMdd date into a Time holding day, month
 * and year.
 */
package melreRen.ui.component;

import android.text.format.Time;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import util.log.Logger;

public class NotifyItemNews extends NotifyItem {
    // JSON tag names
    private static final String TagName_UD = "UD";
    private static final String TagName_ServiceId = "ServiceId";
    private static final String TagName_SymbolId = "SymbolId";
    private static final String TagName_NewsService = "NewsService";
    private static final String TagName_Date = "Date";
    private static final String TagName_Sourceseq = "Sourceseq";

    public SymbolObj m_SymbolObj = null;

    /**
     * Fields stay at these defaults when the matching JSON key is absent or null.
     */
    public int m_iSourceSEQ = 0;
    public String m_strDate = "";
    public byte m_byNewsService = 35;

    public NotifyItemNews() {
        // Init member variables...
        m_SymbolObj = new SymbolObj();
    }

    /**
     * Subtitle, status and page position are not copied.
     */
    public void cloneFromNotifyItem(NotifyItem baseItem) {
        m_strContent = baseItem.m_strContent;
        m_nNotifyType = baseItem.m_nNotifyType;
        m_strTitle = baseItem.m_strTitle;
        m_strExt = baseItem.m_strExt;
    }

    public Time getDate() {
        // Returns null for a null, empty or unparseable date.
        if (null == m_strDate) {
            return null;
        }
        if (true == m_strDate.isEmpty()) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        // Parses the yyyyMMdd digits into the calendar.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
        try {
            cal.setTime(sdf.parse(m_strDate));
        } catch (ParseException e) {
            Logger.printException("RDLog:", e);
            return null;
        }

        Time time = new Time();
        // Both Calendar and Time count months from 0, so month digits 03 give month 2 in either.
        time.monthDay = cal.get(Calendar.DATE);
        time.year = cal.get(Calendar.YEAR);
        time.month = cal.get(Calendar.MONTH);
        return time;
    }

    /**
     * Debug log of the symbol name, news service and source sequence.
     */
    public void vPrintMembers() {
        Logger.debug("RDTest", "m_SymbolObj=" + m_SymbolObj.getSymbolName() +
                ", m_byNewsService=" + m_byNewsService +
                ", m_iSourceSEQ=" + m_iSourceSEQ);
    }

    public void vdecodeData() {
        JSONObject rootObj;
        try {
            // Only keys present and non-null overwrite members, so repeated calls keep earlier
            // values for missing keys.
            rootObj = new JSONObject(this.m_strExt);
            if (rootObj.has(TagName_UD)) {
                if (false == rootObj.isNull(TagName_UD)) {
                    String strUD = rootObj.getString(TagName_UD);
                    if (strUD != null && strUD.length() > 0) {
                        JSONObject tempUD = new JSONObject(strUD);
                        if (tempUD.has(TagName_ServiceId)) {
                            if (false == tempUD.isNull(TagName_ServiceId)) {
                                // Both byte casts wrap values above 127, for example 200 becomes
                                // -56.
                                m_SymbolObj.setServiceId((byte) tempUD.getInt(TagName_ServiceId));
                            }
                        }
                        if (tempUD.has(TagName_SymbolId)) {
                            if (false == tempUD.isNull(TagName_SymbolId)) {
                                m_SymbolObj.setSymbolId(tempUD.getString(TagName_SymbolId));
                            }
                        }
                        if (tempUD.has(TagName_NewsService)) {
                            if (false == tempUD.isNull(TagName_NewsService)) {
                                m_byNewsService = (byte) tempUD.getInt(TagName_NewsService);
                            }
                        }
                        if (tempUD.has(TagName_Date)) {
                            if (false == tempUD.isNull(TagName_Date)) {
                                m_strDate = tempUD.getString(TagName_Date);
                            }
                        }
                        if (tempUD.has(TagName_Sourceseq)) {
                            if (false == tempUD.isNull(TagName_Sourceseq)) {
                                m_iSourceSEQ = tempUD.getInt(TagName_Sourceseq);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Parsing stops at the first JSONException, and fields already read keep their new
            // values.
            Logger.printException("RDLog:", e);
        }
    }

    //-- end of class NotifyItemNews --
}
