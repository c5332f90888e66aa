/*
 * Edits a stock-transaction filter in a dialog, using a stock-code text field and a status spinner
 * filled from a string array. The dialog holds as its working condition the object returned by
 * copy(), taken in the constructor and again on each bindData. Each spinner selection writes the
 * mapped kind into that object. Confirm adds the trimmed code field, passes the object to
 * FilterDialogListener.onConfirm and then dismisses the dialog.
 */
package app.stocktransaction.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;
import java.util.Arrays;

import garvario.ui.component.SpinnerItemAdapter;
import telbeVik.format.STransaction.STransactionResFilterCond_Garvario;
import telbeVik.format.STransaction.StockCondition;
import app.base.OrderDialogBase;

class FilterDialog extends OrderDialogBase {
	private EditText editSymbolId = null;
	private Spinner spinnerStatus = null;
	public interface FilterDialogListener {
		void onConfirm(StockCondition condition);
		void onCancel();
	}

	private FilterDialogListener listener;
	private  StockCondition filterCondition = null;

	public FilterDialog(Activity context, FilterDialogListener listener, StockCondition condition) {
		super(context);
		this.listener = listener;
		filterCondition = condition.copy();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.garvario_layout_fragment_order_request_stock_transaction_res_dialog;
	}

	@Override
	public void bindData(Object data) {
		filterCondition = ((StockCondition)data).copy();
	
	}

	@Override
	protected void loadData() {
		Resources res =getContext().getResources();
    	String[] items =res.getStringArray(R.array.mbkapp_string_view_stranscation_filter_eType_array_strings);
    	SpinnerItemAdapter adapter = new SpinnerItemAdapter(this.context2);
        adapter.setItems(new ArrayList<String>(Arrays.asList(items)));
    	spinnerStatus.setAdapter(adapter);
    	spinnerStatus.setOnItemSelectedListener(this);
        spinnerStatus.setPrompt("請選擇狀態");
		
	}

	@Override
	protected void updateView() {
		if (spinnerStatus != null) {
			// The spinner position comes from the ETypes code map, keyed by the condition's kind
			// string. onItemSelected uses the matching name map to turn a position back into a
			// kind. Passing false sets the selection without animation.
			spinnerStatus.setSelection(new STransactionResFilterCond_Garvario()
			.getCodeMap(STransactionResFilterCond_Garvario.QueryType.ETypes).get(filterCondition.kind), false);
		}
		
		
		if(editSymbolId != null) {
			// A null or blank stock code shows as an empty field; otherwise the field shows the
			// trimmed code.
			editSymbolId.setText(filterCondition.stockCode == null || filterCondition.stockCode.trim().length() == 0
					? "" : filterCondition.stockCode.trim());
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_Confirm) {
			// Only Confirm writes the code field into the condition, because the kind is already
			// written on each spinner selection. The listener receives the dialog's working object
			// itself.
			filterCondition.stockCode = editSymbolId.getText().toString().trim();
			listener.onConfirm(filterCondition);
		} else if (v.getId() == R.id.button_Cancel) {
			listener.onCancel();
		} else {
			// Other clicks go to the base class and return early, so the dialog stays open.
			// Confirm and Cancel both fall through to dismiss.
			super.onClick(v);
			return;
		}
		
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View llStatus = findViewById(R.id.ll_Status);
		scaler.scaleView(llStatus);
		View llSymbolId = findViewById(R.id.ll_SymbolId);
		scaler.scaleView(llSymbolId);
		
		TextView tvStatus = (TextView)findViewById(R.id.tv_Status);
		scaler.scaleTextView(tvStatus);
		
		TextView tvSymbolId = (TextView)findViewById(R.id.tv_SymbolId);
		scaler.scaleTextView(tvSymbolId);
		
		editSymbolId =(EditText)this.findViewById(R.id.et_SymbolId);
		scaler.scaleEditText(editSymbolId);
		
		
		// Both views stay null until onCreate runs. updateView checks for null, but loadData and
		// onClick use the views directly.
		spinnerStatus =(Spinner)findViewById(R.id.sp_Status);
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View spinner, int position,
			long id) {
		switch (adapterView.getId()){
			case R.id.sp_Status:
				// The position maps to a kind string through the ETypes name map, so the order of
				// the spinner's string array must match this map.
				filterCondition.kind = new STransactionResFilterCond_Garvario()
							.getNameMap(STransactionResFilterCond_Garvario.QueryType.ETypes).get(position);
				break;

		}
	}

	
}
