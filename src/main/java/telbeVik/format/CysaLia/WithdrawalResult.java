/*
 * Result of a withdrawal query. The parser fills in the status code and message plus a list of
 * records. The overrides decide which codes count as a disconnect and which as success.
 */
package telbeVik.format.CysaLia;

import java.util.ArrayList;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

public class WithdrawalResult extends WithdrawalResponseBase
{
    private ArrayList<WithdrawalData> items = null;

    public WithdrawalResult() {
        items = new ArrayList<>();
        items.clear();
    }

    @Override
    protected String getDisconnectErrorCode() {
        // Only the new-gateway disconnect code is reported as a disconnect; any other code gives
        // null.
        if (code.equals(UserDefine_Garvario.QueryResult.disconnectNewGw.toString())) {
            return UserDefine_Garvario.QueryResult.disconnectNewGw.toString();
        }
        return null;
    }

    @Override
    protected String getSuccessCode() {
        // The no-data code is echoed back so it counts as a success outcome; every other code maps
        // to the plain success text.
        if (code.equals(UserDefine_Garvario.QueryResult.nodata.toString())) {
            return UserDefine_Garvario.QueryResult.nodata.toString();
        }
        return UserDefine_Garvario.QueryResult.success.toString();
    }

    /**
     * Returns the live list, so changes the caller makes show up in this result.
     */
    public ArrayList<WithdrawalData> getItems() { return items; }

    void addItem(WithdrawalData data) {
        if (items == null) { items = new ArrayList<>(); }
        items.add(data);
    }

    public void setError(CysaLiaResEnumType_GarvarioG type, String value) {
        switch (type) {
            // The error code goes into the inherited code field and the message into name; other
            // keys are ignored.
            case ErrCode: code = value; break;
            case ErrMsg:  name = value; break;
        }
    }
}
