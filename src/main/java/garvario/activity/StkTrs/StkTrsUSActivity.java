/*
 * Hosts StkTrsUSFragment under a warning banner, with a symbol search view in the toolbar.
 * initViews builds the title and banner text from isNewFlowEnabled, adds the fragment, creates the
 * search view that initFragments, initData and the options menu then use, and may open
 * SignatureActivity on top. The fragment talks back through OrderServiceProvider: onStkTrs stores
 * the latest result, whose first symbol group the search view reads on demand, and
 * onCloudPortfolioItem shows the outcome of a cloud portfolio commit in a dialog. Search actions
 * open the add-to-watchlist dialog, the stock overview screen or the order flow, and each one
 * refuses a symbol with an empty name and shows a toast instead.
 */
package garvario.activity.StkTrs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.account.AppSettings;
import app.account.OrderChecker;
import app.layout.ScreenScaler;

import garvario.activity.BaseActivity;
import garvario.activity.SignatureActivity.SignatureActivity;
import garvario.activity.StkTrs.Search.StkTrsSymbolSearchView;
import garvario.activity.StockOverview.StockOverviewActivity;
import garvario.ui.dialog.AddStockDialog;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import jaltaNo.OrderServiceBinder;

import melreRen.tools.ErrorFormat.E_ErrorType;
import melreRen.tools.ErrorFormat.ErrorMessageFormatter;
import melreRen.tools.ToastHelper;

import telbeVik.format.StkTrs.ResponseRecord;
import telbeVik.format.StkTrs.ResultBase;
import telbeVik.format.StkTrs.StkTrsResult;
import telbeVik.format.UserCloudPortfolio.CloudPortfolioUpdateResBase;
import telbeVik.format.UserCloudPortfolio.CommitResponse;

public class StkTrsUSActivity extends BaseActivity
        implements StkTrsUSFragment.OrderServiceProvider {
    private StkTrsUSFragment fragment = null;
    private TextView warningView = null;
    private FrameLayout frameLayout = null;
    private StkTrsSymbolSearchView symbolSearchView;

    private StkTrsSymbolSearchView.IntentHandler searchHandler;

    /**
     * Null until the fragment first calls onStkTrs; each later call replaces it.
     */
    private StkTrsResult portfolioData = null;

    /**
     * Dismissed and cleared by dismissProgress8 before any commit result dialog is shown.
     */
    private ProgressDialog progressDialog8 = null;

    @Override
    protected int getLayoutId() {
        return R.layout.cathayg_layout_activity_quote_stktrs;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // region Update Title
        final Resources r = this.getResources();

        String sText = r.getString(R.string.mbkapp_string_view_main_menu_StkTrsUS);
        // The title suffix follows the same isNewFlowEnabled setting that setupWarning uses to
        // choose the banner text.
        if (true == AppSettings.getInstance2(this).isNewFlowEnabled()) {
            sText += "(即時)";
        } else {
            sText += "(延遲)";
        }

        this.setToolbarTitle(sText);

        fragment = new StkTrsUSFragment();
        //add fragment
        final FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        // The title text doubles as the fragment's tag.
        t.replace(R.id.frameLayout, fragment, sText);
        t.commit();

        // initFragments, initData and onCreateOptionsMenu all use this view, so it must exist
        // before they run.
        symbolSearchView = new StkTrsSymbolSearchView(this) {};

        setupWarning();

        // [電子簽章] 使用者未選擇不再提示且簽章未完成才帶入
        boolean bIsSignatureNoShowAgain = false;
        boolean bIsSignatureStatus = false;
        // SignatureActivity writes the same no-show-again setting from its checkbox row, so once
        // the user ticks it this screen stops launching the prompt.
        bIsSignatureNoShowAgain = AppSettings.getInstance2(this).isSignatureNoShowAgain();
        bIsSignatureStatus = AppSettings.getInstance2(this).isSignatureStatus();
        if (!bIsSignatureNoShowAgain && !bIsSignatureStatus)
        {
            Intent signatureInt = new Intent(this, SignatureActivity.class);
            startActivity(signatureInt);
        }
    }

    @Override
    protected void initFragments(FragmentManager fragmentManager) {
        bindView2(symbolSearchView);
    }

    public void onPrepare() {
    }

    @Override
    protected void initData() {
        // Keeps the handler returned by bindProvider; onNewIntent passes every new intent to it.
        searchHandler = symbolSearchView.bindProvider(searchDataProvider, searchActionListener);
    }

    @Override
    protected void setupDisplay(ScreenScaler screenScaler) {
        super.setupDisplay(screenScaler);
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        // Runs the inherited signature check with the platform code stored in the settings.
        checkSignatureRequired(AppSettings.getInstance2(this).getPlatformCode());
    }

    @Override
    protected void onReleaseView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        searchHandler.handleIntent(intent);

        // A MShakeWork extra of exactly "Y" triggers onShake; a missing extra is read as null and
        // skipped.
        String mshakeWork = intent.getStringExtra("MShakeWork");
        if (null != mshakeWork && mshakeWork.equals("Y")) {
            onShake();
        }
    }

    private StkTrsSymbolSearchView.SymbolProvider searchDataProvider = new StkTrsSymbolSearchView.SymbolProvider() {
        @Override
        public ArrayList<ResponseRecord> getSymbols() {
            ArrayList<ResponseRecord> result = new ArrayList<>();
            // Returns an empty list until onStkTrs has delivered a result with at least one symbol
            // group; after that only the first group is offered to the search.
            if (portfolioData == null || portfolioData.getSymbolGroups().size() == 0)
                return result;
            else return portfolioData.getSymbolGroups().get(0);
        }
    };

    private StkTrsSymbolSearchView.SearchListener searchActionListener = new StkTrsSymbolSearchView.SearchListener() {
        @Override
        public void onAddToWatchlist(byte serviceID, final String symbol, final String symbolID) {
            // Each action refuses a symbol with an empty name and shows a toast instead.
            if (symbol.isEmpty()) {
                showToast("無股名商品不提供加入自選");
                return;
            }

            // Both dialog callbacks are empty, so nothing happens here after the user confirms or
            // cancels.
            AddStockDialog m_addStockDialog = new AddStockDialog(StkTrsUSActivity.this, serviceID, symbol, symbolID,
                    new AddStockDialog.AddStockListener() {
                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

            m_addStockDialog.show();
        }

        @Override
        public void onSymbolSelected(int serviceID, String symbol, String symbolID) {
            if (symbol.isEmpty()) {
                showToast("無股名商品不提供個股檢視");
                return;
            }

            Intent intent = new Intent(StkTrsUSActivity.this, StockOverviewActivity.class);
            // Passes the entry-point code, the service ID as an int and the symbol string as
            // extras.
            intent.putExtra("啟始進入點", 3);
            intent.putExtra("當前商品ServiceID", serviceID);
            intent.putExtra("當前商品SymbolID", symbol);
            startActivity(intent);
        }

        @Override
        public void onPlaceOrder(int serviceID, final String symbol, final String symbolID, String secType) {
            if (symbol.isEmpty()) {
                showToast("無股名商品不提供下單");
                return;
            }

            final OrderChecker orderChecker = new OrderChecker(StkTrsUSActivity.this,
                    quoteManager, orderApi);

            // The service ID is narrowed to a byte, so values above 127 wrap: 200 becomes -56.
            byte b_serviceID = (byte) serviceID;
            orderChecker.placeOrderWithSymbolId(b_serviceID, symbol, symbolID, secType);
        }
    };

    private void setupWarning() {
        warningView = (TextView) findViewById(R.id.tv_warning);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);

        warningView.setVisibility(View.VISIBLE);
        // The banner text is sized through the scaler; the casts below need both views to sit in a
        // LinearLayout, or they throw ClassCastException.
        ScreenScaler.getInstance(this).setTextViewSize(8.0, warningView);

        //warning==> 占1/20 ; btFragment ==>19/20
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        params.weight = 95f;
        frameLayout.setLayoutParams(params);

        LinearLayout.LayoutParams warningP = (LinearLayout.LayoutParams) warningView.getLayoutParams();
        warningP.weight = 5f;
        warningView.setLayoutParams(warningP);


        // 依據 即時與否 切換TEXT
        if (true == AppSettings.getInstance2(this).isNewFlowEnabled()) {
            warningView.setText(getString(R.string.mbkapp_string_activity_quote_warning_US));
        } else {
            warningView.setText(getString(R.string.mbkapp_string_activity_quote_warning));
        }
    }

    @Override
    public OrderServiceBinder getOrderService() {
        // Hands the fragment the order service binder inherited by this activity.
        return orderService;
    }

    @Override
    public void onStkTrs(ResultBase result) {
        // The cast assumes the fragment sends a StkTrsResult; any other ResultBase subtype throws
        // ClassCastException.
        this.portfolioData = (StkTrsResult) result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onOptionsItemSelected checks for item ID 0 to reset the query; the search view is the
        // action view and also gets the item through setMenuItem.
        MenuItem itemSearch = menu.add(0, 0, 0, R.string.mbkui_string_search)
                .setIcon(R.drawable.mbkui_icon_action_bar_search)
                .setActionView(symbolSearchView);
        itemSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        symbolSearchView.setMenuItem(itemSearch);

        itemSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing rebuilds the menu, so onCreateOptionsMenu runs again and adds the
                // search item afresh with the same view.
                invalidateOptionsMenu();
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button acts as Back.
        if (android.R.id.home == item.getItemId()) {
            super.onBackPressed();
            return true;
        }

        // Selecting the search item clears the previous query before the base class handles the
        // selection.
        if (item.getItemId() == 0)
            symbolSearchView.resetQuery();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDataRefresh() {
        super.onDataRefresh();
    }

    @Override
    protected void onQuoteRefresh() {
    }

    @Override
    protected void onLoginSucceeded() {
    }

    @Override
    protected void clearSessionState() {

    }

    @Override
    protected boolean handleCustomMessage(Message message) {
        return false;
    }

    // Fragment call this method as callback.
    @Override
    public void onCloudPortfolioItem(CloudPortfolioUpdateResBase resItem) {
        // The cast assumes a CommitResponse; null passes the cast and leads to the timeout dialog.
        showCloudPortfolioDialog((CommitResponse) resItem);
    }

    private void showCloudPortfolioDialog(final CommitResponse commitResponse) {

        Dialog alertDialog = null;

        // 隱藏進度條
        dismissProgress8();

        // A null response is shown with the WARN_GWTimeOut_CloudPortfolioCommit code combined with
        // the cannot-use message; a response that is not ready returns without a dialog, though
        // the progress dialog is already gone.
        if (commitResponse == null) {
            alertDialog = this.createMessageDialog(
                    String.format("%s",
                            getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)),
                    ErrorMessageFormatter.combineMessage(E_ErrorType.WARN_GWTimeOut_CloudPortfolioCommit.toString(),
                            getString(R.string.mbkapp_string_dialog_cloud_message_CanNotUse)));
        }
        else {
            if (commitResponse.isReady() == false) {
                return;
            }

            // Formatting with "%s" leaves the title string as it is.
            alertDialog = this.createMessageDialog(
                    String.format("%s",
                            getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)),
                    commitResponse.getStatusMessage());
        }

        alertDialog.show();
    }

    // 隱藏進度條
    private void dismissProgress8() {
        // Clearing the field makes a second call do nothing.
        if (progressDialog8 != null) {
            progressDialog8.dismiss();
            progressDialog8 = null;
        }
    }

    private void showToast(String msg) {
        ToastHelper.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
