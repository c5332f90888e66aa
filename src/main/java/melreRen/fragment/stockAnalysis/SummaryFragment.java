package melreRen.fragment.stockAnalysis;

/**
 * Summary page of the stock overview: shows the symbol its host hands it.
 */
public class SummaryFragment extends SymbolPageFragment {
    public interface Host extends SymbolSource {
    }

    public SummaryFragment() {
        super(Host.class);
    }
}
