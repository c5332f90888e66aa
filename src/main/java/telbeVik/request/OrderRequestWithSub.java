/*
 * Abstract base for builders that turn an AccountData plus a Config selection into a request
 * string through buildRequest, using the MessageBuilderBase helpers.
 */
package telbeVik.request;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.marker.Config;

public abstract class OrderRequestWithSub extends MessageBuilderBase {

    //sub code
    public final byte getCode(){
        throw new NullPointerException();
    }

    //sub name
    public final  String getName(){
        throw new NullPointerException();
    }

    //sub builder
    public abstract String buildRequest(AccountData acctData, Config userSelection);



}
