/*
 * Implements SubscriptionService without adding any members or behavior of its own.
 */
package telbeVik.trade.subscription;

public class StockSubscriptionService implements SubscriptionService {
}
