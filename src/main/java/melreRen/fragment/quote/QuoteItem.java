package melreRen.fragment.quote;

/** One row of a fixed quote list (an index, a currency, a commodity, a US stock) and its icon. */
public class QuoteItem {
    public final byte serviceId;
    public final String symbolId;
    public final String name;
    public final int iconRes;

    public QuoteItem(byte serviceId, String symbolId, String name, int iconRes) {
        this.serviceId = serviceId;
        this.symbolId = symbolId;
        this.name = name;
        this.iconRes = iconRes;
    }
}
