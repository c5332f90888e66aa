package melreRen.fragment.chart2;

/** A time label under the intraday chart at a time slot; a major one gets a solid grid line. */
public class TimeMarker {
    public final int index;
    public final String label;
    public final boolean major;

    public TimeMarker(int index, String label, boolean major) {
        this.index = index;
        this.label = label;
        this.major = major;
    }
}
