/*
 * Lets the user pick a market type for a transaction query by editing a private copy of the
 * request, which is handed to a listener on confirm. onCreate finds the spinner, loadData fills it
 * from a string-array resource, and updateView selects the entry matching the copy's market code.
 * Each later selection writes the matching code back into the copy.
 */
package garvario.fragment.OrderRequest.SBTransactionRes;

import android.util.SparseArray;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import app.base.OrderDialogBase;
import garvario.ui.component.SpinnerItemAdapter;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import telbeVik.format.SBTransaction.SBTransactionResFilterCond_GarvarioG;
import telbeVik.format.SBTransaction.SBTransactionResFilterCond_GarvarioG.QueryType;
import telbeVik.format.SBTransaction.TradeQueryRequest;

class SBTransactionResFilterDialog extends OrderDialogBase {
	
	public interface FilterDialogListener{
		public void onConfirm(TradeQueryRequest data);
		public void onCancel();
	}
	
	//spinner
	private Spinner typeSpinner = null;
	
	//data for request
	private TradeQueryRequest filter = null;
	//listener
	private FilterDialogListener listener;
	
	/*ctor */
	public SBTransactionResFilterDialog(Activity context, FilterDialogListener listener, TradeQueryRequest filter) {
		super(context);
		this.listener= listener;
		// Copied so spinner changes do not touch the caller's request before confirm.
		this.filter = filter.copy();
	}

	@Override
	protected int getLayoutResId() { return R.layout.cathayg_layout_fragment_order_request_stock_transaction_res_dialog; }
	@Override
	public void bindData(Object data){

		//you have to copy for save data.
		//not copy, date for dialog will replace dta for saving data.
		this.filter = ((TradeQueryRequest)data).copy();
	}

	@Override
	protected void loadData() {
		//market data
		String[] typeArray = this.getContext().getResources().getStringArray(R.array.mbkapp_string_view_sb_stranscation_filter_eType_array_strings);
		SpinnerItemAdapter adapter = new SpinnerItemAdapter(this.context2);
		adapter.setItems(new ArrayList<>(Arrays.asList(typeArray)));
		
		// typeSpinner is used here without a null check, so loadData relies on onCreate having
		// assigned it.
		typeSpinner.setAdapter(adapter);
		typeSpinner.setOnItemSelectedListener(this);
		
		typeSpinner.setPrompt("請選擇市場別");	
	}

	@Override
	protected void updateView() {
		//market type
		if(this.typeSpinner != null){
			SBTransactionResFilterCond_GarvarioG condition = new SBTransactionResFilterCond_GarvarioG();
			Map<String, Integer> codeNameMap = condition.buildCodeMap(QueryType.Mtype);
			// The current market code must be a key of the map; a missing key gives null, and
			// unboxing it throws NullPointerException. The false argument selects without
			// animation.
			int typeIndex = codeNameMap.get(this.filter.marketType);
			this.typeSpinner.setSelection(typeIndex, false);		
		}

	}

	@Override
	public void onClick(View v) {
		// Confirm and cancel both notify the listener and then dismiss the dialog. Any other view
		// goes to the base handler and returns early, so the dialog stays open.
		if(v.getId() == R.id.button_Confirm)
			this.listener.onConfirm(this.filter);
		else if(v.getId() == R.id.button_Cancel)
			this.listener.onCancel();
		else{
			super.onClick(v);
			return;
		}
		
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		//Layout, mtype
		this.scaler.scaleView(this.findViewById(R.id.ll_Mtype));
		this.scaler.scaleTextView((TextView)this.findViewById(R.id.tv_Mtype));
		
		this.typeSpinner = (Spinner)this.findViewById(R.id.sp_Mtype);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		//mtype
		if(R.id.sp_Mtype == parent.getId()){
			SBTransactionResFilterCond_GarvarioG condition = new SBTransactionResFilterCond_GarvarioG();
			SparseArray<String> codeNameMap = condition.buildCodeNames(QueryType.Mtype);
			// The spinner position is the key into the code table, so the resource array's order
			// must match the codes' index order.
			this.filter.marketType = codeNameMap.get(position);			
		}
	}

}
