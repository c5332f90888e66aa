package telbeVik.format.SCustomCostModify;

/**
 * Fields default to empty strings, so unset values never reach xmlElement as null.
 */
public class CostModifyInputDetail extends CostModifyInput {
	/** 申報出售調整總成本 調整後成本 */
	public String adjPrice = "";
	/** 持股批號 */
	public String seqNo = "";
	/** 配息日期 非零股調整成本時需帶入舊批號配息出的日期 */
	public String tradeDate = "";
	/** 調整股數 選取要調整的零股數量 */
	public String qty = "";
}
