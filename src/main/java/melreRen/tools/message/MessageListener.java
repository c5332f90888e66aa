package melreRen.tools.message;

import melreRen.tools.session.response.account.AccountInfo;
import melreRen.tools.session.response.account.AccountInfoWithGuid;
import melreRen.tools.net.response.chat.ChatList;
import melreRen.tools.session.response.indexed.IndexedInfo;
import melreRen.tools.session.response.list.ResponseList;
import melreRen.tools.net.response.quote.QuoteResponse;
import melreRen.tools.net.response.trade.TradeResponse;

/**
 * Callbacks for the results MessageRequester posts. It calls them through its main-looper Handler,
 * so they run on the main thread.
 */
public interface MessageListener
{
    /**
     * Session 失敗
     */
    public void onSessionExpired();

    /**
     * 更新 access token 成功
     *
     * @param result
     */
    public void onUpdateTokenSuccess(AccountInfo result);

    /**
     * 更新 access token 失敗
     *
     * @param code
     * @param msg
     */
    public void onUpdateTokenError(String code, String msg);

    /**
     * Adapter 認證成功
     *
     * @param result
     */
    public void onValidByAdapterSuccess(AccountInfoWithGuid result);

    /**
     * Adapter 認證失敗
     *
     * @param code
     * @param msg
     */
    public void onValidByAdapterError(String code, String msg);

    /**
     * 取得訊息成功
     *
     * @param result
     */
    public void onGetMessageSuccess(ChatList result);

    /**
     * 取得訊息失敗
     *
     * @param code
     * @param msg
     */
    public void onGetMessageError(String code, String msg);

    /**
     * 傳訊成功
     *
     * @param result
     */
    public void onSendMessageSuccess(IndexedInfo result);

    /**
     * 傳訊失敗
     *
     * @param result
     */
    public void onSendMessageError(IndexedInfo result);

    /**
     * 驗證結果
     *
     * @param result
     */
    public void onValidResult(TradeResponse result);

    /**
     * Adapter 結果
     *
     * @param result
     */
    public void onAdapterResult(ResponseList result);

    /**
     * 公告錯誤
     *
     * @param code
     * @param msg
     */
    public void onNoticeError(String code, String msg);

    /**
     * 一般性錯誤訊息
     *
     * @param code
     * @param msg
     */
    public void onGeneralError(String code, String msg);

    /**
     * Called for handler message 1008 with the QuoteResponse as posted.
     */
    public void onDeleteResult(QuoteResponse result);
}
