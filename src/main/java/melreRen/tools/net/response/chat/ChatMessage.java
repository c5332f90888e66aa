/*
 * One parsed chat entry whose public fields ChatParser fills, with helpers that format its time
 * and convert it to a NotifyItem.
 */
package melreRen.tools.net.response.chat;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.text.SimpleDateFormat;
import java.util.Date;

import melreRen.tools.message.MessageUtils;
import melreRen.ui.component.NotifyItem;

public class ChatMessage {
    public String command = null;
    public String content = null;
    public SymbolObj symbol = null;
    public Date time = null;
    public String chatId = null;
    public String extraData = null;

    public String getTimeText() {
        String result = "";
        if (null != time) {
            // HH:mm uses the device's default zone; a null time gives "".
            SimpleDateFormat timeFmt = new SimpleDateFormat("HH:mm");
            result = timeFmt.format(time);
        }
        return result;
    }

    /**
     * To transfer this class to NotifyItem
     */
    public NotifyItem toNotifyItem() {
        NotifyItem result = new NotifyItem();
        if (null != command) {
            // FAIL maps to type 8 and any other non-null command to 7; a null command leaves the
            // item's default type.
            result.m_nNotifyType = true == MessageUtils.CODE_FAIL.equals(command) ? 8 : 7;
        }
        // extraData must not be null. Text already containing "UD" is kept; otherwise it is
        // wrapped, e.g. {"cmd":"x"} becomes {"UD":{"cmd":"x"}}.
        result.m_strExt = !extraData.contains("UD") ? String.format("{\"UD\":%s}", extraData) : extraData;
        result.m_strContent = content;
        return result;
    }
}
