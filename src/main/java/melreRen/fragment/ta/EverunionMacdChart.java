package melreRen.fragment.ta;

import android.content.Context;

/** MACD under its own id, with the standard 12/26/9 periods and no user settings. */
public class EverunionMacdChart extends MacdChart {
    public EverunionMacdChart(Context context) {
        super(context, null, "TA_IDCT_EVERUNION_MACD_CHART", "MACD", 12, 26, 9);
    }
}
