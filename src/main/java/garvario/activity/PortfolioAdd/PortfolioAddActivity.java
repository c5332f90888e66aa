/*
 * Lets the user pick quotes in an embedded quote selection fragment, then on Back or the toolbar
 * home button appends the picked symbols to the chosen portfolio group, saves it and moves each
 * one to the front of the browse history. When the settings report needsOnboarding, it uploads the
 * whole portfolio through orderApi behind a progress dialog and shows the outcome once
 * onCloudPortfolioItem or onClear is called; otherwise it just finishes. The committed flag links
 * that upload to the dismiss listener, so closing the result dialog also closes the screen. The
 * fragment is built in initViews, and its selection is captured in initData.
 */
package garvario.activity.PortfolioAdd;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.common.model.AbstractRecordManager;
import app.common.model.RecordGroup;
import app.common.model.SymbolInfo;
import app.layout.ScreenScaler;

import garvario.activity.BaseActivity;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;

import app.account.AppSettings;
import app.account.PortfolioGroupProvider;

import java.util.ArrayList;

import melreRen.fragment.quote.QuoteSelectFragment;
import melreRen.tools.ErrorFormat.E_ErrorType;
import melreRen.tools.ErrorFormat.ErrorMessageFormatter;

import telbeVik.format.UserCloudPortfolio.CloudPortfolioUpdateResBase;
import telbeVik.format.UserCloudPortfolio.CommitResponse;
import telbeVik.format.UserCloudPortfolio.UpdateRequestPayload;

import util.log.Logger;

public class PortfolioAddActivity extends BaseActivity implements QuoteSelectFragment.SelectionListener, QuoteSelectFragment.SelectionCallback{

    /**
     * At most one progress dialog is kept, because showProgress dismisses any earlier one first;
     * null means none is showing.
     */
    private ProgressDialog progressDialog6 = null;
    private QuoteSelectFragment quoteFragment;
    /**
     * Set once an upload has been started; createDismissListener reads it to decide whether
     * closing a dialog also finishes the activity.
     */
    private boolean committed = false;
    /**
     * Stays null until initData takes it from the fragment, and while it is null Back and home
     * save nothing.
     */
    private QuoteSelectFragment.SelectionResult pendingSelection = null;
    /**
     * Stays null when the intent has no extras or the entry extra is not 1.
     */
    private RecordGroup group;

    @Override
    protected boolean handleCustomMessage(Message msg) {
        return false;
    }

    @Override
    public void onClear() {
        // A null result takes the gateway timeout branch of showCommitResult.
        showCommitResult(null);
    }

    @Override
    public void onLoginSucceeded() {
    }

    @Override
    protected void onDataRefresh() {
        super.onDataRefresh();
    }

    @Override
    protected void onQuoteRefresh() {
        super.onQuoteRefresh();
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

    /* 取得目前群組中的契約 */
    @Override
    public ArrayList<SymbolObj> getGroupSymbols() {
        // Converts each group item to a SymbolObj, keeping group order.
        ArrayList<SymbolObj> symbols = new ArrayList<>();
        for (SymbolInfo item : group.getItems()) {
            symbols.add(item.toSymbolObj());
        }
        return symbols;
    }

    @Override
    public void onCloudPortfolioItem(CloudPortfolioUpdateResBase data) {
        showCommitResult((CommitResponse) data);
    }

    /* 顯示雲端請求的結果 */
    private void showCommitResult(CommitResponse kdata) {
        // The progress dialog is closed before any branch, including the one that finishes without
        // a dialog.
        dismissProgress6();

        Dialog dialog;

        if (null == kdata) {
            // The message joins the timeout error type name with the cannot-use text.
            dialog = createMessageDialog(String.format("%s",
                            getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)),
                    ErrorMessageFormatter.combineMessage(E_ErrorType.WARN_GWTimeOut_CloudPortfolioCommit.toString(),
                            getString(R.string.mbkapp_string_dialog_cloud_message_CanNotUse)));
        } else if (!kdata.isReady()) {
            // 回主畫面
            finish();
            return;
        } else {
            // 顯示錯誤訊息
            dialog = createMessageDialog(String.format("%s",
                            getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)),
                    kdata.getStatusMessage());
        }

        dialog.show();
    }

    private void showProgress(String title, String message) {
        dismissProgress6();

        // Passes indeterminate false and cancelable false, so the user cannot close it; only
        // dismissProgress6 removes it.
        progressDialog6 = ProgressDialog.show(this, title, message, false, false);
    }

    /* 向伺服器進行上傳 */
    private void commitPortfolio() {
        showProgress(getString(R.string.mbkapp_string_view_main_menu_portfolio),
                getString(R.string.mbkapp_string_dialog_cloud_message_commit));

        // Codes from fillCloudPortfolio: 1 sends nothing and closes the progress dialog, 0 sends
        // the payload, 2 sends it and also shows a symbol error dialog over the progress dialog;
        // any other value leaves the progress dialog up with no request.
        int r;
        UpdateRequestPayload payload = new UpdateRequestPayload();
        r = ((PortfolioGroupProvider) AppSettings.getInstance2(this).getMainConfig()).fillCloudPortfolio(payload, false);

        if (r == 1) {
            Logger.info("RDTest", "失敗");
            dismissProgress6();
        } else if (r == 0) {
            // The reply is shown later by showCommitResult via onCloudPortfolioItem or onClear.
            orderApi.receiveCloudPortfolio(payload);
        } else if (r == 2) {
            orderApi.receiveCloudPortfolio(payload);

            createMessageDialog(
                    getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text),
                    getString(R.string.mbkapp_string_dialog_cloud_message_commit_SymbolError))
                    .show();
        }

    }

    /*
     * 儲存添加進群組中的契約
     * 如果 AppSettings.getInstance2(this).needsOnboarding(this) 回傳ture 將向伺服器傳送資料做上傳
     */
    private void saveSymbols(int tabIndex, ArrayList<SymbolObj> symbols) {
        // tabIndex picks the group through getSymbolGroup, matching the list order built in
        // getGroups.
        RecordGroup group = ((PortfolioGroupProvider) AppSettings.getInstance2(this).getMainConfig())
                .getSymbolGroup(tabIndex, false);
        for (SymbolObj symbol : symbols) {
            // Null entries in the selection are skipped rather than stored.
            if (symbol == null) continue;
            SymbolInfo item = new SymbolInfo(symbol);
            group.addItem(item);
            addToHistory(item);
        }
        // The group is saved locally before the upload decision, so the local change stays even if
        // the upload fails.
        AppSettings.getInstance2(this).getMainConfig().saveGroupRecord(tabIndex, group);
        if(AppSettings.getInstance2(this).needsOnboarding(this)) {
            commitPortfolio();
            // Set after commitPortfolio returns, whatever code it got, including 1 where nothing
            // was sent.
            committed = true;
        } else {
            finish();
        }
    }

    /* 關閉dialog */
    private void dismissProgress6() {
        if (null != progressDialog6) {
            progressDialog6.dismiss();
            progressDialog6 = null;
        }
    }

    /* 依啟始進入點取得目前群組 */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        PortfolioGroupProvider recordManager = (PortfolioGroupProvider) AppSettings.getInstance2(this).getMainConfig();
        // A missing key defaults to 1, so only an explicit other value leaves group unset.
        if (extras.getInt("\u555f\u59cb\u9032\u5165\u9ede", 1) == 1) {
            group = recordManager.getDefaultGroup();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_portfolio_add;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setToolbarTitle(getString(R.string.mbkapp_string_action_bar_AddPortfolio));

        readIntentExtras();

        // Created here but attached in initFragments, so initViews must run first.
        quoteFragment = new QuoteSelectFragment();
    }

    @Override
    protected void initFragments(FragmentManager fragmentManager) {
        FragmentTransaction fTransaction = fragmentManager.beginTransaction();
        // The fragment's toString value serves as its tag.
        fTransaction.replace(R.id.frameLayout, quoteFragment, quoteFragment.toString());
        fTransaction.commit();
    }

    @Override
    public ArrayList<RecordGroup> getGroups() {
        ArrayList<RecordGroup> groups = new ArrayList<>();
        PortfolioGroupProvider groupProvider = (PortfolioGroupProvider) AppSettings.getInstance2(this).getMainConfig();
        // Five groups are fetched for indexes 0 to 4, so each list position equals the index given
        // to getSymbolGroup.
        groups.add(groupProvider.getSymbolGroup(0, false));
        groups.add(groupProvider.getSymbolGroup(1, false));
        groups.add(groupProvider.getSymbolGroup(2, false));
        groups.add(groupProvider.getSymbolGroup(3, false));
        groups.add(groupProvider.getSymbolGroup(4, false));
        return groups;
    }

    @Override
    protected void initData() {
        pendingSelection = quoteFragment.getSelection();
    }

    @Override
    protected void setupDisplay(ScreenScaler scaler) {
        super.setupDisplay(scaler);
    }

    @Override
    public DialogInterface.OnClickListener createDismissListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Before an upload has started, the dialog only closes and the screen stays open.
                if (committed) finish();
            }
        };
    }


    @Override
    public void onBackPressed() {
        // Back never reaches super, so it does not close the activity here. Closing comes from a
        // successful commit, from dismissing the result dialog, or from saving when no commit is needed.
        if(pendingSelection == null) return;

        saveSymbols(pendingSelection.getTabIndex(), pendingSelection.getSymbols());
    }

    @Override
    protected void onDestroy() {
        // Closing the progress dialog here keeps it from outliving the activity's window.
        dismissProgress6();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home is handled only when a selection exists; otherwise it falls through to
                // super.
                if (null != pendingSelection) {
                    saveSymbols(pendingSelection.getTabIndex(), pendingSelection.getSymbols());
                    return true;
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Keeps the browse record most-recent-first: an existing copy is removed, the last item is
     * dropped only if the record is still full, then the item goes first. With a full three-slot
     * record [A,B,C], adding B gives [A,C] then [B,A,C]; adding D drops C and gives [D,A,B].
     */
    public void addToHistory(SymbolInfo item) {
        if (item == null) Logger.error("RDLOG", "[PortfolioAddActivity][addInToHistory]GroupItem = null");
        RecordGroup browseRecord = AppSettings.getInstance2(this).getMainConfig().getBrowseRecord();
        if (browseRecord.containsItem(item))
            browseRecord.removeItem(item);
        if (browseRecord.isFull())
            browseRecord.removeLastItem();
        browseRecord.addFirstItem(item);
        // The record is saved after every single item rather than once per batch.
        AppSettings.getInstance2(this).getMainConfig().saveBrowseRecord(browseRecord);
    }
}
