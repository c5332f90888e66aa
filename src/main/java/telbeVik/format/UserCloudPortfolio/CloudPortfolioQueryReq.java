/*
 * Defines the query request contract: a fixed request code of 5555, a subclass-supplied service
 * type, building request XML from account data and a payload, and parsing the reply XML into a
 * query response object.
 */
package telbeVik.format.UserCloudPortfolio;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

/**
 * 類別功能描述~拆資料時請使用此類別
 */
public abstract class CloudPortfolioQueryReq extends MessageBuilderBase {
	public final int getRequestCode() {
		return 5555;
	}

	public abstract short getServiceType();
	
	/**
	 * 建立XML 封包
	 * 
	 * @param manager 使用者資訊
     * @param postPayLoad 使用者資訊套表查詢payload
	 * @return String  XML
	 */
	public abstract String buildXml(AccountData manager, QueryRequestBase postPayLoad);
	
	/**
	 * Only the strings "235" and "435" count as valid, and any other code gives false; code must
	 * be non-null because equals is called on it.
	 */
	public final boolean isValidResultCode(String code) {
		String decodeCode = code;
        if (decodeCode.equals("235") 
        		|| decodeCode.equals("435")) {
            return true;
        }
        return false;
	}
	
	/**
	 * 取得回應物件
	 * 
	 * @param xml 收到的回應
	 */
	public abstract CloudPortfolioQueryResBase parseResponse(String xml);
	
}
