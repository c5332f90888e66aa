/*
 * Declares what a screen can ask of the order session once it holds the OrderApi that
 * OrderServiceBinder gets from addListener and hands to onSessionAcquired. Most methods take one
 * request-parameter object from the telbeVik format, order or d packages and return void. The rest
 * do one of three things. Some read session state such as login, connection, busy, locked and
 * ready. Some return AccountData for the stock, futures and SB accounts, or check codes, passwords
 * and PINs. The rest set session values. Because it extends Controller, every implementer also
 * fulfils Controller's contract.
 */
package jaltaNo;

import java.util.ArrayList;

import telbeVik.MOBTelbeVik;
import telbeVik.d.passwordchange.PasswordChangeParamsBase;
import telbeVik.format.FClosePosition.FClosePositionParam;
import telbeVik.format.FCommodity.CommodityParams;
import telbeVik.format.FMargin.MarginParams;
import telbeVik.format.FWithdrawal.WithdrawalParams;
import telbeVik.format.FWithdrawalApply.WithdrawalApplyParams;
import telbeVik.format.FuturesOrder.FuturesOrderBase;
import telbeVik.format.SAccountBalance.AccountBalanceInput;
import telbeVik.format.SAlertStock.AlertStockInput;
import telbeVik.format.SBBillTable.BillTableRequestParams;
import telbeVik.format.SBDelivery.DeliveryRequestData;
import telbeVik.format.CysaLia.WithdrawalRequestInfo;
import telbeVik.format.SBOrder.SBOrderClientInfo;
import telbeVik.format.SBRealized.RequestInfo;
import telbeVik.format.SBTransaction.TradeQueryRequestBase;
import telbeVik.format.SBWithdrawalApply.WithdrawalApplyClientInfo;
import telbeVik.format.SCustomCost.CustomCostInput;
import telbeVik.format.SCustomCostModify.CostModifyInput;
import telbeVik.format.SInventory.InventoryRequest;
import telbeVik.format.SRealized.SolmeFenParams;
import telbeVik.format.SUnrealized.SUnrealizedByteRequestParams;
import telbeVik.format.SUnrealized.SUnrealizedRequestParams;
import telbeVik.format.SubScribeInquire.InquireInfo;
import telbeVik.format.SubScribeList.SubScribeListRequest;
import telbeVik.format.SubScribeOrder.SubScribeOrderInfo;
import telbeVik.format.SystemMessage.SystemMessageRequest;
import telbeVik.format.UserCert.CertPair;
import telbeVik.format.UserCert.UserCertBase;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserLogin.LoginRequestBase;
import telbeVik.format.UserPushService.PushRequest;
import telbeVik.session.Controller;

public
interface OrderApi extends Controller
{

	/**
	 * Several packages each define a RequestParams class: FTransaction, SMaintenanceRatio,
	 * SBBankBalance, STransaction and SBTrade. Because of that, these parameters are written fully
	 * qualified rather than imported.
	 */
	void queryFTransaction(telbeVik.format.FTransaction.RequestParams params);

	void receiveFuturesOrder(FuturesOrderBase params);

	void receiveHResult(telbeVik.request.typeh.TypeHParams params);

	void setLoginFlag(String name, boolean enabled);

	/**
	 * getAccountData has futures, stock and SB variants. The list accessors are only
	 * getAccountList, getFuturesAccountList and getSbAccountList, and there is no stock list.
	 */
	AccountData getAccountData ();

	void receiveMaintenanceRatio(telbeVik.format.SMaintenanceRatio.RequestParams params);

	void receiveSubscribeOrder(SubScribeOrderInfo params);

	/**
	 * Only sendUserCert, sendInventory, sendOpenPosition and sendKRequest return a
	 * MOBTelbeVik.E_SendRequest to the caller. The receive, process, handle and update methods
	 * return nothing, so their outcome is not visible at the call site.
	 */
	MOBTelbeVik.E_SendRequest sendUserCert(CertPair certPair);

	void setUserName(String value);

	/**
	 * querySBillTable takes SBillTableParamsBase while querySBBillTable takes
	 * BillTableRequestParams. These are separate requests despite their similar names.
	 */
	void querySBillTable(telbeVik.format.SBillTable.SBillTableParamsBase params);

	boolean isLoggedIn ();

	boolean isManualLogout();

	UserCertBase getUserCert();

	void receiveSBHOrder(telbeVik.format.SBHOrder.HistoryOrderRequestData item);

	void receiveCloudPortfolioItem(telbeVik.format.UserCloudPortfolio.QueryRequestBase params);

	void receiveFuturesOrderUpdate(FuturesOrderBase params);

	/**
	 * receiveSOrder and receiveFOrder each take a QueryCondition, but from the SOrder and FOrder
	 * packages respectively, so one cannot be passed where the other is expected.
	 */
	void receiveSOrder(telbeVik.format.SOrder.QueryCondition params);

	boolean isConnected();

	String getLoginId ();

	void receiveSDelivery(telbeVik.format.SDelivery.DeliveryBaseInput params);

	void receiveSBOrder(SBOrderClientInfo params);

	/**
	 * Six methods share the garvario OrderRequestBase: submitStockOrder, submitOrder,
	 * receiveQItem, receiveQRecord, receiveQResponse and receiveQData. The parameter type alone
	 * therefore does not decide which request is made.
	 */
	void submitStockOrder(telbeVik.order.garvario.OrderRequestBase requestBase);

	void queryWithdrawal(WithdrawalParams params);

	AccountData getFuturesAccountData ();

	AccountData getStockAccountData ();

	void clearSession();

	/**
	 * isValidCode, isValidPassword and isPinValid each judge a single String. The rules they apply
	 * belong to the implementer.
	 */
	boolean isValidCode(String code);

	void receiveCysaLia(WithdrawalRequestInfo params);

	void receiveCloudPortfolio(telbeVik.format.UserCloudPortfolio.UpdateRequestBase params);

	void receiveTData(PasswordChangeParamsBase params);

	void receiveSBBankBalance(telbeVik.format.SBBankBalance.RequestParams params);

	void receiveUserCert(CertPair params);

	boolean isValidPassword(String password);

	void receiveSystemMessage(SystemMessageRequest params);

	void querySBHTransaction(telbeVik.format.SBHTransaction.QueryParams params);

	void receiveQItem(telbeVik.order.garvario.OrderRequestBase requestBase);

	void receiveSBWithdrawalApply(WithdrawalApplyClientInfo params);

	String getSessionToken();

	/**
	 * setSessionState, setPollInterval, setRetryCount and setTimeout each take one int named
	 * index. The interface does not say whether that value is a position or a quantity.
	 */
	void setSessionState(int index);

	AccountData getSbAccountData();

	void receiveCustomCost(CustomCostInput params);

	void receiveSubscribeList(SubScribeListRequest params);

	void querySTransaction(telbeVik.format.STransaction.RequestParams params);

	boolean isRegistered(String action);

	void querySBTrade(telbeVik.format.SBTrade.RequestParams params);

	ArrayList<AccountData> getAccountList();

	String getServerMessage();

	/**
	 * sendInventory and receiveSInventory take the same InventoryRequest, and only sendInventory
	 * hands back a send status.
	 */
	MOBTelbeVik.E_SendRequest sendInventory(InventoryRequest requestParams);

	/**
	 * sendOpenPosition and receiveOpenPosition likewise share OpenPositionRequestParams, with a
	 * status only from the send variant.
	 */
	MOBTelbeVik.E_SendRequest sendOpenPosition(telbeVik.format.FOpenPosition.OpenPositionRequestParams requestParams);

	ArrayList<AccountData> getFuturesAccountList();

	void submitOrder(telbeVik.order.garvario.OrderRequestBase requestBase);

	void querySSolmeFen(SolmeFenParams params);

	void receiveOpenPosition(telbeVik.format.FOpenPosition.OpenPositionRequestParams params);

	void requestStockBasicInfo(telbeVik.format.StockBasicInfomation.StockBasicInfoParams params);

	/**
	 * queryUnrealizedGains takes SUnrealizedRequestParams and receiveUnrealizedItem takes
	 * SUnrealizedByteRequestParams. The two types are not interchangeable.
	 */
	void queryUnrealizedGains(SUnrealizedRequestParams params);

	void receiveUnrealizedItem(SUnrealizedByteRequestParams params);

	void sendCommodityRequest(CommodityParams params);

	void querySBBillTable(BillTableRequestParams params);

	/**
	 * sendPushRequest and receivePushService both take a PushRequest.
	 */
	void sendPushRequest(PushRequest item);

	void receiveQRecord(telbeVik.order.garvario.OrderRequestBase requestBase);

	void receiveSInventory(InventoryRequest requestParams);

	void setPollInterval(int index);

	boolean isPinValid(String pin);

	void sendFMarginRes(MarginParams params);

	/**
	 * sendFuturesOrder, receiveFuturesOrderAck, receiveFuturesOrder and receiveFuturesOrderUpdate
	 * all take FuturesOrderBase. Which one a caller uses is decided outside this interface.
	 */
	void sendFuturesOrder(FuturesOrderBase params);

	void receiveUserLogin(LoginRequestBase params);

	ArrayList<AccountData> getSbAccountList();

	/**
	 * SBRealized's RequestInfo is imported, so the SBWithdrawal RequestInfo used here has to stay
	 * fully qualified.
	 */
	void receiveSBWithdrawal(telbeVik.format.SBWithdrawal.RequestInfo params);

	void receiveQResponse(telbeVik.order.garvario.OrderRequestBase requestBase);

	/**
	 * sendKRequest and sendKRecord share RequestParamsK, and only sendKRequest returns a send
	 * status.
	 */
	MOBTelbeVik.E_SendRequest sendKRequest(telbeVik.order.variantK.RequestParamsK requestParams);

	void receiveQData(telbeVik.order.garvario.OrderRequestBase requestBase);

	boolean isOrderAllowed(String name);

	void receiveSData(telbeVik.d.login.LoginParamsBase params);

	boolean isBusy();

	void receiveSBDelivery(DeliveryRequestData params);

	void receiveSBankBalance(telbeVik.format.SBankBalance.BankBalanceClientInfo params);

	boolean isLocked();

	void receiveFuturesOrderAck(FuturesOrderBase params);

	void receiveSAlertStock(AlertStockInput params);

	void applyWithdrawal(WithdrawalApplyParams params);

	/**
	 * setSessionKey writes a session value and getSessionToken reads one. Nothing in this
	 * interface ties the two together.
	 */
	void setSessionKey(String value);

	void resetConnection();

	void receiveRData(telbeVik.d.limitquery.LimitRequestParams params);

	void querySBTransaction(TradeQueryRequestBase params);

	void receiveSBRealized(RequestInfo params);

	boolean isReady();

	void sendAccountBalance(AccountBalanceInput params);

	void setRetryCount(int index);

	void requestFClosePosition(FClosePositionParam params);

	void receiveCustomCostModify(CostModifyInput params);

	void receiveStkTrs(telbeVik.format.StkTrs.StkTrsRequestParams item);

	void setTimeout(int index);

	boolean isSessionAlive();

	void receiveFOrder(telbeVik.format.FOrder.QueryCondition queryCondition);

	void receiveSubscribeInquire(InquireInfo params);

	void receivePushService(PushRequest item);

	void sendKRecord(telbeVik.order.variantK.RequestParamsK requestParams);

	/**
	 * setSessionFlag has the same shape as setLoginFlag, a name and a boolean, but it is a
	 * separate method.
	 */
	void setSessionFlag(String name, boolean enabled);

}
