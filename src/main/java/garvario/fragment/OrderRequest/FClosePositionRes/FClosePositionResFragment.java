/*
 * Shows futures close-position query results in an expandable list, either summed (Total) or per
 * row (Single), as chosen by a radio group. The query is held in filterRequest and edited through
 * PeriodFilterDialog. filterListener validates the confirmed query, applyFilter shows it, and
 * requestData sends it with type "1" or "2" taken from the current mode. The reply arrives in
 * onFClosePosition, which keeps it in response, registers each row's symbol through renderRecords
 * and reports the outcome. onDataReady then builds the adapter and a footer with three profit
 * totals. Row titles and symbol names come from records looked up by call/put code and symbol.
 */
package garvario.fragment.OrderRequest.FClosePositionRes;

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

import app.base.BaseOrderFragment;
import app.date.DateUtil;
import app.layout.ScreenScaler;

import util.log.Logger;

import garvario.ui.component.TextBinder;

import melreRen.tools.ErrorFormat.E_ErrorType;
import melreRen.tools.ErrorFormat.ErrorMessageFormatter;

import telbeVik.format.FClosePosition.FClosePositionDataRow;
import telbeVik.format.FClosePosition.FClosePositionQuery;
import telbeVik.format.FClosePosition.FClosePositionResBase;
import telbeVik.format.FClosePosition.FClosePositionResDataEnumType_Garvario;
import telbeVik.format.FClosePosition.FClosePositionResEnumType_Garvario;
import telbeVik.format.FClosePosition.FClosePositionResFilterCond_Garvario;
import telbeVik.format.FClosePosition.FClosePositionResponse;
import telbeVik.status.ColorTheme;
import telbeVik.status.DefaultColorTheme;

public class FClosePositionResFragment extends BaseOrderFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Last reply from onFClosePosition; may be null, and onDataError either empties its rows or
     * drops it.
     */
    private FClosePositionResponse response = null;
    private ExpandableListView expandableList = null;
    private FClosePositionResAdapter listAdapter = null;


    /**
     * Current query. It is replaced on confirm or clear, and its type field is rewritten from
     * closePositionType before each request.
     */
    private FClosePositionQuery filterRequest = new FClosePositionQuery();



    /**
     * Footer holding the profit totals; inflated in bindViews but attached only by onDataReady.
     */
    private View footerView = null;
    private RadioGroup typeRadioGroup = null;
    private RadioButton sumRadioButton = null;
    private RadioButton detailRadioButton = null;

    private TextView durationText = null;
    private TextView startEndDayText = null;


    public enum FClosePositionType{
        Total,
        Single;
    };
    /**
     * Starts as Single, so requests use type "1" until onCheckedChanged switches the mode.
     */
    private FClosePositionType closePositionType = FClosePositionType.Single;

    /**
     * Supplies a group title: the display text of a ready pending record for that row, or null
     * when the row, its key list or a matching record is missing.
     */
    private FClosePositionResAdapter.TitleProvider  keyProvider = new FClosePositionResAdapter.TitleProvider() {
        @Override
        public String getTitle(int groupPosition, FClosePositionDataRow dataRow) {

            if(dataRow == null)
                return null;

            byte callPutCode = getCallPutCode(dataRow);
            String symbol = ((DefaultColorTheme)dataRow.toCellValue(FClosePositionResDataEnumType_Garvario.comno)).getName();
            // Key is the code as two hex digits, an underscore and the symbol; e.g. code 0x01 with
            // symbol ABC gives 01_ABC.
            String dataKey = String.format("%02X_%s",callPutCode, symbol );
            ArrayList pendingRecordList = (ArrayList)pendingRecords.get(dataKey);
            if(pendingRecordList == null)
                return null;

            // Returns the first record whose queryId equals the group position and that is ready.
            // renderRecords hands each row index i to addSingleSymbolRecord together with the same
            // code and symbol.
            for(Object obj : pendingRecordList){
                OrderRecord record = (OrderRecord)obj;
                if((record.queryId == groupPosition)
                        && (record.ready == true)) {
                    return record.displayText;
                }
            }
            return null;
        }
    };

    /**
     * Toggles a group from the row's own close button. isExpended is the state before the click,
     * so false expands and true collapses.
     */
    private FClosePositionResAdapter.OnCloseClickListener toggleListener = new FClosePositionResAdapter.OnCloseClickListener() {
        @Override
        public void onCloseClick(int groupPosition, boolean isExpended) {

            if(expandableList == null)
                return;
            // Ignores clicks when there is no adapter or when the position is at or past the group
            // count, e.g. position 3 when there are 3 groups.
            if(expandableList.getExpandableListAdapter() == null || expandableList.getExpandableListAdapter().getGroupCount() <= groupPosition )
                return;

            if(isExpended == false) {
                expandableList.expandGroup(groupPosition);
            }
            else
            {
                expandableList.collapseGroup(groupPosition);
            }
        }
    };

    /**
     * Stores flag in the fragment arguments under "PagerFlag", so it survives fragment
     * re-creation.
     */
    public static FClosePositionResFragment newInstance(int flag){
        FClosePositionResFragment f = new FClosePositionResFragment();
        Bundle b = new Bundle();
        b.putInt("PagerFlag",flag);
        f.setArguments(b);
        return f;
    }
    /**
     * Shows the current filter above the list: a period label for preset query types, or the start
     * and end dates for start_end. Null input is ignored.
     */
    private void applyFilter(Object filter){
        if(filter==null) return;

        FClosePositionQuery filterCond = (FClosePositionQuery)filter;
        String qType = filterCond.queryType;
        String startDate = filterCond.startDate;
        String endDate = filterCond.endDate;

        TextView tv;
        String text;

        if(!qType.equals(FClosePositionResFilterCond_Garvario.QTypes.start_end.toString())){
            startEndDayText.setVisibility(View.GONE);
            durationText.setVisibility(View.VISIBLE);
            tv = durationText;
            // The query type's code is used as an index into the label array, the same array
            // PeriodFilterDialog loads into its spinner, so codes and spinner positions must stay
            // aligned.
            int index = new FClosePositionResFilterCond_Garvario().buildCodeMap(FClosePositionResFilterCond_Garvario.QueryType.QTypes).get(qType);
            text = getResources().getStringArray(R.array.mbkapp_string_view_FClosePosition_filter_qType_array_strings)[index];
        }
        else{
            //Begin & End date.
            durationText.setVisibility(View.GONE);
            startEndDayText.setVisibility(View.VISIBLE);
            tv = startEndDayText;
            // Dates are shown in their stored yyyyMMdd form, joined by a dash.
            text = startDate + "-" + endDate;
        }

        TextBinder.bindText(tv, text);
        updateFilterLayoutVisibility();
    }

    /**
     * Hides the whole filter bar only when both the period text and the date-range text are GONE.
     * After applyFilter one of them is always visible, so the bar is shown.
     */
    private void updateFilterLayoutVisibility(){
        int visibility = durationText.getVisibility() == View.GONE && startEndDayText.getVisibility() == View.GONE ? View.GONE : View.VISIBLE;
        filterLayout.setVisibility(visibility);
    }
    @Override
    protected boolean hasFilter() {
        return true;
    }

    @Override
    protected boolean hasFilterRemaining() {
        return true;
    }

    @Override
    public void onFClosePositionFailed() {
        onQueryResult(false);
    }

    @Override
    protected void clearFilter() {
        // Resets to a fresh default query, hands it to the dialog and displays it. It then forces
        // the period label visible and the date range hidden, whatever type the default holds,
        // before reloading.
        filterDialog.bindData(filterRequest = new FClosePositionQuery());
        applyFilter(filterRequest);
        durationText.setVisibility(View.VISIBLE);
        startEndDayText.setVisibility(View.GONE);
        loadWhenReady();
    }


    /**
     * On a failed load, keeps a ready response but empties its rows, or drops a response that is
     * not ready. The totals footer is detached first, then the adapter is rebuilt so the list
     * shows the emptied state. Nothing changes if there was no response.
     */
    @Override
    protected void onDataError() {
        boolean shouldUpdateAdapter = false;

        if( response != null)
        {
            expandableList.removeFooterView(footerView);
            if(true == response.isReady() ){
                response.getRows().clear();
            }
            else {
                response = null;
            }
            shouldUpdateAdapter =  true;
        }


        if(shouldUpdateAdapter==true) {
            listAdapter = new FClosePositionResAdapter(getActivity(), expandableList, response,  toggleListener , keyProvider, closePositionType);
            expandableList.setAdapter(listAdapter);
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.mbkapp_string_view_main_menu_FClosePosition;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_fragment_order_request_future_close_position_res;
    }

    @Override
    @SuppressLint("InflateParams")
    protected void bindViews(LayoutInflater inflater, View view) {
        super.bindViews(inflater, view);

        expandableList = (ExpandableListView)view.findViewById(R.id.expandableListView);
        expandableList.setEmptyView(view.findViewById(R.id.textView_NoData));
        expandableList.setGroupIndicator(null);
        expandableList.setSelector(R.drawable.mbkui_color_Transparent);

        // Placeholder footer added before any adapter is set, because older ListView versions
        // require footers to be added before setAdapter. onDataReady attaches the totals footer
        // later.
        expandableList.addFooterView(new View(getActivity()), null, true);

        durationText = (TextView) view.findViewById(R.id.tvDuration);
        startEndDayText = (TextView) view.findViewById(R.id.tvStartEndDay);
        typeRadioGroup = (RadioGroup) view.findViewById(R.id.FClosePosition_sum_detail_radiogroup);
        sumRadioButton = (RadioButton) view.findViewById(R.id.FClosePosition_sum_radiobutton);
        detailRadioButton = (RadioButton) view.findViewById(R.id.FClosePosition_detail_radiogroup);

        // The fragment handles sum/detail switches itself in onCheckedChanged.
        typeRadioGroup.setOnCheckedChangeListener(this);

        // set the size for the items
        ScreenScaler.getInstance(getActivity()).scaleTextView(durationText);
        ScreenScaler.getInstance(getActivity()).scaleTextView(startEndDayText);

        ScreenScaler.getInstance(getActivity()).scaleView(typeRadioGroup);
        ScreenScaler.getInstance(getActivity()).scaleRadioButton(sumRadioButton);
        ScreenScaler.getInstance(getActivity()).scaleRadioButton(detailRadioButton);

        // The dialog starts from the current filterRequest and mode; onCheckedChanged rebuilds it
        // whenever the radio group changes.
        filterDialog = new PeriodFilterDialog(getActivity(), filterListener, filterRequest, closePositionType);

        //set dynamic view(for sum ) footer.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.garvario_layout_fragment_order_request_future_close_position_res_footer, null);
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)footerView.findViewById(R.id.garvario_view_FClosePositiony_res_activity_expandable_list_view_group_totalprofit_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)footerView.findViewById(R.id.garvario_view_FClosePosition_res_activity_expandable_list_view_group_totalprofit_text));

        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)footerView.findViewById(R.id.garvario_view_FClosePositiony_res_activity_expandable_list_view_group_totalprofit_cny_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)footerView.findViewById(R.id.garvario_view_FClosePosition_res_activity_expandable_list_view_group_totalprofit_cny_text));

        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)footerView.findViewById(R.id.garvario_view_FClosePositiony_res_activity_expandable_list_view_group_totalprofit_usd_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)footerView.findViewById(R.id.garvario_view_FClosePosition_res_activity_expandable_list_view_group_totalprofit_usd_text));

        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)footerView.findViewById(R.id.garvario_view_FClosePosition_res_activity_expandable_list_view_group_request_hint));

        ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout)footerView.findViewById(R.id.linaerlayout_sumdata));

        ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout)view.findViewById(R.id.linearLayout_stocknm));
        ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout)view.findViewById(R.id.linearLayout_tradevol));
        ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout)view.findViewById(R.id.linearLayout_profit));

        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)view.findViewById(R.id.FClosePosition_res_activity_stocknm_category_textView));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)view.findViewById(R.id.FClosePosition_res_activity_tradevol_category_textView));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)view.findViewById(R.id.FClosePosition_res_activity_profit_category_textView));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView)view.findViewById(R.id.FClosePosition_res_activity_tradetype_category_textView));

        ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.anwow_FClosePosition_stocknm_view_sep));
        ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.anwow_FClosePosition_tradevol_view_sep));
        ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.anwow_FClosePosition_profit_view_sep));


        TextView tvProfit = (TextView)view.findViewById(R.id.FClosePosition_res_activity_profit_category_textView);
        TextBinder.bindText(tvProfit, getResources().getString(R.string.mbkapp_string_view_FClosePosition_res_activity_expandable_list_view_group_profit));


        // Shows the default filter label as soon as the views exist, before any data loads.
        applyFilter(filterRequest);
    }

    @Override
    protected void prepareFilter() {
        // Refreshes the dialog's query from filterRequest so the dialog opens with the last
        // confirmed settings.
        filterDialog.bindData(filterRequest);
    }
    @Override
    protected void requestData() {
        // Type is re-derived from the mode on every request, so the sent query matches the
        // selected view: Single sends "1" and Total sends "2".
        if(closePositionType == FClosePositionType.Single)
            filterRequest.type = "1";
        else
            filterRequest.type = "2";

        orderApi.requestFClosePosition(filterRequest);
    }

    /**
     * Builds a fresh adapter over response, re-attaches and fills the totals footer, and sets the
     * adapter last.
     */
    @Override
    protected void onDataReady() {

        listAdapter = new FClosePositionResAdapter(getActivity(), expandableList, response, toggleListener, keyProvider, closePositionType);
        // Removing before adding keeps a single copy of the footer across reloads; the false
        // argument makes the footer non-selectable.
        expandableList.removeFooterView(footerView);
        expandableList.addFooterView(footerView, null, false);

        // Totals come from the tprtlos_ntd, tprtlos_cny and tprtlos_usd header values, and empty
        // values show as a dash.
        TextBinder.bindText((TextView)footerView.findViewById(R.id.garvario_view_FClosePosition_res_activity_expandable_list_view_group_totalprofit_text), withDashIfEmpty( response.getHeaderValue(FClosePositionResEnumType_Garvario.tprtlos_ntd)));
        TextBinder.bindText((TextView)footerView.findViewById(R.id.garvario_view_FClosePosition_res_activity_expandable_list_view_group_totalprofit_cny_text), withDashIfEmpty( response.getHeaderValue(FClosePositionResEnumType_Garvario.tprtlos_cny)));
        TextBinder.bindText((TextView)footerView.findViewById(R.id.garvario_view_FClosePosition_res_activity_expandable_list_view_group_totalprofit_usd_text), withDashIfEmpty( response.getHeaderValue(FClosePositionResEnumType_Garvario.tprtlos_usd)));

        expandableList.setAdapter(listAdapter);
    }
    /**
     * Replaces an empty name with "-" but keeps the colour code, so an empty total still renders a
     * visible placeholder.
     */
    private DefaultColorTheme withDashIfEmpty(DefaultColorTheme value) {
        if (value.getName().isEmpty())
            return new DefaultColorTheme("-", value.getColorCode());
        return value;
    }
    @Override
    public void onDataLoaded() {

    }

    /**
     * Acts only on a ready response. When generateOrderNo returns true, the status message goes
     * into a warning dialog; otherwise it goes into a confirm dialog under the warning title.
     */
    @Override
    protected void onResultChanged() {
        if(response!=null && response.isReady() ==true) {
            if (response.generateOrderNo() == true) {
                String message = response.getStatusMessage();
                createOrderWarningDialog(message).show();
            } else {
                String title = String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text));
                String message = response.getStatusMessage();
                createConfirmDialog(title, message).show();
            }
        }
    }

    /**
     * The base class applies the price first. The adapter then redraws asynchronously, but only
     * once onDataReady or onDataError has created it.
     */
    @Override
    protected void applyPriceToRecords(ArrayList<OrderRecord> records, String symbol, String price) {
        super.applyPriceToRecords(records, symbol, price);
        if(listAdapter!=null)
            listAdapter.refreshAsync();
    }

    @Override
    protected void onRefresh2() {
        super.onRefresh2();
    }


    @Override
    public void onFClosePosition(FClosePositionResBase resp) {
        response = (FClosePositionResponse)resp;
        // A null reply, null rows or zero rows count as a failed query. Otherwise rows are
        // registered before success is reported, so titles and names can resolve.
        if(response==null || response.getRows() == null || response.getRows().size()==0) {
            onQueryResult(false);
        }
        else {
            renderRecords();
            onQueryResult(true);
            Logger.debug("RDLOG","Response Type : " + response.getHeaderValue(FClosePositionResEnumType_Garvario.type).getName());
        }
    }

    /**
     * Drops the symbols registered by renderRecords before the base class unloads.
     */
    @Override
    protected void onDataUnloaded() {
        clearSymbols();
        super.onDataUnloaded();
    }

    /**
     * Checks a confirmed filter before adopting it; preset types skip the checks. On any error a
     * dialog is shown, filterRequest stays as it was and nothing reloads.
     */
    private PeriodFilterDialog.FilterListener filterListener = new PeriodFilterDialog.FilterListener() {
        @Override
        public void onConfirm(FClosePositionQuery filterCond) {
            boolean shouldUpdate = true;
            String qType = filterCond.queryType;
            if (qType.equals(FClosePositionResFilterCond_Garvario.QTypes.start_end.toString())){
                // A start date after the end date is rejected first. Otherwise the range is
                // rejected when DateUtil.isDateOverdue returns false for the day limit parsed from
                // a string resource, so that resource must hold an integer.
                if (true == DateUtil.isBeginAfterEnd(filterCond.startDate, filterCond.endDate)) {
                    String title = getActivity().getResources().getString(R.string.mbkapp_string_activity_order_request_waring_dialog_error_text);
                    String message = ErrorMessageFormatter.formatErrorMessage(getContext(), E_ErrorType.WARN_APPCHECK_Filter_Beginday_GreaterThan_Endday);
                    createConfirmDialog(title, message).show();
                    shouldUpdate = false;
                }
                else if( !DateUtil.isDateOverdue(filterCond.startDate, filterCond.endDate, Integer.parseInt(getActivity().getResources().getString(R.string.mbkapp_string_order_request_max_query_day_31))))
                {
                    String title = getActivity().getResources().getString(R.string.mbkapp_string_activity_order_request_waring_dialog_error_text);
                    // 選擇範圍最大僅可查詢 N 天
                    String message = String.format(ErrorMessageFormatter.formatErrorMessage(getContext(), E_ErrorType.WARN_APPCHECK_Filter_DateRange), getActivity().getResources().getString(R.string.mbkapp_string_view_sbillquery_res_activity_max_query_day));
                    createConfirmDialog(title, message).show();
                    shouldUpdate = false;
                }
            }
            if( true == shouldUpdate)
            {
                // The dialog's query object becomes the current filter; then the label is redrawn
                // and the data reloaded.
                filterRequest = filterCond;
                applyFilter(filterRequest);
                loadWhenReady();
            }
        }

        @Override
        public void onCancel() {

        }
    };


    /**
     * Reloads only when the mode actually changes, so checking the same button again sends no
     * request. The sum button selects Total with type "2"; any other button selects Single with
     * type "1". The dialog is rebuilt in either case.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if(typeRadioGroup == group)
        {
            int selectedId = group.getCheckedRadioButtonId();
            if(R.id.FClosePosition_sum_radiobutton == selectedId)
            {
                if(closePositionType != FClosePositionType.Total)
                {
                    closePositionType = FClosePositionType.Total;
                    filterRequest.type = "2";
                    loadWhenReady();
                }
            }
            else
            {
                if(closePositionType != FClosePositionType.Single) {
                    closePositionType = FClosePositionType.Single;
                    filterRequest.type = "1";
                    loadWhenReady();
                }
            }

            //re-create the filter dialog
            filterDialog = new PeriodFilterDialog(getActivity(), filterListener, filterRequest, closePositionType);
        }
    }

    /**
     * After the base update, each field id equal to 47 in the change list triggers a name refresh
     * for that symbol, once per occurrence. A null name leaves the records untouched.
     */
    @Override
    public void onListUpdated(byte mtype, String symbol, ArrayList<Integer> fields) {
        super.onListUpdated(mtype, symbol, fields);

        for(Integer field : fields)
        {
            if(field==47) {
                String name = getSymbolName(mtype, symbol);
                if(name != null)
                {
                    updateRecordsForSymbol(mtype, symbol, name);
                }
            }
        }
    }

    /**
     * Returns 0x01 when the row's callput cell is empty and 0x6d otherwise. This byte is part of
     * the record key in keyProvider and of every symbol call in renderRecords.
     */
    public byte getCallPutCode(FClosePositionDataRow dataRow){
        byte callput = (byte)0x6d;
        String callPut = ((DefaultColorTheme)dataRow.toCellValue(FClosePositionResDataEnumType_Garvario.callput)).getName();
        if( true == callPut.isEmpty())
            callput = (byte)0x01;
        return callput;
    }

    /**
     * Clears earlier symbol registrations, then records each row i under its call/put code and
     * symbol and subscribes it through addSymbol. Names already known are applied at once, and the
     * rest are left to onListUpdated. Needs a non-null response with rows, which onFClosePosition
     * checks first.
     */
    private void renderRecords(){
        clearSymbols();

        int dataRows = response.getRows().size();
        for(int i=0; i<dataRows; i++){
            FClosePositionDataRow dataRow = (FClosePositionDataRow)response.getRows().get(i);
            String symbol = ((ColorTheme)dataRow.toCellValue(FClosePositionResDataEnumType_Garvario.comno)).getName();

            byte callPutCode = getCallPutCode(dataRow);

            addSingleSymbolRecord(i, callPutCode, symbol);
            addSymbol(callPutCode, symbol);

            String name = getSymbolName(callPutCode, symbol);
            if(name != null) {
                updateRecordsForSymbol(callPutCode, symbol, name);
            }
        }
    }
}
