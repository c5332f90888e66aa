/*
 * Base for bill table request builders: subclasses build the request text and parse the reply. The
 * function id and service type are final, so every subclass sends the same codes.
 */
package telbeVik.format.SBBillTable;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class BillTableRequest extends MessageBuilderBase {
    public abstract String buildRequest(AccountData accountData, BillTableRequestParams params);

    public abstract BillTableResponse parseResponse(String rawResponse);

    public final int getFunctionId() {
        return 5909;
    }

    public final short getServiceType() {
        return 386;
    }

    /**
     * Gives the same 386 as getServiceType, as text.
     */
    public final String getServiceTypeText() {
        return String.valueOf(386);
    }

}
