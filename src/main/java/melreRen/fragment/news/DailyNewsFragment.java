/*
 * Hosts a seven-tab pager of daily news lists inside a main menu screen and passes a tapped news
 * item outward. newInstance stores the menu flag in the arguments. onAttach reads the flag back
 * and picks a NewsListener from the parent fragment or the activity. bindViews wires a pager
 * adapter on the child fragment manager to the tab strip, and each tab page is a NewsListFragment
 * for one category number. When a page reports a tap through onNewsRequested, the current tab
 * title and the stored flag are added before the call goes to the listener, so onAttach must have
 * run first.
 */
package melreRen.fragment.news;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import app.layout.ScreenScaler;

import httpRequester.FDC.item.FDCDailyNewsItem;

import java.util.ArrayList;

import melreRen.base.BaseLayoutFragment;
import melreRen.fragment.NewsListFragment;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

/**
 * 新聞清單-主功能選單的新聞功能
 */
public class DailyNewsFragment extends BaseLayoutFragment implements NewsListFragment.NewsPageListener, NewsListFragment.NewsRefreshListener {
    /**
     * Menu flag read from the arguments in onAttach and forwarded unchanged with every selection;
     * it is 0 when no arguments were set.
     */
    private int menuViewFlag;
    private ViewPager viewPager;
    private NewsCategoryAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Each of these seven fields is overwritten by the adapter's getItem whenever it builds the
     * page for that tab, so it holds the last instance created rather than necessarily the one on
     * screen.
     */
    private NewsListFragment financialMarketFragment;// 匯市新聞
    private NewsListFragment marketNewsFragment;// 上市櫃新聞
    private NewsListFragment chipsChangeFragment;// 籌碼異動
    private NewsListFragment stockNewsFragment;// 個股新聞
    private NewsListFragment globalFinancialFragment;// 國際財經資訊
    private NewsListFragment optionMaterialFragment;// 選擇權/期貨攻略
    private NewsListFragment othersNewsFragment;// 其他
    /**
     * Receiver of selections, set in onAttach and cleared in onDetach, so it is null outside the
     * attached period.
     */
    private NewsListener newsListener = null;

    /**
     * Returns the flag stored by newInstance, or 0 when the fragment was created without arguments
     * or the key is absent.
     */
    private int readMenuViewFlag() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return 0;
        } else {
            return arguments.getInt("MainMenuViewFlag", 0);
        }
    }

    // ==================================================
    // 生命週期
    // ==================================================

    public static DailyNewsFragment newInstance(int viewFlag) {
        DailyNewsFragment dailyNewsFragment = new DailyNewsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("MainMenuViewFlag", viewFlag);
        dailyNewsFragment.setArguments(arguments);
        return dailyNewsFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.menuViewFlag = this.readMenuViewFlag();
        Fragment targetFragment = this.getParentFragment();
        if (targetFragment instanceof NewsListener) {
            this.newsListener = (NewsListener) targetFragment;
        }
        // The activity is checked after the parent fragment, so when both implement NewsListener
        // the activity becomes the listener.
        if (activity instanceof NewsListener) {
            this.newsListener = (NewsListener) activity;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_main_other_dailynews;
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public String getPageId() {
        return "2";
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected void onDataUnloaded() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener keeps no reference to the host after detach.
        this.newsListener = null;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        this.viewPager = (ViewPager) view.findViewById(ViewIds.viewPager);
        // The child fragment manager makes the tab pages belong to this fragment rather than to
        // the activity.
        this.pagerAdapter = new NewsCategoryAdapter(this.getChildFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabStrip = (PagerSlidingTabStrip) view.findViewById(ViewIds.pagerSlidingTabStrip);
        this.tabStrip.setViewPager(this.viewPager);
    }

    @Override
    protected void onRefresh2() {

    }

    @Override
    protected void initChildFragments(FragmentManager fragmentManager, View rootView) {
    }

    @Override
    protected void setupListeners(final View rootView) {

    }

    @Override
    protected void applyViewStyle(View rootView, ScreenScaler scaler) {

    }

    /**
     * Called by a NewsListFragment page when an item is tapped. The category argument is not used.
     * Instead, the category name is the title of the tab currently shown, so the tap is credited
     * to the visible tab. For example, a tap while tab 2 is shown forwards the market news title
     * together with the given position and the page's whole list.
     */
    @Override
    public void onNewsRequested(int category, ArrayList<FDCDailyNewsItem> newsItems, int position) {
        int currentItem = this.viewPager.getCurrentItem();
        String categoryName = this.pagerAdapter.getPageTitle(currentItem).toString();
        this.newsListener.onNewsSelected(this.menuViewFlag, categoryName, position, newsItems);
    }

    /**
     * Maps tab positions 0 to 6 to a title and a list page. getPageTitle and getItem must keep the
     * same order, and getCount must equal the number of branches.
     */
    class NewsCategoryAdapter extends FragmentPagerAdapter {

        public NewsCategoryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 7;
        }

        /**
         * Titles come from string resources through the host activity; a position outside 0 to 6
         * gets a question mark placeholder.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String categoryName = null;

            // 個股新聞
            if (position == 0) {
                categoryName = DailyNewsFragment.this.getActivity().getString(R.string.mbkapp_string_view_news_category_stock_news);
            }
            // 匯市新聞
            else if (1 == position) {
                categoryName = DailyNewsFragment.this.getActivity().getString(R.string.mbkapp_string_view_news_category_financial_market);
            }
            // 上市櫃新聞
            else if (2 == position) {
                categoryName = DailyNewsFragment.this.getActivity().getString(R.string.mbkapp_string_view_news_category_market_news);
            }
            // 籌碼異動
            else if (3 == position) {
                categoryName = DailyNewsFragment.this.getActivity().getString(R.string.mbkapp_string_view_news_category_chips_change);
            }
            // 國際財經資訊
            else if (4 == position) {
                categoryName = DailyNewsFragment.this.getActivity().getString(R.string.mbkapp_string_view_news_category_global_financial);
            }
            // 選擇權/期貨攻略
            else if (5 == position) {
                categoryName = DailyNewsFragment.this.getActivity().getString(R.string.mbkapp_string_view_news_category_option_material);
            }
            // 其他
            else if (6 == position) {
                categoryName = DailyNewsFragment.this.getActivity().getString(R.string.mbkapp_string_view_news_category_others_news);
            }
            // ...沒選到, 什麼都不會發生
            else {
                categoryName = "？";
            }
            return categoryName;
        }

        /**
         * Creates a new list page for the position. The category number given to NewsListFragment
         * does not follow the tab index: tab 0 (stock news) uses 4, tabs 1 to 3 use 1 to 3, and
         * tabs 4 to 6 use 5 to 7. Positions outside 0 to 6 return null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // 個股新聞
            if (position == 0) {
                DailyNewsFragment.this.stockNewsFragment = NewsListFragment.newInstance(4);
                fragment = DailyNewsFragment.this.stockNewsFragment;
            }
            // 匯市新聞
            else if (1 == position) {
                DailyNewsFragment.this.financialMarketFragment = NewsListFragment.newInstance(1);
                fragment = DailyNewsFragment.this.financialMarketFragment;
            }
            // 上市櫃新聞
            else if (2 == position) {
                DailyNewsFragment.this.marketNewsFragment = NewsListFragment.newInstance(2);
                fragment = DailyNewsFragment.this.marketNewsFragment;
            }
            // 籌碼異動
            else if (3 == position) {
                DailyNewsFragment.this.chipsChangeFragment = NewsListFragment.newInstance(3);
                fragment = DailyNewsFragment.this.chipsChangeFragment;
            }
            // 國際財經資訊
            else if (4 == position) {
                DailyNewsFragment.this.globalFinancialFragment = NewsListFragment.newInstance(5);
                fragment = DailyNewsFragment.this.globalFinancialFragment;
            }
            // 選擇權/期貨攻略
            else if (5 == position) {
                DailyNewsFragment.this.optionMaterialFragment = NewsListFragment.newInstance(6);
                fragment = DailyNewsFragment.this.optionMaterialFragment;
            }
            // 其他
            else if (6 == position) {
                DailyNewsFragment.this.othersNewsFragment = NewsListFragment.newInstance(7);
                fragment = DailyNewsFragment.this.othersNewsFragment;
            }
            return fragment;
        }

    }

    /**
     * Implemented by the parent fragment or activity to receive the menu flag, the tab title, the
     * tapped index and the full item list of that page.
     */
    public interface NewsListener {
        void onNewsSelected(int menuViewFlag, String categoryName, int position, ArrayList<FDCDailyNewsItem> newsItems);
    }
}
