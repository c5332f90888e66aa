/*
 * Gives commodity responses a fixed disconnect code string and a null success code, both
 * overridden in CommodityResponse.
 */
package telbeVik.format.FCommodity;

import telbeVik.status.LinkStatus;

public class CommodityResponseBase extends LinkStatus {
    @Override
    protected String getDisconnectErrorCode()
    {
        return "DisConnectErrorCodeMustOverWriteInSubProject";
    }
    @Override
    protected String getSuccessCode()
    {
        return null;
    }

}
