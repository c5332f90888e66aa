/*
 * Shows a dialog with one spinner for choosing the market type used to filter the unrealized-gains
 * query, and hands the chosen conditions back through FilterListener. It edits a private copy of
 * SBUnrealizedGainsRequestParam, so the caller's object does not change. On confirm the listener
 * gets the edited copy, and on cancel it gets no data. The spinner position and the mtype name are
 * converted into each other through the index maps of SBUnrealizedResFilterCond_GarvarioG.
 */
package app.base.order.unrealized;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.base.OrderDialogBase;
import garvario.ui.component.SpinnerItemAdapter;
import telbeVik.format.SBUnrealized.SBUnrealizedGainsRequestParam;
import telbeVik.format.SBUnrealized.SBUnrealizedResFilterCond_GarvarioG;

class UnrealizedFilterDialog extends OrderDialogBase {
    private Spinner mTypeSpinner = null;
    private FilterListener listener = null;
    private SBUnrealizedGainsRequestParam filterCond = null; //預設查詢條件 不要使用activity之Data

    public interface FilterListener {
        void onConfirm(SBUnrealizedGainsRequestParam result);
        void onCancel();
    }

    /**
     * The copy keeps spinner changes off the caller's object until Confirm passes the edited copy
     * back.
     */
    public UnrealizedFilterDialog(Activity activity, FilterListener listener, SBUnrealizedGainsRequestParam filterCond) {
        super(activity);
        this.filterCond = filterCond.copy();
        this.listener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cathayg_layout_fragment_order_request_stock_unrealized_gains_res_dialog;
    }

    /**
     * Only an object whose class name equals SBUnrealizedGainsRequestParam exactly is taken, so a
     * subclass instance is ignored; the stored value is again a copy.
     */
    @Override
    public void bindData(Object data) {
        if(data.getClass().getName().equals(SBUnrealizedGainsRequestParam.class.getName()))
            this.filterCond = ((SBUnrealizedGainsRequestParam) data).copy();
    }

    @Override
    protected void loadData() {
        // The array order must match the index mapping of SBUnrealizedResFilterCond_GarvarioG for
        // Mtype. updateView and onItemSelected convert between position and mtype through it.
        String [] aryValue = getContext().getResources().getStringArray(R.array.mbkapp_string_view_sorder_filter_mtype_array_strings);
        SpinnerItemAdapter adapter = new SpinnerItemAdapter(context2);
        adapter.setItems(new ArrayList<String>(Arrays.asList(aryValue)));
        mTypeSpinner.setAdapter(adapter);
        mTypeSpinner.setOnItemSelectedListener(this);// UI listen
        mTypeSpinner.setPrompt("請選擇市場別");
    }

    /**
     * Selects the spinner row for the current mtype without animation; the null check skips this
     * until onCreate has found the spinner.
     */
    @Override
    protected void updateView() {
        if(mTypeSpinner != null) {
            int selPos = new SBUnrealizedResFilterCond_GarvarioG().getNameToIndex(SBUnrealizedResFilterCond_GarvarioG.QueryType.Mtype).get(this.filterCond.mtype);
            this.mTypeSpinner.setSelection(selPos, false);
        }
    }

    /**
     * Confirm and Cancel each notify the listener and then close the dialog; any other view goes
     * to the base handler and the dialog stays open.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.button_Confirm){
            listener.onConfirm(this.filterCond);
        }
        else if(v.getId() == R.id.button_Cancel){
            listener.onCancel();
        }
        else{
            super.onClick(v);
            return;
        }
        dismiss();
    }

    /**
     * The spinner is found here, so loadData and updateView only work with it once this has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scaler.scaleView(findViewById(R.id.ll_Status));
        scaler.scaleTextView((TextView) findViewById(R.id.tv_Status));
        mTypeSpinner = (Spinner) findViewById(R.id.sp_Status);
    }

    /**
     * Only selections from sp_Status change the filter; the position is turned back into an mtype
     * name through the index-to-name map.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(R.id.sp_Status == parent.getId()) {
            this.filterCond.mtype = new SBUnrealizedResFilterCond_GarvarioG().getIndexToName(SBUnrealizedResFilterCond_GarvarioG.QueryType.Mtype).get(position);
        }
    }
}
