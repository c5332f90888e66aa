/*
 * Sets out what a disconnect request builder provides: a type code, and an XML request string
 * built from the account data and DisconnectParams.
 */
package telbeVik.d.disconnect;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

public abstract class DisconnectRequestBase extends MessageBuilderBase {

    public abstract short getTypeCode();

    public abstract String buildRequest(AccountData accountData, DisconnectParams params);

    public final String getTypeString()
    {
        throw null;
    }
}
