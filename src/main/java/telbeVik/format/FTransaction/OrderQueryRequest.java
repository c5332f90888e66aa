/*
 * Builds the XML request for an order query and parses its reply. buildRequest joins header
 * elements from the account data and a serial from generateOrderNo, adds the query filters, and
 * wraps everything in a root element. parseResponse passes the reply text to XmlResponseParser.
 */
package telbeVik.format.FTransaction;

import telbeVik.format.UserLogin.AccountData;

public class OrderQueryRequest extends TransactionRequest
{
    @Override
    public String buildRequest(AccountData ad, RequestParams params)
    {
        String body = "";
        body += xmlElement("functioncode", "49");
        body += xmlElement("actno", ad.uiGetActno());
        body += xmlElement("bhno", ad.uiGetCompany());
        body += xmlElement("cseq", ad.uiGetActno());
        body += xmlElement("company", ad.uiGetCompany());
        body += xmlElement("sno", generateOrderNo());
        
        String data = "";
        // params must be a QueryParams, or this cast throws ClassCastException.
        data += xmlElement("comtype", ((QueryParams)params).comType);
        data += xmlElement("mtype", ((QueryParams)params).marketType);
        data += xmlElement("querytype", ((QueryParams)params).queryType);
        data += xmlElement("idno", params.idNo);
        
        body += data;
        return xmlElement("root", body);
    }

    @Override
    public TransactionResultBase parseResponse(String xml)
    {
        XmlResponseParser parser = new XmlResponseParser(xml);
        return parser.getResponse();
    }
}
