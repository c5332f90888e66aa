/*
 * Builds, in the constructor, a map from chart id to editable integer parameters, each seeded from
 * the preferences under its own key or from its default when no value is stored. It also builds
 * the id and title arrays the overlay and sub-chart pickers list. Each save method writes the
 * items' current values back under the same keys, so the charts read them on their next load.
 */
package melreRen.fragment.taSetting;

import android.content.SharedPreferences;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;
import java.util.HashMap;

import melreRen.fragment.ta.TaColors;

/**
 * The indicators that have settings, their parameters as stored in the user preferences (the keys
 * the TA charts read), and saving them back. Open interest is offered only for futures (service 1)
 * and options (109).
 */
public class TaSettingData {
    /**
     * Each list keeps the order its items were given to add. A second add for the same id would
     * replace the first list.
     */
    public final HashMap<String, ArrayList<TaSettingItem>> settingsById = new HashMap<>();
    public final String[] mainIds;
    public final String[] mainNames;
    public final String[] criticalMainIds;
    public final String[] criticalMainNames;
    public final String[] secondIds;
    public final String[] secondNames;

    private final SharedPreferences prefs;

    public TaSettingData(SymbolObj symbol, SharedPreferences prefs, boolean needCriticalK) {
        this.prefs = prefs;
        mainIds = TaColors.overlayChartIds;
        mainNames = TaColors.overlayTitles;
        // Inserts the critical K chart at index 1 and keeps only the first three overlay ids, so
        // mainIds needs at least three entries. It is listed whether or not needCriticalK
        // registered settings for it.
        criticalMainIds = new String[]{mainIds[0], "TA_IDCT_CRITICAL_K_CHART", mainIds[1], mainIds[2]};
        criticalMainNames = new String[]{mainNames[0], "K線扣抵", mainNames[1], mainNames[2]};

        // Keys are the id plus _MA1, _MA2 and _MA3, for example TA_IDCT_K_CHART_MA2 with default
        // 10 and range 1..240.
        ma("TA_IDCT_K_CHART");
        if (needCriticalK) {
            ma("TA_IDCT_CRITICAL_K_CHART");
        }
        add("TA_IDCT_BBAND_CHART", item("TA_IDCT_BBAND_CHART", "MA", 20, 1, 100),
                item("TA_IDCT_BBAND_CHART_UB", "UB", 2, 1, 10), item("TA_IDCT_BBAND_CHART_LB", "LB", 2, 1, 10));
        add("TA_IDCT_SAR_CHART", item("TA_IDCT_SAR_CHART_AF", "AF(%)", 2, 1, 10),
                item("TA_IDCT_SAR_CHART_MAX", "MAX(%)", 20, 1, 100));
        add("TA_IDCT_VOL_CHART", item("TA_IDCT_VOL_CHART_MA1", "MA1", 5, 1, 240),
                item("TA_IDCT_VOL_CHART_MA2", "MA2", 10, 1, 240), item("TA_IDCT_VOL_CHART_MA3", "MA3", 20, 1, 240));
        add("TA_IDCT_KD_CHART", item("TA_IDCT_KD_CHART", "KD", 9, 1, 100));
        add("TA_IDCT_MACD_CHART", item("TA_IDCT_MACD_CHART_SHORT", "EMA1", 12, 1, 100),
                item("TA_IDCT_MACD_CHART_LONG", "EMA2", 26, 1, 100), item("TA_IDCT_MACD_CHART_SIGNAL", "MACD", 9, 1, 100));
        add("TA_IDCT_RSI_CHART", item("TA_IDCT_RSI_CHART_1", "RSI1", 6, 1, 100), item("TA_IDCT_RSI_CHART_2", "RSI2", 12, 1, 100));
        add("TA_IDCT_BIAS_CHART", item("TA_IDCT_BIAS_CHART_1", "BIAS1", 6, 1, 100), item("TA_IDCT_BIAS_CHART_2", "BIAS2", 12, 1, 100));
        add("TA_IDCT_WMSR_CHART", item("TA_IDCT_WMSR_CHART", "WMSR", 14, 1, 100));
        add("TA_IDCT_MTM_CHART", item("TA_IDCT_MTM_CHART", "MTM", 10, 1, 100), item("TA_IDCT_MTM_CHART_MA", "MA", 10, 1, 100));
        add("TA_IDCT_PSY_CHART", item("TA_IDCT_PSY_CHART", "PSY", 12, 1, 100));

        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // A null symbol counts as not a derivative, so it gets no open-interest entry.
        boolean derivative = symbol != null && (symbol.getServiceId() == 1 || symbol.getServiceId() == 109);
        if (derivative) {
            // This must run before the loop below, or OI would never reach secondIds.
            add("TA_IDCT_OI_CHART", item("TA_IDCT_OI_CHART", "MA", 5, 1, 100));
        }
        // secondIds keeps TaColors.subChartIds order, filtered to ids that have settings. For a
        // stock, an OI id in that list is skipped. subChartTitles must be index-aligned with
        // subChartIds.
        for (int i = 0; i < TaColors.subChartIds.length; i++) {
            if (settingsById.containsKey(TaColors.subChartIds[i])) {
                ids.add(TaColors.subChartIds[i]);
                names.add(TaColors.subChartTitles[i]);
            }
        }
        secondIds = ids.toArray(new String[0]);
        secondNames = names.toArray(new String[0]);
    }

    private void ma(String id) {
        add(id, item(id + "_MA1", "MA1", 5, 1, 240), item(id + "_MA2", "MA2", 10, 1, 240), item(id + "_MA3", "MA3", 20, 1, 240));
    }

    /**
     * The stored value is not checked against min and max, so an out-of-range preference is shown
     * as it is.
     */
    private TaSettingItem item(String key, String title, int defaultValue, int min, int max) {
        return new TaSettingItem(key, title, defaultValue, min, max, prefs.getInt(key, defaultValue));
    }

    private void add(String id, TaSettingItem... items) {
        ArrayList<TaSettingItem> list = new ArrayList<>();
        for (TaSettingItem item : items) {
            list.add(item);
        }
        settingsById.put(id, list);
    }

    /**
     * Writes value as it stands with no range check. TaSettingRow.isInputValid only copies
     * in-range entries into value. apply commits in the background.
     */
    private void save(ArrayList<TaSettingItem> items) {
        SharedPreferences.Editor editor = prefs.edit();
        for (TaSettingItem item : items) {
            editor.putInt(item.key, item.value);
        }
        editor.apply();
    }

    /**
     * Every save method does the same thing; the keys written come only from the items passed in.
     */
    public void saveKSettings(ArrayList<TaSettingItem> items) { save(items); }
    public void saveCriticalKSettings(ArrayList<TaSettingItem> items) { save(items); }
    public void saveBbandSettings(ArrayList<TaSettingItem> items) { save(items); }
    public void saveSarSettings(ArrayList<TaSettingItem> items) { save(items); }
    public void saveVolSettings(ArrayList<TaSettingItem> items) { save(items); }
    public void saveKdSettings(ArrayList<TaSettingItem> items) { save(items); }
    public void saveMacdSettings(ArrayList<TaSettingItem> items) { save(items); }
    public void saveRsiSettings(ArrayList<TaSettingItem> items) { save(items); }
    public void saveBiasSettings(ArrayList<TaSettingItem> items) { save(items); }
    public void saveWmsrSettings(ArrayList<TaSettingItem> items) { save(items); }
    public void saveMtmSettings(ArrayList<TaSettingItem> items) { save(items); }
    public void savePsySettings(ArrayList<TaSettingItem> items) { save(items); }
    public void saveOiSettings(ArrayList<TaSettingItem> items) { save(items); }
}
