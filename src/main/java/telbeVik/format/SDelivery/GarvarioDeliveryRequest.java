/*
 * Builds the Garvario settlement query XML and hands replies to DeliveryResponseParser. The header
 * carries the function code, IP, sender, branch, account, order number and ID number. The body
 * carries the date and currency.
 */
package telbeVik.format.SDelivery;

import telbeVik.format.UserLogin.AccountData;

/**
 * 交割資訊電文<br>
 * 
 */
public class GarvarioDeliveryRequest extends DeliveryRequest {


	@Override
	public String buildRequest(AccountData aData,DeliveryBaseInput delInput) {
		// The argument must be a DeliveryInput, or this cast throws ClassCastException.
		DeliveryInput doDelInput = (DeliveryInput)delInput;
		// Unlike the cost-modify message, the tag here is functioncode, there is no comp element,
		// and idno sits in the header rather than the body.
		String fcodeEle = xmlElement("functioncode", getFunctionCode());
		String sipEle = xmlElement("sip", doDelInput.sip);
		String sidEle = xmlElement("sid", "g");
		String bhnoEle = xmlElement("bhno", aData.uiGetCompany());
		String cseqEle = xmlElement("cseq", aData.uiGetActno());
		String snoEle = xmlElement("sno", generateOrderNo());
		String idnoEle = xmlElement("idno", delInput.idNo);

		StringBuilder reqeustBodyContent = new StringBuilder();
		reqeustBodyContent.append(xmlElement("date", doDelInput.date));
		reqeustBodyContent.append(xmlElement("currency", doDelInput.currency));

		String requestHeaderContent = fcodeEle + sipEle + sidEle
				+ bhnoEle + cseqEle + snoEle + idnoEle;

		String requestHeaderEle = xmlElement("request_header", requestHeaderContent);
		String requestBodyEle = xmlElement("request_body",
				reqeustBodyContent.toString());
		String eleRootIncludedContent = requestHeaderEle + requestBodyEle;
		return xmlElement("root", eleRootIncludedContent);
	}

	/**
	 *　解析交割資訊電文,各子專案須覆寫此方法
	 * @param message 傳入電文代碼
	 * @return DeliveryResultBase : 回傳交割資訊電文解析
	 */
	@Override
	public DeliveryResultBase parseResponse(String message) {
		DeliveryResponseParser parseResponse = new DeliveryResponseParser(message);
		return parseResponse.getResult();
	}

}
