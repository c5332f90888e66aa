package melreRen.fragment.stockAnalysis;

/**
 * Diagnosis page of the stock overview: no source for its data, so it shows the no-data message.
 */
public class DiagnosisFragment extends SymbolPageFragment {
    public interface Host extends SymbolSource {
    }
}
