/*
 * Builds the XML subscribe request and passes replies to XmlResponseParser. buildRequest joins a
 * header of fixed codes, the caller's server IP, the account's company and account number, and a
 * generated serial. It adds a body holding the ID number and wraps both in root.
 */
package telbeVik.format.UserSubscribe;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public class XmlSubscribeFormat extends SubscribeFormatBase {

    public XmlSubscribeFormat() {
    }

    private String getCompanyCode() {
        return "F648";
    }

    @Override
    public short getSubType() {
        return -12;
    }

    @Override
    public String getTransType() {
        return "244";
    }

    @Override
    public String buildRequest(AccountData iAccountData, SubscribeParams iSubscribeParams) {
        //request header
        SubscribeParamsImpl ilSubParams = (SubscribeParamsImpl) iSubscribeParams;

        String lStrRequestHeader = "";
        String lStrFcode = xmlElement("fcode", getTransType());
        String lStrSip = xmlElement("sip", ilSubParams.serverIp);
        String lStrSid = xmlElement("sid", "g");
        String lStrComp = xmlElement("comp", getCompanyCode());
        String lStrBhno = xmlElement("bhno", iAccountData.uiGetCompany());
        String lStrCseq = xmlElement("cseq", iAccountData.uiGetActno());
        // sno is generated again on every call, not cached.
        String lStrSno = xmlElement("sno", MessageBuilderBase.generateOrderNo());
        lStrRequestHeader = lStrFcode + lStrSip + lStrSid + lStrComp
                + lStrBhno  + lStrCseq + lStrSno;

        // request body
        String lStrRequestBody = "";
        lStrRequestBody = lStrRequestBody + xmlElement("idno", ilSubParams.idNo);

        //root
        String lStrPairs = "";
        lStrPairs = lStrPairs + xmlElement("request_header", lStrRequestHeader);
        lStrPairs = lStrPairs + xmlElement("request_body", lStrRequestBody);
        // root wraps the already joined header and body strings, so it is applied last.
        lStrPairs = xmlElement("root", lStrPairs);

        return lStrPairs;
    }

    @Override
    public SubscribeResultBase parseResponse(String iStrMessage) {
        // The parser does its work in its constructor, so the result can be returned at once.
        XmlResponseParser parser = new XmlResponseParser(iStrMessage);
        return parser.getResult();
    }
}
