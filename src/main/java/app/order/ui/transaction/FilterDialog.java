/*
 * Provides a dialog where the user picks a commodity-type filter from a spinner and returns the
 * edited condition through FilterListener. The dialog works on a private copy of the QueryParams
 * it receives in the constructor or in bindData, so the caller's condition changes only when
 * Confirm hands that copy back. onCreate finds the spinner, loadData fills it from a string array,
 * updateView selects the entry for the copy's comType, and onItemSelected writes the chosen name
 * back into the copy. Confirm and Cancel both notify the listener and then dismiss the dialog; any
 * other click goes to the base class.
 */
package app.order.ui.transaction;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.base.OrderDialogBase;
import garvario.ui.component.SpinnerItemAdapter;
import telbeVik.format.FTransaction.FTransactionResFilterCond_Garvario;
import telbeVik.format.FTransaction.QueryParams;

public class FilterDialog extends OrderDialogBase {
	
	private FilterListener listener;
	
	/**
	 * Assigned in onCreate and null until then, which is why updateView checks it before use.
	 */
	private Spinner comTypeSpinner = null;
	
	//current filter condition
	private QueryParams filterCond = null;

	public FilterDialog(Activity context, FilterListener dialogListener, QueryParams cond) {
		super(context);
		this.listener = dialogListener;
		// Because of the copy, spinner changes never reach the caller's QueryParams unless Confirm
		// passes this copy back.
		this.filterCond = cond.copy();
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.garvario_layout_fragment_order_request_future_transaction_res_dialog;
	}
	
	@Override
	public void bindData(Object obj) {
		// Replaces the working copy, so any selection made since the last Confirm is discarded.
		this.filterCond = ((QueryParams)obj).copy();
	}

	@Override
	protected void loadData(){
		//Initialize comType Spinner.
		//Get array from resource
		String[] items  = this.getContext().getResources().getStringArray(R.array.mbkapp_string_view_ftranscation_filter_ComType_array_strings);
		// loadData dereferences comTypeSpinner, so onCreate must already have found the spinner.
		SpinnerItemAdapter itemAdapter = new SpinnerItemAdapter(context2);
		itemAdapter.setItems(new ArrayList<>(Arrays.asList(items)));
		comTypeSpinner.setAdapter(itemAdapter);		
		// Registering the dialog itself routes each selection to onItemSelected below.
		comTypeSpinner.setOnItemSelectedListener(this);
		comTypeSpinner.setPrompt("請選擇狀態");
	}

	@Override
	protected void updateView() {
		if(this.comTypeSpinner != null) {
			FTransactionResFilterCond_Garvario fc = new FTransactionResFilterCond_Garvario();
			// comType must be a name that the Comtype position lookup knows, because the Integer it
			// yields is unboxed. The false argument skips the selection animation.
			this.comTypeSpinner.setSelection(fc.getPositionsByName(FTransactionResFilterCond_Garvario.QueryType.Comtype).get(this.filterCond.comType), false);				
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button_Confirm){
			//Send condition back to parent
			this.listener.onConfirm(this.filterCond);
		}else if(v.getId() == R.id.button_Cancel){
			this.listener.onCancel();
		}else{
			super.onClick(v);
			return;
		}
		
		// Only Confirm and Cancel reach this line; any other view has already returned after the
		// base class handled it.
		this.dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.scaler.scaleView(findViewById(R.id.ll_Comtype));
		
		TextView tv = (TextView) findViewById(R.id.tv_Comtype);
		this.scaler.scaleTextView(tv);
		
		this.comTypeSpinner = (Spinner) findViewById(R.id.sp_Comtype);		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		if( R.id.sp_Comtype == parent.getId()) {
			// The spinner position indexes the Comtype name list, so the resource array must list
			// entries in that same order. For example, choosing item 2 stores the name at position
			// 2 of that list.
			this.filterCond.comType  = new FTransactionResFilterCond_Garvario().getNamesByPosition(FTransactionResFilterCond_Garvario.QueryType.Comtype).get(pos);
		}
	}

	public interface FilterListener {
		void onConfirm(QueryParams newCond);
		void onCancel();
	}
}
