/*
 * Builds the XML request for the unrealized gains query and hands the reply text to
 * UnrealizedGainsXmlParser. buildRequest nests a request_header, holding fixed codes plus branch,
 * account, a fresh serial number and identity number, and a request_body, holding the symbol,
 * etype and currency filter, inside one root element.
 */
package telbeVik.format.SUnrealized;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public class UnrealizedGainsTransaction extends SUnrealizedShortRequest {

    /**
     * Fixed value sent in the comp element of every request.
     */
    private String getCompany() {
        return "F648";
    }

    @Override
    public short getShortCode() {
        return -26;
    }

    @Override
    public String buildRequest(AccountData userData, SUnrealizedRequestParams requestParams) {
        String functionCode = xmlElement("functioncode", "230");
        String qtype = xmlElement("Qtype", "UnRealPrtlos");
        String sip = xmlElement("sip", requestParams.sourceIp);
        String sid = xmlElement("sid", "g");
        String invscode = xmlElement("Invscode", "TWSE");
        String comp = xmlElement("comp", getCompany());
        String bhno = xmlElement("bhno", userData.uiGetCompany());
        String cseq = xmlElement("cseq", userData.uiGetActno());
        // A new serial is generated on each call, so two builds from the same input differ in sno.
        String sno = xmlElement("sno", MessageBuilderBase.generateOrderNo());
        String idno = xmlElement("idno", requestParams.idNo);
        String header = xmlElement("request_header", functionCode + qtype + sip + sid + invscode + comp + bhno + cseq + sno + idno);
        StringBuilder sb = new StringBuilder();
        // requestParams must be an UnrealizedQueryData, or this cast throws ClassCastException.
        UnrealizedQueryData queryData = (UnrealizedQueryData) requestParams;
        sb.append(xmlElement("stock_symbol", queryData.stockSymbol)).append(
                xmlElement("etype", queryData.eType)).append(xmlElement("currency", queryData.currency));
        String body = xmlElement("request_body", sb.toString());
        return xmlElement("root", header + body);
    }

    @Override
    public String getRequestName() {
        // Matches the functioncode value written into the header.
        return "230";
    }

    @Override
    public SUnrealizedResponseBase parseResponse(String message) {
        // The parser does all its work in its constructor, so the result is ready as soon as the
        // parser is built.
        return new UnrealizedGainsXmlParser(message).getResult();
    }

}
