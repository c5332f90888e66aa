/*
 * Adds sort and type keys, defaulting to "1" and "2", to the parameters of the open-position
 * query.
 */
package telbeVik.format.FOpenPosition;

public class OpenPositionQueryParams extends OpenPositionRequestParams
{
    public String sortKey = "1";
    public String typeKey = "2";

    /**
     * Carries sortKey, typeKey and extraInfo into the new object; idNo is not copied and stays
     * null.
     */
    public OpenPositionQueryParams copy()
    {
        OpenPositionQueryParams params = new OpenPositionQueryParams();
        params.sortKey = sortKey;
        params.typeKey = typeKey;
        params.extraInfo = extraInfo;
        return params;
    }
}
