/*
 * Runs a stock order screen that hosts an order-form fragment and a bid/ask fragment, answering
 * their host calls from the launching intent and the fields loadExtras fills. initOrderViews
 * builds both fragments and the account dialog only when the intent has extras, and initFragments
 * and initData then do nothing without them. The symbol field is shared: loadExtras, onNewIntent
 * and switchQuote write it, and the order form and the bid/ask panel read it back through
 * getSelectedSymbol and getSymbol. Account-list reports reaching the base class are forwarded to
 * the account dialog, and the toolbar opens the query and settings screens.
 */
package garvario.activity.OrderOperate;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.account.AppSettings;
import app.account.OrderChecker;
import app.appointment.StockOrderFragment2;
import app.layout.ScreenScaler;

import garvario.activity.Main.AccountSelectDialog;
import garvario.activity.OrderRequest.StockOrderRequestActivity;
import garvario.activity.Settings.OrderSettingsActivity;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;

import jaltaNo.OrderServiceBinder;

import melreRen.base.QuoteService;
import melreRen.fragment.bidask.BidAskFragment2;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.tools.ViewSizer;

import telbeVik.format.FOpenPosition.OpenPositionErrorBase;
import telbeVik.format.SInventory.BaseInventoryResult;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserLogin.LoginResponse;
import telbeVik.order.variantK.ErrorHandlerK;

/**
 * Taiwan stock order screen (整股/零股). It hosts StockOrderFragment2 in flOrder and the bid/ask
 * fragment in flBid, and answers the host calls of both from the launching intent.
 */
public class StockOrderActivity extends BaseOrderActivity implements
        StockOrderFragment2.OrderHost, StockOrderFragment2.OrderCallbacks,
        BidAskFragment2.SymbolProvider, BidAskFragment2.BidAskListener {

    /**
     * Both fragments are created together in initOrderViews and stay null when the launching
     * intent has no extras; the null checks below rely on that pairing.
     */
    private StockOrderFragment2 orderFragment = null;
    private BidAskFragment2 bidFragment = null;
    /**
     * Taken from the order fragment in initData and null until then, so search intents and
     * order-list refreshes arriving earlier are dropped.
     */
    private StockOrderFragment2.IntentHandler intentHandler = null;

    /**
     * Action views of the toolbar menu, set in onCreateOptionsMenu; all three share
     * toolbarClickListener, which tells them apart by view id.
     */
    private Button orderResButton = null;
    private Button unrealizedGainsButton = null;

    /**
     * Created in initOrderViews; it is given orderApi and accountListener on each data refresh and
     * loses them on each quote refresh.
     */
    private AccountSelectDialog accountDialog = null;
    private final AccountSelectDialog.AccountSelectListener accountListener =
            new AccountSelectDialog.AccountSelectListener() {

                // The warning and confirm steps need no action here; only the end of the selection
                // does work.
                @Override
                public void onWarningConfirmed() {
                }

                @Override
                public void onConfirmed() {
                }

                @Override
                public void onFinished() {
                    // The label follows the new account; the order list is queried again only
                    // once an order API is bound.
                    updateAccountInfo();
                    if (orderApi == null) return;

                    if (intentHandler != null) {
                        intentHandler.refreshOrderList();
                    }
                }
            };

    /**
     * Reads symbol, price column and direct price text. The price column default follows the
     * order-price setting: 1 gives column 12, 2 gives column 14, anything else 0.
     */
    private void loadExtras(Intent intent) {
        // With no extras, the previous symbol, price column and price text stay as they were.
        Bundle extras = intent.getExtras();
        if (extras == null)
            return;
        byte serviceId = extras.getByte("商品ServiceID", (byte) 16);
        String symbolId = extras.getString("商品SymbolID");
        String symbolName = extras.getString("商品SymbolName");
        SymbolObj symbolObj = null;
        // A missing or empty symbol id sets symbol to null; a missing or empty name falls back to
        // the id, so id 2330 with no name is shown as 2330.
        if (symbolId != null && !symbolId.isEmpty()) {
            symbolName = symbolName == null || symbolName.isEmpty() ? symbolId : symbolName;
            symbolObj = new SymbolObj(symbolId, symbolName, serviceId);
        }
        this.symbol = symbolObj;

        // Example: order-price setting 2 and no 取價欄位 extra give quantity 14; an extra of 5 gives 5
        // whatever the setting.
        int defaultIndex = 0;
        int orderPrice = AppSettings.getInstance2(getApplicationContext()).getOrderPrice();
        if (orderPrice == 1)
            defaultIndex = 12;
        else if (orderPrice == 2)
            defaultIndex = 14;
        // quantity holds the price column, as in the other order screens.
        this.quantity = extras.getInt("取價欄位", defaultIndex);
        // Null when the extra is absent; getLastPrice hands it to the order form unchanged.
        this.priceText = extras.getString("直接取價文字");
    }

    private void updateAccountInfo() {
        // Both the order API and the toolbar label must exist; onDataRefresh, onUserLogin and the
        // account dialog all call this, so whichever of them comes last fills the label.
        if (orderApi == null)
            return;
        if (accountTextView == null)
            return;
        // the selected stock account: OrderApi names it getFuturesAccountData, as StockOrderFragment2 reads it
        AccountData accountData = orderApi.getFuturesAccountData();
        // No account data leaves the label empty rather than keeping the previous account's text.
        String info = "";
        if (accountData != null) {
            info = accountData.uiGetCompanyName() + " " + accountData.uiGetActno();
        }
        accountTextView.setText(info);

        // Fits the text into a width of 140 scaled units, passing 12.0 and 8.0 as the sizes to
        // ViewSizer.
        ScreenScaler scaler = ScreenScaler.getInstance(this);
        ViewSizer.fitTextSize(scaler, accountTextView, scaler.scaleWidth(140.0), 12.0, 8.0);
    }

    @Override
    protected void initOrderViews() {
        // Without extras, no fragment or dialog is built, and initFragments and initData then skip
        // their work.
        if (getIntent().getExtras() == null)
            return;

        orderFragment = new StockOrderFragment2();
        bidFragment = new BidAskFragment2();
        accountDialog = new AccountSelectDialog(this, getSupportFragmentManager());

        // Fills the symbol, price column and price text that the host methods below return.
        loadExtras(getIntent());

        // The spinner starts on the stock account index shared through BaseOrderActivity.
        accountSpinner.setSelection(BaseOrderActivity.stockAccountIndex);
        if (accountLayout != null) {
            accountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountDialog.show();
                }
            });
        }
    }

    @Override
    protected void initFragments(FragmentManager fragmentManager) {
        if (orderFragment == null)
            return;
        // Both fragments go in one transaction, each tagged with its own toString value.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever is already in the container, so a repeated call swaps the
        // fragments instead of stacking them.
        transaction.replace(R.id.flOrder, orderFragment, orderFragment.toString());
        transaction.replace(R.id.flBid, bidFragment, bidFragment.toString());
        transaction.commit();
    }

    @Override
    protected void initData() {
        super.initData();
        // Needs the order fragment built in initOrderViews; without it, the handler stays null.
        if (orderFragment != null)
            intentHandler = orderFragment.getIntentHandler();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Search intents go to the order fragment; any other intent replaces the symbol, which the
        // fragment reads back through prepareOrderForm on its next refresh.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            if (intentHandler != null)
                intentHandler.handleIntent(intent);
        } else {
            // setIntent makes the getIntent reads in getUnrealizedQty, getOrderTypeCode and
            // getSymbolCondition see the new intent as well.
            setIntent(intent);
            loadExtras(intent);
        }
    }

    @Override
    protected void onDataRefresh() {
        super.onDataRefresh();
        updateAccountInfo();
        // The dialog gets the order API only while data services are up; onQuoteRefresh clears it
        // again.
        if (accountDialog != null)
            accountDialog.setServices(orderApi, accountListener);
    }

    @Override
    protected void onQuoteRefresh() {
        super.onQuoteRefresh();
        if (accountDialog != null)
            accountDialog.clearServices();
    }

    @Override
    public void onUserLogin(LoginResponse loginResponse) {
        super.onUserLogin(loginResponse);
        updateAccountInfo();
    }

    //<editor-fold desc="[帳號選單回報]">
    @Override
    public void onLoginSuccess() {
        // Each account-list report goes to the matching step of the dialog: securities, futures or
        // overseas, either a response or its end.
        accountDialog.onSecuritiesDone();
    }

    @Override
    public void onSInventoryUpdate(BaseInventoryResult result) {
        accountDialog.onSecuritiesResponse(result);
    }

    @Override
    public void onFinish() {
        accountDialog.onFuturesDone();
    }

    @Override
    public void onFOpenPosition(OpenPositionErrorBase result) {
        accountDialog.onFuturesResponse(result);
    }

    @Override
    public void onKDetail(ErrorHandlerK detail) {
        accountDialog.onOverseasResponse(detail);
    }

    @Override
    public void onStatusChanged() {
        accountDialog.onOverseasDone();
    }

    @Override
    protected void onLoginSucceeded() {
    }
    //</editor-fold>

    //<editor-fold desc="[StockOrderFragment2.OrderHost]">
    /**
     * -1 when the intent carries no quantity.
     */
    @Override
    public int getUnrealizedQty() {
        return getIntent().getIntExtra("庫存損益今日股數", -1);
    }

    @Override
    public String getLastPrice() {
        return priceText;
    }

    @Override
    public String getOrderTypeCode() {
        return getIntent().getStringExtra("商品交易別");
    }

    @Override
    public boolean isSearchActive() {
        return false;
    }

    @Override
    public SymbolObj getSelectedSymbol() {
        return symbol;
    }

    @Override
    public OrderServiceBinder getOrderService() {
        // a binding of the fragment's own, as SBOrderActivity gives; the screen keeps its own for the pushes
        return createOrderService();
    }

    @Override
    public int getPriceIndex() {
        return quantity;
    }

    /**
     * Reloads from the current intent, so a symbol set earlier by switchQuote is replaced by the
     * intent's symbol.
     */
    @Override
    public void prepareOrderForm() {
        loadExtras(getIntent());
    }

    @Override
    public boolean hasRecentSymbols() {
        return true;
    }

    @Override
    public String getSymbolCondition() {
        return getIntent().getStringExtra("商品盤別");
    }
    //</editor-fold>

    //<editor-fold desc="[StockOrderFragment2.OrderCallbacks]">
    /**
     * The bid/ask panel follows the quote the order form uses: the odd-lot quote in qty mode,
     * the board-lot quote otherwise.
     */
    @Override
    public void switchQuote(boolean qtyMode, SymbolObj symbol) {
        // qtyMode is not read here; the symbol passed in decides what the panel shows, since it
        // reads the symbol through getSymbol.
        this.symbol = symbol;
        if (bidFragment != null)
            bidFragment.refreshPage();
    }

    @Override
    public void onOrderSent() {
    }

    @Override
    public void onOrderFailed() {
        // A failed send is answered by logging in again through the base activity rather than by a
        // message here.
        relogin();
    }

    @Override
    public void onSearchSymbolSelected(int serviceId, String symbolId, String symbolName) {
        // A search pick goes through OrderChecker with the current quote manager and order API
        // instead of changing this screen's symbol directly.
        OrderChecker checker = new OrderChecker(this, quoteManager, orderApi);
        checker.placeOrder((byte) serviceId, symbolId, symbolName);
    }
    //</editor-fold>

    //<editor-fold desc="[BidAskFragment2]">
    @Override
    public SymbolObj getSymbol() {
        return symbol;
    }

    @Override
    public void onBidAskClick(int columnId, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType,
                              QuoteService quoteService) {
        // The order form takes the price of the tapped column from its own quote.
        if (orderFragment != null)
            orderFragment.onBsTypeChanged(columnId, bsType);
    }

    /**
     * Choosing a price in the panel does nothing here; the form takes prices only through
     * onBidAskClick.
     */
    @Override
    public void onPriceSelected(double price, String priceString) {
    }
    //</editor-fold>

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The action views are cast by type, so the menu layout must give the two text items
        // Button views and the settings item an ImageButton.
        getMenuInflater().inflate(R.menu.garvario_menu_activity_order, menu);
        ScreenScaler scaler = ScreenScaler.getInstance(this);

        orderResButton = (Button) menu.findItem(R.id.menu_turn_to_setting).getActionView();
        unrealizedGainsButton = (Button) menu.findItem(R.id.menu_turn_to_unrealized_gains).getActionView();
        ImageButton settingsButton = (ImageButton) menu.findItem(R.id.menu_turn_to_settings).getActionView();

        scaler.scaleButton(orderResButton);
        scaler.scaleButton(unrealizedGainsButton);
        scaler.scaleImageButton(settingsButton);

        // The listener matches the views' own btn_turnTo ids, not the menu item ids.
        settingsButton.setOnClickListener(toolbarClickListener);
        orderResButton.setOnClickListener(toolbarClickListener);
        unrealizedGainsButton.setOnClickListener(toolbarClickListener);
        return true;
    }

    /**
     * Initialised with the instance, so it already exists when onCreateOptionsMenu attaches it.
     */
    private final View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (R.id.btn_turnToOrderRes == view.getId()) {
                openOrderRequest(0);
            } else if (R.id.btn_turnToUnrealizedGains == view.getId()) {
                openOrderRequest(2);
            } else if (R.id.btn_turnToSettings == view.getId()) {
                startActivity(new Intent(StockOrderActivity.this, OrderSettingsActivity.class));
            }
        }
    };

    /**
     * Page 0 is today's orders and page 2 the unrealized gains of StockOrderRequestActivity.
     */
    private void openOrderRequest(int page) {
        // Always opens the stock query screen; the extra chooses its start page.
        Intent intent = new Intent(this, StockOrderRequestActivity.class);
        intent.putExtra("啟始顯示頁", page);
        startActivity(intent);
    }
}
