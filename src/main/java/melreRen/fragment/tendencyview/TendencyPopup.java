package melreRen.fragment.tendencyview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;

import melreRen.base.QuoteService;
import melreRen.ui.MiniTendency.MiniTendencyView;

/**
 * Popup with the intraday lines of a symbol, of its market index and, when the symbol has one, of
 * its linked symbol, stacked top to bottom (service 16 for the index and the linked symbol).
 */
public class TendencyPopup extends PopupWindow {
    private final QuoteService quoteService;
    private final LinearLayout container;
    private final ArrayList<MiniTendencyView> views = new ArrayList<MiniTendencyView>();
    private final ArrayList<Object[]> symbols = new ArrayList<Object[]>();

    public TendencyPopup(Context context, byte serviceId, String symbolId, String marketCode,
                         String relatedSymbolId, QuoteService quoteService) {
        super(context);
        this.quoteService = quoteService;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addLine(context, serviceId, symbolId);
        if (marketCode != null) {
            addLine(context, (byte) 16, marketCode);
        }
        if (relatedSymbolId != null) {
            addLine(context, (byte) 16, relatedSymbolId);
        }
        setContentView(container);
        setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private void addLine(Context context, byte serviceId, String symbolId) {
        MiniTendencyView view = new MiniTendencyView(context, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
        container.addView(view, params);
        views.add(view);
        symbols.add(new Object[]{serviceId, symbolId});
        bind(views.size() - 1);
    }

    private void bind(int index) {
        byte serviceId = (Byte) symbols.get(index)[0];
        String symbolId = (String) symbols.get(index)[1];
        views.get(index).setData(quoteService.getSymbolQuote(serviceId, symbolId),
                quoteService.getMinData(serviceId, symbolId),
                quoteService.getQuoteData(serviceId, symbolId));
    }

    /** The symbol's data was replaced: its line reads the new objects. */
    public void updateSymbol(byte serviceId, String symbolId) {
        for (int i = 0; i < symbols.size(); i++) {
            if ((Byte) symbols.get(i)[0] == serviceId && symbols.get(i)[1].equals(symbolId)) {
                bind(i);
            }
        }
    }

    /** Removes the lines, which stops their drawing threads. */
    public void release() {
        container.removeAllViews();
        views.clear();
        symbols.clear();
    }
}
