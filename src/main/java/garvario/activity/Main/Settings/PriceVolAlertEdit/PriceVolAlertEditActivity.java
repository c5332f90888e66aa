/*
 * Lets the user review, delete and add price/volume alerts, and keeps the local list in step with
 * a server-side condition before leaving or opening the add screen. On a data refresh it waits for
 * the options menu, hides the list and sends a condition query. The reply, a drain or a 20-second
 * countdown ends that wait and loads the saved alerts into the list fragment. Exiting or adding
 * first saves edits, then runs two steps: a first-quote request whose code 5000 triggers a
 * condition-setup push request, whose reply decides whether the pending action (close or open the
 * add screen) runs. requestState decides which callbacks are accepted.
 */
package garvario.activity.Main.Settings.PriceVolAlertEdit;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import util.log.Logger;

import app.layout.ScreenScaler;
import app.account.AppSettings;
import app.push.PushConditionMapper;

import garvario.activity.AlertAdd.AlertAddActivity;
import garvario.activity.BaseActivity;
import garvario.ui.dialog.WarnDialog;

import com.garvario.securities.mBroker.BrokerManager;
import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import melreRen.fragment.alert2.PriceVolAlertFragment;

import app.info.alert.AlertHelper;
import app.info.alert.PriceAlert;

import telbeVik.format.UserPushService.ConditionPushRequest;
import telbeVik.format.UserPushService.ConditionPushResponse;
import telbeVik.format.UserPushService.ConditionPushResultBase;
import telbeVik.format.UserPushService.UserPushServiceReqEnumType_Garvario;

public class PriceVolAlertEditActivity extends BaseActivity implements PriceVolAlertFragment.AlertHost, PriceVolAlertFragment.AlertListener {
    private TextView totalText = null;
    private Button deleteButton = null;
    private Button newButton = null;
    private FrameLayout contentFrame = null;
    private RelativeLayout loadingLayout = null;

    private PriceVolAlertFragment listPresenter;
    private PriceVolAlertFragment.LoadedChecker changeChecker = null;
    private Menu optionsMenu = null;
    /**
     * Non-null only while the dialog from showProgress is up; tryExit checks it so repeated exits
     * are ignored during an exchange.
     */
    private ProgressDialog progressDialog5 = null;
    /**
     * Action that runPendingAction performs once the server exchange ends, times out or fails:
     * close the screen or open the add screen.
     */
    private int pendingAction = ACTION_NONE;

    private PriceVolAlertEditSearchView.SearchIntentHandler searchIntentHandler;
    private PriceVolAlertEditSearchView searchView;

    /**
     * Set when the fragment has been refreshed with loaded alerts; onDataRefresh starts a load
     * only while this is false.
     */
    private boolean dataReady = false;
    /**
     * Working copy edited in place by single and bulk deletes; it is written back to AppSettings
     * only in tryExit and requestAddAlert, and loadAlerts replaces it wholesale.
     */
    private ArrayList<PriceAlert> alerts = new ArrayList<PriceAlert>();
    /**
     * Symbol chosen for a new alert, kept across the server exchange so openAddAlert can pass it
     * on afterwards.
     */
    private int alertServiceId = 16;
    private String symbolId = "";
    private String symbolName = "";

    /**
     * Last request sent; its fcodeType tells sendPushSubscription whether a reply answers the
     * initial load or a setup.
     */
    private ConditionPushRequest pendingRequest = null;
    /**
     * -1 when idle, otherwise CONDITION_QUERY, CONDITION_SETUP or DATA_QUERY; each callback
     * ignores replies that do not match the current stage.
     */
    private int requestState = -1;
    private int countdown = 20;
    private Handler handler = new Handler();

    /**
     * Timeout ticking once a second: with countdown at 20 the first run happens at post time, so
     * about 20 seconds later it sees 0, loads the saved alerts if a load was waiting, cancels the
     * wait and lets the pending action proceed anyway.
     */
    private Runnable countdownTask = new Runnable() {
        public void run() {
            if (0 >= countdown) {
                if (requestState == DATA_QUERY) {
                    loadAlerts();
                }
                cancelPendingRequest();
                runPendingAction();
            } else {
                handler.postDelayed(this, 1000);
            }
            // Decremented after the check, so the run that sees 0 leaves it at -1 and, having not
            // reposted itself, ends the chain.
            countdown--;
        }
    };

    private static final int ACTION_NONE = 0;
    private static final int ACTION_CLOSE = 1;
    private static final int ACTION_OPEN_SEARCH = 2;

    private static final int CONDITION_QUERY = 0;
    private static final int CONDITION_SETUP = 1;
    private static final int DATA_QUERY = 3;

    /**
     * Message 100 comes from loadAlerts; sending it defers the fragment refresh and the dataReady
     * flag to a later pass of the main looper.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message rMessage) {
            switch (rMessage.what) {
                case 100: //alert list reloaded
                    listPresenter.refresh();
                    dataReady = true;
                    break;
                default:
                	super.handleMessage(rMessage);
            }
        }
    };

    private PriceVolAlertEditSearchView.SymbolSelectListener symbolSelectListener = new PriceVolAlertEditSearchView.SymbolSelectListener() {
        @Override
        public void onSymbolSelected(int serviceId, String symbolId, String symbolName) {
            // Only services 16 and 122 accept these alerts, and ids starting with "#" are refused;
            // any other pick just shows a short toast.
            if ((16 == serviceId || 122 == serviceId) &&
                    !symbolId.startsWith("#")) {
                requestAddAlert(serviceId, symbolId, symbolName);
            } else {
                Toast.makeText(PriceVolAlertEditActivity.this, "此商品不開放價量警示", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void dismissProgress5() {
        if (null != progressDialog5) {
            progressDialog5.dismiss();
            progressDialog5 = null;
        }
    }

    /**
     * If the fragment never finished loading there is nothing to sync and the screen closes at
     * once; a visible progress dialog means an exchange is already running, so the call is
     * ignored.
     */
    private void tryExit() {
        if (!changeChecker.isLoaded()) {
            finish();
            return;
        }

        if (progressDialog5 != null && progressDialog5.isShowing() == true) {
            return;
        }

        // Saves only when updateAlerts reports a change, then syncs with the server and closes
        // through ACTION_CLOSE.
        AlertHelper helper = AppSettings.getInstance2(PriceVolAlertEditActivity.this).getSettings();
        if (true == helper.updateAlerts(alerts)) {
            helper.save();
        }

        showProgress(getString(R.string.mbkapp_string_dialog_cloud_setting_alert_message_Update));
        pendingAction = ACTION_CLOSE;
        sendConditionQuery();
    }

    /**
     * Restarts the 20-second countdown whenever a blocking dialog appears; the dialog cannot be
     * cancelled, so only the exchange or the timeout closes it.
     */
    private void showProgress(String message) {
        dismissProgress5();

        countdown = 20;
        handler.post(countdownTask);

        progressDialog5 = ProgressDialog.show(
            this,
            getString(R.string.mbroker_app_name),
            message,
            false,
            false);
    }

    /**
     * Returns the state to idle, closes any progress dialog and stops the countdown; it does
     * nothing when already idle.
     */
    private void cancelPendingRequest() {
        if (-1 != requestState) {
            dismissProgress5();
            requestState = -1;
            handler.removeCallbacks(countdownTask);
        }
    }

    /**
     * Replaces the working list with the saved one and reveals the list UI; with no alerts it
     * opens the search box so the user can add one straight away.
     */
    private void loadAlerts() {
        AlertHelper helper = AppSettings.getInstance2(PriceVolAlertEditActivity.this).getSettings();
        alerts = helper.getAlertData().getAlertList();

        //Set UI
        deleteButton.setVisibility(View.VISIBLE);
        contentFrame.setVisibility(View.VISIBLE);
        if (null != optionsMenu) {
            optionsMenu.findItem(R.id.menu_Search).setVisible(true);
        }

        loadingLayout.setVisibility(View.GONE);
        if (0 == alerts.size() && null != optionsMenu) {
            optionsMenu.findItem(R.id.menu_Search).expandActionView();
        }

        Message msg = new Message();
        msg.what = 100;
        uiHandler.sendMessage(msg);
    }

    /**
     * The reply arrives through onActionChanged or onNotifyReceived, which act only while the
     * state is CONDITION_QUERY.
     */
    private void sendConditionQuery() {
        requestState = CONDITION_QUERY;
        BrokerManager.getInstance(this).requestFirstQuote(this);
    }

    /**
     * Same save-and-sync as tryExit, but the pending action opens the add screen for the stored
     * symbol instead of closing.
     */
    private void requestAddAlert(int serviceId, String symbolId, String symbolName) {
        this.alertServiceId = serviceId;
        this.symbolId = symbolId;
        this.symbolName = symbolName;
        AlertHelper helper = AppSettings.getInstance2(PriceVolAlertEditActivity.this).getSettings();
        if (true == helper.updateAlerts(alerts)) {
            helper.save();
        }

        showProgress(getString(R.string.mbkapp_string_dialog_cloud_setting_alert_message_Update));
        pendingAction = ACTION_OPEN_SEARCH;
        sendConditionQuery();
    }

    private void openAddAlert() {
        Intent intent = new Intent(this, AlertAddActivity.class);
        // Sent as a byte, so the receiver must read a byte extra; 16 and 122 both fit in the
        // signed byte range.
        intent.putExtra("ServiceID", (byte)alertServiceId);
        intent.putExtra("SymbolID", symbolId);
        intent.putExtra("SymbolName", symbolName);
        // Request code 1 makes onActivityResult reload the alerts the add screen may have saved.
        startActivityForResult(intent, 1);
    }

    /**
     * Without orderApi no setup can be sent, so the wait ends and the pending action runs at once.
     */
    private void sendPushRequest() {
        if (null != orderApi) {
            requestState = CONDITION_SETUP;
            pendingRequest = PushConditionMapper.buildConditionSetup(this);
            orderApi.sendPushRequest(pendingRequest);
        } else {
            Logger.logError("RDLog", "Cannot send req");
            cancelPendingRequest();
            runPendingAction();
        }
    }

    private void runPendingAction() {
        if (ACTION_CLOSE == pendingAction) {
            finish();
        } else if (ACTION_OPEN_SEARCH == pendingAction) {
            openAddAlert();
        }
    }

    /**
     * Handles a push reply or, with null, a drain. For the initial ConditionSetting query the
     * reply is applied or shown and the list is loaded; for a setup request a ready reply asks for
     * confirmation first, and any other outcome runs the pending action.
     */
    private void sendPushSubscription(ConditionPushResultBase result) {
        ConditionPushResponse response = null;
        cancelPendingRequest();

        // No request was sent from this screen, so there is nothing to match the reply against.
        if (null == pendingRequest) {
            return;
        }

        if (UserPushServiceReqEnumType_Garvario.ConditionSetting == pendingRequest.fcodeType) {
            if (null != result) {
                Dialog dialog = null;
                response = (ConditionPushResponse)result;

                // A reply that is not ready goes to handleSetupResponse; a ready one only shows
                // its status message.
                if (true != response.isReady()) {
                    PushConditionMapper.handleSetupResponse(this, response);
                } else {
                    dialog = createMessageDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text), response.getStatusMessage());
                    dialog.show();
                }
            } else {
                Dialog dialog = createMessageDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text), getString(R.string.mbkapp_string_dialog_cloud_push_condition_setting_timeout));
                dialog.show();
            }
            loadAlerts();
        } else {
            if (null != result) {
                Dialog dialog = null;
                response = (ConditionPushResponse)result;

                // Here the pending action waits for yes in the confirm dialog; choosing no leaves
                // the screen open.
                if (true == response.isReady()) {
                    dialog = createConfirmDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text), response.getStatusMessage(), warningDialogListener);
                    dialog.show();
                    return;
                }
            } else {
                Dialog dialog = createMessageDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text), getString(R.string.mbkapp_string_dialog_cloud_push_condition_setup_timeout));
                dialog.show();
            }
            runPendingAction();
        }
    }

    @Override
    public void onActionChanged(int code) {
        if (CONDITION_QUERY != requestState) {
            return;
        }

        // Code 5000 continues to the setup request; any other code ends the sync and lets the
        // pending action proceed.
        if (5000 == code) {
            sendPushRequest();
        } else {
            cancelPendingRequest();
            Logger.logWarning("RDLog", "收到不應在此收到的類別代碼：" + code);
            runPendingAction();
        }
    }

    @Override
    protected boolean handleCustomMessage(Message msg) {
        return false;
    }

    @Override
    public ArrayList<PriceAlert> getAlertItems() {
        // Each time the fragment reads the list, the total label is refreshed with its size.
        totalText.setText("" + alerts.size());
        return alerts;
    }

    @Override
    public void onPushService(ConditionPushResultBase result) {
        if (DATA_QUERY != requestState && CONDITION_SETUP != requestState) {
            return;
        }

        sendPushSubscription(result);
    }

    @Override
    public void onRemoveAlert(int index, String name) {
        final int theIndex = index;
        // Removal only touches the working list; it reaches storage on the next save in tryExit or
        // requestAddAlert.
        WarnDialog dialog = new WarnDialog(this, new WarnDialog.WarnDialogListener() {
            @Override
            public void onYesClicked() {
                alerts.remove(theIndex);
                listPresenter.refresh();
            }

            @Override
            public void onNoClicked() {

            }
        });

        dialog.setContent(String.format("警示條件：%s是否要刪除？", name));
        dialog.setYesButtonText("刪除");
        dialog.setNoButtonText("取消");
        dialog.setDialogTitle("注意");
        dialog.show();
    }

    @Override
    public void onLoginSucceeded() {

    }

    @Override
    public int getPriceMode() {
        return 2;
    }

    @Override
    protected void onDataRefresh() {
        // Starts the initial load once: skipped after data is ready or while a load is under way.
        // The countdown ends the wait even if menuWaitTask never sends its request.
        if (false == dataReady && DATA_QUERY != requestState) {
            requestState = DATA_QUERY;
            countdown = 20;
            handler.post(countdownTask);
            uiHandler.post(menuWaitTask);
        }
    }

    @Override
    protected void onQuoteRefresh() {
        // A quote refresh abandons any outstanding exchange and stops waiting for the menu.
        cancelPendingRequest();
        uiHandler.removeCallbacks(menuWaitTask);
        super.onQuoteRefresh();
    }

    @Override
    public void onNotifyReceived(int serviceId, String title, String message) {
        if (CONDITION_QUERY != requestState) {
            return;
        }

        // A notice during the first-quote step ends the wait and is shown through
        // handleNotifyMessage; this path does not run the pending action.
        cancelPendingRequest();
        handleNotifyMessage(title, message);
    }

    @Override
    public void onDrain() {
        // A drain during a load or setup is handled like a missing reply, which shows the matching
        // timeout message.
        if (DATA_QUERY != requestState && CONDITION_SETUP != requestState) {
            return;
        }

        sendPushSubscription(null);
    }

    @Override
    protected void clearSessionState() {

    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override
    protected void onReleaseView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_push_price_vol_alert_edit;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setToolbarTitle(getString(R.string.mbkapp_string_activity_price_vol_alert_edit));
        totalText = (TextView) findViewById(R.id.textView_Total);
        deleteButton = (Button) findViewById(R.id.button_Delete);
        newButton = (Button) findViewById(R.id.button_New);
        contentFrame = (FrameLayout) findViewById(R.id.frameLayout);
        loadingLayout = (RelativeLayout) findViewById(R.id.relativeLayout_Loading);

        // Created here so that initFragments can bind the search view and place the fragment, and
        // initData can wire listeners to them.
        searchView = new PriceVolAlertEditSearchView(this);
        listPresenter = new PriceVolAlertFragment();
    }

    @Override
    protected void initFragments(FragmentManager fragmentManager) {
        bindView2(searchView);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frameLayout, listPresenter, listPresenter.toString());
        transaction.commit();
    }

    @Override
    protected void initData() {
        newButton.setOnClickListener(buttonClickListener);
        deleteButton.setOnClickListener(buttonClickListener);
        searchIntentHandler = searchView.attachSelectListener(null, symbolSelectListener);
        // tryExit reads this checker to decide whether a sync is needed before closing.
        changeChecker = listPresenter.getLoadedChecker();
    }

    @Override
    protected void setupDisplay(ScreenScaler screenScaler) {
        super.setupDisplay(screenScaler);
        screenScaler.scaleView(findViewById(R.id.relativeLayout_Title));
        screenScaler.scaleTextView((TextView) findViewById(R.id.textView_Title));
        screenScaler.scaleTextView(totalText);
        screenScaler.scaleButton(deleteButton);
        screenScaler.scaleButton(newButton);
    }

    @Override
    protected void closeActivity() {
        // Closing defers to the pending action, so the screen finishes only when ACTION_CLOSE is
        // set.
        runPendingAction();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (1 == requestCode) {
            loadAlerts();
        }
    }

    @Override
    public void onBackPressed() {
        tryExit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.garvario_menu_activity_price_vol_alert_edit, menu);
        optionsMenu = menu;
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Search intents go to the search view's handler, which passes them to the base search
        // handling.
        if (true == Intent.ACTION_SEARCH.equals(intent.getAction()) &&
            searchIntentHandler.handleIntent(intent)) {
            return;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            tryExit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The search view is set as the item's action view on every menu preparation and told its
        // menu item so it can collapse itself.
        MenuItem searchMenuItem = menu.findItem(R.id.menu_Search).setActionView(searchView);
        searchView.setSearchMenuItem(searchMenuItem);
        return true;
    }

    @Override
    public boolean hasLoadedData() {
        return dataReady;
    } //Data loaded

    @Override
    public void onAlertSelected(int serviceId, String symbolId, String symbolName) {
        requestAddAlert(serviceId, symbolId, symbolName);
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        // Does nothing for an empty list; otherwise asks first and clears only the working copy.
        private void confirmDeleteAll() {
            if (0 == alerts.size()) {
                return;
            }

            WarnDialog dialog = new WarnDialog(PriceVolAlertEditActivity.this, new WarnDialog.WarnDialogListener() {
                @Override
                public void onYesClicked() {
                    alerts.clear();
                    listPresenter.refresh();
                }

                @Override
                public void onNoClicked() {

                }
            });

            dialog.setContent("是否刪除全部價量警示條件？");
            dialog.setYesButtonText("全刪");
            dialog.setNoButtonText("取消");
            dialog.setDialogTitle("注意");
            dialog.show();
        }

        private void expandSearch() {
            // Needs onCreateOptionsMenu to have run, since optionsMenu is set there.
            optionsMenu.findItem(R.id.menu_Search).expandActionView();
        }

        @Override
        public void onClick(View view) {
            if (deleteButton.getId() == view.getId()) {
                confirmDeleteAll();
            } else if (newButton.getId() == view.getId()) {
                expandSearch();
            }
        }
    };

    /**
     * Polls every 5 ms until the options menu exists, because the search item must be hidden;
     * removeCallbacks drops any duplicate posts before the load starts.
     */
    private Runnable menuWaitTask = new Runnable() {
        int delay = 5;

        @Override
        public void run() {
            if (null != optionsMenu) {
                uiHandler.removeCallbacks(this);

                deleteButton.setVisibility(View.INVISIBLE);
                contentFrame.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                optionsMenu.findItem(R.id.menu_Search).setVisible(false);
                // The load request is a bare ConditionSetting query; without orderApi only the
                // countdown ends the loading state, through loadAlerts.
                if (null != orderApi) {
                    pendingAction = ACTION_NONE;
                    requestState = DATA_QUERY;
                    pendingRequest = new ConditionPushRequest();
                    pendingRequest.fcodeType = UserPushServiceReqEnumType_Garvario.ConditionSetting;

                    orderApi.sendPushRequest(pendingRequest);
                }
            } else {
                //retry until the options menu has been created
                uiHandler.postDelayed(this, delay);
            }
        }
    };

    /**
     * Yes on the confirm dialog lets the pending close or add proceed.
     */
    private WarnDialog.WarnDialogListener warningDialogListener = new WarnDialog.WarnDialogListener() {
        @Override
        public void onYesClicked() {
            runPendingAction();
        }

        @Override
        public void onNoClicked() {
        }
    };
}
