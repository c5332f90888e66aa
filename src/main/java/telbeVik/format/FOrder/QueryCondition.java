/*
 * Query fields common to every order request condition.
 */
package telbeVik.format.FOrder;

public abstract class QueryCondition {

    public String idNo;

    public String sequence;
}
