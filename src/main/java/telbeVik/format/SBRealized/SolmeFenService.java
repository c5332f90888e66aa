/*
 * Base for services sharing one final packet type; subclasses give a service code and API name,
 * build request text, and turn a reply into a GainsResultBase.
 */
package telbeVik.format.SBRealized;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class SolmeFenService extends MessageBuilderBase {

    public final int getPacketType() {
        return 5917;
    }

    public abstract short getServiceCode();

    public abstract String buildRequest(AccountData ad, RequestInfo info);

    public abstract String getApiName();

    public abstract GainsResultBase createResult(String response);
}
