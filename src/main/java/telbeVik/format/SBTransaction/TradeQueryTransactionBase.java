/*
 * Sets the contract for trade query messages: subclasses build the request and parse the response,
 * while the transaction and service codes stay fixed.
 */
package telbeVik.format.SBTransaction;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class TradeQueryTransactionBase extends MessageBuilderBase {
    public final int getTransactionCode() {
        return 5903;
    }

    public abstract String buildRequest(AccountData account, TradeQueryRequestBase requestBase);

    public abstract SBTransactionResult parseResponse(String responseMsg);

    /**
     * The text form of getServiceCode, which goes into the fcode element.
     */
    public final String getServiceCodeText() {
        return "329";
    }

    public final short getServiceCode() {
        return 329;
    }
}
