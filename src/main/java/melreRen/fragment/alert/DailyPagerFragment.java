/*
 * Hosts two AlertListFragment tabs in a pager with a tab strip: CODE_OK messages under the
 * price/volume title and CODE_FAIL messages under the news title. It serves both children as their
 * AlertDataSource and item listener. It gives them lists from the ChatList it pulls from an
 * AlertDataProvider on refresh, and it forwards their selections to an OnAlertSelectedListener.
 * Both of these are found on the parent fragment or activity at attach time. Through the
 * TabCallback, the owner can reset both tabs or ask which type is on screen.
 */
package melreRen.fragment.alert;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.tools.message.MessageUtils;
import melreRen.tools.net.response.chat.ChatList;
import melreRen.tools.net.response.chat.ChatMessage;
import melreRen.ui.component.CustomViewPager;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

public class DailyPagerFragment extends BaseLayoutFragment
        implements
        AlertListFragment.OnAlertItemSelectedListener,
        AlertListFragment.AlertDataSource {

    /**
     * refreshTabs puts every tab back into its loading state. getCurrentCmdType returns the type
     * of the visible page, or an empty string when the index is past the tab list.
     */
    private TabCallback tabCallback = new TabCallback() {

        @Override
        public void refreshTabs() {
            pagerAdapter.refreshAll();
        }

        @Override
        public String getCurrentCmdType() {
            return pagerAdapter.getCmdType(viewPager.getCurrentItem());
        }
    };

    public TabCallback getTabCallback() {return tabCallback;}


    /**
     * Latest data from the provider. It stays null until a refresh yields data, and children treat
     * the null lists this gives them as still loading.
     */
    private ChatList alertData = null;
    private OnAlertSelectedListener    itemSelectListener = null;
    private AlertDataProvider          dataProvider = null;

    private CustomViewPager viewPager = null;
    private PagerSlidingTabStrip        pagerTabStrip = null;
    private DailyPagerAdapter           pagerAdapter = null;

    private AlertListFragment priceVolFragment = null;
    private AlertListFragment newsFragment = null;


    @Override
    public void onDataLoaded() {}
    @Override
    protected void onDataUnloaded() {}


    /**
     * Pairs a tab's command type with its child's load callback, so refreshAll can reset every tab
     * through the callbacks alone.
     */
    private class DailyTab {

        public String cmdType;
        public AlertListFragment.LoadCallback callback;

        public DailyTab(String cmdType, AlertListFragment fragment) {
            this.cmdType = cmdType;
            this.callback = fragment.getLoadCallback();
        }
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // As in AlertListFragment, the activity is checked after the parent fragment and so takes
        // precedence.
        Fragment target = getParentFragment();
        if (target instanceof AlertDataProvider)
            dataProvider = (AlertDataProvider) target;
        if (target instanceof OnAlertSelectedListener)
            itemSelectListener = (OnAlertSelectedListener) target;

        if (context instanceof AlertDataProvider)
            dataProvider = (AlertDataProvider) context;
        if (context instanceof OnAlertSelectedListener)
            itemSelectListener= (OnAlertSelectedListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        dataProvider = null;
        itemSelectListener = null;
    }

    // AlertListFragment.AlertDataSource
    @Override
    public ArrayList<ChatMessage> getAlertData(String requestCmdType) {
        // CODE_OK gets the list from reversePrimaryMessages; every other type gets the one from
        // reverseSecondaryMessages.
        if (alertData != null) {
            if (MessageUtils.CODE_OK.equals(requestCmdType))
                return alertData.reversePrimaryMessages();
            else
                return alertData.reverseSecondaryMessages();
        } else {
            // Null makes the asking child stay in, or return to, its loading state.
            return null;
        }
    }

    // AlertListFragment.OnAlertItemSelectedListener
    @Override
    public void onMessageSelected(ChatMessage selectedItem) {
        // Forwards the message picked in either tab to the listener found in onAttach.
        itemSelectListener.onDailyMessageSelected(selectedItem);
    }




    @Override
    protected int getLayoutId() { return    R.layout.mbkui_layout_fragment_alert_msg_daily_pager; }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {

        viewPager = (CustomViewPager) rootView.findViewById(ViewIds.viewPager);
        // Both children must exist before the adapter is built, because its constructor reads
        // these fields. Reusing fragments the child manager restored means the pages and the
        // stored callbacks refer to the same instances.
        priceVolFragment = findOrCreateTab(viewPager.getId(), 0, MessageUtils.CODE_OK);
        newsFragment = findOrCreateTab(viewPager.getId(), 1, MessageUtils.CODE_FAIL);
        pagerAdapter = new DailyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerTabStrip = (PagerSlidingTabStrip) rootView.findViewById(ViewIds.pagerSlidingTabStrip);
        pagerTabStrip.setViewPager(viewPager);
    }

    private AlertListFragment findOrCreateTab(int viewId, int position, String cmdType) {
        // The tag has the form FragmentPagerAdapter gives its pages: "android:switcher:", the view
        // id, ":" and the position, with position 0 for the first tab.
        Fragment existing = getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + viewId + ":" + position);
        if (existing instanceof AlertListFragment)
            return (AlertListFragment) existing;
        return AlertListFragment.newInstance(cmdType);
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager childManager, View rootView) {
    }

    @Override
    protected void setupListeners(View rootView) {
    }

    @Override
    protected void applyViewStyle(View rootView, ScreenScaler screen) {
        screen.scaleView(pagerTabStrip);
    }

    @Override
    protected void onRefresh2() {
        // Pages are only notified when the provider has data. The children read that data through
        // getAlertData on their own refresh.
        if (dataProvider != null) {

            alertData = dataProvider.getAlertData();

            if (alertData != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }


    private class DailyPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<DailyTab> tabs = null;

        public DailyPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
            tabs = new ArrayList<DailyTab>();
            tabs.add(new DailyTab(MessageUtils.CODE_OK, priceVolFragment));
            tabs.add(new DailyTab(MessageUtils.CODE_FAIL, newsFragment));
        }

        @Override
        public int getCount() { return tabs.size(); }

        @Override
        public int getItemPosition(Object object) {
            // -2: no fixed position, pages are rebuilt on every update
            return -2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            // Only CODE_FAIL gets the news title; any other type gets the price/volume title.
            if ( tabs.get(position).cmdType.equals(MessageUtils.CODE_FAIL) ) {
                title = getString(R.string.mbkui_string_fragment_alert_msg_daily_total_news);
            } else {
                title = getString(R.string.mbkui_string_fragment_alert_msg_daily_total_pricervol);
            }
            return title;
        }

        @Override
        public Fragment getItem(int position) {

            // Any position other than 0 returns the news tab, since getCount limits the pager to
            // the two tabs.
            if (position == 0)
                return priceVolFragment;
            else
                return newsFragment;
        }

        public void refreshAll() {
            for(DailyTab item : tabs) {
                if (item.callback != null)
                    item.callback.onDataReset();
            }
        }

        public String getCmdType(int position) {
            // A position past the end gives an empty string instead of an index error.
            return (position < tabs.size()) ? tabs.get(position).cmdType:"";
        }
    }


    public interface OnAlertSelectedListener{
        void onDailyMessageSelected(ChatMessage content);
    }

    public interface AlertDataProvider {
        ChatList getAlertData();
    }

    public interface TabCallback {
        void refreshTabs();

        String getCurrentCmdType();
    }
}
