package httpRequester.FDC.loader;

import httpRequester.FDC.FdcDataLoader;
import httpRequester.FDC.parser.StockAnalysisParser;

/**
 * Loads the profile page of a Hong Kong or US stock (StockAnalysisSBInfo).
 */
public class HkStockLoader extends FdcLoader {

    public static HkStockLoader load(HkStockLoader previous, String url, int successEvent, int failEvent, FdcDataLoader.ResultListener listener) {
        cancel(previous);
        return new HkStockLoader().start(url, successEvent, failEvent, listener);
    }

    @Override
    protected Object parse(String body) {
        return StockAnalysisParser.parseStockAnalysisSB(body);
    }
}
