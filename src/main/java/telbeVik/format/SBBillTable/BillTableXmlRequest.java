/*
 * Builds the XML query for one account's bill for a given month, and parses the reply with
 * BillTableResponseParser.
 */
package telbeVik.format.SBBillTable;

import telbeVik.format.UserLogin.AccountData;

public class BillTableXmlRequest extends BillTableRequest {
    @Override
    public String buildRequest(AccountData accountData, BillTableRequestParams params) {
        // params must be a BillTableMonthParams; any other subclass throws ClassCastException
        // here.
        BillTableMonthParams monthParams = (BillTableMonthParams) params;
        // The head carries the account's company and account numbers, the caller's IP, the ID
        // number and the value from generateOrderNo. The body asks for yearMonth, which is in
        // yyyyMM form.
        return xmlElement("root",
                xmlElement("req_head",
                        xmlElement("fcode", String.valueOf(386))
                                + xmlElement("gw_type", "B")
                                + xmlElement("bhno", accountData.uiGetCompany())
                                + xmlElement("cseq", accountData.uiGetActno())
                                + xmlElement("sid", "g")
                                + xmlElement("sip", monthParams.clientIp)
                                + xmlElement("sno", generateOrderNo())
                                + xmlElement("idno", params.idNo)) +
                        xmlElement("req_body",
                                xmlElement("m_period", monthParams.yearMonth)
                        )
        );
    }

    @Override
    public BillTableResponse parseResponse(String response) {
        return new BillTableResponseParser(response).getResult();
    }
}
