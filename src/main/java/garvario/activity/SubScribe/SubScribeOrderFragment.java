/*
 * Shows a list of upcoming subscription events built from an inquiry response: each response
 * record yields a debit entry and a drawing entry, kept only when dated after this moment
 * yesterday and sorted newest first. A pull to refresh or resetAndRequest calls requestInquire.
 * onSubscribeInquire receives a result, stores it in inquireResponse, subscribes quotes for its
 * stocks through registerStocks and rebuilds the list through buildEntries, which hands it to
 * SubscribeAdapter. The adapter renders rows, and its calendar icon writes an all-day calendar
 * event once both calendar permissions are granted. stockMarkets records which quote subscriptions
 * succeeded so that onDataUnloaded can undo them.
 */
package garvario.activity.SubScribe;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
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

import app.layout.ScreenScaler;

import util.log.Logger;

import garvario.ui.dialog.AddCalendarEventDialog;
import garvario.ui.dialog.WarnDialog;

import com.garvario.securities.mBroker.R;

import format.NumberFormatter;

import jaltaNo.OrderServiceBinder;
import melriVio.OrderServiceConnection;
import torbeVex.base.BaseFragment;
import melreRen.tools.ViewSizer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import telbeVik.format.SubScribeInquire.InquireResult;
import telbeVik.format.SubScribeInquire.SubScribeInquireParam;
import telbeVik.format.SubScribeInquire.SubScribeInquireResDataEnumType_Garvario;
import telbeVik.format.SubScribeInquire.SubScribeInquireResData_Garvario;
import telbeVik.format.SubScribeInquire.SubScribeInquireResEnumType_Garvario;
import telbeVik.format.SubScribeInquire.SubScribeInquireResponse;

public class SubScribeOrderFragment extends BaseFragment {

    /**
     * One list row: a stock paired with either its debit date or its drawing date. date stays null
     * when the source string fails to parse, and buildEntries never adds such an entry to the
     * list.
     */
    class SubscribeEntry
    {
        String stockCode;
        String stockName;
        String summary;
        Date date;
        String kind;    // 扣款 or 抽籤
    }

    /**
     * Backs the ListView with the fragment's entries. Each row keeps a ViewHolder in its view tag,
     * so recycled rows skip inflation and scaling.
     */
    class SubscribeAdapter extends BaseAdapter {
        private ArrayList<SubscribeEntry> entries = null;
        private Context context = null;

        /**
         * Holder for the row bound by the latest getView call. It is reassigned on every call, so
         * the click listener captures the entry and strings as finals instead of reading this
         * field later.
         */
        private ViewHolder holder;

        class ViewHolder {
            private TextView dateText;
            private TextView stockNameText;
            private TextView historyText;

            private ImageView calendarIcon;
        }

        public SubscribeAdapter(Context context) {
            this.context = context;
        }

        /**
         * Returns true only when both WRITE_CALENDAR and READ_CALENDAR are granted, or on API
         * levels below 23, where permissions are granted at install time. Each call asks for at
         * most one permission, write first and then read, and returns false after asking. The user
         * must tap again once the grant arrives. 8005 and 8006 only tell the two requests apart.
         */
        public boolean checkCalendarPermission()
        {
            if (Build.VERSION.SDK_INT < 23)
            {
                return true;
            }
            String eventsPermission = Manifest.permission.WRITE_CALENDAR;
            int requestCode = 8005;
            if (!hasPermission(eventsPermission))
            {
            	requestPermission(eventsPermission, requestCode);
            }
            else
            {
                eventsPermission = Manifest.permission.READ_CALENDAR;
                requestCode = 8006;
                if (!hasPermission(eventsPermission))
                {
                	requestPermission(eventsPermission, requestCode);
                }
                else
                {
                    return true;
                }
            }
            return false;
        }

        /**
         * Inserts an all-day event into the calendar returned by
         * AddCalendarEventDialog.getCalendarId. Start and end are shifted one and two days past
         * eventDate's instant, so the event spans one day. Example: for an eventDate at local
         * midnight of the 10th, DTSTART is midnight of the 11th and DTEND is midnight of the 12th.
         */
        private void addCalendarEvent(String name, Date eventDate)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(eventDate);

            ContentResolver cr = getContext().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, AddCalendarEventDialog.getCalendarId(getContext()));
            values.put(CalendarContract.Events.TITLE, name);
            values.put(CalendarContract.Events.ALL_DAY, 1);
            values.put(CalendarContract.Events.DTSTART, calendar.getTimeInMillis() + TimeUnit.DAYS.toMillis(1));
            values.put(CalendarContract.Events.DTEND, calendar.getTimeInMillis() + TimeUnit.DAYS.toMillis(2));
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            cr.insert(CalendarContract.Events.CONTENT_URI, values);
        }

        private boolean hasPermission(String permission) {
            return androidx.core.content.ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
        }

        private void requestPermission(String permission, int requestCode){
            requestPermissions(new String[]{permission}, requestCode);
        }

        /**
         * Applies ScreenScaler to the row root, the deduction container and every holder view.
         * This runs only when a row is first inflated; recycled rows keep their scaled sizes.
         */
        private void bindHolder(View rowView, ViewHolder holder) {
            ScreenScaler screen = ScreenScaler.getInstance(context);

            screen.scaleView(rowView.findViewById(R.id.root));
            screen.scaleView(rowView.findViewById(R.id.ll_deduction));
            screen.scaleTextView(holder.dateText);
            screen.scaleTextView(holder.stockNameText);
            screen.scaleTextView(holder.historyText);
            screen.scaleView(holder.calendarIcon);
        }

        /**
         * A null list is ignored. Otherwise the list is swapped in, the view is refreshed and
         * listContainer is revealed, since bindViews starts it hidden.
         */
        public void setEntries(ArrayList<SubscribeEntry> entries) {
            if (entries != null) {
                this.entries = entries;
                this.notifyDataSetChanged();

                if (SubScribeOrderFragment.this.listContainer.getVisibility() == RelativeLayout.GONE) {
                    SubScribeOrderFragment.this.listContainer.setVisibility(RelativeLayout.VISIBLE);
                }
            }
        }

        @Override
        public int getCount() {
            return this.entries != null ? this.entries.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (this.entries != null) ? this.entries.get(position) : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and scales a new row only when no recycled view is given; otherwise the
            // holder is read back from the tag set in this branch.
            View rowView = convertView;
            if (rowView == null) {
                this.holder = new ViewHolder();
                rowView = SubScribeOrderFragment.this.layoutInflater.inflate(R.layout.mbkui_layout_fragment_subscribe_order_list_adapter, null);

                this.holder.dateText = rowView.findViewById(R.id.tv_deduction_date);
                this.holder.stockNameText = rowView.findViewById(R.id.tv_deduction_stock_name);
                this.holder.historyText = rowView.findViewById(R.id.tv_deduction_stock_history);
                this.holder.calendarIcon = rowView.findViewById(R.id.iv_deduction_calendar);

                this.bindHolder(rowView, this.holder);
                rowView.setTag(this.holder);
            } else {
                this.holder = (SubscribeAdapter.ViewHolder) rowView.getTag();
            }

            if (this.entries != null) {
                final SubscribeEntry entry = this.entries.get(position);
                String entryDateString = null;
                final SimpleDateFormat entryDateFormat = new SimpleDateFormat("MM/dd", Locale.TAIWAN);
                // A null date shows a dash and hides the calendar icon, so no event can be added
                // without a date.
                if (entry.date == null) {
                    entryDateString = "-";

                    this.holder.dateText.setText(entryDateString);
                    this.holder.calendarIcon.setVisibility(ImageView.INVISIBLE);
                } else {
                    entryDateString = entryDateFormat.format(entry.date);
                    this.holder.dateText.setText(entryDateString);
                }

                ScreenScaler screen = ScreenScaler.getInstance(this.context);

                // Fits the date text into a box scaled from the 50u and 32u dimensions; the stock
                // name below uses a 60u width instead.
                ViewSizer.fitText(screen, this.holder.dateText,
                        screen.scaleWidth(SubScribeOrderFragment.this.getResources().getDimension(R.dimen.mbkui_dimen_layout_50u)),
                        screen.scaleHeight(SubScribeOrderFragment.this.getResources().getDimension(R.dimen.mbkui_dimen_layout_32u)),
                        12.0, 8.0);

                this.holder.historyText.setText(entry.summary);

                // Falls back to the stock code when the name is empty.
                String entryName = entry.stockName;
                if (entryName.isEmpty()) {
                    entryName = entry.stockCode;
                }

                this.holder.stockNameText.setText(entryName);

                ViewSizer.fitText(screen, this.holder.stockNameText,
                        screen.scaleWidth(SubScribeOrderFragment.this.getResources().getDimension(R.dimen.mbkui_dimen_layout_60u)),
                        screen.scaleHeight(SubScribeOrderFragment.this.getResources().getDimension(R.dimen.mbkui_dimen_layout_32u)),
                        12.0, 8.0);

                // Title and content are captured as finals so the listener uses this row's values
                // even after the holder is rebound to another position.
                final String title = entry.kind + ":" + entryName;
                final String content = entryName;
                this.holder.calendarIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tap that only triggered a permission request does nothing; the event
                        // is added on a later tap, after the grant.
                        if (checkCalendarPermission())
                        {
                            addCalendarEvent(title, entry.date);
                            String successText = String.format("%s", getString(R.string.mbkapp_string_activity_order_request_waring_dialog_message_text));
                            // Confirms with a WarnDialog whose title is the shared order warning
                            // string and whose body names the stock.
                            Dialog dialog = createAlertDialog(successText,
                                    content + "已加入行事曆");
                            dialog.show();
                        }
                    }
                });
            }

            return rowView;
        }
    }

    /**
     * Host callbacks, which onAttach takes from the parent fragment or the activity. The boolean
     * results are not read by this fragment.
     */
    public interface SubscribeListener {
        void onBalanceInquiry();
        boolean onLoadFinished2();
        boolean onRefreshRequested();
    }

    private SubscribeAdapter adapter;

    private RelativeLayout listContainer;
    private TextView balanceInquiryText;
    private TextView transferText;
    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;

    /**
     * Rows currently shown. The same list instance is reused and handed to the adapter, so
     * clearing it in buildEntries also empties the adapter.
     */
    private ArrayList<SubscribeEntry> entries;

    /**
     * Latest inquiry result, kept even when it reports an error. Null means onDataLoaded must
     * request a new one.
     */
    private SubScribeInquireResponse inquireResponse;

    private SubscribeListener listener;
    /**
     * Maps each stock code whose quote subscription succeeded to the market status code used for
     * it, so unregisterStocks unsubscribes with the same pair.
     */
    private HashMap<String, Byte> stockMarkets;

    /**
     * Opens SubScribeStockInfoActivity with a bundle that holds the source-page label and the
     * response record matched to the tapped row. The record is null when no match is found.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent intent = new Intent(getContext(), SubScribeStockInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("由哪個頁面進入", getString(R.string.mbkapp_string_subscribe_order));
            bundle.putSerializable("申購商品列表", findResponseAt(position));
            intent.putExtra("當前商品狀態", bundle);
            startActivity(intent);
        }
    };

    /**
     * Pulling to refresh issues a fresh inquiry; the spinner is stopped in onSubscribeInquire or
     * onKick.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestInquire();
        }
    };

    /**
     * Balance inquiry is delegated to the listener, if any. The transfer text launches a fixed
     * external app by its package name. When getLaunchIntentForPackage returns null because that
     * app is not installed, it falls back to a VIEW intent for the app's store page.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_Balance_inquiry) {
                if (listener != null) {
                    listener.onBalanceInquiry();
                }
            } else if (id == R.id.tv_Transfer) {
                Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.cathaybk.mymobibank.android");

                if (intent == null) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.cathaybk.mymobibank.android");
                    intent.setData(uri);
                }
                startActivity(intent);
            }
        }
    };

    /**
     * Stores flag under PagerFlag in the arguments; this class never reads it back.
     */
    public static SubScribeOrderFragment newInstance(int flag) {
        SubScribeOrderFragment fragment = new SubScribeOrderFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("PagerFlag", flag);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Maps a list position back to its source record by stock code, taking the first record that
     * matches. Each record produces both a debit row and a drawing row, so both rows resolve to
     * the same record. Returns null when entries, the response or a match is missing.
     */
    private SubScribeInquireResData_Garvario findResponseAt(int position) {
       if (entries != null) {
            SubscribeEntry entry = entries.get(position);

            if (inquireResponse != null && inquireResponse.getDataList() != null) {
                for (SubScribeInquireResData_Garvario responseData : inquireResponse.getDataList()) {
                    String stockCode = responseData.getData(SubScribeInquireResDataEnumType_Garvario.Stock).getValue();
                    if (entry.stockCode.equals(stockCode)) {
                        return responseData;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sends an inquiry with default parameters when orderApi is set. The listener is told a
     * refresh was requested in either case.
     */
    private void requestInquire() {
        if (orderApi != null) {
            orderApi.receiveSubscribeInquire(new SubScribeInquireParam());
        }

        if (listener != null) {
            listener.onRefreshRequested();
        }
    }

    /**
     * Rebuilds entries from inquireResponse. Each record yields a debit entry dated by DebitDate
     * and a drawing entry dated by DrawDate, each added only if its date parsed and falls after
     * this moment yesterday; the list is then sorted newest first. The list is cleared even when
     * there is no response, in which case the adapter is notified of the empty list and setEntries
     * is not called.
     */
    private void buildEntries() {
        if (this.entries == null) {
            this.entries = new ArrayList<>();
        }

        this.entries.clear();
        this.adapter.notifyDataSetChanged();

        // Dates arrive as yyyyMMdd and parse to local midnight. A bad string is logged and leaves
        // the date null, which keeps that entry out of the list.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        if (inquireResponse != null && inquireResponse.getDataList() != null) {
            for (int index = 0; index < inquireResponse.getDataList().size(); ++index) {
                SubScribeInquireResData_Garvario responseData = inquireResponse.getDataList().get(index);

                SubscribeEntry deduction = new SubscribeEntry();
                String marketString = responseData.getData(SubScribeInquireResDataEnumType_Garvario.Market).getValue();
                SubScribeAreaActivity.toStatusCode(marketString);
                deduction.stockCode = responseData.getData(SubScribeInquireResDataEnumType_Garvario.Stock).getValue();
                String dateString = responseData.getData(SubScribeInquireResDataEnumType_Garvario.DebitDate).getValue();
                try {
                    deduction.date = simpleDateFormat.parse(dateString);
                } catch (ParseException e) {
                    Logger.log("RDLog", e.getMessage());
                }

                deduction.stockName = responseData.getData(SubScribeInquireResDataEnumType_Garvario.CName).getValue();

                String priceString = responseData.getData(SubScribeInquireResDataEnumType_Garvario.Price).getValue();
                double price = Double.parseDouble(priceString);
                String qtyString = responseData.getData(SubScribeInquireResDataEnumType_Garvario.Qty).getValue();
                double qty = Double.parseDouble(qtyString);
                // The debit amount is price times quantity, truncated to int, plus 20 and 50.
                // Example: price 10.5 and qty 1000 give 10500 + 70 = 10570, which NumberFormatter
                // then formats.
                int amount = (int)(price * qty) + 20 + 50;
                String formattedAmount = NumberFormatter.formatSmart(String.valueOf(amount));
                deduction.summary = String.format(getString(R.string.mbkapp_string_title_order_debit_text), formattedAmount);
                deduction.kind = "扣款";

                SubscribeEntry drawing = new SubscribeEntry();
                SubScribeAreaActivity.toStatusCode(marketString);
                drawing.stockCode = responseData.getData(SubScribeInquireResDataEnumType_Garvario.Stock).getValue();
                String drawDateString = responseData.getData(SubScribeInquireResDataEnumType_Garvario.DrawDate).getValue();
                try {
                    drawing.date = simpleDateFormat.parse(drawDateString);
                } catch (ParseException e) {
                    Logger.log("RDLog", e.getMessage());
                }

                drawing.stockName = responseData.getData(SubScribeInquireResDataEnumType_Garvario.CName).getValue();
                // An empty Sheet value is shown as a dash in the drawing summary.
                String winningString = responseData.getData(SubScribeInquireResDataEnumType_Garvario.Sheet).getValue();
                if (winningString.isEmpty()) {
                    winningString = "-";
                }
                drawing.summary = String.format(getString(R.string.mbkapp_string_title_order_winning_text), winningString);
                drawing.kind = "抽籤";

                /*
                 * Keep only entries dated after this time yesterday.
                 */
                Date dateCheck = new Date(Calendar.getInstance().getTimeInMillis() - (24 * 60 * 60 * 1000));

                if (deduction.date != null && deduction.date.after(dateCheck)) {
                    this.entries.add(deduction);
                }

                if (drawing.date != null && drawing.date.after(dateCheck)) {
                    this.entries.add(drawing);
                }
            }

            // The comparator needs non-null dates, and the two checks above ensure every added
            // entry has one.
            Collections.sort(this.entries, dateComparator);
            this.adapter.setEntries(this.entries);
        }
    }

    /**
     * Unsubscribes every recorded quote and then drops the map. When quoteManager is null it
     * returns at once and leaves the map as it is.
     */
    private void unregisterStocks() {
        if (quoteManager == null){ return; }
        if (stockMarkets != null) {
            for (String stockId: stockMarkets.keySet()){
                quoteManager.unsubscribeQuote(stockMarkets.get(stockId).byteValue(), stockId);
            }
        }

        stockMarkets = null;
    }

    /**
     * Replaces the previous subscriptions with one per record, using its stock and market status
     * code, and records only those that subscribeQuote accepted. A stock that appears twice keeps
     * a single map entry. Without a response, the current subscriptions stay.
     */
    private void registerStocks() {
        if (inquireResponse != null && inquireResponse.getDataList() != null) {
            unregisterStocks();
            stockMarkets = new HashMap<>();
            for (SubScribeInquireResData_Garvario responseData : inquireResponse.getDataList()) {
                String stockCode = responseData.getData(SubScribeInquireResDataEnumType_Garvario.Stock).getValue();
                String marketString = responseData.getData(SubScribeInquireResDataEnumType_Garvario.Market).getValue();
                byte statusCode = SubScribeAreaActivity.toStatusCode(marketString);
                if (quoteManager.subscribeQuote(statusCode, stockCode)){
                    stockMarkets.put(stockCode, Byte.valueOf(statusCode));
                }
            }
        }
    }

    /**
     * Builds a WarnDialog with a confirm button but does not show it; each caller calls show().
     */
    private Dialog createAlertDialog(String text, String contentText) {
        WarnDialog alert = new WarnDialog(getActivity(), null);

        alert.setDialogTitle(text);
        alert.setContent(contentText);
        alert.setYesButtonText(getString(R.string.mbkapp_string_dialog_confirm_text));

        return alert;
    }

    /**
     * Drops the cached response before requesting, so a later onDataLoaded also requests instead
     * of reusing the old data.
     */
    public void resetAndRequest() {
        if (inquireResponse != null) {
            inquireResponse = null;
        }

        requestInquire();
    }

    /**
     * Orders entries by date, newest first, by negating the natural comparison; both dates must be
     * non-null.
     */
    public Comparator<SubscribeEntry> dateComparator = new Comparator<SubscribeEntry>() {

        @Override
        public int compare(SubscribeEntry obj1, SubscribeEntry obj2) {
            return (-obj1.date.compareTo(obj2.date));
        }
    };

    /**
     * When both the parent fragment and the activity implement SubscribeListener, the activity
     * wins because it is checked last.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Fragment activityFragment = getParentFragment();
        if (activityFragment instanceof SubscribeListener) {
            this.listener = (SubscribeListener) activityFragment;
        }

        if (context instanceof SubscribeListener) {
            this.listener = (SubscribeListener) context;
        }
    }

    @Override
    protected void onInitView() {
    }

    @Override
    protected void onReleaseView() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.garvario_layout_fragment_subscribe_order;
    }

    /**
     * Creates the adapter and sets the no-data view. The list container stays hidden until
     * setEntries or onKick shows it.
     */
    @Override
    protected void bindViews(LayoutInflater inflater, View v) {
        this.listContainer = (RelativeLayout) v.findViewById(R.id.rl_list_data);
        this.balanceInquiryText = (TextView) v.findViewById(R.id.tv_Balance_inquiry);
        this.transferText = (TextView) v.findViewById(R.id.tv_Transfer);
        this.swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swiperefreshlayout);
        this.listView = (ListView) v.findViewById(R.id.listview);

        this.adapter = new SubscribeAdapter(getContext());
        this.listView.setEmptyView(v.findViewById(R.id.textView_NoData));
        this.listView.setAdapter(this.adapter);

        this.listContainer.setVisibility(View.GONE);
    }

    @Override
    protected void setupFragments(androidx.fragment.app.FragmentManager fragManager, View v) {

    }

    @Override
    protected void setupListeners(View v) {
        this.balanceInquiryText.setOnClickListener(clickListener);
        this.transferText.setOnClickListener(clickListener);
        this.swipeRefresh.setOnRefreshListener(refreshListener);
        this.listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void bindPresenter(View v, ScreenScaler screen) {
        screen.scaleTextView(this.balanceInquiryText);
        screen.scaleTextView(this.transferText);

        screen.scaleTextView((TextView) v.findViewById(R.id.tv_title_coming_soon));
    }

    /**
     * Requests data when nothing is cached; otherwise it re-subscribes quotes for the cached
     * response. The list is rebuilt either way, so with no response it stays empty until a result
     * arrives.
     */
    @Override
    protected void onDataLoaded() {
        if (inquireResponse == null) {
            requestInquire();
        } else {
            registerStocks();
        }

        buildEntries();
    }

    /**
     * Undoes the quote subscriptions made by registerStocks.
     */
    @Override
    protected void onDataUnloaded() {
        unregisterStocks();
    }

    /**
     * Stops the refresh spinner, reveals the list container and shows a time-out dialog.
     */
    @Override
    public void onKick() {
        swipeRefresh.setRefreshing(false);

        listContainer.setVisibility(RelativeLayout.VISIBLE);

        createAlertDialog(getString(R.string.mbroker_app_name),
                getString(R.string.mbkapp_string_inquire_request_waring_dialog_message_time_out)).show();
    }

    /**
     * Stops the spinner, notifies the listener and stores the result. An error response shows its
     * ErrMsg and leaves the list and quote subscriptions untouched. Any other non-null response
     * re-subscribes quotes and rebuilds the list.
     */
    @Override
    public void onSubscribeInquire(InquireResult result) {
        swipeRefresh.setRefreshing(false);

        if (this.listener != null) {
            this.listener.onLoadFinished2();
        }

        inquireResponse = (SubScribeInquireResponse) result;

        if (inquireResponse != null && inquireResponse.isError()) {
            (createAlertDialog(getString(R.string.mbroker_app_name),
                    inquireResponse.getData(SubScribeInquireResEnumType_Garvario.ErrMsg).getValue())).show();
        } else if (inquireResponse != null) {
            registerStocks();
            buildEntries();
        }
    }

    /**
     * Returns a new OrderServiceConnection as this fragment's order service.
     */
    @Override
    protected OrderServiceBinder createOrderService() {
        return new OrderServiceConnection();
    }

    protected void closeActivity() {
    }
}
