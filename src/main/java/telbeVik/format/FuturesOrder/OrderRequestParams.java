/*
 * Carries a stored order record and a quantity, both read by buildNewOrder.
 */
package telbeVik.format.FuturesOrder;

import telbeVik.format.FOrder.OrderRecord;

public class OrderRequestParams extends FuturesOrderBase {
    public String orderQty;
    public OrderRecord orderResult;
}
