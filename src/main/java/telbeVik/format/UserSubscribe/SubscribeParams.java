/*
 * Carries the server IP and ID number that subscribe requests send.
 */
package telbeVik.format.UserSubscribe;

public class SubscribeParams {
	
	public String serverIp;
	public String idNo;
}
