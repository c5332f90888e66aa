package melreRen.fragment.quote;

import java.util.ArrayList;

/**
 * The tile quote list in the WindMetro mode of ModeQuoteFragment: the same list and host as
 * MetroQuoteFragment.
 */
public class WindMetroQuoteFragment extends MetroQuoteFragment {
    public interface WindMetroListener {
        ArrayList<QuoteItem2> getQuoteListOrDefault();
    }

    public interface WindMetroCallback {
        void onPageRefresh(WindMetroQuoteFragment f);

        void onDetailRefresh(WindMetroQuoteFragment f);

        void onQuoteListUpdated(WindMetroQuoteFragment f, ArrayList<QuoteItem2> items);

        void onQuoteDetailReceived(WindMetroQuoteFragment f, byte serviceId, String symbolId, String symbolName,
                                   boolean isBulletin, int column, T_StockGridQuoteColumn.E_StockGridQuoteColumnBSType bsType);
    }
}
