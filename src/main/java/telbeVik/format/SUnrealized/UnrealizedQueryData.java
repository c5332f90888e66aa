package telbeVik.format.SUnrealized;

public class UnrealizedQueryData extends SUnrealizedRequestParams {
    public String stockSymbol = "";
    public String eType = "A";
    public String currency = "TWD";

    /**
     * Copies sourceIp and the three fields declared here; other inherited fields keep their
     * defaults.
     */
    public UnrealizedQueryData duplicate() {
        UnrealizedQueryData d1 = new UnrealizedQueryData();
        d1.eType = this.eType;
        d1.sourceIp = this.sourceIp;
        d1.stockSymbol = this.stockSymbol;
        d1.currency = this.currency;
        return d1;
    }

}
