/*
 * Exercises the quote client's failure paths against two in-process servers, and its framing layer
 * directly. Before each test a push server gets one user and one symbol, a name server is set up
 * with group PS and the loopback address, and NetClient starts with a listener that records event
 * types. Teardown releases the client before stopping the servers. One test asks the name server
 * for a group it does not know. The other builds a frame byte by byte and feeds it to
 * PacketChannel in pieces.
 */
package app.netclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.midero.aBkManager.DataItem;
import com.midero.aBkManager.decoder.DecodeResult;
import com.midero.aBkManager.decoder.PacketDecoder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.net.client.ConnectionListener;
import app.net.client.NetClient;
import localserver.QuoteNameServer;
import localserver.QuotePushServer;

/** The quote link's refusals and framing: name server group check, cut and corrupted frames. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QuoteLinkTest {
    private QuotePushServer ps;
    private QuoteNameServer nm;
    /**
     * Keeps only the type argument of each event, in arrival order; the category argument is
     * dropped.
     */
    private final List<Integer> events = Collections.synchronizedList(new ArrayList<Integer>());

    @Before
    public void startServers() throws Exception {
        // Port 0 here and for the name server; connect reads the bound ports back through getPort.
        ps = new QuotePushServer(0, 200);
        ps.addUser("demo", "demo");
        ps.addSymbol((byte) 1, "2330", "台積電", 600.00);
        ps.start();
        nm = new QuoteNameServer(0, "PS", "127.0.0.1");
        nm.start();
        NetClient.init();
        NetClient.setListener(new ConnectionListener() {
            @Override
            public void onConnectionEvent(int category, int type) {
                events.add(type);
            }
        });
    }

    @After
    public void stopServers() {
        // Stops things in the reverse of the start order.
        NetClient.release();
        nm.stop();
        ps.stop();
    }

    private boolean connect(String group) {
        // The push server's port fills both of the last two positions.
        return NetClient.connect("node", "127.0.0.1", nm.getPort(), group, ps.getPort(), ps.getPort());
    }

    @Test
    public void nameServerRefusesUnknownGroup() {
        // NOPE is not the PS group the name server was given, so connect returns false, a type 1
        // event is recorded and getLastError reports 1.
        assertFalse(connect("NOPE"));
        assertTrue(events.contains(1));
        assertEquals(1, NetClient.getLastError());
    }

    @Test
    public void truncatedFramesAndFieldsGiveNothing() throws Exception {
        PacketChannel channel = new PacketChannel();
        ReceiveBuffer inbox = new ReceiveBuffer();
        // data packet 10001 claiming 10 data bytes but carrying 2
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ByteUtil.writeInt(body, 10001);
        ByteUtil.writeInt(body, 0);
        body.write(1);
        body.write(1);
        ByteUtil.writeString(body, "PS");
        body.write(0);
        // The packet declares 10 data bytes, but only the two written below follow, so it is 8
        // bytes short.
        ByteUtil.writeUInt32(body, 10);
        body.write(0xE2);
        body.write(1);
        byte[] payload = body.toByteArray();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x99);
        frame.write(0);
        // The header carries the payload's checksum and then its length, so receive can wait for
        // the whole payload and then verify it.
        ByteUtil.writeInt(frame, (int) ByteUtil.checksum(payload, 0, payload.length));
        ByteUtil.writeUInt32(frame, payload.length);
        frame.write(payload, 0, payload.length);
        byte[] f = frame.toByteArray();

        // a frame cut short is not handed out until the rest arrives
        channel.append(f, f.length - 3);
        // All but the last 3 bytes are appended, so the declared length is not met and receive
        // yields 0.
        assertEquals(0, channel.receive(inbox, 0));
        byte[] tail = new byte[]{f[f.length - 3], f[f.length - 2], f[f.length - 1]};
        channel.append(tail, 3);
        // Once the tail arrives, the full payload passes its checksum and receive returns its
        // length.
        assertEquals(payload.length, channel.receive(inbox, 0));
        Packet pkt = new Packet();
        // The 10 declared data bytes exceed the 2 present, so decode gives 0 and pkt.length stays
        // 0.
        assertEquals(0, channel.decode(inbox, pkt));
        assertEquals(0, pkt.length);

        // a corrupted frame fails its checksum
        f[f.length - 1] ^= 0x55;
        channel.append(f, f.length);
        assertEquals(-1, channel.receive(inbox, 0));

        // a text field whose length runs past the packet end
        byte[] field = new byte[]{(byte) 0x03, (byte) 0xE8, 54, 8, 'a', 'b'};
        assertEquals(0, PacketDecoder.decode((byte) 1, new DataItem(), field, 0, field.length, new DecodeResult()));
    }
}
