package melreRen.fragment.quote;

import java.util.ArrayList;

/**
 * The grid quote list in the WindGrid mode of ModeQuoteFragment: the same list and host as
 * StockGridQuoteFragment.
 */
public class WindGridQuoteFragment extends StockGridQuoteFragment {
    public interface WindGridListener {
        ArrayList<QuoteItem2> getQuoteList();
    }

    public interface WindGridCallback {
    }
}
