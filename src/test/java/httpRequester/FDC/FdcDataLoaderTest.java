/*
 * Exercises FdcDataLoader against a local FdcServer. The server starts on a free port before each
 * test, and its base URL goes into the system property "broker.fdc.url", which is cleared again
 * afterwards. Each loader call answers through the ResultListener, which queues the event id
 * together with the data. expect() takes the next answer within ten seconds and checks its id, so
 * answers must come back in the order the test asks for them. The tests publish news and check how
 * it is filtered, paged and parsed; they also check the quote and analysis pages, the repeating
 * tick quote and its cancel, and each loader's failure event once the URL points at a closed port.
 */
package httpRequester.FDC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import httpRequester.FDC.item.FdcChartInfo;
import httpRequester.FDC.item.FdcQuoteResponse;
import httpRequester.FDC.item.DividendResponse;
import httpRequester.FDC.item.NewsItem;
import httpRequester.FDC.item.NewsPageInfo;
import httpRequester.FDC.item.StockAnalysisSBInfo;
import httpRequester.FDC.item.StockAnalysisSSRQInfo;
import httpRequester.FDC.item.media.FdcCategoryInfo;
import httpRequester.FDC.item.region.RegionListResponse;
import httpRequester.market.item.FdcCategoryList;
import localserver.FdcServer;

/** Each FDC loader, started through FdcDataLoader, against the local FDC content server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FdcDataLoaderTest {
    private FdcServer server;
    /**
     * A blocking queue, so expect can wait with a timeout for the next answer.
     */
    private final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
    /**
     * Every answer is stored as a pair: the event id first, then the data, which may be null.
     */
    private final FdcDataLoader loader = new FdcDataLoader(new FdcDataLoader.ResultListener() {
        @Override
        public void onResult(int eventId, Object data) {
            results.add(new Object[]{eventId, data});
        }
    });

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port. The property is set after start, so the URL
        // carries the real port.
        server = new FdcServer(0);
        server.start();
        System.setProperty("broker.fdc.url", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        // Stops a tick quote that a test may have left repeating before the server goes away.
        loader.cancelTickQuote();
        System.clearProperty("broker.fdc.url");
        server.stop();
    }

    /**
     * A poll that times out yields null and fails as "no answer". The id in r[0] is a boxed
     * Integer, so the check is Integer equality.
     */
    private Object expect(int eventId) throws InterruptedException {
        Object[] r = results.poll(10, TimeUnit.SECONDS);
        assertNotNull("no answer", r);
        assertEquals(eventId, r[0]);
        return r[1];
    }

    @Test
    public void stockNewsTitlesHeadlinesAndContent() throws Exception {
        // publish returns the serial number. Of the two 2330 entries, only the one published with
        // true comes back from loadTitleNews, and the 2317 entry appears in neither list.
        int sn = server.publish("2330", 4, true, "Revenue up", "Monthly revenue rose <5%>.");
        server.publish("2330", 2, false, "Market note", "Quiet day.");
        server.publish("2317", 2, true, "Other stock", "Not 2330.");

        loader.loadNewsList(null, "2330");
        List<NewsItem> all = (List<NewsItem>) expect(5121);
        assertEquals(2, all.size());
        // The entry published second is listed first.
        assertEquals("Market note", all.get(0).title);
        NewsItem first = all.get(1);
        // date is ymd regrouped with slashes; for example, the digits 12345678 become
        // "1234/56/78".
        assertEquals(first.ymd.substring(0, 4) + "/" + first.ymd.substring(4, 6) + "/" + first.ymd.substring(6, 8), first.date);
        assertEquals(5, first.time.length());

        loader.loadTitleNews(null, "2330");
        List<NewsItem> headlines = (List<NewsItem>) expect(5119);
        assertEquals(1, headlines.size());
        assertEquals(String.valueOf(sn), headlines.get(0).serialNumber);

        // The article is fetched by ymd, source and serial. The body comes back unchanged,
        // including the "<", ">" and "%" characters.
        loader.loadNewsContent(null, first.ymd, first.source, first.serialNumber);
        assertEquals("Monthly revenue rose <5%>.", expect(5123));

        // an article the server does not hold is answered 404
        loader.loadNewsContent(null, first.ymd, first.source, "999");
        // For a serial the server does not hold, only the event id is checked; it differs from the
        // id for found content.
        expect(5124);
    }

    @Test
    public void categoryNewsPagesFollowVersionAndDirection() throws Exception {
        // 25 stories are published under the second argument 1 and one under 2. The total of 25
        // shows that the extra story stays out of this category.
        for (int i = 1; i <= 25; i++)
            server.publish("TSE", 1, false, "Finance " + i, "story " + i);
        server.publish("TSE", 2, false, "Market", "story");

        // With 0 as the last argument the newest page comes back: 20 of 25 stories, newest first,
        // so "Finance 25" down to "Finance 6" sits at index 19.
        loader.loadFinanceNews(null, "TSE", 1, 0);
        NewsPageInfo newest = (NewsPageInfo) expect(5135);
        assertEquals(25, newest.total);
        assertEquals(20, newest.list.size());
        assertEquals("Finance 25", newest.list.get(0).title);

        String oldestShown = newest.list.get(19).serialNumber;
        // Refreshing from the serial of "Finance 6" returns the five older stories, "Finance 5"
        // down to "Finance 1".
        loader.refreshFinanceNews(null, "TSE", 1, Integer.parseInt(oldestShown), 0);
        NewsPageInfo older = (NewsPageInfo) expect(5133);
        assertEquals(5, older.list.size());
        assertEquals("Finance 5", older.list.get(0).title);

        // The same load with 25 as its last argument yields an empty list.
        loader.loadFinanceNews(null, "TSE", 1, 25);
        assertEquals(0, ((NewsPageInfo) expect(5135)).list.size());
    }

    @Test
    public void quotePagesOfEtfFuturesAndGoods() throws Exception {
        // The ETF code comes back with ".TW" added, as in "0050.TW".
        loader.loadEtfQuote("0050");
        FdcQuoteResponse etf = (FdcQuoteResponse) expect(5154);
        assertEquals("0050.TW", etf.code);
        assertNotNull(etf.valueV1);
        loader.loadEtfList();
        assertEquals("ETF", ((RegionListResponse) expect(5156)).symbol);
        // The market byte chooses the suffix: 16 gives "TXF.TW", while 1 gives "MXF.", with
        // nothing after the dot.
        loader.loadFutures((byte) 16, "TXF");
        assertEquals("TXF.TW", ((FdcCategoryList) expect(5152)).symbol);
        loader.loadFutures((byte) 1, "MXF");
        assertEquals("MXF.", ((FdcCategoryList) expect(5152)).symbol);
        loader.loadFuturesDetail("TXF");
        RegionListResponse detail = (RegionListResponse) expect(5158);
        assertEquals("TXF", detail.symbol);
        assertEquals(8, detail.rows.size());
        loader.loadGoods("GC");
        FdcCategoryInfo goods = (FdcCategoryInfo) expect(5150);
        assertNotNull(goods.rows.get(0).get("v4"));
    }

    @Test
    public void hongKongAndUsStockPages() throws Exception {
        // Market byte 22 yields the Hong Kong variant, with valueV16 filled and valueV5On ten
        // characters long.
        loader.loadHkStocks((byte) 22, "00700");
        StockAnalysisSBInfo hk = (StockAnalysisSBInfo) expect(5137);
        assertTrue(hk.isHongKong);
        assertNotNull(hk.valueV16);
        assertEquals(10, hk.valueV5On.length());

        // path 21 asks for the US page
        loader.loadHkStocks((byte) 21, "AAPL");
        StockAnalysisSBInfo us = (StockAnalysisSBInfo) expect(5137);
        assertTrue(!us.isHongKong);
        assertNull(us.valueV16);

        // The four-digit year of the year-earlier row is one less than the current row's, and the
        // rest of the two strings must match.
        loader.loadUsStocks((byte) 21, "AAPL");
        StockAnalysisSSRQInfo report = (StockAnalysisSSRQInfo) expect(5139);
        assertEquals(1, report.marketType);
        // the row four quarters back is the year-earlier period
        assertEquals(Integer.parseInt(report.currentPeriodDate.substring(0, 4)) - 1,
                Integer.parseInt(report.lastYearPeriodDate.substring(0, 4)));
        assertEquals(report.currentPeriodDate.substring(4), report.lastYearPeriodDate.substring(4));
    }

    @Test
    public void stockInfoGivesDividends() throws Exception {
        // Eight dividend rows come back, and the first row's v6 is larger than the last row's.
        loader.loadStockInfo(null, "2330");
        DividendResponse dividends = (DividendResponse) expect(5141);
        assertEquals("2330.TW", dividends.symbol);
        assertEquals(8, dividends.dividends.size());
        assertTrue(Double.parseDouble(dividends.dividends.get(0).v6) > Double.parseDouble(dividends.dividends.get(7).v6));
    }

    @Test
    public void tickQuoteRepeatsUntilCancelled() throws Exception {
        // Two answers with the same id in a row show that the quote repeats without further calls.
        loader.loadTickQuote(null, "2330", 50);
        FdcChartInfo first = (FdcChartInfo) expect(5143);
        assertEquals("2330.TW", first.id);
        FdcChartInfo second = (FdcChartInfo) expect(5143);
        assertEquals(first.id, second.id);
        // After the cancel, the first wait lets any answer already under way land. The queue is
        // then cleared, and a second quiet wait proves that no further answers arrive.
        loader.cancelTickQuote();
        Thread.sleep(300);
        results.clear();
        Thread.sleep(300);
        assertTrue(results.isEmpty());
    }

    @Test
    public void unreachableServerReportsFailures() throws Exception {
        // Binding and then closing a socket leaves a free port on which nothing listens.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        System.setProperty("broker.fdc.url", "http://127.0.0.1:" + closedPort + "/p/");

        // Each failing call answers with its own id: null data for the news list, -1 for stock
        // news and the tick quote, and only the id for the ETF quote.
        loader.loadNewsList(null, "2330");
        assertNull(expect(5122));
        loader.loadStockNews(null, "2330", 1, 0);
        assertEquals(-1, expect(5136));
        loader.loadTickQuote(null, "2330", 0);
        assertEquals(-1, expect(5144));
        loader.loadEtfQuote("0050");
        expect(5155);
    }
}
