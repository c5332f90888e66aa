/*
 * Abstract TypeH builder that turns AccountData plus TypeHParams into a request string and parses
 * raw replies into TypeHErrorBase objects.
 */
package telbeVik.request.typeh;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class TypeHOrderRequestBase extends MessageBuilderBase {

    public final int getCode() {
        return 5925;
    };

    /**
     * Returns the category as text, "70" by default, so overriding getCategory also changes the
     * name.
     */
    public  String getName(){
        return String.valueOf(getCategory());
    }
    public short getCategory() {
        return 70;
    }
    public abstract String buildRequest(AccountData acctData, TypeHParams params);
    public abstract TypeHErrorBase parseError(String rawMessage);
}
