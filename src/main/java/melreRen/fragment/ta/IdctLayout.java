package melreRen.fragment.ta;

/**
 * One indicator slot of the TA view: the indicator id (e.g. "TA_IDCT_KD_CHART") and the slot's
 * share of the view height.
 */
public class IdctLayout {
    private String name;
    private final int weight;

    public IdctLayout(String name, int weight) {
        this.name = name;
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWeight() {
        return weight;
    }
}
