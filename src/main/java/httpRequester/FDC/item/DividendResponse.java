package httpRequester.FDC.item;

import java.util.ArrayList;

/**
 * Dividend history of a stock, newest first, from the FDC stock info page.
 */
public class DividendResponse {
    public String symbol;
    public ArrayList<FDCDividendItem> dividends = new ArrayList<FDCDividendItem>();
}
