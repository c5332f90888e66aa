/*
 * Shows a three-page ViewPager: a web-based push page first, then two alert-list pages keyed by
 * MessageUtils.CODE_OK and MessageUtils.CODE_FAIL, with a tab strip bound to the pager. On attach
 * it takes a PagerHost and a NotifyListener from the parent fragment or the activity. The host's
 * ChatList is cached in quoteList and handed to the list pages through getAlertData, and an alert
 * picked in a list is passed on to notifyListener. Outside code drives reloads through the
 * PagerCallback it gets from getPagerCallback. That callback uses viewPager and adapter, so it
 * only works after bindViews has run.
 */
package garvario.activity.MsgCenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.layout.ScreenScaler;
import garvario.ui.component.NotifyItem_Garvario;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;
import java.util.ListIterator;

import jaltaNo.OrderServiceBinder;
import melreRen.base.BaseLayoutFragment;
import melreRen.base.BaseQuoteFragment2;
import melreRen.fragment.alert.AlertListFragment;
import melreRen.tools.message.MessageUtils;
import melreRen.tools.net.response.chat.ChatList;
import melreRen.tools.net.response.chat.ChatMessage;
import melreRen.ui.component.CustomViewPager;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

public class AlertMsgPagerFragment extends melreRen.base.BaseLayoutFragment
		implements PushMsgCenterFragment.NotifyHost,
		AlertListFragment.AlertDataSource,
		AlertListFragment.OnAlertItemSelectedListener {

	/**
	 * Handed to the owning activity. getCurrentTabKey reads the pager's current page,
	 * reloadVisibleTabs re-reads the host's list before notifying pages, and refreshAll resets
	 * every list page.
	 */
	public interface PagerCallback {
		String getCurrentTabKey();
		void reloadVisibleTabs();
		void refreshAll();
	}
	/**
	 * Data source for this pager and its pages, implemented by the parent fragment or the
	 * activity.
	 */
	public interface PagerHost {
		ChatList getQuoteList();
		OrderServiceBinder getOrderService();
		NotifyItem_Garvario getNotifyItem();
	}
	public interface NotifyListener {
		void onNotifyItem(final ChatMessage item);
	}
	/**
	 * Key of the web push page. TabEntry, getPushFragment and getPageTitle compare against it to
	 * tell that page apart from the alert-list pages.
	 */
	private static String pushTabKey = "0000";

	private PagerSlidingTabStrip tabStrip;

	private PagerCallback pagerCallback = new PagerCallback() {
		@Override
		public void refreshAll() {
			adapter.refreshAllTabs();
		}
		@Override
		public String getCurrentTabKey() {
			int i = viewPager.getCurrentItem();
			return adapter.getTabKey(i);
		}
		@Override
		public void reloadVisibleTabs() {
			if (host != null) {
				// The list is fetched before the pages are told to reload, so their getAlertData
				// calls see the latest list rather than the cached one.
				quoteList = host.getQuoteList();
			}
			adapter.reloadVisibleTabs();
		}
	};

	/**
	 * Returns the push page's fragment only while it is the current page, otherwise null.
	 * FragmentPagerAdapter.instantiateItem returns the fragment already attached for that
	 * position, or creates it through getItem.
	 */
	public BaseQuoteFragment2 getPushFragment() {
		TabEntry entry = adapter.tabs.get(viewPager.getCurrentItem());
		if (entry.tabKey.equals(pushTabKey) == true) {
			int index = viewPager.getCurrentItem();
			return (BaseQuoteFragment2) adapter.instantiateItem(viewPager, index);
		}
		return null;
	}


	public PagerCallback getPagerCallback() {
		return this.pagerCallback;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The parent fragment is checked first and the activity second, so if both implement an
		// interface the activity's reference is the one kept.
		Fragment parentFragment = getParentFragment();
		if (parentFragment instanceof PagerHost) {
			this.host = (PagerHost) parentFragment;
		}
		if (parentFragment instanceof NotifyListener) {
			this.notifyListener = (NotifyListener) parentFragment;
		}
		if (activity instanceof PagerHost) {
			this.host = (PagerHost) activity;
		}
		if (activity instanceof NotifyListener) {
			this.notifyListener = (NotifyListener) activity;
		}
	}
	/**
	 * Serves PushMsgCenterFragment through NotifyHost. Returns null after detach or when no host
	 * was found.
	 */
	public NotifyItem_Garvario getNotifyItem() {
		if (this.host != null) {
			return this.host.getNotifyItem();
		}
		return null;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Cleared so that calls arriving after detach fall into the null branches instead of
		// reaching a stale host.
		this.host = null;
		this.notifyListener = null;
	}

	public OrderServiceBinder getOrderService() {
		if (this.host != null) {
			return this.host.getOrderService();
		}
		return null;
	}

	@Override
	public void onMessageSelected(ChatMessage alertItem) {
		if (this.notifyListener != null) {
			this.notifyListener.onNotifyItem(alertItem);
		}
	}


	private ChatList quoteList = null;

	private PagerHost host = null;
	private NotifyListener notifyListener = null;

	//returns alert data to instances of AlertList
	@Override
	public ArrayList<ChatMessage> getAlertData(String tabKey) {
		if (this.quoteList != null) {
			if (MessageUtils.CODE_OK.equals(tabKey)) {
				return this.quoteList.reversePrimaryMessages();
			}
			return this.quoteList.reverseSecondaryMessages();
		}
		return null;
	}


	/**
	 * Builds its fragment as soon as it is created. The push key gets a PushMsgCenterFragment
	 * hosted by this pager and no tabCallback. Any other key gets an AlertListFragment whose
	 * LoadCallback is kept for reload and reset calls.
	 */
	private class TabEntry {
		public String tabKey;
		public BaseQuoteFragment2 fragment;

		public AlertListFragment.LoadCallback tabCallback;

		public TabEntry(String key) {
			this.tabKey = key;
			if (key.equals(pushTabKey) == true) {
				PushMsgCenterFragment push = new PushMsgCenterFragment();
				push.setHost(AlertMsgPagerFragment.this);
				this.fragment = push;
			}
			else {
				AlertListFragment list = AlertListFragment.newInstance(key);
				this.fragment = list;
				this.tabCallback = list.getLoadCallback();
			}
		}
	}

	private CustomViewPager viewPager = null;
	private TabPagerAdapter adapter = null;


	@Override
	protected void onDataLoaded() {
	}


	/**
	 * Updates the adapter only when the host returns a non-null list. notifyDataSetChanged then
	 * asks getItemPosition about each page.
	 */
	@Override
	protected void onRefresh2() {
		if (this.host != null) {
			this.quoteList = this.host.getQuoteList();
			if (this.quoteList != null) {
				this.adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDataUnloaded() {
	}

	private class TabPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Fixed order: push, CODE_OK, CODE_FAIL. The list index is the pager position.
		 */
		private ArrayList<TabEntry> tabs = null;

		public TabPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);

			this.tabs = new ArrayList<TabEntry>();
			this.tabs.add(new TabEntry(pushTabKey));
			this.tabs.add(new TabEntry(MessageUtils.CODE_OK));
			this.tabs.add(new TabEntry(MessageUtils.CODE_FAIL));
		}

		public String getTabKey(int i) {
			// Indexes at or past the end give "" instead of throwing. Only the upper bound is
			// checked.
			return (i < this.tabs.size()) ? this.tabs.get(i).tabKey : "";
		}

		// Returns number of total tabs
		@Override
		public int getCount() {
			return (this.tabs != null) ? this.tabs.size() : 0;
		}

		@Override
		public int getItemPosition(Object layoutFragment) {
			// Every page fragment belongs to a TabEntry, so it is reported as unchanged and
			// notifyDataSetChanged keeps the existing fragments. Only an unknown fragment gets
			// POSITION_NONE.
			BaseLayoutFragment fragment = (BaseLayoutFragment) layoutFragment;
			for (TabEntry tab : this.tabs) {
				if (fragment == tab.fragment) {
					return POSITION_UNCHANGED;
				}
			}
			return POSITION_NONE;
		}

		// Returns tab title
		@Override
		public CharSequence getPageTitle(int position) {
			// An empty key shows "?". CODE_FAIL and the push key have their own titles, and every
			// other key, including CODE_OK, falls to the last title.
			String tabKey = this.tabs.get(position).tabKey;
			if (true == TextUtils.isEmpty(tabKey)) {
				return "?";
			}
			if (tabKey.equals(MessageUtils.CODE_FAIL)) {
				return "個股快訊";
			}
			else if (tabKey.equals(pushTabKey)) {
				return "推播訊息";
			}
			else {
				return "價量警示";
			}
		}

		@Override
		public Fragment getItem(int position) {
			return this.tabs.get(position).fragment;
		}


		/**
		 * Skips pages whose fragment is not added yet, which the pager has not created. The push
		 * page is passed over because its tabCallback is null. The rest get onDataReady.
		 */
		public void reloadVisibleTabs() {
			ListIterator<TabEntry> iterator = this.tabs.listIterator();
			while (iterator.hasNext()) {
				TabEntry tab = iterator.next();
				if (tab.fragment == null) {
					continue;
				}
				if (tab.fragment.isAdded() == false) {
					continue;
				}
				AlertListFragment.LoadCallback tabCallback = tab.tabCallback;
				if (tabCallback != null) {
					tabCallback.onDataReady();
				}
			}
		}

		/**
		 * Unlike reloadVisibleTabs, sends onDataReset to every list page whether or not it is
		 * added.
		 */
		public void refreshAllTabs() {
			ListIterator<TabEntry> iterator = this.tabs.listIterator();
			while (iterator.hasNext()) {
				TabEntry tab = iterator.next();
				AlertListFragment.LoadCallback tabCallback = tab.tabCallback;
				if (tabCallback != null) {
					tabCallback.onDataReset();
				}
			}
		}
	}


	@Override
	protected int getLayoutId() {
		return R.layout.mbkui_layout_fragment_alert_msg_daily_pager;
	}

	@Override
	protected void bindViews(LayoutInflater inflater, View rootView) {
		this.viewPager = (CustomViewPager) rootView.findViewById(R.id.viewPager);
		// The child fragment manager nests the page fragments under this fragment, which is why
		// their getParentFragment is this pager.
		this.adapter = new TabPagerAdapter(this.getChildFragmentManager());
		this.viewPager.setAdapter(this.adapter);

		this.tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.pagerSlidingTabStrip);
		this.tabStrip.setViewPager(this.viewPager);
	}

	@Override
	protected void initChildFragments(FragmentManager fragmentManager, View rootView) {
	}

	@Override
	protected void setupListeners(View rootView) {
	}

	@Override
	protected void applyViewStyle(View rootView, ScreenScaler scaler) {
		scaler.scaleView(this.tabStrip);
	}
}
