/*
 * Base app-info holder that reads account fields and flags from the AccountSettings singleton,
 * builds the log and base directories under the internal directory, and fills in version,
 * preferences and paths in initAppInfo. Getters that take a Context look up AccountSettings on
 * each call, while getAccount returns the id that initAppInfo cached.
 */
package torbeVex.object;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.info.BaseTheAppInfo;
import util.log.Logger;

import com.garvario.securities.mBroker.R;

import java.io.File;

import jaltaNo.AccountSettings;

public abstract class BaseAppInfo extends BaseTheAppInfo {
    /**
     * Empty until initAppInfo copies the user id from AccountSettings.
     */
    protected String accountId = "";
    /**
     * Empty until initAppInfo fills it from the plain user id in AccountSettings.
     */
    protected String brokerId = "";
    public boolean isLoggedIn(Context context) { return AccountSettings.getInstance(context).isUseTestConnectSite(); }
    public int getTradeLevel(Context context) { return AccountSettings.getInstance(context).getSbAccount(); }
    public int getMarketLevel(Context context) {return AccountSettings.getInstance(context).getStockAccount(); }
    public String getServerAddress(Context context) { return AccountSettings.getInstance(context).getUserFingerPrintPassword(); }
    public String getAccount() {return accountId; }
    public String getUserName(Context context) { return AccountSettings.getInstance(context).getUserPassword(); }
    public boolean isQuoteEnabled(Context context) { return AccountSettings.getInstance(context).isFuturesAccountUnset(); }
    public boolean isTradeEnabled(Context context) { return AccountSettings.getInstance(context).isSbAccountUnset(); }
    public boolean isAutoLogin(Context context) { return AccountSettings.getInstance(context).isStockAccountUnset(); }
    public void setAutoLogin(Context context, boolean autoLogin) { AccountSettings.getInstance(context).setUseTestConnectSite(autoLogin); }

    @Override
    public String getLogDirectory() {
        // The path ends with a separator, so callers can append a file name directly. For example,
        // version "1.2" and sub-directory "log" give "<internal dir>/1.2/log/".
        String logDirectory = getInternalDir() + File.separator + getVersion() + File.separator + getSubDirectory() + File.separator;
        File file = new File(logDirectory);
        if (!file.exists())
            file.mkdirs();
        return logDirectory;
    }
    @Override
    public String getBaseDir() {
        // Unlike getLogDirectory, there is no version level, and mkdirs runs on every call; its
        // false return when the directory already exists is ignored. For sub-directory "log" this
        // gives "<internal dir>/log/".
        String baseDir = getInternalDir() + File.separator + getSubDirectory() + File.separator;
        new File(baseDir).mkdirs();
        return baseDir;
    }

    protected abstract String getSubDirectory();

    protected void initAppInfo(Context context) {
        this.accountId = AccountSettings.getInstance(context).getUserId();
        this.brokerId = AccountSettings.getInstance(context).getUserIdPlain();

    	PackageManager pm = context.getPackageManager();
    	PackageInfo pi;
    	try {
    		// Flag 0 requests no extra package data. A missing package is only logged, which
    		// leaves version and buildVersion unchanged.
    		pi = pm.getPackageInfo(context.getPackageName(), 0);
    		if (pi != null){
    			version = pi.versionName.toString();
                // buildVersion is the version name, a space, and then the app develop-name string
                // resource.
                this.buildVersion = version + ' ' + context.getString(R.string.mbroker_app_develop_name);
    		}
    	} catch (PackageManager.NameNotFoundException e) {
    		Logger.d("RDLog", e);
    	}

        // Both preference files are private to the app and are opened before initPaths and init
        // are called.
        this.prefs = context.getSharedPreferences("TheAppInfo",
                Context.MODE_PRIVATE);
        this.userPrefs = context.getSharedPreferences("TA_Info",
                Context.MODE_PRIVATE);

        this.initPaths(context);
        this.init();

        // The shake settings read isReady only after init has run, and the unshake UI flag is then
        // set to false.
        applyShakeSetting(context, isReady());
        applyUnShakeSetting(context, isReady());
        setUnShakeUiShow(false);
    }

    public int getPushLevel(Context context) { return AccountSettings.getInstance(context).getFuturesAccount(); }
}
