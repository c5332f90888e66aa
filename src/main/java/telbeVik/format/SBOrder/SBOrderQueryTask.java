/*
 * Builds the XML request for an order query and hands the reply to OrderResponseParser. The head
 * carries the function code, the company and account number from AccountData, the client IP and
 * the ID number, plus a value from generateOrderNo. The body asks for every e_type, stk and
 * stk_src ("*") and narrows the query only by the market and status filters.
 */
package telbeVik.format.SBOrder;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public class SBOrderQueryTask extends SBOrderTask {
    /**
     * normalClientInfo must be an SBOrderQueryInfo, because the body casts it to read the filters.
     * Any other SBOrderClientInfo gets through the head and then throws ClassCastException.
     */
    @Override
    public String buildRequest(AccountData accountData, SBOrderClientInfo normalClientInfo) {
        String reqHead = "";
        reqHead += xmlElement("fcode",        String.valueOf(getFcode()));
        reqHead += xmlElement("gw_type",        "B");
        reqHead += xmlElement("bhno",        accountData.uiGetCompany());
        reqHead += xmlElement("cseq",        accountData.uiGetActno());
        reqHead += xmlElement("sid",        "g");
        reqHead += xmlElement("sip",        normalClientInfo.clientIp);
        reqHead += xmlElement("sno",        MessageBuilderBase.generateOrderNo());
        reqHead += xmlElement("idno",        normalClientInfo.idNo);

        String reqBody = "";
        reqBody += xmlElement("e_type", "*");
        reqBody += xmlElement("stk", "*");
        reqBody += xmlElement("stk_src", "*");
        reqBody += xmlElement("m_type", ((SBOrderQueryInfo)normalClientInfo).mTypeFilter);
        reqBody += xmlElement("o_status", ((SBOrderQueryInfo)normalClientInfo).statusFilter);
        // Head and body are wrapped separately, then both are nested in root in that order:
        // req_head first, then req_body.
        reqBody = xmlElement("req_head", reqHead) + xmlElement("req_body", reqBody);
        return xmlElement("root", reqBody);
    }

    @Override
    public SBOrderDisconnectErrorBase parseResponse(String msg) {
        return new OrderResponseParser(msg).getResult();
    }
}
