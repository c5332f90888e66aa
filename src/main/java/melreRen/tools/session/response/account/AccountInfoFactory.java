/*
 * Builds an AccountInfo from a JSON response. A null object gets a default with the permission
 * error code and the update-token message. Otherwise parseErrorInfo fills the error fields, and
 * the message is rewritten only when an error is present.
 */
package melreRen.tools.session.response.account;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import melreRen.tools.message.MessageUtils;
import melreRen.tools.net.response.ResponseParser;

public class AccountInfoFactory extends ResponseParser
{
    public static AccountInfo createDefault(Context context)
    {
        AccountInfo info = new AccountInfo();
        info.setErrCode(MessageUtils.CODE_PERMISSION);
        info.setErrMsg(MessageUtils.getUpdateTokenError(context));

        return info;
    }
    public static AccountInfo parseAccount(JSONObject jo, Context context)
    {
        if (jo == null)
            return createDefault(context);

        AccountInfo info = new AccountInfo();

        String updateTokenFormat = MessageUtils.getUpdateTokenError(context);

        ResponseParser.parseErrorInfo(jo, info);
        // The update-token text comes first, then the server text after a full-width comma; an
        // empty server message leaves the update-token text alone.
        if (true == info.hasError())
            info.setErrMsg(!TextUtils.isEmpty(info.getErrMsg()) ? String.format("%s，%s", updateTokenFormat, info.getErrMsg()) : updateTokenFormat);

        String guid = jo.optString("Guid", null);

        return info;
    }
}
