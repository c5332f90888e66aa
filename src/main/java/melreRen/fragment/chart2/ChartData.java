package melreRen.fragment.chart2;

import java.util.ArrayList;

/** What the intraday chart draws besides the price series: the time labels of its slots. */
public class ChartData {
    private final ArrayList<TimeMarker> timeMarkers;

    public ChartData(ArrayList<TimeMarker> timeMarkers) {
        this.timeMarkers = timeMarkers;
    }

    public ArrayList<TimeMarker> getTimeMarkers() {
        return timeMarkers;
    }
}
