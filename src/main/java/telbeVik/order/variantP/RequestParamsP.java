/*
 * Name and value pair passed to OrderHandlerP.buildRequest.
 */
package telbeVik.order.variantP;

public class RequestParamsP {
	public String name;
	public String value;
}
