package melreRen.fragment.ta;

import android.content.Context;

import com.midero.aBkManager.symbol.SeriesPoint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Daily margin-purchase or short-sale balance (of the symbol or of the market) as a line, taken
 * from one series of the symbol's series cache and matched to the bars by date. OfsChart and
 * TrustRatioChart draw their series the same way.
 */
public class RemainChart extends IndicatorBase {
    // The first commit names no series id for these balances, so the caller sets it.
    private int seriesId = -1;

    public RemainChart(Context context, String name) {
        super(context, name, name);
        idctNames = new String[]{name.equalsIgnoreCase("TA_IDCT_FINANCEBILL_REMAIN_CHART") ? "融券餘額" : "融資餘額"};
        idctColors = new int[]{TaColors.yellowColor};
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
        recalculate();
    }

    @Override
    public void loadSettings() {
        recalculate();
    }

    /** The series' value per bar; bars carry YYMMDDhhmm, points yyyymmdd. NaN where a day is missing. */
    @Override
    protected void recalculate() {
        if (seriesId < 0 || data == null || data.getBarCount() == 0 || auxData == null) {
            return;
        }
        if (!auxData.isReady(seriesId)) {
            auxData.requestSeries(seriesId);
        }
        ArrayList<SeriesPoint> points = auxData.getSeriesCopy(seriesId);
        if (points == null) {
            return;
        }
        HashMap<Integer, Double> byDay = new HashMap<>();
        for (SeriesPoint point : points) {
            byDay.put(point.time % 1000000, point.item.value);
        }
        DoubleSeries line = new DoubleSeries();
        for (int i = 0; i < data.getBarCount(); i++) {
            long time = (long) data.getValue(i, 32);
            Double v = byDay.get((int) (time / 10000L % 1000000L));
            line.add(v == null ? Double.NaN : v);
        }
        idctLines = new DoubleSeries[]{line};
        computeLineRange();
    }
}
