package melreRen.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that also hands every touch to a gesture detector, so the hosting screen sees
 * swipes made over the scrolled content.
 */
public class FixScrollView extends ScrollView
{
    private GestureDetector gestureDetector = null;

    public FixScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector)
    {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
