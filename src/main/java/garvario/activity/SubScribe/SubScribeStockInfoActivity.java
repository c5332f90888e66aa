/*
 * Shows one subscription issue and, for an open issue, runs the order. initViews reads the bundle,
 * fills the name, price and date rows from the list record or, failing that, from the inquiry
 * record, and shows the subscribe button only for an open list record. onInitView starts the
 * certificate task, and a tap on the button needs a ready certificate before the confirm dialog
 * opens. The dialog reads code, amount, account and record through dataProvider. Confirming sends
 * the order and opens the check screen for a result, and a result code of 8001 from it is passed
 * on to this screen's caller.
 */
package garvario.activity.SubScribe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.certificate.CertificateTask;
import app.layout.ScreenScaler;
import garvario.activity.BaseActivity;
import garvario.ui.dialog.SubScribeConfirmDialog;

import com.garvario.securities.mBroker.R;

import telbeVik.format.SubScribeInquire.SubScribeInquireResDataEnumType_Garvario;
import telbeVik.format.SubScribeInquire.SubScribeInquireResData_Garvario;
import telbeVik.format.SubScribeList.SubScribeListResDataEnumType_Garvario;
import telbeVik.format.SubScribeList.SubScribeListResData_Garvario;
import telbeVik.format.SubScribeOrder.SubScribeOrderDetail;
import telbeVik.format.UserLogin.AccountData;

/**
 * One issue of the subscription area, opened from the list, record and order tabs with the bundle
 * "當前商品狀態". An issue the list shows as open (CanStart) can be subscribed here: the confirm
 * dialog builds the order, it is sent, and SubScribeCheckActivity waits for the reply. When that
 * screen returns 8001, this one returns 8001 too, so the list asks for the inquiry again.
 */
public class SubScribeStockInfoActivity extends BaseActivity implements
        CertificateTask.PermissionChecker, CertificateTask.TaskListener {

    /**
     * listData wins over inquireData when the bundle has both, and only listData allows an order.
     */
    private SubScribeListResData_Garvario listData = null;
    private SubScribeInquireResData_Garvario inquireData = null;
    private SubScribeAreaActivity.E_SubScribeStatus status = null;
    /**
     * Toolbar title, taken from the page the user came from; empty when the bundle or the key is
     * missing.
     */
    private String title = "";

    private TextView stockName, priceView, dateView, subscribeButton;
    private SubScribeConfirmDialog confirmDialog = null;
    private CertificateTask certTask = null;

    @Override
    protected boolean handleCustomMessage(Message msg) {
        return false;
    }

    @Override
    protected void onLoginSucceeded() {
    }

    @Override
    protected void clearSessionState() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_activity_subscribe_stock_info;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Without the bundle every field stays null, so the text views keep what the layout gives
        // them and the button is hidden.
        Bundle bundle = getIntent().getBundleExtra("當前商品狀態");
        if (bundle != null) {
            title = bundle.getString("由哪個頁面進入", "");
            status = (SubScribeAreaActivity.E_SubScribeStatus) bundle.getSerializable("商品狀態");
            listData = (SubScribeListResData_Garvario) bundle.getSerializable("可申購商品列表");
            inquireData = (SubScribeInquireResData_Garvario) bundle.getSerializable("申購商品列表");
        }
        setToolbarTitle(title);

        stockName = findViewById(R.id.tv_stock_name);
        priceView = findViewById(R.id.tv_price);
        dateView = findViewById(R.id.tv_date_status);
        subscribeButton = findViewById(R.id.tv_goShop);

        // The list row carries the issue as offered; the record and order tabs carry only the
        // application.
        if (listData != null) {
            stockName.setText(listText(SubScribeListResDataEnumType_Garvario.Stocknm) + " "
                    + listText(SubScribeListResDataEnumType_Garvario.Stock));
            priceView.setText(listText(SubScribeListResDataEnumType_Garvario.Price));
            dateView.setText(listText(SubScribeListResDataEnumType_Garvario.StartDate) + " ~ "
                    + listText(SubScribeListResDataEnumType_Garvario.EndDate));
        } else if (inquireData != null) {
            stockName.setText(inquireData.getData(SubScribeInquireResDataEnumType_Garvario.CName).getValue() + " "
                    + inquireData.getData(SubScribeInquireResDataEnumType_Garvario.Stock).getValue());
            priceView.setText(inquireData.getData(SubScribeInquireResDataEnumType_Garvario.Price).getValue());
            dateView.setText(inquireData.getData(SubScribeInquireResDataEnumType_Garvario.StartDate).getValue() + " ~ "
                    + inquireData.getData(SubScribeInquireResDataEnumType_Garvario.EndDate).getValue());
        }

        // The button needs both a list record and the CanStart status; an inquiry record alone
        // never shows it, because the order reads list fields.
        boolean canSubscribe = listData != null && status == SubScribeAreaActivity.E_SubScribeStatus.CanStart;
        subscribeButton.setVisibility(canSubscribe ? View.VISIBLE : View.GONE);
        // Created here and started in onInitView, so it exists before any click or lifecycle call
        // uses it.
        certTask = new CertificateTask(this, getSupportFragmentManager());
    }

    private String listText(SubScribeListResDataEnumType_Garvario field) {
        // Callers need a non-null listData; each field's value is taken as plain text.
        return listData.getData(field).getValue();
    }

    /**
     * Issue price times shares, plus the 20 handling and 50 draw fees the order tab adds too.
     */
    private String getAmount() {
        // Both fields must parse as numbers, or parseDouble throws NumberFormatException.
        double price = Double.parseDouble(listText(SubScribeListResDataEnumType_Garvario.Price));
        double qty = Double.parseDouble(listText(SubScribeListResDataEnumType_Garvario.Qty));
        // The product is truncated to whole units before the fees are added: price 12.5 and qty
        // 1000 give 12500 + 70 = "12570", and price 12.345 and qty 3 give 37 + 70 = "107".
        return String.valueOf((int) (price * qty) + 20 + 50);
    }

    @Override
    protected void initFragments(FragmentManager fragmentManager) {
    }

    @Override
    protected void initData() {
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is signed with the certificate, so it goes out only with a usable one.
                if (orderApi == null || !certTask.checkCertReady())
                    return;
                // A new dialog is made for each tap; confirm and cancel both dismiss it through
                // this field.
                confirmDialog = new SubScribeConfirmDialog(SubScribeStockInfoActivity.this, confirmListener, dataProvider);
                confirmDialog.show();
            }
        });
    }

    @Override
    protected void setupDisplay(ScreenScaler scaler) {
        super.setupDisplay(scaler);
        scaler.scaleTextView(stockName);
        scaler.scaleTextView(priceView);
        scaler.scaleTextView(dateView);
        scaler.scaleTextView(subscribeButton);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // The certificate task starts once the view is initialised, with this activity as both its
        // permission checker and its listener.
        certTask.start(orderApi, this, this);
    }

    @Override
    protected void onPause() {
        certTask.resumeTask();
        super.onPause();
    }

    private final SubScribeConfirmDialog.SubScribeDataProvider dataProvider = new SubScribeConfirmDialog.SubScribeDataProvider() {
        @Override
        public String getStockCode() {
            return listText(SubScribeListResDataEnumType_Garvario.Stock);
        }

        @Override
        public String getPrice() {
            return getAmount();
        }

        @Override
        public String getAccount() {
            // The account number comes from the futures account data; when there is none, the
            // dialog gets an empty string.
            AccountData account = orderApi.getFuturesAccountData();
            return account == null ? "" : account.uiGetActno();
        }

        @Override
        public SubScribeListResData_Garvario getSubScribeData() {
            return listData;
        }
    };

    private final SubScribeConfirmDialog.ConfirmListener confirmListener = new SubScribeConfirmDialog.ConfirmListener() {
        @Override
        public void onConfirmClicked(SubScribeOrderDetail data) {
            // The dialog is dismissed before the order goes out and the check screen opens.
            confirmDialog.dismiss();
            orderApi.receiveSubscribeOrder(data);

            Intent intent = new Intent(SubScribeStockInfoActivity.this, SubScribeCheckActivity.class);
            Bundle bundle = new Bundle();
            // The check screen gets the record, the same amount the dialog showed (getAmount
            // computed again) and the issue name.
            bundle.putSerializable("可申購商品列表", listData);
            bundle.putString("申購金額", getAmount());
            bundle.putString("商品名稱", listText(SubScribeListResDataEnumType_Garvario.Stocknm));
            intent.putExtra("當前商品狀態", bundle);
            // Request code 0; onActivityResult looks only at the result code.
            startActivityForResult(intent, 0);
        }

        @Override
        public void onCancelClicked() {
            confirmDialog.dismiss();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves this screen open.
        if (resultCode == 8001) {
            setResult(8001);
            finish();
        }
    }

    // The order service reports a certificate reply (event 5516) and a login time-out this way.
    @Override
    public void onPasswordChanged() {
        certTask.handleQueryResult();
    }

    @Override
    public void onUnlock() {
        certTask.showLoginTimeout();
    }

    @Override
    public boolean canShowPermissionHint() {
        // The certificate task is told not to show its permission hint on this screen.
        return false;
    }

    @Override
    public void onReloginRequested() {
    }

    @Override
    public void onCertTaskCancelled(boolean hasCert, int action) {
    }

    @Override
    public void onCertTaskSucceeded(int action) {
    }
}
