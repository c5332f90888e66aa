package httpRequester.FDC.loader;

import android.content.Context;

import httpRequester.FDC.FdcDataLoader;
import httpRequester.FDC.parser.NewsParser;

/**
 * Loads the headline (flag R) news titles of a stock (List of NewsItem).
 */
public class TitleNewsLoader extends FdcLoader {

    public static TitleNewsLoader load(Context context, TitleNewsLoader previous, String symbol, String url, int successEvent, int failEvent, FdcDataLoader.ResultListener listener) {
        cancel(previous);
        return new TitleNewsLoader().start(url, successEvent, failEvent, listener);
    }

    @Override
    protected Object parse(String body) {
        return NewsParser.parseTitles(body);
    }
}
