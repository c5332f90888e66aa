package telbeVik.order.supplement;

/**
 * The parameters of a sub-brokerage supplement query (MBkOrderService request 322). Nothing in the
 * code builds this request, so it carries no fields and MOBTelbeVik.sendSupplementQuery reports
 * NotSupport.
 */
public class SupplementParams {
}
