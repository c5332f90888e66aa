/*
 * Hosts a futures order screen: from the launching intent's extras it picks one order fragment
 * and, for most product types, a bid/ask fragment, then places them into the flOrder and flBid
 * containers. initOrderViews must run before initFragments and the refresh callbacks, because it
 * creates the fragment, its account-change listener and the account dialog that they use. The
 * activity answers the fragments' provider calls from state that loadExtras reads (symbol, the int
 * kept in quantity, priceEnabled, priceText). It relays inventory, open-position and error results
 * to the account dialog, and its toolbar action views open the settings screen or the
 * order-request screen at a chosen start page.
 */
package garvario.activity.OrderOperate;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentTransaction;

import app.account.AppSettings;
import app.appointment.BaseTradeFragment;
import app.appointment.FuturesOrderBaseFragment;
import app.order.futures2.FuturesOrderOperateFragment;
import app.order.futures.option.OptionDoubleOrderFragment;
import app.order.futures.FuturesSingleOrderFragment;
import app.futures.spread.SpreadOrderFragment;

import garvario.activity.Main.AccountSelectDialog;
import garvario.activity.OrderRequest.FuturesOrderRequestActivity;
import garvario.activity.Settings.OrderSettingsActivity;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;

import jaltaNo.OrderServiceBinder;

import melreRen.base.QuoteService;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.fragment.bidask.BidAskFragment2;
import melreRen.tools.ViewSizer;

import telbeVik.format.FOpenPosition.OpenPositionErrorBase;
import telbeVik.format.SInventory.BaseInventoryResult;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserLogin.LoginResponse;
import telbeVik.order.variantK.ErrorHandlerK;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

import app.layout.ScreenScaler;

public class FuturesOrderActivity extends BaseOrderActivity implements BidAskFragment2.SymbolProvider,
        BidAskFragment2.BidAskListener, BaseTradeFragment.OrderDataProvider, BaseTradeFragment.OrderPanelListener {

    /**
     * Order panel chosen in initOrderViews; initFragments dereferences it directly, and
     * onPriceSelected forwards picked prices to it.
     */
    private FuturesOrderBaseFragment fragment = null;
    /**
     * Taken from the chosen fragment and notified when the account dialog finishes, so the panel
     * can react to the new account.
     */
    private BaseTradeFragment.AccountChangeListener presenter = null;
    /**
     * Stays null for the double option order panel, and initFragments then hides the bid container
     * instead of attaching a panel.
     */
    private BidAskFragment2 bidFragment = null;

    private Button btnFuturesSetting = null;
    private Button btnFuturePL = null;

    /**
     * Created in initOrderViews; the refresh and result callbacks below call it without a null
     * check, so they rely on that method having run first.
     */
    private AccountSelectDialog mainMenu = null;
    /**
     * Only onFinished acts: it redraws the account label before telling the panel, so the panel is
     * notified after the label shows the new account data.
     */
    private final AccountSelectDialog.AccountSelectListener refreshListener = new AccountSelectDialog.AccountSelectListener() {

        @Override
        public void onFinished() {
            updateAccountInfo();
            if (presenter != null)
                presenter.onAccountChanged();
        }

        @Override
        public void onWarningConfirmed() {
            //ignore this event
        }

        @Override
        public void onConfirmed() {
            //ignore this event
        }
    };

    /**
     * Copies the launch extras into the fields that the provider methods return, and leaves them
     * untouched when there are no extras. A symbol is built only for a non-empty id, and a missing
     * name falls back to the id: id "ABC" with no name and no service extra gives SymbolObj("ABC",
     * "ABC", 16).
     */
    private void loadExtras(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;
        byte serviceId = bundle.getByte("商品ServiceID", (byte) 16);
        String symbolId = bundle.getString("商品SymbolID");
        String symbolName = bundle.getString("商品SymbolName");
        this.priceEnabled = bundle.getBoolean("是否為反向下單");
        SymbolObj symbolObj = null;
        if (symbolId != null && !symbolId.isEmpty()) {
            symbolName = symbolName == null || symbolName.isEmpty() ? symbolId : symbolName;
            symbolObj = new SymbolObj(symbolId, symbolName, serviceId);
        }
        this.symbol = symbolObj;
        // 依下單價格設定決定預設的取價欄位
        int ivPriceDefault = 0;
        // Order-price setting 1 yields 12, 2 yields 14, and any other value keeps 0; this is only
        // the fallback, because an extra under the key read next wins.
        if (AppSettings.getInstance2(getApplicationContext()).getOrderPrice() != 0) {
            if (AppSettings.getInstance2(getApplicationContext()).getOrderPrice() == 1)
                ivPriceDefault = 12;
            else if (AppSettings.getInstance2(getApplicationContext()).getOrderPrice() == 2)
                ivPriceDefault = 14;
        }
        this.quantity = bundle.getInt("取價欄位", ivPriceDefault);
        this.priceText = bundle.getString("直接取價文字");
    }

    /**
     * Rebinds the account dialog to the current orderApi after the base refresh; onQuoteRefresh
     * does the reverse and clears the dialog's services.
     */
    @Override
    protected void onDataRefresh() {
        super.onDataRefresh();
        updateAccountInfo();
        mainMenu.setServices(orderApi, refreshListener);
    }

    @Override
    protected void onQuoteRefresh() {
        super.onQuoteRefresh();
        mainMenu.clearServices();
    }

    /**
     * Shows the company name and account number from the stock account data, or an empty string
     * when there is none, then passes the label to ViewSizer with a width scaled from 140. It
     * returns early and changes nothing while the API or the label is unavailable.
     */
    private void updateAccountInfo() {
        if (orderApi == null)
            return;
        if (accountTextView == null)
            return;
        AccountData accountData = orderApi.getStockAccountData();
        String info = "";
        if (accountData != null) {
            info = accountData.uiGetCompanyName() + " " + accountData.uiGetActno();
        }
        accountTextView.setText(info);

        ScreenScaler scaler = ScreenScaler.getInstance(this);
        ViewSizer.fitTextSize(scaler, accountTextView, scaler.scaleWidth(140.0), 12.0, 8.0);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
    }

    @Override
    protected void onReleaseView() {

    }

    /**
     * Returns the ID number field of the stock account data, or null when either the API or the
     * account data is missing.
     */
    @Override
    public String getAccountNo() {
        if (orderApi == null)
            return null;
        AccountData accountData = orderApi.getStockAccountData();
        if (accountData != null) {
            return orderApi.getStockAccountData().uiGetIdno();
        }
        return null;
    }

    /**
     * Needs the fragment that initOrderViews assigned; when there is no bid fragment, the bid
     * container is hidden rather than left empty.
     */
    @Override
    protected void initFragments(androidx.fragment.app.FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.flOrder, fragment, fragment.toString());
        if (this.bidFragment != null) {
            transaction.replace(R.id.flBid, bidFragment, bidFragment.toString());
        } else {
            bidContainer.setVisibility(View.GONE);
        }
        transaction.commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public SymbolObj getSymbol() {
        return symbol;
    }

    @Override
    public OrderServiceBinder getOrderService() {
        // a binding of the fragment's own, as SBOrderActivity gives; the screen keeps its own session
        return createOrderService();
    }

    /**
     * Hands back the int that loadExtras loaded from the extras, or the value last given to
     * setOrderType.
     */
    @Override
    public int getOrderType() {
        return quantity;
    }

    @Override
    public void setOrderType(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Reports the boolean extra read in loadExtras, which is false when the extra was absent.
     */
    @Override
    public boolean isLoggedIn() {
        return priceEnabled;
    }

    /**
     * Reads the intent on every call and defaults to the string of the Buy value; it requires the
     * intent to carry extras, because getExtras() is dereferenced directly.
     */
    @Override
    public String getSymbolCode() {
        return getIntent().getExtras().getString("商品買賣別", UserDefine_Garvario.BSTypes.Buy.toString());
    }

    /**
     * Reads the intent on every call and gives -1 when the key is absent; like getSymbolCode, it
     * needs the intent to have extras.
     */
    @Override
    public int getMarketType() {
        return getIntent().getExtras().getInt("庫存損益今日股數", -1);
    }

    /**
     * Returns the text extra loaded by loadExtras, which is null when the launching intent did not
     * supply it.
     */
    @Override
    public String getAccountName() {
        return this.priceText;
    }

    /**
     * This callback and the next five forward each service's results and completion to the account
     * dialog: onStatusChanged and onKDetail to its overseas hooks, onLoginSuccess and
     * onSInventoryUpdate to its securities hooks, onFinish and onFOpenPosition to its futures
     * hooks.
     */
    @Override
    public void onStatusChanged() {
        mainMenu.onOverseasDone();
    }

    @Override
    public void onKDetail(ErrorHandlerK info) {
        mainMenu.onOverseasResponse(info);
    }

    @Override
    public void onLoginSuccess() {
        mainMenu.onSecuritiesDone();
    }

    @Override
    public void onSInventoryUpdate(BaseInventoryResult info) {
        mainMenu.onSecuritiesResponse(info);
    }

    @Override
    public void onFinish() {
        mainMenu.onFuturesDone();
    }

    @Override
    public void onFOpenPosition(OpenPositionErrorBase info) {
        mainMenu.onFuturesResponse(info);
    }

    @Override
    public void onPriceSelected(double price, String characteristicName) {
        if (fragment != null)
            fragment.setOrderPrice(price, characteristicName);
    }

    /**
     * Changes the existing symbol in place when there is one, so every holder of that object sees
     * the new service id, id and name; only with no symbol is a new one created. isFut is narrowed
     * to a byte before storing, and the bid/ask panel is then refreshed.
     */
    @Override
    public void onOrderResult(int isFut, String CommodityID, String CommodityName) {
        // 以新選的商品覆蓋目前的商品物件
        if (symbol == null) {
            this.symbol = new SymbolObj(CommodityID, CommodityName, (byte) isFut);
        } else {
            symbol.setServiceId((byte) isFut);
            symbol.setSymbolId(CommodityID);
            symbol.setSymbolName(CommodityName);
        }
        if (bidFragment != null)
            bidFragment.refreshPage();
    }

    /**
     * Without extras it returns before any fragment is created, leaving fragment and mainMenu
     * null. Otherwise both the account layout and the account label open the account dialog.
     */
    @Override
    protected void initOrderViews() {
        Bundle extras = getIntent().getExtras();
        if (extras == null)
            return;
        if (accountLayout != null) {
            accountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainMenu.show();
                }
            });
        }

        byte serviceId = extras.getByte("商品ServiceID", (byte) 16);
        int opTable = extras.getInt("單複式單", 0);
        // 依商品的 ServiceID 選擇下單畫面
        switch(serviceId) {
            // Service 109 selects the futures-option account; a table value of 1 picks the double
            // order panel with no bid/ask panel, and any other value picks the operate panel with
            // one.
            case 109:
                accountSpinner.setSelection(BaseOrderActivity.futuresOptionAccountIndex);
                if (opTable == 1) {
                    fragment = new OptionDoubleOrderFragment();
                } else {
                    fragment = new FuturesOrderOperateFragment();
                    bidFragment = new BidAskFragment2();
                }
                break;
            // Service 6 uses the futures account and the spread panel; every other service id,
            // including the default 16, gets the single order panel.
            case 6:
                accountSpinner.setSelection(BaseOrderActivity.futuresAccountIndex);
                fragment = new SpreadOrderFragment();
                bidFragment = new BidAskFragment2();
                break;
            default:
                accountSpinner.setSelection(BaseOrderActivity.futuresAccountIndex);
                fragment = new FuturesSingleOrderFragment();
                bidFragment = new BidAskFragment2();
                break;
        }

        // Must come after the switch, because the listener comes from whichever fragment was
        // chosen.
        presenter = fragment.getAccountChangeListener();
        mainMenu = new AccountSelectDialog(this, getSupportFragmentManager());

        // The remaining extras are loaded only after the panel is chosen; the choice itself reads
        // just the service and table extras.
        loadExtras(getIntent());

        if (accountTextView != null) {
            accountTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mainMenu.show();
                }
            });
        }
    }

    @Override
    public void onServiceConnected() {

    }

    @Override
    public void onBidAskClick(int offerRow, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType type, QuoteService s) {
    }

    @Override
    public void onRefresh4() {
        relogin();
    }

    /**
     * Refreshes the account label once the base class has handled the login result.
     */
    @Override
    public void onUserLogin(LoginResponse result) {
        super.onUserLogin(result);
        updateAccountInfo();
    }

    /**
     * Each toolbar item's action view is cast to the widget type it is inflated as, scaled, and
     * given the shared click listener; returning true lets the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.garvario_menu_activity_order, menu);
        ScreenScaler scaler = ScreenScaler.getInstance(this);

        btnFuturesSetting = (Button) menu.findItem(R.id.menu_turn_to_setting).getActionView();
        btnFuturePL = (Button) menu.findItem(R.id.menu_turn_to_unrealized_gains).getActionView();
        ImageButton btnFuturesInfo =  (ImageButton) menu.findItem(R.id.menu_turn_to_settings).getActionView();

        scaler.scaleButton(btnFuturesSetting);
        scaler.scaleButton(btnFuturePL);

        scaler.scaleImageButton(btnFuturesInfo);

        btnFuturesInfo.setOnClickListener(toolbarClickListener);
        btnFuturesSetting.setOnClickListener(toolbarClickListener);
        btnFuturePL.setOnClickListener(toolbarClickListener);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches on the clicked view's id, and ids that match none of the three branches do
     * nothing.
     */
    private final View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (R.id.btn_turnToOrderRes == view.getId()) {
                openOrderResult();
            } else if (R.id.btn_turnToUnrealizedGains == view.getId()) {
                openUnrealizedGains();
            } else if (R.id.btn_turnToSettings == view.getId()) {
                openSettings();
            }
        }
    };

    private void openSettings() {
        Intent intent = new Intent(this, OrderSettingsActivity.class);
        startActivity(intent);
    }

    /**
     * This method and openUnrealizedGains open the same request screen and differ only in the
     * start-page extra: 0 here, 2 there.
     */
    public void openOrderResult() {
        Intent intent = new Intent(this, FuturesOrderRequestActivity.class);
        intent.putExtra("啟始顯示頁", 0);
        startActivity(intent);
    }

    public void openUnrealizedGains() {
        Intent intent = new Intent(this, FuturesOrderRequestActivity.class);
        intent.putExtra("啟始顯示頁", 2);
        startActivity(intent);
    }
}
