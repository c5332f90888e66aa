package melreRen.fragment.stockAnalysis;

import com.midero.aBkManager.AbkFacade;
import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.feed.FeedCache;
import com.midero.aBkManager.price.PriceTable;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

/**
 * Static access to the quote feed for the pages that open one symbol: subscribe and drop a symbol
 * (each under the three names the pages use) and read what the feed holds for it. Without a
 * running quote service the reads return null and the requests do nothing.
 */
public class QuoteManager {
    /** Items of the special trading notices (CAS and VCM) shown by SpecialInfoFragment. */
    private static final int[] SPECIAL_INFO_ITEMS = {108, 109, 110, 111, 112, 113, 114, 115};

    public static void addSymbol(byte market, String symbol) {
        AbkFacade.requestSymbol(market, symbol);
    }

    public static void registerSymbol(byte market, String symbol) {
        AbkFacade.requestSymbol(market, symbol);
    }

    public static void openSymbol(byte market, String symbol) {
        AbkFacade.requestSymbol(market, symbol);
    }

    public static void removeSymbol(byte market, String symbol) {
        AbkFacade.isSubscribed(market, symbol);
    }

    public static void unregisterSymbol(byte market, String symbol) {
        AbkFacade.isSubscribed(market, symbol);
    }

    public static void closeSymbol(byte market, String symbol) {
        AbkFacade.isSubscribed(market, symbol);
    }

    public static SymbolQuote getSymbolQuote(byte market, String symbol) {
        return AbkFacade.getSymbolInfo(market, symbol);
    }

    public static SymbolQuote getQuote(byte market, String symbol) {
        return AbkFacade.getSymbolInfo(market, symbol);
    }

    public static SymbolQuote getSymbol(byte market, String symbol) {
        return AbkFacade.getSymbolInfo(market, symbol);
    }

    public static QuoteData getQuoteData(byte market, String symbol) {
        return AbkFacade.getSymbolFlags(market, symbol);
    }

    public static SymbolDetail getSymbolDetail(byte market, String symbol) {
        return AbkFacade.getDataObject(market, symbol);
    }

    public static PriceTable getPriceTable(byte market, String symbol) {
        FeedCache cache = AbkFacade.getBlockData(market, symbol);
        return cache == null ? null : cache.getPriceTable();
    }

    /** Asks for the given items of a quote list (e.g. the warrants of an underlying). */
    public static void requestQuoteList(byte market, String listCode, ArrayList<Integer> fields) {
        AbkFacade.requestFields(market, listCode, fields);
    }

    public static void requestSpecialInfo(byte market, String symbol) {
        ArrayList<Integer> fields = new ArrayList<>();
        for (int item : SPECIAL_INFO_ITEMS) {
            fields.add(item);
        }
        AbkFacade.requestFields(market, symbol, fields);
    }
}
