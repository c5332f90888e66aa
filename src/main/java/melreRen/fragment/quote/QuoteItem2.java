package melreRen.fragment.quote;

import com.midero.aBkManager.AbkFacade;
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

    public QuoteItem2(byte serviceId, String symbolId, String symbolName) {
        this.serviceId = serviceId;
        this.symbolId = symbolId;
        this.symbolName = symbolName;
        this.tradeType = serviceId;
        this.symbolQuote = AbkFacade.getSymbolInfo(serviceId, symbolId);
    }
}
