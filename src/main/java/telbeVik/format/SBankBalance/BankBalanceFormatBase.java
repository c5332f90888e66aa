/*
 * Declares the bank balance build and parse contract with overridable codes; the service code text
 * is a separate constant, not derived from the numeric code.
 */
package telbeVik.format.SBankBalance;

import telbeVik.format.UserLogin.AccountData;

public abstract class BankBalanceFormatBase extends telbeVik.request.MessageBuilderBase {

    public abstract String buildRequest(AccountData user, BankBalanceClientInfo info);
    public abstract BankBalanceResultBase parseResponse(String response);

    public int getFunctionCode() {
        return 5619;
    }

    public short getServiceCode() {
        return -24;
    }

    public String getServiceCodeText() {
        return "232";
    }

}
