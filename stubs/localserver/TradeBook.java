/*
 * State and answers of the local trading gateway stand-in (see TradeGatewayServer): accounts
 * (id, password, branch, account numbers, optional trial expiry that login enforces), cash,
 * positions, reference prices and today's order book. Each XML request routed by the server is
 * answered from this state in the reply XML the app's telbeVik parsers read; order events are
 * pushed on the request's reply route (fcode 1 accept/change, fcode 2 fill).
 * Answers: login 38, version limit 118, system message 122, stock order 1 (I/P/C/D), today's
 * orders 128, trades 129, inventory 133, stock credit terms 81, account balance 245, bank balance 232,
 * cloud watch-list 235/236, IPO list 135 / order 83 / inquiry 136, push switches 251/252 and conditions 253/254;
 * futures codes go to FuturesBook, sub-brokerage codes and the transfer list 412 to SubBrokerBook,
 * sub-brokerage personal data 70 to SubBrokerProfile,
 * certificate tasks 224-228 to CertDesk, Taiwan stock gains, statement, delivery, custom cost and
 * alert stocks (230/231/233/243/86/234/246/247/134) to StockLedger; password change 39;
 * any other code gets errorcode 9999.
 * Quantities are in shares, as the app sends and reads them; a limit order fills at the reference price as soon as its
 * price reaches it (buy at or above, sell at or below); a market order (pcond 4, price 0) fills there at once.
 */
package localserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class TradeBook {
    public static class Account {
        final String idno, name, bhno, cseq, aeno, bankAccount;
        String password;
        // E-mail and the day (yyyyMMdd) electronic trading was opened, for the personal data (70); empty when not kept.
        String email = "", etradeOpened = "";
        final Date trialExpiry;
        long cash;
        final long investLimit;
        final Map<String, Integer> shares = new LinkedHashMap<String, Integer>();
        // Cloud watch-list: the groupset elements of the last update (236), answered by 235.
        final List<String> watchGroups = new ArrayList<String>();
        // Push settings: switch act by push type (251/252), the alertset and newsset of the last 253 (254).
        final Map<String, String> pushSwitches = new LinkedHashMap<String, String>();
        String pushConditions = "";
        // IPO applications by stock: status I applied, P cancelled.
        final Map<String, String> applications = new LinkedHashMap<String, String>();

        public Account(String idno, String password, String name, String bhno, String cseq, String aeno,
                       String bankAccount, Date trialExpiry, long cash, long investLimit) {
            this.idno = idno; this.password = password; this.name = name; this.bhno = bhno; this.cseq = cseq;
            this.aeno = aeno; this.bankAccount = bankAccount; this.trialExpiry = trialExpiry;
            this.cash = cash; this.investLimit = investLimit;
        }
    }

    static class Order {
        String dseq, netseq, bhno, cseq, stock, bs, pcond, ttype, etype, mtype, ordknd, idate, itime, orign;
        double price, mprice;
        int tqty, cqty, mqty;

        int open() {
            return tqty - cqty - mqty;
        }

        String status() {
            if (mqty == tqty - cqty && mqty > 0) return "全部成交";
            if (open() == 0) return "已刪單";
            return mqty > 0 ? "部分成交" : "委託成功";
        }
    }

    static class Ipo {
        String stock, name, startDate, endDate, drawDate;
        double price;
        int shares;
    }

    static class Message {
        String no, content, type, url;
        Date from, to;
    }

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, String[]> stocks = new LinkedHashMap<String, String[]>(); // code -> name, price
    // code -> margin and short ratios (%), margin and short quotas left (lots), day trade buy-first and sell-first (Y/N)
    final Map<String, String[]> credit = new LinkedHashMap<String, String[]>();
    final List<Order> orders = new ArrayList<Order>();
    final List<String[]> fills = new ArrayList<String[]>(); // dseq, qty, price, time, loan lent to a margin buy or repaid by a margin sale
    final List<Message> messages = new ArrayList<Message>();
    final List<Ipo> ipos = new ArrayList<Ipo>();
    String versionLimit = "1.0.0";
    final FuturesBook futures = new FuturesBook();
    final SubBrokerBook subBroker = new SubBrokerBook();
    final CertDesk certDesk = new CertDesk();
    final StockLedger ledger = new StockLedger();
    private int seq = 0;

    // A further account of the same holder is kept beside the first; login lists them all.
    public void addAccount(Account account) {
        accounts.put(accounts.containsKey(account.idno) ? account.idno + "/" + account.cseq : account.idno, account);
    }

    public void addStock(String code, String name, double price) {
        stocks.put(code, new String[]{name, String.valueOf(price)});
    }

    // A stock open to margin and short trading; a stock without terms has none.
    public void setCredit(String code, int creditRatio, int debitRatio, int crqty, int dbqty, boolean dayTradeBuy, boolean dayTradeSell) {
        credit.put(code, new String[]{String.valueOf(creditRatio), String.valueOf(debitRatio), String.valueOf(crqty),
                String.valueOf(dbqty), dayTradeBuy ? "Y" : "N", dayTradeSell ? "Y" : "N"});
    }

    public void addMessage(String no, String content, String type, Date from, Date to, String url) {
        Message m = new Message();
        m.no = no; m.content = content; m.type = type; m.from = from; m.to = to; m.url = url;
        messages.add(m);
    }

    // Dates as yyyyMMdd; applications are taken from startDate to endDate inclusive.
    public void addIpo(String stock, String name, double price, int shares, String startDate, String endDate, String drawDate) {
        Ipo i = new Ipo();
        i.stock = stock; i.name = name; i.price = price; i.shares = shares;
        i.startDate = startDate; i.endDate = endDate; i.drawDate = drawDate;
        ipos.add(i);
    }

    // A futures contract: reference price, initial margin per lot and value of one point.
    public void addContract(String comno, String name, double price, double margin, double multiplier) {
        FuturesBook.Contract c = new FuturesBook.Contract();
        c.name = name; c.price = price; c.margin = margin; c.multiplier = multiplier;
        futures.contracts.put(comno, c);
    }

    public void setFuturesCash(String idno, long amount) {
        futures.cash.put(accounts.get(idno).cseq, amount);
    }

    // A foreign (sub-brokerage) symbol with its market (m_type), currency and reference price.
    public void addForeignStock(String stk, String name, String market, String currency, double price) {
        SubBrokerBook.Symbol s = new SubBrokerBook.Symbol();
        s.name = name; s.market = market; s.currency = currency; s.price = price;
        subBroker.symbols.put(stk, s);
    }

    // The NT dollars one unit of a foreign currency is worth, at which the sub-brokerage settlements are converted.
    public void setExchangeRate(String currency, double rate) {
        subBroker.rates.put(currency, rate);
    }

    // Foreign cash and one holding, bought at the symbol's reference price.
    public void setForeignAccount(String idno, double cash, String stk, int shares) {
        String cseq = accounts.get(idno).cseq;
        subBroker.cash.put(cseq, cash);
        if (stk == null) return;
        subBroker.holdings(cseq).put(stk, shares);
        subBroker.costs(cseq).put(stk, shares * subBroker.symbols.get(stk).price);
    }

    // Shares held from before today, bought at the stock's reference price.
    public void addHolding(String idno, String stock, int shares) {
        Account a = accounts.get(idno);
        a.shares.put(stock, shares);
        ledger.bought(a.cseq, stock, "0", shares, Double.parseDouble(stocks.get(stock)[1]), "");
    }

    // A cloud watch-list group already stored, as 236 would have stored it: symbols as mtype, code pairs.
    public void addWatchGroup(String idno, int seq, String... mtypeAndSymbol) {
        StringBuilder sb = new StringBuilder(el("groupseq", String.valueOf(seq)) + el("groupname", "Group" + seq));
        for (int i = 0; i < mtypeAndSymbol.length; i += 2) sb.append(node("symbolset", el("symbol", mtypeAndSymbol[i + 1]) + el("mtype", mtypeAndSymbol[i])));
        accounts.get(idno).watchGroups.add(node("groupset", sb.toString()));
    }

    // A stock put on the alert (attention) list today.
    public void markAlertStock(String stock) {
        ledger.alertStocks.put(stock, new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }

    public void setVersionLimit(String version) {
        versionLimit = version;
    }

    // Certificates the desk issues from now on are valid for this many days.
    public void setCertificateDays(int days) {
        certDesk.validDays = days;
    }

    // A small data set for running the stub by hand.
    public static TradeBook sample() {
        TradeBook b = new TradeBook();
        long day = 24L * 3600 * 1000;
        Date now = new Date();
        b.addStock("2330", "台積電", 600);
        b.addStock("2317", "鴻海", 100);
        b.addStock("2454", "聯發科", 1000);
        b.setCredit("2330", 60, 90, 5000, 800, true, true);
        Account sample = new Account("A123456789", "abc123", "王小明", "9A00", "0123456", "001", "12345678901", null, 2000000, 5000000);
        sample.email = "xiaoming@example.com";
        sample.etradeOpened = "20200102";
        b.addAccount(sample);
        b.addHolding("A123456789", "2317", 3000);
        b.addAccount(new Account("T100000001", "trial1", "試用帳號", "9A00", "0900001", "001", "", new Date(now.getTime() + 30 * day), 1000000, 1000000));
        b.addAccount(new Account("T100000002", "trial2", "試用帳號", "9A00", "0900002", "001", "", new Date(now.getTime() - day), 1000000, 1000000));
        b.addMessage("1", "系統維護公告", "1", new Date(now.getTime() - day), new Date(now.getTime() + day), "");
        SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
        b.addIpo("6901", "新創科技", 50, 1000, ymd.format(new Date(now.getTime() - day)), ymd.format(new Date(now.getTime() + 2 * day)),
                ymd.format(new Date(now.getTime() + 4 * day)));
        b.addContract("TXF", "台指期", 17000, 184000, 200);
        b.setFuturesCash("A123456789", 500000);
        b.addForeignStock("AAPL", "Apple", "US", "USD", 190);
        b.setExchangeRate("USD", 31.5);
        b.setForeignAccount("A123456789", 10000, "AAPL", 10);
        return b;
    }

    synchronized void handle(TradeGatewayServer server, String xml) {
        String code = tag(xml, "fcode");
        String codeTag = "fcode";
        if (code.isEmpty()) {
            code = tag(xml, "functioncode");
            codeTag = "functioncode";
        }
        String head = "<" + codeTag + ">" + code + "</" + codeTag + ">";
        switch (code) {
            case "38": server.reply(xml, login(xml)); break;
            case "118": server.reply(xml, "<root>" + head + ok() + el("vs_limt", versionLimit) + "</root>"); break;
            case "122": server.reply(xml, "<root>" + head + ok() + systemMessages() + "</root>"); break;
            case "1": order(server, xml); break;
            case "128": server.reply(xml, query(head, xml, todayOrders(xml))); break;
            case "129": server.reply(xml, query(head, xml, trades(xml))); break;
            case "133": server.reply(xml, query(head, xml, inventory(xml))); break;
            case "81": server.reply(xml, query(head, xml, creditTerms(xml))); break;
            case "245": server.reply(xml, query(head, xml, accountBalance(xml))); break;
            case "232": server.reply(xml, query(head, xml, bankBalance(xml))); break;
            case "235": server.reply(xml, query(head, xml, watchList(xml, false))); break;
            case "236": server.reply(xml, query(head, xml, watchList(xml, true))); break;
            case "135": server.reply(xml, query(head, xml, ipoList(xml))); break;
            case "136": server.reply(xml, query(head, xml, ipoApplications(xml))); break;
            case "83": server.reply(xml, "<root>" + head + ipoOrder(xml) + "</root>"); break;
            case "251": case "252": server.reply(xml, query(head, xml, pushSwitch(xml, code.equals("251")))); break;
            case "253": case "254": server.reply(xml, query(head, xml, pushCondition(xml, code.equals("253")))); break;
            case "8": case "9": case "16": case "18": case "48": case "49": case "50": case "51": case "54": case "66":
            case "68": case "69":
                answer(server, xml, futures.handle(this, server, code, head, xml));
                break;
            case "301": case "328": case "329": case "330": case "331": case "332": case "333": case "340": case "412":
            case "327": case "334": case "354": case "368": case "386": case "390":
                answer(server, xml, subBroker.handle(this, server, code, xml));
                break;
            case "224": case "225": case "226": case "227": case "228":
                server.reply(xml, certDesk.handle(this, code, xml));
                break;
            case "39": server.reply(xml, changePassword(head, xml)); break;
            case "70": server.reply(xml, SubBrokerProfile.answer(this, xml)); break;
            case "230": case "233": case "231": case "243": case "86": case "234": case "247": case "246": case "134":
                server.reply(xml, ledger.handle(this, code, head, xml));
                break;
            default:
                server.reply(xml, "<root>" + head + el("errorcode", "9999") + el("errormsg", "不支援的功能 " + code) + "</root>");
        }
    }

    // Queries answer at once; orders (null) have sent their pushes already.
    private void answer(TradeGatewayServer server, String xml, String reply) {
        if (reply != null) server.reply(xml, reply);
    }

    private String login(String xml) {
        String idno = tag(xml, "idno");
        Account a = accounts.get(idno);
        String head = "<root><fcode>38</fcode>" + el("idno", idno);
        if (a == null || !a.password.equals(tag(xml, "password"))) {
            return head + el("errorcode", "0001") + el("errormsg", "帳號或密碼錯誤") + "</root>";
        }
        if (a.trialExpiry != null && new Date().after(a.trialExpiry)) {
            return head + el("errorcode", "0002") + el("errormsg", "試用帳號已到期") + "</root>";
        }
        StringBuilder sb = new StringBuilder(head).append(ok());
        sb.append(el("sessionkey", UUID.randomUUID().toString().replace("-", "")));
        if (a.trialExpiry != null) {
            sb.append(el("id_expirydate", new SimpleDateFormat("yyyy/MM/dd hh:mm:ss", Locale.TAIWAN).format(a.trialExpiry)));
        }
        for (Account b : accounts.values()) {
            if (b.idno.equals(a.idno)) sb.append(node("account_detail", el("type", "0") + el("bhno", b.bhno) + el("bhnonm", "本地分公司")
                    + el("idno", b.idno) + el("cseq", b.cseq) + el("name", b.name) + el("aeno", b.aeno)));
        }
        // The same branch and account number serve futures (type 1) and sub-brokerage (type 2) where opened.
        if (futures.cash.containsKey(a.cseq)) sb.append(node("account_detail", el("type", "1") + el("bhno", a.bhno)
                + el("bhnonm", "本地分公司") + el("idno", a.idno) + el("cseq", a.cseq) + el("name", a.name) + el("aeno", a.aeno)));
        if (subBroker.cash.containsKey(a.cseq)) sb.append(node("account_detail", el("type", "2") + el("bhno", a.bhno)
                + el("bhnonm", "本地分公司") + el("idno", a.idno) + el("cseq", a.cseq) + el("name", a.name) + el("aeno", a.aeno)
                + el("settletype", "2")));
        return sb.append("</root>").toString();
    }

    // The old password must match; the new one must be given and differ from it.
    private String changePassword(String head, String xml) {
        String idno = tag(xml, "idno");
        Account a = accounts.get(idno);
        String error = null;
        String fresh = tag(xml, "newpassword");
        if (a == null || !a.password.equals(tag(xml, "password"))) error = "0001";
        else if (fresh.isEmpty() || fresh.equals(a.password)) error = "0003";
        else a.password = fresh;
        if (error == null) return "<root>" + head + el("idno", idno) + ok() + "</root>";
        return "<root>" + head + el("idno", idno) + el("errorcode", error)
                + el("errormsg", "0001".equals(error) ? "帳號或密碼錯誤" : "新密碼不可與舊密碼相同") + "</root>";
    }

    private String systemMessages() {
        StringBuilder sb = new StringBuilder();
        Date now = new Date();
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);
        for (Message m : messages) {
            if (now.before(m.from) || now.after(m.to)) continue;
            sb.append(node("pubmsg", el("msgno", m.no) + el("msgcontent", m.content) + el("msgtype", m.type)
                    + el("sdate", f.format(m.from)) + el("edate", f.format(m.to)) + el("url", m.url)));
        }
        return sb.toString();
    }

    private void order(TradeGatewayServer server, String xml) {
        String otype = tag(xml, "otype");
        Account a = account(tag(xml, "bhno"), tag(xml, "cseq"));
        String error = null;
        Order o = null;
        if (a == null) {
            error = "0105";
        } else if ("I".equals(otype)) {
            o = new Order();
            o.bhno = a.bhno; o.cseq = a.cseq; o.stock = tag(xml, "stock"); o.bs = tag(xml, "bs");
            o.pcond = tag(xml, "pcond"); o.ttype = tag(xml, "ttype"); o.etype = tag(xml, "etype");
            o.mtype = tag(xml, "mtype"); o.ordknd = tag(xml, "ordknd"); o.orign = tag(xml, "orign");
            o.tqty = toInt(tag(xml, "tqty"));
            o.price = toDouble(tag(xml, "price"));
            error = checkNew(a, o);
            if (error == null) {
                seq++;
                o.dseq = String.format("A%04d", seq);
                o.netseq = String.format("%08d", seq);
                o.idate = new SimpleDateFormat("yyyyMMdd").format(new Date());
                o.itime = new SimpleDateFormat("HHmmss").format(new Date());
                orders.add(o);
            }
        } else {
            o = find(a, tag(xml, "dseq"), tag(xml, "netseq"));
            if (o == null) error = "0106";
            else if (o.open() == 0) error = "0107";
            else if ("P".equals(otype)) {
                double price = toDouble(tag(xml, "price"));
                if (price <= 0) error = "0102";
                else if ("B".equals(o.bs) && available(a) + o.open() * o.price < o.open() * price) error = "0103";
                else o.price = price;
            } else if ("C".equals(otype)) {
                int less = toInt(tag(xml, "tqty"));
                if (less <= 0 || less > o.open()) error = "0102";
                else o.cqty += less;
            } else if ("D".equals(otype)) {
                o.cqty += o.open();
            } else {
                error = "0108";
            }
        }
        if (error != null) {
            server.reply(xml, "<root><fcode>1</fcode>" + el("errorcode", error) + el("errormsg", errorText(error))
                    + el("statustext", errorText(error))
                    + el("otype", otype) + el("stock", tag(xml, "stock")) + el("tqty", tag(xml, "tqty"))
                    + el("price", tag(xml, "price")) + el("bs", tag(xml, "bs")) + "</root>");
            return;
        }
        server.reply(xml, push("1", otype, o, o.open(), o.price));
        fill(server, xml, a, o);
    }

    private String checkNew(Account a, Order o) {
        if (!stocks.containsKey(o.stock)) return "0101";
        if (o.tqty <= 0 || limit(o) <= 0 || !("B".equals(o.bs) || "S".equals(o.bs))) return "0102";
        if ("B".equals(o.bs) && available(a) < o.tqty * limit(o)) return "0103";
        if ("S".equals(o.bs)) {
            int held = a.shares.containsKey(o.stock) ? a.shares.get(o.stock) : 0;
            for (Order other : orders) {
                if (other.cseq.equals(a.cseq) && "S".equals(other.bs) && other.stock.equals(o.stock)) held -= other.open();
            }
            if (held < o.tqty) return "0104";
        }
        return null;
    }

    // Cash less what open buy orders reserve.
    private long available(Account a) {
        long cash = a.cash;
        for (Ipo i : ipos) {
            if ("I".equals(a.applications.get(i.stock))) cash -= (long) (i.price * i.shares);
        }
        for (Order o : orders) {
            if (o.cseq.equals(a.cseq) && "B".equals(o.bs)) cash -= (long) (o.open() * limit(o));
        }
        return cash;
    }

    // A market order (pcond 4) goes in at price 0 and is priced at the reference price, where it fills at once.
    private double limit(Order o) {
        return "4".equals(o.pcond) ? Double.parseDouble(stocks.get(o.stock)[1]) : o.price;
    }

    private void fill(TradeGatewayServer server, String xml, Account a, Order o) {
        double ref = Double.parseDouble(stocks.get(o.stock)[1]);
        int qty = o.open();
        if (qty == 0 || ("B".equals(o.bs) ? limit(o) < ref : limit(o) > ref)) return;
        o.mprice = (o.mprice * o.mqty + ref * qty) / (o.mqty + qty);
        o.mqty += qty;
        long amount = (long) (qty * ref);
        int held = a.shares.containsKey(o.stock) ? a.shares.get(o.stock) : 0;
        long loan;
        if ("B".equals(o.bs)) {
            loan = (long) StockLedger.loan(o.ttype, amount);
            a.cash -= amount - loan;
            a.shares.put(o.stock, held + qty);
            ledger.bought(a.cseq, o.stock, o.ttype, qty, ref, o.dseq);
        } else {
            loan = (long) ledger.sold(a.cseq, o.stock, o.ttype, qty, ref);
            a.cash += amount - loan;
            a.shares.put(o.stock, held - qty);
        }
        fills.add(new String[]{o.dseq, String.valueOf(qty), String.valueOf(ref), new SimpleDateFormat("HHmmss").format(new Date()),
                String.valueOf(loan)});
        server.reply(xml, push("2", "I", o, qty, ref));
    }

    private String push(String fcode, String otype, Order o, int qty, double price) {
        return "<root>" + el("fcode", fcode) + ok() + el("otype", otype) + el("stock", o.stock)
                + el("stocknm", stocks.get(o.stock)[0]) + el("tqty", String.valueOf(qty)) + el("price", num(price))
                + el("bs", o.bs) + el("statustext", o.status()) + el("etype", o.etype) + el("ttype", o.ttype)
                + el("mtype", o.mtype) + el("pcond", o.pcond) + el("netseq", o.netseq) + el("ordknd", o.ordknd) + "</root>";
    }

    String query(String head, String xml, String body) {
        Account a = account(tag(xml, "bhno"), tag(xml, "cseq"));
        String route = el("bhno", tag(xml, "bhno")) + el("cseq", tag(xml, "cseq")) + el("comp", tag(xml, "comp"));
        if (a == null) return "<root>" + head + route + el("errorcode", "0105") + el("errormsg", errorText("0105")) + "</root>";
        return "<root>" + head + route + el("account", a.cseq) + el("xmltype", tag(xml, "xmltype")) + ok() + body + "</root>";
    }

    // status 0000: the order was taken; with no statustext the app names its state from the quantities.
    // cdflag Y: an order with shares still open can be changed or cancelled.
    private String todayOrders(String xml) {
        StringBuilder sb = new StringBuilder();
        String stock = tag(xml, "stock");
        for (Order o : orders) {
            if (!o.cseq.equals(tag(xml, "cseq")) || !(stock.isEmpty() || stock.equals(o.stock))) continue;
            sb.append(node("ordinfo", el("bhno", o.bhno) + el("dseq", o.dseq) + el("netseq", o.netseq) + el("stock", o.stock)
                    + el("stocknm", stocks.get(o.stock)[0]) + el("bs", o.bs) + el("ttype", o.ttype) + el("etype", o.etype)
                    + el("mtype", o.mtype) + el("pcond", o.pcond) + el("ordknd", o.ordknd) + el("price", num(o.price))
                    + el("tqty", String.valueOf(o.tqty)) + el("cqty", String.valueOf(o.cqty)) + el("mqty", String.valueOf(o.mqty))
                    + el("mprice", num(o.mprice)) + el("wkqty", String.valueOf(o.open())) + el("status", "0000") + el("statustext", "")
                    + el("cdflag", o.open() > 0 ? "Y" : "N") + el("idate", o.idate) + el("itime", o.itime) + el("orign", o.orign)));
        }
        return sb.toString();
    }

    private String trades(String xml) {
        StringBuilder sb = new StringBuilder();
        for (String[] f : fills) {
            Order o = null;
            for (Order each : orders) if (each.dseq.equals(f[0])) o = each;
            if (!o.cseq.equals(tag(xml, "cseq"))) continue;
            sb.append(node("dealinfo", el("bhno", o.bhno) + el("bs", o.bs) + el("stock", o.stock) + el("stocknm", stocks.get(o.stock)[0])
                    + el("tqty", f[1]) + el("price", num(Double.parseDouble(f[2]))) + el("ttype", o.ttype) + el("etype", o.etype)
                    + el("mtype", o.mtype) + el("pcond", o.pcond) + el("ordknd", o.ordknd) + el("dseq", o.dseq)
                    + el("netseq", o.netseq) + el("tdate", o.idate) + el("ttime", f[3]) + el("statustext", o.status())
                    + el("mqty", f[1]) + el("mprice", num(Double.parseDouble(f[2]))) + el("mdate", o.idate) + el("mtime", f[3])
                    + el("orign", o.orign)));
        }
        return sb.toString();
    }

    // Lots held now, in cash (cn) and on margin (cr, the ledger's ttype 3 lots), with today's open (ob/os) and
    // filled (mb/ms) buy and sell orders of each and the lots held before them (y); osdtqty: today's day-trade sells (ttype x);
    // currodqty: the cash shares short of a lot; no sale is short (db), as a sale needs shares held.
    private String inventory(String xml) {
        Account a = account(tag(xml, "bhno"), tag(xml, "cseq"));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> e : a.shares.entrySet()) {
            if (e.getValue() == 0 || !stocks.containsKey(e.getKey())) continue;
            int[] cn = new int[5], cr = new int[5]; // now, ob, os, mb, ms in shares
            int dayTradeSell = 0;
            for (StockLedger.Lot l : FuturesBook.list(ledger.lots, a.cseq)) {
                if (l.stock.equals(e.getKey()) && "3".equals(l.ttype)) cr[0] += l.shares;
            }
            cn[0] = e.getValue() - cr[0];
            for (Order o : orders) {
                if (!o.cseq.equals(a.cseq) || !o.stock.equals(e.getKey())) continue;
                int[] q = "3".equals(o.ttype) ? cr : cn;
                q["B".equals(o.bs) ? 1 : 2] += o.open();
                q["B".equals(o.bs) ? 3 : 4] += o.mqty;
                if ("S".equals(o.bs) && "x".equals(o.ttype)) dayTradeSell += o.tqty - o.cqty;
            }
            sb.append(node("inv_qtype_sum", el("stock", e.getKey()) + el("stocknm", stocks.get(e.getKey())[0])
                    + el("share", String.valueOf(e.getValue())) + el("cnqty", String.valueOf(cn[0] / 1000))
                    + el("osdtqty", String.valueOf(dayTradeSell / 1000)) + lots("cn", cn) + lots("cr", cr)
                    + el("currodqty", String.valueOf(cn[0] % 1000)) + el("currdbqty", "0")));
        }
        return sb.toString();
    }

    private static String lots(String kind, int[] q) {
        return el("curr" + kind + "qty", String.valueOf(q[0] / 1000)) + el("ob" + kind + "qty", String.valueOf(q[1] / 1000))
                + el("os" + kind + "qty", String.valueOf(q[2] / 1000)) + el("mb" + kind + "qty", String.valueOf(q[3] / 1000))
                + el("ms" + kind + "qty", String.valueOf(q[4] / 1000)) + el("y" + kind + "qty", String.valueOf((q[0] - q[3] + q[4]) / 1000));
    }

    // Credit terms of one stock, and the lots of it that the account's available cash buys for day trading.
    private String creditTerms(String xml) {
        Account a = account(tag(xml, "bhno"), tag(xml, "cseq"));
        String stock = tag(xml, "stock");
        if (!stocks.containsKey(stock)) return el("StockId", stock);
        String[] c = credit.containsKey(stock) ? credit.get(stock) : new String[]{"0", "0", "0", "0", "N", "N"};
        long lots = (long) (available(a) / (Double.parseDouble(stocks.get(stock)[1]) * 1000));
        return el("StockId", stock) + el("StockName", stocks.get(stock)[0]) + el("Creditratio", c[0]) + el("Debitratio", c[1])
                + el("crqty", c[2]) + el("dbqty", c[3]) + el("dtflgbuy", c[4]) + el("dtflgsell", c[5])
                + el("dtflgbuyName", can(c[4])) + el("dtflgsellName", can(c[5])) + el("offsetableName", can("Y".equals(c[4]) || "Y".equals(c[5]) ? "Y" : "N"))
                + el("crynName", can("0".equals(c[0]) ? "N" : "Y")) + el("dbynName", can("0".equals(c[1]) ? "N" : "Y"))
                + el("itypeName", can("0".equals(c[1]) ? "N" : "Y")) + el("dtqty", String.valueOf(lots)) + el("crsedt", "") + el("lrdt", "");
    }

    private static String can(String flag) {
        return "Y".equals(flag) ? "可" : "不可";
    }

    // Investment limit used by today's buy orders (open and filled; a margin buy its self-funded part), and the limit left.
    private String accountBalance(String xml) {
        Account a = account(tag(xml, "bhno"), tag(xml, "cseq"));
        long used = 0;
        for (Order o : orders) {
            long amount = (long) (o.open() * o.price + o.mqty * o.mprice);
            if (o.cseq.equals(a.cseq) && "B".equals(o.bs)) used += amount - (long) StockLedger.loan(o.ttype, amount);
        }
        return node("amtinfo", el("inv_limit", String.valueOf(a.investLimit)) + el("inv_used", String.valueOf(used))
                + el("inv_rem", String.valueOf(a.investLimit - used)) + el("cr_limit", "0") + el("cr_used", "0") + el("cr_rem", "0")
                + el("db_limit", "0") + el("db_used", "0") + el("db_rem", "0"));
    }

    private String bankBalance(String xml) {
        Account a = account(tag(xml, "bhno"), tag(xml, "cseq"));
        return node("bal", el("idno", a.idno) + el("bkname", "本地銀行") + el("cseq", a.bankAccount) + el("cname", a.name)
                + el("bal", String.valueOf(a.cash)) + el("curr", "NTD"));
    }

    // 236 replaces the groups with those sent, except a device's first upload (first Y) when groups
    // are already held, which the app then reads back with 235; both answer with the groups held.
    private String watchList(String xml, boolean update) {
        Account a = account(tag(xml, "bhno"), tag(xml, "cseq"));
        if (update && !("Y".equals(tag(xml, "first")) && !a.watchGroups.isEmpty())) {
            a.watchGroups.clear();
            int from = 0;
            while ((from = xml.indexOf("<groupset>", from)) >= 0) {
                int end = xml.indexOf("</groupset>", from) + "</groupset>".length();
                a.watchGroups.add(xml.substring(from, end));
                from = end;
            }
        }
        StringBuilder sb = new StringBuilder(el("idno", a.idno));
        for (String group : a.watchGroups) sb.append(group);
        return sb.toString();
    }

    private String pushSwitch(String xml, boolean setup) {
        Account a = account(tag(xml, "bhno"), tag(xml, "cseq"));
        if (setup) a.pushSwitches.put(tag(xml, "type"), "N".equals(tag(xml, "act")) ? "N" : "Y");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : a.pushSwitches.entrySet()) sb.append(el("type", e.getKey())).append(el("act", e.getValue()));
        return node("settings", sb.toString());
    }

    private String pushCondition(String xml, boolean setup) {
        Account a = account(tag(xml, "bhno"), tag(xml, "cseq"));
        if (setup) {
            int alert = xml.indexOf("<alertset>");
            int news = xml.indexOf("<newsset>");
            a.pushConditions = (alert < 0 ? "" : xml.substring(alert, xml.indexOf("</alertset>") + "</alertset>".length()))
                    + (news < 0 ? "" : xml.substring(news, xml.indexOf("</newsset>") + "</newsset>".length()));
        }
        return a.pushConditions;
    }

    // recvtime: the server's clock, which the app compares with the application window.
    private String ipoList(String xml) {
        Account a = account(tag(xml, "bhno"), tag(xml, "cseq"));
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        StringBuilder sb = new StringBuilder(el("recvtime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date())));
        for (Ipo i : ipos) {
            boolean open = today.compareTo(i.startDate) >= 0 && today.compareTo(i.endDate) <= 0;
            boolean can = open && !"I".equals(a.applications.get(i.stock));
            sb.append(node("apply_stock", el("stock", i.stock) + el("stocknm", i.name) + el("apply_sdate", i.startDate)
                    + el("apply_edate", i.endDate) + el("price", num(i.price)) + el("qty", String.valueOf(i.shares))
                    + el("can_apply", can ? "Y" : "N") + el("draw_date", i.drawDate) + el("debit_date", dayAfter(i.endDate, 1))
                    + el("refund_date", dayAfter(i.drawDate, 1)) + el("cdate", dayAfter(i.drawDate, 5)) + el("mtype", "T")));
        }
        return sb.toString();
    }

    // The payment is taken the day after the window closes, refunds go out the day after the
    // draw and the stock lists five days after it.
    private static String dayAfter(String yyyyMMdd, int days) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        try {
            return f.format(new Date(f.parse(yyyyMMdd).getTime() + days * 24L * 3600 * 1000));
        } catch (java.text.ParseException e) {
            return yyyyMMdd;
        }
    }

    private String ipoApplications(String xml) {
        Account a = account(tag(xml, "bhno"), tag(xml, "cseq"));
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        StringBuilder sb = new StringBuilder();
        for (Ipo i : ipos) {
            String status = a.applications.get(i.stock);
            if (status == null) continue;
            boolean cancel = "I".equals(status) && today.compareTo(i.endDate) <= 0;
            sb.append(node("apply_stock", el("stock", i.stock) + el("cname", i.name) + el("apply_status", status)
                    + el("can_cancel", cancel ? "Y" : "N") + el("price", num(i.price)) + el("qty", String.valueOf(i.shares))
                    + el("apply_sdate", i.startDate) + el("apply_edate", i.endDate) + el("draw_date", i.drawDate)
                    + el("debit_date", dayAfter(i.endDate, 1)) + el("refund_date", dayAfter(i.drawDate, 1)) + el("cdate", dayAfter(i.drawDate, 5))
                    + el("market", "T")));
        }
        return sb.toString();
    }

    // otype I applies (once, inside the window, paid from available cash), D cancels an application.
    private String ipoOrder(String xml) {
        Account a = account(tag(xml, "bhno"), tag(xml, "cseq"));
        if (a == null) return el("errcode", "0105") + el("msg", errorText("0105"));
        String stock = tag(xml, "stock");
        Ipo ipo = null;
        for (Ipo i : ipos) if (i.stock.equals(stock)) ipo = i;
        String date = tag(xml, "idate"); // the application's date, as the order gives it
        String error = null;
        if (ipo == null || date.compareTo(ipo.startDate) < 0 || date.compareTo(ipo.endDate) > 0) error = "0201";
        else if ("I".equals(tag(xml, "otype"))) {
            if ("I".equals(a.applications.get(stock))) error = "0202";
            else if (available(a) < (long) (ipo.price * ipo.shares)) error = "0103";
            else a.applications.put(stock, "I");
        } else if ("D".equals(tag(xml, "otype")) && "I".equals(a.applications.get(stock))) {
            a.applications.put(stock, "P");
        } else {
            error = "0203";
        }
        if (error != null) return el("errcode", error) + el("msg", errorText(error));
        seq++;
        return el("errcode", "0000") + el("msg", "") + el("account", a.cseq) + el("bhno", a.bhno)
                + el("netno", tag(xml, "sno")) + el("netseq", String.format("%08d", seq)) + el("tseq", String.valueOf(seq));
    }

    Account account(String bhno, String cseq) {
        for (Account a : accounts.values()) if (a.bhno.equals(bhno) && a.cseq.equals(cseq)) return a;
        return null;
    }

    private Order find(Account a, String dseq, String netseq) {
        for (Order o : orders) {
            if (o.cseq.equals(a.cseq) && (o.dseq.equals(dseq) || o.netseq.equals(netseq))) return o;
        }
        return null;
    }

    static String errorText(String code) {
        switch (code) {
            case "0101": return "無此股票代號";
            case "0102": return "價格或數量錯誤";
            case "0103": return "可用額度不足";
            case "0104": return "庫存不足";
            case "0105": return "無此帳號";
            case "0106": return "查無原委託";
            case "0107": return "委託已無剩餘數量";
            case "0201": return "不在申購期間";
            case "0202": return "已申購";
            case "0203": return "無可取消的申購";
            case "0109": return "銀行帳號錯誤";
            default: return "委託類別錯誤";
        }
    }

    static String ok() {
        return el("errorcode", "0000") + el("errormsg", "");
    }

    static String tag(String xml, String name) {
        int begin = xml.indexOf("<" + name + ">");
        if (begin < 0) return "";
        begin += name.length() + 2;
        int end = xml.indexOf("</" + name + ">", begin);
        return end < 0 ? "" : xml.substring(begin, end).trim();
    }

    static String el(String name, String value) {
        String v = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + v + "</" + name + ">";
    }

    static String node(String name, String children) {
        return "<" + name + ">" + children + "</" + name + ">";
    }

    static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double toDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether a yyyyMMdd date lies outside from..to; an empty bound does not limit. */
    static boolean outside(String date, String from, String to) {
        return (!from.isEmpty() && date.compareTo(from) < 0) || (!to.isEmpty() && date.compareTo(to) > 0);
    }
}
