/*
 * Template for this query's request builder. The request code is fixed at 5705 and final, while
 * subclasses supply the function id and code, the request XML and the response parsing.
 */
package telbeVik.format.FClosePosition;

import telbeVik.request.MessageBuilderBase;
import telbeVik.format.UserLogin.AccountData;

/***
 * 期貨未平倉查詢的標準結構
 */

public abstract class FClosePositionRequestBase extends MessageBuilderBase {

    public final int getRequestCode() {
        return 5705;
    }

    public abstract short getFunctionId();

    public abstract String buildRequestXml(AccountData account_info, FClosePositionParam messageContent);

    public abstract String getFunctionCode();

    public abstract FClosePositionResBase parseResponse(String body);


}
