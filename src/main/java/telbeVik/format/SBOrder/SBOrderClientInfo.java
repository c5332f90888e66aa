/*
 * Carries the ID number and client IP copied into request headers.
 */
package telbeVik.format.SBOrder;

public class SBOrderClientInfo {
    public String idNo;
    public String clientIp;
}
