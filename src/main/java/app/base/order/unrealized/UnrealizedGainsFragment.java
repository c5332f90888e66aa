/*
 * Shows an unrealized-gains query result as an expandable list with a footer of three per-currency
 * totals, and lets the user narrow the query through a filter dialog. requestData sends the
 * current filter through orderApi.sendKRecord. onKDetail takes the reply, runs it through
 * UnrealizedCalculator, reports success or failure through onQueryResult, and starts a RefreshLoop
 * thread. That thread posts message 1 every 1200 ms to the handler, which redraws the footer and
 * the adapter from the shared response field. Quote callbacks recompute that field on an
 * AsyncTask, and onPause and onDataError stop the thread.
 */
package app.base.order.unrealized;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import app.base.BaseOrderFragment;
import app.account.AppSettings;
import util.log.Logger;
import garvario.ui.component.TextBinder;
import telbeVik.format.SBUnrealized.SBUnSolmeFenResDetailDataEnumType_GarvarioG;
import telbeVik.format.SBUnrealized.SBUnSolmeFenResEnumType_GarvarioG;
import telbeVik.format.SBUnrealized.SBUnrealizedGainsDetail;
import telbeVik.format.SBUnrealized.SBUnrealizedGainsRequestParam;
import telbeVik.format.SBUnrealized.SBUnrealizedGainsResult;
import telbeVik.format.SBUnrealized.SBUnrealizedResFilterCond_GarvarioG;
import telbeVik.status.DefaultColorTheme;
import telbeVik.order.variantK.ErrorHandlerK;
import app.layout.ScreenScaler;

/**
 * Fills in the hooks of BaseOrderFragment (request, ready, error, filter and layout callbacks) for
 * the unrealized-gains screen; orderApi, quoteManager, filterDialog and filterLayout used below
 * come from that base class.
 */
public class UnrealizedGainsFragment extends BaseOrderFragment {
    /**
     * Runs when a detail row is tapped; it turns the row into a trade-order request, or does
     * nothing when the row's market gives no order kind.
     */
    private final UnrealizedGainsAdapter.DetailClickListener rowListener = new UnrealizedGainsAdapter.DetailClickListener() {
        @Override
        public void onDetailClick(final SBUnrealizedGainsDetail details) {
            // The order kind comes from the row's market type as mapped by UnrealizedGainsUtil;
            // the byte is passed on unchanged as the first argument of sendTradeOrder.
            final byte kind = UnrealizedGainsUtil.getPriceScale(getContext(),
                    UnrealizedGainsUtil.getMType(details));

            // A kind of 0 means no order can be placed for this row, so the tap is ignored.
            if (kind == 0) {
                return;
            }

            // Each argument is read from a cell of the row and cast to DefaultColorTheme to get
            // its display text, so the cells passed here must hold that type or the cast throws.
            sendTradeOrder(kind,
                    ((DefaultColorTheme) details.toCell(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Stock)).getName(),
                    ((DefaultColorTheme) details.toCell(SBUnSolmeFenResDetailDataEnumType_GarvarioG.StkSrcOrStk)).getName(),
                    ((DefaultColorTheme) details.toCell(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Stocknm)).getName(),
                    details.getTradeType(),
                    ((DefaultColorTheme) details.toCell(SBUnSolmeFenResDetailDataEnumType_GarvarioG.RCnQty)).getName());
        }
    };

    /**
     * Latest query result, shared by onKDetail, the handler, onDataReady and LoadDataTask; null
     * until the first successful reply.
     */
    private SBUnrealizedGainsResult response = null;
    private ExpandableListView listView = null;
    private UnrealizedGainsAdapter adapter = null;

    /**
     * Header label that shows the chosen market-type filter; hidden when the filter covers all
     * types.
     */
    private TextView filterTypeView = null;

    /**
     * Filter sent with every request; a new param object is the unfiltered default that
     * clearFilter also falls back to.
     */
    private SBUnrealizedGainsRequestParam filter = new SBUnrealizedGainsRequestParam();
    //footer View
    private View footerView = null;

    /**
     * Stores the flag under "PagerFlag" in the arguments bundle so it survives fragment
     * re-creation.
     */
    public static UnrealizedGainsFragment newInstance(final int flag) {
        final UnrealizedGainsFragment fragment = new UnrealizedGainsFragment();

        final Bundle bundle = new Bundle();
        bundle.putInt("PagerFlag", flag);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Kept after the first reply so later quote updates can ask it for a recomputed result without
     * a new query.
     */
    private UnrealizedCalculator calculator = null;
    /**
     * One Runnable is reused for every refresh thread; only the Thread object is replaced.
     */
    private final RefreshLoop refreshLoop = new RefreshLoop();
    /**
     * Non-null exactly while a refresh thread has been started and not yet stopped; onKDetail
     * checks it so only one thread runs at a time.
     */
    private Thread refreshThread = null;

    /**
     * Ticks the handler on a fixed period until stopped; it does no UI work itself, because views
     * may only be touched on the handler's thread.
     */
    class RefreshLoop implements Runnable {
        /**
         * Volatile because stop is called on the UI thread while run reads the flag on the refresh
         * thread.
         */
        private volatile boolean running = true;

        /**
         * Must be called before each new thread starts, since an earlier stop left the flag false
         * and run would return at once.
         */
        public void start() {
            running = true;
        }

        public void stop() {
            running = false;
        }

        @Override
        public void run() {
            try {
                final int durationInMils = 1200;
                // The flag is checked only after each sleep, so stop alone can leave up to one
                // more tick; the callers also interrupt, which throws out of sleep and ends the
                // loop.
                while (running) {
                    Thread.sleep(durationInMils);

                    // what is set to 1 because the handler ignores every other code.
                    final Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            } catch (final Exception e) {
                // An interrupt from onPause or onDataError lands here and ends the thread; it is
                // only logged.
                Logger.d("RDLog:", e);
            }
        }
    }

    /**
     * Called when the user closes the filter dialog
     */
    private final UnrealizedFilterDialog.FilterListener responseCallback = new UnrealizedFilterDialog.FilterListener() {
        // Keeps the confirmed filter, redraws the header label from it and asks the base class to
        // reload with it.
        @Override
        public void onConfirm(final SBUnrealizedGainsRequestParam filter) {
            UnrealizedGainsFragment.this.filter = filter;
            refreshHeader(UnrealizedGainsFragment.this.filter);

            loadWhenReady();
        }

        // Cancelling leaves the current filter and the shown data as they are.
        @Override
        public void onCancel() {

        }
    };

    /**
     * Created on the fragment's thread, so messages from RefreshLoop run there and may update
     * views.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            // Code 1 is the refresh tick posted by RefreshLoop.
            if (msg.what == 1) {
                // Ticks can arrive before the footer is inflated or before any reply, so both must
                // exist.
                if (footerView != null && response != null) {
                    // A total that is empty or exactly "0.00" is shown as "-"; for example "0.00"
                    // gives "-" while "0.001" or "12.50" is bound as is.
                    if (((DefaultColorTheme) response.getCell(SBUnSolmeFenResEnumType_GarvarioG.HongKong))
                            .getName().equals("")
                            || ((DefaultColorTheme) response.getCell(SBUnSolmeFenResEnumType_GarvarioG.HongKong))
                            .getName()
                            .equals("0.00")) {
                        TextBinder
                                .bindText(
                                        (TextView) footerView
                                                .findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currhongkongprice_text),
                                        "-");
                    } else {
                        TextBinder
                                .bindText(
                                        (TextView) footerView
                                                .findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currhongkongprice_text),
                                        response.getCell(SBUnSolmeFenResEnumType_GarvarioG.HongKong));
                    }

                    // Same empty-or-zero rule for the second currency total.
                    if (((DefaultColorTheme) response.getCell(SBUnSolmeFenResEnumType_GarvarioG.UnitedStates))
                            .getName().equals("")
                            || ((DefaultColorTheme) response.getCell(SBUnSolmeFenResEnumType_GarvarioG.UnitedStates))
                            .getName()
                            .equals("0.00")) {
                        TextBinder
                                .bindText(
                                        (TextView) footerView
                                                .findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currUnitedStatesPrice_text),
                                        "-");
                    } else {
                        TextBinder
                                .bindText(
                                        (TextView) footerView
                                                .findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currUnitedStatesPrice_text),
                                        response.getCell(SBUnSolmeFenResEnumType_GarvarioG.UnitedStates));
                    }

                    // Same empty-or-zero rule for the third currency total.
                    if (((DefaultColorTheme) response.getCell(SBUnSolmeFenResEnumType_GarvarioG.Japan))
                            .getName().equals("")
                            || ((DefaultColorTheme) response.getCell(SBUnSolmeFenResEnumType_GarvarioG.Japan))
                            .getName()
                            .equals("0.00")) {
                        TextBinder
                                .bindText(
                                        (TextView) footerView
                                                .findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currJAPANPrice_text),
                                        "-");
                    } else {
                        TextBinder
                                .bindText(
                                        (TextView) footerView
                                                .findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currJAPANPrice_text),
                                        response.getCell(SBUnSolmeFenResEnumType_GarvarioG.Japan));
                    }

                    // Hands the adapter the current response, which LoadDataTask may have replaced
                    // since the last tick, then redraws the list.
                    adapter.setUnrealizedData(response);
                    adapter.notifyDataSetChanged();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * True when the kind differs from the all value or the stock text has characters after
     * trimming; a stock of only spaces counts as no filter.
     */
    @Override
    protected boolean hasFilter() {
        return !filter.kind.equals(SBUnrealizedResFilterCond_GarvarioG.ETypes.all.toString())
                || filter.stock.trim().length() != 0;
    }

    @Override
    protected boolean hasFilterRemaining() {
        // This screen has no second filter level, so the base class is always told none remains.
        return false;
    }

    @Override
    protected void clearFilter() {
        // Resets to the default param and pushes it into the dialog so reopening it shows cleared
        // fields.
        filter = new SBUnrealizedGainsRequestParam();

        filterDialog.bindData(filter);
        filterTypeView.setVisibility(View.GONE);

        loadWhenReady();
    }

    @Override
    protected void onDataError() {
        // Stop and interrupt come before dropping the reference so the old thread ends and a later
        // onKDetail can start a fresh one.
        if (refreshThread != null) {
            refreshLoop.stop();
            refreshThread.interrupt();
            refreshThread = null;
        }
        // After a failed reload the old rows and footer are removed by swapping in an adapter with
        // no data.
        if (response != null) {
            listView.removeFooterView(footerView);

            adapter = new UnrealizedGainsAdapter(getActivity(), listView, null, rowListener);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.mbkapp_string_view_main_menu_SBUnrealizedGainsRes;
    }

    @Override
    protected void requestData() {
        // Sends the current filter; the reply comes back through onKDetail or
        // onSBUnrealizedFailed.
        orderApi.sendKRecord(filter);
    }

    @Override
    protected void onDataReady() {
        // A new adapter is built for each reply so the list reflects the current response from the
        // start.
        adapter = new UnrealizedGainsAdapter(getActivity(), listView, response,
                rowListener);

        // Removing first keeps the footer from being added twice on a reload; false makes the
        // footer not selectable.
        listView.removeFooterView(footerView);
        listView.addFooterView(footerView, null, false);

        listView.setAdapter(adapter);

        // Opens the first group when there are details so rows show without a tap.
        if (response != null
                && response.getDetails() != null) {
            listView.expandGroup(0);
        }

        // Each currency row gets a fixed label, then its total from the response.
        TextBinder
                .bindText(
                        (TextView) footerView
                                .findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currhongkong_text),
                        "港幣");
        // Same empty-or-"0.00" to "-" rule as the handler, applied once here so the footer is
        // filled before the first tick.
        if (((DefaultColorTheme) response.getCell(SBUnSolmeFenResEnumType_GarvarioG.HongKong)).getName()
                .equals("")
                || ((DefaultColorTheme) response.getCell(SBUnSolmeFenResEnumType_GarvarioG.HongKong))
                .getName().equals("0.00")) {
            TextBinder
                    .bindText(
                            (TextView) footerView
                                    .findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currhongkongprice_text),
                            "-");
        } else {
            TextBinder
                    .bindText(
                            (TextView) footerView
                                    .findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currhongkongprice_text),
                            response.getCell(SBUnSolmeFenResEnumType_GarvarioG.HongKong));
        }

        // Fixed label for the second currency row.
        TextBinder
                .bindText(
                        (TextView) footerView
                                .findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currUnitedStates_text),
                        "美金");
        // Same rule for the second total.
        if (((DefaultColorTheme) response
                .getCell(SBUnSolmeFenResEnumType_GarvarioG.UnitedStates))
                .getName().equals("")
                || ((DefaultColorTheme) response
                .getCell(SBUnSolmeFenResEnumType_GarvarioG.UnitedStates))
                .getName().equals("0.00")) {
            TextBinder
                    .bindText(
                            (TextView) footerView
                                    .findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currUnitedStatesPrice_text),
                            "-");
        } else {
            TextBinder
                    .bindText(
                            (TextView) footerView
                                    .findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currUnitedStatesPrice_text),
                            response.getCell(SBUnSolmeFenResEnumType_GarvarioG.UnitedStates));
        }

        // Fixed label for the third currency row.
        TextBinder
                .bindText(
                        (TextView) footerView
                                .findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currJAPAN_text),
                        "日圓");
        // Same rule for the third total.
        if (((DefaultColorTheme) response.getCell(SBUnSolmeFenResEnumType_GarvarioG.Japan))
                .getName().equals("")
                || ((DefaultColorTheme) response.getCell(SBUnSolmeFenResEnumType_GarvarioG.Japan))
                .getName().equals("0.00")) {
            TextBinder
                    .bindText(
                            (TextView) footerView
                                    .findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currJAPANPrice_text),
                            "-");
        } else {
            TextBinder
                    .bindText(
                            (TextView) footerView
                                    .findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currJAPANPrice_text),
                            response.getCell(SBUnSolmeFenResEnumType_GarvarioG.Japan));
        }
    }

    @Override
    public void onSBUnrealizedFailed() {
        // A failed query goes down the same path as an empty reply, so the base class shows its
        // no-data state.
        onQueryResult(false);
    }

    @Override
    public void onPause() {
        // Stops refreshing while the fragment is not in the foreground; onKDetail starts a new
        // thread after the next reply.
        if (refreshThread != null) {
            refreshLoop.stop();
            refreshThread.interrupt();
            refreshThread = null;
        }

        super.onPause();
    }

    @Override
    protected void prepareFilter() {
        // Loads the current filter into the dialog before the base class shows it.
        filterDialog.bindData(filter);
    }

    @Override
    protected void onResultChanged() {
        // Only a result that reports itself ready leads to a dialog.
        if (response == null
                || !response.isReady()) {
            return;
        }

        final Dialog dialog;

        // Chooses between a warning dialog and a confirm dialog by what generateOrderNo reports;
        // both show the response message.
        if (response.generateOrderNo()) {
            dialog = createOrderWarningDialog(response.getMessage());
        } else {
            dialog = createConfirmDialog(
                    String.format("%s",
                            getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text)),
                    response.getMessage());
        }

        dialog.show();
    }

    @Override
    public void onKDetail(final ErrorHandlerK data) {
        // A null result, null details or an empty details list all count as no data.
        response = (SBUnrealizedGainsResult) data;
        if (response == null
                || response.getDetails() == null
                || response.getDetails().size() == 0) {
            onQueryResult(false);
        } else {
            // The calculator is built from the raw reply and the quote manager, and its output
            // replaces response before anything is shown.
            calculator = new UnrealizedCalculator(getContext(), response, quoteManager);
            response = calculator.getResult();

            onQueryResult(true);

            // A thread is started only when none is running, so repeated replies do not stack
            // refresh threads.
            if (refreshThread == null) {
                refreshThread = new Thread(refreshLoop);
                refreshLoop.start();
                refreshThread.start();
            }
        }
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.cathayg_layout_fragment_order_request_stock_unrealized_gains_res;
    }

    /**
     * Inflates nothing into the list at first; the sum footer is built here but attached only in
     * onDataReady.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void bindViews(final LayoutInflater inflater, final View root) {
        super.bindViews(inflater, root);

        listView = (ExpandableListView) root.findViewById(R.id.expandableListView);
        listView.setEmptyView(root.findViewById(R.id.textView_NoData));
        listView.setGroupIndicator(null);
        listView.setSelector(R.drawable.mbkui_color_Transparent);
        // A plain spacer view stays as the list's first footer for its whole life; only footerView
        // is removed and added again.
        final View footerViewSpace = new View(getActivity());
        listView.addFooterView(footerViewSpace, null, true);

        filterTypeView = (TextView) root.findViewById(R.id.etype);
        ScreenScaler.getInstance(getActivity()).scaleTextView(filterTypeView);

        // The dialog starts from the current filter and reports back through responseCallback.
        filterDialog = new UnrealizedFilterDialog(getActivity(), responseCallback, filter);

        //for listview footer
        final LayoutInflater inflaterF = LayoutInflater.from(getActivity());
        // Inflated with no parent because it is later attached by addFooterView, not by the
        // layout.
        footerView = inflaterF.inflate(R.layout.cathayg_layout_fragment_order_request_stock_unrealized_gains_res_footer, null);
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) footerView.findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currhongkong_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) footerView.findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currhongkong_text));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) footerView.findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currhongkongprice_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) footerView.findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currhongkongprice_text));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) footerView.findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currUnitedStates_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) footerView.findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currUnitedStates_text));
        final TextView unitedStatesTextView = (TextView) footerView.findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currUnitedStatesPrice_title);
        ScreenScaler.getInstance(getActivity()).scaleTextView(unitedStatesTextView);
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) footerView.findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currUnitedStatesPrice_text));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) footerView.findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currJAPAN_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) footerView.findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currJAPAN_text));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) footerView.findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currJAPANPrice_title));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) footerView.findViewById(R.id.cathayg_view_sRealtimeInventory_res_activity_expandable_list_view_group_currJAPANPrice_text));
        ScreenScaler.getInstance(getActivity()).scaleView(footerView.findViewById(R.id.linaerlayout_sumdata));

        ScreenScaler.getInstance(getActivity()).scaleView(root.findViewById(R.id.linearLayout_stocknm));
        ScreenScaler.getInstance(getActivity()).scaleView(root.findViewById(R.id.linearLayout_tradevol));
        ScreenScaler.getInstance(getActivity()).scaleView(root.findViewById(R.id.linearLayout_mv));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) root.findViewById(R.id.sRealtimeInventory_res_activity_stocknm_category_textView));
        final TextView mvTextView = (TextView) root.findViewById(R.id.sRealtimeInventory_res_mv_textView);
        ScreenScaler.getInstance(getActivity()).scaleTextView(mvTextView);
        // When the setting is off, the market-value header gets a trailing "＊" and the second
        // footer title uses a different string resource.
        if (!AppSettings.getInstance2(getContext()).isNewFlowEnabled()) {
            mvTextView.setText(getString(R.string.mbkapp_string_view_sRealtimeInventory_res_activity_expandable_list_view_group_mv) + "＊");
            unitedStatesTextView.setText(getString(R.string.mbkapp_string_view_sRealtimeInventory_res_activity_expandable_list_view_group_currprice_title));
        }
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) root.findViewById(R.id.sRealtimeInventory_res_activity_rcnqty_category_textView));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) root.findViewById(R.id.sRealtimeInventory_res_activity_profit_category_textView));
        ScreenScaler.getInstance(getActivity()).scaleTextView((TextView) root.findViewById(R.id.tip));
        ScreenScaler.getInstance(getActivity()).scaleView(root.findViewById(R.id.anwow_srealtimeinventory_stocknm_view_sep));
        ScreenScaler.getInstance(getActivity()).scaleView(root.findViewById(R.id.anwow_srealtimeinventory_tradevol_view_sep));
        ScreenScaler.getInstance(getActivity()).scaleView(root.findViewById(R.id.anwow_srealtimeinventory_mv_view_sep));

        // Draws the header from the initial filter so the label state matches before any data
        // loads.
        refreshHeader(filter);
    }

    /**
     * Only a null argument stops the redraw; the object itself is not read.
     */
    private void refreshHeader(Object object) {
        if (object == null) {
            return;
        }

        showFilterType();

        // Must follow showFilterType because it reads the visibility that call just set.
        updateSummaryVisibility();
    }

    /**
     * Shows the label first, then hides it again when the market type is ALL.
     */
    private void showFilterType() {
        filterTypeView.setVisibility(View.VISIBLE);

        if (filter.mtype.equals(SBUnrealizedResFilterCond_GarvarioG.Mtype.ALL
                .toString())) {
            filterTypeView.setVisibility(View.GONE);
        } else {
            final String[] queryType = getResources()
                    .getStringArray(R.array.mbkapp_string_view_sorder_filter_mtype_array_strings);
            final SBUnrealizedResFilterCond_GarvarioG condition = new SBUnrealizedResFilterCond_GarvarioG();
            // The index of filter.mtype in the condition's Mtype name table selects the matching
            // entry of the string array; for example index 2 shows the third array entry.
            final int position = condition.getNameToIndex(
                    SBUnrealizedResFilterCond_GarvarioG.QueryType.Mtype).get(
                    filter.mtype);

            TextBinder.bindText(filterTypeView, queryType[position]);
        }
    }

    private void updateSummaryVisibility() {
        // The filter area is shown only when the market-type label is visible.
        if (filterTypeView.getVisibility() == View.GONE) {
            filterLayout.setVisibility(View.GONE);
        } else {
            filterLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDataUnloaded() {
        // The footer is taken off before the base class clears the data so it does not linger
        // under an empty list.
        listView.removeFooterView(footerView);

        super.onDataUnloaded();
    }

    /**
     * Recomputes the result off the UI thread; the next handler tick picks up the new response.
     */
    class LoadDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(final String... arg) {
            // No calculator exists before the first successful reply, so updates that arrive
            // earlier do nothing.
            if (calculator == null) {
                return null;
            }

            // Only the field is replaced; the adapter sees the new value at the next tick.
            response = calculator.getResult();

            return null;
        }
    }

    @Override
    public void onListUpdated(byte requestTag, String requestObject, ArrayList<Integer> changedIds) {
        // Each quote update starts its own task; the arguments are not used.
        new LoadDataTask().execute("");
    }

    /** A symbol's first quote came in: recompute as on a later quote update. */
    @Override
    public void onRangeUpdated(byte requestTag, String requestObject, ArrayList<Integer> changedIds) {
        // Uses the same recompute path as onListUpdated, so each update goes through LoadDataTask.
        onListUpdated(requestTag, requestObject, changedIds);
    }
}
