package telbeVik.trade.userclient;

/**
 * The user-client service ServiceTelbeVik.createUserClientService declares; it hands out none.
 */
public interface UserClientService {
}
