/*
 * Hosts seven futures order-result pages in a view pager, together with a tab strip, an account
 * title in the toolbar menu, a row of order-type radio buttons and a bottom menu. initViews builds
 * the adapter and picks the starting tab from the launching intent's extras, and initData then
 * attaches the listeners. The adapter creates each tab's fragment lazily and keeps it in a holder
 * with its connection listener. The activity calls that listener when the page changes, when
 * refresh is tapped, when an order notification arrives and when an account is chosen.
 * Account-related service callbacks are forwarded to the account selection dialog, and a one-time
 * tutorial overlay is offered for the first tab.
 */
package garvario.activity.OrderRequest;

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
import app.futures.order.modify.FutureOrderResFragment;
import app.order.fmarginres.FMarginResFragment;
import app.order.ui.transaction.ResultFragment;
import app.ui.withdrawal.FHWithdrawalResultFragment;

import garvario.activity.BaseActivity;
import garvario.activity.Main.AccountSelectDialog;
import garvario.fragment.OrderRequest.FClosePositionRes.FClosePositionResFragment;
import garvario.fragment.OrderRequest.FOpenPositionRes.FOpenPositionResFragment;
import garvario.fragment.OrderRequest.FWithdrawalRes.FWithdrawalResFragment;
import garvario.ui.component.BottomMenu.SelectQuotePopupView;
import garvario.ui.component.BottomMenu.SquareMenu;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import jaltaNo.OrderApi;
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

import app.layout.ScreenScaler;

public class FuturesOrderRequestActivity extends BaseActivity implements BaseOrderFragment.ExplainProvider, BaseOrderFragment.PagerCallback {
    /**
     * Pager adapter over a fixed list of tab holders. A holder's type picks both its title and its
     * fragment class, while its place in the list is the position the pager uses. The constructor
     * adds types 0 to 6 in order, so position and type currently coincide, but callers still map
     * between them through positionForType.
     */
    private class TabAdapter extends FragmentPagerAdapter {
        /**
         * List order is tab order, and its size is the page count returned by getCount.
         */
        private final ArrayList<TabHolder> holders = new ArrayList<>();
        public TabAdapter(FragmentManager fm) {
            super(fm);

            //建立頁面
            holders.add(new TabHolder(0));
            holders.add(new TabHolder(1));
            holders.add(new TabHolder(2));
            holders.add(new TabHolder(3));
            holders.add(new TabHolder(4));
            holders.add(new TabHolder(5));
            holders.add(new TabHolder(6));
        }
        /**
         * Goes through instantiateItem rather than getItem, so the fragment manager returns the
         * fragment already attached at that position when one exists, instead of building a new
         * one.
         */
        public Fragment getFragmentAt(ViewPager pager, int at) {
            return (Fragment)instantiateItem(pager, at);
        }

        /**
         * Calls onDisconnected on the listener of the tab now shown. This needs adapter and
         * viewPager to be set, because getPresenter returns null until both are.
         */
        public void resetCurrentPage() {
            TabHolder holder = this.holders.get(FuturesOrderRequestActivity.this.viewPager.getCurrentItem());
            holder.getPresenter(FuturesOrderRequestActivity.this.viewPager.getCurrentItem()).onDisconnected();
        }

        /**
         * Counterpart of resetCurrentPage that calls onConnected. It runs on page selection, on
         * the refresh menu item, on order notifications and after the account dialog finishes.
         */
        public void refreshCurrentPage() {
            TabHolder holder = this.holders.get(FuturesOrderRequestActivity.this.viewPager.getCurrentItem());
            holder.getPresenter(FuturesOrderRequestActivity.this.viewPager.getCurrentItem()).onConnected();
        }


        @Override
        public int getCount() {
            return this.holders.size();
        }
        /**
         * Linear search that returns the first position whose holder has this type. An unknown
         * type falls back to position 0, so a start-page extra of 9 opens the first tab, while
         * type 4 maps to position 4 with the current list.
         */
        public int positionForType(int type) {
            for(int i=0; i<holders.size(); i++) {
                if(type == holders.get(i).type)
                    return i;
            }
            return 0;
        }
        /**
         * Each of types 0 to 6 maps to its own string resource; any other type gets the literal
         * fallback at the end.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            //設定頁面的標題
            if( 2 == this.holders.get(position).type )
                return FuturesOrderRequestActivity.this.getString(R.string.mbkapp_string_view_main_menu_FOpenPosition);
            else if( 3 == this.holders.get(position).type )
                return FuturesOrderRequestActivity.this.getString(R.string.mbkapp_string_view_main_menu_FClosePosition);
            else if( 4 == this.holders.get(position).type )
                return FuturesOrderRequestActivity.this.getString(R.string.mbkapp_string_view_main_menu_FMarginRes);
            else if( this.holders.get(position).type == 0 )
                return FuturesOrderRequestActivity.this.getString(R.string.mbkapp_string_view_main_menu_FOrder);
            else if( 1 == this.holders.get(position).type )
                return FuturesOrderRequestActivity.this.getString(R.string.mbkapp_string_view_main_menu_FTransaction);
            else if( 5 == this.holders.get(position).type )
                return FuturesOrderRequestActivity.this.getString(R.string.mbkapp_string_view_main_menu_FWithdrawal);
            else if( 6 == this.holders.get(position).type)
                return FuturesOrderRequestActivity.this.getString(R.string.mbkapp_string_view_main_menu_FHWithdrawal);
            return "未定義";
        }

        /**
         * Builds a fragment only once per holder and passes it its own type through newInstance.
         * That is the same number later handed back as index to shouldRefreshPage and canLoadPage.
         * An unknown type falls back to the open-position page with type 2.
         */
        @Override
        public Fragment getItem(int position) {
            //設定頁面
            if(this.holders.get(position).page == null) {
                BaseOrderFragment page;
                if( 2 == this.holders.get(position).type ) {
                    page = FOpenPositionResFragment.newInstance(2);
                } else if( 3 == this.holders.get(position).type ) {
                    page = FClosePositionResFragment.newInstance(3);
                } else if( 4 == this.holders.get(position).type ) {
                    page = FMarginResFragment.newInstance(4);
                } else if( this.holders.get(position).type == 0 ) {
                    page = FutureOrderResFragment.newInstance(0);
                } else if( 1 == this.holders.get(position).type ) {
                    page = ResultFragment.newInstance(1);
                } else if( 5 == this.holders.get(position).type ) {
                    page = FWithdrawalResFragment.newInstance(5);
                } else if( 6 == this.holders.get(position).type ) {
                    page = FHWithdrawalResultFragment.newInstance(6);
                } else {
                    page = FOpenPositionResFragment.newInstance(2);
                }
                // Keeping the page in the holder means a later getItem for the same position
                // returns this instance instead of a new one.
                this.holders.get(position).setPage(page);
            }
            return this.holders.get(position).page;
        }

        /**
         * Per-tab state: a fixed type, a page that starts null and is filled by getItem or
         * getPresenter, and a cached connection listener.
         */
        private class TabHolder {
            public BaseOrderFragment page;
            public final int type;
            /**
             * Assigned only on the first successful getPresenter call and never reset afterwards,
             * so it stays bound to the fragment it was first read from.
             */
            private BaseOrderFragment.ConnectionListener presenter;
            public TabHolder(int type) {
                this.type = type;
                this.page = null;
                this.presenter = null;
            }

            /**
             * Fetches the page the pager holds at this position through the adapter's getFragmentAt,
             * then caches its connection listener. Later calls return the cached listener even if the
             * position passed differs. Returns null while adapter or viewPager is not set yet.
             */
            public BaseOrderFragment.ConnectionListener getPresenter(int at) {
                if(this.presenter == null && FuturesOrderRequestActivity.this.adapter != null && FuturesOrderRequestActivity.this.viewPager != null) {
                    this.page = (BaseOrderFragment)FuturesOrderRequestActivity.this.adapter.getFragmentAt(FuturesOrderRequestActivity.this.viewPager, at);
                    this.presenter = this.page.getConnectionListener();
                }
                return this.presenter;
            }
            /**
             * Replaces the page without touching the cached presenter.
             */
            public void setPage(BaseOrderFragment page) {
                this.page = page;
            }


        }

    }

    private TabAdapter adapter;
    private CustomViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    protected Menu menu = null;
    private TextView accountTitle = null;
    private RadioGroup orderTypeGroup = null;
    private RadioButton stockButton = null;
    private RadioButton futureButton = null;
    private RadioButton sbButton = null;
    private AccountSelectDialog accountSelector = null;
    /**
     * Last selected pager position, set in initViews and in onPageSelected.
     */
    private int pageIndex;
    /**
     * Only onFinished does any work. After the dialog closes, it updates the account title and
     * then calls onConnected followed by onDisconnected on the current tab, in that order.
     */
    private final AccountSelectDialog.AccountSelectListener accountListener = new AccountSelectDialog.AccountSelectListener() {
        @Override
        public void onConfirmed() {
        }

        @Override
        public void onFinished() {
            FuturesOrderRequestActivity.this.refreshAccountTitle();

            FuturesOrderRequestActivity.this.adapter.refreshCurrentPage();
            FuturesOrderRequestActivity.this.adapter.resetCurrentPage();
        }

        @Override
        public void onWarningConfirmed() {

        }
    };

    /**
     * Registered through the tab strip in initData. On selection it records the position,
     * reconnects the new tab's listener and offers that position's tutorial.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            pageIndex = position;
            adapter.refreshCurrentPage();
            showIntroForPage(position);
        }
    };

    /**
     * Drops events from any radio group other than orderTypeGroup, then forwards the checked id.
     */
    private final RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if(FuturesOrderRequestActivity.this.orderTypeGroup != group) {
                return;
            }
            FuturesOrderRequestActivity.this.onOrderTypeChanged(checkedId);
        }
    };

    //回傳是否已顯示過，並記錄為已顯示
    private boolean consumePopupFlag(String action) {
        // Each action name is a boolean key in the private "POPUP" preferences file. The first
        // call for a key reads false, writes true with a synchronous commit and returns false, so
        // every later call returns true. A null preferences object also returns false, which lets
        // the intro show.
        SharedPreferences setting = this.getSharedPreferences("POPUP", 0);
        if (setting == null) {
            return false;
        }

        boolean enable = setting.getBoolean(action, false);
        if (!enable) {
            SharedPreferences.Editor editor = setting.edit();
            editor.putBoolean(action, true);
            editor.commit();
        }
        return enable;
    }

    /**
     * Reads the requested tab type from the intent extras, defaulting to 0 when absent, and turns
     * it into a pager position. adapter must exist before this runs, which initViews ensures by
     * creating it first. With no extras at all it returns position 0.
     */
    private int getStartPage() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null)
            return 0;
        int pageOnStarted = bundle.getInt("啟始顯示頁", 0);
        return adapter.positionForType(pageOnStarted);
    }

    //切換至其他下單類型頁面
    private void onOrderTypeChanged(int id) {
        // Only the stock and sb buttons lead elsewhere. Any other id, including the futures
        // button, returns without effect. For those two, the matching numeric code goes to
        // createOrderIntent, the intent is started and this activity finishes, so the new screen
        // replaces it.
        int what;
        if(id == stockButton.getId()) {
            what = 1537;
        }
        else if(id == sbButton.getId()) {
            what = 4353;
        }
        else {
            return;
        }
        this.startActivity(this.createOrderIntent(what));
        this.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu so that shouldRefreshPage and canLoadPage can call findItem on it later;
        // both need this method to have run first.
        this.menu = menu;
        this.getMenuInflater().inflate(R.menu.garvario_menu_activity_order_request_stock, menu);

        // The account title comes from the menu item's action view. The click handler is attached
        // only when that view exists, and it expects accountSelector to have been created in initViews.
        this.accountTitle = (TextView)menu.findItem(R.id.menu_TitleSpinner_Account).getActionView();
        if (this.accountTitle != null) {
            this.accountTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FuturesOrderRequestActivity.this.accountSelector.show();
                }
            });
        }

        ScreenScaler scaler = ScreenScaler.getInstance(this);
        scaler.scaleTextView(this.accountTitle);

        // Fills the title right away in case orderApi is already available. Otherwise
        // refreshAccountTitle returns early and onUserLogin or onDataRefresh fills it later.
        this.refreshAccountTitle();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh item reconnects the current tab. Every other item goes to the base class.
        int id = item.getItemId();
        if (R.id.menu_Refresh == id) {
            this.adapter.refreshCurrentPage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each button is disabled when its setting returns true and enabled otherwise: stock follows
     * isAutoLogin, future follows isQuoteEnabled and sb follows isTradeEnabled. It is called once
     * from initViews after the buttons are found.
     */
    private void updateTabEnabled() {

        if(true == AppSettings.getInstance2(this).isAutoLogin(this))
            stockButton.setEnabled(false);
        else
            stockButton.setEnabled(true);

        if(true == AppSettings.getInstance2(this).isQuoteEnabled(this))
            futureButton.setEnabled(false);
        else
            futureButton.setEnabled(true);

        if(true == AppSettings.getInstance2(this).isTradeEnabled(this))
            sbButton.setEnabled(false);
        else
            sbButton.setEnabled(true);

    }

    /**
     * Returns early when either the order API or the title view is missing. The title is the
     * company name and account number joined by a space, or empty when there is no account data.
     * The text is then fitted to a width scaled from 120, with 13.0 and 8.0 passed as the size
     * bounds.
     */
    private void refreshAccountTitle() {
        OrderApi api = this.orderApi;
        if(api == null)
            return;
        if(this.accountTitle == null)
            return;

        AccountData data = api.getStockAccountData();
        String title = "";
        if(data != null) {
            title = data.uiGetCompanyName() + " " + data.uiGetActno();
        }

        this.accountTitle.setText(title);
        ScreenScaler scaler = ScreenScaler.getInstance(this);
        ViewSizer.fitTextSize(scaler, this.accountTitle, scaler.scaleWidth(120.0), 13.0, 8.0);
    }

    @Override
    public void onUserLogin(LoginResponse rsp) {
        super.onUserLogin(rsp);
        this.refreshAccountTitle();
    }

    /**
     * Rebuilt by setupIntroViews for every shown tutorial. tutorialDrawables starts empty until
     * showIntro assigns it.
     */
    private ArrayList<MBkIntroductionView> introViews = new ArrayList<MBkIntroductionView>();
    private int[] tutorialDrawables = new int[]{};

    private MBkIntroductionViewPager introPager = null;

    /**
     * This callback and the ones below forward service results to accountSelector. They rely on
     * initViews having created it.
     */
    @Override
    public void onLoginSuccess() {
        this.accountSelector.onSecuritiesDone();
    }
    @Override
    public void onFinish() {
        this.accountSelector.onFuturesDone();
    }

    @Override
    public void onSInventoryUpdate(BaseInventoryResult rsp) {
        this.accountSelector.onSecuritiesResponse(rsp);
    }


    @Override
    public void onKDetail(ErrorHandlerK rsp) {
        this.accountSelector.onOverseasResponse(rsp);
    }
    @Override
    public void onStatusChanged() { this.accountSelector.onOverseasDone();}
    @Override
    public void onFOpenPosition(OpenPositionErrorBase rsp) {
        this.accountSelector.onFuturesResponse(rsp);
    }
    @Override
    public void onSettingsChanged2() {
        // A settings change triggers a fresh login through the base class.
        this.relogin();
    }

    public void onServiceReady() {

    }

    @Override
    protected boolean handleCustomMessage(Message msg) {
        return false;
    }

    @Override
    protected void onDataRefresh() {
        super.onDataRefresh();
        this.refreshAccountTitle();
        // Hands the current order API and the account listener to the selector; onReleaseView
        // clears them again.
        this.accountSelector.setServices(this.orderApi, this.accountListener);
    }

    @Override
    protected void onOrderNotifyReceived() {
        // An order notification reconnects the current tab so it can reload.
        this.adapter.refreshCurrentPage();
    }

    @Override
    protected void onQuoteRefresh() {
    }

    /**
     * Looks up the overlay on every call. If the tag's flag was already consumed, the overlay is
     * hidden; otherwise it is shown and built from the given drawables. Because the check itself
     * marks the flag, each tag shows at most once.
     */
    protected void showIntro(boolean show, String popupTag, int[] tutorialRes) {
        this.introPager = (MBkIntroductionViewPager) this.findViewById(R.id.MBkIntroductionViewPager);
        if (this.consumePopupFlag(popupTag)) {
            this.introPager.setVisibility(View.GONE);
            return;
        }
        this.introPager.setVisibility(View.VISIBLE);
        this.tutorialDrawables = tutorialRes;
        this.setupIntroViews();
    }

    /**
     * Creates one intro view per drawable, and each one captures its own index for its config and
     * click listener. Earlier pages show a button that moves to the next page; the last page shows
     * an OK button that hides the overlay. With a single drawable, length minus one is 0 and index
     * 0 is not below it, so that page gets OK and a click hides the overlay.
     */
    private void setupIntroViews() {
        this.introViews.clear();
        for (int i = 0; i < this.tutorialDrawables.length; i++) {
            final int index = i;
            MBkIntroductionView.IntroductionConfig config = new MBkIntroductionView.IntroductionConfig() {
                @Override
                public int getBackgroundRes() {
                    return tutorialDrawables[index];
                }

                @Override
                public int getBottomMargin() {
                    return 100;
                }

                @Override
                public Boolean isOkButton() {
                    if (index < tutorialDrawables.length - 1)
                        return false;
                    else
                        return true;
                }

                @Override
                public Boolean isButtonVisible() {
                    return true;
                }
            };

            MBkIntroductionView.OnIntroButtonClickListener listener = new MBkIntroductionView.OnIntroButtonClickListener() {
                @Override
                public void onButtonClick(int buttonId) {
                    if (index < tutorialDrawables.length - 1) {
                        introPager.setCurrentPage(index + 1);
                    } else {
                        introPager.setVisibility(View.GONE);
                    }
                }
            };

            MBkIntroductionView intro = new MBkIntroductionView(this);
            intro.bind(config, listener);
            intro.refresh();
            this.introViews.add(intro);
        }


        // Returns the live introViews list, with the indicator visible and a bottom margin of 30.
        MBkIntroductionViewPager.PagerData data = new MBkIntroductionViewPager.PagerData() {
            @Override
            public ArrayList<MBkIntroductionView> getPages() {
                return introViews;
            }

            @Override
            public IntroductionStyle getStyle() {
                IntroductionStyle style = new IntroductionStyle();
                style.setIndicatorVisible(true);
                style.setBottomMargin(30);
                return style;
            }
        };

        this.introPager.setData(data);

    }

    /**
     * Only position 0 has a tutorial. Its flag key is a fixed prefix plus the localized order-tab
     * title, so the key follows that string resource's text.
     */
    private void showIntroForPage(int position) {
        if (position == 0) {
            int[] res = new int[]{R.drawable.garvario_tutorial_forder};
            this.showIntro(true, "期權" + this.getString(R.string.mbkapp_string_view_main_menu_FOrder), res);
        }

    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override
    protected void initData() {
        // Uses views found in initViews (orderTypeGroup, tabStrip, bottomMenu and quotePopupView),
        // so those must already be set.
        this.orderTypeGroup.setOnCheckedChangeListener(this.checkedListener);
        this.tabStrip.setOnPageChangeListener(this.pageChangeListener);
        this.bottomMenu.setOnSquareMenuClickListener(this.bottomMenuListener);
        this.quotePopupView.setListener(this.quotePopupListener);
    }

    @Override
    protected void initViews() {
        // Order matters here. The adapter is set before getStartPage, which calls positionForType.
        // The pager gets its adapter before tabStrip.setViewPager. accountSelector is created here
        // for the menu click handler and the service callbacks. Finally, the start page's intro is
        // offered directly.
        super.initViews();

        this.setToolbarTitle(this.getString(R.string.mbkapp_string_view_main_menu_OrderRequest));

        this.orderTypeGroup = (RadioGroup)this.findViewById(R.id.radioOrderType);
        this.stockButton = (RadioButton)this.findViewById(R.id.rbtnStock);
        this.futureButton = (RadioButton)this.findViewById(R.id.rbtnFuture);
        this.sbButton = (RadioButton)this.findViewById(R.id.rbtnSB);

        this.updateTabEnabled();

        //頁面
        this.viewPager = (CustomViewPager)this.findViewById(R.id.viewPager);
        this.adapter = new TabAdapter(this.getSupportFragmentManager());
        this.viewPager.setAdapter(this.adapter);
        int initPage = this.getStartPage();
        this.pageIndex = initPage;
        this.viewPager.setCurrentItem(initPage);

        //選單
        this.tabStrip = (PagerSlidingTabStrip)findViewById(R.id.pagerSlidingTabStrip);
        this.tabStrip.setViewPager(this.viewPager);

        //帳號選單
        this.accountSelector = new AccountSelectDialog(this, this.getSupportFragmentManager());

        this.bottomMenu = (SquareMenu)findViewById(R.id.squareMenu);
        this.quotePopupView = (SelectQuotePopupView)findViewById(R.id.spvSelectQuote);
        this.setupBottomMenu(this.bottomMenu);
        this.bottomMenu.setSelectedItem(this.getOrderRequestMenuId());


        this.showIntroForPage(this.pageIndex);
    }

    @Override
    protected void setupDisplay(ScreenScaler scaler) {
        // Scales this screen's own views after the base class has done its part.
        super.setupDisplay(scaler);

        scaler.scaleView(this.tabStrip);
        scaler.scaleView(this.orderTypeGroup);
        scaler.scaleRadioButton(this.stockButton);
        scaler.scaleRadioButton(this.futureButton);
        scaler.scaleRadioButton(this.sbButton);
        scaler.scaleView(this.bottomMenu);
        scaler.scaleView(this.quotePopupView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_order_request_futures;
    }

    @Override
    protected void initFragments(FragmentManager fragmentManager) {

    }

    @Override
    protected void onReleaseView() {
        // Detaches the services that onDataRefresh handed to the selector.
        this.accountSelector.clearServices();
    }

    @Override
    public boolean shouldRefreshPage(int index, boolean childFirst) {
        // index is a tab type. Only the tab whose type maps to the current position gets true, and
        // then the refresh and account menu items are shown. For example, type 1 while position 1
        // is shown returns true; while position 0 is shown it returns false and leaves the menu as
        // it is.
        if(FuturesOrderRequestActivity.this.adapter.positionForType(index) != FuturesOrderRequestActivity.this.viewPager.getCurrentItem())
            return false;
        this.menu.findItem(R.id.menu_Refresh).setVisible(true);
        this.menu.findItem(R.id.menu_TitleSpinner_Account).setVisible(true);
        return true;
    }

    @Override
    public boolean canLoadPage(int index) {
        // Uses the same current-tab check as shouldRefreshPage, but hides the refresh and account
        // items while that tab loads. Both methods need the menu from onCreateOptionsMenu.
        if(FuturesOrderRequestActivity.this.adapter.positionForType(index) != FuturesOrderRequestActivity.this.viewPager.getCurrentItem())
            return false;
        this.menu.findItem(R.id.menu_Refresh).setVisible(false);
        this.menu.findItem(R.id.menu_TitleSpinner_Account).setVisible(false);
        return true;
    }

    @Override
    public String getExplainTitle() {
        // No explanation title or message is provided for any tab.
        return null;
    }

    @Override
    public String getExplainMessage() {
        return null;
    }

    @Override
    public OrderServiceBinder getOrderService() {
        // Each call returns whatever createOrderService builds for that call.
        return this.createOrderService();
    }

    @Override
    protected void clearSessionState() {

    }
}
