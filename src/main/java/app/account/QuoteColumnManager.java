/*
 * Builds and caches the column layouts for several stock quote grids, each held in its own static
 * ColumnConfig. A ColumnConfig here holds a map from column number to T_StockGridQuoteColumn, a
 * default order of SingleFieldItem entries, usually an active order, and a fixed column. Each
 * getter fills its config lazily: it rebuilds the map or the order only when the reported count is
 * below a threshold, and the fixed column only when absent, then returns the same shared object.
 * One instance is reached through getInstance, which keeps the first Context and prebuilds the
 * quote layout. getVisibleColumns merges a saved column list read through AppSettings with the
 * default order, and drops columns 1 and 2 unless a flag allows them.
 */
package app.account;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import app.order.SingleFieldItem;
import melreRen.fragment.quote.ColumnConfig;
import melreRen.fragment.quote.T_StockGridQuoteColumn;

/**
 * Holds no layout state per instance apart from the context. The configs sit in static fields, so
 * every instance, including one built with the public constructor, reads and changes the same
 * objects.
 */
public class QuoteColumnManager{

	
	/**
	 * Layout returned by getQuoteColumns. It is the only config built eagerly, when getInstance
	 * creates the shared instance and sets its context.
	 */
	private static ColumnConfig quoteColumns = new ColumnConfig();
	/**
	 * Has the same 18 column definitions and default order as quoteColumns, but initDefaultColumns
	 * fills it. getVisibleColumns replaces its active order with a merged list on every call.
	 */
	private static ColumnConfig defaultColumns = new ColumnConfig();
	static {
		// unused instance
		new ColumnConfig();
	}
	/**
	 * Layout for getTradeColumns: the 15 keys 0, 3 to 14, 16 and 17, with the same widths as the
	 * quote layout and no keys 1, 2 or 26.
	 */
	private static ColumnConfig tradeColumns = new ColumnConfig();
	/**
	 * Layout for getDetailColumns. It is the largest set at 24 columns, adding keys 18 to 25 and
	 * key 26 to the trade keys.
	 */
	private static ColumnConfig detailColumns = new ColumnConfig();
	/**
	 * Layout for getOverviewColumns. It uses the trade keys again, but with wider widths, mostly
	 * 90, and 最新價 as the label for key 0.
	 */
	private static ColumnConfig overviewColumns = new ColumnConfig();
	/**
	 * Layout for getOrderColumns. It is the only config whose map and order include key -1.
	 */
	private static ColumnConfig orderColumns = new ColumnConfig();
	/**
	 * Layout for getCompactColumns: the trade keys plus key 26, sixteen columns in all.
	 */
	private static ColumnConfig compactColumns = new ColumnConfig();
	/**
	 * Shared instance, null until the first getInstance call creates it.
	 */
	private static QuoteColumnManager instance = null;
	/**
	 * Context used in getVisibleColumns to reach AppSettings. Only setContext writes it, so it
	 * stays null on any instance made with the public constructor.
	 */
	private Context context = null;
	
	/**
	 * Public, so code can bypass getInstance. Such an instance has a null context and does not
	 * prebuild the quote layout, yet it shares every static config with the singleton.
	 */
	public QuoteColumnManager() { }
	
	/**
	 * Filters columns by number for getVisibleColumns. Keys 1 and 2, labelled 零股成交 and 整零價差 in the
	 * default map, pass only when showFutureColumns is true; every other key passes. For example,
	 * colNo 2 with the flag false gives false, and colNo 26 gives true whatever the flag is.
	 * getColNo is called directly, so the item must not be null.
	 */
	private boolean isColumnAllowed(boolean showFutureColumns, SingleFieldItem singleField){
		
		final int colNo = singleField.getColNo();
		
		// columns 1 and 2 are shown only when the flag is set
		if((1 == colNo) ||
				(2 == colNo))
			return showFutureColumns;
		else
			return true;
	}
	
	
	/**
	 * Returns the shared instance. Only the context from the first call is kept, and contexts
	 * passed later are ignored. That first context is the one getVisibleColumns hands to
	 * AppSettings.
	 */
	public static QuoteColumnManager getInstance(Context context) {
		if(null == instance) {
			// The field is assigned before setContext runs. Because of this, the quote layout
			// built inside setContext belongs to the object that later getInstance calls return.
			instance = new QuoteColumnManager();
			// The layout is built inside setContext, so the first getInstance call bears the cost
			// of constructing the 18-column quote config. The method itself takes no lock.
			instance.setContext(context);
		}
		return instance;
	}
	
	/**
	 * Private, so getInstance is the only place a context is attached. It stores the context first
	 * and then prebuilds the quote layout.
	 */
	private void setContext(Context context) {
		this.context = context;
		// Called only for its side effect of filling quoteColumns; the returned config is
		// discarded. The getter is synchronized, so this call takes the instance lock for the
		// duration of the build.
		getQuoteColumns();
	}
	
	/**
	 * Fills defaultColumns in three independent steps: the column map, the default order, then the
	 * fixed column, each only when missing or short. It never sets an active order;
	 * getVisibleColumns computes that right after this returns. It is synchronized and called from
	 * another synchronized method of the same object, so it re-enters the lock already held.
	 */
	private synchronized void initDefaultColumns() {
		// The map built below has 18 entries, but the guard uses 16. On a fresh config the count
		// is 0, 0 < 16, so all 18 definitions are created and passed to setColumns in one call.
		// Once getColumnCount reports 16 or more, the branch is skipped.
		if(16 > defaultColumns.getColumnCount()) {
			// Keys are column numbers, not positions. They run 0, 3 to 14, 16, 17, 26, 1 and 2, so
			// 15 is absent and keys 1 and 2 are put last. The sequence of columns is carried
			// separately by the SingleFieldItem list below, so HashMap iteration order does not
			// matter for it.
			HashMap<Integer, T_StockGridQuoteColumn> defaultMap = new HashMap<Integer, T_StockGridQuoteColumn>();
			// 成交
			defaultMap.put(0, 
					new T_StockGridQuoteColumn("成交", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			// 漲跌
			defaultMap.put(3, 
					new T_StockGridQuoteColumn("漲跌", 66, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 漲幅
			defaultMap.put(4, 
					new T_StockGridQuoteColumn("漲幅", 59, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 單量
			defaultMap.put(5, 
					new T_StockGridQuoteColumn("單量", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 總量
			defaultMap.put(6, 
					new T_StockGridQuoteColumn("總量", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 買價
			defaultMap.put(7, 
					new T_StockGridQuoteColumn("買價", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			// 賣價
			defaultMap.put(8, 
					new T_StockGridQuoteColumn("賣價", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			// 買量
			defaultMap.put(9, 
					new T_StockGridQuoteColumn("買量", 70, 
							renvaTra.style.QuoteColors.SECONDARY, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 賣量
			defaultMap.put(10, 
					new T_StockGridQuoteColumn("賣量", 70, 
							renvaTra.style.QuoteColors.SECONDARY, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 最高
			defaultMap.put(11, 
					new T_StockGridQuoteColumn("最高", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 最低
			defaultMap.put(12, 
					new T_StockGridQuoteColumn("最低", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 振幅
			defaultMap.put(13, 
					new T_StockGridQuoteColumn("振幅", 70, 
							renvaTra.style.QuoteColors.SECONDARY, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 開盤
			defaultMap.put(14, 
					new T_StockGridQuoteColumn("開盤", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 昨收
			defaultMap.put(16, 
					new T_StockGridQuoteColumn("昨收", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 時間
			defaultMap.put(17, 
					new T_StockGridQuoteColumn("時間", 77, 
							renvaTra.style.QuoteColors.TIME, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 公告資訊
			defaultMap.put(26, 
					new T_StockGridQuoteColumn("公告資訊", 105, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW_BulletinInfo, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW_BulletinInfo,
							true,true));
			// 零股成交
			defaultMap.put(1, 
					new T_StockGridQuoteColumn("零股成交", 105, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			// 整零價差
			defaultMap.put(2, 
					new T_StockGridQuoteColumn("整零價差", 105, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			// Reached only inside the guard, so a map that already reports 16 or more entries is
			// left as it is.
			defaultColumns.setColumns(defaultMap);
		}
		
		// Checked separately from the map. A config with a full map but a short order list has
		// only its order rebuilt, and a full order list with a short map has only its map rebuilt.
		if(16 > defaultColumns.getDefaultOrderCount()) {
			ArrayList<SingleFieldItem> defaultCol = new ArrayList<SingleFieldItem>();
			// Each item pairs its index in the list with a column number. Reading
			// defaultCol.size() before each add gives 0 for key 0, 1 for key 3, 2 for key 4, and
			// so on up to 17 for key 2. Keeping the calls in this sequence is what makes the
			// indexes consecutive.
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 0));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 3));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 4));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 5));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 6));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 7));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 8));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 9));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 10));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 11));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 12));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 13));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 14));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 16));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 17));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 26));
			// Keys 1 and 2 sit at the end of the default order, at indexes 16 and 17. They are the
			// only keys isColumnAllowed can reject.
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 1));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 2));
			// Only the default order is set here; the active order is left for getVisibleColumns
			// to build on each call.
			defaultColumns.setDefaultOrder(defaultCol);
		}
		
		// The fixed column is kept apart from the numbered map and order. It is created only while
		// getFixedColumn returns null, and the item filtering in getVisibleColumns never touches
		// it.
		if(null == defaultColumns.getFixedColumn()) {
			// The sixth constructor argument is false here, whereas the numbered columns pass
			// true. Every fixed column built in this class passes false, true as its last two
			// arguments.
			defaultColumns.setFixedColumn(new T_StockGridQuoteColumn("股名", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							false,true));
		}
	}
	
	 /**
	  * Returns overviewColumns, filling its map, default and active order, and fixed column on
	  * first use. The three guards work as in initDefaultColumns. Here the threshold of 15 equals
	  * the number of entries built, so a full map is rebuilt only if getColumnCount reports fewer
	  * than 15.
	  */
	 public synchronized ColumnConfig getOverviewColumns() {
		 if(15 > overviewColumns.getColumnCount()) {
			// The map keys match tradeColumns: 0, 3 to 14, 16 and 17. Widths are larger: 85 for
			// 漲跌, 76 for 漲幅, 99 for 時間 and 90 elsewhere. Key 0 is labelled 最新價 instead of 成交.
			HashMap<Integer, T_StockGridQuoteColumn> exchinfoMap = new HashMap<Integer, T_StockGridQuoteColumn>();
			
			// 最新價
			exchinfoMap.put(0, 
					new T_StockGridQuoteColumn("最新價", 90, 
							renvaTra.style.QuoteColors.DEFAULT,
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			
			// 漲跌
			exchinfoMap.put(3, 
					new T_StockGridQuoteColumn("漲跌", 85, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 漲幅
			exchinfoMap.put(4, 
					new T_StockGridQuoteColumn("漲幅", 76, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 單量
			exchinfoMap.put(5, 
					new T_StockGridQuoteColumn("單量", 90, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 總量
			exchinfoMap.put(6, 
					new T_StockGridQuoteColumn("總量", 90, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 買價
			exchinfoMap.put(7, 
					new T_StockGridQuoteColumn("買價", 90, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			// 賣價
			exchinfoMap.put(8, 
					new T_StockGridQuoteColumn("賣價", 90, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			// 買量
			exchinfoMap.put(9, 
					new T_StockGridQuoteColumn("買量", 90, 
							renvaTra.style.QuoteColors.SECONDARY, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 賣量
			exchinfoMap.put(10, 
					new T_StockGridQuoteColumn("賣量", 90, 
							renvaTra.style.QuoteColors.SECONDARY, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 最高
			exchinfoMap.put(11, 
					new T_StockGridQuoteColumn("最高", 90, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 最低
			exchinfoMap.put(12, 
					new T_StockGridQuoteColumn("最低", 90, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 振幅
			exchinfoMap.put(13, 
					new T_StockGridQuoteColumn("振幅", 90, 
							renvaTra.style.QuoteColors.SECONDARY, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 開盤
			exchinfoMap.put(14, 
					new T_StockGridQuoteColumn("開盤", 90, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 昨收
			exchinfoMap.put(16, 
					new T_StockGridQuoteColumn("昨收", 90, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 時間
			exchinfoMap.put(17, 
					new T_StockGridQuoteColumn("時間", 99, 
							renvaTra.style.QuoteColors.TIME, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// Reached only when the reported count is under 15, for example on the first call when
			// the config is still empty.
			overviewColumns.setColumns(exchinfoMap);
		 }
		
		// The order holds the same 15 keys in ascending order with indexes 0 to 14, so key 16 is
		// at index 13 and key 17 at index 14.
		if(15 > overviewColumns.getDefaultOrderCount()) {
			ArrayList<SingleFieldItem> exchinfoCol = new ArrayList<SingleFieldItem>();
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 0));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 3));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 4));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 5));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 6));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 7));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 8));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 9));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 10));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 11));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 12));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 13));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 14));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 16));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 17));
			// Both orders start from the same 15 items. Unlike getVisibleColumns, nothing here
			// merges saved choices, so whenever this branch runs the active order is reset to
			// match the default.
			overviewColumns.setDefaultOrder(exchinfoCol);
			overviewColumns.setActiveOrder(exchinfoCol);
		}
		
		// Uses width 90 to match the wider overview columns. It is created only while
		// getFixedColumn returns null, so later calls keep whatever fixed column is already
		// installed.
		if(null == overviewColumns.getFixedColumn()) {
			overviewColumns.setFixedColumn(new T_StockGridQuoteColumn("股名", 90, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							false,true));
		}
		// Returns the shared static config itself, not a fresh one, so a caller's changes are seen
		// by every later caller of this getter.
		return overviewColumns;
	}
	 
	 /**
	  * Builds tradeColumns the same way as getOverviewColumns, with the same 15 keys and order. It
	  * uses the narrower quote widths, 70 for most columns, 66 for 漲跌, 59 for 漲幅 and 77 for 時間,
	  * and 成交 as the label for key 0.
	  */
	 public synchronized ColumnConfig getTradeColumns() {
		 // The threshold of 15 matches the 15 entries put below. After one full build the map is
		 // kept on later calls as long as the reported count stays at 15 or above.
		 if(15 > tradeColumns.getColumnCount()) {
			// Keys 0, 7 and 8 use GRID_QUOTE_COL_GOTO_ORDER for both goto arguments; the other
			// twelve keys use GRID_QUOTE_COL_GOTO_OVERVIEW. The color is SECONDARY for keys 9, 10
			// and 13, TIME for key 17, and DEFAULT otherwise.
			HashMap<Integer, T_StockGridQuoteColumn> exchinfoMap = new HashMap<Integer, T_StockGridQuoteColumn>();
			
			// 成交
			exchinfoMap.put(0, 
					new T_StockGridQuoteColumn("成交", 70, 
							renvaTra.style.QuoteColors.DEFAULT,
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			
			// 漲跌
			exchinfoMap.put(3, 
					new T_StockGridQuoteColumn("漲跌", 66, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 漲幅
			exchinfoMap.put(4, 
					new T_StockGridQuoteColumn("漲幅", 59, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 單量
			exchinfoMap.put(5, 
					new T_StockGridQuoteColumn("單量", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 總量
			exchinfoMap.put(6, 
					new T_StockGridQuoteColumn("總量", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 買價
			exchinfoMap.put(7, 
					new T_StockGridQuoteColumn("買價", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			// 賣價
			exchinfoMap.put(8, 
					new T_StockGridQuoteColumn("賣價", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			// 買量
			exchinfoMap.put(9, 
					new T_StockGridQuoteColumn("買量", 70, 
							renvaTra.style.QuoteColors.SECONDARY, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 賣量
			exchinfoMap.put(10, 
					new T_StockGridQuoteColumn("賣量", 70, 
							renvaTra.style.QuoteColors.SECONDARY, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 最高
			exchinfoMap.put(11, 
					new T_StockGridQuoteColumn("最高", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 最低
			exchinfoMap.put(12, 
					new T_StockGridQuoteColumn("最低", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 振幅
			exchinfoMap.put(13, 
					new T_StockGridQuoteColumn("振幅", 70, 
							renvaTra.style.QuoteColors.SECONDARY, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 開盤
			exchinfoMap.put(14, 
					new T_StockGridQuoteColumn("開盤", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 昨收
			exchinfoMap.put(16, 
					new T_StockGridQuoteColumn("昨收", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 時間
			exchinfoMap.put(17, 
					new T_StockGridQuoteColumn("時間", 77, 
							renvaTra.style.QuoteColors.TIME, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// Installed only when the map was short, so a map already reporting 15 or more entries
			// is reused across calls.
			tradeColumns.setColumns(exchinfoMap);
		 }
		
		// Indexes run 0 to 14 over keys 0, 3 to 14, 16 and 17, in the same pattern as the overview
		// order. A key added to the map also needs an entry here, or it will not appear in either
		// order.
		if(15 > tradeColumns.getDefaultOrderCount()) {
			ArrayList<SingleFieldItem> exchinfoCol = new ArrayList<SingleFieldItem>();
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 0));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 3));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 4));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 5));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 6));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 7));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 8));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 9));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 10));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 11));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 12));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 13));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 14));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 16));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 17));
			tradeColumns.setDefaultOrder(exchinfoCol);
			// Resets the active order together with the default. Any active order set on this
			// config earlier is replaced whenever this rebuild runs.
			tradeColumns.setActiveOrder(exchinfoCol);
		}
		
		// The fixed column has width 70, the same as the narrow trade columns, rather than the 90
		// used for the overview.
		if(null == tradeColumns.getFixedColumn()) {
			tradeColumns.setFixedColumn(new T_StockGridQuoteColumn("股名", 70, 
					renvaTra.style.QuoteColors.DEFAULT, 
					T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
					T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
					false,true));
		}
		// Returns the static config, so the trade layout is one object shared by every caller.
		return tradeColumns;
	}
	 
	/**
	 * Builds quoteColumns with the same 18 column definitions and order as initDefaultColumns, and
	 * also sets the active order to the default. It runs once from setContext when the singleton
	 * is created, then again on each call, refilling only the parts whose counts are short.
	 */
	public synchronized ColumnConfig getQuoteColumns() {
		// The threshold of 16 is below the 18 entries built, so a map that reports 16 or 17
		// columns is kept as it is rather than rebuilt.
		if(16 > quoteColumns.getColumnCount()) {
			// Keys 26, 1 and 2 are the wide columns at 105. Key 26 uses
			// GRID_QUOTE_COL_GOTO_OVERVIEW_BulletinInfo for both goto arguments, while keys 1 and
			// 2 use GRID_QUOTE_COL_GOTO_ORDER.
			HashMap<Integer, T_StockGridQuoteColumn> defaultMap = new HashMap<Integer, T_StockGridQuoteColumn>();
			// 成交
			defaultMap.put(0, 
					new T_StockGridQuoteColumn("成交", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			// 漲跌
			defaultMap.put(3, 
					new T_StockGridQuoteColumn("漲跌", 66, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 漲幅
			defaultMap.put(4, 
					new T_StockGridQuoteColumn("漲幅", 59, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 單量
			defaultMap.put(5, 
					new T_StockGridQuoteColumn("單量", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 總量
			defaultMap.put(6, 
					new T_StockGridQuoteColumn("總量", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 買價
			defaultMap.put(7, 
					new T_StockGridQuoteColumn("買價", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			// 賣價
			defaultMap.put(8, 
					new T_StockGridQuoteColumn("賣價", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			// 買量
			defaultMap.put(9, 
					new T_StockGridQuoteColumn("買量", 70, 
							renvaTra.style.QuoteColors.SECONDARY, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 賣量
			defaultMap.put(10, 
					new T_StockGridQuoteColumn("賣量", 70, 
							renvaTra.style.QuoteColors.SECONDARY, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 最高
			defaultMap.put(11, 
					new T_StockGridQuoteColumn("最高", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 最低
			defaultMap.put(12, 
					new T_StockGridQuoteColumn("最低", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 振幅
			defaultMap.put(13, 
					new T_StockGridQuoteColumn("振幅", 70, 
							renvaTra.style.QuoteColors.SECONDARY, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 開盤
			defaultMap.put(14, 
					new T_StockGridQuoteColumn("開盤", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 昨收
			defaultMap.put(16, 
					new T_StockGridQuoteColumn("昨收", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 時間
			defaultMap.put(17, 
					new T_StockGridQuoteColumn("時間", 77, 
							renvaTra.style.QuoteColors.TIME, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 公告資訊
			defaultMap.put(26, 
					new T_StockGridQuoteColumn("公告資訊", 105, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW_BulletinInfo, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW_BulletinInfo,
							true,true));
			// 零股成交
			defaultMap.put(1, 
					new T_StockGridQuoteColumn("零股成交", 105, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			// 整零價差
			defaultMap.put(2, 
					new T_StockGridQuoteColumn("整零價差", 105, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			// Reached on the first call, which setContext makes, so the map normally exists before
			// any outside caller asks for it.
			quoteColumns.setColumns(defaultMap);
		}
		
		// If getDefaultOrderCount reports the list size, the 18 items built here clear the
		// threshold of 16 and later calls skip this branch. Cutting the list below 16 without
		// lowering the threshold would make each call rebuild both orders and discard the active
		// order.
		if(16 > quoteColumns.getDefaultOrderCount()) {
			ArrayList<SingleFieldItem> defaultCol = new ArrayList<SingleFieldItem>();
			// Indexes come from the list size before each add: key 0 gets 0, key 3 gets 1, and key
			// 17 gets 14.
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 0));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 3));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 4));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 5));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 6));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 7));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 8));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 9));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 10));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 11));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 12));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 13));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 14));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 16));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 17));
			// Key 26 takes index 15, ahead of keys 1 and 2 at 16 and 17.
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 26));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 1));
			defaultCol.add(new SingleFieldItem(defaultCol.size(), 2));
			quoteColumns.setDefaultOrder(defaultCol);
			// The active order is seeded with all 18 items, including keys 1 and 2. This getter
			// applies no isColumnAllowed filtering; only getVisibleColumns does, and on
			// defaultColumns rather than here.
			quoteColumns.setActiveOrder(defaultCol);
		}
		
		// Same fixed column as the trade layout: label 股名, width 70, and overview goto values.
		if(null == quoteColumns.getFixedColumn()) {
			quoteColumns.setFixedColumn(new T_StockGridQuoteColumn("股名", 70, 
					renvaTra.style.QuoteColors.DEFAULT, 
					T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
					T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
					false,true));
		}
		// Returns the static config, which getInstance has already filled once through setContext.
		return quoteColumns;
	}
	 
	 /**
	  * Builds detailColumns, the widest layout: the 15 trade keys plus keys 18 to 25 and 26, 24 in
	  * all. The threshold of 24 on both the map and the order equals those counts, so a full build
	  * is not repeated while the counts hold.
	  */
	 public synchronized ColumnConfig getDetailColumns() {
		 if(24 > detailColumns.getColumnCount()) {
			// Keys 0 to 17 repeat the trade definitions with the narrow widths. Keys 18 to 25 add
			// labels such as 理論價格 and 剩餘天數 with widths of 70, 84 or 105, and key 26 keeps its
			// bulletin goto value.
			HashMap<Integer, T_StockGridQuoteColumn> detailMap = new HashMap<Integer, T_StockGridQuoteColumn>();
			// 成交
			detailMap.put(0, 
					new T_StockGridQuoteColumn("成交", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			// 漲跌
			detailMap.put(3, 
					new T_StockGridQuoteColumn("漲跌", 66, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 漲幅
			detailMap.put(4, 
					new T_StockGridQuoteColumn("漲幅", 59, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 單量
			detailMap.put(5, 
					new T_StockGridQuoteColumn("單量", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 總量
			detailMap.put(6, 
					new T_StockGridQuoteColumn("總量", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 買價
			detailMap.put(7, 
					new T_StockGridQuoteColumn("買價", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			// 賣價
			detailMap.put(8, 
					new T_StockGridQuoteColumn("賣價", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			// 買量
			detailMap.put(9, 
					new T_StockGridQuoteColumn("買量", 70, 
							renvaTra.style.QuoteColors.SECONDARY, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 賣量
			detailMap.put(10, 
					new T_StockGridQuoteColumn("賣量", 70, 
							renvaTra.style.QuoteColors.SECONDARY, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 最高
			detailMap.put(11, 
					new T_StockGridQuoteColumn("最高", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 最低
			detailMap.put(12, 
					new T_StockGridQuoteColumn("最低", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 振幅
			detailMap.put(13, 
					new T_StockGridQuoteColumn("振幅", 70, 
							renvaTra.style.QuoteColors.SECONDARY, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 開盤
			detailMap.put(14, 
					new T_StockGridQuoteColumn("開盤", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 昨收
			detailMap.put(16, 
					new T_StockGridQuoteColumn("昨收", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 時間
			detailMap.put(17, 
					new T_StockGridQuoteColumn("時間", 77, 
							renvaTra.style.QuoteColors.TIME,
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 理論價格
			detailMap.put(18, 
					new T_StockGridQuoteColumn("理論價格", 84, 
							renvaTra.style.QuoteColors.DEFAULT,
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 隱含波動率
			detailMap.put(19, 
					new T_StockGridQuoteColumn("隱含波動率", 105, 
							renvaTra.style.QuoteColors.DEFAULT,
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 實質槓桿
			detailMap.put(20, 
					new T_StockGridQuoteColumn("實質槓桿", 84, 
							renvaTra.style.QuoteColors.DEFAULT,
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 履約價
			detailMap.put(21, 
					new T_StockGridQuoteColumn("履約價", 70, 
							renvaTra.style.QuoteColors.DEFAULT,
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 行使比例
			detailMap.put(22, 
					new T_StockGridQuoteColumn("行使比例", 84, 
							renvaTra.style.QuoteColors.DEFAULT,
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 剩餘天數
			detailMap.put(23, 
					new T_StockGridQuoteColumn("剩餘天數", 84, 
							renvaTra.style.QuoteColors.DEFAULT,
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 價內外程度
			detailMap.put(24, 
					new T_StockGridQuoteColumn("價內外程度", 105, 
							renvaTra.style.QuoteColors.DEFAULT,
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 類別
			detailMap.put(25, 
					new T_StockGridQuoteColumn("類別", 70, 
							renvaTra.style.QuoteColors.DEFAULT,
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 公告資訊
			detailMap.put(26, 
					new T_StockGridQuoteColumn("公告資訊", 105, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW_BulletinInfo, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW_BulletinInfo,
							true,true));
			// Installed only when the reported count is under 24, so a full detail map survives
			// repeated calls.
			detailColumns.setColumns(detailMap);
		 }
		
		// The order list is guarded separately with the same threshold of 24, so only the short
		// part is rebuilt.
		if(24 > detailColumns.getDefaultOrderCount()) {
			ArrayList<SingleFieldItem> detailCol = new ArrayList<SingleFieldItem>();
			detailCol.add(new SingleFieldItem(detailCol.size(), 0));
			detailCol.add(new SingleFieldItem(detailCol.size(), 3));
			detailCol.add(new SingleFieldItem(detailCol.size(), 4));
			detailCol.add(new SingleFieldItem(detailCol.size(), 5));
			detailCol.add(new SingleFieldItem(detailCol.size(), 6));
			detailCol.add(new SingleFieldItem(detailCol.size(), 7));
			detailCol.add(new SingleFieldItem(detailCol.size(), 8));
			detailCol.add(new SingleFieldItem(detailCol.size(), 9));
			detailCol.add(new SingleFieldItem(detailCol.size(), 10));
			detailCol.add(new SingleFieldItem(detailCol.size(), 11));
			detailCol.add(new SingleFieldItem(detailCol.size(), 12));
			detailCol.add(new SingleFieldItem(detailCol.size(), 13));
			detailCol.add(new SingleFieldItem(detailCol.size(), 14));
			detailCol.add(new SingleFieldItem(detailCol.size(), 16));
			detailCol.add(new SingleFieldItem(detailCol.size(), 17));
			// Keys 18 to 25 take indexes 15 to 22, directly after key 17 at index 14.
			detailCol.add(new SingleFieldItem(detailCol.size(), 18));
			detailCol.add(new SingleFieldItem(detailCol.size(), 19));
			detailCol.add(new SingleFieldItem(detailCol.size(), 20));
			detailCol.add(new SingleFieldItem(detailCol.size(), 21));
			detailCol.add(new SingleFieldItem(detailCol.size(), 22));
			detailCol.add(new SingleFieldItem(detailCol.size(), 23));
			detailCol.add(new SingleFieldItem(detailCol.size(), 24));
			detailCol.add(new SingleFieldItem(detailCol.size(), 25));
			// Key 26 closes the list at index 23, so the detail order has no keys 1 or 2 and no
			// flag filtering applies to it.
			detailCol.add(new SingleFieldItem(detailCol.size(), 26));
			detailColumns.setDefaultOrder(detailCol);
			// The active order starts equal to the default here, with all 24 items.
			detailColumns.setActiveOrder(detailCol);
		}
		
		// Created only while absent, with the same label, width and goto values as the trade fixed
		// column.
		if(null == detailColumns.getFixedColumn()) {
			detailColumns.setFixedColumn(new T_StockGridQuoteColumn("股名", 70, 
					renvaTra.style.QuoteColors.DEFAULT, 
					T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
					T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
					false,true));
		}
		// Returns the shared detail config; callers that change its active order affect every
		// later caller.
		return detailColumns;
	}
	
	/**
	 * Computes the active order of defaultColumns from two sources. First come the saved items
	 * from AppSettings, kept in saved order when their key is in the default map and passes
	 * isColumnAllowed. Then come the default-order items not already present, filtered by the same
	 * flag. The result is written into the shared defaultColumns, and that object is returned, so
	 * each call overwrites the active order earlier callers saw.
	 */
	public synchronized ColumnConfig getVisibleColumns(boolean showFutureColumns) {
		
		// Must run first, so the column map and default order exist before saved items are checked
		// against them and the defaults are appended.
		initDefaultColumns();
		// saved order first, then the remaining default columns
		ArrayList<SingleFieldItem> activeTradeColumns = new ArrayList<SingleFieldItem>();
		// The saved items are read through AppSettings using the context kept from the first
		// getInstance call.
		for (SingleFieldItem  futureCol: AppSettings.getInstance2(context).getFutureHelper().load().getItems()) {
			// A saved item survives only if its key is in the 18-key default map. For example, a
			// saved key 18 is dropped here because that map has no key 18. The items are not
			// checked against each other, so a key saved twice is added twice.
			if(	   (true == defaultColumns.getColumns().containsKey(futureCol.getColNo()))
				&& (isColumnAllowed(showFutureColumns, futureCol))
			  ) {
				// The saved item object itself is added, with whatever index it was saved with,
				// not a recomputed one.
				activeTradeColumns.add(futureCol);
			}
		}
		// Appends default items in default order after the saved ones, so columns absent from the
		// saved list land at the end. For example, with the flag false and saved keys 7 and 1: key
		// 7 is kept and key 1 is rejected. Then defaults 0, 3, 4 and onward are appended, skipping
		// any that contains reports present, and skipping keys 1 and 2.
		for (SingleFieldItem defaultCol: defaultColumns.getDefaultOrder()) {
			// contains relies on SingleFieldItem's equality, so whether a saved key 7 blocks the
			// default key 7 depends on what that equality compares. The isEmpty test only skips
			// the search when nothing has been added yet.
			if(   !activeTradeColumns.isEmpty()
			   && activeTradeColumns.contains(defaultCol)) {
				continue;
			}
			// Keys 1 and 2 are dropped here too, so with the flag off they disappear even when the
			// saved list did not include them.
			if(!isColumnAllowed(showFutureColumns, defaultCol))
				continue;/** Remove invalid columns */
			// Default items are added as the shared objects built in initDefaultColumns, carrying
			// their default indexes.
			activeTradeColumns.add(defaultCol);
		}
		// Replaces the active order on each call. With an empty saved list it becomes all 18
		// default items when the flag is true, and 16 items without keys 1 and 2 when it is false.
		defaultColumns.setActiveOrder(activeTradeColumns);
		// Returns defaultColumns itself, the same object on every call, now holding the order just
		// computed.
		return defaultColumns;
	}
	
	/**
	 * Builds compactColumns: the trade keys plus key 26, 16 columns in all, matched by a threshold
	 * of 16 on both the map and the order. Every numbered entry except key 0 passes false as the
	 * last constructor argument, while key 0 and the fixed column pass true.
	 */
	public synchronized ColumnConfig getCompactColumns() {
		if(16 > compactColumns.getColumnCount()) {
			// Widths follow the quote layout: 66 for 漲跌, 59 for 漲幅, 77 for 時間, 105 for key 26 and
			// 70 elsewhere. Key 0 is labelled 最新價, as in the overview.
			HashMap<Integer, T_StockGridQuoteColumn> exchinfoMap = new HashMap<Integer, T_StockGridQuoteColumn>();
			
			// 最新價
			exchinfoMap.put(0, 
					new T_StockGridQuoteColumn("最新價", 70, 
							renvaTra.style.QuoteColors.DEFAULT,
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			
			// 漲跌
			exchinfoMap.put(3, 
					new T_StockGridQuoteColumn("漲跌", 66, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,false));
			// 漲幅
			exchinfoMap.put(4, 
					new T_StockGridQuoteColumn("漲幅", 59, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,false));
			// 單量
			exchinfoMap.put(5, 
					new T_StockGridQuoteColumn("單量", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,false));
			// 總量
			exchinfoMap.put(6, 
					new T_StockGridQuoteColumn("總量", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,false));
			// 買價
			exchinfoMap.put(7, 
					new T_StockGridQuoteColumn("買價", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,false));
			// 賣價
			exchinfoMap.put(8, 
					new T_StockGridQuoteColumn("賣價", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,false));
			// 買量
			exchinfoMap.put(9, 
					new T_StockGridQuoteColumn("買量", 70, 
							renvaTra.style.QuoteColors.SECONDARY, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,false));
			// 賣量
			exchinfoMap.put(10, 
					new T_StockGridQuoteColumn("賣量", 70, 
							renvaTra.style.QuoteColors.SECONDARY, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,false));
			// 最高
			exchinfoMap.put(11, 
					new T_StockGridQuoteColumn("最高", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,false));
			// 最低
			exchinfoMap.put(12, 
					new T_StockGridQuoteColumn("最低", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,false));
			// 振幅
			exchinfoMap.put(13, 
					new T_StockGridQuoteColumn("振幅", 70, 
							renvaTra.style.QuoteColors.SECONDARY, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,false));
			// 開盤
			exchinfoMap.put(14, 
					new T_StockGridQuoteColumn("開盤", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,false));
			// 昨收
			exchinfoMap.put(16, 
					new T_StockGridQuoteColumn("昨收", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,false));
			// 時間
			exchinfoMap.put(17, 
					new T_StockGridQuoteColumn("時間", 77, 
							renvaTra.style.QuoteColors.TIME, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,false));
			// 公告資訊
			exchinfoMap.put(26, 
					new T_StockGridQuoteColumn("公告資訊", 105, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW_BulletinInfo, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW_BulletinInfo,
							true,false));
			// Installed only when the reported count is under 16. On the first call, with an empty
			// config, all 16 entries are set together.
			compactColumns.setColumns(exchinfoMap);
		 }
		
		// The order has 16 items with indexes 0 to 15. The threshold of 16 equals that count, so a
		// full list is not rebuilt.
		if(16 > compactColumns.getDefaultOrderCount()) {
			ArrayList<SingleFieldItem> exchinfoCol = new ArrayList<SingleFieldItem>();
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 0));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 3));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 4));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 5));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 6));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 7));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 8));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 9));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 10));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 11));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 12));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 13));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 14));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 16));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 17));
			// Key 26 closes the order at index 15. This layout has no keys 1 or 2, so
			// isColumnAllowed has nothing to filter in it.
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 26));
			compactColumns.setDefaultOrder(exchinfoCol);
			// The active order is reset to the default whenever the order is rebuilt.
			compactColumns.setActiveOrder(exchinfoCol);
		}
		
		// The fixed column is 股名 at width 70 with false, true as its last two arguments, unlike
		// the numbered compact columns, which end in false.
		if(null == compactColumns.getFixedColumn()) {
			compactColumns.setFixedColumn(new T_StockGridQuoteColumn("股名", 70, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							false,true));			
		}
		// Returns the shared compact config.
		return compactColumns;
	}
	 
	 /**
	  * Builds orderColumns, the only layout with key -1 in both its map and its order. With keys
	  * 0, 3 to 14, 16 and 17 that makes 16 columns, one more than the threshold of 15. Its fixed
	  * column also differs from the others: labelled 下單代號, width 102, with
	  * GRID_QUOTE_COL_GOTO_ORDER for both goto arguments.
	  */
	 public synchronized ColumnConfig getOrderColumns() {
		 if(15 > orderColumns.getColumnCount()) {
			// Key -1 holds a 股名 column of width 90, passing true, true like the other numbered
			// entries. The other layouts use 股名 only as their fixed column.
			HashMap<Integer, T_StockGridQuoteColumn> exchinfoMap = new HashMap<Integer, T_StockGridQuoteColumn>();
			
			// 股名
			exchinfoMap.put(-1, 
					new T_StockGridQuoteColumn("股名", 90, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 最新價
			exchinfoMap.put(0, 
					new T_StockGridQuoteColumn("最新價", 88, 
							renvaTra.style.QuoteColors.DEFAULT,
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			
			// 漲跌
			exchinfoMap.put(3, 
					new T_StockGridQuoteColumn("漲跌", 85, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 漲幅
			exchinfoMap.put(4, 
					new T_StockGridQuoteColumn("漲幅", 76, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 單量
			exchinfoMap.put(5, 
					new T_StockGridQuoteColumn("單量", 90, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 總量
			exchinfoMap.put(6, 
					new T_StockGridQuoteColumn("總量", 90, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 買價
			exchinfoMap.put(7, 
					new T_StockGridQuoteColumn("買價", 90, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			// 賣價
			exchinfoMap.put(8, 
					new T_StockGridQuoteColumn("賣價", 90, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
							true,true));
			// 買量
			exchinfoMap.put(9, 
					new T_StockGridQuoteColumn("買量", 90, 
							renvaTra.style.QuoteColors.SECONDARY, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 賣量
			exchinfoMap.put(10, 
					new T_StockGridQuoteColumn("賣量", 90, 
							renvaTra.style.QuoteColors.SECONDARY, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 最高
			exchinfoMap.put(11, 
					new T_StockGridQuoteColumn("最高", 90, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 最低
			exchinfoMap.put(12, 
					new T_StockGridQuoteColumn("最低", 90, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 振幅
			exchinfoMap.put(13, 
					new T_StockGridQuoteColumn("振幅", 90, 
							renvaTra.style.QuoteColors.SECONDARY, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 開盤
			exchinfoMap.put(14, 
					new T_StockGridQuoteColumn("開盤", 90, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// 昨收
			exchinfoMap.put(16, 
					new T_StockGridQuoteColumn("昨收", 90, 
							renvaTra.style.QuoteColors.DEFAULT, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			
			// 時間
			exchinfoMap.put(17, 
					new T_StockGridQuoteColumn("時間", 99, 
							renvaTra.style.QuoteColors.TIME,
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW, 
							T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_OVERVIEW,
							true,true));
			// Installed only when fewer than 15 columns are reported. With 16 built, a map that
			// reports exactly 15 is kept.
			orderColumns.setColumns(exchinfoMap);
		 }
		
		// Guarded with 15 while 16 items are built, so a list reporting 15 items is left as it is.
		if(15 > orderColumns.getDefaultOrderCount()) {
			ArrayList<SingleFieldItem> exchinfoCol = new ArrayList<SingleFieldItem>();
			// Key -1 takes index 0, which shifts every other key by one: key 0 is at index 1 and
			// key 17 at index 15.
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), -1));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 0));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 3));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 4));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 5));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 6));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 7));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 8));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 9));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 10));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 11));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 12));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 13));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 14));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 16));
			exchinfoCol.add(new SingleFieldItem(exchinfoCol.size(), 17));
			orderColumns.setDefaultOrder(exchinfoCol);
			// The active order starts as the full 16 items, with key -1 first.
			orderColumns.setActiveOrder(exchinfoCol);
		}
		
		// Created only while absent, so this fixed column is installed once and then kept.
		if(null == orderColumns.getFixedColumn()) {
			// Width 102 with GRID_QUOTE_COL_GOTO_ORDER for both goto arguments. Every other fixed
			// column in this class uses 股名 with GRID_QUOTE_COL_GOTO_OVERVIEW.
			orderColumns.setFixedColumn(new T_StockGridQuoteColumn("下單代號", 102, 
					renvaTra.style.QuoteColors.DEFAULT, 
					T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER, 
					T_StockGridQuoteColumn.E_StockGridQuoteColumnGoto.GRID_QUOTE_COL_GOTO_ORDER,
					false,true));
		}
		// Returns the shared order config; its key -1 entry is looked up like any other numbered
		// column.
		return orderColumns;
	}
}
