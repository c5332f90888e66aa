/*
 * A single shared instance wraps one MessageRequester client, sends account, quote, subscription
 * and push-token requests through it, and passes its responses on to registered BrokerListeners.
 * getInstance builds the instance and client once. Each request method builds the client on demand
 * if it is missing. The client reports back only through the static callback, which updates
 * AppSettings (guid, send dates) and the loggedIn flag, then calls every non-null listener while
 * holding lock. All state is static apart from notifyListener, so every caller shares the client,
 * context, login flag and listener list.
 */
package com.garvario.securities.mBroker;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import util.log.Logger;

import app.account.AppSettings;
import common.web.ServiceUrls;

import app.device.DeviceInfo;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.concurrent.CopyOnWriteArrayList;

import melreRen.tools.message.MessageListener;
import melreRen.tools.message.MessageRequester;
import melreRen.tools.message.MessageUtils;
import melreRen.tools.session.response.account.AccountInfo;
import melreRen.tools.session.response.account.AccountInfoWithGuid;
import melreRen.tools.net.response.chat.ChatList;
import melreRen.tools.session.response.indexed.IndexedInfo;
import melreRen.tools.session.response.list.ResponseList;
import melreRen.tools.net.response.quote.QuoteResponse;
import melreRen.tools.net.response.trade.TradeResponse;
import melreRen.ui.component.NotifyItem;

public class BrokerManager {
    private static BrokerManager instance;
    private static MessageRequester apiClient;
    /**
     * Monitor for getInstance and for each callback handler that calls listeners, so only one such
     * handler runs at a time and a listener that blocks holds up the others.
     */
    private static byte[] lock = new byte[1];
    /**
     * Written by the token callbacks and by setLoggedIn; isLoggedIn returns it.
     */
    private static Boolean loggedIn = false;
    /**
     * Copy-on-write, so callback loops iterate over a snapshot and addListener or removeListener
     * on another thread cannot make them fail with ConcurrentModificationException.
     */
    private static CopyOnWriteArrayList<BrokerListener> listeners = new CopyOnWriteArrayList<>();

    private NotifyListener notifyListener = null;

    /**
     * Holds the application context rather than an Activity, so this static field does not keep a
     * screen alive; the first getInstance or initClient call sets it.
     */
    private static Context context;

    public interface BrokerListener {
        void onLoginStateChanged();

        void onErrorMessage(String message);

        void onServerError(String code, String message);

        void onActionChanged(int code);

        void onMessage(String code, String message);

        void onQuote(ChatList result);

        void onNotifyReceived(int uniqueId, String errorCode, String errorMsg);

        void onDataUpdated();// notify that mBroker data is updated

        void onReset3();
    }

    public interface NotifyListener {
        void onNotify(NotifyItem item);
    }

    /**
     * Passed to MessageRequester.getInstance in initClient, so every response comes in through
     * these handlers; the empty handlers drop their results.
     */
    public static MessageListener callback = new MessageListener() {
        @Override
        public void onGeneralError(String code, String msg) {
        }

        @Override
        public void onValidByAdapterSuccess(AccountInfoWithGuid accountInfoWithGuid) {
            synchronized (lock) {
                String guid = accountInfoWithGuid.guid;
                // A null guid leaves the stored guid unchanged instead of clearing it.
                if (null != guid)
                    AppSettings.getInstance2(context).setGuid(guid);
                for (BrokerListener l : listeners) {
                    if (l != null) {
                        l.onDataUpdated();
                    }
                }
            }
        }

        @Override
        public void onValidByAdapterError(String errorCode, String errorMsg) {
            synchronized (lock) {
                Logger.error("RDLog", "ErrorCode :" + errorCode + " ErrorMsg:" + errorMsg);
                for (BrokerListener l : listeners) {
                    if (l != null) {
                        l.onErrorMessage(errorMsg);
                    }
                }
            }
        }

        @Override
        public void onAdapterResult(ResponseList response) {
        }

        @Override
        public void onValidResult(TradeResponse details) {
        }

        @Override
        public void onUpdateTokenSuccess(AccountInfo accountInfo) {
            synchronized (lock) {
                // Set before listeners run, so a listener that calls isLoggedIn sees the new
                // state.
                loggedIn = Boolean.TRUE;
                Logger.info("RDLog", "updateTokenY success");
                for (BrokerListener l : listeners) {
                    if (l != null) {
                        l.onLoginStateChanged();
                    }
                }
            }
        }

        @Override
        public void onUpdateTokenError(String errorCode, String errorMsg) {
            synchronized (lock) {
                loggedIn = Boolean.FALSE;
                // The toast needs a context and shows only for a non-empty message; listeners are
                // notified either way.
                if (null != context)
                    if (!TextUtils.isEmpty(errorMsg))
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();

                Logger.error("RDLog", "ErrorCode :" + errorCode + " ErrorMsg:" + errorMsg);
                for (BrokerListener l : listeners) {
                    if (l != null) {
                        l.onLoginStateChanged();
                    }
                }
            }
        }

        @Override
        public void onDeleteResult(QuoteResponse details) {
        }

        @Override
        public void onSendMessageSuccess(IndexedInfo indexedInfo) {
            synchronized (lock) {
                int uniqueId = indexedInfo.getUniqueId();
                // The send date is stored before listeners are told, so a listener that reads
                // AppSettings sees the new date.
                updateSendMsgDate(uniqueId);
                for (BrokerListener l : listeners) {
                    if (l != null) {
                        l.onActionChanged(uniqueId);
                    }
                }
            }
        }

        // Ids 5000 and 5001 share one date setter and 5002 uses another; any other id stores
        // nothing.
        private void updateSendMsgDate(int uniqueId) {
            switch (uniqueId) {
                case 5000:
                case 5001: {
                    AppSettings.getInstance2(context).setSendMsgDateAlert(MessageUtils.getTodayMillisGmt8());
                }
                break;
                case 5002: {
                    AppSettings.getInstance2(context).setSendMsgDateNews(MessageUtils.getTodayMillisGmt8());
                }
                break;
            }
        }

        @Override
        public void onSendMessageError(IndexedInfo indexedInfo) {
            synchronized (lock) {
                for (BrokerListener l : listeners) {
                    if (l != null) {
                        l.onNotifyReceived(indexedInfo.getUniqueId(), indexedInfo.getErrCode(), indexedInfo.getErrMsg());
                    }
                }
                // Logged after listeners have run, still inside the lock.
                Logger.error("RDLog", "ErrorCode :" + indexedInfo.getErrCode() + " ErrorMsg:" + indexedInfo.getErrMsg());
            }
        }

        @Override
        public void onNoticeError(String errorCode, String errorMsg) {
            // Logged before the lock is taken, so the log entry is not held up by a slow handler
            // elsewhere.
            Logger.error("RDLog", "ErrorCode :" + errorCode + " ErrorMsg:" + errorMsg);
            synchronized (lock) {
                for (BrokerListener l : listeners) {
                    if (l != null) {
                        l.onServerError(errorCode, errorMsg);
                    }
                }
            }
        }

        @Override
        public void onGetMessageSuccess(ChatList response) {
            synchronized (lock) {
                for (BrokerListener l : listeners) {
                    if (l != null) {
                        l.onQuote(response);
                    }
                }
            }
        }

        @Override
        public void onGetMessageError(String errorCode, String errorStr) {
            synchronized (lock) {
                for (BrokerListener l : listeners) {
                    if (l != null) {
                        l.onMessage(errorCode, errorStr);
                    }
                }
            }
        }

        @Override
        public void onSessionExpired() {
            // The guid is cleared outside the lock and before any listener receives onReset3.
            AppSettings.getInstance2(context).setGuid("");
            synchronized (lock) {
                for (BrokerListener l : listeners) {
                    if (l != null) {
                        l.onReset3();
                    }
                }
            }
        }
    };


    /**
     * Only the first call creates the instance and initializes the client; a later call with a
     * different context does not replace the stored application context.
     */
    public static BrokerManager getInstance(Context context) {
        synchronized (lock) {
            if (null == instance) {
                instance = new BrokerManager();
                initClient(context);
            }
            if (null == BrokerManager.context)
                BrokerManager.context = context.getApplicationContext();
            return instance;
        }
    }


    /**
     * The requester is created once with the static callback and the application context. init
     * runs only while the client reports it is not initialized, using the server URL for the
     * stored server type plus the app id and version from resources.
     */
    private static void initClient(Context context) {
        if (null == BrokerManager.context)
            BrokerManager.context = context.getApplicationContext();

        if (null == apiClient) {
            apiClient = MessageRequester.getInstance(BrokerManager.context, callback, AppSettings.getInstance2(BrokerManager.context), 2);
        }
        if (!apiClient.isInitialized()) {
            apiClient.init(ServiceUrls.getServerUrl(AppSettings.getInstance2(context).getServerType()), context.getString(R.string.mbroker_string_server_app_id), context.getString(R.string.mbroker_app_version_name));
        }
    }

    /**
     * Returns the shared static flag, so every reference gives the same answer.
     */
    public Boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Static, so callers need no instance. The token comes from the synchronous getToken and can
     * be null if none has been generated yet.
     */
    public static void sendAccountInfo(Context context) {
        if (null == apiClient) {
            initClient(context);
        }
        String firebaseToken = FirebaseInstanceId.getInstance().getToken();
        apiClient.getMessage(getAccountKey(context), firebaseToken, "0");
    }

    /**
     * Sends only an action code with the account key; whatever comes back reaches the static
     * callback.
     */
    private void sendRequest(Context context, int action) {
        if (null == apiClient) {
            initClient(context);
        }
        apiClient.sendMessageOnly(action, getAccountKey(context));
    }

    public void requestFirstQuote(Context context) {
        sendRequest(context, 5000);
    }

    public void requestSubscription(Context context) {
        sendRequest(context, 5002);
    }

    /**
     * The key uses the stored user id, with formatAccountKey supplying a fallback when none is
     * stored.
     */
    private static String getAccountKey(Context context) {
        String userId = AppSettings.getInstance2(context).getUserId();
        return formatAccountKey(context, userId);
    }

    /**
     * Only a null id is replaced, so an empty stored id gives "F88801_". Example: id "abc" gives
     * "F88801_abc", and a null id in guest mode gives "F88801_NA".
     */
    public static String formatAccountKey(Context context, String userId) {
        if (null == userId) {
            if (!AppSettings.getInstance2(context).isGuestMode()) {
                userId = DeviceInfo.getAndroidId(context);
            } else {
                userId = "NA";
            }
        }
        return String.format("%s_%s", "F88801", userId);
    }

    public void onResume(Context context) {
    }

    public NotifyListener getNotifyListener() {
        return notifyListener;
    }

    /**
     * The success listener is scoped to the activity, so it is removed when the activity stops.
     * The token is then sent with the static application context, not with the activity.
     */
    public void fetchPushToken(Activity activity) {
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(activity, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String firebaseToken = instanceIdResult.getToken();
                sendPushToken(context, firebaseToken);
            }
        });
    }

    /**
     * Only forwards the token; loggedIn changes only in the callback's token handlers.
     */
    public void sendPushToken(Context context, String firebaseToken) {
        if (null == apiClient) {
            initClient(context);
        }
        apiClient.updateToken(firebaseToken);
    }

    /**
     * Sends the account key together with the push token.
     */
    public void sendPushRegistration(Context context, String firebaseToken) {
        if (null == apiClient) {
            initClient(context);
        }
        String key = getAccountKey(context);
        apiClient.validByAdapter(key, firebaseToken);
    }


    /**
     * Writes the shared static flag outside lock.
     */
    public void setLoggedIn(Boolean loggedIn) {
        BrokerManager.loggedIn = loggedIn;
    }

    /**
     * Synchronized on this instance, not on lock; the check and the add run together, so a
     * listener cannot be added twice and is never called twice for one event.
     */
    public synchronized void addListener(BrokerListener listener) {
        if (true == listeners.contains(listener)){
            return;
        }
        listeners.add(listener);
    }

    public void setNotifyListener(NotifyListener listener) {
        this.notifyListener = listener;
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    public synchronized void removeListener(BrokerListener listener) {
        if (true == listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
