/*
 * Adds the status and market filters for an order query to the client info, both defaulting to
 * "*". copy carries clientIp and both filters into a new object, but leaves idNo at its default of
 * null.
 */
package telbeVik.format.SBOrder;

public class SBOrderQueryInfo extends SBOrderClientInfo {
    public SBOrderQueryInfo copy() {
        SBOrderQueryInfo newObject = new SBOrderQueryInfo();
        newObject.clientIp = clientIp;
        newObject.statusFilter = statusFilter;
        newObject.mTypeFilter = mTypeFilter;
        return newObject;
    }

    public String statusFilter = SBOrderResFilterCond_GarvarioG.Status.all.toString();
    public String mTypeFilter = SBOrderResFilterCond_GarvarioG.Mtype.ALL.toString();
}
