package melreRen.fragment.ta;

import android.content.Context;
import android.content.SharedPreferences;

/** Long-term KD under its own id and period setting (default 36 bars). */
public class EverunionKdLongChart extends KdChart {
    public EverunionKdLongChart(Context context, SharedPreferences preferences) {
        super(context, preferences, "TA_IDCT_EVERUNION_KD_LONG_CHART", "KD", 36);
    }
}
