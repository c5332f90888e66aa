/*
 * Part of the local FDC content server stand-in (FdcServer): the brokers' daily trades in each
 * stock, as a test seeds them (trade), and the broker buy/sell ranking page computed from them
 * (P=brk001_wtw&S=<symbol>.TW&D=<days>): per broker the shares bought and sold summed over the
 * stock's newest D trading days, net = bought - sold; d1 holds the net buyers (largest net first),
 * d2 the net sellers (largest net sale first), each row v1 broker, v2 bought, v3 sold, v4 net; V is
 * the newest day (epoch s, local midnight), empty when the stock has no trades.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class BrokerTrades {
    private static class Trade {
        String broker;
        LocalDate day;
        long bought;
        long sold;
    }

    private final Map<String, List<Trade>> trades = new HashMap<>();

    /** Records that broker bought and sold these shares of symbol on day. */
    public synchronized void trade(String symbol, String broker, LocalDate day, long bought, long sold) {
        Trade t = new Trade();
        t.broker = broker;
        t.day = day;
        t.bought = bought;
        t.sold = sold;
        trades.computeIfAbsent(symbol, k -> new ArrayList<>()).add(t);
    }

    /** The ranking page of symbol (with or without .TW) over its newest `days` trading days. */
    synchronized JSONObject ranking(String symbol, int days) throws JSONException {
        String code = symbol.endsWith(".TW") ? symbol.substring(0, symbol.length() - 3) : symbol;
        List<Trade> held = trades.getOrDefault(code, new ArrayList<>());
        TreeSet<LocalDate> tradingDays = new TreeSet<>();
        for (Trade t : held)
            tradingDays.add(t.day);
        while (tradingDays.size() > days)
            tradingDays.pollFirst();
        Map<String, long[]> sums = new HashMap<>();
        for (Trade t : held) {
            if (tradingDays.contains(t.day)) {
                long[] sum = sums.computeIfAbsent(t.broker, k -> new long[2]);
                sum[0] += t.bought;
                sum[1] += t.sold;
            }
        }
        List<Map.Entry<String, long[]>> ranked = new ArrayList<>(sums.entrySet());
        ranked.sort((a, b) -> Long.compare(b.getValue()[0] - b.getValue()[1], a.getValue()[0] - a.getValue()[1]));
        JSONArray buyers = new JSONArray();
        JSONArray sellers = new JSONArray();
        for (int i = 0; i < ranked.size(); i++) {
            // buyers from the top of the ranking, sellers from its bottom
            Map.Entry<String, long[]> top = ranked.get(i), bottom = ranked.get(ranked.size() - 1 - i);
            if (top.getValue()[0] > top.getValue()[1])
                buyers.put(row(top.getKey(), top.getValue()));
            if (bottom.getValue()[0] < bottom.getValue()[1])
                sellers.put(row(bottom.getKey(), bottom.getValue()));
        }
        String newest = tradingDays.isEmpty() ? ""
                : String.valueOf(tradingDays.last().atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        return new JSONObject().put("result", new JSONObject().put("S", code).put("V", newest)
                .put("d1", buyers).put("d2", sellers));
    }

    private static JSONObject row(String broker, long[] sum) throws JSONException {
        return new JSONObject().put("v1", broker).put("v2", String.valueOf(sum[0]))
                .put("v3", String.valueOf(sum[1])).put("v4", String.valueOf(sum[0] - sum[1]));
    }
}
