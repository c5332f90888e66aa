/*
 * Shows a quote grid in a TableFixHeaders table: a fixed left column of names with a three-part
 * bar, and right columns that render quote fields chosen by the host's ColumnConfig. reloadData
 * takes the rows from the GridHost, maps each "type_code" key to its row in rowIndexByKey and
 * hands a QuoteCache the dataSource and rowAction callbacks, which subscribe rows as the cache
 * reaches them. Quote updates arrive through onListUpdated and onRangeUpdated and are queued in
 * pendingRows. The thread started by onRefresh2 posts message 100 so that applyPendingRows
 * repaints those rows on the handler's thread. Clicks, sorting and order requests go out through
 * GridActionListener, and onDataUnloaded stops the thread and releases subscriptions before the
 * cache is dropped.
 */
package melreRen.fragment.quote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.midero.aBkManager.AbkFacade;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.decoder.PacketDecoder;
import com.midero.aBkManager.request.SymbolListResult;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.common.model.SymbolInfo;
import app.layout.ScreenScaler;
import util.log.Logger;
import app.ui.dialog.UnShakableProgressDialog;
import com.garvario.securities.mBroker.R;
import melreRen.base.BaseLayoutFragment;
import melreRen.tools.PriceDirectionStyler;
import melreRen.tools.QuoteCache;
import melreRen.tools.TradeStatusHelper;
import melreRen.tools.ViewSizer;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.ThreeBarView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;
import renvaTra.style.QuoteColors;

/**
 * Besides being the fragment, it is the Runnable that onRefresh2 starts on refreshThread and the
 * row-click listener that bindViews registers on the table.
 */
public class StockGridQuoteFragment extends BaseLayoutFragment implements Runnable, com.inqbarna.tablefixheaders.OnRowClickListener {

    /**
     * Rows on screen, assigned straight from host.getItems() in reloadData and null before the
     * first load; only sortedItems is built as a separate list. A row number here is the table
     * row, and rowIndexByKey maps "type_code" keys back to it.
     */
    private ArrayList<QuoteItem2> items;

    private GridHost host;
    private GridActionListener actionListener;

    /**
     * Lets QuoteCache walk the rows. The count is 0 while items is null, and out-of-range
     * positions or null rows give null. A key is the type in decimal, an underscore, then the
     * code: type 5 with code "X1" gives "5_X1". Byte.toString yields the same text as the (int)
     * cast used for keys elsewhere, so both forms match.
     */
    private QuoteCache.SymbolSource dataSource = new QuoteCache.SymbolSource() {
        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public String getSymbol(int position) {
            if (items == null) return null;
            if (position >= items.size()) return null;

            QuoteItem2 item = items.get(position);
            if (item == null) return null;

            return Byte.toString(item.serviceId) + "_" + item.symbolId;
        }
    };

    /**
     * Called by QuoteCache for a position. A row is subscribed and rebuilt only when the cache
     * does not yet hold its key; the row is then queued in pendingRows with a null field list so
     * the next redraw repaints it. True is returned only in that newly subscribed case. The item
     * field just keeps the last row examined.
     */
    private QuoteCache.SymbolFilter rowAction = new QuoteCache.SymbolFilter() {
        QuoteItem2 item = null;

        @Override
        public boolean accept(int position) {
            if (position < 0) return false;
            if (position >= items.size()) return false;
            if (quoteManager == null) return false;

            item = items.get(position);
            String key = dataCache.buildKey(item);

            if (!dataCache.containsKey(key)) {
                quoteManager.subscribe(item.serviceId, item.symbolId);
                item.reset();
                item.setSymbolQuote(quoteManager.getQuote(item.serviceId, item.symbolId));
                item.setQuoteData(quoteManager.getIcon(item.serviceId, item.symbolId));
                // Type 16 rows are flagged: column types 1 and 2 draw from quote field 150 only
                // for flagged rows, and unsubscribeAll also releases them from type 17.
                if (item.serviceId == 16) item.flagged = true;

                // Same lock that applyPendingRows holds while it drains the map, so a key is never
                // added while it is being iterated.
                synchronized (pendingRows) {
                    pendingRows.put(key, null);
                }
                return true;
            }

            return false;
        }
    };

    private Context context = null;
    /**
     * Written on the calling thread and read by the loop in run on its own thread; volatile so the
     * loop sees a stop or a newer thread at its next check.
     */
    private volatile Thread refreshThread = null;
    private volatile boolean running = false;

    /**
     * Keys of rows waiting for a redraw, each mapped to the field ids gathered for it or to null.
     * Filled by onPendingUpdate, rowAction and refreshPending and emptied by applyPendingRows;
     * those paths lock the map itself.
     */
    private volatile HashMap<String, ArrayList<Integer>> pendingRows = new HashMap<>();
    /**
     * Maps "type_code" keys to table rows. reloadData rebuilds it; applyTransfer and
     * revertTransfer move a row to the key of its new type; onTradeUpdated adds a symbol key that
     * points at a group row. It is concurrent because refreshPending, on the refresh thread,
     * reaches it through the transfer methods.
     */
    private Map<String, Integer> rowIndexByKey = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Quote field 0 of a symbol, keyed by its code followed by "target_final_price". Written by
     * onTradeUpdated and onPendingUpdate and read by column type 24.
     */
    private HashMap<String, Double> targetPrices = new HashMap<>();
    /**
     * Maps a group code, the list result key with "10_R1_" removed, to the first symbol id listed
     * for it; column type 24 uses this to find the price in targetPrices.
     */
    private HashMap<String, String> symbolIdByCode = new HashMap<>();
    /**
     * Subscriptions opened by onTradeUpdated, stored as "type_code"; contains keeps each key once,
     * and unsubscribeAll releases and clears them.
     */
    private ArrayList<String> subscribedKeys = new ArrayList<>();

    private TableFixHeaders table = null;
    private BaseGridAdapter adapter = null;
    private RightDataHolder rightDataHolder = null;
    private LeftDataHolder leftDataHolder = null;

    private ImageButton editBtn = null;
    /**
     * -1 means the host has not given an image; reloadData also skips 0.
     */
    private int imgEdit = -1;
    private LinearLayout llEditBar = null;

    private ScreenScaler sizer = null;
    /**
     * Stays at this default until applyViewStyle reads the scaled density; multiples of it (4, 5
     * and 10) size the bar, the text padding and the name box.
     */
    private float density = 150.0f;

    private int dataHeight = 30;
    private int dataRH = 40;
    /**
     * Width of title cells. bindLeftData overwrites it with 70 or 90 scaled for each row it binds,
     * so a title cell takes the width set by the last bound name row.
     */
    private int dataMenu2Width = 78;
    private int iTextSize = 30;
    /**
     * Width given to fitText for the name text; recomputed in bindLeftData from dataMenu2Width.
     */
    private Integer svw = null;
    private ColumnConfig columns = null;
    private QuoteCache dataCache = null;

    /**
     * Scroll position saved on unload or cell click. The next reloadData applies it once and sets
     * it back to 0.
     */
    private int scrollX = 0;
    private int scrollY = 0;

    private E_SortType sortType = E_SortType.SORTTYPE_DEFAULT;
    /**
     * -2 means no column is sorted; SortState uses the same default.
     */
    int sortColumn = -2;

    /**
     * Copy of the rows made in reloadData and replaced by the sorted copy in sortAndRefresh, which
     * also hands it to the listener; resetSort sets it to null.
     */
    private ArrayList<QuoteItem2> sortedItems = null;
    private UnShakableProgressDialog progressDialog = null;

    /**
     * Saved by a sort header click. reloadData applies it after scrollX/scrollY, so it wins when
     * both are set.
     */
    int restoreScrollX = 0;
    int restoreScrollY = 0;

    /**
     * Column and direction handed to the listener after a sort. reloadData reads it back through
     * host.getSortState() so a sort outlives a reload.
     */
    public class SortState {
        int sortColumn = -2;
        E_SortType sortType = E_SortType.SORTTYPE_DEFAULT;

        public SortState(int sortColumn, E_SortType sortType) {
            this.sortColumn = sortColumn;
            this.sortType = sortType;
        }
    }

    /**
     * Outgoing side of the grid: navigation, orders, sort results and refresh requests go to
     * whichever parent fragment or activity implements it.
     */
    public interface GridActionListener {
        void setPageIndex(int pageIndex);

        void setSortState(SortState sortState);

        void showItems(ArrayList<QuoteItem2> items);

        void placeOrder(byte itemType, String code, String name,
                        int qtyIonFlag, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType buysellType);

        void openDetail(byte itemType, String code, boolean isBulletin);

        void setSortedItems(ArrayList<QuoteItem2> items);

        void openStockOrder(String code, String name);

        void placeOrderWithSource(byte itemType, String code, String name,
                                  int qtyIonFlag, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType buysellType, String source);

        void refresh();

        void onEditClicked();
    }

    /**
     * Incoming side: the host supplies rows, columns, sort state and display flags that
     * reloadData, the binders and run consult.
     */
    public interface GridHost {
        int getEmptyImageRes();

        boolean isEditBarVisible();

        boolean isEmptyState();

        boolean isHighlightEnabled();

        boolean isAnimationEnabled();

        ColumnConfig getColumns();

        boolean isSortEnabled();

        SortState getSortState();

        ArrayList<QuoteItem2> getItems();

        boolean isRefreshing();
    }

    /**
     * Clears the sort here and asks the listener to clear both its sorted list and its sort state,
     * so a later reloadData that reads host.getSortState() gets no old sort back.
     */
    public void resetSort() {
        sortColumn = -2;
        sortType = E_SortType.SORTTYPE_DEFAULT;
        sortedItems = null;
        actionListener.setSortedItems(null);
        actionListener.setSortState(null);
    }

    /**
     * The activity is checked after the parent fragment, so when both implement an interface the
     * activity wins. If neither does, the field keeps its earlier value.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Fragment parent = getParentFragment();
        if (parent instanceof GridHost) {
            host = (GridHost) parent;
        }
        if (parent instanceof GridActionListener) {
            actionListener = (GridActionListener) parent;
        }

        if (activity instanceof GridHost) {
            host = (GridHost) activity;
        }
        if (activity instanceof GridActionListener) {
            actionListener = (GridActionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        host = null;
        actionListener = null;
    }

    /**
     * The clicked row number is forwarded unchanged as the page index.
     */
    @Override
    public void onRowClick(int row) {
        actionListener.setPageIndex(row);
    }


    @Override
    public void onTradeUpdated(SymbolListResult ref) {
        if (null == ref) {
            Logger.info("RDLOG", "onCatalogListRecovery = null!");
            return;
        }
        ArrayList<SymbolObj> ItemList = ref.symbols;
        if (null == ItemList) {
            Logger.info("RDLOG", "Array = null!");
            return;
        }

        // only the first symbol of the list is used
        Iterator<SymbolObj> iter = ItemList.iterator();
        while (iter.hasNext()) {
            SymbolObj obj = iter.next();
            // replace removes every occurrence of "10_R1_", not only a leading one; "10_R1_ABC"
            // becomes "ABC".
            String groupCode = ref.key.replace("10_R1_", "");
            symbolIdByCode.put(groupCode, obj.getSymbolId());
            String key = (int) obj.getServiceId() + "_" + obj.getSymbolId();
            // Only the first result for a key subscribes, so repeated results do not stack
            // subscriptions; unsubscribeAll releases each key once.
            if(!subscribedKeys.contains(key)) {
                subscribedKeys.add(key);
                quoteManager.subscribe(obj.getServiceId(), obj.getSymbolId());
            }
            String priceKey = obj.getSymbolId() + "target_final_price";
            // getPrecisionValue(0) reads field 0 as a double from the quote that the subscription
            // above asked for.
            double price = quoteManager.getQuote(obj.getServiceId(), obj.getSymbolId()).getPrecisionValue(0);
            if (targetPrices.get(priceKey) == null) {
                targetPrices.remove(priceKey);
            }
            targetPrices.put(priceKey, price);

            String groupKey = (int) obj.getServiceId() + "_" + groupCode;
            String symbolKey = (int) obj.getServiceId() + "_" + obj.getSymbolId();

            // The symbol key borrows the group's row only when the group row is known and the
            // symbol has no row of its own, so a symbol shown in its own row keeps that row.
            Integer index = rowIndexByKey.get(groupKey);
            if (null != index && null == rowIndexByKey.get(symbolKey)) {
                rowIndexByKey.put(symbolKey, index);
            }
            break;
        }
    }

    @Override
    public void onDataLoaded() {
        unsubscribeAll();
        reloadData();
    }

    @Override
    protected void onRefresh2() {
        if (null == host) return;

        if (host != null) {
            columns = host.getColumns();
        }

        // Reset so the next title click is odd and scrolls to the far end.
        this.titleClickCount = 0;
        running = true;
        reloadData();
        refreshThread = new Thread(this);
        refreshThread.start();

        actionListener.refresh();
    }

    /**
     * Scroll is saved for the next reloadData. The thread stops through running; the interrupt
     * only ends its sleep, and the join waits for it to leave refreshPending. unsubscribeAll runs
     * before dataCache is cleared because it reads the cache.
     */
    @Override
    protected void onDataUnloaded() {
        scrollX = table.getActualScrollX();
        scrollY = table.getActualScrollY();

        table.resetTable();

        running = false;
        if (refreshThread != null) {
            refreshThread.interrupt();
            try {
                refreshThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        pendingRows.clear();
        targetPrices.clear();
        symbolIdByCode.clear();
        unsubscribeAll();
        dataCache = null;
    }

    @Override
    public void onListUpdated(byte serviceCode, String code, ArrayList<Integer> fieldList) {
        QuoteItem2 item = new QuoteItem2(serviceCode, code, code);
        if (items.contains(item)) {
            onPendingUpdate(serviceCode, code, fieldList);
        }
    }

    @Override
    public void onRangeUpdated(byte serviceCode, String code, ArrayList<Integer> fieldList) {
        QuoteItem2 item = new QuoteItem2(serviceCode, code, code);
        if (items.contains(item)) {
            onPendingUpdate(serviceCode, code, fieldList);
        }
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager fragmentManager, View view) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_quote_stock_grid;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        table = (TableFixHeaders) view.findViewById(R.id.tableFixHeaders);
        table.setOnRowClickListener(this);

        context = getActivity();

        editBtn = (ImageButton) view.findViewById(R.id.btnEdit);
        editBtn.setOnClickListener(titleClickListener);

        llEditBar = (LinearLayout) view.findViewById(R.id.llEditBar);
        // The bar is hidden only when a host says so; reloadData later sets its visibility again
        // from the empty state.
        if (host != null && !host.isEditBarVisible()) {
            llEditBar.setVisibility(View.GONE);
        }

        if (host != null) {
            columns = host.getColumns();
        }
    }

    @Override
    protected void setupListeners(View view) {
        if (host != null) {
            imgEdit = host.getEmptyImageRes();
        }
    }

    @Override
    protected void applyViewStyle(View view, ScreenScaler defaultSizer) {
        sizer = defaultSizer;
        if (null != sizer) {
            density = sizer.getScaledDensity();
            dataHeight = sizer.scaleHeight(45.0);
            dataRH = sizer.scaleHeight(45.0);
            dataMenu2Width = sizer.scaleWidth(70.0);
            iTextSize = sizer.scale(16.0);
            sizer.scaleView(editBtn);
        }
    }

    /**
     * 排序類型
     */
    private enum E_SortType {
        SORTTYPE_ASCENDING("▲"),
        SORTTYPE_DESCENDING("▼"),
        SORTTYPE_DEFAULT("");

        private final String value;

        E_SortType(String initvalue) {
            this.value = initvalue;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    private int titleClickCount = 0;
    /**
     * Set by createLeftTitleView from the most recently inflated left title, and used by the title
     * click to flip the arrow.
     */
    private ImageView imgarrow = null;
    /**
     * A left title click raises the count every time, even when sorting is off. With sorting on,
     * odd counts scroll to the sum of all column widths and show the left arrow; even counts
     * scroll back to 0. The vertical scroll is kept. Widths 100, 80 and 80 give a target of 260.
     */
    View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_title) {
                titleClickCount++;

                Logger.info("RDLOG", "標題總數" + (table.getColumnWidths().length - 1));
                int sumWidth = 0;
                // Sums every entry of getColumnWidths, which is enough to reach the right end
                // whatever the viewport size.
                for (int i = 0; i < table.getColumnWidths().length; i++) {
                    sumWidth += table.getColumnWidths()[i];
                }

                if (host.isSortEnabled()) {
                    if (titleClickCount % 2 == 1) {
                        imgarrow.setImageResource(R.drawable.mbkui_icon_girdquote_toleft);
                        table.scrollTo(sumWidth, table.getActualScrollY());
                    } else {
                        imgarrow.setImageResource(R.drawable.mbkui_icon_girdquote_toright);
                        table.scrollTo(0, table.getActualScrollY());
                    }
                }

            } else if (v.getId() == R.id.btnEdit) {
                actionListener.onEditClicked();
            }
        }
    };

    // 單元格的Click的Listener
    View.OnClickListener cellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == v) return;

            int row = Integer.parseInt(v.getTag(R.id.tag_row).toString());
            int column = Integer.parseInt(v.getTag(R.id.tag_column).toString());

            scrollX = table.getActualScrollX();
            scrollY = table.getActualScrollY();

            if (items == null) return;

            QuoteItem2 item = items.get(row);
            String name = item.symbolName;
            // An empty name is filled from quote field 47 on the item itself, so later clicks
            // reuse it.
            if (name == null || name.isEmpty()) {
                item.symbolName = item.symbolQuote.getItemText(47);
            }

            // Type 22 is changed to 15 on the item itself, not on a copy, for the order or
            // detail call, and restored after it.
            byte originalType = item.serviceId;
            if (item.serviceId == 22) {
                item.serviceId = 15;
            }

            int type;
            T_StockGridQuoteColumn clm_item;
            // The left column gets type -1, which falls into the default branch of onCellClick.
            if (column < 0) {
                clm_item = columns.getLeftColumn();
                type = -1;
            } else {
                clm_item = columns.getColumn(column);
                type = columns.getColumnType(column);
            }

            onCellClick(type, clm_item, item);
            item.serviceId = originalType;
        }
    };

    // 單元格的LongClick的Listener
    View.OnLongClickListener cellLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (null == v) return false;

            int row = Integer.parseInt(v.getTag(R.id.tag_row).toString());
            int column = Integer.parseInt(v.getTag(R.id.tag_column).toString());

            scrollX = table.getActualScrollX();
            scrollY = table.getActualScrollY();

            if (items == null) return false;

            QuoteItem2 item = items.get(row);

            T_StockGridQuoteColumn clm_item;
            int type;
            if (column < 0) {
                clm_item = columns.getLeftColumn();
                type = -1;
            } else {
                clm_item = columns.getColumn(column);
                type = columns.getColumnType(column);
            }

            onCellLongClick(type, clm_item, item);
            return true;
        }
    };

    /**
     * 單元格的Click實作部分
     */
    private void onCellClick(int type_MainColumn, T_StockGridQuoteColumn column, QuoteItem2 tempData) {
        if (null == column) return;
        if (type_MainColumn == -2) return;

        if (column.getClickGoto() == T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER) {
            TradeStatusHelper tradeStatus = new TradeStatusHelper(tempData.symbolQuote, tempData.quoteData);

            int subColumn = 0;
            switch (type_MainColumn) {
                case 0:
                    if (tradeStatus.shouldShowTag() && 0.0 != tempData.symbolQuote.getValue(83)) {
                        subColumn = 83;
                    }
                    actionListener.placeOrder(tempData.serviceId, tempData.symbolId, tempData.symbolName, subColumn,
                            T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL);
                    break;
                case 1:
                case 2:
                    if (tradeStatus.shouldShowTag() && 0.0 != tempData.symbolQuote.getValue(83)) {
                        subColumn = 83;
                    }
                    SymbolQuote symbolQuote = tempData.symbolQuote;
                    // getAvailableQuantity returns -2, -1 or field 50; QuoteColors.isRestricted
                    // judges that number, and restricted rows always go to the stock order screen.
                    if (QuoteColors.isRestricted(getAvailableQuantity(new SymbolInfo(tempData.serviceId, tempData.symbolId, tempData.symbolName), symbolQuote))) {
                        actionListener.openStockOrder(tempData.symbolId, tempData.symbolName);
                    } else if ((byte) 122 == tempData.serviceId) {
                        actionListener.placeOrderWithSource((byte) 122, tempData.symbolId, tempData.symbolName, subColumn,
                                T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL, "1");
                    } else if ((byte) 16 == tempData.serviceId) {
                        // Type 16 rows are ordered under type 17.
                        actionListener.placeOrder((byte) 17, tempData.symbolId, tempData.symbolName, subColumn,
                                T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL);
                    } else {
                        actionListener.openStockOrder(tempData.symbolId, tempData.symbolName);
                    }
                    break;
                case 7:
                    // Field 12 above 9.9999999E07 sends 999 instead of 12; 1.0E8 gives 999, 50.5
                    // gives 12. Both are buys.
                    if (tempData.symbolQuote.getValue(12) > 9.9999999E07) {
                        actionListener.placeOrder(tempData.serviceId, tempData.symbolId, tempData.symbolName, 999,
                                T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY);
                    } else {
                        actionListener.placeOrder(tempData.serviceId, tempData.symbolId, tempData.symbolName, 12,
                                T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY);
                    }
                    break;
                case 8:
                    // Field 14 below -9.99999999E08 sends 999 as a buy; otherwise field 14 goes as
                    // a sell.
                    if (tempData.symbolQuote.getValue(14) < -9.99999999E08) {
                        actionListener.placeOrder(tempData.serviceId, tempData.symbolId, tempData.symbolName, 999,
                                T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY);
                    } else {
                        actionListener.placeOrder(tempData.serviceId, tempData.symbolId, tempData.symbolName, 14,
                                T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL);
                    }
                    break;
                // Covers the left column (type -1) and other types, with no side.
                default:
                    if (tradeStatus.shouldShowTag() && 0.0 != tempData.symbolQuote.getValue(83)) {
                        subColumn = 83;
                    }
                    actionListener.placeOrder(tempData.serviceId, tempData.symbolId, tempData.symbolName, subColumn,
                            T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_NONE);
                    break;
            }
        } else if (column.getClickGoto() == T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW_BulletinInfo) {
            actionListener.openDetail(tempData.serviceId, tempData.symbolId, true);
        } else if (column.getClickGoto() == T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW) {
            actionListener.openDetail(tempData.serviceId, tempData.symbolId, false);
        }
    }

    /**
     * 單元格的LongClick實作部分
     */
    private void onCellLongClick(int type_MainColumn, T_StockGridQuoteColumn column, QuoteItem2 tempData) {
        if (null == column) return;
        if (type_MainColumn == -2) return;

        if (column.getLongClickGoto() == T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER) {
            TradeStatusHelper tradeStatus = new TradeStatusHelper(tempData.symbolQuote, tempData.quoteData);

            int subColumn = 0;
            switch (type_MainColumn) {
                case 1:
                case 2:
                    if (tradeStatus.shouldShowTag() && 0.0 != tempData.symbolQuote.getValue(83)) {
                        subColumn = 83;
                    } else {
                        subColumn = 72;
                    }
                    actionListener.placeOrder((byte) 17, tempData.symbolId, tempData.symbolName, subColumn,
                            T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL);
                    break;
                case 7:
                    if (tempData.symbolQuote.getValue(12) > 9.9999999E07) {
                        actionListener.placeOrder(tempData.serviceId, tempData.symbolId, tempData.symbolName, 999,
                                T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY);
                    } else {
                        actionListener.placeOrder(tempData.serviceId, tempData.symbolId, tempData.symbolName, 12,
                                T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY);
                    }
                    break;
                case 8:
                    if (tempData.symbolQuote.getValue(14) < -9.99999999E08) {
                        actionListener.placeOrder(tempData.serviceId, tempData.symbolId, tempData.symbolName, 999,
                                T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_BUY);
                    } else {
                        actionListener.placeOrder(tempData.serviceId, tempData.symbolId, tempData.symbolName, 14,
                                T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL);
                    }
                    break;
                case 0:
                default:
                    if (tradeStatus.shouldShowTag() && 0.0 != tempData.symbolQuote.getValue(83)) {
                        subColumn = 83;
                    }
                    actionListener.placeOrder(tempData.serviceId, tempData.symbolId, tempData.symbolName, subColumn,
                            T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType.GRID_QUOTE_COL_BSTYPE_SELL);
                    break;
            }
        } else if (column.getLongClickGoto() == T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW_BulletinInfo) {
            actionListener.openDetail(tempData.serviceId, tempData.symbolId, true);
        } else if (column.getLongClickGoto() == T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW) {
            actionListener.openDetail(tempData.serviceId, tempData.symbolId, false);
        }
    }

    /**
     * Built with the no-argument Handler, so it runs on the looper of the thread that created the
     * fragment. Message 100 comes from run and message 101 from removeSubscription.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The repaint happens here rather than on the refresh thread because it touches
                // views.
                case 100:
                    applyPendingRows();
                    break;
                case 101:
                    actionListener.showItems(items);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * Posts a redraw every 500 ms, about twice a second, and settles pending transfers while the
     * host is refreshing. An interrupt only cuts the sleep short; the loop ends when running is
     * false or a later onRefresh2 has started another thread.
     */
    @Override
    public void run() {
        while (running && Thread.currentThread() == refreshThread) {
            Message msg = new Message();
            msg.what = 100;
            messageHandler.sendMessage(msg);

            try {
                // refreshPending runs on this background thread, not through the handler, and only
                // while the host reports refreshing.
                if (host.isRefreshing()) {
                    refreshPending();
                }

                // Checked again so a stop that arrives during refreshPending skips the sleep.
                if (!running) break;
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Logger.error("RDLog:", e);
            }
        }
    }

    /**
     * Any open dialog is dismissed first, so at most one is held in progressDialog.
     */
    private void showProgress(String msg) {
        dismissProgress();
        progressDialog = UnShakableProgressDialog.newInstance(getActivity(),
                null, "處理程序", msg, false, true);
    }

    /**
     * Rows, group rows (type -15) included, are released only if the cache holds their key.
     * Flagged rows also hold a type 17 subscription. Keys are split at
     * the first underscore, so "5_X1" releases type 5, code "X1".
     */
    private void unsubscribeAll() {
        if (null == items) return;

        for (QuoteItem2 item: items) {
            if (dataCache != null) {
                String key = Byte.toString(item.serviceId) + "_" + item.symbolId;
                if (dataCache.containsKey(key)) {
                    quoteManager.unsubscribe(item.serviceId, item.symbolId);
                    if(item.flagged)
                        quoteManager.unsubscribe((byte)17, item.symbolId);
                }
            }
        }

        for (String key : subscribedKeys) {
            String sType = key.substring(0, key.indexOf("_"));
            String code = key.substring(key.indexOf("_") + 1, key.length());
            quoteManager.unsubscribe(Byte.parseByte(sType), code);
        }
        subscribedKeys.clear();

        if (dataCache != null) {
            dataCache.stopPreload();
        }
    }

    /**
     * Walks the transfer cycle for pending rows. A row with data under its current type drops the
     * type 122 subscription and is queued for repaint. A pending type 122 row whose wait expired
     * switches to type 16 through applyTransfer. A pending type 16 row whose wait expired goes
     * back to 122 through revertTransfer.
     */
    private void refreshPending() {
        if (null == items) return;

        for (QuoteItem2 item: items) {
            // removeSubscription clears pending, so each row is queued here at most once per
            // transfer.
            if (item.hasReceivedData()) {
                if (item.pending == true) {
                    removeSubscription(item);

                    String key = (int) item.serviceId + "_" + item.symbolId;
                    synchronized (pendingRows) {
                        pendingRows.put(key, null);
                    }
                }
            } else if (item.isWaitExpired()) {
                if (item.serviceId == (byte) 122 && item.pending == true) {
                    Logger.info("RDLog", "嘗試興櫃轉上市櫃");
                    applyTransfer(item);
                } else if (item.serviceId == 16 && item.pending == true) {
                    Logger.info("RDLog", "興櫃轉上市櫃失敗.變回興櫃");
                    revertTransfer(item);
                }
            }
        }
    }

    /**
     * 動畫_淡出
     */
    private void fadeOut(final View view) {
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(500);
        alpha.setAnimationListener(new FadeAnimationListener(view));
        view.startAnimation(alpha);
    }

    /**
     * 淡出動畫的監聽器
     */
    public class FadeAnimationListener implements Animation.AnimationListener {

        View view;
        public FadeAnimationListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.setAlpha(0f);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
            view.setAlpha(1f);
        }
    }

    /**
     * Undoes applyTransfer when type 16 sends nothing. A row with no index under its current key
     * is left alone. The type 16 subscription is dropped only if the cache holds it. The row index
     * moves to the "122_code" key; row 3 under the type 16 key becomes "122_X1" → 3.
     */
    private void revertTransfer(QuoteItem2 item) {
        String key = dataCache.buildKey(item);
        Integer rowIndex = rowIndexByKey.get(key);
        if (null == rowIndex) return;

        if (dataCache.containsKey(key)) {
            quoteManager.unsubscribe(item.serviceId, item.symbolId);
            dataCache.getSymbolKeys().remove(key);
        }
        item.serviceId = (byte) 122;
        item.pending = false;
        rowIndexByKey.remove(key);

        String sMainKey = (int) item.serviceId + "_" + item.symbolId;
        rowIndexByKey.put(sMainKey, rowIndex);
    }

    /**
     * Drops the type 122 subscription for the code when the cache holds it, and clears pending.
     * Message 101 then makes the handler pass the rows to the listener. Called from refreshPending
     * and onPendingUpdate.
     */
    private void removeSubscription(QuoteItem2 item) {
        String key = Byte.toString((byte)122) + "_" + item.symbolId;

        if (dataCache.containsKey(key)) {
            quoteManager.unsubscribe((byte)122, item.symbolId);
            dataCache.getSymbolKeys().remove(key);
        }

        item.pending = false;
        Message msg = new Message();
        msg.what = 101;
        messageHandler.sendMessage(msg);
    }

    /**
     * Moves a row from type 122 to type 16 and marks it pending, with the row index following the
     * new key. Then the row subscribes, rebuilds its quote and icon from the manager and registers
     * the key with the cache, so unsubscribeAll and revertTransfer find it.
     */
    private void applyTransfer(QuoteItem2 item) {
        String oldKey = dataCache.buildKey(item);

        Integer rowIndex = rowIndexByKey.get(oldKey);
        if (null == rowIndex) return;

        item.serviceId = (byte) 16;
        item.pending = true;
        rowIndexByKey.remove(oldKey);

        String newKey = dataCache.buildKey(item);
        rowIndexByKey.put(newKey, rowIndex);

        // When the cache already holds the new key, the item keeps its current quote objects and
        // no second subscription is made.
        if (dataCache.containsKey(newKey)) {
            return; // 已經訂閱無需重訂
        }
        quoteManager.subscribe(item.serviceId, item.symbolId);

        item.reset();
        item.setSymbolQuote(quoteManager.getQuote(item.serviceId, item.symbolId));
        item.setQuoteData(quoteManager.getIcon(item.serviceId, item.symbolId));

        dataCache.getSymbolKeys().add(newKey);
    }

    /**
     * 通知某一行的左、右邊的欄位更新
     */
    private void refreshRow(int row) {
        if (row < table.getFirstRow()) return;
        List<View> list = table.getRowViews(row);
        if (list == null) return;

        for (View view: list) {
            if (view != null) {
                int column = Integer.parseInt(view.getTag(R.id.tag_column).toString());
                rightDataHolder = (RightDataHolder) view.getTag();
                adapter.bindCell(row, column, view, rightDataHolder, true);
            }
        }

        // Column -1 is the fixed name column of the same row.
        View view = table.getCellView(row, -1);
        leftDataHolder = (LeftDataHolder) view.getTag();
        adapter.bindLeftData(row, view, leftDataHolder);
    }

    /**
     * When ViewSizer.needsWrap asks for it, the break goes at half the length: a 9-character name
     * breaks after 4, giving "ABCD\nEFGHI".
     */
    private boolean wrapAtMiddle(StringBuffer symbolnameTemp) {
        if (ViewSizer.needsWrap(symbolnameTemp.toString())) {
            symbolnameTemp.insert(symbolnameTemp.length() / 2, "\n");
            return true;
        }

        return false;
    }

    /**
     * Inputs shorter than 2 are left alone; 11 or more break at the middle. Otherwise the
     * second-to-last character decides. ASCII 1 to 126 breaks 4 from the end: "ABCDEF12" becomes
     * "ABCD\nEF12". Any other character breaks 4 from the end at length 9 or more, else 2 from the
     * end. A break that would fall before the start, as for "AB" or "ABC", leaves the input alone.
     */
    private boolean wrapShortName(StringBuffer symbolnameTemp) {
        if (symbolnameTemp.length() < 2) {
            Logger.warn("RDTest", "symbolnameTemp<2");
            return false;
        }

        int mid = 0;
        if (symbolnameTemp.length() >= 11) {
            mid = symbolnameTemp.length() / 2;
        } else {
            char c = symbolnameTemp.charAt(symbolnameTemp.length() - 2);
            if (c > 0 && c < 127) {
                mid = symbolnameTemp.length() - 4;
            } else if (symbolnameTemp.length() - 2 >= 7) {
                mid = symbolnameTemp.length() - 4;
            } else {
                mid = symbolnameTemp.length() - 2;
            }
        }
        if (mid < 0) return false;
        symbolnameTemp.insert(mid, "\n");

        return true;
    }

    /**
     * Names of 7 or more characters break at the middle: "ABCDEFG" becomes "ABC\nDEFG". Shorter
     * names are left on one line.
     */
    private boolean wrapLongName(StringBuffer symbolnameTemp) {
        if (symbolnameTemp.length() >= 7) {
            symbolnameTemp.insert(symbolnameTemp.length() / 2, "\n");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Names of 15 or more characters break at the middle. Otherwise a semicolon at index 7 or
     * later breaks two before it: "ABCDEFGH;X" becomes "ABCDEF\nGH;X". One at index 6 breaks right
     * before it. One earlier, or no semicolon (index -1), leaves the name alone.
     */
    private boolean wrapAtSemicolon(StringBuffer symbolnameTemp) {
        int mid = symbolnameTemp.indexOf(";");

        if (symbolnameTemp.length() >= 15) {
            mid = symbolnameTemp.length() / 2;
        } else if (mid >= 7) {
            mid = mid - 2;
        } else if (mid < 6) {
            return false;
        }

        symbolnameTemp.insert(mid, "\n");
        return true;
    }

    private void dismissProgress() {
        if (null == progressDialog) return;
        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * 取得某個商品可用口數
     */
    private int getAvailableQuantity(SymbolInfo symbolInfo, SymbolQuote symbolQuote) {
        int qty = -2;

        if(null == symbolInfo || null == quoteManager || null == symbolQuote) {
            return qty;
        }

        if (!symbolQuote.isLoaded()) return qty;

        if (symbolQuote.hasValue(50)) {
            return (int) symbolQuote.getValue(50);
        }
        return -1;
    }

    /**
     * Rebuilds the grid from the host. It swaps in the host's rows, copies them into sortedItems
     * and takes the host's sort state. It then switches between edit bar and table, maps keys to
     * rows and starts the cache preload. Last it installs a fresh adapter and restores any saved
     * scroll.
     */
    private void reloadData() {
        // items is cleared and the old adapter notified first, so the table sees no rows while the
        // list is swapped.
        if(null != items) items = null;
        if (null != adapter) adapter.notifyDataSetChanged();
        ArrayList<QuoteItem2> tmpItems = new ArrayList<>();
        items = host.getItems();
        Iterator<QuoteItem2> iterator = items.iterator();
        for (; iterator.hasNext(); ) {
            tmpItems.add(iterator.next());
        }

        // Unsorted copy in host order; sortAndRefresh replaces it with its sorted copy.
        this.sortedItems = tmpItems;

        // Without host state the sort falls back to column -2 and the default type.
        if (null != host.getSortState()) {
            this.sortColumn = host.getSortState().sortColumn;
            this.sortType = host.getSortState().sortType;
        } else {
            this.sortColumn = -2;
            this.sortType = E_SortType.SORTTYPE_DEFAULT;
        }

        if (items == null) return;
        // The edit bar replaces the table only when the host asks for an empty state and there are
        // no rows; otherwise an empty list still shows the table.
        if (host.isEmptyState() && items.size() == 0) {
            llEditBar.setVisibility(View.VISIBLE);

            // -1 and 0 both leave the button's current image.
            if (-1 != imgEdit) {
                if (0 != imgEdit) {
                    editBtn.setImageResource(imgEdit);
                }
            }

            table.setVisibility(View.GONE);
        } else {
            llEditBar.setVisibility(View.GONE);
            table.setVisibility(View.VISIBLE);
        }

        int size = items.size();
        // Keys are rebuilt in row order, so if two rows share a key the later row's index wins.
        rowIndexByKey.clear();

        // One cache lives from the first reload until onDataUnloaded sets it to null; the preload
        // restarts here on each reload and stops in unsubscribeAll.
        if (dataCache == null) {
            dataCache = new QuoteCache(0, dataSource, rowAction);
        }
        dataCache.startPreload();

        for (int i = 0; i < size; i++) {
            QuoteItem2 item = items.get(i);

            String key = (int) item.serviceId + "_" + item.symbolId;
            rowIndexByKey.put(key, i);
        }
        for (int i = 0; i < columns.getColumnCount(); i++) {
            int columnType = columns.getColumnType(i);
            if (columnType == 24) {
                break;
            }
        }

        // A fresh adapter each time, whose listeners and comparator read the fragment's current
        // fields.
        adapter = null;
        adapter = new GridAdapter();
        table.setAdapter(adapter);

        // Scroll saved on unload or cell click is applied first; the sort header's saved scroll
        // below then overrides it.
        if (scrollX != 0 || scrollY != 0) {
            table.scrollTo(scrollX, scrollY);
            scrollX = 0;
            scrollY = 0;
        }
        if (restoreScrollX != 0 || restoreScrollY != 0) {
            table.scrollTo(restoreScrollX, restoreScrollY);
            restoreScrollX = 0;
            restoreScrollY = 0;
        }
    }

    /**
     * row and column record the cell a view was built for; the create methods reuse a view only
     * when both match.
     */
    private class RightDataHolder {
        LinearLayout rowLayout;
        TextView valueText;
        ImageView arrow;
        int row;
        int column;
    }

    /**
     * Shared base so the title create methods can read row and column from a tag before knowing
     * its subtype.
     */
    private class CellHolder {
        int row;
        int column;
    }

    private class RightTitleHolder extends CellHolder {
        LinearLayout layout;
        TextView text;
        TextView text2;
        View divider;
    }

    private class LeftTitleHolder extends CellHolder {
        LinearLayout layout;
        TextView text;
    }

    /**
     * Same reuse rule as RightDataHolder, for the left name cell.
     */
    private class LeftDataHolder {
        LinearLayout symbolLayout;
        TextView symbolText;
        ThreeBarView threeBarView;
        int row;
        int column;
        ImageView icon;
    }

    /**
     * 將有變動的商品列重新繪製
     */
    public void applyPendingRows() {
        if (items == null) return;

        synchronized (pendingRows) {
            Iterator<Map.Entry<String, ArrayList<Integer>>> iterator =
                    pendingRows.entrySet().iterator();

            for (; iterator.hasNext();) {
                String key = iterator.next().getKey();
                int row = -1;

                // A key with no row gives -1, which refreshRow compares against the first visible
                // row.
                Integer rowIndex = rowIndexByKey.get(key);
                if (rowIndex != null) row = rowIndex.intValue();

                refreshRow(row);
                iterator.remove();
            }
        }
    }

    /**
     * Called for both list and range updates; the queue is changed under the pendingRows lock that
     * applyPendingRows holds. A non-empty field list for a row whose item is still pending means
     * the quote under its current type has arrived, so the type 122 subscription for that code is
     * dropped. Field lists for the same key are appended, duplicates included: queued [1, 2] plus
     * incoming [2, 5] gives [1, 2, 2, 5].
     */
    private synchronized void onPendingUpdate(byte type, String code, ArrayList<Integer> fields) {
        if (null == pendingRows) return;

        String key = (int) type + "_" + code;
        // An empty field list skips the pending check but still queues a repaint.
        if (fields.size() > 0) {
            Integer rowIndex = rowIndexByKey.get(key);
            if (rowIndex != null) {
                int row = rowIndex.intValue();
                if (items != null) {
                    if (row >= 0 && row < items.size()) {
                        QuoteItem2 item = items.get(row);
                        if (item.pending == true) {
                            removeSubscription(item);
                        }
                    }
                }
            }
        }

        synchronized (pendingRows) {
            // The first list stored is the caller's own list object; later updates for the same
            // key append into that object.
            if (pendingRows.get(key) == null) {
                pendingRows.put(key, fields);

            } else {
                ArrayList<Integer> pendingFields = pendingRows.get(key);
                pendingFields.addAll(fields);
                pendingRows.put(key, pendingFields);
            }
        }

        // Only keys opened by onTradeUpdated refresh their target price; a null or "-" formatted
        // value stores 0.
        if (subscribedKeys.contains(key)) {

            String priceKey = code + "target_final_price";
            String value = quoteManager.getQuote(type, code).getFormattedValue(0);
            double dPrice = 0;
            if(value != null && !value.equals("-")) {
                dPrice = Double.parseDouble(value);
            }
            if (targetPrices.get(priceKey) != null) {
                targetPrices.remove(priceKey);
            }
            targetPrices.put(priceKey, dPrice);
        }
    }

    /**
     * Concrete adapter holding the sort logic and the right-column binding; reloadData builds a
     * new one each time.
     */
    private class GridAdapter extends BaseGridAdapter {
        /**
         * 資料比較
         */
        public Comparator<QuoteItem2> ordering = new Comparator<QuoteItem2>() {
            // Mirrors the field choice of bindDataCell for each column type. While a status tag
            // shows and field 83 is non-zero, price uses 83 instead of 0, type 3 uses 116 instead
            // of 6 and type 4 uses 117 instead of 7. Unknown types give 0.0.
            private double sortValue(QuoteItem2 item) {
                TradeStatusHelper tradeStatus = new TradeStatusHelper(item.symbolQuote, item.quoteData);

                int iMainColumn = columns.getColumnType(sortColumn);
                switch (iMainColumn) {
                    case 0: {
                        int subcolumn = tradeStatus.shouldShowTag() && 0.0 != item.symbolQuote.getValue(83) ? 83 : 0;
                        return item.symbolQuote.getValue(subcolumn);
                    }
                    case 1:
                        return item.symbolQuote.getValue(150);
                    case 2:
                        if (item.flagged) {
                            String priceStr = item.symbolQuote.formatItem(0);
                            String limitStr = item.symbolQuote.formatItem(150);
                            if (!priceStr.equals("-") && !limitStr.equals("-")) {
                                return Double.parseDouble(priceStr) - Double.parseDouble(limitStr);
                            }
                        }
                        // Unflagged rows and rows missing either value get the smallest double, so
                        // they come first ascending and last descending.
                        return -Double.MAX_VALUE;
                    case 3: {
                        int subcolumn = tradeStatus.shouldShowTag() && 0.0 != item.symbolQuote.getValue(83) ? 116 : 6;
                        return item.symbolQuote.getValue(subcolumn);
                    }
                    case 4: {
                        int subcolumn = tradeStatus.shouldShowTag() && 0.0 != item.symbolQuote.getValue(83) ? 117 : 7;
                        return item.symbolQuote.getValue(subcolumn);
                    }
                    // Special codes sort by field 34. Others use 84 only when a tag shows and 84
                    // is non-zero, otherwise field 2.
                    case 5: {
                        int subcolumn = 84;
                        if (AbkFacade.isSpecialCode(item.serviceId, item.symbolId)) {
                            subcolumn = 34;
                        } else if (!tradeStatus.shouldShowTag() || 0.0 == item.symbolQuote.getValue(84)) {
                            subcolumn = 2;
                        }
                        return item.symbolQuote.getValue(subcolumn);
                    }
                    // Special codes sort by field 33, used as is for type 122 and divided by 100
                    // otherwise: 250 gives 2.5. Other codes use field 1.
                    case 6:
                        if (AbkFacade.isSpecialCode(item.serviceId, item.symbolId)) {
                            SymbolQuote q = item.symbolQuote;
                            if (item.serviceId == (byte) 122) {
                                return BigDecimal.valueOf(q.getValue(33) / 1.0).doubleValue();
                            }
                            return BigDecimal.valueOf(q.getValue(33) / 100.0).doubleValue();
                        }
                        return item.symbolQuote.getValue(1);
                    case 7:
                        return item.symbolQuote.getValue(12);
                    case 8:
                        return item.symbolQuote.getValue(14);
                    case 9:
                        return item.symbolQuote.getValue(13);
                    case 10:
                        return item.symbolQuote.getValue(15);
                    case 11:
                        return item.symbolQuote.getValue(10);
                    case 12:
                        return item.symbolQuote.getValue(11);
                    case 13:
                        return item.symbolQuote.getValue(8);
                    case 14:
                        return item.symbolQuote.getValue(9);
                    case 15:
                        return item.symbolQuote.getValue(82);
                    case 16:
                        return item.symbolQuote.getValue(3);
                    case 17:
                        return item.symbolQuote.getValue(32);
                    case 18:
                        return item.symbolQuote.getValue(57);
                    case 19:
                        return item.symbolQuote.getValue(53);
                    case 20:
                        return item.symbolQuote.getValue(85);
                    case 21:
                        return item.symbolQuote.getValue(86);
                    case 22:
                        return item.symbolQuote.getValue(87);
                    case 23:
                        return item.symbolQuote.getValue(88);
                    case 24:
                        return item.symbolQuote.getValue(89);
                    case 25:
                        return item.symbolQuote.getValue(50);
                    default:
                        return 0.0;
                }
            }

            @Override
            public int compare(QuoteItem2 itemA, QuoteItem2 itemB) {
                // Only descending flips the sign; ascending and default both sort low to high.
                int direction = 1;
                if (sortType == E_SortType.SORTTYPE_DESCENDING) {
                    direction = -1;
                }

                // Column type 26 compares the text of field 100 instead of a number,
                // case-sensitive, so "B" sorts before "a".
                if(columns.getColumnType(sortColumn) == 26) {
                    return direction * itemA.symbolQuote.getItemText(100).compareTo(itemB.symbolQuote.getItemText(100));
                }

                double valueA = sortValue(itemA);
                double valueB = sortValue(itemB);

                if (valueA > valueB) {
                    return direction;
                } else if (valueA < valueB) {
                    return -1 * direction;
                } else {
                    return 0;
                }
            }
        };
        /**
         * 排序監聽器
         */
        View.OnClickListener sortClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int column = ((RightTitleHolder) v.getTag()).column;
                if (!columns.getColumn(column).isSortable()) return;

                restoreScrollX = table.getActualScrollX();
                restoreScrollY = table.getActualScrollY();

                // A different column starts from default, so its first click gives descending.
                if (sortColumn != column) {
                    sortColumn = column;
                    sortType = E_SortType.SORTTYPE_DEFAULT;
                }

                GridAdapter.this.toggleSort(GridAdapter.this.outerFragment().sortType);
                // Back to default: the sort is cleared and the rows reloaded in host order without
                // sorting.
                if (sortType == E_SortType.SORTTYPE_DEFAULT) {
                    resetSort();
                    unsubscribeAll();
                    reloadData();
                    return;
                }
                // The dialog is dismissed again inside sortAndRefresh once the sort ends.
                showProgress("排序進行中...");
                SortState sortState = new SortState(sortColumn, sortType);
                actionListener.setSortState(sortState);
                GridAdapter.this.sortAndRefresh(GridAdapter.this.outerFragment().sortType, sortColumn);
            }
        };

        private GridAdapter() {
            super();
        }

        /**
         * Fills one right cell. The update layer and arrow are first reset, then the fade runs for
         * live updates when the host allows animation. The column type picks the text and color.
         * Last the text is fitted to the column width and row height less 5 × density. Hidden
         * columns and unknown types return before fitting.
         */
        private void bindDataCell(int column, View view, RightDataHolder rightDataHolder,
                                  QuoteItem2 tempData, boolean isRT) {

            if ((null == view) || (null == tempData.symbolQuote) || (null == rightDataHolder)) {
                Logger.info("gridlog", "null==ItemViev || null==data.m_memoryData || null==Data_ViewHolder");
                return;
            }
            TradeStatusHelper tradeStatus = new TradeStatusHelper(tempData.symbolQuote, tempData.quoteData);
            PriceDirectionStyler directionStyler = new PriceDirectionStyler(tempData.symbolQuote);

            LinearLayout linearLayout = rightDataHolder.rowLayout;
            // Alpha 0 keeps the flash layer hidden unless fadeOut runs.
            linearLayout.setAlpha(0f);
            if (host != null && host.isAnimationEnabled() && isRT) {
                fadeOut(linearLayout);
            }

            TextView text2 = rightDataHolder.valueText;
            text2.setBackgroundColor(Color.TRANSPARENT);

            LinearLayout.LayoutParams tmpLParams =
                    (LinearLayout.LayoutParams) rightDataHolder.arrow.getLayoutParams();

            // 初始化，隱藏箭頭
            tmpLParams.setMargins(0, 0, 0, 0);
            rightDataHolder.arrow.getLayoutParams().height = 0;
            rightDataHolder.arrow.getLayoutParams().width = 0;
            rightDataHolder.arrow.setLayoutParams(tmpLParams);

            ((LinearLayout.LayoutParams) rightDataHolder.valueText.getLayoutParams())
                    .setMargins(0, sizer.scaleHeight(5.0), 0, sizer.scaleHeight(5.0));

            // With dataRH 45 and density 2 this gives 35.
            int rowHeight = (int) (dataRH - density * 5.0f);
            // A column 100 wide after scaling, at density 2, leaves 90.
            int width = (int) (ScreenScaler.getInstance(context).scaleWidth(columns.getColumn(column).getWidth()) - density * 5.0f);
            boolean columnVisible = columns.getColumn(column).isVisible();
            int tempColumnColor = columns.getColumn(column).getColor();
            int mainColumnType = columns.getColumnType(column);

            switch (mainColumnType) {
                // Uses field 83 instead of 0 while a status tag shows and 83 is non-zero; the
                // styler then colors by direction.
                case 0: {
                    int subColumn = tradeStatus.shouldShowTag() && 0.0 != tempData.symbolQuote.getValue(83) ? 83 : 0;
                    PriceTextView.setPriceText(text2, tempData.symbolQuote, subColumn);
                    directionStyler.applyStyle(text2);
                    // Hidden columns keep the text set above but skip fitText.
                    if (!columnVisible) return;
                    break;
                }
                // Only flagged rows have a value here; others show "-" in the neutral color.
                case 1:
                    if (tempData.flagged) {
                        PriceTextView.setPriceText(text2, tempData.symbolQuote, 150);
                    } else {
                        text2.setText("-");
                        text2.setTextColor(QuoteColors.neutralColor);
                    }
                    if (!columnVisible) return;
                    break;
                // Shows price minus field 150 for flagged rows, colored up, down or neutral by
                // sign. Places come from field 36 through PacketDecoder, with 2 when negative.
                // "12.50" less "12.00" at 2 places shows "0.50" in the up color.
                case 2: {
                    int color = QuoteColors.neutralColor;
                    String strValue = "-";
                    if (tempData.flagged) {
                        String priceStr = tempData.symbolQuote.formatItem(0);
                        String limitStr = tempData.symbolQuote.formatItem(150);
                        if (!priceStr.equals("-") && !limitStr.equals("-")) {
                            double differ = Double.parseDouble(priceStr) - Double.parseDouble(limitStr);
                            if (differ > 0.0) {
                                color = QuoteColors.upColor;
                            } else if (differ < 0.0) {
                                color = QuoteColors.downColor;
                            }
                            // The double is narrowed through int to byte before decoding.
                            byte decimals = PacketDecoder.toDecimalPlaces((byte) (int) tempData.symbolQuote.getValue(36));
                            byte places = decimals < 0 ? (byte) 2 : decimals;
                            strValue = String.format(Locale.getDefault(), "%." + (int) places + "f",
                                    Double.valueOf(differ));
                        }
                    }
                    text2.setText(strValue);
                    text2.setTextColor(color);
                    if (!columnVisible) return;
                    break;
                }
                // The arrow is made visible and sized to 14 scaled. The text width loses the arrow
                // plus a quarter of it: an arrow of 28 takes 35 off. Type 3 has no visibility
                // check, so it is always fitted.
                case 3: {
                    rightDataHolder.arrow.setVisibility(View.VISIBLE);
                    int subColumn = tradeStatus.shouldShowTag() && 0.0 != tempData.symbolQuote.getValue(83) ? 116 : 6;
                    PriceTextView.setPriceWithArrowDefault(text2, rightDataHolder.arrow, tempData.symbolQuote, subColumn, getActivity(),
                            sizer.scaleHeight(14.0));
                    int arrowSize = sizer.scaleHeight(14.0);
                    width -= arrowSize + arrowSize / 4;
                    break;
                }
                // Same arrow as type 3 with fields 117 or 7, but the width is not reduced; also
                // always fitted.
                case 4: {
                    rightDataHolder.arrow.setVisibility(View.VISIBLE);
                    int subColumn = tradeStatus.shouldShowTag() && 0.0 != tempData.symbolQuote.getValue(83) ? 117 : 7;
                    PriceTextView.setPriceWithArrowDefault(text2, rightDataHolder.arrow, tempData.symbolQuote, subColumn, getActivity(),
                            sizer.scaleHeight(14.0));
                    break;
                }
                // Special codes show field 34. Others show field 84 with a "#" prefix in the
                // accent color while a tag shows and 84 is non-zero, otherwise field 2 colored by
                // field 40.
                case 5:
                    if (AbkFacade.isSpecialCode(tempData.serviceId, tempData.symbolId)) {
                        text2.setTextColor(QuoteColors.normalColor);
                        VolumeTextFormatter.showVolume(text2, tempData.symbolQuote.formatItem(34));
                    } else {
                        String statFlagStr;
                        // "-" is shown without the "#" prefix.
                        if (tradeStatus.shouldShowTag() && 0.0 != tempData.symbolQuote.getValue(84)) {
                            statFlagStr = tempData.symbolQuote.formatItem(84);
                            if (!statFlagStr.equals("-")) {
                                statFlagStr = "#" + statFlagStr;
                            }
                            text2.setTextColor(QuoteColors.accentColor);
                        } else {
                            statFlagStr = tempData.symbolQuote.formatItem(2);
                            text2.setTextColor(QuoteColors.getColorFor((int) tempData.symbolQuote.getValue(40)));
                        }
                        VolumeTextFormatter.showVolume(text2, statFlagStr);
                    }
                    if (!columnVisible) return;
                    break;
                // Special codes show the text of field 100, or field 1 for type 122, in the normal
                // color. Other codes show field 1 in the accent color.
                case 6:
                    if (AbkFacade.isSpecialCode(tempData.serviceId, tempData.symbolId)) {
                        text2.setTextColor(QuoteColors.normalColor);
                        if (tempData.serviceId != 122) {
                            text2.setText(tempData.symbolQuote.getTextOrDefault(100, ""));
                        } else {
                            VolumeTextFormatter.showVolume(text2, tempData.symbolQuote.getTextOrDefault(1, ""));
                        }
                    } else {
                        text2.setTextColor(QuoteColors.accentColor);
                        VolumeTextFormatter.showVolume(text2, tempData.symbolQuote.formatItem(1));
                    }
                    if (!columnVisible) return;
                    break;
                // Types 7 and 8 may get a star prefix from the status helper before the direction
                // color is applied.
                case 7:
                    PriceTextView.setPriceText(text2, tempData.symbolQuote, 12);
                    tradeStatus.prefixStar(text2);
                    directionStyler.applyStyle(text2);
                    if (!columnVisible) return;
                    break;
                case 8:
                    PriceTextView.setPriceText(text2, tempData.symbolQuote, 14);
                    tradeStatus.prefixStar(text2);
                    directionStyler.applyStyle(text2);
                    if (!columnVisible) return;
                    break;
                case 9:
                    text2.setTextColor(tempColumnColor);
                    VolumeTextFormatter.showVolume(text2, tempData.symbolQuote.formatItem(13));
                    if (!columnVisible) return;
                    break;
                case 10:
                    text2.setTextColor(tempColumnColor);
                    VolumeTextFormatter.showVolume(text2, tempData.symbolQuote.formatItem(15));
                    if (!columnVisible) return;
                    break;
                case 11:
                    PriceTextView.setPriceText(text2, tempData.symbolQuote, 10);
                    if (!columnVisible) return;
                    break;
                case 12:
                    PriceTextView.setPriceText(text2, tempData.symbolQuote, 11);
                    if (!columnVisible) return;
                    break;
                case 13:
                    text2.setTextColor(tempColumnColor);
                    text2.setText(tempData.symbolQuote.formatItem(8));
                    if (!columnVisible) return;
                    break;
                case 14:
                    PriceTextView.setPriceText(text2, tempData.symbolQuote, 9);
                    if (!columnVisible) return;
                    break;
                case 15:
                    PriceTextView.setPriceText(text2, tempData.symbolQuote, 82);
                    if (!columnVisible) return;
                    break;
                case 16:
                    PriceTextView.setPriceText(text2, tempData.symbolQuote, 3);
                    if (!columnVisible) return;
                    break;
                case 17:
                    text2.setTextColor(tempColumnColor);
                    text2.setText(tempData.symbolQuote.formatItem(32));
                    if (!columnVisible) return;
                    break;
                // applyPattern replaces the constructor pattern, so values get six decimals:
                // 0.0123 shows "0.012300". An exact zero shows "0", and a missing field shows "-".
                case 18: {
                    text2.setTextColor(tempColumnColor);
                    DecimalFormat df = new DecimalFormat("#####.######");
                    df.applyPattern("0.000000");
                    if (tempData.symbolQuote.hasValue(57)) {
                        double value = tempData.symbolQuote.getValue(57);
                        if (0.0 == Math.abs(value)) {
                            text2.setText("0");
                        } else {
                            text2.setText(df.format(value));
                        }
                    } else {
                        text2.setText("-");
                    }
                    if (!columnVisible) return;
                    break;
                }
                // A formatted value of "0" or "-" shows "0%"; anything else gets "%" appended, as
                // "1.5" to "1.5%". A missing field shows "-".
                case 19:
                    text2.setTextColor(tempColumnColor);
                    if (tempData.symbolQuote.hasValue(53)) {
                        String strIMP = tempData.symbolQuote.getFormattedValue(53);
                        if (!strIMP.equals("0") && !strIMP.equals("-")) {
                            text2.setText(strIMP + "%");
                        } else {
                            text2.setText("0%");
                        }
                    } else {
                        text2.setText("-");
                    }
                    if (!columnVisible) return;
                    break;
                case 20:
                    text2.setTextColor(tempColumnColor);
                    text2.setText(tempData.symbolQuote.formatItem(85));
                    if (!columnVisible) return;
                    break;
                // Two decimals: 1.234 shows "1.23"; a missing field shows "-".
                case 21: {
                    text2.setTextColor(tempColumnColor);
                    DecimalFormat df1 = new DecimalFormat("#####.#######");
                    df1.applyPattern("0.00");
                    if (tempData.symbolQuote.hasValue(86)) {
                        double value = tempData.symbolQuote.getValue(86);
                        text2.setText(df1.format(value));
                    } else {
                        text2.setText("-");
                    }
                    if (!columnVisible) return;
                    break;
                }
                case 22:
                    text2.setTextColor(tempColumnColor);
                    text2.setText(tempData.symbolQuote.formatItem(87));
                    if (!columnVisible) return;
                    break;
                case 23:
                    text2.setTextColor(tempColumnColor);
                    text2.setText(tempData.symbolQuote.formatItem(88));
                    if (!columnVisible) return;
                    break;
                // Group rows look up their first symbol; with none the cell shows "-" and returns
                // before gravity and fitting. The difference compares the stored target price with
                // field 86. Field 50 values 34 or 74 use target/price − 1, and 35 or 75 use 1 −
                // target/price, both times 100. Target 110 and price 100 give 10.0 for 34, shown
                // as "價內 10.0%" in the up color. For 35 the result is −10, shown as "價外 10.0%" in
                // the down color.
                case 24: {
                    String symbolId = symbolIdByCode.get(tempData.symbolId);
                    if(symbolId == null) {
                        text2.setText("          -");
                        text2.setTextColor(QuoteColors.neutralColor);
                        return;
                    }
                    String key = symbolId + "target_final_price";

                    double c = tempData.symbolQuote.getValue(50);
                    // The key uses the symbol id from symbolIdByCode, the same form onTradeUpdated
                    // and onPendingUpdate store.
                    double cCovType = targetPrices.get(key);
                    String value = tempData.symbolQuote.getFormattedValue(86);
                    double dPrice;
                    if(value != null && !value.equals("-")) {
                        dPrice = Double.parseDouble(value);
                    } else {
                        dPrice = 0;
                    }

                    // A zero target or zero price shows "-" instead of dividing.
                    if (0.0 != cCovType && 0.0 != dPrice) {
                        boolean isValid = false;
                        double differ = 0;
                        // Other field 50 values show "-" and leave isValid false.
                        if (34.0 == c || 74.0 == c) {
                            differ = (cCovType / dPrice - 1) * 100;
                            isValid = true;
                        } else if (35.0 == c || 75.0 == c) {
                            differ = (1 - cCovType / dPrice) * 100;
                            isValid = true;
                        } else {
                            text2.setText("                     -");
                            text2.setTextColor(QuoteColors.neutralColor);
                        }
                        if (isValid) {
                            // Rounding to 6 places HALF_UP turns 10.000000000000009 into 10.0
                            // before the sign test and display.
                            BigDecimal b = new BigDecimal(differ).setScale(6, BigDecimal.ROUND_HALF_UP);
                            if (0.0 > b.doubleValue()) {
                                text2.setText("價外 " + Math.abs(b.doubleValue()) + "%");
                                text2.setTextColor(QuoteColors.downColor);
                            } else if (b.doubleValue() != 0.0) {
                                text2.setText("價內 " + Math.abs(b.doubleValue()) + "%");
                                text2.setTextColor(QuoteColors.upColor);
                            } else {
                                text2.setText("          0%");
                                text2.setTextColor(QuoteColors.neutralColor);
                            }
                        }
                    } else {
                        text2.setText("          -");
                        text2.setTextColor(QuoteColors.neutralColor);
                    }
                    // Left gravity applies to every shown value of this column, together with the
                    // padded "-" and "0%" texts.
                    text2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    if (!columnVisible) return;
                    break;
                }
                case 25:
                    text2.setTextColor(tempColumnColor);
                    text2.setText(tempData.symbolQuote.getMarketTypeName());
                    if (!columnVisible) return;
                    break;
                case 26: {
                    text2.setTextColor(tempColumnColor);
                    String _sProjectName = tempData.symbolQuote.getItemText(100);
                    if (_sProjectName.isEmpty())
                        text2.setText("-");
                    else
                        text2.setText(_sProjectName);
                    if (!columnVisible) return;
                    break;
                }
                // Unknown types leave the reset text and skip fitting.
                default:
                    return;
            }

            // Fitted within width × rowHeight, with 16.0 and 10.0 as the size arguments.
            ViewSizer.fitText(sizer, text2, width, rowHeight, 16.0, 10.0);
        }

        /**
         * 排序方式 升冪, 降冪, 初始排序
         */
        private void toggleSort(E_SortType sortType) {
            if (sortType == E_SortType.SORTTYPE_DEFAULT) {
                outerFragment().sortType = E_SortType.SORTTYPE_DESCENDING;
            } else if (sortType == E_SortType.SORTTYPE_DESCENDING) {
                outerFragment().sortType = E_SortType.SORTTYPE_ASCENDING;
            } else if (sortType == E_SortType.SORTTYPE_ASCENDING){
                outerFragment().sortType = E_SortType.SORTTYPE_DEFAULT;
            }
        }

        /**
         * Every right title gets the sort listener and a fixed size of dataMenu2Width ×
         * dataHeight. Only the sorted column shows its arrow as a second line. Other columns show
         * just their title, and an out-of-range column is logged and left as it was.
         */
        private void bindRightTitle(int column, RightTitleHolder data) {
            final LinearLayout ll = data.layout;
            TextView tv1 = data.text;
            TextView tv2 = data.text2;

            ll.setOnClickListener(sortClickListener);
            ll.setLayoutParams(new LinearLayout.LayoutParams(dataMenu2Width, dataHeight));

            // This branch reads the title through sortColumn, which equals column here.
            if (sortColumn == column) {
                tv1.setText(columns.getColumn(sortColumn).getTitle());

                String subTitle = sortType.toString();
                if (!subTitle.isEmpty()) {
                    tv2.setText(subTitle);
                    tv2.setVisibility(View.VISIBLE);
                } else {
                    tv2.setVisibility(View.GONE);
                }
            } else {
                // The bounds check runs only on the unsorted branch.
                if (column >= columns.getColumnCount() || column < 0) {
                    Logger.info("RDLOG", "[SGQFr][vDrawViewHolder_TitleRight]col=" + column);
                    return;
                }
                tv1.setText(columns.getColumn(column).getTitle());
                tv2.setVisibility(View.GONE);
            }
        }

        /**
         * Sorts a copy of the rows and hands it to the listener, then reloads. reloadData reads
         * host.getItems() again, so the sorted order appears only if the host returns that list.
         */
        private void sortAndRefresh(E_SortType sortType, int column) {
            sortedItems = new ArrayList<>(items);
            // An exception from the comparator is caught and the copy is passed on in whatever
            // order it has.
            try {
                Collections.sort(sortedItems, ordering);
            } catch (Exception e) {
            }
            actionListener.setSortedItems(sortedItems);
            dismissProgress();
            unsubscribeAll();
            reloadData();
        }

        /**
         * The title row (-1) gets no click or long-click listener; data rows get both. Rows past
         * the end of items keep their listeners but are not bound.
         */
        @Override
        public void bindCell(int row, int column, View view, Object holder, boolean useAnimation) {
            View.OnLongClickListener longClickListener;
            if (-1 == row) {
                longClickListener = null;
                view.setOnClickListener(null);
            } else {
                view.setOnClickListener(cellClickListener);
                longClickListener = cellLongClickListener;
            }
            view.setOnLongClickListener(longClickListener);

            // items.size() > row also keeps row -1 bindable, and items.get(-1) would then be
            // reached.
            if (items != null && items.size() > row) {
                QuoteItem2 tempData = items.get(row);
                bindDataCell(column, view, (RightDataHolder) holder, tempData, useAnimation);
            }
        }

        /**
         * Lets the nested listeners write the fragment's sortType by name.
         */
        final StockGridQuoteFragment outerFragment() {
            return StockGridQuoteFragment.this;
        }

        /**
         * A view is reused as is when its holder matches the row and column, and is rebound
         * without animation. Otherwise a new layout is inflated into the same holder object, which
         * is tagged on the new view. rightDataHolder is reused as a scratch field.
         */
        @Override
        protected View createRightDataView(int row, int column, View view, ViewGroup convertView) {
            if (null == view) {
                rightDataHolder = new RightDataHolder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.mbkui_quote_table_data_single_right_v2, convertView, false);

                rightDataHolder.arrow = (ImageView) view.findViewById(R.id.ImageView_icon);
                rightDataHolder.rowLayout = (LinearLayout) view.findViewById(R.id.llupdate);

            } else {
                rightDataHolder = (RightDataHolder) view.getTag();
                boolean bReuse = rightDataHolder.column == column && rightDataHolder.row == row;
                // Build.VERSION.RELEASE is compared as text: "2.3" is below "3" and reuses, and so
                // is "10", because '1' is below '3'.
                if (Build.VERSION.RELEASE.compareTo("3") < 0 || bReuse) {
                    bindCell(row, column, view, rightDataHolder, false);
                    return view;
                }
                view = LayoutInflater.from(context).inflate(
                        R.layout.mbkui_quote_table_data_single_right_v2, convertView, false);
                rightDataHolder.rowLayout = (LinearLayout) view.findViewById(R.id.llupdate);
                rightDataHolder.arrow = (ImageView) view.findViewById(R.id.ImageView_icon);
            }

            // Starts hidden so a new cell shows no flash until a live update fades it.
            rightDataHolder.rowLayout.setAlpha(0f);
            rightDataHolder.valueText = (TextView) view.findViewById(R.id.tv1);

            rightDataHolder.valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, iTextSize);

            rightDataHolder.row = row;
            rightDataHolder.column = column;
            view.setTag(rightDataHolder);

            bindCell(row, column, view, rightDataHolder, false);
            return view;
        }

        /**
         * Title cells are reused only when the tag holds the same row and column; otherwise a new
         * holder and layout are made, with the divider sized to 14 scaled. Both paths rebind the
         * title so the sort arrow follows sortColumn.
         */
        @Override
        protected View createRightTitleView(int row, int column, View view, ViewGroup convertView) {

            RightTitleHolder rightTitleHolderHolder = null;
            boolean reload = true;

            if (view != null) {
                CellHolder m_cellHolder = ( CellHolder ) view.getTag();

                boolean isSameCell = m_cellHolder.column == column && m_cellHolder.row == row;
                reload = !isSameCell;

                if (reload == false) {
                    rightTitleHolderHolder = (RightTitleHolder) view.getTag();
                }
            }

            if (reload) {
                rightTitleHolderHolder = new RightTitleHolder();
                view = LayoutInflater.from(context).inflate(R.layout.mbkui_quote_table_title_right_v2, convertView, false);

                rightTitleHolderHolder.layout = (LinearLayout) view.findViewById(R.id.ll_title);
                rightTitleHolderHolder.text = (TextView) view.findViewById(R.id.tv1);
                rightTitleHolderHolder.text2 = (TextView) view.findViewById(R.id.tv2);
                rightTitleHolderHolder.divider = (View) view.findViewById(R.id.view_left_div);

                rightTitleHolderHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, iTextSize);
                rightTitleHolderHolder.divider.getLayoutParams().height = sizer.scaleHeight(14.0);

                rightTitleHolderHolder.row = row;
                rightTitleHolderHolder.column = column;

                view.setTag(rightTitleHolderHolder);
            }

            if (rightTitleHolderHolder != null) {
                bindRightTitle(column, rightTitleHolderHolder);
            }
            return view;
        }
    }

    /**
     * Maps the table's coordinates onto views: row -1 is the title row and column -1 the fixed
     * name column. That gives three view types: 0 titles, 1 name cells and 2 right data cells.
     */
    protected abstract class BaseGridAdapter extends com.inqbarna.tablefixheaders.adapters.BaseTableAdapter {

        /**
         * Scales imgarrow, which createLeftTitleView has just set from this title's layout.
         */
        private void bindLeftTitle(LeftTitleHolder data) {
            LinearLayout ll = data.layout;
            TextView tv1 = data.text;

            ll.setLayoutParams(new LinearLayout.LayoutParams(dataMenu2Width, dataHeight));
            tv1.setText(columns.getLeftColumn().getTitle());
            sizer.scaleView(imgarrow);
        }

        @Override
        public int getRowCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Dispatches on the view type and on the column sign: titles split into left (-1) and
         * right, and data cells into name cells (type 1) and right cells.
         */
        @Override
        public View getView(int row, int column, View convertView, ViewGroup parent) {

            if (0 == this.getItemViewType(row, column) && -1 == column) {
                return createLeftTitleView(row, column, convertView, parent);
            } else if (0 == this.getItemViewType(row, column) && -1 < column) {
                return createRightTitleView(row, column, convertView, parent);
            } else if (1 == this.getItemViewType(row, column)) {
                return createLeftDataView(row, column, convertView, parent);
            } else {
                return createRightDataView(row, column, convertView, parent);
            }
        }

        /**
         * The row is tested first, so the corner cell (-1, -1) counts as a title.
         */
        @Override
        public int getItemViewType(int row, int column) {
            if (-1 == row)
                return 0;
            else if (-1 == column)
                return 1;
            else
                return 2;
        }

        @Override
        public int getColumnCount() {
            return columns.getColumnCount();
        }

        /**
         * The title row uses dataHeight and data rows dataRH; both are 45 scaled after
         * applyViewStyle.
         */
        @Override
        public int getHeight(int row) {
            if (-1 == row)
                return dataHeight;
            else
                return dataRH;
        }

        /**
         * Widths come from the column config scaled through ScreenScaler, with column -1 using the
         * left column's width.
         */
        @Override
        public int getWidth(int column) {
            if (-1 == column)
                return ScreenScaler.getInstance(context).scaleWidth(columns.getLeftColumn().getWidth());
            else
                return ScreenScaler.getInstance(context).scaleWidth(columns.getColumn(column).getWidth());
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        protected abstract View createRightTitleView(int row, int column, View convertView, ViewGroup parent);

        protected abstract View createRightDataView(int row, int column, View convertView, ViewGroup parent);

        /**
         * Reuses the view only when the tag holds the same row and column. A new one updates
         * imgarrow, shows it only when the host allows sorting and routes clicks to
         * titleClickListener.
         */
        protected View createLeftTitleView(int row, int column, View convertView, ViewGroup parent) {
            LeftTitleHolder cellHolder = null;
            boolean reload = true;

            if (convertView != null) {
                CellHolder m_cellHolder = ( CellHolder ) convertView.getTag();

                boolean isSameCell = m_cellHolder.column == column && m_cellHolder.row == row;
                reload = !isSameCell;

                if (reload == false) cellHolder = (LeftTitleHolder) convertView.getTag();
            }

            if (reload) {
                cellHolder = new LeftTitleHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.mbkui_quote_table_title_left, parent, false);
                cellHolder.layout = (LinearLayout) convertView.findViewById(R.id.ll_title);
                cellHolder.text = (TextView) convertView.findViewById(R.id.tv1);

                // imgarrow always points at the latest inflated left title, which the title click
                // then flips.
                imgarrow = (ImageView) convertView.findViewById(R.id.imgarrow);
                if (!host.isSortEnabled()) {
                    imgarrow.setVisibility(View.GONE);
                } else {
                    imgarrow.setVisibility(View.VISIBLE);
                }

                cellHolder.layout.setOnClickListener(titleClickListener);

                cellHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, iTextSize);

                cellHolder.row = row;
                cellHolder.column = column;

                convertView.setTag(cellHolder);
            }

            if (null != cellHolder)
                bindLeftTitle(cellHolder);

            return convertView;
        }

        /**
         * Same reuse rule as createRightDataView; a view that cannot be reused is replaced by a
         * new layout, but its holder object is kept and refilled.
         */
        protected View createLeftDataView(int row, int column, View convertView, ViewGroup parent) {
            if (null == convertView) {
                leftDataHolder = new LeftDataHolder();
            } else {
                leftDataHolder = (LeftDataHolder) convertView.getTag();

                boolean bReuse = leftDataHolder.row == row && leftDataHolder.column == column;
                // Same text comparison of the release as in createRightDataView.
                if (Build.VERSION.RELEASE.compareTo("3") < 0 || bReuse) {
                    bindLeftData(row, convertView, leftDataHolder);
                    return convertView;
                }
            }
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.mbkui_quote_table_data_left, parent, false);

            leftDataHolder.symbolLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_symbol);
            leftDataHolder.symbolText = (TextView) convertView.findViewById(R.id.textview_symbol);

            leftDataHolder.icon = (ImageView) convertView.findViewById(R.id.ImageView_icon);
            leftDataHolder.symbolText.setTextSize(TypedValue.COMPLEX_UNIT_PX, iTextSize);

            leftDataHolder.threeBarView = (ThreeBarView) convertView.findViewById(R.id.threeBarView1);

            leftDataHolder.row = row;
            leftDataHolder.column = column;
            convertView.setTag(leftDataHolder);

            bindLeftData(row, convertView, leftDataHolder);
            return convertView;
        }

        /**
         * Resets sizes, listeners, text and icon, then fills the name for the row. Group rows show
         * fixed text. Other rows wrap the name by type and color it, and set the bar from fields
         * 37 to 39 unless the code is special. Last it fits the text, with smaller sizes when a
         * break was inserted.
         */
        public void bindLeftData(int row, View convertView, LeftDataHolder holder) {

            LinearLayout sectionLayout = holder.symbolLayout;
            TextView sectionText = holder.symbolText;
            ThreeBarView threeBarView = holder.threeBarView;
            ImageView sectionIcon = holder.icon;

            sectionLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dataRH));
            sectionText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dataRH - (int) (density * 5.0f)));
            threeBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (density * 4.0f)));

            // Data rows get only a click listener here; the left cell has no long-click handling.
            if (-1 == row) {
                convertView.setOnClickListener(null);
                convertView.setOnLongClickListener(null);
            } else {
                convertView.setOnClickListener(cellClickListener);
            }

            // Text and icon are cleared first, so a reused view shows nothing stale when the
            // method returns early.
            sectionText.setText("");

            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) sectionIcon.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            sectionIcon.getLayoutParams().height = 0;
            sectionIcon.getLayoutParams().width = 0;
            sectionIcon.setLayoutParams(layoutParams);

            // Rows at or past the end stop here, after the reset above.
            if (items == null) return;
            if (items.size() <= row) return;

            if (row == items.size()) {
                sectionText.setText("基金");
                threeBarView.setDisable(true);
                threeBarView.invalidate();

            } else {
                QuoteItem2 tempData = items.get(row);

                if (null == tempData) {
                    Logger.info("RDLOG", "[vDrawViewHolder_DataLeft][null==tempData]row=" + row);
                    return;
                }

                TradeStatusHelper tradeStatus = new TradeStatusHelper(tempData.symbolQuote,tempData.quoteData);

                boolean si_cbPutBackResult3;

                // Type -15 rows show the fixed group text, get no break and never draw the bar.
                if (tempData.serviceId == -15) {
                    sectionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    sectionText.setText("群組");

                    si_cbPutBackResult3 = false;

                } else {
                    // Field 47 of the quote, when non-empty, takes priority over the item's stored
                    // name.
                    String symbolnameTemp = tempData.symbolName;
                    String symbolCode = tempData.symbolId;
                    SymbolQuote symbolQuote = tempData.symbolQuote;
                    if (symbolQuote != null) {
                        String itemName = symbolQuote.getItemText(47);
                        if (itemName != null && !itemName.isEmpty()) {
                            symbolnameTemp = itemName;
                        }
                    }

                    if (symbolnameTemp != null && !symbolnameTemp.isEmpty()) {
                        StringBuffer buffer = new StringBuffer(symbolnameTemp);
                        // Reset to 70 scaled before each row; types 15, 31, 21 and 22 widen it to
                        // 90, and the next title bind uses the value left here.
                        dataMenu2Width = sizer.scaleWidth(70.0);

                        // 依照商品種類，針對商品名稱進行折行
                        byte type = tempData.serviceId;
                        // Type 1 uses the short-name rule, 15, 31, 21 and 22 the 7-character
                        // middle rule, 109 the semicolon rule, and all others needsWrap.
                        if (type == 1) {
                            si_cbPutBackResult3 = wrapShortName(buffer);
                        } else if (type == 15 || type == 31) {
                            dataMenu2Width = sizer.scaleWidth(90.0);
                            si_cbPutBackResult3 = wrapLongName(buffer);
                        } else if (type == 109) {
                            si_cbPutBackResult3 = wrapAtSemicolon(buffer);
                        } else if (type == 21 || type == 22) {
                            dataMenu2Width = sizer.scaleWidth(90.0);
                            si_cbPutBackResult3 = wrapLongName(buffer);
                        } else {
                            si_cbPutBackResult3 = wrapAtMiddle(buffer);
                        }

                        byte colorType = tempData.serviceId;
                        // Types 15 and 22 use the focus color, 122 the accent color, and all
                        // others white. A quote with a warning overrides this with the up color when the
                        // host enables highlighting.
                        sectionText.setTextColor(colorType != 15 && colorType != 22
                                ? colorType == 122 ? QuoteColors.accentColor : Color.WHITE
                                : QuoteColors.focusColor);

                        SymbolQuote markQuote = tempData.symbolQuote;
                        if (markQuote != null
                                && true == markQuote.hasWarning()
                                && host != null
                                && true == host.isHighlightEnabled()) {
                            sectionText.setTextColor(QuoteColors.upColor);
                        }

                        byte textType = tempData.serviceId;
                        // Types 21 and 31 show the raw code unless it starts with "#", in which
                        // case the wrapped name is shown. Only the other types can get an icon
                        // from flag.
                        if (textType != 21 && textType != 31) {
                            sectionText.setText(buffer);
                            if (tempData.flag != null) {
                                sectionIcon.setVisibility(View.VISIBLE);

                                PriceTextView.setTextWithIcon(
                                        sectionText, sectionIcon, buffer.toString(),
                                        sizer.scaleHeight(16.0), tempData.flag);
                            }
                        } else if (symbolCode.startsWith("#")) {
                            sectionText.setText(buffer);
                        } else {
                            sectionText.setText(symbolCode);
                        }

                        // Type 16 rows take the status helper's color last, so it overrides both
                        // colors set above.
                        if (16 == tempData.serviceId) {
                            tradeStatus.applyStatusColor(sectionText);
                        }
                    } else {
                        sectionText.setText("");
                        String code = tempData.symbolId;
                        if (code != null) {
                            sectionText.setText(code);
                        }
                        si_cbPutBackResult3 = false;
                    }
                }

                // Bar shares are field 37 and field 38 over the sum of fields 37, 38 and 39: 2, 1
                // and 1 give 0.5 and 0.25.
                if (!AbkFacade.isSpecialCode(tempData.serviceId, tempData.symbolId) && tempData.serviceId != -15) {

                    threeBarView.setDisable(false);
                    if (null == tempData.symbolQuote) {
                        Logger.info("RDLOG", "[vDrawViewHolder_DataLeft][null==tempData.m_memoryData]row=" + row);
                        return;
                    }

                    // A null quote is logged and returns before any ratio is taken, skipping the
                    // fit below.
                    float firstRatio = (float) tempData.symbolQuote.getValue(37)
                            / (float) (
                            tempData.symbolQuote.getValue(37) +
                                    tempData.symbolQuote.getValue(38) +
                                    tempData.symbolQuote.getValue(39)
                    );
                    float secondRatio = (float) tempData.symbolQuote.getValue(38)
                            / (float) (
                            tempData.symbolQuote.getValue(37) +
                                    tempData.symbolQuote.getValue(38) +
                                    tempData.symbolQuote.getValue(39));

                    threeBarView.setRatios(firstRatio, secondRatio);
                    threeBarView.invalidate();
                } else {
                    threeBarView.setDisable(true);
                }

                // With dataMenu2Width 140, dataRH 45 and density 2, the text gets 120 × 25.
                svw = (int) (dataMenu2Width - density * 10.0f);
                int maxHeight = (int) (dataRH - density * 10.0f);

                // A name that got a break fits with 14.0 and 8.0; one on a single line fits with
                // 16.0 and 9.0.
                if (si_cbPutBackResult3) {
                    ViewSizer.fitText(sizer, sectionText, svw, maxHeight, 14.0, 8.0);
                } else {
                    ViewSizer.fitText(sizer, sectionText, svw, maxHeight, 16.0, 9.0);
                }
            }
        }

        /**
         * Binds a right cell in place; refreshRow calls it with isRT true so live updates can
         * flash, while the create methods pass false.
         */
        public abstract void bindCell(int row, int column, View view, Object holder,
                                      boolean isRT);
    }
}
