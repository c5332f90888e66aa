package httpRequester.FDC.loader;

import httpRequester.FDC.FdcDataLoader;
import httpRequester.FDC.item.FdcTable;
import httpRequester.FDC.item.group.GroupRecord;

/**
 * Loads the ETF list page into a GroupRecord.
 */
public class EtfListLoader extends FdcLoader {

    public static EtfListLoader load(EtfListLoader previous, String url, int successEvent, int failEvent, FdcDataLoader.ResultListener listener) {
        cancel(previous);
        return new EtfListLoader().start(url, successEvent, failEvent, listener);
    }

    @Override
    protected Object parse(String body) {
        return FdcTable.parse(body, new GroupRecord());
    }
}
