/*
 * Order-query filter sent by OrderQueryRequest; by default it asks for all product types, all
 * statuses and the Wora "all" code.
 */
package telbeVik.format.FOrder;

public class OrderQueryFilter extends QueryCondition{
    public String comtype = FOrderResFilterCond_Garvario.Comtype.all.toString();
    public String mtype = "I";
    public String ostatus = FOrderResFilterCond_Garvario.Ostatus.all.toString();
    public String queryType = "1";
    public String wora = FOrderResFilterCond_Garvario.Wora.all.toString();

    /**
     * The copy takes sequence from QueryCondition but leaves idNo null.
     */
    public OrderQueryFilter copy() {
        OrderQueryFilter tmp = new OrderQueryFilter();

        tmp.comtype = this.comtype;
        tmp.sequence = this.sequence;
        tmp.mtype = this.mtype;
        tmp.ostatus = this.ostatus;
        tmp.queryType = this.queryType;
        tmp.wora = this.wora;
        return tmp;
    }
}
