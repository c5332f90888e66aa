/*
 * Runs the stock order-request screen: a swipeable set of nine query tabs driven by
 * StockPagerAdapter, a radio group that jumps to other order screens, and a toolbar account title
 * that opens an AccountSelectDialog. Each tab's BaseOrderFragment is cached in a PageInfo together
 * with its ConnectionListener, and refreshCurrentPage and reloadCurrentPage send onConnected and
 * onDisconnected to whichever tab is visible. Fragments call back through canLoadPage and
 * shouldRefreshPage to hide the refresh and account menu items while the visible tab queries, and
 * to show them again afterwards. Service callbacks are forwarded to the account selector, so
 * initViews must have created it first. Two tabs show a tutorial overlay only once, with a shown
 * flag kept in SharedPreferences.
 */
package garvario.activity.OrderRequest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import app.base.BaseOrderFragment;
import app.order.ui.balance.AccountBalanceFragment;
import app.order.bankbalance.BankBalanceFragment;
import app.order.billinfo.SBillResFragment;
import app.order.inventory.StockInventoryFragment;
import app.order.maintenance.MaintenanceRatioFragment;
import app.order.result.OrderResultFragment;
import app.solmefen.SolmeFenResFragment;
import app.stocktransaction.ui.StockTransactionResFragment;
import app.layout.ScreenScaler;
import util.log.Logger;

import garvario.activity.BaseActivity;
import garvario.activity.Main.AccountSelectDialog;
import garvario.fragment.OrderRequest.SUnrealizedGainsRes.SUnrealizedGainsResFragment;
import garvario.ui.component.BottomMenu.SelectQuotePopupView;
import garvario.ui.component.BottomMenu.SquareMenu;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import jaltaNo.OrderServiceBinder;

import melreRen.tools.ViewSizer;
import melreRen.ui.component.CustomViewPager;
import melreRen.ui.component.MBkIntroductionView.IntroductionStyle;
import melreRen.ui.component.MBkIntroductionView.MBkIntroductionView;
import melreRen.ui.component.MBkIntroductionView.MBkIntroductionViewPager;
import melreRen.ui.component.viewPager.PagerSlidingTabStrip;

import telbeVik.format.FOpenPosition.OpenPositionErrorBase;
import telbeVik.format.SInventory.BaseInventoryResult;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserLogin.LoginResponse;
import telbeVik.order.variantK.ErrorHandlerK;

/**
 * Implements ExplainProvider by returning no explanation text, and PagerCallback through
 * canLoadPage and shouldRefreshPage, which fragments use to coordinate the toolbar menu with their
 * queries.
 */
public class StockOrderRequestActivity extends BaseActivity
        implements BaseOrderFragment.ExplainProvider, BaseOrderFragment.PagerCallback
{
    /**
     * Stays null until onCreateOptionsMenu runs, so every menu toggle checks it first.
     */
    protected Menu optionsMenu = null;
    /**
     * The action view of the account menu item; while it is null, refreshAccountTitle does
     * nothing.
     */
    private TextView accountTextView = null;
    private RadioGroup orderTypeGroup = null;
    private RadioButton stockRadio = null;
    private RadioButton futureRadio = null;
    private RadioButton sbRadio = null;
    private CustomViewPager viewPager;
    private StockPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip pagerTabStrip;
    /**
     * Holds a pager position, not a tab type; the two differ because the adapter lists tab types
     * out of numeric order.
     */
    private int currentPage;
    /**
     * Created at the end of initViews, so the callbacks forwarded to it expect initViews to have
     * run already.
     */
    private AccountSelectDialog accountSelector = null;

    @Override
    protected int getLayoutId()
    {
        return R.layout.garvario_layout_activity_order_request_stock;
    }

    @Override
    protected void onInitView()
    {
        super.onInitView();
    }

    @Override
    protected void clearSessionState()
    {
        // 無需實做
    }

    /**
     * Returns the flag's previous value and sets it as a side effect. The first call with a given
     * key returns false, meaning "show it", and stores true, so every later call returns true and
     * the popup is skipped.
     */
    private boolean checkAndMarkPopupShown(String popupName)
    {
        SharedPreferences oPOPUP = getSharedPreferences("POPUP", Context.MODE_PRIVATE);
        if(oPOPUP == null)
            return false;

        boolean hasShowAlready = oPOPUP.getBoolean(popupName, false);
        if(!hasShowAlready)
        {
            SharedPreferences.Editor oEditor = oPOPUP.edit();
            oEditor.putBoolean(popupName, true);
            // commit writes synchronously, so the flag is already on disk when the caller acts on
            // the return value.
            oEditor.commit();
        }

        return hasShowAlready;
    }

    /**
     * 取得啟始頁面
     * @return      回傳啟始頁面
     */
    private int getStartPage()
    {
        // Without extras, the screen opens on the first tab.
        Bundle oBundle = getIntent().getExtras();
        if (oBundle == null)
            return 0;

        // The extra holds a tab type, not a position, so it is converted through the adapter. Type
        // 4 maps to position 5 and type 5 to position 4, and an unknown type falls back to
        // position 0. This needs pagerAdapter to be built already, which initViews does before
        // calling this.
        int noPage= oBundle.getInt("啟始顯示頁", 0);
        return pagerAdapter.findPositionOfType(noPage);
    }


    /**
     * Only the futures and SB buttons lead anywhere: each builds an order intent for its own type
     * code, starts it, and finishes this activity. Any other id, including the stock button,
     * leaves the screen unchanged.
     */
    private void onOrderTypeChanged(int iCheckedId)
    {
        int iType;
        if (iCheckedId == futureRadio.getId())
            iType = 2049;
        else if (iCheckedId == sbRadio.getId())
            iType = 4353;
        else
            return;

        Intent intent = createOrderIntent(iType);
        startActivity(intent);
        this.finish();

    }

    /**
     * Each button's enabled state is the inverse of one setting. An auto-login setting disables
     * the stock button, a quote-enabled setting disables the futures button, and a trade-enabled
     * setting disables the SB button.
     */
    private void updateOrderTypeButtons()
    {
        if (true == AppSettings.getInstance2(this).isAutoLogin(this))
            stockRadio.setEnabled(false);
        else
            stockRadio.setEnabled(true);

        if (true == AppSettings.getInstance2(this).isQuoteEnabled(this))
            futureRadio.setEnabled(false);
        else
            futureRadio.setEnabled(true);

        if (true == AppSettings.getInstance2(this).isTradeEnabled(this))
            sbRadio.setEnabled(false);
        else
            sbRadio.setEnabled(true);
    }

    /**
     * Shows the futures account's company name and account number, or an empty string when there
     * is none. The method returns early until both the order service and the menu's text view
     * exist, so it is safe to call from onCreateOptionsMenu, onUserLogin and onDataRefresh in any
     * order.
     */
    private void refreshAccountTitle()
    {
        if (orderService == null)
            return;

        if (accountTextView == null)
            return;

        AccountData futureAccount = orderApi.getFuturesAccountData();

        String strAccount = "";


        if (futureAccount != null)
            strAccount = futureAccount.uiGetCompanyName() + " " + futureAccount.uiGetActno();

        accountTextView.setText(strAccount);
        ScreenScaler oScreenScaler = ScreenScaler.getInstance(this);
        // Shrinks the text from 13 toward 8 until it fits a width of 120 units scaled to the
        // screen.
        ViewSizer.fitTextSize(oScreenScaler, accountTextView, oScreenScaler.scaleWidth(120.0), 13.0, 8.0);
    }

    /**
     * Only onFinished reacts: after an account is chosen, the title is rebuilt and the visible tab
     * is signalled.
     */
    private final AccountSelectDialog.AccountSelectListener accountSelectorListener = new AccountSelectDialog.AccountSelectListener()
    {
        @Override
        public void onWarningConfirmed()
        {
        }

        @Override
        public void onFinished()
        {
            // 重新整理標題列
            refreshAccountTitle();

            // 重新整理目前頁面
            pagerAdapter.refreshCurrentPage();
            // This runs right after refreshCurrentPage, so the visible tab receives onConnected
            // first and then onDisconnected.
            pagerAdapter.reloadCurrentPage();
        }

        @Override
        public void onConfirmed()
        {
        }
    };

    /**
     * One tab slot: a fixed tab type plus the fragment and ConnectionListener, each filled in
     * lazily.
     */
    private class PageInfo
    {
        final public int tabType;
        public BaseOrderFragment fragment;
        public BaseOrderFragment.ConnectionListener tabFragmentPresenter;

        public PageInfo(int tabType)
        {
            this.tabType = tabType;
            this.fragment = null;
            this.tabFragmentPresenter = null;
        }

        /**
         * On first use, fetches the fragment at the given position from the pager and caches its
         * ConnectionListener. Later calls return the cached listener. If the adapter or the pager
         * is not set yet, it returns the still-null field.
         */
        public BaseOrderFragment.ConnectionListener getPresenter(int position)
        {
            if (tabFragmentPresenter == null && pagerAdapter != null && viewPager != null)
            {
                fragment = (BaseOrderFragment) pagerAdapter.getFragmentAt(viewPager, position);
                tabFragmentPresenter = fragment.getConnectionListener();
            }
            return tabFragmentPresenter;
        }

        public void setFragment(BaseOrderFragment fragment)
        {
            this.fragment = fragment;
        }
    }

    /**
     * Tab order is the order of pageInfos, and getPageTitle and getItem pick their content by each
     * entry's tab type, not by position.
     */
    private class StockPagerAdapter extends FragmentPagerAdapter
    {
        private final ArrayList<PageInfo> pageInfos = new ArrayList<>();

        public StockPagerAdapter(FragmentManager fm)
        {
            super(fm);
            // The resulting positions 0 to 8 hold types 0, 1, 2, 3, 5, 4, 6, 8 and 7. Position 2
            // holds type 2, for example, while position 4 holds type 5.
            pageInfos.add(new PageInfo(0));
            pageInfos.add(new PageInfo(1));
            pageInfos.add(new PageInfo(2));
            pageInfos.add(new PageInfo(3));
            pageInfos.add(new PageInfo(5));
            pageInfos.add(new PageInfo(4));
            pageInfos.add(new PageInfo(6));
            pageInfos.add(new PageInfo(8));
            pageInfos.add(new PageInfo(7));
        }

        /**
         * Sends onDisconnected to the visible tab. If the pager field is null, it first looks the
         * view up again and installs a new adapter on it.
         */
        public void reloadCurrentPage()
        {
            if (viewPager == null)
            {
                Logger.log("RDLOG", "m_viewPager is null");
                viewPager =  (CustomViewPager) findViewById(R.id.viewPager);
                pagerAdapter = new StockPagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);
            }
            // Both the list index and the presenter lookup use the pager's current item.
            pageInfos.get(viewPager.getCurrentItem()).getPresenter(viewPager.getCurrentItem()).onDisconnected();
        }

        @Override
        public int getCount()
        {
            return pageInfos.size();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // The title is chosen by tab type. A type not in the chain shows a placeholder title.
            if (pageInfos.get(position).tabType == 0)
                return getString(R.string.mbkapp_string_view_main_menu_SOrderRes);
            else if(1 == pageInfos.get(position).tabType)
                return getString(R.string.mbkapp_string_view_main_menu_STransactionRes);
            else if(2 == pageInfos.get(position).tabType)
                return getString(R.string.mbkapp_string_view_main_menu_SUnrealizedGainsRes);
            else if(3 == pageInfos.get(position).tabType)
                return getString(R.string.mbkapp_string_view_main_menu_SSolmeFenRes);
            else if(5 == pageInfos.get(position).tabType)
                return getString(R.string.mbkapp_string_view_main_menu_SBillTableRes);
            else if (6 == pageInfos.get(position).tabType)
                return getString(R.string.mbkapp_string_view_main_menu_SMaintenanceRatioRes);
            else if (7 == pageInfos.get(position).tabType)
                return getString(R.string.mbkapp_string_view_main_menu_SInventoryRes);
            else if (8 == pageInfos.get(position).tabType)
                return getString(R.string.mbkapp_string_view_main_menu_SAccountBalanceRes);
            else if (4 == pageInfos.get(position).tabType)
                return getString(R.string.mbkapp_string_fragment_sbankbalance);
            else
                return "未定義";
        }

        @Override
        @SuppressWarnings("ConstantConditions")
        public Fragment getItem(int position)
        {
            // The fragment is created once per slot and kept in its PageInfo. Each type uses its
            // matching fragment class, and the fallback is an order-result fragment of type 0.
            if (pageInfos.get(position).fragment == null) {
                BaseOrderFragment f;
                if (pageInfos.get(position).tabType == 0)
                    f = OrderResultFragment.newInstance(0);
                else if (1 == pageInfos.get(position).tabType)
                    f = StockTransactionResFragment.newInstance(1);
                else if (2 == pageInfos.get(position).tabType)
                    f = SUnrealizedGainsResFragment.newInstance(2);
                else if (3 == pageInfos.get(position).tabType)
                    f = SolmeFenResFragment.newInstance(3);
                else if (5 == pageInfos.get(position).tabType)
                    f = SBillResFragment.newInstance(5);
                else if (6 == pageInfos.get(position).tabType)
                    f = MaintenanceRatioFragment.newInstance(6);
                else if (7 == pageInfos.get(position).tabType)
                    f = StockInventoryFragment.newInstance(7);
                else if (8 == pageInfos.get(position).tabType)
                    f = AccountBalanceFragment.newInstance(8);
                else if (4 == pageInfos.get(position).tabType)
                    f = BankBalanceFragment.newInstance(4);
                else
                    f = OrderResultFragment.newInstance(0);
                pageInfos.get(position).setFragment(f);
            }
            // Returns the cached instance whether it was created just now or earlier.
            return pageInfos.get(position).fragment;
        }

        public void refreshCurrentPage()
        {
            if (viewPager == null)
            {
                Logger.log("RDLOG", "m_viewPager is null");
                viewPager =  (CustomViewPager) findViewById(R.id.viewPager);
                pagerAdapter = new StockPagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);
            }
            pageInfos.get(viewPager.getCurrentItem()).getPresenter(viewPager.getCurrentItem()).onConnected();
        }

        /**
         * Uses FragmentPagerAdapter.instantiateItem, which returns the fragment the manager
         * already holds for that position or creates one through getItem.
         */
        public Fragment getFragmentAt(ViewPager container, int position)
        {
            return (Fragment) instantiateItem(container, position);
        }

        /**
         * A linear search over the slots that returns the first position whose tab type matches.
         * An unmatched type returns 0, which cannot be told apart from a real match at position 0.
         */
        public int findPositionOfType(int pageType)
        {
            for(int k=0; k<pageInfos.size(); k++)
            {
                if(pageType == pageInfos.get(k).tabType)
                {
                    return k;
                }
            }
            return 0;
        }
    }

    @Override
    public OrderServiceBinder getOrderService()
    {
        // Hands out whatever createOrderService returns on each call.
        return createOrderService();
    }

    @Override
    protected void onOrderNotifyReceived()
    {
        // An order notification re-signals the visible tab with onConnected.
        pagerAdapter.refreshCurrentPage();
    }

    @Override
    public void onUserLogin(LoginResponse response)
    {
        super.onUserLogin(response);
        // The super call runs first so that login state is in place before the account title is
        // rebuilt.
        refreshAccountTitle();
    }

    @Override
    public void onFinish()
    {
        // These six callbacks pass responses and completion signals to the account selector:
        // futures through onFOpenPosition and onFinish, securities through onSInventoryUpdate and
        // onLoginSuccess, and overseas through onKDetail and onStatusChanged.
        accountSelector.onFuturesDone();
    }

    @Override
    public void onFOpenPosition(OpenPositionErrorBase response)
    {
        accountSelector.onFuturesResponse(response);
    }

    @Override
    public void onSInventoryUpdate(BaseInventoryResult response)
    {
        accountSelector.onSecuritiesResponse(response);
    }

    @Override
    public void onKDetail(ErrorHandlerK data)
    {
        accountSelector.onOverseasResponse(data);
    }

    @Override
    public void onStatusChanged()
    {
        accountSelector.onOverseasDone();
    }

    @Override
    public void onLoginSuccess()
    {
        accountSelector.onSecuritiesDone();
    }

    @Override
    public void onLoginSucceeded()
    {
    }

    // 目前頁面開始查詢時隱藏重新整理與帳號選單
    @Override
    public boolean canLoadPage(int pageType)
    {
        // Only the tab currently on screen may start loading. Because unknown types map to
        // position 0, they count as the first tab.
        if (pagerAdapter.findPositionOfType(pageType) != viewPager.getCurrentItem())
            return false;

        // Hiding refresh and the account chooser keeps the user from starting another query or
        // switching accounts mid-load.
        Menu menu = this.optionsMenu;
        if (menu != null)
        {
            menu.findItem(R.id.menu_Refresh).setVisible(false);
            this.optionsMenu.findItem(R.id.menu_TitleSpinner_Account).setVisible(false);
        }
        return true;
    }

    // 目前頁面查詢結束時顯示重新整理與帳號選單
    @Override
    public boolean shouldRefreshPage(int pageType, boolean success)
    {
        // Mirrors canLoadPage: only the visible page's query restores the menu items.
        if (pagerAdapter.findPositionOfType(pageType) != viewPager.getCurrentItem())
            return false;

        if (optionsMenu != null)
        {
            optionsMenu.findItem(R.id.menu_Refresh).setVisible(true);
            optionsMenu.findItem(R.id.menu_TitleSpinner_Account).setVisible(true);
        }
        return true;
    }

    /**
     * 顯現教學頁
     */
    protected void showIntroPages(boolean bStartPage,  String url, int[] arrRes)
    {
        // The url argument is used as the preference key, so each distinct string shows its
        // overlay at most once.
        introPager = (MBkIntroductionViewPager)findViewById(R.id.MBkIntroductionViewPager);
        if(checkAndMarkPopupShown(url))
        {
            introPager.setVisibility(View.GONE);
            return ;
        }

        introPager.setVisibility(View.VISIBLE);
        // The drawable array is stored before setupIntroPages reads it to build the pages.
        introPages = arrRes;
        setupIntroPages();
    }

    private ArrayList<MBkIntroductionView> introViews = new ArrayList<MBkIntroductionView>();
    private int[] introPages = {};
    private MBkIntroductionViewPager introPager = null;

    /**
     * Rebuilds the overlay pages from introPages, clearing any earlier set first. Each page
     * captures its own index.
     */
    private void setupIntroPages()
    {
        introViews.clear();

        for(int i=0; i<introPages.length; i++)
        {
            final int index = i;
            MBkIntroductionView.IntroductionConfig oIntroductionConfig= new MBkIntroductionView.IntroductionConfig()
            {
                @Override
                public int getBackgroundRes()
                {
                    // Each page uses the drawable at its own index as its background.
                    return introPages[index];
                }

                @Override
                public int getBottomMargin()
                {
                    return 100;
                }

                @Override
                public Boolean isOkButton()
                {
                    // With two drawables, page 0 shows a "next" style button and page 1 shows the
                    // OK button.
                    if(index < introPages.length - 1)
                        return false;
                    else
                        return true;
                }

                @Override
                public Boolean isButtonVisible()
                {
                    return true;
                }
            };

            MBkIntroductionView.OnIntroButtonClickListener oOnIntroButtonClickListener = new MBkIntroductionView.OnIntroButtonClickListener()
            {
                @Override
                public void onButtonClick(int buttonId)
                {
                    // A button click moves to the next page. On the last page, it hides the whole
                    // overlay instead.
                    if(index < introPages.length - 1)
                    {
                        introPager.setCurrentPage(index + 1);
                    }
                    else
                    {
                        introPager.setVisibility(View.GONE);
                    }
                }
            };
            // Each view is bound to its config and listener, then refreshed before being collected
            // for the pager.
            MBkIntroductionView oView = new MBkIntroductionView(this);
            oView.bind(oIntroductionConfig, oOnIntroButtonClickListener);
            oView.refresh();
            introViews.add(oView);
        }

        MBkIntroductionViewPager.PagerData oPagerData = new MBkIntroductionViewPager.PagerData()
        {
            @Override
            public IntroductionStyle getStyle()
            {
                IntroductionStyle oStyle = new IntroductionStyle();
                oStyle.setIndicatorVisible(true);
                oStyle.setBottomMargin(30);
                return oStyle;
            }

            @Override
            public ArrayList<MBkIntroductionView> getPages()
            {
                return introViews;
            }
        };
        // The pager receives the shared introViews list through getPages, with indicators shown.
        introPager.setData(oPagerData);
    }

    /**
     * Only positions 0 and 2 have tutorials. At those positions the tab types are also 0 and 2, so
     * a position can be compared directly here. The tab's title string serves as the once-only
     * key.
     */
    private void showTutorial(int page)
    {
        int arrOrderResPages[] = {
                R.drawable.garvario_tutorial_order,
                R.drawable.garvario_tutorial_order_two
        };

        int arrUnrealizedGainResPages[] = {
                R.drawable.garvario_tutorial_unrealized_gains,
                R.drawable.garvario_tutorial_unrealized_gains_two
        };

        if(page == 0)
        {
            showIntroPages(true, getString(R.string.mbkapp_string_view_main_menu_SOrderRes), arrOrderResPages);
        }
        else if(2 == page)
        {
            showIntroPages(true, getString(R.string.mbkapp_string_view_main_menu_SUnrealizedGainsRes), arrUnrealizedGainResPages);
        }
    }

    @Override
    protected void initFragments(FragmentManager childFM)
    {
        /* Nothing to do */
    }

    @Override
    protected void initViews()
    {
        // The radio buttons must be looked up before updateOrderTypeButtons reads them.
        super.initViews();

        setToolbarTitle(getString(R.string.mbkapp_string_view_main_menu_OrderRequest));

        orderTypeGroup = (RadioGroup)findViewById(R.id.radioOrderType);
        stockRadio = (RadioButton)findViewById(R.id.rbtnStock);
        futureRadio = (RadioButton)findViewById (R.id.rbtnFuture);
        sbRadio = (RadioButton)findViewById(R.id.rbtnSB);

        updateOrderTypeButtons();

        // The adapter must be set before getStartPage, because getStartPage converts the type
        // through pagerAdapter. The result is also stored in currentPage for showTutorial below.
        viewPager =  (CustomViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new StockPagerAdapter(this.getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage = getStartPage());

        pagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        pagerTabStrip.setViewPager(viewPager);
        // 底部的自選報價畫面
        bottomMenu = (SquareMenu)findViewById(R.id.squareMenu);
        quotePopupView = (SelectQuotePopupView)findViewById(R.id.spvSelectQuote);
        setupBottomMenu(bottomMenu);

        // 設定底部選單目前選取項目
        bottomMenu.setSelectedItem(getOrderRequestMenuId());

        // 顯示啟始使用教學
        showTutorial(currentPage);

        // Created last. Callbacks that reach it before this point would find it null.
        accountSelector = new AccountSelectDialog(this, this.getSupportFragmentManager());
    }

    @Override
    protected void initData()
    {
        // Relies on initViews having already assigned these views. The page listener goes through
        // the tab strip, which is bound to the pager.
        orderTypeGroup.setOnCheckedChangeListener(orderTypeListener);
        pagerTabStrip.setOnPageChangeListener(pageChangeListener);
        bottomMenu.setOnSquareMenuClickListener(bottomMenuListener);
        quotePopupView.setListener(quotePopupListener);
    }

    @Override
    protected void onReleaseView()
    {

    }

    @Override
    protected void setupDisplay(ScreenScaler oScreenScaler)
    {
        super.setupDisplay(oScreenScaler);

        oScreenScaler.scaleView(pagerTabStrip);
        oScreenScaler.scaleView(orderTypeGroup);
        oScreenScaler.scaleRadioButton(stockRadio);
        oScreenScaler.scaleRadioButton(futureRadio);
        oScreenScaler.scaleRadioButton(sbRadio);
        oScreenScaler.scaleView(bottomMenu);
        oScreenScaler.scaleView(quotePopupView);
    }

    @Override
    protected void onDataRefresh()
    {
        super.onDataRefresh();
        refreshAccountTitle();
        // The selector gets the order API together with the listener that refreshes the title and
        // the visible tab after a choice. onQuoteRefresh later clears these.
        accountSelector.setServices(orderApi, accountSelectorListener);
    }

    @Override
    protected void onQuoteRefresh()
    {
        accountSelector.clearServices();
    }

    @Override
    public void onSettingsChanged2()
    {
        // Any settings change causes a fresh login.
        relogin();
    }

    @Override
    public String getExplainMessage()
    {
        // Both explain methods return null, so no explanation text is offered.
        return null;
    }

    @Override
    public String getExplainTitle()
    {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The menu is kept so canLoadPage and shouldRefreshPage can toggle its items later.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.garvario_menu_activity_order_request_stock, menu);
        // 以下加入標題表單
        MenuItem oMenuItem = menu.findItem(R.id.menu_TitleSpinner_Account);

        // The account title is the menu item's action view. Tapping it opens the selector; this
        // covers the menu item's own selection, which onOptionsItemSelected simply consumes.
        accountTextView = (TextView) oMenuItem.getActionView();
        if (accountTextView != null) {
            accountTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountSelector.show();
                }
            });
        }
        ScreenScaler.getInstance(this).scaleTextView(accountTextView);
        // The text view exists only from this point, so the title is filled now rather than
        // waiting for the next data refresh.
        refreshAccountTitle();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Refresh re-signals the visible tab with onConnected.
        if (R.id.menu_Refresh == item.getItemId()) {
            pagerAdapter.refreshCurrentPage();
            return true;
        } else if (R.id.menu_TitleSpinner_Account == item.getItemId()) {
            // onCreateOptionsMenu有處理顯示
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private final RadioGroup.OnCheckedChangeListener orderTypeListener = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // The group check ignores events from any other RadioGroup that shares this listener.
            if (orderTypeGroup == group)
                onOrderTypeChanged(checkedId);
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageSelected(int position)
        {
            // A tab change updates the tracked position, signals the newly visible tab, and offers
            // its tutorial, which was shown at most once.
            currentPage= position;
            pagerAdapter.refreshCurrentPage();

            // 顯示啟始使用教學
            showTutorial(position);
        }
        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    };

    @Override
    protected boolean handleCustomMessage(Message msg)
    {
        // No custom messages are handled here, so every message is reported as not consumed.
        return false;
    }
}
