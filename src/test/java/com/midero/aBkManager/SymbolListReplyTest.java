/*
 * Builds symbol-list, ranking and search replies byte by byte and feeds them through
 * ResponseHandler, checking how parts of a list are merged, which parts are refused, and what the
 * delivered results hold. Text fields are Big5 bytes ending in a zero byte. The listener collects
 * every delivered message, so an empty list proves nothing was passed on.
 */
package com.midero.aBkManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.BaseMessage;
import com.midero.aBkManager.request.OrderInfo;
import com.midero.aBkManager.request.SymbolTableReply;
import com.midero.aBkManager.request.SymbolListResult;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Symbol list and ranking replies decoded by ResponseHandler into SymbolListResult. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SymbolListReplyTest {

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

    /**
     * Encodes s in Big5 and adds one zero byte to end the field.
     */
    private static void text(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(Charset.forName("Big5"));
        out.write(b, 0, b.length);
        out.write(0);
    }

    /** F3 svc 82 seq, list name, mode 0, count (LE short), then id/name pairs. */
    private static byte[] listPart(int sequence, String name, String... idsAndNames) {
        // The sequence byte numbers the parts from 1, and its 0x80 bit marks the last part, so 1
        // then 0x82 form a two-part list and 0x81 is a list of one part.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xF3);
        out.write(1);
        out.write(0x82);
        out.write(sequence);
        text(out, name);
        out.write(0);
        // The count is the number of id/name pairs, written as a little-endian short.
        int count = idsAndNames.length / 2;
        out.write(count & 0xFF);
        out.write(count >> 8);
        for (String s : idsAndNames) {
            text(out, s);
        }
        return out.toByteArray();
    }

    private boolean feed(byte[] packet) {
        return handler.processPacket(packet, packet.length);
    }

    @Test
    public void partsOfAListAreMergedAndDeliveredOnTheLastPart() {
        // The first part only adds to the pending list; the last part merges its symbol in after
        // the first two, so 2454 ends up third.
        assertTrue(feed(listPart(1, "TSE_01", "2330", "台積電", "2317", "鴻海")));
        assertTrue(delivered.isEmpty());
        assertTrue(feed(listPart(0x82, "TSE_01", "2454", "聯發科")));

        assertEquals(1, delivered.size());
        SymbolListResult list = (SymbolListResult) delivered.get(0);
        assertEquals("TSE_01", list.key);
        assertEquals(3, list.symbols.size());
        assertEquals("台積電", list.symbolMap.get("2330").getSymbolName());
        assertEquals("聯發科", list.symbols.get(2).getSymbolName());
        assertEquals(1, list.symbols.get(2).getServiceId());
        // Every symbol came from service 1, so the merged result reports a single service.
        assertEquals(1, list.getServices().length);
    }

    @Test
    public void aPartOutOfSequenceIsRefused() {
        // A list cannot begin at part 2, and after part 1 the next part must be 2, so part 3 is
        // refused even with the last-part bit set.
        assertFalse(feed(listPart(2, "TSE_01", "2330", "台積電")));
        assertTrue(feed(listPart(1, "TSE_01", "2330", "台積電")));
        assertFalse(feed(listPart(3 | 0x80, "TSE_01", "2317", "鴻海")));
        assertTrue(delivered.isEmpty());
    }

    @Test
    public void truncatedListIsDroppedWithoutDelivery() {
        byte[] whole = listPart(0x81, "TSE_01", "2330", "台積電", "2317", "鴻海");
        // Cutting six bytes ends the packet inside the last id/name pair, and a length one past
        // the array is refused as well; neither delivers anything.
        byte[] cut = new byte[whole.length - 6];
        System.arraycopy(whole, 0, cut, 0, cut.length);
        assertFalse(feed(cut));
        assertFalse(handler.processPacket(whole, whole.length + 1));
        assertTrue(delivered.isEmpty());
    }

    @Test
    public void rankingListNameCarriesTheRankKind() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xF1);
        out.write(16);
        out.write(0x95);
        out.write(0);
        out.write(5);
        text(out, "RK_UP");
        out.write(2);           // rank kind 2
        out.write(0);
        out.write(2);           // two symbols
        out.write(0);
        out.write(new byte[3], 0, 3);
        text(out, "3008");
        out.write(0);
        text(out, "2603");
        out.write(0);
        // The ranking key joins the list name and the rank kind with ';', giving "RK_UP;2", and
        // its symbols take the packet's service 16.
        assertTrue(feed(out.toByteArray()));

        SymbolListResult rank = (SymbolListResult) delivered.get(0);
        assertEquals("RK_UP;2", rank.key);
        assertEquals(2, rank.symbols.size());
        assertEquals("2603", rank.symbols.get(1).getSymbolId());
        assertEquals(16, rank.symbols.get(1).getServiceId());
    }

    @Test
    public void searchResultDropsInternalWarrantSeries() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xF3);
        out.write(0x10);
        out.write(0x85);
        out.write(0);
        out.write(0);
        text(out, "23");
        out.write(3);
        out.write(1);
        text(out, "2330");
        text(out, "台積電");
        out.write(1);
        text(out, "WT2001");
        text(out, "權證");
        out.write(16);
        text(out, "2303");
        text(out, "聯電");
        // Three entries are written but only two are kept, and the second one kept, 2303, reports
        // service 16.
        assertTrue(feed(out.toByteArray()));

        SymbolTableReply search = (SymbolTableReply) delivered.get(0);
        // the broker dispatcher takes event 55 as an OrderInfo
        assertTrue(search instanceof OrderInfo);
        assertEquals(55, search.eventId);
        assertEquals("23", search.tableName);
        assertEquals(2, search.symbolList.size());
        assertEquals("聯電", search.symbolList.get(1).getSymbolName());
        assertEquals(16, search.symbolList.get(1).getServiceId());
    }
}
