/*
 * Shows a confirmation dialog with no title bar that cannot be cancelled, summarising one pushed
 * order response: side, trade type, EType, symbol, price, quantity, RifType and a message with a
 * scheduled time. The constructor stores the order and listener and scales a 240 by 240 size.
 * onCreate inflates the layout, binds the views, scales the fonts and the confirm icon, and
 * applies the size to the root. onStart then copies the order fields into the views each time the
 * dialog starts. The confirm button dismisses the dialog and then calls the listener.
 */
package app.appointment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;
import util.log.Logger;
import renvaTra.style.QuoteColors;
import telbeVik.format.PushSOrder.PushSOrderRes_Garvario;
import telbeVik.format.PushSOrder.PushSOrderRes_Garvario.PushSOrderRes_Garvario_EnumType;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.BSTypes;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.ETypes;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.MTypes;

/**
 * 預約委託對話框
 */

public class AppointmentDialog extends Dialog implements OnClickListener{

	/**
	 * 事件接收器
	 */
	public static interface ConfirmListener {
		/**
		 * Called on each confirm-button click, after the dialog has already been dismissed.
		 */
		public void onConfirm();
	}	//	End of interface ConfirmListener
	
	/**
	 * Used for every resource lookup when filling the views; the constructor also casts it to
	 * Activity when scaling the dialog size.
	 */
	private Context				context			= null;
	/**
	 * Pixel size for the root layout, scaled from 240 units in the constructor; adjustRootSize
	 * skips resizing while either value is zero.
	 */
	private int					dialogWidth		= 0;
	private int					dialogHeight	= 0;
	/**
	 * The view fields stay null until onCreate binds them, so layoutViews, adjustRootSize and
	 * updateOrderInfo can only run after onCreate.
	 */
	private TextView			titleView		= null;
	private TextView			tradeTypeView	= null;
	private TextView			buySellView		= null;
	private TextView			execTypeView	= null;
	private TextView			symbolView		= null;
	private TextView			appoMsgView		= null;
	private TextView			priceView		= null;
	private TextView			volView			= null;
	private TextView			rifTypeView		= null;
	private Button				confirmButton	= null;
	private ConfirmListener		listener		= null;
	
	/**
	 * Unscaled icon offset and size for the confirm button, converted to pixels through the scaler
	 * in layoutViews.
	 */
	protected double			buttonWidth		= 62;
	protected double			buttonHeight	= 17.5;
	
	protected ScreenScaler		scaler			= null;
	/**
	 * The order to display; when it is null, updateOrderInfo returns at once and every view keeps
	 * its layout text.
	 */
	private PushSOrderRes_Garvario		order		= null;

	/**
	 * FEATURE_NO_TITLE is requested here, before any content view is set, as Android requires;
	 * both sizes go through an Activity-typed getInstance call, so the context must be an
	 * Activity.
	 */
	public AppointmentDialog(Context _context, ConfirmListener _item,PushSOrderRes_Garvario order) {
		super(_context);
		context		= _context;
		scaler		= ScreenScaler.getInstance(_context);
		listener	= _item;
		this.order=order;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogWidth		= ScreenScaler.getInstance((Activity) context).scaleWidth(240.0);
		dialogHeight	= ScreenScaler.getInstance((Activity) context).scaleHeight(240.0);
		
		// 把背景變成透明
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// The back key and touches outside do not close the dialog, so the confirm button is the
		// only exit this class offers.
		setCancelable(false);
	}
	
	/**
	 * Puts the drawable to the left of the button text; setCompoundDrawables draws exactly the
	 * bounds given (left, top, right, bottom in pixels), so the bounds must be set before the
	 * call.
	 */
	private void setButtonIcon(Button _button, int _left, int _top, int _right, int _bottom, int _drawable )
	{
		Drawable d = context.getResources().getDrawable(_drawable);
		d.setBounds(_left, _top, _right, _bottom);
		_button.setCompoundDrawables(d, null, null, null);
	}
	
	private void layoutViews()
	{
		// Font sizes are set in raw pixels from scaler.scale so text keeps its proportion to the
		// scaled dialog: 16 for the title, 14 for everything else.
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scale(14));
		
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scale(16));
		tradeTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scale(14));
		buySellView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scale(14));
		execTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scale(14));
		symbolView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scale(14));
		priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scale(14));
		volView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scale(14));
		rifTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scale(14));
		appoMsgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scale(14));
		
		LinearLayout.LayoutParams		buttonLayout		= (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
		LinearLayout.LayoutParams		titleLayout			= (LinearLayout.LayoutParams) titleView.getLayoutParams();
		// The cast above requires the title's parent to be a LinearLayout; the title gets a
		// 1-pixel margin on the left, top and right and none below.
		titleLayout.setMargins(1, 1, 1, 0);
		// The right edge is the scaled height plus the scaled width, so the icon starts at x equal
		// to the scaled width and is as wide as the scaled height.
		setButtonIcon(confirmButton, (int) scaler.scaleWidth(buttonWidth), 0, (int) (scaler.scaleHeight(buttonHeight)+scaler.scaleWidth(buttonWidth)), 
				(int) scaler.scaleHeight(buttonHeight), R.drawable.mbkui_icon_dialog_button_confirm);
	}
	
	private void updateOrderInfo(){
		if(order==null)return;
		// BSType drives both the side label and the title background; a value matching neither Buy
		// nor Sell leaves both views unchanged.
		if(order.getField(PushSOrderRes_Garvario_EnumType.BSType).getValue().equals(BSTypes.Buy.toString())){
			buySellView.setText(context.getResources().getString(R.string.mbkapp_string_buy));
			titleView.setBackgroundResource(R.drawable.mbkui_order_frg_btype_btn_buy2);
		}else if(order.getField(PushSOrderRes_Garvario_EnumType.BSType).getValue().equals(BSTypes.Sell.toString())){
			buySellView.setText(context.getResources().getString(R.string.mbkapp_string_sell));
			titleView.setBackgroundResource(R.drawable.mbkui_order_frg_btype_btn_sell2);
		}
		
		// showTradeType handles a null value by showing a dash.
		String TType=order.getField(PushSOrderRes_Garvario_EnumType.TType).getValue();
		showTradeType(TType);
		
		// Each branch re-reads the EType field and compares it with the enum's toString; a value
		// that matches none of them leaves the layout's default text.
		if(order.getField(PushSOrderRes_Garvario_EnumType.EType).getValue().equals(ETypes.full_trade.toString())){
			execTypeView.setText(context.getResources().getString(R.string.mbkapp_string_stock_EtypeRound));
		}else if(order.getField(PushSOrderRes_Garvario_EnumType.EType).getValue().equals(ETypes.oddlot_trade.toString())){
			execTypeView.setText(context.getResources().getString(R.string.mbkapp_string_oddlot_trade));
		}else if(order.getField(PushSOrderRes_Garvario_EnumType.EType).getValue().equals(ETypes.oddlot_intraday.toString())){
			execTypeView.setText(context.getResources().getString(R.string.mbkapp_string_oddlot_intraday));
		}else if(order.getField(PushSOrderRes_Garvario_EnumType.EType).getValue().equals(ETypes.afterclose_trade.toString())){
			execTypeView.setText(context.getResources().getString(R.string.mbkapp_string_stock_EtypeFix));
		}
		// This check must stay after the chain above: for either odd-lot EType combined with MType
		// EMBR, it overwrites the label that was just set with a different string.
		if((order.getField(PushSOrderRes_Garvario_EnumType.EType).getValue().equals(ETypes.oddlot_intraday.toString())&&
				order.getField(PushSOrderRes_Garvario_EnumType.MType).getValue().equals(MTypes.EMBR.toString()))
				||(order.getField(PushSOrderRes_Garvario_EnumType.EType).getValue().equals(ETypes.oddlot_trade.toString())&&
						order.getField(PushSOrderRes_Garvario_EnumType.MType).getValue().equals(MTypes.EMBR.toString()))){
			execTypeView.setText(context.getResources().getString(R.string.mbkapp_string_stock_EtypeOddlot));
		}
		symbolView.setText("("+order.getField(PushSOrderRes_Garvario_EnumType.StockId).getValue()+") "+order.getField(PushSOrderRes_Garvario_EnumType.StockName).getValue());
		// The font shrinks as the text grows: 16 or more characters use scale(10), 11 to 15 use
		// scale(14), and 10 or fewer use scale(16). For example, a 4-character id with a
		// 4-character name gives 1+4+2+4 = 11 characters, so scale(14). This replaces the size set
		// in layoutViews.
		if(symbolView.getText().length()>=16){
			symbolView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scale(10));	//	字串長度太長會換行，縮小字
		}else if(symbolView.getText().length()<16&&symbolView.getText().length()>10){
			symbolView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scale(14));	//	字串長度太長會換行，縮小字
		}else{
			symbolView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaler.scale(16));
		}
		
		// EMBR orders get a distinct symbol colour; all other MTypes use the white entry.
		if(order.getField(PushSOrderRes_Garvario_EnumType.MType).getValue().equals(MTypes.EMBR.toString())){
			symbolView.setTextColor(QuoteColors.getColor(context, R.color.mbkapp_color_ocs_quote_symbol));
		}else{
			symbolView.setTextColor(QuoteColors.getColor(context, R.drawable.anWowUI_color_White));
		}
		// afterclose_trade always shows its fixed label and ignores both PCond and Price.
		if(order.getField(PushSOrderRes_Garvario_EnumType.EType).getValue().equals(ETypes.afterclose_trade.toString())){
			priceView.setText("定盤價");
		}else{
			// PCond codes 1 to 4 each map to a fixed label; any other code shows the Price field
			// text exactly as received.
			if(order.getField(PushSOrderRes_Garvario_EnumType.PCond).getValue().equals("2")){
			priceView.setText("跌停價");
		}else if(order.getField(PushSOrderRes_Garvario_EnumType.PCond).getValue().equals("3")){
			priceView.setText("漲停價");
		}else if(order.getField(PushSOrderRes_Garvario_EnumType.PCond).getValue().equals("4")){
			priceView.setText("市價");
		}else if(order.getField(PushSOrderRes_Garvario_EnumType.PCond).getValue().equals("1")){
			priceView.setText("平盤價");
		}else{
			priceView.setText(order.getField(PushSOrderRes_Garvario_EnumType.Price).getValue());
		}
		}
		
		// The quantity is shown as received, followed by a fixed unit suffix.
		volView.setText(order.getField(PushSOrderRes_Garvario_EnumType.Qty).getValue()+"股");
		if(order.getField(PushSOrderRes_Garvario_EnumType.RifType).getValue().equals("R")){
			rifTypeView.setText("ROD");
		}else if(order.getField(PushSOrderRes_Garvario_EnumType.RifType).getValue().equals("I")){
			rifTypeView.setText("IOC");
		}else if(order.getField(PushSOrderRes_Garvario_EnumType.RifType).getValue().equals("F")){
			rifTypeView.setText("FOK");
		}else{
			rifTypeView.setText("");
		}
		
		// The message is built as front text, then the underlined time, then the behind text, and
		// passed through Html.fromHtml, so the resource strings are parsed as HTML. EMBR takes
		// precedence over EType and always uses the next-day front text.
		if(order.getField(PushSOrderRes_Garvario_EnumType.MType).getValue().equals(MTypes.EMBR.toString())){
			String U_time=context.getResources().getString(R.string.mbkapp_string_stock_Emer_Appo_Msg_Time);
			String messageFront=context.getResources().getString(R.string.mbkapp_string_stock_Appo_Msg_Front_NextDay);
			String messageBehind= context.getResources().getString(R.string.mbkapp_string_stock_Appo_Msg_Behind);
			String html = messageFront+"<u>"+U_time+"</u>"+messageBehind;
			appoMsgView.setText(Html.fromHtml(html));
		}else{
			// For other MTypes, both the front text and the time depend on EType; oddlot_intraday
			// uses a hard-coded time instead of a resource.
			String U_time="";
			String messageFront=null;
			if(order.getField(PushSOrderRes_Garvario_EnumType.EType).getValue().equals(ETypes.oddlot_trade.toString())){
				U_time=context.getResources().getString(R.string.mbkapp_string_stock_Oddlot_Appo_Msg_Time);
				messageFront=context.getResources().getString(R.string.mbkapp_string_stock_Appo_Msg_Front);
			}else if(order.getField(PushSOrderRes_Garvario_EnumType.EType).getValue().equals(ETypes.oddlot_intraday.toString())){
				messageFront=context.getResources().getString(R.string.mbkapp_string_stock_Appo_Msg_Front);
				U_time="09:05";
			}else if(order.getField(PushSOrderRes_Garvario_EnumType.EType).getValue().equals(ETypes.afterclose_trade.toString())){
				U_time=context.getResources().getString(R.string.mbkapp_string_stock_Fix_Appo_Msg_Time);
				messageFront=context.getResources().getString(R.string.mbkapp_string_stock_Appo_Msg_Front);
			}else if(order.getField(PushSOrderRes_Garvario_EnumType.EType).getValue().equals(ETypes.full_trade.toString())){
				U_time=context.getResources().getString(R.string.mbkapp_string_stock_Round_Appo_Msg_Time);
				messageFront=context.getResources().getString(R.string.mbkapp_string_stock_Appo_Msg_Front_NextDay);
			}
			Logger.log("RDLog","AA MType="+order.getField(PushSOrderRes_Garvario_EnumType.MType).getValue());
			Logger.log("RDLog","AA EType="+order.getField(PushSOrderRes_Garvario_EnumType.EType).getValue());
			Logger.log("RDLog","AA EMER="+ETypes.full_trade.toString());
			// messageFront stays null only when EType matched no branch above; in that case a generic
			// message is shown.
			if(messageFront!=null){
				
				String messageBehind= context.getResources().getString(R.string.mbkapp_string_stock_Appo_Msg_Behind);
				String html = messageFront+"<u>"+U_time+"</u>"+messageBehind;
				appoMsgView.setText(Html.fromHtml(html));
			}else{
				appoMsgView.setText("預約委託訊息");
			}
		}
	}
	
	/**
	 * Writes the scaled size into the root's existing LayoutParams object. A zero size, a missing
	 * root view or missing params each make this a silent no-op. It runs from onCreate after
	 * setContentView, so the root view can be found.
	 */
	private void adjustRootSize()
	{
		if( dialogWidth == 0 || dialogHeight == 0 )
			return;
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_root);
		if( layout == null )
			return;
		
		ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) layout.getLayoutParams();
		if( params == null )
			return;
		
		params.width = dialogWidth;
		params.height = dialogHeight;
	}

	//	顯示交易別
	private void showTradeType(String TType) {
		// The dash stays for a null TType or any value not listed below; several TTypes share one
		// label, for example the three financing values all map to the same string.
		String TypeStr="-";
		if(TType!=null){
		if(TType.equals(UserDefine_Garvario.TTypes.normal.toString())){
			TypeStr=context.getResources().getString(R.string.mbkapp_string_stock_current);
		}else if(TType.equals(UserDefine_Garvario.TTypes.dtrade_sell.toString())){
			TypeStr=context.getResources().getString(R.string.mbkapp_string_stock_dtade);
		}else if(TType.equals(UserDefine_Garvario.TTypes.self_financing.toString())||
				TType.equals(UserDefine_Garvario.TTypes.nonself_financing.toString())||
				TType.equals(UserDefine_Garvario.TTypes.dtrade_financing.toString())){
			TypeStr=context.getResources().getString(R.string.mbkapp_string_stock_finacing);
		}else if(TType.equals(UserDefine_Garvario.TTypes.dtrade_financingbill.toString())||
				TType.equals(UserDefine_Garvario.TTypes.self_financingbill.toString())||
				TType.equals(UserDefine_Garvario.TTypes.nonself_financingbill.toString())||
				TType.equals(UserDefine_Garvario.TTypes.business_brorrow_financingbill.toString())||
				TType.equals(UserDefine_Garvario.TTypes.brorrow_financingbill.toString())){
			TypeStr=context.getResources().getString(R.string.mbkapp_string_stock_finacingbill);
			}
		}
		tradeTypeView.setText(TypeStr);
	}
	
	@Override
	public void onClick(View v) {
		// Only the confirm button registers this listener, so its id is the only case handled.
		switch( v.getId() )
		{
		case R.id.button_Confirm:
			// The dialog is dismissed before the listener is notified, so the callback runs while
			// the dialog is already closing.
			dismiss();
			listener.onConfirm();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Binds views and applies sizing once per dialog instance; order data is filled later, in
		// onStart.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.garvario_dialog_appointment);
		
		titleView			= (TextView) findViewById(R.id.tv_Title);
		tradeTypeView		= (TextView)findViewById(R.id.tv_TType);
		buySellView			= (TextView)findViewById(R.id.tv_BType);
		execTypeView		= (TextView)findViewById(R.id.tv_EType);
		symbolView			= (TextView)findViewById(R.id.tv_SymbolId);
		priceView			= (TextView)findViewById(R.id.tv_priceValue);
		volView				= (TextView)findViewById(R.id.tv_volValue);
		rifTypeView			= (TextView)findViewById(R.id.tv_rifType);
		appoMsgView			= (TextView)findViewById(R.id.tv_AppoMsg);
		confirmButton		= (Button) findViewById(R.id.button_Confirm);
		confirmButton		.setOnClickListener(this);
		
		layoutViews();
		adjustRootSize();
	}
	
	/**
	 * 初始化時不填入資料，顯示時才填入委託內容
	 */
	@Override
	protected void onStart(){
		super.onStart();
		// Runs on every start, so showing the same instance again refreshes the views from the
		// stored order; onCreate has bound them by this point.
		updateOrderInfo();
	}
}	//	End of class AppointmentDialog
