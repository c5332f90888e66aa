/*
 * Builds a Touch ID setting request and parses its reply. buildRequest builds the header from
 * account data, then builds a two-line comma-separated text (column names, then values including
 * the app id). That text goes to the certificate's uiGetPureSignData, and the result becomes
 * ciphertext. The body carries the text Base64-encoded, that result, the certificate CN, the type
 * and the app id. The application context is kept so getAppId can be called at build time.
 */
package telbeVik.d.touchid;

import android.content.Context;

import telbeVik.format.UserCert.UserCertBase;
import telbeVik.format.UserCert.UserCertRes_Garvario;
import telbeVik.format.UserLogin.AccountData;
import util.log.Logger;

public class TouchIdRequest extends TouchIdRequestBase
{
    private Context context = null;

    public TouchIdRequest(Context context) {
        // Keeps the application context, which outlives any single activity passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns a header line and a value line joined by a newline. After the fixed label come six
     * values: accountNo, app id, touchIdType, bankCode, userId and "S". A null argument appears as
     * the text "null".
     */
    private String buildSignatureText(String accountNo, String touchIdType, String bankCode, String userId) {
        String head = "Touchid setting,idno,udid,Act,BranchCode,Account,ApplySource";
        String content = "Touchid setting";

        content += "," + accountNo;

        String udid = getAppId(context);
        content += "," + udid;

        content += "," + touchIdType;

        content += "," + bankCode;

        content += "," + userId;

        String applySource = "S";
        content += "," + applySource;

        // For example, accountNo A1, app id U, type 1, bank 9 and user 7 give the second line
        // "Touchid setting,A1,U,1,9,7,S".
        return String.format("%s\n%s", head, content);
    }

    /**
     * 0xF2 is 242, the same value that buildRequest writes as fcode and getVersion returns as
     * "242".
     */
    @Override
    public short getVersionCode() { return (short) 0xF2; }

    @Override
    public String buildRequest(UserCertBase baseUserCert, AccountData accountInfo, TouchIdParamsBase baseParams)
    {
        TouchIdParams params = (TouchIdParams) baseParams;
        UserCertRes_Garvario userCertBase = (UserCertRes_Garvario) baseUserCert;

        // Both casts run first. So a null certificate reaches this check and gives a null request,
        // while a certificate of any other type throws ClassCastException.
        if (userCertBase == null) {
            return null;
        }

        String fcode = xmlElement("fcode", "242");
        String sip = xmlElement("sip", baseParams.sip);
        String sid = xmlElement("sid", "g");
        // comp and bhno both carry the company code.
        String comp = xmlElement("comp", accountInfo.uiGetCompany());
        String bhno = xmlElement("bhno", accountInfo.uiGetCompany());
        String cseq = xmlElement("cseq", accountInfo.uiGetActno());
        String sno = xmlElement("sno", generateOrderNo());
        String requestHeader = fcode + sip + sid + comp + bhno + cseq + sno;

        String idno = xmlElement("idno", baseParams.idNo);
        String otype = xmlElement("otype", params.getOtype());
        String cano = xmlElement("cano", userCertBase.uiGetCertCN());
        String sPlainText = buildSignatureText(params.getAccountNo(), params.getTouchIdType(), accountInfo.uiGetCompany(), accountInfo.uiGetActno());
        // The server receives the same text in two forms: Base64 plaintext and the value from
        // uiGetPureSignData.
        String sCipherText = userCertBase.uiGetPureSignData(sPlainText);

        // getBytes uses the platform default charset, UTF-8 on Android, before Base64 encoding.
        String plaintext = xmlElement("plaintext", java.util.Base64.getEncoder().encodeToString(sPlainText.getBytes()));
        String ciphertext = xmlElement("ciphertext", sCipherText);
        String type = xmlElement("type", params.getTouchIdType());
        // The app id is fetched again here; buildSignatureText also put it into the plain text.
        String udid = xmlElement("udid", getAppId(context));
        String requestBody = idno + otype + cano + plaintext + ciphertext + type + udid;

        String requestStr = xmlElement("request_header", requestHeader);
        requestStr += xmlElement("request_body", requestBody);
        requestStr = xmlElement("root", requestStr);
        Logger.debug("RDLog", String.format("AA sPlainText=%s , sCipherText=%s", sPlainText, sCipherText));
        return requestStr;
    }

    @Override
    public String getVersion() {
        return Short.toString(getVersionCode());
    }

    @Override
    public TouchIdResponseBase parseResponse(String content)
    {
        TouchIdResponseParser parser = new TouchIdResponseParser();
        parser.parse(content);
        return (TouchIdResponseBase) parser.getResult();
    }
}
