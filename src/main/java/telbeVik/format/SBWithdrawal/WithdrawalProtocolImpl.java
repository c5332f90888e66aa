/*
 * Builds the withdrawal query XML and delegates response parsing to WithdrawalResponseParser.
 */
package telbeVik.format.SBWithdrawal;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

public class WithdrawalProtocolImpl extends WithdrawalProtocol {

	@Override
	public String buildRequest(AccountData account, RequestInfo requestInfo) {
		// The cast requires a WithdrawalRequestInfo; any other RequestInfo throws
		// ClassCastException.
		WithdrawalRequestInfo requestParam = (WithdrawalRequestInfo) requestInfo;
		
		// Branch and account come from AccountData, and a new sno is generated per call, so two
		// builds of one request differ. The body carries only the currency.
		return xmlElement("root", // <root>
				    xmlElement("req_head", //     <req_head>
						    xmlElement("fcode", String.valueOf(getServiceId())) // <fcode>
							+ xmlElement("gw_type", "B") // <gw_type>
							+ xmlElement("bhno", account.uiGetCompany()) // <bhno>
							+ xmlElement("cseq", account.uiGetActno()) // <cseq>
							+ xmlElement("sid", "g") // <sid>
							+ xmlElement("sip", requestInfo.clientIp) // <sip>
							+ xmlElement("sno", MessageBuilderBase.generateOrderNo()) // <sno>
							+ xmlElement("idno", requestInfo.idNo)) // <idno> 
				    + xmlElement("req_body", //     <req_body>
						    xmlElement("curr", requestParam.currency))); // <curr>
	}

	@Override
	public WithdrawalResult parseResponse(String xml) {
		return new WithdrawalResponseParser(xml).getResult();
	}

}
