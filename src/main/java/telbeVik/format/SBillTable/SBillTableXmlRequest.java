/*
 * Builds the bill table request as nested XML strings and parses the reply. The header carries
 * function code 86, the account's company and account number, the client IP, a generated serial
 * number and the ID number. The body carries the SBillTableRequestParams filters in a fixed order.
 * Both parts are wrapped in a single root element.
 */
package telbeVik.format.SBillTable;

import telbeVik.format.UserLogin.AccountData;

public class SBillTableXmlRequest extends SBillTableRequestBase
{
    @Override
    public String buildRequest(AccountData sAccountData, SBillTableParamsBase sStockChooseList)
    {
        // Throws ClassCastException unless the caller passes an SBillTableRequestParams.
        SBillTableRequestParams sParam = (SBillTableRequestParams)sStockChooseList;

        //Request Header
        String sRoot = "" ;

        // Writes 86 directly, the same value getFunctionCode returns.
        String sFunctionCode = xmlElement("functioncode", String.valueOf(86));
        String sBhno = xmlElement("bhno", sAccountData.uiGetCompany());
        String sAcno = xmlElement("cseq", sAccountData.uiGetActno());
        String sClientIp = xmlElement("sip", sParam.clientIp);
        // generateOrderNo is called once per build, so every request gets its own sno value.
        String sSno = xmlElement("sno", generateOrderNo());
        String sId = xmlElement("idno", sStockChooseList.idNo);
        String sRequestHeader = xmlElement("request_header", sFunctionCode + sBhno + sAcno + sClientIp + sSno + sId);

        //RequestBody
        String sRequestBody = "";

        String sStock = xmlElement("stock", sParam.stock);
        String sTtype = xmlElement("ttype", sParam.ttype);
        String sBdate = xmlElement("bdate", sParam.bdate);
        String sEdate = xmlElement("edate", sParam.edate);
        String sDukd = xmlElement("dukd", sParam.dukd);
        String sDutp = xmlElement("dutp", sParam.dutp);
        String sBS = xmlElement("bs", sParam.bs);
        String sCurrency = xmlElement("currency", sParam.currency);

        sRequestBody += sStock;
        sRequestBody += sTtype;
        sRequestBody += sBdate;
        sRequestBody += sEdate;
        sRequestBody += sDukd;
        sRequestBody += sDutp;
        sRequestBody += sBS;
        sRequestBody += sCurrency;
        sRequestBody = xmlElement("request_body", sRequestBody);

        sRoot = sRequestHeader + sRequestBody;
        // The result has the shape root containing request_header followed by request_body.
        sRoot = xmlElement("root", sRoot);

        return sRoot;
    }

	@Override
	public SBillTableErrorBase parseResponse(String sResponse)
    {
		// Hands the raw reply to BillTableParser and returns its result object.
		return new BillTableParser(sResponse).getResult();
    }
}
