package httpRequester.FDC.loader;

import java.util.ArrayList;
import java.util.Map;

import httpRequester.FDC.FdcDataLoader;
import httpRequester.FDC.item.FdcTable;
import httpRequester.industry.item.IndustryChainInfo;
import httpRequester.industry.item.IndustryChainSymbol;

/**
 * Loads a symbol's industry chain page into an IndustryChainInfo: one related symbol per row, its
 * group in v1 (1 competitor, 2 supplier, 3 customer), its quote service id in v2, its id in v3 and
 * its name in v4.
 */
public class RelationLoader extends FdcLoader {

    public static RelationLoader load(RelationLoader previous, String url, int successEvent, int failEvent, FdcDataLoader.ResultListener listener) {
        cancel(previous);
        return new RelationLoader().start(url, successEvent, failEvent, listener);
    }

    @Override
    protected Object parse(String body) {
        FdcTable table = FdcTable.parse(body, new FdcTable());
        if (table == null)
            return null;
        IndustryChainInfo chain = new IndustryChainInfo();
        for (Map<String, String> row : table.rows) {
            IndustryChainSymbol symbol = new IndustryChainSymbol();
            try {
                symbol.serviceId = Integer.parseInt(row.get("v2"));
            } catch (NumberFormatException e) {
                return null;
            }
            symbol.symbolId = row.get("v3");
            symbol.name = row.get("v4");
            String group = row.get("v1");
            ArrayList<IndustryChainSymbol> list = "1".equals(group) ? chain.competitors
                    : "2".equals(group) ? chain.suppliers : chain.customers;
            list.add(symbol);
        }
        return chain;
    }
}
