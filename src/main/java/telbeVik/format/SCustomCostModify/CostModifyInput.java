/*
 * Holds the broker IP and ID number that cost-modify requests read.
 */
package telbeVik.format.SCustomCostModify;

public class CostModifyInput {
	/** 證券商IP */
	public String sip;
	/** 身分證號 */
	public String idNo;
	
}
