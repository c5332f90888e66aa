/*
 * load cancels the previous loader and starts a new GET. The body is handed to
 * StockFocusIngredientParser.
 */
package httpRequester.FDC.loader;

import httpRequester.FDC.FdcDataLoader;
import httpRequester.FDC.parser.StockFocusIngredientParser;

/**
 * Loads an ETF's quote page into an FdcQuoteResponse.
 */
public class EtfQuoteLoader extends FdcLoader {

    public static EtfQuoteLoader load(EtfQuoteLoader previous, String url, int successEvent, int failEvent, FdcDataLoader.ResultListener listener) {
        cancel(previous);
        return new EtfQuoteLoader().start(url, successEvent, failEvent, listener);
    }

    @Override
    protected Object parse(String body) {
        // failure is not overridden, so a null from the parser becomes the fail event with a null
        // payload.
        return StockFocusIngredientParser.parseStockFocusIngredient(body);
    }
}
