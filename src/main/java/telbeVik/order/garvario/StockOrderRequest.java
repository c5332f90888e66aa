/*
 * Request for buildCOrder, which rebuilds the order from orderResult.
 */
package telbeVik.order.garvario;

import telbeVik.format.SOrder.OrderResultData;

public class StockOrderRequest extends OrderRequestBase{
	public String symbol;
	public OrderResultData orderResult;
}
