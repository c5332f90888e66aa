package telbeVik;

import app.trade.gateway.Packet;
import app.trade.gateway.TradeGateway;
import common.log.Logger;

import telbeVik.format.FClosePosition.FClosePositionParam;
import telbeVik.format.FClosePosition.FClosePositionRequestBase;
import telbeVik.format.FOrder.OrderRequest;
import telbeVik.format.FTransaction.RequestParams;
import telbeVik.format.CysaLia.WithdrawalTransaction;
import telbeVik.format.SBWithdrawal.WithdrawalRequestBase;
import telbeVik.format.SCustomCost.CustomCostRequest;
import telbeVik.format.SCustomCostModify.CostModifyInput;
import telbeVik.format.SCustomCostModify.CostModifyRequest;
import telbeVik.format.SInventory.InventoryFormat;
import telbeVik.format.SOrder.OrderRequestBase;
import telbeVik.format.StockBasicInfomation.BasicInfomationInput;
import telbeVik.format.StockBasicInfomation.BasicInfomationRequest;
import telbeVik.format.UserCloudPortfolio.CloudPortfolioQueryReq;
import telbeVik.format.UserCloudPortfolio.QueryRequestBase;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep2RequestBase;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep3RequestBase;
import telbeVik.format.UserPasswordCenter.UserInfoQueryBase;
import telbeVik.module.CreditOrderRequestBase;
import telbeVik.request.OrderRequestWithSub;
import telbeVik.request.typee.TypeEOrderRequestBase;
import telbeVik.order.variantL.OrderHandlerL;
import telbeVik.order.variantO.RequestParamsO;
import telbeVik.order.variantK.OrderHandlerE;
import telbeVik.order.variantK.OrderHandlerK;
import telbeVik.d.limitquery.LimitRequestBase;

public abstract class MOBTelbeVik {
    private boolean started = false;
    private boolean stopping = false;
    private boolean enabled = true;
    private String sessionId = "";
    private TradeGateway gateway = null;
    private MOBReceiverThread receiverThread = null;
    private Callback2 callback = null;
    private UserInfoQueryBase userInfoQuery = null;
    private PasswordRemakeStep2RequestBase passwordRemakeStep2 = null;
    private PasswordRemakeStep3RequestBase passwordRemakeStep3 = null;
    private OrderHandlerL orderHandlerL = null;
    private LimitRequestBase limitRequest = null;
    private OrderRequestWithSub orderRequestWithSub = null;
    private CostModifyRequest costModifyRequest = null;
    private CustomCostRequest customCostRequest = null;
    private BasicInfomationRequest basicInfomationRequest = null;
    private OrderHandlerK orderHandlerK = null;
    private OrderHandlerE orderHandlerE = null;
    private WithdrawalTransaction withdrawalTransaction = null;
    private WithdrawalRequestBase withdrawalRequest = null;
    private OrderRequest orderRequest = null;
    private FClosePositionRequestBase closePositionRequest = null;
    private CloudPortfolioQueryReq cloudPortfolioQuery = null;
    protected KernelSettings clientConfig;

    /**
     * The checks run in a fixed order, so NotSupport is reported before NotReady and NotReady
     * before NoAccount. Only getAccountData is consulted, with no fallback.
     */
    public final E_SendRequest checkFuturesReady() {
        if (this.orderRequestWithSub == null) {
            return E_SendRequest.NotSupport;
        }
        if (!(isReady2())) {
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
        E_SendRequest checkCloudPortfolioQueryRequest = checkCloudPortfolioQueryRequest(coudPortfolioBase);
        if (E_SendRequest.OK != checkCloudPortfolioQueryRequest) {
            Logger.error("RDLOG", "Error :" + checkCloudPortfolioQueryRequest.toString());
            return checkCloudPortfolioQueryRequest;
        }
        // Account lookup order is getAccountData, then getCurrentAccount, then getCurrentAccount2.
        // The account can still be null when it reaches buildXml.
        AccountData accountData = getAccountData();
        if (accountData == null) {
            accountData = getCurrentAccount();
        }
        if (accountData == null) {
            accountData = getCurrentAccount2();
        }
        // an account whose id differs from the current one is replaced by the account profile
        if (accountData != null && !accountData.uiGetIdno().equals(getAccountId())) {
            accountData = getAccountProfile();
        }
        Logger.debug("RDLOG", "雲端自選股查詢 request");
        // The caller's request object is changed in place before it is sent.
        coudPortfolioBase.gatewayText = getGatewayText();
        // A zero from sendString means the request was handed over (Send). Any other value maps to
        // Error.
        return sendString(this.cloudPortfolioQuery.buildXml(accountData, coudPortfolioBase), this.cloudPortfolioQuery.getServiceType()) != 0 ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final E_SendRequest sendStockBalance(BasicInfomationInput basicInfomationInput) {
        E_SendRequest checkStockInfoRequest = checkStockInfoRequest(basicInfomationInput);
        if (E_SendRequest.OK != checkStockInfoRequest) {
            Logger.error("RDLOG", "Send Request Error :" + checkStockInfoRequest.toString());
            return checkStockInfoRequest;
        }
        AccountData accountData = getAccountData();
        Logger.debug("RDLOG", "證券資券餘額查詢 request");
        basicInfomationInput.gatewayText = getGatewayText();
        basicInfomationInput.sessionId = this.sessionId;
        // The service code is cast to short, so a value above 32767 would wrap to a negative
        // number.
        return sendString(this.basicInfomationRequest.buildRequest(accountData, basicInfomationInput), (short) this.basicInfomationRequest.getServiceCode()) != 0 ? E_SendRequest.Error : E_SendRequest.Send;
    }

    /**
     * A null requestParams gives Error only after support and readiness pass. The account is taken
     * from getCurrentAccount.
     */
    public final E_SendRequest checkTransactionReady(RequestParams requestParams) {
        if (this.orderRequest == null) {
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

    public final E_SendRequest checkCreditReady(RequestParamsO requestParamsO) {
        if (this.limitRequest == null) {
            return E_SendRequest.NotSupport;
        }
        // Readiness here uses isInitialized, not isReady2 as the futures and transaction checks
        // do.
        if (!isInitialized()) {
            return E_SendRequest.NotReady;
        }
        if (requestParamsO == null) {
            return E_SendRequest.Error;
        }
        // This uses the same three-step account fallback as sendCloudPortfolio. NoAccount is
        // returned only when all three are null.
        AccountData accountData = getAccountData();
        if (accountData == null) {
            accountData = getCurrentAccount();
            if (accountData == null) {
                accountData = getCurrentAccount2();
            }
        }
        if (accountData == null) {
            return E_SendRequest.NoAccount;
        }
        return E_SendRequest.OK;
    }

    protected abstract CreditOrderRequestBase createCreditSender();

    protected abstract OrderRequestBase createOrderSender();

    public final E_SendRequest sendClosePositionQuery(FClosePositionParam fClosePositionParam) {
        E_SendRequest checkClosePosition = checkClosePosition(fClosePositionParam);
        if (E_SendRequest.OK != checkClosePosition) {
            Logger.error("RDLOG", "Send Request Error :" + checkClosePosition.toString());
            return checkClosePosition;
        }
        // This query uses getCurrentAccount rather than getAccountData, and sets only sessionId,
        // not gatewayText.
        AccountData currentAccount = getCurrentAccount();
        Logger.debug("RDLOG", "期權平倉損益查詢(明細) request");
        fClosePositionParam.sessionId = this.sessionId;
        return sendString(this.closePositionRequest.buildRequestXml(currentAccount, fClosePositionParam), this.closePositionRequest.getFunctionId()) != 0 ? E_SendRequest.Error : E_SendRequest.Send;
    }

    public final E_SendRequest sendCustomCost(CostModifyInput costModifyInput) {
        E_SendRequest checkCustomCostModifyRequest = checkCustomCostModifyRequest(costModifyInput);
        if (E_SendRequest.OK != checkCustomCostModifyRequest) {
            Logger.error("RDLOG", "Send Request Error :" + checkCustomCostModifyRequest.toString());
            return checkCustomCostModifyRequest;
        }
        AccountData accountData = getAccountData();
        Logger.debug("RDLOG", "自訂成本 request");
        costModifyInput.gatewayText = getGatewayText();
        // Both gatewayText and sessionId are written into the caller's input before the request is
        // built.
        costModifyInput.sessionId = this.sessionId;
        return sendString(this.costModifyRequest.buildRequest(accountData, costModifyInput), this.costModifyRequest.getServiceCode()) != 0 ? E_SendRequest.Error : E_SendRequest.Send;
    }

    private class CodeMessage {
        String text;
        int code;
        String extra;

        CodeMessage(String str, int i, String str2) {
            this.text = str;
            this.code = i;
            this.extra = str2;
        }

        /**
         * The extra field is not shown. For example, text "X" and code 7 give "X：7", joined by a
         * full-width colon.
         */
        String toDisplayString() {
            return this.text + "：" + this.code;
        }
    }

    protected class MOBReceiverThread extends Thread {
        @Override
        public void run() {
            Logger.debug("RDLOG", "MOBReceiverThread started");
            // The starting size is 256k, so totalSize always equals bufferSize * 1024 (256 * 1024
            // = 262144); keep the two in step.
            int totalSize = 262144;
            Packet packet = new Packet(262144);
            packet.length = 0;
            int bufferSize = 256;
            // The gateway field is read again on each pass, so setting it to null ends the loop,
            // as does an interrupt.
            while (!isInterrupted() && MOBTelbeVik.this.gateway != null) {
                int receive = MOBTelbeVik.this.gateway.receive(packet.buffer, totalSize);
                packet.length = receive;
                // -3: the buffer is too small, grow it by 128k and read again
                if (receive == -3) {
                    // One growth step gives 384k (393216 bytes). The new Packet is empty, and
                    // continue skips the sleep so the read is retried at once.
                    bufferSize += 128;
                    totalSize = bufferSize * 1024;
                    Logger.info("RDLOG", String.format("MOBReceiverThread Add BufferSize To [%d]k", Integer.valueOf(bufferSize)));
                    packet = new Packet(totalSize);
                    packet.length = 0;
                    continue;
                }
                if (receive > 0) {
                    // Only the received bytes are copied, so decoding never sees leftover data
                    // from an earlier, longer message.
                    byte[] bArr = new byte[receive];
                    System.arraycopy(packet.buffer, 0, bArr, 0, receive);
                    try {
                        String decodeBytes;
                        // Big5 is tried first. An empty result falls back to UTF-8, and if that is
                        // also empty, Big5 is used again.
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
                        MOBTelbeVik.this.dispatchResponse(decodeBytes);
                    } catch (Exception e) {
                        Logger.exception("RDLOG", e);
                    }
                    packet.length = 0;
                } else if (-11 == receive) {
                    // -11: the gateway connection is gone
                    Logger.debug("RDLOG", "MOBReceiverThread GWC DisConnect");
                    // The kernel is reset before listeners receive event 5503, so handlers see the
                    // state after the reset. The loop itself keeps running.
                    MOBTelbeVik.this.reset();
                    MOBTelbeVik.this.registerListener(new EventHandler(5503, null));
                }
                // The 1 ms pause also follows zero and unhandled negative results, so the loop
                // does not spin. An interrupt during the pause stops the thread.
                try {
                    Thread.sleep(1L);
                } catch (InterruptedException e2) {
                    Logger.debug("RDLOG", "MOBReceiverThread InterruptedException");
                    break;
                } catch (Exception e3) {
                    Logger.exception("RDLOG", e3);
                    break;
                }
            }
            Logger.debug("RDLOG", "MOBReceiverThread stopped");
        }
    }

    /**
     * OK means the pre-send checks passed, while Send means sendString accepted the request. The
     * send methods return Send on success, never OK.
     */
    public enum E_SendRequest {
        Send,
        NotReady,
        NoAccount,
        NotSupport,
        Error,
        OK
    }

    public interface Callback2 {
        void execute();
    }
}
