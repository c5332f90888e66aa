/*
 * Name and value pair passed to OrderHandlerM.buildRequest.
 */
package telbeVik.order.variantM;

public class RequestParamsM {
	public String name;
	public String value;
}
