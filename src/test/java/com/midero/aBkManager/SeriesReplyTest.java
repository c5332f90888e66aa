/*
 * Builds reply packets by hand and passes them through ResponseHandler, checking that a service
 * status reply fills the watched symbol's trading hours in SymbolDataCache and that a series reply
 * lands in the SeriesCache under the series id it echoes. The handler's listener appends every
 * delivered message to a list in arrival order. Each test initialises and releases the same three
 * singletons as the other feed tests.
 */
package com.midero.aBkManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.feed.FeedManager;
import com.midero.aBkManager.request.BaseMessage;
import com.midero.aBkManager.request.RequestManager;
import com.midero.aBkManager.request.SeriesReply;
import com.midero.aBkManager.symbol.SeriesCache;
import com.midero.aBkManager.symbol.SeriesPoint;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A watched stock's trading session and series replies, fed to ResponseHandler as bytes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SeriesReplyTest {
    /**
     * Messages the handler passes on are collected here in order; symbol arrays are ignored.
     */
    private final ArrayList<BaseMessage> delivered = new ArrayList<BaseMessage>();
    private final ResponseHandler handler = new ResponseHandler(new SymbolListener() {
        @Override
        public void onPacket(BaseMessage message) {
            delivered.add(message);
        }

        @Override
        public void onSymbols(SymbolObj[] symbols) {
        }
    });

    @Before
    public void setUp() {
        SymbolDataCache.init();
        FeedManager.init();
        RequestManager.init("U1", "AW", "1.00.00R0001");
    }

    @After
    public void tearDown() {
        RequestManager.release();
        FeedManager.release();
        SymbolDataCache.release();
    }

    /**
     * Writes v as four little-endian bytes, low byte first; write keeps only the low eight bits of
     * each shifted value, so 1769 becomes E9 06 00 00.
     */
    private static void int32(ByteArrayOutputStream b, int v) {
        b.write(v);
        b.write(v >> 8);
        b.write(v >> 16);
        b.write(v >> 24);
    }

    @Test
    public void serviceSessionReachesTheWatchedSymbolsHours() {
        // watching the symbol creates its (empty) trading-hours entry first
        FeedManager.getInstance().getSession((byte) 16).getSeries("2330", 0);
        // C5 svc 8D: flags, status, date 2026-12-15, no category, one session 09:00-13:30
        byte[] status = {(byte) 0xC5, 16, (byte) 0x8D, 0, 0, 0, 126, 12, 15, 0, 0, 0, 0, 1, 9, 0, 13, 30};
        handler.processPacket(status, status.length);

        // The hours entry is looked up for service 16 with an empty middle key; its starts and
        // ends are minutes past midnight, so 09:00 is 9 × 60 = 540 and 13:30 is 13 × 60 + 30 =
        // 810.
        QuoteData hours = SymbolDataCache.getInstance().getOrCreate((byte) 16, "", "2330");
        assertEquals(1, hours.count);
        assertEquals(9 * 60, hours.starts[0]);
        assertEquals(13 * 60 + 30, hours.ends[0]);
    }

    @Test
    public void seriesReplyIsKeptUnderTheSeriesIdItEchoes() {
        // Requesting the series first registers 2330 in service 16, so the reply below has a cache
        // to land in.
        SeriesCache cache = FeedManager.getInstance().getSession((byte) 16).getSeries("2330", 0);
        // F1 svc 88, an update (not a snapshot) with content, the series id 1769, period 'D', two
        // points of an int date and a double value
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[]{(byte) 0xF1, 16, (byte) 0x88, 0, (byte) 0x80, '2', '3', '3', '0', 0}, 0, 10);
        int32(b, 1769);
        b.write('D');
        b.write(0);
        b.write(0);
        int32(b, 24);
        int32(b, 0);
        for (int day = 20261214; day <= 20261215; day++) {
            int32(b, day);
            // Each point's double is written as its raw IEEE 754 bits, low word first, which
            // matches int32's little-endian order.
            long bits = Double.doubleToLongBits(day == 20261214 ? 1200.0 : -300.0);
            int32(b, (int) bits);
            int32(b, (int) (bits >> 32));
        }
        byte[] reply = b.toByteArray();
        assertTrue(handler.processPacket(reply, reply.length));

        // Both points are kept in the order they were sent, and the first message delivered
        // carries the same series id as its key.
        ArrayList<SeriesPoint> points = cache.getSeriesCopy(1769);
        assertEquals(2, points.size());
        assertEquals(20261215, points.get(1).time);
        assertEquals(-300.0, points.get(1).item.value, 1e-9);
        assertEquals(Integer.valueOf(1769), ((SeriesReply) delivered.get(0)).key);
    }
}
