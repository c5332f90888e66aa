/*
 * Checks the trading request builders and reply parsers against fixed XML, with no network. A
 * login reply is parsed first, and its first stock account feeds the builders for today's orders
 * (128), today's trades (129), account balance (245) and bank balance (232), so that account's
 * bhno and cseq show up in each request header. Well-formed replies go through UTF-8 bytes and
 * back, as they would arrive. Several tests end by feeding a truncated or refused reply, to check
 * that the parser gives an empty or failed result rather than partial data.
 */
package telbeVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import telbeVik.format.SAccountBalance.AccountBalanceData;
import telbeVik.format.SAccountBalance.AccountBalanceInputImpl;
import telbeVik.format.SAccountBalance.AccountBalanceRequest;
import telbeVik.format.SAccountBalance.AccountBalanceResult;
import telbeVik.format.SAccountBalance.SAccountBalanceResDataEnumType_Garvario;
import telbeVik.format.SBRealized.SBSolmeFenResDetailDataEnumType_Garvario;
import telbeVik.format.SBRealized.SolmeFenParser;
import telbeVik.format.SBRealized.SolmeFenResponse;
import telbeVik.format.SBankBalance.BankBalanceFormat;
import telbeVik.format.SBankBalance.BankBalanceResult;
import telbeVik.format.SBankBalance.SBankBalanceResEnumType_Garvario;
import telbeVik.format.SOrder.OrderQueryCondition;
import telbeVik.format.SOrder.OrderResultData;
import telbeVik.format.SOrder.SOrderResDataEnumType_Garvario;
import telbeVik.format.SOrder.SOrderResult;
import telbeVik.format.SOrder.TodayOrderRequest;
import telbeVik.format.STransaction.DealInfo;
import telbeVik.format.STransaction.DealListResult;
import telbeVik.format.STransaction.DelRtnRequest;
import telbeVik.format.STransaction.STransactionResDataEnumType_Garvario;
import telbeVik.format.STransaction.StockCondition;
import telbeVik.format.SubScribeOrder.SubScribeOrderFormat;
import telbeVik.format.SubScribeOrder.SubScribeOrderRes;
import telbeVik.format.UserLogin.AccountData;
import telbeVik.format.UserLogin.AccountData_Garvario;
import telbeVik.format.UserLogin.LoginRequest;
import telbeVik.format.UserLogin.LoginResult;
import telbeVik.format.UserLogin.XmlLoginFormat;
import telbeVik.format.UserSubscribe.SubscribeResult;
import telbeVik.format.UserSubscribe.UserSubscribeResEnumType_Garvario;
import telbeVik.format.UserSubscribe.XmlSubscribeFormat;
import telbeVik.kernel.Garvario.define.UserDefine_Garvario;

/** Request XML of the trading builders and the parsing of real reply bytes (login 38, 128, 129, 245, 232, 244, sub-brokerage 340). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TradeRepliesTest {

    /**
     * A successful login reply with two account_detail entries: a type 0 account under the login's
     * own idno, and a type 1 account under a different idno. The builder tests expect the first
     * entry's bhno 9A95 and cseq 0012345 back in their request headers.
     */
    static final String LOGIN_OK = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><fcode>38</fcode>"
            + "<errorcode>0000</errorcode><errormsg></errormsg><idno>A123456789</idno><id_first>N</id_first>"
            + "<account_detail><type>0</type><bhno>9A95</bhno><bhnonm>本地分公司</bhnonm><idno>A123456789</idno>"
            + "<cseq>0012345</cseq><name>王小明</name><aeno>0001</aeno><cusdtrade>Y</cusdtrade><accountkind>0</accountkind></account_detail>"
            + "<account_detail><type>1</type><bhno>F001</bhno><idno>B987654321</idno><cseq>7777777</cseq></account_detail>"
            + "<sessionkey>S1</sessionkey><subscribe>Y</subscribe></root>";

    /**
     * Encodes as UTF-8, so the parsers below get text decoded the same way as a reply read off the
     * wire, with the non-ASCII text intact.
     */
    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Decodes the reply as UTF-8 before parsing. The cast is relied on for refused and truncated
     * replies as well as good ones.
     */
    static LoginResult parseLogin(byte[] reply) {
        return (LoginResult) new XmlLoginFormat().parseResponse(new String(reply, StandardCharsets.UTF_8));
    }

    /**
     * Parses LOGIN_OK afresh on each call and returns the first stock account.
     */
    static AccountData stockAccount() {
        return parseLogin(bytes(LOGIN_OK)).getStockAccounts().get(0);
    }

    @Test
    public void loginRequestAndReply() {
        LoginRequest request = new LoginRequest();
        request.idno = "A123456789";
        request.password = "pw1";
        request.sipId = "127.0.0.1";
        request.appVersion = "5.1.0";
        String xml = new XmlLoginFormat().buildRequest(request);
        // The assertion stops at the opening sno tag, so whatever the builder writes there is not
        // pinned. The header's bhno and cseq are written empty.
        assertTrue(xml, xml.startsWith("<root><request_header><fcode>38</fcode><bhno></bhno><cseq></cseq><sip>127.0.0.1</sip><sno>"));
        // orign is written by the builder, since the request sets no such field. logintype stays
        // empty because it was not set.
        assertTrue(xml, xml.contains("<request_body><logintype></logintype><idno>A123456789</idno><password>pw1</password><orign>STX01</orign><app_ver>5.1.0</app_ver>"));

        LoginResult result = parseLogin(bytes(LOGIN_OK));
        assertTrue(result.isSuccess());
        assertEquals("A123456789", result.getIdno());
        // the futures account of another holder is not taken
        assertEquals(0, result.getFuturesAccounts().size());
        AccountData account = result.getStockAccounts().get(0);
        // The account getters return the bhno, cseq and aeno of the first account_detail.
        assertEquals("9A95", account.uiGetCompany());
        assertEquals("0012345", account.uiGetActno());
        assertEquals("0001", account.uiGetAeno());
        // the copy the screens get at login keeps each account's kind
        AccountData copied = result.copy().getStockAccounts().get(0);
        assertEquals(UserDefine_Garvario.AccountType.MainAccount, ((AccountData_Garvario) copied).m_AccountKind);
    }

    @Test
    public void refusedAndMalformedLogin() {
        // Error code 7772 arrives with an empty errormsg, yet the result carries a non-empty
        // message, so the parser supplies its own text for that code.
        LoginResult refused = parseLogin(bytes("<root><errorcode>7772</errorcode><errormsg></errormsg></root>"));
        assertFalse(refused.isSuccess());
        assertEquals("密碼錯誤!", refused.getErrorMessage());

        // The reply is cut off inside an account_detail. Although errorcode reads 0000, the result
        // is a failure and no partial account is kept.
        LoginResult broken = parseLogin(bytes("<root><errorcode>0000</errorcode><account_detail><type>0"));
        assertFalse(broken.isSuccess());
        assertEquals(0, broken.getStockAccounts().size());
    }

    @Test
    public void todayOrdersRequestAndReply() {
        OrderQueryCondition condition = new OrderQueryCondition();
        condition.ip = "127.0.0.1";
        condition.idNo = "A123456789";
        String xml = new TodayOrderRequest().buildRequest(stockAccount(), condition);
        // comp and sid are not in the login reply, so the builder writes them itself, while bhno
        // and cseq come from the account.
        assertTrue(xml, xml.startsWith("<root><request_header><functioncode>128</functioncode><xmltype>dstk_todordrtn</xmltype><comp>F648</comp><bhno>9A95</bhno><cseq>0012345</cseq><sid>g</sid><sip>127.0.0.1</sip><sno>"));
        // The expected tail is built from the condition's own status and eType defaults, so the
        // test holds whatever those defaults are. stock is empty because the condition sets none.
        assertTrue(xml, xml.endsWith("<idno>A123456789</idno></request_header><request_body><stock></stock><type>1</type><status>"
                + condition.status + "</status><ckind>" + condition.eType + "</ckind><wora>1</wora></request_body></root>"));

        // The first order has tqty 5, cqty 1 and mqty 2. The second has tqty 3, cqty 0, mqty 3 and
        // statustext F, and lacks most other fields, which the parser must tolerate.
        String reply = "<root><bhno>9A95</bhno><cseq>0012345</cseq><account>0012345</account><xmltype>dstk_todordrtn</xmltype>"
                + "<errorcode>0000</errorcode><errormsg></errormsg>"
                + "<ordinfo><bhno>9A95</bhno><dseq>A0001</dseq><stock>2330</stock><stocknm>台積電</stocknm><bs>B</bs><ttype>0</ttype>"
                + "<etype>0</etype><mtype>T</mtype><pcond>0</pcond><price>600</price><tqty>5</tqty><cqty>1</cqty><mqty>2</mqty>"
                + "<status>0000</status><statustext></statustext><idate>20261215</idate><itime>093001</itime></ordinfo>"
                + "<ordinfo><stock>2317</stock><tqty>3</tqty><cqty>0</cqty><mqty>3</mqty><status>0000</status><statustext>F</statustext></ordinfo></root>";
        SOrderResult result = (SOrderResult) new TodayOrderRequest().parseResult(new String(bytes(reply), StandardCharsets.UTF_8));
        // isReady is false for a reply with errorcode 0000; the refused replies further down give
        // true.
        assertFalse(result.isReady());
        ArrayList<OrderResultData> orders = result.getOrders();
        assertEquals(2, orders.size());
        OrderResultData first = orders.get(0);
        assertEquals("2330", first.toCell(SOrderResDataEnumType_Garvario.Stock).getName());
        assertEquals("A0001", first.toCell(SOrderResDataEnumType_Garvario.DSeq).getName());
        // The status text is derived, not copied: with mqty 2 of tqty 5 the first order reads as
        // partly filled, while the second, with 3 of 3 and statustext F, reads as fully filled.
        assertEquals("部份成交", first.toCell(SOrderResDataEnumType_Garvario.Status).getName());
        // The eight-digit idate comes back with slashes between year, month and day.
        assertEquals("2026/12/15", first.toCell(SOrderResDataEnumType_Garvario.IDate).getName());
        assertEquals("完全成交", orders.get(1).toCell(SOrderResDataEnumType_Garvario.Status).getName());

        // A reply cut off inside the first ordinfo yields an empty list, not a half-filled order.
        SOrderResult broken = (SOrderResult) new TodayOrderRequest().parseResult("<root><ordinfo>");
        assertEquals(0, broken.getOrders().size());
    }

    @Test
    public void todayTradesRequestAndReply() {
        StockCondition condition = new StockCondition();
        condition.sourceIp = "127.0.0.1";
        condition.idNo = "A123456789";
        condition.stockCode = "2330";
        String xml = new DelRtnRequest().buildRequestXml(stockAccount(), condition);
        // Same header layout as the order request, with function code 129 and its own xmltype.
        assertTrue(xml, xml.startsWith("<root><request_header><functioncode>129</functioncode><xmltype>dstk_toddelrtn</xmltype><comp>F648</comp><bhno>9A95</bhno><cseq>0012345</cseq>"));
        // Unlike the order request, status is fixed at 0 here, and stock carries the condition's
        // stockCode.
        assertTrue(xml, xml.endsWith("<request_body><stock>2330</stock><type>1</type><status>0</status><ckind>" + condition.kind + "</ckind></request_body></root>"));

        String reply = "<root><errorcode>0000</errorcode><errormsg></errormsg><bhno>9A95</bhno><account>0012345</account>"
                + "<dealinfo><bhno>9A95</bhno><bs>S</bs><stock>2330</stock><stocknm>台積電</stocknm><tqty>2</tqty><price>601</price>"
                + "<ttype>1</ttype><etype>0</etype><mtype>T</mtype><pcond>0</pcond><tdate>20261215</tdate><ttime>100203</ttime></dealinfo></root>";
        DealListResult result = (DealListResult) new DelRtnRequest().parseResponse(new String(bytes(reply), StandardCharsets.UTF_8));
        assertFalse(result.isReady());
        assertEquals(1, result.getDealInfos().size());
        DealInfo deal = result.getDealInfos().get(0);
        // ttype 1 (margin) is shown as the self-financing code 3
        assertEquals("3", deal.getValue(STransactionResDataEnumType_Garvario.TType).getName());
        // ttime 100203 is split into hours, minutes and seconds as 10:02:03.
        assertEquals("10:02:03", deal.getValue(STransactionResDataEnumType_Garvario.TTime).getName());

        // As with orders, a truncated dealinfo leaves the list empty.
        DealListResult broken = (DealListResult) new DelRtnRequest().parseResponse("<root><dealinfo>");
        assertEquals(0, broken.getDealInfos().size());
    }

    @Test
    public void accountBalanceRequestAndReply() {
        AccountBalanceInputImpl input = new AccountBalanceInputImpl();
        input.sip = "127.0.0.1";
        input.idNo = "A123456789";
        AccountBalanceRequest request = new AccountBalanceRequest();
        String xml = request.buildRequest(stockAccount(), input);
        // For 245 the header starts with fcode, then sip and sid before the account fields. Each
        // function code has its own field order, so each builder is checked separately.
        assertTrue(xml, xml.startsWith("<root><request_header><fcode>245</fcode><sip>127.0.0.1</sip><sid>g</sid><comp>F648</comp><bhno>9A95</bhno><cseq>0012345</cseq><sno>"));
        // For this function the idno goes in the body rather than the header.
        assertTrue(xml, xml.endsWith("</request_header><request_body><idno>A123456789</idno></request_body></root>"));

        String reply = "<root><fcode>245</fcode><comp>F648</comp><bhno>9A95</bhno><cseq>0012345</cseq><errorcode>0000</errorcode>"
                + "<amtinfo><inv_limit>5000000</inv_limit><inv_used>1200000</inv_used><inv_rem>3800000</inv_rem></amtinfo></root>";
        AccountBalanceResult result = (AccountBalanceResult) request.parseResponse(new String(bytes(reply), StandardCharsets.UTF_8));
        assertFalse(result.isReady());
        // The single amtinfo element becomes the first data row.
        AccountBalanceData data = result.getDataList().get(0);
        // inv_rem 3800000 is shown with thousands separators.
        assertEquals("3,800,000", data.toCell(SAccountBalanceResDataEnumType_Garvario.InvRem).getName());

        // Error code 0105 is reported as the reply's errormsg, followed in parentheses by the code
        // with 02 prefixed: 0105 becomes (020105).
        AccountBalanceResult refused = (AccountBalanceResult) request.parseResponse("<root><errorcode>0105</errorcode><errormsg>無此帳號</errormsg></root>");
        assertTrue(refused.isReady());
        assertEquals("無此帳號(020105)", refused.getStatusMessage());
    }

    @Test
    public void disconnectReplyAsksToReconnect() {
        AccountBalanceResult lost = (AccountBalanceResult) new AccountBalanceRequest().parseResponse("<root><errorcode>6021</errorcode><errormsg>斷線</errormsg></root>");
        // For code 6021 the reply's errormsg is not shown. A fixed reconnect prompt is used
        // instead, followed by the code with 02 prefixed and no parentheses.
        assertEquals("連線系統異常，請重新連線026021", lost.getStatusMessage());
    }

    @Test
    public void truncatedSubscribeReply() {
        // A reply cut off right after errorcode 0000 reports its error code as a dash, not as the
        // 0000 already read.
        SubscribeResult broken = (SubscribeResult) new XmlSubscribeFormat().parseResponse("<root><fcode>244</fcode><errorcode>0000");
        assertEquals("-", broken.getValue(UserSubscribeResEnumType_Garvario.ErrCode));
        // an IPO subscription order's reply cut short is not taken as delivered
        SubScribeOrderRes order = (SubScribeOrderRes) new SubScribeOrderFormat().parseResponse("<root><fcode>83</fcode><errcode>0000");
        assertTrue(order.hasError());
    }

    @Test
    public void bankBalanceRequestAndReply() {
        telbeVik.format.SBankBalance.BankBalanceRequest info = new telbeVik.format.SBankBalance.BankBalanceRequest();
        info.clientIp = "127.0.0.1";
        info.idno = "A123456789";
        BankBalanceFormat format = new BankBalanceFormat();
        String xml = format.buildRequest(stockAccount(), info);
        // For 232 the header order is bhno, comp, cseq, then sip and sid.
        assertTrue(xml, xml.startsWith("<root><request_header><functioncode>232</functioncode><bhno>9A95</bhno><comp>F648</comp><cseq>0012345</cseq><sip>127.0.0.1</sip><sid>g</sid><sno>"));
        // Like the 128 request, idno closes the header and the body is empty.
        assertTrue(xml, xml.endsWith("<idno>A123456789</idno></request_header><request_body></request_body></root>"));

        // The reply has two cseq elements: one at the root for the account, and one nested inside
        // bal.
        String reply = "<root><functioncode>232</functioncode><bhno>9A95</bhno><cseq>0012345</cseq><errorcode>0000</errorcode>"
                + "<bal><idno>A123456789</idno><bkname>本地銀行</bkname><cseq>00100200300</cseq><bal>1234567</bal><curr>NTD</curr></bal></root>";
        BankBalanceResult result = (BankBalanceResult) format.parseResponse(new String(bytes(reply), StandardCharsets.UTF_8));
        assertFalse(result.isReady());
        // bal 1234567 comes back as 1,234,567.
        assertEquals("1,234,567", result.getItem(SBankBalanceResEnumType_Garvario.bal).getName());
        // bkcseq is read from the cseq nested in bal, and Account from the root cseq, so the
        // parser tells the two apart by nesting.
        assertEquals("00100200300", result.getItem(SBankBalanceResEnumType_Garvario.bkcseq).getName());
        assertEquals("0012345", result.getItem(SBankBalanceResEnumType_Garvario.Account).getName());
    }

    // a sale that closed two lots: each of its profit_details' rows is listed
    @Test
    public void realizedSaleListsEveryDetailRow() {
        // One profit_sum with two profit_detail rows for the same stk: 10 and 5 shares with
        // profits 100 and 50. These add up to the al_profit of 150 under profits.
        String reply = "<root><res_head><fcode>340</fcode><err_code>0000</err_code><err_msg></err_msg><bhno>9A95</bhno><cseq>0012345</cseq></res_head>"
                + "<res_body><profit_sums><profit_sum><profit_details>"
                + "<profit_detail><st_date>20261215</st_date><o_no>G0001</o_no><stk>0700</stk><st_qty>10</st_qty><profit>100</profit></profit_detail>"
                + "<profit_detail><st_date>20261215</st_date><o_no>G0002</o_no><stk>0700</stk><st_qty>5</st_qty><profit>50</profit></profit_detail>"
                + "</profit_details></profit_sum></profit_sums><profits><profit><settle_curr_txt>USD</settle_curr_txt><al_profit>150</al_profit></profit></profits></res_body></root>";
        // The parser takes the reply text at construction, and getResponse returns the parsed
        // result.
        SolmeFenResponse result = (SolmeFenResponse) new SolmeFenParser(new String(bytes(reply), StandardCharsets.UTF_8)).getResponse();
        assertEquals(2, result.getDetails().size());
        // Row index 1 is the second profit_detail, so detail rows are counted from zero.
        assertEquals("G0002", result.getDetailValue(SBSolmeFenResDetailDataEnumType_Garvario.ONo, 1).getName());
    }
}
