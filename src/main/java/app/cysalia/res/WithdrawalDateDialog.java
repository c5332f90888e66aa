/*
 * Lets the user pick a start and end date for a DateRangeRequestInfo query and returns the
 * filled-in request through WithdrawalDialogListener. The dialog edits the object returned by
 * copy(), taken in the constructor or replaced by bindData, rather than the reference it was
 * given. onCreate scales and wires the views and seeds default dates. updateView converts the
 * request's yyyyMMdd dates into the yyyy-MM-dd text the buttons show. The confirm button converts
 * that text back and fills startDate, endDate and dateRange before calling the listener.
 */
package app.cysalia.res;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import app.base.OrderDialogBase;
import util.log.Logger;
import telbeVik.format.CysaLia.DateRangeRequestInfo;

class WithdrawalDateDialog extends OrderDialogBase {
	/**
	 * Callback that receives the edited request when the user presses the confirm button.
	 */
	public interface WithdrawalDialogListener {
		public void onConfirm(DateRangeRequestInfo param);
	}
	private WithdrawalDialogListener listener = null;
	private Button beginDateButton = null;
	private Button endDateButton = null;
	/**
	 * Request being edited; it is always the result of copy() on the object handed in, never that
	 * object itself.
	 */
	private DateRangeRequestInfo withdrawal = null;

	WithdrawalDateDialog(Activity context, WithdrawalDialogListener listener, DateRangeRequestInfo withdrawal) {
		super(context);
		
		this.withdrawal = withdrawal.copy();
		this.listener = listener;		
	}
	
	/**
	 * Seeds the inherited selectedDate and currentDate with a seven-day window ending today,
	 * counting both ends, since the start is today minus 6 days. Calendar.add on DAY_OF_YEAR
	 * carries over month and year boundaries, and both values use the yyyy-MM-dd form the buttons
	 * display.
	 */
	private void initDefaultDates() {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN);
		Date d = new Date();
		Date today = new Date();
		Calendar cal = new GregorianCalendar();
		Calendar calToday = new GregorianCalendar();
		cal.setTime(d);
		calToday.setTime(today);
		cal.add(GregorianCalendar.DAY_OF_YEAR, -6);
		
		selectedDate = sdf.format(cal.getTime());
		currentDate = sdf.format(calToday.getTime());
	}
	
	//OrderDialogBase<------------------------------------------------------------------------------------------------------------------------------->	
	@Override
	protected int getLayoutResId() {
		return R.layout.cathayg_layout_fragment_order_request_stock_cysalia_res_dialog;
	}

	@Override
	protected void loadData() {
		return;
	}

	@Override
	public void bindData(Object data) {
		// Replaces the working request with a copy of the given data; any object that is not a
		// DateRangeRequestInfo makes the cast throw ClassCastException.
		withdrawal = ((DateRangeRequestInfo) data).copy();
	}

	/**
	 * Shows the request's dates by parsing them as yyyyMMdd and reformatting them as yyyy-MM-dd
	 * into the inherited fields and the buttons. The null checks skip the work until onCreate has
	 * found the buttons. Both conversions share one try, so a startDate that fails to parse also
	 * leaves the end date untouched, and the error is only logged.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void updateView() {
		SimpleDateFormat fromDateFormat = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat toDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		
		try {
			if (beginDateButton != null) {
				this.selectedDate = toDateFormat.format(fromDateFormat.parse(withdrawal.startDate));
				beginDateButton.setText(this.selectedDate);
			}
			if (endDateButton != null) {
				this.currentDate = toDateFormat.format(fromDateFormat.parse(withdrawal.endDate));
				endDateButton.setText(this.currentDate);
			}
		} catch(ParseException ex) {
			Logger.error("RDLog:", ex);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		LinearLayout startLayout = (LinearLayout)findViewById(R.id.ll_StartDate);
		LinearLayout endLayout = (LinearLayout)findViewById(R.id.ll_EndDate);
		scaler.scaleView(startLayout);
		scaler.scaleView(endLayout);
		
		TextView startTitle = (TextView)findViewById(R.id.tv_StartDate);
		TextView endTitle = (TextView)findViewById(R.id.tv_EndDate);
		TextView tipone = (TextView)findViewById(R.id.tv_tipsone);
		TextView tiptwo = (TextView)findViewById(R.id.tv_tipstwo);
		scaler.scaleTextView(startTitle);
		scaler.scaleTextView(endTitle);
		scaler.scaleTextView(tipone);
		scaler.scaleTextView(tiptwo);
		
		beginDateButton = (Button) findViewById(R.id.button_BeginDate);
		endDateButton = (Button) findViewById(R.id.button_EndDate);
		scaler.scaleButton(beginDateButton);
		scaler.scaleButton(endDateButton);
		
		beginDateButton.setOnClickListener(this);
		endDateButton.setOnClickListener(this);
		
		LinearLayout beginDateLayout = (LinearLayout)findViewById(R.id.begindate_ll);
		LinearLayout endDateLayout = (LinearLayout)findViewById(R.id.enddate_ll);
		beginDateLayout.setOnClickListener(this);
		endDateLayout.setOnClickListener(this);
		
		initDefaultDates();
	}
	
	@Override
	public void onClick(View view) {
		
		// Button text is in yyyy-MM-dd form, so removing the dashes restores yyyyMMdd, e.g.
		// "YYYY-MM-DD" becomes "YYYYMMDD". dateRange joins the two results with one dash as
		// "start-end". The listener runs before dismiss.
		if (view.getId() == R.id.button_Confirm) {
			withdrawal.startDate = beginDateButton.getText().toString().replace("-", "");
			withdrawal.endDate = endDateButton.getText().toString().replace("-", "");
			withdrawal.dateRange = 
					beginDateButton.getText().toString().replace("-", "") + "-" +
					endDateButton.getText().toString().replace("-", "");
			listener.onConfirm(withdrawal);
			dismiss();
		}
		else if (view.getId() == R.id.button_Cancel) {
			dismiss();
		}
		else if (view.getId() == R.id.button_BeginDate || view.getId() == R.id.button_EndDate) {
			// Reduces the click to one of the two button ids and passes it to the inherited
			// showDatePicker.
			final int buttonId = view.getId() == R.id.button_EndDate ? R.id.button_EndDate : R.id.button_BeginDate;
			showDatePicker(buttonId);
		}
		else if (view.getId() == R.id.enddate_ll) {
			endDateButton.performClick();
		}
		else if (view.getId() == R.id.begindate_ll) {
			beginDateButton.performClick();
		}
		else {
			// Any other id, including ones the base dialog handles, goes to OrderDialogBase.
			super.onClick(view);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
