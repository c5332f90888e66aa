package torbeVex.base;

import java.util.ArrayList;

import jaltaNo.OrderApi;
import jaltaNo.OrderCallbacks;
import jaltaNo.OrderServiceBinder;

import melreRen.base.MBkActivity;

import telbeVik.format.FClosePosition;
import telbeVik.format.FCommodity;
import telbeVik.format.FMargin;
import telbeVik.format.FOpenPosition;
import telbeVik.format.FOrder;
import telbeVik.format.FTransaction;
import telbeVik.format.FWithdrawal;
import telbeVik.format.FWithdrawalApply;
import telbeVik.format.PushFOrder;
import telbeVik.format.PushSBOrder;
import telbeVik.format.PushSOrder;
import telbeVik.format.SAccountBalance;
import telbeVik.format.SAlertStock;
import telbeVik.format.SBBillTable;
import telbeVik.format.SBBankBalance;
import telbeVik.format.SBDelivery;
import telbeVik.format.SBHOrder;
import telbeVik.format.SBHTransaction;
import telbeVik.format.CysaLia;
import telbeVik.format.SBOrder;
import telbeVik.format.SBRealized;
import telbeVik.format.SBTrade;
import telbeVik.format.SBTransaction;
import telbeVik.format.SBWithdrawal;
import telbeVik.format.SBWithdrawalApply;
import telbeVik.format.SBankBalance;
import telbeVik.format.SBillTable;
import telbeVik.format.SCustomCost;
import telbeVik.format.SCustomCostModify;
import telbeVik.format.SDelivery;
import telbeVik.format.SInventory;
import telbeVik.format.SMaintenanceRatio;
import telbeVik.format.SOrder;
import telbeVik.format.SRealized;
import telbeVik.format.STransaction;
import telbeVik.format.SUnrealized;
import telbeVik.format.StkTrs;
import telbeVik.format.StockBasicInfomation;
import telbeVik.format.SubScribeInquire;
import telbeVik.format.SubScribeList;
import telbeVik.format.SubScribeOrder;
import telbeVik.format.SystemMessage;
import telbeVik.format.SystemPushMessage;
import telbeVik.format.UserCloudPortfolio;
import telbeVik.format.UserLogin;
import telbeVik.format.UserPasswordCenter;
import telbeVik.format.UserPushService;
import telbeVik.format.UserSubscribe;
import telbeVik.d.disconnect.DisconnectResponseBase;
import telbeVik.d.limitquery.LimitResponseBase;
import telbeVik.d.login.LoginResponseBase;
import telbeVik.d.passwordchange.PasswordChangeResponseBase;
import telbeVik.d.touchid.TouchIdResponseBase;
import telbeVik.request.disconnect.DisConnectErrorBase;
import telbeVik.request.disconnect.DisConnectErrorBaseAlt;
import telbeVik.request.typee.TypeEErrorBase;
import telbeVik.request.typef.TypeFErrorBase;
import telbeVik.request.typeg.TypeGErrorBase;
import telbeVik.request.typeh.TypeHErrorBase;
import telbeVik.request.typei.TypeIErrorBase;
import telbeVik.order.variantK.ErrorHandlerD;
import telbeVik.order.variantK.ErrorHandlerK;
import telbeVik.order.variantL.ErrorHandlerL;
import telbeVik.order.variantM.ErrorHandlerM;
import telbeVik.order.variantN.AbstractBaseN;
import telbeVik.order.variantO.OrderListBase;
import telbeVik.order.variantP.ErrorBaseP;
import telbeVik.base.Note;
import telbeVik.session.model.BaseNode;

/**
 * Activity base bound to the order service; every order callback has an empty default,
 * so subclasses override only the ones they need.
 */
abstract class OrderBaseActivity extends MBkActivity implements OrderPresenter.OrderView, OrderCallbacks {

    /**
     * The presenter sets this. It is null until the order session is acquired, and it is set back
     * to null when onServiceReady tears the view down. Outside onInitView and onReleaseView,
     * subclasses must check it for null.
     */
    protected OrderApi serviceListener;
    /**
     * This is assigned once, in the constructor, from createOrderService(). The same instance is
     * given to the presenter and is stopped in onAllActivitiesClosed.
     */
    protected OrderServiceBinder orderService = null;

    /**
     * createOrderService() is called here, while this base class is still being constructed. A
     * subclass implementation therefore runs before the subclass's own field initializers and
     * constructor body, and must not rely on them.
     */
    public OrderBaseActivity() {
        if (null == orderService) {
            orderService = createOrderService();
        }
        // This activity is passed three times: as the event listener, as the callbacks the service
        // is attached to, and as the view. The service is attached as soon as the object exists,
        // before any lifecycle callback, so callbacks can arrive before onCreate.
        presenter = new OrderPresenter(this, this, this, orderService);
    }

    /**
     * Every OrderCallbacks method from here on is an empty default. Subclasses override only the
     * ones they need and need not call super.
     */
    @Override
    public void onEmergency() {
    }

    @Override
    public void onIData(TypeIErrorBase result) {
    }

    @Override
    public void onLoginSuccess() {
    }

    @Override
    public void onListUpdate(ArrayList<Object> list) {
    }

    @Override
    public void onSBBankBalance(SBBankBalance.BankBalanceResult result) {
    }

    @Override
    public void onAccountsLoaded() {
    }

    @Override
    public void onForceLogin() {
    }

    @Override
    public void onWarning() {
    }

    @Override
    public void onLock() {
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onListBatch(ArrayList<Object> list) {
    }

    @Override
    public void onPasswordExpired() {
    }

    @Override
    public void onSBHTransaction(SBHTransaction.TransactionResultBase result) {
    }

    @Override
    public void onAuthFailed() {
    }

    @Override
    public void onMarketClose() {
    }

    @Override
    public void onMarketOpen() {
    }

    @Override
    public void onUnrealized(SUnrealized.SUnrealizedResponseBase result) {
    }

    @Override
    public void onSRealized(SRealized.SolmeFenResultBase result) {
    }

    @Override
    public void onSettingsChanged() {
    }

    @Override
    public void onPriceTick() {
    }

    @Override
    public void onStockInfo(StockBasicInfomation.StockDetail detail) {
    }

    @Override
    public void onSData(LoginResponseBase result) {
    }

    @Override
    public void onFTransaction(FTransaction.TransactionResultBase result) {
    }

    @Override
    public void onFWithdrawal(FWithdrawal.WithdrawalResBase result) {
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onSTransaction(STransaction.TransactionResult result) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onPData(ErrorBaseP result) {
    }

    @Override
    public void onSAccountBalance(SAccountBalance.AccountBalanceResultBase result) {
    }

    @Override
    public void onFOpenPosition(FOpenPosition.OpenPositionErrorBase result) {
    }

    @Override
    public void onUnrealizedDetail(SUnrealized.SUnrealizedByteResponseBase result) {
    }

    @Override
    public void onFOrder(FOrder.OrderFormatBase result) {
    }

    @Override
    public void onSDelivery(SDelivery.DeliveryResultBase result) {
    }

    @Override
    public void onBusy() {
    }

    @Override
    public void onDDetail(DisConnectErrorBaseAlt detail) {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onPushFOrder(PushFOrder.PushFOrderResBase result) {
    }

    @Override
    public void onFCommodity(FCommodity.CommodityResponseBase result) {
    }

    @Override
    public void onSlowResponse() {
    }

    @Override
    public void onDataStale() {
    }

    @Override
    public void onLowBalance() {
    }

    @Override
    public void onFOpenPositionDetail(FOpenPosition.OpenPositionDisconnectBase result) {
    }

    @Override
    public void onMarginCall() {
    }

    @Override
    public void onNewVersion() {
    }

    @Override
    public void onSBHOrder(SBHOrder.HistoryOrderResult result) {
    }

    @Override
    public void onPushService(UserPushService.ConditionPushResultBase result) {
    }

    @Override
    public void onDisconnectAck() {
    }

    @Override
    public void onMData(ErrorHandlerM result) {
    }

    @Override
    public void onCloudPortfolioItem(UserCloudPortfolio.CloudPortfolioUpdateResBase result) {
    }

    @Override
    public void onSessionExpired() {
    }

    @Override
    public void onAgreementRequired() {
    }

    @Override
    public void onNoData() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSaveSuccessful() {
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onStockInfoUpdate(StockBasicInfomation.StockBasicInfo stockInfo) {
    }

    @Override
    public void onReconnect() {
    }

    @Override
    public void onPushSBOrder(PushSBOrder.PushSBOrderResBase result) {
    }

    @Override
    public void onSubscribeList(SubScribeList.SubScribeListResponseBase result) {
    }

    @Override
    public void onFData(TypeFErrorBase result) {
    }

    @Override
    public void onSettled() {
    }

    @Override
    public void onSBRealized(SBRealized.GainsResultBase result) {
    }

    @Override
    public void onPushSOrder(PushSOrder.PushSOrderResBase result) {
    }

    @Override
    public void onSessionReady() {
    }

    @Override
    public void onHandshake() {
    }

    @Override
    public void onSLogin() {
    }

    @Override
    public void onHBack() {
    }

    /**
     * This stops the order service directly, with this activity as the context, rather than
     * through the presenter. It does not depend on whatever context the presenter last stored.
     */
    @Override
    protected void onAllActivitiesClosed() {
        // There is no null check. If createOrderService returned null, this throws
        // NullPointerException, even though the presenter itself tolerates a null service.
        orderService.onStop(this);
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onGPS() {
    }

    @Override
    public void onBillTable(SBillTable.SBillTableErrorBase result) {
    }

    @Override
    public void onGMoreInfo() {
    }

    @Override
    public void onLLogon() {
    }

    @Override
    public void onKData(ErrorHandlerD detail) {
    }

    @Override
    public void onEmpty() {
    }

    @Override
    public void onSync() {
    }

    @Override
    public void onSBOrder(SBOrder.SBOrderDisconnectErrorBase result) {
    }

    @Override
    public void onSBWithdrawal(SBWithdrawal.WithdrawalResultBase result) {
    }

    @Override
    public void onSBankBalance(SBankBalance.BankBalanceResultBase result) {
    }

    @Override
    public void onNData(AbstractBaseN result) {
    }

    @Override
    public void onDone() {
    }

    @Override
    public void onNotify() {
    }

    @Override
    public void onPushMessage(UserPushService.SwitchPushResultBase result) {
    }

    @Override
    public void onUData(DisconnectResponseBase result) {
    }

    @Override
    public void onKick() {
    }

    @Override
    public void onOverdue() {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onFlush() {
    }

    @Override
    public void onToolBar() {
    }

    /**
     * This runs only through initView. The presenter calls initView right after it has stored the
     * service interface, so serviceListener already holds it here.
     */
    protected abstract void onInitView();

    @Override
    public void onRData(LimitResponseBase result) {
    }

    @Override
    public void onReload() {
    }

    @Override
    public void onSOrder(SOrder.DisconnectErrorBase result) {
    }

    /**
     * This runs through releaseView, before the presenter clears serviceListener. The interface is
     * therefore still available for teardown here.
     */
    protected abstract void onReleaseView();

    @Override
    public void onQuit() {
    }

    @Override
    public void onSBDelivery(SBDelivery.DeliveryResultBase result) {
    }

    @Override
    public void onPasswordCenter(UserPasswordCenter.PasswordRemakeStep2ResponseBase result) {
    }

    @Override
    public void onSWaiting() {
    }

    @Override
    public void onCloudPortfolio(UserCloudPortfolio.CloudPortfolioQueryResBase result) {
    }

    /**
     * This is called only from the constructor, so subclass state is not yet set up when it runs.
     * The returned binder should not be null, because onAllActivitiesClosed dereferences it.
     */
    protected abstract OrderServiceBinder createOrderService();

    @Override
    public void onLogon() {
    }

    @Override
    public void onFClosePositionDetail(FClosePosition.FClosePositionErrorBase result) {
    }

    @Override
    public void onFWithdrawalApply(FWithdrawalApply.WithdrawalApplyResBase result) {
    }

    @Override
    public void onLData(ErrorHandlerL result) {
    }

    @Override
    public void onGData(TypeGErrorBase result) {
    }

    @Override
    public void onSInventory(SInventory.BaseInventoryResult result) {
    }

    @Override
    public void onUnlogon() {
    }

    @Override
    public void onGotQuoteBasicInfo() {
    }

    @Override
    public void onSBTransaction(SBTransaction.SBTransactionResult result) {
    }

    @Override
    public void onAppConfig() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onProcess() {
    }

    @Override
    public void onRecover() {
    }

    @Override
    public void onSubscribeInquire(SubScribeInquire.InquireResult result) {
    }

    @Override
    public void onPasswordPolicy(UserPasswordCenter.PasswordRemakeStep3ResponseBase result) {
    }

    @Override
    public void onItemAdded(BaseNode result) {
    }

    @Override
    public void onHData(TypeHErrorBase result) {
    }

    @Override
    public void onSBTrade(SBTrade.DisconnectErrorBase result) {
    }

    @Override
    public void onSessionIdle() {
    }

    /**
     * The presenter's onSessionAcquired calls this. It is public because it belongs to OrderView;
     * subclasses implement onInitView instead.
     */
    @Override
    public void initView() {
        onInitView();
    }

    @Override
    public void onStkTrs(StkTrs.ResultBase result) {
    }

    @Override
    public void onPendingList(ArrayList<Object> list) {
    }

    @Override
    public void onSInventoryUpdate(SInventory.BaseInventoryResult result) {
    }

    @Override
    public void onUserLogout() {
    }

    @Override
    public void onKDetail(ErrorHandlerK detail) {
    }

    @Override
    public void onCysaLia(CysaLia.WithdrawalResponseBase result) {
    }

    @Override
    public void onDSummary(DisConnectErrorBase result) {
    }

    @Override
    public void onWData(Note result) {
    }

    @Override
    public void onOpenMarket() {
    }

    @Override
    public void onStockBasicInfo(StockBasicInfomation.StockBasicInfo result) {
    }

    @Override
    public void onCustomCost(SCustomCost.DisconnectResult result) {
    }

    @Override
    public void onCloseMarket() {
    }

    @Override
    public void onStockDetail(StockBasicInfomation.StockDetail detail) {
    }

    @Override
    public void onFClosePosition(FClosePosition.FClosePositionResBase result) {
    }

    @Override
    public void onUserSubscribe(UserSubscribe.SubscribeResultBase result) {
    }

    @Override
    public void onMaintenanceRatio(SMaintenanceRatio.SMaintenanceRatioResponseBase result) {
    }

    @Override
    public void onSubscribeOrder(SubScribeOrder.SubScribeOrderResBase result) {
    }

    @Override
    public void onAlertStock(SAlertStock.AlertStockResultBase result) {
    }

    @Override
    public void onUMore() {
    }

    @Override
    public void onOTPExpired() {
    }

    @Override
    public void onMenuBar() {
    }

    @Override
    public void onLoginFailed() {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onFMargin(FMargin.MarginResponseBase result) {
    }

    @Override
    public void onItemRemoved(BaseNode result) {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onOData(OrderListBase result) {
    }

    @Override
    public void onHeartbeat() {
    }

    @Override
    public void onTData(PasswordChangeResponseBase result) {
    }

    @Override
    public void onPasswordChanged() {
    }

    @Override
    public void onAccountChanged() {
    }

    /**
     * This is called with the session's interface on acquisition and with null on teardown. An
     * override that does not store the value leaves serviceListener stale.
     */
    @Override
    public void setOnMBkOrderServiceInterface(OrderApi serviceListener) {
        this.serviceListener = serviceListener;
    }

    @Override
    public void onQuoteReady() {
    }

    @Override
    public void onOrderSent() {
    }

    @Override
    public void onPasswordCenterAction(UserPasswordCenter.UserInfoResponseBase result) {
    }

    @Override
    public void onUserLogin(UserLogin.LoginResponse result) {
    }

    @Override
    public void onSystemMessage(SystemMessage.SystemMessageResBase result) {
    }

    @Override
    public void onCustomCostModify(SCustomCostModify.CostModifyResultBase result) {
    }

    @Override
    public void onSBBillTable(SBBillTable.BillTableResponse result) {
    }

    @Override
    public void onOrderFailed() {
    }

    @Override
    public void onTradeOpen() {
    }

    @Override
    public void onTradeClosed() {
    }

    @Override
    public void onEData(TypeEErrorBase result) {
    }

    @Override
    public void onSyncComplete() {
    }

    @Override
    public void onSystemPush(SystemPushMessage.PushMessageResult result) {
    }

    /**
     * The presenter's onServiceReady calls this, after its base disconnect and before the service
     * interface is cleared.
     */
    @Override
    public void releaseView() {
        onReleaseView();
    }

    @Override
    public void onPushEnabled() {
    }

    @Override
    public void onPasswordRules(UserPasswordCenter.UnlockResponseBase result) {
    }

    @Override
    public void onVData(TouchIdResponseBase result) {
    }

    @Override
    public void onPushDisabled() {
    }

    @Override
    public void onServerBusy() {
    }

    @Override
    public void onLogonTimeout() {
    }

    @Override
    public void onCertificateExpired() {
    }

    @Override
    public void onSBWithdrawalApply(SBWithdrawalApply.WithdrawalApplyResultBase result) {
    }
}
