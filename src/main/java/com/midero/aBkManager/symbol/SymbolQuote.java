package com.midero.aBkManager.symbol;

/** The quote items of one symbol; the class is UserSettingInfo under the name its callers use. */
public class SymbolQuote extends UserSettingInfo {
    public SymbolQuote(QuoteCallback parent, byte type, String id, boolean extended, byte precision) {
        super(parent, type, id, extended, precision);
    }
}
