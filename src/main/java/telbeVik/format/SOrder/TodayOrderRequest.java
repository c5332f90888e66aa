package telbeVik.format.SOrder;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

/**
 * Builds the today-order query XML. The QueryCondition passed in must be an OrderQueryCondition,
 * or the casts below throw ClassCastException.
 */
public class TodayOrderRequest extends OrderRequestBase {
    //當天委託
    private String getCompCode(){
        return "F648";
    }

    @Override
    public String buildRequest(AccountData account, QueryCondition c) {
        // The "128" here is written separately from getFunctionCode, so changing one does not
        // change the other.
        String requestHeader =
                xmlElement("functioncode", "128") +
                        xmlElement("xmltype", "dstk_todordrtn") +
                        xmlElement("comp", getCompCode()) +
                        xmlElement("bhno", account.uiGetCompany()) +
                        xmlElement("cseq", account.uiGetActno()) +
                        xmlElement("sid", "g") +
                        xmlElement("sip", c.ip) +
                        xmlElement("sno", MessageBuilderBase.generateOrderNo()) +
                        xmlElement("idno", c.idNo);

        String requestBody =
                xmlElement("stock", ((OrderQueryCondition)c).stock) +
                        xmlElement("type", "1") +
                        xmlElement("status", ((OrderQueryCondition)c).status) +
                        xmlElement("ckind", ((OrderQueryCondition)c).eType) +
                        xmlElement("wora", ((OrderQueryCondition)c).wora);
        // The root element holds request_header followed by request_body.
        return xmlElement("root",
                xmlElement("request_header",
                        requestHeader) +
                        xmlElement("request_body",
                                requestBody));
    }

    @Override
    public DisconnectErrorBase parseResult(String data) {
        OrderResponseParser parser = new OrderResponseParser(data);
        return parser.getResult();
    }
}
