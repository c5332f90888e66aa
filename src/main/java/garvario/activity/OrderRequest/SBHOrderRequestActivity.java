/*
 * Shows a tabbed set of sub-brokerage query pages, each a BaseOrderFragment built by position, and
 * lets only the visible page run a query. Setup runs in two steps: initViews builds the order-type
 * radios, the pager, the tab strip, the bottom menu and the account dialog, and initData attaches
 * their listeners afterwards. Every reload goes through SBPagerAdapter.reloadCurrentPage, which
 * fires the visible fragment's connection callback; page changes, the refresh item, order
 * notifications and account changes all call it. Pages call canLoadPage before a query and
 * shouldRefreshPage on its reply, and those two hide and show the refresh and account items of the
 * stored options menu.
 */
package garvario.activity.OrderRequest;

import android.content.Intent;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.account.AppSettings;
import app.bankbalance.ui.BankBalanceFragment;
import app.base.BaseOrderFragment;
import app.base.order.unrealized.UnrealizedGainsFragment;
import app.cysalia.res.CysaLiaResFragment;
import app.delivery.moneyres.DeliveryMoneyResFragment;
import app.layout.ScreenScaler;
import app.order.dialog.StockOrderResFragment;
import app.order.filter.StockHistoryOrderResFragment;
import app.order.history.HistoryResFragment;
import app.personaldata.PersonalDataFragment;
import app.trade.solmefen.SbSolmeFenFragment;

import garvario.activity.BaseActivity;
import garvario.activity.Main.AccountSelectDialog;
import garvario.fragment.OrderRequest.SBBillTableRes.SBBillTableResFragment;
import garvario.fragment.OrderRequest.SBTransactionRes.SBTransactionResFragment;
import garvario.fragment.OrderRequest.SBWithdrawalRes.SBWithdrawalResFragment;
import garvario.ui.component.BottomMenu.SelectQuotePopupView;
import garvario.ui.component.BottomMenu.SquareMenu;

import com.garvario.securities.mBroker.R;

import jaltaNo.OrderServiceBinder;

import melreRen.tools.ViewSizer;
import melreRen.ui.component.CustomViewPager;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

import telbeVik.format.FOpenPosition.OpenPositionErrorBase;
import telbeVik.format.SInventory.BaseInventoryResult;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserLogin.LoginResponse;
import telbeVik.order.variantK.ErrorHandlerK;

/**
 * Sub-brokerage (複委託) account queries. The pager holds the twelve result pages; the start page
 * comes from "啟始顯示頁" (menu 4353-4361 give 0-9 except 4370 which gives 3, 4368 gives 10 and
 * 4369 gives 11). Each page's position is also its pager flag.
 */
public class SBHOrderRequestActivity extends BaseActivity
        implements BaseOrderFragment.ExplainProvider, BaseOrderFragment.PagerCallback {

    /**
     * The order here must match the cases of getItem, and the array length sets both the page
     * count and the size of the fragment cache; adding a page needs a title here and a case there.
     */
    private static final int[] PAGE_TITLES = {
            R.string.mbkapp_string_view_main_menu_SBOrderRes,
            R.string.mbkapp_string_view_main_menu_SBTransactionRes,
            R.string.mbkapp_string_view_main_menu_SBUnrealizedGainsRes,
            R.string.mbkapp_string_view_main_menu_SSolmeFenRes,
            R.string.mbkapp_string_view_main_menu_SBHOrderRes,
            R.string.mbkapp_string_view_main_menu_SBHTransactionRes,
            R.string.mbkapp_string_view_main_menu_SBillTableRes,
            R.string.mbkapp_string_view_main_menu_SBankBalance,
            R.string.mbkapp_string_view_main_menu_SBDeliveryMoneyRes,
            R.string.mbkapp_string_view_main_menu_SBWithdrawalRes,
            R.string.mbkapp_string_view_main_menu_CysaLiaRes,
            R.string.mbkapp_string_view_main_menu_SPersonalData
    };

    /**
     * Kept from onCreateOptionsMenu so canLoadPage and shouldRefreshPage can toggle items; it is
     * null until the menu exists, and those methods then skip the toggling.
     */
    private Menu optionsMenu = null;
    /**
     * The account menu item's action view; refreshAccountTitle does nothing while it is null.
     */
    private TextView accountTextView = null;
    private RadioGroup orderTypeGroup = null;
    private RadioButton stockRadio = null;
    private RadioButton futureRadio = null;
    private RadioButton sbRadio = null;
    private CustomViewPager viewPager;
    private SBPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip pagerTabStrip;
    /**
     * Built in initViews; its services are set on each data refresh and cleared on each quote
     * refresh.
     */
    private AccountSelectDialog accountSelector = null;

    private final AccountSelectDialog.AccountSelectListener accountSelectorListener = new AccountSelectDialog.AccountSelectListener() {
        @Override
        public void onWarningConfirmed() {
        }

        @Override
        public void onConfirmed() {
        }

        // After an account change the title follows and the visible page queries again.
        @Override
        public void onFinished() {
            refreshAccountTitle();
            pagerAdapter.reloadCurrentPage();
        }
    };

    private class SBPagerAdapter extends FragmentPagerAdapter {
        /**
         * Filled lazily by fragmentAt; the entry for a page stays null until a reload reaches that
         * page.
         */
        private final BaseOrderFragment[] fragments = new BaseOrderFragment[PAGE_TITLES.length];

        SBPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return PAGE_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The pager asks only for positions below getCount, 0 to 11 here.
            return getString(PAGE_TITLES[position]);
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment is given its own position, which it later reports back as its pager
            // flag; position 0 and any unmatched value fall to the default case.
            switch (position) {
                case 1: return SBTransactionResFragment.newInstance(1);
                case 2: return UnrealizedGainsFragment.newInstance(2);
                case 3: return SbSolmeFenFragment.newInstance(3);
                case 4: return StockHistoryOrderResFragment.newInstance(4);
                case 5: return HistoryResFragment.newInstance(5);
                case 6: return SBBillTableResFragment.newInstance(6);
                case 7: return BankBalanceFragment.newInstance(7);
                case 8: return DeliveryMoneyResFragment.newInstance(8);
                case 9: return SBWithdrawalResFragment.newInstance(9);
                case 10: return CysaLiaResFragment.newInstance(10);
                case 11: return PersonalDataFragment.newInstance(11);
                default: return StockOrderResFragment.newInstance(0);
            }
        }

        /**
         * instantiateItem hands back the fragment the pager already holds for the position, or
         * creates it through getItem.
         */
        private BaseOrderFragment fragmentAt(int position) {
            // Example: the first reload of page 5 fetches its fragment and stores it, and later
            // reloads reuse the stored one.
            if (fragments[position] == null)
                fragments[position] = (BaseOrderFragment) instantiateItem(viewPager, position);
            return fragments[position];
        }

        void reloadCurrentPage() {
            // Reloads by calling the visible fragment's connection listener as if the connection
            // had just come up.
            fragmentAt(viewPager.getCurrentItem()).getConnectionListener().onConnected();
        }
    }

    /**
     * Menu page numbers are pager positions; anything out of range opens page 0.
     */
    private int getStartPage() {
        // Example: 7 opens page 7, while -1, 12 or a missing extra open page 0.
        int page = getIntent().getIntExtra("啟始顯示頁", 0);
        return (page < 0 || page >= PAGE_TITLES.length) ? 0 : page;
    }

    private void refreshAccountTitle() {
        if (orderApi == null)
            return;
        if (accountTextView == null)
            return;
        // Reads the sub-brokerage account data; with no account, the title is set empty.
        AccountData sbAccount = orderApi.getSbAccountData();
        String text = "";
        if (sbAccount != null)
            text = sbAccount.uiGetCompanyName() + " " + sbAccount.uiGetActno();
        accountTextView.setText(text);
        ScreenScaler scaler = ScreenScaler.getInstance(this);
        // Fits the text into a width of 120 scaled units, passing 13.0 and 8.0 as the sizes to
        // ViewSizer.
        ViewSizer.fitTextSize(scaler, accountTextView, scaler.scaleWidth(120.0), 13.0, 8.0);
    }

    /**
     * Each account button is disabled while its setting hides that account.
     */
    private void updateOrderTypeButtons() {
        // Each radio's enabled state is the negation of one AppSettings flag read at call time;
        // disabling sbRadio does not uncheck it.
        stockRadio.setEnabled(!AppSettings.getInstance2(this).isAutoLogin(this));
        futureRadio.setEnabled(!AppSettings.getInstance2(this).isQuoteEnabled(this));
        sbRadio.setEnabled(!AppSettings.getInstance2(this).isTradeEnabled(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_order_request_stock;
    }

    @Override
    protected void clearSessionState() {
    }

    @Override
    protected void initFragments(FragmentManager fm) {
    }

    @Override
    protected void initViews() {
        super.initViews();
        setToolbarTitle(getString(R.string.mbkapp_string_view_main_menu_OrderRequest));

        orderTypeGroup = (RadioGroup) findViewById(R.id.radioOrderType);
        stockRadio = (RadioButton) findViewById(R.id.rbtnStock);
        futureRadio = (RadioButton) findViewById(R.id.rbtnFuture);
        sbRadio = (RadioButton) findViewById(R.id.rbtnSB);
        // sbRadio is the only type that keeps this screen open; the other two replace it.
        sbRadio.setChecked(true);
        updateOrderTypeButtons();

        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new SBPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The page change listener is attached only in initData, so selecting the start page here
        // does not reach reloadCurrentPage through onPageSelected.
        viewPager.setCurrentItem(getStartPage());

        pagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        pagerTabStrip.setViewPager(viewPager);

        // Fields inherited from BaseActivity; the menu is marked on the order-request entry.
        bottomMenu = (SquareMenu) findViewById(R.id.squareMenu);
        quotePopupView = (SelectQuotePopupView) findViewById(R.id.spvSelectQuote);
        setupBottomMenu(bottomMenu);
        bottomMenu.setSelectedItem(getOrderRequestMenuId());

        // Opened from the account label's click, which onCreateOptionsMenu wires.
        accountSelector = new AccountSelectDialog(this, getSupportFragmentManager());
    }

    @Override
    protected void initData() {
        // Attached after the sub-brokerage button is checked, so that does not leave the screen.
        orderTypeGroup.setOnCheckedChangeListener(orderTypeListener);
        // The listener goes on the tab strip, which has held the pager since initViews.
        pagerTabStrip.setOnPageChangeListener(pageChangeListener);
        bottomMenu.setOnSquareMenuClickListener(bottomMenuListener);
        quotePopupView.setListener(quotePopupListener);
    }

    @Override
    protected void setupDisplay(ScreenScaler scaler) {
        super.setupDisplay(scaler);
        scaler.scaleView(pagerTabStrip);
        scaler.scaleView(orderTypeGroup);
        scaler.scaleRadioButton(stockRadio);
        scaler.scaleRadioButton(futureRadio);
        scaler.scaleRadioButton(sbRadio);
        scaler.scaleView(bottomMenu);
        scaler.scaleView(quotePopupView);
    }

    @Override
    protected void onDataRefresh() {
        super.onDataRefresh();
        refreshAccountTitle();
        // The dialog gets the order API only here; onQuoteRefresh takes it away again.
        accountSelector.setServices(orderApi, accountSelectorListener);
    }

    @Override
    protected void onQuoteRefresh() {
        accountSelector.clearServices();
    }

    @Override
    protected void onOrderNotifyReceived() {
        // An order notification re-queries only the visible page; the other pages query again when
        // they are selected.
        pagerAdapter.reloadCurrentPage();
    }

    @Override
    protected void onReleaseView() {
    }

    @Override
    protected void onLoginSucceeded() {
    }

    @Override
    protected boolean handleCustomMessage(Message msg) {
        return false;
    }

    @Override
    public void onUserLogin(LoginResponse response) {
        super.onUserLogin(response);
        refreshAccountTitle();
    }

    //<editor-fold desc="[帳號選單回報]">
    @Override
    public void onFinish() {
        // Account-list reports from the base class go to the matching step of the dialog: futures,
        // securities or overseas, either a response or its end.
        accountSelector.onFuturesDone();
    }

    @Override
    public void onFOpenPosition(OpenPositionErrorBase response) {
        accountSelector.onFuturesResponse(response);
    }

    @Override
    public void onSInventoryUpdate(BaseInventoryResult response) {
        accountSelector.onSecuritiesResponse(response);
    }

    @Override
    public void onKDetail(ErrorHandlerK data) {
        accountSelector.onOverseasResponse(data);
    }

    @Override
    public void onStatusChanged() {
        accountSelector.onOverseasDone();
    }

    @Override
    public void onLoginSuccess() {
        accountSelector.onSecuritiesDone();
    }
    //</editor-fold>

    //<editor-fold desc="[BaseOrderFragment]">
    @Override
    public OrderServiceBinder getOrderService() {
        // each page binds its own, as on the stock and futures query screens
        return createOrderService();
    }

    @Override
    public String getExplainMessage() {
        // No explanation text or title is offered to the pages.
        return null;
    }

    @Override
    public String getExplainTitle() {
        return null;
    }

    /**
     * Only the visible page queries; while it does, refresh and the account item are hidden.
     */
    @Override
    public boolean canLoadPage(int pagerFlag) {
        // Example: with page 2 visible, page 5 gets false and the menu is left as it is; page 2
        // gets true, and both items stay hidden until its reply.
        if (pagerFlag != viewPager.getCurrentItem())
            return false;
        if (optionsMenu != null) {
            optionsMenu.findItem(R.id.menu_Refresh).setVisible(false);
            optionsMenu.findItem(R.id.menu_TitleSpinner_Account).setVisible(false);
        }
        return true;
    }

    /**
     * The visible page's reply brings refresh and the account item back.
     */
    @Override
    public boolean shouldRefreshPage(int pagerFlag, boolean success) {
        // A reply from a page that is no longer visible returns false and changes nothing; the
        // success flag is not read.
        if (pagerFlag != viewPager.getCurrentItem())
            return false;
        if (optionsMenu != null) {
            optionsMenu.findItem(R.id.menu_Refresh).setVisible(true);
            optionsMenu.findItem(R.id.menu_TitleSpinner_Account).setVisible(true);
        }
        return true;
    }

    @Override
    public void onSettingsChanged2() {
        // A settings change reported by a page starts a new login.
        relogin();
    }
    //</editor-fold>

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored before inflating, so canLoadPage can reach the items as soon as the menu exists.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.garvario_menu_activity_order_request_stock, menu);
        accountTextView = (TextView) menu.findItem(R.id.menu_TitleSpinner_Account).getActionView();
        if (accountTextView != null) {
            accountTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountSelector.show();
                }
            });
        }
        ScreenScaler.getInstance(this).scaleTextView(accountTextView);
        // The menu can be built after the first data refresh, when refreshAccountTitle had no
        // label to fill, so it runs again here.
        refreshAccountTitle();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.menu_Refresh == item.getItemId()) {
            pagerAdapter.reloadCurrentPage();
            return true;
        } else if (R.id.menu_TitleSpinner_Account == item.getItemId()) {
            // The account item is consumed without action; the click listener on its action view
            // opens the dialog.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The stock and futures buttons replace this screen with their own query screen.
     */
    private final RadioGroup.OnCheckedChangeListener orderTypeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Only the stock and futures radios leave; checking sbRadio returns without action.
            int menuId;
            if (checkedId == stockRadio.getId())
                menuId = 1537;
            else if (checkedId == futureRadio.getId())
                menuId = 2049;
            else
                return;
            // createOrderIntent gets 1537 for the stock radio and 2049 for the futures radio;
            // finish closes this screen, so the new one replaces it.
            Intent intent = createOrderIntent(menuId);
            startActivity(intent);
            finish();
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Each selection re-queries the newly visible page, since canLoadPage refuses a page
            // while it is hidden.
            pagerAdapter.reloadCurrentPage();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };
}
