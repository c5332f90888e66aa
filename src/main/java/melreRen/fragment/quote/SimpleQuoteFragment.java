/*
 * Keeps one symbol subscribed on the quote feed and draws its name and quote cells in a horizontal
 * row. onAttach takes the QuoteHost and QuoteListener from the parent fragment or the context; the
 * host is asked first wherever both exist. onRefresh2 compares the host's first symbol with the
 * one held, moves the subscription only on a change, and redraws. Feed updates for the held symbol
 * redraw through onListUpdated. onDataUnloaded drops the subscription and forgets the symbol, and
 * onDataLoaded forces a fresh one.
 */
package melreRen.fragment.quote;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;
import java.util.Arrays;

import melreRen.base.BaseQuoteFragment2;
import melreRen.ui.component.PriceTextView;

/**
 * Quote strip of the order screens: the order symbol's name and its quote items (by default last
 * price, change, change percent, bid and ask), subscribed on the quote feed while shown. Stock
 * order pages host it through QuoteHost, futures pages through QuoteListener.
 */
public class SimpleQuoteFragment extends BaseQuoteFragment2 {

    public interface QuoteHost {
        ArrayList<String> getSymbolNames();

        ArrayList<SymbolObj> getSymbols();

        /** Quote items to show; null for the default ones. */
        ArrayList<Integer> getDefaultIndexes();
    }

    public interface QuoteListener {
        ArrayList<SymbolObj> getSymbolList();

        /** Name lines for the header; the first is shown. Null when not all parts are known. */
        ArrayList<String> getSymbolNames();

        /** Quote items to show; null for the default ones. */
        ArrayList<Integer> getPageIds();

        String getDefaultTag();
    }

    /**
     * Item indexes handed to PriceTextView.setQuoteText when the host gives none.
     */
    private static final Integer[] DEFAULT_ITEMS = {0, 6, 7, 12, 14};

    private QuoteHost host = null;
    private QuoteListener listener = null;
    private SymbolObj symbol = null;
    private TextView nameView = null;
    private LinearLayout itemsLayout = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof QuoteHost) {
            host = (QuoteHost) parent;
        }
        if (parent instanceof QuoteListener) {
            listener = (QuoteListener) parent;
        }
        // The context is checked after the parent, so an activity that implements an interface
        // replaces the parent fragment for it.
        if (context instanceof QuoteHost) {
            host = (QuoteHost) context;
        }
        if (context instanceof QuoteListener) {
            listener = (QuoteListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        nameView = new TextView(inflater.getContext());
        root.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        itemsLayout = new LinearLayout(inflater.getContext());
        root.addView(itemsLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3f));
        return root;
    }

    /**
     * Only the first symbol of the list counts; a null or empty list means no symbol.
     */
    private SymbolObj currentSymbol() {
        ArrayList<SymbolObj> symbols = null;
        if (host != null) {
            symbols = host.getSymbols();
        } else if (listener != null) {
            symbols = listener.getSymbolList();
        }
        return (symbols == null || symbols.isEmpty()) ? null : symbols.get(0);
    }

    private ArrayList<Integer> shownItems() {
        ArrayList<Integer> items = null;
        if (host != null) {
            items = host.getDefaultIndexes();
        } else if (listener != null) {
            items = listener.getPageIds();
        }
        // A new list each call, so the shared default array is never handed out to be changed.
        return (items == null) ? new ArrayList<>(Arrays.asList(DEFAULT_ITEMS)) : items;
    }

    /** Follows the host's symbol: a new one is subscribed and the old one dropped. */
    @Override
    protected void onRefresh2() {
        SymbolObj next = currentSymbol();
        // The subscription moves only when a symbol appears, disappears, or its id or service
        // differs. For example, held 2330 on service 1 with next 2330 on service 2: 2330/1 is
        // unsubscribed and 2330/2 subscribed. Without a quoteManager nothing is subscribed, but
        // the new symbol is still held.
        if (quoteManager != null && (next == null ? symbol != null : (symbol == null
                || !symbol.getSymbolId().equals(next.getSymbolId()) || symbol.getServiceId() != next.getServiceId()))) {
            if (symbol != null) {
                quoteManager.unsubscribe(symbol.getServiceId(), symbol.getSymbolId());
            }
            if (next != null) {
                quoteManager.subscribe(next.getServiceId(), next.getSymbolId());
            }
        }
        symbol = next;
        showQuote();
    }

    @Override
    protected void onDataLoaded() {
        // the session's subscriptions were just released: the symbol is watched anew
        symbol = null;
        // With the held symbol cleared, onRefresh2 sees a change and subscribes again without
        // unsubscribing first.
        onRefresh2();
    }

    @Override
    protected void onDataUnloaded() {
        if (quoteManager != null && symbol != null) {
            quoteManager.unsubscribe(symbol.getServiceId(), symbol.getSymbolId());
        }
        symbol = null;
    }

    @Override
    public void onListUpdated(byte serviceId, String symbolId, ArrayList<Integer> items) {
        // Updates for any other symbol or service are ignored.
        if (symbol != null && symbol.getServiceId() == serviceId && symbol.getSymbolId().equals(symbolId)) {
            showQuote();
        }
    }

    private void showQuote() {
        // Before onCreateView there are no views to fill.
        if (nameView == null) {
            return;
        }
        String name = (symbol == null) ? "" : symbol.getSymbolName();
        ArrayList<String> names = (host != null) ? host.getSymbolNames()
                : (listener != null) ? listener.getSymbolNames() : null;
        // A non-null first name line from the host replaces the symbol's own name.
        if (names != null && !names.isEmpty() && names.get(0) != null) {
            name = names.get(0);
        }
        nameView.setText(name);
        SymbolQuote quote = (quoteManager == null || symbol == null) ? null
                : quoteManager.getSymbolQuote(symbol.getServiceId(), symbol.getSymbolId());
        ArrayList<Integer> items = shownItems();
        // Cells are rebuilt on every call, one per shown item, with "-" in each while no quote is
        // held.
        itemsLayout.removeAllViews();
        for (int item : items) {
            TextView cell = new TextView(itemsLayout.getContext());
            cell.setGravity(Gravity.END);
            if (quote != null) {
                PriceTextView.setQuoteText(cell, quote, item);
            } else {
                cell.setText("-");
            }
            itemsLayout.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
