/*
 * Shows the settings screens as four tabs in a ViewPager under a sliding tab strip, and passes the
 * child pages' requests on to whatever embeds it. onAttach looks for the order-service provider
 * and the page-callback host first on the parent fragment, then on the activity context, so the
 * activity wins when both qualify; onDetach clears both. bindViews builds the adapter and the four
 * page fragments, then moves to the page named in the fragment arguments. Each forwarding method
 * only delegates to a host found in onAttach.
 */
package garvario.activity.Main.Settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.layout.ScreenScaler;

import garvario.activity.Main.Settings.CertInfo.CertInfoFragment2;

import com.garvario.securities.mBroker.R;

import jaltaNo.OrderServiceBinder;
import torbeVex.base.BaseFragment;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

public class SettingsPagerFragment extends BaseFragment
        implements
        CertInfoFragment2.CertInfoHost,
        QuoteSettingsFragment.QuoteServiceProvider,
        QuoteSettingsFragment.OrderSettingListener,
        SystemSettingsFragment.OrderServiceProvider,
        PushSettingsFragment.ServiceProvider,
        PushSettingsFragment.PushActionListener
{

    // UI
    private ViewPager viewPager;
    private SettingsPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    
    // Fragments
    private QuoteSettingsFragment quoteSettingsFragment;
    private SystemSettingsFragment systemSettingsFragment;
    private PushSettingsFragment pushSettingsFragment;
    private CertInfoFragment2 accountFragment;

    private OrderServiceProvider orderServiceProvider = null;
    private PageCallbacks settingsPageCallbacks = null;

    /**
     * Reads the int argument under the key "啟始顯示頁". No arguments or no such key gives 0, the push
     * page; an argument of 2 opens system settings.
     */
    private int getStartPage() {
        Bundle bundle = getArguments();

        return bundle == null ? 0 : bundle.getInt("啟始顯示頁", 0);
    }

    @Override
    public void onEditOrderSetting() {
        // Needs a host implementing PageCallbacks. If there is none, or after onDetach has run,
        // this dereferences null.
        settingsPageCallbacks.onEditOrderSetting();
    }
    @Override
    public void onPriceVolAlertClick() {
        settingsPageCallbacks.onPriceVolAlertClick();
    }
    @Override
    public void onNewsAlertClick() {
        settingsPageCallbacks.onNewsAlertClick();
    }

    /**
     * Both service methods hand back the host's binder, so the pages share that connection and
     * this fragment opens none of its own.
     */
    @Override
    public OrderServiceBinder getOrderService(){
        return orderServiceProvider.getOrderService();
    }
    @Override
    public OrderServiceBinder createOrderService(){
        return orderServiceProvider.getOrderService();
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
    protected void onInitView() {
    }

    @Override
    protected void onReleaseView() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_main_settings;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        pagerAdapter = new SettingsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pagerSlidingTabStrip);
        tabStrip.setViewPager(viewPager);

        // getItem returns these fields when the pager asks for a page; they are all assigned
        // before setCurrentItem is called.
        quoteSettingsFragment = new QuoteSettingsFragment();
        systemSettingsFragment = new SystemSettingsFragment();
        pushSettingsFragment = new PushSettingsFragment();
        accountFragment = CertInfoFragment2.newInstance();

        viewPager.setCurrentItem(getStartPage());
    }

    @Override
    protected void setupFragments(FragmentManager mChildFragmentManager, View view) {

    }

    @Override
    protected void setupListeners(View view) {

    }

    @Override
    protected void bindPresenter(View v, ScreenScaler scaler) {
        scaler.scaleView(tabStrip);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The parent fragment is checked first and the context second, so a context that
        // implements an interface replaces the parent's assignment.
        Fragment scope = getParentFragment();
        if (scope instanceof OrderServiceProvider)
            orderServiceProvider =  (OrderServiceProvider)scope;
        if (scope instanceof PageCallbacks)
            settingsPageCallbacks =  (PageCallbacks)scope;

        if (context instanceof OrderServiceProvider)
            orderServiceProvider =  (OrderServiceProvider)context;
        if (context instanceof PageCallbacks)
            settingsPageCallbacks =  (PageCallbacks)context;
    }

    public interface PageCallbacks {
        void onEditOrderSetting();
        void onPriceVolAlertClick();
        void onNewsAlertClick();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the pager keeps no reference to its hosts after onDetach. Later forwarding
        // calls will fail until onAttach runs again.
        orderServiceProvider = null;
        settingsPageCallbacks = null;
    }

    /**
     * An inner class rather than a static one, so getItem can return the outer fragment's page
     * fields.
     */
    public class SettingsPagerAdapter extends FragmentPagerAdapter
    {
        public SettingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Always 4 pages. getPageTitle and getItem below must cover positions 0 to 3 in the
            // same order: 0 push, 1 quote, 2 system, 3 account.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if(1 == position) {
                return "報價設定";
            }else if(2 == position){
                return "系統設定";
            }else if(0 == position){
                return "推播設定";
            }else if(3 == position) {
                return "帳號設定";
            }else {
                // Positions outside 0 to 3 get "？" here and null from getItem.
                return "？";
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored page instances rather than creating new ones, in the same
            // position order as getPageTitle.
            if(1 == position) {
                return quoteSettingsFragment;
            }else if(2 == position){
                return systemSettingsFragment;
            }else if(0 == position){
                return pushSettingsFragment;
            }else if(3 == position) {
                return accountFragment;
            }else{
                return null;
            }
        }
    }

    public interface OrderServiceProvider {
        OrderServiceBinder getOrderService();
    }
}
