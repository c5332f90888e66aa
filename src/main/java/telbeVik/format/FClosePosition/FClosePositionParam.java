/*
 * Abstract parameter holder; its idNo is sent as the request's idno element.
 */
package telbeVik.format.FClosePosition;

public abstract class FClosePositionParam {
    public String idNo;
}
