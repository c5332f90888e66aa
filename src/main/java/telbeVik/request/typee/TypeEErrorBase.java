/*
 * LinkStatus base for TypeE errors whose disconnect code defaults to a placeholder string.
 */
package telbeVik.request.typee;

import telbeVik.status.LinkStatus;

public abstract class TypeEErrorBase extends LinkStatus {

    @Override
    protected  String getDisconnectErrorCode(){
        return "DisConnectErrorCodeMustOverWriteInSubProject";
    }
}
