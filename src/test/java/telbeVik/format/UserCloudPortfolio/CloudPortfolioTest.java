/*
 * Exercises watch-list groups in two ways: syncing them with a local TLS trade gateway, and
 * storing them on the device. Before each test, a TradeGatewayServer holding one account starts on
 * a free port and a TradeGateway connects to it. call sends a request by function code and polls
 * for the reply, which the request class then parses. The sync test logs in with function 38 to
 * get an account, uploads two groups with 236 and reads them back with 235. The store test adds,
 * reorders and saves symbols in a RecordCache, then loads the file into a second cache.
 */
package telbeVik.format.UserCloudPortfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.common.model.RecordCache;
import app.common.model.RecordGroup;
import app.common.model.SymbolInfo;
import app.trade.gateway.TradeGateway;
import localserver.TradeBook;
import localserver.TradeGatewayServer;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserLogin.LoginRequest;
import telbeVik.format.UserLogin.LoginResult;
import telbeVik.format.UserLogin.XmlLoginFormat;
import telbeVik.status.ColorTheme;

/** Watch-list groups: the device's group store and the cloud sync (236 update, 235 query) with the local gateway. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudPortfolioTest {
    /**
     * Gives each test a fresh directory, removed afterwards, for the saved group file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TradeGatewayServer server;
    private TradeGateway gateway;

    @BeforeClass
    public static void trustStub() {
        // Points the client's trust store at the stub's PKCS12 file once, before any test, so the
        // TLS handshake in setUp accepts the server.
        System.setProperty("javax.net.ssl.trustStore", "stubs/localserver/trade-gateway-trust.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @Before
    public void setUp() throws Exception {
        // The book holds one account whose idno and password match the login request in login().
        TradeBook book = new TradeBook();
        book.addAccount(new TradeBook.Account("A123456789", "abc123", "王小明", "9A00", "0123456", "001",
                "12345678901", null, 2000000, 5000000));
        // Port 0 lets the system pick a free port, which connect then reads back through getPort.
        server = new TradeGatewayServer(book, 0, "stubs/localserver/trade-gateway.p12");
        server.start();
        gateway = new TradeGateway();
        // connect returns 0 on success. A failure here fails the test before its body runs.
        assertEquals(0, gateway.connect("127.0.0.1", server.getPort(), "SESSION01", "APPKEY000001",
                true, false, false, false, false));
    }

    @After
    public void tearDown() {
        // Logs out first, while the server is still running.
        gateway.logout();
        server.stop();
    }

    @Test
    public void groupsUploadedAreReadBackByTheQuery() {
        AccountData account = login();
        UpdateRequestPayload update = new UpdateRequestPayload();
        // Group 1 holds 2330 with market type 16 and WTX& with market type 1; group 2 has no
        // symbols.
        update.groups.add(group("1", "2330", "16", "WTX&", "1"));
        update.groups.add(group("2"));
        UpdateRequest updateRequest = new UpdateRequest();
        // The update reply is only checked for success (isReady false). The groups are then read
        // back with a separate query.
        CloudPortfolioUpdateResBase committed = updateRequest.parseResponse(
                call(updateRequest.getServiceType(), updateRequest.buildXml(account, update)));
        assertFalse(committed.isReady());

        QueryRequest queryRequest = new QueryRequest();
        QueryResponse groups = (QueryResponse) queryRequest.parseResponse(
                call(queryRequest.getServiceType(), queryRequest.buildXml(account, new QueryRequestPayload())));
        assertFalse(groups.isReady());
        assertEquals(2, groups.getGroups().size());
        // Only the sequence number was sent, yet the name comes back as Group1.
        assertEquals("Group1", name(groups.getGroupValue(UserCloudPortfolioResEnumTypeGroup_Garvario.groupname, 1)));
        // The symbol travels in CDATA, so "&" comes back as it was sent, in the order sent.
        assertEquals("WTX&", name(groups.getSymbolValue(UserCloudPortfolioResEnumTypeSymbol_Garvario.symbol, 1, 1)));
        // Symbol index 1 of group 1 is the second symbol sent, so its market type is 1, not 16.
        assertEquals("1", name(groups.getSymbolValue(UserCloudPortfolioResEnumTypeSymbol_Garvario.mtype, 1, 1)));
        // A group sent with no symbols comes back with null rather than an empty list. getGroups
        // is keyed by the group's sequence string.
        assertNull(groups.getGroups().get("2").getSymbols());
        // Index 3 names no group, since only two were uploaded, and gives null rather than
        // throwing.
        assertNull(groups.getGroupValue(UserCloudPortfolioResEnumTypeGroup_Garvario.groupname, 3));
    }

    @Test
    public void queryErrorIsReportedAndMalformedReplyLeavesNoGroups() {
        QueryResponse error = (QueryResponse) new QueryRequest().parseResponse(
                "<root><fcode>235</fcode><errorcode>0105</errorcode><errormsg>查無帳號</errormsg></root>");
        // A refused query has isReady true, and its status message starts with the reply's
        // errormsg.
        assertTrue(error.isReady());
        assertTrue(error.getStatusMessage().startsWith("查無帳號"));
        // A reply cut off inside groupset leaves an empty group map.
        QueryResponse broken = (QueryResponse) new QueryRequest().parseResponse("<root><groupset>");
        assertTrue(broken.getGroups().isEmpty());
    }

    @Test
    public void groupKeepsOrderRefusesDuplicatesAndSurvivesReload() {
        String path = new File(folder.getRoot(), "portfolio.data").getPath();
        RecordCache store = new RecordCache(5, 60);
        // getOrAdd creates entry 0 with this name.
        RecordGroup group = store.getOrAdd(0, "自選1");
        assertTrue(group.addItem(new SymbolInfo(16, "2330", "台積電")));
        assertTrue(group.addItem(new SymbolInfo(1, "WTX&", "台指期近一")));
        // Same service and id (any case) is the same symbol; the same id in another service is not.
        assertFalse(group.addItem(new SymbolInfo(1, "wtx&", "台指期")));
        // Same id 2330 as the first item but service 122, so it is added; the group now holds
        // three items.
        assertTrue(group.addItem(new SymbolInfo(122, "2330", "台積電")));

        ArrayList<SymbolInfo> reordered = new ArrayList<>(group.getItems());
        // remove(2) takes the service-122 item and puts it first, giving 122/2330, 16/2330,
        // 1/WTX&. setItems then stores this order.
        reordered.add(0, reordered.remove(2));
        group.setItems(reordered);
        store.saveToFile(path);

        // A second cache loads the file, so the checks below see only what was saved, not the
        // first cache's memory.
        RecordCache reloaded = new RecordCache(5, 60);
        assertTrue(reloaded.loadFromFile(path));
        ArrayList<SymbolInfo> items = reloaded.getEntry(0).getItems();
        assertEquals(3, items.size());
        // The saved order survives: the moved item is first and WTX& is last.
        assertEquals(122, items.get(0).getServiceId());
        assertEquals("WTX&", items.get(2).getSymbolId());
        assertEquals("自選1", reloaded.getEntry(0).getName());
    }

    /**
     * Builds a group from its sequence and from pairs of symbol code and market type; with only a
     * sequence, the group has no symbols.
     */
    private static PortfolioGroup group(String seq, String... symbolAndMtype) {
        PortfolioGroup group = new PortfolioGroup();
        group.groupSeq = seq;
        for (int i = 0; i < symbolAndMtype.length; i += 2) {
            PortfolioSymbol symbol = new PortfolioSymbol();
            symbol.symbolCode = symbolAndMtype[i];
            symbol.marketType = symbolAndMtype[i + 1];
            group.symbols.add(symbol);
        }
        return group;
    }

    /**
     * Fails on a null cell before casting. The response getters return ColorTheme cells that carry
     * the text in getName.
     */
    private static String name(Object cell) {
        assertNotNull(cell);
        return ((ColorTheme) cell).getName();
    }

    private AccountData login() {
        XmlLoginFormat format = new XmlLoginFormat();
        LoginRequest request = new LoginRequest();
        request.idno = "A123456789";
        request.password = "abc123";
        request.sipId = "127.0.0.1";
        request.appVersion = "1.0.0";
        // Sends the login with function code 38 through the gateway and parses whatever comes
        // back.
        LoginResult result = (LoginResult) format.parseResponse(call(38, format.buildRequest(request)));
        // Takes the first account returned by getAccountsByIdno.
        return result.getAccountsByIdno().get(0);
    }

    /**
     * Returns the first reply read within 5 seconds, polling every 5 ms. The whole reply must
     * arrive in one read of at most 65536 bytes, since only the first positive read is returned.
     */
    private String call(int code, String xml) {
        byte[] data = xml.getBytes(StandardCharsets.UTF_8);
        // sendByFunctionCode returns 0 on success.
        assertEquals(0, gateway.sendByFunctionCode(data, data.length, (short) code));
        byte[] buffer = new byte[65536];
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 5000) {
            int n = gateway.receive(buffer, buffer.length);
            if (n > 0) return new String(buffer, 0, n, StandardCharsets.UTF_8);
            // An interrupt ends the wait early and falls through to the no-reply failure.
            try { Thread.sleep(5); } catch (InterruptedException e) { break; }
        }
        throw new AssertionError("no reply");
    }
}
