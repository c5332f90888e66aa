package telbeVik.format.StockBasicInfomation;

import telbeVik.format.UserLogin.AccountData;

/**
 * Builder of the sub-brokerage stock information message. No implementation is in the code, so
 * the kernel holds none and the request reports NotSupport.
 */
public abstract class BasicInfoQueryFormat {

	public abstract int getFunctionCode();

	public abstract String buildRequest(AccountData accountData, BasicInfoQueryParams params);
}
