/*
 * Futures part of the local trading gateway stand-in (see TradeBook, TradeGatewayServer): contracts
 * with a reference price, margin per lot and point value; per account a futures cash balance, open
 * positions, closed (offset) positions and withdrawal applications; today's futures orders and fills.
 * Answers order 8 (new), 9/16/18 (cmd 1 delete, 2 reduce, 3 price change) with pushes fcode 5
 * (order report) and 7 (fill report), today's orders 48, trades 49, margin 50, open positions 51,
 * commodity 69 (closed positions 66 go to FuturesOffsets, withdrawals 54 and 68 to FuturesWithdrawals), in the reply XML the
 * telbeVik.format.F* parsers read.
 * A limit order fills at the reference price as soon as its price reaches it; a fill against an
 * opposite open position offsets it first and books the gain into the cash balance. Only the lots
 * that open new positions need margin. A spread or double-leg order (two leg elements) keeps both
 * legs: its price is the net of the legs (bought legs plus, sold legs minus), it fills when its
 * price reaches the net of the legs' reference prices, and each leg then fills at its own.
 */
package localserver;

import static localserver.TradeBook.el;
import static localserver.TradeBook.node;
import static localserver.TradeBook.num;
import static localserver.TradeBook.tag;
import static localserver.TradeBook.toDouble;
import static localserver.TradeBook.toInt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FuturesBook {
    static class Contract {
        String name;
        double price, margin, multiplier;
    }

    static class FOrder {
        String ordno, seqno, cseq, bhno, comno, comym, ps, ordtype, effknd, open, srctype, orddt, ordtm;
        double price;
        int qty, cancelled, filled;
        FOrder leg2; // the second leg of a spread or double-leg order: only its comno, comym and ps

        int remaining() {
            return qty - cancelled - filled;
        }
    }

    static class Position {
        String ordno, trddt, comno, comym, ps;
        double price;
        int qty;
    }

    // The words the trade reply (49) gives for a price type and a side (48 keeps their codes), and both replies
    // for the open/close code an order sends (empty or A automatic, N new, Y close, D day trade).
    private static final Map<String, String> WORDS = Map.of("LMT", "限價", "MKT", "市價", "MKP", "範圍市價", "B", "買進", "S", "賣出");
    private static final Map<String, String> OPEN = Map.of("", "自動", "A", "自動", "N", "新倉", "Y", "平倉", "D", "當沖");

    private static String word(String code) {
        return WORDS.getOrDefault(code, code);
    }

    final Map<String, Contract> contracts = new LinkedHashMap<String, Contract>();
    final Map<String, Long> cash = new LinkedHashMap<String, Long>(); // by cseq
    final List<FOrder> orders = new ArrayList<FOrder>();
    final List<String[]> fills = new ArrayList<String[]>(); // ordno, trdno, qty, price, date, time
    final Map<String, List<Position>> positions = new LinkedHashMap<String, List<Position>>();
    final Map<String, List<String>> closed = new LinkedHashMap<String, List<String>>(); // offset elements
    final FuturesWithdrawals withdrawals = new FuturesWithdrawals();
    private int seq = 0;

    String handle(TradeBook book, TradeGatewayServer server, String code, String head, String xml) {
        switch (code) {
            case "8": order(book, server, xml); return null;
            case "9": case "16": case "18": change(book, server, xml); return null;
            case "48": return book.query(head, xml, todayOrders(xml));
            case "49": return book.query(head, xml, trades(xml));
            case "50": return book.query(head, xml, margin(xml));
            case "51": return book.query(head, xml, openPositions(xml));
            case "66": return book.query(head, xml, FuturesOffsets.query(this, xml));
            case "54": return book.query(head, xml, withdrawals.query(this, book, xml));
            case "68": return withdrawals.apply(this, book, head, xml);
            case "69": return commodity(head, xml);
            default: return "";
        }
    }

    private void order(TradeBook book, TradeGatewayServer server, String xml) {
        TradeBook.Account a = book.account(tag(xml, "bhno"), tag(xml, "cseq"));
        FOrder o = new FOrder();
        o.comno = tag(xml, "comno"); o.comym = tag(xml, "comym"); o.ps = tag(xml, "ps");
        o.ordtype = tag(xml, "ordtype"); o.effknd = tag(xml, "effknd"); o.open = tag(xml, "open"); o.srctype = tag(xml, "srctype");
        o.qty = toInt(tag(xml, "ordqty"));
        o.price = toDouble(tag(xml, "p1"));
        int second = xml.indexOf("<leg ", xml.indexOf("<leg ") + 1);
        if (second > 0) {
            String leg = xml.substring(second);
            o.leg2 = new FOrder();
            o.leg2.comno = tag(leg, "comno"); o.leg2.comym = tag(leg, "comym"); o.leg2.ps = tag(leg, "ps");
        }
        String error = null;
        Contract c = contracts.get(o.comno);
        if (a == null) error = "0105";
        else if (c == null || (o.leg2 != null && contracts.get(o.leg2.comno) == null)) error = "0101";
        else if (o.qty <= 0 || !("B".equals(o.ps) || "S".equals(o.ps)) || (o.leg2 != null && !("B".equals(o.leg2.ps) || "S".equals(o.leg2.ps)))
                || ("LMT".equals(o.ordtype) && o.price <= 0 && o.leg2 == null)) error = "0102";
        else if (excess(a.cseq) < opening(a.cseq, o, o) + (o.leg2 == null ? 0 : opening(a.cseq, o, o.leg2))) error = "0103";
        if (error != null) {
            server.reply(xml, report(error, "0", o));
            return;
        }
        seq++;
        o.bhno = a.bhno; o.cseq = a.cseq;
        o.ordno = String.format("F%04d", seq);
        o.seqno = String.format("%08d", seq);
        o.orddt = new SimpleDateFormat("yyyyMMdd").format(new Date());
        o.ordtm = new SimpleDateFormat("HHmmss").format(new Date());
        orders.add(o);
        server.reply(xml, report(null, "0", o));
        fill(server, xml, o);
    }

    // cmd 1 deletes what is left, 2 cancels ordqty lots, 3 sets the price p1.
    private void change(TradeBook book, TradeGatewayServer server, String xml) {
        TradeBook.Account a = book.account(tag(xml, "bhno"), tag(xml, "cseq"));
        String cmd = attribute(xml, "order", "cmd");
        FOrder o = null;
        for (FOrder each : orders) {
            if (a != null && each.cseq.equals(a.cseq) && each.ordno.equals(tag(xml, "ordno"))) o = each;
        }
        String error = null;
        if (o == null) error = "0106";
        else if (o.remaining() == 0) error = "0107";
        else if ("1".equals(cmd)) o.cancelled += o.remaining();
        else if ("2".equals(cmd)) {
            int less = toInt(tag(xml, "ordqty"));
            if (less <= 0 || less > o.remaining()) error = "0102";
            else o.cancelled += less;
        } else if ("3".equals(cmd)) {
            double price = toDouble(tag(xml, "p1"));
            if (price <= 0) error = "0102";
            else o.price = price;
        } else error = "0108";
        if (o == null) {
            o = new FOrder();
            o.comno = tag(xml, "comno"); o.ps = tag(xml, "ps");
        }
        server.reply(xml, report(error, cmd, o));
        if (error == null) fill(server, xml, o);
    }

    private String report(String error, String cmd, FOrder o) {
        String code = error == null ? "0000" : error;
        return "<root>" + el("fcode", "5") + el("code", code) + el("text", error == null ? "" : TradeBook.errorText(error))
                + "<reply cmd=\"" + cmd + "\">" + el("ordno", o.ordno) + el("comno", o.comno) + el("ps", o.ps)
                + el("ordqty", String.valueOf(o.remaining())) + "</reply></root>";
    }

    private void fill(TradeGatewayServer server, String xml, FOrder o) {
        Contract c = contracts.get(o.comno);
        int qty = o.remaining();
        if (qty == 0) return;
        if (o.leg2 != null) {
            if ("LMT".equals(o.ordtype) && o.price < signed(o) + signed(o.leg2)) return;
        } else if ("LMT".equals(o.ordtype) && ("B".equals(o.ps) ? o.price < c.price : o.price > c.price)) return;
        o.filled += qty;
        seq++;
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String time = new SimpleDateFormat("HHmmss").format(new Date());
        fills.add(new String[]{o.ordno, String.format("T%04d", seq), String.valueOf(qty), num(c.price), date, time,
                o.leg2 == null ? null : num(contracts.get(o.leg2.comno).price)});
        hold(o, o, qty, date);
        if (o.leg2 != null) hold(o, o.leg2, qty, date);
        server.reply(xml, "<root>" + el("fcode", "7") + el("code", "0000") + el("text", "")
                + "<reply cmd=\"0\">" + el("ordno", o.ordno) + el("comno", o.comno) + el("ps", o.ps) + "</reply>"
                + el("fillqty", String.valueOf(o.filled)) + "</root>");
    }

    // A leg's reference price, plus when bought and minus when sold.
    private double signed(FOrder leg) {
        return contracts.get(leg.comno).price * ("B".equals(leg.ps) ? 1 : -1);
    }

    // Books qty lots of a leg (the order itself or its second leg) of order o at the leg's reference price.
    private void hold(FOrder o, FOrder leg, int qty, String date) {
        Contract c = contracts.get(leg.comno);
        List<Position> held = list(positions, o.cseq);
        // Offset opposite positions of the same contract month first, oldest first.
        for (int i = 0; i < held.size() && qty > 0; i++) {
            Position p = held.get(i);
            if (!p.comno.equals(leg.comno) || !p.comym.equals(leg.comym) || p.ps.equals(leg.ps)) continue;
            int n = Math.min(qty, p.qty);
            long gain = (long) ((c.price - p.price) * n * c.multiplier * ("B".equals(p.ps) ? 1 : -1));
            cash.put(o.cseq, cash(o.cseq) + gain);
            list(closed, o.cseq).add(node("offset", el("trddt", p.trddt) + el("ordno", p.ordno) + el("qty", String.valueOf(n))
                    + el("price", num(p.price)) + el("ostrddt", date) + el("osordno", o.ordno) + el("osqty", String.valueOf(n))
                    + el("rprice", num(c.price)) + el("comno", p.comno) + el("cname", c.name) + el("comym", p.comym)
                    + el("side", p.ps) + el("osbscode", leg.ps) + el("osprtlos", String.valueOf(gain)) + el("prtlos", String.valueOf(gain))
                    + el("currency", "NTD") + el("fee", "0") + el("tax", "0")));
            p.qty -= n;
            qty -= n;
            if (p.qty == 0) held.remove(i--);
        }
        if (qty > 0) {
            Position p = new Position();
            p.ordno = o.ordno; p.trddt = date; p.comno = leg.comno; p.comym = leg.comym; p.ps = leg.ps;
            p.price = c.price; p.qty = qty;
            held.add(p);
        }
    }

    private String todayOrders(String xml) {
        StringBuilder sb = new StringBuilder();
        for (FOrder o : orders) {
            if (!o.cseq.equals(tag(xml, "cseq"))) continue;
            Contract c = contracts.get(o.comno);
            String status = o.filled == o.qty - o.cancelled && o.filled > 0 ? "全部成交" : o.remaining() == 0 ? "已刪單"
                    : o.filled > 0 ? "部分成交" : "委託成功";
            // an order with lots left can be deleted (cdflag Y); none is booked ahead of its day (isPre N)
            String flags = el("isPre", "N") + el("cdflag", o.remaining() > 0 ? "Y" : "N");
            sb.append(node("reply", el("company", o.bhno) + el("actno", o.cseq) + el("seqno", o.seqno) + el("ordno", o.ordno)
                    + el("mtype", "I") + el("comtype", "futures") + el("comno", o.comno) + el("comname", c.name) + el("etype", c.name)
                    + el("orddt", o.orddt) + el("ordtm", o.ordtm) + el("status", status) + el("ordtype", o.ordtype) + el("effknd", o.effknd)
                    + el("ordqty", String.valueOf(o.qty)) + el("trdqty", String.valueOf(o.filled)) + el("calqty", String.valueOf(o.cancelled))
                    + el("remqty", String.valueOf(o.remaining())) + el("ordprice1", "LMT".equals(o.ordtype) ? num(o.price) : word(o.ordtype))
                    + el("open", OPEN.getOrDefault(o.open, o.open)) + el("srctype", o.srctype) + el("dtrade", "D".equals(o.open) ? "Y" : "N")
                    + "<leg no=\"1\">" + el("comno", o.comno) + el("comname", c.name) + el("comym", o.comym) + el("ps", o.ps) + flags
                    + "</leg>" + (o.leg2 == null ? "" : "<leg no=\"2\">" + el("comno", o.leg2.comno)
                    + el("comname", contracts.get(o.leg2.comno).name) + el("comym", o.leg2.comym) + el("ps", o.leg2.ps) + flags + "</leg>")));
        }
        return sb.toString();
    }

    private String trades(String xml) {
        StringBuilder sb = new StringBuilder();
        for (String[] f : fills) {
            FOrder o = null;
            for (FOrder each : orders) if (each.ordno.equals(f[0])) o = each;
            if (!o.cseq.equals(tag(xml, "cseq"))) continue;
            String name = contracts.get(o.comno).name;
            sb.append(node("fill", el("company", o.bhno) + el("actno", o.cseq) + el("ordno", o.ordno) + el("seqno", o.seqno)
                    + el("comtype", "futures") + el("comno", o.comno) + el("comname", name) + el("etype", name) + el("orddt", o.orddt)
                    + el("trddt", f[4]) + el("trdtm", f[5]) + el("qty", f[2]) + el("ordqty", String.valueOf(o.qty))
                    + el("ordtype", word(o.ordtype)) + el("effknd", o.effknd) + el("open", OPEN.getOrDefault(o.open, o.open)) + el("srctype", o.srctype)
                    + "<leg no=\"1\">" + el("trdno", f[1]) + el("comno", o.comno) + el("comname", name) + el("comym", o.comym)
                    + el("ps", word(o.ps)) + el("trdprc1", f[3]) + el("qty", f[2]) + "</leg>" + (o.leg2 == null ? "" : "<leg no=\"2\">"
                    + el("trdno", f[1]) + el("comno", o.leg2.comno) + el("comname", contracts.get(o.leg2.comno).name) + el("comym", o.leg2.comym)
                    + el("ps", word(o.leg2.ps)) + el("trdprc1", f[6]) + el("qty", f[2]) + "</leg>")));
        }
        return sb.toString();
    }

    // Equity = cash + open gains (with no options held, also the total equity value); initial margin per lot held and per lot still open in orders. Today's
    // offset gains and withdrawals (no fees or taxes are charged) lead from the previous day's balance to
    // today's; a margin call asks the initial margin back once equity falls under the maintenance margin.
    private String margin(String xml) {
        String cseq = tag(xml, "cseq");
        long gain = openGain(cseq);
        long held = heldMargin(cseq);
        long ordered = orderMargin(cseq);
        long equity = cash(cseq) + gain;
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        long offset = 0, withdrawn = 0;
        for (String o : list(closed, cseq)) if (today.equals(tag(o, "ostrddt"))) offset += Long.parseLong(tag(o, "prtlos"));
        for (FuturesWithdrawals.Application w : list(withdrawals.applications, cseq)) if (today.equals(w.orddt) && !w.cancelled) withdrawn += w.amount;
        return node("margin", el("currency", "NTD") + el("ctdab", String.valueOf(cash(cseq))) + el("prtlos", String.valueOf(gain))
                + el("ycashamt", String.valueOf(cash(cseq) - offset + withdrawn)) + el("dwamt", String.valueOf(-withdrawn))
                + el("osprtlos", String.valueOf(offset)) + el("fee", "0") + el("taxamt", "0") + el("munet", String.valueOf(offset))
                + el("val", String.valueOf(equity)) + el("mktval", String.valueOf(equity)) + el("axamt", String.valueOf(equity - held - ordered))
                + el("undamt", String.valueOf(equity < held * 3 / 4 ? held - equity : 0))
                + el("optequity", String.valueOf(equity)) + el("tmiamt", String.valueOf(held)) + el("tmmamt", String.valueOf(held * 3 / 4))
                + el("ordmarg", String.valueOf(ordered)) + el("tmexcess", String.valueOf(equity - held - ordered))
                + el("risk", held == 0 ? "0" : String.valueOf(equity * 100 / held)));
    }

    private String openPositions(String xml) {
        String cseq = tag(xml, "cseq");
        StringBuilder sb = new StringBuilder(el("tprtlos", String.valueOf(openGain(cseq))));
        for (Position p : list(positions, cseq)) {
            Contract c = contracts.get(p.comno);
            sb.append(node("position", el("company", tag(xml, "bhno")) + el("actno", cseq) + el("trddt", p.trddt)
                    + el("qty", String.valueOf(p.qty)) + node("leg", el("ordno", p.ordno) + el("comno", p.comno)
                    + el("comname", c.name) + el("ps", p.ps) + el("trdprc1", num(p.price)) + el("mktpre1", num(c.price))
                    + el("mvalue", num(c.price * p.qty * c.multiplier)) + el("prtlos", String.valueOf(gain(p))) + el("currency", "NTD"))));
        }
        return sb.toString();
    }

    private String commodity(String head, String xml) {
        Contract c = contracts.get(tag(xml, "comno"));
        String ids = el("company", tag(xml, "company")) + el("actno", tag(xml, "actno")) + el("idno", tag(xml, "idno"))
                + el("comno", tag(xml, "comno"));
        if (c == null) return "<root>" + head + ids + el("errorCode", "0101") + el("errorText", TradeBook.errorText("0101")) + "</root>";
        return "<root>" + head + ids + el("etype", c.name) + el("errorCode", "0000") + el("errorText", "") + "</root>";
    }

    // Margin for the lots of a leg of order o that would open positions rather than offset opposite ones.
    private double opening(String cseq, FOrder o, FOrder leg) {
        int lots = 0;
        for (Position p : list(positions, cseq)) {
            if (p.comno.equals(leg.comno) && p.comym.equals(leg.comym) && !p.ps.equals(leg.ps)) lots += p.qty;
        }
        return Math.max(0, o.qty - lots) * contracts.get(leg.comno).margin;
    }

    long excess(String cseq) {
        return cash(cseq) + openGain(cseq) - heldMargin(cseq) - orderMargin(cseq);
    }

    private long heldMargin(String cseq) {
        long sum = 0;
        for (Position p : list(positions, cseq)) sum += (long) (p.qty * contracts.get(p.comno).margin);
        return sum;
    }

    private long orderMargin(String cseq) {
        long sum = 0;
        for (FOrder o : orders) {
            if (!o.cseq.equals(cseq)) continue;
            sum += (long) (o.remaining() * contracts.get(o.comno).margin);
            if (o.leg2 != null) sum += (long) (o.remaining() * contracts.get(o.leg2.comno).margin);
        }
        return sum;
    }

    private long openGain(String cseq) {
        long sum = 0;
        for (Position p : list(positions, cseq)) sum += gain(p);
        return sum;
    }

    private long gain(Position p) {
        Contract c = contracts.get(p.comno);
        return (long) ((c.price - p.price) * p.qty * c.multiplier * ("B".equals(p.ps) ? 1 : -1));
    }

    long cash(String cseq) {
        return cash.containsKey(cseq) ? cash.get(cseq) : 0;
    }

    static <T> List<T> list(Map<String, List<T>> map, String key) {
        if (!map.containsKey(key)) map.put(key, new ArrayList<T>());
        return map.get(key);
    }

    // Value of an attribute of the first element of that name, "" if absent.
    static String attribute(String xml, String element, String name) {
        int begin = xml.indexOf("<" + element + " ");
        if (begin < 0) return "";
        String open = xml.substring(begin, xml.indexOf('>', begin));
        int at = open.indexOf(" " + name + "=\"");
        if (at < 0) return "";
        at += name.length() + 3;
        return open.substring(at, open.indexOf('"', at));
    }
}
