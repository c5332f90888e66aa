/*
 * Builds the nested XML request for one query from the login data and the request parameters, and
 * hands the response text to UnrealizedGainsParser, whose result becomes the error handler.
 */
package telbeVik.format.SBUnrealized;

import telbeVik.request.MessageBuilderBase;
import telbeVik.order.variantK.ErrorHandlerK;
import telbeVik.order.variantK.OrderHandlerK;
import telbeVik.order.variantK.RequestParamsK;
import telbeVik.format.UserLogin.AccountData;

public class SBUnrealizedGainsProtocol extends OrderHandlerK
{
	public SBUnrealizedGainsProtocol(){super();}

	@Override
	public String buildRequest(AccountData loginData, RequestParamsK  mRequestParamsK)
	{
		// The caller must pass a SBUnrealizedGainsRequestParam; any other RequestParamsK subclass
		// throws ClassCastException here.
		SBUnrealizedGainsRequestParam mRequestParam = (SBUnrealizedGainsRequestParam)  mRequestParamsK;

		// bhno and cseq come from loginData, while sip and idno come from the parameters' name and
		// value fields.
		String req_head = xmlElement("fcode", "333")
				+ xmlElement("gw_type", "B")
				+ xmlElement("bhno", loginData.uiGetCompany())
				+ xmlElement("cseq", loginData.uiGetActno())
				+ xmlElement("sid", "g")
				+ xmlElement("sip", mRequestParamsK.name)
				+ xmlElement("sno", MessageBuilderBase.generateOrderNo())
				+ xmlElement("idno", mRequestParamsK.value);

		// Only m_type varies; stk and stk_src are always sent as "*".
		String req_body = xmlElement("m_type", mRequestParam.mtype)
				+ xmlElement("stk", "*")
				+ xmlElement("stk_src", "*");

		return xmlElement("root", xmlElement("req_head", req_head) + xmlElement("req_body", req_body));
	}

	@Override
	public ErrorHandlerK createErrorHandler(String responseXml)
	{
		UnrealizedGainsParser parser = new UnrealizedGainsParser(responseXml);
		return parser.getResult();
	}
}
