/*
 * Edits a working FClosePositionQuery: a spinner picks the query type, and two date buttons, shown
 * only for start_end, pick the range. updateView loads the query into the widgets, and
 * onItemSelected writes the chosen type back. Confirm fills in the dates, passes the query to
 * FilterListener.onConfirm and dismisses the dialog. The buttons show dates as yyyy-MM-dd, and the
 * query stores them as yyyyMMdd.
 */
package garvario.fragment.OrderRequest.FClosePositionRes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.base.OrderDialogBase;

import util.log.Logger;

import garvario.ui.component.SpinnerItemAdapter;

import com.garvario.securities.mBroker.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import telbeVik.format.FClosePosition.FClosePositionQuery;
import telbeVik.format.FClosePosition.FClosePositionResFilterCond_Garvario;

class PeriodFilterDialog extends OrderDialogBase  {

    private Button beginDateButton = null;
    private Button endDateButton = null;
    private Spinner periodSpinner = null;
    private LinearLayout startDateLayout = null;
    private LinearLayout endDateLayout = null;
    private LinearLayout beginDateRow = null;
    private LinearLayout endDateRow = null;

    /**
     * Working query edited by the dialog. It is set from copy() in the constructor and in
     * bindData, and this same object is handed to onConfirm.
     */
    private FClosePositionQuery filterCond = null;

    public interface FilterListener{
        public void onConfirm(FClosePositionQuery filterCond);
        public void onCancel();
    }

    private FilterListener listener;

    public PeriodFilterDialog(Activity activity, FilterListener fl, FClosePositionQuery filter, FClosePositionResFragment.FClosePositionType closePositionType) {
        super(activity);
        filterCond = filter.copy();
        listener = fl;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.garvario_layout_fragment_order_request_future_close_position_res_dialog;
    }

    @Override
    public void bindData(Object data) {
        filterCond = ((FClosePositionQuery)data).copy();
    }

    /**
     * Spinner entries come from the same label array the fragment indexes by query-type code, so
     * spinner position n corresponds to code n.
     */
    @Override
    protected void loadData() {
        String[] duration = getContext().getResources().getStringArray(R.array.mbkapp_string_view_FClosePosition_filter_qType_array_strings);

        SpinnerItemAdapter spinnerAdapter = new SpinnerItemAdapter(context2);
        spinnerAdapter.setItems(new ArrayList<String>(Arrays.asList(duration)));

        periodSpinner.setAdapter(spinnerAdapter);
        periodSpinner.setOnItemSelectedListener(this);
        periodSpinner.setPrompt("請選擇日期");
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void updateView() {
        // Does nothing until onCreate has bound the views, because periodSpinner is null before
        // then.
        if(periodSpinner!=null) {
            int qType = new FClosePositionResFilterCond_Garvario().buildCodeMap(FClosePositionResFilterCond_Garvario.QueryType.QTypes).get(filterCond.queryType);
            // Moves the spinner to the stored type's code; false turns off the selection
            // animation.
            periodSpinner.setSelection(qType,false);

            if(filterCond.queryType.equals(FClosePositionResFilterCond_Garvario.QTypes.start_end.toString())) {
                SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
                SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");

                Date date1, date2;

                // Both dates are parsed in one try block, so a bad start date leaves the end
                // button unchanged as well. The error is only logged, and the date rows are still
                // shown.
                try {
                    date1 = format1.parse(filterCond.startDate);
                    selectedDate=format2.format(date1);
                    beginDateButton.setText(selectedDate);

                    date2 = format1.parse(filterCond.endDate);
                    currentDate=format2.format(date2);
                    endDateButton.setText(currentDate);
                } catch (ParseException e) {
                    Logger.error("RDLog:", e);
                }

                setDateRowsVisible(true);
            }else {
                // Preset types reset the date buttons to their defaults and hide the date rows.
                initDate();
                setDateRowsVisible(false);
            }
        }
    }

    @Override
    protected void initDate() {
        super.initDate();
        beginDateButton.setText(selectedDate);
        endDateButton.setText(currentDate);
    }

    private void setDateRowsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        startDateLayout.setVisibility(visibility);
        endDateLayout.setVisibility(visibility);
    }

    /**
     * Confirm and Cancel notify the listener and then dismiss. The date buttons open a picker, the
     * row layouts forward to their buttons, and these and all other views return early so the
     * dialog stays open.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.button_Confirm){
            if(filterCond.queryType.equals(FClosePositionResFilterCond_Garvario.QTypes.start_end.toString())){
                // Buttons hold yyyy-MM-dd, so removing the dashes gives yyyyMMdd; preset types
                // send empty dates.
                filterCond.startDate = beginDateButton.getText().toString().replace("-","");
                filterCond.endDate = endDateButton.getText().toString().replace("-","");
            }else{
                filterCond.startDate ="";
                filterCond.endDate ="";
            }
            listener.onConfirm(filterCond);
        }else if(v.getId() == R.id.button_Cancel){
            listener.onCancel();
        }else if(v.getId() == R.id.button_BeginDate || v.getId() == R.id.button_EndDate){
            showDatePicker(v.getId());
            return;
        }else if(v.getId() == R.id.enddate_ll ){
            endDateButton.performClick();
            return;
        }else if(v.getId() == R.id.begindate_ll ){
            beginDateButton.performClick();
            return;
        }else{
            super.onClick(v);
            return;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startDateLayout = (LinearLayout)findViewById(R.id.ll_StartDate);
        endDateLayout = (LinearLayout)findViewById(R.id.ll_EndDate);


        scaler.scaleView(startDateLayout);
        scaler.scaleView(endDateLayout);

        scaler.scaleView(findViewById(R.id.ll_peroid));
        scaler.scaleTextView((TextView) findViewById(R.id.tv_Period));
        scaler.scaleTextView((TextView) findViewById(R.id.tv_StartDate));
        scaler.scaleTextView((TextView) findViewById(R.id.tv_EndDate));

        periodSpinner = (Spinner)findViewById(R.id.sp_Period);
        beginDateButton = (Button)findViewById(R.id.button_BeginDate);
        endDateButton = (Button)findViewById(R.id.button_EndDate);

        scaler.scaleButton((Button)beginDateButton);
        scaler.scaleButton((Button)endDateButton);

        beginDateButton.setOnClickListener(this);
        endDateButton.setOnClickListener(this);

        beginDateRow = (LinearLayout)findViewById(R.id.begindate_ll);
        endDateRow = (LinearLayout)findViewById(R.id.enddate_ll);

        beginDateRow.setOnClickListener(this);
        endDateRow.setOnClickListener(this);
        // Gives both date buttons their default text before updateView runs.
        initDate();
    }

    /**
     * Takes the type name at the spinner position. When the position equals the start_end code,
     * the type is set to start_end and the date rows appear; otherwise the rows are hidden.
     */
    @Override
    public void onItemSelected(AdapterView<?> spinner, View child, int position, long id){
        if(R.id.sp_Period == spinner.getId()){
            filterCond.queryType = new FClosePositionResFilterCond_Garvario().buildNameMap(FClosePositionResFilterCond_Garvario.QueryType.QTypes).get(position);
            boolean showDate = false;

            int qType = new FClosePositionResFilterCond_Garvario().buildCodeMap(FClosePositionResFilterCond_Garvario.QueryType.QTypes).get(FClosePositionResFilterCond_Garvario.QTypes.start_end.toString() );
            if(qType==position){
                filterCond.queryType = FClosePositionResFilterCond_Garvario.QTypes.start_end.toString();
                showDate = true;
            }

            setDateRowsVisible(showDate);
        }

    }
}
