/*
 * Response base for short-coded unrealized requests. SUnrealizedGainsResult extends it and
 * replaces the fixed disconnect error code.
 */
package telbeVik.format.SUnrealized;

import telbeVik.status.LinkStatus;

public abstract class SUnrealizedResponseBase extends LinkStatus {

    @Override
    protected String getDisconnectErrorCode() {

        return "DisConnectErrorCodeMustOverWriteInSubProject";

    }

}
