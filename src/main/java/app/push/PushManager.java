/*
 * A process-wide singleton that listens to BrokerManager events and decides when to send alert and
 * news conditions to the server. Its state is shared across callbacks: the static received flags
 * record that 5000 or 5002 actions arrived, started is set by onDataUpdated, registered by
 * registerListener, and unregisterPush clears those last two. handleConditionResponse builds Range
 * objects from the server's and the local times. When a Range reports isOrdered, the server's
 * items are applied locally, and shouldSend decides whether a request goes out. The conditions
 * come from an optional ConditionProvider.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.midero.aBkManager.dataobj.SymbolObj;

import app.account.AppSettings;

import util.log.Logger;

import com.garvario.securities.mBroker.BrokerManager;

import melreRen.tools.message.MessageUtils;
import melreRen.tools.net.response.chat.ChatList;
import melreRen.tools.range.Range;

import app.info.alert.PriceAlert;

import java.util.ArrayList;

import telbeVik.format.UserPushService.ConditionPushRequest;
import telbeVik.format.UserPushService.ConditionPushResponse;
import telbeVik.format.UserPushService.ConditionPushResultBase;
import telbeVik.format.UserPushService.UserPushServiceReqEnumType_Garvario;

public class PushManager implements BrokerManager.BrokerListener
{
    private static PushManager instance = null;
    private boolean started = false;
    private boolean registered = false;
    /**
     * Static, so they outlive any single instance; this class only ever sets them to true.
     */
    private static boolean newsReceivedFlag = false;
    private static boolean alertReceivedFlag = false;
    private ConditionProvider conditionProvider = null;
    private Range alertQuote = null;
    private Range newsQuote = null;
    private ConditionPushRequest conditions = null;
    private Context context = null;
    private BrokerManager pushService = null;
    public interface ConditionProvider {
        ConditionPushRequest getConditions();
        ConditionPushRequest getDefaultConditions();
    }
    /**
     * Keeps the application context, so the singleton holds no activity; the broker is looked up
     * with the context as passed.
     */
    public PushManager(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        this.pushService = BrokerManager.getInstance(context);
    }
    /**
     * Only the first call's context is used; later calls return the same instance and ignore
     * theirs.
     */
    public static PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }
    /**
     * Sends when the Range is reversed. Otherwise it sends only if the last send is older than a
     * week and at least one condition exists, so an old date with 0 conditions returns false.
     */
    private boolean shouldSend(Range quote, long date, int size) {
        if (true == quote.isReversed()) {
            return true;
        }
        if (true == MessageUtils.isOlderThanAWeek(date)) {
            if (size > 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Nothing is sent until handleConditionResponse has set alertQuote. A send is a
     * requestFirstQuote call to the broker.
     */
    private boolean sendAlertIfNeeded() {
        long date = AppSettings.getInstance2(this.context).getSendMsgDateAlert();
        ArrayList<PriceAlert> alerts = AppSettings.getInstance2(this.context).getSettings().getAlertList().getItems();
        int size = 0;
        if (alerts != null) {
            size = alerts.size();
        }
        Logger.info("RDLog", "alert[lLastSendMsgDate]" + date + "[iConditionCont]" + size);
        if (this.alertQuote == null) {
            return false;
        }
        if (true == shouldSend(this.alertQuote, date, size)) {
            Logger.info("RDLog", "alert[SendMsg]");
            BrokerManager.getInstance(this.context).requestFirstQuote(this.context);
            return true;
        }
        return false;
    }
    /**
     * Works like sendAlertIfNeeded for news symbols, but sends through requestSubscription.
     */
    private boolean sendNewsIfNeeded() {
        long date = AppSettings.getInstance2(this.context).getSendMsgDateNews();
        ArrayList<SymbolObj> news = AppSettings.getInstance2(this.context).getMainConfig().getNewsSymbols();
        int size = 0;
        if (news != null) {
            size = news.size();
        }
        Logger.info("RDLog", "news[lLastSendMsgDate]" + date + "[iConditionCont]" + size);
        if (this.newsQuote == null) {
            return false;
        }
        if (true == shouldSend(this.newsQuote, date, size)) {
            Logger.info("RDLog", "news[SendMsg]");
            BrokerManager.getInstance(this.context).requestSubscription(this.context);
            return true;
        }
        return false;
    }
    /**
     * Pulls current conditions only after a 5000 or 5002 action has been recorded; without a
     * provider it still returns true but leaves conditions as they are.
     */
    private boolean loadConditions() {
        if (false == (newsReceivedFlag || alertReceivedFlag)) {
            return false;
        }
        if (this.conditionProvider != null) {
            this.conditions = this.conditionProvider.getConditions();
        }
        return true;
    }
    /**
     * With a provider, conditions become its defaults. Without one, this only registers as a
     * broker listener.
     */
    private void fetchConditions() {
        if (this.conditionProvider != null) {
            this.conditions = this.conditionProvider.getDefaultConditions();
        }
        else {
            registerListener();
        }
    }
    /**
     * Once registered, handleConditionResponse returns at once until unregisterPush clears the
     * flag.
     */
    private void registerListener() {
        this.pushService.addListener(this);
        this.registered = true;
    }
    @Override
    public void onActionChanged(int notifyAction) {
        if (5000 == notifyAction) {
            alertReceivedFlag = true;
            if (true == sendNewsIfNeeded()) {
                return;
            }
        }
        else if (5002 == notifyAction) {
            newsReceivedFlag = true;
        }
        else {
            return;
        }
        loadConditions();
        registerListener();
    }
    @Override
    public void onQuote(ChatList chat) {
    }
    @Override
    public void onLoginStateChanged() {
    }
    @Override
    public void onMessage(String message, String json) {
    }
    @Override
    public void onErrorMessage(String errorMessage) {
        if (this.context != null && !TextUtils.isEmpty(errorMessage)) {
            Toast.makeText(this.context, (CharSequence)errorMessage, Toast.LENGTH_SHORT).show();
        }
        // Conditions are fetched again after every error, whether or not a toast was shown.
        fetchConditions();
    }
    @Override
    public void onServerError(String errorType, String message) {
    }
    public void handleConditionResponse(ConditionPushResultBase response) {
        if (true == this.registered) {
            return;
        }
        // Only responses that follow a ConditionSetting request are handled; anything else leaves
        // the state unchanged.
        if (this.conditions == null || UserPushServiceReqEnumType_Garvario.ConditionSetting != this.conditions.fcodeType) {
            return;
        }
        if (true == this.started && response != null) {
            if (!response.isReady()) {
                // The local times come back from the files in compact form and are paired with the
                // server's times in each Range.
                String alertTime = DateConverter.readSettingByType(this.context, 5000);
                String newsTime = DateConverter.readSettingByType(this.context, 5002);
                ConditionPushResponse conditionResponse = (ConditionPushResponse)response;
                this.alertQuote = new Range("alert.data", conditionResponse.alertTime, alertTime);
                this.newsQuote = new Range("news.data", conditionResponse.newsTime, newsTime);
                if (true == this.alertQuote.isOrdered()) {
                    PushConditionMapper.updateAlertConditions(this.context, conditionResponse.alertItems, conditionResponse.alertTime);
                }
                if (true == this.newsQuote.isOrdered()) {
                    PushConditionMapper.updateNewsConditions(this.context, conditionResponse.newsItems, conditionResponse.newsTime);
                }
                // At most one request goes out per response, and alerts are tried before news.
                if (true == sendAlertIfNeeded()) {
                    return;
                }
                if (true == sendNewsIfNeeded()) {
                    return;
                }
                loadConditions();
            }
        }
        // Every path that passes the first two checks ends by registering, so later responses are
        // ignored until unregisterPush.
        registerListener();
    }
    @Override
    public void onNotifyReceived(int notifyAction, String title, String body)
    {
        if (5000 == notifyAction) {
            if (true == sendNewsIfNeeded()) {
                return;
            }
        }
        else if (5002 != notifyAction) {
            return;
        }
        loadConditions();
        registerListener();
    }
    @Override
    public void onDataUpdated() {
        started = true;
        fetchConditions();
    }
    @Override
    public void onReset3() {
    }
    public void setConditionProvider(ConditionProvider provider) {
        this.conditionProvider = provider;
    }
    /**
     * Detaches from the broker and resets both flags. Registration is sent only for a non-empty
     * token; LoginPresenter calls this with each new token after login.
     */
    public void unregisterPush(String token) {
        this.pushService.removeListener(this);
        this.registered = false;
        this.started = false;
        if (!TextUtils.isEmpty(token)) {
            this.pushService.sendPushRegistration(this.context, token);
        }
    }
}
