package telbeVik.format.StockBasicInfomation;

import telbeVik.format.UserLogin.AccountData;

/**
 * Builder of the stock credit-balance message. No implementation is in the code, so the kernel
 * holds none and the request reports NotSupport.
 */
public abstract class BasicInfomationRequest {

	public abstract int getServiceCode();

	public abstract String buildRequest(AccountData accountData, BasicInfomationInput input);
}
