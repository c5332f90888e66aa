/*
 * Lets the user edit the list of symbols that receive news pushes, acting as data source and
 * action listener for a SymbolDragSortFragment. On the first data refresh it waits for the options
 * menu and sends a ConditionSetting push request. When the reply, a drain or a timeout arrives, it
 * loads the saved news symbols into symbols and originalSymbols and refreshes the list. Symbols
 * are added through NewsAlertEditSearchView and removed one at a time or all at once. Leaving by
 * back or home saves the list when the fragment's sort mode is on, then runs a subscription and
 * condition-setup exchange before finishing with RESULT_OK; requestState decides which callbacks
 * are acted on.
 */
package garvario.activity.Main.Settings.NewsAlertEdit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import util.log.Logger;

import garvario.activity.BaseActivity;

import garvario.ui.dialog.WarnDialog;

import com.garvario.securities.mBroker.BrokerManager;
import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;

import app.account.AppSettings;
import app.account.PortfolioGroupProvider;
import app.push.PushConditionMapper;
import app.common.model.AbstractRecordManager;
import app.common.model.RecordGroup;
import app.common.model.SymbolInfo;
import app.layout.ScreenScaler;

import java.util.ArrayList;

import melreRen.fragment.SymbolDragSortFragment;

import telbeVik.format.UserPushService.ConditionPushRequest;
import telbeVik.format.UserPushService.ConditionPushResponse;
import telbeVik.format.UserPushService.ConditionPushResultBase;
import telbeVik.format.UserPushService.UserPushServiceReqEnumType_Garvario;
import telbeVik.status.LinkStatus;

public class NewsAlertEditActivity extends BaseActivity implements SymbolDragSortFragment.SymbolDataSource, SymbolDragSortFragment.SymbolActionListener {
    private TextView totalText;
    /**
     * Working list returned to the fragment by getSymbols; most paths first reassign it from
     * symbolStore.getSymbolList(), so reads follow the fragment's current contents.
     */
    private ArrayList<SymbolObj> symbols = new ArrayList<>();
    /**
     * Snapshot copied in finishLoading; tryExit compares against it so only ids added during this
     * visit are pushed into search history.
     */
    private ArrayList<SymbolObj> originalSymbols = new ArrayList<>();
    private Button deleteButton;
    private Button newButton;
    private Menu menu = null;
    private SymbolDragSortFragment.SymbolProvider symbolStore;
    private SymbolDragSortFragment listFragment;
    private NewsAlertEditSearchView searchView;
    private NewsAlertEditSearchView.IntentHandler intentHandler;
    /**
     * Set only when message 100 is handled after finishLoading; it keeps onDataRefresh from
     * starting a second load and is what isDataReady reports.
     */
    private boolean loaded = false;
    /**
     * finishIfSaved closes the screen only when this is true; tryExit sets it, and so does each
     * failure path of the save exchange.
     */
    private boolean saveRequested = false;
    private ProgressDialog progressDialog4 = null;
    /**
     * Last request sent; sendPushSubscription reads its fcodeType to tell the initial
     * ConditionSetting load from the request built by PushConditionMapper.
     */
    private ConditionPushRequest pendingRequest = null;
    /**
     * -1 means nothing pending (resetRequestState acts only otherwise); startConnect sets 0,
     * sendConditionRequest sets 1 and onDataRefresh sets 3, and each callback checks for the
     * states it serves.
     */
    private int requestState = -1;
    /**
     * Seconds left before timeoutTask gives up; reset to 20 whenever a wait starts.
     */
    private int countdown = 20;
    private Handler timeoutHandler = new Handler();
    private RelativeLayout loadingLayout;
    private void dismissProgress4() {
        if (null != progressDialog4) {
            progressDialog4.dismiss();
            // Nulling the reference lets tryExit and showProgress tell whether a dialog is still
            // open.
            progressDialog4 = null;
        }
    }
    /**
     * Posted once with no delay, then it reposts itself every second while countdown is above 0,
     * decrementing after each check. Runs at 20 down to 1 repost, so the run that sees 0 comes
     * about 20 seconds later. It then completes a pending initial load (state 3) with whatever is
     * saved, clears the request state and closes the screen if a save was requested.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (countdown <= 0) {
                if (3 == requestState) {
                    finishLoading();
                }
                resetRequestState();
                finishIfSaved();
            } else {
                timeoutHandler.postDelayed(this, 1000);
            }
            countdown--;
        }
    };

    /**
     * Handler() binds to the creating thread's looper, so the refresh for message 100 runs after
     * finishLoading has returned.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    listFragment.refreshPage();
                    loaded = true;
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }

        }
    };

    private NewsAlertEditSearchView.SearchListener searchResultListener = new NewsAlertEditSearchView.SearchListener() {
        @Override
        public void onSymbolSelected(int serviceType, String symbolId, String symbolName) {
            Toast toast;
            // Reads as (not 16 and not 122) or id starting with "#": any other service is refused,
            // and so is a service 16 or 122 id beginning with "#".
            if (16 != serviceType && 122 != serviceType || true == symbolId.startsWith("#")) {
                toast = Toast.makeText(NewsAlertEditActivity.this, "此商品不開放新聞推播", Toast.LENGTH_SHORT);
            } else {
                // Re-reads the fragment's list so the duplicate and size checks see reorderings
                // and removals made in the fragment.
                symbols = symbolStore.getSymbolList();
                boolean existed = false;
                for (SymbolObj s : symbols) {
                    // Duplicate means same service id and an id equal ignoring case, so "abc" on
                    // service 16 blocks "ABC" on 16 but not on 122.
                    if (s.getServiceId() == serviceType && s.getSymbolId().equalsIgnoreCase(symbolId)) {
                        existed = true;
                        break;
                    }
                }
                if (existed) {
                    toast = Toast.makeText(NewsAlertEditActivity.this,
                            "此商品[" + symbolId + "，" + symbolName + "]已在列表中！",
                            Toast.LENGTH_SHORT);
                }
                else if (AppSettings.getInstance2(NewsAlertEditActivity.this).getMainConfig().getNewsRecord().getType() <= symbols.size()) {
                    toast = Toast.makeText(NewsAlertEditActivity.this, "已達該群組可新增之商品數量上限！", Toast.LENGTH_SHORT);
                } else {
                    symbols.add(new SymbolObj(symbolId, symbolName, (byte) serviceType));
                    listFragment.refreshPage();
                    toast = Toast.makeText(NewsAlertEditActivity.this, "新增成功！", Toast.LENGTH_SHORT);
                }
            }
            toast.show();
        }
    };
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        private void showDeleteConfirm() {
            // With an empty list no confirmation is shown at all.
            if (NewsAlertEditActivity.this.symbols.size() == 0) {
                return;
            }

            WarnDialog.WarnDialogListener listener = new WarnDialog.WarnDialogListener() {
                @Override
                public void onYesClicked() {
                    NewsAlertEditActivity.this.symbols.clear();
                    NewsAlertEditActivity.this.listFragment.refreshPage();
                }

                @Override
                public void onNoClicked() {

                }
            };

            WarnDialog d = new WarnDialog(NewsAlertEditActivity.this, listener);
            d.setContent("是否刪除全部商品的新聞訂閱？");
            d.setYesButtonText("全刪");
            d.setNoButtonText("取消");
            d.setDialogTitle("注意");
            d.show();
        }

        private void expandSearch() {
            MenuItem itemSearch = NewsAlertEditActivity.this.menu.findItem(R.id.menu_Search);
            itemSearch.expandActionView();
        }

        @Override
        public void onClick(View v) {
            if (deleteButton.getId() == v.getId()) {
                showDeleteConfirm();
            } else if (newButton.getId() == v.getId()) {
                expandSearch();
            }
        }
    };
    private WarnDialog.WarnDialogListener confirmListener = new WarnDialog.WarnDialogListener() {
        @Override
        public void onYesClicked() {
            finishIfSaved();
        }

        @Override
        public void onNoClicked() {

        }
    };
    private void tryExit() {
        // With sort mode off the list is treated as unedited and the screen closes without saving
        // or contacting the server.
        if (false == symbolStore.isSortEnabled()) {
            finish();
            return;
        }

        // A visible progress dialog means a save is already running, so repeated back presses do
        // nothing.
        if (null != progressDialog4 && true == progressDialog4.isShowing())
            return;

        showProgress(getString(R.string.mbkapp_string_dialog_cloud_setting_news_message_Update));
        symbols = symbolStore.getSymbolList();

        AbstractRecordManager main = (PortfolioGroupProvider) AppSettings.getInstance2(this).getMainConfig();

        // clearNews runs only when saveNewsSymbols reports true.
        if (true == main.saveNewsSymbols(symbols))
            main.clearNews();

        saveSymbolsToHistory(originalSymbols, symbols);
        // Marked before connecting so every later failure or timeout path still finishes the
        // screen.
        saveRequested = true;
        startConnect();
    }

    private void showProgress(String text) {
        dismissProgress4();

        countdown = 20;
        // Starts the same 20-second countdown that bounds the save exchange.
        timeoutHandler.post(timeoutTask);

        progressDialog4 = ProgressDialog.show(this, getString(R.string.mbroker_app_name), text, false, false);
    }

    private void resetRequestState() {
        if (-1 != requestState) {
            dismissProgress4();
            requestState = -1;
            timeoutHandler.removeCallbacks(timeoutTask);
        }
    }

    @Override
    protected void onDataRefresh() {
        // Only the first refresh starts the initial load; later refreshes are ignored once loaded
        // is true.
        if (!loaded) {
            requestState = 3;

            countdown = 20;
            timeoutHandler.post(timeoutTask);

            // pollTask waits for the menu, which may not exist yet when data arrives.
            mainHandler.post(pollTask);
        }
    }

    @Override
    protected void onQuoteRefresh() {
        // Cancels any wait in progress and any pollTask still retrying.
        resetRequestState();
        mainHandler.removeCallbacks(pollTask);
    }
    @Override
    protected boolean handleCustomMessage(Message msg) { return false; }

    @Override
    public void onLoginSucceeded() {

    }
    @Override
    protected void clearSessionState() {

    }
    private Runnable pollTask = new Runnable() {
        // Retry delay in milliseconds while the menu is still null.
        int delay = 5;

        @Override
        public void run() {
            if (null != menu) {
                // Removes any other queued copy before sending, so the request goes out once.
                mainHandler.removeCallbacks(this);
                if (null != orderApi) {
                    // Buttons and the search item stay hidden behind the loading layout until
                    // finishLoading restores them.
                    newButton.setVisibility(View.INVISIBLE);
                    deleteButton.setVisibility(View.INVISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    menu.findItem(R.id.menu_Search).setVisible(false);

                    pendingRequest = new ConditionPushRequest();
                    pendingRequest.fcodeType = UserPushServiceReqEnumType_Garvario.ConditionSetting;
                    orderApi.sendPushRequest(pendingRequest);
                }
            } else {
                mainHandler.postDelayed(this, delay);
            }
        }
    };
    private void finishLoading() {
        // The saved news list becomes both the working list and the baseline for the history
        // comparison in tryExit.
        symbols = AppSettings.getInstance2(this).getMainConfig().getNewsSymbols();
        originalSymbols = new ArrayList<>(symbols);
        loadingLayout.setVisibility(View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
        newButton.setVisibility(View.VISIBLE);

        // auto show searchView
        if (0 == symbols.size() && null != menu)
            menu.findItem(R.id.menu_Search).expandActionView();
        if (null != menu)
            menu.findItem(R.id.menu_Search).setVisible(true);

        Message msg = new Message();
        msg.what = 100;
        mainHandler.sendMessage(msg);
    }

    private void startConnect() {
        // State 0 makes onActionChanged and onNotifyReceived respond to the subscription outcome.
        requestState = 0;
        BrokerManager.getInstance(this).requestSubscription(this);
    }

    private void sendConditionRequest() {
        if (null != orderApi) {
            // State 1 lets onPushService and onDrain deliver the reply to sendPushSubscription.
            requestState = 1;
            pendingRequest = PushConditionMapper.buildConditionSetup(this);
            orderApi.sendPushRequest(pendingRequest);
        } else {
            Logger.error("RDLog", "Cannot send req");
            // Without orderApi the already-saved local list is kept and the screen closes as if
            // the exchange had ended.
            resetRequestState();
            saveRequested = true;
            finishIfSaved();
        }
    }
    private void finishIfSaved() {
        if (true == saveRequested) {
            setResult(RESULT_OK);
            finish();
        }
    }
    private void sendPushSubscription(ConditionPushResultBase resp) {
        // Clearing the state first stops the timeout and ignores any later duplicate reply.
        resetRequestState();
        if (null == pendingRequest) return;

        if (UserPushServiceReqEnumType_Garvario.ConditionSetting == pendingRequest.fcodeType) {
            Dialog d;

            if (null != resp) {
                ConditionPushResponse scResp = (ConditionPushResponse) resp;
                // A ready response is shown to the user as a status message; otherwise
                // PushConditionMapper applies it.
                if (true == scResp.isReady())
                    d = createMessageDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text), scResp.getStatusMessage());
                else {
                    PushConditionMapper.handleSetupResponse(this, scResp);
                    d = null;
                }
            } else {
                d = createMessageDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text),
                        getString(R.string.mbkapp_string_dialog_cloud_push_condition_setting_timeout));
            }

            if (null != d)
                d.show();

            // Reached on success, failure and timeout alike, so the list always leaves the loading
            // state.
            finishLoading();

        } else /* subs. */ {
            Dialog d;

            if (null != resp) {
                LinkStatus response = (ConditionPushResponse) resp;
                // On the save path a ready response asks for confirmation, and only Yes, through
                // confirmListener, finishes the screen.
                if (true == response.isReady())
                    d = createConfirmDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text), response.getStatusMessage(), confirmListener);
                else {
                    // A response that is not ready ends the save and closes the screen directly.
                    finishIfSaved();
                    return;
                }
            } else
                d = createMessageDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text),
                        getString(R.string.mbkapp_string_dialog_cloud_push_condition_setting_timeout));
            d.show();
        }
    }

    @Override
    public void onActionChanged(int actionType) {
        // Only acts while waiting on startConnect; 5002 goes on to the condition request, and any
        // other code ends the save.
        boolean processed = requestState == 0;

        if (!processed)
            return;

        if (5002 == actionType)
            sendConditionRequest();
        else {
            Logger.info("RDLog", "收到不應在此收到的類別代碼：" + actionType);
            resetRequestState();
            saveRequested = true;
            finishIfSaved();
        }
    }

    @Override
    public void onRemoveRequested(String code, int serviceType, String name, final int index) {
        // symbolStore is set in initData; before that a remove request is ignored.
        if (null == symbolStore) {
            return;
        }

        WarnDialog.WarnDialogListener listener = new WarnDialog.WarnDialogListener() {
            @Override
            public void onYesClicked() {
                // Removal goes through the fragment's provider; remove() then refreshes symbols
                // and the count.
                symbolStore.removeItem(index);
            }

            @Override
            public void onNoClicked() {

            }
        };

        WarnDialog d = new WarnDialog(this, listener);
        d.setContent(String.format("是否刪除%s(%s)的新聞訂閱？", code, name));
        d.setYesButtonText("刪除");
        d.setNoButtonText("取消");
        d.setDialogTitle("注意");
        d.show();
    }

    @Override
    public boolean isAlertAllowed(byte serviceType, String symbolId) {
        return false;
    }

    @Override
    public boolean hasAlert(byte serviceType, String symbolId) {
        return false;
    }

    @Override
    public void onAlertToggled(byte serviceType, String symbolId, String symbolName) {}

    @Override
    public void onPushService(ConditionPushResultBase r) {
        int rs = requestState;
        // Replies are used only while a condition request is pending, either the initial load (3)
        // or the save (1).
        boolean processed = 1 == rs || 3 == rs;

        if (processed) {
            sendPushSubscription(r);
        }
    }

    @Override
    public void onNotifyReceived(int type, String title, String desc) {
        boolean processed = requestState == 0;

        if (!processed) {
            return;
        }

        // A notice during the subscription wait is shown, and the save then ends with the screen
        // closing.
        resetRequestState();
        handleNotifyMessage(title, desc);
        saveRequested = true;
        finishIfSaved();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_push_news_edit;
    }

    @Override
    protected void initViews() {
        super.initViews();

        totalText = (TextView) findViewById(R.id.textView_Total);
        deleteButton = (Button) findViewById(R.id.button_Delete);
        newButton = (Button) findViewById(R.id.button_New);
        setToolbarTitle(getString(R.string.mbkapp_string_activity_news_alert_edit));
        loadingLayout = (RelativeLayout) findViewById(R.id.relativeLayout_Loading);
        searchView = new NewsAlertEditSearchView(this);

        listFragment = new SymbolDragSortFragment();
    }

    @Override
    protected void initFragments(androidx.fragment.app.FragmentManager fragmentManager) {
        bindView2(searchView);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frameLayout, listFragment, listFragment.toString());
        transaction.commit();
    }

    @Override
    protected void initData() {
        // register callback
        deleteButton.setOnClickListener(buttonClickListener);
        newButton.setOnClickListener(buttonClickListener);
        intentHandler = searchView.setSearchListener(null, searchResultListener);

        // Taken after listFragment is created in initViews; the fragment owns the list the UI
        // edits.
        symbolStore = listFragment.getSymbolProvider();
    }

    @Override
    protected void onInitView() {
        super.onInitView();

    }

    @Override
    protected void onReleaseView() {

    }

    @Override
    protected void setupDisplay(ScreenScaler scaler) {
        super.setupDisplay(scaler);

        scaler.scaleView(findViewById(R.id.relativeLayout_Title));
        scaler.scaleTextView((TextView) findViewById(R.id.textView_Title));

        scaler.scaleTextView(totalText);
        scaler.scaleButton(deleteButton);
        scaler.scaleButton(newButton);
    }
    @Override
    public void onBackPressed() {
        tryExit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.garvario_menu_activity_portfolio_edit, menu);
        // keep reference
        this.menu = menu;
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Refreshes the working list before the intent is handed to the search view's handler.
        symbols = symbolStore.getSymbolList();

        if (true == Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // pass intent to search view as query
            intentHandler.handleIntent(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (android.R.id.home == id) {
            tryExit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Moves every symbol whose id was not in the original list to the front of the search history,
     * evicting the last entry when full and removing an existing copy first. With original [A,B]
     * and current [B,C,D], C and then D are put first, leaving D at the head. Any exception skips
     * saving the history and is only logged.
     */
    public void saveSymbolsToHistory(ArrayList<SymbolObj> origianlSymbols, ArrayList<SymbolObj> symbols) {
        ArrayList<String> orginalSymbolsId = new ArrayList<String>();
        for (int original = 0; original < origianlSymbols.size(); original++) {
            orginalSymbolsId.add(origianlSymbols.get(original).getSymbolId());
        }

        try {
            RecordGroup records = AppSettings.getInstance2(this).getMainConfig().getSearchStockRecord();

            for (SymbolObj o : symbols) {
                // Null entries are skipped, and matching is by symbol id only, so an original id
                // on another service still counts as existing.
                if (o != null && !orginalSymbolsId.contains(o.getSymbolId())) {
                    SymbolInfo s = new SymbolInfo(o);

                    if (records.containsItem(s))
                        records.removeItem(s);

                    if (records.isFull()) {
                        records.removeLastItem();
                    }

                    records.addFirstItem(s);
                }
            }

            AppSettings.getInstance2(this).getMainConfig().saveSearchHistory(records);
        } catch (Exception e) {
            Logger.error("RDLOG", "[PortfolioEditActivity][addInToHistory]listSymbol = " + e);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, reattaching the search view and giving it the item
        // so it can collapse itself.
        MenuItem menuSearch = menu.findItem(R.id.menu_Search).setActionView(searchView);
        searchView.setSearchMenuItem(menuSearch);

        return true;
    }

    @Override
    public boolean isDataReady() {
        return loaded;
    }

    @Override
    public void remove() {
        // Called after the fragment removes an item; the count is recomputed from the fragment's
        // list.
        symbols = symbolStore.getSymbolList();
        totalText.setText("" + symbols.size());
    }

    @Override
    public void onDrain() {
        // A drain while a condition request is pending is handled as a reply that never came,
        // taking the timeout branch of sendPushSubscription.
        boolean processed = 1 == requestState || 3 == requestState;

        if (!processed) {
            return;
        }

        sendPushSubscription(null);
    }

    @Override
    public ArrayList<SymbolObj> getSymbols() {
        // The total label is refreshed whenever the fragment asks for the list.
        totalText.setText("" + symbols.size());
        return symbols;
    }
}
