package melreRen.fragment.stockAnalysis;

/**
 * Calendar page of the stock overview: no source for its data, so it shows the no-data message.
 */
public class BrokerActivityFragment extends SymbolPageFragment {
    public interface Host extends SymbolSource {
    }
}
