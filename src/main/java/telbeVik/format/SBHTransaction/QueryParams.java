/*
 * Holds the client IP and ID number shared by query parameter types.
 */
package telbeVik.format.SBHTransaction;

public abstract class QueryParams {
    /**
     * 登入IP
     */
    public String clientIp;

    /**
     * 客戶驗證
     */
    public String idNo;
}
