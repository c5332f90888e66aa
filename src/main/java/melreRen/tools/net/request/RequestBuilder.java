/*
 * Builds the JSON bodies for fetching chats, sending system messages and the two kinds of login,
 * stamping each with the builder's appId, and the logins also with appVersion. System-message
 * content comes from MessageConstants, chosen by numeric code; login requests gather device
 * details through KeyBuilder and DeviceInfo. Each builder catches JSONException, logs it and
 * returns null, and the chat, system and password builders also return null when their required
 * phone or name is empty, so callers must check for null.
 */
package melreRen.tools.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.security.MessageDigest;
import java.util.ArrayList;

import app.info.BaseTheAppInfo;
import app.layout.KeyBuilder;
import app.device.DeviceInfo;
import util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {
    private String appId = null;
    private String appVersion = null;

    private static RequestBuilder instance = null;

    public RequestBuilder(String appId, String appVersion) {
        this.appId = appId;
        this.appVersion = appVersion;
    }

    /**
     * Only the first call's arguments are stored; later calls return the same builder even with
     * different values, while the log line prints the arguments just passed.
     */
    public static RequestBuilder getInstance(String appId, String appVersion) {
        if (null == instance) {
            instance = new RequestBuilder(appId, appVersion);
        }
        Logger.log("RDLog", String.format("APPID is %s ,Version is %s", appId, appVersion));
        return instance;
    }

    /**
     * MD5加密，轉大寫
     */
    private String md5Upper(String str) {
        // Null or empty input returns "" instead of a digest.
        if (str == null || str.length() <= 0) {
            return "";
        } else {
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
            } catch (Exception e) {
                Logger.error("RDLog", e);
            }
            // If the MD5 algorithm cannot be obtained, the error is logged and "" is returned.
            if (messageDigest == null) {
                return "";
            } else {
                char[] charArray = str.toCharArray();
                byte[] byteArray = new byte[charArray.length];

                // Each char is narrowed to its low 8 bits, so ASCII text hashes as its own bytes
                // while characters above 0xFF lose their high byte.
                for (int i = 0; i < charArray.length; ++i) {
                    byteArray[i] = (byte) charArray[i];
                }
                byte[] md5Bytes = messageDigest.digest(byteArray);
                StringBuffer hexValue = new StringBuffer();
                for (int i = 0; i < md5Bytes.length; ++i) {
                    // Masking turns the signed byte into 0..255, and values below 16 get a leading
                    // zero, so each byte gives two hex digits and the result is 32 digits; for
                    // example byte -1 becomes 255, then "ff", then "FF".
                    int val = md5Bytes[i] & 0xFF;
                    if (val < 16) {
                        hexValue.append("0");
                    }
                    hexValue.append(Integer.toHexString(val));
                }
                return hexValue.toString().toUpperCase();
            }
        }
    }

    /**
     * 建立聊天訊息
     */
    public JSONObject buildChatRequest(String phone, String Guid, String nextChatID) {
        // Guid and nextChatID go in as given; only the phone is checked.
        if (true == TextUtils.isEmpty(phone)) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("Guid", Guid);
            json.put("SayPhone", "_robot_stock");
            json.put("ToPhone", phone);
            json.put("AppId", this.appId);
            json.put("ChatID", nextChatID);
            MessageConstants.getTodayDate();
            json.put("ChatWay", "1");
            // MaxCount 1000 is the page size that parseChatResponse compares against: a reply of
            // exactly 1000 chats marks the ChatList enabled.
            json.put("MaxCount", 1000);
        } catch (JSONException e) {
            Logger.error("RDLog", e);
            json = null;
        }
        return json;
    }

    /**
     * 宣告報價系統資訊 (5000)、宣告交易系統資訊 (5002)、建立聊天 (5001)、宣告警示 (5003)、宣告新聞(5004)
     * Parameters :
     * code : 5000、5002、5001、5003、5004。
     * context : 若不宣告報價系統資訊，無須填。
     * sayName : 聊天帳號，必填。
     * indexCode : 若不宣告報價系統資訊，無須填。
     */
    public JSONObject buildSystemMessageRequest(int code, Context mContext, BaseTheAppInfo mTheAppInfo, String sayName, int indexCode) {
        // mTheAppInfo is used right after this check, so it must not be null.
        if (true == TextUtils.isEmpty(sayName)) {
            return null;
        }
        String Guid = mTheAppInfo.getAppGuid();
        String text = "";
        // The code selects Content: 5000 lists the saved price alerts, 5002 the news symbols, 5001
        // the bare chat name, and 5003 and 5004 fixed samples; any other code still sends a
        // request, with empty Content.
        if (5000 == code) {
            text = MessageConstants.buildMessageTitle(mContext, mTheAppInfo.getSettings().getPriceAlertSettings().getPriceAlerts(), indexCode);
        } else if (5002 == code) {
            ArrayList<SymbolObj> selectedSymbols = mTheAppInfo.getMainConfig().getNewsSymbols();
            text = MessageConstants.joinSymbols(selectedSymbols);
        } else if (5001 == code) {
            text = MessageConstants.getChatName();
        } else if (5003 == code) {
            text = MessageConstants.getPriceAlertSample();
        } else if (5004 == code) {
            text = MessageConstants.getNewsSample();
        }

        JSONObject json = new JSONObject();
        try {
            json.put("SayPhone", sayName);
            json.put("Guid", Guid);
            json.put("AppId", this.appId);
            // The direction is the reverse of buildChatRequest: here the user speaks to
            // "_robot_stock".
            json.put("ToPhone", "_robot_stock");
            json.put("Content", text);
            json.put("UniqueId", String.valueOf(code));
        } catch (JSONException e) {
            Logger.error("RDLog", e);
            json = null;
        }
        return json;
    }

    /**
     * 建立登入
     */
    public JSONObject buildTokenLoginRequest(Context mContext, BaseTheAppInfo mTheAppInfo, String userAcount, String mToken) {
        // ApKey and MachineNo are built from the context and app info, so both must be usable
        // before this request is made.
        KeyBuilder k = new KeyBuilder();

        JSONObject json = new JSONObject();
        String apkey = k.buildPackageKey(mContext, mTheAppInfo);
        String model = k.getDeviceType(mContext);
        String osVerion = DeviceInfo.getOsVersion();
        String tradeMark = k.getManufacturer();
        String machineNo = k.buildHashKey(mContext, mTheAppInfo);
        String codeName = k.getModel();
        try {
            // Account is added only when non-empty; every other field is always put.
            if (false == TextUtils.isEmpty(userAcount)) {
                json.put("Account", userAcount);
            }
            json.put("Token", mToken);
            json.put("TradeMark", tradeMark);
            json.put("AppId", this.appId);
            json.put("AppVersion", this.appVersion);
            json.put("ApKey", apkey);
            json.put("DeviceVersion", osVerion);
            json.put("MachineNo", machineNo);
            json.put("Model", model);
            json.put("CodeName", codeName);
        } catch (JSONException e) {
            Logger.error("RDLog", e);
            json = null;
        }
        return json;
    }

    /**
     * 密碼登入
     */
    public JSONObject buildPasswordLoginRequest(Context mContext, BaseTheAppInfo mTheAppInfo, String mPhone, String mToken) {
        // An empty or null phone returns null before any device data is read.
        if (true == TextUtils.isEmpty(mPhone)) {
            return null;
        }
        KeyBuilder k = new KeyBuilder();

        JSONObject json = new JSONObject();
        String model = k.getDeviceType(mContext);
        String osVerion = DeviceInfo.getOsVersion();
        String codeName = k.getModel();
        String tradeMark = k.getManufacturer();
        String machineNo = k.buildHashKey(mContext, mTheAppInfo);
        String apkey = k.buildPackageKey(mContext, mTheAppInfo);
        // The password is not typed by the user: the phone plus a fixed suffix is upper-cased and
        // passed to md5Upper, giving 32 upper-case hex digits.
        String pwd = String.format("%s_NORTHWIND", mPhone);
        try {
            json.put("Phone", mPhone);
            json.put("Token", mToken);
            json.put("TradeMark", tradeMark);
            json.put("AppId", this.appId);
            json.put("AppVersion", this.appVersion);
            json.put("ApKey", apkey);
            json.put("DeviceVersion", osVerion);
            json.put("MachineNo", machineNo);
            json.put("Model", model);
            json.put("CodeName", codeName);
            json.put("Password", md5Upper(pwd.toUpperCase()));
        } catch (JSONException e) {
            Logger.error("RDLog", e);
            json = null;
        }
        return json;
    }

}
