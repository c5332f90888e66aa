/*
 * Abstract base for the order lists that OrderHandlerO.createOrderList returns.
 */
package telbeVik.order.variantO;

import java.util.ArrayList;

public abstract class OrderListBase {
	public OrderListBase() {
		new ArrayList<>();
	}
}
