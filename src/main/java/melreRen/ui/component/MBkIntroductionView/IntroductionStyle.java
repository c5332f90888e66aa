/*
 * Holds the intro pager's display settings with fixed defaults, of which only indicator visibility
 * and the bottom margin can be changed. The public getters match DotStyle's method names, which
 * MBkIntroductionViewPager forwards to. Auto-scroll, indicator visibility and bottom margin can be
 * read only from inside the package.
 */
package melreRen.ui.component.MBkIntroductionView;

public class IntroductionStyle {

    private boolean indicatorVisible = true;
    private boolean autoScroll = true;
    /**
     * Dot sizes and margin are passed straight into LinearLayout params, so they are pixel values.
     */
    private int dotWidth = 50;
    private int dotHeight = 50;
    private int dotMargin = 30;
    private int bottomMargin = 50;
    private int unselectedDotRes = android.R.drawable.radiobutton_off_background;
    private int selectedDotRes = android.R.drawable.presence_invisible;

    boolean isAutoScroll() {
        return autoScroll;
    }

    boolean isIndicatorVisible() {
        return indicatorVisible;
    }

    public int getDotHeight() {
        return dotHeight;
    }

    public int getDotMargin() {
        return dotMargin;
    }

    public int getDotWidth() {
        return dotWidth;
    }

    int getBottomMargin() {
        return bottomMargin;
    }

    public int getUnselectedDotRes() {
        return unselectedDotRes;
    }

    public int getSelectedDotRes() {
        return selectedDotRes;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setIndicatorVisible(boolean indicatorVisible) {
        this.indicatorVisible = indicatorVisible;
    }
}
