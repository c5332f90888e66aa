/*
 * Shows push-notification switches as checkboxes, plus two alert rows whose clicks go to a host
 * PushActionListener. onRefresh2 downloads the switch states (uploadState 3), and toggling a
 * mapped checkbox uploads that one switch (uploadState 1); both go through
 * orderApi.receivePushService while a blocking progress dialog and a 20-second countdown run.
 * Replies come back through onPushMessage, or onCloseMarket forces a failure. handleResponse then
 * ends the wait, stores the results in AppSettings and redraws every checkbox from AppSettings.
 * The checkbox listeners are detached during that redraw so it sends nothing. The order service
 * and listener are taken from the parent fragment or activity in onAttach.
 */
package garvario.activity.Main.Settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvario.securities.mBroker.R;

import torbeVex.base.BaseFragment;
import jaltaNo.OrderServiceBinder;

import app.account.AppSettings;
import app.layout.ScreenScaler;

import telbeVik.format.UserPushService.SwitchPushRequest;
import telbeVik.format.UserPushService.SwitchPushResponse;
import telbeVik.format.UserPushService.SwitchPushResultBase;
import telbeVik.format.UserPushService.UserPushServiceReqEnumType_Garvario;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class PushSettingsFragment extends BaseFragment
{
	/**
	 * Each box except importantMsgCheck maps to one push type in checkChangeListener;
	 * importantMsgCheck is scaled and gets the listener but matches no type, so toggling it sends
	 * nothing.
	 */
	private CheckBox
		afterMarketCheck,
		transactionCheck,
		importantMsgCheck,
		settlementCheck,
		pushTransCheck,
		pushOffDaysCheck,
		pushMarketCheck
	;

	private RelativeLayout				// 價量警示 / 新聞警示
		priceVolAlertRow,
		newsAlertRow
	;

	/**
	 * Cached result of the last download, or an empty response after a failure. While non-null,
	 * onRefresh2 does not download again; onDataUnloaded clears it.
	 */
	private SwitchPushResponse			pendingResponse = null;
	private ProgressDialog				progressDialog = null;		// 警告覆蓋
	/**
	 * The request now waiting for a reply. handleResponse reads its fcodeType and pushType and
	 * then sets it back to null.
	 */
	private SwitchPushRequest			pendingRequest = null;		// 待處理項目
	/**
	 * Drives waitForDataTask, which polls until the fragment is visible to the user.
	 */
	private Handler						retryHandler = new Handler();
	
	private int 						uploadState	= -1;			// 查詢資料狀態(上下傳)... -1:idle, 1:uploading, 3:downloading
	/**
	 * Reset to 20 by showProgress and counted down once per second by countdownTask.
	 */
	private int 						countdownSeconds = 20;		// 上下傳資料 Timeout 倒數

	private Handler						countdownHandler = new Handler();	// 經過20秒資料無返回, 強制結束警告覆蓋層

	/**
	 * Posted at once by showProgress with countdownSeconds at 20, so run k sees 21-k. It reposts
	 * itself until run 21, at about 20 seconds, sees 0 and calls stopUpload; the decrement to -1
	 * afterwards has no further effect.
	 */
	private Runnable countdownTask = new Runnable()
	{
		@Override
		public void run()
		{
			if(countdownSeconds <= 0)
			{
				stopUpload();
			}
			else
			{
				countdownHandler.postDelayed(this, 1000);
			}
			
			--countdownSeconds;
		}
	};

	private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton checkbox, boolean isChecked)
		{
			// The box has already changed on screen. It stays that way only if the server accepts
			// the change, because handleResponse redraws every box from AppSettings whatever the
			// outcome.
			pendingRequest = new SwitchPushRequest(UserPushServiceReqEnumType_Garvario.SwitchSetup);

			if(checkbox.getId() == afterMarketCheck.getId())
			{
				pendingRequest.pushType = UserDefine_Garvario.SwitchSetting_PushTypes.AfterMarket;	//盤後
			}
			else if(checkbox.getId() == settlementCheck.getId())
			{
				pendingRequest.pushType = UserDefine_Garvario.SwitchSetting_PushTypes.Settlement;	//交割執行	
			}
			else if(checkbox.getId() == transactionCheck.getId())
			{
				pendingRequest.pushType = UserDefine_Garvario.SwitchSetting_PushTypes.Transaction;	//交易執行
			}

			// This second chain is separate from the first. Both are checked against the same box
			// id, so at most one of the six assignments fires.
			if(checkbox.getId() == pushMarketCheck.getId())
			{
				pendingRequest.pushType = UserDefine_Garvario.SwitchSetting_PushTypes.MarketNews;		//市場訊息
			}
			else if(checkbox.getId() == pushTransCheck.getId())
			{
				pendingRequest.pushType = UserDefine_Garvario.SwitchSetting_PushTypes.Trans;			//交易訊息	
			}
			else if(checkbox.getId() == pushOffDaysCheck.getId())
			{
				pendingRequest.pushType = UserDefine_Garvario.SwitchSetting_PushTypes.MarketClosed;	//休市通知
			}

			// Nothing is sent and no dialog appears when no type was assigned above, as for
			// importantMsgCheck.
			if(null != pendingRequest.pushType)
			{
				showProgress(getString(R.string.mbkapp_string_fragment_pushservice_switchsetting_uploading));
				
				// Must be set before the reply can arrive, since onPushMessage ignores replies
				// while uploadState is -1.
				uploadState = 1;
				pendingRequest.setAct(isChecked);
				orderApi.receivePushService(pendingRequest);
			}
		}
	};

	private View.OnClickListener rowClickListener =	new View.OnClickListener()
	{
		@Override
		public void onClick(View rowView)
		{
			// listener is non-null only when the parent fragment or activity implements
			// PushActionListener.
			int id = rowView.getId();
			
			if(id == priceVolAlertRow.getId())
			{
				listener.onPriceVolAlertClick();
			}
			else if(id == newsAlertRow.getId())
			{
				listener.onNewsAlertClick();
			}
		}
	};

	/**
	 * Polls every 100 ms until getUserVisibleHint() returns true, then calls onRefresh2 again.
	 */
	private Runnable waitForDataTask = new Runnable()
	{
		@Override
		public void run()
		{
			if(true == getUserVisibleHint())
			{
				onRefresh2();
			}
			else
			{
				retryHandler.postDelayed(waitForDataTask, 100);
			}
		}
	};

	/********** 推播服務上下傳... 資料返回時結束上下傳 **********/

	private void handleResponse(SwitchPushResultBase result)
	{
		String message;
		// The wait is ended first, so the dialog is gone and uploadState is -1 even when the reply
		// is filtered out below.
		stopUpload();

		// The failure text depends on which request was pending: SwitchSetup picks the uploading
		// text, and any other type picks the downloading text.
		message = getString((UserPushServiceReqEnumType_Garvario.SwitchSetup == pendingRequest.fcodeType) ? R.string.mbkapp_string_fragment_pushservice_switchsetting_uploading_fail : R.string.mbkapp_string_fragment_pushservice_switchsetting_downloading_fail);

		if(null == result)
		{
			// A forced failure caches an empty response. A later onRefresh2 then shows the
			// unchanged settings instead of downloading again, until onDataUnloaded clears the
			// cache.
			if(null == pendingResponse)
			{
				pendingResponse = new SwitchPushResponse();
			}
			
			showToast(message);
		}
		else
		{
			// 過濾資料: 判斷是否為本次請求的封包
			if(((SwitchPushResponse)result).fcodeType != pendingRequest.fcodeType)
			{
				return;
			}
			
			if(true == ((SwitchPushResponse)result).isReady())
			{
				showToast(String.format("%s:%s", message, result.getStatusMessage()));
			}

			if(UserPushServiceReqEnumType_Garvario.SwitchSetting == ((SwitchPushResponse)result).fcodeType)	// 下載
			{
				// Caching the reply stops onRefresh2 from downloading again. The six flags are
				// then copied into AppSettings, which restoreCheckStates reads below.
				pendingResponse = (SwitchPushResponse)result;
				
				// 推播開關設定: 盤後 / 交易執行/ 交割執行/ 新聞資訊 / 交易訊息/ 休市訊息
				AppSettings.getInstance(getActivity()).setAfterMarketGcm(pendingResponse.isPushEnabled(UserDefine_Garvario.SwitchSetting_PushTypes.AfterMarket));		// 盤後
				AppSettings.getInstance(getActivity()).setAfterMarketTransaction(pendingResponse.isPushEnabled(UserDefine_Garvario.SwitchSetting_PushTypes.Transaction));	// 交易執行
				AppSettings.getInstance(getActivity()).setSettlementGcm(pendingResponse.isPushEnabled(UserDefine_Garvario.SwitchSetting_PushTypes.Settlement));	// 交割執行
				AppSettings.getInstance(getActivity()).setMarketNewsGcm(pendingResponse.isPushEnabled(UserDefine_Garvario.SwitchSetting_PushTypes.MarketNews));	// 新聞資訊
				AppSettings.getInstance(getActivity()).setGcmSbTrans(pendingResponse.isPushEnabled(UserDefine_Garvario.SwitchSetting_PushTypes.Trans));		// 交易訊息
				AppSettings.getInstance(getActivity()).setMarketClosedGcm(pendingResponse.isPushEnabled(UserDefine_Garvario.SwitchSetting_PushTypes.MarketClosed));	// 休市訊息
			}
			else if(UserPushServiceReqEnumType_Garvario.SwitchSetup == ((SwitchPushResponse)result).fcodeType)	// 上傳
			{
				// Only the one toggled switch is saved, and only after the server replied.
				// Example: if the settlement upload gets a null result from onCloseMarket,
				// AppSettings keeps the old value, so restoreCheckStates unticks the box again.
				switch(pendingRequest.pushType)
				{
					case AfterMarket:		AppSettings.getInstance(getActivity()).setAfterMarketGcm(afterMarketCheck.isChecked());	break;
					case Transaction:		AppSettings.getInstance(getActivity()).setAfterMarketTransaction(transactionCheck.isChecked());	break;
					case Settlement:		AppSettings.getInstance(getActivity()).setSettlementGcm(settlementCheck.isChecked());	break;
					case MarketNews:		AppSettings.getInstance(getActivity()).setMarketNewsGcm(pushMarketCheck.isChecked());	break;
					case Trans:				AppSettings.getInstance(getActivity()).setGcmSbTrans(pushTransCheck.isChecked());	break;
					case MarketClosed:		AppSettings.getInstance(getActivity()).setMarketClosedGcm(pushOffDaysCheck.isChecked());
					default:				break;
				}
			}
		}

		// Detaching first keeps the setChecked calls in restoreCheckStates from firing
		// checkChangeListener and sending new uploads; restoreCheckStates reattaches it.
		setCheckListeners(null);
		restoreCheckStates();
		
		pendingRequest = null;
	}

	/**
	 * Passing null detaches every box; passing checkChangeListener makes any toggle start an
	 * upload.
	 */
	private void setCheckListeners(CompoundButton.OnCheckedChangeListener listener)
	{
		afterMarketCheck.setOnCheckedChangeListener(listener);
		transactionCheck.setOnCheckedChangeListener(listener);
		importantMsgCheck.setOnCheckedChangeListener(listener);
		settlementCheck.setOnCheckedChangeListener(listener);
		pushTransCheck.setOnCheckedChangeListener(listener);
		pushOffDaysCheck.setOnCheckedChangeListener(listener);
		pushMarketCheck.setOnCheckedChangeListener(listener);
	}

	/**
	 * Scales the alert section header and both alert rows with their text and icons.
	 */
	private void addAlertViews(View view, ScreenScaler scaler)
	{
		scaler.scaleView(view.findViewById(R.id.relativeLayout_Alert));
		scaler.scaleText((TextView)view.findViewById(R.id.textView_Alert));
		scaler.scaleView(priceVolAlertRow);
		scaler.scaleText((TextView)view.findViewById(R.id.textView_PriceVolAlert));
		scaler.scaleView(view.findViewById(R.id.imbtn_PriceVolAlert_Icon));
		scaler.scaleView(view.findViewById(R.id.imbtn_PriceVolAlert_enter));
		scaler.scaleView(newsAlertRow);
		scaler.scaleText((TextView)view.findViewById(R.id.textView_NewsAlert));
		scaler.scaleView(view.findViewById(R.id.imbtn_NewsAlert_Icon));
		scaler.scaleView(view.findViewById(R.id.imbtn_NewsAlert_enter));
	}

	/**
	 * Scales each push switch row, its label and its checkbox.
	 */
	private void addPushViews(View view, ScreenScaler scaler)
	{
		scaler.scaleText((TextView)view.findViewById(R.id.textView_PushSwitch));
		scaler.scaleView(view.findViewById(R.id.relativeLayout_PushMarket));
		scaler.scaleText((TextView)view.findViewById(R.id.textView_PushMarket));
		scaler.scaleView(pushMarketCheck);
		scaler.scaleText((TextView)view.findViewById(R.id.textView_PushInfo));
		scaler.scaleView(view.findViewById(R.id.relativeLayout_PushTrans));
		scaler.scaleText((TextView)view.findViewById(R.id.textView_PushTrans));
		scaler.scaleView(pushTransCheck);
		scaler.scaleView(view.findViewById(R.id.relativeLayout_AfterMarket));
		scaler.scaleText((TextView)view.findViewById(R.id.textView_AfterMarket));
		scaler.scaleView(afterMarketCheck);
		scaler.scaleView(view.findViewById(R.id.relativeLayout_Transaction));
		scaler.scaleText((TextView)view.findViewById(R.id.textView_Transaction));
		scaler.scaleView(transactionCheck);
		scaler.scaleView(view.findViewById(R.id.relativeLayout_Settlement));
		scaler.scaleText((TextView)view.findViewById(R.id.textView_Settlement));
		scaler.scaleView(settlementCheck);
		scaler.scaleView(view.findViewById(R.id.relativeLayout_PushOffDays));
		scaler.scaleText((TextView)view.findViewById(R.id.textView_PushOffDays));
		scaler.scaleView(pushOffDaysCheck);
		scaler.scaleView(view.findViewById(R.id.relativeLayout_ImportantMsg));
		scaler.scaleText((TextView)view.findViewById(R.id.textView_ImportantMsg));
		scaler.scaleView(importantMsgCheck);
	}

	/**
	 * AppSettings is the only source for the boxes, so they show what the server last confirmed.
	 * importantMsgCheck is not set here.
	 */
	private void restoreCheckStates()
	{
		afterMarketCheck.setChecked(AppSettings.getInstance(getActivity()).isAfterMarketGcm());
		settlementCheck.setChecked(AppSettings.getInstance(getActivity()).isSettlementGcm());
		transactionCheck.setChecked(AppSettings.getInstance(getActivity()).isAfterMarketTransaction());
		pushTransCheck.setChecked(AppSettings.getInstance(getActivity()).isGcmSbTrans());
		pushOffDaysCheck.setChecked(AppSettings.getInstance(getActivity()).isMarketClosedGcm());
		pushMarketCheck.setChecked(AppSettings.getInstance(getActivity()).isMarketNewsGcm());

		// 恢復開關偵聽
		setCheckListeners(checkChangeListener);
	}

	private void showProgress(String message)
	{
		// Any existing dialog is dismissed first, so one call always leaves one dialog and one
		// fresh 20-second countdown.
		dismissProgress();

		countdownSeconds = 20;
		countdownHandler.post(countdownTask);

		if(null == progressDialog)
		{
			// The dialog cannot be cancelled by the user, so it stays until dismissProgress runs
			// on a reply, on a close-market failure or when the countdown ends.
			progressDialog = ProgressDialog.show(getActivity(), getString(R.string.mbroker_app_name), message, false, false);
		}
		else
		{
			progressDialog.setMessage(message);
			
			if(!progressDialog.isShowing())
			{
				progressDialog.show();
			}
		}
	}

	private void showToast(String message)
	{
		Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
	}

	private void stopUpload()
	{
		// Does nothing when no transfer is in progress, so repeated calls from handleResponse,
		// countdownTask and onDataUnloaded are harmless.
		if(-1 != uploadState)
		{
			dismissProgress();
			
			uploadState = -1;
			
			countdownHandler.removeCallbacks(countdownTask);
			
			// 恢復開關偵聽
			setCheckListeners(checkChangeListener);
		}
	}

	public interface ServiceProvider
	{
		OrderServiceBinder getOrderService();
	}
	
	public interface PushActionListener
	{
		void onPriceVolAlertClick();		// 價量警示
		void onNewsAlertClick();		// 新聞警示
	}

	private ServiceProvider				serviceHost;
	private PushActionListener				listener;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// The value from getParentFragment() is checked first and the activity second, so the activity wins when
		// both implement an interface.
		Fragment						fragment = getParentFragment();
		
		if(fragment instanceof ServiceProvider)
		{
			serviceHost = (ServiceProvider)fragment;
		}

		if(fragment instanceof PushActionListener)
		{
			listener = (PushActionListener)fragment;
		}
		
		if(activity instanceof ServiceProvider)
		{
			serviceHost = (ServiceProvider)activity;
		}

		if(activity instanceof PushActionListener)
		{
			listener = (PushActionListener)activity;
		}
	}

	protected void dismissProgress()
	{
		if(null == progressDialog)
		{
			return;
		}
		
		progressDialog.dismiss();
		progressDialog = null;
	}

	@Override
	public void reload()
	{
		;
	}

	@Override
	protected void onReleaseView()
	{
		;
	}

	@Override
	protected void onRefresh2()
	{
		// Downloads the switches only when nothing is cached and getUserVisibleHint() is true; while it is false,
		// the retry task takes over.
		if((null == pendingResponse) && (true == getUserVisibleHint()))
		{
			// A download is starting, so any pending visibility poll is cancelled.
			retryHandler.removeCallbacks(waitForDataTask);

			showProgress(getString(R.string.mbkapp_string_fragment_pushservice_switchsetting_downloading));
			
			uploadState = 3;
			pendingRequest = new SwitchPushRequest(UserPushServiceReqEnumType_Garvario.SwitchSetting);
			orderApi.receivePushService(pendingRequest);
		}
		else if(false == getUserVisibleHint())
		{
			// Starts polling, and waitForDataTask calls onRefresh2 once the fragment becomes
			// visible.
			retryHandler.post(waitForDataTask);
		}
	}

	@Override
	protected void onInitView()
	{
		;
	}

	@Override
	public void onCloseMarket()
	{
		// Only an active upload or download is failed; when idle, closing the market changes
		// nothing.
		if( ((1 == uploadState) ? true : false) ||
			((3 == uploadState) ? true : false)	)
		{
			handleResponse(null);
		}
	}

	@Override
	protected void onDataUnloaded()
	{
		stopUpload();

		// Dropping the cache makes the next visible onRefresh2 download the switches again.
		pendingResponse = null;
		retryHandler.removeCallbacks(waitForDataTask);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		// References are dropped after super.onDetach(), so createOrderService must not be called after
		// this point.
		serviceHost = null;
		listener = null;
	}

	@Override
	protected OrderServiceBinder createOrderService()
	{
		// serviceHost comes from onAttach and stays null when neither the parent fragment nor the
		// activity implements ServiceProvider.
		return serviceHost.getOrderService();
	}

	@Override
	public void onPushMessage(SwitchPushResultBase result)
	{
		// Replies that arrive while no request is waiting are ignored.
		if( ((1 == uploadState) ? true : false) ||
			((3 == uploadState) ? true : false)	)
		{
			handleResponse(result);
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.garvario_layout_activity_main_settings_push;
	}

	@Override
	protected void bindViews(LayoutInflater inflater, View rootView)
	{
		// These ids must exist in the layout from getLayoutId; every later step uses these fields.
		pushMarketCheck = (CheckBox)rootView.findViewById(R.id.checkBox_PushMarket);
		pushTransCheck = (CheckBox)rootView.findViewById(R.id.checkBox_PushTrans);
		afterMarketCheck = (CheckBox)rootView.findViewById(R.id.checkBox_AfterMarket);
		transactionCheck = (CheckBox)rootView.findViewById(R.id.checkBox_Transaction);
		importantMsgCheck = (CheckBox)rootView.findViewById(R.id.checkBox_ImportantMsg);
		pushOffDaysCheck = (CheckBox)rootView.findViewById(R.id.checkBox_PushOffDays);
		settlementCheck = (CheckBox)rootView.findViewById(R.id.checkBox_Settlement);
		priceVolAlertRow = (RelativeLayout)rootView.findViewById(R.id.relativeLayout_PriceVolAlert);
		newsAlertRow = (RelativeLayout)rootView.findViewById(R.id.relativeLayout_NewsAlert);
	}

	@Override
	protected void setupFragments(FragmentManager fragmentManager, View rootView)
	{
		;
	}

	@Override
	protected void setupListeners(View rootView)
	{
		// Only the alert rows are wired here; the checkbox listeners are attached by
		// restoreCheckStates and stopUpload.
		priceVolAlertRow.setOnClickListener(rowClickListener);
		newsAlertRow.setOnClickListener(rowClickListener);
	}

	@Override
	protected void bindPresenter(View rootView, ScreenScaler scaler)
	{
		addPushViews(rootView, scaler);
		addAlertViews(rootView, scaler);
	}
}
