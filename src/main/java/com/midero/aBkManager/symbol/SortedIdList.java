/*
 * Collects ids from replies into one list kept in descending order. The constructor ignores its
 * arguments, and each load appends to earlier ones, keeping duplicates.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.request.IdListReply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SortedIdList {
	
	private ArrayList<Integer> ids = null;
	
	class DescendingIntegerComparator implements Comparator<Integer> { 
	    @Override
		public int compare(Integer n1, Integer n2) {
	    	// Returns 1 when n1 < n2, so larger ids sort first; for example 3, 7, 5 become 7, 5,
	    	// 3.
	    	return (n1.intValue() == n2.intValue() ? 0: (n1 < n2 ? 1 : -1)); 
	    } 	 	   
	} 
	
	public SortedIdList(byte _market, String _code, boolean _realtime){
		ids = new ArrayList<Integer>();
	} 
	
	public boolean loadIds(IdListReply reply){
		synchronized(this){
			
			if(reply.ids != null){
				for(int i=0; i<reply.ids.length; i++)
					ids.add(new Integer(reply.ids[i]));
				Collections.sort(ids, new DescendingIntegerComparator());
			}
		}
		
		return true;
	}
	
	public void onStop(){
		
	}
}
