/*
 * Shows a month's stock bill table or trade list in an expandable list, with a radio group to
 * switch between the two and a title spinner to pick one of the last six months. The current mode,
 * held in resType, decides four things: which params object requestData sends through orderApi,
 * which response callback reports to onQueryResult, which adapter the list shows, and which column
 * headers it shows. The spinner writes the chosen month straight into the params objects this
 * fragment holds. After onRefresh2 marks the service ready, the spinner also calls back so the
 * fragment reloads. A response for the inactive mode is stored but does not drive the result flow.
 */
package garvario.fragment.OrderRequest.SBBillTableRes;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.base.BaseOrderFragment;
import app.base.ExpandableOrderAdapter;
import app.order.traderes.TradeResAdapter;
import garvario.ui.component.TextBinder;
import app.layout.ScreenScaler;
import telbeVik.status.LinkStatus;
import telbeVik.format.SBBillTable.BillTableDetail;
import telbeVik.format.SBBillTable.BillTableMonthParams;
import telbeVik.format.SBBillTable.BillTableResponse;
import telbeVik.format.SBBillTable.BillTableResult;
import telbeVik.format.SBTrade.PreviousMonthParams;
import telbeVik.format.SBTrade.TradeDetail;
import telbeVik.format.SBTrade.SBTradeResult;
import telbeVik.format.SBTrade.SBTradeResult;

import java.util.ArrayList;

public class SBBillTableResFragment extends BaseOrderFragment implements
        RadioGroup.OnCheckedChangeListener {

    /**
     * Selects which query, result field, adapter and header texts are active; SBill is the
     * starting mode.
     */
    public enum SBillTableResType { SBill, SBTrade }

    /**
     * Month params for the bill query. The spinner holds this same object and overwrites its
     * yearMonth and yearMonthText on each selection.
     */
    private BillTableMonthParams billResItem = new BillTableMonthParams();
    /**
     * Last bill response. It is stored even when it arrives while trade mode is shown, so
     * onDataError can still build a bill adapter from it.
     */
    private BillTableResult billTable = null;
    private TextView filterTextView = null;
    private ExpandableListView listView = null;
    private SBBillTableResAdapter billAdapter = null;

    private RadioGroup radioGroup = null;
    private SBillTableResType resType = SBillTableResType.SBill;
    private SBBillTableResTitleSpinner titleSpinner = null;

    /**
     * Month params for the trade query, shared with the spinner in the same way as billResItem.
     * Its period and displayPeriod are copied from the bill params on a switch to trade mode.
     */
    private PreviousMonthParams tradeResItem = new PreviousMonthParams();
    private TradeResAdapter tradeAdapter = null;
    private SBTradeResult tradeTable = null;

    /**
     * Four column headers whose texts change with the mode: stock, volume, price and the rai
     * column in bill mode; date, stock, volume and pay data in trade mode.
     */
    private TextView dateLabel = null;
    private TextView voLabel = null;
    private TextView priceLabel = null;
    private TextView raiLabel = null;

    /**
     * Receives month picks from the spinner, which only calls it while its service flag is true.
     * The item is stored before loadWhenReady, so any later requestData sends the newly picked
     * month.
     */
    private final SBBillTableResTitleSpinner.SelectionListener spinnerListener = new SBBillTableResTitleSpinner.SelectionListener() {
        @Override
        public void onTradeItemChanged(PreviousMonthParams item) {
            tradeResItem = item;
            SBBillTableResFragment.this.loadWhenReady();
        }

        @Override
        public void onBillItemChanged(BillTableMonthParams item) {
            billResItem = item;
            SBBillTableResFragment.this.loadWhenReady();
        }
    };

    /**
     * Builds the fragment with its pager position under the PagerFlag argument key. Using
     * arguments with a no-argument constructor is what lets Android recreate the fragment.
     */
    public static SBBillTableResFragment newInstance(int flag) {
        SBBillTableResFragment fragment = new SBBillTableResFragment();

        Bundle b = new Bundle();
        b.putInt("PagerFlag", flag);
        fragment.setArguments(b);

        return fragment;
    }

    /**
     * Only the null check looks at the item. Otherwise it hides the filter text and syncs the
     * filter bar: after hideFilterView the text is GONE, so updateEmptyView sets filterLayout to
     * GONE as well.
     */
    private void applyResult(BillTableMonthParams item) {
        if (item == null) {
            return;
        }
        this.hideFilterView();
        this.updateEmptyView();
    }

    /**
     * Mirrors the filter text's visibility onto filterLayout. GONE stays GONE, while VISIBLE or
     * INVISIBLE both give VISIBLE.
     */
    private void updateEmptyView() {
        this.filterLayout.setVisibility(this.filterTextView.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
    }

    private void hideFilterView() {
        this.filterTextView.setVisibility(View.GONE);
    }

    @Override
    protected boolean hasFilter() {
        // A filter counts as set when the active mode's month key is non-empty; the other mode's
        // params are not checked.
        return (resType == SBillTableResType.SBill)
                ? !this.billResItem.yearMonth.equals("")
                : !this.tradeResItem.period.equals("");
    }

    @Override
    protected boolean hasFilterRemaining() {
        return false;
    }

    @Override
    protected void clearFilter() {
        // Only the active mode's params are replaced. The new object is handed to the spinner so
        // that its later selections write into it rather than into the discarded one.
        if (this.resType == SBillTableResType.SBill) {
            this.billResItem = new BillTableMonthParams();
            this.titleSpinner.setResItem(this.billResItem);
        }
        else {
            this.tradeResItem = new PreviousMonthParams();
            this.titleSpinner.setResItem(this.tradeResItem);
        }
        loadWhenReady();
    }

    @Override
    protected int getTitleResId() {
        return R.string.mbkapp_string_view_main_menu_SBillTableRes;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cathayg_layout_fragment_order_request_stock_bill_table_res;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void bindViews(LayoutInflater inflater, View root) {
        super.bindViews(inflater, root);

        this.listView = root.findViewById(R.id.expandableListView);
        // The no-data text shows whenever the list has no adapter or an empty one, including
        // before the first load.
        this.listView.setEmptyView(root.findViewById(R.id.textView_NoData));
        this.listView.setGroupIndicator(null);
        this.listView.setSelector(R.drawable.mbkui_color_Transparent);
        // A blank selectable footer is added once, before any adapter is set, and stays through
        // every later setAdapter call.
        this.listView.addFooterView(new View(getContext()), null, true);

        this.filterTextView = root.findViewById(R.id.sbilllist_res_activity_filter_bstype_textview);
        ScreenScaler.getInstance(this.getContext()).scaleTextView(this.filterTextView);

        this.radioGroup = root.findViewById(R.id.sbilllist_radiogroup);
        RadioButton sbRadioBtn = root.findViewById(R.id.sbilllist_sbill_radiobutton);
        RadioButton sbTradeRadioBtn = root.findViewById(R.id.sbilllist_sbtrade_radiobutton);
        this.titleSpinner = root.findViewById(R.id.bill_fragment_spinner);
        this.radioGroup.setOnCheckedChangeListener(this);

        ScreenScaler.getInstance(this.getContext()).scaleView(radioGroup);
        ScreenScaler.getInstance(this.getContext()).scaleRadioButton(sbRadioBtn);
        ScreenScaler.getInstance(this.getContext()).scaleRadioButton(sbTradeRadioBtn);
        ScreenScaler.getInstance(this.getContext()).scaleLayoutParams(this.titleSpinner);
        // Binds the spinner to both params objects and the current mode. onCheckedChanged repeats
        // this call after each switch so that selections update the right params.
        this.titleSpinner.setUp(this.titleSpinner, this.resType, this.billResItem, this.tradeResItem, this.spinnerListener);

        TextView date_tv = (TextView) root.findViewById(R.id.sbilllist_res_activity_tradedate_stk_textView);
        TextView tradevo_tv = (TextView) root.findViewById(R.id.sbilllist_res_activity_tradevo_category_textView);
        TextView tradeprice_tv = (TextView) root.findViewById(R.id.sbilllist_res_activity_tradeprice_category_textView);
        TextView rai_tv = (TextView) root.findViewById(R.id.sbilllist_res_activity_rai_category_textView);

        LinearLayout linearLayout_stocknm =(LinearLayout)root.findViewById(R.id.linearLayout_stocknm);
        LinearLayout linearLayout_trade =(LinearLayout)root.findViewById(R.id.linearLayout_trade);
        LinearLayout linearLayout_tradeqty =(LinearLayout)root.findViewById(R.id.linearLayout_tradeqty);
        ScreenScaler.getInstance(this.getContext()).scaleView(linearLayout_stocknm);
        ScreenScaler.getInstance(this.getContext()).scaleView(linearLayout_trade);
        ScreenScaler.getInstance(this.getContext()).scaleView(linearLayout_tradeqty);

        ScreenScaler.getInstance(this.getContext()).scaleView(root.findViewById(R.id.anwow_sbilllist_tradedate_view_sep));
        ScreenScaler.getInstance(this.getContext()).scaleView(root.findViewById(R.id.anwow_sbilllist_stocknm_view_sep));
        ScreenScaler.getInstance(this.getContext()).scaleView(root.findViewById(R.id.anwow_sbilllist_tradeqty_view_sep));

        ScreenScaler.getInstance(this.getContext()).scaleTextView(date_tv);
        ScreenScaler.getInstance(this.getContext()).scaleTextView(tradevo_tv);
        ScreenScaler.getInstance(this.getContext()).scaleTextView(tradeprice_tv);
        ScreenScaler.getInstance(this.getContext()).scaleTextView(rai_tv);

        // Looks up the same four header views again and keeps them in fields, so onCheckedChanged
        // can rebind their texts on a mode switch.
        dateLabel = (TextView) root.findViewById(R.id.sbilllist_res_activity_tradedate_stk_textView);
        voLabel = (TextView) root.findViewById(R.id.sbilllist_res_activity_tradevo_category_textView);
        priceLabel = (TextView) root.findViewById(R.id.sbilllist_res_activity_tradeprice_category_textView);
        raiLabel = (TextView) root.findViewById(R.id.sbilllist_res_activity_rai_category_textView);

        // On a fresh fragment resType is SBill. If the view is rebuilt after a switch, the trade
        // headers are bound here instead.
        if (resType == SBillTableResType.SBill) {
            TextBinder.bindText(dateLabel, getResources().getString(R.string.mbkapp_string_view_sbillquery_res_activity_expandable_list_view_group_stk));
            TextBinder.bindText(voLabel, getResources().getString(R.string.mbkapp_string_view_sbillquery_res_activity_expandable_list_view_group_tradevo));
            TextBinder.bindText(priceLabel, getResources().getString(R.string.mbkapp_string_view_sbillquery_res_activity_expandable_list_view_group_tradeprice));
            TextBinder.bindText(raiLabel, getResources().getString(R.string.mbkapp_string_view_sbillquery_res_activity_expandable_list_view_group_rai));
        }
        else {
            TextBinder.bindText(dateLabel, getResources().getString(R.string.mbkapp_string_view_trade_res_activity_expandable_list_view_group_date));
            TextBinder.bindText(voLabel, getResources().getString(R.string.mbkapp_string_view_trade_res_activity_expandable_list_view_group_stk));
            TextBinder.bindText(priceLabel, getResources().getString(R.string.mbkapp_string_view_trade_res_activity_expandable_list_view_group_tradevo));
            TextBinder.bindText(raiLabel, getResources().getString(R.string.mbkapp_string_view_trade_res_activity_expandable_list_view_group_paydata));
        }
        // Passes the bill params whatever the mode. That object is not null here, so the filter
        // text is hidden and the filter bar collapsed.
        applyResult(this.billResItem);
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected void onRefresh2() {
        super.onRefresh2();
        // Lets spinner selections reach spinnerListener. Before this, a pick only updates the
        // shared params and triggers no reload.
        this.titleSpinner.setM_onMBkOrderServiceInterfaceReady(true);
    }

    @Override
    protected void onDataUnloaded() {
        super.onDataUnloaded();
        // Closes that gate again, so picks made while no data is loaded do not trigger loads.
        this.titleSpinner.setM_onMBkOrderServiceInterfaceReady(false);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
        if (this.radioGroup != radioGroup) {
            return;
        }

        ExpandableOrderAdapter adapter = null;
        // Reads the checked id from the group instead of using selectedId. Reselecting the current
        // mode skips the inner block and only re-runs setUp.
        if (R.id.sbilllist_sbill_radiobutton == radioGroup.getCheckedRadioButtonId()) {
            if (this.resType != SBillTableResType.SBill) {
                this.resType = SBillTableResType.SBill;

                // Carries the month across so both modes query the same period. For example, a
                // trade label yyyy年MM月 with key yyyyMM becomes the bill yearMonthText and
                // yearMonth before the reload.
                this.billResItem.yearMonthText = this.tradeResItem.displayPeriod;
                this.billResItem.yearMonth = this.tradeResItem.period;
                this.loadWhenReady();

                TextBinder.bindText(dateLabel, getResources().getString(R.string.mbkapp_string_view_sbillquery_res_activity_expandable_list_view_group_stk));
                TextBinder.bindText(voLabel, getResources().getString(R.string.mbkapp_string_view_sbillquery_res_activity_expandable_list_view_group_tradevo));
                TextBinder.bindText(priceLabel, getResources().getString(R.string.mbkapp_string_view_sbillquery_res_activity_expandable_list_view_group_tradeprice));
                TextBinder.bindText(raiLabel, getResources().getString(R.string.mbkapp_string_view_sbillquery_res_activity_expandable_list_view_group_rai));
                // Shows whatever bill adapter is left from the last load until a new result
                // rebuilds it; the field may still be null here.
                adapter = this.billAdapter;
                this.listView.setAdapter(adapter);
            }
        }
        else {
            if (this.resType != SBillTableResType.SBTrade) {
                this.resType = SBillTableResType.SBTrade;

                // The same month carry-over in the other direction, so the trade query uses the
                // month last chosen for bills.
                this.tradeResItem.displayPeriod = this.billResItem.yearMonthText;
                this.tradeResItem.period = this.billResItem.yearMonth;
                this.loadWhenReady();

                TextBinder.bindText(dateLabel, getResources().getString(R.string.mbkapp_string_view_trade_res_activity_expandable_list_view_group_date));
                TextBinder.bindText(voLabel, getResources().getString(R.string.mbkapp_string_view_trade_res_activity_expandable_list_view_group_stk));
                TextBinder.bindText(priceLabel, getResources().getString(R.string.mbkapp_string_view_trade_res_activity_expandable_list_view_group_tradevo));
                TextBinder.bindText(raiLabel, getResources().getString(R.string.mbkapp_string_view_trade_res_activity_expandable_list_view_group_paydata));
                adapter = this.tradeAdapter;
                this.listView.setAdapter(adapter);
            }
        }
        // Rebuilds the spinner's six entries under the new mode and restores the shared last
        // selection.
        this.titleSpinner.setUp(this.titleSpinner, this.resType, this.billResItem, this.tradeResItem, this.spinnerListener);
    }

    @Override
    protected void requestData() {
        // Sends only the active mode's params; the other mode's result field keeps its last
        // response.
        if (resType == SBillTableResType.SBill) {
            orderApi.querySBBillTable(this.billResItem);
        }
        else {
            orderApi.querySBTrade(this.tradeResItem);
        }
    }

    @Override
    public void onNotify() {
        // Only bill mode treats this notification as an empty result.
        if (this.resType == SBillTableResType.SBill) {
            this.onQueryResult(false);
        }
    }

    @Override
    public void onIdleTimeout() {
        // Only trade mode treats the idle timeout as an empty result.
        if (this.resType == SBillTableResType.SBTrade) {
            this.onQueryResult(false);
        }
    }

    @Override
    protected void onResultChanged() {
        // Does nothing until the active mode's result exists and is ready. An error shows the
        // warning text with the result's getName2 value; a ready result without an error shows the
        // order warning dialog instead.
        LinkStatus dispModel = null;
        if (resType == SBillTableResType.SBill) {
            if (this.billTable == null) {
                return;
            }
            if (!this.billTable.isReady()) {
                return;
            }
            if (this.billTable.hasError()) {
                // A format string holding only %s returns the looked-up string unchanged.
                String msg = String.format("%s", this.getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text));
                dispModel = this.billTable;

                Dialog dialog = createConfirmDialog(msg, dispModel.getName2());
                dialog.show();
                return;
            }
            dispModel = this.billTable;
        }
        else {
            if (this.tradeTable == null) {
                return;
            }
            if (!this.tradeTable.isReady()) {
                return;
            }
            if (this.tradeTable.hasError()) {
                String msg = String.format("%s", this.getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text));
                dispModel = this.tradeTable;

                Dialog dialog = createConfirmDialog(msg, dispModel.getName2());
                dialog.show();
                return;
            }
            dispModel = this.tradeTable;
        }

        // Reached only with a ready, error-free result, because every other branch returns early.
        Dialog confirmDialog = createOrderWarningDialog(dispModel.getName2());
        confirmDialog.show();
    }

    @Override
    public void onSBBillTable(BillTableResponse resp) {
        // The response is cast and stored before the mode check, so a bill reply that arrives
        // during trade mode is kept for onDataError.
        this.billTable = (BillTableResult) resp;

        if (this.resType == SBillTableResType.SBill) {
            if (this.billTable != null) {
                ArrayList<BillTableDetail> details = this.billTable.getDetails();
                // Success needs at least one detail row; a null response, null list or empty list
                // each report false.
                if ((details != null) && (details.size() != 0)) {
                    this.onQueryResult(true);
                    return;
                }
            }
            this.onQueryResult(false);
        }
    }

    @Override
    public void onSBTrade(SBTradeResult resp) {
        // Stored whatever the mode, in the same way as onSBBillTable.
        this.tradeTable = (SBTradeResult) resp;

        if (this.resType == SBillTableResType.SBTrade) {
            if (this.tradeTable != null) {
                ArrayList<TradeDetail> items = this.tradeTable.getItems();
                // One or more trade items counts as success; a null result or a null or empty list
                // reports false.
                if ((items != null) && (items.size() != 0)) {
                    this.onQueryResult(true);
                    return;
                }
            }
            this.onQueryResult(false);
        }
    }

    @Override
    protected void prepareFilter() { }

    @Override
    protected void onDataError() {
        // Builds data-less adapters for each mode whose last result has a list, then shows the
        // active mode's adapter. Example: bill details present and trade result null means only
        // billAdapter is rebuilt, and in trade mode the old tradeAdapter is set again.
        Boolean isFinished = false;

        if ((this.billTable != null) && this.billTable.getDetails() != null) {
            this.billAdapter = new SBBillTableResAdapter(this.getContext(), listView, null);
            isFinished = true;
        }

        if ((this.tradeTable != null) && this.tradeTable.getItems() != null) {
            this.tradeAdapter = new TradeResAdapter(this.getContext(), listView, null);
            isFinished = true;
        }

        if (isFinished) {
            if (this.resType == SBillTableResType.SBill) {
                this.listView.setAdapter(this.billAdapter);
            }
            else {
                this.listView.setAdapter(this.tradeAdapter);
            }
        }
    }

    @Override
    protected void onDataReady() {
        // Creates a new adapter over the active mode's stored result and replaces the list's
        // adapter; the other mode's adapter is left as it was.
        ExpandableOrderAdapter adapter = null;
        if (this.resType == SBillTableResType.SBill) {
            this.billAdapter = new SBBillTableResAdapter(this.getContext(), this.listView, this.billTable);
            adapter = this.billAdapter;
        }
        else {
            this.tradeAdapter = new TradeResAdapter(this.getContext(), this.listView, this.tradeTable);
            adapter = this.tradeAdapter;
        }
        this.listView.setAdapter(adapter);
    }
}
