/*
 * Sets the contract for the stock alert exchange. The final getServiceId fixes the service id,
 * while AlertStockRequest supplies the message type, the request building and the reply parsing.
 */
package telbeVik.format.SAlertStock;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class AlertStockTransaction extends MessageBuilderBase {
	public final int getServiceId() {
		return 5629;
	}

	public abstract short getMessageType();

	public abstract String buildRequest(AccountData accountData, AlertStockInput input);

	public abstract String getFunctionCode();

	public abstract AlertStockResultBase parseResponse(String xmlText);
}
