/*
 * Shows a no-title, non-cancelable confirmation dialog for a stock order and estimates the order's
 * total amount. onCreate inflates the layout, binds the views, scales them and wires four click
 * targets. onStart asks the provider for the order and symbol name and fills in the side, market,
 * symbol, price, quantity and estimated amount. Each wrapping layout forwards its click to the
 * button inside it, so both areas reach the same button handlers. The estimate applies a fee with
 * a minimum per market and side, and is shown after rounding to two decimals.
 */
package app.appointment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.text.DecimalFormat;
import java.util.Locale;

import app.layout.ScreenScaler;
import format.NumberFormatter;
import melreRen.tools.ButtonWithImage;
import melreRen.tools.ViewSizer;
import telbeVik.request.gateway.OrderRequestData;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class StockOrderCheckDialog extends Dialog implements View.OnClickListener {
    //回傳
    public interface OrderConfirmCallback{
        //需要取得order data
        public void onConfirm(OrderRequestData order);
        public void onCancel();
    }
    //資料提供
    public interface OrderDataProvider {
        //取Order Data
        public OrderRequestData getOrder();
        //取商品名稱
        public String getSymbolName();
    }
    
    //定義
    private Context context = null;
    /**
     * Cached by fillData and passed to onConfirm.
     */
    private OrderRequestData order = null;
    private OrderConfirmCallback listener;
    private OrderDataProvider dataProvider;
    //ui
    private TextView titleView = null;
    /**
     * Holds the formatted symbol line; a stockSource of ABC and a name of Name give "(ABC) Name".
     */
    private String symbolText = null;
    private TextView bsTypeView = null;
    private TextView marketView = null;
    private TextView symbolView = null;
    private TextView qtyView = null;
    private TextView priceView = null;
    private TextView predictPriceView = null;
    
    private ButtonWithImage confirmButton = null;
    /**
     * Clickable wrapper around confirmButton; onClick forwards its taps to the button.
     */
    private LinearLayout confirmLayout = null;
    private ButtonWithImage cancelButton = null;
    private LinearLayout cancelLayout = null;

    public StockOrderCheckDialog(Context context, OrderConfirmCallback listener, OrderDataProvider dataProvider) {
        super(context);

        // no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        //背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches do not close the dialog; only the cancel handler here
        // dismisses it.
        setCancelable(false);
        this.context = context;
        this.listener = listener;
        this.dataProvider = dataProvider;
    }
    //find elements
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        confirmLayout = (LinearLayout) findViewById(R.id.llConfirm);
        confirmButton = (ButtonWithImage) findViewById(R.id.btConfirm);
        cancelLayout = (LinearLayout) findViewById(R.id.llCancel);
        cancelButton = (ButtonWithImage) findViewById(R.id.btCancel);
        symbolView = (TextView) findViewById(R.id.tvSymbol);
        priceView = (TextView) findViewById(R.id.tvOPrice);
        qtyView = (TextView) findViewById(R.id.tvOQty);
        bsTypeView = (TextView) findViewById(R.id.tvBSType);
        marketView = (TextView) findViewById(R.id.tvMType);
        predictPriceView = (TextView) findViewById(R.id.tvPredictPrice);
    }
    //set click listener
    private void setClickListeners() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
    }
    //layout
    private void applyLayout() {
        // Each line looks the scaler up again through getInstance(context) and scales one view or
        // label.
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.llRoot));
        ScreenScaler.getInstance(context).scaleTextView(titleView);
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.llButtons));
        //確定
        ScreenScaler.getInstance(context).scaleView(confirmLayout);
        ScreenScaler.getInstance(context).scaleButton(confirmButton);
        //取消
        ScreenScaler.getInstance(context).scaleView(cancelLayout);
        ScreenScaler.getInstance(context).scaleButton(cancelButton);        
        ScreenScaler.getInstance(context).scaleTextView(symbolView);
        //委託價格
        ScreenScaler.getInstance(context).scaleTextView((TextView) findViewById(R.id.tvPriceLabel));
        ScreenScaler.getInstance(context).scaleTextView(priceView);
        //委託量
        ScreenScaler.getInstance(context).scaleTextView((TextView) findViewById(R.id.tvQtyLabel));
        ScreenScaler.getInstance(context).scaleTextView(qtyView);
        //預估金額
        ScreenScaler.getInstance(context).scaleTextView((TextView) findViewById(R.id.tvPredictPriceLabel));
        ScreenScaler.getInstance(context).scaleTextView(predictPriceView);
        //b/s
        ScreenScaler.getInstance(context).scaleTextView(bsTypeView);
        //市場別
        ScreenScaler.getInstance(context).scaleTextView(marketView);
        //區塊與分隔線
        ScreenScaler.getInstance(context).scaleView((LinearLayout)findViewById(R.id.llPredictPrice));
        ScreenScaler.getInstance(context).scaleView((LinearLayout)findViewById(R.id.llPrice));
        ScreenScaler.getInstance(context).scaleView((LinearLayout)findViewById(R.id.llQty));
        ScreenScaler.getInstance(context).scaleView((LinearLayout)findViewById(R.id.llType));
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.tv_Vlin));
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.tv_Hlin));
        ScreenScaler.getInstance(context).scaleView(findViewById(R.id.tv_Hlin_content));
    }
    /**
     * Called on each start. Returns before touching any view if the provider or order is null.
     * Returns again before the estimate if the side is neither Buy nor Sell, leaving the amount
     * view as laid out.
     */
    private void fillData() {
        if(dataProvider == null) return;
        
        order = dataProvider.getOrder();
        if(order == null) return;
        
        //b/s
        String bsTypeValue = "";
        // Any side other than Buy is shown as 賣出 in both the title and the side text.
        if(order.bsType.equals(UserDefine_Garvario.BSTypes.Buy.toString())){
            bsTypeValue = "買進";
            titleView.setText(bsTypeValue);
            titleView.setBackgroundResource(R.drawable.mbkui_order_frg_btype_btn_buy2);
        }
        else {
            bsTypeValue = "賣出";
            titleView.setText(bsTypeValue);            
            titleView.setBackgroundResource(R.drawable.mbkui_order_frg_btype_btn_sell2);
        }
        bsTypeView.setText(bsTypeValue);
        
        //市場別
        String marketTypeValue = "";
        // Market code H shows 香港 and every other code shows 美國; the estimate below splits the same
        // way.
        if(order.marketType.equals("H")){
            marketTypeValue = "香港";
        } else {
            marketTypeValue = "美國";
        }
        marketView.setText(marketTypeValue);
        
        //股票名稱
        symbolText = String.format(Locale.TAIWAN, "(%s) %s", order.stockSource, dataProvider.getSymbolName());	
        symbolView.setText(symbolText);
        
        //委託價格
        String fprice = order.price;
        // Decimal places are counted from the raw price string. For "12.50" the dot is at 2 and
        // the length is 5, giving 5-2-1 = 2 places; "12" has no dot, giving 0. The separator field
        // follows after a space.
        String s_price =  String.format("%s %s", NumberFormatter.formatSmartPlaces(fprice, fprice.indexOf(".") < 0 ? 0 : fprice.length() - fprice.indexOf(".") - 1), order.separator);
        priceView.setText(s_price);
        // Fits the price into a scaled width of 100, with 14.0 and 8.0 as the size bounds.
        ViewSizer.fitTextSize(ScreenScaler.getInstance(context), priceView,
                ScreenScaler.getInstance(context).scaleWidth(100.0), 14.0, 8.0);
        
        //委託量
        String s_qty =  String.format("%s%s", NumberFormatter.formatSmart(order.quantity), "股");
        qtyView.setText(s_qty);
        
        //預估金額
        Double predictPrice = 0.0;
        DecimalFormat df = new DecimalFormat("##.00");
        if(order.marketType.equals("H")) { //香港
            //買
            if(order.bsType.equals(UserDefine_Garvario.BSTypes.Buy.toString())){
                Double Integerprice = Double.parseDouble(order.price);
                // Price and quantity must be numeric strings, and quantity a whole number;
                // parseDouble and parseInt throw otherwise.
                int integerquantity = Integer.parseInt(order.quantity);
                Double P_Fee = 40.0;
                // The fee is 0.0025 of the notional, with a minimum of 40. Price 10 and quantity
                // 1000 give a notional of 10000; the rate gives 25, so the fee is 40. The extra
                // term is 10000*0.001097+3 = 13.97, for a total of 10053.97.
                if(Integerprice*integerquantity*0.0025 > 40){
                    P_Fee = Integerprice*integerquantity*0.0025;
                }
                predictPrice = Integerprice*integerquantity+P_Fee+(Integerprice*integerquantity*0.001097+3);
                df = new DecimalFormat("##.00");
            }
            //賣
            else if(order.bsType.equals(UserDefine_Garvario.BSTypes.Sell.toString())){
                Double Integerprice = Double.parseDouble(order.price);
                int integerquantity = Integer.parseInt(order.quantity);
                Double P_Fee = 40.0;					
                if(Integerprice*integerquantity*0.0025 > 40){
                    P_Fee = Integerprice*integerquantity*0.0025;
                }
                // A sell subtracts the same charges: with the example above, 10000-40-10.97-3 =
                // 9946.03.
                predictPrice = Integerprice*integerquantity-P_Fee-Integerprice*integerquantity*0.001097-3;
                df = new DecimalFormat("##.00");
            }
            else {
                // A side that is neither Buy nor Sell leaves the estimate view untouched.
                return;
            }
        }	//美國
        else { 
            //買
            if(order.bsType.equals(UserDefine_Garvario.BSTypes.Buy.toString())){
                Double Integerprice = Double.parseDouble(order.price);
                int integerquantity = Integer.parseInt(order.quantity);
                Double P_Fee = 29.0;
                // The fee is 0.0035 of the notional, with a minimum of 29. Price 50 and quantity
                // 200 give 10000, and the rate gives 35, which is above 29, so a buy totals 10035.
                if(Integerprice*integerquantity*0.0035 > 29){
                    P_Fee = Integerprice*integerquantity*0.0035;
                }
                predictPrice = Integerprice*integerquantity+P_Fee;
                df = new DecimalFormat("##.00");
            }
            //賣
            else if(order.bsType.equals(UserDefine_Garvario.BSTypes.Sell.toString())){
                Double Integerprice = Double.parseDouble(order.price);
                int integerquantity = Integer.parseInt(order.quantity);
                Double P_Fee = 29.0;					
                if(Integerprice*integerquantity*0.0035 > 29){
                    P_Fee = Integerprice*integerquantity*0.0035;
                }
                // A sell also subtracts 0.0000221 of the notional: 10000-35-0.221 = 9964.779.
                predictPrice = Integerprice*integerquantity-P_Fee-(Integerprice*integerquantity*0.0000221);
                df = new DecimalFormat("##.00");
            }
            else {
                return;
            }
        }
        //double->string
        String predictPriceValue = NumberFormatter.formatSmart(String.valueOf(Double.parseDouble(df.format(predictPrice))));	        
        predictPriceView.setText(predictPriceValue);
    }
    @Override
    public void onClick(View v) {
        // The wrapper ids forward to performClick on their button, which calls this method again
        // with the button's id.
        switch (v.getId()){
        case R.id.llConfirm:
            confirmButton.performClick();
            break;
        case R.id.llCancel:
            cancelButton.performClick();
            break;
        case R.id.btConfirm:
            listener.onConfirm(order);
            break;
        case R.id.btCancel:
            // Cancel dismisses before notifying; confirm only passes the order and leaves the
            // dialog open.
            dismiss();
            listener.onCancel();
            break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cathayg_dialog_checkorder);
        // Views are bound, then scaled, then wired; all three steps need the layout inflated just
        // above.
        bindViews();
        applyLayout();
        setClickListeners();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a reused dialog shows the provider's current order.
        fillData();
    }
}
