package melreRen.fragment.stockAnalysis;

/**
 * Diagnosis page of the stock overview: shows the symbol its host hands it.
 */
public class DiagnosisFragment extends SymbolPageFragment {
    public interface Host extends SymbolSource {
    }

    public DiagnosisFragment() {
        super(Host.class);
    }
}
