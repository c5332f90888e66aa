/*
 * Hosts introduction pages in a ViewPager with an optional dot indicator beneath them. setData
 * drives everything in order: it reads the pages and style from the PagerData, inflates the pager
 * layout into this view, then sets up the adapter, page listener and dots. The adapter hands out
 * the MBkIntroductionView instances from the list itself rather than creating new ones. The class
 * also serves as the DotStyle for its indicator, forwarding each dot setting to the
 * IntroductionStyle.
 */
package melreRen.ui.component.MBkIntroductionView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.garvario.securities.mBroker.R;
import app.ui.ids.ViewIds;

import java.util.ArrayList;

public class MBkIntroductionViewPager extends ConstraintLayout implements DotIndicator.DotStyle {

    private ViewPager viewPager;
    private LinearLayout dotContainer;
    private ArrayList<MBkIntroductionView> pages;
    private PagerData config;
    private IntroductionStyle style;
    private DotIndicator dotIndicator;

    public MBkIntroductionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void loadConfig() {
        pages = config.getPages();
        style = config.getStyle();
    }

    private void inflateLayout() {
        View view = ViewGroup.inflate(getContext(), R.layout.mbkui_introduction_fragment, this);
        viewPager = (ViewPager) view.findViewById(ViewIds.vpager);
        dotContainer = (LinearLayout) view.findViewById(ViewIds.llDot);
    }

    /**
     * Moves the highlighted dot along with the page the user lands on. Before the indicator
     * exists, or when it was never built, the change is ignored.
     */
    private ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    if (dotIndicator != null) {
                        dotIndicator.setSelectedPosition(i);
                    }
                }
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            };

    private void setupPager() {
        // Without pages or a style no adapter is set and the pager stays empty.
        if (style == null || pages == null) {
            return;
        }

        androidx.viewpager.widget.PagerAdapter adapter = new androidx.viewpager.widget.PagerAdapter() {

            @Override
            public Object instantiateItem(ViewGroup collection, int pos) {

                MBkIntroductionView page = pages.get(pos);
                // The stored page is attached directly, and a View can have only one parent, so
                // destroyItem must detach it before the pager asks for the same position again.
                collection.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup collection, int pos, Object view) {

                collection.removeView((ConstraintLayout) view);
            }

            @Override
            public boolean isViewFromObject(View view, Object obj) {
                // Pages serve as their own keys, so an identity comparison matches a page to its
                // object.
                return view == obj;
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        };

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Dots appear only when the style allows them and there is not exactly one page, so a
        // single-page intro hides the dot row.
        if(style.isIndicatorVisible() && pages.size() != 1) {
            if (dotContainer != null) {
                dotContainer.removeAllViews();
                // Old dots are cleared first because DotIndicator maps dot i to child i of the
                // container. The pager's current item picks which dot starts highlighted.
                dotIndicator = new DotIndicator(getContext(), dotContainer, pages.size(), viewPager.getCurrentItem(), this);

                LinearLayout.MarginLayoutParams params = (LinearLayout.MarginLayoutParams) dotContainer.getLayoutParams();
                params.bottomMargin = style.getBottomMargin();
            }
        } else {
            dotContainer.setVisibility(GONE);
        }

        if(style.isAutoScroll()){

        }

    }

    public  void setCurrentPage(int page) {
        viewPager.setCurrentItem(page);
    }

    public void setData(PagerData config){
        this.config = config;
        loadConfig();
        inflateLayout();
        setupPager();
    }

    public interface PagerData {
        ArrayList<MBkIntroductionView> getPages();
        IntroductionStyle getStyle();
    }

    @Override
    public int getDotWidth() {
        return style.getDotWidth();
    }

    @Override
    public int getDotHeight() {
        return style.getDotHeight();
    }

    @Override
    public int getUnselectedDotRes() {
        return style.getUnselectedDotRes();
    }

    @Override
    public int getSelectedDotRes() {
        return style.getSelectedDotRes();
    }

    @Override
    public int getDotMargin() {
        return style.getDotMargin();
    }
}
