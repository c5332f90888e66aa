package melreRen.fragment.ta;

import android.content.Context;
import android.graphics.Canvas;

import com.midero.aBkManager.symbol.SeriesPoint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Daily net buy (buy - sell) of foreign investors, investment trusts, dealers, margin purchase or
 * short sale, as bars. Buy and sell come as two series of the symbol's series cache (the same
 * pairs the stock analysis pages read) and are matched to the bars by date.
 */
public class BuySellChart extends IndicatorBase {
    private final int buyId;
    private final int sellId;

    public BuySellChart(Context context, String name) {
        super(context, name, name);
        if (name.equalsIgnoreCase("TA_IDCT_FOREIGN_BUY_SELL_CHART")) {
            buyId = 1769;
            sellId = 1770;
        } else if (name.equalsIgnoreCase("TA_IDCT_INVESTMENT_BUY_SELL_CHART")) {
            buyId = 1784;
            sellId = 1785;
        } else if (name.equalsIgnoreCase("TA_IDCT_DEALER_BUY_SELL_CHART")) {
            buyId = 1780;
            sellId = 1781;
        } else if (name.equalsIgnoreCase("TA_IDCT_FINANCE_BUY_SELL_CHART")) {
            buyId = 1728;
            sellId = 1729;
        } else {
            buyId = 1733;
            sellId = 1734;
        }
        idctNames = new String[]{"買賣超"};
        idctColors = new int[]{TaColors.yellowColor};
    }

    /** Net of buy and sell per bar; bars carry YYMMDDhhmm, points yyyymmdd. NaN where a day is missing. */
    static DoubleSeries net(long[] barTimes, ArrayList<SeriesPoint> buy, ArrayList<SeriesPoint> sell) {
        HashMap<Integer, Double> sells = new HashMap<>();
        for (SeriesPoint point : sell) {
            sells.put(point.time % 1000000, point.item.value);
        }
        HashMap<Integer, Double> nets = new HashMap<>();
        for (SeriesPoint point : buy) {
            Double s = sells.get(point.time % 1000000);
            if (s != null) {
                nets.put(point.time % 1000000, point.item.value - s);
            }
        }
        DoubleSeries series = new DoubleSeries();
        for (long time : barTimes) {
            Double v = nets.get((int) (time / 10000L % 1000000L));
            series.add(v == null ? Double.NaN : v);
        }
        return series;
    }

    @Override
    public void loadSettings() {
        recalculate();
    }

    @Override
    protected void recalculate() {
        if (data == null || data.getBarCount() == 0 || auxData == null) {
            return;
        }
        if (!auxData.isReady(buyId)) {
            auxData.requestSeries(buyId);
        }
        if (!auxData.isReady(sellId)) {
            auxData.requestSeries(sellId);
        }
        ArrayList<SeriesPoint> buy = auxData.getSeriesCopy(buyId);
        ArrayList<SeriesPoint> sell = auxData.getSeriesCopy(sellId);
        if (buy == null || sell == null) {
            return;
        }
        long[] times = new long[data.getBarCount()];
        for (int i = 0; i < times.length; i++) {
            // daily bars carry yyyymmdd, intraday bars yyyymmddhhmmss; net() reads YYMMDDhhmm
            long time = (long) data.getValue(i, 32);
            times[i] = (time < 100000000L ? time : time / 1000000L) % 1000000L * 10000L;
        }
        idctLines = new DoubleSeries[]{net(times, buy, sell)};
        computeLineRange();
        valueMax = Math.max(valueMax, 0);
        valueMin = Math.min(valueMin, 0);
    }

    @Override
    protected void updateRange() {
        super.updateRange();
        valueMax = Math.max(valueMax, 0);
        valueMin = Math.min(valueMin, 0);
    }

    @Override
    public void drawContent(Canvas c) {
        if (idctLines == null || xPositions == null || xPositions.size() == 0) {
            return;
        }
        IndicatorRenderer.drawHistogram(c, paint, xPositions, startIndex, endIndex, getBounds(), valueMax, valueMin,
                idctLines[0], TaColors.redColors[0], TaColors.greenColors[0]);
    }
}
