/*
 * Builds the custom cost request XML for service code 247 and parses replies with
 * CustomCostResponseParser.
 */
package telbeVik.format.SCustomCost;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

public class GarvarioCustomCostRequest extends CustomCostRequest {

    private String getCompanyCode() {
        return "F648";
    }

    @Override
    public short getServiceType() {
        return -9;
    }

    @Override
    public String buildRequestXml(AccountData accountData, CustomCostInput input) {
        StringBuilder headerBuilder = new StringBuilder();
        headerBuilder.append(xmlElement("fcode", getServiceCode()))
                .append(xmlElement("sip", input.sip))
                .append(xmlElement("sid", "g"))
                .append(xmlElement("comp", getCompanyCode()))
                .append(xmlElement("bhno", accountData.uiGetCompany()))
                .append(xmlElement("cseq", accountData.uiGetActno()))
                .append(xmlElement("sno", MessageBuilderBase.generateOrderNo()));

        StringBuilder bodyBuilder = new StringBuilder();
        StockCustomCostInput stockInput = (StockCustomCostInput) input;
        bodyBuilder.append(xmlElement("idno", input.idNo));
        // The stock tag is sent only when a stock is given; with the default empty string the body
        // holds idno alone. A null stock throws here.
        if (!stockInput.stock.isEmpty()) {
            bodyBuilder.append(xmlElement("stock", stockInput.stock));
        }

        return xmlElement("root", xmlElement("request_header", headerBuilder.toString())
                + xmlElement("request_body", bodyBuilder.toString()));
    }

    @Override
    public String getServiceCode() {
        return "247";
    }

    @Override
    public DisconnectResult parseResponse(String result) {

        CustomCostResponseParser parser = new CustomCostResponseParser(result);
        return parser.getResponse();
    }
}
