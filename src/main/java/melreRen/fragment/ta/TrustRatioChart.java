package melreRen.fragment.ta;

import android.content.Context;

/**
 * Holding ratio of investment trusts: one daily series of the symbol's series cache as a line,
 * matched to the bars by date the way RemainChart does; the caller sets the series id.
 */
public class TrustRatioChart extends RemainChart {
    public TrustRatioChart(Context context) {
        super(context, "TA_IDCT_TRUST_RATIO_CHART");
        idctNames = new String[]{"投信持股比"};
    }
}
