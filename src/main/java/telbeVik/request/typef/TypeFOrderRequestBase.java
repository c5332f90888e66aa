/*
 * Abstract TypeF builder: subclasses supply a name and a category and implement buildRequest,
 * turning AccountData plus TypeFParams into a request string.
 */
package telbeVik.request.typef;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class TypeFOrderRequestBase extends MessageBuilderBase {

    public final int getCode(){
        throw new NullPointerException();
    };

    public abstract  String getName();
    public abstract short getCategory();
    public abstract String buildRequest(AccountData acctData, TypeFParams params);
}
