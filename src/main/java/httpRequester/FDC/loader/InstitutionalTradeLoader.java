/*
 * load cancels the previous loader and starts the GET. parse reads the page as an FdcTable and
 * maps each row, in page order, to one InstitutionalTradeItem.
 */
package httpRequester.FDC.loader;

import java.util.Map;
import java.util.Vector;

import httpRequester.FDC.FdcDataLoader;
import httpRequester.FDC.item.FdcTable;
import httpRequester.model.afterMarket.InstitutionalTradeItem;

/**
 * Loads a market's daily institutional net buying into InstitutionalTradeItem rows, newest first:
 * v1 = date, v2 = foreign, v3 = trust, v4 = dealers, v5 = total.
 */
public class InstitutionalTradeLoader extends FdcLoader {

    public static InstitutionalTradeLoader load(InstitutionalTradeLoader previous, String url, int successEvent, int failEvent, FdcDataLoader.ResultListener listener) {
        // Marks the old loader cancelled so its reply is dropped; null is allowed.
        cancel(previous);
        return new InstitutionalTradeLoader().start(url, successEvent, failEvent, listener);
    }

    @Override
    protected Object parse(String body) {
        FdcTable table = FdcTable.parse(body, new FdcTable());
        // Unreadable page: the fail event follows with a null payload.
        if (table == null)
            return null;
        Vector<InstitutionalTradeItem> items = new Vector<InstitutionalTradeItem>();
        for (Map<String, String> row : table.rows) {
            InstitutionalTradeItem item = new InstitutionalTradeItem();
            // Map.get gives null for an absent key, so a short row yields an item with null fields
            // rather than a failed load. A page with an empty d1 reports an empty Vector as
            // success.
            item.date = row.get("v1");
            item.foreignAmount = row.get("v2");
            item.trustAmount = row.get("v3");
            item.privateAmount = row.get("v4");
            item.totalAmount = row.get("v5");
            items.add(item);
        }
        return items;
    }
}
