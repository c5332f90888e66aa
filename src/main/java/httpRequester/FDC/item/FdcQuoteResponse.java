package httpRequester.FDC.item;

import java.util.ArrayList;
import java.util.List;

/**
 * A quote list answer: the symbol or category code asked for, the first row's v1/v2 values
 * (StockFocusIngredientParser) and the stocks it lists.
 */
public class FdcQuoteResponse {
    public String symbol;
    public String code;
    public String valueV1;
    public String valueV2;
    private List<FdcQuoteEntry> entries = new ArrayList<FdcQuoteEntry>();

    public static class FdcQuoteEntry {
        public String symbolId;
        public String symbolName;
    }

    public List<FdcQuoteEntry> getEntries() {
        return entries;
    }
}
