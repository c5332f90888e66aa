/*
 * Feeds quote items straight into a feed session and a realtime series, with no network involved,
 * and checks which updates are taken and what values they leave. Setup initialises the symbol
 * cache, the feed manager and the request manager in that order, and teardown releases them in
 * reverse order.
 */
package com.midero.aBkManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midero.aBkManager.feed.FeedManager;
import com.midero.aBkManager.feed.FeedSession;
import com.midero.aBkManager.request.PushPacket;
import com.midero.aBkManager.request.RequestManager;
import com.midero.aBkManager.symbol.RealtimeSeries;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Quote items of a watched symbol updated from a reply through its feed session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QuoteUpdateTest {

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
     * Builds an item marked valid with two decimals, so only the item number and value vary from
     * test to test.
     */
    private static DataItem item(int itemNo, double value) {
        DataItem item = new DataItem();
        item.itemNo = itemNo;
        item.value = value;
        item.decimals = 2;
        item.valid = true;
        return item;
    }

    /**
     * Builds the header of a reply for service 1 that names the symbol the items belong to.
     */
    private static PushPacket push(String symbol) {
        PushPacket push = new PushPacket(0);
        push.serviceId = 1;
        push.symbolId = symbol;
        return push;
    }

    @Test
    public void priceAndReferenceGiveChangeAndPercent() {
        FeedSession session = FeedManager.getInstance().getSession((byte) 1);
        SymbolQuote quote = session.getQuote("2330");
        ArrayList<DataItem> items = new ArrayList<DataItem>();
        // Item 3 holds 500 and item 0 holds 510, and the session derives item 6 as 510 − 500 = 10
        // and item 7 as 10 / 500 × 100 = 2.
        items.add(item(3, 500));
        items.add(item(0, 510));

        assertTrue(session.onQuoteUpdate(push("2330"), items, items.size()));
        assertEquals(510, quote.getValue(0), 1e-9);
        assertEquals(10, quote.getValue(6), 1e-9);
        assertEquals(2, quote.getValue(7), 1e-9);
        assertTrue(quote.hasValue(6));
    }

    @Test
    public void realtimeSeriesTakesUpdatesAfterItsSnapshot() {
        RealtimeSeries series = new RealtimeSeries((byte) 1, "2330");
        ArrayList<DataItem> snapshot = new ArrayList<DataItem>();
        snapshot.add(item(3, 500));
        snapshot.add(item(0, 500));
        // The snapshot comes first; the update that follows it carries only item 0 and moves it
        // from 500 to 510.
        series.onSnapshot(push("2330"), snapshot, snapshot.size());
        ArrayList<DataItem> update = new ArrayList<DataItem>();
        update.add(item(0, 510));

        series.onQuoteUpdate(push("2330"), update, update.size());
        assertEquals(510, series.getQuoteData().getValue(0), 1e-9);
    }

    @Test
    public void replyForAnUnwatchedSymbolIsNotTaken() {
        FeedSession session = FeedManager.getInstance().getSession((byte) 1);
        // getQuote puts 2330 on the session's watch list, so a reply for 2317 is refused, and
        // after removeSymbol the same reply for 2330 is refused as well.
        session.getQuote("2330");
        ArrayList<DataItem> items = new ArrayList<DataItem>();
        items.add(item(0, 99));
        assertFalse(session.onQuoteUpdate(push("2317"), items, items.size()));
        session.removeSymbol("2330");
        assertFalse(session.onQuoteUpdate(push("2330"), items, items.size()));
    }
}
