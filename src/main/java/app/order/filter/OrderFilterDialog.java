/*
 * A dialog that edits history-order query conditions, with market type chosen in a spinner and
 * begin and end dates set through two buttons that open date pickers. It works on the object
 * returned by condition.copy(), taken in the constructor and again in bindData. updateView
 * converts stored yyyyMMdd dates to yyyy-MM-dd for the buttons and selects the spinner row mapped
 * from marketType. On Confirm the button texts are turned back into yyyyMMdd, written into
 * beginDate, endDate and dateRange, and passed to listener.onConfirm before the dialog closes.
 * onCreate binds and scales the views and wires the clicks, then seeds the inherited date fields
 * with a seven-day window.
 */
package app.order.filter;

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
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import telbeVik.format.SBHOrder.HistoryOrderRequestParam;
import telbeVik.format.SBHOrder.SBHOrderResFilterCond_GarvarioG;

public class OrderFilterDialog extends OrderDialogBase
{
    /**
     * Callback that receives the edited condition on Confirm, or a notice on Cancel.
     */
    public interface OrderFilterListener
    {
        void onConfirm(HistoryOrderRequestParam condition);
        void onCancel();
    }

    private OrderFilterListener listener = null;

    private Spinner filterSpinner = null;
    private LinearLayout beginDateLayout = null;
    private LinearLayout endDateLayout = null;

    private LinearLayout beginDateClickLayout = null;
    private LinearLayout endDateClickLayout = null;

    private Button beginDateButton = null;
    private Button endDateButton = null;

    /**
     * Working condition that is edited by the spinner and written on Confirm; bindData replaces
     * it.
     */
    private HistoryOrderRequestParam condition = null;
    
    private SpinnerItemAdapter spinnerAdapter = null;

    public OrderFilterDialog(Activity activity, OrderFilterListener listener, HistoryOrderRequestParam condition)
    {
        super(activity);
        // The condition passed in must be non-null, since copy() is called on it.
        this.condition = condition.copy();
        this.listener = listener;
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.cathayg_layout_fragment_order_request_stock_history_order_res_dialog;
    }

    @Override
    public void bindData(Object data)
    {
        this.condition = ((HistoryOrderRequestParam) data).copy();
    }

    @Override
    protected void loadData()
    {
        // Spinner rows come from a string array, and their positions must line up with the code
        // and name maps used in updateView and onItemSelected.
        String[] arr = this.getContext().getResources().getStringArray(
                R.array.mbkapp_string_view_sorder_filter_mtype_array_strings);

        spinnerAdapter = new SpinnerItemAdapter(context2);
        spinnerAdapter.setItems(new ArrayList<>(Arrays.asList(arr)));
        filterSpinner.setAdapter(spinnerAdapter);
        // The dialog itself receives selection events, handled in onItemSelected.
        filterSpinner.setOnItemSelectedListener(this);
        filterSpinner.setPrompt("請選擇市場別");
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void updateView()
    {
        // NOTE: condition.dateRange format is "yyyyMMdd-yyyyMMdd".
        final SimpleDateFormat DATE_FORMAT_SRC = new SimpleDateFormat("yyyyMMdd");
        final SimpleDateFormat DATE_FORMAT_DEST = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            // Both conversions share one try, so a parse failure on beginDate skips the end date
            // and the spinner step still runs afterwards.
            if (beginDateButton != null)
            {
                // The inherited selectedDate field gets the yyyy-MM-dd form of beginDate, which is
                // also shown on the button.
                selectedDate = DATE_FORMAT_DEST.format(DATE_FORMAT_SRC.parse(this.condition.beginDate));
                beginDateButton.setText(selectedDate);
            }

            if (endDateButton != null)
            {
                currentDate = DATE_FORMAT_DEST.format(DATE_FORMAT_SRC.parse(this.condition.endDate));
                endDateButton.setText(currentDate);
            }
        }

        catch (ParseException e)
        {
            // A malformed date is only logged, and the affected buttons keep their previous text.
            Logger.d("RDLog:", e);
        }

        if (this.filterSpinner != null)
        {
            // The code map turns marketType into a spinner position, and passing false selects the
            // row without animating.
            this.filterSpinner.setSelection(
                    new SBHOrderResFilterCond_GarvarioG().getCodeMap(SBHOrderResFilterCond_GarvarioG.QueryType.Mtype).get(this.condition.marketType),
                    false);
        }
    }

    public void initDefaultDates()
    {
        // Locale.TAIWAN fixes the locale used to format both dates.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN);
        Date confirmDate = new Date();
        Date currentDate = new Date();
        final GregorianCalendar BEGIN_CAL = new GregorianCalendar();
        final GregorianCalendar END_CAL = new GregorianCalendar();
        BEGIN_CAL.setTime(confirmDate);
        END_CAL.setTime(currentDate);

        // Moving back six days gives a begin date such that the range, counting today, covers
        // seven days; for example, the 10th gives a begin date of the 4th.
        BEGIN_CAL.add(Calendar.DAY_OF_YEAR, -6);

        selectedDate = dateformat.format(BEGIN_CAL.getTime());
        // Only the inherited fields are set here; the buttons are not written in this method.
        this.currentDate = dateformat.format(END_CAL.getTime());
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.button_Confirm)
        {
            // The button text in yyyy-MM-dd form becomes yyyyMMdd by dropping hyphens, so the
            // button must hold a well-formed date at this point.
            this.condition.beginDate = beginDateButton.getText().toString().replace("-", "");
            this.condition.endDate = endDateButton.getText().toString().replace("-", "");
            // dateRange joins both hyphen-free dates with a single hyphen, giving the
            // "yyyyMMdd-yyyyMMdd" shape noted in updateView.
            this.condition.dateRange= beginDateButton.getText().toString().replace("-", "")+"-"+endDateButton.getText().toString().replace("-", "");
            // The listener is called before dismiss, and it must be non-null.
            this.listener.onConfirm(this.condition);

            this.dismiss();
        }
        else if (view.getId() == R.id.button_Cancel)
        {
            this.listener.onCancel();
            this.dismiss();
        }
        else if (view.getId() == R.id.button_BeginDate || view.getId() == R.id.button_EndDate)
        {
            // Both date buttons open the picker, which is told by the button's id which date it is
            // editing.
            showDatePicker(view.getId());
        }
        else if (view.getId() == R.id.enddate_ll)
        {
            // The surrounding row layouts forward clicks to their buttons, so tapping anywhere on
            // a row opens the same picker.
            endDateButton.performClick();
        }
        else if (view.getId() == R.id.begindate_ll)
        {
            beginDateButton.performClick();
        }
        else
            super.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        beginDateLayout = (LinearLayout) this.findViewById(R.id.ll_StartDate);
        endDateLayout = (LinearLayout) this.findViewById(R.id.ll_EndDate);

        scaler.scaleView(this.beginDateLayout);
        scaler.scaleView(this.endDateLayout);

        scaler.scaleView(this.findViewById(R.id.ll_Mtype));

        scaler.scaleTextView((TextView) this.findViewById(R.id.tv_StartDate));
        scaler.scaleTextView((TextView) this.findViewById(R.id.tv_EndDate));
        scaler.scaleTextView((TextView) this.findViewById(R.id.tv_Mtype));
        scaler.scaleTextView((TextView) this.findViewById(R.id.tv_tipsone));
        scaler.scaleTextView((TextView) this.findViewById(R.id.tv_tipstwo));

        filterSpinner = (Spinner) this.findViewById(R.id.sp_Mtype);

        beginDateButton = (Button) this.findViewById(R.id.button_BeginDate);
        endDateButton = (Button) this.findViewById(R.id.button_EndDate);

        scaler.scaleButton(beginDateButton);
        scaler.scaleButton(endDateButton);

        beginDateButton.setOnClickListener(this);
        endDateButton.setOnClickListener(this);

        //
        // DATE FILTER LAYOUT
        //
        beginDateClickLayout = (LinearLayout) this.findViewById(R.id.begindate_ll);
        endDateClickLayout = (LinearLayout) this.findViewById(R.id.enddate_ll);

        beginDateClickLayout.setOnClickListener(this);
        endDateClickLayout.setOnClickListener(this);

        // Runs after all views are bound, and seeds selectedDate and currentDate with the
        // seven-day default.
        this.initDefaultDates();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
            int position, long id)
    {
        // Only the market spinner is handled; other adapters' selections are ignored.
        if (R.id.sp_Mtype == parent.getId())
        {
            // The selected position is turned into a market name through the name map, so the
            // map's indexes must match the order of the string array.
            this.condition.marketType = (String) (new SBHOrderResFilterCond_GarvarioG().getNameMap(SBHOrderResFilterCond_GarvarioG.QueryType.Mtype).get(position));
        }
    }
}
