/*
 * Carries the filters for an order query: a stock code, status, trade type and day-order flag,
 * each held as the wire code that the request sends, plus copy for an independent duplicate.
 */
package telbeVik.format.SOrder;

public class OrderQueryCondition extends QueryCondition {

    public String stock;
    public String status;
    public String eType;
    public String wora;

    /**
     * Defaults select every status ("0"), every trade type ("*") and day orders ("1"), with an
     * empty stock code.
     */
    public OrderQueryCondition(){
        stock = "";
        status = SOrderResFilterCond_Garvario.Status.all.toString();//全部
        eType = SOrderResFilterCond_Garvario.ETypes.all.toString();
        wora = SOrderResFilterCond_Garvario.Wora.day_order.toString();//1當天單
    }

    /**
     * A fresh instance receives ip and the four filter fields.
     */
    public OrderQueryCondition copy(){
        OrderQueryCondition ret = new OrderQueryCondition();
        ret.eType = eType;
        ret.ip = ip;
        ret.status = status;
        ret.stock = stock;
        ret.wora = wora;
        return ret;
    }
}
