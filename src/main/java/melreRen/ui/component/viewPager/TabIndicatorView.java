/*
 * A LinearLayout that draws a rounded outline around each child: the child at the selected index
 * in BarTabBlockShowInfo.selectedColor, and every other child in its unselectedColor.
 * updatePosition stores the index and a fraction toward the next child, then redraws. During a
 * swipe, the selected outline slides between the two children.
 */
package melreRen.ui.component.viewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public class TabIndicatorView extends LinearLayout {
    private float positionOffset;
    /**
     * Starts at 0, so the first child is outlined as selected before any update.
     */
    private int selectedIndex;

    private final Paint paint;

    TabIndicatorView(Context context) {
        this(context, null);
    }

    TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ViewGroups skip onDraw by default; this turns it back on so the outlines get drawn.
        setWillNotDraw(false);

        final TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, value, true);
        this.paint = new Paint();
    }

    void updatePosition(int position, float positionOffset) {
        this.selectedIndex = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int childCount = getChildCount();

        if (childCount > 0) {

            for (int i = 0; i < childCount; ++i) {
                final View selectedTitle = getChildAt(i);
                final int top = selectedTitle.getTop();
                final int bottom = selectedTitle.getBottom();
                int left = selectedTitle.getLeft();
                int right = selectedTitle.getRight();

                int indicatorColor = (i == selectedIndex)? BarTabBlockShowInfo.selectedColor : BarTabBlockShowInfo.unselectedColor;

                // Interpolates linearly toward the next child; for example, left 0, next left 200
                // and offset 0.25 give 50. The last child has no next child, so its outline never
                // slides.
                if (positionOffset > 0f && i == selectedIndex && i < (getChildCount() - 1)) {
                    View nextTitle = getChildAt(selectedIndex + 1);
                    left = (int) (positionOffset * nextTitle.getLeft() + (1.0f - positionOffset)
                            * left);
                    right = (int) (positionOffset * nextTitle.getRight() + (1.0f - positionOffset)
                            * right);
                }
                paint.setColor(indicatorColor);
                paint.setStyle(Paint.Style.STROKE);
                RectF rec = new RectF();
                // The stroke style draws only the border, with a corner radius of 10 px.
                rec.set(left + 0.1f, top + 0.1f, right, bottom);
                canvas.drawRoundRect(rec, 10, 10, paint);


            }
        }
    }
}
