/*
 * Declares the withdrawal build and parse contract and fixes its codes as final: function code
 * 5939 and service code 368, whose text form is derived from the numeric value.
 */
package telbeVik.format.SBWithdrawalApply;

import telbeVik.format.UserLogin.AccountData;

public abstract class WithdrawalApplyFormatBase extends telbeVik.request.MessageBuilderBase {

    public abstract String buildRequest(AccountData user, telbeVik.format.UserCert.UserCertBase cert, WithdrawalApplyClientInfo info);

    public abstract WithdrawalApplyResultBase parseResponse(String response);

    public final int getFunctionCode() {
        return Integer.parseInt("5939");
    }

    public final short getServiceCode() {
        return Short.parseShort("368");
    }

    public final String getServiceCodeText() {
        return String.valueOf(getServiceCode());
    }

}
