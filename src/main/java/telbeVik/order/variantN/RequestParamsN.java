package telbeVik.order.variantN;

/**
 * Caller data handed to an OrderHandlerN build; implementations cast it to their own type.
 */
public abstract class RequestParamsN {
	public String gateway;
	public String macAddress;
}
