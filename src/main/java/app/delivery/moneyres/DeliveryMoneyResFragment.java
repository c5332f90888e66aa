/*
 * Shows delivery money results as a list whose groups are kept expanded. requestData sends a
 * request through orderApi, and the response arrives in onSBDelivery, which stores it and reports
 * success to onQueryResult when it is non-null. onDataReady and onDataError both rebuild the
 * adapter from the stored result's settle items and expand every group, so bindViews must have set
 * groupList first. A collapse listener re-expands any group that closes. onResultChanged shows a
 * dialog once the result is ready, and the filter hooks do nothing on this screen.
 */
package app.delivery.moneyres;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.base.BaseOrderFragment;
import app.layout.ScreenScaler;

import com.garvario.securities.mBroker.R;

import telbeVik.format.SBDelivery.DeliveryQueryResult;
import telbeVik.format.SBDelivery.DeliveryRequestParam;
import telbeVik.format.SBDelivery.DeliveryResult;

public class DeliveryMoneyResFragment extends BaseOrderFragment
{
    private DeliveryMoneyResAdapter adapter = null;
    /**
     * Holds an instance before any response arrives; onSBDelivery replaces it with each response,
     * including null.
     */
    private DeliveryQueryResult result = new DeliveryQueryResult();

    private ExpandableListView groupList = null;

    /**
     * Factory that stores pagerFlag in the arguments under the key "PagerFlag", so whatever reads
     * it must use that exact key.
     */
    public static DeliveryMoneyResFragment newInstance(int pagerFlag)
    {
        DeliveryMoneyResFragment fragment = new DeliveryMoneyResFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PagerFlag", pagerFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean hasFilter() { return false; }

    @Override
    protected boolean hasFilterRemaining() { return false; }

    @Override
    protected void clearFilter() {}

    @Override
    protected void onDataError()
    {
        // Same rebuild as onDataReady: on error the list shows whatever settle items the stored
        // result currently holds.
        adapter = new DeliveryMoneyResAdapter(getContext(), result.getSettleItems(), groupList);
        groupList.setAdapter(adapter);
        // Every group is expanded up front, and the collapse listener keeps them that way.
        for (int index = 0; index < adapter.getGroupCount(); index++)
            groupList.expandGroup(index);
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.mbkapp_string_view_main_menu_SBDeliveryMoneyRes;
    }

    @Override
    protected void requestData()
    {
        // The request is sent with a freshly constructed param and no fields set here; the answer
        // comes back through onSBDelivery.
        DeliveryRequestParam param = new DeliveryRequestParam();
        orderApi.receiveSBDelivery(param);
    }

    @Override
    protected void onDataReady()
    {
        adapter = new DeliveryMoneyResAdapter(getContext(), result.getSettleItems(), groupList);
        groupList.setAdapter(adapter);
        for (int index = 0; index < adapter.getGroupCount(); index++)
            groupList.expandGroup(index);
    }

    @Override
    public void onSBDelivery(DeliveryResult result)
    {
        // The cast assumes the response is a DeliveryQueryResult, and any other subtype throws
        // ClassCastException; null passes the cast and is stored.
        this.result = (DeliveryQueryResult) result;
        // A non-null response counts as success and null as failure.
        onQueryResult(this.result == null ? false : true);
    }

    @Override
    protected void prepareFilter() {}

    @Override
    protected void showFilterDialog() {}

    @Override
    protected void onResultChanged()
    {
        // A dialog is shown only when a result exists and reports itself ready.
        if (result != null && result.isReady())
        {
            Dialog dialog;
            // generateOrderNo picks between the order-warning dialog and a confirm dialog with a
            // fixed message; both take getName2 as their content.
            if (result.generateOrderNo())
                dialog = createOrderWarningDialog(result.getName2());
            else
                dialog = createConfirmDialog(
                        String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)),
                        result.getName2());
            dialog.show();
        }
    }

    @Override
    public void onLoginRequired()
    {
        // A login requirement is reported as a failed query.
        onQueryResult(false);
    }

    @Override
    public void onDataLoaded()
    {
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.cathayg_layout_fragment_order_request_stock_money_deliver_res;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View layout)
    {
        super.bindViews(inflater, layout);

        groupList = (ExpandableListView) layout.findViewById(R.id.expandableListView);
        // The no-data view appears while the adapter has no groups.
        groupList.setEmptyView(layout.findViewById(R.id.textView_NoData));
        // The indicator is removed because groups never have children to expand into.
        groupList.setGroupIndicator(null); /* REMOVE GROUP INDICATOR. */
        groupList.setSelector(R.drawable.mbkui_color_Transparent);

        // A blank view is added as a selectable footer, with null data and isSelectable true.
        final View FOOTER = new View(getContext());
        groupList.addFooterView(FOOTER, null, true);

        final TextView PAYDATA_TEXTVIEW = (TextView) layout.findViewById(R.id.deliverymoney_res_activity_paydata_textView);
        ScreenScaler.getInstance(getContext()).scaleTextView(PAYDATA_TEXTVIEW);
        ScreenScaler.getInstance(getContext()).scaleView(layout.findViewById(R.id.linearLayout_paydata));

        final TextView PAYAMT_TEXTVIEW = (TextView) layout.findViewById(R.id.deliverymoney_res_activity_payamt_textView);
        ScreenScaler.getInstance(getContext()).scaleTextView(PAYAMT_TEXTVIEW);
        ScreenScaler.getInstance(getContext()).scaleView(layout.findViewById(R.id.linearLayout_payamt));

        final TextView CURR_TEXTVIEW = (TextView) layout.findViewById(R.id.deliverymoney_res_activity_curr_textView);
        ScreenScaler.getInstance(getContext()).scaleTextView(CURR_TEXTVIEW);
        ScreenScaler.getInstance(getContext()).scaleView(layout.findViewById(R.id.linearLayout_curr));

        final TextView PAYAMTNTD_TEXTVIEW = (TextView) layout.findViewById(R.id.deliverymoney_res_activity_payamtntd_textView);
        ScreenScaler.getInstance(getContext()).scaleTextView(PAYAMTNTD_TEXTVIEW);

        ScreenScaler.getInstance(getContext()).scaleView(layout.findViewById(R.id.anwow_deliverymoney_tradedate_view_sep));
        ScreenScaler.getInstance(getContext()).scaleView(layout.findViewById(R.id.anwow_deliverymoney_stocknm_view_sep));
        ScreenScaler.getInstance(getContext()).scaleView(layout.findViewById(R.id.anwow_deliverymoney_tradeqty_view_sep));

        // groupCollapseListener is a field set at construction, so it is non-null when installed
        // here.
        groupList.setOnGroupCollapseListener(groupCollapseListener);
    }

    // Keeps every group expanded by re-expanding a group as soon as it collapses.
    private final ExpandableListView.OnGroupCollapseListener groupCollapseListener = new ExpandableListView.OnGroupCollapseListener()
    {
        @Override
        public void onGroupCollapse(int groupPosition)
        {
            // Reads the fragment's groupList field at collapse time, so that field must still
            // point at this list.
            groupList.expandGroup(groupPosition);
        }
    };
}
