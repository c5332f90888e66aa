/*
 * Sends chat, system-message, token-refresh and adapter-validation requests as JSON posts and
 * passes each result to a MessageListener on the main thread. Each public request method builds
 * its body with the shared RequestBuilder and posts it to a URL that MessageUrls builds from the
 * configured domain. On reply or failure it posts a Message to the static main-thread Handler,
 * whose what-code marks the outcome; the Handler casts the object and calls the matching listener
 * method. init must run before any request, because it is the only place that sets the builder and
 * the domain. getMessage also keeps a running ChatList across pages.
 */
package melreRen.tools.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import app.info.BaseTheAppInfo;
import util.log.Logger;
import httpRequester.HttpRequestClient;
import melreRen.tools.net.request.RequestBuilder;
import melreRen.tools.net.response.ResponseBase;
import melreRen.tools.session.response.account.AccountInfo;
import melreRen.tools.session.response.account.AccountInfoFactory;
import melreRen.tools.session.response.account.AccountInfoParser;
import melreRen.tools.session.response.account.AccountInfoWithGuid;
import melreRen.tools.net.response.chat.ChatList;
import melreRen.tools.net.response.chat.ChatParser;
import melreRen.tools.session.response.indexed.IndexedInfo;
import melreRen.tools.session.response.indexed.IndexedInfoFactory;
import melreRen.tools.session.response.list.ResponseList;
import melreRen.tools.net.response.quote.QuoteResponse;
import melreRen.tools.net.response.trade.TradeResponse;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MessageRequester
{
    /**
     * Monitor used only by getInstance; the request methods lock the instance itself instead.
     */
    private static byte[] lock = new byte[1];

    /**
     * Shared instance made by the first getInstance call; later calls return it and ignore their
     * arguments.
     */
    private static MessageRequester instance = null;

    /**
     * Set only by init; every request method dereferences it, so a request made before init throws
     * a NullPointerException.
     */
    private static RequestBuilder api = null;

    /**
     * Static, so each constructor call overwrites it for all instances; it is passed to the
     * system-message request builder.
     */
    private static int retryLimit = 2;

    private Context appContext = null;

    /**
     * Static because the static mainHandler reads it. The listener given to the most recent
     * constructor call receives every result, and while it is null results are dropped without
     * notice.
     */
    private static MessageListener listener;

    private BaseTheAppInfo userInfo = null;

    /**
     * Created by init, or lazily by postJson with 15000 ms timeouts; the response callbacks use it
     * to parse the reply body.
     */
    private HttpRequestClient httpRequester = null;

    /**
     * Base address for every URL; while it is null or empty, MessageUrls yields an empty URL.
     */
    private static String domain = null;

    private static boolean initialized = false;

    /**
     * Chat list that getMessage pages accumulate into; it is replaced when a fetch restarts with
     * refId "0".
     */
    private ChatList messageResult = null;

    /**
     * Keeps the application context instead of the given one, so a passed Activity is not held by
     * this long-lived object. Writing the static listener means a second construction redirects
     * callbacks away from the first instance's listener.
     */
    public MessageRequester(Context appContext,
                            MessageListener listener,
                            BaseTheAppInfo baseTheAppInfo,
                            int limit)
    {
        this.appContext = appContext.getApplicationContext();
        this.listener = listener;
        this.userInfo = baseTheAppInfo;
        this.retryLimit = limit;
    }

    public static MessageRequester getInstance(Context appContext,
                                               MessageListener listener,
                                               BaseTheAppInfo baseTheAppInfo,
                                               int limit)
    {
        synchronized (lock)
        {
            // Check and creation happen under the same lock, so concurrent first calls build only
            // one instance.
            if (instance == null)
            {
                instance = new MessageRequester(appContext, listener,baseTheAppInfo,limit);
            }

            return instance;
        }
    }


    /**
     * The post goes through the static HttpRequestClient.postJson. The instance made here is only
     * for parseJson in the callbacks, so it must exist before the reply arrives.
     */
    private void postJson(String urlPath, JSONObject json, Callback callback)
    {

        if (httpRequester == null)
        {
            httpRequester = new HttpRequestClient(15000, 15000);
        }

        HttpRequestClient.postJson(urlPath, json.toString(), callback);
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    /**
     * 取得訊息，若回覆仍有後續資料則以最新 id 繼續取得
     *
     * @param loginID
     * @param token
     * @param refId
     */
    public synchronized void getMessage(String loginID, String token, String refId)
    {
        // refId "0" starts a fresh fetch: an existing list is replaced so that earlier pages are
        // not merged into the new result. Any other refId continues the current list. A null refId
        // throws here.
        if(refId.equals("0") &&(null != this.messageResult))
        {
            this.messageResult = new ChatList();
        }
        if (this.messageResult == null)
        {
            this.messageResult = new ChatList();
        }

        // The callbacks below use this fetch's own list, which a later fresh fetch does not touch.
        final ChatList messageResult = this.messageResult;

        JSONObject json = api.buildChatRequest(loginID, token, refId);
        // A null request body ends the fetch at once with an error result that carries the current
        // list.
        if (json == null)
        {
            Logger.log("RDLog", "[ReqGetMsg] Request failed. loginID is " + loginID + " guid is " + (token != null ? "***" : "null"));
            mainHandler.obtainMessage(2005, this.messageResult).sendToTarget();
            return;
        }

        Logger.log("RDLog", "[ReqGetMsg] Request : loginID is " + loginID + " refId is " + refId);
        postJson(MessageUrls.buildGetMessageUrl(domain), json, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                Logger.logException("RDLog", e);

                // 取得 onFailed 結果
                mainHandler.obtainMessage(2005, ChatParser.createChatList(appContext)).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                JSONObject jsResult = httpRequester.parseJson(response);

                Logger.log("RDLog", "[ReqGetMsg][onResponse] jsResult:" + jsResult);
                // Parses into this fetch's list, so each page is added to the earlier ones.
                ChatParser.parseChatResponse(jsResult, messageResult, appContext);

                // After parsing, isEnabled is read as "more pages remain". In that case the next
                // page is requested from the latest chat id instead of reporting now.
                if (!messageResult.hasError())
                {
                    if(true == messageResult.isEnabled())
                    {
                        // Locking the requester serialises the staleness check with getMessage,
                        // which is synchronized on the same object. A restart therefore cannot
                        // swap the list between the check and the follow-up call.
                        synchronized (MessageRequester.this)
                        {
                            // A newer fetch has replaced this list, so this one stops here.
                            if (messageResult != MessageRequester.this.messageResult)
                            {
                                return;
                            }
                            // Example: the first page ends at id 57 with isEnabled true, so
                            // getMessage runs with "57". Because that is not "0", the same list is
                            // kept and page two is added to it. Only a page with isEnabled false
                            // posts 1005, carrying both pages.
                            String latestId = messageResult.getLatestChatId();
                            getMessage(loginID, token, latestId);
                        }
                        return ;
                    }

                    // Only the last page reaches the listener; intermediate pages produce no
                    // callback.
                    mainHandler.obtainMessage(1005, messageResult).sendToTarget();
                    return;
                }
                else
                {
                    Logger.log("RDLog", "[ReqGetMsg] requestData fail. errorcode is:" + messageResult.getErrCode() +
                            " errormsg is" + messageResult.getErrMsg());
                }

                // A parse error reports the accumulated list, so its error code and message reach
                // onGetMessageError.
                mainHandler.obtainMessage(2005, messageResult).sendToTarget();
            }
        });
    }

    /**
     * Sends a system message of the given request type. Success posts 1002; each failure path
     * posts 2002 with an IndexedInfo, either the parsed one or a default built for reqType, so the
     * listener still learns which type failed.
     */
    public synchronized void sendMessageOnly(int reqType, String loginID)
    {
        // retryLimit is the value from the most recent constructor call.
        JSONObject json = api.buildSystemMessageRequest(reqType, appContext, userInfo, loginID, retryLimit);
        if (json == null)
        {
            Logger.log("RDLog", "[ReqSendMsgOnly] Request failed. loginID is " + loginID + " reqtype is " + reqType);
            mainHandler.obtainMessage(2002, IndexedInfoFactory.createDefault(reqType, appContext)).sendToTarget();
            return;
        }

        Logger.log("RDLog", "[ReqSendMsgOnly] Request :" + json.toString());

        postJson(MessageUrls.buildSendMessageUrl(domain), json, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                Logger.logException("RDLog", e);
                mainHandler.obtainMessage(2002, IndexedInfoFactory.createDefault(reqType, appContext)).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                JSONObject jsResult = httpRequester.parseJson(response);

                Logger.log("RDLog", "[ReqSendMsgOnly][onResponse] jsResult:" + jsResult);
                // The result must be an IndexedInfo, because the 1002 and 2002 handler cases cast
                // to it.
                ResponseBase result = IndexedInfoFactory.parseIndexed(jsResult, reqType, appContext);
                if (!result.hasError())
                {
                    mainHandler.obtainMessage(1002, result).sendToTarget();
                    return;
                }
                else
                {
                    Logger.log("RDLog", "[ReqSendMsgOnly] requestData fail. errorcode is:" + result.getErrCode() + " errormsg is" + result.getErrMsg());
                }
                mainHandler.obtainMessage(2002, result).sendToTarget();
            }
        });
    }

    /**
     * Token-only refresh: the same request as updateTokenWithLoginId, with a null login id.
     */
    public synchronized void updateToken(String token)
    {
        updateTokenWithLoginId(token, null);
    }

    /**
     * Results go out as 1000 or 2000 with an AccountInfo; in the failure log the token is masked
     * and only its null-ness is shown.
     */
    public synchronized void updateTokenWithLoginId(String token, String loginID)
    {
        JSONObject json = api.buildTokenLoginRequest(appContext, userInfo, loginID, token);
        if (json == null)
        {
            Logger.log("RDLog", "[ReqUpdateTokenY] Requext failed & token is " + (token != null ? "***" : "null"));
            mainHandler.obtainMessage(2000, AccountInfoFactory.createDefault(appContext)).sendToTarget();
            return;
        }

        Logger.log("RDLog", "[ReqUpdateTokenY] Request sent");

        postJson(MessageUrls.buildUpdateTokenYUrl(domain), json, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                Logger.logException("RDLog", e);
                mainHandler.obtainMessage(2000, AccountInfoFactory.createDefault(appContext)).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                JSONObject jsResult = httpRequester.parseJson(response);
                Logger.log("RDLog", "[ReqUpdateTokenY][onResponse] jsResult:" + jsResult);

                // The 1000 and 2000 handler cases cast to AccountInfo, so AccountInfoFactory
                // results must be of that type.
                ResponseBase result = AccountInfoFactory.parseAccount(jsResult, appContext);
                if (!result.hasError())
                {
                    mainHandler.obtainMessage(1000, result).sendToTarget();
                    return;
                }
                else
                {
                    Logger.log("RDLog", "[ReqUpdateTokenY] requestData fail. errorcode is:" + result.getErrCode() + " errormsg is" + result.getErrMsg());
                }
                mainHandler.obtainMessage(2000, result).sendToTarget();
            }
        });
    }

    /**
     * Posts a password-login request. Success posts 1004 and failures post 2004; both carry an
     * AccountInfoParser result that the handler casts to AccountInfoWithGuid.
     */
    public synchronized void validByAdapter(String loginID, String token)
    {
        JSONObject json = api.buildPasswordLoginRequest(appContext, userInfo, loginID, token);
        if (json == null)
        {
            Logger.log("RDLog", "[ReqValidByAdapter] Requext failed. loginID is " + loginID + " token is " + (token != null ? "***" : "null"));
            mainHandler.obtainMessage(2004, AccountInfoParser.createDefault(appContext)).sendToTarget();
            return;
        }

        Logger.log("RDLog", "[ReqValidByAdapter] Request : loginID is " + loginID);

        postJson(MessageUrls.buildValidByAdapterUrl(domain), json, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                Logger.logException("RDLog", e);

                // 取得 onFailed 結果
                mainHandler.obtainMessage(2004, AccountInfoParser.createDefault(appContext)).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                JSONObject jsResult = httpRequester.parseJson(response);
                Logger.log("RDLog", "[ReqValidByAdapter][onResponse] jsResult:" + jsResult);

                ResponseBase result = AccountInfoParser.parseAccount(jsResult, appContext);
                if (!result.hasError())
                {
                    mainHandler.obtainMessage(1004, result).sendToTarget();
                    return;
                }
                else
                {
                    Logger.log("RDLog", "[ReqValidByAdapter] requestData fail. errorcode is:" + result.getErrCode() + " errormsg is" + result.getErrMsg());
                }
                mainHandler.obtainMessage(2004, result).sendToTarget();
            }
        });
    }


    /**
     * Runs on the main looper, so every listener call happens on the UI thread, whichever thread
     * delivered the HTTP callback. Codes starting with 1 carry a success result and codes starting
     * with 2 carry an error. 1003 (session expired) carries no object.
     */
    @SuppressLint("HandlerLeak")
    private static Handler mainHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message message)
        {
            // Each case casts message.obj to the type its sender posts; codes that match no case
            // are ignored.
            switch (message.what)
            {
                case 1003:
                {
                    if (listener != null)
                    {
                        listener.onSessionExpired();
                    }
                    break;
                }

                case 1000:
                {
                    AccountInfo result = (AccountInfo) message.obj;
                    if (listener != null)
                    {
                        listener.onUpdateTokenSuccess(result);
                    }
                    break;
                }

                case 2000:
                {
                    AccountInfo result = (AccountInfo) message.obj;
                    if (listener != null)
                    {
                        listener.onUpdateTokenError(result.getErrCode(), result.getErrMsg());
                    }
                    break;
                }

                case 1004:
                {
                    AccountInfoWithGuid result = (AccountInfoWithGuid) message.obj;
                    if (listener != null)
                    {
                        listener.onValidByAdapterSuccess(result);
                    }
                    break;
                }

                case 2004:
                {
                    AccountInfoWithGuid result = (AccountInfoWithGuid) message.obj;
                    if (listener != null)
                    {
                        listener.onValidByAdapterError(result.getErrCode(), result.getErrMsg());
                    }
                    break;
                }

                case 1005:
                {
                    ChatList result = (ChatList) message.obj;
                    if (listener != null)
                    {
                        listener.onGetMessageSuccess(result);
                    }
                    break;
                }

                case 2005:
                {
                    ChatList result = (ChatList) message.obj;
                    if (listener != null)
                    {
                        listener.onGetMessageError(result.getErrCode(), result.getErrMsg());
                    }
                    break;
                }

                case 1002:
                {
                    IndexedInfo result = (IndexedInfo) message.obj;
                    if (listener != null)
                    {
                        listener.onSendMessageSuccess(result);
                    }
                    break;
                }

                case 2002:
                {
                    IndexedInfo result = (IndexedInfo) message.obj;
                    if (listener != null)
                    {
                        listener.onSendMessageError(result);
                    }
                    break;
                }

                case 1006:
                {
                    TradeResponse result = (TradeResponse) message.obj;
                    if (listener != null)
                    {
                        listener.onValidResult(result);
                    }
                    break;
                }

                // 2007 routes a ResponseList to onGeneralError, pairing with 1007, which delivers
                // the same type to onAdapterResult.
                case 2007:
                {
                    ResponseList result = (ResponseList) message.obj;
                    if (listener != null)
                    {
                        listener.onGeneralError(result.getErrCode(), result.getErrMsg());

                    }
                    break;
                }

                case 1007:
                {
                    ResponseList result = (ResponseList) message.obj;
                    if (listener != null)
                    {
                        listener.onAdapterResult(result);
                    }
                    break;
                }

                // Cast only to ResponseBase, so any result subtype can carry a notice error.
                case 2003:
                {
                    ResponseBase result = (ResponseBase) message.obj;
                    if (listener != null)
                    {
                        listener.onNoticeError(result.getErrCode(), result.getErrMsg());
                    }
                    break;
                }

                case 1008:
                {
                    QuoteResponse result = (QuoteResponse) message.obj;
                    if (listener != null)
                    {
                        listener.onDeleteResult(result);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Must run before any request: sets the static builder and domain used by all instances, and
     * replaces the HTTP client with one from the no-argument constructor.
     */
    public void init(String parcDomain, String tiid, String ti_appversion)
    {
        api = RequestBuilder.getInstance(tiid, ti_appversion);
        domain = parcDomain;
        this.httpRequester = new HttpRequestClient();
        // initialized is static, so once any instance is initialised, isInitialized reports true
        // for all of them.
        this.initialized = true;
        Logger.log("RDLog" ,"[URL Domain] :" + domain);
    }
}
