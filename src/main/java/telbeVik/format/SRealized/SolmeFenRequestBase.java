package telbeVik.format.SRealized;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

/**
 * Builder and parser of one realized-gains message.
 */
public abstract class SolmeFenRequestBase extends MessageBuilderBase {

	public abstract byte getFlag();

	public abstract String buildRequest(AccountData userInfo, SolmeFenParams requestParams);

	/** The functioncode the request carries and the reply is matched by. */
	public abstract String getCommandName();

	public abstract SolmeFenResultBase parseResponse(String xml);

	/** The service event the parsed reply is posted as (onSRealized). */
	public final int getRequestCode() {
		return 5617;
	}
}
