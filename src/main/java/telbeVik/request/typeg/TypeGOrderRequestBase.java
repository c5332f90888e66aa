/*
 * Abstract TypeG builder: subclasses supply a name and implement buildRequest, turning AccountData
 * plus TypeGParams into a request string.
 */
package telbeVik.request.typeg;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class TypeGOrderRequestBase extends MessageBuilderBase {

    public final int getCode(){
        throw new NullPointerException();
    };

    public abstract String getName();
    public abstract String buildRequest(AccountData acctData, TypeGParams params);
}
