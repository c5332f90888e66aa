package melreRen.fragment.quote;

import com.midero.aBkManager.AbkFacade;
import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.symbol.SymbolQuote;

/**
 * A symbol shown or ordered from a quote page, with its live quote items. The quote is taken
 * from the quote service when the item is made (null while the service is not running).
 */
public class QuoteItem2 {
    public byte serviceId;
    public String symbolId;
    public String symbolName;
    /** The market type the order rules go by; 6 is a spread, whose prices may be negative. */
    public int tradeType;
    public SymbolQuote symbolQuote;
    /** The symbol's trading sessions and last trade from the quote service. */
    public QuoteData quoteData;
    /** Set while a row moved between emerging (122) and listed (16) waits for its new quote. */
    public boolean pending;
    /** A listed row that also holds a type 17 subscription. */
    public boolean flagged;
    /** Long/short mark, "L" or "S"; no item of the quote data carries it, so it stays null. */
    public String flag;
    /** How long a row waits for its first quote before the quote pages try the other market. */
    private static final long WAIT_MILLIS = 3000;
    private long waitStart = System.currentTimeMillis();

    public QuoteItem2(byte serviceId, String symbolId, String symbolName) {
        this.serviceId = serviceId;
        this.symbolId = symbolId;
        this.symbolName = symbolName;
        this.tradeType = serviceId;
        this.symbolQuote = AbkFacade.getSymbolInfo(serviceId, symbolId);
    }

    public void setSymbolQuote(SymbolQuote symbolQuote) {
        this.symbolQuote = symbolQuote;
    }

    public void setQuoteData(QuoteData quoteData) {
        this.quoteData = quoteData;
    }

    /** Drops the bound quote and starts the wait for a fresh one. */
    public void reset() {
        symbolQuote = null;
        quoteData = null;
        waitStart = System.currentTimeMillis();
    }

    public boolean hasReceivedData() {
        return symbolQuote != null && symbolQuote.isLoaded();
    }

    /** No quote came within the wait since the item was made or reset. */
    public boolean isWaitExpired() {
        return !hasReceivedData() && System.currentTimeMillis() - waitStart > WAIT_MILLIS;
    }
}
