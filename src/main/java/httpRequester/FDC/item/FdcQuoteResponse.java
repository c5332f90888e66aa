package httpRequester.FDC.item;

import java.util.ArrayList;
import java.util.List;

/**
 * A quote list answer (StockFocusIngredientParser): the symbol or category code asked for, and
 * the first row's v1/v2 values, which hold the listed stocks' ids and names, comma-separated and
 * in the same order.
 */
public class FdcQuoteResponse {
    public String code;
    public String valueV1;
    public String valueV2;

    public static class FdcQuoteEntry {
        public String symbolId;
        public String symbolName;
    }

    public List<FdcQuoteEntry> getEntries() {
        List<FdcQuoteEntry> entries = new ArrayList<FdcQuoteEntry>();
        if (valueV1 == null || valueV1.isEmpty())
            return entries;
        String[] ids = valueV1.split(",");
        String[] names = valueV2 == null ? new String[0] : valueV2.split(",", -1);
        for (int i = 0; i < ids.length; i++) {
            FdcQuoteEntry entry = new FdcQuoteEntry();
            entry.symbolId = ids[i];
            entry.symbolName = i < names.length ? names[i] : "";
            entries.add(entry);
        }
        return entries;
    }
}
