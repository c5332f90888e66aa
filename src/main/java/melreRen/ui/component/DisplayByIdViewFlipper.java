package melreRen.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper whose shown child is picked by the child's view id instead of its index.
 */
public class DisplayByIdViewFlipper extends ViewFlipper
{
    public DisplayByIdViewFlipper(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** Shows the direct child with the given id; an id no child has leaves the display as it is. */
    public void setDisplayedChildByResID(int resId)
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            if (getChildAt(i).getId() == resId)
            {
                if (getDisplayedChild() != i)
                    setDisplayedChild(i);
                return;
            }
        }
    }
}
