package melreRen.fragment.stockAnalysis;

/**
 * Finance page of the stock overview: no source for its data, so it shows the no-data message.
 */
public class FinanceFragment extends SymbolPageFragment {
    public interface SymbolProvider extends SymbolSource {
    }
}
