/*
 * Hosts every page that the side menu and the bottom menu can show. showFragment asks the menu
 * provider, per menu id, for an intent or a fragment; it either starts that screen or swaps the
 * fragment into the content frame and records the id in pageIndex. The activity also answers the
 * host and listener interfaces that its pages call back through, so symbol taps from the market
 * pages end in openStockOverview, settings rows start their editors, and a daily-news tap becomes
 * a story request whose reply arrives in onMessageReceived. The menu provider is obtained in
 * initData, and showFragment shows a fragment only once that provider exists.
 */
package garvario.activity.Main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import com.garvario.securities.mBroker.R;

import garvario.activity.QuoteScreenActivity;
import garvario.activity.Ta.TaActivity;
import garvario.activity.Main.Settings.NewsAlertEdit.NewsAlertEditActivity;
import garvario.activity.Main.Settings.PriceVolAlertEdit.PriceVolAlertEditActivity;
import garvario.activity.Main.News.NewsStoryFragment;
import garvario.activity.Main.Settings.SettingsPagerFragment;
import garvario.activity.Main.Settings.FieldOrderSetting.FieldOrderSettingActivity;
import garvario.ui.component.BottomMenu.SelectQuotePopupView;
import garvario.ui.component.BottomMenu.SquareMenu;
import garvario.fragment.More.MoreFragment;

import httpRequester.FDC.item.FDCDailyNewsItem;
import httpRequester.FDC.item.NewsItem;

import jaltaNo.OrderServiceBinder;

import app.account.AppSettings;
import app.account.QuoteColumnManager;
import app.quote.usstock.UsStockQuoteFragment;
import com.midero.aBkManager.dataobj.SymbolObj;
import melreRen.fragment.Category.AbstractCategoryFragment;
import melreRen.fragment.Category.CategoryPagerFragment;
import melreRen.fragment.Category.FocusMarket.FocusMarketFragment;
import melreRen.fragment.news.DailyNewsFragment;
import melreRen.fragment.SystemInfo.SystemInfoFragment;
import melreRen.fragment.afterMarket.OtherAfterMarketFragment;
import melreRen.fragment.quote.ColumnConfig;
import melreRen.fragment.quote.ModeQuoteFragment;
import melreRen.fragment.quote.QuoteListFragment;
import melreRen.fragment.quote.T_StockGridQuoteColumn;

import melreRen.tools.ToastHelper;

/**
 * The main screen: the page chosen by "BUNDLE_Direct" (default 257) in the content frame, the
 * side menu (MainMenuView) in the drawer and the bottom SquareMenu. A new intent brought here by
 * CLEAR_TOP/SINGLE_TOP switches the page.
 */
public class MainActivity extends QuoteScreenActivity implements MainMenuView.MenuActions, MainMenuView.FragmentHost,
        SettingsPagerFragment.PageCallbacks, SettingsPagerFragment.OrderServiceProvider, DailyNewsFragment.NewsListener,
        FocusMarketFragment.FocusMarketHost, FocusMarketFragment.MarketListener, CategoryPagerFragment.PagerDataCallback,
        CategoryPagerFragment.QuoteEventListener, AbstractCategoryFragment.CategoryDataCallback,
        AbstractCategoryFragment.QuoteActionListener, UsStockQuoteFragment.QuoteListener, MoreFragment.ServiceProvider,
        MoreFragment.Navigator, SystemInfoFragment.InfoProvider, QuoteListFragment.ActionListener,
        OtherAfterMarketFragment.ChartForwarder {

    /**
     * The id of the page now in the content frame. It changes only when showFragment actually
     * shows a fragment, never when it starts another screen; reload and getCurrentPageItem read
     * it.
     */
    public int pageIndex = 257;

    /**
     * Found in initViews; back handling, the toolbar button and onMenuInteracted close or open its
     * start drawer.
     */
    private DrawerLayout drawerLayout = null;
    private MainMenuView menuView = null;
    /**
     * Set by menuView.attach in initData; showFragment, launchActivity and onPanelReady all go
     * through it.
     */
    private MainMenuView.MenuProvider menuProvider = null;
    // The daily-news title last tapped; its story arrives through onMessageReceived (event 5123).
    private NewsItem selectedNews = null;
    // The toolbar's symbol search.
    private MainSearchView searchView = null;

    // A picked symbol (already in the search record) opens its overview as search opens it; 下單 the
    // order screen through the order checks; 加入自選 the watch-list dialog.
    private final MainSearchView.SearchListener searchListener = new MainSearchView.SearchListener() {
        @Override
        public void onItemSelected(int serviceId, String symbolId, String symbolName) {
            // The 3 is passed on unchanged as openStockOverview's first argument.
            openStockOverview(3, serviceId, symbolId);
        }

        @Override
        public void onOrderClicked(int serviceId, String symbolId, String symbolName) {
            placeOrder(serviceId, symbolId, symbolName);
        }

        @Override
        public void onAddClicked(byte symbolType, String symbolId, String symbolName) {
            addToPortfolio(symbolType, symbolId, symbolName);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_main;
    }

    @Override
    protected void initViews() {
        // The base class runs first; the toolbar checked below is a field it holds.
        super.initViews();
        drawerLayout = findViewById(R.id.drawerLayout_main);
        menuView = findViewById(R.id.mainMenuView);
        // bottomMenu and quotePopupView are inherited fields; bottomMenu has to be assigned before
        // setupBottomMenu is handed it.
        bottomMenu = (SquareMenu) findViewById(R.id.squareMenu);
        quotePopupView = (SelectQuotePopupView) findViewById(R.id.spvSelectQuote);
        setupBottomMenu(bottomMenu);
        // Only created here; its listener and binding come in initData.
        searchView = new MainSearchView(this);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.mbroker_app_icon);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar's icon toggles the drawer: it closes the drawer when open,
                    // otherwise opens it.
                    if (drawerLayout.isDrawerOpen(Gravity.START)) {
                        drawerLayout.closeDrawer(Gravity.START);
                    } else {
                        drawerLayout.openDrawer(Gravity.START);
                    }
                }
            });
        }
    }

    @Override
    protected void initFragments(FragmentManager fm) {
        // Without a "BUNDLE_Direct" extra, the default pageIndex of 257 is shown.
        showFragment(getIntent().getIntExtra("BUNDLE_Direct", pageIndex));
        // A login asked for by "Sign" (SignatureActivity, menu 4102) goes on to the signing page
        // that StatementSignatureLoader stored, in the app's web view.
        String signatureUrl = AppSettings.getInstance2(this).getSignatureUrl();
        // Both conditions are needed: the intent must come from the signature flag and a signing
        // address must already be stored. Otherwise no web view opens.
        if (getIntent().getBooleanExtra("bIsFromSignature", false) && !signatureUrl.isEmpty()) {
            startActivity(new Intent(this, garvario.activity.WebView.BannerWebViewActivity.class)
                    .putExtra(garvario.activity.WebView.BannerWebViewActivity.KEY_SIGNATURE_URL, signatureUrl));
        }
    }

    @Override
    protected void initData() {
        // attach returns the provider that maps menu ids to fragments, intents and titles, and
        // this activity serves as both of its callbacks.
        menuProvider = menuView.attach(this, this);
        bindView2(menuView);
        bindView2(searchView);
        searchView.setListener(searchListener);
        // The listeners are inherited fields; the bottom menu and the quote popup report to them.
        bottomMenu.setOnSquareMenuClickListener(bottomMenuListener);
        quotePopupView.setListener(quotePopupListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the signature check, see the new intent
        // instead of the first one.
        setIntent(intent);
        // A new intent without the extra leaves the current page as it is.
        if (intent.hasExtra("BUNDLE_Direct")) {
            showFragment(intent.getIntExtra("BUNDLE_Direct", pageIndex));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.garvario_menu_activity_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Sets the search view as the search item's action view on each menu preparation, so
        // searchView must already exist from initViews.
        searchView.setSearchMenuItem(menu.findItem(R.id.menu_Search).setActionView(searchView));
        return true;
    }

    @Override
    protected void onLoginSucceeded() {
    }

    @Override
    public FragmentManager getHostFragmentManager() {
        return getSupportFragmentManager();
    }

    // ids with a screen of their own (4097/4098 have both) open it; the others show their page
    @Override
    public void showFragment(int menuId) {
        // An id gets a fragment only when a provider exists and offers no intent for it; with an
        // intent, e.g. 4097 which has both, the screen is started instead. A null from
        // createFragment also falls through to launchActivity.
        Fragment fragment = menuProvider == null || menuProvider.createIntent(menuId) != null ? null
                : menuProvider.createFragment(menuId);
        if (fragment == null) {
            launchActivity(menuId);
            return;
        }
        // Recorded only on this path, so reload and getCurrentPageItem keep referring to the last
        // page actually shown in the frame.
        pageIndex = menuId;
        // replace drops the previous page together with any child pages it had pushed.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_main_content, fragment).commit();
        setToolbarTitle(menuProvider.getTitle(menuId));
        // Marks the matching bottom item; an id with no bottom item is handled by SquareMenu.
        bottomMenu.setSelectedItem(menuId);
        // Closes the drawer, since the page was often picked from the side menu.
        onMenuInteracted();
    }

    @Override
    public void launchActivity(int menuId) {
        // An id with neither an intent nor a fragment does nothing at all, and the drawer stays as
        // it is.
        Intent intent = menuProvider.createIntent(menuId);
        if (intent != null) {
            startActivity(intent);
            onMenuInteracted();
        }
    }

    @Override
    public void reload() {
        // Rebuilds the current page from a new fragment, because showFragment always creates one.
        showFragment(pageIndex);
    }

    @Override
    public void resetSelection() {
        // 0 is passed as the selected id, so the bottom menu is told no page of its own is
        // selected.
        bottomMenu.setSelectedItem(0);
    }

    @Override
    public void exitApp() {
        super.exitApp();
    }

    @Override
    public void logout() {
        super.logout();
    }

    @Override
    public void showToast(String message) {
        ToastHelper.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPanelReady() {
        // Once the side panel reports it is ready, the provider refreshes its list.
        menuProvider.refreshList();
    }

    @Override
    public void openWebPage(String url) {
        openLink(url);
    }

    @Override
    public void openLink(String url) {
        // Surrounding spaces are trimmed before parsing, so a padded address still opens.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
        onMenuInteracted();
    }

    @Override
    public void openAppOrWeb(String appUrl, String webUrl) {
        try {
            // The app link is tried first. When no installed app handles it, the web address opens
            // instead, through openLink, which also closes the drawer.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
        } catch (ActivityNotFoundException e) {
            openLink(webUrl);
        }
    }

    @Override
    public void onMenuInteracted() {
        // The null check covers calls made before initViews has found the layout.
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    // Each settings tab (5380) gets a binder of its own: a binder serves one listener.
    @Override
    public OrderServiceBinder getOrderService() {
        return createOrderService();
    }

    // Rows of the settings pages (5380).
    @Override
    public void onEditOrderSetting() {
        startActivity(new Intent(this, FieldOrderSettingActivity.class));
    }

    @Override
    public void onPriceVolAlertClick() {
        startActivity(new Intent(this, PriceVolAlertEditActivity.class));
    }

    @Override
    public void onNewsAlertClick() {
        startActivity(new Intent(this, NewsAlertEditActivity.class));
    }

    // Back first closes an open side menu, then leaves a page pushed over the content frame's list (a
    // 513 news story, 1025's ETFs of a picked region); with none pushed it asks to exit, as
    // BaseActivity does at the task root.
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.frameLayout_main_content);
        // Child pages pushed inside the current page are popped before the activity's own back
        // stack.
        if (page != null && page.getChildFragmentManager().popBackStackImmediate()) {
            return;
        }
        // The news story that onMessageReceived adds sits on this stack, so back returns to the
        // page under it.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return;
        }
        super.onBackPressed();
    }

    // A tapped daily-news title (513): its story is asked of the quote service.
    @Override
    public void onNewsSelected(int menuViewFlag, String categoryName, int position, ArrayList<FDCDailyNewsItem> newsItems) {
        // The items must be NewsItem instances, or this cast throws. The tapped item stays pending
        // until a story message arrives.
        selectedNews = (NewsItem) newsItems.get(position);
        // Without a service session nothing is requested, but the selection is still kept.
        if (serviceSession != null) {
            serviceSession.requestNewsContent(this, selectedNews.ymd, selectedNews.source, selectedNews.serialNumber);
        }
    }

    @Override
    public void onMessageReceived(String message) {
        if (selectedNews == null) {
            // A message that arrives with no pending tap is ignored.
            return;
        }
        final NewsItem news = selectedNews;
        final String story = message;
        // Cleared before the story is built, so each tap yields at most one story page; the finals
        // carry the values into the anonymous item.
        selectedNews = null;
        NewsStoryFragment storyFragment = new NewsStoryFragment();
        storyFragment.setNewsItem(new NewsStoryFragment.NewsItem() {
            @Override
            public byte getServiceId() {
                return 16;
            }

            @Override
            public String getSymbolId() {
                return "";
            }

            @Override
            public String getSymbolName() {
                return "";
            }

            @Override
            public String getHeadline() {
                return news.title;
            }

            @Override
            public String getDate() {
                return news.date;
            }

            // Read as the story body, as in AlertNewsStoryActivity.
            @Override
            public String getTime() {
                return story;
            }

            @Override
            public OrderServiceBinder getOrderService() {
                return orderService;
            }
        });
        // commitAllowingStateLoss lets the story be shown even when the reply arrives after the
        // activity state was saved, where a plain commit would throw. addToBackStack lets back
        // return to the previous page.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_main_content, storyFragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    // The market pages in the content frame (256, 769-773, 1025, 1282/1283, 1793-1795, 2305-2307,
    // 4097-4099): their tabs, columns and quote mode, and a tapped symbol opens its overview.
    @Override
    public ArrayList<FocusMarketFragment.PageInfo> getPageInfos() {
        ArrayList<FocusMarketFragment.PageInfo> pages = new ArrayList<>();
        // The order is US, HK, TW. The US entry is the new-flow item or the _1F item, depending on
        // the app setting.
        pages.add(new FocusMarketFragment.PageInfo(AppSettings.getInstance2(this).isNewFlowEnabled()
                ? FocusMarketFragment.E_QuotePageItem.QuoteItem_US : FocusMarketFragment.E_QuotePageItem.QuoteItem_US_1F));
        pages.add(new FocusMarketFragment.PageInfo(FocusMarketFragment.E_QuotePageItem.QuoteItem_HK));
        pages.add(new FocusMarketFragment.PageInfo(FocusMarketFragment.E_QuotePageItem.QuoteItem_TW));
        return pages;
    }

    @Override
    public int getCurrentPageItem() {
        // Maps the current menu id to a tab: 2305 and 2306 give HK, 4097 and 4098 give the US item
        // chosen by the same setting, and anything else, such as the default 257, gives TW.
        if (pageIndex == 2305 || pageIndex == 2306) {
            return FocusMarketFragment.E_QuotePageItem.QuoteItem_HK.getValue();
        }
        if (pageIndex == 4097 || pageIndex == 4098) {
            return (AppSettings.getInstance2(this).isNewFlowEnabled()
                    ? FocusMarketFragment.E_QuotePageItem.QuoteItem_US : FocusMarketFragment.E_QuotePageItem.QuoteItem_US_1F).getValue();
        }
        return FocusMarketFragment.E_QuotePageItem.QuoteItem_TW.getValue();
    }

    @Override
    public boolean isPageEnabled(int viewFlag) {
        // The page-state checks below all return true for every view flag.
        return true;
    }

    @Override
    public boolean isPageLoaded(int viewFlag) {
        return true;
    }

    @Override
    public boolean handleBackPress(int viewFlag) {
        return true;
    }

    @Override
    public boolean hasQuotes(int viewFlag) {
        return true;
    }

    @Override
    public ModeQuoteFragment.E_QuoteMode getQuoteMode(int viewFlag) {
        // The quote mode is global: each view flag gets the one saved mode, and both toggle
        // callbacks below flip that same setting.
        return AppSettings.getInstance2(this).getQuoteMode();
    }

    @Override
    public ColumnConfig getQuotePage(int focusMarketPageId) {
        return QuoteColumnManager.getInstance(this).getQuoteColumns();
    }

    @Override
    public ColumnConfig getQuoteFragment(int viewFlag) {
        return QuoteColumnManager.getInstance(this).getQuoteColumns();
    }

    @Override
    public void onModeToggled(int viewFlag) {
        AppSettings.getInstance2(this).toggleQuoteMode();
    }

    @Override
    public void onViewModeChanged(int viewFlag) {
        AppSettings.getInstance2(this).toggleQuoteMode();
    }

    @Override
    public void onPageLoaded(int position) {
    }

    @Override
    public void onSymbolListUpdated(int viewFlag, byte serviceId, String symbolId, String categoryKeyword, String categoryName, ArrayList<SymbolObj> symbols) {
        // Every list and grid callback from here down opens the overview of serviceId and symbolId
        // only. The category, the price index, the buy/sell type and the symbol list are ignored.
        openStockOverview(serviceId, symbolId);
    }

    @Override
    public void onSymbolsSelected(int viewFlag, byte serviceId, String symbolId, String categoryKeyword, String categoryName, ArrayList<SymbolObj> symbols, boolean replace) {
        openStockOverview(serviceId, symbolId);
    }

    @Override
    public void onQuoteListRequested(int viewFlag, String groupName, int page, byte serviceId, String symbolId, ArrayList<SymbolObj> symbols, boolean replace) {
        openStockOverview(serviceId, symbolId);
    }

    @Override
    public void onStockListUpdated(int viewFlag, byte serviceId, String categoryKeyword, String categoryName, String symbolId, String symbolName, ArrayList<SymbolObj> symbols) {
        openStockOverview(serviceId, symbolId);
    }

    @Override
    public void onSymbolsAppended(int viewFlag, byte serviceId, String categoryKeyword, String categoryName, String symbolId, String symbolName, ArrayList<SymbolObj> symbols) {
        openStockOverview(serviceId, symbolId);
    }

    @Override
    public void onSymbolListUpdated(int viewFlag, byte serviceId, String categoryKeyword, String categoryName, String symbolId, String symbolName, ArrayList<SymbolObj> symbols) {
        openStockOverview(serviceId, symbolId);
    }

    @Override
    public void onSymbolListAdded(int viewFlag, byte serviceId, String categoryKeyword, String categoryName, String symbolId, String symbolName, ArrayList<SymbolObj> symbols) {
        openStockOverview(serviceId, symbolId);
    }

    @Override
    public void onQuoteColumnChanged(int viewFlag, byte serviceId, String symbolId, String symbolName, int priceIndex, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {
        openStockOverview(serviceId, symbolId);
    }

    @Override
    public void onQuoteBsUpdated(int viewFlag, byte serviceId, String symbolId, String symbolName, int priceIndex, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {
        openStockOverview(serviceId, symbolId);
    }

    @Override
    public void onQuoteBsChanged(int viewFlag, byte serviceId, String symbolId, String symbolName, int priceIndex, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType, String source) {
        openStockOverview(serviceId, symbolId);
    }

    @Override
    public void onQuoteBsChanged(int viewFlag, byte serviceId, String symbolId, String symbolName, int priceIndex, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType) {
        openStockOverview(serviceId, symbolId);
    }

    /**
     * Adding a group to the portfolio from these pages does nothing here.
     */
    @Override
    public void onAddToPortfolio(int viewFlag, String groupName, ArrayList<SymbolObj> symbols) {
    }

    // "More" on a panel of the US region page (4103) opens that list's own screen.
    @Override
    public void onQuoteEvent(int categoryId, String name, String title) {
        // The category id is used as a menu id, so it has to be one the provider has an intent
        // for; otherwise nothing opens.
        launchActivity(categoryId);
    }

    // The More page (5888): its entries open menu pages, links or, for an app's package name, that
    // app or its store listing.
    @Override
    public OrderServiceBinder getService() {
        // Like getOrderService, each call returns a newly created binder.
        return createOrderService();
    }

    @Override
    public void openUrl(String url) {
        // Text containing "://" counts as a link. Anything else is taken as a package name: the
        // app opens if installed, otherwise its Play Store listing does.
        if (url.contains("://")) {
            openLink(url);
            return;
        }
        Intent intent = getPackageManager().getLaunchIntentForPackage(url);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + url));
        }
        startActivity(intent);
    }

    @Override
    public void trackEvent(int eventId) {
        // The event id is treated as a menu id and goes through the same showFragment path as a
        // menu tap.
        showFragment(eventId);
    }

    @Override
    public void openScreen(int screenId) {
        showFragment(screenId);
    }

    // The system-info page (5634), as SystemInfoActivity answers it.
    @Override
    public boolean isPushEnabled() {
        // Always reports push as enabled.
        return true;
    }

    @Override
    public String getVersionText() {
        return AppSettings.getInstance(this).getAppVersion();
    }

    // A tapped row of the global quote page (515).
    @Override
    public void openStockOverview(QuoteListFragment quoteFragment, byte serviceId, String symbolId) {
        // The calling quote fragment is not used.
        openStockOverview(serviceId, symbolId);
    }

    // A tapped row of the after-market margin tabs (773): the index's TA screen with the two
    // indicators, passed as the overview's TA button passes them.
    @Override
    public void forwardChart(int mainViewType, byte serviceId, String symbolId, String symbolName, String firstIdct, String secondIdct) {
        Intent intent = new Intent(this, TaActivity.class);
        // The extras carry the symbol and both indicator layout ids for TaActivity; mainViewType
        // is not forwarded.
        intent.putExtra("ServiceID", serviceId);
        intent.putExtra("SymbolID", symbolId);
        intent.putExtra("SymbolName", symbolName);
        intent.putExtra("FirstIdctLayoutId", firstIdct);
        intent.putExtra("SecondIdctLayoutId", secondIdct);
        startActivity(intent);
    }
}
