/*
 * Fixes the Touch ID type code at 5563. Subclasses supply the version, the request built from
 * certificate, account data and parameters, and the reply parsing.
 */
package telbeVik.d.touchid;

import telbeVik.format.UserCert.UserCertBase;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

public abstract class TouchIdRequestBase extends MessageBuilderBase {
    public final int getTypeCode() { return 5563; }
    public abstract short getVersionCode();

    public abstract String buildRequest(UserCertBase userCert, AccountData accountInfo, TouchIdParamsBase params);

    public abstract String getVersion();
    public abstract TouchIdResponseBase parseResponse(String content);
}
