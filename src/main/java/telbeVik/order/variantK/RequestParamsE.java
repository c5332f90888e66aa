/*
 * Name and value pair passed to OrderHandlerE.buildRequest.
 */
package telbeVik.order.variantK;

public class RequestParamsE {
	public String name;
	public String value;
}
