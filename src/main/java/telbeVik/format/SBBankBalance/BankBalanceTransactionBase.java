/*
 * Fixes the service id and service code for the bank balance query, and leaves request building
 * and reply parsing to subclasses.
 */
package telbeVik.format.SBBankBalance;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class BankBalanceTransactionBase extends MessageBuilderBase {
    public final int getServiceId() {
        return 5919;
    }
    public final String getServiceCodeText() {
        // Gives the short code as decimal text, "332", which becomes the fcode element of the
        // request.
        return String.valueOf(getServiceCode());
    }
    public final short getServiceCode() {
        return 332;
    }

    public abstract String buildRequestXml(AccountData account, RequestParams request);

    public abstract BankBalanceResponseBase parseResponse(String responseXml);
}
