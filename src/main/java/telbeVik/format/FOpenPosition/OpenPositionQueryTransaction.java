/*
 * Builds the XML request for the open-position query from account data and query parameters, and
 * hands response text to OpenPositionParser.
 */
package telbeVik.format.FOpenPosition;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

public class OpenPositionQueryTransaction extends OpenPositionTransaction
{
    @Override
    public String buildRequest(AccountData account, OpenPositionRequestParams requestPrams)
    {
        // Callers must pass an OpenPositionQueryParams; a plain OpenPositionRequestParams throws
        // ClassCastException at this cast.
        OpenPositionQueryParams queryParam = (OpenPositionQueryParams) requestPrams;
        // Elements are concatenated into one root element in this order. functioncode is 51, the
        // same value getFunctionCodeText returns, and the company and account number are each sent
        // twice, under bhno and cseq as well; sno comes from MessageBuilderBase.generateOrderNo on
        // each build.
        return xmlElement("root",
                xmlElement("functioncode", String.valueOf(51))+
                xmlElement("company", account.uiGetCompany())+
                xmlElement("actno", account.uiGetActno())+
                xmlElement("type", queryParam.typeKey)+
                xmlElement("sno", MessageBuilderBase.generateOrderNo())+
                xmlElement("sort", queryParam.sortKey)+
                xmlElement("bhno", account.uiGetCompany())+
                xmlElement("cseq", account.uiGetActno())+
                xmlElement("idno", requestPrams.idNo));
    }

    @Override
    public OpenPositionErrorBase parseResponse(String sMessageContent) { return new OpenPositionParser(sMessageContent).getResult();  }
}
