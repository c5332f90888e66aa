/*
 * Hosts the stock order screen, placing an order-entry fragment and a bid/ask quote fragment side
 * by side and feeding both the symbol, direct price and price-field index read from the launching
 * intent. initOrderViews builds the fragments and the AccountSelectDialog presenter and reads the
 * extras; initFragments puts the fragments into the layout; initData then takes the search
 * listener from the order fragment. Account and order-service callbacks are forwarded to the
 * presenter, whose finish listener refreshes the account label and the quote. Later intents either
 * pass a search query to the order fragment or re-read the symbol extras, and each symbol read is
 * pushed to the front of the stored browse history.
 */
package garvario.activity.OrderOperate;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.account.AppSettings;
import app.account.OrderChecker;
import app.appointment.StockOrderFragment;
import util.log.Logger;
import garvario.activity.Main.AccountSelectDialog;
import garvario.activity.OrderRequest.SBHOrderRequestActivity;
import garvario.activity.Settings.OrderSettingsActivity;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;

import app.layout.ScreenScaler;
import app.common.model.RecordGroup;
import app.common.model.SymbolInfo;

import jaltaNo.OrderApi;
import melreRen.base.QuoteService;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.tools.ViewSizer;

import telbeVik.format.FOpenPosition.OpenPositionErrorBase;
import telbeVik.format.SInventory.BaseInventoryResult;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserLogin.LoginResponse;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.order.variantK.ErrorHandlerK;

import app.quote.data.BidAskFragment2;

public class SBOrderActivity extends BaseOrderActivity implements
        BidAskFragment2.SymbolProvider,BidAskFragment2.OrderListener,
        StockOrderFragment.SymbolProvider,StockOrderFragment.OrderCallback {

    /**
     * Created in initOrderViews and placed into R.id.flOrder; stays null when the activity starts
     * without extras, which is why setOrderPrice and onBackPressed null-check it.
     */
    private StockOrderFragment orderFragment;
    /**
     * Replaced by a fresh instance on every market change, so the quote panel never keeps the
     * previous market's state.
     */
    private BidAskFragment2 bidFragment;

    /**
     * Set in initData from orderFragment; onFinished null-checks it because the presenter may
     * finish before initData has run.
     */
    private StockOrderFragment.SearchIntentListener searchHandler;
    /**
     * Taken from the order-symbol extra and falling back to the symbol id; set to "" rather than
     * null on a market change.
     */
    private String orderSymbolId;

    private android.widget.Button settingButton = null,unrealizedGainsButton = null;

    /**
     * Set by readIntentExtras when the order symbol id read from the intent differs from the quote
     * symbol id, or when only an order symbol id is given.
     */
    private boolean symbolChanged = false;

    //----------------------------------------------------------------------
    // implements
    //----------------------------------------------------------------------
    @Override
    public jaltaNo.OrderServiceBinder getOrderService() {
        return createOrderService();
    }

    @Override
    public void onLoginSuccess()
    {
        mainPresenter.onSecuritiesDone();
    }

    @Override
    public void onKDetail(ErrorHandlerK kDetail)
    {
        mainPresenter.onOverseasResponse(kDetail);
    }

    @Override
    public void onSInventoryUpdate(BaseInventoryResult result)
    {
        mainPresenter.onSecuritiesResponse(result);
    }

    @Override
    public void onFOpenPosition(OpenPositionErrorBase openPositionError)
    {
        mainPresenter.onFuturesResponse(openPositionError);
    }

    @Override
    public void onStatusChanged() {
        mainPresenter.onOverseasDone();
    }

    @Override
    public int getRequestedQty() {
        // Falls back to -1 when the quantity extra is absent; the intent must carry extras, since
        // getExtras() is dereferenced directly.
        return this.getIntent().getExtras().getInt("庫存損益今日股數",-1);
    }

    @Override
    public double getSeekValue()
    {
        // Returns the direct price that readIntentExtras reads from the "直接取價" extra, 0 when
        // absent.
        return price;
    }

    @Override
    public int getPriceFieldIndex()
    {
        // Returns the quantity field, which readIntentExtras fills with the price-field index from
        // the "取價欄位" extra, not with a share count.
        return quantity;
    }

    @Override
    public SymbolObj getSymbol2()
    {
        return symbol;
    }

    @Override
    public boolean isRecentEnabled() {
        return false;
    }

    @Override
    public boolean isSymbolChanged() {
        return symbolChanged;
    }

    //----------------------------------------------------------------------
    // class variable
    //----------------------------------------------------------------------

    private AccountSelectDialog mainPresenter = null;
    /**
     * Handed to the presenter together with the current orderApi on every onDataRefresh.
     */
    private final AccountSelectDialog.AccountSelectListener mainListener =
            new AccountSelectDialog.AccountSelectListener() {

                @Override
                public void onWarningConfirmed() {
                }

                @Override
                public void onConfirmed() {
                }

                @Override
                public void onFinished() {
                    // Runs before the orderApi check; updateSettingMenu returns early on its own
                    // when there is no orderApi.
                    updateSettingMenu();
                    if (orderApi == null) return;

                    if (searchHandler != null) {
                        searchHandler.onQuoteRefresh();
                    }
                }
            };

    //----------------------------------------------------------------------
    // override listener
    //----------------------------------------------------------------------

    @Override
    public void setOrderPrice(double price) {
        // Passes a price picked in the bid/ask panel to the order fragment, which applies it only
        // when its own setting allows.
        if(orderFragment!=null) orderFragment.setQuotePriceIfEnabled(price);
    }

    @Override
    protected void onReleaseView()
    {
    }

    @Override
    protected void initOrderViews() {
        //檢查有無資料
        if (getIntent().getExtras() == null) return;

        orderFragment = new StockOrderFragment();
        bidFragment = new BidAskFragment2();
        mainPresenter = new AccountSelectDialog(this,getSupportFragmentManager());

        readIntentExtras(getIntent());


        // The selection comes from the static index kept on BaseOrderActivity, so it is shared
        // with other order screens.
        accountSpinner.setSelection(BaseOrderActivity.sbAccountIndex);
        if (accountLayout != null) {
            accountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainPresenter.show();
                }
            });
        }
    }

    @Override
    protected void onInitView() {

        super.onInitView();
    }

    @Override
    protected void initFragments(FragmentManager fragmentManager)
    {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Each fragment is tagged with its own toString(), so a replaced instance gets a different
        // tag.
        transaction.replace(R.id.flOrder, orderFragment, orderFragment.toString());
        //建立五檔報價元件
        transaction.replace(R.id.flBid, bidFragment, bidFragment.toString());
        transaction.commit();
    }

    @Override
    protected void initData()
    {
        super.initData();

        // Requires orderFragment to exist, i.e. initOrderViews must already have run with extras.
        searchHandler = orderFragment.getSearchIntentListener();
    }

    @Override
    public void onMarketChanged() {
        orderSymbolId = "";
        //轉換交易市場後 將商品資訊初始化
        symbol = null;

        // Only the quote panel is rebuilt; the order fragment keeps its instance while symbol and
        // order id are reset.
        bidFragment = new BidAskFragment2();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //建立五檔報價元件
        transaction.replace(R.id.flBid, bidFragment, bidFragment.toString());
        transaction.commit();

    }

    @Override
    public void onBackPressed() {
        // Back first closes the order fragment's search if that call reports it was handled; only
        // otherwise does the activity go back.
        if(orderFragment!=null && orderFragment.closeSearchIfHidden()) return;
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.garvario_menu_activity_order, menu);

        //調整解析度 於元件設定前呼叫
        ScreenScaler ss=ScreenScaler.getInstance(this);

        //取得元件
        android.widget.ImageButton accessAgreement_button = (android.widget.ImageButton) menu.findItem(R.id.menu_turn_to_settings).getActionView();
        // Kept in fields because menuClickListener identifies a tap by comparing ids with these
        // buttons.
        settingButton = (android.widget.Button) menu.findItem(R.id.menu_turn_to_setting).getActionView();

        unrealizedGainsButton = (android.widget.Button) menu.findItem(R.id.menu_turn_to_unrealized_gains).getActionView();

        //調整解析度 於 MENUJ設定後
        ss.scaleButton(settingButton);
        ss.scaleButton(unrealizedGainsButton);

        ss.scaleImageButton(accessAgreement_button);

        //註冊元件事件
        accessAgreement_button.setOnClickListener(menuClickListener);
        //註冊元件事件
        settingButton.setOnClickListener(menuClickListener);

        //註冊元件事件
        unrealizedGainsButton.setOnClickListener(menuClickListener);

        return true;
    }

    //----------------------------------------------------------------------
    // module variable
    private final View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tested in order: setting button, unrealized-gains button, then the settings image
            // button matched by R.id.btn_turnToSettings.
            if (settingButton.getId() == v.getId()) {
                openOrderRequest();
            }
            else if (unrealizedGainsButton.getId() == v.getId()) {
                openUnrealizedGainsRequest();
            }
            else if (R.id.btn_turnToSettings == v.getId()) {
                openSettings();
            }
        }


    };

    public void openOrderRequest() {
        Intent i = new Intent(this, SBHOrderRequestActivity.class);
        // The request screen opens on page 0 here and on page 2 from openUnrealizedGainsRequest.
        i.putExtra("啟始顯示頁", 0);
        startActivity(i);
    }


    public void openUnrealizedGainsRequest() {
        Intent i = new Intent(this, SBHOrderRequestActivity.class);
        i.putExtra("啟始顯示頁", 2);
        startActivity(i);
    }


    @Override
    public String getOrderSymbolId()
    {
        return orderSymbolId;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Search intents go to the order fragment's search listener; any other intent replaces the
        // current symbol from its extras.
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            searchHandler.onSearchIntent(intent);

        }
        else
        {
            readIntentExtras(intent);
        }
    }

    private void readIntentExtras(Intent intent) {

        final Bundle extras = intent.getExtras();
        if (extras == null) return;

        // Service id defaults to 16 when the intent does not carry one.
        final byte serviceId = extras.getByte("商品ServiceID", (byte) 16);
        final String symbolId = extras.getString("商品SymbolID");
        final String symbolName = extras.getString("商品SymbolName");

        this.orderSymbolId = extras.getString("商品OrderSymbolID");

        symbolChanged = false;

        // With a symbol id: e.g. id "A" and no order id gives orderSymbolId "A" and no change
        // flag; id "A" with order id "A1" keeps "A1" and sets symbolChanged.
        if (symbolId != null && symbolId.isEmpty() == false) {
            if (orderSymbolId == null || orderSymbolId.isEmpty())
                orderSymbolId = symbolId;
            else if(orderSymbolId.equals(symbolId) == false) {
                symbolChanged = true;
            }

            //避免symbolName為空時無法顯示
            String name = symbolName;
            // A missing or empty name is replaced by the symbol id so the symbol still has
            // something to show.
            if(symbolName == null || symbolName.isEmpty()) {
                name = symbolId;
            }
            symbol = new SymbolObj(symbolId, name, serviceId);

            saveSymbolGroup(new SymbolInfo(symbol));
        }
        else if (symbolId == null) {
                symbol = null;
        }
        else if (orderSymbolId == null || orderSymbolId.isEmpty()) {
                symbol = null;
        }
        else {
            // An empty symbol id with an order id still builds a symbol, using the raw name, and
            // flags it as changed; it is not added to the browse history.
            symbol = new SymbolObj(symbolId, symbolName, serviceId);
            symbolChanged = true;
        }

        //取價欄位的預設值依下單價格設定而定
        int defaultIndex = 0;
        if (AppSettings.getInstance2(this.getApplicationContext()).getOrderPrice()!=0){
            if (AppSettings.getInstance2(this.getApplicationContext()).getOrderPrice()==1) {
                defaultIndex = 12;
            } else if (AppSettings.getInstance2(this.getApplicationContext()).getOrderPrice()==2) {
                defaultIndex = 14;
            }
        }
        quantity = extras.getInt("取價欄位", defaultIndex);
        price = extras.getDouble("直接取價", 0);
    }

    public void saveSymbolGroup(SymbolInfo symbolInfo) {
        if (symbolInfo == null) {
            Logger.print("RDLOG", "GroupItem = null");
        }
        //移除重複項目，已滿時移除最舊項目後再加入
        RecordGroup group = AppSettings.getInstance2(this).getRecordManager().getBrowseRecord();
        // Keeps one copy per symbol with the newest first: with a full group [X, Y, Z], adding Y
        // removes it to give [X, Z], which is no longer full, then yields [Y, X, Z].
        if (group.containsItem(symbolInfo)) {
            group.removeItem(symbolInfo);
        }
        if (group.isFull()) {
            group.removeLastItem();
        }
        group.addFirstItem(symbolInfo);
        AppSettings.getInstance2(this).getRecordManager().saveBrowseRecord(group);
    }


    private void openSettings() {
        Intent i = new Intent(this, OrderSettingsActivity.class);
        startActivity(i);
    }

    private void updateSettingMenu() {
        // Copies the field once so the null check and the later use read the same instance.
        final jaltaNo.OrderApi orderApi = this.orderApi;
        if (orderApi == null) {
            return;
        }

        if (accountTextView == null) {
            return;
        }

        //update account label
        final AccountData accountData = orderApi.getAccountData();

        // Label is settle-kind text, company name, a space and the account number joined together,
        // or "" when the service has no account data.
        final String label = accountData!=null?accountData.uiGetSettleKindTxt() +
                                accountData.uiGetCompanyName() + " " +
                                accountData.uiGetActno() : "";

        accountTextView.setText(label);
        ScreenScaler inst = ScreenScaler.getInstance(this);
        // Shrinks the label's text between sizes 12 and 8 so it fits a width of 140 scaled to the
        // screen.
        ViewSizer.fitTextSize(inst, accountTextView, inst.scale(140.0), 12.0, 8.0);
    }


    @Override
    protected void onDataRefresh() {
        super.onDataRefresh();


        updateSettingMenu();
        // The presenter receives the current orderApi on each data refresh and loses it on each
        // quote refresh.
        mainPresenter.setServices(orderApi, mainListener);
    }

    @Override
    protected void onQuoteRefresh() {
        super.onQuoteRefresh();
        mainPresenter.clearServices();
    }

    @Override
    public boolean isSearchVisible()
    {
        return true;
    }

    @Override
    public void onConnectionError()
    {
        // A connection error is answered by logging in again.
        relogin();
    }

    @Override
    public void onUserLogin(LoginResponse loginResponse) {
        super.onUserLogin(loginResponse);

        updateSettingMenu();
    }

    @Override
    public void onOrderSubmitted() {

    }


    @Override
    public void onFinish()
    {
        // The order fragment finishing is reported to the presenter as futures done.
        mainPresenter.onFuturesDone();
    }

    @Override
    public void onSymbolSelected(int symbol商品服务代号, String symbol商品代号, String symbol商品名称, String orderSymbolId){
        // A new OrderChecker is built per selection with the current quote manager and orderApi;
        // this path passes the order symbol id, while onRecentSymbolSelected does not.
        OrderChecker loader = new OrderChecker(this, quoteManager, orderApi);
        loader.placeOrderWithSymbolId((byte) symbol商品服务代号, symbol商品代号, orderSymbolId, symbol商品名称);
    }

    @Override
    public void onRecentSymbolSelected(int symbol商品服務代號, String symbol商品代號, String symbol商品名稱) {
        OrderChecker loader = new OrderChecker(this, quoteManager, orderApi);
        loader.placeOrder((byte)symbol商品服務代號, symbol商品代號, symbol商品名稱);
    }

    @Override
    public void onLoginSucceeded() {}

    @Override
    public void placeOrder(int symbol商品服务代号, int symbol商品买卖别, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType orderBSType,
                           QuoteService quoteService,OrderApi orderApi) {}

    @Override
    public String getSymbolKey() {
        final String defaultType = UserDefine_Garvario.BSTypes.Buy.toString();
        // Falls back to the buy side when the intent has no side extra.
        return getIntent().getExtras().getString("商品買賣別", defaultType);
    }

    @Override
    public void placeOrderForSymbol(SymbolObj symbol,int symbol商品买卖别, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType orderBSType, QuoteService quoteService, OrderApi orderApi, String orderSymbolId) {}
}
