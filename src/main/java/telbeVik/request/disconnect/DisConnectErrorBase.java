/*
 * LinkStatus base whose disconnect error code defaults to a placeholder string that subclasses
 * override.
 */
package telbeVik.request.disconnect;

import telbeVik.status.LinkStatus;

public abstract class DisConnectErrorBase extends LinkStatus {

    @Override
    protected  String getDisconnectErrorCode(){
        return "DisConnectErrorCodeMustOverWriteInSubProject";
    }
}
