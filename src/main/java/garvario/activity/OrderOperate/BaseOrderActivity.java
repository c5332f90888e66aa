/*
 * Shared base for the order screens: it finds the account spinner, the account label and the two
 * containers, then lets a subclass fill the order area through initOrderViews. initData builds the
 * spinner entries from three AppSettings flags and records each entry's position in static index
 * fields shared by every order screen. An entry that is left out gets -1. Picking an entry calls
 * openAccountActivity, which matches the position against those indices. Unless the screen already
 * serves that account type, it starts the matching order activity and finishes this one.
 */
package garvario.activity.OrderOperate;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.account.AppSettings;

import garvario.activity.BaseActivity;
import garvario.ui.component.SpinnerItemAdapter;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolObj;

import app.layout.ScreenScaler;

import java.util.ArrayList;

import torbeVex.object.BaseAppInfo;

public abstract class BaseOrderActivity extends BaseActivity {

    //<editor-fold desc="[成員]">
    /**
     * 商品
     */
    protected SymbolObj symbol = null;

    /**
     * 委託數量
     */
    protected int quantity = 0;

    /**
     * 委託價格
     */
    protected double price = 0.0;

    /**
     * 委託價格(顯示用)
     */
    protected String priceText = null;

    /**
     * 價格輸入欄位致能
     */
    protected boolean priceEnabled = false;

    /**
     * 券商選擇下拉選單
     */
    protected Spinner accountSpinner = null;

    /**
     * 帳號文字
     **/
    protected TextView accountTextView = null;

    /*
     * 券商選擇
     */
    protected LinearLayout accountLayout = null;

    /**
     * 下單畫面Container
     */
    protected FrameLayout orderContainer;

    /**
     * 掛單畫面Container
     */
    protected FrameLayout bidContainer = null;

    /**
     * 券商選擇index
     */
    protected static int stockAccountIndex; // 證券
    /**
     * All four indices are static, so they keep the positions from the most recently built spinner
     * and are read by whichever order screen is running. A value of -1 marks an entry left out of
     * the list.
     */
    protected static int futuresAccountIndex; // 期貨
    protected static int futuresOptionAccountIndex; // 選擇權
    protected static int sbAccountIndex; // 複委託

    //</editor-fold>

    //<editor-fold desc="[事件]">

    /**
     * 券商選擇主鍵監聽
     */
    private AdapterView.OnItemSelectedListener accountSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // openAccountActivity returns early when the picked entry belongs to the current
            // screen, so selecting that entry again does not restart the screen.
            openAccountActivity(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    //</editor-fold>

    //<editor-fold desc="[方法]">
    /**
     * 取得現在的下單index
     */
    private int getAccountTypeIndex() {
        // Compares exact classes, so a subclass of one of these activities falls through to the
        // stock index. On the futures screen, a ServiceID of 1 or 6 gives the futures index and
        // 106 or 109 gives the options index. A missing extra reads as -1 and, like any other
        // value, ends at the stock index below.
        if (this.getClass() == StockOrderActivity.class) {
            return stockAccountIndex;
        } else if (this.getClass() == FuturesOrderActivity.class) {
            byte tmpServiceID = getIntent().getByteExtra("商品ServiceID", (byte) -1);
            if (1 == tmpServiceID || 6 == tmpServiceID) {
                return futuresAccountIndex;
            } else if (106 == tmpServiceID || 109 == tmpServiceID) {
                return futuresOptionAccountIndex;
            }
        } else if (this.getClass() == SBOrderActivity.class) {
            return sbAccountIndex;
        }
        return stockAccountIndex;
    }

    private void setupAccountSpinner() {
        // The list is built only while the spinner holds no items, so a repeated initData keeps
        // the existing entries and indices.
        if (0 != accountSpinner.getCount()) {
            return;
        }

        SpinnerItemAdapter accountOptionsItemAdapter = new SpinnerItemAdapter(this);
        ArrayList<String> accountList = new ArrayList<String>();

        BaseAppInfo appInfo = AppSettings.getInstance2(this);
        // Each entry is appended only when its flag is false, and its index is the list size minus
        // one right after the add. With all three flags false the positions are 證券 0, 期貨 1, 選擇權 2
        // and 複委託 3. With only isQuoteEnabled true they become 證券 0 and 複委託 1, and both futures
        // indices become -1.
        if (true == appInfo.isAutoLogin(this))
        {
            stockAccountIndex = -1;
        } else {

            accountList.add("證券");
            stockAccountIndex = accountList.size() - 1;
        }

        if (true == appInfo.isQuoteEnabled(this))
        {
            futuresAccountIndex = -1;
            futuresOptionAccountIndex = -1;
        } else {
            accountList.add("期貨");
            futuresAccountIndex = accountList.size() - 1;

            accountList.add("選擇權");
            futuresOptionAccountIndex = accountList.size() - 1;
        }

        if (true == appInfo.isTradeEnabled(this))
        {
            sbAccountIndex = -1;
        } else {
            accountList.add("複委託");
            sbAccountIndex = accountList.size() - 1;
        }

        accountOptionsItemAdapter.setItems(accountList);
        accountOptionsItemAdapter.setItemLayout(R.layout.garvario_layout_activity_order_operate_spinner_account);
        accountOptionsItemAdapter.setDropDownLayout(R.layout.garvario_layout_component_spinner_style_center_item);
        accountSpinner.setAdapter(accountOptionsItemAdapter);
        int accountIndex = getAccountTypeIndex();
        // If the current type's entry is missing, its -1 is clamped to 0 so the first listed entry
        // is shown. The selection is set before initData attaches the listener.
        accountIndex = (accountIndex < 0) ? 0 : accountIndex;
        accountSpinner.setSelection(accountIndex, false);
    }

    protected void openAccountActivity(int position) {
        // The spinner never reports position -1, so an entry left out of the list can never match
        // a branch here. A branch that goes ahead finishes this activity after starting the new
        // one, so this screen does not stay behind it.
        if (stockAccountIndex == position) // 證券
        {
            if (this.getClass() == StockOrderActivity.class) {
                return;
            }

            // The stock screen always opens on the same fixed symbol, with service 16.
            Intent intent = new Intent(BaseOrderActivity.this, StockOrderActivity.class);
            intent.putExtra("商品ServiceID", (byte) 16);
            intent.putExtra("商品SymbolID", "2882");
            intent.putExtra("商品SymbolName", "範例股票");
            startActivity(intent);
            finish();
        } else if (futuresAccountIndex == position) // 期貨
        {
            // An absent extra reads as -1 and passes both checks, so any screen without service 1
            // or 6 switches to futures.
            if (1 == getIntent().getByteExtra("商品ServiceID", (byte) -1)) {
                return;
            }

            if (6 == getIntent().getByteExtra("商品ServiceID", (byte) -1)) {
                return;
            }

            Intent intent = new Intent(BaseOrderActivity.this, FuturesOrderActivity.class);
            intent.putExtra("商品ServiceID", (byte) 1);
            startActivity(intent);
            finish();
        } else if (futuresOptionAccountIndex == position) // 選擇權
        {
            // Only 109 counts as already being on the options screen, and the new screen is opened
            // with 109 as well.
            if (109 == getIntent().getByteExtra("商品ServiceID", (byte) -1)) {
                return;
            }

            Intent intent = new Intent(BaseOrderActivity.this, FuturesOrderActivity.class);
            intent.putExtra("商品ServiceID", (byte) 109);
            startActivity(intent);
            finish();
        } else if (sbAccountIndex == position) // 複委託
        {
            if (this.getClass() == SBOrderActivity.class) {
                return;
            }

            Intent intent = new Intent(BaseOrderActivity.this, SBOrderActivity.class);
            // The 複委託 screen opens with service 15, an empty symbol id and a prompt text in place
            // of the name.
            intent.putExtra("商品ServiceID", (byte) 15);
            intent.putExtra("商品SymbolID", "");
            intent.putExtra("商品SymbolName", "請輸入股票資訊");
            startActivity(intent);
            finish();
        }
    }

    //</editor-fold>

    //<editor-fold desc="[覆寫]">

    /**
     * 初始化子頁
     */
    protected abstract void initOrderViews();

    //</editor-fold>

    @Override
    protected boolean handleCustomMessage(Message message) {
        // No custom messages are handled here; every message is reported as unhandled.
        return false;
    }

    @Override
    protected void onDataRefresh() {
        super.onDataRefresh();

    }

    @Override
    protected void onQuoteRefresh() {

    }

    @Override
    protected void clearSessionState() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_order_operate;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setToolbarTitle(getString(R.string.mbkapp_string_view_main_menu_OrderOperate));

        //<editor-fold desc="[券商選擇]">
        accountSpinner = (Spinner) findViewById(R.id.sp_OrderType);
        accountTextView = (TextView) findViewById(R.id.tv_Account);
        accountLayout = (LinearLayout) findViewById(R.id.ll_Account);
        //</editor-fold>

        orderContainer = (FrameLayout) findViewById(R.id.flOrder);
        // Both containers are assigned before initOrderViews runs, so a subclass can add its order
        // and bid views to them.
        bidContainer = (FrameLayout) findViewById(R.id.flBid);

        //<editor-fold desc="[下單畫面]">
        initOrderViews();
        //</editor-fold>
    }

    @Override
    protected void initData() {
        //<editor-fold desc="[券商選擇供應]">
        setupAccountSpinner();
        // The listener is attached only after setupAccountSpinner has set the initial selection.
        accountSpinner.setOnItemSelectedListener(accountSelectedListener);
        //</editor-fold>
    }

    @Override
    protected void setupDisplay(ScreenScaler scaler) {
        super.setupDisplay(scaler);
        // Scaling uses views found in initViews, including accountTextView and accountSpinner.
        scaler.scaleLayout(findViewById(R.id.ll_Orderinfo));
        //容器
        scaler.scaleLayout(findViewById(R.id.ll_container));
        //券商
        scaler.scaleSize(findViewById(R.id.ll_Account));
        scaler.scaleTextSize(accountTextView);
        scaler.scaleSize(accountSpinner);
    }
}
