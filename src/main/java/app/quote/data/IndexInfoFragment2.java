/*
 * Shows a live index panel. One primary index fills price, change, percent, an amount and an
 * estimated amount. A second symbol's price fills its own row unless shouldHideExtras returns
 * true. onRefresh2 picks the primary id and its label, subscribes through QuoteManager and draws
 * once; after that, onListUpdated and onRangeUpdated send every push through updateIndexQuote,
 * which filters by service and symbol. setListeners must be called before the order service is
 * created or the TA button is tapped, because both paths use the stored provider and listener
 * without a null check.
 */
package app.quote.data;

import melreRen.fragment.stockAnalysis.QuoteManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.aBkManager.dataobj.QuoteData;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import jaltaNo.OrderServiceBinder;
import melreRen.ui.component.PriceTextView;

public class IndexInfoFragment2 extends BaseOrderFragment {

    // [Start] TextViews
    private TextView titleAmountView  = null;
    private TextView titleEstAmountView  = null;
    private TextView titleSecondView  = null;
    private TextView priceView = null;
    private TextView changeView = null;
    private TextView amountView = null;
    private TextView estAmountView = null;
    private TextView secondView = null;
    private TextView percentView = null;

    /**
     * Supplies the binder returned by createOrderService; it is set only through setListeners.
     */
    private OrderServiceProvider orderServiceProvider = null;
    /**
     * Receives TA button taps; it is set only through setListeners.
     */
    private ActionListener actionListener = null;
    private TextView nameView = null;
    private LinearLayout indexLayoutA = null;
    private LinearLayout indexLayoutB = null;
    private LinearLayout indexLayoutTop = null;
    private Button taButton = null;
    // [End] TextViews

    // [Start] global members
    private byte indexType = 16;
    /**
     * onRefresh2 overwrites this with "#001" or "#026" depending on shouldHideExtras, so this
     * initial value matters only before the first refresh.
     */
    private String indexId = "#001"; // 加權指數
    /**
     * Secondary symbol drawn into secondView; it is subscribed and drawn only while
     * shouldHideExtras returns false.
     */
    private String indexIdTwse = "WT200";
    // [End] global members

    // [Start] callbacks

    private View.OnClickListener taClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int nID = v.getId();
            // The id is matched before forwarding, so a click from any other view is dropped.
            if(nID == R.id.button_TA){
                actionListener.onTaClick();
            }
        }
    };

    // [End] callbacks

    // [Start]  methods

    /**
     *  判斷目前時間是否已超過時間列表中的最後一筆時間
     */
    private final boolean isPastTradingTime( SymbolQuote obj, QuoteData quoteData ) {
        // The result is true only when the quote's current time is later than the end of the last
        // time range; a null quote, null range data or a range count of zero all give false.
        boolean bPastTradingTime = false;
        if( obj != null && quoteData != null ) {
            // 先判斷有無設定時間資訊，如果沒有設定時間，則繼續維持原本程序
            int nSize = quoteData.count;
            if( nSize != 0 ) {
                // The arithmetic reads item 32 as an HHMMSS-style number and turns it into minutes
                // of the day, e.g. 133000 gives 13*60 + 30 = 810, which is then compared with the
                // last entry of quoteData.ends.
                int nTimeInMinute = (int)obj.getValue(32);
                // 將目前時間轉換成分鐘，單位：分
                int nCurrentMin = ( nTimeInMinute / 10000 ) * 60 + ( nTimeInMinute % 10000 ) / 100;
                if( nCurrentMin > quoteData.ends[nSize - 1] ) {
                    bPastTradingTime = true;
                }
            }
        }
        return bPastTradingTime;
    }

    /**
     * Redraws for one pushed symbol. The primary id fills price, change, percent, amount and
     * estimated amount, and the secondary id fills only secondView. Any other symbol, or any other
     * service than indexType, leaves the views unchanged.
     */
    private void updateIndexQuote(byte serviceId, String symbolId) {
        // check
        if (serviceId != indexType) {
            return;
        }
        // first view
        if (indexId.equals(symbolId)) {
            // update
            int nWeight_sum_btm = getActivity().getResources().getInteger(R.integer.mbkui_integer_activity_weight_sum_vertical);
            ScreenScaler scaler = ScreenScaler.getInstance(getActivity());
            SymbolQuote symbolQuote = QuoteManager.getSymbolQuote(this.indexType, this.indexId);
            QuoteData quoteData = QuoteManager.getQuoteData(indexType, indexId);
            // data
            PriceTextView.showQuote(priceView, symbolQuote, 0);
            PriceTextView.showQuoteSized(changeView, symbolQuote, 6, getActivity(), (int) (scaler.getMetrics2().heightPixels * 12.0 / nWeight_sum_btm));
            PriceTextView.showQuoteSized(percentView, symbolQuote, 7, getActivity(), (int) (scaler.getMetrics2().heightPixels * 12.0 / nWeight_sum_btm));
            // Item 33 is divided by 100 and rounded half-up to two decimals before the 億 suffix is
            // added, e.g. 123456 shows as 1234.56(億).
            double dAmount = BigDecimal.valueOf(symbolQuote.getValue(33) / 100.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            amountView.setText(String.valueOf(dAmount).concat("(億)"));
            // 預撮成交額
            double dEstAmount = BigDecimal.valueOf(symbolQuote.getValue(154) / 100.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            String strEstAmount = String.valueOf( dEstAmount );
            // Once the last time range has ended, the estimated amount cell shows a dash instead
            // of a number.
            strEstAmount = isPastTradingTime( symbolQuote, quoteData ) ? "-" : strEstAmount;
            estAmountView.setText( strEstAmount );

        } else if (symbolId.equals(indexIdTwse)) {
            // update
            if (!shouldHideExtras()) {
                SymbolQuote symbolQuote = QuoteManager.getSymbolQuote(this.indexType, this.indexIdTwse);
                PriceTextView.showQuote(secondView, symbolQuote, 0);
            }
        }
    }

    // [End]  methods

    // Data Helpers

    protected boolean shouldHideExtras() {
        // Hook that switches the panel between its two modes. It returns false here, so onRefresh2
        // selects "#001" and the secondary row stays visible and subscribed; returning true
        // selects "#026" and hides and skips the secondary symbol.
        return false;
    }

    // [Start] Interfaces

    public interface OrderServiceProvider {
        OrderServiceBinder getOrderService();
    }

    public interface ActionListener {
        void onTaClick();
    }
    // [End] Interfaces

    // [Start] A,B,C page events

    // set provider & listener.
    public void setListeners(OrderServiceProvider orderServiceProvider, ActionListener actionListener)
    {
        // Call this before the fragment creates its order service or the TA button can be tapped,
        // since createOrderService and the click listener dereference these fields directly.
        this.orderServiceProvider = orderServiceProvider;
        this.actionListener = actionListener;
    }

    // [End] A,B,C page events

    // [Start] framework events

    @Override
    protected void bindViews(LayoutInflater inflater, View view) {

        // title
        titleAmountView = (TextView) view.findViewById(R.id.textView_title_infoview_index1_amount);
        titleEstAmountView = (TextView) view.findViewById(R.id.textView_title_infoview_index1_est_amount);
        titleSecondView = (TextView) view.findViewById(R.id.textView_title_infoview_index1_2second);

        // value
        priceView = (TextView) view.findViewById(R.id.textView_infoview_index1_price);
        changeView = (TextView) view.findViewById(R.id.textView_infoview_index1_change);
        amountView = (TextView) view.findViewById(R.id.textView_infoview_index1_amount);
        estAmountView = (TextView) view.findViewById(R.id.textView_infoview_index1_est_amount);
        secondView = (TextView) view.findViewById(R.id.textView_infoview_index1_2second);
        percentView = (TextView) view.findViewById(R.id.textView_infoview_index1_percent);
        nameView = (TextView) view.findViewById(R.id.textView_name);

        indexLayoutTop = (LinearLayout) view.findViewById(R.id.linearLayout2_1_1);
        indexLayoutA = (LinearLayout) view.findViewById(R.id.linearLayout2_1);
        indexLayoutB = (LinearLayout) view.findViewById(R.id.linearLayout2_2);

        // Hiding these views here matches onRefresh2 and updateIndexQuote, which in this mode
        // neither subscribe to nor draw the secondary symbol.
        if (true == shouldHideExtras()) {
            titleSecondView.setVisibility(View.GONE);
            secondView.setVisibility(View.GONE);
        }

        taButton = (Button) view.findViewById(R.id.button_TA);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mbkui_layout_fragment_stock_overview_info_twse;
    }

    @Override
    protected void setupFragments(androidx.fragment.app.FragmentManager ft, View view) {
    }

    @Override
    protected OrderServiceBinder createOrderService() {
        return this.orderServiceProvider.getOrderService();
    }

    @Override
    protected void setupListeners(View view) {
        taButton.setOnClickListener(taClickListener);
    }

    /**
     * Each view found in bindViews is scaled here, so a view added there needs a matching line
     * here.
     */
    @Override
    protected void bindPresenter(View view, ScreenScaler scaler) {
        scaler.scaleTextView(titleAmountView);
        scaler.scaleTextView(titleEstAmountView);
        scaler.scaleTextView(titleSecondView);
        scaler.scaleTextView(priceView);
        scaler.scaleTextView(changeView);
        scaler.scaleTextView(amountView);
        scaler.scaleTextView(estAmountView);
        scaler.scaleTextView(secondView);
        scaler.scaleTextView(percentView);
        scaler.scaleTextView(nameView);
        scaler.scaleView(indexLayoutTop);
        scaler.scaleView(indexLayoutA);
        scaler.scaleView(indexLayoutB);
        scaler.scaleButton(taButton);
    }

    @Override
    protected void onRefresh2() {
        String name;
        if (true == shouldHideExtras()) {
            // The id is chosen on each refresh rather than once, and onDataUnloaded removes
            // whatever id was last chosen here.
            indexId = "#026";
            name = "櫃檯指數";
        } else {
            indexId = "#001";
            name = "加權指數";
        }
        label = name;
        nameView.setText(label);

        // onDataUnloaded removes these subscriptions, and it needs the same indexId and the same
        // shouldHideExtras result to undo both of them.
        QuoteManager.addSymbol(indexType, indexId);
        if (!shouldHideExtras()) {
            QuoteManager.addSymbol(indexType, indexIdTwse);
        }

        // first time update
        updateIndexQuote(indexType, indexId);
        if (!shouldHideExtras()) {
            updateIndexQuote(indexType, indexIdTwse);
        }
    }

    @Override
    protected void onDataUnloaded() {
        // Relies on indexId still holding the value onRefresh2 subscribed.
        QuoteManager.removeSymbol(indexType, indexId);
        if (!shouldHideExtras()) {
            QuoteManager.removeSymbol(indexType, indexIdTwse);
        }
    }

    /**
     * On QuoteData Updated, update view.
     * @param serviceId
     * @param symbolId
     * @param iList
     */
    @Override
    public void onListUpdated(byte serviceId, String symbolId, ArrayList<Integer> iList) {
        // The changed-item list is not read; any push for a matching symbol redraws all of its
        // cells.
        updateIndexQuote(serviceId, symbolId);
    }

    /**
     * On QuoteData Updated, update view.
     * @param serviceId
     * @param symbolId
     * @param iList
     */
    @Override
    public void onRangeUpdated(byte serviceId, String symbolId, ArrayList<Integer> iList) {
        // Handled exactly like a list update: updateIndexQuote filters by service and symbol, then
        // redraws every field.
        updateIndexQuote(serviceId, symbolId);
    }
    // [End] framework events
}
