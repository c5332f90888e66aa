package melreRen.fragment.stockAnalysis;

/**
 * Introduction page of the stock overview: shows the symbol its host hands it.
 */
public class IntroFragment extends SymbolPageFragment {
    public interface Host extends SymbolSource {
    }

    public IntroFragment() {
        super(Host.class);
    }
}
