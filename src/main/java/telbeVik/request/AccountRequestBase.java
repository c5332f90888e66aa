/*
 * Abstract base for builders that turn an AccountData into a request string. Subclasses implement
 * buildRequest and reuse the helpers inherited from MessageBuilderBase.
 */
package telbeVik.request;

import telbeVik.format.UserLogin.AccountData;

public abstract class AccountRequestBase extends MessageBuilderBase {

    //sub code
    public final  byte getCode(){
        throw new NullPointerException();
    }

    //sub name
    public final  String getName(){
        throw new NullPointerException();
    }

    //sub builder
    public abstract String buildRequest(AccountData acctData);
}
