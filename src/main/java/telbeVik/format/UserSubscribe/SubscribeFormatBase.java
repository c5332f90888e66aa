/*
 * Base for subscribe message formats. Every subclass shares the fixed service code. Subclasses
 * supply the sub-type and transaction type, build request strings from account data and
 * parameters, and parse replies into results.
 */
package telbeVik.format.UserSubscribe;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class SubscribeFormatBase extends MessageBuilderBase {

    public final int getServiceCode() {
        return 5804;
    }

    public abstract short getSubType();

    public abstract String getTransType();

    public abstract String buildRequest(AccountData iAccountData, SubscribeParams iSubscribeParams);

    public abstract SubscribeResultBase parseResponse(String iStrMessage);
}
