package melreRen.fragment.stockAnalysis;

/**
 * Introduction page of the stock overview: no source for its data, so it shows the no-data message.
 */
public class IntroFragment extends SymbolPageFragment {
    public interface Host extends SymbolSource {
    }
}
