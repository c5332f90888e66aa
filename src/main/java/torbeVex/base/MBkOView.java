/*
 * Abstract base for order views that creates its order-service binder during construction and
 * hands itself and that binder to a new OrderPresenter. It supplies bodies for the view and order
 * callbacks: initView and releaseView forward to the subclass hooks initContent and
 * releaseContent, and setOnMBkOrderServiceInterface stores the OrderApi it is given. The remaining
 * callbacks have empty bodies, so a subclass overrides only the events it wants to react to.
 */
package torbeVex.base;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

import jaltaNo.OrderApi;
import jaltaNo.OrderCallbacks;
import jaltaNo.OrderServiceBinder;

import melreRen.base.MBkView;

/**
 * Package-private and abstract; subclasses must supply createOrderService, initContent and
 * releaseContent, which are the three methods declared abstract here.
 */
abstract class MBkOView extends MBkView implements OrderPresenter.OrderView, OrderCallbacks {

	/**
	 * Stays null until setOnMBkOrderServiceInterface is called, and nothing in this class reads
	 * it, so a subclass that uses it has to allow for null.
	 */
	protected OrderApi orderServiceInterface;
	/**
	 * The null initializer runs after the superclass constructor returns and before the rest of
	 * this class's constructor body, so the constructor's check always finds null here.
	 */
	protected OrderServiceBinder orderService = null;

	/**
	 * createOrderService is called from this constructor, before any subclass field initializers
	 * have run, so an override of it must not depend on the subclass's own fields.
	 */
	public MBkOView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (null == orderService) {
			orderService = createOrderService();
		}
		// The presenter gets whatever binder createOrderService returned, null included; this
		// object fills each of the first three constructor arguments.
		presenter = new OrderPresenter(this, this, this, orderService);
	}

	/**
	 * Called once per construction; the returned binder is kept in orderService and passed to the
	 * presenter.
	 */
	protected abstract OrderServiceBinder createOrderService();

	protected abstract void initContent();

	/**
	 * Does no work of its own beyond calling initContent, so all view setup lives in the subclass.
	 */
	@Override
	public void initView() {
		initContent();
	}

	protected abstract void releaseContent();

	/**
	 * Counterpart of initView; nothing is released here except what releaseContent does.
	 */
	@Override
	public void releaseView() {
		releaseContent();
	}

	/**
	 * From here down, every callback body is empty except setOnMBkOrderServiceInterface; an event
	 * a subclass does not override is received and dropped with no effect.
	 */
	@Override
	public void onConnected() {

	}

	/**
	 * Overloaded by the no-argument onLogin further down; overriding one leaves the other a no-op.
	 * onSData receives the same LoginResponseBase type.
	 */
	@Override
	public void onLogin(telbeVik.d.login.LoginResponseBase response) {

	}

	@Override
	public void onReconnect() {

	}

	/**
	 * The list arrives as ArrayList<Object>, so an override must cast each element itself;
	 * onPendingList and onListLoaded take the same untyped list.
	 */
	@Override
	public void onListUpdate(ArrayList<Object> list) {

	}

	@Override
	public void onSBBankBalance(telbeVik.format.SBBankBalance.BankBalanceResponseBase response) {

	}

	@Override
	public void onDone() {

	}

	@Override
	public void onHeartbeatLost() {

	}

	@Override
	public void onPing() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onDrain() {

	}

	@Override
	public void onPendingList(ArrayList<Object> list) {

	}

	@Override
	public void onTimeout() {

	}

	@Override
	public void onSBHTransaction(telbeVik.format.SBHTransaction.TransactionResultBase response) {

	}

	@Override
	public void onRetryAttempt() {

	}

	@Override
	public void onRequestFailed() {

	}

	@Override
	public void onEmpty() {

	}

	/**
	 * onUnrealizedDetail takes SUnrealizedByteResponseBase rather than this
	 * SUnrealizedResponseBase, so the two cannot share one handler signature.
	 */
	@Override
	public void onUnrealized(telbeVik.format.SUnrealized.SUnrealizedResponseBase response) {

	}

	@Override
	public void onSRealized(telbeVik.format.SRealized.SolmeFenResultBase response) {

	}

	@Override
	public void onFullData() {

	}

	@Override
	public void onError() {

	}

	/**
	 * Shares StockDetailResult with onStockInfo; a subclass that wants to react to both callbacks
	 * has to override each of them.
	 */
	@Override
	public void onStockDetail(telbeVik.format.StockBasicInfomation.StockDetailResult response) {

	}

	/**
	 * onCustomCost takes the same SCustomCost.DisconnectResult type; which callback is invoked for
	 * a reply is decided by the caller, not here.
	 */
	@Override
	public void onDisconnect(telbeVik.format.SCustomCost.DisconnectResult response) {

	}

	@Override
	public void onFTransaction(telbeVik.format.FTransaction.TransactionResultBase response) {

	}

	@Override
	public void onFWithdrawal(telbeVik.format.FWithdrawal.WithdrawalResBase response) {

	}

	@Override
	public void onSessionExpired() {

	}

	@Override
	public void onSTransaction(telbeVik.format.STransaction.TransactionResult response) {

	}

	@Override
	public void onIdle() {

	}

	@Override
	public void onPasswordChange(telbeVik.d.passwordchange.PasswordChangeResponseBase response) {

	}

	@Override
	public void onSAccountBalance(telbeVik.format.SAccountBalance.AccountBalanceResultBase response) {

	}

	/**
	 * onFOpenPositionDetail takes OpenPositionDisconnectBase, a different type from this
	 * OpenPositionErrorBase, although both come from FOpenPosition.
	 */
	@Override
	public void onFOpenPosition(telbeVik.format.FOpenPosition.OpenPositionErrorBase response) {

	}

	@Override
	public void onUnrealizedDetail(telbeVik.format.SUnrealized.SUnrealizedByteResponseBase response) {

	}

	@Override
	public void onFOrder(telbeVik.format.FOrder.OrderFormatBase response) {

	}

	@Override
	public void onSDelivery(telbeVik.format.SDelivery.DeliveryResultBase response) {

	}

	@Override
	public void onEmptyBuffer() {

	}

	/**
	 * onTouchId receives the same TouchIdResponseBase type, and the two stay separate no-ops
	 * unless each is overridden.
	 */
	@Override
	public void onVData(telbeVik.d.touchid.TouchIdResponseBase response) {

	}

	@Override
	public void onHandshake() {

	}

	@Override
	public void onReset() {

	}

	@Override
	public void onAuthFailed() {

	}

	@Override
	public void onPushFOrder(telbeVik.format.PushFOrder.PushFOrderResBase response) {

	}

	@Override
	public void onFCommodity(telbeVik.format.FCommodity.CommodityResponseBase response) {

	}

	@Override
	public void onLoggedOut() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onLoginSuccess() {

	}

	@Override
	public void onFOpenPositionDetail(telbeVik.format.FOpenPosition.OpenPositionDisconnectBase response) {

	}

	@Override
	public void onSessionReady() {

	}

	@Override
	public void onStatusChanged() {

	}

	@Override
	public void onSBHOrder(telbeVik.format.SBHOrder.HistoryOrderResult response) {

	}

	@Override
	public void onPushService(telbeVik.format.UserPushService.ConditionPushResultBase response) {

	}

	@Override
	public void onSyncStart() {

	}

	/**
	 * onRData takes the same LimitResponseBase type, so handling limit responses from both
	 * callbacks means overriding both.
	 */
	@Override
	public void onLimit(telbeVik.d.limitquery.LimitResponseBase response) {

	}

	@Override
	public void onCloudPortfolioItem(telbeVik.format.UserCloudPortfolio.CloudPortfolioUpdateResBase response) {

	}

	@Override
	public void onSyncDone() {

	}

	@Override
	public void onFinish() {

	}

	@Override
	public void onNetworkChanged() {

	}

	@Override
	public void onIdleTimeout() {

	}

	@Override
	public void onComplete() {

	}

	/**
	 * No-argument overload; the LoginResponseBase version near the top of the callbacks is a
	 * separate method with its own empty body.
	 */
	@Override
	public void onLogin() {

	}

	/**
	 * onStockInfoUpdate takes the same StockBasicInfoResult type; overriding this one does not
	 * affect that one.
	 */
	@Override
	public void onStockBasicInfo(telbeVik.format.StockBasicInfomation.StockBasicInfoResult response) {

	}

	@Override
	public void onSuspend() {

	}

	@Override
	public void onPushSBOrder(telbeVik.format.PushSBOrder.PushSBOrderResBase response) {

	}

	@Override
	public void onSubscribeList(telbeVik.format.SubScribeList.SubScribeListResponseBase response) {

	}

	@Override
	public void onSData(telbeVik.d.login.LoginResponseBase response) {

	}

	@Override
	public void onLock() {

	}

	@Override
	public void onSBRealized(telbeVik.format.SBRealized.GainsResultBase response) {

	}

	@Override
	public void onPushSOrder(telbeVik.format.PushSOrder.PushSOrderResBase response) {

	}

	@Override
	public void onNotify() {

	}

	@Override
	public void onReload() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onDetailUpdate() {

	}

	@Override
	public void onClear() {

	}

	@Override
	public void onUnlock() {

	}

	@Override
	public void onBillTable(telbeVik.format.SBillTable.SBillTableErrorBase response) {

	}

	@Override
	public void onAlarm() {

	}

	@Override
	public void onRecover() {

	}

	@Override
	public void onPolling() {

	}

	@Override
	public void onBusy() {

	}

	@Override
	public void onSBOrder(telbeVik.format.SBOrder.SBOrderDisconnectErrorBase response) {

	}

	@Override
	public void onSBWithdrawal(telbeVik.format.SBWithdrawal.WithdrawalLinkStatus response) {

	}

	@Override
	public void onSBankBalance(telbeVik.format.SBankBalance.BankBalanceResultBase response) {

	}

	@Override
	public void onKeepAlive(telbeVik.action.keepalive.KeepAliveResult response) {

	}

	@Override
	public void onClosePositionUpdate() {

	}

	@Override
	public void onWaiting() {

	}

	/**
	 * onPushService and this method both come from UserPushService but take different types,
	 * ConditionPushResultBase versus SwitchPushResultBase.
	 */
	@Override
	public void onPushMessage(telbeVik.format.UserPushService.SwitchPushResultBase response) {

	}

	@Override
	public void onNotice(telbeVik.action.notice.NoticeResult response) {

	}

	@Override
	public void onSync() {

	}

	@Override
	public void onLoginRequired() {

	}

	@Override
	public void onDisconnectAck() {

	}

	@Override
	public void onSlowResponse() {

	}

	@Override
	public void onStockWeeklyUpdate() {

	}

	@Override
	public void onEmergency() {

	}

	@Override
	public void onRData(telbeVik.d.limitquery.LimitResponseBase response) {

	}

	@Override
	public void onAccountsLoaded() {

	}

	@Override
	public void onSOrder(telbeVik.format.SOrder.SOrderResult response) {

	}

	@Override
	public void onQueueEmpty() {

	}

	@Override
	public void onSBDelivery(telbeVik.format.SBDelivery.DeliveryResult response) {

	}

	/**
	 * onPasswordRules, onPasswordCenterAction, onPasswordCenter and onPasswordPolicy each take a
	 * different UserPasswordCenter response type, so each needs its own override.
	 */
	@Override
	public void onPasswordRules(telbeVik.format.UserPasswordCenter.UnlockResponseBase response) {

	}

	@Override
	public void onPasswordChanged() {

	}

	/**
	 * onCloudPortfolioItem takes CloudPortfolioUpdateResBase while this method takes
	 * CloudPortfolioQueryResBase, both from UserCloudPortfolio.
	 */
	@Override
	public void onCloudPortfolio(telbeVik.format.UserCloudPortfolio.CloudPortfolioQueryResBase response) {

	}

	@Override
	public void onTimeoutWarning() {

	}

	@Override
	public void onFClosePositionDetail(telbeVik.format.FClosePosition.FClosePositionErrorBase response) {

	}

	@Override
	public void onFWithdrawalApply(telbeVik.format.FWithdrawalApply.WithdrawalApplyResBase response) {

	}

	@Override
	public void onSBHDelivery(telbeVik.data.SBHDelivery.SBHDeliveryResBase response) {

	}

	@Override
	public void onOrderList(telbeVik.order.variantO.OrderListBase response) {

	}

	/**
	 * onSInventoryUpdate receives the same BaseInventoryResult type; both remain no-ops unless
	 * overridden separately.
	 */
	@Override
	public void onSInventory(telbeVik.format.SInventory.BaseInventoryResult response) {

	}

	@Override
	public void onPasswordExpired() {

	}

	@Override
	public void onNewVersion() {

	}

	@Override
	public void onSBTransaction(telbeVik.format.SBTransaction.SBTransactionResult response) {

	}

	@Override
	public void onMaintenance() {

	}

	@Override
	public void onVersionOutdated() {

	}

	@Override
	public void onIndexTick() {

	}

	@Override
	public void onPriceTick() {

	}

	@Override
	public void onSubscribeInquire(telbeVik.format.SubScribeInquire.InquireResult response) {

	}

	@Override
	public void onPasswordCenterAction(telbeVik.format.UserPasswordCenter.UserInfoResponseBase response) {

	}

	@Override
	public void onNodeUpdate(telbeVik.session.model.BaseNode response) {

	}

	@Override
	public void onFPosition(telbeVik.data.FPosition.FPositionResBase response) {

	}

	@Override
	public void onSBTrade(telbeVik.format.SBTrade.SBTradeResult response) {

	}

	@Override
	public void onVolumeTick() {

	}

	@Override
	public void onStkTrs(telbeVik.format.StkTrs.ResultBase response) {

	}

	/**
	 * Third callback with an untyped ArrayList<Object>, alongside onListUpdate and onPendingList.
	 */
	@Override
	public void onListLoaded(ArrayList<Object> list) {

	}

	@Override
	public void onSInventoryUpdate(telbeVik.format.SInventory.BaseInventoryResult response) {

	}

	@Override
	public void onMarketOpen() {

	}

	@Override
	public void onCysaLia(telbeVik.format.CysaLia.WithdrawalResponseBase response) {

	}

	@Override
	public void onTouchId(telbeVik.d.touchid.TouchIdResponseBase response) {

	}

	@Override
	public void onHistory(telbeVik.action.history.HistoryResult response) {

	}

	@Override
	public void onMarketClose() {

	}

	@Override
	public void onStockInfoUpdate(telbeVik.format.StockBasicInfomation.StockBasicInfoResult response) {

	}

	@Override
	public void onCustomCost(telbeVik.format.SCustomCost.DisconnectResult response) {

	}

	@Override
	public void onPollTick() {

	}

	@Override
	public void onStockInfo(telbeVik.format.StockBasicInfomation.StockDetailResult response) {

	}

	/**
	 * onFClosePositionDetail takes FClosePositionErrorBase while this method takes
	 * FClosePositionResBase.
	 */
	@Override
	public void onFClosePosition(telbeVik.format.FClosePosition.FClosePositionResBase response) {

	}

	@Override
	public void onUserSubscribe(telbeVik.format.UserSubscribe.SubscribeResultBase response) {

	}

	@Override
	public void onSMaintenanceRatio(telbeVik.format.SMaintenanceRatio.SMaintenanceRatioResponseBase response) {

	}

	@Override
	public void onSubscribeOrder(telbeVik.format.SubScribeOrder.SubScribeOrderResBase response) {

	}

	@Override
	public void onAlertStock(telbeVik.format.SAlertStock.AlertStockResultBase response) {

	}

	@Override
	public void onHeartbeat() {

	}

	@Override
	public void onDataStale() {

	}

	@Override
	public void onSystemAlert() {

	}

	@Override
	public void onReAuthRequired() {

	}

	@Override
	public void onConnectionDegraded() {

	}

	@Override
	public void onFMargin(telbeVik.format.FMargin.MarginResponseBase response) {

	}

	@Override
	public void onStatus(telbeVik.action.status.StatusResult response) {

	}

	@Override
	public void onEntitlementChanged() {

	}

	@Override
	public void onSQuery(telbeVik.data.SQuery.SQueryResBase response) {

	}

	@Override
	public void onSessionTimeoutWarning() {

	}

	@Override
	public void onUserVerify(telbeVik.data.UserVerify.UserVerifyResBase response) {

	}

	@Override
	public void onLowBalance() {

	}

	@Override
	public void onMarginCall() {

	}

	/**
	 * Unlike the empty callbacks around it, this keeps state: every call overwrites
	 * orderServiceInterface, so the latest OrderApi passed wins and a null argument clears it.
	 */
	@Override
	public void setOnMBkOrderServiceInterface(OrderApi api) {
		this.orderServiceInterface = api;
	}

	@Override
	public void onPasswordPolicyUpdated() {

	}

	@Override
	public void onAgreementRequired() {

	}

	@Override
	public void onPasswordCenter(telbeVik.format.UserPasswordCenter.PasswordRemakeStep2ResponseBase response) {

	}

	@Override
	public void onUserLogin(telbeVik.format.UserLogin.LoginResponse response) {

	}

	@Override
	public void onSystemMessage(telbeVik.format.SystemMessage.SystemMessageResBase response) {

	}

	@Override
	public void onCustomCostModify(telbeVik.format.SCustomCostModify.CostModifyResultBase response) {

	}

	@Override
	public void onSBBillTable(telbeVik.format.SBBillTable.BillTableResponse response) {

	}

	@Override
	public void onCaptchaRequired() {

	}

	@Override
	public void onLogout() {

	}

	@Override
	public void onServiceSilence() {

	}

	@Override
	public void onAnnouncement(telbeVik.action.announcement.AnnouncementResult response) {

	}

	@Override
	public void onShowNewsChat() {

	}

	@Override
	public void onSystemPush(telbeVik.format.SystemPushMessage.QuoteState response) {

	}

	@Override
	public void onNeedForeign() {

	}

	@Override
	public void onPasswordPolicy(telbeVik.format.UserPasswordCenter.PasswordRemakeStep3ResponseBase response) {

	}

	@Override
	public void onInfo(telbeVik.action.info.InfoResult response) {

	}

	@Override
	public void onSetRedColor() {

	}

	/**
	 * These no-argument onStart2 and onStop2 are Listener's start and stop events. They are separate from the service
	 * start and stop in the binder.
	 */
	@Override
	public void onStart2() {

	}

	@Override
	public void onStop2() {

	}

	@Override
	public void onRetry() {

	}

	/**
	 * Last of the empty callbacks; any withdrawal-apply response it receives is discarded unless a
	 * subclass overrides it.
	 */
	@Override
	public void onSBWithdrawalApply(telbeVik.format.SBWithdrawalApply.WithdrawalApplyResultBase response) {

	}
}
