/*
 * Holds the filters of an order query, with defaults of market "I", query type "1" and the all
 * commodity code.
 */
package telbeVik.format.FTransaction;

public class QueryParams extends RequestParams
{
    public String marketType = "I";
    public String queryType = "1";
    public String comType = FTransactionResFilterCond_Garvario.Comtype.all.toString();
    
    public QueryParams copy()
    {
        QueryParams copiedData = new QueryParams();
        copiedData.marketType = this.marketType;
        copiedData.queryType = this.queryType;
        copiedData.reference = this.reference;
        copiedData.comType = this.comType;
        return copiedData;
    }
}
