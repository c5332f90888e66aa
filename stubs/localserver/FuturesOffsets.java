/*
 * Closed (offset) futures positions query 66 of the local trading gateway stand-in (see
 * FuturesBook, which books an offset element per lot pair closed). querytype picks the offset
 * dates: 1 today, 2 startdate..enddate, 3 this week, 4 this month, 5 last month. type 1 lists each
 * offset; type 2 sums them per contract month and side, at average prices. tprtlos is the total
 * gain of the rows answered, in the XML telbeVik.format.FClosePosition.FClosePositionResParser reads.
 */
package localserver;

import static localserver.TradeBook.el;
import static localserver.TradeBook.node;
import static localserver.TradeBook.num;
import static localserver.TradeBook.tag;
import static localserver.TradeBook.toDouble;
import static localserver.TradeBook.toInt;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

class FuturesOffsets {
    static String query(FuturesBook futures, String xml) {
        String[] range = range(tag(xml, "querytype"), tag(xml, "startdate"), tag(xml, "enddate"));
        boolean total = "2".equals(tag(xml, "type"));
        Map<String, double[]> sums = new LinkedHashMap<String, double[]>(); // qty, cost, offset value, gain
        Map<String, String> first = new LinkedHashMap<String, String>();
        long gain = 0;
        StringBuilder sb = new StringBuilder();
        for (String offset : FuturesBook.list(futures.closed, tag(xml, "cseq"))) {
            String date = tag(offset, "ostrddt");
            if (TradeBook.outside(date, range[0], range[1])) continue;
            gain += Long.parseLong(tag(offset, "prtlos"));
            if (!total) {
                sb.append(offset);
                continue;
            }
            String key = tag(offset, "comno") + "|" + tag(offset, "comym") + "|" + tag(offset, "side");
            double[] s = sums.get(key);
            if (s == null) {
                sums.put(key, s = new double[4]);
                first.put(key, offset);
            }
            int qty = toInt(tag(offset, "qty"));
            s[0] += qty;
            s[1] += qty * toDouble(tag(offset, "price"));
            s[2] += qty * toDouble(tag(offset, "rprice"));
            s[3] += Long.parseLong(tag(offset, "prtlos"));
        }
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            String o = first.get(e.getKey());
            double[] s = e.getValue();
            String qty = num(s[0]);
            sb.append(node("offset", el("qty", qty) + el("osqty", qty) + el("price", num(Math.round(s[1] / s[0] * 100) / 100.0))
                    + el("rprice", num(Math.round(s[2] / s[0] * 100) / 100.0)) + el("comno", tag(o, "comno")) + el("cname", tag(o, "cname"))
                    + el("comym", tag(o, "comym")) + el("side", tag(o, "side")) + el("osbscode", tag(o, "osbscode"))
                    + el("osprtlos", num(s[3])) + el("prtlos", num(s[3])) + el("currency", tag(o, "currency")) + el("fee", "0") + el("tax", "0")));
        }
        return el("type", tag(xml, "type")) + el("tprtlos", String.valueOf(gain)) + sb;
    }

    // First and last yyyyMMdd of the query's period.
    private static String[] range(String type, String start, String end) {
        SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        String today = ymd.format(c.getTime());
        switch (type) {
            case "2": return new String[]{start, end};
            case "3":
                c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
                return new String[]{ymd.format(c.getTime()), today};
            case "4": return new String[]{today.substring(0, 6) + "01", today};
            case "5":
                c.add(Calendar.MONTH, -1);
                String month = ymd.format(c.getTime()).substring(0, 6);
                return new String[]{month + "01", month + "31"};
            default: return new String[]{today, today};
        }
    }
}
