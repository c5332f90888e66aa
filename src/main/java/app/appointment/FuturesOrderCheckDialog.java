/*
 * Shows a no-title, non-cancelable confirmation dialog for a futures order with one or two legs,
 * and reports the user's choice through a callback. The constructor stores the callback and data
 * provider and computes a scaled content size. onCreate inflates the layout, looks up the views,
 * wires both buttons to this class, scales text and views, and applies the size. onStart then
 * pulls the order, account, commodity and symbol names from the provider and writes them into the
 * views. The order read in onStart is kept in a field, so setBsTypeText and the confirm click both
 * depend on onStart having loaded it.
 */
package app.appointment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;
import melreRen.tools.ViewSizer;
import renvaTra.style.QuoteColors;
import telbeVik.format.FuturesOrder.FuturesOrderDetail;
import telbeVik.format.FuturesOrder.FuturesOrderFilterCond_Garvario;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserLogin.AccountData_Garvario;
import telbeVik.kernel.Garvario.define.GarvarioDefineHelper;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

/**
 * Acts as its own click listener, so onClick tells the two buttons apart by view id.
 */
public class FuturesOrderCheckDialog extends Dialog implements View.OnClickListener {
    //關聯對象
    public interface OrderDataProvider {
        //取AccountData
        public AccountData getAccountData();
        //取上層Futures Order
        public FuturesOrderDetail getFuturesOrder();
        //取商品名稱
        public String getCommodityName();
        //取兩筆symbol name
        public String getSymbolName(int which);
    }
    /**
     * onConfirm receives the order that fillOrderData read from the provider, or null if none was
     * loaded.
     */
    public interface OrderConfirmCallback{
        //需要取得order data
        public void onConfirm(FuturesOrderDetail order);
        public void onCancel();
    }
    /**
     * Must be non-null, because onClick calls it without a check.
     */
    private OrderConfirmCallback listener;
    /**
     * May be null; fillOrderData then returns early and every view keeps its layout text.
     */
    private OrderDataProvider dataProvider;
    //定義
    private Context context = null;
    /**
     * Scaler shared by styleViews and fillOrderData to turn design units into pixels.
     */
    protected ScreenScaler scaler = null;
    /**
     * Target pixel size of the root layout, computed once in the constructor; applyContentSize
     * skips resizing when either value is zero.
     */
    private int contentWidth = 0;
    private int contentHeight = 0;
    /**
     * Cached by fillOrderData; setBsTypeText reads its legs and onClick passes it to onConfirm.
     */
    private FuturesOrderDetail futuresOrder = null;
    //ui元件
    private TextView accountNameView = null;
    private TextView accountNumberView = null;
    private TextView titleView = null;
    /**
     * Title as inflated from the layout, captured in onCreate before fillOrderData can overwrite
     * it, so a two-leg order can put it back.
     */
    private CharSequence titleLayoutText = null;
    private TextView commodityView = null;
    /**
     * Second-leg row, hidden for a one-leg order and shown for a two-leg one.
     */
    private RelativeLayout symbol1Layout = null;
    private TextView buySell1View = null;
    private TextView symbolName1View = null;
    private RelativeLayout symbol2Layout = null;
    private TextView buySell2View = null;
    private TextView symbolName2View = null;
    private TextView effectKindView = null;
    private TextView openView = null;
    private TextView orderQtyView = null;
    private TextView priceView = null;
    private Button confirmButton = null;
    private Button cancelButton = null;
    
    //按鈕
    protected double buttonInset = 20.0;    //按鈕內縮值
    /**
     * Used in the setButtonIcon calls as the icon's height, and added to the inset to give its
     * right edge.
     */
    protected double buttonMargin = 17.5;   //按鈕圖示大小

    /**
     * The context must be an Activity, because the size calculation casts it to one.
     */
    public FuturesOrderCheckDialog(Context context, OrderConfirmCallback listener, OrderDataProvider dataProvider) {
        super(context);
        this.context = context;
        scaler = ScreenScaler.getInstance(context);
        this. listener = listener;
        this.dataProvider = dataProvider;
        
        // Requested before any content is set, because window features must be requested before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
                
        // Set Dialog Size
        contentWidth = ScreenScaler.getInstance((Activity)context).scaleWidth(196.0);
        // Scaled from 196 by 245 design units; stored here, and only written to the layout by
        // applyContentSize in onCreate.
        contentHeight = ScreenScaler.getInstance((Activity)context).scaleHeight(245.0);
        
        // 將dialog的背景設為透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches do not close the dialog; the cancel button dismisses
        // it.
        setCancelable(false);   //不允許取消
    }
    
    /**
     * Gives the drawable explicit bounds first, because setCompoundDrawables draws nothing for a
     * drawable whose bounds were never set; the icon goes on the left.
     */
    private void setButtonIcon(Button button, int startX, int startY, int endX, int endY, int resource_id) {
        Drawable drawable = context.getResources().getDrawable(resource_id);
        drawable.setBounds(startX, startY, endX, endY);
        button.setCompoundDrawables(drawable, null, null, null);
    }
    /**
     * Must run after onCreate has looked up the views, since it dereferences every one of them.
     */
    private void styleViews() {   
        //主標題   
        scaler.scaleTextView(titleView);
        //帳號資訊
        scaler.scaleView(findViewById(R.id.rl_accountinfo));
        //間隔線
        scaler.scaleView(findViewById(R.id.view_div));
        scaler.scaleTextView(accountNameView);
        scaler.scaleTextView(accountNumberView);
        // The caps keep a long name or number from pushing the other out of the account row; 80
        // and 120 are design units scaled to pixels.
        accountNameView.setMaxWidth(scaler.scaleWidth(80.0));                    //限制最大width
        accountNumberView.setMaxWidth(scaler.scaleWidth(120.0));                 //限制最大width        
        //商品
        scaler.scaleView(findViewById(R.id.rl_fcommodity));
        scaler.scaleTextView(commodityView);
        scaler.scaleTextView((TextView) findViewById(R.id.tv_fcommodity_title));
        //商品1
        scaler.scaleView(symbol1Layout);
        scaler.scaleTextView(buySell1View);
        scaler.scaleTextView(symbolName1View);
        //商品2
        scaler.scaleView(symbol2Layout);
        scaler.scaleTextView(buySell2View);
        scaler.scaleTextView(symbolName2View);
        //有效flag
        scaler.scaleView((RelativeLayout)findViewById(R.id.rl_Effknd));
        scaler.scaleTextView((TextView)findViewById(R.id.tv_effknd_title));
        scaler.scaleTextView(effectKindView);
        //開倉/平倉
        scaler.scaleView((RelativeLayout)findViewById(R.id.rl_Open));
        scaler.scaleTextView((TextView)findViewById(R.id.tv_open_title));
        scaler.scaleTextView(openView);
        //委託量
        scaler.scaleView((RelativeLayout)findViewById(R.id.rl_Ordqty));
        scaler.scaleTextView((TextView)findViewById(R.id.tv_ordqty_title));
        scaler.scaleTextView(orderQtyView);
        //價格
        scaler.scaleView((RelativeLayout)findViewById(R.id.rl_Price));
        scaler.scaleTextView((TextView)findViewById(R.id.tv_price_title));
        scaler.scaleTextView(priceView);
        //按鈕
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scale(14.0));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scale(14.0));
        //設定按鈕圖示
        setButtonIcon(cancelButton, scaler.scaleWidth(buttonInset), 0, scaler.scaleHeight(buttonMargin) + scaler.scaleWidth(buttonInset), scaler.scaleHeight(buttonMargin), R.drawable.mbkui_icon_dialog_button_cancel);
        setButtonIcon(confirmButton, scaler.scaleWidth(buttonInset), 0, scaler.scaleHeight(buttonMargin) + scaler.scaleWidth(buttonInset), scaler.scaleHeight(buttonMargin), R.drawable.mbkui_icon_dialog_button_confirm);
    }
    
    /**
     * Called from onStart, so it runs again each time the dialog starts and picks up the
     * provider's current order.
     */
    private void fillOrderData() {
        if(dataProvider == null) return;
        
        // Stored before any view is filled, because setBsTypeText reads the legs from this field.
        futuresOrder = dataProvider.getFuturesOrder();
        
        if(futuresOrder == null) return;
        
        //商品數
        int legCount = futuresOrder.legs.size();
        //Account資料
        String accountName = null, accountNumber = null;
        // The provider must return the cast subtype or null, since the result is cast before the
        // null check.
        AccountData accountData = (AccountData_Garvario)dataProvider.getAccountData();
        if(accountData != null) {
            accountName = accountData.uiGetActname();
            accountNumber = accountData.getUniqueActNo();
        }
        //設定帳號資訊
        accountName = true == TextUtils.isEmpty(accountName) ? "-" : accountName;
        // A null or empty name or number is shown as a dash.
        accountNumber = true == TextUtils.isEmpty(accountNumber) ? "-" : accountNumber;
        accountNameView.setText(accountName);
        accountNumberView.setText(accountNumber);
        //商品
        commodityView.setText(dataProvider.getCommodityName());
        //設定B/S
        setBsTypeText(buySell1View, 0);
        //設定symbol name
        symbolName1View.setText(dataProvider.getSymbolName(0));
        // Fits the first symbol name to its layout width, passing 14.0 and 10.0 as the size
        // bounds.
        ViewSizer.fitTextSize(scaler, symbolName1View, symbolName1View.getLayoutParams().width,
                14.0, 10.0);
        symbolName1View.setTextColor(QuoteColors.getColor(context, R.drawable.anWowUI_color_White));
        
        // Selects the leg that decides the title background: leg 0 for one leg, leg 1 for two.
        // With one leg the title text also becomes 買進 or 賣出. For example, a two-leg order whose
        // second leg is Buy keeps the layout title and gets the buy background. Any side other
        // than Buy is treated as sell for the title.
        int whichSymbol = 0;
        //如果為1
        if(legCount == 1) {
            //商品2不顯示
            symbol2Layout.setVisibility(View.GONE);            
        }
        else if(legCount == 2) {
            // With two legs the title text is restored to the text from the layout and only its
            // background changes.
            whichSymbol = 1;
            // Set visible explicitly, because an earlier one-leg order shown by this same dialog
            // may have hidden the row.
            symbol2Layout.setVisibility(View.VISIBLE);
            titleView.setText(titleLayoutText);
            
            //設定B/S
            setBsTypeText(buySell2View, 1);
            //設定symbol name
            symbolName2View.setText(dataProvider.getSymbolName(1));
            // Same fitting as the first symbol, so both names use the same size bounds.
            ViewSizer.fitTextSize(scaler, symbolName2View, symbolName2View.getLayoutParams().width,
                    14.0, 10.0);            
        }
        //是否為買賣
        if(true == futuresOrder.legs.get(whichSymbol).side.equals(UserDefine_Garvario.BSTypes.Buy.toString())) {
            //如果為1
            if(legCount == 1) {
                //抬頭設為「買進」
                titleView.setText("買進");
            }
            //抬頭字體設定背景
            titleView.setBackgroundResource(R.drawable.mbkui_order_frg_btype_btn_buy2);
        }
        else {
            //如果為1
            if(legCount == 1) {
                //抬頭設為「賣出」
                titleView.setText("賣出");
            }
            //抬頭字體設定背景
            titleView.setBackgroundResource(R.drawable.mbkui_order_frg_btype_btn_sell2);
        }
        //有效
        effectKindView.setText(futuresOrder.extra);
        //開平倉
        openView.setText(GarvarioDefineHelper.describeOrder(futuresOrder.actionCode, futuresOrder.autoFlag));
        //委託量
        orderQtyView.setText(futuresOrder.remark);
        //價格
        String[] ordTypeContents = context.getResources().getStringArray(R.array.mbkapp_string_activity_order_operate_futures_ordtype_array_strings);
        // The order type is found by mapping the order's errorCode to an index in the order-type
        // string array.
        FuturesOrderFilterCond_Garvario foFilterCond = new FuturesOrderFilterCond_Garvario();
        int ordTypeIndex = foFilterCond.getNameToIndex(FuturesOrderFilterCond_Garvario.OrderFilterType.Ordtype).get(futuresOrder.errorCode);
        //如果index是限定價(LMT)，值從errorMsg取
        if(ordTypeIndex == Integer.parseInt(FuturesOrderFilterCond_Garvario.Ordtype.LMT_Type_index.toString())) {
            // The limit-type index is compared by parsing that constant's toString as an integer;
            // for that type the price text comes from errorMsg.
            priceView.setText(futuresOrder.errorMsg);
        }
        else {
            // Any other index shows the label at that position, so the array order must match the
            // indices from getNameToIndex.
            priceView.setText(ordTypeContents[ordTypeIndex]);
        }
    }
    /**
     * Requires futuresOrder to be set and to have a leg at whichSymbol. A side that is neither Buy
     * nor Sell leaves empty text in white.
     */
    private void setBsTypeText(TextView tv, int whichSymbol) {
        //b/s 依序可為1~2個
        String typeValue = "";
        int colorId = Color.WHITE;  
        //是否為買進
        if(futuresOrder.legs.get(whichSymbol).side.equals(UserDefine_Garvario.BSTypes.Buy.toString())){
            typeValue = context.getResources().getString(R.string.mbkapp_string_buy);  //買進
            colorId = QuoteColors.getColor(context, R.drawable.mbkui_color_PriceUpRed);
        }
        //是否為賣出
        else if(futuresOrder.legs.get(whichSymbol).side.equals(UserDefine_Garvario.BSTypes.Sell.toString())){
            typeValue = context.getResources().getString(R.string.mbkapp_string_sell);  //賣出
            colorId = QuoteColors.getColor(context, R.drawable.mbkui_color_PriceDownGreen);
        }
       
        //設定文字、顏色
        tv.setText(String.format("%s", typeValue));
        tv.setTextColor(colorId);
    }    
    /**
     * Writes width and height into the existing LayoutParams without requesting a layout, so it
     * relies on running in onCreate before the root is first measured.
     */
    private void applyContentSize() {
        // Size not set
        if(contentWidth == 0 || contentHeight == 0) return;

        // Get LinearLayout
        LinearLayout layout_root = (LinearLayout) findViewById(R.id.layout_root);
        if(layout_root == null)
            return;

        // Get LayoutParams
        ViewGroup.LayoutParams layoutParams = layout_root.getLayoutParams();
        if(layoutParams == null) return;

        // Set Dialog Width, Height
        layoutParams.width = contentWidth;
        layoutParams.height = contentHeight;
    }
    
    @Override
    public void onClick(View v) {
        //取消
        if(v.getId() == R.id.button_Cancel) {
            // Dismisses before notifying, so onCancel runs while the dialog is already closing.
            dismiss();
            listener.onCancel();
        }
        //確認
        else if(v.getId() == R.id.button_Confirm) {
            // Does not dismiss here; closing after confirmation is left to the callback. It passes
            // null if no order was loaded.
            listener.onConfirm(futuresOrder);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every lookup below, and styleViews, need this layout to be inflated first.
        setContentView(R.layout.garvario_dialog_futures_checkorder);
        
        // Get Content (TextView)
        accountNameView = (TextView) findViewById(R.id.tv_AccountName);
        accountNumberView = (TextView) findViewById(R.id.tv_AccountNumber);
        titleView = (TextView) findViewById(R.id.tv_Title);
        titleLayoutText = titleView.getText();
        commodityView = (TextView) findViewById(R.id.tv_fcommodity_value);
        symbol1Layout = (RelativeLayout) findViewById(R.id.rl_Symbol1);
        buySell1View = (TextView) findViewById(R.id.tv_ps1);
        symbolName1View = (TextView) findViewById(R.id.tv_SymbolName1);
        symbol2Layout = (RelativeLayout) findViewById(R.id.rl_Symbol2);
        buySell2View = (TextView) findViewById(R.id.tv_ps2);
        symbolName2View = (TextView) findViewById(R.id.tv_SymbolName2);
        effectKindView = (TextView) findViewById(R.id.tv_effknd);
        openView = (TextView) findViewById(R.id.tv_open);
        orderQtyView = (TextView)findViewById(R.id.tv_ordqty);
        priceView = (TextView)findViewById(R.id.tv_price);

        // Button
        confirmButton = (Button) findViewById(R.id.button_Confirm);
        // Both buttons send their clicks to onClick, which branches on the view id.
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.button_Cancel);
        cancelButton.setOnClickListener(this);
                
        // Styling
        styleViews();
        
        // Set Dialog Content Size
        applyContentSize();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Filling happens on start, after onCreate has bound and styled every view.
        fillOrderData();
    }
}
