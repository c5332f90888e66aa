/*
 * Holds app-wide settings and storage paths behind one shared instance, which a subclass creates
 * and assigns along with prefs, the encryption key, the login timeout and the base directory.
 * Nearly every getter and setter reads or writes the prefs store under a fixed key and falls back
 * to a default when prefs is null, so calls made before a subclass sets prefs read defaults and
 * write nothing. Broker and trial credentials pass through putEncryptedString and getStringPref,
 * which encrypt and decrypt with the subclass key. initPaths resolves the external and internal
 * folders and, while the first-transfer flag is set, copies the external tree into the internal
 * one.
 */
package app.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.UUID;

import util.log.Logger;
import app.crypto.CryptoUtil;
import app.info.alert.AlertHelper;
import app.common.model.AbstractRecordManager;
import app.order.SingleFieldOrderStore;
import melreRen.fragment.quote.ModeQuoteFragment.E_QuoteMode;
import renvaTra.BrokerSettings;

abstract public class BaseTheAppInfo
{
	/**
	 * Shared across the process; getInstance only returns it, so it stays null until a subclass
	 * assigns it.
	 */
	protected static BaseTheAppInfo instance = null;

	protected AbstractRecordManager mainConfig = null;
	protected AlertHelper appInfo = null;
	protected SingleFieldOrderStore appSettings = null;
	
	protected String version = "1.0.0";
	protected String buildVersion = "1.0.0 R01";
	
	protected String externalDir = "";
	protected String internalDir = "";

	/**
	 * Backing store for almost every setting below; while null, getters return their hard-coded
	 * defaults and setters do nothing.
	 */
	protected SharedPreferences prefs = null;
	/**
	 * Not read or written here, only handed out by getUserPrefs.
	 */
	protected SharedPreferences userPrefs = null;

	// Copies a folder tree, skipping *.log files and "logs" folders.
	// A missing source folder counts as copied.
	private boolean copyFiles (String oldPath, String newPath)
	{
		boolean bRet = true;

		FileInputStream inStream = null;
		FileOutputStream fos = null;

		try
		{
			File oldFile = new File (oldPath);

			if (true == oldFile.exists())
			{
				File newFile = new File (newPath );
				// mkdir creates only the last path element, so the copy fails later unless the
				// parent of newPath already exists.
				newFile.mkdir();

				String[] fileList = oldFile.list();
				for (int i=0; i<fileList.length; i++)
				{
					File file;
					// Avoids a doubled separator when the caller passes a path that already ends
					// with one.
					if (oldPath.endsWith(File.separator))
					{
						file = new File (oldPath+fileList[i]);
					}
					else
					{
						file = new File (oldPath+File.separator+fileList[i]);
					}

					if (true == file.isFile())
					{
						String strName = file.getName();
						// Takes the text after the last dot, so "trade.log" gives "log" and is
						// skipped, while "trade.LOG" or a name without a dot is copied.
						int lstLen = strName.lastIndexOf(".");
						String strExt = null;
						if (lstLen >= 0)
						{
							strExt = strName.substring (lstLen + 1, strName.length ());
						}
						if ((strExt != null) && (true == strExt.equals("log")))
						{
							continue;
						}
						inStream = new FileInputStream (file);
						// Files land directly under newPath, keeping their names.
						fos = new FileOutputStream (newPath + "/" + strName.toString());

						byte[] buffer = new byte[1024];
						int byteCount=0;
						while ((byteCount = inStream.read(buffer)) != -1)
						{
							fos.write(buffer, 0, byteCount);
						}
						fos.flush ();
						fos.close ();
						inStream.close ();
					}
					if (true == file.isDirectory())
					{
						if ((fileList[i] != null) && (true == fileList[i].equals("logs")))
						{
							continue;
						}
						// Recurses into each subfolder; the first failed subfolder stops the loop
						// and makes the whole copy report false.
						bRet = copyFiles (oldPath + "/" + fileList[i], newPath + "/" + fileList[i]);
						if (false == bRet)
						{
							break;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any failure while listing, reading or writing, including a null list() result when
			// oldPath is a plain file, turns into a false result rather than an exception.
			bRet = false;
		}
		finally
		{
			try
			{
				if (fos != null) fos.close ();
				if (inStream != null) inStream.close ();
			}
			catch (IOException e)
			{
				bRet = false;
			}
		}
		return bRet;
	}

	/**
	 * The context is not used; callers get whatever instance a subclass has stored.
	 */
	public static BaseTheAppInfo getInstance(Context context)
	{
		return instance;
	}

	public boolean isDebugQA()
	{
		if(null == prefs)
			return false;

		return prefs.getBoolean("KEY_DebugFlag_QA", false);
	}

	public boolean isDebugRD()
	{
		if(null == prefs)
			return false;

		return prefs.getBoolean("KEY_DebugFlag_RD", false);
	}

	private void generateDeviceAccount()
	{
		if(null == prefs)
			return;

		String device_account = UUID.randomUUID().toString();
		prefs.edit().putString("KEY_DeviceAccount", device_account).commit();
	}

	/**
	 * Creates a random UUID on the first call and persists it, so later calls return the same
	 * value; with prefs null the result is an empty string.
	 */
	public String getDeviceAccount()
	{
		if(null == prefs)
			return "";

		if(TextUtils.isEmpty(prefs.getString("KEY_DeviceAccount", "")))
			generateDeviceAccount();

		return prefs.getString("KEY_DeviceAccount", "");
	}

	public boolean isLogCat()
	{
		if(null == prefs)
			return false;

		return prefs.getBoolean("KEY_LogCat", false);
	}

	abstract public boolean isLoginRequired();
	public int getPushOrderRes()
	{
		if(null == prefs)
			return 5;

		return prefs.getInt("KEY_PushOrderRes", 5);
	}

	public int getBrokerRes1(Context context)
	{
		return BrokerSettings.getInstance(context).getConnectSite();
	}

	public int getBrokerRes2(Context context)
	{
		return BrokerSettings.getInstance(context).getConnectSite2();
	}

	public E_QuoteMode getQuoteMode()
	{
		if(null == prefs)
			return E_QuoteMode.Metro;

		// Stored 0 maps to Grid and every other value, including the default 1, maps to Metro;
		// setQuoteMode writes the same encoding.
		return prefs.getInt("KEY_QuoteMode", 1) == 0 ? E_QuoteMode.Grid : E_QuoteMode.Metro;
	}

	public boolean isRememberPassword()
	{
		if(null == prefs)
            return false;

		return prefs.getBoolean("KEY_RememberPassword", false);
	}

	public boolean isScreenShot()
	{
		if(null == prefs)
            return false;

		return prefs.getBoolean("KEY_ScreemShot", false);
	}

    public int getSectionMode()
    {
        if(null == prefs)
            return 2;

        return prefs.getInt("KEY_SectionMode", 2);
    }

	public boolean isShakeWork()
	{
        // Unlike most getters, a null prefs yields true here.
        if(null == prefs)
        {
            Logger.logMessage("RDLOG", "[BaseTheAppInfo][uiGetShakeWork]m_sharedPreferences NULL");
            return true;
        }

		// A shown UnShakeUiShow flag overrides the stored ShakeWork value and forces false.
		if(true == isUnShakeUiShow())
        {
            return false;
        }
		else
        {
            return prefs.getBoolean("KEY_ShakeWork", true);
        }
	}

	public String getInstructionsShown ()
	{
		return prefs.getString("KEY_ShowInstructionsOnce", "-");
	}

	public int getStringConnectSite()
	{
		// A null prefs gives 0, while a missing key on a live prefs gives 1.
		if(null == prefs)
            return 0;

		return prefs.getInt("KEY_StringConnectSite", 1);
	}

	abstract public AbstractRecordManager getMainConfig();

	public boolean isTrialAccount()
	{
		if(null == prefs)
            return false;

		return prefs.getBoolean("KEY_TrialAccount", false);
	}

	public boolean isTypeLimit()
	{
        if(null == prefs)
        {
            Logger.logMessage("RDLOG", "[BaseTheAppInfo][uiGetUnShakeUiShow]m_sharedPreferences NULL");
            return false;
        }

	    return prefs.getBoolean("KEY_TypeLimit", false);
	}

	public boolean isUnShakeUiShow()
	{
        if(null == prefs)
        {
            Logger.logMessage("RDLOG", "[BaseTheAppInfo][uiGetUnShakeUiShow]m_sharedPreferences NULL");
            return false;
        }

	    return prefs.getBoolean("KEY_UnShakeUiShow", false);
	}
	public String getUserBrokerId()
	{
		return getStringPref("KEY_UserBrokerID", "");
	}
	
	public String getUserBrokerPassword()
	{
		return getStringPref("KEY_UserBrokerPassword", "");
	}
	
	public String getUserTrialId()
	{
		return getStringPref("KEY_UserTrialID", "");
	}
	
	public String getUserTrialPassword()
	{
		return getStringPref("KEY_UserTrialPassword", "");
	}

	// The first call only stores the deadline (now + timeout).
	public boolean isLoginTimedOut()
	{
		if (null == prefs)
			return false;

		if (!isLoginRequired())
			return false;

		// A stored 0 means no deadline yet; clearLoginOutTime writes 0 so the next check starts a
		// fresh deadline.
		long lLoginOutTime = prefs.getLong("KEY_LoginOutTime", 0);

		long tNow = Calendar.getInstance().getTimeInMillis();

		// Example: timeout 600000 ms and now T stores T+600000 and returns false; a call at
		// T+600000 or later returns true until the deadline is cleared.
		if (0 == lLoginOutTime)
		{
			prefs.edit().putLong("KEY_LoginOutTime", tNow + getLoginTimeout()).commit();
			return false;
		}
		else if (tNow >= lLoginOutTime)
		{
			return true;
		}

		return false;
	}

	public boolean hasTrialId()
	{
		// Compares the decrypted value, so a cleared or never-set ID counts as absent.
		return !getUserTrialId().equals("");
	}
	
	public boolean hasTrialPassword()
	{
		return !getUserTrialPassword().equals("");
	}
	
	public abstract boolean isReady();
	
	public void clearLoginOutTime()
	{
		if(null == prefs)
			return;

		prefs.edit().putLong("KEY_LoginOutTime", 0).commit();
	}

	abstract protected void init ();

	public void resetInstructions ()
	{
		if(null == prefs)
			return;

		prefs.edit().putString("KEY_ShowInstructionsOnce", "-").commit();

	}

	public void clearUserTrialId()
	{
		if(null == prefs)
			return;

		prefs.edit().putString("KEY_UserTrialID", "").commit();		
	}
	
	/**
	 * Reads a value written by putEncryptedString and decrypts it with the subclass key.
	 */
	protected String getStringPref(String strKey, String strDefault)
	{
		if(null == prefs)
			return strDefault;
		
		String strEncrypt = prefs.getString(strKey, strDefault);
		
		// A stored value equal to the default is returned as is; clearUserTrialId writes "" and a
		// later read with default "" returns "" without decrypting.
		if (false == strEncrypt.equals(strDefault))
		{
			strEncrypt = CryptoUtil.decryptAesHex(strEncrypt, getEncryptKey());
		}
		
		// A null from decryption falls back to the default.
		if (null == strEncrypt)
			return strDefault;

		return strEncrypt;
	}
	
	public void clearUserTrialPassword()
	{
		if(null == prefs)
			return;

		prefs.edit().putString("KEY_UserTrialPassword", "").commit();
	}
	
	public String getExternalDir()
	{
		return externalDir;
	}

	public void setAppGuid(String strAppGuid)
	{
		if(null == prefs)
			return;

		prefs.edit().putString("KEY_APP_GUID", strAppGuid).commit();	
	}

	public String getInternalDir()
	{
		return internalDir;
	}

	public void setDebugRd(boolean set)
	{
		if(null == prefs)
			return;

		prefs.edit().putBoolean("KEY_DebugFlag_RD", set).commit();
	}

	public void setLogCat(boolean set)
	{
		if(null == prefs)
			return;

		prefs.edit().putBoolean("KEY_LogCat", set).commit();

		// The logger is switched off first and back on only if the flag reads back true, so a
		// failed commit leaves logging off.
		Logger.setEnabled(false);
		if (true == isLogCat())
		{
			Logger.setEnabled(true);
		}
	}

	public boolean isFirstTransPath()
	{
		// With prefs null this stays true and setFirstTransPath cannot clear it, so initPaths
		// attempts the copy on every call.
		if(null == prefs)
			return true;

		return prefs.getBoolean("KEY_FirstTransFilePath", true);
	}

	public void setLoginOutWork(boolean bLoginOutWork)
	{
		if(null == prefs)
			return;

		prefs.edit().putBoolean("KEY_LoginOutWork", bLoginOutWork).commit();		
	}

	public String getSymbolGroupDir ()
	{
		// Concatenates straight onto getBaseDir(), so the base path must end with a separator for
		// this to be a subfolder; the folder is created on every call.
		String strRet = getBaseDir() + "SymbolGroup" + File.separator;
		new File (strRet).mkdirs();
		return strRet;
	}

	public void setPushOrderRes(int nPushTime)
	{
		if(null == prefs)
			return;

		prefs.edit().putInt("KEY_PushOrderRes", nPushTime).commit();
	}

	public SharedPreferences getUserPrefs()
	{
		return this.userPrefs;
	}

	public void setBrokerRes1(Context context, int res)
	{
		BrokerSettings.getInstance(context).setConnectSite(res);
	}

	abstract public String getLogDirectory ();
	public void setBrokerRes2(Context context, int res)
	{
		BrokerSettings.getInstance(context).setConnectSite2(res);
	}

	public String getUserDir(String strAccount)
	{
		String strRet = null;
		// A null or empty account maps to the base directory itself, which is not created here.
		if (null == strAccount)
		{
			strRet = getBaseDir();
		}
		else if (strAccount.isEmpty())
		{
			strRet = getBaseDir();
		}
		else
		{
			// A named account gets its own subfolder, created with any missing parents.
			strRet = getBaseDir() + strAccount + File.separator;
			new File (strRet).mkdirs();
		}
		return strRet;
	}

	public void setQuoteMode(E_QuoteMode nMode)
	{
		if(null == prefs)
			return;

		(E_QuoteMode.Grid == nMode ? prefs.edit().putInt("KEY_QuoteMode", 0) :
						prefs.edit().putInt("KEY_QuoteMode", 1))
				.commit();
	}

	abstract public String getBaseDir ();
	public void setRememberMe(boolean set)
	{
		if(null == prefs)
			return;

		prefs.edit().putBoolean("KEY_RememberMe", set).commit();
	}

	public String getUserSettingDir ()
	{
		String strRet = getBaseDir() + "UserSetting" + File.separator;
		new File (strRet).mkdirs();
		return strRet;
	}

	public void setRememberPassword(boolean set)
	{
		if(null == prefs)
			return;
		prefs.edit().putBoolean("KEY_RememberPassword", set).commit();
	}

	public String getVersion()
	{
		return version;
	}

	public String getBuildVersion()
	{
		return buildVersion;
	}

	public void setScreenShot(boolean set)
	{
		if(null == prefs)
			return;

		prefs.edit().putBoolean("KEY_ScreemShot", set).commit();
	}

	abstract protected void applyShakeSetting (Context context, boolean bEnable);
	public void setShakeWork(boolean bShakeWork)
	{
		if(null == prefs)
		{
			Logger.logMessage("RDLOG", "[BaseTheAppInfo][uiSetShakeWork]m_sharedPreferences NULL");
			return;
		}

		prefs.edit().putBoolean("KEY_ShakeWork", bShakeWork).commit();	
	}

	abstract protected void applyUnShakeSetting (Context context, boolean bEnable);

	public void setStringConnectSite(int nIndex)
	{
		if(null == prefs)
			return;

		prefs.edit().putInt("KEY_StringConnectSite", nIndex).commit();		
	}

	protected void initPaths (Context context)
	{
		// When storage is not mounted, externalDir keeps its earlier value, initially empty, which
		// also skips the copy below.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			this.externalDir = null;
			File file = context.getExternalFilesDir(null);
			if (null != file)
			{
				this.externalDir = file.getAbsolutePath();
			}

			// Falls back to the conventional per-package external files path when the system
			// returns no folder.
			if ((null == this.externalDir) || (this.externalDir.equals("")))
			{
				this.externalDir = Environment.getExternalStorageDirectory().getAbsolutePath()	+ File.separator
									+ "Android" + File.separator
									+ "data" + File.separator
									+ context.getPackageName() + File.separator
									+ "files";
			}
		}
		
		File fp = new File (context.getFilesDir() + "/");
		fp.mkdirs ();
		
		this.internalDir = fp.getAbsolutePath();
		if ((null == this.internalDir) || (this.internalDir.equals("")))
		{
			this.internalDir = Environment.getDataDirectory().getAbsolutePath() + File.separator
								+ "data" + File.separator
								+ context.getPackageName() + File.separator
								+ "files";
		}

		if ((true == isFirstTransPath()) && (false == TextUtils.isEmpty(this.externalDir)))
		{
			// Copies only while the first-transfer flag is set and an external folder is known.
			boolean bRet = copyFiles (this.externalDir, this.internalDir);
			if (true == bRet)
			{
				// Success clears the flag, so later launches use the internal folder without
				// copying again.
				setFirstTransPath(false);
			}
			else
			{
				// On failure the app keeps working from the external folder and the flag stays
				// set, so the copy is retried on the next initPaths.
				this.internalDir = this.externalDir;
			}
		}
	}

	public void setTypeLimit(boolean bLimit)
	{
		if(null == prefs)
		{
			Logger.logMessage("RDLOG", "[BaseTheAppInfo][uiSetUnShakeUiShow]m_sharedPreferences NULL");
			return;
		}

		prefs.edit().putBoolean("KEY_TypeLimit", bLimit).commit();	
	}

	abstract protected long getLoginTimeout ();

	public void setUnShakeUiShow(boolean bShow)
	{
		if(null == prefs)
		{
			Logger.logMessage("RDLOG", "[BaseTheAppInfo][uiSetUnShakeUiShow]m_sharedPreferences NULL");
			return;
		}

		prefs.edit().putBoolean("KEY_UnShakeUiShow", bShow).commit();	
	}

	abstract protected String getEncryptKey();

	public void setUserBrokerId(String val)
	{
		putEncryptedString("KEY_UserBrokerID", val);
	}
	
	protected void putEncryptedString(String strKey, String strVal)
	{
		if(null == prefs)
			return;
		
		// A null value is ignored and leaves any earlier encrypted value in place.
		if (null == strVal)
			return;
		
		String strEncrypt = CryptoUtil.encryptAesHex(strVal, getEncryptKey());
		prefs.edit().putString(strKey, strEncrypt).commit();
	}
	
	public void setUserBrokerPassword(String val)
	{
		putEncryptedString("KEY_UserBrokerPassword", val);
	}
		
	public void setFirstTransPath(boolean bFirst)
	{
		if(null == prefs)
			return;

		prefs.edit().putBoolean("KEY_FirstTransFilePath", bFirst).commit();
	}

	public void setUserTrialPassword(String val)
	{
		putEncryptedString("KEY_UserTrialPassword", val);
	}

	public void toggleQuoteMode()
	{
		if(null == prefs)
			return;

		(prefs.getInt("KEY_QuoteMode", 1) == 0 ?
				prefs.edit().putInt("KEY_QuoteMode", 1) :
				prefs.edit().putInt("KEY_QuoteMode", 0)).commit();
	}

    public void toggleSectionMode()
    {
        if(null == prefs)
            return;

        int nSectionMode = prefs.getInt("KEY_SectionMode", 2);

		// Cycles 2 to 0 to 1 and back to 2; any other stored value resets to 2.
		if (2 == nSectionMode)
		{
			prefs.edit().putInt("KEY_SectionMode", 0).commit();
		}
		else if (0 == nSectionMode)
		{
			prefs.edit().putInt("KEY_SectionMode", 1).commit();
		}
		else
		{
			prefs.edit().putInt("KEY_SectionMode", 2).commit();
		}
    }

    abstract public AlertHelper getSettings();

	public String getAppGuid()
	{
		if(null == prefs)
			return "";

		return prefs.getString("KEY_APP_GUID", "");
	}
}
