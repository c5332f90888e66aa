/*
 * Keeps the app's persisted switches, counters and strings in the SharedPreferences that the base
 * class exposes as prefs, behind one lazily created instance. Callers go through initApplication
 * or getInstance2 first, which build the instance and run initAppInfo before any accessor reads
 * prefs. Most getters return a fixed default while prefs is null and read their own key otherwise,
 * and most setters do nothing while prefs is null and otherwise write with a synchronous commit.
 * The user-setting JSON is re-read into a cached UserSettingCache on each access. The last block
 * maps the names callers use onto these accessors and onto base-class ones.
 */
package app.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import garvario.activity.Main.Quote.PortfolioQuoteFragment;

import com.garvario.securities.mBroker.GlobalApplication;

import httpRequester.config.HttpConfig;

import jaltaNo.AccountSettings;
import torbeVex.object.BaseAppInfo;
import renvaTra.BrokerSettings;

import app.info.alert.AlertHelper;
import app.common.model.AbstractRecordManager;
import app.order.SingleFieldOrderStore;

import util.log.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import telbeVik.format.SBillTable.SBillTableResFilterCond_Garvario;
import telbeVik.format.SRealized.SSolmeFenFilterCond_Garvario;

public class AppSettings extends BaseAppInfo {

    // preference keys
    private static String historyIndexKey = "KEY_TaHisotryIndx";
    /**
     * These strings are storage keys, so renaming one leaves values saved under the old name
     * unread and the getter falls back to its default.
     */
    private static String signatureStatusKey = "KEY_SignatureStatus";
    private static String signatureNoShowAgainKey = "KEY_SignatureNoShowAgain_2";
    private static String signaturePortfolioKey = "KEY_SignaturePortfolio";
    private static String signatureUrlKey = "KEY_SignatureUrl";
    private static String statementIdKey = "KEY_StatementId";
    private static String subscribeRealFromGwKey = "KEY_SubscribeRealFromGW";

    // defaults
    private static final String defaultRealizedPeriod = SSolmeFenFilterCond_Garvario.period.this_month.toString();
    /**
     * Both period defaults are the string form of a this_month enum constant; the period getters
     * return them when prefs is null or nothing has been stored yet.
     */
    private static final String defaultBillTablePeriod = SBillTableResFilterCond_Garvario.dutp.this_month.toString();
    /**
     * Taken from the Portfolio_1 quote item's value; getPortfolioPage returns it both when prefs
     * is null and when no page has been saved.
     */
    public static final int defaultPortfolioPage = PortfolioQuoteFragment.E_QuoteItem.Portfolio_1.getValue();

    // init
	protected static boolean initFlag = false;
    /**
     * These defaults are null, not empty, so getQueryServerInfo and getQueryServerErrorInfo hand
     * back null until a value is stored and callers must check for it.
     */
    private static final String defaultQueryServerInfo = null;
    private static final String defaultQueryServerErrorInfo = null;
    private static boolean defaultSignatureStatus = false;
    private static boolean defaultSignatureNoShowAgain = false;
    private static boolean defaultSignaturePortfolio = false;
    private static String defaultSignatureUrl = "";
    private static String defaultStatementId = "";
    private static boolean defaultSubscribeRealFromGw = false;

    // encryption key
 	private static final String infoKey = "ENCRYPTION_KEY_PLACEHOLDER";

    // singleton
    private static AppSettings instance2 = null;
    /**
     * Set only by initApplication; isNewFlowEnabled reads it and returns false while it is still
     * null.
     */
    private static GlobalApplication application = null;

    /**
     * Building the instance first means initAppInfo has already run with the caller's context
     * before application is stored. The application context is cast to GlobalApplication, so a
     * context from any other application class throws ClassCastException here.
     */
    public static void initApplication(Context applicationContext) {
        getInstance2(applicationContext);
        application = (GlobalApplication) applicationContext.getApplicationContext();
    }

    public static AppSettings getInstance2(Context applicationContext) {
        // Created once; later calls ignore the passed context, so only the first caller's context
        // reaches initAppInfo.
        if (instance2 == null) {
            instance2 = new AppSettings();
            instance2.initAppInfo(applicationContext);
        }
        return instance2;
    }

    /** The same settings as getInstance2; callers reach them under this name too. */
    public static AppSettings getInstance(Context applicationContext) {
        return getInstance2(applicationContext);
    }

    // user setting
    private UserSettingCache userSettingInfo = null;


    /**
     * commit writes synchronously and blocks until the value is saved; with prefs null the call is
     * a silent no-op and nothing is remembered.
     */
    public void setVersionNow(String newVersion) {
        if (prefs == null)
            return;
        prefs.edit().putString("KEY_Version_Now", newVersion).commit();
    }

    public void setVersionHistory(String newVersion) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putString("KEY_Version_History", newVersion).commit();
    }

    /**
     * An empty string comes back both when prefs is missing and when no version was ever stored,
     * so callers cannot tell those cases apart.
     */
    public String getVersionNow() {
        if (prefs == null) {
            return "";
        }
        return prefs.getString("KEY_Version_Now", "");
    }

    public String getVersionHistory() {
        if (prefs == null) {
            return "";
        }
        return prefs.getString("KEY_Version_History", "");
    }



    public void setWakeLock(boolean wakelock) {
        if (prefs == null)
            return;
        prefs.edit().putBoolean("KEY_WakeLock", wakelock).commit();
    }

    public boolean isWakeLock() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("KEY_WakeLock", false);
    }

    public boolean isSkipConnectQs() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("KEY_Skip_ConnectQS", false);
    }

    public void setSkipConnectQs(boolean skipConnectQs) {
        if (prefs == null)
            return;
        prefs.edit().putBoolean("KEY_Skip_ConnectQS", skipConnectQs).commit();
    }

    /**
     * initFlag is static, so once markInitialized sets it, it stays true for every reader in the
     * process, independent of instance2.
     */
    public boolean isInitFlag() {
        return initFlag;
    }

    public void markInitialized() {
        initFlag = true;
    }

    /**
     * isEnabled forwards here, so it gives the same answer.
     */
    public boolean isFeatureAvailable() {
        return true;
    }



    /**
     * Like several flags below, this one defaults to true, so a fresh install with nothing stored
     * behaves as if the option is switched on.
     */
    public boolean isRememberMe() {
        if (prefs == null) {
            return true;
        }
        return prefs.getBoolean("KEY_RememberMe", true);
    }

    public boolean isSettlementGcm() {
        if (prefs == null) {
            return true;
        }
        return prefs.getBoolean("KEY_Settlement_GCM", true);
    }

    public void setSettlementGcm(boolean b) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean("KEY_Settlement_GCM", b).commit();
    }

    public boolean isGcmSbTrans() {
        if (prefs == null) {
            return true;
        }
        return prefs.getBoolean("KEY_GCM_SBTrans", true);
    }

    public void setGcmSbTrans(boolean b) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean("KEY_GCM_SBTrans", b).commit();
    }

    /**
     * Returns 0 both when prefs is null and when no serial number has been stored.
     */
    public int getGcmSerialNumber() {
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt("KEY_SN_GCM", 0);
    }

    public void setGcmSerialNumber(int n) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putInt("KEY_SN_GCM", n).commit();
    }

    public boolean isAfterMarketTransaction() {
        if (prefs == null) {
            return true;
        }
        return prefs.getBoolean("KEY_AfterMarket_Transaction", true);
    }

    public void setAfterMarketTransaction(boolean b) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean("KEY_AfterMarket_Transaction", b).commit();
    }

    /**
     * Each order-entry number from here on is a separate int key with 0 as its default, returned
     * for a missing prefs and for a missing key alike.
     */
    public int getOrderPrice() {
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt("KEY_Settings_OrderPrice", 0);
    }

    public void setOrderPrice(int n) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putInt("KEY_Settings_OrderPrice",
                n).commit();
    }

    public int getSettingsTtype() {
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt("KEY_Settings_Ttype", 0);
    }

    public void setSettingsTtype(int n) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putInt("KEY_Settings_Ttype", n)
                .commit();
    }

    public int getSettingsSbStockNumber() {
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt("KEY_Settings_Sb_Stock_Number", 0);
    }

    public void setCurrentNumber(int n) {
        if (prefs == null) {
            return;
        }

        prefs.edit().putInt("KEY_Settings_Current_Number",
                n).commit();
    }

    /**
     * Clear-after-order defaults to false while clear-after-change defaults to true, so the two
     * behave differently on a fresh install.
     */
    public boolean isClearAfterOrder() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("KEY_Settings_Clear_After_Order", false);
    }

    public void setClearAfterOrder(boolean b) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean("KEY_Settings_Clear_After_Order", b).commit();
    }

    public boolean isClearAfterChange() {
        if (prefs == null) {
            return true;
        }
        return prefs.getBoolean("KEY_Settings_Clear_After_Change", true);
    }

    public void setClearAfterChange(boolean b) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean("KEY_Settings_Clear_After_Change", b).commit();
    }

    public int getSettingsStockNumber() {
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt("KEY_Settings_Stock_Number", 0);
    }

    public void setSettingsStockNumber(int n) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putInt("KEY_Settings_Stock_Number", n).commit();
    }

    public int getSettingsStockRif() {
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt("KEY_Settings_Stock_Rif", 0);
    }

    public void setSettingsStockRif(int n) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putInt("KEY_Settings_Stock_Rif", n).commit();
    }

    public int getOddlotNumber() {
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt("KEY_Settings_Oddlot_Number", 0);
    }

    public void setOddlotNumber(int n) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putInt("KEY_Settings_Oddlot_Number", n).commit();
    }

    public int getOptionNumber() {
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt("KEY_Settings_Option_Number", 0);
    }

    public void setOptionNumber(int n) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putInt("KEY_Settings_Option_Number", n).commit();
    }

    public int getFutureNumber() {
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt("KEY_Settings_Future_Number", 0);
    }

    public void setFutureNumber(int n) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putInt("KEY_Settings_Future_Number", n)
                .commit();
    }

    public int getFutureRif() {
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt("KEY_Settings_Future_Rif", 0);
    }

    public void setFutureRif(int n) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putInt("KEY_Settings_Future_Rif", n).commit();
    }

    /**
     * The scan flag defaults to false, unlike the guide flag below.
     */
    public boolean isShowFingerPrintScan() {
        if (prefs != null)
            return prefs.getBoolean("KEY_ShowFingerPrintScan", false);
        return false;
    }

    public void setShowFingerPrintScan(boolean b) {
        if (prefs != null)
            prefs.edit().putBoolean("KEY_ShowFingerPrintScan", b).commit();
    }

    public void setShowFingerPrintGuide(boolean b) {
        if (prefs != null)
            prefs.edit().putBoolean("KEY_ShowFingerPrintGuide", b).commit();
    }

    /**
     * Defaults to true, so the fingerprint guide shows until setShowFingerPrintGuide(false) has
     * been stored.
     */
    public boolean isShowFingerPrintGuide() {
        if (prefs != null)
            return prefs.getBoolean("KEY_ShowFingerPrintGuide", true);
        return true;
    }

    public void setPortfolioPage(int n) {
        if (prefs == null) {
            return;
        }

        prefs.edit().putInt("KEY_Portfolio_Page", n).commit();
    }

    public int getPortfolioPage() {
        if (prefs == null) {
            return defaultPortfolioPage;
        }
        return prefs
                .getInt("KEY_Portfolio_Page", defaultPortfolioPage);
    }

    /**
     * The period string is stored as given with no check; getSBillTablePeriod returns whatever was
     * last saved, or defaultBillTablePeriod when nothing was.
     */
    public void setSBillTablePeriod(String period) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putString("KEY_SBillTableRes_Period", period).commit();
    }

    public String getSBillTablePeriod() {
        if (prefs == null) {
            return defaultBillTablePeriod;
        }
        return prefs.getString("KEY_SBillTableRes_Period", defaultBillTablePeriod);
    }
    public void setSSolmeFenPeriod(String period) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putString("KEY_SSolmeFenRes_Period", period).commit();

    }

    public String getSSolmeFenPeriod() {
        if (prefs == null) {
            return defaultRealizedPeriod;
        }
        return prefs.getString("KEY_SSolmeFenRes_Period", defaultRealizedPeriod);
    }

    /**
     * The push-notification switches default to true, so each kind of message is enabled until the
     * user turns it off.
     */
    public boolean isMarketNewsGcm() {
        if (prefs == null) {
            return true;
        }
        return prefs.getBoolean("KEY_GCM_MarketNews", true);
    }

    public void setMarketNewsGcm(boolean b) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean("KEY_GCM_MarketNews", b).commit();
    }

    public boolean isMarketClosedGcm() {
        if (prefs == null) {
            return true;
        }
        return prefs.getBoolean("KEY_GCM_MarketClosed", true);
    }

    public void setMarketClosedGcm(boolean b) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean("KEY_GCM_MarketClosed", b).commit();
    }

    public boolean isAfterMarketGcm() {
        if (prefs == null) {
            return true;
        }
        return prefs.getBoolean("KEY_AfterMarket_GCM", true);
    }

    public void setAfterMarketGcm(boolean b) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean("KEY_AfterMarket_GCM", b).commit();
    }

    /**
     * Message dates are stored as longs and read back as 0 when absent, so 0 means no date has
     * been recorded.
     */
    public void setSendMsgDateAlert(long date) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putLong("KEY_SendMsgDate_Alert", date).commit();
    }

    public long getSendMsgDateAlert() {
        if (prefs == null) {
            return 0;
        }
        return prefs.getLong("KEY_SendMsgDate_Alert", 0);
    }

    public void setSendMsgDateNews(long date) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putLong("KEY_SendMsgDate_News", date).commit();
    }

    public long getSendMsgDateNews() {
        if (prefs == null) {
            return 0;
        }
        return prefs.getLong("KEY_SendMsgDate_News", 0);
    }

    /**
     * Saves the trial flag, then points BrokerSettings at function id 19 for a trial account and
     * 18 otherwise. When prefs is null the method returns before either step, so the flag and the
     * broker function id are never left out of step by this method.
     */
    public void setTrialAccount(Context context, boolean bTrialAccount) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean("KEY_TrialAccount", bTrialAccount)
                .commit();

        BrokerSettings brokerSettings = BrokerSettings
                .getInstance(context);
        if (bTrialAccount == true) {
            brokerSettings.setBrokerFunctionId(19);
        } else {
            brokerSettings.setBrokerFunctionId(18);
        }
    }

    /**
     * Lets callers read any boolean key by name; if the key holds another type,
     * SharedPreferences.getBoolean throws ClassCastException.
     */
    public boolean getPreferenceFlag(String flagName) {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean(flagName, false);
    }

    public void setPreferenceFlag(String flagName, boolean flag) {
        if (prefs != null)
            prefs.edit().putBoolean(flagName, flag).commit();
    }

    public boolean isHardwareFingerprint() {
        if (prefs != null)
            return prefs.getBoolean("KEY_HardwareSupportFingerPrint", false);
        return false;
    }

    public void setHardwareFingerprint(boolean b) {
        if (prefs != null)
            prefs.edit().putBoolean("KEY_HardwareSupportFingerPrint", b)
                    .commit();
    }

    public boolean isFirstGoStock() {
        if (prefs == null) {
            return true;
        }
        return prefs.getBoolean("KEY_Is_First_Go_Stock_Inventory",
                true);
    }

    /**
     * The lint suppression only silences the advice to use apply; the write below still commits
     * synchronously.
     */
    @SuppressLint("ApplySharedPref")
    public void setFirstGoStock(boolean b) {
        if (prefs == null) {
            return;
        }

        prefs.edit().putBoolean("KEY_Is_First_Go_Stock_Inventory", b)
                .commit();
    }

    public boolean isFirstGoFuture() {
        if (prefs == null) {
            return true;
        }
        return prefs.getBoolean("KEY_Is_First_Go_Future_Inventory",
                true);
    }

    @SuppressLint("ApplySharedPref")
    public void setFirstGoFuture(boolean b) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean("KEY_Is_First_Go_Future_Inventory", b)
                .commit();
    }

    public boolean isFirstGoSb() {
        if (prefs == null) {
            return true;
        }
        return prefs.getBoolean("KEY_Is_First_Go_SB_Inventory", true);
    }

    @SuppressLint("ApplySharedPref")
    public void setFirstGoSb(boolean b) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean("KEY_Is_First_Go_SB_Inventory", b)
                .commit();
    }

    public boolean isLoggedIn() {
        if (prefs != null)
            return prefs.getBoolean("KEY_IsLogin", false);
        return false;
    }

    public void setLoggedIn(boolean b) {
        if (prefs != null)
            prefs.edit().putBoolean("KEY_IsLogin", b).commit();
    }

    public boolean isShake() {
        if (prefs != null)
            return prefs.getBoolean("KEY_IsShake", false);
        return false;
    }

    public void setShake(boolean b) {
        if (prefs != null)
            prefs.edit().putBoolean("KEY_IsShake", b).commit();
    }

    public boolean isShowPassword() {
        if (prefs != null)
            return prefs.getBoolean("KEY_LoginActivity_ShowPassword", false);
        return false;
    }

    public void setShowPassword(boolean b) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean("KEY_LoginActivity_ShowPassword", b).commit();
    }

    public boolean isTestUrl() {
        if (prefs != null)
            return prefs.getBoolean("KEY_MainActivity_GarvarioTestUrl", false);
        return false;
    }

    public void setTestUrl(boolean b) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean("KEY_MainActivity_GarvarioTestUrl", b).commit();
    }

    public String getQueryServerInfo() {
        if (prefs == null) {
            return defaultQueryServerInfo;
        }
        return prefs.getString("KEY_QueryServerInfo", defaultQueryServerInfo);
    }

    public void setQueryServerInfo(String s) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putString("KEY_QueryServerInfo", s).commit();
    }

    public String getQueryServerErrorInfo() {
        if (prefs == null) {
            return defaultQueryServerErrorInfo;
        }
        return prefs.getString("KEY_QueryServerErrorInfo", defaultQueryServerErrorInfo);
    }

    public void setQueryServerErrorInfo(String s) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putString("KEY_QueryServerErrorInfo", s).commit();
    }

    /**
     * Builds the cache on first use, then reloads it from the stored KEY_UserSetting string on
     * every call, passing an empty string when nothing is stored. Edits made on the returned
     * object are replaced by the next call unless they are first saved with
     * setUserSetting(toJson()), as isBannerShownToday does.
     */
    public UserSettingCache getUserSettingInfo() {

        if (null == prefs || null == userSettingInfo) {
            userSettingInfo = new UserSettingCache(this);
        }

        String userSettingValue = prefs.getString("KEY_UserSetting", "");
        userSettingInfo.load(userSettingValue);

        return userSettingInfo;
    }
    // -------------------
    // UserSetting
    // -------------------

    public String getBannerDate() {
        // Returns the current entry's banner URL; isBannerShownToday tests it for null to decide
        // whether to stamp today's date when no banner date exists yet.
        return getUserSettingInfo().getCurrent().getBannerUrl();
    }

    public String getUserSettingValue() {
        if (null == prefs || null == userSettingInfo) {
            // The log only records that the cache was not yet built; the call below builds it
            // anyway.
            Logger.log("RDLog", "AA m_userSettingInfo = null");
        }
        return getUserSettingInfo().getCurrent().getFreq();
    }

    public String getUserSettingField() {
        return getUserSettingInfo().getCurrent().getOpenType();
    }

    /**
     * Whatever string is stored here is what each later getUserSettingInfo call parses, so it
     * affects every user-setting getter.
     */
    public void setUserSetting(String value) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putString("KEY_UserSetting", value).commit();
    }


    public void setSignatureStatus(boolean b) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean(signatureStatusKey, b).commit();
    }

    /**
     * Besides its own callers, this flag is the final answer of isNewFlowEnabled.
     */
    public boolean isSignatureStatus() {
        if (prefs == null) {
            return defaultSignatureStatus;
        }
        return prefs.getBoolean(signatureStatusKey, defaultSignatureStatus);
    }

    public void setSignatureNoShowAgain(boolean b) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean(signatureNoShowAgainKey, b).commit();
    }

    public boolean isSignatureNoShowAgain() {
        if (prefs == null) {
            return defaultSignatureNoShowAgain;
        }
        return prefs.getBoolean(signatureNoShowAgainKey, defaultSignatureNoShowAgain);
    }

    public void setSignaturePortfolio(boolean b) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean(signaturePortfolioKey, b).commit();
    }

    public boolean isSignaturePortfolio() {
        if (prefs == null) {
            return defaultSignaturePortfolio;
        }
        return prefs.getBoolean(signaturePortfolioKey, defaultSignaturePortfolio);
    }

    public void setSignatureUrl(String url) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putString(signatureUrlKey, url).commit();
    }

    public String getSignatureUrl() {
        if (prefs == null) {
            return defaultSignatureUrl;
        }
        return prefs.getString(signatureUrlKey, defaultSignatureUrl);
    }

    public void setStatementId(String id) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putString(statementIdKey, id).commit();
    }

    public String getStatementId() {
        if (prefs == null) {
            return defaultStatementId;
        }
        return prefs.getString(statementIdKey, defaultStatementId);
    }

    // page name of the account balance help page; "index" until one is stored
    public String getUrlKey() {
        if (prefs == null) {
            return "index";
        }
        return prefs.getString("KEY_BalanceUrlKey", "index");
    }
    /**
     * Writes the account to both BrokerSettings and AccountSettings, then reads it back from
     * AccountSettings: accountId takes getUserId and brokerId takes getUserIdPlain, so the two
     * fields may hold different forms of the same account. brokerId is also what getSubDirectory
     * returns.
     */
    public void setAccount(Context context, String account) {
        BrokerSettings brokerSettings = BrokerSettings.getInstance(context);
        brokerSettings.setUserId(account);

        AccountSettings settings = AccountSettings.getInstance(context);
        settings.setUserId(account);
        this.accountId = AccountSettings.getInstance(context).getUserId();
        this.brokerId = AccountSettings.getInstance(context).getUserIdPlain();
    }

    // keeps the first six characters of longer account numbers and masks the rest
    public String getMaskedAccountNumber() {
        // A ten-character account such as A123456789 becomes A12345****. An account of exactly
        // eight characters is returned unchanged because 8 < 8 is false, while a nine-character
        // one becomes six characters plus four asterisks.
        String account = getAccountNumber();
        return 8 < account.length() ? account.substring(0, 6) + "****" : account;
    }

    // MOB connect site address
    public String getMobConnectSiteIp() {
        if (prefs == null) {
            return null;
        }
        // The host stays null and the port 0 until a connect site is stored.
        return prefs.getString("KEY_MOBConnectSiteIP", null);
    }

    public void setMobConnectSiteIp(String ip) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putString("KEY_MOBConnectSiteIP", ip).commit();
    }

    public int getMobConnectSitePort() {
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt("KEY_MOBConnectSitePort", 0);
    }

    public void setMobConnectSitePort(int port) {
        if (prefs == null) {
            return;
        }

        prefs.edit().putInt("KEY_MOBConnectSitePort", port).commit();
    }

    /**
     * With gateway subscription on, the new flow is off when initApplication has not yet set
     * application or when trade is enabled for its base context. In every other case the stored
     * signature status decides, so with gateway subscription off only isSignatureStatus matters.
     */
    public boolean isNewFlowEnabled() {
        if (true == isSubscribeRealFromGw()) {
            if (null == application) {
                return false;
            }
            if (true == isTradeEnabled(application.getBaseContext())) {
                return false;
            }
        }
        return isSignatureStatus();
    }

    public byte getPlatformCode() {
        // Follows isNewFlowEnabled: 21 when it is true, 31 otherwise, cast to byte.
        return isNewFlowEnabled() ? (byte)21 : (byte)31;
    }

    // -------------------
    // History
    // -------------------

    public int getHistoryIndex() {
        // -1 marks that no history index has been stored, which keeps it distinct from a stored
        // index of 0.
        if (prefs == null) {
            return -1;
        }
        return prefs.getInt(historyIndexKey, -1);
    }

    public void setHistoryIndex(int n) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putInt(historyIndexKey, n).commit();
    }

    /**
     * Answers whether the banner was already shown today by comparing a yyyyMMdd stamp of the
     * device's current date, in the default time zone, with the banner date kept in the user
     * setting. The first check on a new day stores today's stamp and returns false; later checks
     * that day return true.
     */
    public boolean isBannerShownToday() {

        String strBannerDate;
        String strTodaydate;

        //Get system date
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        strTodaydate = format.format(new Date(System.currentTimeMillis()));
        Logger.log("RDLog", "AA strTodaydate=" + strTodaydate);

        strBannerDate = getUserSettingInfo().getCurrent().getBannerDate();

        // With no banner date saved, today's stamp is saved only if a banner URL exists; either
        // way this first check reports not shown.
        if (null == strBannerDate) {
            if (null != getBannerDate()) {
                userSettingInfo.getCurrent().setBannerDate(strTodaydate);
                setUserSetting(userSettingInfo.toJson());
            }

            return false;
        }

        Logger.log("RDLog", "AA strBannerDate=" + strBannerDate);

        // The same eight-digit stamp means this day was already recorded.
        if(true == strTodaydate.equals(strBannerDate)) {
            return true;
        }

        // A stamp from another day is replaced with today's and persisted through setUserSetting,
        // so the next call today returns true.
        userSettingInfo.getCurrent().setBannerDate(strTodaydate);
        setUserSetting(userSettingInfo.toJson());

        return false;
    }

    /**
     * Onboarding is skipped outright only when auto login, quote and trade are all enabled.
     * Otherwise it is needed until the current entry's first-cloud-portfolio flag is true.
     */
    public boolean needsOnboarding(Context context) {
        if (this.isAutoLogin(context) && this.isQuoteEnabled(context) && this.isTradeEnabled(context))
            return false;

        return !getUserSettingInfo().getCurrent().isFirstCloudPortfolio();
    }

    // ----------------------
    // BaseAppInfo
    // ----------------------

    @Override
    public boolean isReady() {
        // getAnalyticsId, init and applyUnShakeSetting each branch on this result.
        return true;
    }

    public String getAnalyticsId() {
        // Which of the two analytics ids is returned depends only on isReady.
        if (true == isReady())
            return "UA-00000000-1";
        else
            return "UA-00000000-2";
    }

    @Override
    public AbstractRecordManager getMainConfig() {
        // Built on first request and then reused; getRecordManager returns this same object.
        if (mainConfig == null) {
            mainConfig = new PortfolioGroupProvider(this);
        }
        return mainConfig;
    }

    public SingleFieldOrderStore getFutureHelper() {
        // Cached in the base-class field appSettings, so each settings instance keeps one
        // SingleFieldOrderStore.
        if (appSettings == null) {
            appSettings = new SingleFieldOrderStore(this);
        }
        return appSettings;
    }

    @Override
    public AlertHelper getSettings() {

        // Created lazily and cached in appInfo, so every caller shares one AlertHelper.
        if(null == appInfo) {
            appInfo = new AlertHelper(this);
        }

        return appInfo;
    }

    @Override
    public boolean isLoginRequired() {

        // Defaults to true, so a login is required unless the key has been stored as false.
        if (prefs == null) {
            return true;
        }

        return prefs.getBoolean("KEY_LoginOutWork", true);
    }

    @Override
    public String getSubDirectory() {
        // Holds the value setAccount last copied from AccountSettings.getUserIdPlain.
        return brokerId;
    }

    // debug flags follow the presence of marker files in the storage directory
    @Override
    protected void init() {
        // Records only whether two marker files exist in the external directory, storing the
        // results as the QA and RD debug flags. Their names are assembled with String.format. Each
        // run overwrites both flags, so removing a file clears its flag at the next init.
        if (prefs == null) {
            return;
        }
        if (true == isReady()) {
            return;
        }
        String qaFileName = String.format("c%st%sa%sd%sb%sg", "a", "h", "y", "e", "u");
        String qaFilePath = getExternalDir() + File.separator + qaFileName;
        File qaFlagFile = new File(qaFilePath);
        String rdFileName = String.format("m%sr%sk%srd%sb%sg%sn%so", "b", "o", "e", "e", "u", "i", "f");
        String rdFilePath = getExternalDir() + File.separator + rdFileName;
        File rdFlagFile = new File(rdFilePath);
        prefs.edit().putBoolean("KEY_DebugFlag_QA", qaFlagFile.exists()).commit();
        prefs.edit().putBoolean("KEY_DebugFlag_RD", rdFlagFile.exists()).commit();
    }

    @Override
    protected String getEncryptKey() {
        return infoKey;
    }

    @Override
    protected long getLoginTimeout() {
        return 18000000L;
    }

    @Override
    protected void applyUnShakeSetting(Context context, boolean isproductionBuild) {

        if (isReady()) {

            // In this branch the trade lock follows the RD debug flag; the other branch unlocks
            // and sets function ids 9 and 106.
            setTradeLocked(isDebugRD());

        } else {

            setTradeLocked(false);
            setFunctionId(context, 9);
            setFunctionIdAlt(context, 106);

        }

        // Logging is on for non-production builds, and for production builds only when the RD
        // debug flag is set.
        Logger.setEnabled(!isproductionBuild||isDebugRD());
    }

    @Override
    protected void applyShakeSetting(Context context,boolean isproductionBuild) {

        // Unless the account is locked, screenshots are allowed and auto login and the test URL
        // are switched on only for non-production builds. A production build therefore gets auto
        // login off, the test URL off, HTTP debug off and protocol mode 10; any other build gets
        // 11.
        if (false == isAccountLocked()) {
            setSecureMode(false);
            setAutoLogin(context, isproductionBuild == true ? false : true);
            setTestUrl(isproductionBuild == true ? false : true);

        }

        // These two run even when the account is locked.
        HttpConfig.setDebugMode(isproductionBuild == true ? false : true);
        setProtocolMode(isproductionBuild == true ? 10 : 11);
    }

    /**
     * Defaults to false; isNewFlowEnabled checks it before consulting trade access.
     */
    public boolean isSubscribeRealFromGw() {

        if (null == prefs) {
            return defaultSubscribeRealFromGw;
        }

        return prefs.getBoolean(subscribeRealFromGwKey, defaultSubscribeRealFromGw);
    }

    public void setSubscribeRealFromGw(boolean b) {
        if (prefs == null) {
            return;
        }

        prefs.edit().putBoolean(subscribeRealFromGwKey, b)
                .commit();
    }

    // ----------------------
    // The settings above under the names their callers use
    // ----------------------

    // trial login
    public String getTrialId() {
        // The trial accessors below forward to the base-class trial id and password, so getTrialId
        // and getLoggedInId always return the same value.
        return getUserTrialId();
    }

    public String getTrialPassword() {
        return getUserTrialPassword();
    }

    public void clearTrialId() {
        clearUserTrialId();
    }

    // a trial id has been applied for
    public boolean isAccountApplied() {
        return hasTrialId();
    }

    // the trial password has been set
    public boolean isTrialInfoSet() {
        return hasTrialPassword();
    }

    // the id a trial login must echo
    public String getLoggedInId() {
        return getUserTrialId();
    }

    /**
     * isGuestMode, isAutoQueryDisabled and isTradeLogin all return the same trial-account flag.
     */
    public boolean isGuestMode() {
        return isTrialAccount();
    }

    // a trial account has no certificate to query
    public boolean isAutoQueryDisabled() {
        return isTrialAccount();
    }

    // login id and password, stored encrypted
    public void setLoginIdno(String idno) {
        setUserBrokerId(idno);
    }

    public void setLoginPassword(String password) {
        setUserBrokerPassword(password);
    }

    /**
     * getLoginIdno, getSavedId, getRememberedId, getAccountNumber and getIdno all read
     * getUserBrokerId, so setLoginIdno changes every one of them.
     */
    public String getLoginIdno() {
        return getUserBrokerId();
    }

    /**
     * The context is not used; this reads the base-class broker password, while getSavedPassword
     * reads the fingerprint password from AccountSettings.
     */
    public String getLoginPassword(Context context) {
        return getUserBrokerPassword();
    }

    public String getSavedId() {
        return getUserBrokerId();
    }

    public String getSavedPassword(Context context) {
        return AccountSettings.getInstance(context).getUserFingerPrintPassword();
    }

    public String getRememberedId() {
        return getUserBrokerId();
    }

    public String getAccountNumber() {
        return getUserBrokerId();
    }

    public String getMaskedAccount() {
        return getMaskedAccountNumber();
    }

    // a login that timed out leaves no session behind
    public void clearSession() {
        // Only the logged-in flag is cleared; stored ids and passwords stay.
        setLoggedIn(false);
    }

    public boolean isAutoLoginOut() {
        return isLoginTimedOut();
    }

    /**
     * getCurrentAccount, getAccountId, getUserId, getLoginId, getServerFlag and getCertIdno all
     * return getAccount.
     */
    public String getCurrentAccount() {
        return getAccount();
    }

    public String getAccountId() {
        return getAccount();
    }

    public String getUserId() {
        return getAccount();
    }

    // certificates live beside the other per-user folders
    public String getCertDirectory() {
        // mkdirs runs on every call and its result is ignored; the path ends with a separator, so
        // callers append file names directly.
        String dir = getBaseDir() + "Cert" + File.separator;
        new File(dir).mkdirs();
        return dir;
    }

    public String getAppVersion() {
        return getVersion();
    }

    public boolean isEnabled() {
        return isFeatureAvailable();
    }

    public boolean isRdSettingsEnabled() {
        return isDebugRD();
    }

    public boolean isQaSettingsEnabled() {
        return isDebugQA();
    }

    public boolean isScreenCaptureAllowed() {
        return isScreenShot();
    }

    public boolean isShakeEnabled() {
        return isShakeWork();
    }

    public void setShakeEnabled(boolean enabled) {
        setShakeWork(enabled);
    }

    public void setGuid(String guid) {
        setAppGuid(guid);
    }

    // the connect site also picks the push and message server
    public int getPushSite() {
        // getPushSite and getServerType both return the same connect-site value.
        return getStringConnectSite();
    }

    public int getServerType() {
        return getStringConnectSite();
    }

    /**
     * Reads the same fields as getBannerDate and getUserSettingField, after a fresh reload of the
     * user setting.
     */
    public String getPromotionUrl() {
        return getUserSettingInfo().getCurrent().getBannerUrl();
    }

    public String getUserType() {
        return getUserSettingInfo().getCurrent().getOpenType();
    }

    // an account kind the user has no account for is disabled (restricted)
    public boolean isStockDisabled(Context context) {
        // An account kind counts as disabled exactly when AccountSettings reports its account as
        // unset; the restricted variants below forward to these.
        return AccountSettings.getInstance(context).isStockAccountUnset();
    }

    public boolean isFuturesDisabled(Context context) {
        return AccountSettings.getInstance(context).isFuturesAccountUnset();
    }

    public boolean isSbDisabled(Context context) {
        return AccountSettings.getInstance(context).isSbAccountUnset();
    }

    public boolean isFuturesRestricted(Context context) {
        return isFuturesDisabled(context);
    }

    public boolean isSubBrokerageRestricted(Context context) {
        return isSbDisabled(context);
    }

    // shake settings
    public void setTradeLocked(boolean locked) {
        // Shares KEY_TradeLocked with isAccountLocked, which applyShakeSetting checks before
        // changing secure mode, auto login and the test URL.
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean("KEY_TradeLocked", locked).commit();
    }

    public boolean isAccountLocked() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("KEY_TradeLocked", false);
    }

    // trial-account counter and its limit, shown and reset on the QA settings page
    public int getTrialAccountCount() {
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt("KEY_TrialAccountCount", 0);
    }

    /**
     * The key is removed rather than set to 0, so later reads fall back to the getter's default of
     * 0.
     */
    public void resetTrialAccountCount() {
        if (prefs == null) {
            return;
        }
        prefs.edit().remove("KEY_TrialAccountCount").commit();
    }

    public int getTrialAccountLimit() {
        if (prefs == null) {
            return 0;
        }
        return prefs.getInt("KEY_TrialAccountLimit", 0);
    }

    public void resetTrialAccountLimit() {
        if (prefs == null) {
            return;
        }
        prefs.edit().remove("KEY_TrialAccountLimit").commit();
    }

    // certificate task switches read by the QA settings page
    public boolean isCertTaskEnabled() {
        // Both certificate switches read false when their key is absent.
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("KEY_CertTaskEnabled", false);
    }

    public boolean isCertTaskLocked() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("KEY_CertTaskLocked", false);
    }

    // trend chart state the odd-lot overview hands to its chart
    public void setTrendScrollEnabled(boolean enabled) {
        // Written here and read by nothing else in this class; isTrendDataLoaded reads a separate
        // key that defaults to false.
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean("KEY_TrendScrollEnabled", enabled).commit();
    }

    public boolean isTrendDataLoaded() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("KEY_TrendDataLoaded", false);
    }

    // tick-info state of the overview chart: setTickVisible stores it, isStockedAccount reads it
    public boolean isStockedAccount() {
        if (prefs == null) {
            return false;
        }
        return prefs.getBoolean("KEY_TickVisible", false);
    }

    public void setTickVisible(boolean visible) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putBoolean("KEY_TickVisible", visible).commit();
    }

    /**
     * Inverts the flag: secure mode true stores screenshots as not allowed.
     */
    public void setSecureMode(boolean secure) {
        setScreenShot(!secure);
    }

    /**
     * The main function id goes straight to BrokerSettings; setFunctionIdAlt goes through
     * setBrokerRes2, the same store setQuoteConnectSite2 writes.
     */
    public void setFunctionId(Context context, int id) {
        BrokerSettings.getInstance(context).setBrokerFunctionId(id);
    }

    public void setFunctionIdAlt(Context context, int site) {
        setBrokerRes2(context, site);
    }

    /**
     * applyShakeSetting stores 10 for production builds and 11 otherwise.
     */
    public void setProtocolMode(int mode) {
        if (prefs == null) {
            return;
        }
        prefs.edit().putInt("KEY_ProtocolMode", mode).commit();
    }

    // the trial login is the one sent with the trade login type
    public boolean isTradeLogin() {
        return isTrialAccount();
    }

    // 0 seconds means the order reply banner is never shown
    public boolean isNotifyEnabled() {
        return getPushOrderRes() != 0;
    }

    /**
     * The value is passed through unchanged; isNotifyEnabled treats 0 as off.
     */
    public int getPushOrderResSeconds() {
        return getPushOrderRes();
    }

    public void setPushOrderResSeconds(int seconds) {
        setPushOrderRes(seconds);
    }

    // the order service reports the logged-in account as its server message
    public String getLoginId() {
        return getAccount();
    }

    public String getServerFlag() {
        return getAccount();
    }

    public String getCertIdno() {
        return getAccount();
    }

    public String getIdno() {
        return getUserBrokerId();
    }

    public AbstractRecordManager getRecordManager() {
        return getMainConfig();
    }

    /**
     * The push session id is the app GUID that setGuid stores.
     */
    public String getPushSessionId() {
        return getAppGuid();
    }

    /**
     * The two quote connect sites map onto base-class broker resources 1 and 2 with the given
     * context.
     */
    public int getQuoteConnectSite(Context context) {
        return getBrokerRes1(context);
    }

    public int getQuoteConnectSite2(Context context) {
        return getBrokerRes2(context);
    }

    public void setQuoteConnectSite(Context context, int site) {
        setBrokerRes1(context, site);
    }

    public void setQuoteConnectSite2(Context context, int site) {
        setBrokerRes2(context, site);
    }

    /**
     * These upper-case QS forms forward to the Qs methods, so both share KEY_Skip_ConnectQS.
     */
    public boolean isSkipConnectQS() {
        return isSkipConnectQs();
    }

    public void setSkipConnectQS(boolean skip) {
        setSkipConnectQs(skip);
    }

    /**
     * Debug logging maps onto the base-class LogCat flag.
     */
    public boolean isDebugLog() {
        return isLogCat();
    }

    public void setDebugLog(boolean on) {
        setLogCat(on);
    }

    public String getInstructionsShownState() {
        return getInstructionsShown();
    }

    public void resetInstructionsShown() {
        resetInstructions();
    }

    // shared pictures are written where other apps can read them
    public String getSavePath() {
        return getExternalDir();
    }

    /**
     * Returns the same external directory path as getSavePath.
     */
    public String getWatermark() {
        return getSavePath();
    }

    // the technical analysis screens keep their settings in the user preferences
    public SharedPreferences getPreferences() {
        // Hands out the base class's user preferences through getUserPrefs rather than the prefs
        // field used by the accessors above.
        return getUserPrefs();
    }
}
