package httpRequester.model.afterMarket;

/**
 * One day of institutional investors' net buying (foreign, trust, dealers, total).
 */
public class InstitutionalTradeItem {
    public String foreignAmount;
    public String trustAmount;
    public String privateAmount;
    public String totalAmount;
    public String date;
}
