package app.account;

import melreRen.fragment.quote.BaseQuoteItem;

public class QuoteItem extends BaseQuoteItem {
    public String subtitle = "";

    /**
     * Only subtitle is new. MType, code and name go to BaseQuoteItem.
     */
    public QuoteItem(byte MType, String code, String subtitle, String name) {
        super(MType, code, name);
        this.subtitle = subtitle;
    }

    /** Drops the quote bound to this row, so the next request binds a fresh one. */
    public void reset() {
        symbolData = null;
        quoteData = null;
    }
}
