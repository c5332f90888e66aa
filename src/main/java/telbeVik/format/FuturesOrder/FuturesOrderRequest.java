/*
 * Order request with symbol, price and quantity held as strings, plus a linked order record.
 */
package telbeVik.format.FuturesOrder;

import telbeVik.format.FOrder.OrderRecord;

/**
 * 期貨下單結構體
 */
public class FuturesOrderRequest extends FuturesOrderBase {

    public String symbol;       // 期權代碼
    public String price;        // 價格
    public String quantity;     // 數量
    public OrderRecord reference;
}
