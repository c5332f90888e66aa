/*
 * Base for short-coded unrealized gains requests under function id 5613, which subclasses may
 * override. Subclasses supply the code, build the request from account and params, and parse
 * replies.
 */
package telbeVik.format.SUnrealized;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class SUnrealizedShortRequest extends MessageBuilderBase {
    public int getFunctionId() {
        return 5613;
    }

    public abstract short getShortCode();

    public abstract String buildRequest(AccountData user, SUnrealizedRequestParams params);

    public abstract String getRequestName();

    public abstract SUnrealizedResponseBase parseResponse(String transData);

}
