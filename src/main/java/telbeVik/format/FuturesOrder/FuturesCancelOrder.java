/*
 * Cancel request naming the original order number and its order record.
 */
package telbeVik.format.FuturesOrder;

import telbeVik.format.FOrder.OrderRecord;

public class FuturesCancelOrder extends FuturesOrderBase {

    public OrderRecord reference;
    public String orderNoToCancel;          //要刪除的原單號
}
