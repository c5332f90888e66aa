/*
 * Relays results and pushes from MBkOrderService to every registered OrderCallbacks on the thread
 * that owns the internal Handler. Code in this package calls postMessage with an integer event
 * code and an optional payload. The message is queued, and handleMessage later switches on the
 * code, casts the payload to the type that code expects and calls one matching callback on each
 * listener in registration order. addListener and removeListener maintain the listener list and
 * prompt the service's order thread through resumeOrderThread or notifyOrderThread, and
 * cancelMessages discards events that are still queued so they never reach listeners.
 */
package jaltaNo;

import android.annotation.SuppressLint;
import android.os.Binder;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import telbeVik.data.FAccount.FAccountResBase;
import telbeVik.data.FPosition.FPositionDetailResBase;
import telbeVik.data.FPosition.FPositionResBase;
import telbeVik.data.SBHAccount.SBHAccountResBase;
import telbeVik.data.SBHDelivery.SBHDeliveryResBase;
import telbeVik.data.SBHInquiry.SBHInquiryResBase;
import telbeVik.data.SBHRecord.SBHRecordResBase;
import telbeVik.data.SBUnrealized.SBUnrealizedDetailResBase;
import telbeVik.data.SMargin.SMarginResBase;
import telbeVik.data.SQuery.SQueryResBase;
import telbeVik.data.UserFavorite.UserFavoriteResBase;
import telbeVik.data.UserGroup.UserGroupResBase;
import telbeVik.data.UserVerify.UserVerifyResBase;
import telbeVik.format.FClosePosition.FClosePositionResBase;
import telbeVik.format.FCommodity.CommodityResponseBase;
import telbeVik.format.PushFOrder.PushFOrderResBase;
import telbeVik.format.PushSBOrder.PushSBOrderResBase;
import telbeVik.format.PushSOrder.PushSOrderResBase;
import telbeVik.format.SInventory.BaseInventoryResult;
import telbeVik.format.StockBasicInfomation.StockDetailResult;
import telbeVik.format.StockBasicInfomation.StockBasicInfoResult;
import telbeVik.format.SubScribeOrder.SubScribeOrderResBase;
import telbeVik.format.SystemMessage.SystemMessageResBase;
import telbeVik.format.UserCloudPortfolio.CloudPortfolioQueryResBase;
import telbeVik.format.UserCloudPortfolio.CloudPortfolioUpdateResBase;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep3ResponseBase;
import telbeVik.format.UserPasswordCenter.UnlockResponseBase;
import telbeVik.service.subscription.result.SubscriptionDetailResBase;
import telbeVik.service.subscription.result.SubscriptionListResBase;

/**
 * Extends android.os.Binder, so a bound client receives this object and registers itself through
 * addListener. Most request kinds use a pair of codes: a success code whose payload is cast and
 * passed on, and the next code, which carries no payload and calls a matching ...Failed callback.
 * Codes are grouped in blocks: 55xx for service, login, password, notice, system, portfolio,
 * favorite, group, setting and push-service events, 56xx for S callbacks, 57xx for F callbacks,
 * 58xx for subscription callbacks and 59xx for SB callbacks.
 */
public class OrderEventBinder extends Binder {
	/**
	 * The service that owns this binder, set once by the constructor. addListener hands it back as
	 * an OrderApi, and listener changes call into it to resume or notify its order thread.
	 */
	protected MBkOrderService service;
	/**
	 * Plain ArrayList with no locking, kept in insertion order, so callbacks reach listeners in
	 * the order they registered. handleMessage reads it on the handler's looper thread, and the
	 * two listener methods change it on whatever thread calls them.
	 */
	private ArrayList<OrderCallbacks> listeners = new ArrayList<OrderCallbacks>();

	/**
	 * The handler field initializer runs before this body, so the Handler is created on the
	 * constructing thread. Android's no-argument Handler constructor uses that thread's Looper and
	 * throws a RuntimeException if the thread has none, so the binder must be built on a looper
	 * thread such as the main thread, and every callback runs there.
	 */
	public OrderEventBinder(MBkOrderService service) {
		this.service = service;
	}

	/**
	 * Registers a listener and returns the service as an OrderApi, which gives the caller its
	 * request entry point. A listener that is already present, judged by equals through contains,
	 * is not added twice and does not trigger resumeOrderThread again. Either way the same service
	 * reference comes back.
	 */
	public OrderApi addListener(OrderCallbacks listener) {

		// This guard keeps one listener from receiving each event twice. Without it, a second
		// registration of the same object would make every for-each loop in handleMessage call
		// that listener twice.
		if (true == listeners.contains(listener))
			return service;

		// Adding before resumeOrderThread means the new listener is already in the list when the
		// service starts or resumes its work. Any event that work posts therefore reaches this
		// listener.
		listeners.add(listener);
		// Called only when the list actually grew. For example, the first addListener(a) resumes
		// the thread, and a later addListener(a) returns early without calling it.
		service.resumeOrderThread();
		return service;
	}

	/**
	 * Unregisters a listener. An unknown or already removed listener, including null if it was
	 * never added, leaves the list unchanged and does not call notifyOrderThread.
	 */
	public void removeListener(OrderCallbacks listener) {

		if (true == listeners.contains(listener)) {
			// ArrayList.remove(Object) drops only the first element equal to the listener. The
			// duplicate guard in addListener keeps at most one such element.
			listeners.remove(listener);
			// The service is told only after the listener is gone, so whatever notifyOrderThread
			// triggers sees the reduced list.
			service.notifyOrderThread();
		}
	}

	// Forwards every service event to all registered listeners.
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Both warnings are suppressed for the raw ArrayList casts in the 5611, 5713 and 5911
		// cases. Those lists reach listeners without element type checks.
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void handleMessage(Message message) {
			// Each case first casts message.obj, where it has a payload, and then loops over
			// listeners. A payload of the wrong type throws ClassCastException here, on the looper
			// thread, before any listener is called. A listener that adds or removes listeners
			// from inside a callback changes the ArrayList during the for-each, and its iterator
			// then throws ConcurrentModificationException.
			switch (message.what) {
			// Codes 5501, 5502 and 5503 carry no payload; any obj posted with them is ignored.
			// They report connection, disconnection and error of the service to every listener.
			case 5501:
				for (OrderCallbacks listener : listeners) {
					listener.onServiceConnected();
				}
				break;
			case 5502:
				for (OrderCallbacks listener : listeners) {
					listener.onServiceDisconnected();
				}
				break;
			case 5503:
				for (OrderCallbacks listener : listeners) {
					listener.onServiceError();
				}
				break;
			case 5510:
				// postMessage leaves obj null when given a null value, and casting null succeeds.
				// So onUserLogin receives null rather than failing, and the same holds for every
				// payload case below.
				telbeVik.format.UserLogin.LoginResponse userLogin = (telbeVik.format.UserLogin.LoginResponse) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onUserLogin(userLogin);
				}
				break;
			// Failure codes such as 5511 never read message.obj. postMessage(5511, null) and
			// postMessage(5511, anything) both end in onUserLoginFailed on each listener.
			case 5511:
				for (OrderCallbacks listener : listeners) {
					listener.onUserLoginFailed();
				}
				break;
			case 5512:
				// Code 5512 expects a PasswordChangeResponseBase and passes it to onTData. The
				// local variable name does not match the type, so the cast type and the callback
				// are what define this event.
				telbeVik.d.passwordchange.PasswordChangeResponseBase userInfo = (telbeVik.d.passwordchange.PasswordChangeResponseBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onTData(userInfo);
				}
				break;
			case 5513:
				for (OrderCallbacks listener : listeners) {
					listener.onUserInfoFailed();
				}
				break;
			case 5514:
				// Code 5514 expects a LoginResponseBase and passes it to onSData. Its failure
				// partner is 5515, onUserAccountFailed.
				telbeVik.d.login.LoginResponseBase userAccount = (telbeVik.d.login.LoginResponseBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSData(userAccount);
				}
				break;
			case 5515:
				for (OrderCallbacks listener : listeners) {
					listener.onUserAccountFailed();
				}
				break;
			case 5516:
				for (OrderCallbacks listener : listeners) {
					// 5516 and 5517 are both payload-free, unlike the usual pairs, so neither case
					// reads message.obj.
					listener.onPasswordChanged();
				}
				break;
			case 5517:
				for (OrderCallbacks listener : listeners) {
					listener.onUserLogoutFailed();
				}
				break;
			case 5518:
				// Code 5518 expects UnlockResponseBase and calls onPasswordRules, and 5519 calls
				// onUnlockFailed. The same UnlockResponseBase type is imported at the top of the
				// file, so it needs no full name here.
				UnlockResponseBase unlockRes = (UnlockResponseBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onPasswordRules(unlockRes);
				}
				break;
			case 5519:
				for (OrderCallbacks listener : listeners) {
					listener.onUnlockFailed();
				}
				break;
			case 5520:
				// 5520, 5522 and 5524 each expect a different UserPasswordCenter response type:
				// UserInfoResponseBase, PasswordRemakeStep2ResponseBase and
				// PasswordRemakeStep3ResponseBase. Each is followed by its own failure code, 5521,
				// 5523 or 5525.
				telbeVik.format.UserPasswordCenter.UserInfoResponseBase passwordCenter = (telbeVik.format.UserPasswordCenter.UserInfoResponseBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onPasswordCenterAction(passwordCenter);
				}
				break;
			case 5521:
				for (OrderCallbacks listener : listeners) {
					listener.onPasswordCenterFailed();
				}
				break;
			case 5522:
				telbeVik.format.UserPasswordCenter.PasswordRemakeStep2ResponseBase passwordCenterDetail = (telbeVik.format.UserPasswordCenter.PasswordRemakeStep2ResponseBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onPasswordCenter(passwordCenterDetail);
				}
				break;
			case 5523:
				for (OrderCallbacks listener : listeners) {
					listener.onPasswordCenterDetailFailed();
				}
				break;
			case 5524:
				PasswordRemakeStep3ResponseBase remakeResponseBase = (PasswordRemakeStep3ResponseBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onPasswordPolicy(remakeResponseBase);
				}
				break;
			case 5525:
				for (OrderCallbacks listener : listeners) {
					listener.onPasswordRemakeStep3Failed();
				}
				break;
			case 5526:
				UserVerifyResBase userVerify = (UserVerifyResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onUserVerify(userVerify);
				}
				break;
			case 5527:
				for (OrderCallbacks listener : listeners) {
					listener.onUserVerifyFailed();
				}
				break;
			case 5528:
				// Code 5528 expects a NoticeResult and calls onNotice. 5529 calls
				// onUserNoticeFailed.
				telbeVik.action.notice.NoticeResult userNotice = (telbeVik.action.notice.NoticeResult) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onNotice(userNotice);
				}
				break;
			case 5529:
				for (OrderCallbacks listener : listeners) {
					listener.onUserNoticeFailed();
				}
				break;
			case 5550:
				// The 5550 block handles system-level payloads: SystemMessageResBase at 5550,
				// QuoteState at 5552 and LimitResponseBase at 5553. The 5553 payload reaches
				// listeners through onRData, and its failure code is 5554.
				SystemMessageResBase systemMessage = (SystemMessageResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSystemMessage(systemMessage);
				}
				break;
			case 5551:
				for (OrderCallbacks listener : listeners) {
					listener.onSystemMessageFailed();
				}
				break;
			case 5552:
				// 5552 has no failure partner; the next code, 5553, is a payload case of its own.
				telbeVik.format.SystemPushMessage.QuoteState systemPush = (telbeVik.format.SystemPushMessage.QuoteState) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSystemPush(systemPush);
				}
				break;
			case 5553:
				telbeVik.d.limitquery.LimitResponseBase systemBulletin = (telbeVik.d.limitquery.LimitResponseBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onRData(systemBulletin);
				}
				break;
			case 5554:
				for (OrderCallbacks listener : listeners) {
					listener.onSystemBulletinFailed();
				}
				break;
			case 5555:
				// Portfolio events use two pairs: 5555 carries a CloudPortfolioQueryResBase to
				// onCloudPortfolio, and 5557 carries a CloudPortfolioUpdateResBase to
				// onCloudPortfolioItem. 5556 and 5558 are their failure codes.
				CloudPortfolioQueryResBase cloudPortfolioBatch = (CloudPortfolioQueryResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onCloudPortfolio(cloudPortfolioBatch);
				}
				break;
			case 5556:
				for (OrderCallbacks listener : listeners) {
					listener.onCloudPortfolioQueryFailed();
				}
				break;
			case 5557:
				CloudPortfolioUpdateResBase cloudPortfolioItem = (CloudPortfolioUpdateResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onCloudPortfolioItem(cloudPortfolioItem);
				}
				break;
			case 5558:
				for (OrderCallbacks listener : listeners) {
					listener.onCloudPortfolioUpdateFailed();
				}
				break;
			case 5559:
				UserFavoriteResBase userFavorite = (UserFavoriteResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onUserFavorite(userFavorite);
				}
				break;
			case 5560:
				for (OrderCallbacks listener : listeners) {
					listener.onUserFavoriteFailed();
				}
				break;
			case 5561:
				UserGroupResBase userGroup = (UserGroupResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onUserGroup(userGroup);
				}
				break;
			case 5562:
				for (OrderCallbacks listener : listeners) {
					listener.onUserGroupFailed();
				}
				break;
			case 5563:
				// Code 5563 expects a TouchIdResponseBase and calls onVData, and 5564 calls
				// onUserSettingFailed.
				telbeVik.d.touchid.TouchIdResponseBase userSetting = (telbeVik.d.touchid.TouchIdResponseBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onVData(userSetting);
				}
				break;
			case 5564:
				for (OrderCallbacks listener : listeners) {
					listener.onUserSettingFailed();
				}
				break;
			case 5565:
				// The push-service pair uses two result types. 5565 sends SwitchPushResultBase to
				// onPushMessage and 5567 sends ConditionPushResultBase to onPushService, with 5566
				// and 5568 as their failures.
				telbeVik.format.UserPushService.SwitchPushResultBase pushServiceQuery = (telbeVik.format.UserPushService.SwitchPushResultBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onPushMessage(pushServiceQuery);
				}
				break;
			case 5566:
				for (OrderCallbacks listener : listeners) {
					listener.onPushServiceQueryFailed();
				}
				break;
			case 5567:
				telbeVik.format.UserPushService.ConditionPushResultBase pushServiceUpdate = (telbeVik.format.UserPushService.ConditionPushResultBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onPushService(pushServiceUpdate);
				}
				break;
			case 5568:
				for (OrderCallbacks listener : listeners) {
					listener.onPushServiceUpdateFailed();
				}
				break;
			case 5600:
				// 5600 starts the 56xx block with a pushed PushSOrderResBase and has no failure
				// partner. Request-style pairs begin at 5601 and 5602 and run in twos up to 5643
				// and 5644.
				PushSOrderResBase pushSOrderRes = (PushSOrderResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onPushSOrder(pushSOrderRes);
				}
				break;
			case 5601:
				telbeVik.format.SOrder.SOrderResult sOrder = (telbeVik.format.SOrder.SOrderResult) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSOrder(sOrder);
				}
				break;
			case 5602:
				for (OrderCallbacks listener : listeners) {
					listener.onSOrderFailed();
				}
				break;
			case 5603:
				telbeVik.format.STransaction.TransactionResult transaction = (telbeVik.format.STransaction.TransactionResult) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSTransaction(transaction);
				}
				break;
			case 5604:
				for (OrderCallbacks listener : listeners) {
					listener.onSTransactionFailed();
				}
				break;
			case 5605:
				// The fully qualified BaseInventoryResult here is the same type imported at the
				// top. The SB case 5905 casts to it as well.
				telbeVik.format.SInventory.BaseInventoryResult inventory = (telbeVik.format.SInventory.BaseInventoryResult) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSInventoryUpdate(inventory);
				}
				break;
			case 5606:
				for (OrderCallbacks listener : listeners) {
					listener.onSInventoryFailed();
				}
				break;
			case 5607:
				// StockDetailResult is shared with 5907. Both codes expect the same payload and
				// differ only in the callback they call.
				StockDetailResult stockInfo = (StockDetailResult) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSStockBasicInfoDetail(stockInfo);
				}
				break;
			case 5608:
				for (OrderCallbacks listener : listeners) {
					listener.onSStockBasicInfoDetailFailed();
				}
				break;
			case 5609:
				// Code 5609 expects an SBillTableErrorBase and calls onBillTable, and 5610 calls
				// onSBillTableFailed.
				telbeVik.format.SBillTable.SBillTableErrorBase billTable = (telbeVik.format.SBillTable.SBillTableErrorBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onBillTable(billTable);
				}
				break;
			case 5610:
				for (OrderCallbacks listener : listeners) {
					listener.onSBillTableFailed();
				}
				break;
			case 5611:
				// The list is passed as is, so every listener receives the same instance. A
				// listener that changes it affects what later listeners in the loop see. A
				// non-list payload under 5611 throws ClassCastException before any listener runs.
				ArrayList sList = (ArrayList) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSList(sList);
				}
				break;
			case 5612:
				for (OrderCallbacks listener : listeners) {
					listener.onSListFailed();
				}
				break;
			case 5613:
				telbeVik.format.SUnrealized.SUnrealizedResponseBase unrealized = (telbeVik.format.SUnrealized.SUnrealizedResponseBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onUnrealized(unrealized);
				}
				break;
			case 5614:
				for (OrderCallbacks listener : listeners) {
					listener.onSUnrealizedFailed();
				}
				break;
			case 5615:
				// 5613 and 5615 use two different SUnrealized types. 5613 expects
				// SUnrealizedResponseBase for onUnrealized, and 5615 expects
				// SUnrealizedByteResponseBase for onUnrealizedDetail.
				telbeVik.format.SUnrealized.SUnrealizedByteResponseBase unrealizedDetail = (telbeVik.format.SUnrealized.SUnrealizedByteResponseBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onUnrealizedDetail(unrealizedDetail);
				}
				break;
			case 5616:
				for (OrderCallbacks listener : listeners) {
					listener.onSUnrealizedDetailFailed();
				}
				break;
			case 5617:
				// Code 5617 expects a SolmeFenResultBase and calls onSRealized. 5618 calls
				// onSRealizedFailed.
				telbeVik.format.SRealized.SolmeFenResultBase realized = (telbeVik.format.SRealized.SolmeFenResultBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSRealized(realized);
				}
				break;
			case 5618:
				for (OrderCallbacks listener : listeners) {
					listener.onSRealizedFailed();
				}
				break;
			case 5619:
				telbeVik.format.SBankBalance.BankBalanceResultBase bankBalance = (telbeVik.format.SBankBalance.BankBalanceResultBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSBankBalance(bankBalance);
				}
				break;
			case 5620:
				for (OrderCallbacks listener : listeners) {
					listener.onSBankBalanceFailed();
				}
				break;
			case 5621:
				// StockBasicInfoResult is shared with 5921, so a payload built for either S or SB
				// stock basics has the same type.
				telbeVik.format.StockBasicInfomation.StockBasicInfoResult stockBasic = (telbeVik.format.StockBasicInfomation.StockBasicInfoResult) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onStockBasicInfo(stockBasic);
				}
				break;
			case 5622:
				for (OrderCallbacks listener : listeners) {
					listener.onSStockBasicInfoFailed();
				}
				break;
			case 5623:
				telbeVik.format.SDelivery.DeliveryResultBase delivery = (telbeVik.format.SDelivery.DeliveryResultBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSDelivery(delivery);
				}
				break;
			case 5624:
				for (OrderCallbacks listener : listeners) {
					listener.onSDeliveryFailed();
				}
				break;
			case 5625:
				// 5625 and 5626 sit among the 56xx codes in this switch but are cleared next to
				// the 55xx codes in cancelMessages. Their position in either list has no effect on
				// behavior.
				SQueryResBase sQuery = (SQueryResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSQuery(sQuery);
				}
				break;
			case 5626:
				for (OrderCallbacks listener : listeners) {
					listener.onSQueryFailed();
				}
				break;
			case 5627:
				telbeVik.format.SMaintenanceRatio.SMaintenanceRatioResponseBase maintenanceRatio = (telbeVik.format.SMaintenanceRatio.SMaintenanceRatioResponseBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSMaintenanceRatio(maintenanceRatio);
				}
				break;
			case 5628:
				for (OrderCallbacks listener : listeners) {
					listener.onSMaintenanceRatioFailed();
				}
				break;
			case 5629:
				telbeVik.format.SAlertStock.AlertStockResultBase alertStock = (telbeVik.format.SAlertStock.AlertStockResultBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onAlertStock(alertStock);
				}
				break;
			case 5630:
				for (OrderCallbacks listener : listeners) {
					listener.onSAlertStockFailed();
				}
				break;
			case 5631:
				SMarginResBase sMargin = (SMarginResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSMargin(sMargin);
				}
				break;
			case 5632:
				for (OrderCallbacks listener : listeners) {
					listener.onSMarginFailed();
				}
				break;
			case 5633:
				telbeVik.format.SAccountBalance.AccountBalanceResultBase accountBalance = (telbeVik.format.SAccountBalance.AccountBalanceResultBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSAccountBalance(accountBalance);
				}
				break;
			case 5634:
				for (OrderCallbacks listener : listeners) {
					listener.onSAccountFailed();
				}
				break;
			case 5635:
				telbeVik.format.SCustomCostModify.CostModifyResultBase costModify = (telbeVik.format.SCustomCostModify.CostModifyResultBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onCustomCostModify(costModify);
				}
				break;
			case 5636:
				for (OrderCallbacks listener : listeners) {
					listener.onSCustomCostModifyFailed();
				}
				break;
			case 5637:
				// Code 5637 expects a DisconnectResult from the SCustomCost package and calls
				// onCustomCost. The type name differs from the callback, so the cast defines what
				// the service must post.
				telbeVik.format.SCustomCost.DisconnectResult customCost = (telbeVik.format.SCustomCost.DisconnectResult) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onCustomCost(customCost);
				}
				break;
			case 5638:
				for (OrderCallbacks listener : listeners) {
					listener.onSCustomCostFailed();
				}
				break;
			case 5639:
				// 5639 to 5644 carry three subscribe results: SubScribeListResponseBase at 5639,
				// InquireResult at 5641 and SubScribeOrderResBase at 5643. Each is followed by its
				// own failure code.
				telbeVik.format.SubScribeList.SubScribeListResponseBase subscribeList = (telbeVik.format.SubScribeList.SubScribeListResponseBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSubscribeList(subscribeList);
				}
				break;
			case 5640:
				for (OrderCallbacks listener : listeners) {
					listener.onSubScribeListFailed();
				}
				break;
			case 5641:
				telbeVik.format.SubScribeInquire.InquireResult subscribeInquire = (telbeVik.format.SubScribeInquire.InquireResult) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSubscribeInquire(subscribeInquire);
				}
				break;
			case 5642:
				for (OrderCallbacks listener : listeners) {
					listener.onSubScribeInquireFailed();
				}
				break;
			case 5643:
				SubScribeOrderResBase subscribeOrder = (SubScribeOrderResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSubscribeOrder(subscribeOrder);
				}
				break;
			case 5644:
				for (OrderCallbacks listener : listeners) {
					listener.onSubScribeOrderFailed();
				}
				break;
			case 5700:
				// 5700 starts the 57xx block with a pushed PushFOrderResBase and, like 5600 and
				// 5900, has no failure partner. The pairs then run from 5701 and 5702 to 5727 and
				// 5728.
				PushFOrderResBase pushFOrder = (PushFOrderResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onPushFOrder(pushFOrder);
				}
				break;
			case 5701:
				telbeVik.format.FOrder.OrderFormatBase fOrder = (telbeVik.format.FOrder.OrderFormatBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onFOrder(fOrder);
				}
				break;
			case 5702:
				for (OrderCallbacks listener : listeners) {
					listener.onFOrderFailed();
				}
				break;
			case 5703:
				telbeVik.format.FTransaction.TransactionResultBase fTransaction = (telbeVik.format.FTransaction.TransactionResultBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onFTransaction(fTransaction);
				}
				break;
			case 5704:
				for (OrderCallbacks listener : listeners) {
					listener.onFTransactionFailed();
				}
				break;
			case 5705:
				// 5705 and 5707 use two FClosePosition types. FClosePositionResBase goes to
				// onFClosePosition and FClosePositionErrorBase goes to onFClosePositionDetail.
				FClosePositionResBase manualCloseRes = (FClosePositionResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onFClosePosition(manualCloseRes);
				}
				break;
			case 5706:
				for (OrderCallbacks listener : listeners) {
					listener.onFClosePositionFailed();
				}
				break;
			case 5707:
				telbeVik.format.FClosePosition.FClosePositionErrorBase manualCloseDetail = (telbeVik.format.FClosePosition.FClosePositionErrorBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onFClosePositionDetail(manualCloseDetail);
				}
				break;
			case 5708:
				for (OrderCallbacks listener : listeners) {
					listener.onFClosePositionDetailFailed();
				}
				break;
			case 5709:
				// 5709 and 5711 expect OpenPositionErrorBase and OpenPositionDisconnectBase, for
				// onFOpenPosition and onFOpenPositionDetail respectively.
				telbeVik.format.FOpenPosition.OpenPositionErrorBase openPosition = (telbeVik.format.FOpenPosition.OpenPositionErrorBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onFOpenPosition(openPosition);
				}
				break;
			case 5710:
				for (OrderCallbacks listener : listeners) {
					listener.onFOpenPositionFailed();
				}
				break;
			case 5711:
				telbeVik.format.FOpenPosition.OpenPositionDisconnectBase openPositionDetail = (telbeVik.format.FOpenPosition.OpenPositionDisconnectBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onFOpenPositionDetail(openPositionDetail);
				}
				break;
			case 5712:
				for (OrderCallbacks listener : listeners) {
					listener.onFOpenPositionDetailFailed();
				}
				break;
			case 5713:
				// Raw list as in 5611. The single instance is shared by all listeners, and its
				// element type is unchecked until a listener reads it.
				ArrayList fList = (ArrayList) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onFList(fList);
				}
				break;
			case 5714:
				for (OrderCallbacks listener : listeners) {
					listener.onFListFailed();
				}
				break;
			case 5715:
				// Code 5715 expects a MarginResponseBase and calls onFMargin. 5716 calls
				// onFMarginFailed.
				telbeVik.format.FMargin.MarginResponseBase addApply = (telbeVik.format.FMargin.MarginResponseBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onFMargin(addApply);
				}
				break;
			case 5716:
				for (OrderCallbacks listener : listeners) {
					listener.onFMarginFailed();
				}
				break;
			case 5717:
				telbeVik.format.FWithdrawal.WithdrawalResBase withdrawal = (telbeVik.format.FWithdrawal.WithdrawalResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onFWithdrawal(withdrawal);
				}
				break;
			case 5718:
				for (OrderCallbacks listener : listeners) {
					listener.onFWithdrawalFailed();
				}
				break;
			case 5719:
				telbeVik.format.FWithdrawalApply.WithdrawalApplyResBase withdrawalApply = (telbeVik.format.FWithdrawalApply.WithdrawalApplyResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onFWithdrawalApply(withdrawalApply);
				}
				break;
			case 5720:
				for (OrderCallbacks listener : listeners) {
					listener.onFWithdrawalApplyFailed();
				}
				break;
			case 5721:
				FAccountResBase fAccount = (FAccountResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onFAccount(fAccount);
				}
				break;
			case 5722:
				for (OrderCallbacks listener : listeners) {
					listener.onFAccountFailed();
				}
				break;
			case 5723:
				for (OrderCallbacks listener : listeners) {
					// Unlike most cases, 5723, 5725 and 5727 cast inside the loop. The cast runs
					// once per listener, and with no listeners registered it never runs, so a
					// wrong payload type then passes without an exception.
					listener.onFCommodity((CommodityResponseBase) message.obj);
				}
				break;
			case 5724:
				for (OrderCallbacks listener : listeners) {
					listener.onFCommodityFailed();
				}
				break;
			case 5725:
				for (OrderCallbacks listener : listeners) {
					// Same in-loop cast pattern as 5723. A null obj reaches onFPositionDetail as
					// null.
					listener.onFPositionDetail((FPositionDetailResBase) message.obj);
				}
				break;
			case 5726:
				for (OrderCallbacks listener : listeners) {
					listener.onFPositionDetailFailed();
				}
				break;
			case 5727:
				for (OrderCallbacks listener : listeners) {
					// With two listeners, a wrong payload type makes the first cast throw before
					// either listener is called.
					listener.onFPosition((FPositionResBase) message.obj);
				}
				break;
			case 5728:
				for (OrderCallbacks listener : listeners) {
					listener.onFPositionFailed();
				}
				break;
			case 5800:
				// The 58xx block covers subscription list and detail results, from the
				// subscription.result package, plus the UserSubscribe result at 5804. Each is
				// paired with the following failure code up to 5805.
				SubscriptionListResBase subscriptionList = (SubscriptionListResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSubscriptionList(subscriptionList);
				}
				break;
			case 5801:
				for (OrderCallbacks listener : listeners) {
					listener.onSubscriptionListFailed();
				}
				break;
			case 5802:
				SubscriptionDetailResBase subscriptionDetail = (SubscriptionDetailResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSubscriptionDetail(subscriptionDetail);
				}
				break;
			case 5803:
				for (OrderCallbacks listener : listeners) {
					listener.onSubscriptionDetailFailed();
				}
				break;
			case 5804:
				// Code 5804 expects a SubscribeResultBase and calls onUserSubscribe, and 5805
				// calls onUserSubscribeFailed.
				telbeVik.format.UserSubscribe.SubscribeResultBase userSubscribe = (telbeVik.format.UserSubscribe.SubscribeResultBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onUserSubscribe(userSubscribe);
				}
				break;
			case 5805:
				for (OrderCallbacks listener : listeners) {
					listener.onUserSubscribeFailed();
				}
				break;
			case 5900:
				// 5900 starts the 59xx block with a pushed PushSBOrderResBase and no failure
				// partner. The SB pairs follow from 5901 and 5902.
				PushSBOrderResBase pushSBOrder = (PushSBOrderResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onPushSBOrder(pushSBOrder);
				}
				break;
			case 5901:
				// Code 5901 expects an SBOrderDisconnectErrorBase and calls onSBOrder. 5902 calls
				// onSBOrderFailed.
				telbeVik.format.SBOrder.SBOrderDisconnectErrorBase sbOrder = (telbeVik.format.SBOrder.SBOrderDisconnectErrorBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSBOrder(sbOrder);
				}
				break;
			case 5902:
				for (OrderCallbacks listener : listeners) {
					listener.onSBOrderFailed();
				}
				break;
			case 5903:
				telbeVik.format.SBTransaction.SBTransactionResult sbTransaction = (telbeVik.format.SBTransaction.SBTransactionResult) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSBTransaction(sbTransaction);
				}
				break;
			case 5904:
				for (OrderCallbacks listener : listeners) {
					listener.onSBTransactionFailed();
				}
				break;
			case 5905:
				// The SB inventory event reuses the S result type BaseInventoryResult. The service
				// must post that type under 5905, or the cast fails.
				BaseInventoryResult inventoryRes = (BaseInventoryResult) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSBInventory(inventoryRes);
				}
				break;
			case 5906:
				for (OrderCallbacks listener : listeners) {
					listener.onSBInventoryFailed();
				}
				break;
			case 5907:
				// 5907 shares StockDetailResult with the S detail event 5607, so both
				// codes expect the same payload type.
				StockDetailResult stkInfoDetail = (StockDetailResult) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSBStockBasicInfoDetail(stkInfoDetail);
				}
				break;
			case 5908:
				for (OrderCallbacks listener : listeners) {
					listener.onSBStockBasicInfoDetailFailed();
				}
				break;
			case 5909:
				telbeVik.format.SBBillTable.BillTableResponse billTableRes = (telbeVik.format.SBBillTable.BillTableResponse) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSBBillTable(billTableRes);
				}
				break;
			case 5910:
				for (OrderCallbacks listener : listeners) {
					listener.onSBBillTableFailed();
				}
				break;
			case 5911:
				// Raw list as in 5611 and 5713, delivered through onSBList as one instance shared
				// by all listeners.
				ArrayList stkList = (ArrayList) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSBList(stkList);
				}
				break;
			case 5912:
				for (OrderCallbacks listener : listeners) {
					listener.onSBListFailed();
				}
				break;
			case 5913:
				// Code 5913 expects an ErrorHandlerK and calls onKDetail. Its failure partner,
				// 5914, calls onSBUnrealizedFailed.
				telbeVik.order.variantK.ErrorHandlerK sbUnrealized = (telbeVik.order.variantK.ErrorHandlerK) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onKDetail(sbUnrealized);
				}
				break;
			case 5914:
				for (OrderCallbacks listener : listeners) {
					listener.onSBUnrealizedFailed();
				}
				break;
			case 5915:
				SBUnrealizedDetailResBase sbUnrealizedDetail = (SBUnrealizedDetailResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSBUnrealizedDetail(sbUnrealizedDetail);
				}
				break;
			case 5916:
				for (OrderCallbacks listener : listeners) {
					listener.onSBUnrealizedDetailFailed();
				}
				break;
			case 5917:
				telbeVik.format.SBRealized.GainsResultBase sbRealized = (telbeVik.format.SBRealized.GainsResultBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSBRealized(sbRealized);
				}
				break;
			case 5918:
				for (OrderCallbacks listener : listeners) {
					listener.onSBRealizedFailed();
				}
				break;
			case 5919:
				// Code 5919 expects a BankBalanceResponseBase from the SBBankBalance package,
				// distinct from the S type used at 5619.
				telbeVik.format.SBBankBalance.BankBalanceResponseBase cashBalanceResponseBase = (telbeVik.format.SBBankBalance.BankBalanceResponseBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSBBankBalance(cashBalanceResponseBase);
				}
				break;
			case 5920:
				for (OrderCallbacks listener : listeners) {
					listener.onSBBankBalanceFailed();
				}
				break;
			case 5921:
				// 5921 shares StockBasicInfoResult with the S event 5621, so both codes expect
				// the same payload type.
				StockBasicInfoResult stockInfoFatBase = (StockBasicInfoResult) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSBStockBasicInfo(stockInfoFatBase);
				}
				break;
			case 5922:
				for (OrderCallbacks listener : listeners) {
					listener.onSBStockBasicInfoFailed();
				}
				break;
			case 5923:
				telbeVik.format.SBDelivery.DeliveryResult deliveryRes = (telbeVik.format.SBDelivery.DeliveryResult) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSBDelivery(deliveryRes);
				}
				break;
			case 5924:
				for (OrderCallbacks listener : listeners) {
					listener.onSBDeliveryFailed();
				}
				break;
			case 5925:
				// Code 5925 expects a TypeHErrorBase and calls onHData, and 5926 calls
				// onSBQueryFailed.
				telbeVik.request.typeh.TypeHErrorBase sbQuery = (telbeVik.request.typeh.TypeHErrorBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onHData(sbQuery);
				}
				break;
			case 5926:
				for (OrderCallbacks listener : listeners) {
					listener.onSBQueryFailed();
				}
				break;
			case 5927:
				telbeVik.format.SBTrade.SBTradeResult sbTrade = (telbeVik.format.SBTrade.SBTradeResult) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSBTrade(sbTrade);
				}
				break;
			case 5928:
				for (OrderCallbacks listener : listeners) {
					listener.onSBTradeFailed();
				}
				break;
			case 5931:
				// The SBH order and transaction results use HistoryOrderResult at 5931 and
				// TransactionResultBase from the SBHTransaction package at 5933. Each has the next
				// code as its failure.
				telbeVik.format.SBHOrder.HistoryOrderResult sbhOrder = (telbeVik.format.SBHOrder.HistoryOrderResult) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSBHOrder(sbhOrder);
				}
				break;
			case 5932:
				for (OrderCallbacks listener : listeners) {
					listener.onSBHOrderFailed();
				}
				break;
			case 5933:
				telbeVik.format.SBHTransaction.TransactionResultBase sbhTransaction = (telbeVik.format.SBHTransaction.TransactionResultBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSBHTransaction(sbhTransaction);
				}
				break;
			case 5934:
				for (OrderCallbacks listener : listeners) {
					listener.onSBHTransactionFailed();
				}
				break;
			case 5935:
				// Code 5935 expects a WithdrawalResponseBase from the CysaLia package and calls
				// onCysaLia. 5936 calls onCysaLiaFailed.
				telbeVik.format.CysaLia.WithdrawalResponseBase withdrawalRes = (telbeVik.format.CysaLia.WithdrawalResponseBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onCysaLia(withdrawalRes);
				}
				break;
			case 5936:
				for (OrderCallbacks listener : listeners) {
					listener.onCysaLiaFailed();
				}
				break;
			case 5937:
				// Code 5937 expects a WithdrawalLinkStatus and calls onSBWithdrawal, and 5939
				// expects a WithdrawalApplyResultBase and calls onSBWithdrawalApply.
				telbeVik.format.SBWithdrawal.WithdrawalLinkStatus withdrawalBase = (telbeVik.format.SBWithdrawal.WithdrawalLinkStatus) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSBWithdrawal(withdrawalBase);
				}
				break;
			case 5938:
				for (OrderCallbacks listener : listeners) {
					listener.onSBWithdrawalFailed();
				}
				break;
			case 5939:
				telbeVik.format.SBWithdrawalApply.WithdrawalApplyResultBase applyRes = (telbeVik.format.SBWithdrawalApply.WithdrawalApplyResultBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSBWithdrawalApply(applyRes);
				}
				break;
			case 5940:
				for (OrderCallbacks listener : listeners) {
					listener.onSBWithdrawalApplyFailed();
				}
				break;
			case 5941:
				telbeVik.format.StkTrs.ResultBase stkTrsRes = (telbeVik.format.StkTrs.ResultBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onStkTrs(stkTrsRes);
				}
				break;
			case 5942:
				for (OrderCallbacks listener : listeners) {
					listener.onStkTrsFailed();
				}
				break;
			case 5943:
				// 5943 to 5950 are four SBH pairs, with types imported at the top: inquiry,
				// account, record and delivery. The last handled code in the switch is 5950.
				SBHInquiryResBase sbhInquiry = (SBHInquiryResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSBHInquiry(sbhInquiry);
				}
				break;
			case 5944:
				for (OrderCallbacks listener : listeners) {
					listener.onSBHInquiryFailed();
				}
				break;
			case 5945:
				SBHAccountResBase sbhAccount = (SBHAccountResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSBHAccount(sbhAccount);
				}
				break;
			case 5946:
				for (OrderCallbacks listener : listeners) {
					listener.onSBHAccountFailed();
				}
				break;
			case 5947:
				SBHRecordResBase sbhRecord = (SBHRecordResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSBHRecord(sbhRecord);
				}
				break;
			case 5948:
				for (OrderCallbacks listener : listeners) {
					listener.onSBHRecordFailed();
				}
				break;
			case 5949:
				SBHDeliveryResBase sbhDelivery = (SBHDeliveryResBase) message.obj;
				for (OrderCallbacks listener : listeners) {
					listener.onSBHDelivery(sbhDelivery);
				}
				break;
			case 5950:
				for (OrderCallbacks listener : listeners) {
					listener.onSBHDeliveryFailed();
				}
				break;

			// Any code without a case reaches Handler's base handleMessage, which does nothing.
			// Such a message is dropped without calling any listener.
			default:
				super.handleMessage(message);
				break;
			}
		}
	};

	// Drops pending event messages that have not been dispatched yet.
	void cancelMessages() {

		// removeMessages drops every queued message with that code, whatever its obj. A message
		// already running in handleMessage finishes, and listeners stay registered. A code missing
		// from this list keeps its queued messages, so a new case in the switch needs a matching
		// line here for cancellation to cover it.
		handler.removeMessages(5501);
		handler.removeMessages(5502);
		handler.removeMessages(5503);
		handler.removeMessages(5510);
		handler.removeMessages(5511);
		handler.removeMessages(5528);
		handler.removeMessages(5529);
		handler.removeMessages(5512);
		handler.removeMessages(5513);
		handler.removeMessages(5518);
		handler.removeMessages(5519);
		handler.removeMessages(5520);
		handler.removeMessages(5521);
		handler.removeMessages(5522);
		handler.removeMessages(5523);
		handler.removeMessages(5524);
		handler.removeMessages(5525);
		handler.removeMessages(5526);
		handler.removeMessages(5527);
		handler.removeMessages(5514);
		handler.removeMessages(5515);
		handler.removeMessages(5516);
		handler.removeMessages(5517);
		handler.removeMessages(5550);
		handler.removeMessages(5551);
		handler.removeMessages(5552);
		handler.removeMessages(5553);
		handler.removeMessages(5554);
		handler.removeMessages(5555);
		handler.removeMessages(5556);
		handler.removeMessages(5557);
		handler.removeMessages(5558);
		handler.removeMessages(5559);
		handler.removeMessages(5560);
		handler.removeMessages(5625);
		handler.removeMessages(5626);
		handler.removeMessages(5561);
		handler.removeMessages(5562);
		handler.removeMessages(5563);
		handler.removeMessages(5564);
		handler.removeMessages(5565);
		handler.removeMessages(5566);
		handler.removeMessages(5567);
		handler.removeMessages(5568);
		// From here the 56xx codes are cleared, though not in numeric order. The order of these
		// calls has no effect, since each removes one code independently.
		handler.removeMessages(5600);
		handler.removeMessages(5601);
		handler.removeMessages(5602);
		handler.removeMessages(5603);
		handler.removeMessages(5604);
		handler.removeMessages(5605);
		handler.removeMessages(5606);
		handler.removeMessages(5607);
		handler.removeMessages(5608);
		handler.removeMessages(5609);
		handler.removeMessages(5610);
		handler.removeMessages(5611);
		handler.removeMessages(5612);
		handler.removeMessages(5613);
		handler.removeMessages(5614);
		handler.removeMessages(5615);
		handler.removeMessages(5616);
		handler.removeMessages(5635);
		handler.removeMessages(5636);
		handler.removeMessages(5637);
		handler.removeMessages(5638);
		handler.removeMessages(5617);
		handler.removeMessages(5618);
		handler.removeMessages(5631);
		handler.removeMessages(5632);
		handler.removeMessages(5623);
		handler.removeMessages(5624);
		handler.removeMessages(5619);
		handler.removeMessages(5620);
		handler.removeMessages(5621);
		handler.removeMessages(5622);
		handler.removeMessages(5627);
		handler.removeMessages(5628);
		handler.removeMessages(5629);
		handler.removeMessages(5630);
		handler.removeMessages(5633);
		handler.removeMessages(5634);
		handler.removeMessages(5639);
		handler.removeMessages(5640);
		handler.removeMessages(5641);
		handler.removeMessages(5642);
		handler.removeMessages(5643);
		handler.removeMessages(5644);
		handler.removeMessages(5929);
		handler.removeMessages(5930);
		// The 59xx codes are cleared here, interleaved with the 5931 to 5934 history codes.
		handler.removeMessages(5900);
		handler.removeMessages(5901);
		handler.removeMessages(5902);
		handler.removeMessages(5931);
		handler.removeMessages(5932);
		handler.removeMessages(5903);
		handler.removeMessages(5904);
		handler.removeMessages(5933);
		handler.removeMessages(5934);
		handler.removeMessages(5905);
		handler.removeMessages(5906);
		handler.removeMessages(5907);
		handler.removeMessages(5908);
		handler.removeMessages(5909);
		handler.removeMessages(5910);
		handler.removeMessages(5911);
		handler.removeMessages(5912);
		handler.removeMessages(5913);
		handler.removeMessages(5914);
		handler.removeMessages(5915);
		handler.removeMessages(5916);
		handler.removeMessages(5917);
		handler.removeMessages(5918);
		handler.removeMessages(5919);
		handler.removeMessages(5920);
		handler.removeMessages(5921);
		handler.removeMessages(5922);
		handler.removeMessages(5923);
		handler.removeMessages(5924);
		handler.removeMessages(5925);
		handler.removeMessages(5926);
		handler.removeMessages(5927);
		handler.removeMessages(5928);
		handler.removeMessages(5935);
		handler.removeMessages(5936);
		handler.removeMessages(5937);
		handler.removeMessages(5938);
		handler.removeMessages(5939);
		handler.removeMessages(5940);
		handler.removeMessages(5941);
		handler.removeMessages(5942);
		handler.removeMessages(5943);
		handler.removeMessages(5944);
		handler.removeMessages(5945);
		handler.removeMessages(5946);
		handler.removeMessages(5947);
		handler.removeMessages(5948);
		handler.removeMessages(5949);
		handler.removeMessages(5950);
		// The 57xx codes, 5700 through 5728, are cleared as a contiguous run.
		handler.removeMessages(5700);
		handler.removeMessages(5701);
		handler.removeMessages(5702);
		handler.removeMessages(5703);
		handler.removeMessages(5704);
		handler.removeMessages(5705);
		handler.removeMessages(5706);
		handler.removeMessages(5707);
		handler.removeMessages(5708);
		handler.removeMessages(5709);
		handler.removeMessages(5710);
		handler.removeMessages(5711);
		handler.removeMessages(5712);
		handler.removeMessages(5713);
		handler.removeMessages(5714);
		handler.removeMessages(5715);
		handler.removeMessages(5716);
		handler.removeMessages(5717);
		handler.removeMessages(5718);
		handler.removeMessages(5719);
		handler.removeMessages(5720);
		handler.removeMessages(5721);
		handler.removeMessages(5722);
		handler.removeMessages(5723);
		handler.removeMessages(5724);
		handler.removeMessages(5725);
		handler.removeMessages(5726);
		handler.removeMessages(5727);
		handler.removeMessages(5728);
		handler.removeMessages(5557);
		handler.removeMessages(5558);
		// The 58xx subscription codes close the list, so events 5800 through 5805 still queued are
		// discarded too.
		handler.removeMessages(5800);
		handler.removeMessages(5801);
		handler.removeMessages(5802);
		handler.removeMessages(5803);
		handler.removeMessages(5804);
		handler.removeMessages(5805);
	}

	/**
	 * Queues an event for the handler's looper thread and returns at once, so it can be called
	 * from the service's worker threads. Events posted from one thread are dispatched in posting
	 * order. For example, postMessage(5601, result) later calls onSOrder(result) on each listener,
	 * and postMessage(5602, null) calls onSOrderFailed. The value must match the type the code's
	 * case casts to, or handleMessage throws.
	 */
	void postMessage(int mkey, Object value) {
		// obtainMessage reuses a pooled Message with the handler already set as its target. A null
		// value takes the one-argument form, leaving obj null, and payload cases then pass null to
		// their callbacks.
		Message message = value == null ? handler.obtainMessage(mkey)
				: handler.obtainMessage(mkey, value);
		// sendToTarget enqueues the message on its target handler. With no listeners registered
		// the message is still dispatched, and the loop then simply calls nothing.
		message.sendToTarget();
	}
}
