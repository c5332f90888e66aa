package httpRequester.FDC.loader;

import java.util.Map;

import httpRequester.FDC.FdcDataLoader;
import httpRequester.FDC.item.FdcTable;
import httpRequester.FDC.item.region.RegionItem;
import httpRequester.FDC.item.region.RegionListResponse;

/**
 * Loads the ETF region list page into a RegionListResponse: one region per row, its id in v1 and
 * its name in v2.
 */
public class EtfListLoader extends FdcLoader {

    public static EtfListLoader load(EtfListLoader previous, String url, int successEvent, int failEvent, FdcDataLoader.ResultListener listener) {
        cancel(previous);
        return new EtfListLoader().start(url, successEvent, failEvent, listener);
    }

    @Override
    protected Object parse(String body) {
        RegionListResponse list = FdcTable.parse(body, new RegionListResponse());
        if (list != null) {
            for (Map<String, String> row : list.rows) {
                RegionItem region = new RegionItem();
                region.id = row.get("v1");
                region.name = row.get("v2");
                list.regions.add(region);
            }
        }
        return list;
    }
}
