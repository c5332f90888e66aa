/*
 * Runs one trading session between an Android app and a trading gateway. connectMobServer opens a
 * TradeGateway and starts MOBReceiverThread. The send methods build request text with handler
 * objects that subclasses supply through the factory methods the constructor calls, and sendString
 * sends that text under each handler's function code. Most send methods first run a check that
 * returns an E_SendRequest status, usually testing handler, readiness, arguments and account in
 * that order, and stop on anything but OK. Replies arrive on the receiver thread, are decoded, and
 * dispatchResponse picks the matching handler, parses the reply and queues an EventHandler that
 * the app drains through getCallback under this object's lock. An accepted login reply replaces
 * accountManager, which supplies the selected stock, futures and bank accounts most requests need,
 * and subscribes those accounts on the gateway.
 */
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
import util.log.Logger;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep3RequestDataBase;
import telbeVik.format.UserPasswordCenter.UnlockRequestDataBase;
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
import telbeVik.d.limitquery.LimitRequestParams;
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
import telbeVik.format.FClosePosition.FClosePositionRequestBase;
import telbeVik.format.FMargin.MarginService;
import telbeVik.format.FOpenPosition.OpenPositionTransaction;
import telbeVik.format.FOrder.OrderRequest;
import telbeVik.format.FTransaction.OrderQueryRequest;
import telbeVik.format.FWithdrawal.WithdrawalReqBase;
import telbeVik.format.PushFOrder.PushFOrderParserBase;
import telbeVik.format.PushSBOrder.PushSBOrderParserBase;
import telbeVik.format.PushSOrder.PushSOrderBase;
import telbeVik.format.SBTrade.SBTradeTransaction;
import telbeVik.format.SBTransaction.TradeQueryTransactionBase;
import telbeVik.format.SBWithdrawal.WithdrawalProtocol;
import telbeVik.format.SBWithdrawalApply.WithdrawalApplyFormatBase;
import telbeVik.format.SRealized.SolmeFenRequestBase;
import telbeVik.format.StkTrs.StkTrsFormatBase;
import telbeVik.format.StockBasicInfomation.BalanceRequest;
import telbeVik.format.StockBasicInfomation.BasicInfoRequest;
import telbeVik.format.SubScribeInquire.SubScribeInquireRequest;
import telbeVik.format.SystemPushMessage.SystemPushMessageBase;
import telbeVik.format.UserLogin.LoginFormat;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep2ResponseBase;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep3ResponseBase;
import telbeVik.format.UserPasswordCenter.UnlockResponseBase;
import telbeVik.format.UserPasswordCenter.UserInfoQueryBase;
import telbeVik.format.UserPasswordCenter.UserInfoResponseBase;
import telbeVik.order.variantL.OrderHandlerL;
import telbeVik.order.variantP.OrderHandlerP;
import telbeVik.d.passwordchange.PasswordChangeResponseBase;
import telbeVik.order.variantK.OrderHandlerE;
import telbeVik.order.variantK.OrderHandlerK;
import telbeVik.order.variantO.OrderHandlerO;
import telbeVik.order.variantO.OrderListBase;
import telbeVik.request.typei.TypeIOrderRequestBase;
import telbeVik.order.variantN.OrderHandlerN;
import telbeVik.d.login.LoginResponseBase;
import app.trade.gateway.Packet;
import telbeVik.format.FClosePosition.FClosePositionParam;
import telbeVik.format.SBWithdrawal.WithdrawalProtocol;
import telbeVik.format.SCustomCostModify.CostModifyInput;
import telbeVik.format.StockBasicInfomation.BasicInfomationInput;
import telbeVik.format.StockBasicInfomation.BasicInfomationRequest;
import telbeVik.format.UserCloudPortfolio.QueryRequestBase;
import telbeVik.request.AccountRequestBase;
import telbeVik.order.variantO.RequestParamsO;

/**
 * MobileOrder 核心邏輯抽象物件
 */
public abstract class MOBTelbeVik {

    // Error source, code and message; the label reads "source：code"
    private class CodeMessage {
        /**
         * buildLabel fills source, code and message. connectMobServer passes source as the gateway
         * host and code as the port. getLabel joins the first two for the connect error log and
         * for buildRequestString.
         */
        String source;
        int code;
        String message;

        CodeMessage(String source, int code, String message) {
            this.source = source;
            this.code = code;
            this.message = message;
        }

        String getLabel() {
            return source + "\uff1a" + code;
        }
    }
	/**
	 * Checks return OK or the first failing reason: NotSupport when the handler is null, NotReady
	 * when the connection or gateway is not ready, Error for null arguments (and, in a few checks,
	 * a missing account), NoAccount when the needed account is not selected. Send methods return
	 * any non-OK status unchanged. Otherwise they return Send, or Error when sendString gives a
	 * nonzero result.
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

    public interface Callback2 {

        void execute();
    }

    /**
     * Queue of parsed reply events for the app. registerListener creates it on first use, reset
     * drops it, and getCallback takes from it. Every access holds the lock on this object, so the
     * receiver thread and the app's polling thread never work on a half-replaced hub.
     */
    private EventHub core;
    /**
     * Raised only after connect returns 0 and cleared by reset. isInitialized returns it, so
     * login, trial login, version check, announcement and password-center checks depend on this
     * flag rather than on isReady.
     */
    private boolean connected = false; // 是否已連線
    /**
     * Written by syncAccounts from the login result's success and cleared by reset. isAccountReady
     * uses it to decide whether old subscriptions must be removed before resuming.
     */
    private boolean accountReady = false; // 帳號是否登入成功
    /**
     * Copied as the login-type flag into stock and sub-brokerage orders and into the
     * password-change and password-confirm requests.
     */
    private boolean enabled = true;
    /**
     * Set by sendUserLogin, sendTrialLogin, sendPasswordChange and sendPasswordConfirm. Most
     * senders copy it into their id field, and the login and password-change replies are accepted
     * only when their id equals it.
     */
    private String accountCode = ""; // 身分證號
    /**
     * Id of the last unlock or password-reset request. dispatchResponse accepts those four reply
     * kinds only when their id equals this value. A reply for any other id is logged through
     * logIdnoError and nothing is queued.
     */
    private String pendingIdNo = "";

    // Connection & Listener
    private TradeGateway connection = null;
    /**
     * Receiver started by connectMobServer. reset interrupts it and drops the reference; the
     * thread itself ends at its next loop test or sleep.
     */
    private MOBReceiverThread pollThread = null;
	/**
	 * App hook set by setResetCallback; gatewayListener runs it after reset when the gateway
	 * reports a reset.
	 */
	private ResetCallback listener = null;
    /**
     * One listener object is given to every new gateway. Its onReset clears this object's state
     * before the app callback runs, so the callback already sees the cleared flags.
     */
    private TradeGateway.ResetListener gatewayListener = new TradeGateway.ResetListener() {

        @Override
        public void onReset() {
            reset();
            if (listener != null) {
                listener.execute();
            }
        }
    };
    /**
     * Builds the login request and parses its reply. dispatchResponse tests its code first and
     * without a null check, so it must be non-null once replies can arrive.
     */
    private telbeVik.format.UserLogin.LoginFormat loginHandler = null;

    /**
     * Builds the trial-login request for sendTrialLogin, sent under getKind; checkWatchRequest
     * reports NotSupport when it is null.
     */
    private telbeVik.base.BaseItem fundService = null;

    /**
     * Builds sendPasswordConfirm's request; the constructor fills it from createUnrealizedService.
     */
    private telbeVik.d.disconnect.DisconnectRequestBase passwordConfirmHandler = null;

    /**
     * Builds sendPasswordChange's request. Its reply is queued only when the reply id equals
     * accountCode.
     */
    private telbeVik.d.passwordchange.PasswordChangeRequestBase passwordChangeHandler = null;

    // Password center

    private UnlockRequestBase passwordCenterQuery = null;

    /**
     * Step one of the password reset (sendPasswordRemake1). Its reply is checked against
     * pendingIdNo.
     */
    private telbeVik.format.UserPasswordCenter.UserInfoQueryBase passwordCenter = null;

    /**
     * Step two of the password reset (sendPasswordRemake2); the request carries the certificate.
     */
    private PasswordRemakeStep2RequestBase passwordCenterExtraHandler = null;
	/**
	 * Step three of the password reset (sendPasswordRemake3). Its reply is matched by
	 * getFunctionCode and checked against pendingIdNo.
	 */
	private telbeVik.format.UserPasswordCenter.PasswordRemakeStep3RequestBase certHandler = null;
	/**
	 * Builds the trial-account application. Replies matched by getFixedVersion are queued without
	 * an id check.
	 */
	private telbeVik.d.login.LoginRequestBase accountApplyHandler = null;

    /**
     * 使用者憑證格式
     */
    private telbeVik.format.UserCert.UserCertBase2 certHandler2 = null;
    /**
     * The login result: the id, the stock, futures and bank account lists and which account of
     * each kind is selected. Each accepted login reply replaces it. The account getters below read
     * it without a null check, so a handler from createLoginService must exist before they run.
     */
    private telbeVik.format.UserLogin.LoginResponse accountManager = null;

    private telbeVik.base.Note accountSource = null;

    private telbeVik.order.variantO.OrderListBase exchangeData = null;

    // Subscribe

    /**
     * 使用者訂閱格式
     */
    private telbeVik.format.UserSubscribe.SubscribeFormatBase subscribeHandler = null;

    /**
     * Builds the trade-calendar request that sendTradeCalendar sends. That sender looks up the
     * account in a different order from the others.
     */
    private telbeVik.order.variantL.OrderHandlerL dailyEventHandler = null;

    /**
     * Builds the fingerprint request, which also carries the certificate from getCertificate.
     */
    private telbeVik.d.touchid.TouchIdRequestBase fingerprintHandler = null;

    /**
     * APP 推播服務
     */
    private telbeVik.format.UserPushService.SwitchPushServiceBase pushServiceHandler = null;

    /**
     * The function code of its requests depends on each request (getFcode), and replies are
     * recognised by isConditionCode rather than by one fixed code.
     */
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

    /**
     * Builds sendProductCodeConvert's request. The reply is matched by getFormatCodeText and
     * queued under getFormatId.
     */
    private telbeVik.format.StkTrs.StkTrsFormatBase commodityCodeHandler = null;

    /**
     * Builds the F, P, C and D stock orders that sendStockOrderKind sends, all under getCategory.
     */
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
     * Stock transaction report handler: sendStockTransactionReply builds with buildRequestXml, and
     * replies matched by getFunctionCode are parsed by it.
     */
    private telbeVik.format.STransaction.TransactionRequest sTransaction = null;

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
    private telbeVik.format.SBillTable.SBillTableRequestBase billTableHandler = null;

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
	 * Builds sendCustomCost's request. Replies matched by getFunctionCode are queued under
	 * getTransCode.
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

    /**
     * Builds sendStockBalanceQuery's request with the sub-brokerage account; its reply is matched
     * after basicInfomationRequest's.
     */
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

    /**
     * Builds sendSubscribeInquire's request, sent under getTxCode and answered under
     * getFunctionCode.
     */
    private telbeVik.format.SubScribeInquire.SubScribeInquireRequest subscribeInquireHandler = null;

    private telbeVik.format.SubScribeOrder.SubScribeOrderFormatBase mSubScribeOrderFormatBase = null;

    // SB

    private telbeVik.order.garvario.OrderRequestHandler quoteHandler = null;

    /**
     * Parses unsolicited sub-brokerage order reports; isKnownFcode decides which codes it takes.
     */
    private telbeVik.format.PushSBOrder.PushSBOrderParserBase pushBatchOrderHandler = null;

    /**
     * Builds sendOrderReportQuery's request (getFcode) and parses replies matched by
     * getFcodeString.
     */
    private telbeVik.format.SBOrder.SBOrderTask batchOrderHandler = null;

    /**
     * Sub-brokerage history order handler for sendHistoryOrderReply, sent and matched by service
     * code.
     */
    private telbeVik.format.SBHOrder.HistoryOrderRequestBase batchOrderHistoryHandler = null;

    /**
     * Sub-brokerage transaction report handler for sendSBTransaction.
     */
    private telbeVik.format.SBTransaction.TradeQueryTransactionBase batchTransactionHandler = null;

    /**
     * Sub-brokerage history transaction handler: sendHistoryTransactionReply builds with buildBody
     * and sends under getCode.
     */
    private telbeVik.format.SBHTransaction.TransactionRequestBase batchTransactionHistoryHandler = null;

    /**
     * Sub-brokerage bill handler for sendEntrustBillQuery, sent under getServiceType.
     */
    private telbeVik.format.SBBillTable.BillTableRequest bankBillRequest = null;

    /**
     * Builds sendSBUnrealized's request. Its replies are queued with createErrorHandler's result
     * as payload.
     */
    private telbeVik.order.variantK.OrderHandlerK batchUnrealizedDetailHandler = null;

    /**
     * Builds sendSBUnrealizedSummary's request, sent under getSubCode.
     */
    private telbeVik.order.variantK.OrderHandlerE batchUnrealizedTotalHandler = null;

    /**
     * Sub-brokerage realized profit handler. sendRealizedQuery builds with it, and replies matched
     * by getApiName are queued through createResult.
     */
    private telbeVik.format.SBRealized.SolmeFenService batchRealizedHandler = null;

    /**
     * Sub-brokerage balance handler for sendEntrustBankBalanceQuery.
     */
    private telbeVik.format.SBBankBalance.BankBalanceTransactionBase bankBalanceRequest = null;

    /**
     * Sub-brokerage delivery handler for sendEntrustDeliveryQuery.
     */
    private telbeVik.format.SBDelivery.DeliveryRequestBase batchDeliveryHandler = null;

    /**
     * Builds sendProfileQuery's request under getCategory. Replies matched by getName are queued
     * with parseError's result.
     */
    private telbeVik.request.typeh.TypeHOrderRequestBase batchPersonalDataHandler = null;

    /**
     * Builds sendSBTrade's request and parses replies matched by getFunctionCodeText.
     */
    private telbeVik.format.SBTrade.SBTradeTransaction batchTradeDetailHandler = null;

    private telbeVik.request.typef.TypeFOrderRequestBase fQuery = null;

    private telbeVik.service.profitLoss.ProfitLossRequestBase profitLossHandler = null;

    private telbeVik.service.futuresInfo.FuturesInfoRequestBase futuresInfoHandler = null;

    private telbeVik.service.futuresGeneral.FuturesGeneralRequestBase futuresGeneralHandler = null;
    /**
     * Sub-brokerage history deposit and withdrawal handler for sendWithdrawalHistoryQuery.
     */
    private telbeVik.format.CysaLia.WithdrawalTransaction batchWithdrawalHistoryHandler = null;
    /**
     * Same-day sub-brokerage deposit and withdrawal handler for sendSBWithdrawal.
     */
    private telbeVik.format.SBWithdrawal.WithdrawalProtocol batchWithdrawalDailyHandler = null;

    /**
     * Sub-brokerage deposit and withdrawal application handler. sendSBWithdrawalApply passes it
     * the certificate.
     */
    private telbeVik.format.SBWithdrawalApply.WithdrawalApplyFormatBase sbWithdrawalApply = null;

    // Futures Trade

    private telbeVik.format.FuturesOrder.FuturesOrderFormatter futuresOrder = null;
    /**
     * Parses unsolicited futures order reports; isKnownFCode decides which codes it takes.
     */
    private telbeVik.format.PushFOrder.PushFOrderParserBase futuresPushOrderHandler = null;
    /**
     * Futures order report handler: requests go under getCodeByte, and replies are matched by
     * getCodeString.
     */
    private telbeVik.format.FOrder.OrderRequest fOrder = null;
    /**
     * Futures transaction report handler for sendFuturesTransactionReply, sent under
     * getProtocolByte.
     */
    private telbeVik.format.FTransaction.TransactionRequest fTransaction = null;
    /**
     * Futures close-position handler for sendClosePositionQuery, sent under getFunctionId.
     */
    private telbeVik.format.FClosePosition.FClosePositionRequestBase closePositionRequest = null;
    /**
     * Futures open-position handler. Its replies are split into two branches by whether a <type>
     * element is present.
     */
    private telbeVik.format.FOpenPosition.OpenPositionTransaction fOpenPosition = null;
    private telbeVik.request.AccountRequestBase aQuery = null;
    /**
     * Futures margin handler for sendFMarginQuery.
     */
    private telbeVik.format.FMargin.MarginService fMargin = null;
    /**
     * Futures deposit and withdrawal query handler; requests carry no certificate.
     */
    private telbeVik.format.FWithdrawal.WithdrawalReqBase fWithdrawal = null;
    /**
     * Futures deposit and withdrawal application handler; requests carry the certificate.
     */
    private telbeVik.format.FWithdrawalApply.WithdrawalApplyReqBase fWithdrawalApply = null;
    private telbeVik.request.typee.TypeEOrderRequestBase eQuery = null;
    /**
     * Builds sendFCommodityQuery's request. Replies matched by getFunctionCodeText are queued
     * under getServiceCode.
     */
    private telbeVik.format.FCommodity.CommodityService commodityHandler = null;
    private telbeVik.request.disconnect.DisConnectOrderRequestAlt dDetailQuery = null;
    private telbeVik.request.disconnect.DisConnectOrderRequestBase cloudPortfolioRequest = null;
    /**
     * Cloud portfolio query handler. Replies are recognised by isValidResultCode, not by one fixed
     * code.
     */
    private telbeVik.format.UserCloudPortfolio.CloudPortfolioQueryReq cloudPortfolioDetail = null;
	/**
	 * Cloud portfolio update handler, used by sendUserCloudPortfolio and matched the same way as
	 * the query handler.
	 */
	private telbeVik.format.UserCloudPortfolio.CloudPortfolioUpdateReq cloudPortfolio = null;
    /**
     * Per-app settings; the receiver reads the charset from it, and some requests read the device
     * id and MAC address from it.
     */
    protected KernelSettings clientConfig;


    /**
     * Fills every handler field by calling the subclass factories in this order. Java runs a
     * subclass's field initializers and constructor body only after this constructor returns, so
     * the factories must not depend on subclass instance fields. A factory may return null: the
     * matching check then reports NotSupport, and dispatchResponse skips that handler, except the
     * login handler, which it does not test for null.
     */
    public MOBTelbeVik(Context ctx) {
        // Assigned first so it is already available to the factories below, and later to the
        // receiver's charset choice.
        clientConfig = KernelSettings.getInstance(ctx);
        loginHandler = getLoginService();
        fundService = getFundQueryService();
        passwordConfirmHandler = createUnrealizedService();
        passwordChangeHandler = createTransactionService();
        passwordCenterQuery = getPasswordOpService();
        passwordCenter = getPasswordService();
        passwordCenterExtraHandler = getPasswordCenterService();
        certHandler = getPasswordCheckService();
        accountApplyHandler = createPortfolioService();
        certHandler2 = createCertService(ctx);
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
        basicInfomationRequest = createStockBalanceRequest();
        deliveryHandler = getDeliveryHandler();
        maintenanceRatioHandler = getMaintenanceRatioService();
        alertStockHandler = getAlertStockFactory();
        accountBalanceHandler = getAccountBalanceFactory();
        subscribeListHandler = getSubScribeListFactory();
        subscribeInquireHandler = getSubScribeInquireFactory();
        subscribeOrderHandler = getSubScribeOrderFactory();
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
            return E_SendRequest.NotSupport;
        }
        // 尚未準備好
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        // 資料有誤
        if (args == null) {
            return E_SendRequest.Error;
        }
        // 沒有選擇帳號
        if (getSubBrokerageAccount() == null) {
            // This check uses getCurrentAccount, the selected futures account.
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    // Handler factories the constructor calls.
    protected abstract telbeVik.format.UserLogin.LoginFormat getLoginService();

    protected abstract telbeVik.base.BaseItem getFundQueryService();

    protected abstract telbeVik.base.Note getFundService();

    protected abstract telbeVik.format.UserSubscribe.SubscribeFormatBase getSubscribeService();

    protected abstract telbeVik.format.SystemMessage.SystemMessageFormatBase getSystemMessageFactory();

    protected abstract telbeVik.format.SystemPushMessage.SystemPushMessageBase getSystemPushFactory();

    protected abstract telbeVik.order.variantN.OrderHandlerN getStockProfitHandler();

    protected abstract telbeVik.order.variantL.OrderHandlerL getTransactionDayHandler();

    protected abstract telbeVik.format.PushSOrder.PushSOrderBase getPushSOrderFactory();

    protected abstract telbeVik.format.SUnrealized.SUnrealizedShortRequest getUnrealizedService();

    protected abstract telbeVik.format.SUnrealized.SUnrealizedByteRequest getUnrealizedDetail();

    protected abstract telbeVik.format.SCustomCostModify.CostModifyRequest getCostModifyHandler();

    protected abstract telbeVik.format.SCustomCost.CustomCostRequest getCostHandler();

    protected abstract telbeVik.order.variantM.OrderHandlerM getInventoryHandler();

    protected abstract telbeVik.format.SAlertStock.AlertStockTransaction getAlertStockFactory();

    protected abstract telbeVik.format.SAccountBalance.AccountBalanceTransaction getAccountBalanceFactory();

    protected abstract telbeVik.format.SubScribeList.SubScribeListFormat getSubScribeListFactory();

    protected abstract telbeVik.format.SubScribeInquire.SubScribeInquireRequest getSubScribeInquireFactory();

    protected abstract telbeVik.format.SubScribeOrder.SubScribeOrderFormatBase getSubScribeOrderFactory();

    protected abstract telbeVik.order.garvario.OrderRequestHandler getCancelService();

    protected abstract telbeVik.format.PushSBOrder.PushSBOrderParserBase getPushSBOrderFactory();

    protected abstract telbeVik.format.SBTransaction.TradeQueryTransactionBase getTransactionService();

    protected abstract telbeVik.order.variantK.OrderHandlerE getBookingQueryService();

    protected abstract telbeVik.format.SBTrade.SBTradeTransaction getTradeService();

    protected abstract telbeVik.format.SBWithdrawal.WithdrawalProtocol getWithdrawalService();

    protected abstract telbeVik.format.SBWithdrawalApply.WithdrawalApplyFormatBase getWithdrawalApplyService();

    protected abstract telbeVik.format.PushFOrder.PushFOrderParserBase getPushFOrderFactory();

    protected abstract telbeVik.format.FOrder.OrderRequest getFutureOrderHandler();

    protected abstract telbeVik.format.FMargin.MarginService getMarginHandler();

    protected abstract telbeVik.format.FCommodity.CommodityService getCommodityHandler();

    protected abstract telbeVik.request.disconnect.DisConnectOrderRequestAlt getFutureDetailInfo();

    protected abstract telbeVik.request.disconnect.DisConnectOrderRequestBase getFutureDetailHandler();

    protected abstract telbeVik.order.garvario.OrderRequestHandler getStkOrderFactory();

    protected abstract telbeVik.format.FuturesOrder.FuturesOrderFormatter getFuturesOrderService();

    protected abstract telbeVik.format.SMaintenanceRatio.SMaintenanceRatioRequestBase getMaintenanceRatioService();

    protected abstract telbeVik.format.StkTrs.StkTrsFormatBase getStkTrsService();

    protected abstract telbeVik.format.SBankBalance.BankBalanceFormatBase getBankBalanceService();

    protected abstract telbeVik.format.SBillTable.SBillTableRequestBase getBillTableService();

    protected abstract telbeVik.format.SDelivery.DeliveryRequest getDeliveryHandler();

    protected abstract telbeVik.request.typeh.TypeHOrderRequestBase getPersonalInfoService();

    protected abstract telbeVik.format.SBRealized.SolmeFenService getRealizedService();

    protected abstract telbeVik.format.UserPasswordCenter.UserInfoQueryBase getPasswordService();

    protected abstract telbeVik.format.UserPasswordCenter.PasswordRemakeStep2RequestBase getPasswordCenterService();

    protected abstract telbeVik.format.UserPasswordCenter.PasswordRemakeStep3RequestBase getPasswordCheckService();

    protected abstract telbeVik.format.UserPasswordCenter.UnlockRequestBase getPasswordOpService();

    protected abstract telbeVik.format.UserPushService.ConditionPushServiceBase getPushService();

    protected abstract telbeVik.order.variantK.OrderHandlerK getBookingService();

    protected abstract telbeVik.format.UserPushService.SwitchPushServiceBase createPushService(android.content.Context context);

    protected abstract telbeVik.format.FClosePosition.FClosePositionRequestBase getFutureCloseHandler();

    protected abstract telbeVik.d.limitquery.LimitRequestBase getBasicInfoFactory();

    protected abstract telbeVik.format.FOpenPosition.OpenPositionTransaction getOpenPositionHandler();

    // Host, port and system texts buildLabel chooses from; the subclass reads the app's KernelSettings first.
    protected abstract String getVersion();

    protected abstract String getAppName();

    protected abstract String getServerName();

    protected abstract String getAccountKey();

    protected abstract String getUserName();

    protected abstract int getMaxRequestSize();

    protected abstract int getRequestVersion();

    protected abstract int getSessionTimeout();

    protected abstract int getRetryCount();

    /**
     * 依參數組合主機設定資訊
     */
    private final CodeMessage buildLabel(boolean stock, boolean back, boolean option) {
        // Picks one of eight source, code and message combinations from three flags. stock chooses
        // the getVersion/getAppName/getDeviceId/getServerName group over the
        // getBrokerId/getAccountKey/getBranchId/getUserName group, back takes the second pair of
        // the chosen group, and option takes the second code getter.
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
            // Example: stock=true, back=false, option=true gives source getVersion(), message
            // getAppName() and code getRequestVersion().
            code = !option ? getMaxRequestSize() : getRequestVersion();
        } else {
            if (!back) {
                subject = getBrokerId();
                message = getAccountKey();
            } else {
                subject = getBranchId();
                message = getUserName();
            }
            // With stock false the code is getSessionTimeout, or getRetryCount when option is set.
            // For example (false, true, false) gives getBranchId, getUserName and
            // getSessionTimeout.
            code = !option ? getSessionTimeout() : getRetryCount();
        }
        return new CodeMessage(subject, code, message);
    }

    /**
     * Supplies the server text that most senders copy into their sip, ip or similar field. Before
     * connectMobServer has assigned a gateway it is an empty string. After reset it still asks the
     * logged-out gateway, because reset keeps the object.
     */
    private String getGatewayText() {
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
            // Check for sendBrokerDataQuery. The order is fixed, so a null handler reports
            // NotSupport even while offline. The account tested is the selected sub-brokerage
            // (bank) account, because that is what the sender builds with.
            return E_SendRequest.NotSupport;
        }
        // 尚未準備好
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        // 資料有誤
        if (args == null) {
            return E_SendRequest.Error;
        }
        // 沒有選擇帳號
        if (getSubBrokerageAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    /**
     * 解析二進位元資訊
     *
     * @param dat 二進位元資料
     * @param charsetName 編碼
     */
    private String decodeBytes(byte[] dat, String charsetName) {
        // Strict decode: malformed bytes make the decoder throw instead of inserting replacement
        // characters. The failure becomes an empty string, which the receiver thread reads as a
        // signal to try another charset.
        String txt;
        try {
            CharsetDecoder decoder = Charset.forName(charsetName).newDecoder();
            decoder.onMalformedInput(CodingErrorAction.REPORT);
            txt = decoder.decode(ByteBuffer.wrap(dat)).toString();
        } catch (CharacterCodingException e) {
            Logger.exception("RDLOG", e);
            // The exception is logged and swallowed, so callers only see the empty result.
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
        // With no gateway yet this returns -25 without sending. Callers only compare the result
        // with zero, so this becomes Error like any other failure.
        if (connection == null) {
            return -25;
        }
        // getBytes() encodes with the platform default charset, and the length passed is the
        // encoded byte count. A null dat throws here.
        byte[] bytes = dat.getBytes();
        return connection.sendByFunctionCode(bytes, bytes.length, fun);
    }

    /**
     * 取消訂閱
     */
    private void registerAccounts() {
        // Undoes syncAccounts on the same channels: 0 and 1 for each stock account, 2 for each
        // futures account, 3 for each bank account. This lets isAccountReady subscribe afresh
        // after resuming. It returns at once when no login result exists.
        if (accountManager == null) {
            return;
        }
        // 股票
        for (AccountData account : getAccountList2()) {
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
        // Logs the id mismatch that made dispatchResponse drop a reply. A null or empty reply id
        // is replaced by fixed text so the third log line still shows something.
        if (idNo == null || idNo.isEmpty()) {
            idNo = "\u56de\u7a7a\u8eab\u5206\u8b49";
        }
        Logger.error("RDLOG", "Response Idno \u932f\u8aa4");
        Logger.error("RDLOG", "\u767b\u5165\u4f7f\u7528\u8005\u8eab\u5206\u8b49" + accountCode);
        Logger.error("RDLOG", "\u56de\u8986\u4f7f\u7528\u8005\u8eab\u5206\u8b49" + idNo);
    }

    /**
     * Called after a login reply is accepted and again by isAccountReady after a resume.
     * accountManager and connection must both be set. A failed login only clears accountReady and
     * leaves any existing subscriptions in place.
     */
    private void syncAccounts() {
        // 登入失敗
        if (!accountManager.isSuccess()) {
            accountReady = false;
        } else {
            accountReady = true;
            // The customer id is uploaded before any subscription, and only on success.
            connection.uploadCustomerInfo(accountManager.getIdno());
            // 股票
            for (AccountData account : getAccountList2()) {
                // Each stock account takes two channels, 0 and 1. registerAccounts must use the
                // same numbers to remove them.
                connection.subscribe(0, account.uiGetCompany(), account.uiGetActno());
                connection.subscribe(1, account.uiGetCompany(), account.uiGetActno());
            }
            // 期貨
            for (AccountData account : getAccountList()) {
                // Futures accounts use channel 2 and bank accounts channel 3. The three lists are
                // walked separately, so an account in two lists is subscribed once per list.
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
        // Check for sendFuturesWithdrawalApplyQuery. That sender builds with the selected futures
        // account, so getCurrentAccount is the account tested.
        if (fWithdrawalApply == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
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
     * 股票即時成交查詢檢查方法
     */
    public final E_SendRequest checkSTransaction(telbeVik.format.STransaction.RequestParams args) {
        // Check for sendStockTransactionReply, which builds with the selected stock account.
        if (sTransaction == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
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
        // Flow shared by most senders: run the check and return its status unchanged on failure,
        // take the account the check tested, fill the caller's params, build the text with the
        // handler and send it under the handler's code.
        E_SendRequest result = checkCommodity(args);
        if (E_SendRequest.OK != result) {
            Logger.error("RDLOG", "Send Request Error :" + result.toString());
            return result;
        }
        AccountData account = getCurrentAccount();
        Logger.info("RDLOG", "\u671f\u6b0a\u76e4\u5225\u67e5\u8a62 request");
        // The caller's params object is changed in place. The id is written only after the check
        // passes, so a rejected request leaves it untouched.
        args.idno = accountCode;
        String dat = commodityHandler.buildRequest(account, args);
        if (sendString(dat, commodityHandler.getFunctionCode()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    public final E_SendRequest sendSCustomCostQuery(telbeVik.format.SCustomCost.CustomCostInput args) {
        // checkCustomCostRequest requires the selected stock account; the builder gets that
        // account plus the server text and login id written into args.
        E_SendRequest result = checkCustomCostRequest(args);
        if (E_SendRequest.OK != result) {
            Logger.error("RDLOG", "Send Request Error :" + result.toString());
            return result;
        }
        AccountData account = getAccountData();
        Logger.info("RDLOG", "\u81ea\u8a02\u6210\u672c\u67e5\u8a62 request");
        args.sip = getGatewayText();
        args.idNo = accountCode;
        String dat = customCostHandler.buildRequestXml(account, args);
        if (sendString(dat, customCostHandler.getServiceType()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    /**
     * Check for sendFuturesWithdrawalQuery, with the futures account.
     */
    public final E_SendRequest checkFWithdrawal(telbeVik.format.FWithdrawal.WithdrawalParams args) {
        if (fWithdrawal == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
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
     * Check for sendUnrealizedPnlQuery, with the stock account.
     */
    public final E_SendRequest checkSUnrealized(telbeVik.format.SUnrealized.SUnrealizedRequestParams args) {
        if (sUnrealizedHandler == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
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
        // Futures margin query. checkMargin tests fMargin and the futures account, and the server
        // text goes into args.tag.
        E_SendRequest result = checkMargin(args);
        if (E_SendRequest.OK != result) {
            Logger.error("RDLOG", "Send Request Error :" + result.toString());
            return result;
        }
        AccountData account = getCurrentAccount();
        Logger.info("RDLOG", "\u671f\u6b0a\u6b0a\u76ca\u6578\u67e5\u8a62 request");
        args.tag = getGatewayText();
        args.idno = accountCode;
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
    public final E_SendRequest sendDayTradeDetailQuery(telbeVik.order.variantM.RequestParamsM args) {
        // checkDayTradeDetail tests entrustService and the stock account. The server text is
        // written into args.name and the login id into args.value.
        E_SendRequest result = checkDayTradeDetail(args);
        if (E_SendRequest.OK != result) {
            Logger.error("RDLOG", "Send Request Error :" + result.toString());
            return result;
        }
        AccountData account = getAccountData();
        Logger.info("RDLOG", "\u7576\u6c96\u660e\u7d30\u67e5\u8a62 request");
        args.name = getGatewayText();
        args.value = accountCode;
        String dat = entrustService.buildRequest(account, args);
        if (sendString(dat, entrustService.getSubCode()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    /**
     * 期貨委託檢查方法
     */
    public final E_SendRequest checkFuturesOrder(telbeVik.format.FuturesOrder.FuturesOrderBase args) {
        // Used by sendFuturesPriceChange. checkFuturesOrderCopy, checkFuturesOrderRequest and
        // checkFuturesOrder2 below apply the same four tests for the delete, order and new-order
        // paths.
        if (futuresOrder == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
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
        // Check for sendUnrealizedQuery, with the stock account.
        if (sUnrealizedDetail == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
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
        params.code = getGatewayText();
        params.message = accountCode;
        cloudPortfolioRequest.buildRequest(account, params);
        cloudPortfolioRequest.getCode();
        throw null;
    }

    /**
     * 發送交割金額查詢請求
     *
     * @param params 查詢要帶入的參數
     * @return 發送請求成功與否
     */
    public final E_SendRequest sendSDeliveryQuery(telbeVik.format.SDelivery.DeliveryBaseInput params) {
        // checkDelivery reports a missing stock account as NoAccount. The request is sent under
        // the handler's getServiceCode.
        E_SendRequest result = checkDelivery(params);
        if (E_SendRequest.OK != result) {
            Logger.error("RDLOG", "Send Request Error :" + result.toString());
            return result;
        }
        AccountData account = getAccountData();
        Logger.info("RDLOG", "\u6bcf\u65e5\u4ea4\u5272\u91d1\u984d request");
        params.sip = getGatewayText();
        params.idNo = accountCode;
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
        // Check for sendFuturesOrderDelete.
        if (futuresOrder == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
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
        // Reads the futures selection from the latest login result. Futures checks treat null as
        // no selection.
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
        params.code = getGatewayText();
        params.message = accountCode;
        dDetailQuery.buildRequest(account, params);
        dDetailQuery.getCode();
        throw null;
    }

    /**
     * 發送股票基本資料查詢請求
     *
     * @param params 查詢要帶入的參數
     * @return 發送請求成功與否
     */
    public final E_SendRequest sendStockBasicInfoQuery(telbeVik.format.StockBasicInfomation.BasicInfoParams params) {
        // checkBasicInfo delegates to checkBasicInfoRequest, which tests basicInfoHandler and the
        // stock account.
        E_SendRequest result = checkBasicInfo(params);
        if (E_SendRequest.OK != result) {
            Logger.error("RDLOG", "Send Request Error :" + result.toString());
            return result;
        }
        AccountData account = getAccountData();
        params.serverInfo = getGatewayText();
        params.accountCode = accountCode;
        String dat = basicInfoHandler.buildRequest(account, params);
        // sendString takes a short, so the code is narrowed. A value above 32767, such as 40000,
        // would go out as -25536.
        if (sendString(dat, (short)basicInfoHandler.getFunctionCode()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    /**
     * 期貨委託檢查方法
     */
    public final E_SendRequest checkFuturesOrderRequest(telbeVik.format.FuturesOrder.FuturesOrderBase args) {
        // Check for sendFuturesOrder.
        if (futuresOrder == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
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
    public final E_SendRequest checkStkTrs(telbeVik.format.StkTrs.StkTrsRequestParams args) {
        // Check for sendProductCodeConvert. It has no account step, so that sender can pass a null
        // stock account to its builder.
        if (commodityCodeHandler == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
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
        // Futures accounts of the latest login. isAccountReady and the subscription code walk this
        // list.
        return accountManager.getFuturesAccounts();
    }

    /**
     * 股票成交格式
     */
    protected abstract telbeVik.format.STransaction.TransactionRequest createSTransaction();

    /**
     * 發送期權部位損益(明細)查詢請求
     *
     * @param params 查詢要帶入的參數
     * @return 發送請求成功與否
     */
    public final E_SendRequest sendFOpenPositionQuery(telbeVik.format.FOpenPosition.OpenPositionRequestParams params) {
        // checkOpenPosition tests fOpenPosition and the futures account. The server text is
        // written into params.extraInfo.
        E_SendRequest result = checkOpenPosition(params);
        if (E_SendRequest.OK != result) {
            Logger.error("RDLOG", "Send Request Error :" + result.toString());
            return result;
        }
        AccountData account = getCurrentAccount();
        Logger.info("RDLOG", "\u671f\u6b0a\u90e8\u4f4d\u640d\u76ca(\u660e\u7d30) request");
        params.extraInfo = getGatewayText();
        params.idNo = accountCode;
        String dat = fOpenPosition.buildRequest(account, params);
        if (sendString(dat, fOpenPosition.getFunctionCode()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }
    private telbeVik.order.variantW.OrderHandlerW orderHandlerW = null;
    private telbeVik.order.variantW.RequestBaseW requestBaseW = null;
    private telbeVik.order.variantV.OrderHandlerV orderHandlerV = null;
    private telbeVik.order.variantR.OrderHandlerR orderHandlerR = null;
    private telbeVik.order.variantQ.OrderHandlerQ marginHandler = null;
    private telbeVik.format.PushSOrder.PushSOrderBase pushStockOrderHandler = null;
    private telbeVik.format.SUnrealized.SUnrealizedShortRequest unrealizedHandler = null;
    private telbeVik.format.SubScribeOrder.SubScribeOrderFormatBase subscribeOrderHandler = null;
    private telbeVik.order.variantP.OrderHandlerP entrustRequest = null;
    private telbeVik.request.typei.TypeIOrderRequestBase iQuery = null;
    private telbeVik.request.typeg.TypeGOrderRequestBase entrustQueryService = null;
    private telbeVik.format.FClosePosition.FClosePositionRequestBase closePositionHandler = null;
    private telbeVik.format.FOpenPosition.OpenPositionTransaction openPositionHandler = null;
    private telbeVik.order.variantD.ServiceHandlerD serviceHandlerD = null;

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
     * Check for sendFuturesReduce, with the same tests as the other futures order checks.
     */
    public final E_SendRequest checkFuturesOrder2(telbeVik.format.FuturesOrder.FuturesOrderBase requestParams) {
        if (futuresOrder == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isReady()) {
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

    public final E_SendRequest checkMarginQuery(telbeVik.order.variantQ.OrderRequestBase requestContext) {
        if (marginHandler == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isReady()) {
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

    protected abstract telbeVik.d.disconnect.DisconnectRequestBase createUnrealizedService();

    public final E_SendRequest sendFuturesEntrustReply(telbeVik.format.FOrder.QueryCondition requestParams) {
        
        // Futures order report query. It uses the futures account and writes only the login id
        // into the params; no server text is set.
        E_SendRequest statusCode = checkOrder(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getCurrentAccount();
        
        Logger.info("RDLOG", "\u671f\u6b0a\u59d4\u8a17\u56de\u5831 request");
        
        requestParams.idNo = accountCode;
        
        String requestString = fOrder.buildRequest(accountData, requestParams);
        
        // Only a zero result from sendString counts as sent; any other value becomes Error.
        if (sendString(requestString, fOrder.getCodeByte()) != 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    public final E_SendRequest sendInventoryQuery(telbeVik.format.SInventory.InventoryRequest requestParams) {
        
        E_SendRequest statusCode = validateInventoryRequest(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        // params must be an InventoryRequestData, because the server text is written through a
        // cast. Any other InventoryRequest subtype makes the cast throw ClassCastException after
        // the check has passed.
        AccountData accountData = getAccountData();
        
        ((telbeVik.format.SInventory.InventoryRequestData) requestParams).sip = getGatewayText();
        requestParams.idno = accountCode;

        String requestString = inventoryHandler.buildRequest(accountData, requestParams);
        
        if (sendString(requestString,inventoryHandler.getSubcode())!= 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    /**
     * Unlike most checks, readiness is tested before the handler, so an unconnected kernel reports
     * NotReady even when no login handler exists. No account is needed, since the login reply is
     * what supplies accounts.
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
     * Connects the trading gateway at the host and port buildLabel picks for the three flags (the
     * app's KernelSettings connect IP/port override the built-in ones) and starts the receiver.
     * Error when the gateway cannot be reached or refuses the link login.
     */
    public final E_SendRequest connectMobServer(boolean useTestSite, boolean useBackupSite, boolean useBackupPort) {
        // The flags pick host, port and text as in buildLabel. For example (false, true, false)
        // connects to getBranchId on port getSessionTimeout.
        CodeMessage target = buildLabel(useTestSite, useBackupSite, useBackupPort);
        // reset logs out any earlier gateway and interrupts its receiver before a new gateway
        // replaces it.
        reset();
        connection = new TradeGateway();
        // Every new gateway gets the same listener object, so the app's reset callback carries
        // over across reconnects.
        connection.setResetListener(gatewayListener);
        // The app key names this app instance in the gateway's reply subjects; it must be 12 characters.
        String appKey = String.format("%012X", new java.security.SecureRandom().nextLong() & 0xFFFFFFFFFFFFL);
        // appKey keeps the low 48 bits of a random long, at most 12 hex digits, and %012X pads
        // with zeros: 0xABC becomes 000000000ABC. connect then gets host, port, sessionId and that
        // key.
        int ret = connection.connect(target.source, target.code, sessionId, appKey, true, true, true, true, false);
        // On failure connected stays false from reset and no receiver starts, but connection keeps
        // the new gateway.
        if (ret != 0) {
            Logger.error("RDLOG", "connectMobServer " + target.getLabel() + " ret=" + ret);
            return E_SendRequest.Error;
        }
        // connected is raised only here, so checks based on isInitialized pass only after a
        // successful connect.
        connected = true;
        // Started last, so connection is already assigned when the receiver loop first tests it.
        pollThread = new MOBReceiverThread();
        pollThread.start();
        return E_SendRequest.Send;
    }

    public final E_SendRequest sendUserLogin(telbeVik.format.UserLogin.LoginRequestBase requestParams) {
        // accountCode changes before the send, so it holds the new id even when sending fails or
        // no reply comes.
        E_SendRequest status = checkLogin(requestParams);
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }
        // The reply's idno is checked against accountCode in dispatchResponse.
        this.accountCode = requestParams.idno;
        Logger.info("RDLOG", "登入 request");
        return sendString(loginHandler.buildRequest(requestParams), loginHandler.getTypeCode()) != 0 ? E_SendRequest.Error : E_SendRequest.Send;
    }

    /** New stock order from the order form (buildFOrder). */
    public final E_SendRequest sendOrderSubmit(telbeVik.order.garvario.OrderRequestBase params) {
        return sendStockOrderKind('F', params);
    }

    /** Price change of a stock order (buildPOrder). */
    public final E_SendRequest sendStockPriceChange(telbeVik.order.garvario.OrderRequestBase params) {
        return sendStockOrderKind('P', params);
    }

    /** Quantity reduction of a stock order (buildCOrder). */
    public final E_SendRequest sendStockAmountChange(telbeVik.order.garvario.OrderRequestBase params) {
        return sendStockOrderKind('C', params);
    }

    /** Deletion of a stock order (buildDOrder). */
    public final E_SendRequest sendStockDelete(telbeVik.order.garvario.OrderRequestBase params) {
        return sendStockOrderKind('D', params);
    }

    /**
     * Shared path of the four stock order methods. The checks are written inline in the usual
     * order with the stock account, then the kind letter picks the builder. Each order carries
     * getCertificate's result, which is null when no certificate handler exists.
     */
    private E_SendRequest sendStockOrderKind(char kind, telbeVik.order.garvario.OrderRequestBase params) {
        if (marginQueryService == null) return E_SendRequest.NotSupport;
        if (!isReady()) return E_SendRequest.NotReady;
        if (params == null) return E_SendRequest.Error;
        AccountData account = getAccountData();
        if (account == null) return E_SendRequest.NoAccount;
        Logger.info("RDLOG", "證券委託 request " + kind);
        String request;
        // Any letter other than F, P or C falls through to the delete builder, so a new caller
        // must pass one of the four letters used above.
        if (kind == 'F') request = marginQueryService.buildFOrder(account, getCertificate(), params);
        else if (kind == 'P') request = marginQueryService.buildPOrder(account, getCertificate(), params);
        else if (kind == 'C') request = marginQueryService.buildCOrder(account, getCertificate(), params);
        else request = marginQueryService.buildDOrder(account, getCertificate(), params);
        // All four kinds are sent under the same getCategory code.
        return sendString(request, marginQueryService.getCategory()) != 0 ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final E_SendRequest validateMarginQuery(telbeVik.order.variantQ.OrderRequestBase requestContext) {
        if (marginHandler == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isReady()) {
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

    protected abstract telbeVik.format.SUnrealized.SUnrealizedByteRequest createUnrealizedDetailService();

    public final E_SendRequest sendFuturesPersonalInfo(telbeVik.request.typee.TypeEParams requestParams) {
        
        // checkFutureOption tests eQuery and the futures account. The server text goes into code
        // and the login id into message.
        E_SendRequest statusCode = checkFutureOption(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getCurrentAccount();
        
        Logger.info("RDLOG", "\u671f\u6b0a\u500b\u4eba\u8cc7\u6599 request");
        
        requestParams.code = getGatewayText();
        requestParams.message = accountCode;
        
        String requestString = eQuery.buildRequest(accountData, requestParams);
        
        if (sendString(requestString, eQuery.getCategory())
                != 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    public final E_SendRequest sendMaintenanceRatioQuery(telbeVik.format.SMaintenanceRatio.RequestParams requestParams) {
        
        // Uses checkMaintenance, which reports a missing stock account as NoAccount, and sends
        // under getRequestType.
        E_SendRequest statusCode = checkMaintenance(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getAccountData();
        
        Logger.info("RDLOG", "\u7dad\u6301\u7387\u67e5\u8a62 request");
        
        requestParams.ip = getGatewayText();
        requestParams.idNo = accountCode;

        String requestString = maintenanceRatioHandler.buildRequest(accountData, requestParams);
        
        if (sendString(requestString, maintenanceRatioHandler.getRequestType())!= 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    /**
     * Only initialization is tested; isReady and the accounts are not consulted.
     */
    public final E_SendRequest checkConnected() {
        if (!isInitialized()) {
            return E_SendRequest.NotReady;
        }
            
        return E_SendRequest.OK;
    }

    public final E_SendRequest checkMarginQueryRequest(telbeVik.order.variantQ.OrderRequestBase requestContext) {
        if (marginHandler == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isReady()) {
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
        aQuery.getCode();
        throw null;
    }

    public final E_SendRequest sendStockEntrustReply(telbeVik.format.SOrder.QueryCondition requestParams) {
        
        // Stock order report query. The request goes out under getDefaultCode, while
        // dispatchResponse matches the reply by orderHandler.getFunctionCode.
        E_SendRequest statusCode = checkOrderRecord(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getAccountData();
        
        Logger.info("RDLOG", "\u8b49\u5238\u59d4\u8a17\u56de\u5831 request");
        
        requestParams.ip = getGatewayText();
        requestParams.idNo = accountCode;
        
        String requestString = orderHandler.buildRequest(accountData, requestParams);
        
        if (sendString(requestString, orderHandler.getDefaultCode()) != 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    /**
     * Password-center checks need only an initialized kernel, not isReady and not an account, so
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

    public final E_SendRequest validateMarginQueryRequest(telbeVik.order.variantQ.OrderRequestBase requestContext) {
        if (marginHandler == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isReady()) {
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
     * Returns the label connectMobServer would log for the same three flags. For example (true,
     * false, false) gives getVersion() joined with getMaxRequestSize().
     */
    public final String buildRequestString(boolean priceRealtime
            ,boolean isLogin
            ,boolean ignoreStatus) {
        return buildLabel(priceRealtime, isLogin, ignoreStatus).getLabel();
    }

    public final E_SendRequest sendFuturesTransactionReply(telbeVik.format.FTransaction.RequestParams requestParams) {
        
        // checkTransactionReady tests fTransaction and the futures account. Only the login id is
        // written into the params; no server text is set.
        E_SendRequest statusCode = checkTransactionReady(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getCurrentAccount();
        
        Logger.info("RDLOG", "\u671f\u6b0a\u6210\u4ea4\u56de\u5831 request");
        
        requestParams.idNo = accountCode;
        
        String requestString = fTransaction.buildRequest(accountData, requestParams);
        
        if (sendString(requestString , fTransaction.getProtocolByte())
                != 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    public final E_SendRequest sendRealizedPnlQuery(telbeVik.format.SRealized.SolmeFenParams requestParams) {
        
        // checkRealized requires the stock account. The realized profit request is sent under
        // getFlag.
        E_SendRequest statusCode = checkRealized(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getAccountData();
        
        Logger.info("RDLOG", "\u5df2\u5be6\u73fe\u640d\u76ca\u67e5\u8a62 request");
        
        requestParams.ip = getGatewayText();
        requestParams.idNo = accountCode;
        
        String requestString = realizedHandler.buildRequest(accountData, requestParams);
        
        if (sendString(requestString, realizedHandler.getFlag()) != 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    /**
     * Check for sendPasswordRemake2. Like the other password-center checks it needs only a
     * handler, a connected kernel and arguments, so it can run before login.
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
     * Check for sendSubscribeInquire. A missing stock account is reported as Error here, not
     * NoAccount, so the caller sees the same status as for null arguments.
     */
    public final E_SendRequest checkSubscribeInquire(telbeVik.format.SubScribeInquire.InquireInfo requestParams) {
        if (subscribeInquireHandler == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isReady()) {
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

    public final E_SendRequest sendFuturesWithdrawalApplyQuery(telbeVik.format.FWithdrawalApply.WithdrawalApplyParams requestParams) {
        
        // The application carries the certificate from getCertificate, unlike the plain query in
        // sendFuturesWithdrawalQuery, and it is sent under getMessageType.
        E_SendRequest statusCode = checkFWithdrawalApply(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getCurrentAccount();
        
        Logger.info("RDLOG", "\u671f\u6b0a\u51fa\u5165\u91d1\u67e5\u7533\u8acb request");
        
        requestParams.sourceIp = getGatewayText();
        requestParams.idNo = accountCode;
        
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
        
        telbeVik.marker.Config requestParams = new telbeVik.marker.Config();
        
        getGatewayText();
        
        baseHandler.buildRequest(accountData, requestParams);
        baseHandler.getCode();
        throw null;
    }

    /**
     * Check for sendPasswordRemake3, with the same connected-only rule as the other reset steps.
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
     * Check for sendSubscribeOrderRequest. As in checkSubscribeInquire, a missing stock account
     * returns Error.
     */
    public final E_SendRequest checkSubscribeOrder(telbeVik.format.SubScribeOrder.SubScribeOrderInfo requestParams) {
        if (subscribeOrderHandler == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isReady()) {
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

    public final E_SendRequest sendFuturesWithdrawalQuery(telbeVik.format.FWithdrawal.WithdrawalParams requestParams) {
        
        // Futures deposit and withdrawal query with the futures account. It carries no
        // certificate, unlike the application in sendFuturesWithdrawalApplyQuery.
        E_SendRequest statusCode = checkFWithdrawal(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getCurrentAccount();
        
        Logger.info("RDLOG", "\u671f\u6b0a\u51fa\u5165\u91d1\u67e5\u8a62 request");
        
        requestParams.sourceIp = getGatewayText();
        requestParams.idNo = accountCode;
        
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
                accountData = getSubBrokerageAccount();
            }
        }
        
        Logger.info("RDLOG", "\u4ea4\u6613\u6642\u6bb5\u548c\u65e5\u671f request");
        
        requestParams.name = getGatewayText();
        requestParams.value = clientConfig.getMacAddress2();
        
        billRequest.buildRequest(accountData, requestParams);
        billRequest.getSubCode();
        throw null;
    }

    /**
     * Check for sendPasswordUnlock. It tests passwordCenterQuery and, like the other
     * password-center checks, only isInitialized.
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
     * Check for sendAnnouncementQuery. It needs only a connected kernel and no account.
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
        
        // Price change: the server text is written into orderNo and the login id into accountNo
        // before the builder runs, and the certificate is passed along.
        E_SendRequest statusCode = checkFuturesOrder(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getCurrentAccount();
        
        Logger.info("RDLOG", "\u671f\u6b0a\u6539\u50f9 request");
        
        requestParams.orderNo = getGatewayText();
        requestParams.accountNo = accountCode;
        
        String requestString = futuresOrder.buildChangeOrder(accountData, getCertificate(), requestParams);
        
        // Price change and delete both send with the session type as the code. New orders use
        // getPriority instead, so the three futures order actions do not share one code.
        if (sendString(requestString, futuresOrder.getSessionType()) != 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    public final E_SendRequest sendStockTransactionReply(telbeVik.format.STransaction.RequestParams requestParams) {
        
        // checkSTransaction requires the stock account. This sender logs nothing on success and
        // sends under getRequestType.
        E_SendRequest statusCode = checkSTransaction(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getAccountData();
        
        requestParams.sourceIp = getGatewayText();
        requestParams.idNo = accountCode;
        
        String requestString = sTransaction.buildRequestXml(accountData, requestParams);
        
        if (sendString(requestString, sTransaction.getRequestType())!= 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    /**
     * Check for sendAccountBalanceQuery. A missing stock account returns Error, not NoAccount.
     */
    public final E_SendRequest checkAccountBalance(telbeVik.format.SAccountBalance.AccountBalanceInput requestParams) {
        if (accountBalanceHandler == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isReady()) {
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

    /**
     * Id of the latest login result. The account-fallback code compares each found account's id
     * with it.
     */
    public final String getAccountId() {
        return accountManager.getIdno();
    }

    /**
     * The selected stock account; stock checks treat null as no selection.
     */
    public final AccountData getAccountData() {
        return accountManager.getSelectedStock();
    }

    /**
     * Reads getSelectedBank. Every check for the sub-brokerage requests tests this account, and
     * those senders build with it.
     */
    public final AccountData getSubBrokerageAccount() {
        return accountManager.getSelectedBank();
    }

    public final E_SendRequest sendFuturesOrderDelete(telbeVik.format.FuturesOrder.FuturesOrderBase requestParams) {
        
        // Delete order: checked by checkFuturesOrderCopy and built with buildCancelOrder, with the
        // same field filling as the price change.
        E_SendRequest statusCode = checkFuturesOrderCopy(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getCurrentAccount();
        
        Logger.info("RDLOG", "\u671f\u6b0a\u522a\u55ae request");
        
        requestParams.orderNo = getGatewayText();
        requestParams.accountNo = accountCode;
        
        String requestString = futuresOrder.buildCancelOrder(accountData, getCertificate(), requestParams);
        
        if (sendString(requestString, futuresOrder.getSessionType()) != 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    public final E_SendRequest sendUnrealizedPnlQuery(telbeVik.format.SUnrealized.SUnrealizedRequestParams requestParams) {
        
        // checkSUnrealized requires the stock account. The request is sent under getShortCode.
        E_SendRequest statusCode = checkSUnrealized(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getAccountData();
        
        Logger.info("RDLOG", "\u672a\u5be6\u73fe\u640d\u76ca\u67e5\u8a62 request");
        
        requestParams.sourceIp = getGatewayText();
        requestParams.idNo = accountCode;
        
        String requestString = sUnrealizedHandler.buildRequest(accountData, requestParams);
        
        if (sendString(requestString, sUnrealizedHandler.getShortCode()) != 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }

    /**
     * Check for sendAlertStockQuery. A missing stock account returns Error.
     */
    public final E_SendRequest checkAlertStock(telbeVik.format.SAlertStock.AlertStockInput requestParams) {
        if (alertStockHandler == null) {
            return E_SendRequest.NotSupport;
        }
        
        if (!isReady()) {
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

    /**
     * The login result's getFirstAccount. The fallback code substitutes it when the found
     * account's id differs from getAccountId.
     */
    public final AccountData getAccountProfile() {
        return accountManager.getFirstAccount();
    }

    /**
     * Stock accounts of the latest login, walked by isAccountReady and the subscription code.
     */
    public final ArrayList<AccountData> getAccountList2() {
        return accountManager.getStockAccounts();
    }

    public final E_SendRequest sendFuturesOrder(telbeVik.format.FuturesOrder.FuturesOrderBase requestParams) {
        
        // Futures order built with buildQueryOrder and sent under getPriority, the same code
        // sendFuturesReduce uses.
        E_SendRequest statusCode = checkFuturesOrderRequest(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        
        AccountData accountData = getCurrentAccount();
        
        Logger.info("RDLOG", "\u671f\u6b0a\u4e0b\u55ae request");
        
        requestParams.orderNo = getGatewayText();
        requestParams.accountNo = accountCode;
        
        String requestString = futuresOrder.buildQueryOrder(accountData, getCertificate(), requestParams);
        
        if (sendString(requestString, futuresOrder.getPriority()) != 0) {
                return E_SendRequest.Error;
        }        
        
        return E_SendRequest.Send;         
    }
    private SUnrealizedShortRequest sUnrealizedShortHandler = null;
    protected KernelSettings quoteState;

    /**
     * Bank accounts of the latest login; they are subscribed on channel 3.
     */
    public final ArrayList<AccountData> getAccounts() {
        return this.accountManager.getBankAccounts();
    }

    protected abstract LoginRequestBase createPortfolioService();

    public final MOBTelbeVik.E_SendRequest sendAccountBalanceQuery(AccountBalanceInput params) {
        // checkAccountBalance reports a missing stock account as Error before any field is
        // written.
        MOBTelbeVik.E_SendRequest status = this.checkAccountBalance(params);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            String errMessage = "Send Request Error :" + status.toString();
            Logger.error("RDLOG", errMessage);
            return status;
        }

        // The account balance, subscribe list, alert stock and subscribe order requests take their
        // account from getAccountData, while the entrust and broker queries use
        // getCurrentAccount.
        AccountData account = this.getAccountData();
        Logger.info("RDLOG", "帳戶額度查詢 request");
        params.sip = this.getGatewayText();
        params.idNo = this.accountCode;
        String request = this.accountBalanceHandler.buildRequest(account, params);

        int code = this.sendString(request, this.accountBalanceHandler.getMessageType());
        return 0 != code ? MOBTelbeVik.E_SendRequest.Error : MOBTelbeVik.E_SendRequest.Send;
    }

    public final E_SendRequest sendSubscribeListQuery(SubScribeListRequest params) {
        // checkSubScribeListRequest reports a missing stock account as NoAccount. The login id
        // goes into idNumber.
        E_SendRequest status = this.checkSubScribeListRequest(params);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            String errMessage = "Send Request Error :" + status.toString();
            Logger.error("RDLOG", errMessage);
            return status;
        }

        AccountData account = this.getAccountData();
        Logger.info("RDLOG", "可申購股票查詢 request");
        params.sourceIp = this.getGatewayText();
        params.idNumber = this.accountCode;
        String request = this.subscribeListHandler.buildRequest(account, params);
        int code = this.sendString(request, this.subscribeListHandler.getServiceCode());
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final MOBTelbeVik.E_SendRequest validateBasicInfoRequest(BasicInfoRequestParams requestParams) {
        if (this.basicInfoQueryHandler == null) {
            return MOBTelbeVik.E_SendRequest.NotSupport;
        } else if (!this.isReady()) {
            return MOBTelbeVik.E_SendRequest.NotReady;
        } else if (requestParams == null) {
            return MOBTelbeVik.E_SendRequest.Error;
        } else {
            AccountData account = this.getSubBrokerageAccount();
            return account == null ? MOBTelbeVik.E_SendRequest.NoAccount : MOBTelbeVik.E_SendRequest.OK;
        }
    }

    protected abstract BankBalanceTransactionBase createBankBalanceService();

    protected abstract UserCertBase2 createCertService(Context paramContext);

    public final MOBTelbeVik.E_SendRequest sendAlertStockQuery(AlertStockInput params) {
        // Alert stock query with the stock account, sent under getMessageType.
        MOBTelbeVik.E_SendRequest status = this.checkAlertStock(params);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            String errMessage = "Send Request Error :" + status.toString();
            Logger.error("RDLOG", errMessage);
            return status;
        }

        AccountData account = this.getAccountData();
        Logger.info("RDLOG", "警示股查詢 request");
        params.sip = this.getGatewayText();
        params.idNo = this.accountCode;
        String request = this.alertStockHandler.buildRequest(account, params);

        int code = this.sendString(request, this.alertStockHandler.getMessageType());
        return 0 != code ? MOBTelbeVik.E_SendRequest.Error : MOBTelbeVik.E_SendRequest.Send;
    }

    public final MOBTelbeVik.E_SendRequest sendSubscribeOrderRequest(SubScribeOrderInfo params) {
        // The subscription order carries the certificate. The login id is written into the field
        // named e_ip.
        MOBTelbeVik.E_SendRequest status = this.checkSubscribeOrder(params);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            String errMessage = "Send Request Error :" + status.toString();
            Logger.error("RDLOG", errMessage);
            return status;
        }
        AccountData account = this.getAccountData();
        Logger.info("RDLOG", "申購委託 request");
        params.ipAddress = this.getGatewayText();
        params.e_ip = this.accountCode;

        String request = this.subscribeOrderHandler.buildRequest(account, this.getCertificate(), params);

        int code = this.sendString(request, this.subscribeOrderHandler.getSubType());
        return 0 != code ? MOBTelbeVik.E_SendRequest.Error : MOBTelbeVik.E_SendRequest.Send;
    }

    public final MOBTelbeVik.E_SendRequest validateInventoryRequest(InventoryRequest params) {
        if (this.inventoryHandler == null) {
            return MOBTelbeVik.E_SendRequest.NotSupport;
        } else if (!this.isReady()) {
            return MOBTelbeVik.E_SendRequest.NotReady;
        } else if (params == null) {
            return MOBTelbeVik.E_SendRequest.Error;
        } else {
            // the stock account sendInventoryQuery sends
            AccountData account = this.getAccountData();
            return account == null ? MOBTelbeVik.E_SendRequest.NoAccount : MOBTelbeVik.E_SendRequest.OK;
        }
    }

    /**
     * Passes the same string to isValid and then to isRenewTask and discards both results.
     * certHandler2 must be non-null because there is no guard.
     */
    public void setCertCredentials(String credentials) {
        this.certHandler2.isValid(credentials);
        this.certHandler2.isRenewTask(credentials);
    }

    protected abstract BillTableRequest createBillTableService();

    /**
     * Returns null when createCertService supplied no handler. Order, withdrawal-application,
     * fingerprint and password senders pass that null on to their builders.
     */
    public final UserCertBase getCertificate() {
        return this.certHandler2 == null ? null : this.certHandler2.createResult();
    }

    public final MOBTelbeVik.E_SendRequest sendEntrustBankBalanceQuery(RequestParams params) {
        // Sub-brokerage balance query. The check is assembled inline from checkRequest with the
        // bank account.
        MOBTelbeVik.E_SendRequest status = this.checkRequest(this.bankBalanceRequest, isReady(), params, getSubBrokerageAccount() != null);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            String errMessage = "Error :" + status.toString();
            Logger.error("RDLOG", errMessage);
            return status;
        }
        AccountData account = this.getSubBrokerageAccount();
        Logger.info("RDLOG", "複委託證券賬務餘額查詢 request");
        params.sip = this.getGatewayText();
        params.idno = this.accountCode;
        String request = this.bankBalanceRequest.buildRequestXml(account, params);

        int code = this.sendString(request, this.bankBalanceRequest.getServiceCode());
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final MOBTelbeVik.E_SendRequest sendAnnouncementQuery(SystemMessageRequest params) {
        // Announcements need only a connected kernel. params must be a SystemMessageDetail,
        // because the server text and device id are written through that cast. No login id or
        // account is sent.
        MOBTelbeVik.E_SendRequest status = this.checkSystemMessage(params);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            String errMessage = "Error :" + status.toString();
            Logger.error("RDLOG", errMessage);
            return status;
        }

        Logger.info("RDLOG", "公告查詢 request");

        ((telbeVik.format.SystemMessage.SystemMessageDetail) params).serverIp = this.getGatewayText();
        ((telbeVik.format.SystemMessage.SystemMessageDetail) params).uid = this.clientConfig.getDeviceId();
        String request = this.announcementHandler.buildRequest(params);
        int code = this.sendString(request, this.announcementHandler.getSubType());

        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final E_SendRequest validateOrderRequest(SBOrderClientInfo params) {
        // Check for sendOrderReportQuery, with the sub-brokerage account.
        if (this.batchOrderHandler == null) {
            return E_SendRequest.NotSupport;
        } else if (!this.isReady()) {
            return E_SendRequest.NotReady;
        } else if (params == null) {
            return E_SendRequest.Error;
        } else {
            AccountData account = this.getSubBrokerageAccount();
            return null == account ? E_SendRequest.NoAccount : E_SendRequest.OK;
        }
    }

    /**
     * Calls only isValid, one of the two calls setCertCredentials makes; certHandler2 must be
     * non-null.
     */
    public final void setCertPassword(String password) {
        this.certHandler2.isValid(password);
    }

    protected abstract DeliveryRequestBase createDeliveryService();

    protected abstract PasswordChangeRequestBase createTransactionService();

    public final MOBTelbeVik.E_SendRequest sendEntrustBillQuery(BillTableRequestParams params) {
        // Sub-brokerage bill query, checked inline with the bank account and sent under
        // getServiceType.
        MOBTelbeVik.E_SendRequest status = this.checkRequest(this.bankBillRequest, isReady(), params, getSubBrokerageAccount() != null);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            String errMessage = "Error :" + status.toString();
            Logger.error("RDLOG", errMessage);
            return status;
        }

        AccountData account = this.getSubBrokerageAccount();
        Logger.info("RDLOG", "複委託對帳單查詢 request");

        params.clientIp = this.getGatewayText();
        params.idNo = this.accountCode;
        String request = this.bankBillRequest.buildRequest(account, params);
        int code = this.sendString(request, this.bankBillRequest.getServiceType());

        return 0 != code ? MOBTelbeVik.E_SendRequest.Error : MOBTelbeVik.E_SendRequest.Send;
    }

    public final MOBTelbeVik.E_SendRequest sendVersionCheck(LimitRequestParams params) {
        // Version check. It is allowed once connected and needs no account, because the device id
        // from clientConfig identifies the caller instead of the login id.
        MOBTelbeVik.E_SendRequest status = this.checkRealtimeReport(params);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            String errMessage = "Error :" + status.toString();
            Logger.error("RDLOG", errMessage);
            return status;
        }
        Logger.info("RDLOG", "版本檢核 request");

        params.sip = this.getGatewayText();
        params.uid = this.clientConfig.getDeviceId();
        String request = this.creditSender.buildRequest(params);

        int code = this.sendString(request, this.creditSender.getVersionCode());
        return 0 != code ? MOBTelbeVik.E_SendRequest.Error : MOBTelbeVik.E_SendRequest.Send;
    }

    public final MOBTelbeVik.E_SendRequest validateMaintenanceRequest(TypeHParams params) {
        // Check for sendProfileQuery. It tests batchPersonalDataHandler and the sub-brokerage
        // account.
        if (this.batchPersonalDataHandler == null) {
            return E_SendRequest.NotSupport;
        } else if (!this.isReady()) {
            return E_SendRequest.NotReady;
        } else if (params == null) {
            return E_SendRequest.Error;
        } else {
            AccountData account = this.getSubBrokerageAccount();
            return null == account ? E_SendRequest.NoAccount : E_SendRequest.OK;
        }
    }

    /**
     * Tears the session down: it drops queued events, logs the gateway out, stops the receiver and
     * clears both ready flags. The gateway object stays in connection, so later isReady calls
     * still ask it. It runs from connectMobServer before a new connect, from the gateway's reset
     * listener and from the receiver when the link drops.
     */
    public final void reset() {
        // core is cleared under the same lock that registerListener and getCallback hold, so no
        // event can be added to or taken from the hub being discarded.
        synchronized (this) {
            this.core = null;
        }
        if (null != this.connection)
            this.connection.logout();
        // The interrupt ends the receiver at its next loop test or sleep. When reset runs on the
        // receiver thread, it interrupts that same thread.
        if (this.pollThread != null)
            this.pollThread.interrupt();
        this.pollThread = null;
        this.connected = false;
        this.accountReady = false;
    }

    protected abstract HistoryOrderRequestBase createHistoryOrderService();

    public final E_SendRequest sendBrokerDataQuery(TypeFParams params) {
        // validateFRequest requires the sub-brokerage account. The server text goes into code and
        // the login id into message.
        E_SendRequest status = this.validateFRequest(params);
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Send Request Error :" + status.toString());
            return status;
        }

        AccountData account = this.getSubBrokerageAccount();
        Logger.info("RDLOG", "券商資料查詢 request");
        params.code = this.getGatewayText();
        params.message = this.accountCode;
        String request = this.fQuery.buildRequest(account, params);
        int code = this.sendString(request, this.fQuery.getCategory());
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    /**
     * checkWatchRequest needs only isInitialized, which is true only after connect has assigned
     * connection, so setCustomerNo has a gateway to call.
     */
    public final E_SendRequest sendTrialLogin(Info params) {
        E_SendRequest status = this.checkWatchRequest(params);
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }

        // The trial login carries its own account code, which replaces the current one
        this.accountCode = params.title;
        this.connection.setCustomerNo(this.accountCode);
        Logger.info("RDLOG", "試用登入 request");
        params.summary = this.getGatewayText();
        String request = this.fundService.describe(params);
        int code = this.sendString(request, this.fundService.getKind());
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    /**
     * Asks the gateway whether futures ordering is ready; false before any gateway exists.
     * checkAccount accepts either this or isReady.
     */
    public boolean isConnected() {
        if (null == this.connection)
            return false;
        return this.connection.isFutOrderReady();
    }

    public final E_SendRequest validateRealizedRequest(RequestInfo params) {
        // Check for sendRealizedQuery, with the sub-brokerage account.
        if (this.batchRealizedHandler == null) {
            return E_SendRequest.NotSupport;
        } else if (!this.isReady()) {
            return E_SendRequest.NotReady;
        } else if (params == null) {
            return E_SendRequest.Error;
        } else {
            AccountData account = this.getSubBrokerageAccount();
            return null == account ? E_SendRequest.NoAccount : E_SendRequest.OK;
        }
    }

    /**
     * 確認所有帳號都有對應的公司與帳號資料, 並已與連線主機同步
     *
     * @return true若檢查皆通過, 否則false
     */
    public final boolean isAccountReady() {
        // Requires a logged-in id and a gateway. Every stock, futures and bank account must have
        // both a company and an account number; otherwise this returns false before any
        // subscription changes. Empty lists pass.
        if (this.accountManager.getIdno().isEmpty()) return false;
        if (null == this.connection) return false;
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
        // If the accounts were subscribed before, they are removed first so the resumed session
        // does not carry a second set.
        if (true == this.accountReady)
            this.registerAccounts();
        // If tryResume fails, the method returns here with the old subscriptions already removed.
        if (!this.connection.tryResume())
            return false;
        // syncAccounts re-reads the stored login result, so the return value is that result's
        // success.
        this.syncAccounts();
        if (!this.accountReady)
            return false;
        return true;
    }

    protected abstract TransactionRequestBase createHistoryTransactionService();

    protected abstract CloudPortfolioUpdateReq createCloudPortfolioService();

    public final E_SendRequest sendStockBalanceQuery(BasicInfoParams params) {
        // checkStockBasicInfo requires the sub-brokerage account. The code is narrowed to short as
        // in sendStockBasicInfoQuery.
        E_SendRequest status = this.checkStockBasicInfo(params);
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }

        AccountData account = this.getSubBrokerageAccount();
        Logger.info("RDLOG", "複委託證券資券餘額查詢 request");
        params.gatewayText = this.getGatewayText();
        params.accountCode = this.accountCode;
        String request = this.stockBalanceHandler.buildRequest(account, params);
        int code = this.sendString(request, (short) this.stockBalanceHandler.getFunctionCode());
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final E_SendRequest sendFingerprintRequest(
            TouchIdParamsBase params) {
        // checkAccountRequest requires the stock account. The builder gets the certificate, then
        // the account chosen by the fallback below.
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
            account = this.getSubBrokerageAccount();
        if (null != account && !account.uiGetIdno().equals(this.getAccountId()))
            account = this.getAccountProfile();

        Logger.info("RDLOG", "指紋辨識 request");
        params.sip = this.getGatewayText();
        params.idNo = this.accountCode;
        String request = this.fingerprintHandler.buildRequest(this.getCertificate(), account, params);
        int code = this.sendString(request, this.fingerprintHandler.getVersionCode());
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    /**
     * Asks the gateway whether sub-brokerage ordering is ready; false before any gateway exists.
     */
    public boolean isAuthenticated() {
        if (null == this.connection)
            return false;
        return this.connection.isSbOrderReady();
    }

    public final MOBTelbeVik.E_SendRequest validateQuoteRequest(OrderRequestBase params) {
        // Check for sendCancelOrder. validateQuoteOrderRequest applies the same tests for
        // sendPlaceOrder.
        if (this.quoteHandler == null) {
            return MOBTelbeVik.E_SendRequest.NotSupport;
        } else if (!this.isReady()) {
            return MOBTelbeVik.E_SendRequest.NotReady;
        } else if (params == null) {
            return MOBTelbeVik.E_SendRequest.Error;
        } else {
            AccountData account = this.getSubBrokerageAccount();
            return null == account ? MOBTelbeVik.E_SendRequest.NoAccount : MOBTelbeVik.E_SendRequest.OK;
        }
    }

    /**
     * Reads the per-account flag that setEnabled stores in accountManager.
     */
    public final boolean hasAccount(String account) {
        return this.accountManager.isEnabled(account);
    }

    protected abstract WithdrawalTransaction createWithdrawalService();

    protected abstract CloudPortfolioQueryReq createCloudPortfolioInfoService();

    public final E_SendRequest sendEntrustDeliveryQuery(DeliveryRequestData params) {
        // Sub-brokerage daily delivery query. The server text goes into sessionIp.
        E_SendRequest status = this.checkDeliveryRequest(params);
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }

        AccountData account = this.getSubBrokerageAccount();
        Logger.info("RDLOG", "複委託證券每日交割金額 request");
        params.sessionIp = this.getGatewayText();
        params.idNo = this.accountCode;
        String request = this.batchDeliveryHandler.buildRequestXml(account, params);
        int code = this.sendString(request, this.batchDeliveryHandler.getServiceCode());
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final E_SendRequest sendPushConditionRequest(
            PushRequest pushRequest) {
        // checkPushListRequest requires the stock account. The function code comes from
        // getFcode(pushRequest), so it can differ from one request to the next.
        E_SendRequest status = this.checkPushListRequest(pushRequest);
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }

        // Same fallback as the fingerprint request: getAccountData, then getCurrentAccount, then
        // getCurrentAccount. When the found account's ID differs from getAccountId, the profile
        // account is used instead. A null account is passed on as is.
        AccountData account = this.getAccountData();
        if (null == account)
            account = this.getCurrentAccount();
        if (null == account)
            account = this.getSubBrokerageAccount();
        if (null != account && !account.uiGetIdno().equals(this.getAccountId()))
            account = this.getAccountProfile();

        Logger.info("RDLOG", "推播條件 request");
        pushRequest.sip = this.getGatewayText();
        pushRequest.userId = this.accountCode;
        String request = this.pushConditionHandler.buildRequest(account,
                pushRequest);
        int code = this.sendString(request,
                this.pushConditionHandler.getFcode(pushRequest));
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;

    }

    /**
     * Asks the gateway whether stock ordering is ready; false before any gateway exists. Most
     * checks in this class gate on this one test, whichever market the request is for.
     */
    public boolean isReady() {
        if (null == this.connection)
            return false;
        return this.connection.isStkOrderReady();
    }

    public final E_SendRequest validateQuoteOrderRequest(OrderRequestBase params) {
        // Check for sendPlaceOrder, with the sub-brokerage account.
        if (this.quoteHandler == null) {
            return E_SendRequest.NotSupport;
        } else if (!this.isReady()) {
            return E_SendRequest.NotReady;
        } else if (params == null) {
            return E_SendRequest.Error;
        } else {
            AccountData account = this.getSubBrokerageAccount();
            return null == account ? E_SendRequest.NoAccount : E_SendRequest.OK;
        }
    }

    /**
     * Reads the per-account flag that setAllowed stores in accountManager.
     */
    public final boolean isAccountAllowed(String account) {
        return this.accountManager.isAllowed(account);
    }

    protected abstract TypeGOrderRequestBase createStockQueryService();

    protected abstract TouchIdRequestBase createFingerprintService(Context context);

    public final MOBTelbeVik.E_SendRequest sendHistoryOrderReply(HistoryOrderRequestData params) {
        // Sub-brokerage history order reply query, built with buildRequestXml.
        MOBTelbeVik.E_SendRequest status = this.checkHistoryOrderRequest(params);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }
        AccountData account = this.getSubBrokerageAccount();
        Logger.info("RDLOG", "複委託歷史委託回報 request");
        params.sessionIp = this.getGatewayText();
        params.idNo = this.accountCode;
        String request = this.batchOrderHistoryHandler.buildRequestXml(account, params);
        int code = this.sendString(request, this.batchOrderHistoryHandler.getServiceCode());
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final E_SendRequest sendServicePushRequest(PushRequest pushRequest) {
        // Uses the same account choice as sendPushConditionRequest. The code again depends on the
        // request through getFcode.
        E_SendRequest status = this.checkPushRequest(pushRequest);
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }

        AccountData account = this.getAccountData();
        if (null == account)
            account = this.getCurrentAccount();
        if (null == account)
            account = this.getSubBrokerageAccount();
        if (null != account && !account.uiGetIdno().equals(this.getAccountId()))
            account = this.getAccountProfile();

        Logger.info("RDLOG", "推播服務 request");
        pushRequest.sip = this.getGatewayText();
        pushRequest.userId = this.accountCode;
        String request = this.pushServiceHandler.buildRequest(account, pushRequest);
        int code = this.sendString(request, this.pushServiceHandler.getFcode(pushRequest));
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final E_SendRequest validateBaseRequest() {
        if (this.baseHandler == null) {
            return E_SendRequest.NotSupport;
        } else if (!this.isReady()) {
            return E_SendRequest.NotReady;
        } else {
            AccountData account = this.getSubBrokerageAccount();
            return null == account ? E_SendRequest.NoAccount : E_SendRequest.OK;
        }
    }

    protected abstract TypeFOrderRequestBase createStockInfoService();

    protected abstract SBOrderTask createOrderService();

    protected abstract LoginResponse createLoginService();

    public final MOBTelbeVik.E_SendRequest sendHistoryTransactionReply(QueryParams params) {
        // Sub-brokerage history transaction query. It builds with buildBody and sends under
        // getCode.
        MOBTelbeVik.E_SendRequest status = this.checkTransactionRequest(params);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }
        AccountData account = this.getSubBrokerageAccount();
        Logger.info("RDLOG", "複委託歷史成交回報 request");
        params.clientIp = this.getGatewayText();
        params.idNo = this.accountCode;

        String request = this.batchTransactionHistoryHandler.buildBody(account, params);
        int code = this.sendString(request, this.batchTransactionHistoryHandler.getCode());
        return 0 != code ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final MOBTelbeVik.E_SendRequest sendSubscribeServiceRequest(
            SubscribeParams params) {
        // After the three lookups, a null account returns NoAccount here instead of reaching the
        // builder. Unlike the push senders, this method makes no id comparison.
        MOBTelbeVik.E_SendRequest status = this.checkSubscribeRequest(params);
        if (MOBTelbeVik.E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }

        AccountData account = this.getAccountData();
        if (null == account)
            account = this.getCurrentAccount();
        if (null == account)
            account = this.getSubBrokerageAccount();
        if (null == account)
            return MOBTelbeVik.E_SendRequest.NoAccount;

        Logger.info("RDLOG", "訂閱服務 request");
        params.serverIp = this.getGatewayText();
        params.idNo = this.accountCode;
        String request = this.subscribeHandler.buildRequest(account, params);
        int code = this.sendString(request, this.subscribeHandler.getSubType());
        return 0 != code ? MOBTelbeVik.E_SendRequest.Error : MOBTelbeVik.E_SendRequest.Send;
    }

	private telbeVik.query.pushSetting.PushSettingFormat pushSettingHandler = null;
	private telbeVik.query.signature.SignatureFormat signatureHandler = null;
	private telbeVik.query.agreement.AgreementFormat agreementHandler = null;
	private telbeVik.query.notice.NoticeFormat noticeHandler = null;
	private telbeVik.format.StockBasicInfomation.BasicInfoQueryFormat basicInfoQueryHandler = null;
	private telbeVik.request.OrderRequestWithSub tradeEstimateHandler = null;
	private telbeVik.order.garvario.OrderRequestHandler subBrokerageOrderHandler = null;
	private telbeVik.format.PushSBOrder.PushSBOrderFormat pushSBOrderHandler = null;
	private telbeVik.format.SBOrder.SBOrderTask sbOrderHandler = null;
	private telbeVik.format.SBHOrder.HistoryOrderRequestBase sbhOrderHandler = null;
	private telbeVik.format.SBTransaction.TradeQueryTransactionBase sbTransactionHandler = null;
	private telbeVik.format.SBHTransaction.TransactionRequestBase sbhTransactionHandler = null;
	private telbeVik.format.SBBillTable.BillTableRequest sbBillTableHandler = null;
	private telbeVik.order.variantK.OrderHandlerK settlementHandler = null;
	private telbeVik.order.variantK.OrderHandlerE settlementDetailHandler = null;
	private telbeVik.format.SBRealized.SolmeFenService sbRealizedHandler = null;
	private telbeVik.request.typeh.TypeHOrderRequestBase profileHandler = null;
	private telbeVik.format.SBTrade.SBTradeTransaction sbTradeHandler = null;
	private telbeVik.request.typei.TypeIOrderRequestBase stockDataHandler = null;
	private telbeVik.request.typeg.TypeGOrderRequestBase orderHistoryHandler = null;
	private telbeVik.format.CysaLia.WithdrawalTransaction cysaLiaHandler = null;
	private telbeVik.format.SBWithdrawal.WithdrawalProtocol sbWithdrawalHandler = null;
	private telbeVik.format.SBWithdrawalApply.WithdrawalApplyFormatBase sbWithdrawalApplyHandler = null;
	private telbeVik.format.UserCloudPortfolio.CloudPortfolioQueryReq cloudPortfolioQuery = null;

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
			return host + "\uff1a" + port;
		}
	}

	/**
	 * True only between a successful connectMobServer and the next reset. While it is true,
	 * connection is non-null, because connect assigns the gateway before raising the flag.
	 */
	public final boolean isInitialized() {
		return connected;
	}

	/**
	 * Check for sendTrialAccount. It needs only a connected kernel, not isReady or an account.
	 */
	public final E_SendRequest checkAccountApplyRequest(telbeVik.d.login.LoginParamsBase params) {
		if (accountApplyHandler == null) return E_SendRequest.NotSupport;
		if (!isInitialized()) return E_SendRequest.NotReady;
		if (null == params) return E_SendRequest.Error;

		return E_SendRequest.OK;
	}
	/**
	 * Check for sendUserCert. It needs isReady but no account, because that sender builds from the
	 * whole login result.
	 */
	public final E_SendRequest checkCertRequest(telbeVik.format.UserCert.CertPair params) {
		if (certHandler2 == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else return E_SendRequest.OK;
	}

	/**
	 * Called on the receiver thread for each parsed reply. The hub is created on first use and
	 * again after reset has dropped it.
	 */
	protected final synchronized void registerListener(telbeVik.EventHandler handler) {
		if (core == null) {
			core = new telbeVik.EventHub();
		}
		core.addHandler(handler);
	}

	/**
	 * The oldest event registered by the reply dispatch, or null when none is waiting.
	 */
	public final synchronized telbeVik.EventHandler getCallback() {
		return core == null ? null : core.poll();
	}

	protected abstract telbeVik.request.typei.TypeIOrderRequestBase createStockDataHandler();

	protected abstract String getBranchId();
	/**
	 * Check for sendSBankBalance, which builds with the stock account.
	 */
	public final E_SendRequest checkBankBalanceRequest(telbeVik.format.SBankBalance.BankBalanceClientInfo params) {
		if (bankBalanceHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else if (null == getAccountData()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	/**
	 * These setters change the selection inside accountManager that the account getters read; what
	 * the int means is up to accountManager.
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

	/**
	 * Per-account flags kept in accountManager; hasAccount and isAccountAllowed read them back.
	 */
	public final void setEnabled(String account, boolean enable) {
		accountManager.setEnabled(account, enable);
	}

	public final void setAllowed(String account, boolean avaiable) {
		accountManager.setAllowed(account, avaiable);
	}

	/**
	 * Repeats sendUserCloudPortfolio's account choice so the check refuses what the sender could
	 * only build with a null account. For example, with no stock account, a futures account of
	 * another id and no profile account, the result is NoAccount.
	 */
	public final E_SendRequest checkCloudPortfolioUpdate(telbeVik.format.UserCloudPortfolio.UpdateRequestBase params) {
		if (cloudPortfolio == null) return E_SendRequest.NotSupport;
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

	/**
	 * Run by gatewayListener after reset() has cleared this object's state.
	 */
	public interface ResetCallback
	{
		public void execute();
	}

	public final E_SendRequest checkSBTradeRequest(telbeVik.format.SBTrade.RequestParams params) {
		if (sbTradeHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else if (null == getSubBrokerageAccount()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	/**
	 * Joins the gateway's account and broker id with the separator getLabel uses. Returns an empty
	 * string before any gateway exists.
	 */
	public final String getServerInfo() {
		if (connection == null) return "";
		return connection.getAccount() + "\uff1a" + connection.getBrokerId();
	}

	protected abstract telbeVik.request.typeh.TypeHOrderRequestBase createProfileHandler();

	protected abstract telbeVik.format.UserLogin.LoginFormat createLoginFormat();

	public final E_SendRequest sendWithdrawalHistoryQuery(telbeVik.format.CysaLia.WithdrawalRequestInfo params) {
		// Sub-brokerage history deposit and withdrawal query. checkWithdrawalRequest requires the
		// bank account.
		E_SendRequest request = checkWithdrawalRequest(params);
		if (E_SendRequest.OK != request) {
			util.log.Logger.error("RDLOG", "Send Request Error :" + request.toString());
			return request;
		}
		AccountData data = getSubBrokerageAccount();
		util.log.Logger.info("RDLOG", "\u8907\u59d4\u8a17\u6b77\u53f2\u51fa\u5165\u91d1\u67e5\u8a62 request");
		params.ip = getGatewayText();
		params.idNo = accountCode;
		if (sendString(batchWithdrawalHistoryHandler.buildRequest(data, params), batchWithdrawalHistoryHandler.getServiceCode()) != 0) return E_SendRequest.Error;
		return E_SendRequest.Send;
	}

	public final E_SendRequest checkSBTransactionRequest(telbeVik.format.SBTransaction.TradeQueryRequestBase params) {
		if (sbTransactionHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else if (null == getSubBrokerageAccount()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	protected abstract String getServerAddress();

	protected abstract telbeVik.format.SBRealized.SolmeFenService createSBRealizedHandler();

	protected abstract telbeVik.format.UserPasswordCenter.UserInfoQueryBase createPasswordCenter();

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
		if (sendString(basicInfoQueryHandler.buildRequest(data, params), (short) basicInfoQueryHandler.getFunctionCode()) != 0) return E_SendRequest.Error;
		return E_SendRequest.Send;
	}

	/**
	 * Check for sendSBUnrealized, with the sub-brokerage account that sender builds with.
	 */
	public final E_SendRequest checkSettlementRequest(telbeVik.order.variantK.RequestParamsK params) {
		if (batchUnrealizedDetailHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else if (null == getSubBrokerageAccount()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	protected abstract String getBackupServerAddress();

	protected abstract PasswordRemakeStep2RequestBase createPasswordRemakeStep2();

	/**
	 * Check for sendSBUnrealizedSummary. It has no null-argument step, so only the handler,
	 * readiness and the sub-brokerage account are tested.
	 */
	public final E_SendRequest checkSettlementDetailRequest(telbeVik.order.variantK.RequestParamsE params) {
		if (batchUnrealizedTotalHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == getSubBrokerageAccount()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	protected abstract String getBrokerId();

	protected abstract telbeVik.order.garvario.OrderRequestHandler createSubBrokerageOrderHandler();

	protected abstract PasswordRemakeStep3RequestBase createPasswordRemakeStep3();

	public E_SendRequest sendOrderHistoryQuery(telbeVik.request.typeg.TypeGParams params) {
		E_SendRequest request = checkRequest(entrustQueryService, isReady(), params, getSubBrokerageAccount() != null);
		if (E_SendRequest.OK != request) {
			util.log.Logger.error("RDLOG", "Send Request Error :" + request.toString());
			return request;
		}
		AccountData data = getSubBrokerageAccount();
		util.log.Logger.info("RDLOG", "\u59d4\u8a17\u6b77\u7a0b\u67e5\u8a62 request");
		params.code = getGatewayText();
		params.message = accountCode;
		if (sendString(entrustQueryService.buildRequest(data, params), (short) entrustQueryService.getCode()) != 0) return E_SendRequest.Error;
		return E_SendRequest.Send;
	}

	/**
	 * Replaces any earlier callback. Null turns the notice off, because gatewayListener tests for
	 * null.
	 */
	public void setResetCallback(ResetCallback listener) {
		this.listener = listener;
	}

	public final E_SendRequest checkSBWithdrawalApplyRequest(telbeVik.format.SBWithdrawalApply.WithdrawalApplyClientInfo params) {
		if (sbWithdrawalApplyHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else if (null == getSubBrokerageAccount()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	protected abstract telbeVik.format.SBTrade.SBTradeTransaction createSBTradeHandler();

	protected abstract UnlockRequestBase createUnlockRequest();

	public final E_SendRequest sendOrderReportQuery(telbeVik.format.SBOrder.SBOrderClientInfo params) {
		// Checked by validateOrderRequest, then built with the bank account, server text and login
		// id, and sent under getFcode.
		E_SendRequest request = validateOrderRequest(params);
		if (E_SendRequest.OK != request) {
			util.log.Logger.error("RDLOG", "Error :" + request.toString());
			return request;
		}
		AccountData data = getSubBrokerageAccount();
		util.log.Logger.info("RDLOG", "\u8907\u59d4\u8a17\u59d4\u8a17\u56de\u5831 request");
		params.clientIp = getGatewayText();
		params.idNo = accountCode;
		if (sendString(batchOrderHandler.buildRequest(data, params), batchOrderHandler.getFcode()) != 0) return E_SendRequest.Error;
		return E_SendRequest.Send;
	}

	public final E_SendRequest checkSBWithdrawalRequest(telbeVik.format.SBWithdrawal.RequestInfo params) {
		if (sbWithdrawalHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else if (null == getSubBrokerageAccount()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	protected abstract int getServerPort();

	protected abstract telbeVik.format.SBTransaction.TradeQueryTransactionBase createSBTransactionHandler();

	protected abstract telbeVik.format.UserPushService.SwitchPushServiceBase createPushServiceHandler();

	public final E_SendRequest sendProfileQuery(telbeVik.request.typeh.TypeHParams params) {
		// validateMaintenanceRequest guards this profile query. The server text goes into code and
		// the login id into message.
		E_SendRequest request = validateMaintenanceRequest(params);
		if (E_SendRequest.OK != request) {
			util.log.Logger.error("RDLOG", "Error :" + request.toString());
			return request;
		}
		AccountData data = getSubBrokerageAccount();
		util.log.Logger.info("RDLOG", "\u8907\u59d4\u8a17\u8b49\u5238\u500b\u4eba\u8cc7\u6599\u67e5\u8a62 request");
		params.code = getGatewayText();
		params.message = accountCode;
		if (sendString(batchPersonalDataHandler.buildRequest(data, params), batchPersonalDataHandler.getCategory()) != 0) return E_SendRequest.Error;
		return E_SendRequest.Send;
	}

	protected abstract int getBackupServerPort();

	protected abstract telbeVik.order.variantK.OrderHandlerK createSettlementHandler();

	protected abstract telbeVik.format.UserPushService.ConditionPushServiceBase createConditionPushService(Context context);

	public final E_SendRequest sendRealizedQuery(telbeVik.format.SBRealized.RequestInfo params) {
		// The server text goes into header and the login id into body.
		E_SendRequest request = validateRealizedRequest(params);
		if (E_SendRequest.OK != request) {
			util.log.Logger.error("RDLOG", "Error :" + request.toString());
			return request;
		}
		AccountData data = getSubBrokerageAccount();
		util.log.Logger.info("RDLOG", "\u8907\u59d4\u8a17\u8b49\u5238\u5df2\u5be6\u73fe\u640d\u76ca\u67e5\u8a62 request");
		params.header = getGatewayText();
		params.body = accountCode;
		if (sendString(batchRealizedHandler.buildRequest(data, params), batchRealizedHandler.getServiceCode()) != 0) return E_SendRequest.Error;
		return E_SendRequest.Send;
	}

	/**
	 * Check for sendSBillTable, with the stock account.
	 */
	public final E_SendRequest checkBillTableRequest(telbeVik.format.SBillTable.SBillTableParamsBase params) {
		if (billTableHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else if (null == getAccountData()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	protected abstract String getAppVersion();

	protected abstract telbeVik.order.variantK.OrderHandlerE createSettlementDetailHandler();

	protected abstract telbeVik.format.UserSubscribe.SubscribeFormatBase createSubscribeHandler();

	public E_SendRequest sendStockDataQuery(telbeVik.request.typei.TypeIParams params) {
		E_SendRequest request = checkRequest(iQuery, isReady(), params, getSubBrokerageAccount() != null);
		if (E_SendRequest.OK != request) {
			util.log.Logger.error("RDLOG", "Send Request Error :" + request.toString());
			return request;
		}
		AccountData data = getSubBrokerageAccount();
		util.log.Logger.info("RDLOG", "\u80a1\u7968\u8cc7\u6599\u67e5\u8a62 request");
		params.code = getGatewayText();
		params.message = accountCode;
		if (sendString(iQuery.buildRequest(data, params), iQuery.getCategory()) != 0) return E_SendRequest.Error;
		return E_SendRequest.Send;
	}

	public final E_SendRequest checkAgreementRequest(telbeVik.query.agreement.AgreementParams params) {
		if (agreementHandler == null) return E_SendRequest.NotSupport;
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
			// only function code 39 needs an account
			if (account == null && 39 == agreementHandler.getFunctionCode()) return E_SendRequest.NoAccount;
			else return E_SendRequest.OK;
		}
	}

	public final E_SendRequest checkNoticeRequest(telbeVik.query.notice.NoticeParams params) {
		if (noticeHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else return E_SendRequest.OK;
	}

	protected abstract String getDeviceId();

	protected abstract telbeVik.format.SBWithdrawalApply.WithdrawalApplyFormatBase createSBWithdrawalApplyHandler();

	protected abstract telbeVik.query.pushSetting.PushSettingBase createPushSettingBase();

	public final E_SendRequest sendCancelOrder(telbeVik.order.garvario.OrderRequestBase params) {
		// Sub-brokerage delete order sent under getKind. sendPlaceOrder uses the same handler but
		// takes its code from checkParam on the order.
		E_SendRequest request = validateQuoteRequest(params);
		if (E_SendRequest.OK != request) {
			util.log.Logger.error("RDLOG", "Error :" + request.toString());
			return request;
		}
		AccountData data = getSubBrokerageAccount();
		util.log.Logger.info("RDLOG", "\u8907\u59d4\u8a17\u522a\u55ae request");
		params.clientIp = getGatewayText();
		// ltypeFlag carries the enabled field; the certificate goes to the builder.
		params.ltypeFlag = enabled;
		params.idno = accountCode;
		if (sendString(quoteHandler.buildDOrder(data, getCertificate(), params), quoteHandler.getKind()) != 0) return E_SendRequest.Error;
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

	/**
	 * The rules sendStockBasicInfoQuery relies on, reached through checkBasicInfo:
	 * basicInfoHandler and the stock account.
	 */
	public final E_SendRequest checkBasicInfoRequest(telbeVik.format.StockBasicInfomation.BasicInfoParams params) {
		if (basicInfoHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else if (null == getAccountData()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	protected abstract String getPlatformName();

	protected abstract telbeVik.format.SBWithdrawal.WithdrawalProtocol createSBWithdrawalHandler();

	protected abstract telbeVik.query.pushSetting.PushSettingFormat createPushSettingHandler();

	public final E_SendRequest sendPlaceOrder(telbeVik.order.garvario.OrderRequestBase params) {
		// New sub-brokerage order with the bank account and certificate. The function code is
		// computed from the order by checkParam.
		E_SendRequest request = validateQuoteOrderRequest(params);
		if (E_SendRequest.OK != request) {
			util.log.Logger.info("RDLOG", "Error :" + request.toString());
			return request;
		}
		AccountData data = getSubBrokerageAccount();
		util.log.Logger.info("RDLOG", "\u8907\u59d4\u8a17\u4e0b\u55ae request");
		params.clientIp = getGatewayText();
		params.ltypeFlag = enabled;
		params.idno = accountCode;
		if (sendString(quoteHandler.buildFOrder(data, getCertificate(), params), quoteHandler.checkParam(params)) != 0) return E_SendRequest.Error;
		return E_SendRequest.Send;
	}

	/**
	 * Check for sendCustomCost, with the stock account.
	 */
	public final E_SendRequest checkCustomCostModifyRequest(telbeVik.format.SCustomCostModify.CostModifyInput params) {
		if (customCostModifyHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else if (null == getAccountData()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	protected abstract String getOsVersion();

	protected abstract telbeVik.format.SBankBalance.BankBalanceFormat createBankBalanceHandler();

	/**
	 * Unlike checkCertRequest, there is no NotSupport path here. With certHandler2 null this throws
	 * NullPointerException.
	 */
	public boolean hasCertificate(String account) {
		return certHandler2.isRenewTask(account);
	}

	public final E_SendRequest sendTradeEstimateQuery() {
		E_SendRequest request = validateBaseRequest();
		if (E_SendRequest.OK != request) {
			util.log.Logger.error("RDLOG", "Error :" + request.toString());
			return request;
		}
		AccountData data = getSubBrokerageAccount();
		util.log.Logger.info("RDLOG", "\u8907\u59d4\u8a17\u4eca\u65e5\u6210\u4ea4\u8a66\u7b97\u67e5\u8a62 request");
		telbeVik.marker.Config params = new telbeVik.marker.Config();
		getGatewayText();
		baseHandler.buildRequest(data, params);
		baseHandler.getCode();
		// the request is never sent; this query always ends with an exception
		throw null;
	}

	/**
	 * Uses the same fallback and id rule as checkCloudPortfolioUpdate, here for
	 * sendCloudPortfolio.
	 */
	public final E_SendRequest checkCloudPortfolioQuery(telbeVik.format.UserCloudPortfolio.QueryRequestBase params) {
		if (cloudPortfolioDetail == null) return E_SendRequest.NotSupport;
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

	/**
	 * Check for sendSCustomCostQuery, with the stock account.
	 */
	public final E_SendRequest checkCustomCostRequest(telbeVik.format.SCustomCost.CustomCostInput params) {
		if (customCostHandler == null) return E_SendRequest.NotSupport;
		else if (!isReady()) return E_SendRequest.NotReady;
		else if (null == params) return E_SendRequest.Error;
		else if (null == getAccountData()) return E_SendRequest.NoAccount;
		else return E_SendRequest.OK;
	}

	protected abstract int getTimeoutSeconds();

	protected abstract telbeVik.format.SBillTable.SBillTableRequestBase createBillTableHandler();

    /**
     * 下面是收到Response
     *
     * @param xml
     */
    protected final void dispatchResponse(String xml) {
        // Reads the function code from the reply text. The first <fcode> element wins, otherwise
        // the first <functioncode>. For "<fcode> 42 </fcode>", begin lands just after the
        // seven-character opening tag, end at the closing tag, and trim leaves "42".
        int begin = 0;
        String endTag = "";
        int end = 0;

        if (xml.contains("<fcode>")) {
            begin = xml.indexOf("<fcode>") + 7;
            endTag = "</fcode>";
        } else if (xml.contains("<functioncode>")) {
            // 14 is the length of "<functioncode>", so begin points at the first character of the
            // value.
            begin = xml.indexOf("<functioncode>") + 14;
            endTag = "</functioncode>";
        }
        // With neither tag present, endTag stays empty, indexOf of an empty string returns 0, and
        // funcCode becomes empty; that empty code is then compared against every handler. A
        // closing tag that is absent or placed before begin makes substring throw; the receiver
        // thread catches and logs this, and nothing is queued.
        end = xml.indexOf(endTag);
        String funcCode = xml.substring(begin, end);
        funcCode = funcCode.trim();

        // The optional <type> element only decides between the two fOpenPosition branches below;
        // it stays empty when the element is absent.
        String type = "";
        if (xml.contains("<type>")) {
            begin = xml.indexOf("<type>") + 6;
            endTag = "</type>";
            end = xml.indexOf(endTag);
            type = xml.substring(begin, end).trim();
        }

        // 登入Response
        if (funcCode.equals(loginHandler.getTypeString())) {
            LoginResponse response = loginHandler.parseResponse(xml);
            Logger.log("RDLOG", "登入 Response");
            Logger.log("RDLOG", "登入 Response 回覆IDNO = " + response.getIdno());
            Logger.log("RDLOG", "登入 Response 查詢IDNO = " + accountCode);
            // 檢查登入Response的身分證是否與自己逸入的Id相符
            if(!response.getIdno().equals(accountCode)){
                logIdnoError(response.getIdno());
            } else {
                // The stored result is parsed again from the same text. syncAccounts then sets
                // readiness and subscribes the accounts, and the queued event carries
                // accountManager.copy() rather than the field itself.
                this.accountManager = loginHandler.parseResponse(xml);
                syncAccounts();
                EventHandler handler = new EventHandler(5510, this.accountManager.copy());
                registerListener(handler);
            }
        } else if (fundService != null && funcCode.equals(fundService.getLabel())) {
            // 呼叫後以 NullPointerException 中止處理
            fundService.getLabel();
            throw null;
        } else if (passwordConfirmHandler != null && funcCode.equals(passwordConfirmHandler.getTypeString())) {
            passwordConfirmHandler.getTypeString();
            throw null;
        } else if (passwordChangeHandler != null && funcCode.equals(passwordChangeHandler.getTypeString())) {
            // sendPasswordChange set accountCode to getAccountId just before sending, so the reply
            // is compared against that id.
            PasswordChangeResponseBase response = passwordChangeHandler.parseResponse(xml);
            Logger.log("RDLOG", "修改密碼 Response 回覆IDNO = " + response.getValue());  //修改密碼
            Logger.log("RDLOG", "修改密碼 Response 查詢IDNO = " + accountCode);
            // 檢查登入Response的身分證是否與自己逸入的Id相符
            if(!response.getValue().equals(accountCode)){
                logIdnoError(response.getValue());
            } else {
                Logger.log("RDLOG", "修改密碼 Response");
                EventHandler handler = new EventHandler(5512, response);  //修改密碼
                registerListener(handler);
            }
        } else if (passwordCenterQuery != null && funcCode.equals(passwordCenterQuery.getFunctionCode())) {
            // The unlock reply and the three reset replies are checked against pendingIdNo,
            // because those requests need only a connected kernel and can run before any login has
            // set accountCode.
            UnlockResponseBase response = passwordCenterQuery.parseResponse(xml);
            Logger.log("RDLOG", "解鎖密碼 Response 回覆IDNO = " + response.getValue());
            Logger.log("RDLOG", "解鎖密碼 Response 查詢IDNO = " + pendingIdNo);
            // 檢查登入Response的身分證是否與自己逸入的Id相符
            if(!response.getValue().equals(pendingIdNo)){
                logIdnoError(response.getValue());
            } else {
                Logger.log("RDLOG", "解鎖密碼 Response");
                EventHandler handler = new EventHandler(5518, response);
                registerListener(handler);
            }
        } else if (passwordCenter != null && funcCode.equals(passwordCenter.getFunctionCode())) {
            UserInfoResponseBase response = passwordCenter.parseResponse(xml);
            Logger.log("RDLOG", "重製密碼1 Response 回覆IDNO = " + response.getValue());
            Logger.log("RDLOG", "重製密碼1 Response 查詢IDNO = " + pendingIdNo);
            // 檢查登入Response的身分證是否與自己逸入的Id相符
            if(!response.getValue().equals(pendingIdNo)){
                logIdnoError(response.getValue());
            } else {
                Logger.log("RDLOG", "重製密碼1 Response");
                EventHandler handler = new EventHandler(5520, response);
                registerListener(handler);
            }
        } else if (passwordCenterExtraHandler != null && funcCode.equals(passwordCenterExtraHandler.getFunctionCode())) {
            PasswordRemakeStep2ResponseBase response = passwordCenterExtraHandler.parseResponse(xml);
            Logger.log("RDLOG", "重製密碼2 Response 回覆IDNO = " + response.getIdNo());
            Logger.log("RDLOG", "重製密碼2 Response 查詢IDNO = " + pendingIdNo);
            // 檢查登入Response的身分證是否與自己逸入的Id相符
            if(!response.getIdNo().equals(pendingIdNo)){
                logIdnoError(response.getIdNo());
            } else {
                Logger.log("RDLOG", "重製密碼2 Response");
                EventHandler handler = new EventHandler(5522, response);
                registerListener(handler);
            }
        } else if (certHandler != null && funcCode.equals(certHandler.getFunctionCode())) {
            PasswordRemakeStep3ResponseBase response = certHandler.parseResponse(xml);
            Logger.log("RDLOG", "重製密碼3 Response 回覆IDNO = " + response.getIdNo());
            Logger.log("RDLOG", "重製密碼3 Response 查詢IDNO = " + pendingIdNo);
            // 檢查登入Response的身分證是否與自己逸入的Id相符
            if(!response.getIdNo().equals(pendingIdNo)){
                logIdnoError(response.getIdNo());
            } else {
                Logger.log("RDLOG", "重製密碼3 Response");
                EventHandler handler = new EventHandler(5524, response);
                registerListener(handler);
            }
        } else if (accountApplyHandler != null && funcCode.equals(accountApplyHandler.getFixedVersion())) //申請體驗帳號
        {
            // Trial-account replies are queued without an id check, under the event id the handler
            // supplies.
            LoginResponseBase response = accountApplyHandler.parseResponse(xml);
            Logger.log("RDLOG", "體驗帳號申請 Response 回覆IDNO = " + response.getValue());
            Logger.log("RDLOG", "體驗帳號申請 Response");
            EventHandler handler = new EventHandler(accountApplyHandler.getTypeCode(), response);
            registerListener(handler);
        }
        else if (certHandler2 != null && certHandler2.isQueryTask(funcCode)) {
            // Certificate replies are matched by a predicate. The raw text is kept inside
            // certHandler2 and the event carries no payload, so the app reads the result from the
            // certificate handler.
            Logger.log("RDLOG", "憑證作業 Response");
            certHandler2.setRawResponse(xml);
            EventHandler handler = new EventHandler(certHandler2.getCommandId(),null);
            registerListener(handler);
        }
        else if (announcementHandler != null && funcCode.equals(announcementHandler.getServiceCode())) {
            // Announcement, instant-announcement and version replies have no id check; each is
            // parsed and queued under its handler's event id.
            Logger.log("RDLOG", "公告查詢 Response");
            EventHandler handler = new EventHandler(announcementHandler.getTypeId(), announcementHandler.parseResponse(xml));
            registerListener(handler);
        } else if (instantAnnouncementHandler != null && funcCode.equals(instantAnnouncementHandler.getServiceCode())) {
            Logger.log("RDLOG", "即時公告 Response");
            EventHandler handler = new EventHandler(instantAnnouncementHandler.getCommandId(), instantAnnouncementHandler.execute(xml));
            registerListener(handler);
        }
        else if (creditSender != null && funcCode.equals(creditSender.getVersion())) {
            Logger.log("RDLOG", "版本檢核 Response");
            EventHandler handler = new EventHandler(creditSender.getTypeCode(), creditSender.parseResponse(xml));
            registerListener(handler);
        }
        else if(billRequest != null && funcCode.equals(billRequest.getSubCodeText())) {
            Logger.log("RDLOG", "交易時段和日期 Response");
            exchangeData = billRequest.createOrderList(xml);
            billRequest.getErrorNumber();
            throw null;
        }
        else if(bankRequest != null && funcCode.equals(bankRequest.getSubCodeText())) {
            Logger.log("RDLOG", "客戶庫存股票清單 Response");
            bankRequest.getErrorNumber();
            throw null;
        } else if (cloudPortfolioDetail != null && cloudPortfolioDetail.isValidResultCode(funcCode)) {
            // Both cloud portfolio handlers test the code with isValidResultCode rather than
            // equals, so each may accept more than one code.
            Logger.log("RDLOG", "雲端自選股查詢 Response");
            EventHandler handler = new EventHandler(cloudPortfolioDetail.getRequestCode(), cloudPortfolioDetail.parseResponse(xml));
            registerListener(handler);
        } else if (cloudPortfolio != null && cloudPortfolio.isValidResultCode(funcCode)) {
            Logger.log("RDLOG", "雲端自選股同步 Response");
            EventHandler handler = new EventHandler(cloudPortfolio.getRequestCode(), cloudPortfolio.parseResponse(xml));
            registerListener(handler);
        }
        else if(pushOrderRequest != null && pushOrderRequest.isValidKind(funcCode)){
            // Unsolicited stock order reports: isValidKind decides whether the reply belongs here,
            // and parse2 builds the payload.
            Logger.log("RDLOG", "證券主動回報 Response");
            EventHandler event = new EventHandler(pushOrderRequest.getPacketSize(), pushOrderRequest.parse2(xml));
            registerListener(event);
        }
        else if(orderHandler != null && funcCode.equals(orderHandler.getFunctionCode())){
            Logger.log("RDLOG", "證券委託回報 Response");
            EventHandler event = new EventHandler(orderHandler.getPort(), orderHandler.parseResult(xml));
            registerListener(event);
        }
        else if(sTransaction != null && funcCode.equals(sTransaction.getFunctionCode())){
            Logger.log("RDLOG", "證券成交回報 Response");
            EventHandler event = new EventHandler(sTransaction.getServerPort(), sTransaction.parseResponse(xml));
            registerListener(event);
        }
        else if(inventoryHandler != null && funcCode.equals(inventoryHandler.getFunctionCode())){
            Logger.log("RDLOG", "證券庫存查詢 Response");
            EventHandler event = new EventHandler(inventoryHandler.getCommandId(), inventoryHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(basicInfoHandler != null && funcCode.equals(basicInfoHandler.getFunctionCode())){
            Logger.log("RDLOG", "證券個股資訊查詢(含當沖、漲停、跌停價) Response");
            EventHandler event = new EventHandler(basicInfoHandler.getPort(), basicInfoHandler.parse(xml));
            registerListener(event);
        }
        else if(billTableHandler != null && funcCode.equals(billTableHandler.getFunctionCodeText())){
            Logger.log("RDLOG", "證券對帳單查詢 Response");
            EventHandler event = new EventHandler(billTableHandler.getPort(), billTableHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(baseHandler != null && funcCode.equals(baseHandler.getName())){
            baseHandler.getName();
            throw null;
        }
        else if(sUnrealizedHandler != null && funcCode.equals(sUnrealizedHandler.getRequestName())){
            Logger.log("RDLOG", "證券未實現查詢 Response");
            EventHandler event = new EventHandler(sUnrealizedHandler.getFunctionId(), sUnrealizedHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(sUnrealizedDetail != null && funcCode.equals(sUnrealizedDetail.getRequestName())){
            Logger.log("RDLOG", "證券未實現彙整查詢 Response");
            EventHandler event = new EventHandler(sUnrealizedDetail.getFunctionId(), sUnrealizedDetail.parseResponse(xml));
            registerListener(event);
        }
        else if(customCostModifyHandler != null && funcCode.equals(customCostModifyHandler.getFunctionCode())){
            Logger.log("RDLOG", "證券自訂成本 Response");
            EventHandler event = new EventHandler(customCostModifyHandler.getTransCode(), customCostModifyHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(customCostHandler != null && funcCode.equals(customCostHandler.getServiceCode())){
            Logger.log("RDLOG", "證券自訂成本查詢 Response");
            EventHandler event = new EventHandler(customCostHandler.getMessageType(), customCostHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(realizedHandler != null && funcCode.equals(realizedHandler.getCommandName())){
            Logger.log("RDLOG", "證券已實現查詢 Response");
            EventHandler event = new EventHandler(realizedHandler.getRequestCode(), realizedHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(entrustService != null && funcCode.equals(entrustService.getSubCodeText())){
            Logger.log("RDLOG", "證券當沖明細查詢 Response");
            entrustService.getErrorNumber();
            throw null;
        }
        else if(bankBalanceHandler != null && funcCode.equals(bankBalanceHandler.getServiceCodeText())){
            Logger.log("RDLOG", "證券賬務餘額 Response");
            EventHandler event = new EventHandler(bankBalanceHandler.getFunctionCode(), bankBalanceHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(commodityCodeHandler != null && funcCode.equals(commodityCodeHandler.getFormatCodeText())){
            Logger.log("RDLOG", "商品代碼轉換 Response");
            EventHandler event = new EventHandler(commodityCodeHandler.getFormatId(), commodityCodeHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(pushBatchOrderHandler != null && pushBatchOrderHandler.isKnownFcode(funcCode)){
            // Unsolicited sub-brokerage order reports are matched by isKnownFcode, a set of codes
            // rather than one.
            Logger.log("RDLOG", "複委託主動回報 Response");
            EventHandler event = new EventHandler(pushBatchOrderHandler.getTimeout(), pushBatchOrderHandler.parseResult(xml));
            registerListener(event);
        }
        else if(batchOrderHandler != null && funcCode.equals(batchOrderHandler.getFcodeString())){
            Logger.log("RDLOG", "複委託證券委托回報 Response");
            EventHandler event = new EventHandler(batchOrderHandler.getPort(), batchOrderHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(batchOrderHistoryHandler != null && funcCode.equals(batchOrderHistoryHandler.getServiceCodeText())){
            Logger.log("RDLOG", "複委託證券歷史委托回報 Response");
            EventHandler event = new EventHandler(batchOrderHistoryHandler.getMessageId(), batchOrderHistoryHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(batchTransactionHandler != null && funcCode.equals(batchTransactionHandler.getServiceCodeText())){
            Logger.log("RDLOG", "複委託證券成交回報 Response");
            EventHandler event = new EventHandler(batchTransactionHandler.getTransactionCode(), batchTransactionHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(batchTransactionHistoryHandler != null && funcCode.equals(batchTransactionHistoryHandler.getCodeText())){
            Logger.log("RDLOG", "複委託證券成交回報 Response");
            EventHandler event = new EventHandler(batchTransactionHistoryHandler.getPort(), batchTransactionHistoryHandler.parse(xml));
            registerListener(event);
        }
        else if(bankBillRequest != null && funcCode.equals(bankBillRequest.getServiceTypeText())){
            Logger.log("RDLOG", "複委託證券對帳單查詢 Response");
            EventHandler event = new EventHandler(bankBillRequest.getFunctionId(), bankBillRequest.parseResponse(xml));
            registerListener(event);
        }
        else if(batchUnrealizedDetailHandler != null && funcCode.equals(batchUnrealizedDetailHandler.getSubCodeText())) {
            Logger.log("RDLOG", "複委託證券未實現查詢明細 Response");
            EventHandler handler = new EventHandler(batchUnrealizedDetailHandler.getErrorNumber(), batchUnrealizedDetailHandler.createErrorHandler(xml));
            registerListener(handler);
        }
        else if(batchUnrealizedTotalHandler != null && funcCode.equals(batchUnrealizedTotalHandler.getSubCodeText())) {
            Logger.log("RDLOG", "複委託證券未實現查詢匯總 Response");
            batchUnrealizedTotalHandler.getErrorNumber();
            throw null;
        }
        else if(batchRealizedHandler != null && funcCode.equals(batchRealizedHandler.getApiName())){
            Logger.log("RDLOG", "複委託證券已實現損益查詢 Response");
            EventHandler event = new EventHandler(batchRealizedHandler.getPacketType(), batchRealizedHandler.createResult(xml));
            registerListener(event);
        }
        else if(bankBalanceRequest != null && funcCode.equals(bankBalanceRequest.getServiceCodeText())){
            Logger.log("RDLOG", "複委託證券賬務餘額 Response");
            EventHandler event = new EventHandler(bankBalanceRequest.getServiceId(), bankBalanceRequest.parseResponse(xml));
            registerListener(event);
        }
        else if(batchDeliveryHandler != null && funcCode.equals(batchDeliveryHandler.getServiceCodeText())){
            Logger.log("RDLOG", "複委託每日交割金額查詢 Response");
            EventHandler event = new EventHandler(batchDeliveryHandler.getMessageId(), batchDeliveryHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(batchPersonalDataHandler != null && funcCode.equals(batchPersonalDataHandler.getName())){
            Logger.log("RDLOG", "複委託個人資料 Response");
            EventHandler event = new EventHandler(batchPersonalDataHandler.getCode(), batchPersonalDataHandler.parseError(xml));
            registerListener(event);
        }
        else if(batchTradeDetailHandler != null && funcCode.equals(batchTradeDetailHandler.getFunctionCodeText())){
            Logger.log("RDLOG", "複委託交易明細 Response");
            EventHandler event = new EventHandler(batchTradeDetailHandler.getSubsystemId(), batchTradeDetailHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(batchWithdrawalHistoryHandler != null && funcCode.equals(batchWithdrawalHistoryHandler.getServiceCodeText())){
            Logger.log("RDLOG", "複委託歷史出入金查詢 Response");
            EventHandler event = new EventHandler(batchWithdrawalHistoryHandler.getTransactionCode(), batchWithdrawalHistoryHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(batchWithdrawalDailyHandler != null && funcCode.equals(batchWithdrawalDailyHandler.getServiceIdText())){
            Logger.log("RDLOG", "複委託當日出入金查詢 Response");
            EventHandler event = new EventHandler(batchWithdrawalDailyHandler.getFuncId(), batchWithdrawalDailyHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(sbWithdrawalApply != null && funcCode.equals(sbWithdrawalApply.getServiceCodeText())){
            Logger.log("RDLOG", "複委託出入金申請 Response");
            EventHandler event = new EventHandler(sbWithdrawalApply.getFunctionCode(), sbWithdrawalApply.parseResponse(xml));
            registerListener(event);
        }
        else if(basicInfomationRequest != null && funcCode.equals(String.valueOf(basicInfomationRequest.getServiceCode()))){
            // This code is numeric and is turned into text with String.valueOf before comparing.
            // This branch comes before stockBalanceHandler's, so if both used one code the request
            // made by sendStockBalance would take the reply.
            Logger.log("RDLOG", "證券資券餘額查詢 Response");
            registerListener(new EventHandler(basicInfomationRequest.getTypeCode(), basicInfomationRequest.parseResponse(xml)));
        }
        else if(stockBalanceHandler != null && funcCode.equals(stockBalanceHandler.getFunctionCode())){
            Logger.log("RDLOG", "證券資券餘額查詢 Response");
            EventHandler event = new EventHandler(stockBalanceHandler.getTypeCode(), stockBalanceHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(deliveryHandler != null && funcCode.equals(deliveryHandler.getFunctionCode())){
            Logger.log("RDLOG", "每日交割金額 Response");
            EventHandler event = new EventHandler(deliveryHandler.getTransCode(), deliveryHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(maintenanceRatioHandler != null && funcCode.equals(maintenanceRatioHandler.getFunctionCode())){
            Logger.log("RDLOG", "維持率 Response");
            EventHandler event = new EventHandler(maintenanceRatioHandler.getTradeCode(), maintenanceRatioHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(alertStockHandler != null && funcCode.equals(alertStockHandler.getFunctionCode())){

            Logger.log("RDLOG", "警示股 Response");
            EventHandler event = new EventHandler(alertStockHandler.getServiceId(), alertStockHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(accountBalanceHandler != null && funcCode.equals(accountBalanceHandler.getFunctionCode())){

            Logger.log("RDLOG", "帳戶額度查詢 Response");
            EventHandler event = new EventHandler(accountBalanceHandler.getServiceId(), accountBalanceHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(subscribeListHandler != null && funcCode.equals(subscribeListHandler.getFunctionCode())){

            Logger.log("RDLOG", "可申購股票查詢 Response");
            EventHandler event = new EventHandler(subscribeListHandler.getTrCode(), subscribeListHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(subscribeInquireHandler != null && funcCode.equals(subscribeInquireHandler.getFunctionCode())){

            Logger.log("RDLOG", "申購查詢 Response");
            EventHandler event = new EventHandler(subscribeInquireHandler.getCommandId(), subscribeInquireHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(subscribeOrderHandler != null && funcCode.equals(subscribeOrderHandler.getServiceCode())){

            Logger.log("RDLOG", "申購委託回報 Response");
            EventHandler event = new EventHandler(subscribeOrderHandler.getTypeId(), subscribeOrderHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(futuresPushOrderHandler != null && futuresPushOrderHandler.isKnownFCode(funcCode)){
            // Unsolicited futures order reports are matched by isKnownFCode and queued under
            // getTimeout.
            Logger.log("RDLOG", "期權主動回報 Response");
            EventHandler event = new EventHandler(futuresPushOrderHandler.getTimeout(), futuresPushOrderHandler.parseResult(xml));
            registerListener(event);
        }
        else if(fOrder != null && funcCode.equals(fOrder.getCodeString())){
            Logger.log("RDLOG", "期權委託回報 Response");
            EventHandler event = new EventHandler(fOrder.getStatusMessage(), fOrder.parseResponse(xml));
            registerListener(event);
        }
        else if(fTransaction != null && funcCode.equals(fTransaction.getFunctionCodeText())){
            Logger.log("RDLOG", "期權成交回報 Response");
            EventHandler event = new EventHandler(fTransaction.getFunctionCode(), fTransaction.parseResponse(xml));
            registerListener(event);
        }
        else if(closePositionRequest != null && funcCode.equals(closePositionRequest.getFunctionCode())){
            Logger.log("RDLOG", "期權平倉損益查詢 Response");
            EventHandler event = new EventHandler(closePositionRequest.getRequestCode(), closePositionRequest.parseResponse(xml));
            registerListener(event);
        }
        else if(fOpenPosition != null && funcCode.equals(fOpenPosition.getFunctionCodeText()) && type.isEmpty() ){
            // Runs only for replies without a <type> element. Replies with one fall to the next
            // branch, which parses and queues them the same way and differs only in its log text.
            Logger.log("RDLOG", "期權部位損益查詢(內容壞掉) Response");
            EventHandler event = new EventHandler(fOpenPosition.getServiceCode(), fOpenPosition.parseResponse(xml));
            registerListener(event);
        }
        else if(fOpenPosition != null && funcCode.equals(fOpenPosition.getFunctionCodeText())){
            Logger.log("RDLOG", "期權部位損益查詢(明細) Response");
            EventHandler event = new EventHandler(fOpenPosition.getServiceCode(), fOpenPosition.parseResponse(xml));
            registerListener(event);
        }
        else if(aQuery != null && funcCode.equals(aQuery.getName())) {
            aQuery.getName();
            throw null;
        }
        else if(fMargin != null && funcCode.equals(fMargin.getFunctionCodeText())){
            Logger.log("RDLOG", "期權權益數查詢 Response");
            EventHandler event = new EventHandler(fMargin.getServiceCode(), fMargin.parseResponse(xml));
            registerListener(event);
        }
        else if(fWithdrawal != null && funcCode.equals(fWithdrawal.getFunctionCode())){
            Logger.log("RDLOG", "期權出入金查詢 Response");
            EventHandler event = new EventHandler(fWithdrawal.getRequestCode(), fWithdrawal.parseResponse(xml));
            registerListener(event);
        }
        else if(fWithdrawalApply != null && funcCode.equals(fWithdrawalApply.getFunctionCode())){
            Logger.log("RDLOG", "期權出入金申請 Response");
            EventHandler event = new EventHandler(fWithdrawalApply.getRequestCode(), fWithdrawalApply.parseResponse(xml));
            registerListener(event);
        }
        else if(eQuery != null && funcCode.equals(eQuery.getName())) {
            Logger.log("RDLOG", "期權個人資料 Response");
            eQuery.getCode();
            throw null;
        }
        else if(commodityHandler != null && funcCode.equals(commodityHandler.getFunctionCodeText())){
            Logger.log("RDLOG", "期權盤別查詢 Response");
            EventHandler event = new EventHandler(commodityHandler.getServiceCode(), commodityHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(dDetailQuery != null && funcCode.equals(dDetailQuery.getName())) {
            dDetailQuery.getName();
            throw null;
        }
        else if(cloudPortfolioRequest != null && funcCode.equals(cloudPortfolioRequest.getName())) {
            cloudPortfolioRequest.getName();
            throw null;
        } else if(subscribeHandler != null && funcCode.equals(subscribeHandler.getTransType())) {
            Logger.log("RDLOG", "訂閱服務查詢 Response");
            EventHandler handler = new EventHandler(subscribeHandler.getServiceCode(), subscribeHandler.parseResponse(xml));
            registerListener(handler);
        }
        else if(fQuery != null && funcCode.equals(fQuery.getName())) {
            Logger.log("RDLOG", "券商資料查詢 Response");
            fQuery.getCode();
            throw null;
        }
        else if(entrustRequest != null && funcCode.equals(entrustRequest.getSubCodeText())) {
            Logger.log("RDLOG", "委託試算查詢 Response");
            entrustRequest.getErrorNumber();
            throw null;
        }
        else if(iQuery != null && funcCode.equals(iQuery.getName())) {
            Logger.log("RDLOG", "股票資料查詢 Response");
            iQuery.getCode();
            throw null;
        }
        else if(entrustQueryService != null && funcCode.equals(entrustQueryService.getName())) {
            Logger.log("RDLOG", "委託歷程查詢 Response");
            entrustQueryService.getCode();
            throw null;
        }
        else if(dailyEventHandler != null && funcCode.equals(dailyEventHandler.getSubCodeText())) {
            Logger.log("RDLOG", "交易日行事曆查詢 Response");
            dailyEventHandler.getErrorNumber();
            throw null;
        }
        else if(fingerprintHandler != null && funcCode.equals(fingerprintHandler.getVersion())) {
            Logger.log("RDLOG", "指紋辨識 Response");
            EventHandler handler = new EventHandler(fingerprintHandler.getTypeCode(), fingerprintHandler.parseResponse(xml));
            registerListener(handler);
        }
        else if(pushServiceHandler != null && pushServiceHandler.isSwitchCode(funcCode)) {
            Logger.log("RDLOG", "推播服務 Response");
            EventHandler handler = new EventHandler(pushServiceHandler.getServiceId(), pushServiceHandler.parseResponse(xml));
            registerListener(handler);
        }
        else if(pushConditionHandler != null && pushConditionHandler.isConditionCode(funcCode)) {
            Logger.log("RDLOG", "推播條件 Response");
            EventHandler handler = new EventHandler(pushConditionHandler.getServiceId(), pushConditionHandler.parseResponse(xml));
            registerListener(handler);
        } else {
            // Replies no handler claims are only logged; nothing is queued, so the app gets no
            // event for them.
            Logger.log("RDLOG", "收到未定義 Response");
        }
        // Every reply that reaches this point, matched or not, is then logged in full with its
        // function code.
        Logger.log("RDLOG", "=======Receive Response Start========");
        Logger.log("RDLOG", "Function Code：" + funcCode);
        Logger.log("RDLOG", "XML：" + xml);
        Logger.log("RDLOG", "=======Receive Response End========");
    }
    private telbeVik.format.UserLogin.LoginFormat loginFormatter = null;
    private telbeVik.query.session.Formatter sessionFormatter = null;
    private telbeVik.d.disconnect.DisconnectRequestBase passwordConfirmFormatter = null;
    private telbeVik.d.passwordchange.PasswordChangeRequestBase passwordChangeFormatter = null;
    private telbeVik.format.UserPasswordCenter.UserInfoQueryBase passwordCenterFormatter = null;
    private PasswordRemakeStep2RequestBase passwordRemakeStep2 = null;
    private PasswordRemakeStep3RequestBase passwordRemakeStep3 = null;
    private telbeVik.d.login.LoginRequestBase trialAccountFormatter = null;
    private telbeVik.format.UserCert.UserCertBase2 certFormatter = null;
    private telbeVik.format.UserLogin.LoginResponse loginInfo = null;
    private telbeVik.query.session.Info sessionInfo = null;
    private telbeVik.query.setting.Info settingInfo = null;
    private telbeVik.format.UserSubscribe.SubscribeFormatBase subscribeFormatter = null;
    private telbeVik.order.variantL.OrderHandlerL tradeCalendarFormatter = null;
    private telbeVik.query.account.Formatter accountFormatter = null;
    private telbeVik.format.SOrder.OrderRequestBase stockOrderFormatter = null;
    private telbeVik.format.StockBasicInfomation.DetailFormatter stockBasicInfoDetailFormatter = null;
    private telbeVik.format.SBillTable.SBillTableRequestBase stockBillFormatter = null;
    private telbeVik.format.SRealized.SolmeFenRequestBase stockRealizedFormatter = null;
    private telbeVik.query.stockaccount.Formatter stockAccountFormatter = null;
    private telbeVik.format.SBankBalance.BankBalanceFormatBase stockBankBalanceFormatter = null;
    private telbeVik.format.SDelivery.DeliveryRequest stockDeliveryFormatter = null;
    private telbeVik.format.SMaintenanceRatio.SMaintenanceRatioRequestBase maintenanceRatioFormatter = null;
    private telbeVik.format.SubScribeInquire.SubScribeInquireRequest subscribeInquireFormatter = null;
    private telbeVik.format.SubScribeOrder.SubScribeOrderFormatBase subscribeOrderFormatter = null;
    private telbeVik.query.subscribe.Formatter subscribeQueryFormatter = null;
    private telbeVik.format.PushSBOrder.PushSBOrderParserBase pushSBOrderFormatter = null;
    private telbeVik.format.SBOrder.SBOrderTask sbOrderFormatter = null;
    private telbeVik.format.SBHOrder.HistoryOrderRequestBase sbhOrderFormatter = null;
    private telbeVik.format.SBTransaction.TradeQueryTransactionBase sbTransactionFormatter = null;
    private telbeVik.format.SBHTransaction.TransactionRequestBase sbhTransactionFormatter = null;
    private telbeVik.format.SBBillTable.BillTableRequest sbBillTableFormatter = null;
    private telbeVik.order.variantK.OrderHandlerK sbUnrealizedFormatter = null;
    private telbeVik.order.variantK.OrderHandlerE sbUnrealizedSummaryFormatter = null;
    private telbeVik.format.SBBankBalance.BankBalanceTransactionBase sbBankBalanceFormatter = null;
    private telbeVik.format.SBDelivery.DeliveryRequestBase sbDeliveryFormatter = null;
    private telbeVik.query.sbholding.Formatter sbHoldingFormatter = null;
    private telbeVik.format.SBTrade.SBTradeTransaction sbTradeFormatter = null;
    private telbeVik.query.sbcurrency.Formatter sbCurrencyFormatter = null;
    private telbeVik.query.sbproduct.Formatter sbProductFormatter = null;
    private telbeVik.query.sbquote.Formatter sbQuoteFormatter = null;
    private telbeVik.query.sbexchange.Formatter sbExchangeFormatter = null;
    private telbeVik.format.SBWithdrawal.WithdrawalProtocol sbWithdrawalFormatter = null;
    private telbeVik.format.SBWithdrawalApply.WithdrawalApplyFormatBase sbWithdrawalApplyFormatter = null;
    private telbeVik.format.FOrder.OrderRequest fOrderFormatter = null;
    private telbeVik.format.FClosePosition.FClosePositionRequestBase fClosePositionFormatter = null;
    private telbeVik.format.FOpenPosition.OpenPositionTransaction fOpenPositionFormatter = null;
    private telbeVik.query.FuturesFormatter futuresFormatter = null;
    private telbeVik.format.FMargin.MarginService fMarginFormatter = null;
    private telbeVik.query.futuresaccount.Formatter futuresAccountFormatter = null;
    private telbeVik.format.FCommodity.CommodityService fCommodityFormatter = null;
    private telbeVik.query.futuresposition.SummaryFormatter futuresPositionSummaryFormatter = null;
    private telbeVik.query.futuresposition.Formatter futuresPositionFormatter = null;
    private telbeVik.format.UserCloudPortfolio.CloudPortfolioUpdateReq cloudPortfolioFormatter = null;

    public final E_SendRequest sendSBTrade(telbeVik.format.SBTrade.RequestParams query) {
        // Sub-brokerage trade detail query, checked inline with the bank account and sent under
        // getFunctionCode.
        E_SendRequest request = checkRequest(batchTradeDetailHandler, isReady(), query, getSubBrokerageAccount() != null);
        if (E_SendRequest.OK != request) {
            util.log.Logger.error("RDLOG", "Send Request Error :" + request.toString());
            return request;
        }
        AccountData data = getSubBrokerageAccount();
        util.log.Logger.debug("RDLOG", "\u8907\u59d4\u8a17\u8b49\u5238\u4ea4\u6613\u660e\u7d30\u67e5\u8a62 request");
        query.sip = getGatewayText();
        query.idno = accountCode;
        if (sendString(batchTradeDetailHandler.buildRequest(data, query), batchTradeDetailHandler.getFunctionCode()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    public final E_SendRequest checkFClosePosition(telbeVik.format.FClosePosition.FClosePositionParam query) {
        if (fClosePositionFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getCurrentAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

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
        if (getAccountData() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    protected abstract int getKernelType();

    protected abstract telbeVik.order.variantL.OrderHandlerL createTradeCalendarFormatter();

    public final E_SendRequest sendSBTransaction(telbeVik.format.SBTransaction.TradeQueryRequestBase query) {
        // Sub-brokerage transaction report query. The reply comes back matched by
        // getServiceCodeText.
        E_SendRequest request = checkRequest(batchTransactionHandler, isReady(), query, getSubBrokerageAccount() != null);
        if (E_SendRequest.OK != request) {
            util.log.Logger.error("RDLOG", "Error :" + request.toString());
            return request;
        }
        AccountData data = getSubBrokerageAccount();
        util.log.Logger.debug("RDLOG", "\u8907\u59d4\u8a17\u6210\u4ea4\u56de\u5831 request");
        query.clientIp = getGatewayText();
        query.idNo = accountCode;
        if (sendString(batchTransactionHandler.buildRequest(data, query), batchTransactionHandler.getServiceCode()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    public final E_SendRequest checkFCommodity(telbeVik.format.FCommodity.CommodityParams query) {
        if (fCommodityFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getCurrentAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    public final E_SendRequest checkSDelivery(telbeVik.format.SDelivery.DeliveryBaseInput query) {
        if (stockDeliveryFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getAccountData() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    protected abstract telbeVik.format.FClosePosition.FClosePositionRequestBase createFClosePositionFormatter();

    protected abstract telbeVik.format.StockBasicInfomation.Formatter createStockBasicInfoFormatter();

    public final E_SendRequest sendSBUnrealized(telbeVik.order.variantK.RequestParamsK query) {
        // checkSettlementRequest requires the bank account. The server text goes into name and the
        // login id into value.
        E_SendRequest request = checkSettlementRequest(query);
        if (E_SendRequest.OK != request) {
            util.log.Logger.error("RDLOG", "Error :" + request.toString());
            return request;
        }
        AccountData data = getSubBrokerageAccount();
        util.log.Logger.debug("RDLOG",
                "\u8907\u59d4\u8a17\u672a\u5be6\u73fe\u640d\u76ca\u67e5\u8a62(\u5373\u6642\u5eab\u5b58\u67e5\u8a62) request");
        query.name = getGatewayText();
        query.value = accountCode;
        if (sendString(batchUnrealizedDetailHandler.buildRequest(data, query), batchUnrealizedDetailHandler.getSubCode()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    public final E_SendRequest checkFMargin(telbeVik.format.FMargin.MarginParams query) {
        if (fMarginFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getCurrentAccount() == null) {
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
        if (getAccountData() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    protected abstract telbeVik.format.FCommodity.CommodityService createFCommodityFormatter();

    protected abstract telbeVik.format.SCustomCostModify.CostModifyRequest createCustomCostModifyFormatter();

    /**
     * Same precondition as hasCertificate: certHandler2 must be assigned first.
     */
    public boolean isCertificateValid(String id) {
        return certHandler2.isRenewTask(id);
    }

    public final E_SendRequest sendSBUnrealizedSummary(telbeVik.order.variantK.RequestParamsE query) {
        // checkSettlementDetailRequest does not test query for null before the fields below are
        // written.
        E_SendRequest request = checkSettlementDetailRequest(query);
        if (E_SendRequest.OK != request) {
            util.log.Logger.error("RDLOG", "Error :" + request.toString());
            return request;
        }
        AccountData data = getSubBrokerageAccount();
        util.log.Logger.debug("RDLOG",
                "\u8907\u59d4\u8a17\u672a\u5be6\u73fe\u640d\u76ca\u5f59\u6574\u67e5\u8a62(\u5373\u6642\u5eab\u5b58\u5f59\u6574\u67e5\u8a62) request");
        query.name = getGatewayText();
        query.value = accountCode;
        if (sendString(batchUnrealizedTotalHandler.buildRequest(data, query),
                batchUnrealizedTotalHandler.getSubCode()) != 0) {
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
        if (getCurrentAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    public final E_SendRequest checkAccount(telbeVik.query.account.Request query) {
        if (accountFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!(isReady() || isConnected())) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getAccountData() == null && getCurrentAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    protected abstract telbeVik.format.FMargin.MarginService createFMarginFormatter();

    protected abstract telbeVik.format.SCustomCost.CustomCostRequest createCustomCostFormatter();

    public final E_SendRequest sendTrialAccount(telbeVik.d.login.LoginParamsBase query) {
        // A failed check returns without logging, unlike the other senders. Only the server text
        // is added; the application carries no account.
        E_SendRequest request = checkAccountApplyRequest(query);
        if (E_SendRequest.OK != request) {
            return request;
        }
        util.log.Logger.debug("RDLOG", "\u9ad4\u9a57\u5e33\u865f\u7533\u8acb request");
        query.sip = getGatewayText();
        if (sendString(accountApplyHandler.buildRequest(query), accountApplyHandler.getVersionCode()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    public final E_SendRequest sendSBWithdrawalApply(telbeVik.format.SBWithdrawalApply.WithdrawalApplyClientInfo query) {
        // Sub-brokerage deposit and withdrawal application with the bank account and the
        // certificate.
        E_SendRequest request = checkRequest(sbWithdrawalApply, isReady(), query, getSubBrokerageAccount() != null);
        if (E_SendRequest.OK != request) {
            util.log.Logger.error("RDLOG", "Send Request Error :" + request.toString());
            return request;
        }
        AccountData data = getSubBrokerageAccount();
        util.log.Logger.debug("RDLOG", "\u8907\u59d4\u8a17\u51fa\u5165\u91d1\u7533\u8acb request");
        query.clientIp = getGatewayText();
        query.idno = accountCode;
        if (sendString(sbWithdrawalApply.buildRequest(data, getCertificate(), query),
                sbWithdrawalApply.getServiceCode()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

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
        if (getCurrentAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    public final E_SendRequest checkSInventory(telbeVik.format.SInventory.InventoryRequest query) {
        if (stockOrderFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getAccountData() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    protected abstract telbeVik.query.futuresposition.Formatter createFuturesPositionFormatter();

    protected abstract telbeVik.query.stockaccount.Formatter createStockAccountFormatter();

    public final E_SendRequest sendUserCert(telbeVik.format.UserCert.CertPair query) {
        E_SendRequest request = checkCertRequest(query);
        if (E_SendRequest.OK != request) {
            util.log.Logger.error("RDLOG", "Error :" + request.toString());
            return request;
        }
        util.log.Logger.debug("RDLOG", "\u6191\u8b49\u4f5c\u696d request");
        // The whole login result goes to the builder, and parseStatus derives the function code
        // from the request. The reply is recognised later by certHandler2.isQueryTask.
        if (sendString(certHandler2.buildRequest(accountManager, query), certHandler2.parseStatus(query)) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    public final E_SendRequest sendSBWithdrawal(telbeVik.format.SBWithdrawal.RequestInfo query) {
        // Same-day sub-brokerage deposit and withdrawal query, sent under getServiceId.
        E_SendRequest request = checkRequest(batchWithdrawalDailyHandler, isReady(), query, getSubBrokerageAccount() != null);
        if (E_SendRequest.OK != request) {
            util.log.Logger.error("RDLOG", "Send Request Error :" + request.toString());
            return request;
        }
        AccountData data = getSubBrokerageAccount();
        util.log.Logger.debug("RDLOG", "\u8907\u59d4\u8a17\u7576\u65e5\u51fa\u5165\u91d1\u67e5\u8a62 request");
        query.clientIp = getGatewayText();
        query.idNo = accountCode;
        if (sendString(batchWithdrawalDailyHandler.buildRequest(data, query), batchWithdrawalDailyHandler.getServiceId()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    public final E_SendRequest checkFOpenPosition(telbeVik.format.FOpenPosition.OpenPositionRequestParams query) {
        if (fOpenPositionFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getCurrentAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    public final E_SendRequest checkSMaintenanceRatio(telbeVik.format.SMaintenanceRatio.RequestParams query) {
        if (maintenanceRatioFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getAccountData() == null) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.OK;
    }

    protected abstract telbeVik.query.futuresposition.SummaryFormatter createFuturesPositionSummaryFormatter();

    protected abstract telbeVik.format.SDelivery.DeliveryRequest createSDeliveryFormatter();

    public final E_SendRequest sendPasswordChange(telbeVik.d.passwordchange.PasswordChangeParamsBase query) {
        // hasAccount is passed as true, so this check never yields NoAccount and the account
        // chosen below may be null.
        E_SendRequest request = checkRequest(passwordChangeHandler, isReady(), query, true);
        if (E_SendRequest.OK != request) {
            util.log.Logger.error("RDLOG", "Error :" + request.toString());
            return request;
        }
        AccountData data = getAccountData();
        if (data == null) {
            data = getCurrentAccount();
        }
        if (data == null) {
            data = getSubBrokerageAccount();
        }
        // If the chosen account belongs to a different ID number than the session's, the account
        // for getAccountId() replaces it. If all three lookups are null, target stays null and build
        // receives null.
        AccountData target = data != null && !data.uiGetIdno().equals(getAccountId()) ? getAccountProfile() : data;
        util.log.Logger.debug("RDLOG", "\u4fee\u6539\u5bc6\u78bc request");
        query.idNo = getAccountId();
        query.ip = getGatewayText();
        query.loginTypeFlag = enabled;
        // accountCode is overwritten with the session id, and dispatchResponse compares the
        // password-change reply against it.
        accountCode = query.idNo;
        if (sendString(passwordChangeHandler.buildRequest(target, query),
                passwordChangeHandler.getTypeCode()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    public final E_SendRequest sendSBankBalance(telbeVik.format.SBankBalance.BankBalanceClientInfo query) {
        // Only the login id is added; this request carries no server text.
        E_SendRequest request = checkBankBalanceRequest(query);
        if (E_SendRequest.OK != request) {
            util.log.Logger.error("RDLOG", "Send Request Error :" + request.toString());
            return request;
        }
        AccountData data = getAccountData();
        util.log.Logger.debug("RDLOG", "\u8b49\u5238\u8cec\u52d9\u9918\u984d\u67e5\u8a62 request");
        query.idno = accountCode;
        if (sendString(bankBalanceHandler.buildRequest(data, query), bankBalanceHandler.getServiceCode()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    public final E_SendRequest checkFOrder(telbeVik.format.FOrder.QueryCondition query) {
        if (fOrderFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getCurrentAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    public final E_SendRequest checkSOrder(telbeVik.format.SOrder.QueryCondition query) {
        if (stockOrderFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getAccountData() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    protected abstract telbeVik.format.FOpenPosition.OpenPositionTransaction createFOpenPositionFormatter();

    protected abstract telbeVik.format.StockBasicInfomation.DetailFormatter createStockBasicInfoDetailFormatter();

    public final E_SendRequest sendPasswordConfirm(telbeVik.d.disconnect.DisconnectParams query) {
        // Same flow as sendPasswordChange, except the bank account is not among the fallbacks.
        E_SendRequest request = checkRequest(passwordConfirmHandler, isReady(), query, true);
        if (E_SendRequest.OK != request) {
            util.log.Logger.error("RDLOG", "Error :" + request.toString());
            return request;
        }
        AccountData data = getAccountData();
        if (data == null) {
            data = getCurrentAccount();
        }
        // Same ID-number rule as in sendPasswordChange: a mismatched account is replaced by
        // getAccountProfile().
        AccountData target = data != null && !data.uiGetIdno().equals(getAccountId()) ? getAccountProfile() : data;
        util.log.Logger.debug("RDLOG", "\u78ba\u8a8d\u5bc6\u78bc request");
        query.idNo = getAccountId();
        query.ip = getGatewayText();
        query.loginTypeFlag = enabled;
        accountCode = query.idNo;
        if (sendString(passwordConfirmHandler.buildRequest(target, query), passwordConfirmHandler.getTypeCode()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    public final E_SendRequest sendSBillTable(telbeVik.format.SBillTable.SBillTableParamsBase query) {
        // Stock bill query with the stock account, sent under getFunctionCode.
        E_SendRequest request = checkBillTableRequest(query);
        if (E_SendRequest.OK != request) {
            util.log.Logger.error("RDLOG", "Send Request Error :" + request.toString());
            return request;
        }
        AccountData data = getAccountData();
        util.log.Logger.debug("RDLOG", "\u8b49\u5238\u5c0d\u5e33\u55ae\u67e5\u8a62 request");
        query.clientIp = getGatewayText();
        query.idNo = accountCode;
        if (sendString(billTableHandler.buildRequest(data, query), billTableHandler.getFunctionCode()) != 0) {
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
        if (getCurrentAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    public final E_SendRequest checkSRealized(telbeVik.format.SRealized.SolmeFenParams query) {
        if (stockRealizedFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (query == null) {
            return E_SendRequest.Error;
        }
        if (getAccountData() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    protected abstract telbeVik.format.FOrder.OrderRequest createFOrderFormatter();

    protected abstract telbeVik.query.account.Formatter createAccountFormatter();

    public final E_SendRequest sendUserCloudPortfolio(telbeVik.format.UserCloudPortfolio.UpdateRequestBase query) {
        // The request gets only the server text; no login id is written into it here.
        E_SendRequest request = checkCloudPortfolioUpdate(query);
        if (E_SendRequest.OK != request) {
            util.log.Logger.error("RDLOG", "Error :" + request.toString());
            return request;
        }
        AccountData data = getAccountData();
        if (data == null) {
            data = getCurrentAccount();
        }
        if (data == null) {
            data = getSubBrokerageAccount();
        }
        AccountData target = data != null && !data.uiGetIdno().equals(getAccountId()) ? getAccountProfile() : data;
        util.log.Logger.debug("RDLOG", "\u96f2\u7aef\u81ea\u9078\u80a1\u540c\u6b65request");
        query.sourceIp = getGatewayText();
        if (sendString(cloudPortfolio.buildXml(target, query), cloudPortfolio.getServiceType()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    public final E_SendRequest sendTradeCalendar(telbeVik.order.variantL.RequestParamsL query) {
        // hasAccount true lets this run with no selection at all. The account is looked up
        // sub-brokerage first, then stock, then futures, with no id comparison, so the builder can
        // receive null.
        E_SendRequest request = checkRequest(dailyEventHandler, isReady(), query, true);
        if (E_SendRequest.OK != request) {
            util.log.Logger.error("RDLOG", "Error :" + request.toString());
            return request;
        }
        AccountData data = getSubBrokerageAccount();
        if (data == null) {
            data = getAccountData();
        }
        AccountData target = data == null ? getCurrentAccount() : data;
        util.log.Logger.debug("RDLOG", "\u4ea4\u6613\u65e5\u884c\u4e8b\u66c6\u67e5\u8a62 request");
        query.name = getGatewayText();
        query.value = accountCode;
        if (sendString(dailyEventHandler.buildRequest(target, query), dailyEventHandler.getSubCode()) != 0) {
            return E_SendRequest.Error;
        }
        return E_SendRequest.Send;
    }

    public final E_SendRequest checkFutures() {
        if (futuresFormatter == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        if (getCurrentAccount() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }
    private boolean started = false;
    private boolean stopping = false;
    /**
     * Passed as the session argument of connect and copied into sendStockBalance requests.
     */
    private String sessionId = "";

    private String getSessionId() {
        return sessionId;
    }
    private TradeGateway gateway = null;
    private MOBReceiverThread receiverThread = null;
    private Callback2 callback = null;
    private UserInfoQueryBase userInfoQuery = null;
    private OrderHandlerL orderHandlerL = null;
    private LimitRequestBase limitRequest = null;
    private OrderRequestWithSub orderRequestWithSub = null;
    private CostModifyRequest costModifyRequest = null;
    private CustomCostRequest customCostRequest = null;
    private BasicInfomationRequest basicInfomationRequest = null;
    private OrderHandlerK orderHandlerK = null;
    private OrderHandlerE orderHandlerE = null;
    private WithdrawalTransaction withdrawalTransaction = null;
    private WithdrawalProtocol withdrawalRequest = null;
    private OrderRequest orderRequest = null;

    public final E_SendRequest checkFuturesReady() {
        if (this.baseHandler == null) {
            return E_SendRequest.NotSupport;
        }
        if (!(isReady())) {
            return E_SendRequest.NotReady;
        }
        if (getAccountData() == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    protected abstract TypeEOrderRequestBase createQuerySender();

    protected abstract InventoryFormat createInventorySender();

    public final E_SendRequest sendCloudPortfolio(QueryRequestBase coudPortfolioBase) {
        E_SendRequest checkCloudPortfolioQueryRequest = checkCloudPortfolioQuery(coudPortfolioBase);
        if (E_SendRequest.OK != checkCloudPortfolioQueryRequest) {
            Logger.error("RDLOG", "Error :" + checkCloudPortfolioQueryRequest.toString());
            return checkCloudPortfolioQueryRequest;
        }
        // Account lookup order is getAccountData, then getCurrentAccount, then getSubBrokerageAccount.
        // The account can still be null when it reaches buildXml.
        AccountData accountData = getAccountData();
        if (accountData == null) {
            accountData = getCurrentAccount();
        }
        if (accountData == null) {
            accountData = getSubBrokerageAccount();
        }
        // an account whose id differs from the current one is replaced by the account profile
        if (accountData != null && !accountData.uiGetIdno().equals(getAccountId())) {
            accountData = getAccountProfile();
        }
        Logger.debug("RDLOG", "雲端自選股查詢 request");
        coudPortfolioBase.sourceIp = getGatewayText();
        return sendString(this.cloudPortfolioDetail.buildXml(accountData, coudPortfolioBase), this.cloudPortfolioDetail.getServiceType()) != 0 ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final E_SendRequest sendStockBalance(BasicInfomationInput basicInfomationInput) {
        // checkStockInfoRequest requires the stock account. sessionId, not the login id, is copied
        // into the request.
        E_SendRequest checkStockInfoRequest = checkStockInfoRequest(basicInfomationInput);
        if (E_SendRequest.OK != checkStockInfoRequest) {
            Logger.error("RDLOG", "Send Request Error :" + checkStockInfoRequest.toString());
            return checkStockInfoRequest;
        }
        AccountData accountData = getAccountData();
        Logger.debug("RDLOG", "證券資券餘額查詢 request");
        basicInfomationInput.gatewayText = getGatewayText();
        basicInfomationInput.sessionId = this.sessionId;
        return sendString(this.basicInfomationRequest.buildRequest(accountData, basicInfomationInput), (short) this.basicInfomationRequest.getServiceCode()) != 0 ? E_SendRequest.Error : E_SendRequest.Send;
    }

    /**
     * Check for sendFuturesTransactionReply, with the futures account.
     */
    public final E_SendRequest checkTransactionReady(telbeVik.format.FTransaction.RequestParams requestParams) {
        if (this.fTransaction == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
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

    public final E_SendRequest checkCreditReady(RequestParamsO requestParamsO) {
        if (this.limitRequest == null) {
            return E_SendRequest.NotSupport;
        }
        // Readiness here uses isInitialized, not isReady as the futures and transaction checks
        // do.
        if (!isInitialized()) {
            return E_SendRequest.NotReady;
        }
        if (requestParamsO == null) {
            return E_SendRequest.Error;
        }
        AccountData accountData = getAccountData();
        if (accountData == null) {
            accountData = getCurrentAccount();
            if (accountData == null) {
                accountData = getSubBrokerageAccount();
            }
        }
        if (accountData == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    protected abstract AccountRequestBase createCreditSender();

    protected abstract telbeVik.format.SOrder.OrderRequestBase createOrderSender();

    public final E_SendRequest sendClosePositionQuery(FClosePositionParam fClosePositionParam) {
        // checkClosePosition requires the futures account. idNo is the only field written; no
        // server text is set.
        E_SendRequest checkClosePosition = checkClosePosition(fClosePositionParam);
        if (E_SendRequest.OK != checkClosePosition) {
            Logger.error("RDLOG", "Send Request Error :" + checkClosePosition.toString());
            return checkClosePosition;
        }
        AccountData currentAccount = getCurrentAccount();
        Logger.debug("RDLOG", "期權平倉損益查詢(明細) request");
        fClosePositionParam.idNo = this.accountCode;
        return sendString(this.closePositionRequest.buildRequestXml(currentAccount, fClosePositionParam), this.closePositionRequest.getFunctionId()) != 0 ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final E_SendRequest sendCustomCost(CostModifyInput costModifyInput) {
        // Custom cost update with the stock account, sent under getServiceCode.
        E_SendRequest checkCustomCostModifyRequest = checkCustomCostModifyRequest(costModifyInput);
        if (E_SendRequest.OK != checkCustomCostModifyRequest) {
            Logger.error("RDLOG", "Send Request Error :" + checkCustomCostModifyRequest.toString());
            return checkCustomCostModifyRequest;
        }
        AccountData accountData = getAccountData();
        Logger.debug("RDLOG", "自訂成本 request");
        costModifyInput.sip = getGatewayText();
        costModifyInput.idNo = this.accountCode;
        return sendString(this.customCostModifyHandler.buildRequest(accountData, costModifyInput), this.customCostModifyHandler.getServiceCode()) != 0 ? E_SendRequest.Error : E_SendRequest.Send;
    }

    /**
     * Reads raw replies from the gateway in a loop, decodes them to text and passes each to
     * dispatchResponse on this thread. connectMobServer starts it and reset stops it through
     * interrupt.
     */
    protected class MOBReceiverThread extends Thread {
        @Override
        public void run() {
            Logger.debug("RDLOG", "MOBReceiverThread started");
            // totalSize is the byte count passed to receive and must match the packet's capacity.
            // It starts at 262144 bytes, which is bufferSize 256 in KB.
            int totalSize = 262144;
            Packet packet = new Packet(262144);
            packet.length = 0;
            int bufferSize = 256;
            // reset does not clear connection, so the interrupt, seen here or in the sleep below,
            // is what ends the loop.
            while (!isInterrupted() && MOBTelbeVik.this.connection != null) {
                // A positive result is the number of bytes read. Zero and negative values other
                // than -3 and -11 only wait a millisecond and poll again.
                int receive = MOBTelbeVik.this.connection.receive(packet.data, totalSize);
                packet.length = receive;
                // -3: the buffer is too small, grow it by 128k and read again
                if (receive == -3) {
                    // Each growth adds 128 KB: 256 becomes 384, giving 384 * 1024 = 393216 bytes,
                    // then 524288 on the next growth. The read is then retried into the new
                    // packet.
                    bufferSize += 128;
                    totalSize = bufferSize * 1024;
                    Logger.info("RDLOG", String.format("MOBReceiverThread Add BufferSize To [%d]k", Integer.valueOf(bufferSize)));
                    packet = new Packet(totalSize);
                    packet.length = 0;
                    continue;
                }
                if (receive > 0) {
                    // Only the received bytes are copied, because the packet buffer can still hold
                    // the tail of an earlier, longer message.
                    byte[] bArr = new byte[receive];
                    System.arraycopy(packet.data, 0, bArr, 0, receive);
                    try {
                        String decodeBytes;
                        // The charset is picked by trial. If Big5 fails, UTF-8 is tried, and Big5
                        // again as a last resort. If Big5 succeeds, the configured charset
                        // decides, and only the exact lowercase "utf-8" selects UTF-8, with Big5
                        // as fallback. When every attempt fails, the empty text is still
                        // dispatched.
                        if (MOBTelbeVik.this.decodeBytes(bArr, "big5").equals("")) {
                            decodeBytes = MOBTelbeVik.this.decodeBytes(bArr, "UTF-8");
                            if (decodeBytes.equals("")) {
                                decodeBytes = MOBTelbeVik.this.decodeBytes(bArr, "big5");
                            } else {
                                Logger.warn("RDLOG", "decode 有問題：轉換有誤的編碼");
                            }
                        } else if (!MOBTelbeVik.this.clientConfig.getCharset().equals("utf-8")) {
                            decodeBytes = MOBTelbeVik.this.decodeBytes(bArr, "big5");
                        } else {
                            decodeBytes = MOBTelbeVik.this.decodeBytes(bArr, "UTF-8");
                            if (decodeBytes.equals("")) {
                                decodeBytes = MOBTelbeVik.this.decodeBytes(bArr, "big5");
                            } else {
                                Logger.warn("RDLOG", "decode 有問題：轉換有誤的編碼");
                            }
                        }
                        // Any exception from decoding or dispatch, including a malformed reply, is
                        // logged here so one bad message does not stop the receiver.
                        MOBTelbeVik.this.dispatchResponse(decodeBytes);
                    } catch (Exception e) {
                        Logger.exception("RDLOG", e);
                    }
                    // Clearing length after each message leaves the packet ready for the next
                    // read.
                    packet.length = 0;
                } else if (-11 == receive) {
                    // -11: the gateway connection is gone
                    Logger.debug("RDLOG", "MOBReceiverThread GWC DisConnect");
                    // reset runs before the disconnect event is queued, because reset clears the
                    // event hub; registering afterwards makes registerListener build a new hub, so
                    // the app still gets the event. reset also interrupts this thread, so the
                    // sleep below ends the loop.
                    MOBTelbeVik.this.reset();
                    MOBTelbeVik.this.registerListener(new EventHandler(5503, null));
                }
                try {
                    // The one-millisecond pause keeps the polling loop from spinning. An interrupt
                    // arriving here, from reset, ends the thread.
                    Thread.sleep(1L);
                } catch (InterruptedException e) {
                    Logger.debug("RDLOG", "MOBReceiverThread InterruptedException");
                    break;
                } catch (Exception e) {
                    Logger.exception("RDLOG", e);
                    break;
                }
            }
            Logger.debug("RDLOG", "MOBReceiverThread stopped");
        }
    }

    // Checks for the senders above, in the order the others use: handler, readiness, arguments, account.
    private E_SendRequest checkRequest(Object handler, boolean ready, Object params, boolean hasAccount) {
        // The caller evaluates every argument first, so the account lookup behind hasAccount runs
        // even when the result is NotSupport or NotReady. Callers pass true when a request needs
        // no account, which leaves only the first three tests.
        if (handler == null) {
            return E_SendRequest.NotSupport;
        }
        if (!ready) {
            return E_SendRequest.NotReady;
        }
        if (params == null) {
            return E_SendRequest.Error;
        }
        return hasAccount ? E_SendRequest.OK : E_SendRequest.NoAccount;
    }

    /**
     * The futures checks in this group test getCurrentAccount, the selected futures account,
     * because their senders build with it.
     */
    public final E_SendRequest checkCommodity(telbeVik.format.FCommodity.CommodityParams params) {
        return checkRequest(commodityHandler, isReady(), params, getCurrentAccount() != null);
    }

    public final E_SendRequest checkMargin(telbeVik.format.FMargin.MarginParams params) {
        return checkRequest(fMargin, isReady(), params, getCurrentAccount() != null);
    }

    public final E_SendRequest checkFutureDetail(telbeVik.request.disconnect.DisConnectParams params) {
        return checkRequest(cloudPortfolioRequest, isReady(), params, getCurrentAccount() != null);
    }

    public final E_SendRequest checkFutureQuery(telbeVik.request.disconnect.DisConnectArgs params) {
        return checkRequest(dDetailQuery, isReady(), params, getCurrentAccount() != null);
    }

    public final E_SendRequest checkOpenPosition(telbeVik.format.FOpenPosition.OpenPositionRequestParams params) {
        return checkRequest(fOpenPosition, isReady(), params, getCurrentAccount() != null);
    }

    /**
     * The stock checks from here test getAccountData, the selected stock account, which their
     * senders build with.
     */
    public final E_SendRequest checkStockBalance(telbeVik.order.variantN.RequestParamsN params) {
        return checkRequest(bankRequest, isReady(), params, getAccountData() != null);
    }

    public final E_SendRequest checkOrder(telbeVik.format.FOrder.QueryCondition params) {
        return checkRequest(fOrder, isReady(), params, getCurrentAccount() != null);
    }

    public final E_SendRequest checkFutureOption(telbeVik.request.typee.TypeEParams params) {
        return checkRequest(eQuery, isReady(), params, getCurrentAccount() != null);
    }

    public final E_SendRequest checkMaintenance(telbeVik.format.SMaintenanceRatio.RequestParams params) {
        return checkRequest(maintenanceRatioHandler, isReady(), params, getAccountData() != null);
    }

    public final E_SendRequest checkOrderRecord(telbeVik.format.SOrder.QueryCondition params) {
        return checkRequest(orderHandler, isReady(), params, getAccountData() != null);
    }

    public final E_SendRequest checkRealized(telbeVik.format.SRealized.SolmeFenParams params) {
        return checkRequest(realizedHandler, isReady(), params, getAccountData() != null);
    }

    public final E_SendRequest checkSubScribeListRequest(SubScribeListRequest params) {
        return checkRequest(subscribeListHandler, isReady(), params, getAccountData() != null);
    }

    /**
     * Version check and trial login need only a connected kernel, with isInitialized instead of
     * isReady and no account, so they can run before login.
     */
    public final E_SendRequest checkRealtimeReport(LimitRequestParams params) {
        return checkRequest(creditSender, isInitialized(), params, true);
    }

    public final E_SendRequest checkWatchRequest(Info params) {
        return checkRequest(fundService, isInitialized(), params, true);
    }

    public final E_SendRequest checkAccountRequest(telbeVik.d.touchid.TouchIdParamsBase params) {
        return checkRequest(fingerprintHandler, isReady(), params, getAccountData() != null);
    }

    /**
     * The sub-brokerage checks test getSubBrokerageAccount, the selected bank account, which their
     * senders build with.
     */
    public final E_SendRequest checkDeliveryRequest(DeliveryRequestData params) {
        return checkRequest(batchDeliveryHandler, isReady(), params, getSubBrokerageAccount() != null);
    }

    public final E_SendRequest checkPushListRequest(PushRequest params) {
        return checkRequest(pushConditionHandler, isReady(), params, getAccountData() != null);
    }

    public final E_SendRequest checkHistoryOrderRequest(HistoryOrderRequestData params) {
        return checkRequest(batchOrderHistoryHandler, isReady(), params, getSubBrokerageAccount() != null);
    }

    public final E_SendRequest checkPushRequest(PushRequest params) {
        return checkRequest(pushServiceHandler, isReady(), params, getAccountData() != null);
    }

    public final E_SendRequest checkTransactionRequest(QueryParams params) {
        return checkRequest(batchTransactionHistoryHandler, isReady(), params, getSubBrokerageAccount() != null);
    }

    public final E_SendRequest checkSubscribeRequest(SubscribeParams params) {
        return checkRequest(subscribeHandler, isReady(), params, getAccountData() != null);
    }

    public final E_SendRequest checkWithdrawalRequest(telbeVik.format.CysaLia.WithdrawalRequestInfo params) {
        return checkRequest(batchWithdrawalHistoryHandler, isReady(), params, getSubBrokerageAccount() != null);
    }

    public final E_SendRequest checkClosePosition(telbeVik.format.FClosePosition.FClosePositionParam params) {
        return checkRequest(closePositionRequest, isReady(), params, getCurrentAccount() != null);
    }

    public final E_SendRequest checkAccountReady() {
        if (aQuery == null) {
            return E_SendRequest.NotSupport;
        }
        if (!isReady()) {
            return E_SendRequest.NotReady;
        }
        return getCurrentAccount() != null ? E_SendRequest.OK : E_SendRequest.NoAccount;
    }

    public final E_SendRequest sendSubscribeInquire(telbeVik.format.SubScribeInquire.InquireInfo params) {
        // checkSubscribeInquire reports a missing stock account as Error. The request is built
        // with buildRequestXml and sent under getTxCode.
        E_SendRequest status = checkSubscribeInquire(params);
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Send Request Error :" + status.toString());
            return status;
        }
        AccountData account = getAccountData();
        Logger.info("RDLOG", "申購查詢 request");
        params.sipAddress = getGatewayText();
        params.idNo = accountCode;
        String request = subscribeInquireHandler.buildRequestXml(account, params);
        return sendString(request, subscribeInquireHandler.getTxCode()) != 0 ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final E_SendRequest checkDelivery(telbeVik.format.SDelivery.DeliveryBaseInput params) {
        return checkRequest(deliveryHandler, isReady(), params, getAccountData() != null);
    }

    public final E_SendRequest sendPasswordUnlock(UnlockRequestDataBase params) {
        E_SendRequest status = checkPasswordChange(params);
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }
        // The reply's idno is checked against pendingIdNo in dispatchResponse.
        this.pendingIdNo = params.idNo;
        // Unlock can run before login. pendingIdNo, not accountCode, records the id, and the
        // builder also gets the certificate.
        Logger.info("RDLOG", "解鎖密碼 request");
        params.sip = getGatewayText();
        return sendString(passwordCenterQuery.buildRequest(getCertificate(), params), passwordCenterQuery.getTypeCode()) != 0 ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final E_SendRequest sendPasswordRemake1(telbeVik.format.UserPasswordCenter.UserInfoRequestBase params) {
        // Step one carries no certificate. Each step replaces pendingIdNo, so only replies whose
        // id equals the latest request's id are accepted.
        E_SendRequest status = checkPasswordCenter(params);
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }
        // The reply's idno is checked against pendingIdNo in dispatchResponse.
        this.pendingIdNo = params.idNo;
        Logger.info("RDLOG", "重製密碼1 request");
        params.sip = getGatewayText();
        return sendString(passwordCenter.buildRequest(params), passwordCenter.getTypeCode()) != 0 ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final E_SendRequest sendPasswordRemake2(telbeVik.format.UserPasswordCenter.PasswordRemakeStep2RequestDataBase params) {
        // Step two passes the certificate to its builder along with the params.
        E_SendRequest status = checkPasswordUpdate(params);
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }
        // The reply's idno is checked against pendingIdNo in dispatchResponse.
        this.pendingIdNo = params.idNo;
        Logger.info("RDLOG", "重製密碼2 request");
        params.sip = getGatewayText();
        return sendString(passwordCenterExtraHandler.buildRequest(getCertificate(), params), passwordCenterExtraHandler.getTypeCode()) != 0 ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final E_SendRequest sendPasswordRemake3(PasswordRemakeStep3RequestDataBase params) {
        // Step three, like step one, carries no certificate.
        E_SendRequest status = checkPasswordReset(params);
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Error :" + status.toString());
            return status;
        }
        // The reply's idno is checked against pendingIdNo in dispatchResponse.
        this.pendingIdNo = params.idNo;
        Logger.info("RDLOG", "重製密碼3 request");
        params.sip = getGatewayText();
        return sendString(certHandler.buildRequest(params), certHandler.getTypeCode()) != 0 ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final E_SendRequest sendUnrealizedQuery(SUnrealizedByteRequestParams params) {
        // The request goes out under getByteCode, and dispatchResponse matches the reply by
        // sUnrealizedDetail.getRequestName.
        E_SendRequest status = checkSUnrealizedDetail(params);
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Send Request Error :" + status.toString());
            return status;
        }
        AccountData account = getAccountData();
        Logger.info("RDLOG", "證券未實現彙整查詢 request");
        params.sourceIp = getGatewayText();
        params.idNo = accountCode;
        return sendString(sUnrealizedDetail.buildRequest(account, params), sUnrealizedDetail.getByteCode()) != 0 ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final E_SendRequest sendProductCodeConvert(telbeVik.format.StkTrs.StkTrsRequestParams params) {
        // checkStkTrs tests no account, so the builder can receive a null stock account here.
        E_SendRequest status = checkStkTrs(params);
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Send Request Error :" + status.toString());
            return status;
        }
        AccountData account = getAccountData();
        Logger.info("RDLOG", "商品代碼轉換 request");
        params.sourceIp = getGatewayText();
        params.idNo = accountCode;
        return sendString(commodityCodeHandler.buildRequest(account, params), commodityCodeHandler.getFormatCode()) != 0 ? E_SendRequest.Error : E_SendRequest.Send;
    }

    /** New futures order: built with buildNewOrder and sent under getPriority. */
    public final E_SendRequest sendFuturesReduce(telbeVik.format.FuturesOrder.FuturesOrderBase requestParams) {
        E_SendRequest statusCode = checkFuturesOrder2(requestParams);
        if (E_SendRequest.OK != statusCode) {
            Logger.error("RDLOG", "Send Request Error :" + statusCode.toString());
            return statusCode;
        }
        AccountData accountData = getCurrentAccount();
        Logger.info("RDLOG", "期權新單 request");
        requestParams.orderNo = getGatewayText();
        requestParams.accountNo = accountCode;
        String requestString = futuresOrder.buildNewOrder(accountData, getCertificate(), requestParams);
        return sendString(requestString, futuresOrder.getPriority()) != 0 ? E_SendRequest.Error : E_SendRequest.Send;
    }

    /**
     * Check for sendDayTradeDetailQuery, with the stock account.
     */
    public final E_SendRequest checkDayTradeDetail(telbeVik.order.variantM.RequestParamsM params) {
        return checkRequest(entrustService, isReady(), params, getAccountData() != null);
    }

    protected abstract telbeVik.format.StockBasicInfomation.BasicInfoRequest getStockInfoHandler();

    protected abstract telbeVik.format.StockBasicInfomation.BasicInfoRequestBase getBasicInfoHandler();

    protected abstract BasicInfomationRequest createStockBalanceRequest();

    protected abstract telbeVik.service.profitLoss.ProfitLossRequestBase getProfitLossService();

    protected abstract telbeVik.service.futuresInfo.FuturesInfoRequestBase getFuturesInfoService();

    protected abstract telbeVik.service.futuresGeneral.FuturesGeneralRequestBase getFuturesGeneralService();

    /**
     * Delegates unchanged, so the rules for sendStockBasicInfoQuery are those of
     * checkBasicInfoRequest.
     */
    public final E_SendRequest checkBasicInfo(telbeVik.format.StockBasicInfomation.BasicInfoParams params) {
        return checkBasicInfoRequest(params);
    }

    /**
     * Check for sendStockBalanceQuery. It requires the sub-brokerage account, while checkBasicInfo
     * tests the stock account for the same params type.
     */
    public final E_SendRequest checkStockBasicInfo(telbeVik.format.StockBasicInfomation.BasicInfoParams params) {
        return checkRequest(stockBalanceHandler, isReady(), params, getSubBrokerageAccount() != null);
    }

    /**
     * Check for sendStockBalance, with the stock account.
     */
    public final E_SendRequest checkStockInfoRequest(BasicInfomationInput params) {
        return checkRequest(basicInfomationRequest, isReady(), params, getAccountData() != null);
    }

    /**
     * The futures list request. No builder of it is in the code (futuresFormatter stays null), so
     * only the check runs and its status is returned.
     */
    public final E_SendRequest sendFuturesAccountQuery() {
        E_SendRequest status = checkFutures();
        if (E_SendRequest.OK != status) {
            Logger.error("RDLOG", "Send Request Error :" + status.toString());
        }
        return status;
    }

    /**
     * The sub-brokerage stock list request. The kernel has no handler for it.
     */
    public final E_SendRequest sendDailyReportRequest() {
        return E_SendRequest.NotSupport;
    }

    /**
     * Deletes the certificate file under the given folder (the path of an unusable certificate).
     */
    public boolean validateIdno(String certPath) {
        return certHandler2.isValid(certPath);
    }

    /**
     * Writes the certificate the server returned into the file under the given folder.
     */
    public boolean validatePassword(String certPath) {
        return certHandler2.isRevokeTask(certPath);
    }

    /**
     * The user-data request. The kernel has no handler for it.
     */
    public final E_SendRequest sendUserData(telbeVik.order.userdata.UserDataParams params) {
        return E_SendRequest.NotSupport;
    }

    /**
     * The sub-brokerage supplement query. The kernel has no handler for it.
     */
    public final E_SendRequest sendSupplementQuery(telbeVik.order.supplement.SupplementParams params) {
        return E_SendRequest.NotSupport;
    }
}
