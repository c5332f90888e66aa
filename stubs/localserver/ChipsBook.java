/*
 * Part of the local FDC content server (FdcServer): the after-market pages' market figures. It
 * holds, per market (TSE listed, OTC) and day, each symbol's institutional net buying (foreign
 * investors, investment trusts, dealers, in NT$) and margin balances (margin purchase in NT$,
 * short sale in lots), as seeded, and answers with the per-day sums of a market, newest first:
 *   P=ins001_wtw&S=M  v1 = date (yyyy/MM/dd), v2..v4 = foreign/trust/dealer net buying and
 *                     v5 = their total, in NT$ 100 million (2 decimals, signed)
 *   P=mgn001_wtw&S=M  v1 = date, v2 = margin balance (NT$ 100 million), v3 = its change from the
 *                     market's previous held day, v4 = short balance (lots), v5 = its change; the
 *                     oldest held day is the base of the changes and is not listed
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class ChipsBook {
    // market -> days ago -> {foreign, trust, dealer} / {margin, short}, summed over the symbols
    private final Map<String, TreeMap<Integer, long[]>> trades = new TreeMap<>();
    private final Map<String, TreeMap<Integer, long[]>> balances = new TreeMap<>();

    /** Adds a symbol's net buying (NT$) in market (TSE or OTC) on the day daysAgo days before today. */
    public synchronized void netBuy(String market, String symbol, int daysAgo, long foreign, long trust, long dealer) {
        add(trades, market, daysAgo, foreign, trust, dealer);
    }

    /** Adds a symbol's margin purchase balance (NT$) and short sale balance (lots) on that day. */
    public synchronized void balance(String market, String symbol, int daysAgo, long margin, long shortLots) {
        add(balances, market, daysAgo, margin, shortLots);
    }

    private static void add(Map<String, TreeMap<Integer, long[]>> book, String market, int daysAgo, long... values) {
        long[] day = book.computeIfAbsent(market, k -> new TreeMap<>()).computeIfAbsent(daysAgo, k -> new long[values.length]);
        for (int i = 0; i < values.length; i++)
            day[i] += values[i];
    }

    /** The page for P=ins001_wtw / mgn001_wtw; null for other pages. */
    synchronized JSONObject page(Map<String, String> q) throws JSONException {
        String market = q.get("S");
        TreeMap<Integer, long[]> days;
        if ("ins001_wtw".equals(q.get("P")))
            days = trades.get(market);
        else if ("mgn001_wtw".equals(q.get("P")))
            days = balances.get(market);
        else
            return null;
        JSONArray rows = new JSONArray();
        if (days != null) {
            // TreeMap order: fewest days ago (newest) first
            for (Map.Entry<Integer, long[]> e : days.entrySet()) {
                long[] v = e.getValue();
                JSONObject row = new JSONObject().put("v1", date(e.getKey()));
                if (v.length == 3) {
                    row.put("v2", hundredMillion(v[0])).put("v3", hundredMillion(v[1])).put("v4", hundredMillion(v[2]))
                            .put("v5", hundredMillion(v[0] + v[1] + v[2]));
                } else {
                    Map.Entry<Integer, long[]> before = days.higherEntry(e.getKey());
                    if (before == null)
                        break;
                    row.put("v2", hundredMillion(v[0])).put("v3", hundredMillion(v[0] - before.getValue()[0]))
                            .put("v4", String.valueOf(v[1])).put("v5", String.valueOf(v[1] - before.getValue()[1]));
                }
                rows.put(row);
            }
        }
        return new JSONObject().put("result", new JSONObject().put("S", market)
                .put("V", String.valueOf(System.currentTimeMillis() / 1000)).put("d1", rows));
    }

    private static String date(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(day.getTime());
    }

    private static String hundredMillion(long ntd) {
        return String.format(Locale.US, "%.2f", ntd / 1e8);
    }
}
