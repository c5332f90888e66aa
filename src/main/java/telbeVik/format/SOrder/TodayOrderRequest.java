/*
 * Builds the XML query for today's orders and parses its reply. buildRequest nests a
 * request_header holding function code, reply type, company code, the account's branch and account
 * number, the client IP, a fresh serial from MessageBuilderBase.generateOrderNo and the ID number,
 * then a request_body carrying the filters, all inside a root element.
 */
package telbeVik.format.SOrder;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public class TodayOrderRequest extends OrderRequestBase {
    //當天委託
    private String getCompCode(){
        return "F648";
    }

    @Override
    public String buildRequest(AccountData account, QueryCondition condition) {
        String requestHeader =
                xmlElement("functioncode", "128") +
                        xmlElement("xmltype", "dstk_todordrtn") +
                        xmlElement("comp", getCompCode()) +
                        xmlElement("bhno", account.uiGetCompany()) +
                        xmlElement("cseq", account.uiGetActno()) +
                        xmlElement("sid", "g") +
                        xmlElement("sip", condition.ip) +
                        xmlElement("sno", MessageBuilderBase.generateOrderNo()) +
                        xmlElement("idno", condition.idNo);

        // The cast requires condition to be an OrderQueryCondition; any other QueryCondition type
        // throws ClassCastException here. The type element is always "1".
        String requestBody =
                xmlElement("stock", ((OrderQueryCondition)condition).stock) +
                        xmlElement("type", "1") +
                        xmlElement("status", ((OrderQueryCondition)condition).status) +
                        xmlElement("ckind", ((OrderQueryCondition)condition).eType) +
                        xmlElement("wora", ((OrderQueryCondition)condition).wora);
        return xmlElement("root",
                xmlElement("request_header",
                        requestHeader) +
                        xmlElement("request_body",
                                requestBody));
    }

    @Override
    public DisconnectErrorBase parseResult(String data) {
        // A new parser is made for each reply string, and its result is returned as the
        // DisconnectErrorBase.
        OrderResponseParser parser = new OrderResponseParser(data);
        return parser.getResult();
    }
}
