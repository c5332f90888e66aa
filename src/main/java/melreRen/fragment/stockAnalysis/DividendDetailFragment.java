package melreRen.fragment.stockAnalysis;

/**
 * Dividend detail page of the stock overview: shows the symbol its host hands it.
 */
public class DividendDetailFragment extends SymbolPageFragment {
    public interface SymbolProvider extends SymbolSource {
    }

    public DividendDetailFragment() {
        super(SymbolProvider.class);
    }
}
