package garvario.activity.USStockRegion;

import app.quote.usstock.QuoteCategories;

import httpRequester.FDC.item.FdcQuoteResponse;

import java.util.ArrayList;

import melreRen.fragment.quote.QuoteItem2;

/**
 * Full page of US focus stocks (4098) or index constituents (4097): each tab's stock list is asked
 * of the quote service by the tab's code, one request at a time, and filled in when the answer
 * for that code arrives.
 */
public class UsFocusActivity extends UsStockRegionActivity {

    private final ArrayList<String> pendingCodes = new ArrayList<>();
    private boolean requestPending = false;

    @Override
    public void requestQuote(int funcFlag, String tab) {
        if (serviceSession == null || getRegionData(funcFlag) == null) {
            return;
        }
        pendingCodes.add(tab);
        sendNextRequest();
    }

    private void sendNextRequest() {
        if (!requestPending && !pendingCodes.isEmpty()) {
            requestPending = true;
            serviceSession.sendRequest(pendingCodes.remove(0));
        }
    }

    @Override
    public void onQuoteResponse(FdcQuoteResponse response) {
        QuoteCategories.Category category = getRegionData(functionId);
        QuoteCategories.Category.Item item = (category == null) ? null : category.findItem(response.code);
        if (item == null) {
            return;
        }
        ArrayList<QuoteItem2> stocks = new ArrayList<>();
        for (FdcQuoteResponse.FdcQuoteEntry entry : response.getEntries()) {
            stocks.add(new QuoteItem2(serviceId, entry.symbolId, entry.symbolName));
        }
        item.setStocks(stocks);
        requestPending = false;
        sendNextRequest();
        refreshRegion();
    }
}
