/*
 * Shows a table of daily buy and sell figures for one symbol, led by a row that sums the latest 20
 * days. onDataLoaded picks two series request ids from the display type argument and registers the
 * symbol with quoteManager. loadData then fetches whatever is missing, one step at a time, and
 * replies arriving through onResponse and onRankUpdated call it again. Once both series are ready,
 * buildRecords joins them by date into records and attaches LegalPersonAdapter. A 10 second Timer
 * shows a no-data message if a step gets no reply, and onDataUnloaded unregisters the symbol and
 * clears the shared state.
 */
package melreRen.fragment.stockAnalysis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import com.midero.aBkManager.DataItem;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.SeriesReply;
import com.midero.aBkManager.symbol.SeriesCache;
import com.midero.aBkManager.symbol.SeriesPoint;
import httpRequester.response.model.ResponseRow;
import melreRen.base.BaseLayoutFragment;
import util.log.Logger;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LegalPersonStateFragment extends BaseLayoutFragment implements LegalPersonHistoryRequester.Listener {
    /**
     * Set in onAttach and cleared in onDetach; prepareRequest and onDataLoaded return early while
     * it is null.
     */
    private SymbolProvider symbolProvider;
    private TextView dateView, buyView, sellView, buySellView;

    private LinearLayout topLayout, itemLayout;
    private TextView messageView = null;
    private ListView listView = null;
    private View divider1 = null;
    private View divider2 = null;
    private View divider3=null;

    /**
     * serviceId and symbolId name the symbol currently registered with quoteManager, and
     * removeSymbol is later called with these same values, so they change only right before
     * addSymbol.
     */
    private byte serviceId = 16;
    private String symbolId = "";
    private SeriesCache symbolData = null;
    private Timer timeoutTimer = null;
    /**
     * The lambda reads the symbolData field each time it runs, so the requester sees the cache
     * fetched by the latest loadData rather than the null held at construction.
     */
    private final LegalPersonHistoryRequester historyRequester = new LegalPersonHistoryRequester(this, () -> symbolData);

    /**
     * Null means no rows are built yet: showMessage then shows text instead of the table, and the
     * adapter reports zero rows. Once built, the list is ordered newest date first.
     */
    private ArrayList<DayRecord> records;
    /**
     * Sums of the first 20 records at most, that is the 20 latest shared dates, computed in
     * buildRecords for the header row.
     */
    private int buySum20, sellSum20;
    /**
     * onRankUpdated compares reply keys against these two ids to decide whether a reply belongs to
     * this view.
     */
    private int primaryRequestId;
    private int secondaryRequestId;

    /**
     * The display type is stored in the arguments Bundle so it is still available when the
     * fragment is recreated; getDisplayType reads it back.
     */
    public static LegalPersonStateFragment newInstance(int displayType) {
        LegalPersonStateFragment f = new LegalPersonStateFragment();

        Bundle b = new Bundle();
        b.putInt("DisplayType", displayType);
        f.setArguments(b);
        return f;
    }

    /**
     * The message text is used only while records is null. Once rows exist, any call just hides
     * the message and shows the table, so the text passed in is ignored.
     */
    private void showMessage(String message) {
        if (records == null) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.GONE);
            topLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns 0, the first id pair, when there are no arguments or the key is absent.
     */
    private int getDisplayType() {
        int displayType = 0;
        Bundle b = getArguments();
        if (b != null) {
            displayType = b.getInt("DisplayType", 0);
        }
        return displayType;
    }

    /**
     * Unregisters the previous symbol before registering the provider's current one. Unlike
     * onDataLoaded it does not call loadData, and with no provider it only unregisters and leaves
     * the ids unchanged.
     */
    private void prepareRequest() {
        if (symbolId != null) {
            quoteManager.removeSymbol(serviceId, symbolId);
        }
        if (symbolProvider == null) return;

        int displayType = getDisplayType();

        // Each display type selects a fixed pair of series request ids. Any value above 3, or a
        // negative one, falls through to the last pair. onDataLoaded repeats this same mapping, so
        // both must be kept in step.
        if (0 == displayType) {
            primaryRequestId = 1769;
            secondaryRequestId = 1770;
        } else if (1 == displayType) {
            primaryRequestId = 1784;
            secondaryRequestId = 1785;
        } else if (2 == displayType) {
            primaryRequestId = 1780;
            secondaryRequestId = 1781;
        } else if (3 == displayType) {
            primaryRequestId = 1728;
            secondaryRequestId = 1729;
        } else {
            primaryRequestId = 1733;
            secondaryRequestId = 1734;
        }

        serviceId = symbolProvider.getSymbol().getServiceId();
        symbolId = symbolProvider.getSymbol().getSymbolId();
        quoteManager.addSymbol(serviceId, symbolId);
    }

    /**
     * Cancelling first keeps at most one pending timeout. Each step of loadData that sends a
     * request restarts the 10 second window.
     */
    private void startTimeout() {
        cancelTimeout();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so the view change is posted to the UI
                // thread. It is skipped when getActivity() returns null.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage("查無資料！");
                    }
                });
            }
        }, 10000);
    }

    /**
     * Timer.cancel drops the scheduled task, and nulling the field makes repeated calls do
     * nothing.
     */
    private void cancelTimeout() {
        if (timeoutTimer == null) return;
        timeoutTimer.cancel();
        timeoutTimer = null;
    }

    /**
     * Adds up the first min(numDays, size) records, which are the newest. For example, with 35
     * records and numDays 20 it sums indexes 0 to 19, and with 12 records it sums all 12. Each
     * value is cut to int before it is added.
     */
    private int sumTop(int numDays, boolean buyVolume) {
        int recordCount = records.size();
        if (recordCount >= numDays) recordCount = numDays;
        int result = 0;
        for (int i = 0; i < recordCount; i++) {
            DayRecord record = records.get(i);
            result += (int) (buyVolume ? record.buyVolume : record.sellVolume);
        }
        return result;
    }

    private void buildRecords() {
        ArrayList<SeriesPoint> tradeData = symbolData.getSeriesCopy(primaryRequestId);
        ArrayList<SeriesPoint> priceData = symbolData.getSeriesCopy(secondaryRequestId);
        // If either series is missing, records keeps its previous value and no adapter is set.
        if (tradeData == null || priceData == null) {
            Logger.log("RDLOG", "LIST NULL");
            return;
        }
        // Both indexes start at the last, latest point of their series.
        int t = tradeData.size() - 1, p = priceData.size() - 1;

        // Walk both series from the end and keep only dates present in both
        records = new ArrayList<DayRecord>();
        while (t >= 0 && p >= 0) {
            SeriesPoint tradePt = tradeData.get(t);
            SeriesPoint pricePt = priceData.get(p);
            // This join is correct only when both series are sorted in ascending time order:
            // whichever side holds the later time steps back. For example, trade times [1,3,5] and
            // price times [3,4,5] give a match on 5, then 3 < 4 moves p back, then a match on 3,
            // then p reaches -1 and the loop stops, so records holds the dates 5 and 3.
            if (tradePt.time < pricePt.time) {
                p--;
            } else if (tradePt.time > pricePt.time) {
                t--;
            } else {
                // The primary series value becomes buyVolume and the secondary series value
                // becomes sellVolume.
                records.add(new DayRecord(tradePt.time, tradePt.item.value, pricePt.item.value));
                t--;
                p--;
            }
        }

        buySum20 = sumTop(20, true);
        sellSum20 = sumTop(20, false);

        // The adapter reads records and the sums straight from the fragment fields, so any later
        // change to them shows up on the next redraw.
        LegalPersonAdapter adapter = new LegalPersonAdapter();
        listView.setAdapter(adapter);
        listView.setSelector(R.color.mbkui_color_Transparent);
        listView.setSelection(0);
        // records is non-null at this point, so this call switches to the table view and its text
        // is never shown.
        showMessage("資料回補中...");

    }

    /**
     * Cancelling first means a reply that reaches this method stops the pending no-data timeout.
     */
    private void loadData() {
        cancelTimeout();

        symbolData = quoteManager.getSeriesCache(serviceId, symbolId, 0);
        // No timeout is started here, so the loading text stays until another callback calls
        // loadData again.
        if (symbolData == null) {
            showMessage("資料回補中...");
            return;
        }
        // Requests only the first missing piece per call. Each reply re-enters this method through
        // onResponse or onRankUpdated and moves to the next step, so the order is history, then
        // the primary series, then the secondary series, then building the rows.
        if (!symbolData.hasPriceArray()) {
            historyRequester.request(symbolId);
        } else if (!symbolData.isReady(primaryRequestId)) {
            symbolData.requestSeries(primaryRequestId);
        } else if (!symbolData.isReady(secondaryRequestId)) {
            symbolData.requestSeries(secondaryRequestId);
        } else {
            buildRecords();
            return;
        }
        // Only reached when a request was just sent; the build path returns before this.
        startTimeout();
        showMessage("資料回補中...");
    }

    /**
     * The context is checked after the parent fragment, so a host activity that implements
     * SymbolProvider replaces a parent fragment that does too.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof SymbolProvider) {
            symbolProvider = (SymbolProvider) parent;
        }
        if (context instanceof SymbolProvider) {
            symbolProvider = (SymbolProvider) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        symbolProvider = null;
    }

    @Override
    public void onResponse(ResponseRow data) {
        // A row whose first field is null is dropped without calling loadData, so the pending
        // timeout later shows the no-data message. Any other null or non-numeric field makes
        // Double.valueOf throw.
        if (data.first == null) return;

        // Copies the seven reply fields in order into seven items, each marked valid with zero
        // decimals. loadData then checks hasPriceArray again.
        DataItem[] items = new DataItem[7];
        items[0] = new DataItem();
        items[0].valid = true;
        items[0].value = Double.valueOf(data.first);
        items[0].decimals = 0;
        items[1] = new DataItem();
        items[1].valid = true;
        items[1].value = Double.valueOf(data.second);
        items[1].decimals = 0;
        items[2] = new DataItem();
        items[2].valid = true;
        items[2].value = Double.valueOf(data.third);
        items[2].decimals = 0;
        items[3] = new DataItem();
        items[3].valid = true;
        items[3].value = Double.valueOf(data.fourth);
        items[3].decimals = 0;
        items[4] = new DataItem();
        items[4].valid = true;
        items[4].value = Double.valueOf(data.fifth);
        items[4].decimals = 0;
        items[5] = new DataItem();
        items[5].valid = true;
        items[5].value = Double.valueOf(data.sixth);
        items[5].decimals = 0;
        items[6] = new DataItem();
        items[6].valid = true;
        items[6].value = Double.valueOf(data.seventh);
        items[6].decimals = 0;
        symbolData.setPriceArray(items);

        loadData();
    }

    /**
     * Ignores replies for other symbols, and for keys other than the two active request ids.
     */
    @Override
    public void onRankUpdated(SeriesReply reply) {
        if (reply.serviceId != serviceId) return;
        if (!reply.symbolId.equals(symbolId)) return;

        if (reply.key == primaryRequestId || reply.key == secondaryRequestId) {
            loadData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_stock_analysis_legal_person_state;
    }

    /**
     * messageView, topLayout and listView are used by showMessage, so no message can be shown
     * before this runs.
     */
    @Override
    protected void bindViews(LayoutInflater inflater, View root) {
        dateView = root.findViewById(ViewIds.TV_DATE);
        buyView = root.findViewById(ViewIds.TV_BUY);
        sellView = root.findViewById(ViewIds.TV_SELL);
        buySellView = root.findViewById(ViewIds.TV_BUY_SELL);

        divider1 = root.findViewById(ViewIds.verticalDiv1);
        divider2 = root.findViewById(ViewIds.verticalDiv2);
        divider3 = root.findViewById(ViewIds.verticalDiv3);
        topLayout = root.findViewById(ViewIds.linearLayout_Top);
        messageView = (TextView) root.findViewById(ViewIds.textview_legalperson);
        listView = (ListView) root.findViewById(ViewIds.Legal_Person_List);
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager fm, View root) {
    }

    @Override
    protected void setupListeners(View root) {
    }

    @Override
    protected void applyViewStyle(View root, ScreenScaler resolution) {
        resolution.scaleTextSize(dateView);
        resolution.scaleTextSize(buyView);
        resolution.scaleTextSize(sellView);
        resolution.scaleTextSize(buySellView);

        // Each divider keeps its layout height, rescaled for the screen.
        divider1.getLayoutParams().height = resolution.scaleHeight(divider1.getLayoutParams().height);
        divider2.getLayoutParams().height = resolution.scaleHeight(divider2.getLayoutParams().height);
        divider3.getLayoutParams().height = resolution.scaleHeight(divider3.getLayoutParams().height);

    }

    /**
     * Only re-registers the symbol for the current provider; no data is loaded here.
     */
    @Override
    public void onRefresh2() {
        prepareRequest();
    }

    /**
     * Unlike prepareRequest, this does not unregister a previous symbol first, and it starts the
     * loading chain.
     */
    @Override
    protected void onDataLoaded() {
        if (symbolProvider == null) return;

        int displayType = getDisplayType();

        if (0 == displayType) {
            primaryRequestId = 1769;
            secondaryRequestId = 1770;
        } else if (1 == displayType) {
            primaryRequestId = 1784;
            secondaryRequestId = 1785;
        } else if (2 == displayType) {
            primaryRequestId = 1780;
            secondaryRequestId = 1781;
        } else if (3 == displayType) {
            primaryRequestId = 1728;
            secondaryRequestId = 1729;
        } else {
            primaryRequestId = 1733;
            secondaryRequestId = 1734;
        }

        serviceId = symbolProvider.getSymbol().getServiceId();
        symbolId = symbolProvider.getSymbol().getSymbolId();
        quoteManager.addSymbol(serviceId, symbolId);

        loadData();
    }

    /**
     * Cancelling the requester and the timer keeps a late reply or timeout from touching the
     * views. Clearing records puts showMessage back into text mode and gives the adapter zero
     * rows.
     */
    @Override
    protected void onDataUnloaded() {
        quoteManager.removeSymbol(serviceId, symbolId);
        historyRequester.cancel();
        cancelTimeout();
        symbolData = null;
        records = null;
    }


    /**
     * Changes the visible text only while no rows are built.
     */
    @Override
    public void onNoData() {
        showMessage("查無資料！");
    }


    public interface SymbolProvider {
        SymbolObj getSymbol();
    }

    /**
     * date is a packed integer; formatDate takes its digits in pairs, so 1234567 becomes
     * "23-45-67".
     */
    private class DayRecord {
        public int date;
        public double buyVolume;
        public double sellVolume;

        public DayRecord(int i_date, double i_buy, double i_sell) {
            date = i_date;
            buyVolume = i_buy;
            sellVolume = i_sell;
        }
    }

    /**
     * Position 0 is the 20-day header, and position n shows records[n - 1]. The count is capped at
     * 100 records plus the header, so 250 records give 101 rows.
     */
    class LegalPersonAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (records == null) return 0;
            int len = records.size() > 100 ? 100 : records.size();
            return 1 + len;
        }

        /**
         * The position itself is the item, since rows are bound directly from records.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            TextView dateView;
            TextView buyView;
            TextView sellView;
            TextView netView;
        }

        /**
         * Positive values are red, negative ones green, and zero is white and shown as "-".
         */
        private void showValue(int value, TextView view) {
            view.setTextColor(value > 0 ? Color.RED : (value < 0 ? Color.GREEN : Color.WHITE));
            view.setText(value == 0 ? "-" : "" + value);
        }

        @SuppressLint("DefaultLocale")
        private String formatNumber(int value) {
            if (value == 0) return "-";
            return String.format("%d", value);
        }

        @SuppressLint("DefaultLocale")
        private String formatDate(int theDate) {
            // Zero gives an empty string. Otherwise only the last two digits of the year part are
            // kept.
            if (theDate == 0) return "";
            int year = (theDate / 10000) % 100;
            int month = (theDate / 100) % 100;
            int day = theDate % 100;
            return String.format("%d-%02d-%02d", year, month, day);
        }

        /**
         * Net for a record is cut to int after subtracting. For example, buy 10.7 and sell 3.2
         * give net 7, while the cells show 10 and 3.
         */
        private void bindRow(int position, ViewHolder holder) {
            boolean isHeader = position < 1;
            int net, i = position - 1;
            if (isHeader) { // 最前面是 20日
                if (position != 0) return;
                holder.dateView.setText("近20日");
                if (buySum20 == 0) holder.buyView.setText("-");
                else holder.buyView.setText("" + buySum20);

                if (sellSum20 == 0) holder.sellView.setText("-");
                else holder.sellView.setText("" + sellSum20);

                net = buySum20 - sellSum20;
            } else {
                if (position < 0) return;

                DayRecord record = records.get(i);
                holder.dateView.setText(formatDate(record.date));
                holder.buyView.setText(formatNumber((int) record.buyVolume));
                holder.sellView.setText(formatNumber((int) record.sellVolume));
                net = (int) (record.buyVolume - record.sellVolume);
            }

            showValue(net, holder.netView);
        }

        /**
         * itemLayout is a fragment field that getView overwrites with each newly inflated row just
         * before this call, so it sizes that row: 28 units high, four 67-unit columns, and 3-unit
         * padding on each.
         */
        private void setupRowSizes(ViewHolder holder) {
            ScreenScaler resolution = ScreenScaler.from(getActivity());
            resolution.setTextSize(14.0, holder.dateView);
            resolution.setTextSize(14.0, holder.buyView);
            resolution.setTextSize(14.0, holder.sellView);
            resolution.setTextSize(14.0, holder.netView);
            itemLayout.getLayoutParams().height = resolution.scaleHeight(28.0);
            holder.dateView.setPadding(resolution.scaleWidth(3.0), 0, 0, 0);
            holder.buyView.setPadding(0, 0, resolution.scaleWidth(3.0), 0);
            holder.sellView.setPadding(0, 0, resolution.scaleWidth(3.0), 0);
            holder.netView.setPadding(0, 0, resolution.scaleWidth(3.0), 0);
            holder.dateView.getLayoutParams().width = resolution.scaleWidth(67.0);
            holder.buyView.getLayoutParams().width = resolution.scaleWidth(67.0);
            holder.sellView.getLayoutParams().width = resolution.scaleWidth(67.0);
            holder.netView.getLayoutParams().width = resolution.scaleWidth(67.0);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mbkui_layout_fragment_stock_analysis_legal_person_state_child, null);
                holder = new ViewHolder();
                itemLayout = convertView.findViewById(ViewIds.linearLayout_item);
                holder.dateView = convertView.findViewById(ViewIds.textView_Date);
                holder.buyView = convertView.findViewById(ViewIds.textView_Buy);
                holder.sellView = convertView.findViewById(ViewIds.textView_Sell);
                holder.netView = convertView.findViewById(ViewIds.textView_Net);
                setupRowSizes(holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindRow(position, holder);
            return convertView;
        }
    }
}
