/*
 * Query parameters that default queryType and type to "1" and leave the dates empty. copy
 * duplicates those four fields only, so the copy's idNo stays null.
 */
package telbeVik.format.FClosePosition;

public class FClosePositionQuery extends FClosePositionParam {

    public String queryType = "1";
    public String type      = "1";
    public String startDate = "";
    public String endDate   = "";

    public FClosePositionQuery copy(){

        FClosePositionQuery mQuery = new FClosePositionQuery();

        mQuery.queryType = queryType;
        mQuery.type      = type;
        mQuery.startDate = startDate;
        mQuery.endDate   = endDate;

        return mQuery;
    }

}
