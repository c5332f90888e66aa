package telbeVik;

import android.content.Context;

import app.trade.gateway.TradeGateway;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;

import telbeVik.format.SUnrealized.SUnrealizedByteRequestParams;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep2RequestBase;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep3RequestBase;
import telbeVik.format.UserPasswordCenter.UnlockRequestBase;
import platform.log.Logger;

/**
 * MobileOrder 核心邏輯抽象物件
 */
public abstract class MOBTelbeVik {

    /**
     * Holds one host setting chosen by buildLabel: a label, a number and a second text. Only name
     * and code are shown by describe(); comment is kept but never printed.
     */
    private class CodeMessage {

        String name;
        int code;
        String comment;

        CodeMessage(String n, int c, String m) {
            name = n;
            code = c;
            comment = m;
        }

        /**
         * The result joins name and code with a separator and leaves comment out. Two instances
         * that differ only in comment describe the same.
         */
        String describe() {
            return name + "\uff1a" + code;
        }
    }

    /**
     * 發送請求的結果
     */
    public enum E_SendRequest {

        /**
         * 發送請求
         */
        Send,

        /**
         * 尚未準備好
         */
        NotReady,

        /**
         * 沒有登入資料
         */
        NoAccount,

        /**
         * 不支援的請求
         */
        NotSupport,

        /**
         * 錯誤的請求
         */
        Error,

        /**
         * 成功
         */
        OK
    }

    public interface Callback2 {

        void execute();
    }

    private EventHub core;
    private boolean connected = false; // 是否已連線
    private boolean accountReady = false; // 帳號是否登入成功
    private boolean enabled = true;
    private String accountCode = ""; // 身分證號
    private String pendingIdNo = "";

    // Connection & Listener
    private TradeGateway connection = null; // 連線物件
    private ReceiverThread pollThread = null; // 連線接收執行緒
    private Callback2 listener = null;
    /**
     * Installed as the gateway's reset listener. It clears kernel state, then notifies the
     * optional callback.
     */
    private TradeGateway.ResetListener gatewayListener = new TradeGateway.ResetListener() {

        @Override
        public void onReset() {
            // reset() runs before the callback, so listener code already sees the cleared state.
            reset();
            // The callback is optional; when it is null a gateway reset only clears state.
            if (listener != null) {
                listener.execute();
            }
        }
    };

    // Authentication

    /**
     * 登入格式
     */
    private telbeVik.format.UserLogin.LoginFormat loginHandler = null;

    private telbeVik.base.BaseItem fundService = null;

    private telbeVik.d.disconnect.DisconnectRequestBase accountQuery = null;

    private telbeVik.d.passwordchange.PasswordChangeRequestBase balanceQuery = null;

    // Password center

    private UnlockRequestBase passwordCenterQuery = null;

    private telbeVik.format.UserPasswordCenter.UserInfoQueryBase passwordCenter = null;

    private PasswordRemakeStep2RequestBase passwordCenterExtraHandler = null;

    private PasswordRemakeStep3RequestBase certHandler = null;

    // Account

    private telbeVik.d.login.LoginRequestBase accountApplyHandler = null;

    /**
     * 使用者憑證格式
     */
    private telbeVik.format.UserCert.UserCertBase2 certHandler2 = null;

    /**
     * 主機回應登入結果內容
     */
    private telbeVik.format.UserLogin.LoginResponse accountManager = null;

    private telbeVik.base.Note accountSource = null;

    private telbeVik.order.variantO.OrderListBase exchangeData = null;

    // Subscribe

    /**
     * 使用者訂閱格式
     */
    private telbeVik.format.UserSubscribe.SubscribeFormatBase subscribeHandler = null;

    private telbeVik.order.variantL.OrderHandlerL dailyEventHandler = null;

    private telbeVik.d.touchid.TouchIdRequestBase fingerprintHandler = null;

    /**
     * APP 推播服務
     */
    private telbeVik.format.UserPushService.SwitchPushServiceBase pushServiceHandler = null;

    private telbeVik.format.UserPushService.ConditionPushServiceBase pushConditionHandler = null;

    // Announcement

    /**
     * 系統訊息
     */
    private telbeVik.format.SystemMessage.SystemMessageFormatBase announcementHandler = null;

    /**
     * 系統推播訊息
     */
    private telbeVik.format.SystemPushMessage.SystemPushMessageBase instantAnnouncementHandler = null;

    // Stock

    private telbeVik.d.limitquery.LimitRequestBase creditSender = null;

    private telbeVik.order.variantO.OrderHandlerO billRequest = null;

    private telbeVik.order.variantN.OrderHandlerN bankRequest = null;

    private telbeVik.format.StkTrs.StkTrsFormatBase commodityCodeHandler = null;

    private telbeVik.order.garvario.OrderRequestHandler marginQueryService = null;

    /**
     * 股票委託回報推播
     */
    private telbeVik.format.PushSOrder.PushSOrderBase pushOrderRequest = null;

    // Stock Trade

    /**
     * 股票委託
     */
    private telbeVik.format.SOrder.OrderRequestBase orderHandler = null;

    /**
     * 股票成交
     */
    private telbeVik.format.STransaction.STransactionHandler sTransaction = null;

    /**
     * 股票庫存查詢
     */
    private telbeVik.format.SInventory.InventoryFormat inventoryHandler = null;

    /**
     * 股票公司基本資料
     */
    private telbeVik.format.StockBasicInfomation.BasicInfoRequest basicInfoHandler = null;

    /**
     * 股票帳單查詢
     */
    private telbeVik.format.SBillTable.BillTableHandler billTableHandler = null;

    private telbeVik.request.OrderRequestWithSub baseHandler = null;

    /**
     * 股票未實現損益
     */
    private telbeVik.format.SUnrealized.SUnrealizedShortRequest sUnrealizedHandler = null;

    /**
     * 股票未實現損益明細
     */
    private telbeVik.format.SUnrealized.SUnrealizedByteRequest sUnrealizedDetail = null;

    /**
     * 自訂成本修改
     */
    private telbeVik.format.SCustomCostModify.CostModifyRequest customCostModifyHandler = null;

    /**
     * 自訂成本查詢
     */
    private telbeVik.format.SCustomCost.CustomCostRequest customCostHandler = null;

    /**
     * 股票已實現損益
     */
    private telbeVik.format.SRealized.SolmeFenRequestBase realizedHandler = null;

    /**
     * 股票當沖明細
     */
    private telbeVik.order.variantM.OrderHandlerM entrustService = null;

    /**
     * 股票銀行存款查詢
     */
    private telbeVik.format.SBankBalance.BankBalanceFormatBase bankBalanceHandler = null;

    private telbeVik.format.StockBasicInfomation.BasicInfoRequestBase stockBalanceHandler = null;

    /**
     * 股票帳務每日交割金額查詢
     */
    private telbeVik.format.SDelivery.DeliveryRequest deliveryHandler = null;

    /**
     * 股票維持率查詢
     */
    private telbeVik.format.SMaintenanceRatio.SMaintenanceRatioRequestBase maintenanceRatioHandler = null;

    /**
     * 股票警示股
     */
    private telbeVik.format.SAlertStock.AlertStockTransaction alertStockHandler = null;

    /**
     * 股票帳戶餘額
     */
    private telbeVik.format.SAccountBalance.AccountBalanceTransaction accountBalanceHandler = null;

    /**
     * 訂閱清單
     */
    private telbeVik.format.SubScribeList.SubScribeListFormat subscribeListHandler = null;

    private telbeVik.format.SubScribeInquire.SubScribeInquireRequest subscribeInquireHandler = null;

    private telbeVik.format.SubScribeOrder.SubScribeOrderFormatBase mSubScribeOrderFormatBase = null;

    // SB

    private telbeVik.order.garvario.OrderRequestHandler quoteHandler = null;

    private telbeVik.format.PushSBOrder.PushSBOrderParserBase pushBatchOrderHandler = null;

    private telbeVik.format.SBOrder.SBOrderTask batchOrderHandler = null;

    private telbeVik.format.SBHOrder.HistoryOrderRequestBase batchOrderHistoryHandler = null;

    private telbeVik.format.SBTransaction.TradeQueryTransactionBase batchTransactionHandler = null;

    private telbeVik.format.SBHTransaction.TransactionRequestBase batchTransactionHistoryHandler = null;

    private telbeVik.format.SBBillTable.BillTableRequest bankBillRequest = null;

    private telbeVik.order.variantK.OrderHandlerK batchUnrealizedDetailHandler = null;

    private telbeVik.order.variantK.OrderHandlerE batchUnrealizedTotalHandler = null;

    private telbeVik.format.SBRealized.SolmeFenService batchRealizedHandler = null;

    private telbeVik.format.SBBankBalance.BankBalanceTransactionBase bankBalanceRequest = null;

    private telbeVik.format.SBDelivery.DeliveryRequestBase batchDeliveryHandler = null;

    private telbeVik.request.typeh.TypeHOrderRequestBase batchPersonalDataHandler = null;

    private telbeVik.format.SBTrade.SBTradeTransaction batchTradeDetailHandler = null;

    private telbeVik.request.typef.TypeFOrderRequestBase fQuery = null;

    private telbeVik.service.profitLoss.ProfitLossRequestBase profitLossHandler = null;

    private telbeVik.service.futuresInfo.FuturesInfoRequestBase futuresInfoHandler = null;

    private telbeVik.service.futuresGeneral.FuturesGeneralRequestBase futuresGeneralHandler = null;

    private telbeVik.format.CysaLia.WithdrawalTransaction batchWithdrawalHistoryHandler = null;

    private telbeVik.format.SBWithdrawal.WithdrawalRequest batchWithdrawalDailyHandler = null;

    private telbeVik.format.SBWithdrawalApply.WithdrawalApplyFormatBase sbWithdrawalApply = null;

    // Futures Trade

    private telbeVik.format.FuturesOrder.FuturesOrderFormatter futuresOrder = null;
    private telbeVik.format.PushFOrder.PushFOrderParserBase futuresPushOrderHandler = null;
    private telbeVik.format.FOrder.OrderRequest fOrder = null;
    private telbeVik.format.FTransaction.TransactionRequest fTransaction = null;
    private telbeVik.format.FClosePosition.FClosePositionRequestBase closePositionRequest = null;
    private telbeVik.format.FOpenPosition.OpenPositionTransaction fOpenPosition = null;
    private telbeVik.service.FuturesQueryBase aQuery = null;
    private telbeVik.format.FMargin.MarginService fMargin = null;
    private telbeVik.format.FWithdrawal.WithdrawalReqBase fWithdrawal = null;
    private telbeVik.format.FWithdrawalApply.WithdrawalApplyReqBase fWithdrawalApply = null;
    private telbeVik.request.typee.TypeEOrderRequestBase eQuery = null;
    private telbeVik.format.FCommodity.CommodityService commodityHandler = null;
    private telbeVik.service.optionPosition.DisConnectSummaryRequestBase dDetailQuery = null;
    private telbeVik.request.disconnect.DisConnectOrderRequestBase cloudPortfolioRequest = null;
    private telbeVik.format.UserCloudPortfolio.CloudPortfolioQueryReq cloudPortfolioDetail = null;
    private telbeVik.format.UserCloudPortfolio.CloudPortfolioUpdateReq cloudPortfolio = null;
    protected KernelSettings clientConfig;


    /**
     * clientConfig is set first so the factory methods below can read it. Every handler comes from
     * an abstract factory called inside this constructor. A subclass's own field initializers and
     * constructor body have not run yet, so a factory must not rely on subclass fields. A factory
     * may return null; the check methods then report NotSupport for that request.
     */
    public MOBTelbeVik(Context ctx) {
        clientConfig = KernelSettings.getInstance(ctx);
        loginHandler = getLoginService();
        fundService = getFundQueryService();
        accountQuery = createUnrealizedService();
        balanceQuery = createTransactionService();
        passwordCenterQuery = getPasswordOpService();
        passwordCenter = getPasswordService();
        passwordCenterExtraHandler = getPasswordCenterService();
        certHandler = getPasswordCheckService();
        accountApplyHandler = createPortfolioService();
        // Only the cert, fingerprint and push factories receive the Context.
        certHandler2 = createCertService(ctx);
        // getCurrentAccount, getAccountList and syncAccounts dereference accountManager without a
        // null check, so a null from createLoginService makes them throw.
        accountManager = createLoginService();
        accountSource = getFundService();
        exchangeData = createRiskProvider();
        subscribeHandler = getSubscribeService();
        announcementHandler = getSystemMessageFactory();
        instantAnnouncementHandler = getSystemPushFactory();
        creditSender = getBasicInfoFactory();
        billRequest = createOQuery();
        bankRequest = getStockProfitHandler();
        cloudPortfolioDetail = createCloudPortfolioInfoService();
        cloudPortfolio = createCloudPortfolioService();
        dailyEventHandler = getTransactionDayHandler();
        fingerprintHandler = createFingerprintService(ctx);
        pushServiceHandler = createPushService(ctx);
        pushConditionHandler = getPushService();
        marginQueryService = getStkOrderFactory();
        pushOrderRequest = getPushSOrderFactory();
        orderHandler = createOrderSender();
        sTransaction = createSTransaction();
        basicInfoHandler = getStockInfoHandler();
        billTableHandler = getBillTableService();
        baseHandler = createCQuery();
        sUnrealizedHandler = getUnrealizedService();
        sUnrealizedDetail = getUnrealizedDetail();
        customCostModifyHandler = getCostModifyHandler();
        customCostHandler = getCostHandler();
        realizedHandler = createSRealized();
        entrustService = getInventoryHandler();
        inventoryHandler = createInventorySender();
        bankBalanceHandler = getBankBalanceService();
        stockBalanceHandler = getBasicInfoHandler();
        deliveryHandler = getDeliveryHandler();
        maintenanceRatioHandler = getMaintenanceRatioService();
        alertStockHandler = getAlertStockFactory();
        accountBalanceHandler = getAccountBalanceFactory();
        subscribeListHandler = getSubScribeListFactory();
        subscribeInquireHandler = getSubScribeInquireFactory();
        mSubScribeOrderFormatBase = getSubScribeOrderFactory();
        quoteHandler = getCancelService();
        batchOrderHandler = createOrderService();
        batchOrderHistoryHandler = createHistoryOrderService();
        pushBatchOrderHandler = getPushSBOrderFactory();
        batchTransactionHandler = getTransactionService();
        batchTransactionHistoryHandler = createHistoryTransactionService();
        bankBillRequest = createBillTableService();
        batchUnrealizedDetailHandler = getBookingService();
        batchUnrealizedTotalHandler = getBookingQueryService();
        bankBalanceRequest = createBankBalanceService();
        batchDeliveryHandler = createDeliveryService();
        batchPersonalDataHandler = getPersonalInfoService();
        batchTradeDetailHandler = getTradeService();
        fQuery = createStockInfoService();
        batchWithdrawalHistoryHandler = createWithdrawalService();
        batchWithdrawalDailyHandler = getWithdrawalService();
        sbWithdrawalApply = getWithdrawalApplyService();
        commodityCodeHandler = getStkTrsService();
        profitLossHandler = getProfitLossService();
        futuresInfoHandler = getFuturesInfoService();
        futuresGeneralHandler = getFuturesGeneralService();
        batchRealizedHandler = getRealizedService();

        futuresOrder = getFuturesOrderService();
        futuresPushOrderHandler = getPushFOrderFactory();
        fOrder = getFutureOrderHandler();
        fTransaction = createFTransaction();
        closePositionRequest = getFutureCloseHandler();
        fOpenPosition = getOpenPositionHandler();
        aQuery = createCreditSender();
        fMargin = getMarginHandler();
        fWithdrawal = createFWithdrawal();
        fWithdrawalApply = createFWithdrawalApply();
        eQuery = createQuerySender();
        commodityHandler = getCommodityHandler();
        dDetailQuery = getFutureDetailInfo();
        cloudPortfolioRequest = getFutureDetailHandler();
    }

    /**
     * 查詢檢查方法
     *
     * @param args 查詢參數
     * @return 發送請求成功與否
     */
    private E_SendRequest validatePRequest(telbeVik.order.variantP.RequestParamsP args) {
        // 不支援
        if (fQuery == null) {
            // Checks run in a fixed order: handler, readiness, arguments, then account. The caller
            // gets the first failing reason, so null args with no selected account report Error,
            // not NoAccount.
            return E_SendRequest.NotSupport;
        }
        // 尚未準備好
        if (!isReady2()) {
            return E_SendRequest.NotReady;
        }
        // 資料有誤
        if (args == null) {
            return E_SendRequest.Error;
        }
        // 沒有選擇帳號
        if (getCurrentAccount2() == null) {
            // This check uses getCurrentAccount2, not the futures or stock account getters used
            // elsewhere.
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    /**
     * 依參數組合主機設定資訊
     */
    private final CodeMessage buildLabel(boolean stock, boolean back, boolean option) {
        // stock picks the first or second group of getters, back picks the second pair of texts,
        // and option picks the second number. For example, stock=true, back=false and option=true
        // give getVersion(), getAppName() and getRequestVersion().
        String subject;
        String message;
        int code;
        if (stock) {
            if (!back) {
                subject = getVersion();
                message = getAppName();
            } else {
                subject = getDeviceId();
                message = getServerName();
            }
            code = !option ? getMaxRequestSize() : getRequestVersion();
        } else {
            if (!back) {
                subject = getAccountKey();
                message = getBrokerId();
            } else {
                subject = getBranchId();
                message = getUserName();
            }
            code = !option ? getSessionTimeout() : getRetryCount();
        }
        // The constructor takes (name, code, comment), so subject becomes name and message becomes
        // comment.
        return new CodeMessage(subject, code, message);
    }

    private String getServerInfoOrEmpty() {
        // Returns "" instead of null, so request fields copied from here are always a string even
        // without a connection.
        if (connection == null) {
            return "";
        } else {
            return connection.getServerInfo();
        }
    }

    /**
     * 查詢檢查方法
     *
     * @param args 查詢參數
     * @return 發送請求成功與否
     */
    private E_SendRequest validateFRequest(telbeVik.request.typef.TypeFParams args) {
        // 不支援
        if (fQuery == null) {
            return E_SendRequest.NotSupport;
        }
        // 尚未準備好
        if (!isReady2()) {
            return E_SendRequest.NotReady;
        }
        // 資料有誤
        if (args == null) {
            return E_SendRequest.Error;
        }
        // 沒有選擇帳號
        if (getCurrentAccount2() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    /**
     * 解析二進位元資訊
     *
     * @param dat 二進位元資料
     * @param a 編碼
     */
    private String decodeBytes(byte[] dat, String a) {
        String txt;
        try {
            // The decoder is set to REPORT for malformed input. Bad bytes then throw instead of
            // being swapped for substitution characters, so a partly corrupt buffer gives ""
            // rather than mixed text.
            CharsetDecoder decoder = Charset.forName(a).newDecoder();
            decoder.onMalformedInput(CodingErrorAction.REPORT);
            txt = decoder.decode(ByteBuffer.wrap(dat)).toString();
        } catch (CharacterCodingException e) {
            // The error is logged and the result falls back to "". Callers cannot tell an empty
            // input from a failed decode.
            Logger.exception("RDLOG", e);
            txt = "";
        }
        return txt;
    }

    /**
     * 透過連線發送資料
     *
     * @param dat 發送資料
     * @param fun 發送函數
     */
    private int sendString(String dat, short fun) {
        // -25 means there is no connection. Every caller treats any non-zero result as failure and
        // returns Error, so this value is only seen by code that reads the int directly.
        if (connection == null) {
            return -25;
        }
        // getBytes() encodes with the platform default charset, and the length passed is
        // dat.length(). A null dat throws here.
        return connection.sendByFunctionCode(dat.getBytes(), dat.length(), fun);
    }

    /**
     * 取消訂閱
     */
    private void registerAccounts() {
        if (accountManager == null) {
            return;
        }
        // 股票
        for (AccountData account : getAccountList2()) {
            // Each stock account is unsubscribed on both channels 0 and 1, as it was subscribed.
            connection.unsubscribe(0, account.uiGetCompany(), account.uiGetActno());
            connection.unsubscribe(1, account.uiGetCompany(), account.uiGetActno());
        }
        // 期貨
        for (AccountData account : getAccountList()) {
            connection.unsubscribe(2, account.uiGetCompany(), account.uiGetActno());
        }
        for (AccountData account : getAccounts()) {
            connection.unsubscribe(3, account.uiGetCompany(), account.uiGetActno());
        }
    }

    /**
     * 記錄回應身分證錯誤
     *
     * @param idNo 回應的身分證
     */
    private void logIdnoError(String idNo) {
        // A null or empty id is replaced by a fixed placeholder, so the last log line never ends
        // blank.
        if (idNo == null || idNo.isEmpty()) {
            idNo = "\u56de\u7a7a\u8eab\u5206\u8b49";
        }
        // Three lines are logged: a header, the id sent at login (accountCode), then the id the
        // host returned, so the two ids can be compared.
        Logger.error("RDLOG", "Response Idno \u932f\u8aa4");
        Logger.error("RDLOG", "\u767b\u5165\u4f7f\u7528\u8005\u8eab\u5206\u8b49" + accountCode);
        Logger.error("RDLOG", "\u56de\u8986\u4f7f\u7528\u8005\u8eab\u5206\u8b49" + idNo);
    }

    /**
     * Requires a non-null accountManager, and on success a non-null connection. A failed login
     * only clears accountReady; it does not undo subscriptions from an earlier successful login.
     */
    private void syncAccounts() {
        // 登入失敗
        if (!accountManager.isSuccess()) {
            accountReady = false;
        } else {
            accountReady = true;
            // The customer id is uploaded before any subscription is made.
            connection.uploadCustomerInfo(accountManager.getIdno());
            // 股票
            for (AccountData account : getAccountList2()) {
                // Each stock account is subscribed on both channels 0 and 1; registerAccounts
                // removes the same pair.
                connection.subscribe(0, account.uiGetCompany(), account.uiGetActno());
                connection.subscribe(1, account.uiGetCompany(), account.uiGetActno());
            }
            // 期貨
            for (AccountData account : getAccountList()) {
                connection.subscribe(2, account.uiGetCompany(), account.uiGetActno());
            }
            for (AccountData account : getAccounts()) {
                connection.subscribe(3, account.uiGetCompany(), account.uiGetActno());
            }
        }
    }

    /**
     * 期貨出入金申請檢查方法
     */
    public final E_SendRequest checkFWithdrawalApply(telbeVik.format.FWithdrawalApply.WithdrawalApplyParams args) {
        // The order is the same as the other checks: handler, readiness, args, then account.
        if (fWithdrawalApply == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady2()) {
            return E_SendRequest.NotReady;
        }
        if (args == null) {
            return E_SendRequest.Error;
        }
        // Futures checks need the selected futures account (getCurrentAccount); stock checks use
        // getAccountData.
        if (getCurrentAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    /**
     * 股票即時成交查詢檢查方法
     */
    public final E_SendRequest checkSTransaction(telbeVik.format.STransaction.RequestParams args) {
        if (orderHandler == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady2()) {
            return E_SendRequest.NotReady;
        }
        if (args == null) {
            return E_SendRequest.Error;
        }
        // Stock requests need the stock account from getAccountData, not the futures selection.
        if (getAccountData() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    /**
     * 期貨成交格式
     */
    protected abstract telbeVik.format.FTransaction.TransactionRequest createFTransaction();

    /**
     * 股票已實現損益格式
     */
    protected abstract telbeVik.format.SRealized.SolmeFenRequestBase createSRealized();

    /**
     * 發送期權盤別查詢請求
     *
     * @param args 查詢內容
     * @return 發送成功與否
     */
    public final E_SendRequest sendFCommodityQuery(telbeVik.format.FCommodity.CommodityParams args) {
        // A result of OK guarantees that args, the handler and the selected account are non-null
        // before they are used below.
        E_SendRequest result = checkCommodity(args);
        if (E_SendRequest.OK != result) {
            Logger.error("RDLOG", "Send Request Error :" + result.toString());
            return result;
        }
        AccountData account = getCurrentAccount();
        Logger.info("RDLOG", "\u671f\u6b0a\u76e4\u5225\u67e5\u8a62 request");
        // The caller's args object is filled in place, so the same instance carries idno after
        // this call.
        args.idno = accountCode;
        String dat = commodityHandler.buildRequest(account, args);
        // Any non-zero send result, including -25 with no connection, maps to Error. Send only
        // means the bytes were passed to the connection.
        if (sendString(dat, commodityHandler.getFunctionCode()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    public final E_SendRequest sendSCustomCostQuery(telbeVik.format.SCustomCost.CustomCostInput args) {
        E_SendRequest result = checkCustomCostRequest(args);
        if (E_SendRequest.OK != result) {
            Logger.error("RDLOG", "Send Request Error :" + result.toString());
            return result;
        }
        AccountData account = getAccountData();
        Logger.info("RDLOG", "\u81ea\u8a02\u6210\u672c\u67e5\u8a62 request");
        // sip is "" when there is no connection object.
        args.sip = getServerInfoOrEmpty();
        args.idNo = accountCode;
        String dat = customCostHandler.buildRequestXml(account, args);
        if (sendString(dat, customCostHandler.getServiceType()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    public final E_SendRequest checkFWithdrawal(telbeVik.format.FWithdrawal.WithdrawalParams args) {
        if (fMargin == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady2()) {
            return E_SendRequest.NotReady;
        }
        if (args == null) {
            return E_SendRequest.Error;
        }
        if (getCurrentAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    public final E_SendRequest checkSUnrealized(telbeVik.format.SUnrealized.SUnrealizedRequestParams args) {
        if (sUnrealizedHandler == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady2()) {
            return E_SendRequest.NotReady;
        }
        if (args == null) {
            return E_SendRequest.Error;
        }
        if (getAccountData() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    /**
     * 期貨出入金申請格式
     */
    protected abstract telbeVik.format.FWithdrawalApply.WithdrawalApplyReqBase createFWithdrawalApply();

    protected abstract telbeVik.request.OrderRequestWithSub createCQuery();

    /**
     * 發送期權權益數查詢請求
     *
     * @param args 查詢內容
     * @return 發送成功與否
     */
    public final E_SendRequest sendFMarginQuery(telbeVik.format.FMargin.MarginParams args) {
        E_SendRequest result = checkMargin(args);
        if (E_SendRequest.OK != result) {
            Logger.error("RDLOG", "Send Request Error :" + result.toString());
            return result;
        }
        AccountData account = getCurrentAccount();
        Logger.info("RDLOG", "\u671f\u6b0a\u6b0a\u76ca\u6578\u67e5\u8a62 request");
        // serverInfo and idNo are written into the caller's args before the request string is
        // built from them.
        args.serverInfo = getServerInfoOrEmpty();
        args.idNo = accountCode;
        String dat = fMargin.buildRequest(account, args);
        if (sendString(dat, fMargin.getFunctionCode()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    /**
     * 發送當沖明細查詢請求
     *
     * @param args 查詢內容
     * @return 發送成功與否
     */
    public final E_SendRequest sendDayTradeDetailQuery(telbeVik.service.dayTrade.DayTradeParams args) {
        E_SendRequest result = checkDayTradeDetail(args);
        if (E_SendRequest.OK != result) {
            Logger.error("RDLOG", "Send Request Error :" + result.toString());
            return result;
        }
        AccountData account = getAccountData();
        Logger.info("RDLOG", "\u7576\u6c96\u660e\u7d30\u67e5\u8a62 request");
        args.serverInfo = getServerInfoOrEmpty();
        args.idNo = accountCode;
        String dat = entrustService.buildRequest(account, args);
        if (sendString(dat, entrustService.getFunctionCode()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    /**
     * 期貨委託檢查方法
     */
    public final E_SendRequest checkFuturesOrder(telbeVik.format.FuturesOrder.FuturesOrderBase args) {
        if (futuresOrder == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady2()) {
            return E_SendRequest.NotReady;
        }
        if (args == null) {
            return E_SendRequest.Error;
        }
        if (getCurrentAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    /**
     * 股票未實現損益明細檢查方法
     */
    public final E_SendRequest checkSUnrealizedDetail(SUnrealizedByteRequestParams args) {
        if (sUnrealizedDetail == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady2()) {
            return E_SendRequest.NotReady;
        }
        if (args == null) {
            return E_SendRequest.Error;
        }
        if (getAccountData() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    /**
     * 期貨出入金格式
     */
    protected abstract telbeVik.format.FWithdrawal.WithdrawalReqBase createFWithdrawal();

    protected abstract telbeVik.order.variantO.OrderListBase createRiskProvider();

    /**
     * 發送期權未平倉損益明細查詢請求
     *
     * @param params 查詢要帶入的參數
     * @return 發送請求成功與否
     */
    public final E_SendRequest sendDUnrealizedQuery(telbeVik.request.disconnect.DisConnectParams params) {
        E_SendRequest result = checkFutureDetail(params);
        if (E_SendRequest.OK != result) {
            Logger.error("RDLOG", "Send Request Error :" + result.toString());
            return result;
        }
        AccountData account = getCurrentAccount();
        Logger.info("RDLOG", "\u671f\u6b0a \u672a\u5e73\u5009\u640d\u76ca\u660e\u7d30 \u67e5\u8a62 request");
        // The code and message fields carry the server info and the login id for this request.
        params.code = getServerInfoOrEmpty();
        params.message = accountCode;
        cloudPortfolioRequest.buildRequest(account, params);
        cloudPortfolioRequest.getFunctionCode();
        throw null;
    }

    /**
     * 發送交割金額查詢請求
     *
     * @param params 查詢要帶入的參數
     * @return 發送請求成功與否
     */
    public final E_SendRequest sendSDeliveryQuery(telbeVik.format.SDelivery.DeliveryParams params) {
        E_SendRequest result = checkDelivery(params);
        if (E_SendRequest.OK != result) {
            Logger.error("RDLOG", "Send Request Error :" + result.toString());
            return result;
        }
        AccountData account = getAccountData();
        Logger.info("RDLOG", "\u6bcf\u65e5\u4ea4\u5272\u91d1\u984d request");
        // accountCode here is the login id, not the stock account number taken from
        // getAccountData.
        params.serverInfo = getServerInfoOrEmpty();
        params.accountCode = accountCode;
        String dat = deliveryHandler.buildRequest(account, params);
        if (sendString(dat, deliveryHandler.getServiceCode()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    /**
     * 期貨委託檢查方法
     */
    public final E_SendRequest checkFuturesOrderCopy(telbeVik.format.FuturesOrder.FuturesOrderBase args) {
        if (futuresOrder == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady2()) {
            return E_SendRequest.NotReady;
        }
        if (args == null) {
            return E_SendRequest.Error;
        }
        if (getCurrentAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    /**
     * 目前選擇的期貨帳號
     */
    public final AccountData getCurrentAccount() {
        // Requires a non-null accountManager. A null result means no futures account is selected,
        // which the check methods report as NoAccount.
        return accountManager.getSelectedFutures();
    }

    protected abstract telbeVik.order.variantO.OrderHandlerO createOQuery();

    /**
     * 發送期權未平倉損益彙總查詢請求
     *
     * @param params 查詢要帶入的參數
     * @return 發送請求成功與否
     */
    public final E_SendRequest sendDRealizedQuery(telbeVik.request.disconnect.DisConnectArgs params) {
        E_SendRequest result = checkFutureQuery(params);
        if (E_SendRequest.OK != result) {
            Logger.error("RDLOG", "Send Request Error :" + result.toString());
            return result;
        }
        AccountData account = getCurrentAccount();
        Logger.info("RDLOG", "\u671f\u6b0a \u672a\u5e73\u5009\u640d\u76ca\u5f59\u7e3d \u67e5\u8a62 request");
        params.code = getServerInfoOrEmpty();
        params.message = accountCode;
        dDetailQuery.buildRequest(account, params);
        dDetailQuery.getFunctionCode();
        throw null;
    }

    /**
     * 發送股票基本資料查詢請求
     *
     * @param params 查詢要帶入的參數
     * @return 發送請求成功與否
     */
    public final E_SendRequest sendStockBasicInfoQuery(telbeVik.format.StockBasicInfomation.BasicInfoParams params) {
        E_SendRequest result = checkBasicInfo(params);
        if (E_SendRequest.OK != result) {
            Logger.error("RDLOG", "Send Request Error :" + result.toString());
            return result;
        }
        AccountData account = getAccountData();
        params.serverInfo = getServerInfoOrEmpty();
        params.accountCode = accountCode;
        String dat = basicInfoHandler.buildRequest(account, params);
        // The cast keeps only the low 16 bits of a wider function code. For example, 40000 becomes
        // -25536 on the wire.
        if (sendString(dat, (short)basicInfoHandler.getFunctionCode()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    /**
     * 期貨委託檢查方法
     */
    public final E_SendRequest checkFuturesOrderRequest(telbeVik.format.FuturesOrder.FuturesOrderBase args) {
        if (futuresOrder == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady2()) {
            return E_SendRequest.NotReady;
        }
        if (args == null) {
            return E_SendRequest.Error;
        }
        if (getCurrentAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    /**
     * StkTrs 查詢檢查方法
     */
    public final E_SendRequest checkStkTrs(telbeVik.format.StkTrs.StkTrsParams args) {
        // Unlike the other checks, this one has no account step, so OK is returned even with no
        // account selected.
        if (commodityCodeHandler == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady2()) {
            return E_SendRequest.NotReady;
        }
        if (args == null) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.OK;
    }

    /**
     * 期貨帳號列表
     */
    public final ArrayList<AccountData> getAccountList() {
        // Requires a non-null accountManager; the list comes straight from it.
        return accountManager.getFuturesAccounts();
    }

    /**
     * 股票成交格式
     */
    protected abstract telbeVik.format.STransaction.STransactionHandler createSTransaction();

    /**
     * 發送期權部位損益(明細)查詢請求
     *
     * @param params 查詢要帶入的參數
     * @return 發送請求成功與否
     */
    public final E_SendRequest sendFOpenPositionQuery(telbeVik.format.FOpenPosition.OpenPositionRequestParams params) {
        E_SendRequest result = checkOpenPosition(params);
        if (E_SendRequest.OK != result) {
            Logger.error("RDLOG", "Send Request Error :" + result.toString());
            return result;
        }
        // checkOpenPosition is expected to ensure this futures account is non-null before it is
        // used.
        AccountData account = getCurrentAccount();
        Logger.info("RDLOG", "\u671f\u6b0a\u90e8\u4f4d\u640d\u76ca(\u660e\u7d30) request");
        params.extraInfo = getServerInfoOrEmpty();
        params.idNo = accountCode;
        String dat = fOpenPosition.buildRequest(account, params);
        // The same short cast applies here: function codes above 32767 wrap to negative values.
        if (sendString(dat, (short) fOpenPosition.getFunctionCode()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }


}
