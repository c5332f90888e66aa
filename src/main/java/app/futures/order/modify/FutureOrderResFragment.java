/*
 * Shows the result of a futures order query in an expandable list, lets the user narrow the query
 * through a filter dialog, and can send a cancel for every listed order. A query goes out through
 * saveFilterCond to orderApi.receiveFOrder, either directly or after the certificate task in
 * presenter9 finishes. The reply comes back in onFOrder, which replaces orderRes, registers each
 * record's symbols and reports the outcome; onDataReady then binds a new adapter over
 * orderRes.getLegs(). Delete-all runs deleteRunnable on deleteThread, and deleteHandler turns its
 * messages into progress-dialog updates. presenter9 is created in bindViews, so the calls that use
 * it must come after that.
 */
package app.futures.order.modify;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.AppSettings;
import app.certificate.CertificateTask;
import app.base.BaseOrderFragment;
import garvario.activity.Login.LoginActivity;
import garvario.ui.component.TextBinder;
import com.garvario.securities.mBroker.R;
import app.layout.ScreenScaler;
import telbeVik.format.FOrder.FOrderResDataEnumType_Garvario;
import telbeVik.format.FOrder.FOrderResFilterCond_Garvario;
import telbeVik.format.FOrder.OrderFormatBase;
import telbeVik.format.FOrder.OrderQueryFilter;
import telbeVik.format.FOrder.OrderResponse;
import telbeVik.format.FuturesOrder.FuturesCancelOrder;
import util.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Fragment listing futures order results, with filtering and a delete-all action.
 */
public class FutureOrderResFragment extends BaseOrderFragment {
    /**
     * Replaced as a whole by onFOrder. It starts as an empty response, so the delete-all count and
     * the adapter have an object to read before the first reply.
     */
    private OrderResponse orderRes = new OrderResponse();
    /**
     * Shared by the filter dialog, the filter labels and saveFilterCond. Apply and clear replace
     * it with a new object rather than changing it in place.
     */
    private OrderQueryFilter filterCond = new OrderQueryFilter();
    private ExpandableListView expandableList;
    private TextView statusTextView = null;
    private TextView comtypeTextView = null;
    private TextView querytypeTextView = null;
    private TextView changeTextView = null;
    private TextView comnoTextView = null;
    private TextView priceTextView = null;
    private TextView qtyTextView = null;
    private Button delAllButton = null;
    private FuturesOrderResultAdapter resultAdapter;
    /**
     * Written by the delete thread for each record in turn, so it holds the last record handed to
     * the cancel call.
     */
    private telbeVik.format.FOrder.OrderRecord currentOrder = null;
    private CertificateTask presenter9 = null;
    private ProgressDialog progressDialog = null;
    private Thread deleteThread = null;
    private boolean retryFlag = false;
    /**
     * Passed to each adapter. The adapter uses it to ask whether trading is allowed, which here
     * means the certificate is ready, and to find the pending state for a row.
     */
    private FuturesOrderResultAdapter.StateProvider adapterRowLookup = new FuturesOrderResultAdapter.StateProvider() {
        public boolean canTrade() {
            return FutureOrderResFragment.this.presenter9.checkCertReady();
        }

        // The key is the two-digit hex service id, an underscore, and the contract number; for
        // spreads the number comes from the first leg. For example, a service id of 3 and a number
        // "ABC" give "03_ABC". The method returns null when the record is null or no list exists
        // for the key.
        public OrderRecord getOrderState(int queryId, telbeVik.format.FOrder.OrderRecord record) {
            if (record == null) {
                return null;
            }
            OrderRecord state;
            // The service id depends on the record's Comtype field, so the same contract number
            // under two types gives two different keys.
            byte svrId = FutureOrderResFragment.this.getServiceIdByType(record.getField(FOrderResDataEnumType_Garvario.Comtype).getValue());
            // Spread orders are keyed by their first leg
            String legKey = !record.getField(FOrderResDataEnumType_Garvario.HaveLegs).getValue().equalsIgnoreCase("false") ? String.format("%02X_%s", svrId, record.getField(FOrderResDataEnumType_Garvario.Leg1comno).getValue()) : String.format("%02X_%s", svrId, record.getField(FOrderResDataEnumType_Garvario.Comno).getValue());
            ArrayList<OrderRecord> ordRecords = FutureOrderResFragment.this.pendingRecords.get(legKey);
            if (ordRecords == null) {
                return null;
            }
            // Returns the first entry whose queryId matches and which is marked ready. Entries
            // that are not ready yet are skipped, so a row may show no state until its entry
            // becomes ready.
            Iterator it = ordRecords.iterator();
            while (it.hasNext()) {
                state = (OrderRecord) it.next();
                if (state.queryId == queryId && state.ready) {
                    return state;
                }
            }
            return null;
        }
    };
    /**
     * Runs on deleteThread. For each record it builds a FuturesCancelOrder from the record and its
     * Remqty field, hands it to orderApi, and posts message 5566 so the progress bar moves by one.
     * The dialog's maximum is the record count, so the bar reaches its end when the last cancel
     * has been handed off.
     */
    private Runnable deleteRunnable = new Runnable() {
        public void run() {
            try {
                // The response is read once before the loop. A response swapped in by onFOrder
                // during the loop does not change which records remain.
                OrderResponse res = FutureOrderResFragment.this.orderRes;
                for (int i = 0; i < res.getRecords().size(); i++) {
                    FutureOrderResFragment.this.currentOrder = (telbeVik.format.FOrder.OrderRecord) res.getRecords().get(i);
                    FuturesCancelOrder builder = new FuturesCancelOrder();
                    builder.reference = FutureOrderResFragment.this.currentOrder;
                    builder.orderNoToCancel = FutureOrderResFragment.this.currentOrder.getField(FOrderResDataEnumType_Garvario.Remqty).getValue();
                    // The cancels are sent one at a time in list order on this background thread.
                    // A slow call delays all the records after it.
                    FutureOrderResFragment.this.orderApi.receiveFuturesOrderUpdate(builder);
                    Message message = new Message();
                    message.what = 5566;
                    FutureOrderResFragment.this.deleteHandler.sendMessage(message);
                }
                Message doneMessage = new Message();
                // 9527 is posted after the loop finishes, or from the catch when an exception ends it.
                doneMessage.what = 9527;
                FutureOrderResFragment.this.deleteHandler.sendMessage(doneMessage);
            } catch (Exception e) {
                Logger.d("RDLog:", e);
                FutureOrderResFragment.this.deleteHandler.sendEmptyMessage(9527);
            }
        }
    };
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment. Progress and dismiss calls then run there rather than on deleteThread.
     */
    @SuppressLint({"HandlerLeak"})
    private Handler deleteHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // one order sent for cancellation
                case 5566:
                    // Skipped when the dialog is already gone, for example after the done message
                    // has cleared it.
                    if (FutureOrderResFragment.this.progressDialog != null) {
                        FutureOrderResFragment.this.progressDialog.incrementProgressBy(1);
                    }
                    return;
                // all orders processed
                case 9527:
                    // By this point the loop has ended. Clearing the reference lets
                    // stopDeleteThread and a later run see that no thread is active.
                    if (FutureOrderResFragment.this.deleteThread != null) {
                        FutureOrderResFragment.this.deleteThread.interrupt();
                        FutureOrderResFragment.this.deleteThread = null;
                    }
                    if (FutureOrderResFragment.this.progressDialog != null) {
                        // The dialog field is cleared after dismiss, so any progress message that
                        // arrives later finds null and is ignored.
                        FutureOrderResFragment.this.progressDialog.dismiss();
                        FutureOrderResFragment.this.progressDialog = null;
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Gets warnings from the adapter. An invalid session shows the same login-id warning that the
     * delete button uses. An unavailable service is passed on to pagerCallback, but only when one
     * is set.
     */
    private FuturesOrderResultAdapter.OrderListener warningCallback = new FuturesOrderResultAdapter.OrderListener() {
        public void onSessionInvalid() {
            FutureOrderResFragment.this.createConfirmDialog(FutureOrderResFragment.this.getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text), FutureOrderResFragment.this.getString(R.string.mbkapp_string_not_support_order_check_login_id_wrong)).show();
        }

        public void onServiceUnavailable() {
            if (FutureOrderResFragment.this.pagerCallback != null) {
                FutureOrderResFragment.this.pagerCallback.onSettingsChanged2();
            }
        }
    };
    /**
     * Passes retryFlag to the certificate task, which reads it to decide whether it may show a
     * permission hint.
     */
    private CertificateTask.PermissionChecker retryCallback = new CertificateTask.PermissionChecker() {
        public boolean canShowPermissionHint() {
            return FutureOrderResFragment.this.retryFlag;
        }
    };
    /**
     * Handles the end of the certificate task. Success and cancellation both end in
     * saveFilterCond, so the order query is sent in either case.
     */
    private CertificateTask.TaskListener serviceCallback = new CertificateTask.TaskListener() {
        public void onReloginRequested() {
            // The logged-in flag is cleared and the connection is reset before LoginActivity
            // starts. The two flags together start a new task and clear the current one, so Back
            // does not return here.
            AppSettings.getInstance2(FutureOrderResFragment.this.getActivity()).setLoggedIn(false);
            FutureOrderResFragment.this.orderApi.resetConnection();
            Intent intent = new Intent(FutureOrderResFragment.this.getActivity(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            FutureOrderResFragment.this.startActivity(intent);
        }

        public void onCertTaskSucceeded(int devtype) {
            FutureOrderResFragment.this.saveFilterCond();
        }

        public void onCertTaskCancelled(boolean isError, int devtype) {
            FutureOrderResFragment.this.saveFilterCond();
        }
    };
    /**
     * onApply stores the new filter, updates the labels and then reloads. onClear does nothing
     * here, because clearing goes through clearFilter.
     */
    private FilterDialog.Callback filterCallback = new FilterDialog.Callback() {
        public void onClear() {
        }

        public void onApply(OrderQueryFilter cond) {
            FutureOrderResFragment.this.filterCond = cond;
            FutureOrderResFragment.this.updateFilters(cond);
            FutureOrderResFragment.this.loadWhenReady();
        }
    };

    protected int getLayoutId() {
        return R.layout.garvario_layout_fragment_order_request_future_order_res;
    }

    protected int getTitleResId() {
        return R.string.mbkapp_string_view_main_menu_FOrder;
    }

    /**
     * The pager flag is stored under "PagerFlag" in the arguments Bundle, which the system keeps
     * when it re-creates the fragment.
     */
    public static FutureOrderResFragment newInstance(int pagerFlag) {
        FutureOrderResFragment mFragment = new FutureOrderResFragment();
        Bundle param = new Bundle();
        param.putInt("PagerFlag", pagerFlag);
        mFragment.setArguments(param);
        return mFragment;
    }

    /**
     * Looks up and scales the views, and builds the filter dialog with the current filterCond. It
     * creates presenter9 and ends by setting the filter labels to match filterCond.
     */
    protected void bindViews(LayoutInflater inflater, View anchor) {
        super.bindViews(inflater, anchor);
        this.expandableList = (ExpandableListView) anchor.findViewById(R.id.expandableListView);
        // When the adapter has no rows, the list shows the no-data text instead.
        this.expandableList.setEmptyView(anchor.findViewById(R.id.textView_NoData));
        this.expandableList.setGroupIndicator(null);
        this.expandableList.setSelector(R.drawable.mbkui_color_Transparent);
        // An empty, selectable footer view is added after the last row.
        this.expandableList.addFooterView(new View(getActivity()), null, true);
        this.filterDialog = new FilterDialog(getActivity(), this.filterCallback, this.filterCond);
        this.statusTextView = (TextView) anchor.findViewById(R.id.forder_res_activity_filter_status_textview);
        ScreenScaler.getInstance(getActivity()).scaleTextView(this.statusTextView);
        this.comtypeTextView = (TextView) anchor.findViewById(R.id.forder_res_activity_filter_comtype_textview);
        ScreenScaler.getInstance(getActivity()).scaleTextView(this.comtypeTextView);
        this.querytypeTextView = (TextView) anchor.findViewById(R.id.forder_res_activity_filter_querytype_textview);
        ScreenScaler.getInstance(getActivity()).scaleTextView(this.querytypeTextView);
        this.changeTextView = (TextView) anchor.findViewById(R.id.forder_res_activity_change);
        ScreenScaler.getInstance(getActivity()).scaleTextView(this.changeTextView);
        ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout) anchor.findViewById(R.id.anwow_forderchange_ll));
        this.comnoTextView = (TextView) anchor.findViewById(R.id.forder_res_activity_comno);
        ScreenScaler.getInstance(getActivity()).scaleTextView(this.comnoTextView);
        ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout) anchor.findViewById(R.id.anwow_comno_ll));
        this.priceTextView = (TextView) anchor.findViewById(R.id.forder_res_activity_price);
        ScreenScaler.getInstance(getActivity()).scaleTextView(this.priceTextView);
        ScreenScaler.getInstance(getActivity()).scaleView((LinearLayout) anchor.findViewById(R.id.anwow_price_ll));
        this.qtyTextView = (TextView) anchor.findViewById(R.id.forder_res_activity_qty);
        ScreenScaler.getInstance(getActivity()).scaleTextView(this.qtyTextView);
        this.delAllButton = (Button) anchor.findViewById(R.id.btnDelAll);
        this.delAllButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Does nothing when the certificate is not ready. No warning is shown in that
                // case.
                if (!FutureOrderResFragment.this.adapterRowLookup.canTrade()) {
                    return;
                }
                // Only the logged-in account may delete its orders
                if (!AppSettings.getInstance2(FutureOrderResFragment.this.getActivity()).getLoginId().equals(FutureOrderResFragment.this.orderApi.getServerMessage())) {
                    FutureOrderResFragment.this.createConfirmDialog(FutureOrderResFragment.this.getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text), FutureOrderResFragment.this.getString(R.string.mbkapp_string_not_support_order_check_login_id_wrong)).show();
                    return;
                }
                // When orderRes.getCount() is zero, the dialog only says there is nothing to
                // delete. A null dialog is not shown.
                Dialog deleteAllDialog = FutureOrderResFragment.this.createDeleteAllDialog(FutureOrderResFragment.this.orderRes.getCount());
                if (deleteAllDialog != null) {
                    deleteAllDialog.show();
                }
            }
        });
        ScreenScaler.getInstance(getActivity()).scaleButton(this.delAllButton);
        ScreenScaler.getInstance(getActivity()).scaleView(anchor.findViewById(R.id.anwow_forderprice_view_sep));
        ScreenScaler.getInstance(getActivity()).scaleView(anchor.findViewById(R.id.anwow_comno_view_sep));
        ScreenScaler.getInstance(getActivity()).scaleView(anchor.findViewById(R.id.anwow_forderchange_view_sep));
        this.presenter9 = new CertificateTask(getActivity(), getParentFragmentManager());
        updateFilters(this.filterCond);
    }

    /**
     * The maximum is the record count, and each 5566 message adds one. The dialog cannot be
     * cancelled, so it stays until the done message dismisses it.
     */
    private ProgressDialog createDeleteProgressDialog() {
        ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMax(this.orderRes.getRecords().size());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.mbkapp_string_view_futureorderdeletedialog_in_progress_deletedata));
        mProgressDialog.setTitle(getString(R.string.mbkapp_string_dialog_in_progress));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        return mProgressDialog;
    }

    /**
     * Returns null when orderRes is null and an information dialog when count is zero. Otherwise
     * it returns a confirmation with count placed in the message. Confirm is on the negative
     * button and cancel is on the positive one, and cancel only closes the dialog.
     */
    public Dialog createDeleteAllDialog(final int count) {
        if (this.orderRes == null) {
            return null;
        }
        if (count == 0) {
            return createConfirmDialog(getResources().getString(R.string.mbkapp_string_activity_order_request_waring_dialog_warning_text), getResources().getString(R.string.mbkapp_string_view_forderactivity_nodata_can_delete));
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.mbkapp_string_activity_order_request_waring_dialog_warning_text)).setMessage(String.format(getString(R.string.mbkapp_string_view_forderactivity_deleteall_warning_message), count)).setNegativeButton(getString(R.string.mbkapp_string_dialog_confirm_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // The progress dialog is created and shown before the thread starts, so the first
                // 5566 message already finds it set.
                FutureOrderResFragment.this.progressDialog = FutureOrderResFragment.this.createDeleteProgressDialog();
                FutureOrderResFragment.this.progressDialog.show();
                FutureOrderResFragment.this.deleteThread = new Thread(FutureOrderResFragment.this.deleteRunnable);
                FutureOrderResFragment.this.deleteThread.start();
            }
        }).setPositiveButton(getString(R.string.mbkapp_string_dialog_cancel_text), null).create();
        // The buttons and the message view can only be found once the dialog is shown. That is why
        // the size of 14.0 is applied in the show listener and not after create.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                ScreenScaler.getInstance(FutureOrderResFragment.this.getActivity()).setButtonTextSize(14.0d, positiveButton);
                Button negativeBtn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                ScreenScaler.getInstance(FutureOrderResFragment.this.getActivity()).setButtonTextSize(14.0d, negativeBtn);
                ScreenScaler.getInstance(FutureOrderResFragment.this.getActivity()).setTextViewSize(14.0d, (TextView) alertDialog.findViewById(android.R.id.message));
            }
        });
        return alertDialog;
    }

    /**
     * Empties the legs list in place and binds a new adapter over it, so the list falls back to
     * its empty view.
     */
    protected void onDataError() {
        this.orderRes.getLegs().clear();
        this.resultAdapter = new FuturesOrderResultAdapter(getActivity(), this.expandableList, this.orderRes.getLegs(), this.adapterRowLookup, this.warningCallback, this.orderApi, this.quoteManager);
        this.expandableList.setAdapter(this.resultAdapter);
    }

    /**
     * Does nothing unless the order service is ready. The id is null when there is no account
     * data. If startWithAutoQuery returns false, the query is sent at once. Otherwise
     * serviceCallback sends it when the certificate task succeeds or is cancelled.
     */
    protected void requestData() {
        if (isOrderServiceReady()) {
            String uuid = null;
            if (this.orderApi.getAccountData() != null) {
                uuid = this.orderApi.getAccountData().uiGetIdno();
            }
            if (!this.presenter9.startWithAutoQuery(uuid, this.orderApi, this.retryCallback, this.serviceCallback)) {
                saveFilterCond();
            }
        }
    }

    /**
     * True when any one of status, comtype or wora is set to something other than its "all" value.
     */
    protected boolean hasFilter() {
        return !this.filterCond.ostatus.equals(FOrderResFilterCond_Garvario.Ostatus.all.toString()) || !this.filterCond.comtype.equals(FOrderResFilterCond_Garvario.Comtype.all.toString()) || !this.filterCond.wora.equals(FOrderResFilterCond_Garvario.Wora.all.toString());
    }

    protected boolean hasFilterRemaining() {
        return false;
    }

    protected void refreshOrders() {
        clearSymbols();
    }

    /**
     * A new adapter is built on every reply, and the first group is opened.
     */
    protected void onDataReady() {
        this.resultAdapter = new FuturesOrderResultAdapter(getActivity(), this.expandableList, this.orderRes.getLegs(), this.adapterRowLookup, this.warningCallback, this.orderApi, this.quoteManager);
        this.expandableList.setAdapter(this.resultAdapter);
        if (!(this.orderRes == null || this.orderRes.getLegs() == null)) {
            this.expandableList.expandGroup(0);
        }
    }

    /**
     * Resets to a default filter, shows it in the dialog and hides the three labels, then reloads.
     */
    protected void clearFilter() {
        this.filterCond = new OrderQueryFilter();
        this.filterDialog.bindData(this.filterCond);
        this.statusTextView.setVisibility(View.GONE);
        this.comtypeTextView.setVisibility(View.GONE);
        this.querytypeTextView.setVisibility(View.GONE);
        loadWhenReady();
    }

    protected void prepareFilter() {
        this.filterDialog.bindData(this.filterCond);
    }

    /**
     * A null filter is replaced by defaults before sending, so the query always carries a
     * condition object. The reply comes back in onFOrder.
     */
    protected void saveFilterCond() {
        if (this.filterCond == null) {
            this.filterCond = new OrderQueryFilter();
        }
        if (this.orderApi != null) {
            this.orderApi.receiveFOrder(this.filterCond);
        }
    }

    /**
     * Clearing the reference lets a later done message skip its own interrupt.
     */
    protected void stopDeleteThread() {
        if (this.deleteThread != null) {
            this.deleteThread.interrupt();
            this.deleteThread = null;
        }
    }

    protected void onViewReady() {
    }

    /**
     * Asks the certificate task to run its automatic query for the account id, with the flag set
     * to true.
     */
    protected void loadAccount() {
        if (this.orderApi != null) {
            this.presenter9.tryAutoQuery(this.orderApi.getAccountData().uiGetIdno(), true);
        }
    }

    /**
     * The dialog is rebound first, so it opens showing the current filterCond and not values left
     * over from an edit that was never applied.
     */
    protected void showFilterDialog() {
        prepareFilter();
        this.filterDialog.show();
    }

    /**
     * The container update runs last because it reads the visibility that the three label updates
     * set. A null cond leaves all labels unchanged.
     */
    private void updateFilters(OrderQueryFilter cond) {
        if (cond != null) {
            updateStatusFilter();
            updateComtypeFilter();
            updateWoraFilter();
            updateFilterContainer();
        }
    }

    /**
     * Clears the registered symbols, then registers the symbols of each record at its list index
     * i. A single-leg record registers its contract. A spread registers both legs, for example "A"
     * and "B" under the same service id. Names that are already known are applied at once, and the
     * rest arrive through onListUpdated.
     */
    private void loadOrderItems() {
        clearSymbols();
        for (int i = 0; i < this.orderRes.getLegs().size(); i++) {
            telbeVik.format.FOrder.OrderRecord recordInfo = (telbeVik.format.FOrder.OrderRecord) this.orderRes.getLegs().get(i);
            String haveLegs = recordInfo.getField(FOrderResDataEnumType_Garvario.HaveLegs).getValue();
            String comType = recordInfo.getField(FOrderResDataEnumType_Garvario.Comtype).getValue();
            // Only "false", in any case, takes the single-leg branch; every other value is treated
            // as a two-leg record, as getOrderState keys it.
            if (haveLegs.compareToIgnoreCase("false") == 0) {
                String comno = recordInfo.getField(FOrderResDataEnumType_Garvario.Comno).getValue();
                byte svrType = getServiceIdByType(comType);
                addSingleSymbolRecord(i, svrType, comno);
                addSymbol(svrType, comno);
                String symbolName = getSymbolName(svrType, comno);
                if (symbolName != null) {
                    updateRecordsForSymbol(svrType, comno, symbolName);
                }
            } else {
                byte svrType = getServiceIdByType(comType);
                String leg1id = recordInfo.getField(FOrderResDataEnumType_Garvario.Leg1comno).getValue();
                String leg2id = recordInfo.getField(FOrderResDataEnumType_Garvario.Leg2comno).getValue();
                addPairRecord(i, svrType, leg1id, leg2id);
                addSymbol(svrType, leg1id);
                addSymbol(svrType, leg2id);
                String leg1name = getSymbolName(svrType, leg1id);
                String leg2name = getSymbolName(svrType, leg2id);
                if (leg1name != null) {
                    updateRecordsForSymbol(svrType, leg1id, leg1name);
                }
                if (leg2name != null) {
                    updateRecordsForSymbol(svrType, leg2id, leg2name);
                }
            }
        }
    }

    /**
     * The incoming record must be an OrderResponse, or the cast throws. An empty legs list reports
     * no data and skips loading symbols, and the empty response is still kept in orderRes.
     */
    public void onFOrder(OrderFormatBase record) {
        this.orderRes = (OrderResponse) record;
        if (this.orderRes.getLegs().isEmpty()) {
            onQueryResult(false);
            return;
        }
        loadOrderItems();
        onQueryResult(true);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.presenter9.onPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shown only for a response that exists and is ready. A warning uses the warning dialog, and
     * anything else shows the status message in a confirm dialog.
     */
    protected void onResultChanged() {
        if (this.orderRes != null && this.orderRes.isReady()) {
            (this.orderRes.isWarning() ? createOrderWarningDialog(this.orderRes.getStatusMessage()) : createConfirmDialog(String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)), this.orderRes.getStatusMessage())).show();
        }
    }

    /**
     * The label is made visible first and hidden again for "all". Otherwise the filter map turns
     * the status value into an index into the string array. For example, an index of 2 shows the
     * third string.
     */
    private void updateStatusFilter() {
        this.statusTextView.setVisibility(View.VISIBLE);
        if (this.filterCond.ostatus.equals(FOrderResFilterCond_Garvario.Ostatus.all.toString())) {
            this.statusTextView.setVisibility(View.GONE);
            return;
        }
        TextBinder.bindText(this.statusTextView, getResources().getStringArray(R.array.mbkapp_string_view_forder_filter_status_array_strings)[new FOrderResFilterCond_Garvario().getFilterMap(FOrderResFilterCond_Garvario.QueryType.Ostatus).get(this.filterCond.ostatus).intValue()]);
    }

    /**
     * Works the same way as the status label, using the comtype map and array.
     */
    private void updateComtypeFilter() {
        this.comtypeTextView.setVisibility(View.VISIBLE);
        if (this.filterCond.comtype.equals(FOrderResFilterCond_Garvario.Comtype.all.toString())) {
            this.comtypeTextView.setVisibility(View.GONE);
            return;
        }
        TextBinder.bindText(this.comtypeTextView, getResources().getStringArray(R.array.mbkapp_string_view_forder_filter_comtype_array_strings)[new FOrderResFilterCond_Garvario().getFilterMap(FOrderResFilterCond_Garvario.QueryType.Comtype).get(this.filterCond.comtype).intValue()]);
    }

    /**
     * Works the same way again, using the wora map and array, and shows the result in
     * querytypeTextView.
     */
    private void updateWoraFilter() {
        this.querytypeTextView.setVisibility(View.VISIBLE);
        if (this.filterCond.wora.equals(FOrderResFilterCond_Garvario.Wora.all.toString())) {
            this.querytypeTextView.setVisibility(View.GONE);
            return;
        }
        TextBinder.bindText(this.querytypeTextView, getResources().getStringArray(R.array.mbkapp_string_view_forder_filter_wora_array_strings)[new FOrderResFilterCond_Garvario().getFilterMap(FOrderResFilterCond_Garvario.QueryType.Wora).get(this.filterCond.wora).intValue()]);
    }

    /**
     * The whole filter row is hidden only when all three labels are hidden. If even one shows, the
     * row is visible.
     */
    private void updateFilterContainer() {
        if (this.statusTextView.getVisibility() == View.GONE && this.comtypeTextView.getVisibility() == View.GONE && this.querytypeTextView.getVisibility() == View.GONE) {
            this.filterLayout.setVisibility(View.GONE);
        } else {
            this.filterLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The certificate task is released once the fragment leaves its activity.
     */
    public void onDetach() {
        super.onDetach();
        if (this.presenter9 != null) {
            this.presenter9.release();
        }
    }

    /**
     * Passes straight to the presenter's showLoginTimeout.
     */
    public void pausePresenter() {
        this.presenter9.showLoginTimeout();
    }

    /**
     * Passes straight to the presenter's handleQueryResult.
     */
    public void stopUpdates() {
        this.presenter9.handleQueryResult();
    }

    /**
     * Calls the presenter's resumeTask, but only when the presenter exists.
     */
    public void pauseUpdates() {
        if (this.presenter9 != null) {
            this.presenter9.resumeTask();
        }
    }

    /**
     * Reports an empty result, the same call onFOrder makes for a reply with no legs.
     */
    public void clearResults() {
        onQueryResult(false);
    }

    /**
     * For each event id equal to 47, the symbol's name is looked up again and applied to its
     * records. If 47 appears twice in the list, the update runs twice.
     */
    public void onListUpdated(byte destType, String symbol, ArrayList<Integer> eventIds) {
        super.onListUpdated(destType, symbol, eventIds);
        Iterator it = eventIds.iterator();
        while (it.hasNext()) {
            if (((Integer) it.next()).intValue() == 47) {
                String symbolName = getSymbolName(destType, symbol);
                if (symbolName != null) {
                    updateRecordsForSymbol(destType, symbol, symbolName);
                }
            }
        }
    }

    /**
     * The adapter is refreshed only after the base class has applied prices to the records. It is
     * skipped before the first adapter exists.
     */
    protected void applyPriceToRecords(ArrayList<OrderRecord> synRecords, String destType, String uuid) {
        super.applyPriceToRecords(synRecords, destType, uuid);
        if (this.resultAdapter != null) {
            this.resultAdapter.refreshAsync();
        }
    }

    /**
     * resumeTask runs before super.onPause, while the fragment is still in its resumed state.
     */
    public void onPause() {
        if (this.presenter9 != null) {
            this.presenter9.resumeTask();
        }
        super.onPause();
    }
}
