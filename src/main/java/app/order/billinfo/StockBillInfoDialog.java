/*
 * A modal, non-cancelable dialog that summarises one stock bill. Income, cost and net amount are
 * copied as text straight from the bill's own cells, while fee and tax are totals computed over
 * the bill's detail rows. The constructor stores the bill and fixes the target size in scaled
 * pixels. onCreate then inflates the layout, scales its text, adds up the two totals into fields,
 * fills the value views, wires the confirm button and finally resizes the root layout. The totals
 * must be summed before the fee and tax views are filled, since those views read the fields.
 */
package app.order.billinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;
import format.NumberFormatter;
import telbeVik.format.SBillTable.BillTable;
import telbeVik.format.SBillTable.SBillTableResDetailData;
import telbeVik.format.SBillTable.SBillTableResDetailDataEnumType_Garvario;
import telbeVik.format.SBillTable.SBillTableResEnumType_Garvario;

public class StockBillInfoDialog extends Dialog implements android.view.View.OnClickListener {
	private Context context = null;
	private int dialogWidth = 0;
	private int dialogHeight = 0;

	private BillTable bill = null;
	
	private Button confirmButton = null;
	/**
	 * Running sums filled by sumFees and sumTaxes; both start at 0.0, so a bill with no detail
	 * rows shows 0 for fee and tax.
	 */
	private double totalFee=0.0;
	private double totalTax=0.0;
	/**
	 * Design units, not pixels; onCreate passes both through the scaler to place the confirm
	 * button's icon.
	 */
	protected double buttonMarginLeft = 62;
	protected double buttonSpacing = 17.5;
	
	protected ScreenScaler styler;


	public StockBillInfoDialog(Context context, BillTable bill) {
		super(context);
		this.context = context;
		styler = ScreenScaler.getInstance(context);
		this.bill = bill;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The 200 by 240 design size is converted to device pixels here; the cast means the dialog
		// must be built with an Activity context or a ClassCastException is thrown.
		dialogWidth = ScreenScaler.getInstance((Activity) context).scaleWidth(200);
		dialogHeight = ScreenScaler.getInstance((Activity) context).scaleHeight(240);
		// A transparent window background leaves only the inflated layout visible instead of the
		// default dialog frame.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Back press and outside touches do not close the dialog, so the confirm button's onClick
		// is the only way out.
		this.setCancelable(false);
	}

	//新增解析總手續費
	private void sumFees( BillTable billtable)
		{
			// Each detail row's fee cell text is parsed as a double and added in, so rows "20" and
			// "35.5" give 55.5; a non-numeric cell throws NumberFormatException out of onCreate.
			for(int i=0; i<billtable.getDetails().size(); i++)
			{
				double fee = Double.parseDouble(((SBillTableResDetailData) billtable.getDetails().get(i)).toCell(SBillTableResDetailDataEnumType_Garvario.feeTxt).getValue());
				totalFee+=fee;
			}
		}
	
	//新增解析證交稅
	private void sumTaxes( BillTable billtable)
	{
		for(int i=0; i<billtable.getDetails().size(); i++)
		{
			// Same pattern as sumFees, reading the tax cell of every detail row.
			double tax = Double.parseDouble(((SBillTableResDetailData) billtable.getDetails().get(i)).toCell(SBillTableResDetailDataEnumType_Garvario.taxTxt).getValue());
			this.totalTax+=tax;
		}
	}

	private void setButtonIcon(Button button, int left, int top, int right, int bottom, int resID)
	{
		Drawable icon = context.getResources().getDrawable(resID);
		// setCompoundDrawables draws with the drawable's own bounds, so they have to be set before
		// the icon is attached on the button's left side.
		icon.setBounds(left, top, right, bottom);
		button.setCompoundDrawables(icon, null, null, null);
	}
	
	private void showAmount(TextView textView, SBillTableResEnumType_Garvario amount)
	{
		if (bill != null)
		{
			// Unlike fee and tax, these amounts are shown exactly as the bill's cell holds them,
			// with no rounding or formatting.
			textView.setText(bill.toCell(amount).getValue());
			
			if (amount == SBillTableResEnumType_Garvario.Netamt)
				// a negative net amount is shown in green, any other in red
				textView.setTextColor(bill.toCell(amount).getValue().contains("-") ? 0xFF00FF00 : 0xFFFF0000);
		}
	}
	
	private void fitLayoutSize()
	{
		// A zero size leaves the layout's XML dimensions in place rather than collapsing the
		// dialog.
		if (dialogWidth == 0 || dialogHeight == 0)
			return;
				
		// Must run after setContentView, otherwise the root view is not found and the method
		// silently returns.
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.layout_root);
		if (linearLayout == null)
			return;
		
		ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
		if (layoutParams == null) 
			return;
		
		layoutParams.width = dialogWidth;
		layoutParams.height = dialogHeight;
		linearLayout.setLayoutParams(layoutParams);
	}
	
	@Override
	public void onClick(View view) {
		// Only the confirm button's id dismisses; any other view routed here is ignored.
		if (view.getId() == R.id.button_Confirm)
			dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.garvario_dialog_stockbillinfo);
		
		ScreenScaler.getInstance(context).scaleTextView((TextView) findViewById(R.id.garvario_id_dialog_stockbasicinfo_title));
		ScreenScaler.getInstance(context).scaleTextView((TextView) findViewById(R.id.tvProfitLabel));
		ScreenScaler.getInstance(context).scaleTextView((TextView) findViewById(R.id.tvProfitValue));
		ScreenScaler.getInstance(context).scaleTextView((TextView) findViewById(R.id.tvPayLabel));
		ScreenScaler.getInstance(context).scaleTextView((TextView) findViewById(R.id.tvPayValue));
		ScreenScaler.getInstance(context).scaleTextView((TextView) findViewById(R.id.tvFeeLabel));
		ScreenScaler.getInstance(context).scaleTextView((TextView) findViewById(R.id.tvFeeValue));
		ScreenScaler.getInstance(context).scaleTextView((TextView) findViewById(R.id.tvTaxLabel));
		ScreenScaler.getInstance(context).scaleTextView((TextView) findViewById(R.id.tvTaxValue));
		ScreenScaler.getInstance(context).scaleTextView((TextView) findViewById(R.id.tvNetProfitLabel));
		ScreenScaler.getInstance(context).scaleTextView((TextView) findViewById(R.id.tvNetProfitValue));
		ScreenScaler.getInstance(context).scaleButton((Button) findViewById(R.id.button_Confirm));

		//新增計算手續費
		sumFees(bill);
		//新增計算證交稅
		sumTaxes(bill);
		
		showAmount((TextView) findViewById(R.id.tvProfitValue), SBillTableResEnumType_Garvario.Income);
		showAmount((TextView) findViewById(R.id.tvPayValue), SBillTableResEnumType_Garvario.Cost);
		showAmount((TextView) findViewById(R.id.tvNetProfitValue), SBillTableResEnumType_Garvario.Netamt);
		
		TextView feeView=(TextView) findViewById(R.id.tvFeeValue);
		TextView taxView=(TextView) findViewById(R.id.tvTaxValue);
		// fee and tax are shown as rounded whole numbers
		feeView.setText(NumberFormatter.formatSmart(String.valueOf(Math.round(totalFee))));
		taxView.setText(NumberFormatter.formatSmart(String.valueOf(Math.round(totalTax))));
		
		confirmButton = (Button) findViewById(R.id.button_Confirm);
    	confirmButton.setOnClickListener(this);	
    	// Icon bounds: left is the scaled margin, top 0, right is that margin plus the scaled
    	// spacing, bottom the scaled spacing, giving an icon spacing wide and tall, offset by the
    	// margin.
    	setButtonIcon(confirmButton, styler.scaleWidth(buttonMarginLeft), 0, styler.scaleHeight(buttonSpacing)+styler.scaleWidth(buttonMarginLeft), styler.scaleHeight(buttonSpacing), R.drawable.mbkui_icon_dialog_button_confirm);

		// Called last so the size is applied to the fully inflated root layout.
		fitLayoutSize();
	}
	
	

}
