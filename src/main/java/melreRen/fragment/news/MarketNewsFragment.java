/*
 * Shows three tabs of web-based stock news for the Hong Kong, US and international markets, each
 * tab a NewsWebFragment. bindViews attaches an adapter on the child fragment manager to the pager
 * and then links the tab strip to it. The adapter builds each page with display type 0, 1 or 2,
 * which the web page turns into a feed URL through NewsUrlBuilder on refresh. This screen reuses
 * the daily news layout and has no listeners or data handling of its own.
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

import melreRen.base.BaseLayoutFragment;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

/**
 * 港股、美股與國際股市新聞的分頁
 */
public class MarketNewsFragment extends BaseLayoutFragment {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MarketNewsPagerAdapter pagerAdapter;
    /**
     * Set by getItem when the adapter creates that page, so each holds the last instance built for
     * its tab.
     */
    private NewsWebFragment usNewsFragment;
    private NewsWebFragment hkNewsFragment;
    private NewsWebFragment intlNewsFragment;

    /**
     * Returns the stored menu flag, or 0 when no arguments were set.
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

    public static MarketNewsFragment newInstance(int viewFlag) {
        MarketNewsFragment marketNewsFragment = new MarketNewsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("MainMenuViewFlag", viewFlag);
        marketNewsFragment.setArguments(arguments);
        return marketNewsFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.readMenuViewFlag();
    }

    @Override
    protected int getLayoutId() {
        // Shares the daily news layout, which supplies the pager and tab strip ids that bindViews
        // looks up.
        return R.layout.mbkui_layout_fragment_main_other_dailynews;
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected void onDataUnloaded() {

    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        this.viewPager = (ViewPager) view.findViewById(ViewIds.viewPager);
        this.pagerAdapter = new MarketNewsPagerAdapter(this.getChildFragmentManager());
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
     * Position, title and display type line up: 0 is Hong Kong, 1 is US and 2 is international.
     * getCount must stay at 3 to match the branches.
     */
    class MarketNewsPagerAdapter extends FragmentPagerAdapter {

        public MarketNewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * Titles are fixed literals rather than resources; a position outside 0 to 2 shows a
         * question mark.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String typeName = null;

            if (position == 0) {
                typeName = "港股新聞";
            }
            // 美股新聞
            else if (1 == position) {
                typeName = "美股新聞";
            }
            // 國際股市
            else if (2 == position) {
                typeName = "國際股市";
            }

            // ...沒選到, 什麼都不會發生
            else {
                typeName = "？";
            }
            return typeName;
        }

        /**
         * The display type given to NewsWebFragment equals the position and chooses the market
         * segment in NewsUrlBuilder.buildNewsUrl; any other position returns null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0)// HKG
            {
                MarketNewsFragment.this.hkNewsFragment = NewsWebFragment.newInstance(0);
                fragment = MarketNewsFragment.this.hkNewsFragment;
            } else if (1 == position)// USA
            {
                // 美股新聞
                MarketNewsFragment.this.usNewsFragment = NewsWebFragment.newInstance(1);
                fragment = MarketNewsFragment.this.usNewsFragment;
            } else if (2 == position)// GLB
            {
                MarketNewsFragment.this.intlNewsFragment = NewsWebFragment.newInstance(2);
                fragment = MarketNewsFragment.this.intlNewsFragment;
            }
            return fragment;
        }
    }

}
