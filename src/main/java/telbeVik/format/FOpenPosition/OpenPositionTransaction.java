/*
 * Base for open-position messages, fixing service code 5709 and function code 0x33, while
 * subclasses build the request and parse the reply.
 */
package telbeVik.format.FOpenPosition;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

public abstract class OpenPositionTransaction extends MessageBuilderBase
{
    public final int getServiceCode() { return 5709; }

    public abstract String buildRequest(AccountData account, OpenPositionRequestParams requestParam);

    public abstract OpenPositionErrorBase parseResponse(String sMessageContent);

    /**
     * 0x33 is 51 in decimal, the value getFunctionCodeText returns.
     */
    public byte getFunctionCode(){ return 0x33; }

    public String getFunctionCodeText(){ return String.valueOf(51); }
}
