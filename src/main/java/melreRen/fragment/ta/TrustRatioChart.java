package melreRen.fragment.ta;

import android.content.Context;

/**
 * Short-to-margin ratio (券資比, as TaColors titles this chart): one daily series of the symbol's
 * series cache as a line, matched to the bars by date the way RemainChart does, which gives it this
 * project's series id (no other is known).
 */
public class TrustRatioChart extends RemainChart {
    public TrustRatioChart(Context context) {
        super(context, "TA_IDCT_TRUST_RATIO_CHART");
        idctNames = new String[]{"券資比"};
    }
}
