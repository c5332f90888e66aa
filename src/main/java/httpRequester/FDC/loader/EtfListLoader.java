package httpRequester.FDC.loader;

import httpRequester.FDC.FdcDataLoader;
import httpRequester.FDC.item.FdcTable;
import httpRequester.content.item.FdcFileInfo;

/**
 * Loads the ETF list page into a FdcFileInfo.
 */
public class EtfListLoader extends FdcLoader {

    public static EtfListLoader load(EtfListLoader previous, String url, int successEvent, int failEvent, FdcDataLoader.ResultListener listener) {
        cancel(previous);
        return new EtfListLoader().start(url, successEvent, failEvent, listener);
    }

    @Override
    protected Object parse(String body) {
        return FdcTable.parse(body, new FdcFileInfo());
    }
}
