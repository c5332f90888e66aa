/*
 * Application subclass that stores the result of the single-sign-on callback and tracks whether
 * any activity is visible. A counter of started activities switches the recycle timers of
 * BrokerSettings and AccountSettings on when it reaches zero and off when an activity starts
 * again. Each activity creation marks BrokerManager as logged in, and the push service reads that
 * flag to decide how to present messages.
 */
package com.garvario.securities.mBroker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import garvario.ui.component.NotifyItem_Garvario;

import com.mivenix.sso.SSOApplication;
import com.mivenix.sso.exception.SSOException;

import jaltaNo.AccountSettings;
import renvaTra.BrokerSettings;

public class GlobalApplication extends SSOApplication
{
    /**
     * Number of activities started but not yet stopped; zero means the app is in the background.
     */
    private int startedActivityCount;
    /**
     * Starts true because onCreate already switches the timers off, so the first onActivityStarted
     * has nothing to undo.
     */
    private boolean inForeground = true;
    private boolean openedFromNotification = false;
    private boolean ssoValid = true;
    private boolean ssoCallbackReceived = false;
    private String ssoUserId = "";
    private String ssoSessionId = "";
    private SSOException ssoException = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate and before classes from secondary dex
        // files are loaded.
        androidx.multidex.MultiDex.install(this);
    }

    public String getSsoUserId() {
        return ssoUserId;
    }

    public SSOException getSsoException() {
        return ssoException;
    }

    public String getSsoSessionId() {
        return ssoSessionId;
    }

    public boolean getOpenedFromNotification()
    {
        return openedFromNotification;
    }

    /**
     * True only for a bundle whose openType matches the SSO value on the last line; whenever
     * openType is present and extraData is not null, the parsed item is stored in the bundle under
     * NotifyItem, even if the result is false.
     */
    public boolean isSsoNotification(Bundle oBundle)
    {
        if(oBundle != null)
        {
            String openType = oBundle.getString("openType");
            if(openType == null)
            {
                return false;
            }

            String extraData = oBundle.getString("extraData");
            if(extraData != null)
            {
                NotifyParser oParser = new NotifyParser(extraData);
                NotifyItem_Garvario oItem = oParser.getNotifyItem();
                oBundle.putSerializable("NotifyItem", oItem);
            }

            return openType.equals("garvarioSSO");
        }
        return false;
    }

    public boolean isSsoCallbackReceived()
    {
        return ssoCallbackReceived;
    }

    public boolean isSsoValid()
    {
        return ssoValid;
    }

    public void setSsoValid(boolean valid)
    {
        ssoValid = valid;
    }

    /**
     * Sets ssoCallbackReceived on success and failure alike; an error clears both ids but leaves
     * ssoValid unchanged, and the stored exception is null after a success.
     */
    @Override
    public void onResult(String userId, String sessionId, SSOException error)
    {
        ssoCallbackReceived = true;
        if(error == null)
        {
            ssoUserId = userId;
            ssoSessionId = sessionId;
            ssoValid = true;
        } else
        {
            ssoUserId = "";
            ssoSessionId = "";
        }

        ssoException = error;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        BrokerSettings.getInstance(getBaseContext()).setStartRecycleTimer(false);
        AccountSettings.getInstance(getBaseContext()).setStartRecycleTimer(false);
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
        {

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle)
            {
                // Creating any activity counts as logged in, so from then on the push service
                // hands messages to the notify listener whenever one is registered.
                BrokerManager.getInstance(getBaseContext()).setLoggedIn(true);
            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {
            }

            @Override
            public void onActivityPaused(Activity activity)
            {
            }

            @Override
            public void onActivityResumed(Activity activity)
            {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
            {
            }

            @Override
            public void onActivityStarted(Activity activity)
            {
                if(!inForeground)
                {
                    inForeground = true;
                    BrokerSettings.getInstance(getBaseContext()).setStartRecycleTimer(false);
                    AccountSettings.getInstance(getBaseContext()).setStartRecycleTimer(false);
                }
                startedActivityCount++;
            }

            @Override
            public void onActivityStopped(Activity activity)
            {
                startedActivityCount--;
                // Example: A starts (1), B starts (2), A stops (1), B stops (0); only that last
                // stop marks the app as background and starts the recycle timers.
                if(startedActivityCount == 0)
                {
                    inForeground = false;
                    BrokerSettings.getInstance(getBaseContext()).setStartRecycleTimer(true);
                    AccountSettings.getInstance(getBaseContext()).setStartRecycleTimer(true);
                }
            }

        });
    }

	public void setOpenedFromNotification(boolean openedFromNotification) {
		this.openedFromNotification = openedFromNotification;
	}

    /**
     * Unlike the initial state, ssoValid becomes false, so it stays invalid until onResult
     * succeeds or setSsoValid is called.
     */
    public void resetSsoState()
    {
        ssoUserId = "";
        ssoSessionId = "";
        ssoValid = false;
        ssoException = null;
        ssoCallbackReceived = false;
    }
}
