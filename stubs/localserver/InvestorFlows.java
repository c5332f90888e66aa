/*
 * Part of the local quote push server (QuotePushServer): the daily series of a symbol's
 * institutional investors' and margin trades, which the app's SeriesCache asks for by series id
 * (1769/1770 foreign investors buy/sell, 1784/1785 investment trusts, 1780/1781 dealers,
 * 1728/1729 margin purchase/sale, 1733/1734 short sale/cover). They are computed from the symbol's
 * daily bars: each group trades a fixed share of the day's volume and buys in the proportion its
 * close stands in the day's range. The TA's balance and day-trade charts read series the first
 * commit names no id for; this project's ids: 1730 margin balance (lots of all the days' margin
 * trades to open, then each day's purchase less sale), 1735 short balance (the same of short sale
 * and cover), 1736 short-to-margin ratio (%), 1737 day-trade lots (half the volume in the day's
 * share of its range outside the open-close body), 1738 day-trade ratio (% of the volume).
 */
package localserver;

import java.io.ByteArrayOutputStream;
import java.util.List;

final class InvestorFlows {
    // series id, the group's share of the volume in percent, 1 for its buying and 0 for its selling
    private static final int[][] SERIES = {{1769, 30, 1}, {1770, 30, 0}, {1784, 10, 1}, {1785, 10, 0},
            {1780, 8, 1}, {1781, 8, 0}, {1728, 15, 1}, {1729, 15, 0}, {1733, 5, 1}, {1734, 5, 0}};

    private static int[] find(int seriesId) {
        for (int[] spec : SERIES) {
            if (spec[0] == seriesId) {
                return spec;
            }
        }
        return null;
    }

    static boolean holds(int seriesId) {
        return find(seriesId) != null || seriesId == 1730 || (seriesId >= 1735 && seriesId <= 1738);
    }

    /** A balance on day i: the lots of all the days' buys and sells to open, moved by each day's buys less sells up to day i. */
    private static long balance(List<long[]> days, int i, int buyId, int sellId) {
        long balance = 0;
        for (long[] day : days) {
            balance += value(buyId, day) + value(sellId, day);
        }
        for (int j = 0; j <= i; j++) {
            balance += value(buyId, days.get(j)) - value(sellId, days.get(j));
        }
        return balance;
    }

    private static long dayTrades(long[] day) {
        long range = day[2] - day[3];
        return range == 0 ? 0 : day[5] * (range - Math.abs(day[4] - day[1])) / (2 * range);
    }

    /** The series' value on day i: a balance, ratio or day-trade figure, else the day's lots of the group. */
    static double value(int seriesId, List<long[]> days, int i) {
        long[] day = days.get(i);
        switch (seriesId) {
            case 1730:
                return balance(days, i, 1728, 1729);
            case 1735:
                return balance(days, i, 1733, 1734);
            case 1736:
                return Math.round(10000.0 * balance(days, i, 1733, 1734) / balance(days, i, 1728, 1729)) / 100.0;
            case 1737:
                return dayTrades(day);
            case 1738:
                return Math.round(10000.0 * dayTrades(day) / day[5]) / 100.0;
            default:
                return value(seriesId, day);
        }
    }

    /** The series' lots on a day bar {date, open, high, low, close, volume}. */
    static long value(int seriesId, long[] day) {
        int[] spec = find(seriesId);
        long lots = day[5] * spec[1] / 100;
        long range = day[2] - day[3];
        long bought = range == 0 ? lots / 2 : lots * (day[4] - day[3]) / range;
        return spec[2] == 1 ? bought : lots - bought;
    }

    /** The points of the series, oldest first: size, a zero int, then per day the date and the value as a double. */
    static void write(ByteArrayOutputStream b, List<long[]> days, int seriesId) {
        QuotePushServer.int32(b, days.size() * 12);
        QuotePushServer.int32(b, 0);
        for (int i = 0; i < days.size(); i++) {
            QuotePushServer.int32(b, (int) days.get(i)[0]);
            long bits = Double.doubleToLongBits(value(seriesId, days, i));
            QuotePushServer.int32(b, (int) bits);
            QuotePushServer.int32(b, (int) (bits >> 32));
        }
    }
}
