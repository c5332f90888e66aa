package telbeVik.format.SDelivery;

/**
 * Caller data for a delivery query: sip goes out as the client address and idNo as idno.
 */
public abstract class DeliveryBaseInput {
	public String sip = "";
	public String idNo = "";
}
