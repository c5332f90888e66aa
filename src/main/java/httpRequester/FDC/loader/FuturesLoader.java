/*
 * load cancels the previous loader and starts the GET. The reply is read by FdcTable.parse, so
 * FdcCategoryList must be an FdcTable subclass.
 */
package httpRequester.FDC.loader;

import httpRequester.FDC.FdcDataLoader;
import httpRequester.FDC.item.FdcTable;
import httpRequester.market.item.FdcCategoryList;

/**
 * Loads a futures group's quote page into a FdcCategoryList.
 */
public class FuturesLoader extends FdcLoader {

    public static FuturesLoader load(FuturesLoader previous, String url, int successEvent, int failEvent, FdcDataLoader.ResultListener listener) {
        cancel(previous);
        return new FuturesLoader().start(url, successEvent, failEvent, listener);
    }

    @Override
    protected Object parse(String body) {
        // A body without result, S or d1 yields null, which becomes the fail event with a null
        // payload.
        return FdcTable.parse(body, new FdcCategoryList());
    }
}
