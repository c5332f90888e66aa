/*
 * Abstract base for the cost-modify message: it fixes the transaction code at 5635 and leaves
 * service code, request building, function code and response parsing to subclasses such as
 * GarvarioCostModifyRequest.
 */
package telbeVik.format.SCustomCostModify;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

/**
 * 分割前成本轉換電文類別<br>
 * 在基本電文後面增加成本轉換明細
 */
public abstract class CostModifyRequest extends MessageBuilderBase{
	
	public int getTransCode() {return 5635;}
	public abstract short getServiceCode();

	public abstract String buildRequest(AccountData aData,CostModifyInput delInput);
	
	/**
	 *　取得電文功能代碼,各子專案須覆寫此方法
	 * @return String:電文功能代碼
	 */
	public abstract String getFunctionCode();

	/**
	 *　解析分割前成本轉換電文,各子專案須覆寫此方法
	 * @param message 傳入電文代碼
	 * @return CostModifyResultBase : 回傳成本轉換查詢電文解析
	 */
	public abstract CostModifyResultBase parseResponse(String message);
}
