/*
 * Builds the subscription-list request XML and hands reply parsing to SubScribeListResponseParser.
 * The request is a root element holding request_header, then request_body. The header carries the
 * function code, xml type, company code, branch and account from AccountData, system id, source IP
 * and a generated serial number; the body carries the id number.
 */
package telbeVik.format.SubScribeList;

import telbeVik.format.UserLogin.AccountData;

public class SubScribeListTransaction extends SubScribeListFormat {

    private String getCompanyCode() {
        return "F648";
    }

    @Override
    public String buildRequest(AccountData account, SubScribeListRequest r) {
        // r must be a SubScribeListParams, or the cast throws ClassCastException.
        SubScribeListRequest request = (SubScribeListParams)r;

        String functionCode = xmlElement("functioncode", getFunctionCode());	// 功能代碼
        String xmltype = xmlElement("xmltype","apply_stock_info"); // XML 類別
        String comp = xmlElement("comp", getCompanyCode());	// 公司別
        String bhno = xmlElement("bhno", account.uiGetCompany());	// 分公司別
        String cseq = xmlElement("cseq", account.uiGetActno());	// 帳號
        String sid =  xmlElement("sid", "STX01");	// 系統ID
        String sip =  xmlElement("sip", request.sourceIp);	// 來源IP
        String sno = xmlElement("sno", generateOrderNo());	// 系統訂單編號
        // The concatenation order sets the order of the header child elements.
        String _Header = functionCode + xmltype + comp + bhno + cseq + sid + sip + sno;

        String xml = xmlElement("idno", r.idNumber);
        String _Body = xmlElement("request_body",xml);
        xml = xmlElement("root", xmlElement("request_header",_Header) + _Body);
        return xml;
    }

    @Override
    public SubScribeListResponseBase parseResponse(String msg) {
        return new SubScribeListResponseParser(msg).getResponse();
        
    }
    
}
