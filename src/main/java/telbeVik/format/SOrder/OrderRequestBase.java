/*
 * Shared shape of order requests: the port 5601, default code -128 and function code "128", with
 * each subclass building the request text and parsing the reply string.
 */
package telbeVik.format.SOrder;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class OrderRequestBase extends MessageBuilderBase {

    public int getPort() {
        return 5601;
    }

    public short getDefaultCode() {
        return -128;
    }

    /**
     * Implementations may cast condition. TodayOrderRequest needs an OrderQueryCondition.
     */
    public abstract String buildRequest(AccountData account, QueryCondition condition);

    public String getFunctionCode(){ return "128";};

    public abstract DisconnectErrorBase parseResult(String data);
}
