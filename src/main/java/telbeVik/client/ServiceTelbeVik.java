/*
 * Binds MOBTelbeVik's abstract hooks to concrete request formats, push parsers and services, and
 * resolves connection settings for it. Most hooks just construct one object. Many return null, and
 * several pairs of hooks with the same declared type split so that one builds an object while the
 * other gives null. Host and number getters read clientConfig first and fall back to KernelConfig
 * when a host is null or empty or a number is -1. A second layer of getters, such as
 * getServerAddress and getTimeoutSeconds, only delegates to those, so the two layers agree and an
 * override of the first also changes the second.
 */
package telbeVik.client;

import android.content.Context;
import android.text.TextUtils;

import telbeVik.MOBTelbeVik;
import telbeVik.format.FOpenPosition.OpenPositionQueryTransaction;
import telbeVik.format.FOpenPosition.OpenPositionTransaction;
import telbeVik.format.FTransaction.OrderQueryRequest;
import telbeVik.format.FWithdrawal.WithdrawalQueryRequest;
import telbeVik.format.FWithdrawal.WithdrawalReqBase;
import telbeVik.format.FWithdrawalApply.WithdrawalApplyReqBase;
import telbeVik.format.FWithdrawalApply.WithdrawalApplyRequest;
import telbeVik.format.FuturesOrder.FuturesOrderEncoder;
import telbeVik.format.FuturesOrder.FuturesOrderFormatter;
import telbeVik.format.PushFOrder.PushFOrderParser;
import telbeVik.format.PushFOrder.PushFOrderParserBase;
import telbeVik.format.PushSBOrder.PushSBOrderFormat;
import telbeVik.format.PushSBOrder.PushSBOrderParserBase;
import telbeVik.format.PushSOrder.PushSOrderBase;
import telbeVik.format.PushSOrder.PushSOrderFormat;
import telbeVik.format.SAccountBalance.AccountBalanceRequest;
import telbeVik.format.SAlertStock.AlertStockRequest;
import telbeVik.format.SAlertStock.AlertStockTransaction;
import telbeVik.format.SBHOrder.HistoryOrderRequest;
import telbeVik.format.SBHOrder.HistoryOrderRequestBase;
import telbeVik.format.SBUnrealized.SBUnrealizedGainsProtocol;
import telbeVik.format.SInventory.InventoryFormat;
import telbeVik.format.SInventory.InventoryXmlFormat;
import telbeVik.format.SMaintenanceRatio.SMaintenanceRatioRequest;
import telbeVik.format.SMaintenanceRatio.SMaintenanceRatioRequestBase;
import telbeVik.format.SOrder.OrderRequestBase;
import telbeVik.format.SOrder.TodayOrderRequest;
import telbeVik.format.SRealized.SolmeFenRequest;
import telbeVik.format.SRealized.SolmeFenRequestBase;
import telbeVik.format.SUnrealized.UnrealizedGainsTransaction;
import telbeVik.format.SUnrealized.UnrealizedRequestFormat;
import telbeVik.format.StkTrs.StkTrsFormatBase;
import telbeVik.format.StkTrs.StkTrsRequestFormat;
import telbeVik.format.SubScribeInquire.SubScribeInquireRequest;
import telbeVik.format.SubScribeInquire.SubScribeInquireXmlRequest;
import telbeVik.format.SubScribeList.SubScribeListTransaction;
import telbeVik.format.SubScribeOrder.SubScribeOrderFormat;
import telbeVik.format.SubScribeOrder.SubScribeOrderFormatBase;
import telbeVik.format.SystemMessage.SystemMessageFormat;
import telbeVik.format.SystemMessage.SystemMessageFormatBase;
import telbeVik.format.SystemPushMessage.SystemPushMessageBase;
import telbeVik.format.SystemPushMessage.SystemPushMessageResponseParser;
import telbeVik.format.UserCloudPortfolio.CloudPortfolioQueryReq;
import telbeVik.format.UserCloudPortfolio.QueryRequest;
import telbeVik.format.UserCloudPortfolio.UpdateRequest;
import telbeVik.format.UserLogin.LoginFormat;
import telbeVik.format.UserLogin.LoginResponse;
import telbeVik.format.UserLogin.LoginResult;
import telbeVik.format.UserLogin.XmlLoginFormat;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep2Request;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep2RequestBase;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep3Request;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep3RequestBase;
import telbeVik.format.UserPasswordCenter.UnlockRequest;
import telbeVik.format.UserPasswordCenter.UnlockRequestBase;
import telbeVik.format.UserPasswordCenter.UserInfoQuery;
import telbeVik.format.UserPasswordCenter.UserInfoQueryBase;
import telbeVik.format.UserPushService.ConditionPushService;
import telbeVik.format.UserPushService.ConditionPushServiceBase;
import telbeVik.format.UserPushService.SwitchPushService;
import telbeVik.format.UserPushService.SwitchPushServiceBase;
import telbeVik.format.UserSubscribe.SubscribeFormatBase;
import telbeVik.trade.notice.NoticeService;
import telbeVik.trade.notice.NoticeServiceImpl;
import telbeVik.trade.sbreport.SBReportService;
import telbeVik.trade.subscription.StockSubscriptionService;
import telbeVik.trade.subscription.SubscriptionService;
import telbeVik.d.touchid.TouchIdRequest;
import telbeVik.d.touchid.TouchIdRequestBase;
import telbeVik.trade.transfer.TransferService;
import telbeVik.trade.transfer.TransferServiceImpl;
import telbeVik.trade.userclient.UserClientService;

/**
 * Plugs this app's request formats and services into MOBTelbeVik. Each factory hands back a new
 * instance on every call, or null where this kernel supplies none.
 */
public class ServiceTelbeVik extends MOBTelbeVik {
    public ServiceTelbeVik(Context context) {
        super(context);
        // Runs after super(context), so the base constructor must already have set clientConfig.
        clientConfig.setCharset("utf-8");
    }

    @Override
    protected telbeVik.format.FTransaction.TransactionRequest createFTransaction() {
        return new OrderQueryRequest();
    }

    @Override
    protected SolmeFenRequestBase createSRealized() {
        return new SolmeFenRequest();
    }

    @Override
    protected WithdrawalApplyReqBase createFWithdrawalApply() {
        return new WithdrawalApplyRequest();
    }

    /**
     * Null here means this class supplies no object for the hook. Whatever calls it has to test
     * for null before use, and the same applies to every other hook below that returns null.
     */
    @Override
    protected telbeVik.request.OrderRequestWithSub createCQuery() {
        return null;
    }

    @Override
    protected WithdrawalReqBase createFWithdrawal() {
        return new WithdrawalQueryRequest();
    }

    @Override
    protected telbeVik.order.variantO.OrderListBase createRiskProvider() {
        return null;
    }

    @Override
    protected telbeVik.order.variantO.OrderHandlerO createOQuery() {
        return null;
    }

    @Override
    protected telbeVik.format.STransaction.TransactionRequest createSTransaction() {
        return new telbeVik.format.STransaction.DelRtnRequest();
    }

    /**
     * Builds the same FuturesOrderEncoder class as createFuturesOrderService, but each call yields
     * a distinct object, so state kept on one is not seen through the other.
     */
    @Override
    protected FuturesOrderFormatter getFuturesOrderService() {
        return new FuturesOrderEncoder();
    }

    @Override
    protected telbeVik.format.SUnrealized.SUnrealizedShortRequest getUnrealizedService() {
        return new UnrealizedGainsTransaction();
    }

    /**
     * Fixed answers that ignore clientConfig: isEnabled and isConfigured give false, while
     * isActive, isAvailable and isSupported give true.
     */
    @Override
    protected boolean isEnabled() {
        return false;
    }

    /**
     * getUnrealizedService and this hook build two different classes, while
     * createUnrealizedDetailService, of this hook's declared type, returns null instead.
     */
    @Override
    protected telbeVik.format.SUnrealized.SUnrealizedByteRequest getUnrealizedDetail() {
        return new UnrealizedRequestFormat();
    }

    @Override
    protected boolean isActive() {
        return true;
    }

    @Override
    protected boolean isAvailable() {
        return true;
    }

    @Override
    protected boolean isSupported() {
        return true;
    }

    /**
     * Same class as createMaintenanceRatioService builds, with one new object per call.
     */
    @Override
    protected SMaintenanceRatioRequestBase getMaintenanceRatioService() {
        return new SMaintenanceRatioRequest();
    }

    @Override
    protected boolean isConfigured() {
        return false;
    }

    @Override
    protected telbeVik.order.variantP.OrderHandlerP createOrderHandlerP() {
        return null;
    }

    /**
     * Same class as createStkTrsService builds, and neither hook shares its object with the other.
     */
    @Override
    protected StkTrsFormatBase getStkTrsService() {
        return new StkTrsRequestFormat();
    }

    protected SubscriptionService createSubscriptionService() {
        return new StockSubscriptionService();
    }

    @Override
    protected PushFOrderParserBase getPushFOrderFactory() {
        return new PushFOrderParser();
    }

    @Override
    protected telbeVik.format.SubScribeList.SubScribeListFormat getSubScribeListFactory() {
        return new SubScribeListTransaction();
    }

    @Override
    protected PushSBOrderParserBase getPushSBOrderFactory() {
        return new PushSBOrderFormat();
    }

    @Override
    protected SubScribeInquireRequest getSubScribeInquireFactory() {
        return new SubScribeInquireXmlRequest();
    }

    @Override
    protected PushSOrderBase getPushSOrderFactory() {
        return new PushSOrderFormat();
    }

    @Override
    protected SubScribeOrderFormatBase getSubScribeOrderFactory() {
        return new SubScribeOrderFormat();
    }

    @Override
    protected telbeVik.format.SAccountBalance.AccountBalanceTransaction getAccountBalanceFactory() {
        return new AccountBalanceRequest();
    }

    @Override
    protected SystemMessageFormatBase getSystemMessageFactory() {
        return new SystemMessageFormat();
    }

    @Override
    protected AlertStockTransaction getAlertStockFactory() {
        return new AlertStockRequest();
    }

    @Override
    protected SystemPushMessageBase getSystemPushFactory() {
        return new SystemPushMessageResponseParser();
    }

    protected NoticeService createNoticeService() {
        return new NoticeServiceImpl();
    }

    protected TransferService createTransferService() {
        return new TransferServiceImpl();
    }

    @Override
    protected telbeVik.format.SBBankBalance.BankBalanceTransactionBase createBankBalanceService() {
        return new telbeVik.format.SBBankBalance.BankBalanceTransaction();
    }

    /**
     * Hands the caller's Context straight to the constructor, as createFingerprintService and
     * createPushService also do. createConditionPushService is the one Context-taking hook here
     * that drops it.
     */
    @Override
    protected telbeVik.format.UserCert.UserCertBase2 createCertService(Context context) {
        return new telbeVik.format.UserCert.UserCertHandler(context);
    }

    @Override
    protected telbeVik.format.SBBillTable.BillTableRequest createBillTableService() {
        return new telbeVik.format.SBBillTable.BillTableXmlRequest();
    }

    @Override
    protected telbeVik.format.SBDelivery.DeliveryRequestBase createDeliveryService() {
        return new telbeVik.format.SBDelivery.DeliveryRequest();
    }

    @Override
    protected telbeVik.d.passwordchange.PasswordChangeRequestBase createTransactionService() {
        return new telbeVik.d.passwordchange.PasswordChangeRequest();
    }

    @Override
    protected HistoryOrderRequestBase createHistoryOrderService() {
        return new HistoryOrderRequest();
    }

    protected UserClientService createUserClientService() {
        return null;
    }

    @Override
    protected telbeVik.format.SBHTransaction.TransactionRequestBase createHistoryTransactionService() {
        return new telbeVik.format.SBHTransaction.TransactionRequest();
    }

    /**
     * Update and query requests for the cloud portfolio come from separate hooks: this one and
     * createCloudPortfolioInfoService.
     */
    @Override
    protected telbeVik.format.UserCloudPortfolio.CloudPortfolioUpdateReq createCloudPortfolioService() {
        return new UpdateRequest();
    }

    @Override
    protected telbeVik.format.CysaLia.WithdrawalTransaction createWithdrawalService() {
        return new telbeVik.format.CysaLia.WithdrawalQueryTransaction();
    }

    @Override
    protected CloudPortfolioQueryReq createCloudPortfolioInfoService() {
        return new QueryRequest();
    }

    @Override
    protected telbeVik.request.typeg.TypeGOrderRequestBase createStockQueryService() {
        return null;
    }

    @Override
    protected TouchIdRequestBase createFingerprintService(Context context) {
        return new TouchIdRequest(context);
    }

    @Override
    protected telbeVik.request.typef.TypeFOrderRequestBase createStockInfoService() {
        return null;
    }

    @Override
    protected telbeVik.format.SBOrder.SBOrderTask createOrderService() {
        return new telbeVik.format.SBOrder.SBOrderQueryTask();
    }

    /**
     * Builds the same XmlLoginFormat class as createLoginFormat, with each call giving a new
     * object.
     */
    @Override
    protected LoginFormat getLoginService() {
        return new XmlLoginFormat();
    }

    @Override
    protected telbeVik.request.typeh.TypeHOrderRequestBase getPersonalInfoService() {
        return new telbeVik.format.UserPersonalData.PersonalDataRequest();
    }

    @Override
    protected LoginResponse createLoginService() {
        return new LoginResult();
    }

    /**
     * Primary product code. getAppName returns the secondary product code, which KernelConfig
     * defines with the same literal, so the two return equal strings.
     */
    @Override
    protected String getAccountKey() {
        return KernelConfig.getPrimaryProductCode();
    }

    /**
     * Not the SRealized.SolmeFenRequest that createSRealized builds: the simple name is the same
     * but the package differs. createSBRealizedHandler, declared with this same SolmeFenService
     * type, returns null.
     */
    @Override
    protected telbeVik.format.SBRealized.SolmeFenService getRealizedService() {
        return new telbeVik.format.SBRealized.SolmeFenRequest();
    }

    /**
     * UserInfoQuery comes only from this hook, because createPasswordCenter, of the same declared
     * type, returns null.
     */
    @Override
    protected UserInfoQueryBase getPasswordService() {
        return new UserInfoQuery();
    }

    /**
     * getServerName gives KernelConfig's secondary system code, defined with the same literal, so
     * both return equal strings.
     */
    @Override
    protected String getUserName() {
        return KernelConfig.getPrimarySystemCode();
    }

    protected SBReportService createSBReportService() {
        return null;
    }

    /**
     * Same class as createPasswordRemakeStep2 builds.
     */
    @Override
    protected PasswordRemakeStep2RequestBase getPasswordCenterService() {
        return new PasswordRemakeStep2Request();
    }

    // A configured host or port takes precedence over the built-in default.
    @Override
    protected String getBrokerId() {
        // TextUtils.isEmpty is true for null and for a zero-length string, and either one selects
        // the built primary host. A string of only spaces is not empty and is returned as it
        // stands.
        String hxcode = clientConfig.getConnectIp();
        if (!TextUtils.isEmpty(hxcode)) {
            return hxcode;
        }
        // The fallback is freshly formatted on each call, so compare results with equals, not ==.
        return KernelConfig.buildPrimaryHost();
    }

    @Override
    protected telbeVik.order.garvario.OrderRequestHandler createSubBrokerageOrderHandler() {
        // The sub-brokerage (fcode 301) order builder; getCancelService hands out the same kind.
        return new telbeVik.request.gateway.OrderRequestBuilder();
    }

    /**
     * Same class as createPasswordRemakeStep3 builds.
     */
    @Override
    protected PasswordRemakeStep3RequestBase getPasswordCheckService() {
        return new PasswordRemakeStep3Request();
    }

    @Override
    protected String getBranchId() {
        // Reads the second connect address but falls back to the same primary host as getBrokerId,
        // so with neither address set the two return equal hosts.
        String branchCode = clientConfig.getConnectIp2();
        if (!TextUtils.isEmpty(branchCode)) {
            return branchCode;
        }
        return KernelConfig.buildPrimaryHost();
    }

    @Override
    protected telbeVik.format.SBTrade.SBTradeTransaction getTradeService() {
        return new telbeVik.format.SBTrade.SBTradeQueryTransaction();
    }

    /**
     * Same class as createUnlockRequest builds.
     */
    @Override
    protected UnlockRequestBase getPasswordOpService() {
        return new UnlockRequest();
    }

    @Override
    protected int getSessionTimeout() {
        // Reads the first connect port. Only exactly -1 selects the default, so 0 or another
        // negative number is returned unchanged. Example: port -1 yields 80, while port 9000
        // yields 9000.
        int timeout = clientConfig.getConnectPort();
        if (-1 != timeout) {
            return timeout;
        }
        return KernelConfig.getPrimaryPortDefault();
    }

    @Override
    protected telbeVik.format.SBTransaction.TradeQueryTransactionBase getTransactionService() {
        return new telbeVik.format.SBTransaction.TradeQueryTransaction();
    }

    /**
     * Same class as createConditionPushService builds.
     */
    @Override
    protected ConditionPushServiceBase getPushService() {
        return new ConditionPushService();
    }

    @Override
    protected int getRetryCount() {
        // Second connect port, or 8060 from KernelConfig when it is -1. getBackupServerPort
        // returns exactly this value.
        int retry = clientConfig.getConnectPort2();
        if (-1 != retry) {
            return retry;
        }
        return KernelConfig.getSecondaryPortDefault();
    }

    /**
     * createSettlementHandler has the same declared OrderHandlerK type but gives null, so
     * SBUnrealizedGainsProtocol is available only from here.
     */
    @Override
    protected telbeVik.order.variantK.OrderHandlerK getBookingService() {
        return new SBUnrealizedGainsProtocol();
    }

    @Override
    protected SwitchPushServiceBase createPushService(Context context) {
        return new SwitchPushService(context);
    }

    @Override
    protected String getAppName() {
        return KernelConfig.getSecondaryProductCode();
    }

    @Override
    protected telbeVik.order.variantK.OrderHandlerE createSettlementDetailHandler() {
        return null;
    }

    @Override
    protected SubscribeFormatBase getSubscribeService() {
        return new telbeVik.format.UserSubscribe.XmlSubscribeFormat();
    }

    @Override
    protected String getServerName() {
        return KernelConfig.getSecondarySystemCode();
    }

    @Override
    protected telbeVik.format.SBWithdrawalApply.WithdrawalApplyFormatBase getWithdrawalApplyService() {
        return new telbeVik.format.SBWithdrawalApply.WithdrawalApplyFormat();
    }

    @Override
    protected telbeVik.query.pushSetting.PushSettingBase createPushSettingBase() {
        return null;
    }

    @Override
    protected String getVersion() {
        // Reads the same first connect address as getBrokerId but falls back to the secondary
        // host. With an address set, both return it; with none, they return different hosts.
        String version = clientConfig.getConnectIp();
        if (!TextUtils.isEmpty(version)) {
            return version;
        }
        return KernelConfig.buildSecondaryHost();
    }

    @Override
    protected telbeVik.format.SBWithdrawal.WithdrawalProtocol getWithdrawalService() {
        return new telbeVik.format.SBWithdrawal.WithdrawalProtocolImpl();
    }

    @Override
    protected telbeVik.query.pushSetting.PushSettingFormat createPushSettingHandler() {
        return null;
    }

    @Override
    protected String getDeviceId() {
        // Mirror of getBranchId on the second connect address, with the secondary host as fallback
        // instead of the primary one.
        String deviceId = clientConfig.getConnectIp2();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        return KernelConfig.buildSecondaryHost();
    }

    @Override
    protected telbeVik.format.SBankBalance.BankBalanceFormatBase getBankBalanceService() {
        return new telbeVik.format.SBankBalance.BankBalanceFormat();
    }

    @Override
    protected int getMaxRequestSize() {
        // Reads the same first connect port as getSessionTimeout but with a different default.
        // Port -1 gives 80 there and 8061 here, while port 9000 gives 9000 from both.
        int size = clientConfig.getConnectPort();
        if (-1 != size) {
            return size;
        }
        return KernelConfig.getTertiaryPortDefault();
    }

    @Override
    protected telbeVik.format.SBillTable.SBillTableRequestBase getBillTableService() {
        return new telbeVik.format.SBillTable.SBillTableXmlRequest();
    }

    @Override
    protected int getRequestVersion() {
        // Reads the second connect port, as getRetryCount does, but falls back to 443. Port -1
        // gives 8060 there and 443 here.
        int version = clientConfig.getConnectPort2();
        if (-1 != version) {
            return version;
        }
        return KernelConfig.getSecurePortDefault();
    }

    @Override
    protected telbeVik.order.variantL.OrderHandlerL createTradeCalendarFormatter() {
        return null;
    }

    @Override
    protected telbeVik.format.FClosePosition.FClosePositionRequestBase getFutureCloseHandler() {
        return new telbeVik.format.FClosePosition.FClosePositionRequest();
    }

    @Override
    protected telbeVik.d.limitquery.LimitRequestBase getBasicInfoFactory() {
        return new telbeVik.d.limitquery.LimitRequest();
    }

    @Override
    protected telbeVik.format.FCommodity.CommodityService getCommodityHandler() {
        return new telbeVik.format.FCommodity.DefaultCommodityService();
    }

    @Override
    protected telbeVik.format.SCustomCostModify.CostModifyRequest getCostModifyHandler() {
        return new telbeVik.format.SCustomCostModify.GarvarioCostModifyRequest();
    }

    @Override
    protected telbeVik.format.FMargin.MarginService getMarginHandler() {
        return new telbeVik.format.FMargin.DefaultMarginService();
    }

    @Override
    protected telbeVik.format.SCustomCost.CustomCostRequest getCostHandler() {
        return new telbeVik.format.SCustomCost.GarvarioCustomCostRequest();
    }

    @Override
    protected telbeVik.query.futuresposition.Formatter createFuturesPositionFormatter() {
        return null;
    }

    @Override
    protected telbeVik.query.stockaccount.Formatter createStockAccountFormatter() {
        return null;
    }

    @Override
    protected telbeVik.query.futuresposition.SummaryFormatter createFuturesPositionSummaryFormatter() {
        return null;
    }

    @Override
    protected telbeVik.format.SDelivery.DeliveryRequest getDeliveryHandler() {
        return new telbeVik.format.SDelivery.GarvarioDeliveryRequest();
    }

    @Override
    protected OpenPositionTransaction getOpenPositionHandler() {
        return new OpenPositionQueryTransaction();
    }

    @Override
    protected telbeVik.format.StockBasicInfomation.DetailFormatter createStockBasicInfoDetailFormatter() {
        return null;
    }

    @Override
    protected telbeVik.format.FOrder.OrderRequest getFutureOrderHandler() {
        return new telbeVik.format.FOrder.OrderQueryRequest();
    }

    @Override
    protected telbeVik.query.account.Formatter createAccountFormatter() {
        return null;
    }

    @Override
    protected telbeVik.request.typee.TypeEOrderRequestBase createQuerySender() {
        return null;
    }

    /**
     * InventoryXmlFormat is built here, while the separately typed getInventoryHandler returns
     * null.
     */
    @Override
    protected InventoryFormat createInventorySender() {
        return new InventoryXmlFormat();
    }

    @Override
    protected telbeVik.request.AccountRequestBase createCreditSender() {
        return null;
    }

    /**
     * Shares its declared type with createSubBrokerageOrderHandler and getCancelService, but
     * builds GarvarioOrderHandler rather than OrderRequestBuilder.
     */
    @Override
    protected telbeVik.order.garvario.OrderRequestHandler getStkOrderFactory() {
        return new telbeVik.order.garvario.GarvarioOrderHandler();
    }

    @Override
    protected OrderRequestBase createOrderSender() {
        return new TodayOrderRequest();
    }

    @Override
    protected telbeVik.format.UserLogin.LoginFormat createLoginFormat() {
        return new XmlLoginFormat();
    }

    @Override
    protected PasswordRemakeStep2RequestBase createPasswordRemakeStep2() {
        return new PasswordRemakeStep2Request();
    }

    @Override
    protected PasswordRemakeStep3RequestBase createPasswordRemakeStep3() {
        return new PasswordRemakeStep3Request();
    }

    @Override
    protected UnlockRequestBase createUnlockRequest() {
        return new UnlockRequest();
    }

    /**
     * Ignores context and builds the same no-argument ConditionPushService as getPushService.
     */
    @Override
    protected ConditionPushServiceBase createConditionPushService(Context context) {
        return new ConditionPushService();
    }

    @Override
    protected SMaintenanceRatioRequestBase createMaintenanceRatioService() {
        return new SMaintenanceRatioRequest();
    }

    @Override
    protected StkTrsFormatBase createStkTrsService() {
        return new StkTrsRequestFormat();
    }

    @Override
    protected FuturesOrderFormatter createFuturesOrderService() {
        return new FuturesOrderEncoder();
    }

    /**
     * Builds the same BankBalanceFormat class as getBankBalanceService, but declares the concrete
     * class as its return type rather than BankBalanceFormatBase.
     */
    @Override
    protected telbeVik.format.SBankBalance.BankBalanceFormat createBankBalanceHandler() {
        return new telbeVik.format.SBankBalance.BankBalanceFormat();
    }

    @Override
    protected telbeVik.d.login.LoginRequestBase createPortfolioService() {
        return new telbeVik.d.login.LoginRequest();
    }

    /**
     * Delegates to getBrokerId instead of reading clientConfig again. The two stay equal, and
     * overriding getBrokerId in a subclass moves this value too.
     */
    @Override
    protected String getServerAddress() {
        return getBrokerId();
    }

    /**
     * Same value as getBranchId, through the same kind of delegation.
     */
    @Override
    protected String getBackupServerAddress() {
        return getBranchId();
    }

    /**
     * Same as getSessionTimeout: the first connect port, or 80 when it is -1.
     */
    @Override
    protected int getServerPort() {
        return getSessionTimeout();
    }

    /**
     * Same as getRetryCount: the second connect port, or 8060 when it is -1.
     */
    @Override
    protected int getBackupServerPort() {
        return getRetryCount();
    }

    @Override
    protected telbeVik.base.BaseItem getFundQueryService() {
        return null;
    }

    @Override
    protected telbeVik.base.Note getFundService() {
        return null;
    }

    @Override
    protected telbeVik.order.variantN.OrderHandlerN getStockProfitHandler() {
        return null;
    }

    /**
     * Returns null, as createTradeCalendarFormatter does for the same OrderHandlerL type, so
     * neither hook supplies one here.
     */
    @Override
    protected telbeVik.order.variantL.OrderHandlerL getTransactionDayHandler() {
        return null;
    }

    @Override
    protected telbeVik.order.variantM.OrderHandlerM getInventoryHandler() {
        return null;
    }

    @Override
    protected telbeVik.order.garvario.OrderRequestHandler getCancelService() {
        return new telbeVik.request.gateway.OrderRequestBuilder();
    }

    @Override
    protected telbeVik.request.disconnect.DisConnectOrderRequestAlt getFutureDetailInfo() {
        return null;
    }

    @Override
    protected telbeVik.request.disconnect.DisConnectOrderRequestBase getFutureDetailHandler() {
        return null;
    }

    @Override
    protected telbeVik.d.disconnect.DisconnectRequestBase createUnrealizedService() {
        return null;
    }

    @Override
    protected telbeVik.request.typei.TypeIOrderRequestBase createStockDataHandler() {
        return null;
    }

    @Override
    protected telbeVik.request.typeh.TypeHOrderRequestBase createProfileHandler() {
        return null;
    }

    /**
     * From here through createUnrealizedDetailService, each hook returns null while another hook
     * above with the same declared type builds an object. Examples are getBillTableService beside
     * createBillTableHandler, and getFutureCloseHandler beside createFClosePositionFormatter.
     * Within this class, that object comes only from the building hook.
     */
    @Override
    protected telbeVik.format.SBRealized.SolmeFenService createSBRealizedHandler() {
        return null;
    }

    @Override
    protected telbeVik.format.UserPasswordCenter.UserInfoQueryBase createPasswordCenter() {
        return null;
    }

    @Override
    protected telbeVik.format.SBTrade.SBTradeTransaction createSBTradeHandler() {
        return null;
    }

    @Override
    protected telbeVik.format.SBTransaction.TradeQueryTransactionBase createSBTransactionHandler() {
        return null;
    }

    @Override
    protected telbeVik.format.UserPushService.SwitchPushServiceBase createPushServiceHandler() {
        return null;
    }

    @Override
    protected telbeVik.format.UserSubscribe.SubscribeFormatBase createSubscribeHandler() {
        return null;
    }

    @Override
    protected telbeVik.format.SBWithdrawalApply.WithdrawalApplyFormatBase createSBWithdrawalApplyHandler() {
        return null;
    }

    @Override
    protected telbeVik.format.SBWithdrawal.WithdrawalProtocol createSBWithdrawalHandler() {
        return null;
    }

    @Override
    protected telbeVik.format.SBillTable.SBillTableRequestBase createBillTableHandler() {
        return null;
    }

    @Override
    protected telbeVik.format.FClosePosition.FClosePositionRequestBase createFClosePositionFormatter() {
        return null;
    }

    @Override
    protected telbeVik.format.FCommodity.CommodityService createFCommodityFormatter() {
        return null;
    }

    @Override
    protected telbeVik.format.SCustomCostModify.CostModifyRequest createCustomCostModifyFormatter() {
        return null;
    }

    @Override
    protected telbeVik.format.FMargin.MarginService createFMarginFormatter() {
        return null;
    }

    @Override
    protected telbeVik.format.SCustomCost.CustomCostRequest createCustomCostFormatter() {
        return null;
    }

    @Override
    protected telbeVik.format.SDelivery.DeliveryRequest createSDeliveryFormatter() {
        return null;
    }

    @Override
    protected telbeVik.format.FOpenPosition.OpenPositionTransaction createFOpenPositionFormatter() {
        return null;
    }

    @Override
    protected telbeVik.format.FOrder.OrderRequest createFOrderFormatter() {
        return null;
    }

    @Override
    protected telbeVik.format.SUnrealized.SUnrealizedByteRequest createUnrealizedDetailService() {
        return null;
    }

    /**
     * Returns null, as createSettlementDetailHandler does for the same OrderHandlerE type, so no
     * OrderHandlerE comes from this class.
     */
    @Override
    protected telbeVik.order.variantK.OrderHandlerE getBookingQueryService() {
        return null;
    }

    @Override
    protected telbeVik.order.variantK.OrderHandlerK createSettlementHandler() {
        return null;
    }

    /**
     * Returns getAppName's value, the secondary product code, so the two differ only if a subclass
     * overrides one of them.
     */
    @Override
    protected String getAppVersion() {
        return getAppName();
    }

    /**
     * Follows getVersion: the first connect address, or the secondary host when it is empty.
     */
    @Override
    protected String getPlatformName() {
        return getVersion();
    }

    /**
     * Follows getDeviceId: the second connect address, or the secondary host when it is empty.
     */
    @Override
    protected String getOsVersion() {
        return getDeviceId();
    }

    /**
     * Follows getMaxRequestSize: the first connect port, or 8061 when it is -1.
     */
    @Override
    protected int getTimeoutSeconds() {
        return getMaxRequestSize();
    }

    /**
     * Follows getRequestVersion: the second connect port, or 443 when it is -1.
     */
    @Override
    protected int getKernelType() {
        return getRequestVersion();
    }

    @Override
    protected telbeVik.format.StockBasicInfomation.BasicInfoRequest getStockInfoHandler() {
        return null;
    }

    @Override
    protected telbeVik.format.StockBasicInfomation.BasicInfoRequestBase getBasicInfoHandler() {
        return null;
    }

    /**
     * The only StockBasicInfomation hook in this class that builds an object. getStockInfoHandler,
     * getBasicInfoHandler and both formatter hooks return null.
     */
    @Override
    protected telbeVik.format.StockBasicInfomation.BasicInfomationRequest createStockBalanceRequest() {
        return new telbeVik.format.StockBasicInfomation.StockBasicInfoRequest();
    }

    @Override
    protected telbeVik.format.StockBasicInfomation.Formatter createStockBasicInfoFormatter() {
        return null;
    }

    @Override
    protected telbeVik.service.profitLoss.ProfitLossRequestBase getProfitLossService() {
        return null;
    }

    @Override
    protected telbeVik.service.futuresInfo.FuturesInfoRequestBase getFuturesInfoService() {
        return null;
    }

    @Override
    protected telbeVik.service.futuresGeneral.FuturesGeneralRequestBase getFuturesGeneralService() {
        return null;
    }
}
