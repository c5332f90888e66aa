/*
 * Reads a statement-type response into three strings: SignatureUrl from the Data object, then
 * StatementType_Id and Version from the first Info entry. Parsing stops at the first missing level
 * and leaves the later fields at their initial "".
 */
package app.statement;

import org.json.JSONArray;
import org.json.JSONObject;

class StatementSignatureInfo {

    private JSONObject data = null;
    private JSONArray infoArray = null;
    private JSONObject statementInfo = null;
    private String signatureUrl = "";
    private String statementType = "";
    private String version = "";
    private JSONArray authArray = null;
    private JSONObject auth = null;

    public StatementSignatureInfo(JSONObject jsonObject) {
        jsonObject.optString("StatusCode");
        jsonObject.optString("Message");
        data = jsonObject.optJSONObject("Data");
        // With no Data object, all three getters return their initial values.
        if (data == null) return;
        signatureUrl = data.optString("SignatureUrl");
        infoArray = data.optJSONArray("Info");
        // Only the first Info element is used; any further elements are ignored.
        statementInfo = infoArray == null ? null : infoArray.optJSONObject(0);
        // If Info is missing or its first element is not an object, the signature URL is set but
        // the type and version stay at their initial values.
        if (statementInfo == null) return;
        statementType = statementInfo.optString("StatementType_Id");
        statementInfo.optString("PlanType_Id");
        statementInfo.optString("ProcessType_Id");
        version = statementInfo.optString("Version");
        authArray = statementInfo.optJSONArray("Auth");
        auth = authArray == null ? null : authArray.optJSONObject(0);
        // Auth values are read but not stored, so this early return does not change any getter.
        if (auth == null) return;
        auth.optString("ServiceId");
        auth.optString("BlockId");
        auth.optString("ItemId");
    }

    public String getSignatureUrl(){
        return this.signatureUrl;
    }

    public String getStatementType(){
        return this.statementType;
    }

    public String getVersion(){
        return this.version;
    }

}
