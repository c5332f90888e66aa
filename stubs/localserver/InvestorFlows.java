/*
 * Part of the local quote push server (QuotePushServer): the daily series of a symbol's
 * institutional investors' and margin trades, which the app's SeriesCache asks for by series id
 * (1769/1770 foreign investors buy/sell, 1784/1785 investment trusts, 1780/1781 dealers,
 * 1728/1729 margin purchase/sale, 1733/1734 short sale/cover). They are computed from the symbol's
 * daily bars: each group trades a fixed share of the day's volume and buys in the proportion its
 * close stands in the day's range.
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
        return find(seriesId) != null;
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
        for (long[] day : days) {
            QuotePushServer.int32(b, (int) day[0]);
            long bits = Double.doubleToLongBits(value(seriesId, day));
            QuotePushServer.int32(b, (int) bits);
            QuotePushServer.int32(b, (int) (bits >> 32));
        }
    }
}
