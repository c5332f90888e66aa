/*
 * Base for byte-coded unrealized gains requests, fixed to function id 5615. Subclasses supply the
 * code, build the request string from account and params, and parse the reply.
 */
package telbeVik.format.SUnrealized;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class SUnrealizedByteRequest extends MessageBuilderBase {

    public final int getFunctionId() {
        return 5615;
    }

    public abstract byte getByteCode();

    public abstract String buildRequest(AccountData user, SUnrealizedByteRequestParams params);

    public abstract String getRequestName();

    public abstract SUnrealizedByteResponseBase parseResponse(String transData);
}
