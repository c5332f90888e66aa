/*
 * Drives the trading gateway client end to end over TLS against an in-process TradeGatewayServer,
 * seeded with stocks, accounts, IPOs, a futures contract and foreign stocks. Each test builds a
 * request XML, either with the app's own request formats or as a raw string. It sends the request
 * through sendByFunctionCode under a function code, polls receive until a matching reply arrives,
 * and parses that reply with the same formats. Every request goes over the single gateway that
 * setUp connects and tearDown logs out, so within a test each send is paired with a wait for its
 * reply before the next request.
 */
package app.trade.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import localserver.TradeBook;
import localserver.TradeGatewayServer;
import telbeVik.d.passwordchange.PasswordChangeParams;
import telbeVik.d.passwordchange.PasswordChangeRequest;
import telbeVik.d.passwordchange.PasswordChangeResponse;
import telbeVik.format.FOpenPosition.FOpenPositionResDataEnumType_Garvario;
import telbeVik.format.FOpenPosition.OpenPositionQueryParams;
import telbeVik.format.FOpenPosition.OpenPositionQueryTransaction;
import telbeVik.format.FOpenPosition.OpenPositionResData;
import telbeVik.format.FOpenPosition.OpenPositionResult;
import telbeVik.format.PushFOrder.PushFOrderParser;
import telbeVik.format.PushFOrder.PushFOrderRes_Garvario;
import telbeVik.format.PushSOrder.PushSOrderFormat;
import telbeVik.format.PushSOrder.PushSOrderRes_Garvario;
import telbeVik.format.PushSOrder.PushSOrderRes_Garvario.PushSOrderRes_Garvario_EnumType;
import telbeVik.format.SAccountBalance.AccountBalanceInputImpl;
import telbeVik.format.SAccountBalance.AccountBalanceRequest;
import telbeVik.format.SAccountBalance.AccountBalanceResult;
import telbeVik.format.SAccountBalance.SAccountBalanceResDataEnumType_Garvario;
import telbeVik.format.SBOrder.OrderResult;
import telbeVik.format.SBOrder.SBOrderDataRecord;
import telbeVik.format.SBOrder.SBOrderQueryInfo;
import telbeVik.format.SBOrder.SBOrderQueryTask;
import telbeVik.format.SBOrder.SBOrderResDataEnumType_GarvarioG;
import telbeVik.format.SOrder.OrderQueryCondition;
import telbeVik.format.SOrder.OrderResponseParser;
import telbeVik.format.SOrder.OrderResultData;
import telbeVik.format.SOrder.SOrderResDataEnumType_Garvario;
import telbeVik.format.SCustomCost.CustomCostRecord;
import telbeVik.format.SCustomCost.CustomCostResponse;
import telbeVik.format.SCustomCost.GarvarioCustomCostRequest;
import telbeVik.format.SCustomCost.SCustomCostResDataEnumType_Garvario;
import telbeVik.format.SCustomCost.StockCustomCostInput;
import telbeVik.format.SCustomCostModify.CostModifyInputDetail;
import telbeVik.format.SCustomCostModify.CostModifyResult;
import telbeVik.format.SCustomCostModify.GarvarioCostModifyRequest;
import telbeVik.format.SUnrealized.SUnSolmeFenResDetailDataEnumType_Garvario;
import telbeVik.format.SUnrealized.SUnrealizedGainsResult;
import telbeVik.format.SUnrealized.UnrealizedGainsTransaction;
import telbeVik.format.SUnrealized.UnrealizedQueryData;
import telbeVik.format.StkTrs.E_StkTrsResEnumType_GarvarioG;
import telbeVik.format.StkTrs.StkTrsRequestFormat;
import telbeVik.format.StkTrs.StkTrsRequestParams;
import telbeVik.format.StkTrs.StkTrsResult;
import telbeVik.format.UserCert.CertRequest;
import telbeVik.format.UserCert.UserCertHandler;
import telbeVik.format.UserCert.UserCertRes_Garvario;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserLogin.LoginRequest;
import telbeVik.format.UserLogin.LoginResult;
import telbeVik.format.UserLogin.XmlLoginFormat;
import telbeVik.status.DefaultColorTheme;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The trading link (TradeGateway over DeviceSession/SerialLink, TLS) against the local gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TradeGatewayTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private TradeGatewayServer server;
    private TradeGateway gateway;

    @BeforeClass
    public static void trustStub() {
        // JSSE reads these properties when the default SSL context is first built, so they are set
        // once, before any connection, letting the client accept the certificate the server
        // presents.
        System.setProperty("javax.net.ssl.trustStore", "stubs/localserver/trade-gateway-trust.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @Before
    public void setUp() throws Exception {
        // One day in milliseconds, used to put the trial account's expiry one day before now.
        long day = 24L * 3600 * 1000;
        TradeBook book = new TradeBook();
        book.addStock("2330", "台積電", 600);
        book.addStock("2317", "鴻海", 100);
        // Main account: its 2,000,000 is the cash that a 3000-share fill at 100 draws down to
        // 1,700,000.
        book.addAccount(new TradeBook.Account("A123456789", "abc123", "王小明", "9A00", "0123456", "001",
                "12345678901", null, 2000000, 5000000));
        book.addAccount(new TradeBook.Account("T100000002", "trial2", "試用", "9A00", "0900002", "001",
                "", new Date(System.currentTimeMillis() - day), 1000000, 1000000));
        // IPO 6901 gets today as every date, so it is open for application; 6902 has only past
        // dates.
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new Date());
        book.addIpo("6901", "新創", 50, 1000, today, today, today);
        book.addIpo("6902", "舊案", 50, 1000, "20200101", "20200102", "20200105");
        // TXF at 17000 is the average price that the open position later reports.
        book.addContract("TXF", "台指期", 17000, 184000, 200);
        book.setFuturesCash("A123456789", 500000);
        book.addForeignStock("AAPL", "Apple", "US", "USD", 190);
        book.addForeignStock("0700", "騰訊", "HK", "HKD", 300);
        // 10000 in foreign cash and 10 AAPL shares; that holding is what the US transfer list
        // later shows.
        book.setForeignAccount("A123456789", 10000, "AAPL", 10);
        // Port 0 again; getPort supplies the bound port to every connect.
        server = new TradeGatewayServer(book, 0, "stubs/localserver/trade-gateway.p12");
        server.start();
        gateway = new TradeGateway();
        // A return of 0 means connected; setUp fails before the test body if the link cannot open.
        assertEquals(0, gateway.connect("127.0.0.1", server.getPort(), "SESSION01", "APPKEY000001",
                true, true, false, true, false));
    }

    @After
    public void tearDown() {
        // Logout runs before stop so the server is still there to answer it.
        gateway.logout();
        server.stop();
    }

    @Test
    public void loginIsAnsweredWithTheAccount() {
        // Code 38; the first account under the id carries the branch and account numbers seeded in
        // setUp.
        LoginResult result = login("A123456789", "abc123");
        assertTrue(result.isSuccess());
        AccountData account = result.getAccountsByIdno().get(0);
        assertEquals("9A00", account.uiGetCompany());
        assertEquals("0123456", account.uiGetActno());
    }

    // a link opened with a 100-character session key still logs out
    @Test
    public void longSessionKeyLogsOut() {
        // A second link to the same server, separate from the one setUp opened.
        TradeGateway link = new TradeGateway();
        // Ten copies of a 10-character string make the 100 characters.
        String key = String.join("", java.util.Collections.nCopies(10, "SESSION012"));
        assertEquals(0, link.connect("127.0.0.1", server.getPort(), key, "APPKEY000002",
                true, true, false, true, false));
        assertEquals(0, link.logout());
    }

    @Test
    public void wrongPasswordAndExpiredTrialAreRefused() {
        LoginResult wrong = login("A123456789", "wrong");
        // Code 0001 comes back even though the id exists.
        assertEquals("0001", wrong.getErrorCode());
        // This account's expiry is one day before setUp ran, so its login fails with an expiry
        // message.
        LoginResult expired = login("T100000002", "trial2");
        assertTrue(!expired.isSuccess() && expired.getErrorMessage().contains("到期"));
    }

    @Test
    public void orderPlacedChangedCancelledShowsInQueries() {
        AccountData account = login("A123456789", "abc123").getAccountsByIdno().get(0);
        // New buy (otype I) of 2000 shares at 590; the reply is the order push, and its NetNo
        // identifies the order in the later P, C and D requests.
        PushSOrderRes_Garvario placed = push(call(1, order("I", "2330", "2000", "590", "")));
        assertEquals("0000", placed.toColoredField(PushSOrderRes_Garvario_EnumType.ErrCode).getValue());
        String netseq = placed.toColoredField(PushSOrderRes_Garvario_EnumType.NetNo).getValue();
        // Amount in use is 2000 × 590 = 1,180,000, formatted with thousands separators.
        assertEquals("1,180,000", balance(account, SAccountBalanceResDataEnumType_Garvario.InvUsed));

        // P moves the price to 595, then C with 1000 leaves CQtyData at 1000.
        call(1, order("P", "2330", "2000", "595", netseq));
        call(1, order("C", "2330", "1000", "595", netseq));
        OrderResultData today = todayOrders(account).get(0);
        assertEquals("595", today.toCell(SOrderResDataEnumType_Garvario.Price).getValue());
        assertEquals("1000", today.toCell(SOrderResDataEnumType_Garvario.CQtyData).getValue());

        // D with quantity 1 and price 0 still clears the remaining 1000: CQtyData then reads 2000
        // and the amount in use falls to 0.
        call(1, order("D", "2330", "1", "0", netseq));
        assertEquals("0", balance(account, SAccountBalanceResDataEnumType_Garvario.InvUsed));
        assertEquals("2000", todayOrders(account).get(0).toCell(SOrderResDataEnumType_Garvario.CQtyData).getValue());
        // An order with nothing left cannot be changed again.
        assertTrue(call(1, order("P", "2330", "1", "600", netseq)).contains("<errorcode>0107</errorcode>"));
    }

    @Test
    public void marketableOrderFillsAndMovesCash() {
        login("A123456789", "abc123");
        // A buy of 3000 at 101, above the seeded 100; await drops every reply before the one with
        // fcode 2.
        send(1, order("I", "2317", "3000", "101", ""));
        String fill = await("<fcode>2</fcode>");
        // The fill is at the seeded price 100, not at the 101 limit.
        assertTrue(fill, fill.contains("<tqty>3000</tqty><price>100</price>"));
        // Cash 2,000,000 − 3000 × 100 = 1,700,000.
        assertTrue(call(-24, bank()).contains("<bal>1700000</bal>"));
        // Code -127 carries function 129, whose holdings now include 2317.
        assertTrue(call(-127, "<root><request_header><functioncode>129</functioncode><bhno>9A00</bhno><cseq>0123456</cseq></request_header></root>")
                .contains("<stock>2317</stock>"));
        // Selling more than is held is refused.
        assertTrue(call(1, order("I", "2317", "4000", "100", "")).contains("<errorcode>0104</errorcode>"));
    }

    @Test
    public void ipoIsAppliedOnceInsideItsWindowAndCanBeCancelled() {
        login("A123456789", "abc123");
        // First application inside 6901's window gives 0000.
        assertTrue(call(83, ipo("I", "6901")).contains("<errcode>0000</errcode>"));
        // The same application a second time gives 0202.
        assertTrue(call(83, ipo("I", "6901")).contains("<errcode>0202</errcode>"));
        // 6902, whose dates are past, gives 0201.
        assertTrue(call(83, ipo("I", "6902")).contains("<errcode>0201</errcode>"));
        // Code 135 still lists 6901 after the application, but with can_apply N.
        String list = call(135, "<root><request_header><functioncode>135</functioncode><xmltype>apply_stock_info</xmltype>"
                + "<bhno>9A00</bhno><cseq>0123456</cseq></request_header></root>");
        assertTrue(list, list.contains("<stock>6901</stock><stocknm>新創</stocknm>") && list.contains("<can_apply>N</can_apply>"));
        // D withdraws the 6901 application; the code 136 inquiry then shows it with apply_status P
        // and can_cancel N.
        assertTrue(call(83, ipo("D", "6901")).contains("<errcode>0000</errcode>"));
        String inquiry = call(136, "<root><request_header><functioncode>136</functioncode><xmltype>apply_stock_orders</xmltype>"
                + "<bhno>9A00</bhno><cseq>0123456</cseq></request_header></root>");
        assertTrue(inquiry, inquiry.contains("<apply_status>P</apply_status><can_cancel>N</can_cancel>"));
    }

    @Test
    public void customCostReplacesTheLotPriceInUnrealizedGains() {
        AccountData account = login("A123456789", "abc123").getAccountsByIdno().get(0);
        // A 2317 buy at 101 fills as one lot of 2000 at 100, which the cost query returns under
        // sequence 000001.
        send(1, order("I", "2317", "2000", "101", ""));
        await("<fcode>2</fcode>");
        StockCustomCostInput input = new StockCustomCostInput();
        input.idNo = account.uiGetIdno();
        input.sip = "127.0.0.1";
        GarvarioCustomCostRequest costs = new GarvarioCustomCostRequest();
        // Code -9; findBySeqNo picks the lot by its sequence number.
        CustomCostRecord lot = ((CustomCostResponse) costs.parseResponse(call(-9, costs.buildRequestXml(account, input))))
                .findBySeqNo("000001");
        // Commas are stripped because quantities come back formatted.
        assertEquals("2000", lot.getCell(SCustomCostResDataEnumType_Garvario.Qty).getText().replace(",", ""));

        CostModifyInputDetail change = new CostModifyInputDetail();
        change.idNo = account.uiGetIdno();
        change.sip = "127.0.0.1";
        change.seqNo = "000001";
        change.tradeDate = lot.getCell(SCustomCostResDataEnumType_Garvario.TDate).getText();
        // 1999 does not match the lot's 2000 shares, so the change is refused.
        change.qty = "1999";
        GarvarioCostModifyRequest modify = new GarvarioCostModifyRequest();
        assertTrue(!((CostModifyResult) modify.parseResponse(call(-10, modify.buildRequest(account, change)))).isSuccess());
        change.qty = "2000";
        // The full 2000 with an adjusted price of 90 is accepted.
        change.adjPrice = "90";
        assertTrue(((CostModifyResult) modify.parseResponse(call(-10, modify.buildRequest(account, change)))).isSuccess());

        UnrealizedQueryData query = new UnrealizedQueryData();
        query.idNo = account.uiGetIdno();
        UnrealizedGainsTransaction unrealized = new UnrealizedGainsTransaction();
        SUnrealizedGainsResult gains = (SUnrealizedGainsResult) unrealized.parseResponse(call(-26, unrealized.buildRequest(account, query)));
        // Cost now reads 2000 × 90 = 180000 rather than 2000 × 100 = 200000.
        assertEquals("180000", ((DefaultColorTheme) gains.getDetailValue(SUnSolmeFenResDetailDataEnumType_Garvario.Cost, 0)).getText().replace(",", ""));
    }

    @Test
    public void cloudWatchListKeepsTheLastUpdate() {
        assertCloudKeepsGroupNamed("Group1");
    }

    @Test
    public void cloudWatchListKeepsAChineseGroupName() {
        // A non-ASCII name checks the UTF-8 encoding in send and the decoding in await.
        assertCloudKeepsGroupNamed("自選1");
    }

    /** A group holding 2330, uploaded (236) under {@code name}, comes back whole from the download (235). */
    private void assertCloudKeepsGroupNamed(String name) {
        login("A123456789", "abc123");
        // The reply must contain this exact fragment, so the group comes back byte for byte, CDATA
        // included.
        String group = "<groupset><groupseq>1</groupseq><groupname>" + name + "</groupname><symbolset><symbol><![CDATA[2330]]></symbol>"
                + "<mtype>T</mtype></symbolset></groupset>";
        // Code -20 with fcode 236 uploads; code -21 with fcode 235 and no groups downloads.
        call(-20, cloud("236", group));
        assertTrue(call(-21, cloud("235", "")).contains(group));
    }

    @Test
    public void futuresOrderFillsIntoAnOpenPosition() {
        AccountData account = login("A123456789", "abc123").getAccountsByIdno().get(0);
        // Margin 184000 a lot: three lots exceed the 500000 cash and are refused.
        PushFOrderRes_Garvario refused = futuresPush(call(8, futuresOrder("3", "17100")));
        assertEquals("0103", refused.getCell(PushFOrderRes_Garvario.PushFOrderRes_Garvario_EnumType.Code).getValue());
        // One lot needs 184000 and fits; its fill arrives later as a push with fcode 7.
        send(8, futuresOrder("1", "17100"));
        PushFOrderRes_Garvario fill = futuresPush(await("<fcode>7</fcode>"));
        assertEquals("委託成交", fill.getResultMessage());
        OpenPositionQueryParams params = new OpenPositionQueryParams();
        params.idNo = account.uiGetIdno();
        OpenPositionQueryTransaction query = new OpenPositionQueryTransaction();
        // Code 51 queries open positions.
        OpenPositionResult result = (OpenPositionResult) query.parseResponse(call(51, query.buildRequest(account, params)));
        OpenPositionResData position = result.getPositions().get(0);
        assertEquals("TXF", position.getColumnItem(FOpenPositionResDataEnumType_Garvario.comno).getValue());
        assertEquals("1", position.getColumnItem(FOpenPositionResDataEnumType_Garvario.qty).getValue());
        // The seeded 17000, not the 17100 limit.
        assertEquals("17000", position.getColumnItem(FOpenPositionResDataEnumType_Garvario.avgprice).getValue());
    }

    @Test
    public void subBrokerageOrderShowsInTodaysOrdersAndHoldingsInTheTransferList() {
        AccountData account = login("A123456789", "abc123").getAccountsByIdno().get(0);
        // 60 shares at 180 exceed the 10000 cash; 50 fit and stay open below the reference 190.
        assertTrue(call(301, sbOrder("60", "180")).contains("<err_code>0103</err_code>"));
        // 50 × 180 = 9000 fits.
        assertTrue(call(301, sbOrder("50", "180")).contains("<err_code>0000</err_code>"));
        SBOrderQueryInfo info = new SBOrderQueryInfo();
        info.idNo = account.uiGetIdno();
        info.clientIp = "127.0.0.1";
        SBOrderQueryTask task = new SBOrderQueryTask();
        // Code 328 lists today's sub-brokerage orders; the first is S0001, still open and
        // therefore modifiable.
        OrderResult orders = (OrderResult) task.parseResponse(call(328, task.buildRequest(account, info)));
        SBOrderDataRecord order = orders.getOrders().get(0);
        assertEquals("S0001", order.getDisplayData(SBOrderResDataEnumType_GarvarioG.ONo).getValue());
        assertTrue(order.isModifiable());

        gateway.uploadCustomerInfo(account.uiGetIdno());
        // The empty braces create an anonymous subclass of StkTrsRequestParams.
        StkTrsRequestParams params = new StkTrsRequestParams() { };
        params.idNo = account.uiGetIdno();
        params.marketType = "US";
        StkTrsRequestFormat format = new StkTrsRequestFormat();
        // Code 412 lists transferable US holdings; the first group holds only AAPL.
        StkTrsResult list = (StkTrsResult) format.parseResponse(call(412, format.buildRequest(account, params)));
        assertEquals(1, list.getSymbolGroups().get(0).size());
        assertEquals("AAPL", list.getSymbolGroups().get(0).get(0).getField(E_StkTrsResEnumType_GarvarioG.SymbolID));
    }

    @Test
    public void certificateAppliedThenQueriedWithItsDates() throws Exception {
        login("A123456789", "abc123");
        // cert is the result object handed back by createResult; each setRawResponse refills it,
        // so it is re-read after every call.
        UserCertHandler handler = new UserCertHandler(RuntimeEnvironment.getApplication());
        UserCertRes_Garvario cert = handler.createResult();
        // Code -30 queries; before any application the status is NoCert and the common name is the
        // id.
        handler.setRawResponse(call(-30, handler.buildRequest(null, cert(UserCertRes_Garvario.E_CertTask.Query))));
        assertEquals(UserCertRes_Garvario.E_CertStatus.NoCert, cert.uiGetCertStatus());
        assertEquals("A123456789", cert.uiGetCertCN());

        // Code -32 applies.
        handler.setRawResponse(call(-32, handler.buildRequest(null, cert(UserCertRes_Garvario.E_CertTask.Apply))));
        assertEquals("0000", cert.uiGetErrorCode());
        String serial = cert.uiGetCertSerialNumber();
        String start = cert.uiGetCertStartDate();
        assertTrue(start, start.matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // Validity is checked by the year digits only: the end year is the start year plus 1.
        assertEquals(Integer.parseInt(start.substring(0, 4)) + 1, Integer.parseInt(cert.uiGetCertEndDate().substring(0, 4)));
        handler.isRevokeTask(folder.getRoot().getPath()); // stores the certificate as the app does

        // After the certificate is stored, the same query reports OK, with the serial and start
        // date from the application.
        handler.setRawResponse(call(-30, handler.buildRequest(null, cert(UserCertRes_Garvario.E_CertTask.Query))));
        assertEquals(UserCertRes_Garvario.E_CertStatus.OK, cert.uiGetCertStatus());
        assertEquals(serial, cert.uiGetCertSerialNumber());
        assertEquals(start, cert.uiGetCertStartDate());
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() {
        AccountData account = login("A123456789", "abc123").getAccountsByIdno().get(0);
        // Code 39; the old password must match the current one.
        PasswordChangeResponse refused = changePassword(account, "wrong", "new123");
        assertTrue(!refused.isSuccess() && refused.getErrorMessage().equals("帳號或密碼錯誤"));
        assertTrue(changePassword(account, "abc123", "new123").isSuccess());
        // The new password replaces the old one for later logins.
        assertTrue(login("A123456789", "new123").isSuccess());
    }

    private PasswordChangeResponse changePassword(AccountData account, String old, String fresh) {
        PasswordChangeParams params = new PasswordChangeParams();
        params.idNo = account.uiGetIdno();
        params.ip = "127.0.0.1";
        params.password = old;
        params.newPassword = fresh;
        PasswordChangeRequest request = new PasswordChangeRequest();
        return (PasswordChangeResponse) request.parseResponse(call(39, request.buildRequest(account, params)));
    }

    private static CertRequest cert(UserCertRes_Garvario.E_CertTask task) {
        CertRequest request = new CertRequest();
        request.task = task;
        // The id given here is what the query later reports as the certificate's common name.
        request.value = "A123456789";
        request.name = "127.0.0.1";
        return request;
    }

    private static PushFOrderRes_Garvario futuresPush(String xml) {
        PushFOrderParser parser = new PushFOrderParser();
        return (PushFOrderRes_Garvario) parser.parseResult(xml);
    }

    // A limit buy of TXF in the form FuturesOrderEncoder.buildQueryOrder writes (fcode 8).
    private static String futuresOrder(String qty, String price) {
        // Only ordqty and p1 vary; the account, the TXF contract and LMT with ROD are fixed.
        return "<root><fcode>8</fcode><bhno>9A00</bhno><cseq>0123456</cseq><cano></cano><idno>A123456789</idno><plaintext></plaintext>"
                + "<ciphertext></ciphertext><request type=\"single\" dtype=\"0\"><order type=\"future\" itype=\"\" cmd=\"0\" mtype=\"I\">"
                + "<ip>0000000001</ip><firm>9A00</firm><actno>0123456</actno><srctype>13</srctype><op>bos</op><ae>A</ae><ordqty>" + qty
                + "</ordqty><ordtype>LMT</ordtype><p1>" + price + "</p1><dtrade>N</dtrade><effknd>ROD</effknd><open>A</open>"
                + "<leg no=\"1\"><exh>TIM</exh><comno>TXF</comno><comym>202612</comym><ps>B</ps><currency>NTD</currency></leg></order></request></root>";
    }

    // A new sub-brokerage buy of AAPL in the form OrderRequestBuilder.buildFOrder writes (fcode 301).
    private static String sbOrder(String qty, String price) {
        // Only o_qty and o_price vary; side B and stock AAPL are fixed.
        return "<root><req_head><fcode>301</fcode><gw_type>B</gw_type><idno>A123456789</idno><bhno>9A00</bhno><cseq>0123456</cseq>"
                + "<sip>127.0.0.1</sip><sid>g</sid><sno>0000000001</sno></req_head><req_body><l_flag>1</l_flag><order><bhno>9A00</bhno>"
                + "<cseq>0123456</cseq><curr>USD</curr><m_type>US</m_type><t_type>0</t_type><e_type>0</e_type><stk>AAPL</stk><stk_src>AAPL</stk_src>"
                + "<o_type>I</o_type><o_qty>" + qty + "</o_qty><o_price>" + price + "</o_price><bs>B</bs><pcond>0</pcond></order></req_body></root>";
    }

    private static String ipo(String otype, String stock) {
        return "<root><fcode>83</fcode><ordstock><bhno>9A00</bhno><cseq>0123456</cseq><stock>" + stock + "</stock><otype>" + otype
                + "</otype><qty>1000</qty><price>50</price><idate>" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date())
                + "</idate><sno>0000000009</sno></ordstock></root>";
    }

    private static String cloud(String code, String groups) {
        // The fcode inside the XML is separate from the function code that call is given.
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
        // The reply is parsed by the same format that built the request.
        return (LoginResult) format.parseResponse(call(38, format.buildRequest(request)));
    }

    private static PushSOrderRes_Garvario push(String xml) {
        return (PushSOrderRes_Garvario) new PushSOrderFormat().parse2(xml);
    }

    private java.util.ArrayList<OrderResultData> todayOrders(AccountData account) {
        OrderQueryCondition condition = new OrderQueryCondition();
        condition.idNo = account.uiGetIdno();
        // Code -128; tests read the first order in the reply.
        return new OrderResponseParser(call(-128, new telbeVik.format.SOrder.TodayOrderRequest().buildRequest(account, condition)))
                .getResult().getOrders();
    }

    private String balance(AccountData account, SAccountBalanceResDataEnumType_Garvario field) {
        AccountBalanceRequest request = new AccountBalanceRequest();
        AccountBalanceInputImpl input = new AccountBalanceInputImpl();
        input.idNo = account.uiGetIdno();
        // Code -11; only the first row is read, and its values come formatted, as in 1,180,000.
        AccountBalanceResult result = (AccountBalanceResult) request.parseResponse(call(-11, request.buildRequest(account, input)));
        return result.getDataList().get(0).toCell(field).getValue();
    }

    private static String order(String otype, String stock, String qty, String price, String netseq) {
        // Side rule: S only for 2317 at a price other than 101. So the 2317 orders at 101 are buys
        // and the 4000-share order at 100 is a sell.
        return "<root><fcode>1</fcode><ltype>1</ltype><orign>13</orign><version>DSORDER</version><stockorder>"
                + "<bhno>9A00</bhno><idno>A123456789</idno><cseq>0123456</cseq><currency>NTD</currency><otype>" + otype
                + "</otype><ttype>0</ttype><etype>0</etype><stock>" + stock + "</stock><tqty>" + qty + "</tqty><price>" + price
                + "</price><bs>" + ("2317".equals(stock) && !"101".equals(price) ? "S" : "B") + "</bs><pcond>0</pcond><netseq>" + netseq
                + "</netseq></stockorder></root>";
    }

    private static String bank() {
        // Function 232 goes inside the XML and is sent as code -24.
        return "<root><request_header><functioncode>232</functioncode><bhno>9A00</bhno><cseq>0123456</cseq></request_header>"
                + "<request_body><idno>A123456789</idno></request_body></root>";
    }

    private void send(int code, String xml) {
        byte[] data = xml.getBytes(StandardCharsets.UTF_8);
        // Narrowing to short keeps small negative codes such as -24 unchanged.
        assertEquals(0, gateway.sendByFunctionCode(data, data.length, (short) code));
    }

    private String call(int code, String xml) {
        send(code, xml);
        // An empty marker matches any reply, so call returns the very next one.
        return await("");
    }

    // The next reply carrying marker, read the way the kernel's receiver reads the gateway.
    private String await(String marker) {
        // 256 KiB; each receive call's bytes are treated as one whole reply.
        byte[] buffer = new byte[262144];
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 5000) {
            // Replies without the marker are read and dropped.
            int n = gateway.receive(buffer, buffer.length);
            if (n > 0) {
                String xml = new String(buffer, 0, n, StandardCharsets.UTF_8);
                if (xml.contains(marker)) return xml;
            } else {
                // Polls every 5 ms for up to 5 seconds; an interrupt ends the wait early.
                try { Thread.sleep(5); } catch (InterruptedException e) { break; }
            }
        }
        // Always fails with the message no reply when time runs out or the wait is interrupted.
        assertNotNull("no reply", null);
        return null;
    }
}
