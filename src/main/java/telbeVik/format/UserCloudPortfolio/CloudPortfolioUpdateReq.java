/*
 * Defines the update request contract: a fixed request code of 5557, a subclass-supplied service
 * type, building request XML from account data and an update payload, and parsing the reply XML
 * into an update response object.
 */
package telbeVik.format.UserCloudPortfolio;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

/**
 * 類別功能描述~拆資料時請使用此類別
 */
public abstract class CloudPortfolioUpdateReq extends MessageBuilderBase {
	public final int getRequestCode() {
		return 5557;
	}

	public abstract short getServiceType();
	
	/**
	 * 建立XML 封包
	 * 
	 * @param manager 使用者資訊
     * @param reqPayload 使用者資訊套表更新payload
	 * @return String  XML
	 */
	public abstract String buildXml(AccountData manager, UpdateRequestBase reqPayload);
	
	/**
	 * Only the strings "236" and "436" count as valid, and any other code gives false; code must
	 * be non-null because equals is called on it.
	 */
	public final boolean isValidResultCode(String code) {
		String decodeCode = code;
        if (decodeCode.equals("236") 
        		|| decodeCode.equals("436")) {
            return true;
        }
        return false;
	}
	
	/**
	 * 取得回應物件
	 * 
	 * @param xml 收到的回應
	 */
	public abstract CloudPortfolioUpdateResBase parseResponse(String xml);
	
}
