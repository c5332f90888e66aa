/*
 * Builds the login XML request and parses its reply through LoginResponseParser. The header holds
 * the fixed version "229", empty bhno and cseq, the caller's sip and a generated sno. The body
 * holds an empty logintype, the ID number, the password and a fixed orign value.
 */
package telbeVik.d.login;

public class LoginRequest extends LoginRequestBase
{

    @Override
    public String buildRequest(LoginParamsBase baseParams) {
        // The cast throws ClassCastException for any other LoginParamsBase subclass.
        LoginParams params = (LoginParams) baseParams;

        String fcode = xmlElement("fcode", getFixedVersion());
        String bhno = xmlElement("bhno", "");
        String cseq = xmlElement("cseq", "");
        String sip = xmlElement("sip", params.sip);
        String sno = xmlElement("sno", generateOrderNo());
        String requestHeader = fcode + bhno + cseq + sip + sno;

        String login_type = xmlElement("logintype", "");
        String idno = xmlElement("idno", params.idNo);
        String password = xmlElement("password", params.password);
        String orign = xmlElement("orign", "STX01");
        String requestBody = login_type + idno + password + orign;

        String request = xmlElement("request_header", requestHeader);
        request += xmlElement("request_body", requestBody);

        return xmlElement("root", request);
    }

    @Override
    public LoginResponseBase parseResponse(String content) {
        // The parser does its work in its constructor. If the XML cannot be parsed, the result is
        // a LoginResponse with only its empty value set.
        return (new LoginResponseParser(content)).getResult();
    }
}
