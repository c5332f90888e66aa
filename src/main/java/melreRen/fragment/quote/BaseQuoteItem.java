package melreRen.fragment.quote;

import com.midero.aBkManager.dataobj.TradeState;
import com.midero.aBkManager.symbol.SymbolQuote;

/**
 * One row of a quote list: the symbol's market type, code and name, and the quote data bound to
 * it once the symbol is opened.
 */
public class BaseQuoteItem
{
    public byte type;
    public String symbolId;
    public String name;
    public SymbolQuote symbolData = null;
    public TradeState quoteData = null;

    public BaseQuoteItem(byte type, String symbolId, String name)
    {
        this.type = type;
        this.symbolId = symbolId;
        this.name = name;
    }

    public void setSymbolData(SymbolQuote symbolData)
    {
        this.symbolData = symbolData;
    }
}
