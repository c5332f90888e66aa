/*
 * load cancels the previous loader and fetches the page. It is read as a generic FDC table into a
 * RegionListResponse.
 */
package httpRequester.FDC.loader;

import httpRequester.FDC.FdcDataLoader;
import httpRequester.FDC.item.FdcTable;
import httpRequester.FDC.item.region.RegionListResponse;

/**
 * Loads a futures contract's detail page into a RegionListResponse.
 */
public class FuturesDetailLoader extends FdcLoader {

    public static FuturesDetailLoader load(FuturesDetailLoader previous, String url, int successEvent, int failEvent, FdcDataLoader.ResultListener listener) {
        cancel(previous);
        return new FuturesDetailLoader().start(url, successEvent, failEvent, listener);
    }

    @Override
    protected Object parse(String body) {
        // Only symbol, labels and rows are filled here; regions stays empty. A page that FdcTable
        // cannot read gives null, which becomes the fail event with a null payload.
        return FdcTable.parse(body, new RegionListResponse());
    }
}
