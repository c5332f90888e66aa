/*
 * Compares a symbol's regular-lot trade with its odd-lot trade in four rows: stock, odd lot,
 * simulated match and spread. The symbol comes from a SymbolProvider host. onRefresh2 reads the
 * symbol and drops the old subscriptions when the symbol has changed. It then subscribes under the
 * symbol's service id and under type 17, caches both quotes and details, and redraws. List and
 * range updates for the same symbol id redraw the row for their packet type. Every redraw also
 * recomputes the spread: stock price minus odd-lot price, formatted to the stock quote's decimal
 * places, signed and colored.
 */
package app.quote.oddlot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvario.securities.mBroker.R;
import com.midero.aBkManager.dataobj.SymbolDetail;
import com.midero.aBkManager.dataobj.SymbolObj;
import com.midero.aBkManager.decoder.PacketDecoder;
import com.midero.aBkManager.symbol.SymbolQuote;

import java.util.ArrayList;
import java.util.Locale;

import melreRen.base.BaseLayoutFragment;
import melreRen.ui.component.PriceTextView;
import melreRen.ui.component.viewPager.VolumeTextFormatter;
import renvaTra.style.QuoteColors;
import app.layout.ScreenScaler;

public class OddLotSpreadFragment extends BaseLayoutFragment
{
    /**
     * Supplied by the parent fragment or the host activity; onAttach picks it up.
     */
    public interface SymbolProvider
    {
        SymbolObj getSymbol();
    }

    private SymbolProvider listener;

    private View stockColumn = null;
    private TextView stockNameView = null;
    private TextView stockTimeView = null;
    private TextView stockPriceView = null;
    private TextView stockVolumeView = null;

    private View oddLotColumn = null;
    private TextView oddLotNameView = null;
    private TextView oddLotTimeView = null;
    private TextView oddLotPriceView = null;
    private TextView oddLotVolumeView = null;

    private View simMatchColumn = null;
    private TextView simMatchNameView = null;
    private TextView simMatchTimeView = null;
    private TextView simMatchPriceView = null;
    private TextView simMatchVolumeView = null;

    private View spreadColumn = null;
    private TextView spreadNameView = null;
    private TextView spreadTimeView = null;
    private TextView spreadPriceView = null;
    private TextView spreadVolumeView = null;

    /**
     * Key of the current subscription. symbolId stays null until onRefresh2 first gets a symbol,
     * and the odd-lot subscription reuses it under type 17.
     */
    private byte serviceId = 0;
    private String symbolId = null;

    /**
     * Filled by onRefresh2 from the symbol's own service id.
     */
    private SymbolQuote stockData = null;
    private SymbolDetail stockInfo = null;

    /**
     * Filled by onRefresh2 from type 17. refreshSpread needs both this quote and stockData.
     */
    private SymbolQuote oddLotData = null;
    private SymbolDetail oddLotInfo = null;

    @Override
    protected int getLayoutId()
    {
        return R.layout.garvario_layout_fragment_odd_lot_spread;
    }

    @Override
    protected void bindViews(LayoutInflater inflater, View rootView)
    {
        // Each column repeats the same child ids, so each lookup is made inside its column. A
        // lookup from rootView would return only the first match.
        stockColumn = rootView.findViewById(R.id.view_stock_column);
        stockNameView = stockColumn.findViewById(R.id.tv_value_name);
        stockTimeView = stockColumn.findViewById(R.id.tv_time_value);
        stockPriceView = stockColumn.findViewById(R.id.tv_price_value);
        stockVolumeView = stockColumn.findViewById(R.id.tv_single_vol_value);

        oddLotColumn = rootView.findViewById(R.id.view_odd_lot_column);
        oddLotNameView = oddLotColumn.findViewById(R.id.tv_value_name);
        oddLotTimeView = oddLotColumn.findViewById(R.id.tv_time_value);
        oddLotPriceView = oddLotColumn.findViewById(R.id.tv_price_value);
        oddLotVolumeView = oddLotColumn.findViewById(R.id.tv_single_vol_value);

        simMatchColumn = rootView.findViewById(R.id.view_sim_match_column);
        simMatchNameView = simMatchColumn.findViewById(R.id.tv_value_name);
        simMatchTimeView = simMatchColumn.findViewById(R.id.tv_time_value);
        simMatchPriceView = simMatchColumn.findViewById(R.id.tv_price_value);
        simMatchVolumeView = simMatchColumn.findViewById(R.id.tv_single_vol_value);

        spreadColumn = rootView.findViewById(R.id.view_spread_column);
        spreadNameView = spreadColumn.findViewById(R.id.tv_value_name);
        spreadTimeView = spreadColumn.findViewById(R.id.tv_time_value);
        spreadPriceView = spreadColumn.findViewById(R.id.tv_price_value);
        spreadVolumeView = spreadColumn.findViewById(R.id.tv_single_vol_value);
        // The spread row has no time or volume, so these two cells are emptied once. Only the
        // spread price cell is written later, by updateSpreadText.
        spreadTimeView.setText("");
        spreadVolumeView.setText("");

        // The row labels are fixed strings set once per view bind; refreshes never touch them.
        setValueNames();
    }

    @Override
    protected void setupListeners(View rootView)
    {
        // do nothing...
    }

    @Override
    protected void applyViewStyle(View rootView, ScreenScaler sc)
    {
        // Every column, header cell, divider and value cell goes through the scaler, so a view
        // added to the layout also needs a line here to be scaled.
        ConstraintLayout titleColumn = rootView.findViewById(R.id.cl_title_column);
        sc.scaleView(titleColumn);
        sc.scaleView(stockColumn);
        sc.scaleView(oddLotColumn);
        sc.scaleView(simMatchColumn);
        sc.scaleView(spreadColumn);

        TextView title = rootView.findViewById(R.id.tv_title);
        sc.scaleTextView(title);
        TextView time = rootView.findViewById(R.id.tv_time_title);
        sc.scaleTextView(time);
        TextView price = rootView.findViewById(R.id.tv_price_title);
        sc.scaleTextView(price);
        TextView volume = rootView.findViewById(R.id.tv_single_vol_title);
        sc.scaleTextView(volume);

        View divider1 = rootView.findViewById(R.id.view_vertical_div_1);
        sc.scaleView(divider1);
        View divider2 = rootView.findViewById(R.id.view_vertical_div_2);
        sc.scaleView(divider2);
        View divider3 = rootView.findViewById(R.id.view_vertical_div_3);
        sc.scaleView(divider3);

        sc.scaleTextView(stockNameView);
        sc.scaleTextView(stockTimeView);
        sc.scaleTextView(stockPriceView);
        sc.scaleTextView(stockVolumeView);
        sc.scaleTextView(oddLotNameView);
        sc.scaleTextView(oddLotTimeView);
        sc.scaleTextView(oddLotPriceView);
        sc.scaleTextView(oddLotVolumeView);
        sc.scaleTextView(simMatchNameView);
        sc.scaleTextView(simMatchTimeView);
        sc.scaleTextView(simMatchPriceView);
        sc.scaleTextView(simMatchVolumeView);
        sc.scaleTextView(spreadNameView);
        sc.scaleTextView(spreadTimeView);
        sc.scaleTextView(spreadPriceView);
        sc.scaleTextView(spreadVolumeView);

        TextView spreadDesc = rootView.findViewById(R.id.tv_spread_desc);
        sc.scaleTextView(spreadDesc);
    }

    @Override
    protected void initChildFragments(FragmentManager fm, View rootView)
    {
        // do nothing...
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // As in other host lookups, the context is checked last, so an activity implementing
        // SymbolProvider overrides the parent fragment.
        Fragment parent = getParentFragment();
        if (parent instanceof SymbolProvider)
        {
            listener = (SymbolProvider) parent;
        }
        if (context instanceof SymbolProvider)
        {
            listener = (SymbolProvider) context;
        }
    }

    @Override
    protected void onDataLoaded()
    {
        // do nothing...
    }

    @Override
    protected void onDataUnloaded()
    {
        // Both subscriptions made by onRefresh2 are dropped: the symbol's own service id and type
        // 17.
        if (quoteManager != null)
        {
            quoteManager.unsubscribe(serviceId, symbolId);
            quoteManager.unsubscribe((byte) 17, symbolId);
        }
    }

    @Override
    public void onFailed()
    {
        // do nothing...
    }

    @Override
    protected void onRefresh2()
    {
        if (listener == null)
        {
            return;
        }
        // When the provider returns null, the previous symbol is kept and subscribed again below.
        SymbolObj symbol = listener.getSymbol();
        if (symbol != null)
        {
            // Old subscriptions are dropped only when a symbol was already held and either its
            // service id or its id differs. Example: moving from symbol A to symbol B unsubscribes
            // A under both keys before the fields change. The first call has a null symbolId, so
            // there is nothing to drop.
            if (symbolId != null
                && (serviceId != symbol.getServiceId() || !symbolId.equals(symbol.getSymbolId())))
            {
                quoteManager.unsubscribe(serviceId, symbolId);
                quoteManager.unsubscribe((byte) 17, symbolId);
            }
            serviceId = symbol.getServiceId();
            symbolId = symbol.getSymbolId();
        }

        if (symbolId != null)
        {
            // Subscribes on every refresh, even for an unchanged symbol.
            quoteManager.subscribe(serviceId, symbolId);
            stockData = quoteManager.getQuote(serviceId, symbolId);
            stockInfo = quoteManager.getDetail(serviceId, symbolId);
            // The stock row is drawn before the odd-lot quote is fetched. On a first refresh,
            // refreshSpread therefore returns early because oddLotData is still null. The
            // refreshByType(17) call below recomputes the spread with both fresh quotes.
            refreshByType(serviceId);

            byte packetType = 17;
            quoteManager.subscribe(packetType, symbolId);
            oddLotData = quoteManager.getQuote(packetType, symbolId);
            oddLotInfo = quoteManager.getDetail(packetType, symbolId);
            refreshByType(packetType);
        }
    }

    @Override
    public void onListUpdated(byte packetType, String symbolId, ArrayList<Integer> paramList)
    {
        // Updates are filtered by symbol id only; the packet type then decides which rows redraw.
        if (this.symbolId.equals(symbolId))
        {
            refreshByType(packetType);
        }
    }

    @Override
    public void onRangeUpdated(byte packetType, String symbolId, ArrayList<Integer> paramRange)
    {
        if (this.symbolId.equals(symbolId))
        {
            refreshByType(packetType);
        }
    }

    private void setValueNames()
    {
        stockNameView.setText(
            getText(R.string.garvario_string_odd_lot_spread_value_name_stock));

        oddLotNameView.setText(
            getText(R.string.garvario_string_odd_lot_spread_value_name_odd_lot));

        simMatchNameView.setText(
            getText(R.string.garvario_string_odd_lot_spread_value_name_sim_match));

        spreadNameView.setText(
            getText(R.string.garvario_string_odd_lot_spread_value_name_spread));
    }

    private void refreshByType(byte packetType)
    {
        // Only type 16 redraws the stock row and only type 17 redraws the odd-lot and
        // simulated-match rows. Any other type, such as a symbol whose service id is neither, only
        // recomputes the spread.
        if (packetType == 16)
        {
            updateStockView();
        }
        else if (packetType == 17)
        {
            updateOddLotView();
        }
        refreshSpread();
    }

    private void updateStockView()
    {
        SymbolQuote data = stockData;

        // The stock row shows item 32 as the time and item 0 as the price, colored by
        // PriceTextView. Item 2 is the volume, truncated to int, and item 40 sets the volume
        // color.
        stockTimeView.setText(data.formatItem(32));
        PriceTextView.setPrice(stockPriceView, data, 0);
        stockVolumeView.setTextColor(QuoteColors.colorOf((int) data.getValue(40)));
        int volume = (int) data.getValue(2);
        VolumeTextFormatter.showVolume(stockVolumeView, String.valueOf(volume));
    }

    private void updateOddLotView()
    {
        SymbolQuote data = oddLotData;

        // A single odd-lot quote feeds two rows. The odd-lot row uses items 32, 0 and 148, with
        // its volume colored from item 40. The simulated-match row uses items 149, 83 and 84, with
        // a fixed volume color.
        oddLotTimeView.setText(data.formatItem(32));
        simMatchTimeView.setText(data.formatItem(149));

        PriceTextView.setPrice(oddLotPriceView, data, 0);
        PriceTextView.setPrice(simMatchPriceView, data, 83);

        oddLotVolumeView.setTextColor(QuoteColors.colorOf((int) data.getValue(40)));
        int oddLotVolume = (int) data.getValue(148);
        VolumeTextFormatter.showVolume(oddLotVolumeView, String.valueOf(oddLotVolume));

        simMatchVolumeView.setTextColor(QuoteColors.volumeColor);
        int simMatchVolume = (int) data.getValue(84);
        VolumeTextFormatter.showVolume(simMatchVolumeView, String.valueOf(simMatchVolume));
    }

    private void refreshSpread()
    {
        // The spread needs both quotes. Until both have been fetched, the cell keeps its previous
        // text.
        if (oddLotData == null || stockData == null)
        {
            return;
        }

        // Both prices are formatted strings, and a "-" means no price.
        String stockPrice = stockData.formatItem(0);
        String oddLotPrice = oddLotData.formatItem(0);

        updateSpreadText(spreadPriceView, stockPrice, oddLotPrice);
    }

    private void updateSpreadText(TextView view, String stockPrice, String oddLotPrice)
    {
        int color = QuoteColors.flatColor;
        String spreadText = "-";

        // With either price missing, the cell shows "-" in the flat color. Otherwise both strings
        // must parse as doubles.
        if (!stockPrice.equals("-") && !oddLotPrice.equals("-"))
        {
            double spread = Double.parseDouble(stockPrice) - Double.parseDouble(oddLotPrice);

            // Decimal places come from item 36 of the stock quote, read through
            // PacketDecoder.categoryOf. A negative result falls back to 2 places.
            byte exponent = PacketDecoder.categoryOf((byte) (int) stockData.getValue(36));
            if (exponent < 0)
            {
                exponent = 2;
            }

            // Example with 2 places: 100.5 - 100.0 gives "0.50", prefixed to "+0.50" and shown in
            // the up color. 99.5 - 100.0 gives "-0.50", with its sign from the format, in the down
            // color. A zero spread stays "0.00" in the flat color. The default locale may format
            // the decimal separator as a comma.
            spreadText = String.format(Locale.getDefault(), "%." + exponent + "f", spread);
            if (spread > 0)
            {
                spreadText = "+" + spreadText;
                color = QuoteColors.upColor;
            }
            else if (spread < 0)
            {
                color = QuoteColors.downColor;
            }
        }
        view.setText(spreadText);
        view.setTextColor(color);
    }
}
