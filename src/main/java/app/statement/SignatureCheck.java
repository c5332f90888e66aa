/*
 * Holds the user's latest signature response, keeping the Data array and the Version of its first
 * entry. isEmpty and getVersion let the caller compare that version with the current statement's
 * version.
 */
package app.statement;

import org.json.JSONArray;
import org.json.JSONObject;

class SignatureCheck {
    private JSONArray dataArray = null;
    private JSONObject firstData = null;
    private String version = "";

    public SignatureCheck(JSONObject jsonObject) {
        jsonObject.optString("StatusCode");
        jsonObject.optString("Message");
        dataArray = jsonObject.optJSONArray("Data");
        // A missing Data array is replaced with an empty one, so isEmpty returns true and
        // getVersion returns the initial "" rather than failing.
        if(dataArray == null) dataArray = new JSONArray();
        if(dataArray.length() > 0) {
            firstData = dataArray.optJSONObject(0);
            firstData.optString("StatementType_Id");
            version = firstData.optString("Version");
        }
    }

    public boolean isEmpty(){
        return (dataArray.length() == 0);
    }

    public String getVersion(){
        return this.version;
    }
}
