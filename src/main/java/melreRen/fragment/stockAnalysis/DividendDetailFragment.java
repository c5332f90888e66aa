package melreRen.fragment.stockAnalysis;

import melreRen.fragment.bidask.DividendFragment;

/**
 * Dividend detail page (配息) of the stock overview: the symbol's dividend rows from the FDC
 * stock-info page, the one known dividend source, shown as the 股利 page shows
 * them. Its host hands the symbol as a DividendHost.
 */
public class DividendDetailFragment extends DividendFragment {
    public interface SymbolProvider extends DividendFragment.DividendHost {
    }
}
