/*
 * Declares the callbacks for quote records, bar updates, price-volume pairs and changes to decimal
 * places.
 */
package com.midero.aBkManager.symbol;

import com.midero.aBkManager.DataItem;
import com.midero.aBkManager.dataobj.QuoteRecord;

interface QuoteCallback 
{
	public void onItemUpdate(QuoteRecord r, DataItem item, boolean used);
    public void onBarUpdate(DataItem second, DataItem high, DataItem low, boolean dailyBar);
	public void onPriceVolume(double price, double vol);
	public void setDecimals(byte decimals);
}
