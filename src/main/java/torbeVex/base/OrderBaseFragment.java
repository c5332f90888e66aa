/*
 * Gives quote fragments a base that owns an order service binder and an OrderPresenter, and
 * answers every OrderCallbacks event with a no-op. Nothing is built during construction: onCreate
 * calls initPresenter, which gets the binder from createOrderService once and builds a presenter
 * with this fragment as event listener, callback sink and view. The presenter stores the session's
 * interface through setOnMBkOrderServiceInterface before initView and clears it after releaseView,
 * so orderApi is usable from onInitView until onReleaseView. onStart and onStop run the base
 * lifecycle first and then the screen hooks onStart4 and onStop3.
 */
package torbeVex.base;

import android.os.Bundle;

import java.util.ArrayList;

import jaltaNo.OrderApi;
import jaltaNo.OrderCallbacks;
import jaltaNo.OrderServiceBinder;

import melreRen.base.BaseQuoteFragment;

import telbeVik.format.CysaLia.WithdrawalResponseBase;
import telbeVik.format.FClosePosition.FClosePositionErrorBase;
import telbeVik.format.FClosePosition.FClosePositionResBase;
import telbeVik.format.FCommodity.CommodityResponseBase;
import telbeVik.format.FMargin.MarginResponseBase;
import telbeVik.format.FOpenPosition.OpenPositionDisconnectBase;
import telbeVik.format.FOpenPosition.OpenPositionErrorBase;
import telbeVik.format.FOrder.OrderFormatBase;
import telbeVik.format.FWithdrawal.WithdrawalResBase;
import telbeVik.format.FWithdrawalApply.WithdrawalApplyResBase;
import telbeVik.format.PushFOrder.PushFOrderResBase;
import telbeVik.format.PushSBOrder.PushSBOrderResBase;
import telbeVik.format.PushSOrder.PushSOrderResBase;
import telbeVik.format.SAccountBalance.AccountBalanceResultBase;
import telbeVik.format.SAlertStock.AlertStockResultBase;
import telbeVik.format.SBBillTable.BillTableResponse;
import telbeVik.format.SBDelivery.DeliveryResult;
import telbeVik.format.SBHOrder.HistoryOrderResult;
import telbeVik.format.SBOrder.SBOrderDisconnectErrorBase;
import telbeVik.format.SBRealized.GainsResultBase;
import telbeVik.format.SBTrade.SBTradeResult;
import telbeVik.format.SBTransaction.SBTransactionResult;
import telbeVik.format.SBWithdrawalApply.WithdrawalApplyResultBase;
import telbeVik.format.SBankBalance.BankBalanceResultBase;
import telbeVik.format.SBillTable.SBillTableErrorBase;
import telbeVik.format.SCustomCostModify.CostModifyResultBase;
import telbeVik.format.SDelivery.DeliveryResultBase;
import telbeVik.format.SInventory.BaseInventoryResult;
import telbeVik.format.SMaintenanceRatio.SMaintenanceRatioResponseBase;
import telbeVik.format.SOrder.SOrderResult;
import telbeVik.format.SRealized.SolmeFenResultBase;
import telbeVik.format.STransaction.TransactionResult;
import telbeVik.format.SUnrealized.SUnrealizedByteResponseBase;
import telbeVik.format.SUnrealized.SUnrealizedResponseBase;
import telbeVik.format.StkTrs.ResultBase;
import telbeVik.format.StockBasicInfomation.StockBasicInfoResult;
import telbeVik.format.StockBasicInfomation.StockDetailResult;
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
 * Fragment base bound to the order service; every order callback has an empty default,
 * so subclasses override only the ones they need.
 */
abstract class OrderBaseFragment extends BaseQuoteFragment implements OrderPresenter.OrderView, OrderCallbacks {

    /**
     * Null until the presenter hands over the session interface, and null again once the presenter
     * tears down; before onCreate no presenter exists to set it at all.
     */
    protected OrderApi orderApi;
    /**
     * Null until onCreate runs initPresenter; after that initPresenter keeps the first binder, so
     * any later presenter in the same instance works on the same binder.
     */
    protected OrderServiceBinder orderService = null;

    /**
     * Builds nothing, so createOrderService runs only later from initPresenter, by which time the
     * subclass's field initializers and constructor have finished.
     */
    public OrderBaseFragment() {
    }

    @Override
    public void onEmergency() {
    }

    @Override
    public void onIData(TypeIErrorBase result) {
    }

    @Override
    public void onLoginSuccess() {
    }

    /**
     * The list is an ArrayList<Object>, so overrides cast each element; onListLoaded and
     * onPendingList have the same parameter type but fire as separate hooks.
     */
    @Override
    public void onListUpdate(ArrayList<Object> list) {
    }

    /**
     * The parameter is the SBBankBalance package's BankBalanceResponseBase, written in full;
     * onSBankBalance takes BankBalanceResultBase from SBankBalance.
     */
    @Override
    public void onSBBankBalance(telbeVik.format.SBBankBalance.BankBalanceResponseBase result) {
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
    public void onListLoaded(ArrayList<Object> list) {
    }

    @Override
    public void onPasswordExpired() {
    }

    /**
     * Both this method and onFTransaction take a class named TransactionResultBase, from the
     * SBHTransaction and FTransaction packages. A single-type import can cover only one simple
     * name, so both are written with their packages.
     */
    @Override
    public void onSBHTransaction(telbeVik.format.SBHTransaction.TransactionResultBase result) {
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

    /**
     * onUnrealizedDetail receives SUnrealizedByteResponseBase from the same package instead of
     * this response type.
     */
    @Override
    public void onUnrealized(SUnrealizedResponseBase result) {
    }

    @Override
    public void onSRealized(SolmeFenResultBase result) {
    }

    @Override
    public void onSettingsChanged() {
    }

    @Override
    public void onPriceTick() {
    }

    /**
     * onStockDetail receives the same StockDetailResult type; overriding one of the two leaves the
     * other empty.
     */
    @Override
    public void onStockInfo(StockDetailResult detail) {
    }

    /**
     * The LoginResponseBase here comes from d.login and is a different type from the LoginResponse
     * passed to onUserLogin.
     */
    @Override
    public void onSData(LoginResponseBase result) {
    }

    @Override
    public void onFTransaction(telbeVik.format.FTransaction.TransactionResultBase result) {
    }

    @Override
    public void onFWithdrawal(WithdrawalResBase result) {
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onSTransaction(TransactionResult result) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onPData(ErrorBaseP result) {
    }

    @Override
    public void onSAccountBalance(AccountBalanceResultBase result) {
    }

    @Override
    public void onFOpenPosition(OpenPositionErrorBase result) {
    }

    @Override
    public void onUnrealizedDetail(SUnrealizedByteResponseBase result) {
    }

    @Override
    public void onFOrder(OrderFormatBase result) {
    }

    @Override
    public void onSDelivery(DeliveryResultBase result) {
    }

    @Override
    public void onBusy() {
    }

    /**
     * Gets DisConnectErrorBaseAlt, while onDSummary gets DisConnectErrorBase from the same
     * package.
     */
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

    /**
     * Each of onPushFOrder, onPushSBOrder and onPushSOrder receives its own push result type and
     * has to be overridden separately.
     */
    @Override
    public void onPushFOrder(PushFOrderResBase result) {
    }

    @Override
    public void onFCommodity(CommodityResponseBase result) {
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
    public void onFOpenPositionDetail(OpenPositionDisconnectBase result) {
    }

    @Override
    public void onMarginCall() {
    }

    @Override
    public void onNewVersion() {
    }

    @Override
    public void onSBHOrder(HistoryOrderResult result) {
    }

    @Override
    public void onPushService(ConditionPushResultBase result) {
    }

    @Override
    public void onDisconnectAck() {
    }

    @Override
    public void onMData(ErrorHandlerM result) {
    }

    @Override
    public void onCloudPortfolioItem(CloudPortfolioUpdateResBase result) {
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
    public void onRequestFailed() {
    }

    /**
     * onStockBasicInfo also receives StockBasicInfoResult; the two are overridden independently.
     */
    @Override
    public void onStockInfoUpdate(StockBasicInfoResult stockInfo) {
    }

    @Override
    public void onReconnect() {
    }

    @Override
    public void onPushSBOrder(PushSBOrderResBase result) {
    }

    @Override
    public void onSubscribeList(SubScribeListResponseBase result) {
    }

    @Override
    public void onFData(TypeFErrorBase result) {
    }

    @Override
    public void onSettled() {
    }

    @Override
    public void onSBRealized(GainsResultBase result) {
    }

    @Override
    public void onPushSOrder(PushSOrderResBase result) {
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

    @Override
    public void onRetry() {
    }

    @Override
    public void onGPS() {
    }

    @Override
    public void onBillTable(SBillTableErrorBase result) {
    }

    @Override
    public void onGMoreInfo() {
    }

    @Override
    public void onLLogon() {
    }

    /**
     * The parameter is ErrorHandlerD, from the same variantK package that supplies onKDetail's
     * ErrorHandlerK.
     */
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
    public void onSBOrder(SBOrderDisconnectErrorBase result) {
    }

    @Override
    public void onSBWithdrawal(telbeVik.format.SBWithdrawal.WithdrawalLinkStatus result) {
    }

    @Override
    public void onSBankBalance(BankBalanceResultBase result) {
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
    public void onPushMessage(SwitchPushResultBase result) {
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

    @Override
    public void onRData(LimitResponseBase result) {
    }

    @Override
    public void onReload() {
    }

    @Override
    public void onSOrder(SOrderResult result) {
    }

    @Override
    public void onQuit() {
    }

    @Override
    public void onSBDelivery(DeliveryResult result) {
    }

    /**
     * The four password-center hooks split the UserPasswordCenter types: this one takes the step 2
     * response, onPasswordPolicy the step 3 response, onPasswordRules the unlock response and
     * onPasswordCenterAction the user info response.
     */
    @Override
    public void onPasswordCenter(PasswordRemakeStep2ResponseBase result) {
    }

    @Override
    public void onSWaiting() {
    }

    @Override
    public void onCloudPortfolio(CloudPortfolioQueryResBase result) {
    }

    @Override
    public void onLogon() {
    }

    @Override
    public void onFClosePositionDetail(FClosePositionErrorBase result) {
    }

    @Override
    public void onFWithdrawalApply(WithdrawalApplyResBase result) {
    }

    @Override
    public void onLData(ErrorHandlerL result) {
    }

    @Override
    public void onGData(TypeGErrorBase result) {
    }

    /**
     * onSInventoryUpdate takes the same BaseInventoryResult, so a screen that needs both must
     * override both.
     */
    @Override
    public void onSInventory(BaseInventoryResult result) {
    }

    @Override
    public void onUnlogon() {
    }

    @Override
    public void onGotQuoteBasicInfo() {
    }

    @Override
    public void onSBTransaction(SBTransactionResult result) {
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
    public void onSubscribeInquire(InquireResult result) {
    }

    @Override
    public void onPasswordPolicy(PasswordRemakeStep3ResponseBase result) {
    }

    /**
     * onItemRemoved receives the same BaseNode type; each hook stays empty until overridden.
     */
    @Override
    public void onItemAdded(BaseNode result) {
    }

    @Override
    public void onHData(TypeHErrorBase result) {
    }

    @Override
    public void onSBTrade(SBTradeResult result) {
    }

    @Override
    public void onSessionIdle() {
    }

    @Override
    public void initView() {
        // Declared by OrderView; an override that omits the onInitView call leaves the subclass's
        // setup hook unrun.
        onInitView();
    }

    @Override
    public void onStkTrs(ResultBase result) {
    }

    @Override
    public void onPendingList(ArrayList<Object> list) {
    }

    @Override
    public void onSInventoryUpdate(BaseInventoryResult result) {
    }

    @Override
    public void onUserLogout() {
    }

    @Override
    public void onKDetail(ErrorHandlerK detail) {
    }

    /**
     * Takes WithdrawalResponseBase from CysaLia, a different type from the WithdrawalResBase
     * passed to onFWithdrawal.
     */
    @Override
    public void onCysaLia(WithdrawalResponseBase result) {
    }

    @Override
    public void onDSummary(DisConnectErrorBase result) {
    }

    @Override
    public void onNote(Note result) {
    }

    @Override
    public void onOpenMarket() {
    }

    /**
     * super.onCreate runs before initPresenter, so the fragment base's own creation has finished
     * when the order binder and presenter are built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    // onStop3 and onStart4 are the screen's own stop and start (the futures form saves its price
    // and cancels its confirmation timeout on the stop, and drops an unsent confirmation on the start).
    @Override
    public void onStop() {
        // The base's stop runs first and the screen hook second; onStart below uses the same order
        // with onStart4.
        super.onStop();
        onStop3();
    }

    @Override
    public void onStart() {
        super.onStart();
        onStart4();
    }

    /**
     * onCreate calls this once construction has finished; the presenter assigned below replaces the
     * one the quote base built. The service is created on the first call and reused afterwards.
     * Every call builds a new presenter, however, and each new presenter attaches to that same
     * service again.
     */
    public void initPresenter() {
        if (null == orderService) {
            orderService = createOrderService();
        }
        // The fragment serves as the event listener given to the base presenter, as the
        // OrderCallbacks object handed to the binder's attach, and as the view; presenter itself
        // is inherited.
        presenter = new OrderPresenter(this, this, this, orderService);
    }

    @Override
    public void onStockBasicInfo(StockBasicInfoResult result) {
    }

    /**
     * Receives DisconnectResult from SCustomCost, named with its package; onCustomCostModify takes
     * CostModifyResultBase.
     */
    @Override
    public void onCustomCost(telbeVik.format.SCustomCost.DisconnectResult result) {
    }

    @Override
    public void onCloseMarket() {
    }

    @Override
    public void onStockDetail(StockDetailResult detail) {
    }

    @Override
    public void onFClosePosition(FClosePositionResBase result) {
    }

    @Override
    public void onUserSubscribe(SubscribeResultBase result) {
    }

    @Override
    public void onSMaintenanceRatio(SMaintenanceRatioResponseBase result) {
    }

    @Override
    public void onSubscribeOrder(SubScribeOrderResBase result) {
    }

    @Override
    public void onAlertStock(AlertStockResultBase result) {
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

    /**
     * This runs only through initView. The presenter calls initView right after it has stored the
     * service interface, so orderApi already holds it here.
     */
    protected abstract void onInitView();

    @Override
    public void onConnected() {
    }

    @Override
    public void onFMargin(MarginResponseBase result) {
    }

    @Override
    public void onItemRemoved(BaseNode result) {
    }

    /**
     * This runs through releaseView, before the presenter clears orderApi. The interface is
     * therefore still available for teardown here.
     */
    protected abstract void onReleaseView();

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onOrderList(OrderListBase result) {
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
     * Called from initPresenter rather than the constructor, so an override may read subclass
     * fields. The presenter tolerates a null return, because every one of its calls into the
     * binder checks for null first, and no other code in this class touches orderService.
     */
    protected abstract OrderServiceBinder createOrderService();

    /**
     * This is called with the session's interface on acquisition and with null on teardown. An
     * override that does not store the value leaves orderApi stale.
     */
    @Override
    public void setOnMBkOrderServiceInterface(OrderApi serviceListener) {
        // Stores whatever is passed with no check, so the teardown null replaces the interface and
        // a later acquisition overwrites it.
        this.orderApi = serviceListener;
    }

    @Override
    public void onQuoteReady() {
    }

    @Override
    public void onOrderSent() {
    }

    @Override
    public void onPasswordCenterAction(UserInfoResponseBase result) {
    }

    @Override
    public void onUserLogin(LoginResponse result) {
    }

    @Override
    public void onSystemMessage(SystemMessageResBase result) {
    }

    @Override
    public void onCustomCostModify(CostModifyResultBase result) {
    }

    @Override
    public void onSBBillTable(BillTableResponse result) {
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

    /**
     * QuoteState from the SystemPushMessage package is named in full; onSystemMessage takes
     * SystemMessageResBase instead.
     */
    @Override
    public void onSystemPush(telbeVik.format.SystemPushMessage.QuoteState result) {
    }

    @Override
    public void releaseView() {
        // Declared by OrderView, reached from the presenter's onServiceReady after the base
        // presenter disconnects; skipping onReleaseView in an override also skips the subclass's
        // teardown.
        onReleaseView();
    }

    @Override
    public void onPushEnabled() {
    }

    @Override
    public void onPasswordRules(UnlockResponseBase result) {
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

    /**
     * The WithdrawalApplyResultBase here is from SBWithdrawalApply, not the WithdrawalApplyResBase
     * passed to onFWithdrawalApply.
     */
    @Override
    public void onSBWithdrawalApply(WithdrawalApplyResultBase result) {
    }
}
