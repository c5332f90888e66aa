/*
 * Shows the results of a transaction query in an expandable list and lets the user narrow them by
 * commodity type. requestData sends the current filter through orderApi. onFTransaction stores the
 * response, registers each record's symbols in populateGroups and reports through onQueryResult,
 * and onDataReady then builds a new adapter over the records. The filter field is shared with
 * FilterDialog: prepareFilter hands the dialog a copy, Confirm replaces the field and reloads, and
 * clearFilter resets it to defaults. Symbol names and prices arrive later through onListUpdated
 * and applyPriceToRecords, and cellTextProvider reads them from pendingRecords so rows fill in as
 * that data comes in.
 */
package app.order.ui.transaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import app.base.BaseOrderFragment;
import garvario.ui.component.TextBinder;
import app.layout.ScreenScaler;
import telbeVik.format.FTransaction.FTransactionResDataEnumType_Garvario;
import telbeVik.format.FTransaction.FTransactionResFilterCond_Garvario;
import telbeVik.format.FTransaction.FTransactionResponse;
import telbeVik.format.FTransaction.QueryParams;
import telbeVik.format.FTransaction.ResponseRecord;
import telbeVik.format.FTransaction.TransactionResultBase;
import telbeVik.format.PushFOrder.PushFOrderRes_Garvario;
import telbeVik.format.PushFOrder.PushFOrderResBase;

public class ResultFragment extends BaseOrderFragment
{

    private ExpandableListView resultList;
    private FTransactionResAdapter adapter;

    //The transaction query result.
    private FTransactionResponse transactionResult = new FTransactionResponse();

    //The filter condition
    private QueryParams filter = new QueryParams();

    private TextView filterTypeView = null;

    /**
     * Stores the pager index under the "PagerFlag" argument key so it is kept with the fragment's
     * arguments.
     */
    public static ResultFragment newInstance(int index)
    {
        ResultFragment fragment = new ResultFragment();

        Bundle b = new Bundle();
        b.putInt("PagerFlag", index);
        fragment.setArguments(b);

        return fragment;
    }

    public ResultFragment()
    {
    }

    /**
     * Supplies the commodity name text for a row. It returns null when the record is null, when
     * its key has no pending entries, or when no entry for this position is ready yet.
     */
    private FTransactionResAdapter.ComNameProvider cellTextProvider = new FTransactionResAdapter.ComNameProvider()
    {
        @Override
        public String getComName(int position, ResponseRecord record)
        {
            if (null == record) {
                return null;
            }
            ArrayList<OrderRecord> records = null;
            final byte serviceId = getServiceIdByType(record.getField(FTransactionResDataEnumType_Garvario.Comtype).getValue());
            String key = "";

            // Any HaveLegs value other than "false" (case ignored) counts as a multi-leg record,
            // and such a record is looked up by its first leg's code. populateGroups applies the
            // same test.
            if( !record.getField(FTransactionResDataEnumType_Garvario.HaveLegs).getValue().equalsIgnoreCase("false")) {
                // The key is the service id as two uppercase hex digits, an underscore and the
                // code. For example, service id 5 with code "X1" gives "05_X1".
                key = String.format("%02X_%s", serviceId, record.getField(FTransactionResDataEnumType_Garvario.Leg1comno).getValue());
            }else{
                key = String.format("%02X_%s", serviceId, record.getField(FTransactionResDataEnumType_Garvario.Comno).getValue());
            }

            records = pendingRecords.get(key);
            if (null == records) {
                return null;
            }
            for (OrderRecord r : records) {
                // An entry matches only if its queryId equals this row position and it is marked
                // ready, so a row stays blank until its data has arrived.
                if (r.queryId == position && r.ready) {
                    if( r.isPair ) {
                        // Pair entries build their text from both leg values. Single entries use
                        // their stored display text directly.
                        return buildDisplayPair(r.type, r.leftValue, r.rightValue);
                    }else{
                        return r.displayText;
                    }
                }
            }
            return null;
        }
    };

    private FTransactionResAdapter.TransactionData itemClickListener = new FTransactionResAdapter.TransactionData()
    {
    };

    private FilterDialog.FilterListener filterDialogListener = new FilterDialog.FilterListener()
    {
        @Override
        public void onConfirm(QueryParams newCond)
        {
            // The dialog's copy becomes the active filter before the label is refreshed and the
            // query is reloaded with it.
            filter = newCond;
            applyFilter(newCond);
            loadWhenReady();
        }


        @Override
        public void onCancel()
        {

        }
    };

    private void applyFilter(QueryParams newCond)
    {
        // With a null condition, the label and list visibility are left as they are.
        if (null == newCond) {
            return;
        }
        this.updateFilterLabel();
        this.updateListVisibility();
    }

    private void populateGroups()
    {
        // Symbols from the previous result are cleared first so they do not build up across
        // reloads.
        clearSymbols();
        for (int i = 0; i < transactionResult.getRecords().size(); ++i) {

            ResponseRecord record = transactionResult.getRecords().get(i);

            final String haveLegs = record.getField(FTransactionResDataEnumType_Garvario.HaveLegs).getValue();
            final String comType = record.getField(FTransactionResDataEnumType_Garvario.Comtype).getValue();

            // Single-code records register one symbol. Multi-leg records register both legs under
            // the same service id.
            if( true == haveLegs.equalsIgnoreCase("false") ) {
                final String comNo = record.getField(FTransactionResDataEnumType_Garvario.Comno).getValue();
                byte serviceId = getServiceIdByType(comType);
                addSingleSymbolRecord(i, serviceId, comNo);
                addSymbol(serviceId, comNo);
                String nodeName = getSymbolName(serviceId, comNo);
                // The name may not be known yet. In that case it is filled in later when
                // onListUpdated reports a symbol-name change.
                if( null != nodeName ) {
                    updateRecordsForSymbol(serviceId, comNo, nodeName);
                }
            }else{
                final byte serviceId = getServiceIdByType(comType);
                final String leg1 = record.getField(FTransactionResDataEnumType_Garvario.Leg1comno).getValue();
                final String leg2 = record.getField(FTransactionResDataEnumType_Garvario.Leg2comno).getValue();
                addPairRecord(i, serviceId, leg1, leg2);
                addSymbol(serviceId, leg1);
                addSymbol(serviceId, leg2);
                String nodeName1 = getSymbolName(serviceId, leg1);
                String nodeName2 = getSymbolName(serviceId, leg2);
                if( null != nodeName1 )
                    updateRecordsForSymbol(serviceId, leg1, nodeName1);
                if( null != nodeName2 )
                    updateRecordsForSymbol(serviceId, leg2, nodeName2);
            }
        }
    }

    /**
     * Hides the label when the filter is the "all" type. Otherwise it shows the resource text at
     * the position mapped from comType.
     */
    private void updateFilterLabel()
    {
        //visible
        filterTypeView.setVisibility(View.VISIBLE);

        //title type
        if (filter.comType.equals(FTransactionResFilterCond_Garvario.Comtype.all.toString())) {
            filterTypeView.setVisibility(View.GONE);
        } else {
            String[] typeText = this.getResources().getStringArray(
                    R.array.mbkapp_string_view_ftranscation_filter_ComType_array_strings);

            //Get position from enum
            FTransactionResFilterCond_Garvario fc = new FTransactionResFilterCond_Garvario();
            // The mapped position is unboxed, so comType must be a name that the Comtype lookup
            // knows. It also indexes typeText, so both lists must have the same order.
            int index = fc.getPositionsByName(FTransactionResFilterCond_Garvario.QueryType.Comtype).get(filter.comType);
            TextBinder.bindText(filterTypeView, typeText[index]);
        }
    }

    private void updateListVisibility()
    {
        // The filter bar follows the label: it is hidden exactly when the label is hidden.
        filterLayout.setVisibility( (filterTypeView.getVisibility() == View.GONE)?View.GONE:View.VISIBLE);
    }


    @Override
    protected boolean hasFilter()
    {
        // True whenever comType is anything other than the "all" type name.
        return !filter.comType.equals(FTransactionResFilterCond_Garvario.Comtype.all.toString());
    }

    @Override
    protected boolean hasFilterRemaining()
    {
        // Always false.
        return false;
    }

    @Override
    public void onFTransaction(TransactionResultBase inputResponse)
    {
        boolean hasData = false;

        // The cast assumes this fragment only receives FTransactionResponse. A null response is
        // still stored, and onDataReady checks for that.
        FTransactionResponse response = (FTransactionResponse) inputResponse;
        transactionResult = response;
        if( null != response && !response.getRecords().isEmpty() ) {
            populateGroups();
            hasData = true;
        }
        onQueryResult(hasData);
    }

    @Override
    public void onPushFOrder(PushFOrderResBase inputResponse)
    {
        super.onPushFOrder(inputResponse);

        PushFOrderRes_Garvario response = (PushFOrderRes_Garvario) inputResponse;
    }

    @Override
    protected void clearFilter()
    {
        // A fresh QueryParams holds the default condition. Rebinding the dialog keeps it from
        // showing the old selection.
        this.filter = new QueryParams();
        this.filterDialog.bindData(this.filter);
        this.filterTypeView.setVisibility(View.GONE);
        this.updateListVisibility();
        this.loadWhenReady();
    }

    @Override
    protected void onDataError()
    {
        FTransactionResponse nullResult = new FTransactionResponse();
        // An adapter over an empty record list clears the rows, so the empty view is shown.
        adapter = new FTransactionResAdapter(getActivity(), resultList, itemClickListener, nullResult.getRecords(), cellTextProvider);
        resultList.setAdapter(adapter);
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.mbkapp_string_view_main_menu_FTransaction;
    }

    @Override
    protected void requestData()
    {
        //Set request data
        orderApi.queryFTransaction(this.filter);
    }


    @Override
    protected void onDataReady()
    {
        //Reset data
        if (null != this.transactionResult) {
            adapter = new FTransactionResAdapter(getActivity(), resultList, itemClickListener, transactionResult.getRecords(), cellTextProvider);
            resultList.setAdapter(adapter);
            if (null != transactionResult && null != transactionResult.getRecords()) {
                // Opens the first group so results are visible without a tap.
                resultList.expandGroup(0);
            }
        }
    }


    @Override
    protected void prepareFilter()
    {
        // bindData copies the filter, so edits in the dialog only take effect when Confirm
        // delivers them.
        filterDialog.bindData(filter);
    }


    @Override
    public void onSyncDone()
    {
        // A finished sync is reported as a query with no data.
        onQueryResult(false);
    }

    @Override
    protected void onResultChanged()
    {
        // Once the result is ready, its message is shown in a warning dialog if it is flagged as a
        // warning, and in a confirm dialog otherwise.
        if (null != transactionResult && transactionResult.isReady()) {

            (transactionResult.isWarning()
                    //Set warning dialog
                    ? createOrderWarningDialog(transactionResult.getMessage())
                    : createConfirmDialog(String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)), transactionResult.getMessage())).show();
        }
    }

    @Override
    protected void applyPriceToRecords(final ArrayList<OrderRecord> records, final String key, final String value)
    {
        // The base class stores the price first, and then the adapter refreshes so the new text
        // appears.
        super.applyPriceToRecords(records, key, value);

        if( null != adapter ) {
            adapter.refreshAsync();
        }
    }

    @Override
    protected void onRefresh2()
    {
        super.onRefresh2();
    }

    @Override
    protected void onDataUnloaded()
    {
        // Symbols registered by populateGroups are released before the base class unloads its own
        // data.
        this.clearSymbols();
        super.onDataUnloaded();
    }

    @Override
    public void onListUpdated(byte serviceId, String key, ArrayList<Integer> changedIndexList)
    {
        super.onListUpdated(serviceId, key, changedIndexList);

        // Only the symbol-name field index is handled here; any other changed index is ignored.
        for (Integer integer : changedIndexList) {
            switch (integer.intValue()) {
                case 47:  //Symbol name
                {
                    String nodeName = getSymbolName(serviceId, key);
                    if (null != nodeName) {
                        updateRecordsForSymbol(serviceId, key, nodeName);
                    }
                }
                break;
            }
        }

    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.garvario_layout_fragment_order_request_future_transaction_res;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView)
    {
        super.bindViews(inflater, rootView);

        resultList = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
        resultList.setEmptyView(rootView.findViewById(R.id.textView_NoData));

        resultList.setGroupIndicator(null);
        resultList.setSelector(R.drawable.mbkui_color_Transparent);
        resultList.addFooterView(new View(getActivity()), null, true);
        // The dialog receives the current filter and keeps its own copy of it.
        filterDialog = new FilterDialog(getActivity(), filterDialogListener, filter);
        filterTypeView = (TextView) rootView.findViewById(R.id.ftranscation_res_activity_filter_comtype_textview);

        ScreenScaler.getInstance(getActivity()).scaleTextView(filterTypeView);
        ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout) rootView.findViewById(R.id.linearLayout_bstype));
        ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout) rootView.findViewById(R.id.linearLayout_comname));
        ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout) rootView.findViewById(R.id.linearLayout_avgprice));

        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.bstype));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.comname));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.avgprice));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) rootView.findViewById(R.id.trade_qty));

        ScreenScaler.getInstance(getActivity()).scaleView(rootView.findViewById(R.id.anwow_ftransaction_bstype_view_sep));
        ScreenScaler.getInstance(getActivity()).scaleView(rootView.findViewById(R.id.anwow_ftranscation_comname_view_sep));
        ScreenScaler.getInstance(getActivity()).scaleView(rootView.findViewById(R.id.anwow_ftranscation_tradeqty_view_sep));

        // This runs last because it needs filterTypeView, set above, and it makes the label and
        // filter bar match the initial default filter.
        applyFilter(filter);

    }
}
