/*
 * Runs a futures open-position query and shows the result in an expandable list, with a footer of
 * profit/loss totals in three currencies. A radio group switches between summary and detail
 * queries, and a sort dialog picks the sort key. Both write into the shared queryCondition and
 * positionType and then reload. Each response passes through onFOpenPosition, which keeps it in
 * positionResponse, registers each row's symbol for name lookup in reloadRows, and reports
 * completion through onQueryResult. Later symbol-name or price updates refresh the row texts
 * through pendingRecords and the adapter.
 */
package garvario.fragment.OrderRequest.FOpenPositionRes;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import app.layout.ScreenScaler;
import garvario.ui.component.TextBinder;
import app.base.BaseOrderFragment;
import telbeVik.status.DefaultColorTheme;
import telbeVik.format.FOpenPosition.FOpenPositionResDataEnumType_Garvario;
import telbeVik.format.FOpenPosition.FOpenPositionResEnumType_Garvario;
import telbeVik.format.FOpenPosition.FOpenPositionResFilterCond_Garvario;
import telbeVik.format.FOpenPosition.OpenPositionErrorBase;
import telbeVik.format.FOpenPosition.OpenPositionQueryParams;
import telbeVik.format.FOpenPosition.OpenPositionResData;
import telbeVik.format.FOpenPosition.OpenPositionResult;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario.BSTypes;

/**
 * Also listens to the summary/detail radio group. Its own member fields are read by the anonymous
 * adapter and dialog callbacks further down.
 */
public class FOpenPositionResFragment extends BaseOrderFragment implements RadioGroup.OnCheckedChangeListener
{
    /**
     * Latest query result. It is null before the first response and set to null by onDataError
     * when the result was not ready; otherwise onDataError empties its position list but keeps the
     * object.
     */
    private OpenPositionResult positionResponse = null;
    /**
     * Working query parameters. typeKey is "1" for detail and "2" for summary, and sortKey must be
     * a key of the matching sort map in applySortLabel. The sort dialog's onConfirm replaces the
     * whole object.
     */
    private OpenPositionQueryParams queryCondition = new OpenPositionQueryParams();
    /**
     * Starts as Total, so the first request and the first sort label use the summary query.
     */
    private FOpenPositionType positionType = FOpenPositionType.Total;
    private RadioGroup sumDetailGroup = null;
    private RadioButton sumRadioButton = null;
    private RadioButton detailRadioButton = null;
    private TextView sortLabel = null;
    private TextView avgPriceLabel = null;
    private ExpandableListView expandableList = null;
    private OpenPositionAdapter listAdapter = null;
    /**
     * Inflated once in bindViews. onDataReady attaches it to the list and onDataError detaches it.
     */
    private View footerView = null;
    private TextView totalPlTitle = null;
    private TextView totalPlValue = null;
    private TextView cnyPlTitle = null;
    private TextView cnyPlValue = null;
    private TextView usdPlTitle = null;
    private TextView usdPlValue = null;


    /**
     * Stores the pager position in the arguments under "PagerFlag".
     */
    public static FOpenPositionResFragment newInstance(int position)
    {
        FOpenPositionResFragment fragment = new FOpenPositionResFragment();
        Bundle args = new Bundle();
        args.putInt("PagerFlag", position);
        fragment.setArguments(args);
        return fragment;
    }

    //--------------------------------------------------------------------------
    // Override
    //--------------------------------------------------------------------------
    @Override
    protected int getLayoutId()
    {
        return R.layout.garvario_layout_fragment_order_request_future_open_position_res;
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.mbkapp_string_view_main_menu_FOpenPosition;
    }

    //--------------------------------------------------------------------------
    // Data Model
    //--------------------------------------------------------------------------
    @Override
    public void onLoginSuccess()
    {
        // After login no data is loaded yet, so the query is reported as not completed.
        onQueryResult(false);
    }

    @Override
    public void onFOpenPosition(OpenPositionErrorBase info)
    {
        // Casts without a check, so the callback must deliver an OpenPositionResult; any other
        // subtype throws ClassCastException.
        positionResponse = (OpenPositionResult)info;

        boolean isCompleted = false;

        // Rows are rebuilt and the result counts as completed only when the response and its list
        // exist and the list has at least one position. A null or empty result reports false.
        if (null != positionResponse && null != positionResponse.getPositions()
            && 0 != positionResponse.getPositions().size())
        {
            reloadRows();
            isCompleted = true;
        }
        onQueryResult(isCompleted);
    }

    @Override
    protected void requestData()
    {
        // typeKey is derived again from positionType on every request, so a request always matches
        // the selected radio button: Single gives "1" and Total gives "2".
        queryCondition.typeKey = (FOpenPositionType.Single == positionType) ? "1" : "2";
        orderApi.receiveOpenPosition(queryCondition);
    }

    @Override
    protected void clearFilter()
    {}

    @Override
    protected void onDataReady()
    {
        // A new adapter is built on every load and bound to the current response, the name
        // provider and the current position type.
        listAdapter = new OpenPositionAdapter(getActivity(), expandableList, positionResponse, rowTextProvider, rowActionListener, positionType);

        // Removing the footer before adding it keeps it from appearing twice on repeated loads. It
        // is added as not selectable.
        expandableList.removeFooterView(footerView);
        expandableList.addFooterView(footerView, null, false);

        avgPriceLabel.setText(R.string.mbkapp_string_view_FOpenPosition_res_activity_expandable_list_view_child_avgprice_title);
        TextBinder.bindText(totalPlTitle, getString(R.string.mbkapp_string_view_FOpenPosition_res_activity_expandable_list_view_group_tprtlos_ntd_title));
        // Each summary value goes through dashIfEmpty, so an empty total still shows a dash in the
        // value's colour.
        TextBinder.bindText(totalPlValue, dashIfEmpty(positionResponse.getSummaryValue(FOpenPositionResEnumType_Garvario.tprtlos_ntd)));

        TextBinder.bindText(cnyPlTitle, getString(R.string.mbkapp_string_view_FOpenPosition_res_activity_expandable_list_view_group_tprtlos_cny_title));
        TextBinder.bindText(cnyPlValue, dashIfEmpty(positionResponse.getSummaryValue(FOpenPositionResEnumType_Garvario.tprtlos_cny)));

        TextBinder.bindText(usdPlTitle, getString(R.string.mbkapp_string_view_FOpenPosition_res_activity_expandable_list_view_group_tprtlos_usd_title));
        TextBinder.bindText(usdPlValue, dashIfEmpty(positionResponse.getSummaryValue(FOpenPositionResEnumType_Garvario.tprtlos_usd)));

        expandableList.setAdapter(listAdapter);
        // The first group starts expanded whenever a position list exists.
        if (null != positionResponse && null != positionResponse.getPositions())
            expandableList.expandGroup(0);
    }

    /**
     * Example: a value with name "" and colour c becomes a new value with name "-" and colour c. A
     * non-empty value is returned as the same instance.
     */
    private DefaultColorTheme dashIfEmpty(DefaultColorTheme i_value)
    {//PS:要求 無資料要顯示 "-", 並且要確保當下的顏色.
        DefaultColorTheme temp = i_value;
        if(temp.getName().isEmpty())
            return new DefaultColorTheme("-", i_value.getColorCode());
        return temp;
    }

    @Override
    protected boolean hasFilter()
    {
        return false;
    }

    @Override
    protected boolean hasFilterRemaining()
    {
        return false;
    }

    @Override
    protected void onDataError()
    {
        // The adapter is rebuilt only if a response existed before the error. With no earlier
        // response the list is left as it was.
        boolean isAdapterNeedUpdate = false;

        if (null != positionResponse)
        {
            // Detaching the footer hides the stale profit/loss totals on error.
            expandableList.removeFooterView(footerView);

            isAdapterNeedUpdate = true;

            // A ready result keeps its object, including the status message that onResultChanged
            // reads, and loses only its rows. A result that is not ready is dropped.
            if (true == positionResponse.isReady())
                positionResponse.getPositions().clear();
            else
                positionResponse = null;
        }

        if (isAdapterNeedUpdate)
        {
            listAdapter = new OpenPositionAdapter(getActivity(), expandableList, positionResponse, rowTextProvider, rowActionListener,
                positionType);
            expandableList.setAdapter(listAdapter);
        }
    }

    @Override
    protected void prepareFilter()
    {
        filterDialog.bindData(queryCondition);
    }

    @Override
    protected void onResultChanged()
    {
        // A dialog is shown only for a ready result. generateOrderNo true shows the order warning
        // with the status message; otherwise a confirm dialog shows the localized warning text and
        // the status message.
        if (null != positionResponse && true == positionResponse.isReady())
        {
            if (true == positionResponse.generateOrderNo())
                this.createOrderWarningDialog(positionResponse.getStatusMessage()).show();
            else
            {
                // "%s" passes the resource string through unchanged.
                String message = String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text));
                this.createConfirmDialog(message, positionResponse.getStatusMessage()).show();
            }
        }
    }

    //--------------------------------------------------------------------------
    // Price Service
    //--------------------------------------------------------------------------
    @Override
    protected void applyPriceToRecords(ArrayList<OrderRecord> records, String comNo, String commName)
    {
        // The base class updates the records first, and then the adapter redraws asynchronously so
        // rows pick up the new texts. Before the first load the adapter is null and the refresh is
        // skipped.
        super.applyPriceToRecords(records, comNo, commName);
        if(null != listAdapter)
            listAdapter.refreshAsync();
    }

    @Override
    protected void onDataLoaded()
    {
        super.onDataLoaded();
    }

    @Override
    protected void onDataUnloaded()
    {
        // Registered symbols are cleared before the base unload runs.
        clearSymbols();
        super.onDataUnloaded();
    }

    //--------------------------------------------------------------------------
    // Implements
    //--------------------------------------------------------------------------
    @Override
    public void onCheckedChanged(RadioGroup i_group, int i_checkedId)
    {
        // Acts only when the checked button changes the type. The switch resets sortKey to "1",
        // updates the label and reloads. Choosing the already active type does none of this.
        if (sumDetailGroup == i_group)
        {
            if (R.id.FOpenPosition_sum_radiobutton == i_group.getCheckedRadioButtonId())
            {
                if (positionType != FOpenPositionType.Total)
                {
                    positionType = FOpenPositionType.Total;
                    queryCondition.typeKey = "2";
                    queryCondition.sortKey = "1";
                    applySortLabel(queryCondition);
                    loadWhenReady();
                }
            }
            else
            {
                if (positionType != FOpenPositionType.Single)
                {
                    positionType = FOpenPositionType.Single;
                    queryCondition.typeKey = "1";
                    queryCondition.sortKey = "1";
                    applySortLabel(queryCondition);
                    loadWhenReady();
                }
            }
            // The dialog is rebuilt on every check so its spinner lists the sort options of the
            // current type and starts from the current condition.
            filterDialog = new SortFilterDialog(this.getActivity(), this.sortDialogListener, queryCondition, positionType);
        }
    }

    //--------------------------------------------------------------------------
    // Helper
    //--------------------------------------------------------------------------
    public byte getCallPutCode(OpenPositionResData item)
    {
        // Returns 1 when the callput column is empty and 109 otherwise. This byte is the first
        // part of the symbol key used by reloadRows and by rowTextProvider.
        return (true == item.getColumnItem(FOpenPositionResDataEnumType_Garvario.callput).getName().isEmpty()) ? (byte)1 : (byte)109;
    }

    //--------------------------------------------------------------------------
    // View
    //--------------------------------------------------------------------------
    @SuppressLint("InflateParams")
    @Override
    protected void bindViews(LayoutInflater i_inflater, View i_view)
    {
        super.bindViews(i_inflater, i_view);

        expandableList = (ExpandableListView)i_view.findViewById(R.id.expandableListView);
        // The list shows the no-data text view whenever the adapter has no groups.
        expandableList.setEmptyView(i_view.findViewById(R.id.textView_NoData));
        expandableList.setGroupIndicator(null);
        expandableList.setSelector(R.drawable.mbkui_color_Transparent);
        // A blank, selectable footer is added once here. It stays in place while footerView is
        // detached and re-attached.
        expandableList.addFooterView(new View(getActivity()), null, true);
        avgPriceLabel = (TextView)i_view.findViewById(R.id.FOpenPosition_res_activity_avgprice_category_textView);

        // The inflate uses a null root, which is why the InflateParams lint warning is suppressed.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.garvario_layout_fragment_order_request_future_open_position_res_footer, null);
        totalPlTitle = (TextView)footerView.findViewById(R.id.garvario_view_FOpenPositiony_res_activity_expandable_list_view_group_totalprtlos_title);
        totalPlValue = (TextView)footerView.findViewById(R.id.garvario_view_FOpenPosition_res_activity_expandable_list_view_group_totalprtlos_text);
        cnyPlTitle = (TextView)footerView.findViewById(R.id.garvario_view_FOpenPositiony_res_activity_expandable_list_view_group_totalprtlos_cny_title);
        cnyPlValue = (TextView)footerView.findViewById(R.id.garvario_view_FOpenPosition_res_activity_expandable_list_view_group_totalprtlos_cny_text);
        usdPlTitle = (TextView)footerView.findViewById(R.id.garvario_view_FOpenPositiony_res_activity_expandable_list_view_group_totalprtlos_usd_title);
        usdPlValue = (TextView)footerView.findViewById(R.id.garvario_view_FOpenPosition_res_activity_expandable_list_view_group_totalprtlos_usd_text);

        sumDetailGroup = (RadioGroup)i_view.findViewById(R.id.FOpenPosition_sum_detail_radiogroup);
        // The listener is set before any check change, so every later change of the summary/detail
        // buttons reaches onCheckedChanged.
        sumDetailGroup.setOnCheckedChangeListener(this);
        sumRadioButton = (RadioButton)i_view.findViewById(R.id.FOpenPosition_sum_radiobutton);
        detailRadioButton = (RadioButton)i_view.findViewById(R.id.FOpenPosition_detail_radiobutton);

        sortLabel = (TextView)i_view.findViewById(R.id.tvSort);

        // The first dialog copies the initial condition with type Total.
        filterDialog = new SortFilterDialog(this.getActivity(), this.sortDialogListener, queryCondition, positionType);
    }

    @Override
    protected void bindPresenter(View i_rootView, ScreenScaler i_layoutCtrl)
    {
        super.bindPresenter(i_rootView, i_layoutCtrl);

        i_layoutCtrl.scaleView(sumDetailGroup);
        i_layoutCtrl.scaleRadioButton(sumRadioButton);
        i_layoutCtrl.scaleRadioButton(detailRadioButton);
        i_layoutCtrl.scaleTextView(sortLabel);

        i_layoutCtrl.scaleTextView((TextView)i_rootView.findViewById(R.id.FOpenPosition_res_activity_tradetype_category_textView));
        i_layoutCtrl.scaleTextView((TextView)i_rootView.findViewById(R.id.FOpenPosition_res_activity_stocknm_category_textView));
        i_layoutCtrl.scaleTextView((TextView)i_rootView.findViewById(R.id.FOpenPosition_res_activity_tradevol_category_textView));
        i_layoutCtrl.scaleTextView((TextView)i_rootView.findViewById(R.id.FOpenPosition_res_activity_profit_category_textView));
        i_layoutCtrl.scaleTextView(avgPriceLabel);

        i_layoutCtrl.scaleView(i_rootView.findViewById(R.id.anwow_FOpenPosition_tradetype_view_sep));
        i_layoutCtrl.scaleView(i_rootView.findViewById(R.id.anwow_FOpenPosition_stocknm_view_sep));
        i_layoutCtrl.scaleView(i_rootView.findViewById(R.id.anwow_FOpenPosition_tradevol_view_sep));
        i_layoutCtrl.scaleView(i_rootView.findViewById(R.id.anwow_FOpenPosition_avgprice_view_sep));

        i_layoutCtrl.scaleTextView(totalPlTitle);
        i_layoutCtrl.scaleTextView(totalPlValue);

        i_layoutCtrl.scaleTextView(cnyPlTitle);
        i_layoutCtrl.scaleTextView(cnyPlValue);

        i_layoutCtrl.scaleTextView(usdPlTitle);
        i_layoutCtrl.scaleTextView(usdPlValue);

        i_layoutCtrl.scaleView((LinearLayout)footerView.findViewById(R.id.linaerlayout_sumdata));

        // Sets the initial sort label once the views exist. The base filter bar is hidden because
        // this screen only sorts, as hasFilter shows.
        applySortLabel(queryCondition);

        filterLayout.setVisibility(View.GONE);
    }

    //--------------------------------------------------------------------------
    // Adapter Support
    //--------------------------------------------------------------------------
    private OpenPositionAdapter.PositionNameProvider rowTextProvider = new OpenPositionAdapter.PositionNameProvider()
    {
        // Supplies the text for row index. It returns the display text of the pending record
        // queued for this row once that record is ready, or null while it is still pending.
        @Override
        public String getDisplayName(int index, OpenPositionResData record)
        {
            // Builds the key that reloadRows registered: the call/put code as two hex digits, an
            // underscore, then the contract number. For example code 1 with contract "A1" gives
            // "01_A1".
            String comNo = String.format(
                                "%02X_%s",
                                getCallPutCode(record),
                                record.getColumnItem(FOpenPositionResDataEnumType_Garvario.comno).getName());

            ArrayList<OrderRecord> collection = pendingRecords.get(comNo);
            if (null != collection)
            {
                for(OrderRecord record1 : collection)
                {
                    // A record matches only on the same row index and only when ready, so one
                    // symbol can carry several rows.
                    if(record1.queryId == index && true == record1.ready)
                        return record1.displayText;
                }
            }
            return null;
        }
    };

    /**
     * Handles row taps from the adapter: toggling group expansion and placing a closing order.
     */
    private OpenPositionAdapter.OpenPositionListener rowActionListener =
            new OpenPositionAdapter.OpenPositionListener()
    {
        @Override
        public void onExpandToggle(int index, boolean expanded)
        {
            // Ignores taps with no list, no adapter, or an index at or past the group count.
            if (null == expandableList) return;
            if (null == expandableList.getExpandableListAdapter()
                || expandableList.getExpandableListAdapter().getGroupCount() <= index) return;

            // expanded is the group's current state, so the call flips it.
            if (false == expanded)
                expandableList.expandGroup(index);
            else
                expandableList.collapseGroup(index);
        }

        @Override
        public void onDetailClick(OpenPositionResData o)
        {
            // Builds an order on the opposite side of the position: "Buy" becomes Sell and any
            // other value becomes Buy, for the full position quantity.
            byte callPutCode = resolveCallPut(o);
            String comNo = o.getColumnItem(FOpenPositionResDataEnumType_Garvario.comno).getName();
            String comName = o.getColumnItem(FOpenPositionResDataEnumType_Garvario.comname).getName();
            BSTypes trader = o.getColumnItem(FOpenPositionResDataEnumType_Garvario.ps).getName().
                    equals(BSTypes.Buy.toString()) ? BSTypes.Sell : BSTypes.Buy;
            // A quantity text that is not an integer throws NumberFormatException before any order
            // is sent.
            int volume = Integer.parseInt(o.getColumnItem(FOpenPositionResDataEnumType_Garvario.qty).getName());

            sendOrder(callPutCode, comNo, comName, trader, volume);
        }

        // Uses the same rule as getCallPutCode: 1 for an empty callput column, 109 otherwise.
        public byte resolveCallPut(OpenPositionResData o)
        {
            return (true == o.getColumnItem(FOpenPositionResDataEnumType_Garvario.callput).getName().isEmpty()) ? (byte)1 : (byte)109;
        }
    };

    //--------------------------------------------------------------------------
    // Dialog Support
    //--------------------------------------------------------------------------
    private SortFilterDialog.SortCallback sortDialogListener = new SortFilterDialog.SortCallback()
    {
        @Override
        public void onConfirm(OpenPositionQueryParams param)
        {
            // The dialog returns its own edited copy, which becomes the live condition before the
            // label update and the reload.
            queryCondition = param;
            applySortLabel(queryCondition);
            loadWhenReady();
        }

        @Override
        public void onCancel()
        {}
    };

    /**
     * Maps sortKey to its index in the sort map for the query type and shows that entry of the
     * matching string array. For a typeKey other than "1" or "2" it returns without changing the
     * label or its parent.
     */
    private void applySortLabel(OpenPositionQueryParams cond)
    {
        if(null == cond)
            return;

        String code = cond.sortKey;
        if (cond.typeKey.equals("2"))
        {
            // The sort key must be a key of the map; the Integer found there is used as the string
            // array index.
            int index = ((Integer)new FOpenPositionResFilterCond_Garvario()
                    .buildSortMap(FOpenPositionResFilterCond_Garvario.QueryType.SumSortTypes).
                            get(code)).intValue();
            String text = getResources().getStringArray(R.array.mbkapp_string_view_FOpenPosition_filter_sum_Sort_array_strings)[index];
            TextBinder.bindText(sortLabel, text);
            sortLabel.setVisibility(View.VISIBLE);
        }
        else
            if (cond.typeKey.equals("1"))
            {
                int index = ((Integer)new FOpenPositionResFilterCond_Garvario()
                        .buildSortMap(FOpenPositionResFilterCond_Garvario.QueryType.SortTypes).
                                get(code)).intValue();
                String text = getResources().getStringArray(R.array.mbkapp_string_view_FOpenPosition_filter_Sort_array_strings)[index];
                TextBinder.bindText(sortLabel, text);
                sortLabel.setVisibility(View.VISIBLE);
            }
            else
                return;
        // Runs only after a label was shown, so the label's parent is visible again.
        syncFooterVisibility();
    }

    private void reloadRows()
    {
        // Old symbols are cleared first, so only the current rows stay registered.
        clearSymbols();

        for (int itemIndex = 0; itemIndex < positionResponse.getPositions().size(); itemIndex++)
        {
            OpenPositionResData item = (OpenPositionResData)positionResponse.getPositions().get(itemIndex);
            String comNo = item.getColumnItem(FOpenPositionResDataEnumType_Garvario.comno).getName();
            byte callPutCode = getCallPutCode(item);

            // Each row queues a record under its own index. When the name is already known the
            // records update at once; otherwise onListUpdated fills them in when the name arrives.
            addSingleSymbolRecord(itemIndex, callPutCode, comNo);
            addSymbol(callPutCode, comNo);

            String commName = getSymbolName(callPutCode, comNo);
            if (null != commName)
                updateRecordsForSymbol(callPutCode, comNo, commName);
        }
    }

    /**
     * Hides the label's parent when the label is gone and shows it otherwise.
     */
    private void syncFooterVisibility()
    {
        ((View) sortLabel.getParent()).setVisibility((sortLabel.getVisibility() == View.GONE) ? View.GONE : View.VISIBLE);
    }

    /**
     * Single is the detail query (typeKey "1") and Total is the summary query (typeKey "2").
     */
    public enum FOpenPositionType
    {
        Single,
        Total,
    };

    @Override
    public void onListUpdated(byte callPutCode, String symbol, ArrayList<Integer> updatedFieldIdList)
    {
        super.onListUpdated(callPutCode, symbol, updatedFieldIdList);
        // Field id 47 triggers a name lookup for the symbol, and the records are refreshed when a
        // name is found. Other field ids are ignored here.
        for(Integer i:updatedFieldIdList)
            switch (i)
            {
                case 47:
                    String commName = getSymbolName(callPutCode, symbol);
                    if (null != commName)
                        updateRecordsForSymbol(callPutCode, symbol, commName);
                    break;
            }
        super.onListUpdated(callPutCode, symbol, updatedFieldIdList);
    }
}
