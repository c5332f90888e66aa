package jaltaNo;

import java.util.ArrayList;

import telbeVik.MOBTelbeVik;
import telbeVik.d.passwordchange.PasswordChangeParamsBase;
import telbeVik.format.FClosePosition.FClosePositionParam;
import telbeVik.format.FCommodity.CommodityParams;
import telbeVik.format.FMargin.MarginParams;
import telbeVik.format.FOpenPosition.FOpenPositionRequestParams;
import telbeVik.format.FOrder.FOrderRequest;
import telbeVik.format.FTransaction.FTransactionRequest;
import telbeVik.format.FWithdrawal.WithdrawalParams;
import telbeVik.format.FWithdrawalApply.WithdrawalApplyParams;
import telbeVik.format.FuturesOrder.FuturesOrderBase;
import telbeVik.format.SAccountBalance.AccountBalanceInput;
import telbeVik.format.SAlertStock.AlertStockInput;
import telbeVik.format.SBBankBalance.SBBankBalanceRequest;
import telbeVik.format.SBBillTable.BillTableRequestParams;
import telbeVik.format.SBDelivery.DeliveryRequestData;
import telbeVik.format.SBHOrder.SBHOrderRequestData;
import telbeVik.format.SBHTransaction.SBHTransactionRequest;
import telbeVik.format.CysaLia.WithdrawalRequestInfo;
import telbeVik.format.SBOrder.SBOrderClientInfo;
import telbeVik.format.SBRealized.RequestInfo;
import telbeVik.format.SBTrade.SBTradeRequest;
import telbeVik.format.SBTransaction.TradeQueryRequestBase;
import telbeVik.format.SBWithdrawal.SBWithdrawalRequestInfo;
import telbeVik.format.SBWithdrawalApply.WithdrawalApplyClientInfo;
import telbeVik.format.SBankBalance.BankBalanceRequest;
import telbeVik.format.SBillTable.BillTableRequest;
import telbeVik.format.SCustomCost.CustomCostInput;
import telbeVik.format.SCustomCostModify.CostModifyInput;
import telbeVik.format.SDelivery.DeliveryRequest;
import telbeVik.format.SInventory.InventoryRequest;
import telbeVik.format.SMaintenanceRatio.SMaintenanceRatioRequest;
import telbeVik.format.SOrder.SOrderRequest;
import telbeVik.format.SRealized.SolmeFenParams;
import telbeVik.format.STransaction.STransactionRequest;
import telbeVik.format.SUnrealized.SUnrealizedByteRequestParams;
import telbeVik.format.SUnrealized.SUnrealizedRequestParams;
import telbeVik.format.StkTrs.StkTrsRequest;
import telbeVik.format.SubScribeInquire.InquireInfo;
import telbeVik.format.SubScribeList.SubScribeListRequest;
import telbeVik.format.SubScribeOrder.SubScribeOrderInfo;
import telbeVik.format.SystemMessage.SystemMessageRequest;
import telbeVik.format.UserCert.CertPair;
import telbeVik.format.UserCert.UserCertBase;
import telbeVik.format.UserCloudPortfolio.CloudPortfolioQueryRequest;
import telbeVik.format.UserCloudPortfolio.CloudPortfolioUpdateRequest;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserLogin.LoginRequestBase;
import telbeVik.format.UserPushService.PushRequest;
import telbeVik.session.Controller;

/**
 * Session handle returned by OrderEventBinder.addListener and passed to
 * OrderServiceListener.onSessionAcquired. OrderServiceBinder drops only its own reference on
 * disconnect; a copy held by the listener is not cleared there. Every method is abstract, so each
 * implementation must provide all of them, and adding one breaks every implementer.
 */
public
interface OrderApi extends Controller
{

	void queryFTransaction(FTransactionRequest params);

	void receiveFuturesOrder(FuturesOrderBase params);

	void receiveHResult(telbeVik.request.typeh.TypeHParams params);

	void setLoginFlag(String name, boolean enabled);

	AccountData getAccountData ();

	void receiveMaintenanceRatio(SMaintenanceRatioRequest params);

	void receiveSubscribeOrder(SubScribeOrderInfo params);

	/**
	 * Only sendUserCert, sendInventory, sendOpenPosition and sendKRequest return a
	 * MOBTelbeVik.E_SendRequest to the caller. The receive, process, handle and update methods
	 * return nothing, so their outcome is not visible at the call site.
	 */
	MOBTelbeVik.E_SendRequest sendUserCert(CertPair certPair);

	void setUserName(String value);

	void querySBillTable(BillTableRequest params);

	boolean isLoggedIn ();

	UserCertBase getUserCert();

	void receiveSBHOrder(SBHOrderRequestData item);

	/**
	 * receiveCloudPortfolioItem takes a query request and receiveCloudPortfolio takes an update
	 * request; the names do not follow the parameter types.
	 */
	void receiveCloudPortfolioItem(CloudPortfolioQueryRequest params);

	void receiveFuturesOrderUpdate(FuturesOrderBase params);

	void receiveSOrder(SOrderRequest params);

	boolean isConnected();

	String getLoginId ();

	void receiveSDelivery(DeliveryRequest params);

	void receiveSBOrder(SBOrderClientInfo params);

	void submitStockOrder(telbeVik.order.garvario.OrderRequestBase requestBase);

	void queryWithdrawal(WithdrawalParams params);

	AccountData getFuturesAccountData ();

	AccountData getStockAccountData ();

	void clearSession();

	boolean isValidCode(String code);

	void receiveCysaLia(WithdrawalRequestInfo params);

	void receiveCloudPortfolio(CloudPortfolioUpdateRequest params);

	void receiveTData(PasswordChangeParamsBase params);

	void receiveSBBankBalance(SBBankBalanceRequest params);

	void receiveUserCert(CertPair params);

	boolean isValidPassword(String password);

	void receiveSystemMessage(SystemMessageRequest params);

	void querySBHTransaction(SBHTransactionRequest params);

	void receiveQItem(telbeVik.order.garvario.OrderRequestBase requestBase);

	void receiveSBWithdrawalApply(WithdrawalApplyClientInfo params);

	String getSessionToken();

	void setSessionState(int index);

	AccountData getSbAccountData();

	void receiveCustomCost(CustomCostInput params);

	void receiveSubscribeList(SubScribeListRequest params);

	void querySTransaction(STransactionRequest params);

	boolean isRegistered(String action);

	void querySBTrade(SBTradeRequest params);

	ArrayList<AccountData> getAccountList();

	String getServerMessage();

	/**
	 * sendInventory and receiveSInventory take the same InventoryRequest type, but only the send
	 * form returns a result.
	 */
	MOBTelbeVik.E_SendRequest sendInventory(InventoryRequest requestParams);

	MOBTelbeVik.E_SendRequest sendOpenPosition(FOpenPositionRequestParams requestParams);

	ArrayList<AccountData> getFuturesAccountList();

	void receiveQList(telbeVik.order.garvario.OrderRequestBase requestBase);

	void receiveSRealized(SolmeFenParams params);

	void receiveOpenPosition(FOpenPositionRequestParams params);

	void requestStockBasicInfo(telbeVik.format.StockBasicInfomation.StockBasicInfoParams params);

	/**
	 * receiveUnrealized and receiveUnrealizedItem take different parameter types,
	 * SUnrealizedRequestParams and SUnrealizedByteRequestParams, and are not interchangeable.
	 */
	void queryUnrealizedGains(SUnrealizedRequestParams params);

	void receiveUnrealizedItem(SUnrealizedByteRequestParams params);

	void sendCommodityRequest(CommodityParams params);

	void querySBBillTable(BillTableRequestParams params);

	void sendPushRequest(PushRequest item);

	void receiveQRecord(telbeVik.order.garvario.OrderRequestBase requestBase);

	void receiveSInventory(InventoryRequest requestParams);

	void setPollInterval(int index);

	boolean isPinValid(String pin);

	void receiveFMargin(MarginParams params);

	/**
	 * sendFuturesOrder, receiveFuturesOrderAck, receiveFuturesOrder and receiveFuturesOrderUpdate
	 * all take FuturesOrderBase. Which one a caller uses is decided outside this interface.
	 */
	void sendFuturesOrder(FuturesOrderBase params);

	void receiveUserLogin(LoginRequestBase params);

	ArrayList<AccountData> getSbAccountList();

	void receiveSBWithdrawal(SBWithdrawalRequestInfo params);

	void receiveQResponse(telbeVik.order.garvario.OrderRequestBase requestBase);

	MOBTelbeVik.E_SendRequest sendKRequest(telbeVik.order.variantK.RequestParamsK requestParams);

	void receiveQData(telbeVik.order.garvario.OrderRequestBase requestBase);

	boolean isOrderAllowed(String name);

	void receiveSData(telbeVik.order.login.RequestParamsS params);

	boolean isBusy();

	void receiveSBDelivery(DeliveryRequestData params);

	void receiveSBankBalance(BankBalanceRequest params);

	boolean isLocked();

	void receiveFuturesOrderAck(FuturesOrderBase params);

	void receiveSAlertStock(AlertStockInput params);

	void applyWithdrawal(WithdrawalApplyParams params);

	void setSessionKey(String value);

	void resetConnection();

	void receiveRData(telbeVik.order.limitquery.RequestParamsR params);

	void querySBTransaction(TradeQueryRequestBase params);

	void receiveSBRealized(RequestInfo params);

	boolean isReady();

	void receiveSAccountBalance(AccountBalanceInput params);

	void setRetryCount(int index);

	void receiveFClosePosition(FClosePositionParam params);

	void receiveCustomCostModify(CostModifyInput params);

	void receiveStkTrs(StkTrsRequest item);

	void setTimeout(int index);

	boolean isSessionAlive();

	void receiveFOrder(FOrderRequest queryCondition);

	void receiveSubscribeInquire(InquireInfo params);

	void receivePushService(PushRequest item);

	void sendKRecord(telbeVik.order.variantK.RequestParamsK requestParams);

	void setSessionFlag(String name, boolean enabled);

}
