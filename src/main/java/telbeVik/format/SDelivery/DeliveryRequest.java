/*
 * Abstract base for the settlement query message: it fixes transaction code 5623, service code -22
 * and function code 234, and leaves request building and response parsing to subclasses.
 */
package telbeVik.format.SDelivery;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

/**
 * 交割資訊電文<br>
 */
public abstract class DeliveryRequest extends MessageBuilderBase{
	public int getTransCode() {return 5623;}
	public short getServiceCode() {return -22;}

	public abstract String buildRequest(AccountData aData,DeliveryBaseInput delInput);

	/**
	 * 取得功能代碼<br>
	 * 客戶功能代碼 (電文ID) 234
	 */
	public String getFunctionCode() {
		return "234";
	}


	/**
	 *　解析交割資訊電文,各子專案須覆寫此方法
	 * @param message 傳入電文代碼
	 * @return DeliveryResultBase : 回傳交割資訊電文解析
	 */
	public abstract DeliveryResultBase parseResponse(String message);
	
}
