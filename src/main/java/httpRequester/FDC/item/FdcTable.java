package httpRequester.FDC.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.log.Logger;

/**
 * An FDC data page: {"result":{"S":symbol,"f1":[{key:label}],"d1":[{key:value},...]}}. The
 * quote pages (ETF, futures, goods, tick) are read into subclasses of this.
 */
public class FdcTable {
    public String symbol;
    public Map<String, String> labels = new HashMap<String, String>();
    public List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

    /**
     * Fills table from the page text; returns null when the text is not such a page.
     */
    public static <T extends FdcTable> T parse(String text, T table) {
        try {
            JSONObject result = new JSONObject(text).getJSONObject("result");
            table.symbol = result.getString("S");
            JSONArray f1 = result.optJSONArray("f1");
            if (f1 != null && f1.length() > 0)
                table.labels = toMap(f1.getJSONObject(0));
            JSONArray d1 = result.getJSONArray("d1");
            for (int i = 0; i < d1.length(); i++)
                table.rows.add(toMap(d1.getJSONObject(i)));
            return table;
        } catch (JSONException e) {
            Logger.error("RDTest", "[FdcTable][parse]=" + e);
            return null;
        }
    }

    private static Map<String, String> toMap(JSONObject row) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, row.getString(key));
        }
        return map;
    }
}
