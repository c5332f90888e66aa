/*
 * Builds an IndexedInfo from JSON, using the server-error message for the given id as the prefix
 * of the message. A null object gives the permission error code with that message.
 */
package melreRen.tools.session.response.indexed;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import melreRen.tools.message.MessageUtils;
import melreRen.tools.net.response.ResponseParser;

public class IndexedInfoFactory  extends ResponseParser
{
    public static IndexedInfo createDefault(int uniqueId, Context context)
    {
        IndexedInfo info = new IndexedInfo(uniqueId);
        info.setErrCode(MessageUtils.CODE_PERMISSION);
        info.setErrMsg(MessageUtils.getServerErrorMessage(context, uniqueId));

        return info;
    }
    public static IndexedInfo parseIndexed(JSONObject jo, int uniqueId, Context context)
    {
        if (jo == null)
            return createDefault(uniqueId, context);

        IndexedInfo info = new IndexedInfo(uniqueId);

        String updateTokenFormat = MessageUtils.getServerErrorMessage(context, uniqueId);

        ResponseParser.parseErrorInfo(jo, info);
        // Unlike the account parsers, this rewrites the message even when there is no error: the
        // prefix, a full-width comma, then the server text, or the prefix alone when the server
        // sent none.
        info.setErrMsg(!TextUtils.isEmpty(info.getErrMsg()) ? String.format("%s，%s", updateTokenFormat, info.getErrMsg()) : updateTokenFormat);

        // The UniqueId from the JSON replaces the caller's id, which is kept only when the key is
        // absent or not a number.
        info.setUniqueId(jo.optInt("UniqueId", uniqueId));

        return info;
    }
}
