/*
 * Fields shared by every bill table parameter type; the caller sets them before building.
 */
package telbeVik.format.SBBillTable;

public abstract class BillTableRequestParams {
    public String clientIp;
    public String idNo;
}
