/*
 * Dialog that picks the sort key for the open-position query. It edits a private copy of the
 * condition and hands that copy to the SortCallback on Confirm, so the fragment's condition
 * changes only then. The position type chosen at construction selects both the spinner's string
 * array and the sort map. buildSortMap turns the current sortKey into a spinner index, and
 * buildSortSparse turns a selected index back into a sortKey.
 */
package garvario.fragment.OrderRequest.FOpenPositionRes;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import garvario.ui.component.SpinnerItemAdapter;

import com.garvario.securities.mBroker.R;

import app.base.OrderDialogBase;

import java.util.ArrayList;
import java.util.Arrays;

import telbeVik.format.FOpenPosition.FOpenPositionResFilterCond_Garvario;
import telbeVik.format.FOpenPosition.OpenPositionQueryParams;

public class SortFilterDialog extends OrderDialogBase
{
    /**
     * Working copy, so changing the spinner and then cancelling leaves the caller's object
     * untouched.
     */
    private OpenPositionQueryParams condition = null;
    /**
     * Fixed for the dialog's lifetime. The fragment builds a new dialog when the type changes.
     */
    private FOpenPositionResFragment.FOpenPositionType positionType = null;
    private Spinner sortSpinner = null;
    private SortCallback listener = null;


    public SortFilterDialog(Activity activity, SortCallback listener,
                            OpenPositionQueryParams condition,
                            FOpenPositionResFragment.FOpenPositionType positionType)
    {
        super(activity);
        this.condition = condition.copy();
        this.positionType = positionType;
        this.listener = listener;
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.garvario_layout_fragment_order_request_future_open_position_res_dialog;
    }

    //--------------------------------------------------------------------------
    // Data Model
    //--------------------------------------------------------------------------
    @Override
    public void bindData(Object data)
    {
        // bindData replaces the working copy with a fresh copy but keeps the position type.
        condition = ((OpenPositionQueryParams)data).copy();
    }

    @Override
    protected void loadData()
    {
        // Single lists the detail sort options and any other type lists the summary options. These
        // are the same arrays applySortLabel reads.
        int stringArrId = (positionType == FOpenPositionResFragment.FOpenPositionType.Single)
                              ? R.array.mbkapp_string_view_FOpenPosition_filter_Sort_array_strings
                              : R.array.mbkapp_string_view_FOpenPosition_filter_sum_Sort_array_strings;

        String[] sort = this.getContext().getResources().getStringArray(stringArrId);

        SpinnerItemAdapter sortAdapter = new SpinnerItemAdapter(context2);
        sortAdapter.setItems(new ArrayList<>(Arrays.asList(sort)));
        sortAdapter.setTextSize(12.0);

        sortSpinner.setAdapter(sortAdapter);
        sortSpinner.setOnItemSelectedListener(this);
        sortSpinner.setPrompt("請選擇排序方式");
    }

    @Override
    protected void updateView()
    {
        // The spinner is null until onCreate finds it, so updateView does nothing before then.
        if(null != sortSpinner)
        {
            FOpenPositionResFilterCond_Garvario cond = new FOpenPositionResFilterCond_Garvario();
            FOpenPositionResFilterCond_Garvario.QueryType type;
            if(positionType == FOpenPositionResFragment.FOpenPositionType.Single)
                type = FOpenPositionResFilterCond_Garvario.QueryType.SortTypes;
            else
                type = FOpenPositionResFilterCond_Garvario.QueryType.SumSortTypes;

            // The current sortKey must be a key of the map; its Integer becomes the spinner
            // position. Passing false to setSelection skips the animation.
            Integer index = cond.buildSortMap(type).get(this.condition.sortKey);
            this.sortSpinner.setSelection(index.intValue(), false);
        }
    }

    //--------------------------------------------------------------------------
    // View
    //--------------------------------------------------------------------------
    @Override
    public void onClick(View view)
    {
        // Clicks other than Confirm and Cancel go to the base class. Both buttons call the
        // callback and then dismiss the dialog.
        if(view.getId() != R.id.button_Confirm && view.getId() != R.id.button_Cancel)
        {
            super.onClick(view);
            return;
        }

        if(view.getId() == R.id.button_Confirm)
            listener.onConfirm(condition);
        else if(view.getId() == R.id.button_Cancel)
            listener.onCancel();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        scaler.scaleView(this.findViewById(R.id.ll_Sort));
        scaler.scaleTextView((TextView)this.findViewById(R.id.tv_Sort));

        // Found after the base onCreate and the view scaling, and used by loadData and updateView.
        sortSpinner = (Spinner)this.findViewById(R.id.sp_Sort);
    }

    //----------------------------------------------------------------------------
    //                      Spinner
    //----------------------------------------------------------------------------
    @Override
    public void onItemSelected( AdapterView<?> i_parnetView,
                                View i_selectedView,
                                int i_position,
                                long i_id)
    {
        // Reacts only to the sort spinner. It maps the chosen position back to a key through the
        // sparse table for the dialog's type and writes it into the working copy only.
        if(R.id.sp_Sort == i_parnetView.getId())
            if(positionType == FOpenPositionResFragment.FOpenPositionType.Single)
                condition.sortKey = new FOpenPositionResFilterCond_Garvario()
                        .buildSortSparse(FOpenPositionResFilterCond_Garvario.QueryType.SortTypes).get(i_position);
            else
                condition.sortKey = new FOpenPositionResFilterCond_Garvario()
                        .buildSortSparse(FOpenPositionResFilterCond_Garvario.QueryType.SumSortTypes).get(i_position);
    }

    //--------------------------------------------------------------------------
    // Callback
    //--------------------------------------------------------------------------
    public static interface SortCallback
    {
        /**
         * Receives the dialog's edited copy, not the object that was passed to the constructor.
         */
        public void onConfirm(OpenPositionQueryParams param);

        public void onCancel();
    }//end ::SortCallback~
}//end ::SortFilterDialog~
