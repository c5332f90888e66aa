package telbeVik.trade.subscription;

/**
 * The subscription service ServiceTelbeVik.createSubscriptionService hands out. Nothing calls a
 * member of it.
 */
public interface SubscriptionService {
}
