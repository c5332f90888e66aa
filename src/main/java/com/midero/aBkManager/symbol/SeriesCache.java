/*
 * Caches time-ordered point lists for one symbol and period, keyed by series id. requestSeries
 * sends a request and marks the id pending (1). applyUpdate merges the reply and marks the id
 * ready (2), and only ready ids are served by getSeriesCopy and getSeriesSize. setPriceArray
 * supplies a live row of seven items that adds a tail point to six fixed series ids. Most public
 * methods lock on this, and the private helpers expect their caller to hold that lock.
 */
package com.midero.aBkManager.symbol;
import util.log.Logger;

import com.midero.aBkManager.DataItem;
import com.midero.aBkManager.request.ConfigInfo;
import com.midero.aBkManager.request.RequestManager;
import com.midero.aBkManager.request.SeriesReply;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class SeriesCache 
{
	private byte market = 0;
	private String code = null;
	private boolean realtime = false;
	private int period = 0;
	
	/**
	 * Used only when it has exactly 7 items. Item 0 holds the time and items 1 to 6 hold the
	 * values for ids 1769, 1770, 1784, 1785, 1780 and 1781, in that order.
	 */
	private DataItem[] priceArray = null;

	//non-synchronized
	private Hashtable<Integer, Integer> requestStates = new Hashtable<Integer, Integer>();
	
	private Hashtable<Integer,ArrayList<SeriesPoint> > seriesMap = new Hashtable<Integer,ArrayList<SeriesPoint> >();
	
	/**
	 * Keeps the cached points that are earlier than the first new point, then appends every new
	 * point. For example, cached times 10, 20, 30 merged with new times 25, 35 give 10, 20, 25,
	 * 35. A null or empty result leaves the cache untouched.
	 */
	private void mergeSeries(ArrayList<DataItem> items, Integer seriesId)
	{
		ArrayList<SeriesPoint> series = buildSeries(items, seriesId);
		if (series == null)
		{
			return;
		}
		else if (series.isEmpty())
		{
			return;
		}

		int minTime = series.get(0).time;
		ArrayList<SeriesPoint> newSeries = new ArrayList<SeriesPoint>();
		
		if (seriesMap.containsKey(seriesId) ) {
			ArrayList<SeriesPoint> local = seriesMap.get(seriesId);	
			for ( int i = 0; i < local.size(); i++ )
			{
				SeriesPoint point = local.get(i);
				if (point.time < minTime)
				{
					newSeries.add(point);
				}
			}
			newSeries.addAll(series);
			seriesMap.put(seriesId, newSeries);
		} else {
			seriesMap.put(seriesId, series);
		}
	}

	/**
	 * Reads items as pairs: an even index holds the time (value truncated to int) and the next
	 * index holds the point's item. After the last pair, or when there are no items, a tail point
	 * from priceArray may be added.
	 */
	private ArrayList<SeriesPoint> buildSeries(ArrayList<DataItem> items, Integer seriesId)
	{
		if (items == null)
		{
			return null;
		}

		ArrayList<SeriesPoint> series = new ArrayList<SeriesPoint>();
		int seriesSize = items.size();

		for ( int i = 0; i < seriesSize; i+=2)
		{
			SeriesPoint point = new SeriesPoint((int)items.get(i).value, items.get(i + 1));
			series.add(point);
			if (i == seriesSize - 2)
			{
				SeriesPoint tailPoint = buildTailPoint(seriesId, point.time);
				if (tailPoint != null)
				{
					series.add(tailPoint);
				}
			}
		}

		if (seriesSize == 0)
		{
			// Passing time 0 lets any price row with a positive time become the only point.
			SeriesPoint tailPoint = buildTailPoint(seriesId, 0);
			if (tailPoint != null)
			{
				series.add(tailPoint);
			}
		}

		return series;
	}
	
	private SeriesPoint buildTailPoint(Integer seriesId, int time)
	{
		synchronized (this)
		{
			if (this.priceArray != null && this.priceArray.length == 7)
			{
				SeriesPoint point = null;
				// A tail is built only when the price time is strictly later. A tail already
				// stored with the same time is therefore not added twice, but a newer time adds
				// another point after it.
				if ((int)this.priceArray[0].value > time)
				{
					switch (seriesId)
					{
					case 1769:
						point = new SeriesPoint((int)this.priceArray[0].value, this.priceArray[1]);
						break;
					case 1770:
						point = new SeriesPoint((int)this.priceArray[0].value, this.priceArray[2]);
						break;
					case 1784:
						point = new SeriesPoint((int)this.priceArray[0].value, this.priceArray[3]);
						break;
					case 1785:
						point = new SeriesPoint((int)this.priceArray[0].value, this.priceArray[4]);
						break;
					case 1780:
						point = new SeriesPoint((int)this.priceArray[0].value, this.priceArray[5]);
						break;
					case 1781:
						point = new SeriesPoint((int)this.priceArray[0].value, this.priceArray[6]);
						break;
					// Ids outside the six listed never get a tail point.
					default:
						point = null;
						break;					
					}
					
					return point;
				}
			}

			return null;
		}
	}
	
	/**
	 * Uses the last stored time, or 0 for an empty list. Ids not yet in the map are skipped.
	 */
	private void appendTailPoint(Integer seriesId)
	{
		if (seriesMap.containsKey(seriesId))
		{
			ArrayList<SeriesPoint> series = seriesMap.get(seriesId); 
			int startTime = 0;
			int seriesSize = series.size();
			if (seriesSize > 0)
			{
				startTime = series.get(seriesSize - 1).time;
			}

			SeriesPoint tailPoint = buildTailPoint(seriesId, startTime);
			if (tailPoint != null)
			{
				series.add(tailPoint);
			}
		}
	}
	
	public SeriesCache(byte _market, String _code, boolean _realtime, int _period, byte _decimals)
	{
		this.market = _market;
		this.code = _code;
		this.realtime = _realtime;
		this.period = _period;
		
		NumberFormat fmt = new DecimalFormat( "#.#" );
		fmt.setMaximumFractionDigits( _decimals );
		fmt.setMinimumFractionDigits( _decimals );
	}
	
	public boolean applyUpdate(SeriesReply reply)
	{
		synchronized(this) {
			Integer seriesId = reply.key;
			mergeSeries(reply.items, seriesId);
			// Marking the id ready after the merge makes the new list visible to isReady callers.
			requestStates.put(seriesId, 2);			
		}
		
		return true;
	}
	
	public ArrayList<SeriesPoint> getSeriesCopy(int _seriesId)
	{
		synchronized(this) {
			Integer seriesId = _seriesId;
			if (isReady(seriesId) == true) {
				ArrayList<SeriesPoint> seriesList = seriesMap.get(seriesId);
				// clone() is shallow: the points themselves are shared
				try {
					// If a ready id has no list (a null reply, or an empty one with no tail),
					// clone throws and the catch returns null.
					return ((ArrayList<SeriesPoint>)seriesList.clone());
				} catch (Exception e) {
					Logger.log("RDLOG","e="+e.toString());
					return null;
				}
			}
		}

		return null;
	}	

	/**
	 * Has no lock of its own; getSeriesCopy and getSeriesSize call it while holding this object's
	 * lock.
	 */
	public boolean isReady(int _seriesId)
	{
		Integer seriesId = _seriesId;
		boolean ret = false;
		if (requestStates.containsKey(seriesId))
		{
			if (requestStates.get(seriesId) == 2)
			{
				ret = true;
			}
		}

		return ret;
	}
	
	public boolean hasPriceArray()
	{
		boolean ret = false;
		if (this.priceArray != null)
		{
			ret = true;
		}

		return ret;
	}
	
	/**
	 * Overwrites the whole list without merging and leaves the request state as it was.
	 */
	public boolean replaceSeries(SeriesReply reply)
	{
		synchronized (this) {
			Integer seriesId = reply.key;
			ArrayList<SeriesPoint> series = buildSeries(reply.items, seriesId);
			if (series != null)
			{
				seriesMap.put(seriesId, series);
			}
		}
		
		return true;		
	}
	
	/**
	 * Sends only when the id has no state entry. A failed send stores 0, which still counts as an
	 * entry, so no new request goes out until reset clears the table.
	 */
	public void requestSeries(int _seriesId)
	{
		Integer seriesId = _seriesId;
		synchronized (this) {
			if (requestStates.containsKey(seriesId) == false) {
				ConfigInfo request;
				request = new ConfigInfo(36);
				requestStates.put(seriesId, 1);
				
				request.market = market;
				request.code = code;
				request.period = period;
				request.seriesId = seriesId;
				if(RequestManager.getInstance().send(request) == false)
				{
					requestStates.put(seriesId, 0);
				}
			}
		}
	}
	
	/**
	 * Cached lists stay, but every id stops being ready until it is requested and answered again.
	 */
	public void reset()
	{
		//clear
		requestStates.clear();
	}
	
	public void onRefresh(int _seriesId)
	{

	}
	
	/**
	 * After the new row is stored, each of the six fixed series that already exists gets a tail
	 * point if the row's time is later than its last point.
	 */
	public void setPriceArray(DataItem[] _priceArray)
	{
		synchronized(this) {
			this.priceArray = _priceArray;
			
			this.appendTailPoint(1769);
			this.appendTailPoint(1770);
			this.appendTailPoint(1784);
			this.appendTailPoint(1785);
			this.appendTailPoint(1780);
			this.appendTailPoint(1781);			
		}

	}
	
	public int getSeriesSize(int _seriesId)
	{
		synchronized(this) {
			int size = 0;
			Integer seriesId = _seriesId;;
			if (this.isReady(seriesId))
			{
				ArrayList<SeriesPoint> series = seriesMap.get(seriesId);
				if (series != null)
				{
					size = series.size();
				}
			}
			return size;	
		}

	}
	
	public boolean isRealtime()
	{
		return realtime;
	}
	
	public boolean isStockType()
	{
		boolean ret = false;
		// Only market 16 counts as a stock type.
		if (market == 16 ) // 股票
		{
			ret = true;
		}
			
		return ret;
	}
}
