/*
 * Base for withdrawal request builders. It fixes the transaction and service codes and declares
 * the build and parse steps that each subclass supplies.
 */
package telbeVik.format.CysaLia;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

public abstract class WithdrawalTransaction extends MessageBuilderBase {
    public final int getTransactionCode() {
        return 5935;
    }

    public final short getServiceCode() {
        return 390;
    }

    public abstract String buildRequest(AccountData accountInfo, WithdrawalRequestInfo inputData);
    public abstract WithdrawalResponseBase parseResponse(String xml);

    /**
     * Renders the fixed service code as decimal text, "390", which is sent as the request's fcode
     * element.
     */
    public final String getServiceCodeText() {
        return String.valueOf(this.getServiceCode());
    }
}
