/*
 * Lets the user edit alerts for one symbol in four tabs: a message list, price alerts, volume
 * alerts and a news toggle, with an InfoFragment in a separate frame. initViews reads the symbol
 * from the intent extras and creates the fragments. initData then pulls the selector and callback
 * objects out of those fragments, so it depends on initViews having run. Leaving the screen merges
 * both tabs' alerts into alertStore, shows a non-cancelable progress dialog and runs a two-step
 * server exchange tracked by pendingState, with a 20-second countdown as a timeout. shouldFinish
 * decides whether ending that exchange closes the activity with RESULT_OK.
 */
package garvario.activity.AlertAdd;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import util.log.Logger;

import app.account.AppSettings;
import app.account.PortfolioGroupProvider;
import app.push.PushConditionMapper;
import app.common.model.AbstractRecordManager;
import app.common.model.RecordGroup;
import app.info.alert.AlertHelper;
import app.info.alert.AlertStore;
import app.info.alert.PriceAlert;
import app.layout.ScreenScaler;

import garvario.activity.BaseActivity;
import garvario.activity.Main.Settings.SystemInfoActivity;
import garvario.ui.dialog.WarnDialog;

import com.garvario.securities.mBroker.BrokerManager;
import com.garvario.securities.mBroker.R;
import com.mivenix.sso.SSOApplication;
import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;

import melreRen.fragment.alert.AlertListFragment;
import melreRen.fragment.alert2.AddVolumeFragment;
import melreRen.fragment.alert2.AlertAddPriceFragment;
import melreRen.fragment.alert2.AlertNewsFragment;
import melreRen.fragment.alert2.InfoFragment;
import melreRen.tools.message.MessageUtils;
import melreRen.tools.net.response.chat.ChatList;
import melreRen.tools.net.response.chat.ChatMessage;
import melreRen.ui.component.MBkIntroductionView.IntroductionStyle;
import melreRen.ui.component.MBkIntroductionView.MBkIntroductionView;
import melreRen.ui.component.MBkIntroductionView.MBkIntroductionViewPager;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

import telbeVik.format.UserPushService.ConditionPushRequest;
import telbeVik.format.UserPushService.ConditionPushResponse;
import telbeVik.format.UserPushService.ConditionPushResultBase;

public class AlertAddActivity extends BaseActivity implements AlertListFragment.AlertDataSource, AlertListFragment.OnAlertItemSelectedListener, 
AlertNewsFragment.NewsHost, AlertNewsFragment.NewsActionListener, 
AlertAddPriceFragment.AlertArgsProvider, AlertAddPriceFragment.AddPriceCallback, 
AddVolumeFragment.VolumeHost, AddVolumeFragment.VolumeListener
{

	/**
	 * Shows the price-alert tutorial when the user lands on that tab. showIntroduction records the
	 * first showing, so the tutorial appears only once per resource name.
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			// Index 1 is the price tab, as in FragmentsAdapter.getItem.
			if(1==position)
			{
				int[] drawableIds = new int[]{R.drawable.garvario_tutorial_alertaddprice} ;
				AlertAddActivity.this.showIntroduction(true, "AlertAddPrice2.0", drawableIds);
			}
		}
		
	}
	
	/**
	 * Maps pager positions to the fragment instances held in this activity's fields rather than
	 * creating new ones.
	 */
	public class FragmentsAdapter extends androidx.fragment.app.FragmentPagerAdapter
	{

		public FragmentsAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			// Positions 0 to 3 must stay aligned between the count, getItem and getPageTitle, and
			// with the index PageChangeListener checks.
			return 4;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			if(1==position)
			{
				return "  到價  ";
			}
			else if(2==position)
			{
				return  "  到量  ";
			}
			else if(3==position)
			{
				return "  新聞  ";
			}
			else if(position==0)
				return "  訊息  ";
			else
				return "？";
		}

		@Override
		public Fragment getItem(int position)
		{
			if(1==position)
			{
				return priceFragment;
			}
			else if(2==position)
			{
				return volumeFragment;
			}
			else if(3==position)
			{
				return newsFragment;
			}
			else if(position==0)
				return quoteFragment;

			// Any position outside 0 to 3 gets no fragment.
			return null;
		}
		
	}
	
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private FragmentsAdapter pagerAdapter;
	private AlertListFragment quoteFragment;
	private AlertAddPriceFragment priceFragment;
	private AddVolumeFragment volumeFragment;
	private AlertNewsFragment newsFragment;
	private InfoFragment pushFragment;
	
	/**
	 * The default 16 equals the 0x10 fallback that initViews uses for a missing "ServiceID" extra.
	 */
	private byte serviceId = 16;
	private String symbolId = "";
	private String symbolName = "";
	private ProgressDialog progressDialog2 = null;
	private AlertStore alertStore = null;
	/**
	 * Set by submitAlerts and by an unexpected status in onActionChanged. finishIfDone does
	 * nothing while this is false, so the news toggle's exchange leaves the screen open unless one
	 * of those paths already set it.
	 */
	private boolean shouldFinish = false;
	// -1: idle, 0: waiting for the link status, 1: waiting for the push setup reply
	private int pendingState = -1;
	/**
	 * Seconds left before the wait is abandoned; showProgress resets it to 20 for each new wait.
	 */
	private int countdown = 20;
	private Handler handler = new Handler();
	// Gives up waiting for the server once the countdown runs out
	private Runnable countdownTask = new Runnable() {
		
		@Override
		public void run()
		{
			// showProgress posts the task at once with 20, and each run reschedules itself a
			// second later after decrementing, so the run that sees 0 comes about 20 seconds in.
			// It then cancels the wait and closes the screen only if shouldFinish is set.
			if(countdown<=0)
			{
				cancelWaiting();
				finishIfDone();
			}
			else
				handler.postDelayed(this, 1000);
			--countdown;
		}
	};

	@Override
	protected boolean handleCustomMessage(Message msg)
	{
		return false;
	}

	@Override
	protected void onDataRefresh()
	{
		this.clearCloudState();
		showTitle();
	}
	@Override
	protected void onQuoteRefresh()
	{
		// Any pending server wait is dropped before the base class refreshes quotes.
		this.cancelWaiting();
		super.onQuoteRefresh();
	}

	@Override
	public boolean canToggleNews()
	{
		RecordGroup existingNews = AppSettings.getInstance2(this).getMainConfig().getNewsRecord();
		// Compares the news group's type value against its item count, the same comparison
		// onNewsChecked uses to refuse adding another symbol.
		return existingNews.getType() <= existingNews.getItems().size();
		
	}

	@Override
	protected void clearSessionState()
	{
	}

	@Override
	public ArrayList<PriceAlert> getExistingAlerts()
	{
		// Gives an empty list while the store is unset, for example when the activity started
		// without extras.
		if(null==this.alertStore) return new ArrayList<PriceAlert>();
		return this.alertStore.getAlerts(serviceId, symbolId);
	}

	@Override
	public int getAlertMode()
	{
		return 2;
	}

	@Override
	public byte getMarketType()
	{
		return this.serviceId;
	}

	@Override
	public String getMarketCode()
	{
		return this.symbolName;
	}

	@Override
	public String getProductCode()
	{
		return this.symbolId;
	}

	@Override
	public boolean isLimitReached(int selectedCount)
	{
		// Adds the selections on the volume and price tabs and compares the sum with the number of
		// alerts the store holds for this symbol.
		return (this.volumeSelector.getSelectedCount() + this.priceSelector.getSelectedCount()) >= this.alertStore.countAlerts(serviceId, symbolId);
	}

	@Override
	public void onBackPressed()
	{
		// Back does not finish directly; submitAlerts saves first and the activity closes through
		// finishIfDone once the server exchange ends.
		this.submitAlerts();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (android.R.id.home == item.getItemId())
		{
			this.submitAlerts();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns the stored flag and sets it to true on the first call. The first call for a key
	 * gives false and every later call gives true, which makes showIntroduction show each
	 * introduction once.
	 */
	private boolean isPopupShown(String keyName)
	{
		SharedPreferences sp = this.getSharedPreferences("POPUP", Context.MODE_PRIVATE);
		if(null==sp) return false;
		boolean r = sp.getBoolean(keyName, false);
		if(false==r)
		{
			Editor et = sp.edit();
			et.putBoolean(keyName, true);
			et.commit();
		}
		return r;
	}
	
	@Override
	protected void onReleaseView()
	{
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A touch on the bare activity hides the soft keyboard and is consumed.
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			InputMethodManager im = (InputMethodManager) SSOApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			
			if(null!=im)
				if(null!=this.getCurrentFocus())
					im.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
			return true;
		}
		else
			return super.onTouchEvent(event);
	}

	private void dismissProgress2()
	{
		if(null!=this.progressDialog2)
		{
			// Nulling the field matters because submitAlerts and showProgress check it to detect
			// an open dialog.
			this.progressDialog2.dismiss();
			this.progressDialog2 = null;
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.garvario_layout_activity_alert_add;
	}

	@Override
	protected void initViews()
	{
		super.initViews();

		Bundle bundle = this.getIntent().getExtras();

		// Without extras the method returns before the pager, fragments and alert store are set
		// up, so later calls that use them will fail.
		if(null==bundle) return;
		
		this.serviceId = bundle.getByte("ServiceID", (byte)0x10);
		this.symbolId = bundle.getString("SymbolID","");
		this.symbolName = bundle.getString("SymbolName","");
		
		this.viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		this.pagerAdapter = new FragmentsAdapter(this.getSupportFragmentManager());
		this.viewPager.setAdapter(this.pagerAdapter);

		this.tabStrip = (PagerSlidingTabStrip) this.findViewById(R.id.pagerSlidingTabStrip);
		this.tabStrip.setViewPager(this.viewPager);
		this.viewPager.addOnPageChangeListener(new PageChangeListener());
		
		this.quoteFragment = AlertListFragment.newInstance(MessageUtils.CODE_OK);
		this.priceFragment = AlertAddPriceFragment.newInstance();
		this.volumeFragment = AddVolumeFragment.newInstance();
		this.newsFragment = AlertNewsFragment.newInstance();
		this.pushFragment = new InfoFragment();

		// The same settings object's getSettings() later serves as the AlertHelper in
		// submitAlerts.
		this.alertStore = AppSettings.getInstance2(this).getSettings().getAlertStore();
	}

	private void showTitle()
	{
		this.setToolbarTitle(String.format("%s %s", this.symbolName, this.symbolId));
	}

	
	private void openSystemInfo()
	{
		Intent intent = new Intent(this, SystemInfoActivity.class);
		intent.putExtra("BUNDLE_Direct", 1);
		startActivity(intent);		
	}

	private void submitAlerts()
	{
    	// A showing progress dialog means an exchange is already running, so a second back press
    	// is ignored.
    	if(null!=this.progressDialog2 && true==this.progressDialog2.isShowing()) 
    		return;
    	
    	this.alertStore.saveAlerts(serviceId, symbolId, this.collectAlerts());    

    	AlertHelper helper = AppSettings.getInstance2(this).getSettings();
    	// The helper syncs only when the full stored alert list differs from what it last knew.
    	if(true==helper.isChanged(this.alertStore.getAllAlerts()))
    		helper.sync();

		this.showProgress(this.getString(R.string.mbkapp_string_dialog_cloud_setting_alert_message_Update));
		// Setting shouldFinish before the request means every way the wait can end (timeout, reply
		// or dialog confirmation) closes the screen.
		this.shouldFinish = true;
    	this.requestCloudAdd();
	}

	/**
	 * Builds the list to save from both tabs. The stored alerts are read first so that an
	 * untouched tab's alerts are kept.
	 */
	private ArrayList<PriceAlert> collectAlerts()
	{
		ArrayList<PriceAlert> rt = new ArrayList<PriceAlert>();
		ArrayList<PriceAlert> list = null;
		
		if(null!=this.alertStore)
			list = this.alertStore.getAllAlerts();

		if(null!=this.priceSelector)
		{
			// An edited tab contributes its own list; an untouched tab keeps only the stored
			// alerts it claims through isPriceType or isVolumeEntry.
			if(true==this.priceSelector.isReady())
			{
				for(PriceAlert item : this.priceSelector.getAlerts())
				{
					rt.add(item);
				}
			}
			else
			{
				if(null!=list)
					for(PriceAlert item : list)
					{
						if(true==this.priceSelector.isPriceType(item))
							rt.add(item);
					}
			}
		}
		
		if(null!=this.volumeSelector)
		{
			if(true==this.volumeSelector.isReady())
			{
				// list is reused here, so the else branch below still sees the stored alerts only
				// when this branch is not taken.
				list = this.volumeSelector.getVolumes();
				for(PriceAlert item : list)
				{
					rt.add(item);
				}
			}
			else
				if(null!=list)
				for(PriceAlert item : list)
				{
					if(true==this.volumeSelector.isVolumeEntry(item))
						rt.add(item);
				}
		}

		return rt;
	}

	@Override
	public ArrayList<ChatMessage> getAlertData(String s)
	{
		// Returns null until onMessage or onQuote fills the cache; the result is filtered to this
		// activity's symbol.
		if(null==quoteCache) return null;
		return quoteCache.getMessagesForSymbol(new SymbolObj(this.symbolId, this.symbolName, this.serviceId));
	}
	
	/**
	 * Static, so the cached messages outlive this instance and are shared with any later one until
	 * onNotifyTypeClicked clears the reference.
	 */
	private static ChatList quoteCache = null;
	
	private AlertListFragment.LoadCallback quoteListener = null;
	
	@Override
	protected void initFragments(FragmentManager fragmentManager)
	{
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// The fragment's toString() serves as its transaction tag.
		transaction.replace(R.id.frameLayout, this.pushFragment, this.pushFragment.toString());
		
		transaction.commit();
	}

	@Override
	public void onLoginSucceeded()
	{
	}

	@Override
	public void onMessage(String code, String message)
	{
		// Empties the cache before handleNotifyMessage runs, then tells the list fragment to
		// reload.
		if(null==quoteCache)
			quoteCache = new ChatList();
		else
			quoteCache.clear();
		
		this.handleNotifyMessage(code, message);
		if(null!=this.quoteListener)
			quoteListener.onDataReady();
	}

	@Override
	public void onNotifyReceived(int notifyType, String sourceServer, String message)
	{
		// Notifications are handled only while waiting for the link status, and they end that
		// wait.
		if(0!=this.pendingState) return;
		this.cancelWaiting();
		this.handleNotifyMessage(sourceServer, message);
	}

	@Override
	protected void onNotifyTypeClicked(int notifyType)
	{
		quoteCache = null;
		// quoteListener is set in initData, so this expects initData to have run.
		this.quoteListener.onDataReset();
		this.clearCloudState();
	}

	/**
	 * Dismisses any earlier dialog, restarts the timeout and shows a dialog the user cannot
	 * cancel. The caller sets pendingState right after.
	 */
	private void showProgress(String str)
	{
		this.dismissProgress2();
		this.countdown = 20;
		this.handler.post(this.countdownTask);
		this.progressDialog2 = ProgressDialog.show(this, this.getString(R.string.mbroker_app_name), str, false, false);
	}
	
	private void cancelWaiting()
	{
		// Does nothing when idle, so a timeout run with no pending request leaves the dialog
		// alone.
		if(-1!=this.pendingState)
    	{
    		this.dismissProgress2();
    		this.pendingState = -1;
    		this.handler.removeCallbacks(this.countdownTask);
    	}
	}

	@Override
	public void onMessageSelected(ChatMessage content)
	{
	}

	@Override
	public void onPushService(ConditionPushResultBase data)
	{
		// Push replies count only after requestPushSetup has moved the state to 1; late or
		// unrelated replies are dropped.
		if(1!=this.pendingState) return;
		this.sendPushSubscription(data);
	}

	@Override
	public void onPushServiceUpdateFailed()
	{
		if(1!=this.pendingState) return;
		// A null result makes sendPushSubscription show the timeout message.
		this.sendPushSubscription(null);
	}

	@Override
	public void onQuote(ChatList result)
	{
		// A null result is replaced by an empty list, so getAlertData stops returning null once
		// any quote arrives.
		quoteCache = result;
		if(null==quoteCache)
			quoteCache = new ChatList();
		if(null!=this.quoteListener)
			quoteListener.onDataReady();
	}

	@Override
	public void onUrlClicked(String url)
	{
		this.openSystemInfo();
	}

	@Override
	public void submitAlerts(ArrayList<PriceAlert> alerts)
	{
		// Called with the price tab's alerts. The volume tab's alerts are appended to the same
		// list when that tab is ready, so one save covers both kinds. The caller's list is changed
		// in place.
		if(true==this.volumeSelector.isReady())
		{
			for(PriceAlert item : this.volumeSelector.getVolumes())
			{
				alerts.add(item);
			}
		}
		
		this.alertStore.saveAlerts(serviceId, symbolId, alerts);
	}

	@Override
	public void onVolumesChanged(ArrayList<PriceAlert> alerts)
	{
		// The mirror of submitAlerts(list): the price tab's alerts join the volume list before the
		// save.
		if(true==this.priceSelector.isReady())
		{
			
			for (PriceAlert item : this.priceSelector.getAlerts()) 
			{
				alerts.add(item);
			}
		}

		this.alertStore.saveAlerts(serviceId, symbolId, alerts);
	}

	@Override
	protected void setupDisplay(ScreenScaler scaler)
	{
		super.setupDisplay(scaler);
		scaler.scaleView(findViewById(R.id.frameLayout));
		scaler.scaleView(tabStrip);
	}

	@Override
	public void onNewsChecked(boolean enabled)
	{
		// Enabling adds this symbol unless the group has reached the cap held in its type value.
		// Disabling drops every entry that matches both symbol id and service id. Either way the
		// list is saved and a server round trip starts.
		ArrayList<SymbolObj> existingNews = AppSettings.getInstance2(this).getMainConfig().getNewsSymbols();

		if(true==enabled)
		{
			if(AppSettings.getInstance2(this).getMainConfig().getNewsRecord().getType()<=existingNews.size())
			{
				Toast.makeText(this, "已達該群組可新增之商品數量上限！", Toast.LENGTH_SHORT).show();
				return;
			}

			SymbolObj r = new SymbolObj(this.symbolId, this.symbolName, this.serviceId);
			existingNews.add(r);
		}
		else
			for(int i=0; i<existingNews.size();++i)
				if(existingNews.get(i).getSymbolId().equals(symbolId) && existingNews.get(i).getServiceId()==serviceId)
					existingNews.remove(i);
		
		AbstractRecordManager helper = (PortfolioGroupProvider) AppSettings.getInstance2(this).getMainConfig();
		// Cached news is cleared only when the save reports success.
		if(true==helper.saveNewsSymbols(existingNews))
			helper.clearNews();			
		// This path does not set shouldFinish, so the screen normally stays open after the
		// exchange.
		this.showProgress(this.getString(R.string.mbkapp_string_dialog_cloud_setting_news_message_Update));
    	this.requestCloudDelete();
	}

	@Override
	public boolean isNewsSubscribed()
	{
		// A symbol counts as subscribed only when both its id and its service id match.
		ArrayList<SymbolObj> newsList = AppSettings.getInstance2(this).getMainConfig().getNewsSymbols();
		
		for(int i=0; i<newsList.size();++i)
			if(newsList.get(i).getSymbolId().equals(symbolId) && newsList.get(i).getServiceId()==serviceId)
				return true;
		return false;
	}

	private void finishIfDone()
	{
		if(true==this.shouldFinish)
		{
			this.setResult(RESULT_OK);
			this.finish();
		}
	}

	@Override
	protected void closeActivity()
	{
		this.finishIfDone();
	}
	
	private void clearCloudState()
	{
		// The getInstance call comes before the static call, so the manager exists with this
		// context first.
		BrokerManager.getInstance(this);
		BrokerManager.sendAccountInfo(this);
	}
	
	private void requestCloudAdd()
	{
		// State 0 is set before the request so that onActionChanged and onNotifyReceived accept
		// the reply.
		this.pendingState = 0;
    	BrokerManager.getInstance(this).requestFirstQuote(this);		
	}
	
	private void requestCloudDelete()
	{
		this.pendingState = 0;
    	BrokerManager.getInstance(this).requestSubscription(this);		
	}
	
	@Override
	public void onActionChanged(int newStatus)
	{
		// Only the first step of the exchange reacts to status changes.
		if(0!=this.pendingState) return;
		
		// Either accepted code moves on to the push setup step. Any other code ends the wait and
		// closes the screen, whatever shouldFinish held before.
		if(5000==newStatus || 5002==newStatus)
		{
			this.requestPushSetup();
		}
		else
		{
			Logger.log("RDLog", "收到不應在此收到的類別代碼：" + newStatus);
			this.cancelWaiting();
			this.shouldFinish = true;
			this.finishIfDone();
		}
	}
	
	/**
	 * Builds one page per drawable id. Every page but the last shows a next button that advances
	 * the pager, and the last page's button hides the pager. With the single image that
	 * PageChangeListener passes, index 0 is the last, so isOkButton is true and one click hides
	 * the introduction.
	 */
	private void setupIntroViews()
	{
		this.introViews.clear();

		for(int i=0;i<this.introImages.length;++i)
		{
			final int index = i;
			MBkIntroductionView.IntroductionConfig config = new MBkIntroductionView.IntroductionConfig()
			{

				@Override
				public int getBackgroundRes()
				{
					return AlertAddActivity.this.introImages[index];
				}

				@Override
				public int getBottomMargin()
				{
					return 100;
				}

				@Override
				public Boolean isButtonVisible()
				{
					return true;
				}

				@Override
				public Boolean isOkButton()
				{
					return (index<(AlertAddActivity.this.introImages.length-1)) ? false : true ;
				}
				
			};

			MBkIntroductionView.OnIntroButtonClickListener listener = new MBkIntroductionView.OnIntroButtonClickListener() {
				
				@Override
				public void onButtonClick(int buttonId)
				{
					if(index<(AlertAddActivity.this.introImages.length-1))
						AlertAddActivity.this.introPager.setCurrentPage(index + 1);
					else
						AlertAddActivity.this.introPager.setVisibility(View.GONE);
				}
			};
			
			MBkIntroductionView view = new MBkIntroductionView(this);
			view.bind(config, listener);
			view.refresh();
			
			this.introViews.add(view);
		}
		
		this.introPager.setData(new MBkIntroductionViewPager.PagerData() {
			
			@Override
			public IntroductionStyle getStyle()
			{
				IntroductionStyle style = new IntroductionStyle();
				style.setIndicatorVisible(true);
				style.setBottomMargin(30);
				return style;
			}
			
			@Override
			public ArrayList<MBkIntroductionView> getPages()
			{
				return AlertAddActivity.this.introViews;
			}

		});		
	}
	
	protected void showIntroduction(boolean useNewVersion, String resourceName, int[] drawableIds)
	{
		// The first call for a resource name shows the pager. isPopupShown records that call, so
		// every later call hides it.
		this.introPager = (MBkIntroductionViewPager) this.findViewById(R.id.MBkIntroductionViewPager);
		
		if(true==this.isPopupShown(resourceName))
		{
			this.introPager.setVisibility(View.GONE);
			return;
		}
		else
			this.introPager.setVisibility(View.VISIBLE);

		this.introImages = drawableIds;
		this.setupIntroViews();
	}
	
	/**
	 * Starts empty so setupIntroViews builds nothing before showIntroduction supplies ids.
	 */
	private int[] introImages = new int[0] ;
	private ArrayList<MBkIntroductionView> introViews = new ArrayList<MBkIntroductionView>();
	private MBkIntroductionViewPager introPager = null;

	@Override
	protected void initData()
	{
		// The provider reads the activity fields on each call, so the fragment sees the symbol
		// that initViews set.
		this.pushFragment.setDataSource(this.symbolProvider, null);
		
		this.priceSelector = this.priceFragment.getStateProvider();
		this.volumeSelector = this.volumeFragment.getVolumeSource();
		this.quoteListener = this.quoteFragment.getLoadCallback();
	}

	@Override
	protected void onInitView()
	{
		super.onInitView();
	}

	private InfoFragment.InfoProvider symbolProvider =  new InfoFragment.InfoProvider() {
		
		@Override
		public String getSymbolName()
		{
			return AlertAddActivity.this.symbolName;
		}
		
		@Override
		public String getSymbolCode()
		{
			return AlertAddActivity.this.symbolId;
		}
		
		@Override
		public byte getMarketType()
		{
			return AlertAddActivity.this.serviceId;
		}
	};
	private AlertAddPriceFragment.PriceStateProvider priceSelector = null;
	private AddVolumeFragment.VolumeSource volumeSelector = null;

	/**
	 * Confirming a dialog closes the screen only if shouldFinish is set; declining leaves it open
	 * with the wait already cancelled.
	 */
	private WarnDialog.WarnDialogListener warningListener = new WarnDialog.WarnDialogListener()
	{
		
		@Override
		public void onYesClicked()
		{
			finishIfDone();
		}
		
		@Override
		public void onNoClicked()
		{
			
		}
	};
	
	private void requestPushSetup()
	{
		// Moving to state 1 first makes onPushService and onPushServiceUpdateFailed accept the reply.
		this.pendingState = 1;
		// The request is built from this activity and sent through orderApi, which the base class
		// provides.
		ConditionPushRequest data = PushConditionMapper.buildConditionSetup(this) ;
    	this.orderApi.sendPushRequest(data);
	}
	
	/**
	 * Ends the wait first so the countdown cannot fire during the dialog. A null result shows the
	 * timeout text. A response that is not ready closes the screen at once through finishIfDone.
	 * Any other response shows its status message.
	 */
	private void sendPushSubscription(ConditionPushResultBase data)
	{
    	Dialog dialog;
		
		this.cancelWaiting();

    	if(null==data)
    	{
    		dialog = createConfirmDialog(this.getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text
    				), this.getString(R.string.mbkapp_string_dialog_cloud_push_condition_setup_timeout)
    				, this.warningListener);
    	}
    	else
    	{
        	ConditionPushResponse rt = (ConditionPushResponse)data;
        	if(true!=rt.isReady())
        	{
        		this.finishIfDone();
        		return;
        	}

        	dialog = createConfirmDialog(this.getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text
        			), rt.getStatusMessage(), this.warningListener);
    	}
    	dialog.show();
	}
}
