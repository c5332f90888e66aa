/*
 * Shows the full text of one pushed news item and fetches the body from the server. initViews
 * rebuilds a NotifyItemNews from the intent extra. onDataRefresh shows the loading view and calls
 * requestNews, which sends a resend request through the BrokerQueries saved in onBrokerInitialized
 * and starts a timeout timer. onPositionUpdated checks the reply's sequence number, cleans the
 * text and posts a code to messageHandler2; a timeout or exhausted retries post the failure code
 * instead. The handler hides the loading view and shows NewsStoryFragment, which reads its fields
 * through contentCallback.
 */
package garvario.activity.AlertNews;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.account.AppSettings;
import app.common.model.RecordGroup;
import app.common.model.SymbolInfo;
import app.layout.ScreenScaler;
import util.log.Logger;
import garvario.activity.BaseActivity;
import garvario.activity.Main.News.NewsStoryFragment;
import garvario.activity.StockOverview.StockOverviewActivity;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.request.DatedTextReply;
import com.midero.aBkManager.request.PositionInfo;
import com.midero.aBkManager.symbol.SymbolRequest;

import java.util.Timer;
import java.util.TimerTask;

import jaltaNo.OrderServiceBinder;
import melreRen.ui.component.NotifyItem;
import melreRen.ui.component.NotifyItemNews;
import renvaTra.broker.BrokerCallbacks;
import renvaTra.broker.BrokerQueries;

public class AlertNewsStoryActivity extends BaseActivity
{
    /**
     * Decoded copy of the intent's NotifyItem; it is null when no extra was passed, and in that
     * case onDataRefresh closes the activity.
     */
    private NotifyItemNews newsItem = null;
    private String logTag = "RDLOG";
    private DatedTextReply newsDetail = null;
    private BrokerQueries newsSender = null;
    private NewsStoryFragment storyFragment;
    /**
     * Requests sent in the current round; it is reset to 0 only after a matching reply.
     */
    private int retryCount = 0;
    /**
     * Cleaned story text; it is null while a request is outstanding, which is how the timeout task
     * tells that no reply came.
     */
    private String storyContent;
    private int timeoutMillis = 30000;
    private Timer timeoutTimer;
    private RelativeLayout loadingLayout;
    /**
     * Not reassigned in this class, so each onDataRefresh starts a fetch when newsItem exists.
     */
    private boolean loadOnResume = true;
    /**
     * Read from the Enter_Point extra; AlertDailyMsgActivity passes 1, and any nonzero value makes
     * back and home simply finish.
     */
    private int enterPoint = 0;

    /**
     * The story fragment pulls its fields through this callback. Each getter falls back to a
     * default (service ID 16 or an empty string) while data is missing, so the fragment can be
     * shown before a reply or after a failed fetch.
     */
    private NewsStoryFragment.NewsItem contentCallback = new NewsStoryFragment.NewsItem()
    {
        @Override
        public OrderServiceBinder getOrderService() {
            return AlertNewsStoryActivity.this.orderService;
        }

        @Override
        public byte getServiceId() {
            if (newsItem != null) {
                return newsItem.m_SymbolObj.getServiceId();
            }
            return 16;
        }

        @Override
        public String getSymbolId() {
            if (newsItem != null) {
                return newsItem.m_SymbolObj.getSymbolId();
            }
            return "";
        }

        @Override
        public String getSymbolName() {
            if (newsItem != null) {
                return newsItem.m_SymbolObj.getSymbolName();
            }
            return "";
        }

        @Override
        public String getHeadline() {
            if (newsItem != null) {
                return newsItem.m_strContent;
            }
            return "";
        }

        @Override
        public String getDate() {
            if (newsDetail != null) {
                return newsDetail.publishDate.format("%Y/%m/%d");
            } else
                return "";
        }

        @Override
        public String getTime() {
            // Supplies storyContent: either the cleaned story body or the failure text that the
            // handler sets.
            if (storyContent != null) {
                return storyContent;
            }
            return "";
        }
    };

    private void showStoryFragment()
    {
        // The first display creates and attaches the fragment; later calls only refresh it, so a
        // page shown again after a retry reuses the same fragment.
        if (storyFragment == null) {
            storyFragment = new NewsStoryFragment();
            storyFragment.setNewsItem(contentCallback);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frameLayout, storyFragment, storyFragment.toString());
            ft.commit();
        } else
            storyFragment.refreshPage();
    }

    /**
     * Created on the activity's thread, so codes posted from the Timer thread and from broker
     * callbacks are handled where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler2 = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1122 sets the failure text and then falls through to the 6005 handling, so both
                // codes hide the loading view and show the fragment.
                case 1122:
                    storyContent = "新聞回補失敗";
                case 6005:
                    loadingLayout.setVisibility(View.GONE);
                    showStoryFragment();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    private void requestNews()
    {
        // Allows four sends per round: counts 0 to 3 send, and the next call posts the failure
        // code. For example, one send plus three mismatched replies brings the count to 4, so the
        // following call fails the page.
        if (retryCount < 4) {
            // Clearing the text marks a request as outstanding for the timeout task.
            storyContent = null;

            // 向Server發起resend 回補新聞內容
            SymbolRequest request = new SymbolRequest();
            request.seqNo = newsItem.m_iSourceSEQ;
            request.date = newsItem.getDate();
            // A date that cannot be converted ends the screen, because the request cannot be built
            // without it.
            if (request.date == null) {
                Logger.error(logTag, "時間轉換失敗：" + newsItem.m_strDate);
                finish();
                return;
            }
            request.newsService = newsItem.m_byNewsService;

            startTimeout();

            newsSender.setListener(request);
            retryCount++;
        } else { // 多次回補皆失敗
            Message msg = new Message();
            msg.what = 1122;
            messageHandler2.sendMessage(msg);
        }
    }

    private void startTimeout()
    {
        // Only one timer exists at a time, so a retry replaces the previous 30-second window
        // instead of stacking a second failure post.
        cancelTimeout();

        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask()
        {
            @Override
            public void run() {
                // Runs on the Timer thread; it posts the failure code only if no reply has filled
                // storyContent, and it leaves all view work to messageHandler2.
                if (storyContent == null) {
                    Message msg = new Message();
                    msg.what = 1122;
                    messageHandler2.sendMessage(msg);
                }

                timeoutTimer = null;
            }
        }, timeoutMillis);
    }

    private void cancelTimeout()
    {
        if (timeoutTimer == null) return;
        timeoutTimer.cancel();
        timeoutTimer = null;
    }

    private void openStockDetail()
    {
        // When opened from the daily list (nonzero entry point), this simply returns there.
        // Otherwise the symbol is recorded as browsed and the stock overview opens with the tab
        // extra set to 13.
        if (enterPoint != 0) {
            finish();
            return;
        }

        // 加入歷史商品紀錄
        RecordGroup recordGroup = AppSettings.getInstance2(this).getMainConfig().getBrowseRecord();
        // Puts the news symbol at the front of the browse history and saves it before opening its
        // overview.
        recordGroup.addFirstItem(new SymbolInfo(newsItem.m_SymbolObj.getServiceId(), newsItem.m_SymbolObj.getSymbolId(), newsItem.m_SymbolObj.getSymbolName()));
        AppSettings.getInstance2(this).getMainConfig().saveBrowseRecord(recordGroup);


        Intent intent = new Intent(AlertNewsStoryActivity.this, StockOverviewActivity.class);
        intent.putExtra("啟始進入點", 12);
        intent.putExtra("當前商品ServiceID", (int) newsItem.m_SymbolObj.getServiceId());
        intent.putExtra("當前商品SymbolID", newsItem.m_SymbolObj.getSymbolId());
        intent.putExtra("移動到指定頁籤", 13);
        startActivity(intent);
        // Finishing keeps this story screen off the back stack behind the overview.
        finish();
    }

    @Override
    public void onBrokerInitialized(BrokerQueries queries, BrokerCallbacks callbacks)
    {
        super.onBrokerInitialized(queries, callbacks);
        // News resends are sent to the quote broker; the reply comes back as onPositionUpdated.
        newsSender = queries;
    }

    @Override
    protected boolean handleCustomMessage(Message msg)
    {
        return false;
    }

    @Override
    public void onPositionUpdated(PositionInfo record)
    {
        super.onPositionUpdated(record);
        // The cast treats the broker update as a news reply; a null record takes the failure
        // branch below.
        DatedTextReply response = (DatedTextReply) record;

        // Any reply, matching or not, stops the current timer; on a mismatch, requestNews starts a
        // new one.
        cancelTimeout();

        int msgSuccess = 6005;
        if (response != null) {
            // A reply carrying another sequence number is discarded and the request is resent,
            // which uses up one retry.
            if (response.number != newsItem.m_iSourceSEQ) {
                Logger.error(logTag, "收到錯誤新聞，要求序號：" + newsItem.m_iSourceSEQ + " 收到序號：" + response.number);
                requestNews();
                return;
            }

            newsDetail = response;
            // @@@@ acts as a line separator: a leading one is dropped and the rest become
            // newlines, so "@@@@A@@@@B" becomes "A\nB".
            if (response.content.startsWith("@@@@"))
                response.content = response.content.substring(4);
            storyContent = response.content.replace("@@@@", "\n");
            String strLog = "回補成功 " +
                    "新聞商品：" + response.symbolId +
                    " 新聞序號：" + response.number +
                    " 新聞時間：" + response.publishDate.year + response.publishDate.month + response.publishDate.monthDay +
                    " 新聞標題 :" + response.content;
            Logger.info(logTag, strLog);

            // Success resets the retry budget for a later refresh.
            retryCount = 0;
        } else {
            msgSuccess = 1122;
            Logger.error(logTag, "商品回補失敗");
        }

        Message msg = new Message();
        msg.what = msgSuccess;
        messageHandler2.sendMessage(msg);
    }

    @Override
    public void onLoginSucceeded()
    {
    }

    @Override
    protected void onDataRefresh()
    {
        // Each refresh fetches again; without a news item there is nothing to load, so the screen
        // closes.
        if (loadOnResume) {
            if (newsItem != null) {
                loadingLayout.setVisibility(View.VISIBLE);
                requestNews();
            } else
                finish();
        }
    }

    @Override
    protected void onQuoteRefresh()
    {
        super.onQuoteRefresh();
    }

    @Override
    protected void clearSessionState()
    {
        // Removes pending display codes so a stale result is not shown after the session state is
        // cleared.
        messageHandler2.removeMessages(6005);
        messageHandler2.removeMessages(1122);
    }

    //region 生命週期
    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override
    protected void onReleaseView() {
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and removes queued codes so neither one touches views after destruction.
        cancelTimeout();
        messageHandler2.removeMessages(6005);
        messageHandler2.removeMessages(1122);
        super.onDestroy();
    }
    //endregion

    //region initView
    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_alert_news_story;
    }

    @Override
    protected void initViews()
    {
        super.initViews();

        // Decoded into a NotifyItemNews through vdecodeData; a missing extra leaves newsItem null.
        final NotifyItem notifyItem = (NotifyItem) getIntent().getSerializableExtra("NotifyItem");
        enterPoint = getIntent().getIntExtra("Enter_Point", 0);
        if (notifyItem != null) {
            newsItem = new NotifyItemNews();
            newsItem.cloneFromNotifyItem(notifyItem);
            newsItem.vdecodeData();
        }

        loadingLayout = (RelativeLayout) findViewById(R.id.relativeLayout_Loading);

        setToolbarTitle("推播新聞");
    }

    @Override
    protected void initFragments(FragmentManager fm) {

    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void setupDisplay(ScreenScaler scaler) {
        super.setupDisplay(scaler);
    }
    //endregion

    //region ToolBar
    @Override
    public void onBackPressed()
    {
        // Back follows the same path as the toolbar home button.
        openStockDetail();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (android.R.id.home == id) {
            openStockDetail();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    //endregion

}
