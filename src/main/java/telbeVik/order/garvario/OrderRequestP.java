/*
 * Request for buildPOrder. price and rifCondition give the new price and pcond, and orderResult
 * supplies the rest.
 */
package telbeVik.order.garvario;

import telbeVik.format.SOrder.OrderResultData;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class OrderRequestP extends OrderRequestBase{	
	public String symbol;
	public String price;		
	public UserDefine_Garvario.PCond rifCondition;
	public OrderResultData orderResult;
}
