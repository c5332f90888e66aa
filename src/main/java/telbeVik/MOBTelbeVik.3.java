package telbeVik;

import android.content.Context;
import app.trade.gateway.TradeGateway;
import java.util.ArrayList;
import java.util.Iterator;
import telbeVik.format.FCommodity.CommodityService;
import telbeVik.format.FWithdrawalApply.WithdrawalApplyReqBase;
import telbeVik.format.SAccountBalance.AccountBalanceInput;
import telbeVik.format.SAccountBalance.AccountBalanceTransaction;
import telbeVik.format.SAlertStock.AlertStockInput;
import telbeVik.format.SAlertStock.AlertStockTransaction;
import telbeVik.format.SBBankBalance.BankBalanceTransactionBase;
import telbeVik.format.SBBankBalance.RequestParams;
import telbeVik.format.SBBillTable.BillTableRequest;
import telbeVik.format.SBBillTable.BillTableRequestParams;
import telbeVik.format.SBDelivery.DeliveryRequestBase;
import telbeVik.format.SBDelivery.DeliveryRequestData;
import telbeVik.format.SBHOrder.HistoryOrderRequestBase;
import telbeVik.format.SBHOrder.HistoryOrderRequestData;
import telbeVik.format.SBHTransaction.QueryParams;
import telbeVik.format.SBHTransaction.TransactionRequestBase;
import telbeVik.format.CysaLia.WithdrawalTransaction;
import telbeVik.format.SBOrder.SBOrderClientInfo;
import telbeVik.format.SBOrder.SBOrderTask;
import telbeVik.format.SBRealized.SolmeFenService;
import telbeVik.format.SBRealized.RequestInfo;
import telbeVik.format.SBillTable.SBillTableRequestBase;
import telbeVik.format.SBankBalance.BankBalanceFormatBase;
import telbeVik.format.SCustomCost.CustomCostRequest;
import telbeVik.format.SCustomCostModify.CostModifyRequest;
import telbeVik.format.SDelivery.DeliveryRequest;
import telbeVik.format.SInventory.InventoryFormat;
import telbeVik.format.SInventory.InventoryRequest;
import telbeVik.format.SMaintenanceRatio.SMaintenanceRatioRequestBase;
import telbeVik.format.STransaction.TransactionRequest;
import telbeVik.format.StockBasicInfomation.BasicInfoParams;
import telbeVik.format.StockBasicInfomation.BasicInfoRequestBase;
import telbeVik.format.StockBasicInfomation.BasicInfoRequestParams;
import telbeVik.format.StockBasicInfomation.StockBalanceFormatBase;
import telbeVik.format.SubScribeList.SubScribeListFormat;
import telbeVik.format.SubScribeList.SubScribeListRequest;
import telbeVik.format.SubScribeOrder.SubScribeOrderFormatBase;
import telbeVik.format.SubScribeOrder.SubScribeOrderInfo;
import telbeVik.format.SUnrealized.SUnrealizedByteRequest;
import telbeVik.format.SUnrealized.SUnrealizedShortRequest;
import telbeVik.format.SystemMessage.SystemMessageFormatBase;
import telbeVik.format.SystemMessage.SystemMessageRequest;
import telbeVik.format.UserCert.UserCertBase;
import telbeVik.format.UserCert.UserCertBase2;
import telbeVik.format.UserCloudPortfolio.CloudPortfolioQueryReq;
import telbeVik.format.UserCloudPortfolio.CloudPortfolioUpdateReq;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserLogin.LoginResponse;
import telbeVik.format.UserPushService.ConditionPushServiceBase;
import telbeVik.format.UserPushService.PushRequest;
import telbeVik.format.UserPushService.SwitchPushServiceBase;
import telbeVik.format.UserSubscribe.SubscribeFormatBase;
import telbeVik.format.UserSubscribe.SubscribeParams;
import telbeVik.request.OrderRequestWithSub;
import telbeVik.request.disconnect.DisConnectOrderRequestAlt;
import telbeVik.request.disconnect.DisConnectOrderRequestBase;
import telbeVik.base.BaseItem;
import telbeVik.base.Info;
import telbeVik.request.typef.TypeFOrderRequestBase;
import telbeVik.request.typef.TypeFParams;
import telbeVik.d.disconnect.DisconnectRequestBase;
import telbeVik.order.variantM.OrderHandlerM;
import telbeVik.d.limitquery.LimitRequestBase;
import telbeVik.order.limitquery.LimitRequestParams;
import telbeVik.d.login.LoginRequestBase;
import telbeVik.request.typee.TypeEOrderRequestBase;
import telbeVik.d.passwordchange.PasswordChangeRequestBase;
import telbeVik.request.typeh.TypeHOrderRequestBase;
import telbeVik.request.typeh.TypeHParams;
import telbeVik.order.garvario.OrderRequestBase;
import telbeVik.order.garvario.OrderRequestHandler;
import telbeVik.request.typeg.TypeGOrderRequestBase;
import telbeVik.d.touchid.TouchIdParamsBase;
import telbeVik.d.touchid.TouchIdRequestBase;
import platform.applog.Logger;

// This file holds part of the class MOBTelbeVik: the methods that validate and send
// order, query, push and subscription requests, plus the connection reset and account helpers.
// The remaining members live in the other parts of the class.
public abstract class MOBTelbeVik {

    private EventHub core;
    private boolean connected = false;
    /**
     * Set false by reset. isAccountReady reads it both before and after syncing accounts.
     */
    private boolean accountReady = false;
    private boolean enabled = true;
    /**
     * Starts empty, is replaced by sendTrialLogin, and is copied into nearly every outgoing
     * request.
     */
    private String accountCode = "";
    private TradeGateway connection = null;
    /**
     * reset interrupts this thread and sets the field to null.
     */
    private MOBTelbeVik.ReceiverThread pollThread = null;

    private BaseItem fundService = null;

    private UserCertBase2 certHandler2 = null;

    private LoginResponse accountManager = null;

    private SubscribeFormatBase subscribeHandler = null;

    private TouchIdRequestBase fingerprintHandler = null; // 指紋
    private SwitchPushServiceBase pushServiceHandler = null; // 推播服務
    private ConditionPushServiceBase pushConditionHandler = null; // 推播條件

    private SystemMessageFormatBase announcementHandler = null;
    private LimitRequestBase creditSender = null;

    private TransactionRequest sTransaction = null;

    private InventoryFormat inventoryHandler = null; // 庫存
    private BasicInfoRequestBase basicInfoHandler = null;

    private SBillTableRequestBase billTableHandler = null;

    private OrderRequestWithSub baseHandler = null;
    private SUnrealizedShortRequest sUnrealizedShortHandler = null;
    private SUnrealizedByteRequest sUnrealizedDetail = null;
    private CostModifyRequest customCostModifyHandler = null;
    private CustomCostRequest customCostHandler = null;

    private OrderHandlerM entrustService = null;

    private BankBalanceFormatBase bankBalanceHandler = null;
    private StockBalanceFormatBase stockBalanceHandler = null;
    private DeliveryRequest deliveryHandler = null;
    private SMaintenanceRatioRequestBase maintenanceRatioHandler = null;
    private AlertStockTransaction alertStockHandler = null;
    // 警示股票
    private AccountBalanceTransaction accountBalanceHandler = null;
    private SubScribeListFormat subscribeListHandler = null;
    // 可申購股票查詢
    private SubScribeOrderFormatBase subscribeOrderHandler = null;
    // 申購委託

    private OrderRequestHandler quoteHandler = null;
    private SBOrderTask batchOrderHandler = null;
    private HistoryOrderRequestBase batchOrderHistoryHandler = null; // 複委託歷史委託回報
    private TransactionRequestBase batchTransactionHistoryHandler = null; // 複委託歷史成交回報
    private BillTableRequest bankBillRequest = null; // 複委託對帳單查詢
    private SolmeFenService batchRealizedHandler = null;
    private BankBalanceTransactionBase bankBalanceRequest = null; // 複委託證券賬務餘額查詢
    private DeliveryRequestBase batchDeliveryHandler = null; // 複委託證券每日交割金額
    private TypeHOrderRequestBase batchPersonalDataHandler = null;
    private TypeFOrderRequestBase fQuery = null; // 券商資料查詢
    private WithdrawalApplyReqBase fWithdrawalApply = null;
    private TypeEOrderRequestBase eQuery = null;
    private CommodityService commodityHandler = null;
    private DisConnectOrderRequestAlt dDetailQuery = null;
    private DisConnectOrderRequestBase cloudPortfolioRequest = null;
    private CloudPortfolioQueryReq cloudPortfolioDetail = null;
    private CloudPortfolioUpdateReq cloudPortfolio = null;
    protected QuoteState quoteState;

    /**
     * Returns the bank accounts held by the login response. accountManager must be set before
     * this, hasAccount or isAccountAllowed is called.
     */
    public final ArrayList<AccountData> getAccounts() {
        return this.accountManager.getBankAccounts();
    }

    protected abstract LoginRequestBase createPortfolioService();

    /**
     * Every send method has one shape. It runs the matching check and, if that is not OK, logs and
     * returns its status. Otherwise it overwrites gatewayText and accountCode on the caller's
     * params, builds the request string and sends it with the handler's code.
     */
    public final MOBTelbeVik.E_SendRequest sendAccountBalanceQuery(AccountBalanceInput params) {
        MOBTelbeVik.E_SendRequest status = this.checkAccountBalance(params);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            String errMessage = "Send Request Error :" + status.toString();
            Logger.error("RDLOG", errMessage);
            return status;
        }

        // The account balance, subscribe list, alert stock and subscribe order requests take their
        // account from getAccountData, while the entrust and broker queries use
        // getCurrentAccount2.
        AccountData account = this.getAccountData();
        Logger.info("RDLOG", "帳戶額度查詢 request");
        // These assignments replace whatever the caller put in the fields; the params object is
        // changed in place.
        params.gatewayText = this.getGatewayText();
        params.accountCode = this.accountCode;
        String request1 = this.accountBalanceHandler.buildRequest(account, params);

        int code = this.sendString(request1, this.accountBalanceHandler.getMessageType());
        return 0 != code ? MOBTelbeVik.E_SendRequest.Error : MOBTelbeVik.E_SendRequest.Send;
    }

    public final E_SendRequest sendSubscribeListQuery(SubScribeListRequest params) {
        E_SendRequest status = this.checkSubScribeListRequest(params);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            String errMessage = "Send Request Error :" + status.toString();
            Logger.error("RDLOG", errMessage);
            return status;
        }

        AccountData account = this.getAccountData();
        Logger.info("RDLOG", "可申購股票查詢 request");
        params.gatewayText = this.getGatewayText();
        params.accountCode = this.accountCode;
        String request1 = this.subscribeListHandler.buildRequest(account, params);
        int code = this.sendString(request1, this.subscribeListHandler.getServiceCode());
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    /**
     * The checks run in a fixed order, so the first failure decides the status: NotSupport when
     * there is no handler, then NotReady, then Error for null params, then NoAccount. A pass
     * returns OK and sends nothing.
     */
    public final MOBTelbeVik.E_SendRequest validateBasicInfoRequest(BasicInfoRequestParams requestParams) {
        if (this.basicInfoHandler == null) {
            return MOBTelbeVik.E_SendRequest.NotSupport;
        } else if (!this.isReady2()) {
            return MOBTelbeVik.E_SendRequest.NotReady;
        } else if (requestParams == null) {
            return MOBTelbeVik.E_SendRequest.Error;
        } else {
            AccountData account = this.getCurrentAccount2();
            return account == null ? MOBTelbeVik.E_SendRequest.NoAccount : MOBTelbeVik.E_SendRequest.OK;
        }
    }

    protected abstract BankBalanceTransactionBase createBankBalanceService();

    protected abstract UserCertBase2 createCertService(Context paramContext);

    public final MOBTelbeVik.E_SendRequest sendAlertStockQuery(AlertStockInput params) {
        MOBTelbeVik.E_SendRequest status = this.checkAlertStock(params);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            String errMessage = "Send Request Error :" + status.toString();
            Logger.error("RDLOG", errMessage);
            return status;
        }

        AccountData account = this.getAccountData();
        Logger.info("RDLOG", "警示股查詢 request");
        params.gatewayText = this.getGatewayText();
        params.accountCode = this.accountCode;
        String request1 = this.alertStockHandler.buildRequest(account, params);

        int code = this.sendString(request1, this.alertStockHandler.getMessageType());
        return 0 != code ? MOBTelbeVik.E_SendRequest.Error : MOBTelbeVik.E_SendRequest.Send;
    }

    public final MOBTelbeVik.E_SendRequest sendSubscribeOrderRequest(SubScribeOrderInfo params) {
        MOBTelbeVik.E_SendRequest status = this.checkSubscribeOrder(params);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            String errMessage = "Send Request Error :" + status.toString();
            Logger.error("RDLOG", errMessage);
            return status;
        }
        AccountData account = this.getAccountData();
        Logger.info("RDLOG", "申購委託 request");
        params.gatewayText = this.getGatewayText();
        params.accountCode = this.accountCode;

        // The certificate goes into the subscribe order request; it is null when no certificate
        // handler exists.
        String request = this.subscribeOrderHandler.buildRequest(account, this.getCertificate(), params);

        int code = this.sendString(request, this.subscribeOrderHandler.getSubType());
        return 0 != code ? MOBTelbeVik.E_SendRequest.Error : MOBTelbeVik.E_SendRequest.Send;
    }

    public final MOBTelbeVik.E_SendRequest validateInventoryRequest(InventoryRequest params) {
        if (this.inventoryHandler == null) {
            return MOBTelbeVik.E_SendRequest.NotSupport;
        } else if (!this.isReady2()) {
            return MOBTelbeVik.E_SendRequest.NotReady;
        } else if (params == null) {
            return MOBTelbeVik.E_SendRequest.Error;
        } else {
            AccountData account = this.getCurrentAccount2();
            return account == null ? MOBTelbeVik.E_SendRequest.NoAccount : MOBTelbeVik.E_SendRequest.OK;
        }
    }

    /**
     * Both calls receive the same string, isValid before isRenewTask. certHandler2 must be set
     * here, whereas getCertificate allows a null handler.
     */
    public void setCertCredentials(String credentials) {
        this.certHandler2.isValid(credentials);
        this.certHandler2.isRenewTask(credentials);
    }

    protected abstract BillTableRequest createBillTableService();

    /**
     * Returns null when no certificate handler exists. sendSubscribeOrderRequest and
     * sendFingerprintRequest pass that result straight to buildRequest.
     */
    public final UserCertBase getCertificate() {
        return this.certHandler2 == null ? null : this.certHandler2.createResult();
    }

    public final MOBTelbeVik.E_SendRequest sendEntrustBankBalanceQuery(RequestParams params) {
        MOBTelbeVik.E_SendRequest status = this.checkBankBalanceRequest(params);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            String errMessage = "Error :" + status.toString();
            Logger.error("RDLOG", errMessage);
            return status;
        }
        AccountData account = this.getCurrentAccount2();
        Logger.info("RDLOG", "複委託證券賬務餘額查詢 request");
        params.gatewayText = this.getGatewayText();
        params.accountCode = this.accountCode;
        String request = this.bankBalanceRequest.buildRequestXml(account, params);

        int code = this.sendString(request, this.bankBalanceRequest.getServiceCode());
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final MOBTelbeVik.E_SendRequest sendAnnouncementQuery(SystemMessageRequest params) {
        MOBTelbeVik.E_SendRequest status = this.checkSystemMessage(params);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            String errMessage = "Error :" + status.toString();
            Logger.error("RDLOG", errMessage);
            return status;
        }

        Logger.info("RDLOG", "公告查詢 request");

        params.gatewayText = this.getGatewayText();
        // Announcements carry the quote state key instead of an account code, and no account
        // record is built into the request.
        params.key = this.quoteState.getKey();
        String request = this.announcementHandler.buildRequest(params);
        int code = this.sendString(request, this.announcementHandler.getSubType());

        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final E_SendRequest validateOrderRequest(SBOrderClientInfo params) {
        if (this.batchOrderHandler == null) {
            return E_SendRequest.NotSupport;
        } else if (!this.isReady2()) {
            return E_SendRequest.NotReady;
        } else if (params == null) {
            return E_SendRequest.Error;
        } else {
            AccountData account = this.getCurrentAccount2();
            return null == account ? E_SendRequest.NoAccount : E_SendRequest.OK;
        }
    }

    /**
     * Only isValid runs here; unlike setCertCredentials there is no isRenewTask call.
     */
    public final void setCertPassword(String password) {
        this.certHandler2.isValid(password);
    }

    protected abstract DeliveryRequestBase createDeliveryService();

    protected abstract PasswordChangeRequestBase createTransactionService();

    public final MOBTelbeVik.E_SendRequest sendEntrustBillQuery(BillTableRequestParams params) {
        MOBTelbeVik.E_SendRequest status = this.checkBillTableRequest(params);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            String errMessage = "Error :" + status.toString();
            Logger.error("RDLOG", errMessage);
            return status;
        }

        AccountData account = this.getCurrentAccount2();
        Logger.info("RDLOG", "複委託對帳單查詢 request");

        params.gatewayText = this.getGatewayText();
        params.accountCode = this.accountCode;
        String request = this.bankBillRequest.buildRequest(account, params);
        int code = this.sendString(request, this.bankBillRequest.getServiceType());

        return 0 != code ? MOBTelbeVik.E_SendRequest.Error : MOBTelbeVik.E_SendRequest.Send;
    }

    public final MOBTelbeVik.E_SendRequest sendVersionCheck(LimitRequestParams params) {
        MOBTelbeVik.E_SendRequest status = this.checkRealtimeReport(params);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            String errMessage = "Error :" + status.toString();
            Logger.error("RDLOG", errMessage);
            return status;
        }
        Logger.info("RDLOG", "版本檢核 request");

        params.gatewayText = this.getGatewayText();
        // Like announcements, the version check sends the quote state key and no account record.
        params.key = this.quoteState.getKey();
        String request = this.creditSender.buildRequest(params);

        int code = this.sendString(request, this.creditSender.getVersionCode());
        return 0 != code ? MOBTelbeVik.E_SendRequest.Error : MOBTelbeVik.E_SendRequest.Send;
    }

    public final MOBTelbeVik.E_SendRequest validateMaintenanceRequest(TypeHParams params) {
        if (this.batchPersonalDataHandler == null) {
            return E_SendRequest.NotSupport;
        } else if (!this.isReady2()) {
            return E_SendRequest.NotReady;
        } else if (params == null) {
            return E_SendRequest.Error;
        } else {
            AccountData account = this.getCurrentAccount2();
            return null == account ? E_SendRequest.NoAccount : E_SendRequest.OK;
        }
    }

    /**
     * Teardown order: the event hub reference is dropped, then the gateway is logged out, then the
     * poll thread is interrupted. The connection field itself is kept, so isConnected, isReady and
     * isAuthenticated still query the same gateway object afterwards.
     */
    public final void reset() {
        this.core = null;
        if (null != this.connection)
            this.connection.logout();
        if (this.pollThread != null)
            this.pollThread.interrupt();
        // The field is cleared even when it was already null, so calling reset twice in a row does
        // no harm.
        this.pollThread = null;
        this.connected = false;
        // After reset, isAccountReady skips registerAccounts until accountReady is set true again.
        this.accountReady = false;
    }

    protected abstract HistoryOrderRequestBase createHistoryOrderService();

    protected abstract DisconnectRequestBase createUnrealizedService();

    public final E_SendRequest sendBrokerDataQuery(TypeFParams params) {
        E_SendRequest status = this.validateFRequest(params);
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Send Request Error :" + status.toString());
            return status;
        }

        AccountData account = this.getCurrentAccount2();
        Logger.info("RDLOG", "券商資料查詢 request");
        params.gatewayText = this.getGatewayText();
        params.accountCode = this.accountCode;
        String request = this.fQuery.buildRequest(account, params);
        int code = this.sendString(request, this.fQuery.getServiceCode());
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final E_SendRequest sendTrialLogin(Info params) {
        E_SendRequest status = this.checkWatchRequest(params);
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }

        // The trial login carries its own account code, which replaces the current one
        this.accountCode = params.accountCode;
        // The gateway gets the same code before the request is built. The connection is used here
        // without a null check, so it must already be set.
        this.connection.setAccountCode(this.accountCode);
        Logger.info("RDLOG", "試用登入 request");
        params.gatewayText = this.getGatewayText();
        // Unlike most requests here, no account record goes into the trial login; only the params
        // with their gateway text are used.
        String request = this.fundService.buildRequest(params);
        int code = this.sendString(request, this.fundService.getServiceCode());
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    /**
     * Returns false with no connection; otherwise it reports the gateway's isFutOrderReady.
     * isReady and isAuthenticated do the same with isStkOrderReady and isSbOrderReady.
     */
    public boolean isConnected() {
        if (null == this.connection)
            return false;
        return this.connection.isFutOrderReady();
    }

    public final E_SendRequest validateRealizedRequest(RequestInfo params) {
        if (this.batchRealizedHandler == null) {
            return E_SendRequest.NotSupport;
        } else if (!this.isReady2()) {
            return E_SendRequest.NotReady;
        } else if (params == null) {
            return E_SendRequest.Error;
        } else {
            AccountData account = this.getCurrentAccount2();
            return null == account ? E_SendRequest.NoAccount : E_SendRequest.OK;
        }
    }

    /**
     * 確認所有帳號都有對應的公司與帳號資料, 並已與連線主機同步
     *
     * @return true若檢查皆通過, 否則false
     */
    public final boolean isAccountReady() {
        // Checks run cheapest first: an empty ID or a missing connection returns false before any
        // account list is walked or the gateway is touched.
        if (this.accountManager.getIdno().isEmpty()) return false;
        if (null == this.connection) return false;
        // In each of the three account lists, every entry needs a non-empty company and account
        // number. An empty list passes, and the first blank entry ends the whole check with false.
        Iterator i = this.getAccountList2().iterator();
        while (i.hasNext()) {
            AccountData accountData = (AccountData) i.next();
            if (accountData.uiGetCompany().isEmpty() || accountData.uiGetActno().isEmpty())
                return false;
        }

        i = this.getAccountList().iterator();
        while (i.hasNext()) {
            AccountData accountData = (AccountData) i.next();
            if (accountData.uiGetCompany().isEmpty() || accountData.uiGetActno().isEmpty())
                return false;
        }

        i = this.getAccounts().iterator();
        while (i.hasNext()) {
            AccountData accountData = (AccountData) i.next();
            if (accountData.uiGetCompany().isEmpty() || accountData.uiGetActno().isEmpty())
                return false;
        }
        // registerAccounts runs only when accountReady was already true on entry, so the first
        // call after reset skips it and goes straight to resuming the gateway.
        if (true == this.accountReady)
            this.registerAccounts();
        // A failed resume returns false before syncAccounts, so no sync is tried on a gateway that
        // did not come back.
        if (!this.connection.tryResume())
            return false;
        this.syncAccounts();
        // accountReady is read again after syncAccounts, so the value left by the sync decides the
        // result, not the one on entry.
        if (!this.accountReady)
            return false;
        return true;
    }

    protected abstract TransactionRequestBase createHistoryTransactionService();

    protected abstract CloudPortfolioUpdateReq createCloudPortfolioService();

    public final E_SendRequest sendStockBalanceQuery(BasicInfoParams params) {
        E_SendRequest status = this.checkStockBasicInfo(params);
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }

        AccountData account = this.getCurrentAccount2();
        Logger.info("RDLOG", "複委託證券資券餘額查詢 request");
        params.gatewayText = this.getGatewayText();
        params.accountCode = this.accountCode;
        String request = this.stockBalanceHandler.buildRequest(account, params);
        // The function code is narrowed to short, so a value above 32767 wraps; for example, 40000
        // is sent as -25536.
        int code = this.sendString(request, (short) this.stockBalanceHandler.getFunctionCode());
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final E_SendRequest sendFingerprintRequest(
            TouchIdParamsBase params) {
        E_SendRequest status = this.checkAccountRequest(params);
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }

        // Fall back through the available accounts; use the profile account when the ID differs
        AccountData account = this.getAccountData();
        if (null == account)
            account = this.getCurrentAccount();
        if (null == account)
            account = this.getCurrentAccount2();
        // If no source yielded an account, this comparison is skipped and null is passed on to
        // buildRequest. A found account whose ID differs from getAccountId is replaced by the
        // profile account.
        if (null != account && !account.uiGetIdno().equals(this.getAccountId()))
            account = this.getAccountProfile();

        Logger.info("RDLOG", "指紋辨識 request");
        params.gatewayText = this.getGatewayText();
        params.accountCode = this.accountCode;
        String request = this.fingerprintHandler.buildRequest(this.getCertificate(), account, params);
        int code = this.sendString(request, this.fingerprintHandler.getVersionCode());
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public boolean isAuthenticated() {
        if (null == this.connection)
            return false;
        return this.connection.isSbOrderReady();
    }

    /**
     * Runs the same checks, against the same quoteHandler, as validateQuoteOrderRequest.
     */
    public final MOBTelbeVik.E_SendRequest validateQuoteRequest(OrderRequestBase params) {
        if (this.quoteHandler == null) {
            return MOBTelbeVik.E_SendRequest.NotSupport;
        } else if (!this.isReady2()) {
            return MOBTelbeVik.E_SendRequest.NotReady;
        } else if (params == null) {
            return MOBTelbeVik.E_SendRequest.Error;
        } else {
            AccountData account = this.getCurrentAccount2();
            return null == account ? MOBTelbeVik.E_SendRequest.NoAccount : MOBTelbeVik.E_SendRequest.OK;
        }
    }

    public final boolean hasAccount(String account) {
        return this.accountManager.isEnabled(account);
    }

    protected abstract WithdrawalTransaction createWithdrawalService();

    protected abstract CloudPortfolioQueryReq createCloudPortfolioInfoService();

    public final E_SendRequest sendEntrustDeliveryQuery(DeliveryRequestData params) {
        E_SendRequest status = this.checkDeliveryRequest(params);
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }

        AccountData account = this.getCurrentAccount2();
        Logger.info("RDLOG", "複委託證券每日交割金額 request");
        params.gatewayText = this.getGatewayText();
        params.accountCode = this.accountCode;
        String request = this.batchDeliveryHandler.buildRequest(account, params);
        int code = this.sendString(request, this.batchDeliveryHandler.getServiceCode());
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final E_SendRequest sendPushConditionRequest(
            PushRequest pushRequest) {
        E_SendRequest status = this.checkPushListRequest(pushRequest);
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }

        // Same fallback as the fingerprint request: getAccountData, then getCurrentAccount, then
        // getCurrentAccount2. When the found account's ID differs from getAccountId, the profile
        // account is used instead. A null account is passed on as is.
        AccountData account = this.getAccountData();
        if (null == account)
            account = this.getCurrentAccount();
        if (null == account)
            account = this.getCurrentAccount2();
        if (null != account && !account.uiGetIdno().equals(this.getAccountId()))
            account = this.getAccountProfile();

        Logger.info("RDLOG", "推播條件 request");
        pushRequest.gatewayText = this.getGatewayText();
        pushRequest.accountCode = this.accountCode;
        String request = this.pushConditionHandler.buildRequest(account,
                pushRequest);
        // The function code is taken from the request object itself, so two push condition
        // requests can go out under different codes.
        int code = this.sendString(request,
                this.pushConditionHandler.getFcode(pushRequest));
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;

    }

    public boolean isReady() {
        if (null == this.connection)
            return false;
        return this.connection.isStkOrderReady();
    }

    public final E_SendRequest validateQuoteOrderRequest(OrderRequestBase params) {
        if (this.quoteHandler == null) {
            return E_SendRequest.NotSupport;
        } else if (!this.isReady2()) {
            return E_SendRequest.NotReady;
        } else if (params == null) {
            return E_SendRequest.Error;
        } else {
            AccountData account = this.getCurrentAccount2();
            return null == account ? E_SendRequest.NoAccount : E_SendRequest.OK;
        }
    }

    public final boolean isAccountAllowed(String account) {
        return this.accountManager.isAllowed(account);
    }

    protected abstract TypeGOrderRequestBase createStockQueryService();

    protected abstract TouchIdRequestBase createFingerprintService(Context context);

    public final MOBTelbeVik.E_SendRequest sendHistoryOrderReply(HistoryOrderRequestData params) {
        MOBTelbeVik.E_SendRequest status = this.checkHistoryOrderRequest(params);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }
        AccountData account = this.getCurrentAccount2();
        Logger.info("RDLOG", "複委託歷史委託回報 request");
        params.gatewayText = this.getGatewayText();
        params.accountCode = this.accountCode;
        String request = this.batchOrderHistoryHandler.buildRequestXml(account, params);
        int code = this.sendString(request, this.batchOrderHistoryHandler.getServiceCode());
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final E_SendRequest sendServicePushRequest(PushRequest pushRequest) {
        E_SendRequest status = this.checkPushRequest(pushRequest);
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }

        // Same account fallback and profile substitution as the push condition request; a null
        // account still reaches buildRequest.
        AccountData account = this.getAccountData();
        if (null == account)
            account = this.getCurrentAccount();
        if (null == account)
            account = this.getCurrentAccount2();
        if (null != account && !account.uiGetIdno().equals(this.getAccountId()))
            account = this.getAccountProfile();

        Logger.info("RDLOG", "推播服務 request");
        pushRequest.gatewayText = this.getGatewayText();
        pushRequest.accountCode = this.accountCode;
        String request = this.pushServiceHandler.buildRequest(account, pushRequest);
        int code = this.sendString(request, this.pushServiceHandler.getFcode(pushRequest));
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    /**
     * This one takes no params, so unlike the other validate methods it has no Error branch.
     */
    public final E_SendRequest validateBaseRequest() {
        if (this.baseHandler == null) {
            return E_SendRequest.NotSupport;
        } else if (!this.isReady2()) {
            return E_SendRequest.NotReady;
        } else {
            AccountData account = this.getCurrentAccount2();
            return null == account ? E_SendRequest.NoAccount : E_SendRequest.OK;
        }
    }

    protected abstract TypeFOrderRequestBase createStockInfoService();

    protected abstract SBOrderTask createOrderService();

    protected abstract LoginResponse createLoginService();

    public final MOBTelbeVik.E_SendRequest sendHistoryTransactionReply(QueryParams params) {
        MOBTelbeVik.E_SendRequest status = this.checkTransactionRequest(params);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }
        AccountData account = this.getCurrentAccount2();
        Logger.info("RDLOG", "複委託歷史成交回報 request");
        params.gatewayText = this.getGatewayText();
        params.accountCode = this.accountCode;

        String request = this.batchTransactionHistoryHandler.buildRequest(account, params);
        int code = this.sendString(request, this.batchTransactionHistoryHandler.getCode());
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final MOBTelbeVik.E_SendRequest sendSubscribeServiceRequest(
            SubscribeParams params) {
        MOBTelbeVik.E_SendRequest status = this.checkSubscribeRequest(params);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }

        AccountData account = this.getAccountData();
        if (null == account)
            account = this.getCurrentAccount();
        if (null == account)
            account = this.getCurrentAccount2();
        // Unlike the push and fingerprint requests, this one stops with NoAccount when every
        // source is empty. It neither compares IDs nor switches to the profile account.
        if (null == account)
            return MOBTelbeVik.E_SendRequest.NoAccount;

        Logger.info("RDLOG", "訂閱服務 request");
        params.gatewayText = this.getGatewayText();
        params.accountCode = this.accountCode;
        String request = this.subscribeHandler.buildRequest(account, params);
        int code = this.sendString(request, this.subscribeHandler.getSubType());
        return 0 != code ? MOBTelbeVik.E_SendRequest.Error : MOBTelbeVik.E_SendRequest.Send;
    }

    /**
     * The send methods never return OK, because they return a check's status only when it is not
     * OK. OK comes only from the check and validate methods and means every check passed. Send
     * means sendString returned 0, and Error means it returned anything else.
     */
    public enum E_SendRequest {Send, NotReady, NoAccount, NotSupport, Error, OK}

    private class CodeMessage {
        String name;
        int code;
        String comment;

        CodeMessage(String name, int code, String comment) {
            this.name = name;
            this.code = code;
            this.comment = comment;
        }

        /**
         * Joins the name and code with a full-width colon, so name "A" with code 12 gives "A：12";
         * comment is left out.
         */
        String describe() {
            return name + "：" + code;
        }
    }
}
