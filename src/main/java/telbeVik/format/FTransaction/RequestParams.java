/*
 * Base for request parameters: a reference and an id number that OrderQueryRequest writes as idno.
 */
package telbeVik.format.FTransaction;

public abstract class RequestParams
{
    public String reference;
    public String idNo;
}
