/*
 * Draws a row of plain Views as page dots inside a LinearLayout and restyles them as the selection
 * moves. Sizes, margin and the two background drawables all come from the DotStyle passed in. Dot
 * i is found again as child i of the container, so the container should hold only these dots.
 */
package melreRen.ui.component.MBkIntroductionView;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class DotIndicator {

    private LinearLayout container;
    private int dotCount;
    private Context context;
    private DotStyle style;

    public DotIndicator(Context context, LinearLayout container, int n, int selectedPosition, DotStyle style) {
        this.context = context;
        this.container = container;
        dotCount = n;
        this.style = style;

        for (int i = 0; i < dotCount; i++) {
            View dot = new View(this.context);
            dot.setBackgroundResource(i == selectedPosition ? style.getSelectedDotRes() : style.getUnselectedDotRes());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(style.getDotWidth(), style.getDotHeight());
            // Only the gap between dots gets a margin, so the first dot sits flush; with 3 dots 50
            // wide and margin 30 the row is 3*50 + 2*30 = 210 px.
            if (i != 0) {
                params.leftMargin = style.getDotMargin();
            }
            dot.setLayoutParams(params);
            this.container.addView(dot);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        for (int i = 0; i < dotCount; i++) {
            View dot = container.getChildAt(i);
            if (dot != null) {
                dot.setBackgroundResource(i == selectedPosition ? style.getSelectedDotRes() : style.getUnselectedDotRes());
            }
        }
    }

    public interface DotStyle {
        int getDotWidth();
        int getDotHeight();
        int getUnselectedDotRes();
        int getSelectedDotRes();
        int getDotMargin();
    }
}
