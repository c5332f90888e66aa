package melreRen.fragment.stockAnalysis;

/**
 * Calendar page of the stock overview: shows the symbol its host hands it.
 */
public class BrokerActivityFragment extends SymbolPageFragment {
    public interface Host extends SymbolSource {
    }

    public BrokerActivityFragment() {
        super(Host.class);
    }
}
