package httpRequester.FDC.item;

/**
 * One broker row of a stock's broker buy/sell ranking: v1 broker, v2 bought, v3 sold, v4 net.
 */
public class FDCBrokerOverBSRankItem {
    public String v1;
    public String v2;
    public String v3;
    public String v4;
}
