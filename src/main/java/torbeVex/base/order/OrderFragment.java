/*
 * Connects an order screen built on a plain Fragment to an order service through a binder that the
 * subclass supplies. The first onStart creates the binder through createPresenter and attaches
 * this fragment, as the OrderCallbacks target, together with a private listener. That listener is
 * the only code in this class that assigns orderService, and it drives the onOrderBound and
 * onOrderUnbound hooks. onResume hands the host activity to the binder's onRelease and onPause
 * hands it to disconnect, so both need the binder from onStart. Each event callback defined here
 * has an empty body, so subclasses override only what they use.
 */
package torbeVex.base.order;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import jaltaNo.OrderApi;
import jaltaNo.OrderCallbacks;
import jaltaNo.OrderServiceBinder;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep3ResponseBase;
import telbeVik.format.UserPasswordCenter.UnlockResponseBase;

public abstract class OrderFragment extends Fragment implements OrderCallbacks {

    /**
     * Holds the session from onSessionAcquired. It is null before the first one and again after
     * onServiceReady, so code running outside the bound period must check it.
     */
    protected OrderApi orderService;

    // Tracks the order session handed out by the service binder
    private OrderServiceBinder.OrderServiceListener orderListener = new OrderServiceBinder.OrderServiceListener() {
        // The assignment comes before onOrderBound. A repeated acquisition overwrites the previous
        // session with no onOrderUnbound call in between.
        @Override
        public void onSessionAcquired(OrderApi api) {
            orderService = api;
            onOrderBound();
        }

        // If no session was ever acquired, onOrderUnbound still runs here, and it sees
        // orderService as null.
        @Override
        public void onServiceReady() {
            onOrderUnbound();
            orderService = null;
        }
    };

    /**
     * This is called at most once per instance, from the first onStart. The result must not be null,
     * because attach is invoked on it straight away.
     */
    protected abstract OrderServiceBinder createPresenter();

    /**
     * Invoked each time the listener receives a session, with orderService already pointing at it.
     */
    protected abstract void onOrderBound();

    /**
     * Invoked from onServiceReady while orderService still holds the previous session.
     */
    protected abstract void onOrderUnbound();

    /**
     * Separate overload from onLogin(LoginResponseBase); a subclass handling both must override
     * both.
     */
    @Override
    public void onLogin() {}

    @Override
    public void onInfo(telbeVik.action.info.InfoResult response) {}

    @Override
    public void onLoginSuccess() {}

    /**
     * Elements arrive typed as Object, as they do for onListUpdate and onListRefresh, so overrides
     * must cast each element after checking its class.
     */
    @Override
    public void onListLoaded(ArrayList<Object> list) {}

    @Override
    public void onSBBankBalance(telbeVik.format.SBBankBalance.BankBalanceResponseBase response) {}

    @Override
    public void onLogout() {}

    @Override
    public void onDisconnectAck() {}

    @Override
    public void onSessionClosed() {}

    @Override
    public void onConnected() {}

    @Override
    public void onDisconnected() {}

    @Override
    public void onListUpdate(ArrayList<Object> list) {}

    @Override
    public void onReconnect() {}

    @Override
    public void onSBHTransaction(telbeVik.format.SBHTransaction.TransactionResultBase response) {}

    @Override
    public void onRetryAttempt() {}

    @Override
    public void onRequestFailed() {}

    @Override
    public void onSessionExpired() {}

    @Override
    public void onUnrealized(telbeVik.format.SUnrealized.SUnrealizedResponseBase response) {}

    @Override
    public void onSRealized(telbeVik.format.SRealized.SolmeFenResultBase response) {}

    @Override
    public void onSync() {}

    @Override
    public void onDataStale() {}

    /**
     * Same StockDetailResult parameter as onStockDetail, but a distinct callback; overriding only
     * one misses events sent to the other.
     */
    @Override
    public void onStockInfo(telbeVik.format.StockBasicInfomation.StockDetailResult response) {}

    @Override
    public void onLogin(telbeVik.d.login.LoginResponseBase response) {}

    @Override
    public void onFTransaction(telbeVik.format.FTransaction.TransactionResultBase response) {}

    @Override
    public void onFWithdrawal(telbeVik.format.FWithdrawal.WithdrawalResBase response) {}

    @Override
    public void onNetworkChanged() {}

    @Override
    public void onSTransaction(telbeVik.format.STransaction.TransactionResult response) {}

    @Override
    public void onKick() {}

    @Override
    public void onProfile(telbeVik.action.profile.ProfileResult response) {}

    @Override
    public void onSAccountBalance(telbeVik.format.SAccountBalance.AccountBalanceResultBase response) {}

    /**
     * Receives OpenPositionErrorBase; onFOpenPositionDetail receives OpenPositionDisconnectBase
     * instead.
     */
    @Override
    public void onFOpenPosition(telbeVik.format.FOpenPosition.OpenPositionErrorBase response) {}

    /**
     * Parameter is SUnrealizedByteResponseBase, which differs from the SUnrealizedResponseBase
     * given to onUnrealized.
     */
    @Override
    public void onUnrealizedDetail(telbeVik.format.SUnrealized.SUnrealizedByteResponseBase response) {}

    @Override
    public void onFOrder(telbeVik.format.FOrder.OrderFormatBase response) {}

    @Override
    public void onSDelivery(telbeVik.format.SDelivery.DeliveryResultBase response) {}

    @Override
    public void onSettled() {}

    /**
     * The three disconnect-related callbacks, this one, onDisconnectResponse and onDisconnect,
     * each take their own parameter type and are overridden independently.
     */
    @Override
    public void onDisconnectDetail(telbeVik.action.disconnect.DisconnectDetail response) {}

    @Override
    public void onIdle() {}

    @Override
    public void onBusy() {}

    @Override
    public void onAuthFailed() {}

    @Override
    public void onPushFOrder(telbeVik.format.PushFOrder.PushFOrderResBase response) {}

    @Override
    public void onFCommodity(telbeVik.format.FCommodity.CommodityResponseBase response) {}

    @Override
    public void onHeartbeatLost() {}

    @Override
    public void onSessionReady() {}

    @Override
    public void onStatusChanged() {}

    @Override
    public void onFOpenPositionDetail(telbeVik.format.FOpenPosition.OpenPositionDisconnectBase response) {}

    @Override
    public void onNotify() {}

    @Override
    public void onQuit() {}

    @Override
    public void onSBHOrder(telbeVik.format.SBHOrder.HistoryOrderResult response) {}

    @Override
    public void onPushMessage(telbeVik.format.UserPushService.SwitchPushResultBase response) {}

    @Override
    public void onReload() {}

    @Override
    public void onMessage(telbeVik.action.message.MessageResult response) {}

    @Override
    public void onCloudPortfolioItem(telbeVik.format.UserCloudPortfolio.CloudPortfolioUpdateResBase response) {}

    @Override
    public void onRestart() {}

    @Override
    public void onUpdate() {}

    @Override
    public void onWarning() {}

    @Override
    public void onAlert() {}

    @Override
    public void onEmergency() {}

    @Override
    public void onRefresh() {}

    /**
     * onStockBasicInfo and onStockInfoUpdate both carry StockBasicInfoResult; each is delivered on
     * its own.
     */
    @Override
    public void onStockBasicInfo(telbeVik.format.StockBasicInfomation.StockBasicInfoResult response) {}

    @Override
    public void onClear() {}

    @Override
    public void onPushSBOrder(telbeVik.format.PushSBOrder.PushSBOrderResBase response) {}

    @Override
    public void onSubscribeList(telbeVik.format.SubScribeList.SubScribeListResponseBase response) {}

    @Override
    public void onFeed(telbeVik.action.feed.FeedResult response) {}

    @Override
    public void onFlush() {}

    @Override
    public void onSBRealized(telbeVik.format.SBRealized.GainsResultBase response) {}

    @Override
    public void onPushSOrder(telbeVik.format.PushSOrder.PushSOrderResBase response) {}

    @Override
    public void onRecover() {}

    @Override
    public void onSubscribe() {}

    @Override
    public void onUnsubscribe() {}

    @Override
    public void onHeartbeat() {}

    @Override
    public void onRetry() {}

    @Override
    public void onTimeout() {}

    @Override
    public void onBillTable(telbeVik.format.SBillTable.SBillTableErrorBase response) {}

    @Override
    public void onSlowResponse() {}

    @Override
    public void onMarginCall() {}

    /**
     * Takes KeepAliveDetail, while onKeepAlive takes KeepAliveResult.
     */
    @Override
    public void onKeepAliveDetail(telbeVik.action.keepalive.KeepAliveDetail response) {}

    @Override
    public void onLowBalance() {}

    @Override
    public void onPriceTick() {}

    @Override
    public void onSBOrder(telbeVik.format.SBOrder.SBOrderDisconnectErrorBase response) {}

    @Override
    public void onSBWithdrawal(telbeVik.format.SBWithdrawal.WithdrawalLinkStatus response) {}

    @Override
    public void onSBankBalance(telbeVik.format.SBankBalance.BankBalanceResultBase response) {}

    @Override
    public void onNotice(telbeVik.action.notice.NoticeResult response) {}

    @Override
    public void onStockSearch() {}

    @Override
    public void onAccountInfo() {}

    @Override
    public void onPushService(telbeVik.format.UserPushService.ConditionPushResultBase response) {}

    @Override
    public void onDisconnectResponse(telbeVik.d.disconnect.DisconnectResponseBase response) {}

    @Override
    public void onAccountsLoaded() {}

    @Override
    public void onAccountChanged() {}

    @Override
    public void onUnrealizedUpdated() {}

    @Override
    public void onRealizedUpdated() {}

    @Override
    public void onSettingsChanged() {}

    @Override
    public void onPasswordExpired() {}

    @Override
    public void onLimit(telbeVik.d.limitquery.LimitResponseBase response) {}

    @Override
    public void onReset() {}

    @Override
    public void onSOrder(telbeVik.format.SOrder.SOrderResult response) {}

    @Override
    public void onPollTick() {}

    @Override
    public void onSBDelivery(telbeVik.format.SBDelivery.DeliveryResult response) {}

    /**
     * Takes the step-two UserPasswordCenter response; onPasswordPolicy takes step three and
     * onPasswordCenterAction takes the user-info response.
     */
    @Override
    public void onPasswordCenter(telbeVik.format.UserPasswordCenter.PasswordRemakeStep2ResponseBase response) {}

    @Override
    public void onMarketOpen() {}

    @Override
    public void onCloudPortfolio(telbeVik.format.UserCloudPortfolio.CloudPortfolioQueryResBase response) {}

    @Override
    public void onMarketClose() {}

    @Override
    public void onFClosePositionDetail(telbeVik.format.FClosePosition.FClosePositionErrorBase response) {}

    /**
     * Distinct from onFWithdrawal: this takes WithdrawalApplyResBase, that one WithdrawalResBase.
     */
    @Override
    public void onFWithdrawalApply(telbeVik.format.FWithdrawalApply.WithdrawalApplyResBase response) {}

    @Override
    public void onLedger(telbeVik.action.ledger.LedgerResult response) {}

    /**
     * Pausing calls the binder's disconnect while resuming calls onRelease; neither changes
     * orderService, which only orderListener updates.
     */
    @Override
    public void onPause() {
        // The superclass step runs first, then presenter is disconnected from getActivity(). presenter is only
        // assigned in onStart, so onStart must have run on this instance before onPause, or this line throws
        // NullPointerException.
        super.onPause();
        // The binder here is the same instance across every pause, because presenter is assigned
        // only once.
        presenter.disconnect(getActivity());
    }

    @Override
    public void onGateway(telbeVik.action.gateway.GatewayResult response) {}

    /**
     * Shares BaseInventoryResult with onSInventoryUpdate, yet each callback is overridden
     * separately.
     */
    @Override
    public void onSInventory(telbeVik.format.SInventory.BaseInventoryResult response) {}

    @Override
    public void onUnlock() {}

    @Override
    public void onPing() {}

    @Override
    public void onSBTransaction(telbeVik.format.SBTransaction.SBTransactionResult response) {}

    @Override
    public void onBackground() {}

    @Override
    public void onForeground() {}

    @Override
    public void onLock() {}

    @Override
    public void onCaptchaRequired() {}

    @Override
    public void onSubscribeInquire(telbeVik.format.SubScribeInquire.InquireResult response) {}

    /**
     * Declared with the imported short type name; onPasswordRules receives the other imported
     * type.
     */
    @Override
    public void onPasswordPolicy(PasswordRemakeStep3ResponseBase response) {}

    @Override
    public void onStatus(telbeVik.action.status.StatusResult response) {}

    @Override
    public void onHistory(telbeVik.action.history.HistoryResult response) {}

    @Override
    public void onSBTrade(telbeVik.format.SBTrade.SBTradeResult response) {}

    @Override
    public void onAccountLocked() {}

    @Override
    public void onStkTrs(telbeVik.format.StkTrs.ResultBase response) {}

    @Override
    public void onListRefresh(ArrayList<Object> list) {}

    @Override
    public void onSInventoryUpdate(telbeVik.format.SInventory.BaseInventoryResult response) {}

    @Override
    public void onTimeoutWarning() {}

    /**
     * The Fragment lifecycle runs onStart before onResume, so the first onResume normally finds
     * presenter already created.
     */
    @Override
    public void onResume() {
        // This mirrors onPause: after the superclass step, presenter is released with getActivity(). It has the
        // same requirement that onStart created presenter first.
        super.onResume();
        presenter.onRelease(getActivity());
    }

    @Override
    public void onKeepAlive(telbeVik.action.keepalive.KeepAliveResult response) {}

    @Override
    public void onCysaLia(telbeVik.format.CysaLia.WithdrawalResponseBase response) {}

    /**
     * onDisconnect and onCustomCost have the same SCustomCost.DisconnectResult parameter but
     * remain separate callbacks.
     */
    @Override
    public void onDisconnect(telbeVik.format.SCustomCost.DisconnectResult response) {}

    @Override
    public void onNote(telbeVik.base.Note response) {}

    @Override
    public void onSessionTimeoutWarning() {}

    /**
     * super.onStart runs first. attach then registers this fragment, so the binder can deliver any
     * callback in this class, and orderListener, so session changes reach orderService.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The null check keeps a single binder per fragment. Later onStart calls neither create another
        // binder nor attach this fragment and orderListener again.
        if (presenter == null) {
            presenter = createPresenter();
            presenter.attach(this, orderListener);
        }
    }

    /**
     * Starts null and is set once in onStart. It is never cleared in this class, so every later onStart
     * reuses the same binder.
     */
    private OrderServiceBinder presenter = null;

    @Override
    public void onStockInfoUpdate(telbeVik.format.StockBasicInfomation.StockBasicInfoResult response) {}

    @Override
    public void onCustomCost(telbeVik.format.SCustomCost.DisconnectResult response) {}

    @Override
    public void onLoginRequired() {}

    @Override
    public void onStockDetail(telbeVik.format.StockBasicInfomation.StockDetailResult response) {}

    /**
     * Takes FClosePositionResBase, while onFClosePositionDetail takes FClosePositionErrorBase.
     */
    @Override
    public void onFClosePosition(telbeVik.format.FClosePosition.FClosePositionResBase response) {}

    @Override
    public void onUserSubscribe(telbeVik.format.UserSubscribe.SubscribeResultBase response) {}

    @Override
    public void onSMaintenanceRatio(telbeVik.format.SMaintenanceRatio.SMaintenanceRatioResponseBase response) {}

    @Override
    public void onSubscribeOrder(telbeVik.format.SubScribeOrder.SubScribeOrderResBase response) {}

    @Override
    public void onAlertStock(telbeVik.format.SAlertStock.AlertStockResultBase response) {}

    @Override
    public void onFlagged() {}

    @Override
    public void onMaintenance() {}

    @Override
    public void onSlowConnection() {}

    @Override
    public void onIdleTimeout() {}

    @Override
    public void onNewVersion() {}

    @Override
    public void onFMargin(telbeVik.format.FMargin.MarginResponseBase response) {}

    @Override
    public void onPendingList() {}

    @Override
    public void onOrderList(telbeVik.order.variantO.OrderListBase response) {}

    @Override
    public void onLogoff() {}

    @Override
    public void onPasswordChange(telbeVik.d.passwordchange.PasswordChangeResponseBase response) {}

    @Override
    public void onSyncStart() {}

    @Override
    public void onFlushAck() {}

    @Override
    public void onVerificationRequired() {}

    @Override
    public void onToken() {}

    @Override
    public void onPasswordCenterAction(telbeVik.format.UserPasswordCenter.UserInfoResponseBase response) {}

    @Override
    public void onUserLogin(telbeVik.format.UserLogin.LoginResponse response) {}

    @Override
    public void onSystemMessage(telbeVik.format.SystemMessage.SystemMessageResBase response) {}

    @Override
    public void onCustomCostModify(telbeVik.format.SCustomCostModify.CostModifyResultBase response) {}

    @Override
    public void onSBBillTable(telbeVik.format.SBBillTable.BillTableResponse response) {}

    @Override
    public void onFinish() {}

    @Override
    public void onHandshake() {}

    @Override
    public void onAck() {}

    @Override
    public void onAnnouncement(telbeVik.action.announcement.AnnouncementResult response) {}

    @Override
    public void onSession() {}

    @Override
    public void onSystemPush(telbeVik.format.SystemPushMessage.QuoteState response) {}

    @Override
    public void onLogonMsg() {}

    @Override
    public void onPasswordRules(UnlockResponseBase response) {}

    @Override
    public void onTouchId(telbeVik.d.touchid.TouchIdResponseBase response) {}

    @Override
    public void onLowWarning() {}

    @Override
    public void onSyncDone() {}

    @Override
    public void onAccountPermission() {}

    @Override
    public void onResubmit() {}

    /**
     * Takes WithdrawalApplyResultBase; onSBWithdrawal receives WithdrawalLinkStatus instead.
     */
    @Override
    public void onSBWithdrawalApply(telbeVik.format.SBWithdrawalApply.WithdrawalApplyResultBase response) {}
}
