/*
 * Fixes the login type code at 5514. The version 0xE5 comes out as -27 from the signed byte in
 * getVersionCode, and as the unsigned decimal "229" from getFixedVersion.
 */
package telbeVik.d.login;

import telbeVik.request.MessageBuilderBase;

public abstract class LoginRequestBase extends MessageBuilderBase {

    public final int getTypeCode() { return 5514; }

    public byte getVersionCode() { return (byte) 0xE5; }

    public abstract String buildRequest(LoginParamsBase baseParams);

    public final String getFixedVersion() { return "229"; }

    public abstract LoginResponseBase parseResponse(String content);
}
