/*
 * Abstract base for building order message strings. A subclass supplies trade type, session type
 * and priority, and turns account data, certificate data and an order into the text for a new,
 * change, cancel or query request.
 */
package telbeVik.format.FuturesOrder;

import java.text.SimpleDateFormat;
import java.util.Date;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserCert.UserCertBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class FuturesOrderFormatter extends MessageBuilderBase {
    
    public abstract byte getTradeType();
    public abstract byte getSessionType();
    public abstract short getPriority();
    
    /**
     * The pattern gives day of month, 24-hour hour, minute and second. For example, the 5th at
     * 14:03:09 in the default time zone yields "05140309". A fresh SimpleDateFormat is built on
     * every call instead of sharing one.
     */
    protected final String getTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("ddHHmmss");
        return sdf.format(new Date());
    }
    
    public abstract String buildNewOrder(AccountData accountData, UserCertBase certData, FuturesOrderBase orderData);
    
    public abstract String buildChangeOrder(AccountData accountData, UserCertBase certData, FuturesOrderBase orderData);
    
    public abstract String buildCancelOrder(AccountData accountData, UserCertBase certData, FuturesOrderBase orderData);
    
    public abstract String buildQueryOrder(AccountData accountData, UserCertBase certData, FuturesOrderBase orderData);
}
