/*
 * Renders one field of a SymbolQuote as colored text beside an up or down arrow image.
 * setFluctuation reads the field's trend flag to pick the text color and arrow, writes the
 * formatted value with any arrow glyphs stripped, then resizes the text view.
 * setTextSizeAndLayoutParams scales both views through a ScreenScaler. Both views are looked up in
 * initViews and setFluctuation dereferences them, so initViews must have run before setFluctuation
 * is called.
 */
package melreRen.ui.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.aBkManager.symbol.SymbolQuote;

import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import app.layout.ScreenScaler;

import melreRen.base.MBkUIView;
import melreRen.tools.ViewSizer;

import renvaTra.style.QuoteColors;

public class FluctuationView extends MBkUIView {

    /**
     * Both stay null until initViews assigns them from the inflated layout.
     */
    private ImageView arrowView = null;
    private TextView valueView  = null;

    // ----------------------------------------------------------------------------------------------------
    public FluctuationView(Context context) {
        super(context);
        inflateLayout();

    }

    // ----------------------------------------------------------------------------------------------------
    @Override
    protected int getLayoutResourceId() {
        return R.layout.mbkui_layout_component_fluctuation_view;
    }

    // ----------------------------------------------------------------------------------------------------
    @Override
    protected void initViews(LayoutInflater inflater) {
        arrowView = (ImageView) findViewById(ViewIds.iv_simple_qoute_view_fluctuation_arrow);
        valueView = (TextView) findViewById(ViewIds.tv_simple_qoute_view_fluctuation);
    }

    // ----------------------------------------------------------------------------------------------------
    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRefreshData() {

    }

    @SuppressWarnings("deprecation")
    public void setFluctuation(SymbolQuote symbolQuote, int qouteItem){
        // A null quote returns early, so the view keeps whatever it last showed.
        if(symbolQuote == null){
            return;
        }
        int trendFlag = symbolQuote.getTrendFlag(qouteItem);
        // Flat color is the default and is kept for every flag that falls to the default branch.
        int textColor =  QuoteColors.flatColor;

        // 0 / 3: rising, 1 / 4: falling, anything else: no arrow
        switch(trendFlag){
            case 0:
            case 3:
                textColor = QuoteColors.upColor;
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setImageResource(R.drawable.mbkui_icon_fluctuation_view_arrow_up);
                break;

            case 1:
            case 4:
                textColor = QuoteColors.downColor;
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setImageResource(R.drawable.mbkui_icon_fluctuation_view_arrow_down);
                break;

            default:
                // INVISIBLE rather than GONE keeps the arrow's space in the layout, so the value
                // text does not shift sideways when the trend turns flat.
                arrowView.setVisibility(View.INVISIBLE);
        }
        valueView.setTextColor(textColor);

        String displayValue = symbolQuote.formatItem(qouteItem);
        // The arrow is drawn as an image, so any ▲ or ▼ characters in the formatted text are
        // removed and the spaces left behind are trimmed.
        displayValue = displayValue.replace("▲", "").replace("▼", "").trim();
        valueView.setText(displayValue);

        int viewWidth = valueView.getWidth();
        // Before the first layout pass getWidth returns 0, so a width of 65 scaled by the screen
        // factor is used until the view has a real size.
        int defaultTextWidth = viewWidth == 0 ? ScreenScaler.getInstance(getContext()).scaleWidth(65.0) : viewWidth;
        ViewSizer.applySize(ScreenScaler.getInstance(getContext()), valueView, defaultTextWidth, 13.0, 8.0);
    }

    // ----------------------------------------------------------------------------------------------------
    @Override
    protected void onDataLoaded() {

    }

    @Override
    protected void initViews() {

    }

    // ----------------------------------------------------------------------------------------------------
    @Override
    protected void setTextSizeAndLayoutParams(ScreenScaler widthScale) {
        widthScale.scaleTextView(valueView);
        widthScale.scaleView(arrowView);
    }

}
