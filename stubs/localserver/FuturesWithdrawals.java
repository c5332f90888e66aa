/*
 * Futures withdrawals (出金) of the local trading gateway stand-in (see FuturesBook): each
 * account's applications to pay futures cash out to its bank account. Answers the query 54 by its
 * querytype, which the reply echoes: 0 the withdrawal bank account (acc_type 2) with the amount
 * withdrawable now (the excess over margin), 1 today's applications, 2 the applications dated
 * startdate..enddate for period 0, all held for a preset period; and the application 68: cctype 1
 * applies amt to the account's bank account, paid out of the excess; cctype 2 cancels today's open
 * application dseq and returns its amount. Replies in the XML telbeVik.format.FWithdrawal* parse.
 */
package localserver;

import static localserver.TradeBook.el;
import static localserver.TradeBook.node;
import static localserver.TradeBook.ok;
import static localserver.TradeBook.tag;
import static localserver.TradeBook.toDouble;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FuturesWithdrawals {
    static final String BANK_TYPE = "000";

    static class Application {
        String seqno, orddt, ordtm, bankAccount;
        long amount;
        boolean cancelled;
    }

    final Map<String, List<Application>> applications = new LinkedHashMap<String, List<Application>>(); // by cseq
    private int seq = 0;

    String query(FuturesBook futures, TradeBook book, String xml) {
        TradeBook.Account a = book.account(tag(xml, "bhno"), tag(xml, "cseq"));
        if (a == null) return "";
        String type = tag(xml, "querytype");
        StringBuilder sb = new StringBuilder(el("querytype", type));
        if ("0".equals(type)) {
            return sb.append(node("account_detail", el("acc_type", "2") + el("banktype", BANK_TYPE) + el("bankacc", a.bankAccount)
                    + el("currency", "TWD") + el("amt", String.valueOf(Math.max(0, futures.excess(a.cseq)))))).toString();
        }
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String from = "1".equals(type) ? today : "0".equals(tag(xml, "period")) ? tag(xml, "startdate") : "";
        String to = "1".equals(type) ? today : "0".equals(tag(xml, "period")) ? tag(xml, "enddate") : "";
        for (Application w : FuturesBook.list(applications, a.cseq)) {
            if (TradeBook.outside(w.orddt, from, to)) continue;
            sb.append(node("deposit", el("seqno", w.seqno) + el("cdtype", "2") + el("orignamt", String.valueOf(w.amount))
                    + el("currency", "TWD") + el("banktype", BANK_TYPE) + el("bankacc", w.bankAccount) + el("orddt", w.orddt)
                    + el("ordtm", w.ordtm) + el("code", w.cancelled ? "已取消" : "申請成功") + el("text", "")
                    + el("closetrd", w.cancelled || !w.orddt.equals(today) ? "Y" : "N")));
        }
        return sb.toString();
    }

    String apply(FuturesBook futures, TradeBook book, String head, String xml) {
        TradeBook.Account a = book.account(tag(xml, "bhno"), tag(xml, "cseq"));
        long amount = (long) toDouble(tag(xml, "amt"));
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        Application cancel = null;
        if (a != null && "2".equals(tag(xml, "cctype"))) {
            for (Application w : FuturesBook.list(applications, a.cseq)) {
                if (w.seqno.equals(tag(xml, "dseq")) && !w.cancelled && w.orddt.equals(today)) cancel = w;
            }
        }
        String error = null;
        if (a == null) error = "0105";
        else if ("2".equals(tag(xml, "cctype"))) error = cancel == null ? "0106" : null;
        else if (!"1".equals(tag(xml, "cctype"))) error = "0108";
        else if (amount <= 0) error = "0102";
        else if (!BANK_TYPE.equals(tag(xml, "banktype")) || !a.bankAccount.equals(tag(xml, "bankacc"))) error = "0109";
        else if (amount > futures.excess(a.cseq)) error = "0103";
        if (error != null) return "<root>" + head + el("errorcode", error) + el("errormsg", TradeBook.errorText(error)) + "</root>";
        if (cancel != null) {
            cancel.cancelled = true;
            futures.cash.put(a.cseq, futures.cash(a.cseq) + cancel.amount);
        } else {
            futures.cash.put(a.cseq, futures.cash(a.cseq) - amount);
            Application w = new Application();
            w.seqno = String.format("W%07d", ++seq);
            w.orddt = today;
            w.ordtm = new SimpleDateFormat("HHmmss").format(new Date());
            w.bankAccount = a.bankAccount;
            w.amount = amount;
            FuturesBook.list(applications, a.cseq).add(w);
        }
        return "<root>" + head + ok() + el("actno", a.cseq) + el("company", a.bhno) + "</root>";
    }
}
