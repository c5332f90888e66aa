package telbeVik.format.SUnrealized;

public class UnrealizedOrderData extends SUnrealizedByteRequestParams {
    public String stockSymbol = "";
    public String eType = "A";
    public String currency = "TWD";

    /**
     * Copies sourceIp and the three fields declared here; other inherited fields keep their
     * defaults.
     */
    public UnrealizedOrderData duplicate() {
        UnrealizedOrderData d1 = new UnrealizedOrderData();
        d1.eType = this.eType;
        d1.sourceIp = this.sourceIp;
        d1.stockSymbol = this.stockSymbol;
        d1.currency = this.currency;
        return d1;
    }

}
