/*
 * Shows one symbol's quote as an index summary: name, price, change, percent, total volume and
 * total amount, plus a TA button. The BaseOrderFragment hooks run in a set order: bindViews finds
 * the views and saves the name's colours, bindPresenter scales them and reads weightSum, and
 * setupListeners wires the TA button. setDataSource must be called before onRefresh2, which
 * registers the source's current symbol with quoteManager and paints it. After that, onListUpdated
 * and onRangeUpdated repaint through refreshQuote. serviceId and symbolId record the registered
 * symbol, and onDataUnloaded unregisters it.
 */
package app.quote.data;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;
import app.layout.ScreenScaler;

import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import jaltaNo.OrderServiceBinder;
import melreRen.tools.PriceDirectionStyler;
import melreRen.tools.ViewSizer;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;
import renvaTra.style.QuoteColors;

public class IndexInfoFragment extends BaseOrderFragment {

    /**
     * getSymbol is read again on each onRefresh2, so the shown symbol follows whatever it returns
     * at that moment.
     */
    public interface SymbolSource {
        OrderServiceBinder getOrderService();

        SymbolObj getSymbol();
    }

    public interface TaClickListener {
        void onTaClick();
    }

    private SymbolSource symbolSource;
    private TaClickListener taListener;

    private TextView titleAmountView;
    private TextView titleVolView;

    private TextView priceView;
    private TextView changeView;

    private TextView totalVolView;
    private TextView totalAmountView;
    private TextView percentView;
    private TextView nameView = null;
    /**
     * Captured in bindViews before any colour change, so refreshQuote can restore the layout's
     * colours after a highlighted service.
     */
    private ColorStateList nameDefaultColors = null;

    private LinearLayout innerLayout = null;
    private LinearLayout topLayout = null;
    private LinearLayout bottomLayout = null;
    private Button taButton = null;

    /**
     * Read in bindPresenter and used by refreshQuote to split the screen height and size the name,
     * so refreshQuote must run after bindPresenter.
     */
    private int weightSum;

    /**
     * Together with symbolId, this identifies the symbol registered with quoteManager; a null
     * symbolId means nothing is registered yet.
     */
    private byte serviceId = 0;
    private String symbolId = null;

    private View.OnClickListener taClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int viewId = v.getId();

            // The id check lets only the TA button reach taListener, which stays null until
            // setDataSource passes one.
            if (viewId == R.id.button_TA && taListener != null) {
                taListener.onTaClick();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_stock_overview_info_index;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {
        titleAmountView = view.findViewById(R.id.textView_title_index1_total_amount);
        titleVolView = view.findViewById(R.id.textView_title_index1_total_vol);

        priceView = view.findViewById(R.id.textView_infoview_index1_price);
        changeView = view.findViewById(R.id.textView_infoview_index1_change);

        totalVolView = view.findViewById(R.id.textView_infoview_index1_total_vol);
        totalAmountView = view.findViewById(R.id.textView_infoview_index1_total_amount);
        percentView = view.findViewById(R.id.textView_infoview_index1_percent);

        nameView = view.findViewById(R.id.textView_name);
        nameDefaultColors = nameView.getTextColors();

        innerLayout = view.findViewById(R.id.linearLayout2_1_1);
        topLayout = view.findViewById(R.id.linearLayout2_1);
        bottomLayout = view.findViewById(R.id.linearLayout2_2);
        taButton = view.findViewById(R.id.button_TA);
    }

    @Override
    protected void bindPresenter(View view, ScreenScaler scaler) {
        weightSum = super.getActivity().getResources().getInteger(R.integer.mbkui_integer_activity_weight_sum_vertical);

        scaler.scaleTextView(titleAmountView);
        scaler.scaleTextView(titleVolView);

        scaler.scaleTextView(priceView);
        scaler.scaleTextView(changeView);

        scaler.scaleTextView(totalVolView);
        scaler.scaleTextView(totalAmountView);
        scaler.scaleTextView(percentView);
        scaler.scaleTextView(nameView);

        scaler.scaleView(innerLayout);
        scaler.scaleView(topLayout);
        scaler.scaleView(bottomLayout);

        scaler.scaleButton(taButton);
    }

    @Override
    protected void setupListeners(View view) {
        taButton.setOnClickListener(taClickListener);
    }

    @Override
    protected void setupFragments(androidx.fragment.app.FragmentManager fm, View view) {
    }

    @Override
    protected OrderServiceBinder createOrderService() {
        // Requires setDataSource first, because symbolSource is used without a null check.
        return symbolSource.getOrderService();
    }

    @Override
    protected void onDataUnloaded() {
        // Nothing to unregister when onRefresh2 never registered a symbol.
        if (null == symbolId)
            return;

        quoteManager.unregister(serviceId, symbolId);
    }

    @Override
    public void onListUpdated(byte iServiceId, String iSymbolID, ArrayList<Integer> iList) {
        // Both update callbacks repaint the whole view, and refreshQuote drops updates meant for
        // other symbols.
        refreshQuote(iServiceId, iSymbolID);
    }

    @Override
    public void onRangeUpdated(byte iServiceId, String iSymbolID, ArrayList<Integer> iRange) {
        refreshQuote(iServiceId, iSymbolID);
    }

    public void setDataSource(SymbolSource symbolSource, TaClickListener listener) {
        this.symbolSource = symbolSource;
        this.taListener = listener;
    }

    @Override
    protected void onRefresh2() {
        if (null == this.symbolSource) return;
        // Dropping the previous registration before switching means repeated refreshes or a
        // changed symbol leave only one registration.
        if (null != symbolId)
            quoteManager.unregister(serviceId, symbolId);
        serviceId = symbolSource.getSymbol().getServiceId();
        symbolId = symbolSource.getSymbol().getSymbolId();
        // label starts as the source's name and is replaced by the quote's item text once
        // refreshQuote runs.
        label = symbolSource.getSymbol().getSymbolName();

        nameView.setText(label);
        quoteManager.register(serviceId, symbolId);
        // Paints right away from the quote already held, without waiting for an update callback.
        refreshQuote(serviceId, symbolId);
    }

    public void refreshQuote(byte iServiceID, String iSymbolId) {
        // Callbacks can arrive for any registered symbol, so only a matching service and id
        // repaint.
        if (serviceId != iServiceID || !symbolId.equals(iSymbolId)) {
            return;
        }

        ScreenScaler scaler = ScreenScaler.getInstance(super.getActivity());
        SymbolQuote symbol = quoteManager.getQuote(serviceId, symbolId);

        PriceTextView.setPrice(priceView, symbol, 0);
        PriceDirectionStyler directionStyler = new PriceDirectionStyler(symbol);
        directionStyler.style(priceView);

        // The last argument is 12 weight units of the screen height: 1920 px with a weightSum of
        // 120 gives 192.
        PriceTextView.setChange(changeView,
                symbol,
                6,
                super.getActivity(),
                (int) (scaler.getMetrics2().heightPixels * 12.0 / weightSum));

        PriceTextView.setChange(percentView,
                symbol,
                7,
                super.getActivity(),
                (int) (scaler.getMetrics2().heightPixels * 12.0 / weightSum));

        ViewSizer.sizeView(scaler, priceView, scaler.scaleWidth(130.0), 30.0, 18.0);

        String strVol = symbol.formatItem(1);
        VolumeTextFormatter.showVolume(totalVolView, strVol);

        double dAmount = symbol.getValue(33);
        // The amount is divided by 100 and truncated toward zero to two decimals. For example,
        // 12345.678 becomes 123.45 and shows "123.45(億)", while 0.9 becomes 0.0 and shows "-".
        double dDisplayAmount = BigDecimal.valueOf(dAmount / 100.0D)
                .setScale(2, RoundingMode.DOWN).doubleValue();
        if (dDisplayAmount != 0) {
            String strAmount = String.valueOf(dDisplayAmount).concat("(億)");
            totalAmountView.setText(strAmount);
        } else {
            totalAmountView.setText("-");
        }

        label = symbol.getItemText(47);
        // Services 22 and 15 use the highlight colour; other services use the layout's colour.
        if (22 == serviceId || 15 == serviceId) {
            nameView.setTextColor(QuoteColors.textColorHighlight);
        } else {
            // Restoring the saved colours matters because the same view is reused when the symbol
            // changes.
            nameView.setTextColor(nameDefaultColors);
        }

        // Services 21 and 31 show the symbol id unless it starts with "#"
        String nameText = (21 != serviceId && 31 != serviceId) ||
                symbolId.startsWith("#") ? label : symbolId;
        nameView.setText(nameText);
        // The name is fitted within 80% of the scaled weightSum width.
        ViewSizer.sizeView(scaler, nameView, (int) (scaler.scaleWidth(weightSum) * 0.8D), 18.0, 10.0);
    }
}
