/*
 * Shows a table of option figures for the symbol the host supplies, but only when that symbol's
 * service id is 109. loadSymbol clears the cached type, id and quote, then subscribes and draws
 * when the host's symbol qualifies; resubscribe unsubscribes the previous id first. Update
 * callbacks are checked against the cached type and id and then redraw every cell through
 * updateTexts, which does nothing while no quote is cached.
 */
package melreRen.fragment.bidask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import melreRen.base.BaseLayoutFragment;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;

import melreRen.ui.component.PriceTextView;

public class OptionTableFragment extends BaseLayoutFragment {

    /**
     * Supplies the symbol to show; a null result leaves the table with nothing subscribed.
     */
    public interface SymbolHost { SymbolObj getSymbol(); }

    /**
     * Chosen in onAttach, with the context winning over the parent fragment, and cleared in
     * onDetach.
     */
    private SymbolHost host;
    private TextView impVol, impHisVol, impYesVol, impRatio, price, theoryPrice;
    private TextView delta, gamma, vega, theta, rho;
    private TextView titleImpVol, titleImpHisVol, titleImpYesVol, titleImpRatio, titlePrice, titleTheoryPrice;
    private TextView titleDelta, titleGamma, titleVega, titleTheta, titleRho;

    /**
     * Holds the symbol's service id while subscribed and 0 otherwise; together with a null
     * symbolId it makes every update callback fail the filter.
     */
    private byte quoteType;
    private String symbolId = null;
    private SymbolQuote symbolQuote = null;

    // subscribes to the host's symbol, only for service id 109
    private void loadSymbol() {
        // Reset first, so a missing or non-109 symbol leaves no stale id for resubscribe or
        // onDataUnloaded to unsubscribe and no quote for updateTexts to draw.
        this.quoteType = 0;
        this.symbolId = null;
        this.symbolQuote = null;

        // host must be non-null here; onDataLoaded and onRefresh2 check it before calling
        // resubscribe.
        SymbolObj sym = host.getSymbol();
        if (sym == null) {
            return;
        }
        // Any other service id leaves the fragment with nothing subscribed and the views
        // unchanged.
        if (109 !=sym.getServiceId()){
            return;
        }

        this.quoteType = sym.getServiceId();
        this.symbolId = sym.getSymbolId();

        quoteManager.subscribe(this.quoteType, this.symbolId);
        this.symbolQuote = quoteManager.getSymbol(this.quoteType, this.symbolId);
        // Draws at once, so the table is filled as soon as the subscription is made.
        updateTexts();
    }

    private void resubscribe() {
        // symbolId is null when the last load found no qualifying symbol, and then there is
        // nothing to drop.
        if (this.symbolId != null) {
            quoteManager.unsubscribe(this.quoteType, this.symbolId);
        }
        loadSymbol();
    }

    /**
     * The context is checked after the parent from getParentFragment(). If both implement SymbolHost, the context
     * becomes the host.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof SymbolHost) host = (SymbolHost) parent;
        if (context instanceof SymbolHost) host = (SymbolHost) context;
    }

    @Override public void onDetach() {
        super.onDetach();
        host = null;
    }

    /**
     * Without a host no symbol can be looked up, so nothing is subscribed.
     */
    @Override
    public void onDataLoaded() { if (host != null) resubscribe(); }

    @Override
    protected void onRefresh2() {
        if (host == null) {
            return;
        }
        resubscribe();
    }

    @Override
    protected void onDataUnloaded() {
        // Skipped when no symbol qualified; the cached quote and id are kept either way.
        if (this.symbolId != null) quoteManager.unsubscribe(this.quoteType, this.symbolId);
    }

    @Override
    public void onListUpdated(byte quoteType, String symbolId, ArrayList<Integer> updatedKeys) {
        // With nothing subscribed, quoteType is 0 and this.symbolId is null, so equals returns
        // false and the update is ignored; the incoming symbolId must be non-null.
        if (quoteType != this.quoteType || !symbolId.equals(this.symbolId) )
        {
            return;
        }

        updateTexts();
    }

    @Override protected int getLayoutId() { return R.layout.mbkui_layout_fragment_stock_overview_table_option; }

    @Override
    protected void bindViews(LayoutInflater inflater, View root) {
        // Binds the value cells first, then their labels; all must be bound before applyViewStyle
        // or updateTexts runs.
        this.impVol = (TextView) root.findViewById(ViewIds.textView_tableoptionview_impvol);
        this.impHisVol = (TextView) root.findViewById(ViewIds.textView_tableoptionview_imphisvol);
        this.impYesVol = (TextView) root.findViewById(ViewIds.textView_tableoptionview_impyesvol);
        this.impRatio = (TextView) root.findViewById(ViewIds.textView_tableoptionview_impratio);
        this.price = (TextView) root.findViewById(ViewIds.textView_tableoptionview_price);
        this.theoryPrice = (TextView) root.findViewById(ViewIds.textView_tableoptionview_theoryprice);
        this.delta = (TextView) root.findViewById(ViewIds.textView_tableoptionview_delta);
        this.gamma = (TextView) root.findViewById(ViewIds.textView_tableoptionview_gamma);
        this.vega = (TextView) root.findViewById(ViewIds.textView_tableoptionview_vega);
        this.theta = (TextView) root.findViewById(ViewIds.textView_tableoptionview_theta);
        this.rho = (TextView) root.findViewById(ViewIds.textView_tableoptionview_rho);
        this.titleImpVol = (TextView) root.findViewById(ViewIds.textView_tableoptionview_title_impvol);
        this.titleImpHisVol = (TextView) root.findViewById(ViewIds.textView_tableoptionview_title_imphisvol);
        this.titleImpYesVol = (TextView) root.findViewById(ViewIds.textView_tableoptionview_title_impyesvol);
        this.titleImpRatio = (TextView) root.findViewById(ViewIds.textView_tableoptionview_title_impratio);
        this.titlePrice = (TextView) root.findViewById(ViewIds.textView_tableoptionview_title_price);
        this.titleTheoryPrice = (TextView) root.findViewById(ViewIds.textView_tableoptionview_title_theoryprice);
        this.titleDelta = (TextView) root.findViewById(ViewIds.textView_tableoptionview_title_delta);
        this.titleGamma = (TextView) root.findViewById(ViewIds.textView_tableoptionview_title_gamma);
        this.titleVega = (TextView) root.findViewById(ViewIds.textView_tableoptionview_title_vega);
        this.titleTheta = (TextView) root.findViewById(ViewIds.textView_tableoptionview_title_theta);
        this.titleRho = (TextView) root.findViewById(ViewIds.textView_tableoptionview_title_rho);
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager childFragmentManager, View root) { }

    @Override
    public void onRangeUpdated(byte quoteType, String symbolId, ArrayList<Integer> updatedKeys) {
        // Same filter as onListUpdated; updatedKeys is not used and every cell is redrawn.
        if (quoteType != this.quoteType || !symbolId.equals(this.symbolId) )
        {
            return;
        }

        updateTexts();
    }

    @Override protected void setupListeners(View root) { }

    @Override
    protected void applyViewStyle(View root, ScreenScaler scaler) {
        // Scales every value cell, then every label.
        scaler.scaleTextView(this.impVol);
        scaler.scaleTextView(this.impHisVol);
        scaler.scaleTextView(this.impYesVol);
        scaler.scaleTextView(this.impRatio);
        scaler.scaleTextView(this.price);
        scaler.scaleTextView(this.theoryPrice);
        scaler.scaleTextView(this.delta);
        scaler.scaleTextView(this.gamma);
        scaler.scaleTextView(this.vega);
        scaler.scaleTextView(this.theta);
        scaler.scaleTextView(this.rho);

        scaler.scaleTextView(this.titleImpVol);
        scaler.scaleTextView(this.titleImpHisVol);
        scaler.scaleTextView(this.titleImpYesVol);
        scaler.scaleTextView(this.titleImpRatio);
        scaler.scaleTextView(this.titlePrice);
        scaler.scaleTextView(this.titleTheoryPrice);
        scaler.scaleTextView(this.titleDelta);
        scaler.scaleTextView(this.titleGamma);
        scaler.scaleTextView(this.titleVega);
        scaler.scaleTextView(this.titleTheta);
        scaler.scaleTextView(this.titleRho);
    }

    /**
     * Rewrites all eleven value cells from the cached quote on each call, whichever keys changed.
     */
    public void updateTexts() {
        if (this.symbolQuote == null) {
            return;
        }

        this.impVol.setText(symbolQuote.formatItem(52));
        this.impHisVol.setText(symbolQuote.formatItem(54));
        this.impYesVol.setText(symbolQuote.formatItem(55));
        this.impRatio.setText(symbolQuote.formatItem(56));
        // The price cell is filled through PriceTextView.showPrice rather than formatItem.
        PriceTextView.showPrice(price, symbolQuote, 0);

        this.theoryPrice.setText(symbolQuote.formatItem(57));
        this.delta.setText(symbolQuote.formatItem(58));
        this.gamma.setText(symbolQuote.formatItem(59));
        this.vega.setText(symbolQuote.formatItem(60));
        this.theta.setText(symbolQuote.formatItem(61));
        this.rho.setText(symbolQuote.formatItem(62));
    }

}
