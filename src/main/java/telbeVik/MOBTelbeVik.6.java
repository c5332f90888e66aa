package telbeVik;

import app.trade.gateway.TradeGateway;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep2RequestBase;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep3RequestBase;

/**
 * Builds and sends trade, account and password requests for one session. Each send method runs its
 * check first and returns any non-OK result unchanged, so nothing reaches sendString unless the
 * check returned OK. A send that goes out returns Send, not OK, because OK is only ever a check
 * result.
 */
public abstract class MOBTelbeVik {
    /**
     * The check methods shown test in a fixed order and stop at the first failure. A null
     * formatter gives NotSupport, a session that isn't ready gives NotReady, a null query gives
     * Error, and a missing account gives NoAccount.
     */
    public enum E_SendRequest {Send, NotReady, NoAccount, NotSupport, Error, OK}

    private boolean enabled = true;
    /**
     * Most send methods copy this value into the outgoing query. sendPasswordChange and
     * sendPasswordConfirm overwrite it with getIdno(), so later requests carry the ID number until
     * it is set again.
     */
    private String accountCode = ""; // 帳號
    private ReceiverThread pollThread = null;
    private Callback2 listener = null;
    /**
     * Runs when the gateway reports a reset.
     */
    private TradeGateway.ResetListener gatewayListener = new TradeGateway.ResetListener() {

        @Override
        public void onReset() {
            // reset() runs before the callback, so the listener already sees the cleared state.
            // With no listener registered, only the reset happens.
            reset();
            if (listener != null) {
                listener.execute();
            }
        }
    };
    private telbeVik.format.UserLogin.Formatter loginFormatter = null;
    private telbeVik.query.session.Formatter sessionFormatter = null;
    private telbeVik.query.passwordconfirm.Formatter passwordConfirmFormatter = null;
    private telbeVik.query.passwordchange.Formatter passwordChangeFormatter = null;
    private telbeVik.format.UserPasswordCenter.Formatter passwordCenterFormatter = null;
    private PasswordRemakeStep2RequestBase passwordRemakeStep2 = null;
    private PasswordRemakeStep3RequestBase passwordRemakeStep3 = null;
    private telbeVik.query.trialaccount.Formatter trialAccountFormatter = null;
    private telbeVik.format.UserCert.Formatter certFormatter = null;
    private telbeVik.format.UserLogin.LoginInfo loginInfo = null;
    private telbeVik.query.session.Info sessionInfo = null;
    private telbeVik.query.setting.Info settingInfo = null;
    private telbeVik.format.UserSubscribe.Formatter subscribeFormatter = null;
    private telbeVik.query.tradecalendar.Formatter tradeCalendarFormatter = null;
    private telbeVik.query.account.Formatter accountFormatter = null;
    private telbeVik.format.SOrder.Formatter stockOrderFormatter = null;
    private telbeVik.format.StockBasicInfomation.DetailFormatter stockBasicInfoDetailFormatter = null;
    private telbeVik.format.SBillTable.Formatter stockBillFormatter = null;
    private telbeVik.format.SRealized.Formatter stockRealizedFormatter = null;
    private telbeVik.query.stockaccount.Formatter stockAccountFormatter = null;
    private telbeVik.format.SBankBalance.Formatter stockBankBalanceFormatter = null;
    private telbeVik.format.SDelivery.Formatter stockDeliveryFormatter = null;
    private telbeVik.format.SMaintenanceRatio.Formatter maintenanceRatioFormatter = null;
    private telbeVik.format.SubScribeInquire.Formatter subscribeInquireFormatter = null;
    private telbeVik.format.SubScribeOrder.Formatter subscribeOrderFormatter = null;
    private telbeVik.query.subscribe.Formatter subscribeQueryFormatter = null;
    private telbeVik.format.PushSBOrder.Formatter pushSBOrderFormatter = null;
    private telbeVik.format.SBOrder.Formatter sbOrderFormatter = null;
    private telbeVik.format.SBHOrder.Formatter sbhOrderFormatter = null;
    private telbeVik.format.SBTransaction.Formatter sbTransactionFormatter = null;
    private telbeVik.format.SBHTransaction.Formatter sbhTransactionFormatter = null;
    private telbeVik.format.SBBillTable.Formatter sbBillTableFormatter = null;
    private telbeVik.query.sbunrealized.Formatter sbUnrealizedFormatter = null;
    private telbeVik.query.sbunrealized.SummaryFormatter sbUnrealizedSummaryFormatter = null;
    private telbeVik.format.SBBankBalance.Formatter sbBankBalanceFormatter = null;
    private telbeVik.format.SBDelivery.Formatter sbDeliveryFormatter = null;
    private telbeVik.query.sbholding.Formatter sbHoldingFormatter = null;
    private telbeVik.format.SBTrade.Formatter sbTradeFormatter = null;
    private telbeVik.query.sbcurrency.Formatter sbCurrencyFormatter = null;
    private telbeVik.query.sbproduct.Formatter sbProductFormatter = null;
    private telbeVik.query.sbquote.Formatter sbQuoteFormatter = null;
    private telbeVik.query.sbexchange.Formatter sbExchangeFormatter = null;
    private telbeVik.format.SBWithdrawal.Formatter sbWithdrawalFormatter = null;
    private telbeVik.format.SBWithdrawalApply.Formatter sbWithdrawalApplyFormatter = null;
    private telbeVik.format.FOrder.Formatter fOrderFormatter = null;
    private telbeVik.format.FClosePosition.Formatter fClosePositionFormatter = null;
    private telbeVik.format.FOpenPosition.Formatter fOpenPositionFormatter = null;
    private telbeVik.query.FuturesFormatter futuresFormatter = null;
    private telbeVik.format.FMargin.Formatter fMarginFormatter = null;
    private telbeVik.query.futuresaccount.Formatter futuresAccountFormatter = null;
    private telbeVik.format.FCommodity.Formatter fCommodityFormatter = null;
    private telbeVik.query.futuresposition.SummaryFormatter futuresPositionSummaryFormatter = null;
    private telbeVik.query.futuresposition.Formatter futuresPositionFormatter = null;
    private telbeVik.format.UserCloudPortfolio.Formatter cloudPortfolioFormatter = null;

    // Error source, code and message; the label reads "source：code"
    private class CodeMessage {
        String source;
        int code;
        String message;

        CodeMessage(String source, int code, String message) {
            this.source = source;
            this.code = code;
            this.message = message;
        }

        /**
         * The separator is the full-width colon U+FF1A, not ASCII ':'. For example, source "order"
         * with code 401 gives "order：401", and a null source prints as "null".
         */
        String getLabel() {
            return source + "\uff1a" + code;
        }
    }

    /**
     * Sends an overseas trade query built from the overseas account. The caller's sessionId and
     * accountCode on the query are overwritten before building.
     */
    public final E_SendRequest sendSBTrade(telbeVik.format.SBTrade.Request query) {
        E_SendRequest request = checkSBTrade(query);
        if (E_SendRequest.OK != request) {
            applog.util.Logger.error("RDLOG", "Send Request Error :" + request.toString());
            return request;
        }
        AccountData data = getOverseasAccount();
        applog.util.Logger.debug("RDLOG", "\u8907\u59d4\u8a17\u8b49\u5238\u4ea4\u6613\u660e\u7d30\u67e5\u8a62 request");
        query.sessionId = getSessionId();
        query.accountCode = accountCode;
        // sendString returns 0 when it accepts the request, and any other value maps to Error. The
        // query keeps the sessionId and accountCode already written into it.
        if (sendString(sbTradeFormatter.build(data, query), sbTradeFormatter.getServiceType()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    /**
     * Futures requests need a futures account; a stock account alone gives NoAccount.
     */
    public final E_SendRequest checkFClosePosition(telbeVik.format.FClosePosition.Request query) {
        if (fClosePositionFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getFuturesAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    /**
     * Stock requests need a stock account; a futures account alone gives NoAccount.
     */
    public final E_SendRequest checkStockAccount(telbeVik.query.stockaccount.Request query) {
        if (stockAccountFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getStockAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    protected abstract int getKernelType();

    protected abstract telbeVik.query.tradecalendar.Formatter createTradeCalendarFormatter();

    /**
     * Same flow as sendSBTrade: overseas account, with sessionId and accountCode overwritten on
     * the query.
     */
    public final E_SendRequest sendSBTransaction(telbeVik.format.SBTransaction.Request query) {
        E_SendRequest request = checkSBTransaction(query);
        if (E_SendRequest.OK != request) {
            applog.util.Logger.error("RDLOG", "Error :" + request.toString());
            return request;
        }
        AccountData data = getOverseasAccount();
        applog.util.Logger.debug("RDLOG", "\u8907\u59d4\u8a17\u6210\u4ea4\u56de\u5831 request");
        query.sessionId = getSessionId();
        query.accountCode = accountCode;
        if (sendString(sbTransactionFormatter.build(data, query), sbTransactionFormatter.getServiceType()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    public final E_SendRequest checkFCommodity(telbeVik.format.FCommodity.Request query) {
        if (fCommodityFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getFuturesAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    public final E_SendRequest checkSDelivery(telbeVik.format.SDelivery.Request query) {
        if (stockDeliveryFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getStockAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    protected abstract telbeVik.format.FClosePosition.Formatter createFClosePositionFormatter();

    protected abstract telbeVik.format.StockBasicInfomation.Formatter createStockBasicInfoFormatter();

    /**
     * certFormatter starts null. Calling this before it is assigned throws NullPointerException.
     */
    public boolean hasCertificate(String id) {
        return certFormatter.hasCertificate(id);
    }

    /**
     * Same flow as sendSBTrade, using the unrealized formatter and the overseas account.
     */
    public final E_SendRequest sendSBUnrealized(telbeVik.query.sbunrealized.Request query) {
        E_SendRequest request = checkSBUnrealized(query);
        if (E_SendRequest.OK != request) {
            applog.util.Logger.error("RDLOG", "Error :" + request.toString());
            return request;
        }
        AccountData data = getOverseasAccount();
        applog.util.Logger.debug("RDLOG",
                "\u8907\u59d4\u8a17\u672a\u5be6\u73fe\u640d\u76ca\u67e5\u8a62(\u5373\u6642\u5eab\u5b58\u67e5\u8a62) request");
        query.sessionId = getSessionId();
        query.accountCode = accountCode;
        if (sendString(sbUnrealizedFormatter.build(data, query), sbUnrealizedFormatter.getServiceType()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    public final E_SendRequest checkFMargin(telbeVik.format.FMargin.Request query) {
        if (fMarginFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getFuturesAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    public final E_SendRequest checkStockBasicInfoDetail(telbeVik.format.StockBasicInfomation.DetailRequest query) {
        if (stockBasicInfoDetailFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getStockAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    protected abstract telbeVik.format.FCommodity.Formatter createFCommodityFormatter();

    protected abstract telbeVik.format.SCustomCostModify.Formatter createCustomCostModifyFormatter();

    /**
     * Same precondition as hasCertificate: certFormatter must be assigned first.
     */
    public boolean isCertificateValid(String id) {
        return certFormatter.isCertificateValid(id);
    }

    public final E_SendRequest sendSBUnrealizedSummary(telbeVik.query.sbunrealized.SummaryRequest query) {
        E_SendRequest request = checkSBUnrealizedSummary(query);
        if (E_SendRequest.OK != request) {
            applog.util.Logger.error("RDLOG", "Error :" + request.toString());
            return request;
        }
        AccountData data = getOverseasAccount();
        applog.util.Logger.debug("RDLOG",
                "\u8907\u59d4\u8a17\u672a\u5be6\u73fe\u640d\u76ca\u5f59\u6574\u67e5\u8a62(\u5373\u6642\u5eab\u5b58\u5f59\u6574\u67e5\u8a62) request");
        query.sessionId = getSessionId();
        query.accountCode = accountCode;
        // The service type is narrowed to short, which keeps only the low 16 bits. A value outside
        // -32768..32767 wraps, so 40000 would become -25536.
        if (sendString(sbUnrealizedSummaryFormatter.build(data, query),
                (short) sbUnrealizedSummaryFormatter.getServiceType()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    public final E_SendRequest checkFuturesPosition(telbeVik.query.futuresposition.Request query) {
        if (futuresPositionFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getFuturesAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    /**
     * This is the only check shown that uses isAnyReady instead of isReady. It passes with either
     * a stock or a futures account, and the overseas account is not consulted.
     */
    public final E_SendRequest checkAccount(telbeVik.query.account.Request query) {
        if (accountFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isAnyReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getStockAccount() == null && getFuturesAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    protected abstract telbeVik.format.FMargin.Formatter createFMarginFormatter();

    protected abstract telbeVik.format.SCustomCost.Formatter createCustomCostFormatter();

    /**
     * The query carries only the session ID, with no account data or accountCode. A failed check
     * is returned without being logged.
     */
    public final E_SendRequest sendTrialAccount(telbeVik.query.trialaccount.Request query) {
        E_SendRequest request = checkTrialAccount(query);
        if (E_SendRequest.OK != request) {
            return request;
        }
        applog.util.Logger.debug("RDLOG", "\u9ad4\u9a57\u5e33\u865f\u7533\u8acb request");
        query.sessionId = getSessionId();
        // Same narrowing to short as in sendSBUnrealizedSummary.
        if (sendString(trialAccountFormatter.build(query), (short) trialAccountFormatter.getServiceType()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    /**
     * This is the only send shown that passes getCertificate() into build together with the
     * account data.
     */
    public final E_SendRequest sendSBWithdrawalApply(telbeVik.format.SBWithdrawalApply.Request query) {
        E_SendRequest request = checkSBWithdrawalApply(query);
        if (E_SendRequest.OK != request) {
            applog.util.Logger.error("RDLOG", "Send Request Error :" + request.toString());
            return request;
        }
        AccountData data = getOverseasAccount();
        applog.util.Logger.debug("RDLOG", "\u8907\u59d4\u8a17\u51fa\u5165\u91d1\u7533\u8acb request");
        query.sessionId = getSessionId();
        query.accountCode = accountCode;
        // The certificate is read at send time, so it must already be available when this runs.
        if (sendString(sbWithdrawalApplyFormatter.build(data, getCertificate(), query),
                sbWithdrawalApplyFormatter.getServiceType()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    /**
     * Summary and detail position queries have separate formatters, so one can be NotSupport while
     * the other is OK.
     */
    public final E_SendRequest checkFuturesPositionSummary(telbeVik.query.futuresposition.SummaryRequest query) {
        if (futuresPositionSummaryFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getFuturesAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    public final E_SendRequest checkSInventory(telbeVik.format.SInventory.Request query) {
        if (stockOrderFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getStockAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    protected abstract telbeVik.query.futuresposition.Formatter createFuturesPositionFormatter();

    protected abstract telbeVik.query.stockaccount.Formatter createStockAccountFormatter();

    /**
     * Builds from loginInfo rather than account data and sets no accountCode. The service type
     * depends on the query, so one formatter serves several certificate operations.
     */
    public final E_SendRequest sendUserCert(telbeVik.format.UserCert.Request query) {
        E_SendRequest request = checkUserCert(query);
        if (E_SendRequest.OK != request) {
            applog.util.Logger.error("RDLOG", "Error :" + request.toString());
            return request;
        }
        applog.util.Logger.debug("RDLOG", "\u6191\u8b49\u4f5c\u696d request");
        query.sessionId = getSessionId();
        if (sendString(certFormatter.build(loginInfo, query), certFormatter.getServiceType(query)) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    /**
     * Same flow as sendSBTrade, with the overseas account and sessionId and accountCode
     * overwritten.
     */
    public final E_SendRequest sendSBWithdrawal(telbeVik.format.SBWithdrawal.Request query) {
        E_SendRequest request = checkSBWithdrawal(query);
        if (E_SendRequest.OK != request) {
            applog.util.Logger.error("RDLOG", "Send Request Error :" + request.toString());
            return request;
        }
        AccountData data = getOverseasAccount();
        applog.util.Logger.debug("RDLOG", "\u8907\u59d4\u8a17\u7576\u65e5\u51fa\u5165\u91d1\u67e5\u8a62 request");
        query.sessionId = getSessionId();
        query.accountCode = accountCode;
        if (sendString(sbWithdrawalFormatter.build(data, query), sbWithdrawalFormatter.getServiceType()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    public final E_SendRequest checkFOpenPosition(telbeVik.format.FOpenPosition.Request query) {
        if (fOpenPositionFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getFuturesAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    public final E_SendRequest checkSMaintenanceRatio(telbeVik.format.SMaintenanceRatio.Request query) {
        if (maintenanceRatioFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getStockAccount() == null) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.OK;
    }

    protected abstract telbeVik.query.futuresposition.SummaryFormatter createFuturesPositionSummaryFormatter();

    protected abstract telbeVik.format.SDelivery.Formatter createSDeliveryFormatter();

    /**
     * The account is chosen in the order stock, futures, overseas. The first non-null one wins.
     */
    public final E_SendRequest sendPasswordChange(telbeVik.query.passwordchange.Request query) {
        E_SendRequest request = checkPasswordChange(query);
        if (E_SendRequest.OK != request) {
            applog.util.Logger.error("RDLOG", "Error :" + request.toString());
            return request;
        }
        AccountData data = getStockAccount();
        if (data == null) {
            data = getFuturesAccount();
        }
        if (data == null) {
            data = getOverseasAccount();
        }
        // If the chosen account belongs to a different ID number than the session's, the account
        // for getIdno() replaces it. If all three lookups are null, target stays null and build
        // receives null.
        AccountData target = data != null && !data.uiGetIdno().equals(getIdno()) ? getIdnoAccount() : data;
        applog.util.Logger.debug("RDLOG", "\u4fee\u6539\u5bc6\u78bc request");
        query.idno = getIdno();
        query.sessionId = getSessionId();
        // The kernel-wide enabled flag goes into the request; it starts true.
        query.enabled = enabled;
        // This overwrites the kernel-wide accountCode with the ID number, so every later send that
        // copies accountCode sends the ID number too.
        accountCode = query.idno;
        // Same narrowing to short as in sendSBUnrealizedSummary.
        if (sendString(passwordChangeFormatter.build(target, query),
                (short) passwordChangeFormatter.getServiceType()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    /**
     * Stock-side request: the stock account is passed to build and accountCode is copied in.
     */
    public final E_SendRequest sendSBankBalance(telbeVik.format.SBankBalance.Request query) {
        E_SendRequest request = checkSBankBalance(query);
        if (E_SendRequest.OK != request) {
            applog.util.Logger.error("RDLOG", "Send Request Error :" + request.toString());
            return request;
        }
        AccountData data = getStockAccount();
        applog.util.Logger.debug("RDLOG", "\u8b49\u5238\u8cec\u52d9\u9918\u984d\u67e5\u8a62 request");
        query.sessionId = getSessionId();
        query.accountCode = accountCode;
        if (sendString(stockBankBalanceFormatter.build(data, query), stockBankBalanceFormatter.getServiceType()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    public final E_SendRequest checkFOrder(telbeVik.format.FOrder.Request query) {
        if (fOrderFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getFuturesAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    public final E_SendRequest checkSOrder(telbeVik.format.SOrder.Request query) {
        if (stockOrderFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getStockAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    protected abstract telbeVik.format.FOpenPosition.Formatter createFOpenPositionFormatter();

    protected abstract telbeVik.format.StockBasicInfomation.DetailFormatter createStockBasicInfoDetailFormatter();

    /**
     * Unlike sendPasswordChange, this falls back only from stock to futures; the overseas account
     * is never tried. With neither account, target is null.
     */
    public final E_SendRequest sendPasswordConfirm(telbeVik.query.passwordconfirm.Request query) {
        E_SendRequest request = checkPasswordConfirm(query);
        if (E_SendRequest.OK != request) {
            applog.util.Logger.error("RDLOG", "Error :" + request.toString());
            return request;
        }
        AccountData data = getStockAccount();
        if (data == null) {
            data = getFuturesAccount();
        }
        // Same ID-number rule as in sendPasswordChange: a mismatched account is replaced by
        // getIdnoAccount().
        AccountData target = data != null && !data.uiGetIdno().equals(getIdno()) ? getIdnoAccount() : data;
        applog.util.Logger.debug("RDLOG", "\u78ba\u8a8d\u5bc6\u78bc request");
        query.idno = getIdno();
        query.sessionId = getSessionId();
        query.enabled = enabled;
        // Also overwrites accountCode with the ID number, with the same effect on later sends.
        accountCode = query.idno;
        if (sendString(passwordConfirmFormatter.build(target, query), passwordConfirmFormatter.getServiceType()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    /**
     * Stock-side request, built from the stock account like sendSBankBalance.
     */
    public final E_SendRequest sendSBillTable(telbeVik.format.SBillTable.Request query) {
        E_SendRequest request = checkSBillTable(query);
        if (E_SendRequest.OK != request) {
            applog.util.Logger.error("RDLOG", "Send Request Error :" + request.toString());
            return request;
        }
        AccountData data = getStockAccount();
        applog.util.Logger.debug("RDLOG", "\u8b49\u5238\u5c0d\u5e33\u55ae\u67e5\u8a62 request");
        query.sessionId = getSessionId();
        query.accountCode = accountCode;
        if (sendString(stockBillFormatter.build(data, query), stockBillFormatter.getServiceType()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    public final E_SendRequest checkFuturesAccount(telbeVik.query.futuresaccount.Request query) {
        if (futuresAccountFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getFuturesAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    public final E_SendRequest checkSRealized(telbeVik.format.SRealized.Request query) {
        if (stockRealizedFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getStockAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    protected abstract telbeVik.format.FOrder.Formatter createFOrderFormatter();

    protected abstract telbeVik.query.account.Formatter createAccountFormatter();

    /**
     * Uses the same stock, futures, overseas fallback and ID-number rule as sendPasswordChange. It
     * sets only sessionId, leaving both the query's accountCode and the kernel's accountCode
     * untouched.
     */
    public final E_SendRequest sendUserCloudPortfolio(telbeVik.format.UserCloudPortfolio.Request query) {
        E_SendRequest request = checkUserCloudPortfolio(query);
        if (E_SendRequest.OK != request) {
            applog.util.Logger.error("RDLOG", "Error :" + request.toString());
            return request;
        }
        AccountData data = getStockAccount();
        if (data == null) {
            data = getFuturesAccount();
        }
        if (data == null) {
            data = getOverseasAccount();
        }
        AccountData target = data != null && !data.uiGetIdno().equals(getIdno()) ? getIdnoAccount() : data;
        applog.util.Logger.debug("RDLOG", "\u96f2\u7aef\u81ea\u9078\u80a1\u540c\u6b65request");
        query.sessionId = getSessionId();
        if (sendString(cloudPortfolioFormatter.build(target, query), cloudPortfolioFormatter.getServiceType()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    /**
     * The preference order here is overseas, then stock, then futures, which is the reverse of the
     * password requests. With none of the three, target is null.
     */
    public final E_SendRequest sendTradeCalendar(telbeVik.query.tradecalendar.Request query) {
        E_SendRequest request = checkTradeCalendar(query);
        if (E_SendRequest.OK != request) {
            applog.util.Logger.error("RDLOG", "Error :" + request.toString());
            return request;
        }
        AccountData data = getOverseasAccount();
        if (data == null) {
            data = getStockAccount();
        }
        AccountData target = data == null ? getFuturesAccount() : data;
        applog.util.Logger.debug("RDLOG", "\u4ea4\u6613\u65e5\u884c\u4e8b\u66c6\u67e5\u8a62 request");
        query.sessionId = getSessionId();
        // accountCode may hold the ID number if a password request ran earlier in the session.
        query.accountCode = accountCode;
        if (sendString(tradeCalendarFormatter.build(target, query), tradeCalendarFormatter.getServiceType()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    /**
     * Takes no query, so the null-query step is skipped. Only the formatter, readiness and the
     * futures account are checked.
     */
    public final E_SendRequest checkFutures() {
        if (futuresFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (getFuturesAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }
}
