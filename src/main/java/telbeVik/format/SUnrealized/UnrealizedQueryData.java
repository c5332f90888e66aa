/*
 * Query parameters carrying stock symbol, etype and currency, which default to empty, "A" and
 * "TWD", on top of the inherited request parameters.
 */
package telbeVik.format.SUnrealized;

public class UnrealizedQueryData extends SUnrealizedRequestParams {
    public String stockSymbol = "";
    public String eType = "A";
    public String currency = "TWD";

    /**
     * Copies eType, sourceIp, stockSymbol and currency into a new instance, and any other
     * inherited field keeps the value of a fresh object.
     */
    public UnrealizedQueryData duplicate() {
        UnrealizedQueryData copy = new UnrealizedQueryData();
        copy.eType = this.eType;
        copy.sourceIp = this.sourceIp;
        copy.stockSymbol = this.stockSymbol;
        copy.currency = this.currency;
        return copy;
    }

}
