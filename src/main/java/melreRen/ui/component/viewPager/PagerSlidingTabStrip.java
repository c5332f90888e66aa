/*
 * A horizontally scrolling strip of tab titles kept in step with a ViewPager. setViewPager clears
 * the old tabs, installs the strip's own page change listener on the pager and builds one tab for
 * each adapter page. A tab click sets the pager's current page, and the pager's scroll and
 * selection callbacks then move the indicator outline and scroll the strip so the current tab
 * stays in view. Each callback is forwarded to the listener given through setOnPageChangeListener.
 */
package melreRen.ui.component.viewPager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvario.securities.mBroker.R;
import app.layout.ScreenScaler;

public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final TabIndicatorView tabsContainer;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int tabLayoutRes;
    private int tabTitleId;
    /**
     * Distance in pixels kept between the current tab and the left edge: 24 dp, for example 72 px
     * at density 3.
     */
    private int scrollOffset;
    private int savedHeight = 0;
    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        scrollOffset = (int) (24 * getResources().getDisplayMetrics().density);
        tabsContainer = new TabIndicatorView(context);
        // -1 is MATCH_PARENT for both width and height.
        addView(tabsContainer, -1, -1);
    }

    /**
     * Needs a pager that has an adapter and needs the strip's layout params to be already set.
     * With tabLayoutRes 0, each tab is a default TextView; otherwise the inflated layout must hold
     * a TextView with tabTitleId, because the title is used without a null check.
     */
    private void populateTabs() {
        final PagerAdapter adapter = viewPager.getAdapter();

        TabClickListener tabClickListener = new TabClickListener();
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tabView = null;
            TextView tabTitle = null;
            if (0 != tabLayoutRes) {
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutRes, tabsContainer, false);
                tabTitle = (TextView) tabView.findViewById(tabTitleId);
                ScreenScaler.getInstance(getContext()). scaleTextView(tabTitle);
            }

            if (null == tabView) {
                tabView = createDefaultTabView(getContext());
            }

            if (null == tabTitle && TextView.class.isInstance(tabView)) {
                tabTitle = (TextView) tabView;
            }


            tabTitle.setText(adapter.getPageTitle(i));
            tabTitle.setTextColor(getResources().getColor(R.color.mbkui_color_Title_Col_Text));


            tabView.setOnClickListener(tabClickListener);
            tabsContainer.addView(tabView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // The last non-zero height (including wrap or match) is remembered so that it can be
        // restored after an adapter with a single page has collapsed the strip to zero height.
        if (getLayoutParams().height != 0) {
            savedHeight = getLayoutParams().height;
        }
        // For example, a height of 120 with one page saves 120 and sets 0; a later adapter with
        // three pages finds 0, skips saving and restores 120.
        if (1 == count) {
            getLayoutParams().height = 0;
        } else {
            getLayoutParams().height = savedHeight;
        }
    }

    /**
     * Scrolls so that the tab's left edge plus positionOffset pixels lands scrollOffset from the
     * strip's left edge; the first tab at rest gets no offset and sits flush. For example, tab
     * left 400, offset 0 and scrollOffset 72 scroll to 328.
     */
    private void scrollToTab(int tabPosition, int positionOffset) {
        final int tabCount = tabsContainer.getChildCount();
        if (0 == tabCount || tabPosition < 0 || tabPosition >= tabCount) {
            return;
        }

        View selectedChild = tabsContainer.getChildAt(tabPosition);
        if (selectedChild != null) {
            int scrollAmountX = selectedChild.getLeft() + positionOffset;
            if (tabPosition > 0 || positionOffset > 0) {
                scrollAmountX -= scrollOffset;
            }
            scrollTo(scrollAmountX, 0);
        }
    }

    /**
     * Fallback tab: bold 14.0 text sized through ScreenScaler, which requires the context to be an
     * Activity, with 16 dp side padding.
     */
    protected TextView createDefaultTabView(Context context) {
        final TextView ret = new TextView(context);
        ret.setGravity(Gravity.CENTER);
        ScreenScaler.getInstance((Activity)getContext() ).setTextViewSize(14.0, ret);
        ret.setTypeface(Typeface.DEFAULT_BOLD);
        int txtColor = getResources().getColor(R.color.mbkui_color_Title_Col_Text);
        ret.setTextColor(txtColor);
        final int paddingInPixel = (int) (16 * getResources().getDisplayMetrics().density);
        ret.setPadding(paddingInPixel, 0, paddingInPixel, 0);
        return ret;
    }

    /**
     * These ids are read only while tabs are built, so call this before setViewPager.
     */
    public void setTabViewIds(int tabLayoutId, int tabTitleId) {
        this.tabLayoutRes = tabLayoutId;
        this.tabTitleId = tabTitleId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (null != viewPager) {
            // Realigns the strip to the pager's current page when the strip is attached.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Clearing first keeps repeated calls from duplicating tabs, and a null pager leaves the strip
     * empty. This call replaces any listener set on the pager directly, so other code should
     * register through setOnPageChangeListener.
     */
    public void setViewPager(ViewPager pager) {
        tabsContainer.removeAllViews();
        this.viewPager = pager;
        if (pager != null) {
            pager.setOnPageChangeListener(new PageChangeListener());
            populateTabs();
        }
    }

    /**
     * Finds the clicked tab's position by identity and moves the pager there; the pager's
     * callbacks then update the indicator and the scroll.
     */
    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabsContainer.getChildCount(); i++) {
                if (v == tabsContainer.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last state reported by the pager; it starts at 0, which is SCROLL_STATE_IDLE.
         */
        private int scrollState;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            final int tabCount = tabsContainer.getChildCount();
            if (0 == tabCount || position < 0 || position >= tabCount) {
                return;
            }

            tabsContainer.updatePosition(position, positionOffset);
            View selectedTitle = tabsContainer.getChildAt(position);
            // Converts the page fraction into pixels of the current tab (for example, 0.5 of a 200
            // px tab gives 100), so the strip follows a swipe smoothly.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only a selection made at rest moves the indicator and scrolls here; while the pager
            // is moving, onPageScrolled handles both.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabsContainer.updatePosition(position, 0f);
                scrollToTab(position, 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

}
