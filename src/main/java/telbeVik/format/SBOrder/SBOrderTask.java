/*
 * Base for a single order function: subclasses build the request text and parse the reply into an
 * SBOrderDisconnectErrorBase. The function code (328, as text and as a short) and the port 5901
 * are final.
 */
package telbeVik.format.SBOrder;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class SBOrderTask extends MessageBuilderBase {
    public abstract String buildRequest(AccountData accountData, SBOrderClientInfo normalClientInfo);
    public abstract SBOrderDisconnectErrorBase parseResponse(String response);

    public final String getFcodeString() { return "328"; }
    public final int getPort() { return 5901; };
    public final short getFcode() { return 328; }
}
