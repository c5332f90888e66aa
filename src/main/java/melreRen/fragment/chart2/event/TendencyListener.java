package melreRen.fragment.chart2.event;

/** What a TendencyView tells about its chart: a new layout, a touched bar and its release. */
public interface TendencyListener {
    void onPrimaryStateChanged(boolean unchanged);

    void onSecondaryStateChanged(boolean unchanged);

    void onRedraw();

    void onIndexSelected(int index, boolean unchanged);

    void onSelectionCleared();
}
