/*
 * Holds one query's outcome: the request id the parser assigned, plus the column names and rows it
 * handed back.
 */
package app.stockcache;

import com.midero.aBkManager.dataobj.QuoteRow;

import java.util.ArrayList;

public class PageResult {
    //-- VAR ----------------------------------------------------------
    public int                  requestId = -1;
    public ArrayList<String>    names = null;
    public ArrayList<QuoteRow>  records = null;

    /**
     * The new object gets its own list objects, but they hold the same elements as this one's
     * lists.
     */
    public PageResult copy() {
        PageResult hit = new PageResult();
        hit.requestId = this.requestId;
        if ( this.names != null ) hit.names = (ArrayList<String>) this.names.clone();
        if ( this.records != null ) hit.records = (ArrayList<QuoteRow>) this.records.clone();
        return hit;
    }
}
