/*
 * Builds the side menu as an expandable list of groups and child items, with a header row of
 * shortcut tiles, and turns each tap into a call on a host-supplied MenuActions. Every entry is
 * keyed by an int menu id. populateMenuItems records each id's title and icon in menuItems.
 * MenuAdapter.buildGroups arranges the ids into groups according to AppSettings flags, and
 * onChildClick sends a tapped id to a fragment, activity, web page or dialog. The host calls
 * attach to pass in its FragmentHost and MenuActions, and gets back a MenuProvider that maps ids
 * to fragments, intents and titles. Results from the order service are forwarded to the
 * account-selection and password dialogs.
 */
package garvario.activity.Main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import analytics.Analytics;

import garvario.activity.Category.QuotePagerActivity;
import garvario.activity.Login.LoginActivity;
import garvario.activity.Main.MobileMessage.MobileMessageActivity;
import garvario.activity.Main.Quote.PortfolioQuoteFragment;
import garvario.activity.Main.Settings.MainSettingsFragment;
import garvario.activity.Main.Settings.QASettingsFragment;
import garvario.activity.Main.Settings.SettingsPagerFragment;
import garvario.activity.MsgCenter.MsgCenterActivity;
import garvario.activity.OrderOperate.FuturesOrderActivity;
import garvario.activity.OrderOperate.SBOrderActivity;
import garvario.activity.OrderOperate.StockOrderActivity;
import garvario.activity.OrderRequest.FuturesOrderRequestActivity;
import garvario.activity.OrderRequest.SAlertStockActivity;
import garvario.activity.OrderRequest.SBHOrderRequestActivity;
import garvario.activity.OrderRequest.SBankBalanceResActivity;
import garvario.activity.OrderRequest.StockOrderRequestActivity;
import garvario.activity.StkTrs.StkTrsUSActivity;
import garvario.activity.SubScribe.SubScribeAreaActivity;
import garvario.activity.USStockRegion.UsFocusActivity;
import garvario.activity.USStockRegion.UsStockRegionActivity;
import garvario.activity.Warrant.WarrantMerchandiseQuoteActivity;
import garvario.activity.WebView.BannerWebViewActivity;
import garvario.activity.WebView.ServiceOnlineWebViewActivity;
import garvario.activity.fingerprint.FingerprintSwitchFragment;
import garvario.fragment.More.MoreFragment;

import garvario.ui.dialog.ChangePasswordDialog;

import com.garvario.securities.mBroker.R;

import common.fragment.focus.FocusStockFragment;
import app.quote.usstock.UsStockQuoteFragment;
import common.fragment.usstock.UsStockCategoryFragment;
import app.account.AppSettings;
import common.web.ServiceUrls;

import java.util.ArrayList;
import java.util.HashMap;

import jaltaNo.OrderServiceBinder;
import melriVio.OrderServiceConnection;

import torbeVex.base.MBkUIOView;

import melreRen.fragment.Category.EtfRegionFragment;
import melreRen.fragment.Category.FocusMarket.FocusMarketFragment;
import melreRen.fragment.Category.FuturesCategoryFragment;
import melreRen.fragment.Category.SixDayCategoryFragment;
import melreRen.fragment.Category.StockPagerFragment;
import melreRen.fragment.Category.IndexCategoryFragment;
import melreRen.fragment.Category.InHousePagerFragment;
import melreRen.fragment.Category.FuturesPagerFragment;
import melreRen.fragment.Category.HKStockPagerFragment;
import melreRen.fragment.Category.WarrantBrokerPagerFragment;
import melreRen.fragment.Category.WarrantRankPagerFragment;
import melreRen.fragment.Category.TopRankPagerFragment;
import melreRen.fragment.SystemInfo.SystemInfoFragment;
import melreRen.fragment.afterMarket.OtherAfterMarketFragment;
import melreRen.fragment.news.DailyNewsFragment;
import melreRen.fragment.news.MarketNewsFragment;
import melreRen.fragment.quote.GlobalQuoteFragment;

import telbeVik.order.variantK.ErrorHandlerK;
import telbeVik.d.passwordchange.PasswordChangeResponseBase;
import telbeVik.format.FOpenPosition.OpenPositionErrorBase;
import telbeVik.format.SInventory.BaseInventoryResult;

import app.layout.ScreenScaler;

/**
 * The inherited lifecycle hooks split the setup. inflateViews builds the menu data and the list.
 * initData wires the tile, click and expand listeners. initContent and releaseContent bind and
 * unbind the two dialogs to orderServiceInterface.
 */
public class MainMenuView extends MBkUIOView {
    /**
     * Set by attach and read only once, when initContent first creates accountDialog. If attach
     * comes after that, the dialog keeps the null FragmentManager it was built with.
     */
    private FragmentHost host;
    /**
     * Also set by attach. The header listener and the shared tail of onChildClick check it for
     * null, but the dispatch cases in onChildClick and dialogListener.onWarningConfirmed call it
     * directly. attach therefore has to run before a child can be tapped or a warning confirmed.
     */
    private MenuActions actionListener;

    private ExpandableListView menuListView;
    private MenuAdapter menuAdapter;

    /**
     * The shortcut tiles from the list header. headerClickListener tells them apart by comparing
     * the clicked view's id with each layout's id.
     */
    private RelativeLayout usStockRegionLayout;
    private RelativeLayout marketFocusLayout;
    private RelativeLayout tutorialLayout;
    private RelativeLayout sAlertLayout;
    private RelativeLayout sBankBalanceLayout;

    /**
     * Created the first time initContent runs and reused after that. The order-service callbacks
     * at the end of the class forward into it, so they rely on initContent having run.
     */
    private AccountSelectDialog accountDialog;
    /**
     * Created at the end of inflateViews, so it already exists when initContent binds its
     * listeners and when onChildClick shows it for 5379.
     */
    private ChangePasswordDialog passwordDialog;

    /**
     * Registry of each menu id's title and icon, filled by populateMenuItems. Many lookups depend
     * on it: MenuGroup takes its title from here, addChild drops any id with no entry, getTitle
     * returns null for such ids, and analytics is logged only for ids whose title is non-empty.
     */
    @SuppressLint("UseSparseArrays")
    private final HashMap<Integer, MenuInfo> menuItems = new HashMap<>();
    /**
     * Holds the flat position of the group expanded last, not its group id, and is -1 until
     * something expands. Because buildGroups can add or remove groups on a refresh, a stored
     * position can afterwards refer to a different group.
     */
    private int expandedGroup = -1;

    /**
     * Returned to the host by attach. Through it the host turns a menu id into a fragment or an
     * intent, reads a title, refreshes the list or opens a group.
     */
    private final MenuProvider menuProvider = new MenuProvider() {
        @Override
        public Fragment createFragment(int menuItemId) {
            switch (menuItemId) {
                case 256:
                    return FocusMarketFragment.newInstance(menuItemId);
                case 257:
                    return new PortfolioQuoteFragment();
                case 513:
                    return DailyNewsFragment.newInstance(menuItemId);
                case 514:
                    return MarketNewsFragment.newInstance(menuItemId);
                case 515:
                    return GlobalQuoteFragment.newInstance(menuItemId);
                case 769:
                    return TopRankPagerFragment.newInstance(menuItemId);
                case 770:
                    return IndexCategoryFragment.newInstance(menuItemId);
                case 771:
                    return StockPagerFragment.newInstance(menuItemId);
                case 772:
                    return InHousePagerFragment.newInstance(menuItemId);
                case 773:
                    return OtherAfterMarketFragment.newInstance(menuItemId);
                case 1025:
                    return EtfRegionFragment.newInstance(menuItemId);
                case 1282:
                    return WarrantBrokerPagerFragment.newInstance(menuItemId);
                case 1283:
                    return WarrantRankPagerFragment.newInstance(menuItemId);
                case 1793:
                    return FuturesCategoryFragment.newInstance(menuItemId);
                case 1794:
                    return FuturesPagerFragment.newInstance(menuItemId);
                case 1795:
                    return SixDayCategoryFragment.newInstance(menuItemId);
                // These four ids all share one kind of FocusStockFragment, created without the id.
                // 4097 and 4098 also have an entry in createIntent that opens UsFocusActivity, but
                // onChildClick sends them to showFragment.
                case 2305:
                case 2306:
                case 4097:
                case 4098:
                    return new FocusStockFragment();
                case 2307:
                    return HKStockPagerFragment.newInstance(menuItemId);
                case 4099:
                    return UsStockCategoryFragment.newInstance(menuItemId);
                case 4103:
                    return new UsStockQuoteFragment();
                case 5380:
                    return new SettingsPagerFragment();
                case 5381:
                    return new QASettingsFragment();
                case 5382:
                    return new MainSettingsFragment();
                case 5383:
                    return new FingerprintSwitchFragment();
                case 5634:
                    return new SystemInfoFragment();
                case 5888:
                    return new MoreFragment();
                default:
                    return null;
            }
        }

        @Override
        public String getTitle(int menuItemId) {
            // Returns null for an id that was never registered. For example, 774 is missing when
            // auto-login is on, because populateMenuItems registers it only when auto-login is
            // off.
            final MenuInfo menuItem = menuItems.get(menuItemId);
            return menuItem == null ? null : menuItem.title;
        }

        @Override
        public void refreshList() {
            // Goes through MenuAdapter.notifyDataSetChanged, which rebuilds every group from the
            // current AppSettings flags before redrawing. A flag changed since the last build
            // therefore takes effect here.
            menuAdapter.notifyDataSetChanged();
        }

        @Override
        public Intent createIntent(int menuItemId) {
            // Builds a new Intent on each call from this view's context, and returns null for ids
            // shown as fragments or handled without an activity. Order-request screens share one
            // activity per account type and choose their opening page from an int extra stored
            // under the same key in each case.
            switch (menuItemId) {
                // Reached from the sAlert header tile through launchActivity(774), and opens on
                // page index 0.
                case 774: {
                    final Intent intent = new Intent(getContext(), SAlertStockActivity.class);
                    intent.putExtra("啟始顯示頁", 0);
                    return intent; }
                case 1281:
                    return new Intent(getContext(), WarrantMerchandiseQuoteActivity.class);
                case 1284: {
                    final Intent intent = new Intent(getContext(), WarrantMerchandiseQuoteActivity.class);
                    intent.putExtra("啟始進入點", 1);
                    return intent; }
                case 2308: {
                    // A root code, a display name and a byte market code choose what
                    // QuotePagerActivity lists. The empty sub-category code and name leave it at
                    // that root.
                    final Intent intent = new Intent(getContext(), QuotePagerActivity.class);
                    intent.putExtra("類股根分類代碼", "Systex_HKStockRank");
                    intent.putExtra("類股根分類名稱",
                            getResources().getString(R.string.mbkapp_string_view_main_menu_top_rank_hk));
                    intent.putExtra("類股根分類盤別", (byte) 22);
                    intent.putExtra("類股分類代碼", "");
                    intent.putExtra("類股分類名稱", "");
                    return intent; }
                case 5122:
                    return new Intent(getContext(), BannerWebViewActivity.class);
                case 5377:
                    return new Intent(getContext(), MsgCenterActivity.class);
                case 5633:
                    return new Intent(getContext(), MobileMessageActivity.class);
                // Both ids open the same activity and pass the id itself under FunctionID, so the
                // activity can tell which entry was chosen. The same holds for 4104 and 4105
                // below.
                case 4097:
                case 4098: {
                    final Intent intent = new Intent(getContext(), UsFocusActivity.class);
                    intent.putExtra("FunctionID", menuItemId);
                    return intent; }
                case 4104:
                case 4105: {
                    final Intent intent = new Intent(getContext(), UsStockRegionActivity.class);
                    intent.putExtra("FunctionID", menuItemId);
                    return intent; }
                // Page indices are assigned per id, not by menu position. 1541 opens page 5 while
                // 1544 opens page 4. With buildGroups' order 1537, 1538, 1539, 1540, 1541, 1544,
                // 1542, 1545, 1543, the pages run 0, 1, 2, 3, 5, 4, 6, 8, 7.
                case 1537: {
                    final Intent intent = new Intent(getContext(), StockOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 0);
                    return intent; }
                case 1538: {
                    final Intent intent = new Intent(getContext(), StockOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 1);
                    return intent; }
                case 1539: {
                    final Intent intent = new Intent(getContext(), StockOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 2);
                    return intent; }
                case 1540: {
                    final Intent intent = new Intent(getContext(), StockOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 3);
                    return intent; }
                case 1541: {
                    final Intent intent = new Intent(getContext(), StockOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 5);
                    return intent; }
                case 1542: {
                    final Intent intent = new Intent(getContext(), StockOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 6);
                    return intent; }
                case 1543: {
                    final Intent intent = new Intent(getContext(), StockOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 7);
                    return intent; }
                case 1544: {
                    final Intent intent = new Intent(getContext(), StockOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 4);
                    return intent; }
                case 1545: {
                    final Intent intent = new Intent(getContext(), StockOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 8);
                    return intent; }
                // Futures pages follow the ids in sequence: 2049 opens page 0, and each following
                // id opens the next page up to 2055 on page 6.
                case 2049: {
                    final Intent intent = new Intent(getContext(), FuturesOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 0);
                    return intent; }
                case 2050: {
                    final Intent intent = new Intent(getContext(), FuturesOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 1);
                    return intent; }
                case 2051: {
                    final Intent intent = new Intent(getContext(), FuturesOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 2);
                    return intent; }
                case 2052: {
                    final Intent intent = new Intent(getContext(), FuturesOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 3);
                    return intent; }
                case 2053: {
                    final Intent intent = new Intent(getContext(), FuturesOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 4);
                    return intent; }
                case 2054: {
                    final Intent intent = new Intent(getContext(), FuturesOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 5);
                    return intent; }
                case 2055: {
                    final Intent intent = new Intent(getContext(), FuturesOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 6);
                    return intent; }
                // Unlike 2308, the root code depends on isNewFlowEnabled and the market code is
                // read from AppSettings instead of being a fixed byte. Both values are read again
                // on each call, so a flag change applies to the next intent built.
                case 4100: {
                    final Intent intent = new Intent(getContext(), QuotePagerActivity.class);
                    intent.putExtra("類股根分類代碼",
                            AppSettings.getInstance2(getContext()).isNewFlowEnabled() ? "Systex_USStockRank" : "Systex_USStockRank_1F");
                    intent.putExtra("類股根分類盤別", AppSettings.getInstance2(getContext()).getPlatformCode());
                    intent.putExtra("類股根分類名稱", getResources().getString(R.string.mbkapp_string_view_main_menu_top_rank_us));
                    intent.putExtra("類股分類代碼", "");
                    intent.putExtra("類股分類名稱", "");
                    return intent; }
                case 4101:
                    return new Intent(getContext(), StkTrsUSActivity.class);
                case 4102: {
                    // FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TASK clears the
                    // current task, so LoginActivity starts as its only activity. The boolean
                    // extra marks that login was entered from this item.
                    final Intent intent = new Intent(getContext(), LoginActivity.class);
                    intent.putExtra("bIsFromSignature", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    return intent; }
                // These page indices match the display order in buildGroups, where 4370 sits
                // between 4355 and 4356. 4353 to 4355 give pages 0 to 2, 4370 gives page 3, 4356
                // to 4361 give pages 4 to 9, 4368 gives page 10 and 4369 gives page 11.
                case 4353: {
                    final Intent intent = new Intent(getContext(), SBHOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 0);
                    return intent; }
                case 4354: {
                    final Intent intent = new Intent(getContext(), SBHOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 1);
                    return intent; }
                case 4355: {
                    final Intent intent = new Intent(getContext(), SBHOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 2);
                    return intent; }
                case 4356: {
                    final Intent intent = new Intent(getContext(), SBHOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 4);
                    return intent; }
                case 4357: {
                    final Intent intent = new Intent(getContext(), SBHOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 5);
                    return intent; }
                case 4358: {
                    final Intent intent = new Intent(getContext(), SBHOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 6);
                    return intent; }
                case 4359: {
                    final Intent intent = new Intent(getContext(), SBHOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 7);
                    return intent; }
                case 4360: {
                    final Intent intent = new Intent(getContext(), SBHOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 8);
                    return intent; }
                case 4361: {
                    final Intent intent = new Intent(getContext(), SBHOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 9);
                    return intent; }
                case 4368: {
                    final Intent intent = new Intent(getContext(), SBHOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 10);
                    return intent; }
                case 4369: {
                    final Intent intent = new Intent(getContext(), SBHOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 11);
                    return intent; }
                case 4370: {
                    final Intent intent = new Intent(getContext(), SBHOrderRequestActivity.class);
                    intent.putExtra("啟始顯示頁", 3);
                    return intent; }
                // Each order screen gets a byte service id. The stock screen also gets a preset
                // symbol and name. The sub-brokerage screen gets an empty symbol with a prompt as
                // its name. The two futures screens get only the service id.
                case 4609: {
                    final Intent intent = new Intent(getContext(), StockOrderActivity.class);
                    intent.putExtra("商品ServiceID", (byte) 16);
                    intent.putExtra("商品SymbolID", "2882");
                    intent.putExtra("商品SymbolName", "示範金控");
                    return intent; }
                case 4610: {
                    final Intent intent = new Intent(getContext(), FuturesOrderActivity.class);
                    intent.putExtra("商品ServiceID", (byte) 1);
                    return intent; }
                case 4611: {
                    final Intent intent = new Intent(getContext(), FuturesOrderActivity.class);
                    intent.putExtra("商品ServiceID", (byte) 109);
                    return intent; }
                case 4612: {
                    final Intent intent = new Intent(getContext(), SBOrderActivity.class);
                    intent.putExtra("商品ServiceID", (byte) 15);
                    intent.putExtra("商品SymbolID", "");
                    intent.putExtra("商品SymbolName", "請輸入股票資訊");
                    return intent; }
                case 4613:
                    return new Intent(getContext(), SubScribeAreaActivity.class);
                // All three ids open one web view activity and pass the menu id as its page key,
                // so the page shown depends on which id was tapped.
                case 4865:
                case 4866:
                case 4867: {
                    final Intent intent = new Intent(getContext(), ServiceOnlineWebViewActivity.class);
                    intent.putExtra("Key_page", menuItemId);
                    return intent; }
                default: return null;
            }
        }

        @Override
        public void expandOnlyGroup(int groupId) {
            for (int i = 0; i < menuAdapter.getGroupCount(); i++)  {
                if (groupId == menuAdapter.getGroupId(i))
                {
                    menuListView.smoothScrollToPositionFromTop(i + 1, 0, 0);
                    menuListView.expandGroup(i);
                }
                else
                    menuListView.collapseGroup(i);
            }
        }
    };

    private final AccountSelectDialog.AccountSelectListener dialogListener;
    {
        // onConfirmed does nothing. A confirmed warning asks the host to reload, and onFinished
        // tells the host the panel is ready, but only when a host is attached.
        dialogListener = new AccountSelectDialog.AccountSelectListener() {
            @Override
            public void onConfirmed() { }
            @Override
            public void onWarningConfirmed() { actionListener.reload(); }
            @Override
            public void onFinished() { if (actionListener != null) actionListener.onPanelReady(); }
        };
    }

    /**
     * A successful password change asks the host to reload, if one is attached. Cancelling does
     * nothing.
     */
    private final ChangePasswordDialog.PasswordChangeListener passwordListener = new ChangePasswordDialog.PasswordChangeListener() {
        @Override
        public void onCancel() { }

        @Override
        public void onSuccess() {
            if (actionListener != null) actionListener.reload();
        }
    };

    private final View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Ignores taps until attach has supplied a MenuActions. mID records which tile was hit
            // only so that the shared analytics step below can look up its title.
            if (actionListener == null) return;

            int mID = 0;
            // The US region tile shows its fragment straight away. The market focus tile calls
            // resetSelection first and then shows 256.
            if (usStockRegionLayout.getId() == view.getId()) {
                mID = 4103;
                actionListener.showFragment(mID);
            }
            else if (marketFocusLayout.getId() == view.getId()) {
                mID = 256;
                actionListener.resetSelection();
                actionListener.showFragment(mID);
            }
            else if (tutorialLayout.getId() == view.getId()) {
                mID = 5127;
                actionListener.openWebPage("https://app.broker.example/Marketing/TipsForNew/\n");
            }
            else if (sAlertLayout.getId() == view.getId()) {
                mID = 774;
                actionListener.launchActivity(mID);
            }
            else if (sBankBalanceLayout.getId() == view.getId()) {
                mID = 1544;
                getContext().startActivity(new Intent(getContext(), SBankBalanceResActivity.class).putExtra("啟始顯示頁", 4));
                actionListener.onMenuInteracted();
            }

            // Log the tapped shortcut by its menu title
            MenuInfo m = menuItems.get(mID);
            // If no tile matched, mID stays 0, nothing is registered under 0, and nothing is
            // logged. The sAlert tile likewise logs nothing if 774 was never registered.
            if ((m != null) && !m.title.isEmpty())
                Analytics.logEvent(getContext(), AppSettings.getInstance2(getContext()).getAnalyticsId(),
                        getContext().getString(R.string.mbroker_app_name), "主選單", m.title);
        }
    };


    /**
     * Title and icon for one id. Group headers are registered with icon 0, and only child rows
     * draw an icon.
     */
    class MenuInfo {
        final int id;
        final String title;
        final int iconRes;

        MenuInfo(int id, String title, int iconRes) {
            this.id = id;
            this.title = title;
            this.iconRes = iconRes;
        }
    }

    /**
     * One expandable section. It takes its id and title from the group's MenuInfo and keeps its
     * children in the order they are added.
     */
    class MenuGroup {
        int groupId;
        String title;
        ArrayList<MenuChild> children;

        MenuGroup(int groupId) {
            if (menuItems == null) return;

            // If the group id has no MenuInfo, groupId stays 0 and title stays null, but the
            // children list is still created, so addChild keeps working.
            final MenuInfo f = menuItems.get(groupId);
            if (f != null) {
                this.groupId = f.id;
                this.title = f.title;
            }
            children = new ArrayList<>();
        }

        // Items without a registered MenuInfo are skipped
        void addChild(int itemId) {
            final MenuInfo f = menuItems.get(itemId);
            // For example, usQuoteGroup always adds 4102, but when new flow is on 4102 has no
            // entry, so no row appears for it.
            if (f != null)
                children.add(new MenuChild(f.id, f.title, f.iconRes));
        }
        /**
         * Copies the MenuInfo fields at the moment the child is added. Later changes to menuItems
         * show only after buildGroups runs again.
         */
        class MenuChild {
            final int itemId;
            final String title;
            final int iconRes;

            MenuChild(int itemId, String title, int iconRes) {
                this.itemId = itemId;
                this.title = title;
                this.iconRes = iconRes;
            }
        }
    }

    /**
     * Backs the list and handles its group and child clicks. groups is rebuilt when the adapter is
     * created and on every notifyDataSetChanged, so positions always follow the flags as they were
     * at the last rebuild.
     */
    class MenuAdapter extends BaseExpandableListAdapter
            implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
        private final ArrayList<MenuGroup> groups = new ArrayList<>();

        /**
         * View references cached in each row's tag, so recycled rows skip findViewById.
         */
        class GroupHolder {
            TextView label;
            ImageView arrow;
            ImageView newBadge;
        }

        class ChildHolder {
            ImageView icon;
            TextView label;
        }

        MenuAdapter() {
            buildGroups();
        }

        /**
         * Clears groups and refills them in a fixed display order, leaving out whole groups or
         * single children according to AppSettings. A new item needs both an entry in
         * populateMenuItems and an addChild call here, otherwise addChild drops it without notice.
         */
        private void buildGroups() {
            groups.clear();

            if (!AppSettings.getInstance2(getContext()).isGuestMode()) {
                final MenuGroup onlineServiceGroup = new MenuGroup(4864);
                onlineServiceGroup.addChild(4871);
                onlineServiceGroup.addChild(4870);
                // Expressed as not-A or not-B, 4865 is left out only when futures restriction and
                // auto-login are both on. Restricted with auto-login off still shows it. 4866
                // below uses the same rule.
                if(!AppSettings.getInstance2(getContext()).isFuturesRestricted(getContext()) ||
                   !AppSettings.getInstance2(getContext()).isAutoLogin(getContext()) )
                    onlineServiceGroup.addChild(4865);
                onlineServiceGroup.addChild(4868);
                if(!AppSettings.getInstance2(getContext()).isFuturesRestricted(getContext()) ||
                   !AppSettings.getInstance2(getContext()).isAutoLogin(getContext()) )
                    onlineServiceGroup.addChild(4866);
                onlineServiceGroup.addChild(4867);
                groups.add(onlineServiceGroup);
            }

            final MenuGroup personalSettingsGroup = new MenuGroup(5376);
            personalSettingsGroup.addChild(5377);
            // 5378 is left out only when futures restriction, auto-login and sub-brokerage
            // restriction are all on. If any one of them is off, the account item is shown.
            if(!AppSettings.getInstance2(getContext()).isFuturesRestricted(getContext()) ||
               !AppSettings.getInstance2(getContext()).isAutoLogin(getContext()) ||
               !AppSettings.getInstance2(getContext()).isSubBrokerageRestricted(getContext()) )
                personalSettingsGroup.addChild(5378);
            if(!AppSettings.getInstance2(getContext()).isGuestMode())
                personalSettingsGroup.addChild(5379);
            personalSettingsGroup.addChild(5380);
            // The QA and RD settings entries each depend on their own flag. The fingerprint entry
            // appears only when hardware fingerprint support is reported.
            if (AppSettings.getInstance2(getContext()).isQaSettingsEnabled())
                personalSettingsGroup.addChild(5381);
            if (AppSettings.getInstance2(getContext()).isRdSettingsEnabled())
                personalSettingsGroup.addChild(5382);
            if(true == AppSettings.getInstance2(getContext()).isHardwareFingerprint())
                personalSettingsGroup.addChild(5383);
            groups.add(personalSettingsGroup);

            final MenuGroup usQuoteGroup = new MenuGroup(4096);
            // With new flow on, only 4103 of these two reaches the list, because 4102 is
            // registered only when new flow is off. With new flow off, 4102 comes before 4103.
            if (AppSettings.getInstance2(getContext()).isNewFlowEnabled()) {
                usQuoteGroup.addChild(4103); usQuoteGroup.addChild(4102); }
            else {
                usQuoteGroup.addChild(4102); usQuoteGroup.addChild(4103); }
            usQuoteGroup.addChild(4097);
            usQuoteGroup.addChild(4098);
            usQuoteGroup.addChild(4099);
            usQuoteGroup.addChild(4100);
            usQuoteGroup.addChild(4101);
            groups.add(usQuoteGroup);

            final MenuGroup hkQuoteGroup = new MenuGroup(2304);
            hkQuoteGroup.addChild(2305);
            hkQuoteGroup.addChild(2306);
            hkQuoteGroup.addChild(2307);
            hkQuoteGroup.addChild(2308);
            groups.add(hkQuoteGroup);

            // The whole sub-brokerage group is omitted under sub-brokerage restriction. The
            // sub-brokerage order item in the order group below follows the same flag.
            if(!AppSettings.getInstance2(getContext()).isSubBrokerageRestricted(getContext())) {
                final MenuGroup subBrokerageAccountGroup = new MenuGroup(4352);
                subBrokerageAccountGroup.addChild(4353);
                subBrokerageAccountGroup.addChild(4354);
                subBrokerageAccountGroup.addChild(4355);
                subBrokerageAccountGroup.addChild(4370);
                subBrokerageAccountGroup.addChild(4356);
                subBrokerageAccountGroup.addChild(4357);
                subBrokerageAccountGroup.addChild(4358);
                subBrokerageAccountGroup.addChild(4359);
                subBrokerageAccountGroup.addChild(4360);
                subBrokerageAccountGroup.addChild(4361);
                subBrokerageAccountGroup.addChild(4368);
                subBrokerageAccountGroup.addChild(4369);
                groups.add(subBrokerageAccountGroup); }

            final MenuGroup etfGroup = new MenuGroup(1024);
            etfGroup.addChild(1025);
            groups.add(etfGroup);

            final MenuGroup newsGroup = new MenuGroup(512);
            newsGroup.addChild(513);
            newsGroup.addChild(514);
            groups.add(newsGroup);

            final MenuGroup warrantGroup= new MenuGroup(1280);
            warrantGroup.addChild(1281);
            warrantGroup.addChild(1282);
            warrantGroup.addChild(1283);
            warrantGroup.addChild(1284);
            groups.add(warrantGroup);

            // 515 is placed in this group, although its number sits next to the news ids. Group
            // membership is decided only by these calls, not by the id.
            final MenuGroup stockQuoteGroup = new MenuGroup(768);
            stockQuoteGroup.addChild(515);
            stockQuoteGroup.addChild(769);
            stockQuoteGroup.addChild(770);
            stockQuoteGroup.addChild(771);
            stockQuoteGroup.addChild(772);
            stockQuoteGroup.addChild(773);
            groups.add(stockQuoteGroup);

            // The securities account group is omitted when auto-login is on. The stock order and
            // subscribe items in the order group follow the same flag.
            if(!AppSettings.getInstance2(getContext()).isAutoLogin(getContext())) {
                final MenuGroup stockAccountGroup = new MenuGroup(1536);
                stockAccountGroup.addChild(1537);
                stockAccountGroup.addChild(1538);
                stockAccountGroup.addChild(1539);
                stockAccountGroup.addChild(1540);
                stockAccountGroup.addChild(1541);
                stockAccountGroup.addChild(1544);
                stockAccountGroup.addChild(1542);
                stockAccountGroup.addChild(1545);
                stockAccountGroup.addChild(1543);
                groups.add(stockAccountGroup); }

            final MenuGroup futuresQuoteGroup = new MenuGroup(1792);
            futuresQuoteGroup.addChild(1793);
            futuresQuoteGroup.addChild(1794);
            futuresQuoteGroup.addChild(1795);
            groups.add(futuresQuoteGroup);

            if(!AppSettings.getInstance2(getContext()).isFuturesRestricted(getContext())) {
                final MenuGroup futuresAccountGroup = new MenuGroup(2048);
                futuresAccountGroup.addChild(2049);
                futuresAccountGroup.addChild(2050);
                futuresAccountGroup.addChild(2051);
                futuresAccountGroup.addChild(2052);
                futuresAccountGroup.addChild(2053);
                futuresAccountGroup.addChild(2054);
                futuresAccountGroup.addChild(2055);
                groups.add(futuresAccountGroup); }

            // The order group is always added, even when every condition removes its children.
            // With auto-login on, futures restricted and sub-brokerage restricted, it appears as a
            // header with no children.
            final MenuGroup orderGroup = new MenuGroup(4608);
            if(!AppSettings.getInstance2(getContext()).isAutoLogin(getContext())) {
                orderGroup.addChild(4609);
                orderGroup.addChild(4613); }
            if(!AppSettings.getInstance2(getContext()).isFuturesRestricted(getContext())) {
                orderGroup.addChild(4610);
                orderGroup.addChild(4611); }
            if(!AppSettings.getInstance2(getContext()).isSubBrokerageRestricted(getContext())) {
                orderGroup.addChild(4612); }
            groups.add(orderGroup);

            // Children appear in the order they are added, so 5125 is shown before 5121 whatever
            // their ids.
            final MenuGroup campaignGroup = new MenuGroup(5120);
            campaignGroup.addChild(5125);
            campaignGroup.addChild(5121);
            campaignGroup.addChild(5122);
            campaignGroup.addChild(5123);
            campaignGroup.addChild(5124);
            groups.add(campaignGroup);

            final MenuGroup systemInfoGroup = new MenuGroup(5632);
            systemInfoGroup.addChild(5633);
            systemInfoGroup.addChild(5634);
            systemInfoGroup.addChild(5635);
            systemInfoGroup.addChild(5636);
            systemInfoGroup.addChild(5637);
            groups.add(systemInfoGroup);
        }

        private void applyChildLayout(ChildHolder holder) {
            // isInEditMode is true inside a layout preview, where the scaler is skipped. This runs
            // only when a row is first inflated, so a recycled row is never scaled twice.
            if (MainMenuView.this.isInEditMode()) return;

            ScreenScaler scaler = ScreenScaler.getInstance(getContext());
            scaler.scaleView(holder.icon);
            scaler.scaleTextView(holder.label);
        }

        /**
         * Same preview skip and one-time scaling as applyChildLayout, applied to the group label
         * and arrow. The new badge is not scaled here.
         */
        private void applyGroupLayout(GroupHolder holder) {
            if (MainMenuView.this.isInEditMode()) return;

            ScreenScaler scaler = ScreenScaler.getInstance(getContext());
            scaler.scaleTextView(holder.label);
            scaler.scaleView(holder.arrow);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Positions index into the current groups list, so after a rebuild they follow the new
            // order.
            return groups.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Returns the child's menu id. ExpandableListView passes this value back as the itemId
            // argument of onChildClick.
            return groups.get(groupPosition).children.get(childPosition).itemId;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            ChildHolder holder;
            if (view != null)
                holder = (ChildHolder) view.getTag();
            else {
                holder = new ChildHolder();
                view = inflater.inflate(R.layout.garvario_layout_activity_main_menu_child, null);
                holder.icon = view.findViewById(R.id.imageView_Child);
                holder.label = view.findViewById(R.id.textView_Child);
                applyChildLayout(holder);
                view.setTag(holder); }

            // Icon and title are set on every call, because a recycled row may still show another
            // child's content.
            final MenuGroup.MenuChild item = (MenuGroup.MenuChild)getChild(groupPosition, childPosition);
            holder.icon.setImageResource(item.iconRes);
            holder.label.setText(item.title);
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).children.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group menu id. expandOnlyGroup and inflateViews use it to find a group by id instead
            // of by position.
            return groups.get(groupPosition).groupId;
        }

        /**
         * isExpanded is mirrored onto the arrow's selected state.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            GroupHolder holder;
            if (view != null)
                holder = (GroupHolder) view.getTag();
            else {
                holder = new GroupHolder();
                view = inflater.inflate(R.layout.garvario_layout_activity_main_menu_group, null);
                holder.label = view.findViewById(R.id.textView_Group);
                holder.arrow = view.findViewById(R.id.checkedTextView_Group);
                holder.newBadge = view.findViewById(R.id.imageView_New);
                applyGroupLayout(holder);
                view.setTag(holder); }

            final MenuGroup g = (MenuGroup)getGroup(groupPosition);
            holder.label.setText(g.title);
            holder.arrow.setSelected(isExpanded);
            // Group 4096's label is worked out again from isNewFlowEnabled on every bind, so it
            // follows the flag even if the registered title was taken under the other setting. The
            // badge shows only in new-flow mode. Every other group hides it, which also clears a
            // badge left on a recycled row.
            if (g.groupId == 4096) {
                if (AppSettings.getInstance2(getContext()).isNewFlowEnabled()) {
                    holder.newBadge.setVisibility(View.VISIBLE);
                    holder.newBadge.setImageResource(R.drawable.mbkui_icon_sidemenu_new_features);
                    if(!g.title.equals("美股行情(即時)"))
                        holder.label.setText("美股行情(即時)");
                }
                else {
                    holder.newBadge.setVisibility(View.GONE);
                    if(!g.title.equals("美股行情(延遲)"))
                        holder.label.setText("美股行情(延遲)");
                }
            }
            else
                holder.newBadge.setVisibility(View.GONE);
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void notifyDataSetChanged() {
            // The rebuild has to happen before super, so the list reads the new groups when it
            // redraws.
            buildGroups();
            super.notifyDataSetChanged();
        }

        /**
         * itemId is the value from getChildId, which is the menu id. Analytics is logged before
         * the action, and only for ids with a registered, non-empty title.
         */
        @Override
        public boolean onChildClick(ExpandableListView expandableListView,
                                    View view, int groupPosition, int childPosition, long itemId) {
            final int id = (int)itemId;
            MenuInfo m = menuItems.get(id);
            if ((m != null) && !m.title.isEmpty())
                Analytics.logEvent(getContext(), AppSettings.getInstance2(getContext()).getAnalyticsId(),
                    getContext().getString(R.string.mbroker_app_name), "主選單", m.title);

            // Fragment, activity, logout and exit cases return true and skip onMenuInteracted.
            // Every case that breaks reaches the shared tail, calls onMenuInteracted and returns
            // false. For example, 5378 shows the account dialog, then calls onMenuInteracted, then
            // returns false.
            switch (id) {
                // Pages shown inside the main screen
                case 513:
                case 514:
                case 515:
                case 769:
                case 770:
                case 771:
                case 772:
                case 773:
                case 1025:
                case 1282:
                case 1283:
                case 1793:
                case 1794:
                case 1795:
                case 2305:
                case 2306:
                case 2307:
                case 4097:
                case 4098:
                case 4099:
                case 4103:
                case 5380:
                case 5381:
                case 5382:
                case 5383:
                case 5634:
                case 5888:
                    actionListener.showFragment(id);
                    return true;

                // Pages opened as a separate activity
                case 1281:
                case 1284:
                case 1537:
                case 1538:
                case 1539:
                case 1540:
                case 1541:
                case 1542:
                case 1543:
                case 1544:
                case 1545:
                case 2049:
                case 2050:
                case 2051:
                case 2052:
                case 2053:
                case 2054:
                case 2055:
                case 2308:
                case 4100:
                case 4102:
                case 4353:
                case 4354:
                case 4355:
                case 4356:
                case 4357:
                case 4358:
                case 4359:
                case 4360:
                case 4361:
                case 4368:
                case 4369:
                case 4370:
                case 4609:
                case 4610:
                case 4611:
                case 4612:
                case 4613:
                case 4865:
                case 4866:
                case 4867:
                    actionListener.launchActivity(id);
                    return true;

                case 4868:
                    actionListener.openLink("https://link.broker.example/stock-loan");
                    break;
                case 4870:
                    // The quota and prepay links are built from the account id that is current at
                    // tap time, not at menu build time.
                    actionListener.openLink(ServiceUrls.getQuotaAdjustUrl(AppSettings.getInstance2(getContext()).getAccountId()));
                    break;
                case 4871:
                    actionListener.openLink(ServiceUrls.getPrepayUrl(AppSettings.getInstance2(getContext()).getAccountId()));
                    break;

                case 5121:
                    actionListener.openWebPage("https://app.broker.example/e-league/cupon.html?utm_campaign=inapp&utm_source=treeapp&utm_medium=area");
                    break;
                case 5122:
                    if (AppSettings.getInstance2(getContext()).getPromotionUrl() == null) {
                        actionListener.showToast("目前尚無優惠活動進行中");
                        break;
                    }
                    if (AppSettings.getInstance2(getContext()).getUserType().equals("I")) {
                        actionListener.launchActivity(id);
                        break;
                    }
                    actionListener.openWebPage(AppSettings.getInstance2(getContext()).getPromotionUrl());
                    break;
                case 5123:
                    // openAppOrWeb gets an app URI and a web address for the host to choose
                    // between.
                    actionListener.openAppOrWeb("fb://page/100000000000001",
                            "https://www.facebook.com/brokerfanpage");
                    break;
                case 5124:
                    actionListener.openWebPage("https://www.broker-holdings.example/securities/");
                    break;
                case 5125:
                    actionListener.openWebPage("https://app.broker.example/ContinuousTrading/?utm_source=Treeapp&utm_medium=sidemenu&utm_campaign=contiousTrading");
                    break;
                case 5127:
                    actionListener.openWebPage("https://app.broker.example/Marketing/TipsForNew/\n");
                    break;

                case 4101:
                case 5377:
                case 5633:
                    actionListener.launchActivity(id);
                    break;

                case 5378:
                    // Each dialog must exist before this point: accountDialog is created in
                    // initContent and passwordDialog in inflateViews.
                    accountDialog.show();
                    break;
                case 5379:
                    passwordDialog.show();
                    break;

                case 5635:
                    actionListener.openWebPage("https://app.broker.example/App/General/PrivacyPolicy.html");
                    break;

                case 5636:
                    // Logout and exit return straight away, so neither reaches onMenuInteracted.
                    actionListener.logout();
                    return true;
                case 5637:
                    actionListener.exitApp();
                    return true;

                default:
                    break;
            }

            // Only this shared tail checks actionListener for null. The cases above call it
            // unchecked.
            if (actionListener != null)
                actionListener.onMenuInteracted();
            return false;
        }

        @Override
        public boolean onGroupClick(ExpandableListView expandableListView,
                                    View view, int groupPosition, long id) {
            // Returning false lets ExpandableListView carry out its own expand or collapse. The
            // arrow is set from the state before that toggle, and getGroupView sets it again from
            // isExpanded when the row is redrawn.
            final GroupHolder holder = (GroupHolder)view.getTag();
            holder.arrow.setSelected(expandableListView.isGroupExpanded(groupPosition));
            return false;
        }
    }

    public MainMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    @Override protected int getLayoutResourceId() { return R.layout.garvario_layout_activity_main_menu; }
    @Override protected void initViews() {}
    /**
     * Passes the securities login result to the account dialog. Like the callbacks further down,
     * it relies on initContent having created that dialog.
     */
    @Override public void onLoginSuccess() { accountDialog.onSecuritiesDone(); }

    @SuppressLint("InflateParams")
    private void initHeaderViews(LayoutInflater inflater) {
        menuListView.addHeaderView(inflater.inflate(
               R.layout.garvario_layout_activity_main_menu_header,null
            ), null, true);

        marketFocusLayout = findViewById(R.id.relativeLayout_MarketFocus);

        sAlertLayout = findViewById(R.id.relativeLayout_SAlert);
        if(AppSettings.getInstance2(getContext()).isAutoLogin(getContext()))
            sAlertLayout.setVisibility(GONE);
        tutorialLayout = findViewById(R.id.relativeLayout_TutorialWebsite);
        sBankBalanceLayout = findViewById(R.id.relativeLayout_SBankBalance);
        usStockRegionLayout = findViewById(R.id.relativeLayout_USStockRegion);
    }

    @Override protected void inflateViews(LayoutInflater inflater) {
        // populateMenuItems must run before the MenuAdapter is created, because buildGroups looks
        // up every id in menuItems. With an empty map every child would be dropped and every group
        // would have no title.
        populateMenuItems();

        menuListView = findViewById(R.id.expandableListView);
        initHeaderViews(inflater);

        menuAdapter = new MenuAdapter();
        menuListView.setAdapter(menuAdapter);

        // Group 768 is expanded only in guest mode, and 5632 and 4864 are expanded whenever they
        // are present. Outside guest mode this opens 4864 and 5632. In guest mode it opens 768 and
        // 5632, since 4864 is not built in guest mode.
        for(int i=0; i<menuAdapter.getGroupCount(); i++) {
            if(768 == menuAdapter.getGroupId(i) ?
                    true == AppSettings.getInstance2(getContext()).isGuestMode() :
                    5632 == menuAdapter.getGroupId(i) || 4864 == menuAdapter.getGroupId(i) )
                menuListView.expandGroup(i);

        }
        passwordDialog = new ChangePasswordDialog(getContext(), true);
    }

    @Override protected void initListeners() {}
    @Override protected void onRefreshData() {}
    @Override protected void onDataLoaded() {}
    @Override protected void initData() {
        // All five header tiles share one listener. The adapter serves as both the child click and
        // the group click listener.
        usStockRegionLayout.setOnClickListener(headerClickListener);
        marketFocusLayout.setOnClickListener(headerClickListener);
        tutorialLayout.setOnClickListener(headerClickListener);
        sAlertLayout.setOnClickListener(headerClickListener);
        sBankBalanceLayout.setOnClickListener(headerClickListener);

        menuListView.setOnChildClickListener(menuAdapter);
        menuListView.setOnGroupClickListener(menuAdapter);
        // Keep only one group expanded at a time
        menuListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // With expandedGroup at -1, or when the same position expands again, nothing is
                // collapsed. A manual collapse does not reset expandedGroup, so the next expansion
                // collapses an already closed position, which has no effect.
                if (expandedGroup != -1)
                    if (groupPosition != expandedGroup)
                        menuListView.collapseGroup(expandedGroup);
                expandedGroup = groupPosition;
            }
        });
    }

    @Override protected void setTextSizeAndLayoutParams(ScreenScaler scaler) {
        setTextSizeAndLayoutParams_HeaderView(scaler);
    }
    @Override protected void initContent() {
        // accountDialog is created only once, with the host's FragmentManager if attach has run
        // and null otherwise. Services and listeners are bound again on every call and cleared
        // again in releaseContent.
        if (accountDialog == null) {
            final FragmentHost fragmentHost = host;
            final FragmentManager mgr = (fragmentHost != null) ? fragmentHost.getHostFragmentManager() : null;
            accountDialog = new AccountSelectDialog(getContext(), mgr);
        }
        accountDialog.setServices(orderServiceInterface, dialogListener);
        passwordDialog.setListeners(orderServiceInterface, passwordListener);
    }
    @Override protected void releaseContent() {
        // Clears what initContent set up. The dialogs themselves are kept, so a later initContent
        // binds them again without creating new ones.
        accountDialog.clearServices();
        passwordDialog.clearListeners();
    }

    /**
     * Registers each id's title and icon, with titles taken from string resources or from
     * literals. Group headers use icon 0. Three registrations depend on settings: 774 needs
     * auto-login off, 4102 needs new flow off, and the title of 4096 follows the new-flow flag.
     */
    private void populateMenuItems() {

        menuItems.put(256, new MenuInfo(256,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_marketfocus), R.drawable.mbkui_icon_sidemenu_hot_rank_new));

        menuItems.put(5127, new MenuInfo(5127,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_TutorialWebsite), R.drawable.mbkui_icon_sidemenu_discount));


        menuItems.put(257, new MenuInfo(257,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_portfolio), R.drawable.mbkui_icon_sidemenu_portfolio));

        menuItems.put(4613, new MenuInfo(4613,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_subscribe), R.drawable.mbkui_icon_sidemenu_subscribe));

        // Only the put that follows is guarded, so 774 is missing under auto-login and its header
        // tile logs no analytics.
        if(!AppSettings.getInstance2(getContext()).isAutoLogin(getContext()))
        menuItems.put(774, new MenuInfo(774,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_SAlertStockRes), R.drawable.mbkui_icon_sidemenu_stock_alert));

        menuItems.put(1544, new MenuInfo(1544,
                getContext().getString(
                        R.string.mbkapp_string_fragment_sbankbalance), R.drawable.mbkui_icon_sidemenu_stock_bank_balance));

        menuItems.put(4864, new MenuInfo(4864,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_online_service), 0));

        menuItems.put(4871, new MenuInfo(4871, "預收款券", R.drawable.ic_sidemenu_prepay));


        menuItems.put(4870, new MenuInfo(4870, "額度調整", R.drawable.ic_sidemenu_quota));


        menuItems.put(4865, new MenuInfo(4865,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_signonline), R.drawable.mbkui_sidemenu_signonline));

        menuItems.put(4868, new MenuInfo(4868, "股票貸款", R.drawable.ic_sidemenu_stock_loan));

        menuItems.put(4866, new MenuInfo(4866,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_editprofile), R.drawable.mbkui_sidemenu_editprofile));

        menuItems.put(4867, new MenuInfo(4867,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_electronicstatement), R.drawable.mbkui_icon_sidemenu_user_subscribe));


        menuItems.put(5376, new MenuInfo(5376, "個人設定", 0));

        menuItems.put(5377, new MenuInfo(5377,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_MsgCenter), R.drawable.mbkui_icon_sidemenu_msgcenter));

        menuItems.put(5378, new MenuInfo(5378,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_Account), R.drawable.mbkui_icon_sidemenu_account));

        menuItems.put(5379, new MenuInfo(5379,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_Password), R.drawable.mbkui_icon_sidemenu_password));

        menuItems.put(5380, new MenuInfo(5380,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_personal_settings), R.drawable.mbkui_icon_sidemenu_settings));

        menuItems.put(5381, new MenuInfo(5381,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_QASettings), R.drawable.mbkui_icon_sidemenu_settings));

        menuItems.put(5382, new MenuInfo(5382,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_RDSettings), R.drawable.mbkui_icon_sidemenu_settings));

        menuItems.put(5383, new MenuInfo(5383, "指紋辨識", R.drawable.mbkui_icon_sidemenu_fingerprint));

          // This title is read when the map is filled, but getGroupView replaces the label on each
          // bind, so the shown title still follows a later flag change.
          if (AppSettings.getInstance2(getContext()).isNewFlowEnabled()) {
           menuItems.put(4096, new MenuInfo(4096,
             "美股行情(即時)", 0));
         } else {
           menuItems.put(4096, new MenuInfo(4096,
             "美股行情(延遲)", 0));

         menuItems.put(4102, new MenuInfo(4102,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_signature_us), R.drawable.mbkui_sidemenu_signonline));
            }
           // 4103 is registered in both modes. Only its position relative to 4102 depends on the
           // flag.
           menuItems.put(4103, new MenuInfo(4103,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_us_stock_region), R.drawable.mbkui_icon_sidemenu_global));

        menuItems.put(4097, new MenuInfo(4097,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_ingredient_us), R.drawable.mbkui_icon_sidemenu_stock_ingredient_us));

        menuItems.put(4098, new MenuInfo(4098,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_focus_us), R.drawable.mbkui_icon_sidemenu_stock_focus_us));

        menuItems.put(4099, new MenuInfo(4099,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_category_us), R.drawable.mbkui_icon_sidemenu_near_fut_new));

        menuItems.put(4100, new MenuInfo(4100,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_top_rank_us), R.drawable.mbkui_icon_sidemenu_systex_category_new));

        menuItems.put(4101, new MenuInfo(4101,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_StkTrsUS), R.drawable.mbkui_icon_sidemenu_stktrs_us));

        menuItems.put(2304, new MenuInfo(2304,
                "港股行情(延遲)", 0));

        menuItems.put(2305, new MenuInfo(2305,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_ingredient_hk), R.drawable.mbkui_icon_sidemenu_stock_ingredient_hk));

        menuItems.put(2306, new MenuInfo(2306,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_focus_hk), R.drawable.mbkui_icon_sidemenu_stock_focus_hk));

        menuItems.put(2307, new MenuInfo(2307,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_category_hk), R.drawable.mbkui_icon_sidemenu_near_fut_hk));

        menuItems.put(2308, new MenuInfo(2308,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_top_rank_hk), R.drawable.mbkui_icon_sidemenu_systex_category_hk));

        menuItems.put(4352, new MenuInfo(4352,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_SBOrderInfo), 0));

        menuItems.put(4353, new MenuInfo(4353,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_SBOrderRes), R.drawable.mbkui_icon_sidemenu_stock_order_res));

        menuItems.put(4354, new MenuInfo(4354,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_SBTransactionRes), R.drawable.mbkui_icon_sidemenu_stock_transaction_res));

        menuItems.put(4355, new MenuInfo(4355,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_SBUnrealizedGainsRes), R.drawable.mbkui_icon_sidemenu_stock_realtime_inventory_res));

        menuItems.put(4370, new MenuInfo(4370,
                "已實損益", R.drawable.mbkui_icon_sidemenu_stock_realtime_inventory_res));

        menuItems.put(4356, new MenuInfo(4356,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_SBHOrderRes), R.drawable.cathayg_icon_activity_sbhorderres));

        menuItems.put(4357, new MenuInfo(4357,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_SBHTransactionRes), R.drawable.cathayg_icon_activity_sbhtransactionres));

        menuItems.put(4358, new MenuInfo(4358,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_SBillTableRes), R.drawable.mbkui_icon_sidemenu_stock_bill_list_query_page));

        menuItems.put(4359, new MenuInfo(4359,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_SBankBalance), R.drawable.mbkui_icon_sidemenu_stock_inventory_res));

        menuItems.put(4360, new MenuInfo(4360,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_SBDeliveryMoneyRes), R.drawable.mbkui_icon_settle_money));

        menuItems.put(4361, new MenuInfo(4361,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_SBWithdrawalRes), R.drawable.cathayg_icon_activity_sbwithdrawalres));

        menuItems.put(4368, new MenuInfo(4368,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_CysaLiaRes), R.drawable.cathayg_icon_activity_sbhwithdrawalres));

        menuItems.put(4369, new MenuInfo(4369,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_SPersonalData), R.drawable.mbkui_icon_personal_date));

        menuItems.put(1024, new MenuInfo(1024,
                "ETF專區", 0));

        menuItems.put(1025, new MenuInfo(1025,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_EtfRegion), R.drawable.mbkui_icon_sidemenu_etfregion));

        menuItems.put(512, new MenuInfo(512,
                "新聞資訊", 0));

        menuItems.put(513, new MenuInfo(513,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_news), R.drawable.mbkui_icon_sidemenu_news));

        menuItems.put(514, new MenuInfo(514,
                "國際新聞", R.drawable.mbkui_icon_sidemenu_news));

        menuItems.put(1280, new MenuInfo(1280,
                "權證專區", 0));

        menuItems.put(1281, new MenuInfo(1281,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_merchandise), R.drawable.mbkui_icon_sidemenu_warrant_merchandise));

        menuItems.put(1282, new MenuInfo(1282,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_broker), R.drawable.mbkui_icon_sidemenu_warrant_broker));

        menuItems.put(1283, new MenuInfo(1283,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_rank), R.drawable.mbkui_icon_sidemenu_warrant_rank));

        menuItems.put(1284, new MenuInfo(1284,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_filterwarrant), R.drawable.mbkui_icon_sidemenu_warrant_filter));

        menuItems.put(768, new MenuInfo(768,
                "證券行情", 0));

        menuItems.put(515, new MenuInfo(515,
                "國際金融", R.drawable.mbkui_icon_sidemenu_global));

        menuItems.put(769, new MenuInfo(769,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_top_rank), R.drawable.mbkui_icon_sidemenu_hot_rank));

        menuItems.put(770, new MenuInfo(770,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_index), R.drawable.mbkui_icon_sidemenu_index));

        menuItems.put(771, new MenuInfo(771,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_stock_category), R.drawable.mbkui_icon_sidemenu_stock_category));

        menuItems.put(772, new MenuInfo(772,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_systex_category), R.drawable.mbkui_icon_sidemenu_systex_category));

        menuItems.put(773, new MenuInfo(773,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_after_market), R.drawable.mbkui_icon_sidemenu_after_market));

        menuItems.put(1536, new MenuInfo(1536,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_StockOrderInfo), 0));

        menuItems.put(1537, new MenuInfo(1537,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_SOrderRes), R.drawable.mbkui_icon_sidemenu_stock_order_res));

        menuItems.put(1538, new MenuInfo(1538,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_STransactionRes), R.drawable.mbkui_icon_sidemenu_stock_transaction_res));

        menuItems.put(1539, new MenuInfo(1539,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_SUnrealizedGainsRes), R.drawable.mbkui_icon_sidemenu_stock_realtime_inventory_res));

        menuItems.put(1540, new MenuInfo(1540,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_SSolmeFenRes), R.drawable.mbkui_icon_sidemenu_stock_realized_gains));

        menuItems.put(1543, new MenuInfo(1543,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_SInventoryRes), R.drawable.mbkui_icon_sidemenu_stock_inventory_res));

        menuItems.put(1541, new MenuInfo(1541,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_SBillTableRes), R.drawable.mbkui_icon_sidemenu_stock_bill_list_query_page));

        menuItems.put(1542, new MenuInfo(1542,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_SMaintenanceRatioRes), R.drawable.mbkui_icon_sidemenu_stock_maintenance_ratio_list_query_page));

        // HashMap.put replaces the entry stored under an existing key, so this second registration
        // of 1544 is the one kept. It has the same title and icon as the first.
        menuItems.put(1544, new MenuInfo(1544,
                getContext().getString(
                        R.string.mbkapp_string_fragment_sbankbalance), R.drawable.mbkui_icon_sidemenu_stock_bank_balance));

        menuItems.put(1545, new MenuInfo(1545,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_SAccountBalanceRes), R.drawable.mbkui_icon_sidemenu_stock_bank_balance));

        menuItems.put(1792, new MenuInfo(1792,
                "期權行情", 0));

        menuItems.put(1793, new MenuInfo(1793,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_futures), R.drawable.mbkui_icon_sidemenu_near_fut));

        menuItems.put(1794, new MenuInfo(1794,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_futures_category), R.drawable.mbkui_icon_sidemenu_futures_category));

        menuItems.put(1795, new MenuInfo(1795,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_option_category), R.drawable.mbkui_icon_sidemenu_futures_category));

        menuItems.put(2048, new MenuInfo(2048,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_FutureOrderInfo), 0));

        menuItems.put(2049, new MenuInfo(2049,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_FOrder), R.drawable.mbkui_icon_sidemenu_futures_order_res));

        menuItems.put(2050, new MenuInfo(2050,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_FTransaction), R.drawable.mbkui_icon_sidemenu_futures_transaction_res));

        menuItems.put(2051, new MenuInfo(2051,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_FOpenPosition), R.drawable.mbkui_icon_sidemenu_futures_openposition_res));

        menuItems.put(2052, new MenuInfo(2052,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_FClosePosition), R.drawable.mbkui_icon_sidemenu_futures_closeposition_res));

        menuItems.put(2053, new MenuInfo(2053,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_FMarginRes), R.drawable.mbkui_icon_sidemenu_futures_margin_res));

        menuItems.put(2054, new MenuInfo(2054,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_FWithdrawal), R.drawable.garvario_icon_activity_fwithdrawalres));

        menuItems.put(2055, new MenuInfo(2055,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_FHWithdrawal), R.drawable.garvario_icon_activity_fhwithdrawalres));

        menuItems.put(4608, new MenuInfo(4608,
                "交易下單", 0));

        menuItems.put(4609, new MenuInfo(4609,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_stock_order), R.drawable.mbkui_icon_sidemenu_trade));

        menuItems.put(4610, new MenuInfo(4610,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_futures_order), R.drawable.mbkui_icon_sidemenu_translucent));

        menuItems.put(4611, new MenuInfo(4611,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_option_order), R.drawable.mbkui_icon_sidemenu_translucent_option));

        menuItems.put(4612, new MenuInfo(4612,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_sb_order), R.drawable.mbkui_icon_sidemenu_trade_new));

        menuItems.put(5120, new MenuInfo(5120,
                "活動專區", 0));

        menuItems.put(5121, new MenuInfo(5121,
                "優惠券", R.drawable.mbkui_icon_sidemenu_discount));

        menuItems.put(5122, new MenuInfo(5122,
                "最新優惠", R.drawable.mbkui_icon_sidemenu_discount));

        menuItems.put(5123, new MenuInfo(5123,
                "券商粉絲團", R.drawable.mbkui_icon_sidemenu_facebook));

        menuItems.put(5124, new MenuInfo(5124,
                "券商官網", R.drawable.garvario_icon_sidemenu_website));

        menuItems.put(5632, new MenuInfo(5632,
                "系統資訊", R.drawable.mbkui_icon_sidemenu_translucent));

        menuItems.put(5633, new MenuInfo(5633,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_SystemMessage), R.drawable.cathayg_icon_activity_systemmessage));

        menuItems.put(5634, new MenuInfo(5634,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_SystemInfo), R.drawable.mbkui_icon_sidemenu_version));

        menuItems.put(5635, new MenuInfo(5635,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_Privacy), R.drawable.mbkui_icon_sidemenu_duty));

        menuItems.put(5636, new MenuInfo(5636, "系統登出", R.drawable.mbkui_icon_sidemenu_home));

        menuItems.put(5637, new MenuInfo(5637,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_Exit), R.drawable.mbkui_icon_sidemenu_exit));

        menuItems.put(5888, new MenuInfo(5888,
                getContext().getString(
                        R.string.mbkapp_string_view_main_menu_More), 0));
    }

    public MenuProvider attach(FragmentHost fm, MenuActions actions) {
        // Stores the host and its actions and returns the shared provider. It should run before
        // initContent, so that accountDialog is created with the host's FragmentManager.
        host = fm;
        actionListener = actions;
        return menuProvider;
    }

    private void setTextSizeAndLayoutParams_HeaderView(ScreenScaler scaler) {
        // Scales each header tile's layout, icon and label, plus the US region's extra badge
        // image. These are looked up by id, not through the fields.
        scaler.scaleView(usStockRegionLayout);
        scaler.scaleView(findViewById(R.id.imageView_USStockRegion));
        scaler.scaleTextView((TextView)findViewById(R.id.textView_USStockRegion));
        scaler.scaleView(findViewById(R.id.imageView_USStockRegion_new));
        scaler.scaleView(marketFocusLayout);
        scaler.scaleView(findViewById(R.id.imageView_MarketFocus));
        scaler.scaleTextView((TextView)findViewById(R.id.textView_MarketFocus));
        scaler.scaleView(tutorialLayout);
        scaler.scaleView(findViewById(R.id.imageView_TutorialWebsite));
        scaler.scaleTextView((TextView)findViewById(R.id.textView_TutorialWebsite));
        scaler.scaleView(sAlertLayout);
        scaler.scaleView(findViewById(R.id.imageView_SAlert));
        scaler.scaleTextView((TextView)findViewById(R.id.textView_SAlert));
        scaler.scaleView(sBankBalanceLayout);
        scaler.scaleView(findViewById(R.id.imageView_SBankBalance));
        scaler.scaleTextView((TextView)findViewById(R.id.textView_SBankBalance));
    }

    @Override
    protected OrderServiceBinder createOrderService() {
        // Each call returns a new OrderServiceConnection.
        return new OrderServiceConnection();
    }

    @Override
    public void onSInventoryUpdate(BaseInventoryResult result) {
        // Securities inventory results go to the account dialog. The futures and overseas
        // callbacks below forward to it in the same way.
        accountDialog.onSecuritiesResponse(result);
    }

    @Override
    public void onFOpenPosition(OpenPositionErrorBase errorBase) {
        accountDialog.onFuturesResponse(errorBase);
    }

    @Override
    public void onFinish() {
        accountDialog.onFuturesDone();
    }

    @Override
    public void onNewVersion() {
        // This callback makes the password dialog show its timeout state.
        passwordDialog.showTimeout();
    }

    @Override
    public void onStatusChanged() { accountDialog.onOverseasDone(); }

    @Override
    public void onKDetail(ErrorHandlerK handler) {
        accountDialog.onOverseasResponse(handler);
    }

    @Override
    public void onTData(PasswordChangeResponseBase error) {
        // Passes the password-change response to the password dialog, whose listener then calls
        // onSuccess or onCancel.
        passwordDialog.handleResponse(error);
    }

    /**
     * The calls the host makes back into this view, all implemented by menuProvider.
     */
    public interface MenuProvider {
        Fragment createFragment(int menuId);
        Intent createIntent(int menuId);
        String getTitle(int menuId);
        void expandOnlyGroup(int groupId);
        void refreshList();
    }

    /**
     * Implemented by the host. Apart from the bank-balance tile's direct startActivity and the two
     * dialogs, all navigation from the menu goes through these methods.
     */
    public interface MenuActions {
        void reload();
        void resetSelection();
        void showFragment(int menuId);
        void exitApp();
        void launchActivity(int menuId);
        void showToast(String message);
        void logout();
        void onPanelReady();
        void openWebPage(String url);
        void onMenuInteracted();
        void openLink(String url);
        void openAppOrWeb(String appUrl, String webUrl);
    }

    /**
     * Supplies the FragmentManager used when initContent first creates accountDialog.
     */
    public interface FragmentHost {
        FragmentManager getHostFragmentManager();
    }

}
