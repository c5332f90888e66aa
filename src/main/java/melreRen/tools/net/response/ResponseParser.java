/*
 * Copies errCode and errMsg from a response root into a ResponseBase after logging the raw JSON; a
 * null root leaves the response unchanged.
 */
package melreRen.tools.net.response;

import util.log.Logger;

import org.json.JSONObject;

public class ResponseParser {
    public static void parseErrorInfo(JSONObject jsonRoot, ResponseBase response) {
        if (null == jsonRoot) {
            return;
        }

        Logger.log("RDLog", jsonRoot.toString());

        // Missing keys leave the fields null, which hasError treats as an error.
        response.setErrCode(jsonRoot.optString("errCode", null));
        response.setErrMsg(jsonRoot.optString("errMsg", null));
    }
}
