package melreRen.tools;

import android.widget.TextView;

import com.midero.aBkManager.symbol.SymbolQuote;

import melreRen.ui.component.PriceTextView;

/**
 * Marks a price that has run into the symbol's price stabilization (VCM) band, items 114 and
 * 115: at or above the upper bound it gets the rising background and notice, at or below the
 * lower bound the falling ones. Inside the band, or for a symbol without a band, nothing changes.
 */
public class PriceDirectionStyler
{
    private static final int ITEM_PRICE = 0;
    private static final int ITEM_BAND_1 = 114;
    private static final int ITEM_BAND_2 = 115;
    private static final int RISING = 0;
    private static final int FALLING = 1;
    private static final int NONE = -1;

    private final SymbolQuote quote;

    public PriceDirectionStyler(SymbolQuote quote)
    {
        this.quote = quote;
    }

    /** Whether the symbol carries a stabilization band. */
    public boolean supportsVcm()
    {
        return quote != null && quote.hasValue(ITEM_BAND_1) && quote.hasValue(ITEM_BAND_2);
    }

    private int getDirection()
    {
        if (!supportsVcm() || !quote.hasValue(ITEM_PRICE))
            return NONE;
        double band1 = quote.getValue(ITEM_BAND_1);
        double band2 = quote.getValue(ITEM_BAND_2);
        double price = quote.getValue(ITEM_PRICE);
        if (price >= Math.max(band1, band2))
            return RISING;
        if (price <= Math.min(band1, band2))
            return FALLING;
        return NONE;
    }

    /** The notice for a price at a band bound, or null. */
    public String getNoticeText()
    {
        switch (getDirection())
        {
            case RISING: return "觸及價格穩定上限";
            case FALLING: return "觸及價格穩定下限";
            default: return null;
        }
    }

    public String getDirectionText()
    {
        return getNoticeText();
    }

    public void applyStyle(TextView textView)
    {
        int direction = getDirection();
        if (direction != NONE)
            PriceTextView.setBackgroundByFlag(textView, (byte) direction, 0);
    }

    public void apply(TextView textView)
    {
        applyStyle(textView);
    }

    public void style(TextView textView)
    {
        applyStyle(textView);
    }
}
