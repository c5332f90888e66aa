/*
 * Builds a row of tab labels from a TabConfig. bind stores the config and selection listener and
 * returns a LayoutSizeListener, and nothing is built until that listener's refresh runs. refresh
 * applies background color and alpha, then builds either equal-weight tabs with the scroll view
 * hidden or fixed-width tabs inside the scroll view with the weighted row hidden. Clicking a tab
 * recolors the row and reports the index. setTextSizeAndLayoutParams must supply the ScreenScaler
 * before refresh, since both builders use it.
 */
package melreRen.ui.component;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.layout.ScreenScaler;
import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import melreRen.base.MBkUIView;

public class HorizontalScrollLayout extends MBkUIView {

    private Context context = null;
    private LinearLayout backgroundLayout = null;
    private LinearLayout tabLayout = null;
    private ScreenScaler screenScaler = null;
    private HorizontalScrollView scrollView = null;
    private LinearLayout horizontalTabLayout = null;
    private String[] titles = null;
    /**
     * Zero until set through the listener or read from display metrics during refresh.
     */
    private int screenWidth = 0, screenHeight = 0;

    /**
     * Null until bind; refresh returns early while it or its titles are null.
     */
    protected TabConfig config = null;
    protected TabSelectListener tabSelectListener = null;
    protected LayoutSizeListener layoutSizeListener = new LayoutSizeListener() {
        @Override
        public void refresh() {
            if (config == null || config.getTitles() == null) {
                return;
            }
            backgroundLayout.setBackgroundColor(config.getBackgroundColor());
            backgroundLayout.setAlpha(config.getAlpha());
            // Display metrics are used only when a dimension is not positive, so sizes pushed
            // through setScreenWidth/Height take precedence.
            if (screenHeight <= 0 || screenWidth <= 0) {
                DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
                screenWidth = mDisplayMetrics.widthPixels;
                screenHeight = mDisplayMetrics.heightPixels;
            }

            // isScrollable is unboxed here, so the config must return a non-null Boolean.
            if (!config.isScrollable()) {
                buildHorizontalTabs();
            } else {
                buildVerticalTabs();
            }
        }

        @Override
        public void setScreenHeight(int height) {
            screenHeight = height;
        }

        @Override
        public void setScreenWidth(int width) {
            screenWidth = width;
        }
    };


    public HorizontalScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
    }

    @Override
    protected int getLayoutResourceId() {   // Inflate view
        return R.layout.mbkui_layout_ta_idct;
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        // Clears any children the layout resource brings, so tabs come only from the config.
        backgroundLayout = findViewById(ViewIds.layout_bk);
        horizontalTabLayout = findViewById(ViewIds.layout_horizontal);
        horizontalTabLayout.removeAllViews();

        scrollView = findViewById(ViewIds.horizontalScrollView1);
        tabLayout = findViewById(ViewIds.idctlayout);
        tabLayout.removeAllViews();
    }

    @Override
    protected void initViews() {

    }


    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setTextSizeAndLayoutParams(ScreenScaler scaler) {
        // Both tab builders use this scaler.
        this.screenScaler = scaler;
    }

    @Override
    public void onRefreshData() {
    }

    @Override
    protected void onDataLoaded() {
    }

    public void buildHorizontalTabs() {
        scrollView.setVisibility(View.GONE);
        horizontalTabLayout.removeAllViews();
        // The weight sum is the tab count and each tab has weight 1, so when the tab count matches
        // the title count the tabs share the row equally.
        horizontalTabLayout.setWeightSum((float) config.getTabCount());
        titles = config.getTitles();
        int length = titles.length;
        for (int i = 0; i < length; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(titles[i]);
            textView.setTextColor(config.getNormalColor());
            screenScaler.setTextViewSize(config.getTextStyle(), textView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1f;
            params.gravity = Gravity.CENTER;
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(tabClickListener);
            // The position tag is what the click listener reads back as the tab index.
            textView.setTag(i);
            horizontalTabLayout.addView(textView);
        }
        int selectedIndex = config.getSelectedIndex();
        // An out-of-range selected index leaves every tab in the normal color.
        if (selectedIndex >= 0 && selectedIndex < length) {
            TextView textView = (TextView) horizontalTabLayout.getChildAt(selectedIndex);
            textView.setTextColor(config.getSelectedColor());
        }
    }

    private void buildVerticalTabs() {
        horizontalTabLayout.setVisibility(View.GONE);
        tabLayout.removeAllViews();
        // Text size is measured with the same scaled size the TextViews use, so the width check
        // matches what is drawn.
        int textSize = screenScaler.scale(config.getTextStyle());

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);

        int length;
        // Base tab width is the screen width split by tab count; 1080 px over 4 tabs gives 270.
        int width = (int) (screenWidth / config.getTabCount());
        titles = config.getTitles();
        length = titles.length;
        for (int i = 0; i < length; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(titles[i]);
            textView.setTextColor(config.getNormalColor());
            screenScaler.setTextViewSize(config.getTextStyle(), textView);
            float txtWidth = paint.measureText(titles[i]);
            int tabWidth = width;
            // A wider title gets its measured width plus one text size of padding; text measuring
            // 300 at size 40 becomes 340 instead of 270.
            if (txtWidth > width) {
                tabWidth = (int) (txtWidth + textSize);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(tabClickListener);
            textView.setTag(i);
            tabLayout.addView(textView);
        }

        int selectedIndex = config.getSelectedIndex();
        if (selectedIndex >= 0 && selectedIndex < length) {
            TextView textView = (TextView) tabLayout.getChildAt(selectedIndex);
            textView.setTextColor(config.getSelectedColor());
        }
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The container is chosen from the current config, and the index is checked against
            // that container's child count.
            int clickIndex = (Integer) v.getTag();
            LinearLayout layout;
            if (config.isScrollable()) {
                layout = tabLayout;
            } else {
                layout = horizontalTabLayout;
            }
            int childCount = layout.getChildCount();
            if (clickIndex < 0 || clickIndex >= childCount) {
                return;
            }

            for (int i = 0; i < childCount; i++) {
                TextView textView = (TextView) layout.getChildAt(i);
                // The listener fires once per click, including on the tab already selected.
                if (clickIndex == i) {
                    textView.setTextColor(config.getSelectedColor());
                    if (tabSelectListener != null) {
                        tabSelectListener.onTabSelected(clickIndex);
                    }
                } else {
                    // Only colors change; the config's selected index is not updated, so a later
                    // refresh restores its selection.
                    textView.setTextColor(config.getNormalColor());
                }
            }
        }
    };


    /**
     * Does not build tabs; the caller must call refresh on the returned listener.
     */
    public LayoutSizeListener bind(TabConfig config, TabSelectListener tabSelectListener) {
        this.config = config;
        this.tabSelectListener = tabSelectListener;
        return layoutSizeListener;
    }

    public interface LayoutSizeListener {
        void refresh();

        void setScreenHeight(int height);

        void setScreenWidth(int width);
    }

    public interface TabSelectListener {

        public void onTabSelected(int index);

    }

    /**
     * getTabCount is used both as a divisor and as a weight sum, and getTextStyle is passed to the
     * scaler.
     */
    public interface TabConfig {
        public String[] getTitles();

        public int getNormalColor();

        public int getSelectedColor();

        public double getTabCount();

        public double getTextStyle();

        public int getSelectedIndex();

        public Boolean isScrollable();

        public float getAlpha();

        public int getBackgroundColor();


    }
}
