/*
 * Shows warrant details for the symbol supplied by a SymbolProvider, together with moneyness
 * against a second symbol taken from a symbol list. onAttach takes the provider and the selection
 * listener from the parent fragment or the host context. onDataLoaded and onRefresh2 read the
 * provider's symbol, ask service 16 for the list keyed "10_R1_" plus that symbol id, pass any
 * result to onTradeUpdated, and subscribe to the warrant quote. onTradeUpdated subscribes to the
 * first listed symbol and keeps it in selectedSymbol. The list and range callbacks route warrant
 * updates to updateFields and selected-symbol updates to updateChangeRate, and onDataUnloaded
 * releases both subscriptions.
 */
package melreRen.fragment.bidask;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;
import util.log.Logger;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.request.SymbolListResult;
import com.midero.aBkManager.symbol.SymbolQuote;

import melreRen.base.BaseLayoutFragment;
import renvaTra.style.QuoteColors;

import java.math.BigDecimal;
import java.util.ArrayList;

public class StockWarrantFragment extends BaseLayoutFragment {
    /**
     * Identify the subscribed warrant quote; symbolId stays null until a provider symbol is
     * loaded, and the unsubscribe guards test it for that.
     */
    private byte serviceId = 0;
    private String symbolId = null;
    private SymbolProvider symbolProvider;
    private OnSymbolSelectedListener selectionListener;

    private SymbolQuote symbolQuote = null;
    /**
     * Holds the second subscription; a non-null symbolId means it must be released before being
     * replaced and on unload.
     */
    final SelectedSymbol selectedSymbol = new SelectedSymbol();
    /**
     * Cache the selected symbol's price and the warrant's item 86 text between updateChangeRate
     * calls; a price of 0 or the text "-" makes the moneyness column show "-".
     */
    private double lastPrice = 0;
    private String lastPriceText;

    // 標籤與文字元件
    private TextView symbolCateLabel, targetSymbolLabel;
    private TextView theoreticalValueLabel, impliedVolatilityLabel, effectiveGearingLabel;
    private TextView contractPriceLabel, execRateLabel, warEndDateRangeLabel;
    private TextView warrantsMoneynessLabel, limitPriceLabel;
    
    private TextView symbolCateText, targetSymbolText;
    private TextView theoreticalValueText, impliedVolatilityText, effectiveGearingText;
    private TextView contractPriceText, execRateText, enddateRangeText;
    private TextView warrantsMoneynessText, limitPriceText;
    
    private RelativeLayout contentLayout; 
    /**
     * Captured in bindViews so the target text can return to its layout colour after showing a
     * highlighted symbol.
     */
    private ColorStateList targetSymbolDefaultColors;

    public interface SymbolProvider {
        SymbolObj getSymbol();
    }

    public interface OnSymbolSelectedListener {
        void onSymbolSelected(byte serviceId, String symbolId, String symbolName);
    }

    /**
     * A single mutable instance is reused rather than replaced, so the click listener set in
     * onTradeUpdated reads whichever symbol is current when the click happens.
     */
    private class SelectedSymbol {
        byte serviceId;
        String symbolId;
        String symbolName;
        SymbolQuote quote;
    }

    @Override
    public void onAttach(Context context) {
        // The context is checked after the parent, so when both implement an interface, the host
        // context is the one kept.
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if (parent instanceof SymbolProvider) {
            symbolProvider = (SymbolProvider) parent;
        }
        if (parent instanceof OnSymbolSelectedListener) {
            selectionListener = (OnSymbolSelectedListener) parent;
        }
        if (context instanceof SymbolProvider) {
            symbolProvider = (SymbolProvider) context;
        }
        if (context instanceof OnSymbolSelectedListener) {
            selectionListener = (OnSymbolSelectedListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no callback reaches a detached host; every caller checks these fields
        // for null first.
        symbolProvider = null;
        selectionListener = null;
    }

    @Override
    public void onTradeUpdated(SymbolListResult result) {
        // A null result or symbol list is logged and ignored, leaving the current selection in
        // place.
        if (result == null) {
            Logger.log("RDLOG", "onCatalogListRecovery = null!");
            return;
        }
        ArrayList<SymbolObj> list = result.symbols;
        if (list == null) {
            Logger.log("RDLOG", "Array = null!");
            return;
        }
        // Only the first element is ever used, because every path through the body returns or
        // breaks; an empty list changes nothing.
        for (SymbolObj so : list) {
            // Releases the earlier selection before its fields are overwritten, so it is not left
            // subscribed.
            if (selectedSymbol.symbolId != null)
                quoteManager.unsubscribe(selectedSymbol.serviceId, selectedSymbol.symbolId);
            selectedSymbol.serviceId = so.getServiceId();
            selectedSymbol.symbolId = so.getSymbolId();
            selectedSymbol.symbolName = so.getSymbolName();
            quoteManager.subscribe(selectedSymbol.serviceId, selectedSymbol.symbolId);
            selectedSymbol.quote = quoteManager.getSymbolQuote(selectedSymbol.serviceId, selectedSymbol.symbolId);

            targetSymbolText.setText(selectedSymbol.symbolName + "(" + selectedSymbol.symbolId + ")");
            // Service 122 symbols get the highlight colour; any other service reverts to the
            // colour captured in bindViews.
            if (122 == selectedSymbol.serviceId) {
                targetSymbolText.setTextColor(QuoteColors.highlight);
            } else if (targetSymbolDefaultColors != null) {
                targetSymbolText.setTextColor(targetSymbolDefaultColors);
            }

            if (null == selectedSymbol.quote) {
                return;
            }
            // The price is cached before symbolQuote is checked. loadSymbol and onRefresh2 assign
            // symbolQuote only after calling this method, so on a first load it returns here and
            // the click listener is attached on a later pass.
            lastPrice = selectedSymbol.quote.getPrecisionValue(0);
            if (null == symbolQuote) {
                return;
            }
            lastPriceText = symbolQuote.getFormattedValue(86);
            updateChangeRate();

            // Each pass replaces the previous listener; the selection event carries
            // selectedSymbol's values at click time.
            targetSymbolText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(selectionListener != null){
                        selectionListener.onSymbolSelected(selectedSymbol.serviceId, selectedSymbol.symbolId, selectedSymbol.symbolName);
                    }
                }
            });
            break;
        }
    }

    @Override
    public void onDataLoaded() {
        loadSymbol();
    }

    @Override
    protected void onRefresh2() {
        // Without a provider nothing changes, and the previous warrant subscription is kept.
        if (symbolProvider == null)
            return;
        if (symbolId != null)
            quoteManager.unsubscribe(serviceId, symbolId);
        serviceId = symbolProvider.getSymbol().getServiceId();
        symbolId = symbolProvider.getSymbol().getSymbolId();
        // For a symbol id "abc" the key is "10_R1_abc".
        String key = String.format("10_R1_%s", this.symbolId);
        SymbolListResult res = quoteManager.getSymbolList((byte) 16, key);
        // A null list skips onTradeUpdated and leaves selectedSymbol as it was.
        if (res != null)
            onTradeUpdated(res);
        quoteManager.subscribe(serviceId, symbolId);
        symbolQuote = quoteManager.getSymbolQuote(serviceId, symbolId);
        // Fills the warrant columns and ends with a moneyness recompute.
        updateFields(serviceId, symbolId);
        if (symbolQuote != null)
            symbolCateText.setText(symbolQuote.getMarketTypeName());
    }

    @Override
    protected void onDataUnloaded() {
        // Releases both the warrant and the selected-symbol subscriptions, each only if it was
        // set.
        if (symbolId != null)
            quoteManager.unsubscribe(serviceId, symbolId);
        if (selectedSymbol.symbolId != null)
            quoteManager.unsubscribe(selectedSymbol.serviceId, selectedSymbol.symbolId);
    }

    @Override
    public void onListUpdated(byte serviceId, String symbolId, ArrayList<Integer> changedFields) {
        // A warrant update redraws every field, moneyness included; a selected-symbol update only
        // recomputes moneyness. If both ids match, the first branch wins, which still covers
        // moneyness.
        if(serviceId == this.serviceId && symbolId.equals(this.symbolId)) {
            updateFields(serviceId, symbolId);
        }
        else if(serviceId == selectedSymbol.serviceId && symbolId.equals(selectedSymbol.symbolId)){
            updateChangeRate();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_stock_overview_warrant;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        symbolCateLabel = (TextView) view.findViewById(ViewIds.StockWarrant_symbolCate);
        targetSymbolLabel = (TextView) view.findViewById(ViewIds.StockWarrant_target_symbol);
        theoreticalValueLabel = (TextView) view.findViewById(ViewIds.StockWarrant_theoretical_value);
        impliedVolatilityLabel = (TextView) view.findViewById(ViewIds.StockWarrant_implied_volatility);
        effectiveGearingLabel = (TextView) view.findViewById(ViewIds.StockWarrant_effective_gearing);
        contractPriceLabel = (TextView) view.findViewById(ViewIds.StockWarrant_contract_price);
        execRateLabel = (TextView) view.findViewById(ViewIds.StockWarrant_execrate);
        warEndDateRangeLabel = (TextView) view.findViewById(ViewIds.StockWarrant_war_enddate_range);
        warrantsMoneynessLabel = (TextView) view.findViewById(ViewIds.StockWarrant_warrants_moneyness);
        limitPriceLabel = (TextView) view.findViewById(ViewIds.StockWarrant_limit_price);

        symbolCateText = (TextView) view.findViewById(ViewIds.textView_StockWarrant_symbolCate);
        targetSymbolText = (TextView) view.findViewById(ViewIds.textView_StockWarrant_target_symbol);
        // Read straight after lookup, before onTradeUpdated can recolour the view.
        targetSymbolDefaultColors = targetSymbolText.getTextColors();
        theoreticalValueText = (TextView) view.findViewById(ViewIds.textView_StockWarrant_theoretical_value);
        impliedVolatilityText = (TextView) view.findViewById(ViewIds.textView_StockWarrant_implied_volatility);
        effectiveGearingText = (TextView) view.findViewById(ViewIds.textView_StockWarrant_effective_gearing);
        contractPriceText = (TextView) view.findViewById(ViewIds.textView_StockWarrant_contract_price);
        execRateText = (TextView) view.findViewById(ViewIds.textView_StockWarrant_execrate);
        enddateRangeText = (TextView) view.findViewById(ViewIds.textView_StockWarrant_enddate_range);
        warrantsMoneynessText = (TextView) view.findViewById(ViewIds.textView_StockWarrant_warrants_moneyness);
        limitPriceText = (TextView) view.findViewById(ViewIds.textView_StockWarrant_limit_price);

        contentLayout = (RelativeLayout) view.findViewById(ViewIds.relativeLayout_all);
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager fm, View view) {
        ;
    }

    @Override
    public void onRangeUpdated(byte serviceId, String symbolId, ArrayList<Integer> changedFields) {
        if(serviceId == this.serviceId && symbolId.equals(this.symbolId)) {
            updateFields(serviceId, symbolId);
        }
        else if(serviceId == selectedSymbol.serviceId && symbolId.equals(selectedSymbol.symbolId)){
            updateChangeRate();
        }
    }

    @Override
    protected void setupListeners(View view) {
        ;
    }
    
    @Override
    protected void applyViewStyle(View view, ScreenScaler v) {
        v.scaleTextView(symbolCateLabel);
        v.scaleTextView(targetSymbolLabel);
        v.scaleTextView(theoreticalValueLabel);
        v.scaleTextView(impliedVolatilityLabel);
        v.scaleTextView(effectiveGearingLabel);
        v.scaleTextView(contractPriceLabel);
        v.scaleTextView(execRateLabel);
        v.scaleTextView(warEndDateRangeLabel);
        v.scaleTextView(warrantsMoneynessLabel);
        v.scaleTextView(limitPriceLabel);
        v.scaleTextView(symbolCateText);
        v.scaleTextView(targetSymbolText);
        v.scaleTextView(theoreticalValueText);
        v.scaleTextView(impliedVolatilityText);
        v.scaleTextView(effectiveGearingText);
        v.scaleTextView(contractPriceText);
        v.scaleTextView(execRateText);
        v.scaleTextView(enddateRangeText);
        v.scaleTextView(warrantsMoneynessText);
        v.scaleTextView(limitPriceText);
    
        //minHeight = minScaledSize
        symbolCateText.setMinHeight(symbolCateLabel.getLayoutParams().height);
        targetSymbolText.setMinHeight(targetSymbolLabel.getLayoutParams().height);
        theoreticalValueText.setMinHeight(theoreticalValueLabel.getLayoutParams().height);
        impliedVolatilityText.setMinHeight(impliedVolatilityLabel.getLayoutParams().height);
        effectiveGearingText.setMinHeight(effectiveGearingLabel.getLayoutParams().height);
        contractPriceText.setMinHeight(contractPriceLabel.getLayoutParams().height);
        execRateText.setMinHeight(execRateLabel.getLayoutParams().height);
        enddateRangeText.setMinHeight(warEndDateRangeLabel.getLayoutParams().height);
        warrantsMoneynessText.setMinHeight(warrantsMoneynessLabel.getLayoutParams().height);
        limitPriceText.setMinHeight(limitPriceLabel.getLayoutParams().height);
    }

    private void loadSymbol() {
        // Unlike onRefresh2, this unsubscribes before checking for a provider and does not redraw
        // the fields.
        if (symbolId != null) {
            quoteManager.unsubscribe(serviceId, symbolId);
        }
        if (symbolProvider == null)
            return;
        serviceId = symbolProvider.getSymbol().getServiceId();
        symbolId = symbolProvider.getSymbol().getSymbolId();
        String key = String.format("10_R1_%s", symbolId);
        SymbolListResult res = quoteManager.getSymbolList((byte) 16, key);
        if (res != null)
            onTradeUpdated(res);
        quoteManager.subscribe(serviceId, symbolId);
        symbolQuote = quoteManager.getSymbolQuote(serviceId, symbolId);
    }

    private void updateChangeRate() {
        if (null == selectedSymbol.quote)
            return;
        if (null == symbolQuote)
            return;
        // Fills the text cache on first use, since onTradeUpdated may have returned before setting
        // it.
        if (lastPriceText == null) {
            lastPriceText = symbolQuote.getFormattedValue(86);
        }

        boolean isValid = true;
        double price = selectedSymbol.quote.getPrecisionValue(0);
        String s_lastPrice = symbolQuote.getFormattedValue(86);
        // After this block lastPrice equals price and lastPriceText equals the current item 86
        // text in every case.
        if (lastPrice != price || !lastPriceText.equals(s_lastPrice)) {
            lastPrice = price;
            lastPriceText = s_lastPrice;
        }

        // warrantsMoneynessText
        double changeRate;
        // Any item 86 text other than "-" is parsed with Double.parseDouble, so it must be
        // numeric; a price of 0 also gives "-".
        if (0 != lastPrice && !lastPriceText.equals("-")) {
            double Output = Double.parseDouble(lastPriceText);
            double warrantsType = symbolQuote.getValue(50);
            // 依權證類型代碼決定價內外的計算方向
            if (warrantsType == 34 || warrantsType == 74) {
                // Example: a price of 55 against item 86 of 50 gives (55/50 - 1)*100 = 10, shown
                // as "價內 10.0%". The other branch mirrors this and gives -10, shown as "價外 10.0%".
                changeRate = ((price / Output) - 1) * 100;
            } else if (warrantsType == 35 || warrantsType == 75) {
                changeRate = (1 - (price / Output)) * 100;
            } else {
                // An unrecognised type shows "-" and returns before any rounding.
                warrantsMoneynessText.setText("-");
                warrantsMoneynessText.setTextColor(QuoteColors.neutral);
                isValid = false;
                changeRate = 0;
            }
            if (isValid == false) {
                return;
            }
            // Rounded half-up to six decimals before the sign test, so any magnitude below
            // 0.0000005 shows "0%".
            BigDecimal bigDecimal = new BigDecimal(changeRate).setScale(6, BigDecimal.ROUND_HALF_UP);
            double ChangeRateRound = bigDecimal.doubleValue();
            if (0 > ChangeRateRound) {
                // The number is printed as Java double text: 12.5 shows as "12.5" and 10 shows as
                // "10.0".
                warrantsMoneynessText.setText("價外 " + Math.abs(bigDecimal.stripTrailingZeros().doubleValue()) + "%");
                warrantsMoneynessText.setTextColor(QuoteColors.down);
            } else if (bigDecimal.doubleValue() != 0) {
                warrantsMoneynessText.setText("價內 " + Math.abs(bigDecimal.stripTrailingZeros().doubleValue()) + "%");
                warrantsMoneynessText.setTextColor(QuoteColors.up);
            } else {
                warrantsMoneynessText.setText("0%");
                warrantsMoneynessText.setTextColor(QuoteColors.neutral);
            }
        } else {
            warrantsMoneynessText.setText("-");
            warrantsMoneynessText.setTextColor(QuoteColors.neutral);
        }
    }

    public void updateFields(byte serviceId, String symbolId) {
        // With no warrant quote, the fields keep their previous text.
        if (symbolQuote == null) {
            Logger.log("RDLOG", "[StockWarrantFragment]m_Data = null");
            return;
        } 
        else {
            Logger.log("RDLOG", "[StockWarrantFragment]serviceID = " + serviceId);
        }

        theoreticalValueText.setText(symbolQuote.getFormattedValue(57));

        String volStr = symbolQuote.getFormattedValue(53);
        // Appends "%" unless the formatted value is "-".
        impliedVolatilityText.setText(!volStr.equals("-") ? volStr + "%" : volStr);
        
        effectiveGearingText.setText(symbolQuote.getFormattedValue(85));
        contractPriceText.setText(symbolQuote.getFormattedValue(86));
        execRateText.setText(symbolQuote.formatItem(87));
        enddateRangeText.setText(symbolQuote.formatItem(88));
        double warrantsType = symbolQuote.getValue(50);
        // 只有這些權證類型才有限價
        if (warrantsType == 36 || warrantsType == 76 || warrantsType == 37 || warrantsType == 77) {
            // Item 141 is used when the quote has it; otherwise item 142 is shown.
            String s = (symbolQuote.hasValue(141) ? symbolQuote.formatItem(141) : symbolQuote.formatItem(142));
            limitPriceText.setText(s);
        } else {
            limitPriceText.setText("-");
        }
        // Runs last so that changes to item 50 or item 86 show in the moneyness column on the same
        // update.
        updateChangeRate();
    }

}
