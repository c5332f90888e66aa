/*
 * A query request whose stock, market and trade type all start as the wildcard "*"; copy
 * duplicates it field by field.
 */
package telbeVik.format.SBTransaction;

public class TradeQueryRequest extends TradeQueryRequestBase {

    public String marketType;
    public String tradeType;
    public String stock;

    public TradeQueryRequest() {
        stock = "*";
        marketType = SBTransactionResFilterCond_GarvarioG.Mtype.ALL.toString();
        tradeType = SBTransactionResFilterCond_GarvarioG.ETypes.all.toString();
    }

    /**
     * Copies all five fields, the inherited ones included, into a new request.
     */
    public TradeQueryRequest copy() {
        TradeQueryRequest ret = new TradeQueryRequest();
        ret.tradeType = this.tradeType;
        ret.marketType = this.marketType;
        ret.clientIp = this.clientIp;
        ret.idNo = this.idNo;
        ret.stock = this.stock;
        return ret;
    }
}
