/*
 * Ties the password-change message to type 0x27, given as a byte and as its decimal string "39".
 * Subclasses build the request from account data and parse the reply.
 */
package telbeVik.d.passwordchange;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

public abstract class PasswordChangeRequestBase extends MessageBuilderBase {

    public byte getTypeCode() { return (byte) 0x27; }

    public abstract String buildRequest(AccountData usrdata, PasswordChangeParamsBase baseParams);

    public String getTypeString() { return Byte.toString((byte) 0x27); }

    public abstract PasswordChangeResponseBase parseResponse(String content);
}
