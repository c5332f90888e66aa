/*
 * Shows one symbol's tick records in a ListView, newest first, and keeps them current while the
 * fragment's data is loaded. The host, a parent fragment or activity implementing TickHost,
 * supplies the symbol, the row cap and the order service. onDataLoaded and onRefresh2 register the
 * symbol with quoteManager and fetch its QuoteTable. Quote callbacks only set a volatile flag; a
 * background thread checks it every 200 ms and posts message 314 to a Handler, which reloads the
 * adapter's rows. Tapping a row's buy, sell or price cell formats that value and hands it to the
 * OrderCallback.
 */
package app.quote.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midero.aBkManager.dataobj.QuoteRecord2;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.QuoteTable;

import java.util.ArrayList;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import jaltaNo.OrderApi;
import jaltaNo.OrderServiceBinder;
import torbeVex.base.BaseFragment;
import melreRen.base.QuoteService;
import melreRen.fragment.quote.T_StockGridQuoteColumn;
import melreRen.tools.ViewSizer;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;
import renvaTra.style.QuoteColors;

/**
 * Implements Runnable so the fragment itself is the body of the polling thread started in
 * onRefresh2.
 */
public class StockTickFragment extends BaseFragment implements Runnable {

    private ListView tickList = null;
    private TickAdapter tickAdapter = null;
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label4;
    private TextView label5;
    private View divider1 = null;
    private View divider2 = null;
    private View divider3 = null;
    private View divider4 = null;
    private LinearLayout itemLayout = null;
    private LinearLayout topLayout = null;

    /**
     * Contract the parent fragment or activity must meet to feed this fragment; without a host the
     * fragment registers nothing and shows no rows.
     */
    public interface TickHost {
        boolean isHidden();
        OrderServiceBinder getOrderService();
        SymbolObj getSymbol2();
        int getMaxTicks(); /// <= 0 for no limit
    }
    public StockTickFragment() {
    }

    /**
     * Set in onAttach and cleared in onDetach, so every use checks it for null.
     */
    private TickHost host;
    /**
     * Read early in bindViews so bindPresenter can size the headers before onRefresh2 sets it
     * again; several layout branches compare it with fixed ids.
     */
    private byte serviceId;
    private String symbolId = null;
    private QuoteTable symbolData = null;
    /**
     * Identifies the one thread allowed to keep looping in run; a thread started earlier sees a
     * different value and exits.
     */
    private volatile Thread pollThread = null;
    private volatile boolean polling = false;
    /**
     * Written by quote callbacks on any thread and cleared by the poller and the Handler, hence
     * volatile.
     */
    private volatile boolean refreshPending = false;

    /**
     * Receives a tapped price together with the quote service and order API, so the receiver can
     * start an order.
     */
    public interface OrderCallback {
        void onPriceSelected(int price, String priceStr,
                                        T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bstype,
                                        QuoteService quoteServ,
                                        OrderApi orderApi);
    }

    private OrderCallback orderCallback;

    /**
     * Flags a refresh only when both the service id and the symbol id match the shown symbol, e.g.
     * the same service with another symbol is ignored; before symbolData exists every event is
     * dropped.
     */
    private void markChanged(byte sid, String symId) {
        if(null == symbolData)
            return;
        if(serviceId == sid && symbolId.equals(symId)) {
            refreshPending = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFrag = getParentFragment();
        if (parentFrag instanceof TickHost) host = (TickHost) parentFrag;
        if (parentFrag instanceof OrderCallback) orderCallback = (OrderCallback) parentFrag;

        if (context instanceof TickHost) host = (TickHost) context;
        if (context instanceof OrderCallback) orderCallback = (OrderCallback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
        orderCallback = null;
    }

    @Override
    public void onCodeUpdated(byte serviceId, String symbolId) {
        markChanged(serviceId, symbolId);
    }

    @Override
    public void onDeleted(byte serviceId, String symbolId) {
        markChanged(serviceId, symbolId);
    }

    @Override
    protected void onInitView() {}

    @Override
    public void onDataLoaded() {
        if (symbolId != null) {
            quoteManager.unregisterSymbol(serviceId, symbolId);
        }
        if (host == null || host.getSymbol2() == null) return;
        serviceId = host.getSymbol2().getServiceId();
        symbolId  = host.getSymbol2().getSymbolId();
        quoteManager.registerSymbol(serviceId, symbolId);
        symbolData = quoteManager.getQuoteTable(serviceId, symbolId);
    }

    @Override
    protected void onReleaseView() {}

    @Override
    protected void onRefresh2() {
        if (host == null) return;
        if (null == host.getSymbol2()) return;

        serviceId = host.getSymbol2().getServiceId();
        symbolId = host.getSymbol2().getSymbolId();

        quoteManager.registerSymbol(serviceId, symbolId);
        symbolData = quoteManager.getQuoteTable(serviceId, symbolId);
        // The list is made visible only when the table reports ready; otherwise it keeps the
        // visibility it already had.
        if(symbolData.isReady()) tickList.setVisibility(View.VISIBLE);

        // For these four service ids the second header gets different text.
        if(   (serviceId == Byte.valueOf("22")) || (serviceId == Byte.valueOf("15"))
            ||(serviceId == Byte.valueOf("21")) || (serviceId == Byte.valueOf("31")) ) {
            label2.setText("最新價");
        }

        // A new adapter is created on every refresh and loaded once here; later reloads come
        // through the Handler.
        tickAdapter = new TickAdapter();
        tickList.setAdapter(tickAdapter);
        tickAdapter.refresh();

        // Each call replaces the polling thread. An earlier one stops on its next wake-up, and all
        // of them stop once polling is false.
        polling = true;
        pollThread = new Thread(this);
        pollThread.start();
    }

    @Override
    protected void onDataUnloaded() {
        if (symbolId != null) {
            quoteManager.unregisterSymbol(serviceId, symbolId);
        }
        polling = false;
    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what) {
                case 314:
                    tickAdapter.refresh();
                    tickAdapter.notifyDataSetChanged();
                    // Cleared again after reloading because the rows just loaded already include
                    // whatever change set the flag.
                    refreshPending = false;
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    @Override
    public void run() {
        /// Polls for flagged updates and posts a refresh to the UI thread through the Handler
        while(polling && Thread.currentThread() == pollThread){
            if (refreshPending) {
                refreshPending = false;
                // Without an adapter the flag is still consumed, so the change is not posted
                // later.
                if (tickAdapter != null) {
                    Message msg = new Message();
                    msg.what = 314;
                    uiHandler.sendMessage(msg);
                }
            }
            try {
                // The 200 ms sleep merges bursts: several flags set within one interval produce a
                // single refresh message.
                Thread.sleep(200);
            } catch (Exception e) {}
        }
    }

    @Override
    protected OrderServiceBinder createOrderService() {
        return host != null ? host.getOrderService() : null;
    }

    @Override protected void setupFragments(androidx.fragment.app.FragmentManager fm, View rootView) {}
    @Override protected int getLayoutId() { return R.layout.mbkui_layout_fragment_stock_overview_last_tick_stock; }
    @Override protected void setupListeners(View rootView) {}

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView) {
        topLayout = rootView.findViewById(R.id.linearLayout_Top);

        tickList = (ListView) rootView.findViewById(R.id.list_view_stock_tick);
        tickList.setSelector(R.color.mbkui_color_Transparent);

        label1 = (TextView) rootView.findViewById(R.id.text_view_stocktick_1);
        label2 = (TextView) rootView.findViewById(R.id.text_view_stocktick_2);
        label3 = (TextView) rootView.findViewById(R.id.text_view_stocktick_3);
        label4 = (TextView) rootView.findViewById(R.id.text_view_stocktick_4);
        label5 = (TextView) rootView.findViewById(R.id.textView_stocktick_5);

        divider1 = rootView.findViewById(R.id.verticalDiv1);
        divider2 = rootView.findViewById(R.id.verticalDiv2);
        divider3 = rootView.findViewById(R.id.verticalDiv3);
        divider4 = rootView.findViewById(R.id.verticalDiv4);

        if (host != null) {
            SymbolObj symbol = host.getSymbol2();
            if (symbol != null) {
                serviceId = symbol.getServiceId();
            }

            if(true == host.isHidden())
            {
                topLayout.setVisibility(View.GONE);
            }
            else
            {
                topLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void bindPresenter(View rootView, ScreenScaler screenScaler) {

        if( (serviceId == Byte.valueOf("21")) || (serviceId == Byte.valueOf("31")) || (serviceId == Byte.valueOf("15"))  )
        {
            label3.setVisibility(View.GONE);
            divider4.setVisibility(View.GONE);

            label1.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.mbkui_dimen_layout_69u);

            label2.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.mbkui_dimen_layout_66u);
            label4.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.mbkui_dimen_layout_66u);
            label5.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.mbkui_dimen_layout_66u);
        }

        screenScaler.scaleTextView(label1);
        screenScaler.scaleTextView(label2);
        screenScaler.scaleTextView(label3);
        screenScaler.scaleTextView(label4);
        screenScaler.scaleTextView(label5);

        divider1.getLayoutParams().height = screenScaler.scaleHeight(divider1.getLayoutParams().height);
        divider2.getLayoutParams().height = screenScaler.scaleHeight(divider2.getLayoutParams().height);
        divider3.getLayoutParams().height = screenScaler.scaleHeight(divider3.getLayoutParams().height);
        divider4.getLayoutParams().height = screenScaler.scaleHeight(divider4.getLayoutParams().height);
    }

    /**
     * Holds the row list taken from symbolData and shows it in reverse; its methods synchronize on
     * the adapter while reading or replacing that list.
     */
    private class TickAdapter extends BaseAdapter {

        private ArrayList<QuoteRecord2> ticks = null;

        /**
         * Runs once per inflated row and sets sizes only; values are bound in getView. Base widths
         * are 59 for time, 56 for each price cell and 40 for volume, and the three special service
         * ids hide volume and widen to 69 and 66.
         */
        private void bindRow(ViewHolder holder) {
            ScreenScaler sc = ScreenScaler.getInstance(getActivity());
            // itemLayout is the layout of the most recently inflated row, so this sets that row's
            // height.
            itemLayout.getLayoutParams().height = sc.scaleHeight(33.0);

            holder.time.setPadding(sc.scaleWidth(3.0), 0, 0, 0);
            sc.setTextSize(14.0, holder.time);
            sc.setTextSize(14.0, holder.buyPrice);
            sc.setTextSize(14.0, holder.price);
            sc.setTextSize(14.0, holder.volume);
            sc.setTextSize(14.0, holder.sellPrice);

            holder.time.getLayoutParams().width = sc.scaleWidth(59.0);
            holder.buyLayout.getLayoutParams().width = sc.scaleWidth(56.0);
            holder.sellLayout.getLayoutParams().width = sc.scaleWidth(56.0);
            holder.priceLayout.getLayoutParams().width = sc.scaleWidth(56.0);
            holder.volume.getLayoutParams().width = sc.scaleWidth(40.0);

            if( (serviceId == Byte.valueOf("21")) || (serviceId == Byte.valueOf("31")) || (serviceId == Byte.valueOf("15"))  ) {
                holder.volume.setVisibility(View.GONE);
                holder.time.getLayoutParams().width = sc.scaleWidth(69.0);
                holder.buyLayout.getLayoutParams().width = sc.scaleWidth(66.0);
                holder.sellLayout.getLayoutParams().width = sc.scaleWidth(66.0);
                holder.priceLayout.getLayoutParams().width = sc.scaleWidth(66.0);

                holder.price.setPadding(0, 0, sc.scaleWidth(3.0), 0);
                ViewSizer.fitTextSize(sc, holder.price,     sc.scaleWidth(66.0), 14.0, 8.0);
                ViewSizer.fitTextSize(sc, holder.buyPrice,  sc.scaleWidth(66.0), 14.0, 8.0);
                ViewSizer.fitTextSize(sc, holder.sellPrice, sc.scaleWidth(66.0), 14.0, 8.0);
            }
            else {
                holder.volume.setPadding(0, 0, sc.scaleWidth(3.0), 0);
            }
        }

        /**
         * Replaces the list reference with the table's current rows; when symbolData is null the
         * old list stays.
         */
        public void refresh() {
            synchronized (this) {
                if(null != symbolData)
                    ticks = symbolData.getRows();
            }
        }

        /**
         * Caps the row count at the host's limit when it is positive, e.g. 120 rows with a limit
         * of 50 gives 50, and with a limit of 0 gives 120.
         */
        public int getCount() {
            synchronized (this) {
                int total = 0;
                if (ticks != null) {
                    total = ticks.size();
                }
                if (host != null) {
                    int max = host.getMaxTicks();
                    if ( (max > 0) && (total > max) ) {
                        total = max;
                    }
                }
                return total;
            }
        }

        /**
         * Returns the position itself rather than a record; rows are looked up in getView.
         */
        public Object getItem(int position) { return position; }
        public long getItemId(int position) { return position; }

        private class ViewHolder
        {
            TextView time;

            TextView price;
            TextView volume;
            TextView sellPrice;
            TextView buyPrice;

            LinearLayout buyLayout;
            LinearLayout sellLayout;
            LinearLayout priceLayout;
        }

        /**
         * One holder field shared by all rows and reassigned on each getView call.
         */
        private ViewHolder holder;
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            synchronized (this) {
                // Inflates and sizes a row only when the ListView has no recycled view; recycled
                // views carry their holder in the tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = layoutInflater.inflate(R.layout.mbkui_layout_fragment_stock_overview_last_tick_stock_child, null);
                    holder.time = (TextView) convertView.findViewById(R.id.text_view_stock_tick_list_time);
                    holder.price = (TextView) convertView.findViewById(R.id.text_view_stock_tick_list_price);
                    holder.volume = (TextView) convertView.findViewById(R.id.text_view_stock_tick_list_volume_of_single);
                    holder.buyPrice = (TextView) convertView.findViewById(R.id.text_view_stock_tick_list_price_of_buy);
                    holder.sellPrice = (TextView) convertView.findViewById(R.id.textView_stock_tick_list_price_of_sell);

                    holder.buyLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_price_of_buy);
                    holder.sellLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_price_of_sell);
                    holder.priceLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_price_of_price);

                    itemLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_item);

                    convertView.setTag(holder);
                    bindRow(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                if(ticks != null) {
                    // Indexes from the end so the newest record comes first, e.g. with 10 rows
                    // position 0 reads index 9; together with the cap, only the newest rows are
                    // shown.
                    QuoteRecord2 record = ticks.get(ticks.size() - 1 - position);
                    ScreenScaler sc = ScreenScaler.getInstance(getActivity());
                    // Price cells are 66 wide for the three special service ids and 56 otherwise,
                    // matching bindRow.
                    double priceWidth = ( (serviceId == Byte.valueOf("21")) || (serviceId == Byte.valueOf("31")) || (serviceId == Byte.valueOf("15")) ) ? 66.0 : 56.0;

                    // Column 32 of the record is formatted as the time text.
                    String timeString = symbolData.formatValue(record, 32);
                    holder.time.setText(timeString);

                    PriceTextView.bindPrice(holder.price, symbolData, record, 0);
                    ViewSizer.fitTextSize(sc, holder.price,    sc.scaleWidth(priceWidth), 14.0, 8.0);

                    String volumeString;
                    // Service 17 formats volume from column 148, every other service from column
                    // 2.
                    if(serviceId == Byte.valueOf("17")) {
                        volumeString = symbolData.formatValue(record, 148);
                    } else {
                        volumeString = symbolData.formatValue(record, 2);
                    }
                    VolumeTextFormatter.showVolume(holder.volume, volumeString);
                    // Volume longer than 4 characters first drops to size 12, then fitTextSize
                    // below may shrink it to fit 37 units, down to size 10.
                    if(holder.volume.length() > 4)
                        sc.setTextSize(12.0, holder.volume);

                    PriceTextView.bindPrice(holder.buyPrice,  symbolData, record, 12);
                    PriceTextView.bindPrice(holder.sellPrice, symbolData, record, 14);

                    holder.price.setPadding(0, 0, sc.scaleWidth(3.0), 0);
                    ViewSizer.fitTextSize(sc, holder.buyPrice,  sc.scaleWidth(priceWidth), 14.0, 8.0);
                    ViewSizer.fitTextSize(sc, holder.sellPrice, sc.scaleWidth(priceWidth), 14.0, 8.0);
                    ViewSizer.fitTextSize(sc, holder.volume,    sc.scaleWidth(37.0), 14.0, 10.0);

                    // Ranks 0, 1 and 2 pick the up, equal and down colors for volume; any other
                    // rank leaves the view's current color.
                    int valueRank = symbolData.getRank(record);
                    if (valueRank == 0)
                        holder.volume.setTextColor(QuoteColors.UP);
                    else if (valueRank == 1)
                        holder.volume.setTextColor(QuoteColors.EQUAL);
                    else if (valueRank == 2)
                        holder.volume.setTextColor(QuoteColors.DOWN);

                    // New listeners are made on each bind so they carry this row's current
                    // position.
                    holder.buyLayout.setOnClickListener(new PriceClickListener(position));
                    holder.sellLayout.setOnClickListener(new PriceClickListener(position));
                    holder.priceLayout.setOnClickListener(new PriceClickListener(position));
                }

                return convertView;
            }
        }

        /**
         * Looks the record up again at click time with the same reversed index, so it uses
         * whatever list the adapter holds then.
         */
        class PriceClickListener implements View.OnClickListener
        {
            private int position;

            PriceClickListener(int position) { this.position = position; }

            @Override
            public void onClick(View v) {
                int layoutId = v.getId();
                QuoteRecord2 record = ticks.get(ticks.size() - 1 - position);
                String priceString = "-";
                // Defaults to the sell type and a "-" price, so a click from any view other than
                // the three cells never reaches the callback.
                T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bstype = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;

                int col = 0;

                // Column 12 is the buy cell and 14 the sell cell, the same columns getView binds;
                // the price cell uses column 0 with the sell type.
                if(R.id.linearLayout_price_of_buy == layoutId) {
                    col = 12;
                    priceString = symbolData.formatValue(record, col);
                    bstype = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY;

                } else if(R.id.linearLayout_price_of_sell == layoutId) {
                    col = 14;
                    priceString = symbolData.formatValue(record, col);
                    bstype = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;

                } else if(R.id.linearLayout_price_of_price == layoutId) {
                    col = 0;
                    priceString = symbolData.formatValue(record, col);
                    bstype = T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL;
                }

                // A value that formats as "-" is treated as no price, as is the default, and a
                // missing callback also suppresses the call.
                if(!priceString.contentEquals("-") && orderCallback != null) {
                    // The column number is passed in the int parameter, followed by the formatted
                    // price string.
                    orderCallback.onPriceSelected(col, priceString, bstype, quoteManager, orderApi);
                }
            }
        }
    }
}
