/*
 * Feeds small bar series to the static indicator functions of KdChart, RsiChart, MacdChart,
 * BiasChart, WmsrChart, PsyChart, SarChart and BuySellChart, and compares chosen points with
 * values worked by hand; no Android runtime is involved.
 */
package melreRen.fragment.ta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.midero.aBkManager.DataItem;
import com.midero.aBkManager.symbol.SeriesPoint;

import java.util.ArrayList;

import org.junit.Test;

/** The TA indicators computed from known bar series, checked against hand-worked values. */
public class IndicatorMathTest {
    /**
     * Tolerance matching the three decimals the hand-worked values are written to.
     */
    private static final double E = 1e-3;

    @Test
    public void kdSmoothsRsvFromFifty() {
        DoubleSeries[] kdj = KdChart.kd(new double[]{10, 11, 12, 13}, new double[]{8, 9, 10, 11},
                new double[]{9, 10, 11, 13}, 3);
        // With a window of 3 the first full window ends at index 2, so index 1 holds no value.
        assertTrue(Double.isNaN(kdj[0].get(1)));
        // RSV (11 - 8) / (12 - 8) = 75: K = 50 * 2/3 + 25, D = 50 * 2/3 + K / 3, J = 3K - 2D
        assertEquals(58.333, kdj[0].get(2), E);
        assertEquals(52.778, kdj[1].get(2), E);
        assertEquals(69.444, kdj[2].get(2), E);
        // RSV 100 on the next bar
        assertEquals(72.222, kdj[0].get(3), E);
        // The window's highs 11..13, lows 9..11 and close 13 give RSV 100: K = 58.333 × 2/3 +
        // 100/3 = 72.222, D = 52.778 × 2/3 + 72.222/3 = 59.259.
        assertEquals(59.259, kdj[1].get(3), E);
    }

    @Test
    public void rsiStartsWithMeanThenWilder() {
        DoubleSeries rsi = RsiChart.rsi(new double[]{10, 11, 12, 11, 12, 13}, 3);
        assertTrue(Double.isNaN(rsi.get(2)));
        // Index 3 takes the plain mean of the first three changes +1, +1, −1: gain 2/3, loss 1/3,
        // RS 2; index 4 smooths on, gain (2/3 × 2 + 1)/3 = 7/9, loss 2/9, RS 3.5, RSI 77.778.
        assertEquals(66.667, rsi.get(3), E);
        assertEquals(77.778, rsi.get(4), E);
    }

    @Test
    public void macdIsEmaDifferenceAndSignal() {
        DoubleSeries[] macd = MacdChart.macd(new double[]{10, 20, 30}, 1, 3, 3);
        assertEquals(7.5, macd[0].get(2), E);   // 30 - EMA3 (10, 15, 22.5)
        assertEquals(5.0, macd[1].get(2), E);   // EMA3 of DIF 0, 5, 7.5
        assertEquals(2.5, macd[2].get(2), E);
    }

    @Test
    public void biasWmsrPsyFromTheirWindows() {
        // The mean of 10, 10, 13 is 11, and (13 − 11) / 11 × 100 = 18.182.
        assertEquals(18.182, BiasChart.bias(new double[]{10, 10, 13}, 3).get(2), E);
        // Over the two bars the high is 12 and the low 8; the close 10 sits midway, giving 50.
        assertEquals(50.0, WmsrChart.wmsr(new double[]{10, 12}, new double[]{8, 9}, new double[]{9, 10}, 2).get(1), E);
        // Of the four moves up to index 4 (1→2, 2→1, 1→2, 2→3) three rise, giving 75.
        assertEquals(75.0, PsyChart.psy(new double[]{1, 2, 1, 2, 3}, 4).get(4), E);
    }

    @Test
    public void sarFollowsTrendAndFlipsToExtreme() {
        // Highs and lows rise for four bars, then the last bar's low 7 falls below the stop; 9.18
        // is 9 + 0.06 × (12 − 9).
        DoubleSeries sar = SarChart.sar(new double[]{10, 11, 12, 13, 9}, new double[]{9, 10, 11, 12, 7},
                new double[]{9.5, 10.5, 11.5, 12.5, 8}, 0.02, 0.2);
        assertEquals(9.0, sar.get(2), E);       // held at the lows two bars back
        assertEquals(9.18, sar.get(3), E);      // af grew to 0.06 with each new high
        assertEquals(13.0, sar.get(4), E);      // low 7 broke the stop: flips to the high
    }

    @Test
    public void buySellNetMatchesBarsByDate() {
        ArrayList<SeriesPoint> buy = new ArrayList<>(), sell = new ArrayList<>();
        buy.add(point(20240603, 100));
        sell.add(point(20240603, 30));
        buy.add(point(20240604, 10));
        // The bars 2406030000 and 2406040000 are paired with the points dated 20240603 and
        // 20240604; the first day nets 100 − 30 = 70.
        DoubleSeries net = BuySellChart.net(new long[]{2406030000L, 2406040000L}, buy, sell);
        assertEquals(70.0, net.get(0), E);
        assertTrue(Double.isNaN(net.get(1)));  // no sell figure that day
    }

    /**
     * Wraps value in a DataItem dated date, the shape the buy and sell series hold.
     */
    private static SeriesPoint point(int date, double value) {
        DataItem item = new DataItem();
        item.value = value;
        return new SeriesPoint(date, item);
    }
}
