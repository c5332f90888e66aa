/*
 * Holds the fields read from a subscribe reply, keyed by the enum of known tag names. Storing the
 * error code or error message also copies it into the inherited code and name fields. Overrides
 * report the success and disconnect codes the base class asks for.
 */
package telbeVik.format.UserSubscribe;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;
import java.util.ArrayList;
import java.util.HashMap;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario.QueryResult;

public class SubscribeResult extends SubscribeResultBase {

    private HashMap<UserSubscribeResEnumType_Garvario, String> values = null;

    public SubscribeResult() {
        values = new HashMap<>();

        ArrayList<String> targetCode = new ArrayList<String>();
    }

    @Override
    protected String getDisconnectErrorCode() {
        // Only the old-gateway disconnect value counts as a disconnect. Any other code gives null.
        if (code.equals(UserDefine_Garvario.QueryResult.disconnectOldGw.toString())) {
            return UserDefine_Garvario.QueryResult.disconnectOldGw.toString();
        }
        return null;
    }

    @Override
    protected String getSuccessCode() {
        return UserDefine_Garvario.QueryResult.success.toString();
    }

    public String getValue(UserSubscribeResEnumType_Garvario type) {
        String lstrValue = values.get(type);
        // A missing field reads back as "-" rather than null, and so does a field stored as null.
        return null == lstrValue ? "-" : values.get(type);
    }

    public void putValue(UserSubscribeResEnumType_Garvario type, String iStrValue) {
        values.put(type, iStrValue);

        if (type == UserSubscribeResEnumType_Garvario.ErrCode) {
            code = iStrValue;
        } else if (type == UserSubscribeResEnumType_Garvario.ErrMsg) {
            name = iStrValue;
        }
    }
}
