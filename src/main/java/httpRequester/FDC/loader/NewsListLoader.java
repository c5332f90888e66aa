/*
 * load cancels the previous loader and starts the GET. parse gets the titles from NewsParser and
 * the total from the same JSON body. Either part failing returns null, which FdcLoader reports as
 * the fail event carrying the Integer code.
 */
package httpRequester.FDC.loader;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import httpRequester.FDC.FdcDataLoader;
import httpRequester.FDC.item.NewsItem;
import httpRequester.FDC.item.NewsPageInfo;
import httpRequester.FDC.parser.NewsParser;
import util.log.Logger;

/**
 * Loads one page of a news category (NewsPageInfo: the titles and the category's total); a
 * failure reports the HTTP status (or -1) as an Integer.
 */
public class NewsListLoader extends FdcLoader {

    public static NewsListLoader load(Context context, NewsListLoader previous, String url, int categoryId, int successEvent, int failEvent, FdcDataLoader.ResultListener listener) {
        cancel(previous);
        // categoryId goes only to this debug log; the url alone decides what is fetched.
        Logger.debug("RDTest", "news category " + categoryId);
        return new NewsListLoader().start(url, successEvent, failEvent, listener);
    }

    @Override
    protected Object parse(String body) {
        List<NewsItem> list = NewsParser.parseTitles(body);
        if (list == null)
            return null;
        NewsPageInfo page = new NewsPageInfo();
        page.list = list;
        try {
            // Falls back to the list size when total is absent: for example, 20 titles and no
            // total gives total 20. A body without a result object throws, and the whole page is
            // dropped.
            page.total = new JSONObject(body).getJSONObject("result").optInt("total", list.size());
        } catch (JSONException e) {
            return null;
        }
        return page;
    }

    @Override
    protected Object failure(int code) {
        // The listener gets -1 for a transport or read error, and the HTTP status otherwise. It
        // gets 200 when the body parsed to null.
        return Integer.valueOf(code);
    }
}
