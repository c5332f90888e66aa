/*
 * Abstract base for builders that turn an AccountData and DisConnectArgs into a request string via
 * buildRequest, with the MessageBuilderBase helpers inherited.
 */
package telbeVik.request.disconnect;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class DisConnectOrderRequestAlt extends MessageBuilderBase {

    public final byte getCode(){
        throw new NullPointerException();
    };

    public final String getName(){
        throw new NullPointerException();
    };

    public abstract String buildRequest(AccountData acctData, DisConnectArgs params);
}
