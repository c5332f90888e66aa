/*
 * Runs as an Application base class that registers one receiver for two SSO broadcast actions:
 * requests from partner apps and responses to this app's own requests. For a request,
 * handleRequest checks the timestamp and the trust token through NativeUtil. It then broadcasts a
 * response carrying either the stored info or an error code. For a response, the receiver decodes
 * the info, splits it into a 10-character id and the remaining password, and reports the outcome
 * to both this subclass's onResult and the static SSOManager.callback. appContext is set only in
 * onCreate, and SSOManager reads it statically, so onCreate must run before any SSOManager call.
 */
package com.mivenix.sso;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.mivenix.sso.callback.SSOCallback;
import com.mivenix.sso.exception.SSOException;
import com.mivenix.sso.util.CodecUtil;
import com.mivenix.sso.util.FileUtil;
import com.mivenix.sso.util.NativeUtil;
import com.mivenix.sso.util.TimeUtil;

public abstract class SSOApplication extends Application implements
		SSOCallback {
	static final String TAG = SSOApplication.class.getCanonicalName();

	public static int retryCount = 10;
	
	private SSOReceiver receiver;

	/**
	 * Null until onCreate runs. SSOManager uses it for every context it needs.
	 */
	private static Context appContext;

	public static Context getAppContext(){
		return appContext;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the receivers are registered, because handleRequest reads appContext when it
		// redirects a response to this app.
		appContext = SSOApplication.this.getApplicationContext();
		receiver = new SSOReceiver();
		// Partner apps send the request, so it is open to other apps. The response this app acts on
		// is the one its own handleRequest sends to itself, so no other app may send it.
		IntentFilter filter = new IntentFilter("com.mivenix.sso.request");
		ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
		ContextCompat.registerReceiver(this, receiver, new IntentFilter("com.mivenix.sso.response"),
				ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	private class SSOReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The two filters registered in onCreate admit only these two actions, so there is no
			// default branch.
			switch (action) {
			case "com.mivenix.sso.request":
				handleRequest(context, intent);
				break;
			case "com.mivenix.sso.response":
				String hash = intent.getStringExtra("com.mivenix.sso.info");
				// Defaults to -1 when the extra is absent, and only positive codes count as
				// errors. A response without an error extra therefore goes on to decoding.
				int errorCode = intent.getIntExtra("com.mivenix.sso.error", -1);
				
				NativeUtil na = new NativeUtil();
				// A result of 0 from isValid means lib permission is denied. It is checked before
				// the error code, so this error wins even when the response also carried an error
				// code.
				if(na.isValid(context)==0){
					SSOApplication.this.onResult(null, null, new SSOException(SSOException.ERROR_CODE_LIB_PERMISSION));
					if (SSOManager.callback != null){
						SSOManager.callback.onResult(null, null, new SSOException(SSOException.ERROR_CODE_LIB_PERMISSION));
					}
				} else if (errorCode > 0){
					SSOApplication.this.onResult(null, null, new SSOException(errorCode));
					if (SSOManager.callback != null){
						SSOManager.callback.onResult(null, null, new SSOException(errorCode));
					}
				} else {
					try {
						hash = CodecUtil.decode(hash);
						// Only decoded strings of 16 or more characters are desalted. Shorter
						// strings are split as they are.
						if (!TextUtils.isEmpty(hash) && hash.length() >= 16){
							hash = na.desalt(context, hash);
						}
						// Splits at index 10 because checkParams requires an id of exactly 10
						// characters and saveToken stores id + pwd with no separator. For example,
						// "A123456789secret" gives id "A123456789" and pwd "secret". A null or
						// shorter string makes substring throw, which the catch below reports.
						String id = hash.substring(0, 10);
						String pwd = hash.substring(10, hash.length());

						SSOApplication.this.onResult(id, pwd, null);
						if (SSOManager.callback != null){
							SSOManager.callback.onResult(id, pwd, null);
						}
					} catch (Exception e) {
						// The String constructor leaves the error code at -1, so getMessage falls
						// back to this text.
						SSOApplication.this.onResult(null, null, new SSOException(e.getMessage()));
						if (SSOManager.callback != null){
							SSOManager.callback.onResult(null, null, new SSOException(e.getMessage()));
						}
					}
				}
				
				break;
			}
		}

		/**
		 * Builds and sends exactly one response per request: the stored info, or an error code for
		 * an expired timestamp, an untrusted token or missing data.
		 */
		private void handleRequest(Context context, Intent intent) {
			String token = intent.getStringExtra("com.mivenix.sso.token");
			String source = intent.getStringExtra("com.mivenix.sso.source");
			String timestamp = intent.getStringExtra("com.mivenix.sso.timestamp");
			
			NativeUtil na = new NativeUtil();
			// Only a result of 1 counts as trusted. Any other value leads to
			// ERROR_CODE_TRUST_TOKEN_FAIL.
			int tokenfile = na.isTrustToken(context, token, timestamp);
			boolean isAYPP = tokenfile == 1;
			
			Intent respIntent = new Intent();
			// By default the reply goes to the package named in the request's source extra.
			respIntent.setPackage(source);
			respIntent.setAction("com.mivenix.sso.response");
			
			SSOException ex = null;
			// Expiry is checked first, so an old timestamp reports a timeout even when the token
			// is trusted.
			if (TimeUtil.isTimestampExpired(timestamp)){
				ex = new SSOException(SSOException.ERROR_CODE_TRUST_TOKEN_TIMEOUT);
				Log.w(TAG, ex.getMessage());
				respIntent.putExtra("com.mivenix.sso.error",
						SSOException.ERROR_CODE_TRUST_TOKEN_TIMEOUT);
			} else if (isAYPP) {
				String hash = intent.getStringExtra("com.mivenix.sso.info");
				// When the request already carries info, the response is sent to this app itself
				// and handled by its own response branch. Otherwise the locally stored info is
				// read and sent back to the requester.
				if (!TextUtils.isEmpty(hash)){
					respIntent.setPackage(appContext.getPackageName());
				} else {
					hash = FileUtil.readInfo(context);
				}
				
				if (!TextUtils.isEmpty(hash)){
					respIntent.putExtra("com.mivenix.sso.info", hash);
				} else {
					ex = new SSOException(
							SSOException.ERROR_CODE_REMOTE_DATA_UNAVAILIABLE);
					Log.w(TAG, ex.getMessage());
					respIntent.putExtra("com.mivenix.sso.error",SSOException.ERROR_CODE_REMOTE_DATA_UNAVAILIABLE);
				}
			} else {
				ex = new SSOException(SSOException.ERROR_CODE_TRUST_TOKEN_FAIL);
				Log.w(TAG, ex.getMessage());
				respIntent.putExtra("com.mivenix.sso.error",SSOException.ERROR_CODE_TRUST_TOKEN_FAIL);
			}
			try {
				// A failed send is only printed, and the requester then receives no reply.
				context.sendBroadcast(respIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
