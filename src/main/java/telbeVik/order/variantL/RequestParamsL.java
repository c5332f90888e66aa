/*
 * Name and value pair passed to OrderHandlerL.buildRequest.
 */
package telbeVik.order.variantL;

public class RequestParamsL {
	public String name;
	public String value;
}
