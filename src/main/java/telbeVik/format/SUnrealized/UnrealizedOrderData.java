/*
 * Request parameters for the unrealized gains query: stock symbol, etype and currency default to
 * empty, "A" and "TWD", and a source IP is inherited.
 */
package telbeVik.format.SUnrealized;

public class UnrealizedOrderData extends SUnrealizedByteRequestParams {
    public String stockSymbol = "";
    public String eType = "A";
    public String currency = "TWD";

    /**
     * duplicate copies only these four fields into a new instance, and every other inherited field
     * keeps the value a fresh instance starts with.
     */
    public UnrealizedOrderData duplicate() {
        UnrealizedOrderData copy = new UnrealizedOrderData();
        copy.eType = this.eType;
        copy.sourceIp = this.sourceIp;
        copy.stockSymbol = this.stockSymbol;
        copy.currency = this.currency;
        return copy;
    }

}
