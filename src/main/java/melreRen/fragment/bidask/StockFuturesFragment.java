/*
 * Shows a futures quote for service 1 symbol "WTX&" next to its spread against the quote of
 * service 16 symbol "#001". onDataLoaded and onRefresh2 subscribe to both symbols through
 * quoteManager and cache their SymbolQuote objects in futuresQuote and indexQuote. onListUpdated
 * and onRangeUpdated redraw only for the futures symbol, and onDataUnloaded drops both
 * subscriptions. updateQuote needs both cached quotes, the ids set by onRefresh2 and the
 * viewBinder captured in applyViewStyle before it draws anything.
 */
package melreRen.fragment.bidask;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import com.midero.aBkManager.symbol.SymbolQuote;

import melreRen.base.BaseLayoutFragment;
import melreRen.ui.component.PriceTextView;
import renvaTra.style.QuoteColors;

public class StockFuturesFragment extends BaseLayoutFragment {
    /**
     * Set only by onRefresh2; updateQuote compares the requested ids against these fields, so
     * every redraw request is ignored until onRefresh2 has run.
     */
    private byte serviceId;
    private String symbolId;
	private SymbolQuote futuresQuote = null;
	private SymbolQuote indexQuote = null;
    
    // column title
    private TextView priceLabel, oiLabel, changeLabel, volLabel;
	private TextView diffPriceLabel, diffVolLabel;

    // column value
    private TextView priceText, oiText, changeText, volText;
    private TextView diffPriceText, diffVolText;
	private TextView annotationText;

	/**
	 * Receives each rounded spread that updateQuote writes, so after a full pass it holds the
	 * volume difference, not the price difference.
	 */
	private BigDecimal priceChange = null;
    
    /**
     * Captured in applyViewStyle; updateQuote uses it to size the change column, so styling must
     * have run before the first redraw.
     */
    private ScreenScaler viewBinder;

    @Override
    public void onDataLoaded() {
        loadQuotes();
    }

    @Override
    protected void onRefresh2() {
        // These ids must match the literals used in the update callbacks, loadQuotes and
        // onDataUnloaded, or updates will not redraw and subscriptions will not be released.
        this.serviceId = 1;
        this.symbolId = "WTX&";

        annotationText.setVisibility(View.VISIBLE);

        // Subscribes first, then caches the quote object; updateQuote reads these cached
        // references instead of looking them up on each update.
        quoteManager.subscribe(this.serviceId, this.symbolId);
        futuresQuote = quoteManager.getSymbolQuote(this.serviceId, this.symbolId);

        // The index symbol is subscribed only for its value; the callbacks never redraw on its
        // updates, so the spread picks up a new index value on the next futures update.
        quoteManager.subscribe((byte) 16, "#001");
        indexQuote = quoteManager.getSymbolQuote((byte) 16, "#001");
        // 綁定該路徑的data
        updateQuote(this.serviceId, this.symbolId);
    }

    @Override
    protected void onDataUnloaded() {
        // Releases both subscriptions taken by onRefresh2 or loadQuotes.
        quoteManager.unsubscribe((byte) 16, "#001");
        quoteManager.unsubscribe((byte) 1, "WTX&");
    }

    @Override
    public void onListUpdated(byte serviceId, String symbolId, ArrayList<Integer> changedFields) {
        // Updates for "#001" fall through here without a redraw.
        if(serviceId == 1 && symbolId.equals("WTX&")){
            updateQuote((byte) 1, "WTX&");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_stock_overview_table_futures;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        // column title
        priceLabel = (TextView) view.findViewById(ViewIds.textView_tablefeatureview_price_title);
        oiLabel = (TextView) view.findViewById(ViewIds.textView_tablefeatureview_oi_title);
        changeLabel = (TextView) view.findViewById(ViewIds.textView_tablefeatureview_change_title);
        volLabel = (TextView) view.findViewById(ViewIds.textView_tablefeatureview_vol_title);
		diffPriceLabel = (TextView) view.findViewById(ViewIds.textView_tablefeatureview_diffprice_title);
		diffVolLabel = (TextView) view.findViewById(ViewIds.textView_tablefeatureview_diffvol_title);

        // column value
        priceText = (TextView) view.findViewById(ViewIds.textView_tablefeatureview_price);
        oiText = (TextView) view.findViewById(ViewIds.textView_tablefeatureview_oi);
        changeText = (TextView) view.findViewById(ViewIds.textView_tablefeatureview_change);
        volText = (TextView) view.findViewById(ViewIds.textView_tablefeatureview_vol);
        diffPriceText = (TextView) view.findViewById(ViewIds.textView_tablefeatureview_diffprice);
        diffVolText = (TextView) view.findViewById(ViewIds.textView_tablefeatureview_diffvol);
		annotationText = (TextView) view.findViewById(ViewIds.tv_annotation);
    }

    @Override
    protected void initChildFragments(androidx.fragment.app.FragmentManager fm, View view) {
        ;
    }

    @Override
    public void onRangeUpdated(byte serviceId, String symbolId, ArrayList<Integer> changedFields) {
        if(serviceId == 1 && symbolId.equals("WTX&")){
            updateQuote((byte) 1, "WTX&");
        }
    }

    @Override
    protected void setupListeners(View view) {
        ;
    }
    
    @Override
    protected void applyViewStyle(View view, ScreenScaler v) {
        // column title
        viewBinder = v;
        v.scaleTextView(priceLabel);
        v.scaleTextView(oiLabel);
        v.scaleTextView(changeLabel);
        v.scaleTextView(volLabel);
		v.scaleTextView(diffPriceLabel);
		v.scaleTextView(diffVolLabel);

        // column value
        v.scaleTextView(priceText);
        v.scaleTextView(oiText);
        v.scaleTextView(changeText);
        v.scaleTextView(volText);
        v.scaleTextView(diffPriceText);
        v.scaleTextView(diffVolText);
		v.scaleTextView(annotationText);
    }

	private void loadQuotes() {
		// Drops any earlier subscriptions before subscribing again, so this can run more than once
		// per view.
		quoteManager.unsubscribe((byte) 16, "#001");
		quoteManager.unsubscribe((byte) 1, "WTX&");

		// Futures
		quoteManager.subscribe((byte) 1, "WTX&");
		futuresQuote = quoteManager.getSymbolQuote((byte) 1, "WTX&");


		// 加權指數
		quoteManager.subscribe((byte) 16, "#001");
		indexQuote = quoteManager.getSymbolQuote((byte) 16, "#001");

        // Draws nothing while this.symbolId is still null, because the id check in updateQuote
        // then fails.
        updateQuote((byte) 1, "WTX&");
    }
    
    public void updateQuote(byte serviceId, String symbolId) {
    	// Both quotes are read below, so a missing one skips the whole redraw.
    	if (futuresQuote == null || indexQuote == null)
    		return;
    	
        if (serviceId == this.serviceId && symbolId.equals(this.symbolId) ) {
        	PriceTextView.setPrice(priceText, futuresQuote, 0);

        	oiText.setText(futuresQuote.formatItem(51));

			// The last argument is a height run through the same screen scaling as the text views.
			PriceTextView.setChange(changeText, futuresQuote, 6, getActivity(), viewBinder.scaleHeight(14));

        	volText.setText(futuresQuote.formatItem(1));

			// 期貨與指數的差價 = 期貨成交價 - 指數成交價
			double c_0 = futuresQuote.getValue(0);
			double c_1 = indexQuote.getValue(0);
			double differenceDoubleValue = c_0 - c_1;
			// Rounded half-up to two decimals: 100.5 minus 100.0 gives 0.5, shown as "0.50".
			BigDecimal differenceValue = priceChange = new BigDecimal(differenceDoubleValue).setScale(2, RoundingMode.HALF_UP);
			// Colour follows the sign of the unrounded double, so a spread of 0.001 takes the
			// trend colour for positive values yet shows "0.00".
			if (differenceDoubleValue > 0) {
				diffPriceText.setTextColor(QuoteColors.getTrendColor(0));
			} else if (differenceDoubleValue < 0) {
				diffPriceText.setTextColor(QuoteColors.getTrendColor(1));
			} else {
				// Exactly zero gets a fixed light grey instead of a trend colour.
				diffPriceText.setTextColor(Color.rgb(0xbb,0xbb,0xbb));
			}
			diffPriceText.setText(differenceValue.toString());

			// 期貨兩個累積量欄位的差值
			double v_0 = futuresQuote.getValue(13);
			double v_1 = futuresQuote.getValue(15);
			double volDeDoubleValue = v_0 - v_1;
			// Rounded to a whole number half-up: 1200.5 minus 200 gives 1000.5, shown as "1001".
			differenceValue = priceChange = new BigDecimal(volDeDoubleValue).setScale(0, RoundingMode.HALF_UP);
			diffVolText.setText(differenceValue.toString());
        }
    }
}
