package melreRen.fragment.taSetting;

/** One integer parameter of an indicator: its preference key, label, default and allowed range. */
public class TaSettingItem {
    public final String key;
    public final String title;
    public final int defaultValue;
    public final int minValue;
    public final int maxValue;
    /** The value shown and saved; starts as the stored one. */
    public int value;

    public TaSettingItem(String key, String title, int defaultValue, int minValue, int maxValue, int value) {
        this.key = key;
        this.title = title;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.value = value;
    }
}
