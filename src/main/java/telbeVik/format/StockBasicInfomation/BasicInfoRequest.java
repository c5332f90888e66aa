package telbeVik.format.StockBasicInfomation;

import telbeVik.format.UserLogin.AccountData;

/**
 * Builder and parser of the stock basic-information message. No implementation is in the code,
 * so the kernel's factory hands out none and the request reports NotSupport.
 */
public abstract class BasicInfoRequest {

	public abstract int getFunctionCode();

	public abstract int getPort();

	public abstract String buildRequest(AccountData accountData, BasicInfoParams params);

	public abstract StockBasicInfoResult parse(String xml);
}
