/*
 * Link-status base for responses; FClosePositionResponse overrides its fixed literal disconnect
 * code.
 */
package telbeVik.format.FClosePosition;

import telbeVik.status.LinkStatus;

//期貨未平倉查詢

public abstract class FClosePositionResBase extends LinkStatus {

    @Override
    protected String getDisconnectErrorCode() {
        return "DisConnectErrorCodeMustOverWriteInSubProject";
    }
}
