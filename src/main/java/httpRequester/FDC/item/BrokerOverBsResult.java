package httpRequester.FDC.item;

/**
 * A stock's broker buy and sell rankings over dayType days up to the day given in unixTime (epoch seconds).
 */
public class BrokerOverBsResult {
    /** The day range asked for (1, 5 or 20 days up to unixTime). */
    public int dayType;
    public String unixTime;
    public java.util.ArrayList<FDCBrokerOverBSRankItem> buyRanks = new java.util.ArrayList<FDCBrokerOverBSRankItem>();
    public java.util.ArrayList<FDCBrokerOverBSRankItem> sellRanks = new java.util.ArrayList<FDCBrokerOverBSRankItem>();
}
