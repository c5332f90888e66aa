/*
 * Builds quotes with a price in item 0 and optional band values in items 114 and 115, hands each
 * to PriceDirectionStyler, and checks the notice text it reports and the background colour it puts
 * on a fresh TextView.
 */
package melreRen.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.symbol.SymbolQuote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A price at a bound of the stabilization band (items 114/115) is flagged; inside it is not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PriceDirectionStylerTest {

    /**
     * A null band leaves that item untouched, which the second test uses for a symbol with only
     * one bound set.
     */
    private static SymbolQuote quote(double price, Double band1, Double band2) {
        SymbolQuote quote = new SymbolQuote(null, (byte) 1, "TXFA4", false, (byte) 0);
        set(quote, 0, price);
        if (band1 != null) set(quote, 114, band1);
        if (band2 != null) set(quote, 115, band2);
        return quote;
    }

    private static void set(SymbolQuote quote, int item, double value) {
        quote.getItem(item).value = value;
        // The item is marked valid as well as given a value, so the value counts as present.
        quote.getItem(item).valid = true;
    }

    private static int background(PriceDirectionStyler styler) {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        styler.applyStyle(view);
        // No background reads as 0; otherwise the background is taken to be a ColorDrawable and
        // its colour returned.
        return view.getBackground() == null ? 0 : ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void priceAtTheBandBoundsIsMarkedByDirection() {
        // The expected colours come from the app's resources rather than literals, so the test
        // follows them if they change.
        int red = RuntimeEnvironment.getApplication().getColor(R.color.mbkui_color_PriceUpBKRed);
        int green = RuntimeEnvironment.getApplication().getColor(R.color.mbkui_color_PriceDownBKGreen);

        // A price equal to a bound, 17500, already counts as touching it.
        PriceDirectionStyler up = new PriceDirectionStyler(quote(17500, 17500.0, 16500.0));
        assertEquals("觸及價格穩定上限", up.getNoticeText());
        assertEquals(red, background(up));

        // The bounds come here in the other order, and the price 16400 lies below both rather than
        // on one.
        PriceDirectionStyler down = new PriceDirectionStyler(quote(16400, 16500.0, 17500.0));
        assertEquals("觸及價格穩定下限", down.getDirectionText());
        assertEquals(green, background(down));

        PriceDirectionStyler inside = new PriceDirectionStyler(quote(17000, 17500.0, 16500.0));
        assertNull(inside.getNoticeText());
        assertEquals(0, background(inside));
    }

    @Test
    public void symbolWithoutBandIsNeverMarked() {
        PriceDirectionStyler styler = new PriceDirectionStyler(quote(17000, 17500.0, null));
        assertFalse(styler.supportsVcm());
        assertNull(styler.getNoticeText());
        assertEquals(0, background(styler));
    }
}
