/*
 * Shows a horizontal row of four tappable text labels and turns each tap into one of four
 * callbacks on a QuoteSelectListener. The constructor inflates the layout, looks up the four
 * labels, and scales them and four divider views for the screen through ScreenScaler. It then
 * registers this view as the single click handler for all four labels. onClick matches the tapped
 * view's id against each label's id to choose the callback, so setListener has to be called before
 * the labels can be tapped.
 */
package garvario.ui.component.BottomMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvario.securities.mBroker.R;

import app.layout.ScreenScaler;

public class SelectQuotePopupView extends LinearLayout implements View.OnClickListener{

    private QuoteSelectListener listener = null;

    private TextView stockView = null;
    private TextView futureView = null;
    private TextView hkView = null;
    private TextView usView = null;

    public SelectQuotePopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated children directly to this LinearLayout, which is why
        // findViewById on this view can find the labels just below.
        inflater.inflate(R.layout.garvario_layout_select_quote_popup_view, this, true);

        stockView = (TextView) findViewById(R.id.tvStock);
        futureView = (TextView) findViewById(R.id.tvFuture);
        hkView = (TextView) findViewById(R.id.tvHk);
        usView = (TextView) findViewById(R.id.tvUS);

        ScreenScaler scaler = ScreenScaler.getInstance(getContext());
        setTextSizeAndLayoutParams(scaler);

        bindClickListeners();
    }

    public SelectQuotePopupView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private void bindClickListeners()
    {
        stockView.setOnClickListener(this);
        futureView.setOnClickListener(this);
        hkView.setOnClickListener(this);
        usView.setOnClickListener(this);
    }

    private void setTextSizeAndLayoutParams(ScreenScaler scaler)
    {
        // The dividers are only scaled and never used again, so they are looked up by id here
        // instead of being kept as fields.
        scaler.scaleView(findViewById(R.id.vDiv1));
        scaler.scaleView(findViewById(R.id.vDiv2));
        scaler.scaleView(findViewById(R.id.vDiv3));
        scaler.scaleView(findViewById(R.id.vDiv4));
        scaler.scaleTextView(stockView);
        scaler.scaleTextView(futureView);
        scaler.scaleTextView(hkView);
        scaler.scaleTextView(usView);
    }

    public void setListener(QuoteSelectListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View v)
    {
        // The ids are checked in order, and an id that matches none of the four labels triggers no
        // callback.
        int itemId = v.getId();

        if (stockView.getId() == itemId) {
            listener.onStockSelected();
        } else if (futureView.getId() == itemId) {
            listener.onFutureSelected();
        } else if (hkView.getId() == itemId) {
            listener.onHkSelected();
        } else if (usView.getId() == itemId) {
            listener.onUsSelected();
        }
    }

    public interface QuoteSelectListener
    {
        void onStockSelected();
        void onFutureSelected();
        void onHkSelected();
        void onUsSelected();
    }
}
