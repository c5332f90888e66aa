/*
 * Builds the XML request for a withdrawal application and hands response parsing to
 * WithdrawalApplyXmlParser. buildRequest first refreshes the shared date field, then assembles the
 * body from the request parameters plus a signed CA block, then builds the head from the account
 * and client info, and finally nests head and body under root. updateDate writes the date field
 * and later steps of the same call read it, so it must run first.
 */
package telbeVik.format.SBWithdrawalApply;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public class WithdrawalApplyFormat extends WithdrawalApplyFormatBase {

    /**
     * Today's date as yyyyMMdd; empty until the first buildRequest call.
     */
    private String date = "";

    @Override
    public String buildRequest(AccountData user, telbeVik.format.UserCert.UserCertBase cert, WithdrawalApplyClientInfo info) {
        this.updateDate();

        String temp = "";

        // The cast throws ClassCastException unless info is at runtime an
        // SBUnrealizedGainsRequestParam.
        SBUnrealizedGainsRequestParam requestParam = (SBUnrealizedGainsRequestParam)info;

        temp += xmlElement("wd_type", requestParam.wdType);
        // An empty wdDate is replaced with today's date, and the change stays on the caller's
        // object.
        if (requestParam.wdDate.isEmpty()) {
            requestParam.wdDate = date;
        }
        temp += xmlElement("wd_date", requestParam.wdDate);
        temp += xmlElement("wd_amt", requestParam.wdAmt);
        temp += xmlElement("curr", requestParam.currency);
        temp += xmlElement("t_seq", requestParam.tSeq);
        temp += xmlElement("web_id", requestParam.webId);

        // Header row and value row joined by a newline; TDate is always today's date, not wdDate.
        String caCommand = "AID" + "," + "Amount" + "," + "Currency" + "," + "TDate" + "," + "CID" + "," + "ClientIP" + "," + "Creator" + "\n" +
            user.uiGetActno() + "," + requestParam.wdAmt + "," + requestParam.currency + "," + date + "," + 95 + "," +
            info.clientIp + "," + user.uiGetIdno();
        temp += buildCaVerify(caCommand, cert);

        String outStr = xmlElement("fcode", String.valueOf(getServiceCode()));
        outStr += xmlElement("gw_type", "B");
        outStr += xmlElement("bhno", user.uiGetCompany());
        outStr += xmlElement("cseq", user.uiGetActno());
        outStr += xmlElement("sid", "g");
        outStr += xmlElement("sip", info.clientIp);
        outStr += xmlElement("sno", MessageBuilderBase.generateOrderNo());
        outStr += xmlElement("idno", info.idno);

        // req_head wraps the head fields, req_body is appended after it, and root wraps both.
        outStr = xmlElement("req_head", outStr);
        outStr += xmlElement("req_body", temp);
        outStr = xmlElement("root", outStr);

        return outStr;
    }

    @Override
    public WithdrawalApplyResult parseResponse(String response) {
        WithdrawalApplyXmlParser parser = new WithdrawalApplyXmlParser(response);
        return parser.getResult();
    }

    private String buildCaVerify(String signData, telbeVik.format.UserCert.UserCertBase cert) {

        // cert must be a UserCertRes_Garvario or the cast throws ClassCastException.
        telbeVik.format.UserCert.UserCertRes_Garvario userCert = (telbeVik.format.UserCert.UserCertRes_Garvario)cert;

        String signPureData = "";
        // Empty signData skips the cert call and leaves ca_c_txt empty.
        if (signData.length() > 0) {
            signPureData = userCert.uiGetPureSignData(signData);
        }

        String outStr = xmlElement("ca_verify_type", "1");
        outStr += xmlElement("ca_no", userCert.uiGetCertCN());
        outStr += xmlElement("ca_cs", userCert.uiGetCertSerialNumber());
        outStr += xmlElement("ca_p_txt", signData);
        outStr += xmlElement("ca_c_txt", signPureData);

        return outStr;
    }

    private void updateDate() {
        Date today = new Date();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN);
        date = dateFormatter.format(today);
    }
}
