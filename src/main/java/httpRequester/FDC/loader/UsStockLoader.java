package httpRequester.FDC.loader;

import httpRequester.FDC.FdcDataLoader;
import httpRequester.FDC.parser.StockAnalysisParser;

/**
 * Loads the financial report page of a Hong Kong or US stock (StockAnalysisSSRQInfo).
 */
public class UsStockLoader extends FdcLoader {

    public static UsStockLoader load(UsStockLoader previous, String url, int successEvent, int failEvent, FdcDataLoader.ResultListener listener) {
        cancel(previous);
        return new UsStockLoader().start(url, successEvent, failEvent, listener);
    }

    @Override
    protected Object parse(String body) {
        return StockAnalysisParser.parseStockAnalysisSSRQ(body);
    }
}
