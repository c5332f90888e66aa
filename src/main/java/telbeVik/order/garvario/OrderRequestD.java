/*
 * Request for buildDOrder, which derives the remaining quantity from orderResult.
 */
package telbeVik.order.garvario;

import telbeVik.format.SOrder.OrderResultData;

public class OrderRequestD extends OrderRequestBase{
	public OrderResultData orderResult;
}
