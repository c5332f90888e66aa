/*
 * Sub-brokerage (foreign stock) part of the local trading gateway stand-in (see TradeBook,
 * TradeGatewayServer): foreign symbols with market, currency and reference price, each currency's NT-dollar rate; per account a
 * foreign cash balance, holdings and today's orders and fills. Answers order 301 (o_type I new,
 * P price, D delete) with pushes fcode 301 (order report) and 302 (fill report), today's orders 328,
 * today's trades 329, order and trade history 330/331 (b_date..e_date), holdings with cost 333,
 * realized gains 340, bank balance 332, trade details 327 (m_period), delivery 334, statement 386 (holdings
 * at the end of m_period; filters and texts in SubBrokerHistory), withdrawals
 * 354 (list), 368 (wd_type 0 apply, 1 cancel by t_seq) and 390 (history b_date..e_date) and the
 * holdings transfer list 412, in the req_head/req_body reply form
 * (res_head first, res_body second, no whitespace) the telbeVik.format.SB* / StkTrs parsers read.
 * A limit order fills at the reference price as soon as its price reaches it.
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

/**
 * Keeps an in-memory book per account (cseq) that handle serves by request code: most codes build
 * a res_body wrapped by reply, which answers 0105 for an unknown account, while 301 returns null
 * and sends order and fill reports through the server. An accepted 301 updates an SBOrder and then
 * calls fill, which deals the whole open quantity at once and updates holdings, per-symbol cost,
 * cash, fills and, for sales, realized. Available cash and sellable shares are not stored but
 * recomputed by subtracting what open orders reserve. Query answers join each fill or realized
 * entry back to its order by o_no.
 */
class SubBrokerBook {
    static class Symbol {
        String name, market, currency;
        double price;
    }

    static class SBOrder {
        String ono, tseq, cseq, bhno, stk, bs, pcond, ttype, etype, orign, market, odate, otime;
        double price, dealAmount;
        int qty, cancelled, dealt;

        int open() {
            return qty - cancelled - dealt;
        }

        String status() {
            if (dealt > 0 && open() == 0 && cancelled == 0) return "全部成交";
            if (open() == 0) return "已刪單";
            return dealt > 0 ? "部分成交" : "委託成功";
        }
    }

    final Map<String, Symbol> symbols = new LinkedHashMap<String, Symbol>();
    final Map<String, Double> cash = new LinkedHashMap<String, Double>(); // by cseq
    final Map<String, Map<String, Integer>> holdings = new LinkedHashMap<String, Map<String, Integer>>();
    final List<SBOrder> orders = new ArrayList<SBOrder>();
    final List<String[]> fills = new ArrayList<String[]>(); // o_no, qty, price, date, time
    final Map<String, Map<String, Double>> costs = new LinkedHashMap<String, Map<String, Double>>(); // cseq -> stk -> cost
    // Withdrawal applications: t_seq, amount, currency, date, web_id, status (0 applied, 1 cancelled)
    final Map<String, List<String[]>> withdrawals = new LinkedHashMap<String, List<String[]>>();
    final Map<String, List<String[]>> realized = new LinkedHashMap<String, List<String[]>>(); // o_no, qty, price, cost, date
    final Map<String, Double> rates = new LinkedHashMap<String, Double>(); // currency -> NT dollars per unit
    // Raised on every change of holdings; answered as trans_ver of the transfer list.
    private int holdingsVersion = 1;
    private int seq = 0;

    String handle(TradeBook book, TradeGatewayServer server, String code, String xml) {
        switch (code) {
            case "301": order(book, server, xml); return null;
            case "328": return reply(book, xml, node("orders", todayOrders(xml)));
            case "329": return reply(book, xml, node("trades", trades(xml)));
            case "327": return reply(book, xml, node("trades", history(xml, true)));
            case "334": return reply(book, xml, node("day_settles", delivery(xml)));
            case "386": return reply(book, xml, node("details", statement(xml)));
            case "354": return reply(book, xml, node("wd_datas", withdrawalList(xml, false)));
            case "390": return reply(book, xml, node("wd_datas", withdrawalList(xml, true)));
            case "368": return withdraw(book, xml);
            case "330": return reply(book, xml, node("orders", history(xml, false)));
            case "331": return reply(book, xml, node("trades", history(xml, true)));
            case "332": return reply(book, xml, node("balances", bankBalance(book, xml)));
            case "333": return reply(book, xml, node("sqtys", unrealized(xml)));
            case "340": return reply(book, xml, realized(xml));
            case "412": return reply(book, xml, transferList(xml));
            default: return "";
        }
    }

    // res_head (err_code, err_msg, bhno, cseq) then res_body.
    private String reply(TradeBook book, String xml, String body) {
        String fcode = el("fcode", tag(xml, "fcode"));
        String ids = el("bhno", tag(xml, "bhno")) + el("cseq", tag(xml, "cseq"));
        if (book.account(tag(xml, "bhno"), tag(xml, "cseq")) == null) {
            return "<root>" + node("res_head", fcode + el("err_code", "0105") + el("err_msg", TradeBook.errorText("0105")) + ids)
                    + "<res_body></res_body></root>";
        }
        return "<root>" + node("res_head", fcode + el("err_code", "0000") + el("err_msg", "") + ids) + node("res_body", body) + "</root>";
    }

    private void order(TradeBook book, TradeGatewayServer server, String xml) {
        TradeBook.Account a = book.account(tag(xml, "bhno"), tag(xml, "cseq"));
        String otype = tag(xml, "o_type");
        String error = null;
        SBOrder o = null;
        if (a == null) {
            error = "0105";
        } else if ("I".equals(otype)) {
            o = new SBOrder();
            o.bhno = a.bhno; o.cseq = a.cseq; o.stk = tag(xml, "stk"); o.bs = tag(xml, "bs"); o.pcond = tag(xml, "pcond");
            o.ttype = tag(xml, "t_type"); o.etype = tag(xml, "e_type"); o.orign = tag(xml, "o_orign");
            o.qty = toInt(tag(xml, "o_qty"));
            o.price = toDouble(tag(xml, "o_price"));
            Symbol s = symbols.get(o.stk);
            if (s == null) error = "0101";
            else if (o.qty <= 0 || o.price <= 0 || !("B".equals(o.bs) || "S".equals(o.bs))) error = "0102";
            else if ("B".equals(o.bs) && available(a.cseq) < o.qty * o.price) error = "0103";
            else if ("S".equals(o.bs) && sellable(a.cseq, o.stk) < o.qty) error = "0104";
            if (error == null) {
                seq++;
                o.market = s.market;
                o.ono = String.format("S%04d", seq);
                o.tseq = String.format("%08d", seq);
                o.odate = new SimpleDateFormat("yyyyMMdd").format(new Date());
                o.otime = new SimpleDateFormat("HHmmss").format(new Date());
                orders.add(o);
            }
        } else {
            for (SBOrder each : orders) {
                if (each.cseq.equals(a.cseq) && (each.ono.equals(tag(xml, "o_no")) || each.tseq.equals(tag(xml, "t_seq")))) o = each;
            }
            if (o == null) error = "0106";
            else if (o.open() == 0) error = "0107";
            else if ("P".equals(otype)) {
                double price = toDouble(tag(xml, "o_price"));
                if (price <= 0) error = "0102";
                else if ("B".equals(o.bs) && available(a.cseq) + o.open() * o.price < o.open() * price) error = "0103";
                else o.price = price;
            } else if ("D".equals(otype)) {
                o.cancelled += o.open();
            } else {
                error = "0108";
            }
        }
        if (error != null) {
            server.reply(xml, "<root>" + el("fcode", "301") + el("err_code", error) + el("err_msg", TradeBook.errorText(error))
                    + el("o_type", otype) + el("stk", tag(xml, "stk")) + el("o_qty", tag(xml, "o_qty"))
                    + el("o_price", tag(xml, "o_price")) + el("bs", tag(xml, "bs")) + "</root>");
            return;
        }
        server.reply(xml, push("301", otype, o, o.open(), o.price));
        fill(server, xml, o);
    }

    private void fill(TradeGatewayServer server, String xml, SBOrder o) {
        double ref = symbols.get(o.stk).price;
        int qty = o.open();
        if (qty == 0 || ("B".equals(o.bs) ? o.price < ref : o.price > ref)) return;
        o.dealt += qty;
        o.dealAmount += qty * ref;
        Map<String, Integer> held = holdings(o.cseq);
        int before = held.containsKey(o.stk) ? held.get(o.stk) : 0;
        held.put(o.stk, before + ("B".equals(o.bs) ? qty : -qty));
        Map<String, Double> cost = costs(o.cseq);
        double was = cost.containsKey(o.stk) ? cost.get(o.stk) : 0;
        if ("B".equals(o.bs)) {
            cost.put(o.stk, was + qty * ref);
        } else {
            // Sold at the average cost of what was held.
            double part = was * qty / before;
            cost.put(o.stk, was - part);
            FuturesBook.list(realized, o.cseq).add(new String[]{o.ono, String.valueOf(qty), num(ref), num(part), o.odate});
        }
        cash.put(o.cseq, cash(o.cseq) + ("B".equals(o.bs) ? -qty * ref : qty * ref));
        holdingsVersion++;
        fills.add(new String[]{o.ono, String.valueOf(qty), num(ref), o.odate, new SimpleDateFormat("HHmmss").format(new Date())});
        server.reply(xml, push("302", "I", o, qty, ref));
    }

    private String push(String fcode, String otype, SBOrder o, int qty, double price) {
        return "<root>" + el("fcode", fcode) + el("err_code", "0000") + el("err_msg", "") + el("bhno", o.bhno) + el("cseq", o.cseq)
                + el("o_type", otype) + el("stk", o.stk) + el("stk_nm", symbols.get(o.stk).name) + el("m_type", o.market)
                + el("bs", o.bs) + el("o_qty", String.valueOf(o.open())) + el("o_price", num(o.price))
                + el("st_qty", String.valueOf("302".equals(fcode) ? qty : o.dealt)) + el("st_price", num("302".equals(fcode) ? price : 0))
                + el("del_qty", String.valueOf(o.cancelled)) + el("o_no", o.ono) + el("t_seq", o.tseq)
                + el("o_status_txt", o.status()) + el("o_date", o.odate) + el("o_time", o.otime) + "</root>";
    }

    private String todayOrders(String xml) {
        StringBuilder sb = new StringBuilder();
        for (SBOrder o : orders) {
            if (!o.cseq.equals(tag(xml, "cseq"))) continue;
            Symbol s = symbols.get(o.stk);
            sb.append(node("order", el("bhno", o.bhno) + el("m_type", o.market) + el("curr", s.currency) + el("stk", o.stk)
                    + el("stk_src", o.stk) + el("stk_nm", s.name) + el("bs", o.bs) + el("t_type", o.ttype) + el("e_type", o.etype)
                    + el("pcond", o.pcond) + el("o_price", num(o.price)) + el("o_org_qty", String.valueOf(o.qty))
                    + el("st_qty", String.valueOf(o.dealt)) + el("st_avg_price", num(o.dealt == 0 ? 0 : o.dealAmount / o.dealt))
                    + el("del_qty", String.valueOf(o.cancelled)) + el("o_no", o.ono) + el("t_seq", o.tseq) + el("o_orign", o.orign)
                    + el("o_date", o.odate) + el("o_time", o.otime) + el("o_status", o.open() > 0 ? "0" : "1")
                    + el("o_status_msg", o.status()) + el("o_rlt_msg", o.status()) + el("cd_flag", o.open() > 0 ? "Y" : "N") + SubBrokerHistory.texts(s, o.bs)));
        }
        return sb.toString();
    }

    // Today's fills; the side goes as the words the orders page shows (買進/賣出), which the trades page shows as sent;
    // a fill is at one price, so its average price (st_avg_price, the page's price column) is that price.
    private String trades(String xml) {
        StringBuilder sb = new StringBuilder();
        for (String[] f : fills) {
            SBOrder o = order(f[0]);
            if (!o.cseq.equals(tag(xml, "cseq"))) continue;
            Symbol s = symbols.get(o.stk);
            sb.append(node("trade", el("bhno", o.bhno) + el("m_type", o.market) + el("curr", s.currency) + el("stk", o.stk)
                    + el("stk_src", o.stk) + el("stk_nm", s.name) + el("bs", "B".equals(o.bs) ? "買進" : "賣出") + el("o_price", num(o.price))
                    + el("o_no", o.ono) + el("t_seq", o.tseq) + el("o_orign", o.orign) + el("o_date", o.odate) + el("o_time", o.otime)
                    + el("st_qty", f[1]) + el("st_price", f[2]) + el("st_avg_price", f[2]) + el("st_amt", num(toInt(f[1]) * toDouble(f[2])))
                    + el("st_date", f[3]) + el("st_time", f[4]) + el("t_date", f[3]) + el("t_time", f[4]) + el("o_status_msg", o.status())
                    + SubBrokerHistory.texts(s, o.bs)));
        }
        return sb.toString();
    }

    // Today's book is the whole history: orders (or their fills) dated b_date..e_date (or in the
    // month m_period) of the asked market and stock.
    private String history(String xml, boolean trades) {
        String from = tag(xml, "b_date");
        String to = tag(xml, "e_date");
        if (!tag(xml, "m_period").isEmpty()) { from = tag(xml, "m_period") + "01"; to = tag(xml, "m_period") + "31"; }
        StringBuilder sb = new StringBuilder();
        for (SBOrder o : orders) {
            if (!o.cseq.equals(tag(xml, "cseq")) || TradeBook.outside(o.odate, from, to) || (trades && o.dealt == 0)
                    || !SubBrokerHistory.matches(tag(xml, "m_type"), o.market) || !SubBrokerHistory.matches(tag(xml, "stk"), o.stk)) continue;
            Symbol s = symbols.get(o.stk);
            double avg = o.dealt == 0 ? 0 : o.dealAmount / o.dealt;
            sb.append(node(trades ? "trade" : "order", el("ts_date", o.odate) + el("t_seq", o.tseq) + el("m_type", o.market)
                    + el("cseq", o.cseq) + el("o_no", o.ono) + el("o_orign", o.orign) + el("stk", o.stk) + el("stk_src", o.stk) + el("stk_nm", s.name)
                    + el("t_type", o.ttype) + el("e_type", o.etype) + el("bs", o.bs) + el("o_org_qty", String.valueOf(o.qty))
                    + el("o_price", num(o.price)) + el("del_qty", String.valueOf(o.cancelled)) + el("aft_qty", String.valueOf(o.open()))
                    + el("st_qty", String.valueOf(o.dealt)) + el("st_avg_price", num(avg)) + el("st_amt", num(o.dealAmount))
                    + el("o_date", o.odate) + el("o_time", o.otime) + el("pcond", o.pcond) + el("o_status_msg", o.status())
                    + el("cd_flag", "N") + el("curr", s.currency) + el("settle_curr", s.currency) + SubBrokerHistory.texts(s, o.bs)
                    + (trades ? el("st_date", o.odate) + el("st_time", o.otime) + el("st_price", num(avg)) + el("fee", "0") + el("other_fee", "0")
                    + el("settle_date", java.time.LocalDate.parse(o.odate, java.time.format.DateTimeFormatter.BASIC_ISO_DATE).plusDays(2)
                    .format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE)) : "")));
        }
        return sb.toString();
    }

    private String bankBalance(TradeBook book, String xml) {
        TradeBook.Account a = book.account(tag(xml, "bhno"), tag(xml, "cseq"));
        double reserved = cash(a.cseq) - available(a.cseq);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        double sold = 0;
        for (String[] f : fills) {
            SBOrder o = order(f[0]);
            if (o.cseq.equals(a.cseq) && "S".equals(o.bs) && today.equals(f[3])) sold += toInt(f[1]) * toDouble(f[2]);
        }
        return node("balance", el("idno", a.idno) + el("bk_nm", "本地銀行") + el("bk_no", a.bankAccount) + el("cseq", a.cseq)
                + el("c_nm", a.name) + el("bal", num(cash(a.cseq))) + el("curr", "USD") + el("buy_amt", num(reserved)) + el("sell_amt", num(sold))
                + el("can_use_amt", num(available(a.cseq))) + el("out_amt", num(available(a.cseq))));
    }

    // Holdings of the asked market (m_type, empty or * for all) with their cost.
    private String unrealized(String xml) {
        String cseq = tag(xml, "cseq");
        String market = tag(xml, "m_type");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> e : holdings(cseq).entrySet()) {
            Symbol s = symbols.get(e.getKey());
            if (e.getValue() <= 0 || !SubBrokerHistory.matches(market, s.market)) continue;
            double cost = costs(cseq).containsKey(e.getKey()) ? costs(cseq).get(e.getKey()) : 0;
            int buying = 0;
            for (SBOrder o : orders) if (o.cseq.equals(cseq) && "B".equals(o.bs) && o.stk.equals(e.getKey())) buying += o.open();
            // int_ratio: the holding's return at the reference price, in percent without the sign; m_b/m_s_cn_qty: the
            // applied quantities, none, as this book takes no applications
            sb.append(node("sqty", el("stk", e.getKey()) + el("stk_src", e.getKey()) + el("stk_nm", s.name) + el("m_type", s.market)
                    + el("m_type_txt", SubBrokerHistory.market(s)) + el("cost", num(cost)) + el("cs_cn_qty", String.valueOf(e.getValue()))
                    + el("r_cn_qty", String.valueOf(e.getValue())) + el("o_b_cn_qty", String.valueOf(buying))
                    + el("o_s_cn_qty", String.valueOf(e.getValue() - sellable(cseq, e.getKey()))) + el("m_b_cn_qty", "0") + el("m_s_cn_qty", "0")
                    + el("curr", s.currency) + el("curr_txt", s.currency)
                    + el("int_ratio", ratio(e.getValue() * s.price - cost, cost))));
        }
        return sb.toString();
    }

    // One profit_sum per sale dated b_date..e_date, and the totals per settlement currency.
    private String realized(String xml) {
        String from = tag(xml, "b_date");
        String to = tag(xml, "e_date");
        StringBuilder sums = new StringBuilder();
        double cost = 0, income = 0;
        for (String[] r : FuturesBook.list(realized, tag(xml, "cseq"))) {
            if (TradeBook.outside(r[4], from, to)) continue;
            SBOrder o = order(r[0]);
            Symbol s = symbols.get(o.stk);
            if (!SubBrokerHistory.matches(tag(xml, "m_type"), s.market)) continue;
            double c = toDouble(r[3]), in = toInt(r[1]) * toDouble(r[2]);
            cost += c;
            income += in;
            sums.append(node("profit_sum", node("profit_details", node("profit_detail", el("st_date", r[4]) + el("o_no", o.ono)
                    + el("stk", o.stk) + el("stk_src", o.stk) + el("stk_nm", s.name) + el("st_qty", r[1]) + el("st_price", r[2])
                    + el("cost", num(c)) + el("income", num(in)) + el("profit", num(in - c)) + el("ratio", ratio(in - c, c))
                    + SubBrokerHistory.texts(s, o.bs) + el("settle_curr", s.currency)))));
        }
        return node("profit_sums", sums.toString()) + node("profits", node("profit", el("settle_curr_txt", "USD")
                + el("al_cost", num(cost)) + el("al_income", num(income)) + el("al_profit", num(income - cost))
                + el("al_ratio", ratio(income - cost, cost))));
    }

    // Today's fills settle two days on: buys are paid, sales received (negative); pay_amt_ntd at the currency's rate,
    // left out for a currency with no rate.
    private String delivery(String xml) {
        Map<String, Double> due = new LinkedHashMap<String, Double>();
        for (String[] f : fills) {
            SBOrder o = order(f[0]);
            if (!o.cseq.equals(tag(xml, "cseq"))) continue;
            String curr = symbols.get(o.stk).currency;
            double amount = toInt(f[1]) * toDouble(f[2]) * ("B".equals(o.bs) ? 1 : -1);
            due.put(curr, (due.containsKey(curr) ? due.get(curr) : 0) + amount);
        }
        String payDate = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 2 * 24L * 3600 * 1000));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Double> e : due.entrySet()) {
            Double rate = rates.get(e.getKey());
            sb.append(node("day_settle", el("pay_date", payDate) + el("pay_amt", num(e.getValue())) + el("curr", e.getKey())
                    + el("curr_txt", e.getKey()) + (rate == null ? "" : el("pay_amt_ntd", num(Math.round(e.getValue() * rate))))));
        }
        return sb.toString();
    }

    // Holdings at the end of the month m_period valued at the reference price against their cost.
    private String statement(String xml) {
        String cseq = tag(xml, "cseq");
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Map<String, Double> costs = SubBrokerHistory.costAt(this, cseq, tag(xml, "m_period"));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> e : SubBrokerHistory.heldAt(this, cseq, tag(xml, "m_period")).entrySet()) {
            if (e.getValue() <= 0) continue;
            Symbol s = symbols.get(e.getKey());
            Double cost = costs.get(e.getKey());
            double c = cost == null ? 0 : cost, mv = e.getValue() * s.price;
            sb.append(node("detail", el("bhno", tag(xml, "bhno")) + el("cseq", cseq) + el("stk", e.getKey()) + el("stk_src", e.getKey())
                    + el("stk_nm", s.name) + el("m_type", s.market) + el("m_price", num(s.price)) + el("st_date", today)
                    + el("cn_sqty", String.valueOf(e.getValue())) + el("mv", num(mv)) + el("cost", num(c)) + el("profit", num(mv - c))
                    + el("ratio", ratio(mv - c, c)) + el("curr", s.currency) + el("curr_txt", s.currency) + el("m_type_txt", SubBrokerHistory.market(s))));
        }
        return sb.toString();
    }

    // 354 lists the open and cancelled applications of a currency (* for all); 390 all dated b_date..e_date.
    private String withdrawalList(String xml, boolean history) {
        String curr = tag(xml, "curr");
        String from = tag(xml, "b_date");
        String to = tag(xml, "e_date");
        StringBuilder sb = new StringBuilder();
        for (String[] w : FuturesBook.list(withdrawals, tag(xml, "cseq"))) {
            boolean open = "0".equals(w[5]);
            String status = open ? "已申請" : "已取消";
            if (history) {
                if (TradeBook.outside(w[3], from, to)) continue;
                sb.append(node("wd_data", el("wd_aply_date", w[3]) + el("wd_type", "0") + el("wd_amt", w[1]) + el("wd_date", w[3])
                        + el("wd_source", "g") + el("curr", w[2]) + el("curr_txt", w[2]) + el("status", w[5]) + el("status_msg", status)));
            } else if (SubBrokerHistory.matches(curr, w[2])) {
                sb.append(node("wd_data", el("t_seq", w[0]) + el("wd_type", "0") + el("wd_amt", w[1]) + el("wd_date", w[3])
                        + el("web_id", w[4]) + el("curr", w[2]) + el("curr_txt", w[2]) + el("cancel_flag", open ? "Y" : "N")
                        + el("status", w[5]) + el("status_msg", status)));
            }
        }
        return sb.toString();
    }

    // wd_type 0 takes wd_amt out of the available cash; 1 cancels the open application t_seq.
    private String withdraw(TradeBook book, String xml) {
        TradeBook.Account a = book.account(tag(xml, "bhno"), tag(xml, "cseq"));
        String type = tag(xml, "wd_type");
        String error = null;
        String[] w = null;
        if (a == null) return reply(book, xml, "");
        if ("0".equals(type)) {
            double amount = toDouble(tag(xml, "wd_amt"));
            if (amount <= 0) error = "0102";
            else if (amount > available(a.cseq)) error = "0103";
            else {
                seq++;
                w = new String[]{String.format("%08d", seq), num(amount), tag(xml, "curr"),
                        new SimpleDateFormat("yyyyMMdd").format(new Date()), String.format("W%04d", seq), "0"};
                FuturesBook.list(withdrawals, a.cseq).add(w);
                cash.put(a.cseq, cash(a.cseq) - amount);
            }
        } else if ("1".equals(type)) {
            for (String[] each : FuturesBook.list(withdrawals, a.cseq)) if (each[0].equals(tag(xml, "t_seq")) && "0".equals(each[5])) w = each;
            if (w == null) error = "0106";
            else {
                w[5] = "1";
                cash.put(a.cseq, cash(a.cseq) + toDouble(w[1]));
            }
        } else {
            error = "0108";
        }
        String head = el("fcode", "368") + el("bhno", a.bhno) + el("cseq", a.cseq);
        if (error != null) {
            return "<root>" + node("res_head", head + el("err_code", error) + el("err_msg", TradeBook.errorText(error)))
                    + "<res_body></res_body></root>";
        }
        return "<root>" + node("res_head", head + el("err_code", "0000") + el("err_msg", ""))
                + node("res_body", el("wd_type", type) + el("t_seq", w[0]) + el("wd_amt", w[1])) + "</root>";
    }

    private static String ratio(double profit, double cost) {
        return cost == 0 ? "0" : String.format("%.2f", profit * 100 / cost);
    }

    // Holdings that can be transferred, optionally of one market (m_type) or one symbol (stk).
    private String transferList(String xml) {
        String market = tag(xml, "m_type");
        String stk = tag(xml, "stk");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> e : holdings(tag(xml, "cseq")).entrySet()) {
            Symbol s = symbols.get(e.getKey());
            if (e.getValue() <= 0 || !(market.isEmpty() || market.equals(s.market)) || !(stk.isEmpty() || stk.equals(e.getKey()))) continue;
            sb.append(node("symb", el("stk", e.getKey()) + el("stk_src", e.getKey()) + el("stk_nm", s.name)));
        }
        return el("trans_ver", String.valueOf(holdingsVersion)) + el("m_type", market) + node("symbs", sb.toString());
    }

    // Cash less what open buy orders reserve.
    private double available(String cseq) {
        double left = cash(cseq);
        for (SBOrder o : orders) if (o.cseq.equals(cseq) && "B".equals(o.bs)) left -= o.open() * o.price;
        return left;
    }

    private int sellable(String cseq, String stk) {
        Integer held = holdings(cseq).get(stk);
        int left = held == null ? 0 : held;
        for (SBOrder o : orders) if (o.cseq.equals(cseq) && "S".equals(o.bs) && o.stk.equals(stk)) left -= o.open();
        return left;
    }

    SBOrder order(String ono) {
        for (SBOrder o : orders) if (o.ono.equals(ono)) return o;
        return null;
    }

    Map<String, Integer> holdings(String cseq) {
        if (!holdings.containsKey(cseq)) holdings.put(cseq, new LinkedHashMap<String, Integer>());
        return holdings.get(cseq);
    }

    Map<String, Double> costs(String cseq) {
        if (!costs.containsKey(cseq)) costs.put(cseq, new LinkedHashMap<String, Double>());
        return costs.get(cseq);
    }

    private double cash(String cseq) {
        return cash.containsKey(cseq) ? cash.get(cseq) : 0;
    }
}
