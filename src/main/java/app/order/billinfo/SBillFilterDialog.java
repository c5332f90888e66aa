/*
 * Edits a bill-query filter in a dialog with three spinners (period, buy/sell type, currency), a
 * symbol field and two date buttons. The dialog works on the object returned by copy() of the
 * filter it is given. loadData fills the spinners from string arrays, updateView pushes the
 * filter's values into the widgets, and onItemSelected and the Confirm click write widget values
 * back. Positions and filter strings are converted with maps from
 * SBillTableResFilterCond_Garvario, so a position only means something if the array and the map
 * list values in the same order. Confirm hands the edited object to the FilterListener.
 */
package app.order.billinfo;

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

import app.account.AppSettings;
import app.base.OrderDialogBase;
import garvario.ui.component.SpinnerItemAdapter;
import util.log.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import telbeVik.format.SBillTable.SBillTableRequestParams;
import telbeVik.format.SBillTable.SBillTableResFilterCond_Garvario;

class SBillFilterDialog extends OrderDialogBase {
    /**
     * Receives the outcome: onConfirm gets the edited filter after the dialog is dismissed, while
     * onCancel is called before dismissal.
     */
    public interface FilterListener {
        void onConfirm(SBillTableRequestParams filter);

        void onCancel();
    }

    private Button beginDateButton = null;
    private Button endDateButton = null;
    private EditText symbolEdit = null;
    private Spinner periodSpinner = null;
    private Spinner bsTypeSpinner = null;
    private Spinner currencySpinner = null;
    private LinearLayout startDateLayout = null;
    private LinearLayout endDateLayout = null;
    private final FilterListener listener;
    /**
     * Working filter, replaced by bindData and changed in place by onItemSelected and onClick; it
     * must be non-null before a spinner fires or Confirm is pressed.
     */
    private SBillTableRequestParams filter = null;

    public SBillFilterDialog(Activity activity, FilterListener listener,
            SBillTableRequestParams filter) {
        super(activity);
        this.listener = listener;
        // Keeps the copy() result, so widget edits land on that object rather than on the
        // argument.
        this.filter = filter.copy();
    }

    /**
     * Shows or removes both date rows together (GONE keeps no space); they only matter for a
     * custom range.
     */
    private void setDateRowsVisible(boolean visible) {
        startDateLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        endDateLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.garvario_layout_fragment_order_request_stock_bill_table_res_dialog;
    }

    @Override
    public void bindData(Object data) {
        // SBillResFragment calls this from prepareFilter and clearFilter; taking a fresh copy()
        // each time drops edits left from an earlier, cancelled session.
        filter = ((SBillTableRequestParams) data).copy();
    }

    @Override
    protected void loadData() {

        // Each spinner's array order must match the index maps used in updateView and
        // onItemSelected; all three spinners report selections to this dialog.
        String[] strings = getContext().getResources().getStringArray(
                R.array.mbkapp_string_view_sbillquery_filter_dutp_array_strings);
        SpinnerItemAdapter adapter = new SpinnerItemAdapter(context2);

        adapter.setItems(new ArrayList<String>(Arrays.asList(strings)));
        periodSpinner.setAdapter(adapter);
        periodSpinner.setOnItemSelectedListener(SBillFilterDialog.this);
        periodSpinner.setPrompt("請選擇日期");


        final String[] bsStrings = getContext().getResources().getStringArray(
                R.array.mbkapp_string_view_sbillquer_filter_bsTypeAll_array_strings);
        SpinnerItemAdapter bsAdapter = new SpinnerItemAdapter(context2);

        bsAdapter.setItems(new ArrayList<String>(Arrays.asList(bsStrings)));
        bsTypeSpinner.setAdapter(bsAdapter);
        bsTypeSpinner.setOnItemSelectedListener(SBillFilterDialog.this);
        bsTypeSpinner.setPrompt("請選擇買賣別");


        final String[] currencyTypeStrings = getContext().getResources().getStringArray(
                R.array.mbkapp_string_view_sbillquer_filter_currency_array_strings);
        SpinnerItemAdapter currencyAdapter = new SpinnerItemAdapter(context2);

        currencyAdapter.setItems(new ArrayList<String>(Arrays.asList(currencyTypeStrings)));
        currencySpinner.setAdapter(currencyAdapter);
        currencySpinner.setOnItemSelectedListener(SBillFilterDialog.this);
        currencySpinner.setPrompt("請選擇幣別");
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void updateView() {

        if (periodSpinner != null) {
            // filter.dutp must be a key of the map, since a missing key yields null and unboxing
            // it to int throws; false selects without animation.
            periodSpinner.setSelection(
            		new SBillTableResFilterCond_Garvario().buildStringToIntMap(SBillTableResFilterCond_Garvario.QueryType.dutp).get(filter.dutp), 
                    false);

            // For a custom range the stored dates are yyyyMMdd strings; they are shown as
            // yyyy-MM-dd, and onClick strips the dashes again on Confirm.
            if (filter.dukd.equals(SBillTableResFilterCond_Garvario.dukd.custom.toString())) {
                SimpleDateFormat oldFormat = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat newFormat = new SimpleDateFormat("yyyy-MM-dd");

                try {
                    // selectedDate and currentDate are inherited fields, the same ones initDate
                    // puts on the buttons, so the base class's date state stays in line with the
                    // button text.
                    selectedDate = newFormat.format(oldFormat.parse(filter.bdate));
                    beginDateButton.setText(selectedDate);

                    currentDate = newFormat.format(oldFormat.parse(filter.edate));
                    endDateButton.setText(currentDate);

                } catch (ParseException e) {
                    // A parse failure is only logged; a bad bdate also skips edate, the buttons
                    // keep their old text and the rows are still shown.
                    Logger.d("RDLog:", e);
                }


                setDateRowsVisible(true);

            } else {

                // A non-custom range resets both buttons to the base class's default dates before
                // hiding them, so switching to custom later starts from those defaults.
                initDate();
                setDateRowsVisible(false);
            }
        }

        if (bsTypeSpinner != null)
        	bsTypeSpinner.setSelection(
        			new SBillTableResFilterCond_Garvario().buildStringToIntMap(SBillTableResFilterCond_Garvario.QueryType.BSTypes).get(filter.bs),
            		false);

        if (currencySpinner != null)
        	currencySpinner.setSelection(
        			new SBillTableResFilterCond_Garvario().buildStringToIntMap(SBillTableResFilterCond_Garvario.QueryType.CurrencyTypes).get(filter.currency),
            		false);

        if (symbolEdit != null)
            symbolEdit.setText(filter.stock == null || filter.stock.trim().length() == 0 ?
                    "" : filter.stock.trim());
    }

    @Override
    protected void initDate() {
        super.initDate();

        beginDateButton.setText(selectedDate);
        endDateButton.setText(currentDate);
    }

    @Override
    public void onClick(View v) {

        // Confirm stores the trimmed symbol and, for a custom range only, the button dates as
        // yyyyMMdd; any other range sends empty dates.
        if (v.getId() == R.id.button_Confirm) {
            filter.stock = symbolEdit.getText().toString().trim();

            if (filter.dukd.equals(SBillTableResFilterCond_Garvario.dukd.custom.toString())) {
                filter.bdate = beginDateButton.getText().toString().replace("-", "");
                filter.edate = endDateButton.getText().toString().replace("-", "");
            } else {
                filter.bdate = "";
                filter.edate = "";
            }

            // Dismissed before the listener runs, so a range the listener rejects leaves this
            // dialog closed and the fragment's filter unchanged.
            dismiss();
            listener.onConfirm(filter);
        } else if (v.getId() == R.id.button_Cancel) {
            listener.onCancel();
            dismiss();
        } else if (v.getId() == R.id.button_BeginDate || v.getId() == R.id.button_EndDate) {
            showDatePicker(v.getId());
        } else if (v.getId() == R.id.enddate_ll) {
            endDateButton.performClick();
        } else if (v.getId() == R.id.begindate_ll) {
            beginDateButton.performClick();
        } else {
            // Ids not handled here fall through to the base class.
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startDateLayout = findViewById(R.id.ll_StartDate);
        endDateLayout = findViewById(R.id.ll_EndDate);

        scaler.scaleView(startDateLayout);
        scaler.scaleView(endDateLayout);
        scaler.scaleView(findViewById(R.id.ll_peroid));
        scaler.scaleView(findViewById(R.id.ll_SymbolId));
        scaler.scaleView(findViewById(R.id.ll_BsType));
        scaler.scaleView(findViewById(R.id.ll_Currency));
        scaler.scaleTextView((TextView) findViewById(R.id.tv_StartDate));
        scaler.scaleTextView((TextView) findViewById(R.id.tv_EndDate));
        scaler.scaleTextView((TextView) findViewById(R.id.tv_SymbolId));
        scaler.scaleTextView((TextView) findViewById(R.id.tv_BsType));
        scaler.scaleTextView((TextView) findViewById(R.id.tv_Period));
        scaler.scaleTextView((TextView) findViewById(R.id.tv_CurrencyTitle));


        periodSpinner = (Spinner) findViewById(R.id.sp_Period);
        bsTypeSpinner = (Spinner) findViewById(R.id.sp_BsType);
        currencySpinner = (Spinner) findViewById(R.id.sp_Currency);
        beginDateButton = (Button) findViewById(R.id.button_BeginDate);
        endDateButton = (Button) findViewById(R.id.button_EndDate);

        scaler.scaleButton(beginDateButton);
        scaler.scaleButton(endDateButton);

        symbolEdit = (EditText) findViewById(R.id.et_SymbolId);

        scaler.scaleEditText(symbolEdit);

        beginDateButton.setOnClickListener(this);
        endDateButton.setOnClickListener(this);

        LinearLayout beginLayout = (LinearLayout) findViewById(R.id.begindate_ll);
        LinearLayout endLayout = (LinearLayout) findViewById(R.id.enddate_ll);


        beginLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        // Runs after both date buttons are bound because initDate writes to them; updateView may
        // later replace the text for a custom range.
        initDate();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (R.id.sp_Period == parent.getId()) {
            // The position maps back to a period string, then is compared with the position of the
            // spefic period: only that entry switches dukd to custom and reveals the date rows.
            filter.dutp = new SBillTableResFilterCond_Garvario().buildIntToStrMap(SBillTableResFilterCond_Garvario.QueryType.dutp).get(position);
            final int index = new SBillTableResFilterCond_Garvario()
            		.buildStringToIntMap(SBillTableResFilterCond_Garvario.QueryType.dutp)
            		.get(SBillTableResFilterCond_Garvario.dutp.spefic.toString());
            
            boolean showCustomDateButton = index == position;
            if (showCustomDateButton) {
                filter.dukd = SBillTableResFilterCond_Garvario.dukd.custom.toString();
            } else {
                // The chosen non-custom period is saved to AppSettings as soon as it is picked,
                // not on Confirm; SBillResFragment reads it back when labelling a normal range.
                AppSettings.getInstance2(context2).setSBillTablePeriod(filter.dutp);
                filter.dukd = SBillTableResFilterCond_Garvario.dukd.normal.toString();
            }
            setDateRowsVisible(showCustomDateButton);
        } else if (R.id.sp_BsType == parent.getId()) {
            // Buy/sell and currency picks only update the filter and change no visibility.
            filter.bs = new SBillTableResFilterCond_Garvario().buildIntToStrMap(SBillTableResFilterCond_Garvario.QueryType.BSTypes).get(position);
        } else if (parent.getId() == currencySpinner.getId()) {
            filter.currency = new SBillTableResFilterCond_Garvario().buildIntToStrMap(SBillTableResFilterCond_Garvario.QueryType.CurrencyTypes).get(position);
        }
    }
}
