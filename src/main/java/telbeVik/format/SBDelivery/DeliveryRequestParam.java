/*
 * Concrete parameter type that DeliveryRequest casts its argument to; it adds nothing to the
 * inherited ID number and session IP.
 */
package telbeVik.format.SBDelivery;

@SuppressWarnings("unused")
public class DeliveryRequestParam extends DeliveryRequestData {
}
