package telbeVik.format.StockBasicInfomation;

import telbeVik.format.UserLogin.AccountData;

/**
 * Builder and parser of the sub-brokerage stock balance message. No implementation is in the
 * code, so the kernel's factory hands out none and the request reports NotSupport.
 */
public abstract class BasicInfoRequestBase {

	public abstract int getFunctionCode();

	public abstract int getTypeCode();

	public abstract String buildRequest(AccountData accountData, BasicInfoParams params);

	public abstract StockBasicInfoResult parseResponse(String xml);
}
