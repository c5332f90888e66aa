/*
 * Builds the XML request for the withdrawal query and hands the reply to WithdrawalResParser.
 * buildRequestXml casts its params to WithdrawalQueryParams, so callers must pass that type. Each
 * element comes from the logged-in account or from those params, plus a generated order number.
 */
package telbeVik.format.FWithdrawal;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public class WithdrawalQueryRequest extends WithdrawalReqBase {
	@Override
	public short getMessageType(){
		// Kept equal to the function code "54" that is written into the XML.
		return 54;
	}
	
	@Override
	public String buildRequestXml(AccountData accountData,
			WithdrawalParams withdrawalData) {

		// read data
		WithdrawalQueryParams data = (WithdrawalQueryParams) withdrawalData;

		// Generated on each call and written as the sno element.
		String sno = MessageBuilderBase.generateOrderNo();
		
		// build XML from AccountData, WithdrawalQueryParams
		// format:
		// xMessage =
		// <root>
		// <functioncode>54</functioncode>
		// <company></company>
		// <actno></actno>
		// <bhno></bhno>
		// <cseq></cseq>
		// <querytype></querytype>
		// <period></period>
		// <startdate></startdate>
		// <enddate></enddate>
		// <sno>${sno}</sno>
		// <idno></idno>
		// </root>

		String xInner = 
				xmlElement("functioncode", getFunctionCode()) + 
				xmlElement("company", accountData.uiGetCompany()) + 
				xmlElement("actno", accountData.uiGetActno()) + 
				xmlElement("bhno", accountData.uiGetCompany()) + 
				xmlElement("cseq", accountData.uiGetActno()) + 
				xmlElement("querytype", data.queryType)
				+ xmlElement("period", data.period)
				+ xmlElement("startdate", data.startDate)
				+ xmlElement("enddate", data.endDate) + xmlElement("sno", sno)
				+ xmlElement("idno", accountData.uiGetIdno());

		// The bhno and cseq elements reuse the company and account-number getters. Every value
		// goes through xmlElement in the fixed order listed above.
		return xmlElement("root", xInner);
	}
	
	@Override
	public String getFunctionCode() {
		return "54";
	}

	@Override
	public WithdrawalResBase parseResponse(String strMsg) {
		// The parser does its work in its constructor. getResult returns the filled WithdrawalRes,
		// which has no fields or records if the document could not be parsed.
		return new WithdrawalResParser(strMsg).getResult();
	}

}
