package melreRen.fragment.stockAnalysis;

/**
 * Summary page of the stock overview: no source for its data, so it shows the no-data message.
 */
public class SummaryFragment extends SymbolPageFragment {
    public interface Host extends SymbolSource {
    }
}
