package melreRen.fragment.ta;

import android.content.Context;
import android.content.SharedPreferences;

/** Short-term KD under its own id and period setting (default 9 bars). */
public class EverunionKdShortChart extends KdChart {
    public EverunionKdShortChart(Context context, SharedPreferences preferences) {
        super(context, preferences, "TA_IDCT_EVERUNION_KD_SHORT_CHART", "KD", 9);
    }
}
