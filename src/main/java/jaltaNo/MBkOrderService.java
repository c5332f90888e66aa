/*
 * Runs as an Android service that carries requests from the OrderApi methods to kernel and reports
 * results and events through eventSink. Most query methods only store a TimedValue in
 * pendingRequests under their request type, while order, certificate and lookup methods call
 * kernel at once on the caller's thread. OrderThread wakes every 100 ms. On each pass it sends the
 * queued entries, takes at most one kernel message, forwards it to eventSink and drops the pending
 * entry that replyTypeMap pairs with that message; when no message is waiting it reports expired
 * entries through their failure codes instead. A disconnect is retried up to three times, each
 * attempt with a different backup site and port choice. Once AccountSettings' recycle flag is set,
 * the thread is stopped after a ten-minute timer unless resumeOrderThread cancels that timer
 * first.
 */
package jaltaNo;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import com.garvario.securities.mBroker.R;
import telbeVik.MOBTelbeVik;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserPasswordCenter.PasswordRemakeStep3RequestDataBase;
import telbeVik.format.UserPasswordCenter.UnlockRequestDataBase;
import util.log.Logger;

public class MBkOrderService extends Service implements OrderApi {
	/**
	 * Ten minutes in milliseconds (1000 * 60 * 10 = 600000): the delay scheduleStopOrderThread
	 * waits before stopping the order thread.
	 */
	static private final long PORT_WAITING = 1000 * 60 * 10;
	protected telbeVik.session.AbstractController kernelListener;
	/**
	 * Maps a reply code to the request type it answers, for example 5601 to 100;
	 * handleKernelMessage uses it to find and remove the pending entry a kernel message settles.
	 */
	private HashMap<Integer, Integer> replyTypeMap;
	/**
	 * Queued work keyed by request type, so at most one entry per type exists and a second request
	 * of the same type replaces the first. Caller threads write it while OrderThread reads and
	 * trims it, hence the concurrent map.
	 */
	private ConcurrentHashMap<Integer, TimedValue> pendingRequests;
	private Timer reconnectTimer = null; // 延遲關閉下單心跳的計時器
	/**
	 * The current loop thread. stopOrderThread nulls it, but a thread that ended by itself stays
	 * referenced until ensureOrderThreadRunning sees it is no longer alive.
	 */
	private OrderThread orderThread;
	private boolean manualLogout = false; // set by a logout, cleared by the next login

	/**
	 * Most delegating methods call this without a null check, so it has to be assigned before they
	 * are used; isLoggedIn, getUserCert, isReady and isLocked instead return false or null while
	 * it is null.
	 */
	protected MOBTelbeVik kernel = null;
	/**
	 * Serves both as the binder returned from onBind and as the sink for everything this service
	 * reports: kernel events, connect notices and failure codes.
	 */
	protected OrderEventBinder eventSink = null;
	/**
	 * Passes each kernel result code and its data to eventSink unchanged.
	 */
	protected telbeVik.session.AbstractController.Callback2 kernelEventListener = new telbeVik.session.AbstractController.Callback2(){

		@Override
		public void onResult(int message, Object data) {

			eventSink.postMessage(message, data);
		}};
	/**
	 * After a kernel reset, queues a fresh connect with count 0, so reconnection starts from the
	 * stored site and port choices.
	 */
	protected MOBTelbeVik.ResetCallback kernelCallback = new MOBTelbeVik.ResetCallback() {// 開始連線
		@Override
		public void execute() {
			MBkOrderService.this.setSessionState(0);
		}
	};

	/**
	 * 是否已開始回收計時（斷線時不重連）
	 */
	private synchronized boolean shouldReconnect() {
		// True once the recycle flag is set; handleDisconnect then lets the loop end instead of
		// reconnecting. Synchronized on the service, like scheduleStopOrderThread, which clears
		// the same flag.
		return AccountSettings.getInstance(this).isStartRecycleTimer();
	}

	/**
	 * 開啟通知欄訊息
	 */
	private void startForegroundNotification() {

		Notification notification = null;
		// Notification.Builder.build() exists only from API 16 (Jelly Bean), so older releases use
		// getNotification() instead; only that older path also marks the notification ongoing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			notification = new Notification.Builder(getApplicationContext())
					.setContentTitle(getString(R.string.mbroker_app_name))
					.setContentText("下單服務持續運作中…").setSmallIcon(R.drawable.mbroker_app_icon)
					.setWhen(System.currentTimeMillis()).setOngoing(true)
					.getNotification();
		} else {
			notification = new Notification.Builder(getApplicationContext())
					.setContentTitle(getString(R.string.mbroker_app_name))
					.setContentText("下單服務持續運作中…").setSmallIcon(R.drawable.mbroker_app_icon)
					.setWhen(System.currentTimeMillis()).build();
		}
		// On both paths FLAG_NO_CLEAR keeps a clear-all from removing the notification.
		notification.flags = Notification.FLAG_NO_CLEAR;

		// Not 0, which is no foreground id, nor 1 to 5, FCMMessagingService's push notification ids.
		startForeground(100, notification);
	}

	/**
	 * 關閉通知欄訊息
	 */
	private void stopForegroundNotification() {
		// Passing true also removes the notification that startForegroundNotification posted.
		stopForeground(true);
	}

	/**
	 * 確認下單心跳
	 */
	private void ensureOrderThreadRunning() {
		// Starts a thread when none exists or when the last one has ended, for example after
		// handleDisconnect interrupted it or its loop broke on an exception. A running thread is
		// left alone.
		if (orderThread == null) {
			startOrderThread();
		} else if (!orderThread.isAlive()) {
			Logger.info("RDTest",
					"[MBkOrderService] checkAndStartOrderBKThread() m_orderBKThread is not Alive");
			startOrderThread();
		}
	}

	/**
	 * 開啟下單心跳
	 */
	private void startOrderThread() {
		// Requests left over from an earlier session are dropped so they are not sent on the new
		// connection. The connect entry that setSessionState queues next is then the only entry
		// unless callers add more.
		pendingRequests.clear();
		setSessionState(0);

		orderThread = new OrderThread();
		orderThread.start();
		// Clears the recycle flag that the loop's first check reads when it decides whether to
		// schedule a stop.
		AccountSettings.getInstance(this).setStartRecycleTimer(false);
		startForegroundNotification();

	}

	/**
	 * 準備關閉下單心跳
	 */
	private synchronized void scheduleStopOrderThread() {
		// The flag is cleared first because the loop checks it every 100 ms. If it stayed set,
		// each pass would replace this timer and the ten-minute wait would restart.
		AccountSettings.getInstance(this).setStartRecycleTimer(false);
		// Stop 計時器
		cancelStopTimer();
		// Each schedule gets a fresh Timer, and the task keeps this local copy so it can tell
		// whether it is still the current timer.
		final Timer timer = new Timer();
		reconnectTimer = timer;
		reconnectTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (MBkOrderService.this) {
					// A timer that cancelStopTimer cancelled, or that a later schedule replaced,
					// no longer matches, so a task already running returns without stopping
					// anything. Holding the service lock makes this check and the stop one step
					// against resumeOrderThread and scheduleStopOrderThread.
					if (reconnectTimer != timer) {
						return;
					}
					stopOrderThread();
					// Cancelling ends this Timer's own thread, since every schedule creates a new
					// one.
					timer.cancel();
					reconnectTimer = null;
				}
			}
		}, PORT_WAITING);
	}


	/**
	 * 關閉下單心跳
	 */
	private synchronized void stopOrderThread() {
		// Runs under the same lock as resumeOrderThread and the timer task, so a stop and a resume
		// cannot interleave.
		Logger.info("RDTest",
				"[MBkOrderService] stopOrderBKThread()");

		// 停止下單Thread
		if (null != orderThread) {
			// Interrupting ends the loop: a thread sleeping in Thread.sleep gets
			// InterruptedException and breaks, and a busy one leaves at the next isInterrupted
			// check.
			orderThread.interrupt();
			orderThread = null;
		}
		// 停止Kernel
		if (null != kernel) {
			kernel.reset();
		}
		// 集中回報結果
		if (null != eventSink) {
			eventSink.cancelMessages();
		}
		// Notification bar
		stopForegroundNotification();
	}

	/**
	 * 取消關閉下單心跳
	 */
	private void cancelStopTimer() {
		// Cancelling a java.util.Timer discards its scheduled task. Clearing the field also makes
		// a task that is already running fail its identity check. Called from the synchronized
		// resumeOrderThread and scheduleStopOrderThread, and from onDestroy.
		if (null == reconnectTimer) {
			return;
		}
		reconnectTimer.cancel();
		reconnectTimer = null;
	}

	/**
	 * Like every query method that uses pendingRequests, this only queues the request. OrderThread
	 * sends it, a 5703 reply clears it through replyTypeMap, and 5704 is posted to eventSink if
	 * kernel refuses it or the entry times out.
	 */
	@Override
	public void queryFTransaction(
			telbeVik.format.FTransaction.RequestParams futuresReportData) {
		pendingRequests.put(201,
				new TimedValue(201, 5704, futuresReportData));
	}

	@Override
	public void receiveFuturesOrder(
			telbeVik.format.FuturesOrder.FuturesOrderBase futuresOrderBase) {

		// Order calls such as this one go straight to kernel on the caller's thread, so they skip
		// the queue, its retry and its failure code.
		kernel.sendFuturesOrder(futuresOrderBase);

	}

	@Override
	public void receiveHResult(telbeVik.request.typeh.TypeHParams hResultData) {
		pendingRequests.put(312, new TimedValue(312, 5926, hResultData));
	}

	@Override
	public void setLoginFlag(String loginFlag, boolean set) {

		kernel.setEnabled(loginFlag, set);
	}

	@Override
	public telbeVik.format.UserLogin.AccountData getAccountData() {
		return kernel.getAccountProfile();
	}

	@Override
	public void receiveMaintenanceRatio(
			telbeVik.format.SMaintenanceRatio.RequestParams mtReqParams) {
		pendingRequests.put(112,
				new TimedValue(112, 5628, mtReqParams));
	}

	@Override
	public void receiveSubscribeOrder(
			telbeVik.format.SubScribeOrder.SubScribeOrderInfo subOrderInfo) {
		pendingRequests.put(120, new TimedValue(120, 5644, subOrderInfo));
	}

	@Override
	public MOBTelbeVik.E_SendRequest sendUserCert(
			telbeVik.format.UserCert.CertPair certPair) {
		return kernel.checkCertRequest(certPair);
	}

	@Override
	public void setUserName(String name) {
		kernel.setCertCredentials(name);
	}

	@Override
	public void querySBillTable(
			telbeVik.format.SBillTable.SBillTableParamsBase sBillTableParams) {
		pendingRequests.put(104, new TimedValue(104, 5610,
				sBillTableParams));
	}

	@Override
	public boolean isLoggedIn() {
		// Returns false instead of throwing while no kernel is assigned.
		return null == this.kernel ? false : this.kernel.isReady();
	}

	@Override
	public boolean isManualLogout() {
		// resetConnection sets it and receiveUserLogin clears it.
		return manualLogout;
	}

	@Override
	public void startSession(String type, boolean is1stTry) {
		// Does nothing while kernelListener is null; closeSession and refreshSession follow the
		// same rule.
		if (null == kernelListener) {
			return;
		}
		kernelListener.startSession(type, is1stTry);
	}

	@Override
	public telbeVik.format.UserCert.UserCertBase getUserCert() {
		return null == this.kernel ? null : this.kernel.getCertificate();
	}

	@Override
	public void receiveSBHOrder(
			telbeVik.format.SBHOrder.HistoryOrderRequestData historyOrderCheckParams) {
		pendingRequests.put(315,
				new TimedValue(315, 5932,
						historyOrderCheckParams));
	}

	@Override
	public void receiveCloudPortfolio(
			telbeVik.format.UserCloudPortfolio.UpdateRequestBase updateRequestBase) {
		// Types 53 and 52 pass an explicit 10 000 ms timeout; the other queued requests rely on
		// the value the three-argument TimedValue constructor supplies.
		pendingRequests.put(53, new TimedValue(53, 5558, 10 * 1000L,
				updateRequestBase));
	}

	@Override
	public void receiveFuturesOrderUpdate(
			telbeVik.format.FuturesOrder.FuturesOrderBase futuresOrderBase) {
		kernel.sendFuturesOrderDelete(futuresOrderBase);

	}

	@Override
	public void receiveSOrder(
			telbeVik.format.SOrder.QueryCondition queryCondition) {
		pendingRequests.put(100,
				new TimedValue(100, 5602, queryCondition));
	}

	@Override
	public boolean isConnected() {
		// Unlike isLoggedIn, this calls isReady with no null check on kernel.
		return kernel.isReady();
	}

	@Override
	public String getSessionToken() {
		// The three connection flags are read from AccountSettings on every call, so the result
		// follows the latest choices, including the ones toggleFlags stored.
		String hostname = kernel.buildRequestString(AccountSettings
						.getInstance(this).isUseTestConnectSite(), AccountSettings
						.getInstance(this).isUseBackupConnectSite(),
				AccountSettings.getInstance(this).isUseBackupConnectPort());

		return hostname;
	}

	@Override
	public void receiveSDelivery(
			telbeVik.format.SDelivery.DeliveryBaseInput sDeliveryParams) {
		pendingRequests.put(111, new TimedValue(111, 5624,
				sDeliveryParams));
	}

	@Override
	public void receiveSBOrder(
			telbeVik.format.SBOrder.SBOrderClientInfo sBOrdertInfo) {
		pendingRequests.put(300,
				new TimedValue(300, 5902,
						sBOrdertInfo));
	}

	@Override
	public void receiveQData(
			telbeVik.order.garvario.OrderRequestBase requestBase) {
		kernel.sendStockAmountChange(requestBase);
	}

	@Override
	public void queryWithdrawal(
			telbeVik.format.FWithdrawal.WithdrawalParams withdrawalRequestParams) {

		pendingRequests.put(208,
				new TimedValue(208, 5718,
						withdrawalRequestParams));
	}

	@Override
	public telbeVik.format.UserLogin.AccountData getFuturesAccountData() {
		return kernel.getAccountData();
	}

	@Override
	public telbeVik.format.UserLogin.AccountData getStockAccountData() {
		return kernel.getCurrentAccount();
	}

	@Override
	public void clearSession() {
		kernel.reset();
		// Posts the disconnect code 5503 straight to eventSink rather than through kernel's
		// message queue, so handleDisconnect and its reconnect count are not involved.
		eventSink.postMessage(5503, null);
	}

	@Override
	public boolean isRegistered(String msg) {
		return kernel.hasAccount(msg);
	}

	@Override
	public void receiveCysaLia(
			telbeVik.format.CysaLia.WithdrawalRequestInfo withdrawalInfo) {
		pendingRequests.put(317,
				new TimedValue(317, 5936,
						withdrawalInfo));
	}

	@Override
	public void receiveCloudPortfolioItem(
			telbeVik.format.UserCloudPortfolio.QueryRequestBase queryRequestBase) {

		pendingRequests.put(52, new TimedValue(52, 5556, 10 * 1000L,
				queryRequestBase));
	}

	@Override
	public void receiveTData(telbeVik.d.passwordchange.PasswordChangeParamsBase tData) {
		pendingRequests.put(12, new TimedValue(12, 5513, tData));
	}

	@Override
	public void receiveSBBankBalance(
			telbeVik.format.SBBankBalance.RequestParams bankBalanceParams) {
		pendingRequests.put(309,
				new TimedValue(309, 5920,
						bankBalanceParams));
	}

	@Override
	public void receiveUserCert(telbeVik.format.UserCert.CertPair userCert) {
		pendingRequests.put(14, new TimedValue(14, 5517, userCert));
	}

	@Override
	public boolean isValidCode(String code) {
		return kernel.validateIdno(code);
	}

	@Override
	public void receiveSystemMessage(
			telbeVik.format.SystemMessage.SystemMessageRequest systemMessageRequest) {
		pendingRequests.put(50, new TimedValue(50, 5551, systemMessageRequest));
	}

	@Override
	public void querySBHTransaction(
			telbeVik.format.SBHTransaction.QueryParams queryParams) {

		pendingRequests.put(316,
				new TimedValue(316, 5934,
						queryParams));
	}

	@Override
	public void refreshSession() {

		if (null == kernelListener) {
			return;
		}

		kernelListener.refreshSession();
	}

	@Override
	public void receiveQItem(
			telbeVik.order.garvario.OrderRequestBase requestBase) {
		kernel.sendStockPriceChange(requestBase);

	}

	@Override
	public void receiveSBWithdrawalApply(
			telbeVik.format.SBWithdrawalApply.WithdrawalApplyClientInfo withdrawalApplyParams) {
		pendingRequests.put(319,
				new TimedValue(319, 5940,
						withdrawalApplyParams));
	}

	@Override
	public void closeSession() {
		if (null == kernelListener) {
			return;
		}

		kernelListener.closeSession();
	}

	@Override
	public final String getServerMessage() {
		// getLoginId and refreshAccountState both use this account id as the user id.
		return kernel.getAccountId();
	}

	@Override
	public void setSessionState(int count) {
		// Posts 5501 to eventSink, then queues request type 1 carrying the attempt count;
		// sendPendingRequests turns that count into the site and port choice for connectMobServer.
		// Because the key is 1, a newer count replaces an older one that has not been sent yet.
		eventSink.postMessage(5501, null);
		pendingRequests.put(1,
				new TimedValue(1, Integer.valueOf(count)));

	}

	@Override
	public telbeVik.format.UserLogin.AccountData getSbAccountData() {
		return kernel.getSubBrokerageAccount();
	}

	@Override
	public void receiveCustomCost(
			telbeVik.format.SCustomCost.CustomCostInput customCostInput) {
		pendingRequests.put(117,
				new TimedValue(117, 5638,
						customCostInput));
	}

	@Override
	public void receiveSubscribeList(
			telbeVik.format.SubScribeList.SubScribeListRequest subScribeListRequest) {
		pendingRequests.put(118,
				new TimedValue(118, 5640,
						subScribeListRequest));
	}

	@Override
	public void querySTransaction(telbeVik.format.STransaction.RequestParams reqeustParams) {
		pendingRequests.put(101, new TimedValue(101, 5604, reqeustParams));
	}

	@Override
	public boolean isValidPassword(String password) {
		return kernel.isAccountAllowed(password);
	}

	@Override
	public void querySBTrade(
			telbeVik.format.SBTrade.RequestParams tradeDetailParams) {
		pendingRequests.put(313,
				new TimedValue(313, 5928,
						tradeDetailParams));
	}

	@Override
	public ArrayList<telbeVik.format.UserLogin.AccountData> getAccountList() {
		return kernel.getAccountList();
	}

	@Override
	public String getLoginId() {
		// Builds a text block for display. With account id A1 the result is
		// "\n\n【MOB】\n【使用者代碼】A1\n【主機】\n", then the server info, then "\n". The user-code line is
		// left out when the id is null or empty.
		String msg = "";

		msg += "\n\n【MOB】";

		if (!TextUtils.isEmpty(getServerMessage())) {
			msg += "\n【使用者代碼】" + getServerMessage();
		}

		msg += "\n【主機】" + "\n" + kernel.getServerInfo();
		msg += "\n";

		return msg;

	}

	@Override
	public MOBTelbeVik.E_SendRequest sendInventory(
			telbeVik.format.SInventory.InventoryRequest inventoryRequest) {
		return kernel.validateInventoryRequest(inventoryRequest);
	}

	@Override
	public MOBTelbeVik.E_SendRequest sendOpenPosition(
			telbeVik.format.FOpenPosition.OpenPositionRequestParams participantParams) {
		return kernel.checkOpenPosition(participantParams);

	}

	@Override
	public ArrayList<telbeVik.format.UserLogin.AccountData> getSbAccountList() {
		return kernel.getAccounts();
	}

	@Override
	public void submitStockOrder(
			telbeVik.order.garvario.OrderRequestBase requestBase) {
		kernel.sendPlaceOrder(requestBase);

	}

	@Override
	public void querySSolmeFen(
			telbeVik.format.SRealized.SolmeFenParams solmeFenParams) {
		pendingRequests.put(108,
				new TimedValue(108, 5618,
						solmeFenParams));
	}

	@Override
	public void receiveOpenPosition(
			telbeVik.format.FOpenPosition.OpenPositionRequestParams participantParams) {

		pendingRequests.put(204, new TimedValue(204, 5710,
				participantParams));
	}

	@Override
	public void requestStockBasicInfo(
			telbeVik.format.StockBasicInfomation.StockBasicInfoParams params) {
		pendingRequests.put(110,
				new TimedValue(110, 5622, params));
	}

	@Override
	public void queryUnrealizedGains(
			telbeVik.format.SUnrealized.SUnrealizedRequestParams unrequestParams) {

		pendingRequests.put(106, new TimedValue(106, 5614,
				unrequestParams));
	}

	@Override
	public void receiveUnrealizedItem(
			telbeVik.format.SUnrealized.SUnrealizedByteRequestParams unrequestParams) {
		pendingRequests.put(107,
				new TimedValue(107, 5616,
						unrequestParams));

	}

	@Override
	public void sendCommodityRequest(
			telbeVik.format.FCommodity.CommodityParams commodityParams) {

		pendingRequests.put(211,
				new TimedValue(211, 5724, commodityParams));
	}

	@Override
	public void querySBBillTable(
			telbeVik.format.SBBillTable.BillTableRequestParams billTableRequestParams) {
		pendingRequests.put(304, new TimedValue(304, 5910,
				billTableRequestParams));
	}

	@Override
	public void sendPushRequest(
			telbeVik.format.UserPushService.PushRequest pushRequest) {
		pendingRequests.put(60, new TimedValue(60, 5568, pushRequest));
	}

	@Override
	public void submitOrder(
			telbeVik.order.garvario.OrderRequestBase orderRequetBase) {
		kernel.sendOrderSubmit(orderRequetBase);
	}

	/**
	 * Cancels any pending ten-minute stop and restarts the loop if it is missing or dead. The
	 * method is synchronized with the timer task, so a stop cannot fire between these two steps.
	 */
	synchronized public void resumeOrderThread() {
		cancelStopTimer();
		ensureOrderThreadRunning();
	}

	@Override
	public void receiveSInventory(
			telbeVik.format.SInventory.InventoryRequest inventoryItem) {
		pendingRequests.put(102, new TimedValue(102, 5606,
				inventoryItem));
	}

	@Override
	public void setRetryCount(int count) {
		// Saves the index to settings and hands it to kernel. applyThirdSelection passes -1 when
		// its list is empty. setPollInterval and setTimeout follow the same pattern for their own
		// setting and kernel call.
		AccountSettings.getInstance(this).setStockAccount(count);
		kernel.setSelectedStock(count);
	}


	/**
	 * 初始化回應表（回應代碼 → 待送請求代碼）
	 */
	protected void initReplyTypeMap() {

		// 先清空
		replyTypeMap.clear();
		// ---------
		// System
		// ---------
		replyTypeMap.put(5510, 10);
		// Each put pairs a reply code with the request type it answers. A reply whose code is not
		// listed clears nothing, so its entry waits until it times out or is replaced. For
		// example, 5510 answers login request 10 from receiveUserLogin, and handleKernelMessage
		// also refreshes account selection on that code.
		replyTypeMap.put(5528, 19);
		replyTypeMap.put(5526, 11);
		replyTypeMap.put(5512, 12);
		replyTypeMap.put(5518, 15);
		replyTypeMap.put(5520, 16);
		replyTypeMap.put(5522, 17);
		replyTypeMap.put(5524, 18);
		replyTypeMap.put(5514, 13);
		replyTypeMap.put(5516, 14);
		replyTypeMap.put(5550, 50);
		replyTypeMap.put(5553, 51);
		replyTypeMap.put(5555, 52);
		replyTypeMap.put(5557, 53);
		replyTypeMap.put(5559, 54);
		replyTypeMap.put(5625, 55);
		replyTypeMap.put(5804, 56);
		replyTypeMap.put(5561, 57);
		replyTypeMap.put(5563, 58);
		replyTypeMap.put(5565, 59);
		replyTypeMap.put(5567, 60);

		// ----------
		// Stock
		// ----------
		replyTypeMap.put(5601, 100);
		replyTypeMap.put(5603, 101);
		replyTypeMap.put(5605, 102);
		replyTypeMap.put(5607, 103);
		replyTypeMap.put(5609, 104);
		replyTypeMap.put(5611, 105);
		replyTypeMap.put(5613, 106);
		replyTypeMap.put(5615, 107);
		replyTypeMap.put(5635, 116);
		replyTypeMap.put(5637, 117);
		replyTypeMap.put(5617, 108);
		replyTypeMap.put(5631, 114);
		replyTypeMap.put(5619, 109);
		replyTypeMap.put(5621, 110);
		replyTypeMap.put(5623, 111);
		replyTypeMap.put(5627, 112);
		replyTypeMap.put(5629, 113);
		replyTypeMap.put(5633, 115);
		replyTypeMap.put(5639, 118);
		replyTypeMap.put(5641, 119);
		replyTypeMap.put(5643, 120);

		// -----------
		// History
		// -----------
		replyTypeMap.put(5929, 314);
		replyTypeMap.put(5901, 300);
		replyTypeMap.put(5931, 315);
		replyTypeMap.put(5903, 301);
		replyTypeMap.put(5933, 316);
		replyTypeMap.put(5905, 302);
		replyTypeMap.put(5907, 303);
		replyTypeMap.put(5909, 304);
		replyTypeMap.put(5911, 305);
		replyTypeMap.put(5913, 306);
		replyTypeMap.put(5915, 307);
		replyTypeMap.put(5917, 308);
		replyTypeMap.put(5919, 309);
		replyTypeMap.put(5921, 310);
		replyTypeMap.put(5923, 311);
		replyTypeMap.put(5925, 312);
		replyTypeMap.put(5927, 313);
		replyTypeMap.put(5935, 317);
		replyTypeMap.put(5937, 318);
		replyTypeMap.put(5939, 319);
		replyTypeMap.put(5941, 320);
		replyTypeMap.put(5943, 321);
		replyTypeMap.put(5945, 322);
		replyTypeMap.put(5947, 323);
		replyTypeMap.put(5949, 324);

		// -----------
		// Futures
		// -----------
		replyTypeMap.put(5701, 200);
		replyTypeMap.put(5703, 201);
		replyTypeMap.put(5705, 202);
		replyTypeMap.put(5709, 204);
		replyTypeMap.put(5713, 206);
		replyTypeMap.put(5715, 207);
		replyTypeMap.put(5717, 208);
		replyTypeMap.put(5719, 209);
		replyTypeMap.put(5721, 210);
		replyTypeMap.put(5723, 211);
		replyTypeMap.put(5725, 212);
		replyTypeMap.put(5727, 213);

	}

	@Override
	public boolean isPinValid(String password) {
		return kernel.hasCertificate(password);
	}

	@Override
	public void sendFMarginRes(
			telbeVik.format.FMargin.MarginParams marginParams) {
		pendingRequests.put(207,
				new TimedValue(207, 5716, marginParams));
	}

	@Override
	public void sendFuturesOrder(
			telbeVik.format.FuturesOrder.FuturesOrderBase futuresOrderBase) {
		kernel.sendFuturesPriceChange(futuresOrderBase);
	}

	@Override
	public void receiveUserLogin(
			telbeVik.format.UserLogin.LoginRequestBase inputLoginParams) {
		//save id password
		AccountSettings.getInstance(this).setUserId(inputLoginParams.idno);
		// The same password is stored for both normal and fingerprint login.
		AccountSettings.getInstance(this).setUserPassword(inputLoginParams.password);
		AccountSettings.getInstance(this).setUserFingerPrintPassword(inputLoginParams.password);
		// A new login clears the manual-logout mark that resetConnection set.
		manualLogout = false;

		// Reply 5510 removes this entry and triggers refreshAccountState. 5511 is posted if kernel
		// refuses the request or it times out.
		pendingRequests.put(10,	new TimedValue(10, 5511,
				inputLoginParams));

	}

	@Override
	public ArrayList<telbeVik.format.UserLogin.AccountData> getFuturesAccountList() {
		return kernel.getAccountList2();
	}

	@Override
	public void receiveSBWithdrawal(
			telbeVik.format.SBWithdrawal.RequestInfo withdrawalQueryParam) {
		pendingRequests.put(318,
				new TimedValue(318, 5938,
						withdrawalQueryParam));
	}

	@Override
	public void receiveQRecord(
			telbeVik.order.garvario.OrderRequestBase requestBase) {
		kernel.sendCancelOrder(requestBase);
	}

	@Override
	public MOBTelbeVik.E_SendRequest sendKRequest(
			telbeVik.order.variantK.RequestParamsK eKParams) {
		return kernel.checkSettlementRequest(eKParams);
	}

	@Override
	public void receiveQResponse(
			telbeVik.order.garvario.OrderRequestBase requestBase) {
		kernel.sendStockDelete(requestBase);
	}

	@Override
	public boolean isOrderAllowed(String msg) {
		return kernel.validatePassword(msg);
	}

	public synchronized void notifyOrderThread() {

	}

	@Override
	public void receiveSData(telbeVik.d.login.LoginParamsBase sData) {

		pendingRequests.put(13, new TimedValue(13, 5515, sData));

	}

	@Override
	public boolean isSessionAlive() {
		return kernel.isAccountReady();
	}


	@Override
	public void receiveSBDelivery(
			telbeVik.format.SBDelivery.DeliveryRequestData sBDeliveryParams) {
		pendingRequests.put(311,	new TimedValue(311, 5924, sBDeliveryParams));
	}

	@Override
	public void receiveSBankBalance(
			telbeVik.format.SBankBalance.BankBalanceClientInfo sbankBalanceParams) {
		pendingRequests.put(109,	new TimedValue(109, 5620, sbankBalanceParams));

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Clients bind to eventSink itself.
		return eventSink;
	}

	@Override
	@SuppressLint("UseSparseArrays")
	public void onCreate() {
		super.onCreate();
		Logger.info("RDTest",
				"[MBkOrderService] onCreate()");

		// Both maps start empty. Every queue method and OrderThread need them, and Android runs
		// onCreate before onBind or onStartCommand.
		replyTypeMap = new HashMap<Integer, Integer>();
		pendingRequests = new ConcurrentHashMap<Integer, TimedValue>();
	}

	@Override
	public void onDestroy() {
		// Cancels any delayed stop and clears the recycle flag before stopping directly, so no
		// timer task fires after destruction.
		this.cancelStopTimer();
		AccountSettings.getInstance(this).setStartRecycleTimer(false);
		stopOrderThread();
		super.onDestroy();
		Logger.info("RDTest",
				"[MBkOrderService] onDestroy()");
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// Service restart after android stop it
			return START_NOT_STICKY;
		} else {
			// For an explicit start, the service moves to the foreground and START_STICKY asks
			// Android to recreate it if killed; the recreated service then gets the null intent
			// handled above.
			startForegroundNotification();
			return START_STICKY;
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true makes Android call onRebind, not onBind, when a client binds again after
		// all clients had unbound.
		return true;
	}

	@Override
	public boolean isBusy() {
		return kernel.isInitialized();
	}

	@Override
	public void receiveFuturesOrderAck(
			telbeVik.format.FuturesOrder.FuturesOrderBase futuresOrderBase) {
		kernel.sendFuturesReduce(futuresOrderBase);
	}

	@Override
	public void receiveSAlertStock(
			telbeVik.format.SAlertStock.AlertStockInput alertStockInput) {
		pendingRequests.put(113, new TimedValue(113, 5630,
				alertStockInput));

	}

	@Override
	public void applyWithdrawal(
			telbeVik.format.FWithdrawalApply.WithdrawalApplyParams withdrawalApplyParams) {
		pendingRequests.put(209,	new TimedValue(209, 5720, withdrawalApplyParams));

	}

	@Override
	public void setSessionKey(String password) {
		kernel.setCertPassword(password);
	}

	@Override
	public void resetConnection() {
		// Marks the logout as manual, so isManualLogout reports it until the next
		// receiveUserLogin.
		manualLogout = true;
		kernel.reset();
		// a reset reconnects, so the next login is sent on a fresh connection
		setSessionState(0);
	}

	@Override
	public void receiveRData(telbeVik.d.limitquery.LimitRequestParams rData) {
		pendingRequests.put(51, new TimedValue(51, 5554, rData));

	}

	@Override
	public void querySBTransaction(
			telbeVik.format.SBTransaction.TradeQueryRequestBase tradeQueryData) {
		pendingRequests.put(301, new TimedValue(301, 5904, tradeQueryData));

	}

	@Override
	public void receiveSBRealized(
			telbeVik.format.SBRealized.RequestInfo solmeFenCheckParams) {
		pendingRequests.put(308,
				new TimedValue(308, 5918,
						solmeFenCheckParams));
	}

	@Override
	public boolean isReady() {
		return null == this.kernel ? false : this.kernel.isAuthenticated();
	}

	@Override
	public void sendAccountBalance(
			telbeVik.format.SAccountBalance.AccountBalanceInput accountBalanceInput) {
		pendingRequests.put(115, new TimedValue(115, 5634,
				accountBalanceInput));

	}

	@Override
	public void setPollInterval(int count) {
		AccountSettings.getInstance(this).setFuturesAccount(count);
		kernel.setSelectedFutures(count);
	}

	@Override
	public void requestFClosePosition(
			telbeVik.format.FClosePosition.FClosePositionParam fClosePositionParam) {

		pendingRequests.put(202,
				new TimedValue(202, 5706,
						fClosePositionParam));
	}

	@Override
	public void receiveCustomCostModify(
			telbeVik.format.SCustomCostModify.CostModifyInput costModifyInput) {
		pendingRequests.put(116,
				new TimedValue(116, 5636, costModifyInput));
	}

	@Override
	public void receiveStkTrs(telbeVik.format.StkTrs.StkTrsRequestParams inputParams) {
		pendingRequests.put(320,	new TimedValue(320, 5942, inputParams));
	}

	@Override
	public void setTimeout(int count) {
		AccountSettings.getInstance(this).setSbAccount(count);
		kernel.setSelectedBank(count);
	}

	@Override
	public boolean isLocked() {
		return null == this.kernel ? false : this.kernel.isConnected();
	}

	@Override
	public void receiveFOrder(
			telbeVik.format.FOrder.QueryCondition queryCondition) {
		pendingRequests.put(200,
				new TimedValue(200, 5702, queryCondition));
	}

	@Override
	public void receiveSubscribeInquire(
			telbeVik.format.SubScribeInquire.InquireInfo inquireInfo) {
		pendingRequests.put(119,
				new TimedValue(119, 5642, inquireInfo));

	}

	@Override
	public void receivePushService(telbeVik.format.UserPushService.PushRequest pushRequest) {

		// Types 59 and 60 carry the same PushRequest type but use different keys, so one of each
		// can wait at the same time.
		pendingRequests.put(59,	new TimedValue(59, 5566, pushRequest));
	}

	@Override
	public void sendKRecord(telbeVik.order.variantK.RequestParamsK requestParamsK) {
		pendingRequests.put(306, new TimedValue(306, 5914, requestParamsK));
	}

	@Override
	public void setSessionFlag(String loginFlag, boolean set) {
		kernel.setAllowed(loginFlag, set);
	}

	/**
	 * The loop that owns sending and polling. Its reconnect counter is read and written only by
	 * its own methods, all running on this thread.
	 */
	private class OrderThread extends Thread {
		/**
		 * Counts reconnect attempts since the last 5502 event or give-up. handleDisconnect raises
		 * it to at most 3, and its two low bits choose the port and site flips.
		 */
		private int reconnectCount = 0;

		/**
		 * Picks an index into getAccountList using the saved futures-account setting. An empty
		 * list gives -1; a saved -1, or an index past the end, gives 0; any other index is kept.
		 * Example: two accounts and a saved 5 give 0, while a saved 1 stays 1.
		 */
		private void applyFirstSelection(AccountSettings preferences) {
			ArrayList<AccountData> accounts = MBkOrderService.this
					.getAccountList();
			if (accounts.isEmpty()) {
				setPollInterval(-1);
				return;
			}
			int selected = preferences.getFuturesAccount();
			if (-1 == selected) {
				setPollInterval(0);
				return;
			}
			if (accounts.size() <= selected) {
				setPollInterval(0);
				return;
			}
			setPollInterval(selected);
		}

		/**
		 * Same rule as applyFirstSelection, applied to getSbAccountList with the saved
		 * sub-brokerage index and stored through setTimeout.
		 */
		private void applySecondSelection(AccountSettings preferences) {
			ArrayList<AccountData> accounts = MBkOrderService.this
					.getSbAccountList();
			if (accounts.isEmpty()) {
				setTimeout(-1);
				return;
			}
			int selected = preferences.getSbAccount();
			if (-1 == selected) {
				setTimeout(0);
				return;
			}
			if (accounts.size() <= selected) {
				setTimeout(0);
				return;
			}
			setTimeout(selected);
		}

		/**
		 * Same rule again, applied to getFuturesAccountList with the saved stock index and stored
		 * through setRetryCount.
		 */
		private void applyThirdSelection(AccountSettings preferences) {
			ArrayList<AccountData> accounts = MBkOrderService.this
					.getFuturesAccountList();
			if (accounts.isEmpty()) {
				setRetryCount(-1);
				return;
			}
			int selected = preferences.getStockAccount();
			if (-1 == selected) {
				setRetryCount(0);
				return;
			}
			if (accounts.size() <= selected) {
				setRetryCount(0);
				return;
			}
			setRetryCount(selected);
		}

		/**
		 * Runs only on passes with no kernel message. Entries that have a failure code and report
		 * timed out are announced through that code and dropped; entries without a failure code
		 * are never expired here. Removing entries while iterating a ConcurrentHashMap's values is
		 * allowed and does not throw.
		 */
		private void dispatchPendingRequests() {
			for (TimedValue value : pendingRequests.values()) {
				if (!value.hasFailureMessage()) {
					continue;
				}
				if (!value.isTimedOut()) {
					continue;
				}
				eventSink.postMessage(value.getFailureMessage(), null);
				pendingRequests.remove(Integer.valueOf(value.getType()));
			}
		}

		private void handleKernelMessage(telbeVik.EventHandler msg) {
			boolean eventHandled;
			// 5502 and every code other than 5503 are always posted. 5503 is posted only when
			// handleDisconnect gives up, so a disconnect that is being retried stays hidden from
			// eventSink.
			if (5502 == msg.type) {
				toggleFlags();
				eventHandled = true;
			} else if (5503 == msg.type) {
				eventHandled = handleDisconnect();
			} else {
				if (5510 == msg.type) {
					// A 5510 reply reloads the user id and all three account indexes before it is
					// posted, so settings already hold the new selection when listeners receive
					// it.
					refreshAccountState();
				}
				eventHandled = true;
			}
			if (eventHandled) {
				eventSink.postMessage(msg.type, msg.data);
			}
			// The pending entry is removed even when the event is not posted; for example, 5601
			// removes type 100, queued by receiveSOrder. Codes missing from replyTypeMap, such as
			// 5502 and 5503, remove nothing.
			Integer expected = replyTypeMap.get(msg.type);
			if (null == expected) {
				return;
			}
			pendingRequests.remove(expected);
		}

		private void refreshAccountState() {
			AccountSettings settings = AccountSettings
					.getInstance(MBkOrderService.this);
			// Replaces the id that receiveUserLogin saved with kernel's account id.
			settings.setUserId(MBkOrderService.this.getServerMessage());
			applyThirdSelection(settings);
			applyFirstSelection(settings);
			applySecondSelection(settings);
		}

		/**
		 * On 5502, the port and site flips that the current count applied to the connect attempt
		 * are written back to settings, so later connects start from the combination last used.
		 * Example: count 3 is odd and 3 / 2 = 1 is odd, so both backup settings are inverted;
		 * count 2 inverts only the site. Each else branch stores the value unchanged, and the
		 * count restarts at 0.
		 */
		private void toggleFlags() {
			if (1 == reconnectCount % 2) {
				boolean useBackup = AccountSettings.getInstance(
						MBkOrderService.this).isUseBackupConnectPort();
				AccountSettings.getInstance(MBkOrderService.this)
						.setUseBackupConnectPort(!useBackup);
			} else {
				boolean useBackup = AccountSettings.getInstance(
						MBkOrderService.this).isUseBackupConnectPort();
				AccountSettings.getInstance(MBkOrderService.this)
						.setUseBackupConnectPort(useBackup);
			}

			if (1 == reconnectCount / 2 % 2) {
				boolean useBackup = AccountSettings.getInstance(
						MBkOrderService.this).isUseBackupConnectSite();
				AccountSettings.getInstance(MBkOrderService.this)
						.setUseBackupConnectSite(!useBackup);
			} else {
				boolean useBackup = AccountSettings.getInstance(
						MBkOrderService.this).isUseBackupConnectSite();
				AccountSettings.getInstance(MBkOrderService.this)
						.setUseBackupConnectSite(useBackup);
			}
			reconnectCount = 0;
		}

		/**
		 * Has three outcomes. With the recycle flag set, the loop ends without reconnecting. After
		 * three retries it ends and resets the count. Otherwise the count rises and a connect with
		 * that count is queued, and only this case returns false. Example: disconnects seen at
		 * counts 0, 1 and 2 queue connects 1, 2 and 3; a fourth, seen at count 3, stops the
		 * thread.
		 */
		private boolean handleDisconnect() {
			boolean eventHandled = true;
			if (true == shouldReconnect()) {
				Logger.info("RDTest",
						"[MBkOrderService] onMOBServer_Disconnect() 斷線不重連 "
								+ reconnectCount);
				// interrupt() sets this thread's flag, and the while check ends the loop on the
				// next pass.
				interrupt();
			} else if (3 <= reconnectCount) {
				Logger.info("RDTest",
						"[MBkOrderService] onMOBServer_Disconnect() 重連次數過多 "
								+ reconnectCount);
				interrupt();
				reconnectCount = 0;
			} else {
				eventHandled = false;
				reconnectCount++;
				setSessionState(reconnectCount);
			}
			return eventHandled;
		}

		/**
		 * Called on every pass before polling. Entries whose hasDeadline() is true are skipped
		 * here and left for a reply or for dispatchPendingRequests.
		 */
		private void sendPendingRequests() {
			for (TimedValue timedValue : pendingRequests.values()) {
				if (timedValue.hasDeadline()) {
					continue;
				}
				MOBTelbeVik.E_SendRequest result;
				switch (timedValue.getType()) {
				// The count picks the connect target without changing settings: bit 0 flips the
				// backup port and bit 1 flips the backup site. With both stored as false, count 0
				// connects with both false, 1 with the port flipped, 2 with the site flipped and 3
				// with both flipped.
				case 1:
					int count = (Integer) timedValue.getPayload();
					boolean useBackupSite = AccountSettings.getInstance(
							MBkOrderService.this).isUseBackupConnectSite();
					boolean useBackupPort = AccountSettings.getInstance(
							MBkOrderService.this).isUseBackupConnectPort();
					if (1 == count % 2) {
						useBackupPort = !useBackupPort;
					}
					if (1 == count / 2 % 2) {
						useBackupSite = !useBackupSite;
					}
					// 確定Session
					result = kernel.connectMobServer(
							AccountSettings.getInstance(MBkOrderService.this)
									.isUseTestConnectSite(), useBackupSite,
							useBackupPort);
					break;
				// Each remaining case casts the payload to the type its queue method stored and
				// passes it to the matching kernel call. A payload of any other type throws
				// ClassCastException, which the run loop catches, ending the thread.
				case 10:
					result = kernel
							.sendUserLogin((telbeVik.format.UserLogin.LoginRequestBase) timedValue
									.getPayload());
					break;
				case 11:
					result = kernel
							.sendPasswordConfirm((telbeVik.d.disconnect.DisconnectParams) timedValue
									.getPayload());
					break;
				case 12:
					result = kernel
							.sendPasswordChange((telbeVik.d.passwordchange.PasswordChangeParamsBase) timedValue
									.getPayload());
					break;
				case 13:
					result = kernel
							.sendTrialAccount((telbeVik.d.login.LoginParamsBase) timedValue
									.getPayload());
					break;
				case 14:
					result = kernel
							.sendUserCert((telbeVik.format.UserCert.CertPair) timedValue
									.getPayload());
					break;
				case 15:
					result = kernel
							.sendPasswordUnlock((UnlockRequestDataBase) timedValue
									.getPayload());
					break;
				case 16:
					result = kernel
							.sendPasswordRemake1((telbeVik.format.UserPasswordCenter.UserInfoRequestBase) timedValue
									.getPayload());
					break;
				case 17:
					result = kernel
							.sendPasswordRemake2((telbeVik.format.UserPasswordCenter.PasswordRemakeStep2RequestDataBase) timedValue
									.getPayload());
					break;
				case 18:
					result = kernel
							.sendPasswordRemake3((PasswordRemakeStep3RequestDataBase) timedValue
									.getPayload());
					break;
				case 19:
					result = kernel
							.sendUserData((telbeVik.order.userdata.UserDataParams) timedValue
									.getPayload());
					break;
				case 50:
					result = kernel
							.sendAnnouncementQuery((telbeVik.format.SystemMessage.SystemMessageRequest) timedValue
									.getPayload());
					break;
				case 51:
					result = kernel
							.sendVersionCheck((telbeVik.d.limitquery.LimitRequestParams) timedValue
									.getPayload());
					break;
				case 52:
					result = kernel
							.sendCloudPortfolio((telbeVik.format.UserCloudPortfolio.QueryRequestBase) timedValue
									.getPayload());
					break;
				case 53:
					result = kernel
							.sendUserCloudPortfolio((telbeVik.format.UserCloudPortfolio.UpdateRequestBase) timedValue
									.getPayload());
					break;
				case 54:
					result = kernel
							.sendTradingHoursQuery((telbeVik.order.variantO.RequestParamsO) timedValue
									.getPayload());
					break;
				case 55:
					result = kernel
							.queryStockInventory((telbeVik.order.variantN.RequestParamsN) timedValue
									.getPayload());
					break;
				case 56:
					result = kernel
							.sendSubscribeServiceRequest((telbeVik.format.UserSubscribe.SubscribeParams) timedValue
									.getPayload());
					break;
				case 57:
					result = kernel
							.sendTradeCalendar((telbeVik.order.variantL.RequestParamsL) timedValue
									.getPayload());
					break;
				case 58:
					result = kernel
							.sendFingerprintRequest((telbeVik.d.touchid.TouchIdParamsBase) timedValue
									.getPayload());
					break;
				case 59:
					result = kernel
							.sendServicePushRequest((telbeVik.format.UserPushService.PushRequest) timedValue.getPayload());
					break;
				case 60:
					result = kernel
							.sendPushConditionRequest((telbeVik.format.UserPushService.PushRequest) timedValue
									.getPayload());
					break;
				// Stock
				case 100:
					result = kernel
							.sendStockEntrustReply((telbeVik.format.SOrder.QueryCondition) timedValue
									.getPayload());
					break;
				case 101:
					result = kernel
							.sendStockTransactionReply((telbeVik.format.STransaction.RequestParams) timedValue
									.getPayload());
					break;
				case 102:
					result = kernel
							.sendInventoryQuery((telbeVik.format.SInventory.InventoryRequest) timedValue
									.getPayload());
					break;
				case 103:
					result = kernel
							.sendStockBasicInfoQuery((telbeVik.format.StockBasicInfomation.BasicInfoParams) timedValue
									.getPayload());
					break;
				case 104:
					result = kernel
							.sendSBillTable((telbeVik.format.SBillTable.SBillTableParamsBase) timedValue
									.getPayload());
					break;
				case 105:
					// Types 105, 206 and 305 send no payload.
					result = kernel.sendDailyTradeCalcQuery();
					break;
				case 106:
					result = kernel
							.sendUnrealizedPnlQuery((telbeVik.format.SUnrealized.SUnrealizedRequestParams) timedValue
									.getPayload());
					break;
				case 107:
					result = kernel
							.sendUnrealizedQuery((telbeVik.format.SUnrealized.SUnrealizedByteRequestParams) timedValue
									.getPayload());
					break;
				case 108:
					result = kernel
							.sendRealizedPnlQuery((telbeVik.format.SRealized.SolmeFenParams) timedValue
									.getPayload());
					break;
				case 109:
					result = kernel
							.sendSBankBalance((telbeVik.format.SBankBalance.BankBalanceClientInfo) timedValue
									.getPayload());
					break;
				case 110:
					result = kernel
							.sendStockBalance((telbeVik.format.StockBasicInfomation.StockBasicInfoParams) timedValue
									.getPayload());
					break;
				case 111:
					result = kernel
							.sendSDeliveryQuery((telbeVik.format.SDelivery.DeliveryBaseInput) timedValue
									.getPayload());
					break;
				case 112:
					result = kernel
							.sendMaintenanceRatioQuery((telbeVik.format.SMaintenanceRatio.RequestParams) timedValue
									.getPayload());
					break;
				case 113:
					result = kernel
							.sendAlertStockQuery((telbeVik.format.SAlertStock.AlertStockInput) timedValue
									.getPayload());
					break;
				case 114:
					result = kernel
							.sendDayTradeDetailQuery((telbeVik.order.variantM.RequestParamsM) timedValue
									.getPayload());
					break;
				case 115:
					result = kernel
							.sendAccountBalanceQuery((telbeVik.format.SAccountBalance.AccountBalanceInput) timedValue
									.getPayload());
					break;
				case 116:
					result = kernel
							.sendCustomCost((telbeVik.format.SCustomCostModify.CostModifyInput) timedValue
									.getPayload());
					break;
				case 117:
					result = kernel
							.sendSCustomCostQuery((telbeVik.format.SCustomCost.CustomCostInput) timedValue
									.getPayload());
					break;
				case 118:
					result = kernel
							.sendSubscribeListQuery((telbeVik.format.SubScribeList.SubScribeListRequest) timedValue
									.getPayload());
					break;
				case 119:
					result = kernel
							.sendSubscribeInquire((telbeVik.format.SubScribeInquire.InquireInfo) timedValue
									.getPayload());
					break;
				case 120:
					result = kernel
							.sendSubscribeOrderRequest((telbeVik.format.SubScribeOrder.SubScribeOrderInfo) timedValue
									.getPayload());
					break;
				// Futures
				case 200:
					result = kernel
							.sendFuturesEntrustReply((telbeVik.format.FOrder.QueryCondition) timedValue
									.getPayload());
					break;
				case 201:
					result = kernel
							.sendFuturesTransactionReply((telbeVik.format.FTransaction.RequestParams) timedValue
									.getPayload());
					break;
				case 202:
					result = kernel
							.sendClosePositionQuery((telbeVik.format.FClosePosition.FClosePositionParam) timedValue
									.getPayload());
					break;
				case 204:
					result = kernel
							.sendFOpenPositionQuery((telbeVik.format.FOpenPosition.OpenPositionRequestParams) timedValue
									.getPayload());
					break;
				case 206:
					result = kernel.sendFuturesAccountQuery();
					break;
				case 207:
					result = kernel
							.sendFMarginQuery((telbeVik.format.FMargin.MarginParams) timedValue
									.getPayload());
					break;
				case 208:
					result = kernel
							.sendFuturesWithdrawalQuery((telbeVik.format.FWithdrawal.WithdrawalParams) timedValue
									.getPayload());
					break;
				case 209:
					result = kernel
							.sendFuturesWithdrawalApplyQuery((telbeVik.format.FWithdrawalApply.WithdrawalApplyParams) timedValue
									.getPayload());
					break;
				case 210:
					result = kernel
							.sendFuturesPersonalInfo((telbeVik.request.typee.TypeEParams) timedValue
									.getPayload());
					break;
				case 211:
					result = kernel
							.sendFCommodityQuery((telbeVik.format.FCommodity.CommodityParams) timedValue
									.getPayload());
					break;
				case 212:
					result = kernel
							.sendDRealizedQuery((telbeVik.request.disconnect.DisConnectArgs) timedValue.getPayload());
					break;
				case 213:
					result = kernel
							.sendDUnrealizedQuery((telbeVik.request.disconnect.DisConnectParams) timedValue.getPayload());
					break;
				// B
				case 300:
					result = kernel.sendOrderReportQuery((telbeVik.format.SBOrder.SBOrderClientInfo) timedValue
							.getPayload());
					break;
				case 301:
					result = kernel.sendSBTransaction((telbeVik.format.SBTransaction.TradeQueryRequestBase) timedValue.getPayload());
					break;
				case 302:
					result = kernel
							.sendInventoryQuery((telbeVik.format.SInventory.InventoryRequest) timedValue.getPayload());
					break;
				case 303:
					result = kernel
							.sendBasicInfoQuery((telbeVik.format.StockBasicInfomation.BasicInfoQueryParams) timedValue.getPayload());
					break;
				case 304:
					result = kernel
							.sendEntrustBillQuery((telbeVik.format.SBBillTable.BillTableRequestParams) timedValue
									.getPayload());
					break;
				case 305:
					result = kernel.sendDailyReportRequest();
					break;
				case 306:
					result = kernel
							.sendSBUnrealized((telbeVik.order.variantK.RequestParamsK) timedValue
									.getPayload());
					break;
				case 307:
					result = kernel
							.sendSBUnrealizedSummary((telbeVik.order.variantK.RequestParamsE) timedValue
									.getPayload());
					break;
				case 308:
					result = kernel
							.sendRealizedQuery((telbeVik.format.SBRealized.RequestInfo) timedValue.getPayload());
					break;
				case 309:
					result = kernel
							.sendEntrustBankBalanceQuery((telbeVik.format.SBBankBalance.RequestParams) timedValue
									.getPayload());
					break;
				case 310:
					result = kernel
							.sendStockBalanceQuery((telbeVik.format.StockBasicInfomation.BasicInfoParams) timedValue
									.getPayload());
					break;
				case 311:
					result = kernel.sendEntrustDeliveryQuery((telbeVik.format.SBDelivery.DeliveryRequestData) timedValue
									.getPayload());
					break;
				case 312:
					result = kernel.sendProfileQuery((telbeVik.request.typeh.TypeHParams) timedValue.getPayload());
					break;
				case 313:
					result = kernel
							.sendSBTrade((telbeVik.format.SBTrade.RequestParams) timedValue
									.getPayload());
					break;
				case 315:
					result = kernel
							.sendHistoryOrderReply((telbeVik.format.SBHOrder.HistoryOrderRequestData) timedValue
									.getPayload());
					break;
				case 316:
					result = kernel
							.sendHistoryTransactionReply((telbeVik.format.SBHTransaction.QueryParams) timedValue
									.getPayload());
					break;
				case 317:
					result = kernel
							.sendWithdrawalHistoryQuery((telbeVik.format.CysaLia.WithdrawalRequestInfo) timedValue
									.getPayload());
					break;
				case 318:
					result = kernel
							.sendSBWithdrawal((telbeVik.format.SBWithdrawal.RequestInfo) timedValue
									.getPayload());
					break;
				case 319:
					result = kernel
							.sendSBWithdrawalApply((telbeVik.format.SBWithdrawalApply.WithdrawalApplyClientInfo) timedValue
									.getPayload());
					break;
				case 320:
					result = kernel
							.sendProductCodeConvert((telbeVik.format.StkTrs.StkTrsRequestParams) timedValue
									.getPayload());
					break;
				case 321:
					result = kernel
							.sendBrokerDataQuery((telbeVik.request.typef.TypeFParams) timedValue.getPayload());
					break;
				case 322:
					result = kernel
							.sendSupplementQuery((telbeVik.order.supplement.SupplementParams) timedValue
									.getPayload());
					break;
				case 323:
					result = kernel
							.sendStockDataQuery((telbeVik.request.typei.TypeIParams) timedValue
									.getPayload());
					break;
				case 324:
					result = kernel
							.sendOrderHistoryQuery((telbeVik.request.typeg.TypeGParams) timedValue
									.getPayload());
					break;
				default:
					// An unknown type yields Error, so below it reports the entry's failure code
					// and removes it.
					result = MOBTelbeVik.E_SendRequest.Error;
					break;
				}
				// With a failure code, Send starts the timer and keeps the entry; NotSupport,
				// Error or NoAccount post the failure code and remove it; NotReady or any other
				// result keeps it for the next pass 100 ms later. An entry without a failure code
				// is removed after one attempt, whatever the result.
				if (timedValue.hasFailureMessage()) {
					if (MOBTelbeVik.E_SendRequest.Send == result) {
						timedValue.startTimer();
						continue;
					}
					// 未就緒或其他結果時保留請求，下次再送
					if (MOBTelbeVik.E_SendRequest.NotReady == result
							|| (MOBTelbeVik.E_SendRequest.NotSupport != result
							&& MOBTelbeVik.E_SendRequest.Error != result
							&& MOBTelbeVik.E_SendRequest.NoAccount != result)) {
						continue;
					}
					eventSink.postMessage(timedValue.getFailureMessage(), null);
				}
				pendingRequests.remove(Integer.valueOf(timedValue.getType()));
			}
		}

		@Override
		public void run() {
			// Each pass may schedule a stop, then sleeps 100 ms, sends queued requests and takes
			// one kernel message; when there is none, expired requests are reported instead. Only
			// one message is handled per pass, so a burst of n messages needs at least n passes.
			while (!isInterrupted()) {
				// While the recycle flag is set, this schedules the delayed stop.
				// scheduleStopOrderThread clears the flag, so one set schedules once, and the loop
				// keeps running through the ten-minute wait.
				if (true == AccountSettings.getInstance(MBkOrderService.this)
						.isStartRecycleTimer()) {
					// 排程關閉下單心跳
					MBkOrderService.this.scheduleStopOrderThread();
				}
				try {
					Thread.sleep(100);
					sendPendingRequests();
					telbeVik.EventHandler msg = kernel.getCallback();
					if (null == msg) {
						dispatchPendingRequests();
						continue;
					}
					handleKernelMessage(msg);
				} catch (InterruptedException e) {
					Logger.exception("RDLog:", e);

					Logger.info("RDTest",
							"[MBkOrderService] OrderBKThread InterruptedException");
					break;
				} catch (Exception e) {
					// Any other exception, including a failed payload cast or a call on a null
					// kernel, also ends the loop; ensureOrderThreadRunning can start a replacement
					// later.
					Logger.exception("RDLog:", e);

					Logger.error("RDTest",
							"[MBkOrderService] OrderBKThread Exception");
					break;
				}
			}
			Logger.info("RDTest",
					"[MBkOrderService] OrderBKThread stopped");
		}
	}
}
