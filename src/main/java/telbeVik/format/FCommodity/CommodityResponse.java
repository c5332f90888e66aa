/*
 * Stores each commodity response field under its tag type and copies the error code and text into
 * the inherited link-status code and name, so status checks see what the parser set.
 */
package telbeVik.format.FCommodity;

import java.util.HashMap;

import telbeVik.kernel.Garvario.define.UserDefine_Garvario.QueryResult;

public class CommodityResponse extends CommodityResponseBase {

    private HashMap<E_FCommodityResEnumType_Garvario, String> values = null;

    /**
     * Prefills every type with an empty string, so getValue returns "" rather than null for a tag
     * absent from the reply.
     */
    public CommodityResponse() {

        values = new HashMap<E_FCommodityResEnumType_Garvario, String>();

        for (E_FCommodityResEnumType_Garvario type : E_FCommodityResEnumType_Garvario.values()) {
            values.put(type, "");
        }
    }

    @Override
    protected String getDisconnectErrorCode() {
        // Reports the disconnect code only when the stored code matches it exactly; any other code
        // yields null.
        if (this.code.equals(QueryResult.disconnectNewGw.toString())) {
            return QueryResult.disconnectNewGw.toString();
        }
        return null;
    }

    @Override
    protected String getSuccessCode() {
        return QueryResult.success.toString();
    }

    public String getValue(E_FCommodityResEnumType_Garvario type) {
        return values.get(type);
    }

    /**
     * ErrCode and ErrText also update code and name; every other type is only stored in the map.
     */
    public void setValue(E_FCommodityResEnumType_Garvario type, String value) {
        values.put(type, value);
        if (type == E_FCommodityResEnumType_Garvario.ErrCode) {
            this.code = value;
        } else if (type == E_FCommodityResEnumType_Garvario.ErrText) {
            this.name = value;
        }
    }
}
