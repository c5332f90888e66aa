/*
 * LinkStatus base for TypeH errors with a placeholder disconnect code that subclasses override.
 */
package telbeVik.request.typeh;

import telbeVik.status.LinkStatus;

public abstract class TypeHErrorBase extends LinkStatus {

    @Override
    protected  String getDisconnectErrorCode(){
        return "DisConnectErrorCodeMustOverWriteInSubProject";
    }

}
