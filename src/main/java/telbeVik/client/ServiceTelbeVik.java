package telbeVik.client;

import android.content.Context;
import android.text.TextUtils;

import telbeVik.MOBTelbeVik;
import telbeVik.format.FClosePosition.ClosePositionRequest;
import telbeVik.format.FClosePosition.ClosePositionTransactionBase;
import telbeVik.format.FCommodity.FCommodityBase;
import telbeVik.format.FCommodity.FCommodityRequest;
import telbeVik.format.FMargin.FMarginBase;
import telbeVik.format.FMargin.FMarginRequest;
import telbeVik.format.FOpenPosition.OpenPositionQueryTransaction;
import telbeVik.format.FOpenPosition.OpenPositionTransaction;
import telbeVik.format.FOrder.FOrderBase;
import telbeVik.format.FOrder.FOrderRequest;
import telbeVik.format.FTransaction.FTransactionBase;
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
import telbeVik.format.SAccountBalance.SAccountBalanceTransactionBase;
import telbeVik.format.SAlertStock.AlertStockRequest;
import telbeVik.format.SAlertStock.AlertStockTransaction;
import telbeVik.format.SBBankBalance.SBBankBalanceBase;
import telbeVik.format.SBBankBalance.SBBankBalanceFormat;
import telbeVik.format.SBBillTable.SBBillTableBase;
import telbeVik.format.SBBillTable.SBBillTableRequest;
import telbeVik.format.SBDelivery.SBDeliveryBase;
import telbeVik.format.SBDelivery.SBDeliveryRequest;
import telbeVik.format.SBHOrder.HistoryOrderRequest;
import telbeVik.format.SBHOrder.HistoryOrderRequestBase;
import telbeVik.format.SBHTransaction.SBHTransactionBase;
import telbeVik.format.SBHTransaction.SBHTransactionRequest;
import telbeVik.format.CysaLia.CysaLiaBase;
import telbeVik.format.CysaLia.CysaLiaRequest;
import telbeVik.format.SBOrder.SBOrderBase;
import telbeVik.format.SBOrder.SBOrderRequest;
import telbeVik.format.SBRealized.SBRealizedBase;
import telbeVik.format.SBRealized.SBRealizedRequest;
import telbeVik.format.SBTrade.SBTradeBase;
import telbeVik.format.SBTrade.SBTradeRequest;
import telbeVik.format.SBTransaction.SBTransactionBase;
import telbeVik.format.SBTransaction.SBTransactionRequest;
import telbeVik.format.SBUnrealized.SBUnrealizedGainsProtocol;
import telbeVik.format.SBWithdrawal.SBWithdrawalBase;
import telbeVik.format.SBWithdrawal.SBWithdrawalRequest;
import telbeVik.format.SBWithdrawalApply.SBWithdrawalApplyBase;
import telbeVik.format.SBWithdrawalApply.SBWithdrawalApplyRequest;
import telbeVik.format.SBankBalance.SBankBalanceBase;
import telbeVik.format.SBankBalance.SBankBalanceFormat;
import telbeVik.format.SBillTable.SBillTableBase;
import telbeVik.format.SBillTable.SBillTableRequest;
import telbeVik.format.SCustomCost.SCustomCostBase;
import telbeVik.format.SCustomCost.SCustomCostRequest;
import telbeVik.format.SCustomCostModify.SCustomCostModifyBase;
import telbeVik.format.SCustomCostModify.SCustomCostModifyRequest;
import telbeVik.format.SDelivery.SDeliveryBase;
import telbeVik.format.SDelivery.SDeliveryRequest;
import telbeVik.format.SInventory.InventoryFormat;
import telbeVik.format.SInventory.InventoryXmlFormat;
import telbeVik.format.SMaintenanceRatio.SMaintenanceRatioRequest;
import telbeVik.format.SMaintenanceRatio.SMaintenanceRatioRequestBase;
import telbeVik.format.SOrder.OrderRequestBase;
import telbeVik.format.SOrder.TodayOrderRequest;
import telbeVik.format.SRealized.SolmeFenRequest;
import telbeVik.format.SRealized.SolmeFenRequestBase;
import telbeVik.format.STransaction.STransactionBase;
import telbeVik.format.STransaction.STransactionRequest;
import telbeVik.format.SUnrealized.UnrealizedDetailBase;
import telbeVik.format.SUnrealized.UnrealizedGainsBase;
import telbeVik.format.SUnrealized.UnrealizedGainsTransaction;
import telbeVik.format.SUnrealized.UnrealizedRequestFormat;
import telbeVik.format.StkTrs.StkTrsFormatBase;
import telbeVik.format.StkTrs.StkTrsRequestFormat;
import telbeVik.format.StockBasicInfomation.StockBasicInfoBase;
import telbeVik.format.StockBasicInfomation.StockBasicInfoDetailBase;
import telbeVik.format.StockBasicInfomation.StockBasicInfoDetailRequest;
import telbeVik.format.StockBasicInfomation.StockBasicInfoRequest;
import telbeVik.format.SubScribeInquire.SubScribeInquireRequest;
import telbeVik.format.SubScribeInquire.SubScribeInquireXmlRequest;
import telbeVik.format.SubScribeList.SubScribeListBase;
import telbeVik.format.SubScribeList.SubScribeListTransaction;
import telbeVik.format.SubScribeOrder.SubScribeOrderFormat;
import telbeVik.format.SubScribeOrder.SubScribeOrderFormatBase;
import telbeVik.format.SystemMessage.SystemMessageFormat;
import telbeVik.format.SystemMessage.SystemMessageFormatBase;
import telbeVik.format.SystemPushMessage.SystemPushMessageBase;
import telbeVik.format.SystemPushMessage.SystemPushMessageResponseParser;
import telbeVik.format.UserCert.CertManager;
import telbeVik.format.UserCert.CertServiceBase;
import telbeVik.format.UserCloudPortfolio.CloudPortfolioQueryReq;
import telbeVik.format.UserCloudPortfolio.QueryRequest;
import telbeVik.format.UserCloudPortfolio.UpdateRequest;
import telbeVik.format.UserCloudPortfolio.UpdateRequestBase;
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
import telbeVik.format.UserPersonalData.PersonalDataRequest;
import telbeVik.format.UserPushService.ConditionPushService;
import telbeVik.format.UserPushService.ConditionPushServiceBase;
import telbeVik.format.UserPushService.SwitchPushService;
import telbeVik.format.UserPushService.SwitchPushServiceBase;
import telbeVik.format.UserSubscribe.SubscribeFormat;
import telbeVik.format.UserSubscribe.SubscribeFormatBase;
import telbeVik.trade.FuturesReportService;
import telbeVik.trade.StockReportService;
import telbeVik.trade.account.AccountService;
import telbeVik.trade.conditionorder.ConditionOrderService;
import telbeVik.trade.daytrade.DayTradeService;
import telbeVik.trade.futuresmarket.FuturesMarketDetailService;
import telbeVik.trade.futuresmarket.FuturesMarketService;
import telbeVik.trade.futuresposition.FuturesPositionService;
import telbeVik.trade.interest.InterestService;
import telbeVik.trade.notice.NoticeService;
import telbeVik.trade.notice.NoticeServiceImpl;
import telbeVik.trade.sbinventory.SBInventoryService;
import telbeVik.trade.sbreport.SBReportService;
import telbeVik.trade.sbsubscription.SBSubscriptionService;
import telbeVik.trade.sbunrealized.SBUnrealizedDetailService;
import telbeVik.trade.stocklending.StockLendingDetailService;
import telbeVik.trade.stocklending.StockLendingService;
import telbeVik.trade.stockmargin.StockMarginService;
import telbeVik.trade.subscription.StockSubscriptionService;
import telbeVik.trade.subscription.SubscriptionService;
import telbeVik.d.touchid.TouchIdRequest;
import telbeVik.d.touchid.TouchIdRequestBase;
import telbeVik.trade.transfer.TransferService;
import telbeVik.trade.transfer.TransferServiceImpl;
import telbeVik.trade.usercheck.UserCheckService;
import telbeVik.trade.usercheck.UserCheckServiceImpl;
import telbeVik.trade.userclient.UserClientService;
import telbeVik.trade.watchlist.WatchListDetailService;
import telbeVik.trade.watchlist.WatchListService;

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
    protected FTransactionBase createFTransactionService() {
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

    @Override
    protected StockReportService createStockReportService() {
        return null;
    }

    @Override
    protected WithdrawalReqBase createFWithdrawal() {
        return new WithdrawalQueryRequest();
    }

    @Override
    protected StockLendingService createStockLendingService() {
        return null;
    }

    @Override
    protected StockLendingDetailService createStockLendingDetailService() {
        return null;
    }

    @Override
    protected STransactionBase createSTransactionService() {
        return new STransactionRequest();
    }

    @Override
    protected FuturesOrderFormatter getFuturesOrderService() {
        // A separate service from getFutureOrderService, which returns an FOrderRequest.
        return new FuturesOrderEncoder();
    }

    @Override
    protected UnrealizedGainsBase createSUnrealizedService() {
        return new UnrealizedGainsTransaction();
    }

    @Override
    protected boolean isSessionConnected() {
        // These state checks are fixed constants and never consult serverSettings or any
        // connection.
        return false;
    }

    @Override
    protected UnrealizedDetailBase createSUnrealizedDetailService() {
        return new UnrealizedRequestFormat();
    }

    @Override
    protected boolean isDataLoaded() {
        return true;
    }

    @Override
    protected boolean isTradingEnabled() {
        return true;
    }

    @Override
    protected boolean isOrderEnabled() {
        return true;
    }

    @Override
    protected SMaintenanceRatioRequestBase getMaintenanceRatioService() {
        return new SMaintenanceRatioRequest();
    }

    @Override
    protected boolean isQuoteReady() {
        return false;
    }

    @Override
    protected StockMarginService createStockMarginService() {
        return null;
    }

    @Override
    protected StkTrsFormatBase getStkTrsService() {
        return new StkTrsRequestFormat();
    }

    @Override
    protected SubscriptionService createSubscriptionService() {
        return new StockSubscriptionService();
    }

    @Override
    protected PushFOrderParserBase createPushFOrderService() {
        return new PushFOrderParser();
    }

    @Override
    protected SubScribeListBase createSubScribeListService() {
        return new SubScribeListTransaction();
    }

    @Override
    protected PushSBOrderParserBase createPushSBOrderService() {
        return new PushSBOrderFormat();
    }

    @Override
    protected SubScribeInquireRequest createSubScribeInquireService() {
        return new SubScribeInquireXmlRequest();
    }

    @Override
    protected PushSOrderBase createPushSOrderService() {
        return new PushSOrderFormat();
    }

    @Override
    protected SubScribeOrderFormatBase createSubScribeOrderService() {
        return new SubScribeOrderFormat();
    }

    @Override
    protected SAccountBalanceTransactionBase createSAccountBalanceService() {
        return new AccountBalanceRequest();
    }

    @Override
    protected SystemMessageFormatBase createSystemMessageService() {
        return new SystemMessageFormat();
    }

    @Override
    protected AlertStockTransaction createAlertStockService() {
        return new AlertStockRequest();
    }

    @Override
    protected SystemPushMessageBase createSystemPushMessageService() {
        return new SystemPushMessageResponseParser();
    }

    @Override
    protected NoticeService createNoticeService() {
        return new NoticeServiceImpl();
    }

    @Override
    protected TransferService createTransferService() {
        return new TransferServiceImpl();
    }

    @Override
    protected SBBankBalanceBase getBankBalanceService() {
        return new SBBankBalanceFormat();
    }

    @Override
    protected CertServiceBase createCertService(Context context) {
        return new CertManager(context);
    }

    @Override
    protected SBBillTableBase getBillTableService() {
        return new SBBillTableRequest();
    }

    @Override
    protected SBDeliveryBase getDeliveryHandler() {
        return new SBDeliveryRequest();
    }

    @Override
    protected UserCheckService createUserCheckService() {
        return new UserCheckServiceImpl();
    }

    @Override
    protected HistoryOrderRequestBase createHistoryOrderService() {
        return new HistoryOrderRequest();
    }

    @Override
    protected UserClientService createUserClientService() {
        return null;
    }

    @Override
    protected SBHTransactionBase getSBHTransactionService() {
        return new SBHTransactionRequest();
    }

    @Override
    protected UpdateRequestBase createCloudPortfolioService() {
        return new UpdateRequest();
    }

    @Override
    protected CysaLiaBase getCysaLiaService() {
        return new CysaLiaRequest();
    }

    @Override
    protected CloudPortfolioQueryReq createCloudPortfolioInfoService() {
        return new QueryRequest();
    }

    @Override
    protected SBInventoryService createSBInventoryService() {
        return null;
    }

    @Override
    protected TouchIdRequestBase createFingerprintService(Context context) {
        return new TouchIdRequest(context);
    }

    @Override
    protected AccountService createAccountService() {
        return null;
    }

    @Override
    protected SBOrderBase getSBOrderService() {
        return new SBOrderRequest();
    }

    @Override
    protected LoginFormat createLoginService() {
        return new XmlLoginFormat();
    }

    @Override
    protected telbeVik.request.typeh.TypeHOrderRequestBase getPersonalInfoService() {
        return new PersonalDataRequest();
    }

    @Override
    protected LoginResponse createPortfolioService() {
        return new LoginResult();
    }

    @Override
    protected String getAccountKey() {
        // Yields the same value as getAppName, because both product codes in KernelConfig are
        // "VENDOR80".
        return KernelConfig.getPrimaryProductCode();
    }

    @Override
    protected SBRealizedBase getRealizedService() {
        return new SBRealizedRequest();
    }

    @Override
    protected UserInfoQueryBase getPasswordService() {
        return new UserInfoQuery();
    }

    @Override
    protected String getUserName() {
        // Yields the same value as getServerName, because both system codes are "VENDOR".
        return KernelConfig.getPrimarySystemCode();
    }

    @Override
    protected SBReportService createSBReportService() {
        return null;
    }

    @Override
    protected PasswordRemakeStep2RequestBase getPasswordCenterService() {
        return new PasswordRemakeStep2Request();
    }

    // A configured host or port takes precedence over the built-in default.
    @Override
    protected String getBrokerId() {
        // Reads the same first-host setting as getVersion, but falls back to the primary host
        // instead of the secondary one.
        String hxcode = clientConfig.getConnectIp();
        if (!TextUtils.isEmpty(hxcode)) {
            return hxcode;
        }
        return KernelConfig.buildPrimaryHost();
    }

    @Override
    protected SubscriptionService createSBSubscriptionService() {
        // Has the same SubscriptionService type as createSubscriptionService but a different
        // implementation, so the two are not interchangeable.
        return new SBSubscriptionService();
    }

    @Override
    protected PasswordRemakeStep3RequestBase getPasswordCheckService() {
        return new PasswordRemakeStep3Request();
    }

    @Override
    protected String getBranchId() {
        // Shares the second-host setting with getDeviceId. TextUtils.isEmpty treats null and ""
        // alike, and both fall back to the primary host.
        String branchCode = clientConfig.getConnectIp2();
        if (!TextUtils.isEmpty(branchCode)) {
            return branchCode;
        }
        return KernelConfig.buildPrimaryHost();
    }

    @Override
    protected SBTradeBase getSBTradeService() {
        return new SBTradeRequest();
    }

    @Override
    protected UnlockRequestBase getPasswordOpService() {
        return new UnlockRequest();
    }

    @Override
    protected int getSessionTimeout() {
        // Only -1 means unset. Any other value, including 0 or a negative number, is returned as
        // configured. Unset gives 80.
        int timeout = clientConfig.getConnectPort();
        if (-1 != timeout) {
            return timeout;
        }
        return KernelConfig.getPrimaryPortDefault();
    }

    @Override
    protected SBTransactionBase getTRSService() {
        return new SBTransactionRequest();
    }

    @Override
    protected ConditionPushServiceBase getPushService() {
        return new ConditionPushService();
    }

    @Override
    protected int getRetryCount() {
        // Reads the same second-port setting as getRequestVersion. Unset gives 8060 here but 443
        // there.
        int retry = clientConfig.getConnectPort2();
        if (-1 != retry) {
            return retry;
        }
        return KernelConfig.getSecondaryPortDefault();
    }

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
    protected SBUnrealizedDetailService getBookingDetailService() {
        return null;
    }

    @Override
    protected SubscribeFormatBase createSubscribeService() {
        return new SubscribeFormat();
    }

    @Override
    protected String getServerName() {
        return KernelConfig.getSecondarySystemCode();
    }

    @Override
    protected SBWithdrawalApplyBase getSBWithdrawalApplyService() {
        return new SBWithdrawalApplyRequest();
    }

    @Override
    protected WatchListService createWatchListService() {
        return null;
    }

    @Override
    protected String getVersion() {
        // An empty or null first host falls back to the secondary host, unlike getBrokerId, which
        // falls back to the primary host for the same setting.
        String version = clientConfig.getConnectIp();
        if (!TextUtils.isEmpty(version)) {
            return version;
        }
        return KernelConfig.buildSecondaryHost();
    }

    @Override
    protected SBWithdrawalBase getSBWithdrawalService() {
        return new SBWithdrawalRequest();
    }

    @Override
    protected WatchListDetailService createWatchListDetailService() {
        return null;
    }

    @Override
    protected String getDeviceId() {
        // Shares the second-host setting with getBranchId, but an empty value falls back to the
        // secondary host instead of the primary one.
        String deviceId = clientConfig.getConnectIp2();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        return KernelConfig.buildSecondaryHost();
    }

    @Override
    protected SBankBalanceBase getSBankBalanceService() {
        return new SBankBalanceFormat();
    }

    @Override
    protected int getMaxRequestSize() {
        // Reads the same first-port setting as getSessionTimeout, but unset gives 8061 instead of
        // 80. The two agree only when a port is configured.
        int size = clientConfig.getConnectPort();
        if (-1 != size) {
            return size;
        }
        return KernelConfig.getTertiaryPortDefault();
    }

    @Override
    protected SBillTableBase getSBillTableService() {
        return new SBillTableRequest();
    }

    @Override
    protected int getRequestVersion() {
        // If no second port is configured (-1), this returns 443.
        int version = clientConfig.getConnectPort2();
        if (-1 != version) {
            return version;
        }
        return KernelConfig.getSecurePortDefault();
    }

    @Override
    protected ConditionOrderService createConditionOrderService() {
        return null;
    }

    @Override
    protected ClosePositionTransactionBase getFutureCloseHandler() {
        return new ClosePositionRequest();
    }

    @Override
    protected StockBasicInfoBase getBasicInfoFactory() {
        return new StockBasicInfoRequest();
    }

    @Override
    protected FCommodityBase getFCommodityService() {
        return new FCommodityRequest();
    }

    @Override
    protected SCustomCostModifyBase getSCustomCostModifyService() {
        return new SCustomCostModifyRequest();
    }

    @Override
    protected FMarginBase getFMarginService() {
        return new FMarginRequest();
    }

    @Override
    protected SCustomCostBase getSCustomCostService() {
        return new SCustomCostRequest();
    }

    @Override
    protected FuturesMarketService createFuturesMarketService() {
        return null;
    }

    @Override
    protected DayTradeService createDayTradeService() {
        return null;
    }

    @Override
    protected FuturesMarketDetailService createFuturesMarketDetailService() {
        return null;
    }

    @Override
    protected SDeliveryBase getSDeliveryService() {
        return new SDeliveryRequest();
    }

    @Override
    protected OpenPositionTransaction getOpenPositionHandler() {
        return new OpenPositionQueryTransaction();
    }

    @Override
    protected StockBasicInfoDetailBase getBasicInfoDetailFactory() {
        return new StockBasicInfoDetailRequest();
    }

    @Override
    protected FOrderBase getFutureOrderService() {
        return new FOrderRequest();
    }

    @Override
    protected InterestService createInterestService() {
        return null;
    }

    @Override
    protected FuturesPositionService createFuturesPositionService() {
        return null;
    }

    @Override
    protected InventoryFormat createInventorySender() {
        return new InventoryXmlFormat();
    }

    @Override
    protected FuturesReportService createFuturesReportService() {
        return null;
    }

    @Override
    protected telbeVik.order.garvario.OrderRequestHandler getStkOrderFactory() {
        return new telbeVik.order.garvario.GarvarioOrderHandler();
    }

    @Override
    protected OrderRequestBase getOrderService() {
        return new TodayOrderRequest();
    }
}
