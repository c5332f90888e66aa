/*
 * Common request fields; both stay null until a caller sets them.
 */
package telbeVik.format.FOpenPosition;

public class OpenPositionRequestParams
{
    public String idNo;
    public String extraInfo;
}
