package httpRequester.FDC.item;

/**
 * One news title of an FDC news list (see NewsParser.parseTitles); ymd, source and serialNumber
 * address the article's content.
 */
public class NewsItem extends FDCDailyNewsItem {
    public String serialNumber;
    public String source;
    public String ymd;
    public String title;
    /** yyyy/MM/dd, or "" when ymd is malformed. */
    public String date;
    /** HH:mm, or "" when the time is malformed. */
    public String time;
}
