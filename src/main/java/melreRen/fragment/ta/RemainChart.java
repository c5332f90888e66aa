package melreRen.fragment.ta;

import android.content.Context;

import com.midero.aBkManager.symbol.SeriesPoint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Daily margin-purchase or short-sale balance (of the symbol or of the market) as a line, taken
 * from one series of the symbol's series cache and matched to the bars by date. OfsChart and
 * TrustRatioChart draw their series the same way. No series id is known for these
 * charts; the ids are this project's, served by the local quote server: 1730 margin balance (also
 * the index's, drawn for the index), 1735 short balance, 1736 short-to-margin ratio, 1737 day-trade
 * lots, 1738 day-trade ratio.
 */
public class RemainChart extends IndicatorBase {
    private final int seriesId;

    public RemainChart(Context context, String name) {
        super(context, name, name);
        if (name.equalsIgnoreCase("TA_IDCT_FINANCEBILL_REMAIN_CHART")) {
            seriesId = 1735;
        } else if (name.equalsIgnoreCase("TA_IDCT_TRUST_RATIO_CHART")) {
            seriesId = 1736;
        } else if (name.equalsIgnoreCase("TA_IDCT_OFS_CHART")) {
            seriesId = 1737;
        } else if (name.equalsIgnoreCase("TA_IDCT_OFS_RATIO_CHART")) {
            seriesId = 1738;
        } else {
            seriesId = 1730;
        }
        idctNames = new String[]{name.equalsIgnoreCase("TA_IDCT_FINANCEBILL_REMAIN_CHART") ? "融券餘額" : "融資餘額"};
        idctColors = new int[]{TaColors.yellowColor};
    }

    @Override
    public void loadSettings() {
        recalculate();
    }

    /** The series' value per bar; daily bars carry yyyymmdd, intraday bars yyyymmddhhmmss, points yyyymmdd. NaN where a day is missing. */
    @Override
    protected void recalculate() {
        if (data == null || data.getBarCount() == 0 || auxData == null) {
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
            Double v = byDay.get((int) ((time < 100000000L ? time : time / 1000000L) % 1000000L));
            line.add(v == null ? Double.NaN : v);
        }
        idctLines = new DoubleSeries[]{line};
        computeLineRange();
    }
}
