package httpRequester.FDC.item;

/**
 * Element type of the daily news lists the listeners take; the loaders' titles (NewsItem) are
 * of this type.
 */
public class FDCDailyNewsItem {
}
