/*
 * Base for order screens that ties an OrderServiceBinder to the activity lifecycle: onCreate
 * creates and attaches the binder once, calls onStart on it and adds the activity to a shared
 * static list, each pause sends disconnect and each resume sends onRelease. The binder's listener
 * stores the OrderApi session in orderSession before calling onServiceConnected, and on
 * onServiceReady calls onServiceDisconnected before clearing it. Every OrderCallbacks event has an
 * empty default, so subclasses override only the events they use. exitApp stops this binder,
 * finishes every listed activity and ends the process.
 */
package torbeVex.base.order;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import jaltaNo.OrderApi;
import jaltaNo.OrderCallbacks;
import jaltaNo.OrderServiceBinder;
import jaltaNo.OrderServiceBinder.OrderServiceListener;
import telbeVik.order.variantN.AbstractBaseN;
import telbeVik.request.disconnect.DisConnectErrorBase;
import telbeVik.request.disconnect.DisConnectErrorBaseAlt;
import telbeVik.d.disconnect.DisconnectResponseBase;
import telbeVik.order.variantP.ErrorBaseP;
import telbeVik.order.variantK.ErrorHandlerD;
import telbeVik.order.variantK.ErrorHandlerK;
import telbeVik.order.variantL.ErrorHandlerL;
import telbeVik.order.variantM.ErrorHandlerM;
import telbeVik.d.limitquery.LimitResponseBase;
import telbeVik.d.login.LoginResponseBase;
import telbeVik.base.Note;
import telbeVik.order.variantO.OrderListBase;
import telbeVik.d.passwordchange.PasswordChangeResponseBase;
import telbeVik.d.touchid.TouchIdResponseBase;
import telbeVik.request.typee.TypeEErrorBase;
import telbeVik.request.typef.TypeFErrorBase;
import telbeVik.request.typeg.TypeGErrorBase;
import telbeVik.request.typeh.TypeHErrorBase;
import telbeVik.request.typei.TypeIErrorBase;
import telbeVik.session.model.BaseNode;
import telbeVik.format.FClosePosition.FClosePositionErrorBase;
import telbeVik.format.FClosePosition.FClosePositionResBase;
import telbeVik.format.FCommodity.CommodityResponseBase;
import telbeVik.format.FMargin.MarginResponseBase;
import telbeVik.format.FOpenPosition.OpenPositionDisconnectBase;
import telbeVik.format.FOpenPosition.OpenPositionErrorBase;
import telbeVik.format.FOrder.OrderFormatBase;
import telbeVik.format.FTransaction.TransactionResultBase;
import telbeVik.format.FWithdrawal.WithdrawalResBase;
import telbeVik.format.FWithdrawalApply.WithdrawalApplyResBase;
import telbeVik.format.PushFOrder.PushFOrderResBase;
import telbeVik.format.PushSBOrder.PushSBOrderResBase;
import telbeVik.format.PushSOrder.PushSOrderResBase;
import telbeVik.format.SAccountBalance.AccountBalanceResultBase;
import telbeVik.format.SAlertStock.AlertStockResultBase;
import telbeVik.format.SBBankBalance.BankBalanceResponseBase;
import telbeVik.format.SBBillTable.BillTableResponse;
import telbeVik.format.SBDelivery.DeliveryResult;
import telbeVik.format.SBHOrder.HistoryOrderResult;
import telbeVik.format.CysaLia.WithdrawalResponseBase;
import telbeVik.format.SBOrder.SBOrderDisconnectErrorBase;
import telbeVik.format.SBRealized.GainsResultBase;
import telbeVik.format.SBTransaction.SBTransactionResult;
import telbeVik.format.SBWithdrawal.WithdrawalResult;
import telbeVik.format.SBWithdrawalApply.WithdrawalApplyResultBase;
import telbeVik.format.SBankBalance.BankBalanceResultBase;
import telbeVik.format.SBillTable.SBillTableErrorBase;
import telbeVik.format.SCustomCost.DisconnectResult;
import telbeVik.format.SCustomCostModify.CostModifyResultBase;
import telbeVik.format.SDelivery.DeliveryResultBase;
import telbeVik.format.SInventory.BaseInventoryResult;
import telbeVik.format.SMaintenanceRatio.SMaintenanceRatioResponseBase;
import telbeVik.format.SOrder.DisconnectErrorBase;
import telbeVik.format.SRealized.SolmeFenResultBase;
import telbeVik.format.STransaction.TransactionResult;
import telbeVik.format.SUnrealized.SUnrealizedByteResponseBase;
import telbeVik.format.SUnrealized.SUnrealizedResponseBase;
import telbeVik.format.StkTrs.ResultBase;
import telbeVik.format.SubScribeInquire.InquireResult;
import telbeVik.format.SubScribeList.SubScribeListResponseBase;
import telbeVik.format.SubScribeOrder.SubScribeOrderResBase;
import telbeVik.format.SystemMessage.SystemMessageResBase;
import telbeVik.format.UserCloudPortfolio.CloudPortfolioQueryResBase;
import telbeVik.format.UserCloudPortfolio.CloudPortfolioUpdateResBase;
import telbeVik.format.UserLogin.LoginResponse;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep2ResponseBase;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep3ResponseBase;
import telbeVik.format.UserPasswordCenter.UnlockResponseBase;
import telbeVik.format.UserPasswordCenter.UserInfoResponseBase;
import telbeVik.format.UserPushService.ConditionPushResultBase;
import telbeVik.format.UserPushService.SwitchPushResultBase;
import telbeVik.format.UserSubscribe.SubscribeResultBase;

/**
 * Package-private and abstract, so only classes in torbeVex.base.order, such as
 * MBkOrderUIActivity, can extend it directly.
 */
abstract class BaseOrderActivity extends AppCompatActivity implements OrderCallbacks {
    // Every live order activity, so exitApp can finish them all
    private static ArrayList<BaseOrderActivity> activityStack = new ArrayList<>();
    /**
     * Written only by the listener below: non-null from onSessionAcquired until the next
     * onServiceReady, so code outside onServiceConnected cannot assume a session is present.
     */
    protected OrderApi orderSession;
    /**
     * Handed to the binder once, in connectService; its two callbacks are the only writers of
     * orderSession.
     */
    private OrderServiceListener connectionListener = new OrderServiceListener() {
        @Override
        public void onServiceReady() {
            // The subclass hook runs first, so it can still read the old orderSession before the
            // next line clears it.
            onServiceDisconnected();
            orderSession = null;
        }

        @Override
        public void onSessionAcquired(OrderApi session) {
            // Stored before onServiceConnected so the subclass hook can use the session at once.
            orderSession = session;
            onServiceConnected();
        }

    };
    /**
     * Null until connectService runs from onCreate; exitApp, disconnectService, onPause and
     * onResume dereference it without a check, so they rely on onCreate having completed.
     */
    protected OrderServiceBinder orderConnector = null;

    /**
     * Subclass hook; orderSession is already set when the binder's listener calls it.
     */
    public abstract void onServiceConnected();

    /**
     * Subclass hook; orderSession still holds the previous session while it runs.
     */
    public abstract void onServiceDisconnected();

    protected void connectService() {
        // The null check makes creation and attach happen once per activity instance; a second
        // call only repeats onStart on the existing binder.
        if (orderConnector == null) {
            orderConnector = createOrderConnector();
            orderConnector.attach(this, connectionListener);
        }
        orderConnector.onStart(this);
    }

    protected void exitApp() {
        // Only this activity's binder gets onStop before the listed activities are finished.
        orderConnector.onStop(this);
        // Walks from newest to oldest, so with A, B and C created in that order, C is finished
        // first and A last; indexing backwards also stays valid if the entry at the current
        // position were removed.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            BaseOrderActivity activity = activityStack.get(i);
            if (activity != null)
                activity.finish();
        }
        // Ends the process right after the finish calls, so onDestroy of the finished activities
        // may not run.
        System.exit(0);
    }

    /**
     * Factory hook called at most once per activity, from connectService; the binder it returns is
     * attached with connectionListener.
     */
    protected abstract OrderServiceBinder createOrderConnector();

    protected void disconnectService() {
        // Sends shutdown to the binder, unlike the disconnect sent on every pause; needs
        // connectService to have run first.
        orderConnector.shutdown(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate runs first so the Activity is set up before it is passed to the binder,
        // and the connection starts before the activity joins activityStack.
        connectService();
        activityStack.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An activity leaves activityStack only here, so a finished activity stays listed until
        // the system destroys it; remove(Object) drops the first match, which is the single entry
        // onCreate added.
        if (activityStack.contains(this)) {
            activityStack.remove(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume bracket every trip to the background: disconnect here, onRelease on
        // return.
        orderConnector.disconnect(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first show, after the onStart call made from onCreate.
        orderConnector.onRelease(this);
    }

    @Override
    public void onAccountsLoaded() {

    }

    @Override
    public void onIData(TypeIErrorBase data) {

    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onListUpdate(ArrayList<Object> data) {

    }

    @Override
    public void onSBBankBalance(BankBalanceResponseBase data) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onConnected2() {

    }

    @Override
    public void onDisconnected2() {

    }

    @Override
    public void onTimeout2() {

    }

    @Override
    public void onRetry2() {

    }

    @Override
    public void onListLoaded(ArrayList<Object> batch) {

    }

    @Override
    public void onSessionExpired() {

    }

    @Override
    public void onSBHTransaction(telbeVik.format.SBHTransaction.TransactionResultBase data) {

    }

    @Override
    public void onReset2() {

    }

    @Override
    public void onStart3() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onUnrealized(SUnrealizedResponseBase data) {

    }

    @Override
    public void onSRealized(SolmeFenResultBase data) {

    }

    @Override
    public void onPause2() {

    }

    @Override
    public void onResume2() {

    }

    @Override
    public void onStockInfo(telbeVik.format.StockBasicInfomation.StockDetailResult data) {

    }

    @Override
    public void onSData(LoginResponseBase data) {

    }

    @Override
    public void onFTransaction(TransactionResultBase data) {

    }

    @Override
    public void onFWithdrawal(WithdrawalResBase data) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSTransaction(TransactionResult data) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onPData(ErrorBaseP data) {

    }

    @Override
    public void onSAccountBalance(AccountBalanceResultBase data) {

    }

    @Override
    public void onFOpenPosition(OpenPositionErrorBase data) {

    }

    @Override
    public void onUnrealizedDetail(SUnrealizedByteResponseBase data) {

    }

    @Override
    public void onFOrder(OrderFormatBase data) {

    }

    @Override
    public void onSDelivery(DeliveryResultBase data) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDDetail(DisConnectErrorBaseAlt data) {

    }

    @Override
    public void onClear() {

    }

    @Override
    public void onBusy() {

    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onPushFOrder(PushFOrderResBase data) {

    }

    @Override
    public void onFCommodity(CommodityResponseBase data) {

    }

    @Override
    public void onNoData() {

    }

    @Override
    public void onRetryLater() {

    }

    @Override
    public void onSuspend() {

    }

    @Override
    public void onFOpenPositionDetail(OpenPositionDisconnectBase data) {

    }

    @Override
    public void onLock() {

    }

    @Override
    public void onUnlock() {

    }

    @Override
    public void onSBHOrder(HistoryOrderResult data) {

    }

    @Override
    public void onPushService(ConditionPushResultBase data) {

    }

    @Override
    public void onNotify() {

    }

    @Override
    public void onMData(ErrorHandlerM data) {

    }

    @Override
    public void onCloudPortfolio(CloudPortfolioQueryResBase data) {

    }

    @Override
    public void onKick() {

    }

    @Override
    public void onPasswordChanged() {

    }

    @Override
    public void onPasswordExpired() {

    }

    @Override
    public void onMaintenance() {

    }

    @Override
    public void onVersionOutdated() {

    }

    @Override
    public void onAgreementRequired() {

    }

    @Override
    public void onStockBasicInfo(telbeVik.format.StockBasicInfomation.StockBasicInfoResult data) {

    }

    @Override
    public void onCaptchaRequired() {

    }

    @Override
    public void onPushSBOrder(PushSBOrderResBase data) {

    }

    @Override
    public void onSubscribeList(SubScribeListResponseBase data) {

    }

    @Override
    public void onFData(TypeFErrorBase data) {

    }

    // Activity.onRestart made public, as it also implements OrderCallbacks.onRestart (which no event sends).
    @Override
    public void onRestart() {
        // Activity throws SuperNotCalledException when an onRestart override skips super, so this
        // call must stay.
        super.onRestart();
    }

    @Override
    public void onRestartRequired() {

    }

    @Override
    public void onSBRealized(GainsResultBase data) {

    }

    @Override
    public void onPushSOrder(PushSOrderResBase data) {

    }

    @Override
    public void onRecover() {

    }

    @Override
    public void onSync() {

    }

    @Override
    public void onQuit() {

    }

    @Override
    public void onWarning() {

    }

    @Override
    public void onAlert() {

    }

    @Override
    public void onOpenMarket() {

    }

    @Override
    public void onBillTable(SBillTableErrorBase data) {

    }

    @Override
    public void onCloseMarket() {

    }

    @Override
    public void onRequestFailed() {

    }

    @Override
    public void onKData(ErrorHandlerD data) {

    }

    @Override
    public void onNetworkChanged() {

    }

    @Override
    public void onAuthFailed() {

    }

    @Override
    public void onSBOrder(SBOrderDisconnectErrorBase data) {

    }

    @Override
    public void onSBWithdrawal(telbeVik.format.SBWithdrawal.WithdrawalLinkStatus data) {

    }

    @Override
    public void onSBankBalance(BankBalanceResultBase data) {

    }

    @Override
    public void onNData(AbstractBaseN data) {

    }

    @Override
    public void onReload() {

    }

    @Override
    public void onFlush() {

    }

    @Override
    public void onPushMessage(SwitchPushResultBase data) {

    }

    @Override
    public void onUData(DisconnectResponseBase data) {

    }

    @Override
    public void onDone() {

    }

    @Override
    public void onStatusChanged() {

    }

    @Override
    public void onHeartbeat() {

    }

    @Override
    public void onPing() {

    }

    @Override
    public void onSlowResponse() {

    }

    @Override
    public void onStandby() {

    }

    @Override
    public void onRData(LimitResponseBase data) {

    }

    @Override
    public void onEmpty2() {

    }

    @Override
    public void onSOrder(telbeVik.format.SOrder.SOrderResult data) {

    }

    @Override
    public void onRetryAttempt() {

    }

    @Override
    public void onSBDelivery(DeliveryResult data) {

    }

    @Override
    public void onPasswordCenter(PasswordRemakeStep2ResponseBase data) {

    }

    @Override
    public void onLoggedOut() {

    }

    @Override
    public void onCloudPortfolioItem(CloudPortfolioUpdateResBase data) {

    }

    @Override
    public void onPollTick() {

    }

    @Override
    public void onFClosePositionDetail(FClosePositionErrorBase data) {

    }

    @Override
    public void onFWithdrawalApply(WithdrawalApplyResBase data) {

    }

    @Override
    public void onLData(ErrorHandlerL data) {

    }

    @Override
    public void onGData(TypeGErrorBase data) {

    }

    @Override
    public void onSInventory(BaseInventoryResult data) {

    }

    @Override
    public void onDataStale() {

    }

    @Override
    public void onSyncDone() {

    }

    @Override
    public void onSBTransaction(SBTransactionResult data) {

    }

    @Override
    public void onHandshake() {

    }

    @Override
    public void onSessionReady() {

    }

    @Override
    public void onSessionClosed() {

    }

    @Override
    public void onIdleTimeout() {

    }

    @Override
    public void onSubscribeInquire(InquireResult data) {

    }

    @Override
    public void onPasswordPolicy(PasswordRemakeStep3ResponseBase data) {

    }

    @Override
    public void onNodeUpdate(BaseNode data) {

    }

    @Override
    public void onHData(TypeHErrorBase data) {

    }

    @Override
    public void onSBTrade(telbeVik.format.SBTrade.SBTradeResult data) {

    }

    @Override
    public void onLoginRequired() {

    }

    @Override
    public void onStkTrs(ResultBase data) {

    }

    @Override
    public void onPendingList(ArrayList<Object> list) {

    }

    @Override
    public void onSInventoryUpdate(BaseInventoryResult data) {

    }

    @Override
    public void onSettingsChanged() {

    }

    @Override
    public void onKDetail(ErrorHandlerK data) {

    }

    @Override
    public void onCysaLia(WithdrawalResponseBase data) {

    }

    @Override
    public void onDSummary(DisConnectErrorBase data) {

    }

    @Override
    public void onNote(Note data) {

    }

    @Override
    public void onAccountLocked() {

    }

    @Override
    public void onStockInfoUpdate(telbeVik.format.StockBasicInfomation.StockBasicInfoResult data) {

    }

    @Override
    public void onCustomCost(DisconnectResult data) {

    }

    @Override
    public void onDisconnectAck() {

    }

    @Override
    public void onStockDetail(telbeVik.format.StockBasicInfomation.StockDetailResult data) {

    }

    @Override
    public void onFClosePosition(FClosePositionResBase data) {

    }

    @Override
    public void onUserSubscribe(SubscribeResultBase data) {

    }

    @Override
    public void onSMaintenanceRatio(SMaintenanceRatioResponseBase sMaintenanceRatioResponseBase) {

    }

    @Override
    public void onSubscribeOrder(SubScribeOrderResBase data) {

    }

    @Override
    public void onAlertStock(AlertStockResultBase data) {

    }

    @Override
    public void onPriceTick() {

    }

    @Override
    public void onMarketOpen() {

    }

    @Override
    public void onMarketClose() {

    }

    @Override
    public void onSessionTimeoutWarning() {

    }

    @Override
    public void onNewVersion() {

    }

    @Override
    public void onFMargin(MarginResponseBase data) {

    }

    @Override
    public void onItemRemoved(BaseNode data) {

    }

    @Override
    public void onReconnect() {

    }

    @Override
    public void onOrderList(OrderListBase data) {

    }

    @Override
    public void onSettled() {

    }

    @Override
    public void onTData(PasswordChangeResponseBase data) {

    }

    @Override
    public void onSessionTimeout() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onSyncStart() {

    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onPasswordCenterAction(UserInfoResponseBase data) {

    }

    @Override
    public void onUserLogin(LoginResponse data) {

    }

    @Override
    public void onSystemMessage(SystemMessageResBase data) {

    }

    @Override
    public void onCustomCostModify(CostModifyResultBase data) {

    }

    @Override
    public void onSBBillTable(BillTableResponse data) {

    }

    @Override
    public void onLowBalance() {

    }

    @Override
    public void onMarginCall() {

    }

    @Override
    public void onFlagged() {

    }

    @Override
    public void onEData(TypeEErrorBase data) {

    }

    @Override
    public void onTimeoutWarning() {

    }

    @Override
    public void onSystemPush(telbeVik.format.SystemPushMessage.QuoteState data) {

    }

    @Override
    public void onEmergency() {

    }

    @Override
    public void onPasswordRules(UnlockResponseBase data) {

    }

    @Override
    public void onVData(TouchIdResponseBase data) {

    }

    @Override
    public void onLogoff() {

    }

    @Override
    public void onDrain() {

    }

    @Override
    public void onQueueEmpty() {

    }

    @Override
    public void onHeartbeatLost() {

    }

    @Override
    public void onSBWithdrawalApply(WithdrawalApplyResultBase data) {

    }

}
