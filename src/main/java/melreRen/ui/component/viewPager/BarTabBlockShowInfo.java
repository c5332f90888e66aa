/*
 * A LinearLayout holding three rows that take turns on screen: a tab indicator row, a tick row of
 * change, price, high, low and volume values, and a detail row of open, close, high, low and
 * volume values. The constructor builds all three and leaves only the indicator visible. showTabs,
 * getTaDetailTextView and getTickInfoTextView each show one row and hide the other two; the latter
 * two also return a holder that wraps that row's value views. Tab selection runs through
 * selectItem, which recolors the titles of the new and previous tabs and moves the outline that
 * the indicator draws.
 */
package melreRen.ui.component.viewPager;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ids.ViewIds;
import com.garvario.securities.mBroker.R;

import java.util.ArrayList;

import app.layout.ScreenScaler;
import melreRen.fragment.QuotePageViewFragment;
import melreRen.tools.ViewSizer;

public class BarTabBlockShowInfo extends LinearLayout {
    /**
     * Receives the zero-based position of a tab the user clicks.
     */
    public static interface OnTabSelectedListener {
        void onTabSelected(int tabIndex);
    }

    /**
     * Matches the clicked view by identity against the indicator's children; nothing happens when
     * no listener is set or the view is not a child.
     */
    public class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < indicator.getChildCount(); i++) {
                if (v == indicator.getChildAt(i)) {
                    if (null != tabListener) {
                        tabListener.onTabSelected(i);
                        // Passing true keeps selectTab from calling performClick on the tab again,
                        // so one click selects the tab only once.
                        selectItem(i, true);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Shared with TabIndicatorView, which draws the outline of the selected tab in this color.
     */
    public static int selectedColor = 0xFF32C5FF;
    /**
     * Used for unselected titles and outlines; it starts at 0, which as an ARGB color is fully
     * transparent.
     */
    public static int unselectedColor;
    public final LinearLayout tickRow;
    public final LinearLayout detailRow;
    public final TabIndicatorView indicator;

    /**
     * Layout and title view id for the tab views. selectTab looks up each tab's title by titleId,
     * so every tab view must contain a TextView with that id.
     */
    public int itemLayoutRes = R.layout.mbkapp_layout_stock_overview_tab;
    public int titleId = ViewIds.tv_tab_title;
    public OnTabSelectedListener tabListener;
    /**
     * Must be set before selectItem is called, because selectItem checks the index against its
     * size.
     */
    public ArrayList<String> titles;
    public QuotePageViewFragment.PageStyle pageHolder;

    public QuotePageViewFragment.TaTrackDetailTextViewHolder detailHolder;
    public QuotePageViewFragment.OhlcTextViewHolder tickHolder;
    /**
     * Position of the tab whose title currently has selectedColor, or -1 before any selection.
     */
    public int selectedIndex = -1;

    
    public TextView changeView;
    public TextView volumeValueView;
    public TextView highValueView;
    public TextView lowValueView;
    public TextView priceView;

    public TextView openView;
    public TextView closeView;
    public TextView highView;
    public TextView lowView;
    public TextView volumeView;

    public BarTabBlockShowInfo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarTabBlockShowInfo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setHorizontalScrollBarEnabled(false);
        // Zero height with weight 1: when the layout is vertical, the visible row takes all the
        // height, because the other rows are GONE and take no space.
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        
        indicator = new TabIndicatorView(context);
        indicator.setGravity(Gravity.CENTER);
        addView(indicator, param);

        tickRow = new LinearLayout(context);
        this.addView(tickRow, param);
        // The tick and detail rows start hidden, so only the indicator shows until one of the
        // switching methods is called.
        tickRow.setVisibility(View.GONE);
        buildTickRow(context);

        detailRow = new LinearLayout(context);
        this.addView(detailRow, param);
        detailRow.setVisibility(View.GONE);
        buildDetailRow(context);
    }

    /**
     * Builds five label and value pairs in the order open, close, high, low, volume. Each label is
     * fitted by ViewSizer and each value starts as "-". The holder is created last so that it
     * receives value views that are already assigned.
     */
    private void buildDetailRow(Context context) {
        ScreenScaler scaler = ScreenScaler.getInstance(getContext());
        // These paddings are raw pixels and are not scaled for screen density.
        int paddingH = 7;
        int padding = 8;
        TextView tv = createTextView(context);
        tv.setText("開:");
        tv.setPadding(paddingH, padding, paddingH, padding);
        ViewSizer.fitTextView(scaler, tv, scaler.scaleWidth(12.0), 10.0, 8.0);
        detailRow.addView(tv, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        openView = createTextView(context);
        openView.setText("-");
        openView.setPadding(paddingH, padding, 0, padding);
        detailRow.addView(openView, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);


        tv = createTextView(context);
        tv.setText("收:");
        tv.setPadding(paddingH, padding, paddingH, padding);
        tv.setSingleLine();
        ViewSizer.fitTextView(scaler, tv, scaler.scaleWidth(12.0), 10.0, 8.0);
        detailRow.addView(tv, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        closeView = createTextView(context);
        closeView.setText("-");
        closeView.setPadding(paddingH, padding, paddingH, padding);
        closeView.setSingleLine();
        detailRow.addView(closeView, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

        tv = createTextView(context);
        tv.setText("高:");
        tv.setPadding(paddingH, padding, paddingH, padding);
        tv.setSingleLine();
        ViewSizer.fitTextView(scaler, tv, scaler.scaleWidth(12.0), 10.0, 8.0);
        detailRow.addView(tv, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        highView = createTextView(context);
        highView.setText("-");
        highView.setPadding(paddingH, padding, paddingH, padding);
        highView.setSingleLine();
        detailRow.addView(highView, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

        tv = createTextView(context);
        tv.setText("低:");
        tv.setPadding(paddingH, padding, paddingH, padding);
        tv.setSingleLine();
        ViewSizer.fitTextView(scaler, tv, scaler.scaleWidth(12.0), 10.0, 8.0);
        detailRow.addView(tv, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        lowView = createTextView(context);
        lowView.setText("-");
        lowView.setPadding(paddingH, padding, paddingH, padding);
        lowView.setSingleLine();
        detailRow.addView(lowView, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

        tv = createTextView(context);
        tv.setText("量:");
        tv.setPadding(paddingH, padding, paddingH, padding);
        tv.setSingleLine();
        ViewSizer.fitTextView(scaler, tv, scaler.scaleWidth(12.0), 10.0, 8.0);
        detailRow.addView(tv, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        volumeView = createTextView(context);
        volumeView.setText("-");
        volumeView.setPadding(paddingH, padding, paddingH, padding);
        volumeView.setSingleLine();
        detailRow.addView(volumeView, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

        detailHolder = new QuotePageViewFragment.TaTrackDetailTextViewHolder(openView, closeView, highView, lowView, volumeView);
    }

    /**
     * Builds, from left to right, the change value, a price label and value, the high and low
     * values (with no initial text), and a volume label and value, all with 16 px side padding and
     * 8 px vertical padding.
     */
    private void buildTickRow(Context context) {
        int pl = 16;
        int pr = 16;
        int pt = 8;
        int pb = 8;

        changeView = createTextView(context);
        changeView.setText("-");
        changeView.setPadding(pl, pt, pr, pb);
        tickRow.addView(changeView, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

        TextView tv = createTextView(context);
        tv.setText("價 ");
        tv.setPadding(pl, pt, pr, pb);
        tickRow.addView(tv, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        priceView = createTextView(context);
        priceView.setText("-");
        priceView.setPadding(pl, pt, pr, pb);
        tickRow.addView(priceView, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);


        highValueView = createTextView(context);
        highValueView.setPadding(pl, pt, pr, pb);
        tickRow.addView(highValueView, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

        lowValueView = createTextView(context);
        lowValueView.setPadding(pl, pt, pr, pb);
        tickRow.addView(lowValueView, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

        tv = createTextView(context);
        tv.setText("量 ");
        tv.setPadding(pl, pt, pr, pb);
        tickRow.addView(tv, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

        volumeValueView = createTextView(context);
        volumeValueView.setText("-");
        volumeValueView.setPadding(pl, pt, pr, pb);
        tickRow.addView(volumeValueView, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

        // The holder takes the views in the order price, change, high, low, volume, which is not
        // the order they appear on screen.
        tickHolder = new QuotePageViewFragment.OhlcTextViewHolder(priceView, changeView, highValueView, lowValueView, volumeValueView);
    }

    /**
     * Ignores any index outside the indicator's current children; otherwise it gives the new tab's
     * title selectedColor and records the new index.
     */
    private void selectTab(int tabIndex, final int positionOffsetPixels, final boolean isTriggByUser) {
        final int tabCount = indicator.getChildCount();
        if (0 == tabCount || tabIndex < 0 || tabIndex >= tabCount) {
            return;
        }

        final View tabView = indicator.getChildAt(tabIndex);
        if (null != tabView) {
            ((TextView)tabView.findViewById(titleId)).setTextColor(selectedColor);
            if (!isTriggByUser) {
                // performClick fires the tab's click listener; if that listener is a
                // TabClickListener, it calls selectItem with true, which stops at this check
                // instead of clicking again.
                tabView.performClick();
            }
            // The earlier title is reset only if a tab was selected before and it is not the tab
            // being selected now, so reselecting a tab keeps its color.
            if (-1 != selectedIndex && tabIndex != selectedIndex) {
                final View tabViewLast = indicator.getChildAt(selectedIndex);
                ((TextView)tabViewLast.findViewById(titleId)).setTextColor(unselectedColor);
            }
            selectedIndex = tabIndex;
        }
    }

    /**
     * The view's context must be an Activity, because it is cast for ScreenScaler; the text is
     * sized 10.0 through the scaler, white and centered.
     */
    protected TextView createTextView(Context context) {
        final TextView ret = new TextView(context);
        ret.setGravity(Gravity.CENTER);
        ScreenScaler.getInstance((Activity)getContext() ).setTextViewSize(10.0, ret);
        ret.setTextColor(0xFFFFFFFF);
        ret.setGravity(Gravity.CENTER);
        return ret;
    }

    /**
     * Indexes outside titles are ignored. An index inside titles but beyond the indicator's
     * children still moves the outline, while selectTab changes no colors. Offset 0 places the
     * outline exactly on the tab.
     */
    public void selectItem(final int tabIndex, final boolean isTriggByUser) {
        if (tabIndex >= 0 && tabIndex < titles.size()) {
            selectTab(tabIndex, 0, isTriggByUser);
            indicator.updatePosition(tabIndex, 0);
        }
    }

    /**
     * Returns to the tab row and hides both value rows.
     */
    public void showTabs() {
        indicator.setVisibility(View.VISIBLE);
        detailRow.setVisibility(View.GONE);
        tickRow.setVisibility(View.GONE);
    }

    /**
     * Also switches the block to the detail row, so a caller that fetches the holder also changes
     * what is on screen.
     */
    public QuotePageViewFragment.TaTrackDetailTextViewHolder getTaDetailTextView() {
        indicator.setVisibility(View.GONE);
        tickRow.setVisibility(View.GONE);
        detailRow.setVisibility(View.VISIBLE);
        return detailHolder;
    }


    /**
     * Works like getTaDetailTextView, but for the tick row.
     */
    public QuotePageViewFragment.OhlcTextViewHolder getTickInfoTextView() {
        indicator.setVisibility(View.GONE);
        detailRow.setVisibility(View.GONE);
        tickRow.setVisibility(View.VISIBLE);
        return tickHolder;
    }
}
