/*
 * Fields shared by subclass request parameters: client IP and identification number.
 */
package telbeVik.format.SBTrade;

public abstract class RequestParams {
    public String sip;// ip
    public String idno; // 統一編號
}
