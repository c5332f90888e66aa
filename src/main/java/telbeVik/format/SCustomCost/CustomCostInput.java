package telbeVik.format.SCustomCost;

/**
 * GarvarioCustomCostRequest puts sip in the request header and idNo in the request body.
 */
public class CustomCostInput {
    public String sip;
    public String idNo;

}
