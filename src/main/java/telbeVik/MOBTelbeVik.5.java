package telbeVik;

import telbeVik.format.FClosePosition.FClosePositionRequestBase;
import telbeVik.format.FCommodity.CommodityService;
import telbeVik.format.FMargin.MarginService;
import telbeVik.format.FOpenPosition.OpenPositionTransaction;
import telbeVik.format.FOrder.OrderRequest;
import telbeVik.format.FTransaction.FTransactionRequest;
import telbeVik.format.FWithdrawal.WithdrawalReqBase;
import telbeVik.format.FWithdrawalApply.WithdrawalApplyReqBase;
import telbeVik.format.PushFOrder.PushFOrderParserBase;
import telbeVik.format.PushSBOrder.PushSBOrderParserBase;
import telbeVik.format.PushSOrder.PushSOrderBase;
import telbeVik.format.SAccountBalance.AccountBalanceTransaction;
import telbeVik.format.SAlertStock.AlertStockTransaction;
import telbeVik.format.SBBankBalance.BankBalanceTransactionBase;
import telbeVik.format.SBBillTable.BillTableRequest;
import telbeVik.format.SBDelivery.DeliveryRequestBase;
import telbeVik.format.SBHOrder.HistoryOrderRequestBase;
import telbeVik.format.SBHTransaction.TransactionRequestBase;
import telbeVik.format.CysaLia.WithdrawalTransaction;
import telbeVik.format.SBOrder.SBOrderTask;
import telbeVik.format.SBRealized.SolmeFenService;
import telbeVik.format.SBTrade.SBTradeTransaction;
import telbeVik.format.SBTransaction.TradeQueryTransactionBase;
import telbeVik.format.SBWithdrawal.SBWithdrawalBase;
import telbeVik.format.SBWithdrawalApply.WithdrawalApplyFormatBase;
import telbeVik.format.SBankBalance.BankBalanceFormatBase;
import telbeVik.format.SBillTable.SBillTableRequestBase;
import telbeVik.format.SCustomCost.CustomCostRequest;
import telbeVik.format.SCustomCostModify.CostModifyRequest;
import telbeVik.format.SDelivery.DeliveryRequest;
import telbeVik.format.SInventory.InventoryFormat;
import telbeVik.format.SMaintenanceRatio.SMaintenanceRatioRequestBase;
import telbeVik.format.SOrder.OrderRequestBase;
import telbeVik.format.SRealized.SolmeFenRequestBase;
import telbeVik.format.STransaction.TransactionRequest;
import telbeVik.format.SUnrealized.SUnrealizedByteRequest;
import telbeVik.format.SUnrealized.SUnrealizedShortRequest;
import telbeVik.format.StkTrs.StkTrsRequest;
import telbeVik.format.StockBasicInfomation.BalanceRequest;
import telbeVik.format.StockBasicInfomation.BasicInfoRequest;
import telbeVik.format.SubScribeInquire.SubScribeInquireRequest;
import telbeVik.format.SubScribeList.SubScribeListFormat;
import telbeVik.format.SubScribeOrder.SubScribeOrderFormatBase;
import telbeVik.format.SystemMessage.SystemMessageFormatBase;
import telbeVik.format.SystemPushMessage.SystemPushMessageBase;
import telbeVik.format.UserCert.UserCertBase2;
import telbeVik.format.UserLogin.LoginFormat;
import telbeVik.format.UserLogin.LoginResponse;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep2RequestBase;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep2ResponseBase;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep3RequestBase;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep3ResponseBase;
import telbeVik.format.UserPasswordCenter.UnlockRequestBase;
import telbeVik.format.UserPasswordCenter.UnlockResponseBase;
import telbeVik.format.UserPasswordCenter.UserInfoQueryBase;
import telbeVik.format.UserPasswordCenter.UserInfoResponseBase;
import telbeVik.format.UserPushService.ConditionPushServiceBase;
import telbeVik.format.UserPushService.SwitchPushServiceBase;
import telbeVik.format.UserSubscribe.SubscribeFormatBase;
import telbeVik.request.OrderRequestWithSub;
import telbeVik.service.TypeAOrderRequest;
import telbeVik.request.typef.TypeFOrderRequestBase;
import telbeVik.order.variantL.OrderHandlerL;
import telbeVik.order.variantM.OrderHandlerM;
import telbeVik.d.disconnect.DisconnectRequestBase;
import telbeVik.order.variantP.OrderHandlerP;
import telbeVik.request.disconnect.DisConnectOrderRequestAlt;
import telbeVik.request.disconnect.DisConnectOrderRequestBase;
import telbeVik.d.touchid.TouchIdRequestBase;
import telbeVik.request.typee.TypeEOrderRequestBase;
import telbeVik.base.BaseItem;
import telbeVik.request.typeg.TypeGOrderRequestBase;
import telbeVik.d.passwordchange.PasswordChangeRequestBase;
import telbeVik.d.passwordchange.PasswordChangeResponseBase;
import telbeVik.request.typeh.TypeHOrderRequestBase;
import telbeVik.order.variantK.OrderHandlerE;
import telbeVik.order.variantK.OrderHandlerK;
import telbeVik.order.variantO.OrderHandlerO;
import telbeVik.order.variantO.OrderListBase;
import telbeVik.request.typei.TypeIOrderRequestBase;
import telbeVik.order.variantN.OrderHandlerN;
import telbeVik.d.login.LoginRequestBase;
import telbeVik.d.login.LoginResponseBase;
import telbeVik.d.limitquery.LimitRequestBase;
import platform.log.Logger;
import app.trade.gateway.TradeGateway;

/**
 * Base for the order kernel. It holds one handler per service, each null unless set, and turns
 * incoming response XML into EventHandler objects passed to registerListener. During dispatch a
 * null handler's branch is skipped.
 */
public abstract class MOBTelbeVik {
    // 使用者idno，在封包與response中比對接收封包與發出封包是否為同一個
    private String accountCode = "";
    /**
     * ID compared with the replies to unlock and the three password reset steps. accountCode is
     * used for login and password change instead.
     */
    private String pendingIdNo  = "";

    private TradeGateway connection = null;

    // 登入服務
    private LoginFormat loginHandler = null;

    private BaseItem fundService = null;

    private DisconnectRequestBase accountQuery = null;

    // 修改密碼服務
    private PasswordChangeRequestBase balanceQuery = null;  //改密碼

    // 解鎖密碼服務
    private UnlockRequestBase passwordCenterQuery = null;

    //重置密碼服務
    private UserInfoQueryBase passwordCenter = null;  // 補重條件1
    private PasswordRemakeStep2RequestBase passwordCenterExtraHandler = null;  // 補重條件2
    private PasswordRemakeStep3RequestBase certHandler = null;  // 補重步驟3

    //申請體驗帳號用
    private LoginRequestBase accountApplyHandler = null;

    /**
     * Matched in dispatch by isQueryTask rather than an equals check. It receives the raw response
     * XML instead of a parsed object.
     */
    private UserCertBase2 certHandler2 = null;

    // 儲存登入之後取得的帳號資料
    private LoginResponse accountManager = null;

    // 交易時段和日期查詢結果
    private OrderListBase exchangeData = null;

    // 訂閱服務
    private SubscribeFormatBase subscribeHandler = null;

    // 交易日行事曆
    private OrderHandlerL dailyEventHandler = null;

    // 驗證指紋
    private TouchIdRequestBase fingerprintHandler = null;

    // 推播服務
    private SwitchPushServiceBase pushServiceHandler = null;

    private ConditionPushServiceBase pushConditionHandler = null;   //推播服務條件

    // 系統公告
    private SystemMessageFormatBase announcementHandler = null;

    // 即時公告
    private SystemPushMessageBase instantAnnouncementHandler = null;

    // 版本檢核
    private LimitRequestBase creditSender = null;

    // 交易時段和日期
    private OrderHandlerO billRequest = null;

    // 客戶庫存股票清單
    private OrderHandlerN bankRequest = null;

    //商品代碼轉換
    private StkTrsRequest commodityCodeHandler = null;

    //證券主動回報
    private PushSOrderBase pushOrderRequest=null;  //主動回報

    //證券委託回報
    private OrderRequestBase orderHandler=null;

    //證券成交回報
    private TransactionRequest sTransaction=null;

    //證券庫存查詢
    private InventoryFormat inventoryHandler=null;

    //證券個股資訊查詢(含當沖、漲停、跌停價)
    private BasicInfoRequest basicInfoHandler = null;

    //證券對帳單查詢
    private SBillTableRequestBase billTableHandler = null;

    private OrderRequestWithSub baseHandler = null;

    //證券未實現查詢
    private SUnrealizedShortRequest unrealizedHandler = null;

    //證券未實現查詢明細(彙整)
    private SUnrealizedByteRequest sUnrealizedDetail = null;

    // 自訂成本設定
    private CostModifyRequest customCostModifyHandler = null;

    // 自訂成本查詢
    private CustomCostRequest customCostHandler = null;

    //證券已實現查詢
    private SolmeFenRequestBase realizedHandler = null;

    //證券當沖明細查詢
    private OrderHandlerM entrustService = null;

    //證券賬務餘額
    private BankBalanceFormatBase bankBalanceHandler = null;

    //證券資券餘額
    private BalanceRequest stockBalanceHandler = null;

    //證券每日交割金額
    private DeliveryRequest deliveryHandler = null;

    //維持率查詢
    private SMaintenanceRatioRequestBase maintenanceRatioHandler = null;

    //警示股
    private AlertStockTransaction alertStockHandler = null;

    //帳戶額度查詢
    private AccountBalanceTransaction accountBalanceHandler = null;

    //可申購股票查詢
    private SubScribeListFormat subscribeListHandler = null;

    //申購查詢
    private SubScribeInquireRequest subscribeInquireHandler = null;

    //申購委託
    private SubScribeOrderFormatBase subscribeOrderHandler = null;

    //複委託主動回報
    private PushSBOrderParserBase pushBatchOrderHandler = null;

    //複委託證券委託
    private SBOrderTask batchOrderHandler = null;

    //複委託證券歷史委託
    private HistoryOrderRequestBase batchOrderHistoryHandler = null;

    //複委託證券成交
    private TradeQueryTransactionBase batchTransactionHandler = null;

    //複委託證券歷史成交
    private TransactionRequestBase batchTransactionHistoryHandler = null;

    //複委託證券對帳單查詢
    private BillTableRequest bankBillRequest = null;

    //複委託未實現查詢明細
    private OrderHandlerK batchUnrealizedDetailHandler = null;

    //複委託證券未實現查詢匯總
    private OrderHandlerE batchUnrealizedTotalHandler = null;

    //複委託證券已實現查詢
    private SolmeFenService batchRealizedHandler = null;

    //複委託證券賬務餘額
    private BankBalanceTransactionBase bankBalanceRequest = null;

    //複委託證券每日交割金額
    private DeliveryRequestBase batchDeliveryHandler = null;

    //複委託個人資料
    private TypeHOrderRequestBase batchPersonalDataHandler = null;

    //複委託交易明細
    private SBTradeTransaction batchTradeDetailHandler = null;

    //券商資料查詢
    private TypeFOrderRequestBase fQuery = null;

    //委託試算查詢
    private OrderHandlerP entrustRequest = null;

    //股票資料查詢
    private TypeIOrderRequestBase iQuery = null;

    //委託歷程查詢
    private TypeGOrderRequestBase entrustQueryService = null;

    //複委託出入金歷史明細
    private WithdrawalTransaction batchWithdrawalHistoryHandler = null;

    //複委託出入金當日明細
    private SBWithdrawalBase batchWithdrawalDailyHandler = null;

    //複委託出入金申請
    private WithdrawalApplyFormatBase sbWithdrawalApply = null;

    //期權主動回報
    private PushFOrderParserBase futuresPushOrderHandler=null;

    //期權委託回報
    private OrderRequest fOrder=null;

    //期權成交回報
    private FTransactionRequest fTransaction=null;

    //期權平倉損益查詢
    private FClosePositionRequestBase closePositionRequest=null;

    //期權部位損益查詢
    private OpenPositionTransaction fOpenPosition=null;

    private TypeAOrderRequest aQuery = null;

    //期權權益數查詢
    private MarginService fMargin = null;

    //期權出入金查詢
    private WithdrawalReqBase fWithdrawal = null;

    //期權出入金申請
    private WithdrawalApplyReqBase fWithdrawalApply = null;

    //期權個人資料
    private TypeEOrderRequestBase eQuery = null;

    //期權盤別查詢
    private CommodityService commodityHandler = null;

    private DisConnectOrderRequestAlt dDetailQuery = null;

    private DisConnectOrderRequestBase cloudPortfolioRequest = null;

    /**
     * 下面是收到Response
     *
     * @param xml
     */
    protected final void dispatchResponse(String xml) {
        // Parsing is plain string search, not an XML parser. Only the first <fcode> or
        // <functioncode> element and the first <type> element are read. The first branch below
        // whose handler is set and whose code matches wins, so the order of branches decides which
        // handler gets a code that more than one would accept.
        int begin = 0;
        String endTag = "";
        int end = 0;

        // <fcode> is tried before <functioncode>, so a packet carrying both is routed by <fcode>.
        // With neither tag, begin stays 0 and indexOf("") returns 0, so funcCode comes out as an
        // empty string.
        if (xml.contains("<fcode>")) {
            // 7 is the length of "<fcode>", so begin points at the first character of the code.
            // Example: in "<r><fcode>AB</fcode>" the tag starts at 3, begin is 10, end is 12 and
            // funcCode is "AB".
            begin = xml.indexOf("<fcode>") + 7;
            endTag = "</fcode>";
        } else if (xml.contains("<functioncode>")) {
            // 14 is the length of "<functioncode>".
            begin = xml.indexOf("<functioncode>") + 14;
            endTag = "</functioncode>";
        }
        // end is the first end tag anywhere in xml. If a start tag is present but its end tag is
        // missing, indexOf gives -1 and substring throws StringIndexOutOfBoundsException before
        // any handler runs.
        end = xml.indexOf(endTag);
        String funcCode = xml.substring(begin, end);
        // Whitespace or line breaks around the code are dropped, so the equals checks below
        // compare the bare code.
        funcCode = funcCode.trim();

        // type stays empty when the packet has no <type> element. Only the two fOpenPosition
        // branches read it.
        String type = "";
        if (xml.contains("<type>")) {
            // 6 is the length of "<type>". The missing end tag rule applies here too: a <type>
            // without </type> throws.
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
                // Account data is replaced and synced only when the returned ID equals
                // accountCode. On a mismatch the previous accountManager is kept and no event is
                // raised.
                this.accountManager = loginHandler.parseResponse(xml);
                syncAccounts();
                // Listeners get accountManager.copy() under event 5510, and only after
                // syncAccounts() has run on the new data.
                EventHandler handler = new EventHandler(5510, this.accountManager.copy());
                registerListener(handler);
            }
        } else if (fundService != null) {
            // 呼叫後以 NullPointerException 中止處理
            fundService.getLabel();
            throw null;
        } else if (accountQuery != null) {
            accountQuery.getTypeString();
            throw null;
        } else if (balanceQuery != null && funcCode.equals(balanceQuery.getTypeString())) {
            // Password change is checked against accountCode, the login ID, not against
            // pendingIdNo.
            PasswordChangeResponseBase response = balanceQuery.parseResponse(xml);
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
            // Unlock and the three password reset steps are checked against pendingIdNo instead of
            // accountCode. A reply whose ID differs is only logged and raises no event.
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
            // The reset steps all use pendingIdNo and raise 5520, 5522 and 5524 in turn. Each step
            // is matched only by its own handler's function code.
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
            // Unlike the branches above, the trial account reply is not compared with any stored
            // ID. It is dispatched whenever the code matches getFixedVersion().
            LoginResponseBase response = accountApplyHandler.parseResponse(xml);
            Logger.log("RDLOG", "體驗帳號申請 Response 回覆IDNO = " + response.getValue());
            Logger.log("RDLOG", "體驗帳號申請 Response");
            EventHandler handler = new EventHandler(accountApplyHandler.getTypeCode(), response);
            registerListener(handler);
        }
        else if (certHandler2 != null && certHandler2.isQueryTask(funcCode)) {
            Logger.log("RDLOG", "憑證作業 Response");
            // The raw xml is stored on certHandler2 and the event carries null, so listeners must
            // read the result from certHandler2 itself.
            certHandler2.setRawResponse(xml);
            EventHandler handler = new EventHandler(certHandler2.getCommandId(),null);
            registerListener(handler);
        }
        else if (announcementHandler != null && funcCode.equals(announcementHandler.getServiceCode())) {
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
            Logger.log("RDLOG", "雲端自選股查詢 Response");
            EventHandler handler = new EventHandler(cloudPortfolioDetail.getRequestCode(), cloudPortfolioDetail.parseResponse(xml));
            registerListener(handler);
        } else if (cloudPortfolio != null && cloudPortfolio.isValidResultCode(funcCode)) {
            Logger.log("RDLOG", "雲端自選股同步 Response");
            EventHandler handler = new EventHandler(cloudPortfolio.getRequestCode(), cloudPortfolio.parseResponse(xml));
            registerListener(handler);
        }
        else if(pushOrderRequest != null && pushOrderRequest.isValidKind(funcCode)){
            Logger.log("RDLOG", "證券主動回報 Response");
            // isValidKind lets this one handler accept more than one function code. That is why it
            // is not matched with equals like the branches around it.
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
            EventHandler event = new EventHandler(inventoryHandler.getCommandId(), inventoryHandler.parse(xml));
            registerListener(event);
        }
        else if(basicInfoHandler != null && funcCode.equals(basicInfoHandler.getFunctionCode())){
            Logger.log("RDLOG", "證券個股資訊查詢(含當沖、漲停、跌停價) Response");
            EventHandler event = new EventHandler(basicInfoHandler.getPort(), basicInfoHandler.parse(xml));
            registerListener(event);
        }
        else if(billTableHandler != null && funcCode.equals(billTableHandler.getFunctionCode())){
            Logger.log("RDLOG", "證券對帳單查詢 Response");
            EventHandler event = new EventHandler(billTableHandler.getPort(), billTableHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(baseHandler != null){
            baseHandler.getName();
            throw null;
        }
        else if(unrealizedHandler != null && funcCode.equals(unrealizedHandler.getFunctionId())){
            Logger.log("RDLOG", "證券未實現查詢 Response");
            EventHandler event = new EventHandler(unrealizedHandler.getResponseType(), unrealizedHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(sUnrealizedDetail != null && funcCode.equals(sUnrealizedDetail.getFunctionId())){
            Logger.log("RDLOG", "證券未實現彙整查詢 Response");
            EventHandler event = new EventHandler(sUnrealizedDetail.getResponseType(), sUnrealizedDetail.parseResponse(xml));
            registerListener(event);
        }
        else if(customCostModifyHandler != null && funcCode.equals(customCostModifyHandler.getFunctionCode())){
            Logger.log("RDLOG", "證券自訂成本 Response");
            EventHandler event = new EventHandler(customCostModifyHandler.getTransCode(), customCostModifyHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(customCostHandler != null && funcCode.equals(customCostHandler.getFunctionCode())){
            Logger.log("RDLOG", "證券自訂成本查詢 Response");
            EventHandler event = new EventHandler(customCostHandler.getMessageType(), customCostHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(realizedHandler != null && funcCode.equals(realizedHandler.getFunctionCode())){
            Logger.log("RDLOG", "證券已實現查詢 Response");
            EventHandler event = new EventHandler(realizedHandler.getRequestCode(), realizedHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(entrustService != null && funcCode.equals(entrustService.getSubCodeText())){
            Logger.log("RDLOG", "證券當沖明細查詢 Response");
            entrustService.getErrorNumber();
            throw null;
        }
        else if(bankBalanceHandler != null && funcCode.equals(bankBalanceHandler.getFunctionCode())){
            Logger.log("RDLOG", "證券賬務餘額 Response");
            EventHandler event = new EventHandler(bankBalanceHandler.getServiceCode(), bankBalanceHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(commodityCodeHandler != null && funcCode.equals(commodityCodeHandler.getFormatCode())){
            Logger.log("RDLOG", "商品代碼轉換 Response");
            EventHandler event = new EventHandler(commodityCodeHandler.getFormatId(), commodityCodeHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(pushBatchOrderHandler != null && pushBatchOrderHandler.isKnownFcode(funcCode)){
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
        else if(bankBillRequest != null && funcCode.equals(bankBillRequest.getFunctionCode())){
            Logger.log("RDLOG", "複委託證券對帳單查詢 Response");
            EventHandler event = new EventHandler(bankBillRequest.getServiceType(), bankBillRequest.parseResponse(xml));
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
        else if(bankBalanceRequest != null && funcCode.equals(bankBalanceRequest.getServiceId())){
            Logger.log("RDLOG", "複委託證券賬務餘額 Response");
            EventHandler event = new EventHandler(bankBalanceRequest.getFunctionCode(), bankBalanceRequest.parseResponse(xml));
            registerListener(event);
        }
        else if(batchDeliveryHandler != null && funcCode.equals(batchDeliveryHandler.getFunctionCode())){
            Logger.log("RDLOG", "複委託每日交割金額查詢 Response");
            EventHandler event = new EventHandler(batchDeliveryHandler.getMessageId(), batchDeliveryHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(batchPersonalDataHandler != null && funcCode.equals(batchPersonalDataHandler.getFunctionCode())){
            Logger.log("RDLOG", "複委託個人資料 Response");
            EventHandler event = new EventHandler(batchPersonalDataHandler.getPort(), batchPersonalDataHandler.buildBody(xml));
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
            EventHandler event = new EventHandler(batchWithdrawalDailyHandler.getServiceId(), batchWithdrawalDailyHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(sbWithdrawalApply != null && funcCode.equals(sbWithdrawalApply.getServiceCodeText())){
            Logger.log("RDLOG", "複委託出入金申請 Response");
            EventHandler event = new EventHandler(sbWithdrawalApply.getFunctionCode(), sbWithdrawalApply.parseResponse(xml));
            registerListener(event);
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
        else if(alertStockHandler != null && funcCode.equals(alertStockHandler.getServiceCodeText())){

            Logger.log("RDLOG", "警示股 Response");
            EventHandler event = new EventHandler(alertStockHandler.getServiceId(), alertStockHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(accountBalanceHandler != null && funcCode.equals(accountBalanceHandler.getServiceCodeText())){

            Logger.log("RDLOG", "帳戶額度查詢 Response");
            EventHandler event = new EventHandler(accountBalanceHandler.getServiceId(), accountBalanceHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(subscribeListHandler != null && funcCode.equals(subscribeListHandler.getServiceCode())){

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
            Logger.log("RDLOG", "期權主動回報 Response");
            EventHandler event = new EventHandler(futuresPushOrderHandler.getTimeout(), futuresPushOrderHandler.parseResult(xml));
            registerListener(event);
        }
        else if(fOrder != null && funcCode.equals(fOrder.getCodeString())){
            Logger.log("RDLOG", "期權委託回報 Response");
            EventHandler event = new EventHandler(fOrder.getStatusMessage(), fOrder.parseResponse(xml));
            registerListener(event);
        }
        else if(fTransaction != null && funcCode.equals(fTransaction.getFunctionCode())){
            Logger.log("RDLOG", "期權成交回報 Response");
            EventHandler event = new EventHandler(fTransaction.getProtocolByte(), fTransaction.parseResponse(xml));
            registerListener(event);
        }
        else if(closePositionRequest != null && funcCode.equals(closePositionRequest.getFunctionCode())){
            Logger.log("RDLOG", "期權平倉損益查詢 Response");
            EventHandler event = new EventHandler(closePositionRequest.getRequestCode(), closePositionRequest.parseResponse(xml));
            registerListener(event);
        }
        else if(fOpenPosition != null && funcCode.equals(fOpenPosition.getServiceCode()) && type.isEmpty() ){
            Logger.log("RDLOG", "期權部位損益查詢(內容壞掉) Response");
            EventHandler event = new EventHandler(fOpenPosition.getFunctionCode(), fOpenPosition.parseResponse(xml));
            registerListener(event);
        }
        else if(fOpenPosition != null && funcCode.equals(fOpenPosition.getServiceCode())){
            Logger.log("RDLOG", "期權部位損益查詢(明細) Response");
            EventHandler event = new EventHandler(fOpenPosition.getFunctionCode(), fOpenPosition.parseResponse(xml));
            registerListener(event);
        }
        else if(aQuery != null) {
            aQuery.getName();
            throw null;
        }
        else if(fMargin != null && funcCode.equals(fMargin.getServiceCode())){
            Logger.log("RDLOG", "期權權益數查詢 Response");
            EventHandler event = new EventHandler(fMargin.getFunctionCode(), fMargin.parseResponse(xml));
            registerListener(event);
        }
        else if(fWithdrawal != null && funcCode.equals(fWithdrawal.getFunctionCode())){
            Logger.log("RDLOG", "期權出入金查詢 Response");
            EventHandler event = new EventHandler(fWithdrawal.getRequestCode(), fWithdrawal.parseResponse(xml));
            registerListener(event);
        }
        else if(fWithdrawalApply != null && funcCode.equals(fWithdrawalApply.getFunctionCode())){
            Logger.log("RDLOG", "期權出入金申請 Response");
            EventHandler event = new EventHandler(fWithdrawalApply.getResponseType(), fWithdrawalApply.parseResponse(xml));
            registerListener(event);
        }
        else if(eQuery != null && funcCode.equals(eQuery.getFunctionCode())) {
            Logger.log("RDLOG", "期權個人資料 Response");
            eQuery.getTypeCode();
            throw null;
        }
        else if(commodityHandler != null && funcCode.equals(commodityHandler.getFunctionCodeText())){
            Logger.log("RDLOG", "期權盤別查詢 Response");
            EventHandler event = new EventHandler(commodityHandler.getServiceCode(), commodityHandler.parseResponse(xml));
            registerListener(event);
        }
        else if(dDetailQuery != null) {
            dDetailQuery.getName();
            throw null;
        }
        else if(cloudPortfolioRequest != null) {
            cloudPortfolioRequest.getName();
            throw null;
        } else if(subscribeHandler != null && funcCode.equals(subscribeHandler.getServiceCode())) {
            Logger.log("RDLOG", "訂閱服務查詢 Response");
            EventHandler handler = new EventHandler(subscribeHandler.getTransType(), subscribeHandler.parseResponse(xml));
            registerListener(handler);
        }
        else if(fQuery != null && funcCode.equals(fQuery.getFunctionCode())) {
            Logger.log("RDLOG", "券商資料查詢 Response");
            fQuery.getErrorNumber();
            throw null;
        }
        else if(entrustRequest != null && funcCode.equals(entrustRequest.getSubCodeText())) {
            Logger.log("RDLOG", "委託試算查詢 Response");
            entrustRequest.getErrorNumber();
            throw null;
        }
        else if(iQuery != null && funcCode.equals(iQuery.getFunctionCode())) {
            Logger.log("RDLOG", "股票資料查詢 Response");
            iQuery.getErrorNumber();
            throw null;
        }
        else if(entrustQueryService != null && funcCode.equals(entrustQueryService.getTypeCode())) {
            Logger.log("RDLOG", "委託歷程查詢 Response");
            entrustQueryService.getErrorNumber();
            throw null;
        }
        else if(dailyEventHandler != null && funcCode.equals(dailyEventHandler.getSubCodeText())) {
            Logger.log("RDLOG", "交易日行事曆查詢 Response");
            dailyEventHandler.getErrorNumber();
            throw null;
        }
        else if(fingerprintHandler != null && funcCode.equals(fingerprintHandler.getFunctionCode())) {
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
            // An unmatched response raises no event. It is only logged here and in the dump below.
            Logger.log("RDLOG", "收到未定義 Response");
        }
        // The dump runs after dispatch, so a branch that throws skips it. The function code shown
        // is the trimmed value used for matching.
        Logger.log("RDLOG", "=======Receive Response Start========");
        Logger.log("RDLOG", "Function Code：" + funcCode);
        Logger.log("RDLOG", "XML：" + xml);
        Logger.log("RDLOG", "=======Receive Response End========");
    }
}
