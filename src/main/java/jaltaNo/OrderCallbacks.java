/*
 * Declares the events the order session can deliver to a screen, each carrying either nothing or
 * one result object from the telbeVik packages. Methods without a body are mandatory, so every
 * implementer must define them. Adding a new abstract method therefore breaks each existing
 * implementer, while adding a default method does not. Default methods do nothing, so an event a
 * screen does not override is dropped without notice. Many names differ from another method only
 * by a digit suffix, a spelling or an argument, and each such method is separate: overriding one
 * never receives calls made to another.
 */
package jaltaNo;

import java.util.ArrayList;

import telbeVik.action.announcement.AnnouncementResult;
import telbeVik.action.disconnect.DisconnectDetail;
import telbeVik.format.SCustomCost.DisconnectResult;
import telbeVik.action.feed.FeedResult;
import telbeVik.action.gateway.GatewayResult;
import telbeVik.action.history.HistoryResult;
import telbeVik.action.info.InfoResult;
import telbeVik.action.keepalive.KeepAliveDetail;
import telbeVik.action.keepalive.KeepAliveResult;
import telbeVik.action.ledger.LedgerResult;
import telbeVik.d.limitquery.LimitResponseBase;
import telbeVik.d.login.LoginResponseBase;
import telbeVik.action.message.MessageResult;
import telbeVik.base.Note;
import telbeVik.action.notice.NoticeResult;
import telbeVik.order.variantO.OrderListBase;
import telbeVik.d.passwordchange.PasswordChangeResponseBase;
import telbeVik.action.profile.ProfileResult;
import telbeVik.action.status.StatusResult;
import telbeVik.d.touchid.TouchIdResponseBase;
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
import telbeVik.format.SBTrade.SBTradeResult;
import telbeVik.format.SBTransaction.SBTransactionResult;
import telbeVik.format.SBWithdrawal.WithdrawalLinkStatus;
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
import telbeVik.format.SystemPushMessage.QuoteState;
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
import telbeVik.session.Listener;

/**
 * Registered through addListener in OrderServiceBinder.onServiceConnected and removed with
 * removeListener in disconnect. Events not every implementer handles have an empty default body.
 * Many notifications take no argument and carry no data beyond the call itself.
 */
public interface OrderCallbacks extends Listener
{
	// Listener's node and start/stop events: optional here as well.
	default void onItemAdded(telbeVik.session.model.BaseNode node) {}
	/**
	 * onItemAdded and onItemRemoved each come in a BaseNode version and a no-argument version. A
	 * call without a node reaches only the no-argument one, and overriding one version does not
	 * cover the other.
	 */
	default void onItemRemoved(telbeVik.session.model.BaseNode node) {}
	/**
	 * onStart2, onStop2, onStart3, onStart4 and onStop3 are unrelated methods, so overriding one
	 * does not receive calls to the others.
	 */
	default void onStart2() {}
	default void onStop2() {}

	default void onSyncStart() {}

	default void onInfo(InfoResult result) {}

	default void onRetryAttempt() {}

	/**
	 * Overloaded by onPendingList() with no argument. The list elements are untyped Objects that
	 * the implementer must cast.
	 */
	default void onPendingList(ArrayList<Object> result) {}

	/**
	 * First of the mandatory methods: it has no default body, so each implementer must define it
	 * even when the screen ignores bank balances.
	 */
	void onSBBankBalance(BankBalanceResponseBase result);

	default void onHeartbeatLost() {}

	/**
	 * onMarketClose is mandatory while onCloseMarket is a separate default, and the same split
	 * holds for onMarketOpen and onOpenMarket. A screen handling one of each pair does not see the
	 * other.
	 */
	void onMarketClose();

	default void onSuspend() {}

	default void onQueueEmpty() {}

	default void onLoginRequired() {}

	/**
	 * onListUpdate, onListLoaded and onListRefresh each pass an ArrayList<Object>. Every element
	 * needs a cast, and a wrong cast fails only at run time with a ClassCastException.
	 */
	void onListUpdate(ArrayList<Object> result);

	default void onWarning() {}

	void onSBHTransaction(telbeVik.format.SBHTransaction.TransactionResultBase resultBase);

	default void onStatusChanged() {}

	default void onCloseMarket() {}

	void onClear();

	/**
	 * onUnrealized takes SUnrealizedResponseBase and onUnrealizedDetail takes
	 * SUnrealizedByteResponseBase. Their name-matched onSUnrealizedFailed and
	 * onSUnrealizedDetailFailed are defaults, so a screen implementing only these two gets nothing
	 * of its own when those fire.
	 */
	void onUnrealized(SUnrealizedResponseBase base);

	void onSRealized(SolmeFenResultBase solmeFenResultBase);

	default void onNetworkChanged() {}

	void onEmergency();

	/**
	 * StockDetailResult is also the argument of onStockDetail, onSStockBasicInfoDetail and
	 * onSBStockBasicInfoDetail, so the argument type alone does not tell a shared handler which
	 * event fired.
	 */
	void onStockInfo(StockDetailResult result);

	/**
	 * This is not the same method as the no-argument onLogin() further down. onSData also receives
	 * a LoginResponseBase, while onUserLogin takes the unrelated format.UserLogin.LoginResponse.
	 */
	default void onLogin(LoginResponseBase loginResponseBase) {}

	void onFTransaction(TransactionResultBase resultBase);

	void onFWithdrawal(WithdrawalResBase responseBase);

	/**
	 * onSlowResponse is mandatory, while onSlowConnection and onConnectionDegraded are separate
	 * defaults.
	 */
	void onSlowResponse();

	void onSTransaction(TransactionResult result);

	default void onTimeoutWarning() {}

	default void onProfile(ProfileResult result) {}

	void onSAccountBalance(AccountBalanceResultBase resultBase);

	/**
	 * onFOpenPosition receives an OpenPositionErrorBase and onFOpenPositionDetail an
	 * OpenPositionDisconnectBase, so neither argument is an ordinary position result.
	 */
	void onFOpenPosition(OpenPositionErrorBase openPositionErrorBase);

	void onUnrealizedDetail(SUnrealizedByteResponseBase base);

	void onFOrder(OrderFormatBase orderFormatBase);

	void onSDelivery(DeliveryResultBase resultBase);

	void onSettingsChanged();

	/**
	 * onDisconnectDetail takes DisconnectDetail from telbeVik.action.disconnect, while
	 * onDisconnect takes DisconnectResult from the SCustomCost package. The two types are
	 * unrelated.
	 */
	default void onDisconnectDetail(DisconnectDetail detail) {}

	/**
	 * onAccountsLoaded is mandatory, while onAccountChanged, onAccountInfo and onAccountPermission
	 * are defaults that do nothing unless overridden.
	 */
	void onAccountsLoaded();

	default void onSerialError() {}

	default void onAgreementRequired() {}

	/**
	 * onPushFOrder, onPushSBOrder and onPushSOrder each take a result type from their own Push
	 * package, and all three are mandatory.
	 */
	void onPushFOrder(PushFOrderResBase resultBase);

	void onFCommodity(CommodityResponseBase commodityResultBase);

	void onMarketOpen();

	default void onDone() {}

	default void onDrain() {}

	void onFOpenPositionDetail(OpenPositionDisconnectBase openPositionDisconnectBase);

	default void onIdleTimeout() {}

	/**
	 * onBackground is mandatory while onForeground is a default, so a screen can implement the
	 * background event without ever handling the foreground one.
	 */
	void onBackground();

	void onSBHOrder(HistoryOrderResult result);

	void onPushService(ConditionPushResultBase resultBase);

	default void onSuspiciousCall() {}

	default void onMessage(MessageResult result) {}

	void onCloudPortfolioItem(CloudPortfolioUpdateResBase cloudPortfolioUpdateResBase);

	void onDataStale();

	void onFinish();

	default void onSuspicious() {}

	default void onAlert() {}

	default void onQuit() {}

	default void onPing() {}

	/**
	 * StockBasicInfoResult also arrives through the mandatory onStockBasicInfo and the default
	 * onSBStockBasicInfo.
	 */
	void onStockInfoUpdate(StockBasicInfoResult stockInfoResult);

	/**
	 * onHeartbeat is mandatory, while onHeartbeatLost, onHeartbeatTrigger and onPing are
	 * independent defaults.
	 */
	void onHeartbeat();

	void onPushSBOrder(PushSBOrderResBase resBase);

	void onSubscribeList(SubScribeListResponseBase resultBase);

	default void onFeed(FeedResult result) {}

	void onReload();

	void onSBRealized(GainsResultBase gainsResultBase);

	void onPushSOrder(PushSOrderResBase resBase);

	/**
	 * onIdle and onBusy are both mandatory, while onSessionIdle is a separate default.
	 */
	void onIdle();

	void onBusy();

	/**
	 * A bare error signal, separate from onServiceError, onSyncError, onSyncError2 and
	 * onRequestFailed; none of them carries a cause.
	 */
	default void onError() {}

	void onRefresh();

	default void onComplete() {}

	default void onRequestFailed() {}

	/**
	 * Receives an SBillTableErrorBase. onSBBillTable is a separate mandatory event that takes a
	 * BillTableResponse.
	 */
	void onBillTable(SBillTableErrorBase baseError);

	default void onNetworkStateChanged() {}

	void onHandshake();

	default void onKeepAliveDetail(KeepAliveDetail detail) {}

	default void onFlagged() {}

	void onSync();

	/**
	 * The argument is an SBOrderDisconnectErrorBase. onSBOrderFailed is a separate default with no
	 * argument.
	 */
	void onSBOrder(SBOrderDisconnectErrorBase errorBase);

	void onSBWithdrawal(WithdrawalLinkStatus sbWithdrawalResultBase);

	void onSBankBalance(BankBalanceResultBase bankBalanceResultBase);

	default void onAnnouncement(AnnouncementResult result) {}

	default void onOpenMarket() {}

	default void onHeartbeatTrigger() {}

	void onPushMessage(SwitchPushResultBase pushResultBase);

	default void onStatus(StatusResult result) {}

	void onRecover();

	void onMarginCall();

	default void onSessionTimeoutWarning() {}

	default void onKick() {}

	default void onSuspended() {}

	default void onLimit(LimitResponseBase limitResponseBase) {}

	default void onForceUpdate() {}

	/**
	 * Mandatory, whereas onSOrderFailed is a default. A screen that implements only this method
	 * runs none of its own code when onSOrderFailed fires.
	 */
	void onSOrder(SOrderResult result);

	void onLowBalance();

	void onSBDelivery(DeliveryResult deliveryResult);

	void onPasswordCenter(PasswordRemakeStep2ResponseBase responseBase);

	/**
	 * onSessionExpired is mandatory, while onSessionTimeout, onSessionClosed and
	 * onSessionTimeoutWarning are defaults.
	 */
	void onSessionExpired();

	void onCloudPortfolio(CloudPortfolioQueryResBase resultBase);

	void onReconnect();

	void onFClosePositionDetail(FClosePositionErrorBase closePositionErrorBase);

	void onFWithdrawalApply(WithdrawalApplyResBase withdrawalApplyResBase);

	default void onLedger(LedgerResult result) {}

	default void onGateway(GatewayResult result) {}

	/**
	 * onSInventory, onSInventoryUpdate and the default onSBInventory all pass a
	 * BaseInventoryResult, so one shared handler can serve all three.
	 */
	void onSInventory(BaseInventoryResult inventoryResult);

	void onDisconnectAck();

	default void onSessionClosed() {}

	void onSBTransaction(SBTransactionResult result);

	default void onWaiting() {}

	default void onNoData() {}

	default void onVersionOutdated() {}

	default void onCaptchaRequired() {}

	/**
	 * The SubScribe family (onSubscribeInquire, onSubscribeList, onSubscribeOrder) uses
	 * format-package types. onSubscriptionList and onSubscriptionDetail take types from
	 * telbeVik.service.subscription, so the two families do not share handlers.
	 */
	void onSubscribeInquire(InquireResult result);

	void onPasswordPolicy(PasswordRemakeStep3ResponseBase responseBase);

	default void onHistory(HistoryResult result) {}

	void onSBTrade(SBTradeResult result);

	default void onPauseTrading() {}

	void onStkTrs(ResultBase baseResult);

	void onListLoaded(ArrayList<Object> result);

	void onSInventoryUpdate(BaseInventoryResult inventoryResult);

	/**
	 * onTimeout, onTimeout2, onIdleTimeout, onSessionTimeout and onLogonTimeout are separate
	 * defaults, and overriding one leaves the others empty.
	 */
	default void onTimeout() {}

	default void onKeepAlive(KeepAliveResult result) {}

	void onCysaLia(WithdrawalResponseBase withdrawalResponseBase);

	/**
	 * The mandatory onCustomCost takes the same DisconnectResult type. Every implementer therefore
	 * handles custom-cost results, but sees disconnect results only by overriding this method.
	 */
	default void onDisconnect(DisconnectResult result) {}

	default void onNote(Note note) {}

	default void onBdListUpdate() {}

	void onStockBasicInfo(StockBasicInfoResult stockInfoResult);

	void onCustomCost(DisconnectResult customCostResultBase);

	void onLock();

	void onStockDetail(StockDetailResult result);

	void onFClosePosition(FClosePositionResBase result);

	void onUserSubscribe(SubscribeResultBase resultBase);

	void onSMaintenanceRatio(SMaintenanceRatioResponseBase responseBase);

	void onSubscribeOrder(SubScribeOrderResBase resultBase);

	void onAlertStock(AlertStockResultBase result);

	default void onReset() {}

	default void onLoginComplete() {}

	default void onRestart() {}

	default void onTransit() {}

	default void onPollTick() {}

	void onFMargin(MarginResponseBase marginResBase);

	default void onSession() {}

	default void onOrderList(OrderListBase orderListBase) {}

	default void onEmpty() {}

	/**
	 * PasswordChangeResponseBase also reaches onTData, and the two are independent defaults.
	 */
	default void onPasswordChange(PasswordChangeResponseBase passwordChangeResultBase) {}

	/**
	 * Mandatory, unlike onLoginFailed, onUserLoginFailed and onLogonTimeout, which are no-argument
	 * defaults.
	 */
	void onAuthFailed();

	default void onFlush() {}

	void onSessionReady();

	/**
	 * The password events are told apart by their argument, not their name. onPasswordCenterAction
	 * takes UserInfoResponseBase, onPasswordCenter takes Step2, onPasswordPolicy takes Step3 and
	 * onPasswordRules takes UnlockResponseBase.
	 */
	void onPasswordCenterAction(UserInfoResponseBase result);

	void onUserLogin(LoginResponse result);

	void onSystemMessage(SystemMessageResBase messageResBase);

	void onCustomCostModify(CostModifyResultBase costModifyResultBase);

	void onSBBillTable(BillTableResponse billTableResponse);

	default void onLogoff() {}

	default void onFinished() {}

	default void onSyncDone() {}

	default void onNotice(NoticeResult result) {}

	default void onUserChange() {}

	/**
	 * Takes a QuoteState from the SystemPushMessage package. onSystemMessage is a separate event
	 * with its own type.
	 */
	void onSystemPush(QuoteState systemPushMessageResult);

	default void onWarn() {}

	void onPasswordRules(UnlockResponseBase unlockResponseBase);

	/**
	 * onVData takes the same TouchIdResponseBase.
	 */
	default void onTouchId(TouchIdResponseBase touchIdResponseBase) {}

	default void onOpen() {}

	default void onPosition() {}

	void onNewVersion();

	default void onLoggedOut() {}

	/**
	 * This is the last mandatory method, and everything after it has an empty default body.
	 */
	void onSBWithdrawalApply(WithdrawalApplyResultBase withdrawalApplyResultBase);

	// Failures the service posts when a request times out or cannot be sent; screens that show
	// progress for the request override the one they wait for.
	default void onServiceConnected() {
	}

	/**
	 * The ServiceConnection.onServiceDisconnected in OrderServiceBinder has an empty body and does
	 * not call this method.
	 */
	default void onServiceDisconnected() {
	}

	default void onServiceError() {
	}

	/**
	 * The Failed methods take no argument, so a screen learns from the method name which request
	 * failed, but not why.
	 */
	default void onUserLoginFailed() {
	}

	default void onUserInfoFailed() {
	}

	default void onUserAccountFailed() {
	}

	default void onUserLogout() {
	}

	default void onUserLogoutFailed() {
	}

	default void onUnlockFailed() {
	}

	default void onPasswordCenterFailed() {
	}

	default void onPasswordCenterDetailFailed() {
	}

	default void onPasswordRemakeStep3Failed() {
	}

	default void onUserVerifyFailed() {
	}

	default void onUserNoticeFailed() {
	}

	default void onSystemMessageFailed() {
	}

	default void onSystemBulletinFailed() {
	}

	/**
	 * onCloudPortfolio takes the query result and onCloudPortfolioItem takes the update result.
	 * These two failures mirror that split by name.
	 */
	default void onCloudPortfolioQueryFailed() {
	}

	default void onCloudPortfolioUpdateFailed() {
	}

	default void onUserFavoriteFailed() {
	}

	default void onUserGroupFailed() {
	}

	default void onUserSettingFailed() {
	}

	/**
	 * These failures pair by name with onPushService, which takes ConditionPushResultBase, and
	 * onPushMessage, which takes SwitchPushResultBase.
	 */
	default void onPushServiceQueryFailed() {
	}

	default void onPushServiceUpdateFailed() {
	}

	default void onSOrderFailed() {
	}

	default void onSTransactionFailed() {
	}

	default void onSInventoryFailed() {
	}

	default void onSStockBasicInfoDetailFailed() {
	}

	default void onSBillTableFailed() {
	}

	default void onSListFailed() {
	}

	default void onSUnrealizedFailed() {
	}

	default void onSUnrealizedDetailFailed() {
	}

	default void onSRealizedFailed() {
	}

	default void onSBankBalanceFailed() {
	}

	default void onSStockBasicInfoFailed() {
	}

	default void onSDeliveryFailed() {
	}

	default void onSQueryFailed() {
	}

	default void onSMaintenanceRatioFailed() {
	}

	default void onSAlertStockFailed() {
	}

	default void onSAccountFailed() {
	}

	default void onSMarginFailed() {
	}

	default void onSCustomCostModifyFailed() {
	}

	default void onSCustomCostFailed() {
	}

	default void onSubScribeListFailed() {
	}

	default void onSubScribeInquireFailed() {
	}

	default void onSubScribeOrderFailed() {
	}

	/**
	 * These F-prefixed failures pair by name with onFOrder, onFTransaction and the other F events.
	 * The success methods onFList, onFAccount, onFPosition and onFPositionDetail are defaults as
	 * well.
	 */
	default void onFOrderFailed() {
	}

	default void onFTransactionFailed() {
	}

	default void onFClosePositionFailed() {
	}

	default void onFClosePositionDetailFailed() {
	}

	default void onFOpenPositionFailed() {
	}

	default void onFOpenPositionDetailFailed() {
	}

	default void onFListFailed() {
	}

	default void onFMarginFailed() {
	}

	default void onFWithdrawalFailed() {
	}

	default void onFWithdrawalApplyFailed() {
	}

	default void onFAccountFailed() {
	}

	default void onFCommodityFailed() {
	}

	default void onFPositionDetailFailed() {
	}

	default void onFPositionFailed() {
	}

	default void onSubscriptionListFailed() {
	}

	default void onSubscriptionDetailFailed() {
	}

	default void onUserSubscribeFailed() {
	}

	/**
	 * SB-prefixed failures. onSBOrder, onSBTransaction and onSBTrade are mandatory, but
	 * onSBInventory, onSBList and onSBStockBasicInfo are defaults.
	 */
	default void onSBOrderFailed() {
	}

	default void onSBTransactionFailed() {
	}

	default void onSBInventoryFailed() {
	}

	default void onSBStockBasicInfoDetailFailed() {
	}

	default void onSBBillTableFailed() {
	}

	default void onSBListFailed() {
	}

	default void onSBUnrealizedFailed() {
	}

	default void onSBUnrealizedDetailFailed() {
	}

	default void onSBRealizedFailed() {
	}

	default void onSBBankBalanceFailed() {
	}

	default void onSBStockBasicInfoFailed() {
	}

	default void onSBDeliveryFailed() {
	}

	default void onSBQueryFailed() {
	}

	default void onSBTradeFailed() {
	}

	default void onSBHOrderFailed() {
	}

	default void onSBHTransactionFailed() {
	}

	/**
	 * Pairs by name with the mandatory onCysaLia, which receives a WithdrawalResponseBase.
	 */
	default void onCysaLiaFailed() {
	}

	default void onSBWithdrawalFailed() {
	}

	default void onSBWithdrawalApplyFailed() {
	}

	default void onStkTrsFailed() {
	}

	/**
	 * The SBH inquiry, account, record and delivery events have default bodies on both the success
	 * and the failure side, so a screen may ignore them completely.
	 */
	default void onSBHInquiryFailed() {
	}

	default void onSBHAccountFailed() {
	}

	default void onSBHRecordFailed() {
	}

	default void onSBHDeliveryFailed() {
	}

	// Kernel replies to the receiveRData/receiveSData/receiveTData/sendKRecord/receiveHResult
	// requests and the fingerprint check; screens that handle one override it.
	default void onRData(LimitResponseBase result) {
	}

	/**
	 * onLogin also takes a LoginResponseBase, and the two are separate defaults.
	 */
	default void onSData(LoginResponseBase result) {
	}

	default void onTData(PasswordChangeResponseBase result) {
	}

	default void onVData(TouchIdResponseBase result) {
	}

	/**
	 * onKData(ErrorHandlerK) takes this same type, while another onKData overload takes
	 * ErrorHandlerD.
	 */
	default void onKDetail(telbeVik.order.variantK.ErrorHandlerK detail) {
	}

	default void onHData(telbeVik.request.typeh.TypeHErrorBase result) {
	}

	// Replies OrderEventBinder delivers; screens that handle one override it.
	default void onUserVerify(telbeVik.data.UserVerify.UserVerifyResBase result) {
	}

	default void onUserFavorite(telbeVik.data.UserFavorite.UserFavoriteResBase result) {
	}

	default void onUserGroup(telbeVik.data.UserGroup.UserGroupResBase result) {
	}

	default void onSStockBasicInfoDetail(StockDetailResult result) {
	}

	/**
	 * Declared with a raw ArrayList, as are onFList and onSBList. Elements arrive unchecked, and
	 * each one needs a cast.
	 */
	default void onSList(java.util.ArrayList list) {
	}

	default void onSQuery(telbeVik.data.SQuery.SQueryResBase result) {
	}

	default void onSMargin(telbeVik.data.SMargin.SMarginResBase result) {
	}

	default void onFList(java.util.ArrayList list) {
	}

	default void onFAccount(telbeVik.data.FAccount.FAccountResBase result) {
	}

	default void onFPositionDetail(telbeVik.data.FPosition.FPositionDetailResBase result) {
	}

	default void onFPosition(telbeVik.data.FPosition.FPositionResBase result) {
	}

	default void onSubscriptionList(telbeVik.service.subscription.result.SubscriptionListResBase result) {
	}

	default void onSubscriptionDetail(telbeVik.service.subscription.result.SubscriptionDetailResBase result) {
	}

	default void onSBInventory(BaseInventoryResult result) {
	}

	default void onSBStockBasicInfoDetail(StockDetailResult result) {
	}

	default void onSBList(java.util.ArrayList list) {
	}

	default void onSBUnrealizedDetail(telbeVik.data.SBUnrealized.SBUnrealizedDetailResBase result) {
	}

	default void onSBStockBasicInfo(StockBasicInfoResult result) {
	}

	default void onSBHInquiry(telbeVik.data.SBHInquiry.SBHInquiryResBase result) {
	}

	default void onSBHAccount(telbeVik.data.SBHAccount.SBHAccountResBase result) {
	}

	default void onSBHRecord(telbeVik.data.SBHRecord.SBHRecordResBase result) {
	}

	default void onSBHDelivery(telbeVik.data.SBHDelivery.SBHDeliveryResBase result) {
	}

	// Callbacks the UI bases (MBkOView, OrderBaseActivity/Fragment, OrderFragment, BaseOrderFragment,
	// BaseOrderActivity, StartActivity's listener) override.
	default void onIData(telbeVik.request.typei.TypeIErrorBase result) {
	}

	/**
	 * onLoginSuccess, onLoginComplete, onLogin(), onLogin2 and onSLogin are separate defaults, and
	 * overriding one does not reach the others.
	 */
	default void onLoginSuccess() {
	}

	default void onForceLogin() {
	}

	default void onPasswordExpired() {
	}

	default void onPriceTick() {
	}

	default void onPData(telbeVik.order.variantP.ErrorBaseP result) {
	}

	/**
	 * onDDetail takes DisConnectErrorBaseAlt and onDSummary takes DisConnectErrorBase. Both come
	 * from telbeVik.request.disconnect.
	 */
	default void onDDetail(telbeVik.request.disconnect.DisConnectErrorBaseAlt result) {
	}

	default void onMData(telbeVik.order.variantM.ErrorHandlerM result) {
	}

	default void onSaveSuccessful() {
	}

	default void onFData(telbeVik.request.typef.TypeFErrorBase result) {
	}

	default void onSettled() {
	}

	default void onSLogin() {
	}

	default void onHBack() {
	}

	default void onRetry() {
	}

	default void onGPS() {
	}

	default void onGMoreInfo() {
	}

	default void onLLogon() {
	}

	/**
	 * Overloaded by onKData(ErrorHandlerK). Java picks the overload from the argument's static
	 * type, so a screen overriding only this version misses calls made with an ErrorHandlerK.
	 */
	default void onKData(telbeVik.order.variantK.ErrorHandlerD result) {
	}

	default void onNData(telbeVik.order.variantN.AbstractBaseN result) {
	}

	default void onNotify() {
	}

	/**
	 * onDisconnectResponse takes the same DisconnectResponseBase.
	 */
	default void onUData(telbeVik.d.disconnect.DisconnectResponseBase result) {
	}

	default void onOverdue() {
	}

	default void onLogout() {
	}

	default void onToolBar() {
	}

	default void onSWaiting() {
	}

	default void onLogon() {
	}

	default void onLData(telbeVik.order.variantL.ErrorHandlerL result) {
	}

	default void onGData(telbeVik.request.typeg.TypeGErrorBase result) {
	}

	default void onUnlogon() {
	}

	default void onGotQuoteBasicInfo() {
	}

	default void onAppConfig() {
	}

	default void onProcess() {
	}

	default void onSessionIdle() {
	}

	default void onDSummary(telbeVik.request.disconnect.DisConnectErrorBase result) {
	}

	default void onUMore() {
	}

	default void onOTPExpired() {
	}

	default void onMenuBar() {
	}

	default void onLoginFailed() {
	}

	default void onPasswordChanged() {
	}

	default void onAccountChanged() {
	}

	default void onQuoteReady() {
	}

	default void onOrderSent() {
	}

	default void onOrderFailed() {
	}

	default void onTradeOpen() {
	}

	default void onTradeClosed() {
	}

	default void onEData(telbeVik.request.typee.TypeEErrorBase result) {
	}

	default void onSyncComplete() {
	}

	default void onPushEnabled() {
	}

	default void onPushDisabled() {
	}

	default void onLogonTimeout() {
	}

	default void onCertificateExpired() {
	}

	default void onFullData() {
	}

	default void onEmptyBuffer() {
	}

	/**
	 * The argument-less overload beside onLogin(LoginResponseBase).
	 */
	default void onLogin() {
	}

	default void onDetailUpdate() {
	}

	default void onUnlock() {
	}

	default void onAlarm() {
	}

	default void onPolling() {
	}

	default void onClosePositionUpdate() {
	}

	default void onStockWeeklyUpdate() {
	}

	default void onMaintenance() {
	}

	default void onIndexTick() {
	}

	default void onVolumeTick() {
	}

	default void onSystemAlert() {
	}

	default void onReAuthRequired() {
	}

	default void onConnectionDegraded() {
	}

	default void onEntitlementChanged() {
	}

	default void onPasswordPolicyUpdated() {
	}

	default void onServiceSilence() {
	}

	default void onShowNewsChat() {
	}

	default void onNeedForeign() {
	}

	default void onSetRedColor() {
	}

	/**
	 * onConnected2 and the other digit-suffixed methods are independent of onConnected,
	 * onDisconnected, onTimeout and the rest of their plain-named counterparts.
	 */
	default void onConnected2() {
	}

	default void onDisconnected2() {
	}

	default void onTimeout2() {
	}

	default void onRetry2() {
	}

	default void onReset2() {
	}

	default void onStart3() {
	}

	default void onPause2() {
	}

	default void onResume2() {
	}

	default void onRetryLater() {
	}

	default void onRestartRequired() {
	}

	default void onStandby() {
	}

	default void onEmpty2() {
	}

	/**
	 * Takes the same BaseNode as the node versions of onItemAdded and onItemRemoved, but it is a
	 * separate method.
	 */
	default void onNodeUpdate(telbeVik.session.model.BaseNode result) {
	}

	default void onAccountLocked() {
	}

	default void onSessionTimeout() {
	}

	default void onConnected() {
	}

	default void onDisconnected() {
	}

	default void onUpdate() {
	}

	default void onSubscribe() {
	}

	default void onUnsubscribe() {
	}

	default void onStockSearch() {
	}

	default void onAccountInfo() {
	}

	default void onDisconnectResponse(telbeVik.d.disconnect.DisconnectResponseBase result) {
	}

	default void onUnrealizedUpdated() {
	}

	default void onRealizedUpdated() {
	}

	default void onForeground() {
	}

	default void onListRefresh(java.util.ArrayList<Object> result) {
	}

	default void onSlowConnection() {
	}

	/**
	 * The no-argument overload of onPendingList(ArrayList<Object>).
	 */
	default void onPendingList() {
	}

	default void onFlushAck() {
	}

	default void onVerificationRequired() {
	}

	default void onToken() {
	}

	default void onAck() {
	}

	default void onLogonMsg() {
	}

	default void onLowWarning() {
	}

	default void onAccountPermission() {
	}

	default void onResubmit() {
	}

	default void onStop3() {
	}

	default void onStart4() {
	}

	default void onStartup() {
	}

	default void onLogin2() {
	}

	default void onInitiate() {
	}

	default void onMarketUpdate() {
	}

	default void onSyncError() {
	}

	default void onFailed3() {
	}

	default void onDone3() {
	}

	default void onDataRefreshed() {
	}

	default void onSuspendSell() {
	}

	default void onSuspendBuy() {
	}

	default void onStopped() {
	}

	default void onKData(telbeVik.order.variantK.ErrorHandlerK result) {
	}

	default void onItemAdded() {
	}

	default void onItemRemoved() {
	}

	default void onWaiting2() {
	}

	default void onSyncError2() {
	}
}
