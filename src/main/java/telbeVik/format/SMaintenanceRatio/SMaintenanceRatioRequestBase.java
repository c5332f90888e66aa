/*
 * Fixes the trade code for every maintenance-ratio request and declares what a concrete request
 * supplies: request type, function code, request building and reply parsing.
 */
package telbeVik.format.SMaintenanceRatio;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class SMaintenanceRatioRequestBase extends MessageBuilderBase {

	public final int getTradeCode(){
		return 5627;
	}

	public abstract short getRequestType();

	public abstract String buildRequest(AccountData accountData, RequestParams request);

	public abstract String getFunctionCode();

	abstract public SMaintenanceRatioResponseBase parseResponse(String response);
}
