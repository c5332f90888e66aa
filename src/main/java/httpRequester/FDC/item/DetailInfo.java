package httpRequester.FDC.item;

/**
 * Tick page of a listed stock: one row per trade.
 */
public class DetailInfo extends FdcTable {
    /** Symbol the ticks belong to. */
    public String id;
}
