package com.garvario.securities.mBroker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;

import garvario.activity.AppRun;
import garvario.activity.MsgCenter.MsgCenterActivity;

import localserver.PushTokenServer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push notifications (job 26): with the device's token registered at the message server, a push
 * that reaches FCMMessagingService while no screen is showing posts a notification, and its tap
 * opens the screen the push's type names (kind M: the message center). A token Firebase refreshes
 * is registered with the mobile center (TokenRegistrar, its local stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        run.start();
        run.login();
    }

    @After
    public void tearDown() {
        run.close();
    }

    @Test
    public void pushInBackgroundIsNotifiedAndItsTapOpensTheMessageCenter() {
        Application app = RuntimeEnvironment.getApplication();
        // the token Firebase hands to the app's success listener, which registers it at the message server
        BrokerManager.getInstance(app).sendPushToken(app, "fcm-token-1");
        for (int i = 0; i < 400 && !BrokerManager.getInstance(app).isLoggedIn(); i++) {
            AppRun.idle();
        }
        assertTrue(BrokerManager.getInstance(app).isLoggedIn());
        run.main.pause();

        FCMMessagingService service = Robolectric.buildService(FCMMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("0123456789@fcm.googleapis.com")
                .addData("body", "您有一則新的系統訊息").addData("Custom", "0,M").build());

        // beside the quote service's own ongoing notification
        Notification push = null;
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if ("您有一則新的系統訊息".equals(String.valueOf(shadowOf(n).getContentText()))) {
                push = n;
            }
        }
        assertNotNull(push);
        Intent tap = shadowOf(push.contentIntent).getSavedIntent();
        assertEquals(MsgCenterActivity.class.getName(), tap.getComponent().getClassName());
        Activity opened = run.start(tap);
        assertTrue(AppRun.texts(opened).toString(), AppRun.texts(opened).contains("推播訊息"));
        // its first tab's page comes from the broker's web host, here the local one
        String page = shadowOf((WebView) opened.findViewById(R.id.wv1)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(run.messages.getUrl() + "/"));
    }

    @Test
    public void refreshedTokenIsRegisteredWithTheMobileCenter() throws Exception {
        PushTokenServer center = new PushTokenServer(0);
        center.start();
        System.setProperty("broker.token.url", center.getUrl());
        try {
            Robolectric.buildService(FCMMessagingService.class).create().get().onNewToken("fcm-token-2");
            JSONObject registered = null;
            for (int i = 0; i < 400 && (registered = center.getRegistration(AppRun.ID)) == null; i++) {
                AppRun.idle();
            }
            assertNotNull("the new token did not reach the mobile center", registered);
            assertEquals("fcm-token-2", registered.getString("Token"));
            assertEquals("4", registered.getString("Device"));
        } finally {
            System.clearProperty("broker.token.url");
            center.stop();
        }
    }
}
