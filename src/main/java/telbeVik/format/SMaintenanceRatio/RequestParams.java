/*
 * Carries the client IP and ID number sent in each request.
 */
package telbeVik.format.SMaintenanceRatio;

public class RequestParams {
	public String ip;
	public String idNo;
}
