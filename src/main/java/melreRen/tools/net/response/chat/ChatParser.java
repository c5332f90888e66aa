/*
 * Turns the chat-pull reply into a ChatList: error fields first, then the "Chats" array, each
 * entry becoming a ChatMessage whose ExtraData JSON gives its command and symbol and whose
 * DataTime becomes a Date. The private optString and optInt helpers return "" or -1 on a missing
 * key or wrong type instead of throwing. A failure on one entry is logged and that entry is
 * skipped or left partly filled, while the rest are still parsed.
 */
package melreRen.tools.net.response.chat;

import android.content.Context;
import android.text.TextUtils;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.log.Logger;
import melreRen.tools.message.MessageUtils;
import melreRen.tools.net.response.ResponseParser;

public class ChatParser extends ResponseParser {
    /**
     * To parse Extra data encapsulated in JSONObject
     */
    private static void parseExtraData(ChatMessage chatMessage, JSONObject jsonRoot) {
        chatMessage.command = optString("cmd", jsonRoot);
        int serviceId = optInt("ServiceId", jsonRoot);
        // A missing or non-integer ServiceId falls back to 16.
        if (-1 == serviceId) {
            serviceId = 16;
        }

        String symbolId = optString("SymbolId", jsonRoot);
        // The symbol id is used as both id and name; the byte cast wraps service ids above 127 to
        // negative values.
        chatMessage.symbol = new SymbolObj(symbolId, symbolId, (byte) serviceId);
    }

    /**
     * To create a new ChatList with error information.
     */
    public static ChatList createChatList(Context mContext) {
        ChatList result = new ChatList();
        // A non-empty code makes hasError true until a parse replaces it.
        result.setErrCode(MessageUtils.CODE_PERMISSION);
        result.setErrMsg(MessageUtils.getGetMessageError(mContext));
        return result;
    }

    private static int optInt(String key, JSONObject json) {
        int value = -1;
        if (null != json && true == json.has(key)) {
            try {
                value = json.getInt(key);
            } catch (JSONException e) {
                Logger.error("RDLog", e);
            }
        }
        return value;
    }

    /**
     * To parse Response that are produced by calling Service of Pulling Chat Message.
     */
    public static void parseChatResponse(JSONObject jsonRoot, ChatList outChatList, Context mContext) {
        // A null root clears the list but parsing continues: the error fields stay as cleared and
        // the message becomes the default text.
        if (null == jsonRoot) {
            outChatList.clear();
        }
        String default_err_msg = MessageUtils.getGetMessageError(mContext);
        ChatParser.parseErrorInfo(jsonRoot, outChatList);
        // The message is always replaced, by the default text alone or the default, "，" and the
        // server text, so a successful reply also carries a message; check hasError instead.
        String errMsg = default_err_msg;
        if (false == TextUtils.isEmpty(outChatList.getErrMsg())) {
            errMsg = String.format("%s，%s", default_err_msg, outChatList.getErrMsg());
        }
        outChatList.setErrMsg(errMsg);

        JSONArray jsonChats = null;
        if (null != jsonRoot) {
            // optString also returns an array value as JSON text, so string-encoded and real
            // arrays both parse; a missing key gives "", which fails, is logged and leaves the
            // list unchanged.
            String chats = jsonRoot.optString("Chats");
            try {
                jsonChats = new JSONArray(chats);
            } catch (Exception e) {
                Logger.error("RDLog", e);
            }
        }

        if (null != jsonChats) {
            // Exactly 1000 entries, the MaxCount sent, enables the list; any other count disables
            // it.
            outChatList.setEnabled(1000 == jsonChats.length() ? true : false);
            ChatMessage chatMessage = null;
            for (int i = 0; i < jsonChats.length(); i++) {
                // Reset each pass so a failed entry is not added again as the previous message.
                chatMessage = null;
                try {
                    JSONObject jsonChatMsg = jsonChats.getJSONObject(i);
                    chatMessage = ChatParser.parseChatMessage(jsonChatMsg);
                } catch (JSONException e) {
                    Logger.error("RDLog", e);
                }
                if (null != chatMessage) {
                    outChatList.addMessage(chatMessage);
                }
            }
        }
    }

    /**
     * To parse a single ChatMessage which is encapsulated in JSONObject.
     */
    private static ChatMessage parseChatMessage(JSONObject jsonChatMsg) {
        ChatMessage result = null;
        if (null != jsonChatMsg) {
            result = new ChatMessage();
            result.content = optString("Content", jsonChatMsg);
            optInt("MessageID", jsonChatMsg);
            result.chatId = optString("ChatID", jsonChatMsg);
            result.extraData = optString("ExtraData", jsonChatMsg);
            try {
                // If ExtraData is not valid JSON the command stays null, and addMessage later
                // drops the message.
                JSONObject jsonObject = new JSONObject(result.extraData);
                ChatParser.parseExtraData(result, jsonObject);
            } catch (JSONException e) {
                Logger.error("RDLog", e);
            }
            String dataTime = optString("DataTime", jsonChatMsg);
            Date date = null;
            // 12-hour time with an AM/PM marker; Locale.US lets the English marker parse whatever
            // the device language, and the device's default zone applies. A failed parse leaves
            // time null.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd a hh:mm:ss", Locale.US);
            try {
                date = format.parse(dataTime);
            } catch (ParseException e) {
                Logger.error("RDLog", e);
            }
            result.time = date;
        }
        return result;
    }

    private static String optString(String key, JSONObject json) {
        // A null object or missing key gives "" instead of null.
        String value = "";
        if (null != json && true == json.has(key)) {
            try {
                value = json.getString(key);
            } catch (JSONException e) {
                Logger.error("RDLog", e);
            }
        }
        return value;
    }

}
