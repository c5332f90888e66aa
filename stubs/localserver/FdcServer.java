/*
 * Local stand-in for the FDC content server (HTTP GET on 127.0.0.1, path /p/), which the app's
 * httpRequester.FDC loaders read when the system property broker.fdc.url points at it
 * (e.g. http://127.0.0.1:PORT/p/). It keeps a news store and, per symbol, a price and company
 * figures derived from the symbol, and answers:
 *   G=news1&act=twnewslist&symbol=S[&flag=R]   titles of S (flag R: headlines only), JSON
 *   G=news1&act=content&ymd=&src=&sn=          the article, XML <root><article><story>
 *   G=news2&act=srclistver&src=S&maxver=&tv=C  titles of S in category C (0 = all) newer than
 *                                              maxver, newest first, with the category total
 *   G=news2&act=srclist&src=S&sn=N&dir=D&tv=C  a page of that list older (D=0) / newer (D=1) than N
 *   any other page (P=... or pg=..., symbol in S or id)  an FDC table for the symbol:
 *     {"result":{"S":..,"V":..,"f1".."f3":[labels],"d1".."d3":[rows]}}, one row per quarter,
 *     newest first; v1 = quarter end and v2/v3/v2On/v5On = report date (epoch s), v4 = price (in
 *     the first row it moves on every request), v5..v16 figures, v6/v8/v9/v10 the dividends.
 *   P=etf001_wtw&S=ETF  the ETF regions, one d1 row each: v1 = region id, v2 = name
 *   P=bas004_etf&S=L[.TW], L a list (an ETF region, a US focus or index category)  its members
 *                                              in one d1 row: v1 = ids, v2 = names, comma-separated
 *   P=ins001_wtw / mgn001_wtw&S=TSE|OTC  the after-market pages' daily sums (ChipsBook)
 *   P=ins030_wtw&S=FOREIGN|TRUST|DEALER  the after-market top-30 net buying tabs (InstitutionRanks)
 *   P=rel001_wtw&S=S.TW  the industry chain of S, derived from the links seeded in chains (IndustryChains)
 *   P=brk001_wtw&S=S.TW&D=N  the broker buy/sell ranking of S over N days (BrokerTrades)
 * Lists hold what list() put in them.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

public class FdcServer extends HttpStub {
    private static final int PAGE_SIZE = 20;
    private static final int QUARTERS = 8;

    private static class Article {
        int sn;
        String symbol;
        int category;
        boolean headline;
        String ymd;
        String time;
        String title;
        String story;
    }

    private final List<Article> news = new ArrayList<>();
    private final Map<String, Double> prices = new HashMap<>();
    private final Random random = new Random();
    private final Map<String, Map<String, String>> lists = new HashMap<>();
    /** The after-market pages' per-symbol daily figures, seeded by tests. */
    public final ChipsBook chips = new ChipsBook();
    /** The after-market top-30 tabs' stocks, seeded by tests. */
    public final InstitutionRanks ranks = new InstitutionRanks();
    /** The industry chains' links, seeded by tests. */
    public final IndustryChains chains = new IndustryChains();
    /** The brokers' trades a test seeds, which the ranking page sums. */
    public final BrokerTrades brokerTrades = new BrokerTrades();

    public FdcServer(int port) {
        super(port, "/p/");
    }

    public int getPort() {
        return port;
    }

    /** Base URL to put in broker.fdc.url. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + port + "/p/";
    }

    /**
     * Adds an article for symbol in category (1..7, as the app's news categories); returns its sn.
     */
    public synchronized int publish(String symbol, int category, boolean headline, String title, String story) {
        Article a = new Article();
        a.sn = news.size() + 1;
        a.symbol = symbol;
        a.category = category;
        a.headline = headline;
        Date now = new Date();
        a.ymd = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        a.time = new SimpleDateFormat("HHmmss", Locale.US).format(now);
        a.title = title;
        a.story = story;
        news.add(a);
        return a.sn;
    }

    void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String type = "application/json; charset=utf-8";
        String body;
        JSONObject page;
        int status = 200;
        try {
            synchronized (this) {
                if ("news1".equals(q.get("G")) && "content".equals(q.get("act"))) {
                    Article a = find(q.get("ymd"), q.get("src"), q.get("sn"));
                    type = "text/xml; charset=utf-8";
                    body = a == null ? "<root/>" : "<root><article><story>" + escape(a.story) + "</story></article></root>";
                    if (a == null)
                        status = 404;
                } else if ("news1".equals(q.get("G"))) {
                    body = titles(q.get("symbol"), 0, "R".equals(q.get("flag")), Integer.MAX_VALUE, 0).toString();
                } else if ("news2".equals(q.get("G"))) {
                    int category = intParam(q, "tv");
                    if ("srclistver".equals(q.get("act")))
                        body = titles(q.get("src"), category, false, intParam(q, "maxver"), 1).toString();
                    else
                        body = titles(q.get("src"), category, false, intParam(q, "sn"), intParam(q, "dir")).toString();
                } else if ((page = chips.page(q)) != null) {
                    body = page.toString();
                } else if (InstitutionRanks.PAGE.equals(q.get("P"))) {
                    body = ranks.page(q.get("S")).toString();
                } else if ("rel001_wtw".equals(q.get("P")) && q.containsKey("S")) {
                    body = chains.page(q.get("S")).toString();
                } else if ("brk001_wtw".equals(q.get("P"))) {
                    body = brokerTrades.ranking(q.get("S"), intParam(q, "D")).toString();
                } else if ((page = listPage(q)) != null) {
                    body = page.toString();
                } else if (q.containsKey("S") || q.containsKey("id")) {
                    body = table(q.containsKey("S") ? q.get("S") : q.get("id")).toString();
                } else {
                    status = 400;
                    body = "{}";
                }
            }
        } catch (JSONException | NumberFormatException e) {
            status = 400;
            body = "{}";
        }
        reply(ex, status, type, body);
    }

    /** Adds symbolId (named name) to list; "ETF" holds the ETF regions, each region its ETFs. */
    public synchronized void list(String list, String symbolId, String name) {
        lists.computeIfAbsent(list, k -> new java.util.LinkedHashMap<>()).put(symbolId, name);
    }

    /** The ETF regions (etf001_wtw) or a list's members (bas004_etf); null for other pages. */
    private JSONObject listPage(Map<String, String> q) throws JSONException {
        String s = q.get("S") == null ? "" : q.get("S");
        String name = s.endsWith(".TW") ? s.substring(0, s.length() - 3) : s;
        Map<String, String> members = lists.get(name);
        JSONArray rows = new JSONArray();
        if ("etf001_wtw".equals(q.get("P")) && "ETF".equals(name)) {
            if (members != null)
                for (Map.Entry<String, String> e : members.entrySet())
                    rows.put(new JSONObject().put("v1", e.getKey()).put("v2", e.getValue()));
        } else if ("bas004_etf".equals(q.get("P")) && members != null) {
            rows.put(new JSONObject().put("v1", String.join(",", members.keySet()))
                    .put("v2", String.join(",", members.values())));
        } else {
            return null;
        }
        return new JSONObject().put("result", new JSONObject().put("S", name)
                .put("V", String.valueOf(System.currentTimeMillis() / 1000)).put("d1", rows));
    }

    private Article find(String ymd, String src, String sn) {
        for (Article a : news)
            if (String.valueOf(a.sn).equals(sn) && a.ymd.equals(ymd) && a.symbol.equals(src))
                return a;
        return null;
    }

    /**
     * Titles of symbol (all symbols when null) in category (0 = all), newest first. dir 1 keeps
     * those with sn above `from`, dir 0 those below it; at most PAGE_SIZE, total = all matching
     * the symbol and category.
     */
    private JSONObject titles(String symbol, int category, boolean headlinesOnly, int from, int dir) throws JSONException {
        JSONArray list = new JSONArray();
        int total = 0;
        for (int i = news.size() - 1; i >= 0; i--) {
            Article a = news.get(i);
            if ((symbol != null && !a.symbol.equals(symbol)) || (category != 0 && a.category != category)
                    || (headlinesOnly && !a.headline))
                continue;
            total++;
            boolean inPage = dir == 1 ? a.sn > from : a.sn < from;
            if (inPage && list.length() < PAGE_SIZE) {
                list.put(new JSONObject().put("title", a.title).put("sn", String.valueOf(a.sn))
                        .put("src", a.symbol).put("ymd", a.ymd).put("time", a.time));
            }
        }
        return new JSONObject().put("result", new JSONObject().put("titles", list).put("total", total));
    }

    /**
     * The symbol's FDC table: labels v1..v16 in f1..f3, one row per quarter in d1..d3.
     */
    private JSONObject table(String symbol) throws JSONException {
        String code = symbol.contains(".") ? symbol.substring(0, symbol.indexOf('.')) : symbol;
        long seed = code.hashCode();
        Double last = prices.get(symbol);
        double base = 10 + Math.abs(seed % 990);
        double price = last == null ? base : Math.max(0.01, last * (1 + (random.nextDouble() - 0.5) / 50));
        prices.put(symbol, price);

        JSONObject labels = new JSONObject();
        for (int v = 1; v <= 16; v++)
            labels.put("v" + v, "v" + v);
        labels.put("v2On", "date").put("v5On", "date");
        JSONArray f = new JSONArray().put(labels);
        JSONArray rows = new JSONArray();
        Calendar quarterEnd = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        quarterEnd.set(Calendar.MONTH, (quarterEnd.get(Calendar.MONTH) / 3) * 3);
        quarterEnd.set(Calendar.DAY_OF_MONTH, 1);
        quarterEnd.set(Calendar.HOUR_OF_DAY, 0);
        quarterEnd.set(Calendar.MINUTE, 0);
        quarterEnd.set(Calendar.SECOND, 0);
        quarterEnd.add(Calendar.DAY_OF_MONTH, -1);
        for (int i = 0; i < QUARTERS; i++) {
            long epoch = quarterEnd.getTimeInMillis() / 1000;
            // earnings grow 2% a quarter towards the present; cash dividend is 60% of earnings
            double eps = (1 + Math.abs(seed % 7)) * Math.pow(1.02, QUARTERS - i);
            JSONObject row = new JSONObject();
            row.put("v1", String.valueOf(epoch));
            String reported = String.valueOf(epoch + 30L * 24 * 3600);
            row.put("v2", reported);
            row.put("v3", reported);
            row.put("v2On", reported);
            row.put("v5On", reported);
            for (int v = 5; v <= 16; v++)
                row.put("v" + v, fmt(eps * v));
            row.put("v4", fmt(i == 0 ? price : base * Math.pow(1.01, QUARTERS - i)));
            row.put("v6", fmt(eps * 0.6));
            row.put("v8", fmt(eps * 0.1));
            row.put("v9", fmt(eps * 0.05));
            row.put("v10", fmt(eps * 0.15));
            rows.put(row);
            quarterEnd.add(Calendar.DAY_OF_MONTH, 1);
            quarterEnd.add(Calendar.MONTH, -3);
            quarterEnd.add(Calendar.DAY_OF_MONTH, -1);
        }
        JSONObject result = new JSONObject().put("S", symbol).put("V", String.valueOf(System.currentTimeMillis() / 1000));
        for (int k = 1; k <= 3; k++)
            result.put("f" + k, f).put("d" + k, rows);
        return new JSONObject().put("result", result);
    }

    private static String fmt(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private static int intParam(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? 0 : Integer.parseInt(v);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null)
            return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Usage: FdcServer [port]; runs until killed. */
    public static void main(String[] args) throws IOException {
        FdcServer s = new FdcServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        s.start();
        System.out.println("FDC content server on " + s.getBaseUrl());
    }
}
