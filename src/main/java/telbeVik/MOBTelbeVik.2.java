package telbeVik;
import java.util.ArrayList;

import logging.util.Logger;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep2RequestBase;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep3RequestBase;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep3RequestDataBase;
import telbeVik.format.UserPasswordCenter.UnlockRequestBase;
import telbeVik.format.UserPasswordCenter.UnlockRequestDataBase;

/**
 * Base for one trading session: it holds one handler per request family. The check methods report
 * whether a request may go and return the first failing status. The send methods run a check, fill
 * the caller's params, build the request string and pass it to sendString. A null handler field
 * makes its check return NotSupport, so subclasses turn a family on only by providing its handler.
 */
public abstract class MOBTelbeVik {
    private String accountCode = "";
    private ReceiverThread pollThread = null;
    private Callback2 listener = null;
    private telbeVik.format.UserLogin.UserLoginHandler loginHandler = null;
    private telbeVik.order.variantW.OrderHandlerW orderHandlerW = null;
    private UnlockRequestBase passwordCenterQuery = null;
    private telbeVik.format.UserPasswordCenter.UserInfoQueryBase passwordCenter = null;
    private PasswordRemakeStep2RequestBase passwordCenterExtraHandler = null;
    private PasswordRemakeStep3RequestBase certHandler = null;
    private telbeVik.format.UserLogin.AccountManager accountManager = null;
    private telbeVik.order.variantW.RequestBaseW requestBaseW = null;
    private telbeVik.d.limitquery.LimitRequestBase creditSender = null;
    private telbeVik.format.UserSubscribe.SubscribeFormatBase subscribeHandler = null;
    private telbeVik.order.variantL.OrderHandlerL dailyEventHandler = null;
    private telbeVik.order.variantV.OrderHandlerV orderHandlerV = null;
    private telbeVik.format.UserPushService.SwitchPushServiceBase pushServiceHandler = null;
    private telbeVik.format.UserPushService.ConditionPushServiceBase pushConditionHandler = null;
    private telbeVik.format.SystemMessage.SystemMessageFormatBase announcementHandler = null;
    private telbeVik.format.SystemPushMessage.SystemPushMessageBase instantAnnouncementHandler = null;
    private telbeVik.order.variantR.OrderHandlerR orderHandlerR = null;
    private telbeVik.order.variantO.OrderHandlerO billRequest = null;
    private telbeVik.order.variantN.OrderHandlerN bankRequest = null;
    private telbeVik.format.StkTrs.StkTrsFormatBase commodityCodeHandler = null;
    private telbeVik.order.variantQ.OrderHandlerQ marginHandler = null;
    private telbeVik.format.PushSOrder.PushSOrderFormatBase pushStockOrderHandler = null;
    private telbeVik.format.SOrder.StockOrderFormat orderHandler = null;
    private telbeVik.format.STransaction.StockTransactionFormat sTransaction = null;
    private telbeVik.format.SInventory.InventoryFormat inventoryHandler = null;
    private telbeVik.request.OrderRequestWithSub baseHandler = null;
    private telbeVik.format.SUnrealized.SUnrealizedShortRequest unrealizedHandler = null;
    private telbeVik.format.SRealized.SolmeFenRequestBase realizedHandler = null;
    private telbeVik.format.SMaintenanceRatio.SMaintenanceRatioRequestBase maintenanceRatioHandler = null;
    private telbeVik.format.SAlertStock.AlertStockTransaction alertStockHandler = null;
    private telbeVik.format.SAccountBalance.AccountBalanceTransaction accountBalanceHandler = null;
    private telbeVik.format.SubScribeInquire.SubScribeInquireRequest subscribeInquireHandler = null;
    private telbeVik.format.SubScribeOrder.SubScribeOrderFormatBase subscribeOrderHandler = null;
    private telbeVik.format.SBTrade.SBTradeTransaction batchTradeDetailHandler = null;
    private telbeVik.request.typef.TypeFOrderRequestBase fQuery = null;
    private telbeVik.order.variantP.OrderHandlerP entrustRequest = null;
    private telbeVik.request.typei.TypeIOrderRequestBase iQuery = null;
    private telbeVik.request.typeg.TypeGOrderRequestBase entrustQueryService = null;
    private telbeVik.format.CysaLia.BatchWithdrawalHistoryFormatBase batchWithdrawalHistoryHandler = null;
    private telbeVik.format.SBWithdrawal.WithdrawalRequestBase batchWithdrawalDailyHandler = null;
    private telbeVik.format.SBWithdrawalApply.WithdrawalApplyFormatBase sbWithdrawalApply = null;
    private telbeVik.format.FuturesOrder.FuturesOrderFormatter futuresOrder = null;
    private telbeVik.format.FOrder.FOrderFormat fOrder = null;
    private telbeVik.format.FTransaction.FTransactionFormat fTransaction = null;
    private telbeVik.format.FClosePosition.ClosePositionFormat closePositionHandler = null;
    private telbeVik.format.FOpenPosition.OpenPositionFormat openPositionHandler = null;
    private telbeVik.order.TypeAOrderRequestBase aQuery = null;
    private telbeVik.format.FMargin.FMarginFormat fMargin = null;
    private telbeVik.format.FWithdrawal.FWithdrawalFormat fWithdrawal = null;
    private telbeVik.format.FWithdrawalApply.FWithdrawalApplyFormat fWithdrawalApply = null;
    private telbeVik.request.typee.TypeEOrderRequestBase eQuery = null;
    private telbeVik.format.FCommodity.FCommodityService commodityHandler = null;
    private telbeVik.order.variantD.ServiceHandlerD serviceHandlerD = null;
    protected KernelSettings clientConfig;

    /**
     * OK and Send are different outcomes. Check methods return OK when a request may be built.
     * Send methods return Send only when sendString returned zero. A caller that tests for OK
     * after a send method will treat every sent request as failed.
     */
    public enum E_SendRequest {
        Send
        ,NotReady
        ,NoAccount
        ,NotSupport
        ,Error
        ,OK
    }

    public final E_SendRequest queryStockInventory(telbeVik.order.variantN.RequestParamsN requestParams) {
        E_SendRequest statusCode = checkStockBalance(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Error :" + statusCode.toString());
            return statusCode;
        }
        
        // Fall back to the current account when no stock account is selected
        AccountData accountData = getAccountData();
        if (accountData == null) {
            accountData = getCurrentAccount();
        }
        
        Logger.info("RDLOG", "\u5ba2\u6236\u5eab\u5b58\u80a1\u7968\u6e05\u55ae request");

        requestParams.gateway = getGatewayText();
        requestParams.macAddress = clientConfig.getMacAddress2();
        
        bankRequest.buildRequest(accountData, requestParams);
        bankRequest.getSubCode();
        throw null;
    }

    /**
     * Futures checks test the current account, while stock checks test getAccountData. Order of
     * results: NotSupport, NotReady, Error, NoAccount.
     */
    public final E_SendRequest checkFuturesOrder2(telbeVik.format.FuturesOrder.FuturesOrderBase requestParams) {
        if (futuresOrder == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isReady2()) {
            return E_SendRequest.NotReady;
        }

        if (requestParams == null) {
            return E_SendRequest.Error;
        }

        if (getCurrentAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        
        return E_SendRequest.OK;
    }

    /**
     * Order of tests: NotSupport, then NotReady, then Error for null input, then NoAccount when
     * there is no stock account. validateMarginQuery, checkMarginQueryRequest and
     * validateMarginQueryRequest apply the same tests in the same order, so a change here should
     * be made in all four.
     */
    public final E_SendRequest checkMarginQuery(telbeVik.order.variantQ.OrderRequestBase requestContext) {
        if (marginHandler == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isReady2()) {
            return E_SendRequest.NotReady;
        }
        
        if (requestContext == null) {
            return E_SendRequest.Error;
        }
        
        if (getAccountData() == null) {
            return E_SendRequest.NoAccount;
        }
        
        return E_SendRequest.OK;        
    }

    protected abstract telbeVik.format.FuturesOrder.FuturesOrderFormatter createFuturesOrderService();

    protected abstract telbeVik.format.SUnrealized.SUnrealizedShortRequest createUnrealizedService();

    /**
     * Futures requests build with getCurrentAccount. This one assigns only accountCode and never
     * the gateway text, so the params go to fOrder with whatever gateway the caller left in them.
     */
    public final E_SendRequest sendFuturesEntrustReply(telbeVik.format.FOrder.QueryCondition requestParams) {
        
        E_SendRequest statusCode = checkOrder(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getCurrentAccount();
        
        Logger.info("RDLOG", "\u671f\u6b0a\u59d4\u8a17\u56de\u5831 request");
        
        // Overwrites any account code the caller set; the caller's params object is changed in
        // place.
        requestParams.accountCode = accountCode;
        
        String requestString = fOrder.buildRequest(accountData, requestParams);
        
        // The subcode is narrowed to short, so a value outside -32768..32767 wraps: 40000 would go
        // out as -25536. Only a zero result from sendString counts as sent; any other value
        // becomes Error.
        if (sendString(requestString, (short) fOrder.getSubcode()) != 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    /**
     * Stock requests build with getAccountData, the stock account, while futures requests use
     * getCurrentAccount. No info line is logged for this request.
     */
    public final E_SendRequest sendInventoryQuery(telbeVik.format.SInventory.InventoryRequest requestParams) {
        
        E_SendRequest statusCode = checkInventory(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getAccountData();
        
        // Gateway and account code must be written before buildRequest, because the request string
        // is built from the params; assigning them afterwards would not change what is sent.
        requestParams.gateway = getGatewayText();
        requestParams.accountCode = accountCode;

        String requestString = inventoryHandler.buildRequest(accountData, requestParams);
        
        if (sendString(requestString,inventoryHandler.getRequestType())!= 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    /**
     * Initialization is tested before handler support, so an uninitialized kernel reports NotReady
     * even when login is unsupported; most other checks test the handler first. Login needs no
     * selected account.
     */
    public final E_SendRequest checkLogin(telbeVik.format.UserLogin.LoginRequestBase requestParams) {
        if (!isInitialized()) {
            return E_SendRequest.NotReady;
        }
            
        if (loginHandler == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (requestParams == null) {
            return E_SendRequest.Error;
        }
        
        return E_SendRequest.OK;
    }

    /**
     * Same tests and order as checkMarginQuery.
     */
    public final E_SendRequest validateMarginQuery(telbeVik.order.variantQ.OrderRequestBase requestContext) {
        if (marginHandler == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isReady2()) {
            return E_SendRequest.NotReady;
        }
        
        if (requestContext == null) {
            return E_SendRequest.Error;
        }
        
        if (getAccountData() == null) {
            return E_SendRequest.NoAccount;
        }
        
        return E_SendRequest.OK;        
    }

    protected abstract boolean isEnabled();

    protected abstract telbeVik.format.SUnrealized.UnrealizedDetailFormat createUnrealizedDetailService();

    public final E_SendRequest sendFuturesPersonalInfo(telbeVik.request.typee.TypeEParams requestParams) {
        
        E_SendRequest statusCode = checkFutureOption(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getCurrentAccount();
        
        Logger.info("RDLOG", "\u671f\u6b0a\u500b\u4eba\u8cc7\u6599 request");
        
        requestParams.gateway = getGatewayText();
        requestParams.accountCode = accountCode;
        
        String requestString = eQuery.buildRequest(accountData, requestParams);
        
        if (sendString(requestString, eQuery.getTypeCode())
                != 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    public final E_SendRequest sendMaintenanceRatioQuery(telbeVik.format.SMaintenanceRatio.RequestParams requestParams) {
        
        E_SendRequest statusCode = checkMaintenance(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getAccountData();
        
        Logger.info("RDLOG", "\u7dad\u6301\u7387\u67e5\u8a62 request");
        
        requestParams.gateway = getGatewayText();
        requestParams.accountCode = accountCode;

        String requestString = maintenanceRatioHandler.buildRequest(accountData, requestParams);
        
        if (sendString(requestString, maintenanceRatioHandler.getRequestType())!= 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    /**
     * Only initialization is tested; isReady2 and the accounts are not consulted.
     */
    public final E_SendRequest checkConnected() {
        if (!isInitialized()) {
            return E_SendRequest.NotReady;
        }
            
        return E_SendRequest.OK;
    }

    /**
     * Same tests and order as checkMarginQuery.
     */
    public final E_SendRequest checkMarginQueryRequest(telbeVik.order.variantQ.OrderRequestBase requestContext) {
        if (marginHandler == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isReady2()) {
            return E_SendRequest.NotReady;
        }
        
        if (requestContext == null) {
            return E_SendRequest.Error;
        }
        
        if (getAccountData() == null) {
            return E_SendRequest.NoAccount;
        }
        
        return E_SendRequest.OK;        
    }

    protected abstract boolean isActive();

    public final E_SendRequest sendFuturesPositionQuery() {
        
        E_SendRequest statusCode = checkAccountReady();
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getCurrentAccount();
        
        Logger.info("RDLOG", "\u671f\u6b0a\u90e8\u4f4d\u67e5\u8a62 request");

        aQuery.buildRequest(accountData);
        aQuery.getSubcode();
        throw null;
    }

    public final E_SendRequest sendStockEntrustReply(telbeVik.format.SOrder.QueryCondition requestParams) {
        
        E_SendRequest statusCode = checkOrderRecord(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getAccountData();
        
        Logger.info("RDLOG", "\u8b49\u5238\u59d4\u8a17\u56de\u5831 request");
        
        // Set before building so the entrust-reply string carries them.
        requestParams.gateway = getGatewayText();
        requestParams.accountCode = accountCode;
        
        String requestString = orderHandler.buildRequest(accountData, requestParams);
        
        if (sendString(requestString, orderHandler.getDefaultCode()) != 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    /**
     * Password-center checks need only an initialized kernel, not isReady2 and not an account, so
     * they can pass before any account is selected.
     */
    public final E_SendRequest checkPasswordCenter(telbeVik.format.UserPasswordCenter.UserInfoRequestBase requestParams) {
        if (passwordCenter == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isInitialized()) {
            return E_SendRequest.NotReady;
        }
        
        if (requestParams == null) {
            return E_SendRequest.Error;
        }
        
        return E_SendRequest.OK;
    }    

    /**
     * Same tests and order as checkMarginQuery.
     */
    public final E_SendRequest validateMarginQueryRequest(telbeVik.order.variantQ.OrderRequestBase requestContext) {
        if (marginHandler == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isReady2()) {
            return E_SendRequest.NotReady;
        }
        
        if (requestContext == null) {
            return E_SendRequest.Error;
        }
        
        if (getAccountData() == null) {
            return E_SendRequest.NoAccount;
        }
        
        return E_SendRequest.OK;        
    }

    protected abstract boolean isAvailable();

    /**
     * The three flags go to buildLabel unchanged and in the same order; the result is the label's
     * description.
     */
    public final String buildRequestString(boolean priceRealtime
            ,boolean isLogin
            ,boolean ignoreStatus) {
        return buildLabel(priceRealtime, isLogin, ignoreStatus).describe();
    }

    /**
     * Like the futures entrust reply, only accountCode is assigned here; the gateway text is not
     * set.
     */
    public final E_SendRequest sendFuturesTransactionReply(telbeVik.format.FTransaction.RequestParams requestParams) {
        
        E_SendRequest statusCode = checkTransactionReady(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getCurrentAccount();
        
        Logger.info("RDLOG", "\u671f\u6b0a\u6210\u4ea4\u56de\u5831 request");
        
        requestParams.accountCode = accountCode;
        
        String requestString = fTransaction.buildRequest(accountData, requestParams);
        
        // The protocol value is cast to short like the entrust reply's subcode, so only values
        // inside short range keep their meaning.
        if (sendString(requestString , (short) fTransaction.getProtocolByte())
                != 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    public final E_SendRequest sendRealizedPnlQuery(telbeVik.format.SRealized.SolmeFenParams requestParams) {
        
        E_SendRequest statusCode = checkRealized(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getAccountData();
        
        Logger.info("RDLOG", "\u5df2\u5be6\u73fe\u640d\u76ca\u67e5\u8a62 request");
        
        requestParams.gateway = getGatewayText();
        requestParams.accountCode = accountCode;
        
        String requestString = realizedHandler.buildRequest(accountData, requestParams);
        
        // The flag is narrowed to short before sending; values past 32767 wrap to negative codes.
        if (sendString(requestString, (short) realizedHandler.getFlag()) != 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    /**
     * Needs only initialization and no account, like checkPasswordCenter.
     */
    public final E_SendRequest checkPasswordUpdate(telbeVik.format.UserPasswordCenter.PasswordRemakeStep2RequestDataBase requestParams) {
        if (passwordCenterExtraHandler == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isInitialized()) {
            return E_SendRequest.NotReady;
        }
        
        if (requestParams == null) {
            return E_SendRequest.Error;
        }
        
        return E_SendRequest.OK;
    }    

    /**
     * A missing stock account yields Error here, not NoAccount, so by status alone a caller cannot
     * tell it from null input. checkSubscribeOrder, checkAccountBalance and checkAlertStock do the
     * same.
     */
    public final E_SendRequest checkSubscribeInquire(telbeVik.format.SubScribeInquire.InquireInfo requestParams) {
        if (subscribeInquireHandler == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isReady2()) {
            return E_SendRequest.NotReady;
        }
        
        if (requestParams == null) {
            return E_SendRequest.Error;
        }
        
        if (getAccountData() == null) {
            return E_SendRequest.Error;
        }
        
        return E_SendRequest.OK;
    }

    protected abstract boolean isSupported();

    protected abstract telbeVik.format.SMaintenanceRatio.SMaintenanceRatioRequestBase createMaintenanceRatioService();

    /**
     * The withdrawal apply request is built with the certificate. The plain withdrawal query below
     * is built without one.
     */
    public final E_SendRequest sendFuturesWithdrawalApplyQuery(telbeVik.format.FWithdrawalApply.WithdrawalApplyParams requestParams) {
        
        E_SendRequest statusCode = checkFWithdrawalApply(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getCurrentAccount();
        
        Logger.info("RDLOG", "\u671f\u6b0a\u51fa\u5165\u91d1\u67e5\u7533\u8acb request");
        
        requestParams.gateway = getGatewayText();
        requestParams.accountCode = accountCode;
        
        String requestString = fWithdrawalApply.buildRequestXml(accountData, getCertificate(), requestParams);
        
        if (sendString(requestString, fWithdrawalApply.getMessageType())
                != 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    public final E_SendRequest sendDailyTradeCalcQuery() {
        
        E_SendRequest statusCode = checkFuturesReady();
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getAccountData();
        
        Logger.info("RDLOG", "\u4eca\u65e5\u6210\u4ea4\u8a66\u7b97\u67e5\u8a62 request");
        
        telbeVik.order.variantX.RequestParamsX requestParams = new telbeVik.order.variantX.RequestParamsX();
        
        getGatewayText();
        
        baseHandler.buildRequest(accountData, requestParams);
        baseHandler.getCode();
        throw null;
    }

    /**
     * Needs only initialization and no account, like checkPasswordCenter.
     */
    public final E_SendRequest checkPasswordReset(PasswordRemakeStep3RequestDataBase requestParams) {
        if (certHandler == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isInitialized()) {
            return E_SendRequest.NotReady;
        }
        
        if (requestParams == null) {
            return E_SendRequest.Error;
        }
        
        return E_SendRequest.OK;
    }    

    /**
     * A missing stock account is reported as Error, as in checkSubscribeInquire.
     */
    public final E_SendRequest checkSubscribeOrder(telbeVik.format.SubScribeOrder.SubScribeOrderInfo requestParams) {
        if (subscribeOrderHandler == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isReady2()) {
            return E_SendRequest.NotReady;
        }
        
        if (requestParams == null) {
            return E_SendRequest.Error;
        }
        
        if (getAccountData() == null) {
            return E_SendRequest.Error;
        }
        
        return E_SendRequest.OK;
    }

    protected abstract boolean isConfigured();

    protected abstract telbeVik.order.variantP.OrderHandlerP createOrderHandlerP();

    /**
     * Built without the certificate, unlike the withdrawal apply request.
     */
    public final E_SendRequest sendFuturesWithdrawalQuery(telbeVik.format.FWithdrawal.WithdrawalParams requestParams) {
        
        E_SendRequest statusCode = checkFWithdrawal(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getCurrentAccount();
        
        Logger.info("RDLOG", "\u671f\u6b0a\u51fa\u5165\u91d1\u67e5\u8a62 request");
        
        requestParams.gateway = getGatewayText();
        requestParams.accountCode = accountCode;
        
        String requestString = fWithdrawal.buildRequestXml(accountData, requestParams);
        
        if (sendString(requestString, fWithdrawal.getMessageType())
                != 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    public final E_SendRequest sendTradingHoursQuery(telbeVik.order.variantO.RequestParamsO requestParams) {
        
        E_SendRequest statusCode = checkCreditReady(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Error :" + statusCode.toString());
            return statusCode;
        }
        
        // Stock account first, then the current account, then the second account
        AccountData accountData = getAccountData();
        if (accountData == null) {
            accountData = getCurrentAccount();
            if (accountData == null) {
                accountData = getCurrentAccount2();
            }
        }
        
        Logger.info("RDLOG", "\u4ea4\u6613\u6642\u6bb5\u548c\u65e5\u671f request");
        
        requestParams.gateway = getGatewayText();
        requestParams.macAddress = clientConfig.getMacAddress2();
        
        billRequest.buildRequest(accountData, requestParams);
        billRequest.getSubCode();
        throw null;
    }

    /**
     * Needs only initialization and no account, like checkPasswordCenter.
     */
    public final E_SendRequest checkPasswordChange(UnlockRequestDataBase requestParams) {
        if (passwordCenterQuery == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isInitialized()) {
            return E_SendRequest.NotReady;
        }
        
        if (requestParams == null) {
            return E_SendRequest.Error;
        }
        
        return E_SendRequest.OK;
    }

    /**
     * System messages need only initialization and no account.
     */
    public final E_SendRequest checkSystemMessage(telbeVik.format.SystemMessage.SystemMessageRequest requestParams) {
        if (announcementHandler == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isInitialized()) {
            return E_SendRequest.NotReady;
        }
        
        if (requestParams == null) {
            return E_SendRequest.Error;
        }
        
        return E_SendRequest.OK;
    }

    protected abstract telbeVik.format.StkTrs.StkTrsFormatBase createStkTrsService();

    public final E_SendRequest sendFuturesPriceChange(telbeVik.format.FuturesOrder.FuturesOrderBase requestParams) {
        
        E_SendRequest statusCode = checkFuturesOrder(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getCurrentAccount();
        
        Logger.info("RDLOG", "\u671f\u6b0a\u6539\u50f9 request");
        
        requestParams.gateway = getGatewayText();
        requestParams.accountCode = accountCode;
        
        String requestString = futuresOrder.buildChangeOrder(accountData, getCertificate(), requestParams);
        
        // Price change and delete both send with the session type as the code, narrowed to short.
        // New orders use getPriority instead, so the three futures order actions do not share one
        // code.
        if (sendString(requestString, (short) futuresOrder.getSessionType()) != 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    public final E_SendRequest sendStockTransactionReply(telbeVik.format.STransaction.RequestParams requestParams) {
        
        E_SendRequest statusCode = checkSTransaction(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getAccountData();
        
        // Set before building, as in the other stock queries; this request also writes no info log
        // line.
        requestParams.gateway = getGatewayText();
        requestParams.accountCode = accountCode;
        
        String requestString = sTransaction.buildRequest(accountData, requestParams);
        
        if (sendString(requestString, sTransaction.getRequestType())!= 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    /**
     * A missing stock account is reported as Error, as in checkSubscribeInquire.
     */
    public final E_SendRequest checkAccountBalance(telbeVik.format.SAccountBalance.AccountBalanceInput requestParams) {
        if (accountBalanceHandler == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isReady2()) {
            return E_SendRequest.NotReady;
        }
        
        if (requestParams == null) {
            return E_SendRequest.Error;
        }
        
        if (getAccountData() == null) {
            return E_SendRequest.Error;
        }
        
        return E_SendRequest.OK;
    }       

    /**
     * Needs only initialization and no account.
     */
    public final E_SendRequest checkOrderHandlerR(telbeVik.order.variantR.RequestParamsR requestParams) {
        if (orderHandlerR == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isInitialized()) {
            return E_SendRequest.NotReady;
        }
        
        if (requestParams == null) {
            return E_SendRequest.Error;
        }
        
        return E_SendRequest.OK;
    }

    public final String getAccountString() {
        return accountManager.getAccountString();
    }

    /**
     * Every stock check treats a null result here as "no stock account": the margin checks return
     * NoAccount and the subscribe, balance and alert checks return Error. With no accountManager
     * this throws NullPointerException.
     */
    public final AccountData getAccountData() {
        return accountManager.getAccountData();
    }

    /**
     * Delete is built with the certificate, like change and new orders.
     */
    public final E_SendRequest sendFuturesOrderDelete(telbeVik.format.FuturesOrder.FuturesOrderBase requestParams) {
        
        E_SendRequest statusCode = checkFuturesOrderCopy(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getCurrentAccount();
        
        Logger.info("RDLOG", "\u671f\u6b0a\u522a\u55ae request");
        
        requestParams.gateway = getGatewayText();
        requestParams.accountCode = accountCode;
        
        String requestString = futuresOrder.buildCancelOrder(accountData, getCertificate(), requestParams);
        
        if (sendString(requestString, (short) futuresOrder.getSessionType()) != 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    public final E_SendRequest sendUnrealizedPnlQuery(telbeVik.format.SUnrealized.SUnrealizedRequestParams requestParams) {
        
        E_SendRequest statusCode = checkSUnrealized(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getAccountData();
        
        Logger.info("RDLOG", "\u672a\u5be6\u73fe\u640d\u76ca\u67e5\u8a62 request");
        
        requestParams.gateway = getGatewayText();
        requestParams.accountCode = accountCode;
        
        String requestString = unrealizedHandler.buildRequest(accountData, requestParams);
        
        if (sendString(requestString, unrealizedHandler.getShortCode()) != 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    /**
     * A missing stock account is reported as Error, as in checkSubscribeInquire.
     */
    public final E_SendRequest checkAlertStock(telbeVik.format.SAlertStock.AlertStockInput requestParams) {
        if (alertStockHandler == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isReady2()) {
            return E_SendRequest.NotReady;
        }
        
        if (requestParams == null) {
            return E_SendRequest.Error;
        }
        
        if (getAccountData() == null) {
            return E_SendRequest.Error;
        }
        
        return E_SendRequest.OK;
    }

    /**
     * Tests in the same order as checkLogin: NotReady wins over NotSupport.
     */
    public final E_SendRequest checkOrderHandlerW(telbeVik.order.variantW.RequestParamsW requestParams) {
        if (!isInitialized()) {
            return E_SendRequest.NotReady;
        }
            
        if (orderHandlerW == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (requestParams == null) {
            return E_SendRequest.Error;
        }
        
        return E_SendRequest.OK;
    }

    public final AccountData getLoginAccount() {
        return accountManager.getLoginAccount();
    }

    /**
     * Returns the stock-account list as the account manager gives it; no copy is made here.
     */
    public final ArrayList<AccountData> getAccountList2() {
        return accountManager.getStockAccounts();
    }

    public final E_SendRequest sendFuturesOrder(telbeVik.format.FuturesOrder.FuturesOrderBase requestParams) {
        
        E_SendRequest statusCode = checkFuturesOrderRequest(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getCurrentAccount();
        
        Logger.info("RDLOG", "\u671f\u6b0a\u4e0b\u55ae request");
        
        requestParams.gateway = getGatewayText();
        requestParams.accountCode = accountCode;
        
        String requestString = futuresOrder.buildQueryOrder(accountData, getCertificate(), requestParams);
        
        // New orders use getPriority as the code, unlike change and delete, which use the session
        // type.
        if (sendString(requestString, futuresOrder.getPriority()) != 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }
}
