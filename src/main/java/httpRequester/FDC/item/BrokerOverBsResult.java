package httpRequester.FDC.item;

/**
 * A stock's broker buy and sell rankings of the day given in unixTime (epoch seconds).
 */
public class BrokerOverBsResult {
    public String unixTime;
    public java.util.ArrayList<FDCBrokerOverBSRankItem> buyRanks = new java.util.ArrayList<FDCBrokerOverBSRankItem>();
    public java.util.ArrayList<FDCBrokerOverBSRankItem> sellRanks = new java.util.ArrayList<FDCBrokerOverBSRankItem>();
}
