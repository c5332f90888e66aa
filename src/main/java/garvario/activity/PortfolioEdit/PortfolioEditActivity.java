/*
 * Edits the symbol list of one portfolio group and saves it when the user leaves. The group is
 * read from the intent, shown in a drag-sort fragment, and grown through the search view or shrunk
 * one item or all at once. Loading starts when onDataRefresh posts loadingCheckTask, which waits
 * for the options menu. Then, when needsOnboarding is true, it queries the cloud portfolio and
 * shows the editor once the reply or failure arrives; otherwise it shows the editor at once.
 * Leaving runs tryExit, then saveChanges, then finishEditing, which may upload to the cloud and
 * let the commit reply or its dialog close the screen. The symbol lists and the dataReady,
 * exitRequested and finishOnDismiss flags carry state between these steps.
 */
package garvario.activity.PortfolioEdit;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import analytics.Analytics;
import app.common.model.RecordGroup;
import app.common.model.SymbolInfo;
import app.layout.ScreenScaler;
import garvario.activity.AlertAdd.AlertAddActivity;
import garvario.activity.BaseActivity;
import garvario.ui.dialog.WarnDialog;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;

import app.account.AppSettings;
import app.account.PortfolioGroupProvider;

import java.util.ArrayList;
import java.util.Iterator;

import melreRen.fragment.SymbolDragSortFragment;
import melreRen.tools.ErrorFormat.E_ErrorType;
import melreRen.tools.ErrorFormat.ErrorMessageFormatter;
import melreRen.tools.ToastHelper;
import melreRen.ui.component.MBkIntroductionView.IntroductionStyle;
import melreRen.ui.component.MBkIntroductionView.MBkIntroductionView;
import melreRen.ui.component.MBkIntroductionView.MBkIntroductionViewPager;

import telbeVik.format.UserCloudPortfolio.CloudPortfolioQueryResBase;
import telbeVik.format.UserCloudPortfolio.CloudPortfolioUpdateResBase;
import telbeVik.format.UserCloudPortfolio.CommitResponse;
import telbeVik.format.UserCloudPortfolio.QueryRequestPayload;
import telbeVik.format.UserCloudPortfolio.QueryResponse;
import telbeVik.format.UserCloudPortfolio.UpdateRequestPayload;

import util.log.Logger;

public class PortfolioEditActivity
        extends BaseActivity
        implements SymbolDragSortFragment.SymbolDataSource, SymbolDragSortFragment.SymbolActionListener
{
    /**
     * Group being edited. It stays 0 when the intent has no extras; readIntentGroup and non-search
     * onNewIntent calls set it.
     */
    private int groupId = 0;

    // 編輯區
    private SymbolDragSortFragment.SymbolProvider symbolDataSource = null;  //提供drag sort的資料來源
    private SymbolDragSortFragment editFragment = null;  //編輯區
    private PortfolioEditSearchView searchView = null;
    /**
     * The list getSymbols hands to the fragment. Code that needs the user's current order first
     * reassigns it from symbolDataSource.getSymbolList().
     */
    private ArrayList<SymbolObj> symbols = new ArrayList<SymbolObj>();  //記錄即時刪除或增加後的symbol資料
    /**
     * Baseline for addToHistory, so only symbols absent from the starting list enter search
     * history. The load paths assign it the same list object as symbols.
     */
    private ArrayList<SymbolObj> originalSymbols = new ArrayList<SymbolObj>();  //記錄原始資料，供記錄歷史查詢用

    private PortfolioEditSearchView.IntentHandler searchHandler = null;  //handle search intent
    private Menu optionsMenu = null;
    /**
     * At most one progress dialog is kept, because showProgress dismisses the previous one before
     * opening another.
     */
    private ProgressDialog progressDialog7 = null;
    /**
     * Set by finishEditing just before an upload attempt, so that createDismissListener's dialogs
     * close the screen once the user acknowledges them.
     */
    private boolean finishOnDismiss = false;

    private TextView totalCountText = null;
    private Button newButton = null;
    private Button deleteButton = null;
    private RelativeLayout loadingLayout = null;
    private FrameLayout contentFrame = null;

    /**
     * Becomes true once message 235 has refreshed the fragment. After that, onDataRefresh stops
     * re-posting the loading check, and isDataReady reports it.
     */
    private boolean dataRefreshed = false;
    /**
     * Set in showEditor. saveChanges writes nothing and finishEditing uploads nothing until it is
     * true.
     */
    private boolean dataReady = false;
    /**
     * Set only by tryExit. saveChanges reached from onAlertToggled leaves it false, so the screen
     * stays open after that save.
     */
    private boolean exitRequested = false;

    @Override
    public void onCloudPortfolioQueryFailed() {
        // A failed query takes the null path, which shows the timeout dialog and still opens the
        // editor.
        showOrderRequestResult(null);
    }

    //--UI更新-------------------------------------
     @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
         public void handleMessage(Message message) {
            switch (message.what) {

                 // Sent by showEditor. The refresh runs as a queued message on the looper of the
                 // thread that built this handler, not inside showEditor itself.
                 case 235: {  // populate the editor
                     editFragment.refreshPage();  //開始更新UI, 重新載入編輯資料
                     dataRefreshed = true;
                }
                break;

                default:
                super.handleMessage(message);
             }
        }
    };

    @Override
    protected void onDataRefresh() {
        super.onDataRefresh();

        // Once the editor is populated, later data refreshes must not reload it or re-query the
        // cloud.
        if (dataRefreshed) return;

        uiHandler.post(loadingCheckTask);
    }

    @Override
    protected void onQuoteRefresh() {
        // A pending loading check is dropped when quotes refresh; the next onDataRefresh posts it
        // again while dataRefreshed is false.
        uiHandler.removeCallbacks(loadingCheckTask);
        super.onQuoteRefresh();
    }

    @Override
    protected void clearSessionState() {
        // disable
    }

    @Override
    protected boolean handleCustomMessage(Message msg) {
        // disabled
        return false;
    }


    @Override
    public void onCloudPortfolio(final CloudPortfolioQueryResBase cloudPortfolioQueryInfoBase) {
        // The cast assumes a QueryResponse; any other subtype would throw ClassCastException.
        showOrderRequestResult((QueryResponse) cloudPortfolioQueryInfoBase);
    }

    private Runnable loadingCheckTask
            = new Runnable() {

        // Poll interval in milliseconds while waiting for onCreateOptionsMenu.
        int delayMillis = 5;

        public void run() {
            // Both branches touch the search menu item, so the task keeps re-posting itself every
            // 5 ms until onCreateOptionsMenu has stored the menu.
            if (optionsMenu != null) {
                // Removes any other queued copies, so the load step below runs only once per post.
                uiHandler.removeCallbacks(this);

                // Onboarding path: it hides the editing controls and shows the loading layout,
                // then asks for the cloud portfolio. The reply comes back through onCloudPortfolio
                // or onCloudPortfolioQueryFailed, and both end in showEditor.
                if (AppSettings.getInstance(PortfolioEditActivity.this).needsOnboarding(PortfolioEditActivity.this)) {
                    newButton.setVisibility(View.INVISIBLE);
                    deleteButton.setVisibility(View.INVISIBLE);
                    contentFrame.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    optionsMenu.findItem(R.id.menu_Search).setVisible(false);
                    QueryRequestPayload queryRequestPayload=new QueryRequestPayload();
                    orderApi.receiveCloudPortfolioItem(queryRequestPayload);
                } else {
                    showEditor();
                }
            } else {
                uiHandler.postDelayed(this, delayMillis);  // try again after short while
            }
        }
    };

    private void showEditor() {
        // Reloads from config, because the cloud path may have just replaced the group's symbols
        // through loadPortfolioFromCloud.
        originalSymbols = symbols = AppSettings.getInstance(PortfolioEditActivity.this).getMainConfig().getGroupSymbols(groupId);
        dataReady = true;
        newButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        contentFrame.setVisibility(View.VISIBLE);
        if (optionsMenu != null)
            optionsMenu.findItem(R.id.menu_Search).setVisible(true);
        loadingLayout.setVisibility(View.GONE);

        // An empty group opens search straight away, since adding is the only useful action.
        if (symbols.size() == 0 && optionsMenu != null) optionsMenu.findItem(R.id.menu_Search).expandActionView();


        // The fragment refresh goes through the handler as message 235, which also sets
        // dataRefreshed.
        final Message msg = new Message();
        msg.what = 235;
        uiHandler.sendMessage(msg);
        dismissProgress();
    }

    @Override
    public boolean isDataReady() {
        // Reports dataRefreshed, not dataReady, so the fragment sees ready only after message 235
        // has been handled.
        return dataRefreshed;
    }

    @Override
    public boolean hasAlert(byte serviceId, String symbolId) {
        // True when the symbol has at least one stored alert or a news item in the main config.
        return AppSettings.getInstance(this).getSettings().getAlertStore().findAlerts(serviceId,symbolId).isEmpty() != true
                || AppSettings.getInstance(this).getMainConfig().hasNewsItem(serviceId, symbolId);
    }

    @Override
    public boolean isAlertAllowed(byte serviceId, String symbolId) {
        return true;
    }

    @Override
    public void remove() {
        // After the fragment removes an item, the count label is recomputed from the fragment's
        // own list.
        symbols = symbolDataSource.getSymbolList();
        totalCountText.setText("" + symbols.size());
    }

    //--內部方法-----------------------------------


    @Override
    protected int getLayoutId()
    {
        return R.layout.garvario_layout_activity_portfolio_edit;
    }

    @Override
    protected void initViews()
    {
        super.initViews();

        totalCountText = (TextView)findViewById(R.id.textView_Total);
        deleteButton = (Button)findViewById(R.id.button_Delete);
        newButton = (Button)findViewById(R.id.button_New);
        loadingLayout = (RelativeLayout)findViewById(R.id.relativeLayout_Loading);
        contentFrame = (FrameLayout)findViewById(R.id.frameLayout);

        // Must run before the fragment is built so that groupId, both lists and the toolbar title
        // are set.
        readIntentGroup();

        searchView = new PortfolioEditSearchView(this);
        editFragment = new SymbolDragSortFragment();

        // The tutorial appears only the first time key "portfolio_edit2.0" is consumed from shared
        // preferences.
        showIntroduction(true, "portfolio_edit2.0", new int[]{R.drawable.garvario_tutorial_portfolio_edit});
    }

    @Override
    protected void initFragments(FragmentManager fm)
    {
        bindView2(searchView);

        FragmentTransaction       transaction = fm.beginTransaction();
        // The fragment fills frameLayout and uses its toString() value as the tag.
        transaction.replace(R.id.frameLayout, editFragment, editFragment.toString());
        transaction.commit();
    }

    @Override
    protected void initData()
    {
        deleteButton.setOnClickListener(buttonClickListener);
        newButton.setOnClickListener(buttonClickListener);
        // The returned handler is kept for ACTION_SEARCH intents in onNewIntent.
        searchHandler = searchView.setSelectionListener(null, searchCallback);
        // Every later use of symbolDataSource, such as in tryExit, remove and saveChanges, depends
        // on this assignment.
        symbolDataSource = editFragment.getSymbolProvider();

    }


    @Override
    protected void setupDisplay(ScreenScaler scaler)
    {
        super.setupDisplay(scaler);

        scaler.scaleLayout(findViewById(R.id.relativeLayout_Title));
        scaler.scaleText((TextView) findViewById(R.id.textView_Title));
        scaler.scaleText(totalCountText);
        scaler.scaleButton(deleteButton);
        scaler.scaleButton(newButton);
    }

    @Override
    protected void onReleaseView() {
        super.onReleaseView();
    }

    protected void onReleaseData() {
    }

    @Override
    public void onBackPressed() {
        // Back goes through tryExit, so edits are saved or uploaded before the screen closes.
        tryExit();
    }

    // the result after Control is returned
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 comes from onAlertToggled, which saved the group before leaving. The list
        // is reloaded from config and the fragment redrawn.
        if (requestCode == 2) {
            originalSymbols = symbols = AppSettings.getInstance(PortfolioEditActivity.this).getMainConfig().getGroupSymbols(groupId);
            editFragment.refreshPage();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A search intent first syncs symbols with the fragment and then goes to the search
        // handler. Any other intent switches groupId and reloads both lists without redrawing the
        // fragment or changing the title.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            symbols = symbolDataSource.getSymbolList();
        } else {
            groupId = intent.getExtras().getInt("自選群組別", 0);
            originalSymbols = symbols = AppSettings.getInstance(PortfolioEditActivity.this).getMainConfig().getGroupSymbols(groupId);
            return;
        }
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            searchHandler.handleIntent(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.garvario_menu_activity_portfolio_edit, menu);
        // Storing the menu is what lets loadingCheckTask stop polling.
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home: 	 // back arrow
                tryExit();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem item = menu.findItem(R.id.menu_Search);
        // The search view is re-attached as the action view every time the menu is prepared, and
        // it is given the item so it can control it.
        item.setActionView(searchView);

        searchView.setSearchMenuItem(item);
        return true;
    }

    // ******************** SymbolDataSource
    @Override
    public ArrayList<SymbolObj> getSymbols()
    {
        // The count label refreshes each time the fragment pulls data.
        totalCountText.setText("" + symbols.size());

        return symbols;
    }
    // ******************** SymbolDataSource

    // ******************** SymbolActionListener
    @Override
    public void onRemoveRequested(String displayName, final int serviceId, final String symbolId, final int index) {
        // Returns with no dialog when initData has not yet run.
        if (symbolDataSource == null) return;

        // Yes removes by the fragment's index; No leaves the list unchanged.
        WarnDialog warningDialog = new WarnDialog(this, new WarnDialog.WarnDialogListener() {
            @Override
            public void onYesClicked() {
                symbolDataSource.removeItem(index);
            }

            @Override
            public void onNoClicked() {
            }
        });

        if (symbolDataSource != null) {
            // A name known to the data source replaces the caller's displayName.
            String nameInUse = symbolDataSource.getSymbolName(serviceId, symbolId);
            if (nameInUse != null) {
                displayName = nameInUse;
            }
        }

        // The default prompt shows name and id. Services 1 and 109 always drop the id. Services
        // 16, 122, 21 and 31 drop it only for ids starting with "#"; for example, service 21 with
        // id "#X" gives "是否刪除name？".
        String msg = String.format("是否刪除%s(%s)？", displayName, symbolId);
        if (16 == serviceId || 122 == serviceId) {
            if (symbolId.startsWith("#")) {
                msg = String.format("是否刪除%s？", displayName);
            }
        } else if (1 == serviceId || 109 == serviceId) {
            msg = String.format("是否刪除%s？", displayName);
        }else if(21==serviceId||31==serviceId){
            if (symbolId.startsWith("#")) {
                msg = String.format("是否刪除%s？", displayName);
            }
        }

        warningDialog.setContent(msg);
        warningDialog.setYesButtonText("刪除");
        warningDialog.setNoButtonText("取消");
        warningDialog.setDialogTitle("注意");
        warningDialog.show();
    }

    @Override
    public void onAlertToggled(byte serviceId, String symbolId, String symbolName) {
        // Saves first so the alert screen sees current data. exitRequested is false here, so
        // finishEditing leaves the screen open.
        saveChanges();

        Intent alertIntent = new Intent(this,AlertAddActivity.class);
        alertIntent.putExtra("ServiceID", serviceId);
        alertIntent.putExtra("SymbolID", symbolId);

        // When the caller's name is empty or just repeats the id, the data source's name is used
        // if it has one.
        if (TextUtils.isEmpty(symbolName) || symbolName.equals(symbolId)) {
            if (symbolDataSource != null) {
                String nameInUse = symbolDataSource.getSymbolName(serviceId, symbolId);
                if (!TextUtils.isEmpty(nameInUse)) {
                    symbolName = nameInUse;
                }
            }
        }
        alertIntent.putExtra("SymbolName", symbolName);

        // Request code 2 makes onActivityResult reload the group on return.
        this.startActivityForResult(alertIntent, 2);
    }
    // ******************** SymbolActionListener


    private View.OnClickListener buttonClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The shared listener tells the two buttons apart by view id.
                    if (deleteButton.getId() == view.getId()) {
                        confirmClear();
                    } else if (newButton.getId() == view.getId()) {
                        openSearch();
                    }
                }

                private void confirmClear() {
                    // Clearing an empty list does nothing and shows no dialog.
                    if (symbols.size() == 0) return;

                    // show confirmation
                    WarnDialog warningDialog = new WarnDialog(PortfolioEditActivity.this, new WarnDialog.WarnDialogListener() {
                        @Override
                        public void onYesClicked() {
                            // Empties the list held in symbols and redraws. Nothing is stored
                            // until saveChanges runs.
                            symbols.clear();
                            editFragment.refreshPage();
                        }

                        @Override
                        public void onNoClicked() {
                        }
                    });
                    // The prompt names the group, read from the main config.
                    warningDialog.setContent("是否刪除" + AppSettings.getInstance(PortfolioEditActivity.this).getMainConfig().getGroupName(groupId) + "全部商品？");
                    warningDialog.setYesButtonText("全刪");
                    warningDialog.setNoButtonText("取消");
                    warningDialog.setDialogTitle("注意");
                    warningDialog.show();
                }

                private void openSearch() {
                    // New only opens search; the actual add happens in searchCallback.
                    optionsMenu.findItem(R.id.menu_Search).expandActionView();
                }
            };

    // callback from search view
    private PortfolioEditSearchView.OnSymbolSelectedListener searchCallback = new PortfolioEditSearchView.OnSymbolSelectedListener(){
        @Override
        public void onSymbolSelected(int serviceId, String symbolId, String symbolName) {
            String message = null;

            // Re-reads the fragment's list so removals and reorders since the last sync count in
            // the checks below.
            symbols = symbolDataSource.getSymbolList(); // get the freshest

            // Check if any duplicated symbol.
            Iterator<SymbolObj> it = symbols.iterator();
            boolean duplicateFound = false;
            while (it.hasNext()) {
                SymbolObj ele = it.next();
                // Duplicates need the same service and a case-insensitive id match. For example,
                // "abc" matches "ABC" on the same service but not on another one.
                if (ele.getServiceId() == serviceId
                        && ele.getSymbolId().equalsIgnoreCase(symbolId)) {
                    duplicateFound = true;
                    break;
                }
            }

            if (!duplicateFound) {
                // Check if exceeding maximum number of symbols
                int maxSize = ((PortfolioGroupProvider) AppSettings.getInstance(PortfolioEditActivity.this).getMainConfig())
                        .getSymbolGroup(groupId, false).getType();
                if (maxSize <= symbols.size()) {
                    message = "已達該群組可新增之商品數量上限！";
                } else {
                    // New symbols go to the end of the list, with the service id narrowed to a
                    // byte.
                    symbols.add(new SymbolObj(symbolId, symbolName, (byte) serviceId));
                    editFragment.refreshPage();

                    message = "新增成功！";
                }
            } else {
                message = "此商品["+symbolId+"，"+symbolName+"]"+"已在列表中！";
            }

            if (message != null) {
                ToastHelper.makeText(PortfolioEditActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Without extras, groupId stays 0, the lists stay empty and no title is set.
     */
    private void readIntentGroup() {
        Bundle data = getIntent().getExtras();
        if (data == null) return;
        groupId = data.getInt("自選群組別", 0);
        originalSymbols = symbols = AppSettings.getInstance(PortfolioEditActivity.this).getMainConfig().getGroupSymbols(groupId);
        String groupName = AppSettings.getInstance(PortfolioEditActivity.this).getMainConfig().getGroupName(groupId);
        setToolbarTitle("編輯" +groupName);
    }

    private void tryExit() {
        // An editor whose list never loaded closes without saving. Otherwise saveChanges runs, and
        // finishEditing closes the screen because exitRequested is set.
        if (symbolDataSource.isSortEnabled() != true) {
            finish();
            return;
        }

        // Lets finishEditing know this save is part of leaving the screen.
        exitRequested = true;
        saveChanges();
    }

    private void finishEditing() {
        // The cloud upload happens only when the editor has loaded and onboarding is needed.
        // finishOnDismiss lets the dismiss listener close the screen instead.
        if (dataReady && exitRequested)
            if (AppSettings.getInstance(PortfolioEditActivity.this).needsOnboarding(PortfolioEditActivity.this)) {
                finishOnDismiss = true;
                if (uploadPortfolio()) {
                    setResult(1);
                    return;
                }
            }
        // Whenever exit was requested, result code 1 goes back to the caller. The screen closes
        // here unless an upload was started, in which case the commit result closes it.
        if (exitRequested) {
            setResult(1);
            finish();
        }
    }

    /**
     * Null means the query failed or timed out. When isReady() is true, only the response's status
     * message is shown and nothing is loaded. Otherwise the cloud data goes into config, and a
     * result of 2 adds a symbol-error dialog.
     */
    private void showOrderRequestResult(QueryResponse cloudPortfolioQueryInfoBase) {
        Dialog dlg = null;

        if (cloudPortfolioQueryInfoBase == null) {
            dlg = createMessageDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text), getString(R.string.mbkapp_string_dialog_cloud_message_res_timeout));
            dlg.show();
        } else if(cloudPortfolioQueryInfoBase.isReady())
        {
            dlg = createMessageDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text), cloudPortfolioQueryInfoBase.getStatusMessage());
            dlg.show();
        }
        else {
            int p=((PortfolioGroupProvider) AppSettings.getInstance(PortfolioEditActivity.this).getMainConfig()).loadPortfolioFromCloud(cloudPortfolioQueryInfoBase);
            if (p == 2) {
                dlg = createMessageDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text), getString(R.string.mbkapp_string_dialog_cloud_message_res_SymbolError));
                dlg.show();
            }
        }

        // Runs in every case, so the screen never stays on the loading layout after a reply.
        showEditor();
    }


    private void showCommitResult(CommitResponse cloudPortfolioUpdateResBase) {
        Dialog dlg = null;
        // The commit is over either way, so its progress dialog closes first.
        dismissProgress7();

        if (cloudPortfolioUpdateResBase == null) {
            // Null comes from onClear and produces the commit-timeout message, tagged with its
            // error type.
            dlg = createMessageDialog(String.format("%s",getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)),ErrorMessageFormatter.combineMessage(E_ErrorType.WARN_GWTimeOut_CloudPortfolioCommit.toString(), getString(R.string.mbkapp_string_dialog_cloud_message_CanNotUse)));
        } else {
            // A response whose isReady() is false closes the screen at once, with no dialog.
            if (!cloudPortfolioUpdateResBase.isReady()) {
                finish();
                return;
            }
                dlg = createMessageDialog(String.format("%s",getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)),cloudPortfolioUpdateResBase.getStatusMessage());
        }

        dlg.show();
    }

    private void showProgress(String title, String message) {
        dismissProgress7();
        // Indeterminate and not cancelable, so the user waits for the commit reply.
        progressDialog7 = ProgressDialog.show(PortfolioEditActivity.this, title, message, false, false);
    }

    private void dismissProgress7() {
        if (progressDialog7 != null) {
            progressDialog7.dismiss();
            progressDialog7 = null;
        }
    }

    private boolean uploadPortfolio()  // send command to server to update cloud portfolio
    {
        // Without orderApi nothing is sent. finishEditing then falls through to its own finish.
        if (orderApi == null) return false;

        showProgress(getString(R.string.mbkapp_string_view_main_menu_portfolio), getString(R.string.mbkapp_string_dialog_cloud_message_commit));
        UpdateRequestPayload cloudPortfolioUpdateInfo = new UpdateRequestPayload();
        // Fills the payload from the portfolio groups. The result code decides below whether it is
        // sent.
        int r = ((PortfolioGroupProvider) AppSettings.getInstance(PortfolioEditActivity.this).getMainConfig()).fillCloudPortfolio(cloudPortfolioUpdateInfo, false);

        // Result 0 commits. Result 2 commits and also warns about invalid symbols. Result 1 only
        // logs and closes the progress. Any result other than 0 or 2 returns false without sending.
        if (r == 1) {
            // Result 1 sends nothing, so the progress must be closed here or it would stay up.
            Logger.warn("RDTest", "失敗");
            dismissProgress7();
        } else if (r == 0) {
            orderApi.receiveCloudPortfolio(cloudPortfolioUpdateInfo);
            return true;
        } else if (r == 2)  // because of invalid symbol
        {
            orderApi.receiveCloudPortfolio(cloudPortfolioUpdateInfo);
            Dialog dlg = createMessageDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text), getString(R.string.mbkapp_string_dialog_cloud_message_commit_SymbolError));
            dlg.show();
            return true;
        }
        return false;
    }

    private static final String POPUP_KEY = "POPUP";

    /**
     * Returns whether the key was already set and sets it on first use. The first call for a key
     * returns false and later calls return true.
     */
    private boolean consumePopupFlag(String key) {
        final SharedPreferences sp = getSharedPreferences(POPUP_KEY, Context.MODE_PRIVATE);
        if(sp == null) { return false; }

        boolean exists = sp.getBoolean(key, false);
        if(!exists) {
            // mark it to remember user did see this
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, true);
            // commit writes synchronously, so the flag sticks even if the screen is closed right
            // away.
            editor.commit();
        }

        return exists;
    }


    /**
     * Each symbol whose id is absent from oldSymbols moves to the front of search history. It
     * replaces any existing copy and drops the last entry when the list is full. Ids are compared
     * without service. With old [A,B] and all [A,C,D], C and then D are added, so D ends up first.
     */
    public void addToHistory(ArrayList<SymbolObj> oldSymbols, ArrayList<SymbolObj> allSymbols)
    {
        ArrayList<String> origSymbolIds = new ArrayList<>();
        for( int i = 0 ; i < oldSymbols.size() ; ++i )
        {
            origSymbolIds.add(oldSymbols.get(i).getSymbolId());
        }

        try
        {
            RecordGroup list = AppSettings.getInstance(this).getMainConfig().getSearchStockRecord();

            for (SymbolObj obj : allSymbols)
            {
                if (null == obj) continue;

                if( origSymbolIds.contains(obj.getSymbolId()))
                    continue;

                SymbolInfo info = new SymbolInfo(obj);
                if(list.containsItem(info))
                    list.removeItem(info);

                if(list.isFull()) list.removeLastItem();

                list.addFirstItem(info);
            }

            AppSettings.getInstance(this).getMainConfig().saveSearchHistory(list);
        }
        catch(Exception ex)
        {
            // Any failure is logged, and history stays as it was because saveSearchHistory is
            // skipped.
            Logger.error("RDLOG", "[PortfolioEditActivity][addInToHistory]listSymbol = "+ex);
        }


    }

    /**
     * Compares the stored group with the fragment's list. A size difference counts as a change.
     * Equal sizes count only when some fragment entry's service_id key is missing from storage. A
     * pure reorder such as [1_A,1_B] to [1_B,1_A] counts as no change.
     */
    private boolean hasSymbolChanges() {
        // 重新查詢Group中的商品，檢查是否有異動。
        ArrayList<SymbolObj> currentSymbols = AppSettings.getInstance(this).getMainConfig().getGroupSymbols(groupId);
        String logCheck = null;

        // check the AS-IS data vs TO-BE length
        ArrayList<SymbolObj> savedSymbols = symbolDataSource.getSymbolList();
        if (currentSymbols.size() != savedSymbols.size())
        {
            logCheck = "大小不同，有更新：";

            // symbol found to be removed or added already
            logCheck += "舊的大小為："+currentSymbols.size()+" 新的大小為："+savedSymbols.size();
            Logger.debug("RDLog",logCheck);
            return true;
        }
        else
        {
            ArrayList<String> savedArray = new ArrayList<>();
            for (SymbolObj var : currentSymbols) {
                savedArray.add(symbolKey(var));
            }

            for(SymbolObj var : savedSymbols)
            {
                String key = symbolKey(var);
                if (savedArray.contains(key) == false) {
                    logCheck = "找不到:"+key;
                    Logger.debug("RDLog",logCheck);
                    return true;
                }
            }
        }
        Logger.debug("RDLog","無變更");
        return false;
    }

    private String symbolKey(SymbolObj var)
    {
        // Builds keys like "5_ABC", so the same id on two services stays distinct.
        return String.format("%s_%s", var.getServiceId(), var.getSymbolId());
    }

    private void saveChanges()
    {
        boolean hasChange = false;

        // Nothing is written before the editor loaded, but finishEditing still runs so the exit
        // can complete.
        if (true == dataReady) {

            // 1. Test if any change was done in Edit Portfolio
            hasChange = hasSymbolChanges();
            symbols = symbolDataSource.getSymbolList();

            // 2. Write final data to DB
            AppSettings.getInstance(this).getMainConfig().saveGroupSymbols(groupId, symbols);
            // History uses originalSymbols as its baseline, so symbols already in the group at
            // load are skipped.
            addToHistory(originalSymbols, symbols);

            if (true == hasChange)
            {
                // 3. Log the edit event
                logEditEvent();
            }
        }
        finishEditing();
    }

    private void logEditEvent() {
            String groupName= AppSettings.getInstance(this).getMainConfig().getGroupName(groupId);
            // Logged only when hasSymbolChanges found a difference, under the category "編輯" with
            // the group name.
            Analytics.logEvent(PortfolioEditActivity.this, AppSettings.getInstance(this).getAnalyticsId(), getString(R.string.mbroker_app_name), "編輯", groupName);
    }
    
    //--Introduction ---------------------------------------------------------
    private int[] introImages = new int[0];
    private ArrayList<MBkIntroductionView> introViews = new ArrayList<>();
    private MBkIntroductionViewPager introPager = null;

    /**
     * The pager stays hidden once the key has been consumed. Only the first visit builds pages
     * from pageResId.
     */
    protected void showIntroduction(boolean hasTutorial, String tutorialKey, int[] pageResId) {
        introPager = (MBkIntroductionViewPager) findViewById(R.id.MBkIntroductionViewPager);
        if (consumePopupFlag(tutorialKey) == true) {
            introPager.setVisibility(View.GONE);
        } else {
            introPager.setVisibility(View.VISIBLE);
            introImages = pageResId;
            setupIntroduction();
        }
    }

    private void setupIntroduction()
    {
        introViews.clear();
        // Builds one page per image resource. pageIndex is captured so each page's config and
        // button know their position.
        for (int n = 0; n < introImages.length; ++n) {
            final int pageIndex = n;

            MBkIntroductionView.IntroductionConfig config = new MBkIntroductionView.IntroductionConfig() {
                @Override
                public int getBackgroundRes() { return introImages[pageIndex]; }

                @Override
                public int getBottomMargin() { return 100; }

                // Only the last page shows the OK button.
                @Override
                public Boolean isOkButton() { return pageIndex < introImages.length-1 ? false : true; }

                @Override
                public Boolean isButtonVisible() { return true; }
            };

            MBkIntroductionView.OnIntroButtonClickListener buttonHandler = new MBkIntroductionView.OnIntroButtonClickListener() {
                @Override
                public void onButtonClick(int buttonId) {
                    // The button advances one page, and on the last page it hides the whole pager.
                    if(pageIndex < introImages.length-1)
                        introPager.setCurrentPage(pageIndex+1);
                    else
                        introPager.setVisibility(View.GONE);

                }
            };

            MBkIntroductionView introView = new MBkIntroductionView(this);
            introView.bind(config, buttonHandler);
            introView.refresh();
            introViews.add(introView);
        }

        // The pager gets the page list built above, with the indicator shown and a bottom margin
        // of 30.
        introPager.setData(new MBkIntroductionViewPager.PagerData() {
            @Override
            public IntroductionStyle getStyle() {
                IntroductionStyle style = new IntroductionStyle();
                style.setIndicatorVisible(true);
                style.setBottomMargin(30);

                return style;
            }

            @Override
            public ArrayList<MBkIntroductionView> getPages() {
                return introViews;
            }
        });
    }


    @Override
    public DialogInterface.OnClickListener createDismissListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // finishOnDismiss is set only by finishEditing before an upload, so dialogs shown
                // at other times just close.
                if (finishOnDismiss) finish();
            }
        };
    }

    @Override
    public void onCloudPortfolioItem(CloudPortfolioUpdateResBase cloudPortfolioUpdateInfoBase) {
        // The cast assumes a CommitResponse; any other subtype would throw ClassCastException.
        showCommitResult((CommitResponse)cloudPortfolioUpdateInfoBase);
    }
    @Override
    public void onLoginSucceeded() {
        // do nothing
    }

    @Override
    public void onClear() {
        // onClear is handled like a commit timeout, so the null path shows the timeout dialog.
        showCommitResult(null);
    }
}
