/*
 * Turns a stock info page into a DividendResponse. load cancels the earlier loader and starts a
 * new one on the url. parse copies the table's symbol, and five named columns of each row, into
 * dividend items.
 */
package httpRequester.FDC.loader;

import android.content.Context;

import java.util.Map;

import httpRequester.FDC.FdcDataLoader;
import httpRequester.FDC.item.DividendResponse;
import httpRequester.FDC.item.FDCDividendItem;
import httpRequester.FDC.item.FdcTable;

/**
 * Loads a stock's info page and reports its dividend rows (DividendResponse).
 */
public class StockInfoLoader extends FdcLoader {

    public static StockInfoLoader load(Context context, StockInfoLoader previous, String url, int successEvent, int failEvent, FdcDataLoader.ResultListener listener) {
        // The earlier loader is cancelled before the new one starts; callers keep the returned
        // loader to pass as previous next time.
        cancel(previous);
        return new StockInfoLoader().start(url, successEvent, failEvent, listener);
    }

    @Override
    protected Object parse(String body) {
        FdcTable table = FdcTable.parse(body, new FdcTable());
        // A body that does not parse as a table yields null, not an empty response.
        if (table == null)
            return null;
        DividendResponse response = new DividendResponse();
        response.symbol = table.symbol;
        // Each row becomes one item, in row order. A column missing from a row leaves that field
        // null, since Map.get returns null for an absent key.
        for (Map<String, String> row : table.rows) {
            FDCDividendItem item = new FDCDividendItem();
            item.v2On = row.get("v2On");
            item.v6 = row.get("v6");
            item.v8 = row.get("v8");
            item.v9 = row.get("v9");
            item.v10 = row.get("v10");
            response.dividends.add(item);
        }
        return response;
    }
}
