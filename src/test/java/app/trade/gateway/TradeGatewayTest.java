package app.trade.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import localserver.TradeBook;
import localserver.TradeGatewayServer;
import telbeVik.format.PushSOrder.PushSOrderFormat;
import telbeVik.format.PushSOrder.PushSOrderRes_Garvario;
import telbeVik.format.PushSOrder.PushSOrderRes_Garvario.PushSOrderRes_Garvario_EnumType;
import telbeVik.format.SAccountBalance.AccountBalanceInputImpl;
import telbeVik.format.SAccountBalance.AccountBalanceRequest;
import telbeVik.format.SAccountBalance.AccountBalanceResult;
import telbeVik.format.SAccountBalance.SAccountBalanceResDataEnumType_Garvario;
import telbeVik.format.SOrder.OrderQueryCondition;
import telbeVik.format.SOrder.OrderResponseParser;
import telbeVik.format.SOrder.OrderResultData;
import telbeVik.format.SOrder.SOrderResDataEnumType_Garvario;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserLogin.LoginRequest;
import telbeVik.format.UserLogin.LoginResult;
import telbeVik.format.UserLogin.XmlLoginFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The trading link (TradeGateway over DeviceSession/SerialLink, TLS) against the local gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TradeGatewayTest {
    private TradeGatewayServer server;
    private TradeGateway gateway;

    @BeforeClass
    public static void trustStub() {
        System.setProperty("javax.net.ssl.trustStore", "stubs/localserver/trade-gateway-trust.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @Before
    public void setUp() throws Exception {
        long day = 24L * 3600 * 1000;
        TradeBook book = new TradeBook();
        book.addStock("2330", "台積電", 600);
        book.addStock("2317", "鴻海", 100);
        book.addAccount(new TradeBook.Account("A123456789", "abc123", "王小明", "9A00", "0123456", "001",
                "12345678901", null, 2000000, 5000000));
        book.addAccount(new TradeBook.Account("T100000002", "trial2", "試用", "9A00", "0900002", "001",
                "", new Date(System.currentTimeMillis() - day), 1000000, 1000000));
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new Date());
        book.addIpo("6901", "新創", 50, 1000, today, today, today);
        book.addIpo("6902", "舊案", 50, 1000, "20200101", "20200102", "20200105");
        server = new TradeGatewayServer(book, 0, "stubs/localserver/trade-gateway.p12");
        server.start();
        gateway = new TradeGateway();
        assertEquals(0, gateway.connect("127.0.0.1", server.getPort(), "SESSION01", "APPKEY000001",
                true, false, false, false, false));
    }

    @After
    public void tearDown() {
        gateway.logout();
        server.stop();
    }

    @Test
    public void loginIsAnsweredWithTheAccount() {
        LoginResult result = login("A123456789", "abc123");
        assertTrue(result.isSuccess());
        AccountData account = result.getAccountsByIdno().get(0);
        assertEquals("9A00", account.uiGetCompany());
        assertEquals("0123456", account.uiGetActno());
    }

    @Test
    public void wrongPasswordAndExpiredTrialAreRefused() {
        LoginResult wrong = login("A123456789", "wrong");
        assertEquals("0001", wrong.getErrorCode());
        LoginResult expired = login("T100000002", "trial2");
        assertTrue(!expired.isSuccess() && expired.getErrorMessage().contains("到期"));
    }

    @Test
    public void orderPlacedChangedCancelledShowsInQueries() {
        AccountData account = login("A123456789", "abc123").getAccountsByIdno().get(0);
        PushSOrderRes_Garvario placed = push(call(1, order("I", "2330", "2", "590", "")));
        assertEquals("0000", placed.toColoredField(PushSOrderRes_Garvario_EnumType.ErrCode).getValue());
        String netseq = placed.toColoredField(PushSOrderRes_Garvario_EnumType.NetNo).getValue();
        assertEquals("1,180,000", balance(account, SAccountBalanceResDataEnumType_Garvario.InvUsed));

        call(1, order("P", "2330", "2", "595", netseq));
        call(1, order("C", "2330", "1", "595", netseq));
        OrderResultData today = todayOrders(account).get(0);
        assertEquals("595", today.toCell(SOrderResDataEnumType_Garvario.Price).getValue());
        assertEquals("1", today.toCell(SOrderResDataEnumType_Garvario.CQtyData).getValue());

        call(1, order("D", "2330", "1", "0", netseq));
        assertEquals("0", balance(account, SAccountBalanceResDataEnumType_Garvario.InvUsed));
        assertEquals("2", todayOrders(account).get(0).toCell(SOrderResDataEnumType_Garvario.CQtyData).getValue());
        // An order with nothing left cannot be changed again.
        assertTrue(call(1, order("P", "2330", "1", "600", netseq)).contains("<errorcode>0107</errorcode>"));
    }

    @Test
    public void marketableOrderFillsAndMovesCash() {
        login("A123456789", "abc123");
        send(1, order("I", "2317", "3", "101", ""));
        String fill = await("<fcode>2</fcode>");
        assertTrue(fill, fill.contains("<tqty>3</tqty><price>100</price>"));
        assertTrue(call(-24, bank()).contains("<bal>1700000</bal>"));
        assertTrue(call(-127, "<root><request_header><functioncode>129</functioncode><bhno>9A00</bhno><cseq>0123456</cseq></request_header></root>")
                .contains("<stock>2317</stock>"));
        // Selling more than is held is refused.
        assertTrue(call(1, order("I", "2317", "4", "100", "")).contains("<errorcode>0104</errorcode>"));
    }

    @Test
    public void ipoIsAppliedOnceInsideItsWindowAndCanBeCancelled() {
        login("A123456789", "abc123");
        assertTrue(call(83, ipo("I", "6901")).contains("<errcode>0000</errcode>"));
        assertTrue(call(83, ipo("I", "6901")).contains("<errcode>0202</errcode>"));
        assertTrue(call(83, ipo("I", "6902")).contains("<errcode>0201</errcode>"));
        String list = call(135, "<root><request_header><functioncode>135</functioncode><xmltype>apply_stock_info</xmltype>"
                + "<bhno>9A00</bhno><cseq>0123456</cseq></request_header></root>");
        assertTrue(list, list.contains("<stock>6901</stock><stocknm>新創</stocknm>") && list.contains("<can_apply>N</can_apply>"));
        assertTrue(call(83, ipo("D", "6901")).contains("<errcode>0000</errcode>"));
        String inquiry = call(136, "<root><request_header><functioncode>136</functioncode><xmltype>apply_stock_orders</xmltype>"
                + "<bhno>9A00</bhno><cseq>0123456</cseq></request_header></root>");
        assertTrue(inquiry, inquiry.contains("<apply_status>P</apply_status><can_cancel>N</can_cancel>"));
    }

    @Test
    public void cloudWatchListKeepsTheLastUpdate() {
        login("A123456789", "abc123");
        String group = "<groupset><groupseq>1</groupseq><groupname>Group1</groupname><symbolset><symbol><![CDATA[2330]]></symbol>"
                + "<mtype>T</mtype></symbolset></groupset>";
        call(-20, cloud("236", group));
        assertTrue(call(-21, cloud("235", "")).contains(group));
    }

    private static String ipo(String otype, String stock) {
        return "<root><fcode>83</fcode><ordstock><bhno>9A00</bhno><cseq>0123456</cseq><stock>" + stock + "</stock><otype>" + otype
                + "</otype><qty>1000</qty><price>50</price><sno>0000000009</sno></ordstock></root>";
    }

    private static String cloud(String code, String groups) {
        return "<root><request_header><fcode>" + code + "</fcode><bhno>9A00</bhno><cseq>0123456</cseq></request_header>"
                + "<request_body><idno>A123456789</idno><first>N</first>" + groups + "</request_body></root>";
    }

    // Login 38 as the kernel builds and parses it.
    private LoginResult login(String id, String password) {
        XmlLoginFormat format = new XmlLoginFormat();
        LoginRequest request = new LoginRequest();
        request.idno = id;
        request.password = password;
        request.sipId = "127.0.0.1";
        request.appVersion = "1.0.0";
        return (LoginResult) format.parseResponse(call(38, format.buildRequest(request)));
    }

    private static PushSOrderRes_Garvario push(String xml) {
        return (PushSOrderRes_Garvario) new PushSOrderFormat().parse2(xml);
    }

    private java.util.ArrayList<OrderResultData> todayOrders(AccountData account) {
        OrderQueryCondition condition = new OrderQueryCondition();
        condition.idNo = account.uiGetIdno();
        return new OrderResponseParser(call(-128, new telbeVik.format.SOrder.TodayOrderRequest().buildRequest(account, condition)))
                .getResult().getOrders();
    }

    private String balance(AccountData account, SAccountBalanceResDataEnumType_Garvario field) {
        AccountBalanceRequest request = new AccountBalanceRequest();
        AccountBalanceInputImpl input = new AccountBalanceInputImpl();
        input.idNo = account.uiGetIdno();
        AccountBalanceResult result = (AccountBalanceResult) request.parseResponse(call(-11, request.buildRequest(account, input)));
        return result.getDataList().get(0).toCell(field).getValue();
    }

    private static String order(String otype, String stock, String qty, String price, String netseq) {
        return "<root><fcode>1</fcode><ltype>1</ltype><orign>13</orign><version>DSORDER</version><stockorder>"
                + "<bhno>9A00</bhno><idno>A123456789</idno><cseq>0123456</cseq><currency>NTD</currency><otype>" + otype
                + "</otype><ttype>0</ttype><etype>0</etype><stock>" + stock + "</stock><tqty>" + qty + "</tqty><price>" + price
                + "</price><bs>" + ("2317".equals(stock) && !"101".equals(price) ? "S" : "B") + "</bs><pcond>0</pcond><netseq>" + netseq
                + "</netseq></stockorder></root>";
    }

    private static String bank() {
        return "<root><request_header><functioncode>232</functioncode><bhno>9A00</bhno><cseq>0123456</cseq></request_header>"
                + "<request_body><idno>A123456789</idno></request_body></root>";
    }

    private void send(int code, String xml) {
        byte[] data = xml.getBytes(StandardCharsets.UTF_8);
        assertEquals(0, gateway.sendByFunctionCode(data, data.length, (short) code));
    }

    private String call(int code, String xml) {
        send(code, xml);
        return await("");
    }

    // The next reply carrying marker, read the way the kernel's receiver reads the gateway.
    private String await(String marker) {
        byte[] buffer = new byte[262144];
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 5000) {
            int n = gateway.receive(buffer, buffer.length);
            if (n > 0) {
                String xml = new String(buffer, 0, n, StandardCharsets.UTF_8);
                if (xml.contains(marker)) return xml;
            } else {
                try { Thread.sleep(5); } catch (InterruptedException e) { break; }
            }
        }
        assertNotNull("no reply", null);
        return null;
    }
}
