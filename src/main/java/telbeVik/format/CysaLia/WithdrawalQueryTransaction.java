/*
 * Builds the XML request for a withdrawal history query and turns the reply into a
 * WithdrawalResult. The request is a root element that wraps a req_head with account and caller
 * details and a req_body with the date bounds. Parsing is handed off to WithdrawalResponseParser.
 */
package telbeVik.format.CysaLia;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

public class WithdrawalQueryTransaction extends WithdrawalTransaction
{
    @Override

    public String buildRequest(AccountData accountInfo, WithdrawalRequestInfo inputData) {
        // Callers must pass a DateRangeRequestInfo; any other WithdrawalRequestInfo fails this
        // cast with a ClassCastException.
        DateRangeRequestInfo input = (DateRangeRequestInfo) inputData;

        // fcode is the service code rendered as text. gw_type and sid are fixed literals, and sno
        // takes a freshly generated order number.
        String head = xmlElement("fcode", getServiceCodeText()) +
                      xmlElement("gw_type", "B") +
                      xmlElement("bhno", accountInfo.uiGetCompany()) +
                      xmlElement("cseq", accountInfo.uiGetActno()) +
                      xmlElement("sid", "g") +
                      xmlElement("sip", inputData.ip) +
                      xmlElement("sno", MessageBuilderBase.generateOrderNo()) +
                      xmlElement("idno", inputData.idNo);

        String body = xmlElement("b_date", input.startDate) +
                      xmlElement("e_date", input.endDate);

        return xmlElement("root", xmlElement("req_head", head) + xmlElement("req_body", body));
    }

    @Override
    public WithdrawalResult parseResponse(String xml) {
        // The parser does all its work in its constructor, so the result is ready as soon as it is
        // built.
        WithdrawalResponseParser parser = new WithdrawalResponseParser(xml);
        return parser.getResult();
    }
}
