/*
 * Caches UserSetting objects in a map keyed by login ID and serializes them as a JSON array. load
 * replaces the whole map from such a string, and toJson writes every entry back. getCurrent keys
 * the lookup by AppSettings' sub-directory string and creates an entry on demand.
 */
package app.account;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.log.Logger;

public class UserSettingCache {
    private HashMap<String, UserSetting> settingsByLogin;
    private AppSettings appSettings;

    public UserSettingCache(AppSettings appSettings) {
        this.settingsByLogin = new HashMap<String, UserSetting>();
        this.appSettings = appSettings;
    }

    private void createEntry(String loginID) {
        UserSetting setting = new UserSetting(loginID);
        settingsByLogin.put(loginID, setting);
    }

    public UserSetting getCurrent() {
        String sessionId = appSettings.getSubDirectory();
        // A missing entry is created first, so getCurrent never returns null.
        if (settingsByLogin.get(sessionId) == null) {
            createEntry(sessionId);
        }
        return settingsByLogin.get(sessionId);
    }

    public void load(String s) {
        // Clearing first means null or malformed input leaves an empty cache. A parse error
        // partway through keeps the entries read before it.
        clear();

        if (s == null) {
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(s);
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject obj = jsonArray.getJSONObject(i);
                UserSetting setting = new UserSetting(obj);
                // A duplicate login ID replaces the earlier entry. An object without the login key
                // is stored under a null key.
                settingsByLogin.put(setting.getLoginId(), setting);
            }
        } catch (JSONException e) {
            Logger.printException("RDLog:", e);
        }
    }

    public void clear() {
        settingsByLogin.clear();
    }

    public String toJson() {
        JSONArray jsonArray = new JSONArray();
        // HashMap order is not fixed, so the array order can differ between calls.
        for (UserSetting setting : settingsByLogin.values()) {
            jsonArray.put(setting.toJson());
        }
        return jsonArray.toString();
    }
}
