package telbeVik.order.userdata;

/**
 * The parameters of a user-data request (MBkOrderService request 19). Nothing in the code builds
 * this request, so it carries no fields and MOBTelbeVik.sendUserData reports NotSupport.
 */
public class UserDataParams {
}
