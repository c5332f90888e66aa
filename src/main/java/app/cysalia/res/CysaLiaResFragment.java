/*
 * Lists withdrawal records for a date range and lets the user change that range through a
 * WithdrawalDateDialog. The range lives in query, which the dialog's confirm callback and
 * clearFilter replace before asking for a reload, and requestData sends to orderApi. The reply
 * arrives in onCysaLia and is kept in result; onDataReady and onDataError each give the list a new
 * CysaLiaResAdapter over result's items. bindViews sets dateText before it first calls
 * updateDateLabel, and the dialog that calls back into updateDateLabel is only built there.
 */
package app.cysalia.res;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.base.BaseOrderFragment;
import app.layout.ScreenScaler;
import telbeVik.format.CysaLia.DateRangeRequestInfo;
import telbeVik.format.CysaLia.WithdrawalResponseBase;
import telbeVik.format.CysaLia.WithdrawalResult;

/**
 * Sub-brokerage withdrawal history (menu 4368): the withdrawals in a date range, which
 * WithdrawalDateDialog edits; the default range is the last seven days.
 */
public class CysaLiaResFragment extends BaseOrderFragment {

    private ExpandableListView resultList;
    private TextView dateText;

    /**
     * Starts equal to a fresh default, so hasFilter is false and the filter row is hidden until
     * another range is chosen.
     */
    private DateRangeRequestInfo query = new DateRangeRequestInfo();
    private WithdrawalResult result = new WithdrawalResult();

    /**
     * On confirm the dialog's object becomes the query; the label is refreshed first, then the
     * load is started.
     */
    private final WithdrawalDateDialog.WithdrawalDialogListener dateListener = new WithdrawalDateDialog.WithdrawalDialogListener() {
        @Override
        public void onConfirm(DateRangeRequestInfo param) {
            query = param;
            updateDateLabel();
            loadWhenReady();
        }
    };

    public static CysaLiaResFragment newInstance(int pagerFlag) {
        CysaLiaResFragment fragment = new CysaLiaResFragment();
        Bundle args = new Bundle();
        // Arguments are kept by the platform when the fragment is re-created, unlike constructor
        // values.
        args.putInt("PagerFlag", pagerFlag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The chip shows the chosen range; the filter row is shown only for a range other than the
     * default one.
     */
    private void updateDateLabel() {
        dateText.setText(query.dateRange);
        filterLayout.setVisibility(hasFilter() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean hasFilter() {
        DateRangeRequestInfo defaults = new DateRangeRequestInfo();
        // Only the start and end dates are compared, not the range text. Choosing exactly the
        // default dates again hides the filter row, just as clearing would.
        return !(defaults.startDate.equals(query.startDate) && defaults.endDate.equals(query.endDate));
    }

    @Override
    protected boolean hasFilterRemaining() {
        return false;
    }

    @Override
    protected void clearFilter() {
        // Reset to defaults and pushed into the dialog, so reopening it shows the default dates,
        // not the cleared ones.
        query = new DateRangeRequestInfo();
        filterDialog.bindData(query);
        updateDateLabel();
        loadWhenReady();
    }

    @Override
    protected void prepareFilter() {
        // The dialog receives the current query each time it is prepared.
        filterDialog.bindData(query);
    }

    @Override
    protected int getTitleResId() {
        return R.string.mbkapp_string_view_main_menu_CysaLiaRes;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_fragment_order_request_future_hwithdrawal_res;
    }

    @Override
    protected void requestData() {
        // With no orderApi nothing is sent; otherwise the reply comes later through onCysaLia.
        if (orderApi != null) {
            orderApi.receiveCysaLia(query);
        }
    }

    @Override
    protected void onDataError() {
        // An empty result replaces the old one, so the list shows its empty view instead of stale
        // rows.
        result = new WithdrawalResult();
        resultList.setAdapter(new CysaLiaResAdapter(getActivity(), resultList, result.getItems()));
    }

    @Override
    protected void onDataReady() {
        resultList.setAdapter(new CysaLiaResAdapter(getActivity(), resultList, result.getItems()));
    }

    @Override
    public void onCysaLia(WithdrawalResponseBase response) {
        // Takes the response as a WithdrawalResult; any other subtype throws ClassCastException.
        // onQueryResult gets true only when there is at least one item.
        result = (WithdrawalResult) response;
        onQueryResult(!result.getItems().isEmpty());
    }

    /**
     * An error reply shows its message: as the order warning when the reply asks for one, else as
     * a plain notice.
     */
    @Override
    protected void onResultChanged() {
        if (result != null && result.isReady()) {
            Dialog dialog;
            // generateOrderNo picks the dialog kind; getName2 supplies the message in both cases.
            if (result.generateOrderNo()) {
                dialog = createOrderWarningDialog(result.getName2());
            } else {
                dialog = createConfirmDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text), result.getName2());
            }
            dialog.show();
        }
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View root) {
        super.bindViews(inflater, root);
        ScreenScaler scaler = ScreenScaler.getInstance(getActivity());
        resultList = (ExpandableListView) root.findViewById(R.id.expandableListView);
        // The no-data text shows whenever the adapter has zero groups.
        resultList.setEmptyView(root.findViewById(R.id.textView_NoData));
        resultList.setGroupIndicator(null);
        resultList.setSelector(R.drawable.mbkui_color_Transparent);
        // The footer is added here, before any adapter is set, which older platform versions
        // require for addFooterView.
        resultList.addFooterView(new View(getActivity()), null, true);

        // The currency chip of this layout has no use here.
        root.findViewById(R.id.forder_res_activity_filter_currency_textview).setVisibility(View.GONE);
        dateText = (TextView) root.findViewById(R.id.forder_res_activity_filter_date_textview);
        scaler.scaleTextView(dateText);
        // The header cells and separators FHWithdrawalResultFragment (2055) scales in this layout.
        for (int id : new int[] {R.id.fhwithdrawal_res_date_tv, R.id.fhwithdrawal_res_currency_tv, R.id.fhwithdrawal_res_deposit_tv, R.id.fhwithdrawal_res_withdrawal_tv}) {
            scaler.scaleTextView((TextView) root.findViewById(id));
        }
        for (int id : new int[] {R.id.fhwithdrawal_res_date_ll, R.id.fhwithdrawal_res_currency_ll, R.id.fhwithdrawal_res_deposit_ll, R.id.anwow_forderprice_view_sep, R.id.anwow_comno_view_sep, R.id.anwow_forderchange_view_sep}) {
            scaler.scaleView(root.findViewById(id));
        }
        // Every record is a withdrawal: the amount stands under 出金, and the 入金 column holds its status.
        ((TextView) root.findViewById(R.id.fhwithdrawal_res_deposit_tv)).setText("狀態");

        // Built with the current query; its confirm goes to dateListener.
        filterDialog = new WithdrawalDateDialog(getActivity(), dateListener, query);
        updateDateLabel();
    }

    @Override
    protected void onInitView() {
        // Nothing is requested here when the order service is not ready yet.
        if (isOrderServiceReady()) {
            requestData();
        }
    }

    /**
     * Nothing to refresh beyond what the base class does.
     */
    @Override
    protected void onRefresh2() {
    }

    @Override
    public void onDataLoaded() {
    }
}
