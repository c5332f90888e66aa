/*
 * Query parameters for one stock, defaulting to every kind ("*"); copy duplicates kind, sourceIp
 * and stockCode into a new instance.
 */
package telbeVik.format.STransaction;

public class StockCondition extends RequestParams {
	public String stockCode = "";
	public String kind = STransactionResFilterCond_Garvario.ETypes.all.toString();
	
	public StockCondition copy() {
		StockCondition result = new StockCondition();
		result.kind = kind;
		result.sourceIp = sourceIp;
		result.stockCode = stockCode;
		return result;
	}
}
