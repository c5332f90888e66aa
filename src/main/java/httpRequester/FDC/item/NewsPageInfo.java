package httpRequester.FDC.item;

import java.util.List;

/**
 * One page of a category news list and the number of titles the category holds.
 */
public class NewsPageInfo {
    public List<NewsItem> list;
    public int total;
}
