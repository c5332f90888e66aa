package com.midero.aBkManager.symbol;

import com.midero.aBkManager.dataobj.PriceVolumeEntry;
import com.midero.aBkManager.request.BaseMessage;
import com.midero.aBkManager.request.PriceVolumeReply;
import com.midero.aBkManager.request.RequestManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps one symbol's price-volume table, sorted by comparator (by default, descending price).
 * requestData sends a request (state 0→1). loadFrom rebuilds the table from the reply and sets
 * state 2, and addOrUpdate then adds or updates single prices. binarySearch depends on the list
 * being sorted in the same direction that sortType sets.
 */
public class TickPriceVolumeData 
{
	/**
	 * The value multiplies each comparison result, so -1 reverses the order.
	 */
	private enum E_SortType {		
		SORTTYPE_ASCENDING(1),
		SORTTYPE_DESCENDING(-1);
		
		private final int m_iValue;

		private E_SortType(int _iValue) {
			this.m_iValue = _iValue;
		}

		public int iGetValue() {
			return m_iValue;
		}
	}
	
	public enum E_SortValue {
		SORTVALUE_PRICE,
		SORTVALUE_VOL
	}	
	
	private int state = 0;
	
	private byte market = 0;
	private String code = null;
	private double maxPrice;
	private double maxVolume;
	private byte decimals = 0;
	
	private ArrayList<PriceVolumeEntry> entries;
	private E_SortType sortType;
	private E_SortValue sortValue;
	
	/**
	 * The callback is not stored. maxPrice and maxVolume start at 0.
	 */
	@SuppressWarnings("unused")
	public TickPriceVolumeData(QuoteCallback _callback, byte _market, String _code, byte _decimals)
	{
		this.market = _market;
		this.code = _code;
		
		//init
		entries = new ArrayList<PriceVolumeEntry>();
		sortType = E_SortType.SORTTYPE_DESCENDING;
		sortValue = E_SortValue.SORTVALUE_PRICE;
		decimals = _decimals;
	}
	
	/**
	 * Compares the exact binary values of the doubles. NaN or an infinite value throws
	 * NumberFormatException.
	 */
	private int compareValues(double x, double y) {
		BigDecimal dx = new BigDecimal(x);
		BigDecimal dy = new BigDecimal(y);		
		return dx.compareTo(dy);		
	}
	
	/**
	 * Recursive search for an exact price match; it returns -1 when there is none. For descending
	 * prices 30, 20, 10, looking up 25 gives middle 1 (25 > 20, so to = 0), then middle 0 (25 <
	 * 30, so from = 1), and from > to returns -1.
	 */
	private int binarySearch(double price, int from, int to) {
		if (from > to)
			return -1;

		int middle = (to - from) / 2 + from;
		// The first call passes entries.size() as the upper bound, so middle can equal the size.
		// This guard returns -1 there, for example at once on an empty list.
		if (middle < entries.size()) {
			int iCompare = compareValues(price, entries.get(middle).price);
			if (iCompare == 0)
				return middle;
			else if (iCompare < 0) {
				if (E_SortType.SORTTYPE_ASCENDING == sortType) {
					to = middle - 1;
				} else {
					from = middle + 1;
				}
			} else if (iCompare > 0) {
				if (E_SortType.SORTTYPE_ASCENDING != sortType) {
					to = middle - 1;
				} else {
					from = middle + 1;
				}
			}

			return binarySearch(price, from, to);
		} else {
			return -1;
		}
	}
	
	private void sortEntries()
	{
		Collections.sort(entries,comparator);
	}
	
	public Comparator<PriceVolumeEntry> comparator = new Comparator<PriceVolumeEntry>() {
		@Override
		public int compare(PriceVolumeEntry leftEntry, PriceVolumeEntry rightEntry) {
			int iCompareFactor = sortType.iGetValue();
			double dLeftValue = 0.0;
			double dRightValue = 0.0;
			
			if (sortValue == E_SortValue.SORTVALUE_PRICE) {
				dLeftValue = leftEntry.price;
				dRightValue = rightEntry.price;
			}
			else {
				dLeftValue = leftEntry.volume;
				dRightValue = rightEntry.volume;
			}

			return iCompareFactor * compareValues(dLeftValue, dRightValue);
		}
	};	
	
	public void addOrUpdate(double price, double volume)
	{
		// An index of -1 means the price is new; the entry is appended and the whole list is
		// re-sorted.
		int index = binarySearch(price, 0, entries.size());
		boolean bAppend = (-1 == index);
		if(bAppend == true){
			BigDecimal p = new BigDecimal(price);
			BigDecimal v = new BigDecimal(volume);
			// The price text is rounded half-up to the current number of decimals. The volume text
			// is the exact decimal form of the double.
			entries.add(new PriceVolumeEntry(price, volume, p.setScale(decimals,BigDecimal.ROUND_HALF_UP).toString(), v.toString()));
			sortEntries();
			if (compareValues(volume, maxVolume) > 0) {
				maxVolume = volume;
			}
		}
		else{
			PriceVolumeEntry entry = entries.get(index);
			entry.update(volume);
			entries.set(index, entry);
			// maxVolume only ever rises in addOrUpdate; loadFrom recomputes it from the reply.
			if (compareValues(entry.volume, maxVolume) > 0) {
				maxVolume = entry.volume;
			}
		}
	}
	
	/**
	 * Sends only from state 0. A failed send returns the state to 0, while a pending or loaded
	 * state blocks a resend until resetRequest.
	 */
	public void requestData()
	{
		if(state == 0)
		{
			state = 1;
			
			BaseMessage request;
			request = new BaseMessage(52);
			request.market = market;
			request.code = code;
			
			if (false == RequestManager.getInstance().send(request))
		 	{
		 		state = 0;
		 	}	
		}
	}
	
	public void resetRequest()
	{
		state = 0;
	}
	
	/**
	 * Affects only the price text of entries created after this call.
	 */
	public void setDecimals(byte _decimals)
	{
		decimals = _decimals;
	}
	
	public double getMaxVolume()
	{
		return maxVolume;
	}
	
	/**
	 * A reply for another code is rejected before anything changes, including state.
	 */
	public boolean loadFrom(PriceVolumeReply reply)
	{
		if(reply.symbolId.equals(code) == false)
		{
			return false;
		}
		
		synchronized(this)
		{
			entries.clear();
			maxPrice = 0;
			maxVolume = 0;
			
			HashMap<Double,Double> priceVolumes = reply.getPriceVolumes();
			// HashMap order is unspecified, so the entries are sorted once after all of them are
			// added.
			Iterator iter = priceVolumes.keySet().iterator();
			while (iter.hasNext()) {
			    Double p = (Double)iter.next();
			    double v = priceVolumes.get(p);
			    BigDecimal bdecPrice = new BigDecimal(p.doubleValue());
			    BigDecimal bdecVol = new BigDecimal(v);
			    PriceVolumeEntry entry = new PriceVolumeEntry(p.doubleValue() , v , bdecPrice.setScale(decimals,BigDecimal.ROUND_HALF_UP).toString() , bdecVol.toString());
			    entries.add(entry);
			    
			    if (compareValues(p, maxPrice) > 0) {
			    	maxPrice = p;
			    }
			    
			    if (compareValues(v, maxVolume) > 0) {
			    	maxVolume = v;
			    }
			}
			
			sortEntries();
		}
		
		state = 2;//收到数据
		return true;
	}
	
	/**
	 * Returns the live list, not a copy, so callers see later loads and updates.
	 */
	public ArrayList<PriceVolumeEntry> getEntries()
	{
		return entries;
	}
	
}
