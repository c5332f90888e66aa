/*
 * Shows the day's stock orders in an expandable list and lets the user filter them. Loading runs
 * through CertificateTask: onInitView starts it when the order service is ready, and either the
 * task listener or onInitView itself calls requestData, which sends filterCond to orderApi. The
 * reply arrives in onSOrder, which stores it and tells the base class whether any orders came.
 * onDataReady and onDataError each build a new adapter over the stored result. Filter edits go
 * through OrderFilterDialog and two chip views, which updateFilterViews keeps in step with
 * filterCond.
 */
package app.order.result;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.account.AppSettings;
import app.base.BaseOrderFragment;
import app.certificate.CertificateTask;
import app.layout.ScreenScaler;
import garvario.activity.Login.LoginActivity;
import garvario.ui.component.TextBinder;
import com.garvario.securities.mBroker.R;
import telbeVik.format.SOrder.OrderQueryCondition;
import telbeVik.format.SOrder.SOrderResFilterCond_Garvario;
import telbeVik.format.SOrder.SOrderResult;

/**
 * Taiwan stock today's orders (當日委託). Each order is one group of OrderResultAdapter, whose
 * button opens ModifyOrderDialog to cancel, reduce or re-price the order; OrderFilterDialog edits
 * the query condition.
 */
public class OrderResultFragment extends BaseOrderFragment {

    /**
     * Starts empty so the adapters built before the first reply have a list to show.
     */
    private SOrderResult orderResult = new SOrderResult();
    private ExpandableListView orderListView;
    private OrderResultAdapter orderAdapter;

    /**
     * The condition sent with every query; the filter dialog and the chips are bound to it.
     */
    private OrderQueryCondition filterCond = new OrderQueryCondition();

    private TextView statusFilterView = null;
    private TextView typeFilterView = null;

    private CertificateTask certTask = null;

    /**
     * The adapter asks this before acting on an order; it reads certTask, which exists only after
     * bindViews has run.
     */
    private final OrderResultAdapter.PermissionChecker permissionChecker = new OrderResultAdapter.PermissionChecker() {
        @Override
        public boolean isAllowed() {
            return certTask.checkCertReady();
        }
    };

    private final OrderResultAdapter.ActionListener actionListener = new OrderResultAdapter.ActionListener() {
        @Override
        public void onError() {
            // Shown when an order action has no quantity to work with.
            createConfirmDialog(getString(R.string.mbkapp_string_order_operate_order_error),
                    getString(R.string.mbkapp_string_order_operate_order_error_qty_empty)).show();
        }

        @Override
        public void onModify() {
            // The order service is missing or not logged in.
            relogin();
        }

        @Override
        public void onCancel() {
            // A plain notice; unlike onModify, it does not send the user back to login.
            Dialog dialog = createConfirmDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text),
                    getString(R.string.mbkapp_string_not_support_order_check_login_id_wrong));
            dialog.show();
        }
    };

    private final CertificateTask.PermissionChecker certPermission = new CertificateTask.PermissionChecker() {
        @Override
        public boolean canShowPermissionHint() {
            // Returning false keeps the certificate task from showing its permission hint on this
            // page.
            return false;
        }
    };

    private final CertificateTask.TaskListener taskListener = new CertificateTask.TaskListener() {
        @Override
        public void onReloginRequested() {
            relogin();
        }

        // Success and cancel both query, so the list loads even when the certificate step is
        // skipped.
        @Override
        public void onCertTaskSucceeded(int op) {
            requestData();
        }

        @Override
        public void onCertTaskCancelled(boolean deviceNotSupported, int op) {
            requestData();
        }
    };

    private final OrderFilterDialog.OrderFilterListener filterListener = new OrderFilterDialog.OrderFilterListener() {
        @Override
        public void onConfirm(OrderQueryCondition filter) {
            // The confirmed condition replaces the old one, and the chips are redrawn before the
            // reload so they match the query being sent.
            filterCond = filter;
            updateFilterViews();
            loadWhenReady();
        }

        // Cancelling leaves filterCond and the list as they were.
        @Override
        public void onCancel() {
        }
    };

    /**
     * Clears the logged-in flag and the connection, then opens the login screen as a new task.
     */
    private void relogin() {
        AppSettings.getInstance2(getActivity()).setLoggedIn(false);
        if (orderApi != null)
            orderApi.resetConnection();
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // NEW_TASK with CLEAR_TASK makes login the only screen in a fresh task, so Back cannot
        // return to this page after the session is dropped.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public static OrderResultFragment newInstance(int pagerFlag) {
        OrderResultFragment fragment = new OrderResultFragment();
        Bundle bundle = new Bundle();
        // The flag rides in the arguments Bundle, which the framework keeps when it recreates the
        // fragment.
        bundle.putInt("PagerFlag", pagerFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A chip shows a filter that is not "all"; its text is the array entry at the position the
     * filter code maps to. The row is hidden when both chips are.
     */
    private void updateFilterViews() {
        // This instance serves only for its value maps, which turn a filter code into an index
        // into the matching string array.
        SOrderResFilterCond_Garvario cond = new SOrderResFilterCond_Garvario();
        if (filterCond.status.equals(SOrderResFilterCond_Garvario.Status.all.toString())) {
            statusFilterView.setVisibility(View.GONE);
        } else {
            statusFilterView.setVisibility(View.VISIBLE);
            TextBinder.bindText(statusFilterView, getResources().getStringArray(R.array.mbkapp_string_view_sorder_filter_stuaus_array_strings)[cond.buildValueMap(SOrderResFilterCond_Garvario.QueryType.Status).get(filterCond.status)]);
        }
        if (filterCond.eType.equals(SOrderResFilterCond_Garvario.ETypes.all.toString())) {
            typeFilterView.setVisibility(View.GONE);
        } else {
            typeFilterView.setVisibility(View.VISIBLE);
            TextBinder.bindText(typeFilterView, getResources().getStringArray(R.array.mbkapp_string_view_sorder_filter_eType_array_strings)[cond.buildValueMap(SOrderResFilterCond_Garvario.QueryType.ETypes).get(filterCond.eType)]);
        }
        // filterLayout comes from the base class; the whole row disappears only when neither chip
        // is visible.
        filterLayout.setVisibility(statusFilterView.getVisibility() == View.GONE
                && typeFilterView.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
    }

    @Override
    protected boolean hasFilter() {
        // Mirrors the chip logic: a filter counts when either field differs from its "all" value.
        return !filterCond.status.equals(SOrderResFilterCond_Garvario.Status.all.toString())
                || !filterCond.eType.equals(SOrderResFilterCond_Garvario.ETypes.all.toString());
    }

    @Override
    protected boolean hasFilterRemaining() {
        // Always false.
        return false;
    }

    @Override
    protected void clearFilter() {
        // A fresh condition is bound to the dialog as well, so the next time the dialog opens it
        // shows the cleared values instead of the old ones.
        filterCond = new OrderQueryCondition();
        filterDialog.bindData(filterCond);
        updateFilterViews();
        loadWhenReady();
    }

    @Override
    protected void prepareFilter() {
        // The dialog is rebound each time it is about to show, so it reflects filterCond after any
        // change made through clearFilter.
        filterDialog.bindData(filterCond);
    }

    @Override
    protected int getTitleResId() {
        return R.string.mbkapp_string_view_main_menu_SOrderRes;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cathayg_layout_fragment_order_request_stock_order_res;
    }

    @Override
    protected void requestData() {
        // Without an order API nothing is sent; a sent query's answer arrives later through
        // onSOrder.
        if (orderApi != null) {
            orderApi.receiveSOrder(filterCond);
        }
    }

    @Override
    protected void onInitView() {
        // When the service is not ready no query is sent and the list keeps its empty view.
        if (isOrderServiceReady()) {
            String idNo = null;
            // the stock account, as the other stock pages name it
            if (orderApi.getFuturesAccountData() != null) {
                // idNo stays null when there is no account data and is passed to the certificate
                // task as it is.
                idNo = orderApi.getFuturesAccountData().uiGetIdno();
            }
            // Without a certificate task to run, the list is queried at once; otherwise the task
            // listener queries when the task ends.
            if (!certTask.startWithAutoQuery(idNo, orderApi, certPermission, taskListener)) {
                requestData();
            }
        }
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        super.bindViews(inflater, view);
        ScreenScaler scaler = ScreenScaler.getInstance(getActivity());
        orderListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        orderListView.setEmptyView(view.findViewById(R.id.textView_NoData));
        orderListView.setGroupIndicator(null);
        orderListView.setSelector(R.drawable.mbkui_color_Transparent);
        // The footer is an empty, selectable view added after the groups.
        orderListView.addFooterView(new View(getActivity()), null, true);

        // The dialog starts from the current condition, which is still the default on a first
        // bind.
        filterDialog = new OrderFilterDialog(getActivity(), filterListener, filterCond);
        statusFilterView = (TextView) view.findViewById(R.id.sorder_res_activity_filter_status_textview);
        scaler.scaleTextView(statusFilterView);
        typeFilterView = (TextView) view.findViewById(R.id.sorder_res_activity_filter_querytype_textview);
        scaler.scaleTextView(typeFilterView);
        scaler.scaleTextView((TextView) view.findViewById(R.id.sorder_res_activity_change));
        scaler.scaleTextView((TextView) view.findViewById(R.id.sorder_res_activity_stocknm));
        scaler.scaleTextView((TextView) view.findViewById(R.id.sorder_res_activity_price));
        scaler.scaleTextView((TextView) view.findViewById(R.id.sorder_res_activity_status));
        // Orders are cancelled one by one through the row dialog; this page has no delete-all.
        view.findViewById(R.id.btnDelAll).setVisibility(View.GONE);

        // certTask is created here; permissionChecker, onInitView and the lifecycle callbacks
        // below all use it.
        certTask = new CertificateTask(getActivity(), getParentFragmentManager());

        // Sets the chips from the initial condition; with both fields at "all" the filter row
        // starts hidden.
        updateFilterViews();
    }

    @Override
    protected void onDataError() {
        // The stored result is replaced by an empty one, so the new adapter has no rows and the
        // list falls back to its No Data view.
        orderResult = new SOrderResult();
        orderAdapter = new OrderResultAdapter(getActivity(), orderListView, orderResult.getOrders(), permissionChecker, actionListener, orderApi, quoteManager);
        orderListView.setAdapter(orderAdapter);
    }

    @Override
    protected void onDataReady() {
        // A new adapter is built each time rather than updating the old one, so the rows always
        // come from the latest orderResult.
        orderAdapter = new OrderResultAdapter(getActivity(), orderListView, orderResult.getOrders(), permissionChecker, actionListener, orderApi, quoteManager);
        orderListView.setAdapter(orderAdapter);
        if (!orderResult.getOrders().isEmpty()) {
            // Opens the first order so its details are visible without a tap.
            orderListView.expandGroup(0);
        }
    }

    @Override
    public void onSOrder(SOrderResult result) {
        // The result is kept before the base class is told, so whichever data callback follows
        // reads the new orders.
        orderResult = result;
        onQueryResult(!orderResult.getOrders().isEmpty());
    }

    /**
     * A reply that carries an error message shows it: as the order warning when the reply asks
     * for one, else as a plain notice.
     */
    @Override
    protected void onResultChanged() {
        if (orderResult != null && orderResult.isReady()) {
            Dialog dialog;
            // generateOrderNo decides which of the two dialogs presents the reply's message.
            if (orderResult.generateOrderNo()) {
                dialog = createOrderWarningDialog(orderResult.getName2());
            } else {
                dialog = createConfirmDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text), orderResult.getName2());
            }
            dialog.show();
        }
    }

    @Override
    public void onUnlock() {
        // The certificate task handles the timeout prompt for this page.
        certTask.showLoginTimeout();
    }

    @Override
    public void onPasswordChanged() {
        certTask.handleQueryResult();
    }

    @Override
    public void onRequestFailed() {
        // certTask may still be null if this arrives before bindViews has run.
        if (certTask != null) {
            certTask.resumeTask();
        }
    }

    @Override
    public void onPause() {
        // The certificate task is resumed before the base class handles the pause.
        if (certTask != null)
            certTask.resumeTask();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base handles the result first; certTask then gets the same request code and grants
        // to continue its own permission flow.
        certTask.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRefresh2() {
    }

    @Override
    public void onDataLoaded() {
    }
}
