/*
 * Builds the XML request for the trade query and hands responses to TradeQueryXmlParser.
 */
package telbeVik.format.SBTransaction;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public class TradeQueryTransaction extends TradeQueryTransactionBase {
    @Override
    public String buildRequest(AccountData account, TradeQueryRequestBase requestBase) {
        // The cast throws ClassCastException if any other TradeQueryRequestBase subclass is passed
        // in.
        TradeQueryRequest request = (TradeQueryRequest) requestBase;

        final String sFCode = xmlElement("fcode", this.getServiceCodeText());
        final String sGwType = xmlElement("gw_type", "B");
        final String sBhno = xmlElement("bhno", account.uiGetCompany());
        final String sCSeq = xmlElement("cseq", account.uiGetActno());
        final String sSid = xmlElement("sid", "g");
        final String sSip = xmlElement("sip", requestBase.clientIp);
        final String sSno = xmlElement("sno", MessageBuilderBase.generateOrderNo());
        final String sIdNo = xmlElement("idno", requestBase.idNo);

        // The header elements are joined in this fixed order: fcode, gw_type, bhno, cseq, sid,
        // sip, sno, idno.
        String header = sFCode + sGwType + sBhno + sCSeq + sSid + sSip + sSno + sIdNo;

        String wildcard = "*";

        // Only m_type comes from the request; the other four body filters are always sent as "*".
        String body = "";
        body += xmlElement("e_type", wildcard);
        body += xmlElement("o_status", wildcard);
        body += xmlElement("stk", wildcard);
        body += xmlElement("stk_src", wildcard);
        body += xmlElement("m_type", request.marketType);

        return xmlElement("root", xmlElement("req_head", header) + xmlElement("req_body", body));
    }

    @Override
    public SBTransactionResult parseResponse(String responseMsg) {
        // The parser does its work in its constructor, so malformed XML surfaces here as
        // IllegalStateException.
        TradeQueryXmlParser parser = new TradeQueryXmlParser(responseMsg);
        return parser.getResult();
    }
}
