/*
 * Abstract name and value pair, used through subclasses, for OrderHandlerO.buildRequest.
 */
package telbeVik.order.variantO;

public abstract class RequestParamsO {
	public String name;
	public String value;
}
