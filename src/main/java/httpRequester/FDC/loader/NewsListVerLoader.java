/*
 * load cancels the previous loader and starts the GET. The reply is parsed by
 * NewsParser.parseTitles, and the list is reported as it is.
 */
package httpRequester.FDC.loader;

import android.content.Context;

import httpRequester.FDC.FdcDataLoader;
import httpRequester.FDC.parser.NewsParser;

/**
 * Loads a stock's news title list (List of NewsItem).
 */
public class NewsListVerLoader extends FdcLoader {

    public static NewsListVerLoader load(Context context, NewsListVerLoader previous, String url, int successEvent, int failEvent, FdcDataLoader.ResultListener listener) {
        cancel(previous);
        return new NewsListVerLoader().start(url, successEvent, failEvent, listener);
    }

    @Override
    protected Object parse(String body) {
        // A null list becomes the fail event with a null payload, since failure is not overridden.
        return NewsParser.parseTitles(body);
    }
}
