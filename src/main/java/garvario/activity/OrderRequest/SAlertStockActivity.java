/*
 * Runs a stock alert screen: a tabbed pager of order fragments, plus an account title in the
 * toolbar menu that opens an account picker dialog. Login and account-data callbacks from the base
 * activity are passed on to that dialog. When an account is chosen, a tab is selected, a refresh
 * is tapped or an order notice arrives, the current tab's fragment is told to connect through its
 * connection listener. Fragments ask canLoadPage and shouldRefreshPage whether they are the
 * visible tab, and those calls also hide or show the refresh and account menu items. initViews
 * must run before initData, the menu and any callback that touches the adapter or dialog.
 */
package garvario.activity.OrderRequest;

import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.layout.ScreenScaler;
import garvario.activity.BaseActivity;
import garvario.activity.Main.AccountSelectDialog;
import garvario.ui.component.BottomMenu.SelectQuotePopupView;
import garvario.ui.component.BottomMenu.SquareMenu;

import com.garvario.securities.mBroker.R;

import util.log.Logger;

import app.base.BaseOrderFragment;
import app.stockalert.ui.StockAlertFragment;
import app.order.result.OrderResultFragment;

import java.util.ArrayList;

import jaltaNo.OrderServiceBinder;
import melreRen.tools.ViewSizer;
import melreRen.ui.component.CustomViewPager;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

import telbeVik.order.variantK.ErrorHandlerK;
import telbeVik.format.FOpenPosition.OpenPositionErrorBase;
import telbeVik.format.SInventory.BaseInventoryResult;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserLogin.LoginResponse;

/**
 * Acts as the ExplainProvider and PagerCallback for its fragments; both explain getters return
 * null.
 */
public class SAlertStockActivity extends BaseActivity implements
        BaseOrderFragment.ExplainProvider, BaseOrderFragment.PagerCallback {

    private CustomViewPager m_viewPager;
    private PagerSlidingTabStrip m_tabStrip;
    private StockPagerAdapter m_pagerAdapter;
    /**
     * Tab index, set from getStartPage in initViews and rewritten on every page selection.
     */
    private int m_currPage;

    /**
     * Set in onCreateOptionsMenu; canLoadPage and shouldRefreshPage dereference it, so the menu
     * must exist before fragments call them.
     */
    protected Menu m_optionsMenu = null;
    private TextView m_accountTitle = null;
    private AccountSelectDialog accountSelectDialog = null;

    public SAlertStockActivity() {
        new ArrayList<>();
    }

    /**
     * Reads a page type from an int extra (default 0) and maps it to a tab index; with no extras
     * the first tab is used. Since holderIndexOf returns 0 for an unknown type, any unmatched type
     * also opens tab 0. Needs m_pagerAdapter, which initViews sets before calling.
     */
    private int getStartPage() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return 0;
        int startPage = bundle.getInt("\u555f\u59cb\u986f\u793a\u9801", 0);

        return m_pagerAdapter.holderIndexOf(startPage);
    }

    /**
     * Does nothing until the order service is bound and the menu's title view exists, so it is
     * safe to call from onCreateOptionsMenu, onUserLogin and onDataRefresh in any order. With no
     * futures account data the title is cleared to empty text.
     */
    private void updateAccountTitle() {
        if (orderService == null)
            return;
        if (m_accountTitle == null)
            return;
        AccountData accountData = orderApi.getFuturesAccountData();
        String title = "";
        if (accountData != null) {
            title = accountData.uiGetCompanyName() + " " + accountData.uiGetActno(); //公司簡稱 ＋ 帳號
        }
        //Show Company short name
        m_accountTitle.setText(title);

        ScreenScaler ss = ScreenScaler.getInstance(this);
        // Shrinks the title font so company name and account number fit a width scaled from 120.
        ViewSizer.fitTextSize(ss, m_accountTitle, ss.scaleWidth(120.0), 13.0, 8.0);
    }

    @Override
    public void onLoginSucceeded() {
    }

    /**
     * Each callback from here down to onFOpenPosition forwards a securities, futures or overseas
     * result, or its completion, to the account dialog; all rely on initViews having created the
     * dialog.
     */
    @Override
    public void onLoginSuccess() {
        accountSelectDialog.onSecuritiesDone();
    }


    @Override
    public void onSInventoryUpdate(BaseInventoryResult result) {

        accountSelectDialog.onSecuritiesResponse(result);

    }

    @Override
    public void onFinish() {
        accountSelectDialog.onFuturesDone();
    }

    @Override
    public void onStatusChanged() {
        accountSelectDialog.onOverseasDone();
    }

    @Override
    public void onKDetail(ErrorHandlerK rsp) {
        accountSelectDialog.onOverseasResponse(rsp);
    }

    @Override
    public void onFOpenPosition(OpenPositionErrorBase openPositionData) {
        accountSelectDialog.onFuturesResponse(openPositionData);
    }

    @Override
    protected boolean handleCustomMessage(Message msg) {
        return false;
    }


    @Override
    public boolean canLoadPage(int type) {

        if (m_pagerAdapter.holderIndexOf(type) != m_viewPager.getCurrentItem())
            return false;

        m_optionsMenu.findItem(R.id.menu_Refresh).setVisible(false);
        m_optionsMenu.findItem(R.id.menu_TitleSpinner_Account).setVisible(false);

        return true;
    }

    @Override
    public boolean shouldRefreshPage(int type, boolean isForeground) {

        if (m_pagerAdapter.holderIndexOf(type) != m_viewPager.getCurrentItem())
            return false;

        m_optionsMenu.findItem(R.id.menu_Refresh).setVisible(true);
        m_optionsMenu.findItem(R.id.menu_TitleSpinner_Account).setVisible(true);

        return true;
    }

    @Override
    protected void onDataRefresh() {
        super.onDataRefresh();
        updateAccountTitle();
        accountSelectDialog.setServices(orderApi, accountSelectListener);
    }

    @Override
    protected void onOrderNotifyReceived() {
        m_pagerAdapter.connectCurrentPage();
    }

    /**
     * Receives the account dialog's outcome; only onFinished, called when an account has been
     * chosen, acts.
     */
    final private AccountSelectDialog.AccountSelectListener accountSelectListener = new AccountSelectDialog.AccountSelectListener() {
        @Override
        public void onFinished() {
            updateAccountTitle();

            // Account changed: reconnect the current page, then disconnect it
            m_pagerAdapter.connectCurrentPage();
            m_pagerAdapter.disconnectCurrentPage();
        }

        @Override
        public void onWarningConfirmed() {
        }

        @Override
        public void onConfirmed() {
        }
    };

    @Override
    protected void onQuoteRefresh() {
        accountSelectDialog.clearServices();
    }

    @Override
    protected void onReleaseView() {
    }

    @Override
    protected void clearSessionState() {

    }

    @Override
    protected void onAllActivitiesClosed() {
        super.onAllActivitiesClosed();
    }

    @Override
    public OrderServiceBinder getOrderService() {
        return orderService;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_order_request_alert_stock;
    }

    @Override
    protected void initViews() {
        super.initViews();

        setToolbarTitle(getString(R.string.mbkapp_string_view_main_menu_SAlertStockRes));

        m_viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        m_pagerAdapter = new StockPagerAdapter(getSupportFragmentManager());
        m_viewPager.setAdapter(m_pagerAdapter);
        m_currPage = getStartPage();
        m_viewPager.setCurrentItem(m_currPage);

        m_tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        m_tabStrip.setViewPager(m_viewPager);

        bottomMenu = (SquareMenu) findViewById(R.id.squareMenu);
        quotePopupView = (SelectQuotePopupView) findViewById(R.id.spvSelectQuote);
        setupBottomMenu(bottomMenu);

        accountSelectDialog = new AccountSelectDialog(this, getSupportFragmentManager());
    }

    @Override
    protected void initFragments(FragmentManager fm) {
    }

    @Override
    protected void initData() {
        m_tabStrip.setOnPageChangeListener(pageChangeListener);
        bottomMenu.setOnSquareMenuClickListener(bottomMenuListener);
        quotePopupView.setListener(quotePopupListener);
    }

    @Override
    protected void setupDisplay(ScreenScaler ss) {
        super.setupDisplay(ss);

        ss.scaleView(m_tabStrip);
        ss.scaleView(bottomMenu);
        ss.scaleView(quotePopupView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        m_optionsMenu = menu;

        getMenuInflater().inflate(R.menu.garvario_menu_activity_order_request_stock, menu);

        m_accountTitle = (TextView) menu.findItem(R.id.menu_TitleSpinner_Account).getActionView();
        if (m_accountTitle != null) {
            m_accountTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountSelectDialog.show();
                }
            });
        }

        ScreenScaler ss = ScreenScaler.getInstance(this);
        ss.scaleTextView(m_accountTitle);

        updateAccountTitle();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (R.id.menu_Refresh == item.getItemId()) {
            m_pagerAdapter.connectCurrentPage();
            return true;
        } else if (R.id.menu_TitleSpinner_Account == item.getItemId()) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUserLogin(LoginResponse result) {
        super.onUserLogin(result);

        updateAccountTitle();
    }

    @Override
    public void onSettingsChanged2() {

        relogin();
    }

    /**
     * Registered on the tab strip in initData; each selection records the index and connects the
     * newly shown fragment.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            m_currPage = position;
            m_pagerAdapter.connectCurrentPage();
        }
    };

    @Override
    public String getExplainMessage() {
        return null;
    }

    @Override
    public String getExplainTitle() {
        return null;
    }

    /**
     * Pairs a page type with the fragment created for it and that fragment's connection listener,
     * both filled lazily.
     */
    private class PageHolder {

        public final int type;

        public BaseOrderFragment fragment;
        public BaseOrderFragment.ConnectionListener connL;

        public PageHolder(int type) {
            this.type = type;
            fragment = null;
            connL = null;
        }

        /**
         * The first call gets the fragment the adapter manages at this position and caches it with
         * its listener; later calls return the cached listener. If the adapter or pager is not yet
         * set and nothing is cached, null is returned.
         */
        public BaseOrderFragment.ConnectionListener connectionListenerAt(int position) {

            if (connL == null && m_pagerAdapter != null && m_viewPager != null) {

                fragment = (BaseOrderFragment) m_pagerAdapter.instantiatePage(m_viewPager, position);
                connL = fragment.getConnectionListener();
            }
            return connL;
        }

        public void setFragment(BaseOrderFragment f) {

            fragment = f;
        }
    }

    /**
     * Holds one PageHolder per tab; the constructor adds a single holder of type 0, so getCount is
     * 1.
     */
    private class StockPagerAdapter extends FragmentPagerAdapter {

        private final ArrayList<PageHolder> holders;

        public StockPagerAdapter(FragmentManager fm) {
            super(fm);

            holders = new ArrayList<>();
            holders.add(new PageHolder(0));
        }

        /**
         * If the pager field is null, the pager view is looked up again and given a fresh adapter
         * before this adapter's holder at the current item is disconnected.
         */
        public void disconnectCurrentPage() {
            if (m_viewPager == null) {
                Logger.debug("RDLOG", "m_viewPager is null");
                m_viewPager = (CustomViewPager) findViewById(R.id.viewPager);
                m_pagerAdapter = new StockPagerAdapter(getSupportFragmentManager());
                m_viewPager.setAdapter(m_pagerAdapter);
            }

            holders.get(m_viewPager.getCurrentItem()).connectionListenerAt(m_viewPager.getCurrentItem()).onDisconnected();
        }

        /**
         * Same pager recovery as disconnectCurrentPage, then the current item's holder signals
         * onConnected.
         */
        public void connectCurrentPage() {
            if (m_viewPager == null) {
                Logger.debug("RDLOG", "m_viewPager is null");
                m_viewPager = (CustomViewPager) findViewById(R.id.viewPager);
                m_pagerAdapter = new StockPagerAdapter(getSupportFragmentManager());
                m_viewPager.setAdapter(m_pagerAdapter);
            }

            holders.get(m_viewPager.getCurrentItem()).connectionListenerAt(m_viewPager.getCurrentItem()).onConnected();
        }

        @Override
        public int getCount() {
            return holders.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Type 0 gets the stock alert title; any other type falls back to a fixed label.
            switch (holders.get(position).type) {
                case 0:
                    return getString(R.string.mbkapp_string_view_main_menu_SAlertStockRes);
            }

            return "未定義";
        }

        /**
         * Creates at most one fragment per holder: type 0 gets a StockAlertFragment and other
         * types an OrderResultFragment, both built with 0.
         */
        @Override
        public Fragment getItem(int position) {

            if (holders.get(position).fragment == null) {
                BaseOrderFragment fragment = (holders.get(position).type == 0) ? StockAlertFragment.newInstance(0)
                        : OrderResultFragment.newInstance(0);

                holders.get(position).setFragment(fragment);
            }

            return holders.get(position).fragment;
        }

        /**
         * Lets PageHolder reach the fragment the pager adapter actually attaches, so its listener
         * belongs to the live instance.
         */
        public Fragment instantiatePage(ViewPager container, int position) {

            // Returns whatever instantiateItem gives for this position, cast to Fragment.
            return (Fragment) instantiateItem(container, position);
        }

        /**
         * Linear search returning the first holder index with this type; an unmatched type gives 0
         * (type 5 returns 0 here).
         */
        public int holderIndexOf(int _type) {

            for (int i = 0; i < holders.size(); ++i) {

                if (_type == holders.get(i).type)
                    return i;
            }

            return 0;
        }
    }
}
