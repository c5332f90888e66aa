package httpRequester.FDC.item;

/**
 * One dividend row of the stock info page: v2On the distribution date (epoch seconds), v6 cash
 * dividend, v8 stock dividend from retained earnings, v9 from capital reserve, v10 total stock
 * dividend.
 */
public class FDCDividendItem {
    public String v2On;
    public String v6;
    public String v8;
    public String v9;
    public String v10;
}
