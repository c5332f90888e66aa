/*
 * Base for SBTrade messages: fixes subsystem 5927 and function code 327, leaving request building
 * and response parsing to subclasses.
 */
package telbeVik.format.SBTrade;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class SBTradeTransaction extends MessageBuilderBase {

	public int getSubsystemId()
	{

		return 5927;
	}

	public short getFunctionCode()
	{
		return 327;
	}

	// 組成查詢電文
	abstract public String buildRequest(AccountData accountData, RequestParams para);

	/**
	 * Same value as getFunctionCode, as a string.
	 */
	public String getFunctionCodeText()
	{
		return "327";
	}

	abstract public DisconnectErrorBase parseResponse(String receivedText);
}
