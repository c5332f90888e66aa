/*
 * Keeps account settings in a private SharedPreferences file: connection-site and port flags, a
 * recycle-timer flag, three account numbers and three credential strings. The credentials go
 * through writeSecure and readSecure, which store them as CryptoUtil AES hex under one class-wide
 * key, and every other value is stored as is. getInstance builds one shared instance and opens the
 * file with the Context of its first call, so a Context passed on a later call is ignored. Until
 * open has run, prefs is null, so each getter returns its default and each setter does nothing.
 */
package jaltaNo;

import android.content.Context;
import android.content.SharedPreferences;

import app.crypto.CryptoUtil;

public
class AccountSettings
{

	// Key used to encrypt the stored credentials

	private final static String secretKey = String.format("%sBk%srder%sass%sor%s", "M", "O", "P", "w", "d");

	private static AccountSettings instance = null;

	public static AccountSettings getInstance(Context context)
	{
		if (null == instance)
		{
			instance = new AccountSettings();

			instance.open(context);

		}

		return instance;
	}

	public String getSecretKey() {
		return secretKey;
	}
	private SharedPreferences prefs = null;

	private void open(Context context)
	{
		prefs = context.getSharedPreferences("MBkOrderSettings", Context.MODE_PRIVATE);
	}

	private
	void writeSecure (String key, String value)
	{
		// A null value is dropped without touching the stored entry, so setUserPassword(null)
		// leaves the previously encrypted password in place.
		if (null != prefs && null != value)
		{
			final String encryptedValue = CryptoUtil.encryptAesHex(value, secretKey);

			// commit writes synchronously, so the value is on disk by the time the setter returns.
			prefs.edit().putString(key, encryptedValue).commit();
		}
	}

	private
	String readSecure (String key, String defaultValue)
	{
		String returnValue = defaultValue;

		if (null != prefs)
		{
			returnValue = prefs.getString(key, defaultValue);

			// Only a value that differs from the default is decrypted, so a missing key yields the
			// default unchanged; on a fresh install getUserId returns "" without ever calling
			// decryptAesHex.
			if ( ! returnValue.equals(defaultValue))
			{
				returnValue = CryptoUtil.decryptAesHex(returnValue, secretKey);
			}

			// A null from decryptAesHex falls back to the default, so the credential getters
			// return "" rather than null in that case.
			if (null == returnValue)
			{
				returnValue = defaultValue;
			}

		}

		return returnValue;
	}

	public void setUseBackupConnectSite(boolean useBackupConnectSite)
	{
		if (null == prefs)
		{
			return;
		}

		prefs.edit().putBoolean("KEY_UseBackupConnectSite", useBackupConnectSite).commit();
	}

	public void setUseTestConnectSite(boolean useTestConnectSite)
	{
		if (null == prefs)
		{
			return;
		}

		prefs.edit().putBoolean("KEY_UseTestConnectSite", useTestConnectSite).commit();
	}

	public void setUserId(String userId)
	{
		writeSecure("KEY_UserID", userId);
	}

	public void setFuturesAccount(int account)
	{
		if (null == prefs)
		{
			return;
		}

		prefs.edit().putInt("KEY_FuturesAccount", account).commit();
	}

	public void setSbAccount(int account)
	{
		if (null == prefs)
		{
			return;
		}

		// This key is spelled differently in case from the other keys, and getSbAccount reads the
		// same literal, so the two must be changed together.
		prefs.edit().putInt("Key_SBAccount", account).commit();
	}

	public void setStockAccount(int account)
	{
		if (null == prefs)
		{
			return;
		}

		prefs.edit().putInt("KEY_StockAccount", account).commit();
	}

	public void setUserFingerPrintPassword(String password)
	{
		writeSecure("KEY_UserFingerPrintPassword", password);
	}

	public void setUserPassword(String password)
	{
		writeSecure("KEY_UserPassword", password);
	}

	/**
	 * -1 means unset both when the key is absent and when prefs is null. isFuturesAccountUnset
	 * relies on this, so storing -1 through setFuturesAccount also reads back as unset.
	 */
	public int getFuturesAccount()
	{
		if (null == prefs)
		{
			return -1;
		}

		return prefs.getInt("KEY_FuturesAccount", -1);
	}

	public int getSbAccount()
	{
		if (null == prefs)
		{
			return -1;
		}

		return prefs.getInt("Key_SBAccount", -1);
	}

	public int getStockAccount()
	{
		if (null == prefs)
		{
			return -1;
		}

		return prefs.getInt("KEY_StockAccount", -1);
	}

	public boolean isUseBackupConnectPort()
	{
		if (null == prefs)
		{
			return false;
		}

		return prefs.getBoolean("KEY_UseBackupConnectPort", false);
	}

	public boolean isUseBackupConnectSite()
	{
		if (null == prefs)
		{
			return false;
		}

		return prefs.getBoolean("KEY_UseBackupConnectSite", false);
	}

	public boolean isUseTestConnectSite()
	{
		if (null == prefs)
		{
			return false;
		}

		return prefs.getBoolean("KEY_UseTestConnectSite", false);
	}

	public String getUserFingerPrintPassword()
	{
		return readSecure("KEY_UserFingerPrintPassword", "");
	}

	public String getUserId()
	{
		return readSecure("KEY_UserID", "");
	}

	// Stored user ID as it is, without decryption

	public String getUserIdPlain()
	{
		if (null == prefs)
		{
			return "";
		}

		// Returns the encryptAesHex output that writeSecure stored, or "" when nothing has been
		// stored.
		return prefs.getString("KEY_UserID", "");
	}

	public String getUserPassword()
	{
		return readSecure("KEY_UserPassword", "");
	}

	public boolean isStartRecycleTimer()
	{
		if (null == prefs)
		{
			return false;
		}

		return prefs.getBoolean("KEY_StartRecycleTimer", false);
	}

	public boolean isFuturesAccountUnset()
	{
		return -1 == getFuturesAccount();
	}

	public boolean isSbAccountUnset()
	{
		return -1 == getSbAccount();
	}

	public boolean isStockAccountUnset()
	{
		return -1 == getStockAccount();
	}

	public void setStartRecycleTimer(boolean startRecycleTimer)
	{
		if (null == prefs)
		{
			return;
		}

		prefs.edit().putBoolean("KEY_StartRecycleTimer", startRecycleTimer).commit();
	}

	public void setUseBackupConnectPort(boolean useBackupConnectPort)
	{
		if (null == prefs)
		{
			return;
		}

		prefs.edit().putBoolean("KEY_UseBackupConnectPort", useBackupConnectPort).commit();
	}

}
