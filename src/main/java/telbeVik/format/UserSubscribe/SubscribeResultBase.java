package telbeVik.format.UserSubscribe;

import telbeVik.status.LinkStatus;

/**
 * Each broker subclass is expected to override this; the default only returns a fixed marker text.
 */
public abstract class SubscribeResultBase extends LinkStatus {

    // 下面這個函式，是各個 broker 自行依照自己的特性去決定這些 master code 到底要用哪些

    @Override
    protected String getDisconnectErrorCode() {
        return "DisConnectErrorCodeMustOverWriteInSubProject";
    }
}
