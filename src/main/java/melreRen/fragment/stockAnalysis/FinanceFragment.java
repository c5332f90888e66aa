package melreRen.fragment.stockAnalysis;

/**
 * Finance page of the stock overview: shows the symbol its host hands it.
 */
public class FinanceFragment extends SymbolPageFragment {
    public interface SymbolProvider extends SymbolSource {
    }

    public FinanceFragment() {
        super(SymbolProvider.class);
    }
}
