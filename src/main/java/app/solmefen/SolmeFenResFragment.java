/*
 * Shows the results of a SolmeFenQuery in an expandable list with a totals footer and a row of
 * text views summarising the active filter. bindViews builds the views and a filter dialog over
 * the current query; when the dialog confirms, the listener checks specific date ranges, adopts
 * the returned query, refreshes the summary and reloads through loadWhenReady. requestData sends
 * the query through orderApi, and the answer arrives in onSRealized or onSRealizedFailed, which
 * pass the outcome to onQueryResult; onDataReady then rebuilds the adapter and fills the footer
 * totals for the selected currency. The preset period shown in the summary is stored in
 * AppSettings, which the dialog and clearFilter also write.
 */
package app.solmefen;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.account.AppSettings;
import app.base.BaseOrderFragment;
import garvario.ui.component.TextBinder;
import app.layout.ScreenScaler;
import app.date.DateUtil;

import melreRen.tools.ErrorFormat.E_ErrorType;
import melreRen.tools.ErrorFormat.ErrorMessageFormatter;

import telbeVik.format.SRealized.SolmeFenQuery;
import telbeVik.format.SRealized.SolmeFenResponse;
import telbeVik.format.SRealized.SolmeFenResultBase;
import telbeVik.format.SRealized.SSolmeFenFilterCond_Garvario;
import telbeVik.format.SRealized.SSolmeFenResEnumType_Garvario;

public class SolmeFenResFragment extends BaseOrderFragment {

    /**
     * Last response received; onDataReady, onDataError and onResultChanged all read it.
     */
    private SolmeFenResponse response = null;
    private ExpandableListView listView = null;
    private SolmeFenAdapter adapter = null;
    private TextView startEndDateText = null;
    private TextView periodText = null;
    private TextView stockText = null;
    private TextView etypeText = null;
    private TextView currencyText = null;

    /**
     * Filter sent with every request; it starts as a default query and is replaced only on a valid
     * confirm or on clearFilter.
     */
    private SolmeFenQuery query = new SolmeFenQuery();
    /**
     * Totals footer, inflated once in bindViews and reattached on each successful load.
     */
    private View footerView = null;

    /**
     * Receives the dialog's result; a confirmed query is checked here before it replaces the
     * current one.
     */
    private final SolmeFenFilterDialog.FilterListener filterListener = new SolmeFenFilterDialog.FilterListener() {

        @Override
        public void onConfirm(SolmeFenQuery filter) {

            // Date checks apply only to the spefic period, since the dialog sends empty dates for
            // presets.
            if (filter.period.equals(SSolmeFenFilterCond_Garvario.period.spefic.toString())) {

                // A begin date after the end date shows an error dialog and returns, leaving
                // query, summary and data unchanged.
                if (true == DateUtil.isBeginAfterEnd(filter.beginDate, filter.endDate)) {

                    createConfirmDialog(
                            getResources().getString(R.string.mbkapp_string_activity_order_request_waring_dialog_error_text),
                            ErrorMessageFormatter.formatErrorMessage(getContext(), E_ErrorType.WARN_APPCHECK_Filter_Beginday_GreaterThan_Endday))
                            .show();

                    return;
                }

                // isDateOverdue returning false means the range fails the limit, whose day count
                // is read from a string resource and parsed as an int, so a non-numeric resource
                // would throw NumberFormatException. The same early return keeps the old query.
                if (false == DateUtil.isDateOverdue(
                        filter.beginDate,
                        filter.endDate,
                        Integer.parseInt(getResources().getString(R.string.mbkapp_string_order_request_max_query_day_92)))) {

                    createConfirmDialog(
                            getResources().getString(R.string.mbkapp_string_activity_order_request_waring_dialog_error_text),
                            ErrorMessageFormatter.combineMessage(
                                    E_ErrorType.WARN_APPCHECK_Filter_DateRange.toString(),
                                    getString(R.string.mbkapp_string_errormsg_max_query_exceedlimit_3month)))
                            .show();

                    return;

                }
            }

            // Only a query that passed both checks is adopted; the summary is refreshed before the
            // reload is started.
            query = filter;
            updateFilterViews(query);

            loadWhenReady();

        }

        // Cancelling leaves the current query and data untouched.
        @Override
        public void onCancel() {
        }
    };

    /**
     * 新增 SolmeFenResFragment instance
     * (靜態之工廠方法)
     */
    public static SolmeFenResFragment newInstance(int pagerFlag) {
        // The pager flag travels in the arguments bundle under the key PagerFlag, which Android
        // restores when it recreates the fragment.
        SolmeFenResFragment fragment = new SolmeFenResFragment();
        Bundle args = new Bundle();
        args.putInt("PagerFlag", pagerFlag);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 若為filter型態則將filter選擇內容顯示於filter tv
     */
    private void updateFilterViews(SolmeFenQuery filter) {
        // Null is ignored. The helpers read the query field rather than this argument, so both
        // callers pass query itself. Each helper first makes its view visible and then hides it
        // for a default value, so a view hidden by an earlier call comes back when the filter
        // changes.
        if (filter == null) {
            return;
        }
        updateStockText();
        updateEtypeText();
        updatePeriodText();
        updateCurrencyText();
    }

    private void updateCurrencyText() {
        this.currencyText.setVisibility(View.VISIBLE);

        // An empty currency hides the label; otherwise its name maps to a position used directly
        // as an index into the same string array the dialog's currency spinner shows, so both must
        // keep the same order.
        if (true == TextUtils.isEmpty(query.currency)) {
            this.currencyText.setVisibility(View.GONE);
        } else {
            String[] statusItems = getResources().getStringArray(R.array.mbkapp_string_view_srealizedgains_filter_currency_array_strings);
            int filterStringId = new SSolmeFenFilterCond_Garvario().getNameToPosition(SSolmeFenFilterCond_Garvario.QueryType.CurrencyTypes).get(query.currency);
            TextBinder.bindText(this.currencyText, statusItems[filterStringId]);
        }
    }


    private void updateEtypeText() {
        this.etypeText.setVisibility(View.VISIBLE);

        // The all trade type hides the label; other types are looked up the same way as the
        // currency.
        if (this.query.tradeType.equals(SSolmeFenFilterCond_Garvario.ETypes.all.toString())) {
            this.etypeText.setVisibility(View.GONE);
        } else {
            String[] items = getResources().getStringArray(R.array.mbkapp_string_view_srealizedgains_filter_etype_array_strings);
            int ETypeStringId = new SSolmeFenFilterCond_Garvario().getNameToPosition(SSolmeFenFilterCond_Garvario.QueryType.ETypes).get(this.query.tradeType);
            TextBinder.bindText(this.etypeText, items[ETypeStringId]);
        }
    }

    /**
     * Ends with exactly one of the period label and the date range label visible.
     */
    private void updatePeriodText() {

        this.periodText.setVisibility(View.VISIBLE);
        this.startEndDateText.setVisibility(View.GONE);

        TextView targetView = null;
        String valueString = null;

        // For presets the query's period is overwritten with the one saved in AppSettings, which
        // the dialog and clearFilter write, and then shown by its array label.
        if (!this.query.period.equals(SSolmeFenFilterCond_Garvario.period.spefic.toString())) {
            this.query.period = AppSettings.getInstance(getContext()).getSSolmeFenPeriod();

            targetView = this.periodText;

            String[] periodItems = getResources().getStringArray(R.array.mbkapp_string_view_srealizedgains_filter_period_array_strings);
            int selectedIndex = new SSolmeFenFilterCond_Garvario().getNameToPosition(SSolmeFenFilterCond_Garvario.QueryType.period).get(this.query.period);
            valueString = periodItems[selectedIndex];

        } else {
            this.periodText.setVisibility(View.GONE);
            this.startEndDateText.setVisibility(View.VISIBLE);

            targetView = this.startEndDateText;

            // The range label joins the raw stored dates with a dash, giving yyyyMMdd-yyyyMMdd
            // without reformatting.
            valueString = this.query.beginDate + "-" + this.query.endDate;

        }

        TextBinder.bindText(targetView, valueString);

    }

    private void updateStockText() {

        this.stockText.setVisibility(View.VISIBLE);

        // A null or whitespace-only stock hides the label; otherwise the stock is shown as stored,
        // untrimmed.
        if ((this.query.stock == null) || (this.query.stock.trim().isEmpty())) {
            this.stockText.setVisibility(View.GONE);
        } else {
            TextBinder.bindText(this.stockText, this.query.stock);
        }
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
    public void onSRealizedFailed() {

        // A failed query is reported to onQueryResult as an unsuccessful result.
        onQueryResult(false);
    }

    @Override
    public void onSRealized(SolmeFenResultBase response) {
        // The result is cast to SolmeFenResponse, so another subtype throws ClassCastException.
        // Success needs a non-null response with at least one detail, so an empty result counts as
        // unsuccessful.
        this.response = (SolmeFenResponse) response;

        onQueryResult(null != this.response && this.response.getDetails().size() != 0);
    }


    @Override
    protected void onDataError() {
        // Only when a response exists is the totals footer detached and the list given an adapter
        // built with a null response, which empties it.
        if (response != null) {
            listView.removeFooterView(footerView);
            adapter = new SolmeFenAdapter(getActivity(), listView, null);
            listView.setAdapter(adapter);
        }
    }


    @Override
    protected int getTitleResId() {
        return R.string.mbkapp_string_view_main_menu_SSolmeFenRes;
    }

    @Override
    protected void requestData() {
        // Sends the current query; the answer comes back through onSRealized or onSRealizedFailed.
        orderApi.querySSolmeFen(this.query);
    }

    @Override
    protected void onDataReady() {

        // The footer is removed before being added again, so repeated loads keep a single copy; it
        // is added as not selectable and before setAdapter.
        adapter = new SolmeFenAdapter(getActivity(), listView, response);

        listView.removeFooterView(footerView);
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(adapter);

        // TWD totals come from the plain fields and USD totals from the USD-suffixed ones; for any
        // other currency value the footer keeps the text from a previous load.
        if (SSolmeFenFilterCond_Garvario.CurrencyTypes.TWD.toString().equals(this.query.currency)) {
            TextBinder.bindText((TextView) footerView.findViewById(R.id.garvario_view_srealizedgains_res_activity_expandable_list_view_footer_totalprofit_text), response.cellFor(SSolmeFenResEnumType_Garvario.Profit));
            TextBinder.bindText((TextView) footerView.findViewById(R.id.garvario_view_srealizedgains_res_activity_expandable_list_view_footer_totalratio_text), response.cellFor(SSolmeFenResEnumType_Garvario.pl_ratio));
            TextBinder.bindText((TextView) footerView.findViewById(R.id.garvario_view_srealizedgains_res_activity_expandable_list_view_footer_totalbuy_text), response.cellFor(SSolmeFenResEnumType_Garvario.Cost));

            TextBinder.bindText((TextView) footerView.findViewById(R.id.garvario_view_srealizedgains_res_activity_expandable_list_view_footer_totalsell_text), response.cellFor(SSolmeFenResEnumType_Garvario.Income));
        } else if (SSolmeFenFilterCond_Garvario.CurrencyTypes.USD.toString().equals(this.query.currency)) {
            TextBinder.bindText((TextView) footerView.findViewById(R.id.garvario_view_srealizedgains_res_activity_expandable_list_view_footer_totalprofit_text), response.cellFor(SSolmeFenResEnumType_Garvario.ProfitUSD));
            TextBinder.bindText((TextView) footerView.findViewById(R.id.garvario_view_srealizedgains_res_activity_expandable_list_view_footer_totalratio_text), response.cellFor(SSolmeFenResEnumType_Garvario.pl_ratioUSD));
            TextBinder.bindText((TextView) footerView.findViewById(R.id.garvario_view_srealizedgains_res_activity_expandable_list_view_footer_totalbuy_text), response.cellFor(SSolmeFenResEnumType_Garvario.CostUSD));

            TextBinder.bindText((TextView) footerView.findViewById(R.id.garvario_view_srealizedgains_res_activity_expandable_list_view_footer_totalsell_text), response.cellFor(SSolmeFenResEnumType_Garvario.IncomeUSD));

        }

    }

    @Override
    protected void prepareFilter() {
        // Hands the current query to the dialog, which stores its copy(), so editing starts from
        // the filter now applied.
        filterDialog.bindData(query);
    }

    @Override
    protected void onResultChanged() {
        // Acts only on a ready response: an order-number result gets the order warning dialog,
        // anything else a confirm dialog, both showing the status message.
        if (response != null && response.isReady()) {
            if (response.generateOrderNo()) {
                createOrderWarningDialog(response.getStatusMessage()).show();
            } else {
                createConfirmDialog(String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)), response.getStatusMessage()).show();
            }
        }
    }

    @Override
    protected void onDataUnloaded() {
        // The footer is detached before the base class unloads the data, so no totals from the
        // previous load stay on the list.
        listView.removeFooterView(footerView);
        super.onDataUnloaded();
    }

    @Override
    protected void clearFilter() {
        // Resets to a default query, gives the dialog its copy, stores the default period in
        // AppSettings so updatePeriodText reads it back, refreshes the summary and reloads.
        query = new SolmeFenQuery();
        filterDialog.bindData(query);
        AppSettings.getInstance(getContext()).setSSolmeFenPeriod(this.query.period);
        updateFilterViews(query);

        this.loadWhenReady();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_fragment_order_request_stock_realized_gains_res;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void bindViews(LayoutInflater inflater, View fragmentView) {
        super.bindViews(inflater, fragmentView);
        // The empty view takes over when the adapter has no rows; the group indicator is removed
        // and the row selector made transparent.
        listView = (ExpandableListView) fragmentView.findViewById(R.id.expandableListView);
        listView.setEmptyView(fragmentView.findViewById(R.id.textView_NoData));
        listView.setGroupIndicator(null);
        listView.setSelector(R.drawable.mbkui_color_Transparent);
        // A blank selectable View is added as a footer here, before any adapter is set;
        // onDataReady manages the totals footer separately.
        listView.addFooterView(new View(getActivity()), null, true);
        // 螢幕維度調整:結果標題名稱
        ScreenScaler.getInstance(getActivity()).scaleText((TextView) fragmentView.findViewById(R.id.sRealizledGains_res_activity_date_category_textView));
        ScreenScaler.getInstance(getActivity()).scaleText((TextView) fragmentView.findViewById(R.id.sRealizledGains_res_activity_stocknm_category_textView));
        ScreenScaler.getInstance(getActivity()).scaleText((TextView) fragmentView.findViewById(R.id.sRealizledGains_res_activity_tradevol_category_textView));
        ScreenScaler.getInstance(getActivity()).scaleText((TextView) fragmentView.findViewById(R.id.sRealizledGains_res_activity_profit_category_textView));

        ScreenScaler.getInstance(getActivity()).scaleView(fragmentView.findViewById(R.id.linearLayout_date)); // 螢幕維度調整


        ScreenScaler.getInstance(getActivity()).scaleView(fragmentView.findViewById(R.id.linearLayout_stocknm)); // 螢幕維度調整


        ScreenScaler.getInstance(getActivity()).scaleView(fragmentView.findViewById(R.id.linearLayout_tradevol)); // 螢幕維度調整


        // 螢幕維度調整:結果明細分隔線
        ScreenScaler.getInstance(getActivity()).scaleView(fragmentView.findViewById(R.id.anwow_sRealizledGains_date_view_sep)); // 螢幕維度調整


        ScreenScaler.getInstance(getActivity()).scaleView(fragmentView.findViewById(R.id.anwow_sRealizledGains_stocknm_view_sep)); // 螢幕維度調整


        ScreenScaler.getInstance(getActivity()).scaleView(fragmentView.findViewById(R.id.anwow_sRealizledGains_tradevol_view_sep)); // 螢幕維度調整


        // 設定過濾器
        filterDialog = new SolmeFenFilterDialog(getActivity(), filterListener, query);
        startEndDateText = (TextView) fragmentView.findViewById(R.id.srealizedgains_res_activity_filter_start_end_day_textview);
        periodText = (TextView) fragmentView.findViewById(R.id.srealizedgains_res_activity_filter_period_textview);
        stockText = (TextView) fragmentView.findViewById(R.id.srealizedgains_res_activity_filter_stock_textview);
        etypeText = (TextView) fragmentView.findViewById(R.id.srealizedgains_res_activity_filter_etype_textview);
        currencyText = (TextView) fragmentView.findViewById(R.id.srealizedgains_res_activity_filter_currency_textview);

        ScreenScaler.getInstance(getActivity()).scaleText(startEndDateText);
        ScreenScaler.getInstance(getActivity()).scaleText(periodText);
        ScreenScaler.getInstance(getActivity()).scaleText(stockText);
        ScreenScaler.getInstance(getActivity()).scaleText(etypeText);
        ScreenScaler.getInstance(getActivity()).scaleText(currencyText);

        // Inflated without a parent, since the list attaches it later through addFooterView.
        footerView = LayoutInflater.from(getActivity()).inflate(
                 R.layout.garvario_layout_fragment_order_request_stock_realized_gains_res_footer, null);
        // 螢幕維度調整:頁尾合計欄位
        ScreenScaler.getInstance(getActivity()).scaleText((TextView) footerView.findViewById(R.id.garvario_view_srealizedgains_res_activity_expandable_list_view_footer_totalprofit_title));
        ScreenScaler.getInstance(getActivity()).scaleText((TextView) footerView.findViewById(R.id.garvario_view_srealizedgains_res_activity_expandable_list_view_footer_totalprofit_text));
        ScreenScaler.getInstance(getActivity()).scaleText((TextView) footerView.findViewById(R.id.garvario_view_srealizedgains_res_activity_expandable_list_view_footer_totalratio_title));
        ScreenScaler.getInstance(getActivity()).scaleText((TextView) footerView.findViewById(R.id.garvario_view_srealizedgains_res_activity_expandable_list_view_footer_totalratio_text));
        ScreenScaler.getInstance(getActivity()).scaleText((TextView) footerView.findViewById(R.id.garvario_view_srealizedgains_res_activity_expandable_list_view_footer_totalbuy_title));
        ScreenScaler.getInstance(getActivity()).scaleText((TextView) footerView.findViewById(R.id.garvario_view_srealizedgains_res_activity_expandable_list_view_footer_totalbuy_text));
        ScreenScaler.getInstance(getActivity()).scaleText((TextView) footerView.findViewById(R.id.garvario_view_srealizedgains_res_activity_expandable_list_view_footer_totalsell_title));
        ScreenScaler.getInstance(getActivity()).scaleText((TextView) footerView.findViewById(R.id.garvario_view_srealizedgains_res_activity_expandable_list_view_footer_totalsell_text));

        ScreenScaler.getInstance(getActivity()).scaleView(footerView.findViewById(R.id.relativeLayout_sumdata)); // 螢幕維度調整
        // The summary row is filled from the initial query once its text views exist.
        updateFilterViews(query);
    }
}
