/*
 * Shows a one-tab pager holding a bank balance page, with an account chooser in the action bar and
 * a bottom menu below. initViews builds the pager and its adapter, whose single PageHolder of type
 * 4 creates its fragment lazily and caches that fragment's connection listener. Refresh requests
 * from the Refresh item, tab selection, order notifications and account changes all go through
 * refreshCurrentPage to that listener. The fragment calls back through shouldRefreshPage and
 * canLoadPage to show or hide the menu items, and service responses are forwarded to the account
 * dialog.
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

import app.base.BaseOrderFragment;
import app.order.bankbalance.BankBalanceFragment;
import app.order.result.OrderResultFragment;
import garvario.activity.BaseActivity;
import garvario.activity.Main.AccountSelectDialog;
import garvario.ui.component.BottomMenu.SelectQuotePopupView;
import garvario.ui.component.BottomMenu.SquareMenu;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import jaltaNo.OrderServiceBinder;
import melreRen.tools.ViewSizer;
import melreRen.ui.component.CustomViewPager;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

import telbeVik.format.FOpenPosition.OpenPositionErrorBase;
import telbeVik.format.SInventory.BaseInventoryResult;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserLogin.LoginResponse;
import telbeVik.order.variantK.ErrorHandlerK;

import app.layout.ScreenScaler;
import util.log.Logger;

public class SBankBalanceResActivity extends BaseActivity implements BaseOrderFragment.ExplainProvider, BaseOrderFragment.PagerCallback {

    /**
     * The tab strip, pager and adapter are assigned in initViews; initData and setupDisplay use
     * tabStrip, so both must run after initViews.
     */
    private PagerSlidingTabStrip tabStrip;
    private CustomViewPager viewPager;
    private PagerAdapter pagerAdapter;

    /**
     * Holds the pager position, not a page type; set from readStartPage and then from every page
     * selection.
     */
    private int currentPage;

    public SBankBalanceResActivity() {
        new ArrayList<>();
    }

    @Override
    public String getExplainTitle() {
        return getString(R.string.mbkapp_string_fragment_sbankbalance);
    }

    @Override
    public String getExplainMessage() {
        return null;
    }

    /**
     * Backs the pager with a list of PageHolders; with the one holder added in the constructor,
     * getCount is 1 and the only position is 0.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        private final ArrayList<PageHolder> pageHolders = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            pageHolders.add(new PageHolder(4));
        }

        /**
         * Sends onDisconnected to the current page's connection listener; if the pager is not yet
         * bound, it first looks up the pager and installs a fresh adapter.
         */
        public void reloadCurrentPage() {
            if (viewPager == null) {
                Logger.log("RDLOG", "m_viewPager is null");
                viewPager = (CustomViewPager) findViewById(R.id.viewPager);
                pagerAdapter = new PagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);
            }
            // The current item doubles as the index into pageHolders and as the position passed to
            // instantiate the fragment.
            pageHolders.get(viewPager.getCurrentItem()).getPageHelper(viewPager.getCurrentItem()).onDisconnected();
        }

        /**
         * Sends onConnected to the current page's connection listener; this is the path used by
         * the Refresh item, tab selection, order notifications and account changes.
         */
        public void refreshCurrentPage() {
            if (viewPager == null) {
                Logger.log("RDLOG", "m_viewPager is null");
                viewPager = (CustomViewPager) findViewById(R.id.viewPager);
                pagerAdapter = new PagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);
            }
            pageHolders.get(viewPager.getCurrentItem()).getPageHelper(viewPager.getCurrentItem()).onConnected();
        }

        @Override
        public int getCount() {
            return pageHolders.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only type 4 gets the bank balance title; any other type gets the fixed fallback
            // text.
            if (4 == pageHolders.get(position).pageType) {
                return getString(R.string.mbkapp_string_fragment_sbankbalance);
            }
            return "未定義";
        }

        @Override
        public Fragment getItem(int position) {
            // Creates the fragment only once per holder, so later calls return the same instance;
            // type 4 gets BankBalanceFragment, any other type gets OrderResultFragment, both built
            // with 4.
            if (pageHolders.get(position).fragment == null) {
                BaseOrderFragment fragment;
                if (4 == pageHolders.get(position).pageType) {
                    fragment = BankBalanceFragment.newInstance(4);
                } else {
                    fragment = OrderResultFragment.newInstance(4);
                }
                pageHolders.get(position).setFragment(fragment);
            }
            return pageHolders.get(position).fragment;
        }

        /**
         * instantiateItem returns the fragment the FragmentManager already holds for this
         * position, or calls getItem to create one.
         */
        public Fragment getFragmentAt(ViewPager container, int position) {
            return (Fragment) instantiateItem(container, position);
        }

        // Maps a page type to its position in the pager; falls back to the first page.
        public int findPositionByType(int type) {
            // With the single holder of type 4, type 4 maps to position 0, and any other type also
            // falls back to 0.
            for (int i = 0; i < pageHolders.size(); i++) {
                if (type == pageHolders.get(i).pageType) {
                    return i;
                }
            }
            return 0;
        }

    }

    /**
     * Pairs a page type with its fragment and that fragment's connection listener, both filled in
     * lazily.
     */
    private class PageHolder {
        public final int pageType;
        public BaseOrderFragment fragment;
        public BaseOrderFragment.ConnectionListener pageHelper;

        public PageHolder(int pageType) {
            this.pageType = pageType;
            fragment = null;
            pageHelper = null;
        }

        /**
         * On the first call, looks the fragment up through the adapter and caches its connection
         * listener; it returns null while the adapter or pager is unset.
         */
        public BaseOrderFragment.ConnectionListener getPageHelper(int position) {
            if (pageHelper == null && pagerAdapter != null && viewPager != null) {
                fragment = (BaseOrderFragment) pagerAdapter.getFragmentAt(viewPager, position);
                pageHelper = fragment.getConnectionListener();
            }
            return pageHelper;
        }

        public void setFragment(BaseOrderFragment fragment) {
            this.fragment = fragment;
        }

    }

    /**
     * A settings change triggers relogin.
     */
    @Override
    public void onSettingsChanged2() {
        this.relogin();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_order_request_alert_stock;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override
    protected void onReleaseView() {

    }

    /**
     * Builds the views in order: pager and adapter first, so readStartPage can map a type to a
     * position, then the tab strip bound to the pager, then the bottom menu and quote popup, then
     * the account dialog.
     */
    @Override
    protected void initViews() {
        super.initViews();
        setToolbarTitle(getString(R.string.mbkapp_string_fragment_sbankbalance));
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        currentPage = readStartPage();
        viewPager.setCurrentItem(currentPage);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        tabStrip.setViewPager(viewPager);

        bottomMenu = (SquareMenu) findViewById(R.id.squareMenu);
        quotePopupView = (SelectQuotePopupView) findViewById(R.id.spvSelectQuote);
        setupBottomMenu(bottomMenu);

        // 帳別選單
        mainPresenter = new AccountSelectDialog(this, getSupportFragmentManager());
    }

    @Override
    protected void initFragments(FragmentManager fragmentManager) {

    }

    /**
     * Attaches listeners to views created in initViews, so it relies on that method having run
     * first.
     */
    @Override
    protected void initData() {
        tabStrip.setOnPageChangeListener(pageChangeListener);
        bottomMenu.setOnSquareMenuClickListener(bottomMenuListener);
        quotePopupView.setListener(quotePopupListener);
    }

    /**
     * Reads the requested page type from the launch intent and turns it into a pager position.
     */
    private int readStartPage() {

        Bundle extras = getIntent().getExtras();
        // Without extras, 4 is returned directly as the position, without going through
        // findPositionByType.
        if (extras == null) {
            return 4;
        }

        // A missing key defaults to type 4; for example type 4 maps to position 0, and so does an
        // unknown type.
        int page = extras.getInt("啟始顯示頁", 4);
        return pagerAdapter.findPositionByType(page);
    }


    /**
     * Scales the tab strip, bottom menu and quote popup for the current screen after the base
     * display setup.
     */
    @Override
    protected void setupDisplay(ScreenScaler scaler) {
        super.setupDisplay(scaler);
        scaler.scaleView(tabStrip);

        scaler.scaleView(bottomMenu);
        scaler.scaleView(quotePopupView);
    }

    protected Menu menu = null;

    /**
     * Keeps the menu so shouldRefreshPage and canLoadPage can toggle its items later, and wires
     * the account action view to open the account dialog.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.garvario_menu_activity_order_request_stock, menu);

        // The account item's action view becomes the title text; if it has no action view, no
        // click handler is attached.
        accountTitleView = (TextView) menu.findItem(R.id.menu_TitleSpinner_Account).getActionView();
        if (accountTitleView != null) {
            accountTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainPresenter.show();
                }
            });
        }

        ScreenScaler scaler = ScreenScaler.getInstance(this);
        scaler.scaleTextView(accountTitleView);

        // Fills the title now that the view exists, since earlier updates return early while the
        // view is null.
        updateAccountTitle();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh goes to the current page only.
        if (R.id.menu_Refresh == item.getItemId()) {
            pagerAdapter.refreshCurrentPage();
            return true;
        }

        // The account item is consumed here; the account dialog is opened by the action view's
        // click handler instead.
        if (R.id.menu_TitleSpinner_Account == item.getItemId()) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Once data services are available, refreshes the title and passes the order API and account
     * listener to the dialog.
     */
    @Override
    protected void onDataRefresh() {
        super.onDataRefresh();
        updateAccountTitle();

        mainPresenter.setServices(orderApi, accountListener);
    }

    /**
     * Detaches the dialog's services before the base quote refresh runs.
     */
    @Override
    protected void onQuoteRefresh() {
        mainPresenter.clearServices();
        super.onQuoteRefresh();
    }

    /**
     * Reacts to the account dialog; only onFinished does anything, as the other two callbacks are
     * empty.
     */
    private final AccountSelectDialog.AccountSelectListener accountListener = new AccountSelectDialog.AccountSelectListener() {
        @Override
        public void onWarningConfirmed() {
            // do nothing
        }

        @Override
        public void onFinished() {

            updateAccountTitle();
            // After an account change the title is updated, then the current page is sent
            // onConnected and then onDisconnected, in that order.
            pagerAdapter.refreshCurrentPage();
            pagerAdapter.reloadCurrentPage();
        }

        @Override
        public void onConfirmed() {
            // do nothing
        }
    };

    @Override
    public void onUserLogin(LoginResponse result) {
        super.onUserLogin(result);
        updateAccountTitle();
    }

    @Override
    public void onLoginSucceeded() {
        // do nothing
    }

    @Override
    protected boolean handleCustomMessage(Message msg) {
        return false;
    }

    @Override
    protected void onOrderNotifyReceived() {
        pagerAdapter.refreshCurrentPage();
    }

    @Override
    protected void clearSessionState() {

    }

    private TextView accountTitleView = null;

    /**
     * Shows the futures account's company name and account number separated by a space, or an
     * empty title when no account data exists, then fits the text into a width scaled from 120.
     */
    private void updateAccountTitle() {

        // Returns early until both the order API and the title view exist, which is why several
        // callbacks call it again later.
        if (orderApi == null) return;
        if (accountTitleView == null) return;
        AccountData accountData = orderApi.getFuturesAccountData();
        String title = (accountData != null ? accountData.uiGetCompanyName() + " " + accountData.uiGetActno() : "");
        accountTitleView.setText(title);

        ScreenScaler scaler = ScreenScaler.getInstance(this);
        ViewSizer.fitTextSize(scaler, accountTitleView, scaler.scaleWidth(120.0), 13.0, 8.0);

    }

    /**
     * Each of the three completion callbacks here and below forwards to one dialog method:
     * onLoginSuccess to onSecuritiesDone, onFinish to onFuturesDone, onStatusChanged to
     * onOverseasDone.
     */
    @Override
    public void onLoginSuccess() {
        mainPresenter.onSecuritiesDone();
    }

    @Override
    public void onFinish() {
        mainPresenter.onFuturesDone();
    }

    /**
     * Created in initViews; the refresh and response callbacks dereference it without a null
     * check.
     */
    private AccountSelectDialog mainPresenter = null;

    @Override
    public void onStatusChanged() {
        mainPresenter.onOverseasDone();
    }

    @Override
    public void onFOpenPosition(OpenPositionErrorBase error) {
        mainPresenter.onFuturesResponse(error);
    }

    @Override
    public OrderServiceBinder getOrderService() {
        return createOrderService();
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        // Records the new position and refreshes the page that is now shown.
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            pagerAdapter.refreshCurrentPage();
        }
    };

    /**
     * Answers the fragment's refresh request only when its type maps to the shown position; in
     * that case the Refresh and account items are made visible.
     */
    @Override
    public boolean shouldRefreshPage(int type, boolean isUserAccess) {
        if (pagerAdapter.findPositionByType(type) != viewPager.getCurrentItem()) {
            return false;
        }
        menu.findItem(R.id.menu_Refresh).setVisible(true);
        menu.findItem(R.id.menu_TitleSpinner_Account).setVisible(true);
        return true;
    }

    /**
     * Allows a load only for the shown page, hiding the Refresh and account items in that case.
     */
    @Override
    public boolean canLoadPage(int page) {
        if (pagerAdapter.findPositionByType(page) != viewPager.getCurrentItem()) {
            return false;
        }
        menu.findItem(R.id.menu_Refresh).setVisible(false);
        menu.findItem(R.id.menu_TitleSpinner_Account).setVisible(false);
        return true;
    }

    // 庫存
    @Override
    public void onSInventoryUpdate(BaseInventoryResult error) {
        // Inventory results go to the dialog's securities handler, while open position and K
        // detail results go to its futures and overseas handlers.
        mainPresenter.onSecuritiesResponse(error);
    }

    @Override
    public void onKDetail(ErrorHandlerK error) {
        mainPresenter.onOverseasResponse(error);
    }

}
