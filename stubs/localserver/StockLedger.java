/*
 * Taiwan stock ledger of the local trading gateway stand-in (see TradeBook): the buy lots behind
 * each account's shares (trade date, sequence, shares, price, trade type, the buy order's number, none for a
 * holding from before, the custom cost price the user set) and the sales matched against them first in, first out. Answers unrealized gains 230
 * (per lot) and 233 (per stock and trade type), both of stock_symbol or all, realized gains 231 (sales dated bdate..edate),
 * maintenance ratio 243 (margin-bought lots, ttype 3, 60% lent), statement 86 (today's fills),
 * delivery 234 (today's fills settle two days on), custom cost 247 / change 246 and the alert-stock
 * holdings 134, in the reply XML the telbeVik.format.S* parsers read. Custom cost replaces the lot's
 * price in the unrealized figures; their totals give the margin loan (al_cdamt) and no interest (al_int).
 */
package localserver;

import static localserver.TradeBook.el;
import static localserver.TradeBook.node;
import static localserver.TradeBook.num;
import static localserver.TradeBook.tag;
import static localserver.TradeBook.toDouble;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StockLedger {
    static class Lot {
        String seqno, tdate, stock, ttype, dseq;
        int shares;
        double price, adjprice;

        double cost() {
            return shares * (adjprice > 0 ? adjprice : price);
        }
    }

    final Map<String, List<Lot>> lots = new LinkedHashMap<String, List<Lot>>(); // by cseq
    final Map<String, List<String[]>> sales = new LinkedHashMap<String, List<String[]>>(); // bdate sdate stock shares bprice sprice ttype
    final Map<String, String> alertStocks = new LinkedHashMap<String, String>(); // stock -> date marked
    private int seq = 0;

    void bought(String cseq, String stock, String ttype, int shares, double price, String dseq) {
        Lot l = new Lot();
        l.dseq = dseq;
        l.seqno = String.format("%06d", ++seq);
        l.tdate = today();
        l.stock = stock; l.ttype = ttype; l.shares = shares; l.price = price;
        FuturesBook.list(lots, cseq).add(l);
    }

    // A margin sale (ttype 3) sells the stock's margin lots, any other sale its other lots, first in, first out;
    // returns the loan the lots sold repay.
    double sold(String cseq, String stock, String ttype, int shares, double price) {
        List<Lot> held = FuturesBook.list(lots, cseq);
        double repaid = 0;
        for (int i = 0; i < held.size() && shares > 0; i++) {
            Lot l = held.get(i);
            if (!l.stock.equals(stock) || "3".equals(l.ttype) != "3".equals(ttype)) continue;
            int n = Math.min(shares, l.shares);
            repaid += loan(l.ttype, n * l.price);
            FuturesBook.list(sales, cseq).add(new String[]{l.tdate, today(), stock, String.valueOf(n), num(l.price), num(price), l.ttype});
            l.shares -= n;
            shares -= n;
            if (l.shares == 0) held.remove(i--);
        }
        return repaid;
    }

    String handle(TradeBook book, String code, String head, String xml) {
        switch (code) {
            case "230": return book.query(head, xml, unrealized(book, xml, true));
            case "233": return book.query(head, xml, unrealized(book, xml, false));
            case "231": return book.query(head, xml, realized(book, xml));
            case "243": return book.query(head, xml, maintenance(book, xml));
            case "86": return book.query(head, xml, statement(book, xml));
            case "234": return book.query(head, xml, delivery(book, xml));
            case "247": return book.query(head, xml, customCost(book, xml));
            case "246": return costModify(book, head, xml);
            case "134": return book.query(head, xml, alertHoldings(book, xml));
            default: return "";
        }
    }

    // 230: one unreal_detail per lot; 233: one per stock and trade type; of stock_symbol, or of every stock without one. Totals in all.
    private String unrealized(TradeBook book, String xml, boolean byLot) {
        String cseq = tag(xml, "cseq");
        String only = tag(xml, "stock_symbol");
        Map<String, double[]> byStock = new LinkedHashMap<String, double[]>(); // by stock and trade type: shares, cost
        StringBuilder sb = new StringBuilder();
        double allCost = 0, allValue = 0, allLent = 0;
        for (Lot l : FuturesBook.list(lots, cseq)) {
            if (!only.isEmpty() && !only.equals(l.stock)) continue;
            double last = price(book, l.stock);
            allCost += l.cost();
            allValue += l.shares * last;
            allLent += loan(l.ttype, l.shares * l.price);
            if (byLot) {
                sb.append(detail(book, l.stock, l.shares, l.cost(), l.tdate, l.seqno, l.ttype, l.dseq));
            } else {
                double[] sum = byStock.get(l.stock + " " + l.ttype);
                if (sum == null) byStock.put(l.stock + " " + l.ttype, sum = new double[2]);
                sum[0] += l.shares;
                sum[1] += l.cost();
            }
        }
        for (Map.Entry<String, double[]> e : byStock.entrySet()) {
            String[] stockAndType = e.getKey().split(" ", 2);
            sb.append(detail(book, stockAndType[0], (int) e.getValue()[0], e.getValue()[1], "", "", stockAndType[1], ""));
        }
        return node("all", el("al_prolos", num(allValue - allCost)) + el("al_val", num(allValue)) + el("al_cost", num(allCost))
                + el("al_ratio", ratio(allValue - allCost, allCost)) + el("al_cdamt", num(allLent)) + el("al_int", "0")) + sb;
    }

    private String detail(TradeBook book, String stock, int shares, double cost, String tdate, String seqno, String ttype, String dseq) {
        double last = price(book, stock);
        double value = shares * last;
        return node("unreal_detail", el("stk_no", stock) + el("stk_name", book.stocks.get(stock)[0]) + el("tqty", String.valueOf(shares))
                + el("yqty", String.valueOf(shares))
                + el("price", num(Math.round(cost / shares * 100) / 100.0)) + el("lastprice", "NTD " + num(last)) + el("nval", num(value))
                + el("cost", num(cost)) + el("prolos", num(value - cost)) + el("ratio", ratio(value - cost, cost)) + el("ttype", ttype)
                + el("mtype", "T") + el("currency", "NTD") + el("tdate", tdate) + el("seqno", seqno) + el("dseq", dseq));
    }

    private String realized(TradeBook book, String xml) {
        String from = tag(xml, "bdate");
        String to = tag(xml, "edate");
        String only = tag(xml, "stock_symbol");
        double cost = 0, income = 0;
        StringBuilder sb = new StringBuilder();
        for (String[] s : FuturesBook.list(sales, tag(xml, "cseq"))) {
            if (TradeBook.outside(s[1], from, to) || (!only.isEmpty() && !only.equals(s[2]))) continue;
            int shares = Integer.parseInt(s[3]);
            double bamt = shares * toDouble(s[4]), samt = shares * toDouble(s[5]);
            cost += bamt;
            income += samt;
            sb.append(node("profit_sum", el("bdate", s[0]) + el("sdate", s[1]) + el("ttype", s[6]) + el("stock", s[2])
                    + el("stocknm", book.stocks.get(s[2])[0]) + el("bprice", s[4]) + el("sprice", s[5]) + el("bamt", num(bamt))
                    + el("samt", num(samt)) + el("prolos", num(samt - bamt)) + el("dqty", s[3]) + el("ratio", ratio(samt - bamt, bamt))
                    + el("mtype", "T") + el("currency", "NTD")));
        }
        return el("cost", num(cost)) + el("income", num(income)) + el("profit", num(income - cost))
                + el("pl_ratio", ratio(income - cost, cost)) + sb;
    }

    // Margin-bought lots (ttype 3): 60% of the buy amount is lent; ratio = market value / loan.
    private String maintenance(TradeBook book, String xml) {
        double value = 0, lent = 0, shares = 0;
        StringBuilder sb = new StringBuilder();
        for (Lot l : FuturesBook.list(lots, tag(xml, "cseq"))) {
            if (!"3".equals(l.ttype)) continue;
            double mv = l.shares * price(book, l.stock), loan = loan(l.ttype, l.shares * l.price);
            shares += l.shares;
            value += mv;
            lent += loan;
            sb.append(node("profile", el("bhno", tag(xml, "bhno")) + el("cseq", tag(xml, "cseq")) + el("stock", l.stock)
                    + el("mtype", "T") + el("stocknm", book.stocks.get(l.stock)[0]) + el("ttype", l.ttype)
                    + el("qty", String.valueOf(l.shares)) + el("mprice", num(price(book, l.stock)))
                    + el("selfamt", num(l.shares * l.price - loan)) + el("cramt", num(loan)) + el("ratio", ratio(mv, loan))));
        }
        return el("stmratio", lent == 0 ? "0" : String.format("%.2f", value * 100 / lent)) + el("total_amt", num(value))
                + el("total_dbamt", "0") + el("crqty", num(shares)) + el("dbqty", "0") + el("cramt_sum", num(lent)) + el("crmv_sum", num(value)) + sb;
    }

    // Today's fills of the account dated bdate..edate; a margin buy costs its self-funded part, a margin sale
    // brings in its proceeds less the loan it repays (pamt, the self-funded part); a same-day loan bears no interest.
    private String statement(TradeBook book, String xml) {
        String from = tag(xml, "bdate");
        String to = tag(xml, "edate");
        double income = 0, cost = 0;
        StringBuilder sb = new StringBuilder();
        for (String[] f : book.fills) {
            TradeBook.Order o = order(book, f[0]);
            if (!o.cseq.equals(tag(xml, "cseq")) || TradeBook.outside(o.idate, from, to)) continue;
            int shares = Integer.parseInt(f[1]);
            double amount = shares * toDouble(f[2]);
            boolean buy = "B".equals(o.bs);
            double lent = toDouble(f[4]);
            if (buy) cost += amount - lent;
            else income += amount - lent;
            sb.append(node("profile", el("stock", o.stock) + el("stocknm", book.stocks.get(o.stock)[0]) + el("etype", o.etype)
                    + el("mdate", o.idate) + el("dseq", o.dseq) + el("ttype", o.ttype) + el("bstype", o.bs)
                    + el("bstypename", buy ? "買進" : "賣出") + el("mprice", num(toDouble(f[2]))) + el("mqty", String.valueOf(shares))
                    + el("mamt", num(amount)) + el("cramt", num(lent)) + el("pamt", num(amount - lent)) + el("interest", "0") + el("intax", "0")
                    + el("fee", "0") + el("tax", "0") + el("netamt", num(buy ? lent - amount : amount - lent))
                    + el("mtype", "T") + el("currency", "NTD")));
        }
        return el("income", num(income)) + el("cost", num(cost)) + el("netamt", num(income - cost)) + el("fee", "0") + el("tax", "0") + sb;
    }

    private String delivery(TradeBook book, String xml) {
        double pay = 0, receive = 0;
        for (String[] f : book.fills) {
            TradeBook.Order o = order(book, f[0]);
            if (!o.cseq.equals(tag(xml, "cseq"))) continue;
            double amount = Integer.parseInt(f[1]) * toDouble(f[2]);
            if ("B".equals(o.bs)) pay += amount - toDouble(f[4]);
            else receive += amount - toDouble(f[4]);
        }
        if (pay == 0 && receive == 0) return "";
        String payDate = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 2 * 24L * 3600 * 1000));
        return node("NetPayments", el("paydate", payDate) + el("payamt", num(pay)) + el("preamt", "0")
                + el("retamt", num(receive)) + el("netamt", num(pay - receive)));
    }

    private String customCost(TradeBook book, String xml) {
        String only = tag(xml, "stock");
        StringBuilder sb = new StringBuilder();
        for (Lot l : FuturesBook.list(lots, tag(xml, "cseq"))) {
            if (!only.isEmpty() && !only.equals(l.stock)) continue;
            sb.append(node("detail", el("mtype", "T") + el("stock", l.stock) + el("stocknm", book.stocks.get(l.stock)[0])
                    + el("tdate", l.tdate) + el("etype", "0") + el("seqno", l.seqno) + el("price", num(l.price))
                    + el("adjprice", l.adjprice > 0 ? num(l.adjprice) : "") + el("qty", String.valueOf(l.shares))
                    + el("amt", num(l.shares * l.price)) + el("adjamt", l.adjprice > 0 ? num(l.shares * l.adjprice) : "")));
        }
        return sb.toString();
    }

    // Sets the custom cost price of the lot seqno/tdate, or clears it with 0; qty must be the lot's shares.
    private String costModify(TradeBook book, String head, String xml) {
        String tdate = tag(xml, "tdate").replace("/", ""); // as the app shows it, 2026/12/15
        TradeBook.Account a = book.account(tag(xml, "bhno"), tag(xml, "cseq"));
        String ids = el("comp", tag(xml, "comp")) + el("bhno", tag(xml, "bhno")) + el("cseq", tag(xml, "cseq"));
        Lot lot = null;
        if (a != null) {
            for (Lot l : FuturesBook.list(lots, a.cseq)) {
                if (l.seqno.equals(tag(xml, "seqno")) && l.tdate.equals(tdate)) lot = l;
            }
        }
        double adj = toDouble(tag(xml, "adjprice"));
        String error = a == null ? "0105" : lot == null || !String.valueOf(lot.shares).equals(tag(xml, "qty")) ? "0106"
                : adj < 0 ? "0102" : null;
        if (error != null) return "<root>" + head + ids + el("errorcode", error) + el("errormsg", TradeBook.errorText(error)) + "</root>";
        lot.adjprice = adj;
        return "<root>" + head + ids + TradeBook.ok() + "</root>";
    }

    private String alertHoldings(TradeBook book, String xml) {
        TradeBook.Account a = book.account(tag(xml, "bhno"), tag(xml, "cseq"));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : alertStocks.entrySet()) {
            Integer shares = a.shares.get(e.getKey());
            if (shares == null || shares == 0) continue;
            sb.append(node("stockalert", el("mtype", "T") + el("stock", e.getKey()) + el("stocknm", book.stocks.get(e.getKey())[0])
                    + el("svol", String.valueOf(shares)) + el("udate", e.getValue())));
        }
        return sb.toString();
    }

    private static TradeBook.Order order(TradeBook book, String dseq) {
        for (TradeBook.Order o : book.orders) if (o.dseq.equals(dseq)) return o;
        return null;
    }

    private static double price(TradeBook book, String stock) {
        return Double.parseDouble(book.stocks.get(stock)[1]);
    }

    // The part of a buy the broker lends: 60% of a margin buy (ttype 3), none of any other.
    static double loan(String ttype, double amount) {
        return "3".equals(ttype) ? Math.floor(amount * 0.6) : 0;
    }

    private static String ratio(double profit, double cost) {
        return cost == 0 ? "0" : String.format("%.2f", profit * 100 / cost);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}
