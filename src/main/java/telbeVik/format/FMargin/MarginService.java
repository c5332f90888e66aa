/*
 * Fixes the margin service code at 5715 and leaves the function code, its text, request building
 * and reply parsing to subclasses.
 */
package telbeVik.format.FMargin;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class MarginService extends MessageBuilderBase {
    public final int getServiceCode() {
        return 5715;
    }

    public abstract short getFunctionCode();

    public abstract String getFunctionCodeText();

    public abstract String buildRequest(AccountData accoutData, MarginParams param);

    public abstract MarginResponseBase parseResponse(String res);
}
