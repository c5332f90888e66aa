/*
 * Part of the local FDC content server (FdcServer): the after-market top-30 tabs. It holds, per
 * symbol, its name, previous close, last price and each institutional group's net buying of the
 * day in lots (foreign investors, investment trusts, dealers), as seeded, and answers
 *   P=ins030_wtw&S=G, G = FOREIGN, TRUST or DEALER  the 30 symbols G bought most (net buying above
 *   zero), biggest first, one d1 row each: v1 = symbol, v2 = name, v3 = price, v4 = change from the
 *   previous close (signed, 2 decimals), v5 = that change in percent of the previous close
 *   (signed, 2 decimals, with %), v6 = G's net buying in lots
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InstitutionRanks {
    static final String PAGE = "ins030_wtw";
    private static final List<String> GROUPS = Arrays.asList("FOREIGN", "TRUST", "DEALER");
    private static final int TOP = 30;

    private static class Stock {
        String symbol;
        String name;
        double previousClose;
        double price;
        long[] netLots;
    }

    private final Map<String, Stock> stocks = new LinkedHashMap<>();

    /** Holds symbol's day: name, previous close, last price and the three groups' net buying in lots. */
    public synchronized void stock(String symbol, String name, double previousClose, double price,
                                   long foreignLots, long trustLots, long dealerLots) {
        Stock s = new Stock();
        s.symbol = symbol;
        s.name = name;
        s.previousClose = previousClose;
        s.price = price;
        s.netLots = new long[]{foreignLots, trustLots, dealerLots};
        stocks.put(symbol, s);
    }

    /** The top-30 page of group (FOREIGN, TRUST or DEALER); an empty one for another group. */
    synchronized JSONObject page(String group) throws JSONException {
        int g = GROUPS.indexOf(group);
        List<Stock> bought = new ArrayList<>();
        for (Stock s : stocks.values())
            if (g >= 0 && s.netLots[g] > 0)
                bought.add(s);
        bought.sort((a, b) -> Long.compare(b.netLots[g], a.netLots[g]));
        JSONArray rows = new JSONArray();
        for (Stock s : bought.subList(0, Math.min(TOP, bought.size()))) {
            double change = s.price - s.previousClose;
            rows.put(new JSONObject().put("v1", s.symbol).put("v2", s.name)
                    .put("v3", String.format(Locale.US, "%.2f", s.price))
                    .put("v4", String.format(Locale.US, "%+.2f", change))
                    .put("v5", String.format(Locale.US, "%+.2f%%", change * 100 / s.previousClose))
                    .put("v6", String.valueOf(s.netLots[g])));
        }
        return new JSONObject().put("result", new JSONObject().put("S", group)
                .put("V", String.valueOf(System.currentTimeMillis() / 1000)).put("d1", rows));
    }
}
