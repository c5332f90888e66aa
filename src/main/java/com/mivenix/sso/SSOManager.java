/*
 * Sends a user's id and password to another installed app and manages the token stored for that
 * purpose. saveToken validates the pair and stores id + pwd through FileUtil. It also writes a
 * trust file under .mivenix on external storage holding the encoded timestamp and package name.
 * clearToken clears both. openApp validates, starts the target's launcher activity, then
 * broadcasts a request with source, timestamp, trust token and encoded info; when the target
 * process was not yet running, LaunchTask polls for it first. Every method takes its context from
 * SSOApplication.getAppContext, and the answer arrives through SSOApplication's receiver.
 */
package com.mivenix.sso;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.mivenix.sso.callback.SSOCallback;
import com.mivenix.sso.exception.SSOException;
import com.mivenix.sso.util.CodecUtil;
import com.mivenix.sso.util.FileUtil;
import com.mivenix.sso.util.NativeUtil;
import com.mivenix.sso.util.TimeUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class SSOManager {
	static final String TAG = "com.mivenix.sso.a";
	static SSOManager instance;
	
	/**
	 * Receives each response result in addition to the Application's own onResult. It may stay
	 * null.
	 */
	public static SSOCallback callback;
	/**
	 * When true, checkParams enforces the test-version expiry, and SSOException messages gain a
	 * test prefix.
	 */
	public static boolean debugMode;

	/**
	 * Created on the first call. openApp is an instance method, so callers reach it through here.
	 */
	public static SSOManager getInstance() {
		if (instance == null){
			instance = new SSOManager();
		}
		return instance;
	}
	
	/**
	 * Compares process names to the package name exactly, so a process named with a suffix after
	 * the package name does not count.
	 */
	private static boolean isProcessRunning(String packagename) {
		ActivityManager am = (ActivityManager) SSOApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> procinfo = am.getRunningAppProcesses();
		for (int i = 0; i < procinfo.size(); i++) {
			if (procinfo.get(i).processName.equals(packagename)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Passes null to FileUtil.writeInfo and deletes the trust file. The directory is created if
	 * missing, and the result of the delete is ignored.
	 */
	public static void clearToken() throws SSOException {
		Context context = SSOApplication.getAppContext();
		FileUtil.writeInfo(context, null);
		File fromFile = Environment.getExternalStorageDirectory();
		File sdcard = new File(fromFile.getAbsolutePath() + File.separator + ".mivenix");
		if (!sdcard.isDirectory()) {
			sdcard.mkdir();
		}
		File trustFile = new File(sdcard, "_a_b_c");
		trustFile.delete();
	}

	/**
	 * Checks the test version expiry, the context, the id (length 10) and
	 * password (length 6 to 10) format, and the lib permission.
	 * 
	 * @param id
	 * @param pwd
	 */
	private static void checkParams(String id, String pwd) throws SSOException {
		Context context = SSOApplication.getAppContext();
		if (SSOManager.debugMode	){
			if (TimeUtil.isExpired("2015/08/01 00:00:00", 3)){
				throw new SSOException(SSOException.ERROR_CODE_TEST_VERSION_EXPIRED);
			}
		}
		if (context == null)
			throw new SSOException(SSOException.ERROR_CODE_CONTEXT);
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(pwd)){
			throw new SSOException(SSOException.ERROR_CODE_DATA_EMPTY);
		}
		// Exactly 10 characters, because the receiving side splits id + pwd at index 10.
		if (id.length() != 10){
			throw new SSOException(SSOException.ERROR_CODE_DATA_LENGTH_ID);
		}
		if (pwd.length() < 6 || pwd.length() > 10){
			throw new SSOException(SSOException.ERROR_CODE_DATA_LENGTH_PWD);
		}
		if (id.contains(",") || pwd.contains(",")){
			throw new SSOException(SSOException.ERROR_CODE_DATA_FORMAT);
		}
		
		// context != null.
		NativeUtil na = new NativeUtil();
		int banner = na.isValid(context);
		if (banner==0)
			throw new SSOException(SSOException.ERROR_CODE_LIB_PERMISSION);
	}

	/**
	 * checkParams runs first, so invalid input throws before anything is written.
	 */
	public static void saveToken(String id, String pwd) throws SSOException {
		final Context context = SSOApplication.getAppContext();
		checkParams(id, pwd);

		FileUtil.writeInfo(context, id + pwd);

		File fromFile = Environment.getExternalStorageDirectory();
		File sdcard = new File(fromFile.getAbsolutePath() + File.separator	+ ".mivenix");
		if (!sdcard.isDirectory()) {
			sdcard.mkdir();
		}
		BufferedWriter writer = null;
		try {
			// Checked again after mkdir, because mkdir can fail silently. The failure then reports
			// ERROR_CODE_IO.
			if (!sdcard.isDirectory())
				throw new SSOException(SSOException.ERROR_CODE_IO);

			File trustFile = new File(sdcard, "_a_b_c");
			writer = new BufferedWriter(new FileWriter(trustFile));
			//記錄當下時間戳
			String line = TimeUtil.getTimestamp();
//			取當下的packagename，存到trust檔裡面，
			line += "," + context.getPackageName();
			
			String data = CodecUtil.encode(context, line);
			writer.write(data);
			writer.close();
		} catch (IOException e) {
			// The IOException is wrapped as a message-only exception with error code -1.
			throw new SSOException(e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 1. 判斷是否是trust app 2. 判斷packagename 是否為app
	 * 
	 * @param packagename
	 * @throws SSOException 
	 */
	public void openApp(String packagename, String id, String pwd)
			throws SSOException {
		Context context = SSOApplication.getAppContext();
		if (context == null)
			throw new SSOException(SSOException.ERROR_CODE_CONTEXT);
		

		checkParams(id, pwd);
		
		NativeUtil na = new NativeUtil();
		int banner = na.isValid(context);
		if (!SSOManager.debugMode && banner==0)
			throw new SSOException(SSOException.ERROR_CODE_LIB_PERMISSION);
		if (TextUtils.isEmpty(packagename))
			throw new SSOException(SSOException.ERROR_CODE_PACKAGENAME);
		
		boolean isInstall = FileUtil.isPackageInstalled(context, packagename);
		if (!isInstall){
			throw new SSOException(SSOException.ERROR_CODE_PACKAGE_NOT_EXIST);
		}
		
		// The info is encoded once here and passed unchanged to either send path below.
		String hash = FileUtil.encodeInfo(context, id	+ pwd);
		try {
			// Sampled before the activity is started, so it decides whether the request must wait
			// for the process to appear.
			boolean isrunning = isProcessRunning(packagename);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			intent.addFlags(65536);
			List<ResolveInfo> resolveinfoList = context.getPackageManager()
					.queryIntentActivities(intent, 0);
			for (ResolveInfo info : resolveinfoList) {
				// Matches without regard to case and launches only the first match. If nothing
				// matches, no activity is started but the request is still sent.
				if (info.activityInfo.packageName.equalsIgnoreCase(packagename)) {
					Intent launchIntent = new Intent(Intent.ACTION_MAIN);
					launchIntent.setComponent(new ComponentName(packagename,
							info.activityInfo.name));
						launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						Bundle bundle = new Bundle();
						// Adds an extra that the launched app can read to tell an SSO launch from
						// a normal one.
						bundle.putString("openType", "garvarioSSO");
						launchIntent.putExtras(bundle); 
						
						Log.i(TAG,"devuser: add openType");
						context.startActivity(launchIntent);

					break;
				}
			}
			// A process that was not running is polled for in the background before sending. A
			// running one gets the request at once.
			if (!isrunning){
				HashMap<String, String> mapdata = new HashMap<String, String>();
				mapdata.put("packagename", packagename);
				mapdata.put("info", hash);
				new LaunchTask().execute(mapdata);
			} else {
				sendRequest(packagename, hash, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SSOException(e.getMessage());
		}
	}

	/**
	 * The token is derived from the same timestamp sent alongside it, so the receiver's
	 * isTrustToken and expiry checks both apply to that one value. The source extra tells the
	 * receiver where to reply.
	 */
	private static void sendRequest(String packagename, String hash, boolean isrunning) {
		Context context = SSOApplication.getAppContext();
		Intent intent = new Intent();
		intent.setPackage(packagename);
		intent.setAction("com.mivenix.sso.request");

		NativeUtil na = new NativeUtil();
		intent.putExtra("com.mivenix.sso.source", context.getPackageName());
		String timestamp = TimeUtil.getTimestamp();
		intent.putExtra("com.mivenix.sso.timestamp", timestamp);
		intent.putExtra("com.mivenix.sso.token",na.getTrustToken(context, timestamp));

		intent.putExtra("com.mivenix.sso.info", hash);
		Log.i(TAG, "sendBroadcast start:" + packagename);
		context.sendBroadcast(intent);
	}
	
	// Waits for the target app's process to start, then sends the request.
	private class LaunchTask	extends
			AsyncTask<HashMap<String, String>, Integer, HashMap<String, String>> {
		/**
		 * At most 20 polls of 500 ms, so the wait lasts up to about 10 seconds.
		 */
		int retries = 0;
		@Override
		protected HashMap<String, String> doInBackground(
				HashMap<String, String>... params) {
			String packagename = params[0].get("packagename");
			while (!isProcessRunning(packagename) && retries < 20) {
				try {
					retries++;
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
			// Returns the parameters whether or not the process appeared, so the request is still
			// sent after the wait runs out.
			return params[0];
		}

		@Override
		protected void onPostExecute(final HashMap<String, String> _params) {
			super.onPostExecute(_params);
			// Runs on the main thread once polling ends and sends the request for the package
			// polled.
			sendRequest(_params.get("packagename"), _params.get("info"), false);
		}
	}
}
