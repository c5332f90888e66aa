/*
 * Shows a list of subscription offerings, fetched as two responses: a list response with the
 * offerings and an inquire response with the user's own subscription records. It filters the list
 * by status and by price spread, and each row shows its status, key date, subscription price,
 * close price and spread. requestLists sends both requests through orderApi. onSubscribeList
 * stores the list, computes a spread per stock (subscribeQuotes) and a status per stock
 * (statusByStock), then applyFilters and setDisplayedStocks rebuild displayList and hand it to the
 * adapter. onSubscribeInquire only stores its response and redraws, because getView and the item
 * click look up each stock's inquire record from the fragment fields each time they run. Quote
 * updates go through onListUpdated and onRangeUpdated into refreshSpread. unregisterQuotes, run
 * from onDataUnloaded, releases the quote symbols that subscribeQuotes recorded.
 */
package garvario.activity.SubScribe;
import util.log.Logger;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import garvario.ui.dialog.SubScribeFilterDialog;
import garvario.ui.dialog.SubScribeFilterDialog.E_FilterStatus;
import garvario.ui.dialog.WarnDialog;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jaltaNo.OrderServiceBinder;
import melriVio.OrderServiceConnection;
import torbeVex.base.BaseFragment;
import melreRen.tools.ViewSizer;
import telbeVik.format.SubScribeInquire.InquireResult;
import telbeVik.format.SubScribeInquire.SubScribeInquireParam;
import telbeVik.format.SubScribeInquire.SubScribeInquireResDataEnumType_Garvario;
import telbeVik.format.SubScribeInquire.SubScribeInquireResData_Garvario;
import telbeVik.format.SubScribeInquire.SubScribeInquireResEnumType_Garvario;
import telbeVik.format.SubScribeInquire.SubScribeInquireResponse;
import telbeVik.format.SubScribeList.SubScribeListParams;
import telbeVik.format.SubScribeList.SubScribeListResDataEnumType_Garvario;
import telbeVik.format.SubScribeList.SubScribeListResData_Garvario;
import telbeVik.format.SubScribeList.SubScribeListResEnumType_Garvario;
import telbeVik.format.SubScribeList.SubScribeListResponse;
import telbeVik.format.SubScribeList.SubScribeListResponseBase;
import app.layout.ScreenScaler;

/**
 * The fragment is the click listener for the two filter labels; onClick tells them apart by view
 * id and opens a filter dialog for the one that was tapped.
 */
public class SubScribeListFragment extends BaseFragment implements View.OnClickListener {

    private static int defaultPagerFlag = 0;
    /**
     * Key under which newInstance stores the pager flag in the fragment arguments.
     */
    private static String pagerFlagKey = "PagerFlag";

    /**
     * Hidden in bindViews, then made visible by the first non-null setItems call, or by an error,
     * idle or kick callback, so an empty area is never shown before a response arrives.
     */
    private RelativeLayout listDataLayout;

    private TextView statusText, spreadText;

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private SubScribeAdapter adapter;

    private SubScribeFilterDialog filterDialog;

    /**
     * Latest list response; refresh() sets it to null, and onRefresh2 only skips a new request
     * when both this and inquireResponse are present.
     */
    private SubScribeListResponse listResponse;
    /**
     * Latest inquire response; rows and the item click scan its data list by stock code, so it can
     * arrive before or after the list response.
     */
    private SubScribeInquireResponse inquireResponse;

    /**
     * Stock code to market-type byte, filled only for codes that quoteManager.hasSymbol reports.
     * It is both the gate for quote callbacks and the set of symbols that unregisterQuotes
     * releases, after which it is set to null.
     */
    private HashMap<String, Byte> marketTypeByStock;
    /**
     * Status per stock code, computed in onSubscribeList from list data alone (inquire data passed
     * as null). applyFilters uses its keys as the full set of candidate stocks.
     */
    private HashMap<String, SubScribeAreaActivity.E_SubScribeStatus> statusByStock;
    /**
     * Percent spread of close price over subscription price per stock code, or -1 when there is no
     * quote or the close price is 0. This map feeds only the spread filter; rows compute their own
     * spread in getView.
     */
    private HashMap<String, Double> spreadByStock;

    // 這邊是依照篩選結果顯示的清單
    private ArrayList<SubScribeListResData_Garvario> displayList;

    /**
     * Set in onAttach; told when a refresh is requested and when the list response has loaded.
     */
    private SubScribeListListener listener;

    /**
     * Which filter the open dialog edits, MODE_STATUS or MODE_SPREAD; -1 until the first label is
     * tapped. onClick sets it before the dialog shows and onConfirm reads it.
     */
    private int filterTarget = -1;
    /**
     * Both start at the "all" values. applyFilters maps neither of these to a condition, so the
     * first list response is shown unfiltered.
     */
    private E_FilterStatus statusFilter = E_FilterStatus.AllStatus,
            spreadFilter = E_FilterStatus.AllSpread;

    /**
     * Set by onActivityResult. In onRefresh2 it makes the next refresh re-send only the inquire
     * request, and it is cleared only once that request was actually sent.
     */
    private boolean needsReload = false;

    /**
     * A swipe sends both requests again; the spinner is stopped by onSubscribeList,
     * onSubscribeInquire, onIdle or onKick.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() { requestLists(); }
    };

    /**
     * Opens the detail screen for the tapped row with the same status, list record and inquire
     * record that the row itself was drawn from.
     */
    private AdapterView.OnItemClickListener itemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // RecvTime from the list response is needed to compute the status, so a tap
                    // before the list arrives does nothing.
                    if (listResponse == null) { return; }
                    String statusTime = listResponse.getData(SubScribeListResEnumType_Garvario.RecvTime).asString();
                    SubScribeInquireResData_Garvario inquireRes = null;

                    // With no filter applied yet, the adapter shows the full list, so filling
                    // displayList with that same list keeps position i pointing at the tapped row.
                    if (displayList == null) {
                        displayList = new ArrayList<>();
                        displayList.addAll(listResponse.getDataList());
                    }
                    if (listResponse != null) {
                        String stockCode = displayList.get(i)
                                .getData(SubScribeListResDataEnumType_Garvario.Stock).asString();

                        // Linear scan by stock code; if several inquire records share a code, the
                        // last one wins, as in findInquireResultAt.
                        if (inquireResponse != null) {
                            for (int idx = 0; idx < inquireResponse.getDataList().size(); idx++) {
                                if (stockCode.equals(inquireResponse.getDataList().get(idx)
                                        .getData(SubScribeInquireResDataEnumType_Garvario.Stock).asString())) {

                                    inquireRes = inquireResponse.getDataList().get(idx);
                                }
                            }
                        }
                    }

                    // Status is derived the same way getView derives it, so the detail screen
                    // opens with the status the row displayed.
                    SubScribeAreaActivity.E_SubScribeStatus status =
                            SubScribeAreaActivity.getSubScribeStatus(statusTime, displayList.get(i), inquireRes);

                    Intent intent = new Intent(getContext(), SubScribeStockInfoActivity.class);
                    // All values go into one Bundle that travels as a single intent extra; the
                    // keys are literal strings, so the receiving screen must use the same text to
                    // read them.
                    Bundle bundle = new Bundle();
                    bundle.putString("由哪個頁面進入", getString(R.string.mbkapp_string_subscribe));
                    bundle.putSerializable("商品狀態", status);
                    bundle.putString("查詢時間",
                            listResponse.getData(SubScribeListResEnumType_Garvario.RecvTime).asString());
                    bundle.putSerializable("可申購商品列表", (Serializable) displayList.get(i));
                    // Offerings the user has not subscribed to have no inquire record, and then
                    // that key is simply absent.
                    if (inquireRes != null) {
                        bundle.putSerializable("申購商品列表", inquireRes);
                    }
                    intent.putExtra("當前商品狀態", bundle);
                    // Request code 0; onActivityResult checks only the result code.
                    startActivityForResult(intent, 0);
                }
            };

    private SubScribeFilterDialog.FilterListener filterListener = new SubScribeFilterDialog.FilterListener() {

        @Override
        public void onConfirm(E_FilterStatus status) {

            if (filterTarget == SubScribeFilterDialog.MODE_STATUS) {
                statusFilter = status;
                statusText.setText(status.toString());

            } else if (filterTarget == SubScribeFilterDialog.MODE_SPREAD) {
                spreadFilter = status;
                spreadText.setText(status.toString());
            }
            applyFilters();

            filterDialog.dismiss();
        }

        @Override
        public void onCancel() { }
    };

    @Override
    protected void onInitView() { }

    @Override
    protected void bindViews(LayoutInflater layoutInflater, View view) {

        listDataLayout = (RelativeLayout) view.findViewById(R.id.rl_list_data);

        statusText = (TextView) view.findViewById(R.id.tv_Status);
        spreadText = (TextView) view.findViewById(R.id.tv_Spread);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);

        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new SubScribeAdapter((getContext()));
        listView.setEmptyView(view.findViewById(R.id.textView_NoData));
        listView.setAdapter(adapter);

        listDataLayout.setVisibility(View.GONE);
    }

    @Override
    protected void setupFragments(androidx.fragment.app.FragmentManager fm, View view) { }

    @Override
    protected void setupListeners(View view) {
        spreadText.setOnClickListener(this);
        statusText.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(refreshListener);

        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void bindPresenter(View view, ScreenScaler scaler) {
        scaler.scaleView(view.findViewById(R.id.cl_top));

        scaler.scaleView(view.findViewById(R.id.rl_Status));
        scaler.scaleView(view.findViewById(R.id.rl_Spread));
        scaler.scaleTextView(statusText);
        scaler.scaleTextView(spreadText);

        scaler.scaleTextView(((TextView) view.findViewById(R.id.tv_Status_filiter)));
        scaler.scaleTextView(((TextView) view.findViewById(R.id.tv_Spread_filiter)));

    }

    @Override
    protected void onDataLoaded() { }

    @Override
    protected void onReleaseView() { }

    /**
     * 頁面更新時：需重新載入則重新查詢申購狀態，兩份回應皆已取得則重算溢折價並更新清單，否則重新取得清單
     */
    @Override
    protected void onRefresh2() {

        // The branches are tried in order: a pending reload after the detail screen, then a redraw
        // from data already held, and otherwise a full new request.
        if (needsReload == true) {

            // If orderApi is not ready, needsReload stays true so the next refresh tries again.
            if (orderApi != null) {
                SubScribeInquireParam inquireParam = new SubScribeInquireParam();
                orderApi.receiveSubscribeInquire(inquireParam);
                needsReload = false;
            }

        } else if (listResponse != null && inquireResponse != null) {
            // Both responses are already held, so this recomputes spreads from current quotes and
            // redraws without a network request; filters are not reapplied here.
            subscribeQuotes();
            refreshAdapter();

        } else {
            requestLists();
        }

        // Restores the filter labels to the held filter values, for example after the view was
        // recreated.
        if (statusFilter != null
                && spreadFilter != null) {
            statusText.setText(statusFilter.toString());
            spreadText.setText(spreadFilter.toString());
        }
    }

    @Override
    protected void onDataUnloaded() {

        unregisterQuotes();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_fragment_subscribe;
    }

    @Override
    protected OrderServiceBinder createOrderService() {
        return new OrderServiceConnection();
    }

    @Override
    public void onClick(View view) {

        if (R.id.tv_Status == view.getId()) {
            filterTarget = SubScribeFilterDialog.MODE_STATUS;
            filterDialog = new SubScribeFilterDialog(getContext(),
                    filterListener, SubScribeFilterDialog.MODE_STATUS, statusFilter);
        }
        else if (R.id.tv_Spread == view.getId()) {

            filterTarget = SubScribeFilterDialog.MODE_SPREAD;
            filterDialog = new SubScribeFilterDialog(getContext(),
                    filterListener, SubScribeFilterDialog.MODE_SPREAD, spreadFilter);
        }
        filterDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 8001 from the detail screen marks a reload. onRefresh2 then re-sends
        // the inquire request alone, and the list response is kept.
        if (resultCode == 8001) {

            needsReload = true;
            onRefresh2();
        }
    }

    /**
     * 將申購清單及申購狀態清單納入畫面
     */
    private void refreshAdapter() {

        // The filtered displayList takes priority, so a redraw never undoes filtering; the full
        // list is used only before any filter has run.
        if (displayList != null) {
            adapter.setItems(displayList);
        }
        else if (listResponse != null) {
            adapter.setItems(listResponse.getDataList());
        }

        // updateInquire only redraws, because rows read inquireResponse directly when they are
        // bound.
        if (inquireResponse != null) {
            adapter.updateInquire(inquireResponse.getDataList());
        }
    }

    /**
     * 重新整理股價以利生成 市價 及 溢折價(%) UI
     */
    private void refreshSpread(String symStr) {

        if (listResponse != null && listResponse.getDataList() != null) {

            for (SubScribeListResData_Garvario data : listResponse.getDataList()) {

                String stockCode = data.getData(SubScribeListResDataEnumType_Garvario.Stock).asString();

                // Only the list entries whose stock code matches the updated symbol are processed.
                if (!stockCode.equals(symStr)) { continue; }

                byte type = SubScribeAreaActivity.toStatusCode(data.getData(SubScribeListResDataEnumType_Garvario.MType).asString());
                SymbolQuote symbol = quoteManager.getSymbol(type, stockCode);

                if (symbol == null) { continue; }

                // 欄位 3：收盤價
                double marketPrice = symbol.getValue(3);

                // A close price of 0 is treated as no quote, and the stored spread is left
                // unchanged.
                if (0 == marketPrice) { continue; }

                double subPrice = Double.valueOf(data.getData(SubScribeListResDataEnumType_Garvario.Price).asString());

                // For example, close 60 and subscription price 50 give (60 - 50) / 50 * 100 = 20.
                double spread = ((marketPrice - subPrice) / subPrice) * 100;

                // Only stocks seeded by subscribeQuotes are updated, so a code never seen there is
                // not added here.
                if (!spreadByStock.containsKey(stockCode)) { continue; }

                // An unchanged value ends the scan early; the adapter is still redrawn below.
                if (spreadByStock.get(stockCode).equals(spread)) { break; }

                spreadByStock.remove(stockCode);
                spreadByStock.put(stockCode, spread);
            }
            refreshAdapter();
        }
    }

    /**
     * 套用篩選並重新顯示清單
     */
    private void applyFilters() {

        // 由於最後呈現的清單並非必定是全選或是單就狀態/價格篩選，因此將所有股票代號放入剩餘清單中，
        // 然後遍歷狀態與價格清單將不符合篩選任一數值者自剩餘清單中移除，剩餘的即為須在畫面上呈現的商品
        ArrayList<String> remainedStocks = new ArrayList<>();

        // Without statuses (no list response handled yet) there is nothing to filter, and the
        // current display is left as it is.
        if (statusByStock == null) { return; }

        // The candidates are drawn from the map in HashMap order; the final row order comes from
        // setDisplayedStocks, which walks the list response in order.
        for (Map.Entry<String, SubScribeAreaActivity.E_SubScribeStatus> entry : statusByStock.entrySet()) {

            String key = entry.getKey();
            remainedStocks.add(entry.getKey());
        }

        // 將狀態篩選對應至申購狀態
        SubScribeAreaActivity.E_SubScribeStatus status = null;
        // Filter values other than CanStart, NotStart and Close leave status null, which means no
        // status condition.
        if (statusFilter != null) {
            switch (statusFilter) {

                case CanStart:
                    status = SubScribeAreaActivity.E_SubScribeStatus.CanStart;
                    break;

                case NotStart:
                    status = SubScribeAreaActivity.E_SubScribeStatus.NotStart;
                    break;

                case Close:
                    status = SubScribeAreaActivity.E_SubScribeStatus.Close;
                    break;

                default:
                    break;
            }
        }

        // 將不符篩選結果的狀態股票自剩餘清單移除
        if (status != null) {
            for (Map.Entry<String, SubScribeAreaActivity.E_SubScribeStatus> entry : statusByStock.entrySet()) {

                // Enum values are compared by identity; every stock whose status differs from the
                // chosen one is dropped.
                if (entry.getValue() != status) {
                    if (true == remainedStocks.contains(entry.getKey())) {

                        remainedStocks.remove(entry.getKey());
                    }
                }
            }
        }

        // -1 marks "no spread condition"; the spread options map to thresholds of 0, 20 and 40.
        double spreadRatio = -1;
        if (spreadFilter != null) {
            switch (spreadFilter) {

                case SpreadMore_0:
                    spreadRatio = 0;
                    break;

                case SpreadMore_20:
                    spreadRatio = 20;
                    break;

                case SpreadMore_40:
                    spreadRatio = 40;
                    break;

                default:
                    break;
            }
        }

        // 將不符篩選結果的折溢價股票自剩餘清單移除
        if (-1 != spreadRatio) {
            for (Map.Entry<String, Double> ratioEntry : spreadByStock.entrySet()) {

                // A stock is kept only if its spread is strictly above the threshold. Under
                // SpreadMore_20, spreads 20.0 and 15.3 are dropped and 20.1 stays. A stock with no
                // quote holds -1 and is dropped under every spread option.
                if (ratioEntry.getValue() <= spreadRatio) {
                    if (true == remainedStocks.contains(ratioEntry.getKey())) {
                        remainedStocks.remove(ratioEntry.getKey());
                    }
                }
            }
        }

        setDisplayedStocks(remainedStocks);

    }

    /**
     * Rebuilds displayList from the list response in its original order, keeping each entry whose
     * stock code is in stocks; each lookup is a linear contains on the list.
     */
    private void setDisplayedStocks(ArrayList<String> stocks) {

        ArrayList<SubScribeListResData_Garvario> selectedData = new ArrayList<>();

        for (int idx = 0; idx < listResponse.getDataList().size(); idx++) {
            if (true == stocks.contains(listResponse.getDataList().get(idx)
                    .getData(SubScribeListResDataEnumType_Garvario.Stock).asString())) {

                selectedData.add(listResponse.getDataList().get(idx));
            }
        }
        // Clearing the old list cannot empty the adapter, because setItems copies entries into the
        // adapter's own items list.
        if (displayList != null) {
            displayList.clear();
        }
        displayList = selectedData;
        adapter.setItems(displayList);
    }

    /**
     * Inner adapter that reads the fragment's listResponse, inquireResponse, quoteManager and
     * layoutInflater at bind time, so rows always reflect the latest responses and quotes.
     */
    class SubScribeAdapter extends BaseAdapter {

        private Context context;
        /**
         * Reassigned on every getView call to the holder of the row being bound; the bind helpers
         * receive it as a parameter.
         */
        private ItemViewHolder holder = null;
        private ScreenScaler autoSizeHelper;

        /**
         * Owned copy of the rows; setItems clears and refills it, and it is never null after
         * construction.
         */
        private ArrayList<SubScribeListResData_Garvario> items = null;

        public SubScribeAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<>();
        }

        /**
         * Runs once per inflated row, scaling its views to the screen; the helper it obtains is
         * later reused in getView to fit the stock title.
         */
        private void setupAutoSize(View rowView, ItemViewHolder viewHolder) {

            autoSizeHelper = ScreenScaler.getInstance(context);

            autoSizeHelper.scaleView(rowView.findViewById(R.id.cl_Root));
            autoSizeHelper.scaleView(rowView.findViewById(R.id.cl_date));
            autoSizeHelper.scaleTextView(viewHolder.closeText);
            autoSizeHelper.scaleView(viewHolder.dateIcon);
            autoSizeHelper.scaleTextView(viewHolder.dateStatusText);
            autoSizeHelper.scaleTextView(viewHolder.dateValue);
            autoSizeHelper.scaleView(rowView.findViewById(R.id.cl_info));
            autoSizeHelper.scaleTextView(viewHolder.infoStatus);
            autoSizeHelper.scaleTextView(viewHolder.infoStock);
            autoSizeHelper.scaleView(rowView.findViewById(R.id.cl_detail));
            autoSizeHelper.scaleTextView(((TextView) rowView.findViewById(R.id.tv_title_subscription_price)));
            autoSizeHelper.scaleTextView(((TextView) rowView.findViewById(R.id.tv_title_yes_close_price)));
            autoSizeHelper.scaleTextView(((TextView) rowView.findViewById(R.id.tv_title_spread_price)));
            autoSizeHelper.scaleTextView(viewHolder.subscriptionPrice);
            autoSizeHelper.scaleTextView(viewHolder.yesClosePrice);
            autoSizeHelper.scaleTextView(viewHolder.spreadPrice);
            autoSizeHelper.scaleView(rowView.findViewById(R.id.iv_next_page_enter));
        }
        //申購狀態清單更新後重新繪製清單
        public void updateInquire(ArrayList<SubScribeInquireResData_Garvario> list) {

            if (list != null) {
                notifyDataSetChanged();
            }
        }

        /**
         * A null list is ignored and the current rows stay. The first non-null list also reveals
         * the data area, even when it is empty, so the empty view can show.
         */
        public void setItems(ArrayList<SubScribeListResData_Garvario> list) {
            if (list != null) {
                items.clear();
                items.addAll(list);
                notifyDataSetChanged();

                if (listDataLayout.getVisibility() == View.GONE) {
                    listDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Returns null when parsing fails, so one bad field leaves only that date blank.
         */
        private Date parseDate(SimpleDateFormat sdf, String text) {
            try {
                return sdf.parse(text);
            } catch (ParseException e) {
                Logger.log("RDLog", e.getMessage());
                return null;
            }
        }

        /**
         * A null date becomes an empty string, so its cell shows nothing.
         */
        private String formatDate(SimpleDateFormat sdf, Date date) {
            return date == null ? "" : sdf.format(date);
        }

        /**
         * 設定申購狀態欄位資訊
         */
        private void bindDateColumn(ItemViewHolder viewHolder, SubScribeAreaActivity.E_SubScribeStatus status,
                                    SubScribeListResData_Garvario listData, SubScribeInquireResData_Garvario inquireData) {

            // RecvTime uses a full timestamp and every other date uses yyyyMMdd. A field that
            // fails to parse stays null.
            String statusTime = listResponse.getData(SubScribeListResEnumType_Garvario.RecvTime).asString();

            SimpleDateFormat statusTimeSdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            SimpleDateFormat dateSdf = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat monthDaySdf = new SimpleDateFormat("MM/dd");

            Date statusTimeDate = null, closeDate = null, startDate = null,
                    drawDate = null, refundDate = null, debitDate = null;

            Date applyDate = null;

            // 依據欄位狀態帶入日期字串
            try {
                // Only this parse can throw ParseException here; if RecvTime does not match, the
                // remaining assignments are skipped and every date in this row stays null.
                statusTimeDate = statusTimeSdf.parse(statusTime);
                closeDate = parseDate(dateSdf, listData.getData(SubScribeListResDataEnumType_Garvario.EndDate).asString());
                startDate = parseDate(dateSdf, listData.getData(SubScribeListResDataEnumType_Garvario.StartDate).asString());
                drawDate =  parseDate(dateSdf, listData.getData(SubScribeListResDataEnumType_Garvario.DrawDate).asString());     //已扣款狀態：撈後端傳入的開獎日
                refundDate = parseDate(dateSdf, listData.getData(SubScribeListResDataEnumType_Garvario.RefundDate).asString()); //未中籤：撈後端傳入的退款日
                debitDate = parseDate(dateSdf, listData.getData(SubScribeListResDataEnumType_Garvario.DebitDate).asString());   //申購成功：撈後端傳入的扣款日

                // The apply date comes from the user's inquire record when one exists, and
                // otherwise from the list record.
                if (inquireData != null) {

                    applyDate = parseDate(dateSdf,
                            inquireData.getData(SubScribeInquireResDataEnumType_Garvario.CDate).asString()
                    );
                } else {

                    applyDate = parseDate(dateSdf,
                            listData.getData(SubScribeListResDataEnumType_Garvario.CDate).asString()
                    );
                }


            } catch (ParseException e) {

                Logger.log("RDLog", e.getMessage());
            }

            if (status == null) {

                return;
            }

            // 開始設定狀態欄位
            viewHolder.closeText.setText("");
            // Rows are recycled, so every view is reset to the default colour, visibility and
            // cut-off icon first; each case below then overrides only what differs.
            viewHolder.closeText.setTextColor(getResources().getColor(R.color.mbkapp_color_subscribe_text_color));
            viewHolder.dateStatusText.setTextColor(getResources().getColor(R.color.mbkapp_color_subscribe_text_color));
            viewHolder.dateStatusText.setVisibility(View.VISIBLE);
            viewHolder.dateIcon.setBackground(getResources().getDrawable(R.drawable.mbkapp_subscribe_date_cut_off));
            viewHolder.dateValue.setTextColor(getResources().getColor(R.color.mbkapp_color_subscribe_text_color));
            viewHolder.dateValue.setVisibility(View.VISIBLE);

            switch (status) {

                case NotStart: // 尚未申購
                    viewHolder.dateStatusText.setText(context.getString(R.string.mbkapp_string_subscribe_status_text_start_date));
                    viewHolder.dateValue.setText(formatDate(monthDaySdf, startDate));
                    viewHolder.dateIcon.setBackground(getResources().getDrawable(R.drawable.mbkapp_subscribe_date_full));
                    break;

                case CanStart:// 可申購

                    viewHolder.dateStatusText.setText(context.getString(R.string.mbkapp_string_subscribe_status_text_close_date));
                    viewHolder.dateValue.setText(formatDate(monthDaySdf, closeDate));

                    // Without both dates the remaining-days icon cannot be chosen; the close-date
                    // text set above stays and the icon stays cut-off.
                    if (statusTimeDate == null || closeDate == null) {
                        return;
                    }

                    // Whole days from RecvTime to EndDate (midnight), truncated toward zero, plus
                    // 1. From 09:00 on one day to a close date two days later: 39 h, so 1 + 1 = 2
                    // and the half icon. A close date on the same day gives -9 h, so 0 + 1 = 1 and
                    // the quarter icon.
                    int dateDiff = (int) ((closeDate.getTime() - statusTimeDate.getTime()) / (1000 * 60 * 60 * 24)) + 1;

                    // More than 2 days gives three-quarter, exactly 2 gives half, exactly 1 gives
                    // quarter, and 0 or less gives cut-off.
                    if (dateDiff > 2) {
                        viewHolder.dateIcon.setBackground(getResources().getDrawable(R.drawable.mbkapp_subscribe_date_three_quarter));
                    } else if (dateDiff <= 2 && dateDiff > 1) {
                        viewHolder.dateIcon.setBackground(getResources().getDrawable(R.drawable.mbkapp_subscribe_date_helf));
                    } else if (dateDiff <= 1 && dateDiff > 0) {
                        viewHolder.dateIcon.setBackground(getResources().getDrawable(R.drawable.mbkapp_subscribe_date_quarter));
                    } else {
                        viewHolder.dateIcon.setBackground(getResources().getDrawable(R.drawable.mbkapp_subscribe_date_cut_off));
                    }
                    break;

                case Close:// 停止申購

                    // Closed rows show only the close text in the close colour and hide the date
                    // label and value.
                    viewHolder.closeText.setText(context.getString(R.string.mbkapp_string_subscribe_status_text_close));
                    viewHolder.closeText.setTextColor(getResources().getColor(R.color.mbkapp_color_subscribe_text_color_close));
                    viewHolder.dateStatusText.setVisibility(View.GONE);
                    viewHolder.dateValue.setVisibility(View.GONE);
                    break;

                case Cancel:// 條件取消

                    viewHolder.closeText.setText(context.getString(R.string.mbkapp_string_subscribe_status_text_cancel));
                    viewHolder.closeText.setTextColor(getResources().getColor(R.color.mbkapp_color_subscribe_title));
                    viewHolder.dateStatusText.setVisibility(View.GONE);
                    viewHolder.dateValue.setVisibility(View.GONE);
                    break;

                case Refund://已退款

                    viewHolder.closeText.setText(context.getString(R.string.mbkapp_string_subscribe_status_text_refund));
                    viewHolder.closeText.setTextColor(getResources().getColor(R.color.mbkapp_color_subscribe_title));
                    viewHolder.dateStatusText.setVisibility(View.GONE);
                    viewHolder.dateValue.setVisibility(View.GONE);
                    break;

                case unWinning://未中籤

                    // Not-winning rows show the refund date in the title colour.
                    viewHolder.dateStatusText.setText(context.getString(R.string.mbkapp_string_subscribe_status_text_refund_date));
                    viewHolder.dateStatusText.setTextColor(getResources().getColor(R.color.mbkapp_color_subscribe_title));
                    viewHolder.dateValue.setText(formatDate(monthDaySdf, refundDate));
                    viewHolder.dateValue.setTextColor(getResources().getColor(R.color.mbkapp_color_subscribe_title));
                    break;

                case SubSuccess:// 申購成功

                    // Success rows show the debit date next to the success icon.
                    viewHolder.dateIcon.setBackground(getResources().getDrawable(R.drawable.mbkapp_subscribe_date_subscribe_success));
                    viewHolder.dateStatusText.setText(context.getString(R.string.mbkapp_string_subscribe_status_text_debit_date));
                    viewHolder.dateValue.setText(formatDate(monthDaySdf, debitDate));
                    break;

                case DialVolume: // 已撥券款

                    viewHolder.dateIcon.setBackground(getResources().getDrawable(R.drawable.mbkapp_subscribe_date_subscribe_winning));
                    viewHolder.closeText.setText(context.getString(R.string.mbkapp_string_subscribe_status_text_dial_volume));
                    viewHolder.closeText.setTextColor(getResources().getColor(R.color.mbkapp_color_subscribe_title));
                    viewHolder.dateStatusText.setVisibility(View.GONE);
                    viewHolder.dateValue.setVisibility(View.GONE);
                    break;

                case Winning: // 中籤

                    viewHolder.dateIcon.setBackground(getResources().getDrawable(R.drawable.mbkapp_subscribe_date_subscribe_winning));
                    // Winning rows show the apply date, taken from inquire data when present.
                    viewHolder.dateStatusText.setText(context.getString(R.string.mbkapp_string_subscribe_status_text_dial_volume_date));
                    viewHolder.dateStatusText.setTextColor(getResources().getColor(R.color.mbkapp_color_subscribe_title));
                    viewHolder.dateValue.setText(formatDate(monthDaySdf, applyDate));
                    viewHolder.dateValue.setTextColor(getResources().getColor(R.color.mbkapp_color_subscribe_title));
                    break;

                case SubFail:   // 申購失敗

                    viewHolder.closeText.setText(context.getString(R.string.mbkapp_string_subscribe_status_text_fail));
                    viewHolder.closeText.setTextColor(getResources().getColor(R.color.mbkapp_color_subscribe_title));
                    viewHolder.dateStatusText.setVisibility(View.GONE);
                    viewHolder.dateValue.setVisibility(View.GONE);
                    break;

                case Insufficient:// 申購不足

                    viewHolder.closeText.setText(context.getString(R.string.mbkapp_string_subscribe_status_text_cust_insufficient));
                    viewHolder.closeText.setTextColor(getResources().getColor(R.color.mbkapp_color_subscribe_title));
                    viewHolder.dateStatusText.setVisibility(View.GONE);
                    viewHolder.dateValue.setVisibility(View.GONE);
                    break;

                case Deducted:// 申購款項已扣款

                    viewHolder.dateIcon.setBackground(getResources().getDrawable(R.drawable.mbkapp_subscribe_date_subscribe_success));
                    // Deducted rows show the draw date next to the success icon.
                    viewHolder.dateStatusText.setText(context.getString(R.string.mbkapp_string_subscribe_status_text_winning_date));
                    viewHolder.dateValue.setText(formatDate(monthDaySdf, drawDate));
                    break;
            }
        }

        /**
         * 設定商品申購狀態
         */
        private void bindInfoStatus(ItemViewHolder viewHolder, SubScribeAreaActivity.E_SubScribeStatus status) {

            // Returns with the badge untouched when there is no status.
            if (status == null) return;

            // The SubFail case shrinks the text, so the size captured at inflate time is restored
            // first; otherwise a recycled row would keep the small size.
            viewHolder.infoStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.infoStatusTextSize);

            switch (status) {

                case NotStart:

                    viewHolder.infoStatus.setBackground(getResources().getDrawable(R.drawable.mbkapp_subscribe_date_status_not_start));
                    viewHolder.infoStatus.setText(context.getString(R.string.mbkapp_string_title_subscribe_not_start));
                    viewHolder.infoStatus.setTextColor(getResources().getColor(R.color.mbkapp_color_subscribe_text_color));
                    break;

                case CanStart:

                    viewHolder.infoStatus.setBackground(getResources().getDrawable(R.drawable.mbkapp_subscribe_date_status_can_start));
                    viewHolder.infoStatus.setText(context.getString(R.string.mbkapp_string_title_subscribe_start));
                    viewHolder.infoStatus.setTextColor(getResources().getColor(R.color.mbkapp_color_subscribe_title));
                    break;

                // 停止申購/條件取消
                case Close:

                case Cancel:

                    viewHolder.infoStatus.setBackground(getResources().getDrawable(R.drawable.mbkapp_subscribe_date_status_close));
                    // Close and Cancel share the badge style and differ only in text.
                    viewHolder.infoStatus.setText(context.getString(status.equals(SubScribeAreaActivity.E_SubScribeStatus.Close)
                                                                  ? R.string.mbkapp_string_title_subscribe_close
                                                                  : R.string.mbkapp_string_title_subscribe_cancel));
                    viewHolder.infoStatus.setTextColor(getResources().getColor(R.color.mbkapp_color_subscribe_stock_info_btn));
                    break;

                // 結果未知
                case SubSuccess:

                case Insufficient:

                case Deducted:

                    viewHolder.infoStatus.setBackground(getResources().getDrawable(R.drawable.mbkapp_subscribe_date_status_has_subscribe));
                    viewHolder.infoStatus.setText(context.getString(R.string.mbkapp_string_title_has_subscribe));
                    viewHolder.infoStatus.setTextColor(Color.BLACK);
                    break;

                // 已經中籤/已撥券款
                case Winning:

                case DialVolume:

                    viewHolder.infoStatus.setBackground(getResources().getDrawable(R.drawable.mbkapp_subscribe_date_status_winning));
                    viewHolder.infoStatus.setText(context.getString(R.string.mbkapp_string_title_subscribe_winning));
                    viewHolder.infoStatus.setTextColor(Color.BLACK);
                    break;

                // 未中籤/已退款
                case unWinning:

                case Refund:

                    viewHolder.infoStatus.setBackground(getResources().getDrawable(R.drawable.mbkapp_subscribe_date_status_close));
                    viewHolder.infoStatus.setText(context.getString(R.string.mbkapp_string_title_subscribe_nu_winning));
                    viewHolder.infoStatus.setTextColor(getResources().getColor(R.color.mbkapp_color_subscribe_text_color_close));
                    break;

                case SubFail:

                    viewHolder.infoStatus.setBackground(getResources().getDrawable(R.drawable.mbkapp_subscribe_date_status_close));
                    viewHolder.infoStatus.setText(context.getString(R.string.mbkapp_string_title_subscribe_fail));
                    viewHolder.infoStatus.setTextColor(getResources().getColor(R.color.mbkapp_color_subscribe_stock_info_btn));
                    // The one-argument setTextSize uses scaled-sp units, unlike the pixel size
                    // restored at the top of this method.
                    viewHolder.infoStatus.setTextSize(11);
                    break;
            }
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            // items is never null in practice, so the branch returning boxed 0 is not reached.
            if (items != null) {
                return items.get(i);
            } else {
                return 0;
            }
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int idx, View view, ViewGroup parent) {

            if (view == null) {
                holder = new ItemViewHolder();

                // The row is inflated without a parent, and the holder is stored as its tag for
                // reuse.
                view = layoutInflater.inflate(R.layout.mbkui_layout_fragment_subscribe_list_adapter, null);

                holder.closeText = (TextView) view.findViewById(R.id.tv_close);

                holder.dateIcon = (ImageView) view.findViewById(R.id.iv_date);
                holder.dateStatusText = (TextView) view.findViewById(R.id.tv_date_status_text);
                holder.dateValue = (TextView) view.findViewById(R.id.tv_date_status);

                holder.infoStatus = (TextView) view.findViewById(R.id.tv_info_status);
                holder.infoStock = (TextView) view.findViewById(R.id.tv_info_stock);

                holder.subscriptionPrice = (TextView) view.findViewById(R.id.tv_subscription_price);
                holder.yesClosePrice = (TextView) view.findViewById(R.id.tv_yes_close_price);
                holder.spreadPrice = (TextView) view.findViewById(R.id.tv_spread_price);
                setupAutoSize(view, holder);
                // Captured after scaling so that bindInfoStatus restores the scaled size.
                holder.infoStatusTextSize = holder.infoStatus.getTextSize();
                view.setTag(holder);

            } else {
                holder = (ItemViewHolder) view.getTag();
            }

            if (items != null) {
                SubScribeListResData_Garvario data = items.get(idx);
                String stockCode = data.getData(SubScribeListResDataEnumType_Garvario.Stock).asString();

               if (listResponse != null) {

                   String statusTime = listResponse.getData(SubScribeListResEnumType_Garvario.RecvTime).asString();

                   // Looks up the inquire record by displayList position. This matches items,
                   // because items is a copy of displayList, or of the full list when
                   // findInquireResultAt fills displayList with it.
                   SubScribeInquireResData_Garvario inquireRes = findInquireResultAt(idx);
                   SubScribeAreaActivity.E_SubScribeStatus status = SubScribeAreaActivity.getSubScribeStatus(statusTime, data, inquireRes);

                   bindDateColumn(holder, status, data, inquireRes);
                   bindInfoStatus(holder, status);
                   holder.subscriptionPrice.setText(data.getData(SubScribeListResDataEnumType_Garvario.Price).asString());

                } else {
                   // Without a list response there is no RecvTime, so the row is returned unbound.
                   return view;
                }

                // Cleared before the early returns below, so a row for a stock with no quote does
                // not show a recycled row's numbers.
                holder.infoStock.setText("");
                holder.yesClosePrice.setText("");
                holder.spreadPrice.setText("");

                if (quoteManager == null || stockCode == null) {
                    return view;
                }

                // The market type comes from the MType field, as in subscribeQuotes and
                // refreshSpread.
                byte exchangeType = SubScribeAreaActivity.toStatusCode(
                        data.getData(SubScribeListResDataEnumType_Garvario.MType).asString()
                );
                SymbolQuote symbol = quoteManager.getSymbol(
                        exchangeType,
                        stockCode
                );

                if (symbol == null) { return view; }

                // Falls back to the stock code when the name is missing or empty, then appends the
                // Sheet count followed by 張.
                String stocknm = data.getData(SubScribeListResDataEnumType_Garvario.Stocknm).asString();
                String titleText = stocknm == null || stocknm.isEmpty() ? data.getData(SubScribeListResDataEnumType_Garvario.Stock).asString() : stocknm;
                titleText += " (" + data.getData(SubScribeListResDataEnumType_Garvario.Sheet).asString() + "張)";
                holder.infoStock.setText(titleText);
                ViewSizer.fitTextToBox(autoSizeHelper, holder.infoStock,
                autoSizeHelper.scaleWidth(getResources().getDimension(R.dimen.mbkui_dimen_layout_80u)),
                holder.infoStock.getHeight(), 14, 10);

                // 欄位 3：收盤價
                double yesClosePrice = symbol.getValue(3);
                // The pattern always shows two decimals: 52.5 gives "52.50", and 0.5 gives ".50"
                // because no integer digit is required.
                DecimalFormat df = new DecimalFormat("###.00");

                // With no quote close price, the yPrice field is used instead; if it is empty too,
                // "-" is shown and yesClosePrice stays 0, so the spread also shows "-".
                if (0 == yesClosePrice) {

                    String subScribePriceStr = data.getData(SubScribeListResDataEnumType_Garvario.yPrice).asString();

                    if (subScribePriceStr.isEmpty()) {

                        holder.yesClosePrice.setText("-");

                    } else {
                        yesClosePrice = Double.parseDouble(subScribePriceStr);
                        holder.yesClosePrice.setText(df.format(yesClosePrice));
                    }

                } else {

                    holder.yesClosePrice.setText(df.format(yesClosePrice));
                }

                // White is the colour of a zero spread; the branches below change it for nonzero
                // values.
                holder.spreadPrice.setTextColor(Color.WHITE);

                String percentage = "-";

                if (null != data.getData(SubScribeListResDataEnumType_Garvario.Price).asString()
                        && 0 != yesClosePrice) {

                    double subPrice = Double.valueOf(data.getData(SubScribeListResDataEnumType_Garvario.Price).asString());

                    // A subscription price of 0 would divide by zero, so the spread stays "-".
                    if (0 != subPrice) {

                        // 市價(0.0)-申購價(4.0)=-4,-4/4=-1,-1*100=-100%

                        double spread = ((yesClosePrice - subPrice) / subPrice) * 100;

                        // Negative spreads are green with a "-" prefix, positive ones red with
                        // "+", and zero has no sign; the magnitude is formatted to two decimals,
                        // so 12.5 gives "+12.50%".
                        if (spread < 0) {
                            holder.spreadPrice.setTextColor(Color.GREEN);
                            percentage = "-";
                        }
                        else if (spread > 0) {
                            holder.spreadPrice.setTextColor(Color.RED);
                            percentage = "+";
                        }
                        else {
                            percentage = "";
                        }

                        percentage += String.format("%.2f", Math.abs(spread)) + "%";
                    }
                }

                holder.spreadPrice.setText(percentage);
            }
            return view;
        }

        /**
         * Caches each row's views; infoStatusTextSize holds the pixel size measured right after
         * scaling.
         */
        class ItemViewHolder {

            TextView closeText;

            ImageView dateIcon;
            TextView dateStatusText;
            TextView dateValue;

            TextView infoStatus;
            TextView infoStock;
            float infoStatusTextSize;

            TextView subscriptionPrice;

            TextView yesClosePrice;
            TextView spreadPrice;
        }
    }

    /**
     * Returns the last inquire record whose stock code matches displayList at idx, or null when
     * there is no inquire response or no match. It fills displayList with the full list first if
     * no filter has run.
     */
    private SubScribeInquireResData_Garvario findInquireResultAt(int idx) {

        if (displayList == null) {
            displayList = new ArrayList<>();
            displayList.addAll(listResponse.getDataList());
        }
        String stockCode = displayList.get(idx)
                   .getData(SubScribeListResDataEnumType_Garvario.Stock).asString();

        SubScribeInquireResData_Garvario inquireRes = null;
        if (inquireResponse != null) {
            for (int inqIdx = 0; inqIdx < inquireResponse.getDataList().size(); inqIdx++) {
                if (stockCode.equals(inquireResponse.getDataList().get(inqIdx)
                        .getData(SubScribeInquireResDataEnumType_Garvario.Stock).asString())) {

                    inquireRes = inquireResponse.getDataList().get(inqIdx);
                }
            }
        }
        return inquireRes;
    }

    /**
     * Stores pagerFlag in the fragment arguments under pagerFlagKey.
     */
    public static SubScribeListFragment newInstance(int pagerFlag) {

        SubScribeListFragment fragment = new SubScribeListFragment();
        Bundle bundle = new Bundle();

        bundle.putInt(pagerFlagKey, pagerFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * onRefreshRequested is called from requestLists and onLoadFinished2 from onSubscribeList;
     * their return values are ignored here.
     */
    public interface SubScribeListListener {
        public boolean onRefreshRequested();
        public boolean onLoadFinished2();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment parent = getParentFragment();

        if (parent instanceof SubScribeListListener) {
            listener = (SubScribeListListener)parent;
        }

        if (context instanceof SubScribeListListener) {
            listener = (SubScribeListListener)context;
        }
    }

    /**
     * Sends the list request and then the inquire request. If orderApi is null nothing is sent,
     * but the listener is still told a refresh was requested.
     */
    private void requestLists() {

        if (orderApi != null) {
            SubScribeListParams listParams = new SubScribeListParams();
            orderApi.receiveSubscribeList(listParams);

            SubScribeInquireParam subscribeinquireParams = new SubScribeInquireParam();
            orderApi.receiveSubscribeInquire(subscribeinquireParams);
        }

        if(listener != null) {
            listener.onRefreshRequested();
        }
    }

    private Dialog buildMessageDialog(String title, String message) {

        WarnDialog msgDialog = new WarnDialog(getActivity(), null);
        msgDialog.setDialogTitle(title);
        msgDialog.setContent(message);
        msgDialog.setYesButtonText(getString(R.string.mbkapp_string_dialog_confirm_text));
        return msgDialog;
    }

    /**
     * Rebuilds marketTypeByStock and spreadByStock from the list response and the current quotes.
     * Without a quoteManager it returns before touching either map.
     */
    private void subscribeQuotes() {

        if (quoteManager == null) return;

        marketTypeByStock = new HashMap<>();

        if (spreadByStock == null) {

            spreadByStock = new HashMap<>();

        } else {

            spreadByStock.clear();
        }

        // 記錄各商品市場別並計算溢折價
        if (listResponse != null && listResponse.getDataList() != null) {
            for (SubScribeListResData_Garvario data : listResponse.getDataList()) {

                String stockCode = data.getData(SubScribeListResDataEnumType_Garvario.Stock).asString();
                byte type = SubScribeAreaActivity.toStatusCode(data.getData(SubScribeListResDataEnumType_Garvario.MType).asString());

                // Only symbols the quote manager has are recorded, and only those pass the gate in
                // the quote callbacks.
                if (quoteManager.hasSymbol(type, stockCode)) {
                    marketTypeByStock.put(stockCode, type);
                }

                SymbolQuote symbol = quoteManager.getSymbol(type, stockCode);
                // Stays -1 when there is no symbol or the close price is 0. For example,
                // subscription 50 and close 45 give (45 - 50) / 50 * 100 = -10.
                double spread = -1;

                if (symbol != null) {

                    // 欄位 3：收盤價
                    double marketPrice = symbol.getValue(3);

                    if (0 != marketPrice) {

                        double subPrice = Double.valueOf(data.getData(SubScribeListResDataEnumType_Garvario.Price).asString());

                        spread = ((marketPrice - subPrice) / subPrice) * 100;
                    }
                }
                // If two entries share a stock code, the later one's spread is kept.
                if (spreadByStock.containsKey(stockCode)) {
                    spreadByStock.remove(stockCode);
                }
                spreadByStock.put(stockCode, spread);
            }
        }
    }

    private void unregisterQuotes() {

        if (quoteManager == null) return;

        if (marketTypeByStock != null) {

            Iterator iterator = marketTypeByStock.keySet().iterator();

            while (iterator.hasNext()) {

                String stockCode = (String) iterator.next();
                quoteManager.unregister(marketTypeByStock.get(stockCode), stockCode);
            }
        }
        marketTypeByStock = null;
    }

    /**
     * Drops both responses so that any onRefresh2 before the replies arrive takes the request
     * branch, then requests both again.
     */
    public void refresh() {
        if(inquireResponse != null) {
            inquireResponse = null;
        }
        if(listResponse != null){
            listResponse = null;
        }
        requestLists();
    }

    @Override
    public void onIdle() {
        listDataLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        buildMessageDialog(getString(R.string.mbroker_app_name), getString(R.string.mbkapp_string_list_request_waring_dialog_message_time_out)).show();
    }

    @Override
    public void onKick() {
        listDataLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        buildMessageDialog(getString(R.string.mbroker_app_name), getString(R.string.mbkapp_string_inquire_request_waring_dialog_message_time_out)).show();
    }

    @Override
    public void onListUpdated(byte type, String symbolStr, ArrayList<Integer> fields) {

        if (marketTypeByStock == null || !marketTypeByStock.containsKey(symbolStr)) { return; }

        refreshSpread(symbolStr);
    }

    @Override
    public void onRangeUpdated(byte type, String symbolStr, ArrayList<Integer> fields) {

        if (marketTypeByStock == null || !marketTypeByStock.containsKey(symbolStr)) { return; }

        refreshSpread(symbolStr);
    }

    @Override
    public void onSubscribeList(SubScribeListResponseBase response) {

        refreshLayout.setRefreshing(false);
        listResponse = (SubScribeListResponse) response;

        if(listener != null) {
            listener.onLoadFinished2();
        }

        // On error the message from ErrMsg is shown, and the previous statuses and display list
        // are kept.
        if (listResponse != null && listResponse.isError()) {

            listDataLayout.setVisibility(View.VISIBLE);
            buildMessageDialog(getString(R.string.mbroker_app_name),
                               listResponse.getData(SubScribeListResEnumType_Garvario.ErrMsg).asString()).show();

        } else {

            // Spreads are recomputed first, so that applyFilters below filters against the new
            // response.
            subscribeQuotes();
            // displayList is rebuilt below, once statusByStock is ready, by applying the current
            // filters to the new response.
            refreshAdapter();

            // Statuses are computed with null inquire data. The status filter therefore works on
            // list-only status, while rows use the inquire record when there is one.
            if (statusByStock == null) {
                statusByStock = new HashMap<>();
            } else {
                statusByStock.clear();
            }

            String statusTime = listResponse.getData(SubScribeListResEnumType_Garvario.RecvTime).asString();

            for (int idx = 0; idx < listResponse.getDataList().size(); idx++) {

                String stockCode = listResponse.getDataList().get(idx)
                        .getData(SubScribeListResDataEnumType_Garvario.Stock).asString();

                SubScribeAreaActivity.E_SubScribeStatus status =
                        SubScribeAreaActivity.getSubScribeStatus(statusTime, listResponse.getDataList().get(idx), null);

                // If two entries share a stock code, the later status overwrites the earlier one.
                statusByStock.put(stockCode, status);
            }
            // Rebuilds displayList with the current filters and passes it to the adapter.
            applyFilters();
        }
    }

    @Override
    public void onSubscribeInquire(InquireResult response) {

        refreshLayout.setRefreshing(false);
        inquireResponse = (SubScribeInquireResponse) response;

        if (inquireResponse != null && inquireResponse.isError()) {

            Logger.log("RDLog", "申購狀態查詢失敗：" +
                    inquireResponse.getData(SubScribeInquireResEnumType_Garvario.ErrMsg).asString());
        } else {
            refreshAdapter();
        }
    }
}
