package httpRequester.FDC.loader;

import java.util.Map;
import java.util.Vector;

import httpRequester.FDC.FdcDataLoader;
import httpRequester.FDC.item.FdcTable;
import httpRequester.data.rank.RankItem;

/**
 * Loads an after-market top-30 page (one institutional group's biggest net buying) into the
 * RankItems the rank tabs show: one stock per row, in rank order, its name in v2, price in v3,
 * change in v4 and change rate in v5, as the page shows them.
 */
public class InstitutionRankLoader extends FdcLoader {

    public static InstitutionRankLoader load(InstitutionRankLoader previous, String url, int successEvent, int failEvent, FdcDataLoader.ResultListener listener) {
        cancel(previous);
        return new InstitutionRankLoader().start(url, successEvent, failEvent, listener);
    }

    @Override
    protected Object parse(String body) {
        FdcTable table = FdcTable.parse(body, new FdcTable());
        if (table == null)
            return null;
        Vector<RankItem> items = new Vector<RankItem>();
        for (Map<String, String> row : table.rows) {
            RankItem item = new RankItem();
            item.name = row.get("v2");
            item.price = row.get("v3");
            item.change = row.get("v4");
            item.rate = row.get("v5");
            items.add(item);
        }
        return items;
    }
}
