/*
 * Static entry point around a single ResponseRouter. ensureDispatcher creates the router, the
 * query methods pass straight through to it, and feed hands it raw response bytes. reset discards
 * the router together with its cached parsers and any half-assembled response. Until
 * ensureDispatcher runs, or after reset, every query and feed returns false and does nothing.
 */
package app.stockcache;

public class RequestFacade {
    //-- VAR ----------------------------------------------------------
    private static ResponseRouter      dispatcher = null;

    //-- INTERFACE ----------------------------------------------------
    public static boolean queryMarketInfo(PageResult result, byte bkId, String stkId,
                                          long date_s, long date_e) {
        boolean b = false;
        // A query returns true only when rows for result.requestId are already held. The first
        // call sends the request and returns false, so callers call again with the same result
        // after the response has been fed in.
        if ( dispatcher != null ) {
            b = dispatcher.queryMarketInfo(result, bkId, stkId, date_s, date_e);
        }
        return b;
    }

    public static boolean queryEvents(PageResult result, byte bkId, String stkId, long date) {
        boolean b = false;
        if ( dispatcher != null ) {
            b = dispatcher.queryEvents(result, bkId, stkId, date);
        }
        return b;
    }

    public static boolean queryDividends(PageResult result, byte bkId, String stkId, long date) {
        boolean b = false;
        if ( dispatcher != null ) {
            b = dispatcher.queryDividends(result, bkId, stkId, date);
        }
        return b;
    }

    public static boolean queryIssuance(PageResult result, byte bkId, String stkId, long date) {
        boolean b = false;
        if ( dispatcher != null ) {
            b = dispatcher.queryIssuance(result, bkId, stkId, date);
        }
        return b;
    }

    public static boolean queryCapitalChanges(PageResult result, byte bkId, String stkId, long date) {
        boolean b = false;
        if ( dispatcher != null ) {
            b = dispatcher.queryCapitalChanges(result, bkId, stkId, date);
        }
        return b;
    }

    public static boolean queryInvestorNews(PageResult result, byte bkId, String stkId, byte iNum, long date) {
        boolean b = false;
        if ( dispatcher != null ) {
            b = dispatcher.queryInvestorNews(result, bkId, stkId, iNum, date);
        }
        return b;
    }

    public static boolean queryRevenue(PageResult result, byte bkId, String stkId, long ym_s, long ym_e) {
        boolean b = false;
        if ( dispatcher != null ) {
            b = dispatcher.queryRevenue(result, bkId, stkId, ym_s, ym_e);
        }
        return b;
    }

    public static boolean queryBuyback(PageResult result, byte bkId, String stkId, long date) {
        boolean b = false;
        if ( dispatcher != null ) {
            b = dispatcher.queryBuyback(result, bkId, stkId, date);
        }
        return b;
    }

    /**
     * Calling this again keeps the existing router, with its parsers and pending bytes, and it
     * always returns true.
     */
    public static boolean ensureDispatcher() {
        if ( dispatcher == null ) {
            dispatcher = new ResponseRouter();
        }
        return true;
    }

    /**
     * length is the count of valid bytes in data; the router rejects anything shorter than seven
     * bytes or longer than the array.
     */
    public static boolean feed(byte[] data, int length) {
        boolean b = false;
        if ( dispatcher != null ) {
            b = dispatcher.handlePacket(data, length);
        }

        return b;
    }

    public static void reset() {
        if ( dispatcher != null ) {
            dispatcher = null;
        }
    }
}
