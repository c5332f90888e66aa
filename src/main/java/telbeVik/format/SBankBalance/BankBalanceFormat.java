/*
 * Builds the bank balance request with every field in request_header and an empty request_body,
 * and delegates response parsing to BankBalanceXmlParser.
 */
package telbeVik.format.SBankBalance;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public class BankBalanceFormat extends BankBalanceFormatBase {

    @Override
    public String buildRequest(AccountData user, BankBalanceClientInfo info) {
        // info must be a BankBalanceRequest at runtime or the cast throws ClassCastException.
        BankBalanceRequest request = (BankBalanceRequest)info;

        // functioncode takes the text form, which is "232", not the numeric service code.
        String temp = xmlElement("functioncode", getServiceCodeText());
        temp += xmlElement("bhno", user.uiGetCompany());
        temp += xmlElement("comp", getCompanyCode());
        temp += xmlElement("cseq", user.uiGetActno());
        temp += xmlElement("sip", request.clientIp);
        temp += xmlElement("sid", "g");
        temp += xmlElement("sno", MessageBuilderBase.generateOrderNo());
        temp += xmlElement("idno", info.idno);
        String securityStr = "";
        String outStr = xmlElement("request_header", temp);
        outStr += xmlElement("request_body", securityStr);
        outStr = xmlElement("root", outStr);

        return outStr;
    }

    @Override
    public BankBalanceResultBase parseResponse(String response) {
        BankBalanceXmlParser parser = new BankBalanceXmlParser(response);
        return parser.getResult();
    }

    /**
     * Fixed company code written into the comp field.
     */
    private String getCompanyCode() {
        return "F648";
    }
}
