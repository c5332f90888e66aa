/*
 * Builds the XML request for the unrealized profit-and-loss query and passes replies to
 * UnrealizedResponseParser. buildRequest writes a header from the account and the common
 * parameters and a body from the order-specific fields, then nests both under root. The request
 * name and the byte code both use 233.
 */
package telbeVik.format.SUnrealized;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public class UnrealizedRequestFormat extends SUnrealizedByteRequest {

    private String getCompCode() {
        return "F648";
    }

    @Override
    public byte getByteCode() {
        // 233 does not fit in a signed byte, so the cast yields -23, whose bit pattern is 0xE9.
        return (byte) (233 & 0xff);
    }

    @Override
    public String buildRequest(AccountData user, SUnrealizedByteRequestParams param) {
        StringBuilder sb = new StringBuilder();
        sb.append(xmlElement("functioncode", getRequestName()));
        sb.append(xmlElement("Qtype", "UnRealPrtlos"));
        sb.append(xmlElement("sip", param.sourceIp));
        sb.append(xmlElement("sid", "g"));
        sb.append(xmlElement("Invscode", "TWSE"));
        sb.append(xmlElement("comp", getCompCode()));
        sb.append(xmlElement("bhno", user.uiGetCompany()));
        sb.append(xmlElement("cseq", user.uiGetActno()));
        sb.append(xmlElement("sno", MessageBuilderBase.generateOrderNo()));
        sb.append(xmlElement("idno", param.idNo));
        String header = sb.toString();

        sb = new StringBuilder();
        // param must be an UnrealizedOrderData, because any other subtype of
        // SUnrealizedByteRequestParams fails with ClassCastException at these casts.
        sb.append(xmlElement("stock_symbol", ((UnrealizedOrderData)param).stockSymbol));
        sb.append(xmlElement("etype", ((UnrealizedOrderData)param).eType));
        sb.append(xmlElement("currency", ((UnrealizedOrderData)param).currency));

        return xmlElement("root", xmlElement("request_header", header) +xmlElement("request_body", sb.toString()));
    }

    @Override
    public String getRequestName() {
        return "233";
    }

    @Override
    public SUnrealizedByteResponseBase parseResponse(String xml) {
        // The whole parse runs inside the parser's constructor, and getResult only hands back the
        // object it filled.
        return new UnrealizedResponseParser(xml).getResult();
    }
}
