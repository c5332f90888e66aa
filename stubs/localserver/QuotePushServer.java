package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Local stand-in for the quote push server (PS), on 127.0.0.1 only. It speaks the link of
 * app.netclient (0x99 frames: flag, int checksum, uint32 size, payload; integers little-endian,
 * Big5 text): the PS init (code 10008), keep-alives (10002, echoed) and data packets (10001/10044).
 * Inside data packets it answers login (EB .. 0C), product info (B3 39 01), pings (server time
 * 90 00 9E), symbol lists (F3 svc 02 -> 82; by name, F1 svc 15 -> F3 82, from addListEntry, with
 * the asked fields of the warrants' terms from addWarrant),
 * rankings (F1 svc 15 with an RK_ name -> F1 95, from addListEntry on the asked service),
 * search (F3 svc 01 -> 81), news stories (CA svc 5A -> DA), and for the symbols it holds
 * snapshots (E2 svc 01 -> 81, with the odd-lot book once it has a match; the match also trades on
 * the odd-lot service 17), ticks (F2 svc 0E ->
 * 8E), minute bars (F1 svc 0E -> 8E), price-volume (F1 svc 16 -> 96), chart history (F1 svc 17
 * -> 97) and chart series (F1 svc 08 -> 88, update form), with the service's trading session
 * (C5 svc 8D) and trade date (C5 svc 88) before a client's first snapshot; it pushes E7 svc 0E
 * updates to every client that took a snapshot while its prices move. Fields are written in the
 * encoding PacketDecoder reads: header byte (keyHigh:2, length:3, keyMiddle:3), key low byte,
 * type code, value high byte first; text as type 54 with a length byte.
 * Run through QuoteNameServer.main.
 */
public class QuotePushServer {
    // field keys as the app's decoder maps them: 1007 name (item 47), 125 last price (item 0), 404
    // total volume (item 1), 413 tick volume (item 2), 143 time, 144 date; 1021 a warrant's kind
    // (item 50, its category); 101.. bid/ask prices and 113.. their volumes
    // by level (items 12..31); 126/127/130/131 open/close/high/low, 423 amount; 257/258 the trial
    // match price and volume (items 83/84)
    static final int KEY_NAME = 1007, KEY_REF = 129, KEY_LAST = 125, KEY_VOLUME = 404, KEY_BID = 101, KEY_ASK = 102;
    static final int KEY_TRIAL = 257, KEY_TRIAL_VOL = 258, KEY_BID_VOL = 113, KEY_TICK_VOL = 413, KEY_TIME = 143, KEY_DATE = 144;
    static final int KEY_OPEN = 126, KEY_CLOSE = 127, KEY_HIGH = 130, KEY_LOW = 131, KEY_AMOUNT = 423;
    // 656.. the odd-lot match time, price, bid, ask and volume (items 71, 72, 73, 74, 75)
    static final int KEY_ODD_TIME = 656;
    // 401/410 the total and last match's shares (items 147, 148), the volume the odd-lot service 17 quotes in
    static final int KEY_SHARES = 401, KEY_TICK_SHARES = 410;
    // 132/133 the limit-up and limit-down prices (items 4, 5); 632 the tick rule (item 79), 6 the stock ladder
    static final int KEY_LIMIT_UP = 132, KEY_LIMIT_DOWN = 133, KEY_TICK_RULE = 632;
    // 275 an overseas symbol's trading currency (item 101, text), 290 its lot in shares (item 41)
    static final int KEY_CURRENCY = 275, KEY_LOT = 290;
    // 645.. the volume traded at the bid, at the ask and between (items 37, 38, 39); 743/744 the best
    // bid and ask prices, 745/746 their volumes (items 92, 94, 93, 95)
    static final int KEY_INNER = 645, KEY_BEST_BID = 743, KEY_BEST_ASK = 744;
    static final int TYPE_PRICE_2 = 0x19, TYPE_PLAIN = 0x15, TYPE_TEXT = 54;

    static class Sym {
        byte service;
        String id;
        String name;
        long ref, last, volume;
        final List<long[]> ticks = new ArrayList<long[]>();
        // daily bars before today: date yyyymmdd, open, high, low, close, volume
        final List<long[]> days = new ArrayList<long[]>();
        // the odd-lot session's last match: time hhmmss, price, shares so far
        long oddTime, oddPrice, oddVolume;
        // quote category (item 50) other than a warrant's kind, e.g. 81 or 86 for an ETF; 0 none
        int category;
        // an overseas symbol's (HK service 15, US 21 or 31) trading currency and lot; null and 0 for others
        String currency;
        int lot;
    }

    private final ServerSocket server;
    private final long moveMs;
    private final Map<String, Sym> symbols = new LinkedHashMap<String, Sym>();
    private final Map<String, String> users = new HashMap<String, String>();
    private final Map<String, String> stories = new HashMap<String, String>();
    private final Map<String, List<Object[]>> namedLists = new LinkedHashMap<String, List<Object[]>>();
    private final WarrantTerms warrants = new WarrantTerms();
    private final List<Client> clients = new CopyOnWriteArrayList<Client>();
    private final Random random = new Random(7);
    private volatile boolean running = true;

    public QuotePushServer(int port, long moveMs) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.moveMs = moveMs;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** A news story, asked for by its news service, date (yyyymmdd) and sequence number. */
    public synchronized void addStory(byte newsService, int date, int seq, String text) {
        stories.put(newsService + ":" + date + ":" + seq, text);
    }

    public void addUser(String id, String password) {
        users.put(id, password);
    }

    public synchronized void addSymbol(byte service, String id, String name, double refPrice) {
        Sym s = new Sym();
        s.service = service;
        s.id = id;
        s.name = name;
        s.ref = Math.round(refPrice * 100);
        s.last = s.ref;
        if (service == 15) {
            s.currency = "HKD";
            s.lot = 100;
        } else if (service == 21 || service == 31) {
            s.currency = "USD";
            s.lot = 1;
        }
        // 60 weekdays before today, walked back from the reference price (yesterday's close)
        Random walk = new Random(id.hashCode());
        Calendar day = Calendar.getInstance();
        long close = s.ref;
        while (s.days.size() < 60) {
            day.add(Calendar.DAY_OF_MONTH, -1);
            if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                continue;
            }
            long open = Math.max(5, close + 5 * (walk.nextInt(9) - 4));
            s.days.add(0, new long[]{day.get(Calendar.YEAR) * 10000 + (day.get(Calendar.MONTH) + 1) * 100
                    + day.get(Calendar.DAY_OF_MONTH), open, Math.max(open, close) + 5 * walk.nextInt(4),
                    Math.max(1, Math.min(open, close) - 5 * walk.nextInt(4)), close, 1000 + walk.nextInt(9000)});
            close = open;
        }
        symbols.put(key(service, id), s);
    }

    /** A held symbol's quote category (item 50), e.g. 81 or 86 for an ETF; its snapshot carries it. */
    public synchronized void setCategory(byte service, String id, int category) {
        symbols.get(key(service, id)).category = category;
    }

    /**
     * An odd-lot match of a held symbol at price for shares, now; the odd-lot book then quotes one
     * tick (0.05) either side of it. The odd-lot service (17, which the 零股 screen asks for) trades
     * it too: the symbol there (added at the held one's reference price) takes it as its last
     * price, volume and a tick, and its five-level book follows that price.
     */
    public synchronized void addOddLot(byte service, String id, double price, long shares) {
        Sym s = symbols.get(key(service, id));
        Calendar now = Calendar.getInstance();
        s.oddTime = now.get(Calendar.HOUR_OF_DAY) * 10000 + now.get(Calendar.MINUTE) * 100 + now.get(Calendar.SECOND);
        s.oddPrice = Math.round(price * 100);
        s.oddVolume += shares;
        if (!symbols.containsKey(key((byte) 17, id))) {
            addSymbol((byte) 17, id, s.name, s.ref / 100.0);
        }
        Sym odd = symbols.get(key((byte) 17, id));
        odd.last = s.oddPrice;
        odd.volume += shares;
        odd.ticks.add(new long[]{s.oddTime, s.oddPrice, shares});
    }

    static String key(byte service, String id) {
        return service + ":" + id;
    }

    /**
     * One entry of a named list (a category the market pages ask for by keyword, e.g. a ranking or
     * an index group): a symbol, or a sub-category whose id is again a list name.
     */
    public synchronized void addListEntry(String list, byte service, String id, String name) {
        if (!namedLists.containsKey(list)) {
            namedLists.put(list, new ArrayList<Object[]>());
        }
        namedLists.get(list).add(new Object[]{service, id, name});
    }

    /**
     * A warrant's terms: kind code (34/74 call, 35/75 put, 36/76 bull, 37/77 bear), expiry
     * (yyyymmdd) and strike; list it with addListEntry under 10_W1_ .. 10_W4_ + its underlying.
     */
    public void addWarrant(String id, int kind, int expiry, double strike) {
        warrants.add(id, kind, expiry, strike);
    }

    /**
     * A named list (F3 svc 82, one part, list mode 1), empty for a name the server does not hold:
     * the asked field keys it has values for (the warrant terms, against the underlying of a
     * 10_Wn_ list), one group per run of entries of the same service, each group the service byte,
     * its count and the ids and names, each followed by its fields.
     */
    private synchronized byte[] buildNamedList(byte service, String listName, int[] keys) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0xF3);
        b.write(service);
        b.write(0x82);
        b.write(0x81);
        cstring(b, listName);
        b.write(1);
        List<Integer> fields = WarrantTerms.known(keys);
        Sym underlying = listName.startsWith("10_W") ? symbols.get(key(service, listName.substring(6))) : null;
        b.write(fields.size());
        List<List<Object[]>> groups = new ArrayList<List<Object[]>>();
        List<Object[]> entries = namedLists.get(listName);
        for (Object[] e : entries == null ? new ArrayList<Object[]>() : entries) {
            if (groups.isEmpty() || !groups.get(groups.size() - 1).get(0)[0].equals(e[0])) {
                groups.add(new ArrayList<Object[]>());
            }
            groups.get(groups.size() - 1).add(e);
        }
        b.write(groups.size());
        for (List<Object[]> g : groups) {
            b.write((Byte) g.get(0)[0]);
            b.write(g.size() & 0xFF);
            b.write(g.size() >> 8);
            for (Object[] e : g) {
                cstring(b, (String) e[1]);
                cstring(b, (String) e[2]);
                warrants.write(b, (String) e[1], underlying == null ? 0 : underlying.last, fields);
            }
        }
        return b.toByteArray();
    }

    /**
     * A ranking list (F1 svc 95) of the named list's entries on the asked service: the name, the
     * asked column and the count, then each id followed by one spare byte.
     */
    private synchronized byte[] buildRanking(byte service, String listName, byte column) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0xF1);
        b.write(service);
        b.write(0x95);
        b.write(0x81);
        b.write(big5(listName).length);
        cstring(b, listName);
        b.write(column);
        b.write(0);
        List<Object[]> ranked = new ArrayList<Object[]>();
        for (Object[] e : namedLists.getOrDefault(listName, new ArrayList<Object[]>())) {
            if (e[0].equals(service)) {
                ranked.add(e);
            }
        }
        b.write(ranked.size());
        b.write(new byte[4], 0, 4);
        for (Object[] e : ranked) {
            cstring(b, (String) e[1]);
            b.write(0);
        }
        return b.toByteArray();
    }

    public void start() {
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        Client c = new Client(server.accept());
                        clients.add(c);
                        c.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "QuotePushServer");
        accept.setDaemon(true);
        accept.start();
        Thread mover = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        Thread.sleep(moveMs);
                    } catch (InterruptedException e) {
                        return;
                    }
                    movePrices();
                }
            }
        }, "QuotePushServer-prices");
        mover.setDaemon(true);
        mover.start();
    }

    /**
     * Closes the listening socket and every client link.
     */
    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException e) {
            // closing
        }
        for (Client c : clients) {
            c.close();
        }
    }

    /** One price step of every symbol, a tick each, pushed to the clients that watch it. */
    public void movePrices() {
        List<Sym> moved = new ArrayList<Sym>();
        synchronized (this) {
            for (Sym s : symbols.values()) {
                s.last = Math.max(1, s.last + (random.nextBoolean() ? 5 : -5));
                long qty = 1 + random.nextInt(10);
                s.volume += qty;
                Calendar now = Calendar.getInstance();
                s.ticks.add(new long[]{now.get(Calendar.HOUR_OF_DAY) * 10000 + now.get(Calendar.MINUTE) * 100
                        + now.get(Calendar.SECOND), s.last, qty});
                moved.add(s);
            }
        }
        for (Sym s : moved) {
            byte[] push = buildPush(s);
            for (Client c : clients) {
                if (c.subscribed.contains(key(s.service, s.id))) {
                    c.sendData(s.service, push);
                }
            }
        }
    }

    private synchronized byte[] buildPush(Sym s) {
        ByteArrayOutputStream fields = new ByteArrayOutputStream();
        field(fields, KEY_LAST, TYPE_PRICE_2, s.last);
        field(fields, KEY_VOLUME, TYPE_PLAIN, s.volume);
        field(fields, KEY_TIME, TYPE_PLAIN, s.ticks.get(s.ticks.size() - 1)[0]);
        if (s.service == 17) {
            // the app takes the tick's shares (item 148) as the rise of the total
            field(fields, KEY_SHARES, TYPE_PLAIN, s.volume);
        }
        if (s.service == 16 || s.service == 15) {
            listedDay(fields, s);
        }
        // the trial match (items 83/84) follows the trade
        field(fields, KEY_TRIAL, TYPE_PRICE_2, s.last);
        field(fields, KEY_TRIAL_VOL, TYPE_PLAIN, s.volume);
        field(fields, KEY_BID, TYPE_PRICE_2, s.last - 5);
        field(fields, KEY_ASK, TYPE_PRICE_2, s.last + 5);
        field(fields, KEY_BEST_BID, TYPE_PRICE_2, s.last - 5);
        field(fields, KEY_BEST_ASK, TYPE_PRICE_2, s.last + 5);
        innerOuter(fields, s);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0xE7);
        b.write(s.service);
        b.write(0x0E);
        cstring(b, s.id);
        b.write('E');
        b.write(new byte[8], 0, 8);
        b.write(1);
        int blockLen = 1 + fields.size();
        b.write(blockLen & 0xFF);
        b.write(blockLen >> 8);
        b.write(0);
        b.write(fields.toByteArray(), 0, fields.size());
        return b.toByteArray();
    }

    /**
     * The volume traded at the bid, at the ask and between them (keys 645..647): the book stands one
     * step (0.05) either side of the last price, so a tick below the price before it met the bid
     * and one above met the ask; the first tick is measured from the reference price.
     */
    private static void innerOuter(ByteArrayOutputStream b, Sym s) {
        long[] sides = new long[3];
        long before = s.ref;
        for (long[] t : s.ticks) {
            sides[t[1] < before ? 0 : t[1] > before ? 1 : 2] += t[2];
            before = t[1];
        }
        for (int i = 0; i < 3; i++) {
            field(b, KEY_INNER + i, TYPE_PLAIN, sides[i]);
        }
    }

    private synchronized byte[] buildSnapshot(Sym s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0xE2);
        b.write(s.service);
        b.write(0x81);
        b.write(0);
        b.write(0);
        cstring(b, s.id);
        int kind = s.category != 0 ? s.category : warrants.kind(s.id);
        b.write((s.oddVolume > 0 ? 29 : 24) + (kind != 0 ? 1 : 0) + (s.service == 16 ? 3 : 0) + (s.service == 16 || s.service == 15 ? 5 : 0)
                + (s.service == 17 ? 2 : 0) + (s.currency != null ? 3 : 0) + 7 + (s.ticks.isEmpty() ? 0 : 1));
        text(b, KEY_NAME, s.name);
        if (kind != 0) {
            field(b, WarrantTerms.KEY_KIND, TYPE_PLAIN, kind);
        }
        field(b, KEY_REF, TYPE_PRICE_2, s.ref);
        field(b, KEY_LAST, TYPE_PRICE_2, s.last);
        field(b, KEY_VOLUME, TYPE_PLAIN, s.volume);
        // the last trade's time (item 32, hhmmss)
        if (!s.ticks.isEmpty()) {
            field(b, KEY_TIME, TYPE_PLAIN, s.ticks.get(s.ticks.size() - 1)[0]);
        }
        if (s.service == 17) {
            field(b, KEY_SHARES, TYPE_PLAIN, s.volume);
            field(b, KEY_TICK_SHARES, TYPE_PLAIN, s.ticks.isEmpty() ? 0 : s.ticks.get(s.ticks.size() - 1)[2]);
        }
        // listed stocks: 10% either side of the reference price, kept on the ladder's ticks inside the band
        if (s.service == 16) {
            field(b, KEY_LIMIT_UP, TYPE_PRICE_2, s.ref * 11 / 10 / stockTick(s.ref * 11 / 10) * stockTick(s.ref * 11 / 10));
            field(b, KEY_LIMIT_DOWN, TYPE_PRICE_2, (s.ref * 9 / 10 + stockTick(s.ref * 9 / 10) - 1) / stockTick(s.ref * 9 / 10) * stockTick(s.ref * 9 / 10));
            field(b, KEY_TICK_RULE, TYPE_PLAIN, 6);
        }
        // overseas symbols: the currency and lot the order form reads, and their market's tick rule (15 HK, 21 US)
        if (s.currency != null) {
            text(b, KEY_CURRENCY, s.currency);
            field(b, KEY_LOT, TYPE_PLAIN, s.lot);
            field(b, KEY_TICK_RULE, TYPE_PLAIN, s.service == 15 ? 15 : 21);
        }
        // the day so far; an HK stock's open, high and low come from the server alone (the app derives
        // them only for other services)
        if (s.service == 16 || s.service == 15) {
            listedDay(b, s);
        }
        for (int i = 0; i < 5; i++) {
            field(b, KEY_BID + 2 * i, TYPE_PRICE_2, s.last - 5 * (i + 1));
            field(b, KEY_ASK + 2 * i, TYPE_PRICE_2, s.last + 5 * (i + 1));
            field(b, KEY_BID_VOL + 2 * i, TYPE_PLAIN, 10 * (i + 1));
            field(b, KEY_BID_VOL + 1 + 2 * i, TYPE_PLAIN, 10 * (i + 1) + 5);
        }
        // the best bid and ask: the book's first level
        field(b, KEY_BEST_BID, TYPE_PRICE_2, s.last - 5);
        field(b, KEY_BEST_ASK, TYPE_PRICE_2, s.last + 5);
        field(b, KEY_BEST_BID + 2, TYPE_PLAIN, 10);
        field(b, KEY_BEST_ASK + 2, TYPE_PLAIN, 15);
        innerOuter(b, s);
        if (s.oddVolume > 0) {
            field(b, KEY_ODD_TIME, TYPE_PLAIN, s.oddTime);
            field(b, KEY_ODD_TIME + 1, TYPE_PRICE_2, s.oddPrice);
            field(b, KEY_ODD_TIME + 2, TYPE_PRICE_2, s.oddPrice - 5);
            field(b, KEY_ODD_TIME + 3, TYPE_PRICE_2, s.oddPrice + 5);
            field(b, KEY_ODD_TIME + 4, TYPE_PLAIN, s.oddVolume);
        }
        return b.toByteArray();
    }

    /**
     * A listed (or HK) stock's day so far, from its ticks (5 fields): open, high and low, the amount in
     * millions to two decimals (a lot is 1000 shares) and the last tick's volume; the volume at the
     * bid and at the ask comes from innerOuter, as for every service.
     */
    private static void listedDay(ByteArrayOutputStream b, Sym s) {
        long high = 0, low = 0, amount = 0;
        for (long[] t : s.ticks) {
            high = Math.max(high, t[1]);
            low = low == 0 ? t[1] : Math.min(low, t[1]);
            amount += t[1] * t[2];
        }
        field(b, KEY_OPEN, TYPE_PRICE_2, s.ticks.isEmpty() ? 0 : s.ticks.get(0)[1]);
        field(b, KEY_HIGH, TYPE_PRICE_2, high);
        field(b, KEY_LOW, TYPE_PRICE_2, low);
        field(b, KEY_AMOUNT, TYPE_PRICE_2, Math.round(amount / 1000.0));
        field(b, KEY_TICK_VOL, TYPE_PLAIN, s.ticks.isEmpty() ? 0 : s.ticks.get(s.ticks.size() - 1)[2]);
    }

    /**
     * Price-volume (F1 svc 96): each price traded today with the volume traded at it, as a pair
     * of fields, after the symbol's name (length byte, name, 0x00) and the pair count.
     */
    private synchronized byte[] buildPriceVolume(Sym s) {
        Map<Long, Long> levels = new java.util.TreeMap<Long, Long>();
        for (long[] t : s.ticks) {
            levels.put(t[1], (levels.containsKey(t[1]) ? levels.get(t[1]) : 0) + t[2]);
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0xF1);
        b.write(s.service);
        b.write(0x96);
        b.write(0);
        byte[] name = big5(s.id);
        b.write(name.length);
        b.write(name, 0, name.length);
        b.write(0);
        b.write(levels.size() & 0xFF);
        b.write(levels.size() >> 8);
        for (Map.Entry<Long, Long> level : levels.entrySet()) {
            field(b, KEY_LAST, TYPE_PRICE_2, level.getKey());
            field(b, KEY_VOLUME, TYPE_PLAIN, level.getValue());
        }
        return b.toByteArray();
    }

    /**
     * Search (F3 svc 81): the symbols whose id or name contains the text, one group per service
     * asked for (every service when none is named), each group its service, count, ids and names
     * and an empty block of index ranges. The request after the text: service count, then per
     * service its byte, 0x01, for service 1 the bytes 3, 1 and "1", and 0x00.
     */
    private synchronized byte[] buildSearch(byte service, String text, byte[] d, int pos) {
        List<Byte> asked = new ArrayList<Byte>();
        for (int n = pos < d.length ? d[pos++] : 0; n > 0; n--) {
            asked.add(d[pos]);
            pos += d[pos] == 1 ? 6 : 3;
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0xF3);
        b.write(service);
        b.write(0x81);
        b.write(0);
        cstring(b, text);
        Map<Byte, List<Sym>> groups = new LinkedHashMap<Byte, List<Sym>>();
        for (Sym s : symbols.values()) {
            if (text.length() > 0 && (s.id.contains(text) || s.name.contains(text))
                    && (asked.isEmpty() || asked.contains(s.service))) {
                if (!groups.containsKey(s.service)) {
                    groups.put(s.service, new ArrayList<Sym>());
                }
                groups.get(s.service).add(s);
            }
        }
        b.write(groups.size());
        for (Map.Entry<Byte, List<Sym>> g : groups.entrySet()) {
            b.write(g.getKey());
            b.write(g.getValue().size());
            for (Sym s : g.getValue()) {
                cstring(b, s.id);
                cstring(b, s.name);
            }
            b.write(0);
            b.write(0);
        }
        return b.toByteArray();
    }

    /**
     * A news story (CA svc DA) the server holds under the asked news service, date and sequence
     * number; none for a story it does not hold. The request after the session: 0x01, the
     * sequence number, the year (both high byte first), month and day.
     */
    private synchronized byte[] buildStory(byte service, byte[] d) {
        int seq = (d[22] & 0xFF) << 8 | d[23] & 0xFF;
        int date = ((d[24] & 0xFF) << 8 | d[25] & 0xFF) * 10000 + d[26] * 100 + d[27];
        String text = stories.get(service + ":" + date + ":" + seq);
        if (text == null) {
            return null;
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[]{(byte) 0xCA, service, (byte) 0xDA, 0, 0, 0, d[24], d[25], d[26], d[27], d[22], d[23]}, 0, 12);
        b.write(new byte[8], 0, 8);
        cstring(b, text);
        return b.toByteArray();
    }

    /**
     * Ticks (F2 svc 8E, block form 1): of the asked kinds those a tick has (time, last price, its
     * quantity as 413 or the odd-lot shares 410, and the book one tick either side of the price,
     * bid 101 and ask 102), in the asked order; per tick and kind a marker (0 = same as the tick
     * before, else the value length), the type code and the value.
     */
    private synchronized byte[] buildTicks(Sym s, int[] asked) {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0xF2);
        b.write(s.service);
        b.write(0x8E);
        b.write(0);
        b.write(0);
        cstring(b, s.id);
        b.write(year >> 8);
        b.write(year & 0xFF);
        b.write(now.get(Calendar.MONTH) + 1);
        b.write(now.get(Calendar.DAY_OF_MONTH));
        b.write(0);
        b.write(1);
        List<Integer> kinds = new ArrayList<Integer>();
        for (int k : asked) {
            if (k == KEY_TIME || k == KEY_LAST || k == KEY_TICK_VOL || k == KEY_TICK_SHARES || k == KEY_BID || k == KEY_ASK) {
                kinds.add(k);
            }
        }
        b.write(kinds.size());
        b.write(new byte[kinds.size() * 2], 0, kinds.size() * 2);
        for (int k : kinds) {
            b.write(k & 0xFF);
            b.write(k >> 8);
        }
        int from = Math.max(0, s.ticks.size() - 35);
        int count = s.ticks.size() - from;
        b.write(count >> 8);
        b.write(count & 0xFF);
        b.write(new byte[16], 0, 16);
        long[] prev = null;
        for (int i = from; i < s.ticks.size(); i++) {
            long[] t = s.ticks.get(i);
            long[] values = new long[kinds.size()];
            for (int k = 0; k < kinds.size(); k++) {
                int kind = kinds.get(k);
                long v = kind == KEY_TIME ? t[0] : kind == KEY_LAST ? t[1] : kind == KEY_BID ? t[1] - 5 : kind == KEY_ASK ? t[1] + 5 : t[2];
                values[k] = v;
                if (prev != null && prev[k] == v) {
                    b.write(0);
                } else {
                    int n = 1;
                    while (n < 7 && (v >> (8 * n)) != 0) {
                        n++;
                    }
                    b.write(n);
                    b.write(kind == KEY_TIME || kind == KEY_TICK_VOL || kind == KEY_TICK_SHARES ? TYPE_PLAIN : TYPE_PRICE_2);
                    for (int j = n - 1; j >= 0; j--) {
                        b.write((int) (v >> (8 * j)) & 0xFF);
                    }
                }
            }
            prev = values;
        }
        return b.toByteArray();
    }

    /**
     * Minute bars (F1 svc 8E) of the asked trade date, echoed after the symbol: a field layout
     * (time as minutes of the day in a short, open/close/high/low as doubles, the running volume
     * in an int), then one record per minute of today's ticks; none for another date.
     */
    private synchronized byte[] buildMinutes(Sym s, byte[] d, int pos) {
        Calendar now = Calendar.getInstance();
        boolean today = d[pos] == now.get(Calendar.YEAR) - 1900 && d[pos + 1] == now.get(Calendar.MONTH) + 1
                && d[pos + 2] == now.get(Calendar.DAY_OF_MONTH);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[]{(byte) 0xF1, s.service, (byte) 0x8E, 0, 0}, 0, 5);
        cstring(b, s.id);
        b.write(new byte[]{d[pos], d[pos + 1], d[pos + 2], 1, 6}, 0, 5);
        // the odd-lot service (17) carries the running volume under key 401, the others under 404
        int[][] specs = {{KEY_TIME, 1}, {KEY_OPEN, 5}, {KEY_CLOSE, 5}, {KEY_HIGH, 5}, {KEY_LOW, 5}, {s.service == 17 ? 401 : KEY_VOLUME, 3}};
        for (int[] f : specs) {
            b.write(new byte[]{(byte) f[0], (byte) (f[0] >> 8), (byte) f[1]}, 0, 3);
        }
        // per minute: minute, open, close, high, low, running volume
        List<long[]> bars = new ArrayList<long[]>();
        long volume = 0;
        for (long[] t : today ? s.ticks : new ArrayList<long[]>()) {
            long minute = t[0] / 10000 * 60 + t[0] / 100 % 100;
            volume += t[2];
            long[] last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
            if (last == null || last[0] != minute) {
                bars.add(new long[]{minute, t[1], t[1], t[1], t[1], volume});
            } else {
                last[2] = t[1];
                last[3] = Math.max(last[3], t[1]);
                last[4] = Math.min(last[4], t[1]);
                last[5] = volume;
            }
        }
        for (long[] bar : bars) {
            b.write((int) bar[0]);
            b.write((int) bar[0] >> 8);
            for (int i = 1; i <= 4; i++) {
                long bits = Double.doubleToLongBits(bar[i] / 100.0);
                int32(b, (int) bits);
                int32(b, (int) (bits >> 32));
            }
            int32(b, (int) bar[5]);
        }
        return b.toByteArray();
    }

    /**
     * Chart series (F1 svc 88) of the asked series id, echoed after the symbol: the investors'
     * daily series of InvestorFlows (key yyyymmdd), else one point per tick, key hhmmss as int,
     * value the price as a double, both little-endian. It answers in the update form (flag byte
     * 0, content flag 0x80), the form that marks a requested series loaded in the app's
     * SeriesCache; the snapshot form (flag 0x80) only replaces a series' points.
     */
    private synchronized byte[] buildSeries(Sym s, int seriesId, int periodCode) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0xF1);
        b.write(s.service);
        b.write(0x88);
        b.write(0);
        b.write(0x80);
        cstring(b, s.id);
        int32(b, seriesId);
        b.write(periodCode);
        b.write(0);
        b.write(0);
        if (InvestorFlows.holds(seriesId)) {
            InvestorFlows.write(b, s.days, seriesId);
            return b.toByteArray();
        }
        int32(b, s.ticks.size() * 12);
        int32(b, 0);
        for (long[] t : s.ticks) {
            int32(b, (int) t[0]);
            long bits = Double.doubleToLongBits(t[1] / 100.0);
            int32(b, (int) bits);
            int32(b, (int) (bits >> 32));
        }
        return b.toByteArray();
    }

    /**
     * Chart history (F1 svc 17 -> 97, one part): the bars of the asked period (0 day, 1 week,
     * 2 month from the daily bars; 3..7 minutes from today's ticks), per bar the asked fields in
     * the asked order, packed into a block of 16 bytes per field. The request after the symbol:
     * period code, size, 0x52, 500, 15 zero bytes, period, field count, fields as shorts.
     */
    private synchronized byte[] buildHistory(Sym s, byte[] d, int pos) {
        int period = d[pos + 23];
        int count = d[pos + 24] & 0xFF;
        List<long[]> bars = new ArrayList<long[]>();
        if (period <= 2) {
            for (long[] day : s.days) {
                Calendar c = Calendar.getInstance();
                c.set((int) (day[0] / 10000), (int) (day[0] / 100 % 100) - 1, (int) (day[0] % 100));
                long group = period == 0 ? day[0] : period == 1 ? c.get(Calendar.YEAR) * 100 + c.get(Calendar.WEEK_OF_YEAR) : day[0] / 100;
                merge(bars, group, new long[]{day[0], 0, day[1], day[2], day[3], day[4], day[5]});
            }
        } else {
            int minutes = new int[]{1, 5, 15, 30, 60}[period - 3];
            Calendar now = Calendar.getInstance();
            long today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
            for (long[] t : s.ticks) {
                long end = ((t[0] / 10000 * 60 + t[0] / 100 % 100) / minutes + 1) * minutes;
                merge(bars, end, new long[]{today, end / 60 * 10000 + end % 60 * 100, t[1], t[1], t[1], t[1], t[2]});
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (long[] bar : bars) {
            ByteArrayOutputStream block = new ByteArrayOutputStream();
            for (int i = 0; i < count; i++) {
                int f = (d[pos + 25 + 2 * i] & 0xFF) | (d[pos + 26 + 2 * i] & 0xFF) << 8;
                int[] keys = {KEY_DATE, KEY_TIME, KEY_OPEN, KEY_HIGH, KEY_LOW, KEY_CLOSE, KEY_VOLUME};
                int at = -1;
                for (int k = 0; k < keys.length; k++) {
                    if (keys[k] == f) {
                        at = k;
                    }
                }
                long v = at >= 0 ? bar[at] : f == KEY_AMOUNT ? bar[5] * bar[6] / 100 : 0;
                field(block, f, at >= 2 && at <= 5 ? TYPE_PRICE_2 : TYPE_PLAIN, v);
            }
            body.write(block.toByteArray(), 0, block.size());
            body.write(new byte[16 * count - block.size()], 0, 16 * count - block.size());
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0xF1);
        b.write(s.service);
        b.write(0x97);
        b.write(0);
        b.write(0x81);
        b.write(0x81);
        cstring(b, s.id);
        b.write(0);
        b.write((16 * count) >> 8);
        b.write(16 * count);
        b.write(period);
        int32(b, body.size());
        int32(b, 0);
        b.write(body.toByteArray(), 0, body.size());
        return b.toByteArray();
    }

    /**
     * Service status (C5 svc 8D), sent before a client's first snapshot of the service: today's
     * date, an empty category (services that name one carry it as a string), and the trading
     * session 09:00-13:30 as hour/minute pairs.
     */
    private static byte[] buildStatus(byte service) {
        Calendar now = Calendar.getInstance();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[]{(byte) 0xC5, service, (byte) 0x8D, 0, 0, 0, (byte) (now.get(Calendar.YEAR) - 1900),
                (byte) (now.get(Calendar.MONTH) + 1), (byte) now.get(Calendar.DAY_OF_MONTH), 0}, 0, 10);
        if (java.util.Arrays.asList(1, 6, 9, 30, 99, 100, 106, 107, 109).contains((int) service)) {
            b.write(0);
        }
        b.write(new byte[]{0, 0, 0, 1, 9, 0, 13, 30}, 0, 8);
        return b.toByteArray();
    }

    /**
     * The service's trade date (C5 svc 88): status 0, today's date and an empty category (read
     * only for the services that name one). The app keys minute bars and tick lists by this date.
     */
    private static byte[] buildDateStatus(byte service) {
        Calendar now = Calendar.getInstance();
        return new byte[]{(byte) 0xC5, service, (byte) 0x88, 0, (byte) (now.get(Calendar.YEAR) - 1900),
                (byte) (now.get(Calendar.MONTH) + 1), (byte) now.get(Calendar.DAY_OF_MONTH), 0};
    }

    /** Adds a bar {date, time, open, high, low, close, volume} to the last one when its group is the same. */
    private static void merge(List<long[]> bars, long group, long[] bar) {
        long[] last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
        if (last != null && last[7] == group) {
            last[0] = bar[0];
            last[1] = bar[1];
            last[3] = Math.max(last[3], bar[3]);
            last[4] = Math.min(last[4], bar[4]);
            last[5] = bar[5];
            last[6] += bar[6];
        } else {
            long[] b = java.util.Arrays.copyOf(bar, 8);
            b[7] = group;
            bars.add(b);
        }
    }

    private byte[] answer(byte[] d, Client c) throws UnsupportedEncodingException {
        if (d.length == 1) {
            Calendar now = Calendar.getInstance();
            int ms = now.get(Calendar.MILLISECOND);
            return new byte[]{(byte) 0x90, 0, (byte) 0x9E, 26, (byte) (now.get(Calendar.YEAR) - 1900),
                    (byte) (now.get(Calendar.MONTH) + 1), (byte) now.get(Calendar.DAY_OF_MONTH), 25,
                    (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE),
                    (byte) now.get(Calendar.SECOND), (byte) ms, (byte) (ms >> 8)};
        }
        if (d.length < 4) {
            return null;
        }
        int group = d[0] & 0xFF, sub = d[2] & 0xFF;
        if (group == 0xEB && sub == 0x0C) {
            Reader r = new Reader(d);
            r.pos = 6;
            String id = r.cstring();
            r.pos++;
            String password = r.cstring();
            boolean ok = password.equals(users.get(id));
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            b.write(0xEB);
            b.write(d[1]);
            b.write(0x8B);
            b.write(0);
            b.write(0x80);
            b.write(0);
            b.write(0);
            b.write(ok ? 0 : 8);
            cstring(b, ok ? "OK" : "帳號或密碼錯誤");
            return b.toByteArray();
        }
        if (group == 0xB3 && sub == 0x01) {
            return new byte[]{(byte) 0xB3, 0x39, (byte) 0x81, 0, 1};
        }
        if (group == 0xF3 && sub == 0x02) {
            Reader r = new Reader(d);
            r.pos = 19;
            String listName = r.cstring();
            // then the asked field keys: a count and the keys, two bytes each, low byte first
            int[] keys = new int[r.pos < d.length ? d[r.pos] & 0xFF : 0];
            for (int i = 0; i < keys.length; i++) {
                keys[i] = (d[r.pos + 1 + 2 * i] & 0xFF) | (d[r.pos + 2 + 2 * i] & 0xFF) << 8;
            }
            // a list the server does not hold (an underlying's warrant list 10_W1_ + id .. with none) is empty
            return buildNamedList(d[1], listName, keys);
        }
        if (group == 0xF1 && sub == 0x15) {
            Reader r = new Reader(d);
            r.pos = 21;
            String listName = r.cstring();
            return listName.startsWith("RK_") ? buildRanking(d[1], listName, d[r.pos])
                    : buildNamedList(d[1], listName, new int[0]);
        }
        if (group == 0xF3 && sub == 0x01) {
            Reader r = new Reader(d);
            r.pos = 19;
            String text = r.cstring();
            return buildSearch(d[1], text, d, r.pos);
        }
        if (group == 0xCA && sub == 0x5A && d.length >= 28) {
            return buildStory(d[1], d);
        }
        if ((group == 0xF2 && sub == 0x0E) || (group == 0xF1 && (sub == 0x08 || sub == 0x17 || sub == 0x0E))) {
            Reader r = new Reader(d);
            r.pos = group == 0xF2 ? 22 : 21;
            Sym s;
            synchronized (this) {
                s = symbols.get(key(d[1], r.cstring()));
            }
            if (s == null) {
                return null;
            }
            if (sub == 0x17) {
                return buildHistory(s, d, r.pos);
            }
            if (sub == 0x0E && group == 0xF1) {
                return buildMinutes(s, d, r.pos);
            }
            if (group == 0xF2) {
                // after the date and three 0x63 bytes: the count of asked kinds, each high byte first
                int[] asked = new int[d[r.pos + 7] & 0xFF];
                for (int i = 0; i < asked.length; i++) {
                    asked[i] = (d[r.pos + 8 + 2 * i] & 0xFF) << 8 | d[r.pos + 9 + 2 * i] & 0xFF;
                }
                return buildTicks(s, asked);
            }
            int seriesId = r.int32();
            return buildSeries(s, seriesId, d[r.pos] & 0xFF);
        }
        if ((group == 0xE2 && sub == 0x01) || (group == 0xF1 && sub == 0x16)) {
            Reader r = new Reader(d);
            r.pos = 21;
            Sym s;
            synchronized (this) {
                s = symbols.get(key(d[1], r.cstring()));
            }
            if (s == null) {
                return null;
            }
            if (group == 0xF1) {
                return buildPriceVolume(s);
            }
            c.subscribed.add(key(s.service, s.id));
            if (c.statusSent.addIfAbsent(s.service)) {
                c.sendData(s.service, buildStatus(s.service));
                c.sendData(s.service, buildDateStatus(s.service));
            }
            return buildSnapshot(s);
        }
        return null;
    }

    class Client extends Thread {
        final Socket socket;
        final List<String> subscribed = new CopyOnWriteArrayList<String>();
        final CopyOnWriteArrayList<Byte> statusSent = new CopyOnWriteArrayList<Byte>();
        private OutputStream out;

        Client(Socket socket) {
            this.socket = socket;
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                InputStream in = socket.getInputStream();
                out = socket.getOutputStream();
                byte[] f;
                while ((f = readFrame(in)) != null) {
                    Reader r = new Reader(f);
                    int code = r.int32();
                    if (code == 10008) {
                        ByteArrayOutputStream b = new ByteArrayOutputStream();
                        int32(b, 10009);
                        b.write(14);
                        byte[] ip = socket.getInetAddress().getHostAddress().getBytes("ISO-8859-1");
                        b.write(ip, 0, ip.length);
                        b.write(16);
                        write(frame(b.toByteArray()));
                    } else if (code == 10002) {
                        write(frame(f));
                    } else if (code == 10001 || code == 10044) {
                        r.int32();
                        r.pos += 2;
                        r.cstring();
                        int len = r.int32();
                        byte[] data = new byte[len];
                        System.arraycopy(f, r.pos, data, 0, len);
                        byte[] reply = answer(data, this);
                        if (reply != null) {
                            sendData(data.length > 1 ? data[1] : 0, reply);
                        }
                    }
                }
            } catch (IOException e) {
                // client gone
            } finally {
                clients.remove(this);
                close();
            }
        }

        void sendData(byte service, byte[] data) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int32(b, 10001);
            int32(b, 0);
            b.write(service);
            b.write(service);
            cstring(b, "PS");
            int32(b, data.length);
            b.write(data, 0, data.length);
            try {
                write(frame(b.toByteArray()));
            } catch (IOException e) {
                close();
            }
        }

        synchronized void write(byte[] b) throws IOException {
            if (out != null) {
                out.write(b);
                out.flush();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // closing
            }
        }
    }

    // The stock ladder's tick, in hundredths, at a price in hundredths.
    static long stockTick(long price) {
        return price < 1000 ? 1 : price < 5000 ? 5 : price < 10000 ? 10 : price < 50000 ? 50 : price < 100000 ? 100 : 500;
    }

    static void field(ByteArrayOutputStream b, int key, int type, long value) {
        int n = 1;
        while (n < 7 && (value >> (8 * n)) != 0) {
            n++;
        }
        b.write(((key >> 11) & 3) << 6 | n << 3 | ((key >> 8) & 7));
        b.write(key & 0xFF);
        b.write(type);
        for (int i = n - 1; i >= 0; i--) {
            b.write((int) (value >> (8 * i)) & 0xFF);
        }
    }

    static void text(ByteArrayOutputStream b, int key, String s) {
        byte[] t = big5(s);
        b.write(((key >> 11) & 3) << 6 | ((key >> 8) & 7));
        b.write(key & 0xFF);
        b.write(TYPE_TEXT);
        b.write(t.length);
        b.write(t, 0, t.length);
    }

    static byte[] big5(String s) {
        try {
            return s.getBytes("Big5");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    static void cstring(ByteArrayOutputStream b, String s) {
        byte[] t = big5(s);
        b.write(t, 0, t.length);
        b.write(0);
    }

    static void int32(ByteArrayOutputStream b, int v) {
        b.write(v);
        b.write(v >> 8);
        b.write(v >> 16);
        b.write(v >> 24);
    }

    static byte[] frame(byte[] payload) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0x99);
        b.write(0);
        long sum = 0;
        for (byte x : payload) {
            sum += x & 0xFF;
        }
        int32(b, (int) sum);
        int32(b, payload.length);
        b.write(payload, 0, payload.length);
        return b.toByteArray();
    }

    /**
     * Skips to the next 0x99 (past an HTTP request header) and reads one frame; null at end of
     * stream or for a frame whose checksum does not match.
     */
    static byte[] readFrame(InputStream in) throws IOException {
        int c;
        while ((c = in.read()) != 0x99) {
            if (c < 0) {
                return null;
            }
        }
        byte[] head = readFully(in, 9);
        if (head == null) {
            return null;
        }
        Reader r = new Reader(head);
        r.pos = 1;
        long sum = r.int32() & 0xFFFFFFFFL;
        int size = r.int32();
        byte[] payload = readFully(in, size);
        if (payload == null) {
            return null;
        }
        long s = 0;
        for (byte x : payload) {
            s += x & 0xFF;
        }
        return (s & 0xFFFFFFFFL) == sum ? payload : null;
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int k = in.read(b, off, n - off);
            if (k < 0) {
                return null;
            }
            off += k;
        }
        return b;
    }

    static class Reader {
        final byte[] d;
        int pos;

        Reader(byte[] d) {
            this.d = d;
        }

        int int32() {
            int v = (d[pos] & 0xFF) | (d[pos + 1] & 0xFF) << 8 | (d[pos + 2] & 0xFF) << 16 | (d[pos + 3] & 0xFF) << 24;
            pos += 4;
            return v;
        }

        String cstring() throws UnsupportedEncodingException {
            int start = pos;
            while (pos < d.length && d[pos] != 0) {
                pos++;
            }
            String s = new String(d, start, pos - start, "Big5");
            pos++;
            return s;
        }
    }
}
