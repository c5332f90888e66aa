/*
 * Adds a currency that DefaultMarginService sends as curr_type, falling back to "NTD" when it is
 * empty.
 */
package telbeVik.format.FMargin;

public class MarginParamsWithCurrency extends MarginParams{
    private String currency;

    public MarginParamsWithCurrency(String currency){
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }
}
