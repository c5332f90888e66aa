/*
 * Dialog with three spinners that edits its own copy of an OrderQueryFilter. onCreate finds the
 * spinners, loadData fills them from string arrays, and updateView moves each to the position its
 * filter code maps to. Each selection writes the code at that position back into the copy. Every
 * filter code and spinner position are converted through FOrderResFilterCond_Garvario's map (code
 * to position) and array (position to code), which must agree for a code to survive a round trip.
 */
package app.futures.order.modify;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import app.base.OrderDialogBase;
import garvario.ui.component.SpinnerItemAdapter;
import telbeVik.format.FOrder.FOrderResFilterCond_Garvario;
import telbeVik.format.FOrder.OrderQueryFilter;

/**
 * Filter of the futures today's-orders page: order status, product type and whether only
 * deletable orders are listed. Edits go to a copy, which the callback gets on confirm.
 */
class FilterDialog extends OrderDialogBase {

	/**
	 * Receives the result of the dialog; both methods are called just before dismiss.
	 */
	public interface Callback {
		void onClear();

		void onApply(OrderQueryFilter cond);
	}

	private Spinner statusSpinner;
	private Spinner comtypeSpinner;
	private Spinner woraSpinner;

	/**
	 * The copy being edited, replaced whenever bindData runs.
	 */
	private OrderQueryFilter filter;
	private final Callback callback;

	FilterDialog(Activity activity, Callback callback, OrderQueryFilter filter) {
		super(activity);
		// A null filter starts from defaults; any other is copied, so the page's object is
		// untouched until confirm.
		this.filter = filter == null ? new OrderQueryFilter() : filter.copy();
		this.callback = callback;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.garvario_layout_fragment_order_request_stock_order_res_dialog;
	}

	@Override
	public void bindData(Object data) {
		// The data must be an OrderQueryFilter; any other type throws ClassCastException and null
		// throws NullPointerException.
		filter = ((OrderQueryFilter) data).copy();
	}

	private void fill(Spinner spinner, int arrayId) {
		Resources res = getContext().getResources();
		SpinnerItemAdapter adapter = new SpinnerItemAdapter(getContext());
		adapter.setItems(new ArrayList<String>(Arrays.asList(res.getStringArray(arrayId))));
		spinner.setAdapter(adapter);
		// The dialog itself listens to all three spinners; onItemSelected tells them apart by view
		// id.
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	protected void loadData() {
		fill(statusSpinner, R.array.mbkapp_string_view_forder_filter_status_array_strings);
		fill(comtypeSpinner, R.array.mbkapp_string_view_forder_filter_comtype_array_strings);
		fill(woraSpinner, R.array.mbkapp_string_view_forder_filter_wora_array_strings);
	}

	/**
	 * Each spinner shows the position its filter value maps to.
	 */
	@Override
	protected void updateView() {
		// updateView may run before onCreate has found the spinners; all three are set together,
		// so checking one suffices.
		if (statusSpinner == null)
			return;
		FOrderResFilterCond_Garvario cond = new FOrderResFilterCond_Garvario();
		Map<String, Integer> map = cond.getFilterMap(FOrderResFilterCond_Garvario.QueryType.Ostatus);
		// Each filter code must be a key of its map, else get returns null and intValue throws
		// NullPointerException. Passing false skips the selection animation.
		statusSpinner.setSelection(map.get(filter.ostatus).intValue(), false);
		map = cond.getFilterMap(FOrderResFilterCond_Garvario.QueryType.Comtype);
		comtypeSpinner.setSelection(map.get(filter.comtype).intValue(), false);
		map = cond.getFilterMap(FOrderResFilterCond_Garvario.QueryType.Wora);
		woraSpinner.setSelection(map.get(filter.wora).intValue(), false);
	}

	/**
	 * Confirm hands over the edited copy; cancel reports onClear and keeps the page's filter.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_Confirm) {
			// The dialog's own copy is handed over, not a new one.
			callback.onApply(filter);
		} else if (v.getId() == R.id.button_Cancel) {
			callback.onClear();
		} else {
			// Any other click goes to the base class and leaves the dialog open.
			super.onClick(v);
			return;
		}
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		scaler.scaleView(findViewById(R.id.ll_Status));
		scaler.scaleView(findViewById(R.id.ll_CKind));
		scaler.scaleView(findViewById(R.id.ll_Wora));
		scaler.scaleTextView((TextView) findViewById(R.id.tv_Status));
		scaler.scaleTextView((TextView) findViewById(R.id.tv_CKind));
		scaler.scaleTextView((TextView) findViewById(R.id.tv_Wora));
		// The layout is shared with the stock filter; futures orders have no symbol filter.
		findViewById(R.id.ll_SymbolId).setVisibility(View.GONE);

		// Until these run the spinner fields are null, which updateView checks for.
		statusSpinner = (Spinner) findViewById(R.id.sp_Status);
		comtypeSpinner = (Spinner) findViewById(R.id.sp_CKind);
		woraSpinner = (Spinner) findViewById(R.id.sp_Wora);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		FOrderResFilterCond_Garvario cond = new FOrderResFilterCond_Garvario();
		if (R.id.sp_Status == parent.getId()) {
			// The position indexes the code list in the same order as the string array from
			// loadData; position 2 takes the third code.
			filter.ostatus = cond.getFilterArray(FOrderResFilterCond_Garvario.QueryType.Ostatus).get(position);
		} else if (R.id.sp_CKind == parent.getId()) {
			filter.comtype = cond.getFilterArray(FOrderResFilterCond_Garvario.QueryType.Comtype).get(position);
		} else if (R.id.sp_Wora == parent.getId()) {
			filter.wora = cond.getFilterArray(FOrderResFilterCond_Garvario.QueryType.Wora).get(position);
		}
	}
}
