/*
 * Keeps one chart series of bars (day, week, month or minute periods) for a single symbol, and
 * serves formatted or raw values from them by position and field id. requestData sends a field
 * request and starts a watcher thread. loadData then merges minute records into the period's time
 * buckets, rebuilds the bar list by symbol type, and runs updateOrRefresh once. If no load arrives
 * within about three seconds, the watcher refreshes the series from the live quote and dispatches
 * its own request. After loading, updateOrRefresh keeps the last bar current in one of two ways:
 * from the live quote in dataSource for day, week and month bars, or by replaying the minute
 * records in recordSet through appendRecord. The bar list, the week and month base values and the
 * state and firstLoad flags are shared between the calling thread and the watcher.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.AbkFacade;
import com.midero.aBkManager.SymbolDataCache;
import com.midero.aBkManager.DataItem;
import com.midero.aBkManager.dataobj.DataRow;
import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.dataobj.QuoteRecord;
import com.midero.aBkManager.request.DataRequest;
import com.midero.aBkManager.request.OrderInfo;
import com.midero.aBkManager.request.RequestManager;
import util.log.Logger;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Code that changes bars locks on this instance, and the watcher thread in requestData locks on
 * the same object, so a refresh after a timeout cannot interleave with loadRecords or
 * appendRecord.
 */
public class ChartSeries
{
	/**
	 * Request states: requestData only sends from NONE and moves to REQUEST, loadData moves to
	 * LOAD, and cancelRequest or a failed send return to NONE.
	 */
	private static int STATE_NONE		= 0;
	private static int STATE_REQUEST	= 1;
	private static int STATE_LOAD		= 2;
	/**
	 * Column 0 holds yyyyMMdd for day, week and month bars, or date*1000000+hhmmss for minute
	 * bars; formatValue tells the two apart by flags 128 on that item.
	 */
	private ArrayList<DataRow> bars = new ArrayList<DataRow>();				// K棒資訊
	/**
	 * Volatile because the watcher thread polls it in a loop without taking the lock, and it must
	 * see the change that loadData makes.
	 */
	private volatile int state = STATE_NONE;
	/**
	 * While true, getBarCount reports zero bars. requestData sets it, and it is cleared by a
	 * successful loadData or by the watcher's timeout path.
	 */
	private boolean firstLoad = true;
	private String code = null;
	private String market = null;
	private byte type = 0;
	private boolean option = false;
	/**
	 * Current trading date as yyyyMMdd, from setCurrentDate; it stays zero until that is called,
	 * so every date comparison below depends on that call coming first.
	 */
	private int date = 0;
	/**
	 * Chart period code: 0 day, 1 week, 2 month, 3 to 7 minute bars of 30, 5, 15, 60 and 1
	 * minutes, as mapped by periodMinutes and updateOrRefresh.
	 */
	private int period = 0;
	/**
	 * Applied to every bar item whose flags equal 8, at load time and again in setDecimals.
	 */
	private byte decimals = 0;
	/**
	 * Shared by all formatting calls; each branch of formatValue and getValue resets its fraction
	 * digits first, so a result never depends on the previous call's setting.
	 */
	private NumberFormat numberFormat = new DecimalFormat("#.#");
	/**
	 * Live quote items read here: 0 feeds column 2, 9 column 1, 10 the high, 11 the low, 1 column
	 * 5 and 33 column 6.
	 */
	private SymbolQuote dataSource = null;									// 即時報價資料來源
	private MinData recordSet = null;     									// 分鐘線的記錄資料
	/**
	 * Each base is a new DataItem built from the bar's column 5 or 6 on the first tick of a later
	 * trading day; fillBarFields adds the live day total to it, giving a running period total.
	 */
	private DataItem monthVolumeBase = null;										// 月線第 5 欄累計基準值
	private DataItem monthAmountBase = null;									// 月線第 6 欄累計基準值
	private DataItem weekVolumeBase = null;									// 週線第 5 欄累計基準值
	private DataItem weekAmountBase = null;									// 週線第 6 欄累計基準值

// constructor & finalizer
	public ChartSeries(byte type, String code, String market, boolean option, int period, byte decimals, SymbolQuote dataSource, MinData recordSet)
	{
		this.type = type;
		this.code = code;
		this.market = market;
		this.option = option;
		this.period = period;
		this.decimals = decimals;
		this.dataSource = dataSource;
		this.recordSet = recordSet;
		
		// Setting both the minimum and maximum makes every value show exactly this many digits;
		// for example, decimals 2 prints 12.3 as "12.30".
		this.numberFormat.setMaximumFractionDigits(decimals);
		this.numberFormat.setMinimumFractionDigits(this.decimals);
	}

	/**
	 * Only the value of column 0 is overwritten, so its flags and decimals stay as the bar had
	 * them. Column 1 is never touched, so the bar keeps its first value.
	 */
	private void fillBarFields(DataRow dataRow)			// 以即時報價更新一根 K 棒
	{
		dataRow.items[0].value = date;					// 日期
		DataItem dataItem = dataSource.getItem(0);
		dataRow.setItem(2, dataItem.value, dataItem.decimals, dataItem.flags, dataItem.category);

		// The high only rises and the low only falls, so an extreme already stored in the bar
		// survives a live quote that reports a less extreme value.
		DataItem priceItem = dataSource.getItem(10);       // 最高價
		if(dataRow.items[3].value < priceItem.value)
			dataRow.setItem(3, priceItem.value, priceItem.decimals, priceItem.flags, priceItem.category);

		priceItem = dataSource.getItem(11);                // 最低價
		if(dataRow.items[4].value > priceItem.value)
			dataRow.setItem(4, priceItem.value, priceItem.decimals, priceItem.flags, priceItem.category);

		DataItem volumeItem = dataSource.getItem(1);
		DataItem amountItem = dataSource.getItem(33);
		// Day bars take the live totals directly. Week and month bars add the live day total to
		// the stored base, so volume never counts the same day twice.
		if(period == 0)                                 // 日線資料
		{
			dataRow.setItem(5, volumeItem.value, volumeItem.decimals, volumeItem.flags, volumeItem.category);
			// Both branches give the same value; type 16 only forces column 6 to two decimals,
			// matching appendNewBar.
			dataRow.setItem(6, (type == 16 ? amountItem.value : amountItem.value), (type == 16 ? (byte)2 : amountItem.decimals), amountItem.flags, amountItem.category);
		}
		else if(period == 1)                            // 週線資料
		{
			// With no base, column 5 becomes the live value alone, while column 6 is left as it
			// was.
			if(weekVolumeBase != null)
				dataRow.setValue(5, volumeItem.value + weekVolumeBase.value);
			else
				dataRow.setValue(5, volumeItem.value);
			if(weekAmountBase != null)
				dataRow.setValue(6, amountItem.value + weekAmountBase.value);
		}
		else if(period == 2)                            // 月線資料
		{
			if(monthVolumeBase != null)
				dataRow.setValue(5, volumeItem.value + monthVolumeBase.value);
			else
				dataRow.setValue(5, volumeItem.value);
			if(monthAmountBase != null)
				dataRow.setValue(6, amountItem.value + monthAmountBase.value);
		}
	}

	// 比較日期，回傳 true 為同一週
	private boolean isSameWeek(Calendar newC, Calendar lastC)
	{
		// Compares the week of year of two calendars. A week that spans New Year is handled by the
		// December branches below.
		int yearDiff = newC.get(Calendar.YEAR) - lastC.get(Calendar.YEAR);
		if(yearDiff == 0)
			return newC.get(Calendar.WEEK_OF_YEAR) == lastC.get(Calendar.WEEK_OF_YEAR);
		// Calendar can number the last days of December as week 1 of the next year. So when one
		// date falls in December of the earlier year, equal week numbers still mean the same week.
		// Any gap of more than one year returns false.
		if(yearDiff == 1 && lastC.get(Calendar.MONTH) == 11)
		{
			// 跨年, lastC 為前一年的 12 月
			if(newC.get(Calendar.WEEK_OF_YEAR) == lastC.get(Calendar.WEEK_OF_YEAR))
				return true;
		}
		else if(yearDiff == -1 && newC.get(Calendar.MONTH) == 11)
		{
			// 跨年, newC 為前一年的 12 月
			if(newC.get(Calendar.WEEK_OF_YEAR) == lastC.get(Calendar.WEEK_OF_YEAR))
				return true;
		}
		return false;
	}

	// 增加新資料
	private void appendNewBar()
	{
		// Starts a fresh day, week or month bar entirely from the live quote. Column 0 gets flags
		// 64 rather than 128, so formatValue prints it as a date without a time.
		DataRow Kbar = new DataRow();
		Kbar.setItem(0, date, (byte)0, 64, 35);
		DataItem quoteItem = dataSource.getItem(9);
		Kbar.setItem(1, quoteItem.value, quoteItem.decimals, quoteItem.flags, quoteItem.category);
		quoteItem = dataSource.getItem(0);
		Kbar.setItem(2, quoteItem.value, quoteItem.decimals, quoteItem.flags, quoteItem.category);
		quoteItem = dataSource.getItem(10);										// 最高價
		Kbar.setItem(3, quoteItem.value, quoteItem.decimals, quoteItem.flags, quoteItem.category);
		quoteItem = dataSource.getItem(11);										// 最低價
		Kbar.setItem(4, quoteItem.value, quoteItem.decimals, quoteItem.flags, quoteItem.category);
		quoteItem = dataSource.getItem(1);
		Kbar.setItem(5, quoteItem.value, quoteItem.decimals, quoteItem.flags, quoteItem.category);
		quoteItem = dataSource.getItem(33);
		Kbar.setItem(6, (type == 16 ? quoteItem.value : quoteItem.value), (type == 16 ? (byte)2 : quoteItem.decimals), quoteItem.flags, quoteItem.category);
		bars.add(Kbar);
	}

	// 補充沒有的資料
	private void appendBars(int targetBeginMin, int targetEndMin, DataRow targetBar, QuoteRecord pQuoteRecord, int minPeriod, int indexes, int targetDay)
	{
		/***************************************************************************
		 ** 	        s:start,e:end,p:previous_bar,r:new_result
		 **             |----------- cutDay ---------| nextDay
		 **	pre. day	|.......s-------e.............|
		 **  this day	| ............ p             r |
		 ***************************************************************************/
		int _size = targetEndMin;
		// Fills the gap with one filler bar per bucket end, from beginM inclusive to targetEndMin
		// exclusive, stepping by minPeriod. minPeriod must be positive or the loop never ends.
		int beginM	= targetBeginMin;
		DataRow pBar = targetBar;
		QuoteRecord pQuoReco = pQuoteRecord;

		while(beginM<_size)
		{
			DataRow Kbar = new DataRow();	//準備給新的一筆 (補值)

			// Filler bars carry flags 128 and the given session index, just like the real minute
			// bars appended by appendRecord.
			Kbar.items[0].valid = true;
			Kbar.items[0].flags = 128;
			Kbar.items[0].category = 35;
			Kbar.items[0].decimals = 0;
			Kbar.slotIndex = indexes;
			int minute = 0;
			// Minutes of 1440 or more belong to the next calendar day and are wrapped into the
			// time of day, while the stamp keeps targetDay.
			if(beginM >= 1440)	//cutDay
				minute = beginM - 1440;
			else
				minute = beginM;
			// For example, beginM 545 with minPeriod 5 and targetEndMin 560 creates bars at 545
			// and 550, then 555. The first is stamped targetDay*1000000 + 9*10000 + 5*100, which
			// reads as 09:05:00.
			Kbar.items[0].value =(double)targetDay
					*1000000+(minute/60)
					*10000+(minute%60)*100;
			// With no record, pBar must be non-null; every price column copies pBar's column 1, so
			// the filler draws a flat bar.
			if( pQuoReco == null )			//補上一筆的值
			{
				Kbar.setItem(1, pBar.items[1].value, pBar.items[1].decimals, pBar.items[1].flags, pBar.items[1].category);
				Kbar.setItem(2, pBar.items[1].value, pBar.items[1].decimals, pBar.items[1].flags, pBar.items[1].category);
				Kbar.setItem(3, pBar.items[1].value, pBar.items[1].decimals, pBar.items[1].flags, pBar.items[1].category);	//high
				Kbar.setItem(4, pBar.items[1].value, pBar.items[1].decimals, pBar.items[1].flags, pBar.items[1].category);	//low
			}
			else							//補目標值
			{
				Kbar.setItem(1, pQuoReco.items[1].value, pQuoReco.items[1].decimals, pQuoReco.items[1].flags, pQuoReco.items[1].category);
				Kbar.setItem(2, pQuoReco.items[1].value, pQuoReco.items[1].decimals, pQuoReco.items[1].flags, pQuoReco.items[1].category);
				Kbar.setItem(3, pQuoReco.items[1].value, pQuoReco.items[1].decimals, pQuoReco.items[1].flags, pQuoReco.items[1].category);	//high
				Kbar.setItem(4, pQuoReco.items[1].value, pQuoReco.items[1].decimals, pQuoReco.items[1].flags, pQuoReco.items[1].category);	//low
			}
			// Filler bars carry no volume or amount, so formatValue shows "-" for them.
			Kbar.items[5].valid =false;
			Kbar.items[6].valid =false;
			beginM+=minPeriod;
			bars.add(Kbar);
		}
	}

	/**
	 * 更新日線最後一根 K 棒；最後一根早於目前日期且報價有效時新增一根。
	 *
	 * @param	bModifyLastBar 最後一根不早於目前日期時，是否以即時報價更新它。
	 */
	private void updateIntraday(boolean bModifyLastBar){
		// On an empty list, or when the last bar is older than date, a new bar is added, but only
		// once the live quote item is valid. An invalid quote leaves the list unchanged.
		synchronized(this){
			int size = bars.size();
			boolean bCreateNewBar = false;
			if (size > 0){
				DataRow dataRow = bars.get(size-1);
	
				if (dataRow.items[0].value < date){
					// 最後一根為前一日或更早的資料
					int ty;
					// Type 99 checks live item 0 for validity; every other type checks item 1.
					if (99 == type){
						ty = 0;
					}
					else {
						ty = 1;
					}
	
					if (dataSource.getItem(ty).valid){
						bCreateNewBar = true;
					}
				}
				else {
					// A last bar dated today or later is only refreshed when asked; loadData and
					// the watcher pass false so loaded history is not overwritten.
					if (bModifyLastBar){
						fillBarFields(dataRow);
					}
				}
			}
			else {
				// 尚無資料
				bCreateNewBar = true;
			}
	
			if (bCreateNewBar==true){
				appendNewBar();
			}
		}
	}
	
	// 最後一根不是目前日期時，以分鐘記錄重建 K 棒
	private void appendFromRecords(int minPeriod)
	{
                 // Takes no lock itself; appendRecord locks for each record it merges.
                 int size = bars.size();
                 boolean bCreateNewBar = false;
                 if (size > 0){
                     DataRow dataRow = bars.get(size-1);
                     long lastTime = (long)dataRow.items[0].value;
                     long curDay = date;
                     // First-session bars of types 1 and 109 are dated the previous day, as in appendRecord.
                     if((type == 1 || type == 109) && dataRow.slotIndex == 0)
                     {
                         // The last bar's stamp is reduced to hhmm and then to minutes; for
                         // example, a time of 093000 gives 930, which is 9*60+30 = 570.
                         int hhmm = (int)(lastTime%1000000/100);
                         TimeSlot slot = findSession(hhmm/100*60 + hhmm%100, minPeriod);
                         // In a multi-session day, a bar in the first session that ends before
                         // midnight is dated the day before, so curDay must shift back the same
                         // way. Otherwise such a bar would always look stale.
                         if((slot.count>1) && (slot.index==0) && (slot.endMinute<1440))
                         {
                             Calendar _calendar = Calendar.getInstance();
                             // Calendar months are zero-based, hence the -1. The add call rolls
                             // back across month and year ends.
                             _calendar.set(date/10000, (date%10000)/100-1, (date%10000)%100);
                             _calendar.add(Calendar.DATE, -1);
                             curDay = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(_calendar.getTime()));
                         }
                     }
                     // Replaying happens only when the last bar belongs to another day, so bars
                     // are not doubled during the same day.
                     if(lastTime/1000000 != curDay)               //最後的日期不是目前日期
                         bCreateNewBar=true;                            //設定新增
                 }
                 else                                                     // 尚無資料
                     bCreateNewBar=true;                              //設定新增
                 if(bCreateNewBar==true){
	
                     // Each minute record is merged in order. Its column 5 is passed as the
                     // increment that appendRecord adds to the last bar when no new bar is
                     // started.
                     for (int i=0; i<recordSet.size(); i++)
                     {
                         QuoteRecord qrecord = recordSet.getBar(i);
                         appendRecord(qrecord, qrecord.items[5]);
                     }
                 }
	}
	
	/**
	 * 更新月線最後一根 K 棒的即時資訊。
	 *
	 * @param	bModifyLastBar 最後一根不早於目前日期時，是否以即時報價更新它。
	 */
	private void updateMonthly(boolean bModifyLastBar){
		// Decides between starting a new month bar and folding the current day's live totals into
		// the last one, under the same lock as the loaders.
		synchronized(this){
			int size = bars.size();
			boolean bCreateNewBar = false;
			if (size > 0){
				DataRow dataRow = bars.get(size-1);
				// On a yyyyMMdd stamp, dividing by 100 and then taking modulo 100 leaves the
				// month, so only month numbers are compared.
				int lastMonth = (int)dataRow.items[0].value / 100 % 100;
				int newMonth = (int)(date / 100) % 100;

				// A last bar dated before today means the first tick of a new day. The bases are
				// dropped so that they can be retaken from the bar's totals up to yesterday.
				if ((int)dataRow.items[0].value < date){
					// A later day starts a new base; a new month bar starts without one.
					monthVolumeBase = null;
					monthAmountBase = null;
					int ty;
					if (99 == type){
						ty = 0;
					}
					else {
						ty = 1;
					}

					if (dataSource.getItem(ty).valid){
						// A month change starts a new bar with no base, so its column 5 starts
						// from the live day total.
						if (lastMonth != newMonth){	// 不同月份需新增一根
							bCreateNewBar = true;
						}
						else {						
								// The monthly base is captured on the first tick of each later
								// day in the same month.
								if(monthVolumeBase==null && monthAmountBase==null)
								{
									// For example, a bar volume of 1000 up to yesterday becomes
									// the base. A live day volume of 50 then shows 1050, and a
									// later 80 shows 1080. After this, the bar's date equals
									// today, so later ticks take the else branch and reuse the
									// base.
									monthVolumeBase = new DataItem(dataRow.items[5]);
									monthAmountBase = new DataItem(dataRow.items[6]);
								}										
							// This also moves the bar's date to today, so this branch runs only
							// once per new day.
							fillBarFields( dataRow );
						}
					}
				}
				else {
					if (bModifyLastBar){
						fillBarFields( dataRow );
					}
				}
			}
			else {									// 尚無資料
				bCreateNewBar = true;
			}

			if (bCreateNewBar==true){
				appendNewBar();
			}
		}
	}

	/**
	 * 更新週線最後一根 K 棒的即時資訊。
	 *
	 * @param	bModifyLastBar 最後一根為目前日期時，是否以即時報價更新它。
	 */
	private void updateWeekly(boolean bModifyLastBar){
		// Unlike the day and month paths, every change to a non-empty list here needs a valid live
		// quote first.
		synchronized(this){
			boolean bCreateNewBar = false;
			if (bars.size() > 0){
				int ty;
				if (99 == type){
					ty = 0;
				}
				else {
					ty = 1;
				}

				// Type 99 checks live item 0; the others check item 1.
				if (dataSource.getItem(ty).valid){
					int size = bars.size();
					DataRow dataRow = bars.get(size-1);
					int lastDate = (int)dataRow.items[0].value;
					// Only an exact match with today counts as the current day; any other last
					// date is treated as a day change.
					if (lastDate == date){
						if (bModifyLastBar){
 							fillBarFields( dataRow );		
						}
					}
					else {
						// A later day starts a new base; a new week bar starts without one.
						weekVolumeBase = null;
						weekAmountBase = null;
						Calendar lastCap = Calendar.getInstance();
						Calendar newCap = Calendar.getInstance();
						// Calendar months are zero-based, so MM-1 is used; the time-of-day fields
						// keep the current time, which does not affect the week number.
						lastCap.set(lastDate/10000, lastDate/100%100 -1, lastDate%100);		// 最後一根的日期
						newCap.set(date/10000,date/100%100-1, date%100);					// 目前日期
						if (!isSameWeek(newCap, lastCap)){									// 不同週需新增一根
							bCreateNewBar = true;
						}
						else {
								// The base is captured on the first tick of each later day and
								// is cleared above whenever the day changes.
								if(weekVolumeBase==null && weekAmountBase==null)
								{
									// For example, a week volume of 3000 up to yesterday becomes
									// the base, so a live day volume of 120 shows 3120.
									weekVolumeBase = new DataItem(dataRow.items[5]);
									weekAmountBase = new DataItem(dataRow.items[6]);
								}									
							fillBarFields( dataRow );
						}
					}
				}
			}
			else {											// 尚無資料
				bCreateNewBar = true;
			}

			if (bCreateNewBar==true){
				appendNewBar();
			}
		}
	}

	/**
	 * Picks the field id list by option flag and symbol type. The argument is the period code 0 to
	 * 7, not a minute count.
	 */
	private ArrayList<Integer> buildRequestFields(int minPeriod)
	{
		if ( option ) {
			if (type == 16)
				return buildFieldsOption(minPeriod);
			if (type == 21 || type == 31)
				return buildFieldsBasic(minPeriod);
			if (type == 122)
				return buildFieldsOption(minPeriod);
		}
		else {
			if (type == 1)
				return buildFieldsDefault(minPeriod);
			if (type == 31)
				return buildFieldsBasic(minPeriod);
			if (type == 99)
				return buildFieldsNight(minPeriod);
			if (type == 109)
				return buildFieldsDefault(minPeriod);
			if (type == 122)
				return buildFieldsAlt(minPeriod);
			if (type == 15)
				return buildFieldsBasic(minPeriod);
			if (type == 16)
				return buildFieldsAlt(minPeriod);
			if (type == 21 || type == 22)
				return buildFieldsBasic(minPeriod);
		}
		// For a type not listed here, the list is empty and requestData sends no request.
		return new ArrayList<Integer>();	// 空集合
	}

	/**
	 * Adds the time id only for minute periods 3 to 7, and adds 206 only for day, week and month.
	 */
	private ArrayList<Integer> buildFieldsDefault(int minPeriod)
	{
		ArrayList<Integer> fields = new ArrayList<Integer>();
		fields.add(144);    // 日期
		if (minPeriod >= 3 && minPeriod < 8)
			fields.add(143); // 時間 (分K)
		fields.add(126);
		fields.add(127);
		fields.add(130);
		fields.add(131);
		fields.add(404);
		// Checking both bounds keeps out negative period codes.
		if (0 <= minPeriod && minPeriod < 3) // 日/周/月
			fields.add(206);
		return fields;
	}

	/**
	 * Same as buildFieldsDefault except that day, week and month add 423 instead of 206.
	 */
	private ArrayList<Integer> buildFieldsAlt(int minPeriod)
	{
		ArrayList<Integer> fields = new ArrayList<Integer>();
		fields.add(144);    // 日期
		if (minPeriod >= 3 && minPeriod < 8)
			fields.add(143);  // 時間 (分K)
		fields.add(126);
		fields.add(127);
		fields.add(130);
		fields.add(131);
		fields.add(404);
		if (0 <= minPeriod && minPeriod < 3) // 日/周/月
			fields.add(423);
		return fields;
	}

	/**
	 * Always includes 423. Only the day period (code 0) adds 530 and 531.
	 */
	private ArrayList<Integer> buildFieldsOption(int minPeriod)
	{
		ArrayList<Integer> fields = new ArrayList<Integer>();
		fields.add(144);    // 日期
		if (minPeriod >= 3 && minPeriod < 8)
			fields.add(143);  // 時間 (分K)
		fields.add(126);
		fields.add(127);
		fields.add(130);
		fields.add(131);
		fields.add(404);
		fields.add(423);
		if (0 == minPeriod) { // 日
			fields.add(530);
			fields.add(531);
		}
		return fields;
	}

	/**
	 * Date, optional time and five value ids, with no id specific to the period.
	 */
	private ArrayList<Integer> buildFieldsBasic(int minPeriod)
	{
		ArrayList<Integer> fields = new ArrayList<Integer>();
		fields.add(144);    // 日期
		if (minPeriod >= 3 && minPeriod < 8)
			fields.add(143);  // 時間 (分K)
		fields.add(126);
		fields.add(127);
		fields.add(130);
		fields.add(131);
		fields.add(404);
		return fields;
	}

	/**
	 * Builds the same ids as buildFieldsAlt.
	 */
	private ArrayList<Integer> buildFieldsNight(int minPeriod)
	{
		ArrayList<Integer> fields = new ArrayList<Integer>();
		fields.add(144);		// 日期
		if (minPeriod >= 3 && minPeriod < 8)
			fields.add(143);	// 時間 (分K)
		fields.add(126);
		fields.add(127);
		fields.add(130);
		fields.add(131);
		fields.add(404);
		if (0 <= minPeriod && minPeriod < 3) 			// 日/周/月
			fields.add(423);
		return fields;
	}

	/**
	 * Maps the minute periods to their bucket length. Day, week, month and any unknown code give
	 * -1, which adjustToPeriod treats as no merging.
	 */
	private int periodMinutes()
	{
		int periodMin = -1;
		switch(period)
		{
			case 3:
				periodMin =30;
				break;
			case 4:
				periodMin =5;
				break;
			case 5:
				periodMin =15;
				break;
			case 6:
				periodMin =60;
				break;
			case 7:
				periodMin =1;
				break;
		}
		return periodMin;
	}

	// 將日期及時間轉換後，設定給指定的 DataItem 物件
	private void fillTimeCell(DataItem curdateItem, DataItem curtimeItem, DataItem destItem) 
	{
		// Builds date*1000000+hhmm00 from separate date and hhmmss items, dropping the seconds.
		destItem.valid = true;
		destItem.decimals = (byte)0;
		int curtimevalue = (int)curtimeItem.value;
		int curtime = (curtimevalue/100);
		// Times past midnight may be given as hours beyond 24. For example, 253000 gives 2530,
		// then 25*60+30 = 1530 minutes, which wraps to 90, which is 01:30. The date part is not
		// advanced.
		int minutes = (curtime /100 )*60 + (curtime%100);	//curtime hours*60+curtimemins => 總共是幾分鐘
		if(minutes>=1440)
			minutes-=1440;
		int value = (minutes/60)*10000 + (minutes%60)*100;

		// The result is stored with flags 128, which marks a minute stamp for formatValue.
		destItem.value = curdateItem.value*1000000 + value;
		destItem.flags = 128;
	}

	/**
	 * 依商品類別載入記錄集。
	 *
	 * @param	request 經過處理過的記錄集。
	 * @return	true if success, false if not.
	 */
	private boolean loadRecords(DataRequest request)
	{
		// Returns false, leaving bars as they were, for a period outside 0 to 7. It also returns
		// false for a type that no loader handles, in which case bars have already been cleared.
		boolean loaded = false;
		// request period is [0 ~ 7]
		if (request.period < 8 && request.period >= 0)
		{
			synchronized(this)
			{
				// The clear and the whole rebuild happen under the lock, so readers that lock
				// never see a half-built list.
				bars.clear();
				if (option)
				{
					if (type == 16)
						loaded = loadFlaggedRecords(request);
					else if (type == 21 || type == 31)
						loaded = loadUnflaggedRecords(request);
					else if (type == 122)
						loaded = loadFlaggedRecords(request);
				}
				else
				{
					if (type == 1)
						loaded = loadPlainRecords(request);
					else if (type == 31)
						loaded = loadUnflaggedRecords(request);
					else if (type == 99)
						loaded = loadFlaggedRecords(request);
					else if (type == 109)
						loaded = loadPlainRecords(request);
					else if (type == 122)
						loaded = loadFlaggedRecords(request);
					else if (type == 15)
						loaded = loadUnflaggedRecords(request);
					else if (type == 16)
						loaded = loadFlaggedRecords(request);
					else if (type == 21 || type == 22)
						loaded = loadUnflaggedRecords(request);
				}
			}
		}

		return loaded;
	}

	/**
	 * Walks the flat record list in steps of dr.step, one row per step. This is the only loader
	 * that restores slotIndex, from the session indexes that adjustToPeriod stored in fieldIds.
	 */
	private boolean loadPlainRecords(DataRequest dr)
	{
		int irarrays=0;			// counter of the record_array, it will be increased by according the step.
		for(int i = 0; i < dr.records.size(); i+=dr.step)
		{
			DataRow dataRow = new DataRow();
			// fieldIds is empty or missing when no merging took place, and then rows keep their
			// default slotIndex.
			if(dr.fieldIds!=null)
				if(irarrays<dr.fieldIds.size())
				{
					int indexID = dr.fieldIds.get(irarrays);
					dataRow.slotIndex = indexID;
				}
			irarrays++;	
			if (dr.period >= 3 && dr.period < 8) // 分鐘資料有特別的時間處理
			{
				// The minute layout is date and time at offsets 0 and 1, then values at offsets 2
				// to 7; offset 7 is used only for option series.
				fillTimeCell(dr.records.get(i+0), dr.records.get(i+1), dataRow.items[0]);
				dataRow.items[1] = dr.records.get(i+2);
				dataRow.items[2] = dr.records.get(i+3);
				dataRow.items[3] = dr.records.get(i+4);
				dataRow.items[4] = dr.records.get(i+5);
				dataRow.items[5] = dr.records.get(i+6);
				if (option)
					dataRow.items[6] = dr.records.get(i+7);
				else
					dataRow.items[6].valid = false;
			}
			else
			{
				for(int i_idx = 0; i_idx < 7; i_idx++)            
				{
					// Rows hold the request's DataItem objects themselves, so the decimals fix
					// below and later updates change those same objects.
					dataRow.items[i_idx] = dr.records.get(i+i_idx);
				}
			}
            // 修正小數位數
			for(int i_idx = 0; i_idx < 7; i_idx++)   
			{
				// Items flagged 8 take the series' decimals, whatever decimals the record arrived
				// with.
				if (dataRow.items[i_idx].flags == 8)
					dataRow.items[i_idx].decimals = decimals;
			}	

			bars.add(dataRow);
		}
		return true;
	}

	/**
	 * Same layout as loadPlainRecords, but slotIndex is not set, and items flagged 32 are fixed to
	 * two decimals.
	 */
	private boolean loadFlaggedRecords(DataRequest dr)
	{
		for(int i=0; i<dr.records.size(); i+=dr.step)
		{
			DataRow dataRow = new DataRow();
			if (dr.period >= 3 && dr.period < 8) // 分鐘資料有特別的時間處理
			{
				fillTimeCell(dr.records.get(i+0), dr.records.get(i+1), dataRow.items[0]);
				dataRow.items[1] = dr.records.get(i+2);
				dataRow.items[2] = dr.records.get(i+3);
				dataRow.items[3] = dr.records.get(i+4);
				dataRow.items[4] = dr.records.get(i+5);
				dataRow.items[5] = dr.records.get(i+6);
				if (option)
					dataRow.items[6] = dr.records.get(i+7);
				else
					dataRow.items[6].valid = false;
			}
			else             
			{
				for(int i_idx =0; i_idx < 7; i_idx++)            
				{
					dataRow.items[i_idx] = dr.records.get(i+i_idx);
				}
			}
            // 修正小數位數 
			for(int i_idx=0; i_idx<7; i_idx++)   
			{
				if (dataRow.items[i_idx].flags == 8)
					dataRow.items[i_idx].decimals = decimals;
				else if (dataRow.items[i_idx].flags == 32)
					dataRow.items[i_idx].decimals = 2;
			}	

			bars.add(dataRow);
		}

		return true;
	}

	/**
	 * Non-minute rows take only six columns, so column 6 keeps whatever a new DataRow holds. In
	 * the minute branch, option rows also leave column 6 untouched.
	 */
	private boolean loadUnflaggedRecords(DataRequest dr)
	{
		for(int i=0; i<dr.records.size(); i+=dr.step)
		{
			DataRow dataRow = new DataRow();
			if (dr.period >= 3 && dr.period < 8) // 分鐘資料有特別的時間處理
			{
				fillTimeCell(dr.records.get(i+0), dr.records.get(i+1), dataRow.items[0]);
				dataRow.items[1] = dr.records.get(i+2);
				dataRow.items[2] = dr.records.get(i+3);
				dataRow.items[3] = dr.records.get(i+4);
				dataRow.items[4] = dr.records.get(i+5);
				dataRow.items[5] = dr.records.get(i+6);
				if (!option)
					dataRow.items[6].valid = false;
			}
			else                  
			{
				// Only columns 0 to 5 are read from the record, and only those get the decimals
				// fix.
				for(int i_idx=0; i_idx<6; i_idx++)   
				{
					dataRow.items[i_idx] = dr.records.get(i+i_idx);
				}
			}
            // 修正小數位數 
			for(int i_idx=0; i_idx<6; i_idx++)   
			{
				if (dataRow.items[i_idx].flags == 8)
					dataRow.items[i_idx].decimals = decimals;
			}	

			bars.add(dataRow);
		}

		return true;
	}

	/**
	 * 將分鐘資料合併為指定的週期。
	 *
	 * @param	dr 要進行轉換的資料。
	 * @param	periodMinutes 週期分鐘數，-1 時不轉換。
	 * @return	處理後的資料筆物件。
	 */
	private DataRequest adjustToPeriod(DataRequest dr, int periodMinutes)
	{
		// Period -1 returns the same request object unchanged. Otherwise it builds a new request
		// with one record per time bucket, stamped with the bucket's end time and the session
		// index.
		if (periodMinutes == -1)
			return dr;

		DataRequest adjusted = new DataRequest(15);
		adjusted.period = dr.period;
		adjusted.step = dr.step;
		adjusted.records = new ArrayList<DataItem>();
		adjusted.fieldIds = new ArrayList<Integer>();
		TimeSlot slot = null;
		for(int i=0; i<dr.records.size(); i+=dr.step) {
			// Offset 1 holds hhmmss. Dividing by 100 gives hhmm, which is then turned into minutes
			// after midnight.
			int curtime = ((int)dr.records.get(i+1).value)/100;
			// cutMinute defines the time by minutes for reading the current time.
			int cutMinute = curtime/100*60 + (curtime%100);
			slot = findSession(cutMinute, periodMinutes);
			// 檢查是否與最後一筆屬於同一個時間區間
			int recordsize = adjusted.records.size();
			boolean newRecord = true;

			if (recordsize != 0) {
				// The last merged record's time was already rewritten to its bucket end, so equal
				// minutes mean this record falls in the same bucket.
				curtime = ((int)adjusted.records.get(recordsize-dr.step+1).value)/100;
				// targtTime defines the time by minutes for reading the target time of datas.
				int targetTime = curtime/100*60 + (curtime%100);
				if(slot.endMinute == targetTime)// 同一個時間區間
					newRecord = false;
			}

			if (newRecord){
				// The items added here are the source request's own objects, so the rewrites of
				// date and time below also change dr's records.
				for(int r=0; r<dr.step; r++) {
					(adjusted.records).add(dr.records.get(i+r));
				}

				long curDate = (long)(adjusted.records.get(adjusted.records.size()-dr.step).value);

				// For types 1 and 109 with several sessions, a first session that ends before
				// midnight is dated to the day before, matching appendRecord and
				// appendFromRecords.
				if(	(   type == 1||
						type == 109
					) && (slot.count>1) && (slot.index == 0) && (slot.endMinute<1440))
				{
					//tradetime's day belongs to the last bar
					SimpleDateFormat fm = new SimpleDateFormat("yyyyMMdd");
					Calendar _calendar = Calendar.getInstance();
					_calendar.set((int)curDate/10000, (int)(curDate%10000)/100-1, (int)(curDate%10000)%100);
					_calendar.add(Calendar.DATE, -1);
					Date _date = _calendar.getTime();
					curDate = Long.parseLong(fm.format(_date));
				}

				//保留時間區間索引
				adjusted.fieldIds.add(slot.index);
				// fieldIds gets one entry per merged record, in the same order; loadPlainRecords
				// reads it back by row number.
				adjusted.records.get(adjusted.records.size()-dr.step).value = curDate;

				// 時間設為區間的結束時間
				DataItem destItem = adjusted.records.get(adjusted.records.size()-dr.step+1);
				// For example, with 5-minute buckets, records at 09:01 through 09:05 all map to
				// end minute 545 and are stored as 90500. A record at 09:06 starts the bucket
				// ending at 550.
				destItem.value = (slot.endMinute/60)*10000 + (slot.endMinute%60)*100;
			}
			else {
				// 後續更新記錄
				adjusted.records.get(adjusted.records.size()-dr.step+3).value = dr.records.get(i+3).value;
				// Within a bucket, offset 3 takes the newest value, offset 4 keeps the maximum and
				// offset 5 the minimum, while offset 2 stays as the first record's value.
				if(adjusted.records.get(adjusted.records.size()-dr.step+4).value<dr.records.get(i+4).value)
					adjusted.records.get(adjusted.records.size()-dr.step+4).value = dr.records.get(i+4).value;
				if(adjusted.records.get(adjusted.records.size()-dr.step+5).value>dr.records.get(i+5).value)
					adjusted.records.get(adjusted.records.size()-dr.step+5).value = dr.records.get(i+5).value;
				// Offset 6 is summed. If the first record carried an invalid zero, the total is
				// marked valid once the sum turns positive.
				adjusted.records.get(adjusted.records.size()-dr.step+6).value+=dr.records.get(i+6).value;
				if (!adjusted.records.get(adjusted.records.size()-dr.step+6).valid && 0 < adjusted.records.get(adjusted.records.size()-dr.step+6).value)
					adjusted.records.get(adjusted.records.size()-dr.step+6).valid =true;
				// 累加第 8 欄
				if (option) {
					// Offset 7 is summed only for option series of types other than 21, 31, 15 and
					// 22.
					if (type != 21 && type != 31 &&
						type != 15 && type != 22) {
						adjusted.records.get(adjusted.records.size()-dr.step+7).value+=dr.records.get(i+7).value;
					}
				}
			}
		}
		return adjusted;
	}

	/**
	 * 依據傳入的時間判斷其所屬的時間區間項目。
	 */
	private TimeSlot findSession(int cutMinute, int periodMinutes)
	{
		// Maps a minute of the day to its trading session and to the end of its period bucket,
		// using the session table cached per type, market and code.
		TimeSlot slot = new TimeSlot();
		// With no table or zero sessions, every field of the slot is zero.
		QuoteData qd = SymbolDataCache.getInstance().getOrCreate(type, market, code);

		int i = 0;
		if (qd != null && qd.count > 0)
		{
			for(i=0; i<qd.count; i++)
			{
				int start = qd.starts[i];
				int end = qd.ends[i];
				int minute;
				boolean fix;
				// For a session that crosses midnight, such as 900 to 300, a time like 120 is
				// shifted to 1560 and the end to 1740, so the range test works on one continuous
				// scale.
				if (end < start) {	// 交易跨日
					if (cutMinute <= end && cutMinute<start)	// 目前時間在隔日
						minute = cutMinute + 1440;
					else
						minute = cutMinute;
					end = end + 1440;				// 時間加上24小時
					fix = false;
				}
				else if (cutMinute >= 1440) {
					// Times given as 1440 or more are tested against an ordinary session in
					// wrapped form, and fix adds the day back to the result.
					minute = cutMinute - 1440;
					fix = true;
				}
				else {
					minute = cutMinute;
					fix = false;
				}

				if (minute >= start && minute <= end)
				{
					// Rounds up to the next multiple of the period, and an exact multiple maps to
					// itself; for example, with 30 minutes, minute 541 gives 570 and minute 540
					// gives 540. A bucket that would run past the session end is cut at the end,
					// so 820 in a session ending at 825 gives 825.
					int slotEnd = ((minute-1)/periodMinutes*periodMinutes+periodMinutes);
					if(slotEnd <= end)
						end = slotEnd;
					slot.endMinute = fix ? end+1440 : end;
					// startMinute is the session start rounded up to a multiple of the period; for
					// example, 525 with 30 gives 540.
					if(qd.starts[i]%periodMinutes==0)
						slot.startMinute = (qd.starts[i]/periodMinutes)*periodMinutes;
					else
						slot.startMinute = (qd.starts[i]/periodMinutes+1)*periodMinutes;
					slot.index = i;
					slot.count = qd.count;
					return slot;
				}
			}
		}

		// 不在任何區間內時歸入最後一個區間
		if (qd != null && qd.count > 0)
		{
			// A time outside every session falls into the last session, with its end pushed past
			// midnight.
			slot.index = i-1;
			slot.count = qd.count;
			slot.endMinute = qd.ends[i-1] + 1440;
			slot.startMinute = ((qd.starts[i-1]) / periodMinutes)*periodMinutes;
		}		

		return slot;
	}

	/**
	 * endMinute may be 1440 or more for times on the next calendar day. count is the number of
	 * sessions that day, and both index and count are zero when no table was found.
	 */
	class TimeSlot 
	{
		int endMinute;
		int startMinute;
		int index;
		int count;
	}


////////////////////////////////////////////////////////////////////////////////////////////////
// public interface

	/**
	* 設定目前日期 (yyyyMMdd)，供日線、週線及月線即時更新用。
	*/
	public void setCurrentDate(int dateValue)
	{
		// Must be set before the live updates run, since every day, week, month and minute-day
		// comparison reads this field.
		date = dateValue;
	}

	/**
	 * 傳回商品是否正在載入走勢資料。
	 *
	 * @return	true 表示已送出要求或已載入。
	 */
	boolean isLoading()
	{
		// This stays true after a load, because only cancelRequest or a failed send leave LOAD or
		// REQUEST.
		return (STATE_REQUEST == state || STATE_LOAD == state);
	}

	/**
	 * 傳回商品的 option 旗標。
	 */
	public boolean isOption()
	{
		return option;
	}

	/**
	 * 傳回目前商品是否為類別 16、option 且代碼為 #001 或 #026。
	 */
	public boolean isSpecial()
	{
		return (type == 16) && option &&
				(code.equals("#001") || code.equals("#026"));
	}

	/**
	 * 傳回商品目前顯示的線段類別。
	 */
	public int getPeriod()
	{
		return period;
	}

	/**
	 * 將指定的資料值作格式化後顯示。
	 *
	 * @param	position K 棒資料的索引。
	 * @param	indexID 欄位編號。
	 * @return	格式化後顯示的字串，無資料時為 "-"。
	 */
	public String formatValue(int position, int indexID)
	{
		// Returns "-" for a position out of range, an unknown field id or an invalid item. The
		// field ids map to columns: 32 date-time, 3 column 2, 2 column 5, 34 and 51 column 6, 6
		// the change from the previous bar, 9 column 1, 10 the high and 11 the low.
		String result = "-";
		DataRow dataRow = null;

		if (position >= 0 && position < bars.size())
		{
			dataRow = bars.get(position);
			switch(indexID)
			{
				case 32:			// 日期時間
				{
					// Minute stamps split into date and hhmmss; other stamps print as a date only.
					if (128 == dataRow.items[0].flags) {
						int date = (int)(dataRow.items[0].value/1000000);
						int time = (int)(dataRow.items[0].value%1000000);
						result = String.format(Locale.TAIWAN, "%04d/%02d/%02d %02d:%02d:%02d", date/10000, date/100%100, date%100, time/10000, time/100%100, time%100);
					}
					else {
						int date = (int)(dataRow.items[0].value);
						result = String.format(Locale.TAIWAN, "%04d/%02d/%02d", date/10000, date/100%100, date%100);
					}
				}
				break;

				case 3:			// 價格
					if (dataRow.items[2].valid)
					{
						byte decimals = dataRow.items[2].decimals;
						// Decimals 99 selects free formatting with up to five fraction digits.
						if (decimals != 99) {
							numberFormat.setMaximumFractionDigits(decimals);
							numberFormat.setMinimumFractionDigits(decimals);
						}
						else {
							numberFormat.setMaximumFractionDigits(5);
							numberFormat.setMinimumFractionDigits(0);
						}
						// BigDecimal.valueOf uses the double's shortest decimal form, so rounding
						// half-up here turns 1.005 with two decimals into 1.01. Rounding the
						// binary double directly could give 1.00.
						BigDecimal temp = BigDecimal.valueOf(dataRow.items[2].value);
						temp = temp.setScale(decimals, BigDecimal.ROUND_HALF_UP);
						result = numberFormat.format(temp.doubleValue());
					}
				break;

				case 2:
					if (dataRow.items[5].valid)
					{
						numberFormat.setMaximumFractionDigits(dataRow.items[5].decimals);
						numberFormat.setMinimumFractionDigits(dataRow.items[5].decimals);
						result = numberFormat.format(dataRow.items[5].value);
					}
				break;

				case 34:
				case 51:
					if (dataRow.items[6].valid)
					{
						numberFormat.setMaximumFractionDigits(dataRow.items[6].decimals);
						numberFormat.setMinimumFractionDigits(dataRow.items[6].decimals);
						result = numberFormat.format(dataRow.items[6].value);
					}
				break;

				case 6:		// 與前一根的價差
				{
					// The first bar compares with itself, so its change is 0.
					DataRow pdataRow = (position < 1) ? dataRow : bars.get(position-1);
					if (dataRow.items[2].valid && pdataRow.items[2].valid)
					{
						byte decimals = dataRow.items[2].decimals;
						if (decimals != 99) {
							numberFormat.setMaximumFractionDigits(decimals);
							numberFormat.setMinimumFractionDigits(decimals);
						}
						else {
							numberFormat.setMaximumFractionDigits(5);
							numberFormat.setMinimumFractionDigits(0);
						}
						BigDecimal temp = BigDecimal.valueOf(dataRow.items[2].value - pdataRow.items[2].value);
						temp = temp.setScale(decimals, BigDecimal.ROUND_HALF_UP);
						result = numberFormat.format(temp.doubleValue());
					}
				}
				break;

				case 9:
					if (dataRow.items[1].valid)
					{
						byte decimals = dataRow.items[1].decimals;
						if (decimals != 99) {
							numberFormat.setMaximumFractionDigits(decimals);
							numberFormat.setMinimumFractionDigits(decimals);
						}
						else {
							numberFormat.setMaximumFractionDigits(5);
							numberFormat.setMinimumFractionDigits(0);
						}
						BigDecimal temp = BigDecimal.valueOf(dataRow.items[1].value);
						temp = temp.setScale(decimals, BigDecimal.ROUND_HALF_UP);
						result = numberFormat.format(temp.doubleValue());
					}
				break;

				case 10:			// 最高
					if (dataRow.items[3].valid)
					{
						byte decimals = dataRow.items[3].decimals;
						if (decimals != 99) {
							numberFormat.setMaximumFractionDigits(decimals);
							numberFormat.setMinimumFractionDigits(decimals);
						}
						else {
							numberFormat.setMaximumFractionDigits(5);
							numberFormat.setMinimumFractionDigits(0);
						}
						BigDecimal temp = BigDecimal.valueOf(dataRow.items[3].value);
						temp = temp.setScale(decimals, BigDecimal.ROUND_HALF_UP);
						result = numberFormat.format(temp.doubleValue());
					}
				break;

				case 11:			// 最低
					if (dataRow.items[4].valid)
					{
						byte decimals = dataRow.items[4].decimals;
						if (decimals != 99) {
							numberFormat.setMaximumFractionDigits(decimals);
							numberFormat.setMinimumFractionDigits(decimals);
						}
						else {
							numberFormat.setMaximumFractionDigits(5);
							numberFormat.setMinimumFractionDigits(0);
						}
						BigDecimal temp = BigDecimal.valueOf(dataRow.items[4].value);
						temp = temp.setScale(decimals, BigDecimal.ROUND_HALF_UP);
						result = numberFormat.format(temp.doubleValue());
					}
				break;
			}
		}

		return result;
	}

	/**
	 * 將指定的資料值作解析後傳回。
	 */
	public double getValue(int position, int indexID)
	{
		// Returns raw item values by the same field ids as formatValue. It returns 0 for an
		// unknown id or an out-of-range position.
		double value = 0;
		DataRow bar = null;

		if (position >= 0 && position < bars.size()) {
			bar = bars.get(position);

			switch (indexID) {
				case 2:
					value = bar.items[5].value;
					break;
				case 3:
					value = bar.items[2].value;
					break;
				case 34:
				case 51:
					value = bar.items[6].value;
					break;
				case 32:
					value = bar.items[0].value;
					break;
				case 6:
				{
					DataRow pdataRow = (position < 1) ? bar : bars.get(position-1);
					byte decimals = bar.items[2].decimals;
					if (decimals != 99) {
						numberFormat.setMaximumFractionDigits(decimals);
						numberFormat.setMinimumFractionDigits(decimals);
					}
					else {
						numberFormat.setMaximumFractionDigits(5);
						numberFormat.setMinimumFractionDigits(0);
					}
					// The change is rounded through the formatter and parsed back, so the returned
					// number matches the displayed digits.
					BigDecimal temp = BigDecimal.valueOf(bar.items[2].value - pdataRow.items[2].value);
					temp = temp.setScale(decimals, BigDecimal.ROUND_HALF_UP);
					String str = numberFormat.format(temp.doubleValue());
					value = Double.parseDouble(str);
				}
					break;
				case 9:
					value = bar.items[1].value;
					break;
				case 10:
					value = bar.items[3].value;			// 最高
					break;

				case 11:
					value = bar.items[4].value;			// 最低
					break;				
			}
		}

		return value;
	}

	/**
	 * 傳回 K 線類別商品資料個數。
	 *
	 * 等待資料載入期間 (firstLoad) 傳回零。
	 */
	public int getBarCount()
	{
		synchronized(this)
		{
			// While firstLoad is set, the chart sees an empty series even if a load has already
			// filled bars.
			return firstLoad ? 0 : bars.size();
		}
	}

	/**
	 *  傳回目前商品資料的類別。
	 */
	public byte getType()
	{
		return type;
	}

	/**
	 * 比較商品與上一個時間單位的差異值。
	 *
	 * @param	position K 棒資料的索引。
	 * @param	ComFieldFlag 欲比較的欄位編號。
	 * @return	0=大於, 1=小於, 2=等於。
	 */
	public int comparePrevious(int position, int ComFieldFlag)
	{
		// Returns 0 for up, 1 for down and 2 for flat. Most fields are compared with the previous
		// bar's column 2, and the first bar is compared with 0.
		double value = getValue(position, ComFieldFlag);
		DataRow pBar = null;
		double pValue = 0.0;

		if (position > 0)
			pBar = bars.get(position - 1);
		// Fields 6 and 7 are changes already, so only their sign is tested.
		if (ComFieldFlag != 6 && ComFieldFlag != 7) {
			if (pBar != null)
				pValue = pBar.items[2].value;
			if (value > pValue)
				return 0; // up
			if (value < pValue)
				return 1; // down
		}
		else {
			if (value > 0)
				return 0; // up
			if (value < 0)
				return 1; // down
		}

		return 2; // flat
	}

	/**
	 * 將一筆分鐘記錄合併到 K 棒資料。
	 *
	 * 屬於新的時間區間時先補齊中間缺少的 K 棒再新增一根，否則更新最後一根的高低價與量。
	 */
	public void appendRecord(QuoteRecord pQuoteRecord, DataItem pDataItem)
	{
		// Bucket length in minutes for the current period; callers use this only for minute
		// periods, where it is positive.
		int minPeriod = periodMinutes();

		// 依據時間點找出所屬的時間區間
		DataRow targetBar = null, pBar = null;
		int targetBeginMin, targetEndMin, nBeginMin, prevEndMin;
		boolean bFillPrevSession;

		// 取得分鐘資料的對應時間類別
		int hhmm = (int)(pQuoteRecord.items[0].value)/100;
		// hhmm converted to minutes after midnight; for example, 0917 gives 557.
		int min = hhmm/100*60 + hhmm%100; 
		TimeSlot slot = findSession(min, minPeriod);
		// The session table is read again here because the ends of the previous session are needed
		// when switching sessions.
		QuoteData qd = SymbolDataCache.getInstance().getOrCreate(type, market, code);

        synchronized(this) 
		{
			int barSize = bars.size();
			int targetDay = date;
			// The same first-session rule as in adjustToPeriod dates these bars to the day before.
			if(((type == 1)||
			    (type == 109)) &&
			   (slot.count>1) && (slot.index==0) && (slot.endMinute<1440) )
			{
				// 第一個交易時段屬於前一天
				SimpleDateFormat fm = new SimpleDateFormat("yyyyMMdd");
				Calendar _calendar = Calendar.getInstance();
				_calendar.set(targetDay/10000, (int)(targetDay%10000)/100-1, (int)(targetDay%10000)%100);
				_calendar.add(Calendar.DATE, -1);
				Date _date = _calendar.getTime();
				targetDay = Integer.parseInt(fm.format(_date));
			}

			boolean bAppendBars=false;
			// An empty list fills from the first bucket after the session start up to this
			// record's bucket.
			if(barSize==0)  //沒有資料時由區間起點開始
			{
				bAppendBars = true;
				targetBeginMin = slot.startMinute+minPeriod;
				prevEndMin = 0;
				nBeginMin = 0;
				pBar = null;
				bFillPrevSession = false;
			}
			else
			{
				targetBar = bars.get(barSize - 1);
				long curlasttime = (long)targetBar.items[0].value/1000000L;	// 最後一根的日期
				// A new bar is started on a date change in a one-session day, or on any session
				// change.
				if( ((slot.count==1)&&(curlasttime!=targetDay)) || (targetBar.slotIndex != slot.index) )  // 換日或換交易時段
				{
					bAppendBars = true;
					 
					int lastRecordTime = (int)((long)targetBar.items[0].value%1000000L/100L);
					int lastRecordTimeToMin = lastRecordTime/100*60 + lastRecordTime%100;
					// Bucket end at or after the last bar's minute, which is the last bar's own
					// minute, since bars are stamped at bucket ends.
					nBeginMin = (((lastRecordTimeToMin-1)/minPeriod)*minPeriod+minPeriod);
					// 前一個交易時段尚未補到截止時間
					prevEndMin = qd.ends[targetBar.slotIndex];
                    // If the previous session is not yet filled to its end, fillers from the next
                    // bucket through prevEndMin inclusive reuse the last bar's column 1.
                    if(prevEndMin != nBeginMin)
                    {                        
						nBeginMin += minPeriod;
						bFillPrevSession = true;
						pBar = targetBar;
                    }
                    else
					{
						pBar = null;
						bFillPrevSession = false;
					}
					// The current session is filled from its first bucket end, not from the
					// previous bar.
					targetBeginMin = slot.startMinute+minPeriod;
				}
				else
				{
					int lastRecordTime = (int)((long)targetBar.items[0].value%1000000L/100L);
					int lastRecordTimeToMin = lastRecordTime/100*60 + lastRecordTime%100;
					nBeginMin = (((lastRecordTimeToMin-1)/minPeriod)*minPeriod+minPeriod);
					int slotEnd = slot.endMinute;
					if (slotEnd >= 1440)
						slotEnd -= 1440;
					// For example, with 5 minutes, a last bar at 09:05 and a record at 09:17 (slot
					// end 09:20): 09:20 is later, so fillers go at 09:10 and 09:15, then a new bar
					// at 09:20.
					if((double)targetDay*1000000+(slotEnd/60)*10000+(slotEnd%60)*100 > (long)targetBar.items[0].value)
					{
						bAppendBars = true;
						//開始時間要往下一根
						nBeginMin += minPeriod;
					}

					// Without a new bucket, this value is unused and the last bar is updated
					// below.
					targetBeginMin = (nBeginMin >= 1440) ? nBeginMin-1440 : nBeginMin;
					prevEndMin = 0;
					pBar = null;
					bFillPrevSession = false;
				}
			}

			// 判斷是否要補資料
			if(bAppendBars == true)
			{
				// The end is wrapped into the time of day while the stamp keeps targetDay.
				targetEndMin = (slot.endMinute >= 1440)
						? slot.endMinute-1440 // cutDay後是下一天的時間
						: slot.endMinute;
				if (bFillPrevSession)
					appendBars(nBeginMin, prevEndMin+1, pBar, null, minPeriod, pBar.slotIndex, targetDay);
				// Gaps in the current session are filled with this record's column 1 as a flat
				// price.
				appendBars(targetBeginMin, targetEndMin, null, pQuoteRecord, minPeriod, slot.index, targetDay);
				DataRow Kbar = new DataRow();	//準備給新的一筆
				Kbar.items[0].valid = true;
				Kbar.items[0].flags = 128;
				Kbar.items[0].category = 35;
				Kbar.items[0].decimals = 0;
				// The new bar's time is its bucket end, so later records in the same bucket
				// compare equal and take the update path.
				Kbar.slotIndex = slot.index;
				//-------------------------------TIME------------------------- -
				Kbar.items[0].value =(double)targetDay
						*1000000+(targetEndMin/60)
						*10000+(targetEndMin%60)*100;
				//取值
				Kbar.setItem(1, pQuoteRecord.items[1].value, pQuoteRecord.items[1].decimals, pQuoteRecord.items[1].flags, pQuoteRecord.items[1].category);
				Kbar.setItem(2, pQuoteRecord.items[2].value, pQuoteRecord.items[2].decimals, pQuoteRecord.items[2].flags, pQuoteRecord.items[2].category);
				Kbar.setItem(3, pQuoteRecord.items[3].value, pQuoteRecord.items[3].decimals, pQuoteRecord.items[3].flags, pQuoteRecord.items[3].category);	//high
				Kbar.setItem(4, pQuoteRecord.items[4].value, pQuoteRecord.items[4].decimals, pQuoteRecord.items[4].flags, pQuoteRecord.items[4].category);	//low
				// Option series keep the record's column 5 in column 6 and mark column 5 invalid;
				// other series do the reverse.
				if (option)
				{
					Kbar.setItem(6, pQuoteRecord.items[5].value, pQuoteRecord.items[5].decimals, pQuoteRecord.items[5].flags, pQuoteRecord.items[5].category);
					Kbar.items[5].valid = false;
				}
				else
				{	
					Kbar.setItem(5, pQuoteRecord.items[5].value, pQuoteRecord.items[5].decimals, pQuoteRecord.items[5].flags, pQuoteRecord.items[5].category);
					Kbar.items[6].valid = false;
				}
					bars.add(Kbar);
			}		
			else
			{
				//非新的K棒,更新最後一根
				targetBar.setItem(2, pQuoteRecord.items[2].value, pQuoteRecord.items[2].decimals, pQuoteRecord.items[2].flags, pQuoteRecord.items[2].category);
				// Updating works like fillBarFields: column 2 takes the newest value, while the
				// high and low only widen.
				if(targetBar.getValue(3) < pQuoteRecord.items[3].value)					
					targetBar.setItem(3, pQuoteRecord.items[3].value, pQuoteRecord.items[3].decimals, pQuoteRecord.items[3].flags, pQuoteRecord.items[3].category);//最高
				if(targetBar.getValue(4) > pQuoteRecord.items[4].value)					
					targetBar.setItem(4, pQuoteRecord.items[4].value, pQuoteRecord.items[4].decimals, pQuoteRecord.items[4].flags, pQuoteRecord.items[4].category);//最低

				// pDataItem is added as an increment, so passing a running total instead would
				// count the same volume twice.
				if (option)
				{
					targetBar.items[6].value += pDataItem.value;//累計量
				}
				else
				{
					targetBar.items[5].value += pDataItem.value;//累計量
				}
			}
		}// end lock
	}

	/**
	 * 依線段類別更新商品資料的盤勢資訊。
	 *
	 * @return	總是 true。
	 */
	public boolean updateOrRefresh(boolean updateLastBar)
	{
		// Periods outside 0 to 7 do nothing, and the result is true either way.
		boolean result = true;

		switch (period)
		{
			case 0:		updateIntraday(updateLastBar);	break;	// 日線
			case 1:		updateWeekly(updateLastBar);	break;	// 週線
			case 2:		updateMonthly(updateLastBar);	break;	// 月線
			case 3:		appendFromRecords(30);			break;	// 30分線
			case 4:		appendFromRecords(5);			break;	// 5分線
			case 5:		appendFromRecords(15);			break;	// 15分線
			case 6:		appendFromRecords(60);			break;	// 60分線
			case 7:		appendFromRecords(1);			break;	// 1分線
		}

		return result;
	}

	/**
	 * 依指定商品載入其歷史走勢資料。
	 *
	 * @param	dr 歷史走勢資料記錄集。
	 * @return	true if success, false if not.
	 */
	public boolean loadData(DataRequest dr)
	{
		// Setting LOAD first ends the watcher's wait loop, so it does not refresh or request
		// again.
		synchronized(this) {
			state = STATE_LOAD;
		}

		// 分鐘線資料依週期合併
		int minPeriod = periodMinutes();
		// Minute records are merged into buckets before loading. For day, week and month the
		// request passes through unchanged.
		dr = adjustToPeriod(dr, minPeriod);

		boolean result = loadRecords(dr);
		if (result)
		{
			// This runs after the load, with false, so a freshly loaded last bar keeps its values;
			// only a missing bar for today is added.
			updateOrRefresh(false);
			firstLoad = false;
		}

		return result;
	}

	/**
	 * Calls while a request is pending or loaded return at once; cancelRequest allows a new
	 * request.
	 */
	public void requestData()
	{
		// 只有狀態為 None 時才送出資料需求封包
		if (STATE_NONE != state)
			return;

		// The state moves before anything is sent, so a second call cannot send twice.
		state=STATE_REQUEST;
		// set before the request goes out: a reply may load before the watcher thread runs
		firstLoad = true;

		OrderInfo order = new OrderInfo(14);
		order.type = type;
		order.code = code;
		order.period = period;
		// The period code goes in as the argument, so minute periods 3 to 7 request the time
		// field.
		order.fields = buildRequestFields(order.period);
		// If there are some requesting fields,
		// it will send the data request. Otherwise
		// the request will not be sent.
		if (order.fields.size() > 0) {
			// A failed send puts the state back to NONE, so a later call can retry.
			if (!RequestManager.getInstance().send(order))
				state = STATE_NONE;
		}

	// The watcher starts whenever the state check passes, including when no fields were sent or
	// the send failed.
	new Thread()
	{
		@Override
		public void run()
		{
		try {
			// 最長等待時間 3 秒
			long ms = Calendar.getInstance().getTimeInMillis()+3000;
			// Checks every 500 ms until LOAD is seen or about three seconds have passed.
			while(STATE_LOAD != state) {
				if (Calendar.getInstance().getTimeInMillis() > ms) {
					synchronized(ChartSeries.this) {
						// Checked again under the lock, because a load may arrive between the poll
						// and taking the lock.
						if (STATE_LOAD == state)
							return;
						updateOrRefresh(false);
						firstLoad = false;
					}
					// After refreshing from live data, it dispatches a data request carrying this
					// series' type, code and period.
					DataRequest daReq = new DataRequest(15);
					daReq.type = type;
					daReq.code = code;
					daReq.period = period;
					AbkFacade.dispatchPacket(daReq);
					return;
			}
				Thread.sleep(500);
			}
		}
		catch (InterruptedException e) {
			Logger.d("RDLog:",e);
		}
		}
	}.start();
	}

	/**
	 * 將要求狀態重設為 None。
	 */
	public void cancelRequest()
	{
		// Only the state flag changes; a running watcher still refreshes and dispatches when its
		// three seconds are up.
		state = STATE_NONE;
	}

	/**
	 * 依商品的小數位數更新對應的資料。
	 *
	 * 此方法會依據商品的最新小數位數，進而改變目前讀入資料中對應項目的小數位數。
	 */
	public void setDecimals(byte nDeci)
	{
		// The format is changed outside the lock; only the walk over the bars is locked.
		decimals = nDeci;
		numberFormat.setMaximumFractionDigits(decimals);
		numberFormat.setMinimumFractionDigits(decimals);

		DataRow dataRow;
		synchronized(this)
		{
			for(int i=0; i<bars.size(); i++)
			{
				dataRow = bars.get(i);
				for(int iitem=0;iitem<dataRow.items.length; iitem++)
				{
					// As in the loaders, only items flagged 8 follow the series' decimals, and all
					// other items keep theirs.
					if(dataRow.items[iitem].flags == 8)
						dataRow.items[iitem].decimals = decimals;
				}
			}
		}
	}

}
