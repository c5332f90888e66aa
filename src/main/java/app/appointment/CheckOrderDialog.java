/*
 * Shows a non-cancelable dialog that asks the user to confirm a stock order before it is sent. The
 * constructor sets the window style and a first size. onCreate inflates the layout, binds every
 * view, scales text, margins and button icons, and applies that size. onStart then calls
 * updateOrderInfo, which pulls the order, account and symbol data from the OrderInfoProvider and
 * fills each field. It picks labels, colours, memo text, dialog height and an estimated amount
 * from the side, trade type, exchange type and price condition. Button clicks go to the
 * ActionListener: cancel dismisses the dialog and reports back, while confirm hands over the order
 * and leaves the dialog open.
 */
package app.appointment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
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
import format.NumberFormatter;
import renvaTra.style.QuoteColors;
import telbeVik.format.StockBasicInfomation.SCreditDebitInfoResEnumType_Garvario;
import telbeVik.format.StockBasicInfomation.StockBasicInfo;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserLogin.AccountData_Garvario;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.BSTypes;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.ETypes;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.MTypes;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.RifType;
import telbeVik.order.garvario.GarvarioOrderForm;

/**
 * Dialog that lays out an order summary and listens to its own two buttons; the Context passed in
 * must be an Activity because of the casts in the constructor and resizeLayout.
 */
public class CheckOrderDialog extends Dialog implements android.view.View.OnClickListener
{
	/**
	 * Receives the user's choice; onConfirm gets the order last loaded by updateOrderInfo, which
	 * is null if onStart has not yet run.
	 */
	public interface ActionListener
	{
		void onConfirm(GarvarioOrderForm order);
		void onCancel();
	}
	
	/**
	 * Supplies everything shown in the dialog; it is read again on every onStart. The flat,
	 * upper-limit and lower-limit prices must be numeric strings when the matching price condition
	 * is used, because they go through Double.parseDouble.
	 */
	public interface OrderInfoProvider
	{
		GarvarioOrderForm getOrder();
		AccountData getAccountData();
		StockBasicInfo getSymbolInfo();
		String getSymbolName();
		boolean isLimitInfoVisible();
		String getFlatPrice();
		String getUpperLimitPrice();
		String getLowerLimitPrice();
		String getCurrency();
	}
	
    private Context context = null;
    
	/**
	 * Filled from the provider in updateOrderInfo and passed unchanged to onConfirm.
	 */
	private GarvarioOrderForm	order = null;
	private StockBasicInfo symbolInfo = null;
	
	/**
	 * Pixel size for the root layout; starts at the scaled 196 x 360 and is replaced by
	 * resizeLayout.
	 */
	private int width = 0;
	private int height = 0;
	
	private TextView titleView = null;
	
	private TextView accountNameView = null;
	private TextView accountNumberView = null;
	private TextView tTypeView = null;
	private TextView bTypeView = null;
	private TextView eTypeView = null;
	private TextView symbolView = null;
	
	private LinearLayout upDownLimitLayout = null;
	private TextView upDownLimitLabel = null;
	private TextView priceValueView = null;
	private TextView volValueView = null;
	private TextView rifTypeValueView = null;
	
	private TextView priceLabelView = null;
	private TextView volLabelView = null;
	private TextView rifTypeLabelView = null;
	private TextView currLabelView = null;
	private TextView currValueView = null;
	
	private LinearLayout predictPriceLayout = null;
	private TextView predictPriceLabel = null;
	private TextView predictPriceValueView = null;
	
	private LinearLayout memoLayout = null;
	private TextView memoView = null;
	
	private Button confirmButton = null;
	private Button cancelButton = null;	
	
	/**
	 * Scaled icon offset from the button's left edge and icon side length, used in
	 * applyScaledLayout for both buttons.
	 */
	protected double paddingDp = 20;
	protected double heightDp = 17.5;

	protected ScreenScaler dimens;

	private ActionListener listener;
	private OrderInfoProvider provider;
	
	/**
	 * Only stores state and sets window options; views exist only after onCreate, and data is
	 * loaded in onStart.
	 */
	public CheckOrderDialog(Context context, ActionListener listener, OrderInfoProvider provider)
	{
		super(context);
		this.context = context;
		this.dimens = ScreenScaler.getInstance(context);

		this.listener = listener;
		this.provider = provider;

		// Must happen before setContentView in onCreate, or requesting the feature fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Throws ClassCastException if the dialog was built with a non-Activity context.
		this.width = (int) ScreenScaler.getInstance((Activity)this.context).scaleWidth(196);
		this.height = (int) ScreenScaler.getInstance((Activity)this.context).scaleHeight(360);

		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// The back key and outside touches do not close the dialog, so the two buttons are the
		// only way out.
		this.setCancelable(false);
	}

	/**
	 * setCompoundDrawables draws the image with the bounds set here rather than its intrinsic
	 * size, so these four values alone decide the icon's placement and size.
	 */
	private void setButtonIcon(Button btn, int left, int top, int right, int bottom, int resId)
	{
		Resources res = this.context.getResources();
		Drawable iconDrawale = res.getDrawable(resId);
		iconDrawale.setBounds(left, top, right, bottom);
		btn.setCompoundDrawables(iconDrawale, null, null, null);
	}
	
	/**
	 * Relies on all view fields already being bound, so it may run only after the findViewById
	 * calls in onCreate.
	 */
	private void applyScaledLayout()
	{
		this.confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scale(14));
		this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scale(14));
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scale(16));
		dimens.scaleView(findViewById(R.id.rl_accountinfo));
		dimens.scaleView(findViewById(R.id.ll_Memo));
		dimens.scaleTextView(accountNameView);
		dimens.scaleTextView(accountNumberView);
		accountNameView.setMaxWidth((int) dimens.scaleWidth(80));
		accountNumberView.setMaxWidth((int) dimens.scaleWidth(120));
		
		this.tTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scale(14));
		this.bTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scale(14));
		this.eTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scale(14));
		this.symbolView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scale(14));
		
		this.upDownLimitLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scale(14));
		this.priceValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scale(14));
		this.volValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scale(14));
		this.rifTypeValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scale(14));
		
		this.priceLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scale(14));
		this.volLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scale(14));
		this.rifTypeLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scale(14));
		this.currLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scale(14));
		this.currValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scale(14));
		this.predictPriceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scale(14));
		this.predictPriceValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scale(14));
		this.memoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimens.scale(12));
		
		// The margins change the existing params objects in place; because this runs in onCreate,
		// before the first layout pass, the first layout picks them up.
		RelativeLayout.LayoutParams eTypeLayout = (RelativeLayout.LayoutParams) eTypeView.getLayoutParams();
		eTypeLayout.setMargins((int) dimens.scaleWidth(10), 0, 0, 0);

		RelativeLayout.LayoutParams volValueParams = (RelativeLayout.LayoutParams) volValueView.getLayoutParams();
		volValueParams.setMargins((int) dimens.scaleWidth(10), 0, 0, 0);
		
		RelativeLayout.LayoutParams priceValueParams = (RelativeLayout.LayoutParams) priceValueView.getLayoutParams();
		priceValueParams.setMargins((int) dimens.scaleWidth(10), 0, 0, 0);

		RelativeLayout.LayoutParams rifTypeValueParams = (RelativeLayout.LayoutParams) rifTypeValueView.getLayoutParams();
		rifTypeValueParams.setMargins((int) dimens.scaleWidth(10), 0, 0, 0);
		
		LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) this.confirmButton.getLayoutParams();
		
		LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
		// These are raw pixels, not scaled like the other margins.
		titleParams.setMargins(1, 1, 1, 0);

		// The bounds make a square icon whose side is scaleHeight(heightDp), offset by
		// scaleWidth(paddingDp). For example, if those scale to 26 and 30, the bounds are (30, 0,
		// 56, 26).
		this.setButtonIcon(this.cancelButton, (int) dimens.scaleWidth(paddingDp), 0, (int) dimens.scaleWidth(paddingDp) + (int) dimens.scaleHeight(heightDp), (int) dimens.scaleHeight(heightDp), R.drawable.mbkui_icon_dialog_button_cancel);
		this.setButtonIcon(this.confirmButton, (int) dimens.scaleWidth(paddingDp), 0, (int) dimens.scaleWidth(paddingDp) + (int) dimens.scaleHeight(heightDp), (int) dimens.scaleHeight(heightDp), R.drawable.mbkui_icon_dialog_button_confirm);
	}

	/**
	 * Converts a size in scaled units to pixels, stores it and writes it onto the root layout's
	 * params. A zero in either value leaves everything unchanged. It also repeats the
	 * constructor's transparent background and non-cancelable settings.
	 */
	private void resizeLayout(int widthDp, int heightDp)
	{
		if (widthDp == 0 || heightDp == 0) {
			return;
		}
		this.width = (int) ScreenScaler.getInstance((Activity)this.context).scaleWidth(widthDp);
		this.height = (int) ScreenScaler.getInstance((Activity)this.context).scaleHeight(heightDp);

		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		this.setCancelable(false);

		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_root);

		if (layout == null) {
			return;
		}

		ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();

		if (layoutParams == null) {
			return;
		}

		layoutParams.width = this.width;
		layoutParams.height = this.height;
	}
	
	/**
	 * Fills every view from the provider. Branches run in order and later ones may overwrite
	 * earlier text, memo visibility or size. For example, the exchange-type-five branch can hide a
	 * memo that the day-trade branch showed.
	 */
	private void updateOrderInfo()
	{
		// Resets the height to 360 on every show, so a 400 height set for a memo on an earlier
		// show does not carry over.
		resizeLayout(240, 360);
		
		// With no provider, the views keep whatever the layout file set.
		if (provider == null)
			return;

		if (!provider.isLimitInfoVisible())
			upDownLimitLayout.setVisibility(View.GONE);
		else
			upDownLimitLayout.setVisibility(View.VISIBLE);
		// Memo is hidden by default; only the branches below that need a note make it visible and
		// enlarge the dialog to 400.
		memoLayout.setVisibility(View.GONE);
		
		this.order = provider.getOrder();
		this.symbolInfo = provider.getSymbolInfo();
		// Without an order or symbol info the method stops here, and the remaining fields keep
		// their layout defaults.
		if (this.order == null || this.symbolInfo == null)
			return;
		
		// The provider's account data must be this subclass or the cast throws; a null result only
		// leads to the placeholders below.
		AccountData_Garvario accountData = (AccountData_Garvario)provider.getAccountData();
		String accountName = null;
		String accountNum = null;
		if (accountData != null)
		{
			accountName = accountData.uiGetActname();
			accountNum = accountData.getUniqueActNo();
		}

		// Null or empty account values show as "-".
		accountName = (true == TextUtils.isEmpty(accountName)) ? "-" : accountName;
		accountNum = (true == TextUtils.isEmpty(accountNum)) ? "-" : accountNum;

		this.accountNameView.setText(accountName);
		this.accountNumberView.setText(accountNum);

		// Side is matched by the enum names as strings. A value that is neither Buy nor Sell
		// leaves the title and colours as the layout set them.
		String bSwitch = this.order.bsType;
		if (bSwitch.equals(BSTypes.Buy.toString()))
		{
			this.bTypeView.setText(this.context.getResources().getString(R.string.mbkapp_string_buy));
			this.titleView.setText(this.context.getResources().getString(R.string.mbkapp_string_buy));
			this.bTypeView.setTextColor(QuoteColors.upColor);
			this.tTypeView.setTextColor(QuoteColors.upColor);
			this.titleView.setBackgroundResource(R.drawable.mbkui_order_frg_btype_btn_buy2);
			// For intraday odd-lot orders that are not EMBR, the title gets fixed text and a solid
			// colour. Clearing the resource first removes the drawable background set just above.
			if (this.order.exchangeType.equals(ETypes.oddlot_intraday.toString()) &&
					!(this.order.tradeType.equals(MTypes.EMBR.toString())))
			{
				this.titleView.setText("盤中零股買進");
				this.titleView.setBackgroundResource(0);
				this.titleView.setBackgroundColor(getContext().getResources().getColor(R.color.mbkapp_color_stock_check_order_dialog_title_buy));
			}
		}
		else if (bSwitch.equals(BSTypes.Sell.toString()))
		{
			this.bTypeView.setText(this.context.getResources().getString(R.string.mbkapp_string_sell));
			this.titleView.setText(this.context.getResources().getString(R.string.mbkapp_string_sell));
			this.bTypeView.setTextColor(QuoteColors.downColor);
			this.tTypeView.setTextColor(QuoteColors.downColor);
			this.titleView.setBackgroundResource(R.drawable.mbkui_order_frg_btype_btn_sell2);
			if (this.order.exchangeType.equals(ETypes.oddlot_intraday.toString()) &&
					!(this.order.tradeType.equals(MTypes.EMBR.toString())))
			{
				this.titleView.setText("盤中零股賣出");
				this.titleView.setBackgroundResource(0);
				this.titleView.setBackgroundColor(getContext().getResources().getColor(R.color.mbkapp_color_stock_check_order_dialog_title_sell));
			}
		}
		
		// Quantity must be an integer string; parseInt throws NumberFormatException, which is not
		// caught here.
		int numInt = Integer.parseInt(this.order.quantity);
		Double calPredictPrice = null;
		String calPrice;
		// Chooses the price used for the estimate from pcond: "1" uses the flat price, "2" the
		// lower limit, "3" the upper limit, and "4" gives no estimate. Any other value parses the
		// order's own price text. After-hours orders skip this and get no estimate.
		if(!order.isAfterHoursExchange())
		{
			if (this.order.pcond.equals("1"))
			{
				calPrice = provider.getFlatPrice();
				calPredictPrice = Double.parseDouble(calPrice);
			}
			else if (this.order.pcond.equals("2"))
			{
				calPrice = provider.getLowerLimitPrice();
				calPredictPrice = Double.parseDouble(calPrice);
			}
			else if (this.order.pcond.equals("3"))
			{
				calPrice = provider.getUpperLimitPrice();
				calPredictPrice = Double.parseDouble(calPrice);
			}
			else if (this.order.pcond.equals("4"))
				calPredictPrice = null;
			else
			{
				calPrice = order.priceText;
				calPredictPrice = Double.parseDouble(calPrice);
			}	
		}

		// Also drops the estimate for pcond "4", after-hours orders, margin sells and short-sale
		// buys, so the predicted row is hidden for these.
		if( this.order.pcond.equals("4") || 
		   order.isAfterHoursExchange() ||
		   (order.isMarginTrade() && this.order.bsType.equals(BSTypes.Sell.toString())) ||
		   (order.isShortSaleTrade() && this.order.bsType.equals(BSTypes.Buy.toString()))
		   )
			calPredictPrice = null;
		
		// Estimated order amount: price times quantity
		Double calPredictAmount = null;
		String calPredictAmountString = null;
		if (calPredictPrice != null)
		{
			predictPriceLayout.setVisibility(View.VISIBLE);
			// Amount is price times quantity, rounded to a whole number and then formatted. For
			// example, 52.5 x 2000 gives 105000.
			calPredictAmount = calPredictPrice * numInt;
			calPredictAmountString = String.valueOf(Math.round(calPredictAmount));
			calPredictAmountString = NumberFormatter.formatSmart(calPredictAmountString);
		}
		else
		{
			predictPriceLayout.setVisibility(View.GONE);
		}	
		
		
		// Day-trade orders replace the title and trade-type text with the same day-trade string,
		// clear the side text and add a memo at 400 height.
		if (this.order.isDayTrade())
		{
			this.titleView.setText(this.context.getResources().getString(R.string.mbkapp_string_view_stockorder_dtflgsell));
			this.tTypeView.setText(this.context.getResources().getString(R.string.mbkapp_string_view_stockorder_dtflgsell));
			this.bTypeView.setText("");
			this.memoLayout.setVisibility(View.VISIBLE);
			resizeLayout(240, 400);
			this.memoView.setText(this.context.getResources().getString(R.string.mbkapp_string_stock_dtadesell_memo));
			if (calPredictAmountString != null )
			    this.predictPriceValueView.setText(calPredictAmountString);
		}
		else if (this.order.isCashTrade())
		{
			this.tTypeView.setText(this.context.getResources().getString(R.string.mbkapp_string_stock_current));
		    if (calPredictAmountString != null )
		        this.predictPriceValueView.setText(calPredictAmountString);
		}
		else if (this.order.isMarginTrade())
		{
			this.tTypeView.setText(this.context.getResources().getString(R.string.mbkapp_string_stock_finacing));
			
	        // A credit ratio of "0" shows a memo and the unadjusted amount.
	        String sellLimitRatio = this.symbolInfo.getCreditDebitInfo(SCreditDebitInfoResEnumType_Garvario.Creditratio).getValue();
	        if(sellLimitRatio.equals("0"))
	        {
	        	this.memoLayout.setVisibility(View.VISIBLE);
				resizeLayout(240, 400);
	        	this.memoView.setText(this.context.getResources().getString(R.string.mbkapp_string_stock_loan_memo));
				if (calPredictAmountString != null )
					this.predictPriceValueView.setText(calPredictAmountString);
	        }
	        else
	        {
	        	try{
					// The ratio is a percentage; the shown amount is the total minus the ratio's
					// share, rounded down to a multiple of 1000. Example: 105500 at ratio "60"
					// gives 63300, floored to 63000, so 42500 is shown.
					Double sellLimitRatioDouble = Double.parseDouble(sellLimitRatio)/100;
			        if (calPredictPrice != null )
			        {
			        	Double calPredictAmountValue = calPredictAmount - Math.floor(calPredictAmount * sellLimitRatioDouble / 1000) * 1000;
			        	calPredictAmountString = String.valueOf(Math.round(calPredictAmountValue));
			        	calPredictAmountString = NumberFormatter.formatSmart(calPredictAmountString);
			        	this.predictPriceValueView.setText(calPredictAmountString);
			        }
	        	}catch(NumberFormatException ex)
	        	{
					// If the ratio is not numeric, the unadjusted amount is shown; it is null when
					// there is no estimate, so the field shows empty text.
					this.predictPriceValueView.setText(calPredictAmountString);
	        	}
		        

	        }
					
		}
		else if (this.order.isShortSaleTrade())
		{
			this.tTypeView.setText(this.context.getResources().getString(R.string.mbkapp_string_stock_finacingbill));
			if (this.order.bsType.equals(BSTypes.Sell.toString()))
			{
				// On a short-sale sell, a day-trade flag value equal to "不可" adds the matching
				// memo and the 400 height.
				String dttypeString = this.symbolInfo.getCreditDebitInfo(SCreditDebitInfoResEnumType_Garvario.dtflgsellName).getValue();
				if (dttypeString.equals("不可"))
				{
					this.memoLayout.setVisibility(View.VISIBLE);
					resizeLayout(240, 400);
					this.memoView.setText(this.context.getResources().getString(R.string.mbkapp_string_stock_no_dt_memo));
				}
			}
			// A debit ratio of "0" shows the plain amount.
			String sellLimitRatio = this.symbolInfo.getCreditDebitInfo(SCreditDebitInfoResEnumType_Garvario.Debitratio).getValue();
	        if(sellLimitRatio.equals("0"))
	        {
				if (calPredictAmountString != null )
					this.predictPriceValueView.setText(calPredictAmountString);
	        }
	        else
	        {
	        	try{
	        		
					Double sellLimitRatioDouble = Double.parseDouble(sellLimitRatio)/100;
					if (calPredictPrice != null )
					{
						// The amount is scaled by the percentage ratio and rounded up to the next
						// hundred. Example: 105050 x 0.9 = 94545, which becomes 94600.
						Double calPredictAmountValue = calPredictAmount * sellLimitRatioDouble;
						calPredictAmountValue = Math.ceil(calPredictAmountValue / 100) * 100;
						calPredictAmountString = String.valueOf(Math.round(calPredictAmountValue));
						calPredictAmountString = NumberFormatter.formatSmart(calPredictAmountString);
						this.predictPriceValueView.setText(calPredictAmountString);
					}
					
	        	}catch(NumberFormatException ex)
	        	{
					this.predictPriceValueView.setText(calPredictAmountString);
	        	}

	        }
		}
		
		// Sets the exchange-type label and colour; the checks run in this order and only the first
		// match applies.
		if (this.order.isRegularExchange())
		{
			this.eTypeView.setText(context.getResources().getString(R.string.mbkapp_string_stock_EtypeRound));
			this.eTypeView.setTextColor(Color.WHITE);

		}
		else if(this.order.isOddLotExchange())
		{
			// 顯示零股或盤後零股
			if(this.order.tradeType.equals("S"))
				this.eTypeView.setText("零股");
			else
				this.eTypeView.setText("盤後零股");
			this.eTypeView.setTextColor(getContext().getResources().getColor(R.color.mbkui_color_alert_bulletin_type));
		}
		else if (this.order.isAfterHoursExchange())
		{
			this.eTypeView.setText("定盤");
			this.eTypeView.setTextColor(Color.WHITE);
		}
		else if (this.order.isExchangeTypeFive())
		{
			// Exchange type five with trade type "S" shows the plain odd-lot label and hides the
			// memo. Any other trade type shows the intraday odd-lot memo and grows the dialog to
			// 400.
			if(this.order.tradeType.equals("S"))
			{
				//盤中零股
				this.eTypeView.setText("零股");
				this.eTypeView.setTextColor(getContext().getResources().getColor(R.color.mbkui_color_alert_bulletin_type));
				this.memoLayout.setVisibility(View.GONE);
			}
			else
			{
				//盤中零股
				this.eTypeView.setText("盤中零股");
				this.eTypeView.setTextColor(getContext().getResources().getColor(R.color.mbkui_color_alert_bulletin_type));
				this.memoLayout.setVisibility(View.VISIBLE);
				this.memoView.setText(this.context.getResources().getString(R.string.mbkapp_string_intraday_odd_memo));
				resizeLayout(240, 400);
			}

		}
		
		// Symbol is shown as "(code) name"; emerging-market orders get their own colour.
		this.symbolView.setText("(" + this.order.stockCode + ") " + provider.getSymbolName());
		if (this.order.isEmergingMarket())
		{	
			this.symbolView.setTextColor(QuoteColors.getColor(context, R.color.mbkapp_color_ocs_quote_symbol));
		}
		else
		{	
			this.symbolView.setTextColor(QuoteColors.getColor(context, R.drawable.anWowUI_color_White));
		}

		// After-hours is checked first, so its fixed-price label wins over any pcond. Values "1"
		// to "4" map to named price labels, and anything else shows the raw price text.
		if (this.order.isAfterHoursExchange()) // 定盤
		{
			this.priceValueView.setText("定盤價");
		}
		else if (this.order.pcond.equals("1"))
		{
			this.priceValueView.setText("平盤價");
		}
		else if (this.order.pcond.equals("2"))
		{
			this.priceValueView.setText("跌停價");
		}
		else if (this.order.pcond.equals("3"))
		{
			this.priceValueView.setText("漲停價");
		}
		else if (this.order.pcond.equals("4"))
		{
			this.priceValueView.setText("市價");
		}
		else
			this.priceValueView.setText(this.order.priceText);
		
		// Any order kind other than ROD or FOK is shown as IOC.
		if (this.order.ordKind.equals(RifType.ROD))
		{
			this.rifTypeValueView.setText("ROD 當日有效單");
		}
		else if (this.order.ordKind.equals(RifType.FOK))
			this.rifTypeValueView.setText("FOK 全部成交否則取消");
		else
			this.rifTypeValueView.setText("IOC 立即成交否則取消");		
		
		// Odd-lot volumes, whether exchange type five or odd-lot exchange, use a different colour
		// from board-lot volumes.
		if (this.order.isExchangeTypeFive() || this.order.isOddLotExchange())
			this.volValueView.setTextColor(getContext().getResources().getColor(R.color.mbkui_color_swipe_roading));
		else
			this.volValueView.setTextColor(getContext().getResources().getColor(R.color.mbkui_color_White));
		
		// Shows the quantity string followed directly by pendingId, with no separator.
		this.volValueView.setText(order.quantity + order.pendingId);
		
		if (provider != null)
			this.currValueView.setText(provider.getCurrency());		
	}
	
	/**
	 * Applies the size stored in width and height to the root layout; it runs from onCreate, right
	 * after the content view exists.
	 */
	private void applyLayoutSize()
	{
		if (width == 0 || height == 0) {
			return;
		}

		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_root);

		if (layout == null) {
			return;
		}

		ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();

		if (layoutParams == null) {
			return;
		}

		layoutParams.width = this.width;
		layoutParams.height = this.height;
	}
	
	/**
	 * Cancel dismisses first and then notifies. Confirm does not dismiss, so the listener must
	 * close the dialog itself.
	 */
	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.button_Cancel)
		{
			this.dismiss();
			this.listener.onCancel();
		}
		else if (view.getId() == R.id.button_Confirm)
			listener.onConfirm(this.order);
	}

	/**
	 * Binds each view before applyScaledLayout and applyLayoutSize, since both read these fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.garvario_dialog_checkorder);
		
		this.titleView = (TextView) findViewById(R.id.tv_Title);
		
		this.accountNameView = (TextView) findViewById(R.id.tv_AccountName);
		this.accountNumberView = (TextView) findViewById(R.id.tv_AccountNumber);
		this.tTypeView = (TextView) findViewById(R.id.tv_TType);
		this.bTypeView = (TextView) findViewById(R.id.tv_BType);
		this.eTypeView = (TextView) findViewById(R.id.tv_EType);
		this.symbolView = (TextView) findViewById(R.id.tv_SymbolId);
		
		this.upDownLimitLayout = (LinearLayout) findViewById(R.id.ll_UpDownLimitInfo);
		this.upDownLimitLabel = (TextView) findViewById(R.id.tv_UpDownLimitInfoLabel);
		this.priceValueView = (TextView) findViewById(R.id.tv_priceValue);
		this.volValueView = (TextView) findViewById(R.id.tv_volValue);
		this.rifTypeValueView = (TextView) findViewById(R.id.tv_RifTypeValue);
		
		this.priceLabelView = (TextView) findViewById(R.id.tv_priceLabel);
		this.volLabelView = (TextView) findViewById(R.id.tv_volLabel);
		this.rifTypeLabelView = (TextView) findViewById(R.id.tv_RifTypeLabel);
		this.currLabelView = (TextView) findViewById(R.id.tv_CurrLabel);
		this.currValueView = (TextView) findViewById(R.id.tv_CurrValue);
		
		this.predictPriceLayout = (LinearLayout) findViewById(R.id.ll_PredictPrice);
		this.predictPriceLabel = (TextView) findViewById(R.id.tv_PredictPriceLabel);
		this.predictPriceValueView = (TextView) findViewById(R.id.tv_PredictPriceValue);
		
		this.memoLayout = (LinearLayout) findViewById(R.id.ll_Memo);
		this.memoView = (TextView) findViewById(R.id.tv_memo);
		
		this.confirmButton = (Button) findViewById(R.id.button_Confirm);
		this.confirmButton.setOnClickListener(this);
		this.cancelButton = (Button) findViewById(R.id.button_Cancel);
		this.cancelButton.setOnClickListener(this);

		applyScaledLayout();
		applyLayoutSize();
	}

	/**
	 * Reloads the order data each time the dialog starts, so a reused dialog shows the provider's
	 * current values.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		updateOrderInfo();
	}
}
