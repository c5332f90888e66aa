/*
 * Edits an order query condition in a dialog with three spinners (status, order type, wora) and a
 * symbol text field, then hands the result to a listener. The dialog works on a copy of the
 * condition. Spinner choices are written into that copy as they are made, while the symbol is read
 * only when Confirm is pressed. updateView moves the spinners to the copy's stored values through
 * a value-to-position map, and onItemSelected turns a chosen position back into a value through a
 * position-to-text map.
 */
package app.order.result;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import telbeVik.format.SOrder.OrderQueryCondition;
import telbeVik.format.SOrder.SOrderResFilterCond_Garvario;

import garvario.ui.component.SpinnerItemAdapter;

import app.base.OrderDialogBase;

class OrderFilterDialog extends OrderDialogBase {

	/**
	 * Confirm receives the dialog's edited copy, not the condition that was passed in; Cancel
	 * passes nothing back.
	 */
	public interface OrderFilterListener {
		public void onConfirm(OrderQueryCondition filter);
		public void onCancel();
	}
	
	private EditText symbolInput = null;
	
	private Spinner statusSpinner = null;
	private Spinner typeSpinner = null;
	private Spinner woraSpinner = null;
	
	private SpinnerItemAdapter statusAdapter;
	private SpinnerItemAdapter typeAdapter;
	private SpinnerItemAdapter woraAdapter;
	
	private OrderQueryCondition filter = null;
	private OrderFilterListener listener = null;
	
	public OrderFilterDialog (Activity activity, OrderFilterListener listener, OrderQueryCondition filter)
	{
		super(activity);
		// Copied so that spinner changes leave the caller's condition untouched until Confirm
		// hands the copy back.
		this.filter = filter.copy();
		this.listener = listener;
	}

	@Override
	protected int getLayoutResId() {
		return com.garvario.securities.mBroker.R.layout.garvario_layout_fragment_order_request_stock_order_res_dialog;
	}

	@Override
	public void bindData(Object data) {
		// Replaces the working copy, again by copying. Any object that is not an
		// OrderQueryCondition fails the cast with a ClassCastException.
		filter = ((OrderQueryCondition)data).copy();
	}

	@Override
	protected void loadData() {

		// The spinner fields are assigned in onCreate, so this must run after it; otherwise the
		// setAdapter calls reach a null spinner.
		Resources res = this.getContext().getResources();
		
		{	// loads status items to spinner
			String[] items = res.getStringArray(com.garvario.securities.mBroker.R.array.mbkapp_string_view_sorder_filter_stuaus_array_strings);
	    	statusAdapter = new SpinnerItemAdapter(context2);
	    	statusAdapter.setItems(new ArrayList<String>(Arrays.asList(items)));
			statusSpinner.setAdapter(statusAdapter);
			// The dialog itself handles selections for all three spinners and tells them apart by
			// view id in onItemSelected.
			statusSpinner.setOnItemSelectedListener(this);
			statusSpinner.setPrompt("請選擇狀態");
		}
		
		{	// loads orderTypes items to spinner
			String[] items = res.getStringArray(com.garvario.securities.mBroker.R.array.mbkapp_string_view_sorder_filter_eType_array_strings);
	    	typeAdapter = new SpinnerItemAdapter(context2);
	    	typeAdapter.setItems(new ArrayList<String>(Arrays.asList(items)));
			typeSpinner.setAdapter(typeAdapter);
			typeSpinner.setOnItemSelectedListener(this);
			typeSpinner.setPrompt("請選擇種類");
		}

		{	// loads woraSet items to spinner
			String[] items = res.getStringArray(com.garvario.securities.mBroker.R.array.mbkapp_string_view_sorder_filter_wora_array_strings);
	    	woraAdapter = new SpinnerItemAdapter(context2);
	    	woraAdapter.setItems(new ArrayList<String>(Arrays.asList(items)));
			woraSpinner.setAdapter(woraAdapter);
			woraSpinner.setOnItemSelectedListener(this);
			woraSpinner.setPrompt("請選擇查詢別");
		}
	}

	@Override
	protected void updateView() {
		if (statusSpinner != null) {
			Map<String, Integer> map = new SOrderResFilterCond_Garvario().buildValueMap(SOrderResFilterCond_Garvario.QueryType.Status);
			// Looks up the spinner position for the stored status; if the value map pairs that
			// status with 2, the third item is selected. Passing false sets the selection without
			// animation.
			statusSpinner.setSelection(map.get(filter.status).intValue(), false);
		}
		if (typeSpinner != null) {
			Map<String, Integer> map = new SOrderResFilterCond_Garvario().buildValueMap(SOrderResFilterCond_Garvario.QueryType.ETypes);
			typeSpinner.setSelection(map.get(filter.eType).intValue(), false);
		}
		if (woraSpinner != null) {
			Map<String, Integer> map = new SOrderResFilterCond_Garvario().buildValueMap(SOrderResFilterCond_Garvario.QueryType.Wora);
			woraSpinner.setSelection(map.get(filter.wora).intValue(), false);
		}
		if (symbolInput != null) {
			// A null or empty stock clears the field; otherwise the stock is shown without
			// surrounding spaces.
			if (true == TextUtils.isEmpty(filter.stock))	symbolInput.setText("");
			else											symbolInput.setText(filter.stock.trim());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.garvario.securities.mBroker.R.id.button_Confirm) {
			// The symbol is read only here, trimmed, so typing alone never changes the condition.
			filter.stock = symbolInput.getText().toString().trim();
			listener.onConfirm(filter);
		} else if (v.getId() == com.garvario.securities.mBroker.R.id.button_Cancel) {
			listener.onCancel();
		} else {
			// Clicks on any other view go to the base class and return early, so the dialog stays
			// open.
			super.onClick(v);
			return;
		}
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Scales the row containers, labels and symbol field once, using the inherited scaler.
		scaler.scaleView(findViewById(com.garvario.securities.mBroker.R.id.ll_Status));
		scaler.scaleView(findViewById(com.garvario.securities.mBroker.R.id.ll_CKind));
		scaler.scaleView(findViewById(com.garvario.securities.mBroker.R.id.ll_Wora));
		scaler.scaleView(findViewById(com.garvario.securities.mBroker.R.id.ll_SymbolId));
		
		scaler.scaleTextView((TextView) findViewById(com.garvario.securities.mBroker.R.id.tv_Status));
		scaler.scaleTextView((TextView) findViewById(com.garvario.securities.mBroker.R.id.tv_CKind));
		scaler.scaleTextView((TextView) findViewById(com.garvario.securities.mBroker.R.id.tv_Wora));
		scaler.scaleTextView((TextView) findViewById(com.garvario.securities.mBroker.R.id.tv_SymbolId));
		
		symbolInput = (EditText) findViewById(com.garvario.securities.mBroker.R.id.et_SymbolId);
		scaler.scaleEditText(symbolInput);

		// The spinner fields are set here, and both loadData and updateView depend on them.
		statusSpinner = (Spinner) findViewById(com.garvario.securities.mBroker.R.id.sp_Status);
		typeSpinner = (Spinner) findViewById(com.garvario.securities.mBroker.R.id.sp_CKind);
		woraSpinner = (Spinner) findViewById(com.garvario.securities.mBroker.R.id.sp_Wora);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (com.garvario.securities.mBroker.R.id.sp_Status == parent.getId()) {
			// Maps the position back to a status value through the text map, the reverse of the
			// lookup in updateView. sp_CKind and sp_Wora do the same for eType and wora, and any
			// other id is ignored.
			filter.status = new SOrderResFilterCond_Garvario().buildTextMap(SOrderResFilterCond_Garvario.QueryType.Status).get(position);
		} else
		if (com.garvario.securities.mBroker.R.id.sp_CKind == parent.getId()) {
			filter.eType = new SOrderResFilterCond_Garvario().buildTextMap(SOrderResFilterCond_Garvario.QueryType.ETypes).get(position);
		} else
		if (com.garvario.securities.mBroker.R.id.sp_Wora == parent.getId()) {
			filter.wora = new SOrderResFilterCond_Garvario().buildTextMap(SOrderResFilterCond_Garvario.QueryType.Wora).get(position);
		}		
	}

}
