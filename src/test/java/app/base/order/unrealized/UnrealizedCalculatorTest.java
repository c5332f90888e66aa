/*
 * Each test fills an SBUnrealizedGainsResult with holdings and runs UnrealizedCalculator.getResult
 * against a stub QuoteService. It then reads the cells that the calculator wrote back into the
 * same detail and result objects. The first test covers a priced holding, a holding in a market
 * the test expects to stay unpriced, and the per-currency total. The second covers a priced
 * holding with no cost.
 */
package app.base.order.unrealized;

import static org.junit.Assert.assertEquals;

import com.midero.aBkManager.symbol.SymbolQuote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import melreRen.base.QuoteService;
import telbeVik.format.SBUnrealized.SBUnSolmeFenResDetailDataEnumType_GarvarioG;
import telbeVik.format.SBUnrealized.SBUnSolmeFenResEnumType_GarvarioG;
import telbeVik.format.SBUnrealized.SBUnrealizedGainsDetail;
import telbeVik.format.SBUnrealized.SBUnrealizedGainsResult;
import telbeVik.status.ColorTheme;

/** Sub-brokerage unrealized gains: market value from the last price, and the per-currency total. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UnrealizedCalculatorTest {

    /**
     * Every holding built here is in HKD, so all of them feed the HongKong total checked below.
     */
    private static SBUnrealizedGainsDetail holding(String market, String stock, String qty, String cost) {
        SBUnrealizedGainsDetail d = new SBUnrealizedGainsDetail();
        d.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.mType, market);
        d.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Stock, stock);
        d.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.RCnQty, qty);
        d.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Cost, cost);
        d.setDetail(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Curr, "HKD");
        return d;
    }

    /** A quote service whose every symbol is the Hong Kong stock 00700 last traded (item 82) at 12.5. */
    private static QuoteService hkQuoteAt12_5() {
        // formatItem returns "12.5" only for item 82 and "-" for every other item. The other
        // constructor arguments are passed as they stand.
        final SymbolQuote quote = new SymbolQuote(null, (byte) 15, "00700", false, (byte) 2) {
            @Override
            public String formatItem(int itemNo) {
                return itemNo == 82 ? "12.5" : "-";
            }
        };
        // The stub ignores the service and symbol ids: subscribe and getSymbol both return the one
        // quote, and unsubscribe always reports true.
        return new QuoteService(null) {
            @Override
            public SymbolQuote subscribe(byte serviceId, String symbolId) {
                return quote;
            }

            @Override
            public boolean unsubscribe(byte serviceId, String symbolId) {
                return true;
            }

            @Override
            public SymbolQuote getSymbol(byte serviceId, String symbolId) {
                return quote;
            }
        };
    }

    @Test
    public void pricedHoldingGetsMarketValueAndUnpricedMarketGetsDashes() {
        // The last trade (item 82) of the Hong Kong stock is 12.5.
        QuoteService quotes = hkQuoteAt12_5();

        SBUnrealizedGainsResult result = new SBUnrealizedGainsResult();
        // The gateway sends quantities unformatted; the row shows them as "1,000".
        SBUnrealizedGainsDetail hk = holding("H", "00700", "1000", "10000");
        SBUnrealizedGainsDetail other = holding("X", "ABC", "10", "100");
        result.getDetails().add(hk);
        result.getDetails().add(other);

        // The return value of getResult is not used. The assertions read what the calculator
        // stored in hk, other and result.
        new UnrealizedCalculator(RuntimeEnvironment.getApplication(), result, quotes).getResult();

        assertEquals("12.5", name(hk.toCell(SBUnSolmeFenResDetailDataEnumType_GarvarioG.LastPrice)));
        // The market value is 1000 × 12.5 = 12500, shown with a thousands separator and two
        // decimals.
        assertEquals("12,500.00", UnrealizedGainsUtil.getMarketValue(hk));
        // The stub would price any symbol, yet the test expects the market X holding to keep "-"
        // as both its last price and its market value.
        assertEquals("-", name(other.toCell(SBUnSolmeFenResDetailDataEnumType_GarvarioG.LastPrice)));
        assertEquals("-", UnrealizedGainsUtil.getMarketValue(other));
        // The unpriced holding's "-" counts as 0, so the HKD total is the priced one alone.
        assertEquals("12,500.00", name(result.getValue(SBUnSolmeFenResEnumType_GarvarioG.HongKong)));
    }

    @Test
    public void pricedHoldingWithoutCostGetsDashes() {
        QuoteService quotes = hkQuoteAt12_5();

        SBUnrealizedGainsResult result = new SBUnrealizedGainsResult();
        // The gateway leaves the cost of this holding empty.
        SBUnrealizedGainsDetail hk = holding("H", "00700", "1000", "");
        result.getDetails().add(hk);

        new UnrealizedCalculator(RuntimeEnvironment.getApplication(), result, quotes).getResult();

        // With an empty cost, the test expects "-" for both profit and market value, even though
        // the last price of 12.5 is known.
        assertEquals("-", name(hk.toCell(SBUnSolmeFenResDetailDataEnumType_GarvarioG.Profit)));
        assertEquals("-", UnrealizedGainsUtil.getMarketValue(hk));
    }

    /**
     * Cells come back as Object and are cast to ColorTheme to read their shown text. Any other
     * cell type makes the test fail with a ClassCastException.
     */
    private static String name(Object cell) {
        return ((ColorTheme) cell).getName();
    }
}
