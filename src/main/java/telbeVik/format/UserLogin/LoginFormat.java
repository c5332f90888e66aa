/*
 * Abstract login message format: subclasses build the request string and parse the reply, and the
 * type code 38 is reported both as a short and as its decimal string.
 */
package telbeVik.format.UserLogin;

import telbeVik.request.MessageBuilderBase;

public abstract class LoginFormat extends MessageBuilderBase {
    public abstract String buildRequest(LoginRequestBase loginRequestBase);

    public abstract LoginResponse parseResponse(String str);

    public short getTypeCode() {
        return 38;
    }

    public final String getTypeString() {
        return Short.toString(getTypeCode());
    }
}
