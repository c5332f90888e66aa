/*
 * Lets the user edit a transaction-history query in a dialog: a start date, an end date, a market
 * type chosen from a spinner, and a stock code. onCreate finds and scales the views, wires the
 * click listeners, and seeds the date strings with a window ending today. updateView writes the
 * held query's dates, code and market into the widgets. A spinner pick writes the market straight
 * into the held query. A Confirm click reads the code and both date buttons back into the same
 * object and hands it to the listener, then dismisses the dialog.
 */
package app.order.history;

import android.util.SparseArray;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import app.base.OrderDialogBase;
import garvario.ui.component.SpinnerItemAdapter;
import telbeVik.format.SBHTransaction.SBHTransactionResFilterCond_GarvarioG;
import telbeVik.format.SBHTransaction.TransactionQuery;
import util.log.Logger;

/**
 * 篩選對話框class
 */

public class HistoryFilterDialog extends OrderDialogBase {

	/**
	 * Callback for how the dialog closes: onConfirm receives the held query after the Confirm
	 * branch has filled it from the form, and onCancel passes nothing; the dialog dismisses itself
	 * after either call.
	 */
	public interface FilterListener {
		void onConfirm(TransactionQuery info);

		void onCancel();
	}

	private FilterListener listener = null;
	private LinearLayout endDateLayout;
	private LinearLayout beginDateLayout;
	private LinearLayout startDateRow;
	private LinearLayout endDateRow;
	private Button endDateButton = null;
	private Spinner mtypeSpinner = null;
	private EditText symbolEdit = null;
	private Button beginDateButton = null;

	/**
	 * Query being edited; bindData replaces it, onItemSelected and the Confirm branch of onClick
	 * write into it, and updateView reads it.
	 */
	private TransactionQuery filter = null;
	private SpinnerItemAdapter mtypeAdapter = null;

	public HistoryFilterDialog(Activity context, FilterListener listener,
			TransactionQuery filterInfo) {
		super(context);
		// filterInfo is dereferenced here, so it must not be null; the dialog keeps what copy()
		// returns, not the caller's reference.
		this.filter = filterInfo.copy();
		this.listener = listener;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.cathayg_layout_fragment_order_request_stock_history_transaction_res_dialog;
	}

	@Override
	public void bindData(Object data) {
		this.filter = ((TransactionQuery) data).copy();
	}

	@Override
	protected void loadData() {
		// Spinner positions are indexes into this string array, and updateView and onItemSelected
		// turn them into market codes through the Mtype tables, so the array order has to line up
		// with those tables.
		String[] strings = getContext()
				.getResources()
				.getStringArray(
						R.array.mbkapp_string_view_sorder_filter_mtype_array_strings);
		mtypeAdapter = new SpinnerItemAdapter(context2);
		mtypeAdapter.setItems(new ArrayList<String>(Arrays.asList(strings)));
		this.mtypeSpinner.setAdapter(mtypeAdapter);
		// Routes spinner selections to onItemSelected below.
		this.mtypeSpinner.setOnItemSelectedListener(this);
		mtypeSpinner.setPrompt("請選擇市場別");
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void updateView() {
		// 將篩選日期(yyyyMMdd)轉為按鈕顯示格式(yyyy-MM-dd)
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");

		try {
			if (this.beginDateButton != null) {
				// Both dates share one try block, so a start date that is not in yyyyMMdd form
				// throws before the end date is handled, and the buttons keep their earlier text.
				selectedDate = df2.format(df.parse(filter.startDate));
				this.beginDateButton.setText(selectedDate);
			}

			if (this.endDateButton != null) {
				currentDate = df2.format(df.parse(filter.endDate));
				this.endDateButton.setText(currentDate);
			}

		} catch (ParseException e) {
			Logger.d("RDLog:", e);
		}

		if (this.symbolEdit != null) {
			// Null, blank or the wildcard "*" show an empty field; the Confirm branch turns an
			// empty field back into "*", so the two directions match.
			this.symbolEdit.setText((filter.stockCode != null
					&& filter.stockCode.trim().length() != 0 && !filter.stockCode
					.equals("*")) ? filter.stockCode.trim() : "");
		}

		if (this.mtypeSpinner != null) {
			SBHTransactionResFilterCond_GarvarioG cond = new SBHTransactionResFilterCond_GarvarioG();
			HashMap<String, Integer> mtypeMap = cond
					.getCodes(SBHTransactionResFilterCond_GarvarioG.QueryType.Mtype);
			// getCodes maps the stored market code to its spinner index; false selects it without
			// animation.
			this.mtypeSpinner.setSelection(
					mtypeMap.get(this.filter.market).intValue(), false);
		}
	}

	// 宣告ButtonText的Default日期(六天前～當日)
	public void initDefaultDates() {
		// Adding 1 - 7 moves the calendar back six days, so the range covers seven calendar days
		// including today; both results use the yyyy-MM-dd form shown on the date buttons.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN);

		Date currentTime = new Date();
		Date end = new Date();
		Date from = currentTime;

		Calendar oldEndCal = new GregorianCalendar();
		Calendar oldFstCal = new GregorianCalendar();

		oldEndCal.setTime(currentTime);
		oldFstCal.setTime(from);

		oldFstCal.add(Calendar.DAY_OF_YEAR, 1 - 7);

		selectedDate = sdf.format(oldFstCal.getTime());
		currentDate = sdf.format(end);
	}

	@Override
	public void onClick(View v) {
		// Confirm rebuilds the query from the widgets: dashes are removed, so button text
		// yyyy-MM-dd becomes yyyyMMdd, and dateRange joins start and end as yyyyMMdd-yyyyMMdd.
		if (v.getId() == R.id.button_Confirm) {
			this.filter.stockCode = this.symbolEdit.getText().toString().trim();
			// An empty code becomes the wildcard "*", the same value updateView shows as an empty
			// field.
			if (this.filter.stockCode.isEmpty())
				this.filter.stockCode = "*";
			this.filter.startDate = beginDateButton.getText().toString()
					.replace("-", "");
			this.filter.endDate = endDateButton.getText().toString()
					.replace("-", "");
			this.filter.dateRange = beginDateButton.getText().toString()
					.replace("-", "")
					+ "-" + endDateButton.getText().toString().replace("-", "");

			// The listener is called before dismiss and must be non-null, since the constructor
			// stores it without a check.
			this.listener.onConfirm(this.filter);
			this.dismiss();
		} else if (v.getId() == R.id.button_Cancel) {
			this.listener.onCancel();
			this.dismiss();
		} else if (v.getId() == R.id.button_BeginDate
				|| v.getId() == R.id.button_EndDate) {
			this.showDatePicker(v.getId());
		} else if (v.getId() == R.id.enddate_ll) {
			this.endDateButton.performClick();
		} else if (v.getId() == R.id.begindate_ll) {
			this.beginDateButton.performClick();
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startDateRow = (LinearLayout) findViewById(R.id.ll_StartDate);
		endDateRow = (LinearLayout) findViewById(R.id.ll_EndDate);
		
		scaler.scaleView(startDateRow);
		scaler.scaleView(endDateRow);
		scaler.scaleView(findViewById(R.id.ll_Mtype));
		scaler.scaleView(findViewById(R.id.ll_SymbolId));

		scaler.scaleTextView((TextView) findViewById(R.id.tv_StartDate));
		scaler.scaleTextView((TextView) findViewById(R.id.tv_EndDate));
		scaler.scaleTextView((TextView) findViewById(R.id.tv_Mtype));
		scaler.scaleTextView((TextView) findViewById(R.id.tv_SymbolId));

		scaler.scaleTextView((TextView) findViewById(R.id.tv_tipsone));
		scaler.scaleTextView((TextView) findViewById(R.id.tv_tipstwo));

		mtypeSpinner = (Spinner) findViewById(R.id.sp_Mtype);
		symbolEdit = (EditText) findViewById(R.id.et_SymbolId);
		scaler.scaleEditText(symbolEdit);

		beginDateButton = (Button) findViewById(R.id.button_BeginDate);
		endDateButton = (Button) findViewById(R.id.button_EndDate);

		scaler.scaleButton(beginDateButton);
		scaler.scaleButton(endDateButton);

		beginDateButton.setOnClickListener(this);
		endDateButton.setOnClickListener(this);

		beginDateLayout = (LinearLayout) findViewById(R.id.begindate_ll);
		endDateLayout = (LinearLayout) findViewById(R.id.enddate_ll);
		beginDateLayout.setOnClickListener(this);
		endDateLayout.setOnClickListener(this);

		// Fills the date strings after the views exist; updateView later replaces them with the
		// held query's dates.
		initDefaultDates(); // 預設區間:六天前～當日

	}

	@Override
	public void onItemSelected(AdapterView<?> spinner, View view, int pos,
			long id) {
		// getNames maps the spinner position back to a market code, the reverse of the getCodes
		// lookup in updateView.
		if (R.id.sp_Mtype == spinner.getId()) {
			SBHTransactionResFilterCond_GarvarioG cond = new SBHTransactionResFilterCond_GarvarioG();
			SparseArray<String> mtypeList = cond
					.getNames(SBHTransactionResFilterCond_GarvarioG.QueryType.Mtype);
			this.filter.market = mtypeList.get(pos);
		}

	}
}
