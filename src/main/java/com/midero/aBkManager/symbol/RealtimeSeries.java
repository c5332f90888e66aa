/*
 * Extends the symbol data with a gate and bucketing for live quote updates. A snapshot opens the
 * gate by setting state 2, and resetAll closes it. Each accepted update is passed to the
 * superclass and its items are then sorted into tick buckets.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.DataItem;
import com.midero.aBkManager.dataobj.ItemInfo;
import com.midero.aBkManager.request.PushPacket;

import java.util.ArrayList;

public class RealtimeSeries extends SymbolData
{
	/**
	 * Only one bucket is ever created here, so current and next always refer to the same bucket.
	 */
	private ArrayList<TickBucket> buckets;
	private int currentIndex;		
	private int state;
	
	public RealtimeSeries(byte _market, String _code)
	{	
		super(_market, _code);
		
		//init
		buckets = new ArrayList<TickBucket>();		
		currentIndex = 0;		
		state = 0;
		
		ItemInfo info = new ItemInfo();
		
	}
	
	@Override
	public boolean onSnapshot(PushPacket packet, ArrayList<DataItem> items,	int itemSize) 
	{
		super.onSnapshot(packet, items, itemSize);
		state = 2;

		// Returns false on both paths, whatever the superclass reported.
		return false;
	}
		
	@Override
	public void resetAll()
	{
		super.resetAll();
		state = 0;
	}
	
	@Override
	public boolean onQuoteUpdate(PushPacket packet, ArrayList<DataItem> items, int itemSize) 
	{
		// Updates are dropped until a snapshot has set state 2 and the quote data is ready;
		// resetAll returns state to 0.
		if (state == 2 && quoteData.isLoaded() == true)
		{
			super.onQuoteUpdate(packet, items, itemSize);

			if (buckets.size() == 0)
			{
				currentIndex = 0;
				TickBucket bucket = new TickBucket();
				buckets.add(bucket);
			}

			// With one bucket, nextIndex 1 is not less than size 1 and wraps to 0. Items of types
			// 3, 4, 5 and 41 therefore end up in the same bucket as all the others.
			int nextIndex = currentIndex + 1;
			
			if (nextIndex >= buckets.size())
			{
				nextIndex = 0;
			}

			TickBucket bucketNext = buckets.get(nextIndex);
			TickBucket bucketCurrent = buckets.get(currentIndex);

			for (int i = 0; i < itemSize; ++i)
			{
				int id = items.get(i).type;

				// items 3, 4, 5 and 41 are collected into the next bucket
				if (id == 3 || id == 4 || id == 5 || id == 41)
				{
					bucketNext.add(items.get(i));
				}
				else{
					bucketCurrent.add(items.get(i));
				}
			}
		}

		return false;
	}
	
}
