/*
 * Part of the local FDC content server (FdcServer): the industry chains (上下游) of page
 * rel001_wtw, kept as the links a test seeds between companies, who supplies whom and who competes
 * with whom. A symbol's page is derived from those links: its competitors (either side of a
 * competes link), its suppliers (those that supply it) and its customers (those it supplies), each
 * once and in the order linked, as d1 rows {"v1": group (1 competitor, 2 supplier, 3 customer),
 * "v2": quote service id, "v3": symbol id, "v4": name}.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IndustryChains {
    private final Map<String, Object[]> companies = new HashMap<>();
    // {supplier, customer} and {one, other}
    private final List<String[]> supplies = new ArrayList<>();
    private final List<String[]> competes = new ArrayList<>();

    /** A company the links name: its quote service and name. */
    public synchronized void company(byte service, String id, String name) {
        companies.put(id, new Object[]{service, name});
    }

    public synchronized void supplies(String supplierId, String customerId) {
        supplies.add(new String[]{supplierId, customerId});
    }

    public synchronized void competes(String id, String otherId) {
        competes.add(new String[]{id, otherId});
    }

    /** The chain of symbol (an id, with or without ".TW"). */
    synchronized JSONObject page(String symbol) throws JSONException {
        String id = symbol.endsWith(".TW") ? symbol.substring(0, symbol.length() - 3) : symbol;
        Set<String> competitors = new LinkedHashSet<>();
        Set<String> suppliers = new LinkedHashSet<>();
        Set<String> customers = new LinkedHashSet<>();
        for (String[] link : competes) {
            if (link[0].equals(id)) competitors.add(link[1]);
            if (link[1].equals(id)) competitors.add(link[0]);
        }
        for (String[] link : supplies) {
            if (link[1].equals(id)) suppliers.add(link[0]);
            if (link[0].equals(id)) customers.add(link[1]);
        }
        JSONArray rows = new JSONArray();
        List<Set<String>> groups = List.of(competitors, suppliers, customers);
        for (int g = 0; g < groups.size(); g++) {
            for (String related : groups.get(g)) {
                Object[] company = companies.get(related);
                if (company == null) continue;
                rows.put(new JSONObject().put("v1", String.valueOf(g + 1)).put("v2", String.valueOf(company[0]))
                        .put("v3", related).put("v4", company[1]));
            }
        }
        return new JSONObject().put("result", new JSONObject().put("S", id)
                .put("V", String.valueOf(System.currentTimeMillis() / 1000)).put("d1", rows));
    }
}
