package telbeVik;

import android.content.Context;

import app.trade.gateway.TradeGateway;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep2RequestBase;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep3RequestBase;
import telbeVik.format.UserPasswordCenter.UnlockRequestBase;

/**
 * Base for a trading kernel. Subclasses supply the server settings and the create* factories for
 * each request format. The check* methods report whether a request could go out now. The send*
 * methods build the request with the matching handler, pass it to sendString, and report the
 * result.
 */
public abstract class MOBTelbeVik {

	private EventHub core;
	private boolean connected;
	private boolean accountReady;
	/**
	 * Defaults to true. The current value is copied into every place and cancel order request.
	 */
	private boolean enabled = true;
	/**
	 * Starts empty and is written into the params of every send* request, so requests sent before
	 * it is set carry "".
	 */
	private String accountCode = "";
	private TradeGateway connection = null;
	private ReceiverThread pollThread = null;
	private ResetCallback listener = null;
    /**
     * reset() runs before the registered callback, so the callback always observes the kernel
     * after its own reset. The callback is optional; with none set, only the reset happens.
     */
    private TradeGateway.ResetListener gatewayListener = new TradeGateway.ResetListener() {
        @Override
        public void onReset() {
            reset();
            if (listener != null){
                listener.execute();
            }
        }
    };

	/**
	 * A null handler means the feature is not offered by this kernel. The matching check* method
	 * then returns NotSupport before looking at readiness or params.
	 */
	private telbeVik.query.pushSetting.PushSettingFormat pushSettingHandler = null;
	private telbeVik.query.signature.SignatureFormat signatureHandler = null;
	private telbeVik.query.agreement.AgreementFormat agreementHandler = null;
	private telbeVik.query.login.AccountApplyFormat accountApplyHandler = null;
	private telbeVik.format.UserCert.CertFormat certHandler = null;
	private telbeVik.format.UserLogin.LoginResponse accountManager = null;
	private telbeVik.query.notice.NoticeFormat noticeHandler = null;
	private telbeVik.format.SInventory.InventoryFormat inventoryHandler = null;
	private telbeVik.format.StockBasicInfomation.BasicInfoQueryFormat basicInfoQueryHandler = null;
	private telbeVik.format.SBillTable.BillTableFormat billTableHandler = null;
	private telbeVik.query.TradeEstimateFormat tradeEstimateHandler = null;
	private telbeVik.format.SCustomCostModify.CustomCostModifyFormat customCostModifyHandler = null;
	private telbeVik.format.SCustomCost.CustomCostFormat customCostHandler = null;
	private telbeVik.format.SRealized.RealizedFormat realizedHandler = null;
	private telbeVik.query.margin.MarginFormat marginHandler = null;
	private telbeVik.format.SBankBalance.BankBalanceFormat bankBalanceHandler = null;
	private telbeVik.format.StockBasicInfomation.BasicInfoFormat basicInfoHandler = null;
	private telbeVik.format.SDelivery.DeliveryFormat deliveryHandler = null;
	private telbeVik.format.SMaintenanceRatio.MaintenanceRatioFormat maintenanceRatioHandler = null;
	private telbeVik.format.SAlertStock.AlertStockFormat alertStockHandler = null;
	private telbeVik.format.SAccountBalance.AccountBalanceFormat accountBalanceHandler = null;
	private telbeVik.format.SubScribeList.SubscribeListFormat subscribeListHandler = null;
	private telbeVik.format.SubScribeInquire.SubscribeInquireFormat subscribeInquireHandler = null;
	private telbeVik.format.SubScribeOrder.SubscribeOrderFormat subscribeOrderHandler = null;
	private telbeVik.query.subBrokerage.SubBrokerageOrderFormat subBrokerageOrderHandler = null;
	private telbeVik.format.PushSBOrder.PushSBOrderFormat pushSBOrderHandler = null;
	private telbeVik.format.SBOrder.SBOrderFormat sbOrderHandler = null;
	private telbeVik.format.SBHOrder.SBHOrderFormat sbhOrderHandler = null;
	private telbeVik.format.SBTransaction.SBTransactionFormat sbTransactionHandler = null;
	private telbeVik.format.SBHTransaction.SBHTransactionFormat sbhTransactionHandler = null;
	private telbeVik.format.SBBillTable.SBBillTableFormat sbBillTableHandler = null;
	private telbeVik.query.settlement.SettlementFormat settlementHandler = null;
	private telbeVik.query.settlement.SettlementDetailFormat settlementDetailHandler = null;
	private telbeVik.format.SBRealized.SBRealizedFormat sbRealizedHandler = null;
	private telbeVik.query.profile.ProfileFormat profileHandler = null;
	private telbeVik.format.SBTrade.SBTradeFormat sbTradeHandler = null;
	private telbeVik.query.stockData.StockDataFormat stockDataHandler = null;
	private telbeVik.query.orderHistory.OrderHistoryFormat orderHistoryHandler = null;
	private telbeVik.format.CysaLia.CysaLiaFormat cysaLiaHandler = null;
	private telbeVik.format.SBWithdrawal.SBWithdrawalFormat sbWithdrawalHandler = null;
	private telbeVik.format.SBWithdrawalApply.SBWithdrawalApplyFormat sbWithdrawalApplyHandler = null;
	private telbeVik.format.UserCloudPortfolio.CloudPortfolioQueryFormat cloudPortfolioQuery = null;
	private telbeVik.format.UserCloudPortfolio.CloudPortfolioUpdateFormat cloudPortfolio = null;

	private class ServerEntry {
		String host;
		int port;
		String name;

		ServerEntry(String host, int port, String name) {
			this.host = host;
			this.port = port;
			this.name = name;
		}

		String getHostAndPort() {
			// Host and port are joined with the fullwidth colon U+FF1A, not ASCII ':'. The text is
			// for display, and splitting it on ':' will not find the separator.
			return host + "\uff1a" + port;
		}
	}

	/**
	 * True once connected, even before any account is ready. Use isReady for requests that need an
	 * account.
	 */
	public final boolean isInitialized() {
		return connected;
	}

	/**
	 * Both flags must hold. A connection without a ready account is not ready.
	 */
	public final boolean isReady() {
		return accountReady && connected;
	}

	private telbeVik.format.UserLogin.LoginFormat loginHandler = null;

	/**
	 * Needs only a connection, not a ready account, so it can pass before login finishes. Check
	 * order is fixed: NotSupport, then NotReady, then Error for null params.
	 */
	public final E_SendRequest checkAccountApplyRequest(telbeVik.query.login.AccountApplyParams params) {
		if (accountApplyHandler == null) return E_SendRequest.NotSupport;
		if (!isInitialized()) return E_SendRequest.NotReady;
		if (null == params) return E_SendRequest.Error;

		return E_SendRequest.OK;
	}
	public final E_SendRequest checkCertRequest(telbeVik.format.UserCert.CertPair params) {
		if (certHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else return E_SendRequest.OK;
	}

	/**
	 * The event hub is created on the first registration, so registering is also what brings it
	 * into existence.
	 */
	protected final void registerListener(telbeVik.EventHandler handler) {
		if (core == null) {
			core = new telbeVik.EventHub();
		}
		core.addHandler(handler);
	}

	protected abstract telbeVik.query.stockData.StockDataFormat createStockDataHandler();
	/**
	 * check* methods return OK when a request may go out. send* methods return Send once
	 * sendString accepted it, and Error when sendString returns non-zero. NoAccount means the
	 * kernel is ready but the needed account is missing.
	 */
	public enum E_SendRequest
	{
		Send,
		NotReady,
        NoAccount,
		NotSupport,
		Error,
		OK;
	}

	protected abstract String getBranchId();
	/**
	 * Uses getAccountData, not the sub-brokerage account. NoAccount is tested last, so a null
	 * params value reports Error even when no account exists.
	 */
	public final E_SendRequest checkBankBalanceRequest(telbeVik.format.SBankBalance.BankBalanceParams params) {
		if (bankBalanceHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else if (null == getAccountData()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	/**
	 * These setters forward to accountManager. It must be set before they are called; while it is
	 * null they throw NullPointerException.
	 */
	public final void setSelectedBank(int limit) {
		accountManager.setSelectedBank(limit);
	}

	public final void setSelectedFutures(int size) {
		accountManager.setSelectedFutures(size);
	}

	public final void setSelectedStock(int size) {
		accountManager.setSelectedStock(size);
	}

	public final void setEnabled(String account, boolean enable) {
		accountManager.setEnabled(account, enable);
	}

	public final void setAllowed(String account, boolean avaiable) {
		accountManager.setAllowed(account, avaiable);
	}

	public final E_SendRequest checkCloudPortfolioUpdate(telbeVik.format.UserCloudPortfolio.UpdateRequestBase params) {
		if (cloudPortfolio == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else {
			// Account lookup order: the account data first, then the current account, then the
			// sub-brokerage account. The first non-null one wins. uiGetIdno() must not return null
			// for a found account, or the id comparison throws.
			AccountData account = getAccountData();
			if (account == null) account = getCurrentAccount();
			if (account == null) account = getSubBrokerageAccount();
			// an account of another id is replaced by the profile account
			if (account != null && !account.uiGetIdno().equals(getAccountId()))
			{
				account = getAccountProfile();
			}
			if (account == null) return E_SendRequest.NoAccount;
			else return E_SendRequest.OK;
		}
	}

	public interface ResetCallback
	{
		public void execute();
	}

	/**
	 * Sub-brokerage requests need getSubBrokerageAccount to be non-null. Having the plain account
	 * data is not enough.
	 */
	public final E_SendRequest checkSBTradeRequest(telbeVik.format.SBTrade.SBTradeParams params) {
		if (sbTradeHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else if (null == getSubBrokerageAccount()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	public final String getServerInfo() {
		if (connection == null) return "";
		// Same fullwidth-colon format as ServerEntry.getHostAndPort. Returns "" when there is no
		// connection, never null.
		return connection.getHost() + "\uff1a" + connection.getPort();
	}

	protected abstract telbeVik.query.profile.ProfileFormat createProfileHandler();

	protected abstract telbeVik.format.UserLogin.LoginFormat createLoginFormat();

	/**
	 * The caller's params object is changed in place: gatewayText and accountCode are overwritten
	 * before the request is built. Reusing one params object across sends carries the latest
	 * values.
	 */
	public final E_SendRequest sendWithdrawalHistoryQuery(telbeVik.format.CysaLia.WithdrawalRequestInfo params) {
		E_SendRequest request = checkWithdrawalRequest(params);
		if (E_SendRequest.OK != request) {
			util.log.Logger.error("RDLOG", "Send Request Error :" + request.toString());
			return request;
		}
		AccountData data = getSubBrokerageAccount();
		util.log.Logger.info("RDLOG", "\u8907\u59d4\u8a17\u6b77\u53f2\u51fa\u5165\u91d1\u67e5\u8a62 request");
		// These fields are set after validation, so a rejected request leaves the caller's params
		// untouched.
		params.gatewayText = getGatewayText();
		params.accountCode = accountCode;
		if (sendString(cysaLiaHandler.buildRequest(data, params), cysaLiaHandler.getFunctionCode()) != 0) return E_SendRequest.Error;
		return E_SendRequest.Send;
	}

	public final E_SendRequest checkSBTransactionRequest(telbeVik.format.SBTransaction.SBTransactionParams params) {
		if (sbTransactionHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else if (null == getSubBrokerageAccount()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	/**
	 * Primary server. getBackupServerAddress and getBackupServerPort give the alternate one.
	 */
	protected abstract String getServerAddress();

	protected abstract telbeVik.format.SBRealized.SBRealizedFormat createSBRealizedHandler();

	protected abstract telbeVik.format.UserPasswordCenter.PasswordCenterFormat createPasswordCenter();

	public final E_SendRequest sendBasicInfoQuery(telbeVik.format.StockBasicInfomation.BasicInfoQueryParams params) {
		E_SendRequest request = validateBasicInfoRequest(params);
		if (E_SendRequest.OK != request) {
			util.log.Logger.error("RDLOG", "Error :" + request.toString());
			return request;
		}
		AccountData data = getSubBrokerageAccount();
		util.log.Logger.info("RDLOG",
				"\u8907\u59d4\u8a17\u8b49\u5238\u500b\u80a1\u8cc7\u8a0a\u67e5\u8a62(\u542b\u73fe\u80a1\u7576\u6c96) request");
		params.gatewayText = getGatewayText();
		params.accountCode = accountCode;
		// The function code is narrowed to short. If getFunctionCode returns a wider type, values
		// beyond the short range wrap, for example 40000 becomes -25536.
		if (sendString(basicInfoQueryHandler.buildRequest(data, params), (short) basicInfoQueryHandler.getFunctionCode()) != 0) return E_SendRequest.Error;
		return E_SendRequest.Send;
	}

	public final E_SendRequest checkSettlementRequest(telbeVik.query.settlement.SettlementParams params) {
		if (settlementHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else if (null == getSubBrokerageAccount()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	protected abstract String getBackupServerAddress();

	protected abstract PasswordRemakeStep2RequestBase createPasswordRemakeStep2();

	public final E_SendRequest sendInventoryQuery(telbeVik.format.SInventory.InventoryRequest params) {
		E_SendRequest request = validateInventoryRequest(params);
		if (E_SendRequest.OK != request) {
			util.log.Logger.error("RDLOG", "Error :" + request.toString());
			return request;
		}
		AccountData data = getSubBrokerageAccount();
		params.gatewayText = getGatewayText();
		params.accountCode = accountCode;
		if (sendString(inventoryHandler.buildRequest(data, params), inventoryHandler.getFunctionCode()) != 0) return E_SendRequest.Error;
		return E_SendRequest.Send;
	}

	public final E_SendRequest checkSettlementDetailRequest(telbeVik.query.settlement.SettlementDetailParams params) {
		if (settlementDetailHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == getSubBrokerageAccount()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	protected abstract String getBrokerId();

	protected abstract telbeVik.query.subBrokerage.SubBrokerageOrderFormat createSubBrokerageOrderHandler();

	protected abstract PasswordRemakeStep3RequestBase createPasswordRemakeStep3();

	public E_SendRequest sendOrderHistoryQuery(telbeVik.query.orderHistory.OrderHistoryParams params) {
		E_SendRequest request = checkSecuritiesQuery(params);
		if (E_SendRequest.OK != request) {
			util.log.Logger.error("RDLOG", "Send Request Error :" + request.toString());
			return request;
		}
		AccountData data = getSubBrokerageAccount();
		util.log.Logger.info("RDLOG", "\u59d4\u8a17\u6b77\u7a0b\u67e5\u8a62 request");
		params.gatewayText = getGatewayText();
		params.accountCode = accountCode;
		if (sendString(orderHistoryHandler.buildRequest(data, params), stockDataHandler.getFunctionCode()) != 0) return E_SendRequest.Error;
		return E_SendRequest.Send;
	}

	/**
	 * Replaces any earlier callback. Passing null removes it, and a reset then runs without
	 * notification.
	 */
	public void setResetCallback(ResetCallback listener) {
		this.listener = listener;
	}

	public final E_SendRequest checkSBWithdrawalApplyRequest(telbeVik.format.SBWithdrawalApply.SBWithdrawalApplyParams params) {
		if (sbWithdrawalApplyHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else if (null == getSubBrokerageAccount()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	protected abstract telbeVik.format.SBTrade.SBTradeFormat createSBTradeHandler();

	protected abstract UnlockRequestBase createUnlockRequest();

	public final E_SendRequest sendOrderReportQuery(telbeVik.format.SBOrder.SBOrderClientInfo params) {
		E_SendRequest request = validateOrderRequest(params);
		if (E_SendRequest.OK != request) {
			util.log.Logger.error("RDLOG", "Error :" + request.toString());
			return request;
		}
		AccountData data = getSubBrokerageAccount();
		util.log.Logger.info("RDLOG", "\u8907\u59d4\u8a17\u59d4\u8a17\u56de\u5831 request");
		params.gatewayText = getGatewayText();
		params.accountCode = accountCode;
		if (sendString(sbOrderHandler.buildRequest(data, params), sbOrderHandler.getFunctionCode()) != 0) return E_SendRequest.Error;
		return E_SendRequest.Send;
	}

	public final E_SendRequest checkSBWithdrawalRequest(telbeVik.format.SBWithdrawal.SBWithdrawalParams params) {
		if (sbWithdrawalHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else if (null == getSubBrokerageAccount()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	protected abstract int getServerPort();

	protected abstract telbeVik.format.SBTransaction.SBTransactionFormat createSBTransactionHandler();

	protected abstract telbeVik.format.UserPushService.PushServiceFormat createPushServiceHandler();

	public final E_SendRequest sendProfileQuery(telbeVik.query.profile.ProfileParams params) {
		E_SendRequest request = validateMaintenanceRequest(params);
		if (E_SendRequest.OK != request) {
			util.log.Logger.error("RDLOG", "Error :" + request.toString());
			return request;
		}
		AccountData data = getSubBrokerageAccount();
		util.log.Logger.info("RDLOG", "\u8907\u59d4\u8a17\u8b49\u5238\u500b\u4eba\u8cc7\u6599\u67e5\u8a62 request");
		params.gatewayText = getGatewayText();
		params.accountCode = accountCode;
		if (sendString(profileHandler.buildRequest(data, params), profileHandler.getFunctionCode()) != 0) return E_SendRequest.Error;
		return E_SendRequest.Send;
	}

	protected abstract int getBackupServerPort();

	protected abstract telbeVik.query.settlement.SettlementFormat createSettlementHandler();

	protected abstract telbeVik.format.UserPushService.ConditionPushServiceBase createConditionPushService(Context context);

	public final E_SendRequest sendRealizedQuery(telbeVik.format.SBRealized.RequestInfo params) {
		E_SendRequest request = validateRealizedRequest(params);
		if (E_SendRequest.OK != request) {
			util.log.Logger.error("RDLOG", "Error :" + request.toString());
			return request;
		}
		AccountData data = getSubBrokerageAccount();
		util.log.Logger.info("RDLOG", "\u8907\u59d4\u8a17\u8b49\u5238\u5df2\u5be6\u73fe\u640d\u76ca\u67e5\u8a62 request");
		params.gatewayText = getGatewayText();
		params.accountCode = accountCode;
		if (sendString(sbRealizedHandler.buildRequest(data, params), sbRealizedHandler.getFunctionCode()) != 0) return E_SendRequest.Error;
		return E_SendRequest.Send;
	}

	public final E_SendRequest checkBillTableRequest(telbeVik.format.SBillTable.BillTableParams params) {
		if (billTableHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else if (null == getAccountData()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	protected abstract String getAppVersion();

	protected abstract telbeVik.query.settlement.SettlementDetailFormat createSettlementDetailHandler();

	protected abstract telbeVik.format.UserSubscribe.UserSubscribeFormat createSubscribeHandler();

	public E_SendRequest sendStockDataQuery(telbeVik.query.stockData.StockDataParams params) {
		E_SendRequest request = checkInventoryRequest(params);
		if (E_SendRequest.OK != request) {
			util.log.Logger.error("RDLOG", "Send Request Error :" + request.toString());
			return request;
		}
		AccountData data = getSubBrokerageAccount();
		util.log.Logger.info("RDLOG", "\u80a1\u7968\u8cc7\u6599\u67e5\u8a62 request");
		params.gatewayText = getGatewayText();
		params.accountCode = accountCode;
		if (sendString(stockDataHandler.buildRequest(data, params), stockDataHandler.getFunctionCode()) != 0) return E_SendRequest.Error;
		return E_SendRequest.Send;
	}

	public final E_SendRequest checkAgreementRequest(telbeVik.query.agreement.AgreementParams params) {
		if (agreementHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else {
			// Same fallback order as the signature and cloud portfolio checks, so all of them
			// resolve to the same account for one state.
			AccountData account = getAccountData();
			if (account == null) account = getCurrentAccount();
			if (account == null) account = getSubBrokerageAccount();
			// an account of another id is replaced by the profile account
			if (account != null && !account.uiGetIdno().equals(getAccountId()))
			{
				account = getAccountProfile();
			}
			// only function code 39 needs an account
			if (account == null && 39 == agreementHandler.getFunctionCode()) return E_SendRequest.NoAccount;
			else return E_SendRequest.OK;
		}
	}

	/**
	 * No account is required, only readiness and non-null params.
	 */
	public final E_SendRequest checkNoticeRequest(telbeVik.query.notice.NoticeParams params) {
		if (noticeHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else return E_SendRequest.OK;
	}

	protected abstract String getDeviceId();

	protected abstract telbeVik.format.SBWithdrawalApply.SBWithdrawalApplyFormat createSBWithdrawalApplyHandler();

	protected abstract telbeVik.query.pushSetting.PushSettingBase createPushSettingBase();

	/**
	 * Cancel and place also copy the enabled flag and pass the certificate from getCertificate
	 * into the built request.
	 */
	public final E_SendRequest sendCancelOrder(telbeVik.order.garvario.OrderRequestBase params) {
		E_SendRequest request = validateQuoteRequest(params);
		if (E_SendRequest.OK != request) {
			util.log.Logger.error("RDLOG", "Error :" + request.toString());
			return request;
		}
		AccountData data = getSubBrokerageAccount();
		util.log.Logger.info("RDLOG", "\u8907\u59d4\u8a17\u522a\u55ae request");
		params.gatewayText = getGatewayText();
		params.enabled = enabled;
		params.accountCode = accountCode;
		if (sendString(subBrokerageOrderHandler.buildCancelRequest(data, getCertificate(), params), subBrokerageOrderHandler.getCancelFunctionCode()) != 0) return E_SendRequest.Error;
		return E_SendRequest.Send;
	}

	public final E_SendRequest checkSignatureRequest(telbeVik.query.signature.SignatureParams params) {
		if (signatureHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else {
			AccountData account = getAccountData();
			if (account == null) account = getCurrentAccount();
			if (account == null) account = getSubBrokerageAccount();
			// an account of another id is replaced by the profile account
			if (account != null && !account.uiGetIdno().equals(getAccountId()))
			{
				account = getAccountProfile();
			}
			if (account == null) return E_SendRequest.NoAccount;
			else return E_SendRequest.OK;
		}
	}

	public final E_SendRequest checkBasicInfoRequest(telbeVik.format.StockBasicInfomation.BasicInfoParams params) {
		if (basicInfoHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else if (null == getAccountData()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	protected abstract String getPlatformName();

	protected abstract telbeVik.format.SBWithdrawal.SBWithdrawalFormat createSBWithdrawalHandler();

	protected abstract telbeVik.query.pushSetting.PushSettingFormat createPushSettingHandler();

	public final E_SendRequest sendPlaceOrder(telbeVik.order.garvario.OrderRequestBase params) {
		E_SendRequest request = validateQuoteOrderRequest(params);
		if (E_SendRequest.OK != request) {
			util.log.Logger.info("RDLOG", "Error :" + request.toString());
			return request;
		}
		AccountData data = getSubBrokerageAccount();
		util.log.Logger.info("RDLOG", "\u8907\u59d4\u8a17\u4e0b\u55ae request");
		params.gatewayText = getGatewayText();
		params.enabled = enabled;
		params.accountCode = accountCode;
		// Unlike cancel, the place function code depends on the params, so the same handler can
		// send different request kinds.
		if (sendString(subBrokerageOrderHandler.buildPlaceRequest(data, getCertificate(), params), subBrokerageOrderHandler.getPlaceFunctionCode(params)) != 0) return E_SendRequest.Error;
		return E_SendRequest.Send;
	}

	public final E_SendRequest checkCustomCostModifyRequest(telbeVik.format.SCustomCostModify.CustomCostModifyParams params) {
		if (customCostModifyHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else if (null == getAccountData()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	protected abstract String getOsVersion();

	protected abstract telbeVik.format.SBankBalance.BankBalanceFormat createBankBalanceHandler();

	/**
	 * Unlike checkCertRequest, there is no NotSupport path here. With certHandler null this throws
	 * NullPointerException.
	 */
	public boolean hasCertificate(String account) {
		return certHandler.hasCert(account);
	}

	public final E_SendRequest sendTradeEstimateQuery() {
		E_SendRequest request = validateBaseRequest();
		if (E_SendRequest.OK != request) {
			util.log.Logger.error("RDLOG", "Error :" + request.toString());
			return request;
		}
		AccountData data = getSubBrokerageAccount();
		util.log.Logger.info("RDLOG", "\u8907\u59d4\u8a17\u4eca\u65e5\u6210\u4ea4\u8a66\u7b97\u67e5\u8a62 request");
		telbeVik.query.tradeEstimate.TradeEstimateParams params = new telbeVik.query.tradeEstimate.TradeEstimateParams();
		getGatewayText();
		tradeEstimateHandler.buildRequest(data, params);
		tradeEstimateHandler.getFunctionCode();
		// the request is never sent; this query always ends with an exception
		throw null;
	}

	public final E_SendRequest checkCloudPortfolioQuery(telbeVik.format.UserCloudPortfolio.QueryRequestBase params) {
		if (cloudPortfolioQuery == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else {
			AccountData account = getAccountData();
			if (account == null) account = getCurrentAccount();
			if (account == null) account = getSubBrokerageAccount();
			// an account of another id is replaced by the profile account
			if (account != null && !account.uiGetIdno().equals(getAccountId()))
			{
				account = getAccountProfile();
			}
			if (account == null) return E_SendRequest.NoAccount;
			else return E_SendRequest.OK;
		}
	}

	public final E_SendRequest checkCustomCostRequest(telbeVik.format.SCustomCost.CustomCostParams params) {
		if (customCostHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else if (null == getAccountData()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	/**
	 * The timeout is in seconds.
	 */
	protected abstract int getTimeoutSeconds();

	protected abstract telbeVik.format.SBillTable.BillTableFormat createBillTableHandler();
}
