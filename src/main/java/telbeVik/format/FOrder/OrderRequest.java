/*
 * Base for order requests; pairs request building with reply parsing and fixes function code 48.
 */
package telbeVik.format.FOrder;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

public abstract class OrderRequest extends MessageBuilderBase{

   public abstract String buildRequest(AccountData account, QueryCondition condition);
   public abstract OrderFormatBase parseResponse(String body);
    public final int getStatusMessage() {
        return 5701;
    }

    public byte getCodeByte() {
        // Numeric form of getCodeString, and of the functioncode that OrderQueryRequest writes.
        return 48;
    }

    public String getCodeString() {
        return "48";
    }
}
