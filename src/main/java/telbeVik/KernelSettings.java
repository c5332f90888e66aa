/*
 * Holds process-wide device settings: a lazily created single instance reads a private preferences
 * store and the Wi-Fi MAC address once, on the first getInstance call. getDeviceId turns that
 * address into a twelve-character id, or falls back to a generated order number. Hosts and ports
 * for two connections are read from and written to preferences, while the charset is kept in
 * memory only.
 */
package telbeVik;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

import java.util.Random;

import telbeVik.request.MessageBuilderBase;
import util.log.Logger;

public class KernelSettings
{
	public static final String nullString = null;
	private static KernelSettings instance = null;
	/**
	 * Only the context passed on the first call is used; later arguments are ignored.
	 */
	static public KernelSettings getInstance(Context context)
	{
		if (instance == null) {
			instance = new KernelSettings();
			instance.initialize(context);
		}
		return instance;	
	}
	
	private SharedPreferences prefs = null; 
	private String macAddress = "";
	private String charsetName = "big5";  // 預設讀入為BIG5編碼
	
	private void initialize(Context context)
	{
		prefs = context.getSharedPreferences("TelbeVikSettings", Context.MODE_PRIVATE);
		
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiMgr != null) 
		{
			// If the Wi-Fi service is missing, macAddress stays empty, so getDeviceId takes its
			// fallback branch.
			macAddress  = wifiMgr.getConnectionInfo().getMacAddress();  // 取得Mac Address, deviceId會用到   
			Logger.log("RDLOG", "m_strMacAddress = " + macAddress);
			// A null address or this fixed placeholder value is replaced by a random address.
			if (macAddress == null || macAddress.equals("02:00:00:00:00:00")) {
				macAddress  = this.randomMacAddress();
			}
		}			
		
	}
	
	private String randomMacAddress() {
		// Six random bytes are written as uppercase hex pairs joined by colons, always 17
		// characters long.
		String ret = String.format("%02X:%02X:%02X:%02X:%02X:%02X", 
				new Random().nextInt(256),
				new Random().nextInt(256),
				new Random().nextInt(256),
				new Random().nextInt(256),
				new Random().nextInt(256),
				new Random().nextInt(256));
		return ret;
	}
	
	String getMacAddress2()
	{
		return macAddress;
	}
	
	String getDeviceId()
	{
		Logger.log("RDLOG", "m_strMacAddress = " + macAddress);
		String deviceId = null;
		// Only a full 17-character colon form qualifies; characters at i*3 and i*3+1 are copied,
		// so "AB:CD:EF:01:23:45" yields "ABCDEF012345".
		if (macAddress.length() > 16) 
		{
			StringBuffer strBuff = new StringBuffer("------------");  // 固定產生 12 個字元
			for (int i=0; i<6; i++) // 只取 m_strMacAddress 的前 6 個byte
			{
				strBuff.setCharAt(i*2, macAddress.charAt(i*3));
				strBuff.setCharAt(i*2+1,macAddress.charAt(i*3+1));
			}
				
			deviceId = strBuff.toString(); 
		}	
		else
		{
			// 若是macAddress長度不足, 則改用產生的編號
			deviceId = MessageBuilderBase.generateOrderNo() + "00";
		}
		
		return deviceId;
	}

	String getCharset()
	{
		// A null set through setCharset(null) falls back to big5.
		if (charsetName != null) 
			return charsetName;
		return "big5";
	}
	
	public void setCharset(String charsetName)
	{
		this.charsetName = charsetName;
	}
	
	public String getConnectIp()
	{
		// Without preferences this returns an empty string; with them, an unset key returns null.
		return (prefs == null) ? "" : prefs.getString("KEY_ConnectIP", nullString);
	}

	public String getConnectIp2()
	{
		return (prefs == null) ? "" : prefs.getString("KEY_ConnectIP2", nullString);
	}
	
	public int getConnectPort()
	{
		// Without preferences this returns 0; an unset key returns -1.
		return (prefs == null) ? 0 : prefs.getInt("KEY_ConnectPort", -1);
	}
	
	public int getConnectPort2()
	{
		return (prefs == null) ? 0 : prefs.getInt("KEY_ConnectPort2", -1);
	}
	
	public void setConnectIp(String ip)
	{
		if (prefs == null) return;
		// commit writes synchronously, and its success result is discarded.
		prefs.edit().putString("KEY_ConnectIP", ip).commit();
	}	
	
	public void setConnectIp2(String ip)
	{
		if (prefs == null) return;
		prefs.edit().putString("KEY_ConnectIP2", ip).commit();
	}
	
	public void setConnectPort(int port)
	{
		if (prefs == null) return;
		prefs.edit().putInt("KEY_ConnectPort", port).commit();
	}	
	
	public void setConnectPort2(int port)
	{
		if (prefs == null) return;
		prefs.edit().putInt("KEY_ConnectPort2", port).commit();
	}

	
};
