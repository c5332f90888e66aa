/*
 * Presents a filter dialog that edits a working SolmeFenQuery through three spinners (status,
 * period, currency), a symbol text field and two date buttons, then hands that object back through
 * FilterListener. onCreate looks up and scales the views and seeds the date buttons. loadData
 * fills the spinners from string arrays whose item order must match the positions used by the
 * name/position maps. updateView pushes the current query into the widgets. Spinner changes are
 * written into the working query as they happen, while the symbol and dates are read only when
 * Confirm is pressed; choosing the spefic period reveals the date rows, and any other period is
 * saved to AppSettings.
 */
package app.solmefen;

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
import util.log.Logger;
import garvario.ui.component.SpinnerItemAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import telbeVik.format.SRealized.SolmeFenQuery;
import telbeVik.format.SRealized.SSolmeFenFilterCond_Garvario;

class SolmeFenFilterDialog extends OrderDialogBase {

    /**
     * Callback for the dialog's outcome: onConfirm receives the dialog's working query after
     * Confirm has filled it, and onCancel carries nothing, so the caller keeps its own query.
     */
    public interface FilterListener {

        void onCancel();

        void onConfirm(SolmeFenQuery solmeFenQuery);
    }

    private final FilterListener listener;
    private Button startDateButton = null;
    private Button endDateButton = null;
    private EditText symbolEdit = null;
    private LinearLayout startDateLayout = null;
    private LinearLayout endDateLayout = null;
    private LinearLayout beginDateClickLayout = null;
    private LinearLayout endDateClickLayout = null;

    private Spinner statusSpinner = null;
    private Spinner periodSpinner = null;
    private Spinner currencySpinner = null;

    /**
     * Holds the object returned by copy() rather than the caller's reference; spinner selections
     * and the Confirm button both write into it.
     */
    private SolmeFenQuery filter = null;

    public SolmeFenFilterDialog(
            Activity activity,
            FilterListener filterListener,
            SolmeFenQuery filter) {

        super(activity);

        this.listener = filterListener;
        this.filter = filter.copy();


    }

    @Override
    protected int getLayoutResId() {
        return R.layout.garvario_layout_fragment_order_request_stock_realized_gains_res_dialog;
    }

    @Override
    public void bindData(Object o) {
        // Takes the query as a plain Object, so passing any other type throws ClassCastException;
        // the widgets are not refreshed here, only the working query is replaced.
        this.filter = ((SolmeFenQuery) o).copy();
    }

    @Override
    protected void loadData() {
        // Each spinner gets its own adapter built from a string array, and a spinner position is
        // used directly as a map position in both directions, so each array's order must match its
        // name/position map.
        String[] statusItems = getContext().getResources().getStringArray(R.array.mbkapp_string_view_srealizedgains_filter_etype_array_strings);
        SpinnerItemAdapter spinnerItemAdapter = new SpinnerItemAdapter(this.context2);
        spinnerItemAdapter.setItems(new ArrayList<>(Arrays.asList(statusItems)));

        statusSpinner.setAdapter(spinnerItemAdapter);
        // The dialog itself is the selection listener for all three spinners, so onItemSelected
        // tells them apart by parent id.
        statusSpinner.setOnItemSelectedListener(this);
        statusSpinner.setPrompt("\u8acb\u9078\u64c7\u72c0\u614b");

        String[] periodItems = getContext().getResources().getStringArray(R.array.mbkapp_string_view_srealizedgains_filter_period_array_strings);
        spinnerItemAdapter = new SpinnerItemAdapter(this.context2);
        spinnerItemAdapter.setItems(new ArrayList<>(Arrays.asList(periodItems)));

        periodSpinner.setAdapter(spinnerItemAdapter);
        periodSpinner.setOnItemSelectedListener(this);
        periodSpinner.setPrompt("\u8acb\u9078\u64c7\u65e5\u671f");

        String[] currencyItems = getContext().getResources().getStringArray(R.array.mbkapp_string_view_srealizedgains_filter_currency_array_strings);
        spinnerItemAdapter = new SpinnerItemAdapter(this.context2);
        spinnerItemAdapter.setItems(new ArrayList<>(Arrays.asList(currencyItems)));

        currencySpinner.setAdapter(spinnerItemAdapter);
        currencySpinner.setOnItemSelectedListener(this);
        currencySpinner.setPrompt("\u8acb\u9078\u64c7\u5e63\u5225");

    }

    /**
     * Shows or collapses both date rows together; GONE removes them from the layout, so the dialog
     * shrinks while a preset period is selected.
     */
    private void setDateRangeVisible(boolean visible) {

        startDateLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        endDateLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void updateView() {

        // Each block runs only once onCreate has looked up its view. The stored period name is
        // mapped to a position and selected with animation off.
        if (periodSpinner != null) {

            int selectedIndex = new SSolmeFenFilterCond_Garvario().getNameToPosition(SSolmeFenFilterCond_Garvario.QueryType.period).get(this.filter.period);

            periodSpinner.setSelection(selectedIndex, false);

            // Stored dates use yyyyMMdd while the buttons show yyyy-MM-dd, so each is parsed and
            // reformatted and also kept in the inherited selectedDate and currentDate fields. If a
            // parse fails the exception is only logged and the rest of the try block is skipped,
            // so the buttons keep their earlier text.
            if (this.filter.period.equals(SSolmeFenFilterCond_Garvario.period.spefic.toString())) {

                SimpleDateFormat formatFrom = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat formatTo = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    selectedDate = formatTo.format(formatFrom.parse(this.filter.beginDate));
                    startDateButton.setText(selectedDate);
                    currentDate = formatTo.format(formatFrom.parse(this.filter.endDate));
                    endDateButton.setText(currentDate);
                } catch (ParseException e) {
                    Logger.d("RDLog:", e);
                }

                setDateRangeVisible(true);

            } else {
                // For preset periods the date buttons are reset through initDate, so old specific
                // dates do not reappear when the user switches back to spefic.
                initDate();

                setDateRangeVisible(false);
            }
        }

        if (statusSpinner != null) {
            // The status spinner follows the same name-to-position lookup, keyed by the query's
            // tradeType.
            int selectedIndex = new SSolmeFenFilterCond_Garvario().getNameToPosition(SSolmeFenFilterCond_Garvario.QueryType.ETypes).get(this.filter.tradeType);

            statusSpinner.setSelection(selectedIndex, false);
        }

        if (currencySpinner != null) {
            int selectedIndex = new SSolmeFenFilterCond_Garvario().getNameToPosition(SSolmeFenFilterCond_Garvario.QueryType.CurrencyTypes).get(this.filter.currency);

            currencySpinner.setSelection(selectedIndex, false);
        }

        if (symbolEdit != null) {
            // A null or blank stock clears the field; otherwise the trimmed value is shown, so
            // surrounding spaces in the query are not displayed.
            if ((this.filter.stock == null) || (this.filter.stock.trim().length() == 0)) {
                symbolEdit.setText("");
            } else {
                symbolEdit.setText(this.filter.stock.trim());
            }
        }
    }

    /**
     * Runs the inherited date initialisation, then shows the inherited selectedDate and
     * currentDate on the begin and end buttons; both buttons must already be looked up, which is
     * why onCreate calls this last.
     */
    @Override
    protected void initDate() {
        super.initDate();
        startDateButton.setText(selectedDate);
        endDateButton.setText(currentDate);
    }

    @Override
    public void onClick(View onClickView) {

        // The symbol is taken untrimmed. Dates are kept only for the spefic period: the yyyy-MM-dd
        // button text loses its dashes to become yyyyMMdd, the form updateView parses; other
        // periods send empty begin and end dates. The listener gets the working query before the
        // dialog closes.
        if (onClickView.getId() == R.id.button_Confirm) {
            this.filter.stock = this.symbolEdit.getText().toString();

            if (this.filter.period.equals(SSolmeFenFilterCond_Garvario.period.spefic.toString())) {
                this.filter.beginDate = this.startDateButton.getText().toString().replace("-", "");
                this.filter.endDate = this.endDateButton.getText().toString().replace("-", "");
            } else {
                this.filter.beginDate = "";

                this.filter.endDate = "";
            }

            this.listener.onConfirm(this.filter);
            dismiss();
        } else if (onClickView.getId() == R.id.button_Cancel) {
            this.listener.onCancel();
            dismiss();
        } else if ((onClickView.getId() == R.id.button_BeginDate) || (onClickView.getId() == R.id.button_EndDate)) {
            showDatePicker(onClickView.getId());
        } else if (onClickView.getId() == R.id.enddate_ll) {
            this.endDateButton.performClick();
        } else if (onClickView.getId() == R.id.begindate_ll) {
            this.startDateButton.performClick();
        } else {
            // Any other view id is left to the base dialog.
            super.onClick(onClickView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 取得layout元件
        startDateLayout = (LinearLayout) findViewById(R.id.ll_StartDate);
        endDateLayout = (LinearLayout) findViewById(R.id.ll_EndDate);

        // Rows, labels, buttons and the symbol field are sized through the inherited scaler before
        // use.
        this.scaler.scaleView(startDateLayout);
        this.scaler.scaleView(endDateLayout);
        this.scaler.scaleView(findViewById(R.id.ll_Period));
        this.scaler.scaleView(findViewById(R.id.ll_SymbolId));
        this.scaler.scaleView(findViewById(R.id.ll_Status));
        this.scaler.scaleView(findViewById(R.id.ll_Currency));

        this.scaler.scaleText((TextView) findViewById(R.id.tv_StartDate));
        this.scaler.scaleText((TextView) findViewById(R.id.tv_EndDate));
        this.scaler.scaleText((TextView) findViewById(R.id.tv_SymbolId));
        this.scaler.scaleText((TextView) findViewById(R.id.tv_Status));
        this.scaler.scaleText((TextView) findViewById(R.id.tv_Period));
        this.scaler.scaleText((TextView) findViewById(R.id.tv_Currency));

        startDateButton = (Button) findViewById(R.id.button_BeginDate);
        scaler.scaleButton(startDateButton);
        endDateButton = (Button) findViewById(R.id.button_EndDate);
        scaler.scaleButton(endDateButton);

        statusSpinner = (Spinner) findViewById(R.id.sp_Status);
        periodSpinner = (Spinner) findViewById(R.id.sp_Period);
        currencySpinner = (Spinner) findViewById(R.id.sp_Currency);
        symbolEdit = (EditText) findViewById(R.id.et_SymbolId);
        scaler.scaleEditText(symbolEdit);

        startDateButton.setOnClickListener(this);
        endDateButton.setOnClickListener(this);

        beginDateClickLayout = (LinearLayout) findViewById(R.id.begindate_ll);
        endDateClickLayout = (LinearLayout) findViewById(R.id.enddate_ll);

        // The whole begin and end rows are made clickable, not only the buttons inside them.
        beginDateClickLayout.setOnClickListener(this);
        endDateClickLayout.setOnClickListener(this);

        // initDate writes to the date buttons, so it must come after their lookup above.
        initDate();

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Converts the selected position back to a name for the spinner that fired and stores it
        // in the working query.
        if (R.id.sp_Status == parent.getId()) {

            this.filter.tradeType = new SSolmeFenFilterCond_Garvario().getPositionToName(SSolmeFenFilterCond_Garvario.QueryType.ETypes).get(position);

        } else if (R.id.sp_Period == parent.getId()) {

            this.filter.period = new SSolmeFenFilterCond_Garvario().getPositionToName(SSolmeFenFilterCond_Garvario.QueryType.period).get(position);

            boolean selectSpecify = false;

            // The spefic check compares positions: it looks up the position mapped to the spefic
            // name and tests it against the chosen one.
            selectSpecify = (new SSolmeFenFilterCond_Garvario().getNameToPosition(SSolmeFenFilterCond_Garvario.QueryType.period).get(SSolmeFenFilterCond_Garvario.period.spefic.toString()) == position) ? true : false;

            // Only preset periods are saved to AppSettings; the fragment's updatePeriodText reads
            // this setting back when it displays a non-spefic period.
            if (!selectSpecify) {

                AppSettings.getInstance(context2).setSSolmeFenPeriod(this.filter.period);

            }

            setDateRangeVisible(selectSpecify);

        } else if (this.currencySpinner.getId() == parent.getId()) {

            this.filter.currency = new SSolmeFenFilterCond_Garvario().getPositionToName(SSolmeFenFilterCond_Garvario.QueryType.CurrencyTypes).get(position);

        }
    }
}
