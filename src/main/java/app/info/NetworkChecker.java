/*
 * Checks on a background thread whether storage and networking are usable and reports the outcome
 * through the handler given to init. init stores the context and handler, then starts a worker
 * that first makes sure a Wi-Fi MAC address is readable and then runs the checks. Storage is
 * tested before the network, and the first failure sends its own message, 6022 for storage or 6023
 * for network, and stops; 6021 is sent only when both pass. Messages are sent from the worker
 * thread and delivered on the handler's own thread.
 */
package app.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;

import util.log.Logger;

public class NetworkChecker
{
	private Context context = null;
	/**
	 * Static, so every instance reports to the handler passed to the most recent init.
	 */
	private static Handler handler = null;
	
	private boolean checkEnvironment ()
	{
		if (false == checkStorage())
			return false;
		
		if (false == checkNetwork())
			return false;
		
		return true;
	}
	
	// Without a MAC address, Wi-Fi is switched on for up to 5 seconds and off again before the check.
	private void ensureWifi ()
	{
		// Runs off the caller's thread because the Wi-Fi wait below can sleep for several seconds.
		new Thread(new Runnable() {
			
			@Override
			public void run()
			{
				String macAddr;
				WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo winfo = wm.getConnectionInfo();
				macAddr = winfo.getMacAddress();
				
				if (macAddr == null)
				{
					long startTime = System.currentTimeMillis();
					wm.setWifiEnabled(true);
					// Polls every 100 ms and gives up after 5000 ms, so about 50 polls at most
					// before Wi-Fi is switched off again whether or not it came up.
					while(wm.getWifiState() != WifiManager.WIFI_STATE_ENABLED)
					{
						try{Thread.sleep(100);}catch (InterruptedException e){Logger.logException("RDLog:", e);};
						if(System.currentTimeMillis() - startTime > 5 * 1000)
							break;
					}
					wm.setWifiEnabled(false);
					
				}
				// Runs in both branches, so the checks always follow the Wi-Fi step.
				runCheck();
			}
		}).start();

	}
	
	private boolean checkNetwork ()
	{
	    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);   
	        
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();   
	    
	    // A null active network and an unavailable one are reported with the same message.
	    if (null == activeNetInfo)
	    {
	    	handler.sendEmptyMessage(6023);
	    	return false;
	    }
	    
	    if (false == activeNetInfo.isAvailable())
	    {
	    	handler.sendEmptyMessage(6023);
	    	return false;
	    }
	    return true;
	}

	private boolean checkStorage ()
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		}

    	handler.sendEmptyMessage(6022);
    	return false;
	}

	private void runCheck ()
	{
		if (false == checkEnvironment())
			return;
		
		handler.sendEmptyMessage(6021);
	}
	
	/**
	 * Must be called before anything else, since the worker and all checks use the context and
	 * handler set here.
	 */
	public void init(Context context, Handler handler)
	{
		this.context = context;
		NetworkChecker.handler = handler;
		
		ensureWifi ();
	}
}
