/*
 * Splash screen that drives app startup through a sequence of messages posted to messageHandler.
 * When MSG_INITIAL_APP arrives, it records version info and may ask PermissionChecker for server
 * addresses, which come back through onResult or onMessage. It then binds an
 * OrderServiceConnection whose callbacks move a three-step progress: service connect, a
 * version-limit query answered in onRData, and a system-message query answered in onSystemMessage.
 * After the system message dialog closes, or onOpenMarket fires, a rooted-device warning may be
 * shown before LoginActivity starts. Pausing the screen disconnects the service, drops all queued
 * messages and finishes the activity.
 */
package garvario.activity.Start;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import AppSecurity.RootDetector;

import app.account.AppSettings;
import app.account.PermissionChecker;
import util.log.Logger;

import garvario.activity.Login.LoginActivity;
import garvario.activity.Main.MainActivity;
import garvario.ui.dialog.WarnDialog;

import com.garvario.securities.mBroker.BrokerManager;
import com.garvario.securities.mBroker.GlobalApplication;
import com.garvario.securities.mBroker.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import jaltaNo.AccountSettings;
import jaltaNo.OrderApi;
import jaltaNo.OrderCallbacks;
import jaltaNo.OrderServiceBinder;
import melriVio.OrderServiceConnection;
import renvaTra.BrokerSettings;
import melreRen.tools.ImageUtil;

import melreRen.ui.component.NotifyItem;

import telbeVik.KernelSettings;
import telbeVik.format.FClosePosition.FClosePositionErrorBase;
import telbeVik.format.FClosePosition.FClosePositionResBase;
import telbeVik.format.FCommodity.CommodityResponseBase;
import telbeVik.format.FMargin.MarginResponseBase;
import telbeVik.format.FOpenPosition.OpenPositionDisconnectBase;
import telbeVik.format.FOpenPosition.OpenPositionErrorBase;
import telbeVik.format.FOrder.OrderFormatBase;
import telbeVik.format.FWithdrawal.WithdrawalResBase;
import telbeVik.format.FWithdrawalApply.WithdrawalApplyResBase;
import telbeVik.format.PushFOrder.PushFOrderResBase;
import telbeVik.format.PushSBOrder.PushSBOrderResBase;
import telbeVik.format.PushSOrder.PushSOrderResBase;
import telbeVik.format.SAccountBalance.AccountBalanceResultBase;
import telbeVik.format.SAlertStock.AlertStockResultBase;
import telbeVik.format.SBBankBalance.BankBalanceResponseBase;
import telbeVik.format.SBBillTable.BillTableResponse;
import telbeVik.format.SBDelivery.DeliveryResult;
import telbeVik.format.SBHOrder.HistoryOrderResult;
import telbeVik.format.CysaLia.WithdrawalResponseBase;
import telbeVik.format.SBOrder.SBOrderDisconnectErrorBase;
import telbeVik.format.SBRealized.GainsResultBase;
import telbeVik.format.SBTransaction.SBTransactionResult;
import telbeVik.format.SBWithdrawal.WithdrawalResult;
import telbeVik.format.SBWithdrawalApply.WithdrawalApplyResultBase;
import telbeVik.format.SBankBalance.BankBalanceResultBase;
import telbeVik.format.SBillTable.SBillTableErrorBase;
import telbeVik.format.SCustomCost.DisconnectResult;
import telbeVik.format.SCustomCostModify.CostModifyResultBase;
import telbeVik.format.SDelivery.DeliveryResultBase;
import telbeVik.format.SInventory.BaseInventoryResult;
import telbeVik.format.SMaintenanceRatio.SMaintenanceRatioResponseBase;
import telbeVik.format.SRealized.SolmeFenResultBase;
import telbeVik.format.SUnrealized.SUnrealizedByteResponseBase;
import telbeVik.format.SUnrealized.SUnrealizedResponseBase;
import telbeVik.format.StkTrs.ResultBase;
import telbeVik.format.SubScribeInquire.InquireResult;
import telbeVik.format.SubScribeList.SubScribeListResponseBase;
import telbeVik.format.SystemMessage.SystemMessageDetail;
import telbeVik.format.SystemMessage.SystemMessageRes;
import telbeVik.format.SystemMessage.SystemMessageResBase;
import telbeVik.format.UserCloudPortfolio.CloudPortfolioQueryResBase;
import telbeVik.format.UserCloudPortfolio.CloudPortfolioUpdateResBase;
import telbeVik.format.UserLogin.LoginResponse;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep2ResponseBase;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep3ResponseBase;
import telbeVik.format.UserPasswordCenter.UnlockResponseBase;
import telbeVik.format.UserPasswordCenter.UserInfoResponseBase;
import telbeVik.format.UserPushService.ConditionPushResultBase;
import telbeVik.format.UserPushService.SwitchPushResultBase;
import telbeVik.request.disconnect.DisConnectErrorBase;
import telbeVik.request.disconnect.DisConnectErrorBaseAlt;
import telbeVik.request.typee.TypeEErrorBase;
import telbeVik.request.typef.TypeFErrorBase;
import telbeVik.request.typeg.TypeGErrorBase;
import telbeVik.request.typeh.TypeHErrorBase;
import telbeVik.request.typei.TypeIErrorBase;
import telbeVik.order.variantK.ErrorHandlerK;
import telbeVik.d.limitquery.LimitRequestParams;
import telbeVik.d.limitquery.LimitResponse;
import telbeVik.d.limitquery.LimitResponseBase;
import telbeVik.d.login.LoginResponseBase;
import telbeVik.order.variantL.ErrorHandlerL;
import telbeVik.order.variantM.ErrorHandlerM;
import telbeVik.base.Note;
import telbeVik.order.variantN.AbstractBaseN;
import telbeVik.order.variantO.OrderListBase;
import telbeVik.d.passwordchange.PasswordChangeResponseBase;
import telbeVik.order.variantP.ErrorBaseP;
import telbeVik.d.touchid.TouchIdResponseBase;

import app.info.NetworkChecker;

/**
 * Implements PermissionChecker.PermissionCallback so startConnecting can pass this activity as the
 * callback and receive the server lookup outcome through onResult or onMessage.
 */
public class StartActivity extends Activity implements PermissionChecker.PermissionCallback {

    /**
     * Message codes dispatched by messageHandler. clearPendingMessages removes each of them one by
     * one, so any new code must also be added there or it can fire after onPause.
     */
    private static final int MSG_CHECK_APPS_EXIST = 6001;
    private static final int MSG_CLOSE_APP = 6002;
    private static final int MSG_SHOW_DOWNLOAD_PAGE = 6004;

    /**
     * MSG_FETCH_ANNOUNCE sends the version-limit request (step 2/3) and MSG_SHOW_MSG sends the
     * system-message request (step 3/3).
     */
    private static final int MSG_SHOW_MSG = 6100;
    private static final int MSG_FETCH_ANNOUNCE = 6101;

    /**
     * MSG_INITIAL_APP runs initializeApp; MSG_ERROR_DIALOG and MSG_ERROR_NETWORK both show an
     * exit-only dialog whose confirm button closes the app.
     */
    private static final int MSG_INITIAL_APP = 6021;
    private static final int MSG_ERROR_DIALOG = 6022;
    private static final int MSG_ERROR_NETWORK = 6023;

    /**
     * initializeApp posts exactly one of these, based on isSkipConnectQs: MSG_START_CONNECTING
     * runs the permission and server lookup first, while MSG_CONNECT_ORDER_SERVICE binds the order
     * service directly.
     */
    private static final int MSG_START_CONNECTING = 7000;
    private static final int MSG_CONNECT_ORDER_SERVICE = 7001;

    /**
     * Handed messageHandler in onCreate, so it can post messages back into this screen's handler.
     */
    private NetworkChecker disposables = new NetworkChecker();

    /**
     * orderService stays null until connectOrderService runs, which is why onPause and
     * showErrorDialog check it. A new instance is created on each connect, including reconnects.
     */
    private OrderServiceBinder orderService = null;
    /**
     * Set only by onSessionAcquired and reset to null by onServiceReady; handleMessage calls into
     * it for the step 2 and step 3 requests.
     */
    private OrderApi orderSession = null;

    /**
     * Extras of the launching intent, replaced by onNewIntent. They are forwarded to LoginActivity
     * or MainActivity so the next screen receives the same data.
     */
    private Bundle intentExtras = null;

    /**
     * One progress dialog reused across the three startup steps. dismissProgress sets it to null,
     * so the next showProgress builds a new one.
     */
    private ProgressDialog progressDialog = null;

    /*
     * Order Api listener & connection
     */
    private OrderServiceBinder.OrderServiceListener orderListener = new OrderServiceBinder.OrderServiceListener() {
        // The service is up but no session exists yet. Clearing the field keeps a session from an
        // earlier binding from being reused.
        @Override
        public void onServiceReady() {
            orderSession = null;
        }

        @Override
        public void onSessionAcquired(OrderApi session) {
            // The session received here is the one MSG_FETCH_ANNOUNCE and MSG_SHOW_MSG call into.
            // Its state is set to 0 as soon as it arrives.
            orderSession = session;
            orderSession.setSessionState(0);
        }
    };

    /**
     * Of all the OrderCallbacks methods, only onServiceConnected, onReconnect, onCaptchaRequired,
     * onOpenMarket, onRequestFailed, onRData and onSystemMessage do anything here; every other
     * override has an empty body.
     */
    private OrderCallbacks serviceListener = new OrderCallbacks() {
        // 啟動步驟 2/3：查詢版本限制
        @Override
        public void onServiceConnected() {
            // Posting instead of calling directly runs step 2 on messageHandler's thread, whatever
            // thread the service uses to deliver this callback.
            messageHandler.sendEmptyMessage(MSG_FETCH_ANNOUNCE);
        }

        @Override
        public void onIData(TypeIErrorBase iErrorBase) {
        }

        @Override
        public void onAuthFailed() {
        }

        @Override
        public void onListUpdate(ArrayList<Object> list) {
        }

        @Override
        public void onSBBankBalance(BankBalanceResponseBase result) {
        }

        @Override
        public void onConnected2() {
        }

        @Override
        public void onStartup() {
        }

        @Override
        public void onLogin2() {
        }

        @Override
        public void onLoginSuccess() {
        }

        @Override
        public void onRestart() {
        }

        @Override
        public void onListLoaded(ArrayList<Object> list) {
        }

        @Override
        public void onHandshake() {
        }

        @Override
        public void onSBHTransaction(telbeVik.format.SBHTransaction.TransactionResultBase result) {
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onDisconnected2() {
        }

        @Override
        public void onReconnect() {
            // Shows step 1/3. On the first call, showProgress creates the dialog itself.
            showProgress(String.format("啟動中...(%s/%s)", 1, 3));
        }

        @Override
        public void onUnrealized(SUnrealizedResponseBase result) {
        }

        @Override
        public void onSRealized(SolmeFenResultBase result) {
        }

        @Override
        public void onInitiate() {
        }

        @Override
        public void onReset2() {
        }

        @Override
        public void onStockDetail(telbeVik.format.StockBasicInfomation.StockDetailResult stockDetailInfo) {
        }

        @Override
        public void onSData(LoginResponseBase result) {
        }

        @Override
        public void onFTransaction(telbeVik.format.FTransaction.TransactionResultBase result) {
        }

        @Override
        public void onFWithdrawal(WithdrawalResBase withdrawalResBase) {
        }

        @Override
        public void onPause2() {
        }

        @Override
        public void onSTransaction(telbeVik.format.STransaction.TransactionResult result) {
        }

        @Override
        public void onResume2() {
        }

        @Override
        public void onPData(ErrorBaseP errorBase) {
        }

        @Override
        public void onSAccountBalance(AccountBalanceResultBase result) {
        }

        @Override
        public void onFOpenPosition(OpenPositionErrorBase openPositionErrorBase) {
        }

        @Override
        public void onUnrealizedDetail(SUnrealizedByteResponseBase result) {
        }

        @Override
        public void onFOrder(OrderFormatBase result) {
        }

        @Override
        public void onSDelivery(DeliveryResultBase result) {
        }

        @Override
        public void onLogoff() {
        }

        @Override
        public void onDDetail(DisConnectErrorBaseAlt disConnectErrorBaseAlt) {
        }

        @Override
        public void onLogout() {
        }

        @Override
        public void onDisconnectAck() {
        }

        @Override
        public void onSyncStart() {
        }

        @Override
        public void onPushFOrder(PushFOrderResBase pushFOrderResBase) {
        }

        @Override
        public void onFCommodity(CommodityResponseBase formatCommodity) {
        }

        @Override
        public void onSyncDone() {
        }

        @Override
        public void onMarketUpdate() {
        }

        @Override
        public void onCloseMarket() {
        }

        @Override
        public void onFOpenPositionDetail(OpenPositionDisconnectBase openPositionDisConnectBase) {
        }

        @Override
        public void onSyncError() {
        }

        @Override
        public void onStart3() {
        }

        @Override
        public void onSBHOrder(HistoryOrderResult result) {
        }

        @Override
        public void onPushService(ConditionPushResultBase result) {
        }

        @Override
        public void onStop3() {
        }

        @Override
        public void onMData(ErrorHandlerM errorBase) {
        }

        @Override
        public void onCloudPortfolioItem(CloudPortfolioUpdateResBase fCloudQueryBase) {
        }

        @Override
        public void onPollTick() {
        }

        @Override
        public void onPriceTick() {
        }

        @Override
        public void onFailed3() {
        }

        @Override
        public void onDone3() {
        }

        @Override
        public void onError() {
        }

        @Override
        public void onWarning() {
        }

        @Override
        public void onStockInfo(telbeVik.format.StockBasicInfomation.StockDetailResult stockBasicInfo) {
        }

        @Override
        public void onCaptchaRequired() {
            // Jumps straight to step 3/3, the system-message request, without going through the
            // version-limit result.
            messageHandler.sendEmptyMessage(MSG_SHOW_MSG);
        }

        @Override
        public void onPushSBOrder(PushSBOrderResBase pushSBOrderResBase) {
        }

        @Override
        public void onSubscribeList(SubScribeListResponseBase result) {
        }

        @Override
        public void onFData(TypeFErrorBase fErrorBase) {
        }

        @Override
        public void onSuspend() {
        }

        @Override
        public void onSBRealized(GainsResultBase result) {
        }

        @Override
        public void onPushSOrder(PushSOrderResBase pushSOrderResBase) {
        }

        @Override
        public void onAlert() {
        }

        @Override
        public void onNotify() {
        }

        @Override
        public void onDataStale() {
        }

        @Override
        public void onDataRefreshed() {
        }

        @Override
        public void onNewVersion() {
        }

        @Override
        public void onOpenMarket() {
            // isFinishing guards only the dialog dismissal; the rooted-device check and login are
            // posted either way.
            if (false == isFinishing()) {dismissProgress();}
            messageHandler.sendEmptyMessage(MSG_CHECK_APPS_EXIST);
        }

        @Override
        public void onBillTable(SBillTableErrorBase erroBase) {
        }

        @Override
        public void onMaintenance() {
        }

        @Override
        public void onRequestFailed() {
            // Offers reconnect or exit only while the activity is still alive. showReconnectDialog
            // stops the service before showing the choice.
            if (false == isFinishing()) {
                dismissProgress();
                showReconnectDialog(getString(R.string.mbkapp_string_order_server_disconnect));
            }
        }

        @Override
        public void onKDetail(ErrorHandlerK errorBase) {
        }

        @Override
        public void onSuspendSell() {
        }

        @Override
        public void onSuspendBuy() {
        }

        @Override
        public void onSBOrder(SBOrderDisconnectErrorBase result) {
        }

        @Override
        public void onSBWithdrawal(telbeVik.format.SBWithdrawal.WithdrawalLinkStatus result) {
        }

        @Override
        public void onSBankBalance(BankBalanceResultBase result) {
        }

        @Override
        public void onNData(AbstractBaseN errorBase) {
        }

        @Override
        public void onVersionOutdated() {
        }

        @Override
        public void onIdleTimeout() {
        }

        @Override
        public void onPushMessage(SwitchPushResultBase result) {
        }

        @Override
        public void onUData(telbeVik.d.disconnect.DisconnectResponseBase result) {
        }

        @Override
        public void onSessionTimeoutWarning() {
        }

        @Override
        public void onAccountLocked() {
        }

        @Override
        public void onLoginRequired() {
        }

        @Override
        public void onAgreementRequired() {
        }

        @Override
        public void onPasswordExpired() {
        }

        @Override
        public void onPasswordChanged() {
        }

        @Override
        public void onRData(LimitResponseBase result) {
            // The cast assumes the service delivers a LimitResponse to this callback. If
            // isVersionOlderThan reports that the running version name needs an update, the flow
            // stops at this dialog: confirm posts MSG_SHOW_DOWNLOAD_PAGE, the no button does
            // nothing, and no further startup step is posted.
            LimitResponse rData = (LimitResponse) result;
            boolean needUpdate = rData.isVersionOlderThan(getString(R.string.mbroker_app_version_name));
            if (true == needUpdate) {
                WarnDialog warnDialog = new WarnDialog(StartActivity.this, new WarnDialog.WarnDialogListener() {
                    @Override
                    public void onYesClicked() {
                        messageHandler.sendEmptyMessage(MSG_SHOW_DOWNLOAD_PAGE);
                    }

                    @Override
                    public void onNoClicked() {}
                });
                // The content format receives three arguments in order: the app name, the server's
                // limit from getVsLimit, and the confirm button label.
                warnDialog.setDialogTitle("版本檢核");
                warnDialog.setContent(String.format(getString(R.string.mbkapp_string_error_msg_need_update_version), getString(R.string.mbroker_app_name), rData.getVsLimit(), getString(R.string.mbkui_string_confirm)));
                warnDialog.setYesButtonText(getString(R.string.mbkui_string_confirm));
                warnDialog.show();
            }
            else {
                // The version is accepted, so startup continues to step 3/3.
                messageHandler.sendEmptyMessage(MSG_SHOW_MSG);
            }
        }

        @Override
        public void onClear() {
        }

        @Override
        public void onSOrder(telbeVik.format.SOrder.SOrderResult errorBase) {
        }

        @Override
        public void onSettingsChanged() {
        }

        @Override
        public void onSBDelivery(DeliveryResult result) {
        }

        @Override
        public void onPasswordCenter(PasswordRemakeStep2ResponseBase passwordRemakeStep2ResponseBase) {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onCloudPortfolio(CloudPortfolioQueryResBase fCloudQueryBase) {
        }

        @Override
        public void onDone() {
        }

        @Override
        public void onFClosePositionDetail(FClosePositionErrorBase fClosePositionErrorBase) {
        }

        @Override
        public void onFWithdrawalApply(WithdrawalApplyResBase withdrawalApplyResBase) {
        }

        @Override
        public void onLData(ErrorHandlerL errorBase) {
        }

        @Override
        public void onGData(TypeGErrorBase result) {
        }

        @Override
        public void onSInventory(BaseInventoryResult result) {
        }

        @Override
        public void onNoData() {
        }

        @Override
        public void onBusy() {
        }

        @Override
        public void onSBTransaction(SBTransactionResult result) {
        }

        @Override
        public void onFlagged() {
        }

        @Override
        public void onHeartbeatLost() {
        }

        @Override
        public void onNetworkChanged() {
        }

        @Override
        public void onEmergency() {
        }

        @Override
        public void onSubscribeInquire(InquireResult inquireResult) {
        }

        @Override
        public void onPasswordPolicy(PasswordRemakeStep3ResponseBase passwordRemakeStep3ResponseBase) {
        }

        @Override
        public void onNotice(telbeVik.action.notice.NoticeResult data) {
        }

        @Override
        public void onHData(TypeHErrorBase hErrorBase) {
        }

        @Override
        public void onSBTrade(telbeVik.format.SBTrade.SBTradeResult result) {
        }

        @Override
        public void onTimeoutWarning() {
        }

        @Override
        public void onStkTrs(ResultBase resultBase) {
        }

        @Override
        public void onPendingList(ArrayList<Object> list) {
        }

        @Override
        public void onSInventoryUpdate(BaseInventoryResult result) {
        }

        @Override
        public void onRecover() {
        }

        @Override
        public void onKData(ErrorHandlerK errorHandlerK) {
        }

        @Override
        public void onCysaLia(WithdrawalResponseBase result) {
        }

        @Override
        public void onDSummary(DisConnectErrorBase disConnectErrorBase) {
        }

        @Override
        public void onNote(Note note) {
        }

        @Override
        public void onKick() {
        }

        @Override
        public void onStockBasicInfo(telbeVik.format.StockBasicInfomation.StockBasicInfoResult data) {}

        @Override
        public void onCustomCost(DisconnectResult result) {
        }

        @Override
        public void onSessionReady() {}

        @Override
        public void onStockInfoUpdate(telbeVik.format.StockBasicInfomation.StockBasicInfoResult data) {}

        @Override
        public void onFClosePosition(FClosePositionResBase fClosePositionResBase) {
        }

        @Override
        public void onUserSubscribe(telbeVik.format.UserSubscribe.SubscribeResultBase subscribeResultBase) {
        }

        @Override
        public void onSMaintenanceRatio(SMaintenanceRatioResponseBase result) {
        }

        @Override
        public void onSubscribeOrder(telbeVik.format.SubScribeOrder.SubScribeOrderResBase result) {
        }

        @Override
        public void onAlertStock(AlertStockResultBase result) {
        }

        @Override
        public void onSessionClosed() {}

        @Override
        public void onItemAdded() {}

        @Override
        public void onItemRemoved() {}

        @Override
        public void onFlush() {
        }

        @Override
        public void onReload() {
        }

        @Override
        public void onFMargin(MarginResponseBase marginResponseBase) {
        }

        @Override
        public void onAnnouncement(telbeVik.action.announcement.AnnouncementResult data) {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onOrderList(OrderListBase orderListBase) {
        }

        @Override
        public void onWaiting2() {
        }

        @Override
        public void onTData(PasswordChangeResponseBase result) {
        }

        @Override
        public void onIdle() {
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onTimeout2() {
        }

        @Override
        public void onRetry2() {
        }

        @Override
        public void onPasswordCenterAction(UserInfoResponseBase result) {
        }

        @Override
        public void onUserLogin(LoginResponse userLogin) {
        }

        @Override
        public void onSystemMessage(SystemMessageResBase result) {
            // Only closing this dialog advances to the rooted-device check and login, so startup
            // waits on the user here. The cast assumes a SystemMessageRes payload.
            if (false == isFinishing()) {
                dismissProgress();
                SystemMessageDialog messageDialog = new SystemMessageDialog(StartActivity.this, (SystemMessageRes) result, new SystemMessageDialog.OnCloseListener() {
                    @Override
                    public void onClose() {
                        messageHandler.sendEmptyMessage(MSG_CHECK_APPS_EXIST);
                    }
                });
                messageDialog.show();
            }
        }

        @Override
        public void onCustomCostModify(CostModifyResultBase costModifyRes) {
        }

        @Override
        public void onSBBillTable(BillTableResponse fData) {
        }

        @Override
        public void onEmpty2() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onPing() {
        }

        @Override
        public void onEData(TypeEErrorBase result) {
        }

        @Override
        public void onHeartbeat() {
        }

        @Override
        public void onSystemPush(telbeVik.format.SystemPushMessage.QuoteState result) {
        }

        @Override
        public void onSlowResponse() {
        }

        @Override
        public void onPasswordRules(UnlockResponseBase result) {
        }

        @Override
        public void onVData(TouchIdResponseBase result) {
        }

        @Override
        public void onQueueEmpty() {
        }

        @Override
        public void onDrain() {
        }

        @Override
        public void onSyncError2() {
        }

        @Override
        public void onMarketOpen() {
        }

        @Override
        public void onSBWithdrawalApply(WithdrawalApplyResultBase result) {
        }

        @Override
        public void onInfo(telbeVik.action.info.InfoResult result) {}

        @Override
        public void onItemAdded(telbeVik.session.model.BaseNode node) {}

        @Override
        public void onItemRemoved(telbeVik.session.model.BaseNode node) {}

        @Override
        public void onStart2() {}

        @Override
        public void onStop2() {}

        @Override
        public void onRetryAttempt() {}

        @Override
        public void onMarketClose() {}

        @Override
        public void onStatusChanged() {}

        @Override
        public void onLogin(LoginResponseBase loginResponseBase) {}

        @Override
        public void onProfile(telbeVik.action.profile.ProfileResult result) {}

        @Override
        public void onDisconnectDetail(telbeVik.action.disconnect.DisconnectDetail detail) {}

        @Override
        public void onAccountsLoaded() {}

        @Override
        public void onSerialError() {}

        @Override
        public void onBackground() {}

        @Override
        public void onSuspiciousCall() {}

        @Override
        public void onMessage(telbeVik.action.message.MessageResult result) {}

        @Override
        public void onSuspicious() {}

        @Override
        public void onQuit() {}

        @Override
        public void onFeed(telbeVik.action.feed.FeedResult result) {}

        @Override
        public void onNetworkStateChanged() {}

        @Override
        public void onKeepAliveDetail(telbeVik.action.keepalive.KeepAliveDetail detail) {}

        @Override
        public void onSync() {}

        @Override
        public void onHeartbeatTrigger() {}

        @Override
        public void onStatus(telbeVik.action.status.StatusResult result) {}

        @Override
        public void onMarginCall() {}

        @Override
        public void onSuspended() {}

        @Override
        public void onLimit(LimitResponseBase limitResponseBase) {}

        @Override
        public void onForceUpdate() {}

        @Override
        public void onLowBalance() {}

        @Override
        public void onSessionExpired() {}

        @Override
        public void onLedger(telbeVik.action.ledger.LedgerResult result) {}

        @Override
        public void onGateway(telbeVik.action.gateway.GatewayResult result) {}

        @Override
        public void onHistory(telbeVik.action.history.HistoryResult result) {}

        @Override
        public void onPauseTrading() {}

        @Override
        public void onTimeout() {}

        @Override
        public void onKeepAlive(telbeVik.action.keepalive.KeepAliveResult result) {}

        @Override
        public void onDisconnect(DisconnectResult result) {}

        @Override
        public void onBdListUpdate() {}

        @Override
        public void onLock() {}

        @Override
        public void onReset() {}

        @Override
        public void onLoginComplete() {}

        @Override
        public void onTransit() {}

        @Override
        public void onSession() {}

        @Override
        public void onEmpty() {}

        @Override
        public void onPasswordChange(PasswordChangeResponseBase passwordChangeResultBase) {}

        @Override
        public void onFinished() {}

        @Override
        public void onUserChange() {}

        @Override
        public void onWarn() {}

        @Override
        public void onTouchId(TouchIdResponseBase touchIdResponseBase) {}

        @Override
        public void onOpen() {}

        @Override
        public void onPosition() {}

        @Override
        public void onLoggedOut() {}
    };

    /**
     * Registered in onResume and cleared in onPause. Its body is empty, so notifications delivered
     * while this screen is shown have no effect here.
     */
    BrokerManager.NotifyListener notifyListener = new BrokerManager.NotifyListener() {
        @Override
        public void onNotify(NotifyItem notify) {
        }
    };

    /**
     * Central dispatcher for startup: callbacks and dialogs post codes here, so every step runs in
     * order on the main thread. HandlerLeak is suppressed even though the anonymous handler holds
     * the activity; onPause empties its queue.
     */
    @SuppressLint("HandlerLeak")
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_MSG:
                    // Step 3/3 asks BrokerManager for a push token, updates the progress text,
                    // then sends a freshly constructed SystemMessageDetail; the reply arrives in
                    // onSystemMessage. orderSession must already have been set by
                    // onSessionAcquired.
                    BrokerManager.getInstance(StartActivity.this).fetchPushToken(StartActivity.this);
                    showProgress(String.format("啟動中...(%s/%s)", 3, 3));
                    SystemMessageDetail sData = new SystemMessageDetail();
                    orderSession.receiveSystemMessage(sData);
                    break;
                case MSG_FETCH_ANNOUNCE:
                    // Step 2/3 sends a freshly constructed LimitRequestParams; the answer comes
                    // back through onRData.
                    showProgress(String.format("啟動中...(%s/%s)", 2, 3));
                    LimitRequestParams rData = new LimitRequestParams();
                    orderSession.receiveRData(rData);

                    break;

                case MSG_CHECK_APPS_EXIST:
                    // Reached after the system message dialog closes, or directly from
                    // onOpenMarket.
                    showSecurityWarning();
                    break;

                case MSG_SHOW_DOWNLOAD_PAGE:
                    openStorePage();
                    break;

                case MSG_CLOSE_APP:
                    // finish alone would leave the process running; System.exit(0) ends it right
                    // after the activity is closed.
                    finish();
                    System.exit(0);
                    break;

                case MSG_ERROR_NETWORK:
                    showErrorDialog(String.format("請確認網路狀態！", getString(R.string.mbroker_app_name)));
                    break;

                case MSG_INITIAL_APP:
                    initializeApp();
                    break;

                case MSG_ERROR_DIALOG:
                    // The message says the app needs an SD card and that confirming exits. The
                    // dialog's confirm button posts MSG_CLOSE_APP.
                    showErrorDialog(String.format("%s 需要使用SD卡，目前偵測不到您有安裝SD卡\n點選確認將離開程式", getString(R.string.mbroker_app_name)));
                    break;

                case MSG_CONNECT_ORDER_SERVICE:
                    connectOrderService();
                    break;

                case MSG_START_CONNECTING:
                    startConnecting();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Prepares app settings, records the version for this launch, then picks between the server
     * lookup and a direct service connection.
     */
    private void initializeApp() {
        AppSettings.initApplication(this);

        AppSettings.getInstance2(this).clearLoginOutTime();

        // The version stored in BrokerSettings is the version name with the develop name appended,
        // for example "2.8.0" and "D" give "2.8.0D".
        String appVer = String.format("%s%s",
                getResources().getString(R.string.mbroker_app_version_name),
                getResources().getString(R.string.mbroker_app_develop_name) );
        BrokerSettings.getInstance(this).setApVersion(appVer);

        // Runs before any connection starts, so the stored current and previous versions already
        // reflect this launch.
        updateVersionState();

        // If isSkipConnectQs is false, the permission check and server lookup run first, and their
        // callbacks post MSG_CONNECT_ORDER_SERVICE. Otherwise the service is bound with whatever
        // connect address KernelSettings already holds.
        if (false == AppSettings.getInstance2(this).isSkipConnectQs()) {messageHandler.sendEmptyMessage(MSG_START_CONNECTING);}
        else {messageHandler.sendEmptyMessage(MSG_CONNECT_ORDER_SERVICE);}
    }

    /**
     * Removes every code messageHandler handles, so no queued step, dialog or app exit fires after
     * onPause.
     */
    private void clearPendingMessages() {
        messageHandler.removeMessages(MSG_CONNECT_ORDER_SERVICE);
        messageHandler.removeMessages(MSG_START_CONNECTING);

        messageHandler.removeMessages(MSG_INITIAL_APP);
        messageHandler.removeMessages(MSG_ERROR_DIALOG);
        messageHandler.removeMessages(MSG_ERROR_NETWORK);

        messageHandler.removeMessages(MSG_CHECK_APPS_EXIST);
        messageHandler.removeMessages(MSG_CLOSE_APP);
        messageHandler.removeMessages(MSG_SHOW_DOWNLOAD_PAGE);

        messageHandler.removeMessages(MSG_SHOW_MSG);
        messageHandler.removeMessages(MSG_FETCH_ANNOUNCE);
    }

    /**
     * Creates the dialog with the app name as title, not indeterminate and not cancelable, so the
     * back key can't dismiss it. Later calls only replace the message and show the dialog again if
     * it is hidden.
     */
    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(
                    this,
                    getString(R.string.mbroker_app_name),
                    msg,
                    false,
                    false);
        } else {
            progressDialog.setMessage(msg);
            if (!progressDialog.isShowing()) {progressDialog.show();}
        }
    }

    /**
     * Does nothing when no dialog exists. Nulling the field makes showProgress build a new dialog
     * next time.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            if(progressDialog.isShowing()){progressDialog.dismiss();}
            progressDialog = null;
        }
    }

    /**
     * Sends a non-root launch on to the next screen or finishes it. Otherwise it builds the splash
     * and waits for startup messages.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 不允許截圖時啟用安全畫面
        if (false == AppSettings.getInstance2(this).isScreenCaptureAllowed()) {
            // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps
            // preview while this screen is shown.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Stays false when the intent has no extras, so a non-root launch without extras just
        // finishes.
        boolean isLaunchAllowed = false;
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            Logger.info("RDTest", "getExtras ");
            isLaunchAllowed = isLaunchAllowed();
        }

        // When this activity is not the root of its task, the splash is skipped: an allowed launch
        // goes to the login or main screen, and any other launch closes this instance.
        if (!isTaskRoot()) {
            if (true == isLaunchAllowed) {
                startNextScreen();
            } else {
                finish();
            }
            return;
        }

        // Clears the results of any earlier server lookup before onResult or onMessage writes new
        // ones.
        AppSettings.getInstance2(this).setQueryServerErrorInfo(null);
        AppSettings.getInstance2(this).setQueryServerInfo(null);

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // requestWindowFeature has to come before setContentView; Android rejects feature requests
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.garvario_layout_activity_start);

        initSplashView();

        disposables.init(this, messageHandler);

        BrokerManager.getInstance(this).setLoggedIn(Boolean.TRUE);

        // With a valid, unexpired login and a completed init, MainActivity is started on top while
        // this activity keeps running. The resulting onPause then finishes this screen.
        if (AppSettings.getInstance2(this).isLoggedIn()
                && !AppSettings.getInstance2(this).isLoginTimedOut()
                && AppSettings.getInstance2(this).isInitFlag()) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps intentExtras current, so openLogin forwards the latest extras.
        intentExtras = intent.getExtras();
        if (intentExtras != null) {Logger.info("RDTest", "getExtras ");}
    }

    private boolean isLaunchAllowed() {
        // The decision is made by the application object and depends only on the current
        // intentExtras.
        return ((GlobalApplication)getApplicationContext()).isSsoNotification(intentExtras);
    }

    /**
     * Defaults to LoginActivity and switches to MainActivity under the same login conditions as
     * onCreate. It is only reached when extras were present, so putExtras always receives a
     * non-null bundle.
     */
    private void startNextScreen() {
        Intent intent = new Intent(this, LoginActivity.class);

        if (AppSettings.getInstance2(this).isLoggedIn()
                && !AppSettings.getInstance2(this).isLoginTimedOut()
                && AppSettings.getInstance2(this).isInitFlag()) {intent.setClass(this, MainActivity.class);}

        intent.putExtras(intentExtras);

        startActivity(intent);

        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the foreground ends this screen: the dialog is dismissed, the service
        // disconnected, queued steps dropped and the activity finished, so the next launch starts
        // again from onCreate.
        dismissProgress();

        if (orderService != null) {orderService.disconnect(this);}
        clearPendingMessages();

        BrokerManager.getInstance(this).setNotifyListener(null);

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cancels all notifications this app has posted, then listens for new ones while the
        // screen is visible.
        NotificationManager notifyManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.cancelAll();

        BrokerManager.getInstance(this).setNotifyListener(notifyListener);
    }

    protected void initSplashView() {
        // Attaches the start animation to the splash ImageView and loads the large start image
        // into it through ImageUtil.
        ImageView imageView = findViewById(R.id.imageView);
        imageView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.mbkui_anim_activity_start));
        ImageUtil.setBigImage(this, imageView, R.drawable.garvario_icon_activiry_start);
    }

    protected final void showErrorDialog(String msg) {
        // Stops the order service if one exists, then shows a one-button dialog whose confirm
        // posts MSG_CLOSE_APP, ending the whole app.
        if (null != orderService) {
            orderService.onStop(this);
        }

        WarnDialog exitDialog = new WarnDialog(this, new WarnDialog.WarnDialogListener() {
            @Override
            public void onYesClicked() {
                messageHandler.obtainMessage(MSG_CLOSE_APP).sendToTarget();
            }

            @Override
            public void onNoClicked() {}
        });

        exitDialog.setDialogTitle(getString(R.string.mbroker_app_name));
        exitDialog.setContent(msg);
        exitDialog.setYesButtonText(getString(R.string.mbkui_string_confirm));
        exitDialog.show();
    }

    protected final void showReconnectDialog(String msg) {
        // Requires orderService to exist; its caller, onRequestFailed, is itself a callback of
        // that service. Reconnect disconnects and binds a fresh connection through
        // MSG_CONNECT_ORDER_SERVICE, while exit closes the app.
        orderService.onStop(this);

        WarnDialog exitDialog = new WarnDialog(this, new WarnDialog.WarnDialogListener() {
            @Override
            public void onYesClicked() {
                orderService.disconnect(StartActivity.this);
                messageHandler.obtainMessage(MSG_CONNECT_ORDER_SERVICE).sendToTarget();
            }

            @Override
            public void onNoClicked() {
                messageHandler.obtainMessage(MSG_CLOSE_APP).sendToTarget();
            }
        });

        exitDialog.setDialogTitle(getString(R.string.mbroker_app_name));
        exitDialog.setContent(msg);
        exitDialog.setYesButtonText(getString(R.string.garvario_string_reconnect_mob));
        exitDialog.setNoButtonText(getString(R.string.mbkui_string_exit));
        exitDialog.show();
    }

    protected final void showSecurityWarning() {
        // On a rooted device the user must acknowledge a warning, and its confirm opens login; the
        // no button does nothing. On any other device login opens immediately.
        WarnDialog warnDialog = new WarnDialog(this, new WarnDialog.WarnDialogListener() {
            @Override
            public void onYesClicked() {
                openLogin();
            }

            @Override
            public void onNoClicked() {}
        });

        if (RootDetector.isRooted()) {
            warnDialog.setDialogTitle(getString(R.string.mbroker_app_name));
            warnDialog.setContent("若您的行動裝置曾安裝任何破解軟體，\n可能對本應用系統造成不確定性影響，煩請多加注意。");
            warnDialog.setYesButtonText(getString(R.string.mbkui_string_confirm));
            warnDialog.show();
        }
        else {openLogin();}
    }

    /**
     * Unlike startNextScreen, this does not call finish; onPause does that once LoginActivity
     * covers this screen.
     */
    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);

        if (intentExtras != null) {
            Logger.info("RDTest", "getExtras ");
            intent.putExtras(intentExtras);
        }
        startActivity(intent);
    }

    private void configureServer() {
        // When the stored mob connect site is null or empty, KernelSettings gets
        // KernelSettings.nullString and port -1 instead of the stored values.
        String mobConnectSite = AppSettings.getInstance2(this).getMobConnectSiteIp();
        int mobConnectPort = AppSettings.getInstance2(this).getMobConnectSitePort();
        if (true == TextUtils.isEmpty(mobConnectSite)) {
            mobConnectSite = KernelSettings.nullString;
            mobConnectPort = -1;
        }
        KernelSettings.getInstance(this).setConnectIp(mobConnectSite);
        KernelSettings.getInstance(this).setConnectPort(mobConnectPort);
    }

    private void openStorePage() {
        // Opens the Play Store details page for this app's own package through an ACTION_VIEW
        // intent.
        String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Uri uri = Uri.parse(url);
        Intent urlIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(urlIntent);
    }

    /**
     * Compares versionNew with the stored version history, one dot-separated part at a time.
     * Having more parts counts as newer before any number is read, so "2.7.1" vs "2.7" is true.
     * With equal part counts, the first differing number decides: "2.7.1" vs "2.8.0" is false at 7
     * < 8. Equal versions return false, and a non-numeric part throws NumberFormatException out of
     * this method.
     */
    public boolean isVersionNewerThanStored(String versionNew) {
        String[] splitString = versionNew.split("\\.");
        int[] version = new int[splitString.length];

        String[] splitString2 = AppSettings.getInstance2(this).getVersionHistory().split("\\.");
        int[] version2 = new int[splitString2.length];

        if (splitString.length > splitString2.length) {return true;}
        if (splitString.length < splitString2.length) {return false;}

        for (int i = 0; i < splitString.length; i++) {
            version[i] = Integer.parseInt(splitString[i]);
            version2[i] = Integer.parseInt(splitString2[i]);

            if (version[i] > version2[i]) {return true;}
            if (version[i] < version2[i]) {return false;}
        }

        return false;
    }

    /**
     * Uses the same rules as isVersionNewerThanStored, but on two given strings. A
     * NumberFormatException is logged and the method returns false; for example "2.a" vs "2.1"
     * matches on 2, then fails parsing "a".
     */
    public boolean isVersionNewer(String versionNew, String versionOld) {
        String[] splitString = versionNew.split("\\.");
        int[] version = new int[splitString.length];

        String[] splitString2 = versionOld.split("\\.");
        int[] version2 = new int[splitString2.length];

        if (splitString.length > splitString2.length) {return true;}
        if (splitString.length < splitString2.length) {return false;}

        try {
            for (int i = 0; i < splitString.length; i++) {
                version[i] = Integer.parseInt(splitString[i]);
                version2[i] = Integer.parseInt(splitString2[i]);

                if (version[i] > version2[i]) {return true;}
                if (version[i] < version2[i]) {return false;}
            }
        }
        catch (NumberFormatException e) {Logger.error( "RDLog:", e);}

        return false;
    }

    /**
     * Rotates the stored versions: the previous current version becomes the history, and this
     * build's version name becomes the new current. The history has to be written before the
     * checks below, because isVersionNewerThanStored reads the history stored here.
     */
    private void updateVersionState() {
        String versionOld = AppSettings.getInstance2(this).getVersionNow();
        AppSettings.getInstance2(this).setVersionHistory(versionOld);
        AppSettings.getInstance2(this).setVersionNow(getString(R.string.mbroker_app_version_name));

        // A blank history means no earlier version was recorded, as on a first run, so nothing
        // changes.
        if (true == AppSettings.getInstance2(this).getVersionHistory().trim().isEmpty()) {return;}
        if (true == AppSettings.getInstance2(this).getVersionNow().trim().isEmpty()) {return;}
        // Applies only to upgrades from a version older than 2.7.1. Going from 2.6.5 to 2.8.0
        // passes both checks and sets the flag to false. Going from 2.7.1 fails the second check,
        // because 2.7.1 is not newer than itself.
        if (true == isVersionNewer(getString(R.string.mbroker_app_version_name), versionOld) &&
                true == isVersionNewerThanStored("2.7.1"))
        {
            AppSettings.getInstance2(this).setClearAfterOrder(false);
        }
    }

    private void startConnecting() {
        // The checker gets this activity as both context and callback. Its outcome arrives in
        // onResult or onMessage, and each of them posts MSG_CONNECT_ORDER_SERVICE.
        new PermissionChecker()
                .checkPermission(this, this);
    }

    private void connectOrderService() {
        // Clears the backup site and port flags, then builds a new connection with both listeners
        // attached before onStart, so no early callback is missed. Step 1 ends in
        // onServiceConnected, which posts step 2.
        AccountSettings.getInstance(this).setUseBackupConnectSite(false);
        AccountSettings.getInstance(this).setUseBackupConnectPort(false);
        orderService = new OrderServiceConnection();
        orderService.attach(serviceListener, orderListener);
        orderService.onStart(this);
        orderService.onRelease(this);
    }

    @Override
    public void onResult(String error){
        // The lookup reported an error. The text is saved, the connect address falls back to the
        // stored mob connect site through configureServer, and connecting goes ahead anyway.
        Logger.warn("RDLog", String.format("QS ErrorMSg is %s", error));
        AppSettings.getInstance2(this).setQueryServerErrorInfo(error);
        configureServer();
        messageHandler.sendEmptyMessage(MSG_CONNECT_ORDER_SERVICE);
    }

    @Override
    public void onMessage(String ipAdd1, String ipAdd2){
        // The lookup succeeded. The first address becomes the kernel connect IP and is saved as
        // server info; the second is only logged.
        KernelSettings.getInstance(this).setConnectIp(ipAdd1);
        Logger.debug("RDLog", String.format("Msg is %s, Announce is %s", ipAdd1, ipAdd2));
        AppSettings.getInstance2(this).setQueryServerInfo(ipAdd1);
        messageHandler.sendEmptyMessage(MSG_CONNECT_ORDER_SERVICE);
    }
}
