package melreRen.fragment.ta;

import java.util.ArrayList;

/**
 * One computed value per bar of an indicator line; entry i belongs to bar i. Bars before an
 * indicator has a full window hold Double.NaN, which IndicatorRenderer skips.
 */
public class DoubleSeries {
    private final ArrayList<Double> values = new ArrayList<>();

    public void add(double value) {
        values.add(value);
    }

    public double get(int index) {
        return values.get(index);
    }

    public int size() {
        return values.size();
    }
}
