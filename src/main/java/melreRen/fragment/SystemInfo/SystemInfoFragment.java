/*
 * Builds a tabbed system-information screen: a ViewPager with a tab strip whose pages are a duty
 * statement, an optional push statement and a version page. bindViews creates the three page
 * fragments, removes leftover child fragments and builds the adapter once, and initChildFragments
 * then jumps to a page given in the arguments. The push page is included only when the
 * InfoProvider found in onAttach reports push as enabled. The version page gets its text through
 * this fragment's VersionHost implementation, which reads it from the same provider.
 */
package melreRen.fragment.SystemInfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import java.util.ArrayList;
import java.util.List;

import melreRen.base.BaseLayoutFragment;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

public class SystemInfoFragment extends BaseLayoutFragment implements VersionFragment.VersionHost {
    /**
     * Implemented by the parent fragment or the activity; when both implement it, the activity
     * wins, because onAttach checks the context last.
     */
    public interface InfoProvider {
        boolean isPushEnabled();

        String getVersionText();
    }

    private enum E_QuoteItem {
        VIEWPAGER_SystemInfo_Duty,
        VIEWPAGER_SystemInfo_Push,
        VIEWPAGER_SystemInfo_Version,
    }

    /**
     * Pairs a tab title with the fragment for that tab. It reads the outer fragment fields when it
     * is constructed, so bindViews must already have set them.
     */
    private class PageEntry {
        public final String title;
        public final E_QuoteItem item;
        public Fragment fragment;

        public PageEntry(E_QuoteItem id) {
            this.item = id;

            BaseLayoutFragment frag = null;

            switch (id) {
                case VIEWPAGER_SystemInfo_Duty:
                    title = getString(R.string.mbkapp_string_view_msystem_info_duty);
                    frag = aboutFragment;
                    break;

                case VIEWPAGER_SystemInfo_Push:
                    title = getString(R.string.mbkapp_string_view_system_push_statement);
                    frag = pushFragment;
                    break;

                case VIEWPAGER_SystemInfo_Version:
                    title = getString(R.string.mbkapp_string_view_system_info_version);
                    frag = versionFragment;
                    break;

                // None of the three constants reaches this branch, but it keeps the final title
                // assigned on every path.
                default:
                    title = "?";
                    break;
            }

            this.fragment = frag;
        }
    }

    /**
     * The entries are fixed when the adapter is built: duty always first, push only if enabled,
     * version always last, so there are either two or three pages.
     */
    public class SystemInfoPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<PageEntry> entries = new ArrayList();

        public SystemInfoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.entries.add(new PageEntry(E_QuoteItem.VIEWPAGER_SystemInfo_Duty));

            // infoProvider must have been set by onAttach before the adapter is built.
            if (true == infoProvider.isPushEnabled())
                this.entries.add(new PageEntry(E_QuoteItem.VIEWPAGER_SystemInfo_Push));

            this.entries.add(new PageEntry(E_QuoteItem.VIEWPAGER_SystemInfo_Version));
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return entries.get(position).title;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragments rather than creating a new one per call.
            return entries.get(position).fragment;
        }
    }

    // region Variables
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private SystemInfoPagerAdapter pagerAdapter = null;
    private InfoProvider infoProvider = null;
    private VersionFragment versionFragment = null;
    private AboutFragment aboutFragment = null;
    private PushStatementFragment pushFragment = null;
    // endregion


    public SystemInfoFragment() {
    }

    // region Lifecycle Methods
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment parent = this.getParentFragment();

        if (parent instanceof InfoProvider) {
            this.infoProvider = (InfoProvider) parent;
        }

        if (context instanceof InfoProvider) {
            this.infoProvider = (InfoProvider) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.infoProvider = null;
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    protected void onRefresh2() {

    }

    @Override
    protected void onDataUnloaded() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_main_system_info;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {

        versionFragment = new VersionFragment();
        aboutFragment = new AboutFragment();
        pushFragment = new PushStatementFragment();

        this.viewPager = (ViewPager) view.findViewById(ViewIds.viewPager);

        // The adapter survives view recreation, so the cleanup and construction below run only for
        // the first view of this fragment instance.
        if (null == pagerAdapter) {
            // Drop child fragments left over from a previous view before building a new adapter
            List<Fragment> childrenFragments = getChildFragmentManager().getFragments();

            for (Fragment frag : childrenFragments) {
                if (null == frag)
                    continue;

                // Each leftover child is removed in its own transaction and commit.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.remove(frag);
                transaction.commit();
            }

            pagerAdapter = new SystemInfoPagerAdapter(getChildFragmentManager());
        }

        viewPager.setAdapter(pagerAdapter);

        this.tabStrip = (PagerSlidingTabStrip) view.findViewById(ViewIds.pagerSlidingTabStrip);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void initChildFragments(FragmentManager fragmentManager, View view) {
        // 處理 Bundle 參數
        Bundle args = this.getArguments();
        if (args != null) {

            final String BUNDLE_Direct = "BUNDLE_Direct";

            // The index is a tab position, not an E_QuoteItem. With push disabled, 1 selects the
            // version page; with push enabled, 1 selects the push page. A missing key reads as 0.
            int pageIndex = args.getInt(BUNDLE_Direct, 0);
            if (pageIndex >= 0 && pageIndex < 3) {
                this.viewPager.setCurrentItem(pageIndex);
                // Once cleared, the key is gone, so a later call reads the default 0 and selects
                // the first tab.
                args.clear();
            }
        }
    }

    @Override
    protected void setupListeners(View view) {

    }

    @Override
    protected void applyViewStyle(View view, ScreenScaler scaler) {
        scaler.scaleView(tabStrip);
    }

    // endregion

    @Override
    public void onViewFlagSelected(int viewFlag) {

    }

    /**
     * Both VersionHost callbacks, this one and onViewFlagSelected, take no action here.
     */
    @Override
    public void onDevModeEnabled() {
    }

    @Override
    public String getVersionText(int viewFlag) {
        // viewFlag is not used. The provider's text is returned as it is, or an empty string while
        // detached.
        if (null == this.infoProvider) {
            return "";
        }

        return this.infoProvider.getVersionText();
    }
}
