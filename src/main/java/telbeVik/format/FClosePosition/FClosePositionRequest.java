/*
 * Builds the request XML for function 66 from account data and query parameters, and hands the
 * response text to FClosePositionResParser.
 */
package telbeVik.format.FClosePosition;

import telbeVik.format.UserLogin.AccountData;

public class FClosePositionRequest extends FClosePositionRequestBase {

    @Override
    public short getFunctionId() {
        return 66;
    }

    @Override
    public String buildRequestXml(AccountData account_info, FClosePositionParam messageContent) {

        // messageContent must be an FClosePositionQuery; any other FClosePositionParam subclass
        // throws ClassCastException here.
        FClosePositionQuery param = (FClosePositionQuery)messageContent;

        // The company value is sent twice, as bhno and as company, and the uiGetActno value twice,
        // as cseq and as actno; elements appear in this fixed order inside root.
        String content =        xmlElement("functioncode", getFunctionCode()) +
                                xmlElement("bhno", account_info.uiGetCompany()) +
                                xmlElement("cseq", account_info.uiGetActno()) +
                                xmlElement("company", account_info.uiGetCompany()) +
                                xmlElement("actno", account_info.uiGetActno()) +
                                xmlElement("querytype", param.queryType) +
                                xmlElement("type", param.type) +
                                xmlElement("startdate", param.startDate) +
                                xmlElement("enddate", param.endDate) +
                                xmlElement("idno", messageContent.idNo);

        return xmlElement("root", content);
    }

    @Override
    public String getFunctionCode() {
        return String.valueOf(66);
    }

    @Override
    public FClosePositionResBase parseResponse(String body) {

        // Parsing happens inside the parser's constructor, so malformed XML surfaces here as
        // IllegalStateException.
        return new FClosePositionResParser(body).getResponse();
    }

}
