/*
 * Shows the daily alert message list in a paging fragment and supplies that fragment with data.
 * The fragment pulls the list through getAlertData, and while the cached ChatList is null that
 * call starts a load through BrokerManager. onQuote and onMessage store the list and refresh the
 * fragment page. onQuoteRefresh and onNotifyTypeClicked drop the cache so the next pull reloads.
 * Selecting an entry opens the news story or the stock overview screen, depending on its notify
 * type. initFragments and initData both use the fragment that initViews creates, so initViews must
 * run first.
 */
package garvario.activity.AlertDailyMsg;

import android.content.Intent;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.layout.ScreenScaler;
import garvario.activity.AlertNews.AlertNewsStoryActivity;
import garvario.activity.BaseActivity;
import garvario.activity.StockOverview.StockOverviewActivity;

import com.garvario.securities.mBroker.BrokerManager;
import com.garvario.securities.mBroker.R;

import melreRen.fragment.alert.DailyPagerFragment;
import melreRen.tools.message.MessageUtils;
import melreRen.tools.net.response.chat.ChatList;
import melreRen.tools.net.response.chat.ChatMessage;
import melreRen.ui.component.NotifyItem;
import melreRen.ui.component.NotifyItemAlert;

public class AlertDailyMsgActivity extends BaseActivity implements DailyPagerFragment.AlertDataProvider,
            DailyPagerFragment.OnAlertSelectedListener {

    /**
     * Tab callback taken from the fragment in initData; it stays null until then, so
     * onNotifyTypeClicked does nothing before initData.
     */
    private DailyPagerFragment.TabCallback pendingCard = null;

    private DailyPagerFragment  alertListFragment   = null;
    /**
     * Cached list handed to the fragment; null means not loaded or invalidated, and that makes
     * getAlertData start a load.
     */
    private ChatList  dailyMsgData  = null;


    /**
     * Only issues the request; nothing here stores a result, so dailyMsgData stays as it was until
     * a callback such as onQuote sets it.
     */
    private void loadAlertData() {
        // 載入DailyMsg資料
        BrokerManager.getInstance(this);
        BrokerManager.sendAccountInfo(this);
    }

    @Override
    protected boolean handleCustomMessage(Message msg) {
        return false;
    }


    @Override
    public void onMessage(String message, String topic) {
        // Keeps the existing list object but clears it, so old entries are not carried over;
        // handleNotifyMessage then processes the pushed message before the page is redrawn.
        if (dailyMsgData == null)
            dailyMsgData = new ChatList();
        else
            dailyMsgData.clear();

        handleNotifyMessage(message, topic);
        alertListFragment.refreshPage();
    }

    @Override
    public void onQuote(ChatList response) {
        // A null response is replaced with an empty list, so getAlertData stops starting loads and
        // the fragment gets a non-null list.
        this.dailyMsgData = response;
        if(this.dailyMsgData == null)
            dailyMsgData = new ChatList();

        alertListFragment.refreshPage();
    }

    @Override
    public void onLoginSucceeded() {

    }

    @Override
    protected void onDataRefresh() {
    }

    @Override
    protected void onQuoteRefresh() {
        // Invalidates the cache unless the activity is closing, so the next getAlertData pull
        // reloads.
        if (!isFinishing())
            dailyMsgData = null;
        super.onQuoteRefresh();
    }

    @Override
    protected void clearSessionState() {
    }

    //region 生命週期
    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override
    protected void onReleaseView() {
    }
    //endregion

    @Override
    public void onDailyMessageSelected(ChatMessage item) {
        if (item == null)
            return;

        Intent intent = null;
        // Only type 8 (news) and type 7 (alert) lead anywhere; any other type leaves intent null
        // and nothing starts.
        NotifyItem notify = item.toNotifyItem();
        if (8 == notify.m_nNotifyType) { // 新聞
            intent = new Intent(AlertDailyMsgActivity.this, AlertNewsStoryActivity.class);
            intent.putExtra("NotifyItem", notify);
            intent.putExtra("Enter_Point", 1);
        } else if (7 == notify.m_nNotifyType) { // 提示單
            NotifyItemAlert alert = new NotifyItemAlert(notify);
            // An alert without a valid symbol is ignored, because the overview screen needs its
            // service and symbol IDs.
            if (!alert.bIsSymbolObjVaild())
                return;

            intent = new Intent(AlertDailyMsgActivity.this, StockOverviewActivity.class);
            intent.putExtra("啟始進入點", 12);
            intent.putExtra("當前商品ServiceID", (int) alert.m_SymbolObj.getServiceId());
            intent.putExtra("當前商品SymbolID", alert.m_SymbolObj.getSymbolId());
        }

        if (intent != null)
            startActivity(intent);
    }

    //region initView
    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_alert_daily_msg;
    }

    @Override
    protected void initViews() {
        super.initViews();
        alertListFragment = new DailyPagerFragment();

        setToolbarTitle(getString(R.string.mbkapp_string_view_main_menu_AlertMsg));
    }


    @Override
    protected void initFragments(FragmentManager fm) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameLayout, alertListFragment, alertListFragment.toString());
        ft.commit();
    }

    @Override
    protected void initData() {
        pendingCard = alertListFragment.getTabCallback();
    }


    @Override
    protected void setupDisplay(ScreenScaler scaler) {
        super.setupDisplay(scaler);
    }
    //endregion


    @Override
    protected void onNotifyTypeClicked(int notifyType) {
        // The cache is dropped on every click, even when the tab check below rejects a reload, so
        // the next getAlertData pull reloads anyway.
        dailyMsgData = null;

        if(pendingCard != null)
        {
            String currentTab = pendingCard.getCurrentCmdType();
            // 僅當前正在查看該類別，才進行 Refresh 與 API 呼叫
            boolean  isNewsCond     = (8 == notifyType) && (currentTab.equals(MessageUtils.CODE_FAIL));
            boolean  isAlertCond    = (7 == notifyType) && (currentTab.equals(MessageUtils.CODE_OK));

            if(isNewsCond || isAlertCond)  {
                pendingCard.refreshTabs();
                loadAlertData();
            }
        }
    }

    @Override
    public ChatList getAlertData() {
        // Lazy load: a null cache starts loadAlertData, and this call still returns null, so the
        // fragment has to handle null until a callback refreshes it.
        if(dailyMsgData == null)
            loadAlertData();

        return dailyMsgData;
    }


}
