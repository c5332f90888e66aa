/*
 * Keeps broker connection settings in a private SharedPreferences file through a lazily created
 * singleton. The first getInstance call opens the preferences and stores a broker function id and
 * connect sites chosen by the app's package name. Ports, user id, connect date and similar values
 * are then read and written through typed getters and setters, each falling back to a fixed
 * default while preferences are unavailable. The function id decides which QuoteCache subclass
 * createBrokerHandler builds. The user id is stored AES-encrypted as hex, under a key kept in the
 * same preferences.
 */
package renvaTra;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import app.crypto.CryptoUtil;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import renvaTra.quote.AltBrokerHandler;
import renvaTra.quote.BrokerHandler;
import renvaTra.quote.QuoteCache;
import urlconst.HostNames;

public class BrokerSettings {
    /**
     * Cipher key used when none is stored or preferences are missing.
     */
    private final static String defaultKey = "CIPHER_KEY_PLACEHOLDER";
    private static BrokerSettings instance;
    private SharedPreferences prefs;

    /**
     * Creates a fresh 128-bit random key and stores it Base64-encoded as the cipher key; flag 0 is
     * Base64.DEFAULT, which appends a line break to the encoded text.
     */
    private void rotateCipherKey() {
        byte[] bytes = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(bytes);
        String key = Base64.encodeToString(bytes, 0);
        saveCipherData(key);
    }

    private String getCipherKey() {
        if (prefs == null)
            return defaultKey;
        String data = prefs.getString("KEY_CIPHER_DATA", defaultKey);
        return data;
    }

    /**
     * A stored string equal to defaultValue, including an absent entry, is returned without
     * decrypting. A null result from decryption also falls back to defaultValue.
     */
    private String getDecryptedString(String key, String defaultValue) {
        if (prefs == null)
            return defaultValue;
        String data = prefs.getString(key, defaultValue);
        if (!data.equals(defaultValue)) {
            data = CryptoUtil.decryptAesHex(data, getCipherKey());
        }
        if (data == null)
            return defaultValue;
        return data;
    }

    /**
     * Only the first caller's context is used; later calls return the same instance and ignore
     * their argument.
     */
    public static BrokerSettings getInstance(Context context) {
        if (instance == null) {
            instance = new BrokerSettings();
            instance.init(context);
        }
        return instance;
    }

    private void init(Context context) {
        rotateCipherKey();
        // Opened in private mode under a fixed file name; every accessor below checks prefs for
        // null before using it.
        prefs = context.getSharedPreferences("MBkServiceSettings", Context.MODE_PRIVATE);
        String packageName = context.getPackageName();
        // Each listed package stores a fixed function id and, for some, connect sites. For
        // example, the Function3Site3 package stores function 3, site 3 and site2 101. The
        // unconfigured package and any package not matched here leave previously stored values as
        // they are.
        if (packageName.equals(HostNames.getFunction3Site3Package())) {
            setBrokerFunctionId(3);
            setConnectSite(3);
            setConnectSite2(101);
        } else if (packageName.equals(HostNames.getFunction3Package())) {
            setBrokerFunctionId(3);
            setConnectSite2(101);
        } else if (packageName.equals(HostNames.getFunction16Package())) {
            setBrokerFunctionId(16);
        } else if (packageName.equals(HostNames.getUnconfiguredPackage())) {
            // this package keeps the stored settings unchanged
        } else if (packageName.equals(HostNames.getFunction20Package())) {
            setBrokerFunctionId(20);
        } else if (packageName.equals(HostNames.getFunction8Package())) {
            setBrokerFunctionId(8);
        } else if (packageName.equals(HostNames.getSite107Package()) || packageName.equals(HostNames.getSite107AltPackage())) {
            setConnectSite2(107);
        } else if (packageName.equals(HostNames.getFunction21Package())) {
            setBrokerFunctionId(21);
            setConnectSite2(108);
        } else if (packageName.equals(HostNames.getFunction3AltPackage())) {
            setBrokerFunctionId(3);
            setConnectSite2(101);
        } else if (packageName.equals(HostNames.getFunction24Package()) || packageName.equals(HostNames.getFunction24AltPackage())) {
            setBrokerFunctionId(24);
            setConnectSite2(111);
        } else if (packageName.equals(HostNames.getFunction26Package()) || packageName.equals(HostNames.getFunction26AltPackage())) {
            setBrokerFunctionId(26);
            setConnectSite2(112);
        } else if (packageName.equals(HostNames.getFunction3SecondAltPackage())) {
            setBrokerFunctionId(3);
            setConnectSite2(101);
        } else if (packageName.equals(HostNames.getFunction10Package())) {
            setBrokerFunctionId(10);
        } else if (packageName.equals(HostNames.getFunction27Package())) {
            setBrokerFunctionId(27);
            setConnectSite2(114);
        } else if (packageName.equals(HostNames.getFunction30Package())) {
            setBrokerFunctionId(30);
            setConnectSite2(115);
        } else if (packageName.equals(HostNames.getFunction29Package())) {
            setBrokerFunctionId(29);
        } else if (packageName.equals(HostNames.getFunction31Package())) {
            setBrokerFunctionId(31);
            setConnectSite2(116);
        }
    }

    /**
     * Does nothing while prefs is null; commit() writes synchronously before returning.
     */
    private void saveCipherData(String data) {
        if (prefs == null)
            return;
        prefs.edit().putString("KEY_CIPHER_DATA", data).commit();
    }

    /**
     * A null value is ignored rather than removing the entry, so the previous value stays stored.
     * Otherwise the value is encrypted with the current cipher key and saved as a hex string.
     */
    private void putEncryptedString(String key, String value) {
        if (prefs == null || value == null) {
            return;
        }
        String encryptedString = CryptoUtil.encryptAesHex(value, getCipherKey());
        prefs.edit().putString(key, encryptedString).commit();
    }

    public void setBrokerFunctionId(int id) {
        if (prefs == null)
            return;
        // Read back by getBrokerFunctionId, which both createBrokerHandler and getProtocolVersion
        // branch on.
        prefs.edit().putInt("KEY_BrokerFunctionID", id).commit();
    }

    public void setConnectSite(int site) {
        if (prefs == null)
            return;
        prefs.edit().putInt("KEY_ConnectSite", site).commit();
    }

    public void setBackupPort(int id) {
        if (prefs == null)
            return;
        prefs.edit().putInt("KEY_NMSocketBackUpPort", id).commit();
    }

    public void setMainPort(int id) {
        if (prefs == null)
            return;
        prefs.edit().putInt("KEY_NMSocketMainPort", id).commit();
    }

    public void setStartRecycleTimer(boolean value) {
        if (prefs == null)
            return;
        prefs.edit().putBoolean("KEY_StartRecycleTimer", value).commit();
    }

    public void setUserId(String userId) {
        // Stored encrypted; getUserId decrypts it with the stored cipher key.
        putEncryptedString("KEY_UserID", userId);
    }

    int getBrokerFunctionId() {
        // 999 means no function id was set; it matches no branch in createBrokerHandler and so
        // gets the fallback handler.
        if (prefs == null)
            return 999;
        return prefs.getInt("KEY_BrokerFunctionID", 999);
    }

    QuoteCache createBrokerHandler() {
        // Only id 16 yields AltBrokerHandler; every other value, including unknown ids and the 999
        // default, yields BrokerHandler.
        int id = getBrokerFunctionId();
        if (3 == id) {
            return new BrokerHandler();
        } else if (16 == id) {
            return new AltBrokerHandler();
        } else if (18 == id || 19 == id) {
            return new BrokerHandler();
        } else if (20 == id) {
            return new BrokerHandler();
        } else if (8 == id) {
            return new BrokerHandler();
        } else if (22 == id || 23 == id) {
            return new BrokerHandler();
        } else if (21 == id) {
            return new BrokerHandler();
        } else if (24 == id) {
            return new BrokerHandler();
        } else if (26 == id) {
            return new BrokerHandler();
        } else if (10 == id) {
            return new BrokerHandler();
        } else if (27 == id) {
            return new BrokerHandler();
        } else if (29 == id) {
            return new BrokerHandler();
        } else if (30 == id) {
            return new BrokerHandler();
        } else if (31 == id) {
            return new BrokerHandler();
        } else {
            return new BrokerHandler();
        }
    }

    int getProtocolVersion() {
        // Every branch, including the fallback, returns 5, so the result does not depend on the
        // function id.
        int id = getBrokerFunctionId();
        if (3 == id) {
            return 5;
        } else if (16 == id) {
            return 5;
        } else if (18 == id || 19 == id) {
            return 5;
        } else if (20 == id) {
            return 5;
        } else if (8 == id) {
            return 5;
        } else if (22 == id || 23 == id) {
            return 5;
        } else if (21 == id) {
            return 5;
        } else if (10 == id) {
            return 5;
        } else if (27 == id) {
            return 5;
        } else if (29 == id) {
            return 5;
        } else if (30 == id) {
            return 5;
        } else {
            return 5;
        }
    }

    String getUserId() {
        // Gives "ANNoUserId" when nothing is stored, preferences are missing or decryption returns
        // null.
        String userId = getDecryptedString("KEY_UserID", "ANNoUserId");
        return userId;
    }

    public void resetPorts() {
        if (prefs == null)
            return;
        // These are the same values the port getters fall back to when unset.
        setBackupPort(6214);
        setMainPort(443);
    }

    public void setConnectSite2(int site) {
        if (prefs == null)
            return;
        prefs.edit().putInt("KEY_ConnectSite2", site).commit();
    }

    public void saveConnectDate() {
        if (prefs == null)
            return;
        // An eight-digit year-month-day string from the current clock, formatted with the Taiwan
        // locale.
        String dateString = (new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN).format(new Date()));
        prefs.edit().putString("KEY_LastConnectDate", dateString).commit();
    }

    public void setLastConnectSite(int site) {
        if (prefs == null)
            return;
        prefs.edit().putInt("KEY_LastConnectSite", site).commit();
    }

    // swaps the stored main and backup ports
    public void restorePorts() {
        if (prefs == null)
            return;
        // Example: with main 443 and backup 6214, the swap leaves main 6214 and backup 443, and a
        // second call swaps them back.
        int mainPort = getMainPort();
        int backupPort = getBackupPort();
        setBackupPort(mainPort);
        setMainPort(backupPort);
    }

    public String getApVersion() {
        if (prefs == null)
            return "1.0.0R01";
        String v = prefs.getString("KEY_APVERSION", "1.0.0R01");
        return v;
    }

    public int getConnectSite() {
        // 999 means no site was stored, the same fallback getLastConnectSite uses.
        if (prefs == null)
            return 999;
        return prefs.getInt("KEY_ConnectSite", 999);
    }

    /**
     * Name-server host of the sites that have no fixed host (the 999 default); empty when unset.
     */
    public String getNmHost() {
        if (prefs == null)
            return "";
        return prefs.getString("KEY_NMHost", "");
    }

    public int getConnectSite2() {
        if (prefs == null)
            return 1099;
        // Unlike the other site getters, the fallback here is 1099, not 999.
        return prefs.getInt("KEY_ConnectSite2", 1099);
    }

    public String getLastConnectDate() {
        if (prefs == null)
            return "";
        return prefs.getString("KEY_LastConnectDate", "");
    }

    public int getLastConnectSite() {
        if (prefs == null)
            return 999;
        return prefs.getInt("KEY_LastConnectSite", 999);
    }

    public int getBackupPort() {
        if (prefs == null)
            return 6214;
        return prefs.getInt("KEY_NMSocketBackUpPort", 6214);
    }

    public int getMainPort() {
        if (prefs == null)
            return 443;
        return prefs.getInt("KEY_NMSocketMainPort", 443);
    }

    public int getReConnectInterval() {
        // -1 when unset or when preferences are missing.
        if (prefs == null)
            return -1;
        return prefs.getInt("KEY_ReConnectInterval", -1);
    }

    public boolean isStartRecycleTimer() {
        if (prefs == null)
            return false;
        return prefs.getBoolean("KEY_StartRecycleTimer", false);
    }

    public void setApVersion(String version) {
        if (prefs == null)
            return;
        prefs.edit().putString("KEY_APVERSION", version).commit();
    }
}
