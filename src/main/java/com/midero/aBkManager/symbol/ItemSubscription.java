/*
 * Tracks whether one symbol's item map is available, using state 0 (not loaded), 1 (request sent)
 * and 2 (loaded). initState marks a symbol loaded at once unless it is in market 16 and not
 * realtime. Only that case needs requestLoad, whose reply is later handed to setLoadedData.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.DataItem;
import com.midero.aBkManager.request.DateInfo;
import com.midero.aBkManager.request.ItemDataReply;
import com.midero.aBkManager.request.RequestManager;

import java.util.HashMap;

public class ItemSubscription {

	private String code = null;
	private byte market = 0;
	private boolean realtime = false;
	private HashMap<Integer, DataItem> items = null;
	
	private int state = 0;
	
	public ItemSubscription(byte _market, String _code, boolean _realtime)
	{	
		this.market = _market;
		this.code = _code;
		this.realtime = _realtime;
		initState();
	}
	
	public boolean isLoaded()
	{
		// State 2 is reached either at construction through initState or when setLoadedData stores
		// a reply.
		return (state == 2);
	}
	
	public boolean containsItem(int _itemId){
		synchronized(this) {
			if (items != null) {
				Integer itemId = new Integer(_itemId);
				if (items.containsKey(itemId))					
					return true;
			}
			
			// Returns false while no reply has been stored, because items stays null until then.
			return false;
		}
		
	}
	
	/**
	 * Takes the reply's map itself as the item table and marks the symbol loaded.
	 */
	public boolean setLoadedData(ItemDataReply reply)
	{
		synchronized(this) {
			state = 2; //ok
			items = reply.items;
			return true;
		}
		
	}
	
	/**
	 * Sends only from state 0, so a pending or finished load is not requested twice.
	 */
	public void requestLoad()
	{
		if (state == 0)
		{
			DateInfo request =  new DateInfo(40);
			
			state = 1; //sending
			request.market = market;
			request.code = code;
			request.period = 0;
			
			// A failed send returns the state to 0, so a later call can try again.
			if (false == RequestManager.getInstance().send(request))
		 	{
				state = 0;
		 	}
		}
	}
	
	public void initState()
	{
		state = 0;
		
		if (market != 16) {
			state = 2;
		}
		
		if (this.realtime) {
			state = 2;
		}
	}
}
