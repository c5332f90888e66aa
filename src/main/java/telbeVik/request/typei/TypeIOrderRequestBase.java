/*
 * Abstract TypeI builder: subclasses supply a name and a category and implement buildRequest,
 * turning AccountData plus TypeIParams into a request string.
 */
package telbeVik.request.typei;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class TypeIOrderRequestBase extends MessageBuilderBase {

    public final int getCode(){
        throw new NullPointerException();
    };

    public abstract  String getName();
    public abstract short getCategory();
    public abstract String buildRequest(AccountData acctData, TypeIParams params);
}
