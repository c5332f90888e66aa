/*
 * Base for custom cost services: fixes message type 5637 and leaves request XML, service codes and
 * reply parsing to each subclass.
 */
package telbeVik.format.SCustomCost;

import telbeVik.format.UserLogin.AccountData;
import telbeVik.request.MessageBuilderBase;

public abstract class CustomCostRequest extends MessageBuilderBase {

    public int getMessageType() {
        return 5637;
    }

    public abstract short getServiceType();

    public abstract String buildRequestXml(AccountData accountData, CustomCostInput input);

    public abstract String getServiceCode();

    public abstract DisconnectResult parseResponse(String result);
}
