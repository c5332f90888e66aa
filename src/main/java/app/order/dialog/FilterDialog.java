/*
 * Lets the user pick an order status filter and a market-type filter from two spinners, then
 * returns the chosen condition to a listener. The dialog keeps its own SBOrderQueryInfo taken from
 * copy(), so spinner changes edit that object and not the reference the caller passed in. loadData
 * fills each spinner from a string-array resource. updateView turns the stored filter values into
 * spinner positions with buildFilterMap, and onItemSelected turns a picked position back into a
 * filter value with buildSparseFilters. Confirm hands the edited object to onConfirm, cancel calls
 * onCancel, and both then dismiss the dialog.
 */
package app.order.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.base.OrderDialogBase;
import garvario.ui.component.SpinnerItemAdapter;

import telbeVik.format.SBOrder.SBOrderQueryInfo;
import telbeVik.format.SBOrder.SBOrderResFilterCond_GarvarioG;

class FilterDialog extends OrderDialogBase {

    /**
     * These stay null until onCreate binds them from the layout. loadData uses them with no null
     * check, so it relies on onCreate having run first; updateView does check for null.
     */
    private Spinner statusSpinner = null;
    private Spinner mTypeSpinner = null;

    private SpinnerItemAdapter statusAdapter;
    private SpinnerItemAdapter mTypeAdapter;

    private FilterListener listener;

    /**
     * Working filter state, replaced by the constructor and by bindData and edited in place by
     * onItemSelected. This object is what onConfirm receives.
     */
    private SBOrderQueryInfo filterCond = null;

    public interface FilterListener {
        void onCancel();

        void onConfirm(SBOrderQueryInfo data);
    }


    public FilterDialog(Activity activity, FilterListener listener, SBOrderQueryInfo filter) {
        super(activity);

        this.filterCond = filter.copy();
        this.listener = listener; //設置監聽
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.cathayg_layout_fragment_order_request_stock_order_res_dialog;
    }


    @Override
    public void bindData(Object data) {

        // Replaces any condition given to the constructor. The cast means data has to be an
        // SBOrderQueryInfo, or a ClassCastException is thrown.
        this.filterCond = ((SBOrderQueryInfo) data).copy(); //外面傳進來，設置過濾條件
    }


    //設定 Spinner 的選項與 adapter
    @Override
    protected void loadData() {

        Resources res = getContext().getResources();
        String[] array = res.getStringArray(R.array.mbkapp_string_view_sborder_filter_stuaus_array_strings);   //從 resources 取出狀態選項陣列

        this.statusAdapter = new SpinnerItemAdapter(this.context2);           //這裏在設定 Spinner adapter
        this.statusAdapter.setItems(new ArrayList<>(Arrays.asList(array)));

        this.statusSpinner.setAdapter(this.statusAdapter);
        // Both spinners report to this dialog, and onItemSelected tells them apart by the
        // spinner's view id.
        this.statusSpinner.setOnItemSelectedListener(this);
        this.statusSpinner.setPrompt("請選擇狀態");


        array = res.getStringArray(R.array.mbkapp_string_view_sorder_filter_mtype_array_strings);

        this.mTypeAdapter = new SpinnerItemAdapter(this.context2);            //這裏在設定 Spinner adapter
        this.mTypeAdapter.setItems(new ArrayList<>(Arrays.asList(array)));

        this.mTypeSpinner.setAdapter(this.mTypeAdapter);
        this.mTypeSpinner.setOnItemSelectedListener(this);
        this.mTypeSpinner.setPrompt("請選擇市場別");
    }


    //依過濾條件設定 Spinner 的選擇位置
    @Override
    protected void updateView() {

        if (this.statusSpinner != null) {
            // Maps the stored status value to a spinner position. The false argument asks
            // setSelection not to animate the change.
            this.statusSpinner.setSelection(new SBOrderResFilterCond_GarvarioG().buildFilterMap(SBOrderResFilterCond_GarvarioG.QueryType.Status).get(this.filterCond.statusFilter), false);
        }

        if (this.mTypeSpinner != null) {
            this.mTypeSpinner.setSelection(new SBOrderResFilterCond_GarvarioG().buildFilterMap(SBOrderResFilterCond_GarvarioG.QueryType.Mtype).get(this.filterCond.mTypeFilter), false);
        }
    }


    //點擊 ok / cancel 會執行
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_Confirm) {
            this.listener.onConfirm(this.filterCond);
        }
        else if (v.getId() == R.id.button_Cancel) {
            this.listener.onCancel();
        }
        else {
            // Any other view goes to the base class and returns early, so only confirm and cancel
            // dismiss the dialog here.
            super.onClick(v);
            return;
        }

        this.dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.scaler.scaleView(this.findViewById(R.id.ll_Status));
        this.scaler.scaleView(this.findViewById(R.id.ll_Mtype));
        this.scaler.scaleTextView(this.findViewById(R.id.tv_Status));
        this.scaler.scaleTextView(this.findViewById(R.id.tv_Mtype));

        this.statusSpinner = findViewById(R.id.sp_Status);      //這裏在綁定 Spinner 相關變數
        this.mTypeSpinner = findViewById(R.id.sp_Mtype);
    }


    //Spinner 改變時會執行
    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {


        //依選擇位置更新過濾條件
        if (R.id.sp_Status == parentView.getId()) {
            // The position indexes the status string array set in loadData, and the list from
            // buildSparseFilters is read by that same index.
            this.filterCond.statusFilter = new SBOrderResFilterCond_GarvarioG().buildSparseFilters(SBOrderResFilterCond_GarvarioG.QueryType.Status).get(position);
        }
        else if (R.id.sp_Mtype == parentView.getId()) {
            this.filterCond.mTypeFilter = new SBOrderResFilterCond_GarvarioG().buildSparseFilters(SBOrderResFilterCond_GarvarioG.QueryType.Mtype).get(position);
        }
    }
}
