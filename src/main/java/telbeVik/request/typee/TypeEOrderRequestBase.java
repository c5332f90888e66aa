/*
 * Abstract TypeE builder: subclasses supply a name and a category and implement buildRequest,
 * turning AccountData plus TypeEParams into a request string.
 */
package telbeVik.request.typee;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class TypeEOrderRequestBase extends MessageBuilderBase {

    public final int getCode(){
        throw new NullPointerException();
    };

    public abstract  String getName();

    public abstract String buildRequest(AccountData acctData, TypeEParams params);

    public abstract short getCategory();
}
