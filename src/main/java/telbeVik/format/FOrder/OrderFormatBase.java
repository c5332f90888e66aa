/*
 * Order reply base that gives subclasses a fixed disconnect code until they override it.
 */
package telbeVik.format.FOrder;

import telbeVik.status.LinkStatus;

public abstract class OrderFormatBase extends LinkStatus{

    @Override
    protected String getDisconnectErrorCode() {
        // Subclasses that do not override this report this fixed string as their disconnect code.
        return "DisConnectErrorCodeMustOverWriteInSubProject";

    }

}
