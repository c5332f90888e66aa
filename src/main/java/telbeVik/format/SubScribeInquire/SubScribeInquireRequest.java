/*
 * Fixes the identifiers of the subscription-order inquiry message and leaves XML building and
 * response parsing to subclasses such as SubScribeInquireXmlRequest.
 */
package telbeVik.format.SubScribeInquire;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

/**
 * 查詢申購單
 *
 */
public abstract class SubScribeInquireRequest extends MessageBuilderBase{

	public String getFunctionCode() {
		return "136";
	}

	public int getCommandId() {
		return 5641;
	}
	
	public short getTxCode() {
		// 0x0088 is 136 decimal, the same number as the function code string.
		return 0x0088;
	}

		public abstract InquireResult parseResponse(String XmlMessage);
		
		public abstract String buildRequestXml(AccountData account, InquireInfo type);
}
