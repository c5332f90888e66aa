package melreRen.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView that, when its height is not fixed, takes the height of all its rows, so the page
 * around it scrolls the grid vertically as one piece.
 */
public class VerticalScrollGridView extends GridView
{
    public VerticalScrollGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
