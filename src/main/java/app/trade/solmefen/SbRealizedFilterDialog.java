/*
 * Shows a date-range and market filter dialog for realized-gain queries and hands the edited query
 * back through FilterListener. The dialog edits the object returned by copy() of the caller's
 * query, so nothing reaches the caller until Confirm. onCreate finds and scales the views, wires
 * clicks and calls initDate; loadData then fills the market spinner, which must already have been
 * found by onCreate. updateView shows the query's yyyyMMdd dates as yyyy-MM-dd and selects the
 * matching market, while Confirm strips the dashes again before calling onConfirm.
 */
package app.trade.solmefen;

import android.util.SparseArray;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import util.log.Logger;

import com.garvario.securities.mBroker.R;

import app.base.OrderDialogBase;
import garvario.ui.component.SpinnerItemAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import telbeVik.format.SBRealized.SolmeFenQuery;
import telbeVik.format.SBRealized.SBSolmeFenFilterCond_Garvario;
import telbeVik.format.SBRealized.SBSolmeFenFilterCond_Garvario.QueryType;

class SbRealizedFilterDialog extends OrderDialogBase {

	private Button beginDateButton = null;
	private Button endDateButton = null;
	private LinearLayout startDateContainer = null;
	private LinearLayout endDateContainer = null;
	private LinearLayout beginDateLayout = null;
	private LinearLayout endDateLayout = null;
	private Spinner currencySpinner = null;
	
	/**
	 * The query being edited; bindData replaces it with a fresh copy() result each time the dialog
	 * is prepared.
	 */
	private SolmeFenQuery filterCond = null;

	private final FilterListener listener;

	public SbRealizedFilterDialog(Activity owner, FilterListener l, SolmeFenQuery data) {
		super(owner);
		listener = l;
		filterCond = data.copy();
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.garvario_layout_fragment_order_request_sb_realized_gains_res_dialog;
	}

	@Override
	public void bindData(Object o) {
		filterCond = ((SolmeFenQuery) o).copy();
	}

	@Override
	protected void loadData() {
		// The same string array backs the fragment's market label, so spinner positions and label
		// indexes line up.
		String[] currencyList = getContext().getResources().getStringArray(
				R.array.mbkapp_string_view_sbrealizedgains_filter_mtype_array_strings);

		SpinnerItemAdapter currencyAdapter = new SpinnerItemAdapter(context2);
		currencyAdapter.setItems(new ArrayList<String>(Arrays.asList(currencyList)));
		currencySpinner.setAdapter(currencyAdapter);
		currencySpinner.setOnItemSelectedListener(this);
		currencySpinner.setPrompt("請選擇市場別");
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void updateView() {
		// sdf1 reads the stored yyyyMMdd form and sdf2 writes the dashed form shown on the
		// buttons.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		// Both dates share one try, so if the start date fails to parse, the end button keeps its
		// old text; the spinner below is still updated.
		try {
			if (null != beginDateButton) {
				selectedDate = sdf2.format(sdf1.parse(filterCond.startDate));
				beginDateButton.setText(selectedDate);
			}

			if (null != endDateButton) {
				currentDate = sdf2.format(sdf1.parse(filterCond.endDate));
				endDateButton.setText(currentDate);
			}
		} catch (ParseException e) {
			Logger.d("RDLog:", e);
		}

		if (null != currencySpinner) {
			SBSolmeFenFilterCond_Garvario helper = new SBSolmeFenFilterCond_Garvario();
			// The index map turns the stored market code into a spinner position, the reverse of
			// the lookup in onItemSelected.
			int idx = helper.getIndexMap(QueryType.Mtype).get(filterCond.type);
			// Passing false selects the position without animation.
			currencySpinner.setSelection(idx, false);
		}
	}

	@Override
	protected void initDate() {
		super.initDate();

		// Relies on super.initDate having set the inherited selectedDate and currentDate fields.
		beginDateButton.setText(selectedDate);
		endDateButton.setText(currentDate);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button_Confirm) {
			// The buttons show yyyy-MM-dd, so removing dashes restores the yyyyMMdd form the query
			// and the fragment's date checks expect.
			filterCond.startDate = beginDateButton.getText().toString().replace("-", "");
			filterCond.endDate = endDateButton.getText().toString().replace("-", "");
			// The label joins both compact dates with a single dash.
			filterCond.label = beginDateButton.getText().toString().replace("-", "")+"-"+endDateButton.getText().toString().replace("-", "");
			// Hands over this dialog's own query object, which the fragment may keep as its new
			// filter.
			listener.onConfirm(filterCond);
		} else if (v.getId() == R.id.button_Cancel) {
			listener.onCancel();
		} else if (v.getId() == R.id.button_BeginDate || v.getId() == R.id.button_EndDate) {
			// Date buttons return early so the dialog stays open while a date is picked.
			showDatePicker(v.getId());
			return;
		} else if (v.getId() == R.id.enddate_ll) {
			// Tapping the row acts as tapping its button, so both go through the date-picker
			// branch.
			endDateButton.performClick();
			return;
		} else if (v.getId() == R.id.begindate_ll) {
			beginDateButton.performClick();
			return;
		} else {
			// Clicks not handled here go to the base dialog, and the dialog is not dismissed.
			super.onClick(v);
			return;
		}

		// Reached only after Confirm or Cancel.
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startDateContainer = findViewById(R.id.ll_StartDate);
		endDateContainer = findViewById(R.id.ll_EndDate);
		scaler.scaleView(startDateContainer);
		scaler.scaleView(endDateContainer);
		scaler.scaleView(findViewById(R.id.ll_Currency));

		scaler.scaleTextView(findViewById(R.id.tv_StartDate));
		scaler.scaleTextView(findViewById(R.id.tv_EndDate));
		scaler.scaleTextView(findViewById(R.id.tv_Currency));
		scaler.scaleTextView(findViewById(R.id.tv_tipsone));
	
		beginDateButton = findViewById(R.id.button_BeginDate);
		scaler.scaleButton(beginDateButton);
		endDateButton = findViewById(R.id.button_EndDate);
		scaler.scaleButton(endDateButton);

		currencySpinner = findViewById(R.id.sp_Currency);

		beginDateButton.setOnClickListener(this);
		endDateButton.setOnClickListener(this);
		beginDateLayout = findViewById(R.id.begindate_ll);
		endDateLayout = findViewById(R.id.enddate_ll);
		beginDateLayout.setOnClickListener(this);
		endDateLayout.setOnClickListener(this);

		// Runs last because initDate writes into the date buttons found above.
		initDate();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (currencySpinner.getId() == parent.getId()) {
			SBSolmeFenFilterCond_Garvario helper = new SBSolmeFenFilterCond_Garvario();
			SparseArray<String> items = helper.getNameByIndex(QueryType.Mtype);
			// Maps the spinner position back to the market code stored in the query; Confirm later
			// sends it.
			filterCond.type = items.get(position);
			return;
		}
	}

	/**
	 * Receives the result of the dialog; the dialog dismisses itself after either call.
	 */
	public interface FilterListener {
		void onConfirm(SolmeFenQuery data);
		void onCancel();
	}
}
