/*
 * Works out, for each holding row in an SBUnrealizedGainsResult, the last price, market value,
 * profit and return ratio from live quotes, then sums market value per currency into the result's
 * totals. The constructor stores the bean and runs calculate() once at once; getResult() runs
 * calculate() again and then fillCurrencyTotals(), so the totals read the freshly written per-row
 * values. The bean is changed in place and the same instance is returned. QuoteService supplies
 * prices, and each symbol is subscribed only for the length of one read.
 */
package app.base.order.unrealized;

import android.content.Context;

import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.HashMap;

import util.log.Logger;
import melreRen.base.QuoteService;
import telbeVik.format.SBUnrealized.SBUnSolmeFenResDetailDataEnumType_GarvarioG;
import telbeVik.format.SBUnrealized.SBUnSolmeFenResEnumType_GarvarioG;
import telbeVik.format.SBUnrealized.SBUnrealizedGainsDetail;
import telbeVik.format.SBUnrealized.SBUnrealizedGainsResult;

public class UnrealizedCalculator {
    /**
     * Despite its name, this holds per-currency sums of market value, keyed by the currency string
     * of each row; fillCurrencyTotals empties and rebuilds it on every call.
     */
    private HashMap<String, Double> rates = new HashMap<>();
    private Context context;

    private SBUnrealizedGainsResult unrealized = null;

    private QuoteService quoteService = null;

    /**
     * Building the calculator already writes the four derived fields into every row of bean, so a
     * caller that only keeps the bean still sees those values.
     */
    public UnrealizedCalculator(Context context, SBUnrealizedGainsResult bean,
                                QuoteService quoteService) {
        rates.clear();
        this.unrealized = bean;
        this.context = context;
        this.quoteService = quoteService;
        calculate();
    }

    /**
     * Subscribes, reads one snapshot and unsubscribes, so no subscription outlives the call; the
     * returned text is whichever of the three tried fields is first not "-", or "-" if all three
     * are.
     */
    private String getPrice(byte mtype, String symbol) {
        quoteService.subscribe(mtype, symbol);
        SymbolQuote quote = quoteService.getSymbol(mtype, symbol);
        String ret = quote.formatItem(82);
        // fall back to the next quote field while no value is available
        if (ret.equals("-")) {
            ret = quote.formatItem(0);
            if (ret.equals("-")) {
                ret = quote.formatItem(3);
            }
        }
        quoteService.unsubscribe(mtype, symbol);
        return ret;
    }

    /**
     * Returns 0 for text that does not parse, so a "-" market value adds nothing to a currency
     * total rather than stopping the sum.
     */
    private double parseAmount(String value) {
        double ret = 0;
        try {
            ret = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            Logger.d("RDLog:", e);
        }
        return ret;
    }

    /**
     * Rows whose market type gives a price scale of 0 get "-" in all four fields; the rest are
     * priced, and any row whose price, quantity or cost is missing or "-" also keeps "-" in all
     * four.
     */
    private void calculate() {
        SBUnSolmeFenResDetailDataEnumType_GarvarioG detail = null;
        for (SBUnrealizedGainsDetail data : unrealized.getDetails()) {

            byte mtype = UnrealizedGainsUtil.getPriceScale(context, UnrealizedGainsUtil.getMType(data));
            if (mtype != 0) {
                String profit = "-";
                String ratio = "-";
                String lastPrice = "-";
                String marketValue = "-";
                String symbol = UnrealizedGainsUtil.getStock(data);

                // Commas are stripped because Double.parseDouble rejects grouped text such as
                // "1,000".
                String qty = UnrealizedGainsUtil.getRcnQty(data).replace(",", "");//庫存股數
                String cost = UnrealizedGainsUtil.getCost(data).replace(",", "");//參考成本

                String price = getPrice(mtype, symbol);
                // All three inputs must be present and not "-"; otherwise the "-" defaults set
                // above are written unchanged.
                if (price != null && !price.equals("") && !price.equals("-") && !qty.equals("-") && !qty.equals("") && qty != null && !cost.equals("-") && !cost.equals("")) {
                    // Example: price "50.5", qty "1000", cost "45000" give lastVal 50500; profit
                    // is 50500 - 45000 = 5500.0 and ratio is 5500 / 45000 * 100, about 12.22,
                    // written unrounded with "%". Profit is taken from the formatted marketValue
                    // text, so any rounding done by formatPrice carries into profit and ratio. A
                    // cost of 0 gives "0.00%" and avoids dividing by zero.
                    Double lastVal = Double.parseDouble(price) * Double.parseDouble(qty);

                    // 市值
                    marketValue = UnrealizedGainsUtil.formatPrice(lastVal).replace(",", "");

                    // 損益
                    profit = Double.toString(Double.parseDouble(marketValue) - Double.parseDouble(cost));
                    // 報酬率
                    ratio = (Double.parseDouble(cost) == 0) ? "0.00" + "%" : Double.toString((Double.parseDouble(profit) / Double.parseDouble(cost)) * 100) + "%";
                    // lastPrice is set only when the full calculation succeeded, so a row never
                    // shows a price without its market value.
                    lastPrice = price;
                }

                // All four fields are written on every pass, so a row that had values from an
                // earlier run is reset to "-" when its price is no longer available.
                detail = SBUnSolmeFenResDetailDataEnumType_GarvarioG.LastPrice;
                data.setDetail(detail, lastPrice);

                detail = SBUnSolmeFenResDetailDataEnumType_GarvarioG.Marketvalue;
                data.setDetail(detail, marketValue);

                detail = SBUnSolmeFenResDetailDataEnumType_GarvarioG.Profit;
                data.setDetail(detail, profit);

                detail = SBUnSolmeFenResDetailDataEnumType_GarvarioG.Ratio;
                data.setDetail(detail, ratio);
            } else {
                detail = SBUnSolmeFenResDetailDataEnumType_GarvarioG.LastPrice;
                data.setDetail(detail, "-");

                detail = SBUnSolmeFenResDetailDataEnumType_GarvarioG.Marketvalue;
                data.setDetail(detail, "-");

                detail = SBUnSolmeFenResDetailDataEnumType_GarvarioG.Profit;
                data.setDetail(detail, "-");

                detail = SBUnSolmeFenResDetailDataEnumType_GarvarioG.Ratio;
                data.setDetail(detail, "-");
            }
        }
    }

    /**
     * Reads each row's market value, including "-" rows that count as 0, so a currency whose rows
     * all lack prices still gets a total of 0.
     */
    private void fillCurrencyTotals() {
        rates.clear();
        for (SBUnrealizedGainsDetail data : unrealized.getDetails()) {
            String marketValue = UnrealizedGainsUtil.getMarketValue(data);
            addAmount(UnrealizedGainsUtil.getCurrency(data), marketValue.replace(",", ""));
        }
        // Only these nine currency codes are copied into the result; totals for any other code
        // stay in rates and are not written.
        if (rates.containsKey("USD")) {
            unrealized.setValue(SBUnSolmeFenResEnumType_GarvarioG.UnitedStates,
                    UnrealizedGainsUtil.formatPrice(rates.get("USD")));
        }
        if (rates.containsKey("HKD")) {
            unrealized.setValue(SBUnSolmeFenResEnumType_GarvarioG.HongKong,
                    UnrealizedGainsUtil.formatPrice(rates.get("HKD")));
        }
        if (rates.containsKey("JPY")) {
            unrealized.setValue(SBUnSolmeFenResEnumType_GarvarioG.Japan,
                    UnrealizedGainsUtil.formatPrice(rates.get("JPY")));
        }
        if (rates.containsKey("NTD")) {
            unrealized.setValue(SBUnSolmeFenResEnumType_GarvarioG.NTD,
                    UnrealizedGainsUtil.formatPrice(rates.get("NTD")));
        }
        if (rates.containsKey("CNY")) {
            unrealized.setValue(SBUnSolmeFenResEnumType_GarvarioG.CNY,
                    UnrealizedGainsUtil.formatPrice(rates.get("CNY")));
        }
        if (rates.containsKey("GBP")) {
            unrealized.setValue(SBUnSolmeFenResEnumType_GarvarioG.GBP,
                    UnrealizedGainsUtil.formatPrice(rates.get("GBP")));
        }
        if (rates.containsKey("AUD")) {
            unrealized.setValue(SBUnSolmeFenResEnumType_GarvarioG.AUD,
                    UnrealizedGainsUtil.formatPrice(rates.get("AUD")));
        }
        if (rates.containsKey("KRW")) {
            unrealized.setValue(SBUnSolmeFenResEnumType_GarvarioG.KRW,
                    UnrealizedGainsUtil.formatPrice(rates.get("KRW")));
        }
        if (rates.containsKey("EUR")) {
            unrealized.setValue(SBUnSolmeFenResEnumType_GarvarioG.EUR,
                    UnrealizedGainsUtil.formatPrice(rates.get("EUR")));
        }
    }

    /**
     * The first amount for a currency starts its total and later ones add to it; for example, USD
     * rows of 100 and 250.5 give 350.5.
     */
    private void addAmount(String currency, String value) {
        double total = parseAmount(value);
        if (!rates.containsKey(currency)) {
            rates.put(currency, total);
        } else {
            total = rates.get(currency) + total;
            rates.put(currency, total);
        }
    }

    /**
     * Recomputes the rows with fresh quotes before summing, because fillCurrencyTotals reads the
     * market values that calculate writes.
     */
    public SBUnrealizedGainsResult getResult() {
        calculate();
        fillCurrencyTotals();
        return unrealized;
    }
}
