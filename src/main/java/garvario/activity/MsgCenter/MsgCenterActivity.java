/*
 * Activity that hosts AlertMsgPagerFragment and serves as its PagerHost and NotifyListener. It
 * holds the ChatList delivered to onQuote and the NotifyItem_Garvario read from its launching
 * intent. Setup runs in order: initViews creates the fragment and reads the intent, initFragments
 * commits the fragment, and initData fetches its PagerCallback. Until then pagerCallback is null,
 * and the callers check for that. New quotes or messages update the list and then ask the pager to
 * reload its visible pages; an alert picked in a list opens another activity chosen by its notify
 * type.
 */
package garvario.activity.MsgCenter;

import android.content.Intent;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.layout.ScreenScaler;
import garvario.activity.AlertNews.AlertNewsStoryActivity;
import garvario.activity.BaseActivity;
import garvario.activity.Main.MainActivity;
import garvario.activity.StockOverview.StockOverviewActivity;
import garvario.ui.component.NotifyItem_Garvario;

import com.garvario.securities.mBroker.BrokerManager;
import com.garvario.securities.mBroker.R;

import jaltaNo.OrderServiceBinder;
import melreRen.base.BaseQuoteFragment2;
import melreRen.tools.message.MessageUtils;
import melreRen.tools.net.response.chat.ChatList;
import melreRen.tools.net.response.chat.ChatMessage;
import melreRen.ui.component.NotifyItem;
import melreRen.ui.component.NotifyItemAlert;

public class MsgCenterActivity extends BaseActivity
      implements AlertMsgPagerFragment.PagerHost, AlertMsgPagerFragment.NotifyListener {

	private AlertMsgPagerFragment.PagerCallback pagerCallback = null;
	private AlertMsgPagerFragment pagerFragment = null;

	private ChatList quoteList = null;
	private NotifyItem_Garvario notifyItem = null;


	/**
	 * Called from getQuoteList when nothing is cached, and from onNotifyTypeClicked after the
	 * pages are reset.
	 */
	private void refreshData() {
		BrokerManager.getInstance(this);
		BrokerManager.sendAccountInfo(this);
	}


	@Override
	protected boolean handleCustomMessage(Message message) {
		return false;
	}

	@Override
	public void onMessage(final String source, final String message) {
		// A list is created when none exists and the existing one is cleared otherwise, so
		// quoteList is non-null before the pager reloads and calls getQuoteList.
		if (this.quoteList == null) {
			this.quoteList = new ChatList();
		} else {
			this.quoteList.clear();
		}
		this.handleNotifyMessage(source, message);
		if (this.pagerCallback != null) {
			this.pagerCallback.reloadVisibleTabs();
		}
	}

	@Override
	public NotifyItem_Garvario getNotifyItem() {
		return this.notifyItem;
	}

	@Override
	public void onQuote(final ChatList aChatList) {
		// A null argument becomes an empty ChatList. Otherwise the pager's reload would call
		// getQuoteList, find null and start refreshData again.
		this.quoteList = aChatList;
		if (this.quoteList == null) {
			this.quoteList = new ChatList();
		}
		if (this.pagerCallback != null) {
			this.pagerCallback.reloadVisibleTabs();
		}
	}

	@Override
	public void onLoginSucceeded() {
	}


	@Override
	protected void onDataRefresh() {
	}

	@Override
	protected void onQuoteRefresh() {
		// Dropping the cache makes the next getQuoteList call refreshData. This is skipped while
		// finishing.
		if (this.isFinishing() == false) {
			this.quoteList = null;
		}
		super.onQuoteRefresh();
	}

	@Override
	protected void clearSessionState() {
	}

	@Override
	public OrderServiceBinder getOrderService() {
		// Creates an order service on each call rather than caching one.
		return this.createOrderService();
	}


	@Override
	protected void onInitView() {
		super.onInitView();
	}

	@Override
	protected void onReleaseView() {
	}

	@Override
	public void onNotifyItem(final ChatMessage item) {
		// Type 8 opens AlertNewsStoryActivity with the item attached. Type 7 opens
		// StockOverviewActivity with the symbol's service and symbol IDs, but only if the symbol
		// object is valid. Any other type, or an invalid symbol, starts nothing.
		if (item == null) {
			return;
		}
		Intent intent = null;
		NotifyItem notifyData = item.toNotifyItem();
		int nNotifyType = notifyData.m_nNotifyType;
		if (8 == nNotifyType) {
			intent = new Intent(this, AlertNewsStoryActivity.class);
			intent.putExtra("NotifyItem", notifyData);
			intent.putExtra("Enter_Point", 1);
		}
		else if (7 == nNotifyType) {
			NotifyItemAlert notifyItem = new NotifyItemAlert(notifyData);
			if (notifyItem.bIsSymbolObjVaild() == false) {
				return;
			}
			intent = new Intent(this, StockOverviewActivity.class);
			intent.putExtra("啟始進入點", 12);
			intent.putExtra("當前商品ServiceID", (int) notifyItem.m_SymbolObj.getServiceId());
			intent.putExtra("當前商品SymbolID", notifyItem.m_SymbolObj.getSymbolId());
		}
		if (intent != null) {
			this.startActivity(intent);
		}
	}


	@Override
	protected int getLayoutId() {
		return R.layout.garvario_layout_activity_alert_daily_msg;
	}

	@Override
	protected void initViews() {
		super.initViews();
		this.setToolbarTitle(this.getString(R.string.mbkapp_string_view_main_menu_MsgCenter));
		this.pagerFragment = new AlertMsgPagerFragment();

		Intent intent = this.getIntent();
		// Null when the intent has no such extra. The push page then builds its other URL.
		this.notifyItem = (NotifyItem_Garvario) intent.getSerializableExtra("NotifyItem");
	}

	@Override
	protected void initFragments(final FragmentManager fm) {
		// Uses the support fragment manager rather than the fm argument. The fragment's toString
		// serves as its tag.
		FragmentTransaction trans = this.getSupportFragmentManager().beginTransaction();
		trans.replace(R.id.frameLayout, this.pagerFragment, this.pagerFragment.toString());
		trans.commit();
	}

	@Override
	protected void initData() {
		// From here on pagerCallback is non-null. Calls made before this step skip the pager.
		this.pagerCallback = this.pagerFragment.getPagerCallback();
	}

	@Override
	protected void setupDisplay(final ScreenScaler scalar) {
		super.setupDisplay(scalar);
	}


	@Override
	protected void onNotifyTypeClicked(final int selectedTab) {
		// The cache is always dropped. The pages reset only when the selected type matches the
		// current page: 8 on the CODE_FAIL page or 7 on the CODE_OK page. For example, 7 while the
		// push page is showing only clears quoteList.
		this.quoteList = null;
		if (this.pagerCallback == null) {
			return;
		}
		String tabKey = this.pagerCallback.getCurrentTabKey();
		if ((8 == selectedTab && tabKey.equals(MessageUtils.CODE_FAIL)) ||
				(7 == selectedTab && tabKey.equals(MessageUtils.CODE_OK))) {
			this.pagerCallback.refreshAll();
			//refresh data
			this.refreshData();
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes to the previous web page while the push page is current and its WebView has
		// history. Otherwise the activity's normal back handling runs.
		BaseQuoteFragment2 fragment = this.pagerFragment.getPushFragment();
		if (fragment != null) {
			PushMsgCenterFragment pushFragment = (PushMsgCenterFragment) fragment;
			if (pushFragment.goBackInWebView()) {
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.garvario_menu_activity_msg_center, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();

		// Home runs the back handling above and returns. Settings reopens MainActivity with
		// CLEAR_TOP and a direction extra, then also reaches super.onOptionsItemSelected.
		switch (id) {
			case android.R.id.home: {
				this.onBackPressed();
				return true;
			}
			case R.id.menu_Settings: {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("BUNDLE_Direct", 5380);
				this.startActivity(intent);
				break;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public ChatList getQuoteList() {
		// When nothing is cached this requests new data but still returns null right away. The
		// list arrives later through onQuote.
		if (this.quoteList == null) {
			this.refreshData();
		}
		return this.quoteList;
	}
}
