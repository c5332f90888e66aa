package telbeVik.format.StockBasicInfomation;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

/**
 * Builder and parser of the stock credit-balance (basic information) message that
 * MOBTelbeVik.sendStockBalance sends; the reply raises event getTypeCode.
 */
public abstract class BasicInfomationRequest extends MessageBuilderBase {

	public abstract int getServiceCode();

	public abstract int getTypeCode();

	public abstract String buildRequest(AccountData accountData, BasicInfomationInput input);

	public abstract StockBasicInfoResult parseResponse(String xml);
}
