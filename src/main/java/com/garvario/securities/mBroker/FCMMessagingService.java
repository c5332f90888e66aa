/*
 * Receives Firebase data messages and push-token refreshes for the app. onMessageReceived logs the
 * payload, turns it into a notify item through decodeMessage and parseExtraData, and builds a
 * launch intent with buildIntent, whose target depends on the broker login state and the item's
 * notify type. When the broker is not logged in or has no notify listener, it posts a
 * high-importance system notification whose id cycles through a serial number kept in AppSettings;
 * otherwise the item goes directly to the listener. onNewToken unregisters the new token from
 * PushManager and re-registers it with the current user id through TokenRegistrar.
 */
package com.garvario.securities.mBroker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.account.AppSettings;
import app.push.PushManager;

import util.log.Logger;

import garvario.ui.component.NotifyItem_Garvario;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import melreRen.tools.message.MessageUtils;
import melreRen.ui.component.NotifyItemAlert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns data messages into a NotifyItem_Garvario. If not logged in, or no notify listener is
 * registered, it posts a system notification. Otherwise it hands the item straight to the live
 * listener.
 */
public class FCMMessagingService extends FirebaseMessagingService {

    /**
     * Every decoded item starts with this title; parseExtraData replaces it only when it sets
     * notify type 7 or 8.
     */
    private String defaultTitle = "推播訊息";
    /**
     * Reloaded from the stored serial number on each system notification, so the value left here
     * after one message does not decide the next id.
     */
    private int  notificationId = 0;

    @Override
    public void onDeletedMessages() {
        Logger.debug("RDLog", "onDeletedMessages");
    }

    @Override
    public void onSendError(String messageId, Exception exception) {
        Logger.debug("RDLog", "The message , " + messageId + " is sending , but thing is wrong:");
        Logger.exception("RDLog", exception);
    }

    @Override
    public void onMessageSent(String messageId) {
        Logger.debug("RDLog", "The message is sent " + messageId);
    }

    /**
     * The registration is removed from PushManager before the same token is registered again, with
     * the user id read from AppSettings at this moment; TokenRegistrar looks up the advertising id
     * on a background task before posting.
     */
    @Override
    public void onNewToken(String token) {
        Logger.debug("RDLog", "Token: " + token);

        PushManager.getInstance(this).unregisterPush(token);
        TokenRegistrar.registerToken(this, token, AppSettings.getInstance2(this).getUserId());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (null != remoteMessage) {
            Map<String, String> data = remoteMessage.getData();
            Logger.debug("RDLog", "This message is from " + remoteMessage.getFrom() + " ,and to " + remoteMessage.getTo());
            for (String key : data.keySet()) {
                {
                    String value = data.get(key);
                    Logger.debug("RDLog", "Key is " + key + " ,and Value is " + value);
                }
            }

            // A null item means the payload had neither a Custom nor an ext key and no non-empty
            // body or alert, so nothing is shown.
            NotifyItem_Garvario item = decodeMessage(data);
            if (null == item) {
                Logger.debug("RDLog", "DecodeExtraData return null");
                return;
            }

            Intent intent = buildIntent(this, item);
            // Equivalent to not logged in or no listener registered: in either case the message
            // must surface as a system notification, because no onNotify receiver exists.
            if (false == BrokerManager.getInstance(this).isLoggedIn() ||
                    BrokerManager.getInstance(this).isLoggedIn() && BrokerManager.getInstance(this).getNotifyListener() == null) { // App not Alive

                Context oAppContext = getApplicationContext();
                if (null == oAppContext) {
                    Logger.error("RDLOG", "Acme oAppContext NULL");
                    return;
                }

                // The stored serial number serves as both the notification id and the
                // PendingIntent request code, so a message reusing an id replaces the earlier
                // notification and, through FLAG_UPDATE_CURRENT, updates that pending intent's
                // extras instead of creating a second one.
                notificationId = AppSettings.getInstance2(this).getGcmSerialNumber();
                PendingIntent pendingIntent = PendingIntent.getActivity(oAppContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // setDefaults(-1) is DEFAULT_ALL, which turns on the default sound, vibration and
                // lights; the channel id is left null here and filled in below on Android O and
                // later.
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this,(String) null)
                                .setAutoCancel(true)
                                .setContentTitle(getResources().getString(R.string.mbroker_app_name))
                                .setContentText(item.m_strContent)
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.mbroker_app_icon))
                                .setSmallIcon(getNotificationIcon())
                                .setDefaults(-1);

                // Notification channels are required from Android O on
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String channelId = "channel_push";
                    CharSequence channelName = "訊息";
                    // Creating a channel that already exists does not reset the user's settings
                    // for it, so running this on every message keeps a single channel_push
                    // channel.
                    NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                    mChannel.setDescription(getResources().getString(R.string.mbroker_app_name));
                    mChannel.enableLights(true);
                    mChannel.enableVibration(true);
                    mNotificationManager.createNotificationChannel(mChannel);
                    mBuilder.setChannelId(channelId);
                }


                // Big-text style lets long content expand in the shade instead of being cut to one
                // line, with the app name as the expanded title.
                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                bigText.bigText(item.m_strContent);
                bigText.setBigContentTitle(getResources().getString(R.string.mbroker_app_name));
                mBuilder.setStyle(bigText);

                mBuilder.setContentIntent(pendingIntent);
                Notification notification = mBuilder.build();
                mNotificationManager.notify(notificationId, notification);
                // Worked cycle: a stored 3 posts id 3 and stores 4; a stored 5 posts id 5 and
                // stores 1. Starting from 1 the ids run 1 to 5 and wrap, so at most five of these
                // notifications stay visible and the sixth replaces the first.
                if (notificationId >= 5) {
                    AppSettings.getInstance2(this).setGcmSerialNumber(1);
                } else {
                    notificationId++;
                    AppSettings.getInstance2(this).setGcmSerialNumber(notificationId);
                }
            } else { // App Alive
                Logger.info("RDTest", "[GCMIntentService][onMessage]Acme AppisAlive == true");
                if (BrokerManager.getInstance(this).getNotifyListener() != null) {

                    BrokerManager.getInstance(this).getNotifyListener().onNotify(item);
                }
            }
        } else {
            Logger.debug("RDLog", "ReomteMessage is null!!!");
        }
    }

    /**
     * Content comes from body, falling back to alert; extra fields come from Custom, which wins
     * over ext, so a payload holding both is parsed only as Custom.
     */
    private NotifyItem_Garvario decodeMessage(Map<String, String> data) {
        NotifyItem_Garvario item = new NotifyItem_Garvario();
        item.m_strTitle = defaultTitle;

        String message;
        if (true == data.containsKey("body")) {
            message = data.get("body");
        } else if (true == data.containsKey("alert")) {
            message = data.get("alert");
        } else {
            message = "";
        }

        // Parses as (true == isEmpty(message)) == false, which holds only for a non-empty message,
        // so an empty text leaves the item's content unchanged.
        if (true == TextUtils.isEmpty(message) == false) {
            item.m_strContent = message;
        }

        if (true == data.containsKey("Custom")) {
            String strCustomData = data.get("Custom");
            // The item returned by the parser replaces the local one, so the title and content set
            // above survive only if the parser keeps them.
            NotifyParser parser = new NotifyParser(strCustomData, item);
            item = parser.getNotifyItem();

        } else if (true == data.containsKey("ext")) {
            String strExt = data.get("ext");
            parseExtraData(strExt, item);

        } else {
            Logger.debug("RDLog", "there is not key contains");
            // With no extra payload the item is still shown if it carries text; only an empty
            // message is dropped.
            if (true == TextUtils.isEmpty(message)) {
                item = null;
            }
        }

        return item;
    }

    private void parseExtraData(String strExtData, NotifyItem_Garvario item) {
        // Payloads embed UD as a quoted JSON string; the two replacements unquote it, so
        // {"UD":"{"cmd":"X"}"} becomes {"UD":{"cmd":"X"}}, and optString then returns the nested
        // object's JSON text for the second parse.
        strExtData = strExtData.replaceAll("\"\\{\"", "{\"");
        strExtData = strExtData.replaceAll("\"\\}\"", "\"}");

        item.m_strExt = strExtData;

        try {
            if (false == TextUtils.isEmpty(strExtData)) {
                JSONObject jsonObjExt = new JSONObject(strExtData);
                String strUD = jsonObjExt.optString("UD", "");

                if (false == TextUtils.isEmpty(strUD)) {
                    JSONObject jsonUD = new JSONObject(strUD);
                    String strCmd = jsonUD.optString("cmd", "");

                    // Only these two cmd values change the type and title; any other cmd, a
                    // missing UD or malformed JSON leaves type and defaultTitle as they were, and
                    // parse errors are only logged.
                    if (true == strCmd.equals(MessageUtils.CODE_OK)) {
                        item.m_nNotifyType = 7;
                        item.m_strTitle = "價量警示通知";
                    } else if (true == strCmd.equals(MessageUtils.CODE_FAIL)) {
                        item.m_nNotifyType = 8;
                        item.m_strTitle = "推播新聞";
                    }
                }
            }
        } catch (JSONException e) {
            Logger.exception("RDLog", e);
        }
    }

    private int getNotificationIcon() {
        return R.drawable.mbroker_app_notification;
    }

    /**
     * Returns null only when Class.forName throws, since every path that succeeds assigns
     * targetExect.
     */
    private Intent buildIntent(Context appContext, NotifyItem_Garvario item) {
        Intent intent = new Intent();
        Class<?> targetExect = null;
        Bundle oBundle = new Bundle();

        try {
            // When not logged in, the first intent is replaced by a launcher intent for this
            // package's own entry activity; if the package has no launcher activity in the list,
            // the generic MAIN/LAUNCHER intent without a component is used.
            if (false == BrokerManager.getInstance(appContext).isLoggedIn()) {
                targetExect = Class.forName(garvario.activity.GCM.GCMStartActivity.class.getName());
                intent.setClass(appContext, targetExect);

                Intent fIntent = new Intent(Intent.ACTION_MAIN, null);
                fIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                fIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                // Bring up the app's own launcher activity
                List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(fIntent, 0);
                for (ResolveInfo info : resolveInfoList) {
                    if (info.activityInfo.packageName.equalsIgnoreCase("com.garvario.securities.mBroker")) {
                        fIntent = new Intent(Intent.ACTION_MAIN);
                        fIntent.setComponent(new ComponentName("com.garvario.securities.mBroker", info.activityInfo.name));
                        fIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        fIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    }
                }

                // targetExect keeps the class set above, which lets the null check below pass, and
                // the item extras are attached to this launcher intent.
                intent = fIntent;
            } else {
                // Types 30 and 31 open the symbol screens only when the item's symbol is valid and
                // the main activity otherwise; types 37 to 39 open order screens at the item's
                // page; type 7 rebuilds the item as NotifyItemAlert to read its symbol and alert
                // count; unknown types open the main activity.
                switch (item.m_nNotifyType) {
                    case 8: {
                        targetExect = Class.forName(garvario.activity.AlertNews.AlertNewsStoryActivity.class.getName());
                        intent.setClass(appContext, targetExect);
                    }
                    break;
                    case 30: {
                        if (item.isSymbolVaild()) {
                            targetExect = Class.forName(garvario.activity.StockOverview.StockOverviewActivity.class.getName());
                            intent.putExtra("推播目標頁籤", item.m_iPagePosition);
                            intent.putExtra("啟始進入點", 9);
                            intent.putExtra("當前商品ServiceID", (int) item.m_SymbolObj.getServiceId());
                            intent.putExtra("當前商品SymbolID", item.m_SymbolObj.getSymbolId());
                        } else {
                            targetExect = Class.forName(garvario.activity.Main.MainActivity.class.getName());
                        }
                    }
                    break;
                    case 31: {
                        if (item.isSymbolVaild()) {
                            targetExect = Class.forName(garvario.activity.Ta.TaActivity.class.getName());
                            intent.putExtra("推播目標頁籤", item.m_iPagePosition);

                            intent.putExtra("ServiceID", item.m_SymbolObj.getServiceId());
                            intent.putExtra("SymbolID", item.m_SymbolObj.getSymbolId());
                            intent.putExtra("SymbolName", item.m_SymbolObj.getSymbolName());
                        } else {
                            targetExect = Class.forName(garvario.activity.Main.MainActivity.class.getName());
                        }
                    }
                    break;
                    case 24: {
                        targetExect = Class.forName(garvario.activity.GCM.GCMAfterMarketActivity.class.getName());
                        intent.putExtra("推播目標頁籤", item.m_iPagePosition);
                    }
                    break;
                    case 22:{
                        targetExect = Class.forName(garvario.activity.MsgCenter.MsgCenterActivity.class.getName());
                        intent.putExtra("NotifyItem", item);
                    }
                    break;
                    case 39: {
                        targetExect = Class.forName(garvario.activity.OrderRequest.SBHOrderRequestActivity.class.getName());
                        int pageIndex = item.m_iPagePosition;
                        intent.putExtra("啟始顯示頁", pageIndex);
                        break;
                    }
                    case 38:
                    {
                        targetExect = Class.forName(garvario.activity.OrderRequest.FuturesOrderRequestActivity.class.getName());
                        int pageIndex = item.m_iPagePosition;
                        intent.putExtra("啟始顯示頁", pageIndex);
                        break;
                    }

                    case 37:
                    {
                        targetExect = Class.forName(garvario.activity.OrderRequest.StockOrderRequestActivity.class.getName());
                        int pageIndex = item.m_iPagePosition;
                        intent.putExtra("啟始顯示頁", pageIndex);
                        break;
                    }

                    case 7:{
                        NotifyItemAlert Alertitem = new NotifyItemAlert(item);
                        targetExect = Class.forName(garvario.activity.StockOverview.StockOverviewActivity.class.getName());
                        intent.putExtra("啟始進入點", 12);
                        intent.putExtra("當前商品ServiceID", (int)Alertitem.m_SymbolObj.getServiceId());
                        intent.putExtra("當前商品SymbolID", Alertitem.m_SymbolObj.getSymbolId());
                        intent.putExtra("價量警示次數", Alertitem.m_iAlertCount);
                    }break;
                    default: {
                        targetExect = Class.forName(garvario.activity.Main.MainActivity.class.getName());
                    }
                }
                intent.setClass(appContext, targetExect);
            }
        } catch (ClassNotFoundException cnfe) {
            Logger.exception("RDLog", cnfe);
        }

        if (null == targetExect) {
            return null;
        }

        // Every target receives the item under NotifyItem plus the login flag as AppRunning; for
        // type 22 this overwrites the same key set in the switch with the same item.
        oBundle.putSerializable("NotifyItem", item);
        intent.putExtras(oBundle);
        intent.putExtra("AppRunning", BrokerManager.getInstance(appContext).isLoggedIn());

        return intent;
    }
}
