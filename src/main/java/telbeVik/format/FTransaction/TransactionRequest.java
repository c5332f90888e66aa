/*
 * Base for transaction requests: subclasses build the request XML and parse the reply. This class
 * fixes the function code 5703, its text "49" and the protocol byte '1'; getFunctionCode is final,
 * so no subclass can change 5703.
 */
package telbeVik.format.FTransaction;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class TransactionRequest extends MessageBuilderBase
{
    public abstract String buildRequest(AccountData ad, RequestParams params);
    
    public final int getFunctionCode()
    {
        return 5703;
    }
    
    public String getFunctionCodeText()
    {
        return "49";
    }
    
    public byte getProtocolByte()
    {
        return '1';
    }
    
    public abstract TransactionResultBase parseResponse(String xml);
}
