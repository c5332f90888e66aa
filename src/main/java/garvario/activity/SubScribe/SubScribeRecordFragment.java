/*
 * Lists subscription inquiry records in a pull-to-refresh ListView, fetched through the order
 * service and cached in inquireResponse. A swipe or onRefresh2 sends an inquiry through
 * loadRecords. onSubscribeInquire takes the reply and either shows its error in a dialog, or
 * registers each record's stock with quoteManager and hands the data list to RecordAdapter. Taps
 * on the pick-date and status headers cycle that column's sort state and show a sorted copy; the
 * copy is mirrored in displayedRecords so a row tap opens the matching record in
 * SubScribeStockInfoActivity. onDataUnloaded undoes the stock registrations, and the view fields
 * used everywhere are set in bindViews.
 */
package garvario.activity.SubScribe;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.layout.ScreenScaler;
import util.log.Logger;
import garvario.ui.dialog.WarnDialog;
import com.garvario.securities.mBroker.R;
import jaltaNo.OrderServiceBinder;
import melriVio.OrderServiceConnection;
import torbeVex.base.BaseFragment;
import melreRen.tools.ViewSizer;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import telbeVik.format.SubScribeInquire.InquireResult;
import telbeVik.format.SubScribeInquire.SubScribeInquireParam;
import telbeVik.format.SubScribeInquire.SubScribeInquireResDataEnumType_Garvario;
import telbeVik.format.SubScribeInquire.SubScribeInquireResData_Garvario;
import telbeVik.format.SubScribeInquire.SubScribeInquireResEnumType_Garvario;
import telbeVik.format.SubScribeInquire.SubScribeInquireResponse;

public class SubScribeRecordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Sort state of one header column; toString gives the arrow glyph for each direction and an
     * empty string for DEFAULT.
     */
    private enum E_SortType {

        ASCENDING("▲"),
        DESCENDING("▼"),
        DEFAULT("");

        private final String value;

        E_SortType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * Taken from the parent fragment or the host context in onAttach; this class ignores both
     * return values.
     */
    public interface RecordListener {
        boolean onLoadFinished2();

        boolean onRefreshRequested();
    }

    private RelativeLayout listDataLayout;
    private TextView stockPickLabel;
    private ImageView stockPickSortIcon;
    private TextView stockNameLabel;
    private TextView stockStatusLabel;
    private ImageView stockStatusSortIcon;
    private SwipeRefreshLayout refreshLayout;
    private ListView recordListView;
    private RecordAdapter adapter;

    /**
     * Null until the first reply arrives and again after resetAndReload; onClick and onRefresh2
     * both branch on that null.
     */
    private SubScribeInquireResponse inquireResponse;               //申購查詢回報資訊
    /**
     * Holds the order the adapter currently shows, so a row position maps to the right record; it
     * is set to null whenever the unsorted response list is shown.
     */
    private ArrayList<SubScribeInquireResData_Garvario> displayedRecords; //已顯示的申購資料
    /**
     * The two column states are independent: onClick resets both icons, but only the clicked
     * column's state changes, so the other column resumes its cycle from where it was.
     */
    private E_SortType pickSortOrder = E_SortType.DEFAULT;
    private E_SortType statusSortOrder = E_SortType.DEFAULT;
    private RecordListener listener;

    /**
     * When displayedRecords is null the adapter is showing the response list itself, so a copy of
     * that list gives the same position-to-record mapping. The cast to Serializable throws
     * ClassCastException if the record type does not implement it, and the record travels inside a
     * nested Bundle under one extra.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            if (displayedRecords == null) {
                displayedRecords = new ArrayList<>();
                displayedRecords.addAll(inquireResponse.getDataList());
            }

            Intent intent = new Intent(getContext(), SubScribeStockInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("由哪個頁面進入", getString(R.string.mbkapp_string_subscribe_record));
            bundle.putSerializable("申購商品列表", (Serializable) displayedRecords.get(position));
            intent.putExtra("當前商品狀態", bundle);
            startActivity(intent);
        }
    };

    /**
     * Calls loadRecords directly, so a swipe always queries the server, unlike onRefresh2, which
     * may reuse the cached reply.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            loadRecords();
        }
    };

    /**
     * Stores the position under "PagerFlag" in the arguments; nothing in this class reads it back.
     */
    public static SubScribeRecordFragment newInstance(int position) {
        SubScribeRecordFragment fragment = new SubScribeRecordFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("PagerFlag", position);
        fragment.setArguments(bundle);

        return fragment;
    }


    /**
     * Sends a new, empty inquiry param; the reply arrives in onSubscribeInquire. With no
     * orderApi nothing is sent, but the listener is still told a refresh was requested.
     */
    private void loadRecords() {
        SubScribeInquireParam param = new SubScribeInquireParam();
        if (orderApi != null) {
            orderApi.receiveSubscribeInquire(param);
        }

        if (listener != null) {
            listener.onRefreshRequested();
        }
    }

    /**
     * Unregisters each stock with the market byte saved when it was registered, then drops the map
     * so a second call does nothing. When quoteManager is null it returns before clearing, so the
     * map is kept.
     */
    private void unregisterStocks() {
        if (quoteManager == null)
            return;

        if (subscribedStocks != null) {
            Iterator<String> iter = subscribedStocks.keySet().iterator();
            String stockCode = null;

            while (iter.hasNext()) {
                stockCode = iter.next();
                quoteManager.unregisterStock(subscribedStocks.get(stockCode), stockCode);
            }
        }

        subscribedStocks = null;
    }

    /**
     * Advances the stored state in the cycle DEFAULT → DESCENDING → ASCENDING → DEFAULT and sets
     * the matching down, up or neutral icon; it reads the field, not the argument.
     */
    private void toggleStockPickSort(E_SortType lastOrder) {
        if (pickSortOrder == E_SortType.DEFAULT) {
            pickSortOrder = E_SortType.DESCENDING;
            stockPickSortIcon.setImageResource(R.drawable.mbkapp_fragment_subscribe_down);
        } else if (pickSortOrder == E_SortType.DESCENDING) {
            pickSortOrder = E_SortType.ASCENDING;
            stockPickSortIcon.setImageResource(R.drawable.mbkapp_fragment_subscribe_top);
        } else if (pickSortOrder == E_SortType.ASCENDING) {
            pickSortOrder = E_SortType.DEFAULT;
            stockPickSortIcon.setImageResource(R.drawable.mbkapp_fragment_subscribe_deflaut);
        }

    }

    /**
     * Same three-step cycle as toggleStockPickSort, applied to statusSortOrder and its icon.
     */
    private void toggleStockStatusSort(E_SortType lastOrder) {
        if (statusSortOrder == E_SortType.DEFAULT) {
            statusSortOrder = E_SortType.DESCENDING;
            stockStatusSortIcon.setImageResource(R.drawable.mbkapp_fragment_subscribe_down);
        } else if (statusSortOrder == E_SortType.DESCENDING) {
            statusSortOrder = E_SortType.ASCENDING;
            stockStatusSortIcon.setImageResource(R.drawable.mbkapp_fragment_subscribe_top);
        } else if (statusSortOrder == E_SortType.ASCENDING) {
            statusSortOrder = E_SortType.DEFAULT;
            stockStatusSortIcon.setImageResource(R.drawable.mbkapp_fragment_subscribe_deflaut);
        }
    }

    /**
     * Stock code to market byte for each stock that quoteManager accepted; if a stock code appears
     * twice, the later market byte replaces the earlier one.
     */
    private HashMap<String, Byte> subscribedStocks;

    /**
     * Builds a new map on each call, converting each record's Market string to a byte with
     * SubScribeAreaActivity.toStatusCode. A stock is recorded only when registerStock returns
     * true, so unregisterStocks undoes only the registrations that succeeded.
     */
    private void registerStocks() {
        if (inquireResponse == null || inquireResponse.getDataList() == null)
            return;

        subscribedStocks = new HashMap<String, Byte>();
        String stockCode = null;
        byte marketCode;

        for (SubScribeInquireResData_Garvario data : inquireResponse.getDataList()) {

            stockCode = data.getData(SubScribeInquireResDataEnumType_Garvario.Stock).getValue();
            marketCode = SubScribeAreaActivity.toStatusCode(data.getData(SubScribeInquireResDataEnumType_Garvario.Market).getValue());
            //先檢查
            if (quoteManager.registerStock(marketCode, stockCode) == false)
                continue;

            subscribedStocks.put(stockCode, marketCode);
        }
    }

    /**
     * Builds the dialog without showing it; the caller calls show(). Only the confirm button text
     * is set.
     */
    private Dialog buildMessageDialog(String appName, String msg) {
        WarnDialog dlg = new WarnDialog(getActivity(), null);
        dlg.setDialogTitle(appName);
        dlg.setContent(msg);
        dlg.setYesButtonText(getString(R.string.mbkapp_string_dialog_confirm_text));
        return dlg;
    }

    /**
     * The context is checked after the parent fragment, so when both implement RecordListener, the
     * host context wins.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment parent = getParentFragment();
        if (parent instanceof RecordListener) {
            listener = (RecordListener) parent;
        }

        if (context instanceof RecordListener) {
            listener = (RecordListener) context;
        }
    }

    /**
     * Stops the refresh spinner and reveals the list area even though no data came, then shows the
     * message dialog.
     */
    @Override
    public void onKick() {
        refreshLayout.setRefreshing(false);
        listDataLayout.setVisibility(View.VISIBLE);

        String appName = getString(R.string.mbroker_app_name);
        String msg = getString(R.string.mbkapp_string_inquire_request_waring_dialog_message_time_out);
        Dialog dlg = buildMessageDialog(appName, msg);
        dlg.show();
    }

    //申購查詢回應
    @Override
    public void onSubscribeInquire(InquireResult result) {
        // The listener is told loading finished before the result is inspected, so it hears about
        // error replies as well.
        if (listener != null) {
            listener.onLoadFinished2();
        }

        refreshLayout.setRefreshing(false);

        //只做申購的回應
        //先檢查是否有例外
        inquireResponse = (SubScribeInquireResponse) result;
        // An error reply is still stored in inquireResponse, and because isError() is true, the
        // next onRefresh2 queries the server again instead of reusing it.
        if (null != inquireResponse && inquireResponse.isError() == true) {
            String appName = getString(R.string.mbroker_app_name);
            //回報錯誤
            String errMsg = inquireResponse.getData(SubScribeInquireResEnumType_Garvario.ErrMsg).getValue();
            Dialog dlg = buildMessageDialog(appName, errMsg);
            dlg.show();

        } else {

            if (inquireResponse != null) {
                registerStocks();

                //展開整個list
                displayedRecords = null;
                // setRecords ignores a null list, so a reply with no data list leaves the previous
                // rows on screen.
                adapter.setRecords(inquireResponse.getDataList());
            }

        }

    }

    @Override
    protected void onDataLoaded() {

    }

    /**
     * Only a refresh with no usable cached response (the first, the first after resetAndReload,
     * or one after an error reply) goes to the server. Later refreshes re-show the cached response.
     */
    @Override
    protected void onRefresh2() {
        if (inquireResponse == null || inquireResponse.isError()) {
            loadRecords();
        } else {
            // Registers the cached stocks again, building a new subscribedStocks map in place of
            // the one unregisterStocks set to null.
            registerStocks();

            //直接用快取起來的資料來顯示，排序會消失
            displayedRecords = null;
            adapter.setRecords(inquireResponse.getDataList());
        }
    }

    @Override
    protected void onDataUnloaded() {
        unregisterStocks();
    }

    /**
     * Shows whatever list setRecords is given, by reference: either the response's own list or the
     * sorted copy built in onClick. Rows are reused through a RowHolder kept in each view's tag.
     */
    class RecordAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<SubScribeInquireResData_Garvario> records = null;
        /**
         * Overwritten on every getView call, so it only describes the row currently being bound.
         */
        private RowHolder currentHolder;

        public RecordAdapter(Context context) {
            this.context = context;
        }

        /**
         * Runs only when a row is first inflated, so a reused row is never scaled twice.
         */
        private void bindRowViews(View rootView, RowHolder holder) {
            ScreenScaler scaler = ScreenScaler.getInstance(context);

            scaler.scaleView(rootView.findViewById(R.id.root));
            scaler.scaleText(holder.dateText);
            scaler.scaleText(holder.nameText);
            scaler.scaleText(holder.statusText);

            scaler.scaleView(holder.nextIcon);
        }


        /**
         * A null list is ignored. The first non-null list reveals listDataLayout, which bindViews
         * hides.
         */
        public void setRecords(ArrayList<SubScribeInquireResData_Garvario> records) {
            if (records == null)
                return;
            this.records = records;
            notifyDataSetChanged();

            if (listDataLayout.getVisibility() == View.GONE) {
                listDataLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getCount() {
            if (records != null) {
                return records.size();
            }

            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (records != null) {
                return records.get(position);
            }

            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a new row is inflated and has its child views looked up; a reused row takes the
            // holder from its tag.
            if (convertView == null) {
                currentHolder = new RowHolder();
                convertView = layoutInflater.inflate(R.layout.mbkui_layout_fragment_subscribe_record_list_adapter, null);
                currentHolder.dateText = (TextView) convertView.findViewById(R.id.tv_stock_pick_date);
                currentHolder.nameText = (TextView) convertView.findViewById(R.id.tv_stock_name);
                currentHolder.statusText = (TextView) convertView.findViewById(R.id.tv_stock_status);
                currentHolder.nextIcon = (ImageView) convertView.findViewById(R.id.iv_next_page_enter);
                bindRowViews(convertView, currentHolder);
                convertView.setTag(currentHolder);
            } else {
                currentHolder = (RowHolder) convertView.getTag();
            }

            if (records == null)
                return convertView;

            SubScribeInquireResData_Garvario data = records.get(position);
            // The draw date arrives as yyyyMMdd and is shown as yyyy/MM/dd. If parsing throws, the
            // raw string is shown unchanged and the error is logged.
            SimpleDateFormat checkformat = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
            String dateStr = data.getData(SubScribeInquireResDataEnumType_Garvario.DrawDate).getValue();
            try {
                dateStr = dateformat.format(checkformat.parse(dateStr));
                currentHolder.dateText.setText(dateStr);
            } catch (ParseException e) {
                currentHolder.dateText.setText(dateStr);
                Logger.error("RDLog", e.getMessage());
            }

            // The variable is reused for the name; a record with an empty CName shows its stock
            // code instead.
            dateStr = data.getData(SubScribeInquireResDataEnumType_Garvario.CName).getValue();

            if (dateStr.isEmpty() == true)
                dateStr = data.getData(SubScribeInquireResDataEnumType_Garvario.Stock).getValue();

            currentHolder.nameText.setText(dateStr);

            ScreenScaler scaler = ScreenScaler.getInstance(context);
            // Shrinks the name text from 12 toward a minimum of 10 so it fits the label's current
            // width and a scaled 32u height.
            double textSize = 12;
            double minSize = 10;

            ViewSizer.fitTextSize(scaler, currentHolder.nameText, currentHolder.nameText.getWidth(),
                    scaler.scaleHeight(getResources().getDimension(R.dimen.mbkui_dimen_layout_32u)),
                    textSize, minSize);

            SubScribeAreaActivity.E_SubScribeStatus status = resolveStatus(data);
            // The colour is reset on every bind because rows are reused; otherwise a row that once
            // showed SubSuccess in the title colour would keep that colour.
            currentHolder.statusText.setTextColor(getResources().getColor(R.color.mbkapp_color_subscribe_text_color));
            switch (status) {
                case SubSuccess:
                    currentHolder.statusText.setText(getString(R.string.mbkapp_string_title_record_status_sub_success));
                    currentHolder.statusText.setTextColor(getResources().getColor(R.color.mbkapp_color_subscribe_title));
                    break;
                case Cancel:
                    currentHolder.statusText.setText(getString(R.string.mbkapp_string_title_record_status_cancel));
                    break;
                case Deducted:
                    currentHolder.statusText.setText(getString(R.string.mbkapp_string_title_record_status_deducted));
                    break;
                case Refund:
                    currentHolder.statusText.setText(getString(R.string.mbkapp_string_title_record_status_refund));
                    break;
                case DialVolume:
                    currentHolder.statusText.setText(getString(R.string.mbkapp_string_title_record_status_dialvolume));
                    break;
                case Winning:
                    currentHolder.statusText.setText(getString(R.string.mbkapp_string_title_record_status_winning));
                    break;
                case unWinning:
                    currentHolder.statusText.setText(getString(R.string.mbkapp_string_title_record_status_un_winning));
                    break;

                case Insufficient:
                    currentHolder.statusText.setText(getString(R.string.mbkapp_string_title_record_status_cust_insufficient));
                    break;

                // SubFail and any other status not listed set no text, so the label keeps whatever
                // the view last showed.
                default:
                    break;
            }


            return convertView;
        }

        class RowHolder {
            TextView dateText;
            TextView nameText;
            TextView statusText;
            ImageView nextIcon;
        }
    }

    public SubScribeAreaActivity.E_SubScribeStatus resolveStatus(SubScribeInquireResData_Garvario data) {
        SubScribeAreaActivity.E_SubScribeStatus status = SubScribeAreaActivity.E_SubScribeStatus.SubFail;
        if (data == null)
            return status;

        String inuireDataCode = data.getData(SubScribeInquireResDataEnumType_Garvario.Stock).getValue();
        String inuireDataName = data.getData(SubScribeInquireResDataEnumType_Garvario.Stock).getValue();
        String inquireStatus = data.getData(SubScribeInquireResDataEnumType_Garvario.ApplyStatus).getValue();

        if (inuireDataName.equals(inuireDataCode)) {

            if (inquireStatus.equals("K") || inquireStatus.equals("I")) {
                status = SubScribeAreaActivity.E_SubScribeStatus.SubSuccess;
            } else if (inquireStatus.equals("5")) {
                status = SubScribeAreaActivity.E_SubScribeStatus.Deducted;
            } else if (inquireStatus.equals("Y")) {
                status = SubScribeAreaActivity.E_SubScribeStatus.Winning;
            } else if (inquireStatus.equals("N")) {
                status = SubScribeAreaActivity.E_SubScribeStatus.unWinning;
            } else if (inquireStatus.equals("D")) {
                status = SubScribeAreaActivity.E_SubScribeStatus.Insufficient;
            } else if (inquireStatus.equals("6")) {
                status = SubScribeAreaActivity.E_SubScribeStatus.DialVolume;
            } else if (inquireStatus.equals("4")) {
                status = SubScribeAreaActivity.E_SubScribeStatus.Refund;
            } else if (inquireStatus.equals("P") || inquireStatus.equals("M")) {
                status = SubScribeAreaActivity.E_SubScribeStatus.Cancel;
            } else if (inquireStatus.equals("E")) {
                status = SubScribeAreaActivity.E_SubScribeStatus.SubFail;
            }
        }

        return status;
    }

    /**
     * These seven are the statuses statusComparator ranks; DialVolume and SubFail are outside this
     * set.
     */
    private boolean isListedStatus(SubScribeAreaActivity.E_SubScribeStatus status) {
        return status == SubScribeAreaActivity.E_SubScribeStatus.SubSuccess
                || status == SubScribeAreaActivity.E_SubScribeStatus.Insufficient
                || status == SubScribeAreaActivity.E_SubScribeStatus.Cancel
                || status == SubScribeAreaActivity.E_SubScribeStatus.Deducted
                || status == SubScribeAreaActivity.E_SubScribeStatus.Refund
                || status == SubScribeAreaActivity.E_SubScribeStatus.unWinning
                || status == SubScribeAreaActivity.E_SubScribeStatus.Winning;
    }

    /**
     * Dropping the cache makes a later onRefresh2 go to the server as well, and header taps do
     * nothing until the new reply is stored.
     */
    public void resetAndReload() {
        if (inquireResponse != null) {
            inquireResponse = null;
        }

        loadRecords();
    }

    /**
     * Both icons are reset first, so only the clicked column shows a sort arrow after its toggle.
     * Does nothing without a loaded inquireResponse, because the sort branches read its data list
     * directly.
     */
    @Override
    public void onClick(View view) {
        if (inquireResponse == null)
            return;

        // Both icons are already reset, so a tap on the name label, which reaches the final else,
        // clears the arrows but leaves the list and both sort states unchanged.
        int viewId = view.getId();
        ArrayList<SubScribeInquireResData_Garvario> sortRecords = null;

        stockPickSortIcon.setImageResource(R.drawable.mbkapp_fragment_subscribe_deflaut);
        stockStatusSortIcon.setImageResource(R.drawable.mbkapp_fragment_subscribe_deflaut);

        // Sorting a copy keeps the response list in server order. When the toggle lands on
        // DEFAULT, the copy is discarded and the response list itself is shown.
        if (viewId == R.id.tv_stock_pick) {
            sortRecords = new ArrayList<>();
            sortRecords.addAll(inquireResponse.getDataList());
            // The toggle must come before the sort, because the comparator reads pickSortOrder at
            // compare time.
            toggleStockPickSort(pickSortOrder);
            Collections.sort(sortRecords, pickDateComparator);

            if (pickSortOrder == E_SortType.DEFAULT) {
                sortRecords = inquireResponse.getDataList();
            }

        } else if (viewId == R.id.tv_stock_status) {
            sortRecords = new ArrayList<>();
            sortRecords.addAll(inquireResponse.getDataList());
            toggleStockStatusSort(statusSortOrder);
            Collections.sort(sortRecords, statusComparator);

            if (statusSortOrder == E_SortType.DEFAULT) {
                sortRecords = inquireResponse.getDataList();
            }
        } else {
            return;
        }

        // displayedRecords is refilled with its own copy of what the adapter shows, so later row
        // taps index the same order.
        if (displayedRecords == null) {
            displayedRecords = new ArrayList<>();
        }

        displayedRecords.clear();
        displayedRecords.addAll(sortRecords);
        adapter.setRecords(sortRecords);
    }

    /**
     * Parses both draw dates on every comparison; DESCENDING puts later dates first, ASCENDING
     * earlier ones, and DEFAULT treats every pair as equal. A parse or lookup failure is logged
     * and the pair counts as equal.
     */
    public Comparator<SubScribeInquireResData_Garvario> pickDateComparator = new Comparator<SubScribeInquireResData_Garvario>() {
        @Override
        public int compare(SubScribeInquireResData_Garvario data1, SubScribeInquireResData_Garvario data2) {

            int result = 0;

            try {
                String dateStr = null;
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
                dateStr = data1.getData(SubScribeInquireResDataEnumType_Garvario.DrawDate).getValue();
                Date startDate = format.parse(dateStr);
                dateStr = data2.getData(SubScribeInquireResDataEnumType_Garvario.DrawDate).getValue();
                Date endDate = format.parse(dateStr);

                if (pickSortOrder == E_SortType.DESCENDING) {
                    result = -startDate.compareTo(endDate);
                } else if (pickSortOrder == E_SortType.ASCENDING) {
                    result = startDate.compareTo(endDate);
                } else {
                    result = 0;
                }
            } catch (Exception e) {
                Logger.error("RDLog", e.getMessage());
            }

            return result;
        }
    };

    /**
     * A result of 1 means status1 comes earlier in the listed order; unlisted statuses such as
     * DialVolume and SubFail as status1 give -1 against a listed status and 0 against each other.
     * So ASCENDING shows the unlisted statuses first,
     * then Winning, unWinning, Refund, Deducted, Cancel, Insufficient and SubSuccess last.
     * DESCENDING reverses that.
     */
    public Comparator<SubScribeInquireResData_Garvario> statusComparator = new Comparator<SubScribeInquireResData_Garvario>() {
        //依 SubSuccess、Insufficient、Cancel、Deducted、Refund、unWinning、Winning 的順序比較
        @Override
        public int compare(SubScribeInquireResData_Garvario data1, SubScribeInquireResData_Garvario data2) {

            // Starts at -1, which stays the result for a status1 that ranks after a listed
            // status2. For example, Cancel against Refund matches the Cancel clause and gives 1,
            // while Refund against Cancel matches nothing and stays -1.
            int result = -1;

            try {
                data1.getData(SubScribeInquireResDataEnumType_Garvario.ApplyStatus).getValue();
                data2.getData(SubScribeInquireResDataEnumType_Garvario.ApplyStatus).getValue();

                SubScribeAreaActivity.E_SubScribeStatus status1 = resolveStatus(data1);
                SubScribeAreaActivity.E_SubScribeStatus status2 = resolveStatus(data2);
                if (status1 == status2) {
                    result = 0;
                } else if (
                        (status1 == SubScribeAreaActivity.E_SubScribeStatus.SubSuccess && status2 != SubScribeAreaActivity.E_SubScribeStatus.SubSuccess) ||
                                (status1 == SubScribeAreaActivity.E_SubScribeStatus.Insufficient && (status2 != SubScribeAreaActivity.E_SubScribeStatus.SubSuccess && status2 != SubScribeAreaActivity.E_SubScribeStatus.Insufficient)) ||
                                (status1 == SubScribeAreaActivity.E_SubScribeStatus.Cancel && (status2 != SubScribeAreaActivity.E_SubScribeStatus.SubSuccess && status2 != SubScribeAreaActivity.E_SubScribeStatus.Insufficient && status2 != SubScribeAreaActivity.E_SubScribeStatus.Cancel)) ||
                                (status1 == SubScribeAreaActivity.E_SubScribeStatus.Deducted && (status2 != SubScribeAreaActivity.E_SubScribeStatus.SubSuccess && status2 != SubScribeAreaActivity.E_SubScribeStatus.Insufficient && status2 != SubScribeAreaActivity.E_SubScribeStatus.Cancel && status2 != SubScribeAreaActivity.E_SubScribeStatus.Deducted)) ||
                                (status1 == SubScribeAreaActivity.E_SubScribeStatus.Refund && (status2 != SubScribeAreaActivity.E_SubScribeStatus.SubSuccess && status2 != SubScribeAreaActivity.E_SubScribeStatus.Refund && status2 != SubScribeAreaActivity.E_SubScribeStatus.Insufficient && status2 != SubScribeAreaActivity.E_SubScribeStatus.Cancel && status2 != SubScribeAreaActivity.E_SubScribeStatus.Deducted)) ||
                                (status1 == SubScribeAreaActivity.E_SubScribeStatus.unWinning && (status2 != SubScribeAreaActivity.E_SubScribeStatus.SubSuccess && status2 != SubScribeAreaActivity.E_SubScribeStatus.Refund && status2 != SubScribeAreaActivity.E_SubScribeStatus.Insufficient && status2 != SubScribeAreaActivity.E_SubScribeStatus.Cancel && status2 != SubScribeAreaActivity.E_SubScribeStatus.Deducted && status2 != SubScribeAreaActivity.E_SubScribeStatus.unWinning)) ||
                                (status1 == SubScribeAreaActivity.E_SubScribeStatus.Winning && (status2 != SubScribeAreaActivity.E_SubScribeStatus.SubSuccess && status2 != SubScribeAreaActivity.E_SubScribeStatus.Refund && status2 != SubScribeAreaActivity.E_SubScribeStatus.Insufficient && status2 != SubScribeAreaActivity.E_SubScribeStatus.unWinning && status2 != SubScribeAreaActivity.E_SubScribeStatus.Cancel && status2 != SubScribeAreaActivity.E_SubScribeStatus.Deducted && status2 != SubScribeAreaActivity.E_SubScribeStatus.Winning))) {
                    result = 1;
                } else if (!isListedStatus(status1) && !isListedStatus(status2)) {
                    result = 0;
                } else if (status1 == SubScribeAreaActivity.E_SubScribeStatus.DialVolume) {

                }

                // The direction is applied last: ASCENDING keeps the raw result, DESCENDING
                // negates it, and DEFAULT makes every pair equal.
                if (statusSortOrder == E_SortType.DESCENDING) {
                    result = -result;
                } else if (statusSortOrder != E_SortType.ASCENDING) {
                    result = 0;
                }
            } catch (Exception e) {
                Logger.error("RDLog", e.getMessage());
                result = 0;
            }

            return result;
        }
    };

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onReleaseView() {

    }

    /**
     * Supplies a new OrderServiceConnection as this fragment's order-service binder.
     */
    @Override
    protected OrderServiceBinder createOrderService() {
        return new OrderServiceConnection();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_fragment_subscribe_record;
    }

    /**
     * Also creates the adapter and hides listDataLayout, which stays hidden until the first
     * setRecords or onKick. The ListView shows textView_NoData while the adapter count is 0.
     */
    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        listDataLayout = (RelativeLayout) rootView.findViewById(R.id.rl_list_data);
        stockPickLabel = (TextView) rootView.findViewById(R.id.tv_stock_pick);
        stockPickSortIcon = (ImageView) rootView.findViewById(R.id.iv_stock_pick_sort);
        stockNameLabel = (TextView) rootView.findViewById(R.id.tv_stock_name);
        stockStatusLabel = (TextView) rootView.findViewById(R.id.tv_stock_status);
        stockStatusSortIcon = (ImageView) rootView.findViewById(R.id.iv_stock_status_sort);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefreshlayout);
        recordListView = (ListView) rootView.findViewById(R.id.listview);

        adapter = new RecordAdapter(getContext());
        recordListView.setEmptyView(rootView.findViewById(R.id.textView_NoData));
        recordListView.setAdapter(adapter);

        listDataLayout.setVisibility(View.GONE);
    }

    @Override
    protected void setupFragments(FragmentManager fragmentManager, View rootView) {

    }

    @Override
    protected void setupListeners(View rootView) {
        // The name label is registered too, but onClick only resets the sort icons for it.
        stockPickLabel.setOnClickListener(this);
        stockNameLabel.setOnClickListener(this);
        stockStatusLabel.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(refreshListener);
        recordListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void bindPresenter(View rootView, ScreenScaler scaler) {
        // Scales the header row, its labels and both sort icons once, when the view is bound.
        scaler.scaleView(rootView.findViewById(R.id.ll_title));
        scaler.scaleText(stockPickLabel);
        scaler.scaleView(stockPickLabel);
        scaler.scaleText(stockNameLabel);
        scaler.scaleText(stockStatusLabel);
        scaler.scaleView(stockPickSortIcon);
        scaler.scaleView(stockStatusSortIcon);
    }
}
