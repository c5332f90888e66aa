/*
 * load cancels the previous loader and starts the GET. The reply is read by FdcTable.parse into an
 * FdcCategoryInfo, an IndexInfo subclass.
 */
package httpRequester.FDC.loader;

import httpRequester.FDC.FdcDataLoader;
import httpRequester.FDC.item.FdcTable;
import httpRequester.FDC.item.media.FdcCategoryInfo;

/**
 * Loads a commodity's quote page into an FdcCategoryInfo.
 */
public class GoodsLoader extends FdcLoader {

    public static GoodsLoader load(GoodsLoader previous, String url, int successEvent, int failEvent, FdcDataLoader.ResultListener listener) {
        cancel(previous);
        return new GoodsLoader().start(url, successEvent, failEvent, listener);
    }

    @Override
    protected Object parse(String body) {
        // Unreadable pages give null, and so the fail event with a null payload.
        return FdcTable.parse(body, new FdcCategoryInfo());
    }
}
