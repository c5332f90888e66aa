package httpRequester.model.afterMarket;

/**
 * One day of margin purchase and short sale balances and their changes.
 */
public class MarginBalanceItem {
    public String marginRemain;
    public String marginChange;
    public String deficitRemain;
    public String deficitChange;
    public String date;
}
