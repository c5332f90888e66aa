/*
 * Builds the bank balance request XML and hands the reply to BankBalanceParser. The request is a
 * root element that holds only a req_head header. That header is filled from the logged-in
 * account, the request parameters and a freshly generated sequence number.
 */
package telbeVik.format.SBBankBalance;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public class BankBalanceTransaction extends BankBalanceTransactionBase {
    @Override
    public String buildRequestXml(AccountData account, RequestParams theRequestParams) {
        // The cast throws ClassCastException if any other RequestParams subclass is passed in.
        BankBalanceRequest request = (BankBalanceRequest)theRequestParams;
        return xmlElement(
                "root",
                xmlElement("req_head",
                        xmlElement("fcode", getServiceCodeText()) +
                                xmlElement("gw_type", "B") +
                                xmlElement("bhno", account.uiGetCompany()) +
                                xmlElement("cseq", account.uiGetActno()) +
                                xmlElement("sid", "g") +
                                xmlElement("sip", request.sip) +
                                xmlElement("sno",  MessageBuilderBase.generateOrderNo()) +
                                xmlElement("idno", theRequestParams.idno))
        );
    }

    @Override
    public BankBalanceResponseBase parseResponse(String content) {
        // Parsing runs inside the parser's constructor, so the result is complete when it is
        // returned.
        return new BankBalanceParser(content).getResult();
    }
}
