package melreRen.tools.session.response.account;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import melreRen.tools.message.MessageUtils;
import melreRen.tools.net.response.ResponseParser;

public class AccountInfoParser extends ResponseParser
{
    /**
     * Fallback when no JSON arrived: a permission error code plus the validate-by-adapter message.
     */
    public static AccountInfoWithGuid createDefault(Context context)
    {
        AccountInfoWithGuid info = new AccountInfoWithGuid();
        info.setErrCode(MessageUtils.CODE_PERMISSION);
        info.setErrMsg(MessageUtils.getValidByAdapterError(context));

        return info;
    }
    public static AccountInfoWithGuid parseAccount(JSONObject jo, Context context)
    {
        if (jo == null)
            return createDefault(context);

        AccountInfoWithGuid info = new AccountInfoWithGuid();

        String updateTokenFormat = MessageUtils.getValidByAdapterError(context);

        ResponseParser.parseErrorInfo(jo, info);
        // The message is rewritten only on error: the validate-by-adapter text first, then the server
        // text after a full-width comma, or the validate-by-adapter text alone if the server sent none.
        if(true == info.hasError())
            info.setErrMsg(!TextUtils.isEmpty(info.getErrMsg()) ? String.format("%s，%s", updateTokenFormat, info.getErrMsg()) : updateTokenFormat);

        // Stays null when the response has no Guid key.
        info.guid = jo.optString("Guid", null);
        String phone = jo.optString("Phone", null);
        int roleFlag = jo.optInt("RoleFlag", -1);
        int rejectLogin = jo.optInt("RejectLogin", -1);
        int removeLocalData = jo.optInt("RemoveLocalData", -1);
        String accessAccount = jo.optString("AccessAccount", null);


        return info;
    }
}
