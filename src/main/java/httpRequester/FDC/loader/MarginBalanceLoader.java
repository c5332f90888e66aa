package httpRequester.FDC.loader;

import java.util.Map;
import java.util.Vector;

import httpRequester.FDC.FdcDataLoader;
import httpRequester.FDC.item.FdcTable;
import httpRequester.model.afterMarket.MarginBalanceItem;

/**
 * Loads a market's daily margin purchase and short sale balances into MarginBalanceItem rows,
 * newest first: v1 = date, v2/v3 = margin balance and its change, v4/v5 = short balance and its
 * change.
 */
public class MarginBalanceLoader extends FdcLoader {

    public static MarginBalanceLoader load(MarginBalanceLoader previous, String url, int successEvent, int failEvent, FdcDataLoader.ResultListener listener) {
        cancel(previous);
        return new MarginBalanceLoader().start(url, successEvent, failEvent, listener);
    }

    @Override
    protected Object parse(String body) {
        FdcTable table = FdcTable.parse(body, new FdcTable());
        if (table == null)
            return null;
        Vector<MarginBalanceItem> items = new Vector<MarginBalanceItem>();
        for (Map<String, String> row : table.rows) {
            MarginBalanceItem item = new MarginBalanceItem();
            item.date = row.get("v1");
            item.marginRemain = row.get("v2");
            item.marginChange = row.get("v3");
            item.deficitRemain = row.get("v4");
            item.deficitChange = row.get("v5");
            items.add(item);
        }
        return items;
    }
}
