/*
 * Adds an optional stock code, empty by default, to the request input.
 */
package telbeVik.format.SCustomCost;

public class StockCustomCostInput extends CustomCostInput {
    public String stock = "";
}
