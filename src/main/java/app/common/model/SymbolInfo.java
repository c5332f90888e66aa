/*
 * Holds a symbol's service id, id and name, and converts it to and from JSON and SymbolObj.
 * Equality matches the service id and the id, ignoring case in the id.
 */
package app.common.model;

import com.midero.aBkManager.dataobj.SymbolObj;

import util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Symbol Info
 */
public class SymbolInfo {
    private int serviceId = 0;
    private String symbolId = "";
    private String symbolName = "";

    public SymbolInfo(int mServiceId, String mSymbolId, String mSymbolName) {
        this.serviceId = mServiceId;
        this.symbolId = mSymbolId;
        this.symbolName = mSymbolName;
    }

    /**
     * A null source is logged, and the fields keep their defaults: 0 and empty strings.
     */
    public SymbolInfo(SymbolObj symbolObj) {
        if (symbolObj == null) {
            Logger.error("RDLOG", "symbolObj NULL");
            return;
        }
        this.serviceId = symbolObj.getServiceId();
        this.symbolId = symbolObj.getSymbolId();
        this.symbolName = symbolObj.getSymbolName();
    }

    /**
     * A null object leaves the defaults. Missing keys fall back to 0 or "", so a partial object
     * still gives a usable instance.
     */
    public SymbolInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        this.serviceId = json.optInt("ServiceID", 0);
        this.symbolId = json.optString("SymbolID", "");
        this.symbolName = json.optString("SymbolName", "");
        json.optString("TradeTrend", "");
    }

    /**
     * A JSONException is only logged, so the returned object may lack some keys.
     */
    JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ServiceID", this.serviceId);
            obj.put("SymbolID", this.symbolId);
            obj.put("SymbolName", this.symbolName);
        } catch (JSONException e) {
            Logger.d("RDLog:", e);
        }
        return obj;
    }

    public String toKeyString() {
        // Produces a quoted key with the service id as two or more hex digits, two backslashes,
        // then the id. For service id 5 and id ABC the result is "0x05\\ABC" with the quotes
        // included, and 255 gives 0xFF.
        return String.format("\"0x%02X\\\\%s\"", this.serviceId, this.symbolId);
    }

    public int getServiceId() {
        return this.serviceId;
    }

    public String getSymbolId() {
        return this.symbolId;
    }

    public String getSymbolName() {
        return this.symbolName;
    }

    /**
     * Two instances with the same service id and ids that differ only in case are equal. Anything
     * else falls back to identity.
     */
    public boolean equals(Object symbolInfo) {
        if (!(symbolInfo instanceof SymbolInfo)) {
            return false;
        }
        SymbolInfo obj = (SymbolInfo) symbolInfo;
        if (this.serviceId == obj.getServiceId() && this.symbolId.equalsIgnoreCase(obj.getSymbolId())) {
            return true;
        }
        return super.equals(symbolInfo);
    }

    public SymbolObj toSymbolObj() {
        // The cast to byte keeps only the low 8 bits, so a service id of 300 becomes 44.
        return new SymbolObj(this.symbolId, this.symbolName, (byte) this.serviceId);
    }
}
