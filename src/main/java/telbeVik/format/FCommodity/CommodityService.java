/*
 * Fixes the commodity request's service code at 5723 and its function code at 69, and leaves
 * request building and reply parsing to subclasses.
 */
package telbeVik.format.FCommodity;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class CommodityService extends MessageBuilderBase {
    public abstract String buildRequest(AccountData accountData, CommodityParams params);

    public final int getServiceCode() {
        return 5723;
    }

    public final short getFunctionCode() {
        return 69;
    }


    public abstract CommodityResponseBase parseResponse(String res);

    /**
     * Formats the function code in decimal, giving "69".
     */
    public final String getFunctionCodeText() {
        return String.format("%d", getFunctionCode());
    }
}
