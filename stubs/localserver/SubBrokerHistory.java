/*
 * Sub-brokerage history part of the local trading gateway stand-in (see SubBrokerBook): the
 * filters of the history queries (m_type and stk, empty or * for all), the display texts the
 * history, today's order and trade and realized-gains replies carry (bs_txt, m_type_txt, curr_txt), and the
 * holdings and their cost at the end of a statement month (m_period yyyyMM), worked back from
 * today's book by undoing the fills dated after that month.
 */
package localserver;

import static localserver.TradeBook.el;
import static localserver.TradeBook.toDouble;
import static localserver.TradeBook.toInt;

import java.util.LinkedHashMap;
import java.util.Map;

final class SubBrokerHistory {
    private SubBrokerHistory() {
    }

    // An empty or * filter takes every value.
    static boolean matches(String filter, String value) {
        return filter.isEmpty() || "*".equals(filter) || filter.equals(value);
    }

    static String texts(SubBrokerBook.Symbol s, String bs) {
        return el("bs_txt", "B".equals(bs) ? "買進" : "賣出") + el("m_type_txt", market(s)) + el("curr_txt", s.currency);
    }

    static String market(SubBrokerBook.Symbol s) {
        return "H".equals(s.market) ? "香港" : "U".equals(s.market) ? "美國" : "J".equals(s.market) ? "日本" : s.market;
    }

    // Shares held at the end of the month (now when no month is asked).
    static Map<String, Integer> heldAt(SubBrokerBook book, String cseq, String month) {
        Map<String, Integer> held = new LinkedHashMap<String, Integer>(book.holdings(cseq));
        for (String[] f : book.fills) {
            SubBrokerBook.SBOrder o = book.order(f[0]);
            if (!o.cseq.equals(cseq) || !after(f[3], month)) continue;
            held.put(o.stk, held.get(o.stk) - ("B".equals(o.bs) ? 1 : -1) * toInt(f[1]));
        }
        return held;
    }

    // Cost of what was held at the end of the month: later buys taken off, later sales' cost put back.
    static Map<String, Double> costAt(SubBrokerBook book, String cseq, String month) {
        Map<String, Double> cost = new LinkedHashMap<String, Double>(book.costs(cseq));
        for (String[] f : book.fills) {
            SubBrokerBook.SBOrder o = book.order(f[0]);
            if (o.cseq.equals(cseq) && "B".equals(o.bs) && after(f[3], month)) {
                cost.put(o.stk, cost.get(o.stk) - toInt(f[1]) * toDouble(f[2]));
            }
        }
        for (String[] r : FuturesBook.list(book.realized, cseq)) {
            SubBrokerBook.SBOrder o = book.order(r[0]);
            if (after(r[4], month)) cost.put(o.stk, (cost.containsKey(o.stk) ? cost.get(o.stk) : 0) + toDouble(r[3]));
        }
        return cost;
    }

    private static boolean after(String date, String month) {
        return !month.isEmpty() && date.substring(0, 6).compareTo(month) > 0;
    }
}
