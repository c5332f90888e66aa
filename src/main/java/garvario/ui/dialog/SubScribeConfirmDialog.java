/*
 * Shows a confirmation dialog for a subscription order and turns a confirm tap into an order
 * object for the caller. onCreate inflates the layout, then binds the views, scales them and fills
 * them from the SubScribeDataProvider, in that order because each later step uses the view fields
 * the first step sets. The provider is read twice: once when the dialog is created, to fill the
 * texts, and again on each confirm tap, when buildOrder copies fields from the subscribe record
 * into a fresh SubScribeOrderDetail. Both buttons only report to the ConfirmListener, and the
 * dialog never dismisses itself.
 */
package garvario.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import format.NumberFormatter;
import app.layout.ScreenScaler;
import telbeVik.format.SubScribeList.SubScribeListResDataEnumType_Garvario;
import telbeVik.format.SubScribeList.SubScribeListResData_Garvario;
import telbeVik.format.SubScribeOrder.SubScribeOrderDetail;

/**
 * 申購委託單確認
 */

public class SubScribeConfirmDialog extends Dialog{

    //Context
    private Context context;

    /**
     * May be null, in which case taps still rebuild the order on confirm but nobody is notified.
     */
    private ConfirmListener listener = null;
    /**
     * Stays null until the first confirm tap that finds a provider, and is replaced on each later
     * confirm.
     */
    private SubScribeOrderDetail order;
    private SubScribeDataProvider dataProvider;
    private SubScribeListResData_Garvario subScribeData;

    private RelativeLayout confirmLayout;
    private RelativeLayout cancelLayout;

    //View
    private TextView stockTitleView;
    private TextView accountTitleView;
    private TextView priceTitleView;
    private TextView priceWarningView;

    /**
     * One listener serves both button layouts and tells them apart by view id. Confirm builds the
     * order before notifying, so the listener receives an order built from the record the provider
     * returns at that moment.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (confirmLayout.getId() == v.getId()) {
                buildOrder();
                if (listener != null) {
                    listener.onConfirmClicked(order);
                }
            } else if (cancelLayout.getId() == v.getId()) {
                if (listener != null) {
                    listener.onCancelClicked();
                }
            }
        }
    };

    public SubScribeConfirmDialog(Context context, ConfirmListener listener,
                                  SubScribeDataProvider dataProvider) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.dataProvider = dataProvider;
    }

    public interface ConfirmListener {
        void onConfirmClicked(SubScribeOrderDetail data);
        void onCancelClicked();
    }

    /**
     * Supplies the dialog's inputs. getPrice must return text that Double.parseDouble accepts,
     * because populateViews parses it for the warning line.
     */
    public interface SubScribeDataProvider {
        String getStockCode();
        String getPrice();
        String getAccount();
        SubScribeListResData_Garvario getSubScribeData();
    }

    /**
     * Must run first in onCreate: applyStyles and populateViews use the text view fields set here,
     * and clickListener compares tapped views against the two layout ids.
     */
    private void bindViews() {
        confirmLayout = (RelativeLayout) findViewById(R.id.relativeLayout_Confirm);
        confirmLayout.setOnClickListener(clickListener);
        cancelLayout = (RelativeLayout) findViewById(R.id.relativeLayout_Cancel);
        cancelLayout.setOnClickListener(clickListener);

        //顯示文字部分
        stockTitleView = (TextView) findViewById(R.id.tv_stock_title);
        accountTitleView = (TextView) findViewById(R.id.tv_account_title);
        priceTitleView = (TextView) findViewById(R.id.tv_price_title);
        priceWarningView = (TextView) findViewById(R.id.tv_price_warning);
    }

    private void populateViews() {
        //由主畫面中匯入資料
        if(dataProvider != null) {
            String stockCode = dataProvider.getStockCode();
            String account = dataProvider.getAccount();
            String price = dataProvider.getPrice();
            subScribeData = dataProvider.getSubScribeData();
            // The title pairs the provider's stock code with the name taken from the record's
            // Sheet entry, so the two come from different sources.
            String stockName = subScribeData.getData(SubScribeListResDataEnumType_Garvario.Sheet).getValue();
            String stockTitle = String.format(
                    context.getResources().getString(R.string.mbkapp_string_subscribe_order_dialog_stock_title),
                    stockCode, stockName);
            stockTitleView.setText(stockTitle);
            String accountTitle = String.format(
                    context.getResources().getString(R.string.mbkapp_string_subscribe_order_dialog_stock_account),
                    account);
            accountTitleView.setText(accountTitle);

            String priceTitle = String.format(
                    context.getResources().getString(R.string.mbkapp_string_subscribe_order_dialog_price),
                    NumberFormatter.formatSmart(price));
            priceTitleView.setText(priceTitle);

            // The warning amount is the price minus 70, cast to int, which truncates toward zero:
            // "100.5" gives 30.5 and then 30, "70.9" gives 0, "50" gives -20. A non-numeric price
            // throws NumberFormatException here, after the other three texts are already set.
            double temp = Double.parseDouble(price);
            temp -= 70;
            String priceWarning = String.format(
                    context.getResources().getString(R.string.mbkapp_string_subscribe_order_dialog_price_warning),
                    NumberFormatter.formatSmart(String.valueOf((int) temp))
            );
            priceWarningView.setText(priceWarning);
        }
    }

    /**
     * Every order field comes from the subscribe record, not from the code, price or account shown
     * on screen, so the two can differ. otype is always "I".
     */
    private void buildOrder() {
        // With no provider, the order is not rebuilt, so the listener receives the previous order
        // or null.
        if(dataProvider != null) {
            SubScribeListResData_Garvario data = dataProvider.getSubScribeData();

            // A new object on each tap, so an order already handed to the listener is not changed
            // by later taps.
            order = new SubScribeOrderDetail();
            order.stock = data.getData(SubScribeListResDataEnumType_Garvario.Stock).getValue();
            order.otype = "I";
            order.adate = data.getData(SubScribeListResDataEnumType_Garvario.StartDate).getValue();
            order.applyEdate = data.getData(SubScribeListResDataEnumType_Garvario.EndDate).getValue();
            order.qty = data.getData(SubScribeListResDataEnumType_Garvario.Qty).getValue();
            order.price = data.getData(SubScribeListResDataEnumType_Garvario.Price).getValue();
            order.mtype = data.getData(SubScribeListResDataEnumType_Garvario.MType).getValue();
        }
    }

    /**
     * Scales the containers and texts through ScreenScaler. The four text views bound in bindViews
     * are reused here; the other views are looked up by id.
     */
    private void applyStyles() {
        ScreenScaler scaler = ScreenScaler.getInstance(getContext());
        // Root
        View searchRoot = findViewById(R.id.linearLayout_Root);
        scaler.scaleView(searchRoot);

        // Title
        TextView textView = (TextView)findViewById(R.id.textView_Title);
        scaler.scaleTextView(textView);

        // Bottom
        scaler.scaleView(findViewById(R.id.linearLayout_Bottom));

        // Confirm
        scaler.scaleView(findViewById(R.id.imageView_Confirm));
        scaler.scaleTextView((TextView)findViewById(R.id.textView_Confirm));

        // Cancel
        scaler.scaleView(findViewById(R.id.imageView_Cancel));
        scaler.scaleTextView((TextView)findViewById(R.id.textView_Cancel));

        scaler.scaleView(findViewById(R.id.ll_Context));
        scaler.scaleTextView(stockTitleView);
        scaler.scaleTextView(accountTitleView);
        scaler.scaleTextView(priceTitleView);
        scaler.scaleTextView(priceWarningView);

        scaler.scaleTextView((TextView) findViewById(R.id.tv_order_warning));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garvario_layout_dialog_subscribe_check_order);

        bindViews();
        applyStyles();
        populateViews();
    }
}
