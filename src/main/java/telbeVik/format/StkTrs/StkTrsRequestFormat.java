/*
 * Builds the stock lookup request. A req_head carries format code 412, account branch and number,
 * source IP, a generated sno and the ID number. A req_body carries the source symbol, trans
 * version, market type and stock, and both are nested under root. Replies are parsed by
 * StkTrsResponseParser.
 */
package telbeVik.format.StkTrs;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public class StkTrsRequestFormat extends StkTrsFormatBase {

    @Override
    public String buildRequest(AccountData account, StkTrsRequestParams raw) {
        StringBuilder sb = new StringBuilder();

        String bhno = "", cseq = "";
        // With no account, bhno and cseq are sent as empty strings instead of failing.
        if (account != null) {
            bhno = account.uiGetCompany();
            cseq = account.uiGetActno();
        }
        
        sb.append(xmlElement("fcode", getFormatCodeText()));
        sb.append(xmlElement("gw_type", "B"));
        sb.append(xmlElement("bhno", bhno));
        sb.append(xmlElement("cseq", cseq));
        sb.append(xmlElement("sid", "g"));
        // Unlike account, raw must not be null.
        sb.append(xmlElement("sip", raw.sourceIp));
        sb.append(xmlElement("sno", MessageBuilderBase.generateOrderNo()));
        sb.append(xmlElement("idno", raw.idNo));
        String header = sb.toString();

        sb = new StringBuilder();
        sb.append(xmlElement("stk_src", raw.stockSource));
        sb.append(xmlElement("trans_ver", raw.transVersion));
        sb.append(xmlElement("m_type", raw.marketType));
        sb.append(xmlElement("stk", raw.stock));

        return xmlElement("root", xmlElement("req_head", header) + xmlElement("req_body", sb.toString()));
    }

    @Override
    public ResultBase parseResponse(String xml) {
        // Parsing happens entirely inside the parser's constructor.
        return (new StkTrsResponseParser(xml)).getResult();
    }

}
