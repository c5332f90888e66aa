/*
 * Carries the id number and source IP that go into the list request XML.
 */
package telbeVik.format.SubScribeList;

public abstract class SubScribeListRequest {
    public String idNumber;
    public String sourceIp;
}
