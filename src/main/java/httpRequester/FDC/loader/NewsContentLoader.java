/*
 * load cancels the previous loader and starts the GET. The article body is handed to
 * NewsParser.parseArticleStory.
 */
package httpRequester.FDC.loader;

import android.content.Context;

import httpRequester.FDC.FdcDataLoader;
import httpRequester.FDC.parser.NewsParser;

/**
 * Loads one news article (XML) and reports its story text.
 */
public class NewsContentLoader extends FdcLoader {

    public static NewsContentLoader load(Context context, NewsContentLoader previous, String url, int successEvent, int failEvent, FdcDataLoader.ResultListener listener) {
        cancel(previous);
        return new NewsContentLoader().start(url, successEvent, failEvent, listener);
    }

    @Override
    protected Object parse(String body) {
        // Whatever the parser returns is the success payload. A null becomes the fail event with a
        // null payload.
        return NewsParser.parseArticleStory(body);
    }
}
