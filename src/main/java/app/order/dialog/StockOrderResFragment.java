/*
 * Shows the stock order query results in an expandable list, with a filter and a delete-all
 * action. onInitView hands control to the certificate task in presenter10, and requestData runs
 * either from its listener callbacks or directly. requestData sends filterCond through orderApi,
 * and the answer comes back through onSBOrder or onSBOrderFailed. The filter dialog and
 * clearFilter replace filterCond and reload. Delete-all shows a progress dialog and starts
 * deleteThread, which reads orderResult and writes currentOrder; deleteHandler advances the dialog
 * and closes it. bindViews must run before the other handlers because it creates presenter10, the
 * filter dialog and the filter views that they use.
 */
package app.order.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.account.AppSettings;
import app.base.BaseOrderFragment;
import app.certificate.CertificateTask;
import app.layout.ScreenScaler;
import util.log.Logger;
import garvario.activity.Login.LoginActivity;
import garvario.ui.component.TextBinder;
import com.garvario.securities.mBroker.R;
import jaltaNo.OrderApi;
import telbeVik.request.gateway.StockOrderRequest;
import telbeVik.format.SBOrder.OrderResult;
import telbeVik.format.SBOrder.SBOrderDataRecord;
import telbeVik.format.SBOrder.SBOrderDisconnectErrorBase;
import telbeVik.format.SBOrder.SBOrderQueryInfo;
import telbeVik.format.SBOrder.SBOrderResFilterCond_GarvarioG;

public class StockOrderResFragment extends BaseOrderFragment {

    /**
     * Replaced as a whole by onSBOrder and onDataError. It starts as an empty instance, so the
     * delete button and progress dialog have an object to read before the first query returns.
     */
    private OrderResult orderResult = new OrderResult();
    private ExpandableListView orderListView;

    private StockOrderResultAdapter orderAdapter;

    /**
     * The current query condition that requestData sends. The filter dialog or clearFilter
     * replaces it, and the two filter labels and hasFilter are derived from it.
     */
    private SBOrderQueryInfo filterCond = new SBOrderQueryInfo();

    private TextView statusFilterView = null;
    private TextView typeFilterView = null;
    private TextView changeView = null;
    private TextView stockNameView = null;
    private TextView priceView = null;
    private TextView statusView = null;
    private Button deleteAllButton = null;

    /**
     * 正在刪除的委託書資料(Selected)
     */
    private SBOrderDataRecord currentOrder = null;

    /**
     * 刪除過程中的ProgressDialog
     */
    private ProgressDialog deleteProgressDialog = null;
    /**
     * 執行刪除動作的Thread
     */
    private Thread deleteThread = null;
    /**
     * 用來執行刪除動作的Runnable
     */
    private final Runnable deleteRunnable = new Runnable() {
        // Runs on deleteThread. It sends one request per detail record, posting 5566 after each
        // and 9527 once the loop ends, so the dialog's progress can reach the maximum taken from
        // the same list. An exception is logged and ends the loop, so later records are not sent;
        // 9527 is then posted from the catch.
        @Override
        public void run() {
            int deletePosition = 0;
            try {
                for (deletePosition = 0; deletePosition < StockOrderResFragment.this.orderResult.getDetailOrders().size(); deletePosition++) {
                    // currentOrder is shared with the fragment and overwritten on each pass, so
                    // after the loop it holds the last record sent.
                    StockOrderResFragment.this.currentOrder = StockOrderResFragment.this.orderResult.getDetailOrders().get(deletePosition);
                    StockOrderRequest request = new StockOrderRequest();
                    request.sbOrder = StockOrderResFragment.this.currentOrder;
                    orderApi.receiveQRecord(request);
                    Message message = new Message();
                    message.what = 5566;
                    StockOrderResFragment.this.deleteHandler.sendMessage(message);
                }
                Message message = new Message();
                message.what = 9527;
                StockOrderResFragment.this.deleteHandler.sendMessage(message);
            } catch (Exception e) {
                Logger.d("RDLog:", e);
                StockOrderResFragment.this.deleteHandler.sendEmptyMessage(9527);
            }
        }
    };

    /**
     * 顯示刪除委託書資料進度的ProgressDialog
     */
    private ProgressDialog createDeleteProgressDialog() {
        // The maximum equals the number of detail records, and the runnable posts one increment
        // per record. With 3 records the bar reaches 3/3 just before the final message dismisses
        // it. The dialog is not cancelable, so only the handler's 9527 branch closes it.
        ProgressDialog progressDialog = new ProgressDialog(getActivity());

        // Delete dialog Setting
        progressDialog.setMax(orderResult.getDetailOrders().size());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.mbkapp_string_view_stockorderdeletedialog_in_progress_deletedata));
        progressDialog.setTitle(getString(R.string.mbkapp_string_dialog_in_progress));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        return progressDialog;
    }

    /**
     * 刪除轉換時進行通知用的Handler
     */
    @SuppressLint("HandlerLeak")
    private final Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5566: // one order deleted
                    if (deleteProgressDialog != null) {
                        deleteProgressDialog.incrementProgressBy(1);
                    }
                    break;
                case 9527: // all orders processed
                    if (deleteThread != null) {
                        // Clearing the reference lets onDataUnloaded skip a thread that has
                        // already reported completion.
                        deleteThread.interrupt();
                        deleteThread = null;
                    }
                    if (deleteProgressDialog != null) {
                        deleteProgressDialog.dismiss();
                        // Nulling the dialog makes any later 5566 message a no-op instead of
                        // touching a dismissed dialog.
                        deleteProgressDialog = null;
                    }
                    break;
            }
        }
    };

    /**
     * Consulted by both the delete-all button and the adapter. The answer comes from presenter10,
     * so this needs bindViews to have created presenter10 first.
     */
    private final StockOrderResultAdapter.DeletePermission deletePermission = new StockOrderResultAdapter.DeletePermission() {
        @Override
        public boolean isAllowed() {
            return presenter10.checkCertReady();
        }
    };

    /**
     * Given to the adapter. A not-logged-in report is forwarded to the pager callback only when
     * one is set. A cancel shows the same account warning that the delete-all button shows on an
     * account mismatch.
     */
    private final StockOrderResultAdapter.OrderActionListener orderActionListener = new StockOrderResultAdapter.OrderActionListener() {
        @Override
        public void onNotLoggedIn() {
            if (pagerCallback != null) {
                pagerCallback.onSettingsChanged2();
            }
        }

        @Override
        public void onCancelled() {
            Dialog dialog = createConfirmDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text),
                    getString(R.string.mbkapp_string_not_support_order_check_login_id_wrong));
            dialog.show();
        }
    };

    private CertificateTask presenter10 = null;

    private final CertificateTask.PermissionChecker permissionChecker = new CertificateTask.PermissionChecker() {
        @Override
        public boolean canShowPermissionHint() {
            // Returning false tells the certificate task that no permission hint may be shown.
            return false;
        }
    };

    /**
     * Each outcome of the certificate task ends in either a fresh login or a query, so the list is
     * requested after both success and cancellation.
     */
    private final CertificateTask.TaskListener taskListener = new CertificateTask.TaskListener() {
        @Override
        public void onReloginRequested() {
            // Marks the session logged out and resets the order connection before opening the
            // login screen. NEW_TASK together with CLEAR_TASK removes the existing activity stack,
            // so back does not return here.
            AppSettings.getInstance(getActivity()).setLoggedIn(false);
            orderApi.resetConnection();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        @Override
        public void onCertTaskSucceeded(int op) {
            requestData();
        }

        @Override
        public void onCertTaskCancelled(boolean deviceNotSupported, int op) {
            requestData();
        }
    };

    private final FilterDialog.FilterListener filterListener = new FilterDialog.FilterListener() {
        @Override
        public void onConfirm(SBOrderQueryInfo filter) {
            // The dialog's object becomes the fragment's filter. The labels are then refreshed and
            // the list is reloaded with it. Cancelling leaves everything unchanged.
            filterCond = filter;
            updateFilterViews(filter);
            loadWhenReady();
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Only the argument is null-checked. The helpers read the field filterCond, which every caller
     * in this class passes in.
     */
    private void updateFilterViews(SBOrderQueryInfo filterCond) {
        if (filterCond == null) {
            return;
        }
        updateStatusFilter();
        updateTypeFilter();
        updateFilterContainer();
    }

    private void updateTypeFilter() {
        typeFilterView.setVisibility(View.VISIBLE);
        // The label is hidden for the ALL value. Otherwise buildFilterMap maps the filter value to
        // an index into the type string array. For example, a value mapped to 2 shows the array's
        // third entry.
        if (filterCond.mTypeFilter.equals(SBOrderResFilterCond_GarvarioG.Mtype.ALL.toString())) {
            typeFilterView.setVisibility(View.GONE);
        } else {
            TextBinder.bindText(typeFilterView, getResources().getStringArray(R.array.mbkapp_string_view_sorder_filter_mtype_array_strings)[new SBOrderResFilterCond_GarvarioG().buildFilterMap(SBOrderResFilterCond_GarvarioG.QueryType.Mtype).get(filterCond.mTypeFilter)]);
        }
    }

    private void updateStatusFilter() {
        statusFilterView.setVisibility(View.VISIBLE);
        // Same scheme as the type label, but the "show everything" value here is the lowercase all
        // of the Status enum.
        if (filterCond.statusFilter.equals(SBOrderResFilterCond_GarvarioG.Status.all.toString())) {
            statusFilterView.setVisibility(View.GONE);
        } else {
            TextBinder.bindText(statusFilterView, getResources().getStringArray(R.array.mbkapp_string_view_sborder_filter_stuaus_array_strings)[new SBOrderResFilterCond_GarvarioG().buildFilterMap(SBOrderResFilterCond_GarvarioG.QueryType.Status).get(filterCond.statusFilter)]);
        }
    }

    private void updateFilterContainer() {
        // The whole filter row is hidden only when both labels are hidden. If either label is
        // showing, the row stays visible.
        filterLayout.setVisibility(statusFilterView.getVisibility() == View.GONE
                && typeFilterView.getVisibility() == View.GONE
                ? View.GONE : View.VISIBLE);
    }

    @Override
    protected boolean hasFilter() {
        // True when either the status or the type condition differs from its "all" value.
        return !filterCond.statusFilter.equals(SBOrderResFilterCond_GarvarioG.Status.all.toString()) || !filterCond.mTypeFilter.equals(SBOrderResFilterCond_GarvarioG.Mtype.ALL.toString());
    }

    public static StockOrderResFragment newInstance(int pagerFlag) {
        StockOrderResFragment fragment = new StockOrderResFragment();

        Bundle bundle = new Bundle();
        // Kept in the arguments bundle, which the framework restores when it re-creates the
        // fragment.
        bundle.putInt("PagerFlag", pagerFlag);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void onDataError() {
        // The old list is emptied before being dropped, so any adapter still holding it sees no
        // rows. The fresh empty result then gets a new adapter, and the list falls back to its
        // empty view.
        orderResult.getOrders().clear();
        orderResult = new OrderResult();
        orderAdapter = new StockOrderResultAdapter(getActivity(), orderListView, orderResult.getOrders(), deletePermission, orderActionListener,  orderApi);
        orderListView.setAdapter(orderAdapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (presenter10 != null) {
            presenter10.release();
        }
    }

    @Override
    public void onPause() {
        // The certificate task's resumeTask is called before the base class pauses.
        if (presenter10 != null)
            presenter10.resumeTask();
        super.onPause();
    }

    @Override
    protected int getTitleResId() {
        return R.string.mbkapp_string_view_main_menu_SBOrderRes;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cathayg_layout_fragment_order_request_stock_order_res;
    }

    @Override
    protected void requestData() {
        // A null filter is replaced with a default one. The query is skipped entirely while
        // orderApi is absent.
        if (filterCond == null) {
            filterCond = new SBOrderQueryInfo();
        }
        if (orderApi != null) {
            orderApi.receiveSBOrder(filterCond);
        }
    }

    @Override
    protected void prepareFilter() {
        filterDialog.bindData(filterCond);
    }

    @Override
    protected void clearFilter() {
        filterCond = new SBOrderQueryInfo();
        // The dialog is rebound so it shows the defaults. The labels are hidden directly rather
        // than through updateFilterViews before reloading.
        filterDialog.bindData(filterCond);
        statusFilterView.setVisibility(View.GONE);
        typeFilterView.setVisibility(View.GONE);
        loadWhenReady();
    }

    @Override
    protected boolean hasFilterRemaining() {
        // This screen never reports a remaining filter to the base class.
        return false;
    }

    @Override
    protected void onInitView() {
        // Nothing happens until the order service is ready. The id number comes from the account
        // data, or is null when there is none. When startWithAutoQuery returns false the task has
        // not taken over, so the list is queried directly; otherwise taskListener calls
        // requestData later.
        if (isOrderServiceReady()) {
            String idNo = null;
            if (orderApi.getSbAccountData() != null) {
                idNo = orderApi.getSbAccountData().uiGetIdno();
            }
            if (!presenter10.startWithAutoQuery(idNo, orderApi, permissionChecker, taskListener)) {
                requestData();
            }
        }
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        super.bindViews(inflater, view);
        orderListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        orderListView.setEmptyView(view.findViewById(R.id.textView_NoData));
        orderListView.setGroupIndicator(null);
        orderListView.setSelector(R.drawable.mbkui_color_Transparent);
        orderListView.addFooterView(new View(getActivity()), null, true);

        // The dialog starts bound to the current filterCond and reports back through
        // filterListener.
        filterDialog = new FilterDialog(getActivity(), filterListener, filterCond);
        statusFilterView = (TextView) view.findViewById(R.id.sorder_res_activity_filter_status_textview);
        ScreenScaler.getInstance(getActivity()).scaleTextView(statusFilterView);
        typeFilterView = (TextView) view.findViewById(R.id.sorder_res_activity_filter_querytype_textview);
        ScreenScaler.getInstance(getActivity()).scaleTextView(typeFilterView);
        changeView = (TextView) view.findViewById(R.id.sorder_res_activity_change);
        ScreenScaler.getInstance(getActivity()).scaleTextView(changeView);
        ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.anwow_sorderchange_ll));

        stockNameView = (TextView) view.findViewById(R.id.sorder_res_activity_stocknm);
        ScreenScaler.getInstance(getActivity()).scaleTextView(stockNameView);
        ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.anwow_stocknm_ll));
        priceView = (TextView) view.findViewById(R.id.sorder_res_activity_price);
        ScreenScaler.getInstance(getActivity()).scaleTextView(priceView);
        ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.anwow_price_ll));
        statusView = (TextView) view.findViewById(R.id.sorder_res_activity_status);
        ScreenScaler.getInstance(getActivity()).scaleTextView(statusView);

        deleteAllButton = (Button) view.findViewById(R.id.btnDelAll);
        deleteAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A user without permission gets no dialog at all. The stored account is then
                // compared with orderApi's server message: a match opens the delete-all
                // confirmation sized by the detail records, and a mismatch shows the account
                // warning.
                if (!deletePermission.isAllowed()) return;
                if (AppSettings.getInstance(getActivity()).getAccount().equals(orderApi.getServerMessage())) {
                    Dialog dialog = createDeleteAllDialog(orderResult.getDetailOrders().size());
                    if (dialog != null) {
                        dialog.show();
                    }
                } else {
                    Dialog dialog = createConfirmDialog(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text),
                            getString(R.string.mbkapp_string_not_support_order_check_login_id_wrong));
                    dialog.show();
                }
            }
        });
        ScreenScaler.getInstance(getActivity()).scaleButton(deleteAllButton);

        ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.anwow_sorderprice_view_sep));
        ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.anwow_stocknm_view_sep));
        ScreenScaler.getInstance(getActivity()).scaleView(view.findViewById(R.id.anwow_sorderchange_view_sep));

        // Created here, so onInitView, deletePermission and the callbacks below depend on
        // bindViews having run.
        presenter10 = new CertificateTask(getActivity(), getParentFragmentManager());

        // Sets the initial label visibility from the filter held at view creation.
        updateFilterViews(filterCond);
    }

    @Override
    protected void onDataReady() {
        // A new adapter is built over the current result each time data is ready, then the first
        // group is expanded.
        orderAdapter = new StockOrderResultAdapter(getActivity(), orderListView, orderResult.getOrders(), deletePermission, orderActionListener, orderApi);
        orderListView.setAdapter(orderAdapter);

        if (orderResult != null && orderResult.getOrders() != null) {
            orderListView.expandGroup(0); // 展開首筆委託書資料
        }
    }

    @Override
    public void onDataLoaded() {
    }

    @Override
    public void onSBOrder(SBOrderDisconnectErrorBase data) {
        // The payload is cast to OrderResult, so any other subtype would throw ClassCastException
        // here. Whether any rows exist decides the outcome passed to onQueryResult.
        orderResult = (OrderResult) data;
        boolean hasData = !orderResult.getOrders().isEmpty();
        onQueryResult(hasData);
    }

    @Override
    public void onSBOrderFailed() {
        // A failed query is reported the same way as an empty result.
        onQueryResult(false);
    }

    @Override
    public void onUnlock() {
        presenter10.showLoginTimeout();
    }

    @Override
    public void onPasswordChanged() {
        presenter10.handleQueryResult();
    }

    @Override
    public void onRequestFailed() {
        if (presenter10 != null) {
            presenter10.resumeTask();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the certificate task after the base class handles
        // them.
        presenter10.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRefresh2() {
    }

    @Override
    protected void onResultChanged() {
        // Acts only on a result that reports itself ready. When generateOrderNo returns true,
        // getName2 appears in the order warning dialog; otherwise it appears in a confirm dialog.
        // The "%s" format returns the title string unchanged.
        if (orderResult != null && orderResult.isReady()) {
            Dialog dialog;
            if (orderResult.generateOrderNo()) {
                dialog = createOrderWarningDialog(orderResult.getName2());
            } else {
                dialog = createConfirmDialog(String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)), orderResult.getName2());
            }
            dialog.show();
        }
    }

    @Override
    protected void onDataUnloaded() {
        super.onDataUnloaded();
        if (deleteThread != null) {
            // Interrupts the delete thread when data is unloaded and drops the reference.
            deleteThread.interrupt();
            deleteThread = null;
        }
    }

    /**
     * 刪除所有委託記錄資料
     */
    public Dialog createDeleteAllDialog(int detailSize) {

        // Returns null when there is no result, and the button's click handler checks for that.
        // With zero detail records the user gets an informational dialog instead of a
        // confirmation.
        if (orderResult != null) {
            if (detailSize == 0) {
                return createConfirmDialog(getResources().getString(R.string.mbkapp_string_activity_order_request_waring_dialog_warning_text), getResources().getString(R.string.mbkapp_string_view_sorderactivity_nodata_can_delete));
            } else {

                // The count fills the warning message; for example, 4 records puts 4 into the
                // text.
                String confirmText = String.format(getString(R.string.mbkapp_string_view_sorderactivity_deleteall_warning_message),
                        detailSize);

                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_warning_text))
                        .setMessage(confirmText)
                        .setNegativeButton(getString(R.string.mbkapp_string_dialog_confirm_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The button labelled confirm is the negative button and starts
                                // the deletion. The positive button, labelled cancel, has no
                                // listener and only closes the dialog.
                                dialog.dismiss();
                                // The progress dialog is assigned before the thread starts, so the
                                // handler finds it when the first messages arrive.
                                deleteProgressDialog = createDeleteProgressDialog();
                                deleteProgressDialog.show();

                                // Execute delete
                                deleteThread = new Thread(deleteRunnable);
                                deleteThread.start();

                            }
                        })
                        .setPositiveButton(getString(R.string.mbkapp_string_dialog_cancel_text), null)
                        .create();
                // AlertDialog buttons exist only once the dialog is shown, so both buttons and the
                // message are resized to 14 in the show listener.
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button confirmButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        ScreenScaler.getInstance(getActivity()).setButtonTextSize(14.0D, confirmButton);
                        Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                        ScreenScaler.getInstance(getActivity()).setButtonTextSize(14.0D, cancelButton);
                        TextView messageTextView = (TextView) alertDialog.findViewById(android.R.id.message);
                        ScreenScaler.getInstance(getActivity()).setTextViewSize(14.0D, messageTextView);
                    }
                });
                return alertDialog;
            }
        } else {
            return null;
        }
    }

}
