/*
 * Builds the password-change XML request from account data and PasswordChangeParams, and parses
 * the reply with PasswordChangeResponseParser. The header holds fcode "39" (0x27 as a decimal
 * string, the same as getTypeString), then the company, account number and IP. The body holds the
 * login type, the ID number, both passwords and a fixed orign value.
 */
package telbeVik.d.passwordchange;

import telbeVik.format.UserLogin.AccountData;

public class PasswordChangeRequest extends PasswordChangeRequestBase
{
    @Override
    public String buildRequest(AccountData usrdata, PasswordChangeParamsBase baseParams)
    {
        // The cast throws ClassCastException for any other PasswordChangeParamsBase subclass.
        PasswordChangeParams params = (PasswordChangeParams) baseParams;

        String fcode = xmlElement("fcode", Byte.toString((byte) 0x27));
        fcode += xmlElement("bhno", usrdata.uiGetCompany());
        fcode += xmlElement("cseq", usrdata.uiGetActno());
        fcode += xmlElement("sip", params.ip);
        // The header has no sno element, unlike the login and limit requests.
        String requestHeader = fcode;

        String requestBody = xmlElement("logintype", params.loginTypeFlag ? "0" : "1");
        requestBody += xmlElement("idno", params.idNo);
        requestBody += xmlElement("password", params.password);
        requestBody += xmlElement("newpassword", params.newPassword);
        requestBody += xmlElement("orign", "STX01");

        String request = "";
        request = xmlElement("request_header", requestHeader);
        request += xmlElement("request_body", requestBody);
        return xmlElement("root", request);
    }

    @Override
    public PasswordChangeResponseBase parseResponse(String content) {
        PasswordChangeResponseParser parser = new PasswordChangeResponseParser();
        parser.parse(content);
        // The parser's getResult returns a new copy of the parsed response.
        return (PasswordChangeResponseBase) parser.getResult();
    }
}
