package melreRen.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import app.layout.ScreenScaler;

/**
 * Layout fragment for a list of symbols: once the quote session is there it subscribes the symbols
 * getSymbols names (onDataBind), reports their updates through onDataChanged, and releases them
 * when the session is lost.
 */
public abstract class BaseQuoteFragment extends BaseLayoutFragment {
    private ArrayList<SymbolObj> boundSymbols = new ArrayList<SymbolObj>();

    // Hooks for the fragments that name their setup steps this way; onViewCreated runs them.
    protected void initViews(LayoutInflater inflater, View root) {
    }

    protected void onPrepareView(FragmentManager owner, View root) {
    }

    protected void bindListeners(View root) {
    }

    protected void onBindState(View root, ScreenScaler scaler) {
    }

    /** The symbols to subscribe while the session is there; none by default. */
    protected ArrayList<SymbolObj> getSymbols() {
        return new ArrayList<SymbolObj>();
    }

    /** A subscribed symbol changed. */
    protected void onDataChanged(byte marketType, String code) {
    }

    /** The session came back; the fragment reloads what it shows. */
    public void refresh() {
    }

    /**
     * Runs the hooks once, in BaseLayoutFragment's order. The order fragments' own template
     * (torbeVex.base.BaseFragment) names its steps bindViews and setupListeners as
     * BaseLayoutFragment does, so BaseLayoutFragment's onViewCreated would run them a second time.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(inflater, view);
        onBindState(view, ScreenScaler.from(getActivity()));
        bindListeners(view);
        onPrepareView(getChildFragmentManager(), view);
    }

    // BaseLayoutFragment's steps, which onViewCreated above no longer runs; the order fragments
    // fill bindViews and setupListeners for their own template.
    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
    }

    @Override
    protected void initChildFragments(FragmentManager fragmentManager, View view) {
    }

    @Override
    protected void setupListeners(View view) {
    }

    @Override
    protected void applyViewStyle(View view, ScreenScaler scaler) {
    }

    /** Subscribes the symbols the subclass lists now. */
    protected void onDataBind() {
        boundSymbols = getSymbols();
        for (SymbolObj symbol : boundSymbols) {
            quoteManager.subscribe(symbol.getServiceId(), symbol.getSymbolId());
        }
    }

    /** Redraws with the quotes the subscriptions hold so far. */
    protected void onAfterBind() {
        for (SymbolObj symbol : boundSymbols) {
            onDataChanged(symbol.getServiceId(), symbol.getSymbolId());
        }
    }

    @Override
    protected void onRefresh2() {
        onDataBind();
        onAfterBind();
    }

    @Override
    protected void onDataLoaded() {
        boundSymbols.clear();
    }

    @Override
    protected void onDataUnloaded() {
        refresh();
    }

    /** Stops following one symbol, e.g. when its row leaves the list. */
    protected void removeSymbol(SymbolObj symbol) {
        for (int i = 0; i < boundSymbols.size(); i++) {
            SymbolObj bound = boundSymbols.get(i);
            if (bound.getServiceId() == symbol.getServiceId() && bound.getSymbolId().equals(symbol.getSymbolId())) {
                boundSymbols.remove(i);
                if (null != quoteManager) {
                    quoteManager.unsubscribe(symbol.getServiceId(), symbol.getSymbolId());
                }
                return;
            }
        }
    }

    @Override
    public void onListUpdated(byte market, String symbol, ArrayList<Integer> value) {
        for (SymbolObj bound : boundSymbols) {
            if (bound.getServiceId() == market && bound.getSymbolId().equals(symbol)) {
                onDataChanged(market, symbol);
                return;
            }
        }
    }

    /** The quote's name (item 47), or null while the symbol has no quote. */
    protected String getSymbolName(byte marketType, String code) {
        SymbolQuote quote = null == quoteManager ? null : quoteManager.getSymbolQuote(marketType, code);
        return null == quote ? null : quote.getItemText(47);
    }
}
