/*
 * Order request holding the SBOrderDataRecord from which OrderRequestBuilder.buildDOrder reads its
 * fields.
 */
package telbeVik.request.gateway;

import telbeVik.format.SBOrder.SBOrderDataRecord;
import telbeVik.order.garvario.OrderRequestBase;

public class StockOrderRequest extends OrderRequestBase {

    public SBOrderDataRecord sbOrder;
}
