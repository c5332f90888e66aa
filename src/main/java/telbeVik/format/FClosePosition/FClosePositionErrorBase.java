/*
 * Link-status base for this query; it reports a fixed literal string as its disconnect error code.
 */
package telbeVik.format.FClosePosition;

import telbeVik.status.LinkStatus;

//期貨未平倉查詢

public abstract class FClosePositionErrorBase extends LinkStatus {

    @Override
    protected String getDisconnectErrorCode() {
        return "DisConnectErrorCodeMustOverWriteInSubProject";
    }
}
