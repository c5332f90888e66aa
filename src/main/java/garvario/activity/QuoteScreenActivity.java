package garvario.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;

import com.garvario.securities.mBroker.R;

import app.account.AppSettings;
import app.account.OrderChecker;
import app.account.PortfolioGroupProvider;
import garvario.activity.StockOverview.StockOverviewActivity;
import garvario.ui.dialog.AddStockDialog;
import melreRen.tools.ErrorFormat.E_ErrorType;
import melreRen.tools.ErrorFormat.ErrorMessageFormatter;
import telbeVik.format.UserCloudPortfolio.CloudPortfolioUpdateResBase;
import telbeVik.format.UserCloudPortfolio.CommitResponse;
import telbeVik.format.UserCloudPortfolio.UpdateRequestPayload;

/**
 * A screen of quote lists (the main screen's pages; warrants, category pages and US regions
 * opened from the side menu): it handles no messages of its own and holds no session state beyond
 * its pages. A symbol tapped on one of its lists opens the stock overview.
 */
public abstract class QuoteScreenActivity extends BaseActivity {

    private ProgressDialog progressDialog = null;

    protected void openStockOverview(byte serviceId, String symbolId) {
        openStockOverview(9, serviceId, symbolId);
    }

    // entry 3: a search's pick (already in the search record)
    protected void openStockOverview(int entry, int serviceId, String symbolId) {
        Intent intent = new Intent(this, StockOverviewActivity.class);
        intent.putExtra("啟始進入點", entry);
        intent.putExtra("當前商品ServiceID", serviceId);
        intent.putExtra("當前商品SymbolID", symbolId);
        startActivity(intent);
    }

    // 下單 of a search: the order screen through the order checks.
    protected void placeOrder(int serviceId, String symbolId, String symbolName) {
        new OrderChecker(this, quoteManager, orderApi).placeOrder((byte) serviceId, symbolId, symbolName);
    }

    // 加入自選 of a search: the watch-list dialog; its 確定 commits the groups to the gateway as the
    // overview's and the news story's do.
    protected void addToPortfolio(byte serviceId, String symbolId, String symbolName) {
        new AddStockDialog(this, serviceId, symbolId, symbolName, new AddStockDialog.AddStockListener() {
            @Override
            public void onConfirm() {
                if (AppSettings.getInstance(QuoteScreenActivity.this).needsOnboarding(QuoteScreenActivity.this)) {
                    commitCloudPortfolio();
                }
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    private void commitCloudPortfolio() {
        dismissProgress();
        progressDialog = ProgressDialog.show(this, getString(R.string.mbkapp_string_view_main_menu_portfolio),
                getString(R.string.mbkapp_string_dialog_cloud_message_commit), false, false);
        UpdateRequestPayload payload = new UpdateRequestPayload();
        int result = ((PortfolioGroupProvider) AppSettings.getInstance(this).getMainConfig()).fillCloudPortfolio(payload, false);
        if (result == 0 || result == 2) {
            orderApi.receiveCloudPortfolio(payload);
        } else {
            dismissProgress();
        }
        if (result == 2) {
            createMessageDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text),
                    getString(R.string.mbkapp_string_dialog_cloud_message_commit_SymbolError)).show();
        }
    }

    @Override
    protected void dismissProgress() {
        super.dismissProgress();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // The gateway's answer to the commit: nothing when it is taken, else its message (a timeout's
    // when there is none).
    @Override
    public void onCloudPortfolioItem(CloudPortfolioUpdateResBase item) {
        CommitResponse response = (CommitResponse) item;
        dismissProgress();
        if (response == null) {
            createMessageDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text),
                    ErrorMessageFormatter.combineMessage(E_ErrorType.WARN_GWTimeOut_CloudPortfolioCommit.toString(),
                            getString(R.string.mbkapp_string_dialog_cloud_message_CanNotUse))).show();
        } else if (response.isReady()) {
            createMessageDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text),
                    response.getMessage()).show();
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
    protected void initData() {
    }
}
