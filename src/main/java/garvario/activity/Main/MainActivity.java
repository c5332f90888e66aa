package garvario.activity.Main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import com.garvario.securities.mBroker.R;

import garvario.activity.BaseActivity;
import garvario.activity.Main.Settings.NewsAlertEdit.NewsAlertEditActivity;
import garvario.activity.Main.Settings.PriceVolAlertEdit.PriceVolAlertEditActivity;
import garvario.activity.Main.News.NewsStoryFragment;
import garvario.activity.Main.Settings.SettingsPagerFragment;
import garvario.activity.Main.Settings.FieldOrderSetting.FieldOrderSettingActivity;
import garvario.ui.component.BottomMenu.SelectQuotePopupView;
import garvario.ui.component.BottomMenu.SquareMenu;

import httpRequester.FDC.item.FDCDailyNewsItem;
import httpRequester.FDC.item.NewsItem;

import jaltaNo.OrderServiceBinder;

import melreRen.fragment.news.DailyNewsFragment;

import melreRen.tools.ToastHelper;

/**
 * The main screen: the page chosen by "BUNDLE_Direct" (default 257) in the content frame, the
 * side menu (MainMenuView) in the drawer and the bottom SquareMenu. A new intent brought here by
 * CLEAR_TOP/SINGLE_TOP switches the page.
 */
public class MainActivity extends BaseActivity implements MainMenuView.MenuActions, MainMenuView.FragmentHost,
        SettingsPagerFragment.PageCallbacks, SettingsPagerFragment.OrderServiceProvider, DailyNewsFragment.NewsListener {

    public int pageIndex = 257;

    private DrawerLayout drawerLayout = null;
    private MainMenuView menuView = null;
    private MainMenuView.MenuProvider menuProvider = null;
    // The daily-news title last tapped; its story arrives through onMessageReceived (event 5123).
    private NewsItem selectedNews = null;

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_main;
    }

    @Override
    protected void initViews() {
        super.initViews();
        drawerLayout = findViewById(R.id.drawerLayout_main);
        menuView = findViewById(R.id.mainMenuView);
        bottomMenu = (SquareMenu) findViewById(R.id.squareMenu);
        quotePopupView = (SelectQuotePopupView) findViewById(R.id.spvSelectQuote);
        setupBottomMenu(bottomMenu);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.mbroker_app_icon);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            });
        }
    }

    @Override
    protected void initFragments(FragmentManager fm) {
        showFragment(getIntent().getIntExtra("BUNDLE_Direct", pageIndex));
    }

    @Override
    protected void initData() {
        menuProvider = menuView.attach(this, this);
        bindView2(menuView);
        bottomMenu.setOnSquareMenuClickListener(bottomMenuListener);
        quotePopupView.setListener(quotePopupListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra("BUNDLE_Direct")) {
            showFragment(intent.getIntExtra("BUNDLE_Direct", pageIndex));
        }
    }

    @Override
    protected boolean handleCustomMessage(Message msg) {
        return false;
    }

    @Override
    protected void clearSessionState() {
    }

    @Override
    protected void onLoginSucceeded() {
    }

    @Override
    public FragmentManager getHostFragmentManager() {
        return getSupportFragmentManager();
    }

    // ids without a page of their own open their screen
    @Override
    public void showFragment(int menuId) {
        Fragment fragment = menuProvider == null ? null : menuProvider.createFragment(menuId);
        if (fragment == null) {
            launchActivity(menuId);
            return;
        }
        pageIndex = menuId;
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_main_content, fragment).commit();
        setToolbarTitle(menuProvider.getTitle(menuId));
        bottomMenu.setSelectedItem(menuId);
        onMenuInteracted();
    }

    @Override
    public void launchActivity(int menuId) {
        Intent intent = menuProvider.createIntent(menuId);
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void reload() {
        showFragment(pageIndex);
    }

    @Override
    public void resetSelection() {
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
        menuProvider.refreshList();
    }

    @Override
    public void openWebPage(String url) {
        openLink(url);
    }

    @Override
    public void openLink(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
    }

    @Override
    public void openAppOrWeb(String appUrl, String webUrl) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
        } catch (ActivityNotFoundException e) {
            openLink(webUrl);
        }
    }

    @Override
    public void onMenuInteracted() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    // The settings tabs (5380) share this activity's order service binder.
    @Override
    public OrderServiceBinder getOrderService() {
        return orderService;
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

    // A tapped daily-news title (513): its story is asked of the quote service.
    @Override
    public void onNewsSelected(int menuViewFlag, String categoryName, int position, ArrayList<FDCDailyNewsItem> newsItems) {
        selectedNews = (NewsItem) newsItems.get(position);
        if (serviceSession != null) {
            serviceSession.requestNewsContent(this, selectedNews.ymd, selectedNews.source, selectedNews.serialNumber);
        }
    }

    @Override
    public void onMessageReceived(String message) {
        if (selectedNews == null) {
            return;
        }
        final NewsItem news = selectedNews;
        final String story = message;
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
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_main_content, storyFragment)
                .addToBackStack(null).commit();
    }
}
